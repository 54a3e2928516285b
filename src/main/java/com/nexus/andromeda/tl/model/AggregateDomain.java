/*
 * JAXB binds this node by field access: one attributes element into an Attributes object, and each
 * children element appended to a Children list.
 */
package com.nexus.andromeda.tl.model;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class AggregateDomain {

	@XmlElement(name="attributes")
	private Attributes attributes;
	
	@XmlElement(name="children")
	private List<Children> children;

	public Attributes getAttributes() {
		return attributes;
	}

	/**
	 * Returns the list JAXB filled, not a copy; null if no children element was present.
	 */
	public List<Children> getChildern() {
		return children;
	}
	
	
}
