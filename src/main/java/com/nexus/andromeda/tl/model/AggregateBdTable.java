/*
 * JAXB binds this node field by field: the attributes element gives one Attributes value and every
 * children element appends a Children entry.
 */
package com.nexus.andromeda.tl.model;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class AggregateBdTable {

	@XmlElement(name="attributes")
	private Attributes attributes;
	
	@XmlElement(name="children")
	private List<Children> children;

	public Attributes getAttributes() {
		return attributes;
	}

	/**
	 * Returns the list held in the field; null when the input had no children element.
	 */
	public List<Children> getChildern() {
		return children;
	}
}
