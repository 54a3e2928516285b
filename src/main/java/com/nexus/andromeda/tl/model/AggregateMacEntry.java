/*
 * JAXB binds only the attributes element into this node by field access; setAttributes replaces
 * that value after reading, and getAttributes returns whatever was set last.
 */
package com.nexus.andromeda.tl.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class AggregateMacEntry {

	@XmlElement(name="attributes")
	private Attributes attributes;

	public Attributes getAttributes() {
		return attributes;
	}

	public void setAttributes(Attributes atr)
	{
		this.attributes = atr;
	}
	
}
