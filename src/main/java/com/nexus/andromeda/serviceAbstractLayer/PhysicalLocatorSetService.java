/*
 * Keeps physical locator set rows in step with incoming requests, using static methods that share
 * one static DAO and the current Hibernate session. Sets are queried by UUID or by the exact group
 * of locators they hold. On update, getUpdatedList collects locators a row no longer names.
 * canDeletePhysicalLocatorSet decides whether a set may go by checking which multicast MAC entries
 * still point at it, and deletePhysicalLocatorSets acts on that decision. A set built by
 * createPhysicaLocatorSet carries only the row's locator name-value array, which
 * insertPhysicalLocatorSets resolves into locator links before it stores the set.
 */
package com.nexus.andromeda.serviceAbstractLayer;

import com.nexus.andromeda.exceptions.DataAccessException;
import com.nexus.andromeda.hardware_vtep.dao.PhysicalLocatorSetDao;
import com.nexus.andromeda.hardware_vtep.model.TblMcastMacsLocal;
import com.nexus.andromeda.hardware_vtep.model.TblMcastMacsRemote;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalLocator;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalLocatorSet;
import com.nexus.andromeda.hardware_vtep.model.TblUcastMacsRemote;
import com.nexus.andromeda.hardware_vtep.util.HibernateUtil;
import com.nexus.andromeda.jsonrpc.model.Row;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.springframework.util.StringUtils;

public class PhysicalLocatorSetService {
	private static PhysicalLocatorSetDao dao = new PhysicalLocatorSetDao();
    static Logger logger = Logger.getLogger(PhysicalLocatorSetService.class);
    /**
     * Instantiates a new physical locator set service.
     *
     * @param dao the physical locator set dao
     * 
     */
    public PhysicalLocatorSetService(PhysicalLocatorSetDao dao) {
        // Assigns the static field, so from then on every static method uses this DAO, whichever
        // instance was created last.
        PhysicalLocatorSetService.dao = dao;
    }
    
    /**
     * Gets the physical locator set by uuid.
     *
     * @param uuid the uuid string
     * 
     * @return the physical locator set by uuid
     */
	public static TblPhysicalLocatorSet getPhysicalLocatorSetByUUID(String uuid)  {
		// A miss gives whatever the DAO returns for no row; getPhysicalLocatorSetList treats that
		// as null.
		TblPhysicalLocatorSet obj= (TblPhysicalLocatorSet) dao.find("physicalLocatorSetUuid",uuid);
        return obj;
	}
	
	/**
	 * Get all Physical Locator Sets.
	 * 
	 * @return all physical locator sets
	 */
	public static List<TblPhysicalLocatorSet> getAllPhysicalLocatorSets(){
		List<TblPhysicalLocatorSet> list =   dao.findAllByTable();
		return list;
	}
	
	public static List<TblPhysicalLocatorSet> getAllPhysicalLocatorSet(String name, String value) {
		List<TblPhysicalLocatorSet> list =   dao.findByColumn(name, value);
		return list;
	}
	
	/**
	 * Returns the same list it was given. For each set it copies the row's locator array onto the
	 * set and resolves the locators the row names. Any locator the set holds that the row no
	 * longer names is appended to the caller's deletePhysicalLocatorList. Nothing happens when the
	 * row is null or names no locators.
	 */
	public static List<TblPhysicalLocatorSet> getUpdatedList(
			List<TblPhysicalLocatorSet> list, Row row, String [] mutationArr, List <TblPhysicalLocator> deletePhysicalLocatorList) {
		
		List<TblPhysicalLocator> existingPhys_Loc = new LinkedList<TblPhysicalLocator>();
		
		if(list!=null && list.size()>0){
			for(TblPhysicalLocatorSet tblPhysicalLocatorSet: list){
				if(row!=null && row.getLocatorsNameValue()!=null && row.getLocatorsNameValue().length>0){
					String[] locatorsNameValue = row.getLocatorsNameValue();
					if(row.getLocatorsNameValue()!=null){
						  tblPhysicalLocatorSet.setLocatorsUuidNameValue(row.getLocatorsNameValue());
					}
					if(locatorsNameValue!=null && locatorsNameValue.length>0){
					  int i=0;
					  // Any entry containing "uuid" is read as a tag, and the entry after it as a
					  // locator UUID. For {"uuid","A","uuid","B"}, A and B are looked up. A tag in
					  // the last slot is skipped by the length check.
					  for(String uuidStr: locatorsNameValue){
							if(StringUtils.hasText(uuidStr) && uuidStr.contains("uuid")){
								if(locatorsNameValue.length>i+1){ 
								String locatorUuidValue=locatorsNameValue[i+1];
								TblPhysicalLocator tblPhysicalLocator= PhysicalLocatorService.getPhysicalLocatorUuidByUUID(locatorUuidValue);
								if(tblPhysicalLocator!=null){
									existingPhys_Loc.add(tblPhysicalLocator);
								}								
							}
						}
						i++;
					  }
					  
					  //Locators no longer referenced by the row are marked for deletion
					 for(TblPhysicalLocator temp: tblPhysicalLocatorSet.getTblPhysicalLocatorSet()){
						 if(!existingPhys_Loc.contains(temp)){
							 deletePhysicalLocatorList.add(temp);
						 }
					 }
					}
				}	
			    
			 }
		}
		return list;
	}

