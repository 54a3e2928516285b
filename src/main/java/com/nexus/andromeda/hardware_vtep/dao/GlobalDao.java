package com.nexus.andromeda.hardware_vtep.dao;

import com.nexus.andromeda.entity.dao.GenericDaoImpl;
import com.nexus.andromeda.hardware_vtep.model.TblGlobal;

import java.util.List;

import org.apache.log4j.Logger;

public class GlobalDao extends GenericDaoImpl<TblGlobal> {
	private static final Logger LOG = Logger.getLogger(GlobalDao.class);

	/**
	 * Creates the global record from the given values, only when the table
	 * is still empty.
	 */
	public boolean create(String globalUuid, int managers, int switches) {
		try {

			// Any existing row blocks creation, so this keeps at most one global record. A null
			// result counts as empty.
			List<TblGlobal> list = super.findAllByTable();

			if (list == null || list.size() == 0) {
				TblGlobal tblGlobal = new TblGlobal();
				tblGlobal.setGlobalUuid(globalUuid);
				tblGlobal.setManagers(managers);
				tblGlobal.setSwitches(switches);

				save(tblGlobal);
			}
		} catch (Exception e) {

			LOG.error("Error occurred while creating tblGlobal recods", e);
			return false;
		}
		// This is also true when a row already existed and nothing was saved, so true does not
		// mean a write happened.
		return true;
	}

	/**
	 * Saves the given global record, only when the table is still empty.
	 */
	@Override
	public boolean create(TblGlobal tblGlobal) {
		try {
			List<TblGlobal> list = super.findAllByTable();

			// The same single-row guard as the field-based create.
			if (list == null || list.size() == 0) {
				save(tblGlobal);
			}
		} catch (Exception e) {

			LOG.error("Error occurred while creating tblGlobal recods", e);
			return false;
		}
		return true;
	}

}
