/*
 * Creates one TblLogicalBindingACLSet record that pairs a UUID with an integer acls value and
 * stores it through the inherited generic save.
 */
package com.nexus.andromeda.hardware_vtep.dao;

import com.nexus.andromeda.entity.dao.GenericDaoImpl;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalBindingACLSet;

import org.apache.log4j.Logger;

public class LogicalBindingACLSetDao extends GenericDaoImpl<TblLogicalBindingACLSet>{
	
	private static final Logger logger=Logger.getLogger(LogicalBindingACLSetDao.class);

	
	
	/**
	 * Returns true after save, or false after logging any Exception raised while building or
	 * saving; callers learn of failure only through this flag.
	 */
	public boolean create(String logicalBindingACLSetUuid,int acls) {
		try {
			TblLogicalBindingACLSet tblLogicalBindingACLSet = new TblLogicalBindingACLSet();
			tblLogicalBindingACLSet.setLogicalBindingACLSetUuid(logicalBindingACLSetUuid);
			tblLogicalBindingACLSet.setAcls(acls);

		
			save(tblLogicalBindingACLSet);
		} catch (Exception e) {

			logger.error("Error occurred while creating TblLogicalBindingACLSet records", e);
			return false;
		}
		return true;
	}

}
