package com.nexus.andromeda.open_vSwitch.dao;

import com.nexus.andromeda.entity.dao.GenericDaoImpl;
import com.nexus.andromeda.open_vSwitch.model.TblQueue;

import org.apache.log4j.Logger;

/**
 * The Class QueueDao.
 */
public class QueueDao extends GenericDaoImpl<TblQueue>{
  private static final Logger LOG = Logger.getLogger(QueueDao.class);
  
  /**
   * Creates TblQueue.
   *
   * @param dscp the dscp
   * @param linuxhtbotherconfigminrate the the linux-htb, other-config min-rate
   * @param linuxhtbotherconfigmaxrate the the linux-htb, other-config max-rate
   * @param linuxhtbotherconfigburst the the linux-htb, other-config burst
   * @param linuxhtbotherconfigpriority the the linux-htb, other-config priority
   * @param linuxhfscotherconfigminrate the the linux-hfsc, other-config min-rate
   * @param linuxhfscotherconfigmaxrate the the linux-hfsc, other-config max-rate
   * @param otherconfig the other config
   * @param externalids the externalids
   * @param Queueversion the queue version
   * @param Queueuuid the queue uuid
   * @return true, if successful
   */
  public boolean create(int dscp, String linuxhtbotherconfigminrate, String linuxhtbotherconfigmaxrate, 
      String linuxhtbotherconfigburst, String linuxhtbotherconfigpriority, String linuxhfscotherconfigminrate,
      String linuxhfscotherconfigmaxrate, String otherconfig, String externalids, String Queueversion,
      String Queueuuid) {
    // Builds a TblQueue and saves it linked to no QoS, as none is named here. Failures
    // are logged and reported as false.
    TblQueue tblQueue = null;
    try {
      tblQueue = new TblQueue();
      // dscp is a primitive int, so the stored value is never null. A caller that means "no dscp"
      // still stores 0.
      tblQueue.setDscp(Integer.valueOf(dscp));
      tblQueue.setExternalIds(externalids);
      // The stored min and max rates come from the linux-htb arguments when given, else from the
      // linux-hfsc arguments. Burst and priority below come from the linux-htb arguments.
      tblQueue.setMaxRate(linuxhtbotherconfigmaxrate != null ? linuxhtbotherconfigmaxrate : linuxhfscotherconfigmaxrate);
      tblQueue.setMinRate(linuxhtbotherconfigminrate != null ? linuxhtbotherconfigminrate : linuxhfscotherconfigminrate);
      tblQueue.setBurst(linuxhtbotherconfigburst);
      tblQueue.setPriority(linuxhtbotherconfigpriority);
      tblQueue.setOtherConfig(otherconfig);
      tblQueue.setQueueUuid(Queueuuid);
      tblQueue.setQueueVersion(Queueversion);
      this.save(tblQueue);
      return true;
    } catch (Exception e) {
      LOG.error("Error occurred while creating tblQueue recods", e);
      return false;
    }
  }
  
}
