package com.nexus.andromeda.management;

import com.nexus.andromeda.config.ConfigurationHandler;
import com.nexus.andromeda.config.OverallConfiguration;
import com.nexus.andromeda.config.SwitchInfo;
import com.nexus.andromeda.hardware_vtep.model.TblSwitchInfo;
import com.nexus.andromeda.jsonrpc.service.NXAPITLJsonService;
import com.nexus.andromeda.ovsdb.jsonrpc.util.SwitchVpcStatus;
import com.nexus.andromeda.serviceAbstractLayer.SwitchInfoService;
import com.nexus.andromeda.tl.NXAPITLServiceImpl;
import com.nexus.andromeda.tl.TLSwitchInfo;

import java.util.Calendar;

import org.apache.log4j.Logger;
import org.jboss.logging.NDC;
import org.springframework.util.StringUtils;

/**
 * Tracks at most two configured switches: slot 0 for the host of TLSwitch1, slot 1 for TLSwitch2.
 * All state is static and shared by every caller.
 */
public class SwitchStatusSupport {

	private static OverallConfiguration globalConfig = null;

	/**
	 * UUID of the single TblSwitchInfo row holding the start times of both switches.
	 */
	private static final String MY_SINGLE_SWITCH_RECORD_UUID = "TheOneRecord";
	/**
	 * logger
	 */
	private static final Logger log = Logger
			.getLogger(SwitchStatusSupport.class);

	private static enum SWITCH_STATE_TYPE {
		WAITING_FOR_SWITCH_TO_START_OR_RESTART, UP_AND_RUNNING, SWITCH_POPPED_SHUTTING_DOWN, RESTARTING
	};

	/**
	 * Start time last read from or written to the db for whichever switch was handled last; used
	 * only in the disconnect log.
	 */
	private static String cachedDbSwitchStartTime = "";

	/**
	 * Per-slot flag, set on the first report for that switch.
	 */
	private static boolean haveWeEverSetSwitchStatus[] = new boolean[2];

	static {
		haveWeEverSetSwitchStatus[0] = false; // sw1
		haveWeEverSetSwitchStatus[1] = false; // sw2
	};

	private static SWITCH_STATE_TYPE currentSwitchState[] = {
			SWITCH_STATE_TYPE.WAITING_FOR_SWITCH_TO_START_OR_RESTART,
			SWITCH_STATE_TYPE.WAITING_FOR_SWITCH_TO_START_OR_RESTART }; // 0 is
																		// switch1,
																		// 1 is
																		// switch2

	private static SWITCH_STATE_TYPE getSwitchState(final SwitchInfo si) {
		// Hosts are matched case-insensitively, switch 1 first; a host matching neither configured
		// switch gives null. The configuration is loaded once and cached.
		if (globalConfig == null) {
			globalConfig = ConfigurationHandler.getCurrentConfiguration();
		}
		if (globalConfig.getTLSwitch1() != null
				&& globalConfig.getTLSwitch1().getHost()
						.equalsIgnoreCase(si.getHost())) {
			return currentSwitchState[0];
		} else if (globalConfig.getTLSwitch2() != null
				&& globalConfig.getTLSwitch2().getHost()
						.equalsIgnoreCase(si.getHost())) {
			return currentSwitchState[1];
		} else {
			return null;
		}
	}

	/**
	 * A host matching neither configured switch leaves both slots unchanged.
	 */
	private static void setSwitchState(final SWITCH_STATE_TYPE state,
			final SwitchInfo si) {
		if (globalConfig == null) {
			globalConfig = ConfigurationHandler.getCurrentConfiguration();
		}
		if (globalConfig.getTLSwitch1() != null
				&& globalConfig.getTLSwitch1().getHost()
						.equalsIgnoreCase(si.getHost())) {
			currentSwitchState[0] = state;
		} else if (globalConfig.getTLSwitch2() != null
				&& globalConfig.getTLSwitch2().getHost()
						.equalsIgnoreCase(si.getHost())) {
			currentSwitchState[1] = state;
		}
	}

