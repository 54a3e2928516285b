/*
 * Sends hardware_vtep transacts to the program started against switch1.json and checks two
 * results: what a later select returns, and which calls the switch printed as applied. Each test
 * covers one table family and uses its own names, VLANs and addresses, so the tests can share one
 * program and one database. Small helpers build the JSON, find row uuids and scan the switch's
 * output line by line; waitForApplied polls because a change reaches the switch after the transact
 * replies. The tests for broken rules also check that nothing from a failed transact reaches the
 * switch.
 */
package com.nexus.andromeda.serviceAbstractLayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nexus.andromeda.ProgramUnderTest;
import com.nexus.andromeda.ProgramUnderTest.Controller;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * hardware_vtep transacts sent on a controller connection, which the dispatcher hands to
 * HardwareVtepMutationService, against the switch stand-in: what the database then holds and what
 * the stand-in applied. One test per table family; each uses its own names, VLANs and IPs.
 */
public class HardwareVtepMutationServiceTest {

    /**
     * Captures the first row uuid in a select reply; uuidOf and the Global test rely on the first
     * match.
     */
    private static final Pattern UUID_IN_REPLY = Pattern.compile("\"_uuid\":\\[\"uuid\",\"([^\"]+)\"\\]");

    @BeforeClass
    public static void startProgram() throws Throwable {
        ProgramUnderTest.start("stubs/switch/switch1.json");
    }

    /**
     * Spaces are removed from the reply, so every expected fragment in these tests is written
     * without spaces.
     */
    private static String transact(String operations) throws Exception {
        return ProgramUnderTest.ovsdb("{\"id\":8,\"method\":\"transact\",\"params\":[\"hardware_vtep\"," + operations + "]}")
                .replace(" ", "");
    }

    private static String select(String table, String where) throws Exception {
        return transact("{\"op\":\"select\",\"table\":\"" + table + "\",\"where\":[" + where + "]}");
    }

    /**
     * Fails the test with the table and value when no row matches, so later steps never run on a
     * missing uuid.
     */
    private static String uuidOf(String table, String column, String value) throws Exception {
        Matcher matcher = UUID_IN_REPLY.matcher(select(table, "[\"" + column + "\",\"==\",\"" + value + "\"]"));
        assertTrue(table + " " + value, matcher.find());
        return matcher.group(1);
    }

    private static String whereUuid(String uuid) {
        return "\"where\":[[\"_uuid\",\"==\",[\"uuid\",\"" + uuid + "\"]]]";
    }

    /** True when the stand-in printed an applied line for the method that holds every part. */
    private static boolean applied(String method, String... parts) {
        for (String line : ProgramUnderTest.switchOutput().split("\n")) {
            // The space after the method name stops a shorter name from matching a longer one; for
            // example, deleteSviIntf does not match a line for deleteSviIntfs. Lines that contain
            // "NOT applied" never count.
            boolean matches = line.contains("applied " + method + " ") && !line.contains("NOT applied");
            for (String part : parts) {
                matches = matches && line.contains(part);
            }
            if (matches) {
                return true;
            }
        }
        return false;
    }

    private static void waitForApplied(String method, String... parts) throws Exception {
        ProgramUnderTest.waitFor(() -> applied(method, parts), 30);
    }

