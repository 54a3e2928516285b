/*
 * Tests that drive the running program over its OVSDB JSON-RPC link and check its replies.
 * transact wraps a comma-separated list of operation objects in one request on the Open_vSwitch
 * database. select and whereUuid build operation and condition JSON, and uuids pulls UUIDs out of
 * a reply in the order they appear. Each test names its rows with a per-instance random suffix,
 * and the assertions search reply text for substrings instead of parsing JSON. Class setup must
 * start the program and wait for seeded Interface rows before any test sends a request.
 */
package com.nexus.andromeda.serviceAbstractLayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nexus.andromeda.ProgramUnderTest;
import com.nexus.andromeda.hardware_vtep.util.HibernateUtil;
import com.nexus.andromeda.open_vSwitch.model.TblBridge;
import com.nexus.andromeda.open_vSwitch.serviceAbstractLayer.OpenVswitchService;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Open_vSwitch transacts and get_schema sent by a controller to the program started with the
 * switch stand-in.
 */
public class OpenVswitchMutationServiceTest {

    /**
     * Eight hex characters from a random UUID. JUnit builds a new instance for each test method,
     * so each test gets its own suffix and its rows don't match other tests' string checks.
     */
    private final String id = UUID.randomUUID().toString().substring(0, 8);

    @BeforeClass
    public static void startProgram() throws Throwable {
        // Must run before any request, since every helper sends to the program this starts.
        ProgramUnderTest.start("stubs/switch/switch1.json");
        // the controller port opens, and the Interface rows are seeded, a little after start
        ProgramUnderTest.waitFor(() -> {
            try {
                // An empty where matches every Interface row. Seeing eth1/3 is taken as the sign
                // that seeding has reached the switch ports.
                return transact(select("Interface", "[]", "name")).contains("eth1/3");
            } catch (ConnectException e) {
                return false;
            }
        }, 60);
    }

    @Test
    public void seededOpenVswitchRowHasStatisticsAndInterfacesOfTheSwitchPorts() throws Exception {
        String statistics = transact(select("Open_vSwitch", "[]", "statistics"));
        // The statistics column is expected to hold a cpu pair.
        assertTrue(statistics, statistics.contains("[\"cpu\","));
        // Fails if the memory pair's value starts with a zero figure followed by a comma.
        assertFalse("total memory is read", statistics.contains("[\"memory\",\"0,"));
        String interfaces = transact(select("Interface", "[]", "name"));
        assertTrue(interfaces, interfaces.contains("eth1/1") && interfaces.contains("eth1/2"));
    }

    @Test
    public void bridgeInsertedWithItsPortIsLinkedToTheOpenVswitchRow() throws Exception {
        // The mutate refers to the bridge by the named-uuid "b" from insertBridgePortInterface,
        // which resolves only inside this same transact.
        transact(insertBridgePortInterface() + ",{\"op\":\"mutate\",\"table\":\"Open_vSwitch\",\"where\":[],"
                + "\"mutations\":[[\"bridges\",\"insert\",[\"named-uuid\",\"b\"]]]}");
        try {
            TblBridge bridge = null;
            // Reads through the Hibernate-backed service rather than OVSDB, so it checks the
            // stored model. The finally closes the current session even when the assertion fails.
            for (TblBridge linked : new OpenVswitchService().getOpenVswitch().getTblBridgeSet()) {
                // Keeps the last bridge whose name matches. If none matches, bridge stays null and
                // the next line throws NullPointerException instead of an assertion failure.
                bridge = ("br" + id).equals(linked.getName()) ? linked : bridge;
            }
            assertEquals("port" + id, bridge.getTblPortSet().iterator().next().getName());
        } finally {
            HibernateUtil.closeSession();
        }
    }

