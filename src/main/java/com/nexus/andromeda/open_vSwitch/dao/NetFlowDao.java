/*
 * Builds one NetFlow row from flat arguments, links it both ways to a newly made bridge and saves
 * it through the inherited save; any exception is logged and reported as false.
 */
package com.nexus.andromeda.open_vSwitch.dao;

import com.nexus.andromeda.entity.dao.GenericDaoImpl;
import com.nexus.andromeda.open_vSwitch.model.TblBridge;
import com.nexus.andromeda.open_vSwitch.model.TblNetflow;

import org.apache.log4j.Logger;

public class NetFlowDao extends GenericDaoImpl<TblNetflow> {

	private static final Logger LOG = Logger.getLogger(NetFlowDao.class);

	public boolean create(String targets, int engineid, int enginetype,
			int activetimeout, boolean addidtointerface, String externalids,
			String NetFlowversionId, String NetFlowuuidId) {

		try {
			// Creating Instances of Model Classes
			TblNetflow tblNetFlow = new TblNetflow();
			// Each call makes its own empty bridge, so separate NetFlow rows saved here never
			// share a bridge object.
			TblBridge tblBridge = new TblBridge();

			// Setting the Values
			tblNetFlow.setActiveTimeout(activetimeout);
			tblNetFlow.setAddIdToInterface(addidtointerface);
			tblNetFlow.setEngineId(engineid);
			tblNetFlow.setEngineType(enginetype);
			tblNetFlow.setExternalIds(externalids);
			tblNetFlow.setNetflowUuid(NetFlowuuidId);
			tblNetFlow.setNetflowVersion(NetFlowversionId);
			tblNetFlow.setTargets(targets);
			tblNetFlow.setTblBridge(tblBridge);

			// Adding the row to the bridge's set keeps the link consistent from both sides before
			// saving.
			tblBridge.getTblNetflowSet().add(tblNetFlow);

			
			save(tblNetFlow);

			return true;
		} catch (Exception e) {
			LOG.error("Error occurred while creating tblNetFlow recods", e);
			return false;
		}
	}

}