    @Test
    public void logicalSwitchBoundToAPortIsABridgeDomain() throws Exception {
        // The tunnel_key 7301 is expected back as the vnid vxlan-7301, and the binding key 131 as
        // vlan-131.
        transact("{\"op\":\"insert\",\"table\":\"Logical_Switch\",\"row\":{\"name\":\"ls-t1\",\"tunnel_key\":7301}}");
        String logicalSwitch = uuidOf("Logical_Switch", "name", "ls-t1");
        String port = uuidOf("Physical_Port", "name", "eth1/3");
        assertTrue(transact("{\"op\":\"update\",\"table\":\"Physical_Port\"," + whereUuid(port)
                + ",\"row\":{\"vlan_bindings\":[\"map\",[[131,[\"uuid\",\"" + logicalSwitch + "\"]]]]}}").contains("{\"count\":1}"));
        waitForApplied("setBdAssociations", "\"vlan\":\"vlan-131\"", "\"vnid\":\"vxlan-7301\"");
        waitForApplied("setIntfAssociations", "\"vlan\":\"vlan-131\"", "\"intf\":\"eth1/3\"");
        assertTrue(select("Physical_Port", "[\"name\",\"==\",\"eth1/3\"]").contains("[131,[\"uuid\",\"" + logicalSwitch + "\"]]"));

        // Replacing the map with an empty one removes the binding, which the switch must see as
        // deleteIntfAssociations; only then is the logical switch deleted.
        transact("{\"op\":\"update\",\"table\":\"Physical_Port\"," + whereUuid(port) + ",\"row\":{\"vlan_bindings\":[\"map\",[]]}}");
        waitForApplied("deleteIntfAssociations", "\"vlan\":\"vlan-131\"", "\"intf\":\"eth1/3\"");
        transact("{\"op\":\"delete\",\"table\":\"Logical_Switch\"," + whereUuid(logicalSwitch) + "}");
        waitForApplied("deleteBdAssociations", "\"vlan\":\"vlan-131\"");
        assertTrue(select("Logical_Switch", "[\"name\",\"==\",\"ls-t1\"]").contains("\"rows\":[]"));

        // a binding inserted by mutate gets a Logical_Binding_Stats row, which vlan_stats names
        transact("{\"op\":\"insert\",\"table\":\"Logical_Switch\",\"row\":{\"name\":\"ls-t1b\",\"tunnel_key\":7302}}");
        String mutated = uuidOf("Logical_Switch", "name", "ls-t1b");
        transact("{\"op\":\"mutate\",\"table\":\"Physical_Port\"," + whereUuid(port) + ",\"mutations\":[[\"vlan_bindings\",\"insert\","
                + "[\"map\",[[132,[\"uuid\",\"" + mutated + "\"]]]]]]}");
        // The row is read before cleanup, and the assertion is made after it, so binding 132 is
        // removed from eth1/3 even when the check fails.
        String row = select("Physical_Port", "[\"name\",\"==\",\"eth1/3\"]");
        transact("{\"op\":\"update\",\"table\":\"Physical_Port\"," + whereUuid(port) + ",\"row\":{\"vlan_bindings\":[\"map\",[]]}}");
        transact("{\"op\":\"delete\",\"table\":\"Logical_Switch\"," + whereUuid(mutated) + "}");
        assertTrue(row, row.contains("\"vlan_stats\":[\"map\",[[132,[\"uuid\",\""));
    }