    @Test
    public void bridgePortAndInterfaceAreUpdatedMutatedSelectedAndDeleted() throws Exception {
        // The three insert results come in operation order, so index 0 is the Interface, 1 the
        // Port and 2 the Bridge.
        List<String> uuids = uuids(transact(insertBridgePortInterface()));
        // Five operations in one transact: rename the Bridge by UUID, rename the Interface by
        // name, an empty mutate that only counts the Port, a full Port select and an Interface
        // name select.
        String reply = transact("{\"op\":\"update\",\"table\":\"Bridge\",\"where\":" + whereUuid(uuids.get(2))
                + ",\"row\":{\"name\":\"renamed" + id + "\"}},"
                + "{\"op\":\"update\",\"table\":\"Interface\",\"where\":[[\"name\",\"==\",\"if" + id + "\"]],"
                + "\"row\":{\"name\":\"ifrenamed" + id + "\"}},"
                + "{\"op\":\"mutate\",\"table\":\"Port\",\"where\":" + whereUuid(uuids.get(1)) + ",\"mutations\":[]},"
                + select("Port", whereUuid(uuids.get(1)), null) + ","
                + select("Interface", whereUuid(uuids.get(0)), "name"));
        // Three counts of 1 show that each where matched exactly one row, followed by the Port
        // select's rows.
        assertTrue(reply, reply.contains("[{\"count\":1},{\"count\":1},{\"count\":1},{\"rows\":[{\"_uuid\""));
        assertTrue(reply, reply.contains("\"name\":\"port" + id + "\"") && reply.contains("ifrenamed" + id));

        // Deletes the bridge by its new name. The three selects in the same transact then expect
        // empty rows for the Bridge, Port and Interface.
        reply = transact("{\"op\":\"delete\",\"table\":\"Bridge\",\"where\":[[\"name\",\"==\",\"renamed" + id + "\"]]},"
                + select("Bridge", whereUuid(uuids.get(2)), "name") + "," + select("Port", whereUuid(uuids.get(1)), "name")
                + "," + select("Interface", whereUuid(uuids.get(0)), "name"));
        assertTrue(reply, reply.contains("[{\"count\":1},{\"rows\":[]},{\"rows\":[]},{\"rows\":[]}]"));
    }

    @Test
    public void otherTablesStoreSelectAndDeleteRows() throws Exception {
        String[] tables = { "QoS", "Queue", "sFlow", "NetFlow", "Flow_Table", "SSL" };
        for (String table : tables) {
            // An empty row is inserted, and the first UUID in the reply is the new row's.
            String uuid = uuids(transact("{\"op\":\"insert\",\"table\":\"" + table + "\",\"row\":{}}")).get(0);
            // Select, delete and select in one transact. The expected reply has the row with that
            // UUID, count 1 and then empty rows; endsWith also covers the closing brackets of
            // result and response.
            String reply = transact(select(table, whereUuid(uuid), null) + ",{\"op\":\"delete\",\"table\":\"" + table
                    + "\",\"where\":" + whereUuid(uuid) + "}," + select(table, whereUuid(uuid), null));
            assertTrue(table + ": " + reply, reply.contains("\"result\":[{\"rows\":[{\"_uuid\":[\"uuid\",\"" + uuid
                    + "\"]") && reply.endsWith("{\"count\":1},{\"rows\":[]}]}"));
        }
    }

    @Test
    public void managerAndFlowSampleCollectorSetInsertsAreReadBackBySelect() throws Exception {
        // The first six hex characters are read in base 16, e.g. "0a1b2c" gives 662316. The most
        // is 16777215, so it fits an int and serves as a numeric bridge value that is also used in
        // a where.
        int bridge = Integer.parseInt(id.substring(0, 6), 16);
        // uuids index 0 is the Manager row and index 1 the collector set row.
        List<String> uuids = uuids(transact("{\"op\":\"insert\",\"table\":\"Manager\",\"row\":{\"target\":\"tcp:" + id + "\"}},"
                + "{\"op\":\"insert\",\"table\":\"Flow_Sample_Collector_Set\",\"row\":{\"id\":7,\"bridge\":" + bridge + "}}"));
        String reply = transact(select("Manager", whereUuid(uuids.get(0)), "target") + ","
                + select("Flow_Sample_Collector_Set", whereUuid(uuids.get(1)), "id") + ","
                + select("Flow_Sample_Collector_Set", "[[\"bridge\",\"==\"," + bridge + "]]", "id"));
        // Spaces are stripped, so spacing in the reply doesn't matter. The two collector set
        // selects, by UUID and by bridge, must each return id 7.
        assertTrue(reply, reply.replace(" ", "").contains("[{\"rows\":[{\"target\":\"tcp:" + id + "\"}]},{\"rows\":[{\"id\":7}]},{\"rows\":[{\"id\":7}]}]"));
    }

