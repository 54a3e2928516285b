package com.nexus.andromeda.ovsdb.jsonrpc.util;

import com.nexus.andromeda.config.ConfigurationHandler;
import com.nexus.andromeda.config.ManagerInfo;
import com.nexus.andromeda.config.OverallConfiguration;
import com.nexus.andromeda.management.ConnectionStatusManager;
import com.nexus.andromeda.management.SystemNotificationIntf;
import com.nexus.andromeda.management.SystemNotifier;
import com.nexus.andromeda.ovsdb.jsonrpc.SSLSupport;
import com.nexus.andromeda.utils.CommonExecutorService;
import com.nexus.andromeda.utils.GrowBeforeQueueThreadPoolExecutor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocketFactory;

import org.apache.log4j.Logger;
import org.jboss.logging.NDC;

/**
 * Supports MANY Socket/JP connections for any/all ManagerInfo setup from the configuration file.
 * 
 * <p>Each ManagerInfo gets its own task in a local thread pool, which connects the socket and starts the JP.
 */
public class JpSupport {

	private static final Logger log = Logger.getLogger(JpSupport.class);

	/**
	 * The body of initialize() runs only once; later calls return at once, even if the
	 * configuration has changed.
	 */
	private static boolean hasAlreadyBeenConfigured = false;

	private static GrowBeforeQueueThreadPoolExecutor executorService = null;

	/**
	 * This static value is added to the calculated default thread pool size.
	 * <p>As a given connection approaches its shutdown, the next connection may already be started,
	 *  so the pool may briefly need one more thread than the number of allowed connections.
	 */
	private static int EXTRA_SLOP_JPS_JUST_IN_CASE = 1;


	/** Used to enforce multi-threaded access to the next field; in order to ensure that each new connection gets the next assigned # */
	private static Object ktrLock = new Object();

	private static int nextAvailableConnectionNumber = 0;


	/**
	 * This will be parsed from {OtherInfo} and given to the ExecutorService when shutting it down.
	 */
	private static int numSecsWaitForPoolTermination = JpSupport.DEFAULT_WAIT_FOR_POOL_TERMINATION_IN_SECS;
	/** The following value is used if {OtherInfo} has no value for this # */
	private static final int DEFAULT_WAIT_FOR_POOL_TERMINATION_IN_SECS = 5;		// by default, give the shutdown of the ExecutorService this many seconds before giving up

	/** The max # of Jps as configured at initialization time */
	@SuppressWarnings("unused")		// pay attention .. this IS used
	private static int lastUsedMaxNumJpsValue = 0;

	private static JpSupport notifierSupport = null;
	private static GetNotifOfJpUpdates notifier = null;

	/**
	 * The current maximum size of the local ThreadPool; it is raised whenever JJsonThreadBoss reports a larger Jp count.
	 */
	private static int threadPoolSize = 0;
	/**
	 * All Thread Pools start with this # of core Threads; this is also the minimum pool size.
	 */
	private static int CORE_POOL_SIZE = 3;
	/** Idle threads above the core size are killed after this many seconds. */
	private static int NUM_SECS_BEFORE_UNUSED_THREADS_ARE_KILLED = 90;

	/**
	 * Given a ManagerInfo object, fire off the work for THIS ONE CONNECTION only .. in a thread.
	 * @param mgr
	 */
	public static void startSupportForGivenManagerInfo(ManagerInfo mgr) {
		// initialize() must run first so that executorService exists before submit().
		initialize();
		if (JpModeSupport.canIStartAJpForThisMgr(mgr)) {
			ConnectionStatusManager.setJpState(mgr, ConnectionStatusManager.CONNECTION_STATE_TYPE.STATE_STARTING_UP);
			executorService.submit(new ConnectSocketAndStartJp(mgr));
		} else {
			log.info("NOT firing off Socket/JP Support because the switch state is NOT good");
		}
	}


