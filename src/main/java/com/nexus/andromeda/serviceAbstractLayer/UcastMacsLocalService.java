/*
 * Manages local unicast MAC records: looking them up, applying updates from incoming rows,
 * inserting and deleting them, and building the monitor notifications that report those changes.
 * Every database call goes through one static DAO, which the constructor or setDao can replace for
 * the whole class. Inserts first resolve each record's logical switch and physical locator from
 * uuid name/value pairs, using stored rows or objects created in the same request. They then
 * persist through HibernateUtil's current session and can finally send one batched notification.
 * The static synchronized methods all share the class lock, so inserts, deletes and notification
 * builds run one at a time.
 */
package com.nexus.andromeda.serviceAbstractLayer;

import com.nexus.andromeda.exceptions.DataAccessException;
import com.nexus.andromeda.hardware_vtep.dao.UcastMacsLocalDao;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalSwitch;
import com.nexus.andromeda.hardware_vtep.model.TblMcastMacsLocal;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalLocator;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalLocatorSet;
import com.nexus.andromeda.hardware_vtep.model.TblUcastMacsLocal;
import com.nexus.andromeda.hardware_vtep.model.TblVlanBindings;
import com.nexus.andromeda.hardware_vtep.util.HibernateUtil;
import com.nexus.andromeda.jsonrpc.model.Row;
import com.nexus.andromeda.jsonrpc.service.JsonRpcConstants;
import com.nexus.andromeda.jsonrpc.service.SingletonService;
import com.nexus.andromeda.serviceAbstractLayer.utils.AndromedaServicesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.springframework.util.StringUtils;

public class UcastMacsLocalService {
	private static final Logger logger = Logger.getLogger(UcastMacsLocalService.class);
	private static final boolean MAC_BATCH_ENABLED = false;
	/**
	 * Static and shared by all instances and static methods, so a DAO passed to the constructor or
	 * setDao takes effect for every caller.
	 */
	private static UcastMacsLocalDao dao = new UcastMacsLocalDao();
	
	
	public UcastMacsLocalService() {
		
	}
	
	/**
	 * Creating an instance with a DAO replaces the static DAO for the whole class, not just this
	 * instance.
	 */
	public UcastMacsLocalService(UcastMacsLocalDao ucastMacsLocalDao) {
		UcastMacsLocalService.dao = ucastMacsLocalDao;
	}

	public static UcastMacsLocalDao getDao() {
		return dao;
	}

	public static void setDao(UcastMacsLocalDao dao) {
		UcastMacsLocalService.dao = dao;
	}

	/**
	 * Looks up by the "ucastMacsLocalUuid" column and casts the DAO's result to a single record.
	 */
	public static TblUcastMacsLocal getUCastMacLocalByUUID(String uuid) {
		TblUcastMacsLocal  obj = (TblUcastMacsLocal) dao.find("ucastMacsLocalUuid",uuid);
		return obj;
	}

	public static List<TblUcastMacsLocal> getAllUCastMacLocals(String name, String value) {
		List<TblUcastMacsLocal>  list = (List<TblUcastMacsLocal>) dao.findByColumn(name, value);
		return  list;
	}
	public static List<TblUcastMacsLocal> getAllUcastMacLocal(){
		List<TblUcastMacsLocal> list = dao.findAllByTable();
		return list;
	}

