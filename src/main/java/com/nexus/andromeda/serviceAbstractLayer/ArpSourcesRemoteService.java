package com.nexus.andromeda.serviceAbstractLayer;

import com.nexus.andromeda.exceptions.DataAccessException;
import com.nexus.andromeda.hardware_vtep.dao.ArpSourcesRemoteDao;
import com.nexus.andromeda.hardware_vtep.model.TblArpSourcesRemote;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalLocator;
import com.nexus.andromeda.hardware_vtep.util.HibernateUtil;
import com.nexus.andromeda.jsonrpc.model.Row;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.hibernate.Session;
import org.springframework.util.StringUtils;

/**
 * The Class ArpSourcesRemoteService is used to perform the crud operation and
 * support method related to ArpSourcesRemote
 * 
 *
 */
public class ArpSourcesRemoteService {

	/**
	 * The ARP_SOURCES_REMOTE_UUID_COLUMN_NAME is used as column name in which we
	 * perform operation
	 */
	private static final String ARP_SOURCES_REMOTE_UUID_COLUMN_NAME = "arpSourcesRemoteUuid";

	/**
	 * The dao holds the instance of the ArpSourcesRemoteDao class.
	 */
	private static ArpSourcesRemoteDao dao = new ArpSourcesRemoteDao();

	/**
	 * The default constructor.
	 */
	public ArpSourcesRemoteService() {
	}

	/**
	 * This constructor sets the dao instance to use
	 * 
	 * @param dao ArpSourcesRemoteDao
	 */
	public ArpSourcesRemoteService(ArpSourcesRemoteDao dao) {
		// The dao field is static, so this replaces the dao used by every instance of this
		// service, not only this one.
		ArpSourcesRemoteService.dao = dao;
	}

	/**
	 * This method is used to get ArpSourcesRemote by uuid
	 * 
	 * @param uuid String
	 * @return TblArpSourcesRemote
	 */
	@SuppressWarnings("unchecked")
	public TblArpSourcesRemote getArpSourcesRemoteByUUID(final String uuid) {
		// Returns whatever the dao finds for the UUID column cast to the entity; this may be null
		// when no row matches.
		TblArpSourcesRemote arpSourcesRemote = (TblArpSourcesRemote) this.getDao()
				.find(ARP_SOURCES_REMOTE_UUID_COLUMN_NAME, uuid);
		return arpSourcesRemote;
	}

	/**
	 * This method is used to get all list of ArpSourcesRemote
	 * 
	 * @return List<TblArpSourcesRemote>
	 */
	public static List<TblArpSourcesRemote> getAllArpSourcesRemotes() {
		List<TblArpSourcesRemote> list = null;
		list = dao.findAllByTable();
		return list;
	}

	/**
	 * This method is used to get ArpSourcesRemotes from table
	 * 
	 * @param columnName String
	 * @param columnVal  String
	 * @return List<TblArpSourcesRemote>
	 */
	@SuppressWarnings("unchecked")
	public List<TblArpSourcesRemote> getAllArpSourcesRemotes(String columnName, String columnVal) {
		List<TblArpSourcesRemote> list = null;
		list = this.getDao().findByColumn(columnName, columnVal);
		return list;
	}

	/**
	 * This method is used to perform create operation on ArpSourcesRemote
	 * 
	 * @param arpSourcesRemote TblArpSourcesRemote
	 * @throws DataAccessException
	 */
	public void insert(final TblArpSourcesRemote arpSourcesRemote) throws DataAccessException {
		this.getDao().create(arpSourcesRemote);
	}

	public void insert(Session session, final TblArpSourcesRemote arpSourcesRemote) throws DataAccessException {
		this.getDao().create(session, arpSourcesRemote);
	}

	/**
	 * create TblArpSourcesRemote object using row from HWVTEPDatabase response.
	 * 
	 * @param row
	 * @param physicalLocatorList
	 * @return TblArpSourcesRemote
	 */
	public static TblArpSourcesRemote createArpSourcesRemote(Row row, List<TblPhysicalLocator> physicalLocatorList) {
		// A fresh random UUID is always assigned, even when row is null and nothing else is filled
		// in.
		TblArpSourcesRemote tblArpSourcesRemote = new TblArpSourcesRemote();
		tblArpSourcesRemote.setArpSourcesRemoteUuid(UUID.randomUUID().toString());
		if (row != null) {
			tblArpSourcesRemote.setSrcMac(row.getSrcMac());
			String[] locator = row.getLocatorNameValue();
			// The locator is read as a pair: index 0 is the kind of reference and index 1 the
			// value. Shorter arrays or a null value leave the locator unset.
			if (locator.length >= 2) {
				if (locator[1] != null) {
					String uuidName = locator[0];
					String uuid = locator[1];
					// A "named-uuid" refers to a locator by the name given to it within the same
					// request, so it is matched case-insensitively against the supplied list
					// instead of the database. Only the first match is used; with no match the
					// locator stays unset.
					if (uuidName != null && uuidName.equals("named-uuid")) {
						TblPhysicalLocator pLocator = null;
						for (Iterator iterator = physicalLocatorList.iterator(); iterator.hasNext();) {
							pLocator = (TblPhysicalLocator) iterator.next();
							if (pLocator != null && pLocator.getUuidName().equalsIgnoreCase(uuid)) {
								tblArpSourcesRemote.setTblPhysicalLocator(pLocator);
								break;
							}
						}
					} else {
						// Any other kind is treated as a real UUID of a locator already stored.
						TblPhysicalLocator pLocator = PhysicalLocatorService.getPhysicalLocatorUuidByUUID(uuid);
						if (pLocator != null) {
							tblArpSourcesRemote.setTblPhysicalLocator(pLocator);
						}
					}

				}
			}
		}
		return tblArpSourcesRemote;
	}

