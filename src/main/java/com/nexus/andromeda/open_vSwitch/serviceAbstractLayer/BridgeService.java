/*
 * Reads, inserts and deletes bridge rows through BridgeDao, and turns query matches into Result
 * objects for responses. A query arrives as an OVSDB-style where column, operator and value.
 * getBridgeList maps that column to a bean property and runs the query, and the four-argument
 * getAllBridge copies selected fields of each match into a Result. Every method creates a fresh
 * BridgeDao and stores it in the shared dao field, which holds only the most recent one.
 * insertBridge and delete work in HibernateUtil's current session, so commit and rollback are left
 * to the caller.
 */
package com.nexus.andromeda.open_vSwitch.serviceAbstractLayer;

import com.nexus.andromeda.exceptions.DataAccessException;
import com.nexus.andromeda.hardware_vtep.util.HibernateUtil;
import com.nexus.andromeda.jsonrpc.model.OvsRow;
import com.nexus.andromeda.jsonrpc.model.Result;
import com.nexus.andromeda.open_vSwitch.dao.BridgeDao;
import com.nexus.andromeda.open_vSwitch.model.TblBridge;
import com.nexus.andromeda.open_vSwitch.model.TblPort;
import com.nexus.andromeda.serviceAbstractLayer.DerbyConfigServices;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.util.StringUtils;

public class BridgeService {

	private static final Logger LOG = Logger.getLogger(BridgeService.class);

	private BridgeDao dao = null;
	/**
	 * Bean property that holds the OVSDB _uuid, used for single-row lookups.
	 */
	private final static String BRIDGE_TABLE_UUID_COLUMN_NAME = "bridgeUuid";

	public void deleteAllFromDerby() {
		dao = new BridgeDao();
		dao.deleteAll();
	}

	public TblBridge getBridgeByUUID(String uuid) {
		dao = new BridgeDao();
		TblBridge obj = dao.find(BRIDGE_TABLE_UUID_COLUMN_NAME, uuid);
		return obj;
	}

	public List<TblBridge> getAllBridge() {
		dao = new BridgeDao();
		List<TblBridge> tblBridgelist = dao.findAllByTable();
		return tblBridgelist;

	}

	/**
	 * Each match becomes a Result whose UUID key is the literal "uuid" and whose value is the
	 * bridge uuid. A uuid lookup that finds nothing gives an empty list, never null. columnValue
	 * is handed on to getBridgeList, which does not read it.
	 */
	public List<Result> getAllBridge(String whereColumn, String operator, String value, String columnValue) {
		List<TblBridge> list = null;
		List<Result> resultList = null;
		Result result = null;
		list = getBridgeList(whereColumn, operator, value, columnValue);
		resultList = new ArrayList<Result>();
		if (list != null) {
			for (TblBridge tblBridge : list) {
				result = new Result();
				result.setUUID("uuid");
				result.setUuidValue(tblBridge.getBridgeUuid());
				result.setName(tblBridge.getName());
				result.setPorts(tblBridge.getPorts());
				result.setMirrors(tblBridge.getMirrors());
				result.setNetflow(tblBridge.getNetflow());
				resultList.add(result);
			}
		}
		return resultList;
	}

	public List<TblBridge> getBridgeList(String whereColumn, String operator, String value, String columnValue) {
		dao = new BridgeDao();
		List<TblBridge> list = null;
		// A null, empty or blank where column selects every row.
		if (!StringUtils.hasText(whereColumn)) {
			list = dao.findAllByTable();
		} else if (whereColumn.contains("_uuid")) {
			TblBridge bridges = getBridgeByUUID(value);
			if (bridges != null) {
				list = new ArrayList<TblBridge>();
				list.add(bridges);
			}
		} else {
			// Maps OVSDB column names to bean properties by substring, and the first match wins;
			// e.g. "dp_desc" becomes "dpDesc". A column that matches none of these is passed on
			// unchanged.
			if (whereColumn.contains("name"))
				whereColumn = "name";
			else if (whereColumn.contains("ports"))
				whereColumn = "ports";
			else if (whereColumn.contains("mirrors"))
				whereColumn = "mirrors";
			else if (whereColumn.contains("dp_desc"))
				whereColumn = "dpDesc";

			// A value that DerbyConfigServices.isInt accepts is queried as an Integer, otherwise
			// as a String; e.g. "5" is compared as 5.
			if (DerbyConfigServices.isInt(value)) {
				list = (List<TblBridge>) dao.findByColumnName(whereColumn, operator, Integer.parseInt(value));

			} else
				list = (List<TblBridge>) dao.findByColumnName(whereColumn, operator, value);
		}
		return list;
	}

	public void insertToDerby(TblBridge tblBridge) throws DataAccessException {
		dao = new BridgeDao();
		dao.create(tblBridge);
	}

	/**
	 * Deletes in the current session, inside the caller's transaction. Failures are logged and
	 * swallowed, so the caller never learns of them.
	 */
	public void delete(TblBridge obj) {
		try {
			dao = new BridgeDao();
			dao.delete(HibernateUtil.currentSession(), obj);
		} catch (Exception e) {
			LOG.error("Error occurred while deleting tblBridge recods", e);
		}

	}

	public List<TblBridge> deleteBridges(List<TblBridge> list) {

		List<TblBridge> localBridgeList = new ArrayList<TblBridge>();
		// Because delete swallows failures, the returned list holds every input bridge in order,
		// whether or not its delete took effect.
		for (TblBridge bridge : list) {
			delete(bridge);
			localBridgeList.add(bridge);

		}
		return localBridgeList;
	}

	public void insertToDerby(Session session, TblBridge tblBridge) throws DataAccessException {
		dao = new BridgeDao();
		dao.create(session, tblBridge);
	}

	public List<TblBridge> insertBridge(List<TblBridge> bridgeList, List<TblPort> portList) throws HibernateException,
			DataAccessException {
		List<TblBridge> localBridgeList = new ArrayList<TblBridge>();

		PortService bridgeService = new PortService();

		// Each bridge gets the ports whose uuid-name its ports column holds, or, as the only
		// bridge, every port.
		for (TblBridge tblBridge : bridgeList) {
			Set<TblPort> tblPortSet = new HashSet<TblPort>();
			if (portList != null) {
				for (TblPort tblPort : portList) {
					if (bridgeList.size() == 1 || tblPort.getUuidName() != null && tblPort.getUuidName().equals(tblBridge.getPorts()))
						tblPortSet.add(tblPort);
				}
				tblBridge.setTblPortSet(tblPortSet);
			}
			// The bridge is created before its ports, so each port, once pointed at it, refers to
			// a row already in the session. A null portList leaves tblPortSet unset, and the
			// bridge is inserted alone.
			insertToDerby(HibernateUtil.currentSession(), tblBridge);
			if (portList != null) {
				for (TblPort tblPort : tblPortSet) {
					tblPort.setTblBridge(tblBridge);
					bridgeService.insertToDerby(HibernateUtil.currentSession(), tblPort);
				}
			}
			localBridgeList.add(tblBridge);
		}
		return localBridgeList;
	}
	/**
	 * Only the name is copied from row, and only when it has text; mutationArr is not read, and
	 * the same list is returned.
	 */
	public List<TblBridge> getUpdatedList(List<TblBridge> list, OvsRow row, String[] mutationArr) {

		if (list != null && list.size() > 0) {
			for (TblBridge bridge : list) {
				if (row != null) {
					if (StringUtils.hasText(row.getName())) {
						bridge.setName(row.getName());

					}
				}

			}
		}

		return list;
	}
}
