package com.nexus.andromeda.serviceAbstractLayer;

import com.nexus.andromeda.config.ConfigurationHandler;
import com.nexus.andromeda.config.OverallConfiguration;
import com.nexus.andromeda.config.SwitchInfo;
import com.nexus.andromeda.config.SwitchVpcPort;
import com.nexus.andromeda.exceptions.DataAccessException;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalRouter;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalSwitch;
import com.nexus.andromeda.hardware_vtep.model.TblMcastMacsLocal;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalLocator;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalLocatorSet;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalPort;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalSwitch;
import com.nexus.andromeda.hardware_vtep.model.TblTunnel;
import com.nexus.andromeda.hardware_vtep.model.TblUcastMacsLocal;
import com.nexus.andromeda.hardware_vtep.model.TblVlanBindings;
import com.nexus.andromeda.hardware_vtep.model.TblVpcPhysicalPort;
import com.nexus.andromeda.hardware_vtep.util.HibernateUtil;
import com.nexus.andromeda.jsonrpc.model.JsonRpcResponse;
import com.nexus.andromeda.jsonrpc.model.Result;
import com.nexus.andromeda.jsonrpc.service.JsonRpcConstants;
import com.nexus.andromeda.jsonrpc.service.NXAPITLJsonService;
import com.nexus.andromeda.jsonrpc.service.SingletonService;
import com.nexus.andromeda.jsonrpc.service.VlanHandler;
import com.nexus.andromeda.management.VpcModeSupport;
import com.nexus.andromeda.serviceAbstractLayer.utils.AndromedaServicesUtil;
import com.nexus.andromeda.tl.TLSwitchInfo;
import com.nexus.andromeda.tl.Task;
import com.nexus.andromeda.tl.WorkQueueManager;
import com.nexus.andromeda.tl.model.AggregateIntfEntry;
import com.nexus.andromeda.tl.model.AggregateLocalBfd;
import com.nexus.andromeda.tl.model.AggregateMacEntry;
import com.nexus.andromeda.tl.model.AggregateRemoteBfd;
import com.nexus.andromeda.tl.model.AggregateVxlanInterfaceEntry;
import com.nexus.andromeda.tl.model.Attributes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Transaction;
import org.springframework.util.StringUtils;

public class NxapiConfigServices {

    private static final Logger logger = Logger.getLogger(NxapiConfigServices.class);
    private static String andromedaConfig;

    public static String getConfigFromDerby() {
        return andromedaConfig;
    }
    final static String STATUS_CREATED = "created";
    final static String STATUS_DELETED = "deleted";
    final static String STATUS_MODIFIED = "modified";
    final static String VXLAN_OVERIPV4 = "vxlan_over_ipv4";
    /**
     * Prefix of a dynamic MAC-table dn. Its length (25 characters) is the offset where the MAC
     * text starts when a delete notification is parsed in insertLocalMacToDerby.
     */
    final static String GET_MAC_TABLE_ON_DN  = "sys/macTable/dynamic/mac-";
    /**
     * Prefix of an interface-table dn. Its length (20 characters) is the offset of the interface
     * name, which runs up to the first "]" after it.
     */
    final static String GET_INTF_TABLE_ON_DN  = "sys/intfTable/intf-[";
    final static String PHYSICAL_SWITCH_NAME = "ovsdb-plugin";
    final static String PHYSICAL_SWITCH_DESCRIPTION = "Switch Login Banner";
    final static String PHYSICAL_PORT_TYPE = "port";
    /**
     * Text looked for in a commit failure message. A matching failure is only traced, so an insert
     * that collides with an existing unique or primary key does not fail the MAC batch.
     */
    final static String INTEGRITY_CONSTRANT = "unique or primary key constraint";
    /**
     * Character codes handed to String.indexOf to find the bracketed destination IP inside a BFD
     * dn; see getIpFromDnEntryInBfdNotification.
     */
    private static final int LEFT_BRACKET = (int) '[';
    private static final int RIGHT_BRAKCET = (int) ']';
    private static HardwareVtepMutationService mutationService = new HardwareVtepMutationService();

