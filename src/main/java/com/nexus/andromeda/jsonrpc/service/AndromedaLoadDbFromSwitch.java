package com.nexus.andromeda.jsonrpc.service;

import com.nexus.andromeda.config.ConfigurationHandler;
import com.nexus.andromeda.config.OverallConfiguration;
import com.nexus.andromeda.config.SwitchVpcPort;
import com.nexus.andromeda.management.SystemMetricReporter;
import com.nexus.andromeda.management.SystemNotifier;
import com.nexus.andromeda.management.SystemStartup;
import com.nexus.andromeda.serviceAbstractLayer.SchemaVersions;
import com.nexus.andromeda.serviceAbstractLayer.utils.AndromedaUtil;
import com.nexus.andromeda.systemmetric.FunctionCallMetric;
import com.nexus.andromeda.systemmetric.ThreadCreationMetric;
import com.nexus.andromeda.systemmetric.TrackableCallable;
import com.nexus.andromeda.tl.NXAPITLServiceImpl;
import com.nexus.andromeda.tl.TLSwitchInfo;
import com.nexus.andromeda.tl.model.AggregateBdEntry;
import com.nexus.andromeda.tl.model.AggregateBdTable;
import com.nexus.andromeda.tl.model.AggregateDynamicMac;
import com.nexus.andromeda.tl.model.AggregateIntfEntry;
import com.nexus.andromeda.tl.model.AggregateIntfTable;
import com.nexus.andromeda.tl.model.AggregateLocalBfd;
import com.nexus.andromeda.tl.model.AggregateMacEntry;
import com.nexus.andromeda.tl.model.AggregateMacTable;
import com.nexus.andromeda.tl.model.AggregateRemoteBfd;
import com.nexus.andromeda.tl.model.AggregateStaticMac;
import com.nexus.andromeda.tl.model.AggregateSviEntry;
import com.nexus.andromeda.tl.model.AggregateTunnelIntfEntry;
import com.nexus.andromeda.tl.model.AggregateVlanMemberEntry;
import com.nexus.andromeda.tl.model.AggregateVlanMemberTable;
import com.nexus.andromeda.tl.model.AggregateVrfEntry;
import com.nexus.andromeda.tl.model.AggregateVrfTable;
import com.nexus.andromeda.tl.model.Attributes;
import com.nexus.andromeda.tl.model.Children;
import com.nexus.andromeda.tl.model.Imdata;
import com.nexus.andromeda.tl.model.NxAPIRpcCallNew;
import com.nexus.andromeda.tl.model.NxApiRpcCall;
import com.nexus.andromeda.utils.CommonExecutorService;
import com.thetransactioncompany.jsonrpc2.JSONRPC2ParseException;
import com.thetransactioncompany.jsonrpc2.client.JSONRPC2SessionException;

import java.io.IOException;
import java.text.DateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.log4j.NDC;
import org.springframework.util.StringUtils;

/**
 * This loads the local database from the configured switches. Static flags make sure at most one
 * load job is in progress at a time, whether it runs synchronously or on an executor thread.
 */
public class AndromedaLoadDbFromSwitch {


	private static Logger log = Logger
			.getLogger(AndromedaLoadDbFromSwitch.class);


	// This variable is used to help coordinate and synchronize any
	// activity having to do with the database load.
	private static volatile boolean jobIsInProgress = false;


	// nice to have for logging.
	private static Date startTime = null;
	private static Date stopTime = null;

	private static volatile boolean hasBeenConfigured = false;
	private static boolean jobExitFlag = false;

	// this boolean is set after the job has finished.
	// Its only purpose is to help clients know if a job
	// has just finished.  This will prevent them from
	// having to "wait" a long time for the job to finish
	private static boolean jobWasRecentlyCompletedFlag = false;

	// at runtime, these values will be derived from config.
	private static final int DEFAULT_MAX_LOAD_DB_TIME_IN_MS = 300000;
	private static final int DEFAULT_SINGLE_SLEEP_TIME_IN_MS = 500;

	/**
	 * These are floors applied by doConfig to configured values that are too small. The 50 ms
	 * sleep floor also keeps the slice division in the wait loop from dividing by zero.
	 */
	private static final int BARE_MINIMUM_MAX_LOAD_TIME = 10000;
	private static final int BARE_MINIMUM_SLEEP_TIME = 50;

	/**
	 * These stay 0 until doConfig runs. Every public entry point calls doConfig first.
	 */
	private static int maxTimeToWaitForDbLoad = 0;
	private static int oneSleepTimeInMs = 0;


	public final static String DO_POPULATE_DB_FLAG_NAME =
				"StartUp_PopulateDb";
	public final static boolean DO_POPULATE_DB_DEFAULT_VALUE = true;
	private static boolean doPopulateDb = DO_POPULATE_DB_DEFAULT_VALUE;

	/**
	 * This lock serializes whole purge-and-reload runs of getAllDataFromSwitchToAndroDB, whether
	 * they run on the caller's thread or the executor thread.
	 */
	private  static Object _dbLoadLock = new Object();

	
	// top level call to start the Load DB processing
	// This will only cause a new job to mbe started IF
	// the following conditions are simultaneously met:
	//   - The autoPopulateFlag allows the job to run as requested.
	//       (if the flag says NOTTT to poppulate, then we do NOT do it)
	//   - There is not already a Load DB job in progress
	//   - The job did NOT finish "recently"
	public static void startJobAsNeeded(final TLSwitchInfo switchInfo) 
		{

		if (! hasBeenConfigured) {
			doConfig();
		}
	
		if (! doPopulateDb)
		{
			log.debug("NOT starting DB LOAD job because config flag " +
						DO_POPULATE_DB_FLAG_NAME + " = false");
			return;
		}


		boolean shouldIStart = false;
		// This flag is set only by jobHasCompleted and cleared only by itEndsUpIDontNeedTheJob.
		// Once any job has completed, no new job starts through this method until that call is
		// made.
		if (jobWasRecentlyCompletedFlag) {
			// the assumption here is that if the job
			// was just completed, the caller (who is
			// asking if we should start a new job)
			// is doing so BEFORE the job finished,
			// and that the caller does NOT want us to
			// start a ton of new jobs
			logStartAndStopTimes("Flag says job has just finished.");
			shouldIStart = false;
		}
		else {
			// since the job was not recently completed,
			// We'll call this method that checks to see
			// if a Load DB job is already in progress.
			// If so, this will return FALSE. If a job is
			// not in progress, it will set the in-progress
			// flag to true and return TRUE.
			shouldIStart = shouldIStartANewJob();
		}

		if (shouldIStart) {
			// yes start a job
			runTheJob(switchInfo);
		}
		else {
			// log that we're just not gonna do it.
			logStartAndStopTimes("Called to start the " +
				"AndromedaLoadDbFromSwitch process but found that " + 
				"job either just finished or is in progress.");
		}

	}

