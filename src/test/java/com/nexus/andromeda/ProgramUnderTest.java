package com.nexus.andromeda;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Starts the program as AndromedaMain does, in this JVM, against the switch stand-in
 * (stubs/switch/switch_standin.py) started as a process, both on free loopback ports, with a copy of
 * the example configuration. Surefire gives each test class its own JVM.
 */
public class ProgramUnderTest {

    public static int switchPort;
    public static int ovsdbPort;
    public static Path configFile;
    private static Process standIn;
    private static final StringBuffer standInOutput = new StringBuffer();
    /** The second switch of a vPC pair, see start(String[], String...). */
    public static int switch2Port;
    private static Process standIn2;
    private static final StringBuffer standIn2Output = new StringBuffer();
    private static String exampleConfig = "example/app/config/andromeda.yaml";

    /**
     * Starts the stand-in with the data file (null: none) and the program; extra lines go to the
     * config. A test that lists its own managers sets ovsdbPort to its ptcp port first.
     */
    public static void start(String dataFile, String... extraConfigLines) throws Throwable {
        switchPort = freePort();
        if (ovsdbPort == 0) {
            ovsdbPort = freePort();
        }
        if (dataFile != null) {
            startStandIn(dataFile);
        }
        Path root = Files.createTempDirectory("andromeda");
        Files.createDirectories(root.resolve("app/config"));
        Files.createDirectories(root.resolve("bin/keys"));
        Files.copy(Paths.get("example/bin/keys/key.txt"), root.resolve("bin/keys/key.txt"));
        String config = new String(Files.readAllBytes(Paths.get(exampleConfig)), StandardCharsets.UTF_8)
                .replace("127.0.0.1:8443", "127.0.0.1:" + switchPort)
                .replace("127.0.0.1:8444", "127.0.0.1:" + switch2Port)
                .replace("port: 6640", "port: " + ovsdbPort)
                .replace("max_backoff: 8000", "max_backoff: 5000");
        config += String.join("\n", extraConfigLines) + "\n";
        configFile = root.resolve("app/config/andromeda.yaml");
        Files.write(configFile, config.getBytes(StandardCharsets.UTF_8));
        // AndromedaMain is in the default package, which a named package cannot import
        Class.forName("AndromedaMain").getMethod("main", String[].class).invoke(null, (Object) new String[] { configFile.toString() });
        // main returns before the controller listener is bound
        waitFor(() -> {
            try (Socket socket = new Socket("127.0.0.1", ovsdbPort)) {
                return true;
            } catch (IOException e) {
                return false;
            }
        }, 30);
    }

    /**
     * Starts two stand-ins as the two peers of a vPC pair, switch 1 with dataFiles[0] and switch 2
     * with dataFiles[1], and the program with a copy of example andromeda-vpc.yaml.
     */
    public static void start(String[] dataFiles, String... extraConfigLines) throws Throwable {
        switch2Port = freePort();
        standIn2 = startStandIn(dataFiles[1], switch2Port, standIn2Output);
        exampleConfig = "example/app/config/andromeda-vpc.yaml";
        start(dataFiles[0], extraConfigLines);
    }

    public static void startStandIn(String dataFile) throws Exception {
        standIn = startStandIn(dataFile, switchPort, standInOutput);
    }

    private static Process startStandIn(String dataFile, int port, StringBuffer output) throws Exception {
        Process process = new ProcessBuilder("python3", "stubs/switch/switch_standin.py", "--port", String.valueOf(port),
                "--data", dataFile).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null;) {
                    output.append(line).append('\n');
                }
            } catch (IOException e) {
                // the stand-in ended
            }
        });
        reader.setDaemon(true);
        reader.start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        waitFor(() -> output.indexOf("switch stand-in on") >= 0, 20);
        return process;
    }

    public static void stopStandIn() throws InterruptedException {
        standIn.destroy();
        standIn.waitFor();
    }

    /** Sends a line to the stand-in's standard input, as a switch's own change. */
    public static void switchCommand(String line) throws IOException {
        standIn.getOutputStream().write((line + "\n").getBytes(StandardCharsets.UTF_8));
        standIn.getOutputStream().flush();
    }

    /** What the stand-in printed so far (one line per write it applied). */
    public static String switchOutput() {
        return standInOutput.toString();
    }

    /** switchCommand for the second switch of a vPC pair. */
    public static void switch2Command(String line) throws IOException {
        standIn2.getOutputStream().write((line + "\n").getBytes(StandardCharsets.UTF_8));
        standIn2.getOutputStream().flush();
    }

    /** switchOutput of the second switch of a vPC pair. */
    public static String switch2Output() {
        return standIn2Output.toString();
    }

    public static void waitFor(Condition condition, int seconds) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within " + seconds + " s");
            }
            Thread.sleep(200);
        }
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    /** One request on a new controller connection, and its reply. */
    public static String ovsdb(String request) throws Exception {
        try (Controller controller = new Controller()) {
            return controller.call(request);
        }
    }

    public static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** A controller connection: requests and their replies, and the notifications between them. */
    public static class Controller implements AutoCloseable {
        private final Socket socket;
        private final Writer writer;
        private final LinkedBlockingQueue<String> messages = new LinkedBlockingQueue<String>();

        public Controller() throws IOException {
            socket = new Socket("127.0.0.1", ovsdbPort);
            writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            Reader reader = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
            Thread thread = new Thread(() -> readMessages(reader));
            thread.setDaemon(true);
            thread.start();
        }

        public String call(String request) throws Exception {
            writer.write(request);
            writer.flush();
            return next(30);
        }

        /** The next message that is not an echo request, or null after the timeout. */
        public String next(int seconds) throws Exception {
            for (;;) {
                String message = messages.poll(seconds, TimeUnit.SECONDS);
                if (message == null || !message.replace(" ", "").contains("\"method\":\"echo\"")) {
                    return message;
                }
                writer.write("{\"id\":\"echo\",\"result\":[],\"error\":null}");
                writer.flush();
            }
        }

        private void readMessages(Reader reader) {
            StringBuilder message = new StringBuilder();
            int depth = 0;
            boolean inString = false;
            try {
                for (int c; (c = reader.read()) != -1;) {
                    message.append((char) c);
                    if (inString) {
                        if (c == '\\') {
                            message.append((char) reader.read());
                        } else if (c == '"') {
                            inString = false;
                        }
                    } else if (c == '"') {
                        inString = true;
                    } else if (c == '{' || c == '[') {
                        depth++;
                    } else if ((c == '}' || c == ']') && --depth == 0) {
                        messages.add(message.toString().trim());
                        message.setLength(0);
                    }
                }
            } catch (IOException e) {
                // the program closed the connection
            }
        }

        @Override
        public void close() throws IOException {
            socket.close();
        }
    }
}
