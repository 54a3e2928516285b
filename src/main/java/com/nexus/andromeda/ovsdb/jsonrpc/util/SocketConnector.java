package com.nexus.andromeda.ovsdb.jsonrpc.util;

import com.nexus.andromeda.config.ConfigUtils;
import com.nexus.andromeda.config.ConfigurationHandler;
import com.nexus.andromeda.config.ManagerInfo;
import com.nexus.andromeda.config.OverallConfiguration;
import com.nexus.andromeda.config.SwitchInfo;
import com.nexus.andromeda.management.ConnectionStatusManager;
import com.nexus.andromeda.management.SystemNotificationIntf;
import com.nexus.andromeda.management.SystemNotifier;
import com.nexus.andromeda.ovsdb.jsonrpc.SSLSupport;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.cert.Certificate;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.log4j.Logger;
import org.apache.log4j.NDC;

/**
 * Opens one JSON-RPC connection for a manager, as TCP or SSL server or client, retrying until
 * connected or told to stop. Server sockets are cached per port across all instances.
 */
public class SocketConnector {

	private static Logger log = Logger.getLogger(SocketConnector.class);

	private ManagerInfo _mgr;

	private int _port;			// the port being required (from config) to try to connect
	private String _host;		// the remote IP address to try to connect

	// Synchronized by functions to prevent concurrent networking/console threads from mangling the output
	private Object syncObject = new Object();

	/**
	 * Server sockets are shared across connectors on the same port
	 */
	private ServerSocket servSocket;
	private SSLServerSocketFactory servFactory = null;
	private SSLServerSocket servSSLSocket = null;
	private SSLSocket clientSSLSocket;
	private Socket clientSocket;
	private SSLSocketFactory clientFactory = null;

	private boolean isSsl = false;

	// Help out with debugging
	private String myName;
	private int thisConnectionNumber;		// used so you can differentiate between connections

	/**
	 * Both maps are only touched inside static synchronized methods, so the class lock guards
	 * them. A null map means nothing is cached.
	 */
	private static HashMap<String, SSLServerSocket> sslMapIdToObj = null;
	private static HashMap<String, ServerSocket> tcpMapIdToObj = null;

	private static final int NUM_DELAY_LOOPS = 20;
	private static final int ONE_DELAY_IN_MSECS = 1000;	// default for all the sleeps done in here
	private static final int DEFAULT_SHOW_ERRORS_EVERY_NTH_TIME = 20;	// default for how often we log connection failures
	/**
	 * Number of failed connect attempts between logs; 0 turns counting and logging off. Set once,
	 * from configuration.
	 */
	private static int SHOW_ERRORS_EVERY_NTH_TIME = DEFAULT_SHOW_ERRORS_EVERY_NTH_TIME;

	private static boolean haveBeenConfigured = false;

	private boolean isServer;

	// Helps us keep track if the calling thread/version of us is still accepting connections.
	private volatile boolean weShouldReturnToCallerNOW = false;

	// We might get a message saying everything is being shutdown,
	//  or it might be the caller saying they gave up on us
	private SocketConnectorSupport support = null;
	OverallConfiguration oc = null;
	
	private String _localIPAddr = "";
	private int _localPort = 0;
	private boolean isLocalSet = false;

	private void populateLocalIPandPort() {
		log.debug("Looking for local IP configuration");
		if ( null != oc ) {
			boolean isRunningInSwitch = oc.getSystemInfo().isRunningInSwitch();
			if( isRunningInSwitch ) {
				// Client sockets bind to the first configured switch's host; an empty switch list
				// throws here, out of the constructor.
				_localIPAddr = ((SwitchInfo) oc.getSwitchInfo().get(0)).getHost();
				// Each call takes another local port, which this connector keeps for every retry.
				// Server connectors take one too, though only the client loops use it.
				_localPort = ConfigUtils.getNextLocalPort();
				log.debug(new StringBuilder().append("Using switch IP and port as local addr info: ").append(_localIPAddr).append(":").append(_localPort).toString());
				isLocalSet = true;
			}
		}
		else {
			log.debug("Taking system default local IP and port number");
			isLocalSet = false;
		}
	}

