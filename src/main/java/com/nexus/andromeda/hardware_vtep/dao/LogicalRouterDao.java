/*
 * Creates one TblLogicalRouter record from a UUID, a name and a description, and stores it through
 * the inherited generic save.
 */
package com.nexus.andromeda.hardware_vtep.dao;

import com.nexus.andromeda.entity.dao.GenericDaoImpl;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalRouter;

import org.apache.log4j.Logger;

public class LogicalRouterDao extends GenericDaoImpl<TblLogicalRouter>{
   
	
	private static final Logger LOG = Logger.getLogger(LogicalRouterDao.class);

	

	/**
	 * Strings are stored as passed, with no checks for null or empty values. Returns true after
	 * save, or false after logging any Exception raised while building or saving.
	 */
	public boolean create(String logicalRouterUuid,String name,String description
			
			) {
		try {
			TblLogicalRouter tblLogicalRouter = new TblLogicalRouter();

			tblLogicalRouter.setDescription(description);
			tblLogicalRouter.setLogicalRouterUuid(logicalRouterUuid);
			tblLogicalRouter.setName(name);
		
		
			save(tblLogicalRouter);
		} catch (Exception e) {

			LOG.error("Error occurred while creating TblLogicalRouter recods", e);
			return false;
		}
		return true;
	}

}
