/*
 * Tracks when each configured switch goes down or comes back up, and keeps a per-switch sync flag
 * on the stored hardware-VTEP rows up to date. The static initializer creates an internal listener
 * that subscribes to switch-up and switch-down notifications. On down, the listener restarts that
 * switch's websocket, token and table subscription, and marks every locator, logical switch,
 * tunnel, remote unicast MAC, VLAN binding and physical port row "NO" in the switch's column. On
 * up, it runs per-switch startup and then decides whether to replay. The replay reads the rows
 * still flagged "NO", turns them into NX-API request maps, sends them to the switch, and flips the
 * flags to "YES". The static cached configuration oc is shared state: updateSwitchColUp and the
 * listener load it lazily, while resendDataFromAndromedaDbToSwitch reads it without loading it, so
 * it must be set before that method runs.
 */
package com.nexus.andromeda.ovsdb.jsonrpc.util;

import com.nexus.andromeda.config.ConfigurationHandler;
import com.nexus.andromeda.config.OverallConfiguration;
import com.nexus.andromeda.exceptions.DataAccessException;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalSwitch;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalLocator;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalLocatorSet;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalPort;
import com.nexus.andromeda.hardware_vtep.model.TblTunnel;
import com.nexus.andromeda.hardware_vtep.model.TblUcastMacsRemote;
import com.nexus.andromeda.hardware_vtep.model.TblVlanBindings;
import com.nexus.andromeda.hardware_vtep.model.TblVpcPhysicalPort;
import com.nexus.andromeda.hardware_vtep.util.HibernateUtil;
import com.nexus.andromeda.jsonrpc.service.NXAPITLJsonService;
import com.nexus.andromeda.jsonrpc.service.SDNControllerJsonRpcService;
import com.nexus.andromeda.management.SwitchStatusSupport;
import com.nexus.andromeda.management.SystemNotificationIntf;
import com.nexus.andromeda.management.SystemNotifier;
import com.nexus.andromeda.management.SystemStartup;
import com.nexus.andromeda.management.VpcModeSupport;
import com.nexus.andromeda.serviceAbstractLayer.LogicalswitchService;
import com.nexus.andromeda.serviceAbstractLayer.PhysicalLocatorService;
import com.nexus.andromeda.serviceAbstractLayer.PhysicalPortService;
import com.nexus.andromeda.serviceAbstractLayer.SchemaVersions;
import com.nexus.andromeda.serviceAbstractLayer.TunnelService;
import com.nexus.andromeda.serviceAbstractLayer.UcastMacsRemoteService;
import com.nexus.andromeda.serviceAbstractLayer.VlanBindingsService;
import com.nexus.andromeda.tl.NXAPITLServiceImpl;
import com.nexus.andromeda.tl.TLSwitchInfo;
import com.nexus.andromeda.tl.model.AggregateVpcDomEntry;
import com.nexus.andromeda.tl.model.AggregateVpcDomTable;
import com.nexus.andromeda.tl.model.Attributes;
import com.nexus.andromeda.tl.model.Children;
import com.nexus.andromeda.tl.model.Imdata;
import com.nexus.andromeda.tl.model.NxApiRpcCall;
import com.nexus.andromeda.tl.websocket.client.AndromedaWebSocketClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Transaction;
import org.springframework.util.StringUtils;

/**
 * Has only static members plus a nested notification listener; callers never need an instance, and
 * loading the class is enough to register the listener.
 */
public class VPCStatus {

    private static final Logger logger = Logger.getLogger(VPCStatus.class);
    /**
     * Flag values stored in a switch column: "NO" means the row still has to be pushed to that
     * switch, and "YES" means it has been pushed.
     */
    public static String SWITCH_STATUS_NO = "NO";
    public static final String SWITCH_STATUS_YES = "YES";
    /**
     * Column names for the per-switch flag. A host equal (ignoring case) to switch 1's host
     * selects sw1, and any other host selects sw2.
     */
    public static final String COLUMN_SWITCH_1_NAME = "sw1";
    public static final String COLUMN_SWITCH_2_NAME = "sw2";
    /**
     * Second logger bound to the same class category as logger, so messages from both end up in
     * the same log stream.
     */
    private static Logger log = Logger.getLogger(VPCStatus.class);
    /**
     * Configuration cache, filled on first use by updateSwitchColUp and by the listener;
     * resendDataFromAndromedaDbToSwitch dereferences it directly.
     */
    private static OverallConfiguration oc = null;
    /**
     * Keeps the single listener instance, so subscriptions happen only once per class load.
     */
    private static VpcStatus_InternalSupport eventCatcher = null;

    static {
        // Runs when the class loads, so the listener is subscribed before any switch notification
        // can be handled.
        VPCStatus.initialize();
    }

    /**
     * Idempotent: a second call finds eventCatcher set and creates no second subscriber.
     */
    public static void initialize() {
        if (VPCStatus.eventCatcher == null) {
            VPCStatus.eventCatcher = new VpcStatus_InternalSupport();
        }
    }