	// This contructor is here as a semi-joke, for unit testing the NDC stuff
	private SocketConnector() {
		oc = ConfigurationHandler.getCurrentConfiguration();
		isLocalSet = false;
		populateLocalIPandPort();
	}


	/**
	 * Constructor to create a normal TCP server socket connection or client socket connection.
	 * @param ManagerInfo mgr Information about the connection to be established.
	 * @param int connectionNumber A unique number to help us identify this connection
	 * @throws IOException 
	 */
	public SocketConnector(boolean isServer, ManagerInfo mgr, int connectionNumber ) throws IOException {
		_mgr = mgr;
		_port = mgr.getPort();
		servSocket = null;
		isSsl = false;
		this.isServer = isServer;

		isLocalSet = false;
		
		doOneTimeConfiguration();
		thisConnectionNumber = connectionNumber;
		oc = ConfigurationHandler.getCurrentConfiguration();
		isLocalSet = false;

		if (isServer) {
			myName = "ServerSocket#" + connectionNumber;
			// The bind happens here, so a port held by another process makes the constructor
			// throw; a port already opened by another connector is shared.
			servSocket = (ServerSocket) openServerSocket(null, _port, isSsl);
		} 
		else {
			myName = "ClientSocket#" + connectionNumber;
			_host = mgr.getHost();	// here, _host is the REMOTE host we are trying to connect
			clientSocket = null;
			clientSSLSocket = null;
		}

		// Runs after oc is set because it reads oc; with oc null, local binding stays off and the
		// system picks the local address and port.
		populateLocalIPandPort();
	}


	/**
	 * Constructor to create an SSL server socket connection.
	 *
	 * @param ManagerInfo mgr Information about the connection to be established.
	 * @param SSLServerSocketFactory sf
	 * @param int connectionNumber 
	 * @throws IOException 
	 */
	public SocketConnector(ManagerInfo mgr, SSLServerSocketFactory sf, int connectionNumber ) throws IOException {
		_mgr = mgr;
		_port = mgr.getPort();	// the port WE'RE controlling/our port
		servFactory = sf;
		isSsl = true;
		isServer = true;

		isLocalSet = false;
		
		clientSSLSocket = null;
		clientSocket = null;
		clientFactory = null;
		
		thisConnectionNumber = connectionNumber;
		
		oc = ConfigurationHandler.getCurrentConfiguration();
		
		doOneTimeConfiguration();
		myName = "ServerSocket#" + connectionNumber;
		populateLocalIPandPort();
		// As in the TCP case, the SSL bind or cache lookup happens in the constructor and a failed
		// bind throws out of it.
		servSSLSocket = (SSLServerSocket) openServerSocket(sf, _port, isSsl);
	}


	/**
	 * Constructor to create an SSL client socket connection.
	 *
	 * @param ManagerInfo mgr Information about the connection to be established.
	 * @param SSLSocketFactory sf The Socket factory needed to talk SSL
	 * @param int connectionNumber 
	 * @throws IOException 
	 */
	public SocketConnector(ManagerInfo mgr, SSLSocketFactory sf, int connectionNumber) throws IOException {
		_mgr = mgr;
		_port = mgr.getPort();	// This is the port WE/our client are trying to connect to
		_host = mgr.getHost();  // This is the remote host we're trying to connect to
		isSsl = true;

		isLocalSet = false;
		
		servFactory = null;
		clientSocket = null;
		clientSSLSocket = null;
		clientFactory = sf;
		
		doOneTimeConfiguration();
		
		thisConnectionNumber = connectionNumber;
		myName = "ClientSocket#" + connectionNumber;
		oc = ConfigurationHandler.getCurrentConfiguration();
		populateLocalIPandPort();
	}



