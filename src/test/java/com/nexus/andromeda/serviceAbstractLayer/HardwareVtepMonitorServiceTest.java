package com.nexus.andromeda.serviceAbstractLayer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

import com.nexus.andromeda.ProgramUnderTest;
import com.nexus.andromeda.ProgramUnderTest.Controller;

/** Monitor updates for changes the switch itself reports, also those made while its websocket was down. */
public class HardwareVtepMonitorServiceTest {

    @BeforeClass
    public static void startProgram() throws Throwable {
        ProgramUnderTest.start("stubs/switch/switch1.json");
    }

    private static String transact(String ops) throws Exception {
        return ProgramUnderTest.ovsdb("{\"id\":7,\"method\":\"transact\",\"params\":[\"hardware_vtep\"," + ops + "]}")
                .replace(" ", "");
    }

    @Test
    public void switchTunnelIpChangeReachesTheMonitor() throws Exception {
        // a remote MAC gives the switch a tunnel, which the tunnel IP change rebuilds
        Matcher logicalSwitch = Pattern.compile("\\[\"uuid\",\"([0-9a-f-]{36})\"\\]")
                .matcher(transact("{\"op\":\"select\",\"table\":\"Logical_Switch\",\"where\":[[\"name\",\"==\",\"ls-web\"]]}"));
        assertTrue(logicalSwitch.find());
        transact("{\"op\":\"insert\",\"table\":\"Physical_Locator\",\"uuid-name\":\"remote\","
                + "\"row\":{\"dst_ip\":\"10.2.2.2\",\"encapsulation_type\":\"vxlan_over_ipv4\"}},"
                + "{\"op\":\"insert\",\"table\":\"Ucast_Macs_Remote\",\"row\":{\"MAC\":\"00:00:00:00:0b:01\","
                + "\"locator\":[\"named-uuid\",\"remote\"],\"logical_switch\":[\"uuid\",\"" + logicalSwitch.group(1) + "\"]}}");

        try (Controller monitor = new Controller()) {
            String initial = monitor.call("{\"id\":1,\"method\":\"monitor\",\"params\":[\"hardware_vtep\",\"ps\","
                    + "{\"Physical_Switch\":[{\"columns\":[\"tunnel_ips\",\"tunnels\"]}]}]}");
            assertTrue(initial, initial.contains("10.1.1.1"));

            ProgramUnderTest.switchCommand("tunnel-ip 10.1.1.9/32");
            String update = monitor.next(20);
            while (update != null && !update.contains("Physical_Switch")) {
                update = monitor.next(20);
            }
            assertNotNull(update);
            update = update.replace(" ", "");
            // the address as the switch's own tables give it, without the prefix length
            assertTrue(update, update.contains("\"10.1.1.9\"") && !update.contains("10.1.1.9/32"));
            // the switch row names the rebuilt tunnel, not the deleted one
            Matcher tunnel = Pattern.compile("\"_uuid\":\\[\"uuid\",\"([0-9a-f-]{36})\"\\]")
                    .matcher(transact("{\"op\":\"select\",\"table\":\"Tunnel\",\"where\":[]}"));
            assertTrue(tunnel.find());
            assertTrue(update, update.contains(tunnel.group(1)));
            assertFalse(tunnel.find());
        }
    }

    @Test
    public void portLostWhileTheWebsocketIsDownIsDeletedAfterTheReconnect() throws Exception {
        try (Controller monitor = new Controller()) {
            String initial = monitor.call("{\"id\":1,\"method\":\"monitor\",\"params\":[\"hardware_vtep\",\"pp\","
                    + "{\"Physical_Port\":[{\"columns\":[\"name\"]}]}]}");
            assertTrue(initial, initial.contains("\"eth1/3\""));

            // the port's own notification goes with the websocket; the resync after the reconnect finds the port gone
            ProgramUnderTest.switchCommand("drop-websockets\nport down eth1/3");
            ProgramUnderTest.waitFor(() -> !transact("{\"op\":\"select\",\"table\":\"Physical_Port\",\"where\":[]}")
                    .contains("\"eth1/3\""), 30);
            String update = monitor.next(10).replace(" ", "");
            assertTrue(update, update.contains("\"old\":{\"name\":\"eth1/3\"}") && !update.contains("\"new\""));
        }
    }

    @Test
    public void macLearnedWhileTheWebsocketIsDownIsInsertedAfterTheReconnect() throws Exception {
        // one MAC goes and one comes, so the switch holds as many MACs as the database
        ProgramUnderTest.switchCommand("drop-websockets\nage 00:00:00:00:01:02 101\nlearn 00:00:00:00:0c:01 100 eth1/1");
        ProgramUnderTest.waitFor(() -> transact("{\"op\":\"select\",\"table\":\"Ucast_Macs_Local\",\"where\":[]}")
                .contains("00:00:00:00:0c:01"), 30);
    }
}
