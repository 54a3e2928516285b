package com.nexus.andromeda.serviceAbstractLayer;

import com.nexus.andromeda.config.ConfigurationHandler;
import com.nexus.andromeda.config.ManagerInfo;
import com.nexus.andromeda.config.OverallConfiguration;
import com.nexus.andromeda.exceptions.DataAccessException;
import com.nexus.andromeda.hardware_vtep.model.TblArpSourcesLocal;
import com.nexus.andromeda.hardware_vtep.model.TblArpSourcesRemote;
import com.nexus.andromeda.hardware_vtep.model.TblGlobal;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalBindingACL;
import com.nexus.andromeda.hardware_vtep.model.TblManager;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalLocator;
import com.nexus.andromeda.jsonrpc.model.Params;
import com.nexus.andromeda.jsonrpc.model.Result;
import com.nexus.andromeda.jsonrpc.model.Row;
import com.nexus.andromeda.jsonrpc.service.JsonRpcConstants;
import com.nexus.andromeda.jsonrpc.service.SingletonService;
import com.nexus.andromeda.ovsdb.jsonrpc.OVSDBJsonRpcMessageBroker;
import com.nexus.andromeda.serviceAbstractLayer.utils.AndromedaServicesUtil;
import com.nexus.andromeda.serviceAbstractLayer.validate.Validator;
import com.nexus.andromeda.serviceAbstractLayer.validate.hvtep.ArpSourcesLocalValidator;
import com.nexus.andromeda.serviceAbstractLayer.validate.hvtep.ArpSourcesRemoteValidator;
import com.nexus.andromeda.serviceAbstractLayer.validate.hvtep.LogicalBindingACLValidator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.springframework.util.StringUtils;

/**
 * Buffers the rows touched by one series of hardware-VTEP mutations. Each instance keeps its own
 * pending insert, update and delete lists, while global is static and shared by every instance.
 */
public class HardwareVtepMutationService {
	SingletonService singleton = SingletonService.getInstance();
	/**
	 * Must be set before doDBOperationForGlobal runs, because that method reads its uuid and body
	 * without a null check.
	 */
	static TblGlobal global = null;
	private static final Logger logger = Logger.getLogger(HardwareVtepMutationService.class);
	List<TblManager> managerList = new ArrayList<TblManager>();
	/**
	 * Created lazily on the first delete, so it stays null until a delete has run on this
	 * instance.
	 */
	List<TblManager> deletManagerList = null;
	
	List<TblPhysicalLocator> createPhysicalLocatorList = new ArrayList<TblPhysicalLocator>();
	
	List<TblArpSourcesLocal> tblArpSourcesLocalList = new ArrayList<TblArpSourcesLocal>();
	List<TblArpSourcesLocal> deleteArpSourcesLocalList = null;
	
	List<TblArpSourcesRemote> tblArpSourcesRemoteList = new ArrayList<TblArpSourcesRemote>();
	List<TblArpSourcesRemote> deleteArpSourcesRemoteList = null;
	
	List<TblLogicalBindingACL> tblLogicalBindingACLList = new ArrayList<TblLogicalBindingACL>();
	List<TblLogicalBindingACL> deleteLogicalBindingACLList = new ArrayList<TblLogicalBindingACL>();
	
	ArpSourcesLocalService arpSourcesLocalService = new ArpSourcesLocalService();
	ArpSourcesRemoteService arpSourcesRemoteService = new ArpSourcesRemoteService();

	/**
	 * Both maps start null and are handed unchanged to every setMonitorDataMap call below.
	 */
	Map<String, Map<String, List<String>>> monitorResponseMap = null;
	Map<String, List<String>> responseMap = null;


