/*
 * Keeps tunnel rows of a hardware VTEP database in step with incoming updates and turns their BFD
 * settings into device requests. Reads and writes go through one static TunnelDao that every
 * instance shares. getUpdatedList applies row and mutation arrays of column names and values
 * through updateTunnelRow and updateTunnelColumn, which fill both the TblTunnel and one
 * NxapiTLObject per tunnel. Each NxapiTLObject is then queued on the SingletonService set list or
 * delete list; the same singleton also holds the BFD state cache, the cached locators and the
 * monitor responses built here. A new remote BFD MAC comes from getUniqueRemoteConfigMacFromDB,
 * whose result getUniqueFinalMac then increments.
 */
package com.nexus.andromeda.serviceAbstractLayer;

import com.nexus.andromeda.entity.dao.ColumnValueOperator;
import com.nexus.andromeda.exceptions.DataAccessException;
import com.nexus.andromeda.hardware_vtep.dao.TunnelDao;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalLocator;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalLocatorSet;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalPort;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalSwitch;
import com.nexus.andromeda.hardware_vtep.model.TblTunnel;
import com.nexus.andromeda.hardware_vtep.model.TblUcastMacsLocal;
import com.nexus.andromeda.hardware_vtep.util.HibernateUtil;
import com.nexus.andromeda.jsonrpc.model.NxapiTLObject;
import com.nexus.andromeda.jsonrpc.model.Row;
import com.nexus.andromeda.jsonrpc.service.JsonRpcConstants;
import com.nexus.andromeda.jsonrpc.service.NXAPITLJsonService;
import com.nexus.andromeda.jsonrpc.service.SingletonService;
import com.nexus.andromeda.serviceAbstractLayer.utils.AndromedaServicesUtil;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.springframework.util.StringUtils;

/**
 * Apart from updatedColumn, instances keep no state of their own: the DAO, the default values and
 * the BFD request queues live in static fields or in the SingletonService, so every instance sees
 * and changes the same data.
 */
public class TunnelService {

    static Logger logger = Logger.getLogger(TunnelService.class);

    /**
     * Property name handed to the DAO's find, so getTunnelByUUID matches a tunnel on its own UUID.
     */
    private static final String TUNNEL_UUID_COLUMN_NAME = "tunnelUuid";

    /**
     * Same property name that getTunnelList uses as the map key for a bfd_config_remote bfd_dst_ip
     * filter.
     */
    public static final String REMOTE_BFD_DEST_IP_COLUMN_NAME = "bfdConfigRemoteBfdDstIp";

    /**
     * Fallback MAC that getUniqueRemoteConfigMacFromDB returns when no source holds a remote BFD
     * MAC. getUniqueFinalMac then takes its last six hex digits 000000, adds one and rebuilds the
     * address, so the first MAC handed out is 00:23:20:00:00:01.
     */
    static String remoteTunnelDstMac = "00:23:20:00:00:00";
    /**
     * Instance field holding the first three octets of every MAC that getUniqueFinalMac builds.
     * The input MAC's own first three octets are always dropped and replaced by this prefix.
     */
    String remoteTunnelDstMacBase = "00:23:20:";
    static String remoteTunnelDstIp = "169.254.1.1";

    static String bfdStatusDiagnostic = "No Diagnostic";
    /**
     * Written to bfd_status enable by createTunnel(TblPhysicalLocator), so every tunnel built from
     * a remote locator starts with the string false there.
     */
    static String bfdStatusEnable = "false";
    static String bfdStatusForwarding = "true";
    static String bfdStatusRemoteDiagnostic = "No Diagnostic";
    static String bfdStatusRemoteState = "up";
    static String bfdStatusState = "up";

    static String bfdParamsForwardingIfRx = "true";
    static String bfdParamsEnable = "false";
    /**
     * Each of the two monitor-notification methods appends "tunnels" here before passing the list
     * as the column filter for the "old" physical switch map. Nothing in this class clears it, so
     * a reused instance passes the same name several times.
     */
    List<String> updatedColumn = new ArrayList<>();
    /**
     * Static, so it is shared by every instance and by the static getAllTunnels. The constructor
     * that takes a TunnelDao replaces it for all of them, not only for the new instance.
     */
    static TunnelDao dao = new TunnelDao();

    /**
     * Leaves the static dao as it is, whether that is the default TunnelDao or one installed
     * earlier by the other constructor.
     */
    public TunnelService() {

    }

    public TunnelService(TunnelDao dao) {
        // Assigning the static field means any TunnelService created earlier also switches to this
        // DAO.
        TunnelService.dao = dao;
    }

    public TblTunnel getTunnelByUUID(String uuid) {
        // The DAO result is cast, so whatever find returns for a tunnelUuid match must be a
        // TblTunnel or null.
        TblTunnel tblTunnel = (TblTunnel) getDao().find(TUNNEL_UUID_COLUMN_NAME, uuid);
        return tblTunnel;
    }

    public TblTunnel findByColumn(String name, String value) {
        // Returns the first row of the DAO's result, in the DAO's order, and null when the list is
        // null or empty.
        TblTunnel tunnel = null;
        List<TblTunnel> list = getDao().findByColumn(name, value);
        if (list != null && list.size() > 0) {
            tunnel = list.get(0);
        }
        return tunnel;
    }

    public static List<TblTunnel> getAllTunnels() {
        // Reads the static field directly instead of calling getDao(), which is what lets this
        // method be static.
        List<TblTunnel> list = dao.findAllByTable();
        return list;
    }

    /**
     * Writes the same bfd_status state onto every tunnel in place and returns the list it was
     * given. A null or empty list comes back unchanged. An exception is logged and not rethrown,
     * so the tunnels before the failing one keep the new state.
     */
    public List<TblTunnel> getUpdatedList(List<TblTunnel> tunnelList, String bfdStatusState) {
        try {
            if (tunnelList != null && tunnelList.size() > 0) {
                for (TblTunnel tunnel : tunnelList) {
                    tunnel.setBfdStatusState(bfdStatusState);
                }
            }
        } catch (Exception e) {
            logger.error(" Error happened while updating tunnels for bfd_state", e);
        }
        return tunnelList;
    }

    /**
     * Copies the switch's local BFD address into each non-null tunnel, taking the MAC from the key
     * LOCAL_BFD_MAC (lowercased) and the IP from LOCAL_BFD_IP. A map without LOCAL_BFD_MAC makes
     * toLowerCase throw; that is logged and rethrown as DataAccessException, and the tunnels
     * updated before it stay changed.
     */
    public List<TblTunnel> getUpdatedListWithConfigLocalAndBfdStatus(List<TblTunnel> tunnelList
            , Map<String, String> bfdLocalMap) throws DataAccessException {
        try {
            if (tunnelList != null && tunnelList.size() > 0) {
                for (TblTunnel tunnel : tunnelList) {
                    if (tunnel != null && bfdLocalMap != null) {
                        tunnel.setBfdConfigLocalBfdDstMac(bfdLocalMap.get("LOCAL_BFD_MAC").toLowerCase());
                        tunnel.setBfdConfigLocalBfdDstIp(bfdLocalMap.get("LOCAL_BFD_IP"));
                    }
                }
            }
        } catch (Exception e) {
            logger.error(" Error happened while updating tunnels for bfd_local_config and bfd_status", e);
            throw new DataAccessException();
        }
        return tunnelList;
    }

