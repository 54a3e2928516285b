/*
 * Holds one attributes element bound through the field annotation; the class carries no
 * root-element annotation.
 */
package com.nexus.andromeda.tl.model;

import javax.xml.bind.annotation.XmlElement;

public class AggregateSviEntry {

	@XmlElement(name="attributes")
	private Attributes attributes;

	public Attributes getAttributes() {
		return attributes;
	}

}
