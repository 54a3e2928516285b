/*
 * Keeps the local database and the SDN controller service in step with switches reached over the
 * NX-API translation layer, and pushes pending configuration back to those switches. On the read
 * side, table replies and notifications arrive as JSON, are wrapped under an "nxApiRpcCall" key,
 * unmarshalled by getMethodCall, and turned into entry-to-name maps handed to
 * SDNControllerJsonRpcService.getControllerJsonRpc. On the write side, the rmi_* methods take work
 * lists from SingletonService, build parameter maps, dedupe them by string keys and send them
 * through callBatchApi, directly or through batching helpers sized by configuration. Static state
 * (flags, batch sizes, switch start times, JAXB contexts) is filled by getConfig at class load and
 * refreshed on configuration-change notifications. Readiness polling runs as a background task
 * limited to one per host.
 */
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
import com.nexus.andromeda.config.SwitchVpcPort;
import com.nexus.andromeda.hardware_vtep.model.ReplicationType;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalPort;
import com.nexus.andromeda.hardware_vtep.model.TblTunnel;
import com.nexus.andromeda.hardware_vtep.model.TblVlanBindings;
import com.nexus.andromeda.hardware_vtep.model.TblVpcPhysicalPort;
import com.nexus.andromeda.hardware_vtep.util.HibernateUtil;
import com.nexus.andromeda.jsonrpc.model.JsonRpcResponse;
import com.nexus.andromeda.jsonrpc.model.NxapiTLObject;
import com.nexus.andromeda.management.AndromedaControl;
import com.nexus.andromeda.management.SystemMetricReporter;
import com.nexus.andromeda.ovsdb.jsonrpc.util.JpModeSupport;
import com.nexus.andromeda.ovsdb.jsonrpc.util.SwitchVpcStatus;
import com.nexus.andromeda.serviceAbstractLayer.PhysicalPortService;
import com.nexus.andromeda.serviceAbstractLayer.VlanBindingsService;
import com.nexus.andromeda.serviceAbstractLayer.utils.AndromedaServicesUtil;
import com.nexus.andromeda.systemmetric.ThreadCreationMetric;
import com.nexus.andromeda.systemmetric.TrackableCallable;
import com.nexus.andromeda.tl.model.AggregateControllerEntry;
import com.nexus.andromeda.tl.model.AggregateControllerTable;
import com.nexus.andromeda.tl.model.AggregateDynamicMac;
import com.nexus.andromeda.tl.model.AggregateIntfEntry;
import com.nexus.andromeda.tl.model.AggregateIntfTable;
import com.nexus.andromeda.tl.model.AggregateLocalBfd;
import com.nexus.andromeda.tl.model.AggregateRemoteBfd;
import com.nexus.andromeda.tl.model.AggregateSystemTable;
import com.nexus.andromeda.tl.model.AggregateTunnelIntfEntry;
import com.nexus.andromeda.tl.model.AggregateTunnelIntfTable;
import com.nexus.andromeda.tl.model.AggregateVlanMemberEntry;
import com.nexus.andromeda.tl.model.AggregateVlanMemberTable;
import com.nexus.andromeda.tl.model.AggregateVpcDomEntry;
import com.nexus.andromeda.tl.model.AggregateVpcDomTable;
import com.nexus.andromeda.tl.model.AggregateVpcEntry;
import com.nexus.andromeda.tl.model.AggregateVpcTable;
import com.nexus.andromeda.tl.model.AggregateVxlanInterfaceEntry;
import com.nexus.andromeda.tl.model.AggregateVxlanTable;
import com.nexus.andromeda.tl.model.Attributes;
import com.nexus.andromeda.tl.model.Children;
import com.nexus.andromeda.tl.model.NxAPIRpcCallNew;
import com.nexus.andromeda.utils.CommonExecutorService;
import java.time.LocalDateTime;
import java.util.LinkedList;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLStreamReader;
import org.apache.log4j.NDC;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;
import org.codehaus.jettison.mapped.Configuration;
import org.codehaus.jettison.mapped.MappedNamespaceConvention;
import org.codehaus.jettison.mapped.MappedXMLStreamReader;
import org.hibernate.HibernateException;

/**
 * Instances carry no per-switch state, only the method-name string fields, so callers create them
 * freely; clone_core_getConfigReadyValue makes a fresh one for every readiness check. Everything
 * shared lives in static fields and in SingletonService.
 */
public class NXAPITLJsonService 
{
	private static final Logger logger = Logger.getLogger(NXAPITLJsonService.class);
	/**
	 * Refreshed from SchemaVersions.isNuageEnabled() by getConfig and again at the start of each
	 * rmi_setTunnelIntEntry pass. When true, BD property calls are skipped and the *_Nuage
	 * association paths run instead.
	 */
	private static boolean NUAGE_ENABLED = false;
	/**
	 * Route-target and RD strings are classified with contains(): text holding "target:" is
	 * rewritten by processRdString or processImportExportString, and text holding "unknown:" maps
	 * to the *_UNKNOWN fallbacks.
	 */
	private static String TARGET = "target:";
	private static String UNKNOWN = "unknown:";
	private static String ROUTE_TARGET = "route-target:";
	
	/**
	 * Sent when an RD or route target cannot be derived. Examples are a VRF whose RD lacks
	 * "target:", or a parsed AS value of zero or below.
	 */
	private static String RD_UNKNOWN             = "rd:unknown:0:0";
	private static String ROUTE_TARGET_UNKNOWN   = "route-target:unknown:0:0";
	/**
	 * Fallbacks used by getIpFromIpMaskString and getMaskFromIpMaskString when the binding has no
	 * usable "/" part. The mask defaults to 32, a host route.
	 */
	private static String IP_BINDING_UNKNOWN	 = "0.0.0.0";
	private static String MASK_BINDING_UNKNOWN	 = "32";
	
	/**
	 * The replacement prefix is chosen by the middle number of the RD or route target. Values from
	 * 1 to SMALL_INT get the as2-nn2 form and larger ones get the as4-nn4 form.
	 */
	private static String SMALL_CONST = "as2-nn2:";
	private static String BIG_CONST   = "as4-nn4:";
	private static String RD          = "rd:";
	/**
	 * INGRESS_REPLICATION is the value compared against ReplicationType.getValue(); it is sent to
	 * the switch as IngressReplication. ReplicationServer is the fixed mode used for BD properties
	 * when NUAGE_ENABLED is false.
	 */
	private static String INGRESS_REPLICATION = "ingress_replication";
	private static String IngressReplication = "ingressReplication";
	private static String ReplicationServer = "replicationServer";
	/**
	 * Address and mask given to every L3-VNI SVI in rmi_setVrfandSvi in place of the parsed
	 * binding.
	 */
	private static String IP_FORWARD          = "0.0.0.0";
	private static String MASK_FORWARD		  = "0";
	/**
	 * Largest value that still takes the two-byte (as2-nn2) prefix.
	 */
	private static int    SMALL_INT           = 65535;
	/**
	 * Non-null once initialize has run. It holds the subscriber that keeps configuration values
	 * current.
	 */
	private static NXAPI_Notifiee    eventCatcher = null;
	private static final int DEFAULT_SYSTEM_READY_DELAY_IN_MS          = 10*1000; // 10 seconds
	/**
	 * Read from the StartUp_SystemReadyDelayInMs flag, with a default of 10 000 ms.
	 */
	private static int         SYSTEM_READY_DELAY_IN_MS				   = DEFAULT_SYSTEM_READY_DELAY_IN_MS;
	/**
	 * Expected hostReachability values for the two schema kinds.
	 * calculateHostReachabilityGoodValue returns the N value when SchemaVersions.isNuageEnabled()
	 * is true and the V value otherwise. Both are overridable with the NXAPI_HostReachNFlag and
	 * NXAPI_HostReachVFlag flags.
	 */
	private static String HOST_REACHABILITY_N_CONTROLLER_VALUE = "bgp";
	private static String HOST_REACHABILITY_V_CONTROLLER_VALUE = "controller";
	private static final int DEFAULT_PORT_VLAN_BATCHING = 100;
	/**
	 * Maximum entries per port/VLAN call in sendPortVlanBatchingToSwitch. It must be at least 1,
	 * because the slicing loop advances by min(remaining, this value).
	 */
	private static int CHECK_PORT_VLAN_BATCHING = DEFAULT_PORT_VLAN_BATCHING;
	private static final int DEFAULT_VNID_VLAN_BATCHING = 100;
	/**
	 * Maximum entries per VNID/VLAN call in sendVnidVlanBatchingToSwitch, under the same
	 * positive-size rule.
	 */
	private static int CHECK_VNID_VLAN_BATCHING = DEFAULT_VNID_VLAN_BATCHING;
	/**
	 * Cleared when a controller-entry notification arrives and set by loadVlanBitSet.
	 * getControllerJsonRpcInSal calls loadVlanBitSet only if the flag is still false after its
	 * readiness check, so VLANs are not loaded again when another path already handled them.
	 */
	private static boolean VLANS_HANDLED_FLAG = false;
	private static final int DEFAULT_REMOTE_MAC_BATCHING = 1000;
	/**
	 * Maximum MAC entries per call in sendRemoteMacBatchingToSwitch; it must be positive like the
	 * other batch sizes.
	 */
	private static int CHECK_REMOTE_MAC_BATCHING = DEFAULT_REMOTE_MAC_BATCHING;
	/**
	 * Cached reference to the controller service singleton. Several methods reassign it before
	 * use, so its value depends on whichever one ran last.
	 */
	static SDNControllerJsonRpcService controllerService = null;
	/**
	 * Called from the static block below, so loading the class subscribes to notifications and
	 * reads configuration once. Later calls find eventCatcher set and do nothing.
	 */
	public static void initialize() {  
		if (eventCatcher == null) {
			eventCatcher  = new NXAPI_Notifiee();
			// Read configuration values now...
			getConfig();
		}
	}
	
	/**
	 * Subscriber created once by initialize. Its constructor registers for configuration changes
	 * and switch-down events, so every later event of those types reaches receiveNotification.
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
				// Re-reading every flag keeps batch sizes, delays and host-reachability values in
				// line with the new configuration without a restart.
				getConfig();
				logger.debug("Updated.");
			} else if (event == SystemNotificationIntf.SystemNotificationEventType.SWITCH_JUST_WENT_DOWN) {
				// Clear the multicast tunnel entry set whenever a switch goes down
				logger.info("Received notification that switch just went down, we need to clear the nxapiMcastTunnelEntrySet");
				// A switch-down event drops the cached multicast tunnel entries in
				// SingletonService, so they are rebuilt from scratch when the switch is back.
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
	
	 /**
	  * Start times read from each switch's system table by
	  * getConfigReadyHostReachFromNxapiSystemTableResponse. Only the two configured switches,
	  * TLSwitch1 and TLSwitch2, have a slot.
	  */
	 private static String switch1StartTime;
	 private static String switch2StartTime;
	