    /**
     * Applies a row's BFD columns, then the mutation array, to every tunnel in place, and builds
     * one NxapiTLObject per tunnel. Each object is queued either for setting BFD (bfd_params
     * enable is "true" and both remote IP and MAC are known) or for deleting it. The singleton's
     * set and delete lists are only written after the whole loop, but cache removals and the
     * isDelete flag happen inside it. Any exception becomes a DataAccessException.
     */
    public List<TblTunnel> getUpdatedList(List<TblTunnel> tunnelList, Row row
            , String[] mutationArr) throws DataAccessException {

        String[] bfdConfigLocalArr = null;
        String[] bfdConfigRemoteArr = null;
        String[] bfdStatusArr = null;
        String[] bfdParamsArr = null;

        // One scratch array, refilled for each column group that is present; the Row arrays
        // themselves are never changed.
        String[] bfdArray = new String[0];
        NxapiTLObject tlObj = null;
        List<NxapiTLObject> tlObjectBFDList = new ArrayList<NxapiTLObject>();
        List<NxapiTLObject> deletetlObjectBFDList = new ArrayList<NxapiTLObject>();
        List<String> addIpList = new LinkedList<String>();

        SingletonService singletonService = SingletonService.getInstance();
        if (singletonService.getNxapiTlSetBFDList() != null && singletonService.getNxapiTlSetBFDList()
                .size() > 0) {
            // The local list starts as a copy of the pending set requests. existingSetCount
            // records where this call's own entries begin, so that only the new tail is appended
            // to the singleton list later. For example, 2 pending plus 3 new gives a list of 5,
            // and subList(2, 5) adds just the 3.
            tlObjectBFDList.addAll(singletonService.getNxapiTlSetBFDList());
        }
        int existingSetCount = tlObjectBFDList.size();

        try {

            if (tunnelList != null && tunnelList.size() > 0) {
                for (TblTunnel tunnel : tunnelList) {
                    // Reset for every tunnel, so an object filled for one tunnel is never reused
                    // for the next.
                    tlObj = null;

                    // Captured before any update so that the BFD cache entry under the previous
                    // remote IP can still be removed after the row or mutation has changed or
                    // cleared that IP.
                    String oldRemoteDstIp = tunnel.getBfdConfigRemoteBfdDstIp();
                    boolean isRemoteMacAvailable = false;
                    boolean isRemoteIpAvailable = false;
                    boolean isDelete = false;

                    String columnName = null;
                    String columnValue = null;

                    if (row != null) {
                        if (row.getBfdConfigLocal() != null) {
                            // tlObj is reset at the top of the loop, so each tunnel gets its own
                            // object and adds it to the queue.
                            if (tlObj == null) {
                                tlObj = new NxapiTLObject();
                            }
                            // The first element of each Row column array is skipped; the rest
                            // alternates between key and value and is what updateTunnelRow walks.
                            bfdConfigLocalArr = row.getBfdConfigLocal();
                            bfdArray = Arrays.copyOfRange(bfdConfigLocalArr, 1
                                    , bfdConfigLocalArr.length);
                            updateTunnelRow(tunnel, bfdArray, tlObj
                                    , "bfd_config_local");
                        }

                        if (row.getBfdConfigRemote() != null) {
                            if (tlObj == null) {
                                tlObj = new NxapiTLObject();
                            }
                            bfdConfigRemoteArr = row.getBfdConfigRemote();
                            bfdArray = Arrays.copyOfRange(bfdConfigRemoteArr, 1
                                    , bfdConfigRemoteArr.length);
                            updateTunnelRow(tunnel, bfdArray, tlObj
                                    , "bfd_config_remote");

                            // the array holds column name / value pairs
                            for (int j = 0; j < bfdArray.length; j += 2) {
                                // If no bfd_dst_mac key is found, columnValue stays null and the
                                // zero-MAC handling below is skipped. The break keeps the first
                                // bfd_dst_mac if the array holds several.
                                columnName = bfdArray[j];
                                if (columnName.equalsIgnoreCase("bfd_dst_mac")) {
                                    columnValue = bfdArray[j + 1];
                                    break;
                                }
                            }

                            // updateTunnelColumn ignores an all-zero bfd_dst_mac, so the zero
                            // value is handled here. A tunnel with no remote MAC yet gets a newly
                            // generated one; a tunnel that has one keeps it and copies it to
                            // tlObj. contains also matches a longer string that includes the zero
                            // MAC.
                            if (columnValue != null && columnValue.contains("00:00:00:00:00:00")) {

                                if (tunnel.getBfdConfigRemoteBfdDstMac() == null) {
                                    logger.debug("Create auto unique MAC for Tunnel BFD_PARAM ");
                                    String uniqueMac = getUniqueRemoteConfigMacFromDB(tunnelList);
                                    uniqueMac = getUniqueFinalMac(uniqueMac);
                                    tlObj.setBfdConfigRemoteBfdDstMac(uniqueMac);
                                    tunnel.setBfdConfigRemoteBfdDstMac(uniqueMac);
                                } else {
                                    tlObj.setBfdConfigRemoteBfdDstMac(tunnel.getBfdConfigRemoteBfdDstMac());
                                    tunnel.setBfdConfigRemoteBfdDstMac(tunnel.getBfdConfigRemoteBfdDstMac());
                                }
                            }
                        } else {
                            // With no bfd_config_remote in the row, tlObj still receives the
                            // tunnel's stored remote IP, MAC and the remote locator's IP, so a
                            // later set or delete request is complete.
                            if (tlObj == null) {
                                tlObj = new NxapiTLObject();
                            }
                            tlObj.setBfdConfigRemoteBfdDstIp(tunnel.getBfdConfigRemoteBfdDstIp());
                            tlObj.setBfdConfigRemoteBfdDstMac(tunnel.getBfdConfigRemoteBfdDstMac());
                            if (tunnel.getRemote() != null) {
                                tlObj.setBfdVtepIp(tunnel.getRemote().getDstIp());
                            }
                        }

                        if (row.getBfdParams() != null) {
                            if (tlObj == null) {
                                tlObj = new NxapiTLObject();
                            }
                            // A bfd_params row replaces the whole map: updateTunnelRow first
                            // clears every bfd_params field, then writes the keys the row holds,
                            // so keys missing from the row end up null.
                            bfdParamsArr = row.getBfdParams();
                            bfdArray = Arrays.copyOfRange(bfdParamsArr, 1
                                    , bfdParamsArr.length);
                            updateTunnelRow(tunnel, bfdArray, tlObj
                                    , "bfd_params");
                        } else {
                            // Without bfd_params in the row, tlObj keeps the tunnel's stored
                            // receive and transmit intervals.
                            tlObj.setBfdMinRx(tunnel.getBfdParamsMinRx());
                            tlObj.setBfdMinTx(tunnel.getBfdMinTx());
                        }

                        if (row.getBfdStatus() != null) {
                            if (tlObj == null) {
                                tlObj = new NxapiTLObject();
                            }
                            // bfd_status values only change the tunnel. For this group
                            // updateTunnelColumn writes nothing into tlObj except the VTEP IP.
                            bfdStatusArr = row.getBfdStatus();
                            bfdArray = Arrays.copyOfRange(bfdStatusArr, 1
                                    , bfdStatusArr.length);
                            updateTunnelRow(tunnel, bfdArray, tlObj
                                    , "bfd_status");
                        }
                    }

                    if (mutationArr != null && mutationArr.length > 0) {
                        logger.debug("Tunnel UUID: " + tunnel.getTunnelUuid() + " " +
                                "Tunnal Mutation Array: " + Arrays.toString(mutationArr));
                        if (tlObj == null) {
                            tlObj = new NxapiTLObject();
                        }
                        // The delete decision covers the whole mutation array, not each group. The
                        // singleton's isDelete flag is shared, so after the loop it holds the
                        // value for the last tunnel that had a mutation.
                        isDelete = isDeleteMutation(mutationArr);

                        if (isDelete) {
                            tlObj.setDeleteBFD(true);
                            singletonService.setIsDelete(true);
                        } else {
                            tlObj.setSetBFD(true);
                            singletonService.setIsDelete(false);
                        }

                        String mutationStr = Arrays.toString(mutationArr);
                        // The two flags come from a text search over the whole array and count
                        // only if bfd_config_remote appears somewhere. For example,
                        // [bfd_config_remote, insert, map, bfd_dst_ip, x] sets only
                        // isRemoteIpAvailable, so a MAC is generated next.
                        if (mutationStr.contains("bfd_config_remote")) {
                            if (mutationStr.contains("bfd_dst_mac")) {
                                isRemoteMacAvailable = true;
                            }
                            if (mutationStr.contains("bfd_dst_ip")) {
                                isRemoteIpAvailable = true;
                            }
                        }

                        if (isRemoteMacAvailable == false) {
                            // Any mutation that does not carry a remote bfd_dst_mac, including a
                            // pure bfd_params change, gives the tunnel a newly generated MAC in
                            // place of the one it had.
                            String uniqueMac = getUniqueRemoteConfigMacFromDB(tunnelList);
                            uniqueMac = getUniqueFinalMac(uniqueMac);
                            tlObj.setBfdConfigRemoteBfdDstMac(uniqueMac);
                            tunnel.setBfdConfigRemoteBfdDstMac(uniqueMac);
                        }
                        if (isRemoteIpAvailable == false) {
                            // Without a remote bfd_dst_ip in the mutation, the remote BFD
                            // destination falls back to the IP of the tunnel's remote locator.
                            tlObj.setBfdConfigRemoteBfdDstIp(tunnel.getRemote().getDstIp());
                            tunnel.setBfdConfigRemoteBfdDstIp(tunnel.getRemote().getDstIp());
                        }

                        if (tunnel.getRemote() != null) {
                            tlObj.setBfdVtepIp(tunnel.getRemote().getDstIp());
                        }

                        // The mutation is read in groups. An insert group is name, "insert", "map"
                        // and then key, value for every pair of the map (vtep-ctl sends all the
                        // keys of one "set" in one map). A delete group has four: name, "delete",
                        // "set", key. j jumps to the last value or the key, and the loop's own j++
                        // then steps past it. Example: [bfd_params, insert, map, enable, true,
                        // min_rx, 300] applies enable=true and min_rx=300 and leaves j at 6.
                        for (int j = 0; j < mutationArr.length; j++) {
                            // Cleared on each step so that a value from an earlier group cannot
                            // leak into the next one.
                            columnName = null;
                            columnValue = null;
                            if (mutationArr.length > j + 1) {
                                if (mutationArr[j + 1].equalsIgnoreCase("insert")) {
                                    if (mutationArr[j + 2].equalsIgnoreCase("map")) {
                                        String outerColumnName = mutationArr[j];
                                        // The inner loop stops when the element after j is insert
                                        // or delete, which means j now sits on the next group's
                                        // name. For example, in [bfd_params, insert, map, enable,
                                        // true, bfd_config_remote, insert, map, bfd_dst_ip, x] it
                                        // applies enable=true, stops at j=5, and the step back
                                        // lets the outer j++ return to index 5.
                                        for (j = j + 3; j + 1 < mutationArr.length && !mutationArr[j + 1].equalsIgnoreCase("insert")
                                                && !mutationArr[j + 1].equalsIgnoreCase("delete"); j = j + 2) {
                                            updateTunnelColumn(tunnel, mutationArr[j], mutationArr[j + 1]
                                                    , tlObj, isDelete, outerColumnName);
                                        }
                                        j = j - 1;
                                    }
                                } else if (mutationArr[j + 1].equalsIgnoreCase("delete")) {
                                    if (mutationArr[j + 2].equalsIgnoreCase("set")) {
                                        String outerColumnName = mutationArr[j];
                                        columnName = mutationArr[j + 3];
                                        // A delete passes a null value. With isDelete set, a
                                        // min_rx delete copies the tunnel's old interval into
                                        // tlObj before clearing it, so the delete request names
                                        // the value being removed.
                                        updateTunnelColumn(tunnel, columnName, null, tlObj,
                                                isDelete, outerColumnName);
                                    }
                                    // For [bfd_params, delete, set, min_rx] this makes j 2; the
                                    // loop's j++ then puts it on the key, which has nothing after
                                    // it, so the loop ends.
                                    j = j + 2;
                                }
                            }
                        }
                    }

                    // tlObj is non-null whenever a row or a non-empty mutation was given. A tunnel
                    // with neither is left out of both queues.
                    if (tlObj != null) {
                        Map<String, String> cache = SingletonService.getInstance()
                                .getTunnelBfdStateCache();

                        logger.debug("Add8: BFD Params Value: " + tunnel.getBfdParamsEnable());

                        // Only the exact string "true" counts as enabled. Null, "false" or any
                        // other value sends the tunnel to the delete branch below.
                        if (tunnel.getBfdParamsEnable() != null && tunnel.getBfdParamsEnable()
                                .equals("true")) {

                            if (tunnel.getBfdConfigRemoteBfdDstIp() != null && tunnel
                                    .getBfdConfigRemoteBfdDstMac() != null) {
                                // The cache maps a remote BFD destination IP to its last known
                                // state. A state of "up" sets forwarding to "true"; any other
                                // state sets it to "false". An IP not in the cache leaves the
                                // status fields as they are.
                                if (cache.containsKey(tunnel.getBfdConfigRemoteBfdDstIp())) {
                                    String state = cache.get(tunnel.getBfdConfigRemoteBfdDstIp());
                                    tunnel.setBfdStatusState(state);
                                    tunnel.setBfdStatusRemoteState(state);
                                    if ("up".equals(state)) {
                                        tunnel.setBfdStatusForwarding("true");
                                    } else {
                                        tunnel.setBfdStatusForwarding("false");
                                    }
                                }

                                logger.debug("Set entry: " + tunnel.getBfdConfigRemoteBfdDstIp() +
                                        " from cache (state:" + cache.get(tunnel
                                        .getBfdConfigRemoteBfdDstIp()) + ") " +
                                        "with BFD Params: " + tunnel.getBfdParamsEnable());
                                // bfd_status enable mirrors bfd_params enable, which is "true" on
                                // this branch.
                                tunnel.setBfdStatusEnable(tunnel.getBfdParamsEnable());
                                tlObjectBFDList.add(tlObj);
                            } else {
                                // Enabled but still missing a remote IP or MAC: the old cache
                                // entry is dropped, the status is cleared and the tunnel is queued
                                // as a BFD delete instead of a set.
                                if (oldRemoteDstIp != null && cache.containsKey(oldRemoteDstIp)) {
                                    cache.remove(oldRemoteDstIp);
                                    tunnel.setBfdStatusState(null);
                                    tunnel.setBfdStatusRemoteState(null);
                                    tunnel.setBfdStatusForwarding(null);
                                }
                                logger.debug("Removed entry param true: " + oldRemoteDstIp +
                                        " from cache");
                                // On both delete paths the status enable is forced to "false",
                                // whatever bfd_params enable holds.
                                tunnel.setBfdStatusEnable("false");
                                tlObj.setDeleteBFD(true);
                                deletetlObjectBFDList.add(tlObj);
                            }

                        } else {
                            if (oldRemoteDstIp != null && cache.containsKey(oldRemoteDstIp)) {
                                cache.remove(oldRemoteDstIp);
                                tunnel.setBfdStatusState(null);
                                tunnel.setBfdStatusRemoteState(null);
                                tunnel.setBfdStatusForwarding(null);
                            }
                            logger.debug("Removed entry param false: " + oldRemoteDstIp +
                                    " from cache");
                            tunnel.setBfdStatusEnable("false");
                            tlObj.setDeleteBFD(true);
                            deletetlObjectBFDList.add(tlObj);
                        }
                    }
                    logger.debug("Tunnel with all data after BFD param data updatrew " + tunnel
                            .toString());
                }

                if (tlObjectBFDList != null && tlObjectBFDList.size() > 0) {
                    List<NxapiTLObject> existingObjectBFDList = singletonService
                            .getNxapiTlSetBFDList();
                    if (existingObjectBFDList != null && existingObjectBFDList.size() > 0) {
                        // Only the entries added in this call are appended, because the first
                        // existingSetCount entries of the local list are already in the singleton
                        // list. If the singleton list is null or empty, the whole local list
                        // becomes the new singleton list.
                        existingObjectBFDList.addAll(tlObjectBFDList.subList(existingSetCount,
                                tlObjectBFDList.size()));
                        singletonService.setNxapiTlSetBFDList(existingObjectBFDList);
                    } else {
                        singletonService.setNxapiTlSetBFDList(tlObjectBFDList);
                    }
                    logger.debug("setNxapiTlSetBFDList size and contents:" +
                            singletonService.getNxapiTlSetBFDList().size()
                            + " " + singletonService.getNxapiTlSetBFDList().toString());
                }
                logger.debug("getNxapiTlBFDList:" + singletonService.getNxapiTlSetBFDList());

                if (deletetlObjectBFDList != null && deletetlObjectBFDList.size() > 0) {
                    List<NxapiTLObject> existingDeleteObjectBFDList = singletonService
                            .getNxapiTlDeleteBFDList();
                    if (existingDeleteObjectBFDList != null && existingDeleteObjectBFDList.size() > 0) {
                        // The local delete list starts empty in this method, so it is appended in
                        // full, with no offset.
                        existingDeleteObjectBFDList.addAll(deletetlObjectBFDList);
                        singletonService.setNxapiTlDeleteBFDList(existingDeleteObjectBFDList);
                    } else {
                        singletonService.setNxapiTlDeleteBFDList(deletetlObjectBFDList);
                    }
                    logger.debug("deleteNxapiTlSetBFDList size and contents:" +
                            singletonService.getNxapiTlDeleteBFDList().size()
                            + " " + singletonService.getNxapiTlDeleteBFDList().toString());
                }
                logger.debug("getNxapiTlDeleteBFDList:" + singletonService.getNxapiTlDeleteBFDList());
            }

        } catch (Exception e) {
            logger.error(" Error happened in Tunnel UpdatedList method ", e);
            throw new DataAccessException();
        }
        return tunnelList;
    }

