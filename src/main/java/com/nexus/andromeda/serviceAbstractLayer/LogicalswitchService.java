/*
 * Keeps logical-switch rows in the local database in step with incoming rows and mutations, and
 * queues the bridge-domain changes that the switch push later reads from the SingletonService.
 * modifyListWithRowAndMutationInfo edits loaded switches in place and records either per-port
 * interface-map entries or old/new settings pairs. createLogicalSwitch, insertLogicalSwitches and
 * deleteLogicalSwitches build, save or remove switches together with their MAC rows, all in
 * HibernateUtil's current session. The remaining methods are lookups and list-to-map helpers.
 * Every static method goes through one static LogicalSwitchDao, which a constructor argument or
 * setDao replaces for all later calls.
 */
package com.nexus.andromeda.serviceAbstractLayer;

import com.nexus.andromeda.exceptions.DataAccessException;
import com.nexus.andromeda.hardware_vtep.dao.LogicalSwitchDao;
import com.nexus.andromeda.hardware_vtep.model.ReplicationType;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalSwitch;
import com.nexus.andromeda.hardware_vtep.model.TblMcastMacsLocal;
import com.nexus.andromeda.hardware_vtep.model.TblMcastMacsRemote;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalPort;
import com.nexus.andromeda.hardware_vtep.model.TblUcastMacsLocal;
import com.nexus.andromeda.hardware_vtep.model.TblUcastMacsRemote;
import com.nexus.andromeda.hardware_vtep.model.TblVlanBindings;
import com.nexus.andromeda.hardware_vtep.util.HibernateUtil;
import com.nexus.andromeda.jsonrpc.model.NxapiTLObject;
import com.nexus.andromeda.jsonrpc.model.Row;
import com.nexus.andromeda.jsonrpc.service.SingletonService;
import com.nexus.andromeda.serviceAbstractLayer.utils.AndromedaServicesUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.springframework.util.StringUtils;

public class LogicalswitchService {

    /**
     * Static, so all instances and all static methods share one dao; replacing it affects every
     * later call in the process.
     */
    private static LogicalSwitchDao dao = new LogicalSwitchDao();

    private final static Logger logger = Logger.getLogger(LogicalswitchService.class);

    public LogicalswitchService() {
    }

    /**
     * Assigns the class-wide dao, so creating any instance with a dao changes what every static
     * method in this class uses from then on.
     */
    public LogicalswitchService(LogicalSwitchDao dao) {

        LogicalswitchService.dao = dao;
    }

    public static LogicalSwitchDao getDao() {

        return dao;
    }

    /**
     * Same effect as the dao constructor, without creating an instance.
     */
    public static void setDao(LogicalSwitchDao dao) {

        LogicalswitchService.dao = dao;
    }

