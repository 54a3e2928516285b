package com.nexus.andromeda.serviceAbstractLayer;

import com.nexus.andromeda.exceptions.DataAccessException;
import com.nexus.andromeda.hardware_vtep.dao.ManagerDao;
import com.nexus.andromeda.hardware_vtep.model.TblGlobal;
import com.nexus.andromeda.hardware_vtep.model.TblManager;
import com.nexus.andromeda.hardware_vtep.util.HibernateUtil;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.springframework.util.StringUtils;

/**
 * Reads and writes hardware_vtep Manager rows through ManagerDao.
 */
public class ManagerService {

	private static ManagerDao dao = new ManagerDao();

	public static TblManager getManagerByUUID(String uuid) {
		return (TblManager) dao.find("managerUuid", uuid);
	}

	public static List<TblManager> getAllManagers() {
		return dao.findAllByTable();
	}

	/**
	 * Returns the first manager whose property equals value, or null when none does.
	 */
	public static TblManager findByTarget(String name, String value) {
		TblManager tblManager = null;
		List<TblManager> list = dao.findByColumn(name, value);
		if (list != null && list.size() > 0) {
			tblManager = list.get(0);
		}
		return tblManager;
	}

	/**
	 * A blank whereColumn returns every row. A column containing "_uuid" looks up columnValue and
	 * gives null when nothing matches. Other OVSDB column names are mapped to their properties,
	 * and a value isInt accepts is compared as an Integer.
	 */
	public static List<TblManager> getManagerList(String whereColumn, String operator, String value,
			String columnValue) {
		List<TblManager> list = null;
		if (!StringUtils.hasText(whereColumn)) {
			list = dao.findAllByTable();
		} else if (whereColumn.contains("_uuid")) {
			TblManager tblManager = getManagerByUUID(columnValue);
			if (tblManager != null) {
				list = new ArrayList<TblManager>();
				list.add(tblManager);
			}
		} else {
			if (whereColumn.contains("target")) {
				whereColumn = "target";
			} else if (whereColumn.contains("max_backoff")) {
				whereColumn = "maxBackoff";
			} else if (whereColumn.contains("inactivity_probe")) {
				whereColumn = "inactivityProbe";
			}

			if (DerbyConfigServices.isInt(value)) {
				list = (List<TblManager>) dao.findByColumnName(whereColumn, operator, Integer.parseInt(value));
			} else {
				list = (List<TblManager>) dao.findByColumnName(whereColumn, operator, value);
			}
		}
		return list;
	}

	/**
	 * Ties every manager to the Global row and saves it in the current session. When the caller
	 * has no transaction open, as at startup, the managers are saved and committed in one
	 * transaction of their own.
	 */
	public static List<TblManager> insertManagerList(List<TblManager> managerList, TblGlobal global)
			throws DataAccessException {
		Session session = HibernateUtil.currentSession();
		Transaction tx = null;
		if (!session.getTransaction().isActive()) {
			tx = session.beginTransaction();
		}
		try {
			for (TblManager tblManager : managerList) {
				tblManager.setTblGlobal(global);
				global.addTblManager(tblManager);
				dao.create(session, tblManager);
			}
			if (tx != null) {
				tx.commit();
			}
		} finally {
			if (tx != null) {
				HibernateUtil.closeSession();
			}
		}
		return managerList;
	}

	/**
	 * Deletes every manager of the list in the current session and returns the list.
	 */
	public static List<TblManager> deleteManagers(List<TblManager> managerList) throws DataAccessException {
		for (TblManager tblManager : managerList) {
			dao.delete(HibernateUtil.currentSession(), tblManager);
		}
		return managerList;
	}
}
