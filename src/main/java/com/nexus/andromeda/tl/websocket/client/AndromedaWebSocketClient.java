/*
 * Keeps at most one WebSocket client per switch host in a shared map: it opens the connection,
 * subscribes to the switch's tables once the socket is open, and passes each text notification
 * from the switch on to NXAPITLJsonService. createAsNeeded builds and registers a client, and
 * findCloseAndDelete or closeAndDelete tears one down. A static state per switch slot (AVAIL,
 * IN_PROGRESS, UP), held under statusLock, makes sure only one open sequence runs per slot at a
 * time. onOpen claims the slot and hands off to core_onOpen, which may run on the common executor
 * and which sets the final state.
 */
package com.nexus.andromeda.tl.websocket.client;

import com.nexus.andromeda.config.ConfigurationHandler;
import com.nexus.andromeda.config.OverallConfiguration;
import com.nexus.andromeda.jsonrpc.service.AndromedaDBPurge;
import com.nexus.andromeda.jsonrpc.service.NXAPITLJsonService;
import com.nexus.andromeda.jsonrpc.service.SingletonService;
import com.nexus.andromeda.management.SystemMetricReporter;
import com.nexus.andromeda.ovsdb.jsonrpc.SSLSupport;
import com.nexus.andromeda.ovsdb.jsonrpc.util.JpModeSupport;
import com.nexus.andromeda.systemmetric.FunctionCallMetric;
import com.nexus.andromeda.systemmetric.ThreadCreationMetric;
import com.nexus.andromeda.systemmetric.TrackableCallable;
import com.nexus.andromeda.tl.SubscribeTableSubscriber;
import com.nexus.andromeda.tl.SubscriptionRefreshThread;
import com.nexus.andromeda.tl.TLSwitchInfo;
import com.nexus.andromeda.utils.CommonExecutorService;

import java.io.IOException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;

import org.apache.log4j.Logger;
import org.apache.log4j.NDC;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.drafts.Draft_10;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.drafts.Draft_75;
import org.java_websocket.drafts.Draft_76;
import org.java_websocket.exceptions.InvalidFrameException;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;

public class AndromedaWebSocketClient extends WebSocketClient {

	private static final Logger logger = Logger.getLogger(AndromedaWebSocketClient.class);
	/**
	 * Holds a URL string for the class; nothing shown here reads or writes it.
	 */
	static String URL;

	/**
	 * Epoch milliseconds of the last successful core_onOpen; it stays 0 until a subscription
	 * succeeds.
	 */
	private long connectionTime;
	/**
	 * Counts text messages in onMessage and is reset to 0 on each successful core_onOpen.
	 */
	private long messagesSinceLastConnection = 0;
	@SuppressWarnings("unused")
	private long createdRecord = 0;
	@SuppressWarnings("unused")
	private long deletedRecord = 0;

	private boolean connected = false;
	/**
	 * Counts InvalidFrameException errors since the last onOpen; onError closes the client once
	 * this passes 3.
	 */
	private int badFrameKtr = 0;
	private String tokenValue;
	SingletonService singleton = SingletonService.getInstance();

	private boolean useSwitch1 = true;	//  true when this client belongs to the first TL switch
	/**
	 * Set by setSwitchInfo; also used as the key of this client in the host map.
	 */
	private String host = "";
	@SuppressWarnings("unused")
	private String me = "";


	/**
	 * Reads the current configuration on every call rather than caching the switch object, so a
	 * reloaded configuration is picked up; useSwitch1 picks the first or second TL switch.
	 */
	public TLSwitchInfo getSwitchInfo() {
		OverallConfiguration oc = ConfigurationHandler.getCurrentConfiguration();
		if (useSwitch1) {
			return(oc.getTLSwitch1());
		}
		return(oc.getTLSwitch2());
	}

	public void setSwitchInfo(TLSwitchInfo switchInfo) {
		OverallConfiguration oc = ConfigurationHandler.getCurrentConfiguration();
		// The match ignores case, and any host that does not match switch 1 maps to switch 2, even
		// one that is in neither slot.
		useSwitch1 = oc.getTLSwitch1().getHost().equalsIgnoreCase(switchInfo.getHost());
		host = switchInfo.getHost();
	}


	//  map of switch hosts to their WebSocket client
	private static HashMap<String, AndromedaWebSocketClient> hashOfHostToAndroWebSockClient = new HashMap<String, AndromedaWebSocketClient>();

