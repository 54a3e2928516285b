/*
 * Builds one TblArpSourcesLocal record from a UUID, a source MAC and a locator number, then stores
 * it through the inherited generic save.
 */
package com.nexus.andromeda.hardware_vtep.dao;

import com.nexus.andromeda.entity.dao.GenericDaoImpl;
import com.nexus.andromeda.hardware_vtep.model.TblArpSourcesLocal;

import org.apache.log4j.Logger;

public class ArpSourcesLocalDao extends GenericDaoImpl<TblArpSourcesLocal> {

	private static final Logger LOG = Logger.getLogger(ArpSourcesLocalDao.class);

	/**
	 * Arguments go to the setters unchecked. Returns true once save completes; any Exception
	 * thrown while building or saving is logged and turned into false, so callers must test the
	 * result instead of catching.
	 */
	public boolean create(String arpSourcesLocalUuid, String mac, int locator) {
		try {
			TblArpSourcesLocal tblArpSourcesLocal = new TblArpSourcesLocal();
			tblArpSourcesLocal.setLocator(locator);
			tblArpSourcesLocal.setSrcMac(mac);
			tblArpSourcesLocal.setArpSourcesLocalUuid(arpSourcesLocalUuid);

			save(tblArpSourcesLocal);
		} catch (Exception e) {

			LOG.error("Error occurred while creating tblArpSourcesLocal recods", e);
			return false;
		}
		return true;
	}
}
