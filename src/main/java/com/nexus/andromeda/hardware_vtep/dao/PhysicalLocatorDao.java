/*
 * Creates one TblPhysicalLocator record from a UUID, an encapsulation type and a destination IP,
 * and stores it through the inherited generic save.
 */
package com.nexus.andromeda.hardware_vtep.dao;

import com.nexus.andromeda.entity.dao.GenericDaoImpl;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalLocator;

import org.apache.log4j.Logger;

public class PhysicalLocatorDao extends GenericDaoImpl<TblPhysicalLocator>{
       
	 private static final Logger LOG = Logger.getLogger(PhysicalLocatorDao.class);
	 
		/**
		 * Strings are stored exactly as passed, with no format check on the IP. Returns true after
		 * save, or false after logging any Exception raised while building or saving.
		 */
		public boolean create(String physicalLocatorUuid,
				String encapsulationType,String dstIp) {
			try {
				TblPhysicalLocator tblPhysicalLocator = new TblPhysicalLocator();
				tblPhysicalLocator.setDstIp(dstIp);
				tblPhysicalLocator.setEncapsulationType(encapsulationType);
				tblPhysicalLocator.setPhysicalLocatorUuid(physicalLocatorUuid);
				save(tblPhysicalLocator);
			} catch (Exception e) {

				LOG.error("Error occurred while creating tblGlobal recods", e);
				return false;
			}
			return true;
		}
}
