package com.nexus.andromeda.tl;

import com.nexus.andromeda.config.ConfigurationHandler;
import com.nexus.andromeda.config.OverallConfiguration;
import com.nexus.andromeda.jsonrpc.service.NXAPITLJsonService;
import com.nexus.andromeda.management.AndromedaControl;
import com.nexus.andromeda.management.SystemMetricReporter;
import com.nexus.andromeda.ovsdb.jsonrpc.util.JpModeSupport;
import com.nexus.andromeda.systemmetric.ThreadCreationMetric;
import com.nexus.andromeda.tl.websocket.client.AndromedaWebSocketClient;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Response;
import com.thetransactioncompany.jsonrpc2.client.JSONRPC2Session;
import com.thetransactioncompany.jsonrpc2.client.JSONRPC2SessionException;

import java.net.URL;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.log4j.NDC;

/**
 * One refresher thread per switch host, kept in hashOfHostToSubRefreshThreads. Each pass it checks
 * the websocket and refreshes every subscription of its switch. When things look broken it
 * restarts the connection and enters probe mode until the switch and config ready answer again.
 */
public class SubscriptionRefreshThread extends Thread {

	private static final Logger logger = Logger.getLogger(SubscriptionRefreshThread.class);

	private URL serverURL = null;
	private String theHost = null;
	private boolean usingSwitch1 = true;  /* default being set */

	private boolean threadShouldDie = false;
	private String myName = null;

	/*
	 * This is so we can attach ourselves the parent thru SystemMetricReporter
	 */
	private String parentThreadName;

	/* 
	 * Points to the SubscriptionRefreshThread that is supporting 
	 * the given (hostname of) switch -- of which there is only 1 per switch for a given running JVM
	 */ 
	private static HashMap<String,SubscriptionRefreshThread> hashOfHostToSubRefreshThreads = new HashMap<String,SubscriptionRefreshThread>();

	private static int DEFAULT_GOOD_REFRESH_TIMER_RATE_MSECS = 40000;
	private static int DEFAULT_BAD_REFRESH_TIMER_RATE_MSECS = 15000;
	private static int DEFAULT_SOCKET_CONNECT_TIMEOUT_MSECS = 20000;
	private static int DEFAULT_SOCKET_READ_TIMEOUT_MSECS = 20000;
	private static int DEFAULT_PROBE_DELAY_MSECS = 10000;
	private static int DEFAULT_NUM_BAD_THINGS_BEFORE_DECLARING_BAD = 2;
	private static int DEFAULT_NUM_PROBES_FOR_SUCCESS = 5;

	private static int good_refreshTimerRateInMsecs = DEFAULT_GOOD_REFRESH_TIMER_RATE_MSECS;
	private static int bad_refreshTimerRateInMsecs = DEFAULT_BAD_REFRESH_TIMER_RATE_MSECS;
	private static int socketConnectTimeoutInMsecs = DEFAULT_SOCKET_CONNECT_TIMEOUT_MSECS;
	private static int socketReadTimeoutInMsecs = DEFAULT_SOCKET_READ_TIMEOUT_MSECS;
	private static int probeModeDelay = DEFAULT_PROBE_DELAY_MSECS;
	private static int numErrsBeforeDeclareBad = DEFAULT_NUM_BAD_THINGS_BEFORE_DECLARING_BAD;
	private static int numSuccessfulProbesBeforeDeclareGood = DEFAULT_NUM_PROBES_FOR_SUCCESS;

	private static volatile boolean hasBeenConfigured = false;

