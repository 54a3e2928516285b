/*
 * Reads, adds, updates and deletes NetFlow table rows through NetFlowDao. getAllNetFlowList
 * chooses between a whole-table read, a UUID lookup and a filtered query on a renamed column, and
 * getAllNetFlow turns the rows it finds into Result objects. Inserts and deletes come as
 * single-row calls and as batch calls on HibernateUtil.currentSession(). The batch calls log
 * failures and return only the rows that succeeded. No method here reassigns the dao field, so a
 * DAO passed to the constructor is used by every call on that instance.
 */
package com.nexus.andromeda.open_vSwitch.serviceAbstractLayer;

import com.nexus.andromeda.exceptions.DataAccessException;
import com.nexus.andromeda.hardware_vtep.util.HibernateUtil;
import com.nexus.andromeda.jsonrpc.model.OvsRow;
import com.nexus.andromeda.jsonrpc.model.Result;
import com.nexus.andromeda.open_vSwitch.dao.NetFlowDao;
import com.nexus.andromeda.open_vSwitch.model.TblNetflow;
import com.nexus.andromeda.serviceAbstractLayer.DerbyConfigServices;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.springframework.util.StringUtils;

public class NetFlowService {
	private static final String NETFLOW_UUID_COLUMN_NAME = "netflowUuid";
	private static final Logger logger = Logger.getLogger(NetFlowService.class);
	/**
	 * Each instance holds its own DAO. The DAO-taking constructor sets it for that instance only.
	 */
	private NetFlowDao dao = new NetFlowDao();

	public NetFlowService() {
		// default constructor
	}

	public NetFlowService(NetFlowDao dao) {
		this.dao = dao;
	}

	/**
	 * Exact lookup on the entity property netflowUuid, with the DAO result cast to TblNetflow.
	 */
	public TblNetflow getNetflowUUID(String uuid) {
		TblNetflow obj = (TblNetflow) dao.find(NETFLOW_UUID_COLUMN_NAME, uuid);
		return obj;
	}

	/**
	 * Returns the DAO's result for the whole table as it is, with no conversion.
	 */
	public List<TblNetflow> getAllNetflow() {
		List<TblNetflow> netflowList = dao.findAllByTable();
		return netflowList;
	}

	/**
	 * Copies targets into netflowTargets, along with engine id, engine type and active timeout.
	 * The UUID key is the literal "uuid". The result is empty rather than null when nothing is
	 * found.
	 */
	public List<Result> getAllNetFlow(String whereColumn, String operator, String value, String columnValue) {
		List<Result> resultList = null;
		Result result = null;
		List<TblNetflow> list = getAllNetFlowList(whereColumn, operator, value, columnValue);
		resultList = new ArrayList<Result>();
		if (list != null) {
			for (TblNetflow tblNetFlow : list) {
				result = new Result();
				result.setUUID("uuid");
				result.setUuidValue(tblNetFlow.getNetflowUuid());
				result.setNetflowTargets(tblNetFlow.getTargets());
				result.setEngineId(tblNetFlow.getEngineId());
				result.setEngineType(tblNetFlow.getEngineType());
				result.setActiveTimeout(tblNetFlow.getActiveTimeout());
				resultList.add(result);
			}
		}
		return resultList;
	}

