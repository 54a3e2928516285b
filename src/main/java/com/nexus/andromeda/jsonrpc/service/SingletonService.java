/*
 * Holds the process-wide state of a JSON-RPC hardware VTEP service in one eagerly built instance,
 * reached through getInstance. That instance carries per-table monitor objects, cached database
 * rows, pending NX-API command lists, notification and monitor-response maps, and timing values
 * that other code sets in one step and reads in a later one. The registry monitorIdClientMapMap
 * maps a monitor id to its client map, and getMonitorClientMap creates an entry on demand.
 * Clearing monitor objects by table name only proceeds while at most one monitor id is registered,
 * so client maps must be removed first if the objects are to be nulled. A separate layer of static
 * maps tracks port native VLANs, untagged VLANs, untagged logical switches and VNID/VLAN pairs,
 * and every instance, clones included, shares it.
 */
package com.nexus.andromeda.jsonrpc.service;

import com.nexus.andromeda.hardware_vtep.model.TblPhysicalLocator;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalLocatorSet;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalPort;
import com.nexus.andromeda.hardware_vtep.model.TblTunnel;
import com.nexus.andromeda.hardware_vtep.model.TblUcastMacsLocal;
import com.nexus.andromeda.jsonrpc.model.JsonRpcMonitorObject;
import com.nexus.andromeda.jsonrpc.model.NxapiTLObject;
import com.nexus.andromeda.ovsdb.jsonrpc.util.JJsonPeer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * Implementing Cloneable is what lets Object.clone in getClone copy this object instead of
 * throwing CloneNotSupportedException.
 */
public class SingletonService implements Cloneable{
    /**
     * Created when the class is initialized, so getInstance never returns null; getClone also
     * falls back to this instance when cloning fails.
     */
    private static SingletonService singleton= new SingletonService();
	private static Logger logger = Logger.getLogger(SingletonService.class);

	/**
	 * The private constructor leaves only two sources of instances: this static one and the copies
	 * made through getClone.
	 */
	private SingletonService() {
	}

	/**
	 * Object.clone copies every instance field by reference. The clone gets its own field slots
	 * but shares each list and map with the source, so adding to a collection through the clone
	 * changes the original too, while calling a setter on the clone does not. On any exception it
	 * logs a warning and returns the shared singleton, so a caller cannot tell from the result
	 * alone whether it got a separate copy. Static fields are shared either way.
	 */
	public SingletonService getClone() {
		try {
			return (SingletonService) this.clone();
		} catch (Exception e) {
			logger.warn("Failed to create new copy of object", e);
			return singleton;
		}
	}

	/**
	 * Only stored and returned through its accessors; no method in this class reads it.
	 */
	private boolean isPortMonitorDone = false;
	
	/**
	 * The local locator and its locator set are held for other code to read later; they start null
	 * and change only through their setters.
	 */
	private TblPhysicalLocator OnlyOneLocalPhysicalLocator;
	private com.nexus.andromeda.hardware_vtep.model.TblPhysicalLocatorSet OnlyOneLocalPhysicalLocatorSet;
	/**
	 * Plain long stamps kept for callers; this class only stores and returns them and does no
	 * arithmetic on them.
	 */
	long finalDeltime;
	long initialDeltime;

	public boolean isPortMonitorDone() {
		return isPortMonitorDone;
	}

	public void setPortMonitorDone(boolean isPortMonitorDone) {
		this.isPortMonitorDone = isPortMonitorDone;
	}

	public TblPhysicalLocatorSet getOnlyOneLocalPhysicalLocatorSet() {
		return OnlyOneLocalPhysicalLocatorSet;
	}

	public void setOnlyOneLocalPhysicalLocatorSet(TblPhysicalLocatorSet onlyOneLocalPhysicalLocatorSet) {
		OnlyOneLocalPhysicalLocatorSet = onlyOneLocalPhysicalLocatorSet;
	}

	public TblPhysicalLocator getOnlyOneLocalPhysicalLocator() {
		return OnlyOneLocalPhysicalLocator;
	}

	public void setOnlyOneLocalPhysicalLocator(TblPhysicalLocator locator) {
		OnlyOneLocalPhysicalLocator = locator;
	}

	// This list of locator IP are deleted in the old list physical locator that is needed later when to decide in which physical locator these entries needs to be created
	List<String> deleteCachedLocatorIpList = null;
	/**
	 * The setter stores the caller's list itself, with no copy, so later changes the caller makes
	 * to that list show through the getter.
	 */
	List<TblTunnel> existingTunnelsInSwitch = null;

	

	public List<TblTunnel> getExistingTunnelsInSwitch() {
		return existingTunnelsInSwitch;
	}

	/**
	 * Created eagerly; if setTunnelBfdStateCache stores null, getTunnelBfdStateCache makes a fresh
	 * empty ConcurrentHashMap on the next read, so that getter never returns null.
	 */
	private Map<String, String> tunnelBfdStateCache = new ConcurrentHashMap<String,String>();

	// Reading old mo's from DB is performance heavy task. Hence to
	// delete the specific port we are retaining already read port. Later once Delete monitor
	// done, these objects will be null
	private Map<String, TblPhysicalPort> cachedPhysicalPorts;
	/**
	 * Starts null, like cachedPhysicalPorts and cachedPhLocatorSet; the getters return null until
	 * a setter has stored a value.
	 */
	private Map<String, TblPhysicalLocator> cachedTunnelIpPhLocator;
	private TblPhysicalLocatorSet cachedPhLocatorSet;

	// This object can be null or non null. once the BFD state change on the locator found and value
	// updated this object also should become null
	ConcurrentHashMap<String,Map<String,List<String>>> localBFDMonitorResponseMap;
	/**
	 * This map and the other notification maps below start null; their getters return null until
	 * the matching setter runs.
	 */
	ConcurrentHashMap<String,Map<String,List<String>>> deletePhysicalPortNotificationMap;
	/**
	 * finaltime and initialtime are stored and returned only; finaltime can be set only through an
	 * int parameter.
	 */
	long finaltime;
	long initialtime;
	public void setExistingTunnelsInSwitch(List<TblTunnel> existingTunnelsInSwitch) {
		this.existingTunnelsInSwitch = existingTunnelsInSwitch;
	}
	/**
	 * Replaces the whole list, null included; addDeleteCachedLocatorIp starts a new list on its
	 * next call if null was stored.
	 */
	public void setDeleteCachedLocatorIpList(
			List<String> deleteCachedLocatorIpList) {
		this.deleteCachedLocatorIpList = deleteCachedLocatorIpList;
	}

	public List<String> getDeleteCachedLocatorIpList() {
		return deleteCachedLocatorIpList;
	}

