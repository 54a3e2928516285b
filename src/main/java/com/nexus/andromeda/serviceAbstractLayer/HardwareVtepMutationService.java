/*
 * Applies one OVSDB transact batch against the hardware_vtep tables held in Hibernate storage and
 * answers it as JSON-RPC. mutateOperation walks the params in order and answers assert, wait,
 * select, commit, abort and comment ops itself. It runs table-specific checks and hands each table
 * op to a doDbOperationFor... helper, which queues entities in the instance lists and records old
 * and new row bodies for monitor notifications. After the loop it writes the queued lists in a
 * fixed order in one transaction and commits unless an abort op was seen. It then sends
 * notifications and, through sendSwitchData, submits work-queue tasks built from the shared
 * SingletonService state. pushDownAllStuckConfigs and sendDownVrfandSviConfigurations re-send
 * stored VLAN, MAC, tunnel and VRF/SVI configuration through the same work queue, outside any
 * batch.
 */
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
import com.nexus.andromeda.config.ConfigurationHandler;
import com.nexus.andromeda.config.ManagerInfo;
import com.nexus.andromeda.config.OverallConfiguration;
import com.nexus.andromeda.exceptions.DataAccessException;
import com.nexus.andromeda.hardware_vtep.util.HibernateUtil;
import com.nexus.andromeda.jsonrpc.model.JsonRpcResponse;
import com.nexus.andromeda.jsonrpc.model.MethodCall;
import com.nexus.andromeda.jsonrpc.model.Params;
import com.nexus.andromeda.jsonrpc.model.Result;
import com.nexus.andromeda.jsonrpc.model.Row;
import com.nexus.andromeda.jsonrpc.model.WaitRows;
import com.nexus.andromeda.jsonrpc.service.JsonRpcConstants;
import com.nexus.andromeda.jsonrpc.service.NXAPITLJsonService;
import com.nexus.andromeda.ovsdb.jsonrpc.ControllerLockManagement;
import com.nexus.andromeda.ovsdb.jsonrpc.OVSDBJsonRpcMessageBroker;
import com.nexus.andromeda.serviceAbstractLayer.utils.AndromedaErrorValidator;
import com.nexus.andromeda.serviceAbstractLayer.utils.AndromedaServicesUtil;
import com.nexus.andromeda.serviceAbstractLayer.validate.Validator;
import com.nexus.andromeda.serviceAbstractLayer.validate.hvtep.ArpSourcesLocalValidator;
import com.nexus.andromeda.serviceAbstractLayer.validate.hvtep.ArpSourcesRemoteValidator;
import com.nexus.andromeda.serviceAbstractLayer.validate.hvtep.LogicalBindingACLValidator;
import com.nexus.andromeda.serviceAbstractLayer.validate.hvtep.LogicalBindingQoSValidator;
import com.nexus.andromeda.serviceAbstractLayer.validate.hvtep.LogicalRouterValidator;
import com.nexus.andromeda.serviceAbstractLayer.validate.hvtep.LogicalSwitchValidator;
import com.nexus.andromeda.serviceAbstractLayer.validate.hvtep.McastMacsLocalValidator;
import com.nexus.andromeda.serviceAbstractLayer.validate.hvtep.McastMacsRemoteValidator;
import com.nexus.andromeda.serviceAbstractLayer.validate.hvtep.PhysicalLocatorValidator;
import com.nexus.andromeda.serviceAbstractLayer.validate.hvtep.PhysicalPortValidator;
import com.nexus.andromeda.serviceAbstractLayer.validate.hvtep.UcastMacsLocalValidator;
import com.nexus.andromeda.serviceAbstractLayer.validate.hvtep.UcastMacsRemoteValidator;
import com.nexus.andromeda.tl.Task;
import com.nexus.andromeda.tl.WorkQueueManager;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;
import net.minidev.json.JSONObject;
import org.hibernate.HibernateException;
import org.hibernate.Transaction;
import org.springframework.util.StringUtils;

/**
 * Instances keep the queues of one batch in fields instead of passing them between methods. The
 * helpers append to the create, update and delete lists, and mutateOperation drains them after its
 * loop. The lists are created with the instance. At its start, mutateOperation re-creates only the
 * two monitor maps and the three NxapiTLObject lists, so entries added by an earlier call on the
 * same instance are still present for the next one.
 */
public class HardwareVtepMutationService {

	/**
	 * Process-wide SingletonService. It holds each table's monitor selection (the getSelect()
	 * insert, delete and modify flags and getColumns()) and the pending lists and maps that
	 * sendSwitchData submits as tasks and then clears.
	 */
	SingletonService singleton = SingletonService.getInstance();

	/**
	 * The single Global row. It is static, so every instance and the static checkGlobal share it.
	 * mutateOperation reloads it first and returns null when it is missing. Global params then
	 * change it in memory (uuid-name, manager names, switch and manager counts, mutate op) before
	 * doDBOperationForGlobal builds its bodies.
	 */
	static TblGlobal global;
	/**
	 * Token looked for inside a vlan_bindings array; the element after the token that contains it
	 * is read as a logical switch UUID.
	 */
	private String uuid = "uuid";

	private final static Logger logger = Logger.getLogger(HardwareVtepMutationService.class);

	/*
	 * Create and Delete list for ovsdb hardware_vtep Schema.
	 */

	// tbl_manager
	List<TblManager> managerList = new ArrayList<TblManager>();
	/**
	 * Managers to delete. The list is null until the first manager delete, and a Global update
	 * with an empty managers set replaces it with the whole stored manager list.
	 */
	List<TblManager> deletManagerList = null;
	// tbl_physical_port
	List<TblPhysicalPort> physicalPortList = new ArrayList<TblPhysicalPort>();
	/**
	 * Created by doDbOperationForPhysicalPort on its first delete match; null means no port delete
	 * was queued in this instance.
	 */
	List<TblPhysicalPort> deletePhysicalPortList = null;
	// tbl_physical_switch
	List<TblPhysicalSwitch> physicalSwitchList = new ArrayList<TblPhysicalSwitch>();
	/**
	 * Created on the first physical switch delete match; deletePhysicalSwitch runs near the end of
	 * the write phase, after tunnels and locators.
	 */
	List<TblPhysicalSwitch> deletePhysicalSwitchList = null;
	// tbl_logical_switch
	List<TblLogicalSwitch> tblLogicalSwitchList = new ArrayList<TblLogicalSwitch>();
	/**
	 * Logical switches whose router binding changes because a logical router was inserted, updated
	 * or deleted. LogicalRouterService fills this list, and it is written after the new and
	 * updated switch lists.
	 */
	List<TblLogicalSwitch> updatedLogicalSwitchListFromSwitchBindingsUpdate = new ArrayList<>();
	/**
	 * Logical switches changed by update or mutate params. They go through the same
	 * insertLogicalSwitches call as new switches, after them.
	 */
	List<TblLogicalSwitch> updatedLogicalSwitchList = new ArrayList<>();

	/**
	 * Switches to delete, null until the first delete match. Duplicates are removed by UUID before
	 * deleteLogicalSwitches runs.
	 */
	List<TblLogicalSwitch> deleteLogicalSwitchList = null;
	// tbl_physical_locator
	List<TblPhysicalLocator> createPhysicalLocatorList = new ArrayList<TblPhysicalLocator>();
	/**
	 * Locators changed by update or mutate params; they are saved through insertPhysicalLocators
	 * right after the new locators.
	 */
	List<TblPhysicalLocator> updatePhysicalLocatorList = new ArrayList<TblPhysicalLocator>();
	/**
	 * Remote locators proposed for deletion. Locator delete params add to it, and the update paths
	 * of the MAC and locator-set tables pass it to their getUpdatedList calls. After the loop,
	 * getAlldeletePhysicalLocators decides which of them are deleted.
	 */
	List<TblPhysicalLocator> deletePhysicalLocatorList = new LinkedList<TblPhysicalLocator>();
	/**
	 * Local locators proposed for deletion. deleteMcastMacsLocalsAndUcastLocals fills it when
	 * local multicast rows are removed, and it is narrowed and deleted separately from the remote
	 * list.
	 */
	List<TblPhysicalLocator> deletePhysicalLocatorLocalList = new ArrayList<TblPhysicalLocator>();
	// tbl_physical_locator_set
	List<TblPhysicalLocatorSet> createPhysicalLocatorSetList = new ArrayList<TblPhysicalLocatorSet>();
	/**
	 * Locator sets changed by update or mutate params. They are written with
	 * insertPhysicalLocatorSets and counted as written for the locator delete step.
	 */
	List<TblPhysicalLocatorSet> updatePhysicalLocatorSetList = new ArrayList<TblPhysicalLocatorSet>();
	/**
	 * Locator sets to delete. Delete params add to it, and the multicast remote and local update
	 * paths pass it to their getUpdatedList calls.
	 */
	List<TblPhysicalLocatorSet> deletePhysicalLocatorSetList = new ArrayList<TblPhysicalLocatorSet>();
	/**
	 * Snapshot of all stored locator sets, reloaded before the param loop of each batch.
	 */
	List<TblPhysicalLocatorSet> totalPhysicalLocatorSetList = null;

	// tbl_ucast_macs_remote
	List<TblUcastMacsRemote> createUcastMacRemoteList = new ArrayList<TblUcastMacsRemote>();
	/**
	 * Remote unicast MACs changed by update or mutate params; they are written with the same
	 * insertUcastMacsRemote call as new ones.
	 */
	List<TblUcastMacsRemote> updateUcastMacRemoteList = new ArrayList<TblUcastMacsRemote>();
	/**
	 * Remote unicast MACs to delete. They are deduplicated by UUID before deleteUcastMacsRemote
	 * and used afterwards to build the MAC delete entries.
	 */
	List<TblUcastMacsRemote> deleteUcastMacRemoteList = new ArrayList<TblUcastMacsRemote>();
	/**
	 * Snapshot of all stored remote unicast MACs, reloaded before the param loop of each batch.
	 */
	List<TblUcastMacsRemote> totalUcastMacRemoteList = null;
	// tbl_mcast_macs_remote
	List<TblMcastMacsRemote> createMcastMacRemoteList = new ArrayList<TblMcastMacsRemote>();
	/**
	 * Multicast remote rows changed by update or mutate params. After commit they are propagated
	 * with setMultiCastMacVlanTunnelPropagation(..., false), like new ones.
	 */
	List<TblMcastMacsRemote> updateMcastMacRemoteList = new ArrayList<TblMcastMacsRemote>();
	/**
	 * Multicast remote rows to delete. Wait params also receive this list, so a wait can take into
	 * account deletes queued earlier in the same batch.
	 */
	List<TblMcastMacsRemote> deleteMcastMacRemoteList = new ArrayList<TblMcastMacsRemote>();

	// tbl_ucast_macs_local
	List<TblUcastMacsLocal> createUcastMacLocalList = new ArrayList<TblUcastMacsLocal>();
	/**
	 * Local unicast MACs changed by update or mutate params; they are written with
	 * insertUcastMacsLocals using the flags false, false.
	 */
	List<TblUcastMacsLocal> updateUcastMacLocalList = new LinkedList<TblUcastMacsLocal>();
	/**
	 * Local unicast MACs to delete; deleteUcastMacsLocals receives this list together with
	 * deletePhysicalLocatorList.
	 */
	List<TblUcastMacsLocal> deleteUcastMacLocalList = new ArrayList<TblUcastMacsLocal>();
	/**
	 * Local unicast MACs derived from physical port and vlan binding changes rather than from
	 * Ucast_Macs_Local params. They are written with the flags true, true and with no locator or
	 * switch list.
	 */
	List<TblUcastMacsLocal> createMacULocalList = new ArrayList<TblUcastMacsLocal>();

	// used to hold the list of unicast mac details that needs to be deleted on
	// multicast binding deletion
	List<TblUcastMacsLocal> delUCastLocalListOnMcastLocalDelete = new ArrayList<TblUcastMacsLocal>();
	// tbl_mcast_macs_local
	List<TblMcastMacsLocal> createMcastMacLocalList = new ArrayList<TblMcastMacsLocal>();
	/**
	 * Local multicast rows to delete. When it is non-empty, checkToDeleteLocalLocator also runs
	 * before the transaction starts.
	 */
	List<TblMcastMacsLocal> deleteMcastMacLocalList = new ArrayList<TblMcastMacsLocal>();
	/**
	 * Passed as the stored local multicast list to checkToDeleteLocalLocator and to
	 * deleteMcastMacsLocalsAndUcastLocals.
	 */
	List<TblMcastMacsLocal> allMacstMacLocalFromDB = null;
	/**
	 * Stored local multicast rows read before the loop. When null or empty, a tunnel delete in
	 * this batch also allows the local locator to be removed.
	 */
	List<TblMcastMacsLocal> totalMcastLocalListInDB = null;
	// tbl_logical_router
	List<TblLogicalRouter> tblLogicalRouterList = new ArrayList<TblLogicalRouter>();
	/**
	 * Routers to delete, null until the first delete param for the router table.
	 */
	List<TblLogicalRouter> deleteLogicalRouterList = null;
	// tbl_arp_sources_local
	List<TblArpSourcesLocal> tblArpSourcesLocalList = new ArrayList<TblArpSourcesLocal>();
	/**
	 * Local ARP source rows to delete, null until the first delete param for that table.
	 */
	List<TblArpSourcesLocal> deleteArpSourcesLocalList = null;
	// tbl_arp_sources_remote
	List<TblArpSourcesRemote> tblArpSourcesRemoteList = new ArrayList<TblArpSourcesRemote>();
	/**
	 * Remote ARP source rows to delete, null until the first delete param for that table.
	 */
	List<TblArpSourcesRemote> deleteArpSourcesRemoteList = null;
	// tbl_logical_binding_acl
	List<TblLogicalBindingACL> tblLogicalBindingACLList = new ArrayList<TblLogicalBindingACL>();
	/**
	 * Logical binding ACL rows to delete. Delete params fill it, and
	 * udatePhysicalPortForEgressIngressVlanAndQoS reads it to report those deletes.
	 */
	List<TblLogicalBindingACL> deleteLogicalBindingACLList = new ArrayList<TblLogicalBindingACL>();
	// tbl_logical_binding_acl_set
	List<TblLogicalBindingACLSet> tblLogicalBindingACLSetList = new ArrayList<TblLogicalBindingACLSet>();
	/**
	 * ACL set rows to delete; they are deleted after the binding ACL rows in the write phase.
	 */
	List<TblLogicalBindingACLSet> deleteLogicalBindingACLSetList = new ArrayList<TblLogicalBindingACLSet>();
	// tbl_logical_binding_qos
	List<TblLogicalBindingQoS> tblLogicalBindingQoSList = new ArrayList<TblLogicalBindingQoS>();
	/**
	 * QoS rows to delete. Delete params fill it, and it is passed to
	 * deleteQoSAndUpdatePhysicalPort when a port mutation removes vlan_qos.
	 */
	List<TblLogicalBindingQoS> deleteLogicalBindingQoSList = new ArrayList<TblLogicalBindingQoS>();

	// tbl_vlan_binding
	List<TblVlanBindings> deleteVlanBindingsList = new ArrayList<TblVlanBindings>();
	/**
	 * Vlan bindings to create. The physical port helpers fill it. After the loop it feeds
	 * getInMemoryLocalMacWithVlanAssociation, setPortVlan and insertVlanBindingTable, in that
	 * order.
	 */
	List<TblVlanBindings> createVlanBindingsList = new ArrayList<TblVlanBindings>();

	// tbl_tunnel
	List<TblTunnel> deleteTunnelList = new ArrayList<TblTunnel>();
	/**
	 * Tunnels to insert. They come from Tunnel insert params, from tunnelRemoteMap after remote
	 * MAC inserts, from insertMcastMacsLocals, and as one new tunnel per new locator that has no
	 * tunnel yet.
	 */
	List<TblTunnel> tblTunnelList = new ArrayList<TblTunnel>();
	/**
	 * Tunnels changed by non-removing update or mutate params; they are saved after the new
	 * tunnels.
	 */
	List<TblTunnel> mutateTunnelList = new ArrayList<TblTunnel>();
	/**
	 * Tunnels matched by a mutation that removes values; getMutateDeleteBFDDataList also receives
	 * them.
	 */
	List<TblTunnel> mutateDeleteTunnelList = new ArrayList<TblTunnel>();

	/**
	 * Logical binding stats rows to delete. It is set to all stored rows when a port update sets
	 * vlan_stats to an empty map.
	 */
	List<TblLogicalBindingStats> deletelogicalBindingsList = null;

	// tbl_acl
	List<TblACL> deleteACLList = new ArrayList<TblACL>();

	/**
	 * Port-vlan objects filled by setPortVlan; after commit they are appended to the singleton's
	 * pending port-vlan list. This list and the next two are re-created at the start of each
	 * batch.
	 */
	List<NxapiTLObject> nxapiTLObjectSetPortVlanList = null;
	List<NxapiTLObject> nxapiTLObjectDeletePortVlanList = null;
	List<NxapiTLObject> nxapiTlDstIpList = null;
	/**
	 * Remote locator delete candidates captured when locator sets are deleted; after commit their
	 * unicast entries are added to the pending set-tunnel list.
	 */
	List<TblPhysicalLocator> physicalLocatorListDeleteSet = new LinkedList<TblPhysicalLocator>();

	/**
	 * ARP source services shared by the ARP helpers during the loop and by the write phase.
	 */
	ArpSourcesLocalService arpSourcesLocalService = new ArpSourcesLocalService();
	ArpSourcesRemoteService arpSourcesRemoteService = new ArpSourcesRemoteService();

	/**
	 * Error-type text, with its own quotes, passed to buildErrResponse for reference errors.
	 */
	String refIntegrityError = "\"referential integrity violation\"";
	/**
	 * Text given to getMapArrayError when an ACL set's acls value does not start with "map".
	 */
	String MAP_ERROR = "map Error";
	/**
	 * Read once when the instance is created; when true, a physical port mutate takes the same
	 * vlan-binding path as an update.
	 */
	boolean enableNuage = SchemaVersions.isNuageEnabled();
	TblPhysicalSwitch phSwitch = null;
	String tunnelIp = null;
	/**
	 * Monitor data for the whole batch, filled by setMonitorDataMap from the helpers and the write
	 * phase. After commit, getReponseList turns it into the update message sent with responseMap.
	 * It is re-created at the start of each batch, and a failed commit sets it to null.
	 */
	Map<String, Map<String, List<String>>> monitorResponseMap = null;
	/**
	 * Companion of monitorResponseMap, filled by the same setMonitorDataMap calls and passed with
	 * the final message to setInsertMonitorNotification.
	 */
	Map<String, List<String>> responseMap = null;
	/**
	 * Filled by insertUcastMacsRemote. After the remote MAC inserts its values are appended to
	 * tblTunnelList, so they are inserted and announced with the other tunnels.
	 */
	Map<String, TblTunnel> tunnelRemoteMap = new HashMap<String, TblTunnel>();
	boolean isTunnelCreateMonitorSent = false;


