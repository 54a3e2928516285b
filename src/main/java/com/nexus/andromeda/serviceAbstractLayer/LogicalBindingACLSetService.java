/*
 * Persists, finds and deletes logical binding ACL set rows through one static DAO shared by every
 * method, and links those rows to physical ports from flat token arrays. Inserts and deletes take
 * the session from HibernateUtil.currentSession() for each row. The egress and ingress updates
 * walk the same token layout. Each map entry gives a VLAN and a reference, and the reference is
 * looked up first in the store and then by name among the rows passed in. The matched row then
 * gets the port and VLAN on its egress or ingress side.
 */
package com.nexus.andromeda.serviceAbstractLayer;

import com.nexus.andromeda.exceptions.DataAccessException;
import com.nexus.andromeda.hardware_vtep.dao.LogicalBindingACLSetDao;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalBindingACLSet;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalPort;
import com.nexus.andromeda.hardware_vtep.util.HibernateUtil;
import com.nexus.andromeda.jsonrpc.model.Row;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.springframework.util.StringUtils;

public class LogicalBindingACLSetService {

	private static final Logger logger = Logger.getLogger(LogicalBindingACLSetService.class);
	/**
	 * Static and shared by all calls; setDao replaces it for every user of this class.
	 */
	private static LogicalBindingACLSetDao dao = new LogicalBindingACLSetDao();

	public LogicalBindingACLSetService() {
	}
	
	/**
	 * Although this is an instance constructor, it assigns the static DAO, so creating an instance
	 * this way changes what every static method uses.
	 */
	public LogicalBindingACLSetService(LogicalBindingACLSetDao dao){
		LogicalBindingACLSetService.dao = dao;
	}

	public static List<TblLogicalBindingACLSet> insertLogicalBindingACLSetList(
			List<TblLogicalBindingACLSet> LogicalBindingACLSetList) throws DataAccessException {
		// Any failure, including a null list, is logged and rethrown as DataAccessException
		// carrying the original message; rows created before the failing one are not undone here.
		try {

			for (TblLogicalBindingACLSet tblLogicalBindingACLSet : LogicalBindingACLSetList) {
				insertToDerby(HibernateUtil.currentSession(), tblLogicalBindingACLSet);
			}
		} catch (Exception ex) {
			logger.error("err in insertLogicalBindingACLSetTable", ex);
			throw new DataAccessException(ex.getMessage());
		}
		// Returns the same list object it was given.
		return LogicalBindingACLSetList;
	}
	
