/*
 * Decides whether JPs may run, based on the state of one or two switches, and sends start or
 * release notifications when the system-wide JP mode changes. A run enters through systemIsNowUp
 * or goReadAllFlagsAndRunTheMatrix, which call updateJpsAsNeeded under the class lock. That method
 * re-reads each switch and writes the results into the global switch status. Then it takes the
 * non-HA path in doNonVpcSupport, or, for HA with vPC, compares against cached snapshots and asks
 * MakeJpStatusDecision. Both paths end in makeTheChangeAsNeeded and changeModeAsNeeded, which move
 * the static systemMode that canIStartAJpForThisMgr reads. No run does any work until
 * systemIsNowUp has cleared waitingToBeStarted.
 */
package com.nexus.andromeda.ovsdb.jsonrpc.util;

import com.nexus.andromeda.config.ConfigurationHandler;
import com.nexus.andromeda.config.ManagerInfo;
import com.nexus.andromeda.config.OverallConfiguration;
import com.nexus.andromeda.config.SwitchInfo;
import com.nexus.andromeda.jsonrpc.service.AndromedaLoadDbFromSwitch;
import com.nexus.andromeda.jsonrpc.service.NXAPITLJsonService;
import com.nexus.andromeda.jsonrpc.service.SDNControllerJsonRpcService;
import com.nexus.andromeda.jsonrpc.service.VPCTLService;
import com.nexus.andromeda.management.AndromedaControl;
import com.nexus.andromeda.management.SwitchStatusSupport;
import com.nexus.andromeda.management.SystemMetricReporter;
import com.nexus.andromeda.management.SystemNotificationIntf;
import com.nexus.andromeda.management.SystemNotifier;
import com.nexus.andromeda.management.SystemStartup;
import com.nexus.andromeda.management.VpcModeSupport;
import com.nexus.andromeda.systemmetric.FunctionCallMetric;
import com.nexus.andromeda.tl.NXAPITLServiceImpl;
import com.nexus.andromeda.tl.TLSwitchInfo;

import java.time.LocalDateTime;

import org.apache.log4j.Logger;
import org.apache.log4j.NDC;

/*
 * These classes are all about decision making surrounding the status of the SDN Controllers.  Should they be up or down ?
 */
public class JpModeSupport {

	/*
	 * Provides support for external callers to ask questions and get answers.
	 */
	
	public static synchronized boolean isWaitingToBeStarted() { return waitingToBeStarted; }
	
	/**
	 * Snapshots of the last switch statuses that led to a decision on the HA/vPC path. They stay
	 * null until the first change is detected, so the first comparison always reports a change.
	 */
	private static SwitchVpcStatus cachedSw1 = null;
	private static SwitchVpcStatus cachedSw2 = null;
	/**
	 * Stays true until systemIsNowUp runs; while it is true, updateJpsAsNeeded returns before
	 * reading any switch.
	 */
	private static boolean waitingToBeStarted = true;
	private static Logger log = Logger.getLogger(JpModeSupport.class);
	/**
	 * Combined mode of all JPs. toString gives the label used in logs, so CONT_DOWN_NON_CONT_UP
	 * prints as CONTROLLERS_DOWN_NON_CONTROLLERS_UP.
	 */
	public  enum JpSystemModeType { ALL_JPS_ARE_DOWN			("ALL_JPS_ARE_DOWN")
								  , ALL_JPS_ARE_UP				("ALL_JPS_ARE_UP")
								  , CONT_DOWN_NON_CONT_UP		("CONTROLLERS_DOWN_NON_CONTROLLERS_UP")
								  ;
								  private String value;
	     
	     JpSystemModeType(String val) { this.value = val; }
	     @Override 
	     public String toString() { return value; }	
	}
	
	/**
	 * Starts as ALL_JPS_ARE_DOWN, so nothing may start before the first decision. It is written
	 * only in changeModeAsNeeded, and only when a notification is about to be sent.
	 */
	private static JpSystemModeType systemMode = JpSystemModeType.ALL_JPS_ARE_DOWN;
	/**
	 * Holds the single switch-notification subscriber created by initialize.
	 */
	private static JpMode_InternalSupport eventCatcher = null;
	/**
	 * Default for the populate-DB option, used whenever the configuration does not supply the
	 * flag.
	 */
	private static boolean doPopulateDb = true;
	/**
	 * Set once the populate-DB option has been looked up, so the configuration is consulted at
	 * most once.
	 */
	private static boolean gotConfig = false;
	
	static {
		// This block sits after the field initializers above, so eventCatcher has already been set
		// to null when initialize runs, and the subscriber it creates is not wiped out afterwards.
		initialize();
	}
	
	/**
	 * Lazily reads the StartUp_PopulateDb flag from the configuration and caches it in
	 * doPopulateDb.
	 */
	private static boolean getTheDoPopulateDbFlag() {
		if (gotConfig) {}
		else {
			// gotConfig is set before the configuration is read. If the configuration is null on
			// that first call, the default true is kept for good and never re-read.
			gotConfig = true;
			OverallConfiguration oc = ConfigurationHandler.getCurrentConfiguration();
			if (oc != null ) {
				doPopulateDb = oc.getBoolFlagFromOtherInfoWithDefault("StartUp_PopulateDb",true);
			}
		}
		return doPopulateDb;
	}
	
	public static JpSystemModeType getJpSystemMode() {
		return JpModeSupport.systemMode;
	}