	/**
	 * Several connectors may be created at the same time,
	 * hence several threads may all try to get in here.
	 */
	private static synchronized void doOneTimeConfiguration()
	{
		if (haveBeenConfigured) return;

		OverallConfiguration theConfig = ConfigurationHandler.getCurrentConfiguration();
		// With no configuration yet, haveBeenConfigured stays false, so the next constructor tries
		// again; until then the static count keeps its default.
		if (theConfig != null)
		{
			int numInMsecs = theConfig.getIntFlagFromOtherInfoWithDefault("JP_HowOftenToLogSocketConnectFailuresInMs", DEFAULT_SHOW_ERRORS_EVERY_NTH_TIME * 1000);
			// The flag is in milliseconds but becomes a count of failed attempts, since each
			// failed connect is followed by about one second of sleep. For example, 20000 ms gives
			// 20, so one log line per 20 failures. Any value under 1000 gives 0, which turns
			// failure counting and logging off.
			SHOW_ERRORS_EVERY_NTH_TIME = numInMsecs / 1000;
			haveBeenConfigured = true;
		}  // parms items exist

		return;
	}


	public ManagerInfo getManagerInfo() {
		return _mgr;
	}



	private void showHandshakeInfo(HandshakeCompletedEvent event) {
		// syncObject belongs to this connector, so only this connector's handshake output is kept
		// together.
		synchronized (syncObject) {
			if (log.isDebugEnabled()) {
				log.debug("============== Handshake Info ============");
				log.debug("SSL: Negotiated cipher suite "
						+ event.getCipherSuite());

				Certificate[] lc = event.getLocalCertificates();
				if (lc != null) {
					for (int i = 0; i < lc.length; i++) {
						log.trace("Local Cert #" + (i + 1) + " "
								+ lc[i].toString());
					}
				} else {
					log.debug("SSL: No local certificates used");
				}

				try {
					// Throws SSLPeerUnverifiedException when the peer was not authenticated.
					lc = event.getPeerCertificates();
					if (lc != null) {
						log.debug("====" + lc.length + " peer certificates :");
						for (int i = 0; i < lc.length; i++) {
							log.trace("Peer Cert #" + (i + 1) + " "
									+ lc[i].toString());
						}
					}
				} catch (SSLPeerUnverifiedException e) {
					log.debug("Peer's identity has not been verified");
				}  
			} // end of LOG DEBUG stuff
		} // end of synchronized block
	}



	/**
	 * Called when a shutdown or release notification arrives, so that
	 * the connection loop returns to its caller very soon.
	 */
	private void shutdownVerySoon() {
		weShouldReturnToCallerNOW = true;

		log.info("Shutdown received by " + myName);

		// Closing a server socket makes a thread blocked in accept() throw, and that exception
		// ends serverConnectionMainLoop. For a server connector this closes the cached server
		// sockets of every connector, not only this one, and drops both caches, so later server
		// connectors bind anew; a client connector leaves the listeners alone. The flag is set
		// first so a woken loop sees it.
		if (isServer) {
			closeAllServerSockets();
		}

		// No thread is interrupted: notifications run on the sender's thread (for example the
		// JJsonPeer committing a Manager delete), not on the connect loop, which sees the flag
		// within one sleep slice.
	} // end of shutdownVerySoon



	public static synchronized void closeAllServerSockets() {
		log.trace("Closing server sockets ...");

		if (sslMapIdToObj != null) {
			Collection<SSLServerSocket> sslServs = sslMapIdToObj.values();
			Iterator<SSLServerSocket> iterator = sslServs.iterator();
			while (iterator.hasNext()) {
				SSLServerSocket thisServerSocket = iterator.next();
				if (thisServerSocket != null) {
					try {
						thisServerSocket.close();
					} catch (Exception e) {
						// Don't care about an exception on a close()
					}
				} // end of null check
			} // end of while
			sslMapIdToObj = null;
		} // end of existence check

		if (tcpMapIdToObj != null) {
			Collection<ServerSocket> tcpServs = tcpMapIdToObj.values();
			Iterator<ServerSocket> iterator = tcpServs.iterator();
			while (iterator.hasNext()) {
				ServerSocket thisServerSocket = iterator.next();
				if (thisServerSocket != null) {
					try {
						thisServerSocket.close();
					} catch (Exception e) {
						// Don't care about an exception on a close()
					}
				} // end of null check
			} // end of while
			tcpMapIdToObj = null;
		} // end of existence check
	} // end of closeAllServerSockets



