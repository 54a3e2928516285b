/*
 * Reads, adds, updates and deletes Manager table rows through ManagerOvsDao. Queries go through
 * getManagerOvsList, which picks a path from the where column: no column returns the whole table,
 * a column containing "_uuid" looks up one row by UUID, and any other column is renamed to its
 * entity property and queried with the operator and value. getAllManagerOvs turns those rows into
 * Result objects. The batch insert and delete methods work on HibernateUtil.currentSession() row
 * by row and return only the rows that did not throw.
 */
package com.nexus.andromeda.open_vSwitch.serviceAbstractLayer;

import com.nexus.andromeda.hardware_vtep.util.HibernateUtil;
import com.nexus.andromeda.jsonrpc.model.OvsRow;
import com.nexus.andromeda.jsonrpc.model.Result;
import com.nexus.andromeda.open_vSwitch.dao.ManagerOvsDao;
import com.nexus.andromeda.open_vSwitch.model.TblManagerOvs;
import com.nexus.andromeda.serviceAbstractLayer.DerbyConfigServices;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.util.StringUtils;

public class ManagerOvsService {
	private static final Logger LOG = Logger.getLogger(ManagerOvsService.class);
	private static final String MANAGER_TABLE_UUID_COLUMN_NAME = "managerUuid";
	/**
	 * Starts null; every method that touches it first assigns a new ManagerOvsDao, so no call runs
	 * against a null DAO and nothing is carried between calls.
	 */
	private ManagerOvsDao dao = null;

	public void deleteAllFromDerby() {
		dao = new ManagerOvsDao();
		dao.deleteAll();
	}

	public TblManagerOvs getManagerByUUID(String uuid) {
		dao = new ManagerOvsDao();
		TblManagerOvs obj = (TblManagerOvs) dao.find(MANAGER_TABLE_UUID_COLUMN_NAME, uuid);
		return obj;
	}

	public List<TblManagerOvs> getAllManager() {
		dao = new ManagerOvsDao();
		List<TblManagerOvs> tblManagerlist = dao.findAllByTable();
		return tblManagerlist;
	}

	/**
	 * Always returns a non-null list, which is empty when the query yields null or no rows; the
	 * UUID key is the literal "uuid" and the actual UUID goes into uuidValue.
	 */
	public List<Result> getAllManagerOvs(String whereColumn, String operator, String value, String columnValue) {
		List<Result> resultList = null;
		Result result = null;
		List<TblManagerOvs> list = getManagerOvsList(whereColumn, operator, value, columnValue);
		resultList = new ArrayList<Result>();
		if (list != null) {
			for (TblManagerOvs tblManagerOvs : list) {
				result = new Result();
				result.setUUID("uuid");
				result.setUuidValue(tblManagerOvs.getManagerUuid());
				result.setTarget(tblManagerOvs.getTarget());
				result.setConnectionMode(tblManagerOvs.getConnectionMode());
				result.setMaxBackoff(tblManagerOvs.getMaxBackoff());
				result.setInactivityProbe(tblManagerOvs.getInactivityProbe());
				resultList.add(result);
			}
		}
		return resultList;
	}

	public List<TblManagerOvs> getManagerOvsList(String whereColumn, String operator, String value,
			String columnValue) {
		dao = new ManagerOvsDao();
		List<TblManagerOvs> list = null;
		// StringUtils.hasText is false for null, "" and whitespace-only names, so all of these
		// return the whole table and ignore operator and value.
		if (!StringUtils.hasText(whereColumn)) {
			list = dao.findAllByTable();
		} else if (whereColumn.contains("_uuid")) {
			TblManagerOvs table = getManagerByUUID(value);
			if (table != null) {
				list = new ArrayList<TblManagerOvs>();
				list.add(table);
			}
		} else {
			// Column names are mapped to entity property names by substring, for example
			// "max_backoff" becomes "maxBackoff". A name that matches none of the checks reaches
			// the DAO unchanged.
			if (whereColumn.contains("target")) {
				whereColumn = "target";
			}
			if (whereColumn.contains("connection_mode")) {
				whereColumn = "connectionMode";
			}
			if (whereColumn.contains("max_backoff")) {
				whereColumn = "maxBackoff";
			}
			if (whereColumn.contains("inactivity_probe")) {
				whereColumn = "inactivityProbe";
			}

			// When DerbyConfigServices.isInt accepts the value, it is passed as an Integer ("1000"
			// becomes 1000) so numeric properties compare by number; any other value is passed as
			// a String.
			if (DerbyConfigServices.isInt(value)) {
				list = (List) dao.findByColumnName(whereColumn, operator, Integer.parseInt(value));
			} else {
				list = (List) dao.findByColumnName(whereColumn, operator, value);
			}
		}
		return list;
	}

	public void insertToDerby(TblManagerOvs tblManager) {
		dao = new ManagerOvsDao();
		dao.create(tblManager);
	}

	/**
	 * A row whose create throws is logged and left out while the loop goes on, so the result can
	 * be shorter than the input.
	 */
	public List<TblManagerOvs> insertManagerOvsList(List<TblManagerOvs> list) {
		List<TblManagerOvs> insertList = new ArrayList<TblManagerOvs>();
		dao = new ManagerOvsDao();
		for (TblManagerOvs manager : list) {
			try {
				dao.create(HibernateUtil.currentSession(), manager);
				insertList.add(manager);
			} catch (Exception e) {
				LOG.error("Error occurred while deleting tblManagerOvs list", e);
			}
		}
		return insertList;
	}

	/**
	 * Any exception is logged and swallowed, so the caller gets no sign that the delete failed.
	 */
	public void delete(TblManagerOvs obj) {
		try {
			dao = new ManagerOvsDao();
			dao.delete(obj);
		} catch (Exception e) {
			LOG.error("Error occurred while deleting tblManagerService recods", e);
		}
	}

	/**
	 * Each row is deleted on the current session; rows that throw are logged and skipped, and the
	 * result lists the rest in input order.
	 */
	public List<TblManagerOvs> deleteMangerOvsList(List<TblManagerOvs> list) {
		List<TblManagerOvs> deleteList = new ArrayList<TblManagerOvs>();
		dao = new ManagerOvsDao();
		for (TblManagerOvs manager : list) {
			try {
				dao.delete(HibernateUtil.currentSession(), manager);
				deleteList.add(manager);
			} catch (Exception e) {
				LOG.error("Error occurred while deleting tblManagerOvs list", e);
			}
		}
		return deleteList;
	}

	/**
	 * Changes the entities in place and returns the same list. An empty target, a max_backoff of
	 * 0, or a null or 0 inactivity probe counts as "not given" and leaves that field as it was, so
	 * none of these can be set to zero here.
	 */
	public List<TblManagerOvs> getUpdatedList(List<TblManagerOvs> list, OvsRow row, String[] mutationArr) {
		if (list != null && list.size() > 0) {
			for (TblManagerOvs manager : list) {
				if (row != null) {
					if (StringUtils.hasText(row.getTarget())) {
						manager.setTarget(row.getTarget());
					}
					if (row.getMax_backoff() != 0) {
						manager.setMaxBackoff(row.getMax_backoff());
					}
					if (row.getInactivityProbe() != null && row.getInactivityProbe() != 0) {
						manager.setInactivityProbe(row.getInactivityProbe());
					}
				}
			}
		}
		return list;
	}
}