	/**
	 * Loads matching records through getUcastMacLocalList, then copies the row's non-blank MAC and
	 * IP and its non-empty locator and logical switch name/value arrays onto each record. Nothing
	 * is persisted here, and the same list is returned, or null when nothing matched. For locator
	 * pairs, only the name/value array is set on the record; the record's locator reference stays
	 * as it was.
	 */
	public static List<TblUcastMacsLocal> getUpdatedList(String whereColumn, String operator, String value, String columnValue, 
			                                             Row row, String[] mutationArr, List<TblPhysicalLocator> deletePhysicalLocatorList) {
		List<TblUcastMacsLocal> list = getUcastMacLocalList(whereColumn,operator,value,columnValue);
		if(list!=null && list.size()>0){
			for (TblUcastMacsLocal ucastMacsLocal : list){
				if(ucastMacsLocal!=null && row!=null){
					if(StringUtils.hasText((row.getMAC()))){
						ucastMacsLocal.setMac(row.getMAC());
					}
					if(StringUtils.hasText((row.getIpAddr()))){
						ucastMacsLocal.setIpaddr(row.getIpAddr());
					}
					// deletePhysicalLocatorList must be non-null whenever the row carries a
					// locator pair that reaches the add below.
					if(row.getLocatorNameValue()!=null && row.getLocatorNameValue().length>0){
						ucastMacsLocal.setLocatorUuidNameValue(row.getLocatorNameValue());
						String[] locatorNameValue = row.getLocatorNameValue();
						if(locatorNameValue!=null && locatorNameValue.length>0){
							int i = 0;
							for(String uuidStr:locatorNameValue){
								// An element containing "uuid" marks a pair whose value is the
								// next element. For ["uuid","abc"], only index 0 triggers a lookup
								// of "abc". A trailing marker with no value after it is skipped by
								// the length check.
								if(StringUtils.hasText(uuidStr) && uuidStr.contains("uuid")){
									if(locatorNameValue.length>i+1){
										String locatorUuidValue = locatorNameValue[i+1];
										TblPhysicalLocator tblLocator = PhysicalLocatorService.getPhysicalLocatorUuidByUUID(locatorUuidValue);
										// Compares object references. The current locator, which
										// may be null, is queued whenever it is not the very
										// object returned by the lookup. This includes the case
										// where the lookup returns null.
										if(ucastMacsLocal.getTblPhysicalLocator()!=tblLocator){
											deletePhysicalLocatorList.add(ucastMacsLocal.getTblPhysicalLocator());
										}
									}
								}
								i++;
							}
						}
						
					}
					
					if(row.getLogicalSwitchNameValue()!=null && row.getLogicalSwitchNameValue().length>0){
						ucastMacsLocal.setLogicalswitchUuidNameValue(row.getLogicalSwitchNameValue());
					}
				}
			}
		}
		return list ;
	}

	/**
	 * Looks up UcastMacsLocal records matching the given where clause.
	 * 
	 * @param whereColumn
	 * @param operator
	 * @param value
	 * @param columnValue
	 * @return
	 */
	public static List<TblUcastMacsLocal> getUcastMacLocalList(String whereColumn, String operator,
			String value, String columnValue) {
		// Stays null, not empty, when a uuid lookup finds nothing.
		List<TblUcastMacsLocal> list=null ;
		// With no where column there is no filter, so every record is returned.
		if(!StringUtils.hasText(whereColumn)){
			return dao.findAllByTable();
		}
		// Any column containing "_uuid" becomes a single-record lookup by columnValue; the
		// operator and value are ignored.
		if(whereColumn.contains("_uuid")){//uuid
			TblUcastMacsLocal obj =getUCastMacLocalByUUID(columnValue);
			if(obj!=null){
				list = new ArrayList<TblUcastMacsLocal>();
				list.add(obj);
			}
		}
		else{
			// Case-insensitive matches are rewritten to the lowercase column names passed to the
			// DAO.
			if(whereColumn.equalsIgnoreCase("mac")){
				whereColumn = "mac";
			}
			else if(whereColumn.equalsIgnoreCase("ipaddr")){
				whereColumn = "ipaddr";
			}
			// The "locator" and "logical_switch" filters keep the rows whose locator, or logical
			// switch, has the uuid in columnValue, or for != and excludes the rows with another.
			boolean negate = "!=".equals(operator) || "excludes".equals(operator);
			// These two filters load every record and filter in memory.
			if(whereColumn.equalsIgnoreCase("locator")){
				list = dao.findAllByTable();
				List<TblUcastMacsLocal> re_list = new ArrayList<TblUcastMacsLocal>();
				for(TblUcastMacsLocal obj :list){
					TblPhysicalLocator  locator = obj.getTblPhysicalLocator();
					// Keeps a record when the uuid comparison differs from negate. With locator
					// "L1", columnValue "L1" and operator "!=", the test is true != true, which is
					// false, so the record is dropped. Records with no locator are dropped in both
					// modes.
					if(locator!=null && locator.getPhysicalLocatorUuid().equals(columnValue) != negate){
						re_list.add(obj);
					}
				}
				list = re_list;
			}
			else if(whereColumn.equalsIgnoreCase("logical_switch")){
				list = dao.findAllByTable();
				List<TblUcastMacsLocal> re_list = new ArrayList<TblUcastMacsLocal>();
				for(TblUcastMacsLocal obj :list){
					TblLogicalSwitch  logicalSwitch = obj.getTblLogicalSwitch();
					if(logicalSwitch!=null && logicalSwitch.getLogicalSwitchUuid().equals(columnValue) != negate){
						re_list.add(obj);
					}
				}
				list = re_list;
			}
			else{
				// Numeric text is passed as an Integer so the DAO compares numbers; for example,
				// "42" becomes 42. This branch uses value, while the uuid and reference filters
				// use columnValue.
				if(DerbyConfigServices.isInt(value)){
					list = (List) dao.findByColumnName(whereColumn, operator,Integer.parseInt(value));
				}
				else{
					list = (List) dao.findByColumnName(whereColumn, operator, value);
				}
			}
		}
		return list;
	}

