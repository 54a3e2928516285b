package com.nexus.andromeda.jsonrpc.service;

import com.nexus.andromeda.config.ConfigurationHandler;
import com.nexus.andromeda.config.OverallConfiguration;
import com.nexus.andromeda.config.SwitchVpcPort;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalPort;
import com.nexus.andromeda.hardware_vtep.model.TblUcastMacsLocal;
import com.nexus.andromeda.hardware_vtep.model.TblVpcPhysicalPort;
import com.nexus.andromeda.hardware_vtep.util.HibernateUtil;
import com.nexus.andromeda.jsonrpc.model.JsonRpcResponse;
import com.nexus.andromeda.jsonrpc.model.Result;
import com.nexus.andromeda.management.VpcModeSupport;
import com.nexus.andromeda.serviceAbstractLayer.NxapiConfigServices;
import com.nexus.andromeda.serviceAbstractLayer.PhysicalPortService;
import com.nexus.andromeda.serviceAbstractLayer.SchemaVersions;
import com.nexus.andromeda.tl.NXAPITLServiceImpl;
import com.nexus.andromeda.tl.TLSwitchInfo;
import com.nexus.andromeda.tl.model.AggregateControllerEntry;
import com.nexus.andromeda.tl.model.AggregateControllerTable;
import com.nexus.andromeda.tl.model.AggregateIntfEntry;
import com.nexus.andromeda.tl.model.AggregateMacEntry;
import com.nexus.andromeda.tl.model.AggregateSystemTable;
import com.nexus.andromeda.tl.model.Attributes;
import com.nexus.andromeda.tl.model.Children;
import com.nexus.andromeda.tl.model.Imdata;
import com.nexus.andromeda.tl.model.NxApiRpcCall;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.springframework.util.StringUtils;

/**
 * Converts NXAPI translation-layer JSON into DB and controller updates for a switch, and computes
 * whether the switch's config is ready.
 */
public class NXAPITLJsonService {

    private static final Logger logger = Logger
            .getLogger(NXAPITLJsonService.class);
    // Host-reachability values expected from the switch for Nuage (n) and
    // other (v) controller builds.
    private static String HOST_REACHABILITY_N_CONTROLLER_VALUE = "bgp";
    private static String HOST_REACHABILITY_V_CONTROLLER_VALUE = "controller";

    /* Latest-known switch startTimes */
    private static String switch1StartTime;
    private static String switch2StartTime;

