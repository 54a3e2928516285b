/*
 * JAXB fills this node by field access, putting the attributes element into an Attributes field
 * and each children element into a Children list.
 */
package com.nexus.andromeda.tl.model;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class AggregateControllerEntry {

	/**
	 * The element name is fixed here, so the XML tag stays attributes whatever the Java field is
	 * called.
	 */
	@XmlElement(name="attributes")
	private Attributes controlerEntryAttributes;
	
	@XmlElement(name="children")
	private List<Children> children;

	public Attributes getControlerEntryAttributes() {
		return controlerEntryAttributes;
	}

	/**
	 * Returns the field's list itself, which is null if no children element was read.
	 */
	public List<Children> getChildern() {
		return children;
	}
}