	/**
	 * The flag is set before reading, so the values are read once per JVM. This holds even when no
	 * configuration exists, and later configuration changes are not seen.
	 */
	private synchronized static void doConfig() {

		/* Get out of jail fast ... if possible */
		if (hasBeenConfigured) {
			return;
		}
		/* Configuration is attempted only once, whether or not a config is available */
		hasBeenConfigured = true;

		OverallConfiguration oc = ConfigurationHandler.getCurrentConfiguration();

		if (oc != null) {
			good_refreshTimerRateInMsecs = oc.getIntFlagFromOtherInfoWithDefault(
					"SUB_GoodSubscriptionRefreshRateInMsecs",
					DEFAULT_GOOD_REFRESH_TIMER_RATE_MSECS);

			bad_refreshTimerRateInMsecs = oc.getIntFlagFromOtherInfoWithDefault(
					"SUB_BadSubscriptionRefreshRateInMsecs",
					DEFAULT_BAD_REFRESH_TIMER_RATE_MSECS );

			socketConnectTimeoutInMsecs = oc.getIntFlagFromOtherInfoWithDefault(
					"SUB_SocketConnectTimeoutInMsecs",
					DEFAULT_SOCKET_CONNECT_TIMEOUT_MSECS);

			socketReadTimeoutInMsecs = oc.getIntFlagFromOtherInfoWithDefault(
					"SUB_SocketReadTimeoutInMsecs",
					DEFAULT_SOCKET_READ_TIMEOUT_MSECS);

			probeModeDelay = oc.getIntFlagFromOtherInfoWithDefault(
					"SUB_ProbeModeDelayInMsecs", 
					DEFAULT_PROBE_DELAY_MSECS);

			numErrsBeforeDeclareBad = oc.getIntFlagFromOtherInfoWithDefault(
					"SUB_NumErrsBeforeDeclareBad", 
					DEFAULT_NUM_BAD_THINGS_BEFORE_DECLARING_BAD);

			/* This one is ideally not configured by user */
			numSuccessfulProbesBeforeDeclareGood = oc.getIntFlagFromOtherInfoWithDefault(
					"SUB_NumSuccessToEscapeProbeMode", 
					DEFAULT_NUM_PROBES_FOR_SUCCESS);
		}

		if (logger.isInfoEnabled() ) {
			logger.info("Configured flag SUB_GoodSubscriptionRefreshRateInMsecs = " + good_refreshTimerRateInMsecs);
			logger.info("Configured flag SUB_BadSubscriptionRefreshRateInMsecs  = " + bad_refreshTimerRateInMsecs);
			logger.info("Configured flag SUB_SocketConnectTimeoutInMsecs        = " + socketConnectTimeoutInMsecs);
			logger.info("Configured flag SUB_SocketReadTimeoutInMsecs           = " + socketReadTimeoutInMsecs);
			logger.info("Configured flag SUB_ProbeModeDelayInMsecs              = " + probeModeDelay);
			logger.info("Configured flag SUB_NumErrsBeforeDeclareBad            = " + numErrsBeforeDeclareBad);
			logger.info("Configured flag SUB_NumSuccessToEscapeProbeMode        = "
					+ numSuccessfulProbesBeforeDeclareGood);
		}
	}

	/* 
	 * 
	 *  This is the mechanism for getting going. 
	 *  If there is no Thread created to support the new switch, make one. 
	 *  So if there already is a thread for this host, there is no need to create a new one.
	 * 
	 *  NB: Once created, the subscription refresh thread does not die. 
	 *      It only gets restarted.
	 */

	public synchronized static void createNewThreadAsNeeded(TLSwitchInfo switchInfo, URL serverURL) {
		
		/* Make sure the static configuration has been read before any thread is created */
		doConfig();

		String theHost = switchInfo.getHost();

		/*
		 * If we already support this host, lets use the SubRefreshThread we already have
		 */
		SubscriptionRefreshThread theThread = hashOfHostToSubRefreshThreads.get(theHost);
		if (theThread == null) {

			logger.trace("Creating new SubscriptionRefreshThread to support switch = " + theHost);
			// The caller's thread name is kept so run() can report it as the parent in the
			// creation metric.
			theThread = new SubscriptionRefreshThread(switchInfo,serverURL,Thread.currentThread().getName());
			hashOfHostToSubRefreshThreads.put(theHost, theThread);
		}
	}

