package com.nexus.andromeda.jsonrpc.service;

import com.nexus.andromeda.config.ConfigurationHandler;
import com.nexus.andromeda.config.OverallConfiguration;
import com.nexus.andromeda.config.SwitchInfo;
import com.nexus.andromeda.hardware_vtep.model.TblUcastMacsLocal;
import com.nexus.andromeda.jsonrpc.model.Result;
import com.nexus.andromeda.management.SystemNotificationIntf;
import com.nexus.andromeda.management.SystemNotifier;
import com.nexus.andromeda.management.VpcModeSupport;
import com.nexus.andromeda.serviceAbstractLayer.NxapiConfigServices;
import com.nexus.andromeda.serviceAbstractLayer.SchemaVersions;
import com.nexus.andromeda.serviceAbstractLayer.UcastMacsLocalService;
import com.nexus.andromeda.tl.NXAPITLServiceImpl;
import com.nexus.andromeda.tl.TLSwitchInfo;
import com.nexus.andromeda.tl.model.AggregateMacEntry;
import com.nexus.andromeda.tl.model.AggregateMacTable;
import com.nexus.andromeda.tl.model.Imdata;
import com.nexus.andromeda.tl.model.NxApiRpcCall;
import com.thetransactioncompany.jsonrpc2.JSONRPC2ParseException;
import com.thetransactioncompany.jsonrpc2.client.JSONRPC2SessionException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import org.apache.log4j.Logger;
import org.springframework.util.StringUtils;

public class NXAPITLJsonService 
{
	private static final Logger logger = Logger.getLogger(NXAPITLJsonService.class);
	private static boolean NUAGE_ENABLED = false;
	private static String TARGET = "target:";
	private static String UNKNOWN = "unknown:";
	private static String ROUTE_TARGET = "route-target:";
	
	private static String RD_UNKNOWN             = "rd:unknown:0:0";
	private static String ROUTE_TARGET_UNKNOWN   = "route-target:unknown:0:0";
	private static String IP_BINDING_UNKNOWN	 = "0.0.0.0";
	private static String MASK_BINDING_UNKNOWN	 = "32";
	
	private static String SMALL_CONST = "as2-nn2:";
	private static String BIG_CONST   = "as4-nn4:";
	private static String RD          = "rd:";
	private static String INGRESS_REPLICATION = "ingress_replication";
	private static String IngressReplication = "ingressReplication";
	private static String ReplicationServer = "replicationServer";
	private static String IP_FORWARD          = "0.0.0.0";
	private static String MASK_FORWARD		  = "0";
	private static int    SMALL_INT           = 65535;
	private static NXAPI_Notifiee    eventCatcher = null;
	private static final int DEFAULT_SYSTEM_READY_DELAY_IN_MS          = 10*1000; // 10 seconds
	private static int         SYSTEM_READY_DELAY_IN_MS				   = DEFAULT_SYSTEM_READY_DELAY_IN_MS;
	private static String HOST_REACHABILITY_N_CONTROLLER_VALUE = "bgp";
	private static String HOST_REACHABILITY_V_CONTROLLER_VALUE = "controller";
	private static final int DEFAULT_PORT_VLAN_BATCHING = 100;
	private static int CHECK_PORT_VLAN_BATCHING = DEFAULT_PORT_VLAN_BATCHING;
	private static final int DEFAULT_VNID_VLAN_BATCHING = 100;
	private static int CHECK_VNID_VLAN_BATCHING = DEFAULT_VNID_VLAN_BATCHING;
	private static boolean VLANS_HANDLED_FLAG = false;
	private static final int DEFAULT_REMOTE_MAC_BATCHING = 1000;
	private static int CHECK_REMOTE_MAC_BATCHING = DEFAULT_REMOTE_MAC_BATCHING;
	static SDNControllerJsonRpcService controllerService = null;
	/**
	 * eventCatcher doubles as the "already initialized" marker. Later calls neither subscribe a
	 * second listener nor reread the configuration.
	 */
	public static void initialize() {  
		if (eventCatcher == null) {
			eventCatcher  = new NXAPI_Notifiee();
			// Read configuration values now...
			getConfig();
		}
	}
	
