/*
 * Static facade over one shared SwitchInfoDao for TblSwitchInfo rows: lookup by UUID, listing all
 * rows, insert and delete.
 */
package com.nexus.andromeda.serviceAbstractLayer;

import com.nexus.andromeda.exceptions.DataAccessException;
import com.nexus.andromeda.hardware_vtep.dao.SwitchInfoDao;
import com.nexus.andromeda.hardware_vtep.model.TblSwitchInfo;

import java.util.List;

import org.apache.log4j.Logger;

public class SwitchInfoService {
	private static final Logger logger = Logger.getLogger(SwitchInfoService.class);
	private static SwitchInfoDao dao = new SwitchInfoDao();
	
	public SwitchInfoService() {
		
	}
	
	public SwitchInfoService(SwitchInfoDao dao) {
		// Replaces the static dao, so every later static call from any caller goes through this
		// dao.
		SwitchInfoService.dao = dao;
	}

	public static TblSwitchInfo getSwitchInfoByUUID(String uuid) {
		TblSwitchInfo obj = (TblSwitchInfo) dao.find("switchInfoUuid",uuid);
		return obj;
	}

	public static List<TblSwitchInfo> getAllTblSwitchInfo() {
		return dao.findAllByTable();
	}

	public static boolean insertToDerby(TblSwitchInfo tblSwitchInfo) throws DataAccessException{
		 return dao.create(tblSwitchInfo);		
	}
	
	public static void delete(TblSwitchInfo obj) throws DataAccessException{
		try {
	     	 dao.delete(obj);
	        } catch (DataAccessException e) {
	        	logger.warn(e.getMessage(), e);
	        	// The DAO failure is logged with its cause, then replaced by a new
	        	// DataAccessException with no message or cause.
	        	throw new DataAccessException();
	        }

	}
}
