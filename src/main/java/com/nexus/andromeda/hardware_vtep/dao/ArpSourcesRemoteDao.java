/*
 * Builds one TblArpSourcesRemote record from a UUID, a source MAC and a locator number, then
 * stores it through the inherited generic save.
 */
package com.nexus.andromeda.hardware_vtep.dao;

import com.nexus.andromeda.entity.dao.GenericDaoImpl;
import com.nexus.andromeda.hardware_vtep.model.TblArpSourcesRemote;

import org.apache.log4j.Logger;

public class ArpSourcesRemoteDao extends GenericDaoImpl<TblArpSourcesRemote> {
	private static final Logger LOG = Logger.getLogger(ArpSourcesRemoteDao.class);

	/**
	 * Arguments go to the setters unchecked. Returns true once save completes; any Exception
	 * thrown while building or saving is logged and turned into false, so callers must test the
	 * result instead of catching.
	 */
	public boolean create(String arpSourcesRemoteUuid, String mac, int locator) {
		try {
			TblArpSourcesRemote tblArpSourcesRemote = new TblArpSourcesRemote();
			tblArpSourcesRemote.setLocator(locator);
			tblArpSourcesRemote.setSrcMac(mac);
			tblArpSourcesRemote.setArpSourcesRemoteUuid(arpSourcesRemoteUuid);

			save(tblArpSourcesRemote);
		} catch (Exception e) {

			LOG.error("Error occurred while creating tblArpSourcesLocal recods", e);
			return false;
		}
		return true;
	}
}
