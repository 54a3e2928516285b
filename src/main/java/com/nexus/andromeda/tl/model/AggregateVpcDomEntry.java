/*
 * JAXB reads this node by field access: the attributes element into one Attributes value and each
 * repeated children element into a Children item.
 */
package com.nexus.andromeda.tl.model;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class AggregateVpcDomEntry {

	@XmlElement(name="attributes")
	private Attributes attributes;
	
	@XmlElement(name="children")
	private List<Children> children;

	/**
	 * Returns the field's own list, which stays null when the input had no children element.
	 */
	public List<Children> getChildren() {
		return children;
	}

	public Attributes getAttributes() {
		return attributes;
	}

	
}
