package com.nexus.andromeda.management;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nexus.andromeda.ProgramUnderTest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.rmi.registry.LocateRegistry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The management jobs as a user runs them: the program started against the switch stand-in, its
 * AndromedaControl bean served on a loopback JMX port, and every call made through JavaJMXClient.
 * The logging block appended to the configuration writes to the rolling file, the switch file,
 * syslog (received here over UDP) and the console (standard output, captured here).
 */
public class AndromedaControlTest {

    /**
     * Every byte written to standard output or error since startProgram. Tests read its length
     * before an action and look only at the text after it.
     */
    private static final ByteArrayOutputStream console = new ByteArrayOutputStream();
    /**
     * Filled by the receiver thread and read by test threads, hence a StringBuffer. Each datagram
     * becomes one line.
     */
    private static final StringBuffer syslog = new StringBuffer();
    private static Path logFolder;
    /**
     * The configuration file's text at startup. Reload edits it by string replacement and restores
     * it afterwards.
     */
    private static String configuration;
    private static int jmxPort;

    @BeforeClass
    public static void startProgram() throws Throwable {
        PrintStream original = System.out;
        // Tees each write to the original stream and to the buffer, with autoflush, encoding as
        // UTF-8 so that console() can decode the bytes back.
        PrintStream capture = new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                original.write(b);
                console.write(b);
            }

