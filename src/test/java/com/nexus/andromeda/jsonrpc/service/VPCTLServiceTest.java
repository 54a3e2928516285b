package com.nexus.andromeda.jsonrpc.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

import com.nexus.andromeda.ProgramUnderTest;
import com.nexus.andromeda.config.ConfigurationHandler;
import com.nexus.andromeda.management.SwitchStatusSupport;

/** Two switches as the two peers of one vPC domain (stubs/switch/vpc-primary.json, vpc-secondary.json). */
public class VPCTLServiceTest {

    @BeforeClass
    public static void startProgram() throws Throwable {
        // the switches are retried every 3 s instead of every 40 s
        ProgramUnderTest.start(new String[] { "stubs/switch/vpc-primary.json", "stubs/switch/vpc-secondary.json" },
                "    - flag: \"SUB_GoodSubscriptionRefreshRateInMsecs: 3000\"",
                "    - flag: \"SUB_BadSubscriptionRefreshRateInMsecs: 3000\"");
    }

    private static String transact(String ops) throws Exception {
        return ProgramUnderTest.ovsdb("{\"id\":7,\"method\":\"transact\",\"params\":[\"hardware_vtep\"," + ops + "]}")
                .replace(" ", "");
    }

    /** Binds the VLAN of the port to a new logical switch with the VNI. */
    private static void bind(String port, int vlan, int vni) throws Exception {
        // Inserts a logical switch named ls followed by the VNI, with the VNI as tunnel key, and
        // takes the 36-character uuid from the reply; bind("vpc-10", 120, 5120) makes ls5120. The
        // port's vlan_bindings column is then set to a map holding only this VLAN, replacing what
        // the update overwrites.
        Matcher logicalSwitch = Pattern.compile("\\[\"uuid\",\"([0-9a-f-]{36})\"\\]").matcher(transact(
                "{\"op\":\"insert\",\"table\":\"Logical_Switch\",\"row\":{\"name\":\"ls" + vni + "\",\"tunnel_key\":" + vni + "}}"));
        assertTrue(logicalSwitch.find());
        transact("{\"op\":\"update\",\"table\":\"Physical_Port\",\"where\":[[\"name\",\"==\",\"" + port + "\"]],"
                + "\"row\":{\"vlan_bindings\":[\"map\",[[" + vlan + ",[\"uuid\",\"" + logicalSwitch.group(1) + "\"]]]]}}");
    }

