/*
 * JAXB fills this node through its fields: one attributes element into Attributes and every
 * children element appended to the Children list.
 */
package com.nexus.andromeda.tl.model;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class AggregateVpcDomTable {

	@XmlElement(name="attributes")
	private Attributes attributes;
	
	@XmlElement(name="children")
	private List<Children> children;

	public Attributes getAttributes() {
		return attributes;
	}

	/**
	 * Returns the list held in the field; null if no children element arrived.
	 */
	public List<Children> getChildern() {
		return children;
	}
}