	// called when the DB reload turns out not to be needed any more.
	// Clears the recently-completed flag and sets the exit flag so that
	// a running job stops at its next check.
	public static void itEndsUpIDontNeedTheJob() {
		if (! hasBeenConfigured) {
			doConfig();
		}

		logStartAndStopTimes("Someone called to say the job is no longer needed.");

		jobWasRecentlyCompletedFlag = false;
		// shouldTheJobStop reads this flag. It is cleared again only when a new job is started.
		jobExitFlag = true;
	}

	


	/**
	 * This reads the maximum wait time, the single sleep time and the populate flag once from the
	 * current configuration. It falls back to the defaults when there is no configuration.
	 */
	private static synchronized void doConfig() {
		if (hasBeenConfigured) {
			return;
		}

		// The flag is set after the values are read, so no caller sees it before they are ready.

		OverallConfiguration oc = ConfigurationHandler.getCurrentConfiguration();
		int value = 0;
		boolean b = false;

		String configFlag = "LoadDbFromSwitchMaxWaitTimeInMs";
		if (oc == null) {
			value = DEFAULT_MAX_LOAD_DB_TIME_IN_MS;
		} else {
			value = oc.getIntFlagFromOtherInfoWithDefault(configFlag, DEFAULT_MAX_LOAD_DB_TIME_IN_MS);
		}
		log.info("Configured flag " + configFlag + "= " + value);
		maxTimeToWaitForDbLoad = value;
		// Example: a configured value of 2000 is raised to 10000.
		if (maxTimeToWaitForDbLoad < BARE_MINIMUM_MAX_LOAD_TIME) {
			log.info("OVERRIDING configured " + configFlag + " value (because it was too small) " +
					"with new value = " + BARE_MINIMUM_MAX_LOAD_TIME);
			maxTimeToWaitForDbLoad = BARE_MINIMUM_MAX_LOAD_TIME;
		}


		configFlag = "LoadDbFromSwitchSingleSleepTimeInMs";
		if (oc == null) {
			value = DEFAULT_SINGLE_SLEEP_TIME_IN_MS;
		} else {
			value = oc.getIntFlagFromOtherInfoWithDefault(configFlag, DEFAULT_SINGLE_SLEEP_TIME_IN_MS);
		}
		log.info("Configured flag " + configFlag + "= " + value);
		oneSleepTimeInMs = value;
		if (oneSleepTimeInMs < BARE_MINIMUM_SLEEP_TIME) {
			log.info("OVERRIDING configured " + configFlag + " value (because it was too small) " +
					"with new value = " + BARE_MINIMUM_SLEEP_TIME);
			oneSleepTimeInMs = BARE_MINIMUM_SLEEP_TIME;
		}


		configFlag = DO_POPULATE_DB_FLAG_NAME;
		if (oc == null) {
			b = DO_POPULATE_DB_DEFAULT_VALUE;
		} else {
			b = oc.getBoolFlagFromOtherInfoWithDefault(configFlag, DO_POPULATE_DB_DEFAULT_VALUE);
		}
		doPopulateDb = b;
		log.info("Configured flag " + configFlag + "= " + b);
		hasBeenConfigured = true;


	}	





	// top level call to do BOTH a start and a wait-for-completion
	public static boolean startAsNeededThenWaitForCompletion(final TLSwitchInfo switchInfo) {


		if (! hasBeenConfigured) {
			doConfig();
		}

		int timeSliceKtr = -9999;
		int timeSliceLimit = -9999;
		boolean isJobRunning = false;

		if (! hasBeenConfigured) {
			doConfig();
		}

		if (! doPopulateDb)
		{
			log.debug("NOT starting DB LOAD job because config flag " +
						DO_POPULATE_DB_FLAG_NAME + " = false");

			// OK, well since we're not REALLY going to do anything,
			// we'll return "true" here. The caller is assuming that
			// the job has been successfully completed, because the
			// flag is NOT telling us to do anything.

			return true;
		}


		// step one: is it ok to start a new executor job?
		//    (or are we currently in a job?)
		boolean shouldIStart = false;
		if (jobWasRecentlyCompletedFlag) {
			logStartAndStopTimes("Flag says job has just finished.");
			shouldIStart = false;
		}
		else {
			shouldIStart = shouldIStartANewJob();
		}
		
		// step two: if a new job was needed, start it.
		if (shouldIStart) {
			// The synchronous path sets its own start time here, because runTheJob is not used on
			// this path.
			startTime = new Date();
			jobExitFlag = false;
			log.debug("--- START: code to call the LoadAndroDbFromSwitch from startAsNeededThenWaitForCompletion--- ");
	
			boolean wasSuccessful = false;

			try {
				wasSuccessful = getAllDataFromSwitchToAndroDB(switchInfo);
			} catch (Exception e1) {
				log.error("Exception from getAllDataFromSwitchToAndroDB", e1);
				wasSuccessful = false;
			}
	
			log.debug("--- END  : code to call the LoadAndroDbFromSwitch from startAsNeededThenWaitForCompletion--- ");
	
			// This clears the in-progress flag and sets the recently-completed flag, so the wait
			// section below is skipped.
			jobHasCompleted(wasSuccessful);
		}
		else {
			// for completeness, we'll log that we're just not gonna do it.
			logStartAndStopTimes("Called to start the " +
				"AndromedaLoadDbFromSwitch process but found that " + 
				"job either just finished or is in progress.");
		}	

		
		


		// When this thread has just run the job synchronously, jobHasCompleted has already set
		// this flag, so there is nothing to wait for.
		if (jobWasRecentlyCompletedFlag) {
			// no need to hang around. Let the caller obtain data...
			isJobRunning = isActivelyLoading();
			log.trace("Do not need to wait for job.  isJobRunning? = " + isJobRunning + 
					", jobWasRecentlyCompletedFlag = " + jobWasRecentlyCompletedFlag);
		}
		else {
			// log something and hang-around until we rendezvs with the job completion
			timeSliceLimit = maxTimeToWaitForDbLoad / oneSleepTimeInMs;
			timeSliceKtr   = 0;
			int loggingKtr = 0;
			
			// A do-while always sleeps and re-checks at least once, even when the slice limit is
			// 0.
			do {
				log.trace("Sleeping for: " + oneSleepTimeInMs + "ms");
				sleepy(oneSleepTimeInMs);
				isJobRunning = isActivelyLoading();
				timeSliceKtr++;
	
				loggingKtr++;
				if (loggingKtr >= 10) {
					// log at a different level so we can see something but not superfluous amounts of text.
					log.debug("Waiting for job completion: isJobRunning? = " + isJobRunning + ", Slices = " + timeSliceKtr + "/" + timeSliceLimit);
					loggingKtr = 0;
				} else {
					log.trace("Waiting for job completion: isJobRunning? = " + isJobRunning + ", Slices = " + timeSliceKtr + "/" + timeSliceLimit);
				}
	
			} while ( (timeSliceKtr < timeSliceLimit) && isJobRunning);
			
			// The running job only notices this flag at its next shouldTheJobStop check, so it can
			// still be running when this method returns false.
			if (isJobRunning) {
				// we have waited too long. We're going to arrange for the teardown to start
				// by notifying the caller job that we want to stop.
				jobExitFlag = true;
			}
	
			if (isJobRunning) {
				log.info("Waiting for job is DONE because we ran out of time !!!");
			} else {
				log.debug("Waiting for job is DONE because the job completed.");
			}
		}
		// True means no job is running now: it either finished or was never started. False means
		// the wait timed out.
		return !isJobRunning;
	}
	
	
	