	/**
	 * With no where column it returns every stored set. A column containing "_uuid" gives a
	 * one-element list, or null if nothing matches. "locators" gives the sets holding exactly the
	 * named locators. Any other column returns null.
	 */
	public static List<TblPhysicalLocatorSet> getPhysicalLocatorSetList(String whereColumn, String operator, String value, 
			String columnValue, String[] whereClause, List<TblPhysicalLocatorSet> tblPhysicalLocatorList) {
		List<TblPhysicalLocatorSet> list=null;

		if(!StringUtils.hasText(whereColumn)){
			return dao.findAllByTable();
		}else if(whereColumn.contains("_uuid")){
			  TblPhysicalLocatorSet obj= getPhysicalLocatorSetByUUID(columnValue);
			  if(obj!=null){
			      list = new ArrayList<TblPhysicalLocatorSet>();
			      list.add(obj);
			  }
		  }else if(whereColumn.equalsIgnoreCase("locators")){
			  list =   dao.findAllByTable();
			  int j=0;
			  List<TblPhysicalLocator> phLocatorList  = new ArrayList<TblPhysicalLocator>();
			  TblPhysicalLocator phLocator = null;
			  for(String str:whereClause){
				  if(str.equalsIgnoreCase("uuid")) {
					  // whereClause holds "uuid"/value pairs: {"uuid","A","uuid","B"} selects
					  // locators A and B. A UUID that resolves to no stored locator is dropped
					  // before matching.
					  String locatorUUId=whereClause[j+1];
					  if(StringUtils.hasText(locatorUUId)){
					      phLocator=PhysicalLocatorService.getPhysicalLocatorByUUID(locatorUUId);
					      if(phLocator!=null)
					          phLocatorList.add(phLocator);
					  }
				  }
				 j++; 
			  }
			  // Stored sets are tried first. Only when none match are the caller's sets tried, for
			  // example sets not yet written.
			  list = getMatchedLocatorSet(phLocatorList,list);
				if(list!=null && list.size()>0){
					return list;
				}
			
			  if(tblPhysicalLocatorList!=null && tblPhysicalLocatorList.size()>0){
				  list = getMatchedLocatorSet(phLocatorList,tblPhysicalLocatorList);
			  }
		}
		return list;
	}

	/**
	 * Keeps the sets whose locators equal phLocatorList, compared by UUID ignoring case. Asking
	 * for {A,B} keeps a set holding {A,B}. It drops {A}, because the sizes differ, and {A,C},
	 * because B is not found. The result is null unless at least one set with locators was
	 * examined and phLocatorList is non-empty; otherwise it may be an empty list.
	 */
	private static List<TblPhysicalLocatorSet> getMatchedLocatorSet(
			List<TblPhysicalLocator> phLocatorList,
			List<TblPhysicalLocatorSet> list) {
		List<TblPhysicalLocatorSet> re_list=null;
		for(TblPhysicalLocatorSet locatorSet: list){
			  Set<TblPhysicalLocator> locators = locatorSet.getTblPhysicalLocatorSet();
			  if(locators!=null && locators.size()>0 && phLocatorList!=null && phLocatorList.size()>0){
		          if(re_list==null){
		        	  re_list = new ArrayList<TblPhysicalLocatorSet>();
		          }
		          boolean matchFond=false;
		          int size = phLocatorList.size();
		          if(size==locators.size()){
		        	  for(TblPhysicalLocator locator: phLocatorList){
		        		  matchFond=false;
		        		  for(TblPhysicalLocator locatorTmp: locators){
		        		      if(locatorTmp.getPhysicalLocatorUuid().equalsIgnoreCase(locator.getPhysicalLocatorUuid())){
		        		    	  // Each match overwrites the set's name-value pair, so the set
		        		    	  // ends up carrying only the last matched locator UUID.
		        		    	  locatorSet.setLocatorsUuidNameValue(new String[]{"uuid_name",locator.getPhysicalLocatorUuid()});
		        		          matchFond=true;
		        		      }
		        		  }
		        		  if(!matchFond){
		        			  break;
		        		  }
		        	  }
		          }
		          if(matchFond){
		            re_list.add(locatorSet);
		          }
			  }
		}
		return re_list;
	}
	