	/**
	 * Hands the record to the DAO's create with the caller's session. Committing is left to
	 * whoever owns that session.
	 */
	public static void insertToDerby(Session session,TblUcastMacsLocal ucastLocalMac) throws DataAccessException {
		dao.create(session,ucastLocalMac);
	}
	
	/**
	 * Returns null when the input list is empty. Any failure is logged and rethrown as a
	 * DataAccessException carrying the cause's text. Records handled earlier in the loop have
	 * already been passed to the session by then.
	 */
	public static synchronized List<TblUcastMacsLocal> insertUcastMacsLocals(List<TblUcastMacsLocal> tblUcastMacLocalList,
			                                                                List<TblPhysicalLocator> physicalLocatorList, 
			                                                                boolean nxapi,boolean isNotification,
			                                                                List<TblLogicalSwitch> tblLogicalSwitchList,String jpName) throws DataAccessException{
		List<TblUcastMacsLocal> ucastMacsLocalList = null;
		List<TblPhysicalLocator> associatePhysicalLocatorList = null;
		try{
			for (TblUcastMacsLocal tblUcastMacsLocal : tblUcastMacLocalList){
				String[] logicalSwitchUuidValue = tblUcastMacsLocal.getLogicalswitchUuidNameValue();
				if(logicalSwitchUuidValue!=null && logicalSwitchUuidValue.length>0){
					int j = 0;
					for(String str:logicalSwitchUuidValue){
						// Logical switch pairs are read like locator pairs: a marker containing
						// "uuid" followed by its value.
						if(str.contains("uuid") && logicalSwitchUuidValue.length>j+1){
							String logicaLSwitchUuidVal = logicalSwitchUuidValue[j+1];
							// A stored logical switch takes priority over one supplied in
							// tblLogicalSwitchList.
							TblLogicalSwitch tblLogicalSwitch = LogicalswitchService.getLocalSwitchByUUID(logicaLSwitchUuidVal);
							if(tblLogicalSwitch!=null){
								tblLogicalSwitch.setUuidName("logicalSwitchUuid");
								// The pair is rewritten to name the resolved uuid. The loop keeps
								// walking the array captured in logicalSwitchUuidValue, so
								// replacing the field does not disturb the iteration.
								tblUcastMacsLocal.setLogicalswitchUuidNameValue(new String[]{"uuid_name",logicaLSwitchUuidVal});
								tblUcastMacsLocal.setTblLogicalSwitch(tblLogicalSwitch);
							}
							else if(tblLogicalSwitchList!=null && tblLogicalSwitchList.size()>0 ){
								for(TblLogicalSwitch tblSwitch:tblLogicalSwitchList){
									if(tblSwitch!=null && tblSwitch.getUuidName().equalsIgnoreCase(logicaLSwitchUuidVal)){
										tblUcastMacsLocal.setTblLogicalSwitch(tblSwitch);
										break;
									}
								}
							}
						}
						j++;
					}
				}
				// nxapi: collect the locators already attached; otherwise resolve locators from the uuid name/value pairs
				if(nxapi){
					TblPhysicalLocator locator = tblUcastMacsLocal.getTblPhysicalLocator();
					if(locator!=null){
						if(associatePhysicalLocatorList==null){
							associatePhysicalLocatorList = new ArrayList<TblPhysicalLocator>();
						}
						associatePhysicalLocatorList.add(locator);
					}
				}
				else{
					TblPhysicalLocator locator = tblUcastMacsLocal.getTblPhysicalLocator();
					String[] locatorNameValue = tblUcastMacsLocal.getLocatorUuidNameValue();
					if(locatorNameValue!=null && locatorNameValue.length>0){
						String[] uuidPair = tblUcastMacsLocal.getLocatorUuidNameValue();
						if(uuidPair!=null && uuidPair.length>0){
							int i = 0;
							for(String uuidStr:uuidPair){
								if(StringUtils.hasText(uuidStr) && uuidStr.contains("uuid")){
									if(uuidPair.length>i+1){
										String locatorUuidValue = uuidPair[i+1];
										TblPhysicalLocator tblLocator = PhysicalLocatorService.getPhysicalLocatorUuidByUUID(locatorUuidValue);
										// As with switches, a stored locator wins. Otherwise the
										// caller's physicalLocatorList is searched by uuidName
										// without regard to case. If neither matches, the record
										// keeps whatever locator it already had.
										if(tblLocator!=null){
											tblUcastMacsLocal.setTblPhysicalLocator(tblLocator);
										}
										else if(physicalLocatorList!=null && physicalLocatorList.size()>0 ){
											for(TblPhysicalLocator tblphyloc:physicalLocatorList){
												if(tblphyloc!=null && tblphyloc.getUuidName().equalsIgnoreCase(locatorUuidValue)){
													tblUcastMacsLocal.setTblPhysicalLocator(tblphyloc);
													break;
												}
											}
										}
									}
								}
								i++;
							}
						}
					}
				}
				
				if(ucastMacsLocalList==null){
					ucastMacsLocalList = new ArrayList<TblUcastMacsLocal>();
				}
				// Persisted only after both references are resolved, so the stored row carries the
				// resolved switch and locator.
				UcastMacsLocalService.insertToDerby(HibernateUtil.currentSession(), tblUcastMacsLocal);
				ucastMacsLocalList.add(tblUcastMacsLocal);
			}
			
			logger.debug("UcastMacsLocalService: nxapi & notification "+nxapi+" "+isNotification);
			// send mac notification as one batch
			if(nxapi && isNotification){
				logger.trace(" ***Create MAC notification is sent to controller right away!  **********");
				sendMacNotificationFromSwitchToController(ucastMacsLocalList, physicalLocatorList);
			}
		}
		catch(Exception dae){
			logger.error("insertUcastMacsLocals", dae);
			throw new DataAccessException(dae.toString());
		}
		
		return ucastMacsLocalList;
	}
	