	/**
	 * Returns null when no refresher exists for the host.
	 */
	public synchronized static SubscriptionRefreshThread getSubscriptionThreadForGivenHost(String theHost) {

		doConfig();

		SubscriptionRefreshThread theThread = hashOfHostToSubRefreshThreads.get(theHost);

		return theThread;

	}

	/**
	 * Wakes a sleeping refresher so the websocket is rechecked now instead of after the rest of
	 * its timer. An unknown host is only logged.
	 */
	public synchronized static void tellAppropriateRefresherThatSocketMayBeDead(String theHost) {
		
		doConfig();
		
		SubscriptionRefreshThread theThread = hashOfHostToSubRefreshThreads.get(theHost);

		if (theThread == null) {
			logger.warn("Why can I find now SubRefreshThread for host = " + theHost + " ?????????");
		} else {
			if (theThread.isThisThreadSleeping()) {
				try
				{
					logger.trace("About to interrupt a SubscriptionThread object ...");
					theThread.interrupt();
				}
				catch (Exception e) {
					logger.info("Caught and ignored exception = " + e.getMessage());
				}
			} else {
				logger.debug("SubscriptionThread is NOT sleeping, so NOT interrupting it");
			}
		}
	}


	/**
	 * Private, so instances come only from createNewThreadAsNeeded, which runs doConfig first. The
	 * static timers are therefore set before start() below lets run() read them.
	 */
	private SubscriptionRefreshThread(TLSwitchInfo switchInfo, URL serverURL, String parentThreadName) {

		this.serverURL = serverURL;
		this.theHost = switchInfo.getHost();

		this.parentThreadName = parentThreadName;

		OverallConfiguration oc = ConfigurationHandler.getCurrentConfiguration();
		if (oc != null) {
			// The switch is chosen by a case-insensitive host match against switch 1, otherwise
			// switch 2. With no configuration it keeps the default true.
			usingSwitch1 = oc.getTLSwitch1().getHost().equalsIgnoreCase(theHost);
		} else {
			logger.fatal("Why is config null??");
		}
		// The thread starts inside the constructor, while createNewThreadAsNeeded still holds the
		// class lock and before the map entry is added.
		start();
	}