	public long getConnectionTime() {
		return connectionTime;
	}
	public long getCreatedRecord() {
		return createdRecord;
	}
	public long getDeletedRecord() {
		return deletedRecord;
	}
	public long getMessagesSinceLastConnection() {
		return messagesSinceLastConnection;
	}
	public String getTokenValue() {
		return tokenValue;
	}
	public boolean isConnected() {
		return connected;
	}
	public String getHost() {
		return (host);
	}
	public void setTokenValue(String tokenValue) {
		this.tokenValue = tokenValue;
	}
	/**
	 * Gives the library's ready state as text, for display.
	 */
	public String getReadyStateString() {
		return(getReadyState().toString());
	}


	/**
	 * Picks the WebSocket protocol draft from the WEB_DraftNumber flag in the configuration,
	 * defaulting to 10. Only 10, 17, 75 and 76 are accepted; any other number logs warnings and
	 * returns null.
	 */
	private static Draft getTheDraft() {
		Draft d = null;
		OverallConfiguration oc = ConfigurationHandler.getCurrentConfiguration();
		// Without a configuration, Draft_10 is used directly.
		if (oc == null) {
			logger.debug("OC is null , returning DRAFT_10 !!!!!!!!");
			return(new Draft_10());
		}

		int draftNumber = oc.getIntFlagFromOtherInfoWithDefault("WEB_DraftNumber", 10);

		if (draftNumber == 10) {
			d =  new Draft_10();
		} else if (draftNumber == 17) {
			d = new Draft_17();
		} else if (draftNumber == 75) {
			d = new Draft_75();
		} else if (draftNumber == 76) {
			d =  new Draft_76();
		} else {
			logger.warn("ERROR: Draft # is ILLEGAL !! (" + draftNumber + ") ");
			logger.warn("ERROR: Draft # is ILLEGAL !! (" + draftNumber + ") ");
			logger.warn("ERROR: Draft # is ILLEGAL !! (" + draftNumber + ") ");
			logger.warn("ERROR: Draft # is ILLEGAL !! (" + draftNumber + ") ");
			logger.warn("ERROR: Draft # is ILLEGAL !! (" + draftNumber + ") ");
			return(null);
		}

		logger.debug("About to use Draft #" + draftNumber);
		return(d);
	}



	/**
	 * Returns the registered client for the switch's host, or builds one (which also connects and
	 * registers it). The lookup and the construction share one lock, so two threads asking for the
	 * same host get the same client.
	 */
	public static AndromedaWebSocketClient createAsNeeded(URI serverUri, Draft draft, TLSwitchInfo switchInfo) {
		SystemMetricReporter.getInstance().addAndAggregateMetric(
			(new FunctionCallMetric(
				Thread.currentThread().getName(),
				"createAsNeeded(AndromedaWebSocketClient) for "+switchInfo.getHost(),
				LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS"))
			))
		);

		AndromedaWebSocketClient retval = null;
		String theHost = switchInfo.getHost();

		synchronized (hashOfHostToAndroWebSockClient) {
			Object obj = hashOfHostToAndroWebSockClient.get(theHost);
			if (obj == null) {
				// The draft given to the new client comes from configuration, through getTheDraft.
				final Draft dd = getTheDraft();
				logger.debug("Creating new websocket client in thread = " + Thread.currentThread().getName());
				// The constructor runs inside this synchronized block; the lock is reentrant, so
				// its own synchronized put does not block here.
				retval = new AndromedaWebSocketClient(serverUri, dd, switchInfo);
			} else {
				retval = (AndromedaWebSocketClient) obj ;
			}
		}

		return retval;
	}

	/**
	 * Private, so each instance comes from createAsNeeded. The SSL socket must be set before
	 * connect(), and setSwitchInfo must run before host is used as the map key.
	 */
	private AndromedaWebSocketClient(URI serverUri, Draft draft, TLSwitchInfo switchInfo) {
		super(serverUri, draft);
		setSocketAsNeccessary(serverUri);
		setSwitchInfo(switchInfo);

		// Numbers each instance for logging, e.g. the first client gets 1 and the second gets 2;
		// the increment happens while createAsNeeded holds the map lock.
		myKtr = ++ktr;
		me = "(Host=" + switchInfo.getHost() + ", ktr=" + myKtr + ") ";

		logger.trace(me + "Just created AwsClient #" + myKtr);
		logger.warn("@@@ host=" + host + " only doing the connect ONCE for switch = " + switchInfo.getHost());

		synchronized (hashOfHostToAndroWebSockClient) {
			// connect() starts the library's connection; the callbacks (onOpen and the others)
			// arrive later, on the library's own thread.
			connect();
			hashOfHostToAndroWebSockClient.put(host, this);
		}
	}

