package com.nexus.andromeda.open_vSwitch.dao;

import com.nexus.andromeda.entity.dao.GenericDaoImpl;
import com.nexus.andromeda.open_vSwitch.model.TblOpenVswitch;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * The Class OpenVswitchDao.
 */
public class OpenVswitchDao extends GenericDaoImpl<TblOpenVswitch>{
  private static final Logger LOG = Logger.getLogger(OpenVswitchDao.class);

  
  /**
   * Creates TblOpenVswitches.
   *
   * @param bridges the bridges
   * @param ssl the ssl
   * @param externalidssystemid the externalids system id
   * @param externalidsxssystemuuid the externalids xs-system-uuid
   * @param otherconfigflowrestorewait the other config flow restore wait
   * @param otherconfigflowevictionthreshold the other config flow eviction threshold
   * @param otherconfigforcemissmodel the other config force miss model
   * @param otherconfignhandlerthreads the other config n-handler-threads
   * @param nextcfg the next cfg
   * @param curcfg the cur cfg
   * @param otherconfigenablestatistics the other config enable statistics
   * @param statisticscpu the statistics cpu
   * @param statisticsloadaverage the statistics load average
   * @param statisticsmemory the statistics memory
   * @param statisticsprocessname the statistics process name
   * @param statisticsfilesystems the statistics file systems
   * @param ovsversion the ovs version
   * @param dbversion the db version
   * @param systemtype the system type
   * @param systemversion the system version
   * @param manageroptions the manager options
   * @param otherconfig the other config
   * @param externalids the externalids
   * @param OpenvSwitchuuid the Openvswitch uuid
   * @param OpenvSwitchversion the Openvswitch version
   * @return true, if successful
   */
  public boolean create(int bridges, int ssl, String externalidssystemid, String externalidsxssystemuuid, 
      String otherconfigflowrestorewait, String otherconfigflowevictionthreshold,
      String otherconfigforcemissmodel, String otherconfignhandlerthreads, int nextcfg,
      int curcfg, String otherconfigenablestatistics, String statisticscpu, String statisticsloadaverage,
      String statisticsmemory, String statisticsprocessname, String statisticsfilesystems, String ovsversion,
      String dbversion, String systemtype, String systemversion, int manageroptions,
      String otherconfig, String externalids, String OpenvSwitchuuid, String OpenvSwitchversion) {
    // Any exception while building or saving is caught and logged here, so callers only ever see
    // false and never the exception itself.
    try {
      TblOpenVswitch tblOpenVswitch = new TblOpenVswitch();
      tblOpenVswitch.setBridges(bridges);
      tblOpenVswitch.setSsl(ssl);
      tblOpenVswitch.setExternalIdsSystemId(externalidssystemid);
      tblOpenVswitch.setCurCfg(curcfg);
      tblOpenVswitch.setDbVersion(dbversion);
      tblOpenVswitch.setExternalIdsXsSystemUuid(externalidsxssystemuuid);
      tblOpenVswitch.setManagerOptions(manageroptions);
      tblOpenVswitch.setNextCfg(nextcfg);
      tblOpenVswitch.setOpenVswitchUuid(OpenvSwitchuuid);
      tblOpenVswitch.setOpenVswitchVersion(OpenvSwitchversion);
      
      tblOpenVswitch.setEnableStatistics(otherconfigenablestatistics);
      tblOpenVswitch.setFlowEvictionThreshold(otherconfigflowevictionthreshold);
      tblOpenVswitch.setOtherConfigFlowRestoreWait(otherconfigflowrestorewait);
      tblOpenVswitch.setForceMissModel(otherconfigforcemissmodel);
      tblOpenVswitch.setOtherConfigAnHandlerThreads(otherconfignhandlerthreads);
      tblOpenVswitch.setOvsVersion(ovsversion);
      tblOpenVswitch.setStatisticsCpu(statisticscpu);
      tblOpenVswitch.setStatisticsFileSystems(statisticsfilesystems);
      tblOpenVswitch.setStatisticsLoadAverage(statisticsloadaverage);
      tblOpenVswitch.setStatisticsMemory(statisticsmemory);
      tblOpenVswitch.setStatisticsProcessName(statisticsprocessname);
      tblOpenVswitch.setSystemType(systemtype);
      tblOpenVswitch.setSystemVersion(systemversion);
      // Nothing is checked before saving. Several arguments are used directly as the row's values,
      // including ints such as bridges, ssl and manageroptions, so 0 is stored as a real value.
      this.save(tblOpenVswitch);
      return true;
    } catch (Exception e) {
      LOG.error("Error occurred while creating tblOpenVswitch recods", e);
      return false;
    }
  }

  /**
   * Creates TblOpenVswitches.
   *
   * @param tblOpenVswitch tblOpenVswitch instance
   * @return true, if successful
   */
  @Override
  public boolean create(TblOpenVswitch tblOpenVswitch) {
    // Saves the given instance only when the table is empty. This keeps at most one TblOpenVswitch
    // row when all rows go through this overload.
    try {
      // findAllByTable loads every row just to test emptiness; a null result is treated the same
      // as an empty list.
      List<TblOpenVswitch> list = super.findAllByTable();
      if (list == null || list.size() == 0) {
        this.save(tblOpenVswitch);
      }
      // Also returns true when a row already existed and nothing was saved. True therefore means
      // "no exception", not "this instance was stored".
      return true;
    } catch (Exception e) {
      // A failure in either the lookup or the save ends up here and is reported as false.
      LOG.error("Error occurred while creating tblOpenVswitch recods", e);
      return false;
    }    
  }
}