            @Override
            public void write(byte[] bytes, int offset, int length) {
                original.write(bytes, offset, length);
                console.write(bytes, offset, length);
            }
        }, true, "UTF-8");
        System.setOut(capture);
        // Standard error goes to the same capture, so messages written there are also found by
        // console().
        System.setErr(capture);
        // Port 0 picks a free port, which is handed to the program as its syslog host.
        DatagramSocket syslogSocket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        Thread syslogReceiver = new Thread(() -> {
            // 65536 bytes holds any UDP datagram. The packet is reused, so only the first
            // getLength bytes of each receive are read.
            DatagramPacket packet = new DatagramPacket(new byte[65536], 65536);
            try {
                for (;;) {
                    syslogSocket.receive(packet);
                    syslog.append(new String(packet.getData(), 0, packet.getLength(), UTF_8)).append('\n');
                }
            } catch (IOException e) {
                // the socket is closed with the JVM
            }
        });
        // Daemon, so the endless receive loop does not keep the JVM alive.
        syslogReceiver.setDaemon(true);
        syslogReceiver.start();
        logFolder = Files.createTempDirectory("andromeda-logs");
        ProgramUnderTest.start("stubs/switch/switch1.json",
                "    - flag: \"enableMetricLogging: true\"",
                "    - flag: \"metricPrintingInterval: 1000\"",
                "loggingInfo:",
                "    loggingStyle: 15",
                "    baseDir: " + logFolder,
                "    maxFileSizeInMb: 1",
                "    maxNumFiles: 2",
                "    switchLogDestination: " + logFolder.resolve("switch.log"),
                "    syslogHost: \"127.0.0.1:" + syslogSocket.getLocalPort() + "\"",
                "    defaultLogLevel: INFO",
                "    async: false",
                "    logFlush: true",
                "    overrideLogLevels:",
                "        - className: com.nexus.andromeda.management.SystemMetricReporter",
                "          level: DEBUG",
                "        - className: com.nexus.andromeda.management.SystemNotifier",
                "          level: DEBUG",
                "    messageFiltering:",
                "        - count: 3",
                "          regex: \"Just rcvd request\"",
                "          theClass: com.nexus.andromeda.ovsdb.jsonrpc.util.JJsonPeer");
        configuration = read(ProgramUnderTest.configFile);
        // A free port is found by binding port 0 and closing the socket again. The registry then
        // binds that number.
        try (ServerSocket socket = new ServerSocket(0)) {
            jmxPort = socket.getLocalPort();
        }
        // What the README's -Dcom.sun.management.jmxremote.* flags open, on a free port
        System.setProperty("java.rmi.server.hostname", "127.0.0.1");
        LocateRegistry.createRegistry(jmxPort);
        JMXConnectorServerFactory.newJMXConnectorServer(new JMXServiceURL("service:jmx:rmi:///jndi/rmi://127.0.0.1:"
                + jmxPort + "/jmxrmi"), null, ManagementFactory.getPlatformMBeanServer()).start();
        // String.valueOf turns a null result into the text null, so waitFor keeps polling while
        // the bean is not yet reachable.
        ProgramUnderTest.waitFor(() -> String.valueOf(client("returnConnectionStatus")).contains("\"status\":\"up\""), 60);
    }

    /**
     * Runs the operation text against the bean on jmxPort. The tests for wrong operations expect a
     * null result from a failed call.
     */
    private static String client(String operations) {
        return JavaJMXClient.connectToAndromeda("localhost", jmxPort, operations);
    }

    private static String console() {
        return new String(console.toByteArray(), UTF_8);
    }

    private static String read(Path file) throws IOException {
        return new String(Files.readAllBytes(file), UTF_8);
    }

    private static void reload(String newConfiguration) throws IOException {
        Files.write(ProgramUnderTest.configFile, newConfiguration.getBytes(UTF_8));
        // A successful reload returns an empty string.
        assertEquals("", client("reloadConfiguration"));
    }

    private static int count(String text, String part) {
        // Counts occurrences by splitting on the quoted text with limit -1, which keeps trailing
        // empty pieces. For example, count("aXa", "a") splits into "", "X", "" and gives 3 - 1 =
        // 2.
        return text.split(Pattern.quote(part), -1).length - 1;
    }

    @Test
    public void connectionStatusGivesSwitchAndControllerStates() throws Exception {
        String switchUp = "{\"type\":\"switch/remote\", \"ip\":\"127.0.0.1:" + ProgramUnderTest.switchPort + "\", \"status\":\"up\"";
        ProgramUnderTest.waitFor(() -> String.valueOf(client("returnConnectionStatus")).contains(switchUp), 20);
        assertTrue(client("returnConnectionStatus").contains("{\"type\":\"controller\""));
    }

    @Test
    public void textViewsShowRowsOfTheSwitchAndOfAController() throws Exception {
        // The uuid of ls-web is read by a select so that the remote MAC below can point at it.
        Matcher logicalSwitch = Pattern.compile("\"uuid\",\\s*\"([0-9a-f-]+)\"").matcher(ProgramUnderTest.ovsdb(
                "{\"id\":1,\"method\":\"transact\",\"params\":[\"hardware_vtep\",{\"op\":\"select\",\"table\":\"Logical_Switch\","
                + "\"where\":[[\"name\",\"==\",\"ls-web\"]],\"columns\":[\"_uuid\"]}]}"));
        assertTrue(logicalSwitch.find());
        // One transaction inserts a locator and a remote MAC. The MAC refers to the locator
        // through the named-uuid defined earlier in the same transaction.
        ProgramUnderTest.ovsdb("{\"id\":2,\"method\":\"transact\",\"params\":[\"hardware_vtep\",{\"op\":\"insert\","
                + "\"table\":\"Physical_Locator\",\"uuid-name\":\"locator\",\"row\":{\"dst_ip\":\"10.13.13.13\","
                + "\"encapsulation_type\":\"vxlan_over_ipv4\"}},{\"op\":\"insert\",\"table\":\"Ucast_Macs_Remote\",\"row\":{"
                + "\"MAC\":\"00:00:00:00:0b:13\",\"logical_switch\":[\"uuid\",\"" + logicalSwitch.group(1) + "\"],"
                + "\"locator\":[\"named-uuid\",\"locator\"]}}]}");

        // The MAC is given as twelve hex digits without colons and is shown with them.
        String switchMac = client("showParamMacDetail:000000000101");
        assertTrue(switchMac, switchMac.contains("00:00:00:00:01:01") && switchMac.contains("Local"));
        // Tunnel id 5000 finds the remote MAC inserted above on ls-web, listed with its locator's
        // IP.
        String byTunnel = client("showMacUsingTunnelId:5000");
        assertTrue(byTunnel, byTunnel.contains("00:00:00:00:0b:13") && byTunnel.contains("10.13.13.13"));
        String logicalSwitches = client("showLogicalSwitch");
        assertTrue(logicalSwitches, logicalSwitches.contains("VNI: 5000") && logicalSwitches.contains("VNI: 5001"));
        String counters = client("showCounterUsingVlanId");
        assertTrue(counters, counters.contains("Vlan Id  \t Count"));
        String interfaces = client("showVlanAsInterfaceUsingName:eth1/2");
        assertTrue(interfaces, interfaces.contains("100") && interfaces.contains("101"));
    }

    @Test
    public void dumpWritesOneTableOrAllTablesToTheFileItNames() throws Exception {
        // The operation returns the name of the file it wrote, which is read as a path relative to
        // the working folder.
        String name = client("dumpThisTable:Logical_Switch");
        String oneTable = read(Paths.get(name));
        String allTables = read(Paths.get(client("dumpThisTable:all")));
        Files.delete(Paths.get(name));

        assertEquals("dumptableoutputfile.txt", name);
        assertTrue(oneTable, oneTable.contains("LOGICAL SWITCH TABLE") && oneTable.contains("ls-web") && !oneTable.contains("Tunnel Table"));
        assertTrue(allTables, allTables.contains("UCAST REMOTE MAC TABLE") && allTables.contains("ls-web") && allTables.contains("Tunnel Table"));
    }

    @Test
    public void markerIsWrittenToEveryConfiguredLoggingStyle() throws Exception {
        String marker = "marker-" + System.nanoTime();
        assertEquals("", client("logThisMessage:" + marker));
        // Syslog arrives over UDP on another thread, so it is waited for. The files and the
        // console are checked once it has arrived.
        ProgramUnderTest.waitFor(() -> syslog.indexOf(marker) >= 0, 10);

        assertTrue(read(logFolder.resolve("ovsdb-plugin.log")).contains("AndromedaControl | " + marker));
        assertTrue(read(logFolder.resolve("switch.log")).contains("AndromedaControl | " + marker));
        assertTrue(console().contains("AndromedaControl | " + marker));
    }

    @Test
    public void externalLog4jFileTakesOverLogging() throws Exception {
        Path external = logFolder.resolve("external.properties");
        Files.write(external, ("log4j.rootLogger=INFO, external\n"
                + "log4j.appender.external=org.apache.log4j.FileAppender\n"
                + "log4j.appender.external.File=" + logFolder.resolve("external.log") + "\n"
                + "log4j.appender.external.layout=org.apache.log4j.PatternLayout\n").getBytes(UTF_8));
        String marker = "external-" + System.nanoTime();
        try {
            // loggingStyle 16 with loggingConfigFile hands logging to the log4j properties written
            // above. The marker must then reach external.log and not the rolling file.
            reload(configuration.replace("    loggingStyle: 15\n", "    loggingStyle: 16\n    loggingConfigFile: " + external + "\n"));
            client("logThisMessage:" + marker);
        } finally {
            reload(configuration);
        }
        assertTrue(read(logFolder.resolve("external.log")).contains(marker));
        assertFalse(read(logFolder.resolve("ovsdb-plugin.log")).contains(marker));
    }

    @Test
    public void reloadAppliesAndDropsALogLevelAndTheSwitchLoginStillWorks() throws Exception {
        String debugLine = "DEBUG andromeda.management.AndromedaControl | Returning ConnectionStatus";
        try {
            // Adds an override that raises AndromedaControl to DEBUG, so returnConnectionStatus
            // logs its debug line.
            reload(configuration.replace("    overrideLogLevels:\n", "    overrideLogLevels:\n"
                    + "        - className: com.nexus.andromeda.management.AndromedaControl\n          level: DEBUG\n"));
            client("returnConnectionStatus");
            assertTrue(console().contains(debugLine));
        } finally {
            reload(configuration);
        }
        // After the restore, only console text written from here on is checked for the debug line.
        int from = console().length();
        client("returnConnectionStatus");
        assertFalse(console().substring(from).contains(debugLine));

        // the switch going down makes the program log in again, with the password the reload kept
        int logins = count(ProgramUnderTest.switchOutput(), "aaaLogin user 'admin': new token");
        assertEquals("", client("generateSystemEvent:1:127.0.0.1:" + ProgramUnderTest.switchPort));
        ProgramUnderTest.waitFor(() -> count(ProgramUnderTest.switchOutput(), "aaaLogin user 'admin': new token") > logins, 20);
        assertFalse(ProgramUnderTest.switchOutput().contains("aaaLogin refused"));
    }

    @Test
    public void eachSystemEventReachesTheNotifier() {
        String host = "127.0.0.1:" + ProgramUnderTest.switchPort;
        String[] events = { "1:" + host, "2:" + host, "3:x", "4:none", "5:none", "6:x", "7:x" };
        String[] names = { "SWITCH_JUST_WENT_DOWN", "SWITCH_JUST_CAME_UP", "CONFIGURATION_INFO_CHANGED", "START_ALL_JPS",
                "RELEASE_ALL_JPS", "JP_WAS_STARTED", "JP_WAS_ABANDONED" };
        // Events and names are paired by index. Each event must return an empty string and print
        // its name to the console.
        for (int i = 0; i < events.length; i++) {
            int from = console().length();
            assertEquals(events[i], "", client("generateSystemEvent:" + events[i]));
            assertTrue(events[i], console().substring(from).contains(names[i]));
        }
        // Event 8 has no paired name here, and the call returns null.
        assertNull(client("generateSystemEvent:8:x"));
    }

    @Test
    public void wrongOperationOrArgumentIsReported() {
        int from = console().length();
        // Both calls return null: one for an unknown name, the other for an operation called
        // without its argument. The reasons are printed to the console.
        assertNull(client("noSuchOperation"));
        assertNull(client("showMacUsingVlanId"));
        String output = console().substring(from);
        assertTrue(output, output.contains("No such operation: noSuchOperation")
                && output.contains("Signature mismatch for operation showMacUsingVlanId"));
    }

    @Test
    public void messageFilteringLogsEveryThirdMatchingRequest() throws Exception {
        try (ProgramUnderTest.Controller controller = new ProgramUnderTest.Controller()) {
            // Each of the six requests is 51 characters long for ids filtered-1 to filtered-6,
            // matching len=51 in the logged line.
            for (int i = 1; i <= 6; i++) {
                controller.call("{\"id\":\"filtered-" + i + "\",\"method\":\"list_dbs\",\"params\":[]}");
            }
        }
        // one counter per manager entry, so which two of the six are logged depends on earlier requests
        String log = console();
        assertEquals(2, count(log, "Just rcvd request: (len=51) = {\"id\":\"filtered-"));
        // Both logged lines carry the occurrence count of 3 from the filter.
        assertEquals(2, count(log, "( 3 occurrences ) Just rcvd request: (len=51) = {\"id\":\"filtered-"));
    }

    @Test
    public void metricReporterLogsItsCountsAtTheInterval() throws Exception {
        int from = console().length();
        // With metricPrintingInterval at 1000, a wait of 2500 ms covers at least two reports.
        Thread.sleep(2500);
        String log = console().substring(from);
        assertTrue(log, count(log, "DEBUG andromeda.management.SystemMetricReporter") >= 2 && log.contains("FUNCTION_CALL"));
    }
}