	/**
	 * Baseline switch hosts for watchForProblems, taken from the first configuration it sees.
	 */
	private static String lastSwitch1Host = "";
	private static String lastSwitch2Host = "";

	/**
	 * Compares the configured TL switch hosts with the baseline and logs fatal lines when either
	 * has changed. The baseline is never updated after it is first set, so every later call
	 * compares against the first hosts seen. A second switch is checked only when exactly two are
	 * configured, and all exceptions are swallowed.
	 */
	private static void watchForProblems() {

		try {
			OverallConfiguration oc = ConfigurationHandler.getCurrentConfiguration();
			if (oc != null) {
				int switchCount = oc.getTLSwitchInfo().size();
				String thisSwitch1Host = "";
				String thisSwitch2Host = "";
				thisSwitch1Host = oc.getTLSwitch1().getHost();
				if (switchCount == 2) {
					thisSwitch2Host = oc.getTLSwitch2().getHost();
				}
				if (lastSwitch1Host.equalsIgnoreCase("")) {
					lastSwitch1Host = thisSwitch1Host;
					lastSwitch2Host = thisSwitch2Host;
				} else {
					boolean isBad = false;
					if (!lastSwitch1Host.equalsIgnoreCase(thisSwitch1Host)) {
						isBad = true;
					}
					if (switchCount == 2) {
						if (!lastSwitch2Host.equalsIgnoreCase(thisSwitch2Host)) {
							isBad = true;
						}
					}
					if (isBad) {
						logger.fatal("BEFORE, TL1 = " + lastSwitch1Host + ", TL2 = " + lastSwitch2Host);
						logger.fatal("NOW,    TL1 = " + thisSwitch1Host + ", TL2 = " + thisSwitch2Host);
					}
				}
			}
		} catch (Exception e) {
			//	ignore
		}
	}


	/**
	 * Closes and unregisters the client for the switch's host, but only while that switch's state
	 * is UP or AVAIL; during IN_PROGRESS it returns null and leaves the open sequence alone. It
	 * returns the client it closed, or null when it found none or was switched off by doAwsClose.
	 */
	public static AndromedaWebSocketClient findCloseAndDelete(TLSwitchInfo switchInfo) {
		SystemMetricReporter.getInstance().addAndAggregateMetric(
			(new FunctionCallMetric(
				Thread.currentThread().getName(),
				"findCloseAndDelete(AndromedaWebSocketClient) for "+switchInfo.getHost(),
				LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS"))
			))
		);

		AndromedaWebSocketClient ws = null;

		OverallConfiguration oc = ConfigurationHandler.getCurrentConfiguration();
		boolean doAwsClose = oc.getBoolFlagFromOtherInfoWithDefault("doAwsClose", true);
		// Selects the status slot the same way setSwitchInfo does: by a case-insensitive host
		// match against switch 1.
		boolean isOne = oc.getTLSwitch1().getHost().equalsIgnoreCase(switchInfo.getHost());

		int getStatus = getLockStatus(isOne);
		if ((getStatus == STATUS_IS_UP) || (getStatus == STATUS_IS_AVAIL)) {
			//	do the code as in logic below
		} else {
			logger.warn("@@@ findCloseAndDelete. Found that sw1?" + isOne + " was NOT UP and NOT AVAIL. was actually = " + getStatus + 
				" !!! So NOT deleting ANYTHING");
			return null;
		}

		if (doAwsClose) {
			logger.warn("@@@ findCloseAndDelete REALLY RUNNING for switch = " + switchInfo.getHost());
			watchForProblems();
			String thisHost = switchInfo.getHost();
			String me = "findCloseAndDelete(" + thisHost + "): ";

			// Only the lookup is done under the lock; closeAndDelete takes the lock again for
			// itself.
			synchronized (hashOfHostToAndroWebSockClient) {
				ws = hashOfHostToAndroWebSockClient.get(thisHost);
			}
			if (ws == null) {
				logger.trace(me + "@@@ Could NOT find anything to close for host = " + thisHost);
			} else {
				ws.closeAndDelete();
			}
		} else {
			logger.warn("@@@ findCloseAndDelete CONFIGURED OFF. switch = " + switchInfo.getHost());
		}
		return(ws);

	}