	/**
	 * The list is created on the first add, so a null getter result means nothing has been added
	 * since construction or since null was set. Entries are appended as given, with no duplicate
	 * or null check: adding the same IP twice leaves two equal entries in order.
	 */
	public void addDeleteCachedLocatorIp(String deleteCachedLocatorIp) {
		if(deleteCachedLocatorIpList == null){
			deleteCachedLocatorIpList = new ArrayList<String>();
		}
		deleteCachedLocatorIpList.add(deleteCachedLocatorIp);
	}

	public Map<String, TblPhysicalPort> getCachedPhysicalPorts() {
		return cachedPhysicalPorts;
	}

	public void setCachedPhysicalPorts(
			Map<String, TblPhysicalPort> cachedPhysicalPorts) {
		this.cachedPhysicalPorts = cachedPhysicalPorts;
	}

	public ConcurrentHashMap<String,Map<String,List<String>>> getLocalBFDMonitorResponseMap() {
		return localBFDMonitorResponseMap;
	}

	public void setLocalBFDMonitorResponseMap(ConcurrentHashMap<String,Map<String,List<String>>> localBFDMonitorResponseMap) {
		this.localBFDMonitorResponseMap = localBFDMonitorResponseMap;
	}

	public Map<String, TblPhysicalLocator> getCachedTunnelIpPhLocator() {
		return cachedTunnelIpPhLocator;
	}

	public ConcurrentHashMap<String, Map<String,List<String>>> getDeletePhysicalPortNotificationMap() {
		return deletePhysicalPortNotificationMap;
	}

	public void setDeletePhysicalPortNotificationMap(ConcurrentHashMap<String,Map<String,List<String>>> physicalPortNotificationMap) {
		this.deletePhysicalPortNotificationMap = physicalPortNotificationMap;
	}

	public void setCachedTunnelIpPhLocator(
			Map<String, TblPhysicalLocator> cachedTunnelIpPhLocator) {
		this.cachedTunnelIpPhLocator = cachedTunnelIpPhLocator;
	}

	public TblPhysicalLocatorSet getCachedPhLocatorSet() {
		return cachedPhLocatorSet;
	}

	public void setCachedPhLocatorSet(TblPhysicalLocatorSet cachedPhLocatorSet) {
		this.cachedPhLocatorSet = cachedPhLocatorSet;
	}

	public long getFinalDeltime() {
		return finalDeltime;
	}

	public void setFinalDeltime(long finalDeltime) {
		this.finalDeltime = finalDeltime;
	}

	public long getInitialDeltime() {
		return initialDeltime;
	}

	public void setInitialDeltime(long initialDeltime) {
		this.initialDeltime = initialDeltime;
	}

	public long getInitialtime() {
		return initialtime;
	}

	public void setInitialtime(long initialtime) {
		this.initialtime = initialtime;
	}

	public long getFinaltime() {
		return finaltime;
	}
	/**
	 * Starts at 0 and changes only through the setter; no method here increments it.
	 */
	int mcastLocalCreate =0;
	public void setMcastLocalCreate(int mcastLocalCreate) {
		this.mcastLocalCreate = mcastLocalCreate;
	}

	public int getMcastLocalCreate() {
		return mcastLocalCreate;
	}

	/**
	 * The int argument widens to the long field, so the value stored is at most Integer.MAX_VALUE.
	 */
	public void setFinaltime(int finaltime) {
		this.finaltime = finaltime;
	}

	int mcastLocalDelete =0;
	public int getMcastLocalDelete() {
		return mcastLocalDelete;
	}

	public void setMcastLocalDelete(int mcastLocalDelete) {
		this.mcastLocalDelete = mcastLocalDelete;
	}
	/**
	 * Starts as an empty HashMap, not null, so the getter returns a usable map unless the setter
	 * stores null.
	 */
	Map<String,List<TblUcastMacsLocal>> localVlanMacMap = new HashMap<String,List<TblUcastMacsLocal>>();
	public Map<String, List<TblUcastMacsLocal>> getLocalVlanMacMap() {
	
		return localVlanMacMap;
	}

	public void setLocalVlanMacMap(Map<String, List<TblUcastMacsLocal>> localVlanMacMap) {
		this.localVlanMacMap = localVlanMacMap;
	}
	/**
	 * Defaults to false until setDeleteBDEntry is called.
	 */
	boolean deleteBDEntry;

	public boolean isDeleteBDEntry() {
		return deleteBDEntry;
	}

	public void setDeleteBDEntry(boolean deleteBDEntry) {
		this.deleteBDEntry = deleteBDEntry;
	}

	/**
	 * These NX-API command lists start null and are filled only by their setters.
	 */
	List<NxapiTLObject> nxapiTlObjectMacTunnelEntryList; // create Mac(Ucast) Entries under Tunnel interface 
    List<NxapiTLObject> nxapiTlPortVanlList;               //List of Vlans for a physical port.
    List<NxapiTLObject> deleteNxapiTlPortVanlList;         //delete VLANs on physical port
    
	public List<NxapiTLObject> getDeleteNxapiTlPortVanlList() {
		return deleteNxapiTlPortVanlList;
	}

	public void setDeleteNxapiTlPortVanlList(
			List<NxapiTLObject> deleteNxapiTlPortVanlList) {
		this.deleteNxapiTlPortVanlList = deleteNxapiTlPortVanlList;
	}

	/**
	 * Unlike the other command lists, this one starts as an empty ArrayList, so its getter returns
	 * a non-null list until null is set.
	 */
	List<NxapiTLObject> vpcDomainVlanList = new ArrayList<>();
	List<NxapiTLObject> nxapiTlSetBFDList; // Add all Locator Set BFD Commands  needed under the tunnels
	List<NxapiTLObject> nxapiTlDeleteBFDList;  // Remove all Locator Set BFD Commands needed under the tunnels
	List<NxapiTLObject> deleteVlanVnidList; // Vlan Vnid on switch delete
    List<NxapiTLObject> nxapiDeleteTunnelEntryList;
    List<NxapiTLObject> nxapiSetTunnelEntryList;
    /**
     * A HashMap from a String key to a HashSet of Strings; it starts null and is replaced whole by
     * its setter.
     */
    HashMap<String,HashSet<String>> switchToNxapiMcastTunnelEntrySet; // creates Tunnel intertaces and Multicast Entries

