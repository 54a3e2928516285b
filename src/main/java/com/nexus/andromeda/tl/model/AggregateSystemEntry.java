/*
 * JAXB fills this node by field access, binding the attributes tag to the systemAttributes field
 * and each children element into the Children list.
 */
package com.nexus.andromeda.tl.model;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class AggregateSystemEntry {

	/**
	 * The annotation fixes the XML tag as attributes, so the field name does not affect what is
	 * read.
	 */
	@XmlElement(name="attributes")
	private Attributes systemAttributes;
	
	@XmlElement(name="children")
	private List<Children> children;

	public Attributes getSystemAttributes() {
		return systemAttributes;
	}

	/**
	 * Returns the field's list itself; null when no children element was read.
	 */
	public List<Children> getChildern() {
		return children;
	}
	
}
