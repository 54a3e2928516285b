/*
 * Creates one TblUcastMacsRemote record linking a MAC and an IP address to a locator number and a
 * logical switch number under a UUID, then stores it through the inherited generic save.
 */
package com.nexus.andromeda.hardware_vtep.dao;

import com.nexus.andromeda.entity.dao.GenericDaoImpl;
import com.nexus.andromeda.hardware_vtep.model.TblUcastMacsRemote;

import org.apache.log4j.Logger;

public class UcastMacsRemoteDao extends GenericDaoImpl<TblUcastMacsRemote> {

	private static final Logger LOG = Logger.getLogger(UcastMacsRemoteDao.class);

	/**
	 * The arguments come in a different order from UcastMacsLocalDao.create, with the IP before
	 * the locator and the MAC after it. Returns true after save, or false after logging any
	 * Exception.
	 */
	public boolean create(String ucastMacsRemoteUuid, String ipAdr, int locator, String mac, int logicalSwitches) {
		try {
			TblUcastMacsRemote tblUcastMacsRemote = new TblUcastMacsRemote();

			tblUcastMacsRemote.setUcastMacsRemoteUuid(ucastMacsRemoteUuid);
			tblUcastMacsRemote.setIpaddr(ipAdr);
			tblUcastMacsRemote.setLocator(locator);
			tblUcastMacsRemote.setLogicalSwitch(logicalSwitches);
			tblUcastMacsRemote.setMac(mac);

			save(tblUcastMacsRemote);
		} catch (Exception e) {

			LOG.error("Error occurred while creating tblGlobal recods", e);
			return false;
		}
		return true;
	}

}
