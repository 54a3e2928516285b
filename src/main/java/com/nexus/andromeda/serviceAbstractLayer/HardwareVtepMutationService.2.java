package com.nexus.andromeda.serviceAbstractLayer;

import com.nexus.andromeda.exceptions.DataAccessException;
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
import com.nexus.andromeda.hardware_vtep.util.HibernateUtil;
import com.nexus.andromeda.jsonrpc.model.JsonRpcResponse;
import com.nexus.andromeda.jsonrpc.model.MethodCall;
import com.nexus.andromeda.jsonrpc.model.NxapiTLObject;
import com.nexus.andromeda.jsonrpc.model.Params;
import com.nexus.andromeda.jsonrpc.model.Result;
import com.nexus.andromeda.jsonrpc.model.Row;
import com.nexus.andromeda.jsonrpc.model.WaitRows;
import com.nexus.andromeda.jsonrpc.service.JsonRpcConstants;
import com.nexus.andromeda.jsonrpc.service.SingletonService;
import com.nexus.andromeda.ovsdb.jsonrpc.ControllerLockManagement;
import com.nexus.andromeda.serviceAbstractLayer.utils.AndromedaErrorValidator;
import com.nexus.andromeda.serviceAbstractLayer.utils.AndromedaServicesUtil;
import com.nexus.andromeda.serviceAbstractLayer.validate.Validator;
import com.nexus.andromeda.serviceAbstractLayer.validate.hvtep.ArpSourcesLocalValidator;
import com.nexus.andromeda.serviceAbstractLayer.validate.hvtep.ArpSourcesRemoteValidator;
import com.nexus.andromeda.serviceAbstractLayer.validate.hvtep.LogicalBindingACLValidator;
import com.nexus.andromeda.serviceAbstractLayer.validate.hvtep.LogicalRouterValidator;
import com.nexus.andromeda.serviceAbstractLayer.validate.hvtep.LogicalSwitchValidator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minidev.json.JSONObject;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Transaction;
import org.springframework.util.StringUtils;

/**
 * Executes transact batches on the hardware_vtep tables. Queued changes live in instance lists,
 * and switch pushes go through the shared SingletonService.
 */
public class HardwareVtepMutationService {

    /**
     * Shared across the process; queues filled here are read when data is sent to the switch.
     */
    SingletonService singleton = SingletonService.getInstance();
    static TblGlobal global;
    private String uuid = "uuid";
    private static final Logger logger = Logger
            .getLogger(HardwareVtepMutationService.class);

    List<TblManager> managerList = new ArrayList<TblManager>();
    List<TblManager> deletManagerList = null;

    List<TblPhysicalPort> physicalPortList = new ArrayList<TblPhysicalPort>();
    List<TblPhysicalPort> deletePhysicalPortList = null;

    List<TblPhysicalSwitch> physicalSwitchList = new ArrayList<TblPhysicalSwitch>();
    List<TblPhysicalSwitch> deletePhysicalSwitchList = null;

    List<TblLogicalSwitch> tblLogicalSwitchList = new ArrayList<TblLogicalSwitch>();
    List<TblLogicalSwitch> updatedLogicalSwitchListFromSwitchBindingsUpdate = new ArrayList<TblLogicalSwitch>();
    List<TblLogicalSwitch> updatedLogicalSwitchList = new ArrayList<TblLogicalSwitch>();
    List<TblLogicalSwitch> deleteLogicalSwitchList = null;

    List<TblPhysicalLocator> createPhysicalLocatorList = new ArrayList<TblPhysicalLocator>();
    List<TblPhysicalLocator> updatePhysicalLocatorList = new ArrayList<TblPhysicalLocator>();
    List<TblPhysicalLocator> deletePhysicalLocatorList = new LinkedList<TblPhysicalLocator>();
    List<TblPhysicalLocator> deletePhysicalLocatorLocalList = new ArrayList<TblPhysicalLocator>();

    List<TblPhysicalLocatorSet> createPhysicalLocatorSetList = new ArrayList<TblPhysicalLocatorSet>();
    List<TblPhysicalLocatorSet> updatePhysicalLocatorSetList = new ArrayList<TblPhysicalLocatorSet>();
    List<TblPhysicalLocatorSet> deletePhysicalLocatorSetList = new ArrayList<TblPhysicalLocatorSet>();
    List<TblPhysicalLocatorSet> totalPhysicalLocatorSetList = null;

    List<TblUcastMacsRemote> createUcastMacRemoteList = new ArrayList<TblUcastMacsRemote>();
    List<TblUcastMacsRemote> updateUcastMacRemoteList = new ArrayList<TblUcastMacsRemote>();
    List<TblUcastMacsRemote> deleteUcastMacRemoteList = new ArrayList<TblUcastMacsRemote>();
    List<TblUcastMacsRemote> totalUcastMacRemoteList = null;

    List<TblMcastMacsRemote> createMcastMacRemoteList = new ArrayList<TblMcastMacsRemote>();
    List<TblMcastMacsRemote> updateMcastMacRemoteList = new ArrayList<TblMcastMacsRemote>();
    List<TblMcastMacsRemote> deleteMcastMacRemoteList = new ArrayList<TblMcastMacsRemote>();

    List<TblUcastMacsLocal> createUcastMacLocalList = new ArrayList<TblUcastMacsLocal>();
    List<TblUcastMacsLocal> updateUcastMacLocalList = new LinkedList<TblUcastMacsLocal>();
    List<TblUcastMacsLocal> deleteUcastMacLocalList = new ArrayList<TblUcastMacsLocal>();
    List<TblUcastMacsLocal> createMacULocalList = new ArrayList<TblUcastMacsLocal>();
    List<TblUcastMacsLocal> delUCastLocalListOnMcastLocalDelete = new ArrayList<TblUcastMacsLocal>();

    List<TblMcastMacsLocal> createMcastMacLocalList = new ArrayList<TblMcastMacsLocal>();
    List<TblMcastMacsLocal> deleteMcastMacLocalList = new ArrayList<TblMcastMacsLocal>();
    List<TblMcastMacsLocal> allMacstMacLocalFromDB = null;
    List<TblMcastMacsLocal> totalMcastLocalListInDB = null;