	/**
	 * This overload only inserts: no switch or locator resolution and no notification. It returns
	 * the input list itself and rethrows errors after logging them.
	 */
	public static synchronized List<TblUcastMacsLocal> insertUcastMacsLocals(List<TblUcastMacsLocal> tblUcastMacLocalList) throws DataAccessException{
		try{
			for (TblUcastMacsLocal tblUcastMacsLocal : tblUcastMacLocalList){
				insertToDerby(HibernateUtil.currentSession(), tblUcastMacsLocal);
			}
		}
		catch(Exception dae){
			logger.error("insertUcastMacsLocals", dae);
			throw new DataAccessException(dae.toString());
		}
		return tblUcastMacLocalList;
	}
	
	/**
	 * Deletes each record through the current session. It returns the distinct records collected
	 * in a HashSet, so duplicates, as judged by the model's equals and hashCode, appear once, and
	 * the input order is not kept.
	 */
	public static synchronized List<TblUcastMacsLocal> deleteUcastMacsLocals(List<TblUcastMacsLocal> tblUcastMacLocalList,
			                                                                List<TblPhysicalLocator> deletePhysicalLocatorList) throws DataAccessException {
		List<TblUcastMacsLocal> ucastMacsLocalList  = new ArrayList<>();
		Set<TblUcastMacsLocal> ucastMacLocalDeleteset = new HashSet<>();
		Set<TblPhysicalLocator> phLocatorList = new HashSet<>();
		TblPhysicalLocator tblPhysicalLocator = null;
		try {
			for (TblUcastMacsLocal tblUcastMacsLocal : tblUcastMacLocalList){
				ucastMacLocalDeleteset.add(tblUcastMacsLocal);
				phLocatorList.add(tblUcastMacsLocal.getTblPhysicalLocator());
				delete(HibernateUtil.currentSession(),tblUcastMacsLocal);
			}
			ucastMacsLocalList.addAll(ucastMacLocalDeleteset);
			return ucastMacsLocalList;
		} catch (Exception ex) {
			logger.error("err in deleteUcastMacsLocals", ex);
			DataAccessException de = new DataAccessException(ex.toString());
			throw de;
		}
	}
	