    @Test
    public void remoteMacsBecomeTunnelsAndStaticMacs() throws Exception {
        // ls-web comes from switch1.json with tunnel_key 5000, which is why the MAC entry below
        // expects vxlan-5000.
        String logicalSwitch = uuidOf("Logical_Switch", "name", "ls-web");
        // A locator reached through Ucast_Macs_Remote becomes a unicast tunnel. The same uuid-name
        // "pl" is used again in the next transact, because such a name holds only within its own
        // transact.
        transact("{\"op\":\"insert\",\"table\":\"Physical_Locator\",\"uuid-name\":\"pl\",\"row\":{\"dst_ip\":\"10.8.2.1\","
                + "\"encapsulation_type\":\"vxlan_over_ipv4\"}},{\"op\":\"insert\",\"table\":\"Ucast_Macs_Remote\",\"row\":{"
                + "\"MAC\":\"00:00:5e:00:82:01\",\"logical_switch\":[\"uuid\",\"" + logicalSwitch + "\"],\"locator\":[\"named-uuid\",\"pl\"]}}");
        // A locator reached through a locator set of an unknown-dst Mcast_Macs_Remote row becomes
        // a multicast tunnel entry.
        transact("{\"op\":\"insert\",\"table\":\"Physical_Locator\",\"uuid-name\":\"pl\",\"row\":{\"dst_ip\":\"10.8.2.2\","
                + "\"encapsulation_type\":\"vxlan_over_ipv4\"}},{\"op\":\"insert\",\"table\":\"Physical_Locator_Set\",\"uuid-name\":\"pls\","
                + "\"row\":{\"locators\":[\"named-uuid\",\"pl\"]}},{\"op\":\"insert\",\"table\":\"Mcast_Macs_Remote\",\"row\":{"
                + "\"MAC\":\"unknown-dst\",\"logical_switch\":[\"uuid\",\"" + logicalSwitch + "\"],\"locator_set\":[\"named-uuid\",\"pls\"]}}");
        waitForApplied("setTunnelIntfEntries", "\"destIp\":\"10.8.2.1\"", "\"epType\":\"unicast\"");
        waitForApplied("setMacEntries", "\"mac\":\"00:00:5e:00:82:01\"", "\"tunnelDstIp\":\"10.8.2.1\"", "\"vnid\":\"vxlan-5000\"");
        waitForApplied("setTunnelIntfEntries", "\"destIp\":\"10.8.2.2\"", "\"epType\":\"multicast\"");

        // Once no MAC row refers to them, both tunnels are deleted on the switch and both locators
        // leave the database.
        transact("{\"op\":\"delete\",\"table\":\"Ucast_Macs_Remote\",\"where\":[[\"MAC\",\"==\",\"00:00:5e:00:82:01\"]]}");
        transact("{\"op\":\"delete\",\"table\":\"Mcast_Macs_Remote\",\"where\":[[\"logical_switch\",\"==\",[\"uuid\",\"" + logicalSwitch + "\"]]]}");
        waitForApplied("deleteMacEntries", "\"mac\":\"00:00:5e:00:82:01\"");
        waitForApplied("deleteTunnelIntfEntries", "\"destIp\":\"10.8.2.1\"");
        waitForApplied("deleteTunnelIntfEntries", "\"destIp\":\"10.8.2.2\"");
        String locators = select("Physical_Locator", "");
        assertFalse(locators, locators.contains("10.8.2.1") || locators.contains("10.8.2.2"));
    }

    /** The switch_binding mutation went unread before (its triples were read from the wrong place). */
    @Test
    public void logicalRouterSwitchBindingIsAnSvi() throws Exception {
        String logicalSwitch = uuidOf("Logical_Switch", "name", "ls-db");
        // The router starts with a default route, so the check after the mutate shows that the
        // mutate kept static_routes.
        transact("{\"op\":\"insert\",\"table\":\"Logical_Router\",\"row\":{\"name\":\"lr-t3\","
                + "\"static_routes\":[\"map\",[[\"0.0.0.0/0\",\"10.6.3.254\"]]]}}");
        String router = uuidOf("Logical_Router", "name", "lr-t3");
        String binding = "[\"map\",[[\"10.6.3.1/24\",[\"uuid\",\"" + logicalSwitch + "\"]]]]";
        assertTrue(transact("{\"op\":\"mutate\",\"table\":\"Logical_Router\"," + whereUuid(router)
                + ",\"mutations\":[[\"switch_binding\",\"insert\"," + binding + "]]}").contains("{\"count\":1}"));
        waitForApplied("setSviIntfs", "\"vlan\":\"vlan-101\"", "\"ip\":\"10.6.3.1\"", "\"mask\":\"24\"", "\"vrf\":\"lr-t3\"");
        String row = select("Logical_Router", "[\"name\",\"==\",\"lr-t3\"]");
        assertTrue(row, row.contains("\"switch_binding\":" + binding) && row.contains("[\"0.0.0.0/0\",\"10.6.3.254\"]"));

        // Deleting with the same map removes the pair, leaving an empty switch_binding map.
        transact("{\"op\":\"mutate\",\"table\":\"Logical_Router\"," + whereUuid(router)
                + ",\"mutations\":[[\"switch_binding\",\"delete\"," + binding + "]]}");
        waitForApplied("deleteSviIntf", "\"vlan\":\"vlan-101\"");
        assertTrue(select("Logical_Router", "[\"name\",\"==\",\"lr-t3\"]").contains("\"switch_binding\":[\"map\",[]]"));
    }