	@Override
	public void run() {

		myName =  "SubRefresh:" + theHost;
		SystemMetricReporter.getInstance().addAndAggregateMetric(new ThreadCreationMetric(myName + " " + "Started", 
				parentThreadName, 
				SystemMetricReporter.createFormattedDateTimeString(LocalDateTime.now())) ); 

		Thread.currentThread().setName(myName);

		NDC.push(myName);

		logger.trace("Start run loop");
		int goodKtr = 0;
		int totalNumSubscriptions = 0;

		// The first wait uses the bad (shorter) rate. The loop only moves to the good rate after a
		// pass where every subscription succeeds.
		int mySleepTimer = bad_refreshTimerRateInMsecs;

		boolean doProbeMode = false;

		int noSubscriptionCounter = 0; /* so that we can bail if too long */
		int numConsecutiveBadThings = 0; /* so that we can bail if too long */
		setIsThisThreadSleeping(false);
		while (!threadShouldDie) {
			ConfigurationHandler.updateTimeAndTimeZoneAsNeeded();
			AndromedaControl control = new  AndromedaControl();
			logger.trace("HACK: connection status = " + control.returnConnectionStatus());
			goodKtr=0; 
			try {

				if (doProbeMode) {

					JpModeSupport.goReadAllFlagsAndRunTheMatrix("Entering Probe Mode");

					probeUntilNxapiAndConfigReadyAreUp();
					/*
					 * We only get here when we think our part of the config is ready.
					 * (Note that we are not pausing here.)
					 */
					logger.debug("Probe of switch succeeded !!");
					doProbeMode = false;

					JpModeSupport.goReadAllFlagsAndRunTheMatrix("Exiting Probe Mode");

					/* restore clean state -- in particular incase threw and got caught */
					noSubscriptionCounter = 0;
					numConsecutiveBadThings = 0;
					// After probing succeeds the next pass starts after only 10 ms, so
					// subscriptions are refreshed almost at once.
					mySleepTimer=10;
				} else {
					/* Restore to environment "normal" case */
					NXAPITLServiceImpl nxapi = new NXAPITLServiceImpl();

					/* The websocket check below is the key refresh mechanism for the websocket */
					/* This is a big hack at moment in that it steals the idea of not adding Subscriptions until Config is ready --- then it is essentially a nop */
					/* On scale, we will have to split out the monitor function from Subscriptions */

					boolean wsIsUp = false;
					if (JpModeSupport.isWaitingToBeStarted()) {
						/* This is true at the beginning of time when Andromeda is waiting for green light to run */
						wsIsUp = nxapi.ensureConnectedToWebsocket(getSwitchInfo(),false);
					} else {
						/* This is the case once Andromeda has been running for quite a while ... and is checking for webSocket OR restart needed */
						wsIsUp = nxapi.ensureConnectedToWebsocket(getSwitchInfo(),true);
					}
					
					if (!wsIsUp) {
						logger.debug("WebSocket DOWN...can't do subscriptions right now");
						/* This is phase 1 of declare bad ... being unable to get a token is definitely a test of NMS ..if it is slow */
						mySleepTimer = good_refreshTimerRateInMsecs;
						// Each miss sleeps the good rate. With the default 40000 ms, four 40 s
						// sleeps pass before the fifth miss triggers a restart.
						noSubscriptionCounter++;
						logger.trace("noSubscriptionCounter now = "+ noSubscriptionCounter);
					}
					else
					{
						/* NB: Do not do anything until the set of subscriptions is available */
						/* When we get subscriptions, we reset the noSubscriptionCounter */
						if (getSwitchInfo().getsSet() == null || getSwitchInfo().getsSet().size() <= 0) {
							logger.info("The set of switch Subscriptions is not yet available .. so delay a bit and try again");
							mySleepTimer = good_refreshTimerRateInMsecs;
							noSubscriptionCounter++;
							logger.trace("noSubscriptionCounter now = "+ noSubscriptionCounter);
						}
						else
						{
							/* RUnning system has been up so long that we have a set of subscriptions (probably) */

							noSubscriptionCounter=0;

							/* step through all subscriptions for this switch */
							/* 
							 * Note that nothing here depends on the order in which the subscriptions.
							 * The key is they *must* be done and reported back as successes or failures.
							 * They all should fail if the switch is unhealthy. 
							 */
							totalNumSubscriptions = getSwitchInfo().getsSet().size();
							for ( String subscriptionId : getSwitchInfo().getsSet() ) {
								if (singleSubscriptionRefresh(subscriptionId, getSwitchInfo())) {
									goodKtr++;
									/* clear the consecutive error (not timeout) counter as soon as we get a single success */
									numConsecutiveBadThings = 0;
								} else {
									// This counter is not reset at the start of a pass, so
									// failures at the end of one pass and the start of the next
									// add up. With the default of 2, two failures in a row stop
									// the loop and lead to a restart. The remaining subscriptions
									// are skipped.
									numConsecutiveBadThings++;
									if ( numConsecutiveBadThings >= numErrsBeforeDeclareBad ) {
										logger.debug("Abandoning the (possible) rest of the subscriptions... we've hit our limit");
										break;
									}
								}
							}
							// An empty or null set is handled above, so totalNumSubscriptions is
							// at least 1 here and goodKtr == 0 means real failures.
							if (goodKtr == totalNumSubscriptions) {
								logger.info("Succeeded for all " + goodKtr + " subscriptions!!");
								mySleepTimer = good_refreshTimerRateInMsecs;
							} else {
								if (goodKtr == 0) {
									logger.info("FAILED for all " + totalNumSubscriptions + " subscriptions.");
								} else {
									logger.info("Only succeeded for " + goodKtr + " out of " + totalNumSubscriptions + " subscriptions.");
								}
								mySleepTimer = bad_refreshTimerRateInMsecs;
							}
						}
					}
				}
			} catch (Exception e) {
				// Thread.interrupted() clears a pending interrupt so it cannot cut short the
				// following sleep.
				if (Thread.interrupted())
				{
					logger.warn("Thread has been interrupted and flag has been cleared.. " );

				} else {
					logger.warn("Caught in main loop", e);
				}
				mySleepTimer =  bad_refreshTimerRateInMsecs;
			}

			/* 
			 * It really does not matter what the cause of this error condition is -- though that is great to know. 
			 * What matters is that the switch is not in a good state.
			 * 
			 * In consequence of this, when we restart the system, we must wait until ALL subscriptions 
			 * have again been reestablished ... which in turn means we must read all flags and do ALL 
			 * subscriptions ... not just this failed one.
			 */

			if (!doProbeMode && ( noSubscriptionCounter >= 5 || numConsecutiveBadThings >= numErrsBeforeDeclareBad) ) {
				if (noSubscriptionCounter >= 5) {
					logger.info("The set of switch Subscriptions is STILL not avail .. so declare failure");
				} else {
					logger.info("Too many consecutive total subscription failures .. so restart system");
				}
				logger.trace("NXAPI looks down..." );
				restartSystem(getSwitchInfo());
				logger.trace("Going into ProbeMode ...");
				doProbeMode = true;
				
			}
			// No sleep in probe mode, because the probe loop waits probeModeDelay between its own
			// attempts.
			if (!doProbeMode) {
				logger.trace("About to sleep for " + mySleepTimer);
				sleepOrUntilInterrupted(mySleepTimer);
			}
		}
		logger.warn("Thread exiting main loop");
		NDC.pop();
	}
	
