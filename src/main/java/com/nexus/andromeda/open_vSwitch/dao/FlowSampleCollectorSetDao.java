/*
 * Saves one flow sample collector set row from flat arguments, with bridge and ipfix given as
 * plain int values rather than linked objects; any exception is logged and reported as false.
 */
package com.nexus.andromeda.open_vSwitch.dao;

import com.nexus.andromeda.entity.dao.GenericDaoImpl;
import com.nexus.andromeda.open_vSwitch.model.TblFlowSampleCollectorSet;

import org.apache.log4j.Logger;

public class FlowSampleCollectorSetDao extends GenericDaoImpl<TblFlowSampleCollectorSet> {
	
	private static final Logger LOG = Logger.getLogger(FlowSampleCollectorSetDao.class);

	public boolean create(int bridge, String externalIds, String flowSampleCollectorSetUuid, String flowSampleCollectorSetVersion, int Id, int ipfix) {
		
		try {
			//Creating Instances of Model Classes
			TblFlowSampleCollectorSet  tblFlowSampleCollectorSet =new TblFlowSampleCollectorSet();
			
			//Setting the Values
			tblFlowSampleCollectorSet.setBridge(bridge);
			tblFlowSampleCollectorSet.setExternalIds(externalIds);
			tblFlowSampleCollectorSet.setFlowSampleCollectorSetUuid(flowSampleCollectorSetUuid);
			tblFlowSampleCollectorSet.setFlowSampleCollectorSetVersion(flowSampleCollectorSetVersion);
			// The caller supplies the Id itself, so two calls with the same Id hand the same Id
			// value to save.
			tblFlowSampleCollectorSet.setId(Id);
			tblFlowSampleCollectorSet.setIpfix(ipfix);
			
			//Saving the Values
			save(tblFlowSampleCollectorSet);
			
			return true;
		} catch (Exception e) {
			// Failure is reported only through the false return, never by throwing.
			LOG.error("Error occurred while creating tblFlowSampleCollectorSet recods", e);
			return false;
		}
		
		
	}

}
