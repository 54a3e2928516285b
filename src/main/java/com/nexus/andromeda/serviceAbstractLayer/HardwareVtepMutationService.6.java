package com.nexus.andromeda.serviceAbstractLayer;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalRouter;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalSwitch;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalLocator;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalLocatorSet;
import com.nexus.andromeda.hardware_vtep.model.TblUcastMacsRemote;
import com.nexus.andromeda.jsonrpc.model.Params;
import com.nexus.andromeda.jsonrpc.model.Result;
import com.nexus.andromeda.jsonrpc.model.Row;
import com.nexus.andromeda.jsonrpc.service.JsonRpcConstants;
import com.nexus.andromeda.jsonrpc.service.SingletonService;
import com.nexus.andromeda.serviceAbstractLayer.utils.AndromedaServicesUtil;
import com.nexus.andromeda.serviceAbstractLayer.validate.Validator;
import com.nexus.andromeda.serviceAbstractLayer.validate.hvtep.LogicalRouterValidator;
import com.nexus.andromeda.serviceAbstractLayer.validate.hvtep.PhysicalLocatorValidator;
import com.nexus.andromeda.serviceAbstractLayer.validate.hvtep.UcastMacsRemoteValidator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Collects the rows each mutate operation inserts, updates or deletes, per hardware VTEP table,
 * and records old/new column values for monitors. The lists are instance fields, so they keep
 * growing across calls on the same instance, and later operations can see rows queued by earlier
 * ones.
 */
public class HardwareVtepMutationService {
    /**
     * Monitor settings are read from this shared instance on every operation. A table whose entry
     * is null produces no monitor data.
     */
    SingletonService singleton = SingletonService.getInstance();
    private static final Logger logger = Logger.getLogger(HardwareVtepMutationService.class);
    /**
     * Passed to logical router create and update. The second list collects logical switches
     * changed by router binding handling, including before a router delete.
     */
    List<TblLogicalSwitch> tblLogicalSwitchList = new ArrayList<TblLogicalSwitch>();
    List<TblLogicalSwitch> updatedLogicalSwitchListFromSwitchBindingsUpdate = new ArrayList<TblLogicalSwitch>();

    List<TblPhysicalLocator> createPhysicalLocatorList = new ArrayList<>();
    List<TblPhysicalLocator> updatePhysicalLocatorList = new ArrayList<>();
    /**
     * Passed into the ucast-macs-remote and locator-set update paths, so those updates can see
     * locators queued for deletion earlier on this instance.
     */
    List<TblPhysicalLocator> deletePhysicalLocatorList = new LinkedList<>();

    List<TblPhysicalLocatorSet> createPhysicalLocatorSetList = new ArrayList<>();
    List<TblPhysicalLocatorSet> updatePhysicalLocatorSetList = new ArrayList<>();
    List<TblPhysicalLocatorSet> deletePhysicalLocatorSetList = new ArrayList<>();
    List<TblUcastMacsRemote> createUcastMacRemoteList = new ArrayList<>();
    List<TblUcastMacsRemote> updateUcastMacRemoteList = new ArrayList<>();
    List<TblUcastMacsRemote> deleteUcastMacRemoteList = new ArrayList<>();
    List<TblLogicalRouter> tblLogicalRouterList = new ArrayList<>();
    /**
     * Stays null until the first logical router delete whose lookup returns a list. Readers must
     * allow for null.
     */
    List<TblLogicalRouter> deleteLogicalRouterList = null;
    /**
     * Both maps start null and are passed to setMonitorDataMap exactly as they are held here.
     */
    Map<String, Map<String, List<String>>> monitorResponseMap = null;
    Map<String, List<String>> responseMap = null;