	/**
	 * Creates the subscriber only when none exists, so repeated calls keep the one made at class
	 * load.
	 */
	public static void initialize() {
		if (eventCatcher == null) {
			eventCatcher = new JpMode_InternalSupport();
		}
	}	
	
	/**
	 * A null manager counts as a controller, so this returns true only in ALL_JPS_ARE_UP.
	 */
	public static boolean canIStartAJpForAnyMgr() {
		return canIStartAJpForThisMgr(null);
	}
	/**
	 * Maps the current mode to a yes or no: ALL_JPS_ARE_DOWN gives false, ALL_JPS_ARE_UP gives
	 * true, and CONT_DOWN_NON_CONT_UP gives true only for a manager whose target is pssl or ptcp.
	 * A missing configuration gives false whatever the mode.
	 */
	public static boolean canIStartAJpForThisMgr(ManagerInfo nullableMi) {
		OverallConfiguration oc = ConfigurationHandler.getCurrentConfiguration();
		if (oc == null ) { 
			log.info("canIStartAJpForThisMgr: OverallConfig is NULL?!?.. returning false");
			return false;
		}
		
		boolean retval = false;
		
		// A null manager is treated as a controller; for example, in CONT_DOWN_NON_CONT_UP a null
		// manager gets false.
		boolean isNonController = nullableMi != null && nullableMi.isTargetPsslOrPtcp();
			
		JpSystemModeType theMode = getJpSystemMode();
		switch (theMode) {
		case ALL_JPS_ARE_DOWN:
			retval = false;
			break;
		case ALL_JPS_ARE_UP:	
			retval = true;
			break;
			
		case CONT_DOWN_NON_CONT_UP:
			retval = isNonController;
			break;
			
		default:
			break;
		}
		
		log.debug("canIStartAJpForThisMgr= " + retval);
		return retval;
	}
	
	/**
	 * Only the first call runs the matrix, because wasWaiting is true only then; later calls just
	 * keep the flag false.
	 */
	public static synchronized void systemIsNowUp() {
		boolean wasWaiting = waitingToBeStarted;
		waitingToBeStarted = false;
		if (wasWaiting) {
			log.debug("JPs are free to start ... but have no input .. so go get some");
			goReadAllFlagsAndRunTheMatrix("SystemIsNowUp");
		}
	}
	
	/**
	 * Entry point for a full re-evaluation; why is used only in log lines. It dereferences the
	 * configuration and switch 1 without checks, so both must exist; switch 2 is optional.
	 */
	public static void goReadAllFlagsAndRunTheMatrix(String why) {

		// Records one function-call metric per invocation, tagged with the calling thread's name
		// and the current time.
		SystemMetricReporter.getInstance().addAndAggregateMetric(new FunctionCallMetric(Thread.currentThread().getName(),
				"goReadAllFlagsAndRunTheMatrix(JpModeSupport)",
				SystemMetricReporter.createFormattedDateTimeString(
						LocalDateTime.now())));
		
		log.trace("goReadAllFlagsAndRunTheMatrix: ====> " + why + " <====");
		
		OverallConfiguration oc = ConfigurationHandler.getCurrentConfiguration();
		
		log.trace("BEFORE MATRIX, swvpc 1 = " + oc.getTLSwitch1().getSwitchVpcStatus().toString());
		boolean sw2Exists = oc.getTLSwitch2() != null;
		if (sw2Exists) {
			log.trace("BEFORE MATRIX, swvpc 2 = " + oc.getTLSwitch2().getSwitchVpcStatus().toString());
		} else {
			log.trace("NOTE NOTE NOT:  ONLY 1 SWITCH !!!");
		}
		
		SwitchVpcStatus sw1 = oc.getTLSwitch1().getSwitchVpcStatus();
		SwitchVpcStatus sw2 = null;
		if (sw2Exists) {
			 sw2 = oc.getTLSwitch2().getSwitchVpcStatus();
		}
		log.trace("goReadAllFlagsAndRunTheMatrix: calling updateJpsAsNeeded");
		
		// Only a consistency trace: the two statuses are expected to carry different switch-1
		// markers, and a match is just logged.
		boolean b1 = sw1.isThisIsForSwitch1();
		boolean b2 = false;
		if (sw2Exists) {
			b2 = sw2.isThisIsForSwitch1();
			if (b1 == b2) log.trace("Both for same switch??");
		}
		
		log.trace("MAYBE this will hang for a bit (if another matrix run is in progress) ..");
		// Takes the same monitor as the static synchronized methods, so matrix runs are serialized
		// and a caller waits while another run is in progress.
		synchronized (JpModeSupport.class) {
			updateJpsAsNeeded(sw1,sw2,sw2Exists);
		}
		
		log.trace("goReadAllFlagsAndRunTheMatrix: End " + why);
	}
	
