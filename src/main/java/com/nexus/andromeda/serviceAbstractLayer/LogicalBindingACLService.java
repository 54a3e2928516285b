/*
 * Maps ACL rows from a JSON-RPC Row onto TblLogicalBindingACL entities, and persists, updates,
 * deletes and queries them through one static LogicalBindingACLDao shared by all callers.
 * createTblLogicalBindingACL builds a new entity with a random uuid. The list insert and delete
 * methods pass each entity to the dao with the session from HibernateUtil.currentSession().
 * getUpdatedList copies Row values onto entities already loaded. getLogicalBindingACLList turns a
 * where clause into a uuid lookup, a full-table read or a property query.
 */
package com.nexus.andromeda.serviceAbstractLayer;

import com.nexus.andromeda.exceptions.DataAccessException;
import com.nexus.andromeda.hardware_vtep.dao.LogicalBindingACLDao;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalBindingACL;
import com.nexus.andromeda.hardware_vtep.util.HibernateUtil;
import com.nexus.andromeda.jsonrpc.model.Row;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.springframework.util.StringUtils;

public class LogicalBindingACLService {

	private static final Logger logger = Logger.getLogger(LogicalBindingACLService.class);

	/**
	 * Static, so the constructor taking a dao and setDao replace it for every caller of this
	 * class.
	 */
	private static LogicalBindingACLDao dao = new LogicalBindingACLDao();

	public LogicalBindingACLService() {
	}
	
	public LogicalBindingACLService(LogicalBindingACLDao dao) {
		LogicalBindingACLService.dao = dao;
	}

	public static void insert(Session session, final TblLogicalBindingACL logicalBindingACL)
			throws DataAccessException {
		dao.create(session, logicalBindingACL);
	}

	/**
	 * On success the same list is returned; a null list fails at the loop and goes through the
	 * same log-and-rethrow path.
	 */
	public static List<TblLogicalBindingACL> insertLogicalBindingACLList(List<TblLogicalBindingACL> aclList)
			throws DataAccessException {
		// Any exception stops the loop, is logged and is rethrown to the caller.
		try {
			for (TblLogicalBindingACL tblLogicalBindingACL : aclList) {
				LogicalBindingACLService.insert(HibernateUtil.currentSession(), tblLogicalBindingACL);
			}
		} catch (Exception ex) {
			logger.error("err while inserting LogicalBindingACL :", ex);
			throw ex;
		}
		return aclList;
	}

	/**
	 * A null or empty list is returned as given without touching the dao; otherwise each element
	 * is deleted through the current session and the same list is returned.
	 */
	public static List<TblLogicalBindingACL> deleteLogicalBindingACLList(final List<TblLogicalBindingACL> list)
			throws DataAccessException {
		if (list != null && list.size() > 0) {
			for (TblLogicalBindingACL logicalBindingACL : list) {
				LogicalBindingACLService.delete(HibernateUtil.currentSession(), logicalBindingACL);
			}
		}
		return list;
	}

	public static void delete(Session session, final TblLogicalBindingACL logicalBindingACL) throws DataAccessException {
		dao.delete(session, logicalBindingACL);
	}

	/**
	 * The only instance method here that acts on the table; it needs an object, while the rest are
	 * static.
	 */
	public void deleteAll() {
		dao.deleteAll();
	}

	/**
	 * Looks up the entity property logicalBindingACLUuid, the same field
	 * createTblLogicalBindingACL fills with a random uuid.
	 */
	public static TblLogicalBindingACL findByUUID(final String uuid) {
		TblLogicalBindingACL tbl = (TblLogicalBindingACL) dao.find("logicalBindingACLUuid", uuid);
		return tbl;
	}

	/**
	 * Returns only the first match, in whatever order the dao returns them, or null when there is
	 * none.
	 */
	public static TblLogicalBindingACL findByColumn(final String name, final String value) {
		TblLogicalBindingACL tblLogicalBindingACL = null;
		List<TblLogicalBindingACL> list = dao.findByColumn(name, value);
		if (list != null && list.size() > 0) {
			tblLogicalBindingACL = list.get(0);
		}
		return tblLogicalBindingACL;
	}

	public static List<TblLogicalBindingACL> getAllLogicalBindingACLList() {
		List<TblLogicalBindingACL> list = dao.findAllByTable();
		return list;
	}

