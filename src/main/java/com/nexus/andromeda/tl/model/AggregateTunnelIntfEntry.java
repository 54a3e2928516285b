/*
 * JAXB reads this node by field access, putting the attributes tag into the tunnelAttributes field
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
public class AggregateTunnelIntfEntry {

	/**
	 * Bound to the attributes tag by this annotation; the field name plays no part in the XML
	 * mapping.
	 */
	@XmlElement(name="attributes")
	private Attributes tunnelAttributes;
	
	@XmlElement(name="children")
	private List<Children> children;

	public Attributes getTunnelAttributes() {
		return tunnelAttributes;
	}

	/**
	 * Hands back the field's own list, or null without children.
	 */
	public List<Children> getChildern() {
		return children;
	}
}