	// see if there is currently a job running
	public static synchronized boolean isActivelyLoading() {

		if (! hasBeenConfigured) {
			doConfig();
		}

		if (log.isTraceEnabled()) {
			log.trace("isActivelyLoading is returning " + jobIsInProgress);
		}
		
		return jobIsInProgress;
	}


	// determines if it's ok start a new job.
	// Callers will CHECK this, and if the answer is TRUE,
	// they will then turn around and start the job somehow.
	//
	// in the simple ANDRO case, the answer will be TRUE if 
	// boolean is false, OR FALSE if boolean set to true,
	//  -- but this method is synchronized and does the setting
	//     of the in-progress boolean so that there's no chance
	//     of someone attempting to check and start a new job
	//     without having the "set in-progress" flag operation
	//     being "as quickly" as possible.
	//
	// Note: do NOT set in-progress flag back to "false" here. 
	// We will only do that when hearing about job completion
	private static synchronized boolean shouldIStartANewJob() {

		boolean retval = false;

		if (jobIsInProgress) {
			// yes this is a little odd to logically invert
			// the expected result, but it conveys the message
			// that we are NOT supposed to start a new job, since
			// one is already in progress
			retval = false;
		} else {
			// mark the job in progress and clear any outstanding
			// exit flag from any prior job.
			jobIsInProgress = true;
			jobExitFlag     = false;

			// at this point, we know that the caller is supposed to
			// start some new job
			retval = true;
		}

		if (log.isTraceEnabled()) {
			log.trace("shouldIStartANewJob: returning: jobInProgress = " + jobIsInProgress + ", retval = " + retval);
		}
		
		return retval;
	}



	// this is the caller informing us of completion
	// of the job. The in-progress flag is set back to false.
	// This operation is synchronized so that setting the flag
	// and checking it cannot interleave.
	private static synchronized void jobHasCompleted(boolean wasSuccessful) {
		boolean oldFlag = jobIsInProgress;
		jobIsInProgress = false;
		stopTime = new Date();

		jobWasRecentlyCompletedFlag = true;

		// not such a big deal why the flag was already false...
		if (log.isTraceEnabled() && (! oldFlag)) {
			log.trace("jobHasCompleted was called and NO job was in progress???");
		}

		if (! wasSuccessful) {
			// log unsuccesful things at INFO
			log.info("Job Completed. StartTime = " + 
						dateToString(startTime) + ", EndTime = NOW , Success? = " + wasSuccessful);
		}
		else if (log.isDebugEnabled()) {
			log.debug("Job Completed. StartTime = " + 
							dateToString(startTime) + ", EndTime = NOW , Success? = " + wasSuccessful);
		}
		return;
	}


	private static void runTheJob(TLSwitchInfo switchInfo) {

		log.debug("Firing off separate thread to run the LoadAndroDbFromSwitch job ...");
		startTime = new Date();

		OverallConfiguration oc = ConfigurationHandler.getCurrentConfiguration();
		if (oc == null) {
			log.error("Why is OC null here?");
			jobHasCompleted(false);
			return;
		}

		// Any host that does not match switch 1 selects switch 2. The task re-reads the
		// configuration and picks its switch by this boolean, not from the switchInfo object
		// passed in.
		boolean isOne = switchInfo.getHost().equalsIgnoreCase(oc.getTLSwitch1().getHost());

		jobExitFlag = false;

		// ok, fire off the task!
		try
		{
			CommonExecutorService.submitTask(CommonExecutorService.Consumer.LOAD_DB_FROM_SWITCH,
					new DoTheLoadDb(isOne, Thread.currentThread().getName()));
			log.trace("Job successfully fired off...");
		}
		catch(Exception e)
		{
			log.warn("Except in runTheJob", e);
			// If the submit fails, the in-progress flag set by shouldIStartANewJob is released
			// here, so later callers can start a job.
			jobHasCompleted(false);
		}
		return;
	}


	// checked repeatedly by the job to see whether
	// a shutdown is happening or it was told to stop
	private static boolean shouldTheJobStop() {
		boolean retval = false;

		if (SystemNotifier.areWeDoingSystemShutdown()) {
			log.error("Shutdown has been detected!!");
			retval = true;
		}
		else {
			retval = jobExitFlag;
			if (retval) {
				log.debug("Job Exit flag has been set");
			}
		}
		return retval;
	}

