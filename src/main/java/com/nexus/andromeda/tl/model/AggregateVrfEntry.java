/*
 * JAXB reads this node through its fields, binding the attributes element into Attributes and each
 * children element into the Children list.
 */
package com.nexus.andromeda.tl.model;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class AggregateVrfEntry {

	@XmlElement(name="attributes")
	private Attributes attributes;
	
	@XmlElement(name="children")
	private List<Children> children;

	public Attributes getAttributes() {
		return attributes;
	}

	/**
	 * Gives back the list JAXB built; it is null if the XML had no children element.
	 */
	public List<Children> getChildern() {
		return children;
	}
}