	/**
	 * Matches the host case-insensitively against TLSwitch1 first, then TLSwitch2. The result is
	 * null when neither matches or when no system table has been read yet for that switch.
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
	
	
	/**
	 * Reads all tunables from the current configuration. Any Throwable is logged and leaves the
	 * earlier values in place. A null configuration also leaves them untouched and only logs.
	 */
	public static void getConfig() {
		try {
			OverallConfiguration config = ConfigurationHandler.getCurrentConfiguration();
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
				// Each flag falls back to its DEFAULT_* value when absent from the configuration's
				// other-info section.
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
    /**
     * JSON text in the shape accepted by getTranslationLayerNotification: an imdata array holding
     * a single aggregateIntfEntry with its attributes.
     */
    static String intfNotif = "{\"subscriptionId\":[\"18374686591323996166\"],\"imdata\":[{\t\"aggregateIntfEntry\": {\n\t\t\"attributes\": {\n\t\t\t\"adminState\": \"up\",\n\t\t\t\"childAction\": \"\",\n\t\t\t\"dn\": \"sys/intfTable/intf-[po10]\",\n\t\t\t\"isControllerOwnedIntf\": \"yes\",\n\t\t\t\"modTs\": \"2016-01-28T19:51:09.342+00:00\",\n\t\t\t\"name\": \"po10\",\n\t\t\t\"operState\": \"down\",\n\t\t\t\"ownerControllersIdList\": \"1\",\n\t\t\t\"persistentOnReload\": \"false\",\n\t\t\t\"rn\": \"\",\n\t\t\t\"status\": \"created\",\n\t\t\t\"trunkVlans\": \"\",\n\t\t\t\"type\": \"port-channel\",\n\t\t\t\"uid\": \"0\"\n\t\t}\n\t}\n}] }";
    /**
     * Each lock serialises the first unmarshalling pass of one getMethodCall overload.
     */
    private static Object nxapiCallLock = new Object();
    private static Object nxapiNewCallLock = new Object();
	/**
	 * Built once here for NxApiRpcCall. If creation fails both stay null, and getMethodCall then
	 * catches the resulting exception and returns null. nxapiRpcNew_jc is replaced with a context
	 * for NxAPIRpcCallNew on every call of the two-argument getMethodCall.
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
	/**
	 * Counters that only number the log prefixes of the readiness polling methods.
	 */
	private static int waitKtr = 0;
	private static int coreGet_ktr = 0;
	
	public static void main(String[] args) throws IOException,JSONRPC2ParseException, JSONRPC2SessionException {
		
	}
	
	/**
	 * Fetches the switch's dynamic MAC table and forwards it to the controller through
	 * insertGetMacTableDataInSal. The result is null when the switch returns nothing or any step
	 * throws; otherwise it is the controller's response, or "" when the table had no entries.
	 */
	public String loadMacDetails(NXAPITLServiceImpl nxapiService, TLSwitchInfo switchInfo){
		String forWhom = " for " + switchInfo.getHost() + ":";

		String nxapiRpcCallResponse				= null;
		
		try {
	
		//Calling the function which is going to build the RPC parameters
		Map<String,Object> getMacEntryParams = new HashMap();
		// The "flag" parameter asks getMacTable for dynamic (learned) entries only.
		getMacEntryParams.put("flag", "dynamic");
		String nxapiServiceResponse = null;
		nxapiServiceResponse        = nxapiService.getMacTable("getMacTable",getMacEntryParams,switchInfo);
			//This section parse the response from the RPC
					if (nxapiServiceResponse == null) {
						logger.info("NULL returned from getMacTable for Switch = " + switchInfo.getHost());
						return null;
					}
					logger.debug(switchInfo.getHost() + " getMacTable " + nxapiServiceResponse);
					// getMethodCall unmarshals into the NxApiRpcCall root, so the raw reply must
					// sit under the "nxApiRpcCall" key for the JSON-to-XML mapping to find the
					// root element.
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
	 * Decides whether a DB MAC row missing from this switch may be deleted. Outside vPC (no role,
	 * or vPC disabled) the answer is always yes. Otherwise the row's port slot for this switch is
	 * zeroed in place: slot 1 when the first configured switch is this host, slot 2 otherwise.
	 * Deletion is then allowed only if NxapiConfigServices reports that both switches have dropped
	 * it. Any exception gives false, which keeps the row.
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
			
			// Only the first entry of the configured switch list is examined, because this is an
			// if and not a loop.
			Iterator iterator = switchList.iterator();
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
	 * Resynchronises local MACs after this switch's websocket comes back. Rows in the DB that the
	 * switch no longer reports are deleted, subject to isThisMacForSwitch. Switch entries absent
	 * from the DB are inserted. Example: DB holds A and B, switch reports A and C; B is deleted, C
	 * is inserted, giving "deletedMac count = 1, insertedMac count = 1". Returns null on empty or
	 * unparsable replies or on error.
	 */
	public String insertDeleteMacForWebSocketDownUp(TLSwitchInfo switchInfo) {
		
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
			// A new service instance is created for each call; no connection state is shared with
			// earlier requests.
			nxapigetMacDetails        = nxapiService.getMacTable("getMacTable",getMacEntryParams,switchInfo);
			
			logger.trace("insertDeleteMacForWebSocketDownUp: getMacTable " + nxapigetMacDetails);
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
		
			// Values are mac + "_" + the entry's VLAN attribute. The DB side below builds the same
			// shape, mac + "_vlan-" + macVlan, so the two can be compared as plain strings.
			HashMap<AggregateMacEntry,String> aggregateMacEntryMap = getLocalMacEntryMap(aggregateMacTable);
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
					    
						// containsValue is case-sensitive here, while the insert pass below uses
						// equalsIgnoreCase. A MAC whose case differs between switch and DB can
						// therefore be queued for deletion without being queued for insertion.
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
			// The insert pass checks every switch entry against the DB rows, so MACs that exist
			// only on the switch are inserted even when the DB holds as many entries or more.
			if (aggregateMacEntryMap != null && umacLocalList != null) {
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
					// Linear scan of all DB rows for each switch entry; the cost grows with switch
					// entries times DB rows.
					for (TblUcastMacsLocal uCastMacLocal  : umacLocalList) {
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
		    	// Deleted rows are turned into synthetic entries with status "deleted" so the
		    	// controller treats them like delete notifications (isNotif true).
		    	HashMap<AggregateMacEntry, String> aggrMacEntryMap = convertToAggregateMacEntry(umacLocalDeleteList);
			    nxapiRpcCallResponse = SDNControllerJsonRpcService.getInstance().getControllerJsonRpc(null, null, aggrMacEntryMap, switchInfo, true,null,null);
			    retval = "deletedMac count = " + umacLocalDeleteList.size();
			    // Overwritten with "success" whatever the controller returned; only the counts end
			    // up in retval.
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


    /**
     * Builds one delete-status entry per DB row, with dn
     * "sys/macTable/dynamic/mac-<mac>-vlan-[vlan-<macVlan>]". Example: mac aa:bb:cc:dd:ee:ff on
     * VLAN 10 gives "sys/macTable/dynamic/mac-aa:bb:cc:dd:ee:ff-vlan-[vlan-10]". The map value is
     * the bare MAC. An exception part-way through keeps only the entries converted so far.
     */
    public static HashMap<AggregateMacEntry, String> convertToAggregateMacEntry(
            List<TblUcastMacsLocal> umacLocalDeleteList) {

        HashMap<AggregateMacEntry, String> aggrMacEntryMap = new HashMap<AggregateMacEntry, String>();
        try {
            for (TblUcastMacsLocal macObj : umacLocalDeleteList) {

                AggregateMacEntry macEntry = new AggregateMacEntry();
                Attributes atr = new Attributes();
                atr.setStatus("deleted");
                String dn = "sys/macTable/dynamic/mac-" + macObj.getMac()
                        + "-vlan-[vlan-" + macObj.getMacVlan() + "]";
                atr.setDn(dn);
                atr.setMac(macObj.getMac());
                macEntry.setAttributes(atr);
                aggrMacEntryMap.put(macEntry, macObj.getMac());
            }
        } catch (Exception e) {
            logger.error(
                    "@@WebSockent down/up evnt, Error in convertToAggregateMacEntry",
                    e);
        }
        return aggrMacEntryMap;
    }

    /**
     * Same conversion for ports: each row becomes a delete-status entry with dn
     * "sys/intfTable/intf-[<name>]", matching the dn shape of interface notifications. The value
     * is the port name, e.g. po10 gives "sys/intfTable/intf-[po10]".
     */
    public static HashMap<AggregateIntfEntry, String> convertToAggregateIntfEntry(
            List<TblPhysicalPort> physicalPortDeleteList) {

        HashMap<AggregateIntfEntry, String> aggrIntfEntryMap = new HashMap<AggregateIntfEntry, String>();
        try {
            for (TblPhysicalPort intfObj : physicalPortDeleteList) {

                AggregateIntfEntry intfEntry = new AggregateIntfEntry();
                Attributes atr = new Attributes();
                atr.setStatus("deleted");
                String dn = "sys/intfTable/intf-[" + intfObj.getName() + "]";
                atr.setDn(dn);
                atr.setName(intfObj.getName());
                intfEntry.setAttributes(atr);
                aggrIntfEntryMap.put(intfEntry, intfObj.getName());
            }
        } catch (Exception e) {
            logger.error(
                    "@@WebSockent down/up evnt, Error in convertToAggregateIntfEntry",
                    e);
        }
        return aggrIntfEntryMap;
    }

    /**
     * Resynchronises ports after a websocket reconnect, comparing the switch's interface table
     * with the DB by port name. DB ports gone from the switch are deleted and switch ports missing
     * from the DB are inserted, deletes first. Returns a status string: "StartingPoint" when the
     * reply cannot be parsed, " no data " when the switch lists no ports, the success text after
     * sending, or "no data found" on an exception.
     */
    public String insertDeleteIntfForWebSocketDownUp(TLSwitchInfo switchInfo) {

        String forWhom = " for " + switchInfo.getHost() + ":";
        // Delete objects or ids from configTable
        List<TblPhysicalPort> physicalPortDeleteList = new ArrayList<TblPhysicalPort>();
        // Insert ports back in configTable
        HashMap<AggregateIntfEntry, String> insertAggregateIntfEntryMap = new HashMap<AggregateIntfEntry, String>();
        String nxapiRpcCallResponse = "StartingPoint";
        List<Result> resultList = null;
        try {

            List<Object> getIntfTableParams = new LinkedList<Object>();
            NXAPITLServiceImpl nxapiService = new NXAPITLServiceImpl();
            String getIntfTableResponse = nxapiService.getIntfTable(
                    "getIntfTable", getIntfTableParams, switchInfo);
            getIntfTableResponse = "{\"nxApiRpcCall\":" + getIntfTableResponse
                    + "}";
            NxApiRpcCall nxapiRpcCall = NXAPITLJsonService
                    .getMethodCall(getIntfTableResponse);
            if (nxapiRpcCall == null) {
                logger.debug("@@websocket down/up event:doDBCompareAndInsertDeleteIntfDetails aborting due to Json marshalling error");
                return nxapiRpcCallResponse;
            }

            // Names in this map are already adjusted for vPC: orphan ports carry "_<serial>" and
            // shared ports carry their mapped name. They therefore match the DB names directly. A
            // null map means an interface entry lacked attributes.
            HashMap<AggregateIntfEntry, String> aggregateIntfEntryMap = sendIntfDatatoDerby(nxapiRpcCall, switchInfo);
            if (aggregateIntfEntryMap == null || aggregateIntfEntryMap.size() <= 0) {
                // Nothing to compare if the nxapiRpcCall did not give any Map,
                // so just return.
                logger.debug("@WebSocket downUp event: Returning from here aggregateIntfEntryMap "
                        + aggregateIntfEntryMap);
                nxapiRpcCallResponse = " no data ";
                return nxapiRpcCallResponse;
            }
            logger.debug("@WebSocket downUp event: aggregateIntfEntryMap " + aggregateIntfEntryMap);
            // Reversed to name-to-entry so DB names can be looked up. If two entries share a name,
            // the later one wins.
            HashMap<String, AggregateIntfEntry> aggregateIntfEntryReverseMap = new HashMap<String, AggregateIntfEntry>();
            for (Map.Entry<AggregateIntfEntry, String> entry : aggregateIntfEntryMap
                    .entrySet()) {
                String intfName = entry.getValue();
                aggregateIntfEntryReverseMap.put(entry.getValue(),
                        entry.getKey());
            }
            Map<String, TblPhysicalPort> physicalPortMapFromDB = PhysicalPortService
                    .getPhysicalPorthMapByName();
            // delete Port from configTable (andro) if it is removed from switch
            if (physicalPortMapFromDB != null
                    && physicalPortMapFromDB.size() > 0
                    && aggregateIntfEntryMap != null) {
                for (Map.Entry<String, TblPhysicalPort> dbPortEntry : physicalPortMapFromDB
                        .entrySet()) {
                    String dbPortName = dbPortEntry.getKey();

                    if (!aggregateIntfEntryReverseMap.containsKey(dbPortName)) {

                        // port is in our db but no longer on this switch
                        // Without vPC the port keeps its plain name, as on the notification path.
                        if (dbPortName.contains(switchInfo.getSerialNum()) || VpcModeSupport.getVpcMode() == VpcModeSupport.VpcModeType.VPC_IS_DISABLED) {
                            logger.debug("@@websocket down/up event: port got deleted during wesocket down, Andro will delete same port:"
                                    + dbPortEntry.getValue());
                            physicalPortDeleteList.add(dbPortEntry.getValue());
                        } else {
                            if (VpcModeSupport.getVpcMode() != VpcModeSupport.VpcModeType.VPC_IS_DISABLED) {
                                // do we have mapping
                                TblPhysicalPort portObj = dbPortEntry.getValue();
                                Set<TblVpcPhysicalPort> vpcMappedPort = portObj.getTblVpcPhysicalPortSet();
                                if (vpcMappedPort != null && vpcMappedPort.size() > 0) {
                                    physicalPortDeleteList.add(dbPortEntry.getValue());
                                    logger.debug("@@websocket down/up event: port got deleted during wesocket down, Andro will delete same port:"
                                            + dbPortEntry.getValue());
                                }
                            }
                        }
                    }
                }
            }
            // insert Port back to configTable if it is added when switch was
            // down

            if (aggregateIntfEntryMap != null
                    && aggregateIntfEntryMap.size() > 0) {
                for (Map.Entry<String, AggregateIntfEntry> portEntry : aggregateIntfEntryReverseMap
                        .entrySet()) {
                    String portName = portEntry.getKey();
                    // A port is inserted when the DB lacks its name. If the DB map itself is null,
                    // every switch port is inserted.
                    if (physicalPortMapFromDB != null
                            && !physicalPortMapFromDB.containsKey(portName)) {
                        logger.debug("@@websocket down/up event: port got configured during wesocket down, Andro will insert same port:"
                                + portName);
                        insertAggregateIntfEntryMap.put(portEntry.getValue(),
                                portName);
                    } else {
                        if (physicalPortMapFromDB == null) {
                            logger.debug("@@websocket down/up event: port got configured during wesocket down, Andro will insert same port:"
                                    + portName);
                            insertAggregateIntfEntryMap.put(
                                    portEntry.getValue(), portName);
                        }
                    }
                }
            }

            // send deletes
            if (physicalPortDeleteList != null
                    && physicalPortDeleteList.size() > 0) {
                logger.debug(" @@@WebSocketDown/Up event: deleting Ports Since switch lost port when wensocket was down count== "
                        + physicalPortDeleteList.size());
                HashMap<AggregateIntfEntry, String> deleteAggregateIntfEntryMap = convertToAggregateIntfEntry(physicalPortDeleteList);
                // Deletes are sent before inserts, so a port removed and re-created under the same
                // name ends up present.
                nxapiRpcCallResponse = SDNControllerJsonRpcService
                        .getInstance().getControllerJsonRpc(null, null, null,
                                switchInfo, true, null, deleteAggregateIntfEntryMap);
            }
            if (insertAggregateIntfEntryMap != null
                    && insertAggregateIntfEntryMap.size() > 0) {
                logger.debug(" @@@WebSocketDown/Up event: totalport got configured in switch, Andro will all ports count= "
                        + insertAggregateIntfEntryMap.size());
                nxapiRpcCallResponse = SDNControllerJsonRpcService
                        .getInstance().getControllerJsonRpc(null, null, null,
                                switchInfo, true, null, insertAggregateIntfEntryMap);
            }
            nxapiRpcCallResponse = "DB sync for Intf table is successfull for WEb Socket Down and UP event";
        } catch (Exception e) {
            logger.error("No Intf loaded " + forWhom, e);
            nxapiRpcCallResponse = "no data found";
        }
        return nxapiRpcCallResponse;
    }

    /**
     * Delegates the physical-switch and tunnel data load to NxapiConfigServices and wraps the
     * result list in a JsonRpcResponse to produce the insert response text. Returns null on any
     * exception.
     */
    public static String loadTunnelIntfDetails(TLSwitchInfo switchInfo) {

        String forWhom = " for " + switchInfo.getHost() + ":";
        String resultResponse = null;
        List<Result> resultList = null;
        try {

            resultList = NxapiConfigServices
                    .insertPhysicalSwitchTableDataToDerby(switchInfo);
            JsonRpcResponse responseObj = new JsonRpcResponse();
            responseObj.setResult(resultList);
            resultResponse = responseObj.getInsertResponse();
        } catch (Exception e) {
            logger.error("No Tunnel information loaded: " + forWhom
                    + e.getMessage());
            resultResponse = null;
        }
        return resultResponse;
    }

    // get physical Interface
    public String loadPortInterfaceDetails(NXAPITLServiceImpl nxapiService,
            List<SwitchVpcPort> vpcPortList, TLSwitchInfo switchInfo) {
        String forWhom = " for " + switchInfo.getHost() + ":";
        String nxapiRpcCallResponse = null;
        try {

            String getIntfTableResponse = null;
            // load getIntfTable
            List<Object> getIntfTableParams = new LinkedList<Object>();
            getIntfTableResponse = nxapiService.getIntfTable("getIntfTable",
                    getIntfTableParams, switchInfo);
            logger.debug(switchInfo.getHost()
                    + " getIntfTableResponse " + getIntfTableResponse);
            if (!StringUtils.hasText(getIntfTableResponse)) {
                logger
                        .warn("loadIntfDetails: returned getIntfTableResponse was EMPTY!");
                return null;
            }
            getIntfTableResponse = "{\"nxApiRpcCall\":" + getIntfTableResponse
                    + "}";
            nxapiRpcCallResponse = insertGetIntfTableDataInSal(
                    getIntfTableResponse, vpcPortList, switchInfo);
        } catch (Exception e) {
            logger.error("No Interfaces loaded: " + forWhom
                    + e.getMessage());
            nxapiRpcCallResponse = null;
        }
        return nxapiRpcCallResponse;
    }

    /**
     * given a single switch, this will read the getSystemTable() to figure out
     * if config is ready on the switch.
     *
     * @param switchInfo
     */
    public boolean getConfigReadyForGivenSwitch(TLSwitchInfo switchInfo) {

        String forWhom = "getConfigReadyForGivenSwitch for " + switchInfo.getHost()
                + ":";
        boolean retval = false;
        String systemReadyResponse = "";
        List<Object> params = new LinkedList<Object>();
        OverallConfiguration globalConfig = null;

        try {
            globalConfig = ConfigurationHandler.getCurrentConfiguration();
            NXAPITLServiceImpl nxapiService = new NXAPITLServiceImpl();
            nxapiService.ensureValidTokenOrGetANewOne(
                    switchInfo.getTokenValue(), switchInfo);

            logger.debug("calling getSystemTable on line 696");
            systemReadyResponse = nxapiService.getSystemTable("getSystemTable",
                    params, switchInfo);
            systemReadyResponse = "{\"nxApiRpcCall\":" + systemReadyResponse
                    + "}";
            retval = getConfigReadyHostReachFromNxapiSystemTableResponse(switchInfo, systemReadyResponse);

        } catch (Exception e) {
            logger.warn(forWhom + "Except caught", e);
            retval = false;
        }
        logger.debug(forWhom + "returning :" + retval);
        return retval;
    }


    /**
     * Pass in the response from NXAPI's getSystemTable(). Records the switch
     * start time and returns whether config is ready and host reachability
     * has the expected value.
     *
     * @param switchInfo
     * @param response
     */
    public static boolean getConfigReadyHostReachFromNxapiSystemTableResponse(
            TLSwitchInfo switchInfo, String response) {
        String forWhom = "getConfigReadyHostReachFromNxapiSystemTableResponse for "
                + switchInfo.getHost() + ":";

        boolean retval = false;
        OverallConfiguration globalConfig = null;
        globalConfig = ConfigurationHandler.getCurrentConfiguration();

        try {
            NxApiRpcCall nxapiRpcCall = NXAPITLJsonService
                    .getMethodCall(response);
            if (nxapiRpcCall == null) {
                logger.warn(forWhom + "getSystemTable aborting due to Json marshalling error");
                return false;
            }
            Imdata imdata = nxapiRpcCall.getImdata();
            if (imdata != null) {
                AggregateSystemTable aggregateSystemTable = imdata
                        .getAggregateSystemTable();
                if (aggregateSystemTable != null
                        && aggregateSystemTable.getAttributes() != null) {
                    Attributes systemAtr = aggregateSystemTable.getAttributes();
                    if (globalConfig.getTLSwitch1() != null
                            && globalConfig.getTLSwitch1().getHost().equalsIgnoreCase(switchInfo.getHost())) {
                        switch1StartTime = systemAtr.getSwitchStartTime();
                    } else if (globalConfig.getTLSwitch2() != null
                            && globalConfig.getTLSwitch2().getHost().equalsIgnoreCase(switchInfo.getHost())){
                        switch2StartTime = systemAtr.getSwitchStartTime();
                    }
                }
                if (aggregateSystemTable != null) {
                    logger.trace(forWhom +  " aggregateSystemTable is ok .. reading table");
                    retval = getJustConfigReadyFromAggregateTable(switchInfo, aggregateSystemTable);
                    if (retval) {
                    // Host reachability is read from the last vxlan interface entry in the system
                    // table, since getSystemTableDataFromNxApiCall rebuilds its map for each
                    // entry.
                    HashMap<String, String> aggregateVxlanInterfaceEntryMap = getSystemTableDataFromNxApiCall(nxapiRpcCall);
                        if (aggregateVxlanInterfaceEntryMap != null
                                && aggregateVxlanInterfaceEntryMap.size() > 0) {
                            String hostReach = aggregateVxlanInterfaceEntryMap.get("hostReachability");
                            if (hostReach != null) {
                                // compare against the value expected for this build's controller
                                String goodValue = calculateHostReachabilityGoodValue();
                                if (hostReach.equalsIgnoreCase(goodValue)) {
                                    retval = true;
                                } else {
                                    retval = false;
                                }
                                logger.debug("Just read from switch: HostReachability. Raw = " + hostReach + ", good = "
                                                + goodValue + ", CalcValue = "
                                             + retval + ", Sw = " + switchInfo.getHost());
                            } else {
                                logger.trace(forWhom + " aggregateSystemTable is null; so configReady = false.");
                                retval = false;
                            }
                        } else {
                            logger.trace(forWhom + " aggregateVxlanInterfaceMap is null; so configReady = false.");
                            retval = false;
                        }
            } else {
                            logger.debug("Just read from switch: ConfigReady = false. Did not need to check host reachability. Sw = " + switchInfo.getHost());
                            retval = false;
                    }
                } else {
                    logger.trace(forWhom + "aggregateSystemTable is null; so configReady = false.");
                    retval = false;
                }
            } else {
                logger.trace(forWhom + "imdata is null; so configReady = false.");
                retval = false;
            }
        } catch (Exception e) {
            logger.warn(forWhom + "Except caught", e);
            retval = false;
        }
        logger.trace(forWhom + "returning :" + retval);
        return retval;
    }

    /**
     * Scans every controller entry under every controller table. The result is true if any entry
     * reports "configReady", ignoring case; once true it stays true for the remaining entries.
     */
    private static boolean getJustConfigReadyFromAggregateTable(
                    TLSwitchInfo switchInfo, AggregateSystemTable aggregateSystemTable) {
        boolean isConfigReady = false;

        if (aggregateSystemTable != null
                    && aggregateSystemTable.getChildern() != null) {
                    // Iterate over System Table/imData Attributes
            for (Children child : aggregateSystemTable.getChildern()) {
                AggregateControllerTable controllerTable = child
                                .getAggregateControllerTable();
                if (controllerTable != null) {
                    List<Children> controllerEntries = controllerTable.getChildern();
                    if (controllerEntries != null) {
                        for (Children controllerEntryChild : controllerEntries) {
                            AggregateControllerEntry controllerEntry = controllerEntryChild
                                            .getAggregateControllerEntry();
                            Attributes atr = controllerEntry.getControlerEntryAttributes();
                            String configReadyStr = atr.getIsSystemReadyForController();
                            if (configReadyStr != null) {
                                if (configReadyStr.equalsIgnoreCase("configReady")) {
                                    isConfigReady = true;
                                }
                                logger.debug("Just read from switch: ConfigReady raw = "
                                                + configReadyStr + ", CalcValue = "
                                                + isConfigReady + ", sw = "
                                                + switchInfo.getHost());
            }
                        }
                    }
                }
            }
        }
        logger.trace("getJustConfigReadyFromAggregateTable: returning " + isConfigReady);
        return isConfigReady;
    }

    /**
     * Picks which configured host-reachability value counts as ready, based on the schema flag at
     * the time of the call rather than the cached NUAGE_ENABLED.
     */
    private static String calculateHostReachabilityGoodValue() {
        // this will result in boolean based on whether or not this is nuage schema build.
        boolean isNuage = SchemaVersions.isNuageEnabled();
        if (isNuage) {
           return HOST_REACHABILITY_N_CONTROLLER_VALUE;
        } else {
         return HOST_REACHABILITY_V_CONTROLLER_VALUE;
         }
    }

    /**
     * Filters by substring on the raw text, so a notification passes if any of the eight entry
     * names appears anywhere in it, even inside a value. Everything else is dropped without
     * parsing. A null notification throws here, which the caller catches and turns into a null
     * result.
     */
    private static boolean validNotification(String notification) {
        boolean retval = false;
        if (notification.contains("aggregateVpcDomEntry")
                || notification.contains("aggregateControllerEntry")
                || notification.contains("aggregateVpcEntry")
                || notification.contains("aggregateMacEntry")
                || notification.contains("aggregateIntfEntry")
                || notification.contains("aggregateRemoteBfd")
                || notification.contains("aggregateVxlanInterfaceEntry")
                || notification.contains("aggregateLocalBfd")) {
            retval = true;
        }
        if (logger.isTraceEnabled()) {
            if (retval) {
                logger.trace("Important notifications Andromeda cares about :"
                        + notification);
            } else {
                logger.trace(" Notifications Andromeda DOES NOT care about :"
                        + notification);
            }
        }
        return retval;
    }

    /**
     * Notifications will be set here and it wiil insert into sal
     *
     * @param notification
     * @param isNotification
     * @param switchInfo
     * @return the sal response, or null if the notification was ignored or failed
     */
    public static synchronized String getTranslationLayerNotification(
            String notification, boolean isNotification,
            TLSwitchInfo switchInfo) {
        String forWhom = " for " + switchInfo.getHost() + ":";
        String nxapiRpcCallResponse = null;
        try {
            if (validNotification(notification)) {
                String nxapiServiceResponse = null;
                nxapiServiceResponse = "{\"nxApiRpcCall\":" + notification
                        + "}";
                nxapiRpcCallResponse = getControllerJsonRpcInSal(
                        nxapiServiceResponse, isNotification, switchInfo);
            }
        } catch (Exception e) {
            logger.error("getMacFromTranslationLayerNotification: not="
                    + notification + ", isNot=" + isNotification + forWhom, e);
            nxapiRpcCallResponse = null;
        } finally {
            try {
                HibernateUtil.currentSession().clear();
                HibernateUtil.closeSession();
            } catch (HibernateException e) {
                logger.error("Problems closing hibernate session", e);
            }
        }
        return nxapiRpcCallResponse;
    }

    /**
     * For each changed binding, compares "old" and "new" objects. Changed RT or RD on an L3 VNI
     * removes the old L3 properties and creates the new ones; on L2, the old association is
     * deleted and the new one set. A changed tunnel key on L2 re-sends the BD entry through
     * sendMapOfBdToSwitch. An IOException skips the rest of that entry, including its tunnel-key
     * step. The method returns true in every case.
     */
    public boolean rmi_UpdateBdEntryOrVrfOrSvi(TLSwitchInfo switchInfo, SingletonService singleton) {

        ConcurrentHashMap<String, Map<String, NxapiTLObject>> oldNewMap = singleton.getUpdateLogicalSwitchOldAndNewMap();
        if (oldNewMap == null) {
            // This should never happen
            logger.warn("Why have we called Update BdEndty, VRF and/or SVI function with no info map");
        }

        boolean wasSuccess = true;
        Set<Entry<String, Map<String, NxapiTLObject>>> entrySet = oldNewMap.entrySet();
        Iterator<Entry<String, Map<String, NxapiTLObject>>> iter = entrySet.iterator();
        Map<String, NxapiTLObject> interfaceMap = new HashMap<String, NxapiTLObject>();

        while(iter.hasNext()) {
            Entry<String, Map<String, NxapiTLObject>> entry = iter.next();

            if (entry.getValue() == null) {
                logger.warn("We have an entry with null object in oldNewMap when updating for key: " + entry.getKey());
                continue;
            }

            // Each value map holds the previous object under "old" and the updated one under
            // "new".
            NxapiTLObject oldSet = entry.getValue().get("old");
            NxapiTLObject newSet = entry.getValue().get("new");

            if (newSet.getUpdateExportRt() == true ||
                newSet.getUpdateImportRt() == true ||
                newSet.getUpdateRd() == true) {
                logger.debug("Updating route targets for this entry: " + entry.getKey());
                if (newSet.getIs_l3_vni() != null && newSet.getIs_l3_vni() == true) {
                    try {
                        l3DeletePropertiesForNuage(oldSet, switchInfo);
                        l3CreatePropertiesForNuage(newSet, switchInfo);
                    } catch (IOException e) {
                        logger.error("Could not delete original nuage properties in update for L3 case: " + e.getMessage());
                        continue;
                    }
                } else {
                    // RT/RD update: remove the old association and set the new one.
                    try {
                        commonDeleteAssociationForNuage(oldSet, switchInfo);
                        commonSetAssociationForNuage(switchInfo, newSet);
                    } catch (IOException e) {
                        logger.error("Could not delete original nuage properties in update for L2 case: " + e.getMessage());
                        continue;
                    }
                }
            }
            if (newSet.getUpdateTunnelKey() == true) {
                logger.debug("Updating tunnel key for this entry: " + entry.getKey());

                // L3 VNI entries are skipped; only L2 bindings get their bd entry pushed again.
                if (newSet.getIs_l3_vni() != null && newSet.getIs_l3_vni() == true) {
                    continue;
                }
                // Setting the flag is what makes sendMapOfBdToSwitch include this object. The key
                // vlan + "-" + vxlan (e.g. "10-5010") keeps one entry per binding.
                newSet.setSetBdEntry(true);
                interfaceMap.put(newSet.getVlan() + "-" + newSet.getVxlan(), newSet);
            }
        }
        if (interfaceMap != null && interfaceMap.size() > 0) {
            sendMapOfBdToSwitch(switchInfo, interfaceMap);
        }
        return wasSuccess;
    }

    /**
     * Gathers VRFs, SVIs, anycast gateway associations and L3 property pushes from the pending
     * list, each deduped by its own key. They are sent in this order: VRFs, SVIs, the global
     * anycast MAC, per-VLAN gateway associations, then L3 properties. Returns true when the list
     * is null and true after sending, whatever the batch results. An IOException from a single
     * operation propagates to the caller.
     */
    public boolean rmi_setVrfandSvi(TLSwitchInfo switchInfo, SingletonService singleton) throws IOException {
        logger.info("Attempting to create VRF,SVI, set AnycastGateWay, or push L3 Vlan properties down");

        if (singleton.getNxapiCreateVrfAndSviList() == null) {
            return true;
        }

        Map<String, NxapiTLObject> nxapiCreateVrfAndSviList = singleton.getNxapiCreateVrfAndSviList();

        Map<String, Object> createVrfBatchCallMap = new HashMap<String, Object>();
        Map<String, Object> createSviBatchCallMap = new HashMap<String, Object>();
        Map<String, Object> createAnyCastGwAssociationMap = new HashMap<String, Object>();
        String anycastGwMac = null;
        // L3 properties are pushed after the VRF and SVI calls below, since they need the VRF created first.
        // Keyed by vrf plus vlan plus ip/mask.
        Map<String, NxapiTLObject> pushPropertiesIfL3BindingList = new HashMap<String, NxapiTLObject>();

        for (Entry<String, NxapiTLObject> entry : nxapiCreateVrfAndSviList.entrySet()) {
            NxapiTLObject tlObj = entry.getValue();
            logger.debug("NxapiTLObject for setVrfandSvi is: " + tlObj.toString());
            if (tlObj.getVrfName() != null && tlObj.getVxlan() != null) {

                Map<String, Object> oneCallMap = new HashMap<String, Object>();
                oneCallMap.put("vrf", tlObj.getVrfName());
                oneCallMap.put("vnid", "vxlan-" + tlObj.getVxlan());

                // The RD is translated only when it holds "target:". For example "target:100:5"
                // becomes "rd:as2-nn2:100:5"; any other RD, or none, is sent as RD_UNKNOWN.
                String vrfRd = RD_UNKNOWN;
                if (tlObj.getRd() != null) {
                    if (tlObj.getRd().contains(TARGET)) {
                        vrfRd = processRdString(tlObj.getRd());
                    }
                }
                oneCallMap.put("rd", vrfRd);
                if (tlObj.getGenerateExtraRt() != null && tlObj.getGenerateExtraRt()) {
                    oneCallMap.put("genExtraRt", "1");
                } else {
                    oneCallMap.put("genExtraRt", "0");
                }

                // Pass vrf template name to be applied
                if (tlObj.getTemplateName() != null) {
                    oneCallMap.put("templateName", tlObj.getTemplateName());
                    logger.trace("tluser : template name:" + tlObj.getTemplateName());
                }

                // Keys concatenate VRF name and VNI (e.g. "red" + "5010" gives "red5010"), so
                // repeated requests for the same VRF/VNI collapse and the last one wins.
                String duplicatePreventionKey = tlObj.getVrfName() + tlObj.getVxlan();
                createVrfBatchCallMap.put(duplicatePreventionKey, oneCallMap);
            }
            if (tlObj.getVrfName() != null && tlObj.getIpAndMaskBinding() != null && tlObj.getVlan() != null) {
                Map<String, Object> oneCallMap = new HashMap<String, Object>();

                String ip = getIpFromIpMaskString(tlObj.getIpAndMaskBinding());
                String mask = getMaskFromIpMaskString(tlObj.getIpAndMaskBinding());
                logger.debug("Individual IP: " + ip + " and mask: "
                           + mask  + " parsed out from IP/mask" + tlObj.getIpAndMaskBinding());

                // L3 VNI SVIs get 0.0.0.0/0, all others get the parsed ip and mask.
                if (tlObj.getIs_l3_vni() != null && tlObj.getIs_l3_vni() == true) {
                    oneCallMap.put("ip", IP_FORWARD);
                    oneCallMap.put("mask", MASK_FORWARD);
                } else {
                    oneCallMap.put("ip", ip);
                    oneCallMap.put("mask", mask);
                }
                // Vlans 0 and 1 are reserved, so the untagged vlan is used instead.
                if (tlObj.getVlan().equals("0") || tlObj.getVlan().equals("1")) {
                    if (tlObj.getUntaggedVlan() != null) {
                        oneCallMap.put("vlan", "vlan-" + tlObj.getUntaggedVlan());
                    } else {
                        logger.debug("Vlan is 0 or 1 but untagged is null. Skip this");
                        continue;
                    }
                } else {
                    oneCallMap.put("vlan", "vlan-" + tlObj.getVlan());
                }



                oneCallMap.put("vrf", tlObj.getVrfName());

                // The key uses the requested VLAN, not the untagged substitute, so two 0/1
                // bindings with different untagged VLANs still collapse on VRF, VLAN, IP and mask.
                String duplicatePreventionKey = tlObj.getVrfName() + tlObj.getVlan() + ip + mask;
                createSviBatchCallMap.put(duplicatePreventionKey, oneCallMap);

                if (tlObj.getIs_l3_vni() != null && tlObj.getIs_l3_vni() == true) {
                    pushPropertiesIfL3BindingList.put(duplicatePreventionKey, tlObj);
                }

                // Now do AnyCast GW if not null and for regular SVIs else - if is_l3_vni exists and it is true its a nuage reg
                if (tlObj.getAnycastGwMac() != null && (tlObj.getIs_l3_vni() == null || tlObj.getIs_l3_vni() == false)) {

                    anycastGwMac = tlObj.getAnycastGwMac();

                    Map<String, Object> gatewayMacCallMap = new HashMap<String, Object>();
                    if (tlObj.getVlan().equals("0") || tlObj.getVlan().equals("1")) {
                        if (tlObj.getUntaggedVlan() != null) {
                            gatewayMacCallMap.put("vlan", "vlan-" + tlObj.getUntaggedVlan());
                        } else {
                            logger.debug("Vlan is 0 or 1 but untagged is null. Skip this");
                            continue;
                        }
                    } else {
                        gatewayMacCallMap.put("vlan", "vlan-" + tlObj.getVlan());
                    }
                    gatewayMacCallMap.put("vrf", tlObj.getVrfName());

                    // One gateway association per VRF and requested VLAN.
                    String preventDuplicateStringForGatewayAssociation = tlObj.getVrfName() + tlObj.getVlan();
                    createAnyCastGwAssociationMap.put(preventDuplicateStringForGatewayAssociation, gatewayMacCallMap);
                }
            }
        }

        if (createVrfBatchCallMap.size() > 0) {
            logger.trace("Sending this number of VRF creations: " + Integer.toString(createVrfBatchCallMap.size()));
            List<Object> flattenedVrfMap = new ArrayList<Object>();
            flattenedVrfMap.addAll(createVrfBatchCallMap.values());
            // setVrf and setSviIntf are among the names callBatchApi sends as one batched call,
            // under "setVrfs" and "setSviIntfs".
            callBatchApi(switchInfo, flattenedVrfMap, "setVrf", "setVrfs");
        }

        if (createSviBatchCallMap.size() > 0) {
            logger.trace("Sending this number of SVI creations: " + Integer.toString(createSviBatchCallMap.size()));
            List<Object> flattenedSviMap = new ArrayList<Object>();
            flattenedSviMap.addAll(createSviBatchCallMap.values());
            callBatchApi(switchInfo, flattenedSviMap, "setSviIntf", "setSviIntfs");
        }

        if (anycastGwMac != null) {
            NXAPITLServiceImpl nxapi;
            nxapi = new NXAPITLServiceImpl();
            Map<String, Object> callMap = new HashMap<String, Object>();
            callMap.put("mac", anycastGwMac);
            nxapi.tlLayerSingleOperation("setAnycastGwMac", callMap, switchInfo);
        }

        if (createAnyCastGwAssociationMap.size() > 0) {
            logger.trace("Sending this number of mac associations: " + Integer.toString(createAnyCastGwAssociationMap.size()));
            List<Object> flattenedAnyCastMap = new ArrayList<Object>();
            flattenedAnyCastMap.addAll(createAnyCastGwAssociationMap.values());
            // setAnycastGw is not a batched name in callBatchApi, so each association goes out as
            // its own single operation.
            callBatchApi(switchInfo, flattenedAnyCastMap, "setAnycastGw", null);
        }

        // Finally we push the L3 associations which act as the properties on the vlan for
        // the remote VTEPs to pick up and add the prefixes into the route table for the VRF
        // for each user assigned 'vlan'.
        Set<Entry<String, NxapiTLObject>> entrySet = pushPropertiesIfL3BindingList.entrySet();
        Iterator<Entry<String, NxapiTLObject>> iter = entrySet.iterator();
        while(iter.hasNext()) {
            logger.trace("Sending this number of L3 Vrf Properties: " + Integer.toString(pushPropertiesIfL3BindingList.size()));
            Entry<String, NxapiTLObject> entry = iter.next();
            NxapiTLObject nxapiTLObject = entry.getValue();
            l3CreatePropertiesForNuage(nxapiTLObject, switchInfo);
        }

        return true;
    }

    /**
     * Undoes rmi_setVrfandSvi in reverse order: L3 vlan properties, gateway associations, the
     * global anycast MAC, SVIs, then VRFs. Inner objects thus go before the VRFs that hold them.
     * VRFs dedupe by name and SVIs by VLAN. Returns true whether or not the batches succeed;
     * IOException from single operations propagates.
     */
    public boolean rmi_DeleteVrfandSvi(TLSwitchInfo switchInfo, SingletonService singleton) throws IOException {
        logger.info("Attempting to delete VRF,SVI, remove AnycastGateWay, and/or remove L3 Vlan properties");

        if (singleton.getNxapiDeleteVrfAndSviList() == null) {
            return true;
        }

        Map<String, NxapiTLObject> nxapiDeleteSviAndVrfList = singleton.getNxapiDeleteVrfAndSviList();

        Map<String, Object> deleteVrfBatchCallMap = new HashMap<String, Object>();
        Map<String, Object> deleteSviBatchCallMap = new HashMap<String, Object>();
        Map<String, Object> deleteAnyCastGwAssociationMap = new HashMap<String, Object>();
        boolean anycastGwMacDelete = false;
        // L3 vlan/svi entries whose properties are removed before the SVIs and VRFs, keyed by vlan.
        Map<String, NxapiTLObject> deletePropertiesIfL3BindingList = new HashMap<String, NxapiTLObject>();

        for (Entry<String, NxapiTLObject> entry : nxapiDeleteSviAndVrfList.entrySet()) {
            NxapiTLObject tlObj = entry.getValue();
            // Deleting VRF without SVI is allowed.
            if (tlObj.getVrfName() != null) {

                Map<String, Object> oneCallMap = new HashMap<String, Object>();
                oneCallMap.put("vrf", tlObj.getVrfName());

                String duplicatePreventionKey = tlObj.getVrfName();
                deleteVrfBatchCallMap.put(duplicatePreventionKey, oneCallMap);
            }
            // Unlike the create path, the VLAN is used as given, with no untagged substitution for
            // 0 or 1.
            if (tlObj.getVlan() != null) {
                Map<String, Object> oneCallMap = new HashMap<String, Object>();
                oneCallMap.put("vlan", "vlan-" + tlObj.getVlan());

                String duplicatePreventionKey = tlObj.getVlan();
                deleteSviBatchCallMap.put(duplicatePreventionKey, oneCallMap);

                // We are removing the VLAN here for Nuage too, so prep it for the operations in deletePropertiesIfL3BindingList
                if (tlObj.getIs_l3_vni() != null && tlObj.getIs_l3_vni() == true) {
                    deletePropertiesIfL3BindingList.put(duplicatePreventionKey, tlObj);
                }

                if (tlObj.getAnycastGwMac() != null) {

                    Map<String, Object> gatewayMacCallMap = new HashMap<String, Object>();
                    gatewayMacCallMap.put("vlan", "vlan-"+  tlObj.getVlan());

                    // Keyed by vlan so each gateway association is deleted once
                    String preventDuplicateStringForGatewayAssociation = tlObj.getVlan();
                    deleteAnyCastGwAssociationMap.put(preventDuplicateStringForGatewayAssociation, gatewayMacCallMap);
                }
            }

            // Remove the global anycast GW mac too when an entry asks for it
            if (tlObj.getDeleteAnycastGwMac() != null && tlObj.getDeleteAnycastGwMac() == true) {
                anycastGwMacDelete = true;
            }
        }
        // Delete the L3 associations which act as the properties on the vlan for
        // the remote VTEPs to remove the prefixes from the route table for the VRF
        // for each user assigned 'vlan'
        Set<Entry<String, NxapiTLObject>> entrySet = deletePropertiesIfL3BindingList.entrySet();
        Iterator<Entry<String, NxapiTLObject>> iter = entrySet.iterator();
        while(iter.hasNext()) {
            logger.trace("Sending this number of L3 Vrf Properties: " + Integer.toString(deletePropertiesIfL3BindingList.size()));
            Entry<String, NxapiTLObject> entry = iter.next();
            NxapiTLObject nxapiTLObject = entry.getValue();
            l3DeletePropertiesForNuage(nxapiTLObject, switchInfo);
        }

        if (deleteAnyCastGwAssociationMap.size() > 0) {
            logger.trace("Sending this number of delete mac associations: " + Integer.toString(deleteAnyCastGwAssociationMap.size()));
            List<Object> flattenedAnyCastMap = new ArrayList<Object>();
            flattenedAnyCastMap.addAll(deleteAnyCastGwAssociationMap.values());
            callBatchApi(switchInfo, flattenedAnyCastMap, "deleteAnycastGw", null);
        }

        if (anycastGwMacDelete) {
            logger.trace("Removing global anycast GW mac");
            NXAPITLServiceImpl nxapi;
            nxapi = new NXAPITLServiceImpl();
            nxapi.tlLayerSingleOperation("deleteAnycastGwMac", null, switchInfo);
        }

        if (deleteSviBatchCallMap.size() > 0) {
            logger.trace("Sending this number of SVI deletions: " + Integer.toString(deleteSviBatchCallMap.size()));
            List<Object> flattenedSviMap = new ArrayList<Object>();
            flattenedSviMap.addAll(deleteSviBatchCallMap.values());
            callBatchApi(switchInfo, flattenedSviMap, "deleteSviIntf", "deleteSviIntfs");
        }

        if (deleteVrfBatchCallMap.size() > 0) {
            logger.trace("Sending this number of VRF creations: " + Integer.toString(deleteVrfBatchCallMap.size()));
            List<Object> flattenedVrfMap = new ArrayList<Object>();
            flattenedVrfMap.addAll(deleteVrfBatchCallMap.values());
            callBatchApi(switchInfo, flattenedVrfMap, "deleteVrf", "deleteVrfs");

        }

        return true;
    }


    /**
     * For each entry in the interface map, sends setBdExportRt and then setBdImportRt as single
     * operations, both with VRF "default" and address family l2-evpn. rd, exportRt and importRt
     * are declared outside the loop. An entry whose value is null or matches neither prefix
     * therefore reuses the value from the previous entry, or "" for the first.
     */
    public boolean rmi_setBdAssociation_route(TLSwitchInfo switchInfo, SingletonService singleton) throws IOException {

        String replicationModeValue = null;
        String exportRt = "";
        String importRt = "";
        String rd = "";
        String suppressArp = "";

        NXAPITLServiceImpl nxapi;
        nxapi = new NXAPITLServiceImpl();

        Map<String, Object> nuageBDMap = new HashMap<String, Object>();

        if (singleton.getInterfaceMap() != null) {

            for (Entry<String, NxapiTLObject> entry : singleton.getInterfaceMap().entrySet()) {
                NxapiTLObject nxapiTLObject = entry.getValue();
                nuageBDMap = new HashMap<String, Object>();

                nuageBDMap.put("vnid", "vxlan-" + nxapiTLObject.getVxlan());
                nuageBDMap.put("vlan", "vlan-" + nxapiTLObject.getVlan());
                if (nxapiTLObject.getRd() != null) {
                    if (nxapiTLObject.getRd().contains(TARGET)) {
                        rd = processRdString(nxapiTLObject.getRd());
                    } else if (nxapiTLObject.getRd().contains(UNKNOWN)) {
                        rd = RD_UNKNOWN;
                    }
                }
                nuageBDMap.put("rd", rd);
                nuageBDMap.put("vrf", "default");
                nuageBDMap.put("aftype", "l2-evpn");

                // Do export RT now
                if (nxapiTLObject.getExportRt() != null) {
                    if (nxapiTLObject.getExportRt().contains(TARGET)) {
                        exportRt = processImportExportString(nxapiTLObject.getExportRt());
                    } else if (nxapiTLObject.getExportRt().contains(UNKNOWN)){
                        exportRt = ROUTE_TARGET_UNKNOWN;
                    }
                }
                nuageBDMap.put("ertid", exportRt);
                nxapi.tlLayerSingleOperation("setBdExportRt", nuageBDMap, switchInfo);
                if (logger.isDebugEnabled()) {
                    logger.debug("setBdExportRt:  " + nuageBDMap);
                }

                // A fresh map per operation keeps the export key ertid out of the import call.
                nuageBDMap = new HashMap<String, Object>();

                nuageBDMap.put("vnid", "vxlan-" + nxapiTLObject.getVxlan());
                nuageBDMap.put("vlan", "vlan-" + nxapiTLObject.getVlan());
                if (nxapiTLObject.getRd() != null) {
                    if (nxapiTLObject.getRd().contains(TARGET)) {
                        rd = processRdString(nxapiTLObject.getRd());
                    } else if (nxapiTLObject.getRd().contains(UNKNOWN)) {
                        rd = RD_UNKNOWN;
                    }
                }
                nuageBDMap.put("rd", rd);
                nuageBDMap.put("vrf", "default");
                nuageBDMap.put("aftype", "l2-evpn");

                // Do import RT now
                if (nxapiTLObject.getImportRt() != null) {
                    if (nxapiTLObject.getImportRt().contains(TARGET)) {
                        importRt = processImportExportString(nxapiTLObject.getImportRt());
                    } else if (nxapiTLObject.getImportRt().contains(UNKNOWN)){
                        importRt = ROUTE_TARGET_UNKNOWN;
                    }
                }

                nuageBDMap.put("irtid", importRt);
                nxapi.tlLayerSingleOperation("setBdImportRt", nuageBDMap, switchInfo);
                if (logger.isDebugEnabled()) {
                    logger.debug("setBdImportRt:  " + nuageBDMap);
                }
            }
        }
        return true;
    }

    //
    // This is vlan/vni BDContext stuff now including BGPEVPN
    //
    public boolean rmi_setBdAssociation(TLSwitchInfo switchInfo, SingletonService singleton) throws IOException {
        boolean wasSuccess = true;

        if (singleton.getInterfaceMap() != null) {
            //
            // Send the whole bd map to the switch in one go
            //
            Map<String, NxapiTLObject> interfaceMap = singleton.getInterfaceMap();
            sendMapOfBdToSwitch(switchInfo, interfaceMap);
        }

        if (NUAGE_ENABLED) {
            //
            // Do all the other bd vlan/vni stuff needed for a nuage overlay binding
            //
            wasSuccess = setBdAssociation_Nuage(switchInfo, singleton);
        }

        return wasSuccess;
    }

	/**
	 * Turns every binding flagged for a BD entry into one VNI-to-VLAN association, deduped, and
	 * batches them through sendVnidVlanBatchingToSwitch. When a peer link is configured, each
	 * association's VLAN is also added to the peer link through port/VLAN batching.
	 */
	private void sendMapOfBdToSwitch(TLSwitchInfo switchInfo, Map<String, NxapiTLObject> interfaceMap) {
		List<Object> objList = new ArrayList<Object>();
		List<Object> batchObjList = new ArrayList<Object>();
		Map<String, Object> bdMap = new HashMap<String, Object>();
		StringBuffer buffer = null;
		for (Map.Entry<String, NxapiTLObject> entry : interfaceMap.entrySet()) {
			NxapiTLObject nxapiTLObject = entry.getValue().getClone();
			logger.debug("NXAPITLOBJECT: " + nxapiTLObject.toString());
			if(nxapiTLObject.isSetBdEntry()) {
				// Only known tagged vlans or vlan 0 (untagged) are sent
				if((!StringUtils.hasText(nxapiTLObject.getVlan())
						|| !VlanHandler.getInstance().doesVlanExists(nxapiTLObject.getVlan()))
						&& !"0".equals(nxapiTLObject.getVlan())) {
					continue;
				}
				Map<String, Object> setBDAssocMap = new HashMap<String, Object>();
				setBDAssocMap.put("vnid", "vxlan-" + nxapiTLObject.getVxlan());
				String vlan = null;
				// An untagged binding is sent under its untagged VLAN. Example: VLAN "0", untagged
				// "300", VNI "5010" gives {vnid: vxlan-5010, vlan: vlan-300}. A missing or zero
				// untagged VLAN skips the binding.
				if(nxapiTLObject.getVlan().equals("0")) {
					if(nxapiTLObject.getUntaggedVlan() == null || nxapiTLObject.getUntaggedVlan().equals("0")) {
						logger.debug("sendMapOfBdToSwitch vlan is 0");
						continue;
					}
					vlan = "vlan-" + nxapiTLObject.getUntaggedVlan();
					setBDAssocMap.put("vlan", "vlan-" + nxapiTLObject.getUntaggedVlan());
				} else {
					vlan = "vlan-" + nxapiTLObject.getVlan();
				}
				setBDAssocMap.put("vlan", vlan);
				setBDAssocMap.put("description", nxapiTLObject.getDescription());
				logger.debug("BDAssocMap: " + setBDAssocMap.toString());
				if(nxapiTLObject.getIs_l3_vni() != null && nxapiTLObject.getIs_l3_vni() == true) {
					setBDAssocMap.put("isL3", "1");
				} else {
					setBDAssocMap.put("isL3", "0");
				}
				// The dedupe key is VNI + original VLAN + description, so the same binding queued
				// twice is sent once.
				buffer = new StringBuffer();
				buffer.append(nxapiTLObject.getVxlan());
				buffer.append(nxapiTLObject.getVlan());
				buffer.append(nxapiTLObject.getDescription());
				bdMap.put(buffer.toString(), setBDAssocMap);
				// objList is a plain list, so two bindings on the same VLAN queue the same
				// peer-link association twice.
				if(StringUtils.hasText(switchInfo.getPeerLinkIf())) {
					//Setting Peer Link too
					Map<String, Object> intfAssocMap = new HashMap<String, Object>();
					intfAssocMap.put("intf", switchInfo.getPeerLinkIf());
					intfAssocMap.put("vlan", vlan);
					objList.add(intfAssocMap);
				}
				// With NUAGE_ENABLED false the BD-entry flag is cleared here; with it true,
				// setBdAssociation_Nuage clears it later.
				if (!NUAGE_ENABLED) {
					nxapiTLObject.setRoutineFlagAsNeeded(NxapiTLObject.Routine.setSetBdEntry, false);
				}
			}
		}
		if(bdMap != null && bdMap.size() > 0) {
			batchObjList.addAll(bdMap.values());
			logger.debug(switchInfo.getHost() + "setBdAssociation OBJLIST size:" + batchObjList.size() + " setBdAssociation " + batchObjList);
			// Besides the batches, sendVnidVlanBatchingToSwitch also sends BD properties for every
			// entry when NUAGE_ENABLED is false.
			sendVnidVlanBatchingToSwitch(switchInfo, batchObjList, "setBdAssociation", "setBdAssociations".intern());
		}

		if(objList != null && objList.size() > 0) {
			logger.debug(switchInfo.getHost() + " Total setPort_vlan_batch for PeerLink size:" + objList.size() + " Peer Link setIntfAssociation objList ");
			sendPortVlanBatchingToSwitch(switchInfo, objList, "setIntfAssociation", "setIntfAssociations".intern());
		}
	}

	/**
	 * Sends one setBdProperties single operation per map entry, with fixed replication mode
	 * replicationServer, suppressArp 0 and group 0.0.0.0. The first IOException stops the loop and
	 * returns false, leaving later entries unsent.
	 */
	public boolean sendBdProperities(TLSwitchInfo switchInfo, List<Object> objList, String singleMethodName, String methodName)  {
		for (Object obj : objList) {
			Map<String, Object> nxapiTLObject = (HashMap)obj;
			Map<String, Object> setBDProp = new HashMap<String, Object>();
			setBDProp.put("vnid", "" + nxapiTLObject.get("vnid"));
			setBDProp.put("vlan", "" + nxapiTLObject.get("vlan"));
			if(nxapiTLObject.get("vlan").equals("0"))
				continue;
			String replicationModeValue = ReplicationServer;
			setBDProp.put("replicationMode",replicationModeValue);
			String suppressArp = "0";
			setBDProp.put("suppressArp", suppressArp);
			setBDProp.put("gipo", "0.0.0.0");
			NXAPITLServiceImpl nxapi = new NXAPITLServiceImpl();
			try {
				nxapi.tlLayerSingleOperation("setBdProperties", setBDProp, switchInfo);
			} catch (IOException e) {
				logger.error("sendBdProperities:  " + e.getMessage());
				return false;
			}
			if (logger.isDebugEnabled()) {
				logger.debug("setBdReplicationMode:  " + setBDProp);
			}
		}
		return true;
	}

	/**
	 * Untagged counterpart of sendBdProperities. The BD is addressed by VNI and interface instead
	 * of VLAN, with the same fixed replication server, suppressArp and group values.
	 */
	public boolean sendBdUntaggedProperities(TLSwitchInfo switchInfo, String vnid, String intf)  {
		Map<String, Object> setBDProp = new HashMap<String, Object>();
		setBDProp.put("vnid", "" + vnid);
		setBDProp.put("intf", "" + intf);
		String replicationModeValue = ReplicationServer;
		setBDProp.put("replicationMode",replicationModeValue);
		String suppressArp = "0";
		setBDProp.put("suppressArp", suppressArp);
		setBDProp.put("gipo", "0.0.0.0");
		NXAPITLServiceImpl nxapi = new NXAPITLServiceImpl();
		try {
			nxapi.tlLayerSingleOperation("setBdUntaggedProperties", setBDProp, switchInfo);
		} catch (IOException e) {
			logger.error("sendBdUntaggedProperities:  " + e.getMessage());
			return false;
		}
		if (logger.isDebugEnabled()) {
			logger.debug("setBdUntaggedReplicationMode:  " + setBDProp);
		}
		return true;
	}

	/**
	 * With NUAGE_ENABLED set, the EVPN side of each binding is removed first. Then, for each
	 * binding flagged for deletion, an untagged binding (VLAN 0) is removed by VNI at once; other
	 * bindings are queued for batched deleteBdAssociation. Peer-link VLAN removals go before the
	 * BD deletes. If an untagged binding has no native VLAN, either its own or from the native
	 * map, the method returns false right away, and anything still queued is not sent.
	 */
	public boolean rmi_deleteBdAssociation(TLSwitchInfo switchInfo, SingletonService singleton) throws IOException {
		boolean wasSuccess = true;
		List<Object> objList = new ArrayList<>();
		List<Object> batchObjBDList = new ArrayList<>();
		StringBuffer buffer = null;
		StringBuffer bufferIntfVlan = null;
		Map<String, Object> bdMap = new HashMap<>();
		Map<String, Object> intfVlanMap = new HashMap<>();
		if(NUAGE_ENABLED) {
			wasSuccess = deleteBdAssociation_Nuage(singleton, switchInfo);
		}
		if(singleton.getDeleteVlanVnidList() != null && singleton.getDeleteVlanVnidList().size() > 0) {
			List<NxapiTLObject> list = singleton.getDeleteVlanVnidList();
			if(logger.isDebugEnabled()) {
				logger.debug("deleteBdAssociation from SAL to NXAPI data sent to switch " + switchInfo.getHost());
			}
			for(NxapiTLObject nxapiTLObject : list) {
				if(nxapiTLObject.isSetDeleteBdEntry()) {
					if((nxapiTLObject.getVlan() != null && StringUtils.hasText(nxapiTLObject.getVlan())) || "0".equals(nxapiTLObject.getVlan())) {
						String vlan = null;
						if(nxapiTLObject.getVlan().equals("0")) {
							//Vlan 0 logical port is removed by its VNID
							List<Object> tempList = new ArrayList<Object>();
							vlan = nxapiTLObject.getUntaggedVlan();
							// Without an untagged VLAN on the object, the native VLAN recorded for
							// this VNI in the native map is used for the peer-link removal.
							if(SingletonService.getNativeMCTMap() != null && vlan == null && SingletonService.getNativeMCTMap().containsKey(nxapiTLObject.getVxlan())) {
								logger.debug("Removing NATIVE MCT BINDING: " + SingletonService.getNativeMCTMap().get(nxapiTLObject.getVxlan()));
								vlan = (String) SingletonService.getNativeMCTMap().get(nxapiTLObject.getVxlan());
							}

							Map<String, Object> deleteIntfMap = new HashMap<String, Object>();
							String vnid = nxapiTLObject.getVxlan();
							deleteIntfMap.put("vnid", "vxlan-" + vnid);
							logger.trace("VLAN 0 found using VNID " + vnid);
							tempList.add(deleteIntfMap);
							sendPortVlanBatchingToSwitch(switchInfo, tempList, "deleteBdUntaggedAssociation", "deleteBdUntaggedAssociation".intern());
							if(vlan == null) {
								logger.debug("But no associated native vlan found not deleting");
								return false;
							}
						} else {
							vlan = nxapiTLObject.getVlan();
							Map<String, Object> deleteBDAssocMap = new HashMap<String, Object>();
							deleteBDAssocMap.put("vnid", "vxlan-" + nxapiTLObject.getVxlan());
							deleteBDAssocMap.put("vlan", "vlan-" + vlan);
							deleteBDAssocMap.put("description", nxapiTLObject.getDescription());
							buffer = new StringBuffer();
							buffer.append(nxapiTLObject.getVxlan());
							buffer.append(nxapiTLObject.getVlan());
							buffer.append(nxapiTLObject.getDescription());
							// Same key shape as in sendMapOfBdToSwitch (VNI + VLAN + description),
							// so duplicates in the delete list collapse.
							bdMap.put(buffer.toString(), deleteBDAssocMap);
						}
						if(StringUtils.hasText(switchInfo.getPeerLinkIf())) {
							//Setting Peer Link too
							Map<String, Object> intfAssocMap = new HashMap<String, Object>();
							intfAssocMap.put("intf", switchInfo.getPeerLinkIf());
							intfAssocMap.put("vlan", "vlan-" + vlan);
							//Key is formed by the peerlinkIf and vlan
							bufferIntfVlan = new StringBuffer();
							bufferIntfVlan.append(switchInfo.getPeerLinkIf());
							bufferIntfVlan.append(nxapiTLObject.getVlan());

							intfVlanMap.put(bufferIntfVlan.toString(), intfAssocMap);
						}
						// Clearing the flag marks the binding as handled for this pass.
						nxapiTLObject.setRoutineFlagAsNeeded(NxapiTLObject.Routine.setSetDeleteBdEntry, false);
					}
				}
			}
			if(intfVlanMap != null && intfVlanMap.size() > 0) {
				objList.addAll(intfVlanMap.values());
			}

			if(objList != null && objList.size() > 0) {
				logger.debug(switchInfo.getHost() + " Total Delete PEERLink deleteIntfAssociations: port_vlan batch size " + objList.size());
				sendPortVlanBatchingToSwitch(switchInfo, objList, "deleteIntfAssociation", "deleteIntfAssociations".intern());
			}
			if(bdMap != null && bdMap.size() > 0) {
				batchObjBDList.addAll(bdMap.values());
				logger.debug(switchInfo.getHost() + "deleteBdAssociations OBJLIST size:" + batchObjBDList.size() + " deleteBdAssociations " + batchObjBDList);
				sendVnidVlanBatchingToSwitch(switchInfo, batchObjBDList, "deleteBdAssociation", "deleteBdAssociations".intern());
			}
		}
		return wasSuccess;
	}

	/**
	 * Clears each flagged binding's BD-entry flag before sending, so a binding whose call throws
	 * is not retried from this flag. Results are ANDed, but commonSetAssociationForNuage either
	 * returns true or throws, so any IOException ends the loop.
	 */
	public boolean setBdAssociation_Nuage(TLSwitchInfo switchInfo, SingletonService singleton) throws IOException {
		boolean wasSuccess = true;
		boolean thisSuccess = true;
		if(singleton.getInterfaceMap() != null) {
			for(Map.Entry<String, NxapiTLObject> entry : singleton.getInterfaceMap().entrySet()) {
				NxapiTLObject nxapiTLObject = entry.getValue();
				if(nxapiTLObject.isSetBdEntry()) {
					nxapiTLObject.setSetBdEntry(false);
					thisSuccess = commonSetAssociationForNuage(switchInfo, nxapiTLObject);
					wasSuccess = wasSuccess && thisSuccess;
				}
			}
		}
		return wasSuccess;
	}

	/**
	 * Does not clear isSetDeleteBdEntry, so rmi_deleteBdAssociation still handles the same
	 * bindings after this returns.
	 */
	public boolean deleteBdAssociation_Nuage(SingletonService singleton, TLSwitchInfo switchInfo) throws IOException {
		boolean wasSuccess = true;
		boolean thisSuccess = true;
		//Remove Binding between VNIDs and Vlans
		if(singleton.getDeleteVlanVnidList() != null && singleton.getDeleteVlanVnidList().size() > 0) {
			List<NxapiTLObject> list = singleton.getDeleteVlanVnidList();
			if(logger.isDebugEnabled()) {
				logger.debug("deleteBdAssociation_Nuage from SAL to NXAPI data sent to switch " + switchInfo.getHost());
			}
			for(NxapiTLObject nxapiTLObject : list) {
				if(nxapiTLObject.isSetDeleteBdEntry()) {
					thisSuccess = commonDeleteAssociationForNuage(nxapiTLObject, switchInfo);
					wasSuccess = wasSuccess && thisSuccess;
				}
			}
		}

		return wasSuccess;
	}

	/**
	 * Re-sends a port's VLAN bindings from the DB. A VLAN-0 binding, when the native VLAN is not
	 * 1, becomes an untagged VNI association plus a peer-link and BD association for the native
	 * VLAN. Other bindings, unless isStatusModified is set, are batched as port/VLAN associations.
	 * intfMap is not cleared between ports, so each send includes the entries already gathered for
	 * earlier ports.
	 */
	public void replaySetIntAssocications(TLSwitchInfo switchInfo, String intfName, ArrayList<TblPhysicalPort> physicalPortList,
			Boolean isStatusModified) {
		logger.trace("replaySetIntAssocications: top for physicalPortList: " + physicalPortList.toString());
		Map<String, Object> intfMap = new HashMap<String, Object>();
		String serialNum = null;
		String nativeVlan = null;

		OverallConfiguration globalConfig = ConfigurationHandler.getCurrentConfiguration();
		TLSwitchInfo switchInfoLocal = globalConfig.getTLSwitch1();
		TLSwitchInfo switchInfoRemote = globalConfig.getTLSwitch2();
		TblVpcPhysicalPort tblVpcPhysicalPort = null;
		// A name of the form "<intf>_<serial>" is split at the first underscore. "Eth1/1_ABC"
		// gives intfName "Eth1/1" and serial "ABC". The orphan port of the other switch is not
		// replayed here, only on its own switch.
		if(intfName != null && intfName.contains(JsonRpcConstants.UNDER_SCORE)) {
			// Split at the first underscore: "Eth1/1_ABC" gives intfName "Eth1/1" and serial
			// "ABC".
			serialNum = intfName.substring(intfName.indexOf(JsonRpcConstants.UNDER_SCORE) + 1);
			logger.trace("Check the Serial Num for interfaces :" + serialNum + " intfName: " + intfName);

			intfName = intfName.substring(0, intfName.indexOf(JsonRpcConstants.UNDER_SCORE));
			if(!serialNum.equals(switchInfo.getSerialNum())) {
				logger.trace("Serial Number Does not Match. Only changing the orphan");
				return;
			}
		}

		Iterator<TblPhysicalPort> iterator = physicalPortList.iterator();
		while(iterator.hasNext()) {

			TblPhysicalPort tblPhysicalPort = iterator.next();
			if(tblPhysicalPort != null) {
				logger.trace("replaySetIntAssocications: uuid = " + tblPhysicalPort.getPhysicalPortUuid() + " physicalport name = " + tblPhysicalPort.getName());
				nativeVlan = String.valueOf(tblPhysicalPort.getUntaggedVlan());
				List<TblVlanBindings> tblVlanBindingsList = VlanBindingsService.getVlanBindingsListByPhysicalPort(tblPhysicalPort.getPhysicalPortUuid());
				if(tblVlanBindingsList != null && tblVlanBindingsList.size() > 0) {
					logger.trace("replaySetIntAssocications: uuid = " + tblPhysicalPort.getPhysicalPortUuid() + " with vlan list size = " + tblVlanBindingsList.size());
					Map<String, Object> intfAssocMap = null;
					Map<String, Object> interfaceAssocMap = null;
					Iterator<TblVlanBindings> itVlan = tblVlanBindingsList.iterator();
					while(itVlan.hasNext()) {
						TblVlanBindings tblVlanBindings = itVlan.next();
						int vlan = tblVlanBindings.getVlanBindings();
						intfAssocMap =  new HashMap<String, Object>();
						interfaceAssocMap = new HashMap<String, Object>();
						if(vlan == 0 && !nativeVlan.equals("1")) {
							String vnid = String.valueOf(tblVlanBindings.getTunnelKey());

							// Gives "po<n>" for "vpc-<n>", the part before "_" for orphan names,
							// or null. It is used only when no vPC port mapping is found below.
							String intfNameToSend = getPortNameInCaseOfVpc(intfName);
							Set<TblVpcPhysicalPort> vpcPortSet = tblPhysicalPort.getTblVpcPhysicalPortSet();
							if(vpcPortSet != null && vpcPortSet.size() > 0) {
								tblVpcPhysicalPort = vpcPortSet.iterator().next();
								logger.trace("Physical port contains a vpc port set "
										+ tblVpcPhysicalPort.getVpcPhysicalPortUuid());
							}
							logger.trace("Port " + intfName + " is a VPC Port");
							// The switches are compared by reference, so switchInfo must be the
							// very object held in the current configuration for the member-port
							// mapping to apply.
							if(tblVpcPhysicalPort != null && switchInfo == switchInfoLocal) {
								//Desired Node is switch1 which is same as Local Node
								intfNameToSend = tblVpcPhysicalPort.getSwitch1VpcPort();
								logger.trace("VPC local port successfully mapped to " + intfNameToSend);
							} else if (tblVpcPhysicalPort != null && switchInfo == switchInfoRemote)  {
								//Desired Node is switch2 which is same as Remote Node
								intfNameToSend = tblVpcPhysicalPort.getSwitch2VpcPort();
								logger.trace("VPC remote port successfully mapped to " + intfNameToSend);
							} else if (tblVpcPhysicalPort == null){
								//Means it is a Orphan port.
								intfNameToSend = null;
								logger.trace("No VPC port mapping found, abandoning setting port");
							}

							// Falls back to the stripped interface name when no mapping produced
							// one.
							if(intfNameToSend == null)
								intfAssocMap.put("intf", intfName);
							else
								intfAssocMap.put("intf", intfNameToSend);
							intfAssocMap.put("vnid", "vxlan-" + vnid);

							//For Vlan 0 we need to create a bdAssociation with vnid vxlan-<vnid> and vlan vlan-<native-vlan>
							Map<String, Object> bdAssocMap = new HashMap<String, Object>();
							bdAssocMap.put("vnid", "vxlan-" + vnid);
							bdAssocMap.put("vlan", "vlan-" + nativeVlan);
							logger.trace("VLAN 0 found for the port " + intfName + " using VNID " + vnid);
							List<Object> tempList = new ArrayList<>();
							List<Object> bdList = new ArrayList<>();
							//Sending command for vlan 0
							tempList.add(intfAssocMap);
							// A native VLAN of "0" means there is no untagged VLAN to bind, so the
							// untagged association is skipped.
							if(nativeVlan != null && !nativeVlan.equals("0")) {
								logger.trace("replaySetIntAssocications: calling batchApi with objList size = " + tempList.size());

								sendPortVlanBatchingToSwitch(switchInfo, tempList, "setIntfUntaggedAssociation", "setIntfUntaggedAssociation".intern());
								if (!NUAGE_ENABLED) {
									//nativeVlan here is the untagged Vlan
									sendBdUntaggedProperities(switchInfo,vnid,intfName);
								}
							}
							// The same map is cleared and reused for the peer-link association of
							// the native VLAN. It is queued only when a peer link is configured.
							tempList.clear();
							intfAssocMap.clear();
							intfAssocMap.put("intf", switchInfo.getPeerLinkIf());
							logger.debug("replaySetIntAssocications for peerlink: native Vlan = " + nativeVlan + " for port = " + intfName);
							intfAssocMap.put("vlan", "vlan-" + nativeVlan);
							if (switchInfo.getPeerLinkIf() != null) {
								tempList.add(intfAssocMap);
							}
							bdList.add(bdAssocMap);
							// The BD association for the native VLAN is sent only together with
							// the peer-link association, so without a peer link neither goes out.
							if(tempList != null && tempList.size() > 0) {
								logger.debug(switchInfo.getHost() + " replaySetInf for PeerLink size:" + tempList.size() + " Peer Link setIntfAssociation objList ");
								sendPortVlanBatchingToSwitch(switchInfo, tempList, "setIntfAssociation", "setIntfAssociations".intern());
								sendPortVlanBatchingToSwitch(switchInfo, bdList, "setBdAssociation", "setBdAssociations".intern());
							}
						} else {
							if (!isStatusModified) {
								interfaceAssocMap.put("intf", intfName);
								interfaceAssocMap.put("vlan", "vlan-" + vlan);
								logger.trace("replaySetIntAssocications: intfName = " + intfName + " with vlan: " + vlan);
								StringBuffer buffer = new StringBuffer();
								buffer.append(intfName);
								buffer.append(vlan);
								intfMap.put(buffer.toString(), interfaceAssocMap);
							}
						}
					}
				} else {
					logger.trace("ReplaySetIntAssociations: VlanBindings Null");
				}

				if(intfMap != null && intfMap.size() > 0) {
					List<Object> objList = new ArrayList<>();
					objList.addAll(intfMap.values());
					logger.trace("replaySetIntAssocications: calling batchApi with objList size = " + objList.size());

					callBatchApi(switchInfo, objList, "setIntfAssociation", "setIntfAssociations".intern());
				}
			}
		}
	}

	/**
	 * Rewrites a route-target-style string into RD form, based on the number between the first and
	 * last colon. "target:100:5" gives "rd:as2-nn2:100:5", "target:70000:5" gives
	 * "rd:as4-nn4:70000:5", and a value of 0 gives RD_UNKNOWN. The input needs at least two colons
	 * with a decimal int between them; otherwise substring or parseInt throws.
	 */
	private String processRdString(String str)
	{
		String result = "";
		
		String rt_str = str.substring(str.indexOf(":")+1, str.lastIndexOf(":"));
		
		int rt_int = 0;
		if(rt_str != null)
		{
			rt_int = Integer.parseInt(rt_str);
			if(rt_int > 0 && rt_int <= SMALL_INT)
			{
				result = str.replace(TARGET, RD+SMALL_CONST);
			}
			else if(rt_int > SMALL_INT)
			{
				result = str.replace(TARGET, RD+BIG_CONST);
			}
			else if(rt_int <= 0)
			{
				result = RD_UNKNOWN;
			}
		}
		return result;
	}

	private String getIpFromIpMaskString(String str)
	{
		if(str == null)
		{
			return IP_BINDING_UNKNOWN;
		}

		int slashIndex = str.indexOf("/");

		if(slashIndex >= 0 && slashIndex < str.length())
		{
			return str.substring(0, slashIndex);
		}

		return IP_BINDING_UNKNOWN;
	}

	private String getMaskFromIpMaskString(String str)
	{
          	if(str == null)
                {
                        return MASK_BINDING_UNKNOWN;
                }

                int slashIndex = str.indexOf("/");

                if(slashIndex >= 0 && slashIndex < str.length()-1)
                {
                        return str.substring(slashIndex+1,str.length());
                }

                return MASK_BINDING_UNKNOWN;
	}

	/**
	 * Same rule as processRdString, with the route-target prefix. "target:65001:100" gives
	 * "route-target:as2-nn2:65001:100", "target:70000:1" gives "route-target:as4-nn4:70000:1", and
	 * 0 gives ROUTE_TARGET_UNKNOWN.
	 */
	private String processImportExportString(String str)
	{
		String result = "";
		
		String rt_str = str.substring(str.indexOf(":")+1, str.lastIndexOf(":"));
		
		int rt_int = 0;
		if(rt_str != null)
		{
			rt_int = Integer.parseInt(rt_str);
			if(rt_int > 0 && rt_int <= SMALL_INT)
			{
				result = str.replace(TARGET, ROUTE_TARGET+SMALL_CONST);
			}
			else if(rt_int > SMALL_INT)
			{
				result = str.replace(TARGET, ROUTE_TARGET+BIG_CONST);
			}
			else if(rt_int <= 0)
			{
				result = ROUTE_TARGET_UNKNOWN;
			}
		}
		return result;
	}

	/**
	 * Configures one binding for the NUAGE_ENABLED path. For L2 it sends the export RT, then the
	 * import RT, both on VRF default with family l2-evpn. For L2 and L3 alike it then sends the
	 * replication and ARP properties, or a multicast group when the mode is ip_multicast. An
	 * untagged L2 binding whose untagged VLAN cannot be found returns true without sending. The
	 * method returns true unless a call throws.
	 */
	private boolean commonSetAssociationForNuage(TLSwitchInfo switchInfo, NxapiTLObject nxapiTLObject)  throws IOException {
	    NXAPITLServiceImpl nxapi = new NXAPITLServiceImpl();
	    boolean wasSuccess = true;
	    Map<String, Object> nuageBDMap = null;
	    String replicationModeValue = null;
	    String exportRt = "";
	    String importRt = "";
	    String rd = "";
	    String suppressArp = "";

	    logger.debug("Entered commonSetAssociationForNuage with NxapiTLObject: " + nxapiTLObject.toString());
	    // For VLAN 0 or 1 without an untagged VLAN, pull the untaggedVlan info out of the BD mapping table and place it in nxapiTLObject

	    if(nxapiTLObject.getVlan() != null && nxapiTLObject.getUntaggedVlan() == null && (nxapiTLObject.getVlan().equals("0") || nxapiTLObject.getVlan().equals("1"))) {
			// For VLAN 0 or 1 without an untagged VLAN, the stored bindings of this VNI are
			// scanned. The last one with an untagged VLAN other than 0 or 1 supplies it. The VNI
			// must be a decimal integer for parseInt.
			for( TblVlanBindings tvb : VlanBindingsService.getVlanBindingsListByTunnelKey(Integer.parseInt(nxapiTLObject.getVxlan())))  {
				if(tvb.getUntaggedVlan() != null && tvb.getUntaggedVlan() != 0 && tvb.getUntaggedVlan() != 1) {
					nxapiTLObject.setUntaggedVlan(tvb.getUntaggedVlan().toString());
				}
		    }
		    logger.debug("Untagged Vlan null setting it to: " + nxapiTLObject.getUntaggedVlan());
	    }

	if(nxapiTLObject.getIs_l3_vni() == null || !nxapiTLObject.getIs_l3_vni()) {
	// VLAN 0 with no untagged VLAN known: nothing to associate yet
		if(nxapiTLObject.getVlan() != null && nxapiTLObject.getVlan().equals("0") && nxapiTLObject.getUntaggedVlan() == null) {
			logger.debug("Native vlan not set for this l3 BD association");
			return true;
		}
		
	    //BUILD the nuageBDMap to setup the EXPORT Export RT...
	    nuageBDMap = new HashMap<String, Object>();
	    nuageBDMap.put("vnid", "vxlan-" + nxapiTLObject.getVxlan());
	    // Only VLAN 0 is replaced by the untagged VLAN here; VLAN 1 is sent as vlan-1.
	    if(nxapiTLObject.getVlan().equals("0")) {
	    	nuageBDMap.put("vlan", "vlan-" + nxapiTLObject.getUntaggedVlan());	    	
	    } else {
	    	nuageBDMap.put("vlan", "vlan-" + nxapiTLObject.getVlan());
	    }

	    if (nxapiTLObject.getRd() != null) {
	    	if(nxapiTLObject.getRd().contains(TARGET)) {
	    		rd = processRdString(nxapiTLObject.getRd());
	    	} else if(nxapiTLObject.getRd().contains(UNKNOWN)) {
	    		rd = RD_UNKNOWN;
	    	}
	    }
	    
	    nuageBDMap.put("rd", rd);
	    nuageBDMap.put("vrf", "default");
	    nuageBDMap.put("aftype", "l2-evpn");
	    
	    if (nxapiTLObject.getExportRt() != null) {
	    	if(nxapiTLObject.getExportRt().contains(TARGET)) {
	    		exportRt = processImportExportString(nxapiTLObject.getExportRt());
	    	} else if(nxapiTLObject.getExportRt().contains(UNKNOWN)) {
	    		exportRt = ROUTE_TARGET_UNKNOWN;
	    	}
	    }

	    nuageBDMap.put("ertid", exportRt);
	    nxapi.tlLayerSingleOperation("setBdExportRt", nuageBDMap, switchInfo);
	    if (logger.isDebugEnabled())
		    logger.debug("setBdExportRt:  "+ nuageBDMap);

	    nuageBDMap = new HashMap<String, Object>();
	    nuageBDMap.put("vnid", "vxlan-" + nxapiTLObject.getVxlan());
	    if(nxapiTLObject.getVlan().equals("0")) {
	    	nuageBDMap.put("vlan", "vlan-" + nxapiTLObject.getUntaggedVlan());	    	
	    } else {
	    	nuageBDMap.put("vlan", "vlan-" + nxapiTLObject.getVlan());
	    }

	    if (nxapiTLObject.getRd() != null) {
	    	if(nxapiTLObject.getRd().contains(TARGET)) {
	    		rd = processRdString(nxapiTLObject.getRd());
	    	} else if(nxapiTLObject.getRd().contains(UNKNOWN)) {
	    		rd = RD_UNKNOWN;
	    	}
	    }
	    
	    nuageBDMap.put("rd", rd);
	    nuageBDMap.put("vrf", "default");
	    nuageBDMap.put("aftype", "l2-evpn");
	    if (nxapiTLObject.getImportRt() != null) {
	    	if(nxapiTLObject.getImportRt().contains(TARGET)) {
	    		importRt = processImportExportString(nxapiTLObject.getImportRt());
	    	} else if(nxapiTLObject.getImportRt().contains(UNKNOWN)) {
	    		importRt = ROUTE_TARGET_UNKNOWN;
	    	}
		}
	    
	    nuageBDMap.put("irtid", importRt);
	    nxapi.tlLayerSingleOperation("setBdImportRt", nuageBDMap, switchInfo);
	}
	    if (logger.isDebugEnabled())
		    logger.debug("setBdImportRt:  "+ nuageBDMap);

	    nuageBDMap = new HashMap<String, Object>();
	    nuageBDMap.put("vnid", "vxlan-" + nxapiTLObject.getVxlan());
	    if(nxapiTLObject.getVlan().equals("0")) {
	    	nuageBDMap.put("vlan", "vlan-" + nxapiTLObject.getUntaggedVlan());	    	
	    } else {
	    	nuageBDMap.put("vlan", "vlan-" + nxapiTLObject.getVlan());
	    }
	    // ingress_replication from the model is renamed to ingressReplication. Other values pass
	    // through unchanged.
	    replicationModeValue = nxapiTLObject.getReplicationType().getValue();
	    if(replicationModeValue != null && replicationModeValue.equalsIgnoreCase(INGRESS_REPLICATION))
	    {
	    	replicationModeValue = IngressReplication;
	    }
	    // L3 VNIs get no replication mode, suppressArp or group; they carry only isL3 "1".
	    if(nxapiTLObject.getIs_l3_vni() == null || !nxapiTLObject.getIs_l3_vni())
	    {
	    	nuageBDMap.put("replicationMode", replicationModeValue);
	    }
	    // With no suppressArp setting on the object, an empty string is sent.
	    if(nxapiTLObject.getSuppressArp() != null)
	    {
		if(nxapiTLObject.getSuppressArp()) {
		    suppressArp = "1";
		}else {
		    suppressArp = "0";
		}
	    }
	    if(nxapiTLObject.getIs_l3_vni() == null || !nxapiTLObject.getIs_l3_vni())
	    {
	    	nuageBDMap.put("suppressArp", suppressArp);
	    }
	    if(nxapiTLObject.getIs_l3_vni() != null && nxapiTLObject.getIs_l3_vni())
	    {
	    	nuageBDMap.put("isL3", "1");
	    }
	    else
	    {
	    	nuageBDMap.put("isL3", "0");
	    }

	    // For ip_multicast the mode string itself is placed in gipo and setBdIpMulticastGroup is
	    // used; every other mode goes through setBdProperties.
	    if(replicationModeValue != null && replicationModeValue.equalsIgnoreCase("ip_multicast"))
	    {
	    	nuageBDMap.put("gipo",replicationModeValue);
	    	nxapi.tlLayerSingleOperation("setBdIpMulticastGroup", nuageBDMap, switchInfo);
	    	if (logger.isDebugEnabled())
	    		logger.debug("setBdIpMulticastGroup:  "+ nuageBDMap);
	    }
	    else
	    {
		    if(nxapiTLObject.getIs_l3_vni() == null || !nxapiTLObject.getIs_l3_vni()) 
		    {
			nuageBDMap.put("gipo","0.0.0.0");
		    }
		    nxapi.tlLayerSingleOperation("setBdProperties", nuageBDMap, switchInfo);
	    	if (logger.isDebugEnabled())
	    		logger.debug("setBdReplicationMode:  "+ nuageBDMap);
	    }
	    return wasSuccess;
	}

	/**
	 * Undoes commonSetAssociationForNuage. For L2 it removes the EVPN domain on VRF default, using
	 * the native VLAN from the native map for VLAN 0 or 1. Bindings on VLAN 0 or 1 then have their
	 * untagged association removed by VNI and return. Otherwise the BD properties are reset:
	 * ingressReplication when SchemaVersions.isNuageEnabled() is true, replicationServer when it
	 * is false, with suppressArp 0 and group 0.0.0.0.
	 */
	private boolean commonDeleteAssociationForNuage(NxapiTLObject nxapiTLObject, TLSwitchInfo switchInfo)  throws IOException {
	    NXAPITLServiceImpl nxapi = new NXAPITLServiceImpl();
	    boolean wasSuccess = true;
	    Map<String, Object> nuageBDMap = new HashMap<String, Object>();
	    String suppressArp = "";

	    if(nxapiTLObject != null && (nxapiTLObject.getIs_l3_vni() == null || !nxapiTLObject.getIs_l3_vni())) {
		    if(nxapiTLObject.getVlan() != null && (nxapiTLObject.getVlan().equals("0") || nxapiTLObject.getVlan().equals("1"))) {
		    	nuageBDMap.put("vlan", "vlan-" + SingletonService.getNativeMCTMap().get(nxapiTLObject.getVxlan()));
		    } else {
			nuageBDMap.put("vlan", "vlan-" + nxapiTLObject.getVlan());
		    }
		nuageBDMap.put("vrf", "default");
		nxapi.tlLayerSingleOperation("deleteBdEvpnDom", nuageBDMap, switchInfo);
	    }

// There is either a VLAN 0 or VLAN 1 so setup portvlan batching map
	if (nxapiTLObject.getVlan() != null && (nxapiTLObject.getVlan().equals("0") || nxapiTLObject.getVlan().equals("1") )) {
		Map<String, Object> deleteIntfMap = new HashMap<String, Object>();
		String vnid = nxapiTLObject.getVxlan();
		deleteIntfMap.put("vnid", "vxlan-" + vnid);
		logger.trace("VLAN 0 foun using VNID "+ vnid );
	    List<Object> tempList = new ArrayList<Object>();
		tempList.add(deleteIntfMap);
		sendPortVlanBatchingToSwitch(switchInfo,tempList,"deleteBdUntaggedAssociation","deleteBdUntaggedAssociation".intern());
		return true;
	}

	    String replicationModeValue = null;
	    nuageBDMap = new HashMap<String, Object>();
	    nuageBDMap.put("vnid", "vxlan-" + nxapiTLObject.getVxlan());
	    nuageBDMap.put("vlan", "vlan-" + nxapiTLObject.getVlan());
	    if(nxapiTLObject.getIs_l3_vni() == null || !nxapiTLObject.getIs_l3_vni()) {
		    if(SchemaVersions.isNuageEnabled())
		    {
			    replicationModeValue = IngressReplication;
		    }
		    else
		    {
			    replicationModeValue = ReplicationServer;
		    }
		nuageBDMap.put("replicationMode", replicationModeValue);
		suppressArp = "0";
		nuageBDMap.put("suppressArp", suppressArp);
	    }

	    if(replicationModeValue != null && replicationModeValue.equalsIgnoreCase("ip_multicast"))
	    {
	    	nuageBDMap.put("gipo",replicationModeValue);
	    	nxapi.tlLayerSingleOperation("deleteBdIpMulticastGroup", nuageBDMap, switchInfo);
	    	if (logger.isDebugEnabled())
	    		logger.debug("deleteBdIpMulticastGroup:  "+ nuageBDMap);
	    }
	    else
	    {
		    if(nxapiTLObject.getIs_l3_vni() == null || !nxapiTLObject.getIs_l3_vni()) 
		    {
			nuageBDMap.put("gipo","0.0.0.0");
		    }
		    nxapi.tlLayerSingleOperation("setBdProperties", nuageBDMap, switchInfo);

		    if (logger.isDebugEnabled())
			    logger.debug("setBdReplicationMode for DELETE case:  "+ nuageBDMap);
	    }
	    return wasSuccess;
	}

	/**
	 * For an L3 VNI, sends four single operations with the same VLAN, VRF and RD: import RT for
	 * ipv4-ucast, import RT for vpnv4-ucast, export RT for ipv4-ucast, export RT for vpnv4-ucast.
	 * Objects that are not L3 VNIs are only logged. Returns true unless a call throws.
	 */
	private boolean l3CreatePropertiesForNuage(NxapiTLObject nxapiTLObject, TLSwitchInfo switchInfo)  throws IOException {
	    NXAPITLServiceImpl nxapi = new NXAPITLServiceImpl();

	    if(nxapiTLObject != null && nxapiTLObject.getIs_l3_vni() != null && nxapiTLObject.getIs_l3_vni()) {
		logger.debug("create l3 properties nxapi Object info: is_l3_vni: " + 
			nxapiTLObject.getIs_l3_vni() + 
			"vlan: " + nxapiTLObject.getVlan() + 
			"vrf: " + nxapiTLObject.getVrfName() + 
			"ertid" + nxapiTLObject.getExportRt() +
			"irtid" + nxapiTLObject.getImportRt() +
			"rd" + nxapiTLObject.getRd());
		Map<String, Object> parameterMap = new HashMap<String, Object>();
	    parameterMap.clear();
	    // A null VLAN or VRF becomes "", so the VLAN parameter is then "vlan-".
	    parameterMap.put("vlan", "vlan-" + AndromedaServicesUtil.makeNullStringEmpty(nxapiTLObject.getVlan()));
	    parameterMap.put("vrf", AndromedaServicesUtil.makeNullStringEmpty(nxapiTLObject.getVrfName()));
	    String ipv4Aftype = "ipv4-ucast";
	    parameterMap.put("aftype", ipv4Aftype);
	    String importRt = "";
	    if (nxapiTLObject.getImportRt() != null) {
	    	if(nxapiTLObject.getImportRt().contains(TARGET)) {
	    		importRt = processImportExportString(nxapiTLObject.getImportRt());
	    	} else if(nxapiTLObject.getImportRt().contains(UNKNOWN)) {
	    		importRt = ROUTE_TARGET_UNKNOWN;
	    	}
		}
    	parameterMap.put("irtid", importRt);
    	
    	String rd = "";
	    if (nxapiTLObject.getRd() != null) {
	    	if(nxapiTLObject.getRd().contains(TARGET)) {
	    		rd = processRdString(nxapiTLObject.getRd());
	    	} else if(nxapiTLObject.getRd().contains(UNKNOWN)) {
	    		rd = RD_UNKNOWN;
	    	}
	    }
    	parameterMap.put("rd", rd);

	    nxapi.tlLayerSingleOperation("setBdImportRt", parameterMap, switchInfo);

	    // Same import RT again for the vpnv4-ucast address family
	    String vpnv4Aftype = "vpnv4-ucast";
	    parameterMap.put("aftype", vpnv4Aftype);
	    nxapi.tlLayerSingleOperation("setBdImportRt", parameterMap, switchInfo);

	    // Export RT for ipv4-ucast, then for vpnv4-ucast
	    parameterMap.remove("irtid");
	    parameterMap.put("aftype", ipv4Aftype);
	    String exportRt = "";
	        if (nxapiTLObject.getExportRt() != null) {
	        	if(nxapiTLObject.getExportRt().contains(TARGET)) {
	        		exportRt = processImportExportString(nxapiTLObject.getExportRt());
	        	} else if(nxapiTLObject.getExportRt().contains(UNKNOWN)) {
	        		exportRt = ROUTE_TARGET_UNKNOWN;
	        	}
	    	}
	    parameterMap.put("ertid", exportRt);
	    nxapi.tlLayerSingleOperation("setBdExportRt", parameterMap, switchInfo);

	   parameterMap.put("aftype", vpnv4Aftype);
	   nxapi.tlLayerSingleOperation("setBdExportRt", parameterMap, switchInfo);
	    } else {
    	logger.debug("is_l3_vni is either null or not set to true when trying to delete L3 properties");
	    }

	    return true;
	}

	/**
	 * Mirror of l3CreatePropertiesForNuage with the delete operations, in the same four-step
	 * order. It sends no rd parameter.
	 */
	private boolean l3DeletePropertiesForNuage(NxapiTLObject nxapiTLObject, TLSwitchInfo switchInfo)  throws IOException {
	    NXAPITLServiceImpl nxapi = new NXAPITLServiceImpl();

	    if(nxapiTLObject != null && nxapiTLObject.getIs_l3_vni() != null && nxapiTLObject.getIs_l3_vni()) {
		logger.debug("delete l3 properties nxapi Object info: is_l3_vni: " + 
			nxapiTLObject.getIs_l3_vni() + 
			"vlan: " + nxapiTLObject.getVlan() + 
			"vrf: " + nxapiTLObject.getVrfName() + 
			"ertid" + nxapiTLObject.getExportRt() +
			"irtid" + nxapiTLObject.getImportRt()); 

		Map<String, Object> parameterMap = new HashMap<String, Object>();
	    parameterMap.clear();
	    parameterMap.put("vlan", "vlan-" + AndromedaServicesUtil.makeNullStringEmpty(nxapiTLObject.getVlan()));
	    parameterMap.put("vrf", AndromedaServicesUtil.makeNullStringEmpty(nxapiTLObject.getVrfName()));
	    String ipv4Aftype = "ipv4-ucast";
	    parameterMap.put("aftype", ipv4Aftype);
	    String importRt = "";
	    if (nxapiTLObject.getImportRt() != null) {
	    	if(nxapiTLObject.getImportRt().contains(TARGET)) {
	    		importRt = processImportExportString(nxapiTLObject.getImportRt());
	    	} else if(nxapiTLObject.getImportRt().contains(UNKNOWN)) {
	    		importRt = ROUTE_TARGET_UNKNOWN;
	    	}
		}
    	parameterMap.put("irtid", importRt);
	    
    	nxapi.tlLayerSingleOperation("deleteBdImportRt", parameterMap, switchInfo);

	    // Same import RT again for the vpnv4-ucast address family
	    String vpnv4Aftype = "vpnv4-ucast";
	    parameterMap.put("aftype", vpnv4Aftype);
	    nxapi.tlLayerSingleOperation("deleteBdImportRt", parameterMap, switchInfo);
	
	    // Export RT for ipv4-ucast, then for vpnv4-ucast
	    parameterMap.remove("irtid");
	    parameterMap.put("aftype", ipv4Aftype);
	    String exportRt = "";
	        if (nxapiTLObject.getExportRt() != null) {
	        	if(nxapiTLObject.getExportRt().contains(TARGET)) {
	        		exportRt = processImportExportString(nxapiTLObject.getExportRt());
	        	} else if(nxapiTLObject.getExportRt().contains(UNKNOWN)) {
	        		exportRt = ROUTE_TARGET_UNKNOWN;
	        	}
	    	}
	    parameterMap.put("ertid", exportRt);
	    nxapi.tlLayerSingleOperation("deleteBdExportRt", parameterMap, switchInfo);

	    parameterMap.put("aftype", vpnv4Aftype);
	    nxapi.tlLayerSingleOperation("deleteBdExportRt", parameterMap, switchInfo);
	    } else {
    	logger.debug("is_l3_vni is either null or not set to true when trying to delete L3 properties");
	    }

	    return true;
	}

	/**
	 * Sends a list to the switch. Method names on the batch list go out as one callNXApi call
	 * under methodName; any other name is sent one single operation per element under
	 * singleMethodName. Returns true for a null or empty list. Returns false after an exception,
	 * or when the response that remains in the variable, the batch's or the last single
	 * operation's, is null.
	 */
	private boolean callBatchApi(TLSwitchInfo switchInfo, List<Object> objList, String singleMethodName, String methodName) {
		String forWhom = " for " + switchInfo.getHost()+":";
		boolean success = true;
		String response = null;
		NXAPITLServiceImpl nxapi = null;
		// objList can be null
		if (objList != null && objList.size() > 0) {
			try {
				nxapi = new NXAPITLServiceImpl();
				// These methods are sent as one batch, all others one entry at a time
				if (singleMethodName.equalsIgnoreCase("setMacEntry")
						|| singleMethodName.equalsIgnoreCase("deleteMacEntry")
						|| singleMethodName.equalsIgnoreCase("setIntfAssociation")
						|| singleMethodName.equalsIgnoreCase("deleteIntfAssociation")
						|| singleMethodName.equalsIgnoreCase("setTunnelIntfEntry")
						|| singleMethodName.equalsIgnoreCase("deleteTunnelIntfEntry")
						|| singleMethodName.equalsIgnoreCase("setBdAssociation")
						|| singleMethodName.equalsIgnoreCase("deleteBdAssociation") || singleMethodName.equalsIgnoreCase("setVrf")
						|| singleMethodName.equalsIgnoreCase("setSviIntf")) {

					logger.debug("Batching data List sending to switch:" + switchInfo.getHost() + " methodNAme "
							+ methodName);
					response = nxapi.callNXApi(objList, methodName, switchInfo);
					logger.debug("Response from the switch:" + switchInfo.getHost() + " methodNAme " + methodName
							+ "Response " + response);

				} else {
					// Iterate to singleOp
					for (Object obj : objList) {
						logger.debug("Single op data:" + objList + " sending to switch:" + switchInfo.getHost()
								+ " methodNAme " + methodName);
						// Each element must be a Map<String, Object>; other types fail the cast
						// and end the loop through the catch.
						response = nxapi.tlLayerSingleOperation(singleMethodName, (Map<String, Object>) obj, switchInfo);
						logger.debug("Response from the switch:" + switchInfo.getHost() + " methodNAme " + methodName
								+ "Response " + response);
					}
				}
			} catch (Exception e) {
				logger.error("callBatchApi for method=" + methodName + forWhom, e);
				response = null;
			}

			if (response == null) {
				success = false;
			}

		}
		return success;

	}

	public Map<String, String> getLocalBfd() {

		Map<String, String> bfdLocalMap = null;
		String localBfdResponse = null;
		TLSwitchInfo switchInfo = null;
		
		List<Object> linkedListObject = new LinkedList<>();
		
		NXAPITLServiceImpl nxapiService = new NXAPITLServiceImpl();
		
		try {
			OverallConfiguration oc = ConfigurationHandler.getCurrentConfiguration();
			
			List<TLSwitchInfo> switchInfoList = oc.getTLSwitchInfo();
			for (TLSwitchInfo switchFromConfig : switchInfoList) {
				if (StringUtils.hasText(switchFromConfig.getVpcRole()) && switchFromConfig.getVpcRole().equalsIgnoreCase("master")) {
					logger.trace("Found a switch = MASTER");
					switchInfo = switchFromConfig;
					break;
				} 
				else if (!StringUtils.hasText(switchFromConfig.getVpcRole()) || VpcModeSupport.getVpcMode() == VpcModeSupport.VpcModeType.VPC_IS_DISABLED) {
					logger.trace("Found a switch with VpcRole = NULL");
					switchInfo = switchFromConfig;
					break;
				}
			}
			
			if (switchInfo == null) {
				// No master found: fall back to the first switch whose NXAPI is up
				for (TLSwitchInfo switchFromConfig : switchInfoList) {
					if (switchFromConfig.getSwitchVpcStatus() != null && 
							switchFromConfig.getSwitchVpcStatus().isNxapiUp()) {
						logger.trace("Found a switch that has NXAPI up.");
						switchInfo = switchFromConfig;
						break;
					}
				}
				// With no switch found, the null switchInfo goes into the request below and the
				// resulting exception is caught, so the method returns null.
				if (switchInfo == null) {
					logger.error("We NEVER found a good switch Info.  We are about to throw a NullPointer");
					logger.error("Here is the current connection status: " + new AndromedaControl().returnConnectionStatus());
				}
			}
			
			localBfdResponse = nxapiService.getLocalBFD("getLocalBfd", linkedListObject, switchInfo);
			localBfdResponse = "{\"nxApiRpcCall\":" + localBfdResponse + "}";
			NxApiRpcCall nxapiRpcCall = getMethodCall(localBfdResponse);
			if (nxapiRpcCall == null) {
				logger.error("getLocalBfd aborting due to Json marshalling error");
				return null;
			}
			
			if (nxapiRpcCall.getImdata() != null) {
				AggregateLocalBfd aggAggregateLocalBfd = nxapiRpcCall.getImdata().getAggregateLocalBfd();
				Attributes atr = aggAggregateLocalBfd.getAttributes();
				if (atr != null) {
					bfdLocalMap = new HashMap<String, String>();
					if (atr.getIp().contains("/")) {
						bfdLocalMap.put("LOCAL_BFD_IP", atr.getIp().substring(0, atr.getIp().indexOf("/")));
					} else
						bfdLocalMap.put("LOCAL_BFD_IP", atr.getIp());
					bfdLocalMap.put("LOCAL_BFD_MAC", atr.getMac());
				}

			} else {
				logger.debug("getLocalBfd--Imdata NULL--");
				return bfdLocalMap;
			}
		} catch (Exception e) {
			logger.error(" Error happened in getLocalBFD ", e);
		}
		return bfdLocalMap;
	}

	/**
	 * Dedupes pending remote BFD entries by destination MAC + IP, with the last one winning. An
	 * entry is sent only when MAC, IP, VTEP IP, min-rx and min-tx all have text; min-tx defaults
	 * to "100" when missing. setRemoteBfdEntry is not a batched name in callBatchApi, so each
	 * entry is its own call. Returns false when nothing qualifies.
	 */
	public boolean rmi_setRemoteBfdData(TLSwitchInfo switchInfo, SingletonService singletonService) {
		List<NxapiTLObject> list = singletonService.getNxapiTlSetBFDList();
		List<NxapiTLObject> nList = null;
		List<Object> objRemoteBfdMacEntrylist = null;
		Map<String, Object> remoteBfdMacEntryMap = null;
		
		boolean isSuccess = false;
		if (list != null && list.size() > 0) {
			// Deduplicate by remote BFD MAC and IP
			Map<String, NxapiTLObject> tlObjlMap = new HashMap<String, NxapiTLObject>();
			StringBuffer keyBuffer = null;
			for (NxapiTLObject tlObj : list) {
				keyBuffer = new StringBuffer();
				keyBuffer.append(tlObj.getBfdConfigRemoteBfdDstMac());
				keyBuffer.append(tlObj.getBfdConfigRemoteBfdDstIp());
				tlObjlMap.put(keyBuffer.toString(), tlObj);
			}

			nList = new ArrayList<NxapiTLObject>();
			if (tlObjlMap != null) {
				nList.addAll(tlObjlMap.values());
			}
			String minRx = "";
			String minTx = "";
			String vTepIp = "";
			String bfdMac = "";
			String bfdIp = "";
			for (NxapiTLObject tlObj : nList) {
				if (tlObj != null) {
					minRx = tlObj.getBfdMinRx();
					minTx = tlObj.getBfdMinTx();
					if (minTx == null) {
						minTx = "100";
					}
					vTepIp = tlObj.getBfdVtepIp();
					bfdMac = tlObj.getBfdConfigRemoteBfdDstMac();
					bfdIp = tlObj.getBfdConfigRemoteBfdDstIp();
					if (StringUtils.hasText(bfdMac) && StringUtils.hasText(bfdIp) && StringUtils.hasText(vTepIp)
							&& StringUtils.hasText(minRx) && StringUtils.hasText(minTx)) {

						if (objRemoteBfdMacEntrylist == null)
							objRemoteBfdMacEntrylist = new ArrayList<Object>();

						remoteBfdMacEntryMap = new HashMap<String, Object>();
						remoteBfdMacEntryMap.put("destIp", vTepIp);
						remoteBfdMacEntryMap.put("mac", bfdMac);
						remoteBfdMacEntryMap.put("ip", bfdIp);
						remoteBfdMacEntryMap.put("minRxIntvl", minRx);
						remoteBfdMacEntryMap.put("minTxIntvl", minTx);
						objRemoteBfdMacEntrylist.add(remoteBfdMacEntryMap);

					}
				}
			}

			if (objRemoteBfdMacEntrylist != null && objRemoteBfdMacEntrylist.size() > 0) {
				if (logger.isDebugEnabled()) {
					logger.debug(switchInfo.getHost() + " setremoteBfdEntry from SAL to NXAPI:  "
							+ objRemoteBfdMacEntrylist);
				}

				isSuccess = callBatchApi(switchInfo, objRemoteBfdMacEntrylist, "setRemoteBfdEntry".intern(),
						"setRemoteBfdEntry".intern());

			}
		}

		return isSuccess;
	}

	/**
	 * Unlike the set path there is no dedupe and only the VTEP IP is required, so MAC, IP and
	 * min-rx may be sent as null. Each entry is a single deleteRemoteBfdEntry call; false means
	 * nothing was sent or a call failed.
	 */
	public boolean rmi_deleteRemoteBfdData(TLSwitchInfo switchInfo, SingletonService singletonService) {
		List<NxapiTLObject> list = singletonService.getNxapiTlDeleteBFDList();
		List<Object> objRemoteBfdMacEntrylist = null;
		Map<String, Object> remoteBfdMacEntryMap = null;
		boolean isSuccess = false;

		String minRx = "";
		String minTx = "";
		String vTepIp = "";
		String bfdMac = "";

		String bfdIp = "";
		for (NxapiTLObject tlObj : list) {
			if (tlObj != null) {
				minRx = tlObj.getBfdMinRx();
				minTx = tlObj.getBfdMinTx();
				if (minTx == null) {
					minTx = "100";
				}
				vTepIp = tlObj.getBfdVtepIp();
				bfdMac = tlObj.getBfdConfigRemoteBfdDstMac();
				bfdIp = tlObj.getBfdConfigRemoteBfdDstIp();
				if (StringUtils.hasText(vTepIp)) {

					if (objRemoteBfdMacEntrylist == null)
						objRemoteBfdMacEntrylist = new ArrayList<Object>();

					remoteBfdMacEntryMap = new HashMap<String, Object>();

					remoteBfdMacEntryMap.put("destIp", vTepIp);
					remoteBfdMacEntryMap.put("mac", bfdMac);

					remoteBfdMacEntryMap.put("ip", bfdIp);

					remoteBfdMacEntryMap.put("minRxIntvl", minRx);
					remoteBfdMacEntryMap.put("minTxIntvl", minTx);

					objRemoteBfdMacEntrylist.add(remoteBfdMacEntryMap);
				}
			}
		}

		if (objRemoteBfdMacEntrylist != null && objRemoteBfdMacEntrylist.size() > 0) {
			logger.trace(switchInfo.getHost() + "  Delete remoteBfdEntry from SAL to NXAPI:  " + objRemoteBfdMacEntrylist);

			isSuccess = callBatchApi(switchInfo, objRemoteBfdMacEntrylist, "deleteRemoteBfdEntry".intern(),
					"deleteRemoteBfdEntry".intern());

		}

		return isSuccess;
	}

	/**
	 * For each pending port/VLAN binding whose serial-number rules select this switch, builds the
	 * association to send. Shared vPC ports map to this switch's member port, or are dropped
	 * without a mapping. Orphan names lose their "_<serial>" suffix. VLAN 0 goes out at once as an
	 * untagged VNI association. Tagged bindings are deduped by port + VLAN, have their flag
	 * cleared, and are batched at the end. Always returns true.
	 */
	public boolean rmi_setIntfAssociation(TLSwitchInfo switchInfo, SingletonService singleton) throws IOException {
		
		OverallConfiguration globalConfig = ConfigurationHandler.getCurrentConfiguration();
		TLSwitchInfo switchInfoLocal = globalConfig.getTLSwitch1();
		TLSwitchInfo switchInfoRemote = globalConfig.getTLSwitch2();
		
		List<NxapiTLObject> list = singleton.getNxapiTlPortVanlList();
		List<Object> objList = new ArrayList<Object>();
		logger.debug("SingleTon List: " + list.toString() + " " + list.size());
		String port = "";
		String vlan = "";
		String vnid = "";
		TblVpcPhysicalPort tblVpcPhysicalPort = null;
		StringBuffer buffer = null;
		Map<String, Object> intfMap = new HashMap<String, Object>();
		
		for (NxapiTLObject tlObj : list) {
			vlan = tlObj.getVlan();
			port = tlObj.getPortName();
			// && binds tighter than ||, so VLAN "0" passes even with a blank port name. Any other
			// VLAN needs VlanHandler to know it and a non-blank port.
			if (StringUtils.hasText(vlan) && VlanHandler.getInstance().doesVlanExists(vlan) && StringUtils.hasText(port)   || "0".equals(vlan)) {
				if (switchInfoLocal != null)
					logger.trace(" portName " + port + " switchInfoLocal host " + switchInfoLocal.getHost()
							+ " serial Num" + switchInfoLocal.getSerialNum() + " vpcRole " + switchInfoLocal.getVpcRole());
				if (switchInfoRemote != null)
					logger.trace(" portName " + port + " switchInfoRemote host " + switchInfoRemote.getHost()
							+ " serial Num" + switchInfoRemote.getSerialNum() + " vpcRole " + switchInfoRemote.getVpcRole());

				tblVpcPhysicalPort = null;
				TblPhysicalPort physicalPort = tlObj.getTblPhysicalPort();
				if (physicalPort != null) {
					Set<TblVpcPhysicalPort> vpcPortSet = physicalPort.getTblVpcPhysicalPortSet();
					if (vpcPortSet != null && vpcPortSet.size() > 0) {
						tblVpcPhysicalPort = vpcPortSet.iterator().next();
						logger.trace("Physical port contains a vpc port set "
								+ tblVpcPhysicalPort.getVpcPhysicalPortUuid());
					}
				}

				// Returns the switches this binding belongs to; the binding is skipped unless this
				// switch's host is among them.
				List<TLSwitchInfo> switchList = getSwitchWithMatchedSerialNum(tlObj, switchInfoLocal, switchInfoRemote);
				if (doesSwitchIPMatchWithRMICall(switchList, switchInfo)) {

					String fullPortName = port;
					port = removeUnderScore(port);
					
					if (tlObj.isSetIntfAssociationEntry()) {
						// A shared port on this switch must be replaced by its member port.
						// Without a vPC mapping the binding is dropped, since the bare shared name
						// is not a port on either switch.
						if (isVPCSharedPort(tlObj, switchInfoLocal)) {
							logger.trace("Port " + port + " is a VPC Port");
							if (tblVpcPhysicalPort != null && switchInfo == switchInfoLocal) {
								port = tblVpcPhysicalPort.getSwitch1VpcPort();
								logger.trace("VPC local port successfully mapped to " + port);
							} else if (tblVpcPhysicalPort != null && switchInfo == switchInfoRemote) {
								port = tblVpcPhysicalPort.getSwitch2VpcPort();
								logger.trace("VPC remote port successfully mapped to " + port);
							} else if (tblVpcPhysicalPort == null) {
								// Abandon add of PortVlan
								port = null;
								logger.trace("No VPC port mapping found, abandoning setting port");
							}
						}
						if (port != null) {
							Map<String, Object> intfAssocMap = new HashMap<String, Object>();
							intfAssocMap.put("intf", port);
							intfAssocMap.put("vlan", "vlan-" + vlan);

							buffer = new StringBuffer();
							buffer.append(port);
							buffer.append(vlan);
							
							// VLAN 0 means an untagged interface, mapped by VNID
							if (vlan.equals("0")) {
								vnid = tlObj.getVxlan();
								intfAssocMap.put("vnid", "vxlan-" + vnid);
								intfAssocMap.remove("vlan");
								logger.trace("VLAN 0 found for the port " + port + " using VNID " + vnid);
								List<Object> tempList = new ArrayList<Object>();
								tempList.add(intfAssocMap);
								sendPortVlanBatchingToSwitch(switchInfo, tempList, "setIntfUntaggedAssociation".intern(), "setIntfUntaggedAssociation".intern());
								
								// Bd properties are only sent when Nuage is disabled
								if (!NUAGE_ENABLED) sendBdUntaggedProperities(switchInfo, vnid, port);
							} else {
								intfMap.put(buffer.toString(), intfAssocMap);
								tlObj.setRoutineFlagAsNeeded(NxapiTLObject.Routine.setSetIntfAssociationEntry, false);
							}
						}
					} else {
						logger.trace("SetIntfAssociations: This is not a SetIntfAssociationEntry");
					}
				} else {
					logger.trace("setIntfAssociation is not sent, switch IP does not match: port name " + port
							+ " switch IP: " + switchInfo.getHost());
				}

			}

		}

		if (intfMap != null && intfMap.size() > 0) {
			objList.addAll(intfMap.values());
			logger.debug(switchInfo.getHost() + " Total port_vlan list size " + objList.size() + "  setIntfAssociation ");
			sendPortVlanBatchingToSwitch(switchInfo, objList, "setIntfAssociation".intern(),
					"setIntfAssociations".intern());
		}

		return true;
	}

	
	/**
	 * Sends a list in slices of CHECK_PORT_VLAN_BATCHING. Example: 250 entries with batch size 100
	 * give calls for 0-100, 100-200 and 200-250. Returns false only when an exception escapes the
	 * loop; a batch that callBatchApi reports as failed does not change the result.
	 */
	public boolean sendPortVlanBatchingToSwitch(TLSwitchInfo switchInfo, List<Object> objList, String singleMethodName, String methodName) {
		try {
			int total = 0;
			while (total < objList.size()) {
				int nextInc = Math.min(objList.size() - total, CHECK_PORT_VLAN_BATCHING);
				// subList returns views of objList; callBatchApi only reads them, so the list must
				// not be changed during the loop.
				List<Object> batch = objList.subList(total, total + nextInc);
				total += nextInc;
				logger.debug(switchInfo.getHost() + singleMethodName + ":BATCH size " + batch.size() + " setPort_vlan BATCH " + batch);
				callBatchApi(switchInfo, batch, singleMethodName, methodName);
			}
		} catch (Exception e) {
			logger.error(" Error sending sendPortVlanBatchingToSwitch", e);
			return false;
		}
		return true;
	}
	
	/**
	 * Same slicing with CHECK_VNID_VLAN_BATCHING. It serves both setBdAssociation and
	 * deleteBdAssociation.
	 */
	public boolean sendVnidVlanBatchingToSwitch(TLSwitchInfo switchInfo, List<Object> objList, String singleMethodName, String methodName) {
		try {
			int total = 0;
			while (total < objList.size()) {
				int nextInc = Math.min(objList.size() - total, CHECK_VNID_VLAN_BATCHING);
				List<Object> batch = objList.subList(total, total + nextInc);
				total += nextInc;
				logger.debug(switchInfo.getHost() + singleMethodName + " : BATCH size " + batch.size() + " BATCH " + batch);
				callBatchApi(switchInfo, batch, singleMethodName, methodName);
			}
		} catch (Exception e) {
			logger.error(" Error sending sendVnidVlanBatchingToSwitch ", e);
			return false;
		}
		// Bd properties are only sent when Nuage is disabled
		if (!NUAGE_ENABLED) sendBdProperities(switchInfo, objList, singleMethodName, methodName);
		return true;
	}
	


	/**
	 * Same slicing with CHECK_REMOTE_MAC_BATCHING, used for the set and delete MAC entry calls.
	 */
	public boolean sendRemoteMacBatchingToSwitch(TLSwitchInfo switchInfo, List<Object> objList, String singleMethodName, String methodName) {
		try {
			int total = 0;
			while (total < objList.size()) {
				int nextInc = Math.min(objList.size() - total, CHECK_REMOTE_MAC_BATCHING);
				List<Object> batch = objList.subList(total, total + nextInc);
				total += nextInc;
				logger.debug(switchInfo.getHost() +singleMethodName+" : BATCH size " + batch.size() + " BATCH " + batch);
				callBatchApi(switchInfo, batch, singleMethodName, methodName);
			}
		} catch (Exception e) {
			logger.error(" Error sending sendRemoteMacBatchingToSwitch ", e);
			return false;
		}
		return true;
	}

	/**
	 * True when any listed switch has this host, ignoring case. A null or empty list or a null
	 * switch gives false.
	 */
	private boolean doesSwitchIPMatchWithRMICall(List<TLSwitchInfo> switchList, TLSwitchInfo switchInfo) {
		if (switchList != null && switchList.size() > 0 && switchInfo != null) {
			for (TLSwitchInfo tlSwitchInfo : switchList) {
				if (tlSwitchInfo.getHost().equalsIgnoreCase(switchInfo.getHost())) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Mirror of rmi_setIntfAssociation for deletions. Bindings are first filtered by serial-number
	 * match; shared vPC ports map to the member port of this switch. VLAN 0 is handled even when
	 * its delete flag is not set: it goes out at once as deleteIntfUntaggedAssociation carrying
	 * only the interface. Tagged deletions are deduped by port + VLAN and batched. Always returns
	 * true.
	 */
	public boolean rmi_deleteIntfAssociation(TLSwitchInfo switchInfo,
			SingletonService singleton) throws IOException {
		OverallConfiguration globalConfig = ConfigurationHandler
				.getCurrentConfiguration();
		TLSwitchInfo switchInfoLocal = globalConfig.getTLSwitch1();
		TLSwitchInfo switchInfoRemote = globalConfig.getTLSwitch2();
		List<TLSwitchInfo> switchList = null;

		
		List<Object> objList = new ArrayList<Object>();
		Map<String,Object> intfMap = new HashMap<String,Object>();
		StringBuffer buffer = null;
		
		List<NxapiTLObject> list = singleton
				.getDeleteNxapiTlPortVanlList();
		
		TblVpcPhysicalPort tblVpcPhysicalPort = null;
		Set<TblVpcPhysicalPort> vpcPortSet = null;
		TblPhysicalPort physicalPort = null;
		String port = "";
		String vlan = "";
		String vnid = "";
		
		for (NxapiTLObject tlObj : list) {

			vlan = tlObj.getVlan();
			port = tlObj.getPortName();
			
			switchList = getSwitchWithMatchedSerialNum(tlObj, switchInfoLocal, switchInfoRemote);
		
			if(!doesSwitchIPMatchWithRMICall(switchList, switchInfo)) {
				logger.trace("deleteIntfAssociation is not sent, switch IP does not match: port name "+port+" switch IP: "+switchInfo.getHost());
				continue;
			}
			
			String fullPort = port;
			port = removeUnderScore(port);
			
			tblVpcPhysicalPort = null;
			physicalPort = tlObj.getTblPhysicalPort();
			if(physicalPort != null) {
				vpcPortSet = physicalPort.getTblVpcPhysicalPortSet();
				if(vpcPortSet != null){
					if(vpcPortSet.size() > 0) {
						tblVpcPhysicalPort = vpcPortSet.iterator().next();
						logger.trace("Physical port contains a vpc port set "+tblVpcPhysicalPort.getVpcPhysicalPortUuid());
					}	
				}
			}
		
		
			
			if (tlObj.isDeleteIntfAssociationEntry() || vlan.equals("0")) {
			
				if(isVPCSharedPort(tlObj, switchInfoLocal)) {
					logger.trace("Port "+port+" is a VPC Port");
					
					if(tblVpcPhysicalPort != null && switchInfo == switchInfoLocal) {
						port = tblVpcPhysicalPort.getSwitch1VpcPort();
						logger.trace("VPC local port successfully mapped to "+port);
					} else if(tblVpcPhysicalPort != null && switchInfo == switchInfoRemote) {
						port = tblVpcPhysicalPort.getSwitch2VpcPort();
						logger.trace("VPC remote port successfully mapped to "+port);
					}
					else if(tblVpcPhysicalPort == null) {
						port = null;
						logger.trace("No VPC port mapping found, abandoning setting port");
					}
				}
				
				
				if(port != null) {
					
					final Map<String, Object> deleteIntfMap = new HashMap<String, Object>();
					deleteIntfMap.put("intf", port);
					deleteIntfMap.put("vlan", "vlan-" + vlan);

					buffer = new StringBuffer();
					buffer.append(port);
					buffer.append(vlan);
					
					if (vlan.equals("0")) {

						deleteIntfMap.remove("vlan");

						logger.trace("VLAN 0 found for the port "
								+ port + " using VNID " + vnid);

						List<Object> tempList = new ArrayList<Object>();
						tempList.add(deleteIntfMap);

						sendPortVlanBatchingToSwitch(switchInfo, tempList,
								"deleteIntfUntaggedAssociation",
								"deleteIntfUntaggedAssociation".intern());
						continue;
					} 
					
						intfMap.put(buffer.toString(), deleteIntfMap);
						
						tlObj.setRoutineFlagAsNeeded(
								NxapiTLObject.Routine.setDeleteIntfAssociationEntry,
								false);
				
				}
			
			}
			
		}
		if (intfMap != null && intfMap.size() > 0) {
			objList.addAll(intfMap.values());
			logger.debug(switchInfo.getHost() + " TOTAL DELETE port_vlan list size "
					+ objList.size());

			sendPortVlanBatchingToSwitch(switchInfo, objList,
					"deleteIntfAssociation", "deleteIntfAssociations".intern());
		}
		return true;
	}

	/**
	 * Builds one delete map per destination IP of each flagged object, with VRF default and type
	 * vxlanipv4, and sends them as one batched deleteTunnelIntfEntries call. There is no dedupe
	 * across objects. Returns false when nothing was collected.
	 */
	public boolean rmi_deleteTunnelIntfEntry(TLSwitchInfo switchInfo,
			SingletonService singleton) {

		List<NxapiTLObject> list = singleton
				.getNxapiDeleteTunnelEntryList();

		List<Object> objList = null;
		String switchIP = switchInfo.getHost();

		for (NxapiTLObject tlObj : list) {

			if (tlObj.isSetDeleteDstIp()) {
				if (objList == null) {
					objList = new ArrayList<Object>();
				}
				String[] destIpArray = tlObj.getDstIpSet();
				if (destIpArray != null && destIpArray.length > 0) {
					for (String dstIp : destIpArray) {
						final Map<String, Object> macMap = new HashMap<String, Object>();

						macMap.put("destIp", dstIp);
						macMap.put("vrf", "default");
						macMap.put("type", "vxlanipv4");
						if (logger.isDebugEnabled()) {
							logger.debug(
									"deleteTunnelIntfEntry from SAL to NXAPI:  " + macMap);
						}
							objList.add(macMap);
					}
					tlObj.setRoutineFlagAsNeeded(
							NxapiTLObject.Routine.setSetDeleteDstIp, false);				
				}
			}
		}
		if (objList != null && objList.size() > 0) {
			logger.trace(switchIP + " size:" + objList.size()
					+ "deleteTunnelIntfEntry from SAL to NXAPI:  " + objList);

			return callBatchApi(switchInfo, objList, "deleteTunnelIntfEntry",
					"deleteTunnelIntfEntries".intern());
		}
		return false;

	}

	/**
	 * Decides which switches a port name belongs to. Without a role on the local switch, or with
	 * vPC disabled, only the local switch. A name without "_" is shared, so both switches. A name
	 * with "_" goes to each switch whose serial appears in it. Example: local serial SN1, remote
	 * SN2, port "Eth1/5_SN2" gives only the remote switch.
	 */
	private List<TLSwitchInfo> getSwitchWithMatchedSerialNum(NxapiTLObject tlObj, TLSwitchInfo switchInfoLocal, TLSwitchInfo switchInfoRemote) {
		List<TLSwitchInfo> switchList = new ArrayList<TLSwitchInfo>();
		
		if(!StringUtils.hasText(switchInfoLocal.getVpcRole()) 
				|| VpcModeSupport.getVpcMode() == VpcModeSupport.VpcModeType.VPC_IS_DISABLED) {
			switchList.add(switchInfoLocal);
			return switchList;
		}
		
		if ((switchInfoLocal != null)
				&& StringUtils.hasText(switchInfoLocal.getVpcRole())
				&& tlObj != null && tlObj.getPortName() != null && !tlObj.getPortName().contains("_")) {
			
			switchList.add(switchInfoLocal);
			switchList.add(switchInfoRemote);
			
			return switchList;
		}
		
		
		if ((switchInfoLocal != null)
				&& StringUtils.hasText(switchInfoLocal.getVpcRole())) {
			String primarySerialNum = switchInfoLocal.getSerialNum();
			if (StringUtils.hasText(primarySerialNum)
					&& tlObj.getPortName() != null && tlObj.getPortName().contains("_")
					&& tlObj.getPortName().contains(primarySerialNum)) {

				switchList.add(switchInfoLocal);
			}
		} 
		
		if ((switchInfoRemote != null)
				&& StringUtils.hasText(switchInfoRemote.getVpcRole())) {
			String remoteSerialNum = switchInfoRemote
					.getSerialNum();
			if (StringUtils.hasText(remoteSerialNum)
					&& tlObj.getPortName() != null && tlObj.getPortName().contains("_") 
					&& tlObj.getPortName().contains(remoteSerialNum)) {

				switchList.add(switchInfoRemote);
			}
		}
		
		return switchList;
	}

	/**
	 * A port counts as shared when vPC is on and its name has no "_": "po10" is shared,
	 * "Eth1/5_SN1" is an orphan port.
	 */
	private boolean isVPCSharedPort(NxapiTLObject tlObj,
			TLSwitchInfo switchInfoLocal) {

		if (switchInfoLocal != null
				&& (VpcModeSupport.getVpcMode() != VpcModeSupport.VpcModeType.VPC_IS_DISABLED && !tlObj
						.getPortName().contains("_")))
			return true;
		return false;
	}

	/**
	 * Runs only when SchemaVersions.isNuageEnabled() is false. Each flagged remote MAC on a known
	 * VLAN (or VLAN 0), other than "unknown-dst", gets one entry per destination IP. Entries are
	 * keyed by MAC + VLAN + VNI, so for an object with several IPs only the last IP's entry is
	 * kept. Returns the batching result, or false when nothing was queued.
	 */
	public boolean rmi_setMacEntryToNXAPI(TLSwitchInfo switchInfo,
			SingletonService singleton) {
		if (!SchemaVersions.isNuageEnabled()) {
			List<NxapiTLObject> list = singleton
					.getNxapiTlObjectMacTunnelEntryList();

			logger.debug("SingleTon List: " + list.toString() + " " + list.size());

			String port = "";
			String vlan = "";
			String mac = "";
			String vxlan = "";

			List<Object> objList = null;

			Map<String,Object> macVlanMap = new HashMap<String,Object>();

			StringBuffer buffer = null;
			
			for (NxapiTLObject tlObj : list) {

				vlan = tlObj.getVlan();
				mac = tlObj.getMac();
				vxlan = tlObj.getVxlan();
				if (objList == null) {
					objList = new ArrayList<Object>();
				}
				if (StringUtils.hasText(mac)
						&& StringUtils.hasText(vlan)
						&& (VlanHandler.getInstance().doesVlanExists(vlan) || vlan
								.equals("0")) && tlObj.isSetMac()
						&& !tlObj.getMac().equalsIgnoreCase("unknown-dst")) {

					String[] destIpArray = tlObj.getDstIpSet();
					if (destIpArray != null && destIpArray.length > 0) {
						for (String dstIp : destIpArray) {
							final Map<String, Object> macMap = new HashMap<String, Object>();

							// A blank destination IP leaves out the tunnelDstIp key rather than
							// sending an empty value.
							if (StringUtils.hasText(dstIp))
								macMap.put("tunnelDstIp", dstIp);

							macMap.put("mac", mac);
							macMap.put("vlan", "vlan-" + vlan);
							macMap.put("vnid", "vxlan-" + vxlan);
							
							buffer = new StringBuffer();
							buffer.append(mac);
							buffer.append(vlan);
							buffer.append(vxlan);
							
							macVlanMap.put(buffer.toString(), macMap);
							
						}
						tlObj.setRoutineFlagAsNeeded(
								NxapiTLObject.Routine.setSetMac, false);

					}
				}
			}

			if (macVlanMap != null && macVlanMap.size() > 0) {
				objList.addAll(macVlanMap.values());				
				logger.debug(switchInfo.getHost() + "SIZE " + objList.size()
						+ " setMacEntryToNXAPI objList" + objList);

				return sendRemoteMacBatchingToSwitch(switchInfo, objList,
						"setMacEntry", "setMacEntries".intern());
			}
		} else
			logger.debug("Ignoring setMacEntry Calls");
		return false;
	}

	/**
	 * Runs only when SchemaVersions.isNuageEnabled() is false. Pending objects are deduped by VLAN
	 * + MAC, last wins; those flagged for deletion with a VLAN are sent as deleteMacEntries
	 * batches. Returns the batching result, or false when nothing was queued.
	 */
	public boolean rmi_deleteMacEntryToNXAPI(TLSwitchInfo switchInfo,
			SingletonService singleton) {
		if (!SchemaVersions.isNuageEnabled()) {
			List<NxapiTLObject> list = singleton
					.getNxapiTlObjectMacTunnelEntryList();

			String port = "";
			String vlan = "";
			String mac = "";
			String vxlan = "";

			List<Object> objList = null;

			if (list != null && list.size() > 0) {
				Map<String, NxapiTLObject> tlObjlMap = new HashMap<String, NxapiTLObject>();
				StringBuffer keyBuffer = null;
				for (NxapiTLObject tlObj : list) {
					keyBuffer = new StringBuffer();
					keyBuffer.append(tlObj.getVlan());
					keyBuffer.append(tlObj.getMac());
					tlObjlMap.put(keyBuffer.toString(), tlObj);
				}
				List<NxapiTLObject> nList = new ArrayList<NxapiTLObject>();
				if(tlObjlMap != null)
					nList.addAll(tlObjlMap.values());
				
				for (NxapiTLObject tlObj : nList) {
					
					if (objList == null) {
						objList = new ArrayList<Object>();
					}
					
					vlan = tlObj.getVlan();
					port = tlObj.getPortName();
					port = removeUnderScore(port);
					mac = tlObj.getMac();
					vxlan = tlObj.getVxlan();
										
					if (tlObj.isDeleteMac() && StringUtils.hasText(vlan)
							) {
						final Map<String, Object> macMap = new HashMap<String, Object>();
						macMap.put("mac", mac);
						macMap.put("vlan", "vlan-" + vlan);
						macMap.put("vnid", "vxlan-" + vxlan);
						
						tlObj.setRoutineFlagAsNeeded(
								NxapiTLObject.Routine.setDeleteMac, false);
						
							objList.add(macMap);
						
					}
				}

				if (objList != null && objList.size() > 0) {
					logger.debug(switchInfo.getHost() + "SIZE " + objList.size()
							+ " deleteMacEntryToNXAPI objList" + objList);

					return sendRemoteMacBatchingToSwitch(switchInfo, objList,
							"deleteMacEntry", "deleteMacEntries".intern());
				}
			}
		} else
			logger.debug("Ignoring deleteMacEntry Calls");
		return false;
	}

	/**
	 * Dedupes pending tunnel objects by their destination IPs concatenated with the endpoint type;
	 * objects without IPs are dropped. Per IP, ingress replication under NUAGE_ENABLED adds a
	 * flood-list entry; otherwise a unicast or multicast endpoint adds a tunnel entry. Flood-list
	 * entries go first. With both kinds, the result is true only if both calls succeed. Returns
	 * false when the list is empty or nothing qualifies.
	 */
	public boolean rmi_setTunnelIntEntry(TLSwitchInfo switchInfo,
			SingletonService singleton) {

		String switchIP = switchInfo.getHost();

		List<NxapiTLObject> list = singleton.getNxapiSetTunnelEntryList();

		List<Object> objList = null;
		List<Object> objListNuage = null;
		String[] destIpArray =null;
		String epType = "";
		String macDesc ="";
		String nvpInterval = "";
		
		
		if (list != null && list.size() > 0) {
			Map<String,NxapiTLObject>  tlObjlMap = new HashMap<String,NxapiTLObject>();
			StringBuffer keyBuffer = null;
			for (NxapiTLObject tlObj : list) {
				keyBuffer = new StringBuffer();
				epType = tlObj.getEpType();
				destIpArray = tlObj.getDstIpSet();
				if (destIpArray != null && destIpArray.length > 0) {
					for(String s : destIpArray){ keyBuffer.append(s); }
					keyBuffer.append(epType);
				tlObjlMap.put(keyBuffer.toString(), tlObj);
				}
			}
			
			List<NxapiTLObject> nList = new ArrayList<NxapiTLObject>();
			Map<String, Object> replicationMap = new HashMap<String, Object>();
			if(tlObjlMap != null)
				nList.addAll(tlObjlMap.values());
			
			 // Refreshed here so the schema flag in force at send time decides between flood-list
			 // entries and tunnel entries.
			 NUAGE_ENABLED = SchemaVersions.isNuageEnabled();
			for (NxapiTLObject tlObj : nList) {
				epType = tlObj.getEpType();
				nvpInterval = tlObj.getNvpInternalLogicalSwitchName();
				macDesc= tlObj.getTunnelIntfMacDescription();
			
				if (objList == null) {
					objList = new ArrayList<Object>();
				}
				
				if (objListNuage == null) {
					objListNuage = new ArrayList<Object>();
				}
				
				destIpArray = tlObj.getDstIpSet();
				if (destIpArray != null && destIpArray.length > 0) {
					for (String dstIp : destIpArray) {
						
						ReplicationType replicationType = tlObj.getReplicationType();
						if (NUAGE_ENABLED && (replicationType != null) && replicationType.equals(ReplicationType.INGRESS_REPLICATION)) {
							String vlan = tlObj.getVlan();
							// The destination IP is passed as the second argument, so it is stored
							// under the replicationType key of the flood-list entry.
							replicationMap = getBdRemoteFloodlistEntryMap(vlan, dstIp);
							objListNuage.add(replicationMap);
						} else {
							
						if (epType != null && (epType
								.equalsIgnoreCase("unicast") || epType.equalsIgnoreCase("multicast"))) {
							
							final  Map<String, Object> macMap = getTunnelEntryMap(dstIp, epType, macDesc);
							objList.add(macMap);
						}
					}
					}
					// The flag is cleared whether or not an entry was produced for the object, as
					// long as it had destination IPs.
					tlObj.setRoutineFlagAsNeeded(
							NxapiTLObject.Routine.setSetDstIpEntry, false);

				}
			}
			// Flood-list entries are sent first, then any tunnel entries gathered in the same
			// pass.
			boolean floodlistSuccess = true;
			if (objListNuage != null && objListNuage.size() > 0) {

				logger.trace(switchInfo.getHost() + "SIZE "
						+ objListNuage.size() + "Nuage objList" + objListNuage);

				floodlistSuccess = callBatchApi(switchInfo, objListNuage,
						"setBdRemoteFloodlistEntry",
						"setBdRemoteFloodlistEntry".intern());
				if (objList == null || objList.size() == 0) {
					return floodlistSuccess;
				}
			}

			if (objList != null && objList.size() > 0) {
				
				logger.trace(switchInfo.getHost() + "SIZE "
						+ objList.size() + " setTUNNEL NSX objList" + objList);

				return callBatchApi(switchInfo, objList,
						"setTunnelIntfEntry", "setTunnelIntfEntries".intern()) && floodlistSuccess;
			}
		}
		return false;
	}

	/**
	 * Parameters for one setTunnelIntfEntry element: destination IP, VRF default, type vxlanipv4,
	 * endpoint type and description.
	 */
	public Map<String,Object> getTunnelEntryMap(String dstIp, String epType, String macDesc){
		
		Map<String, Object> tunnelEntryMap = new HashMap<String, Object>();
		tunnelEntryMap.put("destIp", dstIp);
		tunnelEntryMap.put("vrf", "default");
		tunnelEntryMap.put("type", "vxlanipv4");
		tunnelEntryMap.put("epType", epType);
		tunnelEntryMap.put("description",macDesc );
		
		logger.debug("setTunnelIntEntry from SAL to NXAPI :  " + tunnelEntryMap);
		
		return tunnelEntryMap;
	}
	
	
	public Map<String, Object> getBdRemoteFloodlistEntryMap(String vlan, String replicationType) {

		Map<String, Object> entryMap = new HashMap<String, Object>();
		entryMap.put("vlan", vlan);
		entryMap.put("replicationType", replicationType);
		return entryMap;
	}
	
	
	
	/**
	 * Accepts either MAC table layout: a table whose children hold dynamic groups, or a dynamic
	 * group directly under imdata. The MAC map goes to the controller with isNotif false and the
	 * raw reply. Returns null if unmarshalling fails, "" when no entries were found, and otherwise
	 * the controller response. Other exceptions are logged, and "" is returned.
	 */
	private String insertGetMacTableDataInSal(String rpcResponseString, TLSwitchInfo switchInfo) throws Exception {
	
		String forWhom =" for "+switchInfo.getHost()+":";
		List<Result> resultList =null;
		String resultResponse = "";
		
		try {
	
			NxApiRpcCall nxapiRpcCall =null;
			
				nxapiRpcCall =getMethodCall(rpcResponseString);
			 if(nxapiRpcCall==null){
					logger.debug("insertGetMacTableDataInSal aborting due to Json marshalling error");
					return null;
			 }
						
					Imdata imdata = nxapiRpcCall.getImdata();
					AggregateMacTable aggregateMacTable = imdata.getAggregateMacTable();
					
					HashMap<AggregateMacEntry,String> aggregateDynamicMacEntryMap = null;
					if(aggregateMacTable != null){
					  aggregateDynamicMacEntryMap = getLocalMacEntryMap(aggregateMacTable);
					}
					else if(imdata.getAggregateDynamicMac() != null){
						AggregateDynamicMac dynamicmac = imdata.getAggregateDynamicMac();
						aggregateDynamicMacEntryMap = new HashMap<AggregateMacEntry, String>();
						
						if(dynamicmac != null){
							dynamicmac.getAttributes();
							AggregateMacEntry macEntry = null; 
							Children dynamicChild = null;
							StringBuffer buf =null;
							List<Children> dynamicEntries = dynamicmac.getChildern();
							if(dynamicEntries!= null){
								Iterator<Children> dynamicIterator = dynamicEntries.iterator();
								while(dynamicIterator.hasNext()){
									buf = new StringBuffer();
									dynamicChild = dynamicIterator.next();
									macEntry = dynamicChild.getAggregateMacEntry();
									buf.append(macEntry.getAttributes().getMac()).append("_").append(macEntry.getAttributes().getVlan());
									aggregateDynamicMacEntryMap.put(macEntry, buf.toString());
								}
							}
						}
						
					}
				
					if (aggregateDynamicMacEntryMap != null
						&& aggregateDynamicMacEntryMap.size() > 0) {
					
					controllerService = SDNControllerJsonRpcService.getInstance();
					
					resultResponse = controllerService.getControllerJsonRpc(null, null,
							aggregateDynamicMacEntryMap, switchInfo, false,
							rpcResponseString, null);
					
				}
		}
		catch(Exception e){
			logger.error(" Error occurred in Inserting MAC "+forWhom, e);
		}
		return resultResponse;
	}
	
	



	/**
	 * The vPC port list is stored on switchInfo before the controller call, so it is available
	 * there when the interfaces are processed. A null interface map is logged and still passed on.
	 */
	private String insertGetIntfTableDataInSal(String getIntfTableResponse,
			List<SwitchVpcPort> vpcPortList, TLSwitchInfo switchInfo) throws Exception {

		
		String forWhom = " for "+switchInfo.getHost()+":";
		
		String resultResponse = null;

		try {
			NxApiRpcCall nxapiRpcCall = getMethodCall(getIntfTableResponse);
			if (nxapiRpcCall == null) {
				logger.error("insertGetIntfTableDataInSal aborting due to Json marshalling error");
				return null;
			}
			
			HashMap<AggregateIntfEntry,String> aggregateIntfEntryMap = null;
			aggregateIntfEntryMap = sendIntfDatatoDerby(nxapiRpcCall,switchInfo);
			if (aggregateIntfEntryMap == null) {
				logger.error(" No Intfs Found in the NXAPI Switch:  "+getIntfTableResponse);
			}
			
			switchInfo.setAssignedVpcPortList(vpcPortList);
			
			resultResponse = SDNControllerJsonRpcService.getInstance().getControllerJsonRpc(null,
					null,null, switchInfo,
					false, null, aggregateIntfEntryMap);
			
		} catch (Exception e) {
			logger.error(" Error in insertGetIntfTableDataInSal:"+forWhom, e);
		}
		
		return resultResponse;
	}



	/**
	 * Uses the getIntfTable transport with the method name getSystemSerialNum. The reply text is
	 * stored on switchInfo as the serial number. Returns null when the request throws, leaving the
	 * stored serial unchanged.
	 */
	public String getSystemSerialNum(NXAPITLServiceImpl nxapiTLServiceImpl, TLSwitchInfo switchInfo) {
		String forWhom = " for " + switchInfo.getHost() + ":";
		List<Object> getSerialNumParams = new LinkedList<Object>();
		String serialNum = null;

		try {
			serialNum = nxapiTLServiceImpl.getIntfTable("getSystemSerialNum", getSerialNumParams, switchInfo);
			switchInfo.setSerialNum(serialNum);
		} catch (Exception e) {
			logger.error(" Error in insertGetIntfTableDataInSal:" + forWhom, e);
			serialNum = null;
		}
		return serialNum;

	}

	/**
	 * Routes a parsed notification by the first entry type present, in this order: vPC domain,
	 * interface, local BFD, controller, MAC, vPC port, remote BFD, vxlan interface. Only one
	 * branch runs per notification. Returns the handler's response, or null for parse failures,
	 * missing imdata, and branches that produce no response.
	 */
	private static String getControllerJsonRpcInSal(String rpcResponseString, 
			boolean isNotification, TLSwitchInfo switchInfo) throws Exception {
		String ressponse=null;
		HashMap<AggregateIntfEntry, String> aggregateIntfEntryMap = null;

		NxApiRpcCall nxapiRpcCall = getMethodCall(rpcResponseString);
		if (nxapiRpcCall==null)
		{
			logger.debug("getControllerJsonRpcInSal aborting due to Json marshalling error");
			return null;
		}
		
		// Get the switches from configration
		OverallConfiguration globalConfig = ConfigurationHandler.getCurrentConfiguration();

		Imdata imdata = nxapiRpcCall.getImdata();

		if (imdata == null)
		{
			logger.error("getControllerJsonRpcInSal returning null due to  incorrect notification ");
			return null;
		}
			
		// Whether the notifying switch is TLSwitch1; the vPC role mapping below depends on it.
		boolean isOne = switchInfo.getHost().equalsIgnoreCase(globalConfig.getTLSwitch1().getHost()) ? true : false;
		String host = switchInfo.getHost();


		boolean wasAnythingChanged  = false;

		AggregateVpcDomEntry aggregateVpcDomEntry=imdata.getAggregateVpcDomEntry();
		if ((aggregateVpcDomEntry!=null )&&(aggregateVpcDomEntry.getAttributes()!=null)){
			Attributes attributes=aggregateVpcDomEntry.getAttributes();

			// Any vPC domain entry marks the switch as vPC, even if it carries no role.
			VpcModeSupport.setSwitchIsVpc(isOne,true);
			
			if (StringUtils.hasText(attributes.getVpcRole()))
			{
				String vpcRole = attributes.getVpcRole();
				SwitchVpcStatus.SwitchVpcRoleType newRole = SwitchVpcStatus.SwitchVpcRoleType.UNKNOWN;
				if (StringUtils.hasText(vpcRole))
					{

					// master and slave are recognised only for switch one; for switch two these
					// roles stay UNKNOWN. The role matrix is re-run either way.
					if (isOne  && vpcRole.equalsIgnoreCase("master")) 
					{
						logger.trace("Just read Role = MASTER for sw = " + host);
						newRole = SwitchVpcStatus.SwitchVpcRoleType.VPC_IS_MASTER;
						logger.trace("---LOAD DB--- : Lets go Master now! from sw notif");
					}
					else if (isOne  && vpcRole.equalsIgnoreCase("slave")) 
					{
						logger.trace("Just read Role = SLAVE for sw = " + host);
						newRole = SwitchVpcStatus.SwitchVpcRoleType.VPC_IS_SLAVE;
					}
					else if (vpcRole.equalsIgnoreCase("null"))
					{
						logger.trace("Just read Role = NULL for sw = " + host);
						newRole = SwitchVpcStatus.SwitchVpcRoleType.VPC_IS_NULL;
					}
					else if (vpcRole.equalsIgnoreCase("election-not-done"))
					{
						logger.trace("Just read Role = VPC_ELECTION_NOT_DONE for sw = " + host);
						newRole = SwitchVpcStatus.SwitchVpcRoleType.VPC_IS_ELECTION_NOT_DONE;
					}

					JpModeSupport.goReadAllFlagsAndRunTheMatrix( "New role from notification =" + newRole.toString() );
					wasAnythingChanged = true;
				}

			}
		}
		else if(imdata.getAggregateIntfEntry()!=null){

			aggregateIntfEntryMap = parseInterfaceNotificationResponse(nxapiRpcCall);
			ressponse=SDNControllerJsonRpcService.getInstance().getControllerJsonRpc(null, null, null, switchInfo, true, rpcResponseString,aggregateIntfEntryMap);
		}
		else if (imdata.getAggregateLocalBfd()!=null){
			AggregateLocalBfd aggregateLocalBfd=imdata.getAggregateLocalBfd();
			// Updates the local BFD IP and MAC for this switch
			ressponse=NxapiConfigServices.updateLocalBFDToDerby(aggregateLocalBfd,switchInfo);
		}
		else if(imdata.getAggregateControllerEntry()!=null){

			// A controller entry can change readiness. If the switch is ready the matrix is run
			// now; otherwise the matrix records the down state and a background poller waits for
			// readiness. VLANs are loaded from this notification unless loadVlanBitSet already ran
			// after the flag was cleared.
			VLANS_HANDLED_FLAG=false;
			logger.debug("getControllerJSONRpc:VLANS_HANDLED_FLAG--"+VLANS_HANDLED_FLAG);
			boolean setConfigReadyUp = clone_core_getConfigReadyValue(switchInfo);

			if (setConfigReadyUp) 
			{

				JpModeSupport.goReadAllFlagsAndRunTheMatrix( "Notif with configReady UP" );
			}
			else
			{
				JpModeSupport.goReadAllFlagsAndRunTheMatrix( "Notif with configReady Down" );

				waitForSwitchToBecomeReadyThenDeclareUp(switchInfo);
			}

			if(!VLANS_HANDLED_FLAG)
				loadVlanBitSet(nxapiRpcCall);
		}

		else if(imdata.getAggregateMacEntry()!=null){ 

			HashMap<AggregateMacEntry, String> aggregateMacLocalEntryMap =null ;
			String dn=imdata.getAggregateMacEntry().getAttributes().getDn();
			AggregateMacEntry aggregateMacEntry =imdata.getAggregateMacEntry() ;
				
			// Only entries whose dn contains "/dynamic/" (learned MACs) are forwarded; other MAC
			// notifications produce a null response.
			if (dn.contains("/dynamic/"))
				{

				aggregateMacLocalEntryMap = new HashMap<AggregateMacEntry, String>();
				aggregateMacLocalEntryMap.put(aggregateMacEntry, aggregateMacEntry.getAttributes().getMac());
				controllerService=SDNControllerJsonRpcService.getInstance();
				ressponse = controllerService.getControllerJsonRpc(null, null, aggregateMacLocalEntryMap, switchInfo, true, rpcResponseString,null);
				if(ressponse==null)
						return null;

				}
			
		}
		else if (imdata.getAggregateVpcEntry() != null)
		{
			logger.trace ("getAggregateVpcEntry handler");

			parseVpcPortNotificationResponse(nxapiRpcCall, switchInfo);
			
		}
		else if (imdata.getAggregateRemoteBfd()!=null){
			
			
			AggregateRemoteBfd entry  = imdata.getAggregateRemoteBfd();
			ressponse = NxapiConfigServices.updateBfdStatus(entry, switchInfo);

		}
		else if(imdata.getaggregateVxlanInterfaceEntry()!=null)
		{
		
			AggregateVxlanInterfaceEntry entry = imdata.getaggregateVxlanInterfaceEntry();
			ressponse = NxapiConfigServices.updateTunnelIp(entry,switchInfo);	
		}
					
		return ressponse;

	}

	/**
	 * Adds the vPC port from a notification to the switch's port list unless a port of that name
	 * is already there. The name is the last dn segment: ".../vpc-10" gives "vpc-10". The list is
	 * rebuilt from a HashMap, so its order is not kept.
	 */
	private static void parseVpcPortNotificationResponse(
			NxApiRpcCall nxapiRpcCall, TLSwitchInfo switchInfo) {
		Imdata imdata = nxapiRpcCall.getImdata();
		// Get all the existing VPC Ports
		List<SwitchVpcPort> vpcPortList = switchInfo.getAssignedVpcPortList();
		HashMap<String, SwitchVpcPort> vpcPortMap = new HashMap<String, SwitchVpcPort>();
		// put all the existing vpcports into a hashmap
		if (vpcPortList != null && vpcPortList.size() > 0) {
			for(SwitchVpcPort vpcPort : vpcPortList) {
				vpcPortMap.put(vpcPort.getSwitchVpcPortName(), vpcPort);
			}
		}
		else {
			// initialize vpcport list; if none in TL switch
			vpcPortList = new ArrayList<SwitchVpcPort>();
		}

		AggregateVpcEntry aggregateVpcEntry = null;
		if (imdata != null) {
			aggregateVpcEntry=imdata.getAggregateVpcEntry();
			if (aggregateVpcEntry != null) {
				Attributes attributes = aggregateVpcEntry.getAttributes();
				if (attributes != null && attributes.getIfId() != null) {
					SwitchVpcPort vpcPortObj= new SwitchVpcPort();
					String dn = attributes.getDn();
					int lastPos = dn.lastIndexOf("/");
					String portName = dn.substring(lastPos+1);
					vpcPortObj.setSwitchVpcPortName(portName);
					vpcPortObj.setSwitchVpcMappedPortName(attributes.getIfId());
					vpcPortObj.setVpcNum(attributes.getVpcnum());
					// if port is already there in TL switch's vpcport list, ignore; no duplication
					if (!vpcPortMap.containsKey(portName)) {
						vpcPortMap.put(portName, vpcPortObj);
					}
					// rebuild the list from the map so existing ports are not added twice
					vpcPortList = new ArrayList<SwitchVpcPort>(vpcPortMap.values());
					switchInfo.setAssignedVpcPortList(vpcPortList);
					logger.trace("VPC Port: name=" + vpcPortObj.getSwitchVpcPortName() + ", mappedPortName = " + vpcPortObj.getSwitchVpcMappedPortName() + ", vpcNum = " + vpcPortObj.getVpcNum());
				}
			}
		}	
	}

	/**
	 * Reads the tunnel interface table for type vxlanipv4 through the getMacTable transport. It
	 * collects the MAC of every remote BFD entry, deduped by MAC, into TblTunnel objects stored in
	 * SingletonService. The method returns null in every case; its effect is that stored list. An
	 * unparsable reply ends in the catch and leaves the stored list unchanged.
	 */
	public String loadRemoteBfdFromNxApi(TLSwitchInfo switchInfo) throws Exception {
		String forWhom = " for " + switchInfo.getHost() + ":";
		String nxapiRpcCallResponse = null;
		try {
			Map<String, Object> tunnelIntfTableParams = new HashMap<String, Object>();
			tunnelIntfTableParams.put("type","vxlanipv4");
			NXAPITLServiceImpl nxapiService  = new  NXAPITLServiceImpl();

			//We call getTunnelIntfTable which fetches data from tunnel table.
			String tunnelIntfResponse = nxapiService.getMacTable("getTunnelIntfTable", tunnelIntfTableParams, switchInfo);
			//RPC response is appended to enable parsing.
			tunnelIntfResponse= "{\"nxApiRpcCall\":"+tunnelIntfResponse+ "}";
			NxApiRpcCall nxapiRpcCall = getMethodCall(tunnelIntfResponse);
			Imdata imdata=nxapiRpcCall.getImdata();
			TblTunnel tbTunnel = null;
			Map<String,TblTunnel>existingTunnelsInSwitchMap=null;
			List<TblTunnel> existingTunnelsInSwitch=null;
			if (imdata!=null)
			{
				AggregateTunnelIntfTable aggregateTunnelIntfTable=imdata.getAggregateTunnelIntfTable();
				if(aggregateTunnelIntfTable!=null)
				{
					//get remoteBfdentry children
					List<Children> childrenList=aggregateTunnelIntfTable.getChildern();
					for (Children child:childrenList) {
						//parse through the tunnelIntfEntry children to get RemoteBfd entries
						AggregateTunnelIntfEntry aggregateTunnelIntfEntry = child.getAggregateTunnelIntfEntry();
						if(aggregateTunnelIntfEntry!=null) {
							List <Children> tunnelIntfChildrenList = aggregateTunnelIntfEntry.getChildern();
							if (tunnelIntfChildrenList != null) {
								for (Children tunnelIntfchild : tunnelIntfChildrenList) {
									AggregateRemoteBfd aggregateRemoteBfdEntry = tunnelIntfchild.getAggregateRemoteBfd();
									if (aggregateRemoteBfdEntry != null) {
										Attributes atr = aggregateRemoteBfdEntry.getAttributes();
										if (atr != null) {
											String mac = atr.getMac();
											if (mac != null) {
												if(existingTunnelsInSwitchMap==null)
												{
													existingTunnelsInSwitchMap = new HashMap<String, TblTunnel>();
												}
												tbTunnel = new TblTunnel();
												tbTunnel.setBfdConfigRemoteBfdDstMac(mac);
												existingTunnelsInSwitchMap.put(mac, tbTunnel);
											}
										}
									}
								}
							}
						}
					}
				}
			}
			if(existingTunnelsInSwitchMap!=null) {
				if(existingTunnelsInSwitch==null)
				{
					existingTunnelsInSwitch=new ArrayList<TblTunnel>();
				}
				existingTunnelsInSwitch.addAll(existingTunnelsInSwitchMap.values());
				//SetExistingTunnelsInSwitch sets the list of mac's in the respective singleton objects
				SingletonService.getInstance().setExistingTunnelsInSwitch(existingTunnelsInSwitch);
			}
		}
		catch (Exception e) {
			logger.error("  Error in loadRemoteBfdFromNxApi: " +forWhom +e.getMessage());
			nxapiRpcCallResponse = null;
		}
		return nxapiRpcCallResponse;

	}
	 //load all ports and interfaces created in Network Element
	public static void loadPortInterfaceFromSubscriptions(String subscribePortIntfTableData, TLSwitchInfo switchInfo) {
		NXAPITLServiceImpl nxapiTLServiceImpl= new NXAPITLServiceImpl();
		try {
			JSONObject dobj = new JSONObject(subscribePortIntfTableData);
			JSONArray array = dobj.getJSONArray("imdata");
			HashMap<AggregateIntfEntry,String> aggregateIntfEntryMapAll = new HashMap<AggregateIntfEntry,String> ();
			if (array != null && array.length() > 0) {
				for(int i=0; i < array.length(); i = i + 1 ){
					JSONObject obj = array.getJSONObject(i);
					// Design to accumulate all entries
					if (obj.toString().contains("aggregateIntfEntry")) {
						// Each element is wrapped as {"nxApiRpcCall":{"imdata":<element>}}, which
						// is the shape getMethodCall expects.
						String rpcResponseString = "{\"nxApiRpcCall\":{\"imdata\":" + obj.toString()+ "}}";
						NxApiRpcCall nxapiRpcCall = getMethodCall(rpcResponseString);
						HashMap<AggregateIntfEntry,String> aggregateIntfEntryMap = parseInterfaceNotificationResponse(nxapiRpcCall);
						if (aggregateIntfEntryMap != null && aggregateIntfEntryMap.size() > 0 ) {
							// get the port name for the given AggregateIntfEntry 
							String portName = aggregateIntfEntryMap.entrySet().iterator().next().getValue();
							// check for peer link
							if (switchInfo.getPeerLinkIf() != null) {
								if (!(switchInfo.getPeerLinkIf()).equalsIgnoreCase(portName)) {
									// ignore peer-link interface
									aggregateIntfEntryMapAll.putAll(aggregateIntfEntryMap);
								}
							}
							else {
								aggregateIntfEntryMapAll.putAll(aggregateIntfEntryMap);
							}
						}

					}
				}	
				logger.trace("loadPortInterfaceFromSubscriptions: aggregateIntfEntryMapAll " + aggregateIntfEntryMapAll);
			}  

			// populate the vpc port list for TL switches
			List<SwitchVpcPort> vpcPortList = getVpcPortList(nxapiTLServiceImpl, switchInfo);
			switchInfo.setAssignedVpcPortList(vpcPortList);

			// passing false for isNotification i.e "isNotif" argument as this call is not from notification but from subscription
			SDNControllerJsonRpcService.getInstance().getControllerJsonRpc(null, null,null, switchInfo, false, null, aggregateIntfEntryMapAll);
		} catch (Exception e) {
			logger.error(" Error happened for subscribePortIntfTableData: " + subscribePortIntfTableData);
			logger.error("Error in loadPortInterfaceFromSubscriptions: ",e);

		}
	}


	/**
	 * Background task that waits for one switch to become ready and then re-runs the role matrix.
	 * A static host list keeps this to one task per host: a second task for the same host returns
	 * at once. It renames its thread and records creation and start metrics while it runs.
	 */
	static class WaitForSwitchToBecomeReadyAndThenDeclareUp implements TrackableCallable<Object> {

		private final TLSwitchInfo switchInfo;
		/**
		 * Hosts with a poller in progress; read and written only under lockObj.
		 */
		private static List<String> hostIpsThatAreCurrentlyRunning = new ArrayList<String>();
		private static Object lockObj = new Object();
		private String parentThreadName;
		private LocalDateTime createTime;


		public WaitForSwitchToBecomeReadyAndThenDeclareUp(TLSwitchInfo switchInfo, String parentThreadName) {
			this.switchInfo = switchInfo;
			this.parentThreadName = parentThreadName;
			this.createTime = LocalDateTime.now();
		}

		/**
		 * Check and add happen under one lock, so two tasks for the same host cannot both get
		 * true.
		 */
		private static boolean canIRun(TLSwitchInfo switchInfo)
		{
			boolean retval = false;

			synchronized (lockObj)
			{
				String theIp = switchInfo.getHost();

				retval = false;
				boolean isRunning = hostIpsThatAreCurrentlyRunning.contains(theIp);

				if (isRunning)
				{
					logger.debug("Do NOT need to start another VerifySwitchIsReady thread for IP = " + theIp);
					retval = false;
				}

				else
				{
					hostIpsThatAreCurrentlyRunning.add(theIp);
					retval = true;

				}

			}

			return retval;
		}

		/**
		 * Frees the host so a later notification can start a new poller. Called only by a task
		 * that got true from canIRun.
		 */
		private static void doneRunning(TLSwitchInfo switchInfo)
		{
			synchronized (lockObj)
			{
				try
				{
					String theIp = switchInfo.getHost();
					hostIpsThatAreCurrentlyRunning.remove(theIp);
				}
				catch (Exception e)
				{
					// no biggie
				}
			}
		}

		@Override
		public Object call() throws Exception {
			boolean doRun = canIRun(switchInfo);
			boolean retval = true;

			String originalThreadName = Thread.currentThread().getName();

			try
			{

				if (doRun)
				{

					// inorder to show in logs
					Thread.currentThread().setName(this.getMyOwnName());
					NDC.push(this.getMyOwnName());

					SystemMetricReporter.getInstance().addAndAggregateMetric(new ThreadCreationMetric(this.getMyOwnName() + " " + "Created", parentThreadName
							, SystemMetricReporter.createFormattedDateTimeString(createTime)));

					SystemMetricReporter.getInstance().addAndAggregateMetric(new ThreadCreationMetric(this.getMyOwnName() + " " + "Started", parentThreadName
							, SystemMetricReporter.createFormattedDateTimeString(LocalDateTime.now())));


					String name = "verifySwitchIsReady" + "(IP=" + switchInfo.getHost() + ")";

					NDC.push(name);

					// Blocks until the switch reports ready or the thread is interrupted.
					NXAPITLJsonService.clone_waitUntilConfigReadyOnGivenSwitch(switchInfo);


					JpModeSupport.goReadAllFlagsAndRunTheMatrix( "After polling, found ConfigReady UP" );



				}

			}
			catch (Exception e)
			{
				logger.error("Ignoring exception" , e);

			}
			finally
			{
				if (doRun)
				{
					doneRunning(switchInfo);
				}
				NDC.pop();
				NDC.pop();
				// The pool thread gets its original name back, so later tasks on it are not logged
				// under this task's name.
				Thread.currentThread().setName(originalThreadName);
			}
			return retval;
		}

		@Override
		public String getParentThreadName() {
			return parentThreadName;
		}

		@Override
		public String getMyOwnName() {
			return "WaitForSwitchToBecomeReadyAndThenDeclareUp";
		}

		@Override
		public LocalDateTime getCreationDateTime() {
			return createTime;
		}
	}

	/**
	 * Hands the wait to the shared NX-API executor so notification handling is not blocked. A
	 * failure to submit is logged and the wait does not happen.
	 */
	private static void waitForSwitchToBecomeReadyThenDeclareUp(TLSwitchInfo switchInfo)
	{
		try
		{
			CommonExecutorService.submitTask(CommonExecutorService.Consumer.NXAPI_TL, 
					new WaitForSwitchToBecomeReadyAndThenDeclareUp(switchInfo, Thread.currentThread().getName()));
		}
		catch (Throwable t)
		{
			logger.warn("Except in waitForSwitchToBecomeReadyThenDeclareUp", t);
		}
	}

	/**
	 * Maps each dynamic MAC entry of the table to its "mac_vlan" key.
	 * @param aggregateMacTable POJO
	 * @return HashMap
	 */
	private HashMap<AggregateMacEntry, String> getLocalMacEntryMap(AggregateMacTable aggregateMacTable) {
		// Only children holding a dynamic MAC group contribute; other children of the table are
		// skipped.
		StringBuffer buf=null;
		HashMap<AggregateMacEntry, String> aggregateMacEntryMap=null;
		List<Children> childrenList = aggregateMacTable.getChildern();
		aggregateMacEntryMap = new HashMap<AggregateMacEntry, String>();
		for (Children child : childrenList) {
			AggregateDynamicMac dynamicmac= child.getAggregateDynamicMac();
			if(dynamicmac!=null){
				dynamicmac.getAttributes();
				List<Children> dynamicEntries =dynamicmac.getChildern();
				if(dynamicEntries!=null){
					for(Children dynamicChild : dynamicEntries)
					{
						buf=new StringBuffer();
						AggregateMacEntry macEntry = dynamicChild
								.getAggregateMacEntry();
						buf.append(macEntry.getAttributes().getMac())
						.append("_").append(macEntry.getAttributes().getVlan());
						aggregateMacEntryMap.put(macEntry,buf.toString());
					}
				}

			}

		}
		return aggregateMacEntryMap;
	}    

    /**
     * Builds the entry-to-name map for an interface table, writing nothing to a database itself.
     * It records each port's untagged VLAN in SingletonService. Member VLANs equal to the untagged
     * VLAN are rewritten to "0" when the switch marks the untagged VLAN for controller use.
     * Returns null, dropping all entries so far, when an interface entry lacks attributes.
     */
    private HashMap<AggregateIntfEntry,String> sendIntfDatatoDerby(NxApiRpcCall nxapiRpcCall,
    												TLSwitchInfo switchInfo) {
    	HashMap<AggregateIntfEntry,String> aggregateIntfEntryMap = null; 
        Imdata imdata = nxapiRpcCall.getImdata();
        AggregateIntfTable intfTable = imdata.getAggregateIntfTable();
        List<Children> childrenList = intfTable.getChildern();
        aggregateIntfEntryMap = new HashMap<AggregateIntfEntry,String>();
        if (childrenList != null) {
        	for (Children child : childrenList) {
        		AggregateIntfEntry intf = child.getAggregateIntfEntry();
        		if (intf != null) {
					Attributes intfEntries = intf.getIntfAttributes();
					if(intfEntries == null) {
	                	logger.error("No Intfs Entries found");
	                	return null;
	                }
					String intf_Name = intfEntries.getName();
					List<Children> childIntfList = intf.getChildern();
					for (Children intfChild: childIntfList) {
						AggregateVlanMemberTable aggregateVlanMemberTable = intfChild.getAggregateVlanMemberTable();
						List<Children> childVlanList = aggregateVlanMemberTable.getChildern();
						if(childVlanList != null) {
							Iterator <Children> iterator = childVlanList.iterator();
							while(iterator.hasNext()) {
								Children childVlan = iterator.next();
								AggregateVlanMemberEntry aggregateVlanEntry = childVlan.getAggregateVlanMemberEntry();
								// This compares with the raw untagged attribute, before the
								// "vlan-" prefix is trimmed below.
								if(aggregateVlanEntry.getAttributes().getVlan().equals(intfEntries.getUntaggedVlan()) && 
										intfEntries.getUntaggedVlanCtrlUse().equals("yes")) {
									aggregateVlanEntry.getAttributes().setVlan("0");
								}
							}
						}
					}
					String untaggedVlan = intfEntries.getUntaggedVlan();                	
                	if( untaggedVlan != null && !untaggedVlan.isEmpty() ) {               		
                		// "vlan-300" becomes "300": only the text after the last dash is kept.
                		if( untaggedVlan.contains("-")) {
                			untaggedVlan = untaggedVlan.substring(untaggedVlan.lastIndexOf('-')+1);
                		}
                	}                   
                	String intfName = intfEntries.getName();
                	logger.debug("Untagged Vlan for IntfName no serial: " + intfName + " is: " + untaggedVlan);
                	// With a peer link configured, the peer link is left out. Under vPC, orphan
                	// ports get "_<serial>" (e.g. "Eth1/5" on SN1 becomes "Eth1/5_SN1") and shared
                	// ports take the name from getVPCSharedPort.
                	if(switchInfo.getPeerLinkIf()!=null) {
                		if(!switchInfo.getPeerLinkIf().equalsIgnoreCase(intfEntries.getName())) {
                			if(StringUtils.hasText(switchInfo.getVpcRole()) 
                        			&& NxapiConfigServices.getVPCSharedPort(intfName, switchInfo)==null
                        			&& VpcModeSupport.getVpcMode()!=VpcModeSupport.VpcModeType.VPC_IS_DISABLED) {
                				intfName = ((intfName).concat(JsonRpcConstants.UNDER_SCORE+switchInfo.getSerialNum()));
                			}
                			else if(StringUtils.hasText(switchInfo.getVpcRole()) 
                        			&& NxapiConfigServices.getVPCSharedPort(intfName, switchInfo)!=null
                        			&& VpcModeSupport.getVpcMode()!=VpcModeSupport.VpcModeType.VPC_IS_DISABLED) {
                				intfName = (NxapiConfigServices.getVPCSharedPort(intfName, switchInfo));
                			}
                			logger.debug("Untagged Vlan for IntfName: " + intfName + " is: " + untaggedVlan);                    	
                        	aggregateIntfEntryMap.put(intf, intfName);
                        	SingletonService.addPortUntaggedVlan(intfName, untaggedVlan);
                		}
                	}
                	else {
                		aggregateIntfEntryMap.put(intf, intfEntries.getName());
                    	SingletonService.addPortUntaggedVlan(intfName, untaggedVlan);
                	}
                }
        	}
        }
        return aggregateIntfEntryMap;
    }
    /**
     * Returns management IP, primary and secondary tunnel IPs (with "/32" removed) and host
     * reachability. The map is rebuilt for each vxlan interface entry, so the last entry wins. The
     * result is null when there is no system table or vxlan entry, and null or the last complete
     * map when an exception is caught.
     */
    public static HashMap<String,String> getSystemTableDataFromNxApiCall(NxApiRpcCall nxapiRpcCall) {
    	HashMap<String,String> vxlanInterfaceTableMap = null;
   	
    	try {
           Imdata imdata = nxapiRpcCall.getImdata();
           AggregateSystemTable aggregateSystemTable = imdata.getAggregateSystemTable();
           if(aggregateSystemTable!=null) {
	           String mgmtIp = aggregateSystemTable.getAttributes().getMgmtIp();
	           List<Children> childrenList = aggregateSystemTable.getChildern();
	           for (Children child: childrenList) {
		           AggregateVxlanTable vxlanInterfaceTable = child.getAggregateVxlanTable();             
		           if(vxlanInterfaceTable!=null) {
		               List<Children> vxlanChildrenList = vxlanInterfaceTable.getChildern();
		               for (Children vxlanChild : vxlanChildrenList) {
		            	   AggregateVxlanInterfaceEntry vxlanInterfaceEntry = vxlanChild.getAggregateVxlanInterfaceEntry();
		            	   if(vxlanInterfaceEntry!=null) {
		                	   Attributes attrs = vxlanInterfaceEntry.getAttributes();
		                	   vxlanInterfaceTableMap = new HashMap<>();
		                	   vxlanInterfaceTableMap.put("mgmtIp",mgmtIp);
		                	   vxlanInterfaceTableMap.put("primaryTunnelIp",trimMask(attrs.getPrimaryTunnelIp()));
		                	   vxlanInterfaceTableMap.put("secondaryTunnelIp",trimMask(attrs.getSecondaryTunnelIp()));
		                	   vxlanInterfaceTableMap.put("hostReachability",attrs.getHostReachability());
		            	   }
		               }
		           }
	           }
           }
    	} catch(Exception e) {
    		logger.error(" Error in sendSystemTableDatatoDerby ", e);
    	}
    	return vxlanInterfaceTableMap;    
    }

    public static String trimMask(String ip) {
    	// trim-subnet	 
    	if( ip != null && !ip.isEmpty() && ip.contains("/32")) {
    		ip = ip.substring(0, ip.indexOf('/'));
    	}
 	return ip;
    }
    
    /**
     * Wraps the single interface entry of a notification as entry-to-name. The result is null when
     * the notification has no interface entry.
     */
    private static HashMap<AggregateIntfEntry, String> parseInterfaceNotificationResponse(NxApiRpcCall nxapiRpcCall) {
		HashMap<AggregateIntfEntry, String> aggregateIntfEntryMap = null;
		Imdata imdata = nxapiRpcCall.getImdata();
		AggregateIntfEntry aggregateIntfEntry = imdata.getAggregateIntfEntry();
		if (aggregateIntfEntry != null) {
			aggregateIntfEntryMap = new HashMap<AggregateIntfEntry, String>();
			aggregateIntfEntryMap.put(aggregateIntfEntry, aggregateIntfEntry.getIntfAttributes().getName());
		}
		return aggregateIntfEntryMap;
	}
    
    /**
     * Jettison's mapped convention turns the JSON object into an XML stream, and JAXB unmarshals
     * it into NxApiRpcCall. The top-level key must therefore be nxApiRpcCall, which is why callers
     * wrap raw replies. The text is parsed twice, once under nxapiCallLock and once without it.
     * The returned object comes from the second pass, so any failure there gives null. Each failed
     * pass logs the full JSON at error level.
     */
    public static NxApiRpcCall getMethodCall(String jsonStr) {
    	NxApiRpcCall nxapiCall        = null;
      	Configuration       config    = null;
    	MappedNamespaceConvention con = null;
      	Unmarshaller        unmarshaller  = null;

      	synchronized(nxapiCallLock) {
	      	try {
	          	JSONObject  obj           = new JSONObject( jsonStr );
	          	config    = new Configuration();
	          	con       = new MappedNamespaceConvention( config );
	          	
	          	unmarshaller  = nxapiRpc_jc.createUnmarshaller();
	          	XMLStreamReader xmlStreamReader = new MappedXMLStreamReader( obj, con );
	          	nxapiCall = (NxApiRpcCall)unmarshaller.unmarshal( xmlStreamReader );
	      	} 
	      	catch(Exception e) {
	          	logger.debug("Error during unmarshalling", e);
	          	logger.error("Json String >"+jsonStr+"<");
	          	nxapiCall = null;
	      	}
	          	
	      	config    = null;
	      	con       = null;
	      	unmarshaller  = null;
      	}
	      	
      	// second pass with fresh convention, unmarshaller and stream reader
      	try {
          	JSONObject  obj           = new JSONObject( jsonStr );
          	config    = new Configuration();
          	con       = new MappedNamespaceConvention( config );
          	unmarshaller  = nxapiRpc_jc.createUnmarshaller();
          	XMLStreamReader xmlStreamReader = new MappedXMLStreamReader( obj, con );
          	nxapiCall = (NxApiRpcCall)unmarshaller.unmarshal( xmlStreamReader );
      	} 
      	catch(Exception e) {
          	logger.debug("Error during unmarshalling", e);
          	logger.error("Json String >"+jsonStr+"<");
          	nxapiCall = null;
      	}

      	return nxapiCall;
    }    
    
    /**
     * Same two-pass conversion into NxAPIRpcCallNew. Each pass rebuilds the shared nxapiRpcNew_jc
     * context for that class. The boolean only selects this overload; its value is not read.
     */
    public static NxAPIRpcCallNew getMethodCall(String jsonStr, boolean useNewAPI) {
    	NxAPIRpcCallNew nxapiCall        	  = null;
      	Configuration       config        	  = null;
    	MappedNamespaceConvention con 		  = null;
      	Unmarshaller        unmarshaller  = null;
      	
      	synchronized(nxapiNewCallLock) {
	      	try {
	          	nxapiRpcNew_jc   = JAXBContext.newInstance( NxAPIRpcCallNew.class );
	          	JSONObject  obj           = new JSONObject( jsonStr );
	          	config    = new Configuration();
	          	con       = new MappedNamespaceConvention( config );
	          	unmarshaller  = nxapiRpcNew_jc.createUnmarshaller();
	          	XMLStreamReader xmlStreamReader = new MappedXMLStreamReader( obj, con );
	          	nxapiCall = (NxAPIRpcCallNew)unmarshaller.unmarshal( xmlStreamReader );
	      	} 
	      	catch(Exception e) {
	          	logger.debug("Error during unmarshalling", e);
	          	logger.error("Json String >"+jsonStr+"<");
	          	nxapiCall = null;
	      	}
	          	
	      	config    = null;
	      	con       = null;
	      	unmarshaller  = null;
      	}
          	
      	// second pass with fresh context, convention, unmarshaller and stream reader
      	try {
          	JSONObject  obj           = new JSONObject( jsonStr );
          	nxapiRpcNew_jc   = JAXBContext.newInstance( NxAPIRpcCallNew.class );
          	config    = new Configuration();
          	con       = new MappedNamespaceConvention( config );
          	unmarshaller  = nxapiRpcNew_jc.createUnmarshaller();
          	XMLStreamReader xmlStreamReader = new MappedXMLStreamReader( obj, con );
      	     	
          	nxapiCall = (NxAPIRpcCallNew)unmarshaller.unmarshal( xmlStreamReader );
      	} 
      	catch(Exception e) {
          	logger.debug("Error during unmarshalling", e);
          	logger.error("Json String >"+jsonStr+"<");
          	nxapiCall = null;
      	}
      	return nxapiCall;
    }

    /**
     * "Eth1/5_SN1" gives "Eth1/5". A name without an underscore, or null, is returned as given.
     */
    public static String removeUnderScore(String strName) {
    	String str = null;
    	try {
	    	if(strName!=null && strName.contains(JsonRpcConstants.UNDER_SCORE)) {
	    		str = strName.substring(0, strName.indexOf(JsonRpcConstants.UNDER_SCORE));
	    	} else {
	    		return strName;
	    	}
    	} catch(Exception e) {
    		logger.error("Error in removeUnderScore", e);
    	}
    	return str;
    }
    
    /**
     * Reads the vPC domain table through the getIntfTable transport. A domain table marks the
     * switch as vPC. Missing imdata, including an unparsable reply, disables vPC mode for this
     * switch. Each vPC entry with an interface id becomes a port named by its rn and mapped to
     * that id, with its vPC number. Returns null when no such entry exists or on an exception.
     */
    public static List<SwitchVpcPort> getVpcPortList(NXAPITLServiceImpl nxapiTLServiceImpl,
    												 TLSwitchInfo switchInfo) {
    	String forWhom = " for "+switchInfo.getHost()+":";
    	List<SwitchVpcPort> vpcPortList = null;
    	try {
    		Imdata imdata = null;
    		List<Object> getVpcTableParams = new LinkedList<Object>();
    		String vpcTableResponse = null;
    		vpcTableResponse = nxapiTLServiceImpl.getIntfTable("getVpcDomTable", getVpcTableParams, switchInfo);
        	vpcTableResponse = "{\"nxApiRpcCall\":"+vpcTableResponse+"}";
			NxApiRpcCall nxapiRpcCall = 
					NXAPITLJsonService.getMethodCall(vpcTableResponse);
			if ( nxapiRpcCall != null ) {
				imdata = nxapiRpcCall.getImdata();
			} else {
				logger.debug("nxapiRpcCall was null here");
			}
			if(imdata != null) {
    			AggregateVpcDomTable aggregateVpcDomTable = imdata.getAggregateVpcDomTable();
    			if ( aggregateVpcDomTable != null ) {
    				VpcModeSupport.setSwitchIsVpc(switchInfo.getHost(), true);
        			List<Children> childrenList = aggregateVpcDomTable.getChildern();
        			if ( childrenList != null && childrenList.size() > 0 ) {
        	    		for(Children child : childrenList) {
        					AggregateVpcDomEntry vpcDomEntry = child.getAggregateVpcDomEntry();
        					List<Children> entryChildrenList = vpcDomEntry.getChildren();
        					if ( entryChildrenList != null && entryChildrenList.size() > 0 ) {
        						for(Children echild : entryChildrenList) {
        							AggregateVpcTable vpcTable = echild.getAggregateVpcTable();
        		        			List<Children> vpcChildrenList = vpcTable.getChildern();
        		        			if ( vpcChildrenList != null && vpcChildrenList.size() > 0 ) {
        		        				for(Children ch : vpcChildrenList) {
        		        					AggregateVpcEntry vpcEntry = ch.getAggregateVpcEntry();
        		        					Attributes attributes = vpcEntry.getAttributes();
        		        					if ( attributes != null && attributes.getIfId() != null) {
        		        						if (vpcPortList == null){
        		        							vpcPortList = new ArrayList<SwitchVpcPort>();
        		        						}
        		        						SwitchVpcPort vpcPortObj = new SwitchVpcPort();
        		        						vpcPortObj.setSwitchVpcPortName(attributes.getRn());
        		        						vpcPortObj.setSwitchVpcMappedPortName(attributes.getIfId());
        		        						vpcPortObj.setVpcNum(attributes.getVpcnum());
        		        						vpcPortList.add(vpcPortObj);
        		        					}
        								}
        		        			} else {
        		        				logger.trace("vpcChildrenList was null here");
        		        			}
        						}
        					} else {
        						logger.trace("entryChildrentList was null here");
        					}
        				}
        			} else {
        				logger.trace("childrenList was null here");
        			}
    			}
    		} else {
    			VpcModeSupport.setVpcModeIsDisabled("VPCDom imdata was null so VPC is disabled", switchInfo);
    			logger.debug("imdata was null here");
    		}	    			
    	} catch(Exception e) {
    		logger.error("Error in getVpcPortList: "+forWhom,e);
    	}
    	return vpcPortList;
    }

	/**
	 * Polls until the switch reports ready, sleeping 10 s after each negative answer. There is no
	 * upper bound; it returns false only when the thread is interrupted. waitKtr only labels log lines.
	 */
	private static boolean clone_waitUntilConfigReadyOnGivenSwitch(TLSwitchInfo switchInfo) {
		/** NOT A THREAD-SAFE METHOD OF WAITING FOR A VALUE */
		String me = "waitUntilConfigReadyOnGivenSwitch["+waitKtr+"]: sw="+switchInfo.getHost();
		// Only numbers the log prefix; it has no effect on the loop.
		waitKtr++;

		long sleepyTimeInMs = 0;
		boolean configReady = false;
		
				sleepyTimeInMs = SYSTEM_READY_DELAY_IN_MS;
				int ktr = 0;
				while( !configReady && !Thread.currentThread().isInterrupted() ) {
					logger.trace(me+"About to call getOneSystemReadyResponse ...");
					// Each attempt refreshes the token and reads the whole system table again, so
					// a recovering switch is picked up on the next pass.
					configReady = clone_core_getConfigReadyValue( switchInfo );
					if( !configReady ) {
						sleepyTimeInMs = 10 * 1000;
						logger.debug(me+"getOneSystemReadyResponse returned FALSE. Delaying for "+sleepyTimeInMs+" milliseconds ...");
						sleepy(sleepyTimeInMs);
					}
					if (ktr > 100000) {
						ktr = 0;
					}
				}//end-while
			
		logger.trace(me+" returning "+configReady);
		return configReady;        
	}


	/**
	 * Asks the switch over NX-API whether its configuration is ready.
	 * @param switchInfo
	 * @return
	 */
	private static boolean clone_core_getConfigReadyValue(TLSwitchInfo switchInfo) {
		
		// The counter only labels this call in logs and in the NDC stack.
		String me = "clone_core_getConfigReadyValue["+coreGet_ktr+"] for sw="+switchInfo.getHost();
		coreGet_ktr++;
		NDC.push("EXEC: "+me);
		
		NXAPITLJsonService nxapiJsonService = null; 
		nxapiJsonService = new NXAPITLJsonService();
		boolean isReady = false;
		NXAPITLServiceImpl nxapiTLServiceImpl = new NXAPITLServiceImpl();
		try {
			// getConfigReadyForGivenSwitch refreshes the token again; any exception leaves isReady
			// false, so the poller simply tries again later.
			nxapiTLServiceImpl.ensureValidTokenOrGetANewOne(switchInfo.getTokenValue(), switchInfo);
			isReady = nxapiJsonService.getConfigReadyForGivenSwitch(switchInfo);
		} catch (Exception e) {
			logger.error(me+": Except occurred", e);
		}
		NDC.pop();
		logger.trace(me+" returning "+isReady);
		return isReady;
	}



	
	/**
	 * Zero does nothing and a negative value only logs a warning. An interrupt shortens the wait and
	 * restores the thread's interrupt flag; any other Throwable from sleeping is swallowed.
	 */
	private static void sleepy(long timeInMs)
	{
		if ( timeInMs > 0 ) {
			try { Thread.sleep(timeInMs); } catch (InterruptedException e) { Thread.currentThread().interrupt(); } catch (Throwable throwable) {}
		} else {
			if ( timeInMs < 0 ) {
				logger.warn("Why is sleepy being called with timeInMs = "+timeInMs+" ????");
			}
		}
	}

/**
 * Sets VLANS_HANDLED_FLAG first, so the flag is true even if nothing is found or parsing fails.
 * The controller entry is taken from the first controller table in a system table, or from a
 * top-level controller entry in a notification. Its attributes go to VlanHandler.handleVlans.
 */
public static void loadVlanBitSet(NxApiRpcCall nxapiRpcCall) {
    	try {
           VLANS_HANDLED_FLAG = true;
           Imdata imdata = nxapiRpcCall.getImdata();
           AggregateSystemTable aggregateSystemTable = imdata.getAggregateSystemTable();
           AggregateControllerEntry controllerEntry = null;

           if (aggregateSystemTable != null) {
	           	List<Children> childrenList = aggregateSystemTable.getChildern();
	           	for(Children child : childrenList) {
	           		if (child.getAggregateControllerTable() != null) {
	           			List<Children> controllerChildren = child.getAggregateControllerTable().getChildern();
	           			for(Children controlChild : controllerChildren){
	           				if(controlChild.getAggregateControllerEntry() != null) {
		           				controllerEntry = controlChild.getAggregateControllerEntry();
		           				logger.debug("loadVlanBitSet: called from SystemStartup:getSystemTableAndSetDataInSwitchInfo");
		           				break;
	           				}
	           			}
	           			// Only the first controller table is examined, and only its first
	           			// controller entry.
	           			break;
	           		}
	           	}
           } else if (imdata.getAggregateControllerEntry() != null) {
        	   logger.debug("loadVlanBitSet: called from getControllerJsonRpcinSal");
        	   controllerEntry = imdata.getAggregateControllerEntry();
           }
           if (controllerEntry != null) {
        	   VlanHandler.getInstance().handleVlans(controllerEntry.getControlerEntryAttributes());
           }
       } catch(Exception e) {
           logger.error(" Error in sendSystemTableDatatoDerby ", e);
       }
   }

	/**
	 * "vpc-10" gives "po10", "Eth1/5_SN1" gives "Eth1/5", and any other name gives null. The split
	 * uses the first dash or underscore in the name.
	 */
	private String getPortNameInCaseOfVpc(String intfName) {
		if(intfName.contains("vpc-")) {
			int index = intfName.indexOf("-");
			String portNumber = intfName.substring(index+1);
			if(portNumber!=null) {				
					return ("po"+portNumber.trim());				
			}
		} else if(intfName.contains("_")) {
			int index = intfName.indexOf("_");
			String portNumber = intfName.substring(0, index);
			if(portNumber!=null) {
					return (portNumber.trim());
			}
		}
		return null;
	}
}
