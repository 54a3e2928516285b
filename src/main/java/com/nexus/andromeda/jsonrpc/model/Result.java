/*
 * Holds one flat record of values returned for a request: switch and database settings, row names,
 * counters, status strings and error details, each in its own field. Callers fill the fields they
 * need through setters and read them back through getters. No accessor derives, checks or converts
 * anything, so each field keeps whatever was last set, and unset fields keep their Java defaults.
 * The JAXB annotations bind the fields themselves, not the accessors, so the class doubles as an
 * XML document shape. Every field is independent, apart from the few pairs of accessors that share
 * one field.
 */
package com.nexus.andromeda.jsonrpc.model;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Under FIELD access, JAXB reads and writes the private fields directly, so every non-static,
 * non-transient field below is an XML element whether or not it is annotated. Unmarshalling
 * therefore fills fields without calling any setter. JAXB also needs a no-argument constructor;
 * the class relies on the implicit one, so adding a constructor with arguments means declaring a
 * no-argument one as well.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class Result {

	/**
	 * Starts as the literal "uuid" rather than null, so a marshalled instance carries this element
	 * even when setUUID was never called. It is a different field from value and uuidResult.
	 */
	@XmlElement(name = "uuid")
	private String uuid = "uuid";
	/**
	 * value backs three accessors: setUuidValue writes it, and both getUuidValue and getValue
	 * return it, so all three see the same string.
	 */
	@XmlElement(name = "value")
	private String value;
	/**
	 * A separate slot from uuid and value; setUuidResult changes neither of them.
	 */
	private String uuidResult;
	private String managers;
	private String switches;
	private String mutate;
	/**
	 * Primitive int, so it reads 0 rather than null before setCountValue runs. It is also always
	 * written on marshalling, while a null Integer or String field is left out by JAXB's default
	 * mapping.
	 */
	private int countValue;
	private String mac;

	private String psDescription;
	private String psManagementIps;
	private String psName;
	private String psTunnelIps;
	/**
	 * Declared as a raw List although setPsPorts takes List<String>, so the element type is not
	 * kept on the field. The caller's list reference is stored as given, and later changes the
	 * caller makes to that list show through here.
	 */
	private List psPorts;
	/**
	 * Primitive boolean, default false; read with isEmptyFlag, written with setEmptyFlag.
	 */
	private boolean emptyFlag;
	private String staticRoutes;
	private String name;

	/**
	 * The Integer fields from here on are null until set, so callers reading them must expect null
	 * rather than 0. A null field produces no element when marshalled.
	 */
	private Integer ssl;
	private String externalIdsSystemId;
	private String externalIdsXsSystemUuid;
	private String otherConfigFlowRestoreWait;
	private String otherConfigFlowEvictionThreshold;
	private String otherConfigForceMissModel;
	private String otherConfigNHandlerThreads;
	private Integer nextCfg;
	private Integer curCfg;
	private String otherConfigEnableStatistics;
	private String statisticsCpu;
	private String statisticsLoadAverage;
	private String statisticsMemory;
	private String statisticsProcessName;
	private String statisticsFileSystems;
	

	private String ovsVersion;
	private String dbVersion;
	private String systemType;
	private String systemVersion;
	private Integer managerOptions;
	private String otherConfig;
	private String externalIds;
	private String openVswitchVersion;
	private String bridgeName;
	private String ports;
	private Integer mirrors;
	private Integer netflow;
	private Integer sflow;
	private Integer ipfix;
	/**
	 * Key and certificate material are plain Strings, and FIELD access marshals them like any
	 * other field once they are set.
	 */
	private String privateKey;
	private String certificate;
	private String caCert;
	private String sslVersion;
	private String target;
	private String connectionMode;
	private Integer maxBackoff;
	private Integer inactivityProbe;
	private String statusLastError;

	private String netflowTargets;
	private Integer engineId;
	private Integer engineType;
	private Integer activeTimeout;
	private String netflowExternalIds;
	private String ipfixTargets;
	private Integer sampling;
	private Integer obsDomainId;
	private Integer obsPointId;
	private Integer cacheActiveTimeout;
	private String controllerTarget;
	private String controllerConnectionMode;
	private Integer controllerMaxBackoff;
	private Integer controllerInactivityProbe;
	private Integer controllerRateLimit;
	private String flowTableName;

	private Integer flowLimit;
	private String overflowPolicy;
	private String groups;
	private String flowTableVersion;
	private String agent;

	private Integer header;
	private Integer polling;
	private Integer sflowSampling;
	private String sflowTargets;
	private String MirrorName;
	private Integer selectVlan;
	private Integer outputVlan;
	/**
	 * The traffic counters are Integer, so each holds values from -2147483648 to 2147483647.
	 */
	private Integer statisticsTxPackets;
	private Integer statisticsTxBytes;
	private String type;
	private Integer queues;
	private String otherConfigMaxRate;
	private String qosOtherConfig;
	private String qosExternalIds;
	private Integer dscp;
	
	private String linuxHtbOtherConfigMinRate;
	private String linuxHtbOtherConfigMaxRate;
	private String linuxHtbOtherConfigBurst;
	private String linuxHtbOtherConfigPriority;
	
	private String portName;
	private String interfaces;
	private String vlanMode;
	private Integer tag;
	private Integer trunks;
	
	private String interfaceName;
	private Integer ifindex;
	private String macInUse;
	private Integer ofport;
	private Integer statisticsRxPackets;
	private Integer statisticsRxBytes;
	private Integer statisticsRxDropped;
	private Integer statisticsRxFrameErr;
	private Integer statisticsRxOverErr;
	private Integer statisticsRxCrcErr;
	private Integer statisticsRxErrors;
	private Integer statisticsTxDropped;
	private Integer statisticsCollisions;
	private Integer statisticsTxErrors;
	
	/**
	 * The getters getId, getBridge and getFlowIpfix return these fields, which stay null unless
	 * set through unmarshalling or another path in the class.
	 */
	private Integer id;
	private Integer bridge;
	private Integer flowIpfix;
	
	private String flowExternalIds;
	private String flowSampleCollectorSetVersion;
	/**
	 * Backs setLockValue and getLockValue; no accessor is named after the field itself.
	 */
	private String lock;
	
	/**
	 * Primitive, default false; set through setAbortFlag.
	 */
	private boolean abortFlag;
	private String details;
	
	/**
	 * errorMessage and details are free-text status strings, each with its own getter and setter,
	 * and neither affects any other field.
	 */
	private String errorMessage;
	
	/**
	 * The statistics getters are grouped here; their matching setters appear further down, for
	 * example setStatisticsLoadAverage and setStatisticsRxPackets.
	 */
	public String getStaticRoutes() {
		return staticRoutes;
	}
	public String getStatisticsFileSystems() {
		return statisticsFileSystems;
	}
	public String getStatisticsLoadAverage() {
		return statisticsLoadAverage;
	}
	public String getStatisticsMemory() {
		return statisticsMemory;
	}
	public String getStatisticsProcessName() {
		return statisticsProcessName;
	}
	
	/**
	 * Each receive and transmit counter getter returns the Integer as stored, so an unset counter
	 * comes back as null, not 0.
	 */
	public Integer getStatisticsRxPackets() {
		return statisticsRxPackets;
	}
	public Integer getStatisticsRxBytes() {
		return statisticsRxBytes;
	}
	public Integer getStatisticsRxDropped() {
		return statisticsRxDropped;
	}
	public Integer getStatisticsRxFrameErr() {
		return statisticsRxFrameErr;
	}
	public Integer getStatisticsRxOverErr() {
		return statisticsRxOverErr;
	}
	public Integer getStatisticsRxCrcErr() {
		return statisticsRxCrcErr;
	}
	public Integer getStatisticsRxErrors() {
		return statisticsRxErrors;
	}
	public Integer getStatisticsTxDropped() {
		return statisticsTxDropped;
	}
	public Integer getStatisticsTxErrors() {
		return statisticsTxErrors;
	}
	
	/**
	 * Uses the "is" prefix that JavaBeans conventions give a primitive boolean getter.
	 */
	public boolean isEmptyFlag() {
		return emptyFlag;
	}
	public void setEmptyFlag(boolean emptyFlag) {
		this.emptyFlag = emptyFlag;
	}
	public String getDetails() {
		return details;
	}
	public void setDetails(String details) {
		this.details = details;
	}
	public String getErrorMessage() {
		return errorMessage;
	}
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	/**
	 * Stores the flag as given; nothing else in the class reads or changes it.
	 */
	public void setAbortFlag(boolean abortFlag) {
		this.abortFlag = abortFlag;
	}
	/**
	 * setLockValue and getLockValue both go through the lock field. Code that looks for a getLock
	 * or setLock pair will not find one.
	 */
	public void setLockValue(String lockValue) {
		this.lock = lockValue;
	}
	public String getLockValue(){
		return lock;
	}
	public void setPhysicalLocatorSet(List<String> physicalLocatorUuidSet) {
	}
	/**
	 * Replaces the count outright; repeated calls do not add to the previous value.
	 */
	public void setCountValue(int count) {
		countValue = count;
	}
	/**
	 * The parameter mute is copied into the mutate field.
	 */
	public void setMutate(String mute) {
		mutate = mute;
	}
	public int getCountValue() {
		return countValue;
	}
	public String getMutate() {
		return mutate;
	}
	public String getSwitches() {
		return switches;
	}
	public String getManagers() {
		return managers;
	}
	/**
	 * The parameter mangers is stored into managers.
	 */
	public void setManagers(String mangers) {
		this.managers = mangers;
	}

	public void setSwitches(String switches) {
		this.switches = switches;
	}

	public String getUuidResult() {
		return uuidResult;
	}

	/**
	 * Writes uuidResult, not uuid or value.
	 */
	public void setUuidResult(String value) {
		uuidResult = value;
	}

	/**
	 * Despite its name, this writes value, not uuid. Example: after setUuidValue("abc"), both
	 * getUuidValue() and getValue() return "abc", while the uuid field still holds "uuid" unless
	 * setUUID was called.
	 */
	public void setUuidValue(String value) {
		this.value = value;
	}

	/**
	 * Replaces the default "uuid" string set on the field declaration.
	 */
	public void setUUID(String uuid) {
		this.uuid = uuid;
	}

	/**
	 * Returns the same field as getValue.
	 */
	public String getUuidValue() {
		return value;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setPsDescription(String psDescription) {
		this.psDescription = psDescription;
	}

	public void setPsManagementIps(String psManagementIps) {
		this.psManagementIps = psManagementIps;
	}

	public void setPsName(String psName) {
		this.psName = psName;
	}

	/**
	 * Stores the reference without copying it, into the raw-typed psPorts field.
	 */
	public void setPsPorts(List<String> psPorts) {
		this.psPorts = psPorts;
	}

	public void setPsTunnelIps(String psTunnelIps) {
		this.psTunnelIps = psTunnelIps;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the same value field as getUuidValue.
	 */
	public String getValue() {
		return value;
	}
	
	/**
	 * Accepts null, which leaves the field unset as far as marshalling is concerned.
	 */
	public void setSsl(Integer ssl) {
		this.ssl = ssl;
	}
	
	public void setExternalIdsSystemId(String externalIdsSystemId) {
		this.externalIdsSystemId = externalIdsSystemId;
	}
	
	public void setExternalIdsXsSystemUuid(String externalIdsXsSystemUuid) {
		this.externalIdsXsSystemUuid = externalIdsXsSystemUuid;
	}
	
	/**
	 * These otherConfig setters store the option text as given. Numeric-looking options such as a
	 * thread count stay Strings, so nothing here parses or validates them.
	 */
	public void setOtherConfigFlowRestoreWait(
			String otherConfigFlowRestoreWait) {
		this.otherConfigFlowRestoreWait = otherConfigFlowRestoreWait;
	}
	
	public void setOtherConfigFlowEvictionThreshold(
			String otherConfigFlowEvictionThreshold) {
		this.otherConfigFlowEvictionThreshold = otherConfigFlowEvictionThreshold;
	}
	
	public void setOtherConfigForceMissModel(String otherConfigForceMissModel) {
		this.otherConfigForceMissModel = otherConfigForceMissModel;
	}
	
	public void setOtherConfigNHandlerThreads(String otherConfigNHandlerThreads) {
		this.otherConfigNHandlerThreads = otherConfigNHandlerThreads;
	}
	
	/**
	 * nextCfg and curCfg are separate Integers; setting one never updates the other.
	 */
	public void setNextCfg(Integer nextCfg) {
		this.nextCfg = nextCfg;
	}
	
	public void setCurCfg(Integer curCfg) {
		this.curCfg = curCfg;
	}
	
	public void setOtherConfigEnableStatistics(
			String otherConfigEnableStatistics) {
		this.otherConfigEnableStatistics = otherConfigEnableStatistics;
	}
	
	/**
	 * The system statistics arrive as already-formatted Strings and are stored without parsing.
	 */
	public void setStatisticsCpu(String statisticsCpu) {
		this.statisticsCpu = statisticsCpu;
	}
	
	public String getStatisticsCpu() {
		return statisticsCpu;
	}
	
	public void setStatisticsLoadAverage(String statisticsLoadAverage) {
		this.statisticsLoadAverage = statisticsLoadAverage;
	}
	
	public void setStatisticsMemory(String statisticsMemory) {
		this.statisticsMemory = statisticsMemory;
	}
	
	public void setStatisticsProcessName(String statisticsProcessName) {
		this.statisticsProcessName = statisticsProcessName;
	}

	public void setStatisticsFileSystems(String statisticsFileSystems) {
		this.statisticsFileSystems = statisticsFileSystems;
	}
	/**
	 * The version and system identification setters overwrite their fields with the text passed
	 * in, null included.
	 */
	public void setOvsVersion(String ovsVersion) {
		this.ovsVersion = ovsVersion;
	}

	public void setSystemType(String systemType) {
		this.systemType = systemType;
	}

	public void setSystemVersion(String systemVersion) {
		this.systemVersion = systemVersion;
	}

	public void setManagerOptions(Integer managerOptions) {
		this.managerOptions = managerOptions;
	}

	public void setOtherConfig(String otherConfig) {
		this.otherConfig = otherConfig;
	}

	public String getExternalIds() {
		return externalIds;
	}

	public void setExternalIds(String externalIds) {
		this.externalIds = externalIds;
	}

	public void setOpenVswitchVersion(String openVswitchVersion) {
		this.openVswitchVersion = openVswitchVersion;
	}
	/**
	 * Returns bridgeName, which stays null unless it is set by unmarshalling or another path in
	 * the class.
	 */
	public String getBridgeName() {
		return bridgeName;
	}

	public String getPorts() {
		return ports;
	}

	public void setPorts(String ports) {
		this.ports = ports;
	}

	public Integer getMirrors() {
		return mirrors;
	}

	public void setMirrors(Integer mirrors) {
		this.mirrors = mirrors;
	}

	public Integer getNetflow() {
		return netflow;
	}

	public void setNetflow(Integer netflow) {
		this.netflow = netflow;
	}

	public Integer getSflow() {
		return sflow;
	}

	public void setIpfix(Integer ipfix) {
		this.ipfix = ipfix;
	}

	public String getPrivateKey() {
		return privateKey;
	}

	/**
	 * Stores the text as given; the class does not read or check the key content.
	 */
	public void setPrivateKey(String privateKey) {
		this.privateKey = privateKey;
	}

	public String getCertificate() {
		return certificate;
	}

	public void setCertificate(String certificate) {
		this.certificate = certificate;
	}

	public String getCaCert() {
		return caCert;
	}

	public void setCaCert(String caCert) {
		this.caCert = caCert;
	}

	public String getSslVersion() {
		return sslVersion;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getConnectionMode() {
		return connectionMode;
	}

	public void setConnectionMode(String connectionMode) {
		this.connectionMode = connectionMode;
	}

	/**
	 * maxBackoff and inactivityProbe are Integers, so a caller that unboxes them to int must first
	 * guard against null.
	 */
	public Integer getMaxBackoff() {
		return maxBackoff;
	}

	public void setMaxBackoff(Integer maxBackoff) {
		this.maxBackoff = maxBackoff;
	}

	public Integer getInactivityProbe() {
		return inactivityProbe;
	}

	public void setInactivityProbe(Integer inactivityProbe) {
		this.inactivityProbe = inactivityProbe;
	}

	public String getStatusLastError() {
		return statusLastError;
	}
	public String getNetflowTargets() {
		return netflowTargets;
	}
	public void setNetflowTargets(String netflowTargets) {
		this.netflowTargets = netflowTargets;
	}
	/**
	 * The NetFlow engine settings engineId, engineType and activeTimeout are held as separate
	 * nullable Integers.
	 */
	public Integer getEngineId() {
		return engineId;
	}
	public void setEngineId(Integer engineId) {
		this.engineId = engineId;
	}
	public Integer getEngineType() {
		return engineType;
	}
	public void setEngineType(Integer engineType) {
		this.engineType = engineType;
	}
	public Integer getActiveTimeout() {
		return activeTimeout;
	}
	public void setActiveTimeout(Integer activeTimeout) {
		this.activeTimeout = activeTimeout;
	}
	public String getNetflowExternalIds() {
		return netflowExternalIds;
	}
	
	public String getIpfixTargets() {
		return ipfixTargets;
	}
	public void setIpfixTargets(String ipfixTargets) {
		this.ipfixTargets = ipfixTargets;
	}
	public Integer getSampling() {
		return sampling;
	}
	public void setSampling(Integer sampling) {
		this.sampling = sampling;
	}
	/**
	 * The IPFIX observation identifiers are Integers, so they hold values up to 2147483647.
	 */
	public Integer getObsDomainId() {
		return obsDomainId;
	}
	public void setObsDomainId(Integer obsDomainId) {
		this.obsDomainId = obsDomainId;
	}
	public Integer getObsPointId() {
		return obsPointId;
	}
	public void setObsPointId(Integer obsPointId) {
		this.obsPointId = obsPointId;
	}
	public Integer getCacheActiveTimeout() {
		return cacheActiveTimeout;
	}
	public String getControllerTarget() {
		return controllerTarget;
	}
	public void setControllerTarget(String controllerTarget) {
		this.controllerTarget = controllerTarget;
	}
	public String getControllerConnectionMode() {
		return controllerConnectionMode;
	}
	public void setControllerConnectionMode(String controllerConnectionMode) {
		this.controllerConnectionMode = controllerConnectionMode;
	}
	/**
	 * The controller-prefixed fields are separate from target, connectionMode, maxBackoff and
	 * inactivityProbe above, so setting one group leaves the other unchanged.
	 */
	public Integer getControllerMaxBackoff() {
		return controllerMaxBackoff;
	}
	public void setControllerMaxBackoff(Integer controllerMaxBackoff) {
		this.controllerMaxBackoff = controllerMaxBackoff;
	}
	public Integer getControllerInactivityProbe() {
		return controllerInactivityProbe;
	}
	public void setControllerInactivityProbe(Integer controllerInactivityProbe) {
		this.controllerInactivityProbe = controllerInactivityProbe;
	}
	public Integer getControllerRateLimit() {
		return controllerRateLimit;
	}
	public String getFlowTableName() {
		return flowTableName;
	}
	public void setFlowTableName(String flowTableName) {
		this.flowTableName = flowTableName;
	}
	/**
	 * A null flowLimit means the field was never set, which is a different state from a limit of
	 * 0.
	 */
	public Integer getFlowLimit() {
		return flowLimit;
	}
	public void setFlowLimit(Integer flowLimit) {
		this.flowLimit = flowLimit;
	}
	public String getOverflowPolicy() {
		return overflowPolicy;
	}
	public void setOverflowPolicy(String overflowPolicy) {
		this.overflowPolicy = overflowPolicy;
	}
	public String getGroups() {
		return groups;
	}
	public void setGroups(String groups) {
		this.groups = groups;
	}
	public String getFlowTableVersion() {
		return flowTableVersion;
	}
	public String getAgent() {
		return agent;
	}
	public void setAgent(String agent) {
		this.agent = agent;
	}
	
	/**
	 * header, polling and sflowSampling are nullable Integers stored as given.
	 */
	public Integer getHeader() {
		return header;
	}
	public void setHeader(Integer header) {
		this.header = header;
	}
	public Integer getPolling() {
		return polling;
	}
	public void setPolling(Integer polling) {
		this.polling = polling;
	}
	public Integer getSflowSampling() {
		return sflowSampling;
	}
	public void setSflowSampling(Integer sflowSampling) {
		this.sflowSampling = sflowSampling;
	}
	public String getSflowTargets() {
		return sflowTargets;
	}
	/**
	 * Reads MirrorName, the one field whose name starts with an upper-case letter.
	 */
	public String getMirrorName() {
		return MirrorName;
	}
	public Integer getSelectVlan() {
		return selectVlan;
	}
	public void setSelectVlan(Integer selectVlan) {
		this.selectVlan = selectVlan;
	}
	public Integer getOutputVlan() {
		return outputVlan;
	}
	public void setOutputVlan(Integer outputVlan) {
		this.outputVlan = outputVlan;
	}
	
	/**
	 * Transmit counters use the same nullable Integer convention as the receive counters.
	 */
	public Integer getStatisticsTxPackets() {
		return statisticsTxPackets;
	}
	public void setStatisticsTxPackets(Integer statisticsTxPackets) {
		this.statisticsTxPackets = statisticsTxPackets;
	}
	public Integer getStatisticsTxBytes() {
		return statisticsTxBytes;
	}
	public void setStatisticsTxBytes(Integer statisticsTxBytes) {
		this.statisticsTxBytes = statisticsTxBytes;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public Integer getQueues() {
		return queues;
	}
	public void setQueues(Integer queues) {
		this.queues = queues;
	}
	
	/**
	 * The rate and burst values in this QoS block are kept as Strings, not numbers.
	 */
	public String getOtherConfigMaxRate() {
		return otherConfigMaxRate;
	}				
	public void setOtherConfigMaxRate(String otherConfigMaxRate) {
		this.otherConfigMaxRate = otherConfigMaxRate;
	}
	public String getQosOtherConfig() {
		return qosOtherConfig;
	}
	public void setQosOtherConfig(String qosOtherConfig) {
		this.qosOtherConfig = qosOtherConfig;
	}
	public String getQosExternalIds() {
		return qosExternalIds;
	}
	public Integer getDscp() {
		return dscp;
	}
	
	public void setDscp(Integer dscp) {
		this.dscp = dscp;
	}
	/**
	 * The linuxHtb rate, burst and priority values are stored as unparsed Strings.
	 */
	public String getLinuxHtbOtherConfigMinRate() {
		return linuxHtbOtherConfigMinRate;
	}
	public void setLinuxHtbOtherConfigMinRate(String linuxHtbOtherConfigMinRate) {
		this.linuxHtbOtherConfigMinRate = linuxHtbOtherConfigMinRate;
	}
	public String getLinuxHtbOtherConfigMaxRate() {
		return linuxHtbOtherConfigMaxRate;
	}
	public void setLinuxHtbOtherConfigMaxRate(String linuxHtbOtherConfigMaxRate) {
		this.linuxHtbOtherConfigMaxRate = linuxHtbOtherConfigMaxRate;
	}
	public String getLinuxHtbOtherConfigBurst() {
		return linuxHtbOtherConfigBurst;
	}
	public void setLinuxHtbOtherConfigBurst(String linuxHtbOtherConfigBurst) {
		this.linuxHtbOtherConfigBurst = linuxHtbOtherConfigBurst;
	}
	public String getLinuxHtbOtherConfigPriority() {
		return linuxHtbOtherConfigPriority;
	}
	public String getPortName() {
		return portName;
	}
	public void setPortName(String portName) {
		this.portName = portName;
	}
	public String getInterfaces() {
		return interfaces;
	}
	public void setInterfaces(String interfaces) {
		this.interfaces = interfaces;
	}
	public String getVlanMode() {
		return vlanMode;
	}
	public void setVlanMode(String vlanMode) {
		this.vlanMode = vlanMode;
	}
	/**
	 * tag is a single nullable Integer, and trunks is also one Integer rather than a list.
	 */
	public Integer getTag() {
		return tag;
	}
	public void setTag(Integer tag) {
		this.tag = tag;
	}
	
	public Integer getTrunks() {
		return trunks;
	}
	public String getInterfaceName() {
		return interfaceName;
	}
	public void setInterfaceName(String interfaceName) {
		this.interfaceName = interfaceName;
	}
	/**
	 * ifindex and ofport are nullable Integers, so an unset port number reads as null.
	 */
	public Integer getIfindex() {
		return ifindex;
	}
	public void setIfindex(Integer ifindex) {
		this.ifindex = ifindex;
	}
	public String getMacInUse() {
		return macInUse;
	}
	public void setMacInUse(String macInUse) {
		this.macInUse = macInUse;
	}
	public Integer getOfport() {
		return ofport;
	}
	/**
	 * The receive-counter setters each write only their own field; no total is recalculated from
	 * them.
	 */
	public void setStatisticsRxPackets(Integer statisticsRxPackets) {
		this.statisticsRxPackets = statisticsRxPackets;
	}
	public void setStatisticsRxBytes(Integer statisticsRxBytes) {
		this.statisticsRxBytes = statisticsRxBytes;
	}
	public void setStatisticsRxDropped(Integer statisticsRxDropped) {
		this.statisticsRxDropped = statisticsRxDropped;
	}
	public void setStatisticsRxFrameErr(Integer statisticsRxFrameErr) {
		this.statisticsRxFrameErr = statisticsRxFrameErr;
	}
	public void setStatisticsRxOverErr(Integer statisticsRxOverErr) {
		this.statisticsRxOverErr = statisticsRxOverErr;
	}
	public void setStatisticsRxCrcErr(Integer statisticsRxCrcErr) {
		this.statisticsRxCrcErr = statisticsRxCrcErr;
	}
	public void setStatisticsRxErrors(Integer statisticsRxErrors) {
		this.statisticsRxErrors = statisticsRxErrors;
	}
	public void setStatisticsTxDropped(Integer statisticsTxDropped) {
		this.statisticsTxDropped = statisticsTxDropped;
	}
	/**
	 * The collision counter has its setter and getter side by side, unlike the other counters.
	 */
	public void setStatisticsCollisions(Integer statisticsCollisions) {
		this.statisticsCollisions = statisticsCollisions;
	}
	public Integer getStatisticsCollisions() {
		return statisticsCollisions;
	}
	public void setStatisticsTxErrors(Integer statisticsTxErrors) {
		this.statisticsTxErrors = statisticsTxErrors;
	}
	/**
	 * Returns id as stored, null until set.
	 */
	public Integer getId() {
		return id;
	}
	
	public Integer getBridge() {
		return bridge;
	}
	/**
	 * bridge is an Integer here, separate from the bridgeName String.
	 */
	public void setBridge(Integer bridge) {
		this.bridge = bridge;
	}
	public Integer getFlowIpfix() {
		return flowIpfix;
	}
	public String getFlowExternalIds() {
		return flowExternalIds;
	}
	public String getFlowSampleCollectorSetVersion() {
		return flowSampleCollectorSetVersion;
	}
	/**
	 * Declared among the methods but bound exactly like the fields above, so JAXB marshals it too;
	 * it stays null until setSelectString is called.
	 */
	private String selectString;
	public String getSelectString() {
		return selectString;
	}
	public void setSelectString(String selectString) {
		this.selectString = selectString;
	}
	
	
	
}