	// Returns the server socket for the given port, creating and caching it on first use
	private static synchronized Object openServerSocket(
			SSLServerSocketFactory servFactory, int port, boolean isSsl) throws IOException {
		// A server socket is keyed only by its port, so all connectors
		// on the same port share it
		String id = "the_port_is_" + port;
		Object returnObj = null;


		// The key holds only the port, and SSL and TCP sockets live in separate maps, so opening
		// one port in both modes binds it twice and the second bind throws. The factory is used
		// only when a port is first opened; later callers get the cached socket whatever factory
		// they pass.
		if (isSsl) {
			if (sslMapIdToObj == null) {
				sslMapIdToObj = new HashMap<String, SSLServerSocket>();
			}

			SSLServerSocket obj =  (SSLServerSocket) sslMapIdToObj.get(id);
			if (obj == null) {

				// does the job of:
				//	ServerSocket servSocket = new ServerSocket(MYPORT);

				obj = (SSLServerSocket) servFactory.createServerSocket(port);
				obj.setEnabledCipherSuites(obj.getEnabledCipherSuites());
				obj.setUseClientMode(false);

				sslMapIdToObj.put(id, obj);
			}
			returnObj = obj;
		} // end of SSL
		else {
			if (tcpMapIdToObj == null) {
				tcpMapIdToObj = new HashMap<String, ServerSocket>();
			}

			ServerSocket obj =  (ServerSocket) tcpMapIdToObj.get(id);
			if (obj == null) {
				obj = new ServerSocket(port);
				tcpMapIdToObj.put(id, obj);
			}
			returnObj = obj;
		}  // end of non-SSL (i.e., TCP)

		// If we get past here to the return section, then the call was
		// successful and we got an object.
		return returnObj;
	}



	// This is the usual call to tell us to do our thing (establish a connection)
	public JJsonPeer returnOnceConnectedOrShutdown() {
		// Subscribing before the loop lets a shutdown or release that arrives during connect
		// attempts reach this connector. If the flag is already set, the loop is skipped and null
		// comes back.
		support = new SocketConnectorSupport(_mgr, this, thisConnectionNumber);
		support.subscribe();

		// Even if they just called this and immediately tried to use us,
		// that would be okay (related/we hope) because something was called
		// twice and they previously had called shutdownVerySoon
		//
		// In this situation we should just fall through and we'll return to 
		// them ASAP
		JJsonPeer possibleJp = null;
		if (isServer) {
			possibleJp = serverConnectionMainLoop();
		}
		else {
			possibleJp = clientConnectionMainLoop();
		}

		support.unsubscribe();

		// We are either going away normally, or giving up on the caller!
		if (possibleJp != null) {
			// JPs for targets starting with "p" were already declared up as each was created.
			if ((_mgr.getTarget() == null) || !_mgr.getTarget().toLowerCase().startsWith("p")) {
				declareThisJpToBeUp(possibleJp);
			}
		}
		else {
			log.trace("Sending Jp State down...");
			// A null result means no JP was handed over, so the manager is marked down and
			// reported abandoned.
			ConnectionStatusManager.setJpState(_mgr, ConnectionStatusManager.CONNECTION_STATE_TYPE.STATE_DOWN);
			SystemNotifier.sendNotifications(SystemNotificationIntf.SystemNotificationEventType.JP_WAS_ABANDONED, _mgr);
		}

		return possibleJp;
	}


	private void declareThisJpToBeUp(JJsonPeer jp)
	{
		ManageJJsonPeers.addPeer(jp);
		SystemNotifier.sendNotifications(SystemNotificationIntf.SystemNotificationEventType.JP_WAS_STARTED, _mgr);
	}



