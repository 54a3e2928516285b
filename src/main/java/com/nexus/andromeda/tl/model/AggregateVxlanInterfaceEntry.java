/*
 * JAXB binds this node through its fields: the attributes element becomes one Attributes object
 * and each repeated children element one Children item.
 */
package com.nexus.andromeda.tl.model;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class AggregateVxlanInterfaceEntry {

	@XmlElement(name="attributes")
	private Attributes attributes;
	
	@XmlElement(name="children")
	private List<Children> children;

	public Attributes getAttributes() {
		return attributes;
	}

	/**
	 * Returns the list JAXB filled, not a copy; it stays null if the input had no children
	 * element.
	 */
	public List<Children> getChildern() {
		return children;
	}
}