	/**
	 * The create and delete maps are keyed by String and start null.
	 */
	Map<String, NxapiTLObject> nxapiCreateVrfAndSviList;
	Map<String, NxapiTLObject> nxapiDeleteVrfAndSviList;
	/**
	 * The update maps hold, per String key, an inner map of NxapiTLObject values; both outer maps
	 * start null.
	 */
	ConcurrentHashMap<String,Map<String,NxapiTLObject>> updateLogicalSwitchOldAndNewMap;
	ConcurrentHashMap<String,Map<String,NxapiTLObject>> updateLogicalRouterOldAndNewMap;
	ConcurrentHashMap<String,Map<String,List<String>>> deleteLocalLocatorSetNotificationMap;
	ConcurrentHashMap<String,Map<String,List<String>>> vlanBindingsTunnelIpNotificationMap;
	ConcurrentHashMap<String,Map<String,List<String>>> deleteUcastMacLocalOnVlanDeleteNotificationMap;
	ConcurrentHashMap<String,Map<String,List<String>>> physicalLocatorDeleteMonitorNotificationMap;
	
    	/**
    	 * These monitor-response maps are private and null until set; their shape matches the
    	 * notification maps above.
    	 */
    	private Map<String,Map<String,List<String>>> logicalBindingPhysicalPortMonitorResponse;
	private Map<String,Map<String,List<String>>> physicalSwitchMonitorResponse;
	private Map<String,Map<String,List<String>>> tunnelMonitorResponse;
	private Map<String,Map<String,List<String>>> configLocalBfdStatusTunnelMonitorResponse;
	public List<NxapiTLObject> getDeleteVlanVnidList() {
		return deleteVlanVnidList;
	}
	public void setDeleteVlanVnidList(List<NxapiTLObject> deleteVlanVnidList) {
		this.deleteVlanVnidList = deleteVlanVnidList;
	}
	public List<NxapiTLObject> getNxapiTlDeleteBFDList() {
		return nxapiTlDeleteBFDList;
	}
	public void setNxapiTlDeleteBFDList(List<NxapiTLObject> nxapiTlDeleteBFDList) {
		this.nxapiTlDeleteBFDList = nxapiTlDeleteBFDList;
	}
	public List<NxapiTLObject> getNxapiDeleteTunnelEntryList() {
		return nxapiDeleteTunnelEntryList;
	}
	public void setNxapiDeleteTunnelEntryList(
			List<NxapiTLObject> nxapiDeleteTunnelEntryList) {
		this.nxapiDeleteTunnelEntryList = nxapiDeleteTunnelEntryList;
	}
	public List<NxapiTLObject> getNxapiSetTunnelEntryList() {
		return nxapiSetTunnelEntryList;
	}
	public void setNxapiSetTunnelEntryList(List<NxapiTLObject> nxapiSetTunnelEntryList) {
		this.nxapiSetTunnelEntryList = nxapiSetTunnelEntryList;
	}
	public HashMap<String, HashSet<String>> getSwitchToNxapiMcastTunnelEntrySet() {
		return switchToNxapiMcastTunnelEntrySet;
	}
	public void setSwitchToNxapiMcastTunnelEntrySet(
			HashMap<String, HashSet<String>> switchToNxapiMcastTunnelEntrySet) {
		this.switchToNxapiMcastTunnelEntrySet = switchToNxapiMcastTunnelEntrySet;
	}
	public List<NxapiTLObject> getNxapiTlSetBFDList() {
		return nxapiTlSetBFDList;
	}
	public void setNxapiTlSetBFDList(List<NxapiTLObject> nxapiTlSetBFDList) {
		this.nxapiTlSetBFDList = nxapiTlSetBFDList;
	}
	public List<NxapiTLObject> getVpcDomainVlanList() {
		return vpcDomainVlanList;
	}
	public void setVpcDomainVlanList(List<NxapiTLObject> vpcDomainVlanList) {
		this.vpcDomainVlanList = vpcDomainVlanList;
	}
	public ConcurrentHashMap<String, Map<String,NxapiTLObject>> getUpdateLogicalRouterOldAndNewMap() {
		return updateLogicalRouterOldAndNewMap;
	}
	
	public void setUpdateLogicalRouterOldAndNewMap(
			ConcurrentHashMap<String, Map<String,NxapiTLObject>> updateLogicalRouterOldAndNewMap) {
		this.updateLogicalRouterOldAndNewMap = updateLogicalRouterOldAndNewMap;
	}
	
	public ConcurrentHashMap<String, Map<String,NxapiTLObject>> getUpdateLogicalSwitchOldAndNewMap() {
		return updateLogicalSwitchOldAndNewMap;
	}
	
	public void setUpdateLogicalSwitchOldAndNewMap(
			ConcurrentHashMap<String, Map<String,NxapiTLObject>> updateLogicalSwitchOldAndNewMap) {
		this.updateLogicalSwitchOldAndNewMap = updateLogicalSwitchOldAndNewMap;
	}

	public Map<String, NxapiTLObject> getNxapiCreateVrfAndSviList() {
		return nxapiCreateVrfAndSviList;
	}
	public void setNxapiCreateVrfAndSviList(
			Map<String, NxapiTLObject> nxapiCreateVrfAndSviList) {
		this.nxapiCreateVrfAndSviList = nxapiCreateVrfAndSviList;
	}
	public Map<String, NxapiTLObject> getNxapiDeleteVrfAndSviList() {
		return nxapiDeleteVrfAndSviList;
	}
	public void setNxapiDeleteVrfAndSviList(
			Map<String, NxapiTLObject> nxapiDeleteVrfAndSviList) {
		this.nxapiDeleteVrfAndSviList = nxapiDeleteVrfAndSviList;
	}

	public ConcurrentHashMap<String, Map<String,List<String>>> getDeleteLocalLocatorSetNotificationMap() {
		return deleteLocalLocatorSetNotificationMap;
	}
	public void setDeleteLocalLocatorSetNotificationMap(
			ConcurrentHashMap<String, Map<String,List<String>>> deleteLocalLocatorNotificationMap) {
		this.deleteLocalLocatorSetNotificationMap = deleteLocalLocatorNotificationMap;
	}
	public ConcurrentHashMap<String, Map<String,List<String>>> getVlanBindingsTunnelIpNotificationMap() {
		return vlanBindingsTunnelIpNotificationMap;
	}
	public void setVlanBindingsTunnelIpNotificationMap(
			ConcurrentHashMap<String, Map<String,List<String>>> vlanBindingsTunnelIpNotificationMap) {
		this.vlanBindingsTunnelIpNotificationMap = vlanBindingsTunnelIpNotificationMap;
	}
	public ConcurrentHashMap<String, Map<String,List<String>>> getDeleteUcastMacLocalOnVlanDeleteNotificationMap() {
		return deleteUcastMacLocalOnVlanDeleteNotificationMap;
	}
	public void setDeleteUcastMacLocalOnVlanDeleteNotificationMap(
			ConcurrentHashMap<String, Map<String,List<String>>> deleteUcastMacLocalOnVlanDeleteNotificationMap) {
		this.deleteUcastMacLocalOnVlanDeleteNotificationMap = deleteUcastMacLocalOnVlanDeleteNotificationMap;
	}
	
