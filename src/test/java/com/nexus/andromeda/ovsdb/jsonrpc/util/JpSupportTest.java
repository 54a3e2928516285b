/*
 * Starts the program with four managerInfo entries on free loopback ports, so that each connection
 * method can be tested against the running program. The program listens for ptcp and pssl and
 * dials out for tcp, ssl and an inserted Manager row. Each test either opens a socket to a
 * listening port or listens where the program dials, and then sends list_dbs to show that an OVSDB
 * session is live. A single TLS context, built from the example key store and CA, serves as the
 * client for pssl and as the server for the ssl controller. The last test watches
 * JJsonThreadBoss's pool to show that silent clients are probed and dropped.
 */
package com.nexus.andromeda.ovsdb.jsonrpc.util;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nexus.andromeda.ProgramUnderTest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each controller connection method of managerInfo and the Manager table, as JpSupport starts it
 * in the running program: the program listens (ptcp, pssl) or connects out (tcp, ssl, a Manager
 * row), and a silent controller is probed and dropped.
 */
public class JpSupportTest {

    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();
    private static final String LIST_DBS = "{\"id\":0,\"method\":\"list_dbs\",\"params\":[]}";
    /**
     * These ports are chosen before startup because the YAML passed to start must already name
     * them.
     */
    private static int psslPort;
    private static int tcpPort;
    private static int sslPort;
    private static SSLContext exampleTls;

    @BeforeClass
    public static void startProgram() throws Throwable {
        int ptcpPort = freePort();
        psslPort = freePort();
        tcpPort = freePort();
        sslPort = freePort();
        // ProgramUnderTest.ovsdb and the raw sockets below reach the program through this field,
        // so it is pointed at the ptcp listener.
        ProgramUnderTest.ovsdbPort = ptcpPort;
        // a second managerInfo key replaces the example's list
        ProgramUnderTest.start("stubs/switch/switch1.json",
                "managerInfo:",
                manager("controller_passive", "ptcp", "", ptcpPort),
                manager("controller_passive_ssl", "pssl", "", psslPort),
                manager("controller_active", "tcp", "127.0.0.1", tcpPort),
                manager("controller_active_ssl", "ssl", "127.0.0.1", sslPort));
        // Built after start, because each test needs both the program and the TLS context.
        exampleTls = exampleTls();
    }

    @Test
    public void ptcpAnswersClientsInARowAndAtOnce() throws Exception {
        // Three requests one after another, then two sockets that are both open before either is
        // served, so the program must hold two sessions at once.
        for (int i = 0; i < 3; i++) {
            assertTrue(ProgramUnderTest.ovsdb(LIST_DBS).contains("hardware_vtep"));
        }
        try (Socket first = new Socket(LOOPBACK, ProgramUnderTest.ovsdbPort);
                Socket second = new Socket(LOOPBACK, ProgramUnderTest.ovsdbPort)) {
            assertTrue(listDbs(first).contains("hardware_vtep"));
            assertTrue(listDbs(second).contains("hardware_vtep"));
        }
    }

    @Test
    public void psslAnswersATlsClient() throws Exception {
        try (Socket socket = exampleTls.getSocketFactory().createSocket(LOOPBACK, psslPort)) {
            assertTrue(listDbs(socket).contains("hardware_vtep"));
        }
    }

    @Test
    public void tcpReachesAControllerThatListensAfterTheStart() throws Exception {
        // The controller starts listening only when the test runs, after startup, so the program
        // reaches it only if it keeps retrying the connection.
        try (ServerSocket controller = new ServerSocket(tcpPort, 5, LOOPBACK)) {
            assertTrue(listDbs(accept(controller)).contains("hardware_vtep"));
        }
    }

    @Test
    public void sslReachesAControllerThatListensAfterTheStart() throws Exception {
        // The same context that holds the example key and CA acts here as the TLS server the
        // program dials.
        try (ServerSocket controller = exampleTls.getServerSocketFactory().createServerSocket(sslPort, 5, LOOPBACK)) {
            assertTrue(listDbs(accept(controller)).contains("hardware_vtep"));
        }
    }

    @Test
    public void managerRowIsDialedUntilItIsDeleted() throws Exception {
        // Port 0 picks a free port for this controller; the Manager row then names it.
        try (ServerSocket controller = new ServerSocket(0, 5, LOOPBACK)) {
            String target = "tcp:127.0.0.1:" + controller.getLocalPort();
            ProgramUnderTest.ovsdb(transact("{\"op\":\"insert\",\"table\":\"Manager\",\"row\":{\"target\":\"" + target + "\"}}"));
            try (Socket connection = accept(controller)) {
                assertTrue(listDbs(connection).contains("hardware_vtep"));
                assertTrue(ProgramUnderTest.ovsdb(deleteManager(target)).contains("\"count\":1"));
                // Returns once the program closes the session after the row is deleted, or throws
                // after 30 s.
                readUntilClosed(connection);
            }
            // the program would dial again after max_backoff (5 s)
            controller.setSoTimeout(10000);
            // The 10 s wait is longer than the configured max_backoff, so a redial would arrive
            // inside it; an accept that succeeds means the deleted target was dialed.
            try {
                controller.accept().close();
                fail("the deleted Manager was dialed again");
            } catch (SocketTimeoutException expected) {
                // not dialed
            }
        }
    }

