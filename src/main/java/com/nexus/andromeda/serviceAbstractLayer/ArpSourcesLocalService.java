/*
 * Reads, builds, inserts and deletes local ARP source rows through an ArpSourcesLocalDao held in a
 * static field, which the constructors and setDao replace for all callers. createArpSourcesLocal
 * turns a JSON-RPC Row into a new entity and links its physical locator either from the given list
 * of locators or from stored ones. getUpdatedList copies a row's source MAC onto existing
 * entities. getArpSourcesLocalList turns a where-column, operator and value into a uuid lookup, an
 * in-memory locator filter or a dao column query.
 */
package com.nexus.andromeda.serviceAbstractLayer;

import com.nexus.andromeda.exceptions.DataAccessException;
import com.nexus.andromeda.hardware_vtep.dao.ArpSourcesLocalDao;
import com.nexus.andromeda.hardware_vtep.model.TblArpSourcesLocal;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalLocator;
import com.nexus.andromeda.hardware_vtep.util.HibernateUtil;
import com.nexus.andromeda.jsonrpc.model.Row;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.hibernate.Session;
import org.springframework.util.StringUtils;

public class ArpSourcesLocalService {
	
	private static final String ARP_SOURCES_LOCAL_UUID_COLUMN_NAME = "arpSourcesLocalUuid";
	/**
	 * Shared by all instances. The one-argument constructor and setDao replace it for every
	 * caller, including the static getAllArpSourcesLocals, which reads the field directly.
	 */
	private static ArpSourcesLocalDao dao = new ArpSourcesLocalDao();
	
	public ArpSourcesLocalService() {}
	
	public ArpSourcesLocalService(ArpSourcesLocalDao dao) {
		ArpSourcesLocalService.dao = dao;
	}
	
	public TblArpSourcesLocal getArpSourcesLocalByUUID(String uuid){
		
		TblArpSourcesLocal tblArpSourcesLocal = (TblArpSourcesLocal) getDao().find(ARP_SOURCES_LOCAL_UUID_COLUMN_NAME, uuid);
		
		return tblArpSourcesLocal;
	}
	
	public static List<TblArpSourcesLocal> getAllArpSourcesLocals(){
		List<TblArpSourcesLocal> list = dao.findAllByTable();
		return list;
	}
	
	public List<TblArpSourcesLocal> getAllArpSourcesLocals(String columnName, String columnVal){
		
		List<TblArpSourcesLocal> list = getDao().findByColumn(columnName, columnVal);
		return list;
		
	}	
	
	public void insert(TblArpSourcesLocal tblArpSourcesLocal) throws DataAccessException{
		
		getDao().create(tblArpSourcesLocal);
		
	}
	
	public void insert(Session session, TblArpSourcesLocal tblArpSourcesLocal) throws DataAccessException{
		
		getDao().create(session, tblArpSourcesLocal);
		
	}
	
	public TblArpSourcesLocal createArpSourcesLocal(Row row, List<TblPhysicalLocator> physicalLocatorList){
		
		TblArpSourcesLocal tblArpSourcesLocal = new TblArpSourcesLocal();
		
		// Each new entity gets a fresh random UUID as its key, independent of the row.
		tblArpSourcesLocal.setArpSourcesLocalUuid(UUID.randomUUID().toString());
		
		if(row!=null){
			tblArpSourcesLocal.setSrcMac(row.getSrcMac());
			
			String[] locator = row.getLocatorNameValue();
			
			// The locator is a name/value pair such as ["named-uuid", "loc1"]. With fewer than two
			// entries, or a null second entry, no locator is set.
			if(locator.length >= 2 && locator[1]!=null){
			

				String uuidName = locator[0]; // e.g. named-uuid
				String uuid = locator[1];
					
				// For "named-uuid", the first list entry whose uuidName matches case-insensitively
				// is used, so "loc1" matches "LOC1". For any other name the second entry is looked
				// up as a stored locator uuid. No match leaves the locator unset.
				if(uuidName!=null && uuidName.equals("named-uuid")){
					for(TblPhysicalLocator pLocator: physicalLocatorList){
						if((pLocator!=null) && (pLocator.getUuidName().equalsIgnoreCase(uuid))){
							tblArpSourcesLocal.setTblPhysicalLocator(pLocator);
							break;
						}
					}
				}else{
					TblPhysicalLocator pLocator = PhysicalLocatorService.getPhysicalLocatorUuidByUUID(uuid);
					if(pLocator!=null){
						tblArpSourcesLocal.setTblPhysicalLocator(pLocator);
					}
				}
				
			}
		}
		
		
		return tblArpSourcesLocal;
	}

