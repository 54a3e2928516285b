package com.nexus.andromeda.open_vSwitch.dao;

import com.nexus.andromeda.entity.dao.GenericDaoImpl;
import com.nexus.andromeda.open_vSwitch.model.TblBridge;
import com.nexus.andromeda.open_vSwitch.model.TblFlowSampleCollectorSet;
import com.nexus.andromeda.open_vSwitch.model.TblIpfix;

import org.apache.log4j.Logger;

/**
 * Persists ipfix rows, each linked to a bridge and a flow sample collector set created in the same
 * call.
 */
public class IpfixDao extends GenericDaoImpl<TblIpfix> {

	private static final Logger LOG = Logger.getLogger(IpfixDao.class);
	
	/**
	 * Returns false after logging if building or saving throws.
	 */
	public boolean create(String targets, int sampling, int obsdomainid, int obspointid,int cacheactivetimout, int cachemaxflows, String externalids, String IPFIXversionId, String IPFIXuuidId) {
		
		try {
			
			//Creating Instances of Model Classes
			TblIpfix  tblIpfix =new TblIpfix();
			TblBridge tblBridge=new TblBridge();
			TblFlowSampleCollectorSet tblFlowSampleCollectorSet=new TblFlowSampleCollectorSet();
			
			//Setting the Values
			tblIpfix.setCacheActiveTimeout(cacheactivetimout);
			tblIpfix.setCacheMaxFlows(cachemaxflows);
			tblIpfix.setExternalIds(externalids);
			tblIpfix.setIpfixUuid(IPFIXuuidId);
			tblIpfix.setIpfixVersion(IPFIXversionId);
			tblIpfix.setObsDomainId(obsdomainid);
			tblIpfix.setObsPointId(obspointid);
			tblIpfix.setSampling(sampling);
			tblIpfix.setTargets(targets);
			tblIpfix.setTblBridge(tblBridge);
			tblIpfix.setTblFlowSampleCollectorSet(tblFlowSampleCollectorSet);
			
			// Two parents hold this record, so it is added to both ipfix sets; leaving one out
			// would make that side not list it.
			tblBridge.getTblIpfixSet().add(tblIpfix);
			tblFlowSampleCollectorSet.getTblIpfixSet().add(tblIpfix);
			
			//Saving the Values
			save(tblIpfix);
			
			return true;
		} catch (Exception e) {
			LOG.error("Error occurred while creating tblIpfix recods", e);
			return false;
		}
		
	}

}