	/**
	 * Non-HA or non-vPC decision: controllers should be up when a switch is both up and
	 * config-ready. Ports are loaded from that switch, and the result goes to
	 * makeTheChangeAsNeeded.
	 */
	private static void doNonVpcSupport() {
		OverallConfiguration oc = ConfigurationHandler.getCurrentConfiguration();
		if (oc == null) {
			log.trace("doNonVpcSupport: OverallConfig is NULL?!?.. ");
			return;
		}
		
		boolean IWantControllersUp = false;
		boolean sw1IsUp = false;
		boolean sw2IsUp = false;
		
		// Switch 2 is examined only when switch 1 is down, so at most one of sw1IsUp and sw2IsUp
		// ends true. If switch 1 is up but not config-ready, sw1IsUp is false and switch 2 is
		// never checked, which leads to controllers down.
		SwitchInfo sw = oc.getTLSwitch1();
		if (SwitchStatusSupport.isSwitchUp(sw)) {
			log.trace("Sw1 is up; now check configReady for sw1");
			sw1IsUp = VPCTLService.goReadConfigReady(oc.getTLSwitch1());
			
		} else {
			sw = oc.getTLSwitch2();
			if (sw == null) {
				// there is no sw2 defined, so it cannot be up
				sw2IsUp = false;
			} else {
				sw2IsUp = SwitchStatusSupport.isSwitchUp(sw);
				if (sw2IsUp) {
					log.trace("Sw2 is up; now check configReady for sw2");
					sw2IsUp = VPCTLService.goReadConfigReady(oc.getTLSwitch2());
				}
			}
		}

		// is the system running INSIDE ?
		boolean runningInSwitch = oc.getSystemInfo().isRunningInSwitch();
		
		// When running inside a switch, only switch 1 decides; otherwise either switch being up
		// and config-ready is enough.
		if (runningInSwitch)  {  // ignore sw2
			IWantControllersUp = sw1IsUp; 
		} else {
			IWantControllersUp = sw1IsUp || sw2IsUp; 
		}

		/*
		 For a non-HA setup, if one of the TLs is UP then bring up the CONTROLLERS, and ALSO load the port interfaces.
		 */
		if (IWantControllersUp) {
			// load the port interfaces from each switch that is up
			if (sw1IsUp) {
				log.trace("About to call loadPortInterface FOR SW1 to ensure we have interfaces ");
				boolean results = SystemStartup.loadPortInterfaceForOneSwitch(oc.getTLSwitch1());
				log.trace("status from loadPortInterface FOR SW1 = " + results);
			}
			if (sw2IsUp) {
				log.trace("About to call loadPortInterface FOR SW2 to ensure we have interfaces ");
				boolean results = SystemStartup.loadPortInterfaceForOneSwitch(oc.getTLSwitch2());
				log.trace("status from loadPortInterface FOR SW2 = " + results);
			}
		}
		
		if (IWantControllersUp) {
			log.debug("The answer = CONTROLLERS_UP (non HA)");
		} else {
			log.debug("The answer = CONTROLLERS_DOWN (non HA)");
		}
		
		// Always called; makeTheChangeAsNeeded itself does nothing when the current mode already
		// matches the wish.
		makeTheChangeAsNeeded(IWantControllersUp);
		return;
	}
	
	/**
	 * Busy marker for a decision job. It is read and written only while holding flagLock.
	 */
	private static volatile boolean busyFlag = false;
	private static Object flagLock = new Object();
	
	/**
	 * Atomic test-and-set under flagLock: returns true and marks busy only when no job was marked
	 * busy.
	 */
	private static boolean canIStartJob() {
		
		boolean retval = false;
		synchronized (flagLock) {
			if (busyFlag) {
				retval = false;
			} else {
				busyFlag = true;
				retval = true;
			}
		}

		return retval;
	}
	
	/**
	 * Clears the busy marker. A call when it is already clear is logged, unless it comes from the
	 * exception path.
	 */
	private static void jobIsCompleted(boolean fromExceptionHandler) {
		synchronized (flagLock) {
			if (busyFlag) {
				busyFlag = false;
			} else {
				if (fromExceptionHandler) {}
				else log.debug("jobIsCompleted got called when busyFlag was FALSE???");
			}
			
		}
	}
	
	/**
	 * Uses a new service instance per call and asks it to ensure a websocket connection, passing
	 * false as the second argument. The boolean result replaces the websocket flag read from the
	 * switch.
	 */
	private static boolean goOutAndGetWebSocketValue(TLSwitchInfo switchInfo) {
		
		boolean b = true;
		NXAPITLServiceImpl service = new NXAPITLServiceImpl();
		b = service.ensureConnectedToWebsocket(switchInfo, false);
		log.trace("goOutAndGetWebSocketValue: Just read webSocketIsUp = " + b);
		
		return b;
	}
	
	/**
	 * Run counter used only for the NDC tag; it is incremented while holding the class lock.
	 */
	private static int matrixKtr = 0;
	
