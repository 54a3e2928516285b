/*
 * Copies a long list of flat interface attributes, from options and link state to traffic
 * counters, BFD, CFM and LACP settings and external ids, into one TblInterface and saves it
 * through the inherited save. Values go in unchanged, with no checking or conversion, grouped by
 * the same prefixes the parameter names carry. Any exception thrown while setting or saving is
 * logged and turned into a false return, so callers see failure only as a boolean.
 */
package com.nexus.andromeda.open_vSwitch.dao;

import com.nexus.andromeda.entity.dao.GenericDaoImpl;
import com.nexus.andromeda.open_vSwitch.model.TblInterface;

import org.apache.log4j.Logger;

/**
 * Persists interface rows. No port is named here, so a saved interface is linked to none.
 */
public class InterfaceDao extends GenericDaoImpl<TblInterface> {

	private static final Logger LOG = Logger.getLogger(InterfaceDao.class);
	
	/**
	 * Arguments are taken purely by position and long runs share the type String or int, so
	 * swapping two neighbours, for example statisticsrxbytes and statisticstxpackets, still
	 * compiles and silently fills the wrong fields; a change to this list must be matched at every
	 * call site.
	 */
	public boolean create(String name, int ifindex, String macinuse, String mac, int ofport, int ofportrequest, String type, String optionsremoteip, String optionslocalip, String optionsinkey, String optionsoutkey,
			String optionskey,  String optionstos, String optionsttl, String optionsdfdefault, String optionscsum, String optionspeercert, String optionscertificate, String optionsprivatekey, String optionspsk,  String optionspeer,
			String adminstate, String linkstate, int linkresets, int linkspeed, String duplex, int mtu, boolean lacpcurrent, String status, String statusdrivername, String statusdriverversion, String statusfirmwareversion, String statussourceip,
			String statustunnelegressiface, String statustunnelegressifacecarrier, int statisticsrxpackets, int statisticsrxbytes, int statisticstxpackets, int statisticstxbytes, int statisticsrxdropped, int statisticsrxframeerr,
			int statisticsrxovererr, int statisticsrxcrcerr, int statisticsrxerrors, int statisticstxdropped, int statisticscollisions, int statisticstxerrors, int ingresspolicingrate, int ingresspolicingburst, String bfdenable, 
			String bfdminrx, String bfdmintx, String bfddecayminrx, String bfdforwardingifrx, String bfdcpathdown, String bfdchecktnlkey, String bfdBfdLocalDstMac, String bfdBfdRemoteDstMac, String bfdstatusstate, String bfdstatusforwarding,
			String bfdstatusdiagnostic, String bfdstatusremotestate, String bfdstatusremotediagnostic, int cfmmpid, boolean cfmfault, String cfmfaultstatusrecv, String cfmfaultstatusrdi, String cfmfaultstatusmaid, String cfmfaultstatusloopback,
			String cfmfaultstatusoverflow, String cfmfaultstatusoverride, String cfmfaultstatusinterval, String cfmremoteopstate, int cfmhealth, int cfmremotempids, String otherconfigcfminterval, String otherconfigcfmextended, String otherconfigcfmdemand, 
			String otherconfigcfmopstate, String otherconfigcfmccmvlan, String otherconfigcfmccmpcp, String otherconfiglacpportid, String otherconfiglacpportpriority, String otherconfiglacpaggregationkey, String externalidsattachedmac, String externalidsifaceid, 
			String externalidsifacestatus, String externalidsxsvifuuid, String externalidsxsnetworkuuid, String externalidsvmid,  String externalidsxsvmuuid, String otherconfigenablevlansplinters, String otherconfig, String externalids, String InterfaceversionId, String InterfaceuuidId) {
		
		try {
			//Creating Instances of Model Classes
			TblInterface  tblInterface =new TblInterface();
			
			//Setting the Values
			tblInterface.setName(name);
			// ifindex, ofport and ofportrequest are plain ints, so a caller without a value must
			// still pass some number, which is stored as given.
			tblInterface.setIfindex(ifindex);
			tblInterface.setMacInUse(macinuse);
			tblInterface.setMac(mac);
			tblInterface.setOfport(ofport);
			tblInterface.setOfportRequest(ofportrequest);
			tblInterface.setType(type);
			// The options are flattened into one String per key, and each is copied as is, so null
			// or empty strings reach the entity unchanged.
			tblInterface.setOptionsRemoteIp(optionsremoteip);
			tblInterface.setOptionsLocalIp(optionslocalip);
			tblInterface.setOptionsInKey(optionsinkey);
			tblInterface.setOptionsOutKey(optionsoutkey);
			tblInterface.setOptionsKey(optionskey);
			tblInterface.setOptionsTos(optionstos);
			tblInterface.setOptionsTtl(optionsttl);
			tblInterface.setOptionsDfDefault(optionsdfdefault);
			tblInterface.setOptionsCsum(optionscsum);
			tblInterface.setOptionsPeerCert(optionspeercert);
			tblInterface.setOptionsCertificate(optionscertificate);
			tblInterface.setOptionsPrivateKey(optionsprivatekey);
			tblInterface.setOptionsPsk(optionspsk);
			tblInterface.setOptionsPeer(optionspeer);
			
			// Link speed, link resets and mtu are ints and lacpcurrent a primitive boolean, so
			// none of them can be null here, unlike the String states beside them.
			tblInterface.setAdminState(adminstate);
			tblInterface.setLinkState(linkstate);
			tblInterface.setLinkResets(linkresets);
			tblInterface.setLinkSpeed(linkspeed);
			tblInterface.setDuplex(duplex);
			tblInterface.setMtu(mtu);
			tblInterface.setLacpCurrent(lacpcurrent);
			
			// Status values, driver and firmware fields included, are all kept as Strings with no
			// parsing.
			tblInterface.setStatus(status);
			tblInterface.setStatusDriverName(statusdrivername);
			tblInterface.setStatusDriverVersion(statusdriverversion);
			tblInterface.setStatusFirmwareVersion(statusfirmwareversion);
			tblInterface.setStatusSourceIp(statussourceip);
			tblInterface.setStatusTunnelEgressIface(statustunnelegressiface);
			tblInterface.setStatusTunnelEgressIfaceCarrier(statustunnelegressifacecarrier);
			
			// The twelve traffic counters are int, so each must fit the int range up to 2147483647
			// before it is passed; a byte total larger than that cannot be expressed through this
			// method.
			tblInterface.setStatisticsRxPackets(statisticsrxpackets);
			tblInterface.setStatisticsRxBytes(statisticsrxbytes);
			tblInterface.setStatisticsTxPackets(statisticstxpackets);
			tblInterface.setStatisticsTxBytes(statisticstxbytes);
			tblInterface.setStatisticsRxDropped(statisticsrxdropped);
			tblInterface.setStatisticsRxFrameErr(statisticsrxframeerr);
			tblInterface.setStatisticsRxOverErr(statisticsrxovererr);
			tblInterface.setStatisticsRxCrcErr(statisticsrxcrcerr);
			tblInterface.setStatisticsRxErrors(statisticsrxerrors);
			tblInterface.setStatisticsTxDropped(statisticstxdropped);
			tblInterface.setStatisticsCollisions(statisticscollisions);
			tblInterface.setStatisticsTxErrors(statisticstxerrors);
			
			// Policing rate and burst are passed as ints and stored without any check for negative
			// values.
			tblInterface.setIngressPolicingRate(ingresspolicingrate);
			tblInterface.setIngressPolicingBurst(ingresspolicingburst);
			
			// Every BFD setting and status, bfdenable included, is a String, so no boolean or
			// numeric meaning is checked here.
			tblInterface.setBfdEnable(bfdenable);
			tblInterface.setBfdMinRx(bfdminrx);
			tblInterface.setBfdMinTx(bfdmintx);
			tblInterface.setBfdDecayMinRx(bfddecayminrx);
			tblInterface.setBfdForwardingIfRx(bfdforwardingifrx);
			tblInterface.setBfdCpathDown(bfdcpathdown);
			tblInterface.setBfdCheckTnlKey(bfdchecktnlkey);
			tblInterface.setBfdBfdLocalDstMac(bfdBfdLocalDstMac);
			tblInterface.setBfdBfdRemoteDstMac(bfdBfdRemoteDstMac);
			tblInterface.setBfdStatusState(bfdstatusstate);
			tblInterface.setBfdStatusForwarding(bfdstatusforwarding);
			tblInterface.setBfdStatusDiagnostic(bfdstatusdiagnostic);
			tblInterface.setBfdStatusRemoteState(bfdstatusremotestate);
			tblInterface.setBfdStatusRemoteDiagnostic(bfdstatusremotediagnostic);
			
			// Within CFM only mpid, health and remote mpids are ints and fault a boolean; the
			// fault status flags stay Strings, and remote mpids is one int, not a list.
			tblInterface.setCfmMpid(cfmmpid);
			tblInterface.setCfmFault(cfmfault);
			tblInterface.setCfmFaultStatusRecv(cfmfaultstatusrecv);
			tblInterface.setCfmFaultStatusRdi(cfmfaultstatusrdi);
			tblInterface.setCfmFaultStatusMaid(cfmfaultstatusmaid);
			tblInterface.setCfmFaultStatusLoopback(cfmfaultstatusloopback);
			tblInterface.setCfmFaultStatusOverflow(cfmfaultstatusoverflow);
			tblInterface.setCfmFaultStatusOverride(cfmfaultstatusoverride);
			tblInterface.setCfmFaultStatusInterval(cfmfaultstatusinterval);
			tblInterface.setCfmRemoteOpstate(cfmremoteopstate);
			tblInterface.setCfmHealth(cfmhealth);
			tblInterface.setCfmRemoteMpids(cfmremotempids);
			
			// The other-config CFM and LACP settings are copied as Strings without parsing.
			tblInterface.setOtherConfigCfmInterval(otherconfigcfminterval);
			tblInterface.setOtherConfigCfmExtended(otherconfigcfmextended);
			tblInterface.setOtherConfigCfmDemand(otherconfigcfmdemand);
			tblInterface.setOtherConfigCfmOpstate(otherconfigcfmopstate);
			tblInterface.setOtherConfigCfmCcmVlan(otherconfigcfmccmvlan);
			tblInterface.setOtherConfigCfmCcmPcp(otherconfigcfmccmpcp);
			tblInterface.setOtherConfigLacpPortId(otherconfiglacpportid);
			tblInterface.setOtherConfigLacpPortPriority(otherconfiglacpportpriority);
			tblInterface.setOtherConfigLacpAggregationKey(otherconfiglacpaggregationkey);
			
			// Each external id key has its own String argument and setter.
			tblInterface.setExternalIdsAttachedMac(externalidsattachedmac);
			tblInterface.setExternalIdsIfaceId(externalidsifaceid);
			tblInterface.setExternalIdsIfaceStatus(externalidsifacestatus);
			tblInterface.setExternalIdsXsVifUuid(externalidsxsvifuuid);
			tblInterface.setExternalIdsXsNetworkUuid(externalidsxsnetworkuuid);
			tblInterface.setExternalIdsVmId(externalidsvmid);
			tblInterface.setExternalIdsXsVmUuid(externalidsxsvmuuid);
			
			tblInterface.setOtherConfigEnableVlanSplinters(otherconfigenablevlansplinters);
			
			// The version and uuid strings are stored as given; nothing here makes or checks them.
			tblInterface.setInterfaceVersion(InterfaceversionId);
			tblInterface.setInterfaceUuid(InterfaceuuidId);
			//Saving the Values
			save(tblInterface);
			
			// True means save returned without throwing; nothing else is checked.
			return true;
		} catch (Exception e) {
			// Because the catch covers the whole body, the caller cannot tell a failing setter
			// from a failing save; both give false after one log entry.
			LOG.error("Error occurred while creating tblInterface recods", e);
			return false;
		}
		
	}

}
