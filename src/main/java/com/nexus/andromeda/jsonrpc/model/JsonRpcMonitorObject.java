package com.nexus.andromeda.jsonrpc.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * One table's monitor request, e.g. {"columns":["name","tunnel_key"],"select":{"initial":true}}.
 * The per-table subclasses (LogicalSwitch, Tunnel, ...) add nothing to it. name and monitorId are
 * not part of the request; the monitor service sets them.
 */
@XmlRootElement
@XmlAccessorType( XmlAccessType.FIELD )
public class JsonRpcMonitorObject
{
	/**
	 * Null when the request names no columns; readers then report every column.
	 */
	@XmlElement( name = "columns" )
	private String[] columns;

	@XmlElement( name = "select" )
	private Select select;

	@XmlTransient
	private String name;

	@XmlTransient
	private String monitorId;

	public String[] getColumns()
	{
		return columns;
	}

	/**
	 * Never null. Without a "select" member in the request all four flags are true, initial
	 * included (RFC 7047), so initial rows are sent.
	 */
	public Select getSelect()
	{
		if ( select == null )
		{
			select = new Select();
			select.setInitial( true );
		}
		return select;
	}

	public String getName()
	{
		return name;
	}

	public void setName( String name )
	{
		this.name = name;
	}

	public String getMonitorId()
	{
		return monitorId;
	}

	public void setMonitorId( String monitorId )
	{
		this.monitorId = monitorId;
	}
}
