/*
 * Collects the string literals that the JSON-RPC service code compares against or sends: database
 * operation names, hardware_vtep and Open_vSwitch table names, command names, parameter keys and
 * fixed values. The class has no methods and no instance state, so every value is reached through
 * static field access. Many fields are public static but not final, so they are not compile-time
 * constants; they are set at class initialization in textual order. The arrays built from them
 * copy whatever those fields hold at that moment. Several differently named fields share one
 * value, so an equals check on the string alone cannot tell them apart.
 */
package com.nexus.andromeda.jsonrpc.service;

public class JsonRpcConstants {

    /**
     * These operator strings are not final, so they are assigned when the class initializes rather
     * than inlined into callers at compile time.
     */
    public static String PLUS_EQUAL = "+=";
    public static String MINUS_EQUAL = "-=";
    public static String MULTIPLY_EQUAL = "*=";
    public static String DIVIDE_EQUAL = "/=";
    public static String RESIDUAL_EQUAL = "%=";
    public static String EQUAL_EQUAL = "==";
    public static String UNDER_SCORE = "_";
    /**
     * Because UNDER_SCORE is not final, this concatenation runs during class initialization and
     * depends on UNDER_SCORE being declared above it; the result is the three-character string
     * "_|_".
     */
    public static String DOUBLE_UNDER_SCORE = UNDER_SCORE + "|" + UNDER_SCORE;
    public static String PORT_CHANNEL = "port-channel";
    public static String SET_MAC_NOT_SENT = "notSent";
    public static String SET_MAC_SENT = "macEntrySent";
    /**
     * Holds the six mutate operators in the order +=, -=, *=, /=, %=, ==. The entries are copied
     * from the fields when the class initializes, so reassigning one of those fields later leaves
     * the array entry unchanged.
     */
    public static String[] MUTATE_OPERASTION_ARRAY = {PLUS_EQUAL, MINUS_EQUAL, MULTIPLY_EQUAL, DIVIDE_EQUAL,
            RESIDUAL_EQUAL, EQUAL_EQUAL};

    /**
     * Operation names from here through DB_OP_ASSERT begin with a capital letter, while those from
     * DB_OP_MONITOR onward are lower case. A case-sensitive comparison therefore matches only the
     * exact spelling given.
     */
    public static String DB_OP_SELECT = "Select";
    public static String DB_OP_INSERT = "Insert";
    public static String DB_OP_UPDATE = "Update";
    public static String DB_OP_MUTATE = "Mutate";
    public static String DB_OP_DELETE = "Delete";
    public static String DB_OP_WAIT = "Wait";
    public static String DB_OP_ABORT = "Abort";
    public static String DB_OP_ASSERT = "Assert";
    public static String DB_OP_MONITOR = "monitor";
    public static String DB_OP_MONITOR_CANCEL = "monitor_cancel";
    public static String DB_OP_COMMIT = "commit";
    public static String DB_OP_COMMENT = "comment";
    public static String DB_OP_LOCK = "lock";
    public static String DB_OP_STEAL = "steal";
    public static String DB_OP_UNLOCK = "unlock";
    public static String DB_LIST = "list_dbs";
    /**
     * The database name OPEN_VSWITCH holds the same text as the table name
     * DB_OVS_TABLE_OPEN_VSWITCH, so "Open_vSwitch" names both the database and one of its tables.
     */
    public static String HARDWARE_VTEP = "hardware_vtep";
    public static String OPEN_VSWITCH = "Open_vSwitch";

    /**
     * Written in lower case with an underscore, like DB_LIST, unlike the capitalized transaction
     * operations above.
     */
    public static String DB_OP_GET_SCHEMA = "get_schema";