	/**
	 * For each record, the locator is read before deletion. The record is deleted, and the locator
	 * is then deleted too when it belongs to no locator set and canDeletePhysicalLocatorForULocal
	 * allows it. One delete notification covering all removed records and locators is sent after
	 * the loop.
	 */
	public static synchronized List<TblUcastMacsLocal> deleteUcastMacsLocalAndPhysicalLocatorFromNxapiService(List<TblUcastMacsLocal> tblUcastMacLocalList) throws DataAccessException{
		List<TblUcastMacsLocal> ucastMacsLocalList  = new ArrayList<>();
		List<TblPhysicalLocator> phLocatorList = null;
		TblPhysicalLocator tblPhysicalLocator = null;
		boolean hasPLocatorSetRef = false;
		try{
		for (TblUcastMacsLocal tblUcastMacsLocal : tblUcastMacLocalList){
			tblPhysicalLocator = tblUcastMacsLocal.getTblPhysicalLocator();
			hasPLocatorSetRef = false;
			delete(HibernateUtil.currentSession(),tblUcastMacsLocal);
			ucastMacsLocalList.add(tblUcastMacsLocal);

			
			if(tblPhysicalLocator!=null && tblPhysicalLocator.getTblPhysicalLocatorSetSet()!=null
					     && tblPhysicalLocator.getTblPhysicalLocatorSetSet().size()>0){
				hasPLocatorSetRef = true;
			}
			if(tblPhysicalLocator!=null && !hasPLocatorSetRef ){
				// With both lists null, this returns true only when the locator's in-memory
				// unicast MAC set is non-empty and it has no locator sets.
				boolean canDeletePhLocator = canDeletePhysicalLocatorForULocal(tblPhysicalLocator,null,null);
				if(canDeletePhLocator){
					//delete locator physical as well
					PhysicalLocatorService.delete(HibernateUtil.currentSession(), tblPhysicalLocator);
					if(phLocatorList==null){
						phLocatorList = new ArrayList<TblPhysicalLocator>();
					}
					phLocatorList.add(tblPhysicalLocator);
				}
			}
		}
		// phLocatorList is still null when no locator was deleted; the notifier then skips the
		// locator table.
		sendDeleteMacNotificationFromSwitchToController(ucastMacsLocalList,phLocatorList);
	}
	catch(Exception ex){
		logger.error("err in deleteUcastMacsLocalAndVlanBindings",ex);
		// Thrown without a message; the cause is only in the log.
		DataAccessException de = new DataAccessException();
		throw de;
	}
		
		return ucastMacsLocalList;
	}
	
	/**
	 * Uses the DAO's own deletion and only logs failures, so callers cannot tell whether the
	 * delete happened.
	 */
	public static void delete(TblUcastMacsLocal obj){
		try{
			dao.delete(obj);
		}
		catch(Exception e){
			logger.error("Error occurred while delete tblUcastMacsLocal recods",e);
		}
	}
	
	/**
	 * Unlike the single-argument variant, this one lets DataAccessException reach the caller.
	 */
	public static void delete(Session session,TblUcastMacsLocal obj) throws DataAccessException {
		dao.delete(session,obj);
	}

	/**
	 * Builds an unsaved record with a fresh random uuid. The MAC comes from getMAC and falls back
	 * to getMac. The IP is copied even when null. For locator pairs, getPhLocatorNameValue is
	 * preferred over getLocatorNameValue. Pairs are stored raw; insertUcastMacsLocals resolves
	 * them later. The row must be non-null.
	 */
	public static TblUcastMacsLocal createUcastMacsLocal(Row row) {
		TblUcastMacsLocal tblUcastMacsLocal  = new TblUcastMacsLocal() ;
		
		tblUcastMacsLocal.setUcastMacsLocalUuid(UUID.randomUUID().toString());
		if(StringUtils.hasText((row.getMAC()))){
			tblUcastMacsLocal.setMac(row.getMAC());
		}
		else if(StringUtils.hasText(row.getMac())){
			tblUcastMacsLocal.setMac(row.getMac());
		}
		tblUcastMacsLocal.setIpaddr(row.getIpAddr());
		if(row.getLocatorNameValue()!=null || row.getPhLocatorNameValue()!=null){
			String [] locatorNameValue = row.getPhLocatorNameValue();
			if(locatorNameValue==null){
				locatorNameValue = row.getLocatorNameValue();
			}
			tblUcastMacsLocal.setLocatorUuidNameValue(locatorNameValue);
		}
		if(row.getLogicalSwitchNameValue()!=null){
			tblUcastMacsLocal.setLogicalswitchUuidNameValue(row.getLogicalSwitchNameValue());
		}
		
		return tblUcastMacsLocal;
	}
	