	public ConcurrentHashMap<String, Map<String,List<String>>> getPhysicalLocatorDeleteMonitorNotificationMap() {
		return physicalLocatorDeleteMonitorNotificationMap;
	}
	public void setPhysicalLocatorDeleteMonitorNotificationMap(
			ConcurrentHashMap<String, Map<String,List<String>>> physicalLocatorDeleteMonitorNotificationMap) {
		this.physicalLocatorDeleteMonitorNotificationMap = physicalLocatorDeleteMonitorNotificationMap;
	}
	
	public Map<String, Map<String, List<String>>> getLogicalBindingPhysicalPortMonitorResponse() {
		return logicalBindingPhysicalPortMonitorResponse;
	}
	public void setLogicalBindingPhysicalPortMonitorResponse(
			Map<String, Map<String, List<String>>> logicalBindingPhysicalPortMonitorResponse) {
		this.logicalBindingPhysicalPortMonitorResponse = logicalBindingPhysicalPortMonitorResponse;
	}
	public Map<String, Map<String, List<String>>> getPhysicalSwitchMonitorResponse() {
		return physicalSwitchMonitorResponse;
	}
	public void setPhysicalSwitchMonitorResponse(
			Map<String, Map<String, List<String>>> physicalSwitchMonitorResponse) {
		this.physicalSwitchMonitorResponse = physicalSwitchMonitorResponse;
	}
	public Map<String, Map<String, List<String>>> getTunnelMonitorResponse() {
		return tunnelMonitorResponse;
	}
	public void setTunnelMonitorResponse(
			Map<String, Map<String, List<String>>> tunnelMonitorResponse) {
		this.tunnelMonitorResponse = tunnelMonitorResponse;
	}
	public Map<String, Map<String, List<String>>> getConfigLocalBfdStatusTunnelMonitorResponse() {
		return configLocalBfdStatusTunnelMonitorResponse;
	}
	public void setConfigLocalBfdStatusTunnelMonitorResponse(
			Map<String, Map<String, List<String>>> configLocalBfdStatusTunnelMonitorResponse) {
		this.configLocalBfdStatusTunnelMonitorResponse = configLocalBfdStatusTunnelMonitorResponse;
	}
	
	/**
	 * The message string is built before logger.debug checks the level, so the list's toString
	 * runs on every call, even when debug output is off.
	 */
	public List<NxapiTLObject> getNxapiTlPortVanlList() {
		logger.debug("NXAPITLPORTVLANLIST: " + nxapiTlPortVanlList);
		return nxapiTlPortVanlList;
	}
	/**
	 * The new list is logged in the same way before it replaces the field; null is accepted and
	 * logged as null.
	 */
	public void setNxapiTlPortVanlList(List<NxapiTLObject> nxapiTlVanlList) {
		logger.debug("SET TO NXAPITLPORTVLANLIST: " + nxapiTlVanlList);
		this.nxapiTlPortVanlList = nxapiTlVanlList;
	}
	public List<NxapiTLObject> getNxapiTlObjectMacTunnelEntryList() {
		return nxapiTlObjectMacTunnelEntryList;
	}
	public void setNxapiTlObjectMacTunnelEntryList(
			List<NxapiTLObject> nxapiTlObjectList) {
		this.nxapiTlObjectMacTunnelEntryList = nxapiTlObjectList;
	}
	/**
	 * Starts as an empty HashMap; the setter can replace it with another map or with null.
	 */
	HashMap<String,String> deleteInterfaceMap = new HashMap<>();
    public HashMap<String, String> getDeleteInterfaceMap() {
    	return deleteInterfaceMap;
    }
    public void setDeleteInterfaceMap(HashMap<String, String> deleteInterfaceMap) {
    	this.deleteInterfaceMap = deleteInterfaceMap;
    }
 
    /**
     * Starts as an empty HashMap, not null.
     */
    Map<String,NxapiTLObject> interfaceMap = new HashMap<>();
    public Map<String,NxapiTLObject> getInterfaceMap() {
    	return interfaceMap;
    }
    /**
     * Accepts null and logs either the map contents or the word null before storing; after null is
     * stored, getInterfaceMap returns null.
     */
    public void setInterfaceMap(Map<String,NxapiTLObject> interfaceMap) {
    	if(interfaceMap!=null) {
    		logger.debug("SET TO NXAPISETINTERFACEMAP: " + interfaceMap.toString());
    	} else {
    		logger.debug("SET TO NXAPISETINTERFACEMAP: null");
    	}
    	this.interfaceMap = interfaceMap;
    }
    /**
     * Defaults to false; read through IsDelete and written through setIsDelete.
     */
    boolean isDelete=false;
    public boolean IsDelete() {
		return isDelete;
    }
    	public void setIsDelete(boolean isDelete) {
		this.isDelete = isDelete;
    }
    /**
     * The primary and secondary tunnel IP strings start null and are only stored and returned.
     */
    String tunnelIPPrimarySwitch = null;
    String tunnelIPSecondarySwitch = null;
    public String getTunnelIPPrimarySwitch() {
    	return tunnelIPPrimarySwitch;
    }
    public void setTunnelIPPrimarySwitch(String tunnelIPPrimarySwitch) {
    	this.tunnelIPPrimarySwitch = tunnelIPPrimarySwitch;
    }
    public String getTunnelIPSecondarySwitch() {
    	return tunnelIPSecondarySwitch;
    }
    public void setTunnelIPSecondarySwitch(String tunnelIPSecondarySwitch) {
    	this.tunnelIPSecondarySwitch = tunnelIPSecondarySwitch;
    }

    /**
     * The BFD local IP strings likewise start null and are only stored and returned.
     */
    String bfdLocalIPPrimarySwitch = null;
    String bfdLocalIPSecondarySwitch = null;
    public String getBfdLocalIPPrimarySwitch() {
    	return bfdLocalIPPrimarySwitch;
    }
    public void setBfdLocalIPPrimarySwitch(String bfdLocalIPPrimarySwitch) {
    	this.bfdLocalIPPrimarySwitch = bfdLocalIPPrimarySwitch;
    }
    public String getBfdLocalIPSecondarySwitch() {
    	return bfdLocalIPSecondarySwitch;
    }
    public void setBfdLocalIPSecondarySwitch(String bfdLocalIPSecondarySwitch) {
    	this.bfdLocalIPSecondarySwitch = bfdLocalIPSecondarySwitch;
    }
   
	/**
	 * Starts as a non-null String value and is replaced through its setter.
	 */
	String deleteDestIp="";

