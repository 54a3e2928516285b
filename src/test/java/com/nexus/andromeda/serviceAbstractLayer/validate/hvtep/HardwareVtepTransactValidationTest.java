/*
 * Sends hardware_vtep transacts straight into SDNControllerJsonRpcService the way a peer's request
 * arrives, and then checks each reply and what a later select shows. Class setup saves and
 * replaces the configuration and schema version, then makes a Physical_Switch row and, if one is
 * missing, the switch's local locator. Teardown puts the configuration and version back. Good rows
 * must give no error in any operation result and must show up in a select. Bad rows must fail with
 * a specific error and leave nothing from their transact written.
 */
package com.nexus.andromeda.serviceAbstractLayer.validate.hvtep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nexus.andromeda.config.ConfigurationHandler;
import com.nexus.andromeda.config.OverallConfiguration;
import com.nexus.andromeda.hardware_vtep.util.HibernateUtil;
import com.nexus.andromeda.jsonrpc.service.SDNControllerJsonRpcService;
import com.nexus.andromeda.ovsdb.jsonrpc.util.JJsonPeer;
import com.nexus.andromeda.serviceAbstractLayer.NxapiConfigServices;
import com.nexus.andromeda.serviceAbstractLayer.PhysicalLocatorService;
import com.nexus.andromeda.serviceAbstractLayer.PhysicalSwitchService;
import com.nexus.andromeda.serviceAbstractLayer.SchemaVersions;
import com.nexus.andromeda.tl.TLSwitchInfo;

import java.util.ArrayList;
import java.util.Collections;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;
import org.hibernate.Transaction;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * hardware_vtep transacts sent the way a controller's request arrives (SDNControllerJsonRpcService
 * with a peer), on the Nuage schema 1.7.0 so that Logical_Binding_ACL/QoS exist. Names, MACs and
 * IPs carry a per-run number because the in-memory DB is shared with other tests.
 */
public class HardwareVtepTransactValidationTest {

    /**
     * Every Logical_Switch insert here carries this other_config map.
     */
    private static final String LOGICAL_SWITCH_OTHER_CONFIG = "\"other_config\":[\"map\",[[\"replication_type\",\"ingress_replication\"]]]";

    /**
     * floorMod keeps the result non-negative, giving 0 to 249, and adding 1 gives 1 to 250. That
     * range fits an IPv4 octet and two hex digits of a MAC. For example, a nanoTime ending in 1003
     * gives 3, so RUN is 4, ip becomes "10.4.0." and mac "02:00:00:00:04:".
     */
    private static final int RUN = 1 + (int) Math.floorMod(System.nanoTime(), 250L);
    /**
     * One peer is used for every request and is named during setup.
     */
    private static final JJsonPeer PEER = new JJsonPeer();
    private static OverallConfiguration previousConfiguration;
    private static String previousSchemaVersion;
    /**
     * Pre-incremented for each request, so ids start at 1 and never repeat within a run.
     */
    private static int requestId = 0;

    /**
     * The services need a configuration (this one names no switch, so nothing is sent anywhere),
     * a Physical_Switch row and the switch's own locator, which the program makes when a switch
     * connects.
     */
    @BeforeClass
    public static void setUpSwitchRows() throws Exception {
        // Saved before it is replaced, for restore to put back.
        previousConfiguration = ConfigurationHandler.getCurrentConfiguration();
        OverallConfiguration configuration = new OverallConfiguration();
        // Empty switch lists, so the configuration names no switch.
        configuration.setSwitchInfo(new ArrayList<>());
        configuration.setTLSwitchInfo(new ArrayList<>());
        ConfigurationHandler.setConfiguration(configuration);
        previousSchemaVersion = SchemaVersions.getSystemSchemaVersion();
        // Setup fails at once if version 1.7.0 is not accepted.
        assertTrue(SchemaVersions.setSystemSchemaVersion("1.7.0"));
        PEER.setJpName("validation-test-peer");

        TLSwitchInfo switchInfo = new TLSwitchInfo();
        switchInfo.setName("validation-test-switch");
        switchInfo.setPrimaryTunnelIp("192.0.2.1");
        switchInfo.setSecondaryTunnelIp("192.0.2.1");
        // Both tunnel IPs are the same address.
        NxapiConfigServices.insertPhysicalSwitchTableDataToDerby(switchInfo);
        // Only when no local locator exists, since the database is shared and another test may
        // already have made one.
        if (PhysicalLocatorService.getLocalLocator() == null) {
            Transaction tx = HibernateUtil.currentSession().beginTransaction();
            // Takes the first Physical_Switch row, which the insert above ensures exists.
            String tunnelIp = PhysicalSwitchService.getAllPhysicalSwitch().get(0).getTunnelIps();
            PhysicalLocatorService.insertPhysicalLocators(
                    new ArrayList<>(Collections.singletonList(PhysicalLocatorService.createLocalLocator(tunnelIp))));
            // Commits and then closes the session, so the next service call works on a fresh one.
            tx.commit();
            HibernateUtil.closeSession();
        }
    }

