/*
 * Reads, inserts and deletes flow-sample-collector-set rows through FlowSampleCollectorSetDao, and
 * converts query matches into Result objects carrying bridge, ipfix and external ids.
 * getFlowSampleCollectorSetList resolves an OVSDB-style where clause to a DAO query, and the
 * four-argument getAllFlowSampleCollectorSet maps its rows into Results. The list insert and
 * delete methods work in HibernateUtil's current session and skip rows that fail. Their returned
 * lists therefore report only the rows handled without error. Each method stores a new DAO in the
 * shared dao field.
 */
package com.nexus.andromeda.open_vSwitch.serviceAbstractLayer;

import com.nexus.andromeda.exceptions.DataAccessException;
import com.nexus.andromeda.hardware_vtep.util.HibernateUtil;
import com.nexus.andromeda.jsonrpc.model.OvsRow;
import com.nexus.andromeda.jsonrpc.model.Result;
import com.nexus.andromeda.open_vSwitch.dao.FlowSampleCollectorSetDao;
import com.nexus.andromeda.open_vSwitch.model.TblFlowSampleCollectorSet;
import com.nexus.andromeda.serviceAbstractLayer.DerbyConfigServices;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.util.StringUtils;

public class FlowSampleCollectorSetService {

	private final static Logger LOG = Logger.getLogger(FlowSampleCollectorSetService.class);
	/**
	 * Bean property holding the OVSDB _uuid, used by getFlowSampleCollectorSetByUUID.
	 */
	private final static String FLOW_SAMPLE_COLLECTOR_TABLE_UUID_COLUMN_NAME = "flowSampleCollectorSetUuid";
	private FlowSampleCollectorSetDao dao = null;

	public void deleteAllFromDerby() {
		dao = new FlowSampleCollectorSetDao();
		dao.deleteAll();
	}

	/**
	 * Returns an empty list rather than null when nothing matches. The UUID key of each Result is
	 * the literal "uuid", and columnValue is not read downstream.
	 */
	public List<Result> getAllFlowSampleCollectorSet(String whereColumn, String operator, String value, String columnValue) {
		List<TblFlowSampleCollectorSet> list = null;
		List<Result> resultList = null;
		Result result = null;
		list = getFlowSampleCollectorSetList(whereColumn, operator, value, columnValue);
		resultList = new ArrayList<Result>();
		if (list != null) {
			for (TblFlowSampleCollectorSet tblFlowSampleCollectorSet : list) {
				result = new Result();
				result.setUUID("uuid");
				result.setUuidValue(tblFlowSampleCollectorSet.getFlowSampleCollectorSetUuid());
				result.setBridge(tblFlowSampleCollectorSet.getBridge());
				result.setIpfix(tblFlowSampleCollectorSet.getIpfix());
				result.setExternalIds(tblFlowSampleCollectorSet.getExternalIds());
				resultList.add(result);
			}
		}
		return resultList;
	}

	public List<TblFlowSampleCollectorSet> getFlowSampleCollectorSetList(String whereColumn, String operator, String value, String columnValue) {
		dao = new FlowSampleCollectorSetDao();
		List<TblFlowSampleCollectorSet> list = null;
		if (!StringUtils.hasText(whereColumn)) {
			list = dao.findAllByTable();
		} else if (whereColumn.contains("_uuid")) {
			TblFlowSampleCollectorSet sample = getFlowSampleCollectorSetByUUID(value);
			if (sample != null) {
				list = new ArrayList<TblFlowSampleCollectorSet>();
				list.add(sample);
			}
		} else {
			// "id" and "bridge" name their own properties; "external_ids" is the externalIds one.
			if (whereColumn.contains("external_ids"))
				whereColumn = "externalIds";
			if (whereColumn.contains("ipfix"))
				whereColumn = "ipfix";
			// Text that isInt accepts is queried as an Integer, other text as a String; e.g. a
			// value of "3" is compared as 3.
			if (DerbyConfigServices.isInt(value)) {
				list = (List<TblFlowSampleCollectorSet>) dao.findByColumnName(whereColumn, operator, Integer.parseInt(value));

			} else
				list = (List<TblFlowSampleCollectorSet>) dao.findByColumnName(whereColumn, operator, value);
		}
		return list;
	}

