package com.nexus.andromeda.open_vSwitch.dao;

import com.nexus.andromeda.entity.dao.GenericDaoImpl;
import com.nexus.andromeda.open_vSwitch.model.TblIpfix;

import org.apache.log4j.Logger;

/**
 * Persists ipfix rows, linked to no bridge or flow sample collector set, as none is named here.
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
			
			//Saving the Values
			save(tblIpfix);
			
			return true;
		} catch (Exception e) {
			LOG.error("Error occurred while creating tblIpfix recods", e);
			return false;
		}
		
	}

}