	/**
	 * Created once by initialize. The constructor registers for config changes and switch-down
	 * events, so flags are reread whenever the configuration changes.
	 */
	private static class NXAPI_Notifiee implements SystemNotificationIntf {
		public NXAPI_Notifiee() {
			SystemNotifier.subscribeToNotification(SystemNotificationIntf.SystemNotificationEventType.CONFIGURATION_INFO_CHANGED, this);
			SystemNotifier.subscribeToNotification(SystemNotificationIntf.SystemNotificationEventType.SWITCH_JUST_WENT_DOWN, this);
		}
		@Override
		public void receiveNotification(SystemNotificationIntf.SystemNotificationEventType event, Object msg) {
			if (event == SystemNotificationIntf.SystemNotificationEventType.CONFIGURATION_INFO_CHANGED) {
				logger.info("Received notification that config info just changed.  Forwarding notification ...");
				getConfig();
				logger.debug("Updated.");
			} else if (event == SystemNotificationIntf.SystemNotificationEventType.SWITCH_JUST_WENT_DOWN) {
				// Clear the multicast tunnel entry set whenever a switch goes down
				logger.info("Received notification that switch just went down, we need to clear the nxapiMcastTunnelEntrySet");
				// The multicast tunnel entry set is dropped entirely, not just the entries for the
				// switch that went down.
				SingletonService.getInstance().setSwitchToNxapiMcastTunnelEntrySet(null);
			}else {
				logger.error("Received Unexpected Event = " + event.toString());
			}
		}
		@Override
		public String getName() {
			return ("NXAPITlJsonService");
		}
	} 
	
	 private static String switch1StartTime;
	 private static String switch2StartTime;
	
	/**
	 * Matches switchInfo against the configured TL switches by host, ignoring case. Returns null
	 * when neither switch is configured or neither host matches.
	 */
	public static String getSwitchStartTimeString(TLSwitchInfo switchInfo) {
		String startTime = null;
		OverallConfiguration globalConfig = ConfigurationHandler.getCurrentConfiguration();

		if (globalConfig.getTLSwitch1() != null && globalConfig.getTLSwitch1().getHost().equalsIgnoreCase(switchInfo.getHost())) {
			startTime = switch1StartTime;
		} else if (globalConfig.getTLSwitch2() != null && globalConfig.getTLSwitch2().getHost().equalsIgnoreCase(switchInfo.getHost())){
			startTime = switch2StartTime;
		}
		return startTime;
	}
	
	
	public static void getConfig() {
		try {
			OverallConfiguration config = ConfigurationHandler.getCurrentConfiguration();
			// With no configuration, every flag keeps its current value.
			if (config == null) {
				logger.info("Configuration is empty; testing???");
			} else {
				// We need to configure the SchemaVersions and to do this
				// we need the system schema version, read first
				// before we can read the switches.
				boolean should_not_fail = SchemaVersions.setSystemSchemaVersion(config.getSystemInfo().getSchemaVersion());
				if (!should_not_fail) {
					// ... we should never end up here, not expected to see an
					// exception,
					// however we won't assume that is true but log it LOUDLY!
					logger.fatal("Failure in updateLcalDataFromSystemConfiguration!!!");
				}
				NUAGE_ENABLED = SchemaVersions.isNuageEnabled();
				SYSTEM_READY_DELAY_IN_MS = config.getIntFlagFromOtherInfoWithDefault(
						"StartUp_SystemReadyDelayInMs",
						DEFAULT_SYSTEM_READY_DELAY_IN_MS);
				
				HOST_REACHABILITY_N_CONTROLLER_VALUE = config.getStringFlagFromOtherInfoWithDefault(
						"NXAPI_HostReachNFlag",
						"bgp");
				HOST_REACHABILITY_V_CONTROLLER_VALUE = config.getStringFlagFromOtherInfoWithDefault(
						"NXAPI_HostReachVFlag",
						"controller");
				
				CHECK_PORT_VLAN_BATCHING  = config.getIntFlagFromOtherInfoWithDefault(
						"Port_Vlan_Batching_Config", DEFAULT_PORT_VLAN_BATCHING);
				CHECK_VNID_VLAN_BATCHING = config.getIntFlagFromOtherInfoWithDefault("Vnid_Vlan_Batching_Config", DEFAULT_VNID_VLAN_BATCHING);
				CHECK_REMOTE_MAC_BATCHING = config.getIntFlagFromOtherInfoWithDefault("Remote_Mac_Batching_Config", DEFAULT_REMOTE_MAC_BATCHING);
				
				if (logger.isInfoEnabled()) {
					logger.info("Configured flag StartUp_SystemReadyDelayInMs      = " + SYSTEM_READY_DELAY_IN_MS);
					logger.info("Configured flag NXAPI_HostReachNFlag              = " + HOST_REACHABILITY_N_CONTROLLER_VALUE);
					logger.info("Configured flag NXAPI_HostReachVFlag              = " + HOST_REACHABILITY_V_CONTROLLER_VALUE);
					logger.info("Configured flag Port_Vlan_Batching_Config         = " + CHECK_PORT_VLAN_BATCHING);
					logger.info("Configured flag Vnid_Vlan_Batching_Config         = " + CHECK_VNID_VLAN_BATCHING);
					logger.info("Configured flag Remote_Mac_Batching_config        = " + CHECK_REMOTE_MAC_BATCHING);
				}
			}
		} catch (Throwable e) {
			logger.error("Error configuring data",e);
		}
	}
	