    @AfterClass
    public static void restore() {
        ConfigurationHandler.setConfiguration(previousConfiguration);
        // An unset version cannot be restored; 1.3.0 likewise leaves Nuage off for later tests.
        SchemaVersions.setSystemSchemaVersion(previousSchemaVersion.isEmpty() ? "1.3.0" : previousSchemaVersion);
    }

    @Test
    public void goodRowsOnTheTablesAreApplied() throws Exception {
        String ip = "10." + RUN + ".0.";
        // %02x writes RUN as two lowercase hex digits, e.g. 4 gives "04" and 250 gives "fa".
        String mac = String.format("02:00:00:00:%02x:", RUN);
        // The uuid-name pl lets later operations in the same transact point at this locator.
        String locator = "{\"op\":\"insert\",\"table\":\"Physical_Locator\",\"uuid-name\":\"pl\",\"row\":{\"dst_ip\":\"%s\",\"encapsulation_type\":\"vxlan_over_ipv4\"}}";
        // Takes a name and a tunnel key. Each case uses its own key and name so rows don't
        // collide.
        String logicalSwitch = "{\"op\":\"insert\",\"table\":\"Logical_Switch\",\"uuid-name\":\"ls\",\"row\":{\"name\":\"%s\",\"tunnel_key\":%d," + LOGICAL_SWITCH_OTHER_CONFIG + "}}";
        // table to read back, text that shows the row, the transact's operations
        String[][] cases = {
            {"Logical_Switch", "ls1_" + RUN, String.format(logicalSwitch, "ls1_" + RUN, 5000)},
            {"Physical_Locator", ip + "1", String.format(locator, ip + "1")},
            {"Arp_Sources_Local", mac + "02", String.format(locator, ip + "2")
                + ",{\"op\":\"insert\",\"table\":\"Arp_Sources_Local\",\"row\":{\"src_mac\":\"" + mac + "02\",\"locator\":[\"named-uuid\",\"pl\"]}}"},
            {"Arp_Sources_Remote", mac + "03", String.format(locator, ip + "3")
                + ",{\"op\":\"insert\",\"table\":\"Arp_Sources_Remote\",\"row\":{\"src_mac\":\"" + mac + "03\",\"locator\":[\"named-uuid\",\"pl\"]}}"},
            {"Logical_Router", "lr_" + RUN, String.format(logicalSwitch, "ls4_" + RUN, 5004)
                + ",{\"op\":\"insert\",\"table\":\"Logical_Router\",\"row\":{\"name\":\"lr_" + RUN + "\",\"description\":\"router\","
                + "\"switch_binding\":[\"map\",[[\"10.4.0.1/24\",[\"named-uuid\",\"ls\"]]]]}}"},
            {"Mcast_Macs_Remote", mac + "05", String.format(locator, ip + "5")
                + ",{\"op\":\"insert\",\"table\":\"Physical_Locator_Set\",\"uuid-name\":\"pls\",\"row\":{\"locators\":[\"set\",[[\"named-uuid\",\"pl\"]]]}},"
                + String.format(logicalSwitch, "ls5_" + RUN, 5005)
                + ",{\"op\":\"insert\",\"table\":\"Mcast_Macs_Remote\",\"row\":{\"MAC\":\"" + mac + "05\",\"logical_switch\":[\"named-uuid\",\"ls\"],\"locator_set\":[\"named-uuid\",\"pls\"]}}"},
            {"Physical_Port", "port_" + RUN, "{\"op\":\"insert\",\"table\":\"Physical_Port\",\"row\":{\"name\":\"port_" + RUN + "\",\"description\":\"port\"}}"},
            {"Logical_Binding_ACL", "acl_" + RUN, "{\"op\":\"insert\",\"table\":\"Logical_Binding_ACL\",\"uuid-name\":\"acl\",\"row\":{\"description\":\"acl_" + RUN
                + "\",\"dl_type\":2048,\"nw_src\":\"10.0.0.0/24\",\"tp_src\":80,\"tp_dst\":\"443\",\"action\":\"permit\"}}"},
            {"Logical_Binding_QoS", "qos_" + RUN, "{\"op\":\"insert\",\"table\":\"Logical_Binding_QoS\",\"uuid-name\":\"qos\",\"row\":{\"description\":\"qos_" + RUN
                + "\",\"pir\":1000,\"cir\":500,\"trusted_fc\":true}}"},
        };
        // Each case is its own transact, so the named uuids pl and ls can be reused between cases.
        for (String[] oneCase : cases) {
            // Every operation's result object is checked for an error key, not just the last one.
            JSONArray result = new JSONObject(transact(oneCase[2])).getJSONArray("result");
            for (int i = 0; i < result.length(); i++) {
                assertFalse(oneCase[0] + ": " + result, result.getJSONObject(i).has("error"));
            }
            // Searches the whole select reply as text for the case's marker.
            assertTrue(oneCase[0] + " row not written", select(oneCase[0]).contains(oneCase[1]));
        }
    }

