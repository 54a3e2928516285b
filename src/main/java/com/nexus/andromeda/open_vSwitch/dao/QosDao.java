package com.nexus.andromeda.open_vSwitch.dao;

import com.nexus.andromeda.entity.dao.GenericDaoImpl;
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
    // Builds a TblQos and saves it linked to no port, as none is named here. Any exception is
    // logged and returned as false.
    TblQos tblQos = null;
    try {
      tblQos = new TblQos();
      tblQos.setType(type);
      tblQos.setQueues(queues);
      tblQos.setExternalIds(externalids);
      tblQos.setOtherConfig(otherconfig);
      tblQos.setMaxRate(otherconfigmaxrate);
      tblQos.setQosUuid(QoSuuid);
      tblQos.setQosVersion(QoSversion);
      this.save(tblQos);
      return true;
    } catch (Exception e) {
      LOG.error("Error occurred while creating tblQos recods", e);
      return false;
    }
    
  }
}
