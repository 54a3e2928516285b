package com.nexus.andromeda.serviceAbstractLayer;
import com.nexus.andromeda.hardware_vtep.model.TblACL;
import com.nexus.andromeda.hardware_vtep.model.TblArpSourcesLocal;
import com.nexus.andromeda.hardware_vtep.model.TblArpSourcesRemote;
import com.nexus.andromeda.hardware_vtep.model.TblGlobal;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalBindingACL;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalBindingACLSet;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalBindingQoS;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalBindingStats;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalRouter;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalSwitch;
import com.nexus.andromeda.hardware_vtep.model.TblManager;
import com.nexus.andromeda.hardware_vtep.model.TblMcastMacsLocal;
import com.nexus.andromeda.hardware_vtep.model.TblMcastMacsRemote;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalLocator;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalLocatorSet;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalPort;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalSwitch;
import com.nexus.andromeda.hardware_vtep.model.TblTunnel;
import com.nexus.andromeda.hardware_vtep.model.TblUcastMacsLocal;
import com.nexus.andromeda.hardware_vtep.model.TblUcastMacsRemote;
import com.nexus.andromeda.hardware_vtep.model.TblVlanBindings;
import com.nexus.andromeda.jsonrpc.model.NxapiTLObject;
import com.nexus.andromeda.jsonrpc.service.SingletonService;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Collects, per hardware_vtep table, the rows to create, update and delete. Every field except
 * global belongs to one instance, so a new instance starts with empty or null lists and sees no
 * rows gathered by another.
 */
public class HardwareVtepMutationService {

	/**
	 * Fetched once, when the instance is built, and kept for its lifetime.
	 */
	SingletonService singleton = SingletonService.getInstance();

	/**
	 * Static, so it is shared by every instance of this class; assigning it through one instance
	 * changes what all the others see.
	 */
	static TblGlobal global;
	/**
	 * Holds the fixed text "uuid" for every instance, not a generated identifier.
	 */
	private String uuid = "uuid";

	private final static Logger logger = Logger.getLogger(HardwareVtepMutationService.class);

	/*
	 * Create and Delete list for ovsdb hardware_vtep Schema.
	 */

	// tbl_manager
	List<TblManager> managerList = new ArrayList<TblManager>();
	/**
	 * Starts as null, like every list below that is declared with null; a list must be assigned
	 * before anything is added to it, or the add throws NullPointerException.
	 */
	List<TblManager> deletManagerList = null;
	// tbl_physical_port
	List<TblPhysicalPort> physicalPortList = new ArrayList<TblPhysicalPort>();
	List<TblPhysicalPort> deletePhysicalPortList = null;
	// tbl_physical_switch
	List<TblPhysicalSwitch> physicalSwitchList = new ArrayList<TblPhysicalSwitch>();
	List<TblPhysicalSwitch> deletePhysicalSwitchList = null;
	// tbl_logical_switch
	List<TblLogicalSwitch> tblLogicalSwitchList = new ArrayList<TblLogicalSwitch>();
	List<TblLogicalSwitch> updatedLogicalSwitchListFromSwitchBindingsUpdate = new ArrayList<>();
	List<TblLogicalSwitch> updatedLogicalSwitchList = new ArrayList<>();

	List<TblLogicalSwitch> deleteLogicalSwitchList = null;
	// tbl_physical_locator
	List<TblPhysicalLocator> createPhysicalLocatorList = new ArrayList<TblPhysicalLocator>();
	List<TblPhysicalLocator> updatePhysicalLocatorList = new ArrayList<TblPhysicalLocator>();
	List<TblPhysicalLocator> deletePhysicalLocatorList = new LinkedList<TblPhysicalLocator>();
	List<TblPhysicalLocator> deletePhysicalLocatorLocalList = new ArrayList<TblPhysicalLocator>();
	// tbl_physical_locator_set
	List<TblPhysicalLocatorSet> createPhysicalLocatorSetList = new ArrayList<TblPhysicalLocatorSet>();
	List<TblPhysicalLocatorSet> updatePhysicalLocatorSetList = new ArrayList<TblPhysicalLocatorSet>();
	List<TblPhysicalLocatorSet> deletePhysicalLocatorSetList = new ArrayList<TblPhysicalLocatorSet>();
	/**
	 * Null until assigned, unlike the create, update and delete lists for this table, which start
	 * empty.
	 */
	List<TblPhysicalLocatorSet> totalPhysicalLocatorSetList = null;

	// tbl_ucast_macs_remote
	List<TblUcastMacsRemote> createUcastMacRemoteList = new ArrayList<TblUcastMacsRemote>();
	List<TblUcastMacsRemote> updateUcastMacRemoteList = new ArrayList<TblUcastMacsRemote>();
	List<TblUcastMacsRemote> deleteUcastMacRemoteList = new ArrayList<TblUcastMacsRemote>();
	List<TblUcastMacsRemote> totalUcastMacRemoteList = null;
	// tbl_mcast_macs_remote
	List<TblMcastMacsRemote> createMcastMacRemoteList = new ArrayList<TblMcastMacsRemote>();
	List<TblMcastMacsRemote> updateMcastMacRemoteList = new ArrayList<TblMcastMacsRemote>();
	List<TblMcastMacsRemote> deleteMcastMacRemoteList = new ArrayList<TblMcastMacsRemote>();

