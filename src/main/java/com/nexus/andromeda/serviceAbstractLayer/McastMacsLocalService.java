/*
 * Manages the mcast-macs-local rows of a hardware VTEP database. Static methods share one
 * replaceable DAO. They look up rows by uuid, by column, or by a where-clause array; build rows
 * from JSON-RPC Row objects; insert and delete rows in the current Hibernate session; and queue
 * monitor notifications in the SingletonService maps. createMcastMacLocalPHLocatorAndPHLocatorSet
 * fills a caller's list with new "unknown-dst" rows wired to the local physical locator and a
 * locator set, and insertMcastMacsLocals can then persist such a list together with that locator
 * and locator set. On the delete side, getDeleteMcastMacsLocalListByDeleteValnList gathers rows
 * whose logical switch loses every vlan binding, and the notification and delete methods then act
 * on that list.
 */
package com.nexus.andromeda.serviceAbstractLayer;

import com.nexus.andromeda.entity.dao.ColumnValueOperator;
import com.nexus.andromeda.exceptions.DataAccessException;
import com.nexus.andromeda.hardware_vtep.dao.McastMacsLocalDao;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalSwitch;
import com.nexus.andromeda.hardware_vtep.model.TblMcastMacsLocal;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalLocator;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalLocatorSet;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalSwitch;
import com.nexus.andromeda.hardware_vtep.model.TblTunnel;
import com.nexus.andromeda.hardware_vtep.model.TblUcastMacsLocal;
import com.nexus.andromeda.hardware_vtep.model.TblVlanBindings;
import com.nexus.andromeda.hardware_vtep.util.HibernateUtil;
import com.nexus.andromeda.jsonrpc.model.Row;
import com.nexus.andromeda.jsonrpc.service.JsonRpcConstants;
import com.nexus.andromeda.jsonrpc.service.SingletonService;
import com.nexus.andromeda.serviceAbstractLayer.utils.AndromedaServicesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.util.StringUtils;

public class McastMacsLocalService {

	private static final Logger logger = Logger.getLogger(McastMacsLocalService.class);

	/**
	 * Shared by every static method. The one-argument constructor and setDao both overwrite it, so
	 * swapping it affects all later calls in the process, not just one instance.
	 */
	private static McastMacsLocalDao dao = new McastMacsLocalDao();

	 /**
	  * MAC value given to every row built by createMcastMacLocalPHLocatorAndPHLocatorSet.
	  */
	 static String McastMacLocal_MAC= "unknown-dst";
	 static String encapsulation_type= "vxlan_over_ipv4";


	public McastMacsLocalService() {

	}

	/**
	 * Assigns the static field, so constructing an instance with a DAO replaces the DAO used by
	 * all static methods.
	 */
	public McastMacsLocalService(McastMacsLocalDao dao) {
		McastMacsLocalService.dao = dao;
	}

	public static McastMacsLocalDao getDao() {
		return dao;
	}

	public static void setDao(McastMacsLocalDao dao) {
		McastMacsLocalService.dao = dao;
	}

	/**
	 *
	 * @param uuid
	 * @return TblMcastMacsLocal
	 */
	public static TblMcastMacsLocal getMcastmacsLocalByUUID(String uuid) {
		// Looks up by the entity property "mcastMacsLocalUuid". Callers such as
		// getAllMcastMacLocalList treat a null result as no match.
		TblMcastMacsLocal obj = (TblMcastMacsLocal) dao.find("mcastMacsLocalUuid", uuid);
		return obj;
	}

	/**
	 *
	 * @return List<TblMcastMacsLocal>
	 */
	public static List<TblMcastMacsLocal> getAllMcastMacLocal() {
		List<TblMcastMacsLocal> list = dao.findAllByTable();
		return list;
	}

	/**
	 * A column name of "MAC" in any letter case is mapped to the lowercase property "mac". Other
	 * names go to the DAO unchanged. A null name throws NullPointerException.
	 */
	public static List<TblMcastMacsLocal> getAllMCastMacLocal(String name, String value) {
		if (name.equalsIgnoreCase("MAC")) {
			name = "mac";
		}
		List<TblMcastMacsLocal> list = dao.findByColumn(name, value);
		return list;
	}

	public static List<TblMcastMacsLocal> getAllMcastMacLocalList(String whereColumn, String operator, String value, String columnValue, Row row, String[] mutationArr){

		// The Row argument is not used. mutationArr is passed on as the where-clause token array.
		List<TblMcastMacsLocal> list = getAllMcastMacLocalList(whereColumn, operator, value, columnValue, mutationArr);
		return list;

	}

	/**
	 * 
	 * @param list
	 * @param row
	 * @param mutationArr
	 * @param deletePhysicalLocatorList
	 * @return List<TblMcastMacsLocal>
	 */

