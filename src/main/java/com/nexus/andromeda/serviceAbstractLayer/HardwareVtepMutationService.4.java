package com.nexus.andromeda.serviceAbstractLayer;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalSwitch;
import com.nexus.andromeda.hardware_vtep.model.TblMcastMacsRemote;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalLocator;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalLocatorSet;
import com.nexus.andromeda.hardware_vtep.model.TblUcastMacsLocal;
import com.nexus.andromeda.jsonrpc.model.Params;
import com.nexus.andromeda.jsonrpc.model.Result;
import com.nexus.andromeda.jsonrpc.model.Row;
import com.nexus.andromeda.jsonrpc.service.JsonRpcConstants;
import com.nexus.andromeda.jsonrpc.service.SingletonService;
import com.nexus.andromeda.serviceAbstractLayer.utils.AndromedaServicesUtil;
import com.nexus.andromeda.serviceAbstractLayer.validate.Validator;
import com.nexus.andromeda.serviceAbstractLayer.validate.hvtep.LogicalSwitchValidator;
import com.nexus.andromeda.serviceAbstractLayer.validate.hvtep.McastMacsRemoteValidator;
import com.nexus.andromeda.serviceAbstractLayer.validate.hvtep.UcastMacsLocalValidator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Applies database operations (insert, delete, update/mutate) to the logical switch,
 * multicast MAC remote and unicast MAC local tables, and records the changes for monitoring.
 */
public class HardwareVtepMutationService {
	/**
	 * Row operations are collected in per-instance lists by kind (create, update, delete). Each
	 * call adds to them, so one instance gathers a whole batch.
	 */
	SingletonService singleton = SingletonService.getInstance();
	private static final Logger logger = Logger.getLogger(HardwareVtepMutationService.class);
	List<TblLogicalSwitch> tblLogicalSwitchList = new ArrayList<>();
	List<TblLogicalSwitch> updatedLogicalSwitchList = new ArrayList<>();
	List<TblLogicalSwitch> deleteLogicalSwitchList = null;
	List<TblPhysicalLocator> deletePhysicalLocatorList = new LinkedList<>();
	List<TblPhysicalLocatorSet> deletePhysicalLocatorSetList = new ArrayList<>();
	List<TblMcastMacsRemote> createMcastMacRemoteList = new ArrayList<>();
	List<TblMcastMacsRemote> updateMcastMacRemoteList = new ArrayList<>();
	List<TblMcastMacsRemote> deleteMcastMacRemoteList = new ArrayList<>();
	List<TblUcastMacsLocal> createUcastMacLocalList = new ArrayList<>();
	List<TblUcastMacsLocal> updateUcastMacLocalList = new LinkedList<>();
	List<TblUcastMacsLocal> deleteUcastMacLocalList = new ArrayList<>();
	/**
	 * Monitor output is gathered here and in responseMap as each table operation is recorded.
	 */
	Map<String, Map<String, List<String>>> monitorResponseMap = null;
	Map<String, List<String>> responseMap = null;


