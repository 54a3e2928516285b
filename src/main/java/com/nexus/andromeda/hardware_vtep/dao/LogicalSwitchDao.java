/*
 * Creates one TblLogicalSwitch record from a UUID, description, name, tunnel key and a switches
 * number, then stores it through the inherited generic save.
 */
package com.nexus.andromeda.hardware_vtep.dao;

import com.nexus.andromeda.entity.dao.GenericDaoImpl;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalSwitch;

import org.apache.log4j.Logger;

public class LogicalSwitchDao extends GenericDaoImpl<TblLogicalSwitch> {

	private static final Logger LOG = Logger.getLogger(LogicalSwitchDao.class);

	/**
	 * Returns true after save completes; any Exception is logged and reported as false.
	 */
	public boolean create(String logicalSwitchUuid, String description, String name, int tunnelKey, int switches) {
		try {
			TblLogicalSwitch logicalSwitch = new TblLogicalSwitch();

			logicalSwitch.setDescription(description);
			// The switches argument is stored through setLogicalSwitch.
			logicalSwitch.setLogicalSwitch(switches);
			logicalSwitch.setLogicalSwitchUuid(logicalSwitchUuid);
			logicalSwitch.setName(name);
			logicalSwitch.setTunnelKey(tunnelKey);

			save(logicalSwitch);
		} catch (Exception e) {

			LOG.error("Error occurred while creating tblGlobal recods", e);
			return false;
		}
		return true;
	}

}
