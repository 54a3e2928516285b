/*
 * Persists, finds, updates and deletes logical binding QoS rows through one static DAO shared by
 * every method, and binds them to physical ports. New rows get a random UUID plus the fields of a
 * Row. A token array drives which rows attach to which ports with which VLAN, and ports can be
 * stripped of their QoS rows, which are gathered into a caller's delete list. Queries return all
 * rows, one row by UUID, or rows filtered on a camel-case property.
 */
package com.nexus.andromeda.serviceAbstractLayer;

import com.nexus.andromeda.exceptions.DataAccessException;
import com.nexus.andromeda.hardware_vtep.dao.LogicalBindingQosDao;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalBindingQoS;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalPort;
import com.nexus.andromeda.hardware_vtep.util.HibernateUtil;
import com.nexus.andromeda.jsonrpc.model.Row;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.springframework.util.StringUtils;

public class LogicalBindingQosService {

	private static final Logger logger = Logger.getLogger(LogicalBindingQosService.class);
	private static LogicalBindingQosDao dao = new LogicalBindingQosDao();

	public LogicalBindingQosService() {
	}
	
	public LogicalBindingQosService(LogicalBindingQosDao dao){
		// Although this is an instance constructor, it assigns the static DAO used by every static
		// method.
		LogicalBindingQosService.dao = dao;
	}

	public static boolean insertToDerby(Session session, TblLogicalBindingQoS tbl) throws DataAccessException {
		// Returns whatever the DAO's create reports.
		boolean b = dao.create(session, tbl);
		return b;
	}

	public static void delete(Session session, TblLogicalBindingQoS tbl) throws DataAccessException {
		dao.delete(session, tbl);
	}
	public static List<TblLogicalBindingQoS> deleteLogicalBindingQoSList(List<TblLogicalBindingQoS> deleteQoSList) throws DataAccessException{
		// A null list throws here. Each row is deleted in the session current at that moment, and
		// the input list is returned.
		for(TblLogicalBindingQoS obj : deleteQoSList){
			dao.delete(HibernateUtil.currentSession(),obj);
		}
		return deleteQoSList;
	}
	public void deleteAll() {
		dao.deleteAll();
	}

	public static TblLogicalBindingQoS findByUUID(String uuid) {
		TblLogicalBindingQoS tbl = (TblLogicalBindingQoS) dao.find("logicalBindingQosUuid", uuid);
		return tbl;
	}

	public static TblLogicalBindingQoS findByColumn(String name, String value) {
		TblLogicalBindingQoS tblLogicalBindingQos = null;

		List<TblLogicalBindingQoS> list = dao.findByColumn(name, value);
		
		if (list != null && list.size() > 0) {
			tblLogicalBindingQos = list.get(0);
		}

		return tblLogicalBindingQos;
	}

	public static List<TblLogicalBindingQoS> getAllLogicalBindingQosList() {
		@SuppressWarnings("unchecked")
		List<TblLogicalBindingQoS> list = dao.findAllByTable();
		return list;
	}

	public static List<TblLogicalBindingQoS> getUpdatedList(List<TblLogicalBindingQoS> list, Row row, String[] mutationArray) {
			for (TblLogicalBindingQoS logicalBindingQos : list) {
				if(row!=null){
					// Every row in the list gets the same values. Description is copied only when
					// it has text, while bumCbs is always copied, so a Row without it overwrites
					// the stored value with whatever the getter returns.
					if(StringUtils.hasText(row.getDescription()))
						logicalBindingQos.setDescription(row.getDescription());
					logicalBindingQos.setBumCbs(row.getBumCbs());
				}
		}
		return list;
	}