	/**
	 * Closes the socket and unregisters this client. The extra cleanup (clearing subscription ids
	 * and resetting the status slot) runs only if this instance is still the one registered for
	 * its host, so a stale client cannot disturb a newer one for the same host. It is called from
	 * onOpen, onClose, onError, core_onOpen and findCloseAndDelete, and failures along the way are
	 * logged rather than thrown.
	 */
	public void closeAndDelete() {
		String me = "closeAndDelete:" + this.me;
		boolean mine;
		synchronized (hashOfHostToAndroWebSockClient) {
			// Captured before any closing, because the removal below changes what the map returns.
			mine = hashOfHostToAndroWebSockClient.get(getHost()) == this;
		}
		try {
			OverallConfiguration oc = ConfigurationHandler.getCurrentConfiguration();
			// Defaults to false, so normally only close() runs; closeConnection with code 1001 is
			// sent only when this flag is set.
			boolean doCloseConnection = oc.getBoolFlagFromOtherInfoWithDefault("doCloseConnection", false);

			if (doCloseConnection) {
				logger.debug("doCloseConnection = " + doCloseConnection);
				try {
					this.closeConnection(1001, "OvsdbPlugin is Closing");
				} catch (Exception e) {
					logger.debug(me + "Ignoring error on closeConnection: " + e.getMessage());
				}
				logger.trace(me + "Closed connection");
			} else {
				logger.debug("DID NOT close the connection ...");
			}

			try {
				this.close();
			} catch (Exception e) {
				logger.debug(me + "Ignoring error on close: " + e.getMessage());
			}
			logger.trace(me + "Closed socket. Removing from hash");

			logger.info("Clearing all subscription Ids while closing and delete socket.");
			if (mine) {
				// The subscription ids are tied to the switch configuration, which is shared, not
				// to this instance; hence the guard on mine.
				getSwitchInfo().getsSet().clear();
			}

			// This is set even when the instance is not registered.
			connected = false;
			try {
				synchronized (hashOfHostToAndroWebSockClient) {
					// The two-argument remove deletes the entry only if it still maps to this
					// instance, so a newer client registered for the same host stays.
					hashOfHostToAndroWebSockClient.remove(getHost(), this);
				}
			} catch (Exception e) {
				logger.warn(me + "ignored exception removing websocket from hash: " + e.getMessage());
			}
		} catch (Exception bigException) {
			logger.warn(me + "ignored BigException removing websocket from hash: " + bigException.getMessage());
		} finally {
			//  for the registered client, force the status back to available, whatever it was before
			boolean aok = !mine || setLockedStatus(useSwitch1, STATUS_IS_ANY_STATUS, STATUS_IS_AVAIL);
			if (!aok) {
				logger.trace("@@@ host=" + host + " CloseAndDelete.  LOGIC IS BROKEN ... THIS SHOULD WORK!!!");
				logger.trace("@@@ host=" + host + " CloseAndDelete.  LOGIC IS BROKEN ... THIS SHOULD WORK!!!");
				logger.trace("@@@ host=" + host + " CloseAndDelete.  LOGIC IS BROKEN ... THIS SHOULD WORK!!!");
				logger.trace("@@@ host=" + host + " CloseAndDelete.  LOGIC IS BROKEN ... THIS SHOULD WORK!!!");
			}
		}
	}

	/**
	 * Uses a TLS socket from SSLSupport when the URI scheme contains "wss"; otherwise the
	 * library's default socket is kept. Appending "" turns a null scheme into the text "null", so
	 * contains() cannot throw.
	 */
	private void setSocketAsNeccessary(URI theUri) {
		String s = theUri.getScheme() + "";
		if ( s.contains("wss")) {
			try {
				setSocket(SSLSupport.getSSLSocketFactory().createSocket());
			} catch (IOException e) {
				// On failure the default socket is kept and only a warning is logged.
				logger.warn("Except creating SSL Socket" + me, e);
			}
		}
	}


	/**
	 * Instance number assigned from the static ktr counter in the constructor.
	 */
	private int myKtr = 0;	
	private static int ktr = 0;


	/**
	 * Per-switch connection states. onOpen moves AVAIL to IN_PROGRESS, and core_onOpen then moves
	 * IN_PROGRESS to UP or back to AVAIL. closeAndDelete of the registered client forces AVAIL from any state.
	 * STATUS_IS_ANY_STATUS is only meaningful as the oldStatus argument of setLockedStatus and is
	 * never stored.
	 */
	private static final int STATUS_IS_AVAIL = 0;
	private static final int STATUS_IS_IN_PROGRESS = 1;	//  in progress of opening
	private static final int STATUS_IS_UP = 2;				//  IS UP !!
	private static final int STATUS_IS_ANY_STATUS = 3;	//  XXX hack.. currently ONLY used for closeAndDelete
	
