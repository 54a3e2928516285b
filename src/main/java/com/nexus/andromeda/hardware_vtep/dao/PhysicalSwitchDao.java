/*
 * Creates and stores one TblPhysicalSwitch record through the inherited generic save, using values
 * fixed in the code.
 */
package com.nexus.andromeda.hardware_vtep.dao;

import com.nexus.andromeda.entity.dao.GenericDaoImpl;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalSwitch;

import org.apache.log4j.Logger;

public class PhysicalSwitchDao extends GenericDaoImpl<TblPhysicalSwitch>{
            
	
	 private static final Logger LOG = Logger.getLogger(PhysicalSwitchDao.class);
	 
		/**
		 * None of the three arguments is read: each call fills the record with 12 ports and the
		 * same constant strings for description, management IPs, name, UUID and tunnel IPs.
		 * Returns true after save, or false after logging any Exception.
		 */
		public boolean create(String globalUuid,int managers,int switches) {
			try {
				TblPhysicalSwitch tblPhysicalSwitch = new TblPhysicalSwitch();
				tblPhysicalSwitch.setPorts(12);
				tblPhysicalSwitch.setDescription("X32");
				tblPhysicalSwitch.setManagementIps("X54");
				tblPhysicalSwitch.setName("X45");
				tblPhysicalSwitch.setPhysicalSwitchUuid("X23");
				tblPhysicalSwitch.setTunnelIps("X12");

				save(tblPhysicalSwitch);
			} catch (Exception e) {

				LOG.error("Error occurred while creating tblGlobal recods", e);
				return false;
			}
			return true;
		}
}