	/**
	 * Deletes each set that canDeletePhysicalLocatorSet allows, in the current session. It adds
	 * every locator of a deleted set to deletedPhysicalLocatorList and returns the deleted sets.
	 */
	public static List<TblPhysicalLocatorSet> deletePhysicalLocatorSets(
			List<TblPhysicalLocatorSet> physicalLocatorSetList,
			List<TblMcastMacsRemote> macRemoteDeleteList,
			List<TblMcastMacsLocal> macLocalDeleteList, List<TblMcastMacsRemote> macRemoteInsertedList,
			List<TblMcastMacsLocal> macLocalInsertedList, List<TblPhysicalLocator> deletedPhysicalLocatorList
			) throws DataAccessException {
		List<TblPhysicalLocatorSet> deletedPhysicalLocatorSetList;
		Set<TblPhysicalLocatorSet> deletedPhysicalLocatorSetset = new HashSet<TblPhysicalLocatorSet>();
		deletedPhysicalLocatorSetList  = new LinkedList <TblPhysicalLocatorSet>();
		 
		// If the loop throws, the error is logged and rethrown. Sets deleted before the failure
		// are already gone, and their locators are already in deletedPhysicalLocatorList.
		try {
			for(TblPhysicalLocatorSet tblPhysicalLocatorSet: physicalLocatorSetList){
				// The lists of MACs inserted in this batch act as the current MACs, so a set that
				// a newly inserted MAC points at is kept.
				if(canDeletePhysicalLocatorSet(tblPhysicalLocatorSet,macRemoteDeleteList,macLocalDeleteList,macRemoteInsertedList,macLocalInsertedList)){
					logger.debug("DELETE Physical Locator Set: "+tblPhysicalLocatorSet.getPhysicalLocatorSetUuid());
					deletedPhysicalLocatorSetset.add(tblPhysicalLocatorSet);
					deletedPhysicalLocatorList.addAll(tblPhysicalLocatorSet.getTblPhysicalLocatorSet());
					
					delete(HibernateUtil.currentSession(), tblPhysicalLocatorSet);
				}
				else{
					logger.debug("DON'T DELETE PHysical Locator Set: "+tblPhysicalLocatorSet.getPhysicalLocatorSetUuid());
				}
			}

			// Taken from a HashSet, so a set listed twice appears once, and the result does not
			// follow the input order.
			deletedPhysicalLocatorSetList.addAll(deletedPhysicalLocatorSetset);
		} catch(Exception ex){
			logger.error("err in deletePhysicalLocatorSets" + ex);
			if(ex instanceof DataAccessException) throw (DataAccessException) ex;
			if(ex instanceof RuntimeException) throw (RuntimeException) ex;
			throw new RuntimeException(ex);
		}
		 return deletedPhysicalLocatorSetList;
	}
	
	
	/**
	 * A set may be deleted when every multicast MAC that still references it is in the matching
	 * delete list. MACs in the current lists that point at this set count as references, and MACs
	 * that point at another set do not. Any exception, such as a null list or a MAC with no
	 * locator set, is logged and gives false.
	 */
	public static boolean canDeletePhysicalLocatorSet(TblPhysicalLocatorSet tblPhysicalLocatorSet, List<TblMcastMacsRemote> macRemoteDeleteList,
			List<TblMcastMacsLocal> macLocalDeleteList, List<TblMcastMacsRemote> macRemoteCurrentList,
			List<TblMcastMacsLocal> macLocalCurrentList){
		boolean deletephLocatorSet = false;
		 try{
			
		 Set<TblMcastMacsRemote> macRemoteTempSet = new HashSet<TblMcastMacsRemote>();
		 Set<TblMcastMacsLocal> macLocalTempSet = new HashSet<TblMcastMacsLocal>();
		 // These are the sets the entity's getters return. The additions and removals below change
		 // them in place, not copies.
		 Set<TblMcastMacsRemote> macRemoteSet =tblPhysicalLocatorSet.getTblMcastMacsRemoteSet();
		 Set<TblMcastMacsLocal> macLocalSet= tblPhysicalLocatorSet.getTblMcastMacsLocalSet();
		 
		 logger.debug("CanDeletePhysicalLocatorSet- Current Locator Set: "+tblPhysicalLocatorSet.getPhysicalLocatorSetUuid());
		 
		 // Current MACs pointing to this locator set are added, those pointing elsewhere are removed below
		 for(TblMcastMacsLocal mcastlocal :macLocalCurrentList){
				 if(mcastlocal.getTblPhysicalLocatorSet().getPhysicalLocatorSetUuid().equals(tblPhysicalLocatorSet.getPhysicalLocatorSetUuid()) )
					 macLocalSet.add(mcastlocal);
				 else
					 macLocalTempSet.add(mcastlocal);
		 }
		
		 for(TblMcastMacsRemote mcastremote :macRemoteCurrentList){
				 if(mcastremote.getTblPhysicalLocatorSet().getPhysicalLocatorSetUuid().equals(tblPhysicalLocatorSet.getPhysicalLocatorSetUuid()))
					 macRemoteSet.add(mcastremote);
				 else
					 macRemoteTempSet.add(mcastremote);
		 }
		 
		 // A current MAC that points at another set is removed here, even if the set's stored
		 // references still held it.
		 for(TblMcastMacsLocal mcastlocal :macLocalTempSet){
			 if(macLocalSet.contains(mcastlocal))
				 macLocalSet.remove(mcastlocal);
		 }
		
		 for(TblMcastMacsRemote mcastRemote :macRemoteTempSet){
			 if(macRemoteSet.contains(mcastRemote))
				 macRemoteSet.remove(mcastRemote);
		 }
		 
		 boolean hasMacLocal = false;
		 boolean hasMacRemote = false;
		
		 if(macLocalSet!=null && macLocalSet.size()>0 ){
			 logger.debug("hasMacLocal True");
			 hasMacLocal = true;
		 }
			
		 if(macRemoteSet!=null && macRemoteSet.size()>0 ){
			 logger.debug("hasMacRemote True");
			 hasMacRemote = true;
		 }
			
	 // No references means delete. Otherwise every remote reference must appear in
	 // macRemoteDeleteList, checked by UUID, and every local one in macLocalDeleteList, checked by
	 // equals. Either kind that is present must pass its check.
	 if(!hasMacLocal && !hasMacRemote){
		logger.debug("deletephLocatorSet True");
		return deletephLocatorSet= true;
	 }
	 else if(hasMacRemote && macRemoteDeleteList!=null && checkMcastMacREmoteSetMatch(macRemoteDeleteList, macRemoteSet) && !hasMacLocal){
			 return true;
		}
		else if (!hasMacRemote && hasMacLocal &&  macLocalDeleteList!=null && macLocalDeleteList.containsAll(macLocalSet)){
			return true;
		}
		else if (hasMacRemote &&  macRemoteDeleteList!=null && checkMcastMacREmoteSetMatch(macRemoteDeleteList, macRemoteSet) && hasMacLocal && macLocalDeleteList!=null && macLocalDeleteList.containsAll(macLocalSet)){
			return true;
		}
		 
		} catch (Exception e) {
			logger.error("Error in deleting physical locator set"+e);
		}
		 
		 return deletephLocatorSet;
	}