	/**
	 * These are static, so every client whose host maps to the same slot shares one state.
	 */
	private static int statusSw1 = STATUS_IS_AVAIL;
	private static int statusSw2 = STATUS_IS_AVAIL;
	private static Object statusLock = new Object();
	
	
	/**
	 * Compare-and-set under statusLock: newStatus is stored only if the slot holds oldStatus, and
	 * the method returns whether it was stored. For example, with statusSw1 at AVAIL (0), the call
	 * (true, 0, 1) stores 1 and returns true; a second identical call finds 1 and returns false.
	 * STATUS_IS_ANY_STATUS as oldStatus skips the comparison.
	 */
	private static boolean setLockedStatus(boolean isSw1, int oldStatus, int newStatus) {
		boolean retval = false;
		String logging = "";
		
		synchronized (statusLock) {
			if (isSw1) {
				if (oldStatus == STATUS_IS_ANY_STATUS) {
					//	override the old status while setting the new one (blind SLAM)
					logging = "aok, old status was = " + statusSw1 + " but SLAMMED IT to = " + newStatus;
					retval = true;
					statusSw1 = newStatus;
				} else if (statusSw1 == oldStatus) {
					logging = "aok, new status = " + newStatus;
					retval = true;
					statusSw1 = newStatus;
				} else {
					logging = "statusSw1 WAS = " + statusSw1 + " NOT the requested value of " + oldStatus;
					retval = false;
				}
			} else {
				if (oldStatus == STATUS_IS_ANY_STATUS) {
					//	override the old status while setting the new one (blind SLAM)
					logging = "aok, old status was = " + statusSw2 + " but SLAMMED IT to = " + newStatus;
					retval = true;
					statusSw2 = newStatus;
				} else if (statusSw2 == oldStatus) {
					logging = "aok, new status = " + newStatus;
					retval = true;
					statusSw2 = newStatus;
				} else {
					logging = "statusSw2 WAS = " + statusSw2 + " NOT the requested value of " + oldStatus;
					retval = false;
				}
			}
		}
		logger.trace("@@@ sw1? = " + isSw1 + " request to change from " + oldStatus +  " ==> " + newStatus + " results = " + 
			retval + " reason = " + logging);
		return retval;
	}
	
	
	/**
	 * Reads a slot under the same lock, so it never sees a value halfway through a
	 * setLockedStatus.
	 */
	private static int getLockStatus(boolean isSw1) {
		int retval;
		
		synchronized (statusLock) {
			if (isSw1) {
				retval = statusSw1;
			} else {
				retval = statusSw2;
			}
		}
		
		return retval;
		
	}
	
	
	@SuppressWarnings("unused")
	@Override
	/** open callback for a connection  */
	public void onOpen(ServerHandshake handshakedata) {
		// Resetting here means the bad-frame limit in onError counts per connection.
		badFrameKtr = 0;
		Thread.currentThread().setName("AndromedaWebSocketClientThread");
		boolean isGood = false;
		String cachedLog = "";
		isGood = setLockedStatus(useSwitch1, STATUS_IS_AVAIL, STATUS_IS_IN_PROGRESS);
		if (!isGood) {
			logger.warn(me + "@@@ host=" + host + " Top of OnOpen, CLOSING SOCKET.  Because something already happening for this host");
			closeAndDelete();
			return;
		}

		logger.trace("@@@ host=" + host + " Top of OnOpen, all good. " + cachedLog);
		logger.warn("@@@ host=" + host + " Top of REAL onOpen callback");

		if (handshakedata != null) {
			logger.warn("@@@ host=" + host + " HTTP msg = " + handshakedata.getHttpStatusMessage() + ", Http Status = " +
				handshakedata.getHttpStatus());
		} else {
			logger.warn("@@@ host=" + host + " Handshake data was NULL");
		}
		// Set before subscribing; core_onOpen sets it to false again if the subscription fails.
		connected = true;

		runTheOnOpenCode();
		logger.warn("@@@ host=" + host + " Exiting of REAL onOpen callback");
	}

	@Override
	/** notification callback for subscription from the swittch  */
	public void onMessage(String message) {
		// The configuration flag is read once, so the NDC push and pop below always come in pairs
		// even if the configuration changes during the call.
		messagesSinceLastConnection++;
		OverallConfiguration oc = ConfigurationHandler.getCurrentConfiguration();
		boolean awsNdc = oc.getBoolFlagFromOtherInfoWithDefault("awsDoNdc", false);
		try {
			if (awsNdc) {
				NDC.push("WebSocket_for_" + host);
			}
			// Thread.interrupted() clears the flag, so a leftover interrupt on the library thread
			// cannot affect the processing below.
			if (Thread.interrupted()) {
				logger.debug("Interrupt flag was set); now cleared");
			}
			watchForProblems();
			logger.debug("Notification received from NX-OS " + getHost() + ": " + message);
			// The switch info is looked up again from configuration for each message.
			NXAPITLJsonService.getTranslationLayerNotification(message, true, getSwitchInfo());
		} finally {
			if (awsNdc) {
				NDC.pop();
			}
		}
	}