    /** Ports, and bridges, inserted together were each tied to the last one, whose delete took them all. */
    @Test
    public void portsAndBridgesInsertedTogetherKeepTheirOwnRows() throws Exception {
        // Two Interface-Port-Bridge chains in one transact, each linked through its own
        // uuid-names.
        transact("{\"op\":\"insert\",\"table\":\"Interface\",\"row\":{\"name\":\"ia" + id + "\"},\"uuid-name\":\"ia\"},"
                + "{\"op\":\"insert\",\"table\":\"Interface\",\"row\":{\"name\":\"ib" + id + "\"},\"uuid-name\":\"ib\"},"
                + "{\"op\":\"insert\",\"table\":\"Port\",\"row\":{\"name\":\"pa" + id + "\",\"interfaces\":[\"named-uuid\",\"ia\"]},\"uuid-name\":\"pa\"},"
                + "{\"op\":\"insert\",\"table\":\"Port\",\"row\":{\"name\":\"pb" + id + "\",\"interfaces\":[\"named-uuid\",\"ib\"]},\"uuid-name\":\"pb\"},"
                + "{\"op\":\"insert\",\"table\":\"Bridge\",\"row\":{\"name\":\"ba" + id + "\",\"ports\":[\"named-uuid\",\"pa\"]}},"
                + "{\"op\":\"insert\",\"table\":\"Bridge\",\"row\":{\"name\":\"bb" + id + "\",\"ports\":[\"named-uuid\",\"pb\"]}}");
        // Only bb is deleted, so afterwards pa and ia must remain while pb and ib are gone.
        transact("{\"op\":\"delete\",\"table\":\"Bridge\",\"where\":[[\"name\",\"==\",\"bb" + id + "\"]]}");
        String rows = transact(select("Port", "[]", "name") + "," + select("Interface", "[]", "name"));
        assertTrue(rows, rows.contains("pa" + id) && !rows.contains("pb" + id) && rows.contains("ia" + id) && !rows.contains("ib" + id));
    }

    /** An update cleared the columns it left out: NetFlow's targets or external ids, the others' external ids. */
    @Test
    public void updatesKeepTheColumnsTheyDoNotName() throws Exception {
        // Each column is set in its own transact before the whole row is read back.
        String uuid = uuids(transact("{\"op\":\"insert\",\"table\":\"NetFlow\",\"row\":{}}")).get(0);
        transact("{\"op\":\"update\",\"table\":\"NetFlow\",\"where\":" + whereUuid(uuid) + ",\"row\":{\"target\":\"10.0.0.1:5566\"}}");
        transact("{\"op\":\"update\",\"table\":\"NetFlow\",\"where\":" + whereUuid(uuid) + ",\"row\":{\"externalIds\":\"e=f\"}}");
        String row = transact(select("NetFlow", whereUuid(uuid), null));
        // The column written as "target" is expected back under "targets".
        assertTrue(row, row.contains("\"targets\":\"10.0.0.1:5566\"") && row.contains("\"externalIds\":\"e=f\""));
        // Each table gets externalIds and then an update that names only name. The select asks
        // only for externalIds, which must still hold k=v.
        for (String table : new String[] { "Port", "Mirror", "QoS", "Queue", "sFlow", "SSL" }) {
            String where = whereUuid(uuids(transact("{\"op\":\"insert\",\"table\":\"" + table + "\",\"row\":{}}")).get(0));
            transact("{\"op\":\"update\",\"table\":\"" + table + "\",\"where\":" + where + ",\"row\":{\"externalIds\":\"k=v\"}},"
                    + "{\"op\":\"update\",\"table\":\"" + table + "\",\"where\":" + where + ",\"row\":{\"name\":\"" + id + "\"}}");
            row = transact(select(table, where, "externalIds")).replace(" ", "");
            assertTrue(table + ": " + row, row.contains("\"externalIds\":\"k=v\""));
        }
    }