    /**
     * Marks every stored row of the six tables as not pushed to the switch at ipAddr, so the next
     * replay resends everything. The rows are flagged first and then written back in one
     * transaction. This method uses a freshly read configuration held in a local variable, not the
     * static oc field.
     */
    public static void updateSwitchColDown(String ipAddr) {
        Transaction tx = null;
        OverallConfiguration oc = ConfigurationHandler.getCurrentConfiguration();
        String columnName = "";

        // Retries the configuration read only when the first read returned null.
        if (oc == null) {
            oc = ConfigurationHandler.getCurrentConfiguration();
        }
        String sw1Host = oc.getTLSwitch1().getHost();

        // Any host that is not switch 1, including one that matches no configured switch, falls
        // through to the sw2 column.
        if (ipAddr.equalsIgnoreCase(sw1Host)) {
            columnName = COLUMN_SWITCH_1_NAME;
        } else {
            columnName = COLUMN_SWITCH_2_NAME;
        }

        try {
            //retrieve all stored elements
            List<TblPhysicalLocator> locatorList = PhysicalLocatorService.getAllPhysicalLocators();
            List<TblLogicalSwitch> lswitchList = LogicalswitchService.getAllLogicalSwitch();
            TunnelService tunnelService = new TunnelService();
            List<TblTunnel> tunnelList = TunnelService.getAllTunnels();
            List<TblUcastMacsRemote> ucastRemoteList = UcastMacsRemoteService.getAllUcastMacRemote();
            List<TblVlanBindings> vlanBindingList = VlanBindingsService.getAllVlanBindings();
            List<TblPhysicalPort> physicalPortList = PhysicalPortService.getAllPhysicalPort();

            //mark the switch column of every element as not in sync
            PhysicalLocatorService.updateSwitchColumn(locatorList, columnName, SWITCH_STATUS_NO);
            LogicalswitchService.updateSwitchColumn(lswitchList, columnName, SWITCH_STATUS_NO);
            tunnelService.updateSwitchColumn(tunnelList, columnName, SWITCH_STATUS_NO);
            UcastMacsRemoteService.updateSwitchColumn(ucastRemoteList, columnName, SWITCH_STATUS_NO);
            VlanBindingsService.updateSwitchColumn(vlanBindingList, columnName, SWITCH_STATUS_NO);
            PhysicalPortService.updateSwitchColumn(physicalPortList, columnName, SWITCH_STATUS_NO);

            // Only HibernateException triggers a rollback here. Any other exception skips the
            // commit and is logged by the outer catch, and the session is still closed in the
            // finally block.
            try {
                tx = HibernateUtil.currentSession().beginTransaction();
                // Null or empty lists are skipped, so a table with no rows adds no write to the
                // transaction.
                if (locatorList != null && locatorList.size() > 0) {
                    PhysicalLocatorService.insertPhysicalLocators(locatorList);
                }

                if (ucastRemoteList != null && ucastRemoteList.size() > 0) {
                    UcastMacsRemoteService.insertUcastMacsRemote(ucastRemoteList, null, null, null);
                }

                if (vlanBindingList != null && vlanBindingList.size() > 0) {
                    VlanBindingsService.insertVlanBindingTable(vlanBindingList);
                }

                if (lswitchList != null && lswitchList.size() > 0) {
                    LogicalswitchService.insertLogicalSwitches(lswitchList, null, null, null, null);
                }

                if (physicalPortList != null && physicalPortList.size() > 0) {
                    PhysicalPortService.insertPhysicalPortTable(physicalPortList);
                }

                if (tunnelList != null && tunnelList.size() > 0) {
                    tunnelService.insertTunnelList(tunnelList);
                }
                tx.commit();

            } catch (HibernateException e) {
                // If beginTransaction itself threw, tx is still null at this point.
                tx.rollback();
                logger.error("updateSwitchColDown error", e);
                logger.error("Transaction failed on commit ... rolled back");
            }

        } catch (Exception e) {
            logger.error("updateSwitchColDown Error", e);
        } finally {
            // The session is closed on every path, whether the commit succeeded, was rolled back,
            // or an exception escaped.
            try {
                HibernateUtil.closeSession();
            } catch (HibernateException e) {
                logger.error("HibernateException", e);
            }

        }

    }

    /**
     * Decides whether a switch that has just come up needs a database replay. A replay happens
     * when a monitor response has already been sent, or when the stored start time is non-empty
     * and differs from the switch's current start time. Example: stored "T1" and current "T2"
     * means a reboot, so replay; stored empty means only the monitor flag decides.
     */
    public static void updateSwitchColUp(String ipAddr) {
        // Stays false when the two start times are equal, so an unchanged switch is replayed only
        // when the monitor flag is set.
        boolean doTheDbReplay = false;

        if (oc == null) {
            oc = ConfigurationHandler.getCurrentConfiguration();
        }
        String sw1Host = oc.getTLSwitch1().getHost();

        logger.debug("update Switch col up" + ipAddr);
        // Switch 1 is matched first; a host matching neither configured switch does nothing.
        if (sw1Host.equalsIgnoreCase(ipAddr)) {
            String rightNow = SwitchStatusSupport.getSwitchStartTime(oc.getTLSwitch1());
            String timeFromDb = SwitchStatusSupport.getSwitchStartTimeFromDb(oc.getTLSwitch1());
            logger.debug("right now = " + rightNow + ", time from db = " + timeFromDb);
            logger.debug("SDNControllerJsonRpcService.haveWeEventSentAMonitorResponse()" + SDNControllerJsonRpcService.haveWeEventSentAMonitorResponse());
            // An empty stored start time counts as "no reboot detected", not as a difference.
            if (!StringUtils.hasText(timeFromDb)) {
                doTheDbReplay = false;
            } else if (!rightNow.equalsIgnoreCase(timeFromDb)) {
                doTheDbReplay = true;
            }
            if (SDNControllerJsonRpcService.haveWeEventSentAMonitorResponse() || doTheDbReplay) {
                logger.debug(oc.getTLSwitch1().getHost() + " SWTCH1 was DOWN TO UP  " + "!!!!!!came up!!!!!!!!" + "resendDataFromAndromedaDbToSwitch !!!!!!!!! ");
                logger.debug(oc.getTLSwitch1().getHost() + " Have we sent a monitor response?: " + SDNControllerJsonRpcService.haveWeEventSentAMonitorResponse() + ", Was the switch rebooted? " + doTheDbReplay);
                // Resets every row to NO for this switch first, because the replay only selects
                // rows flagged NO; without this step, rows already marked YES would not be resent.
                updateSwitchColDown(oc.getTLSwitch1().getHost());
                // The data is resent only when vPC is disabled or this node is vPC primary; in any
                // other mode the method only logs the role, and the rows stay NO.
                if (VpcModeSupport.getVpcMode() == VpcModeSupport.VpcModeType.VPC_IS_DISABLED
                        || VpcModeSupport.getVpcMode() == VpcModeSupport.VpcModeType.VPC_IS_PRIMARY) {
                    VPCStatus.logger.debug("Entering resenddata block " + oc.getTLSwitch1().getHost() + " VpcModeSupport.getVpcMode()-" + VpcModeSupport.getVpcMode() + " VpcModeType.ROLE=" + oc.getTLSwitch1().getVpcRole());
                    resendDataFromAndromedaDbToSwitch(oc.getTLSwitch1());
                } else {
                    VPCStatus.logger.debug(oc.getTLSwitch1().getHost() + " VpcModeSupport.getVpcMode()-" + VpcModeSupport.getVpcMode() + " VpcModeType.ROLE=" + oc.getTLSwitch1().getVpcRole());
                }
            }

        } else {

            // Switch 2 is optional; the null check keeps a single-switch configuration from
            // failing here.
            if ((oc.getTLSwitch2() != null) && (oc.getTLSwitch2().getHost().equalsIgnoreCase(ipAddr))) {
                String rightNow = SwitchStatusSupport.getSwitchStartTime(oc.getTLSwitch2());
                String timeFromDb = SwitchStatusSupport.getSwitchStartTimeFromDb(oc.getTLSwitch2());
                logger.debug("right now = " + rightNow + ", time from db = " + timeFromDb);
                logger.debug("SDNControllerJsonRpcService.haveWeEventSentAMonitorResponse()" + SDNControllerJsonRpcService.haveWeEventSentAMonitorResponse());
                // Same reboot test as for switch 1, applied to switch 2's stored and current start
                // times.
                if (!StringUtils.hasText(timeFromDb)) {
                    doTheDbReplay = false;
                } else if (!rightNow.equalsIgnoreCase(timeFromDb)) {
                    VPCStatus.logger.debug("right now = " + rightNow + ", time from db = " + timeFromDb);
                    doTheDbReplay = true;
                }
                if (SDNControllerJsonRpcService.haveWeEventSentAMonitorResponse() || doTheDbReplay) {
                    logger.debug(oc.getTLSwitch2().getHost() + " SWITCH2 was DOWN !!!!!!came up!!!!!!!!!!!!!" + "resendDataFromAndromedaDbToSwitch !!!!!!!!! ");
                    logger.debug(oc.getTLSwitch1().getHost() + " Have we sent a monitor response?: " + SDNControllerJsonRpcService.haveWeEventSentAMonitorResponse() + ", Was the switch rebooted? " + doTheDbReplay);
                    // Flags everything NO for switch 2's column so that the replay below covers
                    // all rows.
                    updateSwitchColDown(oc.getTLSwitch2().getHost());
                    if (VpcModeSupport.getVpcMode() == VpcModeSupport.VpcModeType.VPC_IS_DISABLED
                            || VpcModeSupport.getVpcMode() == VpcModeSupport.VpcModeType.VPC_IS_PRIMARY) {
                        VPCStatus.logger.debug("Entering resenddata block for " + oc.getTLSwitch2().getHost()
                                + " VpcModeSupport.getVpcMode()-" + VpcModeSupport.getVpcMode()
                                + " VpcModeType.ROLE=" + oc.getTLSwitch1().getVpcRole());
                        resendDataFromAndromedaDbToSwitch(oc.getTLSwitch2());
                    } else {
                        VPCStatus.logger.debug(oc.getTLSwitch2().getHost() + " VpcModeSupport.getVpcMode()-" + VpcModeSupport.getVpcMode()
                                + " VpcModeType.ROLE=" + oc.getTLSwitch1().getVpcRole());
                    }
                }

            }

        }

    }