    /**
     * A static_routes mutation was dropped. vtep-ctl's "set Logical_Router LR static_routes:P=H" for
     * a prefix already there sends a delete by prefix and an insert in one mutate.
     */
    @Test
    public void logicalRouterStaticRoutesMutate() throws Exception {
        // The new router's uuid comes from the insert reply because, as the next comment says, a
        // name filter does not narrow Logical_Router rows.
        String insert = transact("{\"op\":\"insert\",\"table\":\"Logical_Router\",\"row\":{\"name\":\"lr-t10\","
                + "\"static_routes\":[\"map\",[[\"10.10.0.0/16\",\"10.6.10.1\"]]]}}");
        // a where on name does not narrow Logical_Router rows, so this router is reached by its uuid
        String where = whereUuid(new JSONObject(insert).getJSONArray("result").getJSONObject(0).getJSONArray("uuid").getString(1));
        String mutate = "{\"op\":\"mutate\",\"table\":\"Logical_Router\"," + where;
        String selectRouter = "{\"op\":\"select\",\"table\":\"Logical_Router\"," + where + "}";
        try {
            assertTrue(transact(mutate + ",\"mutations\":[[\"static_routes\",\"delete\",[\"set\",[\"10.10.0.0/16\"]]],[\"static_routes\",\"insert\","
                    + "[\"map\",[[\"10.10.0.0/16\",\"10.6.10.254\"],[\"10.11.0.0/16\",\"10.6.10.2\"]]]]]}").contains("{\"count\":1}"));
            String row = transact(selectRouter);
            assertTrue(row, row.contains("\"static_routes\":[\"map\",[[\"10.10.0.0/16\",\"10.6.10.254\"],[\"10.11.0.0/16\",\"10.6.10.2\"]]]"));

            transact(mutate + ",\"mutations\":[[\"static_routes\",\"delete\",[\"map\",[[\"10.11.0.0/16\",\"10.6.10.2\"]]]]]}");
            row = transact(selectRouter);
            assertTrue(row, row.contains("\"static_routes\":[\"map\",[[\"10.10.0.0/16\",\"10.6.10.254\"]]]"));
        } finally {
            // the switch_binding test finds its router by name
            transact("{\"op\":\"delete\",\"table\":\"Logical_Router\"," + where + "}");
        }
    }

    /**
     * Two keys in one bfd_params map (vtep-ctl's "set Tunnel T bfd_params:enable=true
     * bfd_params:min_rx=300") kept only the first; an update kept the keys it left out.
     */
    @Test
    public void tunnelBfdParamsSetAndDeleteTheRemoteBfd() throws Exception {
        String logicalSwitch = uuidOf("Logical_Switch", "name", "ls-web");
        transact("{\"op\":\"insert\",\"table\":\"Physical_Locator\",\"uuid-name\":\"pl\",\"row\":{\"dst_ip\":\"10.8.4.1\","
                + "\"encapsulation_type\":\"vxlan_over_ipv4\"}},{\"op\":\"insert\",\"table\":\"Ucast_Macs_Remote\",\"row\":{"
                + "\"MAC\":\"00:00:5e:00:84:01\",\"logical_switch\":[\"uuid\",\"" + logicalSwitch + "\"],\"locator\":[\"named-uuid\",\"pl\"]}}");
        String locator = uuidOf("Physical_Locator", "dst_ip", "10.8.4.1");
        // Excluding braces between _uuid and remote keeps the match inside one row, so the uuid
        // found belongs to the tunnel whose remote is this locator.
        Matcher tunnelRow = Pattern.compile("\"_uuid\":\\[\"uuid\",\"([^\"]+)\"\\][^{}]*\"remote\":\\[\"uuid\",\"" + locator + "\"\\]")
                .matcher(select("Tunnel", ""));
        assertTrue(tunnelRow.find());
        String where = whereUuid(tunnelRow.group(1));

        // Both keys go in one map; min_rx 300 must reach the switch as minRxIntvl 300.
        transact("{\"op\":\"mutate\",\"table\":\"Tunnel\"," + where
                + ",\"mutations\":[[\"bfd_params\",\"insert\",[\"map\",[[\"enable\",\"true\"],[\"min_rx\",\"300\"]]]]]}");
        waitForApplied("setRemoteBfdEntry", "\"destIp\":\"10.8.4.1\"", "\"minRxIntvl\":\"300\"");
        assertTrue(select("Tunnel", "").contains("[\"enable\",\"true\"]"));
        // vtep-ctl's "remove Tunnel T bfd_params enable": an update that leaves enable out
        transact("{\"op\":\"update\",\"table\":\"Tunnel\"," + where + ",\"row\":{\"bfd_params\":[\"map\",[[\"min_rx\",\"300\"]]]}}");
        waitForApplied("deleteRemoteBfdEntry", "\"destIp\":\"10.8.4.1\"");
        assertFalse(select("Tunnel", "").contains("[\"enable\",\"true\"]"));
    }