    @Test
    public void deletingAManagerStillConnectingKeepsTheSessionAndTheDelete() throws Exception {
        // Nothing listens on this port, so the Manager row stays in the connecting state while it
        // is deleted.
        String target = "tcp:127.0.0.1:" + freePort();
        try (ProgramUnderTest.Controller controller = new ProgramUnderTest.Controller()) {
            controller.call(transact("{\"op\":\"insert\",\"table\":\"Manager\",\"row\":{\"target\":\"" + target + "\"}}"));
            assertTrue(controller.call(deleteManager(target)).contains("\"count\":1"));
            String rows = controller.call(transact("{\"op\":\"select\",\"table\":\"Manager\",\"where\":[[\"target\",\"==\",\""
                    + target + "\"]],\"columns\":[\"target\"]}"));
            // call can return null, so rows is checked for null before contains is called on it.
            assertTrue("select reply: " + rows, rows != null && rows.contains("\"rows\":[]"));
        }
    }

    @Test
    public void silentClientsAreProbedAndDropped() throws Exception {
        // with every peer idle, one more client than idle peers, so that one of them gets a newly
        // made peer (within the limit of 8)
        ProgramUnderTest.waitFor(() -> JJsonThreadBoss.getNumOfWorkingJp() == 0, 30);
        List<Socket> clients = new ArrayList<Socket>();
        // Counts down to 0 inclusive, opening one client more than there are idle peers; for
        // example, 3 idle peers give i = 3, 2, 1, 0, which is 4 sockets.
        for (int i = JJsonThreadBoss.getNumOfAvailJp(); i >= 0; i--) {
            clients.add(new Socket(LOOPBACK, ProgramUnderTest.ovsdbPort));
        }
        for (Socket client : clients) {
            try (Socket silent = client) {
                // With inactivity_probe at 5000 ms, the program sends each silent client an echo
                // request and then closes the connection; readUntilClosed collects both. The
                // pattern keeps the space after the colon that the program writes.
                assertTrue(readUntilClosed(silent).contains("\"method\": \"echo\""));
            }
        }
        // the peers are back in the pool for the other tests
        ProgramUnderTest.waitFor(() -> JJsonThreadBoss.getNumOfWorkingJp() == 0, 30);
    }

    /**
     * Builds one YAML list item under managerInfo, with the name at four spaces and the other keys
     * at six. The host is quoted, so the empty host of the passive entries stays an empty string.
     * Every entry gets a 5000 max_backoff and inactivity_probe.
     */
    private static String manager(String name, String target, String host, int port) {
        return "    - name: " + name + "\n      target: " + target + "\n      host: \"" + host + "\"\n      port: " + port
                + "\n      max_backoff: 5000\n      inactivity_probe: 5000";
    }

    private static String transact(String operation) {
        return "{\"id\":1,\"method\":\"transact\",\"params\":[\"hardware_vtep\"," + operation + "]}";
    }

    private static String deleteManager(String target) {
        return transact("{\"op\":\"delete\",\"table\":\"Manager\",\"where\":[[\"target\",\"==\",\"" + target + "\"]]}");
    }

    /** The example key store (its certificate is signed by the example CA) and that CA as trust. */
    private static SSLContext exampleTls() throws Exception {
        char[] password = "changeit".toCharArray();
        // The PKCS12 store supplies this side's certificate and key to both the client socket
        // (pssl) and the server socket (ssl).
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get("example/certs/ovsdb.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with null makes an empty store, which then holds only the example CA, so only
        // peers that CA signed pass the handshake.
        trust.load(null, null);
        try (InputStream in = Files.newInputStream(Paths.get("example/certs/ca.pem"))) {
            trust.setCertificateEntry("ca", CertificateFactory.getInstance("X.509").generateCertificate(in));
        }
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(trust);
        SSLContext context = SSLContext.getInstance("TLS");
        // A null SecureRandom lets the provider use its default.
        context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        return context;
    }

    private static Socket accept(ServerSocket controller) throws IOException {
        // If the program never dials, accept throws SocketTimeoutException after 20 s rather than
        // blocking the test forever.
        controller.setSoTimeout(20000);
        return controller.accept();
    }

    /** Sends list_dbs on the connection and returns the first whole JSON object that comes back. */
    private static String listDbs(Socket socket) throws IOException {
        socket.setSoTimeout(20000);
        OutputStream out = socket.getOutputStream();
        out.write(LIST_DBS.getBytes(StandardCharsets.UTF_8));
        out.flush();
        StringBuilder reply = new StringBuilder();
        // Counts braces to find the end of the first object: for {"id":0,"result":{...}} the depth
        // goes 1, 2, 1, 0, and the reply is returned at 0. Bytes are appended as chars one at a
        // time, and a brace inside a string value also counts.
        int depth = 0;
        for (int c; (c = socket.getInputStream().read()) != -1;) {
            reply.append((char) c);
            if (c == '{') {
                depth++;
            } else if (c == '}' && --depth == 0) {
                return reply.toString();
            }
        }
        // Reached only if the stream ends before the braces balance; whatever arrived is returned.
        return reply.toString();
    }

    /** All that arrives until the program closes the connection (at most 30 s). */
    private static String readUntilClosed(Socket socket) throws IOException {
        // If the connection stays open past 30 s, read throws SocketTimeoutException instead of
        // returning the text.
        socket.setSoTimeout(30000);
        StringBuilder received = new StringBuilder();
        for (int c; (c = socket.getInputStream().read()) != -1;) {
            received.append((char) c);
        }
        return received.toString();
    }

    private static int freePort() throws IOException {
        // The socket is closed before the port is returned, so the port is free only as of that
        // moment.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
