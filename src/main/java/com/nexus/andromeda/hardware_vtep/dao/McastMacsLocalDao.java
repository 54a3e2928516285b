/*
 * Creates one TblMcastMacsLocal record linking a MAC to a logical switch number and a locator set
 * number under a UUID, and stores it through the inherited generic save.
 */
package com.nexus.andromeda.hardware_vtep.dao;

import com.nexus.andromeda.entity.dao.GenericDaoImpl;
import com.nexus.andromeda.hardware_vtep.model.TblMcastMacsLocal;

import org.apache.log4j.Logger;

public class McastMacsLocalDao extends GenericDaoImpl<TblMcastMacsLocal>{
   	
	private static final Logger LOG = Logger.getLogger(McastMacsLocalDao.class);

	

	/**
	 * Values go to the setters unchecked. Returns true after save, or false after logging any
	 * Exception thrown while building or saving.
	 */
	public boolean create(String mcastMacsLocalUui,String mac,int switches,int locatorSets
			) {
		try {
			TblMcastMacsLocal tblMcastMacsLocal = new TblMcastMacsLocal();

			tblMcastMacsLocal.setLocatorSet(locatorSets);
			tblMcastMacsLocal.setLogicalSwitch(switches);
			tblMcastMacsLocal.setMac(mac);
			tblMcastMacsLocal.setMcastMacsLocalUuid(mcastMacsLocalUui);
		
			save(tblMcastMacsLocal);
		} catch (Exception e) {

			LOG.error("Error occurred while creating tblMcastMacsLocal recods", e);
			return false;
		}
		return true;
	}

}
