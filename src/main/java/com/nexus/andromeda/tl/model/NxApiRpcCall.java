/*
 * Maps a root element holding a single imdata, parsed as one Imdata rather than a list. totalCount
 * reads 0 when its tag is missing, because it is a primitive int.
 */
package com.nexus.andromeda.tl.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class NxApiRpcCall {
	@XmlElement(name ="imdata")
	private Imdata imdata;
	@XmlElement(name="totalCount")
	private int totalCount;
	
	public Imdata getImdata() 
	{
		return imdata;
	}

	public int getTotalCount() {
		return totalCount;
	}
}