	/**
	 * Runs one insert, delete or update/mutate on the logical switch table. columnName,
	 * whereOperator, columnValue and uuidValue select the existing rows.
	 */
	private Result doDbOperationForLogicalSwitch(Params param, String columnName, String whereOperator, String columnValue, String uuidValue, Row row, String request) throws Exception {
		Result result = null;
		try {
			// The op is matched case-insensitively, and any op other than insert or delete falls
			// through to the update/mutate branch.
			if (param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_INSERT)) {
				logger.debug("Logical_Switch DB_OP_INSERT param op " + param.getOp());
				TblLogicalSwitch tblLogicalSwitch = LogicalswitchService.createLogicalSwitch(row);
				tblLogicalSwitch.setUuidName(param.getUuidName());		
				List<TblLogicalSwitch> newRecordList =new ArrayList<TblLogicalSwitch>();
				newRecordList.add(tblLogicalSwitch);
				// The value map for the new row is built on every insert, even when inserts are
				// not monitored.
				HashMap<String, String>toInsertLogicalSwitchMap=AndromedaServicesUtil.setLogicalSwitchUuidValueMap(newRecordList, "new", this.singleton.getLogicalSwitch(), null);
				// An insert answers with the new row's uuid and a count of 1.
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
				for (TblLogicalSwitch tblLogicalSwitch : logicalSwitchList) {
					if (logicalSwitchList != null) {
						logger.debug("SVI DELETE LOGICAL SWITCH: " + tblLogicalSwitch.toString());
						// The delete list starts as null and is created on the first delete.
						if (deleteLogicalSwitchList == null) {
							deleteLogicalSwitchList = new ArrayList<>();
						}
						deleteLogicalSwitchList.addAll(logicalSwitchList);
						// Router bindings that point at these switches are removed along with the
						// switches.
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
				}
			} else { // DB_OP Modify/Update
				logger.debug("Logical_Switch DB_OP_MUTATE/DB_OP_UPDATE param op " + param.getOp());																									   
				Validator validator = new LogicalSwitchValidator();
				List<String>updatedColumn =validator.getUpdatedColumns(row,null);
																							  
				List<TblLogicalSwitch> logicalSwitchList = LogicalswitchService.getTblLogicalSwitchListFromDerby(columnName,
						whereOperator, columnValue, uuidValue);	
				// The old values are captured before modifyListWithRowAndMutationInfo runs. The
				// same list objects are read again for the new values, so moving this after the
				// modify call could make both snapshots show the modified state.
				HashMap<String, String>existingLogicalSwitchMap=AndromedaServicesUtil.setLogicalSwitchUuidValueMap(logicalSwitchList, "old", this.singleton.getLogicalSwitch(), updatedColumn);
								
				LogicalswitchService.modifyListWithRowAndMutationInfo(logicalSwitchList, row, param.getMutations());
				result = AndromedaServicesUtil.getResult(true, logicalSwitchList.size());
				// A modify is reported only when the monitor selects modify and at least one
				// updated column is among the monitored columns. Otherwise the change is applied
				// and counted but not reported.
				if(this.singleton.getLogicalSwitch()!=null && this.singleton.getLogicalSwitch().getSelect()!=null && this.singleton.getLogicalSwitch().getSelect().getModify()&& 
						checkUpdateColumnWithColumnMonitor(updatedColumn.toArray(new String[0]), this.singleton.getLogicalSwitch().getColumns())) {
					HashMap<String, String>updatedLogicalSwitchMap=AndromedaServicesUtil.setLogicalSwitchUuidValueMap(logicalSwitchList, "new", this.singleton.getLogicalSwitch(), null);
					AndromedaServicesUtil.setMonitorDataMap(existingLogicalSwitchMap, updatedLogicalSwitchMap, monitorResponseMap, responseMap,JsonRpcConstants.DB_VT_TABLE_LOGICAL_SWITCH , this.singleton.getLogicalSwitch());	
				}
				updatedLogicalSwitchList.addAll(logicalSwitchList);
			}
		} catch (Exception e) {
			logger.error("Error in doDbOperationForLogicalSwitch ", e);
			// The failure is logged and rethrown wrapped, so the caller sees every failure of this
			// method as a plain Exception carrying the cause.
			throw new Exception(" Error happened in doDbOperationForLogicalSwitch ", e);
		}
		return result;
	}

