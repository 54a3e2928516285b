/*
 * Creates one TblLogicalBindingQoS record that pairs a UUID with a bumCbs integer and stores it
 * through the inherited generic save.
 */
package com.nexus.andromeda.hardware_vtep.dao;

import com.nexus.andromeda.entity.dao.GenericDaoImpl;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalBindingQoS;

import org.apache.log4j.Logger;

public class LogicalBindingQosDao extends GenericDaoImpl<TblLogicalBindingQoS>{
	
	
	private static final Logger logger=Logger.getLogger(LogicalBindingQosDao.class);

	
	

	/**
	 * Returns true once save completes; any Exception thrown while building or saving is logged
	 * and reported as false instead of being rethrown.
	 */
	public boolean create(String logicalBindingQosUuid,int bumCbs) {
		try {
			TblLogicalBindingQoS tblLogicalBindingQos = new TblLogicalBindingQoS();
			tblLogicalBindingQos.setLogicalBindingQosUuid(logicalBindingQosUuid);
			tblLogicalBindingQos.setBumCbs(bumCbs);

			
			save(tblLogicalBindingQos);
		} catch (Exception e) {

			logger.error("Error occurred while creating TblLogicalBindingACLSet records", e);
			return false;
		}
		return true;
	}

}
