/*
 * Maps a root element whose repeated imdata children each become one Children in the list.
 * totalCount is a primitive int, so it reads 0 when its tag is absent.
 */
package com.nexus.andromeda.tl.model;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class NxAPIRpcCallNew {
	@XmlElement(name ="imdata")
	private List<Children> imdata;
	@XmlElement(name="totalCount")
	private int totalCount;
	
	public List<Children> getImdata() 
	{
		return imdata;
	}
	public int getTotalCount() {
		return totalCount;
	}
}