	/**
	 * The body of the loop is enclosed in a simple TRY; any error
	 * ends the loop.
	 * 
	 * We DO want to do a lot of logging here.
	 */
	private JJsonPeer serverConnectionMainLoop() {
		Socket connected = null;
		boolean success = false;
		JJsonPeer myJp = null;

		// Get this thread ASAP to push its NDC
		NDC.push(myName);
		// The calling thread keeps this name after the loop returns. The NDC.pop at the end must
		// match this push, since NDC is a per-thread stack.
		Thread.currentThread().setName(myName);
		log.info("" + myName + " is trying to connect for Mgr :" + _mgr);

		while ((weShouldReturnToCallerNOW == false) && (SystemNotifier.areWeDoingSystemShutdown() == false)) {
			try {
			connected = null;
			if (isSsl) {
				log.debug("Waiting to accept SSL socket ... ");
				SSLSocket sslConnection = (SSLSocket) servSSLSocket.accept();
				connected = sslConnection;
			}
			else {
				log.debug("Waiting to accept TCP socket ... ");
				connected = servSocket.accept();
			}

			// accept() can return after a shutdown or release was requested; then no JP is created
			// and the loop exits.
			if ((weShouldReturnToCallerNOW == false) && (SystemNotifier.areWeDoingSystemShutdown() == false)) {
				// Next, if everything is good, now create the JP and associate
				myJp = JJsonThreadBoss.getJpThread();
				if (myJp != null) {
					myJp.configure(connected, _mgr, null);
					log.debug("New JP (" + myJp.getPrettyJpName()+ ") connected on port " + connected.getPort());
					connected = null;	// now owned by the JP
					success = true;

					// For targets starting with "p" this is false and the loop keeps accepting, so
					// myJp ends up holding the latest JP.
					weShouldReturnToCallerNOW = jpJustCreatedShouldWeReturnSuccess(myJp, _mgr);
				}
			} // end of test to see if we were interrupted
			if (connected != null) {
				// Not handed to a JP, so it is closed here
				try {
					connected.close();
				} catch (Exception ce) {
					// Don't care about an exception on a close()
				}
			}
			} catch (Exception e) {
				// Thread.interrupted() also clears the interrupt status, so it does not carry into
				// later code on this thread. Any exception, including the one from a closed server
				// socket, ends this loop.
				if (Thread.interrupted()) {
					log.debug("Was interrupted but the flag has been cleared");
				}
				else {
					log.info("Except inside of WHILE loop.", e);
				}
				weShouldReturnToCallerNOW = true;
			}
		}  // Main server loop	

		log.debug("serverConnectionMainLoop (aka " + myName + " ) is returning success = " + success);
		NDC.pop();
		return myJp;
	}  // end of serverConnectionMainLoop()



