/*
 * Starts the program once against the switch described by stubs/switch/switch1.json and checks it
 * over its OVSDB port. Selects on the hardware_vtep tables must show the switch, its ports, its
 * logical switches and its local MACs copied into the database. Switch commands must make a
 * learned MAC appear in Ucast_Macs_Local and then leave it. A second copy of the program, run in
 * its own JVM from a copy of the same configuration, must exit with the SIGTERM status when it is
 * destroyed.
 */
package com.nexus.andromeda.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;

import com.nexus.andromeda.ProgramUnderTest;

/** The start against the switch stand-in: the database loaded from the switch, and a MAC it learns. */
public class SystemStartupTest {

    @BeforeClass
    public static void startProgram() throws Throwable {
        ProgramUnderTest.start("stubs/switch/switch1.json");
    }

    private static String select(String table) throws Exception {
        // An empty where selects every row of the table. Removing all spaces lets the contains
        // checks below match pairs such as "name":"switch1" however the reply is spaced, but it
        // also removes spaces inside values.
        return ProgramUnderTest.ovsdb("{\"id\":1,\"method\":\"transact\",\"params\":[\"hardware_vtep\",{\"op\":\"select\",\"table\":\""
                + table + "\",\"where\":[]}]}").replace(" ", "");
    }

    @Test
    public void databaseIsLoadedFromTheSwitch() throws Exception {
        String physicalSwitch = select("Physical_Switch");
        assertTrue(physicalSwitch, physicalSwitch.contains("\"name\":\"switch1\"") && physicalSwitch.contains("10.1.1.1"));
        String ports = select("Physical_Port");
        assertTrue(ports, ports.contains("\"eth1/1\"") && ports.contains("\"eth1/2\"") && ports.contains("\"eth1/3\""));
        String logicalSwitches = select("Logical_Switch");
        // Name and tunnel_key are matched as one string, so the check also depends on tunnel_key
        // coming right after name in each row of the reply.
        assertTrue(logicalSwitches, logicalSwitches.contains("\"name\":\"ls-web\",\"tunnel_key\":5000")
                && logicalSwitches.contains("\"name\":\"ls-db\",\"tunnel_key\":5001"));
        String macs = select("Ucast_Macs_Local");
        assertTrue(macs, macs.contains("00:00:00:00:01:01") && macs.contains("00:00:00:00:01:02"));
    }

    @Test
    public void learnedMacComesAndGoes() throws Exception {
        // The switch learns the MAC on eth1/1 and then ages it out; each step is polled because it
        // reaches the database only after the switch reports it.
        ProgramUnderTest.switchCommand("learn 00:00:00:00:0a:01 100 eth1/1");
        ProgramUnderTest.waitFor(() -> select("Ucast_Macs_Local").contains("00:00:00:00:0a:01"), 20);
        ProgramUnderTest.switchCommand("age 00:00:00:00:0a:01 100");
        ProgramUnderTest.waitFor(() -> !select("Ucast_Macs_Local").contains("00:00:00:00:0a:01"), 20);
    }

    /** The shutdown hook ended a program stopped by SIGTERM with status 0, as if it had succeeded. */
    @Test
    public void stoppedProgramEndsWithTheStatusOfItsSignal() throws Exception {
        Path config = ProgramUnderTest.configFile.resolveSibling("stopped.yaml");
        Path log = config.resolveSibling("stopped.log");
        // The copy gets a fresh OVSDB port so that it can listen alongside the program that
        // startProgram already runs; the rest of the configuration is kept as it is.
        Files.write(config, new String(Files.readAllBytes(ProgramUnderTest.configFile), StandardCharsets.UTF_8)
                .replace("port: " + ProgramUnderTest.ovsdbPort, "port: " + ProgramUnderTest.freePort()).getBytes(StandardCharsets.UTF_8));
        // Uses the running JVM's own java binary and class path; stderr is merged into the log so
        // that the startup line below can be found there.
        Process program = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "--add-opens", "jdk.management/com.sun.management.internal=ALL-UNNAMED", "-cp", System.getProperty("java.class.path"),
                "AndromedaMain", config.toString()).redirectErrorStream(true).redirectOutput(log.toFile()).start();
        // Destroying the process only after this line is logged means that the signal reaches a
        // fully started program and its shutdown hook.
        ProgramUnderTest.waitFor(() -> new String(Files.readAllBytes(log), StandardCharsets.UTF_8).contains("Startup code has completed"), 60);
        program.destroy();
        // On Unix, destroy sends SIGTERM, and a process ended by signal 15 reports 128 + 15 = 143;
        // an exit status of 0 fails this check.
        assertEquals(128 + 15, program.waitFor());
    }
}
