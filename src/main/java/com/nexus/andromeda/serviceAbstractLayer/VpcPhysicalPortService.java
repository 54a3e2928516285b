package com.nexus.andromeda.serviceAbstractLayer;

import com.nexus.andromeda.exceptions.DataAccessException;
import com.nexus.andromeda.hardware_vtep.dao.VpcPhysicalPortDao;
import com.nexus.andromeda.hardware_vtep.model.TblVpcPhysicalPort;
import com.nexus.andromeda.hardware_vtep.util.HibernateUtil;

import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Session;

public class VpcPhysicalPortService {
	private static final Logger logger = Logger.getLogger(VpcPhysicalPortService.class);
	private static VpcPhysicalPortDao dao = new VpcPhysicalPortDao();
	
	public VpcPhysicalPortService() {

	}
	
	public VpcPhysicalPortService(VpcPhysicalPortDao dao) {
		// Replaces the shared static DAO, so all later static calls use the given one.
		VpcPhysicalPortService.dao = dao;
	}

	public static TblVpcPhysicalPort getVpcPhysicalPortByUUID(String uuid) {
		TblVpcPhysicalPort obj = (TblVpcPhysicalPort) dao.find("switchInfoUuid",uuid);
		return obj;
	}

	public static List<TblVpcPhysicalPort> getAllTblVpcPhysicalPort() {
		return dao.findAllByTable();
	}

	public static boolean insertToDerby(Session session, TblVpcPhysicalPort obj) throws DataAccessException{
		 return dao.create(session, obj);	
	}
	
	/**
	 * Returns the list it was given once every element is inserted. An exception stops the loop at
	 * that element, is logged with its cause and rethrown as a DataAccessException. Later elements are then not inserted.
	 */
	public static List<TblVpcPhysicalPort> insertVpcPhysicalPortList(List<TblVpcPhysicalPort> list) throws DataAccessException{
		try {
			for(TblVpcPhysicalPort obj : list){
				// The current Hibernate session is fetched again for every element.
				insertToDerby(HibernateUtil.currentSession(), obj);
			}
		} catch(Exception ex){
			logger.error("Error in creating VPCPhysicalPort records", ex);
			throw new DataAccessException();
		}	
	        return list;
		
	}
	public static void delete(Session session, TblVpcPhysicalPort obj) throws DataAccessException{
		try {
	     	 dao.delete(session,obj);
	        } catch (DataAccessException e) {
	        	logger.warn(e.getMessage(), e);
	        	throw new DataAccessException();
	        }

	}
	
	/**
	 * Works like the insert loop. After the first failure the remaining elements are skipped, and
	 * a DataAccessException is thrown.
	 */
	public static List<TblVpcPhysicalPort> deleteVpcPhysicalPortList(List<TblVpcPhysicalPort> list) throws DataAccessException{
		try {
			for(TblVpcPhysicalPort obj : list){
				delete(HibernateUtil.currentSession(), obj);
			}
		} catch(Exception ex){
			logger.error("Error in deleteing VPCPhysicalPort records", ex);
			throw new DataAccessException();
		}	
		return list;
		
	}
}
