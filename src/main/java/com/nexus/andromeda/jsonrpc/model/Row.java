/*
 * Holds one row of any of several tables in a single flat bean that JAXB fills by field access,
 * each field bound to the element named in its XmlElement annotation; fields for tables a given
 * row doesn't belong to keep their defaults. The plain getters return the stored fields
 * themselves, so callers receive the same arrays and the same switches list rather than copies.
 * other_config is the only element post-processed: its array is turned into a key-value map on the
 * first call to any derived getter, and that map serves every later call.
 */
package com.nexus.andromeda.jsonrpc.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * With field access JAXB reads and writes the private fields directly, so the getters and setters
 * play no part in binding and can be renamed without changing any mapped element name.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class Row {

    // Manager
    @XmlElement(name = "name")
    private String name;
    /**
     * Primitive int fields such as this one read 0 when the element is absent, so 0 can't be told
     * apart from a missing value; the boxed Integer fields further down read null instead.
     */
    @XmlElement(name = "dscp")
    private int dscp;
    @XmlElement(name = "engine_id")
    private int engineId;
    @XmlElement(name = "ssl")
    private int ssl;
    @XmlElement(name = "description")
    private String description;
    @XmlElement(name = "SSL_VERSION")
    private String sslVersion;

    // ovsdb
    @XmlElement(name = "db-name")
    private String dbName;

    // Tunnel
    @XmlElement(name = "tunnel_key")
    private String tunnelKey;
    @XmlElement(name = "inactivity_probe")
    private int inactivityProbe;
    @XmlElement(name = "target")
    private String target;
    /**
     * Boxed, so an absent element leaves null rather than false and callers must handle three
     * states.
     */
    @XmlElement(name = "is_connected")
    private Boolean isConnected;

    @XmlElement(name = "max_backoff")
    private int max_backoff;
    @XmlElement(name = "interfaces")
    private String[] interfaces;
    @XmlElement(name = "external_ids")
    private String[] externalIds;
    @XmlElement(name = "groups")
    private String[] groups;
    /**
     * Kept as the raw string array from the managers element; nothing here pairs or parses it,
     * unlike other_config.
     */
    @XmlElement(name = "managers")
    private String[] managerUuidNameValue;

    // UcastMacsRemote
    @XmlElement(name = "src_mac")
    private String srcMac;
    /**
     * Element names match case-sensitively, so mac here and MAC below fill two different fields
     * with two different getters.
     */
    @XmlElement(name = "mac")
    private String mac;
    // PhysicalLocator
    @XmlElement(name = "MAC")
    private String MAC;
    @XmlElement(name = "ipaddr")
    private String ipAddr;
    @XmlElement(name = "dst_ip")
    private String dstIp;
    @XmlElement(name = "encapsulation_type")
    private String encapsulationType;

    // Port binding
    @XmlElement(name = "switches")
    private List<Switch> switches;

    // More mappings
    @XmlElement(name = "locator")
    private String[] locatorNameValue;
    @XmlElement(name = "logical_switch")
    private String[] logicalSwitchNameValue;

    // Logical_Switch
    @XmlElement(name = "management_ips")
    private String[] managementIps;
    @XmlElement(name = "tunnel_ips")
    private String[] tunnelIps;
    @XmlElement(name = "tunnels")
    private String[] tunnels;
    @XmlElement(name = "static_routes")
    private String[] staticRoutes;
    @XmlElement(name = "switch_binding")
    private String[] switchBinding;
    @XmlElement(name = "acl_binding")
    private String[] acl_binding;
    @XmlElement(name = "vlan_bindings")
    private String[] vlanBindings;
    @XmlElement(name = "vlan_stats")
    private String[] vlanStats;
    @XmlElement(name = "vlan_egress_acls")
    private String[] vlanEgressAcls;
    @XmlElement(name = "vlan_ingress_acls")
    private String[] vlanIngressAcls;
    @XmlElement(name = "vlan_qos")
    private String[] vlanqos;

    // Tunnel
    @XmlElement(name = "bfd")
    private String[] bfd;
    @XmlElement(name = "bfd_status")
    private String[] bfdStatus;
    @XmlElement(name = "bfd_params")
    private String[] bfdParams;
    @XmlElement(name = "bfd_config_local")
    private String[] bfdConfigLocal;
    @XmlElement(name = "bfd_config_remote")
    private String[] bfdConfigRemote;

    // PhysicalSwitch
    @XmlElement(name = "local")
    private String[] local;
    @XmlElement(name = "remote")
    private String[] remote;

    // Vlan Binding
    @XmlElement(name = "locator_set")
    private String[] locatorSetNameValue;

    // Mcast_Mac_Local
    @XmlElement(name = "locators")
    private String[] locatorsNameValue;

    // Physical Locator
    @XmlElement(name = "locator")
    private String[] phLocatorNameValue;
    @XmlElement(name = "replication_mode")
    private String replicationMode;

    // ACL
    @XmlElement(name = "logicalBindingACLUuid")
    private String  logicalBindingACLUuid;
    /**
     * The ACL match fields are boxed, so null marks a field the row left unset; tpDst, unlike
     * tpSrc, is a String and holds whatever text the element carries.
     */
    @XmlElement(name = "dl_type")
    private Integer dlType;
    @XmlElement(name = "nw_proto")
    private Integer  nwProto;
    @XmlElement(name = "nw_src")
    private String  nwSrc;
    @XmlElement(name = "nw_dst")
    private String  nwDst;
    @XmlElement(name = "nw_dscp")
    private Integer  nwDscp;
    @XmlElement(name = "tp_src")
    private Integer  tpSrc;
    @XmlElement(name = "tp_dst")
    private String  tpDst;

    @XmlElement(name = "action")
    private String action;

    // QoS
    @XmlElement(name = "pir") // Rate
    private Integer pir;
    @XmlElement(name = "pbs") // burst
    private Integer pbs;
    @XmlElement(name = "cir") // Rate
    private Integer cir;
    @XmlElement(name = "cbs") // burst
    private Integer cbs;
    @XmlElement(name = "bum_pir") // Rate
    private Integer bumPir;
    @XmlElement(name = "bum_pbs") // burst
    private Integer bumPbs;
    @XmlElement(name = "bum_cir") // Rate
    private Integer bumCir;
    @XmlElement(name = "bum_cbs") // burst
    private Integer bumCbs;
    @XmlElement(name = "trusted_fc")
    private Boolean trustedFc;
    @XmlElement(name = "default_fc")
    private String defaultFc;
    @XmlElement(name = "dscp_to_fc")
    private Integer dscpToFc;
    

    //qosEntry
    @XmlElement(name = "acls")
    private String[] aclsMap;

    //PortPair
    @XmlElement(name = "vpc_peer" )
    private String vpcPeer;
    @XmlElement(name = "vpc_domain" )
    private String vpcDomain;    
    
    @XmlElement(name = "switch_fault_status")
    private String switchFaultStatus;
    
    // For LocatorMap
    @XmlElement(name = "local")
    private String[] localLocator;
    @XmlElement(name = "remote")
    private String[] remoteLocator;

    // For OtherConfig
    private Map<String, String> otherConfigMap;

    /**
     * Raw other_config strings; the derived getters never read this array directly but go through
     * otherConfigMap, which is built from it once.
     */
    @XmlElement(name = "other_config")
    private String[] otherConfig;

    /**
     * Keys looked up in the parsed other_config map; lookups are exact and case-sensitive, so a
     * key spelled differently in the data makes the matching getter return null.
     */
    private static final String EXPORT_RT_COLUMN_KEY = "export_rt";
    private static final String IMPORT_RT_COLUMN_KEY = "import_rt";
    private static final String RD_COLUMN_KEY = "rd";
    private static final String SUPPRESS_ARP_COLUMN_KEY = "suppress_arp";
    private static final String REPLICATION_TYPE_COLUMN_KEY = "replication_type";
    private static final String DHCP_RELAY_COLUMN_KEY = "dhcp_relay";
    private static final String IS_L3_VNI_COLUMN_KEY = "is_l3_vni";
    private static final String ANYCAST_GW_MAC_COLUMN_KEY = "anycast_gw_mac";
    private static final String VLAN_COLUMN_KEY = "vlan";
    private static final String GENERATE_EXTRA_RT_COLUMN_KEY = "generate_extra_rt";
    /**
     * Same text as the description element name, but getTemplateName reads this key from
     * other_config, not from the description field.
     */
    private static final String TEMPLATE_NAME = "description";

    public int getInactivityProbe() {
        return inactivityProbe;
    }

    public String getTarget() {
        return target;
    }

    public Boolean getIsConnected() {
        return isConnected;
    }

    public void setIsConnected(Boolean isConnected) {
        this.isConnected = isConnected;
    }

    public int getMax_backoff() {
        return max_backoff;
    }

    public String[] getInterfaces() {
        return interfaces;
    }

    public String[] getExternalIds() {
        return externalIds;
    }

    public String[] getGroups() {
        return groups;
    }

    public String[] getManagerUuidNameValue() {
        return managerUuidNameValue;
    }

    public void setManagerUuidNameValue(String[] managerUuidNameValue) {
        this.managerUuidNameValue = managerUuidNameValue;
    }
    public void setTarget(String target) {
        this.target = target;
    }

    public void setInactivityProbe(int inactivityProbe) {
        this.inactivityProbe = inactivityProbe;
    }

    public String[] getManagementIps() {
        return managementIps;
    }

    public String[] getTunnelIps() {
        return tunnelIps;
    }

    /**
     * The name is singular, but this returns the whole tunnels array.
     */
    public String[] getTunnel() {
        return tunnels;
    }
    public String[] getStaticRoutes() {
        return staticRoutes;
    }

    public String[] getSwitchBinding() {
        return switchBinding;
    }

    public String[] getAclBinding() {
        return acl_binding;
    }

    public String[] getVlanEgressAcls() {
        return vlanEgressAcls;
    }

    public void setVlanEgressAcls(String[] vlanEgressAcls) {
        this.vlanEgressAcls = vlanEgressAcls;
    }

    public String[] getVlanIngressAcls() {
        return vlanIngressAcls;
    }

    public void setVlanIngressAcls(String[] vlanIngressAcls) {
        this.vlanIngressAcls = vlanIngressAcls;
    }

    public String[] getVlanBindings() {
        return vlanBindings;
    }

    public void setVlanBindings(String[] vlanBindings) {
        this.vlanBindings = vlanBindings;
    }

    public String[] getVlanStats() {
        return vlanStats;
    }

    public void setVlanStats(String[] vlanStats) {
        this.vlanStats = vlanStats;
    }

    public String[] getVlanqos() {
        return vlanqos;
    }

    public void setVlanqos(String[] vlanqos) {
        this.vlanqos = vlanqos;
    }

    public String[] getLocal() {
        return local;
    }

    public String[] getRemote() {
        return remote;
    }

    public String[] getBfdParams() {
        return bfdParams;
    }

    public void setBfdParams(String[] bfdParams) {
        this.bfdParams = bfdParams;
    }

    public String[] getBfdConfigLocal() {
        return bfdConfigLocal;
    }

    public void setBfdConfigLocal(String[] bfdConfigLocal) {
        this.bfdConfigLocal = bfdConfigLocal;
    }

    public String[] getBfdConfigRemote() {
        return bfdConfigRemote;
    }

    public void setBfdConfigRemote(String[] bfdConfigRemote) {
        this.bfdConfigRemote = bfdConfigRemote;
    }

    public String[] getLocatorsNameValue() {
        return locatorsNameValue;
    }

    public String[] getPhLocatorNameValue() {
        return phLocatorNameValue;
    }

    public String getReplicationMode() {
        return replicationMode;
    }

    public String[] getBfdStatus() {
        return bfdStatus;
    }

    public String[] getBfd() {
        return bfd;
    }

    public String[] getLocatorNameValue() {
        return locatorNameValue;
    }

    public String[] getLocatorSetNameValue() {
        return locatorSetNameValue;
    }

    public String[] getLogicalSwitchNameValue() {
        return logicalSwitchNameValue;
    }

    public String getName() {
        return name;
    }

    public int getDscp() {
        return dscp;
    }

    public int getEngineId() {
        return engineId;
    }

    public String getDescription() {
        return description;
    }

    public String getSslVersion() {
        return sslVersion;
    }

    public String getTunnelKey() {
        return tunnelKey;
    }

    /**
     * Returns the bound list itself; null when no switches element was present.
     */
    public List<Switch> getSwitches() {
        return switches;
    }

    public String getDbName() {
        return dbName;
    }

    public String getDstIp() {
        return dstIp;
    }

    /**
     * Returns the same encapsulationType field as getEncapsulationType below, so the two getters
     * are interchangeable.
     */
    public String getEncapsulatioType() {
        return encapsulationType;
    }

    public String getMac() {
        return mac;
    }

    public String getIpAddr() {
        return ipAddr;
    }

    public String getMAC() {
        return MAC;
    }

    public int getSsl() {
        return ssl;
    }

    public String getSrcMac() {
        return srcMac;
    }

    public String getEncapsulationType() {
        return encapsulationType;
    }

    public String getLogicalBindingACLUuid() {
        return logicalBindingACLUuid;
    }

    public Integer getDlType() {
        return dlType;
    }

    public Integer getNwProto() {
        return nwProto;
    }

    public String getNwSrc() {
        return nwSrc;
    }

    public String getNwDst() {
        return nwDst;
    }

    public Integer getNwDscp() {
        return nwDscp;
    }

    public Integer getTpSrc() {
        return tpSrc;
    }

    public String getTpDst() {
        return tpDst;
    }

    public String getAction() {
        return action;
    }
    
    public Integer getPir() {
        return pir;
    }

    public Integer getPbs() {
        return pbs;
    }

    public Integer getCir() {
        return cir;
    }

    public Integer getCbs() {
        return cbs;
    }

    public Integer getBumPir() {
        return bumPir;
    }

    public Integer getBumPbs() {
        return bumPbs;
    }

    public Integer getBumCir() {
        return bumCir;
    }

    public Integer getBumCbs() {
        return bumCbs;
    }

    public Boolean getTrustedFc() {
        return trustedFc;
    }

    public String getDefaultFc() {
        return defaultFc;
    }

    public Integer getDscpToFc() {
        return dscpToFc;
    }

    public String[] getAclsMap() {
        return aclsMap;
    }

    public String getVpcPeer() {
        return vpcPeer;
    }

    public String getVpcDomain() {
        return vpcDomain;
    }

    public String getSwitchFaultStatus() {
        return switchFaultStatus;
    }

    public String[] getLocalLocator() {
        return localLocator;
    }

    public String[] getRemoteLocator() {
        return remoteLocator;
    }

    /**
     * Returns the raw array, including the element at index 0 that the map parsing skips.
     */
    public String[] getOtherConfig() {
        return otherConfig;
    }

    /**
     * Replaces only the raw array; if a derived getter has already run, otherConfigMap keeps the
     * old pairs, so set this before the first such call.
     */
    public void setOtherConfig(String[] otherConfig) {
        this.otherConfig = otherConfig;
    }

    /**
     * Builds otherConfigMap on first use and never again. Pairs are read from index 1 on, skipping
     * index 0: for {x, "rd", "1:1", "vlan", "10"} (length 5) i=1 puts rd to 1:1, i=3 puts vlan to
     * 10, and i=5 ends the loop. With an even length the last element has no partner and is
     * dropped, a repeated key keeps its last value, and a null, one-element or two-element array
     * leaves an empty map, so the getters return null instead of failing.
     */
    private void initOtherConfigMapping() {
        if (otherConfigMap == null) {
            otherConfigMap = new HashMap<>();
            if (otherConfig != null) {
                for (int i = 1; i < otherConfig.length - 1; i += 2) {
                    otherConfigMap.put(otherConfig[i], otherConfig[i + 1]);
                }
            }
        }
    }

    /**
     * Each plain String getter here returns the stored value for its key, or null when the key is
     * absent or other_config was empty; no trimming or validation is done.
     */
    public String getExportRt() {
        initOtherConfigMapping();
        return otherConfigMap.get(EXPORT_RT_COLUMN_KEY);
    }

    public String getImportRt() {
        initOtherConfigMapping();
        return otherConfigMap.get(IMPORT_RT_COLUMN_KEY);
    }

    public String getRd() {
        initOtherConfigMapping();
        return otherConfigMap.get(RD_COLUMN_KEY);
    }

    /**
     * Tri-state: only the exact lowercase strings true and false map to a Boolean; any other
     * spelling such as TRUE falls through both checks, and a missing key does too, giving null.
     */
    public Boolean getSuppressArp() {
        initOtherConfigMapping();

        if (otherConfigMap.containsKey(SUPPRESS_ARP_COLUMN_KEY)) {
            if (otherConfigMap.get(SUPPRESS_ARP_COLUMN_KEY).equals("true")) {
                return true;
            } else if (otherConfigMap.get(SUPPRESS_ARP_COLUMN_KEY).equals("false")) {
                return false;
            }
        }
        return null;
    }

    public String getReplicationType() {
        initOtherConfigMapping();
        return otherConfigMap.get(REPLICATION_TYPE_COLUMN_KEY);
    }

    public String getDHCPRelay() {
        initOtherConfigMapping();
        return otherConfigMap.get(DHCP_RELAY_COLUMN_KEY);
    }

    /**
     * Same tri-state rule as getSuppressArp, written as a switch: case-sensitive true or false,
     * anything else or no key returns null.
     */
    public Boolean getIsL3Vni() {
        initOtherConfigMapping();
        if (otherConfigMap.containsKey(IS_L3_VNI_COLUMN_KEY)) {
            switch (otherConfigMap.get(IS_L3_VNI_COLUMN_KEY)) {
                case "true":
                    return true;
                case "false":
                    return false;
                default:
                    return null;
            }
        }
        return null;
    }
    
    /**
     * Applies the identical true/false/null rule to the generate_extra_rt key.
     */
    public Boolean getGenerateExtraRT() {
        initOtherConfigMapping();
        if (otherConfigMap.containsKey(GENERATE_EXTRA_RT_COLUMN_KEY)) {
            switch (otherConfigMap.get(GENERATE_EXTRA_RT_COLUMN_KEY)) {
                case "true":
                    return true;
                case "false":
                    return false;
                default:
                    return null;
            }
        }
        return null;        
    }

    /**
     * The containsKey check gives the same result as a bare get, since a missing key yields null
     * either way; the value comes from the description key inside other_config.
     */
    public String getTemplateName() {
        initOtherConfigMapping();
        if (otherConfigMap.containsKey(TEMPLATE_NAME)) {
            return otherConfigMap.get(TEMPLATE_NAME);
        }
        return null;
    }

    public String getAnycastGwMac() {
        initOtherConfigMapping();
        return otherConfigMap.get(ANYCAST_GW_MAC_COLUMN_KEY);
    }

    /**
     * Returned as the stored string, not parsed as a number, so a non-numeric value passes through
     * unchanged.
     */
    public String getVlan() {
        initOtherConfigMapping();
        return otherConfigMap.get(VLAN_COLUMN_KEY);
    }
}