	/**
	 * One matrix run. It rebuilds each switch's status from the switch, overrides its websocket
	 * flag with a live check, and writes it back into the globals. Then it either runs the non-HA
	 * path or, for HA with vPC, decides only when the statuses differ from the cached ones.
	 */
	private static synchronized void updateJpsAsNeeded(SwitchVpcStatus switch1Status, SwitchVpcStatus switch2Status, boolean sw2Exists) {
		boolean amIRunningTheJob = false;
		
		// Tags every log line of this run with its number. Each early return pops the tag itself,
		// and the final pop covers both normal completion and the catch, so the tag does not leak
		// into the thread's later log lines.
		NDC.push(":Matrix#" + matrixKtr);
		matrixKtr++;
		
		try {
			log.trace("updateJpsAsNeeded: sw1 = " + (switch1Status == null ? "(null)"    : switch1Status.toString()));
			log.trace("updateJpsAsNeeded: sw2 = " + (switch2Status == null ? "(null)"    : switch2Status.toString()));
			
			// if we are at system startup time , we want to WAIT until everything is up and available .. before we start tasking any Jps.
			// We will be called back when the system comes up.
			if (waitingToBeStarted) {
				log.trace("System not up yet.  We will re-grab NEW data ... later when the system comes up.");
				NDC.pop();
				return ;
			}
			
			OverallConfiguration oc = ConfigurationHandler.getCurrentConfiguration();
			if (oc == null) {
				log.trace("doNonVpcSupport: OverallConfig is NULL?!?.. ");
				NDC.pop();
				return ;
			}

			log.trace( "------------- updateJpsAsNeeded: gathering data to feed The Matrix ---------");
			////// for each switch go read the data from the switch , and build the "SwitchVpcStatus"

			SwitchVpcStatus loc1 = null;
			String host1 = oc.getTLSwitch1().getHost(); 

			SwitchVpcStatus loc2 = null;
			String host2 = "";
			if (sw2Exists) {
				host2 = oc.getTLSwitch2().getHost();
			} 

			log.trace("Let's just rebuild them both");
			// Both flags are set to true, so every run re-reads each defined switch rather than
			// relying on the statuses passed in.
			boolean rebuild1 = true;
			boolean rebuild2 = true;

			boolean webSock = false;

			if (rebuild1 | rebuild2) {
				if (rebuild1) {
					log.trace("Rebuild switchVpc #1");
					// Refreshes switch 1's global SwitchVpcStatus from the switch; the traces and
					// the local status below are read from that refreshed object.
					VPCTLService.goReadFromSwitchAndBuildVpcStatus(oc.getTLSwitch1());

					log.trace("SW1: ConfigReady from global = " + oc.getTLSwitch1().getSwitchVpcStatus().isConfigReady());
					log.trace("SW1: NXAPI       from global = " + oc.getTLSwitch1().getSwitchVpcStatus().isNxapiUp());
					
					// Local status built from the refreshed global one; its websocket flag is set
					// from the live check and only reaches the global status through
					// updateGlobalFlagFromThis.
					loc1 = new SwitchVpcStatus(oc.getTLSwitch1().getSwitchVpcStatus());

					// Check explicitly whether the web socket is up.
					webSock = goOutAndGetWebSocketValue(oc.getTLSwitch1());
					
					log.trace("JUST READ WEB SOCK = " + webSock + " for sw1");
					
					log.debug("Setting the websocket connected to " + webSock + "from" + oc.getTLSwitch1().getSwitchVpcStatus().isWebSocketConnected());
					loc1.setWebSocketConnected(webSock);

					log.trace("loc1 WEB SOCK = " + loc1.isWebSocketConnected());
					log.trace("loc1 = " + loc1);
				} else {
					// we dont need to update it .. it has just come up AND just been updated .. so
					loc1 = new SwitchVpcStatus(switch1Status);
				}

				// Marks the local status as switch 1, which makes updateGlobalFlagFromThis write
				// into switch 1's slot.
				loc1.setThisIsForSwitch1(true);

				// The globals and the switch connected or disconnected notices are updated on
				// every run, before and regardless of any change detection.
				updateGlobalFlagFromThis(oc,host1,loc1);
				
				if (rebuild2 && sw2Exists) {
					log.trace("Rebuild switchVpc #2");
					VPCTLService.goReadFromSwitchAndBuildVpcStatus(oc.getTLSwitch2());

					log.trace("SW2: ConfigReady from global = " + oc.getTLSwitch2().getSwitchVpcStatus().isConfigReady());
					log.trace("SW2: NXAPI       from global = " + oc.getTLSwitch2().getSwitchVpcStatus().isNxapiUp());

					loc2 = new SwitchVpcStatus(oc.getTLSwitch2().getSwitchVpcStatus());

					// Check explicitly whether the web socket is up.
					webSock = goOutAndGetWebSocketValue(oc.getTLSwitch2());
					
					log.trace("JUST READ WEB SOCK = " + webSock + " for sw2");

					loc2.setWebSocketConnected(webSock);

					log.trace("loc2 WEB SOCK = " + loc2.isWebSocketConnected());
					log.trace("loc2 = " + loc2);
				} else if (sw2Exists) {
					// we dont need to update it .. cause it was just rebuilt .. so
					loc2 = new SwitchVpcStatus(switch2Status);
				} else {
					log.trace("NOT rebuilding 2 ... cause there ain't one");
				}

				if (sw2Exists) {
					log.trace("loc2 WEB SOCK = " + loc2.isWebSocketConnected());
					loc2.setThisIsForSwitch1(false);
					updateGlobalFlagFromThis(oc,host2,loc2);
				}

			} else {
				log.warn("both just new'd off...should not happen");
				log.warn("both just new'd off...should not happen");
				log.warn("both just new'd off...should not happen");
				log.warn("both just new'd off...should not happen");
				
				loc1 = new SwitchVpcStatus(switch1Status);
				loc1.setThisIsForSwitch1(true);

				updateGlobalFlagFromThis(oc,host1,loc1);

				if (sw2Exists) {

					loc2 = new SwitchVpcStatus(switch2Status);
					loc2.setThisIsForSwitch1(false);
					updateGlobalFlagFromThis(oc,host2,loc2);

					VpcModeSupport.jpms_setPerSwitchVpcRole(host2,loc2.getVpcRole());

				}
			}

			// An incomplete status is only logged; the run goes on with whatever fields it has.
			if (!loc1.haveAllFieldsBeenUpdated()){
				log.debug("SwitchVpcStatus1 is NOT COMPLETE .. I'm hoping that is because switch1 is down");
			}
			if (sw2Exists && !loc2.haveAllFieldsBeenUpdated()){
				log.debug("SwitchVpcStatus2 is NOT COMPLETE .. I'm hoping that is because switch2 is down");
			}


			log.trace( "------------- updateJpsAsNeeded: done gather data ----------------------");

			log.trace(">> Connection would be = " + new AndromedaControl().returnConnectionStatus() + "<<");

			// The decision path needs both HA and vPC. Otherwise doNonVpcSupport decides, and the
			// cached snapshots are left untouched.
			boolean areWeDoingHA = VpcModeSupport.areWeDoingHA();
			boolean areWeDoingVPC = VpcModeSupport.areWeDoingVPC();
			if (areWeDoingHA && areWeDoingVPC) {}
			else {
				log.trace("updateJpsAsNeeded: Either NOT HA or NOT VPC ...");
				doNonVpcSupport();
				NDC.pop();
				return;
			}

			// Compares this run's statuses with the cached ones. With no difference, the run ends
			// without deciding again.
			boolean changeDetected = isThisDifferentFromLastTime(loc1,loc2);
			
			if (!changeDetected) {
				log.debug("updateJpsAsNeeded:  No Diff detected .. so we are done here");
				jobIsCompleted(false);
				NDC.pop();
				return;
			}
			// since this is DIFFERENT .. it must be cached for next time
			cachedSw1 = new SwitchVpcStatus(loc1);
			cachedSw2 = new SwitchVpcStatus(loc2);

			boolean changeIsNeeded = false;
			boolean IwantControllersUp = true;

			MakeJpStatusDecision.JpDecisionType theDecision;
			// The decider gets both switch statuses and whether the system runs inside a switch.
			MakeJpStatusDecision decider = new MakeJpStatusDecision(loc1,loc2,oc.getSystemInfo().isRunningInSwitch());
			decider.makeDecision();
			theDecision = decider.getDecision();
			// NO_DECISION leaves the mode alone, and ERROR_OCCURRED is handled like
			// CONTROLLERS_DOWN. Both UP and DOWN decisions go on to makeTheChangeAsNeeded.
			switch (theDecision) {
			case NO_DECISION:
				log.debug("Decision was ... to make no decision !!  We're done here.");
				changeIsNeeded = false;
				break;
			case ERROR_OCCURRED:
				log.info("Some sort of error occurred !!!!  Treat it as a DOWN !!!");
				log.info("Some sort of error occurred !!!!  Treat it as a DOWN !!!");
				log.info("Some sort of error occurred !!!!  Treat it as a DOWN !!!");
				IwantControllersUp = false;
				changeIsNeeded = true;
				break;
			case CONTROLLERS_DOWN:
				IwantControllersUp = false;
				changeIsNeeded = true;
				break;
			case CONTROLLERS_UP:
				IwantControllersUp = true;
				changeIsNeeded = true;
				break;
			default:
				break;
			}

			// load the port interfaces from each switch that is up
			if (theDecision == MakeJpStatusDecision.JpDecisionType.CONTROLLERS_UP) {
				boolean results;
				
				if (loc1.isThisSwitchUp()) {
					log.trace("About to call loadPortInterface FOR SW1 to ensure we have interfaces ");
					
					results = SystemStartup.loadPortInterfaceForOneSwitch(oc.getTLSwitch1());
					log.trace("status from loadPortInterface FOR SW1 = " + results);
					
				} else {
					log.trace("SW1 is marked as DOWN so I do not need to load ports from there.");
				}
				if (loc2.isThisSwitchUp()) {
					log.trace("About to call loadPortInterface FOR SW2 to ensure we have interfaces ");
					results = SystemStartup.loadPortInterfaceForOneSwitch(oc.getTLSwitch2());
					log.trace("status from loadPortInterface FOR SW2 = " + results);
				} else {
					log.trace("SW2 is marked as DOWN so I do not need to load ports from there.");
				}

			}

			if (changeIsNeeded) {
				makeTheChangeAsNeeded(IwantControllersUp);
			}

			jobIsCompleted(false);
		} catch (Exception e) {
			// An exception from anywhere in the run ends it here after being logged; the pop after
			// this block still runs.
			log.error("updateJpsAsNeeded caught",e);
			if (amIRunningTheJob) {
				jobIsCompleted(true);
			}
		}


		NDC.pop();
	}
	