	// tbl_ucast_macs_local
	List<TblUcastMacsLocal> createUcastMacLocalList = new ArrayList<TblUcastMacsLocal>();
	List<TblUcastMacsLocal> updateUcastMacLocalList = new LinkedList<TblUcastMacsLocal>();
	List<TblUcastMacsLocal> deleteUcastMacLocalList = new ArrayList<TblUcastMacsLocal>();
	List<TblUcastMacsLocal> createMacULocalList = new ArrayList<TblUcastMacsLocal>();

	// used to hold the list of unicast mac details that needs to be deleted on
	// multicast binding deletion
	List<TblUcastMacsLocal> delUCastLocalListOnMcastLocalDelete = new ArrayList<TblUcastMacsLocal>();
	// tbl_mcast_macs_local
	List<TblMcastMacsLocal> createMcastMacLocalList = new ArrayList<TblMcastMacsLocal>();
	List<TblMcastMacsLocal> deleteMcastMacLocalList = new ArrayList<TblMcastMacsLocal>();
	List<TblMcastMacsLocal> allMacstMacLocalFromDB = null;
	List<TblMcastMacsLocal> totalMcastLocalListInDB = null;
	// tbl_logical_router
	List<TblLogicalRouter> tblLogicalRouterList = new ArrayList<TblLogicalRouter>();
	List<TblLogicalRouter> deleteLogicalRouterList = null;
	// tbl_arp_sources_local
	List<TblArpSourcesLocal> tblArpSourcesLocalList = new ArrayList<TblArpSourcesLocal>();
	List<TblArpSourcesLocal> deleteArpSourcesLocalList = null;
	// tbl_arp_sources_remote
	List<TblArpSourcesRemote> tblArpSourcesRemoteList = new ArrayList<TblArpSourcesRemote>();
	List<TblArpSourcesRemote> deleteArpSourcesRemoteList = null;
	// tbl_logical_binding_acl
	List<TblLogicalBindingACL> tblLogicalBindingACLList = new ArrayList<TblLogicalBindingACL>();
	List<TblLogicalBindingACL> deleteLogicalBindingACLList = new ArrayList<TblLogicalBindingACL>();
	// tbl_logical_binding_acl_set
	List<TblLogicalBindingACLSet> tblLogicalBindingACLSetList = new ArrayList<TblLogicalBindingACLSet>();
	List<TblLogicalBindingACLSet> deleteLogicalBindingACLSetList = new ArrayList<TblLogicalBindingACLSet>();
	// tbl_logical_binding_qos
	List<TblLogicalBindingQoS> tblLogicalBindingQoSList = new ArrayList<TblLogicalBindingQoS>();
	List<TblLogicalBindingQoS> deleteLogicalBindingQoSList = new ArrayList<TblLogicalBindingQoS>();

	// tbl_vlan_binding
	List<TblVlanBindings> deleteVlanBindingsList = new ArrayList<TblVlanBindings>();
	List<TblVlanBindings> createVlanBindingsList = new ArrayList<TblVlanBindings>();

	// tbl_tunnel
	List<TblTunnel> deleteTunnelList = new ArrayList<TblTunnel>();
	List<TblTunnel> tblTunnelList = new ArrayList<TblTunnel>();
	List<TblTunnel> mutateTunnelList = new ArrayList<TblTunnel>();
	List<TblTunnel> mutateDeleteTunnelList = new ArrayList<TblTunnel>();

	List<TblLogicalBindingStats> deletelogicalBindingsList = null;

	// tbl_acl
	List<TblACL> deleteACLList = new ArrayList<TblACL>();

	/**
	 * These three start as null, so each must be assigned before use.
	 */
	List<NxapiTLObject> nxapiTLObjectSetPortVlanList = null;
	List<NxapiTLObject> nxapiTLObjectDeletePortVlanList = null;
	List<NxapiTLObject> nxapiTlDstIpList = null;
	List<TblPhysicalLocator> physicalLocatorListDeleteSet = new LinkedList<TblPhysicalLocator>();

	ArpSourcesLocalService arpSourcesLocalService = new ArpSourcesLocalService();
	ArpSourcesRemoteService arpSourcesRemoteService = new ArpSourcesRemoteService();

	/**
	 * The double quotes are part of the value, so a comparison against it matches only the quoted
	 * form of the text.
	 */
	String refIntegrityError = "\"referential integrity violation\"";
	String MAP_ERROR = "map Error";
	/**
	 * Evaluated once, when the instance is built, so a later change in SchemaVersions is not seen
	 * by this instance.
	 */
	boolean enableNuage = SchemaVersions.isNuageEnabled();
	TblPhysicalSwitch phSwitch = null;
	String tunnelIp = null;
	Map<String, Map<String, List<String>>> monitorResponseMap = null;
	Map<String, List<String>> responseMap = null;
	/**
	 * Starts empty for each instance; a put under a key already present replaces the earlier
	 * tunnel.
	 */
	Map<String, TblTunnel> tunnelRemoteMap = new HashMap<String, TblTunnel>();
	/**
	 * Starts false for each instance, so a new instance does not carry this flag over from an
	 * earlier one.
	 */
	boolean isTunnelCreateMonitorSent = false;

}
