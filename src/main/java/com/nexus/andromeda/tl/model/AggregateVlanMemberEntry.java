package com.nexus.andromeda.tl.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class AggregateVlanMemberEntry {

	@XmlElement(name="attributes")
	private Attributes attributes;

	public Attributes getAttributes() {
		return attributes;
	}

	/**
	 * Used by the DB load to build the untagged (vlan-0) member entry of a port.
	 */
	public void setAttributes(Attributes atr)
	{
		this.attributes = atr;
	}

}
