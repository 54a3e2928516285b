package com.nexus.andromeda.open_vSwitch.dao;

import com.nexus.andromeda.entity.dao.GenericDaoImpl;
import com.nexus.andromeda.open_vSwitch.model.TblBridge;
import com.nexus.andromeda.open_vSwitch.model.TblPort;

import org.apache.log4j.Logger;

/**
 * The Class PortDao.
 */
public class PortDao extends GenericDaoImpl<TblPort>{
  private static final Logger LOG = Logger.getLogger(PortDao.class);
  
  /**
   * Creates tblports.
   *
   * @param name the name
   * @param interfaces the interfaces
   * @param vlanmode the vlan mode
   * @param tag the tag
   * @param trunks the trunks
   * @param otherconfigprioritytags the other config priority tags
   * @param bondmode the bond mode
   * @param otherconfigbondhashbasis the other config bond-hash-basis
   * @param otherconfigbonddetectmode the other config bond-detect-mode
   * @param otherconfigbondmiimoninterval the other config bond-miimon-interval
   * @param bondupdelay the bond up delay
   * @param bonddowndelay the bond down delay
   * @param lacp the lacp
   * @param otherconfiglacpsystemid the other config lacp-system-id
   * @param otherconfiglacpsystempriority the other config lacp-system-priority
   * @param otherconfiglacptime the other config lacp-time
   * @param otherconfigbondrebalanceinterval the other config bond_rebalance_interval
   * @param bondfakeiface the bond fake iface
   * @param otherconfigstpenable the other config stp-enable
   * @param otherconfigstpportnum the other config stp-port-num
   * @param otherconfigstpportpriority the other config stp-port-priority
   * @param otherconfigstppathcost the other config stp-path-cost
   * @param qos the qos
   * @param mac the mac
   * @param fakebridge the fake bridge
   * @param externalidsfakebridgeidmul the externalids fake-bridge-id-m
   * @param status the status
   * @param statusstpportid the status stp port id
   * @param statusstpstate the status stp state
   * @param statusstpsecinstate the status stp sec in state
   * @param statusstprole the status stp role
   * @param statisticsstptxcount the statistics stp tx count
   * @param statisticsstprxcount the statistics stp rx count
   * @param statisticsstperrorcount the statistics stp error count
   * @param otherconfig the other config
   * @param externalids the externalids
   * @param bridgeuuid the bridge uuid
   * @param portUuid the port uuid
   * @param Portversion the port version
   * @return true, if successful
   */
  public boolean create(String name, int interfaces, String vlanmode, int tag,
      int trunks, String otherconfigprioritytags, String bondmode, 
      String otherconfigbondhashbasis, String otherconfigbonddetectmode, String otherconfigbondmiimoninterval,
      int bondupdelay, int bonddowndelay, String lacp, String otherconfiglacpsystemid,
      String otherconfiglacpsystempriority, String otherconfiglacptime, String otherconfigbondrebalanceinterval,
      boolean bondfakeiface, String otherconfigstpenable, String otherconfigstpportnum,
      String otherconfigstpportpriority, String otherconfigstppathcost, int qos,
      String mac, boolean fakebridge, String externalidsfakebridgeidmul, String status,
      String statusstpportid, String statusstpstate, String statusstpsecinstate, String statusstprole,
      int statisticsstptxcount, int statisticsstprxcount, int statisticsstperrorcount,
      String otherconfig, String externalids, String bridgeuuid,
      String portUuid, String Portversion) {
    // Builds one TblPort from the arguments, attaches it to a TblBridge and saves it. Failures are
    // logged and reported as false instead of thrown.
    TblBridge tblBridge = null;
    TblPort tblPort = null;
    try {
      // The bridge is the stored TblBridge with the given uuid; with none, the link below throws
      // and false is returned.
      tblBridge = new BridgeDao().findById("bridgeUuid", bridgeuuid);
      tblPort = new TblPort();
      // Each argument is copied into the port as passed; nulls and zeros are stored unchanged.
      // Values are not range-checked against VLAN, STP or LACP limits.
      tblPort.setBondDowndelay(bonddowndelay);
      tblPort.setBondUpdelay(bondupdelay);
      tblPort.setInterfaces(String.valueOf(interfaces));
      tblPort.setBondFakeIface(bondfakeiface);
      tblPort.setBondMode(bondmode);
      tblPort.setExternalIds(externalids);
      tblPort.setFakeBridge(fakebridge);
      tblPort.setLacp(lacp);
      tblPort.setMac(mac);
      tblPort.setName(name);
      tblPort.setOtherConfig(otherconfig);
      tblPort.setPortUuid(portUuid);
      tblPort.setBondDetectMode(otherconfigbonddetectmode);
      tblPort.setBondHashBasis(otherconfigbondhashbasis);
      tblPort.setBondMiimonInterval(otherconfigbondmiimoninterval);
      tblPort.setBondRebalanceInterval(otherconfigbondrebalanceinterval);
      tblPort.setLacpSystemId(otherconfiglacpsystemid);
      tblPort.setLacpSystemPriority(otherconfiglacpsystempriority);
      tblPort.setLacpTime(otherconfiglacptime);
      tblPort.setPriorityTags(otherconfigprioritytags);
      tblPort.setStpEnable(otherconfigstpenable);
      tblPort.setStpPathCost(otherconfigstppathcost);
      tblPort.setStpPortNum(otherconfigstpportnum);
      tblPort.setStpPortPriority(otherconfigstpportpriority);
      tblPort.setPortVersion(Portversion);
      tblPort.setQos(qos);
      tblPort.setStatisticsStpErrorCount(statisticsstperrorcount);
      tblPort.setStatisticsStpRxCount(statisticsstprxcount);
      tblPort.setStatisticsStpTxCount(statisticsstptxcount);
      tblPort.setStatus(status);
      tblPort.setStatusStpPortId(statusstpportid);
      tblPort.setStatusStpRole(statusstprole);
      tblPort.setStatusStpSecInState(statusstpsecinstate);
      tblPort.setStatusStpState(statusstpstate);
      tblPort.setTag(tag);
      tblPort.setTrunks(trunks);
      tblPort.setVlanMode(vlanmode);
      // Both ends of the port-bridge association are set, so the in-memory graph agrees from
      // either side. getTblPortSet must return a non-null, modifiable set; otherwise the exception
      // is caught below and the call returns false.
      tblPort.setTblBridge(tblBridge);
      tblBridge.getTblPortSet().add(tblPort);
      // Only the port is handed to save. The bridge is reached solely through the association set
      // above.
      this.save(tblPort);
      return true;
    } catch (Exception e) {
      // Any failure, including one in the setters or the set add, is logged with the stack trace
      // and turned into false.
      LOG.error("Error occurred while creating tblPort recods", e);
      return false;
    }
  }
}
