package com.nexus.andromeda.serviceAbstractLayer;
import com.nexus.andromeda.exceptions.DataAccessException;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalBindingACL;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalBindingACLSet;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalBindingQoS;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalBindingStats;
import com.nexus.andromeda.hardware_vtep.model.TblMcastMacsLocal;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalLocator;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalLocatorSet;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalPort;
import com.nexus.andromeda.hardware_vtep.model.TblUcastMacsLocal;
import com.nexus.andromeda.hardware_vtep.model.TblVlanBindings;
import com.nexus.andromeda.jsonrpc.model.Params;
import com.nexus.andromeda.jsonrpc.model.Result;
import com.nexus.andromeda.jsonrpc.model.Row;
import com.nexus.andromeda.jsonrpc.service.JsonRpcConstants;
import com.nexus.andromeda.jsonrpc.service.SingletonService;
import com.nexus.andromeda.serviceAbstractLayer.utils.AndromedaServicesUtil;
import com.nexus.andromeda.serviceAbstractLayer.validate.Validator;
import com.nexus.andromeda.serviceAbstractLayer.validate.hvtep.McastMacsLocalValidator;
import com.nexus.andromeda.serviceAbstractLayer.validate.hvtep.PhysicalPortValidator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Fields collect pending rows across calls on one instance, so each list can hold entries from
 * earlier operations as well as the current one. Nothing is written here; callers read the lists
 * afterwards.
 */
public class HardwareVtepMutationService {

	SingletonService singleton = SingletonService.getInstance();
	private static final Logger logger = Logger.getLogger(HardwareVtepMutationService.class);

