/*
 * Holds the column and key names of the VTEP tables as string constants, grouped under comments
 * naming each table, so callers can name a column without repeating the literal. The values are
 * exact, case-sensitive names. Several constants share one value, so code that is handed only the
 * string cannot tell which constant it came from.
 */
package com.nexus.andromeda.serviceAbstractLayer.validate.hvtep;

/**
 * All members are static final String constants, which Java copies into calling classes when they
 * compile, so a changed value reaches callers only once they are recompiled too.
 */
public class VtepTableConstants {

    /**
     * In the OVSDB data model every row carries this column as its unique identifier, whatever the
     * table.
     */
    public static final String _UUID                                       = "_uuid";
    public static final String VLAN_INGRESS_ACLS                           = "vlan_ingress_acls";
    public static final String VLAN_EGRESS_ACLS                            = "vlan_egress_acls";
    public static final String VLAN_BINDINGS                               = "vlan_bindings";
    public static final String VLAN_QOS                                    = "vlan_qos";
    public static final String VLAN_STATS                                  = "vlan_stats";
    public static final String PORT_FAULT_STATUS                           = "port_fault_status";

    public static final String ACL_BINDINGS                                = "acl_bindings";
    public static final String MAP                                         = "map";
    public static final String SWITCH_BINDING                              = "switch_binding";

    public static final String STATIC_ROUTES                               = "static_routes";
    /**
     * This is the only value here with upper-case letters next to lower-case ones; names are
     * matched exactly, so it must keep the mixed case.
     */
    public static final String LR_FAULT_STATUS                             = "LR_fault_status";
    /**
     * Differs from ACL_BINDINGS only by the final s, so the two are easy to swap by mistake.
     */
    public static final String ACL_BINDING                                 = "acl_binding";
    public static final String GENERATE_EXTRA_RT                           = "generate_extra_rt";

    //Table ACL_Entry
    public static final String TEMPLATE_NAME                               = "description";   
    public static final String TP_SRC                                      = "tp_src";    
    public static final String TP_DST                                      = "tp_dst";    
    public static final String NW_SRC                                      = "nw_src";    
    public static final String DL_TYPE                                     = "dl_type";
    public static final String NW_DST                                      = "nw_dst";
    public static final String NW_DSCP                                     = "nw_dscp";
    public static final String NW_PROTO                                    = "nw_proto";
    public static final String ACTION                                      = "action";
    
    // Table Qos_Entry
    public static final String PIR                                         = "pir";
    public static final String PBS                                         = "pbs";
    public static final String CIR                                         = "cir";
    public static final String CBS                                         = "cbs";
    /**
     * Each bum_ name pairs with the unprefixed name above it: pir with bum_pir, pbs with bum_pbs,
     * cir with bum_cir, cbs with bum_cbs.
     */
    public static final String BUM_PIR                                     = "bum_pir";
    public static final String BUM_PBS                                     = "bum_pbs";
    public static final String BUM_CIR                                     = "bum_cir";
    public static final String BUM_CBS                                     = "bum_cbs";
    public static final String TRUSTED_FC                                  = "trusted_fc";
    public static final String DEFAULT_FC                                  = "default_fc";
    public static final String DSCP_TO_FC                                  = "dscp_to_fc";

    //Table Ucast_Macs_Local
    public static final String MAC                                         = "MAC";
    /**
     * MAC and mac differ only in case and count as two separate columns; UcastMacsLocalValidator
     * reports them under the same literals as MAC and SMALL_MAC, along with ipaddr and locator as
     * in IPADDR and LOCATOR.
     */
    public static final String SMALL_MAC                                   = "mac";
    public static final String IPADDR                                      = "ipaddr";
    public static final String LOGICAL_SWITCH                              = "logical_switch";
    public static final String LOCATOR_SET                                 = "locator_set";

    //Table Logical_Switches
    public static final String TUNNEL_KEY                                  = "tunnel_key";
    public static final String IMPORT_RT                                   = "import_rt";
    public static final String EXPORT_RT                                   = "export_rt";
    public static final String RD                                          = "rd";
    /**
     * The constant name is spelled with one p, but the value suppress_arp has two; use the
     * constant name exactly as written.
     */
    public static final String SUPRESS_ARP                                 = "suppress_arp";
    public static final String REPLICATION_TYPE                            = "replication_type";
    /**
     * replication_type and replication_mode are two separate columns, not two spellings of one.
     */
    public static final String REPLICATION_MODE                            = "replication_mode";
    public static final String DHCP_RELAY                                  = "dhcp_relay";
    public static final String IS_L3_VNI                                   = "is_l3_vni";
    public static final String ANYCAST_GW_MAC                              = "anycast_gw_mac";
    public static final String VLAN                                        = "vlan";
    
