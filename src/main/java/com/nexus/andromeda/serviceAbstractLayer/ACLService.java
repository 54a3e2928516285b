/*
 * Passes ACL table operations through to an ACLDao held in a static field. Every instance and
 * every static method share that one dao, so constructing a service or calling setDao replaces it
 * for all callers. Lookups return whatever the dao finds. The list insert and delete methods apply
 * each row through the current Hibernate session in list order and return the list they were
 * given.
 */
package com.nexus.andromeda.serviceAbstractLayer;

import com.nexus.andromeda.exceptions.DataAccessException;
import com.nexus.andromeda.hardware_vtep.dao.ACLDao;
import com.nexus.andromeda.hardware_vtep.model.TblACL;
import com.nexus.andromeda.hardware_vtep.util.HibernateUtil;
import com.nexus.andromeda.jsonrpc.model.Row;

import java.util.List;

import org.hibernate.Session;

public class ACLService {
	
	/**
	 * Property name passed to the dao for a uuid lookup.
	 */
	private static final String ACL_UUID_COLUMN_NAME = "aclUuid";
	
	private static ACLDao dao = new ACLDao();
	
	public ACLService(ACLDao dao) {
		ACLService.dao = dao;
	}
	
	public TblACL getACLByUUID(String uuid){
		
		// The dao result is cast to TblACL. What happens when no row matches is decided by ACLDao.
		TblACL tblACL = (TblACL) getDao().find(ACL_UUID_COLUMN_NAME, uuid);	
		
		return tblACL;
	}
	
	public List<TblACL> getAllACL(){
		
		List<TblACL> list = getDao().findAllByTable();
		
		return list;
	}
	
	public List<TblACL> getAllACL(String columnName, String columnVal){
		
		List<TblACL> list = getDao().findByColumn(columnName, columnVal);
		
		return list;
	}
	
	public static void insert(Session session, TblACL tblACL) throws DataAccessException{
		getDao().create(session, tblACL);
	}
	
	public static List<TblACL> insertACLList(List<TblACL> list) throws DataAccessException{
		
		for(TblACL asl:list){
			// Each call fetches the current session from HibernateUtil. The list must be non-null.
			insert(HibernateUtil.currentSession(), asl);
		}
		
		return list;
	}
	
	public List<TblACL> getUpdatedList(List<TblACL> list, Row row, String[] mutationArray){
		
		for(TblACL acl:list){
			
		}		
		return list;
	}
	
	public void delete(TblACL tblACL) throws DataAccessException{
		getDao().delete(tblACL);
	}
	
	public static void delete(Session session, TblACL tblACL) throws DataAccessException{
		getDao().delete(session, tblACL);
	}
	
	public static List<TblACL> deleteACLList(List<TblACL> list) throws DataAccessException{
		// A null or empty list is skipped and returned as it is.
		if(list!=null && list.size()>0){
			for(TblACL acl:list){
				delete(HibernateUtil.currentSession(), acl);
			}
		}
		
		return list;
	}

	public static ACLDao getDao() {
		return dao;
	}

	public void setDao(ACLDao dao) {
		ACLService.dao = dao;
	}

	
	
}
