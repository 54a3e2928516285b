/*
 * Reads, inserts, updates and deletes controller rows through ControllerDao, and builds Result
 * objects carrying target, connection mode, max backoff and inactivity probe. getControllerList
 * turns an OVSDB-style where clause into a DAO query, and the four-argument getAllController maps
 * its rows to Results. getUpdatedList copies an OvsRow's values onto rows already fetched. Each
 * method creates a new ControllerDao in the shared dao field. Errors are handled two ways:
 * delete(obj) and deleteAllFromDerby log and swallow them, while the session-based delete and
 * deleteControllers rethrow them as DataAccessException.
 */
package com.nexus.andromeda.open_vSwitch.serviceAbstractLayer;

import com.nexus.andromeda.exceptions.DataAccessException;
import com.nexus.andromeda.hardware_vtep.util.HibernateUtil;
import com.nexus.andromeda.jsonrpc.model.OvsRow;
import com.nexus.andromeda.jsonrpc.model.Result;
import com.nexus.andromeda.open_vSwitch.dao.ControllerDao;
import com.nexus.andromeda.open_vSwitch.model.TblController;
import com.nexus.andromeda.serviceAbstractLayer.DerbyConfigServices;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.springframework.util.StringUtils;

public class ControllerService {

	private final static Logger logger = Logger.getLogger(ControllerService.class);
	private ControllerDao dao = null;

	/**
	 * Bean property holding the OVSDB _uuid, used for single-row lookups.
	 */
	private final static String CONTROLLER_TABLE_UUID_COLUMN_NAME = "controllerUuid";

	public void deleteAllFromDerby() {
		try {
			dao = new ControllerDao();
			dao.deleteAll();
		} catch (Exception e) {
			logger.error("Error occurred while deleting tblController recods", e);
		}
	}

	public TblController getControllerByUUID(String uuid) {
		dao = new ControllerDao();
		TblController obj = dao.find(CONTROLLER_TABLE_UUID_COLUMN_NAME, uuid);
		return obj;
	}

	public List<TblController> getAllController() {
		dao = new ControllerDao();
		List<TblController> tblControllerlist = dao.findAllByTable();
		return tblControllerlist;

	}

	/**
	 * Returns an empty list, never null, when nothing matches, and each Result's UUID key is the
	 * literal "uuid". The dao created here is replaced again inside getControllerList.
	 */
	public List<Result> getAllController(String whereColumn, String operator, String value, String columnValue) {

		dao = new ControllerDao();
		List<TblController> list = null;
		List<Result> resultList = null;
		Result result = null;
		list = getControllerList(whereColumn, operator, value, columnValue);
		resultList = new ArrayList<Result>();
		if (list != null) {
			for (TblController tblController : list) {
				result = new Result();
				result.setUUID("uuid");
				result.setUuidValue(tblController.getControllerUuid());
				result.setControllerTarget(tblController.getTarget());
				result.setControllerConnectionMode(tblController.getConnectionMode());
				result.setControllerMaxBackoff(tblController.getMaxBackoff());
				result.setControllerInactivityProbe(tblController.getInactivityProbe());
				resultList.add(result);
			}
		}
		return resultList;
	}

	public List<TblController> getControllerList(String whereColumn, String operator, String value, String columnValue) {

		dao = new ControllerDao();
		List<TblController> list = null;
		if (!StringUtils.hasText(whereColumn)) {
			list = dao.findAllByTable();
		} else if (whereColumn.contains("_uuid")) {
			TblController controller = getControllerByUUID(value);
			if (controller != null) {
				list = new ArrayList<TblController>();
				list.add(controller);
			}
		} else {

			// These are independent ifs, not else-if, and each maps an OVSDB column name to its
			// camel-case property; e.g. "max_backoff" becomes "maxBackoff". Any other column is
			// passed through unchanged.
			if (whereColumn.contains("target"))
				whereColumn = "target";
			if (whereColumn.contains("connection_mode"))
				whereColumn = "connectionMode";
			if (whereColumn.contains("max_backoff"))
				whereColumn = "maxBackoff";
			if (whereColumn.contains("inactivity_probe"))
				whereColumn = "inactivityProbe";

			// isInt decides the query type: "5" is queried as Integer 5, while other text stays a
			// String.
			if (DerbyConfigServices.isInt(value)) {
				list = (List<TblController>) dao.findByColumnName(whereColumn, operator, Integer.parseInt(value));

			} else
				list = (List<TblController>) dao.findByColumnName(whereColumn, operator, value);
		}
		return list;
	}

	public void insertToDerby(TblController tblController) throws DataAccessException {
		dao = new ControllerDao();
		dao.create(tblController);
	}

	public void delete(TblController obj) {
		try {
			dao = new ControllerDao();
			dao.delete(obj);
		} catch (Exception e) {
			logger.error("Error occurred while deleting tblController recods", e);
		}
	}

	/**
	 * Logs the failure and rethrows it as a DataAccessException carrying only the message, so the
	 * original stack trace reaches only the log.
	 */
	public void delete(Session session, TblController tblController) throws DataAccessException {
		try {
			dao = new ControllerDao();
			dao.delete(session, tblController);
		} catch (Exception e) {
			logger.error("Error occurred while deleting tblController recods", e);
			throw new DataAccessException(e.getMessage());
		}
	}

	/**
	 * Deletes in the current session. The first failure ends the loop and is rethrown, leaving
	 * earlier deletes in that session for the caller's transaction to commit or roll back. On
	 * success, the input list itself is returned.
	 */
	public List<TblController> deleteControllers(List<TblController> controllerList) throws DataAccessException {
		try {
			for (TblController controller : controllerList) {
				delete(HibernateUtil.currentSession(), controller);
			}

			return controllerList;
		} catch (Exception dae) {
			logger.error(dae.toString());
			throw new DataAccessException(dae.getMessage());
		}
	}

	public void insertToDerby(Session session, TblController tblController) throws DataAccessException {
		dao = new ControllerDao();
		dao.create(session, tblController);
	}

	/**
	 * Creates each controller in the current session in list order; a failing create throws and
	 * stops the loop. The input list itself is returned, so callers get back the same objects.
	 */
	public List<TblController> insertController(List<TblController> ControllerList) throws DataAccessException {
		List<TblController> tblControllerList = new ArrayList<TblController>();
		for (TblController tblController : ControllerList) {
			insertToDerby(HibernateUtil.currentSession(), tblController);
			logger.debug(" Controller UUID " + tblController.getControllerUuid());
			tblControllerList.add(tblController);
		}

		return ControllerList;
	}

	/**
	 * A zero max_backoff or a zero or absent inactivity probe means "not given", so a row can never set either
	 * value to 0. A blank target is ignored likewise, and mutationArr is not read.
	 */
	public List<TblController> getUpdatedList(List<TblController> list, OvsRow row, String[] mutationArr) {

		if (list != null && list.size() > 0) {
			for (TblController controller : list) {
				if (row != null) {
					if (StringUtils.hasText(row.getTarget())) {
						controller.setTarget(row.getTarget());

					}
					if (row.getMax_backoff() != 0) {
						controller.setMaxBackoff(row.getMax_backoff());
					}
					if (row.getInactivityProbe() != null && row.getInactivityProbe() != 0) {
						controller.setInactivityProbe(row.getInactivityProbe());
					}
				}

			}
		}

		return list;
	}

}
