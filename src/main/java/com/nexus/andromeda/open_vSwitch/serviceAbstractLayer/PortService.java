package com.nexus.andromeda.open_vSwitch.serviceAbstractLayer;

import com.nexus.andromeda.exceptions.DataAccessException;
import com.nexus.andromeda.hardware_vtep.util.HibernateUtil;
import com.nexus.andromeda.jsonrpc.model.OvsRow;
import com.nexus.andromeda.jsonrpc.model.Result;
import com.nexus.andromeda.open_vSwitch.dao.PortDao;
import com.nexus.andromeda.open_vSwitch.model.TblInterface;
import com.nexus.andromeda.open_vSwitch.model.TblPort;
import com.nexus.andromeda.serviceAbstractLayer.DerbyConfigServices;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.springframework.util.StringUtils;

/**
 * Service over PortDao for TblPort rows.
 */
public class PortService {

	private static final String PORT_UUID_COLUMN_NAME = "portUuid";
	private static final Logger logger = Logger.getLogger(PortService.class);
	private PortDao dao;
	
	public PortService(){
		dao = new PortDao();
	}
	public PortService(PortDao dao) {
		super();
		this.dao = dao;
	}

	/**
	 * This method will return TblPort object by UUID
	 * @param uuid
	 * @return
	 */
	public TblPort getPortByUUID(String uuid){
		TblPort obj = (TblPort)getDao().find(PORT_UUID_COLUMN_NAME, uuid);
		return obj;
	}
	
	/**
	 * This method will return List of TblPort objects
	 * @return
	 */
	public List<TblPort> getAllPort() {
		List<TblPort> tblPortlist = getDao().findAllByTable();
		return tblPortlist;
	}
	
	/**
	 * This method will return List of Result
	 * @param whereColumn
	 * @param operator
	 * @param value
	 * @param columnValue
	 * @return
	 */
	public List<Result> getAllPort(String whereColumn, String operator, String value,String columnValue) {
		// Never returns null. No match gives an empty list, and each row becomes a Result keyed by
		// the literal "uuid".
		List<Result> resultList = null; 
		Result result = null;
		List<TblPort> list = null;
		
		list = getAllPortList(whereColumn, operator, value,columnValue);
		
		resultList = new ArrayList<Result>();
		if(list != null){
			for (TblPort tblPort : list) {
				result = new Result();
				result.setUUID("uuid");
				result.setUuidValue(tblPort.getPortUuid());
				result.setPortName(tblPort.getName());
				result.setInterfaces(tblPort.getInterfaces());
				result.setVlanMode(tblPort.getVlanMode());
				result.setTag(tblPort.getTag());
				resultList.add(result);
			}
		}
		return resultList;
	}
	
	/**
	 * This method will return List of TblPort based on UUID AND Filter condition
	 * @param whereColumn
	 * @param operator
	 * @param value
	 * @param columnValue
	 * @return
	 */
	public List<TblPort> getAllPortList(String whereColumn, String operator, String value,String columnValue){
		List<TblPort> list = null;
		// A null, empty or whitespace-only whereColumn returns the whole table.
		if(!StringUtils.hasText(whereColumn)){
			list = getDao().findAllByTable();
		}else{
			// Check for _uuid
			if(whereColumn.contains("_uuid")){
				// It will be a direct UUID fetch
				TblPort ports = getPortByUUID(value);
				// Any column containing "_uuid" is a direct lookup by value. A miss leaves list
				// null rather than empty.
				if(ports != null){
					list = new ArrayList<TblPort>();
					list.add(ports);
				}
			}else{
				// These checks are separate ifs, so a later match replaces an earlier one. A name
				// that matches none is passed through unchanged.
				if(whereColumn.contains("name")){
					whereColumn = "name";
				}if(whereColumn.contains("interfaces")){
					whereColumn = "interfaces";
				}if(whereColumn.contains("vlan_mode")){
					whereColumn = "vlanmode";
				}if(whereColumn.contains("tag")){
					whereColumn = "tag";
				}
				// An integer-looking value is parsed, so the dao compares it as an Integer.
				if(DerbyConfigServices.isInt(value))
					list = (List<TblPort>)getDao().findByColumnName(whereColumn, operator, Integer.parseInt(value));
				else
					list = (List<TblPort>)getDao().findByColumnName(whereColumn, operator, value);
			}
		}
		return list;
	}
	