    /**
     * Builds one entry with status "deleted" per local MAC row. For example, MAC 0000.1111.2222 on
     * VLAN 10 gives dn "sys/macTable/dynamic/mac-0000.1111.2222-vlan-[vlan-10]". If an exception
     * occurs, the entries built so far are returned, and a null list gives an empty map.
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
     * Builds one entry with status "deleted" per port. For example, port eth1/1 gives dn
     * "sys/intfTable/intf-[eth1/1]". If an exception occurs, the entries built so far are
     * returned, and a null list gives an empty map.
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
     * Reconciles the DB's physical ports with the switch's current interface table after a
     * WebSocket down/up. Returns "StartingPoint" when the response cannot be parsed, " no data "
     * when the switch reports no interfaces, "no data found" on any exception, and the success
     * text otherwise.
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
            // The switch response is wrapped in an {"nxApiRpcCall": ...} object so getMethodCall
            // can parse it into an NxApiRpcCall root.
            getIntfTableResponse = "{\"nxApiRpcCall\":" + getIntfTableResponse
                    + "}";
            NxApiRpcCall nxapiRpcCall = NXAPITLJsonService
                    .getMethodCall(getIntfTableResponse);
            if (nxapiRpcCall == null) {
                logger.debug("@@websocket down/up event:doDBCompareAndInsertDeleteIntfDetails aborting due to Json marshalling error");
                return nxapiRpcCallResponse;
            }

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
            // The reverse map is keyed by interface name, so if two entries share a name, the
            // later one in iteration order wins.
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

                    // A port is a delete candidate only when its name is in the DB but not among
                    // the names the switch just reported.
                    if (!aggregateIntfEntryReverseMap.containsKey(dbPortName)) {

                        // port is in our db but no longer on this switch
                        if (dbPortName.contains(switchInfo.getSerialNum())) {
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
                    // A switch port is inserted when its name is missing from the DB map, or when
                    // the DB returned no map at all.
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
                // Deletes are sent before inserts, both through getControllerJsonRpc. The insert
                // call's result overwrites the delete call's result, and the success text below
                // overwrites both.
                HashMap<AggregateIntfEntry, String> deleteAggregateIntfEntryMap = convertToAggregateIntfEntry(physicalPortDeleteList);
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
            // Returned whenever no exception occurs, whatever the two controller calls returned.
            nxapiRpcCallResponse = "DB sync for Intf table is successfull for WEb Socket Down and UP event";
        } catch (Exception e) {
            logger.error("No Intf loaded " + forWhom, e);
            nxapiRpcCallResponse = "no data found";
        }
        return nxapiRpcCallResponse;
    }

    /**
     * Returns null on any exception. The error log records only the message, not the stack trace.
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
            // The same wrapping as in the other loaders, so the parser sees an nxApiRpcCall root.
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
            // The token is validated, or renewed, before the system table request.
            nxapiService.ensureValidTokenOrGetANewOne(
                    switchInfo.getTokenValue(), switchInfo);

            logger.debug("calling getSystemTable on line 696");
            systemReadyResponse = nxapiService.getSystemTable("getSystemTable",
                    params, switchInfo);
            systemReadyResponse = "{\"nxApiRpcCall\":" + systemReadyResponse
                    + "}";
            // Besides deciding readiness, this records the switch start time when the host matches
            // a configured switch.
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
        // This call sits outside the try, so an exception from it reaches the caller rather than
        // becoming false. A null configuration, by contrast, fails inside the try at the switch1
        // check and yields false.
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
                    // The switch is matched against the configured switch1 first, using a
                    // case-insensitive host compare. If both configured switches share a host,
                    // only switch1StartTime is updated. If neither matches, both stored times stay
                    // unchanged.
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
                    // Host reachability is checked only after configReady is true. An empty or
                    // missing map, or a missing "hostReachability" key, yields false.
                    HashMap<String, String> aggregateVxlanInterfaceEntryMap = getSystemTableDataFromNxApiCall(nxapiRpcCall);
                        if (aggregateVxlanInterfaceEntryMap != null
                                && aggregateVxlanInterfaceEntryMap.size() > 0) {
                            String hostReach = aggregateVxlanInterfaceEntryMap.get("hostReachability");
                            if (hostReach != null) {
                                // compare against the value expected for this build's controller
                                String goodValue = calculateHostReachabilityGoodValue();
                                // The comparison ignores case, so "BGP" and "bgp" are both
                                // accepted.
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
     * Returns true if any controller entry's value equals "configReady", ignoring case. Once set,
     * later entries never reset it. With no children, or no controller table, the result is false.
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
                            // A null controller entry or null attributes throws here, and the
                            // caller's catch turns that into false.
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
     * Selects between the two host-reachability constants defined above, based on
     * SchemaVersions.isNuageEnabled().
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
     * Matching is by substring anywhere in the raw text, so a notification counts whenever one of
     * these names appears anywhere in it. A null notification throws.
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
        // The guard keeps the string concatenation from running when trace logging is off.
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
                // The same wrapping is applied to the notification so it parses like a direct
                // NXAPI response.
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
                // Clearing before closing drops every entity the session still holds. Only
                // HibernateException is caught here; any other exception from the cleanup
                // propagates out of this method.
                HibernateUtil.currentSession().clear();
                HibernateUtil.closeSession();
            } catch (HibernateException e) {
                logger.error("Problems closing hibernate session", e);
            }
        }
        return nxapiRpcCallResponse;
    }
}
