package com.nexus.andromeda.open_vSwitch.dao;

import com.nexus.andromeda.entity.dao.GenericDaoImpl;
import com.nexus.andromeda.open_vSwitch.model.TblBridge;
import com.nexus.andromeda.open_vSwitch.model.TblSflow;

import org.apache.log4j.Logger;

/**
 * The Class SflowDao.
 */
public class SflowDao extends GenericDaoImpl<TblSflow>{
  private static final Logger LOG = Logger.getLogger(SflowDao.class);

  
  /**
   * Creates TblSflow.
   *
   * @param agent the agent
   * @param header the header
   * @param polling the polling
   * @param sampling the sampling
   * @param targets the targets
   * @param externalids the externalids
   * @param bridgeuuid the bridge uuid
   * @param sFlowversion the sFlow version
   * @param sFlowuuid the sFlow uuid
   * @return true, if successful
   */
  public boolean create(String agent, int header, int polling, 
      int sampling, String targets, String externalids, String bridgeuuid, 
      String sFlowversion, String sFlowuuid) {
    // Builds a TblSflow, links it to the stored TblBridge with the given uuid, and saves it. Any
    // exception, including no such bridge, becomes a logged false.
    TblBridge tblBridge = null;
    TblSflow tblSflow = null;
    try {
      tblSflow = new TblSflow();
      tblBridge = new BridgeDao().findById("bridgeUuid", bridgeuuid);
      tblSflow.setAgent(agent);
      tblSflow.setExternalIds(externalids);
      // header, polling and sampling are stored exactly as given, with no range check. 0 or
      // negative values are saved as they are.
      tblSflow.setHeader(header);
      tblSflow.setPolling(polling);
      tblSflow.setSampling(sampling);
      tblSflow.setSflowUuid(sFlowuuid);
      tblSflow.setSflowVersion(sFlowversion);
      tblSflow.setTargets(targets);
      // Both sides of the sflow-bridge association are set. getTblSflowSet must return a
      // modifiable set for the add to work.
      tblSflow.setTblBridge(tblBridge);
      tblBridge.getTblSflowSet().add(tblSflow);
      this.save(tblSflow);
      return true;
    } catch (Exception e) {
      LOG.error("Error occurred while creating tblSflow recods", e);
      return false;
    }
    
  }
}