	public static void deleteQoSAndUpdatePhysicalPort(List<TblPhysicalPort> physicalPortList,
			List<TblLogicalBindingQoS> deleteLogicalQoSList) throws DataAccessException{
		try{
		if (physicalPortList != null && physicalPortList.size() > 0) {
			for (TblPhysicalPort physicalPort : physicalPortList) {
				// The set is copied into the delete list before the port's link is cleared to
				// null; reversing the order would lose the rows. deleteLogicalQoSList must be
				// non-null whenever a port has a set, and any failure is logged and rethrown
				// without its cause.
				Set<TblLogicalBindingQoS> logicalBindingQoSSet = physicalPort.getTblLogicalBindingQoSSet();
				if(logicalBindingQoSSet!=null)
					deleteLogicalQoSList.addAll(logicalBindingQoSSet);
				physicalPort.setTblLogicalBindingQoSSet(null);
			}
		}
		}catch(Exception e){
			logger.error(" ERROR for VLAN_QoS delete",e);
			throw new DataAccessException();
		}
	}
	/**
	 * Exceptions are not caught here, so a null token array or a DAO failure propagates as thrown;
	 * a null or empty port list does nothing. Unlike the ACL updates, a stored row is bound but
	 * not added to the caller's list.
	 */
	public static void updateLogicalBindingQoS(String[] qos,List<TblLogicalBindingQoS> tblLogicalBindingQoSList, List<TblPhysicalPort> physicalPortList) throws DataAccessException{
		
		if (physicalPortList != null && physicalPortList.size() > 0) {
			for (TblPhysicalPort physicalPort : physicalPortList) {
				TblLogicalBindingQoS logicalOBJ = null;
				int j = 0;
				String uuidEq = "uuid";
				int vlan=0;
				String refUUIDEq = "";
				// One "map" marker is followed by VLAN, "uuid", reference triples; j sits on the
				// token before each triple.
				if (qos.length > 0 && qos[0].contains("map")) {
					// Trace for ["map","10","uuid","abc","20","uuid","def"]: j=0 binds abc with
					// VLAN 10, j=3 binds def with VLAN 20, and j=6 ends the loop because 7 is not
					// greater than 7.
					for (; qos.length > j + 1; j = j + 3) {
						String vlanEq;
						if (qos.length > j + 1) {
							vlanEq = qos[j + 1];
							try{
							// An unparsable VLAN keeps the previous value, or 0 for the first
							// triple.
							vlan = Integer.parseInt(vlanEq);
							}catch(Exception e){}
						}
						if (qos.length > j + 2) {
							uuidEq = qos[j + 2];
							if (uuidEq.contains("uuid")
									&& qos.length > j + 3) {
								refUUIDEq = qos[j + 3];
								// The store is searched first; the caller's list is searched by
								// uuidName, ignoring case, only when no stored row has this UUID,
								// and every match is bound.
								logicalOBJ = findByUUID(refUUIDEq);	
								if (logicalOBJ == null) {
									if (tblLogicalBindingQoSList != null
											&& tblLogicalBindingQoSList.size() > 0) {
										for (TblLogicalBindingQoS logicalBindingQoS : tblLogicalBindingQoSList) {
											if (StringUtils
													.hasText(logicalBindingQoS
															.getUuidName())
													&& logicalBindingQoS.getUuidName().equalsIgnoreCase(refUUIDEq)) {
												logicalBindingQoS.setTblPhysicalPort(physicalPort);
												logicalBindingQoS.setVlanQos(vlan);
												physicalPort.addTblLogicalBindingQos(logicalBindingQoS);
											}
										}
									}
								} else {
									logicalOBJ.setTblPhysicalPort(physicalPort);
									logicalOBJ.setVlanQos(vlan);
									physicalPort.addTblLogicalBindingQos(logicalOBJ);
								}
							}
						}
					}
				}
			}
		}
	}
	public static List<TblLogicalBindingQoS> getLogicalBindingQosLList(String whereColumn, String operator,
            String value, String columnValue) {
	
      List<TblLogicalBindingQoS> list = null;
	  TblLogicalBindingQoS obj = null;
	  try {
        if (!StringUtils.hasText(whereColumn)) {
            // not having any conditions. so return all rows.
            return getAllLogicalBindingQosList();
        } else if (whereColumn.contains("_uuid")) {
            // A UUID column gives a one-element list, or null when nothing matches; errors
            // anywhere are logged and also give null.
            obj = findByUUID(columnValue);
			if (obj != null) {
				list = new ArrayList<TblLogicalBindingQoS>();
				list.add(obj);
			}
        } else {
        	// Any other where column names the entity property in camel case, e.g. bum_pir is
        	// bumPir, and is compared by operator and value.
        	String property = Pattern.compile("_([a-z])").matcher(whereColumn).replaceAll(m -> m.group(1).toUpperCase());
        	// isInt picks the DAO overload, so numeric values are compared as Integer and all
        	// others as String.
        	if (DerbyConfigServices.isInt(value)) {
        		list = dao.findByColumnName(property, operator, Integer.parseInt(value));
        	} else {
        		list = dao.findByColumnName(property, operator, value);
        	}
        }
	  } catch (Exception e) {
			logger.error("Error while finding in logicalBindingQos table.  ", e);
		}
        return list;
    }

	public static List<TblLogicalBindingQoS> insertLogicalBindingQoSList(List<TblLogicalBindingQoS> list) throws DataAccessException {
		
		for (TblLogicalBindingQoS tblLogicalBindingQoS : list){
			// Each row is created in the current session; a failure stops the loop with earlier
			// rows already passed to the DAO, and the same list is returned.
			LogicalBindingQosService.insertToDerby(HibernateUtil.currentSession(), tblLogicalBindingQoS);
		}
		return list;
	}

	public static TblLogicalBindingQoS createTblLogicalBindingQos(Row row) {
		// Create particular LogicalBindingQos row
		TblLogicalBindingQoS tblLogicalBindingQos = new TblLogicalBindingQoS();
		// The key is a fresh random UUID on every call, independent of the Row; with a null Row
		// only this key is set.
		tblLogicalBindingQos.setLogicalBindingQosUuid(UUID.randomUUID().toString());
		
		if(row!=null){
			tblLogicalBindingQos.setDescription(row.getDescription());
			tblLogicalBindingQos.setPir(row.getPir());
			tblLogicalBindingQos.setPbs(row.getPbs());
			tblLogicalBindingQos.setCir(row.getCir());
			tblLogicalBindingQos.setCbs(row.getCbs());
			tblLogicalBindingQos.setBumPir(row.getBumPir());
			tblLogicalBindingQos.setBumPbs(row.getBumPbs());
			tblLogicalBindingQos.setBumCir(row.getBumCir());
			tblLogicalBindingQos.setBumCbs(row.getBumCbs());
			tblLogicalBindingQos.setDscpToFc(row.getDscpToFc());
			tblLogicalBindingQos.setDscpToFc(row.getDscpToFc());
		}
		return tblLogicalBindingQos;
	}

	public static LogicalBindingQosDao getDao() {
		return dao;
	}

	public static void setDao(LogicalBindingQosDao dao) {
		LogicalBindingQosService.dao = dao;
	}
	
	

}