	public static List<TblMcastMacsLocal> getUpdatedList(List<TblMcastMacsLocal> list, Row row, String mutationArr[], List<TblPhysicalLocatorSet> deletePhysicalLocatorList){
		
		
		// Copies each non-blank or non-null field of row onto every element of list, in place, and
		// returns the same list. A null or empty list is returned unchanged.
		if(list!=null && list.size()>0){
			for (TblMcastMacsLocal mcastMacsLocal : list) {

				if (StringUtils.hasText(row.getMAC())) {
					mcastMacsLocal.setMac(row.getMAC());
				}
				if (StringUtils.hasText(row.getIpAddr())) {
					mcastMacsLocal.setIpaddr(row.getIpAddr());
				}
                // Only a null check here, so an empty array still overwrites the stored locator
                // set name-value pairs.
                if (row.getLocatorSetNameValue() != null) {
					mcastMacsLocal.setLocatorSetUuidNameValue(row.getLocatorSetNameValue());
				}
				
				
				if (row.getLogicalSwitchNameValue() != null) {
					mcastMacsLocal.setLogicalswitchUuidNameValue(row.getLogicalSwitchNameValue());
				}

				//check if locator_set is changing the add it to the deleted Physical_LocatorSet list 
				if (row.getLocatorSetNameValue() != null && row.getLocatorSetNameValue().length>0) {
					 String[] locatorSetNameValue =row.getLocatorSetNameValue();
					 if (locatorSetNameValue != null && locatorSetNameValue.length>0){
						 int i =0;
						 for(String uuidStr :locatorSetNameValue ){
							 if (StringUtils.hasText(uuidStr) && uuidStr.contains("uuid") && locatorSetNameValue.length>i+1) {
								 String locatorSetUuidValue = locatorSetNameValue[i + 1];
								 TblPhysicalLocatorSet tblLocatorSet = PhysicalLocatorSetService.
										 getPhysicalLocatorSetByUUID(locatorSetUuidValue);
								 // Compares by reference, not equals. When the looked-up set is a
								 // different object from the row's current set, the current set is
								 // appended to the caller's deletePhysicalLocatorList for later
								 // removal.
								 if(tblLocatorSet!= mcastMacsLocal.getTblPhysicalLocatorSet()){
									 deletePhysicalLocatorList.add(mcastMacsLocal
											 .getTblPhysicalLocatorSet());
								 }
							  }
							 i++;
						 }
					 }
				}
			}
		}
		
		return list;
	}
	
	
	/**
	 * Returns all rows when whereColumn is blank. Returns the single row named by columnValue when
	 * whereColumn contains "_uuid", or null if there is no such row. Otherwise the where-clause
	 * tokens are parsed into filters.
	 */
	public static List<TblMcastMacsLocal> getAllMcastMacLocalList(String whereColumn, String operator, String value, String columnValue, String[] whereclause) {
		List<TblMcastMacsLocal> list = null;

		if (!StringUtils.hasText(whereColumn)) {

			return dao.findAllByTable();

		}

		if (whereColumn.contains("_uuid")) {
			TblMcastMacsLocal obj = McastMacsLocalService.getMcastmacsLocalByUUID(columnValue);
			if (obj != null) {
				list = new ArrayList<TblMcastMacsLocal>();
				list.add(obj);
			}

		} else {

			Map<String, ColumnValueOperator> columnNameValueMap = new HashMap<String, ColumnValueOperator>();
			int i = 0;
			String locatorSetUUid= "";
			String logicalSwitchUuid="";
			ColumnValueOperator columnValueOperator = null;
			// Tokens are scanned positionally. A "mac" or "ipaddr" token expects its operator at
			// i+1 and its value at i+2. A short array throws ArrayIndexOutOfBoundsException, and a
			// null array throws NullPointerException.
			for (String column : whereclause) {
				
				if(StringUtils.hasText(column)){
					if (column.equalsIgnoreCase("mac")) {
						 columnValueOperator = new ColumnValueOperator();
						columnValueOperator.setOperator(whereclause[i+1]);
						columnValueOperator.setColumnValue(whereclause[i+2]);
						columnValueOperator.setStringType(true);
						columnNameValueMap.put("mac", columnValueOperator);
					}else if (column.equalsIgnoreCase("ipaddr")) {   
						columnValueOperator = new ColumnValueOperator();
						columnValueOperator.setOperator(whereclause[i+1]);
						columnValueOperator.setColumnValue(whereclause[i+2]);
						columnValueOperator.setStringType(true);
						columnNameValueMap.put("ipaddr", columnValueOperator);
					} else if (column.equalsIgnoreCase("locator_set")) { 
						
						// The uuid is taken three tokens later. For
						// ["locator_set","==","uuid","abc"], locatorSetUUid becomes "abc".
						locatorSetUUid= whereclause[i+3];
						
					} else if (column.equalsIgnoreCase("logical_switch")) { 
						
						logicalSwitchUuid = whereclause[i+3];
					}
					
				}
				i++;
			}
			// Only mac and ipaddr filters reach the database query. Locator set and logical switch
			// filters are applied in memory below to whatever rows come back.
			if (columnNameValueMap.size() > 0) {
				list = dao.findByMultipleColumns(columnNameValueMap);
				
			} else {
				list = dao.findAllByTable();
			}
			
			// Keeps rows whose locator set uuid matches, ignoring case. Rows with no locator set
			// are dropped.
			if(StringUtils.hasText(locatorSetUUid) && !StringUtils.hasText(logicalSwitchUuid) ){
				
				List<TblMcastMacsLocal> re_list = new ArrayList<TblMcastMacsLocal>();
				for(TblMcastMacsLocal obj : list){
					
					TblPhysicalLocatorSet locatorSet = obj.getTblPhysicalLocatorSet();
					if(locatorSet!=null && locatorSet.getPhysicalLocatorSetUuid().equalsIgnoreCase(locatorSetUUid)){
						
						re_list.add(obj);
					}
				}
				list = re_list;
				
			}else if(StringUtils.hasText(logicalSwitchUuid) && !StringUtils.hasText(locatorSetUUid) ){
				
				List<TblMcastMacsLocal> re_list = new ArrayList<TblMcastMacsLocal>();
				for(TblMcastMacsLocal obj : list){
					
					TblLogicalSwitch logicalSwitch = obj.getTblLogicalSwitch();
					if(logicalSwitch!=null && logicalSwitch.getLogicalSwitchUuid().equalsIgnoreCase(logicalSwitchUuid)){
						
						re_list.add(obj);
					}
				}
				list = re_list;
				
			}else if(StringUtils.hasText(logicalSwitchUuid) && StringUtils.hasText(locatorSetUUid)){
				List<TblMcastMacsLocal> re_list = new ArrayList<TblMcastMacsLocal>();
				for(TblMcastMacsLocal obj : list){
					
					TblLogicalSwitch logicalSwitch = obj.getTblLogicalSwitch();
					TblPhysicalLocatorSet locatorSet = obj.getTblPhysicalLocatorSet();
					if(logicalSwitch!=null && logicalSwitch.getLogicalSwitchUuid().equalsIgnoreCase(logicalSwitchUuid) 
							&& locatorSet!=null && locatorSet.getPhysicalLocatorSetUuid().equalsIgnoreCase(locatorSetUUid)){
						
						re_list.add(obj);
					}
				}
				list = re_list;
				
			}
			
		}

		// May be null when the uuid lookup finds nothing. It can also be whatever the DAO returns
		// for the column queries.
		return list;
	}

