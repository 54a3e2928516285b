/*
 * Creates one TblLogicalBindingStats record holding a UUID and four traffic counters (packets and
 * bytes, from and to local), then stores it through the inherited generic save.
 */
package com.nexus.andromeda.hardware_vtep.dao;

import com.nexus.andromeda.entity.dao.GenericDaoImpl;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalBindingStats;

import org.apache.log4j.Logger;

public class LogicalBindingStatsDao extends GenericDaoImpl<TblLogicalBindingStats>{

	
	private static final Logger LOG = Logger.getLogger(LogicalBindingStatsDao.class);

	

	/**
	 * The counters are boxed Integer values handed to the setters as given, null included; if any
	 * step throws an Exception it is logged and the method returns false, otherwise true after
	 * save.
	 */
	public boolean create(String logicalBindingStatsUuid,Integer packetsFromLocal,
			Integer bytesFromLocal,Integer packetsToLocal,Integer bytesToLocal
			) {
		try {
			TblLogicalBindingStats tblLogicalBindingStats = new TblLogicalBindingStats();

			tblLogicalBindingStats.setLogicalBindingStatsUuid(logicalBindingStatsUuid);
			
			tblLogicalBindingStats.setPacketsFromLocal(packetsFromLocal);
			tblLogicalBindingStats.setBytesFromLocal(bytesFromLocal);
			tblLogicalBindingStats.setPacketsToLocal(packetsToLocal);
			tblLogicalBindingStats.setBytesToLocal(bytesToLocal);

			
			save(tblLogicalBindingStats);
		} catch (Exception e) {

			LOG.error("Error occurred while creating TblLogicalBindingStats recods", e);
			return false;
		}
		return true;
	}

}