    /**
     * Handles one mutate operation on the ucast-macs-remote table. Returns the result for that
     * operation and queues the affected rows in the matching list.
     */
    private Result doDbOperationForUcastMacsRemote(Params param, Map<String, TblPhysicalLocator> associatedPhLocatorMap,
                                                   String columnName, String whereOperator, String columnValue, String uuidValue, Row row, String request) {
        HashMap<String, String> existingUcastMacRemoteMap = null;
        HashMap<String, String> updatedUcastMacRemoteMap = null;
        Result result = null;
        TblUcastMacsRemote tblUcastMacsRemote = null;
        List<String> updatedColumn = new ArrayList<>();
        // A null op throws here. Any op other than insert or delete, including an unknown one,
        // falls through to the update branch.
        if (param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_INSERT)) {
            tblUcastMacsRemote = UcastMacsRemoteService.createUcastMacsRemote(row);
            createUcastMacRemoteList.add(tblUcastMacsRemote);
            // An insert always reports a count of 1, together with the new row's UUID.
            result = AndromedaServicesUtil.getResult(tblUcastMacsRemote.getUcastMacsRemoteUuid(), false, 1);

        } else if (param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_DELETE)) {
            List<TblUcastMacsRemote> ucastMacRemoteList = UcastMacsRemoteService.getUcastMacRemoteList(
                    columnName, whereOperator, columnValue, uuidValue, param.getWhere());

            // No match is still a success, reported with a count of 0 rather than as an error.
            if (ucastMacRemoteList != null && ucastMacRemoteList.size() > 0) {
                deleteUcastMacRemoteList.addAll(ucastMacRemoteList);
                result = AndromedaServicesUtil.getResult(true, ucastMacRemoteList.size());

                // Old values are recorded for monitors only when a monitor has selected deletes
                // for this table.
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
            // The reported count below is the size of this updated list, not the number of rows
            // matched.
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

                    // The old map is limited to the updated columns, while the new map below is
                    // given null for its columns.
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
     * Handles one mutate operation on the physical locator table. Deletes record no monitor data
     * here.
     */
    private Result doDbOperationForPhysicalLocator(Params param, String columnName, String whereOperator,
                                                   String columnValue, String uuidValue, Row row) {
        HashMap<String, String> existingLocatorMap = null;
        HashMap<String, String> updatedLocatorMap = null;
        List<String> updatedColumn = new ArrayList<>();
        Result result = null;
        if (param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_INSERT)) {
            TblPhysicalLocator tblPhysicalLocator = PhysicalLocatorService.insertPhysicalLocatror(row);
            // Keeps the request's uuid-name on the new row next to its generated UUID.
            tblPhysicalLocator.setUuidName(param.getUuidName());
            createPhysicalLocatorList.add(tblPhysicalLocator);
            result = AndromedaServicesUtil.getResult(tblPhysicalLocator.getPhysicalLocatorUuid(),
                    false, 1);

        } else if (param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_DELETE)) {
            // The where clause of the request is not passed here. Rows are selected only by the
            // column, operator, value and UUID arguments.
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
                    updatedColumn = validator.getUpdatedColumns(row, param.getMutations());

                    // Both old and new maps are limited to the columns the validator reports as
                    // changed.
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
     * Handles one mutate operation on the physical locator set table.
     */
    private Result doDbOperationForPhysicalLocatorSet(Params param, String columnName,
                                                      String whereOperator, String columnValue, String uuidValue, Row row) {
        HashMap<String, String> existingDataMap = null;
        HashMap<String, String> updatedDataMap = null;
        Result result = null;
        if (param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_INSERT)) {
            // Gets the locators inserted earlier on this instance. A locator insert therefore has
            // to be handled before a set insert that depends on it.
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
            // When nothing is updated, result stays null and this method returns null.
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
     * Handles one mutate operation on the logical router table. It also feeds the logical switch
     * lists used for switch bindings.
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
            TblLogicalRouter tblLogicalRouter = LogicalRouterService.createTblLogicalRouter(row,
                    tblLogicalSwitchList, updatedLogicalSwitchListFromSwitchBindingsUpdate);
            result = AndromedaServicesUtil.getResult(tblLogicalRouter.getLogicalRouterUuid(),
                    false, 1);
            newRecordList.add(tblLogicalRouter);

            // The new-value map is built for every insert, whether or not monitor data is then
            // recorded for it.
            updatedDataMap = AndromedaServicesUtil.setLogicalRouterUuidValueMap(newRecordList,
                    "new", singleton.getLogicalRouter(), null);
            // Inserted and updated routers go into this same list.
            tblLogicalRouterList.add(tblLogicalRouter);
            if (singleton.getLogicalRouter() != null
                    && singleton.getLogicalRouter().getSelect() != null && singleton.getLogicalRouter().getSelect().getDelete()) {
                AndromedaServicesUtil.setMonitorDataMap(null,
                        updatedDataMap, monitorResponseMap, responseMap,
                        JsonRpcConstants.DB_VT_TABLE_LOGICAL_ROUTER, singleton.getLogicalRouter());
            }
        } else if (param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_DELETE)) {
            List<TblLogicalRouter> logicalRouterList = LogicalRouterService.getLogicalRouterList(
                    columnName, param.getWhere());
            // An empty, non-null list still takes this branch, reports 0, and runs binding
            // handling on no routers.
            if (logicalRouterList != null) {
                if (deleteLogicalRouterList == null) {
                    deleteLogicalRouterList = new ArrayList<TblLogicalRouter>();
                }
                deleteLogicalRouterList.addAll(logicalRouterList);
                result = AndromedaServicesUtil.getResult(true, logicalRouterList.size());
                // Built before the switch bindings are processed, so the recorded values reflect
                // the routers as they were before that call.
                existingDataMap = AndromedaServicesUtil.setLogicalRouterUuidValueMap(logicalRouterList,
                        "old", singleton.getLogicalRouter(), null);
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
            // The updated columns come from the row alone; mutations are not passed to the
            // validator.
            Validator validator = new LogicalRouterValidator();
            updatedColumn = validator.getUpdatedColumns(row, null);
            List<TblLogicalRouter> logicalRouterList = LogicalRouterService.getLogicalRouterList(
                    columnName, param.getWhere());
            // Built before getUpdatedList runs. If that call changes the rows in place, building
            // this map afterwards would record new values as old.
            existingDataMap = AndromedaServicesUtil.setLogicalRouterUuidValueMap(logicalRouterList,
                    "old", singleton.getLogicalRouter(), updatedColumn);
            List<TblLogicalRouter> updatedList = LogicalRouterService.getUpdatedList(logicalRouterList,
                    tblLogicalSwitchList, row, param.getMutations(),
                    updatedLogicalSwitchListFromSwitchBindingsUpdate);
            updatedDataMap = AndromedaServicesUtil.setLogicalRouterUuidValueMap(updatedList,
                    "new", singleton.getLogicalRouter(),
                    updatedColumn);
            tblLogicalRouterList.addAll(updatedList);
            // The count here is the number of rows matched, not the size of the updated list.
            result = AndromedaServicesUtil.getResult(true, logicalRouterList.size());
            if (singleton.getLogicalRouter() != null
                    && singleton.getLogicalRouter().getSelect() != null && singleton.getLogicalRouter().getSelect().getModify()) {
                // The monitor check uses the validator's updated columns, not the columns taken
                // from the row by getColumns.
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

}