	/**
	 * Copies the gathered connectivity, config-ready, websocket and role values into the global
	 * status of the switch the snapshot is marked for. Then it announces that switch as connected
	 * or disconnected, based on the updated global status.
	 */
	private static void updateGlobalFlagFromThis(OverallConfiguration oc,String host, SwitchVpcStatus swVpc) {
		boolean isOne = swVpc.isThisIsForSwitch1();
		
		boolean isUp = false;
		log.trace("Updating globals from the results of the JpModeSupport data gathering. Sw1? = " + isOne);
		// The role is stored before the connected notice, so a switch that comes back is replayed
		// by the vPC mode its role gives, not by the one left from its going down.
		VpcModeSupport.jpms_setPerSwitchVpcRole(host,swVpc.getVpcRole());
		if (isOne) {
			oc.getTLSwitch1().getSwitchVpcStatus().setConnected(swVpc.isNxapiUp());
			oc.getTLSwitch1().getSwitchVpcStatus().setConfigReady(swVpc.isConfigReady());
			log.debug("Setting the websocket connected to " + swVpc.isWebSocketConnected() + "from" + oc.getTLSwitch1().getSwitchVpcStatus().isWebSocketConnected());
			oc.getTLSwitch1().getSwitchVpcStatus().setWebSocketConnected(swVpc.isWebSocketConnected());
			// For switch 1, the role string on its status is left as it was while vPC is disabled.
			// setVpcRole on the switch itself is always applied, and switch 2 gets both
			// unconditionally.
			if (VpcModeSupport.getVpcMode() == VpcModeSupport.VpcModeType.VPC_IS_DISABLED) {
				log.trace("NOT setting role because role is VPC_IS_DISABLED");
			} else {
				oc.getTLSwitch1().getSwitchVpcStatus().setSwitchRoleString(swVpc.getSwitchRoleAsString());
			}
			oc.getTLSwitch1().setVpcRole(swVpc.getSwitchRoleAsString());
			
			// The up or down notice is sent on every call, not only when the state flips.
			isUp = oc.getTLSwitch1().getSwitchVpcStatus().isThisSwitchUp();
			log.trace("Switch looks up? = " + isUp);
			if (isUp) {
				SwitchStatusSupport.jpms_switchIsConnected(oc.getTLSwitch1());
			} else {
				SwitchStatusSupport.jpms_switchIsDisconnected(oc.getTLSwitch1());
			}
		} else {
			oc.getTLSwitch2().getSwitchVpcStatus().setConnected(swVpc.isNxapiUp());
			oc.getTLSwitch2().getSwitchVpcStatus().setConfigReady(swVpc.isConfigReady());
			oc.getTLSwitch2().getSwitchVpcStatus().setWebSocketConnected(swVpc.isWebSocketConnected());
			oc.getTLSwitch2().getSwitchVpcStatus().setSwitchRoleString(swVpc.getSwitchRoleAsString());
			
			oc.getTLSwitch2().setVpcRole(swVpc.getSwitchRoleAsString());
			
			isUp = oc.getTLSwitch2().getSwitchVpcStatus().isThisSwitchUp();
			log.trace("Switch looks up? = " + isUp);
			if (isUp) {
				SwitchStatusSupport.jpms_switchIsConnected(oc.getTLSwitch2());
			} else {
				SwitchStatusSupport.jpms_switchIsDisconnected(oc.getTLSwitch2());
			}
		}
	}
	