    /**
     * Processes a batch of MAC-table entries; only the map keys are read. Delete notifications
     * collect existing rows to remove. Other entries build new local unicast MAC rows tied to a
     * logical switch through a VLAN binding, or park them in memory when no binding exists yet. At
     * the end one transaction inserts or deletes what was collected. Returns a JSON insert
     * response, or null when the batch is skipped, and wraps every failure in an Exception whose
     * message names the MAC and VLAN.
     */
    public static synchronized String insertLocalMacToDerby(HashMap<AggregateMacEntry, String> aggregateMacEntryMap, TLSwitchInfo switchInfo, boolean isNotification, String request) throws Exception {
        SingletonService singleton = SingletonService.getInstance();
        List<Result> resultList = null;
        Result result = null;
        Transaction tx = null;
        UUID uuidObj = null;
        TblUcastMacsLocal ucastLocalMac = null;
        TblPhysicalLocator locator = null;
        TblLogicalSwitch tblLogicalSwitch = null;
        List<TblPhysicalLocator> physicalLocatorList = null;
        HashMap<String, TblUcastMacsLocal> ucastMacLocalMap = new HashMap<String, TblUcastMacsLocal>();
        List<TblVlanBindings> vlanList = null;
        List<TblUcastMacsLocal> deleteUcastMacLocalList = null;
        boolean macFound = false;
        String mac = "";
        int vlanBindings = 0;
        boolean macInMemory = false;
        boolean canDeleteMac = false;
        boolean isVPCPort = false;
        String keyBufStrMac = null;

        String forDebug = "";

        try {
            // tunnelDstIp and status are declared outside the loop, so after the loop status holds
            // the value of the last entry processed, and that value alone picks the create, delete
            // or bulk branch below.
            Iterator<AggregateMacEntry> itr = aggregateMacEntryMap.keySet().iterator();
            String tunnelDstIp = "";
            String status = "";
            while (itr.hasNext()) {
                AggregateMacEntry macEntry = itr.next();
                Attributes atr = macEntry.getAttributes();
                // macInMemory is cleared for every entry, so the early return after the loop
                // reacts only to the last entry examined. locator, keyBufStrMac and vlanBindings
                // are not cleared and carry over between entries.
                macInMemory = false;
                macFound = false;
                ucastLocalMac = null;
                tblLogicalSwitch = null;
                if (atr != null) {
                    boolean isVlanEmpty = true;
                    String type = atr.getType();
                    mac = atr.getMac();
                    String vlan = atr.getVlan();
                    tunnelDstIp = atr.getTunnelDstIp();
                    status = atr.getStatus();
                    String macTableDn = atr.getDn();
                    // Static MAC table entries are ignored
                    if (isNotification && StringUtils.hasText(macTableDn) && macTableDn.contains("sys/macTable/static")) {
                        // Returning here abandons the whole batch, including entries already
                        // collected. No transaction has been opened yet, and the finally block
                        // still closes the session.
                        return null;
                    }
                    //processing delete notification, dn looks like
                    //sys/macTable/dynamic/mac-00:00:00:00:00:01-vlan-2134-[vlan-2134]-if-[Vlan140]
                    if (status.equalsIgnoreCase(STATUS_DELETED) && isNotification) {

                        if (macTableDn.contains(GET_MAC_TABLE_ON_DN)) {

                            // Traced on the dn in the comment above: the prefix length is 25 and
                            // "-vlan-" starts at 42, so the MAC is "00:00:00:00:00:01". "-[vlan-"
                            // starts at 52, adding 7 gives 59, and the first "]" is at 63, so
                            // vlanAsString is "2134". This relies on the bracketed VLAN being the
                            // first bracket group in the dn.
                            int dnLength = GET_MAC_TABLE_ON_DN.length();
                            //Looks like 00:02:04
                            int indexVlanDash = macTableDn.indexOf("-vlan-");
                            mac = macTableDn.substring(dnLength, indexVlanDash);
                            int vlanBeginIndex = macTableDn.indexOf("-[vlan-");
                            int vlanBegin = ("-[" + "vlan" + "-").length();
                            int vlanEnd = macTableDn.indexOf("]");
                            String vlanAsString = macTableDn.substring(vlanBeginIndex + vlanBegin, vlanEnd);
                            vlanBindings = Integer.parseInt(vlanAsString);
                            // Fetches every local row with this MAC, whatever its VLAN, and picks
                            // the one to delete below. When several rows match, the last one wins.
                            // The binding list fetched next is only used for the trace message
                            // until it is reassigned for a native row.
                            List<TblUcastMacsLocal> listUcast = UcastMacsLocalService.getUcastMacLocalList("MAC", "==", mac, "");
                            List<TblVlanBindings> vlanBindingList = VlanBindingsService.getVlanBindingsListByVlanBindings(vlanBindings);
                            if ((vlanBindingList == null || vlanBindingList.size() <= 0)) {
                                logger.trace("vlanBindings =" + vlanBindings + " might be a native vlan  mac " + mac);
                            }
                            if (listUcast != null && listUcast.size() > 0) {
                                for (TblUcastMacsLocal localMac : listUcast) {
                                    if (localMac.getMacVlan() != null) {
                                        // A row stored with VLAN "0" belongs to a native
                                        // (untagged) VLAN. It matches only when its logical switch
                                        // has an untagged binding for the reported VLAN number;
                                        // otherwise the row's VLAN text must equal the one parsed
                                        // from the dn.
                                        if (localMac.getMacVlan().equalsIgnoreCase("0")) {
                                            if (localMac.getTblLogicalSwitch() != null) {
                                                TblLogicalSwitch nativeLogicalSwitch = localMac.getTblLogicalSwitch();
                                                vlanBindingList = VlanBindingsService.getUntaggedVlanBindingsListByVlanBindings(vlanBindings, nativeLogicalSwitch.getLogicalSwitchUuid());
                                                if (vlanBindingList != null && vlanBindingList.size() > 0) {
                                                    logger.trace("  Found LocalMac to delete localMac.getMacVlan() " + localMac.getMacVlan() + " mac " + mac + "logical Switch uuid =" + nativeLogicalSwitch.getLogicalSwitchUuid());
                                                    ucastLocalMac = localMac;
                                                }
                                            } else {
                                                logger.trace("No Logical Switch found for the native vlan  " + vlanBindings);
                                            }
                                        } else if (localMac.getMacVlan().equalsIgnoreCase(vlanAsString)) {
                                            logger.trace("  Found LocalMac to delete localMac.getMacVlan() " + localMac.getMacVlan() + " mac " + mac);
                                            ucastLocalMac = localMac;
                                        }
                                    }
                                }
                            }
                            if (ucastLocalMac != null) {
                                // In vPC mode, with a role set and vPC not disabled, a row is
                                // removed only after both peers report the delete.
                                // canDeleteLocalMac records this switch's delete in the row and
                                // answers whether the peer has already reported.
                                if (StringUtils.hasText(switchInfo.getVpcRole()) && VpcModeSupport.getVpcMode() != VpcModeSupport.VpcModeType.VPC_IS_DISABLED) {
                                    isVPCPort = true;
                                    canDeleteMac = canDeleteLocalMac(ucastLocalMac, switchInfo);
                                }
                                if (isVPCPort) {
                                    // Leaving with break ends the whole entry loop, not only this
                                    // entry, so later entries of the batch are not examined. The
                                    // row keeps the updated vPC column that canDeleteLocalMac
                                    // already saved.
                                    if (!canDeleteMac) {
                                        //do not delete
                                        break;
                                    }
                                }
                                if (deleteUcastMacLocalList == null) {
                                    deleteUcastMacLocalList = new ArrayList<TblUcastMacsLocal>();
                                }
                                deleteUcastMacLocalList.add(ucastLocalMac);
                                macFound = true;
                            }
                            // When no database row matched, a MAC still parked in memory for this
                            // VLAN is dropped instead. The whole list kept under that VLAN key is
                            // removed, not only this MAC, and macInMemory makes the method return
                            // before any transaction is opened.
                            if (!macFound && singleton.getLocalVlanMacMap() != null && singleton.getLocalVlanMacMap().size() > 0 && singleton.getLocalVlanMacMap().containsKey(vlanAsString)) {
                                singleton.getLocalVlanMacMap().remove(vlanAsString);
                                if (logger.isTraceEnabled()) {
                                    logger.trace(" Removing MAC from memory and no delete Notification will be send to Controller " + mac + " the map in memory ");
                                }
                                macInMemory = true;
                            }
                        }
                    } else {
                        // Non-delete path. The vlan attribute looks like "vlan-3122": the text
                        // after the first "-" becomes vlanAsString "3122" and vlanBindings 3122.
                        // If parsing fails, vlanAsString is still set and vlanBindings keeps its
                        // previous value, which starts at 0.
                        String vlanAsString = "";
                        if (vlan != null && vlan.contains("-")) {
                            try {
                                int beginIndex = vlan.indexOf("-");
                                //Example vlan-3122
                                vlanAsString = vlan.substring(beginIndex + 1);
                                vlanBindings = Integer.parseInt(vlanAsString.trim());
                            } catch (Exception e) {
                                logger.error("vlan binding is not correct" + vlan, e);
                            }
                        }

                        // To hold Ucast Local Mac read from nxapi
                        StringBuffer keyBufMac = new StringBuffer();
                        // Key "mac_vlan", e.g. "00:00:00:00:00:01_3122". Entries of one batch that
                        // share MAC and VLAN collapse into a single row, and the later one
                        // replaces the earlier.
                        keyBufStrMac = keyBufMac.append(mac).append("_").append(vlanAsString).toString();
                        if (StringUtils.hasText(tunnelDstIp) && tunnelDstIp.equalsIgnoreCase("0.0.0.0")) {
                            tunnelDstIp = PhysicalSwitchService.getAllPhysicalSwitch().get(0).getTunnelIps();
                        }
                        if (StringUtils.hasText(tunnelDstIp) && !tunnelDstIp.equalsIgnoreCase("0.0.0.0")) {
                            // The locator comes from the singleton cache keyed by tunnel IP when
                            // present, otherwise from PhysicalLocatorService's local locator. It
                            // is attached to the new row only if it is non-null.
                            if (singleton.getCachedTunnelIpPhLocator() != null && singleton.getCachedTunnelIpPhLocator().containsKey(tunnelDstIp)) {

                                locator = singleton.getCachedTunnelIpPhLocator().get(tunnelDstIp);
                                forDebug = forDebug + " @111 from cachedLocator UUID: " + locator.getPhysicalLocatorUuid();
                            } else {
                                locator = PhysicalLocatorService.getLocalLocator();
                                if (locator != null) {
                                    logger.debug("@@@@@@@@ get from DB Local locator " + locator.getPhysicalLocatorUuid());
                                }
                            }
                        }
                        // Only unicast entries build rows. Other types leave ucastLocalMac null,
                        // so nothing is collected for them.
                        if (type != null && type.equalsIgnoreCase("unicast")) {
                            vlanList = VlanBindingsService.getVlanBindingsListByVlanBindings(vlanBindings);
                            String intf = atr.getIntf();
                            // No binding carries this VLAN id directly, so untagged bindings are
                            // tried. For an SVI (the interface name contains lowercase "vlan"),
                            // bindings whose untaggedVlan equals the number are used. For a port,
                            // the name is normalised with getConcatIntfName, and the lookup
                            // happens only if that port row exists. nativeVlan only feeds the
                            // debug messages.
                            if ((vlanList == null || vlanList.size() <= 0) && intf != null) {
                                String nativeVlan = null;
                                if (intf.contains("vlan")) {
                                    logger.debug("Mac Notification from  SVI Vlan  =" + vlanBindings);
                                    vlanList = VlanBindingsService.getAllVlanBindings("untaggedVlan", vlanBindings);
                                    if (vlanList != null && vlanList.size() > 0) {
                                        logger.debug("Mac Notification from  SVI native vlan =" + vlanBindings + " and vlan list found in derby with size  =" + vlanList.size());
                                        nativeVlan = vlanAsString;
                                    }
                                } else {
                                    intf = getConcatIntfName(intf, switchInfo);
                                    TblPhysicalPort nativePhysicalPort = PhysicalPortService.getPhysicalPortByNameValue(intf);
                                    if (nativePhysicalPort != null) {
                                        nativeVlan = String.valueOf(nativePhysicalPort.getUntaggedVlan());
                                        logger.debug("Mac Notification from  intf =" + intf + " nativeVlan =" + nativeVlan);
                                        nativeVlan = String.valueOf(nativePhysicalPort.getUntaggedVlan());
                                        vlanList = VlanBindingsService.getAllVlanBindings("untaggedVlan", vlanBindings);
                                        if (vlanList != null && vlanList.size() > 0) {
                                            logger.debug("Mac Notification from  SVI native vlan =" + vlanBindings + " and vlan list found in derby with size  =" + vlanList.size());
                                        }
                                    }
                                }
                                if (vlanAsString.equals(nativeVlan)) {
                                    logger.debug("Mac Notification behind native vlan and mac vlan is same =" + intf + " native vlan =" + nativeVlan + " vlanBindings=" + vlanBindings);
                                }
                            }
                            // isVlanEmpty turns false once any binding was found. Only while it
                            // stays true does a MAC already parked in memory make this entry be
                            // skipped.
                            if (vlanList != null && vlanList.size() > 0) {
                                isVlanEmpty = false;
                            }
                            List<TblUcastMacsLocal> localList = UcastMacsLocalService.getUcastMacLocalList("mac", "==", mac, "");
                            // The MAC and VLAN pair is already stored. Only its vPC columns are
                            // refreshed to mark this switch as a reporter, and the row is saved in
                            // its own transaction through updateLocalVpcPortCol. No new row is
                            // created.
                            TblUcastMacsLocal existingMacVlanAssociation = checkMacVlanAssociationExists(localList, mac, vlanAsString, vlanList);
                            if (existingMacVlanAssociation != null) {
                                logger.trace("mac-vlan exists in db" + mac + "-" + vlanAsString);
                                setVpcportColumnOfSwitchSendingNotification(switchInfo, existingMacVlanAssociation);
                                List<TblUcastMacsLocal> localMacList = new ArrayList<TblUcastMacsLocal>();
                                localMacList.add(existingMacVlanAssociation);
                                updateLocalVpcPortCol(localMacList);
                                continue;
                            } else {
                                Map<String, List<TblUcastMacsLocal>> localVlanMacMap = singleton.getLocalVlanMacMap();
                                ucastLocalMac = checkInMemoryMac(mac, vlanAsString, localVlanMacMap);
                                if (ucastLocalMac != null && isVlanEmpty) {
                                    macInMemory = true;
                                    logger.trace("mac in memeory" + mac + "-" + vlanAsString);
                                    continue;
                                }
                                // New row with a random UUID. Both vPC columns are set before any
                                // logical switch is known, so a parked row already carries its
                                // reporter marks.
                                ucastLocalMac = new TblUcastMacsLocal();
                                ucastLocalMac.setMac(mac);
                                uuidObj = UUID.randomUUID();
                                ucastLocalMac.setUcastMacsLocalUuid(uuidObj.toString());
                                ucastLocalMac.setMacVlan(vlanAsString);
                                logger.trace("creating a new ucastlocalmac" + mac);
                                setVpcportColumnOfSwitchSendingNotification(switchInfo, ucastLocalMac);
                                if (locator != null) {
                                    ucastLocalMac.setTblPhysicalLocator(locator);
                                }
                                // Without a binding the row is parked in the singleton map under
                                // the VLAN text, creating the map or the list when missing, and
                                // macInMemory is set. tblLogicalSwitch stays null, so the row is
                                // not added to ucastMacLocalMap for insertion.
                                if (vlanList == null || vlanList.size() <= 0) {
                                    if (singleton.getLocalVlanMacMap() == null) {
                                        localVlanMacMap = new HashMap<String, List<TblUcastMacsLocal>>();
                                        singleton.setLocalVlanMacMap(localVlanMacMap);
                                    }
                                    if (singleton.getLocalVlanMacMap().containsKey(vlanAsString)) {
                                        List<TblUcastMacsLocal> uMacsLocalList = singleton.getLocalVlanMacMap().get(vlanAsString);
                                        uMacsLocalList.add(ucastLocalMac);
                                        singleton.getLocalVlanMacMap().put(vlanAsString, uMacsLocalList);
                                        if (logger.isTraceEnabled()) {
                                            logger.trace("No VLAN: " + vlanAsString + " found for MAC: " + mac + uMacsLocalList.size());
                                            logger.trace("Keeping VLAN_MAC in memory and once we find the mac, notification will be sent to Controller " + mac + " the map in memory ");
                                        }
                                        macInMemory = true;
                                    } else {
                                        List<TblUcastMacsLocal> uMacsLocalList = new ArrayList<TblUcastMacsLocal>();
                                        uMacsLocalList.add(ucastLocalMac);
                                        singleton.getLocalVlanMacMap().put(vlanAsString, uMacsLocalList);
                                        if (logger.isTraceEnabled()) {
                                            logger.trace("No VLAN: " + vlanAsString + " found for MAC: " + mac);
                                            logger.trace("Keeping VLAN_MAC in memory and once we find the mac, notification will be sent to Controller " + mac + " the map in memory ");
                                        }
                                        macInMemory = true;
                                    }
                                }
                                if (vlanList != null) {
                                    // The first binding that either has this VLAN number, or has
                                    // VLAN 0 with untaggedVlan equal to it, supplies the logical
                                    // switch. Example: a MAC on VLAN 140 matches a binding with
                                    // vlanBindings 0 and untaggedVlan 140.
                                    if (vlanBindings >= 0) {
                                        for (TblVlanBindings tblVlan : vlanList) {
                                            if (tblVlan != null) {
                                                logger.trace(" tblVlan found with vlanBindings= " + tblVlan.getVlanBindings() + " untaggedVlan= " + tblVlan.getUntaggedVlan() + " vlanString= " + vlanAsString);
                                                if (tblVlan.getVlanBindings() != null && (tblVlan.getVlanBindings().intValue() == vlanBindings || (tblVlan.getVlanBindings().intValue() == 0 && tblVlan.getUntaggedVlan().intValue() == vlanBindings))) {
                                                    String logicalSwitchUuid = tblVlan.getLogicalSwitchUuid();
                                                    tblLogicalSwitch = LogicalswitchService.getLocalSwitchByUUID(logicalSwitchUuid);
                                                    forDebug = forDebug + " @555  tblLogicalSwitch UUID: " + logicalSwitchUuid;
                                                    logger.debug("insertLocalMacToDerby:" + forDebug);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Only entries resolved to both a row and a logical switch are collected.
                    // Setting isNotification means that, once any entry resolves, the final insert
                    // goes through the notification branches whenever the last status is created
                    // or deleted.
                    if (ucastLocalMac != null && tblLogicalSwitch != null) {
                        ucastLocalMac.setTblLogicalSwitch(tblLogicalSwitch);
                        logger.trace("insertLocalMacToDerby: tblLogicalSwitch " + tblLogicalSwitch.getLogicalSwitchUuid());
                        if (keyBufStrMac != null) {
                            isNotification = true;
                            ucastMacLocalMap.put(keyBufStrMac, ucastLocalMac);
                        }
                    }
                }
            }
            if (ucastMacLocalMap != null) {
                logger.debug("ucastMacLocalMap:" + ucastMacLocalMap);
            }
            // A MAC parked in memory (or dropped from memory) on the last entry ends the call here
            // with null. No batch transaction is opened.
            if (macInMemory) {
                return null;
            }

            resultList = new ArrayList<Result>();
            // The batch transaction starts only now, after every lookup. Calls to
            // updateLocalVpcPortCol inside the loop open and close their own session before this
            // point.
            tx = HibernateUtil.currentSession().beginTransaction();
            List<TblUcastMacsLocal> tblUcastMacLocalList = new ArrayList<TblUcastMacsLocal>(ucastMacLocalMap.values());
            logger.debug("isNotification: " + isNotification);
            // Created notifications insert the rows without building results. Deleted
            // notifications remove the collected rows through the service that also handles their
            // locators. Any other case is a bulk load that inserts the rows and returns one Result
            // per stored row.
            if (isNotification && status.equalsIgnoreCase(STATUS_CREATED)) {
                if (ucastMacLocalMap != null && ucastMacLocalMap.size() > 0) {
                    forDebug = forDebug + " @666  inserting Local MAC ";
                    tblUcastMacLocalList = UcastMacsLocalService.insertUcastMacsLocals(tblUcastMacLocalList, physicalLocatorList, true, isNotification, null, "");

                }
            } else if (isNotification && status.equalsIgnoreCase(STATUS_DELETED)) {

                if (deleteUcastMacLocalList != null && deleteUcastMacLocalList.size() > 0) {
                    tblUcastMacLocalList = UcastMacsLocalService.deleteUcastMacsLocalAndPhysicalLocatorFromNxapiService(deleteUcastMacLocalList);
                }
            } else {

                if (ucastMacLocalMap != null && ucastMacLocalMap.size() > 0) {
                    tblUcastMacLocalList = UcastMacsLocalService.insertUcastMacsLocals(tblUcastMacLocalList, physicalLocatorList, true, isNotification, null, "");
                    for (TblUcastMacsLocal ucastMacLocal : tblUcastMacLocalList) {
                        result = AndromedaServicesUtil.getResult(ucastMacLocal.getUcastMacsLocalUuid(), false, 1);
                        resultList.add(result);
                    }
                }
            }

            // On a failed commit the transaction is rolled back. Key-constraint conflicts are only
            // traced; anything else is rethrown with the MAC and VLAN, then caught by the outer
            // handler below and wrapped a second time.
            try {
                tx.commit();
            } catch (HibernateException e) {
                logger.error(mac + " Failing the Useful Debug MESSAGE " + forDebug);
                tx.rollback();
                if (!e.getMessage().contains(INTEGRITY_CONSTRANT)) {
                    logger.error("Transaction failed on commit ... rolled back");
                    logger.error("insertToDerby", e);
                    throw new Exception(" Mac" + mac + " vlan:" + vlanBindings + e.getMessage());
                } else {
                    logger.trace(e.getMessage());
                }
            }
        } catch (DataAccessException dae) {
            logger.error("insertToDerby", dae);
            throw new Exception(" Mac" + mac + " vlan:" + vlanBindings + dae.getMessage());
        } catch (Exception e) {
            logger.error("insertToDerby", e);
            throw new Exception(" Mac" + mac + " and  vlan:" + vlanBindings + e.getMessage());
        } finally {
            // Runs on every exit, including the early null returns inside the try, so the current
            // session is never left open by this method.
            try {
                HibernateUtil.closeSession();
            } catch (HibernateException e) {
                logger.error("insertToDerby", e);
            }
        }
        if (resultList == null) {
            return null;
        }
        // The collected Results are serialised through JsonRpcResponse.getInsertResponse. For
        // notification batches the list is empty.
        JsonRpcResponse responseObj = new JsonRpcResponse();
        responseObj.setResult(resultList);
        String resultResponse = responseObj.getInsertResponse();
        return resultResponse;
    }

    /**
     * Records which vPC peer reported the MAC by comparing the reporting host with the first
     * configured switch. That switch sets VpcPort1 to "1", any other host sets VpcPort2 to "1".
     * The opposite column becomes "0" only while it is null, so an earlier "1" from the peer
     * survives. Example: switch one reports a new MAC, giving 1/0; then the peer reports, giving
     * 1/1. With no configured switches nothing is set.
     */
    private static void setVpcportColumnOfSwitchSendingNotification(TLSwitchInfo switchInfo, TblUcastMacsLocal uCastMacLocal) {
        OverallConfiguration globalConfig = null;
        String vpcOtherSwithStatus = null;
        globalConfig = ConfigurationHandler.getCurrentConfiguration();
        List<SwitchInfo> switchList = globalConfig.getSwitchInfo();
        // only the first configured switch is compared
        Iterator iterator = switchList.iterator();
        if (iterator.hasNext()) {
            SwitchInfo sInfo = (SwitchInfo) iterator.next();
            if (!sInfo.getHost().equalsIgnoreCase(switchInfo.getHost())) {
                uCastMacLocal.setVpcPort2("1");
                vpcOtherSwithStatus = uCastMacLocal.getVpcPort1();
                if (vpcOtherSwithStatus == null) {
                    uCastMacLocal.setVpcPort1("0");
                }
            } else {
                uCastMacLocal.setVpcPort1("1");
                vpcOtherSwithStatus = uCastMacLocal.getVpcPort2();
                if (vpcOtherSwithStatus == null) {
                    uCastMacLocal.setVpcPort2("0");
                }
            }
        }
    }

    /**
     * Returns the first stored row with the same MAC (case-insensitive) that either has the same
     * VLAN text or is a native row ("0") whose logical switch UUID appears in the supplied
     * bindings. A native row without a logical switch, or with no bindings given, never matches.
     * Returns null when nothing matches or the list is null or empty.
     */
    private static TblUcastMacsLocal checkMacVlanAssociationExists(List<TblUcastMacsLocal> localList, String mac, String vlanAsString, List<TblVlanBindings> vlanBindingList) {
        if (localList != null && localList.size() > 0) {
            for (TblUcastMacsLocal localMac : localList) {
                if (localMac.getMac().equalsIgnoreCase(mac)) {
                    if (localMac.getMacVlan().equalsIgnoreCase("0")) {
                        if (localMac.getTblLogicalSwitch() != null) {
                            String nativeLogicalSwitchUUid = localMac.getTblLogicalSwitch().getLogicalSwitchUuid();
                            if (vlanBindingList != null && vlanBindingList.size() > 0) {
                                for (TblVlanBindings tblVlanBindings : vlanBindingList) {
                                    if (tblVlanBindings.getLogicalSwitchUuid().equals(nativeLogicalSwitchUUid)) {
                                        logger.trace("  Found LocalMac to create localMac.getMacVlan() " + localMac.getMacVlan() + " mac " + mac + "logical Switch uuid =" + nativeLogicalSwitchUUid);
                                        return localMac;
                                    }
                                }
                            }
                        } else {
                            logger.trace("No Logical Switch found for the native vlan  ");
                        }
                    } else {
                        if (localMac.getMacVlan().equalsIgnoreCase(vlanAsString)) {
                            return localMac;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Looks only under the VLAN key of the parked-MAC map and returns the first entry with the
     * same MAC and VLAN, case-insensitive. Returns null when the map, the key or a match is
     * missing.
     */
    private static TblUcastMacsLocal checkInMemoryMac(String mac, String vlanAsString, Map<String, List<TblUcastMacsLocal>> localVlanMacMap) {
        if (localVlanMacMap != null && localVlanMacMap.size() > 0 && localVlanMacMap.containsKey(vlanAsString)) {
            List<TblUcastMacsLocal> tblUcastMacsLocalList = localVlanMacMap.get(vlanAsString);
            for (TblUcastMacsLocal localMac : tblUcastMacsLocalList) {
                if (localMac != null && localMac.getMac().equalsIgnoreCase(mac) && localMac.getMacVlan().equalsIgnoreCase(vlanAsString)) {
                    return localMac;
                }
            }
        }
        return null;
    }

    /**
     * Records this switch's delete by setting its vPC column to "0"; the column is chosen against
     * the first configured switch, as in setVpcportColumnOfSwitchSendingNotification. Example:
     * columns 1/1 and switch one deletes, giving 0/1, so the row is saved and false is returned.
     * Later the peer deletes, giving 0/0, so true is returned. Outside vPC mode, and on any
     * exception, the answer is true and the delete goes ahead.
     */
    private static boolean canDeleteLocalMac(TblUcastMacsLocal ucastLocal, TLSwitchInfo switchInfo) {
        boolean canDelete = true;
        try {
            List<TblUcastMacsLocal> updateMacLocalList = new ArrayList<TblUcastMacsLocal>();
            OverallConfiguration globalConfig = null;
            globalConfig = ConfigurationHandler.getCurrentConfiguration();
            List<SwitchInfo> switchList = globalConfig.getSwitchInfo();
            if (StringUtils.hasText(switchInfo.getVpcRole()) && VpcModeSupport.getVpcMode() != VpcModeSupport.VpcModeType.VPC_IS_DISABLED) {
                // only the first configured switch is compared
                Iterator iterator = switchList.iterator();
                if (iterator.hasNext()) {
                    SwitchInfo sInfo = (SwitchInfo) iterator.next();
                    if (!sInfo.getHost().equalsIgnoreCase(switchInfo.getHost())) {
                        ucastLocal.setVpcPort2("0");
                    } else {
                        ucastLocal.setVpcPort1("0");
                    }
                }
                boolean bothSwitch = isNotifFromBothSwitches(ucastLocal, switchInfo);
                if (bothSwitch) {
                    canDelete = true;
                    logger.debug(" We can delete vpc port, since notification came from both the switches ");
                } else {
                    canDelete = false;
                    logger.debug(" Do not delete, it is vpc port, notification came from one switch ");
                    updateMacLocalList.add(ucastLocal);
                    // Saving the half-deleted state lets the peer's later delete find "0" in this
                    // switch's column. The save runs in its own transaction and session.
                    updateLocalVpcPortCol(updateMacLocalList);
                }
            } else {
                canDelete = true;
                logger.debug("  It is orphan ports , we can delete ");
            }

        } catch (Exception e) {
            logger.error("Error in canDeleteLocalMac ", e);
            canDelete = true;
        }
        return canDelete;
    }

    /**
     * For every configured switch, the notifier's host reads VpcPort1 and any other host reads
     * VpcPort2. With the notifier and its peer both configured, both columns are read, so the
     * result is true exactly when VpcPort1 and VpcPort2 are both "0". A null column gives false.
     */
    public static boolean isNotifFromBothSwitches(TblUcastMacsLocal ucastLocal, TLSwitchInfo switchInfo) {
        OverallConfiguration globalConfig = ConfigurationHandler.getCurrentConfiguration();
        List<SwitchInfo> switchList = globalConfig.getSwitchInfo();
        String switch1Data = null;
        String switch2Data = null;
        boolean isDelete = false;
        for (SwitchInfo sInfo : switchList) {
            if (!sInfo.getHost().equalsIgnoreCase(switchInfo.getHost())) {
                switch2Data = ucastLocal.getVpcPort2();
            } else {
                switch1Data = ucastLocal.getVpcPort1();
            }
        }
        if (switch1Data != null && switch1Data.equalsIgnoreCase("0")) {
            if (switch2Data != null && switch2Data.equalsIgnoreCase("0")) {
                isDelete = true;
                logger.debug(" We can delete this, since notification is from both the switches ULocal MAC " + ucastLocal.getMac() + " ucastLocal UUID: " + ucastLocal.getUcastMacsLocalUuid() + " Locator " + ucastLocal.getTblPhysicalLocator());
            }
        } else {
            isDelete = false;
        }
        return isDelete;
    }

    /**
     * Saves the given rows in a transaction of its own and closes the session in finally. A
     * DataAccessException from the save is logged and the commit still runs. A failed commit is
     * rolled back, and nothing is thrown to the caller. Null or empty input does nothing.
     */
    public static void updateLocalVpcPortCol(List<TblUcastMacsLocal> updateMacLocalList) {
        if (updateMacLocalList != null && updateMacLocalList.size() > 0) {
            Transaction tx = null;
            try {

                tx = HibernateUtil.currentSession().beginTransaction();
                try {
                    UcastMacsLocalService.insertUcastMacsLocals(updateMacLocalList);
                } catch (DataAccessException e) {
                    logger.error("Error on updateLocalVPC Port Col : ", e);
                }

                try {
                    tx.commit();
                } catch (HibernateException e) {
                    tx.rollback();
                    logger.error("updateLocalVpcPortCol transaction failed on commit ... rolled back", e);
                }
            } catch (Exception e) {
                logger.error("updateLocalVpcPortCol", e);
            } finally {
                try {
                    HibernateUtil.closeSession();
                } catch (HibernateException e) {
                    logger.error("updateLocalVpcPortCol error ", e);
                }
            }
        }
    }

    /**
     * Creates the physical switch row for this switch's tunnel IP when no row with that IP exists.
     * It then inserts the new rows together with every known physical port and returns one Result
     * per newly created switch. If the row already existed, an empty switch list is passed and the
     * result list is empty. Errors are logged, not thrown; an exception before the result list is
     * created yields null.
     */
    public static List<Result> insertPhysicalSwitchTableDataToDerby(TLSwitchInfo switchInfo) {
        TblPhysicalSwitch physicalSwitch = null;
        HashMap<String, TblPhysicalSwitch> physicalSwitchMap = new HashMap<String, TblPhysicalSwitch>();
        List<Result> resultList = null;
        Result result = null;
        Transaction tx = null;
        UUID uuidObj = null;
        ConfigurationHandler.getCurrentConfiguration();

        String mngIp = "";
        String tunnelIp = "";

        try {

            mngIp = switchInfo.getManagementIp();
            if (mngIp != null) {
                int end = mngIp.lastIndexOf('/');
                if (end > 0) {
                    mngIp = mngIp.substring(0, end);
                }
            }

            // With vPC disabled the primary tunnel IP identifies the switch; otherwise the
            // secondary tunnel IP is used, the same value updateTunnelIp stores for vPC switches.
            if (VpcModeSupport.getVpcMode() == VpcModeSupport.VpcModeType.VPC_IS_DISABLED) {
                tunnelIp = switchInfo.getPrimaryTunnelIp();
            } else {
                tunnelIp = switchInfo.getSecondaryTunnelIp();
            }

            if (tunnelIp != null) {
                physicalSwitch = PhysicalSwitchService.findByName("tunnelIps", tunnelIp);
                if (physicalSwitch == null) {
                    physicalSwitch = new TblPhysicalSwitch();
                    uuidObj = UUID.randomUUID();
                    physicalSwitch.setPhysicalSwitchUuid(uuidObj.toString());
                    physicalSwitch.setTunnelIps(tunnelIp);
                    physicalSwitch.setManagementIps(mngIp);
                    physicalSwitch.setVpcDomain(switchInfo.getVpcDomain());
                    physicalSwitch.setVpcPeer(switchInfo.getKeepAliveDestIp());
                    physicalSwitch.setName(switchInfo.getName());
                    physicalSwitch.setDescription(switchInfo.getDescription());

                    physicalSwitchMap.put(tunnelIp, physicalSwitch);
                }
            }
            resultList = new ArrayList<Result>();
            List<TblPhysicalPort> portList = PhysicalPortService.getAllPhysicalPort();

            tx = HibernateUtil.currentSession().beginTransaction();
            List<TblPhysicalSwitch> physicalSwitchList = new ArrayList<TblPhysicalSwitch>(physicalSwitchMap.values());
            PhysicalSwitchService.insertPhysicalSwitches(physicalSwitchList, portList);
            for (TblPhysicalSwitch phycsicalSwitch : physicalSwitchList) {
                result = AndromedaServicesUtil.getResult(phycsicalSwitch.getPhysicalSwitchUuid(), false, 1);
                resultList.add(result);
            }
            try {
                tx.commit();
                // Ports are added to the singleton port cache only after a successful commit, so a
                // rolled-back insert does not leave cached ports behind.
                if (portList != null && portList.size() > 0) {
                    cachePortList(portList, true);
                }
            } catch (HibernateException e) {
                tx.rollback();
                logger.error("Transaction failed on commit ... rolled back");
                logger.error("insertTunnleIntfTableDateToDerby", e);
            }
        } catch (Exception e) {
            logger.error("insertTunnleIntfTableDateToDerby", e);
        } finally {
            try {
                HibernateUtil.closeSession();
            } catch (HibernateException e) {
                logger.error("insertTunnleIntfTableDateToDerby", e);
            }
        }
        return resultList;
    }

    /**
     * Applies a remote BFD state report to the tunnels whose remote BFD destination is the
     * reported IP and notifies the controller with a modify update. Reports are taken from the vPC
     * master, from a switch with no role, or when vPC is disabled, so a slave's reports are
     * ignored while vPC is on. response is never assigned, so null is always returned; the effect
     * lies in the state cache, the tunnel rows and the notification.
     */
    public synchronized static String updateBfdStatus(AggregateRemoteBfd entry, TLSwitchInfo swInfo) {
        logger.info("Processing bfd status update");

        boolean isLocal = false;
        if (StringUtils.hasText(swInfo.getVpcRole()) && swInfo.getVpcRole().equalsIgnoreCase("master")) {
            isLocal = true;
        }
        String response = null;
        if (!StringUtils.hasText(swInfo.getVpcRole()) || VpcModeSupport.getVpcMode() == VpcModeSupport.VpcModeType.VPC_IS_DISABLED) {
            isLocal = true;
        }
        logger.debug("isLocal was determined to be: " + isLocal + " for switch: " + swInfo.getHost());
        if (isLocal) {
            try {
                Map<String, Map<String, List<String>>> monitorResponseMap = new HashMap<String, Map<String, List<String>>>();
                Map<String, List<String>> responseMap = new HashMap<String, List<String>>();
                if (entry.getAttributes() == null) {
                    logger.debug("No attributes to load or was a delete so ignoring");
                    return response;
                }
                Map<String, String> cache;
                // A deleted report only removes the IP, taken from the dn, from the singleton BFD
                // state cache; tunnel rows are left as they are.
                if ("deleted".equals(entry.getAttributes().getStatus())) {
                    if (entry.getAttributes().getDn() != null) {
                        String dn = entry.getAttributes().getDn();
                        String destIp = getIpFromDnEntryInBfdNotification(dn);
                        cache = SingletonService.getInstance().getTunnelBfdStateCache();
                        cache.remove(destIp);
                    }
                } else {
                    cache = SingletonService.getInstance().getTunnelBfdStateCache();
                    String status = entry.getAttributes().getStatus();
                    // The destination IP comes from the ip attribute or, when that is missing,
                    // from the dn brackets. Without both an IP and a BFD state there is nothing to
                    // apply.
                    String destIp = entry.getAttributes().getIp();
                    if (destIp == null) {
                        destIp = getIpFromDnEntryInBfdNotification(entry.getAttributes().getDn());
                    }
                    String state = entry.getAttributes().getBfdStatus();
                    if (destIp == null || state == null) {
                        logger.debug("Nothing to update for bfd status destip: " + destIp + " state " + state + " from notification state " + status);
                        return response;
                    }

                    TunnelService ts = new TunnelService();
                    // A transaction is begun only to read the tunnels and the session is closed
                    // again without a commit; the write below uses a fresh transaction.
                    HibernateUtil.currentSession().beginTransaction();
                    List<TblTunnel> tunnels = ts.getAllTunnels("bfdConfigRemoteBfdDstIp", destIp);
                    HibernateUtil.closeSession();

                    // The state is cached even when no tunnel matches, so the last known state per
                    // destination IP is kept.
                    cache.put(destIp, state);
                    logger.debug("Updating tunnel bfd state cache with values: " + destIp + " " + state);

                    if (tunnels.size() >= 1) {
                        // The old snapshot is taken before the tunnels are changed and the new one
                        // after, so the monitor update carries both values. Forwarding becomes
                        // "true" only for the state "up"; any other state gives "false".
                        HashMap<String, String> oldMap = AndromedaServicesUtil.setTunnelUuidValueMap(tunnels, "old", SingletonService.getInstance().getTunnel(), null);
                        logger.debug("Setting " + tunnels.size() + " tunnels with state " + state);
                        for (TblTunnel tunnel : tunnels) {
                            tunnel.setBfdStatusState(state);
                            tunnel.setBfdStatusRemoteState(state);
                            if ("up".equals(state)) {
                                tunnel.setBfdStatusForwarding("true");
                            } else {
                                tunnel.setBfdStatusForwarding("false");
                            }
                        }
                        HashMap<String, String> newMap = AndromedaServicesUtil.setTunnelUuidValueMap(tunnels, "new", SingletonService.getInstance().getTunnel(), null);
                        Transaction tx = HibernateUtil.currentSession().beginTransaction();
                        try {
                            ts.insertTunnelList(tunnels);
                            tx.commit();
                        } catch (DataAccessException e) {
                            logger.error("Could not insert updated tunnel info into database");
                            tx.rollback();
                            // A failed insert or commit is rolled back and the method returns
                            // before any notification is built.
                            return response;
                        } catch (HibernateException e) {
                            logger.error("Could not insert updated tunnel info into database");
                            tx.rollback();
                            return response;
                        } finally {
                            try {
                                HibernateUtil.closeSession();
                            } catch (HibernateException e) {
                                logger.error("Problems closing hibernate session", e);
                            }
                        }
                        // The notification is built after the session is closed. An insert or
                        // commit error returns before it.
                        AndromedaServicesUtil.setMonitorDataMap(oldMap, newMap, monitorResponseMap, responseMap, JsonRpcConstants.DB_VT_TABLE_TUNNEL, SingletonService.getInstance().getTunnel());
                        // Joins the pieces with commas, placing a comma only before a non-blank
                        // piece after the first, then appends "}]}". Example: pieces "a" and "b"
                        // give "a,b}]}". An empty build means nothing is sent.
                        int i = 0;
                        StringBuilder build = new StringBuilder();
                        List<String> responseList = AndromedaServicesUtil.getReponseList(monitorResponseMap);
                        for (String notif : responseList) {
                            if (i > 0 && StringUtils.hasText(notif)) {
                                build.append(",");
                            }
                            build.append(notif);
                            i++;
                        }
                        if (build.length() > 0) {
                            String monitorResponse = build.append("}]}").toString();
                            logger.debug("Sending notification due to tunnel update from switch");
                            AndromedaServicesUtil.setInsertMonitorNotification(monitorResponse, responseMap, "modify");
                        }
                    } else {
                        logger.info("We could not find a tunnel with dest ip: " + destIp + " therefore we are only caching result");
                    }
                }
            } finally {
                // Runs on every path through the local branch, including the early returns.
                // Clearing discards loaded entities before the session is closed.
                try {
                    HibernateUtil.currentSession().clear();
                    HibernateUtil.closeSession();
                } catch (HibernateException e) {
                    logger.error("Problems closing hibernate session", e);
                }
            }
        }
        return response;
    }

    public static String getIpFromDnEntryInBfdNotification(String dnEntry) {
        String destIp = null;
        try {
            int firstBracketIndex = dnEntry.indexOf(LEFT_BRACKET);
            int lastBracketIndex = dnEntry.indexOf(RIGHT_BRAKCET);
            if (firstBracketIndex >= lastBracketIndex) {
                logger.warn("Could not parse out a destIp from dn entry");
            }
            destIp = dnEntry.substring(firstBracketIndex + 1, lastBracketIndex);
            logger.debug("Parsed out destIp: " + destIp);
        } catch (NullPointerException | IndexOutOfBoundsException e) {
            destIp = null;
            logger.warn("Error parsing destIp", e);
        }
        return destIp;
    }

    // Moves the physical switch, locators, macs and tunnels to a changed tunnel ip and sends the monitor notifications
    public synchronized static String updateTunnelIp(AggregateVxlanInterfaceEntry vxlanIntfEntry, TLSwitchInfo switchInfo) {
        // response is never assigned, so every path returns null; the work is in the database, the
        // configuration, the caches and the notifications.
        String response = null;
        String currentTunnelIP = null;
        String updatedTunnelIP = null;
        SingletonService singleton = SingletonService.getInstance();
        boolean isVPC = false;

        if (StringUtils.hasText(switchInfo.getVpcRole()) && ((switchInfo.getVpcRole().equalsIgnoreCase("master"))
                || (switchInfo.getVpcRole().equalsIgnoreCase("slave")))) {
            isVPC = true;
            logger.info("VPC switch to send notification need to check if the update has come from both the switches");
        }

        // Reads the first physical switch row in a short transaction that is closed without a
        // commit. This expects at least one row to exist; its tunnel IP is the one to compare
        // against.
        HibernateUtil.currentSession().beginTransaction();
        TblPhysicalSwitch physicalSwitch = PhysicalSwitchService.getAllPhysicalSwitch().get(0);
        HibernateUtil.closeSession();
        currentTunnelIP = physicalSwitch.getTunnelIps();

        Map<String, Map<String, List<String>>> monitorResponseMap = new HashMap<String, Map<String, List<String>>>();
        Map<String, List<String>> responseMap = new HashMap<String, List<String>>();

        if (vxlanIntfEntry.getAttributes() == null) {
            logger.debug("No attributes to load or was a delete so ignoring");
            return response;
        }
        if (STATUS_MODIFIED.equals(vxlanIntfEntry.getAttributes().getStatus())) {
            logger.trace("modified status recieved");
            if (vxlanIntfEntry.getAttributes().getDn() != null) {

                if (!isVPC) {
                    updatedTunnelIP = NXAPITLJsonService.trimMask(vxlanIntfEntry.getAttributes().getPrimaryTunnelIp());
                } else {
                    String tunnelIPSwitch1 = singleton.getTunnelIPPrimarySwitch();
                    String tunnelIPSwitch2 = singleton.getTunnelIPSecondarySwitch();

                    if (switchInfo.getVpcRole().equalsIgnoreCase("master") && vxlanIntfEntry.getAttributes().getSecondaryTunnelIp() != null) {
                        tunnelIPSwitch1 = vxlanIntfEntry.getAttributes().getSecondaryTunnelIp();
                    }

                    if (switchInfo.getVpcRole().equalsIgnoreCase("slave") && vxlanIntfEntry.getAttributes().getSecondaryTunnelIp() != null) {
                        tunnelIPSwitch2 = vxlanIntfEntry.getAttributes().getSecondaryTunnelIp();
                    }
                    singleton.setTunnelIPPrimarySwitch(tunnelIPSwitch1);
                    singleton.setTunnelIPSecondarySwitch(tunnelIPSwitch2);
                    if (tunnelIPSwitch1 != null && tunnelIPSwitch2 != null && (tunnelIPSwitch1.equals(tunnelIPSwitch2))) {
                        updatedTunnelIP = tunnelIPSwitch1;
                    }
                }
            }
        }

        logger.debug("current tunnel IP" + currentTunnelIP);
        logger.debug("updateTunnelIP" + updatedTunnelIP);

        // Nothing is written unless a new IP was agreed on and it differs from the stored one, so
        // repeated reports of the current IP do nothing.
        if (updatedTunnelIP != null && !updatedTunnelIP.equals(currentTunnelIP)) {
            logger.info("updating tunnel ip of the switch");

            // One transaction covers the switch, locator, locator set, local unicast MACs and
            // tunnel changes, so a failure rolls all of them back together.
            Transaction tx = HibernateUtil.currentSession().beginTransaction();
            List<TblPhysicalLocator> oldPhysicalLocList = new ArrayList<TblPhysicalLocator>();
            List<TblPhysicalLocator> newPhysicalLocList = new ArrayList<TblPhysicalLocator>();
            TblPhysicalLocator physicalLoc = null;
            TblPhysicalLocator newPhysicalLoc = null;
            HashMap<String, String> oldPhyLocMap = null;
            HashMap<String, String> newPhyLocMap = null;
            HashMap<String, String> oldMcastMacLocalMap = null;
            List<TblUcastMacsLocal> ucastMacLocalList = null;
            HashMap<String, String> oldUcastMacLocalMap = null;
            HashMap<String, String> newUcastMacLocalMap = null;
            HashMap<String, String> oldPhysicalSwitchMap = null;
            HashMap<String, String> newPhysicalSwitchMap = null;
            HashMap<String, String> newMcastMacLocalMap = null;
            HashMap<String, String> oldPhyLocSetMap = null;
            HashMap<String, String> newPhyLocSetMap = null;
            HashMap<String, String> oldTunnelMap = null;
            HashMap<String, String> newTunnelMap = null;
            try {
                List<String> updatedColumns = new ArrayList<String>();
                updatedColumns.add("tunnel_ips");
                List<TblPhysicalSwitch> oldPhysicalSwitchList = new ArrayList<TblPhysicalSwitch>();
                oldPhysicalSwitchList.add(physicalSwitch);
                // The old snapshot is built before setTunnelIps. The same object is reused for the
                // new list, so a later snapshot would record the new IP as the old one.
                oldPhysicalSwitchMap = AndromedaServicesUtil.setPhysicalSwitchUuidValueMap(oldPhysicalSwitchList, "old", SingletonService.getInstance().getPhysicalSwitch(), null, null, updatedColumns);
                physicalSwitch.setTunnelIps(updatedTunnelIP);
                List<TblPhysicalSwitch> newPhysicalSwitchList = new ArrayList<TblPhysicalSwitch>();
                newPhysicalSwitchList.add(physicalSwitch);

                PhysicalSwitchService.insertPhysicalSwitches(newPhysicalSwitchList, null);

                // The first locator whose dstIp is the current tunnel IP is changed in place;
                // newPhysicalLoc is the same object, so the old snapshot must be taken before
                // setDstIp.
                physicalLoc = PhysicalLocatorService.getAllPhysicalLocators("dstIp", currentTunnelIP).get(0);
                updatedColumns.clear();
                updatedColumns.add("dst_ip");
                oldPhysicalLocList.add(physicalLoc);
                oldPhyLocMap = AndromedaServicesUtil.setPhysicalLocatorUuidValueMap(oldPhysicalLocList, "old", SingletonService.getInstance().getPhysicalLocator(), null);
                newPhysicalLoc = physicalLoc;
                newPhysicalLoc.setDstIp(updatedTunnelIP);
                newPhysicalLocList.add(newPhysicalLoc);

                // The singleton's local locator set is used, or, when that is null, the set of the
                // first local multicast MAC. Its members are replaced by the updated locator.
                TblPhysicalLocatorSet physicalLocatorSet = singleton.getOnlyOneLocalPhysicalLocatorSet();
                List<TblMcastMacsLocal> mcastMacLocalList = McastMacsLocalService.getAllMcastMacLocal();
                if (physicalLocatorSet == null) {
                    physicalLocatorSet = mcastMacLocalList.get(0).getTblPhysicalLocatorSet();
                }
                List<TblPhysicalLocatorSet> physicalLocSetList = new ArrayList<TblPhysicalLocatorSet>();
                physicalLocSetList.add(physicalLocatorSet);
                oldPhyLocSetMap = AndromedaServicesUtil.setPhysicalLocatorSetUuidValueMap(physicalLocSetList, "old", SingletonService.getInstance().getPhysicalLocatorSet());
                physicalLocatorSet.setTblPhysicalLocatorSet(new HashSet<TblPhysicalLocator>(newPhysicalLocList));
                newPhysicalLoc.addTblPhysicalLocatorSet(physicalLocatorSet);
                newPhyLocSetMap = AndromedaServicesUtil.setPhysicalLocatorSetUuidValueMap(physicalLocSetList, "new", SingletonService.getInstance().getPhysicalLocatorSet());

                // Both multicast snapshots come from the same unchanged rows; they are sent below
                // as a delete followed by an insert, so the controller sees the rows again against
                // the new locator.
                oldMcastMacLocalMap = AndromedaServicesUtil.setMcastMacsLocalUuidValueMap(mcastMacLocalList, "old", SingletonService.getInstance().getMcastMacsLocal(), null);
                newMcastMacLocalMap = AndromedaServicesUtil.setMcastMacsLocalUuidValueMap(mcastMacLocalList, "new", SingletonService.getInstance().getMcastMacsLocal(), null);

                ucastMacLocalList = UcastMacsLocalService.getAllUcastMacLocal();
                oldUcastMacLocalMap = AndromedaServicesUtil.setUcastMacLocalUuidValueMap(ucastMacLocalList, "old", SingletonService.getInstance().getUcastMacsLocal(), null);
                // Every local unicast MAC is moved to the updated locator, with the back-reference
                // kept on the locator.
                for (TblUcastMacsLocal ucastMac : ucastMacLocalList) {
                    ucastMac.setTblPhysicalLocator(newPhysicalLoc);
                    newPhysicalLoc.addTblUcastMacsLocalSet(ucastMac);
                }
                newUcastMacLocalMap = AndromedaServicesUtil.setUcastMacLocalUuidValueMap(ucastMacLocalList, "new", SingletonService.getInstance().getUcastMacsLocal(), null);

                List<TblTunnel> oldtunnelList = TunnelService.getAllTunnels();
                // Collects the BFD data of the old tunnels for the BFD delete operation
                new TunnelService().getMutateDeleteBFDDataList(oldtunnelList);
                // A new tunnel is built for the remote of each old tunnel and then filled with the
                // switch's local BFD configuration and status.
                List<TblTunnel> newTunnelList = new ArrayList<TblTunnel>();
                for (TblTunnel tunnel : oldtunnelList) {
                    TblTunnel newtunnel = new TunnelService().createTunnel(tunnel.getRemote());
                    newTunnelList.add(newtunnel);
                }

                NXAPITLJsonService nxApiTLJsonService = new NXAPITLJsonService();
                Map<String, String> bfdLocalMap = nxApiTLJsonService.getLocalBfd();
                newTunnelList = new TunnelService().getUpdatedListWithConfigLocalAndBfdStatus(newTunnelList, bfdLocalMap);

                oldTunnelMap = AndromedaServicesUtil.setTunnelUuidValueMap(oldtunnelList, "old", SingletonService.getInstance().getTunnel(), null);
                newTunnelMap = AndromedaServicesUtil.setTunnelUuidValueMap(newTunnelList, "new", SingletonService.getInstance().getTunnel(), null);
                // The new switch snapshot includes its ports and the new tunnels, so the modify
                // update lists the rebuilt tunnels.
                newPhysicalSwitchMap = AndromedaServicesUtil.setPhysicalSwitchUuidValueMap(newPhysicalSwitchList, "new", SingletonService.getInstance().getPhysicalSwitch(), new ArrayList<TblPhysicalPort>(physicalSwitch.getTblPhysicalPortSet()), newTunnelList, null);

                newPhyLocMap = AndromedaServicesUtil.setPhysicalLocatorUuidValueMap(newPhysicalLocList, "new", SingletonService.getInstance().getPhysicalLocator(), null);
                PhysicalLocatorService.insertPhysicalLocators(newPhysicalLocList);
                PhysicalLocatorSetService.insertPhysicalLocatorSets(physicalLocSetList, newPhysicalLocList);
                UcastMacsLocalService.insertUcastMacsLocals(ucastMacLocalList);
                new TunnelService().insertTunnelList(newTunnelList);

                // Old tunnels are deleted in the same transaction, after the new ones are
                // inserted.
                for (TblTunnel tunnel : oldtunnelList) {
                    new TunnelService().delete(HibernateUtil.currentSession(), tunnel);
                }

                tx.commit();

            } catch (HibernateException | DataAccessException e) {
                logger.error("Could not insert updated tunnel info into database", e);
                tx.rollback();
                return response;
            } finally {
                try {
                    HibernateUtil.closeSession();
                } catch (HibernateException e) {
                    logger.error("Problems closing hibernate session", e);
                }
            }

            // The in-memory switch configuration gets the new IP: the primary field when not in
            // vPC, the secondary field in vPC. This matches which field
            // insertPhysicalSwitchTableDataToDerby reads.
            OverallConfiguration oc = ConfigurationHandler.getCurrentConfiguration();
            if (oc != null) {
                List<TLSwitchInfo> switchInfoList = oc.getTLSwitchInfo();
                for (TLSwitchInfo switchInfoUp : switchInfoList) {
                    if (!isVPC) {
                        switchInfoUp.setPrimaryTunnelIp(updatedTunnelIP);
                    } else {
                        switchInfoUp.setSecondaryTunnelIp(updatedTunnelIP);
                    }
                }
            }
            Map<String, TblPhysicalLocator> cachedPhysicalLocator = singleton.getCachedTunnelIpPhLocator();
            // The cached locator is moved to the new IP key only if it was cached under the old
            // one.
            if (cachedPhysicalLocator != null && cachedPhysicalLocator.get(currentTunnelIP) != null) {
                cachedPhysicalLocator.remove(currentTunnelIP);
                cachedPhysicalLocator.put(updatedTunnelIP, newPhysicalLoc);
            }

            // BFD cleanup for the old tunnels is queued on the work queue with a clone of the
            // singleton, then the pending list is cleared.
            if (singleton.getNxapiTlDeleteBFDList() != null && singleton.getNxapiTlDeleteBFDList().size() > 0) {
                WorkQueueManager.getInstance().submitTask(new Task(true, 
                        Thread.currentThread().getName(), "bfdDelete request", NXAPITLJsonService.class.getName(), "rmi_deleteRemoteBfdData", 
                        new Object[]{singleton.getClone()}));
            }
            singleton.setNxapiTlDeleteBFDList(null);

            // Notifications go out in this order: deletes for the old multicast MACs, unicast
            // MACs, locator set, tunnels and locator; a modify for the switch; then inserts for
            // the new locator, locator set, multicast MACs, unicast MACs and tunnels. Fresh maps
            // for each table keep each notification limited to one table.
            AndromedaServicesUtil.setMonitorDataMap(oldMcastMacLocalMap, null, monitorResponseMap, responseMap, JsonRpcConstants.DB_VT_TABLE_MCAST_MACS_LOCAL, singleton.getMcastMacsLocal());
            String monitorResponse = AndromedaServicesUtil.getMonitorResponse(monitorResponseMap);
            AndromedaServicesUtil.setInsertMonitorNotification(monitorResponse, responseMap, "delete");

            monitorResponseMap = new HashMap<String, Map<String, List<String>>>();
            responseMap = new HashMap<String, List<String>>();
            AndromedaServicesUtil.setMonitorDataMap(oldUcastMacLocalMap, null, monitorResponseMap, responseMap, JsonRpcConstants.DB_VT_TABLE_UCAST_MACS_LOCAL, singleton.getUcastMacsLocal());
            monitorResponse = AndromedaServicesUtil.getMonitorResponse(monitorResponseMap);
            AndromedaServicesUtil.setInsertMonitorNotification(monitorResponse, responseMap, "delete");

            monitorResponseMap = new HashMap<String, Map<String, List<String>>>();
            responseMap = new HashMap<String, List<String>>();
            AndromedaServicesUtil.setMonitorDataMap(oldPhyLocSetMap, null, monitorResponseMap, responseMap, JsonRpcConstants.DB_VT_TABLE_PHYSICAL_LOCATOR_SET, singleton.getPhysicalLocatorSet());
            monitorResponse = AndromedaServicesUtil.getMonitorResponse(monitorResponseMap);
            AndromedaServicesUtil.setInsertMonitorNotification(monitorResponse, responseMap, "delete");

            monitorResponseMap = new HashMap<String, Map<String, List<String>>>();
            responseMap = new HashMap<String, List<String>>();
            AndromedaServicesUtil.setMonitorDataMap(oldTunnelMap, null, monitorResponseMap, responseMap, JsonRpcConstants.DB_VT_TABLE_TUNNEL, SingletonService.getInstance().getTunnel());
            monitorResponse = AndromedaServicesUtil.getMonitorResponse(monitorResponseMap);
            AndromedaServicesUtil.setInsertMonitorNotification(monitorResponse, responseMap, "delete");

            monitorResponseMap = new HashMap<String, Map<String, List<String>>>();
            responseMap = new HashMap<String, List<String>>();
            AndromedaServicesUtil.setMonitorDataMap(oldPhyLocMap, null, monitorResponseMap, responseMap, JsonRpcConstants.DB_VT_TABLE_PHYSICAL_LOCATOR, SingletonService.getInstance().getPhysicalLocator());
            monitorResponse = AndromedaServicesUtil.getMonitorResponse(monitorResponseMap);
            AndromedaServicesUtil.setInsertMonitorNotification(monitorResponse, responseMap, "delete");

            monitorResponseMap = new HashMap<String, Map<String, List<String>>>();
            responseMap = new HashMap<String, List<String>>();
            AndromedaServicesUtil.setMonitorDataMap(oldPhysicalSwitchMap, newPhysicalSwitchMap, monitorResponseMap, responseMap, JsonRpcConstants.DB_VT_TABLE_PHYSICAL_SWITCH, SingletonService.getInstance().getPhysicalSwitch());
            monitorResponse = AndromedaServicesUtil.getMonitorResponse(monitorResponseMap);
            AndromedaServicesUtil.setInsertMonitorNotification(monitorResponse, responseMap, "modify");

            monitorResponseMap = new HashMap<String, Map<String, List<String>>>();
            responseMap = new HashMap<String, List<String>>();
            AndromedaServicesUtil.setMonitorDataMap(null, newPhyLocMap, monitorResponseMap, responseMap, JsonRpcConstants.DB_VT_TABLE_PHYSICAL_LOCATOR, SingletonService.getInstance().getPhysicalLocator());
            monitorResponse = AndromedaServicesUtil.getMonitorResponse(monitorResponseMap);
            AndromedaServicesUtil.setInsertMonitorNotification(monitorResponse, responseMap, "insert");

            monitorResponseMap = new HashMap<String, Map<String, List<String>>>();
            responseMap = new HashMap<String, List<String>>();
            AndromedaServicesUtil.setMonitorDataMap(null, newPhyLocSetMap, monitorResponseMap, responseMap, JsonRpcConstants.DB_VT_TABLE_PHYSICAL_LOCATOR_SET, singleton.getPhysicalLocatorSet());
            monitorResponse = AndromedaServicesUtil.getMonitorResponse(monitorResponseMap);
            AndromedaServicesUtil.setInsertMonitorNotification(monitorResponse, responseMap, "insert");

            monitorResponseMap = new HashMap<String, Map<String, List<String>>>();
            responseMap = new HashMap<String, List<String>>();
            AndromedaServicesUtil.setMonitorDataMap(null, newMcastMacLocalMap, monitorResponseMap, responseMap, JsonRpcConstants.DB_VT_TABLE_MCAST_MACS_LOCAL, SingletonService.getInstance().getMcastMacsLocal());
            monitorResponse = AndromedaServicesUtil.getMonitorResponse(monitorResponseMap);
            AndromedaServicesUtil.setInsertMonitorNotification(monitorResponse, responseMap, "insert");

            monitorResponseMap = new HashMap<String, Map<String, List<String>>>();
            responseMap = new HashMap<String, List<String>>();
            AndromedaServicesUtil.setMonitorDataMap(null, newUcastMacLocalMap, monitorResponseMap, responseMap, JsonRpcConstants.DB_VT_TABLE_UCAST_MACS_LOCAL, singleton.getUcastMacsLocal());
            monitorResponse = AndromedaServicesUtil.getMonitorResponse(monitorResponseMap);
            AndromedaServicesUtil.setInsertMonitorNotification(monitorResponse, responseMap, "insert");

            monitorResponseMap = new HashMap<String, Map<String, List<String>>>();
            responseMap = new HashMap<String, List<String>>();
            AndromedaServicesUtil.setMonitorDataMap(null, newTunnelMap, monitorResponseMap, responseMap, JsonRpcConstants.DB_VT_TABLE_TUNNEL, SingletonService.getInstance().getTunnel());
            monitorResponse = AndromedaServicesUtil.getMonitorResponse(monitorResponseMap);
            AndromedaServicesUtil.setInsertMonitorNotification(monitorResponse, responseMap, "insert");

            // Clearing both slots means the next vPC change again needs reports from both peers.
            singleton.setTunnelIPPrimarySwitch(null);
            singleton.setTunnelIPSecondarySwitch(null);
        }
        return response;
    }

    /**
     * Processes a batch of interface entries into physical port rows (and vPC port rows for shared
     * ports). It then commits one create, delete, modify or bulk-load branch, queues follow-up
     * tasks, updates the port cache and sends pending delete notifications after the session is
     * closed. A null return means the batch was dropped: a modified entry without an untagged VLAN
     * or dn, a peer-link port, a missing serial number in vPC mode, or an existing non-shared port
     * reported again. Failures are rethrown as Exception.
     */
    public synchronized static String insertIntfTableDataToDerby(HashMap<AggregateIntfEntry, String> aggregateIntfEntryMap,
            TLSwitchInfo switchInfo, boolean isNotification) throws Exception {
        SingletonService singleton = SingletonService.getInstance();
        TblPhysicalPort physicalPort = null;
        HashMap<String, TblPhysicalPort> physicalPortMap = new HashMap<String, TblPhysicalPort>();
        List<Result> resultList = null;
        Result result = null;
        Transaction tx = null;

        boolean isCreate = false;
        boolean isDelete = false;
        boolean isModified = false;
        TblVpcPhysicalPort tblVpcPhysicalPort = null;
        List<TblVpcPhysicalPort> listTblVpcPhysicalPort = null;
        String intfName = null;
        boolean secondHalfCompleted = false;
        TblPhysicalPort nativePort = null;
        TblVpcPhysicalPort existingblVpcPhysicalPort = null;

        try {
            Iterator<AggregateIntfEntry> itr = aggregateIntfEntryMap.keySet().iterator();
            while (itr.hasNext()) {
                AggregateIntfEntry intfEntry = itr.next();
                Attributes atr = intfEntry.getIntfAttributes();
                // A modified entry must carry both an untagged VLAN and a dn, otherwise the whole
                // batch is dropped before any transaction. handlePhysicalPortStatusChange returns
                // the port with its new untagged VLAN set, and the port is queued under its name.
                if (atr != null && atr.getStatus().equalsIgnoreCase(STATUS_MODIFIED)) {
                    if (atr.getUntaggedVlan() != null && !atr.getUntaggedVlan().isEmpty()
                            && atr.getDn() != null && !atr.getDn().isEmpty()) {
                        nativePort = handlePhysicalPortStatusChange(atr, switchInfo, NotificationType.STATUS_MODIFIED, null);

                        if (nativePort != null) {
                            logger.trace("Adding native port: " + nativePort.getName());
                            physicalPortMap.put(nativePort.getName(), nativePort);
                            isModified = true;
                        }
                    } else {
                        return null;
                    }
                }

                // Every entry with attributes, including those handled as modified above,
                // continues through this block with its reported name.
                if (atr != null) {
                    intfName = atr.getName();
                    if (logger.isDebugEnabled()) {
                        logger.debug("intfName(port):" + intfName);
                    }

                    if (isNotification) {
                        if (StringUtils.hasText(atr.getIsControllerOwnedIntf()) && atr.getIsControllerOwnedIntf().equalsIgnoreCase("yes")) {
                            // it is controller owned interface, so create notification need to be send
                            if (StringUtils.hasText(atr.getStatus()) && atr.getStatus().equalsIgnoreCase(STATUS_CREATED)) {
                                isCreate = true;

                            }
                        } else {
                            // it is deleted case, case insesnetive check need to be done
                            if (StringUtils.hasText(atr.getStatus()) && atr.getStatus().equalsIgnoreCase(STATUS_DELETED)) {
                                isDelete = true;

                                if (StringUtils.hasText(atr.getDn())) {
                                    if (atr.getDn().contains(GET_INTF_TABLE_ON_DN)) {
                                        //sys/intfTable/intf-[Ethernet2/10]-sts-atch
                                        String intfTable = atr.getDn();

                                        // Traced on the dn in the comment above: skipping 20
                                        // characters leaves "Ethernet2/10]-sts-atch", and cutting
                                        // at the first "]" leaves "Ethernet2/10".
                                        int dnLength = GET_INTF_TABLE_ON_DN.length();
                                        String partOfIntfName = intfTable.substring(dnLength);
                                        intfName = partOfIntfName.substring(0, partOfIntfName.indexOf("]"));

                                        // In vPC mode the name is normalised the same way rows
                                        // were stored: an orphan port gets the serial suffix and a
                                        // shared port takes its vPC port name. Without a serial
                                        // number the whole batch is dropped.
                                        if (StringUtils.hasText(switchInfo.getVpcRole())
                                                && NxapiConfigServices.getVPCSharedPort(intfName, switchInfo) == null
                                                && VpcModeSupport.getVpcMode() != VpcModeSupport.VpcModeType.VPC_IS_DISABLED) {
                                            if (switchInfo.getSerialNum() == null) {
                                                logger.trace("Ignoring this interface b/c serial num is null");
                                                return null;
                                            }
                                            intfName = intfName.concat(JsonRpcConstants.UNDER_SCORE + switchInfo.getSerialNum());
                                        } else if (StringUtils.hasText(switchInfo.getVpcRole()) && NxapiConfigServices.getVPCSharedPort(intfName, switchInfo) != null
                                                && VpcModeSupport.getVpcMode() != VpcModeSupport.VpcModeType.VPC_IS_DISABLED) {
                                            intfName = NxapiConfigServices.getVPCSharedPort(intfName, switchInfo);
                                        }
                                        
                                        // The port is looked up by the normalised name; only a
                                        // port that exists is queued for deletion.
                                        physicalPort = null;
                                        if(physicalPort==null){
                                            physicalPort = PhysicalPortService.findByColumn("name", intfName);
                                        }
                                        if (physicalPort != null) {
                                            physicalPortMap.put(intfName, physicalPort);
                                        }
                                    }
                                }
                                handlePhysicalPortStatusChange(atr, switchInfo, NotificationType.STATUS_DELETED, physicalPort);
                            }
                        }
                    }
                    // Non-delete entries. The peer-link port is never stored, and finding it drops
                    // the whole batch. The name stored depends on the mode: orphan ports get the
                    // serial suffix, shared ports take the vPC port name, and with vPC disabled
                    // the name is kept.
                    if (StringUtils.hasText(intfName) && !isDelete) {
                        String newIntfName = "";
                        if (switchInfo.getPeerLinkIf() != null && switchInfo.getPeerLinkIf().equalsIgnoreCase(intfName)) {
                            //do not save peerlink
                            logger.trace("Found peerlink port with name = " + intfName);
                            return null;
                        } else if (NxapiConfigServices.getVPCSharedPort(intfName, switchInfo) == null
                                && StringUtils.hasText(switchInfo.getVpcRole())
                                && VpcModeSupport.getVpcMode() != VpcModeSupport.VpcModeType.VPC_IS_DISABLED) { //orphan port
                            if (switchInfo.getSerialNum() == null) {
                                logger.trace("Ignoring this interface b/c serial num is null");
                                return null;
                            }
                            newIntfName = intfName.concat(JsonRpcConstants.UNDER_SCORE + switchInfo.getSerialNum());
                            logger.trace("Found orphan port with name = " + newIntfName);
                        } else if (NxapiConfigServices.getVPCSharedPort(intfName, switchInfo) != null
                                && StringUtils.hasText(switchInfo.getVpcRole())
                                && VpcModeSupport.getVpcMode() != VpcModeSupport.VpcModeType.VPC_IS_DISABLED) { // shared port
                            newIntfName = NxapiConfigServices.getVPCSharedPort(intfName, switchInfo);
                            if (switchInfo.getSerialNum() == null) {
                                logger.trace("Ignoring this interface b/c serial num is null");
                                return null;
                            } else {
                                logger.trace("Found vpc shared port with name = " + newIntfName);
                            }
                        } else if (VpcModeSupport.getVpcMode() == VpcModeSupport.VpcModeType.VPC_IS_DISABLED) {
                            //it is vpc disabled mode so save the port as it is 
                            newIntfName = intfName;
                            logger.trace("Found non-vpc port with name = " + newIntfName);
                        }

                        // A new port gets its vPC number from the switch's assigned vPC list (null
                        // for an orphan) and is queued for insertion. An existing non-shared port
                        // reported by a notification drops the whole batch. An existing shared
                        // port is not queued again; it only gets its vPC row below.
                        physicalPort = PhysicalPortService.findByColumn("name", newIntfName);
                        if (physicalPort == null) {
                            logger.trace("PhysicalPort search from db with newIntfName = " + newIntfName + " returned NULL");
                            physicalPort = PhysicalPortService.createPhysicalPort(newIntfName);
                            physicalPort.setVpcId(NxapiConfigServices.getVPCNumPerPort(intfName, switchInfo));
                            physicalPortMap.put(newIntfName, physicalPort);
                        } else if (isNotification && NxapiConfigServices.getVPCSharedPort(intfName, switchInfo) == null) {
                            logger.trace("PhysicalPort search from db with newIntfName = " + newIntfName + " returned physicalPort with name = " + physicalPort.getName());
                            return null;
                        } else {
                            logger.trace("Unknown else case #1: ");
                            logger.trace("getVPCSharedPort(intfName, switchInfo) = " + NxapiConfigServices.getVPCSharedPort(intfName, switchInfo));
                        }
                        logger.trace("intfName    = " + intfName);
                        logger.trace("newIntfName = " + newIntfName);

                        logger.trace("1 physicalPort.getTblVpcPhysicalPortSet() = " + ((physicalPort.getTblVpcPhysicalPortSet() == null) ? "null" : "size = " + physicalPort.getTblVpcPhysicalPortSet().size()));

                        logger.trace("Native Refactor: Startup setting Untagged for Port " + intfName + " " + atr.getUntaggedVlan());
                        // The untagged VLAN attribute "vlan-140" becomes 140; a value that does
                        // not parse as an integer falls back to 1.
                        if (atr.getUntaggedVlan() != null) {
                            int untaggedIndex = atr.getUntaggedVlan().indexOf("vlan-");
                            String vlanBinding = "vlan-";
                            String untaggedVlan = atr.getUntaggedVlan().substring(untaggedIndex + vlanBinding.length());
                            try{
                            physicalPort.setUntaggedVlan(Integer.parseInt(untaggedVlan));
                            }
                            catch(NumberFormatException e) {
                                logger.trace("Native Refactor: Startup vlan not an integer. Defaulting to 1");
                                physicalPort.setUntaggedVlan(1);
                            }
                        }

                        // Shared port. The first peer to report creates a vPC row with a random
                        // UUID, tied to the port and naming this switch's column. When the row
                        // already exists, getMappedVpcPhysicalport fills this switch's column and
                        // secondHalfCompleted marks that both peers have reported.
                        if (NxapiConfigServices.getVPCSharedPort(intfName, switchInfo) != null
                                && StringUtils.hasText(switchInfo.getVpcRole())
                                && VpcModeSupport.getVpcMode() != VpcModeSupport.VpcModeType.VPC_IS_DISABLED) {
                            logger.trace("here1 getVPCSharedPort(intfName, switchInfo) = " + NxapiConfigServices.getVPCSharedPort(intfName, switchInfo));
                            if (listTblVpcPhysicalPort == null) {
                                listTblVpcPhysicalPort = new ArrayList<TblVpcPhysicalPort>();
                                logger.trace("yep, was null");
                            } else {
                                logger.trace("Nope, was not null");
                            }
                            existingblVpcPhysicalPort = getMappedVpcPhysicalport(intfName, physicalPort, switchInfo);
                            if (existingblVpcPhysicalPort == null) {
                                logger.trace("inside if top half of create");
                                tblVpcPhysicalPort = new TblVpcPhysicalPort();
                                tblVpcPhysicalPort.setVpcPhysicalPortUuid(UUID.randomUUID().toString());
                                tblVpcPhysicalPort.setTblPhysicalPort(physicalPort);
                                setVpcPhysicalPortColumns(switchInfo, tblVpcPhysicalPort, intfName);

                                physicalPort.addTblVpcPhysicalPortSet(tblVpcPhysicalPort);
                                listTblVpcPhysicalPort.add(tblVpcPhysicalPort);
                            } else {
                                logger.trace("inside else bottom half of create");
                                tblVpcPhysicalPort = existingblVpcPhysicalPort;
                                listTblVpcPhysicalPort.add(tblVpcPhysicalPort);
                                secondHalfCompleted = true;
                            }
                        } else {
                            logger.trace("Unknown else case #2: ");
                            logger.trace("getVPCSharedPort(intfName, switchInfo) = " + NxapiConfigServices.getVPCSharedPort(intfName, switchInfo));
                        }

                        // Applies the untagged VLAN again and, when it is known, queues SVI or VRF
                        // creation for the untagged logical switches.
                        handlePhysicalPortStatusChange(atr, switchInfo, NotificationType.STATUS_CREATED, physicalPort);

                    }
                }
            }
            logger.trace("isCreate = " + isCreate);
            logger.trace("isDelete = " + isDelete);

            resultList = new ArrayList<Result>();
            // The physical switches are read before the transaction begins and are linked to the
            // queued ports in the create and bulk-load branches.
            List<TblPhysicalSwitch> physicalSwitchList = PhysicalSwitchService.getAllPhysicalSwitch();
            List<TblPhysicalPort> physicalPortList = new ArrayList<TblPhysicalPort>(physicalPortMap.values());
            tx = HibernateUtil.currentSession().beginTransaction();

            String portList = "Physical Port List to Insert: ";
            for (TblPhysicalPort pp : physicalPortList) {
                portList += pp.getName() + " vlan: " + pp.getVlanBindings() + " nv: " + pp.getUntaggedVlan();
            }

            logger.trace(portList);

            // isCreate is checked before isDelete, so a batch holding both a controller-owned
            // create and a delete takes the create branch.
            if (isNotification && isCreate) {
                if (physicalPortList != null && physicalPortList.size() > 0) {
                    PhysicalPortService.insertPhysicalPortAndSendNotification(physicalPortList, isNotification);
                    PhysicalSwitchService.insertPhysicalSwitches(physicalSwitchList, physicalPortList);
                }
                if (listTblVpcPhysicalPort != null && listTblVpcPhysicalPort.size() > 0) {
                    VpcPhysicalPortService.insertVpcPhysicalPortList(listTblVpcPhysicalPort);
                }
            } else if (isNotification && isDelete) {
                if (physicalPortList != null && physicalPortList.size() > 0) {
                    // deleting the port dependencies first, then the ports themselves
                    PhysicalPortService.deleteAllPhysicalPortDependenciesAndSendAllNotifications(physicalPortList);
                    // The delete notification for the ports is prepared before the ports
                    // themselves are removed.
                    PhysicalPortService.getDeletePhysicalPortsNotification(physicalPortList, isNotification);
                    PhysicalPortService.deletePhysicalPorts(physicalPortList);
                }
            } else if (isModified) {
                if (physicalPortList != null && physicalPortList.size() > 0) {
                    // Bindings are read for the last modified port. Each binding with VLAN 0, the
                    // untagged kind, is given the port's new untagged VLAN and saved in the same
                    // session.
                    List<TblVlanBindings> vlanBindings = VlanBindingsService.getVlanBindingsListByPhysicalPort(nativePort.getPhysicalPortUuid());
                    PhysicalPortService.updatePhysicalPort(physicalPortList);
                    
                    // set the new native vlan on the untagged bindings of this physical port
                    for (TblPhysicalPort pp : physicalPortList) {
                        Integer untaggedVlan = pp.getUntaggedVlan();
                        if (untaggedVlan != null) {
                            //We have a valid native
                            for (TblVlanBindings vlanBinding : vlanBindings) {
                                if (vlanBinding.getVlanBindings().intValue() == 0) {
                                    if (vlanBinding.getUntaggedVlan() != untaggedVlan) {
                                        logger.trace("Setting vlanBinding's nv from: " + vlanBinding.getUntaggedVlan() + " : " + untaggedVlan);
                                        vlanBinding.setUntaggedVlan(untaggedVlan);
                                        VlanBindingsService.updateToDerby(HibernateUtil.currentSession(), vlanBinding);
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Bulk load. isCreate is set so the ports get cached after commit. Once the
                // initial port monitor has finished, new ports also produce notifications; before
                // that they are inserted silently and the switch is marked as having its ports
                // loaded.
                if (physicalPortList != null && physicalPortList.size() > 0) {
                    isCreate = true;
                    if (singleton.isPortMonitorDone()) {
                        logger.debug("!!!!@@@@@@@@!!!! PhysicalPort monitor sent when the  switch comes up after of intial monitor is done ");
                        PhysicalPortService.insertPhysicalPortAndSendNotification(physicalPortList, true);
                    } else {
                        PhysicalPortService.insertPhysicalPortTable(physicalPortList);
                        switchInfo.setPortInterfaceLoaded(true);
                        logger.trace("!!!!@@@@@@@@!!!! set the flag setPortInterfaceLoaded  " + switchInfo.getHost());
                    }
                    PhysicalSwitchService.insertPhysicalSwitches(physicalSwitchList, physicalPortList);
                }
                if (listTblVpcPhysicalPort != null && listTblVpcPhysicalPort.size() > 0) {
                    VpcPhysicalPortService.insertVpcPhysicalPortList(listTblVpcPhysicalPort);
                }
            }
            // One Result per queued port, whichever branch ran.
            if (physicalPortList != null && physicalPortList.size() > 0) {
                for (TblPhysicalPort phycsicalPort : physicalPortList) {
                    result = AndromedaServicesUtil.getResult(phycsicalPort.getPhysicalPortUuid(), false, 1);
                    resultList.add(result);
                }
            }

            try {
                tx.commit();
                logger.trace(" port got inserted " + physicalPortList + " cachedPort: " + SingletonService.getInstance().getCachedPhysicalPorts());

                // After a committed native VLAN change, the VLAN configuration is pushed down and
                // the interface associations of the port are replayed on the work queue with the
                // flag true.
                if (isModified) {
                    VlanHandler.getInstance().pushDownVlanConfiguration(nativePort.getUntaggedVlan(), true);

                    WorkQueueManager.getInstance().submitTask(new Task(
                            true, "replaySetIntAssocications", "replaySetIntAssocications",
                            NXAPITLJsonService.class.getName(), "replaySetIntAssocications",
                            new Object[]{nativePort.getName(), new ArrayList(Arrays.asList(nativePort)), true
                            }));

                }
                // When the second vPC peer completed a shared port, the interface associations are
                // replayed with the flag false. The serial suffix is appended first when the name
                // is not a shared port and vPC is enabled.
                if (secondHalfCompleted && StringUtils.hasText(intfName) && physicalPort != null) {
                    if (NxapiConfigServices.getVPCSharedPort(intfName, switchInfo) == null
                            && VpcModeSupport.getVpcMode() != VpcModeSupport.VpcModeType.VPC_IS_DISABLED) {
                        intfName = intfName.concat(JsonRpcConstants.UNDER_SCORE + switchInfo.getSerialNum());
                        logger.debug("submitting task for intfName:" + intfName);
                    }
                    logger.debug(" PysicalPort got Deleted on no-assign Interface, notification will be sent to controller ");
                    WorkQueueManager.getInstance().submitTask(new Task(
                            true, "replaySetIntAssocications", "replaySetIntAssocications",
                            NXAPITLJsonService.class.getName(), "replaySetIntAssocications",
                            new Object[]{intfName, new ArrayList(Arrays.asList(physicalPort)), false
                            }));
                }
                // The cache changes only after a successful commit. A modify-only batch leaves the
                // cache as it is.
                if (physicalPortList != null && physicalPortList.size() > 0) {
                    if (isDelete) {
                        //remove the deleted ports from the cached port map
                        cachePortList(physicalPortList, false);
                    } else if (isCreate) {
                        //add the ports to the cached port map
                        cachePortList(physicalPortList, true);
                    }
                }
            } catch (HibernateException e) {
                // The pending maps were filled by the service calls inside the transaction. They
                // are dropped so the notification code after the session closes finds nothing from
                // a rolled-back batch; the exception then leaves the method.
                tx.rollback();
                //The notification maps were filled for the monitor notifications, reset them since the transaction failed
                singleton.setDeletePhysicalPortNotificationMap(null);
                singleton.setPhysicalLocatorDeleteMonitorNotificationMap(null);
                singleton.setDeleteUcastMacLocalOnVlanDeleteNotificationMap(null);
                singleton.setVlanBindingsTunnelIpNotificationMap(null);
                singleton.setDeleteLocalLocatorSetNotificationMap(null);

                logger.error("Transaction failed on commit ... rolled back");
                logger.error("insertIntfTableDateToDerby", e);
                throw new Exception(e.getMessage());
            }
        } catch (Exception e) {
            logger.error("insertIntfTableDateToDerby", e);
            throw new Exception(e.getMessage());

        } finally {
            try {
                HibernateUtil.closeSession();
            } catch (HibernateException e) {
                logger.error("insertIntfTableDateToDerby", e);
            }
        }

        // Pending notifications are sent only after the session is closed. Multicast local MAC
        // notifications are always attempted, the others only when their map has entries.
        if (singleton.getDeleteUcastMacLocalOnVlanDeleteNotificationMap() != null && singleton.getDeleteUcastMacLocalOnVlanDeleteNotificationMap().size() > 0) {
            logger.debug(" UCastMacsLocal got Deleted on no-assign Interface, notification will be sent to controller ");
            AndromedaServicesUtil.sendDeleteUcastMacLocalNotification();
        }
        if (singleton.getDeletePhysicalPortNotificationMap() != null && singleton.getDeletePhysicalPortNotificationMap().size() > 0) {
            logger.debug(" PysicalPort got Deleted on no-assign Interface, notification will be sent to controller ");
            AndromedaServicesUtil.sendDeletePhysicalPortNotificationToController();
        }
        AndromedaServicesUtil.sendMcastMacsLocalNotification();
        if (singleton.getPhysicalLocatorDeleteMonitorNotificationMap() != null && singleton.getPhysicalLocatorDeleteMonitorNotificationMap().size() > 0) {
            AndromedaServicesUtil.sendDeletePhysicalLocatorNotification();
        }
        logger.debug(" SingletonService.getInstance().getCachedPorts: " + SingletonService.getInstance().getCachedPhysicalPorts());
        if (resultList == null) {
            return null;
        }

        JsonRpcResponse responseObj = new JsonRpcResponse();
        responseObj.setResult(resultList);
        String resultResponse = responseObj.getInsertResponse();
        return resultResponse;
    }

    /**
     * Maps a switch-local interface name to the shared vPC port name through the switch's assigned
     * vPC port list, matching case-insensitively and taking the first match. Returns null for a
     * null name, no match or any error. A non-null result is what marks a port as shared
     * throughout this class.
     */
    public static String getVPCSharedPort(String intfName,
            TLSwitchInfo switchInfo) {
        String vpcMatchedPort = null;
        if (intfName == null) {
            logger.warn("Input intfName was NULL.");
            return null;
        }
        try {
            List<SwitchVpcPort> assignedVpPortList = switchInfo.getAssignedVpcPortList();
            if (assignedVpPortList != null) {
                for (SwitchVpcPort vpcPort : assignedVpPortList) {
                    if (intfName.equalsIgnoreCase(vpcPort.getSwitchVpcMappedPortName())) {
                        vpcMatchedPort = vpcPort.getSwitchVpcPortName();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            logger.error(" error in getVPCSharedPort", e);
        }
        return vpcMatchedPort;
    }

    /**
     * Same lookup as getVPCSharedPort but returns the entry's vPC number as an Integer. A number
     * that does not parse, no match, or any error (including a null name) gives null.
     */
    private static Integer getVPCNumPerPort(String intfName,
            TLSwitchInfo switchInfo) {
        Integer vpcNum = null;
        try {
            List<SwitchVpcPort> assignedVpPortList = switchInfo.getAssignedVpcPortList();
            if (assignedVpPortList != null) {
                for (SwitchVpcPort vpcPort : assignedVpPortList) {
                    if (intfName.equalsIgnoreCase(vpcPort.getSwitchVpcMappedPortName())) {
                        String vpcNumStr = vpcPort.getVpcNum();
                        try {
                            vpcNum = Integer.parseInt(vpcNumStr);
                        } catch (Exception e) {
                            logger.error(" invalid vpcNUm from switch " + vpcNumStr);
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            logger.error(" Error in getVPCNumPerPort ", e);
        }
        return vpcNum;
    }

    /**
     * Returns the existing vPC row for a shared port, or null. The port's name must equal the
     * shared name for intfName; otherwise, or when the port has no vPC rows, null is returned.
     * Only the first row of the set is looked at; if exactly one of its two switch columns is
     * filled, this switch's column is filled too. A row with both columns filled is returned
     * unchanged.
     */
    private static TblVpcPhysicalPort getMappedVpcPhysicalport(String intfName, TblPhysicalPort physicalPort, TLSwitchInfo switchInfo) {
        try {
            TblVpcPhysicalPort vpcPhysicalPort = null;
            logger.trace("with intfName = " + intfName);
            logger.trace("with physicalPort.getName() = " + physicalPort.getName());

            if (!physicalPort.getName().equalsIgnoreCase(NxapiConfigServices.getVPCSharedPort(intfName, switchInfo))) { // If the vPC internal port name does not matches the physical port name
                logger.trace("Did not match");
                vpcPhysicalPort = null;
            } else {
                logger.trace("matched to physical port name");
                Set<TblVpcPhysicalPort> vpcPortSet = physicalPort.getTblVpcPhysicalPortSet();
                if (vpcPortSet == null || vpcPortSet.size() <= 0) {
                    logger.trace("If was null or empty");
                    return null;
                }
                logger.trace("Size was > 0 ");
                // only the first vpc physical port is used
                for (Iterator iterator = vpcPortSet.iterator(); iterator.hasNext();) {
                    vpcPhysicalPort = (TblVpcPhysicalPort) iterator.next();
                    if (vpcPhysicalPort.getSwitch1VpcPort() != null && vpcPhysicalPort.getSwitch2VpcPort() == null) {
                        setVpcPhysicalPortColumns(switchInfo, vpcPhysicalPort, intfName);
                    } else if (vpcPhysicalPort.getSwitch2VpcPort() != null && vpcPhysicalPort.getSwitch1VpcPort() == null) {
                        setVpcPhysicalPortColumns(switchInfo, vpcPhysicalPort, intfName);
                    }
                    break;
                }
            }
            return vpcPhysicalPort;
        } catch (Exception e) {
            logger.error("Error getting mapped vpc physical port", e);
            return null;
        }
    }

    /**
     * Chooses the column by comparing the host with TLSwitch1 of the current configuration: that
     * switch writes Switch1VpcPort, any other host writes Switch2VpcPort.
     */
    private static void setVpcPhysicalPortColumns(TLSwitchInfo switchInfo, TblVpcPhysicalPort vpcPhysicalPort, String vpcPortName) {
        OverallConfiguration globalConfig = ConfigurationHandler.getCurrentConfiguration();
        if (globalConfig.getTLSwitch1().getHost().equalsIgnoreCase(switchInfo.getHost())) {
            vpcPhysicalPort.setSwitch1VpcPort(vpcPortName);
        } else {
            vpcPhysicalPort.setSwitch2VpcPort(vpcPortName);
        }
    }

    /**
     * Keeps the singleton port cache keyed by port name. Null ports are skipped and, for duplicate
     * names, the last port wins. On create the ports are merged into a non-empty cache, or replace
     * it when it is empty or missing. On delete the given names are removed; an empty or missing
     * cache is left as is. Example: cache {A, B} with delete of [B, C] leaves {A}.
     */
    public static void cachePortList(List<TblPhysicalPort> physicalPortList, boolean isCreate) {
        SingletonService singleton = SingletonService.getInstance();
        Map<String, TblPhysicalPort> existingPortMap = singleton.getCachedPhysicalPorts();
        Map<String, TblPhysicalPort> currentPortMap = new HashMap<String, TblPhysicalPort>();
        for (TblPhysicalPort port : physicalPortList) {
            if (port != null) {
                currentPortMap.put(port.getName(), port);
            }
        }
        if (isCreate) {
            if (existingPortMap != null && existingPortMap.size() > 0 && currentPortMap != null) {
                existingPortMap.putAll(currentPortMap);
                singleton.setCachedPhysicalPorts(existingPortMap);

            } else if (currentPortMap != null && currentPortMap.size() > 0) {
                singleton.setCachedPhysicalPorts(currentPortMap);

            }
        } else {
            if (existingPortMap != null && existingPortMap.size() > 0 && currentPortMap != null) {
                for (Map.Entry<String, TblPhysicalPort> entry : currentPortMap.entrySet()) {
                    String keyVal = entry.getKey();
                    if (existingPortMap.containsKey(keyVal)) {
                        existingPortMap.remove(keyVal);
                    }
                }
                singleton.setCachedPhysicalPorts(existingPortMap);
            }
        }
    }

    /**
     * Applies deletions found after the websocket came back, first local unicast MACs then
     * physical ports with their dependencies, in one transaction. resultList is never filled, so
     * an empty list is returned. Errors during the deletes are rethrown with their message only. A
     * failed commit is rolled back, the pending maps are reset and nothing is thrown.
     */
    public static List<Result> deleteMacAndPortOnWebSocketDownAndUp(List<TblUcastMacsLocal> deleteUcastMacLocalList, List<TblPhysicalPort> deletePortList) throws Exception {

        Result result = null;
        Transaction tx = null;
        List<Result> resultList = new ArrayList<Result>();
        SingletonService singleton = SingletonService.getInstance();
        try {

            tx = HibernateUtil.currentSession().beginTransaction();

            if (deleteUcastMacLocalList != null && deleteUcastMacLocalList.size() > 0) {
                logger.debug(" @@deleteMacAndPortOnWebSocketDownAndUp: These are local MAC delete notification happened when websocket down: " + deleteUcastMacLocalList.size());
                UcastMacsLocalService.deleteUcastMacsLocalAndPhysicalLocatorFromNxapiService(deleteUcastMacLocalList);
            }
            if (deletePortList != null && deletePortList.size() > 0) {
                logger.debug(" @@deleteMacAndPortOnWebSocketDownAndUp deleting Ports Since switch lost port when wensocket was down " + deletePortList.size());
                PhysicalPortService.deleteAllPhysicalPortDependenciesAndSendAllNotifications(deletePortList);
                PhysicalPortService.getDeletePhysicalPortsNotification(deletePortList, true);
                PhysicalPortService.deletePhysicalPorts(deletePortList);
            }
            try {
                tx.commit();
                // The cache is updated only after a successful commit.
                if (deletePortList != null) {
                    logger.debug("REmoving cached Port List, since the ports are getting deleted");
                    cachePortList(deletePortList, false);
                }
            } catch (HibernateException e) {
                tx.rollback();
                //Reset the notification maps since the transaction failed
                singleton.setDeletePhysicalPortNotificationMap(null);
                singleton.setPhysicalLocatorDeleteMonitorNotificationMap(null);
                singleton.setDeleteUcastMacLocalOnVlanDeleteNotificationMap(null);
                singleton.setVlanBindingsTunnelIpNotificationMap(null);
                singleton.setDeleteLocalLocatorSetNotificationMap(null);
                logger.error("Transaction failed on commit ... rolled back");
                logger.error("deleteMacAndPortOnWebSocketDownAndUp", e);
            }

        } catch (DataAccessException dae) {
            logger.error("deleteMacAndPortOnWebSocketDownAndUp", dae);
            throw new DataAccessException(dae.getMessage());
        } catch (Exception e) {
            logger.error("deleteMacAndPortOnWebSocketDownAndUp", e);
            throw new Exception(e.getMessage());
        } finally {
            try {
                HibernateUtil.closeSession();
            } catch (HibernateException e) {
                logger.error("deleteMacAndPortOnWebSocketDownAndUp", e);
            }
        }
        // Pending notifications are sent after the session is closed, as in
        // insertIntfTableDataToDerby.
        if (singleton.getDeleteUcastMacLocalOnVlanDeleteNotificationMap() != null && singleton.getDeleteUcastMacLocalOnVlanDeleteNotificationMap().size() > 0) {
            logger.debug("@@socket down/Up event: UCastMacsLocal got Deleted, notification will be sent to controller!");
            AndromedaServicesUtil.sendDeleteUcastMacLocalNotification();
        }
        if (singleton.getDeletePhysicalPortNotificationMap() != null && singleton.getDeletePhysicalPortNotificationMap().size() > 0) {
            logger.debug("@@socket down/Up event: PhysicalPort got Deleted,  notification will be sent to controller!");
            AndromedaServicesUtil.sendDeletePhysicalPortNotificationToController();
        }
        AndromedaServicesUtil.sendMcastMacsLocalNotification();
        if (singleton.getPhysicalLocatorDeleteMonitorNotificationMap() != null && singleton.getPhysicalLocatorDeleteMonitorNotificationMap().size() > 0) {
            logger.debug("@@socket down/Up event::Local Locator got Deleted, notification will be sent to controller ");
            AndromedaServicesUtil.sendDeletePhysicalLocatorNotification();
        }
        return resultList;
    }
    
    /**
     * Status kinds passed to handlePhysicalPortStatusChange. Each carries the same text as the
     * matching STATUS_ string constant, and toString returns that text.
     */
    public static enum NotificationType {

          STATUS_MODIFIED ("modified"),
          STATUS_CREATED ("created"),
          STATUS_DELETED ("deleted");

          private final String text;

          private NotificationType (String text) {
              this.text = text;
          }

          @Override
          public String toString () {
              return text;
          }
      }
    
    /**
     * Applies an untagged (native) VLAN change to a physical port. "vlan-140" is first reduced to
     * "140" by taking the text after the last "-". MODIFIED returns the updated port, DELETED does
     * nothing, and CREATED sets the VLAN on the given port and queues SVI or VRF work for the
     * untagged logical switches, returning null. For CREATED a non-null untagged VLAN needs a
     * non-null port.
     */
    public static TblPhysicalPort handlePhysicalPortStatusChange (Attributes attrs, TLSwitchInfo switchInfo, NotificationType type, TblPhysicalPort physicalPort) {
        String intfName = "";
        if (physicalPort != null) {
            intfName = physicalPort.getName();
        }
        logger.debug("HandlePhysicalPortStatusChange native vlan " + attrs.getUntaggedVlan() + " is either configured or changed " + intfName);

        String untaggedVlan = attrs.getUntaggedVlan();
        if (untaggedVlan != null && untaggedVlan.contains("-")) {
            untaggedVlan = untaggedVlan.substring(untaggedVlan.lastIndexOf('-') + 1);
        }
        
        if (type.equals(NotificationType.STATUS_MODIFIED)) {
            String dn = attrs.getDn();
            // The interface name lies between "intf-[" and the last character of the dn, which is
            // expected to be "]": "...intf-[Ethernet1/5]" gives "Ethernet1/5". It is then
            // normalised for vPC like stored names, and the port is looked up when none was
            // passed.
            int beginIndex = dn.indexOf("intf-[");
            intfName = dn.substring(beginIndex + 6, dn.length() - 1);
            logger.debug("handlePhysicalPortStatusChange extracted intfName: " + intfName);
            
            if (StringUtils.hasText(switchInfo.getVpcRole()) && NxapiConfigServices.getVPCSharedPort(intfName, switchInfo) == null
                && VpcModeSupport.getVpcMode() != VpcModeSupport.VpcModeType.VPC_IS_DISABLED) {
                intfName = intfName.concat(JsonRpcConstants.UNDER_SCORE + switchInfo.getSerialNum());
            } else if (StringUtils.hasText(switchInfo.getVpcRole()) && NxapiConfigServices.getVPCSharedPort(intfName, switchInfo) != null
                && VpcModeSupport.getVpcMode() != VpcModeSupport.VpcModeType.VPC_IS_DISABLED) {
                intfName = NxapiConfigServices.getVPCSharedPort(intfName, switchInfo);
            }
            
            if (physicalPort==null) {
                physicalPort = PhysicalPortService.getPhysicalPortByNameValue(intfName);
            }
            // String concatenation turns a null untagged VLAN into "null", which differs from any
            // parsed value, so the new VLAN gets written. The comparison is on text, e.g. "140"
            // against "140" writes nothing.
            String untaggedVlanInMap = physicalPort.getUntaggedVlan() + "";
            logger.debug("Present untaggedVlan -" + untaggedVlanInMap + "Modifided unTaggedVlan -" + untaggedVlan);

            if (untaggedVlanInMap != null && !untaggedVlanInMap.isEmpty()) {
                if (!untaggedVlan.equals(untaggedVlanInMap)) {
                    try{
                    physicalPort.setUntaggedVlan(Integer.parseInt(untaggedVlan));
                }
                catch(NumberFormatException e) {
                    logger.trace("Modifited native vlan not an integer. Defaulting to 1");
                    physicalPort.setUntaggedVlan(1);
                }
                }

            } else {
                logger.debug("status is modified and native  vlan " + untaggedVlan + " is  configured for " + intfName);
                
                try{
                    physicalPort.setUntaggedVlan(Integer.parseInt(untaggedVlan));
                }
                catch(NumberFormatException e) {
                    logger.trace("status is modified and native vlan not an integer. Defaulting to 1");
                    physicalPort.setUntaggedVlan(1);
                }
                
            }
            return physicalPort;

        } else if (type.equals(NotificationType.STATUS_DELETED)) {
            // No code for deleted
            return null;
        } else if (type.equals(NotificationType.STATUS_CREATED)) {
            // A VLAN that does not parse as an integer falls back to 1, as in the other branches.
            logger.debug("status is created untagged vlan is: " + untaggedVlan);
            if (untaggedVlan != null) {
                try{
                    physicalPort.setUntaggedVlan(Integer.parseInt(untaggedVlan));
                }
                catch(NumberFormatException e) {
                    logger.debug("status is created untagged vlan isnt a number. Defaulting to 1");
                    physicalPort.setUntaggedVlan(1);
                }
                if (SingletonService.getUntaggedLogicalSwitches() != null) {

                    // Each key of the untagged logical switch map is looked up both as a router
                    // UUID and as a switch UUID. A found switch takes the new VLAN as its vlan,
                    // and SVI or VRF creation is queued when either was found.
                    for (String str : SingletonService.getUntaggedLogicalSwitches().keySet()) {
                        TblLogicalRouter tlr = LogicalRouterService.getLogicalRouterByUUID(str);
                        TblLogicalSwitch tls = LogicalswitchService.getLocalSwitchByUUID(str);

                        if (tlr != null || tls != null) {
                            if (tls != null) {
                                tls.setVlan(untaggedVlan);
                            }
                            logger.trace("Native Vlan Svi code from Config Service tlr: " + tlr + " tls: " + tls);
                            LogicalRouterService.addNxapiObjectToCreateSviAndOrVrf(tlr, tls);
                        }
                    }
                }
            }
            return null;
        }
        return null;
    }
    /**
     * The same vPC name normalisation used inline elsewhere: with a role set and vPC not disabled,
     * an orphan name gets JsonRpcConstants.UNDER_SCORE plus the serial number and a shared name
     * becomes its vPC port name. In every other case the name is returned unchanged.
     */
    private static String getConcatIntfName(String intfName, TLSwitchInfo switchInfo) {
        if (StringUtils.hasText(switchInfo.getVpcRole()) && NxapiConfigServices.getVPCSharedPort(intfName, switchInfo) == null
                    && VpcModeSupport.getVpcMode() != VpcModeSupport.VpcModeType.VPC_IS_DISABLED) {
                intfName = intfName.concat(JsonRpcConstants.UNDER_SCORE + switchInfo.getSerialNum());
            } else if (StringUtils.hasText(switchInfo.getVpcRole()) && NxapiConfigServices.getVPCSharedPort(intfName, switchInfo) != null
                    && VpcModeSupport.getVpcMode() != VpcModeSupport.VpcModeType.VPC_IS_DISABLED) {
                intfName = NxapiConfigServices.getVPCSharedPort(intfName, switchInfo);
            }
        return intfName;
    }
    
    /**
     * Moves every tunnel's local BFD address to a newly reported one and sends a tunnel modify
     * notification. result is never assigned, so null is always returned. Insert or commit
     * failures are rolled back and rethrown.
     */
    public static String updateLocalBFDToDerby(AggregateLocalBfd aggregateLocalBfd, TLSwitchInfo switchInfo) throws Exception {
        SingletonService singleton = SingletonService.getInstance();

        String result = null;
        Transaction tx = null;
        String updatedLocalIp = null;
        String currentLocalIp = null;
        boolean isVPC = false;

        if (StringUtils.hasText(switchInfo.getVpcRole()) && ((switchInfo.getVpcRole().equalsIgnoreCase("master"))
            || (switchInfo.getVpcRole().equalsIgnoreCase("slave")))) {
            isVPC = true;
            logger.info("VPC switch to send notification need to check if the update has come from both the switches");
        }

        List<TblTunnel> tunnelList = new ArrayList<TblTunnel>();
        HashMap<String, String> existingTunnelhMap = null;
        HashMap<String, String> updatedTunnelhMap = null;
        TunnelService tunnelService = new TunnelService();
        List<TblTunnel> updatedTunnelList = new ArrayList<TblTunnel>();

        Map<String, Map<String, List<String>>> monitorResponseMap = new HashMap<String, Map<String, List<String>>>();
        Map<String, List<String>> responseMap = new HashMap<String, List<String>>();
        ConcurrentHashMap<String, Map<String, List<String>>> localBfdMonitorResponseMap = singleton.getLocalBFDMonitorResponseMap();
        if (localBfdMonitorResponseMap == null) {
            localBfdMonitorResponseMap = new ConcurrentHashMap<String, Map<String, List<String>>>();
        }

        Attributes atr = aggregateLocalBfd.getAttributes();

        if (atr != null) {
            String localIPrcvd = atr.getIp();
            HibernateUtil.currentSession().beginTransaction();
            // Reads the tunnels in a short transaction closed without a commit. With no tunnels,
            // currentLocalIp stays null and any reported IP counts as a change.
            List<TblTunnel> alltunnels = TunnelService.getAllTunnels();
            HibernateUtil.closeSession();
            for (TblTunnel tunnel : alltunnels) {
                currentLocalIp = tunnel.getBfdConfigLocalBfdDstIp();
                if (currentLocalIp != null) {
                    // the bfd local ip of any one tunnel will do as the local bfd ip is the same for all tunnels
                    break;
                }
            }
            if (localIPrcvd.contains("/")) {
                localIPrcvd = localIPrcvd.substring(0, localIPrcvd.indexOf("/"));
            }
            if (!isVPC) {
                updatedLocalIp = localIPrcvd;
            } else {
                String bfdlocalIPSwitch1 = singleton.getBfdLocalIPPrimarySwitch();
                String bfdlocalIPSwitch2 = singleton.getBfdLocalIPSecondarySwitch();

                if (switchInfo.getVpcRole().equalsIgnoreCase("master")) {
                    bfdlocalIPSwitch1 = localIPrcvd;
                }
                if (switchInfo.getVpcRole().equalsIgnoreCase("slave")) {
                    bfdlocalIPSwitch2 = localIPrcvd;
                }
                singleton.setBfdLocalIPPrimarySwitch(bfdlocalIPSwitch1);
                singleton.setBfdLocalIPSecondarySwitch(bfdlocalIPSwitch2);

                if (bfdlocalIPSwitch1 != null && bfdlocalIPSwitch2 != null && (bfdlocalIPSwitch1.equals(bfdlocalIPSwitch2))) {
                    updatedLocalIp = bfdlocalIPSwitch1;
                }
            }
        }
        if (updatedLocalIp != null && !updatedLocalIp.equals(currentLocalIp)) {
            logger.info("updating local bfd ip");
            HibernateUtil.currentSession().beginTransaction();
            List<TblTunnel> alltunnels = TunnelService.getAllTunnels();
            HibernateUtil.closeSession();
            for (TblTunnel tunnel : alltunnels) {
                // Tunnels already at the new address are skipped, so they are neither rewritten
                // nor reported.
                if (!updatedLocalIp.equals(tunnel.getBfdConfigLocalBfdDstIp())) {
                    tunnelList.add(tunnel);
                }
            }
            List<String> updatedColumn = new ArrayList<String>();
            updatedColumn.add("bfd_config_local");
            // The old snapshot is taken with "bfd_config_local" as the updated column before the
            // tunnels are changed, and the new snapshot after, so the modify notification carries
            // both values.
            existingTunnelhMap = AndromedaServicesUtil.setTunnelUuidValueMap(tunnelList, "old", singleton.getTunnel(), updatedColumn);
            for (TblTunnel tunnel : tunnelList) {
                tunnel.setBfdConfigLocalBfdDstIp(updatedLocalIp);
            }
            updatedTunnelList.addAll(tunnelList);
            updatedTunnelhMap = AndromedaServicesUtil.setTunnelUuidValueMap(updatedTunnelList, "new", singleton.getTunnel(), null);
            if (updatedTunnelList != null && updatedTunnelList.size() > 0) {
                tx = HibernateUtil.currentSession().beginTransaction();
                try {
                    tunnelService.insertTunnelList(updatedTunnelList);
                    tx.commit();
                } catch (DataAccessException e) {
                    tx.rollback();
                    logger.error("insertLocalBFDToDerby", e);
                    throw e;
                } catch (HibernateException e) {
                    tx.rollback();
                    logger.error("Transaction failed on commit ... rolled back");
                    logger.error("insertLocalBFDToDerby", e);
                    throw new Exception(e.getMessage());
                } finally {
                    try {
                        HibernateUtil.closeSession();
                    } catch (HibernateException e) {
                        logger.error("insertLocalBFDToDerby", e);
                    }
                }

                AndromedaServicesUtil.setMonitorDataMap(existingTunnelhMap, updatedTunnelhMap, monitorResponseMap, responseMap, JsonRpcConstants.DB_VT_TABLE_TUNNEL, SingletonService.getInstance().getTunnel());

                int i = 0;
                StringBuilder build = new StringBuilder();
                List<String> responseList = AndromedaServicesUtil.getReponseList(monitorResponseMap);
                for (String notif : responseList) {
                    if (i > 0 && StringUtils.hasText(notif)) {
                        build.append(",");
                    }
                    build.append(notif);
                    i++;
                }
                if (build.length() > 0) {
                    String monitorResponse = build.append("}]}").toString();
                    logger.debug("Sending notification due to tunnel update(bfd local ip change) from switch");
                    AndromedaServicesUtil.setInsertMonitorNotification(monitorResponse, responseMap, "modify");
                }

                // The slots are reset only after a successful update. When no tunnel needed a
                // change they keep their values.
                singleton.setBfdLocalIPPrimarySwitch(null);
                singleton.setBfdLocalIPSecondarySwitch(null);
            }
        }
        return result;
    }
}