	/*
	* INSERT into DERBY 
	*
	**/

	public static void insertToDerby(Session session, TblMcastMacsLocal tblMcastMacsLocal) throws DataAccessException {
		// Uses the caller's session, so the insert belongs to whatever transaction that session
		// holds.
		dao.create(session, tblMcastMacsLocal);
	}

	/**
	 * 
	 * 
	 * @param row
	 * @return TblMcastMacsLocal
	 */
	public static TblMcastMacsLocal createMcastMacsLocal(Row row) {

			// Builds an unsaved entity with a fresh random uuid. Nothing is persisted here.
			TblMcastMacsLocal tblMcastMacsLocal = new TblMcastMacsLocal();

			/**
			 * Generate mcast_macs_locals UUID
			 */
			tblMcastMacsLocal.setMcastMacsLocalUuid(UUID.randomUUID().toString());
			// getMAC takes precedence. getMac is used only when getMAC is blank, and if both are
			// blank the MAC stays unset.
			if (StringUtils.hasText(row.getMAC())) {
				tblMcastMacsLocal.setMac(row.getMAC());
			} else if (StringUtils.hasText(row.getMac())) {
				tblMcastMacsLocal.setMac(row.getMac());
			} 
			// Copied even when null or blank, unlike MAC.
			tblMcastMacsLocal.setIpaddr(row.getIpAddr());

			if (row.getLocatorSetNameValue() != null) {
				tblMcastMacsLocal.setLocatorSetUuidNameValue(row.getLocatorSetNameValue());
			}
			
			if (row.getLogicalSwitchNameValue() != null) {
				tblMcastMacsLocal.setLogicalswitchUuidNameValue(row.getLogicalSwitchNameValue());
			}

            return tblMcastMacsLocal;
	}

	public static void delete(Session session, TblMcastMacsLocal obj) throws DataAccessException {
		dao.delete(session, obj);
	}


   // Queues "new" monitor notifications for the local physical locator, locator set and each mcast mac local