	/**
	 * True when every set in locatorSets has a UUID match, ignoring case, in the list. A null or
	 * empty locatorSets gives true. A null element, or a null or empty list against a non-empty
	 * set, gives false.
	 */
	public static boolean checkPhysicalLocatorSetMatch(List<TblPhysicalLocatorSet> physicalLocatorSetList,
			Set<TblPhysicalLocatorSet> locatorSets) {
		 boolean found = false;
		 if(locatorSets!=null && locatorSets.size()>0){
			 for(TblPhysicalLocatorSet locatorSet: locatorSets) {
				 found = false;
				 if(locatorSet!=null && physicalLocatorSetList!=null && physicalLocatorSetList.size()>0){
					 for(TblPhysicalLocatorSet physicalLocatorSet: physicalLocatorSetList){
						 if(physicalLocatorSet!=null && physicalLocatorSet.getPhysicalLocatorSetUuid().equalsIgnoreCase(locatorSet.getPhysicalLocatorSetUuid())){
							 found = true;
							 break;
						 }
					 }
				 }
				 
				 if(!found){
					 return found;
				 }
			 }
		 }else{//null or empty set compare
			 found = true;
		 }
		 return found;
	}
	
	/**
	 * Same rule for unicast remote MACs, compared by UUID ignoring case. A null or empty set gives
	 * true, and a missing UUID gives false at once.
	 */
	public static boolean checkUcastMacREmoteSetMatch(
			List<TblUcastMacsRemote> tblUcastMacsRemoteList,
			Set<TblUcastMacsRemote> tblUcastMacsRemoteSet) {
		
		boolean found = false;
		if(tblUcastMacsRemoteSet!=null && tblUcastMacsRemoteSet.size()>0){
			for(TblUcastMacsRemote tblUcastMacsRemote: tblUcastMacsRemoteSet) {
			     found = false;
			     if(tblUcastMacsRemoteList!=null && tblUcastMacsRemoteList.size()>0){
			    	 for(TblUcastMacsRemote uRemote: tblUcastMacsRemoteList){
			    		 if(tblUcastMacsRemote.getUcastMacsRemoteUuid().equalsIgnoreCase(uRemote.getUcastMacsRemoteUuid())){
			    			 found = true;
			    			 break;
			    		 }
			    		 found = false;
			    	 }
			     }
			     if(!found){
			    	 return found;
			     }
			}
		}else{//null or empty set compare
			found = true;
		}
		return found;
	}
	
