package com.nexus.andromeda.open_vSwitch.dao;

import com.nexus.andromeda.entity.dao.GenericDaoImpl;
import com.nexus.andromeda.open_vSwitch.model.TblFlowTable;

import org.apache.log4j.Logger;

public class FlowTableDao extends GenericDaoImpl<TblFlowTable> {

	private static final Logger LOG = Logger.getLogger(FlowTableDao.class);
	
	/**
	 * Saves one flow table, linked to no bridge, as none is named here. Returns false after logging
	 * on any exception.
	 */
	public boolean create(String name, int flowlimit, String overflowpolicy, String groups, String FlowTableversionId, String FlowTableuuidId) {
		
		try {
			//Creating Instances of Model Classes
			TblFlowTable  tblFlowTable =new TblFlowTable();
			
			//Setting the Values
			tblFlowTable.setFlowLimit(flowlimit);
			tblFlowTable.setFlowTableUuid(FlowTableuuidId);
			tblFlowTable.setFlowTableVersion(FlowTableversionId);
			tblFlowTable.setGroups(groups);
			tblFlowTable.setName(name);
			tblFlowTable.setOverflowPolicy(overflowpolicy);
			
			//Saving the Values
			save(tblFlowTable);
			
			return true;
		} catch (Exception e) {
			LOG.error("Error occurred while creating tblFlowTable recods", e);
			return false;
		}
		
	}

}