    /**
     * Applies a row update and/or a mutation to each logical switch in place, then queues what the
     * switch push needs. newTunnelKey and vlanList are declared outside the loop, so a value set
     * for one switch carries into the next. Any exception is logged and thrown on, so the caller
     * fails the request and its transaction is rolled back.
     */
    public static void modifyListWithRowAndMutationInfo(List<TblLogicalSwitch> list, Row row, String[] mutationArr) {

        // Set by the row branch or by a mutation, and read again when a tunnel-key update is
        // queued for a switch without a vlan.
        int newTunnelKey = 0;
        List<TblVlanBindings> vlanList = null;
        try {
            // Fetched once; the interface map and the old/new update map it holds gain entries
            // from each switch in the loop.
            SingletonService singleton = SingletonService.getInstance();
            if (list != null && list.size() > 0) {
                for (TblLogicalSwitch logicalSwitch : list) {
                    // The flags are reset for each switch, so only this switch's changes decide
                    // what gets queued for it.
                    boolean otherLegalUpdate = false;
                    boolean nameUpdate = false;
                    boolean descriptionUpdate = false;
                    boolean replicationTypeUpdate = false;
                    boolean exportRtUpdate = false;
                    boolean importRtUpdate = false;
                    boolean rdUpdate = false;
                    boolean suppressArpUpdate = false;
                    boolean vlanUpdate = false;
                    boolean dhcpRelayUpdate = false;
                    boolean isL3Update = false;
                    boolean anycastGwMacUpdate = false;
                    boolean tunnelKeyUpdate = false;

                    // oldSett collects values before the row is applied and newSett collects them
                    // after; the pair is what gets queued when an export-rt, import-rt, rd or
                    // tunnel-key change is seen.
                    NxapiTLObject oldSett = new NxapiTLObject();
                    NxapiTLObject newSett = new NxapiTLObject();

                    if (row != null) {

                        // A blank or null row name leaves the name alone; a name with text is
                        // compared against the stored name, which must then be non-null because
                        // equals is called on it.
                        if (StringUtils.hasText(row.getName())) {
                            if (!logicalSwitch.getName().equals(row.getName()))
                                nameUpdate = true;
                            logicalSwitch.setName(row.getName());
                        }
                        oldSett.setDescription(logicalSwitch.getDescription());
                        // A blank row description keeps the stored one in newSett; a description
                        // with text requires a non-null stored description for the comparison.
                        if (StringUtils.hasText(row.getDescription())) {

                            if (!logicalSwitch.getDescription().equals(row.getDescription()))
                                descriptionUpdate = true;
                            newSett.setDescription(row.getDescription());
                            logicalSwitch.setDescription(row.getDescription());
                        } else {
                            newSett.setDescription(logicalSwitch.getDescription());

                        }
                        oldSett.setReplicationType(logicalSwitch.getReplicationType());
                        // A row value that getReplicationType maps to null leaves the flag false
                        // but still overwrites the stored type with null.
                        if (row.getReplicationType() != null) {
                            ReplicationType replicationTypeFromRow = ReplicationType
                                    .getReplicationType(row.getReplicationType());
                            if (replicationTypeFromRow != null
                                    && !replicationTypeFromRow.equals(logicalSwitch.getReplicationType()))
                                replicationTypeUpdate = true;
                            newSett.setReplicationType(replicationTypeFromRow);
                            logicalSwitch.setReplicationType(replicationTypeFromRow);
                        } else {
                            newSett.setReplicationType(logicalSwitch.getReplicationType());
                        }
                        newSett.setUpdateReplicationType(replicationTypeUpdate);
                        oldSett.setExportRt(logicalSwitch.getExportRt());
                        // Any non-null row value replaces the stored one, an empty string
                        // included; the flag set here is one of the four that trigger queuing.
                        if (row.getExportRt() != null) {
                            if (!row.getExportRt().equals(logicalSwitch.getExportRt()))
                                exportRtUpdate = true;
                            newSett.setExportRt(row.getExportRt());
                            logicalSwitch.setExportRt(row.getExportRt());
                        } else {
                            newSett.setExportRt(logicalSwitch.getExportRt());
                        }
                        newSett.setUpdateExportRt(exportRtUpdate);
                        oldSett.setImportRt(logicalSwitch.getImportRt());
                        if (row.getImportRt() != null) {
                            if (!row.getImportRt().equals(logicalSwitch.getImportRt()))
                                importRtUpdate = true;
                            newSett.setImportRt(row.getImportRt());
                            logicalSwitch.setImportRt(row.getImportRt());
                        } else {
                            newSett.setImportRt(logicalSwitch.getImportRt());
                        }
                        newSett.setUpdateImportRt(importRtUpdate);
                        oldSett.setRd(logicalSwitch.getRd());
                        // Same pattern as export and import rt: compare, flag, then always copy
                        // the row value into newSett and the switch.
                        if (row.getRd() != null) {
                            if (!row.getRd().equals(logicalSwitch.getRd())) {
                                rdUpdate = true;
                                oldSett.setRd(logicalSwitch.getRd());
                                newSett.setRd(row.getRd());
                            }
                            newSett.setRd(row.getRd());
                            logicalSwitch.setRd(row.getRd());
                        } else {
                            newSett.setRd(logicalSwitch.getRd());
                        }
                        newSett.setUpdateRd(rdUpdate);
                        oldSett.setSuppressArp(logicalSwitch.getSuppressArp());
                        // The change flag goes into newSett but is not one of the four that
                        // trigger queuing.
                        if (row.getSuppressArp() != null) {
                            if (!row.getSuppressArp().equals(logicalSwitch.getSuppressArp()))
                                suppressArpUpdate = true;
                            newSett.setSuppressArp(row.getSuppressArp());
                            logicalSwitch.setSuppressArp(row.getSuppressArp());
                        } else {
                            newSett.setSuppressArp(logicalSwitch.getSuppressArp());
                        }
                        newSett.setUpdateSuppressArp(suppressArpUpdate);
                        oldSett.setVlan(logicalSwitch.getVlan());
                        // A vlan change alone queues nothing, but the resulting vlan decides which
                        // branch is taken below and forms part of the update key.
                        if (row.getVlan() != null) {
                            if (!row.getVlan().equals(logicalSwitch.getVlan()))
                                vlanUpdate = true;
                            newSett.setVlan(row.getVlan());
                            logicalSwitch.setVlan(row.getVlan());
                        } else {
                            newSett.setVlan(logicalSwitch.getVlan());
                        }
                        newSett.setUpdateVlan(vlanUpdate);
                        // DHCP relay is applied to the switch but recorded in neither settings
                        // object.
                        if (row.getDHCPRelay() != null) {
                            logicalSwitch.setDhcpRelay(row.getDHCPRelay());
                        }
                        oldSett.setIs_l3_vni(logicalSwitch.getIsL3Vni());
                        // Recorded in both settings objects without a change flag.
                        if (row.getIsL3Vni() != null) {
                            logicalSwitch.setIsL3Vni(row.getIsL3Vni());
                            newSett.setIs_l3_vni(row.getIsL3Vni());
                        } else {
                            newSett.setIs_l3_vni(logicalSwitch.getIsL3Vni());
                        }
                        // An empty row value still differs from a stored non-empty value, so the
                        // flag is set before the value is cleared to null; this flag does not
                        // trigger queuing.
                        if (row.getAnycastGwMac() != null) {

                            if (!row.getAnycastGwMac().equals(logicalSwitch.getAnycastGwMac())) {
                                anycastGwMacUpdate = true;
                            }
                            logicalSwitch.setAnycastGwMac(row.getAnycastGwMac());
                            // an empty anycast gw mac means it does not exist
                            if ("".equals(row.getAnycastGwMac())) {
                                logicalSwitch.setAnycastGwMac(null);
                            }
                        }
                        // getTunnelKey must not be null, or toString throws and the request fails.
                        oldSett.setVxlan(logicalSwitch.getTunnelKey().toString());
                        // getTunnelKey returns a boxed value that is unboxed for the comparison,
                        // so stored 5000 and row "5001" count as a change and fetch the bindings,
                        // while row "5000" fetches nothing and leaves vlanList as an earlier
                        // switch set it.
                        if (StringUtils.hasText(row.getTunnelKey())) {
                            // A non-numeric tunnel key throws NumberFormatException, which fails
                            // the request.
                            newTunnelKey = Integer.parseInt(row.getTunnelKey());
                            // fetch the vlan bindings only when the vxlan id changes
                            if (logicalSwitch.getTunnelKey() != newTunnelKey) {
                                tunnelKeyUpdate = true;
                                vlanList = VlanBindingsService
                                        .getVlanBindingsByLogicalSwitchList(logicalSwitch.getLogicalSwitchUuid());
                            }
                            newSett.setVxlan(row.getTunnelKey());
                            logicalSwitch.setTunnelKey(newTunnelKey);
                        } else {
                            newSett.setVxlan(logicalSwitch.getTunnelKey().toString());
                        }
                        newSett.setUpdateTunnelKey(tunnelKeyUpdate);

                        // The VRF name comes from the attached logical router, so old and new
                        // always carry the same value; it is left unset when no router is
                        // attached.
                        if (logicalSwitch.getTblLogicalRouter() != null) {
                            oldSett.setVrfName(logicalSwitch.getTblLogicalRouter().getName());
                            newSett.setVrfName(logicalSwitch.getTblLogicalRouter().getName());
                        }

                    }
                    // When the mutation column is not tunnel_key, the defaults "" and 0 are what
                    // reach doMutateOp.
                    String op = "";
                    int tunnelKey = 0;
                    // The array is read as column, operator and operand, so a tunnel_key mutation
                    // needs at least three entries and an operand that parses as an int.
                    if (mutationArr != null && mutationArr.length > 0) {

                        if (mutationArr[0].equalsIgnoreCase("tunnel_key")) {
                            op = mutationArr[1];
                            tunnelKey = Integer.parseInt(mutationArr[2]);
                            tunnelKeyUpdate = true;
                            // With no row, both settings objects are still empty, so they are
                            // filled from the switch first; oldSett is copied before the key is
                            // written back, so it keeps the pre-mutation key.
                            if (row == null) {
                                copyCurrentSettings(logicalSwitch, oldSett);
                                copyCurrentSettings(logicalSwitch, newSett);
                            }
                        }
                        // Runs for every mutation, whatever its column, and replaces any list the
                        // row branch fetched.
                        vlanList = VlanBindingsService
                                .getVlanBindingsByLogicalSwitchList(logicalSwitch.getLogicalSwitchUuid());
                        // The result is computed for any mutation column but is written to the
                        // switch only for tunnel_key.
                        newTunnelKey = AndromedaServicesUtil.doMutateOp(logicalSwitch.getTunnelKey(), tunnelKey, op);
                        if (mutationArr[0].equalsIgnoreCase("tunnel_key")) {
                            newSett.setVxlan(String.valueOf(newTunnelKey));
                            newSett.setUpdateTunnelKey(true);
                            logicalSwitch.setTunnelKey(newTunnelKey);
                        }
                    }

                    // Name, description, replication-type, suppress-ARP, vlan and anycast changes
                    // on their own queue nothing here.
                    boolean anyInterestingUpdate = exportRtUpdate || importRtUpdate || tunnelKeyUpdate || rdUpdate;

                    // tunnel key update on a logical switch without a vlan
                    if (tunnelKeyUpdate && (logicalSwitch.getVlan() == null || "".equals(logicalSwitch.getVlan()))) {

                        logger.debug(
                                "Setting interface Map for VxlanID and vlanID update for less than 1.5.1 schema " + tunnelKeyUpdate);

                        // Writes whatever newTunnelKey holds at this point, which is the mutation
                        // result when a mutation ran after the row was applied.
                        logicalSwitch.setTunnelKey(newTunnelKey);
                        // A fresh map for each switch; setBDEntry adds one entry per vlan binding
                        // with the flag true and the binding's physical port.
                        Map<String, NxapiTLObject> vlanTunnelKeyMap = new HashMap<>();
                        // vlanList is filled on every path that sets tunnelKeyUpdate, so it is set
                        // here; a null lookup result would throw and fail the request.
                        for (TblVlanBindings tblVlanBindings : vlanList) {
                            TblPhysicalPort physicalPort = PhysicalPortService
                                    .getPhysicalPortFromValnBindingAssociation(tblVlanBindings);

                            PhysicalPortService.setBDEntry(logicalSwitch, vlanTunnelKeyMap,
                                    tblVlanBindings.getVlanBindings(), physicalPort, true);
                        }
                        // Merges into the shared interface map, where an entry with the same key
                        // replaces the earlier one; when the singleton has no map yet, this
                        // switch's map is stored.
                        Map<String, NxapiTLObject> existingvlanTunnelKeyMap = singleton.getInterfaceMap();
                        if (existingvlanTunnelKeyMap != null) {
                            existingvlanTunnelKeyMap.putAll(vlanTunnelKeyMap);
                            singleton.setInterfaceMap(existingvlanTunnelKeyMap);
                        } else {
                            singleton.setInterfaceMap(vlanTunnelKeyMap);
                        }

                    } else if (anyInterestingUpdate) {
                        logger.debug(
                                "We need to update a bd entry b/c we got an interesting update! For greater than 1.5.1 schema");
                        // queue the old and new settings, keyed by vxlan-vlan
                        ConcurrentHashMap<String, Map<String, NxapiTLObject>> updateMap = singleton
                                .getUpdateLogicalSwitchOldAndNewMap();

                        // For example, vxlan "5001" with vlan "10" gives "5001-10"; a later update
                        // that produces the same key replaces the earlier pair, so there is one
                        // pair per key.
                        String preventDupKey = newSett.getVxlan() + "-" + newSett.getVlan();

                        Map<String, NxapiTLObject> oldNewMap = new HashMap<String, NxapiTLObject>();
                        logger.debug("Queue old object into map (" + preventDupKey + "):" + oldSett.toString());
                        oldNewMap.put("old", oldSett);
                        logger.debug("Queue new object into map (" + preventDupKey + "):" + newSett.toString());
                        oldNewMap.put("new", newSett);

                        // A new map is created when the singleton has none; both branches store
                        // the pair the same way.
                        if (updateMap == null) {
                            updateMap = new ConcurrentHashMap<String, Map<String, NxapiTLObject>>();
                            updateMap.put(preventDupKey, oldNewMap);
                        } else {

                            updateMap.put(preventDupKey, oldNewMap);
                        }

                        singleton.setUpdateLogicalSwitchOldAndNewMap(updateMap);

                    }

                }
            }

        } catch (Exception e) {
            // The message names getUpdatedList. The rethrow compiles without a throws clause
            // because the try body throws only unchecked exceptions, so callers get the original
            // exception.
            logger.error(" Error in getUpdatedList", e);
            throw e;
        }

    }