	public static void sendMcastMacLocalNotification(List<TblMcastMacsLocal> createMcastMacsLocalList) {
	
		// Any exception is logged and swallowed, so callers such as insertMcastMacsLocals continue
		// with their inserts.
		try{
			SingletonService singleton = SingletonService.getInstance();
			TblPhysicalLocator locator = singleton.getOnlyOneLocalPhysicalLocator();
			List<TblPhysicalLocator> physicalLoctorList = null;
			if(locator!=null){
				physicalLoctorList = new ArrayList<TblPhysicalLocator>();
				physicalLoctorList.add(locator);
			}
			
			TblPhysicalLocatorSet locatorSet = singleton.getOnlyOneLocalPhysicalLocatorSet();
			List<TblPhysicalLocatorSet> physicalLoctorSetList = null;
			if(locatorSet!=null){
				physicalLoctorSetList = new ArrayList<TblPhysicalLocatorSet>();
				physicalLoctorSetList.add(locatorSet);
			}
			
			// If the singleton has no map yet, a new one is built here and stored back at the end.
			ConcurrentHashMap<String,Map<String,List<String>>> vlanBindingsTunnelIpNotificationMap = singleton
					.getVlanBindingsTunnelIpNotificationMap();
			if (vlanBindingsTunnelIpNotificationMap == null) {
				vlanBindingsTunnelIpNotificationMap = new ConcurrentHashMap<String, Map<String,List<String>>>();
			}
	
			// These flags make the locator and locator set "new" entries go into the first row's
			// notification only.
			boolean isFirstTimeLocator = true;
			boolean isFirstTimeLocatorSet = true;
	        Map<String,List<String>> responseMap = null;
	        Map<String, Map<String, List<String>>> monitorResponseMap = null;
	    	// responseMap is created afresh for each row below, so each queued entry holds only its
	    	// own row's data.
	    	responseMap = new HashMap<String, List<String>>();
			// Stays null, so every setMonitorDataMap call here carries only new values, with no
			// old side.
			HashMap<String, String> oldMap = null;
	        List<TblMcastMacsLocal> mcastList = null;
	        
			// Each row gets its own monitorResponseMap and responseMap. Its entry is keyed by the
			// generated monitor response string, so an identical key would overwrite an earlier
			// entry.
			for (TblMcastMacsLocal mlocal : createMcastMacsLocalList) {
				monitorResponseMap = new HashMap<String, Map<String, List<String>>>();
				responseMap = new HashMap<String, List<String>>();
	        	mcastList = new ArrayList<TblMcastMacsLocal>();
	        	mcastList.add(mlocal);
				// Example: for three rows, the locator entry is added only while handling the
				// first row.
				if(physicalLoctorList!=null && isFirstTimeLocator){
					HashMap<String, String> newPlLocatorMap = AndromedaServicesUtil.setPhysicalLocatorUuidValueMap(physicalLoctorList,
							"new",singleton.getPhysicalLocator(),null);
					
					AndromedaServicesUtil.setMonitorDataMap(oldMap, newPlLocatorMap, monitorResponseMap, responseMap, JsonRpcConstants.DB_VT_TABLE_PHYSICAL_LOCATOR, singleton.getPhysicalLocator());
					isFirstTimeLocator = false;
				}
				
				if(isFirstTimeLocatorSet && (physicalLoctorSetList!=null && physicalLoctorSetList.size()>0)){
					HashMap<String, String> newLCSetMap = AndromedaServicesUtil.setPhysicalLocatorSetUuidValueMap(physicalLoctorSetList,"new",singleton.getPhysicalLocatorSet());
					AndromedaServicesUtil.setMonitorDataMap(oldMap, newLCSetMap, monitorResponseMap, responseMap, JsonRpcConstants.DB_VT_TABLE_PHYSICAL_LOCATOR_SET, singleton.getPhysicalLocatorSet());
					isFirstTimeLocatorSet = false;
				}
				
				// Wraps the single row in mcastList so that the per-row notification covers just
				// that row.
				HashMap<String, String> newMap = AndromedaServicesUtil.setMcastMacsLocalUuidValueMap(mcastList, "new",singleton.getMcastMacsLocal(),null);
				AndromedaServicesUtil.setMonitorDataMap(oldMap, newMap, monitorResponseMap, responseMap, JsonRpcConstants.DB_VT_TABLE_MCAST_MACS_LOCAL, singleton.getMcastMacsLocal());
	            String monitorResponse = AndromedaServicesUtil.getMonitorResponse(monitorResponseMap);
				vlanBindingsTunnelIpNotificationMap.put(monitorResponse, responseMap);
			}	
			singleton.setVlanBindingsTunnelIpNotificationMap(vlanBindingsTunnelIpNotificationMap);
		}catch (Exception e) {
			logger.error("Error sending mcast mac local notification", e);
		}
		
	}

	

	/**
	 * 
	 * @param tblMcastMacLocalList
	 * @param tblTunnelList
	 * @return List<TblMcastMacsLocal>
	 * @throws DataAccessException
	 */
	public static List<TblMcastMacsLocal> insertMcastMacsLocals(List<TblMcastMacsLocal> tblMcastMacLocalList,List<TblTunnel> tblTunnelList) throws DataAccessException{
		
		// Works in this order: insert the local locator, create tunnels, insert the locator set,
		// queue notifications, then insert each row. All inserts use the current Hibernate
		// session.
		SingletonService singleton = SingletonService.getInstance();
		try{
			TblPhysicalLocator tblPhysicalLocator = singleton.getOnlyOneLocalPhysicalLocator();;
			if(tblPhysicalLocator!=null){
				PhysicalLocatorService.insertToDerby(HibernateUtil.currentSession(), tblPhysicalLocator);
			}

			List<TblPhysicalLocator> existingPhysicalLocators = PhysicalLocatorService.getAllPhysicalLocators();
			for(TblPhysicalLocator existingLocator : existingPhysicalLocators){
				// A tunnel is made for each stored locator that is not the local locator and is
				// not yet any tunnel's remote locator.
				if(new TunnelService().getTunnelByRemoteLocator(existingLocator)==null && !existingLocator.equals(PhysicalLocatorService.getLocalLocator())){
					TblTunnel tunnel = new TunnelService().createTunnel(existingLocator);
					if(tblTunnelList==null){
						tblTunnelList  = new ArrayList<TblTunnel>();
					}
					// New tunnels are appended to tblTunnelList rather than inserted here.
					tblTunnelList.add(tunnel);
				}
			}
			
			TblPhysicalLocatorSet tblPhysicalLocatorSet = singleton.getOnlyOneLocalPhysicalLocatorSet();;
			if(tblPhysicalLocatorSet!=null){
				PhysicalLocatorSetService.insertToDerby(HibernateUtil.currentSession(),tblPhysicalLocatorSet);
			}
			
			// Notifications are queued before the row inserts. That method catches its own
			// exceptions, so a notification failure does not stop the inserts.
			sendMcastMacLocalNotification(tblMcastMacLocalList);
			
			for(TblMcastMacsLocal tblMcastMacsLocal : tblMcastMacLocalList){
				McastMacsLocalService.insertToDerby(HibernateUtil.currentSession(),tblMcastMacsLocal);
			}
		}catch(Exception ex){
			logger.error("err in insertMcastMacsLocals",ex);
			throw new DataAccessException();
		}
		return tblMcastMacLocalList;
	}