	/**
	 * The sleeping flag is true only around Thread.sleep.
	 * tellAppropriateRefresherThatSocketMayBeDead interrupts only then, so its interrupt ends the
	 * wait early. The interrupt is swallowed here, and the caller simply starts its next pass
	 * sooner.
	 */
	private void sleepOrUntilInterrupted(int sleepInMs) {

		setIsThisThreadSleeping(true);

		try {
			Thread.sleep(sleepInMs); 
		} catch (InterruptedException ie) {
			Thread.interrupted();
			logger.warn("Thread sleep has been interrupted .. and flag has been cleared.");

		}	catch (Exception e) {
			if (Thread.interrupted())
			{
				logger.warn("Thread sleep has been interrupted .... and flag has been cleared.");
			} else {
				logger.warn("Caught during sleep ", e);
			}
		}

		setIsThisThreadSleeping(false);
	}

	/**
	 * Returns false on a missing configuration or any exception, so probing simply continues.
	 */
	private boolean getConfigReadyFromSubscriptionThread() {
		boolean b = false;
		
		try
		{
			NXAPITLJsonService nxapiJsonService = new NXAPITLJsonService();
			OverallConfiguration oc = ConfigurationHandler.getCurrentConfiguration();
			if (oc == null) {
				logger.warn("OC == null?");
				return false;
			} else {
				logger.trace("Subscription thread about to call config ready ...");
				if (usingSwitch1) {
					b = nxapiJsonService.getConfigReadyForGivenSwitch(oc.getTLSwitch1() );
				} else {
					b = nxapiJsonService.getConfigReadyForGivenSwitch(oc.getTLSwitch2());
				}
			}
		}
		catch (Exception e)
		{
			logger.warn("Error in getConfigReadyFormSubscriptionThread",e);
			b = false;
		}
			
		logger.trace("getConfigReadyFormSubscriptionThread: returning "+ b);
		return (b);
	}

	/** This gets called *instead* of doing the  subscriptions whenever we think things may be messed.*/
	