	@Override
	/** websocket binary message handler -- NOT SUPPORTED  */
	public void onMessage(ByteBuffer bytes ) {
	}
	@Override
	/** websocket fragment handler -- only logs the payload */
	public void onFragment( Framedata fragment ) {
		// Builds the text from the whole backing array with the platform's default charset.
		logger.warn( "received fragment: " + new String( fragment.getPayloadData().array() ) );
	}
	@Override
	/** websocket close message callback -- this is where we'll mark the connection as closed */
	public void onClose(int code, String reason, boolean remote) {
		// Runs for local and remote closes alike.
		logger.warn(me + "@@@ host=" + host +  " Connection closed by " + ( remote ? "remote peer" : "us" ) );

		connected = false;
		logger.info(me + "switch:"+ this.getSwitchInfo().getHost()+", code:"+ code +", reason:"+reason +", remote:"+remote);

		logger.warn(me + "@@@ host=" + host + " About to call closeAndDelete");
		// If still registered, unregisters the client and forces the switch back to AVAIL before the refresher is told
		// the socket may be dead.
		closeAndDelete();
		SubscriptionRefreshThread.tellAppropriateRefresherThatSocketMayBeDead(this.getSwitchInfo().getHost());


	}

	@Override
	/** websocket error handler.  logs the error, and closes the socket after repeated bad frames */
	public void onError( Exception ex ) {
		// Only invalid frames count toward closing. For example, bad frames 1 to 3 are only logged
		// and the fourth closes the client; any other exception is logged and ignored.
		if (ex instanceof InvalidFrameException) {
			badFrameKtr++;
			if (badFrameKtr > 3) {
				logger.warn(me + "@@@ host=" + host + " CLOSING SOCKET.  webSocket.onError() caught Frame", ex);
				closeAndDelete();	// over 3 no more
			} else {
				logger.warn(me + "@@@ host=" + host + " BAD FRAME #" + badFrameKtr + ".  webSocket.onError() caught Frame", ex);	
			}
		} else {
			logger.warn(me + "@@@ host=" + host + " Except caught AND IGNORED in webSocket.onError();", ex);
		}
	}

	
	/**
	 * Subscribes to the switch's tables through the SubscribeTableSubscriber for this host. On
	 * success it records the connection time, resets the message counter and, on a reconnection,
	 * may run a database compare. On failure it closes the client. The finally block moves the
	 * slot from IN_PROGRESS to UP or AVAIL, even if an exception was thrown.
	 */
	private void core_onOpen() {
		boolean iGotConnected = false;
		try {
			logger.trace("@@@ host=" + host + " Start core_OnOpen ...");

			// This local copy hides the field of the same name for the rest of the try block; it
			// holds the same value, from getHost().
			String host = getHost();
			logger.info("Opened web sockect connection for switch = " + host);
			SubscribeTableSubscriber sts = SubscribeTableSubscriber.getSubscribeTableSubscriberForGivenHost(host);
			OverallConfiguration oc = ConfigurationHandler.getCurrentConfiguration();
			TLSwitchInfo switchInfo = null;
			boolean wasSuccessful = false;
			if (useSwitch1) {
				switchInfo = oc.getTLSwitch1();
			} else {
				switchInfo = oc.getTLSwitch2();
			}

			if (sts == null) {
				logger.warn(me + "Should NOT get a null SubscribeTableSubscriber!!");
				wasSuccessful = false;
			} else {
				logger.trace(me + "Got the SubscribeTableSubscriber ... About to call SubscriptionRefresh");
				wasSuccessful = sts.subscribeToTablesAndStoreSubscriptionId(switchInfo);
			}
			logger.trace(me + " AwsClient onOpen wasSuccessful?? =  "+wasSuccessful);
			if (wasSuccessful) {
				logger.trace("Setting websocket as up");
				iGotConnected = true;
				connected = true;
				connectionTime = System.currentTimeMillis();
				messagesSinceLastConnection = 0;

				runTheMatrix(host, "WebSocket is UP for host = " + host);
				// The flag being true means an earlier connection succeeded, so this is a
				// reconnection. The compare runs only on reconnections and only when the switch is
				// loading the database; the first connection just sets the flag.
				if (switchInfo.isFirstTimeEverWebSocketConnected()) {
					if (switchInfo.isDbLoading()) {
						// do the compare for MAC and interfaces and do the insert/delete/notification for controller
						logger.debug(" @@@WebSocket DOWN/UP event happened, get the MAC and interfaces from switch and do a DB compare, insert/delete delta records and send notification to controller for "+switchInfo.getHost());
						AndromedaDBPurge.doDBCompareAndInsertDeleteMAcIntfForWebSocketDownUp(switchInfo);
					}
				} else {
					switchInfo.setIsFirstTimeEverWebSocketConnected(true);
					logger.debug("setIsFirstTimeEverWebSocketConnected for switch Ip:"+switchInfo.getHost());
				}
			} else {
				logger.trace("Setting websocket as down");
				iGotConnected = false;
				connected = false;
				runTheMatrix(host, "WebSocket is DOWN for host = " + host);

				// For a registered client, closeAndDelete already resets the slot to AVAIL, so the
				// compare in the finally block then finds AVAIL instead of IN_PROGRESS and returns
				// false; that only leads to the trace lines.
				closeAndDelete();
			}
		} catch (Exception e) {
			logger.error("Caught", e);
		} finally {
			// iGotConnected stays false when an exception is thrown, so the slot then returns to
			// AVAIL.
			int newValue = 0;
			if (iGotConnected) {
				newValue = STATUS_IS_UP;
			} else {
				newValue = STATUS_IS_AVAIL;
			}
			boolean worked = setLockedStatus(useSwitch1, STATUS_IS_IN_PROGRESS, newValue);
			if (!worked) {
				logger.trace("@@@ host=" + host + " LOGIC IS BROKEN ... THIS SHOULD WORK!!!");
				logger.trace("@@@ host=" + host + " LOGIC IS BROKEN ... THIS SHOULD WORK!!!");
				logger.trace("@@@ host=" + host + " LOGIC IS BROKEN ... THIS SHOULD WORK!!!");
				logger.trace("@@@ host=" + host + " LOGIC IS BROKEN ... THIS SHOULD WORK!!!");
				logger.trace("@@@ host=" + host + " LOGIC IS BROKEN ... THIS SHOULD WORK!!!");
				logger.trace("@@@ host=" + host + " LOGIC IS BROKEN ... THIS SHOULD WORK!!!");
			}
			logger.trace("@@@ host=" + host + " End   core_OnOpen ... SOCKET IS UP !!");
		}
	}