	/**
	 * 
	 * @param deleteMcastMacLocalList
	 * @param locator
	 * @param locatorSet
	 */
	public static void sendDeleteNotification(List<TblMcastMacsLocal> deleteMcastMacLocalList,TblPhysicalLocator locator,TblPhysicalLocatorSet locatorSet){
		
			// Queues "old" notifications for rows being deleted. When locatorSet is non-null, one
			// extra locator-set deletion notification is queued once.
			SingletonService singleton = SingletonService.getInstance();
			Map<String, Map<String, List<String>>> monitorResponseMap = null;
			Map<String, List<String>> responseMap = null;
			// A fresh map, so when a locator set is given, the singleton's delete-locator-set map
			// is replaced rather than merged.
			ConcurrentHashMap<String,Map<String, List<String>>>deleteLocalLocatorSetNotificationMap = new ConcurrentHashMap<String, Map<String,List<String>>>();
			HashMap<String, String> oldMap = null;
			 
			ConcurrentHashMap<String,Map<String,List<String>>> vlanBindingsTunnelIpNotificationMap = singleton
					.getVlanBindingsTunnelIpNotificationMap();
			if (vlanBindingsTunnelIpNotificationMap == null) {
				vlanBindingsTunnelIpNotificationMap = new ConcurrentHashMap<String, Map<String,List<String>>>();
			}
			/**
			 * Sending notification of mac local against each vlan Bind Object<To
			 * access locator table>
			 * 
			 */
			
			boolean isFirstTimeLocatorSet = true;
			 List<TblMcastMacsLocal> deleteMcastMacsLocal = null;
			
			for (TblMcastMacsLocal tblMcastMacsLocal : deleteMcastMacLocalList) {
				deleteMcastMacsLocal = new ArrayList<TblMcastMacsLocal>();
				deleteMcastMacsLocal.add(tblMcastMacsLocal);
				
				List<TblPhysicalLocatorSet> phLocatorSetList = new ArrayList<TblPhysicalLocatorSet>();
							
				// Runs only on the first loop pass. That locator-set entry goes in its own map,
				// separate from the per-row entries.
				if(locatorSet!=null && isFirstTimeLocatorSet){
					responseMap = new HashMap<String, List<String>>();
					monitorResponseMap = new HashMap<String, Map<String, List<String>>>();
					
					phLocatorSetList.add(locatorSet);
					HashMap<String, String> newLCSetMap = AndromedaServicesUtil.setPhysicalLocatorSetUuidValueMap(phLocatorSetList,"old",singleton.getPhysicalLocatorSet());
					AndromedaServicesUtil.setMonitorDataMap(oldMap, newLCSetMap, monitorResponseMap, responseMap, JsonRpcConstants.DB_VT_TABLE_PHYSICAL_LOCATOR_SET, singleton.getPhysicalLocatorSet());
					isFirstTimeLocatorSet = false;
					String monitorResponseDelSetLocator = AndromedaServicesUtil.getMonitorResponse(monitorResponseMap);
					deleteLocalLocatorSetNotificationMap.put(monitorResponseDelSetLocator, responseMap);
					singleton.setDeleteLocalLocatorSetNotificationMap(deleteLocalLocatorSetNotificationMap);

				}
				
				// New maps for each row, so each queued entry describes exactly one deleted row.
				responseMap = new HashMap<String, List<String>>();
				monitorResponseMap = new HashMap<String, Map<String, List<String>>>();
				HashMap<String, String> newMap = AndromedaServicesUtil.setMcastMacsLocalUuidValueMap(deleteMcastMacsLocal, "old",singleton.getMcastMacsLocal(),null);
				AndromedaServicesUtil.setMonitorDataMap(oldMap, newMap, monitorResponseMap, responseMap,JsonRpcConstants.DB_VT_TABLE_MCAST_MACS_LOCAL, singleton.getMcastMacsLocal());
				String monitorResponse = AndromedaServicesUtil.getMonitorResponse(monitorResponseMap);
				vlanBindingsTunnelIpNotificationMap.put(monitorResponse, responseMap);
			}
			
		singleton.setVlanBindingsTunnelIpNotificationMap(vlanBindingsTunnelIpNotificationMap);
	}
	
	/**
	 * 
	 * @param deleteMcastMacLocalList
	 * @param mlocalList
	 * @param deletePhysicalLocatorLocalList
	 * @return List<TblMcastMacsLocal>
	 * @throws DataAccessException
	 */
	