	List<TblPhysicalPort> physicalPortList = new ArrayList<TblPhysicalPort>();
	/**
	 * Starts null and is created on first delete, so readers must allow for null.
	 */
	List<TblPhysicalPort> deletePhysicalPortList = null;
	List<TblPhysicalLocator> createPhysicalLocatorList = new ArrayList<TblPhysicalLocator>();
	List<TblPhysicalLocatorSet> deletePhysicalLocatorSetList = new ArrayList<TblPhysicalLocatorSet>();
	List<TblUcastMacsLocal> createMacULocalList = new ArrayList<TblUcastMacsLocal>();
	List<TblMcastMacsLocal> createMcastMacLocalList = new ArrayList<TblMcastMacsLocal>();
	List<TblMcastMacsLocal> deleteMcastMacLocalList = new ArrayList<TblMcastMacsLocal>();
	List<TblLogicalBindingACL> deleteLogicalBindingACLList = new ArrayList<TblLogicalBindingACL>();
	List<TblLogicalBindingACLSet> deleteLogicalBindingACLSetList = new ArrayList<TblLogicalBindingACLSet>();
	List<TblLogicalBindingQoS> tblLogicalBindingQoSList = new ArrayList<TblLogicalBindingQoS>();
	List<TblLogicalBindingQoS> deleteLogicalBindingQoSList = new ArrayList<TblLogicalBindingQoS>();
	List<TblVlanBindings> deleteVlanBindingsList = new ArrayList<TblVlanBindings>();
	List<TblVlanBindings> createVlanBindingsList = new ArrayList<TblVlanBindings>();
	/**
	 * Null until an update with vlan_stats "map" fills it.
	 */
	List<TblLogicalBindingStats> deletelogicalBindingsList = null;
	boolean enableNuage = SchemaVersions.isNuageEnabled();
	Map<String, Map<String, List<String>>> monitorResponseMap = null;
	Map<String, List<String>> responseMap = null;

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
				// Built after getUpdatedList so the "new" monitor values include the locator, MAC
				// and vlan references set on the port.
				updatedPhysicalPortMap = AndromedaServicesUtil.setPhysicalPortUuidValueMap(portList, "new", singleton.getPhysicalPort(), null, null);
				physicalPortList.addAll(portList);
				AndromedaServicesUtil.setMonitorDataMap(null, updatedPhysicalPortMap, monitorResponseMap, responseMap, JsonRpcConstants.DB_VT_TABLE_PHYSICAL_PORT,
						singleton.getPhysicalPort());
			}

			else if (param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_DELETE)) {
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
				// The touched columns are worked out once and passed to each "old" map below.
				updatedColumn = validator.getUpdatedColumns(row, param.getMutations());

				boolean isUpdate = (param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_UPDATE));
				// When enableNuage is set, mutate also goes through the vlan-bindings path;
				// otherwise only update does, and mutate falls to the plain port handling below.
				if (enableNuage || isUpdate) {
					List<TblPhysicalPort> portList = PhysicalPortService.getPhysicalPortList(columnName, whereOperator, columnValue, uuidValue, param.getWhere());
					if (portList != null && portList.size() > 0) {
						result = AndromedaServicesUtil.getResult(true, portList.size());
						// The "old" map is taken before the updated ports are produced, so it
						// reflects the stored values.
						existingPhysicalPortMap = AndromedaServicesUtil.setPhysicalPortUuidValueMap(portList, "old", singleton.getPhysicalPort(), null, updatedColumn);
						List<TblPhysicalPort> updatedPortList = VlanBindingsService.getUpdatedListForNaugeOrNsxDashV(portList, row, deleteVlanBindingsList, createVlanBindingsList,
								createMcastMacLocalList);
						// These are the shared field lists, so a vlan change pending from an
						// earlier call on this instance also takes this branch, not only changes
						// made by the ports matched now.
						if ((createVlanBindingsList != null && createVlanBindingsList.size() > 0) || (deleteVlanBindingsList != null && deleteVlanBindingsList.size() > 0)) {
							updatedPhysicalPortMap = AndromedaServicesUtil.setPhysicalPortUuidValueMap(updatedPortList, "new", singleton.getPhysicalPort(), null, null);
							AndromedaServicesUtil.setMonitorDataMap(existingPhysicalPortMap, updatedPhysicalPortMap, monitorResponseMap, responseMap,
									JsonRpcConstants.DB_VT_TABLE_PHYSICAL_PORT, singleton.getPhysicalPort());

							/** Vlans to add in PhysicalPort table */
							logger.debug(" New vlans to create createVlanBindingsList " + createVlanBindingsList);
							/** Vlans to delete in PhysicalPort table */
							if (deleteVlanBindingsList != null && deleteVlanBindingsList.size() > 0) {
								logger.debug(" Vlans to delete getAllDeleteVlanBindingsList " + deleteVlanBindingsList);
								// The delete flag is set on the singleton before the vlan
								// associations are removed.
								singleton.setIsDelete(true);
								VlanBindingsService.getDeleteVlanAssociationForNuage(deleteVlanBindingsList);
							}
						} else {
							/** No vlans to create, No vlans to delete */
							logger.debug(" No new vlans to create  createVlanBindingsList " + createVlanBindingsList + " No vlans in delete getAllDeleteVlanBindingsList "
									+ deleteVlanBindingsList);
							// Matching ports with no vlan change report 0 rows, replacing the
							// count set when the ports were found.
							result = AndromedaServicesUtil.getResult(true, 0);
						}
					} else {
						result = AndromedaServicesUtil.getResult(true, 0);
					}
					if (param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_UPDATE)) {
						String[] vlanStatsArray = row.getVlanStats();
						// Only an update whose vlan_stats is exactly one element equal to "map"
						// (any case) does this. The list is replaced, not appended, so earlier
						// entries are dropped.
						if ((vlanStatsArray != null) && vlanStatsArray.length == 1 && vlanStatsArray[0].equalsIgnoreCase("map")) {
							// mark the existing logical binding stats for deletion
							deletelogicalBindingsList = LogicalBindingStatsService.getAllLogicalBindingStats();
						}
					}
				} else {
					// If no port matches, no result is set and this method returns null.
					if (PhysicalPortService.isDeleteMutation(param.getMutations())) {
						List<TblPhysicalPort> portList = PhysicalPortService.getPhysicalPortList(columnName, whereOperator, columnValue, uuidValue, param.getWhere());
						if (portList != null && portList.size() > 0) {
							// physicalPortList holds ports collected by earlier calls on this
							// instance, so those are taken into account too.
							List<TblVlanBindings> vlanAssociationList = PhysicalPortService.getDeleteVlanAssociation(portList, physicalPortList, param.getMutations(), false);
							if (vlanAssociationList != null && vlanAssociationList.size() > 0) {
								singleton.setIsDelete(true);
								if (deleteVlanBindingsList == null) {
									deleteVlanBindingsList = new ArrayList<TblVlanBindings>();
								}
								deleteVlanBindingsList.addAll(vlanAssociationList);
								result = AndromedaServicesUtil.getResult(true, portList.size());
								existingPhysicalPortMap = AndromedaServicesUtil.setPhysicalPortUuidValueMap(portList, "old", singleton.getPhysicalPort(), null, updatedColumn);
								// Unlike the plain mutate path, the updated ports here are not
								// added to physicalPortList.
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
						List<TblPhysicalPort> portList = PhysicalPortService.getPhysicalPortList(columnName, whereOperator, columnValue, uuidValue, param.getWhere());
						if (portList != null && portList.size() > 0) {
							existingPhysicalPortMap = AndromedaServicesUtil.setPhysicalPortUuidValueMap(portList, "old", singleton.getPhysicalPort(), null, updatedColumn);
							List<TblPhysicalPort> updatedPortList = PhysicalPortService.getUpdatedList(portList, row, param.getMutations(), createMacULocalList, createPhysicalLocatorList,
									createMcastMacLocalList, createVlanBindingsList);
							// QoS and ACL changes are applied before the "new" map is built, so
							// the monitor data carries the final port state.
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
			// Any failure is rethrown with the cause kept. Entries already added to the field
			// lists before the failure stay there.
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
		// A null row changes nothing. A row without vlan_qos skips QoS but still reports pending
		// ACL deletes.
		if (row != null) {
			if (row.getVlanqos() != null) {
				// IsInsertTypeACL decides whether the vlan_qos value adds QoS entries or removes
				// the ports' QoS.
				if (LogicalBindingACLSetService.IsInsertTypeACL(row.getVlanqos())) {
					LogicalBindingQosService.updateLogicalBindingQoS(row.getVlanqos(), tblLogicalBindingQoSList, updatedPortList);
				} else {
					LogicalBindingQosService.deleteQoSAndUpdatePhysicalPort(updatedPortList, deleteLogicalBindingQoSList);
				}
			}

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
			TblMcastMacsLocal tblMcastMacsLocal = McastMacsLocalService.createMcastMacsLocal(row);
			tblMcastMacsLocal.setUuidName(param.getUuidName());
			// Queued for creation; the result reports one row with the new uuid.
			createMcastMacLocalList.add(tblMcastMacsLocal);
			result = AndromedaServicesUtil.getResult(tblMcastMacsLocal.getMcastMacsLocalUuid(), false, 1);

			// Monitor data is recorded only when the Mcast_Macs_Local monitor selects inserts.
			if (singleton.getMcastMacsLocal() != null && singleton.getMcastMacsLocal().getSelect() != null && singleton.getMcastMacsLocal().getSelect().getInsert()) {
				// The whole create list is passed, which may also hold entries queued by physical
				// port operations on this instance.
				updatedMcastLocalMap = AndromedaServicesUtil.setMcastMacsLocalUuidValueMap(createMcastMacLocalList, "new", singleton.getMcastMacsLocal(), null);
				AndromedaServicesUtil.setMonitorDataMap(null, updatedMcastLocalMap, monitorResponseMap, responseMap, JsonRpcConstants.DB_VT_TABLE_MCAST_MACS_LOCAL,
						singleton.getMcastMacsLocal());
			}
		} else if (param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_DELETE)) {
			List<TblMcastMacsLocal> mcastMacLocalList = McastMacsLocalService.getAllMcastMacLocalList(columnName, whereOperator, columnValue, uuidValue, param.getWhere());
			if (mcastMacLocalList != null && mcastMacLocalList.size() > 0) {
				// Rows are queued for deletion whether or not the monitor selects deletes; only
				// the monitor entry depends on it.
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
			// getUpdatedList receives deletePhysicalLocatorSetList, so locator sets to remove are
			// queued on it.
			List<TblMcastMacsLocal> updatedList = McastMacsLocalService.getUpdatedList(mcastMacLocalList, row, param.getMutations(), deletePhysicalLocatorSetList);
			createMcastMacLocalList.addAll(updatedList);
			// The count is taken from the updated list, not from the rows matched by the where
			// clause.
			result = AndromedaServicesUtil.getResult(true, updatedList.size());
			// Updates and mutates check the monitor's insert flag, the same one inserts use.
			if (singleton.getMcastMacsLocal() != null && singleton.getMcastMacsLocal().getSelect() != null && singleton.getMcastMacsLocal().getSelect().getInsert()) {

				// Check if the updated columns are among the monitored ones
				String[] columnsArray = AndromedaServicesUtil.getColumns(param.getTable(), row);
				// The monitor entry is written only when checkUpdateColumnWithColumnMonitor
				// accepts the changed columns against those the monitor watches.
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

}