	/**
	 * This purges the VPC tables, then reloads them from every configured switch whose config is
	 * ready, holding _dbLoadLock throughout. switchInfoPrimary is used only for logging. The
	 * result is false when the configuration is missing, a stop is requested, no BDs are found,
	 * the BFD insert fails, or an exception occurs. Each failure purges the tables.
	 */
	public static boolean getAllDataFromSwitchToAndroDB(TLSwitchInfo switchInfoPrimary)
			throws IOException, JSONRPC2ParseException, JSONRPC2SessionException {

		boolean retval = true;
		
		SystemMetricReporter.getInstance().addAndAggregateMetric(
				new FunctionCallMetric(Thread.currentThread().getName(), 
								"getAllDataFromSwitchToAndroDB", LocalDateTime.now().
								format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS"))));

		// Schema Version check
		final boolean NUAGE_ENABLE = SchemaVersions.isNuageEnabled();
		
		// defend against anyone else trying to use the database before we're done reloading
		synchronized (_dbLoadLock) {
			OverallConfiguration oc = ConfigurationHandler.getCurrentConfiguration();
			if (oc ==null) {
				// This return comes before the try, so the finally block does not run and the
				// dbLoading flags are left as they were.
				return false;
			}
			List<TLSwitchInfo> switchInfoList = oc.getTLSwitchInfo();
			
			// dbLoading is set to false on every switch before the purge. The finally block sets
			// it back to true.
			for( TLSwitchInfo switchInfoUp : switchInfoList) {
				switchInfoUp.setDbLoading(false);
			}
			
			// purge the database in preparation for the reload
			AndromedaDBPurge.doVpcDBPurgeOnDemand();
			
			log.debug("getAllDataFromSwitchToAndroDB     VPC role:" + switchInfoPrimary.getVpcRole() +" data pulled from switch "+
			switchInfoPrimary.getHost());
			log.trace("---LOAD DB--- : Start get all data from switch at: " + 
					new Date().toString());

			String localTunnelIp = "";
			HashMap<String, AggregateBdEntry>  aggregareBdEntryMap = new HashMap<String, AggregateBdEntry>();
			HashMap<String, List<AggregateVlanMemberEntry>> aggregarIntfEntryMap = new HashMap<String, List<AggregateVlanMemberEntry>>();
			HashMap<String, AggregateVrfEntry>     aggregateVrfEntryMap	 =  new HashMap<String, AggregateVrfEntry>();
			Map<String, List<AggregateSviEntry>>   aggregateSviEntryMap  =  new HashMap<String, List<AggregateSviEntry>>();
			HashMap<String, AggregateBdEntry> aggregateL3BdEntryMap = new HashMap<String, AggregateBdEntry>();

			// shared by all switches:
			//   - LocalTunnelIp
			//   - JSONRPC service object
			//   - static (always empty) list object
			NXAPITLServiceImpl nxapiService = new NXAPITLServiceImpl();
			List<SwitchVpcPort> vpcPortList = null;
			List<Object> emptyListObject = new LinkedList<Object>();
			NxApiRpcCall nxapiRpcCall = null;
			String getBdTableResponse = null; // log purpose
			NXAPITLJsonService nxapiJsonService = new NXAPITLJsonService();
				   try {

						// always (NUAGE or ANDRO) need to get the VPC port list:
						//    - get possibly multiple switch config objects
						//    - for each one, get the system table entry (w/ Tunnel IP)
						//    - also get a vpcPort list object

						for (TLSwitchInfo switchInfoUp : switchInfoList ) {
							if (! nxapiJsonService.getConfigReadyForGivenSwitch(switchInfoUp)) {
								log.debug("NOTE: NOT processing anything for sw = " + switchInfoUp.getHost());
								continue;
							} else {
								// The startup result is only logged. Loading continues for this
								// switch either way.
								boolean stat =  SystemStartup.performSystemStartupForOneSwitch(switchInfoUp);
								if( stat) {
									log.debug(
										"Switch role"+switchInfoUp.getVpcRole()+" Good stat returned from performSystemStartupForOneSwitch"+ switchInfoUp.getHost());
								} else {
									log.debug(
											"Switch role"+switchInfoUp.getVpcRole()+" FAILURE returned from performSystemStartupForOneSwitch"+ switchInfoUp.getHost());
								}
								aggregareBdEntryMap.clear();
								aggregarIntfEntryMap.clear();
								aggregateVrfEntryMap.clear();
								aggregateSviEntryMap.clear();
								aggregateL3BdEntryMap.clear();
								// localTunnelIp and vpcPortList are overwritten for each switch.
								// The inserts below always use the values of the current switch.
								localTunnelIp = VPCTLService.getTunnelIpFromSystemTable(switchInfoUp);
								// Before making other calls, the derby "SwitchVpcPort" list is needed
								// in order to place filters over the results of table queries.
								vpcPortList = NXAPITLJsonService.getVpcPortList(nxapiService, switchInfoUp);
								// invoke query for Bridge domain
								log.trace("---LOAD DB--- : Start Loading BD data from switch "+ switchInfoUp.getHost() 
									+ " at: " + 
									new Date().toString());
								getBdTableResponse = nxapiService.getIntfTable("getBdTable", emptyListObject, switchInfoUp);
								// The raw response is wrapped as the value of an "nxApiRpcCall"
								// key so getMethodCall can parse it into an NxApiRpcCall.
								getBdTableResponse = "{\"nxApiRpcCall\":" + getBdTableResponse + "}";
								log.trace(switchInfoUp.getHost()+" getBdTableResponse "+ getBdTableResponse);
			
								// early exit
								if (shouldTheJobStop()) {
									log.error("Job requested to stop");
									retval = false;
									return false;
								}
			
								nxapiRpcCall = NXAPITLJsonService.getMethodCall(getBdTableResponse);
								if (nxapiRpcCall != null) {
									if (nxapiRpcCall.getImdata() != null) {
										Imdata imdata = nxapiRpcCall.getImdata();
										AggregateBdTable aggregateBdTable = imdata.getAggregateBdTable();
										if (aggregateBdTable != null) {
											List<Children> childList = aggregateBdTable.getChildern();
											if (childList != null) {
												for (Children child: childList) {
													AggregateBdEntry aggregateBdEntry = child.getAggregateBdEntry();
													if(aggregateBdEntry != null) {
														Attributes atr = aggregateBdEntry.getAttributes(); 
														// Some BDs may exist that have never been "claimed";
														// they are detected by the VNI being "unknown" and skipped.
														if (! atr.getVnid().equalsIgnoreCase("unknown")) {
											                if(atr.getDescription().isEmpty()) {
											                	log.info("BD entry description is missing, aborting DB load");
											                	retval = false;
											                	return false;
											                }
											                aggregareBdEntryMap.put(atr.getBd(), aggregateBdEntry);
											                
															if( atr.getIsL3() != null && atr.getIsL3().equals("yes")) {
																aggregateL3BdEntryMap.put(atr.getBd(), aggregateBdEntry);
															}

											                
														}
													} // if child has a value
												}  // for
											} // child list was non-null
										}  // aggregateBdTable was non-null
									} // imdata was non-null
								}  // nxapiRpcCall was non -null
								log.trace("---LOAD DB--- : End   Loading BD data from switch "+ switchInfoUp.getHost() 
								+ " at: " + 
								new Date().toString());
							
								// if there are no BDs, then skip the VLAN related discovery.
								// Since we rely on the BDs to know the VNIs, and we rely on
								// the VLANs to know the encapsulation, we will bail out here if there are NO BDs
				
								if (aggregareBdEntryMap.isEmpty()) {
									log.info("no BD entries found, aborting DB load");
									retval = false;
									return false;
								} else {
									log.trace("---LOAD DB--- : Start Load Intf data from switch " + switchInfoUp.getHost() +
											" at: " + 
											new Date().toString());

								// invoke query for physical interfaces
									String getIntfTableResponse = nxapiService.getIntfTable("getIntfTable", emptyListObject, switchInfoUp);
									getIntfTableResponse = "{\"nxApiRpcCall\":" + getIntfTableResponse + "}";
									if(log.isTraceEnabled()) {
										log.trace(switchInfoUp.getHost()+" VPC role  : getIntfTableResponse "+getIntfTableResponse);
									}
				
									nxapiRpcCall = NXAPITLJsonService.getMethodCall(getIntfTableResponse);
									if (nxapiRpcCall != null) {
										if (nxapiRpcCall.getImdata() != null) {
											Imdata imdata = nxapiRpcCall.getImdata();
											AggregateIntfTable aggregateIntfTable = imdata.getAggregateIntfTable();
											if (aggregateIntfTable != null) {
												List<Children> childList = aggregateIntfTable.getChildern();
												if (childList != null) {
													List<AggregateVlanMemberEntry> vlanMembList = null;
													for (Children child: childList) {
														// A fresh list is made for every child, so each
														// interface keeps its own VLAN list. SVI children
														// get an unused list.
														vlanMembList = new ArrayList<AggregateVlanMemberEntry>();
														AggregateIntfEntry aggregateIntfEntry = child.getAggregateIntfEntry();
														if(aggregateIntfEntry != null) {
															Attributes atr =aggregateIntfEntry.getIntfAttributes();
															String name = atr.getName();
														 
															 if(atr.getVnid() != null && atr.getVlan() != null) {
																 // This drops the first five characters of both
																 // values. For a value shaped like "vlan-10", that
																 // leaves "10".
																 SingletonService.addVnidVlan(atr.getVnid().substring(5),
																		 		 atr.getVlan().substring(5));
															 }
				
															// VLAN0 Support:- 
															// Handle untagged native Vlans from the controller for the physical port.
															String untaggedVlan  = atr.getUntaggedVlan();
															if(untaggedVlan != null && !untaggedVlan.isEmpty()){
																if(untaggedVlan.contains("-")){
																	// This keeps only the text after the last dash. For
																	// example, "vlan-20" becomes "20", which matches the
																	// BD map's keys.
																	untaggedVlan = untaggedVlan.substring(untaggedVlan.lastIndexOf('-')+1);
																}
																// we will go with untaggedVlan only when untaggedVlanCtrlUse is set by the controller
																if(atr.getUntaggedVlanCtrlUse().equals("yes")){
																	if(aggregareBdEntryMap.containsKey(untaggedVlan)){
																		log.trace("Vlan 0 found in start up port is : "+name);
			
																		// The BD entry is moved from its VLAN key to the
																		// port-name key and its VLAN is rewritten to
																		// "vlan-0". A second port with the same untagged
																		// VLAN will no longer find it under the VLAN key.
																		AggregateBdEntry nativeBdEntry = aggregareBdEntryMap.remove(untaggedVlan);
																		nativeBdEntry.getAttributes().setVlan("vlan-0");
																		aggregareBdEntryMap.put(name, nativeBdEntry);
																		String vnid =nativeBdEntry.getAttributes().getVnid();
																		if(vnid != null && vnid.contains("-")){
																			vnid= vnid.substring(vnid.lastIndexOf('-')+1);
				
																		}
																		//adding back the vlan to the global map as we are removing from bd in start up
																		SingletonService.addVnidVlan(vnid, untaggedVlan) ;
				
																		AggregateVlanMemberEntry untaggedVlanEntry = new AggregateVlanMemberEntry();
																		Attributes untaggedAtr = new Attributes();
																		untaggedAtr.setVlan("vlan-0");
																		untaggedAtr.setUntaggedVlan("vlan-"+untaggedVlan);
																		untaggedVlanEntry.setAttributes(untaggedAtr);
																		vlanMembList.add(untaggedVlanEntry);
																	}
			
																} else {
																	log.trace("UntaggedVlan is not yet set by the controller for the port - "+name);
																}
															}
				
				
															// collect all VLAN members (tagged) of this interface
															List<Children> childIntfList = aggregateIntfEntry.getChildern();
				
															for (Children intfChild: childIntfList) {
																AggregateVlanMemberTable aggregateVlanMemberTable = intfChild.getAggregateVlanMemberTable();
																List<Children> childVlanList = aggregateVlanMemberTable.getChildern();
																if (childVlanList != null) {
																	for (Children childVlan : childVlanList) {
																		AggregateVlanMemberEntry aggregateVlanEntry = childVlan.getAggregateVlanMemberEntry();
																		vlanMembList.add(aggregateVlanEntry);
																	}
																}
															}
			
															// put the accumulated list of VLANs for this interface into the map
				
															// there is a very small chance we could be getting
															// a null peer-link-if.
															if (switchInfoUp.getPeerLinkIf()!= null) {
																// We dont want to populate
																// Intf Entry for peerLinkIf...
																if( ! switchInfoUp.getPeerLinkIf().equalsIgnoreCase(name)) {
																	aggregarIntfEntryMap.put(name, vlanMembList);
																} 
															} else {
																aggregarIntfEntryMap.put(name, vlanMembList);
															}
														}
														else {
															if (child.getAggregateSviEntry() != null) {
			
																AggregateSviEntry aggregateSviEntry = child.getAggregateSviEntry();
			
																Attributes atr = aggregateSviEntry.getAttributes();
			
																String vrf = atr.getVrf();
			
																// remove the unnecessary tenant part of VRF.
																if (vrf.contains("-")) {
																	vrf = vrf.substring(vrf.lastIndexOf('-')+1);
																}
			
																// now file this object into a map by VRF
			
			
																List<AggregateSviEntry> sviList = null;
			
																// get any list 
																if (aggregateSviEntryMap.containsKey(vrf)) {
																	sviList = aggregateSviEntryMap.get(vrf);
																	sviList.add(aggregateSviEntry);
																}
			
																else {
																	// no prior sviList -- create one!
																	sviList = new LinkedList<AggregateSviEntry>();
																	sviList.add(aggregateSviEntry);
																}
			
																// When the VRF already had a list, the entry was
																// appended in place, and this put stores the same
																// list again.
																aggregateSviEntryMap.put(vrf, sviList);
															}
														}
													}
												}
											}
										}
									}
				
									// invoke query for the VRF table
									String logicalRouterTableResponse = nxapiService.getAggregateMO("getVrfTable", emptyListObject, switchInfoUp);
									logicalRouterTableResponse = "{\"nxApiRpcCall\":" + logicalRouterTableResponse + "}";
									log.trace("logicalRouterTableResponse - "+ logicalRouterTableResponse);
				
									nxapiRpcCall = NXAPITLJsonService.getMethodCall(logicalRouterTableResponse);
									if (nxapiRpcCall != null) {
										if (nxapiRpcCall.getImdata() != null) {
											Imdata imdata = nxapiRpcCall.getImdata();
				
											AggregateVrfTable aggreagteVrfTable = imdata.getAggregateVrfTable();
				
											if (aggreagteVrfTable != null) {
												List<Children> childList = aggreagteVrfTable.getChildern();
												if (childList != null) {
													for (Children child: childList) {
														AggregateVrfEntry aggregateVrfEntry = child.getAggregateVrfEntry();
														if(aggregateVrfEntry != null) {
															Attributes atr = aggregateVrfEntry.getAttributes();
				
															String vrfName = atr.getName();
															
															// skip empty, "unknown" and "default" VRF names
															if (vrfName.isEmpty() || vrfName.equalsIgnoreCase("unknown") || vrfName.equalsIgnoreCase("default") ) {
																continue;
															}
				
															// we want to keep this one for later!
															aggregateVrfEntryMap.put(vrfName, aggregateVrfEntry);
				
														}
													}
												}
				
											}
				
										}
				
									}
									log.trace("---LOAD DB--- : End   Load Intf data from switch " + switchInfoUp.getHost()+
											" at: " + 
											new Date().toString());

								} // if BD entries were found
				
								// early exit
								if (shouldTheJobStop()) {
									log.error("Job requested to stop");
									retval = false;
									return false;
								}
			
								if (log.isTraceEnabled()) {
									log.trace(" VPC role change : aggregarIntfEntryMap "+ aggregarIntfEntryMap );
								}
								
								log.trace("---LOAD DB--- : Start Insert VLAN Bindings data to DB at: " + 
										new Date().toString());
								// using the Bd, Intf  vlans data start populating the DB tables
								VPCTLService.insertVlanIntfToDerby(aggregarIntfEntryMap,aggregareBdEntryMap,vpcPortList,switchInfoUp);
								log.trace("---LOAD DB--- : End   Insert VLAN Bindings data to DB at: " + 
										new Date().toString());
									
								log.trace("---LOAD DB--- : Start Insert Logical Switch data to DB at: " + 
										new Date().toString());
								VPCTLService.insertBdToDerby(aggregareBdEntryMap, localTunnelIp,vpcPortList,switchInfoUp);
								log.trace("---LOAD DB--- : End   Insert Logical Switch data to DB at: " + 
										new Date().toString());
				
								log.trace("---LOAD DB--- : Start Insert Logical Router data to DB at: " + 
										new Date().toString());
								VPCTLService.insertVrfToDerby(aggregateSviEntryMap, aggregareBdEntryMap, aggregateVrfEntryMap,switchInfoUp);
								log.trace("---LOAD DB--- : End   Insert Logical Router data to DB at: " + 
										new Date().toString());
				
								log.trace("---LOAD DB--- : Start Load all tunnel data from switch at: " + 
										new Date().toString());
								Map<String, Object> tunnelIntfTableParams = new HashMap<String, Object>();
								tunnelIntfTableParams.put("type", "vxlanipv4");
								String getTunnelIntfTable = nxapiService.getMacTable("getTunnelIntfTableFlat", tunnelIntfTableParams, switchInfoUp);
								// The flat tunnel table uses the "nxAPIRpcCallNew" key and the
								// two-argument getMethodCall, which yields an NxAPIRpcCallNew
								// whose imdata is a list of children.
								getTunnelIntfTable = "{\"nxAPIRpcCallNew\":" + getTunnelIntfTable + "}";
								if (log.isTraceEnabled()) {
									log.debug(" VPC role change getAllDataFromSwitchToAndroDB : getTunnelIntfTable "+ getTunnelIntfTable);
								}
				
								List<AggregateTunnelIntfEntry> tunnelIntfList = new ArrayList<AggregateTunnelIntfEntry>();
			                    List<AggregateRemoteBfd>       aggregateRemoteBfdList = new ArrayList<AggregateRemoteBfd>();

								NxAPIRpcCallNew nxapiRpcCallNew = NXAPITLJsonService.getMethodCall(getTunnelIntfTable,true);
								if (nxapiRpcCallNew != null) {
									if (nxapiRpcCallNew.getImdata() != null) {

										List<Children> childTunnelIntfList = nxapiRpcCallNew.getImdata();
										if (childTunnelIntfList != null) {
											for (Children tunellCIntfchild: childTunnelIntfList) {
												AggregateTunnelIntfEntry aggregateTunnelIntfEntry = tunellCIntfchild.getAggregateTunnelIntfEntry();
												log.trace("tunnelIntf");
												 tunnelIntfList.add(aggregateTunnelIntfEntry);
				
				
												Attributes atr = aggregateTunnelIntfEntry.getTunnelAttributes();
												if( atr != null) {
													if(StringUtils.hasText(atr.getEptype()) && atr.getEptype().equalsIgnoreCase("multicast")) {
				
														String destIp = atr.getDestIp();
														log.trace("destIP"+ destIp);
														Map<String, Object> remoteBfdEntryParams = new HashMap<String, Object>();
														remoteBfdEntryParams.put("destIp", destIp);
														String getRemoteBfdEntry = nxapiService.getMacTable("getRemoteBfdEntry", remoteBfdEntryParams, switchInfoUp);
														String remoteBfdentry =  "{\"nxApiRpcCall\":" + getRemoteBfdEntry + "}";
														log.trace("Response for getRemoteBfdEntry"+ remoteBfdentry);
														nxapiRpcCall = NXAPITLJsonService.getMethodCall(remoteBfdentry);
				
														 Imdata imdata = nxapiRpcCall == null ? null : nxapiRpcCall.getImdata();
														 if(imdata != null) {
															 AggregateRemoteBfd aggregateBfd = imdata.getAggregateRemoteBfd();
															 aggregateRemoteBfdList.add(aggregateBfd);
														 }
				
				
												   }
												}
											} // for( tunnel childeren : childTunnelIntfList)
										}  // if( childTunnel list != null )
			
									} //  if ( nxapiRpcCall.getImdata() != null)
								} // if( nxapiRpcCall != null )
			
								log.trace("---LOAD DB--- : End   Load all tunnel data from switch at: " + 
											new Date().toString());

								// early exit
								if (shouldTheJobStop()) {
									log.error("Job requested to stop");
									retval = false;
									return false;
								}
			
								// BFD and MAC data is only loaded when Nuage is not enabled
			                	 if(!NUAGE_ENABLE) {

									log.trace("---LOAD DB--- : Start Load all BFD data from switch at: " +
											new Date().toString());

									// if needed, get the local BFD info
									Map<String, String> bfdLocalMap = null;
									String localBfdResponse = nxapiService.getLocalBFD(
											"getLocalBfd", emptyListObject, switchInfoUp);
									localBfdResponse = "{\"nxApiRpcCall\":" + localBfdResponse + "}";
									
									nxapiRpcCall = NXAPITLJsonService.getMethodCall(localBfdResponse);
									if (nxapiRpcCall != null) {
										if (nxapiRpcCall.getImdata() != null) {
											AggregateLocalBfd aggAggregateLocalBfd = nxapiRpcCall.getImdata().getAggregateLocalBfd();
											Attributes atr = aggAggregateLocalBfd == null ? null : aggAggregateLocalBfd.getAttributes();
											if(atr != null) {
												if(bfdLocalMap == null) {
													bfdLocalMap = new HashMap<String, String>();

												} 
					
												// strip any trailing prefix length (e.g. "/32") from the IP
												if( atr.getIp().contains("/")){
													bfdLocalMap.put("LOCAL_BFD_IP", atr.getIp().substring(0,atr.getIp().indexOf("/")));
												} else {
													bfdLocalMap.put("LOCAL_BFD_IP", atr.getIp());
												}
												bfdLocalMap.put("LOCAL_BFD_MAC", atr.getMac());
											}
										}
									}

									log.trace("---LOAD DB--- : End   Load all BFD data from switch at: " +
											new Date().toString());

									log.trace("---LOAD DB--- : Start Insert tunnel data to DB at: " +
											new Date().toString());
									if(tunnelIntfList != null && tunnelIntfList.size() > 0){
										VPCTLService.insertTunnelIntfToDerby(tunnelIntfList);
									}
									log.trace("---LOAD DB--- : End   Insert tunnel data to DB at: " +
											new Date().toString());

									log.trace("---LOAD DB--- : Start Insert BFD data to DB at: " +
											new Date().toString());
									// if we have any BFD tunnels, insert them into the DB.
									// No sense in processing mac data for those tunnels otherwise.
									if(aggregateRemoteBfdList != null && aggregateRemoteBfdList.size() > 0 ) { 
										if(! VPCTLService.insertBfdTunnelsToDerby(aggregateRemoteBfdList,
													tunnelIntfList, bfdLocalMap, localTunnelIp, switchInfoUp)) {

											// call failed, so abort the entire DB load rather than
											// leave partial mac and tunnel data in the database.
											log.warn("Aborting DB load, tunnels but no mac relationships");
											AndromedaDBPurge.doVpcDBPurgeOnDemand();
											return false;
										}
									}
									log.trace("---LOAD DB--- : End   Insert BFD data to DB at: " +
											new Date().toString());

								// early exit
								if (shouldTheJobStop()) {
									log.error("Job requested to stop");
									retval = false;
									return false;
								}
				
								Map<String, Object> getMacEntryParams = new HashMap<String, Object>();
								String getMacesponse = null;
				
								// invoke query for the MAC table: dynamic entries are local,
								// static entries are remote
								log.trace("---LOAD DB--- : Start Load all Mac data from switch at: " +
										new Date().toString());

								getMacesponse = nxapiService.getMacTable("getMacTable", getMacEntryParams, switchInfoUp);
								if (log.isTraceEnabled()) {
									log.trace(" getAllDataFromSwitchToAndroDB: getMacesponse "+ getMacesponse);
								}
								getMacesponse = "{\"nxApiRpcCall\":" + getMacesponse + "}";
								
								nxapiRpcCall = NXAPITLJsonService.getMethodCall(getMacesponse);
								
								HashMap<AggregateMacEntry, String> aggregateUcastLocaMacEntryMap   = null;
								HashMap<AggregateMacEntry, String> aggregateUcastRemoteMacEntryMap = null;
			
								if (nxapiRpcCall != null) {
									if (nxapiRpcCall.getImdata() != null) {
										AggregateMacTable aggregateMacTable = nxapiRpcCall.getImdata().getAggregateMacTable();
										if (aggregateMacTable != null) {
			
											List<Children> childrenList = aggregateMacTable.getChildern();
											// The MAC maps are created only when the response has
											// a MAC table. Otherwise they stay null, and the null
											// checks before the inserts skip both inserts.
											aggregateUcastLocaMacEntryMap   = new HashMap<AggregateMacEntry, String>();
											aggregateUcastRemoteMacEntryMap = new HashMap<AggregateMacEntry, String>();
			
											for (Children child : childrenList) {
												AggregateDynamicMac dynamicMac = child.getAggregateDynamicMac();	    	
												if( dynamicMac != null ) {
													List<Children> dynamicEntries= dynamicMac.getChildern();
													if(dynamicEntries != null) {	                			
														for (Children dynamicChild : dynamicEntries) 
														{/*  Dynamic Mac*/
				
															AggregateMacEntry macEntry = dynamicChild.getAggregateMacEntry();
															aggregateUcastLocaMacEntryMap.put(macEntry,macEntry.getAttributes().getMac());
															
														} //for (Children dynamicChild : dynamicEntries) 
													}
												} // if( dynamicMac != null )
												    	
												AggregateStaticMac staticMac = child.getAggregateStaticMac(); 
												if (staticMac != null ) 
				
												{
													List<Children> staticEntries= staticMac.getChildern();
				
													if(staticEntries != null) {	                			
														for (Children staticChild : staticEntries) {
															// static mac -- AggregateStaticMac
															AggregateMacEntry macEntry = staticChild.getAggregateMacEntry();
															aggregateUcastRemoteMacEntryMap.put(macEntry,macEntry.getAttributes().getMac());
															
														} // for (Children staticChild : staticEntries)
													} // if(staticEntries != null)
												} // if (staticMac != null ) 
					
			
												
											} // for (Children child : childrenList)
			
										}
				
										AggregateDynamicMac dynamicMac = nxapiRpcCall.getImdata().getAggregateDynamicMac();
				
										if( dynamicMac != null ) {
											log.trace("dynamic Mac");
											List<Children> dynamicEntries= dynamicMac.getChildern();
				
											if(dynamicEntries != null) {	                			
												// This replaces the local map with a fresh one, so
												// local entries gathered above from the MAC table's
												// dynamic children are dropped whenever the response
												// also has a top-level dynamic MAC block with a
												// non-null child list.
												aggregateUcastLocaMacEntryMap   = new HashMap<AggregateMacEntry, String>();
												for (Children dynamicChild : dynamicEntries) 
												{/*  Dynamic Mac*/
				
													AggregateMacEntry macEntry = dynamicChild.getAggregateMacEntry();
													log.trace(macEntry);
													aggregateUcastLocaMacEntryMap.put(macEntry,macEntry.getAttributes().getMac());
												} //for (Children dynamicChild : dynamicEntries) 
				
											}
										} // if( dynamicMac != null )
				
									}
								}
								log.trace("---LOAD DB--- : End   Load all Mac data from switch at: " +
										new Date().toString());

								// early exit
								if (shouldTheJobStop()) {
									log.error("Job requested to stop");
									retval = false;
									return false;
								}
	
								// This timing covers only the local and remote MAC inserts.
								long salStartTime = System.currentTimeMillis();
								// using the localAggregateMacEntry data and remoteMacEntry start populating the DB tables
								log.trace("---LOAD DB--- : Start Insert local Mac data to DB at: " +
										new Date().toString());
								if (aggregateUcastLocaMacEntryMap != null && aggregateUcastLocaMacEntryMap.size() > 0) {
									if (log.isTraceEnabled()) {
										log.trace(" aggregateUcastLocaMacEntryMap :"+ aggregateUcastLocaMacEntryMap);
									}
			
									VPCTLService.insertLocalMacToDerby(
											aggregateUcastLocaMacEntryMap, vpcPortList, localTunnelIp, switchInfoUp);
								
								} 

								log.trace("---LOAD DB--- : End   Insert local Mac data to DB at: " +
											new Date().toString());
				
								// no early exits between the MAC timing start and end
								log.trace("---LOAD DB--- : Start Insert remote Mac data to DB at: " +
											new Date().toString());

								if (aggregateUcastRemoteMacEntryMap != null && aggregateUcastRemoteMacEntryMap.size() > 0) {
			
									VPCTLService.insertUcastRemoteMacToDerby(aggregateUcastRemoteMacEntryMap , 
											tunnelIntfList , switchInfoUp);
								} 
			
								log.trace("---LOAD DB--- : End   Insert remote Mac data to DB at: " +
											new Date().toString());

								long salEndTime = System.currentTimeMillis();
								log.debug(switchInfoUp.getHost() + " total time in millisec for MAC DB reload:" + (salEndTime -salStartTime));
			
								}
								
							}
						} // for each switch

						// all switches processed
						retval = true;
					} // try
				   catch (Exception e) {

						log.error("Error from loading switch data!!!!!!!!!!!", e);
						log.info("Performing a DB backup into the log directory because of DB exception");
						AndromedaUtil.performDatabaseBackUp(null);

						AndromedaDBPurge.doVpcDBPurgeOnDemand();
						return false;
				   } 
				   finally {
					   			   		   
					   log.trace("---LOAD DB--- : End   get all data from switch at: "+ new Date().toString());						

						// retval is false only on the early-stop paths, so they purge here. The
						// catch block and the BFD-failure path purge on their own and return with
						// retval unchanged.
						if( ! retval ) {
							log.debug("Calling doVpcDBPurgeOnDemand ..." );
							AndromedaDBPurge.doVpcDBPurgeOnDemand();
						}
	
						// This finally block runs on every exit from the try, including the early
						// "stop" returns and the catch path. Every configured switch therefore
						// ends with setDbLoading(true), whether the load succeeded or not.
						for( TLSwitchInfo switchInfoUp : switchInfoList) {
							switchInfoUp.setDbLoading(true);
						}
	
	
				   }
			}
			
		log.debug(" DONE LOADING DATA from switch  ");
		return retval;
	}

	
	

	// runs a single instance of the Load DB process
	// on an executor thread
	static class DoTheLoadDb implements TrackableCallable 
	{
		private boolean isOne = false;

		private String parentThreadName;
		private LocalDateTime createTime;


		public DoTheLoadDb(boolean isForSwitch1, final String parentThreadName)
		{
			isOne = isForSwitch1;
			this.parentThreadName = parentThreadName;
			this.createTime = LocalDateTime.now();

		}

		@Override
		public Object call() throws Exception 
		{
			String originalThreadName = Thread.currentThread().getName();
			// The thread name and the NDC entry are set for logging during the load. Both are
			// undone in the finally block, so the executor thread does not keep them.
			Thread.currentThread().setName(getMyOwnName());
			NDC.push(getMyOwnName());

			// Notify the metric reporter that a new thread was created
			// Note that a newly created thread is NOT necessarily started at this instant. 
			SystemMetricReporter.getInstance().
				addAndAggregateMetric(new ThreadCreationMetric(getMyOwnName() + " " + "Created",
						parentThreadName, SystemMetricReporter.
						createFormattedDateTimeString(createTime)));

			SystemMetricReporter.getInstance().
				addAndAggregateMetric(new ThreadCreationMetric(getMyOwnName() + " " + "Started", 
						parentThreadName, SystemMetricReporter.
						createFormattedDateTimeString(LocalDateTime.now())));

			boolean wasSuccessful = false;
			TLSwitchInfo switchInfo = null;

			try {

				OverallConfiguration oc = ConfigurationHandler.getCurrentConfiguration();
				if (oc == null) {
					log.error("Why is OC null here????");
				}
				else {

					if (isOne) {
						switchInfo = oc.getTLSwitch1();
					}
					else {
						switchInfo = oc.getTLSwitch2();
					}

					log.debug("--- START: code to call the LoadAndroDbFromSwitch --- ");
			
					try {
						wasSuccessful = getAllDataFromSwitchToAndroDB(switchInfo);
					} catch (Exception e1) {
						log.error("Exception from getAllDataFromSwitchToAndroDB", e1);
						wasSuccessful = false;
					}
			
					log.debug("--- END  : code to call the LoadAndroDbFromSwitch --- ");
				}
			
			} catch (Exception e) { 
				log.error("Ignoring exception", e);
				wasSuccessful = false;
			}
			finally{
				// a job that was told to stop reports completion as unsuccessful, but is not
				// counted as recently completed, so a later start runs a new job
				if (! shouldTheJobStop())
				{
					jobHasCompleted(wasSuccessful);			

				}
				else {
					jobHasCompleted(false);
					jobWasRecentlyCompletedFlag = false;
				}
			 NDC.pop();
			 Thread.currentThread().setName(originalThreadName);
			}
			return null;
		}

		@Override
		public String getParentThreadName()
		{
			return parentThreadName;
		}

		@Override
		public String getMyOwnName()
		{
			// Example: "DoLoadDb for switch one: true". This name is also used in the metric
			// labels.
			return "DoLoadDb for switch one: " + isOne;
		}

		@Override
		public LocalDateTime getCreationDateTime()
		{
			return createTime;
		}

	}

	
	


	/**
	 * An interrupted sleep ends early and silently. A zero time is a no-op, and a negative time is
	 * only logged.
	 */
	private static void sleepy(long timeInMs) {
		if (timeInMs > 0) {
			try {
				Thread.sleep(timeInMs);
			} catch (Throwable e) {
			}
		}
		else if (timeInMs < 0) {
			log.warn("Why is sleepy being called with timeInMs = " + timeInMs + " ????");
		}
	}
	
	
	
	private static String dateToString(Date d) {
		// This formats only the time of day, in the default locale. The date is not included.
		return DateFormat.getTimeInstance().format(d);
	}
	
	private static void logStartAndStopTimes(String preface) {
		// startTime is null before any job has started, and stopTime is null until one completes.
		String s1 = startTime == null ? "(null)" : dateToString(startTime);
		String s2 = stopTime  == null ? "(not yet)" : dateToString(stopTime) ;
		
		log.debug(preface + " Start at " + s1 + " Stop at " + s2);
	}

}