    public List<TblTunnel> getAllTunnelsOrderByDesc(String columnName) {
        // Both the ordering and the column lookup are left to the DAO; the result is cast without
        // a check.
        List<TblTunnel> list = (List<TblTunnel>) getDao().findOrderByDesc(columnName);
        return list;
    }

    public List<TblTunnel> getAllTunnelsOrderByAsc(String columnName) {
        List<TblTunnel> list = (List<TblTunnel>) getDao().findOrderByAsc(columnName);
        return list;
    }

    /**
     * Walks bfdArray as name/value pairs: the j++ in the body plus the loop's j++ advance two per
     * pass, so [min_rx, 300, min_tx, 300] makes two calls. An odd length reads past the end on the
     * last name. An empty array clears every field of the group by passing a null name; so does
     * any bfd_params array first, as an update replaces the whole bfd_params map.
     */
    private void updateTunnelRow(TblTunnel tunnel, String[] bfdArray, NxapiTLObject tlObj
            , String outerColumnName) {
        // For bfd_params, a null key makes updateTunnelColumn set every field of the group to the
        // null value before the pairs are applied.
        if (bfdArray.length == 0 || outerColumnName.equalsIgnoreCase("bfd_params")) {
            updateTunnelColumn(tunnel, null, null, tlObj, false, outerColumnName);
        }
        for (int j = 0; j < bfdArray.length; j++) {
            String columnName = bfdArray[j++];
            String columnValue = bfdArray[j];
            updateTunnelColumn(tunnel, columnName, columnValue, tlObj, false, outerColumnName);
        }
    }