	/**
	 * this is called when a switch is connected and ready for business. We
	 * record the fact that the switch is restarting or starting up, wait until
	 * it is config ready, get the switch start time, send the notification and
	 * save the start time to the db.
	 * 
	 * @param si
	 */
	public static synchronized void jpms_switchIsConnected(final TLSwitchInfo si) {
		final String me = "SwitchIsConnected: ";
		final SWITCH_STATE_TYPE currentSwitchState = getSwitchState(si);

		switch (currentSwitchState) {

		case UP_AND_RUNNING:

			log.debug(me
					+ "Received SwitchIsConnected while state = UP_AND_RUNNING .. DUP");
			// A duplicate connect only re-asserts UP; no notification is sent and nothing is
			// written to the db.
			setSwitchState(SWITCH_STATE_TYPE.UP_AND_RUNNING, si);
			ConnectionStatusManager
					.setSwitchState(si.getHost(),
							ConnectionStatusManager.CONNECTION_STATE_TYPE.STATE_UP);

			break;

		case SWITCH_POPPED_SHUTTING_DOWN:
			log.debug(me
					+ "Received SwitchIsConnected while state = SWITCH_POPPED_SHUTTING_DOWN .. falling through.");

		// Reached both on first start and after a disconnect, through the fall-through above.
		case WAITING_FOR_SWITCH_TO_START_OR_RESTART: // fall-through

			// RESTARTING lasts while handleSwitchRestartOrStartup waits for config ready; a switch
			// in RESTARTING reaches the default branch of both handlers and is ignored.
			setSwitchState(SWITCH_STATE_TYPE.RESTARTING, si);
			log.debug(me
					+ "Received SwitchIsConnected while state = WAITING_FOR_SWITCH_TO_START_OR_RESTART.");

			// force to UP now that we are here.
			ConnectionStatusManager
					.setSwitchState(si.getHost(),
							ConnectionStatusManager.CONNECTION_STATE_TYPE.STATE_UP);

			String possiblyNewStartTime = handleSwitchRestartOrStartup(si);
			log.trace(me
					+ "Calc but not saved to db new switch startTime = "
					+ possiblyNewStartTime);
			// State becomes UP before the notification and the db save; the save swallows its own
			// errors, so a failed save still leaves the switch UP.
			setSwitchState(SWITCH_STATE_TYPE.UP_AND_RUNNING, si);

			SystemNotifier.sendNotifications(
					SystemNotificationIntf.SystemNotificationEventType.SWITCH_JUST_CAME_UP,
					si.getHost());

			log.trace(me + "Saving possibly new switch StartTime to db = "
					+ possiblyNewStartTime);
			// The saved value can be empty or one that failed the year check, since the second
			// read in getSwitchStartTime is not checked.
			saveSwitchStartTimeToDb(possiblyNewStartTime, si);

			break;

		default:
			break;

		}
	}

	/**
	 * then called when a switch is gone
	 * 
	 * @param tsi
	 */
	public static synchronized void jpms_switchIsDisconnected(final TLSwitchInfo tsi) {
		final String me = "SwitchIsDisconnected: ";

		final SWITCH_STATE_TYPE currentSwitchState = getSwitchState(tsi);

		switch (currentSwitchState) {
		// Falls through, so a disconnect before any connect still marks the switch down and sends
		// SWITCH_JUST_WENT_DOWN.
		case WAITING_FOR_SWITCH_TO_START_OR_RESTART:
			log.trace("Received SWITCH_DOWN while WAITING_FOR_SWITCH_TO_START_OR_RESTART...falling though");

		case UP_AND_RUNNING:
			log.warn(me
					+ "Received SWITCH_DOWN while UP_AND_RUNNING.  "
					+ "About to shutdown services.  " + "Most recent Switch Start Time = "
					+ cachedDbSwitchStartTime);

			// SWITCH_POPPED_SHUTTING_DOWN is held only while ConnectionStatusManager is told DOWN;
			// the state then returns to WAITING so the next connect runs the full startup path.
			setSwitchState(SWITCH_STATE_TYPE.SWITCH_POPPED_SHUTTING_DOWN, tsi);

			// force to down now that we are here.
			ConnectionStatusManager
					.setSwitchState(tsi.getHost(),
							ConnectionStatusManager.CONNECTION_STATE_TYPE.STATE_DOWN);
			setSwitchState(SWITCH_STATE_TYPE.WAITING_FOR_SWITCH_TO_START_OR_RESTART,
					tsi);

			SystemNotifier.sendNotifications(
					SystemNotificationIntf.SystemNotificationEventType.SWITCH_JUST_WENT_DOWN,
					tsi.getHost());

			break;

		case SWITCH_POPPED_SHUTTING_DOWN:
			log.trace("Received SWITCH_DOWN while SWITCH_POPPED_SHUTTING_DOWN...DUP");
			break;

		case RESTARTING:
			log.debug(me + "Why being called when state = "
					+ currentSwitchState.toString());
			break;

		default:
			break;

		}

	}

