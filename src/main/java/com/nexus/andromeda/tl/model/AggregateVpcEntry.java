/*
 * JAXB fills this node by field access from its single attributes element; with no children field,
 * any nested children element is left unbound.
 */
package com.nexus.andromeda.tl.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class AggregateVpcEntry {

	@XmlElement(name="attributes")
	private Attributes attributes;

	public Attributes getAttributes() {
		return attributes;
	}
}