    List<TblLogicalRouter> tblLogicalRouterList = new ArrayList<TblLogicalRouter>();
    List<TblLogicalRouter> deleteLogicalRouterList = null;

    List<TblArpSourcesLocal> tblArpSourcesLocalList = new ArrayList<TblArpSourcesLocal>();
    List<TblArpSourcesLocal> deleteArpSourcesLocalList = null;
    List<TblArpSourcesRemote> tblArpSourcesRemoteList = new ArrayList<TblArpSourcesRemote>();
    List<TblArpSourcesRemote> deleteArpSourcesRemoteList = null;

    List<TblLogicalBindingACL> tblLogicalBindingACLList = new ArrayList<TblLogicalBindingACL>();
    List<TblLogicalBindingACL> deleteLogicalBindingACLList = new ArrayList<TblLogicalBindingACL>();

    List<TblLogicalBindingACLSet> tblLogicalBindingACLSetList = new ArrayList<TblLogicalBindingACLSet>();
    List<TblLogicalBindingACLSet> deleteLogicalBindingACLSetList = new ArrayList<TblLogicalBindingACLSet>();

    List<TblLogicalBindingQoS> tblLogicalBindingQoSList = new ArrayList<TblLogicalBindingQoS>();
    List<TblLogicalBindingQoS> deleteLogicalBindingQoSList = new ArrayList<TblLogicalBindingQoS>();

    List<TblVlanBindings> deleteVlanBindingsList = new ArrayList<TblVlanBindings>();
    List<TblVlanBindings> createVlanBindingsList = new ArrayList<TblVlanBindings>();
    List<TblTunnel> deleteTunnelList = new ArrayList<TblTunnel>();
    List<TblTunnel> tblTunnelList = new ArrayList<TblTunnel>();
    List<TblTunnel> mutateTunnelList = new ArrayList<TblTunnel>();

    List<TblLogicalBindingStats> deletelogicalBindingsList = null;
    List<TblACL> deleteACLList = new ArrayList<TblACL>();

    List<NxapiTLObject> nxapiTLObjectSetPortVlanList = null;

