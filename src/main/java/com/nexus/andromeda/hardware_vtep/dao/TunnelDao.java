/*
 * Creates one TblTunnel record carrying only a UUID and stores it through the inherited generic
 * save.
 */
package com.nexus.andromeda.hardware_vtep.dao;

import com.nexus.andromeda.entity.dao.GenericDaoImpl;
import com.nexus.andromeda.hardware_vtep.model.TblTunnel;

import org.apache.log4j.Logger;

public class TunnelDao extends GenericDaoImpl<TblTunnel>{
		
		private static final Logger LOG = Logger.getLogger(TunnelDao.class);

		/**
		 * Returns true after save, or false after logging any Exception raised while building or
		 * saving.
		 */
		public boolean create(String tunnelUuid) {
			try {
				TblTunnel tbltunnel = new TblTunnel();
				tbltunnel.setTunnelUuid(tunnelUuid);
				save(tbltunnel);
			} catch (Exception e) {

				LOG.error("Error occurred while creating tblTunnel recods", e);
				return false;
			}
			return true;
		}
}