	public static List<TblMcastMacsLocal> deleteMcastMacsLocalsAndUcastLocals(List<TblMcastMacsLocal> deleteMcastMacLocalList,List<TblMcastMacsLocal> mlocalList,
			List<TblPhysicalLocator> deletePhysicalLocatorLocalList) throws DataAccessException  {
		try{	
				// The locator set may go only when no stored rows remain afterwards. This holds
				// when mlocalList is null or empty, or when it is the same size as the delete
				// list. Example: 3 stored and 3 deleted gives true; 3 stored and 2 deleted gives
				// false.
				boolean deleteLocalLocatorSet = false;
				TblPhysicalLocatorSet locatorSet = null;
				TblPhysicalLocator locator=null;
				Set<TblPhysicalLocator> physicalLocatorsets;
				if(mlocalList!=null && mlocalList.size()>0){					
					if(mlocalList.size()==deleteMcastMacLocalList.size()){
						deleteLocalLocatorSet = true;
					}
				}else{
					deleteLocalLocatorSet = true;
				}	
				
				if(deleteLocalLocatorSet) {
					// Picks the first row whose locator set has at least one locator, and takes
					// that set's first locator in iteration order. If none qualifies, locatorSet
					// keeps the last row's set and locator stays null.
					for (TblMcastMacsLocal tblMcastMacsLocal : deleteMcastMacLocalList) {
						 locatorSet = tblMcastMacsLocal.getTblPhysicalLocatorSet();
						if (locatorSet != null) {
							physicalLocatorsets = locatorSet.getTblPhysicalLocatorSet();
							if (physicalLocatorsets != null && physicalLocatorsets.size() > 0) {
								locator = physicalLocatorsets.iterator().next();
								break;
							}

						}
					}

				}
				
				// The locator is only reported for deletion when no tunnel exists at all. A
				// failure to read tunnels counts as no tunnels.
				if(locator!=null){
					/*
					 * The local locator must not be deleted while any tunnel
					 * still exists.
					 */
					List<TblTunnel> tunnelList = null;
					try {
						tunnelList = new TunnelService().getAllTunnels();
					} catch (Exception e) {
						tunnelList = null;
					}
					if (tunnelList!=null && tunnelList.size()>0) {
						logger.debug(" !!!!!!CAN not DELETE!! Local Locator, it is pointimg to Tunnel  !!!!! ");
						locator = null;
					} else {
						// The locator is not deleted here. It is appended to the caller's list.
						deletePhysicalLocatorLocalList.add(locator);
					}
				}

				// Rows are deleted before their locator set.
				for (TblMcastMacsLocal tblMcastMacsLocal : deleteMcastMacLocalList) {
					McastMacsLocalService.delete(HibernateUtil.currentSession(),tblMcastMacsLocal);
				}	
				
				// The locator set is deleted whenever one was found, independent of the tunnel
				// check above.
				if(locatorSet!=null){
					PhysicalLocatorSetService.delete(HibernateUtil.currentSession(), locatorSet);
				}
		  }catch(Exception dae){
				logger.error("deleteMcastMacsLocals",dae);
				throw new DataAccessException();
		  }			
		return deleteMcastMacLocalList;
	}

	
	/**
	 * 
	 * @param deleteMcastMacLocalList
	 * @param mlocalList
	 * @return boolean
	 * @throws DataAccessException
	 */
	public static boolean checkToDeleteLocalLocator(List<TblMcastMacsLocal> deleteMcastMacLocalList,List<TblMcastMacsLocal> mlocalList) throws DataAccessException  {		
		try{
			// Applies the same "all stored rows are being deleted" test as
			// deleteMcastMacsLocalsAndUcastLocals but changes nothing. It returns true only if
			// some row's locator set yields a non-null first locator. No tunnel check is made.
			boolean deleteLocalLocatorSet = false;
			TblPhysicalLocatorSet locatorSet = null;
			TblPhysicalLocator locator = null;
			Set<TblPhysicalLocator> physicalLocatorsets;
			if (mlocalList != null && mlocalList.size() > 0) {
				if (mlocalList.size() == deleteMcastMacLocalList.size()) {
					deleteLocalLocatorSet = true;
				}
			} else {
				deleteLocalLocatorSet = true;
			}

			if (deleteLocalLocatorSet) {
				for (TblMcastMacsLocal tblMcastMacsLocal : deleteMcastMacLocalList) {
					locatorSet = tblMcastMacsLocal.getTblPhysicalLocatorSet();
					if (locatorSet != null) {
						physicalLocatorsets = locatorSet.getTblPhysicalLocatorSet();
						if (physicalLocatorsets != null && physicalLocatorsets.size() > 0) {
							locator = physicalLocatorsets.iterator().next();
							if (locator != null) {

								return true;
							}
						}
					}
				}

			} else {
				return false;
			}

		}catch(Exception dae){
			logger.error("deleteMcastMacsLocals",dae );
		}		
		return false;
	}
	
	
	/**
	 * 
	 * @param deleteMcastMacLocalList
	 * @param delUCastLocalListOnMcastLocalDelete
	 * @param deleteLOcalLocator
	 */
	public static void sendMlocalAndULocalNotification(List<TblMcastMacsLocal> deleteMcastMacLocalList,List<TblUcastMacsLocal> delUCastLocalListOnMcastLocalDelete,boolean deleteLOcalLocator) {
		// locator stays null. A locator set is passed on, from the first row only, when
		// deleteLOcalLocator is true.
		TblPhysicalLocator locator = null;
		TblPhysicalLocatorSet locatorSet = null;
		if (deleteLOcalLocator) {
			// The loop breaks at once, so this reads only the first element. An empty list leaves
			// locatorSet null.
			for (TblMcastMacsLocal tblMcastMacsLocal : deleteMcastMacLocalList) {
				locatorSet = tblMcastMacsLocal.getTblPhysicalLocatorSet();
				break;
			}
		}
		// Ucast deletion notifications are queued before the mcast ones.
		if(delUCastLocalListOnMcastLocalDelete!=null && delUCastLocalListOnMcastLocalDelete.size()>0){
			UcastMacsLocalService.sendDeleteUcastMacNotificationOnVlanDelete(delUCastLocalListOnMcastLocalDelete);
		}
		McastMacsLocalService.sendDeleteNotification(deleteMcastMacLocalList,locator,locatorSet);
	}
	
