package com.nexus.andromeda.ovsdb.jsonrpc;

import com.nexus.andromeda.config.ConfigurationHandler;
import com.nexus.andromeda.config.ManagerInfo;
import com.nexus.andromeda.config.OverallConfiguration;
import com.nexus.andromeda.hardware_vtep.model.TblManager;
import com.nexus.andromeda.management.ConnectionStatusManager;
import com.nexus.andromeda.management.SystemNotificationIntf;
import com.nexus.andromeda.management.SystemNotifier;
import com.nexus.andromeda.ovsdb.jsonrpc.util.JJsonThreadBoss;
import com.nexus.andromeda.ovsdb.jsonrpc.util.JpModeSupport;
import com.nexus.andromeda.ovsdb.jsonrpc.util.JpSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Starts and stops JP support for Managers on an as-needed basis.
 * 
 * Each Manager that is started is remembered, either as a controller or as a non-controller (PSSL / PTCP target),
 * so that the whole set can be started again later on a START_ALL_JPS notification. Abandoned JPs are restarted
 * when JpModeSupport allows it.
 */
public class OVSDBJsonRpcMessageBroker {
	/** the _log4j logging class */
	private static final Logger log = Logger.getLogger(OVSDBJsonRpcMessageBroker.class);

	/**
	 * hashLock guards writes to both saved hashes. Both are keyed by manager name, so a record
	 * whose name is already saved never replaces the first one.
	 */
	private static Object hashLock = new Object();
	private static HashMap<String, ManagerInfo> savedHashOfAllControllers = new HashMap<String, ManagerInfo>();
	private static HashMap<String, ManagerInfo> savedHashOfAllNonControllers = new HashMap<String, ManagerInfo>();

	/**
	 * The object for this class that is subscribed to events from outside
	 */
	private static OVSDB_Support eventCatcher = null;

	// Sets up ONE static object for this class to subscribe to async events
	// ... in order to handle these events.
	static {
		// Runs once when the class is loaded, so the event subscription exists before any static
		// method is used.
		initialize();
	}

	/**
	 * Instantiates an inner class which then subscribes to the System-notification events that need to be caught
	 * (and handled) by this class. It is invoked once from the static initializer; later calls do nothing.
	 * 
	 * @see com.nexus.andromeda.management.SystemNotificationIntf
	 */
	public static void initialize() {
		// The null check keeps repeated calls from subscribing a second catcher to the same
		// events.
		if (eventCatcher == null) {
			eventCatcher = new OVSDB_Support();
			log.debug("Initialized.");
		}
	}

	/**
	 * Converts the table row to a ManagerInfo first. If conversion fails, nothing is saved or
	 * started.
	 */
	public static void startManagerAsNeeded(TblManager tblMgr) {
		log.trace("StartManagerAsNeeded: Mgr.target = " + tblMgr.getTarget());
		ManagerInfo mi = null;
		try {
			mi = ManagerInfo.convertTblMgrToManagerInfo(tblMgr);
		} catch (Exception e) {
			log.warn("Error converting TblManager", e);
			log.warn("New Controller support for the given TbleManager will NOT be created!!");
			return;
		}
		startManagerAsNeeded(mi);
	}

	/** 
	 * Remembers & starts support for the given manager-info record, unless it is
	 * already being supported.
	 *  
	 * @param mi
	 */
	private static void startManagerAsNeeded(ManagerInfo mi) {
		log.trace("StartManagerAsNeeded: Mgr.name = " + mi.getName());
		// A manager in state DOWN is started again here, not skipped.
		boolean wasFound = isThisManagerInfoAlreadyBeingSupported(mi);
		if (wasFound) {
			// nothing to do ... already being supported.
			log.trace("Just asked to add the a Manager .. but it was already running.");
		} else {
			// decide whether to put this one in the 'controllers' hash, or the 'NON-controllers' hash
			boolean isNonController = mi.isTargetPsslOrPtcp();
			synchronized(hashLock) {
				if (isNonController) {
					// Saving happens even if the name is already saved under another record; in
					// that case the old record is kept but the new one is still started below.
					if (! savedHashOfAllNonControllers.containsKey(mi.getName())) {
						savedHashOfAllNonControllers.put(mi.getName(),  mi);
					}
				} else {
					if (! savedHashOfAllControllers.containsKey(mi.getName())) {
						savedHashOfAllControllers.put(mi.getName(), mi);
					}
				}
			}
			// send notice of newly found ManagerInfo
			JJsonThreadBoss.addPotentialNewManagerInfo(mi);
			// start machine for specified MI
			JpSupport.startSupportForGivenManagerInfo(mi);
		}
	}