    // hardware_vtep Tables
    public static String DB_VT_TABLE_GLOBAL = "Global";
    /**
     * Holds "Manager", the same value as DB_OVS_TABLE_MANAGER, so this table name alone does not
     * say which database it belongs to.
     */
    public static String DB_VT_TABLE_MANAGER = "Manager";
    public static String DB_VT_TABLE_LOGICAL_BINDING_STATS = "Logical_Binding_Stats";
    public static String DB_VT_TABLE_LOGICAL_ROUTER = "Logical_Router";
    public static String DB_VT_TABLE_PHYSICAL_PORT = "Physical_Port";
    public static String DB_VT_TABLE_PHYSICAL_SWITCH = "Physical_Switch";
    public static String DB_VT_TABLE_PHYSICAL_LOCATOR = "Physical_Locator";
    public static String DB_VT_TABLE_PHYSICAL_LOCATOR_SET = "Physical_Locator_Set";
    public static String DB_VT_TABLE_LOGICAL_SWITCH = "Logical_Switch";
    public static String DB_VT_TABLE_MCAST_MACS_REMOTE = "Mcast_Macs_Remote";
    public static String DB_VT_TABLE_MCAST_MACS_LOCAL = "Mcast_Macs_Local";
    public static String DB_VT_TABLE_UCAST_MACS_REMOTE = "Ucast_Macs_Remote";
    public static String DB_VT_TABLE_UCAST_MACS_LOCAL = "Ucast_Macs_Local";
    public static String DB_VT_TABLE_TUNNEL = "Tunnel";
    public static String DB_VT_TABLE_ARP_SOURCES_LOCAL = "Arp_Sources_Local";
    public static String DB_VT_TABLE_ARP_SOURCES_REMOTE = "Arp_Sources_Remote";
    public static String DB_VT_TABLE_ACL = "ACL";
    public static String DB_VT_TABLE_ACL_ENTRY = "ACL_entry";
    public static String DB_VT_TABLE_LOGICAL_BINDING_ACL = "Logical_Binding_ACL";
    public static String DB_VT_TABLE_LOGICAL_BINDING_ACL_SET = "Logical_Binding_ACL_Set";
    public static String DB_VT_TABLE_LOGICAL_BINDING_QOS = "Logical_Binding_QoS";

    // Open_vSwitch Tables
    public static final String DB_OVS_TABLE_BRIDGE = "Bridge";
    public static final String DB_OVS_TABLE_IPFIX = "Ipfix";
    public static final String DB_OVS_TABLE_CONTROLLER = "Controller";
    public static final String DB_OVS_TABLE_FLOW_SAMPLE_COLLECTOR_SET = "Flow_Sample_Collector_Set";
    public static final String DB_OVS_TABLE_FLOW_TABLE = "FlowTable";
    public static final String DB_OVS_TABLE_INTERFACE = "Interface";
    public static final String DB_OVS_TABLE_MANAGER = "Manager";
    public static final String DB_OVS_TABLE_MIRROR = "Mirror";
    public static final String DB_OVS_TABLE_NETFLOW = "Netflow";
    public static final String DB_OVS_TABLE_OPEN_VSWITCH = "Open_vSwitch";
    public static final String DB_OVS_TABLE_PORT = "Port";
    public static final String DB_OVS_TABLE_QOS = "Qos";
    public static final String DB_OVS_TABLE_QUEUE = "Queue";
    public static final String DB_OVS_TABLE_SFLOW = "Sflow";
    public static final String DB_OVS_TABLE_SSL = "Ssl";