	/**
	 * 
	 * @param tunnelIpLogicalSwitchMap
	 * @param createMcastMacLocalList
	 * @throws HibernateException
	 * @throws DataAccessException
	 */
	
	public static void createMcastMacLocalPHLocatorAndPHLocatorSet(
			Map<String, TblLogicalSwitch> tunnelIpLogicalSwitchMap, List<TblMcastMacsLocal> createMcastMacLocalList) throws HibernateException, DataAccessException {
		
	    // Map keys are treated as logical switch uuids and compared with the uuids of switches
	    // that already have an mcast row.
	    SingletonService singleton = SingletonService.getInstance();
		TblPhysicalLocator tblPhysicalLocator ;
		TblPhysicalLocatorSet tblPhysicalLocatorSet = null;
 
		List<TblMcastMacsLocal> mlocalList = McastMacsLocalService.getAllMcastMacLocal();
		Map<String, TblLogicalSwitch> existingLogicalSwitchMcastMacLocal = new HashMap<String, TblLogicalSwitch>();

		if (mlocalList != null && mlocalList.size() > 0) {
			// Indexes switches that already own a row, so the loop at the end skips them.
			for (TblMcastMacsLocal mLocal : mlocalList) {
				if (mLocal != null && mLocal.getTblLogicalSwitch() != null) {
					existingLogicalSwitchMcastMacLocal.put(mLocal.getTblLogicalSwitch()
							.getLogicalSwitchUuid(), mLocal.getTblLogicalSwitch());
				}

			}
		}
	
		// Falls back to the first stored locator whose dstIp equals the first physical switch's
		// tunnel ips. get(0) throws if no physical switch is stored.
		tblPhysicalLocator = singleton.getOnlyOneLocalPhysicalLocator();
		if(tblPhysicalLocator == null){
			 TblPhysicalSwitch physicalSwitch = (TblPhysicalSwitch) PhysicalSwitchService.getAllPhysicalSwitch().get(0);
			 List<TblPhysicalLocator> locatorList =  PhysicalLocatorService.getPhysicalLocatorList("dstIp", "==", physicalSwitch.getTunnelIps(), "");
			 if(locatorList!=null && locatorList.size()>0){
				 tblPhysicalLocator = locatorList.get(0);
			 }
		}
 
          // The locator set is chosen in priority order. First, any stored row's set. Next, a set
          // on a row already in createMcastMacLocalList. Next, the singleton's set. Next, a stored
          // set whose only locator is the local one. Last, a new set with a random uuid, which is
          // also stored in the singleton.
          if(mlocalList!=null && mlocalList.size()>0){
        	  
        	  for (TblMcastMacsLocal mLocal : mlocalList){
        		  if(mLocal!=null){
        	    	     tblPhysicalLocatorSet = mLocal.getTblPhysicalLocatorSet();
        	    	     logger.debug(" Existing : PhysicalLocatorSet  " + tblPhysicalLocatorSet);
        	    	     break;
        	      }
        	  }
      		
          }else if(createMcastMacLocalList!=null && createMcastMacLocalList.size()>0 ){
        	  for (TblMcastMacsLocal mLocal : createMcastMacLocalList){
        		  if(mLocal!=null){
        	    	     tblPhysicalLocatorSet = mLocal.getTblPhysicalLocatorSet();
        	    	     logger.debug(" Existing in Cruuent transection : PhysicalLocatorSet  " + tblPhysicalLocatorSet);
        	    	     break;
        	      }
        	  }
        	     
          }else{
        	  
        	    tblPhysicalLocatorSet = singleton.getOnlyOneLocalPhysicalLocatorSet();
        	    
        	    if(tblPhysicalLocatorSet==null){
        	
      			   List<TblPhysicalLocatorSet> physicalLocatorSets = PhysicalLocatorSetService.getAllPhysicalLocatorSets();
      			   for(TblPhysicalLocatorSet phylocset : physicalLocatorSets){
      				   // Accepts only a set holding exactly one locator, and that locator must
      				   // equal the local locator.
      				   if(phylocset.getTblPhysicalLocatorSet()!=null && phylocset.getTblPhysicalLocatorSet().size()==1 && phylocset.getTblPhysicalLocatorSet().contains(tblPhysicalLocator)){
      					   tblPhysicalLocatorSet = phylocset;
      					   break;
      				   }
      			   }
      			   
      			 if(tblPhysicalLocatorSet==null){
		    	         tblPhysicalLocatorSet = new TblPhysicalLocatorSet();
		    	         tblPhysicalLocatorSet.setPhysicalLocatorSetUuid(UUID.randomUUID().toString());
		    	         logger.debug(" NEWLY created :  PhysicalLocatorSet  " + tblPhysicalLocatorSet);
		    	         singleton.setOnlyOneLocalPhysicalLocatorSet(tblPhysicalLocatorSet);
      			 }
      			   	 
        	   }
          }
          
		// Both tblPhysicalLocator and tblPhysicalLocatorSet must be non-null here when any switch
		// still needs a row.
		Iterator<String> itr = tunnelIpLogicalSwitchMap.keySet().iterator();
		while (itr.hasNext()) {
			String logicalSwitchUUid = itr.next();
			if (!existingLogicalSwitchMcastMacLocal.containsKey(logicalSwitchUUid)) {
				TblLogicalSwitch tblLogicalSwitch = tunnelIpLogicalSwitchMap.get(logicalSwitchUUid);
				// Each new row gets a random uuid and the "unknown-dst" MAC.
				TblMcastMacsLocal tblMcastMacsLocal = new TblMcastMacsLocal();
				tblMcastMacsLocal.setMcastMacsLocalUuid(UUID.randomUUID().toString());
				tblMcastMacsLocal.setMac(McastMacLocal_MAC);
				tblMcastMacsLocal.setTblLogicalSwitch(tblLogicalSwitch);

				// Links are set from both sides: switch to row, set to locator and row, locator to
				// set, and row to set.
				tblLogicalSwitch.addTblMcastMacsLocal(tblMcastMacsLocal);

				tblPhysicalLocatorSet.addTblPhysicalLocator(tblPhysicalLocator);
				tblPhysicalLocatorSet.addTblMcastMacsLocal(tblMcastMacsLocal);
				
				tblPhysicalLocator.addTblPhysicalLocatorSet(tblPhysicalLocatorSet);
				tblMcastMacsLocal.setTblPhysicalLocatorSet(tblPhysicalLocatorSet);
				
				// The new row is appended to the caller's list. Persisting it is left to the
				// caller.
				createMcastMacLocalList.add(tblMcastMacsLocal);
			}
		}
	}
	