    /**
     * Writes one key of one map column onto the tunnel and mirrors the values the NX-API request
     * needs into tlObj. A null columnName clears the whole group to columnValue, and tlObj first
     * receives the tunnel's previous values, so a clear still carries the settings being removed.
     * Unknown group names or keys change nothing except the VTEP IP at the end. Matching ignores
     * case.
     */
    private void updateTunnelColumn(TblTunnel tunnel, String columnName, String columnValue
            , NxapiTLObject tlObj, boolean isDelete, String outerColumnName) {
        if (outerColumnName.equalsIgnoreCase("bfd_params")) {
            if (columnName == null) {
                tunnel.setBfdParamsEnable(columnValue);
                tunnel.setBfdParamsForwardingIfRx(columnValue);
                // tlObj is given the old min_rx before the field is cleared; a min_rx pair applied
                // after the clear overwrites it with the new value.
                tlObj.setBfdMinRx(tunnel.getBfdParamsMinRx());
                tunnel.setBfdParamsMinRx(columnValue);
                tunnel.setBfdParamsMinTx(columnValue);
                tunnel.setBfdParamsCpathDown(columnValue);
                tunnel.setBfdParamsCpathDown(columnValue);
            } else {
                if (columnName.equalsIgnoreCase("enable")) {
                    tunnel.setBfdParamsEnable(columnValue);
                }
                if (columnName.equalsIgnoreCase("forwarding_if_rx")) {
                    tunnel.setBfdParamsForwardingIfRx(columnValue);
                }
                if (columnName.equalsIgnoreCase("min_rx")) {
                    // On a delete, tlObj keeps the interval being removed; on an insert, tlObj and
                    // the tunnel both take the new value.
                    if (isDelete) {
                        tlObj.setBfdMinRx(tunnel.getBfdParamsMinRx());
                        tunnel.setBfdParamsMinRx(columnValue);
                    } else {
                        tunnel.setBfdParamsMinRx(columnValue);
                        tlObj.setBfdMinRx(columnValue);
                    }
                }
                if (columnName.equalsIgnoreCase("min_tx")) {

                    tunnel.setBfdParamsMinTx(columnValue);
                }
                if (columnName.equalsIgnoreCase("cpath_down")) {
                    tunnel.setBfdParamsCpathDown(columnValue);
                }
                if (columnName.equalsIgnoreCase("cpath_down")) {
                    tunnel.setBfdParamsCpathDown(columnValue);
                }
            }

        }
        if (outerColumnName.equalsIgnoreCase("bfd_status")) {
            if (columnName == null) {
                // bfd_status changes only the tunnel; none of these values reach tlObj.
                tunnel.setBfdStatusEnable(columnValue);
                tunnel.setBfdStatusState(columnValue);
                tunnel.setBfdStatusRemoteState(columnValue);
                tunnel.setBfdStatusForwarding(columnValue);
                tunnel.setBfdStatusDiagnostic(columnValue);
                tunnel.setBfdStatusRemoteDiagnostic(columnValue);
            } else {
                if (columnName.equalsIgnoreCase("enabled")) {
                    tunnel.setBfdStatusEnable(columnValue);
                }
                if (columnName.equalsIgnoreCase("state")) {
                    tunnel.setBfdStatusState(columnValue);
                }
                if (columnName.equalsIgnoreCase("remote_state")) {
                    tunnel.setBfdStatusRemoteState(columnValue);
                }
                if (columnName.equalsIgnoreCase("forwarding")) {
                    tunnel.setBfdStatusForwarding(columnValue);
                }
                if (columnName.equalsIgnoreCase("diagnostic")) {
                    tunnel.setBfdStatusDiagnostic(columnValue);
                }
                if (columnName.equalsIgnoreCase("remote_diagnostic")) {
                    tunnel.setBfdStatusRemoteDiagnostic(columnValue);
                }
            }
        }
        if (outerColumnName.equalsIgnoreCase("bfd_config_remote")) {
            if (columnName == null) {
                // Clearing the remote config stores the old IP and MAC in tlObj before nulling
                // them on the tunnel.
                tlObj.setBfdConfigRemoteBfdDstIp(tunnel.getBfdConfigRemoteBfdDstIp());
                tunnel.setBfdConfigRemoteBfdDstIp(columnValue);
                tlObj.setBfdConfigRemoteBfdDstMac(tunnel.getBfdConfigRemoteBfdDstMac());
                tunnel.setBfdConfigRemoteBfdDstMac(columnValue);
            } else {
                if (columnName.equalsIgnoreCase("bfd_dst_ip")) {
                    tlObj.setBfdConfigRemoteBfdDstIp(columnValue);
                    tunnel.setBfdConfigRemoteBfdDstIp(columnValue);
                }
                if (columnName.equalsIgnoreCase("bfd_dst_mac")) {
                    // A null or all-zero MAC is skipped, so the tunnel keeps its stored MAC.
                    // getUpdatedList handles the zero case itself, by generating a MAC or reusing
                    // the stored one.
                    if (columnValue != null && !columnValue.contains("00:00:00:00:00:00")) {
                        tlObj.setBfdConfigRemoteBfdDstMac(columnValue);
                        tunnel.setBfdConfigRemoteBfdDstMac(columnValue);
                    }
                }
            }
        }
        // Runs after every key, so tlObj always carries the current remote locator's IP when the
        // tunnel has one.
        if (tunnel.getRemote() != null) {
            tlObj.setBfdVtepIp(tunnel.getRemote().getDstIp());
        }
    }

    /**
     * Loads the whole table and keeps the tunnels whose switch UUID matches, ignoring case. It
     * returns null rather than an empty list when nothing matches or the table is empty.
     */
    public List<TblTunnel> getAllTunnelsByPhysicalSwitch(TblPhysicalSwitch physicalSwitch) {
        List<TblTunnel> list = getAllTunnels();
        List<TblTunnel> reList = null;
        if (list != null && list.size() > 0) {
            for (TblTunnel obj : list) {
                if (obj != null && obj.getTblPhysicalSwitch() != null && obj.getTblPhysicalSwitch()
                        .getPhysicalSwitchUuid().equalsIgnoreCase(physicalSwitch.getPhysicalSwitchUuid())) {
                    if (reList == null)
                        reList = new ArrayList<TblTunnel>();
                    reList.add(obj);
                }
            }
        }
        return reList;
    }

    /**
     * Full-table scan that returns the first tunnel whose remote locator UUID matches, ignoring
     * case, or null when none does.
     */
    public TblTunnel getTunnelByRemoteLocator(TblPhysicalLocator remoteLocator) {
        List<TblTunnel> list = getAllTunnels();
        if (list != null && list.size() > 0) {
            for (TblTunnel obj : list) {
                if (obj != null && obj.getRemote() != null && obj.getRemote().getPhysicalLocatorUuid()
                        .equalsIgnoreCase(remoteLocator.getPhysicalLocatorUuid())) {
                    return obj;
                }
            }
        }
        return null;
    }

    public List<TblTunnel> getAllTunnels(String columnName, String columnVal) {
        // Unlike findByColumn, this returns every match, and may return whatever the DAO gives for
        // no match.
        List<TblTunnel> list = (List<TblTunnel>) getDao().findByColumn(columnName, columnVal);
        return list;
    }

    /**
     * intfName is not read. The tunnel only gets a fresh random UUID and is not saved.
     */
    public TblTunnel createTunnel(String intfName) {
        TblTunnel tunnel = new TblTunnel();
        tunnel.setTunnelUuid(UUID.randomUUID().toString());
        return tunnel;
    }

    public void insert(TblTunnel tblTunnel) throws DataAccessException {
        getDao().create(tblTunnel);
    }

    public void insert(Session session, TblTunnel tblTunnel) throws DataAccessException {
        getDao().create(session, tblTunnel);
    }

    /**
     * Each non-null tunnel is created in HibernateUtil.currentSession(), so the rows belong to
     * whatever transaction that session has open. The same list is returned.
     */
    public List<TblTunnel> insertTunnelList(List<TblTunnel> tunnelList) throws DataAccessException {
        if (tunnelList != null) {
            for (TblTunnel tblTunnel : tunnelList) {
                logger.debug("Adding Tunnel: " + tblTunnel.getTunnelUuid() + " " + tblTunnel
                        .getBfdParamsEnable());
                if (tblTunnel != null) {
                    insert(HibernateUtil.currentSession(), tblTunnel);
                }
            }
        }
        return tunnelList;
    }

    public void delete(TblTunnel tblTunnel) throws DataAccessException {
        logger.debug("Deleting Tunnel no Session: " + tblTunnel.getTunnelUuid());
        getDao().delete(tblTunnel);
    }

    /**
     * Uses the caller's session, so the delete takes effect when that session's transaction is
     * committed.
     */
    public void delete(Session session, TblTunnel tblTunnel) throws DataAccessException {
        logger.debug("Deleting Tunnel Session: " + tblTunnel.getTunnelUuid());
        getDao().delete(session, tblTunnel);
    }