    public static void updateBdEntryOnSwitch(NxapiTLObject oldObj, NxapiTLObject newObj) {

    }

    /**
     * Fills a settings object from the switch's stored values; the tunnel key must be non-null,
     * and the VRF name is left unset when no router is attached.
     */
    private static void copyCurrentSettings(TblLogicalSwitch logicalSwitch, NxapiTLObject sett) {
        sett.setDescription(logicalSwitch.getDescription());
        sett.setReplicationType(logicalSwitch.getReplicationType());
        sett.setExportRt(logicalSwitch.getExportRt());
        sett.setImportRt(logicalSwitch.getImportRt());
        sett.setRd(logicalSwitch.getRd());
        sett.setSuppressArp(logicalSwitch.getSuppressArp());
        sett.setVlan(logicalSwitch.getVlan());
        sett.setIs_l3_vni(logicalSwitch.getIsL3Vni());
        sett.setVxlan(logicalSwitch.getTunnelKey().toString());
        if (logicalSwitch.getTblLogicalRouter() != null) {
            sett.setVrfName(logicalSwitch.getTblLogicalRouter().getName());
        }
    }

    /**
     * A blank whereColumn returns the whole table. A column containing "_uuid" looks up
     * columnValue, not value, and returns null rather than an empty list when nothing matches. Any
     * other column is translated to an entity property name and queried through the dao with the
     * operator.
     */
    public static List<TblLogicalSwitch> getTblLogicalSwitchListFromDerby(String whereColumn, String operator,
            String value, String columnValue) {

        List<TblLogicalSwitch> list = null;
        if (!StringUtils.hasText(whereColumn)) {
            return dao.findAllByTable();
        }
        if (whereColumn.contains("_uuid")) {
            TblLogicalSwitch switchData = getLocalSwitchByUUID(columnValue);
            if (switchData != null) {
                list = new ArrayList<TblLogicalSwitch>();
                list.add(switchData);
            }
        } else {
            // For example, "tunnel_key" becomes "tunnelKey" and "logical_switch" becomes
            // "logicalSwitch"; other names pass through unchanged.
            if (whereColumn.contains("tunnel_key")) {
                whereColumn = "tunnelKey";
            } else if (whereColumn.contains("logical_switch")) {
                whereColumn = "logicalSwitch";
            }
            // A numeric string such as "5000" is passed as Integer 5000, so the comparison is made
            // against the integer column value rather than against text.
            if (DerbyConfigServices.isInt(value)) {
                list = (List) dao.findByColumnName(whereColumn, operator, Integer.parseInt(value));
            } else {
                list = (List) dao.findByColumnName(whereColumn, operator, value);
            }
        }
        return list;
    }