	final String setIntfAssociation = "setIntfAssociation";
	final String deleteIntfAssociation = "deleteIntfAssociation";
	final String setIntfAssociations = "setIntfAssociations";
	final String deleteIntfAssociations = "deleteIntfAssociations";
    final String setIntfEntry = "setIntfEntry";
    final String setMacEntry = "setMacEntry";
    final String setMacEntries = "setMacEntries";
    final String setTunnelIntfEntry = "setTunnelIntfEntry";
    final String deleteTunnelIntfEntry = "deleteTunnelIntfEntry";
    final String createTunnel = "create";
    final String deleteTunnel = "delete";
    final String deleteMacEntry = "deleteMacEntry";
    final String deleteMacEntries = "deleteMacEntries";
    final String configNotReady = "configNotReady";
    final String configReady = "configReady";
    final String setBdEntry = "setBdEntry";
    final String deleteBdEntry = "deleteBdEntry";
    final String setBdAssociation = "setBdAssociation";
    final String deleteBdAssociation = "deleteBdAssociation";
    final String setBdImportRt = "setBdImportRt";
    final String setBdExportRt = "setBdExportRt";
    final String setBdReplicationMode = "setBdReplicationMode";
    final String setBdIpMulticastGroup = "setBdIpMulticastGroup";
    final String setLocaBfdTimer = "setLocaBfdTimer";
    final String setRemoteBfdEntry = "setRemoteBfdEntry";
    final String deleteRemoteBfdEntry = "deleteRemoteBfdEntry";
    final String setBdRemoteFloodlistEntry = "setBdRemoteFloodlistEntry";
	static {
		initialize();
	}
    static String intfNotif = "{\"subscriptionId\":[\"18374686591323996166\"],\"imdata\":[{\t\"aggregateIntfEntry\": {\n\t\t\"attributes\": {\n\t\t\t\"adminState\": \"up\",\n\t\t\t\"childAction\": \"\",\n\t\t\t\"dn\": \"sys/intfTable/intf-[po10]\",\n\t\t\t\"isControllerOwnedIntf\": \"yes\",\n\t\t\t\"modTs\": \"2016-01-28T19:51:09.342+00:00\",\n\t\t\t\"name\": \"po10\",\n\t\t\t\"operState\": \"down\",\n\t\t\t\"ownerControllersIdList\": \"1\",\n\t\t\t\"persistentOnReload\": \"false\",\n\t\t\t\"rn\": \"\",\n\t\t\t\"status\": \"created\",\n\t\t\t\"trunkVlans\": \"\",\n\t\t\t\"type\": \"port-channel\",\n\t\t\t\"uid\": \"0\"\n\t\t}\n\t}\n}] }";
    private static Object nxapiCallLock = new Object();
    private static Object nxapiNewCallLock = new Object();
	/**
	 * If creating either context fails, both may stay null and only a warning is logged.
	 */
	private static JAXBContext nxapiRpc_jc = null;
	private static JAXBContext nxapiRpcNew_jc = null;
	static {
		try {
			nxapiRpc_jc = JAXBContext.newInstance(NxApiRpcCall.class);
			nxapiRpcNew_jc = JAXBContext.newInstance(NxApiRpcCall.class);
		} catch (JAXBException e) {
			logger.warn("Except during static config",e);
		}
	}
	private static int waitKtr = 0;
	private static int coreGet_ktr = 0;
	