		/**
		 * Builds a notification with the rows as "new" values. Locator rows are added first, when
		 * given, and the unicast rows after them, both merged into the same maps. existingMap
		 * stays null, so there are no old values. The result is sent with the "modify" label and
		 * the method returns true.
		 */
		public static synchronized boolean sendMacNotificationFromSwitchToController(List<TblUcastMacsLocal> ucastMacsLocalList,List<TblPhysicalLocator> associatedPhysicaLocatorList){
			HashMap<String,String> existingMap = null;
			SingletonService singleton = SingletonService.getInstance();
			Map<String,Map<String,List<String>>> monitorResponseMap = new HashMap<String,Map<String,List<String>>>();
			Map<String,List<String>> responseMap = new HashMap<String,List<String>>();
			if(associatedPhysicaLocatorList!=null && associatedPhysicaLocatorList.size()>0){
				HashMap<String,String> newPlLocatorMap = AndromedaServicesUtil.setPhysicalLocatorUuidValueMap(associatedPhysicaLocatorList, 
													"new", singleton.getPhysicalLocator(), null);
				AndromedaServicesUtil.setMonitorDataMap(existingMap, newPlLocatorMap, monitorResponseMap,responseMap, 
						JsonRpcConstants.DB_VT_TABLE_PHYSICAL_LOCATOR, singleton.getPhysicalLocator());
			}
			
			HashMap<String,String> ucastLocalMap = AndromedaServicesUtil.setUcastMacLocalUuidValueMap(ucastMacsLocalList, 
																	"new", singleton.getUcastMacsLocal(), null);
			AndromedaServicesUtil.setMonitorDataMap(existingMap, ucastLocalMap, monitorResponseMap,responseMap, 
																	JsonRpcConstants.DB_VT_TABLE_UCAST_MACS_LOCAL, singleton.getUcastMacsLocal());
			String monitorResponse = AndromedaServicesUtil.getMonitorResponse(monitorResponseMap);
			AndromedaServicesUtil.setInsertMonitorNotification(monitorResponse,responseMap,"modify");
			return true;
		}

		/**
		 * Builds an "old"-only notification for the records and stores it in the singleton's map
		 * instead of sending it. The key is the response text, so an identical text replaces the
		 * earlier entry. The map is created when absent and stored back on the singleton. Errors
		 * are logged and swallowed.
		 */
		public static void sendDeleteUcastMacNotificationOnVlanDelete(List<TblUcastMacsLocal> delUCastLocalListOnMcastLocalDelete) {
			try{
				SingletonService singleton = SingletonService.getInstance();
				ConcurrentHashMap<String,Map<String,List<String>>> deleteUcastMacLocalOnVlanDeleteNotificationMap = singleton.getDeleteUcastMacLocalOnVlanDeleteNotificationMap();
				if(deleteUcastMacLocalOnVlanDeleteNotificationMap==null){
					deleteUcastMacLocalOnVlanDeleteNotificationMap = new ConcurrentHashMap<String,Map<String,List<String>>>();
				}
				Map<String,Map<String,List<String>>> monitorResponseMap = new HashMap<String,Map<String,List<String>>>();
				Map<String,List<String>> responseMap = new HashMap<String,List<String>>();
			     HashMap<String,String> oldUcastLocalMap = AndromedaServicesUtil.setUcastMacLocalUuidValueMap(delUCastLocalListOnMcastLocalDelete, "old", singleton.getUcastMacsLocal(), null);
				AndromedaServicesUtil.setMonitorDataMap(oldUcastLocalMap, null, monitorResponseMap,responseMap, JsonRpcConstants.DB_VT_TABLE_UCAST_MACS_LOCAL, singleton.getUcastMacsLocal());
				String monitorResponse = AndromedaServicesUtil.getMonitorResponse(monitorResponseMap);
				// queued for later delivery instead of being sent here
				deleteUcastMacLocalOnVlanDeleteNotificationMap.put(monitorResponse,responseMap);
				singleton.setDeleteUcastMacLocalOnVlanDeleteNotificationMap(deleteUcastMacLocalOnVlanDeleteNotificationMap);
			}
			catch(Exception e){
				logger.error("Error happened sendDeleteUcastMacNotificationOnVlanDelete",e);
			}
		}

