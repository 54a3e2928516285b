/*
 * JAXB fills this node by direct field access: the attributes element becomes one Attributes value
 * and each repeated children element adds one Children item.
 */
package com.nexus.andromeda.tl.model;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class AggregateAfCtrl {

	@XmlElement(name="attributes")
	private Attributes attributes;

	@XmlElement(name="children")
	private List<Children> children;

	public Attributes getAttributes() {
		return attributes;
	}

	/**
	 * Returns the field's own list, not a copy; it stays null when the read XML had no children
	 * element.
	 */
	public List<Children> getChildern() {
		return children;
	}
}