	/**
	 * When the awsRunTheMatrix flag is set (the default is false), it submits a task to the common
	 * executor that calls JpModeSupport with the reason text; otherwise it only logs. A failure to
	 * submit is logged and not thrown.
	 */
	private static void runTheMatrix(String host, String theWhy) {
		OverallConfiguration oc = ConfigurationHandler.getCurrentConfiguration();
		boolean runTheMatrix = oc.getBoolFlagFromOtherInfoWithDefault("awsRunTheMatrix", false);

		if (runTheMatrix) {
			logger.warn("@@@ host=" + host + " runTheMatrix REALLY RUNNING ");
			try {
				CommonExecutorService.submitTask(CommonExecutorService.Consumer.RUN_THE_MATRIX,new IndirectlyRunTheMatrix(theWhy, Thread.currentThread().getName()));
			} catch (Throwable t) {
				logger.warn("Except in runTheMatrix for host="+host,t);
			}

		} else {
			logger.warn("@@@ host=" + host + " IGNORING a request to run the matrix");
			logger.trace("SOMEONE should figure this out soon: " + theWhy);
		}
	}

	/**
	 * An executor task that names its thread, reports created and started metrics, runs the
	 * matrix, and then restores the thread's name and NDC.
	 */
	static class IndirectlyRunTheMatrix implements TrackableCallable {

		private String why;
		private String parentThreadName;
		private LocalDateTime createTime;
		
		public IndirectlyRunTheMatrix(String theWhy,String parentThreadName) {
			why = theWhy;
			this.parentThreadName = parentThreadName;
			createTime = LocalDateTime.now();
		}