    /**
     * Pushes every row flagged NO for this switch to the switch, in this order: tunnel endpoints,
     * BD (VLAN to VNID) associations, native-VLAN peer-link and BD entries, remote MAC entries,
     * port-VLAN associations, and remote BFD entries. Afterwards it marks the rows YES. If any
     * step throws, the outer catch logs the error and the YES update is skipped, so the rows stay
     * NO for a later replay.
     */
    public static void resendDataFromAndromedaDbToSwitch(TLSwitchInfo switchInfo) {
        log.debug(" resendDataFromAndromedaDbToSwitch switchInfo Host " + switchInfo.getHost() + " switch serialNum " + switchInfo.getSerialNum());
        String ipAddr = null;

        if (switchInfo != null) {
            ipAddr = switchInfo.getHost();
        }
        String columnName = "";
        String sw1Host = oc.getTLSwitch1().getHost();
        // The column is chosen the same way as in updateSwitchColDown, so both methods read and
        // write the same flag.
        if (ipAddr.equalsIgnoreCase(sw1Host)) {
            columnName = COLUMN_SWITCH_1_NAME;
        } else {
            columnName = COLUMN_SWITCH_2_NAME;
        }

        Transaction tx = null;
        List<TblPhysicalLocator> locatorList = null;
        List<TblUcastMacsRemote> uMacRemoteList = null;
        List<TblVlanBindings> vlanBindingList = null;
        List<TblLogicalSwitch> logicalSwitchList = null;
        List<TblPhysicalPort> physicalPortList = null;
        List<TblTunnel> tunnelList = null;
        TunnelService tunnelService = new TunnelService();
        NXAPITLJsonService nxapiJsonService = new NXAPITLJsonService();
        NXAPITLServiceImpl nxapi = new NXAPITLServiceImpl();
        String response = null;
        try {

            // Phase 1: the physical locators still pending for this switch become tunnel interface
            // entries.
            locatorList = PhysicalLocatorService.getAllPhysicalLocators(columnName, SWITCH_STATUS_NO);
            if (locatorList != null) {
                logger.debug("locator list size" + locatorList.size());
            }
            List<Object> objList = null;
            List<Object> objMacList = null;
            StringBuffer buffer = null;
            Map<String, Object> intfMap = null;
            Map<String, Object> physicalLocatorMap = null;

            if (locatorList != null) {
                // epType and dstMac are declared outside the loop and not reset for each locator,
                // so a locator without a match keeps the previous locator's values.
                String epType = "";
                String dstIp = "";
                String dstMac = "";
                Set<TblPhysicalLocatorSet> tblPhysicalLocatorSetSet = null;
                for (TblPhysicalLocator locator : locatorList) {
                    if (locator != null && locator.getDstIp() != null) {
                        // The list and map are created lazily; if no locator has a destination IP,
                        // both stay null and nothing is sent.
                        if (objList == null) {
                            objList = new ArrayList<Object>();
                            physicalLocatorMap = new HashMap<String, Object>();
                        }
                        dstIp = locator.getDstIp();
                        // Takes the MAC of a remote unicast entry whose logical switch is named
                        // "_nvp_internal"; if several match, the last one iterated wins.
                        if (locator.getTblUcastMacsRemoteSet() != null && locator.getTblUcastMacsRemoteSet().size() > 0) {
                            for (TblUcastMacsRemote ucastRemote : locator.getTblUcastMacsRemoteSet()) {
                                if (ucastRemote != null) {
                                    TblLogicalSwitch logicalSwitch = ucastRemote.getTblLogicalSwitch();
                                    if (logicalSwitch != null && logicalSwitch.getName() != null &&
                                            logicalSwitch.getName().equalsIgnoreCase("_nvp_internal")) {
                                        dstMac = ucastRemote.getMac();
                                    }

                                }
                            }
                        }

                        // A locator is multicast when any of its locator sets carries multicast
                        // MACs. Otherwise it is unicast when it has unicast MACs. A locator with
                        // non-empty locator sets but no multicast MACs adds no entry.
                        if (locator.getTblPhysicalLocatorSetSet() != null) {
                            tblPhysicalLocatorSetSet = locator.getTblPhysicalLocatorSetSet();
                            if (tblPhysicalLocatorSetSet != null && tblPhysicalLocatorSetSet.size() > 0) {
                                for (TblPhysicalLocatorSet locatorSet : tblPhysicalLocatorSetSet) {
                                    if (locatorSet != null && locatorSet.getTblMcastMacsRemoteSet() != null &&
                                            locatorSet.getTblMcastMacsRemoteSet().size() > 0) {
                                        epType = "multicast";
                                        logger.debug("adding tunnelintf entry" + dstIp);
                                        Map<String, Object> macMap = nxapiJsonService.getTunnelEntryMap(dstIp, epType, dstMac);
                                        // Keyed by destination IP, so several locators with the
                                        // same IP collapse into one entry, and the last one
                                        // overwrites the others.
                                        physicalLocatorMap.put(dstIp, macMap);
                                    }
                                }
                            } else {
                                if (locator.getTblUcastMacsRemoteSet() != null && locator.getTblUcastMacsRemoteSet().size() > 0) {
                                    epType = "unicast";
                                    Map<String, Object> macMap = nxapiJsonService.getTunnelEntryMap(dstIp, epType, dstMac);
                                    physicalLocatorMap.put(dstIp, macMap);
                                }
                            }
                        } else {
                            if (locator.getTblUcastMacsRemoteSet() != null && locator.getTblUcastMacsRemoteSet().size() > 0) {
                                epType = "unicast";
                                Map<String, Object> macMap = nxapiJsonService.getTunnelEntryMap(dstIp, epType, dstMac);
                                physicalLocatorMap.put(dstIp, macMap);
                            }
                        }


                    }
                }
                if (physicalLocatorMap != null) {
                    logger.debug("Physical Locator Map size " + physicalLocatorMap.size());
                }
                if (physicalLocatorMap != null && physicalLocatorMap.size() > 0) {
                    objList.addAll(physicalLocatorMap.values());
                }
                if (objList != null && objList.size() > 0) {
                    logger.debug(" Sending setTunnelIntf data after switch was down and came up data:" + objList + " sending to switch:" + switchInfo.getHost() + " methodNAme " + "setTunnelIntfEntry");
                    // All tunnel entries go out in a single setTunnelIntfEntries call.
                    response = nxapi.callNXApi(objList, "setTunnelIntfEntries".intern(), switchInfo);
                }
                // Resets the shared list so that later phases start empty.
                objList = null;
            }

            // Phase 2: pending remote unicast MACs, each resolved to a VLAN through the pending
            // VLAN bindings.
            uMacRemoteList = UcastMacsRemoteService.getAllUCastMacRemote(columnName, SWITCH_STATUS_NO);
            if (uMacRemoteList != null) {
                logger.debug("uMacRemoteList size" + uMacRemoteList.size());
            }

            vlanBindingList = VlanBindingsService.getAllVlanBindings(columnName, SWITCH_STATUS_NO);
            if (vlanBindingList != null) {
                logger.debug("vlanBindingList size" + vlanBindingList.size());
            }

            Map<String, Object> ucastMacMap = null;

            // This phase runs only when both lists are non-null; otherwise no MAC entries are
            // built.
            if (uMacRemoteList != null && vlanBindingList != null) {
                String mac = "";
                int vlan = -1;
                String dstIp = "";
                int vxlan = 0;
                for (TblUcastMacsRemote uMacRemote : uMacRemoteList) {
                    // vlan and nativeVlan start at -1 for each MAC, so a MAC whose logical switch
                    // has no binding keeps vlan -1 and is not sent.
                    int nativeVlan = -1;
                    vlan = -1;
                    dstIp = "";
                    vxlan = 0;

                    if (objMacList == null) {
                        objMacList = new ArrayList<Object>();
                        ucastMacMap = new HashMap<String, Object>();
                    }
                    mac = uMacRemote.getMac();
                    TblPhysicalLocator locator = uMacRemote.getTblPhysicalLocator();

                    if (locator != null) {
                        dstIp = locator.getDstIp();
                    }
                    TblLogicalSwitch ligicalSwitch = uMacRemote.getTblLogicalSwitch();
                    if (ligicalSwitch != null) {
                        // Takes the first binding whose logical switch UUID matches. Binding VLAN
                        // 0 marks a native binding, whose untagged VLAN is read as well.
                        for (TblVlanBindings vlanBinding : vlanBindingList) {
                            if (vlanBinding != null && vlanBinding.getLogicalSwitchUuid().equalsIgnoreCase(ligicalSwitch.getLogicalSwitchUuid())) {
                                vlan = vlanBinding.getVlanBindings();
                                if (vlan == 0) {
                                    nativeVlan = vlanBinding.getUntaggedVlan();
                                }
                                vxlan = ligicalSwitch.getTunnelKey();
                                logger.debug("vlan" + vlan + "macvlan in db" + uMacRemote.getMacVlan());
                                break;
                            }
                        }
                    }
                    // A native binding is skipped unless its untagged VLAN is at least 2. Example:
                    // untagged 1 is skipped, while untagged 100 produces an entry that is still
                    // sent as "vlan-0".
                    if (vlan == 0 && nativeVlan < 2) {
                        logger.debug("vlan is 0 but Native Vlan is not configured for the TblVlanBindings");
                    } else {

                        Map<String, Object> macMap = new HashMap<String, Object>();

                        if (StringUtils.hasText(dstIp)) {
                            macMap.put("tunnelDstIp", dstIp);
                        }
                        if (vlan >= 0) {
                            macMap.put("mac", mac);
                            macMap.put("vlan", "vlan-" + vlan);
                            logger.debug("vlan" + vlan + "macvlan in db" + uMacRemote.getMacVlan());
                            macMap.put("vnid", "vxlan-" + vxlan);
                            // The key is mac plus VNI. Example: MAC M in VNI 5000 becomes
                            // "M-5000", so the same MAC in the same VNI is sent only once.
                            ucastMacMap.put(mac + "-" + vxlan, macMap);
                            log.debug(" setMAC entry " + macMap);
                        }
                    }
                }
                if (ucastMacMap != null && ucastMacMap.size() > 0) {
                    objMacList.addAll(ucastMacMap.values());
                }
                objList = null;
            }

            // Fetches the pending logical switches and ports and indexes them by UUID for the
            // lookups in the following phases.
            logicalSwitchList = LogicalswitchService.getAllLogicalSwitch(columnName, SWITCH_STATUS_NO);
            if (logicalSwitchList != null) {
                logger.debug("logicalSwitchList size" + logicalSwitchList.size());
            }

            Map<String, TblLogicalSwitch> logicalSwitchMap = new HashMap<String, TblLogicalSwitch>();

            for (TblLogicalSwitch lsSwitch : logicalSwitchList) {
                logicalSwitchMap.put(lsSwitch.getLogicalSwitchUuid(), lsSwitch);
            }

            physicalPortList = PhysicalPortService.getAllPhysicalPort(columnName, SWITCH_STATUS_NO);
            if (physicalPortList != null) {
                logger.debug("physicalPortList size" + physicalPortList.size());
            }

            Map<String, TblPhysicalPort> physicalPortMap = new HashMap<String, TblPhysicalPort>();

            for (TblPhysicalPort port : physicalPortList) {
                physicalPortMap.put(port.getPhysicalPortUuid(), port);
            }

            // Groups the pending bindings two ways. By logical switch, it keeps the distinct VLAN
            // ids; by physical port, it keeps the binding rows. Example: (A, P1, 10), (A, P2, 10)
            // and (A, P2, 20) give A→[10, 20], P1→[first], P2→[second, third].
            Map<String, List<Integer>> vlanBindingsTunnelKeyMap =
                    new HashMap<String, List<Integer>>();

            Map<String, List<TblVlanBindings>> vlanBindingsPhysicalPortMap =
                    new HashMap<String, List<TblVlanBindings>>();

            List<Integer> vlanListPerLogicalSwitch = null;
            List<TblVlanBindings> vlanListPerPhysicalPort = null;
            if (vlanBindingList != null && vlanBindingList.size() > 0) {
                for (TblVlanBindings obj : vlanBindingList) {
                    if (vlanBindingsTunnelKeyMap.containsKey(obj.getLogicalSwitchUuid())) {
                        vlanListPerLogicalSwitch = vlanBindingsTunnelKeyMap.get(obj.getLogicalSwitchUuid());
                        if (!vlanListPerLogicalSwitch.contains(obj.getVlanBindings())) {
                            vlanListPerLogicalSwitch.add(obj.getVlanBindings());
                        }
                    } else {
                        vlanListPerLogicalSwitch = new ArrayList<Integer>();
                        vlanListPerLogicalSwitch.add(obj.getVlanBindings());
                    }
                    vlanBindingsTunnelKeyMap.put(obj.getLogicalSwitchUuid(), vlanListPerLogicalSwitch);

                    if (vlanBindingsPhysicalPortMap.containsKey(obj.getPhysicalPortUuid())) {
                        vlanListPerPhysicalPort = vlanBindingsPhysicalPortMap.get(obj.getPhysicalPortUuid());
                        if (!vlanListPerPhysicalPort.contains(obj)) {
                            vlanListPerPhysicalPort.add(obj);
                        }
                    } else {
                        vlanListPerPhysicalPort = new ArrayList<TblVlanBindings>();
                        vlanListPerPhysicalPort.add(obj);
                    }
                    vlanBindingsPhysicalPortMap.put(obj.getPhysicalPortUuid(), vlanListPerPhysicalPort);
                }
            }
            Map<String, Object> nativeLSUuidBdMap = null;
            logger.trace(" vlanBindingsPhysicalPortMap " + vlanBindingsPhysicalPortMap);
            // Phase 3: one BD association per logical switch and non-zero VLAN, plus a peer-link
            // VLAN association when the switch has a peer-link interface.
            if (vlanBindingsTunnelKeyMap != null && vlanBindingsTunnelKeyMap.size() > 0) {
                if (objList == null) {
                    objList = new ArrayList();
                }
                List<Object> peerLinkObjList = new ArrayList<Object>();

                // Collects the native (VLAN 0) BD entries by logical switch UUID so phase 4 can
                // rewrite them with the port's untagged VLAN.
                nativeLSUuidBdMap = new HashMap<String, Object>();
                for (Map.Entry<String, List<Integer>> entry : vlanBindingsTunnelKeyMap.entrySet()) {
                    String logialSwitchUuid = entry.getKey();
                    TblLogicalSwitch logicalSwitch = logicalSwitchMap.get(logialSwitchUuid);
                    List<Integer> vlanList = entry.getValue();
                    if (vlanList != null) {
                        for (Integer vlanBindings : vlanList) {
                            // Description sent to the switch: logical switch name, the separator
                            // "_|_", then its description.
                            String description = logicalSwitch.getName() + "_|_" + logicalSwitch.getDescription();
                            Map<String, Object> vlanTunnelKeyMap = new HashMap<String, Object>();
                            vlanTunnelKeyMap.put("vnid", "vxlan-" + logicalSwitch.getTunnelKey());
                            vlanTunnelKeyMap.put("vlan", "vlan-" + vlanBindings);
                            vlanTunnelKeyMap.put("description", description);
                            // A VLAN 0 entry is deferred instead of sent, and no peer-link
                            // association is made for it here.
                            if (vlanBindings == 0) {
                                logger.debug("Skipping Native Vlan in TunnelKeyMap. Adding later");
                                nativeLSUuidBdMap.put(logicalSwitch.getLogicalSwitchUuid(), vlanTunnelKeyMap);
                                continue;
                            }
                            objList.add(vlanTunnelKeyMap);
                            logger.debug("vlanTunnelKeyMap inserted " + logicalSwitch.getTunnelKey() + " " + vlanBindings);
                            if (StringUtils.hasText(switchInfo.getPeerLinkIf())) {
                                Map<String, Object> intfAssocMap = new HashMap<String, Object>();
                                intfAssocMap.put("intf", switchInfo.getPeerLinkIf());
                                intfAssocMap.put("vlan", "vlan-" + vlanBindings);
                                peerLinkObjList.add(intfAssocMap);
                            }
                        }
                    }
                }
                if (objList != null && objList.size() > 0) {
                    logger.debug(switchInfo.getHost() + " Sending setBdAssociation  after switch was down and came up :" + objList + " sending to switch");
                    // Both batch calls receive a per-entry method name and a batch method name;
                    // the service handles how the list is batched.
                    nxapiJsonService.sendVnidVlanBatchingToSwitch(switchInfo, objList, "setBdAssociation",
                            "setBdAssociations".intern());
                }
                if (peerLinkObjList != null && peerLinkObjList.size() > 0) {
                    logger.debug(switchInfo.getHost() + " Sending peerLink port-vlan  after switch was down and came up :" + peerLinkObjList + " sending to switch");
                    nxapiJsonService.sendPortVlanBatchingToSwitch(switchInfo, peerLinkObjList, "setIntfAssociation", "setIntfAssociations".intern());
                }
                peerLinkObjList = null;
                objList = null;
            }

            // Phase 4: native bindings are read from the database by VLAN value 0, without the
            // switch-column filter used by the other phases.
            List<TblVlanBindings> nativeVlanBindingsList = VlanBindingsService.getVlanBindingsListByVlanBindings(0);
            if (nativeVlanBindingsList != null && nativeVlanBindingsList.size() > 0) {
                Map<String, Object> bdListMap = new HashMap<String, Object>();
                if (objList == null) {
                    objList = new ArrayList();
                }
                // Empties the list before collecting native BD entries. It is normally already
                // empty or null, because phase 3 sets it to null.
                objList.clear();
                for (TblVlanBindings vlanBindings : nativeVlanBindingsList) {
                    TblPhysicalPort physicalPort = PhysicalPortService.getPhysicalPortByUUID(vlanBindings.getPhysicalPortUuid());
                    logger.debug("Inserting translated native vlan for port: " + physicalPort.getName() + " to port channel: " + switchInfo.getPeerLinkIf());
                    // Without a peer-link interface, native bindings produce neither peer-link
                    // associations nor native BD entries.
                    if (StringUtils.hasText(switchInfo.getPeerLinkIf())) {
                        Map<String, Object> intfAssocMap = new HashMap<String, Object>();
                        String untaggedVlan = physicalPort.getUntaggedVlan() == null ? null : physicalPort.getUntaggedVlan().toString();
                        // Ports with no untagged VLAN, or with untagged VLAN 1, are skipped.
                        if (untaggedVlan == null || untaggedVlan.equals("1"))
                            continue;
                        intfAssocMap.put("intf", switchInfo.getPeerLinkIf());
                        intfAssocMap.put("vlan", "vlan-" + untaggedVlan);
                        List<Object> tempList = new ArrayList<Object>();
                        tempList.add(intfAssocMap);
                        // Each native peer-link association is sent immediately as its own
                        // one-element batch.
                        nxapiJsonService.sendPortVlanBatchingToSwitch(switchInfo, tempList, "setIntfAssociation", "setIntfAssociations".intern());
                        if (nativeLSUuidBdMap != null && nativeLSUuidBdMap.size() > 0) {
                            logger.debug("nativeLSUuidBdMap Handling RESEND BD Entries for native vlan =" + untaggedVlan);
                            String uuid = vlanBindings.getLogicalSwitchUuid();
                            @SuppressWarnings("unchecked")
                            Map<String, Object> nativeVlanTunnelKeyMap = (Map<String, Object>) nativeLSUuidBdMap.get(uuid);
                            if (nativeVlanTunnelKeyMap != null) {
                                // Rewrites the deferred BD entry from "vlan-0" to the untagged
                                // VLAN. Example: logical switch A with VNI K and untagged 100
                                // becomes {vnid vxlan-K, vlan vlan-100}, keyed "100". Ports
                                // sharing an untagged VLAN therefore collapse into one entry.
                                nativeVlanTunnelKeyMap.put("vlan", "vlan-" + untaggedVlan);
                                logger.debug("nativeLSUuidBdMap nativeVlanTunnelKeyMap values =" + nativeVlanTunnelKeyMap.values());
                                bdListMap.put(untaggedVlan, nativeVlanTunnelKeyMap);
                            } else {
                                logger.debug("nativeVlanTunnelKeyMap from nativeLSUuidBdMap is NULL");
                            }
                        }
                    }
                }
                objList.addAll(bdListMap.values());
            }
            // Native BD entries go out after the regular BD associations and before the MAC
            // entries.
            if (objList != null && objList.size() > 0) {
                logger.debug(switchInfo.getHost() + " Sending setBdAssociation for NATIVE VLANS after switch was down and came up :" + objList + " sending to switch");
                nxapiJsonService.sendVnidVlanBatchingToSwitch(switchInfo, objList, "setBdAssociation",
                        "setBdAssociations".intern());
                objList = null;
            }
            // Phase 5: the remote MAC entries built in phase 2 are sent now, after the BD
            // associations.
            if (objMacList != null && objMacList.size() > 0) {
                logger.debug(switchInfo.getHost() + " Sending setMacEntries  after switch was down and came up : " + objMacList + " sending to switch");
                nxapiJsonService.sendRemoteMacBatchingToSwitch(switchInfo, objMacList, "setMacEntry", "setMacEntries".intern());
            }
            objMacList = null;

            // Phase 6: one interface-VLAN association per pending binding, for the port name this
            // switch uses.
            if (vlanBindingsPhysicalPortMap != null && vlanBindingsPhysicalPortMap.size() > 0) {
                if (objList == null) {
                    objList = new ArrayList();
                }
                for (Map.Entry<String, List<TblVlanBindings>> entry : vlanBindingsPhysicalPortMap.entrySet()) {
                    String physicalPortUuid = entry.getKey();
                    TblPhysicalPort physicalPort = physicalPortMap.get(physicalPortUuid);
                    List<TblVlanBindings> vlanList = entry.getValue();
                    if (vlanList != null) {

                        for (TblVlanBindings vlanBindings : vlanList) {
                            Map<String, Object> intfAssocMap = null;
                            Set<TblVpcPhysicalPort> vpcPortSet = physicalPort.getTblVpcPhysicalPortSet();
                            // For vPC ports, each vPC entry supplies the switch-1 or switch-2 port
                            // name, chosen by matching the target switch's host against the
                            // configuration.
                            if (vpcPortSet != null && vpcPortSet.size() > 0) {
                                for (TblVpcPhysicalPort tblVpcPhysicalPort : vpcPortSet) {
                                    String vpcPortName = null;
                                    if (oc.getTLSwitch1() != null && oc.getTLSwitch1().getHost().equalsIgnoreCase(switchInfo.getHost())) {
                                        vpcPortName = tblVpcPhysicalPort.getSwitch1VpcPort();
                                    } else if (oc.getTLSwitch2() != null && oc.getTLSwitch2().getHost().equalsIgnoreCase(switchInfo.getHost())) {
                                        vpcPortName = tblVpcPhysicalPort.getSwitch2VpcPort();
                                    }
                                    if (vpcPortName != null) {
                                        intfAssocMap = new HashMap<String, Object>();
                                        intfAssocMap.put("intf", vpcPortName);
                                        intfAssocMap.put("vlan", "vlan-" + vlanBindings.getVlanBindings());
                                        // VLAN 0 is sent at once as an untagged association
                                        // carrying the VNI instead of a VLAN. Unless
                                        // SchemaVersions.isNuageEnabled() is true, the BD untagged
                                        // properties are sent as well.
                                        if (vlanBindings.getVlanBindings() == 0) {
                                            TblLogicalSwitch logicalSwitch = LogicalswitchService.getLocalSwitchByUUID(vlanBindings.getLogicalSwitchUuid());
                                            intfAssocMap.put("vnid", "vxlan-" + logicalSwitch.getTunnelKey());
                                            intfAssocMap.remove("vlan");
                                            logger.trace("VLAN 0 found for the port " + vpcPortName + " using VNID " + logicalSwitch.getTunnelKey());
                                            List<Object> tempList = new ArrayList<Object>();
                                            tempList.add(intfAssocMap);
                                            nxapiJsonService.sendPortVlanBatchingToSwitch(switchInfo, tempList, "setIntfUntaggedAssociation", "setIntfUntaggedAssociation".intern());
                                            if (!SchemaVersions.isNuageEnabled()) {
                                                nxapiJsonService.sendBdUntaggedProperities(switchInfo, logicalSwitch.getTunnelKey()+"", vpcPortName);
                                            }
                                        } else {
                                            objList.add(intfAssocMap);
                                        }
                                    }
                                }
                            } else {
                                String port = null;
                                // For a non-vPC port, a name containing this switch's serial
                                // number is used with underscores removed by removeUnderScore. Any
                                // other name is used as-is only when no second switch is
                                // configured; otherwise the port is skipped.
                                if (physicalPort.getName().contains(switchInfo.getSerialNum())) {
                                    port = NXAPITLJsonService.removeUnderScore(physicalPort.getName());
                                } else if ((oc.getTLSwitch2() == null)) {
                                    port = physicalPort.getName();
                                }

                                if (port != null) {
                                    intfAssocMap = new HashMap<String, Object>();
                                    intfAssocMap.put("intf", port);
                                    intfAssocMap.put("vlan", "vlan-" + vlanBindings.getVlanBindings());
                                    if (vlanBindings.getVlanBindings() == 0) {
                                        //This is used to set UnTagged property
                                        TblLogicalSwitch logicalSwitch = LogicalswitchService.getLocalSwitchByUUID(vlanBindings.getLogicalSwitchUuid());
                                        intfAssocMap.put("vnid", "vxlan-" + logicalSwitch.getTunnelKey());
                                        intfAssocMap.remove("vlan");
                                        logger.trace("VLAN 0 found for the port " + port + " using VNID " + logicalSwitch.getTunnelKey());
                                        List<Object> tempList = new ArrayList<Object>();
                                        tempList.add(intfAssocMap);
                                        nxapiJsonService.sendPortVlanBatchingToSwitch(switchInfo, tempList, "setIntfUntaggedAssociation", "setIntfUntaggedAssociation".intern());
                                        if (!SchemaVersions.isNuageEnabled()) {
                                            nxapiJsonService.sendBdUntaggedProperities(switchInfo, logicalSwitch.getTunnelKey()+"", port);
                                        }
                                    } else {
                                        objList.add(intfAssocMap);
                                    }
                                }
                            }
                        }
                    }
                }
                if (objList != null && objList.size() > 0) {
                    logger.debug(switchInfo.getHost() + " Sending port-vlan  after switch was down and came up :" + objList + " sending to switch");
                    // All tagged port-VLAN associations for this switch go out in one batched
                    // call.
                    nxapiJsonService.sendPortVlanBatchingToSwitch(switchInfo, objList, "setIntfAssociation", "setIntfAssociations".intern());
                }
                objList = null;
            }

            // Phase 7: pending tunnels become remote BFD entries.
            tunnelList = tunnelService.getAllTunnels(columnName, SWITCH_STATUS_NO);
            if (tunnelList != null) {
                logger.debug("tunnelList size" + tunnelList.size());
            }
            // These values live outside the loop. vTepIp in particular is not reset, so a tunnel
            // without a remote locator reuses the previous tunnel's destination IP.
            String minRx = null;
            String minTx = null;
            String vTepIp = null;
            String bfdMac = null;
            String bfdIp = null;
            if (tunnelList != null) {
                for (TblTunnel tunnel : tunnelList) {
                    if (objList == null) {
                        objList = new ArrayList<Object>();
                    }
                    minRx = tunnel.getBfdParamsMinRx();
                    minTx = tunnel.getBfdParamsMinTx();
                    // A missing minimum TX interval is sent as "0"; a missing minimum RX interval
                    // stays null.
                    if (minTx == null) {
                        minTx = "0";
                    }
                    if (tunnel.getRemote() != null) {
                        vTepIp = tunnel.getRemote().getDstIp();
                    }
                    bfdMac = tunnel.getBfdConfigRemoteBfdDstMac();
                    bfdIp = tunnel.getBfdConfigRemoteBfdDstIp();

                    Map<String, Object> remoteBfdMacEntryMap = new HashMap<String, Object>();
                    // Only tunnels with a non-empty remote BFD MAC produce an entry.
                    if (StringUtils.hasText(bfdMac)) {
                        remoteBfdMacEntryMap.put("destIp", vTepIp);
                        remoteBfdMacEntryMap.put("mac", bfdMac);
                        remoteBfdMacEntryMap.put("ip", bfdIp);
                        remoteBfdMacEntryMap.put("minRxIntvl", minRx);
                        remoteBfdMacEntryMap.put("minTxIntvl", minTx);
                        objList.add(remoteBfdMacEntryMap);
                    }


                }
            }
            if (objList != null && objList.size() > 0) {
                log.debug(" Sending setRemoteBfdEntry  after switch was down and came up :" + objList + " sending to switch:" + switchInfo.getHost());
                // BFD entries are sent one call per entry; each response overwrites the previous
                // one and is not inspected.
                for (Object obj : objList) {
                    response = nxapi.tlLayerSingleOperation("setRemoteBfdEntry", (Map<String, Object>) obj, switchInfo);
                }
            }

            // All six pending lists are flagged YES only after every send step has returned. This
            // point is not reached if an earlier step threw.
            PhysicalLocatorService.updateSwitchColumn(locatorList, columnName, SWITCH_STATUS_YES);
            LogicalswitchService.updateSwitchColumn(logicalSwitchList, columnName, SWITCH_STATUS_YES);
            tunnelService.updateSwitchColumn(tunnelList, columnName, SWITCH_STATUS_YES);
            UcastMacsRemoteService.updateSwitchColumn(uMacRemoteList, columnName, SWITCH_STATUS_YES);
            VlanBindingsService.updateSwitchColumn(vlanBindingList, columnName, SWITCH_STATUS_YES);
            PhysicalPortService.updateSwitchColumn(physicalPortList, columnName, SWITCH_STATUS_YES);

            // Writes the YES flags back in one transaction. A HibernateException rolls back; other
            // failures are only logged, and the session is closed in every case.
            try {
                tx = HibernateUtil.currentSession().beginTransaction();
                if (locatorList != null) {
                    PhysicalLocatorService.insertPhysicalLocators(locatorList);
                }
                if (uMacRemoteList != null) {
                    UcastMacsRemoteService.insertUcastMacsRemote(uMacRemoteList, null, null, null);
                }
                if (vlanBindingList != null) {
                    VlanBindingsService.insertVlanBindingTable(vlanBindingList);
                }
                if (logicalSwitchList != null) {
                    LogicalswitchService.insertLogicalSwitches(logicalSwitchList, null, null, null, null);
                }
                if (physicalPortList != null) {
                    PhysicalPortService.insertPhysicalPortTable(physicalPortList);
                }

                if (tunnelList != null) {
                    tunnelService.insertTunnelList(tunnelList);
                }
                tx.commit();
            } catch (HibernateException e) {
                tx.rollback();
                log.error("Transaction failed on commit ... rolled back");
            } catch (DataAccessException dae) {
                log.error("mutateOperation", dae);
            } catch (Exception e) {
                log.error("mutateOperation", e);
            } finally {
                try {
                    HibernateUtil.closeSession();
                } catch (HibernateException e) {
                    log.error("HibernateException", e);
                }
            }
        } catch (Exception e) {
            log.error(" error occured in resend data to switch ", e);
        }
    }