		/**
		 * Mirrors the insert notifier with "old" values and a null new map. Locators are skipped
		 * when null or empty, and the unicast rows only when null. It returns true.
		 */
		public static synchronized boolean sendDeleteMacNotificationFromSwitchToController(List<TblUcastMacsLocal> ucastMacsLocalList,List<TblPhysicalLocator> associatedPhysicaLocatorList){
			HashMap<String,String> oldUcastLocalMap = null;
			HashMap<String,String> oldPlLocatorMap = null;
			HashMap<String,String> newMap = null;
			SingletonService singleton = SingletonService.getInstance();
			Map<String,Map<String,List<String>>> monitorResponseMap = new HashMap<String,Map<String,List<String>>>();
			Map<String,List<String>> responseMap = new HashMap<String,List<String>>();
			if(associatedPhysicaLocatorList!=null && associatedPhysicaLocatorList.size()>0){
				oldPlLocatorMap = AndromedaServicesUtil.setPhysicalLocatorUuidValueMap(associatedPhysicaLocatorList, 
													"old", singleton.getPhysicalLocator(),null);
				AndromedaServicesUtil.setMonitorDataMap(oldPlLocatorMap, newMap, monitorResponseMap,responseMap, 
						JsonRpcConstants.DB_VT_TABLE_PHYSICAL_LOCATOR, singleton.getPhysicalLocator());
			}
			if(ucastMacsLocalList!=null){
				 oldUcastLocalMap = AndromedaServicesUtil.setUcastMacLocalUuidValueMap(ucastMacsLocalList, 
						"old", singleton.getUcastMacsLocal(),null);
				AndromedaServicesUtil.setMonitorDataMap(oldUcastLocalMap, newMap, monitorResponseMap,responseMap, 
						JsonRpcConstants.DB_VT_TABLE_UCAST_MACS_LOCAL, singleton.getUcastMacsLocal());
			}
			
			String monitorResponse = AndromedaServicesUtil.getMonitorResponse(monitorResponseMap);
			AndromedaServicesUtil.setInsertMonitorNotification(monitorResponse,responseMap,"modify");
			
			return true;
		}
		
		/*
		 * check the physical locator is safe to delete so that UcastLocal record can be deleted or not
		 */
		public static boolean canDeletePhysicalLocatorForULocal(TblPhysicalLocator locator,List<TblPhysicalLocatorSet> locatorSetList,List<TblUcastMacsLocal> preDeleteUcastMacLocalList){
			try{
				boolean hasUcastLocal = false;
				boolean hasphLocatorSet = false;
				Set<TblPhysicalLocatorSet> locatorSets = locator.getTblPhysicalLocatorSetSet();
				Set<TblUcastMacsLocal> ucastLocalSet = locator.getTblUcastMacsLocalSet();
				boolean locatorMatchfound = false;
				boolean localMacMatchfound = false;
				
				if(locatorSetList!=null && locatorSetList.size()>0 && locatorSets!=null && locatorSets.size()==locatorSetList.size()){
					locatorMatchfound = true;
				}
				if(locatorSets!=null && locatorSets.size()>0){
					hasphLocatorSet = true;
				}
				if(ucastLocalSet!=null && ucastLocalSet.size()>0){
					hasUcastLocal = true;
				}
				if(ucastLocalSet!=null && ucastLocalSet.size()>0 && preDeleteUcastMacLocalList!=null && preDeleteUcastMacLocalList.size()==ucastLocalSet.size()){
					localMacMatchfound = true;
				}
				if(hasUcastLocal && !hasphLocatorSet){
					return true;
				}
				if(!hasUcastLocal && locatorMatchfound){
					return true;
				}
				if(localMacMatchfound && locatorMatchfound){
					return true;
				}
				
			}
			catch(Exception e){
				logger.error(" canDeletePhysicalLocatorForULocal " ,e);
			}
			
			return false;
		}