    /**
     * Synchronized on the class, so concurrent UUID lookups run one at a time; the other static
     * methods take no lock.
     */
    public synchronized static TblLogicalSwitch getLocalSwitchByUUID(String uuid) {

        TblLogicalSwitch obj = (TblLogicalSwitch) dao.find("logicalSwitchUuid", uuid);
        return obj;
    }

    /**
     * The first parameter is the column to match, not a name value; returns the first match, or
     * null when there is none.
     */
    public static TblLogicalSwitch findByName(String name, String value) {

        TblLogicalSwitch tblLogicalSwitch = null;
        List<TblLogicalSwitch> list = dao.findByColumn(name, value);
        if (list != null && list.size() > 0) {
            tblLogicalSwitch = list.get(0);
        }

        return tblLogicalSwitch;
    }

    /**
     * Returns the dao's result as it is, which may be null or empty.
     */
    public static List<TblLogicalSwitch> getAllLogicalSwitch(String name, String value) {

        List<TblLogicalSwitch> list = dao.findByColumn(name, value);

        return list;
    }

    /**
     * Integer-valued overload of the column lookup; returns the first match or null.
     */
    public static TblLogicalSwitch findByName(String name, Integer value) {

        TblLogicalSwitch tblLogicalSwitch = null;
        List<TblLogicalSwitch> list = dao.findByColumn(name, value);
        if (list != null && list.size() > 0) {
            tblLogicalSwitch = list.get(0);
        }

        return tblLogicalSwitch;
    }

    public static List<TblLogicalSwitch> getAllLogicalSwitch() {

        List<TblLogicalSwitch> list = dao.findAllByTable();

        return list;
    }