    @Test
    public void unknownColumnIsRejectedAndNothingIsWritten() throws Exception {
        String ip = "10." + RUN + ".9.1";
        String mac = String.format("02:00:00:00:%02x:09", RUN);
        // The locator insert is valid, but the Arp_Sources_Local row also has a column named
        // bogus.
        String reply = transact("{\"op\":\"insert\",\"table\":\"Physical_Locator\",\"uuid-name\":\"pl\",\"row\":{\"dst_ip\":\"" + ip
                + "\",\"encapsulation_type\":\"vxlan_over_ipv4\"}},{\"op\":\"insert\",\"table\":\"Arp_Sources_Local\",\"row\":{\"src_mac\":\"" + mac
                + "\",\"locator\":[\"named-uuid\",\"pl\"],\"bogus\":1}}");

        // The error is read from the last entry of the result array.
        JSONObject error = lastResult(reply);
        assertEquals("unknown column", error.getString("error"));
        assertEquals("No column bogus in table Arp_Sources_Local", error.getString("details"));
        // The valid locator from the first operation is also absent, so the whole transact was
        // left unwritten.
        assertFalse(select("Physical_Locator").contains(ip));
        assertFalse(select("Arp_Sources_Local").contains(mac));
    }

    @Test
    public void wrongTypeInMultiWordColumnIsRejectedAndNothingIsWritten() throws Exception {
        String name = "lsbad_" + RUN;
        // tunnel_key is given as a string where an integer is expected.
        String reply = transact("{\"op\":\"insert\",\"table\":\"Logical_Switch\",\"row\":{\"name\":\"" + name
                + "\",\"tunnel_key\":\"abc\"," + LOGICAL_SWITCH_OTHER_CONFIG + "}}");

        JSONObject error = lastResult(reply);
        assertEquals("syntax error", error.getString("error"));
        assertEquals("expected integer", error.getString("details"));
        assertFalse(select("Logical_Switch").contains(name));
    }

    private static String transact(String operations) {
        String request = "{\"id\":" + (++requestId) + ",\"method\":\"transact\",\"params\":[\"hardware_vtep\"," + operations + "]}";
        // Returns the service's reply string, with the remaining arguments passed as literal nulls
        // and false.
        return SDNControllerJsonRpcService.getInstance().getControllerJsonRpc(PEER, request, null, null, false, null, null);
    }

    /**
     * The select reply is read as text: some tables render values unquoted.
     */
    private static String select(String table) {
        // An empty where selects every row of the table.
        return transact("{\"op\":\"select\",\"table\":\"" + table + "\",\"where\":[]}");
    }

    private static JSONObject lastResult(String reply) throws Exception {
        JSONArray result = new JSONObject(reply).getJSONArray("result");
        // Index length minus one is the last operation's result, where the tests expect the error.
        return result.getJSONObject(result.length() - 1);
    }
}