	public List<TblNetflow> getAllNetFlowList(String whereColumn, String operator, String value, String columnValue) {
		List<TblNetflow> list = null;
		// A null or blank column name skips filtering and returns the whole table.
		if (!StringUtils.hasText(whereColumn)) {
			list = dao.findAllByTable();
		} else if (whereColumn.contains("_uuid")) {
			TblNetflow flow = getNetflowUUID(value);
			if (flow != null) {
				list = new ArrayList<TblNetflow>();
				list.add(flow);
			}
		} else {
			// Renames by substring match, for example "active_timeout" becomes "activeTimeout".
			// Names that match none of the checks reach the DAO unchanged.
			if (whereColumn.contains("targets")) {
				whereColumn = "targets";
			}
			if (whereColumn.contains("engine_id")) {
				whereColumn = "engineId";
			}
			if (whereColumn.contains("engine_type")) {
				whereColumn = "engineType";
			}
			if (whereColumn.contains("active_timeout")) {
				whereColumn = "activeTimeout";
			}
			// When isInt accepts the value, it is compared as an Integer ("60" becomes 60);
			// otherwise it is compared as a String.
			if (DerbyConfigServices.isInt(value)) {
				list = (List) dao.findByColumnName(whereColumn, operator, Integer.parseInt(value));
			} else {
				list = (List) dao.findByColumnName(whereColumn, operator, value);
			}

		}
		return list;
	}

	/**
	 * Leaves session handling to the DAO and catches nothing, so failures propagate.
	 */
	public boolean insert(TblNetflow tblNetFlow) {
		boolean b = dao.create(tblNetFlow);
		return b;
	}

	/**
	 * A DataAccessException is logged and turned into a false return, so callers can only tell
	 * that the insert failed from the boolean.
	 */
	public boolean insert(Session session, TblNetflow tblNetflow) {
		boolean b = false;
		try {
			b = dao.create(session, tblNetflow);
		} catch (DataAccessException e) {
			logger.error("Error while creating TblNetflow.", e);
		}
		return b;
	}

	/**
	 * Rows whose insert returns false are left out. Any exception thrown outside it ends the loop; rows
	 * added before that stay in the result and later rows are not tried.
	 */
	public List<TblNetflow> insertNetflowList(List<TblNetflow> NetflowList) throws DataAccessException {
		List<TblNetflow> tblNetflowList = new ArrayList<TblNetflow>();
		try {
			for (TblNetflow tblNetflow : NetflowList) {
				if (insert(HibernateUtil.currentSession(), tblNetflow)) {
					tblNetflowList.add(tblNetflow);
				}
			}
		} catch (Exception dae) {
			logger.error("Error while inserting TblNetflow List in DB.", dae);
		}
		return tblNetflowList;
	}

	/**
	 * Any exception is logged and swallowed.
	 */
	public void delete(TblNetflow tblNetFlow) {
		try {
			dao.delete(tblNetFlow);
		} catch (Exception e) {
			logger.error("Error occurred while deleting tblNetFlowService recods", e);
		}
	}

	/**
	 * Clears the table through the instance's DAO with no exception handling.
	 */
	public void deleteAllFromDerby() {
		dao.deleteAll();
	}

	/**
	 * A null or empty input gives an empty result. A row whose delete throws DataAccessException
	 * is logged and left out, while the other rows are still tried. Any other exception escapes
	 * and ends the loop.
	 */
	public List<TblNetflow> deleteList(List<TblNetflow> list) {
		List<TblNetflow> deltedList = new ArrayList<TblNetflow>();
		if (list != null && list.size() > 0) {
			for (TblNetflow mirror : list) {
				try {
					dao.delete(HibernateUtil.currentSession(), mirror);
					deltedList.add(mirror);
				} catch (DataAccessException e) {
					logger.error("Error occurred while deleting TblNetflow Records from input List :", e);
				}
			}
		}
		return deltedList;
	}

	/**
	 * Without a row (a mutate) the list is returned unchanged. Targets are taken from
	 * row.getTarget() and, like external ids, are overwritten on every entry when the row has them.
	 */
	public List<TblNetflow> getAllUpdatedNetFlowList(List<TblNetflow> list, OvsRow row, String[] mutationArr) {
		// The same values from the row are copied to every entry, and the entities are changed in
		// place.
		if (list != null && list.size() > 0 && row != null) {
			for (TblNetflow netflow : list) {
				if (row.getExternalIds() != null)
					netflow.setExternalIds(row.getExternalIds());
				if (row.getTarget() != null)
					netflow.setTargets(row.getTarget());
			}
		}
		return list;
	}

}