    /**
     * Each non-null switch gets every non-empty MAC list attached as a set, so all switches in the
     * call share the same MAC sets. The switch is then saved, and each MAC row whose uuid-name
     * reference matches the switch's uuid-name, ignoring case, is linked to it and saved. Any
     * failure is logged and rethrown as DataAccessException carrying only the message.
     */
    public static List<TblLogicalSwitch> insertLogicalSwitches(List<TblLogicalSwitch> LogicalSwitchList,
            List<TblUcastMacsLocal> tblUcastMacLocalList, List<TblUcastMacsRemote> tblUcastMacRemoteList,
            List<TblMcastMacsLocal> tblMcastMacLocalList, List<TblMcastMacsRemote> tblMcastMacRemoteList)
            throws DataAccessException {

        List<TblLogicalSwitch> tblLogicalSwitchList = new ArrayList<TblLogicalSwitch>();
        try {
            // A null list throws and is rethrown as DataAccessException; null entries are skipped.
            for (TblLogicalSwitch tblLogicalSwitch : LogicalSwitchList) {
                if (tblLogicalSwitch != null) {
                    logger.debug("insertLogicalSwitches " + tblLogicalSwitch.getVlan());
                    if (tblUcastMacLocalList != null && tblUcastMacLocalList.size() > 0) {
                        // The HashSet drops entries that are equal by the entity's equals and
                        // hashCode.
                        Set<TblUcastMacsLocal> tblUcastMacLocalSet = new HashSet<>();
                        tblUcastMacLocalSet.addAll(tblUcastMacLocalList);
                        tblLogicalSwitch.setTblUcastMacsLocalSet(tblUcastMacLocalSet);
                    }
                    if (tblUcastMacRemoteList != null && tblUcastMacRemoteList.size() > 0) {
                        Set<TblUcastMacsRemote> tblUcastMacRemoteSet = new HashSet<>();
                        tblUcastMacRemoteSet.addAll(tblUcastMacRemoteList);
                        tblLogicalSwitch.setTblUcastMacsRemoteSet(tblUcastMacRemoteSet);
                    }
                    if (tblMcastMacLocalList != null && tblMcastMacLocalList.size() > 0) {
                        Set<TblMcastMacsLocal> tblMcastMacLocalSet = new HashSet<>();
                        tblMcastMacLocalSet.addAll(tblMcastMacLocalList);
                        tblLogicalSwitch.setTblMcastMacsLocalSet(tblMcastMacLocalSet);
                    }
                    if (tblMcastMacRemoteList != null && tblMcastMacRemoteList.size() > 0) {
                        Set<TblMcastMacsRemote> tblMcastMacRemoteSet = new HashSet<>();
                        tblMcastMacRemoteSet.addAll(tblMcastMacRemoteList);
                        tblLogicalSwitch.setTblMcastMacsRemoteSet(tblMcastMacRemoteSet);
                    }
                    // The switch is saved before its MAC rows, so the rows that are linked below
                    // refer to a switch already in the session.
                    insertToDerby(HibernateUtil.currentSession(), tblLogicalSwitch);
                    tblLogicalSwitchList.add(tblLogicalSwitch);
                    // for updating tbl_ucastMacLocal
                    if (tblLogicalSwitch.getUuidName() != null) {
                        String logicalSwitchUuidName = tblLogicalSwitch.getUuidName();
                        if (tblUcastMacLocalList != null && tblUcastMacLocalList.size() > 0) {
                            for (TblUcastMacsLocal tblUcastMacsLocal : tblUcastMacLocalList) {
                                // Only this loop skips null entries; a null in the other three
                                // lists throws and becomes a DataAccessException.
                                if (tblUcastMacsLocal != null) {
                                    // Index 1 of the reference array is the uuid-name compared
                                    // with the switch's; the array needs at least two entries.
                                    String ucastmacLocalLogicaswitchName = tblUcastMacsLocal
                                            .getLogicalswitchUuidNameValue()[1];
                                    if (logicalSwitchUuidName.equalsIgnoreCase(ucastmacLocalLogicaswitchName)) {
                                        tblUcastMacsLocal.setTblLogicalSwitch(tblLogicalSwitch);
                                        UcastMacsLocalService.insertToDerby(HibernateUtil.currentSession(),
                                                tblUcastMacsLocal);
                                    }
                                }
                            }
                        }
                    }
                    // for updating tblUcastMacRemote
                    if (tblLogicalSwitch.getUuidName() != null) {
                        String logicalSwitchUuidName = tblLogicalSwitch.getUuidName();
                        if (tblUcastMacRemoteList != null && tblUcastMacRemoteList.size() > 0) {
                            // Same matching as the local unicast rows, applied to remote unicast
                            // MACs.
                            for (TblUcastMacsRemote tblUcastMacsRemote : tblUcastMacRemoteList) {
                                String ucastmacRemoteLogicaswitchName = tblUcastMacsRemote
                                        .getLogicalswitchUuidNameValue()[1];
                                if (logicalSwitchUuidName.equalsIgnoreCase(ucastmacRemoteLogicaswitchName)) {
                                    tblUcastMacsRemote.setTblLogicalSwitch(tblLogicalSwitch);
                                    UcastMacsRemoteService.insertToDerby(HibernateUtil.currentSession(),
                                            tblUcastMacsRemote);
                                }
                            }
                        }
                    }
                    // for updating tbl_mcastMacLocal
                    if (tblLogicalSwitch.getUuidName() != null) {
                        String logicalSwitchUuidName = tblLogicalSwitch.getUuidName();
                        if (tblMcastMacLocalList != null && tblMcastMacLocalList.size() > 0) {
                            // Same matching, applied to local multicast MACs.
                            for (TblMcastMacsLocal tblMcastMacsLocal : tblMcastMacLocalList) {
                                String mcastmacLocalLogicaswitchName = tblMcastMacsLocal
                                        .getLogicalswitchUuidNameValue()[1];
                                if (logicalSwitchUuidName.equalsIgnoreCase(mcastmacLocalLogicaswitchName)) {
                                    tblMcastMacsLocal.setTblLogicalSwitch(tblLogicalSwitch);
                                    McastMacsLocalService.insertToDerby(HibernateUtil.currentSession(),
                                            tblMcastMacsLocal);
                                }
                            }
                        }
                    }
                    // for updating tbl_mcastMacRemote
                    if (tblLogicalSwitch.getUuidName() != null) {
                        String logicalSwitchUuidName = tblLogicalSwitch.getUuidName();
                        if (tblMcastMacRemoteList != null && tblMcastMacRemoteList.size() > 0) {
                            // Same matching, applied to remote multicast MACs.
                            for (TblMcastMacsRemote tblMcastMacsRemote : tblMcastMacRemoteList) {
                                String mcastmacRemoteLogicaswitchName = tblMcastMacsRemote
                                        .getLogicalswitchUuidNameValue()[1];
                                if (logicalSwitchUuidName.equalsIgnoreCase(mcastmacRemoteLogicaswitchName)) {
                                    tblMcastMacsRemote.setTblLogicalSwitch(tblLogicalSwitch);
                                    McastMacsRemoteService.insertToDerby(HibernateUtil.currentSession(),
                                            tblMcastMacsRemote);
                                }
                            }
                        }
                    }

                }
            }
        } catch (Exception dae) {
            logger.error("insertLogicalSwitches", dae);
            throw new DataAccessException(dae.getMessage());
        }
        return tblLogicalSwitchList;
    }

