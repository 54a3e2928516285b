/*
 * JAXB-bound holder of a Select plus a monitor id. Select is filled only by binding, and the id
 * only through setMonitorId.
 */
package com.nexus.andromeda.jsonrpc.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType( XmlAccessType.FIELD )
public class Interface
{
	public int getMonitorId() 
	{
		return monitorId;
	}

	public void setMonitorId(int monitorId) 
	{
		this.monitorId = monitorId;
	}

	public Select getSelect() 
	{
		return select;
	}

	@XmlElement( name = "select" )
	private Select select;

	/**
	 * Under FIELD access, this unannotated field is also bound, under its own name.
	 */
	int monitorId;
}
