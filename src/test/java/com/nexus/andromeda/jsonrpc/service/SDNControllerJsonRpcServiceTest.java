package com.nexus.andromeda.jsonrpc.service;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.nexus.andromeda.ProgramUnderTest;
import com.nexus.andromeda.ProgramUnderTest.Controller;

/** OVSDB requests from a controller connection, as ovsdb-client and vtep-ctl send them. */
public class SDNControllerJsonRpcServiceTest {

    @BeforeClass
    public static void startProgram() throws Throwable {
        ProgramUnderTest.start("stubs/switch/switch1.json");
    }

    /**
     * Wraps the operation objects, joined by commas by the caller, into a transact on
     * hardware_vtep with id 7. It strips every space from the reply.
     */
    private static String transact(String ops) throws Exception {
        return ProgramUnderTest.ovsdb("{\"id\":7,\"method\":\"transact\",\"params\":[\"hardware_vtep\"," + ops + "]}")
                .replace(" ", "");
    }

    @Test
    public void listDbsAndSchema() throws Exception {
        String dbs = ProgramUnderTest.ovsdb("{\"id\":0,\"method\":\"list_dbs\",\"params\":[]}");
        assertTrue(dbs, dbs.contains("\"hardware_vtep\"") && dbs.contains("\"Open_vSwitch\""));

        String schema = ProgramUnderTest.ovsdb("{\"id\":1,\"method\":\"get_schema\",\"params\":[\"hardware_vtep\"]}");
        assertTrue(schema, schema.contains("\"name\":\"hardware_vtep\"") && schema.contains("\"Logical_Switch\""));

        // An unknown database name is answered with an error that carries the request's id 2.
        String unknown = ProgramUnderTest.ovsdb("{\"id\":2,\"method\":\"get_schema\",\"params\":[\"_Server\"]}").replace(" ", "");
        assertTrue(unknown, unknown.contains("\"error\":\"unknowndatabase\"") && unknown.contains("\"id\":2"));
    }

    @Test
    public void transactOnLogicalSwitch() throws Exception {
        // The result of an insert holds the new row's uuid as a ["uuid", ...] pair.
        String insert = transact("{\"op\":\"insert\",\"table\":\"Logical_Switch\",\"row\":{\"name\":\"lsT\",\"tunnel_key\":7000}}");
        assertTrue(insert, insert.contains("\"uuid\":[\"uuid\""));
        String where = "\"where\":[[\"name\",\"==\",\"lsT\"]]";

        assertTrue(transact("{\"op\":\"update\",\"table\":\"Logical_Switch\"," + where + ",\"row\":{\"description\":\"d\"}}")
                .contains("{\"count\":1}"));
        // The mutation adds 1 to the inserted tunnel_key, so the select below expects 7000 + 1 =
        // 7001.
        assertTrue(transact("{\"op\":\"mutate\",\"table\":\"Logical_Switch\"," + where
                + ",\"mutations\":[[\"tunnel_key\",\"+=\",1]]}").contains("{\"count\":1}"));
        String select = transact("{\"op\":\"select\",\"table\":\"Logical_Switch\"," + where + "}");
        assertTrue(select, select.contains("\"description\":\"d\"") && select.contains("\"tunnel_key\":7001"));
        // a character beyond ASCII is read as text, not taken for the end of the stream
        assertTrue(transact("{\"op\":\"update\",\"table\":\"Logical_Switch\"," + where + ",\"row\":{\"description\":\"caf\u00e9\"}}")
                .contains("{\"count\":1}"));

        // a wait for no rows times out while the row is there; one for the rows read holds
        assertTrue(transact("{\"op\":\"wait\",\"table\":\"Logical_Switch\"," + where + ",\"until\":\"==\",\"rows\":[],\"timeout\":0}")
                .contains("\"error\":\"timedout\""));
        // With columns limited to name, the one row read equals the expected rows, so the wait
        // returns an empty result object.
        assertTrue(transact("{\"op\":\"wait\",\"table\":\"Logical_Switch\"," + where
                + ",\"until\":\"==\",\"rows\":[{\"name\":\"lsT\"}],\"columns\":[\"name\"],\"timeout\":0}").contains("\"result\":[{}]"));

        assertTrue(transact("{\"op\":\"delete\",\"table\":\"Logical_Switch\"," + where + "}").contains("{\"count\":1}"));
        assertTrue(transact("{\"op\":\"select\",\"table\":\"Logical_Switch\"," + where + "}").contains("\"rows\":[]"));
        // A delete that matches nothing still succeeds, with a count of 0.
        assertTrue(transact("{\"op\":\"delete\",\"table\":\"Logical_Switch\"," + where + "}").contains("{\"count\":0}"));
    }

