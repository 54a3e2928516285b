/*
 * Receives one element of a request's params through JAXB, with each field bound by its
 * @XmlElement name to a JSON member. rows and waitRows carry a transact operation's row data. The
 * table fields are filled only when a monitor request names those tables, and they stay null
 * otherwise. Each table getter returns its field as a JsonRpcMonitorObject, so a monitor handler
 * can treat all tables alike, whatever class the field is declared with.
 */
package com.nexus.andromeda.jsonrpc.model;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * One element of a hardware_vtep request's params. For transact it is one operation (op, table,
 * row, where, ...); for monitor it is the object of per-table requests, keyed by the OVSDB table
 * name. A plain value such as the database name gives an instance with every field null.
 */
@XmlRootElement
@XmlAccessorType( XmlAccessType.FIELD )
public class Params extends BaseParams
{
	/**
	 * Bound to the singular JSON member "row"; the plural "rows" of a wait operation goes to
	 * waitRows, so these two names must stay as they are.
	 */
	@XmlElement( name = "row" )
	private List<Row> rows;

	/**
	 * The rows of a wait operation.
	 */
	@XmlElement( name = "rows" )
	private List<WaitRows> waitRows;

	// monitor requests, one per hardware_vtep table
	@XmlElement( name = "Global" )
	private Global global;

	/**
	 * Each element name must match the table name in the request exactly, case included; a request
	 * member with any other name fills no field.
	 */
	@XmlElement( name = "Manager" )
	private Manager manager;

	@XmlElement( name = "Logical_Switch" )
	private LogicalSwitch logicalSwitch;

	@XmlElement( name = "Logical_Router" )
	private LogicalRouter logicalRouter;

	@XmlElement( name = "Logical_Binding_Stats" )
	private LogicalBindingStats logicalBindingStats;

	/**
	 * The four Physical_* tables are declared as JsonRpcMonitorObject itself and the rest as
	 * per-table classes; the getters treat both kinds the same.
	 */
	@XmlElement( name = "Physical_Port" )
	private JsonRpcMonitorObject physicalPort;

	@XmlElement( name = "Physical_Switch" )
	private JsonRpcMonitorObject physicalSwitch;

	@XmlElement( name = "Physical_Locator" )
	private JsonRpcMonitorObject physicalLocator;

	@XmlElement( name = "Physical_Locator_Set" )
	private JsonRpcMonitorObject physicalLocatorSet;

	@XmlElement( name = "Ucast_Macs_Local" )
	private UcastMacsLocal ucastMacsLocal;

	@XmlElement( name = "Ucast_Macs_Remote" )
	private UcastMacsRemote ucastMacsRemote;

	@XmlElement( name = "Mcast_Macs_Local" )
	private McastMacsLocal mcastMacsLocal;

	@XmlElement( name = "Mcast_Macs_Remote" )
	private McastMacsRemote mcastMacsRemote;

	@XmlElement( name = "Tunnel" )
	private Tunnel tunnel;

	@XmlElement( name = "Arp_Sources_Local" )
	private ArpSourcesLocal arpSourcesLocal;

	@XmlElement( name = "Arp_Sources_Remote" )
	private ArpSourcesRemote arpSourcesRemote;

	@XmlElement( name = "Logical_Binding_QoS" )
	private LogicalBindingQos logicalBindingQos;

	@XmlElement( name = "Logical_Binding_ACL" )
	private LogicalBindingACL logicalBindingACL;

	@XmlElement( name = "Logical_Binding_ACL_Set" )
	private LogicalBindingACLSet logicalBindingACLSet;

	/**
	 * Null for an operation that has no row member, such as delete, and for a plain database name.
	 */
	public List<Row> getRows()
	{
		return rows;
	}

	public List<WaitRows> getWaitRows()
	{
		return waitRows;
	}

	/**
	 * Null when the monitor request did not name this table, as for every table getter below, so
	 * callers must check each one.
	 */
	public JsonRpcMonitorObject getGlobal()
	{
		return global;
	}

	public JsonRpcMonitorObject getManager()
	{
		return manager;
	}

	public JsonRpcMonitorObject getLogicalSwitch()
	{
		return logicalSwitch;
	}

	public JsonRpcMonitorObject getLogicalRouter()
	{
		return logicalRouter;
	}

	public JsonRpcMonitorObject getLogicalBindingStats()
	{
		return logicalBindingStats;
	}

	public JsonRpcMonitorObject getPhysicalPort()
	{
		return physicalPort;
	}

	public JsonRpcMonitorObject getPhysicalSwitch()
	{
		return physicalSwitch;
	}

	public JsonRpcMonitorObject getPhysicalLocator()
	{
		return physicalLocator;
	}

	public JsonRpcMonitorObject getPhysicalLocatorSet()
	{
		return physicalLocatorSet;
	}

	public JsonRpcMonitorObject getUcastMacsLocal()
	{
		return ucastMacsLocal;
	}

	public JsonRpcMonitorObject getUcastMacsRemote()
	{
		return ucastMacsRemote;
	}

	public JsonRpcMonitorObject getMcastMacsLocal()
	{
		return mcastMacsLocal;
	}

	public JsonRpcMonitorObject getMcastMacsRemote()
	{
		return mcastMacsRemote;
	}

	public JsonRpcMonitorObject getTunnel()
	{
		return tunnel;
	}

	public JsonRpcMonitorObject getArpSourcesLocal()
	{
		return arpSourcesLocal;
	}

	public JsonRpcMonitorObject getArpSourcesRemote()
	{
		return arpSourcesRemote;
	}

	public JsonRpcMonitorObject getLogicalBindingQos()
	{
		return logicalBindingQos;
	}

	public JsonRpcMonitorObject getLogicalBindingACL()
	{
		return logicalBindingACL;
	}

	public JsonRpcMonitorObject getLogicalBindingACLSet()
	{
		return logicalBindingACLSet;
	}
}