    /**
     * Runs a batch of hardware VTEP operations: validates and collects each
     * table operation, applies all of them in one transaction and builds the
     * JSON-RPC reply.
     */
    public synchronized String mutateOperation(MethodCall methodCall,
            List<Params> params, String jpName, String request)
                    throws IOException {
        monitorResponseMap = new HashMap<String, Map<String, List<String>>>();
        List<String> responseList = new ArrayList<String>();
        String insertResponse = "";

        List<Result> resultList = new ArrayList<Result>();
        Row row = null;
        Transaction tx = null;
        Result result = null;
        TblLogicalSwitch tblLogicalSwitch = null;
        String columnName = "";
        String columnValue = "";
        String whereOperator = "";
        String uuidValue = "";
        String uuidValueOfChild = "";
        int portVlan = 0;

        responseMap = new HashMap<String, List<String>>();
        String requestId = "-1";
        if (methodCall != null) {
            requestId = methodCall.getId();
        }
        logger.info("==================================================");
        logger.info("========== Mutate Operation Request Id  :  " + requestId
                + " ===============");
        logger.info("==================================================\n\n");

        // Only these three lists and the two response maps are recreated on each call here.
        nxapiTLObjectSetPortVlanList = new ArrayList<NxapiTLObject>();
        nxapiTLObjectDeletePortVlanList = new ArrayList<NxapiTLObject>();
        nxapiTlDstIpList = new ArrayList<NxapiTLObject>();

        boolean isManagerMutation = false;
        boolean isSwitchesMutation = false;
        // paramKtr is the 1-based position of the current param and is passed to every error
        // builder to mark which op failed.
        int paramKtr = 0;
        boolean isAbort = false;
        String completeError = null;
        String thisError = null;
        String[] whereArray = null;
        Map<String, TblPhysicalLocator> associatedPhLocatorMap = new HashMap<String, TblPhysicalLocator>();

        Map<String, TblPhysicalLocator> mcastLocalLocatorSetAndLocatorMap = new HashMap<String, TblPhysicalLocator>();
        HashMap<String, String> oldUcastMacLocalMap = new HashMap<String, String>();
        HashMap<String, String> oldMcastMacLocalMap = new HashMap<String, String>();

        TunnelService tunnelService = new TunnelService();
        boolean deleteLocalLocator = false;

        try {
            // global is static, so every instance shares the Global record loaded here. Without
            // one, the request gets a null reply.
            global = GlobalService.getGlobalServiceInstance().getTblGlobal();
            if (global == null) {
                logger.error(" Error creating Global record");
                return null;
            }

            // These snapshots are taken once per request before any op; later steps compare
            // against them, not against rows changed in this batch.
            totalUcastMacRemoteList = UcastMacsRemoteService
                    .getAllUcastMacRemote();
            totalPhysicalLocatorSetList = PhysicalLocatorSetService
                    .getAllPhysicalLocatorSets();
            totalMcastLocalListInDB = McastMacsLocalService
                    .getAllMcastMacLocal();
            for (Params param : params) {
                paramKtr++;
                // A param without an op adds no result, so resultList can end up shorter than
                // params. paramKtr is still incremented, so error positions stay aligned with
                // params.
                if (param.getOp() == null) {
                    continue;
                }
                String tableName = param.getTable();
                // The order of op checks matters. assert, wait, Global insert, commit, abort,
                // select and comment are handled before any row or where parsing and never reach
                // the table branches below.
                if (param.getOp().equalsIgnoreCase("assert")) {
                    ControllerLockManagement.handleAssertForLock(param, resultList,jpName);
                    continue;
                }
                if (param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_WAIT)) {
                    WaitService waitService = new WaitService();
                    WaitRows waitRow = null;
                    List<WaitRows> theList = param.getWaitRows();

                    if (theList != null && theList.size() > 0) {
                        waitRow = theList.get(0);
                    }
                    String response = waitService.getTableData(tableName,
                            param.getWhere(), waitRow,
                            createPhysicalLocatorSetList, deleteMcastMacRemoteList);
                    // An empty wait answer means the condition held, so the op gets an empty
                    // result. Any text is an error that ends the whole request here, before the
                    // transaction is opened, so nothing queued so far is written.
                    if (!StringUtils.hasText(response)) {
                        AndromedaServicesUtil.setEmptyRsult(resultList);
                        continue;
                    }
                    completeError = AndromedaErrorValidator.buildCompleteErrResponse(response,
                            resultList, paramKtr, params, methodCall);
                    return completeError;
                }
                // The single Global row is never inserted. The existing Global uuid is added as
                // this op's result, then the whole request fails with the Global insert error.
                if (param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_INSERT)
                        && tableName.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_GLOBAL)) {
                    result = AndromedaServicesUtil.getResult(
                            global.getGlobalUuid(), false, 0);
                    resultList.add(result);
                    completeError = AndromedaErrorValidator.buildCompleteErrResponse(
                            AndromedaErrorValidator.getGlobalInsertError(), resultList, paramKtr, params, methodCall);
                    return completeError;
                }
                if (param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_COMMIT)) {
                    AndromedaServicesUtil.setEmptyRsult(resultList);
                    continue;
                }
                // Abort does not stop the loop: later ops are still validated and queued, but the
                // commit and everything after it are skipped.
                if (param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_ABORT)) {
                    isAbort = true;
                    AndromedaServicesUtil.setAbortResult(resultList);
                    continue;
                }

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
                            // This writes the method-wide columnValue, so a select's fourth where
                            // element can also reach a later param whose where array has fewer
                            // than three elements.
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
                // Only the first row of an op is used.
                List<Row> rows = param.getRows();
                if (rows != null && rows.size() > 0) {
                    row = rows.get(0);
                } else {
                    row = null;
                }
                // columnName, whereOperator, columnValue and uuidValue live outside the loop and
                // are only overwritten for indexes the where array has. A shorter or null where
                // array therefore leaves the values from an earlier param in place for this one.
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
                String[] mutationArray = param.getMutations();
                String vilanBindingName = "";
                String vlan = "";
                String[] vlanBindingsArr = null;
                if (row != null) {
                    vlanBindingsArr = row.getVlanBindings();
                }
                // For a tunnel_key mutation, index 1 is the operator and index 2 the operand.
                // Dividing by zero and operators that getNoMutateNamedError names are rejected
                // before any change is queued.
                if (mutationArray != null && mutationArray.length > 0
                        && mutationArray[0].equalsIgnoreCase("tunnel_key")) {
                    String opType = mutationArray[1];
                    int tKey;
                    try {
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
                if (tableName
                        .equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_PHYSICAL_PORT)) {
                    // Without explicit mutations, a row that carries vlan_bindings is scanned as
                    // if it were the mutation array, so inserts and updates go through the same
                    // VLAN parsing and range check as mutates.
                    if (mutationArray == null && vlanBindingsArr != null) {
                        mutationArray = vlanBindingsArr;
                        vilanBindingName = "vlan_bindings";
                    } else if (mutationArray != null
                            && mutationArray.length > 0
                            && vlanBindingsArr == null) {
                        // When only a mutation array is given, its first element names the column.
                        // Any name containing "vlan_bindings" is normalised so the check below
                        // matches it.
                        vilanBindingName = mutationArray[0];
                        if (vilanBindingName.contains("vlan_bindings")) {

                            vilanBindingName = "vlan_bindings";
                        }
                    }
                    if (StringUtils.hasText(vilanBindingName)
                            && vilanBindingName.equalsIgnoreCase("vlan_bindings")) {
                        // Layout read here: an element containing "map" at j is followed by the
                        // VLAN number at j+1. If the element at j+2 contains "uuid", j+3 holds the
                        // logical switch uuid, and that switch is loaded and queued for insertion.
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
                                        tblLogicalSwitch = LogicalswitchService
                                                .getLocalSwitchByUUID(uuidValueOfChild);
                                        tblLogicalSwitchList.add(tblLogicalSwitch);
                                    }
                                }
                                // Valid VLAN ids are 0 to 4095, the 12-bit range. portVlan starts
                                // at 0 and is declared outside the param loop, so a param with no
                                // parsable VLAN is checked against the last value parsed, or 0.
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

                    if (row != null) {
                        String[] vlanEgressArr = row.getVlanEgressAcls();
                        if (vlanEgressArr != null) {
                            // A non-empty answer means the ACL set reference failed. Text starting
                            // with "noMap" is a malformed map and is reported as such; any other
                            // text is a reference to a set not in tblLogicalBindingACLSetList and
                            // becomes a referential integrity error.
                            if (StringUtils.hasText(AndromedaErrorValidator
                                    .getNonExistentACLSetRefUUId(vlanEgressArr,
                                            tblLogicalBindingACLSetList))) {
                                String refUUId = AndromedaErrorValidator
                                        .getNonExistentACLSetRefUUId(vlanEgressArr,
                                                tblLogicalBindingACLSetList);
                                if (StringUtils.hasText(refUUId)
                                        && refUUId.startsWith("noMap")) {
                                    // The cut starts six characters past the marker, that is, its
                                    // five letters plus one more. For a value that starts with
                                    // "noMap", the first six characters are dropped and the rest
                                    // is passed to getMapErrorMessage.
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

                                // The error names a freshly generated random uuid for the
                                // offending row, so the same request gives a different message
                                // each time.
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
                            // An unparsable or missing second element leaves the count at 0, which
                            // passes the range check. Only a parsed number outside 0..4095 is
                            // rejected, and the message quotes the raw text.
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
                                    // Same arithmetic as the egress branch: the substring starts
                                    // six characters after the start of "noMap", so exactly six
                                    // leading characters are removed.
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
                            // The QoS count is range checked before the reference check, so an
                            // out-of-range value is reported even when the reference is also
                            // wrong.
                            if (qosAcls < 0 || qosAcls > 4095) {
                                thisError = JsonRpcResponse.getMaxIntegrError(vlanQosAcl);
                                completeError = AndromedaErrorValidator
                                        .buildCompleteErrResponse(thisError, resultList,
                                                paramKtr, params, methodCall);
                                return completeError;
                            }
                            // The QoS reference check distinguishes three results: an "invalid"
                            // prefix is a bad uuid name, a "noMap" prefix is a malformed map, and
                            // other text is a dangling QoS reference.
                            if (StringUtils.hasText(AndromedaErrorValidator
                                    .getNonExistentQoSRefUUId(vlanQosArr,
                                            tblLogicalBindingQoSList))) {
                                String refUUId = AndromedaErrorValidator
                                        .getNonExistentQoSRefUUId(vlanQosArr,
                                                tblLogicalBindingQoSList);
                                if (StringUtils.hasText(refUUId)
                                        && refUUId.startsWith("invalid")) {
                                    // startsWith guarantees the marker sits at index 0, so begin
                                    // is 7 and the remainder after "invalid" becomes the uuid
                                    // named in the error.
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
                                if (StringUtils.hasText(refUUId)
                                        && refUUId.startsWith("noMap")) {
                                    // This cut uses "noMap".length(), which is 5. Only the marker
                                    // itself is removed, and the character after it stays at the
                                    // front of invalidUuid.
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

                boolean hasGlobalManagerInsert = false;
                boolean hasGlobalManagerDelete = false;
                if (tableName
                        .equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_GLOBAL)
                        && mutationArray != null && mutationArray.length > 0) {

                    if (mutationArray[0].contains("managers")) {
                        isManagerMutation = true;
                        if (mutationArray.length > 1
                                && mutationArray[1]
                                        .equalsIgnoreCase("insert")) {
                            hasGlobalManagerInsert = true;
                            // With five or more elements, elements 3 and 4 are both stored. With
                            // exactly four, only element 3 is stored. Shorter arrays leave the
                            // stored value unchanged.
                            if (mutationArray.length > 4) {
                                global.setManagerUuidNameValue(new String[] { mutationArray[3], mutationArray[4] });
                            } else if (mutationArray.length > 3) {
                                global.setManagerUuidNameValue(new String[] { mutationArray[3] });
                            }

                        } else if (mutationArray.length > 1
                                && mutationArray[1]
                                        .equalsIgnoreCase("delete")) {
                            hasGlobalManagerDelete = true;
                            for (int j = 0, in = mutationArray.length; j < in; j++) {
                                String muteStr = mutationArray[j];

                                // Each element containing "uuid" that has a following element
                                // names one manager to delete. Several uuids in one mutation queue
                                // several deletions.
                                if (muteStr.contains("uuid")
                                        && mutationArray.length > j + 1) {
                                    TblManager manager = ManagerService.getManagerByUUID(mutationArray[j + 1]);
                                    if (deletManagerList == null) {
                                        deletManagerList = new ArrayList<TblManager>();
                                    }
                                    deletManagerList.add(manager);
                                }

                            }

                        }
                    } else if (mutationArray[0].contains("switches")) {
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
                if (tableName
                        .equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_GLOBAL)) {
                    // Every op on Global records its uuid name. A non-empty manager set in the row
                    // also replaces the stored manager values.
                    if (global != null) {
                        global.setUuidName(param.getUuidName());
                        if (row != null && row.getManagerUuidNameValue() != null
                                && row.getManagerUuidNameValue().length > 0) {
                            global.setManagerUuidNameValue(row
                                    .getManagerUuidNameValue());
                        }
                    }

                    if (param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_MUTATE)) {
                        if (hasGlobalManagerInsert) {
                            // The resulting manager list is the current managers followed by those
                            // pending in managerList. Both lists are passed so the Global
                            // operation can compare before and after.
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
                            List<TblManager> existingManager = ManagerService.getAllManagers();
                            List<TblManager> newManagerList = new ArrayList<TblManager>();
                            if (existingManager != null
                                    && existingManager.size() > 0) {
                                // newManagerList is the same list object as existingManager, so
                                // removeAll changes the list that is also passed as
                                // existingManager below.
                                newManagerList = existingManager;
                                newManagerList.removeAll(deletManagerList);
                            }
                            result = this.doDBOperationForGlobal(existingManager,
                                    newManagerList, isManagerMutation,
                                    isSwitchesMutation);
                        }
                    } else if (param.getOp().equalsIgnoreCase(
                            JsonRpcConstants.DB_OP_UPDATE)) {

                        List<TblManager> existingManager = ManagerService.getAllManagers();

                        if (row != null && row.getManagerUuidNameValue() != null) {
                            String[] managerArray = row.getManagerUuidNameValue();
                            // An update whose manager column is just ["set"] with no members is an
                            // empty set: every existing manager is scheduled for deletion.
                            if (managerArray.length > 0
                                    && managerArray[0].equalsIgnoreCase("set")
                                    && managerArray.length == 1) {
                                deletManagerList = existingManager;
                            }
                        }

                        result = this.doDBOperationForGlobal(existingManager, null,
                                isManagerMutation, isSwitchesMutation);
                    }
                }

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
                    result = this.doDbOperationForPhysicalLocator(param,
                            columnName, whereOperator, columnValue, uuidValue,
                            row);

                }

                if (tableName
                        .equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_PHYSICAL_LOCATOR_SET)) {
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
                }

                if (tableName
                        .equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_UCAST_MACS_REMOTE)) {
                    if (param.getOp().equalsIgnoreCase(
                            JsonRpcConstants.DB_OP_INSERT)) {
                        // A remote MAC insert naming a logical switch must match one in
                        // tblLogicalSwitchList; a row without a switch uuid skips the check.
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
                }

                if (tableName
                        .equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_PHYSICAL_PORT)) {
                    // A port that names a logical switch in its VLAN data must match
                    // tblLogicalSwitchList, whatever the op.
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

                    // The Global counters are only set when the lists are non-empty, so an empty
                    // list keeps the earlier counts.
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
                        // An inserted local ARP source must refer to a locator in
                        // createPhysicalLocatorList, queued earlier in this batch.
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
                    Validator validator = new ArpSourcesRemoteValidator();
                    String arpRemoteTypeError = AndromedaErrorValidator.checkDataType(tableName,
                            row, resultList, paramKtr, params, methodCall,
                            request, validator, JsonRpcConstants.HARDWARE_VTEP);
                    if (arpRemoteTypeError != null) {
                        return arpRemoteTypeError;
                    }

                    // An inserted remote ARP source must refer to a locator in
                    // createPhysicalLocatorList, queued earlier in this batch.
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
                        // A uuid name that is present must pass IsValidUUidName after trimming. A
                        // blank name skips the check.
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
                    if (param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_INSERT)) {

                        // The ACL map must reference ACLs in tblLogicalBindingACLList and start
                        // with "map". Reference errors are reported before format errors.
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
                    // For QoS the uuid name is checked on every op, not only insert.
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
                // result is only reassigned by the table branches above. When none of them matches
                // this table, the entry added here is whatever an earlier param left in result, or
                // null for the first one.
                resultList.add(result);
            } // end of for loop

            // All operations are collected; apply them in one transaction.
            if (deleteMcastMacLocalList != null
                    && deleteMcastMacLocalList.size() > 0) {
                // Whether the local locator may go is decided before any deletion, from the
                // pending mcast local deletions and the mcast local snapshot.
                deleteLocalLocator = McastMacsLocalService.checkToDeleteLocalLocator(
                        deleteMcastMacLocalList, allMacstMacLocalFromDB);
                logger.debug("  Can we delete Local Locator : "
                        + deleteLocalLocator);
            }
            // This tunnel snapshot is taken before any insert or delete. The tunnel notifications
            // built later compare against this state.
            List<TblTunnel> existingTunnelList = TunnelService.getAllTunnels();
            // Port VLAN deletions are worked out before the transaction begins. The NX-API delete
            // objects collected here are queued further down.
            if (deleteVlanBindingsList != null
                    && deleteVlanBindingsList.size() > 0) {
                logger.debug("HardwareVtepMutation: Delete Vlan Bindings");
                singleton.setIsDelete(true);
                VlanBindingsService.deletePortVlan(deleteVlanBindingsList,
                        nxapiTLObjectDeletePortVlanList);
            }
            // The transaction opens only after the whole loop, so every validation error above
            // returns with nothing written. The VLAN deletion work just above runs before it.
            tx = HibernateUtil.currentSession().beginTransaction();
            if (createVlanBindingsList != null
                    && createVlanBindingsList.size() > 0) {
                logger.debug("HardwareVtepMutation: Create Vlan Bindings");
                VlanBindingsService.getInMemoryLocalMacWithVlanAssociation(
                        createVlanBindingsList, createMacULocalList);
            }
            if (nxapiTLObjectDeletePortVlanList != null
                    && nxapiTLObjectDeletePortVlanList.size() > 0) {
                logger.debug("HardwareVtepMutation: Delete Port Vlan Bindings");
                // New port VLAN deletions are appended to any already queued in the singleton
                // rather than replacing them.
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
            if (managerList != null && managerList.size() > 0) {
                logger.debug("HardwareVtepMutation: Insert Manager");
                // Managers are inserted against the shared Global record; the returned list
                // replaces the pending one.
                managerList = ManagerService.insertManagerList(managerList,
                        global);
            }
            if (deletManagerList != null && deletManagerList.size() > 0) {
                logger.debug("HardwareVtepMutation: Delete Manager");
                deletManagerList = ManagerService.deleteManagers(deletManagerList);
            }
            // Logical switches are written before ports, MACs and locators that refer to them.
            // Those later calls are passed tblLogicalSwitchList.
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
                // Keyed by uuid, so a binding queued twice is deleted once. The last entry for a
                // uuid wins, and HashMap order replaces queue order.
                Map<String, TblVlanBindings> deleteVlanBindingsMap = new HashMap<String, TblVlanBindings>();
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
                VlanBindingsService.setPortVlan(createVlanBindingsList,
                        nxapiTLObjectSetPortVlanList);
                VlanBindingsService.insertVlanBindingTable(createVlanBindingsList);
            }
            if (physicalPortList != null && physicalPortList.size() > 0) {
                logger.debug("HardwareVtepMutation: Insert Physical Port");
                // Ports are inserted after logical switches and VLAN bindings, and are given the
                // logical switch list.
                physicalPortList = PhysicalPortService.insertPhysicalPortTable(
                        physicalPortList, tblLogicalSwitchList);
            }
            // ACLs are inserted before ACL sets, and ACL sets before their deletions.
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
            if (deletePhysicalPortList != null
                    && deletePhysicalPortList.size() > 0) {
                logger.debug("HardwareVtepMutation: Delete Physical Port");
                deletePhysicalPortList = PhysicalPortService
                        .deletePhysicalPorts(deletePhysicalPortList);
            }
            // Locators are inserted first because locator sets, MACs and remote MACs below are all
            // given createPhysicalLocatorList.
            if (createPhysicalLocatorList != null
                    && createPhysicalLocatorList.size() > 0) {
                logger.debug("HardwareVtepMutation: Insert Physical Locator");
                createPhysicalLocatorList = PhysicalLocatorService
                        .insertPhysicalLocators(createPhysicalLocatorList);
                HashMap<String, String> updatedLocatorMap = AndromedaServicesUtil
                        .setPhysicalLocatorUuidValueMap(createPhysicalLocatorList,
                                "new", singleton.getPhysicalLocator(), null);
                // The insert monitor update is only built when a monitor is registered for the
                // table and its select asks for inserts.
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
                updatePhysicalLocatorList = PhysicalLocatorService
                        .insertPhysicalLocators(updatePhysicalLocatorList);
            }
            List<TblPhysicalLocatorSet> insertedPhysicalLocatorSet = new LinkedList<TblPhysicalLocatorSet>();
            if (createPhysicalLocatorSetList != null
                    && createPhysicalLocatorSetList.size() > 0) {
                logger.debug("HardwareVtepMutation: Insert Physical Locator Set");
                createPhysicalLocatorSetList = PhysicalLocatorSetService
                        .insertPhysicalLocatorSets(createPhysicalLocatorSetList,
                                createPhysicalLocatorList);
                // Created and updated locator sets are collected so the locator deletion below is
                // told which sets this batch just wrote.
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
            // Every unicast local MAC written in this batch is gathered here for the locator
            // deletion below.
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
            // MACs derived from new VLAN bindings are inserted with both flags true and no locator
            // or switch list, unlike the request's own MACs above.
            if (createMacULocalList != null && createMacULocalList.size() > 0) {
                logger.debug("HardwareVtepMutation: Insert Ucast Mac Locals");
                createMacULocalList = UcastMacsLocalService.insertUcastMacsLocals(
                        createMacULocalList, null, true, true, null, jpName);
                insertedUcastmacLocal.addAll(createMacULocalList);
            }
            List<TblUcastMacsRemote> insertedUcastMacsRemote = new LinkedList<TblUcastMacsRemote>();
            if (createUcastMacRemoteList != null
                    && createUcastMacRemoteList.size() > 0) {
                logger.debug(" Total REMOTE MAC  Will be CREATED  "
                        + createUcastMacRemoteList.size());
                createUcastMacRemoteList = UcastMacsRemoteService.insertUcastMacsRemote(
                        createUcastMacRemoteList, createPhysicalLocatorList,
                        tblLogicalSwitchList, tunnelRemoteMap);
                // Each created remote MAC must have a logical switch here; the trace reads its
                // tunnel key.
                for (TblUcastMacsRemote remoteMacToCreate : createUcastMacRemoteList) {
                    logger.trace(" REMOTE MAC  Will be CREATED UUID "
                            + remoteMacToCreate.getUcastMacsRemoteUuid()
                            + " MAC: " + remoteMacToCreate.getMac()
                            + " TUNNELKey:"
                            + remoteMacToCreate.getTblLogicalSwitch().getTunnelKey());
                }
                insertedUcastMacsRemote.addAll(createUcastMacRemoteList);
                // Tunnels gathered in tunnelRemoteMap during the remote MAC insert join the
                // tunnels inserted below.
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
                // Multicast local MACs receive tblTunnelList as it is at this point, before the
                // loop below adds tunnels for new locators.
                createMcastMacLocalList = McastMacsLocalService.insertMcastMacsLocals(
                        createMcastMacLocalList, tblTunnelList);
            }
            if (createPhysicalLocatorList != null
                    && createPhysicalLocatorList.size() > 0) {
                logger.debug("HardwareVtepMutation: Insert Physical Locator");
                // One tunnel is created per new locator unless a tunnel already uses it as its
                // remote locator.
                for (TblPhysicalLocator locator : createPhysicalLocatorList) {
                    if (tunnelService.getTunnelByRemoteLocator(locator) != null) {
                        continue;
                    }
                    TblTunnel tunnel = tunnelService.createTunnel(locator);
                    tblTunnelList.add(tunnel);
                }
            }
            if (tblTunnelList != null && tblTunnelList.size() > 0) {
                logger.debug("HardwareVtepMutation: Insert Tunnel");
                // Notifications are built before the insert, with the snapshot taken before the
                // transaction, so they describe the change itself.
                tunnelService.createTunnelMonitorNotification(tblTunnelList,
                        existingTunnelList);
                tunnelService.createConfigLocalBfdStatusTunnelMonitorNotification(tblTunnelList);
                tblTunnelList = tunnelService.insertTunnelList(tblTunnelList);
            }
            if (mutateTunnelList != null && mutateTunnelList.size() > 0) {
                logger.debug("HardwareVtepMutation: Update Tunnel");
                // The result of the tunnel update replaces tblTunnelList, which the tunnel
                // notification after the commit checks.
                tblTunnelList = tunnelService.insertTunnelList(mutateTunnelList);
            }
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
            // Deletions run from MACs down to locator sets, locators and tunnels, so referring
            // rows go before what they refer to.
            if (deleteUcastMacLocalList != null
                    && deleteUcastMacLocalList.size() > 0) {
                logger.debug("HardwareVtepMutation: Delete Ucast Mac Local");
                deleteUcastMacLocalList = UcastMacsLocalService.deleteUcastMacsLocals(
                        deleteUcastMacLocalList, deletePhysicalLocatorList);
            }
            if (deleteUcastMacRemoteList != null
                    && deleteUcastMacRemoteList.size() > 0) {
                logger.debug("HardwareVtepMutation: Delete Ucast Mac Remote");
                // Duplicate remote MACs collapse by uuid before deletion; iteration order is then
                // HashMap order.
                Map<String, TblUcastMacsRemote> deleteUcastMacsRemoteMap = new HashMap<String, TblUcastMacsRemote>();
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
                // Same uuid de-duplication for remote multicast MACs before they are deleted with
                // their locator sets.
                Map<String, TblMcastMacsRemote> deleteMcastMacsRemoteMap = new HashMap<String, TblMcastMacsRemote>();
                for (TblMcastMacsRemote mcastMacsRemote : deleteMcastMacRemoteList) {
                    deleteMcastMacsRemoteMap.put(mcastMacsRemote.getMcastMacsRemoteUuid(),
                            mcastMacsRemote);
                }
                List<TblMcastMacsRemote> deleteList = new ArrayList<TblMcastMacsRemote>();
                deleteList.addAll(deleteMcastMacsRemoteMap.values());
                deleteMcastMacRemoteList = McastMacsRemoteService.deleteMcastMacsRemote(
                        deleteList, deletePhysicalLocatorSetList);
            }
            if (deleteMcastMacLocalList != null
                    && deleteMcastMacLocalList.size() > 0) {
                logger.debug("HardwareVtepMutation: Delete Mcast Mac Local");
                deleteMcastMacLocalList = McastMacsLocalService
                        .deleteMcastMacsLocalsAndUcastLocals(deleteMcastMacLocalList,
                                allMacstMacLocalFromDB,
                                deletePhysicalLocatorLocalList);
            }
            if (deletePhysicalLocatorSetList != null
                    && deletePhysicalLocatorSetList.size() > 0) {
                logger.debug("HardwareVtepMutation: Delete Physical Locator Set");
                // Locator sets queued more than once collapse to one entry per uuid.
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
                // Locator sets are removed while also seeing the multicast rows deleted and
                // inserted in this batch; deletePhysicalLocatorList is passed as well.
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
                    AndromedaServicesUtil.setMonitorDataMap(existingLocatorSetMap,
                            null, this.monitorResponseMap, this.responseMap,
                            JsonRpcConstants.DB_VT_TABLE_PHYSICAL_LOCATOR_SET,
                            singleton.getPhysicalLocatorSet());
                }
                // The pending locator deletions are copied here before deletePhysicalLocatorList
                // is reassigned below. After the commit they become unicast tunnel entries.
                physicalLocatorListDeleteSet.addAll(deletePhysicalLocatorList);
            }
            if (deletePhysicalLocatorList != null
                    && deletePhysicalLocatorList.size() > 0) {
                logger.debug("HardwareVtepMutation: Delete Physical Locator");
                // Locators collapse by uuid before the service decides which of them can really be
                // removed.
                Map<String, TblPhysicalLocator> deletelocatorMap = new HashMap<String, TblPhysicalLocator>();
                for (TblPhysicalLocator physicalLocator : deletePhysicalLocatorList) {
                    deletelocatorMap.put(physicalLocator.getPhysicalLocatorUuid(),
                            physicalLocator);
                }
                List<TblPhysicalLocator> deleteList = new ArrayList<TblPhysicalLocator>();
                deleteList.addAll(deletelocatorMap.values());
                deletePhysicalLocatorList = PhysicalLocatorService
                        .getAlldeletePhysicalLocators(deleteList,
                                deletePhysicalLocatorSetList, deleteUcastMacLocalList,
                                deleteUcastMacRemoteList, insertedPhysicalLocatorSet,
                                insertedUcastmacLocal, insertedUcastMacsRemote);
                // A locator without a tunnel yields null here; the null check in the tunnel map
                // step drops it.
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
                // With no multicast local MACs in the snapshot from the start of the request, the
                // local locator is removed as well.
                if (totalMcastLocalListInDB == null
                        || totalMcastLocalListInDB.size() <= 0) {
                    logger.debug(" All McastMacLocals are deleted in previous transactions, so delete Local Locator if it is still in DB ");
                    deleteLocalLocator = true;
                }
                if (deletePhysicalLocatorList != null
                        && deletePhysicalLocatorList.size() > 0) {
                    PhysicalLocatorService.getAllTunnelsForDeleteLocators(
                            deletePhysicalLocatorList, deleteTunnelList);
                }
                // Null entries are skipped, which covers a locator with no tunnel at the lookups
                // above. Duplicate tunnels collapse by uuid.
                Map<String, TblTunnel> deleteTunnelMap = new HashMap<String, TblTunnel>();
                for (TblTunnel tunnel : deleteTunnelList) {
                    if (tunnel != null) {
                        deleteTunnelMap.put(tunnel.getTunnelUuid(), tunnel);
                    }
                }
                logger.debug(" How many tunnels are getting DELETED size "
                        + deleteTunnelMap.size());
                List<TblTunnel> deleteList = new ArrayList<TblTunnel>();
                deleteList.addAll(deleteTunnelMap.values());
                // The delete notification is built before the tunnels are deleted, against the
                // pre-transaction snapshot.
                tunnelService.deleteTunnelMonitorNotification(deleteList,
                        existingTunnelList);
                deleteTunnelList = tunnelService.deleteTunnels(deleteList,
                        deletePhysicalLocatorLocalList, deleteLocalLocator,
                        existingTunnelList);
            }
            // Locators are deleted after their tunnels. Their destination IPs are then queued as
            // NX-API tunnel entry deletions.
            if (deletePhysicalLocatorList != null
                    && deletePhysicalLocatorList.size() > 0) {
                logger.debug("HardwareVtepMutation: Delete Physical Locator List");
                deletePhysicalLocatorList = PhysicalLocatorService
                        .deletePhysicalLocators(deletePhysicalLocatorList);
                PhysicalLocatorService.deletePhysicalLocatorNotification(deletePhysicalLocatorList);
                AndromedaServicesUtil.setLocatorDeleteDstIp(deletePhysicalLocatorList,
                        nxapiTlDstIpList);
                // New tunnel entry deletions are appended to any already queued; otherwise the
                // queue is replaced.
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
                PhysicalLocatorService.deletePhysicalLocators(deletePhysicalLocatorLocalList);
                PhysicalLocatorService.deletePhysicalLocatorNotification(deletePhysicalLocatorLocalList);
            }
            // Remote MAC deletions are turned into switch tunnel entry deletions only after the
            // rows are gone in this session.
            if (deleteUcastMacRemoteList != null
                    && deleteUcastMacRemoteList.size() > 0) {
                logger.debug("HardwareVtepMutation: Delete Ucast Mac Remote List");
                singleton.setIsDelete(true);
                Map<String, List<TblUcastMacsRemote>> uCastMacRemoteMap = UcastMacsRemoteService
                        .getUcastRemoteMapByList(deleteUcastMacRemoteList);
                UcastMacsRemoteService.getDeleteMacTunnelEntryData(uCastMacRemoteMap);
            }
            if (deleteMcastMacRemoteList != null
                    && deleteMcastMacRemoteList.size() > 0) {
                logger.debug("HardwareVtepMutation: Delete Ucast Mac Local");
                singleton.setIsDelete(true);
                McastMacsRemoteService.setMultiCastMacVlanTunnelPropagation(
                        deleteMcastMacRemoteList, true);
            }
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
                // Logical switches collapse by uuid before deletion.
                Map<String, TblLogicalSwitch> deleteLogicalSwitchMap = new HashMap<String, TblLogicalSwitch>();
                for (TblLogicalSwitch logicalSwitch : deleteLogicalSwitchList) {
                    deleteLogicalSwitchMap.put(logicalSwitch.getLogicalSwitchUuid(),
                            logicalSwitch);
                }
                List<TblLogicalSwitch> deleteList = new ArrayList<TblLogicalSwitch>();
                deleteList.addAll(deleteLogicalSwitchMap.values());
                // BD entries for the switch are worked out from the list before the logical
                // switches are deleted. The two maps are then filled with the local MACs removed
                // along with them.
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
            // These unicast local MACs are removed one by one in the current session, after all
            // other deletions.
            if (delUCastLocalListOnMcastLocalDelete != null
                    && delUCastLocalListOnMcastLocalDelete.size() > 0) {
                logger.debug("HardwareVtepMutation: Delete Ucast Mac Local On Local");
                for (TblUcastMacsLocal tblUcastMacsLocal : delUCastLocalListOnMcastLocalDelete) {
                    UcastMacsLocalService.delete(HibernateUtil.currentSession(),
                            tblUcastMacsLocal);
                }
            }
            JsonRpcResponse responseObj = new JsonRpcResponse();
            responseObj.setId(methodCall.getId());
            responseObj.setResult(resultList);
            insertResponse = responseObj.getInsertResponse();
            // The reply is built before the commit. Aborted batches never commit, and a failed
            // commit rolls back and clears the reply so the fallback further down is sent.
            try {
                if (!isAbort) {
                    tx.commit();
                    clearCachedLocator();
                }
            } catch (HibernateException e) {
                logger.error(" @@@Transaction failed for the request !!!:"
                        + request);
                // After a rollback, every queue and flag in the shared singleton is reset. Switch
                // pushes and notifications from this failed request, and anything already queued
                // there, are dropped rather than sent.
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
                // Setting isAbort here skips the whole post-commit block below, so no switch data
                // or monitor notifications go out for a rolled-back request.
                isAbort = true;
                insertResponse = null;
                this.monitorResponseMap = null;
            }
        } catch (DataAccessException dae) {
            logger.error("mutateOperation", dae);
        } catch (Exception e) {
            logger.error("mutateOperation", e);
        } finally {
            try {
                // The session is closed on every path, including the early error returns inside
                // the loop.
                HibernateUtil.closeSession();
            } catch (HibernateException e) {
                logger.error("HibernateException", e);
            }
        }
        if (!isAbort) {
            // Remote MACs still marked as not sent to the switch are read after the commit.
            List<TblUcastMacsRemote> allRemoteMacListWithNotSent = UcastMacsRemoteService.getAllUCastMacRemote("macEntrySent", JsonRpcConstants.SET_MAC_NOT_SENT);
            logger.trace(" allRemoteMacListWithNotSent " + allRemoteMacListWithNotSent);

            Map<String, List<TblUcastMacsRemote>> uCastMacRemoteMap = new HashMap<String, List<TblUcastMacsRemote>>();

            // New remote MACs from this batch take priority. Earlier unsent ones are only pushed
            // when this batch created none.
            if (createUcastMacRemoteList != null && createUcastMacRemoteList.size() > 0) {
                uCastMacRemoteMap = UcastMacsRemoteService
                        .getUcastRemoteMapByList(createUcastMacRemoteList);

            } else if (allRemoteMacListWithNotSent != null && allRemoteMacListWithNotSent.size() > 0) {
                uCastMacRemoteMap = UcastMacsRemoteService
                        .getUcastRemoteMapByList(allRemoteMacListWithNotSent);

            }
            if (uCastMacRemoteMap != null && uCastMacRemoteMap.size() > 0) {
                UcastMacsRemoteService.getSetMacTunnelEntryData(uCastMacRemoteMap);
            }

            if (createMcastMacRemoteList != null
                    && createMcastMacRemoteList.size() > 0) {
                McastMacsRemoteService.setMultiCastMacVlanTunnelPropagation(createMcastMacRemoteList, false);
            }
            if (updateMcastMacRemoteList != null && updateMcastMacRemoteList.size() > 0) {
                McastMacsRemoteService.setMultiCastMacVlanTunnelPropagation(updateMcastMacRemoteList, false);
            }

            // Port VLAN settings are appended to any already queued in the singleton; otherwise
            // the queue is replaced.
            if (nxapiTLObjectSetPortVlanList != null
                    && nxapiTLObjectSetPortVlanList.size() > 0) {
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

            // A HashSet merges locators that appear both as new rows and inside new locator sets.
            Set<TblPhysicalLocator> createPhysicalLocatorSet = new HashSet<TblPhysicalLocator>();
            if (createPhysicalLocatorList != null
                    && createPhysicalLocatorList.size() > 0) {
                createPhysicalLocatorSet.addAll(createPhysicalLocatorList);
            }
            if (createPhysicalLocatorSetList != null
                    && createPhysicalLocatorSetList.size() > 0) {
                for (TblPhysicalLocatorSet locatorSet : createPhysicalLocatorSetList) {
                    // Each new locator set is read again after the commit to get its member
                    // locators.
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

                // When a queue already exists and nothing new came out, it is left as is. When
                // there is no queue, it is replaced, possibly with an empty or null list.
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
                // From the deleted locators, only unicast entries are added to the set tunnel
                // entry queue.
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
            // The left-behind local locator is only cleaned up when some step flagged a delete in
            // the singleton.
            if (singleton.IsDelete()) {
                deleteLocalLocatorIfLeftBehind();
            }
            if (oldUcastMacLocalMap != null && oldUcastMacLocalMap.size() > 0) {

                // Fresh local maps are used so these delete notifications for MACs removed with
                // logical switches go out alone, apart from the batch's modify notification.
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

                // Clearing the tunnel responses after sending means the delete tunnel block below
                // finds none, so nothing is sent twice.
                singleton.setTunnelMonitorResponse(null);
            }

            int i = 0;
            StringBuilder build = null;
            responseList = AndromedaServicesUtil
                    .getReponseList(this.monitorResponseMap);

            // Pieces are joined with commas and closed with "}]}"; the first piece gets no comma
            // and blank later pieces get none either. For example, "a" and "b" become "a,b}]}".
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
            // Diagnostic logging only; any exception here is ignored.
            try {
                List<TblLogicalSwitch> lswitchList = LogicalswitchService.getAllLogicalSwitch();
                List<TblUcastMacsLocal> localMacList = UcastMacsLocalService.getAllUcastMacLocal();
                if (lswitchList == null || lswitchList.size() <= 0) {
                    logger.debug(" @@@ !! ALL logical Switch GOT DELETED: " + lswitchList.size());
                    logger.debug(" @@@@ !!! Local mACs left in DB " + localMacList.size());
                }
            } catch (Exception e) {

            }

            // When this schema option is on and no logical switch still has an anycast gateway
            // MAC, deletion of the global anycast MAC is queued.
            if (SchemaVersions.isNuageEnabled()) {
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

            // Switch data is sent last, after every queue above has been filled.
            sendSwitchData(methodCall, jpName);
        }

        logger.info(" Mutate Operation response " + insertResponse);
        // The fallback reply is built when the reply is null, or when it is empty and the id is
        // not "-1". An empty reply with id "-1" is returned unchanged. requestId must parse as an
        // int here, so a null reply for id "-1" gives {"error":null,"id":-1,"result":[]}.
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

}