    /**
     * For each switch, records the old local unicast and multicast MAC values into the caller's
     * maps, deletes those MAC rows, then deletes the switch; remote MAC rows are not deleted here.
     * The caller's maps must be non-null whenever a switch has local MACs.
     */
    public static List<TblLogicalSwitch> deleteLogicalSwitches(List<TblLogicalSwitch> LogicalSwitchList,
            HashMap<String, String> oldUcastMacLocalMap, HashMap<String, String> oldMcastMacLocalMap)
            throws DataAccessException {
        List<TblLogicalSwitch> tblLogicalSwitchList = new ArrayList<TblLogicalSwitch>();
        try {
            for (TblLogicalSwitch tblLogicalSwitch : LogicalSwitchList) {
                if (tblLogicalSwitch.getTblUcastMacsLocalSet() != null) {
                    Set<TblUcastMacsLocal> localMacSet = tblLogicalSwitch.getTblUcastMacsLocalSet();

                    if (localMacSet != null && localMacSet.size() > 0) {
                        // set oldUcastMac local map
                        HashMap<String, String> oldUcastMacLocalMapTemp = AndromedaServicesUtil
                                .setUcastMacLocalUuidValueMap(new ArrayList<TblUcastMacsLocal>(localMacSet), "old",
                                        SingletonService.getInstance().getUcastMacsLocal(), null);
                        if (oldUcastMacLocalMapTemp != null && oldUcastMacLocalMapTemp.size() > 0) {
                            oldUcastMacLocalMap.putAll(oldUcastMacLocalMapTemp);
                        }

                    }

                    // An empty set skips both the map step and the deletes.
                    for (TblUcastMacsLocal localMac : localMacSet) {
                        if (localMac != null) {
                            UcastMacsLocalService.delete(HibernateUtil.currentSession(), localMac);
                        }
                    }
                }

                if (tblLogicalSwitch.getTblMcastMacsLocalSet() != null) {
                    Set<TblMcastMacsLocal> mLocalMacSet = tblLogicalSwitch.getTblMcastMacsLocalSet();

                    if (mLocalMacSet != null && mLocalMacSet.size() > 0) {
                        // set oldMcastMac local map
                        HashMap<String, String> oldMcastMacLocalMapTemp = AndromedaServicesUtil
                                .setMcastMacsLocalUuidValueMap(new ArrayList<TblMcastMacsLocal>(mLocalMacSet), "old",
                                        SingletonService.getInstance().getMcastMacsLocal(), null);
                        if (oldMcastMacLocalMapTemp != null && oldMcastMacLocalMapTemp.size() > 0) {
                            oldMcastMacLocalMap.putAll(oldMcastMacLocalMapTemp);
                        }

                    }

                    for (TblMcastMacsLocal mlocalMac : mLocalMacSet) {
                        if (mlocalMac != null) {
                            McastMacsLocalService.delete(HibernateUtil.currentSession(), mlocalMac);
                        }
                    }
                }
                // Hibernate's update associates the switch with the current session before it is
                // deleted.
                HibernateUtil.currentSession().update(tblLogicalSwitch);
                logger.info("**** Updating tblLogicalSwitch data before deleting ****");
                // A failed delete throws, so only deleted switches are added to the returned list.
                dao.delete(HibernateUtil.currentSession(), tblLogicalSwitch);
                tblLogicalSwitchList.add(tblLogicalSwitch);
            }

        } catch (Exception ex) {
            logger.error("err in deleteLogicalSwitches", ex);
            throw new DataAccessException(ex.getMessage());

        }

        return tblLogicalSwitchList;
    }

    public static void insertToDerby(Session session, TblLogicalSwitch tblLogicalSwitch) throws DataAccessException {

        // Saves through the dao using the session the caller supplies.
        dao.create(session, tblLogicalSwitch);

    }

