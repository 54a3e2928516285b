/*
 * Holds one row of an Open vSwitch database Interface table (columns such as ofport, cfm_fault,
 * bfd, other_config) as a serializable bean. Map and set columns are flattened into one field per
 * key. Callers fill it through setters, then getInsideBody turns it into a comma-separated run of
 * JSON members: either just the columns named in allCols, or every column in a fixed order.
 * Private helpers regroup the per-key fields into HashMaps or a List keyed by the column's own key
 * names, leaving nulls out. Optional scalars are wrapped in zero- or one-element lists before they
 * reach the AndromedaSetTypeData formatters. Identity, through equals and hashCode, rests on
 * interfaceUuid alone, and getString emits a small object keyed by that uuid.
 */
package com.nexus.andromeda.open_vSwitch.model;

import com.nexus.andromeda.ovsdb.jsonrpc.util.JsonStringFormatResponse;
import com.nexus.andromeda.serviceAbstractLayer.utils.AndromedaSetTypeData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Mutable bean in which every column field starts null and changes only through its setter, and no
 * setter checks or converts its argument. The output methods treat a null field as an absent
 * value: it is left out of maps and lists, and it is written as null where the value is appended
 * directly.
 */
public class TblInterface implements Serializable {

	/**
	 * Held constant so that adding or removing fields does not by itself make earlier serialized
	 * instances fail with InvalidClassException. Field types must still stay compatible with any
	 * stored streams.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Plain single-valued columns, encoded three ways. name, type and macInUse go through
	 * strFormatWithQuotes. ifindex and ofport are appended raw. mac and ofportRequest are first
	 * wrapped in a list so that a null becomes an empty set.
	 */
	private String name;
	private Integer ifindex;
	private String macInUse;
	private String mac;
	private Integer ofport;
	private Integer ofportRequest;
	private String type;
	/**
	 * Each options* field carries one key of the options column. getOptionsMap puts only the
	 * non-null ones under keys such as remote_ip and local_ip, so a null here means the key is
	 * absent, not present with an empty value.
	 */
	private String optionsRemoteIp;
	private String optionsLocalIp;
	private String optionsInKey;
	private String optionsOutKey;
	private String optionsKey;
	private String optionsTos;
	private String optionsTtl;
	private String optionsDfDefault;
	private String optionsCsum;
	private String optionsPeerCert;
	private String optionsCertificate;
	private String optionsPrivateKey;
	private String optionsPsk;
	private String optionsPeer;
	private String adminState;
	private String linkState;
	/**
	 * linkResets and mtu are appended raw, so a null is written as JSON null. linkSpeed, duplex
	 * and lacpCurrent go through single-element lists instead; lacpCurrent goes through
	 * booleanFormat when every column is written.
	 */
	private Integer linkResets;
	private Integer linkSpeed;
	private String duplex;
	private Integer mtu;
	private Boolean lacpCurrent;
	private String status;
	/**
	 * Each status* field is one key of the status map built by getStatusMap; a null field leaves
	 * its key out of that map.
	 */
	private String statusDriverName;
	private String statusDriverVersion;
	private String statusFirmwareVersion;
	private String statusSourceIp;
	private String statusTunnelEgressIface;
	private String statusTunnelEgressIfaceCarrier;
	/**
	 * The entries of propertiesToReturn spell these twelve field names exactly, so keep the two in
	 * step when renaming a field. Being Integer, each counter is limited to 2147483647.
	 */
	private Integer statisticsRxPackets;
	private Integer statisticsRxBytes;
	private Integer statisticsTxPackets;
	private Integer statisticsTxBytes;
	private Integer statisticsRxDropped;
	private Integer statisticsRxFrameErr;
	private Integer statisticsRxOverErr;
	private Integer statisticsRxCrcErr;
	private Integer statisticsRxErrors;
	private Integer statisticsTxDropped;
	private Integer statisticsCollisions;
	private Integer statisticsTxErrors;
	/**
	 * Both policing values are appended raw in either output form, with no list wrapping, so null
	 * appears as JSON null.
	 */
	private Integer ingressPolicingRate;
	private Integer ingressPolicingBurst;
	/**
	 * bfd* fields feed getBfdMap and bfdStatus* fields feed getBfdStatusMap; each is written as
	 * its own bracketed map column.
	 */
	private String bfdEnable;
	private String bfdMinRx;
	private String bfdMinTx;
	private String bfdDecayMinRx;
	private String bfdForwardingIfRx;
	private String bfdCpathDown;
	private String bfdCheckTnlKey;
	private String bfdBfdLocalDstMac;
	private String bfdBfdRemoteDstMac;
	private String bfdStatusState;
	private String bfdStatusForwarding;
	private String bfdStatusDiagnostic;
	private String bfdStatusRemoteState;
	private String bfdStatusRemoteDiagnostic;
	/**
	 * cfmMpid, cfmFault, cfmHealth, cfmRemoteMpids and cfmRemoteOpstate are wrapped in
	 * single-element lists before output, and cfmFlapCount is too in selective mode. The seven
	 * cfmFaultStatus* fields are merged into one list by getCfmFaultStatusList.
	 */
	private Integer cfmMpid;
	private Boolean cfmFault;
	private String cfmFaultStatusRecv;
	private String cfmFaultStatusRdi;
	private String cfmFaultStatusMaid;
	private String cfmFaultStatusLoopback;
	private String cfmFaultStatusOverflow;
	private String cfmFaultStatusOverride;
	private String cfmFaultStatusInterval;
	private String cfmRemoteOpstate;
	private Integer cfmHealth;
	private Integer cfmFlapCount;
	private Integer cfmRemoteMpids;
	/**
	 * The otherConfig* fields, including otherConfigEnableVlanSplinters below, feed
	 * getOtherConfigMap under cfm_*, lacp_* and enable_vlan_splinters keys.
	 */
	private String otherConfigCfmInterval;
	private String otherConfigCfmExtended;
	private String otherConfigCfmDemand;
	private String otherConfigCfmOpstate;
	private String otherConfigCfmCcmVlan;
	private String otherConfigCfmCcmPcp;
	private String otherConfigLacpPortId;
	private String otherConfigLacpPortPriority;
	private String otherConfigLacpAggregationKey;
	/**
	 * Each externalIds* field becomes one key of the external_ids map built by getExternalIdsMap;
	 * a null field leaves its key out.
	 */
	private String externalIdsAttachedMac;
	private String externalIdsIfaceId;
	private String externalIdsIfaceStatus;
	private String externalIdsXsVifUuid;
	private String externalIdsXsNetworkUuid;
	private String externalIdsVmId;
	private String externalIdsXsVmUuid;
	private String otherConfigEnableVlanSplinters;


	/**
	 * Reference to the owning TblPort; equals and hashCode ignore it.
	 */
	private TblPort tblPort;
	/**
	 * Written as a quoted string but not part of identity, so two instances with the same uuid and
	 * different versions compare equal.
	 */
	private String interfaceVersion;
	/**
	 * Sole input to equals and hashCode, and also the outer key written by getString.
	 */
	private String interfaceUuid;