    @Test
    public void physicalSwitchAndGlobalColumns() throws Exception {
        // switch1 is the Physical_Switch that switch1.json loads.
        String physicalSwitch = uuidOf("Physical_Switch", "name", "switch1");
        assertTrue(transact("{\"op\":\"update\",\"table\":\"Physical_Switch\"," + whereUuid(physicalSwitch)
                + ",\"row\":{\"description\":\"rack-t5\"}}").contains("{\"count\":1}"));
        assertTrue(select("Physical_Switch", "").contains("\"description\":\"rack-t5\""));

        // The whole Global select is kept, so that the mutate below can be shown to change nothing
        // at all.
        String global = select("Global", "");
        Matcher globalUuid = UUID_IN_REPLY.matcher(global);
        assertTrue(globalUuid.find());
        // The inserted uuid names no Physical_Switch row, so the mutate must fail with referential
        // integrity and leave switches as they were.
        String reply = transact("{\"op\":\"mutate\",\"table\":\"Global\"," + whereUuid(globalUuid.group(1))
                + ",\"mutations\":[[\"switches\",\"insert\",[\"set\",[[\"uuid\",\"00000000-0000-0000-0000-0000000000f5\"]]]]]}");
        assertTrue(reply, reply.contains("\"error\":\"referentialintegrityviolation\""));
        assertEquals(global, select("Global", ""));
    }

    /**
     * Ucast_Macs_Local and Mcast_Macs_Local had empty branches, so their ops got an earlier op's
     * result or none; a new locator in vtep-ctl's add-mcast-local also got two tunnels.
     */
    @Test
    public void localMacTablesAreReached() throws Exception {
        String logicalSwitch = uuidOf("Logical_Switch", "name", "ls-web");
        String localLocator = uuidOf("Physical_Locator", "dst_ip", "10.1.1.1");
        String insert = transact("{\"op\":\"insert\",\"table\":\"Ucast_Macs_Local\",\"row\":{\"MAC\":\"00:00:5e:00:86:01\","
                + "\"logical_switch\":[\"uuid\",\"" + logicalSwitch + "\"],\"locator\":[\"uuid\",\"" + localLocator + "\"]}}");
        assertTrue(insert, insert.contains("\"result\":[{\"uuid\":[\"uuid\""));
        assertTrue(select("Ucast_Macs_Local", "").contains("00:00:5e:00:86:01"));
        String webMacs = select("Ucast_Macs_Local", "[\"logical_switch\",\"==\",[\"uuid\",\"" + logicalSwitch + "\"]]");
        // The where on logical_switch must keep the new MAC and leave out 00:00:00:00:01:02, which
        // the test expects to lie outside ls-web.
        assertTrue(webMacs, webMacs.contains("00:00:5e:00:86:01") && !webMacs.contains("00:00:00:00:01:02"));
        assertTrue(transact("{\"op\":\"delete\",\"table\":\"Ucast_Macs_Local\",\"where\":[[\"MAC\",\"==\",\"00:00:5e:00:86:01\"]]}")
                .contains("{\"count\":1}"));
        assertFalse(select("Ucast_Macs_Local", "").contains("00:00:5e:00:86:01"));

        Matcher mcastLocal = UUID_IN_REPLY.matcher(select("Mcast_Macs_Local", "[\"logical_switch\",\"==\",[\"uuid\",\"" + logicalSwitch + "\"]]"));
        assertTrue(mcastLocal.find());
        // The set refers to the named-uuid "pl" before the third op inserts it, so names must
        // resolve across the whole transact and not only backwards. Result index 1 is the update.
        String reply = transact("{\"op\":\"insert\",\"table\":\"Physical_Locator_Set\",\"uuid-name\":\"pls\",\"row\":{\"locators\":"
                + "[\"set\",[[\"uuid\",\"" + localLocator + "\"],[\"named-uuid\",\"pl\"]]]}},{\"op\":\"update\",\"table\":\"Mcast_Macs_Local\","
                + whereUuid(mcastLocal.group(1)) + ",\"row\":{\"locator_set\":[\"named-uuid\",\"pls\"]}},{\"op\":\"insert\","
                + "\"table\":\"Physical_Locator\",\"uuid-name\":\"pl\",\"row\":{\"dst_ip\":\"10.8.6.1\",\"encapsulation_type\":\"vxlan_over_ipv4\"}}");
        JSONArray results = new JSONObject(reply).getJSONArray("result");
        assertEquals(reply, 1, results.getJSONObject(1).getInt("count"));
        String newLocator = uuidOf("Physical_Locator", "dst_ip", "10.8.6.1");
        // Splitting with limit -1 gives one piece more than the number of matches, so 2 pieces
        // means exactly one Tunnel row has the new locator as remote.
        assertEquals(2, select("Tunnel", "").split("\"remote\":\\[\"uuid\",\"" + newLocator + "\"\\]", -1).length);
    }