	private JJsonPeer clientConnectionMainLoop() {
		boolean success = false;
		Socket connected = null;
		JJsonPeer myJp = null;
		
		// Starting at -1 makes the first failure count 0, and 0 % N == 0 logs it at once; later
		// logs come at failures N, 2N and so on. A successful connect does not reset this count,
		// so it carries on across later retries of the same loop.
		int numConsecutiveFailures = -1;	// used to help limit logging when other side has never responded

		// Get this thread ASAP to push its NDC
		NDC.push(myName);
		Thread.currentThread().setName(myName);
		log.info("" + myName + " is trying to connect for  Mgr :" + _mgr);

		if (isSsl) {
			log.debug("Try to connect with SSL to: " + _host + ":" + _port);
		} else {
			log.debug("Try to connect with NON-SSL socket to: " + _host + ":" + _port);
		}

		while ((weShouldReturnToCallerNOW == false) && (SystemNotifier.areWeDoingSystemShutdown() == false)) {
			
			try {
			success = false;

			if (isSsl) {
				log.trace("Client SSL: top of loop");
				connected = null;

				// Keep trying until we connect !!
				while ((weShouldReturnToCallerNOW == false) && (connected == null) && (SystemNotifier.areWeDoingSystemShutdown() == false)) {
					try {
						clientSSLSocket = null;
						if (isLocalSet) {
							log.debug(new StringBuilder().append("Creating SSL connection with remote: ").append(_host).append(":").append(_port).append(" from local: ").append(_localIPAddr).append(":").append(_localPort).toString());
							clientSSLSocket = (SSLSocket) clientFactory
									.createSocket(_host, _port, InetAddress.getByName(_localIPAddr), _localPort );
						}
						else {
							log.debug("Creating SSL connection with remote: " + _host + ":" + _port);
							clientSSLSocket = (SSLSocket) clientFactory
									.createSocket(_host, _port);
						}
						clientSSLSocket.setEnabledCipherSuites(clientSSLSocket
								.getEnabledCipherSuites());
						clientSSLSocket.setUseClientMode(true);

						// The listener is added only when SSL debugging is configured and debug
						// logging is on, since showHandshakeInfo prints nothing otherwise.
						if (ConfigurationHandler.getCurrentConfiguration().getTlsInfo().isTurnOnSSLDebugging() && log.isDebugEnabled())
						{
							clientSSLSocket
									.addHandshakeCompletedListener(new HandshakeCompletedListener() {
										@Override
										public void handshakeCompleted(
												HandshakeCompletedEvent e) {
											log.debug("SSL handshake completed : ");
											showHandshakeInfo(e);
										}
									});
						} // end of add listener logic
						// Forcing the handshake here makes a certificate or protocol failure throw
						// inside this try, so it counts as a failed attempt and is retried,
						// instead of surfacing on the first read after the JP has the socket.
						clientSSLSocket.startHandshake();
						log.debug("Connected with SSL to: " + _host + ":" + _port);

						// In case we have any trouble ... log the SSL socket details
						SSLSupport.logSSLSocketInfo(clientSSLSocket, "Socket for Host=" + _host);
						connected = clientSSLSocket;					
					}  // end of try
					catch (Exception e) {
						if (clientSSLSocket != null) {
							try {
								clientSSLSocket.close();
							} catch (Exception ce) {
								// Don't care about an exception on a close()
							}
						}
						if (SHOW_ERRORS_EVERY_NTH_TIME != 0) {
							numConsecutiveFailures++;

							// Adjust so we only log/complain in one case out of so many
							if (numConsecutiveFailures % SHOW_ERRORS_EVERY_NTH_TIME == 0) {

								log.error("SSL Failure: Check your CA Cert file.  Host = " + _mgr.getHost());

								// Show the exception detail at debug level
								log.debug("SSL Except = " + e.toString());

								// Reset if it's time ... and try once again
								if (numConsecutiveFailures > 1000000) {
									// Reached only on a logged failure past one million, which
									// keeps the counter far from int overflow when the peer never
									// answers.
									numConsecutiveFailures = 0;
								}
							}
						}
						sleepForAWhile(ONE_DELAY_IN_MSECS);
					}  // end of catchblock for issues deal with SSL
				}  // end of SSL loop

			} // end of implementing an SSL connection

			else {
				log.trace("TCP: top of loop");
				connected = null;

				// Keep trying until we connect !!
				while ((weShouldReturnToCallerNOW == false) && (connected == null) && (SystemNotifier.areWeDoingSystemShutdown() == false)) {
					try {
						if (isLocalSet) {
							log.debug(new StringBuilder().append("Creating connection with remote: ").append(_host).append(":").append(_port).append(" from local: ").append(_localIPAddr).append(":").append(_localPort).toString());
							clientSocket = new Socket(_host, _port, InetAddress.getByName(_localIPAddr), _localPort );
						}
						else {
							log.debug("Creating connection with remote: " + _host + ":" + _port);
							clientSocket = new Socket(_host, _port);
						}
						connected = clientSocket;
						log.debug("Connected with NO-SSL TCP to: " + _host + ":" + _port);
					} catch (Exception ex2) {
						if (SHOW_ERRORS_EVERY_NTH_TIME != 0) {
							numConsecutiveFailures++;

							// Adjust so we only log/complain in one case out of so many
							if (numConsecutiveFailures % SHOW_ERRORS_EVERY_NTH_TIME == 0) {
								log.trace("TCP Except : " + ex2.toString() + " [Note: Consec Failure #" + numConsecutiveFailures + "]");
								// Reset if it's time ... and try once again
								if (numConsecutiveFailures > 1000000) {
									numConsecutiveFailures = 0;
								}
							}
						}
						sleepForAWhile(ONE_DELAY_IN_MSECS);
					}  // end catch
				} // end of "while not connected" loop

			}  // end of implement a non-SSL TCP connection

			// Reached with connected null only when the inner loop stopped for shutdown or
			// release; the sleep below then returns quickly because the flag is set.
			if ((weShouldReturnToCallerNOW == false) && (connected != null) && (SystemNotifier.areWeDoingSystemShutdown() == false)) {
				// Next, if everything is good, now create the JP and associate
				log.trace("About to assign a new JP ...");
				myJp = JJsonThreadBoss.getJpThread();
				if (myJp != null) {
					myJp.configure(connected, _mgr, null);
					success = true;
					weShouldReturnToCallerNOW = jpJustCreatedShouldWeReturnSuccess(myJp, _mgr);
				}
				else {
					try {
						connected.close();
					} catch (Exception ce) {
						// Don't care about an exception on a close()
					}
					sleepForAWhile(ONE_DELAY_IN_MSECS);
				}
			} else {
				success = false;
				sleepForAWhile(ONE_DELAY_IN_MSECS);
			}
			} catch (Exception e) {
				// Unlike the server loop, an error here does not end the loop; only the flag or
				// system shutdown does.
				log.info("Error inside of WHILE loop.", e);
				log.info("Continuing on, despite above error.");
				success = false;
			}
		}  // Main client loop	

		NDC.pop();
		log.debug("clientConnectionMainLoop (aka " + myName + " ) is returning success = " + success);
		return myJp;
	}  // end of ClientConnectionMainLoop