	/**
	 * Only NOT_FOUND and DOWN count as unsupported. STARTING_UP, CONNECTING, UP and
	 * DOING_BACKOFF_DELAY count as supported, and so does any other state, since it falls to
	 * default with the initial true.
	 */
	private static boolean isThisManagerInfoAlreadyBeingSupported(ManagerInfo mgr) {
		ConnectionStatusManager.CONNECTION_STATE_TYPE theState = ConnectionStatusManager.getJpState(mgr);
		boolean isAlreadyBeingSupported = true;
		switch (theState) {
		case STATE_NOT_FOUND:
			isAlreadyBeingSupported = false;
			break;
		case STATE_STARTING_UP:
			isAlreadyBeingSupported = true;
			break;
		case STATE_CONNECTING:
			isAlreadyBeingSupported = true;
			break;
		case STATE_UP:
			isAlreadyBeingSupported = true;
			break;
		case STATE_DOING_BACKOFF_DELAY:
			isAlreadyBeingSupported = true;
			break;
		case STATE_DOWN:
			isAlreadyBeingSupported = false;
			break;
		default:
			break;
		}
		log.trace("isThisManagerInfoAlreadyBeingSupported: State = " + theState.toString() + ", retval = " + isAlreadyBeingSupported
				+ ", mi = " + mgr.toString());
		return isAlreadyBeingSupported;
	}

	/**
	 * Deletion drops the record from the saved hashes and broadcasts RELEASE_ALL_JPS with the
	 * manager name, so neither the abandon restart nor a later START_ALL_JPS brings it back.
	 */
	public static void deleteManagerAsNeeded(TblManager tblMgr) {
		ManagerInfo mi = null;
		try {
			mi = ManagerInfo.convertTblMgrToManagerInfo(tblMgr);
		} catch (Exception e) {
			log.warn("Error converting TblManager", e);
			log.warn("Controller support could NOT be stopped because the conversion failed.");
			return;
		}
		String specificMsg = mi.getName();
		synchronized(hashLock) {
			savedHashOfAllControllers.remove(specificMsg);
			savedHashOfAllNonControllers.remove(specificMsg);
		}
		// A manager that is NOT_FOUND or DOWN gets a warning; no release event is sent.
		boolean wasFound = isThisManagerInfoAlreadyBeingSupported(mi);
		if (! wasFound) {
			log.warn("Just asked to DELETE an Controller at target =" + tblMgr.getTarget() + ". But could not find it!!");
		} else {
			log.debug("Sending event to RELEASE_ALL_JPS, specifically for " + specificMsg);
			SystemNotifier.sendNotifications(SystemNotificationIntf.SystemNotificationEventType.RELEASE_ALL_JPS, specificMsg);
		}
	}

