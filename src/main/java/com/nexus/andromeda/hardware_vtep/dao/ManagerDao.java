/*
 * Creates one TblManager record from a UUID and two status strings, then stores it through the
 * inherited generic save.
 */
package com.nexus.andromeda.hardware_vtep.dao;

import com.nexus.andromeda.entity.dao.GenericDaoImpl;
import com.nexus.andromeda.hardware_vtep.model.TblManager;

import org.apache.log4j.Logger;

public class ManagerDao extends GenericDaoImpl<TblManager>{
 private static final Logger LOG = Logger.getLogger(ManagerDao.class);

	
	/**
	 * state is stored through setStatusState and statusConnections through setStatusNConnections.
	 * Returns true after save, or false after logging any Exception.
	 */
	public boolean create(String managerUUid,String state,String statusConnections) {
		try {
			TblManager tblManager = new TblManager();
			tblManager.setManagerUuid(managerUUid);
			tblManager.setStatusState(state);
			tblManager.setStatusNConnections(statusConnections);
			save(tblManager);
		} catch (Exception e) {

			LOG.error("Error occurred while creating tblGlobal recods", e);
			return false;
		}
		return true;
	}
	
}