	private String uuidName;

public void setName(String name) {
	this.name = name;
}

public String getName() {
	return name;
}

public void setIfindex(Integer ifindex) {
	this.ifindex = ifindex;
}

public Integer getIfindex() {
	return ifindex;
}

public void setMacInUse(String macInUse) {
	this.macInUse = macInUse;
}

public String getMacInUse() {
	return macInUse;
}

public void setMac(String mac) {
	this.mac = mac;
}

public String getMac() {
	return mac;
}

public void setOfport(Integer ofport) {
	this.ofport = ofport;
}

public Integer getOfport() {
	return ofport;
}

public void setOfportRequest(Integer ofportRequest) {
	this.ofportRequest = ofportRequest;
}

public Integer getOfportRequest() {
	return ofportRequest;
}

public void setType(String type) {
	this.type = type;
}

public String getType() {
	return type;
}

public Integer getCfmFlapCount() {
	return cfmFlapCount;
}

public void setCfmFlapCount(Integer cfmFlapCount) {
	this.cfmFlapCount = cfmFlapCount;
}

public void setOptionsRemoteIp(String optionsRemoteIp) {
	this.optionsRemoteIp = optionsRemoteIp;
}

public String getOptionsRemoteIp() {
	return optionsRemoteIp;
}

public void setOptionsLocalIp(String optionsLocalIp) {
	this.optionsLocalIp = optionsLocalIp;
}

public String getOptionsLocalIp() {
	return optionsLocalIp;
}

public void setOptionsInKey(String optionsInKey) {
	this.optionsInKey = optionsInKey;
}

public String getOptionsInKey() {
	return optionsInKey;
}

public void setOptionsOutKey(String optionsOutKey) {
	this.optionsOutKey = optionsOutKey;
}

public String getOptionsOutKey() {
	return optionsOutKey;
}

public void setOptionsKey(String optionsKey) {
	this.optionsKey = optionsKey;
}

public String getOptionsKey() {
	return optionsKey;
}

public void setOptionsTos(String optionsTos) {
	this.optionsTos = optionsTos;
}

public String getOptionsTos() {
	return optionsTos;
}

public void setOptionsTtl(String optionsTtl) {
	this.optionsTtl = optionsTtl;
}

public String getOptionsTtl() {
	return optionsTtl;
}

public void setOptionsDfDefault(String optionsDfDefault) {
	this.optionsDfDefault = optionsDfDefault;
}

public String getOptionsDfDefault() {
	return optionsDfDefault;
}

public void setOptionsCsum(String optionsCsum) {
	this.optionsCsum = optionsCsum;
}

public String getOptionsCsum() {
	return optionsCsum;
}

public void setOptionsPeerCert(String optionsPeerCert) {
	this.optionsPeerCert = optionsPeerCert;
}

public String getOptionsPeerCert() {
	return optionsPeerCert;
}

public void setOptionsCertificate(String optionsCertificate) {
	this.optionsCertificate = optionsCertificate;
}

public String getOptionsCertificate() {
	return optionsCertificate;
}

public void setOptionsPrivateKey(String optionsPrivateKey) {
	this.optionsPrivateKey = optionsPrivateKey;
}

public String getOptionsPrivateKey() {
	return optionsPrivateKey;
}

public void setOptionsPsk(String optionsPsk) {
	this.optionsPsk = optionsPsk;
}

public String getOptionsPsk() {
	return optionsPsk;
}

public void setOptionsPeer(String optionsPeer) {
	this.optionsPeer = optionsPeer;
}

public String getOptionsPeer() {
	return optionsPeer;
}

public void setAdminState(String adminState) {
	this.adminState = adminState;
}

public String getAdminState() {
	return adminState;
}

public void setLinkState(String linkState) {
	this.linkState = linkState;
}

public String getLinkState() {
	return linkState;
}

public void setLinkResets(Integer linkResets) {
	this.linkResets = linkResets;
}

public Integer getLinkResets() {
	return linkResets;
}

public void setLinkSpeed(Integer linkSpeed) {
	this.linkSpeed = linkSpeed;
}

public Integer getLinkSpeed() {
	return linkSpeed;
}

public void setDuplex(String duplex) {
	this.duplex = duplex;
}

public String getDuplex() {
	return duplex;
}

public void setMtu(Integer mtu) {
	this.mtu = mtu;
}

public Integer getMtu() {
	return mtu;
}

public void setLacpCurrent(Boolean lacpCurrent) {
	this.lacpCurrent = lacpCurrent;
}

public Boolean getLacpCurrent() {
	return lacpCurrent;
}

public void setStatus(String status) {
	this.status = status;
}

public String getStatus() {
	return status;
}

public void setStatusDriverName(String statusDriverName) {
	this.statusDriverName = statusDriverName;
}

public String getStatusDriverName() {
	return statusDriverName;
}

public void setStatusDriverVersion(String statusDriverVersion) {
	this.statusDriverVersion = statusDriverVersion;
}

public String getStatusDriverVersion() {
	return statusDriverVersion;
}

public void setStatusFirmwareVersion(String statusFirmwareVersion) {
	this.statusFirmwareVersion = statusFirmwareVersion;
}

public String getStatusFirmwareVersion() {
	return statusFirmwareVersion;
}

public void setStatusSourceIp(String statusSourceIp) {
	this.statusSourceIp = statusSourceIp;
}

public String getStatusSourceIp() {
	return statusSourceIp;
}

public void setStatusTunnelEgressIface(String statusTunnelEgressIface) {
	this.statusTunnelEgressIface = statusTunnelEgressIface;
}

public String getStatusTunnelEgressIface() {
	return statusTunnelEgressIface;
}

public void setStatusTunnelEgressIfaceCarrier(
		String statusTunnelEgressIfaceCarrier) {
	this.statusTunnelEgressIfaceCarrier = statusTunnelEgressIfaceCarrier;
}

public String getStatusTunnelEgressIfaceCarrier() {
	return statusTunnelEgressIfaceCarrier;
}

public void setStatisticsRxPackets(Integer statisticsRxPackets) {
	this.statisticsRxPackets = statisticsRxPackets;
}

public Integer getStatisticsRxPackets() {
	return statisticsRxPackets;
}

public void setStatisticsRxBytes(Integer statisticsRxBytes) {
	this.statisticsRxBytes = statisticsRxBytes;
}

public Integer getStatisticsRxBytes() {
	return statisticsRxBytes;
}

public void setStatisticsTxPackets(Integer statisticsTxPackets) {
	this.statisticsTxPackets = statisticsTxPackets;
}

public Integer getStatisticsTxPackets() {
	return statisticsTxPackets;
}

public void setStatisticsTxBytes(Integer statisticsTxBytes) {
	this.statisticsTxBytes = statisticsTxBytes;
}

public Integer getStatisticsTxBytes() {
	return statisticsTxBytes;
}

public void setStatisticsRxDropped(Integer statisticsRxDropped) {
	this.statisticsRxDropped = statisticsRxDropped;
}

public Integer getStatisticsRxDropped() {
	return statisticsRxDropped;
}

public void setStatisticsRxFrameErr(Integer statisticsRxFrameErr) {
	this.statisticsRxFrameErr = statisticsRxFrameErr;
}

public Integer getStatisticsRxFrameErr() {
	return statisticsRxFrameErr;
}

public void setStatisticsRxOverErr(Integer statisticsRxOverErr) {
	this.statisticsRxOverErr = statisticsRxOverErr;
}

public Integer getStatisticsRxOverErr() {
	return statisticsRxOverErr;
}

public void setStatisticsRxCrcErr(Integer statisticsRxCrcErr) {
	this.statisticsRxCrcErr = statisticsRxCrcErr;
}

public Integer getStatisticsRxCrcErr() {
	return statisticsRxCrcErr;
}

public void setStatisticsRxErrors(Integer statisticsRxErrors) {
	this.statisticsRxErrors = statisticsRxErrors;
}

public Integer getStatisticsRxErrors() {
	return statisticsRxErrors;
}

public void setStatisticsTxDropped(Integer statisticsTxDropped) {
	this.statisticsTxDropped = statisticsTxDropped;
}

public Integer getStatisticsTxDropped() {
	return statisticsTxDropped;
}

public void setStatisticsCollisions(Integer statisticsCollisions) {
	this.statisticsCollisions = statisticsCollisions;
}

public Integer getStatisticsCollisions() {
	return statisticsCollisions;
}

public void setStatisticsTxErrors(Integer statisticsTxErrors) {
	this.statisticsTxErrors = statisticsTxErrors;
}

public Integer getStatisticsTxErrors() {
	return statisticsTxErrors;
}

public void setIngressPolicingRate(Integer ingressPolicingRate) {
	this.ingressPolicingRate = ingressPolicingRate;
}

public Integer getIngressPolicingRate() {
	return ingressPolicingRate;
}

public void setIngressPolicingBurst(Integer ingressPolicingBurst) {
	this.ingressPolicingBurst = ingressPolicingBurst;
}

public Integer getIngressPolicingBurst() {
	return ingressPolicingBurst;
}

public void setBfdEnable(String bfdEnable) {
	this.bfdEnable = bfdEnable;
}

public String getBfdEnable() {
	return bfdEnable;
}

public void setBfdMinRx(String bfdMinRx) {
	this.bfdMinRx = bfdMinRx;
}

public String getBfdMinRx() {
	return bfdMinRx;
}

public void setBfdMinTx(String bfdMinTx) {
	this.bfdMinTx = bfdMinTx;
}

public String getBfdMinTx() {
	return bfdMinTx;
}

public void setBfdDecayMinRx(String bfdDecayMinRx) {
	this.bfdDecayMinRx = bfdDecayMinRx;
}

public String getBfdDecayMinRx() {
	return bfdDecayMinRx;
}

public void setBfdForwardingIfRx(String bfdForwardingIfRx) {
	this.bfdForwardingIfRx = bfdForwardingIfRx;
}

public String getBfdForwardingIfRx() {
	return bfdForwardingIfRx;
}

public void setBfdCpathDown(String bfdCpathDown) {
	this.bfdCpathDown = bfdCpathDown;
}

public String getBfdCpathDown() {
	return bfdCpathDown;
}

public void setBfdCheckTnlKey(String bfdCheckTnlKey) {
	this.bfdCheckTnlKey = bfdCheckTnlKey;
}

public String getBfdCheckTnlKey() {
	return bfdCheckTnlKey;
}

public void setBfdBfdLocalDstMac(String bfdBfdLocalDstMac) {
	this.bfdBfdLocalDstMac = bfdBfdLocalDstMac;
}

public String getBfdBfdLocalDstMac() {
	return bfdBfdLocalDstMac;
}

public void setBfdBfdRemoteDstMac(String bfdBfdRemoteDstMac) {
	this.bfdBfdRemoteDstMac = bfdBfdRemoteDstMac;
}

public String getBfdBfdRemoteDstMac() {
	return bfdBfdRemoteDstMac;
}

public void setBfdStatusState(String bfdStatusState) {
	this.bfdStatusState = bfdStatusState;
}

public String getBfdStatusState() {
	return bfdStatusState;
}

public void setBfdStatusForwarding(String bfdStatusForwarding) {
	this.bfdStatusForwarding = bfdStatusForwarding;
}

public String getBfdStatusForwarding() {
	return bfdStatusForwarding;
}

public void setBfdStatusDiagnostic(String bfdStatusDiagnostic) {
	this.bfdStatusDiagnostic = bfdStatusDiagnostic;
}

public String getBfdStatusDiagnostic() {
	return bfdStatusDiagnostic;
}

public void setBfdStatusRemoteState(String bfdStatusRemoteState) {
	this.bfdStatusRemoteState = bfdStatusRemoteState;
}

public String getBfdStatusRemoteState() {
	return bfdStatusRemoteState;
}

public void setBfdStatusRemoteDiagnostic(String bfdStatusRemoteDiagnostic) {
	this.bfdStatusRemoteDiagnostic = bfdStatusRemoteDiagnostic;
}

public String getBfdStatusRemoteDiagnostic() {
	return bfdStatusRemoteDiagnostic;
}

public void setCfmMpid(Integer cfmMpid) {
	this.cfmMpid = cfmMpid;
}

public Integer getCfmMpid() {
	return cfmMpid;
}

public void setCfmFault(Boolean cfmFault) {
	this.cfmFault = cfmFault;
}

public Boolean getCfmFault() {
	return cfmFault;
}

public void setCfmFaultStatusRecv(String cfmFaultStatusRecv) {
	this.cfmFaultStatusRecv = cfmFaultStatusRecv;
}

public String getCfmFaultStatusRecv() {
	return cfmFaultStatusRecv;
}

public void setCfmFaultStatusRdi(String cfmFaultStatusRdi) {
	this.cfmFaultStatusRdi = cfmFaultStatusRdi;
}

public String getCfmFaultStatusRdi() {
	return cfmFaultStatusRdi;
}

public void setCfmFaultStatusMaid(String cfmFaultStatusMaid) {
	this.cfmFaultStatusMaid = cfmFaultStatusMaid;
}

public String getCfmFaultStatusMaid() {
	return cfmFaultStatusMaid;
}

public void setCfmFaultStatusLoopback(String cfmFaultStatusLoopback) {
	this.cfmFaultStatusLoopback = cfmFaultStatusLoopback;
}

public String getCfmFaultStatusLoopback() {
	return cfmFaultStatusLoopback;
}

public void setCfmFaultStatusOverflow(String cfmFaultStatusOverflow) {
	this.cfmFaultStatusOverflow = cfmFaultStatusOverflow;
}

public String getCfmFaultStatusOverflow() {
	return cfmFaultStatusOverflow;
}

public void setCfmFaultStatusOverride(String cfmFaultStatusOverride) {
	this.cfmFaultStatusOverride = cfmFaultStatusOverride;
}

public String getCfmFaultStatusOverride() {
	return cfmFaultStatusOverride;
}

public void setCfmFaultStatusInterval(String cfmFaultStatusInterval) {
	this.cfmFaultStatusInterval = cfmFaultStatusInterval;
}

public String getCfmFaultStatusInterval() {
	return cfmFaultStatusInterval;
}

public void setCfmRemoteOpstate(String cfmRemoteOpstate) {
	this.cfmRemoteOpstate = cfmRemoteOpstate;
}

public String getCfmRemoteOpstate() {
	return cfmRemoteOpstate;
}

public void setCfmHealth(Integer cfmHealth) {
	this.cfmHealth = cfmHealth;
}

public Integer getCfmHealth() {
	return cfmHealth;
}

public void setCfmRemoteMpids(Integer cfmRemoteMpids) {
	this.cfmRemoteMpids = cfmRemoteMpids;
}

public Integer getCfmRemoteMpids() {
	return cfmRemoteMpids;
}

public String getOtherConfigCfmInterval() {
	return otherConfigCfmInterval;
}

public void setOtherConfigCfmInterval(String otherConfigCfmInterval) {
	this.otherConfigCfmInterval = otherConfigCfmInterval;
}

public String getOtherConfigCfmExtended() {
	return otherConfigCfmExtended;
}

public void setOtherConfigCfmExtended(String otherConfigCfmExtended) {
	this.otherConfigCfmExtended = otherConfigCfmExtended;
}

public String getOtherConfigCfmDemand() {
	return otherConfigCfmDemand;
}

public void setOtherConfigCfmDemand(String otherConfigCfmDemand) {
	this.otherConfigCfmDemand = otherConfigCfmDemand;
}

public String getOtherConfigCfmOpstate() {
	return otherConfigCfmOpstate;
}

public void setOtherConfigCfmOpstate(String otherConfigCfmOpstate) {
	this.otherConfigCfmOpstate = otherConfigCfmOpstate;
}

public String getOtherConfigCfmCcmVlan() {
	return otherConfigCfmCcmVlan;
}

public void setOtherConfigCfmCcmVlan(String otherConfigCfmCcmVlan) {
	this.otherConfigCfmCcmVlan = otherConfigCfmCcmVlan;
}

public String getOtherConfigCfmCcmPcp() {
	return otherConfigCfmCcmPcp;
}

public void setOtherConfigCfmCcmPcp(String otherConfigCfmCcmPcp) {
	this.otherConfigCfmCcmPcp = otherConfigCfmCcmPcp;
}

public String getOtherConfigLacpPortId() {
	return otherConfigLacpPortId;
}

public void setOtherConfigLacpPortId(String otherConfigLacpPortId) {
	this.otherConfigLacpPortId = otherConfigLacpPortId;
}

public String getOtherConfigLacpPortPriority() {
	return otherConfigLacpPortPriority;
}

public void setOtherConfigLacpPortPriority(String otherConfigLacpPortPriority) {
	this.otherConfigLacpPortPriority = otherConfigLacpPortPriority;
}

public String getOtherConfigLacpAggregationKey() {
	return otherConfigLacpAggregationKey;
}

public void setOtherConfigLacpAggregationKey(
		String otherConfigLacpAggregationKey) {
	this.otherConfigLacpAggregationKey = otherConfigLacpAggregationKey;
}

public String getExternalIdsAttachedMac() {
	return externalIdsAttachedMac;
}

public void setExternalIdsAttachedMac(String externalIdsAttachedMac) {
	this.externalIdsAttachedMac = externalIdsAttachedMac;
}

public String getExternalIdsIfaceId() {
	return externalIdsIfaceId;
}

public void setExternalIdsIfaceId(String externalIdsIfaceId) {
	this.externalIdsIfaceId = externalIdsIfaceId;
}

public String getExternalIdsIfaceStatus() {
	return externalIdsIfaceStatus;
}

public void setExternalIdsIfaceStatus(String externalIdsIfaceStatus) {
	this.externalIdsIfaceStatus = externalIdsIfaceStatus;
}

public String getExternalIdsXsVifUuid() {
	return externalIdsXsVifUuid;
}

public void setExternalIdsXsVifUuid(String externalIdsXsVifUuid) {
	this.externalIdsXsVifUuid = externalIdsXsVifUuid;
}

public String getExternalIdsXsNetworkUuid() {
	return externalIdsXsNetworkUuid;
}

public void setExternalIdsXsNetworkUuid(String externalIdsXsNetworkUuid) {
	this.externalIdsXsNetworkUuid = externalIdsXsNetworkUuid;
}

public String getExternalIdsVmId() {
	return externalIdsVmId;
}

public void setExternalIdsVmId(String externalIdsVmId) {
	this.externalIdsVmId = externalIdsVmId;
}

public String getExternalIdsXsVmUuid() {
	return externalIdsXsVmUuid;
}

public void setExternalIdsXsVmUuid(String externalIdsXsVmUuid) {
	this.externalIdsXsVmUuid = externalIdsXsVmUuid;
}

public String getOtherConfigEnableVlanSplinters() {
	return otherConfigEnableVlanSplinters;
}

public void setOtherConfigEnableVlanSplinters(
		String otherConfigEnableVlanSplinters) {
	this.otherConfigEnableVlanSplinters = otherConfigEnableVlanSplinters;
}

public void setTblPort(TblPort tblPort) {
	this.tblPort = tblPort;
}

public TblPort getTblPort() {
	return tblPort;
}

public void setInterfaceVersion(String interfaceVersion) {
	this.interfaceVersion = interfaceVersion;
}

public String getInterfaceVersion() {
	return interfaceVersion;
}

/**
 * Changing the uuid changes hashCode and equals. Do not call this while the instance is in a
 * HashSet or is a HashMap key, or the collection can no longer find it.
 */
public void setInterfaceUuid(String interfaceUuid) {
	this.interfaceUuid = interfaceUuid;
}

public String getUuidName() {
	return uuidName;
}

public void setUuidName(String uuidName) {
	this.uuidName = uuidName;
}

public String getInterfaceUuid() {
	return interfaceUuid;
}

/**
 * Follows the 31-multiplier pattern over interfaceUuid only, so it agrees with equals. A null uuid
 * gives 31*1+0 = 31; otherwise the result is 31 + uuid.hashCode(), wrapping on int overflow.
 */
@Override
public int hashCode() {
	final int prime = 31;
	int result = 1;
	result = prime * result
			+ ((interfaceUuid == null) ? 0 : interfaceUuid.hashCode());
	return result;
}

@Override
public boolean equals(Object obj) {
	// Identity shortcut; it also covers the case where both uuids are null on the same object.
	if (this == obj)
		return true;
	if (obj == null)
		return false;
	// Uses exact class comparison instead of instanceof, so an instance of a subclass never equals
	// a TblInterface, even with the same uuid.
	if (getClass() != obj.getClass())
		return false;
	TblInterface other = (TblInterface) obj;
	// Two instances whose uuids are both null compare equal; a null and a non-null uuid never do.
	if (interfaceUuid == null) {
		if (other.interfaceUuid != null)
			return false;
	} else if (!interfaceUuid.equals(other.interfaceUuid))
		return false;
	return true;
}

/**
 * Index-aligned with prettyNamesToReturn, which holds the same twelve names in lowercase
 * underscore form: entry i here, e.g. statisticsRxBytes, pairs with entry i there, rx_bytes.
 * Adding or reordering an entry in one array without the other breaks the pairing.
 */
private final String [] propertiesToReturn = {"statisticsCollisions","statisticsRxBytes","statisticsRxCrcErr","statisticsRxDropped","statisticsRxErrors","statisticsRxFrameErr","statisticsRxOverErr","statisticsRxPackets","statisticsTxBytes","statisticsTxDropped","statisticsTxErrors","statisticsTxPackets"};
private final String [] prettyNamesToReturn = {"collisions","rx_bytes","rx_crc_err","rx_dropped","rx_errors","rx_frame_err","rx_over_err","rx_packets","tx_bytes","tx_dropped","tx_errors","tx_packets"};

/**
 * hasColumn selects selective or full output, and allCols is read only when hasColumn is true,
 * where it must be non-null or contains throws NullPointerException. The builder adds no outer
 * braces itself; it returns only the members, ready to be placed inside an enclosing object by the
 * caller.
 */
public String getInsideBody(boolean hasColumn,String allCols)  {


	StringBuilder build = new StringBuilder();
	JsonStringFormatResponse jsonStrFormat = new JsonStringFormatResponse();


	// Receives the statistics fragment; it stays empty unless that fragment is requested or the
	// full form is built.
	String thisMap = "";
    // Set after the first member is written, so each later member is preceded by exactly one
    // comma. For allCols "mtu,name", mtu is written with no comma, then ",\"name\": ..." follows.
    boolean addComma = false;
    //--Create all the new collection objects
    List<String> macList = new ArrayList<String>();
    // Each optional value becomes a list of zero or one element, so the set formatters receive an
    // empty list for null rather than a null reference.
    if (this.getMac() != null)
		macList.add(this.getMac());

    List<Integer> ofportRequestList = new ArrayList<Integer>();
    if (this.getOfportRequest() != null)
		ofportRequestList.add(this.getOfportRequest());

    List<Integer> linkSpeedList = new ArrayList<Integer>();
    if (this.getLinkSpeed() != null)
	 linkSpeedList.add(this.getLinkSpeed());

    List<String> duplexList = new ArrayList<String>();
    if (this.getDuplex() != null)
  	 duplexList.add(this.getDuplex());

    List<Boolean> lacpCurrentList = new ArrayList<Boolean>();
    if (this.getLacpCurrent() != null)
		lacpCurrentList.add(this.getLacpCurrent());

    List<Integer> cfmMpidList = new ArrayList<Integer>();
    if (this.getCfmMpid() != null)
		cfmMpidList.add(this.getCfmMpid());

    List<Integer> cfmFlapCountList = new ArrayList<Integer>();
    if (this.getCfmFlapCount() != null)
		cfmFlapCountList.add(this.getCfmFlapCount());

    List<Boolean> cfmFaultList = new ArrayList<Boolean>();
    if (this.getCfmFault() != null)
		cfmFaultList.add(this.getCfmFault());

    List<Integer> cfmHealthList = new ArrayList<Integer>();
    if (this.getCfmHealth() != null)
		cfmHealthList.add(this.getCfmHealth());

    List<String> cfmRemoteOpstateList = new ArrayList<String>();
    if (this.getCfmRemoteOpstate() != null)
		cfmRemoteOpstateList.add(this.getCfmRemoteOpstate());

    List<Integer> cfmRemoteMpidsList = new ArrayList<Integer>();
    if (this.getCfmRemoteMpids() != null)
		cfmRemoteMpidsList.add(this.getCfmRemoteMpids());

	List<String> cfmFaultStatusList = getCfmFaultStatusList();


	//--getting maps so they can be filtered
	HashMap<String, String> externalIdsMap = getExternalIdsMap();
	// All six maps are built on every call, before the branch, even when selective mode never
	// writes them. Each is a fresh HashMap owned by this call.
	HashMap<String, String> optionsMap = getOptionsMap();
	HashMap<String, String> statusMap = getStatusMap();
	HashMap<String, String> bfdMap = getBfdMap();
	HashMap<String, String> bfdStatusMap = getBfdStatusMap();
	HashMap<String, String> otherConfigMap = getOtherConfigMap();
	// In selective mode allCols is tested with String.contains, a substring match. cfm_fault,
	// bfd, status, mac and ofport are matched as whole words, because cfm_fault_status,
	// bfd_status, mac_in_use and ofport_request contain them. Columns are written in the fixed
	// order below, not in the order they appear in allCols.
	if(hasColumn){

		// Emits the twelve counters named by propertiesToReturn under the prettyNamesToReturn
		// keys, grouped as one statistics member.
		if(allCols.contains("statistics")){
			thisMap = JsonStringFormatResponse.getGeneralJSonMapFromObject(this,"statistics",propertiesToReturn,prettyNamesToReturn);
			if(addComma)build.append(",");
			build.append(thisMap);
			addComma = true;
		}

		// The \b anchors need a non-word character on each side, and underscore counts as a word
		// character. For allCols "cfm_fault_status", the "_" after cfm_fault gives no boundary, so
		// only the cfm_fault_status block further down fires.
		if(Pattern.compile("\\bcfm_fault\\b").matcher(allCols).find()){
			if(addComma)build.append(",");
			build.append("\"cfm_fault\": ").append(AndromedaSetTypeData.returnSetTypeBoolean(cfmFaultList));
			addComma = true;
		}

		if(allCols.contains("lacp_current")){
			if(addComma)build.append(",");
			build.append("\"lacp_current\": ").append(AndromedaSetTypeData.returnSetTypeBoolean(lacpCurrentList));
			addComma = true;
		}

		if(allCols.contains("cfm_flap_count")){
			if(addComma)build.append(",");
			build.append("\"cfm_flap_count\": ").append(AndromedaSetTypeData.returnSetTypeInteger(cfmFlapCountList));
			addComma = true;
		}

		if(allCols.contains("cfm_health")){
			if(addComma)build.append(",");
			build.append("\"cfm_health\":").append(AndromedaSetTypeData.returnSetTypeInteger(cfmHealthList));
			addComma = true;
		}

		if(allCols.contains("cfm_mpid")){
			if(addComma)build.append(",");
			build.append("\"cfm_mpid\": ").append(AndromedaSetTypeData.returnSetTypeInteger(cfmMpidList));
			addComma = true;
		}

		if(allCols.contains("cfm_remote_mpids")){
			if(addComma)build.append(",");
			build.append("\"cfm_remote_mpids\": ").append(AndromedaSetTypeData.returnSetTypeInteger(cfmRemoteMpidsList));
			addComma = true;
		}

		// Appended raw through StringBuilder.append(Object), which writes the text null for a null
		// Integer, so an unset ifindex yields "ifindex": null.
		if(allCols.contains("ifindex")){
			if(addComma)build.append(",");
			build.append("\"ifindex\": ").append(this.getIfindex());
			addComma = true;
		}

		if(allCols.contains("ingress_policing_burst")){
			if(addComma)build.append(",");
			build.append("\"ingress_policing_burst\": ").append(this.getIngressPolicingBurst());
			addComma = true;
		}

		if(allCols.contains("ingress_policing_rate")){
			if(addComma)build.append(",");
			build.append("\"ingress_policing_rate\": ").append(this.getIngressPolicingRate());
			addComma = true;
		}

		if(allCols.contains("link_resets")){
			if(addComma)build.append(",");
			build.append("\"link_resets\": ").append(this.getLinkResets());
			addComma = true;
		}

		// Unlike link_resets just above, link_speed goes through a list, so null reaches the set
		// formatter as an empty list, not as the text null.
		if(allCols.contains("link_speed")){
			if(addComma)build.append(",");
			build.append("\"link_speed\": ").append(AndromedaSetTypeData.returnSetTypeInteger(linkSpeedList));
			addComma = true;
		}

		// Appended raw like ifindex, so an unset mtu yields "mtu": null.
		if(allCols.contains("mtu")){
			if(addComma)build.append(",");
			build.append("\"mtu\": ").append(this.getMtu());
			addComma = true;
		}

		// For allCols "ofport_request", the "_" after ofport is a word character, so \b fails here
		// and only the ofport_request block below fires. A bare "ofport" entry, delimited by
		// commas or the string ends, matches.
		if(Pattern.compile("\\bofport\\b").matcher(allCols).find()){
			if(addComma)build.append(",");
			build.append("\"ofport\": ").append(this.getOfport());
			addComma = true;
		}

		// Wrapped in a list, whereas ofport above is appended raw, so the two columns encode null
		// differently.
		if(allCols.contains("ofport_request")){
			if(addComma)build.append(",");
			build.append("\"ofport_request\": ").append(AndromedaSetTypeData.returnSetTypeInteger(ofportRequestList));
			addComma = true;
		}

		if(allCols.contains("cfm_remote_opstate")){
			if(addComma)build.append(",");
			build.append("\"cfm_remote_opstate\": ").append(AndromedaSetTypeData.returnSetTypeString(cfmRemoteOpstateList));
			addComma = true;
		}


		if(allCols.contains("duplex")){
			if(addComma)build.append(",");
			build.append("\"duplex\": ").append(AndromedaSetTypeData.returnSetTypeString(duplexList));
			addComma = true;
		}

		// Keys interfaceUuid and interfaceVersion are written in camelCase in both branches,
		// unlike the underscore keys around them.
		if(allCols.contains("interfaceUuid")){
			if(addComma)build.append(",");
			build.append("\"interfaceUuid\": ").append(jsonStrFormat.strFormatWithQuotes(this.getInterfaceUuid()));
			addComma = true;
		}

		if(allCols.contains("interfaceVersion")){
			if(addComma)build.append(",");
			build.append("\"interfaceVersion\": ").append(jsonStrFormat.strFormatWithQuotes(this.getInterfaceVersion()));
			addComma = true;
		}

		if(allCols.contains("link_state")){
			if(addComma)build.append(",");
			build.append("\"link_state\": ").append(jsonStrFormat.strFormatWithQuotes(this.getLinkState()));
			addComma = true;
		}

		// For allCols "mac_in_use", \bmac\b does not match because "_" follows mac, so only the
		// mac_in_use block writes.
		if(Pattern.compile("\\bmac\\b").matcher(allCols).find()){
			if(addComma)build.append(",");
			build.append("\"mac\": ").append(AndromedaSetTypeData.returnSetTypeString(macList));
			addComma = true;
		}


		if(allCols.contains("mac_in_use")){
			if(addComma)build.append(",");
			build.append("\"mac_in_use\": ").append(jsonStrFormat.strFormatWithQuotes(this.getMacInUse()));
			addComma = true;
		}

		if(allCols.contains("name")){
			if(addComma)build.append(",");
			build.append("\"name\": ").append(jsonStrFormat.strFormatWithQuotes(this.getName()));
			addComma=true;
		}

		if(allCols.contains("type")){
			if(addComma)build.append(",");
			build.append("\"type\": ").append(jsonStrFormat.strFormatWithQuotes(this.getType()));
			addComma=true;
		}


		if(allCols.contains("cfm_fault_status")){
			if(addComma)build.append(",");
			build.append("\"cfm_fault_status\": ").append(AndromedaSetTypeData.returnSetTypeString(cfmFaultStatusList));
			addComma=true;
		}


		// Map columns are written as the formatter's output wrapped in literal square brackets,
		// giving "external_ids":[ ... ]; the same wrapping applies to the five map columns after
		// it.
		if(allCols.contains("external_ids")){
			if(addComma)build.append(",");
			build.append("\"external_ids\":[").append(AndromedaSetTypeData.returnMapTypeNoUUID(externalIdsMap)).append("]");
			addComma = true;
		}

		if(allCols.contains("options")) {
			if (addComma) build.append(",");
			build.append("\"options\":[").append(AndromedaSetTypeData.returnMapTypeNoUUID(optionsMap)).append("]");
			addComma = true;
		}

		// For allCols "bfd_status", the "_" before status blocks the leading \b, so this block
		// stays silent and only bfd_status writes. "statistics" does not contain the word status
		// either.
		if(Pattern.compile("\\bstatus\\b").matcher(allCols).find()) {
			if (addComma) build.append(",");
			build.append("\"status\":[").append(AndromedaSetTypeData.returnMapTypeNoUUID(statusMap)).append("]");
			addComma = true;
		}

		// For allCols "bfd_status", the "_" after bfd blocks the trailing \b, so the bfd map is
		// not written unless bfd is listed on its own.
		if(Pattern.compile("\\bbfd\\b").matcher(allCols).find()) {
			if (addComma) build.append(",");
			build.append("\"bfd\":[").append(AndromedaSetTypeData.returnMapTypeNoUUID(bfdMap)).append("]");
			addComma = true;
		}

		if(allCols.contains("bfd_status")) {
			if (addComma) build.append(",");
			build.append("\"bfd_status\":[").append(AndromedaSetTypeData.returnMapTypeNoUUID(bfdStatusMap)).append("]");
			addComma = true;
		}
		if(allCols.contains("other_config")) {
			if (addComma) build.append(",");
			build.append("\"other_config\":[").append(AndromedaSetTypeData.returnMapTypeNoUUID(otherConfigMap)).append("]");
			addComma = true;
		}

	}else{

		// Full form: statistics always comes first and is always followed by a comma, because
		// other_config is always the last member.
		thisMap = JsonStringFormatResponse.getGeneralJSonMapFromObject(this,"statistics",propertiesToReturn,prettyNamesToReturn);
		build.append(thisMap).append(",");

		// This form does not use the same encoding or spelling as the selective branch. cfm_fault
		// and lacp_current go through booleanFormat on the raw Boolean, and cfm_flap_count is
		// appended directly rather than as a set. Several keys are also spelled differently, e.g.
		// linkState, macInUse and cfmRemoteOpstate. Readers of either form
		// depend on the exact keys each branch writes, so renaming one changes the output for that
		// form only.
		build.append("\"cfm_fault\": ").append(jsonStrFormat.booleanFormat(this.getCfmFault())).append(",");
		build.append("\"lacp_current\": ").append(jsonStrFormat.booleanFormat(this.getLacpCurrent())).append(",");
		build.append("\"cfm_flap_count\": ").append(this.getCfmFlapCount()).append(",");
		// From here on, keys and encodings match the selective branch except where the comment
		// above notes otherwise.
		build.append("\"cfm_health\":").append(AndromedaSetTypeData.returnSetTypeInteger(cfmHealthList)).append(",");
		build.append("\"cfm_mpid\": ").append(AndromedaSetTypeData.returnSetTypeInteger(cfmMpidList)).append(",");
		build.append("\"cfm_remote_mpids\": ").append(AndromedaSetTypeData.returnSetTypeInteger(cfmRemoteMpidsList)).append(",");
		build.append("\"ifindex\": ").append(this.getIfindex()).append(",");
		build.append("\"ingress_policing_burst\": ").append(this.getIngressPolicingBurst()).append(",");
		build.append("\"ingress_policing_rate\": ").append(this.getIngressPolicingRate()).append(",");
		build.append("\"link_resets\": ").append(this.getLinkResets()).append(",");
		build.append("\"link_speed\": ").append(AndromedaSetTypeData.returnSetTypeInteger(linkSpeedList)).append(",");
		build.append("\"mtu\": ").append(this.getMtu()).append(",");
		build.append("\"ofport\": ").append(this.getOfport()).append(",");
		build.append("\"ofport_request\": ").append(AndromedaSetTypeData.returnSetTypeInteger(ofportRequestList)).append(",");
		build.append("\"cfmRemoteOpstate\": ").append(AndromedaSetTypeData.returnSetTypeString(cfmRemoteOpstateList)).append(",");
		build.append("\"duplex\": ").append(AndromedaSetTypeData.returnSetTypeString(duplexList)).append(",");
		// In this form the uuid and version are written even when null, through
		// strFormatWithQuotes.
		build.append("\"interfaceUuid\": ").append(jsonStrFormat.strFormatWithQuotes(this.getInterfaceUuid())).append(",");
		build.append("\"interfaceVersion\": ").append(jsonStrFormat.strFormatWithQuotes(this.getInterfaceVersion())).append(",");
		build.append("\"linkState\": ").append(jsonStrFormat.strFormatWithQuotes(this.getLinkState())).append(",");
		build.append("\"mac\": ").append(AndromedaSetTypeData.returnSetTypeString(macList)).append(",");
		build.append("\"macInUse\": ").append(jsonStrFormat.strFormatWithQuotes(this.getMacInUse())).append(",");
		build.append("\"name\": ").append(jsonStrFormat.strFormatWithQuotes(this.getName())).append(",");
		build.append("\"type\": ").append(jsonStrFormat.strFormatWithQuotes(this.getType())).append(",");
		// The map columns come in the order external_ids, options, bfd, bfd_status, status, which
		// differs from the selective order of external_ids, options, status, bfd, bfd_status.
		build.append("\"external_ids\":[").append(AndromedaSetTypeData.returnMapTypeNoUUID(externalIdsMap)).append("],");
		build.append("\"options\":[").append(AndromedaSetTypeData.returnMapTypeNoUUID(optionsMap)).append("],");
		build.append("\"bfd\":[").append(AndromedaSetTypeData.returnMapTypeNoUUID(bfdMap)).append("],");
		build.append("\"bfd_status\":[").append(AndromedaSetTypeData.returnMapTypeNoUUID(bfdStatusMap)).append("],");
		build.append("\"status\":[").append(AndromedaSetTypeData.returnMapTypeNoUUID(statusMap)).append("],");
		// cfm_fault_status is written as a set, with elements in the recv-to-interval order fixed
		// by getCfmFaultStatusList.
		build.append("\"cfm_fault_status\": ").append(AndromedaSetTypeData.returnSetTypeString(cfmFaultStatusList)).append(",");
		// The only member with no trailing comma; any member added after it needs a comma placed
		// before it.
		build.append("\"other_config\":[").append(AndromedaSetTypeData.returnMapTypeNoUUID(otherConfigMap)).append("]");
	}

		// In selective mode, if no test above matches (e.g. allCols "foo"), no member is written
		// and an empty string is returned.
		return build.toString();

	}

