/*
 * Starts the program against switch1.json with both subscription refresh rates set to 3000 ms. The
 * test stores a logical switch, a VLAN binding on eth1/3, a remote locator and a remote MAC, and
 * waits until the switch has applied the MAC. It then stops the switch, waits until
 * SwitchStatusSupport reports it down, and restarts it from switch1-empty.json. Only the output
 * printed after the restart is searched for the replayed tunnel, bridge domain, MAC and port
 * binding. The switch must then be reported up again.
 */
package com.nexus.andromeda.ovsdb.jsonrpc.util;

import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

import com.nexus.andromeda.ProgramUnderTest;
import com.nexus.andromeda.config.ConfigurationHandler;
import com.nexus.andromeda.management.SwitchStatusSupport;

/** The switch going away and coming back empty: the program replays its database to it. */
public class VPCStatusTest {

    @BeforeClass
    public static void startProgram() throws Throwable {
        // the switch is retried every 3 s instead of every 40 s
        ProgramUnderTest.start("stubs/switch/switch1.json",
                "    - flag: \"SUB_GoodSubscriptionRefreshRateInMsecs: 3000\"",
                "    - flag: \"SUB_BadSubscriptionRefreshRateInMsecs: 3000\"");
    }

    /**
     * Spaces are removed from the reply so that the uuid pattern in the test can match it whatever
     * the spacing.
     */
    private static String transact(String ops) throws Exception {
        return ProgramUnderTest.ovsdb("{\"id\":7,\"method\":\"transact\",\"params\":[\"hardware_vtep\"," + ops + "]}")
                .replace(" ", "");
    }

    /**
     * Reads the status that SwitchStatusSupport keeps for the configured TLSwitch1, which changes
     * as the program loses and regains the switch.
     */
    private static boolean switchIsUp() {
        return SwitchStatusSupport.isSwitchUp(ConfigurationHandler.getCurrentConfiguration().getTLSwitch1());
    }

    /** A line the stand-in printed after the given position that holds every text. */
    private static boolean printedSince(int position, String... texts) {
        // The position skips output printed before the restart, so lines from the first apply
        // cannot satisfy the checks on the replay.
        for (String line : ProgramUnderTest.switchOutput().substring(position).split("\n")) {
            boolean all = true;
            for (String text : texts) {
                // All texts must appear on the same line; a line is tried only as a whole.
                all &= line.contains(text);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void databaseIsReplayedToTheReturningSwitch() throws Exception {
        // Takes the new logical switch's uuid from the insert reply; the 36 hex and dash
        // characters match the usual textual UUID form.
        Matcher logicalSwitch = Pattern.compile("\\[\"uuid\",\"([0-9a-f-]{36})\"\\]")
                .matcher(transact("{\"op\":\"insert\",\"table\":\"Logical_Switch\",\"row\":{\"name\":\"lsR\",\"tunnel_key\":5010}}"));
        assertTrue(logicalSwitch.find());
        String uuid = "[\"uuid\",\"" + logicalSwitch.group(1) + "\"]";
        // Binds VLAN 110 on eth1/3 to the new logical switch, which the replay later sends as
        // vlan-110.
        transact("{\"op\":\"update\",\"table\":\"Physical_Port\",\"where\":[[\"name\",\"==\",\"eth1/3\"]],"
                + "\"row\":{\"vlan_bindings\":[\"map\",[[110," + uuid + "]]]}}");
        // The named-uuid "remote" lets the MAC insert refer to the locator that the same transact
        // creates.
        transact("{\"op\":\"insert\",\"table\":\"Physical_Locator\",\"uuid-name\":\"remote\","
                + "\"row\":{\"dst_ip\":\"10.3.3.3\",\"encapsulation_type\":\"vxlan_over_ipv4\"}},"
                + "{\"op\":\"insert\",\"table\":\"Ucast_Macs_Remote\",\"row\":{\"MAC\":\"00:00:00:00:0d:01\","
                + "\"locator\":[\"named-uuid\",\"remote\"],\"logical_switch\":" + uuid + "}}");
        // Waiting for the first apply makes sure the rows reached the switch before it goes away,
        // so what comes after the restart must be the replay.
        ProgramUnderTest.waitFor(() -> printedSince(0, "applied setMacEntries", "00:00:00:00:0d:01"), 30);

        ProgramUnderTest.stopStandIn();
        // The restart waits until the program has noticed the loss; otherwise it might never see
        // the switch come back empty.
        ProgramUnderTest.waitFor(() -> !switchIsUp(), 30);
        int position = ProgramUnderTest.switchOutput().length();
        ProgramUnderTest.startStandIn("stubs/switch/switch1-empty.json");

        // the port bindings go last in the replay
        ProgramUnderTest.waitFor(() -> printedSince(position, "applied setIntfAssociations", "vlan-110", "eth1/3"), 60);
        // These are plain asserts, not waits, because the port bindings that were awaited above
        // come last in the replay.
        assertTrue(printedSince(position, "applied setTunnelIntfEntries", "10.3.3.3"));
        assertTrue(printedSince(position, "applied setBdAssociations", "vxlan-5010", "vlan-110"));
        assertTrue(printedSince(position, "applied setMacEntries", "00:00:00:00:0d:01"));
        ProgramUnderTest.waitFor(VPCStatusTest::switchIsUp, 30);
    }
}