	/**
	 * canDeletePhysicalLocatorSet uses this to test remote references against the delete list. A
	 * null or empty set passes.
	 */
	public static boolean checkMcastMacREmoteSetMatch(
			List<TblMcastMacsRemote> tblMcastMacsRemoteList,
			Set<TblMcastMacsRemote> tblMcastMacsRemoteSet) {
		
		boolean found = false;
		if(tblMcastMacsRemoteSet!=null && tblMcastMacsRemoteSet.size()>0){
			for(TblMcastMacsRemote tblMcastMacsRemote: tblMcastMacsRemoteSet) {
			     found = false;
			     if(tblMcastMacsRemoteList!=null && tblMcastMacsRemoteList.size()>0){
			    	 for(TblMcastMacsRemote mRemote: tblMcastMacsRemoteList){
			    		 if(tblMcastMacsRemote.getMcastMacsRemoteUuid().equalsIgnoreCase(mRemote.getMcastMacsRemoteUuid())){
			    			 found = true;
			    			 break;
			    		 }
			    		 found = false;
			    	 }
			     }
			     if(!found){
			    	 return found;
			     }
			}
		}else{//null or empty set compare
			found = true;
		}
		return found;
	}
	
	/**
	 * Delete a physical locator set.
	 *
	 * @param session the hibernate session
	 * @param obj the TblPhysicalLocatorSet object
	 * 
	 * @exception DataAccessException on data access failure
	 */
	public static void delete(Session session,TblPhysicalLocatorSet obj) throws DataAccessException {
		// Runs in the session passed in. deletePhysicalLocatorSets passes the current session.
		dao.delete(session,obj);	
	}
	