	public static void insertToDerby(Session session, TblLogicalBindingACLSet logicalBindingACLSet) throws DataAccessException {
		
			dao.create(session, logicalBindingACLSet);
	}
	/**
	 * Parses tokens laid out as "map", VLAN, "uuid", reference. Example: ["map","10","uuid","abc"]
	 * binds the row referenced by "abc" to each port with egress VLAN 10. The loop reads
	 * egressVlan[j] and advances j past each token or whole entry.
	 */
	public static void updateLogicalBindingACLSetVlanEgress(String[] egressVlan,List<TblLogicalBindingACLSet> tblLogicalBindingACLSetList, List<TblPhysicalPort> physicalPortList) throws DataAccessException{
		try{
			
			// A null or empty port list changes nothing. The whole token array is parsed again for
			// each port, so every port receives the same entries, and a row bound to several ports
			// ends with the last one as its egress port.
			if (physicalPortList != null && physicalPortList.size() > 0) {
				for (TblPhysicalPort physicalPort : physicalPortList) {
					TblLogicalBindingACLSet logicalOBJ = null;
					int j = 0;
					String uuidEq = "uuid";
					int updateVLanEgress=0;
					String refUUIDEq ="";
					// the index advances one token at a time, or past a complete map/uuid entry
					for (; j < egressVlan.length; j++) {
						String vlanEq = egressVlan[j];
						if (vlanEq.contains("map")) {
							if (egressVlan.length > j + 1) {
								vlanEq = egressVlan[j + 1];
								try{
								// A VLAN that does not parse is ignored, so the entry keeps the
								// previous entry's VLAN, or 0 for the first, instead of failing.
								updateVLanEgress = Integer.parseInt(vlanEq);
								}catch(Exception e){}
							}
							if (egressVlan.length > j + 2) {
								uuidEq = egressVlan[j + 2];
								// Markers are matched with contains, so any token holding "uuid"
								// counts; when the marker or reference is missing, j is not
								// advanced and the loop goes on from the next token.
								if (uuidEq.contains("uuid")
										&& egressVlan.length > j + 3) {
									refUUIDEq = egressVlan[j + 3];
									// A stored row takes precedence; the caller's list is searched
									// only when the store has no row with this UUID, matching
									// uuidName ignoring case, and every list row with that name is
									// bound.
									logicalOBJ = findByUUID(refUUIDEq);	
									if (logicalOBJ == null) {
										if (tblLogicalBindingACLSetList != null
												&& tblLogicalBindingACLSetList.size() > 0) {
											for (TblLogicalBindingACLSet logicalBindingACLSet : tblLogicalBindingACLSetList) {
												if (StringUtils
														.hasText(logicalBindingACLSet
																.getUuidName())
														&& logicalBindingACLSet.getUuidName().equalsIgnoreCase(refUUIDEq)) {
													logicalBindingACLSet.setTblPhysicalPortEgress(physicalPort);
													logicalBindingACLSet.setVlanEgressAcls(updateVLanEgress);
													physicalPort.addTblLogicalBindingAclSetEgressSet(logicalBindingACLSet);
												}
											}
										}
									} else {
										logicalOBJ.setTblPhysicalPortEgress(physicalPort);
										logicalOBJ.setVlanEgressAcls(updateVLanEgress);
										// A stored row is appended to the caller's list so it
										// appears alongside the new rows; because the lookup
										// repeats for each port, it is appended once per port.
										tblLogicalBindingACLSetList.add(logicalOBJ);
										physicalPort.addTblLogicalBindingAclSetEgressSet(logicalOBJ);
									}
									// Moves j to the reference token; the loop increment then
									// steps past it to the next entry.
									j = j + 3;
								}
							}
						}
					}
				}
			}
		}catch(Exception e){
			logger.error("Error for VLAN_EGRESS update",e);
			// The cause is logged but not carried into the thrown exception.
			throw new DataAccessException();
		}
	}
	/**
	 * Checks a token array against the map layout; a VLAN token that is not an integer is only
	 * logged and does not change the result.
	 */
	public static boolean IsInsertTypeACL(String[] vlanIngressACL){
		int j = 0;
		for (String vlanInQS : vlanIngressACL) {
			vlanInQS = vlanIngressACL[j];
			if (vlanInQS.contains("map")) {
				if (!(vlanIngressACL.length > j + 1)) {
					return false;
				}
				try{
				Integer.parseInt(vlanIngressACL[j + 1]);
				}catch(Exception e){
					logger.error("Vlan_ACL is not an Integer type",e);
				}
			}
		}
		return true;
	}
	/**
	 * Ingress counterpart of the egress update: the same token walk, lookup order and list
	 * handling, but it sets the ingress port, the ingress VLAN and the port's ingress set.
	 */
	public static void updateLogicalBindingACLSetVlanIngress(String[] vlanIngressACLArr,List<TblLogicalBindingACLSet> tblLogicalBindingACLSetList, List<TblPhysicalPort> physicalPortList)
	throws DataAccessException {
			try {
				
				if (physicalPortList != null && physicalPortList.size() > 0) {
					for (TblPhysicalPort physicalPort : physicalPortList) {
						TblLogicalBindingACLSet logicalOBJ = null;
						int j = 0;
						String uuidInqS = "uuid";
						int updateVLanInqs =0;
						// the index advances one token at a time, or past a complete map/uuid entry
						for (; j < vlanIngressACLArr.length; j++) {
							String vlanInqS = vlanIngressACLArr[j];
							if (vlanInqS.contains("map")) {
								if (vlanIngressACLArr.length > j + 1) {
									vlanInqS = vlanIngressACLArr[j + 1];
									try{
									updateVLanInqs = Integer.parseInt(vlanInqS);
									}catch(Exception e){
										
									}
								}
								if (vlanIngressACLArr.length > j + 2) {
									uuidInqS = vlanIngressACLArr[j + 2];
									if (uuidInqS.contains("uuid")
											&& vlanIngressACLArr.length > j + 3) {
										// uuidInqS first holds the marker and is then reused for
										// the reference that is looked up.
										uuidInqS = vlanIngressACLArr[j + 3];
										logicalOBJ = findByUUID(uuidInqS);
										if (logicalOBJ == null) {
											if (tblLogicalBindingACLSetList != null
													&& tblLogicalBindingACLSetList.size() > 0) {
												for (TblLogicalBindingACLSet logicalBindingACLSet : tblLogicalBindingACLSetList) {
													if (StringUtils
															.hasText(logicalBindingACLSet
																	.getUuidName())
															&& logicalBindingACLSet.getUuidName().equalsIgnoreCase(uuidInqS)) {
														logicalBindingACLSet.setTblPhysicalPortIngress(physicalPort);
														logicalBindingACLSet.setVlanIngressAcls(updateVLanInqs);
														physicalPort.addTblLogicalBindingAclSetIngressSet(logicalBindingACLSet);
													}
												}
											}
										} else {
											logicalOBJ.setTblPhysicalPortIngress(physicalPort);
											logicalOBJ.setVlanIngressAcls(updateVLanInqs);
											tblLogicalBindingACLSetList.add(logicalOBJ);
											physicalPort.addTblLogicalBindingAclSetIngressSet(logicalOBJ);
										}
										// As in the egress loop, the increment then moves j onto
										// the token after the reference.
										j = j + 3;
									}
								}
							}
						}
					}
				}
					
			} catch (Exception e) {
				logger.error(" ERROR for VLAN_INGRESS UPdate",e);
				throw new DataAccessException();
			}
	}
	public static List<TblLogicalBindingACLSet> deleteLogicalBindingACLSetList(List<TblLogicalBindingACLSet> list) throws DataAccessException {
		// A null or empty list is returned unchanged; otherwise each row is deleted in the current
		// session, stopping at the first exception.
		if(list!=null && list.size()>0){
			for (TblLogicalBindingACLSet logicalBindingACLSet : list){
				delete(HibernateUtil.currentSession(),logicalBindingACLSet);
			}
		}
		return list;
	}