	/**
	 * Decides whether the connection loop should return after a JP was created.
	 * 
	 * For targets starting with "p" the JP is declared up right here and the
	 * loop keeps going to acquire further connections.
	 * 
	 * For any other target the loop returns, handing the JP to the caller.
	 */
	private boolean jpJustCreatedShouldWeReturnSuccess(JJsonPeer jp, ManagerInfo mi) {
		// target will be MY_ISL (say) ... or MY_PSSL ... or MY_PSSLPTCP ...

		String s = mi.getTarget().toLowerCase();
		// Case-insensitive prefix test: "PTCP" or "pssl" declares the JP up and returns false,
		// "tcp" returns true. A null target throws, which ends the server loop or is logged by the
		// client loop, which then goes on.
		boolean b=  s.startsWith("p");

		if (b) {
			declareThisJpToBeUp(jp);
		}

		return (!b);
	}


	private void sleepForAWhile(int totalSleepTimeInMs) {
		// With 1000 ms this is 50 ms per slice, and the pre-increment makes 19 slices, about 950
		// ms in all. Checking the flag between slices lets a shutdown end the wait within one
		// slice. Totals under 20 ms give zero-length slices.
		int oneDelay = totalSleepTimeInMs / NUM_DELAY_LOOPS;
		int loopKtr = 0;
		while ((++loopKtr < NUM_DELAY_LOOPS) && (weShouldReturnToCallerNOW == false)) {
			try {
				// An interrupt is swallowed and the loop goes on; the interrupt status is cleared
				// when sleep throws.
				Thread.sleep(oneDelay);
			} catch (Exception e) {

			}
		}
	}


	/**
	 *  Handles system notifications (shutdown and JP release) on behalf
	 *  of the SocketConnector, making it return very soon when needed.
	 */
	static class SocketConnectorSupport implements SystemNotificationIntf {