    @Test
    public void insertAndDeleteInOneTransactRunInOrder() throws Exception {
        // Makes a row beforehand for the next transact to delete.
        transact("{\"op\":\"insert\",\"table\":\"Interface\",\"row\":{\"name\":\"old" + id + "\"}}");
        String reply = transact("{\"op\":\"insert\",\"table\":\"Interface\",\"row\":{\"name\":\"new" + id + "\"}},"
                + "{\"op\":\"delete\",\"table\":\"Interface\",\"where\":[[\"name\",\"==\",\"old" + id + "\"]]}");
        // The insert result closing with "]}" and followed by count 1 shows the delete ran after
        // the insert and matched only the old row.
        assertTrue(reply, reply.contains("]},{\"count\":1}]"));
        String names = transact(select("Interface", "[]", "name"));
        assertFalse(names, names.contains("old" + id));
        // split with limit -1 keeps trailing empty pieces, so pieces minus one is the number of
        // matches. One match gives 2 pieces, which is 1, and a duplicated row would give 2.
        assertEquals(names, 1, names.split("new" + id, -1).length - 1);
    }

    @Test
    public void getSchemaOfOpenVswitchAnswersUnknownDatabase() throws Exception {
        // A raw request outside transact. The id 7 must be echoed in the reply.
        String reply = ProgramUnderTest.ovsdb("{\"id\":7,\"method\":\"get_schema\",\"params\":[\"Open_vSwitch\"]}");
        // With spaces removed, the regex needs an error object whose inner error reads
        // "unknowndatabase", id 7 and a null result.
        assertTrue(reply, reply.replace(" ", "").matches("\\{\"error\":\\{.*\"error\":\"unknowndatabase\".*\\},\"id\":7,\"result\":null\\}"));
    }

    /**
     * The uuid-names i, p and b chain Interface to Port to Bridge. Callers add further operations
     * with a leading comma.
     */
    private String insertBridgePortInterface() {
        return "{\"op\":\"insert\",\"table\":\"Interface\",\"row\":{\"name\":\"if" + id + "\"},\"uuid-name\":\"i\"},"
                + "{\"op\":\"insert\",\"table\":\"Port\",\"row\":{\"name\":\"port" + id + "\",\"interfaces\":[\"named-uuid\",\"i\"]},\"uuid-name\":\"p\"},"
                + "{\"op\":\"insert\",\"table\":\"Bridge\",\"row\":{\"name\":\"br" + id + "\",\"ports\":[\"named-uuid\",\"p\"]},\"uuid-name\":\"b\"}";
    }

    /**
     * Each request has id 1, and the reply text is returned as is.
     */
    private static String transact(String operations) throws Exception {
        return ProgramUnderTest.ovsdb("{\"id\":1,\"method\":\"transact\",\"params\":[\"Open_vSwitch\"," + operations + "]}");
    }

    /**
     * A null column leaves out "columns", so the select returns every column.
     */
    private static String select(String table, String where, String column) {
        return "{\"op\":\"select\",\"table\":\"" + table + "\",\"where\":" + where
                + (column == null ? "" : ",\"columns\":[\"" + column + "\"]") + "}";
    }

    private static String whereUuid(String uuid) {
        return "[[\"_uuid\",\"==\",[\"uuid\",\"" + uuid + "\"]]]";
    }

    /**
     * Matches 36-character lowercase hex-and-dash UUIDs in ["uuid", ...] pairs. Pairs inside
     * selected rows count too, so it is used on insert replies.
     */
    private static List<String> uuids(String reply) {
        List<String> uuids = new ArrayList<String>();
        Matcher matcher = Pattern.compile("\\[\"uuid\",\"([0-9a-f-]{36})\"\\]").matcher(reply);
        while (matcher.find()) {
            uuids.add(matcher.group(1));
        }
        return uuids;
    }
}