    /** A line of the output after the given position that holds every text. */
    private static boolean printed(String output, int position, String... texts) {
        // Searching from position lets a caller look only at output printed after a point it
        // recorded. Every text must appear on the same line.
        for (String line : output.substring(position).split("\n")) {
            boolean all = true;
            for (String text : texts) {
                all &= line.contains(text);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    private static boolean localMac(String mac) throws Exception {
        return transact("{\"op\":\"select\",\"table\":\"Ucast_Macs_Local\",\"where\":[[\"MAC\",\"==\",\"" + mac + "\"]]}")
                .contains("\"MAC\":\"" + mac + "\"");
    }

    private static boolean switch1IsUp() {
        return SwitchStatusSupport.isSwitchUp(ConfigurationHandler.getCurrentConfiguration().getTLSwitch1());
    }

    @Test
    public void orphanPortsCarryTheSerialAndTheSharedPortItsVpcName() throws Exception {
        String names = transact("{\"op\":\"select\",\"table\":\"Physical_Port\",\"where\":[],\"columns\":[\"name\"]}");
        assertTrue(names, names.contains("\"eth1/1_SN0000VPCPRIM\"") && names.contains("\"eth1/2_SN0000VPCSECD\""));
        // Splitting on "name" yields one piece more than there are names, so 3 means exactly three
        // ports: the two orphans and vpc-10.
        assertEquals(names, 3, names.split("\"name\"").length - 1);
        assertTrue(names, names.contains("\"vpc-10\""));

        // the shared port reaches both switches on their member port, an orphan port only its own switch
        bind("vpc-10", 120, 5120);
        bind("eth1/2_SN0000VPCSECD", 121, 5121);
        // The quote after po1 keeps po10 from satisfying the po1 check. po1 is expected on switch
        // 1 only.
        ProgramUnderTest.waitFor(() -> printed(ProgramUnderTest.switch2Output(), 0, "applied setIntfAssociations", "eth1/2", "vlan-121")
                && printed(ProgramUnderTest.switch2Output(), 0, "applied setIntfAssociations", "po10", "vlan-120")
                && printed(ProgramUnderTest.switchOutput(), 0, "applied setIntfAssociations", "po10", "vlan-120")
                && printed(ProgramUnderTest.switchOutput(), 0, "applied setIntfAssociations", "po1\"", "vlan-120"), 30);

        // switch 1 comes back empty: it gets the replay, and still none of switch 2's orphan port
        ProgramUnderTest.stopStandIn();
        ProgramUnderTest.waitFor(() -> !switch1IsUp(), 30);
        int position = ProgramUnderTest.switchOutput().length();
        ProgramUnderTest.startStandIn("stubs/switch/vpc-primary.json");
        ProgramUnderTest.waitFor(() -> printed(ProgramUnderTest.switchOutput(), position, "applied setBdAssociations", "vlan-120"), 60);
        ProgramUnderTest.waitFor(VPCTLServiceTest::switch1IsUp, 30);
        // a binding made now reaches switch 1 after every task queued for it before
        bind("eth1/1_SN0000VPCPRIM", 122, 5122);
        ProgramUnderTest.waitFor(() -> printed(ProgramUnderTest.switchOutput(), position, "applied setIntfAssociations", "eth1/1", "vlan-122"), 60);
        assertTrue(printed(ProgramUnderTest.switchOutput(), position, "applied setIntfAssociations", "po10", "vlan-120"));
        // The whole output of switch 1, before and after the restart, must never name the orphan
        // port of switch 2.
        assertFalse(ProgramUnderTest.switchOutput(), ProgramUnderTest.switchOutput().contains("eth1/2"));
    }

    @Test
    public void sharedPortMacIsDeletedOnlyWhenBothPeersAgedItOut() throws Exception {
        bind("vpc-10", 150, 5150);
        ProgramUnderTest.waitFor(() -> printed(ProgramUnderTest.switchOutput(), 0, "applied setIntfAssociations", "po10", "vlan-150")
                && printed(ProgramUnderTest.switch2Output(), 0, "applied setIntfAssociations", "po10", "vlan-150"), 30);
        // each switch's notifications are handled in order, so a later MAC showing up marks the earlier ones handled
        ProgramUnderTest.switchCommand("learn 00:00:00:00:0e:01 150 po10");
        ProgramUnderTest.waitFor(() -> localMac("00:00:00:00:0e:01"), 20);
        ProgramUnderTest.switch2Command("learn 00:00:00:00:0e:01 150 po10");
        ProgramUnderTest.switch2Command("learn 00:00:00:00:0e:02 150 po10");
        ProgramUnderTest.waitFor(() -> localMac("00:00:00:00:0e:02"), 20);

        ProgramUnderTest.switchCommand("age 00:00:00:00:0e:01 150");
        ProgramUnderTest.switchCommand("learn 00:00:00:00:0e:03 150 po10");
        ProgramUnderTest.waitFor(() -> localMac("00:00:00:00:0e:03"), 20);
        // Switch 2 still has the MAC on the shared port, so aging it on switch 1 alone keeps the
        // row. The arrival of 0e:03 marks that age as handled.
        assertTrue(localMac("00:00:00:00:0e:01"));

        ProgramUnderTest.switch2Command("age 00:00:00:00:0e:01 150");
        // Once both peers have aged the MAC out, its row is removed.
        ProgramUnderTest.waitFor(() -> !localMac("00:00:00:00:0e:01"), 20);
    }
}