    /**
     * Runs a batch of hardware VTEP operations: validates and collects each
     * table operation, applies all of them in one transaction and builds the
     * JSON-RPC reply.
     */
    public synchronized String mutateOperation(MethodCall methodCall,
            List<Params> params, String jpName, String request)
                    throws IOException {
        // Must be set before the loop, because the helpers write monitor entries into these fields
        // as each param is handled.
        monitorResponseMap = new HashMap<String, Map<String, List<String>>>();
        List<String> responseList = new ArrayList<String>();
        String insertResponse = "";

        // One entry per handled param, in param order. It becomes the result array of the reply
        // and is also given to every error builder, so an error reply carries the results gathered
        // so far.
        List<Result> resultList = new ArrayList<Result>();
        Row row = null;
        // Begun only after the loop, so nothing queued by the helpers is written before every
        // param has passed its checks.
        Transaction tx = null;
        Result result = null;
        TblLogicalSwitch tblLogicalSwitch = null;
        String columnName = "";
        String columnValue = "";
        String whereOperator = "";
        String uuidValue = "";
        String uuidValueOfChild = "";
        // Method-level, so the last vlan parsed from a vlan_bindings array stays set for later
        // params until another vlan is parsed.
        int portVlan = 0;

        responseMap = new HashMap<String, List<String>>();
        // Stays "-1" when methodCall is null. At the end, an empty reply for this id is returned
        // as it is, and any fallback reply uses Integer.parseInt of this value as its id.
        String requestId = "-1";
        if (methodCall != null) {
            requestId = methodCall.getId();
        }
        logger.info("==================================================");
        logger.info("========== Mutate Operation Request Id  :  " + requestId
                + " ===============");
        logger.info("==================================================\n\n");

        // Fresh for each batch; setPortVlan, deletePortVlan and setLocatorDeleteDstIp fill them
        // during the write phase.
        nxapiTLObjectSetPortVlanList = new ArrayList<NxapiTLObject>();
        nxapiTLObjectDeletePortVlanList = new ArrayList<NxapiTLObject>();
        nxapiTlDstIpList = new ArrayList<NxapiTLObject>();

        // Set when a Global mutate names the managers column. It stays set for later Global params
        // of the batch and is passed to doDBOperationForGlobal to shape the bodies;
        // isSwitchesMutation does the same for the switches column.
        boolean isManagerMutation = false;
        boolean isSwitchesMutation = false;
        // Counts every param, including skipped ones, so it is the 1-based position of the current
        // param; each error builder gets it together with the full params list.
        int paramKtr = 0;
        // Set by an abort op or by any exception. When set, the transaction is not committed and
        // none of the post-commit notifications or tasks run.
        boolean isAbort = false;
        String completeError = null;
        String thisError = null;
        String[] whereArray = null;
        // Passed to the unicast and multicast MAC helpers; it is empty at the start of each batch.
        Map<String, TblPhysicalLocator> associatedPhLocatorMap = new HashMap<String, TblPhysicalLocator>();

        // Passed to doDbOperationForPhysicalPort; it is empty at the start of each batch.
        Map<String, TblPhysicalLocator> mcastLocalLocatorSetAndLocatorMap = new HashMap<String, TblPhysicalLocator>();
        // Handed to deleteLogicalSwitches. After commit, a non-empty map becomes a delete
        // notification for Ucast_Macs_Local, and the next map one for Mcast_Macs_Local.
        HashMap<String, String> oldUcastMacLocalMap = new HashMap<String, String>();
        HashMap<String, String> oldMcastMacLocalMap = new HashMap<String, String>();

        // One TunnelService serves the write phase: locator-to-tunnel lookups, tunnel creation,
        // inserts, deletes and their notifications.
        TunnelService tunnelService = new TunnelService();
        // Whether deleteTunnels may also remove the local locator. It is set by
        // checkToDeleteLocalLocator when local multicast rows are deleted, and forced true when no
        // local multicast rows existed at batch start.
        boolean deleteLocalLocator = false;

        try {
            // Without the Global row nothing is handled: the method returns null before the loop.
            // The finally block still closes the session, and the empty-reply fallback at the end
            // is not reached.
            global = GlobalService.getGlobalServiceInstance().getTblGlobal();
            if (global == null) {
                logger.error(" Error creating Global record");
                return null;
            }

            // Snapshots taken before any param of the batch changes storage.
            totalUcastMacRemoteList = UcastMacsRemoteService
                    .getAllUcastMacRemote();
            totalPhysicalLocatorSetList = PhysicalLocatorSetService
                    .getAllPhysicalLocatorSets();
            totalMcastLocalListInDB = McastMacsLocalService
                    .getAllMcastMacLocal();
            // Params are handled strictly in order, and the queued lists are written only after
            // the loop, so an early error return writes none of them. Each check can rely on what
            // earlier params queued; for example, a Ucast_Macs_Remote insert can name a logical
            // switch inserted by an earlier param.
            for (Params param : params) {
                paramKtr++;
                // A param without op is skipped and adds no result entry, though paramKtr has
                // already counted it.
                if (param.getOp() == null) {
                    continue;
                }
                String tableName = param.getTable();
                // Assert ops are answered by the lock manager, which appends to resultList itself.
                if (param.getOp().equalsIgnoreCase("assert")) {
                    ControllerLockManagement.handleAssertForLock(param, resultList,jpName);
                    continue;
                }
                // A wait is checked against storage plus the locator sets queued so far and the
                // queued multicast remote deletes. An empty answer adds an empty result and the
                // loop goes on. Any other text is built into the complete error reply and returned
                // at once.
                if (param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_WAIT)) {
                    WaitService waitService = new WaitService();
                    WaitRows waitRow = null;
                    List<WaitRows> theList = param.getWaitRows();

                    // Only the first wait row is used; a wait without rows passes null.
                    if (theList != null && theList.size() > 0) {
                        waitRow = theList.get(0);
                    }
                    String response = waitService.getTableData(tableName,
                            param.getWhere(), waitRow,
                            createPhysicalLocatorSetList, deleteMcastMacRemoteList);
                    if (!StringUtils.hasText(response)) {
                        AndromedaServicesUtil.setEmptyRsult(resultList);
                        continue;
                    }
                    completeError = AndromedaErrorValidator.buildCompleteErrResponse(response,
                            resultList, paramKtr, params, methodCall);
                    return completeError;
                }
                // Inserting a Global row is refused. A result holding the existing Global UUID is
                // added, and the batch ends with the Global insert error.
                if (param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_INSERT)
                        && tableName.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_GLOBAL)) {
                    result = AndromedaServicesUtil.getResult(
                            global.getGlobalUuid(), false, 0);
                    resultList.add(result);
                    completeError = AndromedaErrorValidator.buildCompleteErrResponse(
                            AndromedaErrorValidator.getGlobalInsertError(), resultList, paramKtr, params, methodCall);
                    return completeError;
                }
                // Commit only adds an empty result; the actual commit happens after the loop.
                if (param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_COMMIT)) {
                    AndromedaServicesUtil.setEmptyRsult(resultList);
                    continue;
                }
                // Abort does not stop the loop. Later params are still validated and queued, but
                // the transaction is not committed and post-commit work is skipped.
                if (param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_ABORT)) {
                    isAbort = true;
                    AndromedaServicesUtil.setAbortResult(resultList);
                    continue;
                }

                // Select reads directly without queuing anything. The first four where elements
                // are passed positionally as where, eql, column and columnValue, and
                // setSelectResult wraps the reply text as a result entry.
                if (param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_SELECT)) {
                    tableName = param.getTable();
                    String[] whereClause = param.getWhere();
                    String where = "";
                    String eql = "";
                    String column = "";
                    if (whereClause != null) {
                        if (whereClause.length > 0) {
                            where = whereClause[0];
                        }
                        if (whereClause.length > 1) {
                            eql = whereClause[1];
                        }
                        if (whereClause.length > 2) {
                            column = whereClause[2];
                        }
                        if (whereClause.length > 3) {
                            columnValue = whereClause[3];
                        }

                    }
                    String selectResponse = new DerbyConfigServices()
                            .getOperation(methodCall, tableName, where, eql,
                                    column, columnValue, whereClause, param);
                    AndromedaServicesUtil.setSelectResult(resultList, selectResponse);
                    continue;
                }
                if (param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_COMMENT)) {
                    AndromedaServicesUtil.setEmptyRsult(resultList);
                    continue;
                }
                // Only the first row of a param is used.
                List<Row> rows = param.getRows();
                if (rows != null && rows.size() > 0) {
                    row = rows.get(0);
                } else {
                    row = null;
                }
                // Slots missing from a shorter array, or every slot when there is no array, are "".
                columnName = "";
                whereOperator = "";
                columnValue = "";
                uuidValue = "";
                // The flattened where clause is read positionally. For example,
                // ["_uuid","==","uuid","abc"] gives columnName "_uuid", whereOperator "==",
                // columnValue "uuid" and uuidValue "abc", which the helpers pass to their lookups.
                whereArray = param.getWhere();
                if (whereArray != null) {
                    if (whereArray.length > 0) {
                        columnName = whereArray[0];
                    }
                    if (whereArray.length > 1) {
                        whereOperator = whereArray[1];
                    }
                    if (whereArray.length > 2) {
                        columnValue = whereArray[2];
                    }
                    if (whereArray.length > 3) {
                        uuidValue = whereArray[3];
                    }
                }
                // Flattened mutations. For a physical port without mutations, the row's
                // vlan_bindings array is used in their place below.
                String[] mutationArray = param.getMutations();
                String vilanBindingName = "";
                String vlan = "";
                String[] vlanBindingsArr = null;
                if (row != null) {
                    vlanBindingsArr = row.getVlanBindings();
                }
                // A tunnel_key mutation is read as [column, operator, operand]. The operand must
                // be an int, the DIVIDE_EQUAL operator with 0 is refused, and so is any operator
                // for which getNoMutateNamedError returns text.
                if (mutationArray != null && mutationArray.length > 0
                        && mutationArray[0].equalsIgnoreCase("tunnel_key")) {
                    String opType = mutationArray[1];
                    int tKey;
                    try {
                        // Any exception in this block becomes a range error naming the operator.
                        // Examples are a missing operand, or "5000000000", which does not fit an
                        // int.
                        tKey = Integer.parseInt(mutationArray[2]);
                        if (opType.equalsIgnoreCase(JsonRpcConstants.DIVIDE_EQUAL)
                                && tKey == 0) {
                            completeError = AndromedaErrorValidator.buildCompleteErrResponse(
                                    AndromedaErrorValidator.getDomainDivideByZeroMutateError(),
                                    resultList, paramKtr, params, methodCall);
                            return completeError;
                        }
                        if (StringUtils.hasText(AndromedaErrorValidator
                                .getNoMutateNamedError(opType))) {
                            completeError = AndromedaErrorValidator.buildCompleteErrResponse(
                                    AndromedaErrorValidator.getNoMutateNamedError(opType),
                                    resultList, paramKtr, params, methodCall);
                            return completeError;
                        }
                    } catch (Exception e) {
                        // The Java literal "\\\"" yields a backslash and a quote, so the operator
                        // appears already escaped for JSON text, e.g. Result of \"+=\" operation
                        // is out of range.
                        String detailMsg = "Result of \\\"" + opType
                                + "\\\" operation is out of range.";
                        String errMsg = "range error";
                        thisError = JsonRpcResponse.getSpecificRangeErrorResponse(
                                detailMsg, errMsg);
                        completeError = AndromedaErrorValidator
                                .buildCompleteErrResponse(thisError, resultList,
                                        paramKtr, params, methodCall);
                        return completeError;
                    }
                }
                // Physical_Port params get vlan, ACL and QoS checks here before their helper runs;
                // any failure ends the batch.
                if (tableName
                        .equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_PHYSICAL_PORT)) {
                    // Vlan bindings come from the mutation array or, when there are no mutations,
                    // from the row, whose array is then scanned instead. A first element
                    // containing "vlan_bindings" is normalised to exactly that name.
                    if (mutationArray == null && vlanBindingsArr != null) {
                        mutationArray = vlanBindingsArr;
                        vilanBindingName = "vlan_bindings";
                    } else if (mutationArray != null
                            && mutationArray.length > 0
                            && vlanBindingsArr == null) {
                        vilanBindingName = mutationArray[0];
                        if (vilanBindingName.contains("vlan_bindings")) {

                            vilanBindingName = "vlan_bindings";
                        }
                    }
                    if (StringUtils.hasText(vilanBindingName)
                            && vilanBindingName.equalsIgnoreCase("vlan_bindings")) {
                        // Each token containing "map" starts a binding. The next element is parsed
                        // as the vlan, and when the element after that contains "uuid", the
                        // following one is the logical switch UUID. For example,
                        // ["vlan_bindings","insert","map","100","uuid","ls1"] gives portVlan 100
                        // and loads ls1.
                        for (int j = 0, in = mutationArray.length; j < in; j++) {
                            String uuidOfChild = mutationArray[j];
                            if (uuidOfChild.contains("map")) {
                                if (mutationArray.length > j + 1) {
                                    vlan = mutationArray[j + 1];
                                    try {
                                        portVlan = Integer.parseInt(vlan);
                                        logger.debug(" *******  VLAN found in mutation array*********"
                                                + portVlan);
                                    } catch (Exception e) {
                                        // A vlan that is not an integer, e.g. "abc", ends the
                                        // batch with the invalid-value error naming that text.
                                        thisError = JsonRpcResponse.getInvalidResponse(vlan);
                                        completeError = AndromedaErrorValidator.buildCompleteErrResponse(
                                                thisError, resultList, paramKtr, params,
                                                methodCall);
                                        return completeError;
                                    }

                                }

                                if (mutationArray.length > j + 2) {
                                    uuidOfChild = mutationArray[j + 2];
                                    if (uuidOfChild.contains(uuid)
                                            && mutationArray.length > j + 3) {
                                        uuidValueOfChild = mutationArray[j + 3];
                                        logger.debug("VLAN 0 FOUND ADD  mutationArray.length > j+3 uuidValueOfChild "
                                                + uuidValueOfChild);
                                        // The referenced stored switch is added to
                                        // tblLogicalSwitchList. The logical switch checks below
                                        // therefore accept it, and it is written again with the
                                        // batch's switches.
                                        tblLogicalSwitch = LogicalswitchService
                                                .getLocalSwitchByUUID(uuidValueOfChild);
                                        tblLogicalSwitchList.add(tblLogicalSwitch);
                                    }
                                }
                                // Vlan ids must be 0..4095: "4096" or "-1" ends the batch with the
                                // max-integer error naming the raw text. The check runs for every
                                // "map" token using the current portVlan.
                                if (portVlan < 0 || portVlan > 4095) {
                                    thisError = JsonRpcResponse.getMaxIntegrError(vlan);
                                    completeError = AndromedaErrorValidator
                                            .buildCompleteErrResponse(thisError,
                                                    resultList, paramKtr, params,
                                                    methodCall);
                                    return completeError;
                                }
                            }

                        }

                    }

                    // A port's row-level ACL and QoS columns are checked only when the param has a
                    // row.
                    if (row != null) {
                        String[] vlanEgressArr = row.getVlanEgressAcls();
                        if (vlanEgressArr != null) {
                            // A vlan_egress_acls reference that getNonExistentACLSetRefUUId
                            // reports against the ACL sets queued in this batch ends the batch. If
                            // the reported text starts with "noMap", a map error is raised for the
                            // text after its first six characters, e.g. "noMap-x1" gives "x1". Any
                            // other text is a referential integrity error.
                            if (StringUtils.hasText(AndromedaErrorValidator
                                    .getNonExistentACLSetRefUUId(vlanEgressArr,
                                            tblLogicalBindingACLSetList))) {
                                String refUUId = AndromedaErrorValidator
                                        .getNonExistentACLSetRefUUId(vlanEgressArr,
                                                tblLogicalBindingACLSetList);
                                if (StringUtils.hasText(refUUId)
                                        && refUUId.startsWith("noMap")) {
                                    int beginIndex = refUUId.indexOf("noMap") + 6;
                                    int endIndex = refUUId.length();
                                    refUUId = refUUId.substring(beginIndex, endIndex);
                                    thisError = AndromedaErrorValidator
                                            .getMapErrorMessage(refUUId);
                                    completeError = AndromedaErrorValidator
                                            .buildErrResponse(thisError, resultList,
                                                    paramKtr, params, methodCall, null);
                                    return completeError;
                                }

                                // The constraint error names the table, a freshly generated UUID
                                // for the row, and the unresolved reference.
                                thisError = AndromedaServicesUtil
                                        .physicalPortableConstraintError(
                                                tableName, UUID.randomUUID()
                                                .toString(),
                                                AndromedaErrorValidator
                                                .getNonExistentACLSetRefUUId(
                                                        vlanEgressArr,
                                                        tblLogicalBindingACLSetList));

                                completeError = AndromedaErrorValidator
                                        .buildErrResponse(thisError, resultList,
                                                paramKtr, params, methodCall,
                                                refIntegrityError);
                                return completeError;

                            }
                            // Element 1 is parsed as the first key. Text that is not a number
                            // leaves 0, which passes the 0..4095 check, while "5000" fails it.
                            int egressAcls = 0;
                            String vlanacl = "";
                            if (vlanEgressArr.length > 1) {
                                vlanacl = vlanEgressArr[1];
                                try {
                                    egressAcls = Integer.parseInt(vlanacl);

                                } catch (Exception e) {

                                }
                            }
                            if (egressAcls < 0 || egressAcls > 4095) {
                                thisError = JsonRpcResponse.getMaxIntegrError(vlanacl);
                                completeError = AndromedaErrorValidator
                                        .buildCompleteErrResponse(thisError, resultList,
                                                paramKtr, params, methodCall);
                                return completeError;
                            }
                        }
                        // vlan_ingress_acls gets the same reference and range checks as the egress
                        // column.
                        String[] vlanIngressArr = row.getVlanIngressAcls();
                        if (vlanIngressArr != null) {
                            if (StringUtils.hasText(AndromedaErrorValidator
                                    .getNonExistentACLSetRefUUId(vlanIngressArr,
                                            tblLogicalBindingACLSetList))) {
                                String refUUId = AndromedaErrorValidator
                                        .getNonExistentACLSetRefUUId(vlanIngressArr,
                                                tblLogicalBindingACLSetList);
                                if (StringUtils.hasText(refUUId)
                                        && refUUId.startsWith("noMap")) {
                                    int beginIndex = refUUId.indexOf("noMap") + 6;
                                    int endIndex = refUUId.length();
                                    refUUId = refUUId.substring(beginIndex, endIndex);
                                    thisError = AndromedaErrorValidator
                                            .getMapErrorMessage(refUUId);
                                    completeError = AndromedaErrorValidator
                                            .buildErrResponse(thisError, resultList,
                                                    paramKtr, params, methodCall, null);
                                    return completeError;
                                }
                                thisError = AndromedaServicesUtil
                                        .physicalPortableConstraintError(
                                                tableName, UUID.randomUUID()
                                                .toString(),
                                                AndromedaErrorValidator
                                                .getNonExistentACLSetRefUUId(
                                                        vlanIngressArr,
                                                        tblLogicalBindingACLSetList));
                                completeError = AndromedaErrorValidator
                                        .buildErrResponse(thisError, resultList,
                                                paramKtr, params, methodCall,
                                                refIntegrityError);
                                return completeError;
                            }
                            int ingressAcls = 0;
                            String vlanIngressAcl = "";
                            if (vlanIngressArr.length > 1) {
                                vlanIngressAcl = vlanIngressArr[1];
                                try {
                                    ingressAcls = Integer.parseInt(vlanIngressAcl);

                                } catch (Exception e) {

                                }
                            }
                            if (ingressAcls < 0 || ingressAcls > 4095) {
                                thisError = JsonRpcResponse.getMaxIntegrError(vlanIngressAcl);
                                completeError = AndromedaErrorValidator
                                        .buildCompleteErrResponse(thisError, resultList,
                                                paramKtr, params, methodCall);
                                return completeError;
                            }
                        }
                        // For vlan_qos, the range check comes before the reference check, unlike
                        // the ACL columns. Reference failures take three forms, chosen by the
                        // prefix of the reported text.
                        String[] vlanQosArr = row.getVlanqos();
                        if (vlanQosArr != null) {
                            int qosAcls = 0;
                            String vlanQosAcl = "";
                            if (vlanQosArr.length > 1) {
                                vlanQosAcl = vlanQosArr[1];
                                try {
                                    qosAcls = Integer.parseInt(vlanQosAcl);

                                } catch (Exception e) {

                                }
                            }
                            if (qosAcls < 0 || qosAcls > 4095) {
                                thisError = JsonRpcResponse.getMaxIntegrError(vlanQosAcl);
                                completeError = AndromedaErrorValidator
                                        .buildCompleteErrResponse(thisError, resultList,
                                                paramKtr, params, methodCall);
                                return completeError;
                            }
                            if (StringUtils.hasText(AndromedaErrorValidator
                                    .getNonExistentQoSRefUUId(vlanQosArr,
                                            tblLogicalBindingQoSList))) {
                                String refUUId = AndromedaErrorValidator
                                        .getNonExistentQoSRefUUId(vlanQosArr,
                                                tblLogicalBindingQoSList);
                                // With the "invalid" prefix, the rest after its seven letters is
                                // reported as an invalid named UUID, e.g. "invalidq1" gives "q1".
                                if (StringUtils.hasText(refUUId)
                                        && refUUId.startsWith("invalid")) {
                                    int begin = refUUId.indexOf("invalid")
                                            + "invalid".length();
                                    int end = refUUId.length();
                                    String invalidUuid = refUUId.substring(begin,
                                            end);
                                    thisError = AndromedaErrorValidator
                                            .getInvalidNameUUIdErrorMessage(invalidUuid);
                                    completeError = AndromedaErrorValidator
                                            .buildErrResponse(thisError, resultList,
                                                    paramKtr, params, methodCall, null);
                                    return completeError;
                                }
                                // With the "noMap" prefix, only its five letters are dropped here,
                                // e.g. "noMapq1" gives "q1" for the map error.
                                if (StringUtils.hasText(refUUId)
                                        && refUUId.startsWith("noMap")) {
                                    int begin = refUUId.indexOf("noMap")
                                            + "noMap".length();
                                    int end = refUUId.length();
                                    String invalidUuid = refUUId.substring(begin,
                                            end);
                                    thisError = AndromedaErrorValidator
                                            .getMapErrorMessage(invalidUuid);
                                    completeError = AndromedaErrorValidator
                                            .buildErrResponse(thisError, resultList,
                                                    paramKtr, params, methodCall, null);
                                    return completeError;
                                }

                                // Any other QoS reference failure is a referential integrity error
                                // with a random row UUID.
                                thisError = AndromedaServicesUtil
                                        .physicalPortableVlanQosConstraintError(
                                                tableName, UUID.randomUUID()
                                                .toString(),
                                                AndromedaErrorValidator
                                                .getNonExistentQoSRefUUId(
                                                        vlanQosArr,
                                                        tblLogicalBindingQoSList));
                                completeError = AndromedaErrorValidator
                                        .buildErrResponse(thisError, resultList,
                                                paramKtr, params, methodCall,
                                                refIntegrityError);
                                return completeError;
                            }
                        }

                    }

                }

                // Per-param flags that choose how the Global mutate below builds its new manager
                // list.
                boolean hasGlobalManagerInsert = false;
                boolean hasGlobalManagerDelete = false;
                // Global mutations are flattened as [column, mutator, ...]. The managers and
                // switches columns are handled, both matched by substring.
                if (tableName
                        .equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_GLOBAL)
                        && mutationArray != null && mutationArray.length > 0) {

                    if (mutationArray[0].contains("managers")) {
                        isManagerMutation = true;
                        if (mutationArray.length > 1
                                && mutationArray[1]
                                        .equalsIgnoreCase("insert")) {
                            hasGlobalManagerInsert = true;
                            // Elements 3 and 4 hold the reference pair. For example,
                            // ["managers","insert","set","named-uuid","m1"] stores
                            // {"named-uuid","m1"}; with only four elements, just element 3 is
                            // stored.
                            if (mutationArray.length > 4) {
                                global.setManagerUuidNameValue(new String[] { mutationArray[3], mutationArray[4] });
                            } else if (mutationArray.length > 3) {
                                global.setManagerUuidNameValue(new String[] { mutationArray[3] });
                            }

                        } else if (mutationArray.length > 1
                                && mutationArray[1]
                                        .equalsIgnoreCase("delete")) {
                            hasGlobalManagerDelete = true;
                            // Each token containing "uuid" is followed by a manager UUID. That
                            // manager is queued for deletion, and deleteManagerAsNeeded runs at
                            // once, during the loop rather than after commit.
                            for (int j = 0, in = mutationArray.length; j < in; j++) {
                                String muteStr = mutationArray[j];

                                if (muteStr.contains("uuid")
                                        && mutationArray.length > j + 1) {
                                    TblManager manager = ManagerService.getManagerByUUID(mutationArray[j + 1]);
                                    if (deletManagerList == null) {
                                        deletManagerList = new ArrayList<TblManager>();
                                    }
                                    deletManagerList.add(manager);
                                    OVSDBJsonRpcMessageBroker.deleteManagerAsNeeded(manager);
                                }

                            }

                        }
                    } else if (mutationArray[0].contains("switches")) {
                        // A switches insert needs a "uuid" token at element 3. Element 4 must name
                        // a stored physical switch, which is then queued for writing; otherwise
                        // the batch ends with a referential integrity error on the switches
                        // column.
                        isSwitchesMutation = true;
                        if (mutationArray.length > 1
                                && mutationArray[1]
                                        .equalsIgnoreCase("insert")
                                && mutationArray.length > 3
                                && mutationArray[3].contains("uuid")) {
                            String switchUUidVal = mutationArray[4];
                            TblPhysicalSwitch tblPhysicalSwitch = PhysicalSwitchService.getPhysicalSwitchByUUID(switchUUidVal);
                            if (tblPhysicalSwitch == null) {
                                thisError = AndromedaErrorValidator
                                        .getreferentialIntegrityError(
                                                "switches",
                                                global.getGlobalUuid(),
                                                "Physical_switch");

                                completeError = AndromedaErrorValidator
                                        .buildCompleteErrResponse(thisError, resultList,
                                                paramKtr, params, methodCall);
                                return completeError;
                            }
                            physicalSwitchList.add(tblPhysicalSwitch);
                        }

                    }
                }
                // Every Global param copies its uuid-name onto global, and a row that carries
                // manager names replaces those on global.
                if (tableName
                        .equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_GLOBAL)) {
                    if (global != null) {
                        global.setUuidName(param.getUuidName());
                        if (row != null && row.getManagerUuidNameValue() != null
                                && row.getManagerUuidNameValue().length > 0) {
                            global.setManagerUuidNameValue(row
                                    .getManagerUuidNameValue());
                        }
                    }

                    if (param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_MUTATE)) {
                        // New manager list = stored managers plus the managers queued in this
                        // batch, so a Manager inserted by an earlier param shows up in the new
                        // Global body.
                        if (hasGlobalManagerInsert) {
                            List<TblManager> existingManager = ManagerService.getAllManagers();
                            List<TblManager> newManagerList = new ArrayList<TblManager>();
                            if (existingManager != null
                                    && existingManager.size() > 0) {
                                newManagerList.addAll(existingManager);
                            }
                            if (managerList != null && managerList.size() > 0) {
                                newManagerList.addAll(managerList);
                            }
                            result = this.doDBOperationForGlobal(existingManager,
                                    newManagerList, isManagerMutation,
                                    isSwitchesMutation);

                        } else if (hasGlobalManagerDelete) {
                            // New manager list = stored managers minus those queued for deletion
                            // by the managers delete mutation.
                            List<TblManager> existingManager = ManagerService.getAllManagers();
                            List<TblManager> newManagerList = new ArrayList<TblManager>();
                            if (existingManager != null
                                    && existingManager.size() > 0) {
                                newManagerList = existingManager;
                                newManagerList.removeAll(deletManagerList);
                            }
                            result = this.doDBOperationForGlobal(existingManager,
                                    newManagerList, isManagerMutation,
                                    isSwitchesMutation);
                        }
                    } else if (param.getOp().equalsIgnoreCase(
                            JsonRpcConstants.DB_OP_UPDATE)) {

                        // An update whose managers value is only ["set"], an empty set, removes
                        // all managers. Every stored manager is queued for deletion and passed to
                        // deleteManagerAsNeeded.
                        List<TblManager> existingManager = ManagerService.getAllManagers();

                        if (row != null && row.getManagerUuidNameValue() != null) {
                            String[] managerArray = row.getManagerUuidNameValue();
                            if (managerArray.length > 0
                                    && managerArray[0].equalsIgnoreCase("set")
                                    && managerArray.length == 1) {
                                deletManagerList = existingManager;
                                for (TblManager mgr : existingManager) {
                                    OVSDBJsonRpcMessageBroker.deleteManagerAsNeeded(mgr);
                                }
                            }
                        }

                        // The update body uses null as the new manager list.
                        result = this.doDBOperationForGlobal(existingManager, null,
                                isManagerMutation, isSwitchesMutation);
                    }
                }

                // Manager params are checked by validateManager; non-empty text from it is
                // returned as the reply.
                if (tableName
                        .equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_MANAGER)) {
                    String managerError = AndromedaErrorValidator.validateManager(thisError,
                            resultList, paramKtr, params, methodCall, row, param);
                    if (StringUtils.hasText(managerError)) {
                        return managerError;
                    }

                    result = this.doDbOperationForManager(param, columnName,
                            whereOperator, columnValue, uuidValue, row);

                }
                // logicalSwitch Table

                if (tableName
                        .equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_LOGICAL_SWITCH)) {
                    // Logical_Switch params first pass a type check with LogicalSwitchValidator,
                    // then validateLogicalSwitch; a non-null or non-empty error ends the batch.
                    Validator validator = new LogicalSwitchValidator();
                    String logicalSwitchTypeError = AndromedaErrorValidator.checkDataType(
                            tableName, row, resultList, paramKtr, params,
                            methodCall, request, validator,
                            JsonRpcConstants.HARDWARE_VTEP);
                    if (logicalSwitchTypeError != null) {
                        return logicalSwitchTypeError;
                    }

                    String logicalSwitchError = AndromedaErrorValidator.validateLogicalSwitch(
                            thisError, resultList, paramKtr, params, columnName,
                            columnValue, methodCall, row, param);
                    if (StringUtils.hasText(logicalSwitchError)) {
                        return logicalSwitchError;
                    }
                    result = this.doDbOperationForLogicalSwitch(param,
                            columnName, whereOperator, columnValue, uuidValue,
                            row, request);

                }

                if (tableName
                        .equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_PHYSICAL_LOCATOR)) {
                    // Physical_Locator params have no checks here.
                    result = this.doDbOperationForPhysicalLocator(param,
                            columnName, whereOperator, columnValue, uuidValue,
                            row);

                }

                if (tableName
                        .equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_PHYSICAL_LOCATOR_SET)) {
                    // Locator set params pass validateDataType; a non-null error ends the batch.
                    String physicalLocatorSetTypeError = AndromedaErrorValidator.validateDataType(
                            tableName, row, resultList, paramKtr, params,
                            methodCall, request);
                    if (physicalLocatorSetTypeError != null) {
                        return physicalLocatorSetTypeError;
                    }
                    result = this.doDbOperationForPhysicalLocatorSet(param,
                            columnName, whereOperator, columnValue, uuidValue,
                            row);

                }
                if (tableName
                        .equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_UCAST_MACS_LOCAL)) {
                    // Ucast_Macs_Local params have no checks here; the helper handles all ops.
                    result = this.doDbOperationForUcastMacsLocal(param, associatedPhLocatorMap,
                            columnName, whereOperator, columnValue, uuidValue, row);
                }

                if (tableName
                        .equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_UCAST_MACS_REMOTE)) {
                    // A remote MAC insert that names a logical switch must match, according to
                    // checkForLogicalSwitch, a switch in tblLogicalSwitchList. That list holds
                    // switches inserted earlier in the batch or pulled in by a vlan_bindings
                    // mutation. Otherwise a constraint error with a random row UUID ends the
                    // batch.
                    if (param.getOp().equalsIgnoreCase(
                            JsonRpcConstants.DB_OP_INSERT)) {
                        if (StringUtils.hasText(AndromedaServicesUtil.retrieveLogicalSwitchUUID(row))) {

                            boolean isMatched = AndromedaServicesUtil.checkForLogicalSwitch(row,
                                    tblLogicalSwitchList);
                            if (!isMatched) {
                                thisError = AndromedaServicesUtil
                                        .LogicalSwitchConstraintError(tableName,
                                                UUID.randomUUID().toString(),
                                                AndromedaServicesUtil
                                                        .retrieveLogicalSwitchUUID(row));

                                completeError = AndromedaErrorValidator
                                        .buildCompleteErrResponse(thisError, resultList,
                                                paramKtr, params, methodCall);
                                return completeError;
                            }
                        }
                    }
                    result = this.doDbOperationForUcastMacsRemote(param,
                            associatedPhLocatorMap, columnName, whereOperator,
                            columnValue, uuidValue, row, request);

                }

                if (tableName
                        .equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_LOGICAL_ROUTER)) {
                    // Logical_Router params pass a type check with LogicalRouterValidator first.
                    Validator validator = new LogicalRouterValidator();
                    String logicalRouterTypeError = AndromedaErrorValidator.checkDataType(
                            tableName, row, resultList, paramKtr, params,
                            methodCall, request, validator,
                            JsonRpcConstants.HARDWARE_VTEP);
                    if (logicalRouterTypeError != null) {
                        return logicalRouterTypeError;
                    }
                    result = this.doDbOperationForLogicalRouter(param,
                            columnName, whereOperator, columnValue, uuidValue,
                            row);

                }

                if (tableName
                        .equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_MCAST_MACS_REMOTE)) {
                    // Same logical switch check as for remote unicast MAC inserts.
                    if (param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_INSERT)) {
                        if (StringUtils.hasText(AndromedaServicesUtil.retrieveLogicalSwitchUUID(row))) {

                            boolean isMatched = AndromedaServicesUtil.checkForLogicalSwitch(row,
                                    tblLogicalSwitchList);

                            if (!isMatched) {
                                thisError = AndromedaServicesUtil
                                        .LogicalSwitchConstraintError(tableName,
                                                UUID.randomUUID().toString(),
                                                AndromedaServicesUtil
                                                        .retrieveLogicalSwitchUUID(row));
                                completeError = AndromedaErrorValidator
                                        .buildCompleteErrResponse(thisError, resultList,
                                                paramKtr, params, methodCall);
                                return completeError;
                            }
                        }
                    }
                    result = this.doDbOperationForMcastMacsRemote(param,
                            associatedPhLocatorMap, columnName, whereOperator,
                            columnValue, uuidValue, row, request);

                }
                if (tableName
                        .equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_MCAST_MACS_LOCAL)) {
                    result = this.doDbOperationForMcastMacsLocal(param, associatedPhLocatorMap,
                            columnName, whereOperator, columnValue, uuidValue, row);
                }

                if (tableName
                        .equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_PHYSICAL_PORT)) {
                    // For ports, checkForLogicalSwitchForVlan decides whether the referenced
                    // logical switch is in tblLogicalSwitchList. This check runs for every op on
                    // the table, not only for inserts.
                    if (StringUtils.hasText(AndromedaServicesUtil.retrieveLogicalSwitchUUID(row))) {

                        boolean isMatched = AndromedaServicesUtil.checkForLogicalSwitchForVlan(row,
                                tblLogicalSwitchList);
                        if (!isMatched) {
                            thisError = AndromedaServicesUtil
                                    .LogicalSwitchConstraintError(tableName,
                                            UUID.randomUUID().toString(),
                                            AndromedaServicesUtil
                                                    .retrieveLogicalSwitchUUID(row));
                            completeError = AndromedaErrorValidator
                                    .buildCompleteErrResponse(thisError, resultList,
                                            paramKtr, params, methodCall);
                            logger.error(" @@@@LogicalSwitch regerential error: "
                                    + completeError);
                            return completeError;
                        }
                    }
                    result = this.doDbOperationForPhysicalPort(param,
                            mcastLocalLocatorSetAndLocatorMap, columnName,
                            whereOperator, columnValue, uuidValue, row, request);

                }
                if (tableName
                        .equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_PHYSICAL_SWITCH)) {
                    result = this.doDbOperationForPhysicalSwitch(param,
                            columnName, whereOperator, columnValue, uuidValue,
                            row);
                }

                if (tableName
                        .equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_TUNNEL)) {
                    result = this.doDbOperationForTunnel(param,
                            columnName, whereOperator, columnValue, uuidValue,
                            row, request);
                }

                if (tableName
                        .equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_GLOBAL)) {

                    // After the Global helper, global's switches and managers counts are set to
                    // the sizes of the lists queued in this batch, when those are non-empty, and a
                    // mutate op is recorded on it.
                    if (physicalSwitchList != null
                            && physicalSwitchList.size() > 0) {
                        global.setSwitches(physicalSwitchList.size());
                    }
                    if (managerList != null && managerList.size() > 0) {
                        global.setManagers(managerList.size());
                    }

                    if (param.getOp().equalsIgnoreCase("mutate")) {
                        global.setMutate(param.getOp());
                    }
                }
                if (tableName
                        .equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_ARP_SOURCES_LOCAL)) {
                    // ARP source params get a type check. Inserts must also reference, according
                    // to checkForArpSourcesLocal, a locator created earlier in the batch;
                    // otherwise the batch ends with a referential integrity error.
                    Validator validator = new ArpSourcesLocalValidator();
                    String arpLocalTypeError = AndromedaErrorValidator.checkDataType(
                            tableName, row, resultList, paramKtr, params,
                            methodCall, request, validator,
                            JsonRpcConstants.HARDWARE_VTEP);
                    if (arpLocalTypeError != null) {
                        return arpLocalTypeError;
                    }

                    if (param.getOp().equalsIgnoreCase(
                            JsonRpcConstants.DB_OP_INSERT)) {
                        boolean isMatched = AndromedaServicesUtil.checkForArpSourcesLocal(
                                row,
                                createPhysicalLocatorList);
                        if (!isMatched) {
                            thisError = AndromedaServicesUtil
                                    .arpSourcesTableConstraintError(
                                            tableName,
                                            UUID.randomUUID().toString(),
                                            AndromedaServicesUtil
                                                    .retrievePhysicalLocaltorUuidFromArpSourcesTables(row));
                            completeError = AndromedaErrorValidator
                                    .buildErrResponse(thisError, resultList, paramKtr,
                                            params, methodCall, refIntegrityError);
                            return completeError;
                        }

                    }

                    result = this.doDbOperationForArpSourcesLocal(param,
                            columnName, whereOperator, columnValue, uuidValue, row);

                }
                if (tableName
                        .equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_ARP_SOURCES_REMOTE)) {
                    // Same checks as for the local ARP source table, using
                    // checkForArpSourcesRemote.
                    Validator validator = new ArpSourcesRemoteValidator();
                    String arpRemoteTypeError = AndromedaErrorValidator.checkDataType(tableName,
                            row, resultList, paramKtr, params, methodCall,
                            request, validator, JsonRpcConstants.HARDWARE_VTEP);
                    if (arpRemoteTypeError != null) {
                        return arpRemoteTypeError;
                    }

                    if (param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_INSERT)) {
                        boolean isMatched = AndromedaServicesUtil.checkForArpSourcesRemote(row,
                                createPhysicalLocatorList);
                        if (!isMatched) {
                            thisError = AndromedaServicesUtil.arpSourcesTableConstraintError(
                                    tableName,
                                    UUID.randomUUID().toString(),
                                    AndromedaServicesUtil.retrievePhysicalLocaltorUuidFromArpSourcesTables(row));
                            completeError = AndromedaErrorValidator
                                    .buildErrResponse(thisError, resultList, paramKtr,
                                            params, methodCall, refIntegrityError);
                            return completeError;
                        }

                    }

                    result = this.doDbOperationForArpSourcesRemote(param,
                            columnName, whereOperator, columnValue, uuidValue, row);
                }
                if (tableName
                        .equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_ACL)) {
                    // For ACL inserts, the row's types are checked when a row exists, and a
                    // non-empty uuid-name must pass IsValidUUidName after trimming.
                    if (param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_INSERT)) {

                        String uuidName = param.getUuidName();
                        if (row != null) {
                            Validator validator = new LogicalBindingACLValidator();
                            String aclTypeError = AndromedaErrorValidator.checkDataType(tableName,
                                    row, resultList, paramKtr, params,
                                    methodCall, request, validator,
                                    JsonRpcConstants.HARDWARE_VTEP);
                            if (aclTypeError != null) {
                                return aclTypeError;
                            }
                        }
                        if (StringUtils.hasText(uuidName)
                                && (!AndromedaServicesUtil.IsValidUUidName(uuidName
                                        .trim()))) {
                            thisError = AndromedaErrorValidator.getUuidNameMismatchError(uuidName);
                            completeError = AndromedaErrorValidator
                                    .buildErrResponse(thisError, resultList, paramKtr,
                                            params, methodCall, null);
                            return completeError;

                        }

                    }
                    result = this.doDbOperationForLogicalBindingACL(param,
                            columnName, whereOperator, columnValue, uuidValue, row);
                }
                if (tableName
                        .equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_ACL_SET)) {
                    // For ACL set inserts, every ACL referenced in acls must be among the ACLs
                    // queued in this batch; this is checked first. The flattened value must then
                    // start with "map", so ["set","a1"] fails with the map error.
                    if (param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_INSERT)) {

                        String[] aclArray = row.getAclsMap();
                        if (aclArray != null) {
                            if (StringUtils.hasText(AndromedaErrorValidator
                                    .getNonExistentACLRefUUId(aclArray,
                                            tblLogicalBindingACLList))) {

                                thisError = AndromedaServicesUtil
                                        .logicalBindingAclSetConstraintError(
                                                tableName,
                                                UUID.randomUUID().toString(),
                                                AndromedaErrorValidator
                                                        .getNonExistentACLRefUUId(
                                                                aclArray,
                                                                tblLogicalBindingACLList));
                                completeError = AndromedaErrorValidator
                                        .buildErrResponse(thisError, resultList, paramKtr,
                                                params, methodCall, refIntegrityError);
                                return completeError;
                            }
                            if (aclArray.length > 0 && (!aclArray[0]
                                    .equalsIgnoreCase("map"))) {
                                thisError = AndromedaErrorValidator
                                        .getMapArrayError(MAP_ERROR);
                                completeError = AndromedaErrorValidator
                                        .buildErrResponse(thisError, resultList, paramKtr,
                                                params, methodCall, null);
                                return completeError;
                            }
                        }
                    }
                    result = this.doDbOperationForLogicalBindingACLSet(param,
                            columnName, whereOperator, columnValue, uuidValue, row);
                }

                if (tableName
                        .equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_QOS)) {
                    // A non-empty QoS uuid-name must be valid for any op on the table, not only
                    // inserts.
                    String uuidName = param.getUuidName();
                    if (StringUtils.hasText(uuidName)
                            && (!AndromedaServicesUtil.IsValidUUidName(uuidName
                                    .trim()))) {
                        thisError = AndromedaErrorValidator.getInvalidUuidNameErrorMessage(
                                uuidName, param.getOp(), tableName);
                        completeError = AndromedaErrorValidator
                                .buildErrResponse(thisError, resultList, paramKtr, params,
                                        methodCall, null);
                        return completeError;
                    }
                    result = this.doDbOperationForLogicalBindingQoS(param,
                            columnName, whereOperator, columnValue, uuidValue, row);
                }
                // Each table param adds its helper's result to the reply, in param order.
                resultList.add(result);
            } // end of for loop

            // All operations are collected; apply them in one transaction.
            if (deleteMcastMacLocalList != null
                    && deleteMcastMacLocalList.size() > 0) {
                deleteLocalLocator = McastMacsLocalService.checkToDeleteLocalLocator(
                        deleteMcastMacLocalList, allMacstMacLocalFromDB);
                logger.debug("  Can we delete Local Locator : "
                        + deleteLocalLocator);
            }
            // Tunnels as stored before any write; the tunnel create and delete notifications are
            // built against this list.
            List<TblTunnel> existingTunnelList = TunnelService.getAllTunnels();
            // Port-vlan delete objects are built before the transaction starts, and isDelete marks
            // the batch as one that removes state.
            if (deleteVlanBindingsList != null
                    && deleteVlanBindingsList.size() > 0) {
                logger.debug("HardwareVtepMutation: Delete Vlan Bindings");
                singleton.setIsDelete(true);
                VlanBindingsService.deletePortVlan(deleteVlanBindingsList,
                        nxapiTLObjectDeletePortVlanList);
            }
            // All writes below share this transaction, and their order matters because later steps
            // take lists returned by earlier ones. For example, createPhysicalLocatorList, as
            // returned by the locator insert, is passed to the locator set and MAC inserts.
            tx = HibernateUtil.currentSession().beginTransaction();
            if (createVlanBindingsList != null
                    && createVlanBindingsList.size() > 0) {
                logger.debug("HardwareVtepMutation: Create Vlan Bindings");
                // Runs before the MAC inserts, because the local MAC list it receives,
                // createMacULocalList, is inserted further down.
                VlanBindingsService.getInMemoryLocalMacWithVlanAssociation(
                        createVlanBindingsList, createMacULocalList);
            }
            // Pending deletes already on the singleton are extended; otherwise this batch's list
            // is installed. Either way, sendSwitchData submits them together.
            if (nxapiTLObjectDeletePortVlanList != null
                    && nxapiTLObjectDeletePortVlanList.size() > 0) {
                logger.debug("HardwareVtepMutation: Delete Port Vlan Bindings");
                List<NxapiTLObject> existingDeleteNxapiTlVanlList = singleton
                        .getDeleteNxapiTlPortVanlList();
                if (existingDeleteNxapiTlVanlList != null
                        && existingDeleteNxapiTlVanlList.size() > 0) {
                    existingDeleteNxapiTlVanlList.addAll(nxapiTLObjectDeletePortVlanList);
                    singleton
                            .setDeleteNxapiTlPortVanlList(existingDeleteNxapiTlVanlList);
                } else {
                    singleton
                            .setDeleteNxapiTlPortVanlList(nxapiTLObjectDeletePortVlanList);
                }
            }
            // Queued managers are written with a link to global, and the stored result replaces
            // the list.
            if (managerList != null && managerList.size() > 0) {
                logger.debug("HardwareVtepMutation: Insert Manager");
                managerList = ManagerService.insertManagerList(managerList,
                        global);
            }
            if (deletManagerList != null && deletManagerList.size() > 0) {
                logger.debug("HardwareVtepMutation: Delete Manager");
                deletManagerList = ManagerService.deleteManagers(deletManagerList);
            }
            // Switch inserts come before the ports, MACs and routers, which receive
            // tblLogicalSwitchList as returned here.
            if (tblLogicalSwitchList != null
                    && tblLogicalSwitchList.size() > 0) {
                logger.debug("HardwareVtepMutation: Insert Logical Switch");
                tblLogicalSwitchList = LogicalswitchService.insertLogicalSwitches(
                        tblLogicalSwitchList, null, null, null, null);
            }
            if (updatedLogicalSwitchList != null
                    && updatedLogicalSwitchList.size() > 0) {
                logger.debug("HardwareVtepMutation: Update Logical Switch List");
                updatedLogicalSwitchList = LogicalswitchService.insertLogicalSwitches(
                        updatedLogicalSwitchList, null, null, null, null);
            }
            if (updatedLogicalSwitchListFromSwitchBindingsUpdate != null
                    && updatedLogicalSwitchListFromSwitchBindingsUpdate.size() > 0) {
                logger.trace("Updating logical switch entries due to switch_bindings update");
                updatedLogicalSwitchListFromSwitchBindingsUpdate = LogicalswitchService
                        .insertLogicalSwitches(
                                updatedLogicalSwitchListFromSwitchBindingsUpdate,
                                null, null, null, null);
            }
            if (deleteVlanBindingsList != null
                    && deleteVlanBindingsList.size() > 0) {
                logger.debug("HardwareVtepMutation: Delete Vlan Bindings List");
                Map<String, TblVlanBindings> deleteVlanBindingsMap = new HashMap<String, TblVlanBindings>();
                // Deduplicated by UUID through a HashMap, so a binding queued by two params is
                // deleted once. For example, entries u1, u1 and u2 become u1 and u2, in no fixed
                // order.
                for (TblVlanBindings vlanBindings : deleteVlanBindingsList) {
                    deleteVlanBindingsMap.put(vlanBindings.getVlanBindingsUuid(),
                            vlanBindings);
                }
                List<TblVlanBindings> deleteList = new ArrayList<TblVlanBindings>();
                deleteList.addAll(deleteVlanBindingsMap.values());
                deleteVlanBindingsList = VlanBindingsService.deleteVlanBindings(deleteList);
            }
            if (createVlanBindingsList != null
                    && createVlanBindingsList.size() > 0) {
                logger.debug("HardwareVtepMutation: Create Vlan Bindings List");
                // setPortVlan fills nxapiTLObjectSetPortVlanList, which is handed to the singleton
                // only after commit.
                VlanBindingsService.setPortVlan(createVlanBindingsList,
                        nxapiTLObjectSetPortVlanList);
                VlanBindingsService.insertVlanBindingTable(createVlanBindingsList);
            }
            if (physicalPortList != null && physicalPortList.size() > 0) {
                logger.debug("HardwareVtepMutation: Insert Physical Port");
                // Ports are written after the vlan bindings and receive the stored logical switch
                // list.
                physicalPortList = PhysicalPortService.insertPhysicalPortTable(
                        physicalPortList, tblLogicalSwitchList);
            }
            // The ACL, ACL set and QoS inserts run first. Then come the QoS, ACL, binding ACL, ACL
            // set and binding stats deletes, in that order.
            if (tblLogicalBindingACLList != null
                    && tblLogicalBindingACLList.size() > 0) {
                logger.debug("HardwareVtepMutation: Insert Logical Binding ACL");
                tblLogicalBindingACLList = LogicalBindingACLService
                        .insertLogicalBindingACLList(tblLogicalBindingACLList);
            }
            if (tblLogicalBindingACLSetList != null
                    && tblLogicalBindingACLSetList.size() > 0) {
                logger.debug("HardwareVtepMutation: Insert Logical Binding ACL Set");
                tblLogicalBindingACLSetList = LogicalBindingACLSetService
                        .insertLogicalBindingACLSetList(tblLogicalBindingACLSetList);
            }
            if (tblLogicalBindingQoSList != null
                    && tblLogicalBindingQoSList.size() > 0) {
                logger.debug("HardwareVtepMutation: Insert Logical Binding QoS");
                tblLogicalBindingQoSList = LogicalBindingQosService
                        .insertLogicalBindingQoSList(tblLogicalBindingQoSList);
            }
            if (deleteLogicalBindingQoSList != null
                    && deleteLogicalBindingQoSList.size() > 0) {
                logger.debug("HardwareVtepMutation: Delete Logical Binding QoS");
                deleteLogicalBindingQoSList = LogicalBindingQosService
                        .deleteLogicalBindingQoSList(deleteLogicalBindingQoSList);
            }
            if (deleteACLList != null && deleteACLList.size() > 0) {
                logger.debug("HardwareVtepMutation: Delete ACL");
                deleteACLList = ACLService.deleteACLList(deleteACLList);
            }
            if (deleteLogicalBindingACLList != null
                    && deleteLogicalBindingACLList.size() > 0) {
                logger.debug("HardwareVtepMutation: Delete Logical Binding ACL");
                deleteLogicalBindingACLList = LogicalBindingACLService
                        .deleteLogicalBindingACLList(deleteLogicalBindingACLList);
            }
            if (deleteLogicalBindingACLSetList != null
                    && deleteLogicalBindingACLSetList.size() > 0) {
                logger.debug("HardwareVtepMutation: Delte Logical Binding ACL Set");
                deleteLogicalBindingACLSetList = LogicalBindingACLSetService
                        .deleteLogicalBindingACLSetList(deleteLogicalBindingACLSetList);
            }
            if (deletelogicalBindingsList != null
                    && deletelogicalBindingsList.size() > 0) {
                logger.debug("HardwareVtepMutation: Delete Logical Bindings");
                deletelogicalBindingsList = LogicalBindingStatsService
                        .deleteLogicalBindingStats(deletelogicalBindingsList);
            }
            // Ports are deleted after their ACL, QoS and stats rows.
            if (deletePhysicalPortList != null
                    && deletePhysicalPortList.size() > 0) {
                logger.debug("HardwareVtepMutation: Delete Physical Port");
                deletePhysicalPortList = PhysicalPortService
                        .deletePhysicalPorts(deletePhysicalPortList);
            }
            if (createPhysicalLocatorList != null
                    && createPhysicalLocatorList.size() > 0) {
                logger.debug("HardwareVtepMutation: Insert Physical Locator");
                // The stored locators replace the list; the locator set, MAC and tunnel steps
                // below all use this returned list.
                createPhysicalLocatorList = PhysicalLocatorService
                        .insertPhysicalLocators(createPhysicalLocatorList);
                // The "new" bodies are built whenever locators were created; only the notification
                // call depends on the monitor's insert flag.
                HashMap<String, String> updatedLocatorMap = AndromedaServicesUtil
                        .setPhysicalLocatorUuidValueMap(createPhysicalLocatorList,
                                "new", singleton.getPhysicalLocator(), null);
                if (singleton.getPhysicalLocator() != null
                        && singleton.getPhysicalLocator().getSelect() != null
                        && singleton.getPhysicalLocator().getSelect().getInsert()) {
                    AndromedaServicesUtil.setMonitorDataMap(null,
                            updatedLocatorMap, this.monitorResponseMap,
                            this.responseMap,
                            JsonRpcConstants.DB_VT_TABLE_PHYSICAL_LOCATOR,
                            singleton.getPhysicalLocator());
                }
            }
            if (updatePhysicalLocatorList != null
                    && updatePhysicalLocatorList.size() > 0) {
                logger.debug("HardwareVtepMutation: Update Physical Locator");
                // Updated locators are saved through the same insert call as new ones.
                updatePhysicalLocatorList = PhysicalLocatorService
                        .insertPhysicalLocators(updatePhysicalLocatorList);
            }
            // Collects the locator sets written in this batch, both created and updated.
            // getAlldeletePhysicalLocators receives it, with the written MAC lists, when choosing
            // which locators to delete.
            List<TblPhysicalLocatorSet> insertedPhysicalLocatorSet = new LinkedList<TblPhysicalLocatorSet>();
            if (createPhysicalLocatorSetList != null
                    && createPhysicalLocatorSetList.size() > 0) {
                logger.debug("HardwareVtepMutation: Insert Physical Locator Set");
                // The sets link their locators from createPhysicalLocatorList, which by now holds
                // the stored locators.
                createPhysicalLocatorSetList = PhysicalLocatorSetService
                        .insertPhysicalLocatorSets(createPhysicalLocatorSetList,
                                createPhysicalLocatorList);
                insertedPhysicalLocatorSet.addAll(createPhysicalLocatorSetList);
                HashMap<String, String> updatedDataMap = AndromedaServicesUtil
                        .setPhysicalLocatorSetUuidValueMap(createPhysicalLocatorSetList,
                                "new", singleton.getPhysicalLocatorSet());
                if (singleton.getPhysicalLocatorSet() != null
                        && singleton.getPhysicalLocatorSet().getSelect() != null
                        && singleton.getPhysicalLocatorSet().getSelect().getInsert()) {
                    AndromedaServicesUtil.setMonitorDataMap(null,
                            updatedDataMap, this.monitorResponseMap,
                            this.responseMap,
                            JsonRpcConstants.DB_VT_TABLE_PHYSICAL_LOCATOR_SET,
                            singleton.getPhysicalLocatorSet());
                }
            }
            if (updatePhysicalLocatorSetList != null
                    && updatePhysicalLocatorSetList.size() > 0) {
                logger.debug("HardwareVtepMutation: Update Physical Locator Set");
                updatePhysicalLocatorSetList = PhysicalLocatorSetService
                        .insertPhysicalLocatorSets(updatePhysicalLocatorSetList,
                                createPhysicalLocatorList);
                insertedPhysicalLocatorSet.addAll(updatePhysicalLocatorSetList);
            }
            // Collects the local unicast MACs written in this batch, for the locator delete step.
            List<TblUcastMacsLocal> insertedUcastmacLocal = new LinkedList<TblUcastMacsLocal>();
            if (createUcastMacLocalList != null
                    && createUcastMacLocalList.size() > 0) {
                logger.debug("HardwareVtepMutation: Create Ucast Mac Local");
                createUcastMacLocalList = UcastMacsLocalService.insertUcastMacsLocals(
                        createUcastMacLocalList, createPhysicalLocatorList, false,
                        false, tblLogicalSwitchList, jpName);
                insertedUcastmacLocal.addAll(createUcastMacLocalList);
            }
            if (updateUcastMacLocalList != null
                    && updateUcastMacLocalList.size() > 0) {
                logger.debug("HardwareVtepMutation: Update Ucast Mac Local");
                updateUcastMacLocalList = UcastMacsLocalService.insertUcastMacsLocals(
                        updateUcastMacLocalList, createPhysicalLocatorList, false,
                        false, tblLogicalSwitchList, jpName);
                insertedUcastmacLocal.addAll(updateUcastMacLocalList);
            }
            if (createMacULocalList != null && createMacULocalList.size() > 0) {
                logger.debug("HardwareVtepMutation: Insert Ucast Mac Locals");
                // The derived MACs are written with both flags true and with no locator or switch
                // list.
                createMacULocalList = UcastMacsLocalService.insertUcastMacsLocals(
                        createMacULocalList, null, true, true, null, jpName);
                insertedUcastmacLocal.addAll(createMacULocalList);
            }
            // Collects the remote unicast MACs written in this batch, for the locator delete step.
            List<TblUcastMacsRemote> insertedUcastMacsRemote = new LinkedList<TblUcastMacsRemote>();
            if (createUcastMacRemoteList != null
                    && createUcastMacRemoteList.size() > 0) {
                logger.debug(" Total REMOTE MAC  Will be CREATED  "
                        + createUcastMacRemoteList.size());
                // Remote MACs are linked to the stored locators and switches;
                // insertUcastMacsRemote also fills tunnelRemoteMap.
                createUcastMacRemoteList = UcastMacsRemoteService.insertUcastMacsRemote(
                        createUcastMacRemoteList, createPhysicalLocatorList,
                        tblLogicalSwitchList, tunnelRemoteMap);
                for (TblUcastMacsRemote remoteMacToCreate : createUcastMacRemoteList) {
                    logger.trace(" REMOTE MAC  Will be CREATED UUID "
                            + remoteMacToCreate.getUcastMacsRemoteUuid()
                            + " MAC: " + remoteMacToCreate.getMac()
                            + " TUNNELKey:"
                            + remoteMacToCreate.getTblLogicalSwitch().getTunnelKey());
                }
                insertedUcastMacsRemote.addAll(createUcastMacRemoteList);
                // The tunnels from tunnelRemoteMap join tblTunnelList, so they are inserted and
                // announced with the rest.
                if (tunnelRemoteMap != null && tunnelRemoteMap.size() > 0) {
                    tblTunnelList.addAll(tunnelRemoteMap.values());
                }
                if (singleton.getUcastMacsRemote() != null
                        && singleton.getUcastMacsRemote().getSelect() != null
                        && singleton.getUcastMacsRemote().getSelect().getInsert()) {
                    HashMap<String, String> updatedUcastMacRemoteMap = AndromedaServicesUtil
                            .setUcastMacremoteUuidValueMap(createUcastMacRemoteList,
                                    "new", singleton.getUcastMacsRemote(), null);
                    AndromedaServicesUtil.setMonitorDataMap(null,
                            updatedUcastMacRemoteMap, this.monitorResponseMap,
                            this.responseMap,
                            JsonRpcConstants.DB_VT_TABLE_UCAST_MACS_REMOTE,
                            singleton.getUcastMacsRemote());
                }
            }
            if (updateUcastMacRemoteList != null
                    && updateUcastMacRemoteList.size() > 0) {
                logger.debug("HardwareVtepMutation: Update Ucast Mac Remote");
                updateUcastMacRemoteList = UcastMacsRemoteService.insertUcastMacsRemote(
                        updateUcastMacRemoteList, createPhysicalLocatorList,
                        tblLogicalSwitchList, tunnelRemoteMap);
                insertedUcastMacsRemote.addAll(updateUcastMacRemoteList);
            }
            if (createMcastMacRemoteList != null
                    && createMcastMacRemoteList.size() > 0) {
                logger.debug("HardwareVtepMutation: Create Mcast Mac Remote");
                // Multicast remote rows are linked to the stored switches and to the locator sets
                // created in this batch.
                createMcastMacRemoteList = McastMacsRemoteService.insertMcastMacsRemote(
                        createMcastMacRemoteList, tblLogicalSwitchList,
                        createPhysicalLocatorSetList);
                HashMap<String, String> updatedMcastRemoteMap = AndromedaServicesUtil
                        .setMcastMacsRemoteUuidValueMap(createMcastMacRemoteList,
                                "new", singleton.getMcastMacsRemote(), null);
                if (singleton.getMcastMacsRemote() != null
                        && singleton.getMcastMacsRemote().getSelect() != null
                        && singleton.getMcastMacsRemote().getSelect().getInsert()) {
                    AndromedaServicesUtil.setMonitorDataMap(null,
                            updatedMcastRemoteMap, this.monitorResponseMap,
                            this.responseMap,
                            JsonRpcConstants.DB_VT_TABLE_MCAST_MACS_REMOTE,
                            singleton.getMcastMacsRemote());
                }
            }
            if (updateMcastMacRemoteList != null
                    && updateMcastMacRemoteList.size() > 0) {
                logger.debug("HardwareVtepMutation: Update Mcast Mac Remote");
                updateMcastMacRemoteList = McastMacsRemoteService.insertMcastMacsRemote(
                        updateMcastMacRemoteList, tblLogicalSwitchList,
                        createPhysicalLocatorSetList);
            }
            if (createMcastMacLocalList != null
                    && createMcastMacLocalList.size() > 0) {
                logger.debug("HardwareVtepMutation: Insert Mcast Mac Local");
                // A locator_set or logical_switch given as [uuid, x] or [named-uuid, x] is linked
                // as insertMcastMacsRemote links it: a stored row first, else a row of this batch.
                for (TblMcastMacsLocal mcastMacsLocal : createMcastMacLocalList) {
                    String[] logicalSwitchUuidNameValue = mcastMacsLocal.getLogicalswitchUuidNameValue();
                    if (logicalSwitchUuidNameValue != null && logicalSwitchUuidNameValue.length > 1) {
                        // The stored switch is looked up first. Only when none is found is the
                        // value compared, ignoring case, with the uuid-names of switches created
                        // in this batch. The first match is kept, because the loop assigns only
                        // while logicalSwitch is null.
                        TblLogicalSwitch logicalSwitch = LogicalswitchService.getLocalSwitchByUUID(logicalSwitchUuidNameValue[1]);
                        for (TblLogicalSwitch createdLogicalSwitch : tblLogicalSwitchList) {
                            if (logicalSwitch == null && logicalSwitchUuidNameValue[1].equalsIgnoreCase(createdLogicalSwitch.getUuidName())) {
                                logicalSwitch = createdLogicalSwitch;
                            }
                        }
                        if (logicalSwitch != null) {
                            mcastMacsLocal.setTblLogicalSwitch(logicalSwitch);
                        }
                    }
                    String[] locatorSetUuidNameValue = mcastMacsLocal.getLocatorSetUuidNameValue();
                    if (locatorSetUuidNameValue != null && locatorSetUuidNameValue.length > 1) {
                        // Same lookup for the locator set: stored first, then the first created
                        // set whose uuid-name matches.
                        TblPhysicalLocatorSet locatorSet = PhysicalLocatorSetService
                                .getPhysicalLocatorSetByUUID(locatorSetUuidNameValue[1]);
                        for (TblPhysicalLocatorSet createdLocatorSet : createPhysicalLocatorSetList) {
                            if (locatorSet == null && locatorSetUuidNameValue[1].equalsIgnoreCase(createdLocatorSet.getUuidName())) {
                                locatorSet = createdLocatorSet;
                            }
                        }
                        if (locatorSet != null) {
                            mcastMacsLocal.setTblPhysicalLocatorSet(locatorSet);
                        }
                    }
                }
                // tblTunnelList is passed so insertMcastMacsLocals can add tunnels to it before
                // the tunnel step.
                createMcastMacLocalList = McastMacsLocalService.insertMcastMacsLocals(
                        createMcastMacLocalList, tblTunnelList);
            }
            if (createPhysicalLocatorList != null
                    && createPhysicalLocatorList.size() > 0) {
                logger.debug("HardwareVtepMutation: Insert Physical Locator");
                // One tunnel is created per new locator unless a tunnel already uses it as its
                // remote locator, stored or queued (insertMcastMacsLocals above queues tunnels too).
                for (TblPhysicalLocator locator : createPhysicalLocatorList) {
                    // A locator counts as covered when a stored tunnel, or a tunnel queued in
                    // tblTunnelList, has it as remote; UUIDs are compared ignoring case. For
                    // example, new locators A and B with a stored tunnel to A give one new tunnel,
                    // to B.
                    boolean hasTunnel = tunnelService.getTunnelByRemoteLocator(locator) != null;
                    for (TblTunnel queuedTunnel : tblTunnelList) {
                        hasTunnel = hasTunnel || (queuedTunnel != null && queuedTunnel.getRemote() != null
                                && queuedTunnel.getRemote().getPhysicalLocatorUuid().equalsIgnoreCase(locator.getPhysicalLocatorUuid()));
                    }
                    if (hasTunnel) {
                        continue;
                    }
                    TblTunnel tunnel = tunnelService.createTunnel(locator);
                    tblTunnelList.add(tunnel);
                }
            }
            // Create notifications compare the new tunnels with those stored before the insert.
            if (tblTunnelList != null && tblTunnelList.size() > 0) {
                logger.debug("HardwareVtepMutation: Insert Tunnel");
                tunnelService.createTunnelMonitorNotification(tblTunnelList,
                        existingTunnelList);
                tunnelService.createConfigLocalBfdStatusTunnelMonitorNotification(tblTunnelList);
                tblTunnelList = tunnelService.insertTunnelList(tblTunnelList);
            }
            // Updated tunnels are saved, and tblTunnelList is replaced by the result, so the
            // post-commit tunnel notification check looks at them.
            if (mutateTunnelList != null && mutateTunnelList.size() > 0) {
                logger.debug("HardwareVtepMutation: Update Tunnel");
                tblTunnelList = tunnelService.insertTunnelList(mutateTunnelList);
            }
            // The ARP source inserts and deletes run after the locators and tunnels are in place.
            if (tblArpSourcesLocalList != null
                    && tblArpSourcesLocalList.size() > 0) {
                logger.debug("HardwareVtepMutation: Insert Arp Sources Local");
                tblArpSourcesLocalList = arpSourcesLocalService
                        .insertArpSourcesLocalList(tblArpSourcesLocalList);
            }
            if (deleteArpSourcesLocalList != null
                    && deleteArpSourcesLocalList.size() > 0) {
                logger.debug("HardwareVtepMutation: Delete Arp Sources Local");
                deleteArpSourcesLocalList = arpSourcesLocalService
                        .deleteArpSourcesLocalList(deleteArpSourcesLocalList);
            }
            if (tblArpSourcesRemoteList != null
                    && tblArpSourcesRemoteList.size() > 0) {
                logger.debug("HardwareVtepMutation: Insert Arp Sources Remote");
                tblArpSourcesRemoteList = arpSourcesRemoteService
                        .insertArpSourcesRemoteList(tblArpSourcesRemoteList);
            }
            if (deleteArpSourcesRemoteList != null
                    && deleteArpSourcesRemoteList.size() > 0) {
                logger.debug("HardwareVtepMutation: Delete Arp Sources Remote");
                deleteArpSourcesRemoteList = arpSourcesRemoteService
                        .deleteArpSourcesRemoteList(deleteArpSourcesRemoteList);
            }
            if (deleteUcastMacLocalList != null
                    && deleteUcastMacLocalList.size() > 0) {
                logger.debug("HardwareVtepMutation: Delete Ucast Mac Local");
                // The local unicast deletes receive deletePhysicalLocatorList together with the
                // rows.
                deleteUcastMacLocalList = UcastMacsLocalService.deleteUcastMacsLocals(
                        deleteUcastMacLocalList, deletePhysicalLocatorList);
            }
            if (deleteUcastMacRemoteList != null
                    && deleteUcastMacRemoteList.size() > 0) {
                logger.debug("HardwareVtepMutation: Delete Ucast Mac Remote");
                Map<String, TblUcastMacsRemote> deleteUcastMacsRemoteMap = new HashMap<String, TblUcastMacsRemote>();
                // Same UUID deduplication as for vlan bindings.
                for (TblUcastMacsRemote ucastMacsRemote : deleteUcastMacRemoteList) {
                    deleteUcastMacsRemoteMap.put(ucastMacsRemote.getUcastMacsRemoteUuid(),
                            ucastMacsRemote);
                }
                List<TblUcastMacsRemote> deleteList = new ArrayList<TblUcastMacsRemote>();
                deleteList.addAll(deleteUcastMacsRemoteMap.values());
                logger.debug(" Total REMOTE MAC  Will be DELETED  "
                        + deleteList.size());
                for (TblUcastMacsRemote remoteMacToDelete : deleteList) {
                    logger.trace(" REMOTE MAC  Will be DELETED UUID "
                            + remoteMacToDelete.getUcastMacsRemoteUuid()
                            + " MAC: " + remoteMacToDelete.getMac()
                            + " TUNNELKey:"
                            + remoteMacToDelete.getTblLogicalSwitch().getTunnelKey());
                }
                deleteUcastMacRemoteList = UcastMacsRemoteService.deleteUcastMacsRemote(
                        deleteList, deletePhysicalLocatorList);
                // The "old" bodies come from the rows that deleteUcastMacsRemote returns; the
                // notification depends on the monitor's delete flag.
                HashMap<String, String> existingUcastMacRemoteMap = AndromedaServicesUtil
                        .setUcastMacremoteUuidValueMap(deleteUcastMacRemoteList,
                                "old", singleton.getUcastMacsRemote(), null);
                if (singleton.getUcastMacsRemote() != null
                        && singleton.getUcastMacsRemote().getSelect() != null
                        && singleton.getUcastMacsRemote().getSelect().getDelete()) {
                    AndromedaServicesUtil.setMonitorDataMap(existingUcastMacRemoteMap,
                            null, this.monitorResponseMap, this.responseMap,
                            JsonRpcConstants.DB_VT_TABLE_UCAST_MACS_REMOTE,
                            singleton.getUcastMacsRemote());
                }
            }
            if (deleteMcastMacRemoteList != null
                    && deleteMcastMacRemoteList.size() > 0) {
                logger.debug("HardwareVtepMutation: Delete Mcast Mac Remote");
                Map<String, TblMcastMacsRemote> deleteMcastMacsRemoteMap = new HashMap<String, TblMcastMacsRemote>();
                for (TblMcastMacsRemote mcastMacsRemote : deleteMcastMacRemoteList) {
                    deleteMcastMacsRemoteMap.put(mcastMacsRemote.getMcastMacsRemoteUuid(),
                            mcastMacsRemote);
                }
                List<TblMcastMacsRemote> deleteList = new ArrayList<TblMcastMacsRemote>();
                deleteList.addAll(deleteMcastMacsRemoteMap.values());
                // Multicast remote deletes receive deletePhysicalLocatorSetList together with the
                // deduplicated rows.
                deleteMcastMacRemoteList = McastMacsRemoteService.deleteMcastMacsRemote(
                        deleteList, deletePhysicalLocatorSetList);
            }
            if (deleteMcastMacLocalList != null
                    && deleteMcastMacLocalList.size() > 0) {
                logger.debug("HardwareVtepMutation: Delete Mcast Mac Local");
                // Removes the local multicast rows, passing the stored list, and collects local
                // locators into deletePhysicalLocatorLocalList.
                deleteMcastMacLocalList = McastMacsLocalService
                        .deleteMcastMacsLocalsAndUcastLocals(deleteMcastMacLocalList,
                                allMacstMacLocalFromDB,
                                deletePhysicalLocatorLocalList);
            }
            if (deletePhysicalLocatorSetList != null
                    && deletePhysicalLocatorSetList.size() > 0) {
                logger.debug("HardwareVtepMutation: Delete Physical Locator Set");
                Map<String, TblPhysicalLocatorSet> deletelocatorSetMap = new HashMap<String, TblPhysicalLocatorSet>();
                for (TblPhysicalLocatorSet physicalLocatorSet : deletePhysicalLocatorSetList) {
                    deletelocatorSetMap.put(physicalLocatorSet.getPhysicalLocatorSetUuid(),
                            physicalLocatorSet);
                }
                List<TblPhysicalLocatorSet> deleteList = new ArrayList<TblPhysicalLocatorSet>();
                deleteList.addAll(deletelocatorSetMap.values());
                List<TblMcastMacsLocal> insertedMcastlocal = new LinkedList<TblMcastMacsLocal>();
                if (createMcastMacLocalList != null
                        && createMcastMacLocalList.size() > 0) {
                    insertedMcastlocal.addAll(createMcastMacLocalList);
                }
                List<TblMcastMacsRemote> insertedMcastRemote = new LinkedList<TblMcastMacsRemote>();
                if (createMcastMacRemoteList != null
                        && createMcastMacRemoteList.size() > 0) {
                    insertedMcastRemote.addAll(createMcastMacRemoteList);
                }
                if (updateMcastMacRemoteList != null
                        && updateMcastMacRemoteList.size() > 0) {
                    insertedMcastRemote.addAll(updateMcastMacRemoteList);
                }
                // Delete candidates are passed together with the multicast rows deleted and
                // written in this batch and the remote locator list. The returned list is what
                // gets reported as deleted.
                deletePhysicalLocatorSetList = PhysicalLocatorSetService
                        .deletePhysicalLocatorSets(deleteList,
                                deleteMcastMacRemoteList, deleteMcastMacLocalList,
                                insertedMcastRemote, insertedMcastlocal,
                                deletePhysicalLocatorList);
                if (deletePhysicalLocatorSetList != null
                        && deletePhysicalLocatorSetList.size() > 0) {
                    HashMap<String, String> existingLocatorSetMap = AndromedaServicesUtil
                            .setPhysicalLocatorSetUuidValueMap(deletePhysicalLocatorSetList,
                                    "old", singleton.getPhysicalLocatorSet());
                    // This delete notification is sent without checking the monitor's delete flag.
                    AndromedaServicesUtil.setMonitorDataMap(existingLocatorSetMap,
                            null, this.monitorResponseMap, this.responseMap,
                            JsonRpcConstants.DB_VT_TABLE_PHYSICAL_LOCATOR_SET,
                            singleton.getPhysicalLocatorSet());
                }
                // Captures the remote locator candidates as they stand here, before
                // getAlldeletePhysicalLocators narrows them.
                physicalLocatorListDeleteSet.addAll(deletePhysicalLocatorList);
            }
            if (deletePhysicalLocatorList != null
                    && deletePhysicalLocatorList.size() > 0) {
                logger.debug("HardwareVtepMutation: Delete Physical Locator");
                Map<String, TblPhysicalLocator> deletelocatorMap = new HashMap<String, TblPhysicalLocator>();
                for (TblPhysicalLocator physicalLocator : deletePhysicalLocatorList) {
                    deletelocatorMap.put(physicalLocator.getPhysicalLocatorUuid(),
                            physicalLocator);
                }
                List<TblPhysicalLocator> deleteList = new ArrayList<TblPhysicalLocator>();
                deleteList.addAll(deletelocatorMap.values());
                // getAlldeletePhysicalLocators receives the deletions and the rows written in this
                // batch, and returns the locators to delete. For each one, the tunnel whose remote
                // is that locator is queued, or null when there is none.
                deletePhysicalLocatorList = PhysicalLocatorService
                        .getAlldeletePhysicalLocators(deleteList,
                                deletePhysicalLocatorSetList, deleteUcastMacLocalList,
                                deleteUcastMacRemoteList, insertedPhysicalLocatorSet,
                                insertedUcastmacLocal, insertedUcastMacsRemote);
                for (TblPhysicalLocator dellocator : deletePhysicalLocatorList) {
                    deleteTunnelList.add(tunnelService.getTunnelByRemoteLocator(dellocator));
                }
            }
            if (deletePhysicalLocatorLocalList != null
                    && deletePhysicalLocatorLocalList.size() > 0) {
                Map<String, TblPhysicalLocator> deletelocatorMap = new HashMap<String, TblPhysicalLocator>();
                logger.debug("HardwareVtepMutation: Delete Physical Locator Local");
                for (TblPhysicalLocator physicalLocator : deletePhysicalLocatorLocalList) {
                    deletelocatorMap.put(physicalLocator.getPhysicalLocatorUuid(),
                            physicalLocator);
                }
                logger.debug(" How many LOCAL Locators are getting deleted "
                        + deletelocatorMap.size());
                List<TblPhysicalLocator> deleteList = new ArrayList<TblPhysicalLocator>();
                deleteList.addAll(deletelocatorMap.values());
                // Same narrowing for local locators; the returned list replaces the field and is
                // deleted below.
                deletePhysicalLocatorLocalList = PhysicalLocatorService
                        .getAlldeletePhysicalLocators(deleteList,
                                deletePhysicalLocatorSetList, deleteUcastMacLocalList,
                                deleteUcastMacRemoteList, insertedPhysicalLocatorSet,
                                insertedUcastmacLocal, insertedUcastMacsRemote);
                for (TblPhysicalLocator dellocator : deletePhysicalLocatorLocalList) {
                    deleteTunnelList.add(tunnelService.getTunnelByRemoteLocator(dellocator));
                }
            }
            if (deleteTunnelList != null && deleteTunnelList.size() > 0) {
                logger.debug("HardwareVtepMutation: Delete Tunnel");
                // With no local multicast rows at batch start, the local locator may go along with
                // the tunnels.
                if (totalMcastLocalListInDB == null
                        || totalMcastLocalListInDB.size() <= 0) {
                    logger.debug(" All McastMacLocals are deleted in previous transactions, so delete Local Locator if it is still in DB ");
                    deleteLocalLocator = true;
                }
                if (deletePhysicalLocatorList != null
                        && deletePhysicalLocatorList.size() > 0) {
                    // Adds to deleteTunnelList the tunnels of the locators being deleted.
                    PhysicalLocatorService.getAllTunnelsForDeleteLocators(
                            deletePhysicalLocatorList, deleteTunnelList);
                }
                Map<String, TblTunnel> deleteTunnelMap = new HashMap<String, TblTunnel>();
                // Null entries, queued for locators without a tunnel, are dropped while
                // deduplicating by tunnel UUID.
                for (TblTunnel tunnel : deleteTunnelList) {
                    if (tunnel != null) {
                        deleteTunnelMap.put(tunnel.getTunnelUuid(), tunnel);
                    }
                }
                logger.debug(" How many tunnels are getting DELETED size "
                        + deleteTunnelMap.size());
                List<TblTunnel> deleteList = new ArrayList<TblTunnel>();
                deleteList.addAll(deleteTunnelMap.values());
                // Delete notifications are built before deleteTunnels runs, against the tunnels
                // stored at batch start.
                tunnelService.deleteTunnelMonitorNotification(deleteList,
                        existingTunnelList);
                deleteTunnelList = tunnelService.deleteTunnels(deleteList,
                        deletePhysicalLocatorLocalList, deleteLocalLocator,
                        existingTunnelList);
            }
            if (deletePhysicalLocatorList != null
                    && deletePhysicalLocatorList.size() > 0) {
                logger.debug("HardwareVtepMutation: Delete Physical Locator List");
                // Remote locators are deleted after their tunnels. Their destination IPs become
                // entries appended to the singleton's pending tunnel-delete list.
                deletePhysicalLocatorList = PhysicalLocatorService
                        .deletePhysicalLocators(deletePhysicalLocatorList);
                PhysicalLocatorService.deletePhysicalLocatorNotification(deletePhysicalLocatorList);
                AndromedaServicesUtil.setLocatorDeleteDstIp(deletePhysicalLocatorList,
                        nxapiTlDstIpList);
                List<NxapiTLObject> existingDeleteTunnelIntryList = singleton
                        .getNxapiDeleteTunnelEntryList();
                if (existingDeleteTunnelIntryList != null
                        && existingDeleteTunnelIntryList.size() > 0) {
                    existingDeleteTunnelIntryList.addAll(nxapiTlDstIpList);
                    singleton
                            .setNxapiDeleteTunnelEntryList(existingDeleteTunnelIntryList);
                } else {
                    singleton.setNxapiDeleteTunnelEntryList(nxapiTlDstIpList);
                }
            }
            if (deletePhysicalLocatorLocalList != null
                    && deletePhysicalLocatorLocalList.size() > 0) {
                logger.debug("HardwareVtepMutation: Delete Physical Locator Local List");
                // Local locators are deleted and notified, but no tunnel-delete entries are built
                // for them.
                PhysicalLocatorService.deletePhysicalLocators(deletePhysicalLocatorLocalList);
                PhysicalLocatorService.deletePhysicalLocatorNotification(deletePhysicalLocatorLocalList);
            }
            if (deleteUcastMacRemoteList != null
                    && deleteUcastMacRemoteList.size() > 0) {
                logger.debug("HardwareVtepMutation: Delete Ucast Mac Remote List");
                singleton.setIsDelete(true);
                // Deleted remote MACs are grouped by getUcastRemoteMapByList and turned into MAC
                // delete entries; isDelete lets sendSwitchData submit the MAC delete task.
                Map<String, List<TblUcastMacsRemote>> uCastMacRemoteMap = UcastMacsRemoteService
                        .getUcastRemoteMapByList(deleteUcastMacRemoteList);
                UcastMacsRemoteService.getDeleteMacTunnelEntryData(uCastMacRemoteMap);
            }
            if (deleteMcastMacRemoteList != null
                    && deleteMcastMacRemoteList.size() > 0) {
                logger.debug("HardwareVtepMutation: Delete Ucast Mac Local");
                singleton.setIsDelete(true);
                // Deleted multicast remote rows go through this call with true; created and
                // updated rows use the same call with false after commit.
                McastMacsRemoteService.setMultiCastMacVlanTunnelPropagation(
                        deleteMcastMacRemoteList, true);
            }
            // Physical switches queued by Global and Physical_Switch params are written after
            // tunnels and locators.
            if (physicalSwitchList != null && physicalSwitchList.size() > 0) {
                logger.debug("HardwareVtepMutation: Insert Physical Switches");
                physicalSwitchList = PhysicalSwitchService.insertPhysicalSwitches(
                        physicalSwitchList, null);
            }
            if (deletePhysicalSwitchList != null
                    && deletePhysicalSwitchList.size() > 0) {
                logger.debug("HardwareVtepMutation: Delete Physical Switch");
                deletePhysicalSwitchList = PhysicalSwitchService
                        .deletePhysicalSwitch(deletePhysicalSwitchList);
            }
            if (deleteLogicalSwitchList != null
                    && deleteLogicalSwitchList.size() > 0) {
                logger.debug("HardwareVtepMutation: Delete Logical Switch List");
                Map<String, TblLogicalSwitch> deleteLogicalSwitchMap = new HashMap<String, TblLogicalSwitch>();
                for (TblLogicalSwitch logicalSwitch : deleteLogicalSwitchList) {
                    deleteLogicalSwitchMap.put(logicalSwitch.getLogicalSwitchUuid(),
                            logicalSwitch);
                }
                List<TblLogicalSwitch> deleteList = new ArrayList<TblLogicalSwitch>();
                deleteList.addAll(deleteLogicalSwitchMap.values());
                LogicalswitchService.deleteBDEntriesForSendingToSwitch(deleteList);
                deleteLogicalSwitchList = LogicalswitchService.deleteLogicalSwitches(
                        deleteList, oldUcastMacLocalMap, oldMcastMacLocalMap);
            }
            if (tblLogicalRouterList != null
                    && tblLogicalRouterList.size() > 0) {
                logger.debug("HardwareVtepMutation: Insert Logical Router");
                tblLogicalRouterList = LogicalRouterService.insertLogicalRouterTable(
                        tblLogicalRouterList, null);
            }
            if (deleteLogicalRouterList != null
                    && deleteLogicalRouterList.size() > 0) {
                logger.debug("HardwareVtepMutation: Delete Logical Router");
                deleteLogicalRouterList = LogicalRouterService
                        .deleteLogicalRouter(deleteLogicalRouterList);
            }
            // Local unicast rows listed for removal on multicast local delete are deleted one at a
            // time through the current session.
            if (delUCastLocalListOnMcastLocalDelete != null
                    && delUCastLocalListOnMcastLocalDelete.size() > 0) {
                logger.debug("HardwareVtepMutation: Delete Ucast Mac Local On Local");
                for (TblUcastMacsLocal tblUcastMacsLocal : delUCastLocalListOnMcastLocalDelete) {
                    UcastMacsLocalService.delete(HibernateUtil.currentSession(),
                            tblUcastMacsLocal);
                }
            }
            // The reply is built before commit. A commit failure discards it, and the fallback at
            // the end then builds an empty one.
            JsonRpcResponse responseObj = new JsonRpcResponse();
            responseObj.setId(methodCall.getId());
            responseObj.setResult(resultList);
            insertResponse = responseObj.getInsertResponse();
            try {
                // With an abort op there is no commit and no explicit rollback here; the session
                // is closed in finally.
                if (!isAbort) {
                    tx.commit();
                    // Cached locators are dropped only after a successful commit.
                    clearCachedLocator();
                }
            } catch (HibernateException e) {
                logger.error(" @@@Transaction failed for the request !!!:"
                        + request);
                // Besides rolling back, the failure nulls the remote MAC and port-vlan lists and
                // resets every pending singleton list, so nothing from the failed batch reaches
                // sendSwitchData later. isAbort then skips the post-commit block.
                tx.rollback();
                createMcastMacRemoteList = null;
                updateMcastMacRemoteList = null;
                createUcastMacRemoteList = null;
                updateUcastMacRemoteList = null;
                nxapiTLObjectSetPortVlanList = null;
                nxapiTLObjectDeletePortVlanList = null;
                singleton.setIsMonitor(false);
                singleton.setNxapiTlObjectMacTunnelEntryList(null);
                singleton.setNxapiTlPortVanlList(null);
                singleton.setIsDelete(false);
                singleton.setDeleteBDEntry(false);
                singleton.setInterfaceMap(null);
                singleton.setNxapiTlSetBFDList(null);
                singleton.setNxapiTlDeleteBFDList(null);
                singleton.setNxapiDeleteTunnelEntryList(null);
                singleton.setDeleteVlanVnidList(null);
                singleton.setNxapiSetTunnelEntryList(null);
                singleton.setConfigLocalBfdStatusTunnelMonitorResponse(null);
                singleton.setTunnelMonitorResponse(null);
                singleton.setPhysicalLocatorDeleteMonitorNotificationMap(null);
                singleton.setVlanBindingsTunnelIpNotificationMap(null);
                singleton.setOnlyOneLocalPhysicalLocator(null);
                singleton.setOnlyOneLocalPhysicalLocatorSet(null);
                singleton.setLocalBFDMonitorResponseMap(null);
                singleton.setDeleteLocalLocatorSetNotificationMap(null);
                singleton.setDeleteUcastMacLocalOnVlanDeleteNotificationMap(null);
                singleton.setDeleteNxapiTlPortVanlList(null);
                singleton.setNxapiCreateVrfAndSviList(null);
                singleton.setNxapiDeleteVrfAndSviList(null);
                logger.error("mutateOperation", e);
                logger.error("Transaction failed on commit ... rolled back");
                isAbort = true;
                insertResponse = null;
                this.monitorResponseMap = null;
            }
        } catch (DataAccessException dae) {
            // Any failure in the loop or the write phase aborts the batch. insertResponse keeps
            // its initial "" unless the reply was already built.
            logger.error("mutateOperation", dae);
            isAbort = true;
        } catch (Exception e) {
            logger.error("mutateOperation", e);
            isAbort = true;
        } finally {
            try {
                // The session is closed on every path, including early returns from inside the
                // loop.
                HibernateUtil.closeSession();
            } catch (HibernateException e) {
                logger.error("HibernateException", e);
            }
        }
        // Post-commit work, skipped for aborts and failures.
        if (!isAbort) {
            // Remote MACs stored with macEntrySent equal to SET_MAC_NOT_SENT; they are used only
            // when the batch created no remote MACs.
            List<TblUcastMacsRemote> allRemoteMacListWithNotSent = UcastMacsRemoteService.getAllUCastMacRemote("macEntrySent", JsonRpcConstants.SET_MAC_NOT_SENT);
            logger.trace(" allRemoteMacListWithNotSent " + allRemoteMacListWithNotSent);

            Map<String, List<TblUcastMacsRemote>> uCastMacRemoteMap = new HashMap<String, List<TblUcastMacsRemote>>();

            // MAC entries are built from this batch's new remote MACs, or otherwise from the
            // stored unsent ones. For example, a batch that only deletes ports still re-sends any
            // unsent MACs.
            if (createUcastMacRemoteList != null && createUcastMacRemoteList.size() > 0) {
                uCastMacRemoteMap = UcastMacsRemoteService
                        .getUcastRemoteMapByList(createUcastMacRemoteList);

            } else if (allRemoteMacListWithNotSent != null && allRemoteMacListWithNotSent.size() > 0) {
                uCastMacRemoteMap = UcastMacsRemoteService
                        .getUcastRemoteMapByList(allRemoteMacListWithNotSent);

            }
            if (uCastMacRemoteMap != null && uCastMacRemoteMap.size() > 0) {
                // getSetMacTunnelEntryData turns the grouped MACs into set entries for the MAC
                // task.
                UcastMacsRemoteService.getSetMacTunnelEntryData(uCastMacRemoteMap);
            }

            if (createMcastMacRemoteList != null
                    && createMcastMacRemoteList.size() > 0) {
                // Created and updated multicast remote rows are propagated with the false flag.
                McastMacsRemoteService.setMultiCastMacVlanTunnelPropagation(createMcastMacRemoteList, false);
            }
            if (updateMcastMacRemoteList != null && updateMcastMacRemoteList.size() > 0) {
                McastMacsRemoteService.setMultiCastMacVlanTunnelPropagation(updateMcastMacRemoteList, false);
            }

            if (nxapiTLObjectSetPortVlanList != null
                    && nxapiTLObjectSetPortVlanList.size() > 0) {
                // Appended to any pending port-vlan objects already on the singleton, or installed
                // when there are none.
                List<NxapiTLObject> existingNxapiTlVanlList = singleton
                        .getNxapiTlPortVanlList();
                if (existingNxapiTlVanlList != null
                        && existingNxapiTlVanlList.size() > 0) {
                    existingNxapiTlVanlList.addAll(nxapiTLObjectSetPortVlanList);
                    singleton
                            .setNxapiTlPortVanlList(existingNxapiTlVanlList);
                } else {
                    singleton
                            .setNxapiTlPortVanlList(nxapiTLObjectSetPortVlanList);
                }
            }

            // A HashSet of the new locators plus the member locators of the new locator sets, each
            // set reloaded by UUID. Their NxapiTLObject entries join the pending set-tunnel list.
            Set<TblPhysicalLocator> createPhysicalLocatorSet = new HashSet<TblPhysicalLocator>();
            if (createPhysicalLocatorList != null
                    && createPhysicalLocatorList.size() > 0) {
                createPhysicalLocatorSet.addAll(createPhysicalLocatorList);
            }
            if (createPhysicalLocatorSetList != null
                    && createPhysicalLocatorSetList.size() > 0) {
                for (TblPhysicalLocatorSet locatorSet : createPhysicalLocatorSetList) {
                    locatorSet = PhysicalLocatorSetService.getPhysicalLocatorSetByUUID(locatorSet.getPhysicalLocatorSetUuid());
                    if (locatorSet.getTblPhysicalLocatorSet() != null
                            && locatorSet.getTblPhysicalLocatorSet().size() > 0) {
                        createPhysicalLocatorSet.addAll(locatorSet
                                .getTblPhysicalLocatorSet());
                    }
                }
            }
            if (createPhysicalLocatorSet.size() > 0) {
                List<NxapiTLObject> existingObjList = singleton
                        .getNxapiSetTunnelEntryList();
                List<NxapiTLObject> tlObjList = null;
                tlObjList = PhysicalLocatorService
                        .getNxapiTlObject(createPhysicalLocatorSet);

                // When the singleton already holds entries, non-empty new ones are appended.
                // Otherwise the new list, possibly empty or null, replaces it.
                if (existingObjList != null && existingObjList.size() > 0) {
                    if (tlObjList != null && tlObjList.size() > 0) {
                        existingObjList.addAll(tlObjList);
                        singleton
                                .setNxapiSetTunnelEntryList(existingObjList);
                    }
                } else {
                    singleton.setNxapiSetTunnelEntryList(tlObjList);
                }
            }

            Set<TblPhysicalLocator> deletePhysicalLocatorSet = new HashSet<TblPhysicalLocator>();
            // Unicast entries for the locator candidates captured during locator set deletion are
            // added to the pending set-tunnel list in the same way.
            if (physicalLocatorListDeleteSet != null
                    && physicalLocatorListDeleteSet.size() > 0) {
                for (TblPhysicalLocator phylocator : physicalLocatorListDeleteSet) {
                    deletePhysicalLocatorSet.add(phylocator);
                }
            }
            List<NxapiTLObject> existingObjList = singleton
                    .getNxapiSetTunnelEntryList();
            List<NxapiTLObject> tlObjList = new ArrayList<NxapiTLObject>();
            for (NxapiTLObject tlObjTunnel : PhysicalLocatorService
                    .getNxapiTlObject(deletePhysicalLocatorSet)) {
                if (tlObjTunnel.getEpType().equals("unicast")) {
                    tlObjList.add(tlObjTunnel);
                }
            }
            if (existingObjList != null && existingObjList.size() > 0) {
                if (tlObjList != null && tlObjList.size() > 0) {
                    existingObjList.addAll(tlObjList);
                    singleton
                            .setNxapiSetTunnelEntryList(existingObjList);
                }
            } else {
                singleton.setNxapiSetTunnelEntryList(tlObjList);
            }
            // When the batch removed something, the local locator is removed as well, once no
            // local MACs or tunnels remain.
            if (singleton.IsDelete()) {
                deleteLocalLocatorIfLeftBehind();
            }
            if (oldUcastMacLocalMap != null && oldUcastMacLocalMap.size() > 0) {

                // Local maps that shadow the fields, so each of these delete notifications is sent
                // on its own.
                Map<String, Map<String, List<String>>> monitorResponseMap = new HashMap<String, Map<String, List<String>>>();
                Map<String, List<String>> responseMap = new HashMap<String, List<String>>();
                AndromedaServicesUtil.setMonitorDataMap(oldUcastMacLocalMap,
                        null, monitorResponseMap, responseMap,
                        JsonRpcConstants.DB_VT_TABLE_UCAST_MACS_LOCAL,
                        SingletonService.getInstance().getUcastMacsLocal());
                String monitorResponse = AndromedaServicesUtil.getMonitorResponse(monitorResponseMap);
                AndromedaServicesUtil.setInsertMonitorNotification(
                        monitorResponse, responseMap,
                        "delete");
            }

            if (oldMcastMacLocalMap != null && oldMcastMacLocalMap.size() > 0) {

                Map<String, Map<String, List<String>>> monitorResponseMap = new HashMap<String, Map<String, List<String>>>();
                Map<String, List<String>> responseMap = new HashMap<String, List<String>>();
                AndromedaServicesUtil.setMonitorDataMap(oldMcastMacLocalMap,
                        null, monitorResponseMap, responseMap,
                        JsonRpcConstants.DB_VT_TABLE_MCAST_MACS_LOCAL,
                        SingletonService.getInstance().getMcastMacsLocal());
                String monitorResponse = AndromedaServicesUtil.getMonitorResponse(monitorResponseMap);
                AndromedaServicesUtil.setInsertMonitorNotification(
                        monitorResponse, responseMap,
                        "delete");
            }

            // Tunnel notifications prepared by TunnelService are sent only when tblTunnelList is
            // non-empty. Each key is a message sent with its response map, and the map is cleared
            // afterwards.
            if (tblTunnelList != null && tblTunnelList.size() > 0
                    && singleton.getTunnelMonitorResponse() != null
                    && singleton.getTunnelMonitorResponse().size() > 0) {

                Map<String, Map<String, List<String>>> tunnelNotificationMap = singleton
                        .getTunnelMonitorResponse();
                Iterator<String> itr = tunnelNotificationMap
                        .keySet().iterator();
                Map<String, List<String>> tunnelOperationMap = null;
                while (itr.hasNext()) {
                    String tunnelResponse = itr.next();
                    tunnelOperationMap = tunnelNotificationMap
                            .get(tunnelResponse);

                    AndromedaServicesUtil
                    .setInsertMonitorNotification(
                            tunnelResponse,
                            tunnelOperationMap,
                            "modify");
                }

                singleton.setTunnelMonitorResponse(null);
            }

            // The fragments are joined with commas, with no comma before an empty fragment, and
            // closed with "}]}". For example, "a", "", "b" give "a,b}]}". No message is sent when
            // getReponseList returns nothing.
            int i = 0;
            StringBuilder build = null;
            responseList = AndromedaServicesUtil
                    .getReponseList(this.monitorResponseMap);

            for (String str : responseList) {
                if (i > 0 && StringUtils.hasText(str) && build != null) {
                    build.append(",");
                }
                if (build == null) {
                    build = new StringBuilder();
                }
                build.append(str);
                i++;
            }

            if (build != null) {
                String monitorResponse = build.append("}]}").toString();
                AndromedaServicesUtil.setInsertMonitorNotification(monitorResponse, this.responseMap, "modify");
                build = null;
            }

            // Same sending for batches that deleted tunnels, when the map was not already cleared
            // above.
            if (deleteTunnelList != null
                    && deleteTunnelList.size() > 0
                    && singleton.getTunnelMonitorResponse() != null
                    && singleton.getTunnelMonitorResponse().size() > 0) {

                Map<String, Map<String, List<String>>> tunnelNotificationMap = singleton
                        .getTunnelMonitorResponse();
                Iterator<String> itr = tunnelNotificationMap
                        .keySet().iterator();
                Map<String, List<String>> tunnelOperationMap = null;
                while (itr.hasNext()) {
                    String tunnelResponse = itr.next();
                    tunnelOperationMap = tunnelNotificationMap
                            .get(tunnelResponse);

                    AndromedaServicesUtil
                    .setInsertMonitorNotification(
                            tunnelResponse,
                            tunnelOperationMap,
                            "modify");
                }
                singleton.setTunnelMonitorResponse(null);
            }

            AndromedaServicesUtil.sendDeletePhysicalLocatorNotification();

            // BFD status notifications prepared by
            // createConfigLocalBfdStatusTunnelMonitorNotification are sent and then cleared.
            if (singleton.getConfigLocalBfdStatusTunnelMonitorResponse() != null
                    && singleton.getConfigLocalBfdStatusTunnelMonitorResponse()
                    .size() > 0) {

                Map<String, Map<String, List<String>>> configLocalBfdStatusTunnelMonitorMap = singleton
                        .getConfigLocalBfdStatusTunnelMonitorResponse();
                Iterator<String> itr = configLocalBfdStatusTunnelMonitorMap
                        .keySet().iterator();
                Map<String, List<String>> tunnelPhSwitchOperationMap = null;
                while (itr.hasNext()) {
                    String tunnelResponse = itr.next();
                    tunnelPhSwitchOperationMap = configLocalBfdStatusTunnelMonitorMap
                            .get(tunnelResponse);

                    AndromedaServicesUtil
                    .setInsertMonitorNotification(
                            tunnelResponse,
                            tunnelPhSwitchOperationMap,
                            "modify");
                }

                singleton
                .setConfigLocalBfdStatusTunnelMonitorResponse(null);
            }
            AndromedaServicesUtil.sendDeleteUcastMacLocalNotification();
            try {
                // Diagnostic logging only; any exception here is ignored.
                List<TblLogicalSwitch> lswitchList = LogicalswitchService.getAllLogicalSwitch();
                List<TblUcastMacsLocal> localMacList = UcastMacsLocalService.getAllUcastMacLocal();
                if (lswitchList == null || lswitchList.size() <= 0) {
                    logger.debug(" @@@ !! ALL logical Switch GOT DELETED: " + lswitchList.size());
                    logger.debug(" @@@@ !!! Local mACs left in DB " + localMacList.size());
                }
            } catch (Exception e) {

            }

            if (SchemaVersions.isNuageEnabled()) {
                // When the flag is on and no remaining logical switch has an anycast gateway MAC,
                // an object removing the global anycast gateway MAC is queued. With no switches
                // left, the loop is skipped and the removal is queued.
                List<TblLogicalSwitch> allSwitchesAfterOperation = LogicalswitchService.getAllLogicalSwitch();
                boolean deleteGlobalAnycastMac = true;
                for (TblLogicalSwitch t : allSwitchesAfterOperation) {
                    if (t.getAnycastGwMac() != null) {
                        deleteGlobalAnycastMac = false;
                    }
                }
                if (deleteGlobalAnycastMac) {
                    LogicalswitchService.addNxapiObjectToDeleteGlobalAnycastGwMac();
                }
            }

            // Submitted last, after every pending singleton list of this batch has been filled.
            sendSwitchData(methodCall, jpName);
        }

        logger.info(" Mutate Operation response " + insertResponse);
        // Fallback reply when insertResponse is null, or when it is empty and the request id is
        // not "-1". The reply has error null, an id from Integer.parseInt(requestId) and an empty
        // result array; a commit failure for id "7" therefore returns error null, id 7 and result
        // [].
        if ((insertResponse != null && insertResponse.length() == 0 && !requestId.equals("-1")) || insertResponse == null) {
            logger.error("### MUTATE OPERATION INSERT RESPONSE IS EMPTY OR NULL FOR REQUEST ID : " + requestId);
            String[] emptyArray = new String[0];
            JSONObject derbyResponseObject = new JSONObject();
            Object nullObject = null;
            derbyResponseObject.put("error", nullObject);
            derbyResponseObject.put("id", Integer.parseInt(requestId));
            derbyResponseObject.put("result", emptyArray);
            insertResponse = derbyResponseObject.toString();
            logger.error("SENDING THE CONSTRUCTED EMPTY RESPONSE, FOR REQUEST ID " + requestId + " : " + insertResponse);
        }
        return insertResponse;
    }

	/**
	 * This methods handle all the queued service request by passing queued
	 * object (BD entry ,Tunnel, Physical to nxapi).
	 * 
	 * @param methodCall
	 * @param jpName
	 * @throws IOException
	 */
	private void sendSwitchData(MethodCall methodCall, String jpName) throws IOException {
		// Set BD association
		if (singleton.getInterfaceMap() != null && singleton.getInterfaceMap().size() > 0) {
			// Each non-empty pending list or map submits one task that names an NXAPITLJsonService
			// method and carries the batch id, jpName and singleton.getClone(). Tasks are
			// submitted in this fixed order: BD association, interface association, tunnel
			// entries, MAC add, MAC delete, BFD set, VRF/SVI create, BFD delete, tunnel delete,
			// interface delete, BD delete, VRF/SVI delete, BD update.
			WorkQueueManager.getInstance().submitTask(
					new Task(true, jpName, String.valueOf(methodCall.getId()), NXAPITLJsonService.class.getName(),
							"rmi_setBdAssociation", new Object[]{singleton.getClone()}));
		}
		// In case of Vlan addition
		if (singleton.getNxapiTlPortVanlList() != null && singleton.getNxapiTlPortVanlList().size() > 0) {
			WorkQueueManager.getInstance().submitTask(
					new Task(true, jpName, String.valueOf(methodCall.getId()), NXAPITLJsonService.class.getName(),
							"rmi_setIntfAssociation", new Object[]{singleton.getClone()}));
		}

		// Set Tunnel Entry
		if (singleton.getNxapiSetTunnelEntryList() != null && singleton.getNxapiSetTunnelEntryList().size() > 0) {
			WorkQueueManager.getInstance().submitTask(
					new Task(true, jpName, String.valueOf(methodCall.getId()), NXAPITLJsonService.class.getName(),
							"rmi_setTunnelIntEntry", new Object[]{singleton.getClone()}));
		}

		// Add MAC entry
		if (singleton.getNxapiTlObjectMacTunnelEntryList() != null
				&& singleton.getNxapiTlObjectMacTunnelEntryList().size() > 0) {
			WorkQueueManager.getInstance().submitTask(
					new Task(true, jpName, String.valueOf(methodCall.getId()), NXAPITLJsonService.class.getName(),
							"rmi_setMacEntryToNXAPI", new Object[]{singleton.getClone()}));
		}

		// Delete MAC entry
		if (singleton.IsDelete() && singleton.getNxapiTlObjectMacTunnelEntryList() != null) {
			// The delete task depends on isDelete and a non-null MAC list, even an empty one, and
			// it checks the same list as the add task.
			WorkQueueManager.getInstance().submitTask(
					new Task(true, jpName, String.valueOf(methodCall.getId()), NXAPITLJsonService.class.getName(),
							"rmi_deleteMacEntryToNXAPI", new Object[]{singleton.getClone()}));
		}
		// SetBfd
		if (singleton.getNxapiTlSetBFDList() != null && singleton.getNxapiTlSetBFDList().size() > 0) {
			WorkQueueManager.getInstance().submitTask(
					new Task(true, jpName, String.valueOf(methodCall.getId()), NXAPITLJsonService.class.getName(),
							"rmi_setRemoteBfdData", new Object[]{singleton.getClone()}));
		}
		// Set VRF and SVI
		if (singleton.getNxapiCreateVrfAndSviList() != null && singleton.getNxapiCreateVrfAndSviList().size() > 0) {
			WorkQueueManager.getInstance().submitTask(
					new Task(true, jpName, String.valueOf(methodCall.getId()), NXAPITLJsonService.class.getName(),
							"rmi_setVrfandSvi", new Object[]{singleton.getClone()}));
		}
		// Delete BFD (if mutation happened on bfd parameter
		if (singleton.getNxapiTlDeleteBFDList() != null && singleton.getNxapiTlDeleteBFDList().size() > 0) {
			WorkQueueManager.getInstance().submitTask(
					new Task(true, jpName, String.valueOf(methodCall.getId()), NXAPITLJsonService.class.getName(),
							"rmi_deleteRemoteBfdData", new Object[]{singleton.getClone()}));
		}
		// Delete Tunnel Entry
		if (singleton.getNxapiDeleteTunnelEntryList() != null && singleton.getNxapiDeleteTunnelEntryList().size() > 0) {
			WorkQueueManager.getInstance().submitTask(
					new Task(true, jpName, String.valueOf(methodCall.getId()), NXAPITLJsonService.class.getName(),
							"rmi_deleteTunnelIntfEntry", new Object[]{singleton.getClone()}));
		}

		// For Delete vlan entry
		if (singleton.getDeleteNxapiTlPortVanlList() != null && singleton.getDeleteNxapiTlPortVanlList().size() > 0) {
			WorkQueueManager.getInstance().submitTask(
					new Task(true, jpName, String.valueOf(methodCall.getId()), NXAPITLJsonService.class.getName(),
							"rmi_deleteIntfAssociation", new Object[]{singleton.getClone()}));
		}
		// for Delete BD entry
		if (singleton.getDeleteVlanVnidList() != null && singleton.getDeleteVlanVnidList().size() > 0) {
			WorkQueueManager.getInstance().submitTask(
					new Task(true, jpName, String.valueOf(methodCall.getId()), NXAPITLJsonService.class.getName(),
							"rmi_deleteBdAssociation", new Object[]{singleton.getClone()}));
		}
		// for Delete VRF and SVI
		if (singleton.getNxapiDeleteVrfAndSviList() != null && singleton.getNxapiDeleteVrfAndSviList().size() > 0) {
			WorkQueueManager.getInstance().submitTask(
					new Task(true, jpName, String.valueOf(methodCall.getId()), NXAPITLJsonService.class.getName(),
							"rmi_DeleteVrfandSvi", new Object[]{singleton.getClone()}));
		}

		// for BD entry update
		if (singleton.getUpdateLogicalSwitchOldAndNewMap() != null
				&& singleton.getUpdateLogicalSwitchOldAndNewMap().size() > 0) {
			WorkQueueManager.getInstance().submitTask(
					new Task(true, jpName, String.valueOf(methodCall.getId()), NXAPITLJsonService.class.getName(),
							"rmi_UpdateBdEntryOrVrfOrSvi", new Object[]{singleton.getClone()}));
		}

		// cleaning all the alloc
		singleton.setNxapiTlObjectMacTunnelEntryList(null);
		// After submission, the pending state read above is reset so the next batch starts empty;
		// monitor selections and tunnel notification maps are not touched here.
		singleton.setNxapiTlPortVanlList(null);
		singleton.setIsDelete(false);
		singleton.setDeleteBDEntry(false);
		singleton.setInterfaceMap(null);
		singleton.setNxapiCreateVrfAndSviList(null);
		singleton.setNxapiTlSetBFDList(null);
		singleton.setNxapiTlDeleteBFDList(null);
		singleton.setNxapiDeleteTunnelEntryList(null);
		singleton.setDeleteVlanVnidList(null);
		singleton.setDeleteNxapiTlPortVanlList(null);
		singleton.setNxapiDeleteVrfAndSviList(null);
		singleton.setUpdateLogicalSwitchOldAndNewMap(null);
		singleton.setNxapiSetTunnelEntryList(null);
	}

	/**
	 * Reloads the static Global row. A failure is logged, and the previous value, possibly null,
	 * is returned. As a static synchronized method it locks the class, not the instance lock held
	 * by mutateOperation.
	 */
	public synchronized static TblGlobal checkGlobal() {
		try {
			global = GlobalService.getGlobalServiceInstance().getTblGlobal();
		} catch (Exception exception) {
			logger.error("CheckGlobal", exception);
		}
		return global;
	}

	/**
	 * Queues physical switches for writing or deleting and records monitor bodies. No new switch
	 * is created: an insert only re-queues switches matched by the where values.
	 */
	private Result doDbOperationForPhysicalSwitch(Params param, String columnName, String whereOperator,
			String columnValue, String uuidValue, Row row) throws Exception {
		Result result = null;
		HashMap<String, String> existingPhysicalSwitchMap = null;
		HashMap<String, String> updatedPhysicalSwitchMap = null;
		// All ports and tunnels are read on every call and passed to the switch body builder.
		List<TblPhysicalPort> portList = PhysicalPortService.getAllPhysicalPort();
		List<TblTunnel> tunnelList = TunnelService.getAllTunnels();
		try {
			if (param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_INSERT)) {

				// An insert runs two lookups, one with the row and mutations and one with the raw
				// where array. The second is queued, and its size is the result count.
				List<TblPhysicalSwitch> tblPhysicalSwList = PhysicalSwitchService.getPhysicalSwitchList(columnName,
						whereOperator, columnValue, uuidValue, row, param.getMutations());
				existingPhysicalSwitchMap = AndromedaServicesUtil.setPhysicalSwitchUuidValueMap(tblPhysicalSwList, "old",
						singleton.getPhysicalSwitch(), portList, tunnelList, null);

				List<TblPhysicalSwitch> updateSwList = PhysicalSwitchService.getPhysicalSwitchList(columnName,
						whereOperator, columnValue, uuidValue, param.getWhere());
				updatedPhysicalSwitchMap = AndromedaServicesUtil.setPhysicalSwitchUuidValueMap(tblPhysicalSwList, "new",
						singleton.getPhysicalSwitch(), portList, tunnelList, null);
				physicalSwitchList.addAll(updateSwList);
				result = AndromedaServicesUtil.getResult(true, updateSwList.size());
				// The insert records its notification under the monitor's modify flag, and the
				// delete under the delete flag.
				if (singleton.getPhysicalSwitch() != null && singleton.getPhysicalSwitch().getSelect() != null
						&& singleton.getPhysicalSwitch().getSelect().getModify()) {
					AndromedaServicesUtil.setMonitorDataMap(existingPhysicalSwitchMap, updatedPhysicalSwitchMap,
							monitorResponseMap, responseMap, JsonRpcConstants.DB_VT_TABLE_PHYSICAL_SWITCH,
							singleton.getPhysicalSwitch());
				}

			} else if (param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_DELETE)) {

				List<TblPhysicalSwitch> tblPhysicalSwitchList = PhysicalSwitchService.getPhysicalSwitchList(columnName,
						whereOperator, columnValue, uuidValue, param.getWhere());
				if (tblPhysicalSwitchList != null && tblPhysicalSwitchList.size() > 0) {
					if (deletePhysicalSwitchList == null) {
						deletePhysicalSwitchList = new ArrayList<TblPhysicalSwitch>();
					}
					deletePhysicalSwitchList.addAll(tblPhysicalSwitchList);
					result = AndromedaServicesUtil.getResult(true, tblPhysicalSwitchList.size());
					existingPhysicalSwitchMap = AndromedaServicesUtil.setPhysicalSwitchUuidValueMap(
							tblPhysicalSwitchList, "old", singleton.getPhysicalSwitch(), portList, tunnelList, null);
					if (singleton.getPhysicalSwitch() != null && singleton.getPhysicalSwitch().getSelect() != null
							&& singleton.getPhysicalSwitch().getSelect().getDelete()) {
						AndromedaServicesUtil.setMonitorDataMap(existingPhysicalSwitchMap, null, monitorResponseMap,
								responseMap, JsonRpcConstants.DB_VT_TABLE_PHYSICAL_SWITCH,
								singleton.getPhysicalSwitch());
					}
				} else {
					result = AndromedaServicesUtil.getResult(true, 0);
				}
			} else {
				// Update and mutate: getUpdatedList applies the row and mutations and receives
				// tblTunnelList. A null result counts as 0 and queues nothing.
				List<TblPhysicalSwitch> tblPhysicalSwitchList = PhysicalSwitchService.getPhysicalSwitchList(columnName,
						whereOperator, columnValue, uuidValue, param.getWhere());
				existingPhysicalSwitchMap = AndromedaServicesUtil.setPhysicalSwitchUuidValueMap(tblPhysicalSwitchList,
						"old", singleton.getPhysicalSwitch(), portList, tunnelList, null);
				List<TblPhysicalSwitch> updateSwList = PhysicalSwitchService.getUpdatedList(tblPhysicalSwitchList, row,
						param.getMutations(), tblTunnelList);
				if (updateSwList != null) {
					physicalSwitchList.addAll(updateSwList);
				}
				result = AndromedaServicesUtil.getResult(true, updateSwList != null ? updateSwList.size() : 0);
			}
			return result;
		} catch (Exception e) {
			// Errors are rethrown wrapped; mutateOperation's catch then aborts the whole batch.
			logger.error("Error in doDbOperationForPhysicalSwitch ", e);
			throw new Exception(" Error happened in doDbOperationForPhysicalSwitch ", e);
		}
	}

	/**
	 * Queues tunnel inserts, deletes and updates and records monitor bodies. Mutations that remove
	 * values go to mutateDeleteTunnelList instead of mutateTunnelList.
	 */
	private Result doDbOperationForTunnel(Params param, String columnName, String whereOperator, String columnValue,
			String uuidValue, Row row, String request) throws Exception {

		Result result = null;
		List<String> list = new ArrayList<String>();
		HashMap<String, String> existingTunnelhMap = null;
		HashMap<String, String> updateTunnelhMap = null;
		TunnelService tunnelService = new TunnelService();
		try {

			if (param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_INSERT)) {

				// An insert builds the tunnel from the row and keeps the param's uuid-name; the
				// result carries the new UUID with count 1.
				TblTunnel tunnelTable = tunnelService.createTunnel(row);
				tunnelTable.setUuidName(param.getUuidName());
				tblTunnelList.add(tunnelTable);
				result = AndromedaServicesUtil.getResult(tunnelTable.getTunnelUuid(), false, 1);

			} else if (param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_DELETE)) {
				List<TblTunnel> tunnelList = tunnelService.getTunnelList(columnName, whereOperator, columnValue,
						uuidValue, param.getWhere());
				if (tunnelList != null && tunnelList.size() > 0) {
					if (deleteTunnelList == null) {
						deleteTunnelList = new ArrayList<TblTunnel>();
					}
					deleteTunnelList.addAll(tunnelList);
					result = AndromedaServicesUtil.getResult(true, tunnelList.size());
					existingTunnelhMap = AndromedaServicesUtil.setTunnelUuidValueMap(tunnelList, "old",
							singleton.getTunnel(), null);
					if (singleton.getTunnel() != null && singleton.getTunnel().getSelect() != null
							&& singleton.getTunnel().getSelect().getDelete()) {
						AndromedaServicesUtil.setMonitorDataMap(existingTunnelhMap, null, monitorResponseMap,
								responseMap, JsonRpcConstants.DB_VT_TABLE_TUNNEL, singleton.getTunnel());
					}
				} else {
					result = AndromedaServicesUtil.getResult(true, 0);
				}
			} else {
				// These BFD column names are the column list for the old body in both mutate
				// branches.
				list.add("bfd_config_remote");
				list.add("bfd_params");
				list.add("bfd_status");
				// For a removing mutation, the matched tunnels are queued, their BFD delete data
				// is prepared, and the old/new notification is recorded without checking the
				// monitor's modify flag.
				if (tunnelService.isDeleteMutation(param.getMutations())) {
					logger.debug("DELETE Tunnel mutation Request from Controller:" + request);
					List<TblTunnel> tunnelList = tunnelService.getTunnelList(columnName, whereOperator, columnValue,
							uuidValue, param.getWhere());
					if (tunnelList != null && tunnelList.size() > 0) {
						mutateDeleteTunnelList.addAll(tunnelList);
						tunnelService.getMutateDeleteBFDDataList(tunnelList);

						result = AndromedaServicesUtil.getResult(true, tunnelList.size());
						existingTunnelhMap = AndromedaServicesUtil.setTunnelUuidValueMap(tunnelList, "old",
								singleton.getTunnel(), list);
						List<TblTunnel> updateTunnelList = tunnelService.getUpdatedList(tunnelList, row,
								param.getMutations());
						updateTunnelhMap = AndromedaServicesUtil.setTunnelUuidValueMap(updateTunnelList, "new",
								singleton.getTunnel(), null);
						AndromedaServicesUtil.setMonitorDataMap(existingTunnelhMap, updateTunnelhMap, monitorResponseMap,
								responseMap, JsonRpcConstants.DB_VT_TABLE_TUNNEL, singleton.getTunnel());
					}
				} else {
					// For other updates, the matched tunnels are updated and queued, and the
					// notification needs the monitor's modify flag. With no match, the count is 0.
					logger.debug(" UPDATE Tunnel mutation Request from Controller:" + request);
					List<TblTunnel> tunnelList = tunnelService.getTunnelList(columnName, whereOperator, columnValue,
							uuidValue, param.getWhere());
					if (tunnelList != null && tunnelList.size() > 0) {
						logger.debug(" Found alll Tunnels based on where condition:" + tunnelList);
						existingTunnelhMap = AndromedaServicesUtil.setTunnelUuidValueMap(tunnelList, "old",
								singleton.getTunnel(), list);
						List<TblTunnel> updateTunnelList = tunnelService.getUpdatedList(tunnelList, row,
								param.getMutations());
						mutateTunnelList.addAll(updateTunnelList);
						result = AndromedaServicesUtil.getResult(true, updateTunnelList.size());
						if (singleton.getTunnel() != null && singleton.getTunnel().getSelect() != null
								&& singleton.getTunnel().getSelect().getModify()) {
							updateTunnelhMap = AndromedaServicesUtil.setTunnelUuidValueMap(updateTunnelList, "new",
									singleton.getTunnel(), null);
							AndromedaServicesUtil.setMonitorDataMap(existingTunnelhMap, updateTunnelhMap,
									monitorResponseMap, responseMap, JsonRpcConstants.DB_VT_TABLE_TUNNEL,
									singleton.getTunnel());
						}
					}else{
						result = AndromedaServicesUtil.getResult(true, 0);
					}
				}
			}
			
			return result;
		} catch (Exception e) {
			logger.error("Error in doDbOperationForTunnel ", e);
			throw new Exception(" Error happened in doDbOperationForTunnel ", e);
		}
	}


	/**
	 * Queues logical switch inserts, deletes and updates and records monitor bodies; errors are
	 * rethrown wrapped, which aborts the batch.
	 */
	private Result doDbOperationForLogicalSwitch(Params param, String columnName, String whereOperator, String columnValue, String uuidValue, Row row, String request) throws Exception {
		Result result = null;
		try {
			if (param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_INSERT)) {
				logger.debug("Logical_Switch DB_OP_INSERT param op " + param.getOp());
				// The new switch keeps the param's uuid-name. Its body is built before it joins
				// tblLogicalSwitchList, and the result carries its UUID with count 1.
				TblLogicalSwitch tblLogicalSwitch = LogicalswitchService.createLogicalSwitch(row);
				tblLogicalSwitch.setUuidName(param.getUuidName());		
				List<TblLogicalSwitch> newRecordList =new ArrayList<TblLogicalSwitch>();
				newRecordList.add(tblLogicalSwitch);
				HashMap<String, String>toInsertLogicalSwitchMap=AndromedaServicesUtil.setLogicalSwitchUuidValueMap(newRecordList, "new", this.singleton.getLogicalSwitch(), null);
				result = AndromedaServicesUtil.getResult(tblLogicalSwitch.getLogicalSwitchUuid(), false, 1);
				tblLogicalSwitchList.add(tblLogicalSwitch);
				if(this.singleton.getLogicalSwitch()!=null && this.singleton.getLogicalSwitch().getSelect()!=null && this.singleton.getLogicalSwitch().getSelect().getInsert()) {
					AndromedaServicesUtil.setMonitorDataMap(null, toInsertLogicalSwitchMap, monitorResponseMap,
						responseMap, JsonRpcConstants.DB_VT_TABLE_LOGICAL_SWITCH, this.singleton.getLogicalSwitch());		
				}			
			} else if (param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_DELETE)) {
				logger.debug("Logical_Switch DB_OP_DELETE.");
				List<TblLogicalSwitch> logicalSwitchList = LogicalswitchService.getTblLogicalSwitchListFromDerby(columnName,
						whereOperator, columnValue, uuidValue);
				if (logicalSwitchList != null && logicalSwitchList.size() > 0) {
						logger.debug("SVI DELETE LOGICAL SWITCH: " + logicalSwitchList.toString());
						if (deleteLogicalSwitchList == null) {
							deleteLogicalSwitchList = new ArrayList<>();
						}
						deleteLogicalSwitchList.addAll(logicalSwitchList);
						// Router bindings of the matched switches are removed at once, during the
						// loop, through LogicalRouterService.
						LogicalRouterService.deleteSwitchBindingsForListOfLogicalSwitches(logicalSwitchList);
						result = AndromedaServicesUtil.getResult(true, logicalSwitchList.size());
						
						HashMap<String, String> toDeleteLogicalSwitchMap = AndromedaServicesUtil.setLogicalSwitchUuidValueMap(logicalSwitchList, "old", this.singleton.getLogicalSwitch(), null);
						if(this.singleton.getLogicalSwitch()!=null && this.singleton.getLogicalSwitch().getSelect()!=null && this.singleton.getLogicalSwitch().getSelect().getDelete()) {
							AndromedaServicesUtil.setMonitorDataMap(toDeleteLogicalSwitchMap, null, monitorResponseMap,
								responseMap, JsonRpcConstants.DB_VT_TABLE_LOGICAL_SWITCH, this.singleton.getLogicalSwitch());
						}
				} else {
					result = AndromedaServicesUtil.getResult(true, 0);
				}
			} else { // DB_OP Modify/Update
				logger.debug("Logical_Switch DB_OP_MUTATE/DB_OP_UPDATE param op " + param.getOp());																									   
				Validator validator = new LogicalSwitchValidator();
				// Changed columns come from the row alone; the mutations are not passed.
				List<String>updatedColumn =validator.getUpdatedColumns(row,null);
																							  
				List<TblLogicalSwitch> logicalSwitchList = LogicalswitchService.getTblLogicalSwitchListFromDerby(columnName,
						whereOperator, columnValue, uuidValue);	
				// The same list gives the old body before modifyListWithRowAndMutationInfo and the
				// new body after it, so the old body must be built first.
				HashMap<String, String>existingLogicalSwitchMap=AndromedaServicesUtil.setLogicalSwitchUuidValueMap(logicalSwitchList, "old", this.singleton.getLogicalSwitch(), updatedColumn);
								
				LogicalswitchService.modifyListWithRowAndMutationInfo(logicalSwitchList, row, param.getMutations());
				result = AndromedaServicesUtil.getResult(true, logicalSwitchList.size());
				// The notification is recorded only when the monitor's modify flag is set and a
				// changed column is monitored; the result counts all matched switches.
				if(this.singleton.getLogicalSwitch()!=null && this.singleton.getLogicalSwitch().getSelect()!=null && this.singleton.getLogicalSwitch().getSelect().getModify()&& 
						checkUpdateColumnWithColumnMonitor(updatedColumn.toArray(new String[0]), this.singleton.getLogicalSwitch().getColumns())) {
					HashMap<String, String>updatedLogicalSwitchMap=AndromedaServicesUtil.setLogicalSwitchUuidValueMap(logicalSwitchList, "new", this.singleton.getLogicalSwitch(), null);
					AndromedaServicesUtil.setMonitorDataMap(existingLogicalSwitchMap, updatedLogicalSwitchMap, monitorResponseMap, responseMap,JsonRpcConstants.DB_VT_TABLE_LOGICAL_SWITCH , this.singleton.getLogicalSwitch());	
				}
				updatedLogicalSwitchList.addAll(logicalSwitchList);
			}
		} catch (Exception e) {
			logger.error("Error in doDbOperationForLogicalSwitch ", e);
			throw new Exception(" Error happened in doDbOperationForLogicalSwitch ", e);
		}
		return result;
	}

	/**
	 * Queues multicast remote inserts, deletes and updates. Inserts record no monitor body here;
	 * the write phase reports them after insertMcastMacsRemote.
	 */
	private Result doDbOperationForMcastMacsRemote(Params param, Map<String, TblPhysicalLocator> associatedPhLocatorMap,
												   String columnName, String whereOperator, String columnValue, String uuidValue,
												   Row row, String request) {
		Result result = null;
		HashMap<String, String> existingMcastRemoteMap = null;
		HashMap<String, String> updatedMcastRemoteMap = null;
		List<String> updateColumn = new ArrayList<String>();
		if (param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_INSERT)) {
			TblMcastMacsRemote tblMcastMacsRemote = McastMacsRemoteService.createMcastMacsRemote(row);	
			tblMcastMacsRemote.setUuidName(param.getUuidName());
			createMcastMacRemoteList.add(tblMcastMacsRemote);
			result = AndromedaServicesUtil.getResult(tblMcastMacsRemote.getMcastMacsRemoteUuid(), false, 1);						
		} else if (param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_DELETE)) {
			List<TblMcastMacsRemote> mcastMacRemoteList = McastMacsRemoteService
					.getMcastMacRemoteList(columnName, whereOperator, columnValue, uuidValue, param.getWhere());
			if (mcastMacRemoteList != null && mcastMacRemoteList.size() > 0) {
				deleteMcastMacRemoteList.addAll(mcastMacRemoteList);			
				result = AndromedaServicesUtil.getResult(true, mcastMacRemoteList.size());
				if (this.singleton.getMcastMacsRemote() != null && this.singleton.getMcastMacsRemote().getSelect() != null
						&& this.singleton.getMcastMacsRemote().getSelect().getDelete()) {
					existingMcastRemoteMap = AndromedaServicesUtil.setMcastMacsRemoteUuidValueMap(mcastMacRemoteList, "old",
							this.singleton.getMcastMacsRemote(), null);
					AndromedaServicesUtil.setMonitorDataMap(existingMcastRemoteMap, null, monitorResponseMap,
							responseMap, JsonRpcConstants.DB_VT_TABLE_MCAST_MACS_REMOTE, this.singleton.getMcastMacsRemote());
				}
			} else {
				result = AndromedaServicesUtil.getResult(true, 0);
			}
		} else { // DB_OP Modify/Update
			// getUpdatedList receives the locator set delete list; the updated rows are queued and
			// counted.
			List<TblMcastMacsRemote> mcastMacRemoteList = McastMacsRemoteService
					.getMcastMacRemoteList(columnName, whereOperator, columnValue, uuidValue, param.getWhere());
			List<TblMcastMacsRemote> updatedList = McastMacsRemoteService.getUpdatedList(mcastMacRemoteList, row,
					param.getMutations(), deletePhysicalLocatorSetList);
			updateMcastMacRemoteList.addAll(updatedList);	
			result = AndromedaServicesUtil.getResult(true, updatedList.size());	
			if (this.singleton.getMcastMacsRemote() != null && this.singleton.getMcastMacsRemote().getSelect() != null
					&& this.singleton.getMcastMacsRemote().getSelect().getModify()) {
				// The row's columns are compared with the monitored ones. Only on a match are old
				// and new bodies recorded, with the old body limited to the changed columns.
				String[] columnsArray = AndromedaServicesUtil.getColumns(param.getTable(), row);	
				if(checkUpdateColumnWithColumnMonitor(columnsArray, this.singleton.getMcastMacsRemote().getColumns())) {
				Validator validator = new McastMacsRemoteValidator();
				updateColumn = validator.getUpdatedColumns(row, param.getMutations());	
				updatedMcastRemoteMap = AndromedaServicesUtil.setMcastMacsRemoteUuidValueMap(updatedList, "new",this.singleton.getMcastMacsRemote(), null);		
				existingMcastRemoteMap = AndromedaServicesUtil.setMcastMacsRemoteUuidValueMap(mcastMacRemoteList, "old",
						this.singleton.getMcastMacsRemote(), updateColumn);
				AndromedaServicesUtil.setMonitorDataMap(existingMcastRemoteMap, updatedMcastRemoteMap, monitorResponseMap,
						responseMap, JsonRpcConstants.DB_VT_TABLE_MCAST_MACS_REMOTE, this.singleton.getMcastMacsRemote());
				}			
			}
		}
		return result;
	}

	/**
	 * Queues local unicast MAC inserts, deletes and updates; monitor bodies are gated by the
	 * monitor's insert, delete and modify flags respectively.
	 */
	private Result doDbOperationForUcastMacsLocal(Params param, Map<String, TblPhysicalLocator> associatedPhLocatorMap,
			String columnName, String whereOperator, String columnValue, String uuidValue, Row row) {
		Result result = null;
		TblUcastMacsLocal tblUcastMacsLocal = null;
		HashMap<String, String> existingUcastLocalMap = null;
		HashMap<String, String> updatedUcastLocalMap = null;
		List<String> updatedColumn =new ArrayList<String>();
		if (param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_INSERT)) {
			tblUcastMacsLocal = UcastMacsLocalService.createUcastMacsLocal(row);
			tblUcastMacsLocal.setUuidName(param.getUuidName());
			createUcastMacLocalList.add(tblUcastMacsLocal);
			result = AndromedaServicesUtil.getResult(tblUcastMacsLocal.getUcastMacsLocalUuid(), false, 1);
			if (this.singleton.getUcastMacsLocal() != null && this.singleton.getUcastMacsLocal().getSelect() != null
					&& this.singleton.getUcastMacsLocal().getSelect().getInsert()) {
				List<TblUcastMacsLocal>newRecordList =new ArrayList<TblUcastMacsLocal>();
				newRecordList.add(tblUcastMacsLocal);
				updatedUcastLocalMap=AndromedaServicesUtil.setUcastMacLocalUuidValueMap(newRecordList, "new",this.singleton.getUcastMacsLocal(),null);
				AndromedaServicesUtil.setMonitorDataMap(null, updatedUcastLocalMap, monitorResponseMap,responseMap, JsonRpcConstants.DB_VT_TABLE_UCAST_MACS_LOCAL,this.singleton.getUcastMacsLocal());
			}			
		} else if (param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_DELETE)) {
			List<TblUcastMacsLocal> ucastMacLocalList = UcastMacsLocalService.getUcastMacLocalList(columnName,
					whereOperator, columnValue, uuidValue);	
			if (ucastMacLocalList != null && ucastMacLocalList.size() > 0) {
				deleteUcastMacLocalList.addAll(ucastMacLocalList);			
				result = AndromedaServicesUtil.getResult(true, ucastMacLocalList.size());
				if (this.singleton.getUcastMacsLocal() != null && this.singleton.getUcastMacsLocal().getSelect() != null
						&& this.singleton.getUcastMacsLocal().getSelect().getDelete()) {
					existingUcastLocalMap = AndromedaServicesUtil.setUcastMacLocalUuidValueMap(ucastMacLocalList, "old",
							this.singleton.getUcastMacsLocal(), null);
					AndromedaServicesUtil.setMonitorDataMap(existingUcastLocalMap, null, monitorResponseMap,
							responseMap, JsonRpcConstants.DB_VT_TABLE_UCAST_MACS_LOCAL, this.singleton.getUcastMacsLocal());
				}
			} else {
				result = AndromedaServicesUtil.getResult(true, 0);
			}
		} else { // DB_OP Modify/Update
			List<TblUcastMacsLocal> ucastMacLocalList = UcastMacsLocalService.getUcastMacLocalList(columnName,
					whereOperator, columnValue, uuidValue);				
			// getUpdatedList runs its own lookup from the where values and receives
			// deletePhysicalLocatorList. When it returns null, nothing is queued and the result
			// stays null.
			List<TblUcastMacsLocal> updatedList = UcastMacsLocalService.getUpdatedList(columnName, whereOperator,
					columnValue, uuidValue, row, param.getMutations(), deletePhysicalLocatorList);
			if (updatedList != null) {
				updateUcastMacLocalList.addAll(updatedList);
				result = AndromedaServicesUtil.getResult(true, updatedList.size());	
				if (this.singleton.getUcastMacsLocal() != null && this.singleton.getUcastMacsLocal().getSelect() != null
						&& this.singleton.getUcastMacsLocal().getSelect().getModify()) {
					String[] columnsArray = AndromedaServicesUtil.getColumns(param.getTable(), row);	
					if(checkUpdateColumnWithColumnMonitor(columnsArray, this.singleton.getUcastMacsLocal().getColumns())) {
					Validator validator = new UcastMacsLocalValidator();
					// Old bodies are limited to the row's changed columns; new bodies are full.
					updatedColumn = validator.getUpdatedColumns(row, null);																						
					existingUcastLocalMap = AndromedaServicesUtil.setUcastMacLocalUuidValueMap(ucastMacLocalList, "old",	this.singleton.getUcastMacsLocal(),updatedColumn);
					updatedUcastLocalMap = AndromedaServicesUtil.setUcastMacLocalUuidValueMap(updatedList, "new",	this.singleton.getUcastMacsLocal(), null);
					AndromedaServicesUtil.setMonitorDataMap(existingUcastLocalMap, updatedUcastLocalMap, monitorResponseMap,responseMap, JsonRpcConstants.DB_VT_TABLE_UCAST_MACS_LOCAL, this.singleton.getUcastMacsLocal());
					}
				}
			}
		}
		return result;
	}

	// ********************************************************* //
	// ************* PHYSICAL PORT OPERATION ******************** //
	// ********************************************************* //
	/**
	 * Based on Physical port Mutation Operation has been selected
	 */
	private Result doDbOperationForPhysicalPort(Params param, Map<String, TblPhysicalLocator> mcastLocalLocatorSetAndLocatorMap, String columnName, String whereOperator,
			String columnValue, String uuidValue, Row row, String request) throws Exception {

		Result result = null;
		HashMap<String, String> existingPhysicalPortMap = null;
		HashMap<String, String> updatedPhysicalPortMap = null;
		TblPhysicalPort tblPhysicalPort = null;
		List<String> updatedColumn = new ArrayList<>();
		try {
			if (param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_INSERT)) {
				// An insert creates a port from the row's name; its result carries the new UUID
				// with count 0.
				List<TblPhysicalPort> portList = new ArrayList<>();
				// create physical port columns
				tblPhysicalPort = PhysicalPortService.createPhysicalPort(row.getName());
				result = AndromedaServicesUtil.getResult(tblPhysicalPort.getPhysicalPortUuid(), false, 0);
				portList.add(tblPhysicalPort);

				/*
				 * update Ucast_Macs_Local, physical locator, Mcast_macs_locals
				 * and Vlan_bindings with physical port uuid
				 */
				portList = PhysicalPortService.getUpdatedList(portList, row, param.getMutations(), createMacULocalList, createPhysicalLocatorList, createMcastMacLocalList, createVlanBindingsList);
				// The insert notification is recorded without checking the monitor's insert flag.
				updatedPhysicalPortMap = AndromedaServicesUtil.setPhysicalPortUuidValueMap(portList, "new", singleton.getPhysicalPort(), null, null);
				physicalPortList.addAll(portList);
				AndromedaServicesUtil.setMonitorDataMap(null, updatedPhysicalPortMap, monitorResponseMap, responseMap, JsonRpcConstants.DB_VT_TABLE_PHYSICAL_PORT,
						singleton.getPhysicalPort());
			}

			else if (param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_DELETE)) {
				// Deletes record the old bodies without checking the monitor's delete flag.
				List<TblPhysicalPort> portList = PhysicalPortService.getPhysicalPortList(columnName, whereOperator, columnValue, uuidValue, param.getWhere());
				if (portList != null && portList.size() > 0) {
					if (deletePhysicalPortList == null) {
						deletePhysicalPortList = new ArrayList<TblPhysicalPort>();
					}
					deletePhysicalPortList.addAll(portList);
					result = AndromedaServicesUtil.getResult(true, portList.size());
					existingPhysicalPortMap = AndromedaServicesUtil.setPhysicalPortUuidValueMap(portList, "old", singleton.getPhysicalPort(), null, null);
					AndromedaServicesUtil.setMonitorDataMap(existingPhysicalPortMap, null, monitorResponseMap, responseMap, JsonRpcConstants.DB_VT_TABLE_PHYSICAL_PORT,
							singleton.getPhysicalPort());
				} else {
					result = AndromedaServicesUtil.getResult(true, 0);
				}

			} else { // UPDATE or MUTATE

				// Collect the columns touched by this operation
				Validator validator = new PhysicalPortValidator();
				// Changed columns come from both the row and the mutations.
				updatedColumn = validator.getUpdatedColumns(row, param.getMutations());

				boolean isUpdate = (param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_UPDATE));
				// Updates, and mutates when enableNuage is set, go this way:
				// getUpdatedListForNaugeOrNsxDashV compares the ports with the row and fills the
				// shared binding lists.
				if (enableNuage || isUpdate) {
					List<TblPhysicalPort> portList = PhysicalPortService.getPhysicalPortList(columnName, whereOperator, columnValue, uuidValue, param.getWhere());
					if (portList != null && portList.size() > 0) {
						result = AndromedaServicesUtil.getResult(true, portList.size());
						existingPhysicalPortMap = AndromedaServicesUtil.setPhysicalPortUuidValueMap(portList, "old", singleton.getPhysicalPort(), null, updatedColumn);
						List<TblPhysicalPort> updatedPortList = VlanBindingsService.getUpdatedListForNaugeOrNsxDashV(portList, row, deleteVlanBindingsList, createVlanBindingsList,
								createMcastMacLocalList);
						// The shared lists are tested, so bindings queued by earlier params also
						// count. Without any, the result is reset to 0 and no notification is
						// recorded.
						if ((createVlanBindingsList != null && createVlanBindingsList.size() > 0) || (deleteVlanBindingsList != null && deleteVlanBindingsList.size() > 0)) {
							updatedPhysicalPortMap = AndromedaServicesUtil.setPhysicalPortUuidValueMap(updatedPortList, "new", singleton.getPhysicalPort(), null, null);
							AndromedaServicesUtil.setMonitorDataMap(existingPhysicalPortMap, updatedPhysicalPortMap, monitorResponseMap, responseMap,
									JsonRpcConstants.DB_VT_TABLE_PHYSICAL_PORT, singleton.getPhysicalPort());

							/** Vlans to add in PhysicalPort table */
							logger.debug(" New vlans to create createVlanBindingsList " + createVlanBindingsList);
							/** Vlans to delete in PhysicalPort table */
							if (deleteVlanBindingsList != null && deleteVlanBindingsList.size() > 0) {
								logger.debug(" Vlans to delete getAllDeleteVlanBindingsList " + deleteVlanBindingsList);
								singleton.setIsDelete(true);
								// Deleted bindings also get their vlan association removal
								// prepared, and the batch is marked as deleting.
								VlanBindingsService.getDeleteVlanAssociationForNuage(deleteVlanBindingsList);
							}
						} else {
							/** No vlans to create, No vlans to delete */
							logger.debug(" No new vlans to create  createVlanBindingsList " + createVlanBindingsList + " No vlans in delete getAllDeleteVlanBindingsList "
									+ deleteVlanBindingsList);
							result = AndromedaServicesUtil.getResult(true, 0);
						}
					} else {
						result = AndromedaServicesUtil.getResult(true, 0);
					}
					if (param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_UPDATE)) {
						String[] vlanStatsArray = row.getVlanStats();
						// An update that sets vlan_stats to exactly ["map"], an empty map, queues
						// every stored binding stats row for deletion.
						if ((vlanStatsArray != null) && vlanStatsArray.length == 1 && vlanStatsArray[0].equalsIgnoreCase("map")) {
							// mark the existing logical binding stats for deletion
							deletelogicalBindingsList = LogicalBindingStatsService.getAllLogicalBindingStats();
						}
					}
				} else {
					// Other mutates: a removing mutation queues the matching vlan bindings for
					// deletion and counts the matched ports. With no matching port, the result
					// stays null.
					if (PhysicalPortService.isDeleteMutation(param.getMutations())) {
						List<TblPhysicalPort> portList = PhysicalPortService.getPhysicalPortList(columnName, whereOperator, columnValue, uuidValue, param.getWhere());
						if (portList != null && portList.size() > 0) {
							List<TblVlanBindings> vlanAssociationList = PhysicalPortService.getDeleteVlanAssociation(portList, physicalPortList, param.getMutations(), false);
							if (vlanAssociationList != null && vlanAssociationList.size() > 0) {
								singleton.setIsDelete(true);
								if (deleteVlanBindingsList == null) {
									deleteVlanBindingsList = new ArrayList<TblVlanBindings>();
								}
								deleteVlanBindingsList.addAll(vlanAssociationList);
								result = AndromedaServicesUtil.getResult(true, portList.size());
								existingPhysicalPortMap = AndromedaServicesUtil.setPhysicalPortUuidValueMap(portList, "old", singleton.getPhysicalPort(), null, updatedColumn);
								List<TblPhysicalPort> updatedPortList = PhysicalPortService.getUpdatedList(portList, row, param.getMutations(), createMacULocalList,
										createPhysicalLocatorList, createMcastMacLocalList, createVlanBindingsList);
								updatedPhysicalPortMap = AndromedaServicesUtil.setPhysicalPortUuidValueMap(updatedPortList, "new", singleton.getPhysicalPort(), null, null);
								AndromedaServicesUtil.setMonitorDataMap(existingPhysicalPortMap, updatedPhysicalPortMap, monitorResponseMap, responseMap,
										JsonRpcConstants.DB_VT_TABLE_PHYSICAL_PORT, singleton.getPhysicalPort());
							} else {
								result = AndromedaServicesUtil.getResult(true, 0);
							}
						}
					} else {
						// Non-removing mutates apply the row and mutations, handle the ACL and QoS
						// columns, and re-queue the ports for writing.
						List<TblPhysicalPort> portList = PhysicalPortService.getPhysicalPortList(columnName, whereOperator, columnValue, uuidValue, param.getWhere());
						if (portList != null && portList.size() > 0) {
							existingPhysicalPortMap = AndromedaServicesUtil.setPhysicalPortUuidValueMap(portList, "old", singleton.getPhysicalPort(), null, updatedColumn);
							List<TblPhysicalPort> updatedPortList = PhysicalPortService.getUpdatedList(portList, row, param.getMutations(), createMacULocalList, createPhysicalLocatorList,
									createMcastMacLocalList, createVlanBindingsList);
							udatePhysicalPortForEgressIngressVlanAndQoS(row, updatedPortList);
							updatedPhysicalPortMap = AndromedaServicesUtil.setPhysicalPortUuidValueMap(updatedPortList, "new", singleton.getPhysicalPort(), null, null);
							physicalPortList.addAll(updatedPortList);
							result = AndromedaServicesUtil.getResult(true, portList.size());
							AndromedaServicesUtil.setMonitorDataMap(existingPhysicalPortMap, updatedPhysicalPortMap, monitorResponseMap, responseMap,
									JsonRpcConstants.DB_VT_TABLE_PHYSICAL_PORT, singleton.getPhysicalPort());
						} else {
							result = AndromedaServicesUtil.getResult(true, 0);
						}
					}
				}
			}

		} catch (Exception e) {
			logger.error("Error in doDbOperationForPhysicalPort ", e);
			throw new Exception(" Error happened in doDbOperationForPhysicalPort ", e);
		}
		return result;
	}

	/**
	 * this method is being called when VLAN_QOS Column has been updated. For
	 * each setQoSPolicies , QoSPolicies set is created in LogicalBindingsQoS
	 * table and setQoSPolicies set is added in physical port table.
	 */
	private void udatePhysicalPortForEgressIngressVlanAndQoS(Row row, List<TblPhysicalPort> updatedPortList) throws DataAccessException {
		if (row != null) {
			if (row.getVlanqos() != null) {
				// IsInsertTypeACL decides whether the vlan_qos value adds QoS entries to the ports
				// or removes them; removals are queued in deleteLogicalBindingQoSList.
				if (LogicalBindingACLSetService.IsInsertTypeACL(row.getVlanqos())) {
					LogicalBindingQosService.updateLogicalBindingQoS(row.getVlanqos(), tblLogicalBindingQoSList, updatedPortList);
				} else {
					LogicalBindingQosService.deleteQoSAndUpdatePhysicalPort(updatedPortList, deleteLogicalBindingQoSList);
				}
			}

			// The ACL and ACL set deletes queued so far in the batch are reported each time this
			// runs.
			if (deleteLogicalBindingACLList != null && deleteLogicalBindingACLList.size() > 0) {

				HashMap<String, String> updatedLogicalBindingACLMap = AndromedaServicesUtil.setLogicalBindingACLUuidValueMap(deleteLogicalBindingACLList, "old",
						singleton.getLogicalBindingACL(), null);
				AndromedaServicesUtil.setMonitorDataMap(null, updatedLogicalBindingACLMap, monitorResponseMap, responseMap, JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_ACL,
						singleton.getLogicalBindingACL());
			}
			if (deleteLogicalBindingACLSetList != null && deleteLogicalBindingACLSetList.size() > 0) {

				HashMap<String, String> updatedLogicalBindingACLSetMap = AndromedaServicesUtil.setLogicalBindingACLSetUuidValueMap(deleteLogicalBindingACLSetList, "old",
						singleton.getLogicalBindingACLSet());
				AndromedaServicesUtil.setMonitorDataMap(null, updatedLogicalBindingACLSetMap, monitorResponseMap, responseMap, JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_ACL_SET,
						singleton.getLogicalBindingACLSet());
			}

		}
	}

	// ********************************************************* //
	// ************* MCAST MACS LOCAL OPERATION ******************* //
	// ********************************************************* //

	/**
	 * Get all Mcast Macs Local data and based on mutation operation parse the
	 * data.
	 */

	private Result doDbOperationForMcastMacsLocal(Params param, Map<String, TblPhysicalLocator> associatedPhLocatorMap, String columnName, String whereOperator, String columnValue,
			String uuidValue, Row row) throws Exception {

		HashMap<String, String> existingMcastLocalMap = null;
		HashMap<String, String> updatedMcastLocalMap = null;
		List<String> updatedColumn = new ArrayList<>();
		Result result = null;
		if (param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_INSERT)) {
			// The body map is built from the whole queued insert list, not only the new row.
			TblMcastMacsLocal tblMcastMacsLocal = McastMacsLocalService.createMcastMacsLocal(row);
			tblMcastMacsLocal.setUuidName(param.getUuidName());
			createMcastMacLocalList.add(tblMcastMacsLocal);
			result = AndromedaServicesUtil.getResult(tblMcastMacsLocal.getMcastMacsLocalUuid(), false, 1);

			if (singleton.getMcastMacsLocal() != null && singleton.getMcastMacsLocal().getSelect() != null && singleton.getMcastMacsLocal().getSelect().getInsert()) {
				updatedMcastLocalMap = AndromedaServicesUtil.setMcastMacsLocalUuidValueMap(createMcastMacLocalList, "new", singleton.getMcastMacsLocal(), null);
				AndromedaServicesUtil.setMonitorDataMap(null, updatedMcastLocalMap, monitorResponseMap, responseMap, JsonRpcConstants.DB_VT_TABLE_MCAST_MACS_LOCAL,
						singleton.getMcastMacsLocal());
			}
		} else if (param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_DELETE)) {
			List<TblMcastMacsLocal> mcastMacLocalList = McastMacsLocalService.getAllMcastMacLocalList(columnName, whereOperator, columnValue, uuidValue, param.getWhere());
			if (mcastMacLocalList != null && mcastMacLocalList.size() > 0) {
				deleteMcastMacLocalList.addAll(mcastMacLocalList);
				result = AndromedaServicesUtil.getResult(true, mcastMacLocalList.size());
				if (singleton.getMcastMacsLocal() != null && singleton.getMcastMacsLocal().getSelect() != null && singleton.getMcastMacsLocal().getSelect().getDelete()) {
					existingMcastLocalMap = AndromedaServicesUtil.setMcastMacsLocalUuidValueMap(mcastMacLocalList, "old", singleton.getMcastMacsLocal(), null);
					AndromedaServicesUtil.setMonitorDataMap(existingMcastLocalMap, null, monitorResponseMap, responseMap, JsonRpcConstants.DB_VT_TABLE_MCAST_MACS_LOCAL,
							singleton.getMcastMacsLocal());
				}
			} else {
				result = AndromedaServicesUtil.getResult(true, 0);
			}

		} else {
			List<TblMcastMacsLocal> mcastMacLocalList = McastMacsLocalService.getAllMcastMacLocalList(columnName, whereOperator, columnValue, uuidValue, param.getWhere());
			List<TblMcastMacsLocal> updatedList = McastMacsLocalService.getUpdatedList(mcastMacLocalList, row, param.getMutations(), deletePhysicalLocatorSetList);
			// Updated rows join createMcastMacLocalList, so the write phase relinks their switch
			// and locator set and inserts them with the new rows.
			createMcastMacLocalList.addAll(updatedList);
			result = AndromedaServicesUtil.getResult(true, updatedList.size());
			// Updates and mutates check the monitor's modify flag.
			if (singleton.getMcastMacsLocal() != null && singleton.getMcastMacsLocal().getSelect() != null && singleton.getMcastMacsLocal().getSelect().getModify()) {

				// Check if the updated columns are among the monitored ones
				String[] columnsArray = AndromedaServicesUtil.getColumns(param.getTable(), row);
				if (checkUpdateColumnWithColumnMonitor(columnsArray, singleton.getMcastMacsLocal().getColumns())) {
					Validator validator = new McastMacsLocalValidator();
					updatedColumn = validator.getUpdatedColumns(row, param.getMutations());
					existingMcastLocalMap = AndromedaServicesUtil.setMcastMacsLocalUuidValueMap(mcastMacLocalList, "old", singleton.getMcastMacsLocal(), updatedColumn);
					updatedMcastLocalMap = AndromedaServicesUtil.setMcastMacsLocalUuidValueMap(updatedList, "new", singleton.getMcastMacsLocal(), null);
					AndromedaServicesUtil.setMonitorDataMap(existingMcastLocalMap, updatedMcastLocalMap, monitorResponseMap, responseMap, JsonRpcConstants.DB_VT_TABLE_MCAST_MACS_LOCAL,
							singleton.getMcastMacsLocal());
				}
			}
		}
		return result;
	}

    /**
     * Queues remote unicast MAC inserts, deletes and updates. Inserts record no monitor body here;
     * the write phase reports them after insertUcastMacsRemote.
     */
    private Result doDbOperationForUcastMacsRemote(Params param, Map<String, TblPhysicalLocator> associatedPhLocatorMap,
                                                   String columnName, String whereOperator, String columnValue, String uuidValue, Row row, String request) {
        HashMap<String, String> existingUcastMacRemoteMap = null;
        HashMap<String, String> updatedUcastMacRemoteMap = null;
        Result result = null;
        TblUcastMacsRemote tblUcastMacsRemote = null;
        List<String> updatedColumn = new ArrayList<>();
        if (param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_INSERT)) {
            // Unlike most inserts, the param's uuid-name is not set on the new row.
            tblUcastMacsRemote = UcastMacsRemoteService.createUcastMacsRemote(row);
            createUcastMacRemoteList.add(tblUcastMacsRemote);
            result = AndromedaServicesUtil.getResult(tblUcastMacsRemote.getUcastMacsRemoteUuid(), false, 1);

        } else if (param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_DELETE)) {
            List<TblUcastMacsRemote> ucastMacRemoteList = UcastMacsRemoteService.getUcastMacRemoteList(
                    columnName, whereOperator, columnValue, uuidValue, param.getWhere());

            if (ucastMacRemoteList != null && ucastMacRemoteList.size() > 0) {
                deleteUcastMacRemoteList.addAll(ucastMacRemoteList);
                result = AndromedaServicesUtil.getResult(true, ucastMacRemoteList.size());

                if (singleton.getUcastMacsRemote() != null
                        && singleton.getUcastMacsRemote().getSelect() != null && singleton.getUcastMacsRemote().getSelect().getDelete()) {
                    existingUcastMacRemoteMap = AndromedaServicesUtil.setUcastMacremoteUuidValueMap(ucastMacRemoteList,
                            "old", singleton.getUcastMacsRemote(), null);

                    AndromedaServicesUtil.setMonitorDataMap(existingUcastMacRemoteMap, null,
                            monitorResponseMap, responseMap, JsonRpcConstants.DB_VT_TABLE_UCAST_MACS_REMOTE,
                            singleton.getUcastMacsRemote());
                }
            } else {
                result = AndromedaServicesUtil.getResult(true, 0);
            }

        } else {
            List<TblUcastMacsRemote> ucastMacRemoteList = UcastMacsRemoteService.getUcastMacRemoteList(
                    columnName, whereOperator, columnValue, uuidValue, param.getWhere());
            // getUpdatedList receives deletePhysicalLocatorList; the updated rows are queued and
            // counted.
            List<TblUcastMacsRemote> updatedList = UcastMacsRemoteService.getUpdatedList(
                    ucastMacRemoteList, row, param.getMutations(), deletePhysicalLocatorList);
            updateUcastMacRemoteList.addAll(updatedList);

            result = AndromedaServicesUtil.getResult(true, updatedList.size());

            if (singleton.getUcastMacsRemote() != null
                    && singleton.getUcastMacsRemote().getSelect() != null && singleton.getUcastMacsRemote().getSelect().getModify()) {
                String[] columnsArray = AndromedaServicesUtil.getColumns(param.getTable(), row);
                if (checkUpdateColumnWithColumnMonitor(columnsArray, singleton.getUcastMacsRemote().getColumns())) {
                    Validator validator = new UcastMacsRemoteValidator();
                    updatedColumn = validator.getUpdatedColumns(row, null);

                    existingUcastMacRemoteMap = AndromedaServicesUtil.setUcastMacremoteUuidValueMap(ucastMacRemoteList,
                            "old", singleton.getUcastMacsRemote(), updatedColumn);
                    updatedUcastMacRemoteMap = AndromedaServicesUtil.setUcastMacremoteUuidValueMap(updatedList,
                            "new", singleton.getUcastMacsRemote(), null);

                    AndromedaServicesUtil.setMonitorDataMap(existingUcastMacRemoteMap, updatedUcastMacRemoteMap,
                            monitorResponseMap, responseMap, JsonRpcConstants.DB_VT_TABLE_UCAST_MACS_REMOTE,
                            singleton.getUcastMacsRemote());
                }
            }
        }
        return result;
    }

    /**
     * Queues locator inserts, deletes and updates. Deletes record no monitor body here; locator
     * delete notifications come from the write phase.
     */
    private Result doDbOperationForPhysicalLocator(Params param, String columnName, String whereOperator,
                                                   String columnValue, String uuidValue, Row row) {
        HashMap<String, String> existingLocatorMap = null;
        HashMap<String, String> updatedLocatorMap = null;
        List<String> updatedColumn = new ArrayList<>();
        Result result = null;
        if (param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_INSERT)) {
            // insertPhysicalLocatror builds the entity from the row; it is stored in the write
            // phase, and the result carries its UUID with count 1.
            TblPhysicalLocator tblPhysicalLocator = PhysicalLocatorService.insertPhysicalLocatror(row);
            tblPhysicalLocator.setUuidName(param.getUuidName());
            createPhysicalLocatorList.add(tblPhysicalLocator);
            result = AndromedaServicesUtil.getResult(tblPhysicalLocator.getPhysicalLocatorUuid(),
                    false, 1);

        } else if (param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_DELETE)) {
            List<TblPhysicalLocator> physicalLocatorList = PhysicalLocatorService.getPhysicalLocatorList(
                    columnName, whereOperator, columnValue, uuidValue);
            if (physicalLocatorList != null && physicalLocatorList.size() > 0) {
                deletePhysicalLocatorList.addAll(physicalLocatorList);
                result = AndromedaServicesUtil.getResult(true, physicalLocatorList.size());
            } else {
                result = AndromedaServicesUtil.getResult(true, 0);
            }
        } else {
            List<TblPhysicalLocator> physicalLocatorList = PhysicalLocatorService.getPhysicalLocatorList(
                    columnName, whereOperator, columnValue, uuidValue);
            List<TblPhysicalLocator> updatedList = PhysicalLocatorService.getUpdatedList(physicalLocatorList, row,
                    param.getMutations());
            updatePhysicalLocatorList.addAll(updatedList);

            result = AndromedaServicesUtil.getResult(true, updatedList.size());

            if (singleton.getPhysicalLocator() != null
                    && singleton.getPhysicalLocator().getSelect() != null && singleton.getPhysicalLocator().getSelect().getModify()) {
                String[] columnsArray = AndromedaServicesUtil.getColumns(param.getTable(), row);
                if(checkUpdateColumnWithColumnMonitor(columnsArray, singleton.getPhysicalLocator().getColumns())) {
                    Validator validator = new PhysicalLocatorValidator();
                    // The changed columns limit both the old and the new bodies.
                    updatedColumn = validator.getUpdatedColumns(row, param.getMutations());

                    existingLocatorMap = AndromedaServicesUtil.setPhysicalLocatorUuidValueMap(physicalLocatorList,
                            "old", singleton.getPhysicalLocator(),
                            updatedColumn);
                    updatedLocatorMap = AndromedaServicesUtil.setPhysicalLocatorUuidValueMap(updatedList,
                            "new", singleton.getPhysicalLocator(),
                            updatedColumn);
                    AndromedaServicesUtil.setMonitorDataMap(existingLocatorMap, updatedLocatorMap,
                            monitorResponseMap, responseMap, JsonRpcConstants.DB_VT_TABLE_PHYSICAL_LOCATOR,
                            singleton.getPhysicalLocator());

                }
            }
        }
        return result;
    }

    /**
     * Queues locator set inserts, deletes and updates, with monitor bodies on delete and modify
     * only.
     */
    private Result doDbOperationForPhysicalLocatorSet(Params param, String columnName,
                                                      String whereOperator, String columnValue, String uuidValue, Row row) {
        HashMap<String, String> existingDataMap = null;
        HashMap<String, String> updatedDataMap = null;
        Result result = null;
        if (param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_INSERT)) {
            // A new set links its locators, including ones created earlier in the batch, through
            // createPhysicalLocatorList.
            TblPhysicalLocatorSet tblPhysicalLocatorSetObj = PhysicalLocatorSetService
                    .createPhysicaLocatorSet(row, createPhysicalLocatorList);
            tblPhysicalLocatorSetObj.setUuidName(param.getUuidName());
            createPhysicalLocatorSetList.add(tblPhysicalLocatorSetObj);
            result = AndromedaServicesUtil.getResult(tblPhysicalLocatorSetObj.getPhysicalLocatorSetUuid(),
                    false, 1);
        } else if (param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_DELETE)) {
            List<TblPhysicalLocatorSet> physicalLocatorSetList = PhysicalLocatorSetService
                    .getPhysicalLocatorSetList(columnName, whereOperator, columnValue, uuidValue,
                            param.getWhere(), null);
            if (physicalLocatorSetList != null && physicalLocatorSetList.size() > 0) {
                deletePhysicalLocatorSetList.addAll(physicalLocatorSetList);
                result = AndromedaServicesUtil.getResult(true, physicalLocatorSetList.size());
                if (singleton.getPhysicalLocatorSet() != null
                        && singleton.getPhysicalLocatorSet().getSelect() != null && singleton.getPhysicalLocatorSet().getSelect().getDelete()) {
                    existingDataMap = AndromedaServicesUtil.setPhysicalLocatorSetUuidValueMap(
                            physicalLocatorSetList, "old",
                            singleton.getPhysicalLocatorSet());
                    AndromedaServicesUtil.setMonitorDataMap(existingDataMap, null, monitorResponseMap,
                            responseMap, JsonRpcConstants.DB_VT_TABLE_PHYSICAL_LOCATOR_SET,
                            singleton.getPhysicalLocatorSet());

                }
            } else {
                result = AndromedaServicesUtil.getResult(true, 0);
            }
        } else {
            List<TblPhysicalLocatorSet> physicalLocatorSetList = PhysicalLocatorSetService
                    .getPhysicalLocatorSetList(columnName, whereOperator, columnValue, uuidValue,
                            param.getWhere(), null);
            List<TblPhysicalLocatorSet> updatedList = PhysicalLocatorSetService.getUpdatedList(
                    physicalLocatorSetList, row, param.getMutations(), deletePhysicalLocatorList);
            // When no set changes, nothing is queued and the result stays null.
            if (updatedList != null && updatedList.size() > 0) {
                updatePhysicalLocatorSetList.addAll(updatedList);
                result = AndromedaServicesUtil.getResult(true, updatedList.size());
                if (singleton.getPhysicalLocatorSet() != null
                        && singleton.getPhysicalLocatorSet().getSelect() != null && singleton.getPhysicalLocatorSet().getSelect().getModify()) {
                    String[] columnsArray = AndromedaServicesUtil.getColumns(param.getTable(), row);
                    if (checkUpdateColumnWithColumnMonitor(columnsArray, singleton.getPhysicalLocatorSet().getColumns())) {
                        existingDataMap = AndromedaServicesUtil.setPhysicalLocatorSetUuidValueMap(
                                physicalLocatorSetList, "old",
                                singleton.getPhysicalLocatorSet());
                        updatedDataMap = AndromedaServicesUtil.setPhysicalLocatorSetUuidValueMap(
                                updatedList, "new",
                                singleton.getPhysicalLocatorSet());
                        AndromedaServicesUtil.setMonitorDataMap(existingDataMap, updatedDataMap,
                                monitorResponseMap, responseMap,
                                JsonRpcConstants.DB_VT_TABLE_PHYSICAL_LOCATOR_SET,
                                singleton.getPhysicalLocatorSet());

                    }
                }
            }
        }

        return result;
    }

    /**
     * Queues logical router inserts, deletes and updates. Each path passes the switch lists, so
     * that switch bindings changed by a router are queued in
     * updatedLogicalSwitchListFromSwitchBindingsUpdate.
     */
    private Result doDbOperationForLogicalRouter(Params param,
                                                 String columnName, String whereOperator, String columnValue, String uuidValue,
                                                 Row row) {
        HashMap<String, String> existingDataMap = null;
        HashMap<String, String> updatedDataMap = null;
        List<String> updatedColumn = new ArrayList<>();
        Result result = null;
        logger.trace("Performing database operation to send to switch with op: " + param.getOp());
        if (param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_INSERT)) {
            List<TblLogicalRouter> newRecordList = new ArrayList<>();
            // An insert can link the router to switches inserted earlier in the batch, through
            // tblLogicalSwitchList.
            TblLogicalRouter tblLogicalRouter = LogicalRouterService.createTblLogicalRouter(row,
                    tblLogicalSwitchList, updatedLogicalSwitchListFromSwitchBindingsUpdate);
            result = AndromedaServicesUtil.getResult(tblLogicalRouter.getLogicalRouterUuid(),
                    false, 1);
            newRecordList.add(tblLogicalRouter);

            updatedDataMap = AndromedaServicesUtil.setLogicalRouterUuidValueMap(newRecordList,
                    "new", singleton.getLogicalRouter(), null);
            tblLogicalRouterList.add(tblLogicalRouter);
            if (singleton.getLogicalRouter() != null
                    && singleton.getLogicalRouter().getSelect() != null && singleton.getLogicalRouter().getSelect().getInsert()) {
                AndromedaServicesUtil.setMonitorDataMap(null,
                        updatedDataMap, monitorResponseMap, responseMap,
                        JsonRpcConstants.DB_VT_TABLE_LOGICAL_ROUTER, singleton.getLogicalRouter());
            }
        } else if (param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_DELETE)) {
            List<TblLogicalRouter> logicalRouterList = LogicalRouterService.getLogicalRouterList(
                    columnName, param.getWhere());
            // A non-null list, even an empty one, takes this path and counts its size; only null
            // reports 0 through the else branch.
            if (logicalRouterList != null) {
                if (deleteLogicalRouterList == null) {
                    deleteLogicalRouterList = new ArrayList<TblLogicalRouter>();
                }
                deleteLogicalRouterList.addAll(logicalRouterList);
                result = AndromedaServicesUtil.getResult(true, logicalRouterList.size());
                existingDataMap = AndromedaServicesUtil.setLogicalRouterUuidValueMap(logicalRouterList,
                        "old", singleton.getLogicalRouter(), null);
                // The routers' switch bindings are processed before their deletion is written.
                LogicalRouterService.processSwitchBindingsBeforeDelete(logicalRouterList,
                        updatedLogicalSwitchListFromSwitchBindingsUpdate);
                if (singleton.getLogicalRouter() != null
                        && singleton.getLogicalRouter().getSelect() != null && singleton.getLogicalRouter().getSelect().getDelete()) {
                    AndromedaServicesUtil.setMonitorDataMap(existingDataMap, null,
                            monitorResponseMap, responseMap, JsonRpcConstants.DB_VT_TABLE_LOGICAL_ROUTER,
                            singleton.getLogicalRouter());
                }
            }
            else {
                result = AndromedaServicesUtil.getResult(true, 0);
            }
        } else { // update
            Validator validator = new LogicalRouterValidator();
            updatedColumn = validator.getUpdatedColumns(row, null);
            List<TblLogicalRouter> logicalRouterList = LogicalRouterService.getLogicalRouterList(
                    columnName, param.getWhere());
            existingDataMap = AndromedaServicesUtil.setLogicalRouterUuidValueMap(logicalRouterList,
                    "old", singleton.getLogicalRouter(), updatedColumn);
            List<TblLogicalRouter> updatedList = LogicalRouterService.getUpdatedList(logicalRouterList,
                    tblLogicalSwitchList, row, param.getMutations(),
                    updatedLogicalSwitchListFromSwitchBindingsUpdate);
            updatedDataMap = AndromedaServicesUtil.setLogicalRouterUuidValueMap(updatedList,
                    "new", singleton.getLogicalRouter(),
                    updatedColumn);
            tblLogicalRouterList.addAll(updatedList);
            // The result counts all matched routers.
            result = AndromedaServicesUtil.getResult(true, logicalRouterList.size());
            if (singleton.getLogicalRouter() != null
                    && singleton.getLogicalRouter().getSelect() != null && singleton.getLogicalRouter().getSelect().getModify()) {
                if (checkUpdateColumnWithColumnMonitor(updatedColumn.toArray(new String[0]),
                        singleton.getLogicalRouter().getColumns())) {
                    AndromedaServicesUtil.setMonitorDataMap(existingDataMap, updatedDataMap,
                            monitorResponseMap, responseMap, JsonRpcConstants.DB_VT_TABLE_LOGICAL_ROUTER,
                            singleton.getLogicalRouter());
                }
            }
        }
        return result;
    }


	/**
	 * On insert, builds and queues a manager; on delete, queues the matched managers. Any other op
	 * leaves the result null. Errors are rethrown wrapped, which aborts the batch.
	 */
	private Result doDbOperationForManager(Params param, String columnName, String whereOperator, String columnValue, String uuidValue, Row row) throws Exception {
		HashMap<String, String> existingManagerMap = null;
		HashMap<String, String> updatedManagerMap = null;
		TblManager tblManager = null;
		Result result = null;
        try{        	
        	// If op is 'INSERT'
        	if(param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_INSERT)){
        		tblManager = new TblManager();
        		tblManager.setManagerUuid(UUID.randomUUID().toString());
        		
        		// The inactivity probe is the row's positive value, otherwise that of the first
        		// configured manager whose name looks like a controller. For example, a row value
        		// of 0 with configured managers [a, controller-like b] uses b's value. Without a
        		// match, the field is left unset.
        		if(row.getInactivityProbe() > 0)
            		tblManager.setInactivityProbe(row.getInactivityProbe());
        		else{
            		ManagerInfo mgrInfo;
            		OverallConfiguration oc = ConfigurationHandler.getCurrentConfiguration();
            		if (oc != null) {
            			List<ManagerInfo> managerInfoList = oc.getManagerInfo();
            			if (managerInfoList != null && managerInfoList.size() > 0) {
            				// Take the inactivity probe of the first configured manager that looks like a controller
            				boolean foundIt = false;
            				// The loop stops after the first match because foundIt is part of its
            				// condition.
            				for (Iterator<ManagerInfo> iterator = managerInfoList.iterator(); iterator.hasNext() && foundIt == false;) {
            					mgrInfo = iterator.next();
            					
            					if (mgrInfo.doesNameLookLikeAController()) {
            						foundIt = true;
            						
            						tblManager.setInactivityProbe((int) mgrInfo.getInactivity_probe());
            					}	
            				}      				
            			}
            		}    
        		}
        		
        		if(StringUtils.hasText(row.getTarget()))
        			tblManager.setTarget(row.getTarget());
        		
        		tblManager.setIsConnected(true);
        		
        		// Max backoff is chosen the same way as the inactivity probe.
        		if(row.getMax_backoff() > 0)
            		tblManager.setMaxBackoff(row.getMax_backoff());
        		else{
            		ManagerInfo mgrInfo;
            		OverallConfiguration oc = ConfigurationHandler.getCurrentConfiguration();
            		if (oc != null) {
            			List<ManagerInfo> managerInfoList = oc.getManagerInfo();
            			if (managerInfoList != null && managerInfoList.size() > 0) {
            				// Take the max backoff of the first configured manager that looks like a controller
            				boolean foundIt = false;
            				for (Iterator<ManagerInfo> iterator = managerInfoList.iterator(); iterator.hasNext() && foundIt == false;) {
            					mgrInfo = iterator.next();
            					
            					if (mgrInfo.doesNameLookLikeAController()) {
            						foundIt = true;

            						tblManager.setMaxBackoff(mgrInfo.getMax_backoff());
            					}	
            				}      				
            			}
            		}          			
        		}
        		        		
        		// The manager is started immediately, during the loop, before the batch commits.
        		OVSDBJsonRpcMessageBroker.startManagerAsNeeded(tblManager);
        		
        		result = AndromedaServicesUtil.getResult(tblManager.getManagerUuid(), false, 1);
        		
        		tblManager.setUuidName(param.getUuidName());
        		managerList.add(tblManager);
        		
    			// The body map covers the whole queued manager list.
    			updatedManagerMap = AndromedaServicesUtil.setManagerUuidValueMap(managerList, "new");
    			
    			// Add OVSDB List to monitor data
    			AndromedaServicesUtil.setMonitorDataMap(null, updatedManagerMap, monitorResponseMap, responseMap, JsonRpcConstants.DB_VT_TABLE_MANAGER, singleton.getManager());
        	}
        	// If op is 'DELETE'
        	else if(param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_DELETE)){
        		List<TblManager> existingManagerList = ManagerService.getManagerList(columnName, whereOperator, columnValue, uuidValue);
        		// A non-null list, even an empty one, counts its size, and each matched manager is
        		// stopped at once.
        		if(existingManagerList != null) {
        			if (deletManagerList == null) {
        				deletManagerList = new ArrayList<TblManager>();
        			}
        			deletManagerList.addAll(existingManagerList);
        			
            		for (TblManager mgr : existingManagerList) {
            			OVSDBJsonRpcMessageBroker.deleteManagerAsNeeded(mgr);
            		}
            		
            		result = AndromedaServicesUtil.getResult(true, existingManagerList.size());
            		
            		existingManagerMap = AndromedaServicesUtil.setManagerUuidValueMap(existingManagerList, "old");
            		AndromedaServicesUtil.setMonitorDataMap(existingManagerMap, null, monitorResponseMap, responseMap, JsonRpcConstants.DB_VT_TABLE_MANAGER, singleton.getManager());
        		}else
        			result = AndromedaServicesUtil.getResult(true, 0);
        	}
			
			return result;
		} catch (Exception e) {
            logger.error("Error in doDbOperationForManager ", e);
            throw new Exception(" Error happened in doDbOperationForManager ", e);
        }
	}

	/**
	 * Queues local ARP source inserts, deletes and updates and records monitor bodies; only
	 * inserts check the monitor's insert flag.
	 */
	private Result doDbOperationForArpSourcesLocal(Params param, String columnName, String whereOperator, String columnValue, String uuidValue, Row row){
		HashMap<String, String> existingDataMap = null;
		HashMap<String, String> updatedDataMap = null;
		Result result = null;
		List<String> updatedColumn = new ArrayList<String>();
		
		// If op is 'INSERT'		
		if(param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_INSERT)){
			List<TblArpSourcesLocal> newRecordList = new ArrayList<TblArpSourcesLocal>();
			// The new row links its locator from the locators created earlier in the batch.
			TblArpSourcesLocal tblArpSourcesLocal = arpSourcesLocalService.createArpSourcesLocal(row, createPhysicalLocatorList);
			result = AndromedaServicesUtil.getResult(tblArpSourcesLocal.getArpSourcesLocalUuid(), false, 1);
			newRecordList.add(tblArpSourcesLocal);
			tblArpSourcesLocalList.add(tblArpSourcesLocal);

			updatedDataMap = AndromedaServicesUtil.setArpSourcesLocalUuidValueMap(newRecordList,
																"new",
																singleton.getArpSourcesLocal(),
																null);
			
			if(singleton.getArpSourcesLocal() != null &&
					singleton.getArpSourcesLocal().getSelect() != null &&
					singleton.getArpSourcesLocal().getSelect().getInsert())
				AndromedaServicesUtil.setMonitorDataMap(null, updatedDataMap, monitorResponseMap, responseMap, JsonRpcConstants.DB_VT_TABLE_ARP_SOURCES_LOCAL, singleton.getArpSourcesLocal());
			
		}else if(param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_DELETE)){
			List<TblArpSourcesLocal> arpSourcesLocalList = arpSourcesLocalService.getArpSourcesLocalList(columnName, whereOperator, columnValue, uuidValue);
			if(arpSourcesLocalList != null) {
    			if (deleteArpSourcesLocalList == null) {
    				deleteArpSourcesLocalList = new ArrayList<TblArpSourcesLocal>();
    			}
    			deleteArpSourcesLocalList.addAll(arpSourcesLocalList);

    			result = AndromedaServicesUtil.getResult(true, arpSourcesLocalList.size());
				existingDataMap = AndromedaServicesUtil.setArpSourcesLocalUuidValueMap(arpSourcesLocalList,
						"old",
						singleton.getArpSourcesLocal(),
						null);
				AndromedaServicesUtil.setMonitorDataMap(existingDataMap, null, monitorResponseMap, responseMap, JsonRpcConstants.DB_VT_TABLE_ARP_SOURCES_LOCAL, singleton.getArpSourcesLocal());
			}else
				result = AndromedaServicesUtil.getResult(true, 0);
		}else{
			Validator validator = new ArpSourcesLocalValidator();
			updatedColumn = validator.getUpdatedColumns(row, null);

        	List<TblArpSourcesLocal> arpSourcesLocalList = arpSourcesLocalService.getArpSourcesLocalList(columnName, whereOperator, columnValue, uuidValue);
        	// Updates also cover rows inserted earlier in the batch: the queued list is added to
        	// the stored matches, or used alone when the lookup returns null.
        	if(arpSourcesLocalList == null && tblArpSourcesLocalList != null)
        		arpSourcesLocalList = tblArpSourcesLocalList;
        	else if(arpSourcesLocalList != null && tblArpSourcesLocalList != null)
        		arpSourcesLocalList.addAll(tblArpSourcesLocalList);
        	
			existingDataMap = AndromedaServicesUtil.setArpSourcesLocalUuidValueMap(arpSourcesLocalList,
																	"old",
																	singleton.getArpSourcesLocal(),
																	updatedColumn);

			List<TblArpSourcesLocal> updatedList = arpSourcesLocalService.getUpdatedList(arpSourcesLocalList, row, param.getMutations());
			updatedDataMap = AndromedaServicesUtil.setArpSourcesLocalUuidValueMap(updatedList,
																	"new",
																	singleton.getArpSourcesLocal(),
																	null);
			tblArpSourcesLocalList.addAll(updatedList);

			// The result counts the working list, including the batch's queued rows.
			result = AndromedaServicesUtil.getResult(true, arpSourcesLocalList.size());
			AndromedaServicesUtil.setMonitorDataMap(existingDataMap, updatedDataMap, monitorResponseMap, responseMap, JsonRpcConstants.DB_VT_TABLE_ARP_SOURCES_LOCAL, singleton.getArpSourcesLocal());
			
		}
		return result;
	}

	/**
	 * Same flow as the local ARP source helper, for the remote table.
	 */
	private Result doDbOperationForArpSourcesRemote(Params param, String columnName, String whereOperator, String columnValue, String uuidValue, Row row){
		HashMap<String, String> existingDataMap = null;
		HashMap<String, String> updatedDataMap = null;
		Result result = null;
		List<String> updatedColumn = new ArrayList<String>();
		
		// If op is 'INSERT'		
		if(param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_INSERT)){
			List<TblArpSourcesRemote> newRecordList = new ArrayList<TblArpSourcesRemote>();

			TblArpSourcesRemote tblArpSourcesRemote = ArpSourcesRemoteService.createArpSourcesRemote(row, createPhysicalLocatorList);
			result = AndromedaServicesUtil.getResult(tblArpSourcesRemote.getArpSourcesRemoteUuid(), false, 1);
			newRecordList.add(tblArpSourcesRemote);
			tblArpSourcesRemoteList.add(tblArpSourcesRemote);

			updatedDataMap = AndromedaServicesUtil.setArpSourcesRemoteUuidValueMap(newRecordList,
					"new",
					singleton.getArpSourcesRemote(),
					null);
			
			if(singleton.getArpSourcesRemote() != null &&
					singleton.getArpSourcesRemote().getSelect() != null &&
					singleton.getArpSourcesRemote().getSelect().getInsert())
				AndromedaServicesUtil.setMonitorDataMap(null, updatedDataMap, monitorResponseMap, responseMap, JsonRpcConstants.DB_VT_TABLE_ARP_SOURCES_REMOTE, singleton.getArpSourcesRemote());
			
		}else if(param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_DELETE)){
			List<TblArpSourcesRemote> arpSourcesRemoteList = arpSourcesRemoteService.getArpSourcesRemoteList(  columnName, 
																												whereOperator, 
																												columnValue, 
																												uuidValue);
			if(arpSourcesRemoteList != null) {
    			if (deleteArpSourcesRemoteList == null) {
    				deleteArpSourcesRemoteList = new ArrayList<TblArpSourcesRemote>();
    			}
    			deleteArpSourcesRemoteList.addAll(arpSourcesRemoteList);
    			
    			result = AndromedaServicesUtil.getResult(true, arpSourcesRemoteList.size());
				existingDataMap = AndromedaServicesUtil.setArpSourcesRemoteUuidValueMap(arpSourcesRemoteList,
						"old",
						singleton.getArpSourcesRemote(),
						null);
				AndromedaServicesUtil.setMonitorDataMap(existingDataMap, null, monitorResponseMap, responseMap, JsonRpcConstants.DB_VT_TABLE_ARP_SOURCES_REMOTE, singleton.getArpSourcesRemote());
			}else
				result = AndromedaServicesUtil.getResult(true, 0);
		}else{
			Validator validator = new ArpSourcesRemoteValidator();
			updatedColumn = validator.getUpdatedColumns(row, null);
			
        	List<TblArpSourcesRemote> arpSourcesRemoteList = arpSourcesRemoteService.getArpSourcesRemoteList(columnName, whereOperator, columnValue, uuidValue);
        	if(arpSourcesRemoteList == null && tblArpSourcesRemoteList != null)
        		arpSourcesRemoteList = tblArpSourcesRemoteList;
        	else if(arpSourcesRemoteList != null && tblArpSourcesRemoteList != null)
        		arpSourcesRemoteList.addAll(tblArpSourcesRemoteList);

			existingDataMap = AndromedaServicesUtil.setArpSourcesRemoteUuidValueMap(arpSourcesRemoteList,
																	"old",
																	singleton.getArpSourcesRemote(),
																	updatedColumn);
			
			List<TblArpSourcesRemote> updatedList = arpSourcesRemoteService.getUpdatedList(arpSourcesRemoteList, row, param.getMutations());
			updatedDataMap = AndromedaServicesUtil.setArpSourcesRemoteUuidValueMap(updatedList,
					"new",
					singleton.getArpSourcesRemote(),
					null);
			
			tblArpSourcesRemoteList.addAll(updatedList);
			result = AndromedaServicesUtil.getResult(true, arpSourcesRemoteList.size());
			AndromedaServicesUtil.setMonitorDataMap(existingDataMap, updatedDataMap, monitorResponseMap, responseMap, JsonRpcConstants.DB_VT_TABLE_ARP_SOURCES_REMOTE, singleton.getArpSourcesRemote());
		}
		return result;
	}

	/**
	 * Records one monitor modify entry for the Global row, with old and new bodies keyed by the
	 * Global UUID. The old body uses existingManager; the new body uses newManagerList and an
	 * empty extra list. The result carries that UUID with count 1.
	 */
	private Result doDBOperationForGlobal(List<TblManager> existingManager, List<TblManager> newManagerList, boolean isManagerMutation, boolean isSwitchesMutation)
			throws DataAccessException {
		HashMap<String, String> oldMap = null;
		HashMap<String, String> newMap = null;
		Result result = null;
		
		// map for monitor data
		oldMap = new HashMap<String, String>();
		oldMap.put(  global.getGlobalUuid(), 
						global.getBodyWithoutUuid("old",
						isManagerMutation, isSwitchesMutation, existingManager, null));
		
		newMap = new HashMap<String, String>();
		newMap.put(global.getGlobalUuid(),
					global.getBodyWithoutUuid("new",
												isManagerMutation,
												isSwitchesMutation,
												newManagerList,
												new ArrayList<>()));
		
		result = AndromedaServicesUtil.getResult(global.getGlobalUuid(), true, 1);
		AndromedaServicesUtil.setMonitorDataMap(oldMap, newMap, monitorResponseMap, responseMap, JsonRpcConstants.DB_VT_TABLE_GLOBAL, singleton.getGlobal());
		return result;
	}

	/**
	 * Queues logical binding ACL inserts, deletes and updates, recording monitor bodies without
	 * checking the monitor's flags.
	 */
	private Result doDbOperationForLogicalBindingACL(Params param, String columnName, String whereOperator, String columnValue, String uuidValue, Row row){
		Result result = null;
		List<String> updatedColumn = new ArrayList<String>();
		HashMap<String, String> existingLogicalBindingACLMap = null;
		HashMap<String, String> updatedLogicalBindingACLMap = null;
		TblLogicalBindingACL tblLogicalBindingACL = null;
		
		// If op is 'INSERT'		
		if(param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_INSERT)){
			tblLogicalBindingACL = LogicalBindingACLService.createTblLogicalBindingACL(row);
			// The uuid-name is set only when it is non-empty.
			if (StringUtils.hasText(param.getUuidName()))
				tblLogicalBindingACL.setUuidName(param.getUuidName());
				
			tblLogicalBindingACLList.add(tblLogicalBindingACL);
			
			result = AndromedaServicesUtil.getResult(tblLogicalBindingACL.getLogicalBindingACLUuid(), false, 1);
			
			// updatedColumn is passed as null because on insert we need to return all fields including mandatory and non mandatory
			updatedLogicalBindingACLMap = AndromedaServicesUtil.setLogicalBindingACLUuidValueMap(tblLogicalBindingACLList, "new", singleton.getLogicalBindingACL(), null);
			// The body map covers every ACL queued so far, not only the new one.
			AndromedaServicesUtil.setMonitorDataMap(null, updatedLogicalBindingACLMap, monitorResponseMap, responseMap, JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_ACL, singleton.getLogicalBindingACL());
			
		}else if(param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_DELETE)){
			List<TblLogicalBindingACL> aclList = LogicalBindingACLService.getLogicalBindingACLList(columnName, whereOperator, columnValue, uuidValue);
			if(aclList != null && aclList.size() > 0) {
    			if (deleteLogicalBindingACLList == null) {
    				deleteLogicalBindingACLList = new ArrayList<TblLogicalBindingACL>();
    			}
    			deleteLogicalBindingACLList.addAll(aclList);

    			result = AndromedaServicesUtil.getResult(true, aclList.size());
				
				existingLogicalBindingACLMap = AndromedaServicesUtil.setLogicalBindingACLUuidValueMap(aclList, "old", singleton.getLogicalBindingACL(), null);
				AndromedaServicesUtil.setMonitorDataMap(existingLogicalBindingACLMap, null, monitorResponseMap, responseMap, JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_ACL, singleton.getLogicalBindingACL());
			}else
    			result = AndromedaServicesUtil.getResult(true, 0);
		}else{
			Validator validator = new LogicalBindingACLValidator();
			updatedColumn = validator.getUpdatedColumns(row, param.getMutations()); // This is used to see which values have been updated and to fill the json response. 
			
			List<TblLogicalBindingACL> aclList = LogicalBindingACLService.getLogicalBindingACLList(columnName, whereOperator, columnValue, uuidValue);
			
			existingLogicalBindingACLMap = AndromedaServicesUtil.setLogicalBindingACLUuidValueMap(aclList, "old", singleton.getLogicalBindingACL(), updatedColumn);
			List<TblLogicalBindingACL> updatedList = LogicalBindingACLService.getUpdatedList(aclList, row, param.getMutations());
			updatedLogicalBindingACLMap = AndromedaServicesUtil.setLogicalBindingACLUuidValueMap(updatedList, "new", singleton.getLogicalBindingACL(), null);
			tblLogicalBindingACLList.addAll(updatedList);

			// The reported count is the number of rows this update changed.
			result = AndromedaServicesUtil.getResult(true, updatedList.size());
			AndromedaServicesUtil.setMonitorDataMap(existingLogicalBindingACLMap, updatedLogicalBindingACLMap, monitorResponseMap, responseMap, JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_ACL, singleton.getLogicalBindingACL());
		}
		return result;
	}

	/*
	 * Logical Binding ACL Set
	 */
	private Result doDbOperationForLogicalBindingACLSet(Params param,
			String columnName, String whereOperator, String columnValue,
			String uuidValue, Row row) throws DataAccessException {
		// Only delete is handled. For any other op nothing is queued and the result is null.
		Result result = null;
		HashMap<String, String> existingLogicalBindingACLSetMap = null;
		HashMap<String, String> updatedLogicalBindingACLSetMap = null;
		TblLogicalBindingACLSet tblLogicalBindingACLSet = null;
		if (param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_DELETE)) {
			List<TblLogicalBindingACLSet> aclSetList = LogicalBindingACLSetService
					.getLogicalBindingACLSetList(columnName, whereOperator,
							columnValue, uuidValue);
			if (aclSetList != null && aclSetList.size() > 0) {
				if (deleteLogicalBindingACLSetList == null) {
					deleteLogicalBindingACLSetList = new ArrayList<TblLogicalBindingACLSet>();
				}
				deleteLogicalBindingACLSetList.addAll(aclSetList);

				result = AndromedaServicesUtil.getResult(true,
						aclSetList.size());
				existingLogicalBindingACLSetMap = AndromedaServicesUtil
						.setLogicalBindingACLSetUuidValueMap(aclSetList, "old",
								singleton.getLogicalBindingACLSet());

				AndromedaServicesUtil.setMonitorDataMap(
						existingLogicalBindingACLSetMap, null,
						monitorResponseMap, responseMap,
						JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_ACL_SET,
						singleton.getLogicalBindingACLSet());
			} else {
				result = AndromedaServicesUtil.getResult(true, 0);
			}
		}
		return result;
	}

	/*
	 * Logical Binding Qos
	 */
	private Result doDbOperationForLogicalBindingQoS(Params param,
			String columnName, String whereOperator, String columnValue,
			String uuidValue, Row row) {
		// Queues QoS inserts, deletes and updates, with monitor bodies not gated by the monitor's
		// flags.
		Result result = null;
		List<String> updatedColumn = new ArrayList<String>();
		HashMap<String, String> existingLogicalBindingQoSMap = null;
		HashMap<String, String> updatedLogicalBindingQoSMap = null;

		if (param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_INSERT)) {
			TblLogicalBindingQoS tblLogicalBindingQoS = LogicalBindingQosService
					.createTblLogicalBindingQos(row);
			tblLogicalBindingQoS.setUuidName(param.getUuidName());
			tblLogicalBindingQoSList.add(tblLogicalBindingQoS);
			result = AndromedaServicesUtil.getResult(
					tblLogicalBindingQoS.getLogicalBindingQosUuid(), false, 1);
			// The insert body covers every QoS row queued so far.
			updatedLogicalBindingQoSMap = AndromedaServicesUtil
					.setLogicalBindingQoSUuidValueMap(tblLogicalBindingQoSList,
							"new", singleton.getLogicalBindingQos(), null);
			AndromedaServicesUtil.setMonitorDataMap(null,
					updatedLogicalBindingQoSMap, monitorResponseMap,
					responseMap,
					JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_QOS,
					singleton.getLogicalBindingQos());
		} else if (param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_DELETE)) {
			List<TblLogicalBindingQoS> qosList = LogicalBindingQosService
					.getLogicalBindingQosLList(columnName, whereOperator,
							columnValue, uuidValue);
			if (qosList != null && qosList.size() > 0) {
				if (deleteLogicalBindingQoSList == null) {
					deleteLogicalBindingQoSList = new ArrayList<TblLogicalBindingQoS>();
				}
				deleteLogicalBindingQoSList.addAll(qosList);

				result = AndromedaServicesUtil.getResult(true, qosList.size());
				existingLogicalBindingQoSMap = AndromedaServicesUtil
						.setLogicalBindingQoSUuidValueMap(qosList, "old",
								singleton.getLogicalBindingQos(), null);

				AndromedaServicesUtil.setMonitorDataMap(
						existingLogicalBindingQoSMap, null, monitorResponseMap,
						responseMap,
						JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_QOS,
						singleton.getLogicalBindingQos());

			} else {
				result = AndromedaServicesUtil.getResult(true, 0);
			}
		} else { // UPDATE
					// Updating Qos Entries
			Validator validator = new LogicalBindingQoSValidator();
			updatedColumn = validator.getUpdatedColumns(row,
					param.getMutations());
			List<TblLogicalBindingQoS> qosList = LogicalBindingQosService
					.getLogicalBindingQosLList(columnName, whereOperator,
							columnValue, uuidValue);
			existingLogicalBindingQoSMap = AndromedaServicesUtil
					.setLogicalBindingQoSUuidValueMap(qosList, "old",
							singleton.getLogicalBindingQos(), updatedColumn);
			List<TblLogicalBindingQoS> updatedList = LogicalBindingQosService
					.getUpdatedList(qosList, row, param.getMutations());

			updatedLogicalBindingQoSMap = AndromedaServicesUtil
					.setLogicalBindingQoSUuidValueMap(updatedList, "new",
							singleton.getLogicalBindingQos(), null);

			tblLogicalBindingQoSList.addAll(updatedList);
			result = AndromedaServicesUtil.getResult(true,
					updatedList.size());

			AndromedaServicesUtil.setMonitorDataMap(existingLogicalBindingQoSMap,
					updatedLogicalBindingQoSMap, monitorResponseMap,
					responseMap,
					JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_QOS,
					singleton.getLogicalBindingQos());

		}
		return result;
	}

	/**
	 * True when the monitor names no columns, which in OVSDB monitors means all columns, or when
	 * any changed column matches a monitored one, ignoring case. For example, changed ["name"]
	 * with monitored ["NAME","tunnel_key"] gives true; changed null with monitored ["name"] gives
	 * false.
	 */
	public boolean checkUpdateColumnWithColumnMonitor(String[] updateCols,
			String[] monitorCols) {
		boolean columnMatch = false;
		if (monitorCols != null && monitorCols.length > 0) {// Check whether
															// Monitor Contains
															// Columns
			if (updateCols != null && updateCols.length > 0) // Check whether
																// Updated
																// Contains
																// Columns
			{
				for (String updateCol : updateCols) {
					for (String monitorCol : monitorCols) {
						if (updateCol.equalsIgnoreCase(monitorCol)) {
							columnMatch = true;
						}
					}
				}
			}
		} else {
			columnMatch = true;
		}
		return columnMatch;
	}
	
	// Removes the local physical locator once no local multicast/unicast MACs or tunnels remain.
	private boolean deleteLocalLocatorIfLeftBehind() {
		// Each check runs only while the previous ones allowed deletion: first no local multicast
		// rows, then no tunnels, then no local unicast MACs.
		boolean canDeleteLocalLocator=false;
		try {

			List<TblMcastMacsLocal> mcastLocalListInDB = McastMacsLocalService
					.getAllMcastMacLocal();
			if (mcastLocalListInDB != null && mcastLocalListInDB.size() > 0) {
				canDeleteLocalLocator=false;
			}else{
				canDeleteLocalLocator=true;
			}
			if(canDeleteLocalLocator){
			List<TblTunnel> tunnelList = TunnelService.getAllTunnels();
			if (tunnelList != null && tunnelList.size() > 0) {
				canDeleteLocalLocator=false;
			}else{
				canDeleteLocalLocator=true;
			}
			}
			if(canDeleteLocalLocator){
			List<TblUcastMacsLocal> uMacacLocalList = UcastMacsLocalService
					.getAllUcastMacLocal();
			if (uMacacLocalList != null && uMacacLocalList.size() > 0) {
				canDeleteLocalLocator=false;
			}else{
				canDeleteLocalLocator=true;
			}
			}
			if(canDeleteLocalLocator){
				Transaction tx=null;
			try{
				TblPhysicalSwitch physicalSwitch = null;
				List<TblPhysicalLocator> locatorList = null;
				List<TblPhysicalSwitch> physicalSwitchList = PhysicalSwitchService
						.getAllPhysicalSwitch();
				if (physicalSwitchList != null	&& physicalSwitchList.size() > 0) {
					// The first stored physical switch's tunnel IPs value is used as the dstIp of
					// the local locators to delete.
					physicalSwitch = physicalSwitchList.get(0);
				}
	
				if (physicalSwitch != null) {
					String dstIp = physicalSwitch.getTunnelIps();
					locatorList = PhysicalLocatorService.getAllPhysicalLocators(
							"dstIp", dstIp);
				}
				if (locatorList != null && locatorList.size() > 0) {
					// Uses its own transaction, begun after mutateOperation has closed its
					// session.
					tx = HibernateUtil.currentSession().beginTransaction();
					logger.debug(" @@@@Deleting  local Locator Here "+locatorList);
					PhysicalLocatorService.deletePhysicalLocatorNotification(locatorList);
					PhysicalLocatorService.deletePhysicalLocators(locatorList);
					tx.commit();
					clearCachedLocator();
				}
				}catch (Exception e) {
					// A failure leaves the answer false; the outer catch swallows any other
					// exception.
					canDeleteLocalLocator = false;
				} finally {
					try {
						HibernateUtil.closeSession();
					} catch (HibernateException e) {
						logger.error("HibernateException", e);
					}
				}
			}
		} catch (Exception e) {}
		return canDeleteLocalLocator;
	}

	/**
	 * Removes the cached tunnel-IP locators named in the singleton's delete list, then clears that
	 * list; nothing happens unless both are non-null. Runs after each successful commit.
	 */
	private void clearCachedLocator() {
		Map<String,TblPhysicalLocator> cachedLocator=singleton.getCachedTunnelIpPhLocator();
		
		if(singleton.getDeleteCachedLocatorIpList()!=null &&  cachedLocator!=null){
			for(String tunnelIp:singleton.getDeleteCachedLocatorIpList()){
					if(cachedLocator.containsKey(tunnelIp)){
						logger.debug(" Deleting Cached Local Locator UUID "+cachedLocator.get(tunnelIp).getPhysicalLocatorUuid());
						cachedLocator.remove(tunnelIp);
					}
			}
			singleton.setDeleteCachedLocatorIpList(null);
		}
	}
    
    
    
    /**
     * Re-sends the configuration linked to vlan i. This covers untagged and tagged vlan bindings
     * with their logical switches' BD, MAC, SVI/VRF and unicast tunnel data or, when there are no
     * bindings, the BD and SVI/VRF data of switches whose vlan is i. Each kind is submitted as its
     * own task, and its singleton field is then cleared.
     */
    public void pushDownAllStuckConfigs(int i,boolean untagged){

        logger.debug("UNASSIGN/ASSIGN: pushDownAllStuckConfigs for vlan--"+i);

        try {

            // Get all vlan bindings for the vlan being added
            
            List<TblVlanBindings> tblVlanBindingsList = null;
            // Tagged bindings for vlan i.
            tblVlanBindingsList = VlanBindingsService
                    .getVlanBindingsListByVlanBindings(i);

            // Keyed by MAC, so a MAC reached through several bindings is sent once.
            Map<String,NxapiTLObject> stuckNxApiMacTunnelList              = new HashMap<String,NxapiTLObject>();
            Map<String,NxapiTLObject> stuckUnicastTunnels                  = new HashMap<String,NxapiTLObject>();
            

            Map<String, NxapiTLObject> stuckSviVrfMap                      = null;
            List<NxapiTLObject> stuckPortVlanNxapiTLObjects                = new ArrayList<NxapiTLObject>();
            Map<String,NxapiTLObject> stuckVlanTunnelKeyMap                = new HashMap<String,NxapiTLObject>();
            

            
            //Check in case of native VLAN first
            
            List<TblVlanBindings> nativeVlanBindingsList = VlanBindingsService
                    .getUntaggedVlanBindingsListByVlanBindings(i);
            // Untagged (native) bindings are handled first.
            if (nativeVlanBindingsList != null && nativeVlanBindingsList.size() > 0){
                
                for(TblVlanBindings vlanBindings : nativeVlanBindingsList){
                    
                    TblPhysicalPort physicalPort = PhysicalPortService.getPhysicalPortByUUID(vlanBindings.getPhysicalPortUuid());
                    NxapiTLObject nxapiTLObject  = new NxapiTLObject();
                    
                    
                    // The port-vlan object uses vlan "0", and the port's untagged vlan is carried
                    // separately.
                    nxapiTLObject.setPortName(physicalPort.getName());
                    nxapiTLObject.setVlan("0"); //set 0 as access port is untagged
                    nxapiTLObject.setTblPhysicalPort(physicalPort);
                    nxapiTLObject.setSetIntfAssociationEntry(true);
                    nxapiTLObject.setUntaggedVlan(physicalPort.getUntaggedVlan().toString());
                    
                    
                    //Now get the connected LS from vlanbindings
                    TblLogicalSwitch tblLogicalSwitch =  LogicalswitchService.getLocalSwitchByUUID(vlanBindings.getLogicalSwitchUuid());
                    
                    if(tblLogicalSwitch != null){
                        
                        logger.debug("STUCK NATIVE VLAN BINDING " + physicalPort.getUntaggedVlan() + " PORT: " +  physicalPort.getName() + 
                                "VNID: " + tblLogicalSwitch.getTunnelKey());
                        
                        //Build the bd to create relationship for vlan-vnid
                        NxapiTLObject nxapiTLBDObject =  buildBDTLObject(tblLogicalSwitch, i);
                        // The VNI comes from the binding's tunnel key.
                        nxapiTLObject.setVxlan(vlanBindings.getTunnelKey().toString());
                        stuckPortVlanNxapiTLObjects.add(nxapiTLObject);
                        
                        // One BD object per vlan: the first switch found for key i is kept.
                        if(!stuckVlanTunnelKeyMap.containsKey(Integer.toString(i))){
                            stuckVlanTunnelKeyMap.put(Integer.toString(i), nxapiTLBDObject);
                          }
                        
                        
                        //Retrieve the MACs to be sent, if any found
                        //for this particular logical switch
                         List<TblUcastMacsRemote> uniCastStuckMacs = UcastMacsRemoteService
                                    .getAllUCastMacRemoteByLogicalSwitch("tblLogicalSwitch", tblLogicalSwitch);
                        List<NxapiTLObject> stuckMacs = getUniCastMacTunnelNxapiObjectList (
                                    uniCastStuckMacs, vlanBindings);
                        
                         for(NxapiTLObject nxapiTL : stuckMacs){
                                 stuckNxApiMacTunnelList.put(nxapiTL.getMac(),nxapiTL);
                          }
                        
                         // The router and switch give the SVI/VRF map. Each binding replaces
                         // stuckSviVrfMap rather than merging into it, and a switch without a
                         // router yields null.
                         TblLogicalRouter tblLogicalRouter = tblLogicalSwitch.getTblLogicalRouter();
                         // The switch's vlan is set in memory to the port's untagged vlan before
                         // its SVI/VRF object is built.
                         tblLogicalSwitch.setVlan(physicalPort.getUntaggedVlan().toString());
                         
                         
                         //Now get the SVI and Vrf object maps
                         stuckSviVrfMap = getSviAndVrfNxapiObjectMap(tblLogicalRouter, tblLogicalSwitch);
                         
                                 //Collect the unicast tunnels of the locators behind these MACs
                                 Set<TblPhysicalLocator> locatorSet            = new HashSet<TblPhysicalLocator>();
                                 // Locators behind the switch's remote MACs give the unicast
                                 // tunnel entries, keyed by MAC.
                                 for (TblUcastMacsRemote ucastMac : uniCastStuckMacs) {
                                     locatorSet.add(ucastMac.getTblPhysicalLocator());
                                 }

                                 for (NxapiTLObject tlObj : PhysicalLocatorService
                                         .getNxapiTlObject(locatorSet)) {

                                     if (tlObj.getEpType().equals("unicast")) {
                                         stuckUnicastTunnels.put(tlObj.getMac(),tlObj);
                                     }
                         }
                    }
                }
                
             }
            
            
            
            // Tagged bindings take the same steps, without the untagged vlan override. When
            // neither kind exists, the fallback below uses the switches whose vlan is i.
            if (tblVlanBindingsList != null && tblVlanBindingsList.size() > 0) {
                
            for (TblVlanBindings vlanBindings : tblVlanBindingsList) {
                    
                    NxapiTLObject nxapiTLObject          = new NxapiTLObject();
                    TblPhysicalPort port      = PhysicalPortService.getPhysicalPortByUUID(vlanBindings.getPhysicalPortUuid());
                    nxapiTLObject.setPortName(port.getName());
                    nxapiTLObject.setVlan(String.valueOf(vlanBindings.getVlanBindings()));
                    nxapiTLObject.setTblPhysicalPort(port);
                    nxapiTLObject.setSetIntfAssociationEntry(true);
                    stuckPortVlanNxapiTLObjects.add(nxapiTLObject);
                    
                    //(1)Now get the connected LS from vlanbindings
                    TblLogicalSwitch tblLogicalSwitch    = LogicalswitchService.getLocalSwitchByUUID(vlanBindings.getLogicalSwitchUuid());
                    if(tblLogicalSwitch != null){
                        
                        logger.debug("STUCK VLAN BINDING " + vlanBindings.getVlanBindings() + " PORT: " +  port.getName() + "VNID: " + tblLogicalSwitch.getTunnelKey());
                        //Build the bd to create relationship for vlan-vnid
                        NxapiTLObject nxapiTLBDObject =  buildBDTLObject(tblLogicalSwitch, i);
                        if(!stuckVlanTunnelKeyMap.containsKey(Integer.toString(i))){
                            stuckVlanTunnelKeyMap.put(Integer.toString(i), nxapiTLBDObject);
                          }
                        
                        List<TblUcastMacsRemote> uniCastStuckMacs = UcastMacsRemoteService
                                .getAllUCastMacRemoteByLogicalSwitch("tblLogicalSwitch", tblLogicalSwitch);
                        List<NxapiTLObject> stuckMacs = getUniCastMacTunnelNxapiObjectList (
                                uniCastStuckMacs, vlanBindings);
                        
                        for(NxapiTLObject nxapiTL : stuckMacs){
                             stuckNxApiMacTunnelList.put(nxapiTL.getMac(),nxapiTL);
                         }
                        
                        //Also record the stuck SVI and VRF config map
                         TblLogicalRouter tblLogicalRouter = tblLogicalSwitch.getTblLogicalRouter();
                         stuckSviVrfMap = getSviAndVrfNxapiObjectMap(tblLogicalRouter, tblLogicalSwitch);
                         
                        //Collect the unicast tunnels of the locators behind these MACs
                        Set<TblPhysicalLocator> locatorSet            = new HashSet<TblPhysicalLocator>();
                        for (TblUcastMacsRemote ucastMac : uniCastStuckMacs) {
                            locatorSet.add(ucastMac.getTblPhysicalLocator());
                        }

                        for (NxapiTLObject tlObj : PhysicalLocatorService
                                .getNxapiTlObject(locatorSet)) {

                            if (tlObj.getEpType().equals("unicast")) {
                                stuckUnicastTunnels.put(tlObj.getMac(),tlObj);
                            }
                        }
                        
 
                    }
                    
                }
            }else if(nativeVlanBindingsList == null || nativeVlanBindingsList.size() <= 0 ){
                //No vlan bindings found, thus retrieve the LSs using the vlan
                
                logger.debug("No vlan or native vlan bindings found during STUCK using logicalRouters");
                // Fallback keys combine vlan and tunnel key, e.g. vlan 100 and key 5000 give
                // "100_5000", so each switch on the vlan gets its own BD object.
                List<TblLogicalSwitch> tblLogicalSwitchList = LogicalswitchService.getAllLogicalSwitch("vlan", String.valueOf(i));
                if(tblLogicalSwitchList != null && tblLogicalSwitchList.size() > 0){
                    stuckVlanTunnelKeyMap = new HashMap<String,NxapiTLObject>();
                    for (TblLogicalSwitch tblLogicalSwitch : tblLogicalSwitchList) {
                        
                        //Get the LR connected to this LS, record its SVI and VRF and re-push BD creation for the vlan
                        
                         TblLogicalRouter tblLogicalRouter = tblLogicalSwitch.getTblLogicalRouter();
                         if(tblLogicalRouter != null){
                             logger.debug("LogicalRouter Found: " + tblLogicalRouter.getName());
                             stuckSviVrfMap = getSviAndVrfNxapiObjectMap(tblLogicalRouter, tblLogicalSwitch);
                             if(!stuckVlanTunnelKeyMap.containsKey(i)){
                                 stuckVlanTunnelKeyMap.put(i + "_" + tblLogicalSwitch.getTunnelKey(), buildBDTLObject(tblLogicalSwitch, i));
                               }
                         }
                     }
                    
                    
                 }
                
                
                
            }
            
            List<NxapiTLObject> macTunnelList = new ArrayList<NxapiTLObject>(stuckNxApiMacTunnelList.values());
            List<NxapiTLObject> ucastTunnelList = new ArrayList<NxapiTLObject>(stuckUnicastTunnels.values());
            /////******* Start Pushing down the configs via JSON stream *************************//
            
           //Push the SVI and Vrf config to this new vlan
            if (stuckSviVrfMap != null && stuckSviVrfMap.size() > 0 ) {
                // Each send follows the same steps: install the data on the singleton, submit a
                // task with the singleton's clone, then clear the field. The order is SVI/VRF, BD,
                // port-vlan, MACs, then unicast tunnels.
                singleton.setNxapiCreateVrfAndSviList(stuckSviVrfMap);
                logger.debug("UNASSIGN/ASSIGN: pushing down stuck SVI and VRF configurations for vlan - "+i);
                WorkQueueManager
                        .getInstance()
                        .submitTask(
                                new Task(
                                        true,
                                        "newVlanAdded",
                                        "newVlanAdded",
                                        NXAPITLJsonService.class.getName(),
                                        "rmi_setVrfandSvi",
                                        new Object[] { singleton
                                                .getClone() }));
                singleton.setNxapiCreateVrfAndSviList(null);                
            }
            
           //Send down BD creation and VLAN-VNID bindings
            if (stuckVlanTunnelKeyMap != null && stuckVlanTunnelKeyMap.size() > 0 ) {
                singleton.setInterfaceMap(stuckVlanTunnelKeyMap);
                logger.debug("UNASSIGN/ASSIGN: pushing down stuck vlan-vnid bindings vlan - "+i);
                WorkQueueManager
                        .getInstance()
                        .submitTask(
                                new Task(
                                        true,
                                        "newVlanAdded",
                                        "newVlanAdded",
                                        NXAPITLJsonService.class.getName(),
                                        "rmi_setBdAssociation",
                                        new Object[] { singleton
                                                .getClone() }));
                singleton.setInterfaceMap(null); 
            }
            
          //Send down Port-Vlan Stuck Configs
            if (stuckPortVlanNxapiTLObjects != null && stuckPortVlanNxapiTLObjects.size() > 0 ) {
                singleton.setNxapiTlPortVanlList(stuckPortVlanNxapiTLObjects);
                logger.debug("UNASSIGN/ASSIGN: pushing down stuck port-vlan bindings vlan - "+i);
                WorkQueueManager
                        .getInstance()
                        .submitTask(
                                new Task(
                                        true,
                                        "newVlanAdded",
                                        "newVlanAdded",
                                        NXAPITLJsonService.class.getName(),
                                        "rmi_setIntfAssociation",
                                        new Object[] { singleton
                                                .getClone() }));
                singleton.setNxapiTlPortVanlList(null); 
            }
            
          //Send down all stuck UCastMacs not sent to switch for this vlanbinding
             if (macTunnelList != null && macTunnelList.size() > 0 ) { 
                 singleton.setNxapiTlObjectMacTunnelEntryList(macTunnelList);
                 logger.debug("UNASSIGN/ASSIGN: pushing down UCast_Remote Macs vlan - "+i);
                 WorkQueueManager.getInstance().submitTask(
                              new Task(true, "newVlanAdded", "newVlanAdded",
                                      NXAPITLJsonService.class.getName(), "rmi_setMacEntryToNXAPI",
                                      new Object[] { singleton .getClone() }));
                 singleton.setNxapiTlObjectMacTunnelEntryList(null);
             }
             
          //Send down all stuck Unicast tunnels
             if (ucastTunnelList != null && ucastTunnelList.size() > 0) {
                 // Unicast tunnels are appended to any pending set-tunnel entries, so those are
                 // sent too; the field is cleared after submission.
                 List<NxapiTLObject> existingObjList = singleton
                         .getNxapiSetTunnelEntryList();
                 // make sure to push Stuck (Un-Assign) objects also,
                 // along with
                 // newly added
                 if (existingObjList != null && existingObjList.size() > 0) {
                     if (ucastTunnelList != null
                             && ucastTunnelList.size() > 0) {
                         existingObjList
                                 .addAll(ucastTunnelList);
                         singleton.setNxapiSetTunnelEntryList(existingObjList);
                     }
                 } else {
                     singleton.setNxapiSetTunnelEntryList(ucastTunnelList);

                 }
                 WorkQueueManager.getInstance().submitTask(
                         new Task(true, "newVlanAdded", "newVlanAdded",
                                 NXAPITLJsonService.class.getName(),
                                 "rmi_setTunnelIntEntry",
                                 new Object[] { singleton.getClone() }));

                 singleton.setNxapiSetTunnelEntryList(null);
             }

            
            
            
            
        } finally {
            //Close and clear hibernate session
            try {
                    // The session is cleared and closed on every exit.
                    HibernateUtil.currentSession().clear();
                    HibernateUtil.closeSession();
                } catch (HibernateException hex) {
                    logger.error("Problems closing hibernate session", hex);
                }
          }
    }
    
    
    /**
     * Builds a BD object binding the vlan to the switch's tunnel key. It carries the switch name
     * and description joined by DOUBLE_UNDER_SCORE, the route targets, RD, ARP suppression,
     * replication type and L3 VNI flag. A null switch gives an empty object without the BD flag.
     */
    private NxapiTLObject buildBDTLObject(TblLogicalSwitch tblLogicalSwitch,int vlan){
        
        NxapiTLObject nxapiTLBDObject =  new NxapiTLObject();
        
       if(tblLogicalSwitch != null){
           nxapiTLBDObject.setVlan(vlan + "");
           nxapiTLBDObject.setVxlan(tblLogicalSwitch.getTunnelKey() + "");
           nxapiTLBDObject.setDescription(tblLogicalSwitch.getName() + JsonRpcConstants.DOUBLE_UNDER_SCORE + tblLogicalSwitch.getDescription());
           nxapiTLBDObject.setExportRt(tblLogicalSwitch.getExportRt());
           nxapiTLBDObject.setImportRt(tblLogicalSwitch.getImportRt());
           nxapiTLBDObject.setRd(tblLogicalSwitch.getRd());
           nxapiTLBDObject.setSuppressArp(tblLogicalSwitch.getSuppressArp());
           nxapiTLBDObject.setReplicationType(tblLogicalSwitch.getReplicationType());
           nxapiTLBDObject.setIs_l3_vni(tblLogicalSwitch.getIsL3Vni());
           nxapiTLBDObject.setSetBdEntry(true);
       }
       
        logger.debug("Built bdObject: " + nxapiTLBDObject.toString());
        return nxapiTLBDObject;
    }
    
    /**
     * Builds one unicast MAC entry per remote MAC, using the binding's vlan, the switch's tunnel
     * key when positive, and the locator's destination IP. MACs still marked SET_MAC_NOT_SENT are
     * marked SET_MAC_SENT on the entity.
     */
    private List<NxapiTLObject> getUniCastMacTunnelNxapiObjectList(List<TblUcastMacsRemote> stuckMacs,TblVlanBindings vlanBindings){
        
        NxapiTLObject tlObj  = null;
        String mac           = "";
        List<NxapiTLObject> tlObjList = new ArrayList<NxapiTLObject>();

        for (TblUcastMacsRemote ucastRemoteObj : stuckMacs) {
            tlObj = new NxapiTLObject();
            tlObj.setSetDstIpEntry(true);
            tlObj.setSetMac(true);
            tlObj.setRemoteType("ucast_remote");
            tlObj.setEpType("unicast");
            mac = ucastRemoteObj.getMac();
            tlObj.setMac(mac);

            TblLogicalSwitch tblSwitch = ucastRemoteObj.getTblLogicalSwitch();
            if (tblSwitch != null) {
                // A null or non-positive tunnel key leaves the VXLAN unset.
                if(tblSwitch.getTunnelKey() != null && tblSwitch.getTunnelKey() > 0){
                    tlObj.setVxlan(String.valueOf(tblSwitch
                            .getTunnelKey()));
                }

                tlObj.setDescription(tblSwitch.getName()
                        + JsonRpcConstants.DOUBLE_UNDER_SCORE
                        + tblSwitch.getDescription());

                tlObj.setTunnelIntfMacDescription(mac);
                
                // The switch name "_nvp_internal" is carried on the entry.
                if(tblSwitch.getName().equalsIgnoreCase("_nvp_internal")){
                    tlObj.setNvpInternalLogicalSwitchName( tblSwitch.getName());
                }
                
                int vlan = vlanBindings.getVlanBindings();
                // A negative binding vlan leaves the entry's vlan unset; 0 is kept.
                if(vlan >= 0 ){
                    tlObj.setVlan(String.valueOf(vlan));
                    ucastRemoteObj.setMacVlan(String.valueOf(vlan));
                }
                if(ucastRemoteObj.getMacEntrySent() != null && 
                        ucastRemoteObj.getMacEntrySent().equalsIgnoreCase(JsonRpcConstants.SET_MAC_NOT_SENT)){
                    ucastRemoteObj.setMacEntrySent(JsonRpcConstants.SET_MAC_SENT); //Mark MAC as being sent 
                    logger.debug(" After VLAN found, Sending  MAC CREATE  to SWITCH aft" + mac + " LS name:" + tblSwitch.getName());
                }
                
                final TblPhysicalLocator locator = ucastRemoteObj.getTblPhysicalLocator();
                if (locator != null) {
                    if (StringUtils.hasText(locator.getDstIp())) {
                        tlObj.setDstIpSet(new String[] { locator.getDstIp() });
                     }
                }
                
            }
            tlObjList.add(tlObj);
        }
        return tlObjList;

    }
    
    /**
     * Returns a one-entry map holding the SVI/VRF object for the router and switch, or null when
     * either is null. The key is router name + tunnel key + vlan; for example, "r1", 5000 and
     * "100" give "r15000100".
     */
    public Map<String, NxapiTLObject> getSviAndVrfNxapiObjectMap (TblLogicalRouter tlr , TblLogicalSwitch tls){
        
        if(tlr != null && tls != null){
            
            Map<String, NxapiTLObject> sviVrfMap = new HashMap<String, NxapiTLObject>();
            NxapiTLObject southBoundObj = new NxapiTLObject();
            
            southBoundObj.setIs_l3_vni(tls.getIsL3Vni());
            
            // L3 VNI switches also carry VXLAN, RD and route targets; the VRF name is set for
            // every switch.
            if (tls.getIsL3Vni() != null && tls.getIsL3Vni() == true)
            {
                /* Set VRF params specific to L3VNI only*/
                southBoundObj.setVrfName(tlr.getName());
                southBoundObj.setVxlan(String.valueOf(tls.getTunnelKey()));
                southBoundObj.setRd(tls.getRd());
                southBoundObj.setExportRt(tls.getExportRt());
                southBoundObj.setImportRt(tls.getImportRt());       
            }
                        
            
            southBoundObj.setVrfName(tlr.getName());
            southBoundObj.setVlan(tls.getVlan());
            southBoundObj.setIpAndMaskBinding(tls.getIpAndMaskBinding());
            southBoundObj.setGenerateExtraRt(tlr.getGenerateExtraRt());
            //Add Anycast Gateway MAC to the gateway
            southBoundObj.setAnycastGwMac(tls.getAnycastGwMac());
            
            String preventDupKey = tlr.getName() + String.valueOf(tls.getTunnelKey()) + tls.getVlan(); 
            
            sviVrfMap.put(preventDupKey, southBoundObj);
            return sviVrfMap;
        }
        return null;
        
    }
    
    /**
     * Same object as getSviAndVrfNxapiObjectMap builds, returned without the map.
     */
    public NxapiTLObject getSviAndVrfNxapiObject (TblLogicalRouter tlr , TblLogicalSwitch tls){
        
        if(tlr != null && tls != null){
            
            Map<String, NxapiTLObject> sviVrfMap = new HashMap<String, NxapiTLObject>();
            NxapiTLObject southBoundObj = new NxapiTLObject();
            
            southBoundObj.setIs_l3_vni(tls.getIsL3Vni());
            
            if (tls.getIsL3Vni() != null && tls.getIsL3Vni() == true)
            {
                /* Set VRF params specific to L3VNI only*/
                southBoundObj.setVrfName(tlr.getName());
                southBoundObj.setVxlan(String.valueOf(tls.getTunnelKey()));
                southBoundObj.setRd(tls.getRd());
                southBoundObj.setExportRt(tls.getExportRt());
                southBoundObj.setImportRt(tls.getImportRt());       
            }
                        
            
            southBoundObj.setVrfName(tlr.getName());
            southBoundObj.setVlan(tls.getVlan());
            southBoundObj.setIpAndMaskBinding(tls.getIpAndMaskBinding());
            southBoundObj.setGenerateExtraRt(tlr.getGenerateExtraRt());
            //Add Anycast Gateway MAC to the gateway
            southBoundObj.setAnycastGwMac(tls.getAnycastGwMac());
            
            return southBoundObj;
        }
        return null;
        
    }
    
     /**
      * Pairs every stored router with every stored switch and builds their SVI/VRF objects under
      * the same router name + tunnel key + vlan key. One task is submitted when any objects exist;
      * the switch list is reloaded for each router.
      */
     public void sendDownVrfandSviConfigurations(){
         /* Get all Logical Routers */
         
         Map<String, NxapiTLObject> sviVrfMap = new HashMap<String, NxapiTLObject>();         
         List<TblLogicalRouter> tblLogicalRouterList = LogicalRouterService
                 .getAllLogicalRouter();
         
         for (TblLogicalRouter  tblLogicalRouter : tblLogicalRouterList){
             List<TblLogicalSwitch> tblLogicalSwitchList = LogicalswitchService
                     .getAllLogicalSwitch();
             
             for (TblLogicalSwitch tblLogicalSwitch : tblLogicalSwitchList) {
                 NxapiTLObject l3NxapiTLObject = getSviAndVrfNxapiObject (tblLogicalRouter , tblLogicalSwitch);
                 if(l3NxapiTLObject != null ){
                     String preventDupKey = tblLogicalRouter.getName() + String.valueOf(tblLogicalSwitch.getTunnelKey()) + tblLogicalSwitch.getVlan(); 
                     sviVrfMap.put(preventDupKey, l3NxapiTLObject);
                 }
              }
         }
         
         
         if(sviVrfMap.size() >0){
             singleton.setNxapiCreateVrfAndSviList(sviVrfMap);
             logger.debug("sendDownVrfandSviConfigurations: pushing down  SVI and VRF configurations after publishVrf has been enabled");
             WorkQueueManager
                     .getInstance()
                     .submitTask(
                             new Task(
                                     true,
                                     "publishVrfEnabled",
                                     "publishVrfEnabled",
                                     NXAPITLJsonService.class.getName(),
                                     "rmi_setVrfandSvi",
                                     new Object[] { singleton
                                             .getClone() }));
             singleton.setNxapiCreateVrfAndSviList(null);     
             
         }
     }
     
     
     /**
      * Logs the current thread's stack at debug level.
      */
     public void dumpStackTrace(){
         
         logger.debug("Printing stack trace:");

         StackTraceElement[] elements = Thread.currentThread().getStackTrace();
         // Starts at 1 to leave out the Thread.getStackTrace frame itself.
         for (int i = 1; i < elements.length; i++) {
             StackTraceElement s = elements[i];
             logger.debug("\tat " + s.getClassName() + "." + s.getMethodName()
                     + "(" + s.getFileName() + ":" + s.getLineNumber() + ")");
         }

     }
}