	public TblFlowSampleCollectorSet getFlowSampleCollectorSetByUUID(String FlowSampleUuid) {
		dao = new FlowSampleCollectorSetDao();
		TblFlowSampleCollectorSet obj = dao.find(FLOW_SAMPLE_COLLECTOR_TABLE_UUID_COLUMN_NAME,
				FlowSampleUuid);
		if (obj != null)
			LOG.debug("Testing Data" + obj.getFlowSampleCollectorSetUuid());
		return obj;
	}

	public List<TblFlowSampleCollectorSet> getAllFlowSampleCollectorSet() {
		dao = new FlowSampleCollectorSetDao();
		List<TblFlowSampleCollectorSet> listFlowSampleCollectorSet = dao.findAllByTable();

		// The per-row loop runs only when debug logging is on, and the counter i numbers the rows
		// from 0 in each message.
		if (LOG.isDebugEnabled()) {
			int i = 0;
			for (TblFlowSampleCollectorSet row : listFlowSampleCollectorSet) {
				LOG.debug(" tblFlowSampleCollectorSet row:" + i + " UUID:" + row.getFlowSampleCollectorSetUuid() + " FlowSampleCollectorSetversion: "
						+ row.getFlowSampleCollectorSetVersion() + "\n");
				i++;
			}
		}
		return listFlowSampleCollectorSet;

	}

	public void insertToDerby(TblFlowSampleCollectorSet set) throws DataAccessException {
		dao = new FlowSampleCollectorSetDao();
		dao.create(set);
	}

	/**
	 * All rows share one DAO and the current session. A row whose create throws
	 * DataAccessException is logged and left out of the returned list, and the loop goes on with
	 * the next row.
	 */
	public List<TblFlowSampleCollectorSet> insertFlowSampleCollectorSetList(List<TblFlowSampleCollectorSet> fscsList) {
		List<TblFlowSampleCollectorSet> list = new ArrayList<TblFlowSampleCollectorSet>();
		dao = new FlowSampleCollectorSetDao();
		for (TblFlowSampleCollectorSet fscs : fscsList) {
			try {
				dao.create(HibernateUtil.currentSession(), fscs);
				list.add(fscs);
			} catch (DataAccessException e) {
				LOG.error("Fail to delete TblFlowSampleCollectorSet", e);
			}
		}
		return list;
	}

	public void delete(TblFlowSampleCollectorSet obj) {
		try {
			dao = new FlowSampleCollectorSetDao();
			dao.delete(obj);
		} catch (Exception e) {
			LOG.error("Error occurred while deleting tblFlowSampleCollectorSet recods", e);
		}
	}

	/**
	 * Deletes follow the same pattern: a failure is logged for its row, the remaining rows are
	 * still processed, and only rows deleted without error are returned.
	 */
	public List<TblFlowSampleCollectorSet> deleteFlowSampleCollectorSetList(List<TblFlowSampleCollectorSet> fscsList) {
		dao = new FlowSampleCollectorSetDao();
		List<TblFlowSampleCollectorSet> list = new ArrayList<TblFlowSampleCollectorSet>();
		for (TblFlowSampleCollectorSet fscs : fscsList) {
			try {
				dao.delete(HibernateUtil.currentSession(), fscs);
				list.add(fscs);
			} catch (DataAccessException e) {
				LOG.error("Error occurred while deleting tblFlowSampleCollectorSet list", e);
			}
		}
		return list;
	}

	/**
	 * Neither row nor mutationArr is read; the list comes back exactly as passed, null included.
	 */
	public List<TblFlowSampleCollectorSet> getUpdatedList(List<TblFlowSampleCollectorSet> list, OvsRow row, String[] mutationArr) {

		if (list != null && list.size() > 0) {
			for (TblFlowSampleCollectorSet fscs : list) {
			}
		}

		return list;
	}
}
