package com.nexus.andromeda.serviceAbstractLayer;
import com.nexus.andromeda.exceptions.DataAccessException;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalBindingACL;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalBindingACLSet;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalBindingQoS;
import com.nexus.andromeda.hardware_vtep.model.TblMcastMacsLocal;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalLocator;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalSwitch;
import com.nexus.andromeda.hardware_vtep.model.TblTunnel;
import com.nexus.andromeda.hardware_vtep.model.TblUcastMacsLocal;
import com.nexus.andromeda.hardware_vtep.util.HibernateUtil;
import com.nexus.andromeda.jsonrpc.model.Params;
import com.nexus.andromeda.jsonrpc.model.Result;
import com.nexus.andromeda.jsonrpc.model.Row;
import com.nexus.andromeda.jsonrpc.service.JsonRpcConstants;
import com.nexus.andromeda.jsonrpc.service.SingletonService;
import com.nexus.andromeda.serviceAbstractLayer.utils.AndromedaServicesUtil;
import com.nexus.andromeda.serviceAbstractLayer.validate.Validator;
import com.nexus.andromeda.serviceAbstractLayer.validate.hvtep.LogicalBindingQoSValidator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Transaction;

/**
 * Pending inserts, updates and deletes collect in these instance lists across calls and are not
 * written here, so one instance holds one batch of mutations.
 */
public class HardwareVtepMutationService {
	SingletonService singleton = SingletonService.getInstance();

	private static final Logger logger = Logger
			.getLogger(HardwareVtepMutationService.class);
	List<TblPhysicalSwitch> physicalSwitchList = new ArrayList<TblPhysicalSwitch>();
	List<TblLogicalBindingACL> tblLogicalBindingACLList = new ArrayList<TblLogicalBindingACL>();
	List<TblLogicalBindingACLSet> deleteLogicalBindingACLSetList = new ArrayList<TblLogicalBindingACLSet>();
	List<TblLogicalBindingQoS> tblLogicalBindingQoSList = new ArrayList<TblLogicalBindingQoS>();
	List<TblLogicalBindingQoS> deleteLogicalBindingQoSList = new ArrayList<TblLogicalBindingQoS>();
	String tunnelIp = null;
	Map<String, Map<String, List<String>>> monitorResponseMap = null;
	Map<String, List<String>> responseMap = null;

	/*
	 * Logical Binding ACL Set
	 */
	private Result doDbOperationForLogicalBindingACLSet(Params param,
			String columnName, String whereOperator, String columnValue,
			String uuidValue, Row row) throws DataAccessException {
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
				// Matched rows are queued for deletion, and the result reports how many matched.
				// No match gives a count of 0.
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
		Result result = null;
		List<String> updatedColumn = new ArrayList<String>();
		HashMap<String, String> existingLogicalBindingQoSMap = null;
		HashMap<String, String> updatedLogicalBindingQoSMap = null;

		// Insert, delete, and any other operation, which is treated as update.
		if (param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_INSERT)) {
			TblLogicalBindingQoS tblLogicalBindingQoS = LogicalBindingQosService
					.createTblLogicalBindingQos(row);
			tblLogicalBindingQoS.setUuidName(param.getUuidName());
			// The new row is queued rather than saved, and its uuid is returned with a count of 1.
			tblLogicalBindingQoSList.add(tblLogicalBindingQoS);
			result = AndromedaServicesUtil.getResult(
					tblLogicalBindingQoS.getLogicalBindingQosUuid(), false, 1);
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
			// The old snapshot is built before getUpdatedList runs, so it records the rows as they
			// were fetched. It is limited to the updated columns.
			existingLogicalBindingQoSMap = AndromedaServicesUtil
					.setLogicalBindingQoSUuidValueMap(qosList, "old",
							singleton.getLogicalBindingQos(), updatedColumn);
			List<TblLogicalBindingQoS> updatedList = LogicalBindingQosService
					.getUpdatedList(qosList, row, param.getMutations());

			updatedLogicalBindingQoSMap = AndromedaServicesUtil
					.setLogicalBindingQoSUuidValueMap(updatedList, "new",
							singleton.getLogicalBindingQos(), null);

			// Updated rows join the pending list, and the count reports how many rows the mutation
			// touched.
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
	 * Returns true when the monitor names no columns, since it then watches every column.
	 * Otherwise it returns true if any updated column matches a monitored one, ignoring case. For
	 * example, update {"name"} and monitor {"NAME","x"} gives true, and a null or empty update
	 * gives false.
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
				// This local list hides the field of the same name, so the field is left
				// untouched.
				List<TblPhysicalSwitch> physicalSwitchList = PhysicalSwitchService
						.getAllPhysicalSwitch();
				if (physicalSwitchList != null	&& physicalSwitchList.size() > 0) {
					// Only the first physical switch is used; its tunnel IPs value is the dstIp
					// filter for the locators to remove.
					physicalSwitch = physicalSwitchList.get(0);
				}
	
				if (physicalSwitch != null) {
					String dstIp = physicalSwitch.getTunnelIps();
					locatorList = PhysicalLocatorService.getAllPhysicalLocators(
							"dstIp", dstIp);
				}
				if (locatorList != null && locatorList.size() > 0) {
					tx = HibernateUtil.currentSession().beginTransaction();
					logger.debug(" @@@@Deleting  local Locator Here "+locatorList);
					// Notifications are removed before the locators themselves, inside the same
					// transaction.
					PhysicalLocatorService.deletePhysicalLocatorNotification(locatorList);
					PhysicalLocatorService.deletePhysicalLocators(locatorList);
					tx.commit();
					clearCachedLocator();
				}
				}catch (Exception e) {
					// Any failure while deleting reports false, and clearCachedLocator is skipped
					// because it runs only after the commit.
					canDeleteLocalLocator = false;
				} finally {
					try {
						// The session is closed whether the delete committed or failed.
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
	 * Drops cached locators for each IP queued for deletion, then resets the queue to null so the
	 * same IPs are not processed again. Nothing happens if either the queue or the cache is null.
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
}