    /**
     * From here on the fields are final, and in most of them the value equals the field name; the
     * exceptions are createTunnel, deleteTunnel and the replication-mode fields below.
     */
    public static final String setIntfAssociation = "setIntfAssociation";
    public static final String deleteIntfAssociation = "deleteIntfAssociation";
    public static final String setIntfUntaggedAssociation = "setIntfUntaggedAssociation";
    public static final String deleteIntfUntaggedAssociation = "deleteIntfUntaggedAssociation";
    public static final String deleteBdUntaggedAssociation = "deleteBdUntaggedAssociation";
    public static final String setIntfEntry = "setIntfEntry";
    public static final String setMacEntry = "setMacEntry";
    public static final String setTunnelIntfEntry  = "setTunnelIntfEntry";
    public static final String deleteTunnelIntfEntry  = "deleteTunnelIntfEntry";
    /**
     * createTunnel and deleteTunnel hold the bare words "create" and "delete". Because
     * deleteTunnel equals DELETE in the monitor parameters, a string comparison cannot tell the
     * two apart.
     */
    public static final String createTunnel = "create";
    public static final String deleteTunnel = "delete";
    public static final String deleteMacEntry  = "deleteMacEntry";
    public static final String configNotReady = "configNotReady";
    public static final String configReady = "configReady";
    public static final String setBdEntry = "setBdEntry";
    public static final String deleteBdEntry = "deleteBdEntry";
    public static final String setBdAssociation = "setBdAssociation";
    public static final String deleteBdAssociation = "deleteBdAssociation";
    public static final String deleteBdEvpnDom = "deleteBdEvpnDom";
    public static final String setBdImportRt = "setBdImportRt";
    public static final String setBdExportRt = "setBdExportRt";
    /**
     * The value is "setBdProperties", not the field name, so a comparison against this field
     * matches incoming text setBdProperties. setBdUntaggedReplicationMode and
     * deleteBdReplicationMode likewise carry the "Properties" wording.
     */
    public static final String setBdReplicationMode = "setBdProperties";
    public static final String setBdUntaggedReplicationMode = "setBdUntaggedProperties";
    public static final String setBdIpMulticastGroup = "setBdIpMulticastGroup";
    public static final String deleteBdImportRt = "deleteBdImportRt";
    public static final String deleteBdExportRt = "deleteBdExportRt";
    public static final String deleteBdReplicationMode = "deleteBdProperties";
    public static final String deleteBdIpMulticastGroup = "deleteBdIpMulticastGroup";
    public static final String setBdRemoteFloodlistEntry = "setBdRemoteFloodlistEntry";
    public static final String setVrf = "setVrf";
    public static final String setVrfs = "setVrfs";
    public static final String setSviIntf = "setSviIntf";
    public static final String setSviIntfs = "setSviIntfs";
    public static final String deleteVrf = "deleteVrf";
    public static final String deleteVrfs = "deleteVrfs";
    public static final String deleteSviIntf = "deleteSviIntf";
    public static final String deleteSviIntfs = "deleteSviIntfs";
    public static final String setAnycastGwMac = "setAnycastGwMac";
    public static final String setAnycastGw = "setAnycastGw";
    public static final String deleteAnycastGw = "deleteAnycastGw";
    public static final String deleteAnycastGwMac = "deleteAnycastGwMac";
    public static final String ANYCASTGW = "anycastgw";
    public static final String STANDARD = "standard";
    public static final String VPC_PEER_ALIVE = "VpcOobPeerAlive";
    public static final String VPC_PEER_OK = "VpcPeerOk";
    public static final String VPC_ROLE_MASTER = "master";
    public static final String VPC_ROLE_SLAVE = "slave";
    /**
     * Holds the four-letter string "null", not a Java null reference. A role field that is
     * actually null will not equal it, and calling equals on such a field throws instead.
     */
    public static final String VPC_ROLE_NULL = "null";
    public static final String VPC_ROLE_ELECTION_NOT_DONE = "election-not-done";

    public static final String NVP_INTERNAL = "_nvp_internal";
    public static final String MASK_PASSWORD = "****";

    // hardware_vtep table array
    public static String[] HARDWARE_VTEP_TABLES = {DB_VT_TABLE_GLOBAL, DB_VT_TABLE_MANAGER,
            DB_VT_TABLE_LOGICAL_BINDING_STATS, DB_VT_TABLE_LOGICAL_ROUTER, DB_VT_TABLE_PHYSICAL_PORT,
            DB_VT_TABLE_PHYSICAL_SWITCH, DB_VT_TABLE_PHYSICAL_LOCATOR, DB_VT_TABLE_PHYSICAL_LOCATOR_SET,
            DB_VT_TABLE_LOGICAL_SWITCH, DB_VT_TABLE_MCAST_MACS_REMOTE, DB_VT_TABLE_MCAST_MACS_LOCAL,
            DB_VT_TABLE_UCAST_MACS_REMOTE, DB_VT_TABLE_UCAST_MACS_LOCAL, DB_VT_TABLE_TUNNEL,
            DB_VT_TABLE_ARP_SOURCES_LOCAL, DB_VT_TABLE_ARP_SOURCES_REMOTE, DB_VT_TABLE_LOGICAL_BINDING_ACL,
            DB_VT_TABLE_LOGICAL_BINDING_ACL_SET, DB_VT_TABLE_LOGICAL_BINDING_QOS, DB_VT_TABLE_ACL_ENTRY};

    // open_vswitch tables
    public enum OPEN_VSWITCH_TABLES {
        /**
         * The constants carry no string values: name() on DB_OVS_TABLE_BRIDGE yields
         * "DB_OVS_TABLE_BRIDGE", not "Bridge", so turning a constant into a table name needs the
         * matching String field above. There are fifteen constants, listed in the same order as
         * the fifteen DB_OVS_TABLE_ String fields.
         */
        DB_OVS_TABLE_BRIDGE, DB_OVS_TABLE_IPFIX, DB_OVS_TABLE_CONTROLLER, DB_OVS_TABLE_FLOW_SAMPLE_COLLECTOR_SET,
        DB_OVS_TABLE_FLOW_TABLE, DB_OVS_TABLE_INTERFACE, DB_OVS_TABLE_MANAGER, DB_OVS_TABLE_MIRROR,
        DB_OVS_TABLE_NNETFLOW, DB_OVS_TABLE_OPEN_VSWITCH, DB_OVS_TABLE_PORT, DB_OVS_TABLE_QOS, DB_OVS_TABLE_QUEUE,
        DB_OVS_TABLE_SFLOW, DB_OVS_TABLE_SSL
    }