	/**
	 * Builds "<uuid>": {"<arg>":{"name": "<name>"}} with literal quotes around each value. For
	 * uuid u1, arg new and name br0 the result is "u1": {"new":{"name": "br0"}}. A null uuid or
	 * name is appended as the text null inside the quotes.
	 */
	public String getString(String arg) {

        StringBuilder build = new StringBuilder();
        String interfaces = build.append("\"").append(this.getInterfaceUuid()).append("\": {").append("\"").append(arg).append("\":{")
   			     .append("\"name\": ").append("\"").append(this.getName()).append("\"")
                 .append("}}").toString();




	     return interfaces;
	}

	/**
	 * Maps up to fourteen options keys, one per non-null field, and returns an empty map when all
	 * are null. Being a HashMap, it keeps no insertion order, so the order of these puts does not
	 * fix the order of the written keys.
	 */
	private HashMap<String, String> getOptionsMap() {

		HashMap<String, String> optionsMap = new HashMap<String, String>();

		if(this.getOptionsRemoteIp() != null)
				optionsMap.put("remote_ip",this.getOptionsRemoteIp());
		if(this.getOptionsLocalIp() != null)
				optionsMap.put("local_ip",this.getOptionsLocalIp());
		if(this.getOptionsInKey() != null)
				optionsMap.put("in_key",this.getOptionsInKey());
		if(this.getOptionsOutKey() != null)
				optionsMap.put("out_key",this.getOptionsOutKey());
		// Plain key, stored separately from in_key and out_key; each of the three is put only when
		// its own field is set.
		if(this.getOptionsKey() != null)
				optionsMap.put("key",this.getOptionsKey());
		if(this.getOptionsTos() != null)
				optionsMap.put("tos",this.getOptionsTos());
		if(this.getOptionsTtl() != null)
				optionsMap.put("ttl",this.getOptionsTtl());
		if(this.getOptionsDfDefault() != null)
				optionsMap.put("df_default",this.getOptionsDfDefault());
		if(this.getOptionsCsum() != null)
				optionsMap.put("csum",this.getOptionsCsum());
		if(this.getOptionsPeerCert() != null)
				optionsMap.put("peer_cert",this.getOptionsPeerCert());
		if(this.getOptionsCertificate() != null)
				optionsMap.put("certificate",this.getOptionsCertificate());
		if(this.getOptionsPrivateKey() != null)
				optionsMap.put("private_key",this.getOptionsPrivateKey());
		if(this.getOptionsPsk() != null)
				optionsMap.put("psk",this.getOptionsPsk());
		if(this.getOptionsPeer() != null)
				optionsMap.put("peer",this.getOptionsPeer());

		return optionsMap;
	}
	/**
	 * Seven possible keys, from attached_mac to xs_vm_uuid, each added only when its field is
	 * non-null. The map is fresh per call, so callers may modify it without affecting this object.
	 */
	private HashMap<String, String> getExternalIdsMap() {

		HashMap<String, String> externalIdsMap = new HashMap<String, String>();

		if(this.getExternalIdsAttachedMac() != null)
			externalIdsMap.put("attached_mac",this.getExternalIdsAttachedMac());

		if(this.getExternalIdsIfaceId() != null)
			externalIdsMap.put("iface_id",this.getExternalIdsIfaceId());

		if(this.getExternalIdsIfaceStatus() != null)
			externalIdsMap.put("iface_status",this.getExternalIdsIfaceStatus());

		if(this.getExternalIdsVmId() != null)
			externalIdsMap.put("vm_id",this.getExternalIdsVmId());

		if(this.getExternalIdsXsNetworkUuid() != null)
			externalIdsMap.put("xs_network_uuid",this.getExternalIdsXsNetworkUuid());

		if(this.getExternalIdsXsVifUuid() != null)
			externalIdsMap.put("xs_vif_uuid",this.getExternalIdsXsVifUuid());

		if(this.getExternalIdsXsVmUuid() != null)
			externalIdsMap.put("xs_vm_uuid",this.getExternalIdsXsVmUuid());

		return externalIdsMap;
	}