	/**
	 * Reports a change when either cache is empty, or when either switch's toString differs from
	 * its cached text. Switch 1 is checked first, and the method returns on the first difference.
	 */
	private static synchronized boolean isThisDifferentFromLastTime(SwitchVpcStatus sw1,SwitchVpcStatus sw2) {
		boolean answer = false;
		
		if (cachedSw1 == null || cachedSw2 == null) {
			log.trace("isDifferent: one or the other of the caches are NULL.");
			answer = true;
			log.trace("isDifferent: returning TRUE");
			return answer;
		}
		
		String thisOne = sw1.toString();
		String theCachedOne = cachedSw1.toString();
		
		log.trace("isDifferent(sw1): cached = " + theCachedOne);
		log.trace("isDifferent(sw1): new    = " + thisOne);

		// The comparison ignores case, so two statuses whose text differs only in letter case
		// count as unchanged.
		if (thisOne.equalsIgnoreCase(theCachedOne)) {
			
		} else {
			answer = true;
			log.trace("isDifferent: returning TRUE");
			return answer;
		}
		
		thisOne = sw2.toString();
		theCachedOne = cachedSw2.toString();
		
		log.trace("isDifferent(sw2): cached = " + theCachedOne);
		log.trace("isDifferent(sw2): new    = " + thisOne);
		if (thisOne.equalsIgnoreCase(theCachedOne)) {
			
		} else {
			answer = true;
			log.trace("isDifferent: returning TRUE");
			return answer;
		}
		
		log.trace("isDifferent: returning FALSE");
		return answer;
	}
	