    // Params
    public static final String INSERT = "insert";
    public static final String MODIFY = "modify";
    public static final String DELETE = "delete";
    /**
     * Holds insert, modify and delete in that order; it is built from the final fields above, so
     * it has those three values once the class is initialized.
     */
    public static String[] MONITOR_OPERATIONS = { INSERT, MODIFY, DELETE };
    public static final String OLD = "old";
    public static final String NEW = "new";

    // Monitor Tables
    public static final String UCAST_REMOTE = "ucast_remote";
    public static final String MCAST_REMOTE = "mcast_remote";

    // RPC Params
    public static final String UUID = "uuid";
    /**
     * _UUID adds a leading underscore to UUID, making the two distinct keys even though both name
     * a uuid.
     */
    public static final String _UUID = "_uuid";
    public static final String NAMED_UUID = "named-uuid";
    public static final String LOCK_ASSERTION = "assert";
    public static final String UCAST_TYPE = "unicast";
    public static final String MCAST_TYPE = "multicast";
    public static final String VLAN_BINDINGS_UPDATE = "vlan_bindings_update";
    public static final String VLAN_STATS_UPDATE = "vlan_stats_update";
    public static final String LOCAL_BFD_MAC = "LOCAL_BFD_MAC";
    public static final String LOCAL_BFD_IP = "LOCAL_BFD_IP";
    /**
     * The value is the literal "unknown-dst", a keyword rather than a MAC address in colon or dash
     * notation.
     */
    public static final String McastMac_Mac = "unknown-dst";
    public static final String STATUS_CREATED = "created";
    public static final String STATUS_DELETED = "deleted";
    public static final String STATUS_MODIFIED = "modified";
    /**
     * Same text as encapsulation_type below, so either field compares equal to the other.
     */
    public static final String VXLAN_OVERIPV4 = "vxlan_over_ipv4";

    /**
     * Each of these three prefixes ends in a separator, "mac-" or "intf-[", so a complete path is
     * formed by appending text directly after the prefix.
     */
    public static final String GET_MAC_TABLE_ON_DN_DYNAMIC = "sys/macTable/dynamic/mac-";
    public static final String GET_MAC_TABLE_ON_DN_STATIC = "sys/macTable/static/mac-";
    public static final String GET_INTF_TABLE_ON_DN = "sys/intfTable/intf-[";

    public static final String PHYSICAL_SWITCH_NAME = "ovsdb-plugin";
    public static final String PHYSICAL_SWITCH_DESCRIPTION = "Switch Login Banner";
    public static final String encapsulation_type = "vxlan_over_ipv4";

    /**
     * Holds the camel-case key "mgmtIp", in the same style as the tunnel IP keys below.
     */
    public static final String MANAGEMENT_IP = "mgmtIp";

    // NVE info params
    public static final String PRIMARY_TUNNEL_IP = "primaryTunnelIp";
    public static final String SECONDARY_TUNNEL_IP = "secondaryTunnelIp";
    public static final String HOST_REACHABILITY = "hostReachability";
    public static final String HOST_REACHABILITY_V_CONTROLLERS = "controller";
    public static final String HOST_REACHABILITY_N_CONTROLLERS = "bgp";

    // Switch VNI info params
    public static final String IS_L3_VNI_TRUE = "1";
    /**
     * The VNI flags are the strings "1" and "0" rather than booleans or numbers, so they compare
     * as text: for example "01" or " 1" does not equal IS_L3_VNI_TRUE.
     */
    public static final String IS_L3_VNI_FALSE = "0";
    public static final String IS_L3 = "isL3";
    public static final String GENERATE_EXTRA_RT_TRUE = "1";
    /**
     * As with the VNI flags, the extra route-target flag is the text "1" or "0", stored under the
     * key GENERATE_EXTRA_RT.
     */
    public static final String GENERATE_EXTRA_RT_FALSE = "0";
    public static final String GENERATE_EXTRA_RT = "genExtraRt";

    public static final String IP = "ip";
    public static final String MASK = "mask";
    public static final String UNKNOWN = "unknown";
    public static final String DEFAULT = "default";

}