    /**
     * Queues a BFD delete request for every tunnel, deletes each tunnel in the current session,
     * and removes it from the caller's existingTunnelList. Then it decides whether the local
     * locator should be added to deletePhysicalLocatorLocalList. Any exception is logged and not
     * rethrown, and the same tunnelList is always returned.
     */
    public List<TblTunnel> deleteTunnels(List<TblTunnel> tunnelList, List<TblPhysicalLocator>
            deletePhysicalLocatorLocalList, boolean deleteLocalLocator
            , List<TblTunnel> existingTunnelList)
            throws DataAccessException {
        try {
            if (existingTunnelList != null) {
                logger.debug(" existingTunnelList size " + existingTunnelList.size());
            }

            SingletonService singletonService = SingletonService.getInstance();
            // Set before the delete requests are queued, so the shared flag marks this batch as a
            // delete.
            singletonService.setIsDelete(true);

            // The requests are built from each tunnel's current fields before the rows are
            // deleted, while those values are still available.
            getMutateDeleteBFDDataList(tunnelList);

            for (TblTunnel tblTunnel : tunnelList) {
                // contains and remove rely on TblTunnel's equals, and the remove changes the
                // caller's list.
                if (existingTunnelList != null && existingTunnelList.contains(tblTunnel)) {
                    existingTunnelList.remove(tblTunnel);
                }
                delete(HibernateUtil.currentSession(), tblTunnel);
            }

            if (existingTunnelList != null) {
                logger.debug(" Left out tunnels " + existingTunnelList.size());
            }

            // If there is no tunnel pointing to local Locator, delete local locator
            // when no other entity having local locator
            if (existingTunnelList != null && existingTunnelList.size() > 0) {
                // Any tunnel left after the removals keeps the local locator alive, whatever
                // deleteLocalLocator says.
                logger.trace(" can not delete Local Locator, Since Tunnel still points to it ");
            } else if (deleteLocalLocator) {
                Map<String, TblPhysicalLocator> cachedLocator = singletonService
                        .getCachedTunnelIpPhLocator();
                if (cachedLocator != null && cachedLocator.size() > 0) {
                    TblPhysicalLocator locator = null;
                    Iterator iterator = cachedLocator.entrySet().iterator();
                    if (iterator.hasNext()) {
                        Map.Entry<String, TblPhysicalLocator> locatorEntry =
                                (Map.Entry) iterator.next();
                        locator = (TblPhysicalLocator) locatorEntry.getValue();
                    }

                    // keep the local locator while local MACs and physical locator sets exist
                    List<TblUcastMacsLocal> uCastMacLocalSet = UcastMacsLocalService
                            .getAllUcastMacLocal();
                    List<TblPhysicalLocatorSet> physicalLocatorSetSet = PhysicalLocatorSetService
                            .getAllPhysicalLocatorSets();
                    // The locator is kept only when local MACs and locator sets both exist. If
                    // either list is null or empty, it is queued for deletion, provided the caller
                    // passed a list to collect it.
                    if (uCastMacLocalSet != null && uCastMacLocalSet.size() > 0 &&
                            physicalLocatorSetSet != null
                            && physicalLocatorSetSet.size() > 0) {
                        logger.debug(" DO NOT DELETE LOCAL LOCATOR, since it pointing to " +
                                "Local MAC ");

                    } else if (deletePhysicalLocatorLocalList != null) {
                        logger.debug(" FINALLY DELETE LOCAL LOCATOR " + locator
                                .getDstIp());
                        deletePhysicalLocatorLocalList.add(locator);
                    }
                }
            }
        } catch (Exception e) {
            logger.error(" Error on sending Delete Tunnel notification ", e);
        }
        return tunnelList;
    }

    /**
     * Builds one delete request per tunnel from the tunnel's stored intervals, remote IP and MAC,
     * and the remote locator's IP, then appends them to the singleton's delete list. A null or
     * empty tunnel list queues nothing.
     */
    public void getMutateDeleteBFDDataList(List<TblTunnel> tunnelList) {
        NxapiTLObject tlObj = null;
        List<NxapiTLObject> tlObjectBFDList = new ArrayList<NxapiTLObject>();
        SingletonService singletonService = SingletonService.getInstance();

        if (tunnelList != null && tunnelList.size() > 0) {
            for (TblTunnel tblTunnel : tunnelList) {
                tlObj = new NxapiTLObject();
                tlObj.setDeleteBFD(true);
                tlObj.setBfdMinRx(tblTunnel.getBfdParamsMinRx());
                tlObj.setBfdMinTx(tblTunnel.getBfdParamsMinTx());
                tlObj.setBfdConfigRemoteBfdDstIp(tblTunnel.getBfdConfigRemoteBfdDstIp());
                tlObj.setBfdConfigRemoteBfdDstMac(tblTunnel.getBfdConfigRemoteBfdDstMac());
                if (tblTunnel.getRemote() != null) {
                    tlObj.setBfdVtepIp(tblTunnel.getRemote().getDstIp());
                }
                logger.debug("getMutateDeleteBFDDataList: Added tunnel: " + tlObj
                        .getBfdConfigRemoteBfdDstIp());
                tlObjectBFDList.add(tlObj);
            }

            if (tlObjectBFDList != null && tlObjectBFDList.size() > 0) {
                List<NxapiTLObject> existingObjectBFDList = singletonService
                        .getNxapiTlDeleteBFDList();
                // A null or empty singleton list is replaced by the new list instead of being
                // appended to.
                if (existingObjectBFDList != null && existingObjectBFDList.size() > 0) {
                    existingObjectBFDList.addAll(tlObjectBFDList);
                    singletonService.setNxapiTlDeleteBFDList(existingObjectBFDList);
                } else {
                    singletonService.setNxapiTlDeleteBFDList(tlObjectBFDList);
                }
            }

        }
        logger.debug("getNxapiTlDeleteBFDList:" + singletonService.getNxapiTlDeleteBFDList());

    }

    /**
     * Points every tunnel at the same local locator in place; nothing is saved here.
     */
    public List<TblTunnel> updateTunnelsLocal(List<TblTunnel> tunnelList, TblPhysicalLocator locator)
            throws DataAccessException {
        if (tunnelList != null && tunnelList.size() > 0) {
            for (TblTunnel tblTunnel : tunnelList) {
                tblTunnel.setLocal(locator);
            }
        }
        return tunnelList;
    }