	/** start up (if needed) the support for the ManagerInfo records gathered
	 * from the selected sources.
	 * 
	 * Records from the config file are added only when not already present in
	 * the list. When filtering is requested, the whole gathered list is then
	 * reduced to either only the controllers or only the non-controllers.
	 *
	 * @param startControllers (boolean) Include all saved controller records
	 * @param startNonControllers (boolean) Include all saved non-controller (PSSL / PTCP) records
	 * @param allFromConfigFile (boolean) Include all the entries from the config file
	 * @param doFiltering (boolean) Should we filter the gathered list
	 * @param removeNonControllers (boolean) When filtering: true keeps only controllers, false keeps only non-controllers
	 */
	private static void startManagersAndClientsFromSources(boolean startControllers, boolean startNonControllers, 
														   boolean allFromConfigFile, boolean doFiltering,
														   boolean removeNonControllers) {
		List<ManagerInfo> thisList = new ArrayList<ManagerInfo>();
		synchronized(hashLock) {
			if (startControllers) {
				thisList.addAll(savedHashOfAllControllers.values());
			}
			if (startNonControllers) {
				thisList.addAll(savedHashOfAllNonControllers.values());
			}
		}
		if (allFromConfigFile) {
			OverallConfiguration oc = ConfigurationHandler.getCurrentConfiguration();
			List<ManagerInfo> config = oc.getManagerInfo();
			for (ManagerInfo thisMgr : config) {
				// make sure not already present
				if (! thisList.contains(thisMgr)) {
					thisList.add(thisMgr);
				}
			}
		}
		//
		// ok ... now what about filtering .. 
		//
		if (doFiltering) {
			// scan-thru and remove the records of the unwanted kind
			Iterator<ManagerInfo> iterator = thisList.iterator();
			// Iterator.remove is required here; removing through the list during iteration throws
			// ConcurrentModificationException.
			while (iterator.hasNext()) {
				ManagerInfo thisMgr = iterator.next();
				boolean isNonController = thisMgr.isTargetPsslOrPtcp();
				boolean removeIt = false;
				if (isNonController) {
					if (removeNonControllers) {
						removeIt = true;
					} else {
						removeIt = false;
					}
				} else {
					// this IS a controller ... it is kept only when the
					// non-controllers are the ones being removed
					if (removeNonControllers) {
						removeIt = false;
					} else {
						removeIt = true;
					}
				}
				if (removeIt) {
					iterator.remove();
				}
			}
		}
		log.trace("Restarting with internal list of " + thisList.size() + " ManagerInfo recs");
		startManagersAndClientsFromList(thisList);
	}

	/**
	 * fires off the support for the ManagerInfo Records in the **argument** list
	 * 
	 * @param theList
	 */
	private static void startManagersAndClientsFromList(List<ManagerInfo> theList) {
		int thisKtr = 0;
		int maxKtr = theList.size();
		Iterator<ManagerInfo> iterator = theList.iterator();
		while (iterator.hasNext()) {
			ManagerInfo thisManager = iterator.next();
			log.trace("startManagersAndClientsFromList: Starting Manager (#" + (++thisKtr) + " of " + maxKtr + ")  = " + thisManager.toString());
			// Each record passes the state check, so managers already running are skipped and only
			// stopped or unknown ones start.
			startManagerAsNeeded(thisManager);
		}
		log.debug("RESTART:  All support fired off ...");
	}

	/**
	 * called when a JP was abandoned. Restarts support only for that manager, and only
	 * when JpModeSupport allows it.
	 * 
	 * Ignore if the system-wide shutdown bit has been set.
	 */
	private synchronized static void jpWasAbandoned(ManagerInfo mgr) {
		// Static synchronized, so abandon notifications are handled one at a time under the class
		// lock.
		if (SystemNotifier.areWeDoingSystemShutdown()) {
			return;
		}
		if (mgr == null) {
			log.warn("jpWasAbandoned was called with a NULL mgr record !!");
			return;
		}
		if (! (mgr instanceof ManagerInfo)) {
			log.warn("jpWasAbandoned was called with a bad parameter");
			return;
		}
		//
		// ok ... parms should be good ...
		//
		log.debug("JpWasAbandoned with Mgr=" + mgr.toString());
		// Unlike startManagerAsNeeded, this does not check the JP state; a manager deleted since
		// (no longer in the saved hashes) is not restarted, otherwise JpModeSupport decides.
		boolean okToRestart = JpModeSupport.canIStartAJpForThisMgrWhenAbandoded(mgr);
		synchronized(hashLock) {
			okToRestart = okToRestart
					&& (savedHashOfAllControllers.containsKey(mgr.getName()) || savedHashOfAllNonControllers.containsKey(mgr.getName()));
		}
		if (okToRestart) {
			log.trace("Restarting for this mgr " + mgr.toString());
			JpSupport.startSupportForGivenManagerInfo(mgr);
		} else {
			log.trace("NOT restarting this mgr.");
		}
	}