	/**
	 * Is the switch up, according to its switchVpcStatus
	 */
	public static boolean isSwitchUp(final TLSwitchInfo switchInfo) {
		// The switch must already have a SwitchVpcStatus;
		// jpms_reportThatOneOrMoreSwitchFieldsChangedValue creates it when missing.
		return switchInfo.getSwitchVpcStatus().isThisSwitchUp();
	}

	/**
	 * Is the configured switch with the same host as the given one up
	 */
	public static boolean isSwitchUp(final SwitchInfo switchInfo) {

		final OverallConfiguration oc = ConfigurationHandler
				.getCurrentConfiguration();
		if (oc == null) {
			log.warn("OverallConfig == null??");
			return false;
		}

		boolean itIs = false;
		// Any host that does not match switch 1 is treated as switch 2 without checking it.
		final boolean isOne = switchInfo.getHost().equalsIgnoreCase(
				oc.getTLSwitch1().getHost());
		if (isOne) {
			itIs = isSwitchUp(oc.getTLSwitch1());
		} else {
			itIs = isSwitchUp(oc.getTLSwitch2());
		}
		return itIs;
	}

	/**
	 * Did only NXAPI change 
	 **/
	public static boolean jpms_reportThatOnlyNxapiHasChanged(
			final TLSwitchInfo switchInfo, final boolean nxapiValue) {
		final boolean b = jpms_reportThatOneOrMoreSwitchFieldsChangedValue(
				switchInfo, NXAPI_FIELD, nxapiValue, NO_VALUE, NO_VALUE);
		return b;
	}

	/**
	 * Did only config_ready change 
	 **/
	public static boolean jpms_reportThatOnlyConfigReadyHasChanged(
			final TLSwitchInfo switchInfo, final boolean configReadyValue) {
		final boolean b = jpms_reportThatOneOrMoreSwitchFieldsChangedValue(
				switchInfo, CONFIG_READY_FIELD, NO_VALUE, configReadyValue,
				NO_VALUE);
		return b;
	}

	/**
	 * Did only Websocket change 
	 **/
	public static boolean jpms_reportThatOnlyWebSocketHasChanged(
			final TLSwitchInfo switchInfo, final boolean webSocketValue) {
		final boolean b = jpms_reportThatOneOrMoreSwitchFieldsChangedValue(
				switchInfo, WEBSOCKET_FIELD, NO_VALUE, NO_VALUE, webSocketValue);
		return b;
	}

	/**
	 * Bits for whichFields. A field whose bit is not set is collected from the
	 * switch.
	 **/
	public static final int NXAPI_FIELD = 1;
	public static final int CONFIG_READY_FIELD = 2;
	public static final int WEBSOCKET_FIELD = 4;
	/**
	 * 1 | 2 | 4: every value is supplied and nothing is fetched.
	 */
	public static final int ALL_3_FIELDS = 7;
	/**
	 * NO_VALUE is only a placeholder for fields whose bit is clear; those are always overwritten
	 * by a fetch, so it is never stored.
	 */
	public static final boolean NO_VALUE = false; // not called uninitialized
													// as false is often a legit
													// value.