	public static void initialize() {
		if (hasAlreadyBeenConfigured) {
			return;
		}

		OverallConfiguration oc = ConfigurationHandler.getCurrentConfiguration();
		if (oc == null) {
			log.error("OverallConfiguration was NULL!!");
			throw new IllegalArgumentException("OverallConfiguration was NULL");
		}
		hasAlreadyBeenConfigured = true;

		lastUsedMaxNumJpsValue = JJsonThreadBoss.getMaxNumAllowedJpsConfiguredValue();
		// For example, 8 allowed Jps give a default pool size of 9.
		int calculatedDefaultThreadPool = lastUsedMaxNumJpsValue + JpSupport.EXTRA_SLOP_JPS_JUST_IN_CASE;
		threadPoolSize = oc.getIntFlagFromOtherInfoWithDefault(
				"JpSupport_ThreadPoolSize", calculatedDefaultThreadPool);
		JpSupport.numSecsWaitForPoolTermination = oc.getIntFlagFromOtherInfoWithDefault(
				"JpSupportJP_WaitPoolTermination", DEFAULT_WAIT_FOR_POOL_TERMINATION_IN_SECS);

		// A configured size below the core size is raised to it; for example, 2 becomes 3.
		if (threadPoolSize < CORE_POOL_SIZE) {
			threadPoolSize = CORE_POOL_SIZE;
		}

		log.info("Initializing local ThreadPool with size = " + threadPoolSize);
		executorService = new GrowBeforeQueueThreadPoolExecutor(CORE_POOL_SIZE, threadPoolSize, NUM_SECS_BEFORE_UNUSED_THREADS_ARE_KILLED,
				TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

		log.debug("Initialized.");

		notifierSupport = new JpSupport();
		// GetNotifOfJpUpdates is an inner class, so it needs an enclosing instance;
		// notifierSupport exists only to provide it.
		notifier = notifierSupport.new GetNotifOfJpUpdates();

		// Registration comes last, so a callback can only reach jpCountWasUpdated() once
		// executorService is set.
		JJsonThreadBoss.registerForUpdate(notifier, "JpSupport");
	}

	/** Called on system shutdown, so the local pool gets cleaned up */
	private static void shutdownOwnExecutorServicePool() {
		CommonExecutorService.shutdownAndAwaitTermination(executorService, JpSupport.numSecsWaitForPoolTermination);
	}


	/** Callback via {@link #notifier}, when the ThreadBoss Jp count changes; the pool only ever grows. */
	private static void jpCountWasUpdated(int count) {
		log.trace("New (just provided) JpCount = " + count + "; current threadPoolSize = " + threadPoolSize);

		// The pool only grows: a count at or below the current size changes nothing.
		if (threadPoolSize >= count + JpSupport.EXTRA_SLOP_JPS_JUST_IN_CASE) {
			log.trace("New count is <= old count ... so nothing to do");
		} else {
			log.info("Raising local ThreadPool size from " + threadPoolSize + " to " + (count + JpSupport.EXTRA_SLOP_JPS_JUST_IN_CASE));
			threadPoolSize = count + JpSupport.EXTRA_SLOP_JPS_JUST_IN_CASE;
			executorService.setMaximumPoolSize(threadPoolSize);
		}
	}

	/**
	 * Holds the state info for one connection while it is being connected and its JP started.
	 */
	static class ConnectSocketAndStartJp implements SystemNotificationIntf, Runnable {

		ManagerInfo thisMgr = null;
		
		int thisConnectionNumber;

		String myName;		// used at log-time to distinguish between threads

		public ConnectSocketAndStartJp(ManagerInfo myMgr) {
			thisMgr = myMgr;
			// The number is taken when the task is built, before submit(), not when it runs.
			thisConnectionNumber = assignAndReturnNextAvailConnectionNumber();
			myName = "JP_Support#" + thisConnectionNumber;
		}
		
		/**
		 * Starts here .. MUST ALSO Exit here!!
		 */
		public void run() {
			
			NDC.push(myName);

			log.debug("THREADING:  Starting with mgr = " + thisMgr.toString());

			// The task subscribes before the connect loop, so a shutdown during a long connect
			// wait still reaches this task.
			try {
				subscribeMe();
				createAndInitiateSocketConnection(thisMgr);
			} finally {
				unsubscribeMe();

				log.debug("THREADING:  Exiting  with mgr = " + thisMgr.toString());			
				NDC.pop();
			}
		}

		private void subscribeMe() {
			SystemNotifier.subscribeToNotification(SystemNotificationEventType.SYSTEM_SHUTDOWN, this);
			log.debug("Just registered for all my notifications");
		}

		private void unsubscribeMe() {
			// During a system shutdown, leave the subscriptions alone
			if (!SystemNotifier.areWeDoingSystemShutdown()) {
				SystemNotifier.unsubscribeToNotification(SystemNotificationEventType.SYSTEM_SHUTDOWN, this);
				log.debug("Just UN-registered for all my notifications");
			}
		}

		/**
		 * Hands out connection numbers from a global counter which just goes UP forever.
		 */
		private int assignAndReturnNextAvailConnectionNumber() {
			int ktr = 0;
			// The lock ensures that two tasks built at the same time never get the same number.
			synchronized(ktrLock) {
				ktr = nextAvailableConnectionNumber;
				nextAvailableConnectionNumber = nextAvailableConnectionNumber + 1;
			}
			return ktr;
		}


		/**
		 * This is the main work-loop for starting and maintaining 1 of possibly many many Manager Connections.
		 * Server targets keep looping; client targets try once.
		 */
		private void createAndInitiateSocketConnection(ManagerInfo mgr) {

			boolean done = false;

			String target = mgr.getTarget();
			while (!done) {
				boolean canIRun = JpModeSupport.canIStartAJpForThisMgr(mgr);
				// This is checked on every pass, so server targets loop until shutdown or until
				// the mode check fails.
				if (SystemNotifier.areWeDoingSystemShutdown() || !canIRun) {
					log.trace("shutting down .. time to exit this loop");
					done = true;
					continue;
				}
				// The server result is ignored; the loop repeats either way and re-checks shutdown
				// first.
				if (target.equals("ptcp")) {
					startTcpServer(mgr);
					continue;
				}
				if (target.equals("pssl")) {
					startSSLServer(mgr);
					continue;
				}
				if (target.equals("tcp")) {
					startTcpClient(mgr);
					done = true;
					continue;
				}
				if (target.equals("ssl")) {
					startSslClient(mgr);
					done = true;
					continue;
				}

				// An unknown target ends this task after one pass.
				log.fatal("Illegal ManagerInfo (specifically, the target value) from config file: " + mgr.toString());
				done = true;
			}
		}


		private boolean startTcpServer(ManagerInfo mgr) {
			SocketConnector sc = null;
			JJsonPeer jp = null;
			try {
				sc = new SocketConnector(true, mgr, thisConnectionNumber);
				// This blocks until a peer connects or shutdown starts.
				jp = sc.returnOnceConnectedOrShutdown();
			} catch (Exception e) {
				log.warn("Error creating TCP server socket:" + e.getMessage());
				log.warn("Above failed for assigned Manager = " + mgr.toString());
				jp = null;
				doBackoffDelay(mgr);
			}

			if (jp != null) {
				return true;
			} else {
				return false;
			}
		}

		private boolean startTcpClient(ManagerInfo mgr) {
			JJsonPeer jp = null;
			try {
				SocketConnector sc = new SocketConnector(false, mgr, thisConnectionNumber);
				jp = sc.returnOnceConnectedOrShutdown();
			} catch (Exception e) {
				log.warn("Error creating TCP client socket:" + e.getMessage());
				log.warn("Above failed for assigned Manager = " + mgr.toString());
				doBackoffDelay(mgr);
				jp = null;
			}


			if (jp != null) {
				return true;
			} else {
				return false;
			}
		}

		private boolean startSSLServer(ManagerInfo mgr) {

			OverallConfiguration oc = ConfigurationHandler.getCurrentConfiguration();
			SocketConnector sc = null;
			JJsonPeer jp = null;

			// SSL is configured again on every server pass.
			if (!SSLSupport.configureSSL(oc.getTlsInfo(), oc.getSwitchInfo())) {
				log.warn("Error from configureSSL in startSSLServer.");
				log.warn("Above failed for assigned Manager = " + mgr.toString());
				doBackoffDelay(mgr);
			} else {
				try {
					SSLServerSocketFactory sf = SSLSupport.getSSLServerSocketFactory();
					sc = new SocketConnector(mgr, sf, thisConnectionNumber);
					jp = sc.returnOnceConnectedOrShutdown();
				} catch (Exception e) {
					log.warn("Error creating SSL server socket:" + e.getMessage());
					log.warn("Above failed for assigned Manager = " + mgr.toString());
					jp = null;
					doBackoffDelay(mgr);
				}
			}

			if (jp != null) {
				// we had a successful connectSocket
				return true;
			} else {
				return false;
			}
		}

		private boolean startSslClient(ManagerInfo mgr) {

			OverallConfiguration oc = ConfigurationHandler.getCurrentConfiguration();
			JJsonPeer jp = null;
			SSLSocketFactory sf = null;
			SocketConnector sc = null;


			if (!SSLSupport.configureSSL(oc.getTlsInfo(), oc.getSwitchInfo())) {
				log.warn("Error from configureSS in startSSLServer.");
				log.warn("Above failed for assigned Manager = " + mgr.toString());
				doBackoffDelay(mgr);
			} else {
				try {
					sf = SSLSupport.getSSLSocketFactory();
					sc = new SocketConnector(mgr, sf, thisConnectionNumber);
					jp = sc.returnOnceConnectedOrShutdown();
				} catch (Exception e) {
					log.warn("Error creating SSL client socket:" + e.getMessage());
					log.warn("Above failed for assigned Manager = " + mgr.toString());
					jp = null;
					doBackoffDelay(mgr);
				}
			}

			if (jp != null) {
				// we had a successful connectSocket
				return true;
			} else {
				return false;
			}
		}


		/**
		 * When we fail to connect, we delay before trying again ..
		 *  the delay is the Manager's max_backoff, but at least 5 seconds.
		 */
		private void doBackoffDelay(ManagerInfo mi) {
			int min_backoff = 5*1000;		// 5 seconds

			int timeValueInMs = min_backoff;
			if (mi != null) {
				// max_backoff is compared in milliseconds. For example, 8000 waits 8 s, while 2000
				// is raised to 5 s.
				timeValueInMs = (mi.getMax_backoff() > min_backoff) ? mi.getMax_backoff() : min_backoff;
			}
			log.debug("About to do backoff delay for " + timeValueInMs/1000 + " seconds ...");
			// An interrupt only cuts the wait short, and the interrupt status is not restored.
			try {Thread.sleep(timeValueInMs);} catch (Throwable e) {}
		}

		/**
		 * For the subscribed SystemNotifier Event type of SYSTEM_SHUTDOWN.
		 */
		@Override
		public void receiveNotification(SystemNotificationEventType event,
				Object msg) {
			log.debug("Just received notification = " + event.toString());
			switch(event) {
			case SYSTEM_SHUTDOWN:
				log.debug("START:  Waiting to shutdown JpSupport thread pool ...");
				// Every running task is subscribed, so each one calls this on shutdown against the
				// one shared pool.
				shutdownOwnExecutorServicePool();
				log.debug("END:    Waiting to shutdown JpSupport thread pool ...");
				break;
			default:
				log.warn("Just received notification = " + event.toString() + " WHY???????????");
				break;
			}
		}

		@Override
		public String getName() {
			return myName;
		}

	} // End of ConnectSocketAndStartJp class


	/**
	 * The ONLY 'thing' registered with ThreadBoss to get notified when the Jp Count changes.
	 */
	private class GetNotifOfJpUpdates implements JJsonThreadBoss.NumJpsUpdater {
		@Override
		public void setUpdatedJpCount(int count) {
			JpSupport.jpCountWasUpdated(count);
		}
	}
}