		private static final Logger log = Logger.getLogger(SocketConnectorSupport.class);
		private String localName;
		private SocketConnector theCaller;
		private ManagerInfo theMgr;

		public SocketConnectorSupport(ManagerInfo mgr, SocketConnector caller, int connectNum) {
			localName = "SocketConnectorSupport#" + connectNum;
			theCaller = caller;
			theMgr = mgr;
		}

		public void subscribe() {
			SystemNotifier.subscribeToNotification(SystemNotificationEventType.RELEASE_ALL_JPS, this);
			SystemNotifier.subscribeToNotification(SystemNotificationEventType.SYSTEM_SHUTDOWN, this);
			log.trace(localName + ":Just registered for all my notifications");
		}

		public void unsubscribe() {
			// During system shutdown the subscriptions are left in place.
			if (SystemNotifier.areWeDoingSystemShutdown() == false) {
				SystemNotifier.unsubscribeToNotification(SystemNotificationEventType.RELEASE_ALL_JPS, this);
				SystemNotifier.unsubscribeToNotification(SystemNotificationEventType.SYSTEM_SHUTDOWN, this);
				log.trace(localName + ":Just UNregistered for all my notifications");
			}
		}


		@Override
		public void receiveNotification(SystemNotificationEventType event, Object msg) {
			log.debug(localName + ":Just received notification = " + event.toString());
			boolean doTheRelease = false;
			ManagerInfo theMgr = theCaller.getManagerInfo();

			switch(event) {
			case SYSTEM_SHUTDOWN:
				log.warn(localName + ":Just received notification that SYSTEM_SHUTDOWN ... returning very soon");
				theCaller.shutdownVerySoon();
				break;

			// A message that is not a String, null included, is only warned about. "ALL",
			// "TARGET-P" and "NOT-TARGET-P" are tested first, ignoring case, so a manager whose
			// name equals one of them is matched by that rule, not by name.
			case RELEASE_ALL_JPS:
				// We always take action, unless it was for a specific
				// mgr (or group of mgrs) and that isn't us

				if (msg instanceof String) {
					String sMsg = (String) msg;
					if (sMsg.equalsIgnoreCase("ALL")) {
						doTheRelease = true;
						log.trace(localName + " just received a RELEASE_ALL_JPS for ALL mgrs !!");
					}
					else if (sMsg.equalsIgnoreCase("TARGET-P")) {
						doTheRelease = theMgr.isTargetPsslOrPtcp();
						if (doTheRelease) {
							log.trace(localName + " just received a RELEASE_ALL_JPS for PSSL/PTCP and that includes ME!");
						}
						else {
							log.trace(localName + " just received a RELEASE_ALL_JPS but PSSL/PTCP but that's not me!!.... IGNORING");
						}
					}
					else if (sMsg.equalsIgnoreCase("NOT-TARGET-P")) {
						doTheRelease = !theMgr.isTargetPsslOrPtcp();
						if (doTheRelease) {
							log.trace(localName + " just received a RELEASE_ALL_JPS for NON-PSSL/PTCP and that includes ME!");
						}
						else {
							log.trace(localName + " just received a RELEASE_ALL_JPS but NON-PSSL/PTCP but that's not me!!.... IGNORING");
						}
					}
					else {
						doTheRelease = sMsg.equalsIgnoreCase(theMgr.getName());
						if (doTheRelease) {
							log.trace(localName + " just received a RELEASE_ALL_JPS specifically for my mgr !!");
						}
						else {
							log.trace(localName + " jut received a RELEASE_ALL_JPS but NOT for my mgr !!.... IGNORING");
						}
					}

					if (doTheRelease) {
						theCaller.shutdownVerySoon();
					}
				} // end of any logic for a message
				else {
					log.warn(localName + " juust received notification RELEASE_ALL_JPs.. but the msg was NOT a String???");
				}

				break;

			default:
				log.warn(localName + ":Just received notification = " + event.toString() + " WHY???????????");
				break;
			}

			return;
		}

		@Override
		public String getName() {
			return localName;
		}
	}

}
