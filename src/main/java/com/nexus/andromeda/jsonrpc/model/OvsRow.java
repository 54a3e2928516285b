/*
 * Holds one record of many named attributes as a flat JAXB-bound bean, with one private nullable
 * field per attribute and a plain getter and setter for most of them. Because access is by field,
 * JAXB reads and writes the fields directly and names each element after its field, so the
 * accessors matter only to Java callers. Every field starts null and stays null until a setter or
 * unmarshalling fills it, and a marshaller leaves null fields out. Setters store what they are
 * given without checks, so no call order is needed. Many attributes are kept as String, which
 * leaves any parsing to callers.
 */
package com.nexus.andromeda.jsonrpc.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * No name is set here, so the root element name comes from the class name with its first letter
 * lowered, giving ovsRow. FIELD access binds every non-static, non-transient field, private or
 * not, and ignores the getters and setters. Renaming a field therefore renames its element, and
 * existing documents stop filling it, while renaming an accessor changes nothing in the bound
 * form. JAXB builds instances through the implicit no-argument constructor, so adding a
 * constructor with parameters would also need an explicit no-argument one.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class OvsRow {

    /**
     * Every field uses a wrapper type, so null can mean "not present". After new OvsRow() every
     * field is null, and an object where only setName("x") was called marshals to a single name
     * element. A caller that unboxes, as in int t = row.getActiveTimeout(), gets a
     * NullPointerException while the field is still null.
     */
    private Integer activeTimeout;
    private String adminState;

    private String agent;

    /**
     * All the bfd-prefixed fields are String. Whatever text arrives is kept exactly as received
     * and never checked, so comparing values or doing arithmetic on them requires parsing by the
     * caller, who must also handle null and text that does not parse.
     */
    private String anHandlerThreads;
    private String bfdBfdDstMac;
    private String bfdCheckTnlKey;
    private String bfdCpathDown;
    private String bfdDecayMinRx;
    private String bfdEnable;
    private String bfdForwardingIfRx;
    private String bfdMinRx;
    private String bfdMinTx;
    private String bfdStatusDiagnostic;
    private String bfdStatusForwarding;
    private String bfdStatusRemoteDiagnostic;
    private String bfdStatusRemoteState;
    private String bfdStatusState;

    /**
     * This field is a three-state Boolean: TRUE, FALSE, or null when absent. On XML input the
     * schema boolean forms apply, so the text 1 gives TRUE and 0 gives FALSE. A String field fed
     * the same text would just hold "1" or "0".
     */
    private Boolean addIdToInterface;
    private String attachedMac;

    private String bondDetectMode;

    /**
     * bondDowndelay and bondUpdelay are Integer, while bondMiimonInterval and
     * bondRebalanceInterval are String, so the bond settings mix converted and unconverted forms.
     * Code that copies a value from one kind to the other must convert it explicitly, and must
     * decide what to do when the text does not parse.
     */
    private Integer bondDowndelay;
    private Boolean bondFakeIface;
    private String bondHashBasis;
    /**
     * lacp is its own element, separate from lacpCurrent and the lacp-prefixed String fields
     * further down; setting any one of them leaves the others as they were. The annotations fix no
     * element order, so readers of the marshalled form should not depend on the sequence in which
     * elements appear.
     */
    private String lacp;
    private String bondMiimonInterval;
    private String bondMode;
    private String bondRebalanceInterval;
    private Integer bondUpdelay;
    /**
     * bridge and bridges are two distinct Integer elements whose names differ only by the final s.
     * Each holds one number at most, so neither can carry more than a single value, and mixing up
     * the two setters silently fills the wrong element.
     */
    private Integer bridge;
    private Integer bridges;
    /**
     * The Uuid and Version fields come in pairs here and for many other groups below, such as
     * controller, interface, port, qos and ssl. Each pair is two independent fields: nothing keeps
     * them consistent, and setting one leaves its partner unchanged, null included.
     */
    private String bridgeId;
    private String bridgeUuid;
    private String bridgeVersion;
    private String burst;
    private Boolean bootstrapCaCert;
    /**
     * caCert and certificate are ordinary String fields like privateKey further down. No field in
     * the class is marked transient or XmlTransient, so all of them are marshalled whenever they
     * are non-null. bootstrapCaCert just above is a Boolean that is not linked to either.
     */
    private String caCert;
    private String certificate;
    /**
     * cacheActiveTimeout is separate from activeTimeout at the top of the class. Both are Integer,
     * and neither setter touches the other field.
     */
    private Integer cacheActiveTimeout;
    private Integer cacheMaxFlows;

    private Integer cfmRemoteMpids;

    /**
     * controller holds one Integer, while controllerUuid and controllerVersion hold text. No code
     * here links the three, so filling one does not fill the others.
     */
    private Integer controller;
    private Integer controllerBurstLimit;
    private Integer controllerRateLimit;
    private String connectionMode;
    private String controllerUuid;
    private String controllerVersion;
    /**
     * curCfg and nextCfg are independent Integers, and nothing here compares them. A caller
     * checking whether they match must test both for null and compare with equals, not ==. With
     * ==, two Integer objects holding 1000 can compare unequal, because only values from -128 to
     * 127 are shared from the Integer cache.
     */
    private Integer curCfg;
    /**
     * The cfm group mixes three types: cfmFault is Boolean; cfmFlapCount, cfmHealth, cfmMpid and
     * cfmRemoteMpids are Integer; the rest are String. The field type decides how input text is
     * converted: the text 3 fills cfmFlapCount with the number 3, but fills cfmInterval with the
     * string "3".
     */
    private Boolean cfmFault;
    private Integer cfmFlapCount;
    private Integer cfmHealth;
    private String cfmRemoteOpstate;
    private Integer cfmMpid;
    private String cfmCcmVlan;
    private String cfmCcmPcp;
    private String cfmDemand;
    private String cfmExtended;
    private String cfmFaultStatusInterval;
    private String cfmFaultStatusLoopback;
    private String cfmFaultStatusMaid;
    private String cfmFaultStatusOverflow;
    private String cfmFaultStatusOverride;
    private String cfmFaultStatusRdi;
    private String cfmFaultStatusRecv;
    private String cfmInterval;
    private String cfmOpstate;
    /**
     * The explicit name equals the field's own name, so the element is called max_backoff just as
     * it would be without the annotation; it is the only field carrying XmlElement. Input holding
     * max_backoff with the text 8000 fills this field and reads back as 8000 through
     * getMax_backoff, while getMaxBackoff still returns null.
     */
    @XmlElement(name = "max_backoff")
    private Integer max_backoff ;

    /**
     * cpu, memory, loadAverage and fileSystems are stored as single Strings. Any structure inside
     * the text, such as several values run together, is not split by this class and must be parsed
     * by whoever reads it.
     */
    private String cpu;
    /**
     * datapathDashId and datapathId are two separate elements with separate setters, so filling
     * one leaves the other null. Code reading either one must not assume the other carries the
     * same value.
     */
    private String datapathDashId;
    private String datapathId;
    private String datapathType;
    private String dbVersion;
    private String disableInBand;
    private String dpDesc;
    private String dscp;
    /**
     * enableAsyncMessages is a Boolean, but enableStatistics and enableVlanSplinters just below
     * are String. Input text true gives Boolean.TRUE in the first and the string "true" in the
     * others, so callers must compare text for the String ones, and a check such as
     * "true".equals(value) treats null as false.
     */
    private Boolean enableAsyncMessages;
    private String enableStatistics;
    private String enableVlanSplinters;
    private Integer engineId;
    private Integer engineType;
    /**
     * externalIds holds everything under this name as one String. Setting it replaces the whole
     * text; there is no way to add or remove a single entry here.
     */
    private String externalIds;
    private String failMode;
    private Integer floodVlans;
    private String duplex;
    /**
     * flowLimit is an Integer, while flowEvictionThreshold is String. A limit of 200000 is stored
     * as a number in the first and as the text "200000" in the second, so comparing them needs a
     * parse step that can fail.
     */
    private Integer flowLimit;
    private Integer flowTables;
    /**
     * fakeBridgeIdMul (String) and fakeBridge (Boolean) are unrelated fields in code: setting
     * fakeBridge to TRUE fills nothing in fakeBridgeIdMul.
     */
    private String fakeBridgeIdMul;
    private Boolean fakeBridge;
    private String fileSystems;
    private String flowEvictionThreshold;
    private String flowRestoreWait;
    private String flowSampleCollectorSetUuid;
    private String flowSampleCollectorSetVersion;
    private String flowTableUuid;
    private String flowTableVersion;
    private String forceMissModel;
    private String forwardBpdu;
    private String groups;
    /**
     * header is an Integer like the other numeric fields, so it holds one value from
     * -2,147,483,648 to 2,147,483,647, or null when absent.
     */
    private Integer header;
    private String hwaddr;
    /**
     * The field named plainly id is an Integer, while other identifiers here, such as ifaceId,
     * vmId and systemId, are String. Nothing ties id to any of the Uuid fields.
     */
    private Integer id;
    private String ifaceId;
    private Integer ifindex;
    private String ifaceStatus;
    private Integer inactivityProbe;
    private String inBandQueue;
    private String interfaceUuid;
    private String interfaceVersion;
    /**
     * interfaces is one String, apart from interfaceUuid and interfaceVersion. Any list it holds
     * is kept as raw text and is not split into separate entries by this class.
     */
    private String interfaces;
    /**
     * ingressPolicingBurst and ingressPolicingRate are Integer, so each can hold 1,000,000,000 but
     * not 3,000,000,000; the largest value either can hold is 2,147,483,647.
     */
    private Integer ingressPolicingBurst;
    private Integer ingressPolicingRate;
    private Integer ipfix;
    private String ipfixUuid;
    private String ipfixVersion;
    /**
     * lacpCurrent is the one Boolean among the lacp fields. The other lacp values are String, so a
     * priority such as 32768 is kept as text and must be parsed before arithmetic.
     */
    private Boolean lacpCurrent;
    private String lacpAggregationKey;
    private String lacpPortId;
    private String lacpPortPriority;
    private String lacpSystemId;
    private String lacpSystemPriority;
    private String lacpTime;
    /**
     * lastError and statusLastError (further down) are two different elements. Filling one leaves
     * the other null, so readers looking for an error text may need to check both.
     */
    private String lastError;
    private Integer linkResets;
    private String linkState;
    /**
     * linkSpeed holds values from -2,147,483,648 to 2,147,483,647, so it can carry 1,000,000,000
     * but not 10,000,000,000.
     */
    private Integer linkSpeed;
    private String loadAverage;
    private String localGateway;
    private String localIp;
    private String localNetmask;
    /**
     * mac, hwaddr, attachedMac and macInUse are four separate String fields with no format checks.
     * Any text is accepted, including an empty string, which is kept as "" and is distinct from
     * null.
     */
    private String mac;
    private String macAgingTime;
    private String macInUse;
    private String macTableSize;
    /**
     * managerOptions is a single Integer, apart from managerUuid and managerVersion. Neither
     * setter fills the other fields.
     */
    private Integer managerOptions;
    /**
     * Separate from max_backoff. setMaxBackoff leaves that int untouched, and getMax_backoff never
     * reflects this value. A null here is omitted on output, as is an unset max_backoff.
     */
    private Integer maxBackoff;
    private String managerUuid;
    private String managerVersion;
    private Integer mirrors;
    private String maxRate;
    /**
     * mcastSnoopingEnable is Boolean, while the two mcast fields below it are String, so the same
     * text is converted for one and kept as is for the others.
     */
    private Boolean mcastSnoopingEnable;
    /**
     * The element name is taken from the field name exactly as spelled, so input must use this
     * spelling to fill the field. The same holds for mcastSnoopingTabelSize below. Renaming either
     * field changes the element it binds to.
     */
    private String mcastSnoopingDiableFloodUnregistered;
    private String mcastSnoopingTabelSize;
    private String memory;
    /**
     * mtu is Integer, so it holds a single whole number or null; it is not checked against any
     * range before being stored.
     */
    private Integer mtu;
    private String minRate;
    private String mirrorUuid;
    private String mirrorVersion;
    private String mutate;
    private String name;
    private Integer netflow;
    private String netflowUuid;
    private String netflowVersion;
    private Integer nextCfg;
    /**
     * obsDomainId and obsPointId are independent Integers; setting one does not set the other, and
     * either may be null when the other is not.
     */
    private Integer obsDomainId;
    private Integer obsPointId;
    private String openVswitchUuid;
    private String openVswitchVersion;
    /**
     * The options-prefixed fields are all String and all independent. For example, optionsKey,
     * optionsInKey and optionsOutKey are three elements, and setting optionsKey leaves the other
     * two as they were.
     */
    private String optionsCertificate;
    private String optionsCsum;
    private String optionsDfDefault;
    private String optionsInKey;
    private String optionsKey;
    private String optionsLocalIp;
    private String optionsOutKey;
    private String optionsPeer;
    private String optionsPeerCert;
    private String optionsPrivateKey;
    private String optionsPsk;
    private String optionsRemoteIp;
    private String optionsTos;
    private String optionsTtl;
    /**
     * otherConfig, like externalIds, holds its content as one String, so any change means
     * replacing the full text.
     */
    private String otherConfig;
    /**
     * ofport and ofportRequest are separate Integers. Storing a requested number in ofportRequest
     * does not copy it into ofport.
     */
    private Integer ofport;
    private Integer ofportRequest;
    private String overflowPolicy;
    private String ovsVersion;
    private String protocols;
    private Integer outputPort;
    private Integer outputVlan;
    private String portUuid;
    private String portVersion;
    private String ports;
    /**
     * With FIELD access the element is named isConnected after the field. JavaBeans introspection
     * also reports a property named isConnected through getIsConnected, so both views use the same
     * name.
     */
    private Boolean isConnected;
    private String priority;
    private String priorityTags;
    private String privateKey;
    private String processName;
    /**
     * polling, qos, queues, sampling and the other Integer fields in this stretch each hold one
     * number or null. A field named in the plural, such as queues, still holds only a single
     * Integer.
     */
    private Integer polling;
    private Integer qos;
    private String qosUuid;
    private String qosVersion;
    private Integer queues;
    private String queueUuid;
    private String queueVersion;
    /**
     * The rstp fields are String except rstpEnable, which is Boolean. All stp fields further down
     * are String, stpEnable included, so the two enable flags are read differently: getRstpEnable
     * can be unboxed, while getStpEnable needs a text comparison.
     */
    private String rstpAddress;
    private String rstpAgingTime;
    private String rstpForceProtocolVersion;
    private String rstpForwardDelay;
    private String rstpMaxAge;
    private String rstpPriority;
    private String rstpTransmitHoldCount;
    private Boolean rstpEnable;
    private String role;

    /**
     * secSinceConnect and secSinceDisconnect are separate from statusSecSinceConnect and
     * statusSecSinceDisconnect below, so filling the plain fields leaves the status ones null.
     */
    private String secSinceConnect;

    private String secSinceDisconnect;
    private Integer sampling;
    /**
     * The select fields mix selectAll, a Boolean, with selectDstPort, selectSrcPort and
     * selectVlan, which are Integer. Each holds one value, so selecting several ports cannot be
     * expressed in a single field.
     */
    private Integer selectDstPort;
    private Integer selectSrcPort;
    private Integer selectVlan;
    private Boolean selectAll;
    private Integer sflow;
    private String sflowUuid;
    private String sflowVersion;
    /**
     * state, status and statusState are three distinct String elements, and none of the setters
     * copies into the others.
     */
    private String state;
    private String status;
    private String statusBoundPort;
    private String statusDriverName;
    private String statusDriverVersion;
    private String statusFirmwareVersion;
    private String statusLastError;
    private String statusLocksHeld;
    private String statusLocksLost;
    private String statusLocksWaiting;
    /**
     * statusNConnections is kept as text even though it shares the status prefix with other String
     * fields. A caller that needs its number must parse it, and must handle null as well as text
     * that does not parse.
     */
    private String statusNConnections;
    private String statusSecSinceConnect;
    private String statusSecSinceDisconnect;
    private String statusSourceIp;
    private String statusState;
    private String statusStpPortId;
    private String statusStpRole;
    private String statusStpSecInState;
    private String statusStpState;
    private String statusTunnelEgressIface;
    private String statusTunnelEgressIfaceCarrier;
    private Integer ssl;
    private String sslUuid;
    private String sslVersion;
    /**
     * Each counter is an Integer, so it can hold at most 2,147,483,647, or null when absent. The
     * byte counters are Long, as they pass that bound after about 2 GiB.
     */
    private Integer statisticsCollisions;
    /**
     * A Long reaches 9,223,372,036,854,775,807, so a byte count of 3,000,000,000 fits here even
     * though it is above the Integer limit.
     */
    private Long statisticsRxBytes;
    private Integer statisticsRxCrcErr;
    private Integer statisticsRxDropped;
    private Integer statisticsRxErrors;
    private Integer statisticsRxFrameErr;
    private Integer statisticsRxOverErr;
    private Integer statisticsRxPackets;
    /**
     * The stp statistics counts (error, rx and tx) are separate Integer fields. Each is stored as
     * given, including negative numbers, since nothing checks them.
     */
    private Integer statisticsStpErrorCount;
    private Integer statisticsStpRxCount;
    private Integer statisticsStpTxCount;
    private Long statisticsTxBytes;
    private Integer statisticsTxDropped;
    private Integer statisticsTxErrors;
    private Integer statisticsTxPackets;
    /**
     * All stp fields are String, so stpPriority 32768 is the text "32768", and sorting several
     * rows by it compares strings: "4096" sorts after "32768" because the character 4 follows 3.
     */
    private String stpBridgeId;
    private String stpDesignatedRoot;
    private String stpEnable;
    private String stpForwardDelay;
    private String stpHelloTime;
    private String stpMaxAge;
    private String stpPathCost;
    private String stpPortNum;
    private String stpPortPriority;
    private String stpPriority;
    private String stpRootPathCost;
    private String stpSystemId;
    private String systemId;
    private String systemType;
    private String systemVersion;
    /**
     * tag and trunks are single Integers. trunks can hold one number only, whatever its plural
     * name suggests.
     */
    private Integer tag;
    /**
     * target and targets are separate String elements that differ only by the final s, so a setter
     * mix-up fills the wrong one without any error.
     */
    private String target;
    private String targets;
    private String type;
    private String uuidName;
    private Integer trunks;
    /**
     * txBytes and txPackets are Integer and separate from statisticsTxBytes (Long) and
     * statisticsTxPackets. A value of 3,000,000,000 fits statisticsTxBytes but cannot be stored in
     * txBytes.
     */
    private Integer txBytes;
    private Integer txPackets;
    private String vlanMode;
    private String vmId;
    /**
     * xsNetworkUuid and xsNetworkUuids are distinct String elements. The plural one still holds a
     * single String, so any list inside it stays as unparsed text.
     */
    private String xsNetworkUuid;
    private String xsNetworkUuids;
    private String xsSystemUuid;
    private String xsVifUuid;
    private String xsVmUuid;

    /**
     * The Boolean accessors use the get prefix rather than is, because JavaBeans tools accept is
     * only for primitive boolean. With the wrapper type, getAddIdToInterface is what makes
     * addIdToInterface visible as a readable property. Each of these getters returns null until
     * the field is set.
     */
    public Boolean getAddIdToInterface() {
        return addIdToInterface;
    }

    /**
     * Each setter in the class stores the reference it is given with no null check or validation.
     * So setAddIdToInterface(null) clears the value, and a later marshal leaves the element out.
     */
    public void setAddIdToInterface(Boolean addIdToInterface) {
        this.addIdToInterface = addIdToInterface;
    }

    public Boolean getBondFakeIface() {
        return bondFakeIface;
    }

    public void setBondFakeIface(Boolean bondFakeIface) {
        this.bondFakeIface = bondFakeIface;
    }

    public Boolean getBootstrapCaCert() {
        return bootstrapCaCert;
    }

    public void setBootstrapCaCert(Boolean bootstrapCaCert) {
        this.bootstrapCaCert = bootstrapCaCert;
    }

    public Boolean getCfmFault() {
        return cfmFault;
    }

    public void setCfmFault(Boolean cfmFault) {
        this.cfmFault = cfmFault;
    }

    public Boolean getEnableAsyncMessages() {
        return enableAsyncMessages;
    }

    public void setEnableAsyncMessages(Boolean enableAsyncMessages) {
        this.enableAsyncMessages = enableAsyncMessages;
    }

    public Boolean getFakeBridge() {
        return fakeBridge;
    }

    public void setFakeBridge(Boolean fakeBridge) {
        this.fakeBridge = fakeBridge;
    }

    /**
     * Returns the stored wrapper, so if (row.getIsConnected()) throws a NullPointerException while
     * the field is unset; Boolean.TRUE.equals(row.getIsConnected()) treats null as false.
     */
    public Boolean getIsConnected() {
        return isConnected;
    }

    public void setIsConnected(Boolean isConnected) {
        this.isConnected = isConnected;
    }

    public Boolean getLacpCurrent() {
        return lacpCurrent;
    }

    public void setLacpCurrent(Boolean lacpCurrent) {
        this.lacpCurrent = lacpCurrent;
    }

    public Boolean getMcastSnoopingEnable() {
        return mcastSnoopingEnable;
    }

    public void setMcastSnoopingEnable(Boolean mcastSnoopingEnable) {
        this.mcastSnoopingEnable = mcastSnoopingEnable;
    }

    public Boolean getRstpEnable() {
        return rstpEnable;
    }

    public void setRstpEnable(Boolean rstpEnable) {
        this.rstpEnable = rstpEnable;
    }

    public Boolean getSelectAll() {
        return selectAll;
    }

    public void setSelectAll(Boolean selectAll) {
        this.selectAll = selectAll;
    }

    /**
     * The Integer accessors follow, with the two byte-counter pairs typed Long among them. Each
     * getter returns the stored wrapper unchanged, which may be null, so callers must check before
     * unboxing.
     */
    public Integer getActiveTimeout() {
        return activeTimeout;
    }

    /**
     * Zero and negative numbers are stored as readily as positive ones: setActiveTimeout(-1) keeps
     * -1, and a later marshal writes it unchanged.
     */
    public void setActiveTimeout(Integer activeTimeout) {
        this.activeTimeout = activeTimeout;
    }

    public Integer getBondDowndelay() {
        return bondDowndelay;
    }

    public void setBondDowndelay(Integer bondDowndelay) {
        this.bondDowndelay = bondDowndelay;
    }

    public Integer getBondUpdelay() {
        return bondUpdelay;
    }

    public void setBondUpdelay(Integer bondUpdelay) {
        this.bondUpdelay = bondUpdelay;
    }

    /**
     * getBridge and getBridges read different fields, so swapping the two calls compiles without
     * complaint and returns the other value.
     */
    public Integer getBridge() {
        return bridge;
    }

    public void setBridge(Integer bridge) {
        this.bridge = bridge;
    }

    public Integer getBridges() {
        return bridges;
    }

    public void setBridges(Integer bridges) {
        this.bridges = bridges;
    }

    /**
     * Reads cacheActiveTimeout only; activeTimeout is never consulted here, so a row with only
     * activeTimeout set returns null from this getter.
     */
    public Integer getCacheActiveTimeout() {
        return cacheActiveTimeout;
    }

    public void setCacheActiveTimeout(Integer cacheActiveTimeout) {
        this.cacheActiveTimeout = cacheActiveTimeout;
    }

    public Integer getCacheMaxFlows() {
        return cacheMaxFlows;
    }

    public void setCacheMaxFlows(Integer cacheMaxFlows) {
        this.cacheMaxFlows = cacheMaxFlows;
    }

    public Integer getCfmFlapCount() {
        return cfmFlapCount;
    }

    public void setCfmFlapCount(Integer cfmFlapCount) {
        this.cfmFlapCount = cfmFlapCount;
    }

    public Integer getCfmHealth() {
        return cfmHealth;
    }

    public void setCfmHealth(Integer cfmHealth) {
        this.cfmHealth = cfmHealth;
    }

    public Integer getCfmMpid() {
        return cfmMpid;
    }

    public void setCfmMpid(Integer cfmMpid) {
        this.cfmMpid = cfmMpid;
    }

    public Integer getCfmRemoteMpids() {
        return cfmRemoteMpids;
    }

    public void setCfmRemoteMpids(Integer cfmRemoteMpids) {
        this.cfmRemoteMpids = cfmRemoteMpids;
    }

    public Integer getController() {
        return controller;
    }

    public void setController(Integer controller) {
        this.controller = controller;
    }

    public Integer getControllerBurstLimit() {
        return controllerBurstLimit;
    }

    public void setControllerBurstLimit(Integer controllerBurstLimit) {
        this.controllerBurstLimit = controllerBurstLimit;
    }

    public Integer getControllerRateLimit() {
        return controllerRateLimit;
    }

    public void setControllerRateLimit(Integer controllerRateLimit) {
        this.controllerRateLimit = controllerRateLimit;
    }

    public Integer getCurCfg() {
        return curCfg;
    }

    public void setCurCfg(Integer curCfg) {
        this.curCfg = curCfg;
    }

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

    public Integer getFloodVlans() {
        return floodVlans;
    }

    public void setFloodVlans(Integer floodVlans) {
        this.floodVlans = floodVlans;
    }

    public Integer getFlowLimit() {
        return flowLimit;
    }

    public void setFlowLimit(Integer flowLimit) {
        this.flowLimit = flowLimit;
    }

    public Integer getFlowTables() {
        return flowTables;
    }

    public void setFlowTables(Integer flowTables) {
        this.flowTables = flowTables;
    }

    public Integer getHeader() {
        return header;
    }

    public void setHeader(Integer header) {
        this.header = header;
    }

    /**
     * Returns the Integer id, which is independent of every Uuid field; a row can have an id with
     * no uuid, or the reverse.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getIfindex() {
        return ifindex;
    }

    public void setIfindex(Integer ifindex) {
        this.ifindex = ifindex;
    }

    public Integer getInactivityProbe() {
        return inactivityProbe;
    }

    public void setInactivityProbe(Integer inactivityProbe) {
        this.inactivityProbe = inactivityProbe;
    }

    public Integer getIngressPolicingBurst() {
        return ingressPolicingBurst;
    }

    public void setIngressPolicingBurst(Integer ingressPolicingBurst) {
        this.ingressPolicingBurst = ingressPolicingBurst;
    }

    public Integer getIngressPolicingRate() {
        return ingressPolicingRate;
    }

    public void setIngressPolicingRate(Integer ingressPolicingRate) {
        this.ingressPolicingRate = ingressPolicingRate;
    }

    public Integer getIpfix() {
        return ipfix;
    }

    public void setIpfix(Integer ipfix) {
        this.ipfix = ipfix;
    }

    public Integer getLinkResets() {
        return linkResets;
    }

    public void setLinkResets(Integer linkResets) {
        this.linkResets = linkResets;
    }

    public Integer getLinkSpeed() {
        return linkSpeed;
    }

    public void setLinkSpeed(Integer linkSpeed) {
        this.linkSpeed = linkSpeed;
    }

    public Integer getManagerOptions() {
        return managerOptions;
    }

    public void setManagerOptions(Integer managerOptions) {
        this.managerOptions = managerOptions;
    }

    /**
     * Returns null when unset, while getMax_backoff returns 0. Moving a caller from one getter to
     * the other changes both which field is read and how absence shows up.
     */
    public Integer getMaxBackoff() {
        return maxBackoff;
    }

    public void setMaxBackoff(Integer maxBackoff) {
        this.maxBackoff = maxBackoff;
    }

    public Integer getMirrors() {
        return mirrors;
    }

    public void setMirrors(Integer mirrors) {
        this.mirrors = mirrors;
    }

    public Integer getMtu() {
        return mtu;
    }

    public void setMtu(Integer mtu) {
        this.mtu = mtu;
    }

    public Integer getNetflow() {
        return netflow;
    }

    public void setNetflow(Integer netflow) {
        this.netflow = netflow;
    }

    public Integer getNextCfg() {
        return nextCfg;
    }

    public void setNextCfg(Integer nextCfg) {
        this.nextCfg = nextCfg;
    }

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

    public Integer getOfport() {
        return ofport;
    }

    public void setOfport(Integer ofport) {
        this.ofport = ofport;
    }

    public Integer getOfportRequest() {
        return ofportRequest;
    }

    public void setOfportRequest(Integer ofportRequest) {
        this.ofportRequest = ofportRequest;
    }

    public Integer getOutputPort() {
        return outputPort;
    }

    public void setOutputPort(Integer outputPort) {
        this.outputPort = outputPort;
    }

    public Integer getOutputVlan() {
        return outputVlan;
    }

    public void setOutputVlan(Integer outputVlan) {
        this.outputVlan = outputVlan;
    }

    public Integer getPolling() {
        return polling;
    }

    public void setPolling(Integer polling) {
        this.polling = polling;
    }

    public Integer getQos() {
        return qos;
    }

    public void setQos(Integer qos) {
        this.qos = qos;
    }

    public Integer getQueues() {
        return queues;
    }

    public void setQueues(Integer queues) {
        this.queues = queues;
    }

    public Integer getSampling() {
        return sampling;
    }

    public void setSampling(Integer sampling) {
        this.sampling = sampling;
    }

    public Integer getSelectDstPort() {
        return selectDstPort;
    }

    public void setSelectDstPort(Integer selectDstPort) {
        this.selectDstPort = selectDstPort;
    }

    public Integer getSelectSrcPort() {
        return selectSrcPort;
    }

    public void setSelectSrcPort(Integer selectSrcPort) {
        this.selectSrcPort = selectSrcPort;
    }

    public Integer getSelectVlan() {
        return selectVlan;
    }

    public void setSelectVlan(Integer selectVlan) {
        this.selectVlan = selectVlan;
    }

    public Integer getSflow() {
        return sflow;
    }

    public void setSflow(Integer sflow) {
        this.sflow = sflow;
    }

    public Integer getSsl() {
        return ssl;
    }

    public void setSsl(Integer ssl) {
        this.ssl = ssl;
    }

    public Integer getStatisticsCollisions() {
        return statisticsCollisions;
    }

    public void setStatisticsCollisions(Integer statisticsCollisions) {
        this.statisticsCollisions = statisticsCollisions;
    }

    /**
     * The result is a Long. Narrowing it into an int loses data: (int) 3,000,000,000L gives
     * -1,294,967,296.
     */
    public Long getStatisticsRxBytes() {
        return statisticsRxBytes;
    }

    public void setStatisticsRxBytes(Long statisticsRxBytes) {
        this.statisticsRxBytes = statisticsRxBytes;
    }

    public Integer getStatisticsRxCrcErr() {
        return statisticsRxCrcErr;
    }

    public void setStatisticsRxCrcErr(Integer statisticsRxCrcErr) {
        this.statisticsRxCrcErr = statisticsRxCrcErr;
    }

    public Integer getStatisticsRxDropped() {
        return statisticsRxDropped;
    }

    public void setStatisticsRxDropped(Integer statisticsRxDropped) {
        this.statisticsRxDropped = statisticsRxDropped;
    }

    public Integer getStatisticsRxErrors() {
        return statisticsRxErrors;
    }

    public void setStatisticsRxErrors(Integer statisticsRxErrors) {
        this.statisticsRxErrors = statisticsRxErrors;
    }

    public Integer getStatisticsRxFrameErr() {
        return statisticsRxFrameErr;
    }

    public void setStatisticsRxFrameErr(Integer statisticsRxFrameErr) {
        this.statisticsRxFrameErr = statisticsRxFrameErr;
    }

    public Integer getStatisticsRxOverErr() {
        return statisticsRxOverErr;
    }

    public void setStatisticsRxOverErr(Integer statisticsRxOverErr) {
        this.statisticsRxOverErr = statisticsRxOverErr;
    }

    public Integer getStatisticsRxPackets() {
        return statisticsRxPackets;
    }

    public void setStatisticsRxPackets(Integer statisticsRxPackets) {
        this.statisticsRxPackets = statisticsRxPackets;
    }

    public Integer getStatisticsStpErrorCount() {
        return statisticsStpErrorCount;
    }

    public void setStatisticsStpErrorCount(Integer statisticsStpErrorCount) {
        this.statisticsStpErrorCount = statisticsStpErrorCount;
    }

    public Integer getStatisticsStpRxCount() {
        return statisticsStpRxCount;
    }

    public void setStatisticsStpRxCount(Integer statisticsStpRxCount) {
        this.statisticsStpRxCount = statisticsStpRxCount;
    }

    public Integer getStatisticsStpTxCount() {
        return statisticsStpTxCount;
    }

    public void setStatisticsStpTxCount(Integer statisticsStpTxCount) {
        this.statisticsStpTxCount = statisticsStpTxCount;
    }

    /**
     * Like the rx counter, this returns a Long. intValue() on 2,147,483,648 wraps to
     * -2,147,483,648, so callers should keep the value as long.
     */
    public Long getStatisticsTxBytes() {
        return statisticsTxBytes;
    }

    public void setStatisticsTxBytes(Long statisticsTxBytes) {
        this.statisticsTxBytes = statisticsTxBytes;
    }

    public Integer getStatisticsTxDropped() {
        return statisticsTxDropped;
    }

    public void setStatisticsTxDropped(Integer statisticsTxDropped) {
        this.statisticsTxDropped = statisticsTxDropped;
    }

    public Integer getStatisticsTxErrors() {
        return statisticsTxErrors;
    }

    public void setStatisticsTxErrors(Integer statisticsTxErrors) {
        this.statisticsTxErrors = statisticsTxErrors;
    }

    public Integer getStatisticsTxPackets() {
        return statisticsTxPackets;
    }

    public void setStatisticsTxPackets(Integer statisticsTxPackets) {
        this.statisticsTxPackets = statisticsTxPackets;
    }

    public Integer getTag() {
        return tag;
    }

    public void setTag(Integer tag) {
        this.tag = tag;
    }

    public Integer getTrunks() {
        return trunks;
    }

    public void setTrunks(Integer trunks) {
        this.trunks = trunks;
    }

    /**
     * Reads txBytes, an Integer, not statisticsTxBytes. The two never share a value, so a row with
     * only the statistics counter set returns null here.
     */
    public Integer getTxBytes() {
        return txBytes;
    }

    public void setTxBytes(Integer txBytes) {
        this.txBytes = txBytes;
    }

    public Integer getTxPackets() {
        return txPackets;
    }

    public void setTxPackets(Integer txPackets) {
        this.txPackets = txPackets;
    }

    /**
     * The String accessors make up the rest of the class. Getters return exactly the stored text,
     * with no trimming. An empty element unmarshals to "" while a missing one leaves null, and on
     * output "" writes an empty element while null writes none.
     */
    public String getAdminState() {
        return adminState;
    }

    public void setAdminState(String adminState) {
        this.adminState = adminState;
    }

    public String getAgent() {
        return agent;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public String getAnHandlerThreads() {
        return anHandlerThreads;
    }

    public void setAnHandlerThreads(String anHandlerThreads) {
        this.anHandlerThreads = anHandlerThreads;
    }

    public String getAttachedMac() {
        return attachedMac;
    }

    public void setAttachedMac(String attachedMac) {
        this.attachedMac = attachedMac;
    }

    public String getBfdBfdDstMac() {
        return bfdBfdDstMac;
    }

    public void setBfdBfdDstMac(String bfdBfdDstMac) {
        this.bfdBfdDstMac = bfdBfdDstMac;
    }

    public String getBfdCheckTnlKey() {
        return bfdCheckTnlKey;
    }

    public void setBfdCheckTnlKey(String bfdCheckTnlKey) {
        this.bfdCheckTnlKey = bfdCheckTnlKey;
    }

    public String getBfdCpathDown() {
        return bfdCpathDown;
    }

    public void setBfdCpathDown(String bfdCpathDown) {
        this.bfdCpathDown = bfdCpathDown;
    }

    public String getBfdDecayMinRx() {
        return bfdDecayMinRx;
    }

    public void setBfdDecayMinRx(String bfdDecayMinRx) {
        this.bfdDecayMinRx = bfdDecayMinRx;
    }

    public String getBfdEnable() {
        return bfdEnable;
    }

    public void setBfdEnable(String bfdEnable) {
        this.bfdEnable = bfdEnable;
    }

    public String getBfdForwardingIfRx() {
        return bfdForwardingIfRx;
    }

    public void setBfdForwardingIfRx(String bfdForwardingIfRx) {
        this.bfdForwardingIfRx = bfdForwardingIfRx;
    }

    public String getBfdMinRx() {
        return bfdMinRx;
    }

    public void setBfdMinRx(String bfdMinRx) {
        this.bfdMinRx = bfdMinRx;
    }

    public String getBfdMinTx() {
        return bfdMinTx;
    }

    public void setBfdMinTx(String bfdMinTx) {
        this.bfdMinTx = bfdMinTx;
    }

    public String getBfdStatusDiagnostic() {
        return bfdStatusDiagnostic;
    }

    public void setBfdStatusDiagnostic(String bfdStatusDiagnostic) {
        this.bfdStatusDiagnostic = bfdStatusDiagnostic;
    }

    public String getBfdStatusForwarding() {
        return bfdStatusForwarding;
    }

    public void setBfdStatusForwarding(String bfdStatusForwarding) {
        this.bfdStatusForwarding = bfdStatusForwarding;
    }

    public String getBfdStatusRemoteDiagnostic() {
        return bfdStatusRemoteDiagnostic;
    }

    public void setBfdStatusRemoteDiagnostic(String bfdStatusRemoteDiagnostic) {
        this.bfdStatusRemoteDiagnostic = bfdStatusRemoteDiagnostic;
    }

    public String getBfdStatusRemoteState() {
        return bfdStatusRemoteState;
    }

    public void setBfdStatusRemoteState(String bfdStatusRemoteState) {
        this.bfdStatusRemoteState = bfdStatusRemoteState;
    }

    public String getBfdStatusState() {
        return bfdStatusState;
    }

    public void setBfdStatusState(String bfdStatusState) {
        this.bfdStatusState = bfdStatusState;
    }

    public String getBondDetectMode() {
        return bondDetectMode;
    }

    public void setBondDetectMode(String bondDetectMode) {
        this.bondDetectMode = bondDetectMode;
    }

    public String getBondHashBasis() {
        return bondHashBasis;
    }

    public void setBondHashBasis(String bondHashBasis) {
        this.bondHashBasis = bondHashBasis;
    }

    public String getBondMiimonInterval() {
        return bondMiimonInterval;
    }

    public void setBondMiimonInterval(String bondMiimonInterval) {
        this.bondMiimonInterval = bondMiimonInterval;
    }

    public String getBondMode() {
        return bondMode;
    }

    public void setBondMode(String bondMode) {
        this.bondMode = bondMode;
    }

    public String getBondRebalanceInterval() {
        return bondRebalanceInterval;
    }

    public void setBondRebalanceInterval(String bondRebalanceInterval) {
        this.bondRebalanceInterval = bondRebalanceInterval;
    }

    public String getBridgeId() {
        return bridgeId;
    }

    public void setBridgeId(String bridgeId) {
        this.bridgeId = bridgeId;
    }

    public String getBridgeUuid() {
        return bridgeUuid;
    }

    public void setBridgeUuid(String bridgeUuid) {
        this.bridgeUuid = bridgeUuid;
    }

    public String getBridgeVersion() {
        return bridgeVersion;
    }

    public void setBridgeVersion(String bridgeVersion) {
        this.bridgeVersion = bridgeVersion;
    }

    public String getBurst() {
        return burst;
    }

    public void setBurst(String burst) {
        this.burst = burst;
    }

    /**
     * The certificate text is returned as a single String with no decoding or parsing here, so any
     * checks on its content are up to the caller.
     */
    public String getCaCert() {
        return caCert;
    }

    public void setCaCert(String caCert) {
        this.caCert = caCert;
    }

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public String getCfmCcmPcp() {
        return cfmCcmPcp;
    }

    public void setCfmCcmPcp(String cfmCcmPcp) {
        this.cfmCcmPcp = cfmCcmPcp;
    }

    public String getCfmCcmVlan() {
        return cfmCcmVlan;
    }

    public void setCfmCcmVlan(String cfmCcmVlan) {
        this.cfmCcmVlan = cfmCcmVlan;
    }

    public String getCfmDemand() {
        return cfmDemand;
    }

    public void setCfmDemand(String cfmDemand) {
        this.cfmDemand = cfmDemand;
    }

    public String getCfmExtended() {
        return cfmExtended;
    }

    public void setCfmExtended(String cfmExtended) {
        this.cfmExtended = cfmExtended;
    }

    public String getCfmFaultStatusInterval() {
        return cfmFaultStatusInterval;
    }

    public void setCfmFaultStatusInterval(String cfmFaultStatusInterval) {
        this.cfmFaultStatusInterval = cfmFaultStatusInterval;
    }

    public String getCfmFaultStatusLoopback() {
        return cfmFaultStatusLoopback;
    }

    public void setCfmFaultStatusLoopback(String cfmFaultStatusLoopback) {
        this.cfmFaultStatusLoopback = cfmFaultStatusLoopback;
    }

    public String getCfmFaultStatusMaid() {
        return cfmFaultStatusMaid;
    }

    public void setCfmFaultStatusMaid(String cfmFaultStatusMaid) {
        this.cfmFaultStatusMaid = cfmFaultStatusMaid;
    }

    public String getCfmFaultStatusOverflow() {
        return cfmFaultStatusOverflow;
    }

    public void setCfmFaultStatusOverflow(String cfmFaultStatusOverflow) {
        this.cfmFaultStatusOverflow = cfmFaultStatusOverflow;
    }

    public String getCfmFaultStatusOverride() {
        return cfmFaultStatusOverride;
    }

    public void setCfmFaultStatusOverride(String cfmFaultStatusOverride) {
        this.cfmFaultStatusOverride = cfmFaultStatusOverride;
    }

    public String getCfmFaultStatusRdi() {
        return cfmFaultStatusRdi;
    }

    public void setCfmFaultStatusRdi(String cfmFaultStatusRdi) {
        this.cfmFaultStatusRdi = cfmFaultStatusRdi;
    }

    public String getCfmFaultStatusRecv() {
        return cfmFaultStatusRecv;
    }

    public void setCfmFaultStatusRecv(String cfmFaultStatusRecv) {
        this.cfmFaultStatusRecv = cfmFaultStatusRecv;
    }

    public String getCfmInterval() {
        return cfmInterval;
    }

    public void setCfmInterval(String cfmInterval) {
        this.cfmInterval = cfmInterval;
    }

    public String getCfmOpstate() {
        return cfmOpstate;
    }

    public void setCfmOpstate(String cfmOpstate) {
        this.cfmOpstate = cfmOpstate;
    }

    public String getCfmRemoteOpstate() {
        return cfmRemoteOpstate;
    }

    public void setCfmRemoteOpstate(String cfmRemoteOpstate) {
        this.cfmRemoteOpstate = cfmRemoteOpstate;
    }

    public String getConnectionMode() {
        return connectionMode;
    }

    public void setConnectionMode(String connectionMode) {
        this.connectionMode = connectionMode;
    }

    public String getControllerUuid() {
        return controllerUuid;
    }

    public void setControllerUuid(String controllerUuid) {
        this.controllerUuid = controllerUuid;
    }

    public String getControllerVersion() {
        return controllerVersion;
    }

    public void setControllerVersion(String controllerVersion) {
        this.controllerVersion = controllerVersion;
    }

    public String getCpu() {
        return cpu;
    }

    public void setCpu(String cpu) {
        this.cpu = cpu;
    }

    public String getDatapathDashId() {
        return datapathDashId;
    }

    public void setDatapathDashId(String datapathDashId) {
        this.datapathDashId = datapathDashId;
    }

    public String getDatapathId() {
        return datapathId;
    }

    public void setDatapathId(String datapathId) {
        this.datapathId = datapathId;
    }

    public String getDatapathType() {
        return datapathType;
    }

    public void setDatapathType(String datapathType) {
        this.datapathType = datapathType;
    }

    public String getDbVersion() {
        return dbVersion;
    }

    public void setDbVersion(String dbVersion) {
        this.dbVersion = dbVersion;
    }

    public String getDisableInBand() {
        return disableInBand;
    }

    public void setDisableInBand(String disableInBand) {
        this.disableInBand = disableInBand;
    }

    public String getDpDesc() {
        return dpDesc;
    }

    public void setDpDesc(String dpDesc) {
        this.dpDesc = dpDesc;
    }

    public String getDscp() {
        return dscp;
    }

    public void setDscp(String dscp) {
        this.dscp = dscp;
    }

    public String getDuplex() {
        return duplex;
    }

    public void setDuplex(String duplex) {
        this.duplex = duplex;
    }

    public String getEnableStatistics() {
        return enableStatistics;
    }

    public void setEnableStatistics(String enableStatistics) {
        this.enableStatistics = enableStatistics;
    }

    public String getEnableVlanSplinters() {
        return enableVlanSplinters;
    }

    public void setEnableVlanSplinters(String enableVlanSplinters) {
        this.enableVlanSplinters = enableVlanSplinters;
    }

    public String getExternalIds() {
        return externalIds;
    }

    public void setExternalIds(String externalIds) {
        this.externalIds = externalIds;
    }

    public String getFailMode() {
        return failMode;
    }

    public void setFailMode(String failMode) {
        this.failMode = failMode;
    }

    /**
     * Reads only fakeBridgeIdMul; the Boolean fakeBridge has its own getter and is not consulted
     * here.
     */
    public String getFakeBridgeIdMul() {
        return fakeBridgeIdMul;
    }

    public void setFakeBridgeIdMul(String fakeBridgeIdMul) {
        this.fakeBridgeIdMul = fakeBridgeIdMul;
    }

    public String getFileSystems() {
        return fileSystems;
    }

    public void setFileSystems(String fileSystems) {
        this.fileSystems = fileSystems;
    }

    public String getFlowEvictionThreshold() {
        return flowEvictionThreshold;
    }

    public void setFlowEvictionThreshold(String flowEvictionThreshold) {
        this.flowEvictionThreshold = flowEvictionThreshold;
    }

    public String getFlowRestoreWait() {
        return flowRestoreWait;
    }

    public void setFlowRestoreWait(String flowRestoreWait) {
        this.flowRestoreWait = flowRestoreWait;
    }

    public String getFlowSampleCollectorSetUuid() {
        return flowSampleCollectorSetUuid;
    }

    public void setFlowSampleCollectorSetUuid(String flowSampleCollectorSetUuid) {
        this.flowSampleCollectorSetUuid = flowSampleCollectorSetUuid;
    }

    public String getFlowSampleCollectorSetVersion() {
        return flowSampleCollectorSetVersion;
    }

    public void setFlowSampleCollectorSetVersion(String flowSampleCollectorSetVersion) {
        this.flowSampleCollectorSetVersion = flowSampleCollectorSetVersion;
    }

    public String getFlowTableUuid() {
        return flowTableUuid;
    }

    public void setFlowTableUuid(String flowTableUuid) {
        this.flowTableUuid = flowTableUuid;
    }

    public String getFlowTableVersion() {
        return flowTableVersion;
    }

    public void setFlowTableVersion(String flowTableVersion) {
        this.flowTableVersion = flowTableVersion;
    }

    public String getForceMissModel() {
        return forceMissModel;
    }

    public void setForceMissModel(String forceMissModel) {
        this.forceMissModel = forceMissModel;
    }

    public String getForwardBpdu() {
        return forwardBpdu;
    }

    public void setForwardBpdu(String forwardBpdu) {
        this.forwardBpdu = forwardBpdu;
    }

    public String getGroups() {
        return groups;
    }

    public void setGroups(String groups) {
        this.groups = groups;
    }

    public String getHwaddr() {
        return hwaddr;
    }

    public void setHwaddr(String hwaddr) {
        this.hwaddr = hwaddr;
    }

    public String getIfaceId() {
        return ifaceId;
    }

    public void setIfaceId(String ifaceId) {
        this.ifaceId = ifaceId;
    }

    public String getIfaceStatus() {
        return ifaceStatus;
    }

    public void setIfaceStatus(String ifaceStatus) {
        this.ifaceStatus = ifaceStatus;
    }

    public String getInBandQueue() {
        return inBandQueue;
    }

    public void setInBandQueue(String inBandQueue) {
        this.inBandQueue = inBandQueue;
    }

    public String getInterfaceUuid() {
        return interfaceUuid;
    }

    public void setInterfaceUuid(String interfaceUuid) {
        this.interfaceUuid = interfaceUuid;
    }

    public String getInterfaceVersion() {
        return interfaceVersion;
    }

    public void setInterfaceVersion(String interfaceVersion) {
        this.interfaceVersion = interfaceVersion;
    }

    public String getInterfaces() {
        return interfaces;
    }

    public void setInterfaces(String interfaces) {
        this.interfaces = interfaces;
    }

    public String getIpfixUuid() {
        return ipfixUuid;
    }

    public void setIpfixUuid(String ipfixUuid) {
        this.ipfixUuid = ipfixUuid;
    }

    public String getIpfixVersion() {
        return ipfixVersion;
    }

    public void setIpfixVersion(String ipfixVersion) {
        this.ipfixVersion = ipfixVersion;
    }

    public String getLacp() {
        return lacp;
    }

    public void setLacp(String lacp) {
        this.lacp = lacp;
    }

    public String getLacpAggregationKey() {
        return lacpAggregationKey;
    }

    public void setLacpAggregationKey(String lacpAggregationKey) {
        this.lacpAggregationKey = lacpAggregationKey;
    }

    public String getLacpPortId() {
        return lacpPortId;
    }

    public void setLacpPortId(String lacpPortId) {
        this.lacpPortId = lacpPortId;
    }

    public String getLacpPortPriority() {
        return lacpPortPriority;
    }

    public void setLacpPortPriority(String lacpPortPriority) {
        this.lacpPortPriority = lacpPortPriority;
    }

    public String getLacpSystemId() {
        return lacpSystemId;
    }

    public void setLacpSystemId(String lacpSystemId) {
        this.lacpSystemId = lacpSystemId;
    }

    public String getLacpSystemPriority() {
        return lacpSystemPriority;
    }

    public void setLacpSystemPriority(String lacpSystemPriority) {
        this.lacpSystemPriority = lacpSystemPriority;
    }

    public String getLacpTime() {
        return lacpTime;
    }

    public void setLacpTime(String lacpTime) {
        this.lacpTime = lacpTime;
    }

    public String getLastError() {
        return lastError;
    }

    public void setLastError(String lastError) {
        this.lastError = lastError;
    }

    public String getLinkState() {
        return linkState;
    }

    public void setLinkState(String linkState) {
        this.linkState = linkState;
    }

    public String getLoadAverage() {
        return loadAverage;
    }

    public void setLoadAverage(String loadAverage) {
        this.loadAverage = loadAverage;
    }

    public String getLocalGateway() {
        return localGateway;
    }

    public void setLocalGateway(String localGateway) {
        this.localGateway = localGateway;
    }

    public String getLocalIp() {
        return localIp;
    }

    public void setLocalIp(String localIp) {
        this.localIp = localIp;
    }

    public String getLocalNetmask() {
        return localNetmask;
    }

    public void setLocalNetmask(String localNetmask) {
        this.localNetmask = localNetmask;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getMacAgingTime() {
        return macAgingTime;
    }

    public void setMacAgingTime(String macAgingTime) {
        this.macAgingTime = macAgingTime;
    }

    public String getMacInUse() {
        return macInUse;
    }

    public void setMacInUse(String macInUse) {
        this.macInUse = macInUse;
    }

    public String getMacTableSize() {
        return macTableSize;
    }

    public void setMacTableSize(String macTableSize) {
        this.macTableSize = macTableSize;
    }

    public String getManagerUuid() {
        return managerUuid;
    }

    public void setManagerUuid(String managerUuid) {
        this.managerUuid = managerUuid;
    }

    public String getManagerVersion() {
        return managerVersion;
    }

    public void setManagerVersion(String managerVersion) {
        this.managerVersion = managerVersion;
    }

    public String getMaxRate() {
        return maxRate;
    }

    public void setMaxRate(String maxRate) {
        this.maxRate = maxRate;
    }

    /**
     * The method names keep the field's spelling, so callers must use them as written. Renaming
     * the field would change the bound element name; renaming only these methods would not.
     */
    public String getMcastSnoopingDiableFloodUnregistered() {
        return mcastSnoopingDiableFloodUnregistered;
    }

    public void setMcastSnoopingDiableFloodUnregistered(String mcastSnoopingDiableFloodUnregistered) {
        this.mcastSnoopingDiableFloodUnregistered = mcastSnoopingDiableFloodUnregistered;
    }

    /**
     * Same spelling rule as the method pair above: the field name mcastSnoopingTabelSize is also
     * the element name, and input using any other spelling leaves it null.
     */
    public String getMcastSnoopingTabelSize() {
        return mcastSnoopingTabelSize;
    }

    public void setMcastSnoopingTabelSize(String mcastSnoopingTabelSize) {
        this.mcastSnoopingTabelSize = mcastSnoopingTabelSize;
    }

    public String getMemory() {
        return memory;
    }

    public void setMemory(String memory) {
        this.memory = memory;
    }

    public String getMinRate() {
        return minRate;
    }

    public void setMinRate(String minRate) {
        this.minRate = minRate;
    }

    public String getMirrorUuid() {
        return mirrorUuid;
    }

    public void setMirrorUuid(String mirrorUuid) {
        this.mirrorUuid = mirrorUuid;
    }

    public String getMirrorVersion() {
        return mirrorVersion;
    }

    public void setMirrorVersion(String mirrorVersion) {
        this.mirrorVersion = mirrorVersion;
    }

    public String getMutate() {
        return mutate;
    }

    public void setMutate(String mutate) {
        this.mutate = mutate;
    }

    /**
     * Returns the stored name text as is. Nothing checks that names are unique across rows or that
     * the text is non-empty.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNetflowUuid() {
        return netflowUuid;
    }

    public void setNetflowUuid(String netflowUuid) {
        this.netflowUuid = netflowUuid;
    }

    public String getNetflowVersion() {
        return netflowVersion;
    }

    public void setNetflowVersion(String netflowVersion) {
        this.netflowVersion = netflowVersion;
    }

    public String getOpenVswitchUuid() {
        return openVswitchUuid;
    }

    public void setOpenVswitchUuid(String openVswitchUuid) {
        this.openVswitchUuid = openVswitchUuid;
    }

    public String getOpenVswitchVersion() {
        return openVswitchVersion;
    }

    public void setOpenVswitchVersion(String openVswitchVersion) {
        this.openVswitchVersion = openVswitchVersion;
    }

    public String getOptionsCertificate() {
        return optionsCertificate;
    }

    public void setOptionsCertificate(String optionsCertificate) {
        this.optionsCertificate = optionsCertificate;
    }

    public String getOptionsCsum() {
        return optionsCsum;
    }

    public void setOptionsCsum(String optionsCsum) {
        this.optionsCsum = optionsCsum;
    }

    public String getOptionsDfDefault() {
        return optionsDfDefault;
    }

    public void setOptionsDfDefault(String optionsDfDefault) {
        this.optionsDfDefault = optionsDfDefault;
    }

    public String getOptionsInKey() {
        return optionsInKey;
    }

    public void setOptionsInKey(String optionsInKey) {
        this.optionsInKey = optionsInKey;
    }

    public String getOptionsKey() {
        return optionsKey;
    }

    public void setOptionsKey(String optionsKey) {
        this.optionsKey = optionsKey;
    }

    public String getOptionsLocalIp() {
        return optionsLocalIp;
    }

    public void setOptionsLocalIp(String optionsLocalIp) {
        this.optionsLocalIp = optionsLocalIp;
    }

    public String getOptionsOutKey() {
        return optionsOutKey;
    }

    public void setOptionsOutKey(String optionsOutKey) {
        this.optionsOutKey = optionsOutKey;
    }

    public String getOptionsPeer() {
        return optionsPeer;
    }

    public void setOptionsPeer(String optionsPeer) {
        this.optionsPeer = optionsPeer;
    }

    public String getOptionsPeerCert() {
        return optionsPeerCert;
    }

    public void setOptionsPeerCert(String optionsPeerCert) {
        this.optionsPeerCert = optionsPeerCert;
    }

    /**
     * Returns the text exactly as stored, like every other String getter, so it comes back
     * unmasked in both the Java view and the marshalled form.
     */
    public String getOptionsPrivateKey() {
        return optionsPrivateKey;
    }

    public void setOptionsPrivateKey(String optionsPrivateKey) {
        this.optionsPrivateKey = optionsPrivateKey;
    }

    public String getOptionsPsk() {
        return optionsPsk;
    }

    public void setOptionsPsk(String optionsPsk) {
        this.optionsPsk = optionsPsk;
    }

    public String getOptionsRemoteIp() {
        return optionsRemoteIp;
    }

    public void setOptionsRemoteIp(String optionsRemoteIp) {
        this.optionsRemoteIp = optionsRemoteIp;
    }

    public String getOptionsTos() {
        return optionsTos;
    }

    public void setOptionsTos(String optionsTos) {
        this.optionsTos = optionsTos;
    }

    public String getOptionsTtl() {
        return optionsTtl;
    }

    public void setOptionsTtl(String optionsTtl) {
        this.optionsTtl = optionsTtl;
    }

    public String getOtherConfig() {
        return otherConfig;
    }

    public void setOtherConfig(String otherConfig) {
        this.otherConfig = otherConfig;
    }

    public String getOverflowPolicy() {
        return overflowPolicy;
    }

    public void setOverflowPolicy(String overflowPolicy) {
        this.overflowPolicy = overflowPolicy;
    }

    public String getOvsVersion() {
        return ovsVersion;
    }

    public void setOvsVersion(String ovsVersion) {
        this.ovsVersion = ovsVersion;
    }

    public String getPortUuid() {
        return portUuid;
    }

    public void setPortUuid(String portUuid) {
        this.portUuid = portUuid;
    }

    public String getPortVersion() {
        return portVersion;
    }

    public void setPortVersion(String portVersion) {
        this.portVersion = portVersion;
    }

    public String getPorts() {
        return ports;
    }

    public void setPorts(String ports) {
        this.ports = ports;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getPriorityTags() {
        return priorityTags;
    }

    public void setPriorityTags(String priorityTags) {
        this.priorityTags = priorityTags;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public String getProtocols() {
        return protocols;
    }

    public void setProtocols(String protocols) {
        this.protocols = protocols;
    }

    public String getQosUuid() {
        return qosUuid;
    }

    public void setQosUuid(String qosUuid) {
        this.qosUuid = qosUuid;
    }

    public String getQosVersion() {
        return qosVersion;
    }

    public void setQosVersion(String qosVersion) {
        this.qosVersion = qosVersion;
    }

    public String getQueueUuid() {
        return queueUuid;
    }

    public void setQueueUuid(String queueUuid) {
        this.queueUuid = queueUuid;
    }

    public String getQueueVersion() {
        return queueVersion;
    }

    public void setQueueVersion(String queueVersion) {
        this.queueVersion = queueVersion;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getRstpAddress() {
        return rstpAddress;
    }

    public void setRstpAddress(String rstpAddress) {
        this.rstpAddress = rstpAddress;
    }

    public String getRstpAgingTime() {
        return rstpAgingTime;
    }

    public void setRstpAgingTime(String rstpAgingTime) {
        this.rstpAgingTime = rstpAgingTime;
    }

    public String getRstpForceProtocolVersion() {
        return rstpForceProtocolVersion;
    }

    public void setRstpForceProtocolVersion(String rstpForceProtocolVersion) {
        this.rstpForceProtocolVersion = rstpForceProtocolVersion;
    }

    public String getRstpForwardDelay() {
        return rstpForwardDelay;
    }

    public void setRstpForwardDelay(String rstpForwardDelay) {
        this.rstpForwardDelay = rstpForwardDelay;
    }

    public String getRstpMaxAge() {
        return rstpMaxAge;
    }

    public void setRstpMaxAge(String rstpMaxAge) {
        this.rstpMaxAge = rstpMaxAge;
    }

    public String getRstpPriority() {
        return rstpPriority;
    }

    public void setRstpPriority(String rstpPriority) {
        this.rstpPriority = rstpPriority;
    }

    public String getRstpTransmitHoldCount() {
        return rstpTransmitHoldCount;
    }

    public void setRstpTransmitHoldCount(String rstpTransmitHoldCount) {
        this.rstpTransmitHoldCount = rstpTransmitHoldCount;
    }

    /**
     * Returns the plain field, not statusSecSinceConnect. The two are filled independently, so
     * this can be null while the status variant holds a value.
     */
    public String getSecSinceConnect() {
        return secSinceConnect;
    }

    public void setSecSinceConnect(String secSinceConnect) {
        this.secSinceConnect = secSinceConnect;
    }

    public String getSecSinceDisconnect() {
        return secSinceDisconnect;
    }

    public void setSecSinceDisconnect(String secSinceDisconnect) {
        this.secSinceDisconnect = secSinceDisconnect;
    }

    public String getSflowUuid() {
        return sflowUuid;
    }

    public void setSflowUuid(String sflowUuid) {
        this.sflowUuid = sflowUuid;
    }

    public String getSflowVersion() {
        return sflowVersion;
    }

    public void setSflowVersion(String sflowVersion) {
        this.sflowVersion = sflowVersion;
    }

    public String getSslUuid() {
        return sslUuid;
    }

    public void setSslUuid(String sslUuid) {
        this.sslUuid = sslUuid;
    }

    public String getSslVersion() {
        return sslVersion;
    }

    public void setSslVersion(String sslVersion) {
        this.sslVersion = sslVersion;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Reads status only; statusState and state are separate fields, and none of the three getters
     * falls back to another.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusBoundPort() {
        return statusBoundPort;
    }

    public void setStatusBoundPort(String statusBoundPort) {
        this.statusBoundPort = statusBoundPort;
    }

    public String getStatusDriverName() {
        return statusDriverName;
    }

    public void setStatusDriverName(String statusDriverName) {
        this.statusDriverName = statusDriverName;
    }

    public String getStatusDriverVersion() {
        return statusDriverVersion;
    }

    public void setStatusDriverVersion(String statusDriverVersion) {
        this.statusDriverVersion = statusDriverVersion;
    }

    public String getStatusFirmwareVersion() {
        return statusFirmwareVersion;
    }

    public void setStatusFirmwareVersion(String statusFirmwareVersion) {
        this.statusFirmwareVersion = statusFirmwareVersion;
    }

    public String getStatusLastError() {
        return statusLastError;
    }

    public void setStatusLastError(String statusLastError) {
        this.statusLastError = statusLastError;
    }

    public String getStatusLocksHeld() {
        return statusLocksHeld;
    }

    public void setStatusLocksHeld(String statusLocksHeld) {
        this.statusLocksHeld = statusLocksHeld;
    }

    public String getStatusLocksLost() {
        return statusLocksLost;
    }

    public void setStatusLocksLost(String statusLocksLost) {
        this.statusLocksLost = statusLocksLost;
    }

    public String getStatusLocksWaiting() {
        return statusLocksWaiting;
    }

    public void setStatusLocksWaiting(String statusLocksWaiting) {
        this.statusLocksWaiting = statusLocksWaiting;
    }

    public String getStatusNConnections() {
        return statusNConnections;
    }

    public void setStatusNConnections(String statusNConnections) {
        this.statusNConnections = statusNConnections;
    }

    public String getStatusSecSinceConnect() {
        return statusSecSinceConnect;
    }

    public void setStatusSecSinceConnect(String statusSecSinceConnect) {
        this.statusSecSinceConnect = statusSecSinceConnect;
    }

    public String getStatusSecSinceDisconnect() {
        return statusSecSinceDisconnect;
    }

    public void setStatusSecSinceDisconnect(String statusSecSinceDisconnect) {
        this.statusSecSinceDisconnect = statusSecSinceDisconnect;
    }

    public String getStatusSourceIp() {
        return statusSourceIp;
    }

    public void setStatusSourceIp(String statusSourceIp) {
        this.statusSourceIp = statusSourceIp;
    }

    public String getStatusState() {
        return statusState;
    }

    public void setStatusState(String statusState) {
        this.statusState = statusState;
    }

    public String getStatusStpPortId() {
        return statusStpPortId;
    }

    public void setStatusStpPortId(String statusStpPortId) {
        this.statusStpPortId = statusStpPortId;
    }

    public String getStatusStpRole() {
        return statusStpRole;
    }

    public void setStatusStpRole(String statusStpRole) {
        this.statusStpRole = statusStpRole;
    }

    public String getStatusStpSecInState() {
        return statusStpSecInState;
    }

    public void setStatusStpSecInState(String statusStpSecInState) {
        this.statusStpSecInState = statusStpSecInState;
    }

    public String getStatusStpState() {
        return statusStpState;
    }

    public void setStatusStpState(String statusStpState) {
        this.statusStpState = statusStpState;
    }

    public String getStatusTunnelEgressIface() {
        return statusTunnelEgressIface;
    }

    public void setStatusTunnelEgressIface(String statusTunnelEgressIface) {
        this.statusTunnelEgressIface = statusTunnelEgressIface;
    }

    public String getStatusTunnelEgressIfaceCarrier() {
        return statusTunnelEgressIfaceCarrier;
    }

    public void setStatusTunnelEgressIfaceCarrier(String statusTunnelEgressIfaceCarrier) {
        this.statusTunnelEgressIfaceCarrier = statusTunnelEgressIfaceCarrier;
    }

    public String getStpBridgeId() {
        return stpBridgeId;
    }

    public void setStpBridgeId(String stpBridgeId) {
        this.stpBridgeId = stpBridgeId;
    }

    public String getStpDesignatedRoot() {
        return stpDesignatedRoot;
    }

    public void setStpDesignatedRoot(String stpDesignatedRoot) {
        this.stpDesignatedRoot = stpDesignatedRoot;
    }

    /**
     * Returns text, so if (row.getStpEnable()) does not compile. Callers must compare strings, for
     * example "true".equals(row.getStpEnable()), which treats null as false.
     */
    public String getStpEnable() {
        return stpEnable;
    }

    public void setStpEnable(String stpEnable) {
        this.stpEnable = stpEnable;
    }

    public String getStpForwardDelay() {
        return stpForwardDelay;
    }

    public void setStpForwardDelay(String stpForwardDelay) {
        this.stpForwardDelay = stpForwardDelay;
    }

    public String getStpHelloTime() {
        return stpHelloTime;
    }

    public void setStpHelloTime(String stpHelloTime) {
        this.stpHelloTime = stpHelloTime;
    }

    public String getStpMaxAge() {
        return stpMaxAge;
    }

    public void setStpMaxAge(String stpMaxAge) {
        this.stpMaxAge = stpMaxAge;
    }

    public String getStpPathCost() {
        return stpPathCost;
    }

    public void setStpPathCost(String stpPathCost) {
        this.stpPathCost = stpPathCost;
    }

    public String getStpPortNum() {
        return stpPortNum;
    }

    public void setStpPortNum(String stpPortNum) {
        this.stpPortNum = stpPortNum;
    }

    public String getStpPortPriority() {
        return stpPortPriority;
    }

    public void setStpPortPriority(String stpPortPriority) {
        this.stpPortPriority = stpPortPriority;
    }

    public String getStpPriority() {
        return stpPriority;
    }

    public void setStpPriority(String stpPriority) {
        this.stpPriority = stpPriority;
    }

    public String getStpRootPathCost() {
        return stpRootPathCost;
    }

    public void setStpRootPathCost(String stpRootPathCost) {
        this.stpRootPathCost = stpRootPathCost;
    }

    public String getStpSystemId() {
        return stpSystemId;
    }

    public void setStpSystemId(String stpSystemId) {
        this.stpSystemId = stpSystemId;
    }

    public String getSystemId() {
        return systemId;
    }

    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }

    public String getSystemType() {
        return systemType;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    /**
     * Reads targets, not target. Both are String, so a mix-up goes unnoticed by the compiler.
     */
    public String getTargets() {
        return targets;
    }

    public void setTargets(String targets) {
        this.targets = targets;
    }

    /**
     * Returns the stored type text unchanged. No set of allowed values is enforced, so any string,
     * or null, can come back.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUuidName() {
        return uuidName;
    }

    public void setUuidName(String uuidName) {
        this.uuidName = uuidName;
    }

    public String getVlanMode() {
        return vlanMode;
    }

    public void setVlanMode(String vlanMode) {
        this.vlanMode = vlanMode;
    }

    public String getVmId() {
        return vmId;
    }

    public void setVmId(String vmId) {
        this.vmId = vmId;
    }

    public String getXsNetworkUuid() {
        return xsNetworkUuid;
    }

    public void setXsNetworkUuid(String xsNetworkUuid) {
        this.xsNetworkUuid = xsNetworkUuid;
    }

    /**
     * Returns the plural field as one String; splitting any list inside it is left to the caller.
     */
    public String getXsNetworkUuids() {
        return xsNetworkUuids;
    }

    public void setXsNetworkUuids(String xsNetworkUuids) {
        this.xsNetworkUuids = xsNetworkUuids;
    }

    public String getXsSystemUuid() {
        return xsSystemUuid;
    }

    public void setXsSystemUuid(String xsSystemUuid) {
        this.xsSystemUuid = xsSystemUuid;
    }

    public String getXsVifUuid() {
        return xsVifUuid;
    }

    public void setXsVifUuid(String xsVifUuid) {
        this.xsVifUuid = xsVifUuid;
    }

    public String getXsVmUuid() {
        return xsVmUuid;
    }

    public void setXsVmUuid(String xsVmUuid) {
        this.xsVmUuid = xsVmUuid;
    }

    /**
     * The only accessor for max_backoff. There is no setter, so the value comes either from JAXB
     * writing the field directly or is absent, in which case 0 is returned. It never returns null.
     */
    public int getMax_backoff() {
        // Unboxes the stored Integer when present. A stored 0 and an absent value both come back
        // as 0, so this method cannot tell them apart. Bean introspection sees it as a read-only
        // int property named max_backoff, alongside the separate maxBackoff property.
        return max_backoff == null ? 0 : max_backoff;
    }
}