	/**
	 * 
	 * @param switchInfo   switch to report on
	 * @param whichFields  which itfc changed 
	 * @param nxapiValue   if whichFields & 1 then this is the value
	 * @param configReadyValue  if whichFields & 2 then this is the value
	 * @param webSocketValue  if whichFields & 4 then this is the value
	 * @return T if is UP
	 */
	public static boolean jpms_reportThatOneOrMoreSwitchFieldsChangedValue(
			final TLSwitchInfo switchInfo, final int whichFields,
			boolean nxapiValue, boolean configReadyValue,
			boolean webSocketValue) {

		// Locals start from the passed values; any field whose bit is clear is replaced by a value
		// fetched from the switch. For example, whichFields = CONFIG_READY_FIELD (2) fetches nxapi
		// and websocket and keeps configReadyValue.
		boolean locNxapiValue = nxapiValue; // copy over before over-riding
		boolean locConfigReadyValue = configReadyValue;
		boolean locWebSocketValue = webSocketValue;

		boolean afterIsUp = false;

		NDC.push(":report"); // so we can figure out who called

		try {

			log.trace("AT TOP, connection string = "
					+ new AndromedaControl().returnConnectionStatus());

			final OverallConfiguration oc = ConfigurationHandler
					.getCurrentConfiguration();
			if (oc == null) {
				log.warn("OverallConfig == null??");
				NDC.pop();
				return false;
			}


			final String host = switchInfo.getHost();
			final String forWhom = "reportChangedSwitchFields for sw=" + host
					+ ": ";

			final boolean isOne = switchInfo.getHost().equalsIgnoreCase(
					oc.getTLSwitch1().getHost());
		
			log.trace(	forWhom + "isOne? =" + isOne 	
						+ ", fields?=" + whichFields
						+ ", nxapiFlag=" + nxapiValue
						+ ", configReadyFlag=" + configReadyValue
						+ ", webSocketFlag=" + webSocketValue);

			//
			// ensure we have properly newed objects
			//
			if (oc.getTLSwitch1().getSwitchVpcStatus() == null) {
				final SwitchVpcStatus brandNew = new SwitchVpcStatus();
				brandNew.setThisIsForSwitch1(true);
				oc.getTLSwitch1().setSwitchVpcStatus(brandNew);
				log.trace("Newing off switchVpcStatus for Switch1");
			}

			//
			// handle case where only 1 switch configured
			//
			if (oc.getTLSwitch2() != null) {
				//
				// ensure we have properly newed objects
				//
				if (oc.getTLSwitch2().getSwitchVpcStatus() == null) {
					final SwitchVpcStatus brandNew = new SwitchVpcStatus();
					brandNew.setThisIsForSwitch1(false);
					oc.getTLSwitch2().setSwitchVpcStatus(brandNew);
					log.trace("Newing off switchVpcStatus for Switch2");
				}
			}

			// set up before condition
			boolean beforeIsUp = false;
			// The before state must be read before the new values are written, or change detection
			// below would never see a transition.
			if (isOne) {
				beforeIsUp = oc.getTLSwitch1().getSwitchVpcStatus()
						.isThisSwitchUp();
			} else {
				beforeIsUp = oc.getTLSwitch2().getSwitchVpcStatus()
						.isThisSwitchUp();
			}
			// now we have a before value for swOne

			log.trace(forWhom + "Before applying new data: isSw1? = " + isOne
					+ ", isUp? = " + beforeIsUp);

			// collect every ITFC that was not given to us

			final boolean needNxapi = ((whichFields & NXAPI_FIELD) == 0);
			final boolean needConfigReady = ((whichFields & CONFIG_READY_FIELD) == 0);
			final boolean needWebSocket = ((whichFields & WEBSOCKET_FIELD) == 0);

			log.trace("------- Collecting fields for sw1? = " + isOne
					+ "------------");
			if (needNxapi == true) {
				log.debug(forWhom + "About to collect nxapi flag for sw = "
						+ host);
				locNxapiValue = goOutAndGetNxapiReadyValue(switchInfo);
			}

			if (needConfigReady == true) {
				log.debug(forWhom + "About to collect configReady flag for sw = "
						+ host);
				locConfigReadyValue = goOutAndGetConfigReadyValue(switchInfo);
			}

			if (needWebSocket == true) {
				log.debug(forWhom + "About to collect webSocket flag for sw = "
						+ host);
				locWebSocketValue = goOutAndGetWebSocketValue(switchInfo);
			}

			log.trace("------- end Collecting fields for sw1? = " + isOne
					+ "------------");

			// All three fields are always written, whether supplied or fetched.
			if (isOne) {
				oc.getTLSwitch1().getSwitchVpcStatus()
						.setConnected(locNxapiValue);
				oc.getTLSwitch1().getSwitchVpcStatus()
						.setConfigReady(locConfigReadyValue);
				
				log.debug ("Setting the websocket connected to " + locWebSocketValue + 
									"from" + oc.getTLSwitch1().getSwitchVpcStatus()
										.isWebSocketConnected());
				oc.getTLSwitch1().getSwitchVpcStatus()
						.setWebSocketConnected(locWebSocketValue);
				
			} else {
				oc.getTLSwitch2().getSwitchVpcStatus()
						.setConnected(locNxapiValue);
				oc.getTLSwitch2().getSwitchVpcStatus()
						.setConfigReady(locConfigReadyValue);
				oc.getTLSwitch2().getSwitchVpcStatus()
						.setWebSocketConnected(locWebSocketValue);
			}

			// set up after condition
			afterIsUp = false;
			if (isOne) {
				afterIsUp = oc.getTLSwitch1().getSwitchVpcStatus()
						.isThisSwitchUp();
			} else {
				afterIsUp = oc.getTLSwitch2().getSwitchVpcStatus()
						.isThisSwitchUp();
			}

			log.trace(forWhom + "After applying new data: isSw1? = " + isOne
					+ ", isUp(before)? = " + beforeIsUp+ ", isUp(after)? = " + afterIsUp);

			// If this is the first time we are running this for subscripted
			// switch,
			// then we tell ConnectionStatusMgr what we found has happened.

			final int theIndex = isOne ? 0 : 1;
			final boolean haveWeSentBefore = haveWeEverSetSwitchStatus[theIndex];

			// The first report for each slot sends afterIsUp even when it equals beforeIsUp, so
			// ConnectionStatusManager gets an initial up or down exactly once per switch.
			if (haveWeSentBefore == false) {
				haveWeEverSetSwitchStatus[theIndex] = true;

				// send this to wdConnMger
				log.debug(forWhom + "FirstPassFlag: Setting sw = " + host
						+ " isUp? = " + afterIsUp);
				ConnectionStatusManager.setSwitchUpOrDownish(host,
						afterIsUp);
			}

			log.debug("Before? = " + beforeIsUp + ", after?=" + afterIsUp);

			// change detect
			if (beforeIsUp == afterIsUp) {
				// no change detected, YOU ARE DONE
				log.debug(forWhom + "no change, switch is still up? = "
						+ afterIsUp);
			} else {
				log.debug(forWhom + "change detected!");

				if (afterIsUp) {
					// we were down, and now we were just notified that we are
					// ok;
					log.debug(forWhom + "declaring switch = " + host
							+ " UP!!");

					// This may block in waitUntilConfigReadyOnGivenSwitch until the switch is
					// config ready, so this report may not return promptly.
					jpms_switchIsConnected(switchInfo);

				} else {
					log.debug(forWhom + "declaring switch = " + host
							+ " DOWN!!");
					jpms_switchIsDisconnected(switchInfo);
				}

			} // end change detected

		} catch (Exception e) {
			log.error("Except ok", e);
		}

		NDC.pop();

		//
		// return value is 'up'
		//
		return afterIsUp;
	}

	
	
