package com.nexus.andromeda.open_vSwitch.dao;

import com.nexus.andromeda.entity.dao.GenericDaoImpl;
import com.nexus.andromeda.open_vSwitch.model.TblPort;
import com.nexus.andromeda.open_vSwitch.model.TblQos;

import org.apache.log4j.Logger;

/**
 * The Class QosDao.
 */
public class QosDao extends GenericDaoImpl<TblQos>{
  private static final Logger LOG = Logger.getLogger(QosDao.class);
  
  /**
   * Creates TblQos.
   *
   * @param type the type
   * @param queues the queues
   * @param otherconfigmaxrate the other config max rate
   * @param otherconfig the other config
   * @param externalids the externalids
   * @param QoSuuid the qos uuid
   * @param QoSversion the qos version
   * @return true, if successful
   */
  public boolean create(String type, int queues, String otherconfigmaxrate, 
      String otherconfig, String externalids, String QoSuuid, String QoSversion) {
    // Builds a TblQos, attaches it to a newly constructed TblPort rather than a stored one, and
    // saves the qos. Any exception is logged and returned as false.
    TblPort tblPort = null;
    TblQos tblQos = null;
    try {
      tblQos = new TblQos();
      tblPort = new TblPort();
      tblQos.setType(type);
      tblQos.setQueues(queues);
      tblQos.setExternalIds(externalids);
      tblQos.setOtherConfig(otherconfig);
      tblQos.setMaxRate(otherconfigmaxrate);
      tblQos.setQosUuid(QoSuuid);
      tblQos.setQosVersion(QoSversion);
      // Both sides of the link are set. getTblQosSet must return a modifiable set for the add to
      // succeed.
      tblQos.setTblPort(tblPort);
      tblPort.getTblQosSet().add(tblQos);
      this.save(tblQos);
      return true;
    } catch (Exception e) {
      LOG.error("Error occurred while creating tblQos recods", e);
      return false;
    }
    
  }
}