	/**
	 * 
	 * @param vlanList
	 * @param deleteMcastMacLocalList
	 * @throws DataAccessException
	 */
	
	public static void getDeleteMcastMacsLocalListByDeleteValnList(
			List<TblVlanBindings> vlanList, List<TblMcastMacsLocal> deleteMcastMacLocalList) throws DataAccessException {

		// Loaded before the vlanList check, so an empty vlanList still costs this query.
		List<TblVlanBindings> getAllExistingVlanBingdwithLswitch = VlanBindingsService.getAllVlanBindings();

		if (vlanList != null && vlanList.size() > 0) {

			String logicalSwitchuuid;
			Map<String, Integer> logicalSwitchCountMap = new HashMap<String, Integer>();
			int countLogicaswitch = 0;
			// Counts, per logical switch uuid, how many bindings vlanList removes.
			for (TblVlanBindings vlanBindingObj : vlanList) {
				logicalSwitchuuid = vlanBindingObj.getLogicalSwitchUuid();
				if (logicalSwitchCountMap.containsKey(logicalSwitchuuid)) {
					countLogicaswitch = logicalSwitchCountMap.get(logicalSwitchuuid);
					logicalSwitchCountMap.put(vlanBindingObj
							.getLogicalSwitchUuid(), countLogicaswitch + 1);
				} else {
					logicalSwitchCountMap.put(vlanBindingObj
							.getLogicalSwitchUuid(), 1);
				}
			}

			try {
				TblLogicalSwitch logicalSwitch = null;
				Set<TblMcastMacsLocal> mlocalset;
				for (Map.Entry<String, Integer> entry : logicalSwitchCountMap.entrySet()) {
					Integer logicalSwitchCount = entry.getValue();
					String logicalSwitchUuid = entry.getKey();

					int existingLogicaSwithCount = 0;
					for (TblVlanBindings vlanBindings : getAllExistingVlanBingdwithLswitch) {
						if (vlanBindings != null
								&& vlanBindings.getLogicalSwitchUuid().equalsIgnoreCase(logicalSwitchUuid)) {
							existingLogicaSwithCount++;
						}
					}
					// Example: a switch with 3 stored bindings loses 2, so it keeps its rows. If
					// it loses all 3, every mcast row of that switch is queued. Counts above the
					// stored total fall through both branches and add nothing.
					if (existingLogicaSwithCount > logicalSwitchCount) {
						logger.debug(" CAN not delete McastMAC LOCAl");
						continue;
					} else if (existingLogicaSwithCount == logicalSwitchCount) {

						logicalSwitch = LogicalswitchService.getLocalSwitchByUUID(logicalSwitchUuid);
						mlocalset = logicalSwitch.getTblMcastMacsLocalSet();

						for (TblMcastMacsLocal mcastMacsLocal : mlocalset) {
							// Uses the entity's equals to avoid queuing the same row twice.
							if (!deleteMcastMacLocalList.contains(mcastMacsLocal)) {
								deleteMcastMacLocalList.add(mcastMacsLocal);
							}
						}
					}

				}

			} catch (Exception e) {
				logger.error("Error in getDeleteMcastMacsLocalListByDeleteValnList",e);
			}

		}
	}

}
