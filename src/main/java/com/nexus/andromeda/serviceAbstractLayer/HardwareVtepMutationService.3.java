package com.nexus.andromeda.serviceAbstractLayer;
import com.nexus.andromeda.hardware_vtep.model.TblGlobal;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalPort;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalSwitch;
import com.nexus.andromeda.hardware_vtep.model.TblTunnel;
import com.nexus.andromeda.jsonrpc.model.MethodCall;
import com.nexus.andromeda.jsonrpc.model.Params;
import com.nexus.andromeda.jsonrpc.model.Result;
import com.nexus.andromeda.jsonrpc.model.Row;
import com.nexus.andromeda.jsonrpc.service.JsonRpcConstants;
import com.nexus.andromeda.jsonrpc.service.NXAPITLJsonService;
import com.nexus.andromeda.jsonrpc.service.SingletonService;
import com.nexus.andromeda.serviceAbstractLayer.utils.AndromedaServicesUtil;
import com.nexus.andromeda.tl.Task;
import com.nexus.andromeda.tl.WorkQueueManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class HardwareVtepMutationService {

	SingletonService singleton = SingletonService.getInstance();
	/**
	 * Shared by every instance and written only through checkGlobal.
	 */
	static TblGlobal global;

	private static final Logger logger = Logger.getLogger(HardwareVtepMutationService.class);
	/**
	 * These lists grow across calls on the same instance, one entry per affected row, and nothing
	 * in this class empties them.
	 */
	List<TblPhysicalSwitch> physicalSwitchList = new ArrayList<TblPhysicalSwitch>();
	List<TblPhysicalSwitch> deletePhysicalSwitchList = null;

	List<TblTunnel> deleteTunnelList = new ArrayList<TblTunnel>();
	List<TblTunnel> tblTunnelList = new ArrayList<TblTunnel>();
	List<TblTunnel> mutateTunnelList = new ArrayList<TblTunnel>();
	List<TblTunnel> mutateDeleteTunnelList = new ArrayList<TblTunnel>();
	/**
	 * Both maps start null and are handed as they are to setMonitorDataMap.
	 */
	Map<String, Map<String, List<String>>> monitorResponseMap = null;
	Map<String, List<String>> responseMap = null;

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
			// Tasks are submitted in this fixed order: BD, VLAN, tunnel, MAC, BFD and VRF/SVI
			// creation first, then the deletes, then the BD update last. Every task carries jpName
			// and the call id as a string, plus a getClone() result taken at that moment.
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
			// Unlike the other steps, this task is submitted whenever the delete flag is set and
			// the MAC list is non-null, even if the list is empty. With a non-empty list and the
			// flag set, the add task above is submitted as well, for the same list.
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
		// All pending request lists and both delete flags are reset once every task has been
		// submitted, so the next call only sends what was queued after this one. Each task already
		// received its getClone() result before this reset, so a list must not be cleared before
		// its submit above.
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
	 * Static and synchronized, so all instances share one cached global row and refresh it under
	 * the class lock. If the lookup throws, the error is logged and the last cached value is
	 * returned, which is null if no lookup has ever succeeded.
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
	 * Dispatches on the op: insert, delete, or anything else treated as an update. Row lists are
	 * queued for later pushes and a Result with the affected count is returned.
	 */
	private Result doDbOperationForPhysicalSwitch(Params param, String columnName, String whereOperator,
			String columnValue, String uuidValue, Row row) throws Exception {
		Result result = null;
		HashMap<String, String> existingPhysicalSwitchMap = null;
		HashMap<String, String> updatedPhysicalSwitchMap = null;
		// Ports and tunnels are loaded before the try, so a failure here reaches the caller
		// unlogged and unwrapped.
		List<TblPhysicalPort> portList = PhysicalPortService.getAllPhysicalPort();
		List<TblTunnel> tunnelList = TunnelService.getAllTunnels();
		try {
			if (param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_INSERT)) {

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
				// A change is reported to monitors only when the physical switch table is
				// monitored and its select asks for modify events.
				if (singleton.getPhysicalSwitch() != null && singleton.getPhysicalSwitch().getSelect() != null
						&& singleton.getPhysicalSwitch().getSelect().getModify()) {
					AndromedaServicesUtil.setMonitorDataMap(existingPhysicalSwitchMap, updatedPhysicalSwitchMap,
							monitorResponseMap, responseMap, JsonRpcConstants.DB_VT_TABLE_PHYSICAL_SWITCH,
							singleton.getPhysicalSwitch());
				}

			} else if (param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_DELETE)) {

				List<TblPhysicalSwitch> tblPhysicalSwitchList = PhysicalSwitchService.getPhysicalSwitchList(columnName,
						whereOperator, columnValue, uuidValue, param.getWhere());
				// No match is still a success, with a count of 0. Matched switches pile up in
				// deletePhysicalSwitchList across calls, and the list is created the first time it
				// is needed.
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
				List<TblPhysicalSwitch> tblPhysicalSwitchList = PhysicalSwitchService.getPhysicalSwitchList(columnName,
						whereOperator, columnValue, uuidValue, param.getWhere());
				existingPhysicalSwitchMap = AndromedaServicesUtil.setPhysicalSwitchUuidValueMap(tblPhysicalSwitchList,
						"old", singleton.getPhysicalSwitch(), portList, tunnelList, null);
				// tblTunnelList holds tunnels collected by earlier inserts on this instance, so a
				// switch update sees tunnels added earlier in the same request. A null result is
				// treated as zero rows updated.
				List<TblPhysicalSwitch> updateSwList = PhysicalSwitchService.getUpdatedList(tblPhysicalSwitchList, row,
						param.getMutations(), tblTunnelList);
				if (updateSwList != null) {
					physicalSwitchList.addAll(updateSwList);
				}
				result = AndromedaServicesUtil.getResult(true, updateSwList != null ? updateSwList.size() : 0);
			}
			return result;
		} catch (Exception e) {
			logger.error("Error in doDbOperationForPhysicalSwitch ", e);
			throw new Exception(" Error happened in doDbOperationForPhysicalSwitch ", e);
		}
	}

	/**
	 * Same dispatch as for physical switches, but an update with a deleting mutation takes its own
	 * path.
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

				TblTunnel tunnelTable = tunnelService.createTunnel(row);
				tunnelTable.setUuidName(param.getUuidName());
				tblTunnelList.add(tunnelTable);
				// Insert reports the new tunnel's uuid with a count of 1. The other branches
				// report through getResult(true, count). The created row is only collected in
				// tblTunnelList here.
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
				// These three BFD column names are passed only when building the "old" snapshot.
				// The "new" snapshots pass null instead.
				list.add("bfd_config_remote");
				list.add("bfd_params");
				list.add("bfd_status");
				// A mutation that deletes values is handled apart from a plain update. Matched
				// tunnels go to mutateDeleteTunnelList, and monitor data is recorded without
				// checking the tunnel table's select flags.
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
					logger.debug(" UPDATE Tunnel mutation Request from Controller:" + request);
					List<TblTunnel> tunnelList = tunnelService.getTunnelList(columnName, whereOperator, columnValue,
							uuidValue, param.getWhere());
					if (tunnelList != null && tunnelList.size() > 0) {
						logger.debug(" Found alll Tunnels based on where condition:" + tunnelList);
						existingTunnelhMap = AndromedaServicesUtil.setTunnelUuidValueMap(tunnelList, "old",
								singleton.getTunnel(), list);
						List<TblTunnel> updateTunnelList = tunnelService.getUpdatedList(tunnelList, row,
								param.getMutations());
						// Only the updated rows are kept for later pushes, and the result count is
						// their number, not the number of matches.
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

}