		@Override
		public Object call() throws Exception {
			
			String originalThreadName = Thread.currentThread().getName();
			Thread.currentThread().setName(getMyOwnName());
			// Popped in the finally block below, so a pooled thread's NDC stack does not grow from
			// one task to the next.
			NDC.push(getMyOwnName());
			
			// The created metric uses the construction time, so the gap between the two metrics
			// shows how long the task waited in the queue.
			SystemMetricReporter.getInstance().addAndAggregateMetric(
				new ThreadCreationMetric(
					getMyOwnName() + " " + "Created",
					parentThreadName,
					SystemMetricReporter.createFormattedDateTimeString(createTime)
				)
			);
			
			SystemMetricReporter.getInstance().addAndAggregateMetric(
				(new ThreadCreationMetric(
					getMyOwnName() + " " + "Started",
					parentThreadName,
					SystemMetricReporter.createFormattedDateTimeString(LocalDateTime.now())
				))
			);
			
			try {
				logger.trace("Indirectly, about to run the matrix because: " + why);	
				JpModeSupport.goReadAllFlagsAndRunTheMatrix(why);
				logger.trace("Just return from run the matrix because: " + why);
			} catch (Exception e) {
				logger.error("Ignoring exception", e);
			} finally {
				NDC.pop();
				Thread.currentThread().setName(originalThreadName);
			}
			return null;
		}

		@Override
		public String getParentThreadName() {
			return parentThreadName;
		}
		
		@Override
		public String getMyOwnName() {
			return "RunTheMatrix";
		}
		
		@Override
		public LocalDateTime getCreationDateTime() {
			return createTime;
		}
	}

	/**
	 * By default (awsOnOpenInSeparateTask true) core_onOpen runs on the executor, so the library's
	 * callback thread does not wait on the subscription. If the submission throws, the error is
	 * logged and core_onOpen does not run, so the slot stays IN_PROGRESS.
	 */
	private void runTheOnOpenCode() {
		OverallConfiguration oc = ConfigurationHandler.getCurrentConfiguration();
		boolean runInSeparateTask = oc.getBoolFlagFromOtherInfoWithDefault("awsOnOpenInSeparateTask", true);
		if (runInSeparateTask) {
			logger.warn("@@@ run OnOpen in separate task = TRUE");
			try {
				CommonExecutorService.submitTask(CommonExecutorService.Consumer.RUN_AWS_ON_OPEN,new runOnOpenInSeparateTask(this,Thread.currentThread().getName()));
			} catch (Throwable t) {
				logger.warn("Except in runTheOnOpenCode(separateTask)",t);
			}
		} else {
			logger.warn("@@@ run OnOpen in separate task = FALSE");
			core_onOpen();
		}
	}

	/**
	 * An executor task that runs core_onOpen for one client, with the same thread naming, NDC and
	 * metric handling as IndirectlyRunTheMatrix.
	 */
	static class runOnOpenInSeparateTask implements TrackableCallable {
		AndromedaWebSocketClient myAws = null;
		String myHost;
		private String parentThreadName;
		private LocalDateTime createTime;
		
		public runOnOpenInSeparateTask(AndromedaWebSocketClient aws,String parentThreadName) {
			myAws = aws;
			// The host is copied at construction and used only in the log lines.
			myHost = aws.getHost();
			this.parentThreadName = parentThreadName;
			createTime = LocalDateTime.now();	
		}

		@Override
		public Object call() throws Exception {
			
			String originalThreadName = Thread.currentThread().getName();
			Thread.currentThread().setName(getMyOwnName());
			NDC.push(getMyOwnName());
			
			SystemMetricReporter.getInstance().addAndAggregateMetric(
				new ThreadCreationMetric(
					getMyOwnName() + " " + "Created",
					parentThreadName,
					SystemMetricReporter.createFormattedDateTimeString(createTime)
				)
			);
			
			SystemMetricReporter.getInstance().addAndAggregateMetric(
				(new ThreadCreationMetric(
					getMyOwnName() + " " + "Started",
					parentThreadName,
					SystemMetricReporter.createFormattedDateTimeString(LocalDateTime.now())
				))
			);
			
			try {
				logger.trace("@@@ host=" + myHost + " Indirectly, about to run the onOpen code");	
				// core_onOpen catches its own exceptions, so this catch sees only those thrown
				// from its finally block.
				myAws.core_onOpen();
				logger.trace("@@@ host=" + myHost + " Just return from running the onOpen code");
			} catch (Exception e) {
				logger.error("Ignoring exception", e);
			} finally {
				NDC.pop();
				Thread.currentThread().setName(originalThreadName);
			}
			return null;
		}
		
		@Override
		public String getParentThreadName() {
			return parentThreadName;
		}
		
		@Override
		public String getMyOwnName() {
			return "WebSocketOnOpenThread";
		}
		
		@Override
		public LocalDateTime getCreationDateTime() {
			return createTime;
		}
	}


}