	/**
	 * Handles a Manager insert or delete. For any other op it returns null. Any failure is logged
	 * and rethrown wrapped in a plain Exception.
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
        		// The new row gets a random uuid, and that uuid is what the insert result reports.
        		tblManager.setManagerUuid(UUID.randomUUID().toString());
        		
        		// A positive probe in the request wins. Zero or a negative value falls back to the
        		// configuration. With no configuration or no controller-like entry, the probe is
        		// left unset.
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
            				// The loop stops at the first match, so only the first controller-like
            				// entry is used even if several exist.
            				for (Iterator<ManagerInfo> iterator = managerInfoList.iterator(); iterator.hasNext() && foundIt == false;) {
            					mgrInfo = iterator.next();
            					
            					if (mgrInfo.doesNameLookLikeAController()) {
            						foundIt = true;
            						
            						// The cast keeps only the int range of the configured value.
            						tblManager.setInactivityProbe((int) mgrInfo.getInactivity_probe());
            					}	
            				}      				
            			}
            		}    
        		}
        		
        		// A null, empty or whitespace-only target leaves the target unset rather than
        		// blank.
        		if(StringUtils.hasText(row.getTarget()))
        			tblManager.setTarget(row.getTarget());
        		
        		tblManager.setIsConnected(true);
        		
        		// Same fallback as the inactivity probe: a positive request value, otherwise the
        		// first controller-like configured manager, otherwise unset.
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
        		        		
        		// The manager is started only after probe, target, connection flag and backoff are
        		// filled in, so it starts with the final settings.
        		OVSDBJsonRpcMessageBroker.startManagerAsNeeded(tblManager);
        		
        		result = AndromedaServicesUtil.getResult(tblManager.getManagerUuid(), false, 1);
        		
        		tblManager.setUuidName(param.getUuidName());
        		managerList.add(tblManager);
        		
    			// The map is built from every manager inserted on this instance so far, not only
    			// the one just added.
    			updatedManagerMap = AndromedaServicesUtil.setManagerUuidValueMap(managerList, "new");
    			
    			// Add OVSDB List to monitor data
    			AndromedaServicesUtil.setMonitorDataMap(null, updatedManagerMap, monitorResponseMap, responseMap, JsonRpcConstants.DB_VT_TABLE_MANAGER, singleton.getManager());
        	}
        	// If op is 'DELETE'
        	else if(param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_DELETE)){
        		List<TblManager> existingManagerList = ManagerService.getManagerList(columnName, whereOperator, columnValue, uuidValue);
        		// A null lookup result reports zero rows. An empty list also reports zero, but it
        		// still goes through the monitor step with an empty map.
        		if(existingManagerList != null) {
        			if (deletManagerList == null) {
        				deletManagerList = new ArrayList<TblManager>();
        			}
        			deletManagerList.addAll(existingManagerList);
        			
            		// Each matched manager is stopped as well as queued for deletion.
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
	 * Handles ArpSourcesLocal rows. Any op other than insert or delete is treated as an update.
	 */
	private Result doDbOperationForArpSourcesLocal(Params param, String columnName, String whereOperator, String columnValue, String uuidValue, Row row){
		HashMap<String, String> existingDataMap = null;
		HashMap<String, String> updatedDataMap = null;
		Result result = null;
		List<String> updatedColumn = new ArrayList<String>();
		
		// If op is 'INSERT'		
		if(param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_INSERT)){
			List<TblArpSourcesLocal> newRecordList = new ArrayList<TblArpSourcesLocal>();
			// The new row may add physical locators to createPhysicalLocatorList, which is shared
			// with the remote ARP path.
			TblArpSourcesLocal tblArpSourcesLocal = arpSourcesLocalService.createArpSourcesLocal(row, createPhysicalLocatorList);
			result = AndromedaServicesUtil.getResult(tblArpSourcesLocal.getArpSourcesLocalUuid(), false, 1);
			newRecordList.add(tblArpSourcesLocal);
			tblArpSourcesLocalList.add(tblArpSourcesLocal);

			updatedDataMap = AndromedaServicesUtil.setArpSourcesLocalUuidValueMap(newRecordList,
																"new",
																singleton.getArpSourcesLocal(),
																null);
			
			// Inserts reach the monitor only when its select flags ask for inserts. Deletes and
			// updates are reported without that check.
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
			// The columns named here limit the old-row body, so the monitor sees only the columns
			// the request changes.
			updatedColumn = validator.getUpdatedColumns(row, null);

        	List<TblArpSourcesLocal> arpSourcesLocalList = arpSourcesLocalService.getArpSourcesLocalList(columnName, whereOperator, columnValue, uuidValue);
        	// Rows inserted or updated earlier on this instance are added to the database matches,
        	// so they can be updated before anything is committed. When the lookup returns a list,
        	// that same list is extended in place.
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
			// Updated rows join the pending list, so later operations on this instance see the new
			// values.
			tblArpSourcesLocalList.addAll(updatedList);

			// The count includes the pending rows merged in above, not only the database matches.
			result = AndromedaServicesUtil.getResult(true, arpSourcesLocalList.size());
			AndromedaServicesUtil.setMonitorDataMap(existingDataMap, updatedDataMap, monitorResponseMap, responseMap, JsonRpcConstants.DB_VT_TABLE_ARP_SOURCES_LOCAL, singleton.getArpSourcesLocal());
			
		}
		return result;
	}

	/**
	 * Same flow as the local ARP sources, applied to the remote table.
	 */
	private Result doDbOperationForArpSourcesRemote(Params param, String columnName, String whereOperator, String columnValue, String uuidValue, Row row){
		HashMap<String, String> existingDataMap = null;
		HashMap<String, String> updatedDataMap = null;
		Result result = null;
		List<String> updatedColumn = new ArrayList<String>();
		
		// If op is 'INSERT'		
		if(param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_INSERT)){
			List<TblArpSourcesRemote> newRecordList = new ArrayList<TblArpSourcesRemote>();

			// New locators go into the same shared createPhysicalLocatorList as local ARP inserts.
			TblArpSourcesRemote tblArpSourcesRemote = ArpSourcesRemoteService.createArpSourcesRemote(row, createPhysicalLocatorList);
			result = AndromedaServicesUtil.getResult(tblArpSourcesRemote.getArpSourcesRemoteUuid(), false, 1);
			newRecordList.add(tblArpSourcesRemote);
			tblArpSourcesRemoteList.add(tblArpSourcesRemote);

			updatedDataMap = AndromedaServicesUtil.setArpSourcesRemoteUuidValueMap(newRecordList,
					"new",
					singleton.getArpSourcesRemote(),
					null);
			
			// As on the local side, only inserts are gated by the monitor's select insert flag.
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
        	// Pending remote rows from this instance are merged in so they can be updated too.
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
			// The count includes pending rows as well as database matches.
			result = AndromedaServicesUtil.getResult(true, arpSourcesRemoteList.size());
			AndromedaServicesUtil.setMonitorDataMap(existingDataMap, updatedDataMap, monitorResponseMap, responseMap, JsonRpcConstants.DB_VT_TABLE_ARP_SOURCES_REMOTE, singleton.getArpSourcesRemote());
		}
		return result;
	}

	/**
	 * Reports a change to the single Global row. The old body is built from existingManager and
	 * the new body from newManagerList. The caller supplies both lists, and this method does not
	 * touch the database.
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
		// The switches argument of the new body is always an empty list.
		newMap.put(global.getGlobalUuid(),
					global.getBodyWithoutUuid("new",
												isManagerMutation,
												isSwitchesMutation,
												newManagerList,
												new ArrayList<>()));
		
		// The result names the global uuid with a count of one, whatever the list sizes are.
		result = AndromedaServicesUtil.getResult(global.getGlobalUuid(), true, 1);
		AndromedaServicesUtil.setMonitorDataMap(oldMap, newMap, monitorResponseMap, responseMap, JsonRpcConstants.DB_VT_TABLE_GLOBAL, singleton.getGlobal());
		return result;
	}

	/**
	 * Handles LogicalBindingACL rows. Any op other than insert or delete is treated as an update.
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
			// The uuid name is copied only when it has text, unlike the manager insert, which
			// copies it as given.
			if (StringUtils.hasText(param.getUuidName()))
				tblLogicalBindingACL.setUuidName(param.getUuidName());
				
			tblLogicalBindingACLList.add(tblLogicalBindingACL);
			
			result = AndromedaServicesUtil.getResult(tblLogicalBindingACL.getLogicalBindingACLUuid(), false, 1);
			
			// updatedColumn is passed as null because on insert we need to return all fields including mandatory and non mandatory
			updatedLogicalBindingACLMap = AndromedaServicesUtil.setLogicalBindingACLUuidValueMap(tblLogicalBindingACLList, "new", singleton.getLogicalBindingACL(), null);
			AndromedaServicesUtil.setMonitorDataMap(null, updatedLogicalBindingACLMap, monitorResponseMap, responseMap, JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_ACL, singleton.getLogicalBindingACL());
			
		}else if(param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_DELETE)){
			List<TblLogicalBindingACL> aclList = LogicalBindingACLService.getLogicalBindingACLList(columnName, whereOperator, columnValue, uuidValue);
			// A null list and an empty list both report zero rows and skip the monitor update.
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
			// Unlike the ARP validators, this one also receives the mutations when working out the
			// changed columns.
			updatedColumn = validator.getUpdatedColumns(row, param.getMutations()); // This is used to see which values have been updated and to fill the json response. 
			
			List<TblLogicalBindingACL> aclList = LogicalBindingACLService.getLogicalBindingACLList(columnName, whereOperator, columnValue, uuidValue);
			
			existingLogicalBindingACLMap = AndromedaServicesUtil.setLogicalBindingACLUuidValueMap(aclList, "old", singleton.getLogicalBindingACL(), updatedColumn);
			// Only rows from the database lookup are updated here. Pending inserts are not merged
			// in as they are for the ARP tables.
			List<TblLogicalBindingACL> updatedList = LogicalBindingACLService.getUpdatedList(aclList, row, param.getMutations());
			updatedLogicalBindingACLMap = AndromedaServicesUtil.setLogicalBindingACLUuidValueMap(updatedList, "new", singleton.getLogicalBindingACL(), null);
			tblLogicalBindingACLList.addAll(updatedList);

			// The reported count is the size of the whole pending ACL list after the updated rows
			// are appended.
			result = AndromedaServicesUtil.getResult(true, tblLogicalBindingACLList.size());
			AndromedaServicesUtil.setMonitorDataMap(existingLogicalBindingACLMap, updatedLogicalBindingACLMap, monitorResponseMap, responseMap, JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_ACL, singleton.getLogicalBindingACL());
		}
		return result;
	}
}