	/**
	 * Six possible keys. The put order of the two tunnel_egress entries makes no difference, since
	 * a HashMap keeps no order.
	 */
	private HashMap<String, String> getStatusMap() {

		HashMap<String, String> statusMap = new HashMap<String, String>();

		if(this.getStatusDriverName() != null)
			statusMap.put("driver_name", this.getStatusDriverName());
		if(this.getStatusDriverVersion() != null)
			statusMap.put("driver_version", this.getStatusDriverVersion());
		if(this.getStatusFirmwareVersion() != null)
			statusMap.put("firmware_version", this.getStatusFirmwareVersion());
		if(this.getStatusSourceIp() != null)
			statusMap.put("source_ip", this.getStatusSourceIp());
		if(this.getStatusTunnelEgressIfaceCarrier() != null)
			statusMap.put("tunnel_egress_iface_carrier", this.getStatusTunnelEgressIfaceCarrier());
		if(this.getStatusTunnelEgressIface() != null)
			statusMap.put("tunnel_egress_iface", this.getStatusTunnelEgressIface());

		return statusMap;
	}
	/**
	 * Nine possible keys. The two MAC entries keep the bfd_ prefix in their key names
	 * (bfd_local_dst_mac, bfd_remote_dst_mac), while the other seven keys carry no prefix.
	 */
	private HashMap<String, String> getBfdMap() {

		HashMap<String, String> bfdMap = new HashMap<String, String>();

		if(this.getBfdBfdLocalDstMac() != null)
			bfdMap.put("bfd_local_dst_mac",this.getBfdBfdLocalDstMac());

		if(this.getBfdBfdRemoteDstMac() != null)
			bfdMap.put("bfd_remote_dst_mac",this.getBfdBfdRemoteDstMac());

		if(this.getBfdCheckTnlKey() != null)
			bfdMap.put("check_tnl_key",this.getBfdCheckTnlKey());

		if(this.getBfdCpathDown() != null)
			bfdMap.put("cpath_down", this.getBfdCpathDown());

		if(this.getBfdDecayMinRx() != null)
			bfdMap.put("decay_min_rx",this.getBfdDecayMinRx());

		if(this.getBfdEnable() != null)
			bfdMap.put("enable",this.getBfdEnable());

		if(this.getBfdForwardingIfRx() != null)
			bfdMap.put("forwarding_if_rx",this.getBfdForwardingIfRx());

		if(this.getBfdMinRx() != null)
			bfdMap.put("min_rx",this.getBfdMinRx());

		if(this.getBfdMinTx() != null)
			bfdMap.put("min_tx",this.getBfdMinTx());

		return bfdMap;

	}
	/**
	 * Five possible keys (diagnostic, forwarding, remote_diagnostic, remote_state, state), each
	 * present only when its field is non-null.
	 */
	private HashMap<String, String> getBfdStatusMap() {
		HashMap<String, String> bfdStatusMap = new HashMap<String, String>();

		if(this.getBfdStatusDiagnostic() != null)
			bfdStatusMap.put("diagnostic",this.getBfdStatusDiagnostic());

		if(this.getBfdStatusForwarding() != null)
			bfdStatusMap.put("forwarding",this.getBfdStatusForwarding());

		if(this.getBfdStatusRemoteDiagnostic() != null)
			bfdStatusMap.put("remote_diagnostic",this.getBfdStatusRemoteDiagnostic());

		if(this.getBfdStatusRemoteState() != null)
			bfdStatusMap.put("remote_state",this.getBfdStatusRemoteState());
		if(this.getBfdStatusState() != null)
			bfdStatusMap.put("state",this.getBfdStatusState());

		return bfdStatusMap;
	}
	/**
	 * Ten possible keys covering the cfm, lacp and enable_vlan_splinters settings, and an empty
	 * map when none are set.
	 */
	private HashMap<String, String> getOtherConfigMap() {

		HashMap<String, String> otherConfigMap = new HashMap<String, String>();

		if(this.getOtherConfigCfmInterval() != null)
			otherConfigMap.put("cfm_interval", this.getOtherConfigCfmInterval());
		if(this.getOtherConfigCfmExtended() != null)
			otherConfigMap.put("cfm_extended", this.getOtherConfigCfmExtended());
		if(this.getOtherConfigCfmDemand() != null)
			otherConfigMap.put("cfm_demand", this.getOtherConfigCfmDemand());
		if(this.getOtherConfigCfmCcmPcp() != null)
			otherConfigMap.put("cfm_ccm_pcp",this.getOtherConfigCfmCcmPcp());
		if(this.getOtherConfigCfmCcmVlan() != null)
			otherConfigMap.put("cfm_ccm_vlan",this.getOtherConfigCfmCcmVlan());
		if(this.getOtherConfigCfmOpstate() != null)
			otherConfigMap.put("cfm_opstate",this.getOtherConfigCfmOpstate());
		if(this.getOtherConfigLacpPortId() != null)
			otherConfigMap.put("lacp_port_id",this.getOtherConfigLacpPortId());
		if(this.getOtherConfigLacpPortPriority() != null)
			otherConfigMap.put("lacp_port_priority",this.getOtherConfigLacpPortPriority());
		if(this.getOtherConfigLacpAggregationKey() != null)
			otherConfigMap.put("lacp_aggregation_key",this.getOtherConfigLacpAggregationKey());
		if(this.getOtherConfigEnableVlanSplinters() != null)
			otherConfigMap.put("enable_vlan_splinters",this.getOtherConfigEnableVlanSplinters());

		return otherConfigMap;
	}
	/**
	 * Returns a raw List, which the caller assigns to List<String>; this compiles with an
	 * unchecked warning. Values are added in a fixed order: recv, rdi, maid, loopback, overflow,
	 * override, interval. Null fields are skipped, so positions shift, and an element's index does not
	 * identify the field it came from.
	 */
	private List getCfmFaultStatusList() {
		 List<String> cfmFaultStatusList = new ArrayList<String>();

		if(this.getCfmFaultStatusRecv()!= null)
			cfmFaultStatusList.add(this.getCfmFaultStatusRecv());

		if(this.getCfmFaultStatusRdi()!= null)
			cfmFaultStatusList.add(this.getCfmFaultStatusRdi());

		if(this.getCfmFaultStatusMaid()!= null)
			cfmFaultStatusList.add(this.getCfmFaultStatusMaid());

		if(this.getCfmFaultStatusLoopback()!= null)
			cfmFaultStatusList.add(this.getCfmFaultStatusLoopback());

		if(this.getCfmFaultStatusOverflow()!= null)
			cfmFaultStatusList.add(this.getCfmFaultStatusOverflow());

		if(this.getCfmFaultStatusOverride()!= null)
			cfmFaultStatusList.add(this.getCfmFaultStatusOverride());

		if(this.getCfmFaultStatusInterval()!= null)
			cfmFaultStatusList.add(this.getCfmFaultStatusInterval());

		return cfmFaultStatusList;
	}


}