	public String getDeleteDestIp() {
		return deleteDestIp;
	}
	public void setDeleteDestIp(String deleteDestIp) {
		this.deleteDestIp = deleteDestIp;
	}

	/**
	 * Each hardware VTEP table has one monitor object here, null until set;
	 * getRPCObjectByTableName and setRPCObjectNullByTableName map table-name constants onto these
	 * fields.
	 */
	private JsonRpcMonitorObject logicalSwitch;
	private JsonRpcMonitorObject mcastMacsRemote;
	private JsonRpcMonitorObject mcastMacsLocal;
	private JsonRpcMonitorObject physicalLocator;
	private JsonRpcMonitorObject physicalLocatorSet;
	private JsonRpcMonitorObject arpSourcesLocal;
	private JsonRpcMonitorObject arpSourcesRemote;
	private JsonRpcMonitorObject ucastMacsRemote;
	private JsonRpcMonitorObject ucastMacsLocal;
	private JsonRpcMonitorObject logicalBindingStats;
	private JsonRpcMonitorObject logicalRouter;
	private JsonRpcMonitorObject physicalPort;
	/**
	 * The tunnel object can be cleared by name in setRPCObjectNullByTableName, but
	 * getRPCObjectByTableName has no branch for it and returns null for its name.
	 */
	private JsonRpcMonitorObject tunnel;
	private JsonRpcMonitorObject physicalSwitch;
	private JsonRpcMonitorObject global;
	private JsonRpcMonitorObject manager;
	
	/**
	 * The ACL, ACL set and QoS objects can likewise be cleared by name but are not returned by
	 * getRPCObjectByTableName.
	 */
	private JsonRpcMonitorObject logicalBindingACL;
	private JsonRpcMonitorObject logicalBindingACLSet;
	private JsonRpcMonitorObject logicalBindingQos;
	
	
	public JsonRpcMonitorObject getLogicalSwitch() {
		return logicalSwitch;
	}
	public void setLogicalSwitch(JsonRpcMonitorObject logicalSwitch) {
		this.logicalSwitch = logicalSwitch;
	}
	public JsonRpcMonitorObject getMcastMacsRemote() {
		return mcastMacsRemote;
	}
	public void setMcastMacsRemote(JsonRpcMonitorObject mcastMacsRemote) {
		this.mcastMacsRemote = mcastMacsRemote;
	}
	public JsonRpcMonitorObject getMcastMacsLocal() {
		return mcastMacsLocal;
	}
	public void setMcastMacsLocal(JsonRpcMonitorObject mcastMacsLocal) {
		this.mcastMacsLocal = mcastMacsLocal;
	}
	public JsonRpcMonitorObject getPhysicalLocator() {
		return physicalLocator;
	}
	public void setPhysicalLocator(JsonRpcMonitorObject physicalLocator) {
		this.physicalLocator = physicalLocator;
	}
	public JsonRpcMonitorObject getPhysicalLocatorSet() {
		return physicalLocatorSet;
	}
	public void setPhysicalLocatorSet(JsonRpcMonitorObject physicalLocatorSet) {
		this.physicalLocatorSet = physicalLocatorSet;
	}
	public JsonRpcMonitorObject getArpSourcesLocal() {
		return arpSourcesLocal;
	}
	public void setArpSourcesLocal(JsonRpcMonitorObject arpSourcesLocal) {
		this.arpSourcesLocal = arpSourcesLocal;
	}
	public JsonRpcMonitorObject getArpSourcesRemote() {
		return arpSourcesRemote;
	}
	public void setArpSourcesRemote(JsonRpcMonitorObject arpSourcesRemote) {
		this.arpSourcesRemote = arpSourcesRemote;
	}
	public JsonRpcMonitorObject getUcastMacsRemote() {
		return ucastMacsRemote;
	}
	public void setUcastMacsRemote(JsonRpcMonitorObject ucastMacsRemote) {
		this.ucastMacsRemote = ucastMacsRemote;
	}
	public JsonRpcMonitorObject getUcastMacsLocal() {
		return ucastMacsLocal;
	}
	public void setUcastMacsLocal(JsonRpcMonitorObject ucastMacsLocal) {
		this.ucastMacsLocal = ucastMacsLocal;
	}
	public JsonRpcMonitorObject getLogicalBindingStats() {
		return logicalBindingStats;
	}
	public void setLogicalBindingStats(JsonRpcMonitorObject logicalBindingStats) {
		this.logicalBindingStats = logicalBindingStats;
	}
	public JsonRpcMonitorObject getLogicalRouter() {
		return logicalRouter;
	}
	public void setLogicalRouter(JsonRpcMonitorObject logicalRouter) {
		this.logicalRouter = logicalRouter;
	}
	public JsonRpcMonitorObject getPhysicalPort() {
		return physicalPort;
	}
	public void setPhysicalPort(JsonRpcMonitorObject physicalPort) {
		this.physicalPort = physicalPort;
	}
	public JsonRpcMonitorObject getTunnel() {
		return tunnel;
	}
	public void setTunnel(JsonRpcMonitorObject tunnel) {
		this.tunnel = tunnel;
	}
	public JsonRpcMonitorObject getPhysicalSwitch() {
		return physicalSwitch;
	}
	public void setPhysicalSwitch(JsonRpcMonitorObject physicalSwitch) {
		this.physicalSwitch = physicalSwitch;
	}
	public JsonRpcMonitorObject getGlobal() {
		return global;
	}
	public void setGlobal(JsonRpcMonitorObject global) {
		this.global = global;
	}
	public JsonRpcMonitorObject getManager() {
		return manager;
	}
	public void setManager(JsonRpcMonitorObject manager) {
		this.manager = manager;
	}
	
	public JsonRpcMonitorObject getLogicalBindingACL() {
		return logicalBindingACL;
	}
	public void setLogicalBindingACL(JsonRpcMonitorObject logicalBindingACL) {
		this.logicalBindingACL = logicalBindingACL;
	}
	
	public JsonRpcMonitorObject getLogicalBindingACLSet() {
		return logicalBindingACLSet;
	}
	public void setLogicalBindingACLSet(JsonRpcMonitorObject logicalBindingACLSet) {
		this.logicalBindingACLSet = logicalBindingACLSet;
	}
	public JsonRpcMonitorObject getLogicalBindingQos() {
		return logicalBindingQos;
	}
	public void setLogicalBindingQos(JsonRpcMonitorObject logicalBindingQos) {
		this.logicalBindingQos = logicalBindingQos;
	}
	/**
	 * Defaults to false; read through IsMonitor and written through setIsMonitor.
	 */
	boolean isMonitor =false;
	public boolean IsMonitor() {
		return isMonitor;
	}
	public void setIsMonitor(boolean monitor) {
		isMonitor = monitor;
	}
	/**
	 * Always returns the instance created at class initialization, never a clone.
	 */
	public static SingletonService getInstance() {
		return singleton;
	}
	
