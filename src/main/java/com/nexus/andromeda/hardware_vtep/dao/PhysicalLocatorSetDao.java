/*
 * Creates one TblPhysicalLocatorSet record pairing a UUID with a locators integer and stores it
 * through the inherited generic save.
 */
package com.nexus.andromeda.hardware_vtep.dao;

import com.nexus.andromeda.entity.dao.GenericDaoImpl;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalLocatorSet;

import org.apache.log4j.Logger;

public class PhysicalLocatorSetDao extends GenericDaoImpl<TblPhysicalLocatorSet>{
             
	
	 private static final Logger LOG = Logger.getLogger(PhysicalLocatorSetDao.class);
	 
		/**
		 * Returns true after save completes; any Exception thrown while building or saving is
		 * logged and reported as false rather than rethrown.
		 */
		public boolean create(String physicalLocatorSetUuid,
				int locators) {
			try {
				TblPhysicalLocatorSet tblPhysicalLocatorSet = new TblPhysicalLocatorSet();
				tblPhysicalLocatorSet.setPhysicalLocatorSetUuid(physicalLocatorSetUuid);
				tblPhysicalLocatorSet.setLocators(locators);
				

				save(tblPhysicalLocatorSet);
			} catch (Exception e) {

				LOG.error("Error occurred while creating tblGlobal recods", e);
				return false;
			}
			return true;
		}
}
