/*
 * Reads, adds, updates and deletes Mirror table rows through MirrorDao. getAllMirrorList chooses
 * between a whole-table read, a UUID lookup and a filtered query on a renamed column, and
 * getAllMirror turns those rows into Result objects. The insert and delete overloads that take a
 * session work inside the caller's session, while the others leave session handling to the DAO.
 * The dao field is shared by every method, but getAllMirrors and getAllMirrorList replace it with
 * a new MirrorDao.
 */
package com.nexus.andromeda.open_vSwitch.serviceAbstractLayer;

import com.nexus.andromeda.exceptions.DataAccessException;
import com.nexus.andromeda.hardware_vtep.util.HibernateUtil;
import com.nexus.andromeda.jsonrpc.model.OvsRow;
import com.nexus.andromeda.jsonrpc.model.Result;
import com.nexus.andromeda.open_vSwitch.dao.MirrorDao;
import com.nexus.andromeda.open_vSwitch.model.TblMirror;
import com.nexus.andromeda.serviceAbstractLayer.DerbyConfigServices;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.util.StringUtils;

public class MirrorService {
	private static final Logger logger = Logger.getLogger(MirrorService.class);
	private static final String MIRROR_TABLE_UUID_COLUMN_NAME = "mirrorUuid";
	/**
	 * Either the default MirrorDao or the one given to the constructor. After getAllMirrors or
	 * getAllMirrorList runs, this field holds a new MirrorDao, and later calls on this instance
	 * use that one.
	 */
	private MirrorDao dao = new MirrorDao();

	public MirrorService() {
		// default constructor
	}

	/**
	 * The supplied DAO serves insert, find, delete and deleteAll until a list method replaces the
	 * field.
	 */
	public MirrorService(MirrorDao dao) {
		this.dao = dao;
	}

	/**
	 * A DataAccessException from the DAO propagates to the caller; the batch insert depends on
	 * this to skip a failed row.
	 */
	public boolean insert(Session session, TblMirror tblMirror) throws DataAccessException {
		boolean b = dao.create(session, tblMirror);
		return b;
	}

	/**
	 * Uses the DAO's own session handling and returns its success flag; this overload catches
	 * nothing.
	 */
	public boolean insert(TblMirror tblMirror) {
		boolean b = dao.create(tblMirror);
		return b;
	}

	/**
	 * Rows join the caller's transaction on the current session. Only HibernateException and
	 * DataAccessException are caught per row. Any other exception ends the loop and discards the
	 * list built so far.
	 */
	public List<TblMirror> insertMirrorList(List<TblMirror> MirrorList) {
		List<TblMirror> tblMirrorList = new ArrayList<TblMirror>();
		for (TblMirror tblMirror : MirrorList) {
			try {
				insert(HibernateUtil.currentSession(), tblMirror);
				tblMirrorList.add(tblMirror);
			} catch (HibernateException | DataAccessException e) {
				logger.error("Hibernate Exception occurred while saving TblMirror List to DB.", e);
			}
		}
		return tblMirrorList;
	}

	/**
	 * Searches on the entity property mirrorUuid; the DAO result is cast to TblMirror.
	 */
	public TblMirror getMirrorByUUID(String uuid) {
		TblMirror obj = (TblMirror) dao.find(MIRROR_TABLE_UUID_COLUMN_NAME, uuid);
		return obj;
	}

	public List<TblMirror> getAllMirrors() {
		dao = new MirrorDao();
		List<TblMirror> tblMirrorlist = dao.findAllByTable();
		return tblMirrorlist;
	}

	/**
	 * The mirror's name goes into portName and its tx_packets into statisticsTxPackets. The
	 * returned list is empty, never null, when nothing matches.
	 */
	public List<Result> getAllMirror(String whereColumn, String operator, String value, String columnValue) {
		List<Result> resultList = null;
		Result result = null;
		List<TblMirror> list = null;

		list = getAllMirrorList(whereColumn, operator, value, columnValue);
		resultList = new ArrayList<Result>();
		if (list != null) {
			for (TblMirror tblMirror : list) {
				result = new Result();
				result.setUUID("uuid");
				result.setUuidValue(tblMirror.getMirrorUuid());
				result.setPortName(tblMirror.getName());
				result.setSelectVlan(tblMirror.getSelectVlan());
				result.setOutputVlan(tblMirror.getOutputVlan());
				result.setStatisticsTxPackets(tblMirror.getTxPackets());
				resultList.add(result);
			}
		}
		return resultList;
	}

	public List<TblMirror> getAllMirrorList(String whereColumn, String operator, String value, String columnValue) {
		dao = new MirrorDao();
		List<TblMirror> list = null;
		// A null, empty or whitespace-only column name returns every mirror.
		if (!StringUtils.hasText(whereColumn)) {
			list = dao.findAllByTable();
		} else if (whereColumn.contains("_uuid")) {
			TblMirror mirror = getMirrorByUUID(value);
			if (mirror != null) {
				list = new ArrayList<TblMirror>();
				list.add(mirror);
			}
		} else {
			// Renames by substring match, for example "select_vlan" becomes "selectVlan". Any
			// column name containing "name" becomes "name".
			if (whereColumn.contains("name")) {
				whereColumn = "name";
			}
			if (whereColumn.contains("select_vlan")) {
				whereColumn = "selectVlan";
			}
			if (whereColumn.contains("output_vlan")) {
				whereColumn = "outputVlan";
			}
			if (whereColumn.contains("tx_packets")) {
				whereColumn = "txPackets";
			}

			// An integer-looking value such as "10" is sent as Integer 10; anything else is sent
			// as text.
			if (DerbyConfigServices.isInt(value)) {
				list = (List) dao.findByColumnName(whereColumn, operator, Integer.parseInt(value));
			} else {
				list = (List) dao.findByColumnName(whereColumn, operator, value);
			}
		}
		return list;
	}

	/**
	 * Whenever row is non-null and has external ids, they are overwritten on every mirror.
	 */
	public List<TblMirror> getUpdatedList(List<TblMirror> list, OvsRow row, String[] mutationArr) {
		if (list != null && list.size() > 0) {
			for (TblMirror mirror : list) {
				if (row != null) {
					if (row.getExternalIds() != null)
						mirror.setExternalIds(row.getExternalIds());
				}
			}
		}
		return list;
	}

	/**
	 * Only DataAccessException is caught and logged; other exceptions reach the caller.
	 */
	public void delete(TblMirror obj) {
		try {
			dao.delete(obj);
		} catch (DataAccessException e) {
			logger.error("DataAccessException occurred while deleting TblMirror in DB.", e);
		}
	}

	/**
	 * Runs inside the caller's session; a DataAccessException is logged and not rethrown.
	 */
	public void delete(Session session, TblMirror mirror) {
		try {
			dao.delete(session, mirror);
		} catch (DataAccessException e) {
			logger.error("DataAccessException occurred while deleting TblMirror with Session.", e);
		}
	}

	/**
	 * Returns the input list unchanged; a row whose delete fails throws DataAccessException, and
	 * nothing of the transaction is committed.
	 */
	public List<TblMirror> deleteList(List<TblMirror> list) throws DataAccessException {
		for (TblMirror mirror : list) {
			dao.delete(HibernateUtil.currentSession(), mirror);
		}
		return list;
	}

	/**
	 * Uses the instance's current DAO and handles no exceptions.
	 */
	public void deleteAll() {
		dao.deleteAll();
	}
}