    /**
     * Picks one of three lookups. With no whereColumn it returns all tunnels; a whereColumn
     * containing "_uuid" looks up columnValue as the tunnel UUID; otherwise whereClause is parsed.
     * Locator filters run in memory and BFD map filters go to findByMultipleColumns. It returns
     * null when nothing is found and also after a logged exception.
     */
    public List<TblTunnel> getTunnelList(String whereColumn, String operator, String value
            , String columnValue, String[] whereClause) {
        List<TblTunnel> list = null;
        List<TblTunnel> reList = null;
        try {
            if (!StringUtils.hasText(whereColumn)) { // no condition
                list = getDao().findAllByTable();
            } else if (whereColumn.contains("_uuid")) {
                TblTunnel obj = getTunnelByUUID(columnValue);
                if (obj != null) {
                    list = new ArrayList<TblTunnel>();
                    list.add(obj);
                }
            } else {

                Map<String, ColumnValueOperator> columnNameValueMap
                        = new HashMap<String, ColumnValueOperator>();
                int i = 0;
                ColumnValueOperator columnValueOperator = null;
                int j = 0;
                boolean locatorFiltered = false;
                // i is the index of column inside whereClause. The map parsers use it to read the
                // operator at i+1 and the word "map" at i+2.
                for (String column : whereClause) {
                    if (StringUtils.hasText(column)) {
                        if (column.equalsIgnoreCase("remote")) {
                            // The first locator filter starts from the whole table. Later ones
                            // narrow the previous result, and an earlier filter that matched
                            // nothing leaves an empty list.
                            list = locatorFiltered ? (list != null ? list : new ArrayList<TblTunnel>())
                                    : getDao().findAllByTable();
                            reList = null;
                            j = 0;
                            // Every "uuid" token in the clause is checked, and a tunnel is kept
                            // when its remote locator UUID equals the token after any of them. So
                            // one remote filter with two UUIDs keeps the tunnels of both.
                            for (String str : whereClause) {
                                if (str.equalsIgnoreCase("uuid")) {
                                    String remoteUUId = whereClause[j + 1];
                                    for (TblTunnel tunnel : list) {
                                        if (tunnel.getRemote() != null && tunnel.getRemote()
                                                .getPhysicalLocatorUuid()
                                                .equalsIgnoreCase(remoteUUId)) {
                                            if (reList == null) {
                                                reList = new ArrayList<TblTunnel>();
                                            }
                                            reList.add(tunnel);
                                        }
                                    }
                                }
                                j++;
                            }
                            list = reList;
                            locatorFiltered = true;
                        }
                        // This is a plain if, not an else-if after remote, and the bfd_status,
                        // bfd_config_local and bfd_config_remote branches hang off it.
                        if (column.equalsIgnoreCase("local")) {
                            list = locatorFiltered ? (list != null ? list : new ArrayList<TblTunnel>())
                                    : getDao().findAllByTable();
                            reList = null;
                            j = 0;
                            for (String str : whereClause) {
                                if (str.equalsIgnoreCase("uuid")) {
                                    String localUUId = whereClause[j + 1];
                                    for (TblTunnel tunnel : list) {
                                        boolean isLocalFound = false;
                                        if (tunnel.getLocal() != null && tunnel.getLocal()
                                                .getPhysicalLocatorUuid()
                                                .equalsIgnoreCase(localUUId)) {
                                            // The first tunnel matching a local UUID starts the
                                            // result. Any later match is added only if no kept
                                            // tunnel already has that UUID, and the first match
                                            // always has it. So three tunnels sharing local
                                            // locator L give a one-tunnel result.
                                            if (reList == null) {
                                                reList = new ArrayList<TblTunnel>();
                                                reList.add(tunnel);
                                                continue;
                                            }
                                            for (TblTunnel tunnelWithLocal : reList) {
                                                if (tunnelWithLocal.getLocal()
                                                        .getPhysicalLocatorUuid()
                                                        .equalsIgnoreCase(localUUId)) {
                                                    isLocalFound = true;
                                                    break;
                                                }
                                            }
                                            if (!isLocalFound) {
                                                reList.add(tunnel);
                                            }
                                        }
                                    }
                                }
                                j++;
                            }
                            list = reList;
                            locatorFiltered = true;
                        } else if (column.equalsIgnoreCase("bfd_status")) {
                            // subArray starts at the column itself and runs to the end of the
                            // clause. Each known key takes the next token as its value, and all
                            // keys share the operator read here. For example, [bfd_status, ==,
                            // map, state, up] puts bfdStatusState == "up". A key seen twice keeps
                            // its last value.
                            String opType = whereClause[i + 1];
                            String columnMap = whereClause[i + 2];
                            if (columnMap.equalsIgnoreCase("map")) {
                                String[] subArray = Arrays.copyOfRange(whereClause, i
                                        , whereClause.length);
                                j = 0;
                                for (String subCol : subArray) {
                                    if (subCol.equalsIgnoreCase("enabled")) {
                                        columnValueOperator = new ColumnValueOperator();
                                        columnValueOperator.setOperator(opType);
                                        columnValueOperator.setColumnValue(subArray[j + 1]);
                                        columnValueOperator.setStringType(true);
                                        columnNameValueMap.put("bfdStatusEnable"
                                                , columnValueOperator);
                                    } else if (subCol.equalsIgnoreCase("state")) {
                                        columnValueOperator = new ColumnValueOperator();
                                        columnValueOperator.setOperator(opType);
                                        columnValueOperator.setStringType(true);
                                        columnValueOperator.setColumnValue(subArray[j + 1]);
                                        columnNameValueMap.put("bfdStatusState"
                                                , columnValueOperator);
                                    } else if (subCol.equalsIgnoreCase("forwarding")) {
                                        columnValueOperator = new ColumnValueOperator();
                                        columnValueOperator.setOperator(opType);
                                        columnValueOperator.setStringType(true);
                                        columnValueOperator.setColumnValue(subArray[j + 1]);
                                        columnNameValueMap.put("bfdStatusForwarding"
                                                , columnValueOperator);
                                    } else if (subCol.equalsIgnoreCase("diagnostic")) {
                                        columnValueOperator = new ColumnValueOperator();
                                        columnValueOperator.setOperator(opType);
                                        columnValueOperator.setStringType(true);
                                        columnValueOperator.setColumnValue(subArray[j + 1]);
                                        columnNameValueMap.put("bfdStatusDiagnostic"
                                                , columnValueOperator);
                                    } else if (subCol.equalsIgnoreCase("remote_state")) {
                                        columnValueOperator = new ColumnValueOperator();
                                        columnValueOperator.setOperator(opType);
                                        columnValueOperator.setStringType(true);
                                        columnValueOperator.setColumnValue(subArray[j + 1]);
                                        columnNameValueMap.put("bfdStatusRemoteState"
                                                , columnValueOperator);
                                    } else if (subCol.equalsIgnoreCase("remote_diagnostic")) {
                                        columnValueOperator = new ColumnValueOperator();
                                        columnValueOperator.setOperator(opType);
                                        columnValueOperator.setStringType(true);
                                        columnValueOperator.setColumnValue(subArray[j + 1]);
                                        columnNameValueMap.put("bfdStatusRemoteDiagnostic",
                                                columnValueOperator);
                                    }
                                    j++;
                                }
                            }
                        } else if (column.equalsIgnoreCase("bfd_config_local")) {
                            String opType = whereClause[i + 1];
                            String columnMap = whereClause[i + 2];
                            if (columnMap.equalsIgnoreCase("map")) {
                                String[] subArray = Arrays.copyOfRange(whereClause, i
                                        , whereClause.length);
                                j = 0;
                                for (String subCol : subArray) {
                                    // The keys map to bfdConfigLocalBfdDstIp and
                                    // bfdConfigLocalBfdDstMac, while the bfd_config_remote branch
                                    // uses the same key names for the remote properties.
                                    if (subCol.equalsIgnoreCase("bfd_dst_ip")) {
                                        columnValueOperator = new ColumnValueOperator();
                                        columnValueOperator.setOperator(opType);
                                        columnValueOperator.setColumnValue(subArray[j + 1]);
                                        columnValueOperator.setStringType(true);
                                        columnNameValueMap.put("bfdConfigLocalBfdDstIp"
                                                , columnValueOperator);
                                    } else if (subCol.equalsIgnoreCase("bfd_dst_mac")) {
                                        columnValueOperator = new ColumnValueOperator();
                                        columnValueOperator.setOperator(opType);
                                        columnValueOperator.setStringType(true);
                                        columnValueOperator.setColumnValue(subArray[j + 1]);
                                        columnNameValueMap.put("bfdConfigLocalBfdDstMac"
                                                , columnValueOperator);
                                    }
                                    j++;
                                }
                            }
                        } else if (column.equalsIgnoreCase("bfd_config_remote")) {
                            String opType = whereClause[i + 1];
                            String columnMap = whereClause[i + 2];
                            if (columnMap.equalsIgnoreCase("map")) {
                                String[] subArray = Arrays.copyOfRange(whereClause, i
                                        , whereClause.length);
                                j = 0;
                                for (String subCol : subArray) {
                                    if (subCol.equalsIgnoreCase("bfd_dst_ip")) {
                                        columnValueOperator = new ColumnValueOperator();
                                        columnValueOperator.setOperator(opType);
                                        columnValueOperator.setColumnValue(subArray[j + 1]);
                                        columnValueOperator.setStringType(true);
                                        columnNameValueMap.put("bfdConfigRemoteBfdDstIp"
                                                , columnValueOperator);
                                    } else if (subCol.equalsIgnoreCase("bfd_dst_mac")) {
                                        columnValueOperator = new ColumnValueOperator();
                                        columnValueOperator.setOperator(opType);
                                        columnValueOperator.setStringType(true);
                                        columnValueOperator.setColumnValue(subArray[j + 1]);
                                        columnNameValueMap.put("bfdConfigRemoteBfdDstMac"
                                                , columnValueOperator);
                                    }
                                    j++;
                                }
                            }
                        }
                    }
                    i++;

                }
                if (columnNameValueMap.size() > 0) {
                    // Runs only when at least one map key was found, and its result replaces any
                    // list built by the locator filters. Otherwise list keeps the locator result
                    // or stays null.
                    list = getDao().findByMultipleColumns(columnNameValueMap);
                }

            }
        } catch (Exception e) {
            logger.error("Err in getTunnelList", e);
        }
        return list;
    }

    public TunnelDao getDao() {
        return dao;
    }

    /**
     * Same as the public createTunnel(String) but without the unused argument: only a random UUID
     * is set.
     */
    private TblTunnel createTunnel() {
        TblTunnel tunnel = new TblTunnel();
        tunnel.setTunnelUuid(UUID.randomUUID().toString());
        return tunnel;
    }

    /**
     * Keyed by remote locator UUID, so when two tunnels share a remote locator, the later one in
     * the DAO's order wins. On an exception, the entries collected so far are returned.
     */
    public Map<String, TblTunnel> getTunnelMapByRemote() {
        Map<String, TblTunnel> tunnelMap = new HashMap<String, TblTunnel>();
        try {
            List<TblTunnel> list = getAllTunnels();
            if (list != null && list.size() > 0) {
                for (TblTunnel tblTunnel : list) {
                    if (tblTunnel != null && tblTunnel.getRemote() != null) {
                        tunnelMap.put(tblTunnel.getRemote().getPhysicalLocatorUuid()
                                , tblTunnel);
                    }
                }
            }
        } catch (Exception e) {
            logger.error("Err in getTunnelMapByRemote", e);
        }
        return tunnelMap;
    }

    /**
     * Builds an unsaved tunnel to the given remote locator on the first switch that
     * PhysicalSwitchService returns, which needs at least one switch. Without a local locator it
     * logs an error and returns null, and the tunnel built so far is discarded.
     */
    public TblTunnel createTunnel(TblPhysicalLocator remoteLocator) {
        TblTunnel tunnel = createTunnel();
        tunnel.setRemote(remoteLocator);
        TblPhysicalSwitch tblPhysicalSwitch = PhysicalSwitchService.getAllPhysicalSwitch().get(0);
        tunnel.setTblPhysicalSwitch(tblPhysicalSwitch);
        TblPhysicalLocator localLocator = PhysicalLocatorService.getLocalLocator();
        if (localLocator != null) {
            tunnel.setLocal(localLocator);
            tunnel.setBfdStatusEnable(bfdStatusEnable);
            return tunnel;
        } else {
            logger.error(" Error : No Local Locator Found!!!");
        }
        return null;
    }

    /**
     * Each locator array is read as ["uuid", value]; any other form is ignored. A failed lookup
     * can leave local or remote null. No physical switch is set here.
     */
    public TblTunnel createTunnel(Row row) {
        TblTunnel tunnel = createTunnel();

        TblPhysicalLocator localLocator = null;
        TblPhysicalLocator remoteLocator = null;

        if (row != null) {
            if (row.getLocalLocator() != null) {
                String[] localLocatorArr = row.getLocalLocator();
                if (localLocatorArr[0].equalsIgnoreCase("uuid")) {
                    localLocator = PhysicalLocatorService.getPhysicalLocatorByUUID(localLocatorArr[1]);
                    tunnel.setLocal(localLocator);
                }
            }
            if (row.getRemoteLocator() != null) {
                String[] remoteLocatorArr = row.getRemoteLocator();
                if (remoteLocatorArr[0].equalsIgnoreCase("uuid")) {
                    remoteLocator = PhysicalLocatorService.getPhysicalLocatorByUUID(remoteLocatorArr[1]);
                    tunnel.setRemote(remoteLocator);
                }
            }
        }
        return tunnel;
    }