	public List<TblArpSourcesLocal> insertArpSourcesLocalList(List<TblArpSourcesLocal> list) throws DataAccessException{
		
		// Returns a new list holding the same entities in input order, each created through the
		// current Hibernate session.
		List<TblArpSourcesLocal> insertedList = new ArrayList<TblArpSourcesLocal>();
		
		for(TblArpSourcesLocal asl:list){
			insert(HibernateUtil.currentSession(), asl);
			insertedList.add(asl);
		}
		
		return insertedList;
	}
	
	public List<TblArpSourcesLocal> getUpdatedList(List<TblArpSourcesLocal> list, Row row, String[] mutationArray){
		
		for(TblArpSourcesLocal asLocal:list){
			// A null row or a blank source MAC leaves every entity unchanged.
			if(row!=null && StringUtils.hasText(row.getSrcMac())){
				asLocal.setSrcMac(row.getSrcMac());
			}
		}		
		
		return list;
	}
	
	public List<TblArpSourcesLocal> getArpSourcesLocalList(String whereColumn, String operator, String value, String columnValue) {
		
		List<TblArpSourcesLocal> list = null;
		
		// With no where-column, every row is returned.
		if (!StringUtils.hasText(whereColumn)) {
			return getDao().findAllByTable();
		} else {
		
			// Any column whose name contains "_uuid" becomes a key lookup on columnValue, and the
			// operator is ignored. The result is a one-element list, or null when nothing is
			// found.
			if (whereColumn.contains("_uuid")) {
				TblArpSourcesLocal tblArpSourcesLocal = getArpSourcesLocalByUUID(columnValue);
				if (tblArpSourcesLocal != null) {
					list = new ArrayList<TblArpSourcesLocal>();
					list.add(tblArpSourcesLocal);
				}
				
			} else {
				
				if (whereColumn.contains("_mac")) {
					// Column names containing "_mac" are mapped to the entity property srcMac.
					whereColumn = "srcMac";
				}
				
				// "locator" keeps the rows whose locator has the uuid in columnValue, or for != and
				// excludes the rows whose locator has another.
				if(whereColumn.equalsIgnoreCase("locator")) {
					// negate flips the uuid test, so rows whose locator uuid equals columnValue
					// are kept only when negate is false. Rows with no locator are dropped in both
					// cases.
					boolean negate = "!=".equals(operator) || "excludes".equals(operator);
					list = getDao().findAllByTable();
					List<TblArpSourcesLocal> re_list = new ArrayList<TblArpSourcesLocal>();
					for(TblArpSourcesLocal obj : list) {
						TblPhysicalLocator locator = obj.getTblPhysicalLocator();
						if(locator != null && locator.getPhysicalLocatorUuid().equals(columnValue) != negate) {
							re_list.add(obj);
						}
					}
					list = re_list;
				} else {
					// Other columns query the dao with value rather than columnValue. The value is
					// passed as an Integer when DerbyConfigServices.isInt accepts it, so "5"
					// becomes 5, and as the string otherwise.
					if (DerbyConfigServices.isInt(value)) {
						list = (List) getDao().findByColumnName(whereColumn, operator, Integer.parseInt(value));
					} else {
						list = (List) getDao().findByColumnName(whereColumn, operator, value);
					}
				}
			} 
		}	
		
		return list;
	}
	
	public void delete(TblArpSourcesLocal tblArpSourcesLocal) throws DataAccessException{
		getDao().delete(tblArpSourcesLocal);
	}
	
	public void delete(Session session, TblArpSourcesLocal tblArpSourcesLocal) throws DataAccessException{
		getDao().delete(session, tblArpSourcesLocal);
	}
	
	public List<TblArpSourcesLocal> deleteArpSourcesLocalList(List<TblArpSourcesLocal> list) throws DataAccessException{
		
		// A null or empty list is skipped, and the same list is returned.
		if(list!=null && list.size()>0){
			for(TblArpSourcesLocal local:list){
				delete(HibernateUtil.currentSession(), local);
			}
		}
		
		return list;
	}

	public ArpSourcesLocalDao getDao() {
		return dao;
	}

	public void setDao(ArpSourcesLocalDao dao) {
		ArpSourcesLocalService.dao = dao;
	}
	
	
}