	/**
	 * Turns a controllers-up or controllers-down wish into a target mode, based on the current
	 * mode. When controllers come up, it may first load the DB from a switch. It then hands the
	 * target to changeModeAsNeeded.
	 */
	private static void makeTheChangeAsNeeded(final boolean IwantControllersUp) {
		log.trace("makeTheChangeAsNeeded: ...");
		
		JpSystemModeType currentJpMode = JpModeSupport.systemMode;
		JpSystemModeType theModeIWant = null;
		boolean sendIt = false;
		
		// Prefers the switch SystemStartup reports as running. Otherwise it checks switch 1 and
		// then switch 2 for config-ready, and a ready switch 2 overrides switch 1. If both are
		// ready, switch 2 is used.
		TLSwitchInfo switchInfo = SystemStartup.getTLSwitchInfoRunning();
		if (switchInfo == null) {
			OverallConfiguration oc = ConfigurationHandler.getCurrentConfiguration();
			if (oc == null) {
			} else {
				TLSwitchInfo switchInfoX = null;
				NXAPITLJsonService nxapiJsonService = new NXAPITLJsonService();
				if (oc.getTLSwitch1() != null) {
					log.trace("At top of makeTheChange for sw1 ...");
					if (nxapiJsonService.getConfigReadyForGivenSwitch(oc.getTLSwitch1())) {
						switchInfo = oc.getTLSwitch1();
					}
				}
				if (oc.getTLSwitch2() != null) {
					log.trace("At top of makeTheChange for sw2 ...");
					if (nxapiJsonService.getConfigReadyForGivenSwitch(oc.getTLSwitch2())) {
						switchInfo = oc.getTLSwitch2();
					}
				}
			
			}
		}
		
		// From ALL_JPS_ARE_DOWN or CONT_DOWN_NON_CONT_UP, an up wish targets ALL_JPS_ARE_UP. A
		// down wish targets CONT_DOWN_NON_CONT_UP; that wish is a no-op in CONT_DOWN_NON_CONT_UP
		// itself. This method never targets ALL_JPS_ARE_DOWN.
		switch (currentJpMode) {
		case ALL_JPS_ARE_DOWN:
			if (IwantControllersUp) {
				theModeIWant = JpSystemModeType.ALL_JPS_ARE_UP;
				sendIt = true;
				if (log.isTraceEnabled()) {
					log.trace("Want Controlllers UP; Currently " + currentJpMode.toString() + " so need to change to " + theModeIWant);
				}
				// The DB load runs only when the populate flag is on and a switch was found. It is
				// called before changeModeAsNeeded, so the start notification goes out after this
				// call returns.
				if (   getTheDoPopulateDbFlag()
					&& switchInfo != null
					) {
					log.debug("Attempting to build DB from switch data");
					AndromedaLoadDbFromSwitch.startAsNeededThenWaitForCompletion(switchInfo);
				} else {
					log.debug("Skipping option to build DB from switch data");
				}
			} else {
				theModeIWant = JpSystemModeType.CONT_DOWN_NON_CONT_UP;

				sendIt = true;
				if (log.isTraceEnabled()) {
					log.trace("Want Controlllers DOWN; Currently " + currentJpMode.toString() + " so need to change to " + theModeIWant);
				}
			}
			break;
		case ALL_JPS_ARE_UP:	
			if (IwantControllersUp) {
				sendIt = false;
				if (log.isTraceEnabled()) {
					log.trace("Want Controlllers UP; Currently " + currentJpMode.toString() + " so nothing to do.");
				}
			} else {
				// we need to stop the job that is running
				AndromedaLoadDbFromSwitch.itEndsUpIDontNeedTheJob();
				
				theModeIWant = JpSystemModeType.CONT_DOWN_NON_CONT_UP;
				sendIt = true;
				if (log.isTraceEnabled()) {
					log.trace("Want Controlllers DOWN; Currently " + currentJpMode.toString() + " so need to change to " + theModeIWant);
				}
			}
			break;
			
		case CONT_DOWN_NON_CONT_UP:
			if (IwantControllersUp) {
				theModeIWant = JpSystemModeType.ALL_JPS_ARE_UP;

				sendIt = true;
				if (log.isTraceEnabled()) {
					log.trace("Decision is Controlllers UP; Currently " + currentJpMode.toString() + " so need to change to " + theModeIWant);
				}
				if (   getTheDoPopulateDbFlag()
					&& switchInfo != null
					) {
					log.debug("Attempting to build DB from switch data");
					AndromedaLoadDbFromSwitch.startAsNeededThenWaitForCompletion(switchInfo);
				} else {
					log.debug("Skipping option to build DB from switch data");
				}
			} else {
				sendIt = false;
				if (log.isTraceEnabled()) {
					log.trace("Decision is Controlllers DOWN; Currently " + currentJpMode.toString() + " so nothing to do.");
				}
			}			
			break;
		default:
			break;
		}

		log.trace("makeTheChangeAsNeeded: At end: SendIt ? = " + sendIt);
		if (sendIt) {
			changeModeAsNeeded(theModeIWant);
		}
	}

	
	/**
	 * Picks the event and message for the move from systemMode to the wanted mode, and skips
	 * sending when they already match. For example, ALL_JPS_ARE_DOWN to CONT_DOWN_NON_CONT_UP
	 * sends START_ALL_JPS with "TARGET-P".
	 */
	private static void changeModeAsNeeded(JpSystemModeType theModeIWant) {
		log.trace("ChangeModeAsNeeded: theModeIWant = " + theModeIWant.toString());
		
		// The default event is replaced in every sending case; it matters only when sendIt stays
		// true through a default branch.
		SystemNotificationIntf.SystemNotificationEventType eventToSend = SystemNotificationIntf.SystemNotificationEventType.START_ALL_JPS;
		String msgToSend = "";
		boolean sendIt = true;
		boolean shouldIClearTheMonitorResponseFlag = false;
		
		log.trace("Want = " + theModeIWant.toString() + ", Current=" + systemMode.toString());
		
		switch (systemMode) {
		case ALL_JPS_ARE_DOWN:
			switch (theModeIWant) {
			case ALL_JPS_ARE_DOWN:
				log.trace("Actual Mode = What I want = " + systemMode.toString() + "; done");
				sendIt = false;
				break;
			case ALL_JPS_ARE_UP:
				eventToSend = SystemNotificationIntf.SystemNotificationEventType.START_ALL_JPS;
				msgToSend = "ALL";
				break;
			case CONT_DOWN_NON_CONT_UP:
				eventToSend = SystemNotificationIntf.SystemNotificationEventType.START_ALL_JPS;
				msgToSend = "TARGET-P";
				break;
			default:
				break;
			}
			break;
		case ALL_JPS_ARE_UP:	
			switch (theModeIWant) {
			case ALL_JPS_ARE_DOWN:  //  taken down
				// The monitor-response flag is cleared only on the moves out of ALL_JPS_ARE_UP,
				// which are the ones that release JPs.
				shouldIClearTheMonitorResponseFlag = true;
				eventToSend = SystemNotificationIntf.SystemNotificationEventType.RELEASE_ALL_JPS;
				msgToSend = "ALL";
				break;
			case ALL_JPS_ARE_UP:   // NO CHANGE
				log.trace("Actual Mode = What I want = " + systemMode.toString() + "; done");
				sendIt = false;
				break;
			case CONT_DOWN_NON_CONT_UP:  // ending up with only non-target ... so stop the controlleers
				shouldIClearTheMonitorResponseFlag = true;
				eventToSend = SystemNotificationIntf.SystemNotificationEventType.RELEASE_ALL_JPS;
				msgToSend = "NOT-TARGET-P";
				break;
			default:
				break;
			}
			break;
			
		case CONT_DOWN_NON_CONT_UP:
			switch (theModeIWant) {
			case ALL_JPS_ARE_DOWN: // take the rest of them down
				eventToSend = SystemNotificationIntf.SystemNotificationEventType.RELEASE_ALL_JPS;
				msgToSend = "ALL";
				break;
			case ALL_JPS_ARE_UP:   // start em up
				eventToSend = SystemNotificationIntf.SystemNotificationEventType.START_ALL_JPS;
				msgToSend = "NOT-TARGET-P";
				break;
			case CONT_DOWN_NON_CONT_UP:
				log.trace("Actual Mode = What I want = " + systemMode.toString() + "; done");
				sendIt = false;
				break;
			default:
				break;
			}			
			break;
		default:
			break;
		}

		if (shouldIClearTheMonitorResponseFlag) {
			log.trace("Clearing the haveWeEventSentAMonitorResponse flag");
			SDNControllerJsonRpcService.setWeHaveSentAMonitorResponse(false);
		}
		
		if (sendIt) {
			log.trace("Sending Event = " + eventToSend.toString() + ", with msg = " + msgToSend);
			
			// systemMode is updated before sendNotifications is called, so code reading
			// getJpSystemMode once the send has begun sees the new mode.
			systemMode = theModeIWant;
			
			SystemNotifier.sendNotifications(eventToSend,msgToSend);
		}
	}

