/*
 * JAXB fills this node through its fields, binding the attributes tag to the intfAttributes field
 * and each children element into a Children list.
 */
package com.nexus.andromeda.tl.model;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class AggregateIntfEntry {

	@XmlElement(name="attributes")
	private Attributes intfAttributes;
	
	@XmlElement(name="children")
	private List<Children> children;

	public Attributes getIntfAttributes() {
		return intfAttributes; 
	}

	/**
	 * Overwrites the value JAXB read; getIntfAttributes then returns the Attributes passed here,
	 * null included.
	 */
	public void setAttributes(Attributes atr)
	{
		this.intfAttributes = atr;
	}
	
	/**
	 * Returns the field's own list, null when no children element arrived.
	 */
	public List<Children> getChildern() {
		return children;
	}
	
}