	/**
	 * Go out and get it
	 * 
	 * @return
	 */
	private static boolean goOutAndGetNxapiReadyValue(final TLSwitchInfo switchInfo) {

		boolean b = false;
		final NXAPITLServiceImpl nxapi = new NXAPITLServiceImpl();
		b = nxapi.probeTheSwitch (switchInfo);
	
		log.trace("goOutAndGetNxapiReadyValue: Just read nxapiIsUp = " + b);
		return b;
	}


	/**
	 * Go out and get it
	 * 
	 * @return
	 */
	private static boolean goOutAndGetConfigReadyValue(final TLSwitchInfo switchInfo) {

		boolean b = false;
		NXAPITLJsonService nxapiJsonService = null;
		nxapiJsonService = new NXAPITLJsonService();
		b = nxapiJsonService.getConfigReadyForGivenSwitch(switchInfo);  
	
		log.trace("goOutAndGetConfigReadyValue: Just read configReady = " + b);
		return b;
	}


	/**
	 * Go out and get it
	 * 
	 * @return
	 */
	private static boolean goOutAndGetWebSocketValue(final TLSwitchInfo switchInfo) {

		boolean isTell = true;
		
		NXAPITLServiceImpl service = new NXAPITLServiceImpl();
		isTell = service.ensureConnectedToWebsocket(switchInfo, false);

		log.trace("goOutAndGetWebSocketValue: Just read webSocketIsUp = "
				+ isTell);

		return isTell;
	}


	/**
	 * go out to the switch and fetch the start info
	 * 
	 * @param switchInfo
	 * @return
	 */
	private static String getSwitchStartTimeFromNxapiCode(
			final TLSwitchInfo switchInfo) {

		String retval = NXAPITLJsonService.getSwitchStartTimeString(switchInfo);

		return retval;
	}