	/**
	 * This method will insert TblPort in Derby DB
	 * @param tblPort
	 * @return
	 */
	public boolean insertToDerby(TblPort tblPort){
		boolean b = getDao().create(tblPort);
		return b;
	}
	
	/**
	 * This method will insert TblPort in specified session
	 * @param session
	 * @param tblPort
	 * @return
	 */
	public boolean insertToDerby(Session session, TblPort tblPort){
		boolean b = false;
		// Returns false on DataAccessException, logging its text only.
		try {
			b = getDao().create(session, tblPort);
		} catch (DataAccessException e) {
			logger.error("Exception occurred while inserting TblPort to DB in Session" + e);
		}
		return b;
	}
	
	/**
	 * This method will insert list of TblPort in DB
	 * @param list
	 * @return
	 * @throws DataAccessException
	 */
	public List<TblPort> insertPortList(List<TblPort> list) throws DataAccessException{
		List<TblPort> portList = new ArrayList<TblPort>();
		try {
			// insertToDerby already catches DataAccessException, so only other exceptions end the
			// loop. The returned list holds only the ports inserted successfully before any failure.
			for(TblPort port : list){
				if(insertToDerby(HibernateUtil.currentSession(),port))
					portList.add(port);
			}
		} catch (Exception dae) {
			logger.error("Exception occurred while inserting TblPort List to DB."+dae);
		}
		
		return portList;
	}
	
	/**
	 * This method will insert list of TblPort associated with List of TblInterface 
	 * @param portList
	 * @param interfaceList
	 * @return
	 */
	public List<TblPort> insertPort(List<TblPort> portList, List<TblInterface> interfaceList){
		List<TblPort> localPortList = new ArrayList<TblPort>();
		try{
		InterfaceService interfaceService = new InterfaceService();
		// Each port gets the interfaces whose uuid-name its interfaces column holds, or, as the
		// only port, every interface. Each is then linked to that port and inserted again.
		for (TblPort tblPort : portList) {
			Set<TblInterface> tblInterfaceSet = new HashSet<TblInterface>();
			for (TblInterface tblInterface : interfaceList) {
				if (portList.size() == 1 || tblInterface.getUuidName() != null && tblInterface.getUuidName().equals(tblPort.getInterfaces()))
					tblInterfaceSet.add(tblInterface);
			}
			tblPort.setTblInterfaceSet(tblInterfaceSet);
			if(!insertToDerby(HibernateUtil.currentSession(),tblPort))
				continue;
			
			for (TblInterface tblInterface : tblInterfaceSet) {
				tblInterface.setTblPort(tblPort);
				interfaceService.insertToDerby(HibernateUtil.currentSession(),tblInterface);
			}
			localPortList.add(tblPort);
		}
		}catch(Exception dae){
			logger.error("Exception occurred while insert TblPort to DB. " + dae);
		}
		
		return localPortList;
	}
	
	/**
	 * This method will return List of TblPort Objects which are updated with new values
	 * @param list
	 * @param row
	 * @param mutationArr
	 * @return
	 */
	public List<TblPort> getAllUpdatedList(List<TblPort> list , OvsRow row,String[] mutationArr){
		// Get updated List
		if(list != null && list.size() > 0 && row != null){
			// Copies the row's external ids, when it has them, into every element in place and
			// returns the same list.
			// mutationArr is not read; without a row (a mutate) the list is returned unchanged.
			for (TblPort tbl : list) {
				if (row.getExternalIds() != null)
					tbl.setExternalIds(row.getExternalIds());
			}
		}
		return list;
	}
	
	/**
	 * This method will delete TblPort
	 * @param obj
	 */
	public void delete(TblPort obj){
		// DataAccessException is logged and not rethrown.
		try {
			getDao().delete(obj);
		} catch (DataAccessException e) {
			logger.error("Exception occurred while deleting TblPort from DB." + e);
		}
	}
	
	/**
	 * This method will delete all TblPort records
	 */
	public void deleteAll(){
		getDao().deleteAll();
	}
	

	public PortDao getDao() {
		return dao;
	}
}