	/*
	 * This object listens for switch up/down notifications.
	 */
	static class JpMode_InternalSupport implements SystemNotificationIntf {
		private static final Logger log = Logger.getLogger(JpMode_InternalSupport.class);
		
		/**
		 * Subscribes to switch up and down events. It is built once, through initialize at class
		 * load.
		 */
		public JpMode_InternalSupport() {
			SystemNotifier.subscribeToNotification(SystemNotificationEventType.SWITCH_JUST_CAME_UP,this);
			SystemNotifier.subscribeToNotification(SystemNotificationEventType.SWITCH_JUST_WENT_DOWN,this);
			
			log.debug("Just registered for all my notifications");
		}
		
		@Override
		public void receiveNotification(SystemNotificationEventType event, Object msg) {
			// Neither event starts a matrix run. Both are only logged, and during shutdown the
			// host is not read at all; any other event type gets a warning.
			boolean shutdownHasStarted = SystemNotifier.areWeDoingSystemShutdown(); 
			
			switch (event) {
			case SWITCH_JUST_WENT_DOWN:
				log.debug("Just received notification = " + event.toString() + " for switch = " + (String)msg);
				if (shutdownHasStarted) {
					// then don't do anything
				} else {
					String host = (String)msg;
					log.debug("IGNORING event switch just went down for host = " + host);
				}
				break;
			case SWITCH_JUST_CAME_UP:
				log.debug("Just received notification = " + event.toString() + " for switch = " + (String)msg);
				if (shutdownHasStarted) {
					// then don't do anything
				} else {
					String host = (String)msg;
					log.debug("IGNORING event switch just came up for host = " + host);
				}
				break;
			default:
				log.warn("Just received notification = " + event.toString() + " WHY???????????");
				break;
			}
		}
		/**
		 * Matches a host against switch 1's host, ignoring case. It returns false when the
		 * configuration or the host is null.
		 */
		private boolean isThisSwitchSwitch1(String host) {
			OverallConfiguration oc = ConfigurationHandler.getCurrentConfiguration();
			if (oc == null || host == null) {
				log.info("isThisSwitchSwitch1: OverallConfig is NULL?!? or maybe host is null?.. returning false");
				return false;
			}
			
			boolean b = host.equalsIgnoreCase(oc.getTLSwitch1().getHost());
			
			return b;
		}

		@Override
		public String getName() {
			// Fixed name used to identify this subscriber.
			return "JpMode_InternalSupport";
		}
	}

	/**
	 * Managers whose target is pssl or ptcp always get false here. Other managers go to
	 * canIStartAJpForThisMgr, which for them returns true only in ALL_JPS_ARE_UP.
	 */
	public static boolean canIStartAJpForThisMgrWhenAbandoded(ManagerInfo mgr) {
		boolean isPtcpOrPssl = mgr.isTargetPsslOrPtcp();
		if (!isPtcpOrPssl) {
			return canIStartAJpForThisMgr(mgr);
		}
		return false;
	}
}