	/**
	 * This method is used to insert list of ArpSourcesRemote
	 * 
	 * @param list List<TblArpSourcesRemote>
	 * @return List<TblArpSourcesRemote>
	 * @throws DataAccessException
	 */
	public List<TblArpSourcesRemote> insertArpSourcesRemoteList(final List<TblArpSourcesRemote> list)
			throws DataAccessException {
		List<TblArpSourcesRemote> insertedList = new ArrayList<TblArpSourcesRemote>();

		// Every row joins the thread's current session. An exception stops the loop, and the rows
		// before it have already been handed to that session.
		for (TblArpSourcesRemote asr : list) {
			this.insert(HibernateUtil.currentSession(), asr);
			insertedList.add(asr);
		}
		return insertedList;
	}

	/**
	 * This method is used to get the list of ArpSourcesRemote.
	 * 
	 * @param whereColumn
	 * @param operator
	 * @param value
	 * @param columnValue
	 * @return List<TblArpSourcesRemote>
	 */
	@SuppressWarnings("unchecked")
	public List<TblArpSourcesRemote> getArpSourcesRemoteList(String whereColumn, String operator, String value,
			String columnValue) {
		List<TblArpSourcesRemote> list = null;
		// A blank or null where column means no filter, so the whole table is returned.
		if (!StringUtils.hasText(whereColumn)) {
			return this.getDao().findAllByTable();
		}
		// checking if criteria is on Primary key Or some other relation then uuid is
		// used as a query field
		if (whereColumn.contains("_uuid")) {
			// A primary-key lookup uses columnValue rather than value. When nothing matches, null
			// is returned, not an empty list.
			TblArpSourcesRemote arpSourcesRemote = this.getArpSourcesRemoteByUUID(columnValue);
			if (arpSourcesRemote != null) {
				list = new ArrayList<TblArpSourcesRemote>();
				list.add(arpSourcesRemote);
			}
		} else {
			// Any column name containing "_mac" is mapped to the entity field srcMac before the
			// other checks run.
			if (whereColumn.contains("_mac")) {
				whereColumn = "srcMac";
			}
			// A "locator" condition keeps the rows whose locator has the uuid in columnValue, or for
			// != and excludes the rows whose locator has another.
			if (whereColumn.equalsIgnoreCase("locator")) {
				boolean negate = "!=".equals(operator) || "excludes".equals(operator);
				list = this.getDao().findAllByTable();
				List<TblArpSourcesRemote> re_list = new ArrayList<TblArpSourcesRemote>();
				for (TblArpSourcesRemote obj : list) {
					TblPhysicalLocator locator = obj.getTblPhysicalLocator();
					if (locator != null && locator.getPhysicalLocatorUuid().equals(columnValue) != negate) {
						re_list.add(obj);
					}
				}
				list = re_list;
			} else if (DerbyConfigServices.isInt(value)) {
				list = (List<TblArpSourcesRemote>) this.getDao().findByColumnName(whereColumn, operator,
						Integer.parseInt(value));
			} else {
				list = (List<TblArpSourcesRemote>) this.getDao().findByColumnName(whereColumn, operator, value);
			}
		}
		return list;
	}

	/**
	 * This method is used to update the Arp Sources Remote List
	 * 
	 * @param list          List<TblArpSourcesRemote>
	 * @param row           Row
	 * @param mutationArray String[]
	 * @return List<TblArpSourcesRemote>
	 */
	public List<TblArpSourcesRemote> getUpdatedList(List<TblArpSourcesRemote> list, Row row, String[] mutationArray) {
		for (TblArpSourcesRemote asRemote : list) {
			// Only srcMac is copied, and only when the row carries non-blank text; the other
			// fields of each entity are left as they are.
			if (row != null && StringUtils.hasText(row.getSrcMac())) {
				asRemote.setSrcMac(row.getSrcMac());
			}
		}
		return list;
	}

	/**
	 * This method is used to perform the delete operation on arp sources remote
	 * object.
	 * 
	 * @param arpSourcesRemote TblArpSourcesRemote
	 * @throws DataAccessException
	 */
	public void delete(final TblArpSourcesRemote arpSourcesRemote) throws DataAccessException {
		this.getDao().delete(arpSourcesRemote);
	}

	public void delete(Session session, final TblArpSourcesRemote arpSourcesRemote) throws DataAccessException {
		this.getDao().delete(session, arpSourcesRemote);
	}

	/**
	 * This method is used to perform the delete operation on list of arp sources
	 * remote object.
	 * 
	 * @param list List<TblArpSourcesRemote>
	 * @return List<TblArpSourcesRemote>
	 * @throws DataAccessException
	 */
	public List<TblArpSourcesRemote> deleteArpSourcesRemoteList(final List<TblArpSourcesRemote> list)
			throws DataAccessException {
		// A null or empty list is returned unchanged without touching the session.
		if (list != null && list.size() > 0) {
			for (TblArpSourcesRemote remote : list) {
				this.delete(HibernateUtil.currentSession(), remote);
			}
		}
		return list;
	}

	/**
	 * This method is used to get the dao class instance
	 * 
	 * @return ArpSourcesRemoteDao
	 */
	public ArpSourcesRemoteDao getDao() {
		return dao;
	}

	/**
	 * This method is used to set the dao class instance
	 * 
	 * @param dao ArpSourcesRemoteDao
	 */
	public void setDao(ArpSourcesRemoteDao dao) {
		ArpSourcesRemoteService.dao = dao;
	}

}