	public static void main(String[] args) throws IOException,JSONRPC2ParseException, JSONRPC2SessionException {
		
	}
	
	/**
	 * Reads only dynamic MAC entries from the switch. Returns null when the switch gives no
	 * response or anything throws.
	 */
	public String loadMacDetails(NXAPITLServiceImpl nxapiService, TLSwitchInfo switchInfo){
		String forWhom = " for " + switchInfo.getHost() + ":";

		String nxapiRpcCallResponse				= null;
		
		try {
	
		//Calling the function which is going to build the RPC parameters
		Map<String,Object> getMacEntryParams = new HashMap();
		getMacEntryParams.put("flag", "dynamic");
		String nxapiServiceResponse = null;
		nxapiServiceResponse        = nxapiService.getMacTable("getMacTable",getMacEntryParams,switchInfo);
			//This section parse the response from the RPC
					if (nxapiServiceResponse == null) {
						logger.info("NULL returned from getMacTable for Switch = " + switchInfo.getHost());
						return null;
					}
					logger.debug(switchInfo.getHost() + " getMacTable " + nxapiServiceResponse);
					// Wraps the raw reply in an "nxApiRpcCall" object so it parses as an
					// NxApiRpcCall. For example, {"imdata":...} becomes
					// {"nxApiRpcCall":{"imdata":...}}.
					nxapiServiceResponse = "{\"nxApiRpcCall\":" + nxapiServiceResponse + "}";
					nxapiRpcCallResponse = insertGetMacTableDataInSal(nxapiServiceResponse,switchInfo);
				} 
			catch (Exception e) {
			logger.error("No Mac's loaded" + forWhom + e.getMessage());
			nxapiRpcCallResponse = null;
			// Continue and get ready.
		}
		return nxapiRpcCallResponse;
	}
	
	
	
	/**
	 * Decides whether a local MAC missing from this switch may be deleted. For a non-vPC switch,
	 * or with vPC disabled, it always may. Otherwise it may only once both switches have reported
	 * the MAC gone.
	 */
	private boolean isThisMacForSwitch(TblUcastMacsLocal uCastMacLocal, TLSwitchInfo switchInfo){
		
		// need to check if it is learned from that switch itself.
		OverallConfiguration globalConfig = ConfigurationHandler.getCurrentConfiguration();
		List<SwitchInfo> switchList = globalConfig.getSwitchInfo();
		
		try{
			
			if(!StringUtils.hasText(switchInfo.getVpcRole()) || (VpcModeSupport.getVpcMode() == VpcModeSupport.VpcModeType.VPC_IS_DISABLED) ){
				// it is non vpc switch
				logger.debug("  It is non vpc switch , we can delete ");
				return true;
			}
			
			Iterator iterator = switchList.iterator();
			// This is an if, not a loop, so only the first configured switch is compared. If its
			// host differs from switchInfo, vpc port 2 is zeroed, otherwise port 1. The zeroing
			// changes uCastMacLocal before isNotifFromBothSwitches reads it.
			if(iterator.hasNext()){
				
				SwitchInfo sInfo = (SwitchInfo)iterator.next();
				if (!sInfo.getHost().equalsIgnoreCase(switchInfo.getHost())) {
					uCastMacLocal.setVpcPort2("0");
				} else {
					uCastMacLocal.setVpcPort1("0");
				}
			}	
			if(NxapiConfigServices.isNotifFromBothSwitches(uCastMacLocal, switchInfo)){
				logger.debug(" We can delete vpc port, since notification came from both the switches ");
				return true;
			}
			logger.debug(" Do not delete, it is vpc port, notification came from one switch ");
			return false;
			
		}catch(Exception e){ 
			logger.error("error happened");
			return false;
		}
	}