    /**
     * vtep-ctl's add-mcast-local on a logical switch without a local mcast row, then for a second IP:
     * the row's locator_set and logical_switch were never linked, and the row kept its first set;
     * deleting that set then took along the locator the new set holds, and the commit failed.
     */
    @Test
    public void mcastMacsLocalGetsItsNewLocatorSet() throws Exception {
        // A logical switch of its own, so that no local mcast row exists for it before the first
        // insert below.
        transact("{\"op\":\"insert\",\"table\":\"Logical_Switch\",\"row\":{\"name\":\"ls-t11\",\"tunnel_key\":7311}}");
        String logicalSwitch = uuidOf("Logical_Switch", "name", "ls-t11");
        transact("{\"op\":\"insert\",\"table\":\"Physical_Locator\",\"uuid-name\":\"pl\",\"row\":{\"dst_ip\":\"10.8.11.1\","
                + "\"encapsulation_type\":\"vxlan_over_ipv4\"}},{\"op\":\"insert\",\"table\":\"Physical_Locator_Set\",\"uuid-name\":\"pls\","
                + "\"row\":{\"locators\":[\"named-uuid\",\"pl\"]}},{\"op\":\"insert\",\"table\":\"Mcast_Macs_Local\",\"row\":{"
                + "\"MAC\":\"unknown-dst\",\"logical_switch\":[\"uuid\",\"" + logicalSwitch + "\"],\"locator_set\":[\"named-uuid\",\"pls\"]}}");
        String where = "[\"logical_switch\",\"==\",[\"uuid\",\"" + logicalSwitch + "\"]]";
        Matcher mcastLocal = UUID_IN_REPLY.matcher(select("Mcast_Macs_Local", where));
        assertTrue(mcastLocal.find());

        // The second set holds the first locator and a new one; the update points the mcast row at
        // it.
        String reply = transact("{\"op\":\"insert\",\"table\":\"Physical_Locator\",\"uuid-name\":\"pl\",\"row\":{\"dst_ip\":\"10.8.11.2\","
                + "\"encapsulation_type\":\"vxlan_over_ipv4\"}},{\"op\":\"insert\",\"table\":\"Physical_Locator_Set\",\"uuid-name\":\"pls\","
                + "\"row\":{\"locators\":[\"set\",[[\"uuid\",\"" + uuidOf("Physical_Locator", "dst_ip", "10.8.11.1") + "\"],[\"named-uuid\",\"pl\"]]]}},"
                + "{\"op\":\"update\",\"table\":\"Mcast_Macs_Local\"," + whereUuid(mcastLocal.group(1)) + ",\"row\":{\"locator_set\":[\"named-uuid\",\"pls\"]}}");
        // Result index 1 is the second op, the Physical_Locator_Set insert, whose uuid the row
        // must now name.
        String newLocatorSet = new JSONObject(reply).getJSONArray("result").getJSONObject(1).getJSONArray("uuid").getString(1);
        assertTrue(select("Mcast_Macs_Local", where).contains("\"locator_set\":[\"uuid\",\"" + newLocatorSet + "\"]"));
        String locators = select("Physical_Locator", "");
        assertTrue(locators, locators.contains("10.8.11.1") && locators.contains("10.8.11.2"));
        // a new locator set's locators become multicast tunnel entries; the local mcast row itself sends nothing
        waitForApplied("setTunnelIntfEntries", "\"destIp\":\"10.8.11.2\"", "\"epType\":\"multicast\"");
    }

