/*
 * JAXB reads this node through its fields: the attributes element becomes one Attributes value and
 * each children element one item of the Children list.
 */
package com.nexus.andromeda.tl.model;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class AggregateControllerTable {

	/**
	 * Bound to the attributes tag by this annotation; renaming the field leaves the XML mapping
	 * unchanged.
	 */
	@XmlElement(name="attributes")
	private Attributes controllerTableAttributes;
	
	@XmlElement(name="children")
	private List<Children> children;

	public Attributes getControllerTableAttributes() {
		return controllerTableAttributes;
	}

	/**
	 * Hands out the field's own list; null when no children arrived.
	 */
	public List<Children> getChildern() {
		return children;
	}
	
	
}