	/**
	 * After a websocket reconnect, compares the switch's dynamic MAC table with the local MACs in
	 * the DB. DB entries the switch no longer has are removed, and switch entries the DB lacks are
	 * inserted. Returns a summary such as "deletedMac count = 2, insertedMac count = 3". Returns
	 * null on any early exit or exception.
	 */
	public String insertDeleteMacForWebSocketDownUp(TLSwitchInfo switchInfo) {
		
		// Stored in the shared static field on every call. The insert step below goes through this
		// field.
		controllerService = SDNControllerJsonRpcService.getInstance();
		
		String forWhom = " for " + switchInfo.getHost() + ":";
		
		List<Result> resultList = null; 
		List<TblUcastMacsLocal>  umacLocalDeleteList = null;
		String                nxapiRpcCallResponse = "success";
		HashMap<AggregateMacEntry, String> insertAggregateMacEntryMap  = null;
		String                retval = null;
		try {
			//Calling the function which is going to build the RPC parameters
			Map<String,Object> getMacEntryParams = new HashMap();
			getMacEntryParams.put("flag", "dynamic");
			String nxapigetMacDetails = null;
			NXAPITLServiceImpl nxapiService = new NXAPITLServiceImpl();
			nxapigetMacDetails        = nxapiService.getMacTable("getMacTable",getMacEntryParams,switchInfo);
			
			logger.trace("insertDeleteMacForWebSocketDownUp: getMacTable " + nxapigetMacDetails);
			// Unlike loadMacDetails, a null reply is not returned early here. The wrapped text
			// then reaches getMethodCall, and a null parse result ends the method.
			nxapigetMacDetails="{\"nxApiRpcCall\":" + nxapigetMacDetails + "}"; 
			
			NxApiRpcCall nxapiRpcCall = getMethodCall(nxapigetMacDetails);
			if (nxapiRpcCall == null) {
				logger.debug("insertDeleteMacForWebSocketDownUp: No macs loaded due to Json marshalling error");
				return null;
			}
			Imdata imdata =  nxapiRpcCall.getImdata();
			if ( imdata == null) {
				logger.debug("insertDeleteMacForWebSocketDownUp: No macs loaded because imdata was null");
				return null;
			}
			
			AggregateMacTable aggregateMacTable = imdata.getAggregateMacTable();
			 
			if ( aggregateMacTable == null) {
				logger.debug("insertDeleteMacForWebSocketDownUp: No macs loaded because aggregateMacTable was null");
				return null;
			}
			
			StringBuffer buf = null;
		
			HashMap<AggregateMacEntry,String> aggregateMacEntryMap = getLocalMacEntryMap(aggregateMacTable);
			// A switch reporting no local MACs returns here, before the delete pass. DB entries
			// are therefore never removed because the switch table is empty.
			if (aggregateMacEntryMap == null || aggregateMacEntryMap.size() <= 0) {
				logger.debug("@@@WebSocket downUpEvent:insertDeleteMacForWebSocketDownUp: Reurn from here no macs: " + aggregateMacEntryMap);
				return null;
			}
			
			logger.debug("@@@WebSocket downUpEvent:insertDeleteMacForWebSocketDownUp: it has MAC to compare : aggregateMacEntryMap " + aggregateMacEntryMap);
			
			List<TblUcastMacsLocal> umacLocalList = UcastMacsLocalService.getAllUcastMacLocal();
			
		    if (umacLocalList != null && umacLocalList.size() > 0) {
		    	
		    	if (aggregateMacEntryMap != null) {
					for (TblUcastMacsLocal uCastMacLocal  : umacLocalList) {
					
					    buf = new StringBuffer();
					    buf.append(uCastMacLocal.getMac()).append("_vlan-").append(uCastMacLocal.getMacVlan());
					    
						// Keys have the form "<mac>_vlan-<vlan>" and must match the values built
						// by getLocalMacEntryMap. This check is case-sensitive, while the insert
						// pass below compares ignoring case.
						if (!aggregateMacEntryMap.containsValue(buf.toString())){
							
							// vpc ports are learned from both the switches, so a mac
							// on a vpc port is not deleted when only one switch lost it
							if(!isThisMacForSwitch(uCastMacLocal,switchInfo)){
								continue;
							}

							if (umacLocalDeleteList == null) {
								umacLocalDeleteList = new ArrayList();
							}
							umacLocalDeleteList.add(uCastMacLocal);
							logger.debug("@@WebSocket Down/Up event: Switch lost this mac during websocket down, Deleting from DB " + uCastMacLocal.getMac() + " with vlan:" + uCastMacLocal.getMacVlan());
							
						}
					}
		    	}
		    }
			// The insert pass runs only when the switch reports more entries than the DB holds. If
			// the counts are equal but the sets differ, MACs that exist only on the switch are not
			// inserted in this call.
			if (aggregateMacEntryMap != null && umacLocalList != null && aggregateMacEntryMap.size() > umacLocalList.size()) {
				logger.debug("@@WewebSoket Down/Upevent: Switch has extra MAC then DB,  MAC create Notification happened during WebSocket down");
				Iterator<Map.Entry<AggregateMacEntry,String>> itr = aggregateMacEntryMap.entrySet().iterator();
				Map.Entry<AggregateMacEntry,String> entry = null;
				
				String               macDashVlan       = null;
				AggregateMacEntry    macEntry          = null;
				boolean found = false;
				while (itr.hasNext()) {
					
					entry = (Map.Entry<AggregateMacEntry, String>) itr.next();
					macDashVlan = entry.getValue();
					macEntry    = (AggregateMacEntry) entry.getKey();
					found = false;
					for (TblUcastMacsLocal uCastMacLocal  : umacLocalList) {
						// found is cleared for each DB row and the loop stops at the first match,
						// so found is true only if some row matched this switch entry.
						found = false;
						
						buf = new StringBuffer();
						buf.append(uCastMacLocal.getMac()).append("_").append("vlan-").append(uCastMacLocal.getMacVlan());
						if (macDashVlan != null && macDashVlan.equalsIgnoreCase(buf.toString())) {
							found = true;
							break;
						}
					}
					if (!found) {
						if (insertAggregateMacEntryMap == null) {
							insertAggregateMacEntryMap = new HashMap<AggregateMacEntry, String>();
						}
						insertAggregateMacEntryMap.put(macEntry, macDashVlan);
						logger.debug("@WebSocket Down/Up event: Switch learned this mac during websocket down, Insertin from DB " + macEntry.getAttributes().getMac() + " with vlan:" + macDashVlan);
					}
				}
				
			}
		    if(umacLocalDeleteList != null && umacLocalDeleteList.size()>0){
		    	logger.debug("@@WebSocketDownUp event: These are local MAC got deleted from Switch, " +
		    			   "Deleting from DB total Mac count = : " + umacLocalDeleteList.size());
		    	// The delete list is turned back into the same entry-map shape used for inserts
		    	// before it is sent to the controller.
		    	HashMap<AggregateMacEntry, String> aggrMacEntryMap = convertToAggregateMacEntry(umacLocalDeleteList);
			    nxapiRpcCallResponse = SDNControllerJsonRpcService.getInstance().getControllerJsonRpc(null, null, aggrMacEntryMap, switchInfo, true,null,null);
			    retval = "deletedMac count = " + umacLocalDeleteList.size();
			    // The controller reply is discarded. Callers only see the counts in retval.
			    nxapiRpcCallResponse = "success";
			    
		    }else{
		    	retval = "deletedMac count = 0";
		    }
		  
		    if(insertAggregateMacEntryMap != null && insertAggregateMacEntryMap.size() > 0){
		    	logger.debug("insertDeleteMacForWebSocketDownUp: Switch has more mac then DB" + insertAggregateMacEntryMap);
		    	controllerService.getControllerJsonRpc(null, null, insertAggregateMacEntryMap, switchInfo, true,null,null);
			    retval = retval + ", insertedMac count = " + insertAggregateMacEntryMap.size();
			    
			    // check the dup local mac entry...
			    HashMap<String, TblUcastMacsLocal> ucastMacLocalMapFromDB = UcastMacsLocalService.getAllLocalMacVlanMap();
			    VPCTLService.checkDuplicateLocalMacFromDBAndMemory(ucastMacLocalMapFromDB);
		    }else{
		    	retval = retval + ", insertedMac count = 0 ";
		    }
			logger.debug("insertDeleteMacForWebSocketDownUp Results: " + retval);
			
		} 
	catch (Exception e) {
		logger.error("No Mac's loaded " + forWhom,e);
		retval = null;
	}
	
	return retval;
}
}