	/**
	 * Runs one insert, delete or update/mutate on the multicast remote MAC table. Unlike the
	 * logical switch method, errors are not wrapped here.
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
			// An insert answers with the new row's uuid and a count of 1. No monitor data is
			// recorded for multicast inserts.
			result = AndromedaServicesUtil.getResult(tblMcastMacsRemote.getMcastMacsRemoteUuid(), false, 1);						
		} else if (param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_DELETE)) {
			List<TblMcastMacsRemote> mcastMacRemoteList = McastMacsRemoteService
					.getMcastMacRemoteList(columnName, whereOperator, columnValue, uuidValue, param.getWhere());
			// A delete that matches no rows is answered with a count of 0 and adds nothing to the
			// monitor data.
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
			List<TblMcastMacsRemote> mcastMacRemoteList = McastMacsRemoteService
					.getMcastMacRemoteList(columnName, whereOperator, columnValue, uuidValue, param.getWhere());
			// The pending locator-set delete list is handed over, so anything the call adds to it
			// goes into this instance's batch.
			List<TblMcastMacsRemote> updatedList = McastMacsRemoteService.getUpdatedList(mcastMacRemoteList, row,
					param.getMutations(), deletePhysicalLocatorSetList);
			updateMcastMacRemoteList.addAll(updatedList);	
			result = AndromedaServicesUtil.getResult(true, updatedList.size());	
			if (this.singleton.getMcastMacsRemote() != null && this.singleton.getMcastMacsRemote().getSelect() != null
					&& this.singleton.getMcastMacsRemote().getSelect().getModify()) {
				// The monitor check uses the columns present in the row, not the validator's
				// updated columns, which are only worked out after the check passes.
				String[] columnsArray = AndromedaServicesUtil.getColumns(param.getTable(), row);	
				if(checkUpdateColumnWithColumnMonitor(columnsArray, this.singleton.getMcastMacsRemote().getColumns())) {
				Validator validator = new McastMacsRemoteValidator();
				// Mutations are passed along with the row, so mutated columns count as updated
				// columns.
				updateColumn = validator.getUpdatedColumns(row, param.getMutations());	
				updatedMcastRemoteMap = AndromedaServicesUtil.setMcastMacsRemoteUuidValueMap(updatedList, "new",this.singleton.getMcastMacsRemote(), null);		
				// The old snapshot is limited to the updated columns, while the new snapshot (null
				// filter) keeps every monitored column.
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
	 * Runs one insert, delete or update/mutate on the local unicast MAC table and records monitor
	 * data when the matching op is selected.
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
			// An insert answers with the new row's uuid and a count of 1.
			result = AndromedaServicesUtil.getResult(tblUcastMacsLocal.getUcastMacsLocalUuid(), false, 1);
			if (this.singleton.getUcastMacsLocal() != null && this.singleton.getUcastMacsLocal().getSelect() != null
					&& this.singleton.getUcastMacsLocal().getSelect().getInsert()) {
				// A single-element list is built because the uuid value map helper takes a list of
				// rows.
				List<TblUcastMacsLocal>newRecordList =new ArrayList<TblUcastMacsLocal>();
				newRecordList.add(tblUcastMacsLocal);
				updatedUcastLocalMap=AndromedaServicesUtil.setUcastMacLocalUuidValueMap(newRecordList, "new",this.singleton.getUcastMacsLocal(),null);
				AndromedaServicesUtil.setMonitorDataMap(null, updatedUcastLocalMap, monitorResponseMap,responseMap, JsonRpcConstants.DB_VT_TABLE_UCAST_MACS_LOCAL,this.singleton.getUcastMacsLocal());
			}			
		} else if (param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_DELETE)) {
			List<TblUcastMacsLocal> ucastMacLocalList = UcastMacsLocalService.getUcastMacLocalList(columnName,
					whereOperator, columnValue, uuidValue);	
			// A delete that matches no rows is answered with a count of 0 and adds nothing to the
			// monitor data.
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
			// The updated list comes from a second lookup with the same where terms rather than
			// from the list above. The pending locator delete list is handed over so additions go
			// into this instance's batch.
			List<TblUcastMacsLocal> updatedList = UcastMacsLocalService.getUpdatedList(columnName, whereOperator,
					columnValue, uuidValue, row, param.getMutations(), deletePhysicalLocatorList);
			// Only a non-null updated list is queued and reported.
			if (updatedList != null) {
				updateUcastMacLocalList.addAll(updatedList);
				result = AndromedaServicesUtil.getResult(true, updatedList.size());	
				if (this.singleton.getUcastMacsLocal() != null && this.singleton.getUcastMacsLocal().getSelect() != null
						&& this.singleton.getUcastMacsLocal().getSelect().getModify()) {
					String[] columnsArray = AndromedaServicesUtil.getColumns(param.getTable(), row);	
					if(checkUpdateColumnWithColumnMonitor(columnsArray, this.singleton.getUcastMacsLocal().getColumns())) {
					Validator validator = new UcastMacsLocalValidator();
					// Unlike the multicast table, mutations are not passed here, so only the row's
					// own columns count as updated.
					updatedColumn = validator.getUpdatedColumns(row, null);																						
					// The old snapshot is limited to the updated columns, while the new snapshot
					// keeps every monitored column.
					existingUcastLocalMap = AndromedaServicesUtil.setUcastMacLocalUuidValueMap(ucastMacLocalList, "old",	this.singleton.getUcastMacsLocal(),updatedColumn);
					updatedUcastLocalMap = AndromedaServicesUtil.setUcastMacLocalUuidValueMap(updatedList, "new",	this.singleton.getUcastMacsLocal(), null);
					AndromedaServicesUtil.setMonitorDataMap(existingUcastLocalMap, updatedUcastLocalMap, monitorResponseMap,responseMap, JsonRpcConstants.DB_VT_TABLE_UCAST_MACS_LOCAL, this.singleton.getUcastMacsLocal());
					}
				}
			}
		}
		return result;
	}
}