	/**
	 * A null row leaves every entity unchanged; the same list, with its entities changed in place,
	 * is returned, and the method itself makes no dao call.
	 */
	public static List<TblLogicalBindingACL> getUpdatedList(List<TblLogicalBindingACL> list, final Row row,
			final String[] mutationArray) {
		for (TblLogicalBindingACL logicalBindingACL : list) {
			if (row != null) {

				// Description is copied only when it has non-blank text; the other values are
				// copied whenever they are non-null.
				if (StringUtils.hasText(row.getDescription())) {
					logicalBindingACL.setDescription(row.getDescription());
				}
				if (row.getTpSrc() != null) {
					logicalBindingACL.setTpSrc(row.getTpSrc());
				}
				if (row.getTpDst() != null) {
					logicalBindingACL.setTpDst(row.getTpDst());
				}
				if (row.getDlType() != null) {
					logicalBindingACL.setDlType(row.getDlType());
				}
				if (row.getAction() != null) {
					logicalBindingACL.setAction(row.getAction());
				}
				if (row.getNwSrc() != null) {
					logicalBindingACL.setNwSrc(row.getNwSrc());
				}
				if (row.getNwDst() != null) {
					logicalBindingACL.setNwDst(row.getNwDst());
				}
				if (row.getNwProto() != null) {
					logicalBindingACL.setNwProto(row.getNwProto());
				}
				if (row.getNwDscp() != null) {
					logicalBindingACL.setNwDscp(row.getNwDscp());
				}
			}

		}
		return list;
	}

	/**
	 * Returns null, not an empty list, when the uuid lookup finds nothing or when an exception is
	 * caught and logged.
	 */
	public static List<TblLogicalBindingACL> getLogicalBindingACLList(final String whereColumn, final String operator,
			final String value, final String columnValue) {
		List<TblLogicalBindingACL> list = null;
		try {

			// if there is no where condition then return all
			if (!StringUtils.hasText(whereColumn)) {
				return dao.findAllByTable();
			}
			// checking if criteria is on Primary key Or some other relation then uuid is
			// used as a query field
			if (whereColumn.contains("_uuid")) {
				// Any where column containing _uuid is treated as a key lookup: operator and value
				// are ignored, and columnValue is the uuid searched for.
				TblLogicalBindingACL obj = findByUUID(columnValue);
				if (obj != null) {
					list = new ArrayList<TblLogicalBindingACL>();
					list.add(obj);
				}
			} else {
				// Any other where column names the entity property in camel case, e.g. dl_type is
				// dlType, and is compared by operator and value.
				String property = Pattern.compile("_([a-z])").matcher(whereColumn).replaceAll(m -> m.group(1).toUpperCase());
				// The operator is passed through unchanged; value "10" is sent as Integer 10,
				// while "abc" is sent as a string.
				if (DerbyConfigServices.isInt(value)) {
					list = dao.findByColumnName(property, operator, Integer.parseInt(value));
				} else {
					list = dao.findByColumnName(property, operator, value);
				}
			}

		} catch (Exception e) {
			logger.error("Error while finding in TblLogicalBindingACL table.  ", e);
		}

		return list;
	}

	/**
	 * A null row gives an empty entity with no uuid; otherwise each field is copied as it stands,
	 * nulls included.
	 */
	public static TblLogicalBindingACL createTblLogicalBindingACL(final Row row) {
		TblLogicalBindingACL tblLogicalBindingACL = new TblLogicalBindingACL();
		if (row != null) {
			tblLogicalBindingACL.setLogicalBindingACLUuid(UUID.randomUUID().toString());
			tblLogicalBindingACL.setDescription(row.getDescription());
			tblLogicalBindingACL.setDlType(row.getDlType());
			tblLogicalBindingACL.setNwDscp(row.getNwDscp());
			tblLogicalBindingACL.setNwSrc(row.getNwSrc());
			tblLogicalBindingACL.setAction(row.getAction());
			tblLogicalBindingACL.setTpDst(row.getTpDst());
			tblLogicalBindingACL.setTpSrc(row.getTpSrc());
			tblLogicalBindingACL.setNwProto(row.getNwProto());
			tblLogicalBindingACL.setNwDst(row.getNwDst());
		}
		return tblLogicalBindingACL;
	}

	public static LogicalBindingACLDao getDao() {
		return dao;
	}

	public static void setDao(LogicalBindingACLDao dao) {
		LogicalBindingACLService.dao = dao;
	}

}
