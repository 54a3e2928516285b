/*
 * Creates one TblPhysicalPort record from a UUID, name, description and two integers for VLAN
 * bindings and VLAN stats, then stores it through the inherited generic save.
 */
package com.nexus.andromeda.hardware_vtep.dao;

import com.nexus.andromeda.entity.dao.GenericDaoImpl;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalPort;

import org.apache.log4j.Logger;

public class PhysicalPortDao extends GenericDaoImpl<TblPhysicalPort>{

	 private static final Logger LOG = Logger.getLogger(PhysicalPortDao.class);
	 
		/**
		 * Arguments go to the setters unchecked. Returns true after save, or false after logging
		 * any Exception raised while building or saving.
		 */
		public boolean create(String physicalPortUuid,
				String name,String desc,int vlanBindings,int vlanStats) {
			try {
				TblPhysicalPort tblPhysicalPort = new TblPhysicalPort();
				tblPhysicalPort.setDescription(desc);
				tblPhysicalPort.setName(name);
				tblPhysicalPort.setPhysicalPortUuid(physicalPortUuid);
				tblPhysicalPort.setVlanBindings(vlanBindings);
				tblPhysicalPort.setVlanStats(vlanStats);
				
				

				save(tblPhysicalPort);
			} catch (Exception e) {

				LOG.error("Error occurred while creating tblGlobal recods", e);
				return false;
			}
			return true;
		}
	
}
