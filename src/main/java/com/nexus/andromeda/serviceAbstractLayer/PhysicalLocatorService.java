/*
 * Manages hardware VTEP physical locator rows through a shared static DAO: lookups by UUID, column
 * or destination IP, batch insert and delete on the current Hibernate session, and building
 * unsaved locator entities. The local locator is tied to the first physical switch's tunnel IP and
 * kept in the SingletonService cache so that deletes of cached IPs can be recorded there. A delete
 * pass first runs getAlldeletePhysicalLocators, which filters candidates through
 * canDeletePhysicalLocator against pending locator-set and MAC insert and delete lists. Monitor
 * notifications for deleted locators and NX-API tunnel objects are built from the same entities.
 */
package com.nexus.andromeda.serviceAbstractLayer;

import com.nexus.andromeda.exceptions.DataAccessException;
import com.nexus.andromeda.hardware_vtep.dao.PhysicalLocatorDao;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalLocator;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalLocatorSet;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalSwitch;
import com.nexus.andromeda.hardware_vtep.model.TblTunnel;
import com.nexus.andromeda.hardware_vtep.model.TblUcastMacsLocal;
import com.nexus.andromeda.hardware_vtep.model.TblUcastMacsRemote;
import com.nexus.andromeda.hardware_vtep.util.HibernateUtil;
import com.nexus.andromeda.jsonrpc.model.NxapiTLObject;
import com.nexus.andromeda.jsonrpc.model.Row;
import com.nexus.andromeda.jsonrpc.service.JsonRpcConstants;
import com.nexus.andromeda.jsonrpc.service.SingletonService;
import com.nexus.andromeda.serviceAbstractLayer.utils.AndromedaServicesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.springframework.util.StringUtils;

 public class PhysicalLocatorService{
	
		 /**
		  * Every static method uses this one DAO; the constructor taking a DAO replaces it for all
		  * callers, not just the new instance.
		  */
		 private static PhysicalLocatorDao dao= new PhysicalLocatorDao();
		 static Logger logger = Logger.getLogger(PhysicalLocatorService.class);
		 /**
		  * Encapsulation written on locators built by createLocalLocator(String).
		  */
		 static String encapsulation_type="vxlan_over_ipv4";
		 
		 public PhysicalLocatorService(){}
		 
		 public PhysicalLocatorService(PhysicalLocatorDao dao) {
		         PhysicalLocatorService.dao = dao;
		 }
		 
		 /**
		  * Runs the same UUID lookup as getPhysicalLocatorByUUID and returns null when the DAO
		  * finds no row.
		  */
		 public static TblPhysicalLocator getPhysicalLocatorUuidByUUID(String uuid){
			 TblPhysicalLocator obj = (TblPhysicalLocator)dao.find("physicalLocatorUuid", uuid);
			 return obj;
		 }
		 
		/**
		 * Copies the row's encapsulation type and destination IP onto every locator in the list,
		 * in place, skipping a field whose row value is null or blank; a null row or empty list
		 * returns the list unchanged.
		 */
		public static List<TblPhysicalLocator> getUpdatedList(List<TblPhysicalLocator> list,Row row,String mutationArr[])
		{
			if(list!=null && list.size()>0)
			{
				for(TblPhysicalLocator physicalLocator:list)
				{
					if(row!=null)
					{
						if(StringUtils.hasText(row.getEncapsulatioType()))
							physicalLocator.setEncapsulationType(row.getEncapsulatioType());
						if(StringUtils.hasText(row.getDstIp()))
							physicalLocator.setDstIp(row.getDstIp());
					}	
				}
			}
			return list;
		}
		 
		 public static TblPhysicalLocator getPhysicalLocatorByUUID(String uuid){
			 TblPhysicalLocator obj = (TblPhysicalLocator)dao.find("physicalLocatorUuid", uuid);
			return obj;
		 }
		 
		public static List<TblPhysicalLocator> getAllPhysicalLocators() {
				List<TblPhysicalLocator> list = dao.findAllByTable();
				return list;
		}
		
		public static List<TblPhysicalLocator> getAllPhysicalLocators(String name, String value) {
			List<TblPhysicalLocator> list = dao.findByColumn(name, value);
			return list;
		}
		 
		/**
		 * A blank whereColumn returns the whole table; a column containing "_uuid" is looked up by
		 * columnValue, not value, and yields null rather than an empty list when nothing matches.
		 * Any other column goes to findByColumnName with the operator, and "dst_ip" is renamed to
		 * the entity property dstIp first.
		 */
		public static List<TblPhysicalLocator> getPhysicalLocatorList(String whereColumn,String operator,final String value, String columnValue) {		
			List<TblPhysicalLocator> list = null;
			if(!StringUtils.hasText(whereColumn)) //if no where clause then return all values from table
			{
				List<TblPhysicalLocator> phyloc=dao.findAllByTable();
				return phyloc;
			}
			if(whereColumn.contains("_uuid"))
			{
				TblPhysicalLocator obj=getPhysicalLocatorByUUID(columnValue);
				if(obj!=null)
				{
					list=new ArrayList<>();
					list.add(obj);
				}		
			}
			else{
				if(whereColumn.contains("dst_ip"))
					whereColumn="dstIp";
				list=(List<TblPhysicalLocator>)dao.findByColumnName(whereColumn,operator,value) ;
			}
			return list;
		}
		
		 /* insert object to derby*/
		public static void insertToDerby(Session session, TblPhysicalLocator tblPhysicalLocator) throws DataAccessException{			
			dao.create(session, tblPhysicalLocator);
		}
		
		/**
		 * Synchronized on the class so concurrent batches do not interleave; each locator is
		 * created on the thread's current session, and the first failure stops the loop and is
		 * rethrown as DataAccessException carrying only the message.
		 */
		public synchronized static List<TblPhysicalLocator> insertPhysicalLocators(List<TblPhysicalLocator> physicalLocatorList) throws DataAccessException{
			List<TblPhysicalLocator> localPhysicalLocatorList=new ArrayList<TblPhysicalLocator>();
			try {
				 for(TblPhysicalLocator tblPhysicalLocator : physicalLocatorList){
					 insertToDerby(HibernateUtil.currentSession(), tblPhysicalLocator);
					 localPhysicalLocatorList.add(tblPhysicalLocator);
				 }
			} catch (Exception ex) {
				logger.error("err in insertPhysicalLocators",ex);
				throw new DataAccessException(ex.getMessage()); 
			} 
			return localPhysicalLocatorList;
		}
		
		/**
		 * Deletes each locator through delete(), so cache bookkeeping runs per item, and returns
		 * the same list it was given.
		 */
		public static List<TblPhysicalLocator> deletePhysicalLocators(List<TblPhysicalLocator> physicalLocatorList) throws DataAccessException{
			try {
				 for(TblPhysicalLocator tblPhysicalLocator : physicalLocatorList){
					 logger.debug(" DELETE  PhysicalLocator"+tblPhysicalLocator.getDstIp());	
					 delete(HibernateUtil.currentSession(), tblPhysicalLocator);
				 }
			} catch (Exception ex) {
				logger.error("err in deletePhysicalLocators",ex);
				throw new DataAccessException(ex.getMessage()); 
			} 
			return physicalLocatorList;
		}
		
		/**
		 * Collects the candidates that canDeletePhysicalLocator approves; the HashSet drops
		 * duplicates by equals, so the returned list follows set iteration order rather than input
		 * order.
		 */
		public static List<TblPhysicalLocator> getAlldeletePhysicalLocators(List<TblPhysicalLocator> physicalLocatorList, List<TblPhysicalLocatorSet> physicalLocatorSetDeleteList,List<TblUcastMacsLocal> ucastMacLocalDeleteList,
		List<TblUcastMacsRemote> ucastMacRemoteDeleteList, List<TblPhysicalLocatorSet> physicalLocatorSetInsertList, List<TblUcastMacsLocal> ucastMacLocalInsertList, 
		List<TblUcastMacsRemote> ucastMacRemoteInsertList) throws DataAccessException
		{
			Set<TblPhysicalLocator> physicalLocatorDeleteSet = new HashSet<TblPhysicalLocator>();
			List<TblPhysicalLocator> physicalLocatorDeleteList = new LinkedList<TblPhysicalLocator>();
			
			try 
			{
				for( TblPhysicalLocator tblPhysicalLocator: physicalLocatorList){
					 if(canDeletePhysicalLocator(tblPhysicalLocator,physicalLocatorSetDeleteList,ucastMacRemoteDeleteList,ucastMacLocalDeleteList,physicalLocatorSetInsertList,ucastMacRemoteInsertList,ucastMacLocalInsertList)){
						 logger.debug(" DELETE  PhysicalLocator"+tblPhysicalLocator.getDstIp());	
						 physicalLocatorDeleteSet.add(tblPhysicalLocator);
					 }else{
						 logger.debug(" DON'T DELETE PhysicalLocator"+tblPhysicalLocator.getDstIp());	
					 }
				 }
			} catch (Exception ex) {
				logger.error("err in deletePhysicalLocators",ex);
				throw new DataAccessException(ex.getMessage()); 
			} 
			
			physicalLocatorDeleteList.addAll(physicalLocatorDeleteSet);
			return physicalLocatorDeleteList;
		}
		
		/**
		 * Reloads each locator by UUID so its associations are current; a locator in any locator
		 * set is marked multicast, otherwise one with remote unicast MACs is marked unicast.
		 */
		public static List<NxapiTLObject> getNxapiTlObject(Set<TblPhysicalLocator> locatorList)
		{
			List<NxapiTLObject> tlObjList=new ArrayList<NxapiTLObject>();
			NxapiTLObject tlObj=null;
			for(TblPhysicalLocator locator:locatorList)
			{
				logger.debug("creating TunnelIntf Entry NxapiTLObject"+locator.getDstIp());
				tlObj=new NxapiTLObject();
				locator=getPhysicalLocatorByUUID(locator.getPhysicalLocatorUuid());
				if(locator!=null && locator.getTblPhysicalLocatorSetSet()!=null && locator.getTblPhysicalLocatorSetSet().size()>0)
					tlObj.setEpType("multicast");
				else if( locator!=null && locator.getTblUcastMacsRemoteSet()!=null && locator.getTblUcastMacsRemoteSet().size()>0)
					tlObj.setEpType("unicast");
				// Only objects whose ep type is non-null after those checks are added, each
				// carrying the locator's single destination IP and an empty MAC description.
				if(tlObj.getEpType()!=null)
				{
					tlObj.setDstIpSet(new String[]{locator.getDstIp()});
					tlObj.setTunnelIntfMacDescription("");
					tlObjList.add(tlObj);
					logger.debug("creating TunnelIntf Entry NxapiTLObject"+tlObj.toString());
				}
			}		
			
			return tlObjList;
		}
		/**
		 * When the locator's IP is a key of the cached tunnel-IP map, the IP is recorded in the
		 * singleton's deleted-locator list before the row goes.
		 */
		public static void delete(Session session, TblPhysicalLocator obj) throws DataAccessException{
			Map<String, TblPhysicalLocator> cachedMap = SingletonService.getInstance().getCachedTunnelIpPhLocator();
			if(cachedMap!=null && cachedMap.containsKey(obj.getDstIp()))	
			{
				SingletonService.getInstance().addDeleteCachedLocatorIp(obj.getDstIp());
				logger.debug(" Local Locator getting deleted UUID: " + obj.getPhysicalLocatorUuid());
			}
			// The locator-set collection is nulled on the entity before the DAO delete, so that
			// association is not carried into it.
			obj.setTblPhysicalLocatorSetSet(null);
			dao.delete(session, obj);
		}
		
		/**
		 * Looks for a stored locator whose dstIp equals the first switch's tunnel IP, then the
		 * singleton's remembered local locator, and only then builds a new one. The new locator is
		 * not persisted here; it is remembered in the singleton and becomes the sole entry of a
		 * fresh tunnel-IP cache map. An empty switch list makes get(0) throw, which is wrapped as
		 * DataAccessException.
		 */
		public static TblPhysicalLocator createLocalLocator() throws DataAccessException{
			TblPhysicalLocator tblPhysicalLocator=null;
			try {
				SingletonService singleton=SingletonService.getInstance();
				TblPhysicalSwitch physicalSwitch = (TblPhysicalSwitch)PhysicalSwitchService.getAllPhysicalSwitch().get(0);
				List<TblPhysicalLocator> locatorList=getPhysicalLocatorList("dstIp", "==", physicalSwitch.getTunnelIps(), "");
				if(locatorList!=null && locatorList.size()>0)
					tblPhysicalLocator=locatorList.get(0);
				if(tblPhysicalLocator==null)
				{
					tblPhysicalLocator=singleton.getOnlyOneLocalPhysicalLocator();
					if(tblPhysicalLocator==null)
					{
						tblPhysicalLocator = createLocalLocator(physicalSwitch.getTunnelIps());
						singleton.setOnlyOneLocalPhysicalLocator(tblPhysicalLocator);
						HashMap<String, TblPhysicalLocator> cachedTunnelIpPhLocator = new HashMap<String, TblPhysicalLocator>();
						cachedTunnelIpPhLocator.put(physicalSwitch.getTunnelIps(), tblPhysicalLocator);
						singleton.setCachedTunnelIpPhLocator(cachedTunnelIpPhLocator);
					}
				}
			} catch (Exception e) {
				logger.error(" ERROR in createLocalLocator",e);
				throw new DataAccessException(e.getMessage()); 
			}
			if(tblPhysicalLocator!=null)
				logger.debug("createLocalLocator() "+tblPhysicalLocator.getDstIp());
			else
				logger.debug("createLocalLocator() returning NULL Locator ");
			return tblPhysicalLocator;
		}
		 
		 /**
		  * Builds an unsaved entity whose uuidName equals its freshly generated random UUID.
		  */
		 public static TblPhysicalLocator createLocalLocator(String tunnelIp){
			 TblPhysicalLocator tblPhysicalLocator = new TblPhysicalLocator();
			 tblPhysicalLocator.setPhysicalLocatorUuid(UUID.randomUUID().toString());
			 tblPhysicalLocator.setDstIp(tunnelIp);
			 tblPhysicalLocator.setEncapsulationType(encapsulation_type);
			 tblPhysicalLocator.setUuidName(tblPhysicalLocator.getPhysicalLocatorUuid());
			 return tblPhysicalLocator;
		 }
		 
		 /**
		  * Unlike createLocalLocator, this reads only the database; any error is logged and null
		  * returned. A found locator replaces the whole cached tunnel-IP map with a single entry.
		  */
		 public static TblPhysicalLocator getLocalLocator()
		 	{
			 TblPhysicalLocator locator=null;
			 try {
				 SingletonService singleton=SingletonService.getInstance();
				 List<TblPhysicalSwitch> PhysicalSwitchList=PhysicalSwitchService.getAllPhysicalSwitch(); 
				 String tunnelDstIp=PhysicalSwitchList.get(0).getTunnelIps();
				 List<TblPhysicalLocator> locatorList=getAllPhysicalLocators("dstIp",tunnelDstIp);
				 if(locatorList!=null && locatorList.size()>0)
				 {
					 locator=locatorList.get(0);
					 Map<String, TblPhysicalLocator> locatorMap=new HashMap<String, TblPhysicalLocator>();
					 locatorMap.put(tunnelDstIp, locator);
					 singleton.setCachedTunnelIpPhLocator(locatorMap);
					 logger.debug("@@@@@@@@ get  Local locator from DB "+ locator.getPhysicalLocatorUuid());
				 }
			} catch (Exception e) {
				logger.error(" Error in getLocalLocator",e);
			}
			 return locator;
		 }
		
		 /**
		  * Builds an unsaved locator with a random UUID and the row's encapsulation and
		  * destination IP; uuidName is left unset.
		  */
		 public static TblPhysicalLocator insertPhysicalLocatror(Row row)
		 {
			 TblPhysicalLocator tblPhysicalLocator=new TblPhysicalLocator();
			 tblPhysicalLocator.setPhysicalLocatorUuid(UUID.randomUUID().toString());
			 tblPhysicalLocator.setEncapsulationType(row.getEncapsulatioType());
			 tblPhysicalLocator.setDstIp(row.getDstIp());
			 return tblPhysicalLocator;
		 }
		 
		 /**
		  * The name is matched ignoring case against SW1 and SW2, so a name of sw2 sets the sw2
		  * column; any other name changes nothing.
		  */
		 public static void updateSwitchColumn(List<TblPhysicalLocator> locatorList,String switchName, String switchStatus) throws DataAccessException
		 {
			 for(TblPhysicalLocator physicalLocator:locatorList)
			 {
				 if(switchName.equalsIgnoreCase("SW1"))
					 physicalLocator.setSw1(switchStatus);
				 else if(switchName.equalsIgnoreCase("SW2"))
					 physicalLocator.setSw2(switchStatus);
			 }
		 }

		/**
		 * Only runs when the singleton's physical locator monitor asks for delete events; the
		 * deleted rows are turned into "old" values, then into a monitor response string that keys
		 * the per-response map in the notification map stored back on the singleton.
		 */
		public static void deletePhysicalLocatorNotification(List<TblPhysicalLocator> physicalLocatorList) {
			SingletonService singleton = SingletonService.getInstance();
			Map<String, List<String>> responseMapTmp = new HashMap<String, List<String>>();
			Map<String, Map<String, List<String>>> monitorResponseMapTmp = new HashMap<String, Map<String, List<String>>>();
			ConcurrentHashMap<String, Map<String, List<String>>> physicalLocatorNotificationMap = singleton.getPhysicalLocatorDeleteMonitorNotificationMap();
			if(physicalLocatorNotificationMap== null)
				physicalLocatorNotificationMap = new ConcurrentHashMap<String, Map<String, List<String>>>();
			if(singleton.getPhysicalLocator() != null && singleton.getPhysicalLocator().getSelect() != null && singleton.getPhysicalLocator().getSelect().getDelete()){
        	 	HashMap<String, String> existingLocatorMap = AndromedaServicesUtil.setPhysicalLocatorUuidValueMap(physicalLocatorList, "old", singleton.getPhysicalLocator(), null);
			 	AndromedaServicesUtil.setMonitorDataMap(existingLocatorMap, null, monitorResponseMapTmp, responseMapTmp, JsonRpcConstants.DB_VT_TABLE_PHYSICAL_LOCATOR, singleton.getPhysicalLocator());
			 	String PhysicalLocatorMonitorResponse = AndromedaServicesUtil.getMonitorResponse(monitorResponseMapTmp);
				physicalLocatorNotificationMap.put(PhysicalLocatorMonitorResponse, responseMapTmp);
        	 	singleton.setPhysicalLocatorDeleteMonitorNotificationMap(physicalLocatorNotificationMap);
			}
		}		
		
		/**
		 * Adds every remote tunnel of each locator to the caller's list, which receives them only
		 * when passed non-null; a null argument is replaced by a local list. Errors are logged,
		 * not thrown.
		 */
		public static void getAllTunnelsForDeleteLocators(List<TblPhysicalLocator> deletePhysicalLocatorList,
				List<TblTunnel> deleteTunnelList) {
			try {
				for (TblPhysicalLocator locator : deletePhysicalLocatorList) {
					Set<TblTunnel> tunnelSet = locator.getTblTunnelRemoteSet();
					if (tunnelSet != null && tunnelSet.size() > 0) {
						if (deleteTunnelList == null)
							deleteTunnelList = new ArrayList<TblTunnel>();
						deleteTunnelList.addAll(tunnelSet);
					}
				}
			} catch (Exception e) {
				logger.error("Error on getAllTunnels for delete locators : ",e);
			}
		}
		
		/**
		 * Keys locators by destination IP; when two share an IP, the later one in the DAO's list
		 * overwrites the earlier.
		 */
		public static Map<String, TblPhysicalLocator> getPhysicalLocatorMapByDstIp() {
			Map<String, TblPhysicalLocator> physicalLocatorMap = new HashMap<String, TblPhysicalLocator>();
			List<TblPhysicalLocator> physicalLocatorList = getAllPhysicalLocators();
			if(physicalLocatorList != null && physicalLocatorList.size() > 0){
				for(TblPhysicalLocator obj : physicalLocatorList){
					if (obj != null)
						physicalLocatorMap.put(obj.getDstIp(), obj);
				}
			}
			return physicalLocatorMap;
		}
		
		
		/**
		 * Decides from three kinds of association (locator sets, remote MACs, local MACs) whether
		 * a locator may go. It answers true when at most two kinds are present and every present
		 * kind is fully covered by the matching delete list; a locator holding all three kinds is
		 * kept. Any exception is logged and the answer is false, so the locator stays.
		 */
		public static boolean canDeletePhysicalLocator(TblPhysicalLocator locator,List<TblPhysicalLocatorSet> physicalLocatorSetList,List<TblUcastMacsRemote> ucastRemoteList,List<TblUcastMacsLocal> ucastMacLocal,List<TblPhysicalLocatorSet> physicalLocatorSetCurrentList,List<TblUcastMacsRemote> macRemoteCurrentList,List<TblUcastMacsLocal> macLocalCurrentList){
			try{
			
			
			
			 Set<TblUcastMacsRemote> macRemoteTempSet=new HashSet<TblUcastMacsRemote>();
			 Set<TblUcastMacsLocal> macLocalTempSet=new HashSet<TblUcastMacsLocal>();
			 Set<TblPhysicalLocatorSet> locatorSets=locator.getTblPhysicalLocatorSetSet();
			 boolean hasUcastRemote=false;
			 boolean hasUcastLocal=false;
			 boolean hasphLocatorSet=false;
			 boolean phLocatorSetAndLocatorMatch=false;
			 boolean ucastRemoteMatch=false;
			 boolean ucastMacLocalMatch=false;
			 Set<TblUcastMacsRemote> ucastRemoteSet=locator.getTblUcastMacsRemoteSet();
			 Set<TblUcastMacsLocal> ucastLocalSet=locator.getTblUcastMacsLocalSet();
			 logger.debug("CanDeletePhysicalLocator- Current Locator to Delete: "+locator.getPhysicalLocatorUuid());
			 // Pending local MACs pointing at this locator are added to its own local set; those
			 // pointing elsewhere are remembered so they can be stripped from it below.
			 for(TblUcastMacsLocal ucastlocal:macLocalCurrentList)
			 {
				 if(!ucastlocal.getTblPhysicalLocator().getPhysicalLocatorUuid().equals(locator.getPhysicalLocatorUuid()))
				 {
					 macLocalTempSet.add(ucastlocal);
				 }
				 else
					 ucastLocalSet.add(ucastlocal);
					 
			 }
			 
			 // Same split for pending remote MACs: ones on this locator join its remote set,
			 // others are set aside.
			 for(TblUcastMacsRemote ucastremote:macRemoteCurrentList){
				if(!ucastremote.getTblPhysicalLocator().getPhysicalLocatorUuid().equals(locator.getPhysicalLocatorUuid()) ){
					macRemoteTempSet.add(ucastremote);
				}
			else
				 ucastRemoteSet.add(ucastremote);
			 }
			 
			 // Removing MACs now pointing at another locator leaves only those that still bind
			 // this one, so a MAC moved away does not block the delete.
			 for(TblUcastMacsLocal ucastlocal:macLocalTempSet)
			 {
				if(ucastLocalSet.contains(ucastlocal))
				 {
					 ucastLocalSet.remove(ucastlocal);
				 }
			 }
			
			 for(TblUcastMacsRemote ucastRemote:macRemoteTempSet)
			 {
				if(ucastRemoteSet.contains(ucastRemote))
				 {
					ucastRemoteSet.remove(ucastRemote);
				 }
			 }
			 
			 
			 // Each has flag is true only for a non-null, non-empty set.
			 if(locatorSets!=null && locatorSets.size()>0)
				 hasphLocatorSet=true;
			 if(ucastRemoteSet!=null && ucastRemoteSet.size()>0)
				 hasUcastRemote=true;
			 if(ucastLocalSet!=null && ucastLocalSet.size()>0)
				 hasUcastLocal=true;
			 //Logic for deleting
			 logger.debug("HasphlocatorSet, HasUcastRemote, HasUcastLocal: "+hasphLocatorSet+hasUcastRemote+hasUcastLocal);
			 // An absent kind counts as matched; a present kind matches only when the delete list
			 // covers its set. Example: a locator in one locator set that the delete list covers,
			 // with no MACs, gives matches true, true, true and takes the first branch.
			 if(hasphLocatorSet&& PhysicalLocatorSetService.checkPhysicalLocatorSetMatch(physicalLocatorSetList,locatorSets))
			 {
				 logger.debug("Match found Delete Locator");
				 phLocatorSetAndLocatorMatch=true;
			 }
			 else if(!hasphLocatorSet){
				 logger.debug("No physical locator set Delete Locator");
				 phLocatorSetAndLocatorMatch=true;
			 }
			 if(hasUcastRemote && PhysicalLocatorSetService.checkUcastMacREmoteSetMatch(ucastRemoteList, ucastRemoteSet)){
				 ucastRemoteMatch=true;
			 }
			 else if(!hasUcastRemote)
				 ucastRemoteMatch=true;
			 if(hasUcastLocal && UcastMacsLocalService.checkUcastMacLocalSetMatch(ucastMacLocal, ucastLocalSet))
			 	ucastMacLocalMatch=true;
			else if(!hasUcastLocal)
				ucastMacLocalMatch=true;
			
			logger.debug("ucastRemoteMatch, ucastMacLocalMatch:"+ucastRemoteMatch+ucastMacLocalMatch);
			
			 // Every branch that returns true needs all three match flags true, so these cases
			 // only decide which combinations of present kinds are allowed.
			 if (phLocatorSetAndLocatorMatch && !hasUcastRemote && !hasUcastLocal)	//Match of phLocSet and Current Locator
				 return true;
			 else if (ucastRemoteMatch && !hasUcastLocal && !hasphLocatorSet)	//No phLocSet and match of UcastMacRemoteLoc
				 return true;
			 else if (ucastMacLocalMatch && !hasUcastRemote && !hasphLocatorSet)	//No phLocSet and UcastRem and Match of ucastset
				 return true;
			 else if (!hasUcastRemote && ucastMacLocalMatch && phLocatorSetAndLocatorMatch)	//No UcastRemote and match of ucast and phlocSet
				 return true;
			 else if (!hasUcastLocal && phLocatorSetAndLocatorMatch && ucastRemoteMatch)
				 return true;
			 else if (!hasphLocatorSet && ucastRemoteMatch && ucastMacLocalMatch)			//No phlocSet and Match of remote and ucast
				 return true;
			 else if (!hasUcastLocal && !hasphLocatorSet && !hasUcastRemote && ucastRemoteMatch && ucastMacLocalMatch && phLocatorSetAndLocatorMatch)			//Nothing associated and everything matches
				 return true;

			 return false;
			
			}
			catch(Exception e)
			{
				logger.error("Error in deleting physical locator: ",e);
			}
			return false;
		}
 }