    /** The error reply carried the error in its header too, which OVSDB clients reject. */
    @Test
    public void arpSourcesNeedAnExistingLocator() throws Exception {
        // A locator and an Arp_Sources_Local row tied to it through the named-uuid; the reply must
        // carry no error details.
        String insert = transact("{\"op\":\"insert\",\"table\":\"Physical_Locator\",\"uuid-name\":\"pl\",\"row\":{\"dst_ip\":\"10.8.7.1\","
                + "\"encapsulation_type\":\"vxlan_over_ipv4\"}},{\"op\":\"insert\",\"table\":\"Arp_Sources_Local\",\"row\":{"
                + "\"src_mac\":\"00:00:5e:00:87:01\",\"locator\":[\"named-uuid\",\"pl\"]}}");
        assertFalse(insert, insert.contains("details"));
        assertTrue(select("Arp_Sources_Local", "").contains("00:00:5e:00:87:01"));
        try (Controller monitor = new Controller()) {
            String rows = monitor.call("{\"id\":1,\"method\":\"monitor\",\"params\":[\"hardware_vtep\",\"arp\",{\"Arp_Sources_Local\":[{}]}]}");
            assertTrue(rows, rows.replace(" ", "").contains("\"src_mac\":\"00:00:5e:00:87:01\""));
        }

        // The locator uuid names no row, so the insert must fail and store nothing.
        String reply = transact("{\"op\":\"insert\",\"table\":\"Arp_Sources_Remote\",\"row\":{\"src_mac\":\"00:00:5e:00:87:02\","
                + "\"locator\":[\"uuid\",\"00000000-0000-0000-0000-0000000000f7\"]}}");
        JSONObject error = new JSONObject(reply);
        // The top-level error must be null, and the failure must be reported only inside
        // result[0].
        assertTrue(reply, error.isNull("error"));
        assertEquals("referentialintegrityviolation", error.getJSONArray("result").getJSONObject(0).getString("error"));
        assertFalse(select("Arp_Sources_Remote", "").contains("00:00:5e:00:87:02"));

        String locator = uuidOf("Physical_Locator", "dst_ip", "10.8.7.1");
        // Two rows with different locators, so that the where on locator below must return only
        // the first.
        transact("{\"op\":\"insert\",\"table\":\"Arp_Sources_Remote\",\"row\":{\"src_mac\":\"00:00:5e:00:87:03\",\"locator\":[\"uuid\",\""
                + locator + "\"]}},{\"op\":\"insert\",\"table\":\"Arp_Sources_Remote\",\"row\":{\"src_mac\":\"00:00:5e:00:87:04\","
                + "\"locator\":[\"uuid\",\"" + uuidOf("Physical_Locator", "dst_ip", "10.1.1.1") + "\"]}}");
        String rows = select("Arp_Sources_Remote", "[\"locator\",\"==\",[\"uuid\",\"" + locator + "\"]]");
        assertTrue(rows, rows.contains("00:00:5e:00:87:03") && !rows.contains("00:00:5e:00:87:04"));
    }

