/*
 * Creates one TblUcastMacsLocal record linking a MAC and an IP address to a locator number and a
 * logical switch number under a UUID, then stores it through the inherited generic save.
 */
package com.nexus.andromeda.hardware_vtep.dao;

import com.nexus.andromeda.entity.dao.GenericDaoImpl;
import com.nexus.andromeda.hardware_vtep.model.TblUcastMacsLocal;

import org.apache.log4j.Logger;

public class UcastMacsLocalDao extends GenericDaoImpl<TblUcastMacsLocal>{
	
	private static final Logger LOG = Logger.getLogger(UcastMacsLocalDao.class);

	

	/**
	 * Values go to the setters unchecked. Returns true after save, or false after logging any
	 * Exception thrown while building or saving.
	 */
	public boolean create(String ucastMacsLocalUuid,String mac,String ipAdr,
			int locator,int logicalSwitches
			) {
		try {
			TblUcastMacsLocal tblUcastMacsLocal = new TblUcastMacsLocal();

			tblUcastMacsLocal.setIpaddr(ipAdr);
			tblUcastMacsLocal.setLocator(locator);
			tblUcastMacsLocal.setLogicalSwitch(logicalSwitches);
			tblUcastMacsLocal.setMac(mac);
		    tblUcastMacsLocal.setUcastMacsLocalUuid(ucastMacsLocalUuid);
		
			save(tblUcastMacsLocal);
		} catch (Exception e) {

			LOG.error("Error occurred while creating TblUcastMacsLocal recods", e);
			return false;
		}
		return true;
	}
   

}