	/**
	 * we take a shot at making sure this is ballpark: it must mention this
	 * year or last year.
	 * 
	 * @param s
	 * @return
	 */
	private static boolean doesThisLookLikeAGoodTimeValue(final String s) {
		boolean retval = false;

		// Null, empty or whitespace-only strings fail. With current year Y, the string passes if
		// it contains Y or Y-1 anywhere as text.
		if (StringUtils.hasText(s)) {
			final int year = Calendar.getInstance().get(Calendar.YEAR);
			retval = s.contains(Integer.toString(year));
			if (retval == false) {
				retval = s.contains(Integer.toString(year - 1)); // try last
																	// year too
			}
		}
		return retval;
	}

	/**
	 * gets the start time information of the given switch through nxapi. If
	 * that value doesn't look right, checks that the switch is config ready
	 * and asks again, else returns empty.
	 * 
	 * @param tsi
	 * @return
	 */
	public static String getSwitchStartTime(final TLSwitchInfo tsi) {
		// Only the first read is checked; the fallback read is returned as is.
		String retval = getSwitchStartTimeFromNxapiCode(tsi);
		if (doesThisLookLikeAGoodTimeValue(retval)) {
			return retval;
		}
		NXAPITLJsonService nxapiJsonService = null;
		nxapiJsonService = new NXAPITLJsonService();
		log.trace("Getting switch start time...");

		boolean isReady = nxapiJsonService
				.getConfigReadyForGivenSwitch(tsi);
		// Empty is returned when the switch is not config ready.
		retval = ""; // make sure it is set to empty.
		if (isReady) {
			retval = getSwitchStartTimeFromNxapiCode(tsi);
		}

		return retval;
	}

	/**
	 * Load the Start time from database. It is stored there as a single row in
	 * the database
	 * 
	 * @return String which is the stored switch start Time
	 */
	public static String getSwitchStartTimeFromDb(final TLSwitchInfo switchInfo) {
		// Empty is also returned when the row is missing, the host matches neither switch, or the
		// read fails.
		String retval = ""; // empty is 'not found' since we should never find
							// such a value.

		if (globalConfig == null) {
			globalConfig = ConfigurationHandler.getCurrentConfiguration();
		}

		try {

			final TblSwitchInfo tblSwitchInfo = SwitchInfoService
					.getSwitchInfoByUUID(MY_SINGLE_SWITCH_RECORD_UUID);
			if (tblSwitchInfo != null) {
				if (globalConfig.getTLSwitch1() != null
						&& globalConfig.getTLSwitch1().getHost()
								.equalsIgnoreCase(switchInfo.getHost())) {
					retval = tblSwitchInfo.getSwitch1StartTime();
				} else if (globalConfig.getTLSwitch2() != null
						&& globalConfig.getTLSwitch2().getHost()
								.equalsIgnoreCase(switchInfo.getHost())) {
					retval = tblSwitchInfo.getSwitch2StartTime();
				}
			}

		} catch (Exception e) {
			log.error("error reading TblSwitchInfo (for possibly first time)",
					e);
			log.error("Not fatal; trying to recover...");
			retval = "";
		}

		// The cache is updated even when the result is empty.
		cachedDbSwitchStartTime = retval;
		return retval;
	}

	/**
	 * Inserts or updates the single record with the start time of the given
	 * switch.
	 * 
	 * @param s
	 */
	private static void saveSwitchStartTimeToDb(final String s,
			final TLSwitchInfo tsi) {
		// The cache is updated before saving, so the disconnect log shows this value even if the
		// save fails.
		cachedDbSwitchStartTime = s;
		if (globalConfig == null) {
			globalConfig = ConfigurationHandler.getCurrentConfiguration();
		}
		try {
			TblSwitchInfo tblSwitchInfo = SwitchInfoService
					.getSwitchInfoByUUID(MY_SINGLE_SWITCH_RECORD_UUID);

			// The first save creates the row with only this switch's column set; the other
			// switch's column stays unset until that switch saves.
			if (tblSwitchInfo == null) {
				// insert a new uuid
				tblSwitchInfo = new TblSwitchInfo();
				tblSwitchInfo.setSwitchInfoUuid(MY_SINGLE_SWITCH_RECORD_UUID);
			}

			if (globalConfig.getTLSwitch1() != null
					&& globalConfig.getTLSwitch1().getHost()
							.equalsIgnoreCase(tsi.getHost())) {
				tblSwitchInfo.setSwitch1StartTime(s);
			} else if (globalConfig.getTLSwitch2() != null
					&& globalConfig.getTLSwitch2().getHost()
							.equalsIgnoreCase(tsi.getHost())) {
				tblSwitchInfo.setSwitch2StartTime(s);
			}

			SwitchInfoService.insertToDerby(tblSwitchInfo); // insert or update
		} catch (Exception e) {
			log.error("error Inserting/Updating TblSwitchInfo", e);
		}
	}