    /** The Logical_Binding_QoS row came back with its description unquoted. */
    @Test
    public void logicalBindingAclAndQosRows() throws Exception {
        // The second ACL gives the where on description a row that it must leave out.
        transact("{\"op\":\"insert\",\"table\":\"Logical_Binding_ACL\",\"row\":{\"description\":\"acl-t8\",\"dl_type\":2048,\"tp_dst\":\"443\"}}");
        transact("{\"op\":\"insert\",\"table\":\"Logical_Binding_ACL\",\"row\":{\"description\":\"acl-t8b\"}}");
        String rows = select("Logical_Binding_ACL", "[\"description\",\"==\",\"acl-t8\"]");
        assertTrue(rows, rows.contains("\"acl-t8\"") && !rows.contains("acl-t8b"));
        String acl = uuidOf("Logical_Binding_ACL", "description", "acl-t8");
        assertTrue(transact("{\"op\":\"update\",\"table\":\"Logical_Binding_ACL\"," + whereUuid(acl) + ",\"row\":{\"tp_dst\":\"8443\"}}")
                .contains("{\"count\":1}"));
        assertTrue(select("Logical_Binding_ACL", "").contains("\"tp_dst\":\"8443\""));

        transact("{\"op\":\"insert\",\"table\":\"Logical_Binding_QoS\",\"row\":{\"description\":\"qos-t8\",\"pir\":1000}}");
        String qos = select("Logical_Binding_QoS", "");
        assertTrue(qos, qos.contains("\"description\":\"qos-t8\"") && qos.contains("\"pir\":1000"));
        transact("{\"op\":\"insert\",\"table\":\"Logical_Binding_QoS\",\"row\":{\"description\":\"qos-t8b\",\"pir\":2000}}");
        // A where on the integer column pir must keep qos-t8 and leave out qos-t8b.
        rows = select("Logical_Binding_QoS", "[\"pir\",\"==\",1000]");
        assertTrue(rows, rows.contains("\"qos-t8\"") && !rows.contains("qos-t8b"));
    }

    @Test
    public void brokenRulesChangeNeitherDatabaseNorSwitch() throws Exception {
        // ls-web already exists, so a second row with that name must be refused and its tunnel_key
        // 7900 never stored.
        String duplicate = transact("{\"op\":\"insert\",\"table\":\"Logical_Switch\",\"row\":{\"name\":\"ls-web\",\"tunnel_key\":7900}}");
        assertTrue(duplicate, duplicate.contains("\"error\":\"constraintviolation\""));
        assertFalse(select("Logical_Switch", "").contains("7900"));

        // The logical_switch uuid names no row, so the whole transact fails, and the locator
        // inserted in its first op must be gone as well.
        String missing = transact("{\"op\":\"insert\",\"table\":\"Physical_Locator\",\"uuid-name\":\"pl\",\"row\":{\"dst_ip\":\"10.8.9.1\","
                + "\"encapsulation_type\":\"vxlan_over_ipv4\"}},{\"op\":\"insert\",\"table\":\"Ucast_Macs_Remote\",\"row\":{"
                + "\"MAC\":\"00:00:5e:00:89:01\",\"logical_switch\":[\"uuid\",\"00000000-0000-0000-0000-0000000000f9\"],"
                + "\"locator\":[\"named-uuid\",\"pl\"]}}");
        assertTrue(missing, missing.contains("\"error\":\"referentialintegrityviolation\""));
        assertFalse(select("Physical_Locator", "").contains("10.8.9.1"));

        // tasks reach the switch in order, so once a later good transact is applied the bad one would have been too
        String logicalSwitch = uuidOf("Logical_Switch", "name", "ls-db");
        transact("{\"op\":\"insert\",\"table\":\"Physical_Locator\",\"uuid-name\":\"pl\",\"row\":{\"dst_ip\":\"10.8.9.2\","
                + "\"encapsulation_type\":\"vxlan_over_ipv4\"}},{\"op\":\"insert\",\"table\":\"Ucast_Macs_Remote\",\"row\":{"
                + "\"MAC\":\"00:00:5e:00:89:02\",\"logical_switch\":[\"uuid\",\"" + logicalSwitch + "\"],\"locator\":[\"named-uuid\",\"pl\"]}}");
        waitForApplied("setMacEntries", "\"mac\":\"00:00:5e:00:89:02\"");
        assertFalse(ProgramUnderTest.switchOutput().contains("10.8.9.1"));
        assertFalse(ProgramUnderTest.switchOutput().contains("vxlan-7900"));
    }
}