    /**
     * Listener registered with SystemNotifier. Its message payload is the host string of the
     * switch the event is about.
     */
    static class VpcStatus_InternalSupport implements SystemNotificationIntf {
        private static final Logger log = Logger.getLogger(VpcStatus_InternalSupport.class);

        /**
         * Subscribing inside the constructor means that creating the instance is the whole
         * registration step.
         */
        public VpcStatus_InternalSupport() {
            SystemNotifier.subscribeToNotification(SystemNotificationEventType.SWITCH_JUST_CAME_UP, this);
            SystemNotifier.subscribeToNotification(SystemNotificationEventType.SWITCH_JUST_WENT_DOWN, this);
            log.debug("Just registered for all my notifications");


        }

        /**
         * Loads the shared configuration if needed, ignores both events once system shutdown has
         * begun, and otherwise dispatches on the event type.
         */
        public void receiveNotification(SystemNotificationEventType event, Object msg) {
            if (VPCStatus.oc == null) {
                VPCStatus.oc = ConfigurationHandler.getCurrentConfiguration();
            }

            log.debug("Just received notification = " + event.toString());

            boolean shutdownHasStarted = SystemNotifier.areWeDoingSystemShutdown();
            switch (event) {
                case SWITCH_JUST_WENT_DOWN: {
                    if (!shutdownHasStarted) {
                        String sMsg = ((String) msg).toString();
                        log.warn("Just received notification that " +
                                "SWITCH_JUST_WENT_DOWN: SwitchIP = " + sMsg);

                        // Resets the first-connection flag, closes and removes the switch's
                        // websocket client, clears its token, then reconnects and re-subscribes to
                        // tables.
                        TLSwitchInfo tlSwitchInfo = VPCStatus.getTlSwitchInfoBasedOnHost(sMsg);
                        tlSwitchInfo.setIsFirstTimeEverWebSocketConnected(false);
                        logger.debug("clearing the token and websocket for this switch");
                        try {
                            AndromedaWebSocketClient.findCloseAndDelete(tlSwitchInfo);
                            NXAPITLServiceImpl.clearTheToken(tlSwitchInfo, "clearing the existing token as switch has been declared as down");
                            NXAPITLServiceImpl nXAPITLServiceImpl = new NXAPITLServiceImpl();
                            nXAPITLServiceImpl.attemptToReconnectAsNeeded(tlSwitchInfo);
                            nXAPITLServiceImpl.tableSubscription(tlSwitchInfo);
                            logger.debug("Gave it a successfull retry to start the subscription again");
                        } catch (Exception e1) {
                            logger.warn("error occurred in restarting everything, we cant do anything now,, just restart the whole thing", e1);
                        }
                        // Runs after the restart attempt so that every row is pending for this
                        // switch.
                        VPCStatus.updateSwitchColDown(sMsg);
                    }
                    break;
                }
                case SWITCH_JUST_CAME_UP: {
                    if (!shutdownHasStarted) {
                        String sMsg = ((String) msg).toString();
                        log.warn("Just received notification that " +
                                "SWITCH_JUST_CAME_UP: SwitchIP = " + sMsg);

                        boolean stat = false;
                        // Any host that is not switch 1 is treated as switch 2 for startup.
                        boolean isOne = sMsg.equalsIgnoreCase(VPCStatus.oc.getTLSwitch1().getHost());
                        if (isOne) {
                            stat = SystemStartup.performSystemStartupForOneSwitch(VPCStatus.oc.getTLSwitch1());
                        } else {
                            stat = SystemStartup.performSystemStartupForOneSwitch(VPCStatus.oc.getTLSwitch2());
                        }

                        // The startup result is only logged; updateSwitchColUp runs whether
                        // startup succeeded or failed.
                        if (stat) {
                            log.debug("SUCCESS from " +
                                    "performSystemStartupForOneSwitch for " +
                                    "switch = " + sMsg);
                        } else {
                            log.info("FAILURE from " +
                                    "performSystemStartupForOneSwitch for " +
                                    "switch = " + sMsg);
                        }
                        VPCStatus.updateSwitchColUp(sMsg);
                    }
                    break;
                }
                default: {
                    log.warn("Just received notification = " + event.toString() +
                            " WHY???????????");
                    break;
                }
            }
        }