	/**
	 * Called when a switch starts or restarts. Waits until the switch is
	 * config ready, then reads its start time.
	 * 
	 * @param switchInfo
	 * @return the new switch start time as returned by the switch
	 */
	private static String handleSwitchRestartOrStartup( final TLSwitchInfo switchInfo) {

		waitUntilConfigReadyOnGivenSwitch(switchInfo);

		final String rightNow = getSwitchStartTime(switchInfo);
		log.debug("Here is where the DbCompare and DbPurge code used to be.");
		
		return rightNow;
	}

	private static final int DEFAULT_SYSTEM_READY_DELAY_IN_MS = (10 * 1000);
	private static int SYSTEM_READY_DELAY_IN_MS = DEFAULT_SYSTEM_READY_DELAY_IN_MS;
	private static boolean isConfigured = false; 
	
	private static void getConfig() {
		if (isConfigured == true) {
			return;
		}
		final OverallConfiguration oc = ConfigurationHandler.getCurrentConfiguration();
		// isConfigured stays false here, so the next call tries again to read the delay.
		if (oc == null) {
			log.warn("Config data not avail...Testing??");
		} else {
			// StartUp_SystemReadyDelayInMs overrides the 10 s default; it is read once and kept.
			SYSTEM_READY_DELAY_IN_MS = oc.getIntFlagFromOtherInfoWithDefault(
					"StartUp_SystemReadyDelayInMs",
					DEFAULT_SYSTEM_READY_DELAY_IN_MS);
			isConfigured = true; // to stop from re-trying
		}

		return;
	}

	private static int waitKtr = 0;

	/**
	 * Polls the given switch until it reports config ready, sleeping the
	 * configured delay between tries.
	 * 
	 * @return
	 */
	public static boolean waitUntilConfigReadyOnGivenSwitch(final TLSwitchInfo switchInfo) {
		
		
		// waitKtr numbers each call in the log so concurrent or repeated waits can be told apart.
		final String me = "waitUntilConfigReadyOnGivenSwitch[" + waitKtr + "]: sw=" + switchInfo.getHost();
		waitKtr++;

		
		long sleepyTimeInMs = 0;
		boolean isReady = false;
		
		getConfig();		
		sleepyTimeInMs = SYSTEM_READY_DELAY_IN_MS;
		
		int ktr = 0;
		
		// No timeout: this loops until the switch reports config ready or the thread is
		// interrupted, so callers, including jpms_switchIsConnected, can block indefinitely; the
		// class lock is free between polls.
		while (isReady == false && !Thread.currentThread().isInterrupted()) {
			// until you're ready

			log.trace(me + "About to call getOneSystemReadyResponse ...");
			
			isReady = goOutAndGetConfigReadyValue(switchInfo);

			if (isReady == false) {
				log.debug(me
						+ "getOneSystemReadyResponse returned FALSE. "
						+ "Delaying for " + sleepyTimeInMs + " milliseconds ...");
				// The first poll is immediate; the sleep happens only after a false reply.
				sleepy(sleepyTimeInMs);
			}

			if (ktr > 100000) // prevent overflow
			{
				ktr = 0;
			}
		}

		return isReady;
	}


	/**
	 * simplest sleep
	 * 
	 * @param timeInMs
	 */
	private static void sleepy(final long timeInMs) {
		// Zero means polling with no pause; a negative value only logs a warning.
		if (timeInMs > 0) {
			try {
				// An interrupt restores the thread's flag, so the wait loop stops after it. Waiting
				// on the class lock frees it for the delay, so the other switch's connect and
				// disconnect are handled meanwhile; this switch is RESTARTING and they skip it.
				synchronized (SwitchStatusSupport.class) {
					SwitchStatusSupport.class.wait(timeInMs);
				}
			} catch (Throwable e) {
				// ok because we are just doing a poll
				if (e instanceof InterruptedException) {
					Thread.currentThread().interrupt();
				}
			}
		} else {
			if (timeInMs < 0) {
				log.warn("Why is sleepy being called with timeInMs = "
						+ timeInMs + " ????");
			}
		}
	}

}