    //Table Mcast_Macs_Local
    public static final String SRC_MAC                                     = "src_mac";
    /**
     * Listed under Mcast_Macs_Local, but UcastMacsLocalValidator also reports "locator" for
     * unicast rows.
     */
    public static final String LOCATOR                                     = "locator";
    public static final String ENCAPSULATION_TYPE                          = "encapsulation_type";
    public static final String DST_IP                                      = "dst_ip";

    //Table Tunnel
    public static final String BFD_CONFIG_LOCAL                            = "bfd_config_local";
    /**
     * The LOCAL and REMOTE forms of bfd_dst_mac and bfd_dst_ip hold identical strings, so the key
     * string alone cannot show which side a value belongs to.
     */
    public static final String BFD_CONFIG_LOCAL_BFD_DST_MAC                = "bfd_dst_mac";
    public static final String BFD_CONFIG_LOCAL_BFD_DST_IP                 = "bfd_dst_ip";
    public static final String BFD_CONFIG_REMOTE                           = "bfd_config_remote";
    public static final String BFD_CONFIG_REMOTE_BFD_DST_MAC               = "bfd_dst_mac";
    public static final String BFD_CONFIG_REMOTE_BFD_DST_IP                = "bfd_dst_ip";
    public static final String BFD_PARAMS                                  = "bfd_params";
    public static final String BFD_PARAMS_ENABLE                           = "enable";
    public static final String BFD_PARAMS_MIN_RX                           = "min_rx";  
    public static final String BFD_PARAMS_MIN_TX                           = "min_tx";
    public static final String BFD_PARAMS_DECAY_MIN_RX                     = "decay_min_rx"; 
    /**
     * The value is forwarding_if_rx, which is longer than the FORWARD_IF_RX in the constant name;
     * compare against the constant, not a literal built from the name.
     */
    public static final String BFD_PARAMS_FORWARD_IF_RX                    = "forwarding_if_rx";
    public static final String BFD_PARAMS_CPATH_DOWN                       = "cpath_down";
    public static final String BFD_PARAMS_CHECK_TNL_KEY                    = "check_tnl_key";
    public static final String BFD_STATUS                                  = "bfd_status";
    public static final String BFD_STATUS_STATE                            = "state";
    public static final String BFD_STATUS_REMOTE_STATE                     = "remote_state";
    public static final String BFD_STATUS_FORWARDING                       = "forwarding";
    public static final String BFD_STATUS_DIAGNOSTIC                       = "diagnostic";
    public static final String BFD_STATUS_REMOTE_DIAGNOSTIC                = "remote_diagnostic";
    public static final String BFD_STATUS_ENABLED                          = "enabled";
    public static final String BFD                                         = "bfd";
    public static final String LOCAL                                       = "local";
    public static final String REMOTE                                      = "remote";
    /**
     * up, true and false are kept as text, so a boolean has to be turned into text before it is
     * compared with these values.
     */
    public static final String BFD_STATUS_UP_STRING                        = "up";
    public static final String BFD_FORWARDING_TRUE                         = "true";
    public static final String BFD_FORWARDING_FALSE                        = "false";

    //Table Physical_Switch
    public static final String DESCRIPTION                                 = "description";
    public static final String NAME                                        = "name";
    public static final String OTHER_CONFIG                                = "other_config";
    public static final String TUNNELS                                     = "tunnels";
    public static final String PORTS                                       = "ports";
    public static final String SWITCH_FAULT_STATUS                         = "switch_fault_status";
    public static final String MANAGEMENT_IPS                              = "management_ips";
    public static final String TUNNEL_IPS                                  = "tunnel_ips";
    public static final String VPC_PEER                                    = "vpc_peer";
    public static final String VPC_DOMAIN                                  = "vpc_domain";
    public static final String VPC_ID                                      = "vpc_id";

}