    /**
     * Builds an unsaved switch with a new random UUID on every call. A null tunnel key stores 0
     * (sent as the empty set); a non-numeric one throws NumberFormatException rather than DataAccessException.
     */
    public static TblLogicalSwitch createLogicalSwitch(Row row)  throws DataAccessException{

        TblLogicalSwitch tblLogicalSwitch = new TblLogicalSwitch();
        tblLogicalSwitch.setLogicalSwitchUuid(UUID.randomUUID().toString());
        tblLogicalSwitch.setName(row.getName());
        // A null description is stored as an empty string; the name and the other columns are
        // taken from the row as they are.
        tblLogicalSwitch.setDescription(row.getDescription() == null ? "" : row.getDescription());
        tblLogicalSwitch.setTunnelKey(0);
        if (row.getTunnelKey() != null) {
            int tunnelKeyFromRow = Integer.parseInt(row.getTunnelKey());
            tblLogicalSwitch.setTunnelKey(tunnelKeyFromRow);

        }
        // The row's string is mapped through ReplicationType.getReplicationType, so its rules for
        // unknown values apply.
        ReplicationType enumTypeFromRow = ReplicationType.getReplicationType(row.getReplicationType());
        tblLogicalSwitch.setReplicationType(enumTypeFromRow);
        tblLogicalSwitch.setExportRt(row.getExportRt());
        tblLogicalSwitch.setImportRt(row.getImportRt());
        tblLogicalSwitch.setRd(row.getRd());
        tblLogicalSwitch.setSuppressArp(row.getSuppressArp());
        tblLogicalSwitch.setDhcpRelay(row.getDHCPRelay());
        tblLogicalSwitch.setVlan(row.getVlan());
        tblLogicalSwitch.setIsL3Vni(row.getIsL3Vni());
        tblLogicalSwitch.setAnycastGwMac(row.getAnycastGwMac());
        // queue bd entries for a logical switch that already carries a vlan
        if (tblLogicalSwitch.getVlan() != null && SchemaVersions.isNuageEnabled()) {
            setBDEntriesForSendingToSwitch(new ArrayList<>(Arrays.asList(tblLogicalSwitch)));

        }

        return tblLogicalSwitch;

    }

    /**
     * Creates a row directly from column values, without building an entity here.
     */
    public static void insertToDerby(String logicalSwitchUuid, String description, String name, int tunnelKey,
            int switches) {
        dao.create(logicalSwitchUuid, description, name, tunnelKey, switches);
    }

    public static void delete(Session session, TblLogicalSwitch obj) {
        try {
            // A failed delete is logged as a warning and not passed on, unlike
            // deleteLogicalSwitches, which throws.
            dao.delete(session, obj);
        }catch (DataAccessException e) {
            logger.warn("err in delete", e);
        }
    }

    /**
     * Sets the sw1 or sw2 column of each logical switch to the given status.
     */
    public static void updateSwitchColumn(List<TblLogicalSwitch> list, String switchName, String switchStatus) {
        for (TblLogicalSwitch tbl : list) {
            // Matched ignoring case; any other name leaves every row unchanged, and a null name
            // throws.
            if (switchName.equalsIgnoreCase("SW1")) {
                tbl.setSw1(switchStatus);
            } else if (switchName.equalsIgnoreCase("SW2")) {
                tbl.setSw2(switchStatus);
            }
        }
    }

    /**
     * Appends one delete-BD object per vlan binding of each deleted switch to the caller's list,
     * which must be non-null. For example, tunnel key 5000 with bindings 10 and 20 adds (5000, 10)
     * and (5000, 20).
     */
    public static void getDeleteVlanBindingAssociation(List<TblLogicalSwitch> deletedLogicalSwitchList,
            List<NxapiTLObject> nxapiTLVlanObjectList) {
        if (deletedLogicalSwitchList != null && deletedLogicalSwitchList.size() > 0) {
            for (TblLogicalSwitch tblLogicalSwitch : deletedLogicalSwitchList) {
                if (tblLogicalSwitch != null) {
                    List<TblVlanBindings> vlanListToDelete = VlanBindingsService
                            .getVlanBindingsByLogicalSwitchList(tblLogicalSwitch.getLogicalSwitchUuid());
                    if (vlanListToDelete != null && vlanListToDelete.size() > 0) {
                        NxapiTLObject nxapiTLObject = null;
                        for (TblVlanBindings tblVlanBindings : vlanListToDelete) {
                            nxapiTLObject = new NxapiTLObject();
                            // String concatenation turns a null tunnel key into "null" rather than
                            // throwing.
                            nxapiTLObject.setVxlan(tblLogicalSwitch.getTunnelKey() + "");
                            nxapiTLObject.setVlan(tblVlanBindings.getVlanBindings().toString());
                            nxapiTLObject.setSetDeleteBdEntry(true);
                            nxapiTLVlanObjectList.add(nxapiTLObject);
                        }
                    }
                }
            }
        }

    }

    public static Map<String, TblLogicalSwitch> getLogicalSwitchMapByName() {
        Map<String, TblLogicalSwitch> logicalSwitchMap = new HashMap<>();
        List<TblLogicalSwitch> logicalSwitchList = getAllLogicalSwitch();
        if (logicalSwitchList != null && logicalSwitchList.size() > 0) {
            for (TblLogicalSwitch tblLogicalSwitch : logicalSwitchList) {
                if (tblLogicalSwitch != null) {
                    // Switches with the same name keep only the last one read.
                    logicalSwitchMap.put(tblLogicalSwitch.getName(), tblLogicalSwitch);
                }
            }
        }
        return logicalSwitchMap;
    }