	/**
	 * This inner class subscribes to system notification events. And then
	 * is able respond to them programmatically as they occur.
	 * 
	 * @see SystemNotificationIntf, SystemNotifier
	 */
	static class OVSDB_Support implements SystemNotificationIntf {
		/** the _log4j logging class** */
		private static final Logger log = Logger.getLogger(OVSDB_Support.class);

		public OVSDB_Support() {
			// Only these two events are subscribed; anything else reaching receiveNotification is
			// logged as unexpected.
			SystemNotifier.subscribeToNotification(SystemNotificationEventType.START_ALL_JPS, this);
			SystemNotifier.subscribeToNotification(SystemNotificationEventType.JP_WAS_ABANDONED, this);
			log.debug("Just registered for all my notifications");
		}

		@Override
		public void receiveNotification(SystemNotificationIntf.SystemNotificationEventType event, Object msg) {
			log.debug("Just received notification = " + event.toString());
			// The shutdown flag is read once before the switch and only JP_WAS_ABANDONED checks
			// it, so START_ALL_JPS still starts managers during shutdown.
			boolean shutdownHasStarted = SystemNotifier.areWeDoingSystemShutdown();
			switch (event) {
			case START_ALL_JPS:
				// just cast the msg AS IS. If it is not a String the ClassCastException
				// is let through.
				String sMsg = (String) msg;
				// Message values are matched ignoring case. "ALL" takes saved controllers, saved
				// non-controllers and config entries, unfiltered. "ALL-CONFIG" takes config
				// entries only. "TARGET-P" takes saved non-controllers plus config, keeping only
				// non-controllers. "NOT-TARGET-P" takes saved controllers plus config, keeping
				// only controllers.
				if (sMsg.equalsIgnoreCase("ALL")) {
					log.trace("Start ALL JPs");
					OVSDBJsonRpcMessageBroker.startManagersAndClientsFromSources(true, true, true, false, false);
				} else if (sMsg.equalsIgnoreCase("ALL-CONFIG")) {
					log.trace("Start all JPs in config file");
					OVSDBJsonRpcMessageBroker.startManagersAndClientsFromSources(false, false, true, false, false);
				} else if (sMsg.equalsIgnoreCase("TARGET-P")) {
					log.trace("Start all NON-CONTROLLER Jps");
					OVSDBJsonRpcMessageBroker.startManagersAndClientsFromSources(false, true, true, true, false);
				} else if (sMsg.equalsIgnoreCase("NOT-TARGET-P")) {
					log.trace("Start all CONTROLLER Jps");
					OVSDBJsonRpcMessageBroker.startManagersAndClientsFromSources(true, false, true, true, true);
				} else {
					log.warn("Just received notification that START_ALL_JPS but the msg was bad (" + msg.toString() + ")");
				}
				break;
			case JP_WAS_ABANDONED:
				// ignored once the shutdown has started
				if (!shutdownHasStarted) {
					if (msg instanceof ManagerInfo) {
						ManagerInfo mi = (ManagerInfo) msg;
						OVSDBJsonRpcMessageBroker.jpWasAbandoned(mi);
					} else {
						log.warn("Just received notification that JP was abandoned .. but the msg was NOT a ManagerInfo record???");
					}
				}
				break;
			default:
				log.warn("Just received notification = " + event.toString() + " WHY???????????");
				break;
			}
		}

		@Override
		public String getName() {
			return "OVSDB_Support";
		}
	}

}