    /**
     * Builds the monitor update for newly added tunnels. The physical switch table is compared
     * between the existing tunnels ("old") and existing plus new ones ("new"). The tunnel table
     * gets only new values for the added tunnels. Ports from every switch are collected first,
     * since the switch value map includes them.
     */
    public void createTunnelMonitorNotification(List<TblTunnel> tunnelList
            , List<TblTunnel> existingTunnelList) {

        SingletonService singleton = SingletonService.getInstance();
        updatedColumn.add("tunnels");

        List<TblPhysicalSwitch> physicalSwitchList = PhysicalSwitchService
                .getAllPhysicalSwitch();

        List<TblPhysicalPort> portList = new ArrayList<>();

        for (TblPhysicalSwitch tblPhysicalSwitch : physicalSwitchList) {
            if (tblPhysicalSwitch.getTblPhysicalPortSet() != null) {
                portList.addAll(tblPhysicalSwitch.getTblPhysicalPortSet());
            }
        }

        HashMap<String, String> oldMap = null;
        HashMap<String, String> newMap = null;

        List<TblTunnel> latestTunnelList = new ArrayList<TblTunnel>();

        if (existingTunnelList != null) {
            latestTunnelList.addAll(existingTunnelList);
        }
        if (latestTunnelList != null) {
            // latestTunnelList is always non-null here; existing tunnels come first, followed by
            // the new ones.
            latestTunnelList.addAll(tunnelList);
        }

        Map<String, Map<String, List<String>>> monitorResponseMap
                = new HashMap<String, Map<String, List<String>>>();

        Map<String, List<String>> responseMap = new HashMap<String, List<String>>();

        oldMap = AndromedaServicesUtil.setPhysicalSwitchUuidValueMap(physicalSwitchList
                , "old", singleton.getPhysicalSwitch(), portList
                , existingTunnelList, updatedColumn);

        newMap = AndromedaServicesUtil.setPhysicalSwitchUuidValueMap(physicalSwitchList
                , "new", singleton.getPhysicalSwitch(), portList
                , latestTunnelList, null);

        AndromedaServicesUtil.setMonitorDataMap(oldMap, newMap, monitorResponseMap, responseMap,
                JsonRpcConstants.DB_VT_TABLE_PHYSICAL_SWITCH, singleton.getPhysicalSwitch());

        oldMap = null;
        newMap = null;

        // oldMap was reset to null, so for the tunnel table only the new tunnels' values are
        // passed.
        newMap = AndromedaServicesUtil.setTunnelUuidValueMap(tunnelList, "new",
                singleton.getTunnel(), null);

        AndromedaServicesUtil.setMonitorDataMap(oldMap, newMap, monitorResponseMap, responseMap,
                JsonRpcConstants.DB_VT_TABLE_TUNNEL, singleton.getTunnel());

        String monitorResponse = AndromedaServicesUtil.getMonitorResponse(monitorResponseMap);

        Map<String, Map<String, List<String>>> tunnelMonitorResponseMap
                = new HashMap<String, Map<String, List<String>>>();
        // The built response string is the key of a one-entry map whose value is responseMap; the
        // singleton keeps that pair.
        tunnelMonitorResponseMap.put(monitorResponse, responseMap);

        singleton.setTunnelMonitorResponse(tunnelMonitorResponseMap);

    }

    /**
     * Produces a tunnel-table update for the local BFD config. The "old" map limited to
     * bfd_config_local must be taken first, because getUpdatedListWithConfigLocalAndBfdStatus then
     * writes the switch's local BFD MAC and IP into the same tunnel objects before the "new" map
     * is read.
     */
    public void createConfigLocalBfdStatusTunnelMonitorNotification(List<TblTunnel> updatedList)
            throws DataAccessException {
        SingletonService singleton = SingletonService.getInstance();

        HashMap<String, String> existingTunnelhMap = null;
        HashMap<String, String> updatedTunnelhMap = null;

        String[] columnsArray = {"bfd_config_local"};

        existingTunnelhMap = AndromedaServicesUtil.setTunnelUuidValueMap(updatedList,
                "old", singleton.getTunnel(), Arrays.asList(columnsArray));

        NXAPITLJsonService nxApiTLJsonService = new NXAPITLJsonService();
        Map<String, String> bfdLocalMap = nxApiTLJsonService.getLocalBfd();

        List<TblTunnel> updateTunnelConfigLocalAndBfdStatusParam =
                getUpdatedListWithConfigLocalAndBfdStatus(updatedList, bfdLocalMap);

        updatedTunnelhMap = AndromedaServicesUtil.setTunnelUuidValueMap(
                updateTunnelConfigLocalAndBfdStatusParam, "new",
                singleton.getTunnel(), null);

        Map<String, Map<String, List<String>>> monitorResponseMap
                = new HashMap<String, Map<String, List<String>>>();

        Map<String, List<String>> responseMap = new HashMap<String, List<String>>();

        AndromedaServicesUtil.setMonitorDataMap(existingTunnelhMap, updatedTunnelhMap,
                monitorResponseMap, responseMap, JsonRpcConstants.DB_VT_TABLE_TUNNEL,
                singleton.getTunnel());

        String monitorResponse = AndromedaServicesUtil.getMonitorResponse(monitorResponseMap);

        Map<String, Map<String, List<String>>> configLocalBfdStatusTunnelMonitorResponse
                = new HashMap<String, Map<String, List<String>>>();

        configLocalBfdStatusTunnelMonitorResponse.put(monitorResponse, responseMap);

        singleton.setConfigLocalBfdStatusTunnelMonitorResponse(
                configLocalBfdStatusTunnelMonitorResponse);
    }

    /**
     * Builds the monitor update for deleted tunnels. The switch table is compared between the
     * existing tunnels and the existing tunnels without the deleted ones. The tunnel table gets
     * only old values for the deleted tunnels.
     */
    public void deleteTunnelMonitorNotification(List<TblTunnel> tunnelList, List<TblTunnel>
            existingTunnelList) {

        SingletonService singleton = SingletonService.getInstance();
        updatedColumn.add("tunnels");

        List<TblPhysicalSwitch> physicalSwitchList = PhysicalSwitchService
                .getAllPhysicalSwitch();

        List<TblPhysicalPort> portList = new ArrayList<>();

        for (TblPhysicalSwitch tblPhysicalSwitch : physicalSwitchList) {
            if (tblPhysicalSwitch.getTblPhysicalPortSet() != null) {
                portList.addAll(tblPhysicalSwitch.getTblPhysicalPortSet());
            }
        }

        HashMap<String, String> oldMap = null;
        HashMap<String, String> newMap = null;

        List<TblTunnel> latestTunnelList = new ArrayList<TblTunnel>();

        List<TblTunnel> oldTunnelList = new ArrayList<TblTunnel>();

        if (existingTunnelList != null) {
            oldTunnelList.addAll(existingTunnelList);
        }

        if (existingTunnelList != null) {
            latestTunnelList.addAll(existingTunnelList);
        }
        if (latestTunnelList != null) {
            // removeAll relies on TblTunnel's equals to drop the deleted tunnels from the copy;
            // existingTunnelList itself is not changed.
            latestTunnelList.removeAll(tunnelList);
        }

        Map<String, Map<String, List<String>>> monitorResponseMap
                = new HashMap<String, Map<String, List<String>>>();

        Map<String, List<String>> responseMap = new HashMap<String, List<String>>();

        oldMap = AndromedaServicesUtil.setPhysicalSwitchUuidValueMap(physicalSwitchList
                , "old", singleton.getPhysicalSwitch(), portList, oldTunnelList
                , updatedColumn);

        newMap = AndromedaServicesUtil.setPhysicalSwitchUuidValueMap(physicalSwitchList
                , "new", singleton.getPhysicalSwitch(), portList
                , latestTunnelList, null);

        AndromedaServicesUtil.setMonitorDataMap(oldMap, newMap, monitorResponseMap, responseMap,
                JsonRpcConstants.DB_VT_TABLE_PHYSICAL_SWITCH, singleton.getPhysicalSwitch());

        String monitorResponse = AndromedaServicesUtil.getMonitorResponse(monitorResponseMap);

        oldMap = null;
        newMap = null;

        // newMap was reset to null, so only old values are passed for the deleted tunnels.
        oldMap = AndromedaServicesUtil.setTunnelUuidValueMap(tunnelList, "old"
                , singleton.getTunnel(), null);

        AndromedaServicesUtil.setMonitorDataMap(oldMap, newMap, monitorResponseMap, responseMap,
                JsonRpcConstants.DB_VT_TABLE_TUNNEL, singleton.getTunnel());

        monitorResponse = AndromedaServicesUtil.getMonitorResponse(monitorResponseMap);

        Map<String, Map<String, List<String>>> tunnelMonitorResponseMap =
                new HashMap<String, Map<String, List<String>>>();

        tunnelMonitorResponseMap.put(monitorResponse, responseMap);

        singleton.setTunnelMonitorResponse(tunnelMonitorResponseMap);
    }

    /**
     * Sets sw1 or sw2 on every tunnel, matching the name without regard to case; any other name
     * changes nothing.
     */
    public void updateSwitchColumn(List<TblTunnel> list, String switchName, String switchStatus) {
        for (TblTunnel tunnel : list) {
            if (switchName.equalsIgnoreCase("SW1")) {
                tunnel.setSw1(switchStatus);
            } else if (switchName.equalsIgnoreCase("SW2")) {
                tunnel.setSw2(switchStatus);
            }
        }
    }