    /**
     * Builds add-BD entries, flag true and no physical port, for each switch whose vlan parses as
     * a non-negative int, and merges them into the shared interface map. For example, vlan "10" is
     * queued as 10, while null, "abc" or "-1" are skipped.
     */
    public static void setBDEntriesForSendingToSwitch(List<TblLogicalSwitch> updateLogicalSwitchList) {
        logger.trace(" Set BD Entries Sending data to Switch On update params ");

        SingletonService singleton = SingletonService.getInstance();
        if (updateLogicalSwitchList != null && updateLogicalSwitchList.size() > 0) {
            Map<String, NxapiTLObject> vlanTunnelKeyMap = new HashMap<>();

            for (TblLogicalSwitch tblLogicalSwitch : updateLogicalSwitchList) {
                if (tblLogicalSwitch != null) {
                    int vlan = -1;
                    try {
                        vlan = Integer.parseInt(tblLogicalSwitch.getVlan());
                    } catch (Exception e) {
                        vlan = -1;
                    }
                    if (vlan >= 0) {
                        PhysicalPortService.setBDEntry(tblLogicalSwitch, vlanTunnelKeyMap, vlan, null, true);
                    }

                }
            }

            // Existing entries with the same key are replaced; without an existing map this call's
            // map is stored.
            Map<String, NxapiTLObject> existingvlanTunnelKeyMap = singleton.getInterfaceMap();
            if (existingvlanTunnelKeyMap != null) {
                existingvlanTunnelKeyMap.putAll(vlanTunnelKeyMap);
                singleton.setInterfaceMap(existingvlanTunnelKeyMap);
            } else {
                singleton.setInterfaceMap(vlanTunnelKeyMap);
            }

        }

    }

    /**
     * Same parsing as setBDEntriesForSendingToSwitch, but the entries are built with the flag
     * false, and the resulting list replaces the singleton's delete list rather than merging into
     * it.
     */
    public static void deleteBDEntriesForSendingToSwitch(List<TblLogicalSwitch> deleteLogicalSwitchList) {
        logger.trace(" DELETE BD entries Sending data to Switch On update params ");

        SingletonService singleton = SingletonService.getInstance();
        List<NxapiTLObject> nxapiTLObjectList = new ArrayList<NxapiTLObject>();
        if (deleteLogicalSwitchList != null && deleteLogicalSwitchList.size() > 0) {
            Map<String, NxapiTLObject> vlanTunnelKeyMap = new HashMap<>();

            for (TblLogicalSwitch tblLogicalSwitch : deleteLogicalSwitchList) {
                if (tblLogicalSwitch != null) {

                    int vlan = -1;
                    try {
                        vlan = Integer.parseInt(tblLogicalSwitch.getVlan());
                    } catch (Exception e) {
                        vlan = -1;
                    }
                    if (vlan >= 0) {
                        PhysicalPortService.setBDEntry(tblLogicalSwitch, vlanTunnelKeyMap, vlan, null, false);

                    }
                }
            }
            // When the input is non-empty, the list is set even if no vlan parsed, which leaves
            // the singleton with an empty delete list.
            nxapiTLObjectList.addAll(vlanTunnelKeyMap.values());
            singleton.setDeleteVlanVnidList(nxapiTLObjectList);

        }

    }

    public static Map<String, TblLogicalSwitch> getLogicalSwitchMap() {

        Map<String, TblLogicalSwitch> logicalSwitchMap = new HashMap<String, TblLogicalSwitch>();

        List<TblLogicalSwitch> tblLogicalSwitchList = getAllLogicalSwitch();

        if (tblLogicalSwitchList != null && tblLogicalSwitchList.size() > 0) {

            for (TblLogicalSwitch obj : tblLogicalSwitchList) {

                if (obj != null) {
                    // Keyed by logical switch UUID; null entries are skipped.
                    logicalSwitchMap.put(obj.getLogicalSwitchUuid(), obj);
                }

            }
        }
        return logicalSwitchMap;
    }

    /**
     * Keyed by uuid-name; switches without one are left out, and a null entry in the list throws.
     */
    public static Map<String, TblLogicalSwitch> convertListToMapBasedOnNamedUUID(List<TblLogicalSwitch> list) {
        Map<String, TblLogicalSwitch> res = new HashMap<String, TblLogicalSwitch>();
        if (list == null)
            return res;
        for (TblLogicalSwitch t : list) {
            if (t.getUuidName() != null) {
                res.put(t.getUuidName(), t);
            }
        }
        return res;
    }

    /**
     * Despite the method name, entries are keyed by logical switch UUID rather than uuid-name; a
     * null entry throws.
     */
    public static Map<String, TblLogicalSwitch> convertSetToMapBasedOnNamedUUID(Set<TblLogicalSwitch> set) {
        Map<String, TblLogicalSwitch> res = new HashMap<String, TblLogicalSwitch>();
        if (set == null)
            return res;
        for (TblLogicalSwitch t : set) {
            if (t.getLogicalSwitchUuid() != null) {
                res.put(t.getLogicalSwitchUuid(), t);
            }
        }
        return res;
    }

    /**
     * Adds one delete-anycast-gateway-MAC object to the delete VRF/SVI cache, registering a new
     * map first when there is none.
     */
    public static void addNxapiObjectToDeleteGlobalAnycastGwMac() {

        SingletonService singletonService = SingletonService.getInstance();
        Map<String, NxapiTLObject> southBoundObjectCache = singletonService.getNxapiDeleteVrfAndSviList();
        if (southBoundObjectCache == null) {
            southBoundObjectCache = new HashMap<>();
            singletonService.setNxapiDeleteVrfAndSviList(southBoundObjectCache);
        }

        NxapiTLObject southBoundObj = new NxapiTLObject();
        southBoundObj.setDeleteAnycastGwMac(true);
        // A fixed key, so repeated calls replace the same entry and queue at most one such object.
        String deleteAnyCastGwMacObjectKey = "uniquestringtouseaskeytodeleteanycastgwmac";
        southBoundObjectCache.put(deleteAnyCastGwMacObjectKey, southBoundObj);
        logger.trace("Updating nxapi object to remove global anycast gw mac");
    }

}