	/**
	 * Maps each monitor id to its client map; a client map goes through two String-keyed levels to
	 * a set of peers. It is a plain HashMap, and none of the methods that use it are synchronized.
	 */
	private Map<String, Map<String, Map<String, Set<JJsonPeer>>>> monitorIdClientMapMap = new HashMap<String, Map<String, Map<String, Set<JJsonPeer>>>> ();
	/**
	 * Starts null; the setter stores the caller's list without copying it.
	 */
	private List<TblTunnel> cachedTunnelList;
	private String nativeVxlan;
	
	/**
	 * The returned collection is a live view backed by the registry. Later puts and removals show
	 * through it, and changing the registry while a caller iterates the view can throw
	 * ConcurrentModificationException.
	 */
	public Collection<Map<String, Map<String, Set<JJsonPeer>>>> getAllMonitorClientMaps() {
		return monitorIdClientMapMap.values();
	}
	
	/**
	 * The entry set is also live; calling setValue on an entry or removing through the set changes
	 * the registry directly.
	 */
	public Set<Map.Entry<String, Map<String, Map<String, Set<JJsonPeer>>>>> getAllMonitorClientMapMapEntries() {
		return monitorIdClientMapMap.entrySet();
	}
	
	/**
	 * Get-or-create. An unknown monitorId, null included since HashMap allows a null key, gets a
	 * new empty map that is stored before it is returned, so the registry grows on reads. The
	 * returned map is the stored one, and entries put into it are seen by later lookups. For
	 * example, the first call with "m1" stores an empty map under "m1" and size goes from 0 to 1;
	 * a second call returns that same map.
	 */
	public Map<String, Map<String, Set<JJsonPeer>>> getMonitorClientMap(String monitorId) {
		Map<String, Map<String, Set<JJsonPeer>>> map = monitorIdClientMapMap.get(monitorId);
		logger.info("In getMonitorClientMap: The size of monitorIdClientMapMap : "+monitorIdClientMapMap.values().size());
		if (map == null) {
			map = new HashMap<String, Map<String, Set<JJsonPeer>>> ();
			monitorIdClientMapMap.put(monitorId, map);
			logger.info("Created and stored monitorClientMap for the monitorId "+monitorId);
			logger.info("After adding the size of monitorIdClientMapMap : "+monitorIdClientMapMap.values().size());
		}
		logger.info("Returning the monitorClientMap for the monitorId "+monitorId+" "+map);
		return map;
	}
	
	/**
	 * Overwrites any map already stored for the id. Storing null is allowed, and the next
	 * getMonitorClientMap call for that id then replaces it with a new empty map, because it
	 * treats a null value as absent.
	 */
	public void setMonitorClientMap(String monitorId, Map<String, Map<String, Set<JJsonPeer>>> monitorClientMap) {
		monitorIdClientMapMap.put(monitorId, monitorClientMap);
		logger.info("Setting monitorClientMap for monitorId : "+monitorId+" monitorClientMap: "+monitorClientMap);
		logger.info("The size of monitorIdClientMapMap : "+monitorIdClientMapMap.values().size());
	}
	
	/**
	 * Map.remove(key, value) removes the entry only when the id currently maps to a value equal to
	 * monitorClientMap. If another map has since been set for the id, nothing is removed, though
	 * the log line still reports a removal.
	 */
	public void removeMonitorClientMap(String monitorId, Map<String, Map<String, Set<JJsonPeer>>> monitorClientMap) {
		monitorIdClientMapMap.remove(monitorId, monitorClientMap);
		logger.info("Removed monitorClientMap for the monitorId "+monitorId);
		logger.info("After removing the size of monitorIdClientMapMap : "+monitorIdClientMapMap.values().size());
	}
	
	/**
	 * After clear the size is 0, which lets setRPCObjectNullByTableName go ahead again.
	 */
	public void removeAllMonitorClientMaps() {
		monitorIdClientMapMap.clear();
		logger.info("removeAllMonitorClientMaps: Removed all monitorClientMaps ");
		logger.info("removeAllMonitorClientMaps: After removing the size of monitorIdClientMapMap : "+monitorIdClientMapMap.values().size());
	}

	public List<TblTunnel> getCachedTunnelList() {
		return cachedTunnelList;
	}

	public void setCachedTunnelList(List<TblTunnel> cachedTunnelList) {
		this.cachedTunnelList = cachedTunnelList;
	}
	