	private void probeUntilNxapiAndConfigReadyAreUp() {

		boolean probingIsDone = false;
		int nxapiProbeSuccessKtr = 0;
		boolean nxapiIsUp = false;
		boolean configReadyIsUp = false;

		// Swaps the NDC label pushed in run() for a probe-mode label, and restores it on exit.
		NDC.pop();
		NDC.push(myName + ":ProbeMode");

		logger.trace("Entering Probe Mode");

		while (!probingIsDone)
		{
			
			/* Try to instantiate session and then issue the command */
			try {

				NXAPITLServiceImpl nxapi = new NXAPITLServiceImpl();
				nxapiIsUp = nxapi.probeTheSwitch(getSwitchInfo());
				
				if (nxapiIsUp) {
					 
					configReadyIsUp = getConfigReadyFromSubscriptionThread();
					
					/* cover the case where the whole machine comes up and nms died completely ...
					 * we are still trying to get this refresh set going in hopes that nms comes up"
					 */
					boolean wsIsUp = nxapi.ensureConnectedToWebsocket(getSwitchInfo(),true);
					logger.trace( "webSocket was returned as " + wsIsUp + " for sw = " + getSwitchInfo().getHost() );
					
					/* make sure that we have nxapi up long enough */
					nxapiProbeSuccessKtr++;

					if (nxapiProbeSuccessKtr > numSuccessfulProbesBeforeDeclareGood) {

						/* 
						 * We have achieved enough success .. to think we have switch up and the config is ready
						 */
						if (configReadyIsUp) {
							logger.debug("NXAPI *AND* ConfigReady are both up .. end of Probing!");
							probingIsDone = true;
						} else {
							logger.debug("NXAPI looks up but config ready is still down.");
							probingIsDone = false;
						}
					} else {
						/* not yet up "enough", so loop again */
					}
				} else {
					/* nxapi is down .. so back to zero and then goto sleep */
					nxapiProbeSuccessKtr=0;
				}
			}
			catch (Exception e) {
				/* So we go back into probe mode, clear sight */
				probingIsDone = false;
				nxapiProbeSuccessKtr=0;
			}
			if (!probingIsDone) {
				logger.trace("probeUntilNxapiAndConfigReadyAreUp: probeSuccessKtr = " + nxapiProbeSuccessKtr);

				/*
				 * Not done probing yet, so wait before the next probe.
				 */
				sleepOrUntilInterrupted(probeModeDelay);
			}
		}
		logger.trace("Exiting Probe Mode");

		NDC.pop();
		NDC.push(myName);

	}
	
	/**
	 * Reads the current configuration on every call, so a replaced configuration object is picked
	 * up on the next use.
	 */
	private TLSwitchInfo getSwitchInfo() {
		
		TLSwitchInfo theSwitchInfo;
		OverallConfiguration oc = ConfigurationHandler.getCurrentConfiguration();
		if (usingSwitch1) {
			theSwitchInfo = oc.getTLSwitch1();
		} else {
			theSwitchInfo = oc.getTLSwitch2();
		} 
		
		return theSwitchInfo;
	}
	
	/**
	 * The old websocket and token are dropped before reconnecting and re-subscribing. Any failure
	 * is only logged, and run() enters probe mode either way.
	 */
	private void restartSystem(TLSwitchInfo switchInfo) {

		/* 
		 * So much broke .. that we should quickly remedy the situation by attempting to "reboot".
		* NB: In the setup.. of everything, we must be sure that all of this is hunky dory .... before we declare up.
		*/
		logger.debug("Network timeout error executing the subscription tasks,lets restart them");

		NXAPITLServiceImpl nXAPITLServiceImpl;

		try
		{
			AndromedaWebSocketClient.findCloseAndDelete(switchInfo); 
			NXAPITLServiceImpl.clearTheToken(switchInfo, "doing restartSystem");

			nXAPITLServiceImpl = new NXAPITLServiceImpl();
			nXAPITLServiceImpl.attemptToReconnectAsNeeded(switchInfo);

			nXAPITLServiceImpl.tableSubscription(switchInfo);
			logger.debug("Gave it a successfull retry to start the subscription again");
		}
		catch(Exception e1)
		{
			logger.warn("error occurred in restarting everything, we cant do anything now,, just restart the whole thing",e1);
		}
	}