	public static void delete(Session session, TblLogicalBindingACLSet tbl) throws DataAccessException {
		dao.delete(session, tbl);
	}

	public void deleteAll() {
		dao.deleteAll();
	}

	public static TblLogicalBindingACLSet findByUUID(String uuid) {
		// Looks up by the logicalBindingACLSetUuid property and casts the result, so the DAO must
		// return this entity type or null.
		TblLogicalBindingACLSet tbl = (TblLogicalBindingACLSet) dao.find("logicalBindingACLSetUuid", uuid);
		return tbl;
	}

	public static TblLogicalBindingACLSet findByColumn(String name, String value) {
		TblLogicalBindingACLSet TblLogicalBindingACLSet = null;

		List<TblLogicalBindingACLSet> list = dao.findByColumn(name, value);
		
		// Only the first match is returned, or null when nothing matches.
		if (list != null && list.size() > 0) {
			TblLogicalBindingACLSet = list.get(0);
		}

		return TblLogicalBindingACLSet;
	}

	public static List<TblLogicalBindingACLSet> getAllLogicalBindingACLSetList() {
		List<TblLogicalBindingACLSet> list = dao.findAllByTable();
		return list;
	}
	public static List<TblLogicalBindingACLSet> getUpdatedList(
			List<TblLogicalBindingACLSet> list, Row row,String[] mutationArray) {

		for (TblLogicalBindingACLSet logicalBindingACLSet : list) {
		}
		return list;
	}

	public static List<TblLogicalBindingACLSet> getLogicalBindingACLSetList(String whereColumn, String operator, String value,
            String columnValue) {
        List<TblLogicalBindingACLSet> list = null;
		TblLogicalBindingACLSet obj = null;
		try {
        // A blank or null where column returns every row. A column containing "_uuid" gives a
        // one-element list, or null when columnValue matches nothing. Any other column also
        // returns the full table, because operator and value are not consulted. Errors are logged
        // and give null.
        if (!StringUtils.hasText(whereColumn)) {
            // not having any conditions. so return all rows.
            return getAllLogicalBindingACLSetList();
        } else if (whereColumn.contains("_uuid")) {
            obj = findByUUID(columnValue);
			if (obj != null) {
				list = new ArrayList<TblLogicalBindingACLSet>();
				list.add(obj);
			}
        } else {
        	list = getAllLogicalBindingACLSetList();
        }
		} catch (Exception e) {
			logger.error("Error while finding in TblLogicalBindingACLSet table.  ", e);
		}
        return list;
    }

	public static LogicalBindingACLSetDao getDao() {
		return dao;
	}

	public static void setDao(LogicalBindingACLSetDao dao) {
		LogicalBindingACLSetService.dao = dao;
	}
}