        /**
         * Fixed name this listener reports to the notification system.
         */
        public String getName() {
            return "VpcStatus_InternalSupport";
        }
    }

    /**
     * Reads the switch's vPC domain table and copies the role, keepalive source and destination
     * IPs, peer-link interface and domain id into switchInfo. Any exception is logged, leaving
     * switchInfo as far as it had been updated.
     */
    public static void setTlSwitchInfoWithVpcRoleSrcIpDestIpPeerLinkIf(NXAPITLServiceImpl nxapiTLServiceImpl, TLSwitchInfo switchInfo) {


        NxApiRpcCall nxapiRpcCall;
        Imdata imdata = null;

        List<Object> getVpcDomTableParams = new LinkedList<Object>();

        String vpcDomTableResponse = null;

        try {
            vpcDomTableResponse = nxapiTLServiceImpl.getIntfTable("getVpcDomTable", getVpcDomTableParams, switchInfo);

            // Wraps the raw response under "nxApiRpcCall" so getMethodCall can parse it as an
            // NxApiRpcCall.
            vpcDomTableResponse = "{\"nxApiRpcCall\":" + vpcDomTableResponse + "}";

            log.debug(" switchInfo " + switchInfo.getHost() + " serialNum:" + switchInfo.getSerialNum() + " getVpcRole: vpcDomTableResponse " + vpcDomTableResponse);
            nxapiRpcCall = NXAPITLJsonService.getMethodCall(vpcDomTableResponse);
            if (nxapiRpcCall != null) {
                imdata = nxapiRpcCall.getImdata();
            } else {
                log.debug("nxapiRpcCall was null here");
            }

            if (imdata != null) {
                AggregateVpcDomTable aggregateVpcDomTable = imdata.getAggregateVpcDomTable();
                List<Children> childrenList = aggregateVpcDomTable.getChildern();
                // A present child list marks the switch as vPC. With several children, each
                // overwrites the fields, so the last one wins; an empty list marks vPC without
                // setting any field.
                if (childrenList != null) {
                    VpcModeSupport.setSwitchIsVpc(switchInfo.getHost(), true);
                    for (Children child : childrenList) {
                        AggregateVpcDomEntry entry = child.getAggregateVpcDomEntry();
                        Attributes attributes = entry.getAttributes();
                        switchInfo.setVpcRole(attributes.getVpcRole());
                        switchInfo.setKeepaliveDestIp(attributes.getKeepAliveDestIp());
                        switchInfo.setKeepaliveSrcIp(attributes.getKeepAliveSrcIp());
                        switchInfo.setPeerLinkIf(attributes.getPeerLinkIf());
                        switchInfo.setVpcDomain(attributes.getDomainId());
                    }
                } else {
                    log.debug("ChildrenList was null here");
                }
            } else {
                // Missing imdata disables vPC mode for this switch, while a missing child list
                // only logs and leaves the mode unchanged.
                VpcModeSupport.setVpcModeIsDisabled("VPCDom imdata was null so VPC is disabled" , switchInfo);
                log.debug("imdata was null here");
            }
        } catch (Exception e) {
            log.error(" Error in setTlSwitchInfoWithVpcRoleSrcIpDestIpPeerLinkIf ", e);
        }
    }

    /**
     * Returns the first configured switch whose host equals IpAddr ignoring case, or null when
     * none matches. It reads the current configuration on each call rather than the cached oc.
     */
    public static TLSwitchInfo getTlSwitchInfoBasedOnHost(String IpAddr) {
        OverallConfiguration globalConfig = ConfigurationHandler.getCurrentConfiguration();
        List<TLSwitchInfo> switchList = globalConfig.getTLSwitchInfo();
        for (TLSwitchInfo tlSwitchInfo : switchList) {
            if (tlSwitchInfo.getHost().equalsIgnoreCase(IpAddr)) {
                return tlSwitchInfo;
            }
        }
        return null;
    }

}