		/**
		 * Appends to delUCastLocalListOnMcastLocalDelete every stored record whose logical switch
		 * equals that of a deleted multicast record. There is no deduplication, so two deleted
		 * multicast records on one switch add a match twice. Errors are logged, and anything
		 * appended before the error stays in the list.
		 */
		public static void getUCastMacLocalToDelete(List<TblMcastMacsLocal> deleteMcastMacLocalList, List<TblUcastMacsLocal> delUCastLocalListOnMcastLocalDelete, List<TblUcastMacsLocal> allLOcalMcFromDB,List<TblVlanBindings> getAllDeleteVlanBindingsList) {
			try{
				// collect local unicast MACs on the logical switches of the deleted multicast MACs
				if(deleteMcastMacLocalList!=null && deleteMcastMacLocalList.size()>0){
					for(TblMcastMacsLocal mcastMacLocal:deleteMcastMacLocalList){
						TblLogicalSwitch logicalSwitch = mcastMacLocal.getTblLogicalSwitch();
						if(allLOcalMcFromDB!=null && allLOcalMcFromDB.size()>0){
							for(TblUcastMacsLocal ulocal:allLOcalMcFromDB){
								if(logicalSwitch.equals(ulocal.getTblLogicalSwitch())){
									logger.trace(" @@@!!!@@ vlan found  to delete,delete associated Ucast MAC Local: "+ulocal.getMacVlan());
									delUCastLocalListOnMcastLocalDelete.add(ulocal);
								}
							}
						}
					}
				}
				if(delUCastLocalListOnMcastLocalDelete!=null && delUCastLocalListOnMcastLocalDelete.size()>0){
					// Only logs the count; allLOcalMcFromDB must be non-null here or the exception
					// is logged by the catch below.
					logger.debug(" @@@@@@ delUCastLocalListOnMcastLocalDelete " +delUCastLocalListOnMcastLocalDelete.size() +" all LOCAl mAC in DB "+allLOcalMcFromDB.size());
				}
			}
			catch(Exception e){
				logger.error(" getUCastMacLocalToDelete " ,e);
			}
		}
		
		/**
		 * Keys are the MAC and MAC VLAN joined by "_"; for example, "aa:bb" on VLAN 10 becomes
		 * "aa:bb_10". A later record with the same key replaces an earlier one. On error, the map
		 * holds whatever was added before the failure.
		 */
		public static HashMap<String,TblUcastMacsLocal> getAllLocalMacVlanMap(){
			HashMap<String,TblUcastMacsLocal> localMaps = new HashMap<String,TblUcastMacsLocal>();
			try{
				List<TblUcastMacsLocal> uMacLocalList =UcastMacsLocalService.getAllUcastMacLocal();
				StringBuffer keyBuf = null;
				if(uMacLocalList!=null && uMacLocalList.size()>0){
					for(TblUcastMacsLocal mLocal:uMacLocalList){
						if(mLocal!=null){
							keyBuf = new StringBuffer();
							keyBuf.append(mLocal.getMac()).append("_").append(mLocal.getMacVlan());
							localMaps.put(keyBuf.toString(),mLocal);
						}
					}
				}
				
				
			}
			catch(Exception e){
				logger.error("Err in getAllLocalMacVlanMap",e);
			}
			return localMaps;
		}

		/**
		 * Returns true when every uuid in the set appears in the list, ignoring case, so extra
		 * list entries do not matter. A null or empty set gives true, and a non-empty set with a
		 * null or empty list gives false. For example, the set {A,B} against the list [a,b,c] is
		 * true, while {A,D} is false.
		 */
		public static boolean checkUcastMacLocalSetMatch(List<TblUcastMacsLocal> tblUcastMacsLocalList,Set<TblUcastMacsLocal> tblUcastMacsLocalSet) {
			boolean found = false;
			if(tblUcastMacsLocalSet!=null && tblUcastMacsLocalSet.size()>0){
				for(TblUcastMacsLocal tblUcastMacsLocal:tblUcastMacsLocalSet){
					// Reset for each set element, so the outer loop stops at the first element
					// missing from the list.
					found = false;
					if(tblUcastMacsLocalList!=null && tblUcastMacsLocalList.size()>0){
						for(TblUcastMacsLocal uLocal:tblUcastMacsLocalList){
							if(tblUcastMacsLocal.getUcastMacsLocalUuid().equalsIgnoreCase(uLocal.getUcastMacsLocalUuid())){
								found = true;
								break;
							}
							else{
								found = false;
							}
						}
					}
					if(!found){
						break;
					}
				}
			}
			else{
				found = true;
			}
			return found;
		}
}