	/**
	 * Matches case-insensitively against the JsonRpcConstants names, in the order written.
	 * tableName must not be null, since equalsIgnoreCase is called on it. Names with no branch
	 * here, such as tunnel, the logical-binding ACL, ACL set and QoS names, or any unknown name,
	 * return null, the same result as a table whose object was never set.
	 */
	public JsonRpcMonitorObject getRPCObjectByTableName(String tableName) {
		if (tableName.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_GLOBAL)) {
			return getGlobal();
		}
		if (tableName.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_MANAGER)) {
			return getManager();
		}
		if (tableName.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_STATS)) {
			return getLogicalBindingStats();
		}
		if (tableName.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_LOGICAL_ROUTER)) {
			return getLogicalRouter();
		}
		if (tableName.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_PHYSICAL_PORT)) {
			return getPhysicalPort();
		}
		if (tableName.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_PHYSICAL_SWITCH)) {
			return getPhysicalSwitch();
		}
		if (tableName.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_PHYSICAL_LOCATOR)) {
			return getPhysicalLocator();
		}
		if (tableName.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_PHYSICAL_LOCATOR_SET)) {
			return getPhysicalLocatorSet();
		}
		if (tableName.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_LOGICAL_SWITCH)) {
			return getLogicalSwitch();
		}
		if (tableName.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_MCAST_MACS_REMOTE)) {
			return getMcastMacsRemote();
		}
		if (tableName.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_MCAST_MACS_LOCAL)) {
			return getMcastMacsLocal();
		}
		if (tableName.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_UCAST_MACS_REMOTE)) {
			return getUcastMacsRemote();
		}
		if (tableName.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_UCAST_MACS_LOCAL)) {
			return getUcastMacsLocal();
		}
		if (tableName.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_ARP_SOURCES_LOCAL)) {
			return getArpSourcesLocal();
		}
		if (tableName.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_ARP_SOURCES_REMOTE)) {
			return getArpSourcesRemote();
		}
		return null;
	}
	
	/**
	 * Guard: with two or more registered monitor ids the method returns without clearing anything,
	 * leaving the objects in place for the other monitors; with zero or one it goes on. For
	 * example, a registry holding m1 and m2 has size 2, so nothing is cleared; after m2 is removed
	 * the size is 1 and the named object is set to null. A null tableName, or a name matching no
	 * branch, changes nothing.
	 */
	public void setRPCObjectNullByTableName(String tableName) {
		int numMonitorIdEntries = monitorIdClientMapMap.size(); 
		if(numMonitorIdEntries>1) {
			logger.info("Number of Monitor Id entries : "+numMonitorIdEntries);
			logger.info("Since it is greater than one, RPC Object is not set to null !");
			return;
		}
		if (tableName != null) {
			if (tableName.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_GLOBAL)) {
				setGlobal(null);
			} else if (tableName.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_MANAGER)) {
				setManager(null);
			} else if (tableName.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_STATS)) {
				setLogicalBindingStats(null);
			} else if (tableName.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_LOGICAL_ROUTER)) {
				setLogicalRouter(null);
			} else if (tableName.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_PHYSICAL_PORT)) {
				setPhysicalPort(null);
			} else if (tableName.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_PHYSICAL_SWITCH)) {
				setPhysicalSwitch(null);
			} else if (tableName.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_PHYSICAL_LOCATOR)) {
				setPhysicalLocator(null);
			} else if (tableName.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_PHYSICAL_LOCATOR_SET)) {
				setPhysicalLocatorSet(null);
			} else if (tableName.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_LOGICAL_SWITCH)) {
				setLogicalSwitch(null);
			} else if (tableName.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_MCAST_MACS_REMOTE)) {
				setMcastMacsRemote(null);
			} else if (tableName.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_MCAST_MACS_LOCAL)) {
				setMcastMacsLocal(null);
			} else if (tableName.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_UCAST_MACS_REMOTE)) {
				setUcastMacsRemote(null);
			} else if (tableName.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_UCAST_MACS_LOCAL)) {
				setUcastMacsLocal(null);
			} else if (tableName.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_ARP_SOURCES_LOCAL)) {
				setArpSourcesLocal(null);
			} else if (tableName.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_ARP_SOURCES_REMOTE)) {
				setArpSourcesRemote(null);
			} else if (tableName.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_TUNNEL)) {
				setTunnel(null);
			} else if (tableName.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_QOS)) {
				setLogicalBindingQos(null);
			} else if (tableName.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_ACL)) {
				setLogicalBindingACL(null);
			} else if (tableName.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_ACL_SET)) {
				setLogicalBindingACLSet(null);
			}
		}
	}
	
	/**
	 * Runs the per-table clear for each name in HARDWARE_VTEP_TABLES. Each call rechecks the
	 * registry size, so while the registry is unchanged during the loop, either every matched
	 * table is cleared or none is. Only names with a branch in setRPCObjectNullByTableName have
	 * any effect.
	 */
	public void setAllRPCObjectsNull() {
		for (String tableName : JsonRpcConstants.HARDWARE_VTEP_TABLES) {
			setRPCObjectNullByTableName(tableName);
		}
	}
	
	
    /**
     * Includes only the locator, the two caches, isDelete, deleteDestIp and the monitor objects up
     * to manager; the command lists, the tunnel and the binding ACL and QoS objects are left out.
     */
    @Override
	public String toString() {
		return "SingletonService [phLocator=" + OnlyOneLocalPhysicalLocator + ", cachedPhysicalPorts="
				+ cachedPhysicalPorts + ", cachedTunnelIpPhLocator=" + cachedTunnelIpPhLocator + ", isDelete="
				+ isDelete + ", deleteDestIp=" + deleteDestIp + ", logicalSwitch=" + logicalSwitch
				+ ", mcastMacsRemote=" + mcastMacsRemote + ", mcastMacsLocal=" + mcastMacsLocal + ", physicalLocator="
				+ physicalLocator + ", physicalLocatorSet=" + physicalLocatorSet + ", arpSourcesLocal="
				+ arpSourcesLocal + ", arpSourcesRemote=" + arpSourcesRemote + ", ucastMacsRemote=" + ucastMacsRemote
				+ ", ucastMacsLocal=" + ucastMacsLocal + ", logicalBindingStats=" + logicalBindingStats
				+ ", logicalRouter=" + logicalRouter + ", physicalPort=" + physicalPort + ", physicalSwitch="
				+ physicalSwitch + ", global=" + global + ", manager=" + manager + "]";
	}
	/**
	 * Lazily restores an empty map when null was stored, so callers can put entries into the
	 * result without a null check.
	 */
	public Map<String, String> getTunnelBfdStateCache() {
		if(tunnelBfdStateCache == null){
			tunnelBfdStateCache = new ConcurrentHashMap<String, String>();
		}
		return tunnelBfdStateCache;
	}

	/**
	 * The caller's map is stored as given; a non-concurrent map passed here replaces the
	 * ConcurrentHashMap.
	 */
	public void setTunnelBfdStateCache(Map<String, String> tunnelBfdStateCache) {
		this.tunnelBfdStateCache = tunnelBfdStateCache;
	}

	public String getNativeVxlan() {
		return nativeVxlan;
	}

	public void setNativeVxlan(String nativeVxlan) {
		this.nativeVxlan = nativeVxlan;
	}
	/**
	 * These static caches are shared by all instances and clones and are not touched by the
	 * instance setters; only clearNativePortUntaggedCaches empties them.
	 */
	private static HashMap<String,String> portNativeVlanMap = new HashMap<String, String>();
	private static HashSet<String> portsWithUntaggedVlanSet = new HashSet<String>();
	private static HashSet<String> untaggedVlanSet = new HashSet<String>();

	/**
	 * Always records a non-null port in portsWithUntaggedVlanSet, but maps port to VLAN only when
	 * both are non-null and the VLAN is not "1". For example, ("Eth1/1","1") adds the port to the
	 * set and leaves the map unchanged; ("Eth1/1","20") then maps Eth1/1 to 20, replacing any
	 * earlier value. It is synchronized on the class object, while the lookup methods below are
	 * not.
	 */
	public static synchronized void addPortUntaggedVlan(String portName, String untaggedVlan) {
		if(portName != null && !portsWithUntaggedVlanSet.contains(portName))portsWithUntaggedVlanSet.add(portName);
		if(portName != null && untaggedVlan != null && !untaggedVlan.equals("1")){
			portNativeVlanMap.put(portName, untaggedVlan);
			logger.trace("Updated portNativeVlanMap contents -" + portNativeVlanMap.keySet() + portNativeVlanMap.values());
		}

	}

	/**
	 * Returns the live static map, not a copy; puts made through it bypass the "1" filter in
	 * addPortUntaggedVlan.
	 */
	public static HashMap<String,String> getPortNativeMap() {
		return portNativeVlanMap;
	}

	/**
	 * Empties the three port and VLAN caches; untaggedLogicalSwitches, vlanVnid, vnidVlan and
	 * nativeMCTMap keep their contents.
	 */
	public static void clearNativePortUntaggedCaches(){
		portNativeVlanMap.clear();
		portsWithUntaggedVlanSet.clear();
		untaggedVlanSet.clear();
	}

	/**
	 * Returns the stored native VLAN for the port, or null when the port has no entry; the trace
	 * line only runs when the map is non-empty. A port that addPortUntaggedVlan recorded with VLAN
	 * "1" has no entry, so it returns null.
	 */
	public static String getUntaggedVlanConfigured(String portName){
		if(portNativeVlanMap != null && portNativeVlanMap.size()>0){
			logger.trace("portNativeVlanMap contents -" + portNativeVlanMap.keySet() + portNativeVlanMap.values());
		}

		if(portNativeVlanMap.containsKey(portName))
			return portNativeVlanMap.get(portName);
		else
			return null;
	}
	/**
	 * Removes the entry and returns the VLAN it held, or null when absent; afterwards
	 * isUntaggedVlanConfigured is false for that port.
	 */
	public static String removeUntaggedVlanConfigured(String portName){
		if(portNativeVlanMap.containsKey(portName))
			return portNativeVlanMap.remove(portName);
		else
			return null;
	}
	/**
	 * Checks only portNativeVlanMap, so a port recorded by addPortUntaggedVlan with VLAN "1" is in
	 * portsWithUntaggedVlanSet yet gets false here.
	 */
	public static boolean isUntaggedVlanConfigured(String portName){
		if(portNativeVlanMap.containsKey(portName))
			return true;
		else
			return false;
	}
	/**
	 * Both sets drop duplicates, so repeated adds do nothing. Membership is exact string equality:
	 * "20" and "020" are different entries.
	 */
	public static synchronized void addPortUntaggedVlanToSet(String portName) { portsWithUntaggedVlanSet.add(portName);}
	public static synchronized void addUntaggedVlanToSet(String untaggedVlan) { untaggedVlanSet.add(untaggedVlan);}
	/**
	 * Not synchronized, unlike the two adders above; it reads the shared static set directly.
	 */
	public static boolean isUntaggedVlanPresentInSet(String untaggedVlan) {return untaggedVlanSet.contains(untaggedVlan);}

	/**
	 * Although addUntaggedLogicalSwitches is an instance method, it writes this static map, so
	 * writes through any instance or clone land in the same map. A second put for the same uuid
	 * replaces its VLAN.
	 */
	private static HashMap<String,String> untaggedLogicalSwitches = new HashMap<>();
	public void addUntaggedLogicalSwitches(String logicalSwitchUuid , String vlan) {
		untaggedLogicalSwitches.put(logicalSwitchUuid , vlan);

	}
	public static void deleteUntaggedLogicalSwitches(String logicalSwitchUuid) {
		untaggedLogicalSwitches.remove(logicalSwitchUuid);
	}
	/**
	 * Returns the live static map, not a copy.
	 */
	public static HashMap<String,String> getUntaggedLogicalSwitches() {
		return untaggedLogicalSwitches;
	}

	/**
	 * vlanVnid and vnidVlan are kept as a mirror pair by addVnidVlan and removeVnidVlan.
	 */
	private static HashMap<String,String> vlanVnid = new HashMap<>();
	public static HashMap<String,String> getVlanVnid() { return vlanVnid; }

	/**
	 * Looks up the VNID for a VLAN string and returns null when no entry exists; the debug line
	 * prints both the keys and the values on each call.
	 */
	public static String getVnidIfNatveVlan(String vlan) {
		logger.debug("called with vlan " + vlan + " vlanVnidMap contents -" + vlanVnid.keySet() + vlanVnid.values());
		if(vlanVnid.containsKey(vlan))
			return vlanVnid.get(vlan);
		else
			return null;
	}
	/**
	 * Replaces only vlanVnid, storing the caller's map without copying it; vnidVlan is left as it
	 * was. removeVnidVlan then removes reverse entries from this new map using the VLANs it finds
	 * in vnidVlan.
	 */
	public static void setVlanVnid(HashMap<String, String> vlanVnid) {
		SingletonService.vlanVnid = vlanVnid;
	}

	private static HashMap<String,String> vnidVlan = new HashMap<>();
	/**
	 * Logs and then returns the live map, so changes made through it skip the mirror update that
	 * addVnidVlan performs.
	 */
	public static HashMap<String,String> getVnidVlan() {
		logger.debug("Native VNID VLAN Map: "+vnidVlan.keySet() + vnidVlan.values());
		return vnidVlan; }

        /**
         * Writes both directions, and a later put for the same key overwrites the earlier one. For
         * example, adding ("5000","20") and then ("5001","20") leaves vnidVlan as {5000→20,
         * 5001→20} and vlanVnid as {20→5001}.
         */
        public static void addVnidVlan(String vnid, String vlan) {
		logger.debug("Adding Native VNID VLAN Map: vnid ="+vnid + " vlan="+vlan+ " " +vnidVlan.keySet() + vnidVlan.values());
		vnidVlan.put(vnid, vlan);
		vlanVnid.put(vlan, vnid);
        }
         /**
          * Removes the VNID first, then uses the VLAN it was mapped to in order to drop the
          * reverse entry; an unknown VNID leaves both maps unchanged.
          */
         public static void removeVnidVlan(String vnid) {
		 String vlan = vnidVlan.remove(vnid);
		 if(vlan!=null)
			 vlanVnid.remove(vlan);
	}
	/**
	 * Kept apart from the vnidVlan pair; adds and removes here do not touch the other maps.
	 */
	private static HashMap<String,String> nativeMCTMap = new HashMap<String,String>();

	public static HashMap<String,String> getNativeMCTMap() {return nativeMCTMap ; }
	/**
	 * Stores the caller's map itself, with no copy, so later changes the caller makes to it show
	 * through getNativeMCTMap.
	 */
	public static void setNativeMCTMap(HashMap<String, String> nativeMap) {nativeMCTMap = nativeMap;}
	/**
	 * A second add for the same VNID replaces its VLAN; the map contents are logged at debug after
	 * each put.
	 */
	public static void addNativeMCTMap(String vnid , String vlan) {nativeMCTMap.put(vnid , vlan); logger.debug("Native MCT Map: "+nativeMCTMap.keySet() + nativeMCTMap.values());}
	/**
	 * Removing a VNID that is absent is a no-op.
	 */
	public static void removeNativeMctMap(String vnid) {nativeMCTMap.remove(vnid);}
}
