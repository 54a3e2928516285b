/*
 * Creates one TblMcastMacsRemote record linking a MAC and an IP address to a logical switch number
 * and a locator set number under a UUID, and stores it through the inherited generic save.
 */
package com.nexus.andromeda.hardware_vtep.dao;

import com.nexus.andromeda.entity.dao.GenericDaoImpl;
import com.nexus.andromeda.hardware_vtep.model.TblMcastMacsRemote;

import org.apache.log4j.Logger;

public class McastMacsRemoteDao extends GenericDaoImpl<TblMcastMacsRemote> {

	private static final Logger LOG = Logger.getLogger(McastMacsRemoteDao.class);

	/**
	 * Values go to the setters unchecked. Returns true after save, or false after logging any
	 * Exception thrown while building or saving.
	 */
	public boolean create(String mcastMacsRemoteUuid, String mac, int switches, int sets, String ipadr) {
		try {
			TblMcastMacsRemote tblMcastMacsRemote = new TblMcastMacsRemote();

			tblMcastMacsRemote.setIpaddr(ipadr);
			tblMcastMacsRemote.setLocatorSet(sets);
			tblMcastMacsRemote.setLogicalSwitch(switches);
			tblMcastMacsRemote.setMac(mac);
			tblMcastMacsRemote.setMcastMacsRemoteUuid(mcastMacsRemoteUuid);

			save(tblMcastMacsRemote);
		} catch (Exception e) {

			LOG.error("Error occurred while creating tblGlobal recods", e);
			return false;
		}
		return true;
	}

}