	/**
	 * Synchronized on this instance. Success means send() returned without throwing. A JSON-RPC
	 * error response is logged by printResponse but still counts as success.
	 */
	private synchronized boolean singleSubscriptionRefresh(String subscriptionId, TLSwitchInfo switchInfo) {
		
		boolean retval = false;
		String me = "singleSubscriptionRefresh:";

		/*
		 *  If needed get token and wait until it comes back ..
		 *  Shouldn't be really being called from here anyway
		 */
		
		if (switchInfo.getTokenValue() == null) {
			logger.trace(me + "refresh for " + subscriptionId + " has NULL TOKEN .. so get get a new one");

			NXAPITLServiceImpl nxapi = new NXAPITLServiceImpl();
			// Any null token is handed over for renewal. The request below reads the token again
			// from switchInfo.
			String tokenValue = nxapi.ensureValidTokenOrGetANewOne(switchInfo.getTokenValue(),switchInfo);

			if (tokenValue == null) {
				logger.debug(me + " Token is STILL null after return from ensureValidTokenOrGetANewOne .. so returning FAILURE");
				return false;
			}
		}

		logger.trace(me + "doing refresh for id = " + subscriptionId);

		String url = "https://" +switchInfo.getHost() + "/jsonrpc/";

		try {
			// The serverURL field is overwritten with the per-switch JSON-RPC URL built from the
			// host.
			serverURL = new URL(url);
			JSONRPC2Session mySession = new JSONRPC2Session(serverURL);
			mySession.getOptions().acceptCookies(true);
			mySession.setConnectionConfigurator(new BasicAuthenticator(switchInfo.getTokenValue()));
			mySession.getOptions().setConnectTimeout(socketConnectTimeoutInMsecs);
			mySession.getOptions().setReadTimeout(socketReadTimeoutInMsecs);

			// A fresh request ID from 1000 to 9999 is used for each call.
			int requestID = NXAPITLServiceImpl.generateRandomRequestID(1000, 9999);

			Map<String, Object> params = new HashMap<>();
			params.put("subscription_id", subscriptionId);

			JSONRPC2Request request = new JSONRPC2Request("subscriptionRefresh", params, requestID);
			logger.debug("subscriptionRefresh: request sent to nxapi:"+request );

			JSONRPC2Response response = null;
			response = mySession.send(request); 

			if (response != null) {
				printResponse(response);
			}
			
			/* The *next* line is the key refresh mechanism for the websocket */
			NXAPITLServiceImpl nxapi = new NXAPITLServiceImpl();
			boolean wsIsUp = nxapi.ensureConnectedToWebsocket(switchInfo,true);
			logger.trace("webSocket was returned as " + wsIsUp + " for sw = " + switchInfo.getHost() );

			retval = true;
		} catch ( JSONRPC2SessionException j2e ) {
			// Only session exceptions clear the token, so the next refresh takes the null-token
			// path above. Other exceptions keep it.
			logger.error(me + "caught Exception =" + j2e.getMessage());
			/* We get enough-- just Clear the token */
			NXAPITLServiceImpl.clearTheToken(switchInfo,"Except in singleSubscriptionRefresh");
			retval = false;
		}
		catch (Exception e) {
			logger.error(me + "caught Exception =" + e.getMessage());
			retval = false;
		}

		return retval;
	}

	private void printResponse(JSONRPC2Response response){
		if(response.indicatesSuccess())
			logger.trace("Single Subscription Refresh: Response Result from NXAPI:"+ response.getResult());
		else
			logger.error("Single Subscription Refresh: Error response " + response.getError().getMessage());
	}

	/* 
	 * Tells whether the thread is currently sleeping, so that it may safely be interrupted
	 */

	private volatile boolean amISleeping = false;

	public boolean isThisThreadSleeping() {
		return (amISleeping);
	}

	private void setIsThisThreadSleeping(boolean b) {
		amISleeping = b;
	}

}