	/**
	 * Stores the set through the shared DAO in the given session.
	 */
	public static void insertToDerby(Session session, TblPhysicalLocatorSet tblPhysicalLocatorSet) throws DataAccessException {
		dao.create(session, tblPhysicalLocatorSet);
	}

	
	/**
	 * For each set, resolves its name-value pairs to locators, records their sorted UUIDs and
	 * stores it. Each resolved UUID is looked up among stored locators first, then matched against
	 * the uuidName of the new locators passed in. A value found in neither is skipped, and the set
	 * is still stored.
	 */
	public static List<TblPhysicalLocatorSet> insertPhysicalLocatorSets(
			List<TblPhysicalLocatorSet> physicalLocatorSetList,
			List<TblPhysicalLocator> physicalLocatorList) throws DataAccessException{
		List<TblPhysicalLocatorSet> localPhysicalLocatorSetList = new ArrayList<TblPhysicalLocatorSet>();
		TreeSet<String> orderedPhysicalLocatorSet = null;
		
		try {
			for(TblPhysicalLocatorSet tblPhysicalLocatorSet: physicalLocatorSetList){
				 // Each set is added to the result before it is inserted. A failure is logged and
				 // rethrown.
				 localPhysicalLocatorSetList.add(tblPhysicalLocatorSet);
				 // Reset per set so one set's UUIDs don't carry over to the next.
				 orderedPhysicalLocatorSet = null;
				 String[] locatorUuidArr = tblPhysicalLocatorSet.getLocatorsUuidNameValue();
				  int i=0;
				  
				  if(locatorUuidArr != null){
					   for(String str: locatorUuidArr){
							if(StringUtils.hasText(str)){
								// For {"uuid","X","uuid_name","Y"}, X is read after index 0 and Y
								// after index 2. Any entry containing "uuid" is a tag, including a
								// value entry.
								if(str.contains("uuid") && locatorUuidArr.length>i+1){
									 String locatorUuidValue=locatorUuidArr[i+1];
									 TblPhysicalLocator tblPhysicalLocator= PhysicalLocatorService.getPhysicalLocatorUuidByUUID(locatorUuidValue);
									 // Created on the first tag even when no locator resolves, so
									 // the size check below keeps an empty tree from being stored.
									 if(orderedPhysicalLocatorSet==null) {
										 orderedPhysicalLocatorSet = new TreeSet<String>();
									 }
									
									 if(tblPhysicalLocator!=null){
										 tblPhysicalLocatorSet.addTblPhysicalLocator(tblPhysicalLocator);
										 // Both sides, so a set deleted in this batch does not take along a locator the new set holds
										 tblPhysicalLocator.addTblPhysicalLocatorSet(tblPhysicalLocatorSet);
										 // The TreeSet keeps each UUID once, in string order,
										 // whatever order the array listed them in.
										 orderedPhysicalLocatorSet.add(tblPhysicalLocator.getPhysicalLocatorUuid());
									 }else if(physicalLocatorList!=null){
										// Locator not stored yet: look it up by its uuid-name among the new locators
										for(TblPhysicalLocator locator:physicalLocatorList){
											// Stops at the first new locator whose uuidName
											// matches, ignoring case. Only the set side of the
											// link is added here.
											if(locatorUuidValue.equalsIgnoreCase(locator.getUuidName())){
												tblPhysicalLocatorSet.addTblPhysicalLocator(locator);
												orderedPhysicalLocatorSet.add(locator.getPhysicalLocatorUuid());
											    break;
											}
										}
						     	    }													
								}
							 }
							 i++;
					   }		
				  }
				  
				  if(orderedPhysicalLocatorSet!=null && orderedPhysicalLocatorSet.size()>0) {
					  tblPhysicalLocatorSet.setOrderedPhysicalLocatorSet(orderedPhysicalLocatorSet);
				  }
				  // Stored as soon as its locators are attached, so sets listed before a failing
				  // one are already inserted.
				  insertToDerby(HibernateUtil.currentSession(), tblPhysicalLocatorSet);
			}
		} catch(Exception ex){
			logger.error("err in insertPhysicalLocatorSets",ex);
			if(ex instanceof DataAccessException) throw (DataAccessException) ex;
			if(ex instanceof RuntimeException) throw (RuntimeException) ex;
			throw new RuntimeException(ex);
		}
		return localPhysicalLocatorSetList;
	}
		
	/**
	 * Gives the set a random UUID and copies the row's locator array, which
	 * insertPhysicalLocatorSets later parses. The row must not be null. No locators are attached
	 * here.
	 */
	public static TblPhysicalLocatorSet createPhysicaLocatorSet(Row row,
			List<TblPhysicalLocator> tblPhysicalLocatorList) {
		TblPhysicalLocatorSet tblPhysicalLocatorSetObj = new TblPhysicalLocatorSet();
		tblPhysicalLocatorSetObj.setPhysicalLocatorSetUuid(UUID.randomUUID().toString());
		
		if(row.getLocatorsNameValue()!=null){
			tblPhysicalLocatorSetObj.setLocatorsUuidNameValue(row.getLocatorsNameValue());
		}
		return tblPhysicalLocatorSetObj;
	}
	
}