    /**
     * Returns true only when the array starts with bfd_params, delete, set and a key, and no
     * element anywhere equals insert. So [bfd_params, delete, set, min_rx] is a delete, while the
     * same array followed by [bfd_params, insert, map, min_rx, 500] is not. A delete on any other
     * column is never treated as one.
     */
    public boolean isDeleteMutation(String[] mutationArr) {
        boolean delete = false;
        if (mutationArr != null && mutationArr.length > 0) {

            if (mutationArr[0].equalsIgnoreCase("bfd_params")
                    && mutationArr.length > 1 &&
                    mutationArr[1].equalsIgnoreCase("delete")
                    && mutationArr.length > 2
                    && mutationArr[2].equalsIgnoreCase("set")
                    && mutationArr.length > 3) {
                delete = true;

            }

            // any insert in the mutation means it is not a delete
            for (String muteStr : mutationArr) {
                if (muteStr.equalsIgnoreCase("insert")) {
                    delete = false;
                }
            }
        }
        return delete;

    }

    /**
     * Returns true as soon as a tunnel in the incoming list, or failing that in the full table,
     * has this remote BFD MAC, compared without regard to case.
     */
    private boolean hasMacAssociateWithTunnel(List<TblTunnel> incomingTunnelList, String
            mac) {
        // check if the MAC is already used by a tunnel
        if (incomingTunnelList != null) {
            for (TblTunnel tunnel : incomingTunnelList) {
                if (tunnel.getBfdConfigRemoteBfdDstMac() != null && tunnel
                        .getBfdConfigRemoteBfdDstMac()
                        .equalsIgnoreCase(mac)) {
                    return true;
                }
            }
        }

        List<TblTunnel> list = getAllTunnels();
        for (TblTunnel tunnel : list) {
            if (tunnel.getBfdConfigRemoteBfdDstMac() != null && tunnel.getBfdConfigRemoteBfdDstMac()
                    .equalsIgnoreCase(mac)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Chooses the MAC to increment. Tunnels read from the switch win once: if they hold any MAC,
     * the last entry of their map is returned and the singleton list is cleared. Otherwise the
     * last table entry and the last incoming entry are compared by key, and the incoming one wins
     * only when its key is larger. If both give nothing, the default MAC is used.
     */
    public String getUniqueRemoteConfigMacFromDB(List<TblTunnel> incomingTunnelList) {
        String finalMAC = null;
        String macFromDB = null;
        Integer intValueofMacfromDb = 0;

        String macFromSwitch = null;

        // the tunnels read from the switch are used once to find the highest MAC
        if (SingletonService.getInstance().getExistingTunnelsInSwitch() != null) {
            List<TblTunnel> existingTunnelsInSwitch = SingletonService.getInstance()
                    .getExistingTunnelsInSwitch();

            TreeMap<Integer, String> sortedMACMapFromSwitch =
                    getSortedMacEntry(existingTunnelsInSwitch);

            if (sortedMACMapFromSwitch != null && sortedMACMapFromSwitch.size() > 0) {
                // Cleared only when the switch tunnels held a MAC; a switch list with no MACs
                // stays and is scanned again on the next call.
                SingletonService.getInstance().setExistingTunnelsInSwitch(null);
                // lastEntry is the last key in MacCompr's order; the key is the integer value of
                // the MAC's last six hex digits.
                Map.Entry<Integer, String> entry = sortedMACMapFromSwitch.lastEntry();
                macFromSwitch = entry.getValue();
                return macFromSwitch;
            }
        }

        List<TblTunnel> list = getAllTunnels();
        TreeMap<Integer, String> sortedMACMapFromDB = getSortedMacEntry(list);

        if (sortedMACMapFromDB != null && sortedMACMapFromDB.size() > 0) {
            Map.Entry<Integer, String> entry = sortedMACMapFromDB.lastEntry();
            macFromDB = entry.getValue();

            intValueofMacfromDb = entry.getKey();
        }

        String macFromExistingTunnelList = null;
        Integer intValueofMacFromExitstingList = 0;

        // get max Mac from received Tunnel List.

        TreeMap<Integer, String> sortedIncomingMACMap = null;

        if (incomingTunnelList != null && incomingTunnelList.size() > 0) {

            sortedIncomingMACMap = getSortedMacEntry(incomingTunnelList);
            if (sortedIncomingMACMap != null && sortedIncomingMACMap.size() > 0) {
                Map.Entry<Integer, String> entry = sortedIncomingMACMap.lastEntry();
                macFromExistingTunnelList = entry.getValue();
                intValueofMacFromExitstingList = entry.getKey();
            }


        }

        // Both keys start at 0, so with no incoming MACs the table's MAC is used even when it is
        // null; the null case is handled just below.
        if (intValueofMacFromExitstingList > intValueofMacfromDb) {
            finalMAC = macFromExistingTunnelList;
        } else {
            finalMAC = macFromDB;
        }

        if (finalMAC == null) {
            finalMAC = remoteTunnelDstMac;
        }

        return finalMAC;
    }

    /**
     * Adds one to the last three octets and puts them after the fixed prefix. For example,
     * 00:23:20:00:00:ff gives 0000ff = 255, then 256, hex "100", padded "000100", and finally
     * 00:23:20:00:01:00. Hex letters come out uppercase. A null MAC returns null.
     */
    public String getUniqueFinalMac(String mac) {
        String finalMac = null;
        if (mac != null) {
            String macWithoutColon = mac.replace(":", "");
            String subMacWithLast6Digit = macWithoutColon.substring(6);
            int intValueOfSubMacLast6letters = Integer
                    .valueOf(subMacWithLast6Digit, 16);
            intValueOfSubMacLast6letters++;

            String calculateNewSubMAc = getHex(String.valueOf(intValueOfSubMacLast6letters));
            // At ff:ff:ff the increment gives 1000000, seven hex digits, which are not padded, so
            // the suffix becomes 10:00:000.
            String getPrefixMac = get6DigitMAcWithColon(calculateNewSubMAc);

            finalMac = remoteTunnelDstMacBase + getPrefixMac;
        }

        return finalMac;
    }

    /**
     * Hex digits indexed by value 0 to 15, used by getHex to turn each remainder into a character.
     */
    static String[] arr = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A",
            "B", "C", "D", "E", "F"};

    // to get hex values
    public static String getHex(String value) {

        // Converts a decimal string to uppercase hex. The int path handles values that parse as
        // int, for example "255" giving "FF". A value too large for int, such as "4294967296",
        // falls through to the BigInteger path and gives "100000000". A non-numeric string returns
        // the fixed message text instead of hex.
        String output = "";

        try {
            Integer number = null;
            // This parse is only a check: a string that is not an int throws here and sends the
            // conversion to the BigInteger path.
            Integer.parseInt(value);
            number = new Integer(value);

            while (number >= 16) {
                output = arr[number % 16] + output;
                number = number / 16;
            }
            output = arr[number] + output;
            return output;
        } catch (Exception e) {

        }
        BigInteger number = null;

        try {
            number = new BigInteger(value);
        } catch (Exception e) {

            return "Not a valid numebr";
        }

        BigInteger hex = new BigInteger("16");
        BigInteger[] val = new BigInteger[0];
        // The loop runs while number is at least 16, taking one hex digit per division from the
        // right, just as the int loop above does.
        while (number.compareTo(hex) == 1 || number.compareTo(hex) == 0) {
            val = number.divideAndRemainder(hex);
            output = arr[val[1].intValue()] + output;
            number = val[0];
        }
        output = arr[number.intValue()] + output;
        return output;

    }


    /**
     * Left-pads the hex string to six characters and splits it into three two-character groups,
     * leftmost first. For example, "100" gives "000100" and then "00:01:00". A longer string is
     * not trimmed; the third group takes everything after the first four characters.
     */
    public static String get6DigitMAcWithColon(String calculateNewSubMAc) {

        String preFixMac = calculateNewSubMAc;

        if (calculateNewSubMAc.length() < 6) {
            // The bound uses the unchanged argument's length, so exactly 6 minus that length zeros
            // are added.
            for (int i = 0; i < 6 - calculateNewSubMAc.length(); i++) {
                preFixMac = "0" + preFixMac;
            }
        }

        String lastMac = preFixMac.substring(0, 2);
        String midMac = preFixMac.substring(2, 4);
        String firstMac = preFixMac.substring(4);

        preFixMac = lastMac + ":" + midMac + ":" + firstMac;

        return preFixMac;
    }

    /**
     * Maps each tunnel's remote BFD MAC to the integer value of its last six hex digits, after
     * removing colons, and orders the keys with MacCompr. Tunnels with a null or empty MAC are
     * skipped. Two MACs with the same last six digits share a key, and the later tunnel wins.
     */
    public TreeMap<Integer, String> getSortedMacEntry(List<TblTunnel> list) {

        TreeMap<Integer, String> sortedMap = new TreeMap<Integer, String>(new MacCompr());

        if (list != null && list.size() > 0) {
            for (TblTunnel tunnel : list) {
                String macFromDB = tunnel.getBfdConfigRemoteBfdDstMac();
                if (macFromDB != null && !macFromDB.isEmpty()) {

                    logger.debug("getSortedMacEntry: macWithoutColon: " + macFromDB);
                    String macWithoutColon = macFromDB.replace(":", "");
                    String subMacWithLast6Digit = macWithoutColon.substring(6);
                    Integer intSubMacValue = Integer.valueOf(subMacWithLast6Digit, 16);

                    sortedMap.put(intSubMacValue, macFromDB);
                }
            }
        }
        return sortedMap;
    }

}