    @Test
    public void badRequestsGetErrors() throws Exception {
        // An unknown table is reported as a syntax error, and an unknown column gets its own
        // error.
        assertTrue(transact("{\"op\":\"insert\",\"table\":\"Foo\",\"row\":{\"name\":\"x\"}}").contains("\"error\":\"syntaxerror\""));
        assertTrue(transact("{\"op\":\"insert\",\"table\":\"Logical_Switch\",\"row\":{\"name\":\"x\",\"bogus\":1}}")
                .contains("\"error\":\"unknowncolumn\""));
        String method = ProgramUnderTest.ovsdb("{\"id\":3,\"method\":\"monitor_cond\",\"params\":[]}").replace(" ", "");
        // monitor_cond is answered as an unknown method, with a null result beside the error.
        assertTrue(method, method.contains("\"error\":\"unknownmethod\"") && method.contains("\"result\":null"));
    }

    @Test
    public void monitorSeesOtherControllersChanges() throws Exception {
        try (Controller monitor = new Controller()) {
            String initial = monitor.call("{\"id\":4,\"method\":\"monitor\",\"params\":[\"hardware_vtep\",\"mon1\","
                    + "{\"Logical_Switch\":[{\"columns\":[\"name\",\"tunnel_key\"]}]}]}");
            assertTrue(initial, initial.contains("\"ls-web\"") && initial.contains("\"id\":4"));

            transact("{\"op\":\"insert\",\"table\":\"Logical_Switch\",\"row\":{\"name\":\"lsM\",\"tunnel_key\":7100}}");
            // The insert comes through the shared service connection, so the update must be pushed
            // to this other connection under the monitor name mon1.
            String update = monitor.next(10).replace(" ", "");
            assertTrue(update, update.contains("\"method\":\"update\",\"params\":[\"mon1\"") && update.contains("\"lsM\""));

            monitor.call("{\"id\":5,\"method\":\"monitor_cancel\",\"params\":[\"mon1\"]}");
            transact("{\"op\":\"delete\",\"table\":\"Logical_Switch\",\"where\":[[\"name\",\"==\",\"lsM\"]]}");
            // After monitor_cancel the deletion pushes nothing, so no message arrives within the
            // wait.
            assertNull(monitor.next(3));
        }
        try (Controller monitor = new Controller()) {
            String global = monitor.call("{\"id\":6,\"method\":\"monitor\",\"params\":[\"hardware_vtep\",\"mon2\","
                    + "{\"Global\":[{\"select\":{\"initial\":false}}]}]}");
            // With initial set to false, only a reply is required and its content is not checked.
            assertNotNull("a reply that closes", global);
        }
    }

    @Test
    public void lockUnlockAndSteal() throws Exception {
        try (Controller first = new Controller(); Controller second = new Controller()) {
            assertTrue(first.call("{\"id\":1,\"method\":\"lock\",\"params\":[\"L\"]}").replace(" ", "").contains("\"locked\":true"));
            // The second request is queued rather than granted while first holds L.
            assertTrue(second.call("{\"id\":1,\"method\":\"lock\",\"params\":[\"L\"]}").replace(" ", "").contains("\"locked\":false"));
            first.call("{\"id\":2,\"method\":\"unlock\",\"params\":[\"L\"]}");
            // Unlocking by first hands L to the queued second, which is told through a locked
            // notification.
            String locked = second.next(10).replace(" ", "");
            assertTrue(locked, locked.contains("\"method\":\"locked\""));
            assertTrue(first.call("{\"id\":3,\"method\":\"steal\",\"params\":[\"L\"]}").replace(" ", "").contains("\"locked\":true"));
            // Stealing takes L back for first, and second, the holder until then, is told through
            // a stolen notification.
            String stolen = second.next(10).replace(" ", "");
            assertTrue(stolen, stolen.contains("\"method\":\"stolen\""));
            // a waiting request withdrawn by its own unlock: the owner is told nothing
            assertTrue(second.call("{\"id\":4,\"method\":\"lock\",\"params\":[\"L\"]}").replace(" ", "").contains("\"locked\":false"));
            second.call("{\"id\":5,\"method\":\"unlock\",\"params\":[\"L\"]}");
            assertNull(first.next(3));
        }
    }
}
