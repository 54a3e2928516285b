/*
 * JAXB maps this node by field access: the attributes element gives one Attributes value and every
 * children element adds a Children item.
 */
package com.nexus.andromeda.tl.model;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class AggregateDynamicMac {

	@XmlElement(name="attributes")
	private Attributes attributes;
	
	@XmlElement(name="children")
	private List<Children> children;

	public Attributes getAttributes() {
		return attributes;
	}

	/**
	 * Returns the list held by the field; it is null if no children element was read.
	 */
	public List<Children> getChildern() {
		return children;
	}
}
