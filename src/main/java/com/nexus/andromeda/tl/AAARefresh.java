/*
 * Runs a single background thread that refreshes the session token on TL switch 1 and, when one is
 * configured, on switch 2, through NXAPITLServiceImpl.refresh. Loading the class starts it: the
 * static block calls initialize, which reads the delay flags once in doConfig and then starts the
 * singleton. The thread subscribes to SYSTEM_SHUTDOWN, and the notification sets threadShouldDie,
 * which both the main loop and the stepwise sleeps check. A failure on one switch is logged and
 * does not keep the other switch from being refreshed.
 */
package com.nexus.andromeda.tl;

import com.nexus.andromeda.config.ConfigurationHandler;
import com.nexus.andromeda.config.OverallConfiguration;
import com.nexus.andromeda.management.SystemMetricReporter;
import com.nexus.andromeda.management.SystemNotificationIntf;
import com.nexus.andromeda.management.SystemNotifier;
import com.nexus.andromeda.systemmetric.ThreadCreationMetric;

import java.time.LocalDateTime;

import org.apache.log4j.Logger;
import org.apache.log4j.NDC;

/**
 * This Thread runs continually, refreshing the session token for the switch,
 * every (num) seconds, where (num) is based on the configuration flag
 * NX_AaaRefreshCycleInSecs.
 * <p>
 * The first time the Thread runs, is delayed based on the flag
 * NX_AaaRefreshStartDelayInMsecs.
 * <p>
 */
public class AAARefresh extends Thread implements SystemNotificationIntf {
    private static final Logger logger = Logger.getLogger(AAARefresh.class);

    /**
     * Used when there is no configuration or a flag is missing: 540 seconds between refreshes and
     * 2500 ms before the first one.
     */
    private static int DEFAULT_AAA_REFRESH_CYCLE_IN_SECS        = 540;
    private static int DEFAULT_AAA_REFRESH_START_DELAY_IN_MSECS = 2500;

    /**
     * Static, so these are set once by doConfig before the thread starts and are never read again
     * from configuration.
     */
    private static int aaaRefreshCycleInSecs     = DEFAULT_AAA_REFRESH_CYCLE_IN_SECS;
    private static int aaaRefreshFirstDelayInMSecs = DEFAULT_AAA_REFRESH_START_DELAY_IN_MSECS;

    /**
     * Guards creation of the singleton, so calls to initialize from several threads start at most
     * one refresh thread.
     */
    private static Object    _lockObject = new Object();

    private static AAARefresh _singleton = null;
    /**
     * Set in run before the thread subscribes for shutdown, so it is already set when
     * receiveNotification, which runs on the notifier's thread, uses it to interrupt the loop.
     */
    private static Thread  myThread    = null;

    /**
     * volatile because the notifying thread writes it while the refresh thread reads it in run and
     * sleepy.
     */
    private volatile boolean threadShouldDie = false;

    private String parentThreadName;
    
    /**
     * Runs once when the class loads, so the first use of AAARefresh starts the refresh thread.
     */
    static
    {
        initialize();
    }
    
    public static void initialize() {
        synchronized( _lockObject ) {
            if( _singleton == null )
            {
                doConfig();
                
                // The name of the thread that makes the first initialize call becomes
                // parentThreadName for the creation metric.
                _singleton = new AAARefresh(Thread.currentThread().getName());
                _singleton.start();
            }
        }// synchronized
    }

    private AAARefresh(String parentThreadName) {
        this.parentThreadName = parentThreadName;
    }
    
    // Has this stuff already been configured?
    private static volatile boolean hasBeenConfigured = false;

    /**
     * Locks the class object rather than _lockObject; because of hasBeenConfigured, only the first
     * call reads the flags, so later configuration changes to the cycle or the delay are not
     * picked up.
     */
    private static synchronized void doConfig() {
        if( hasBeenConfigured )
            return;

        // Set before reading, so a null configuration keeps the defaults and is never tried again.
        hasBeenConfigured = true;
        OverallConfiguration oc = ConfigurationHandler.getCurrentConfiguration();

        if( oc != null )
        {
            aaaRefreshCycleInSecs = 
                 oc.getIntFlagFromOtherInfoWithDefault
                           ("NX_AaaRefreshCycleInSecs",
                            DEFAULT_AAA_REFRESH_CYCLE_IN_SECS );

            aaaRefreshFirstDelayInMSecs = 
                oc.getIntFlagFromOtherInfoWithDefault
                          ("NX_AaaRefreshStartDelayInMsecs",
                           DEFAULT_AAA_REFRESH_START_DELAY_IN_MSECS );
        } // if not null object

        if( logger.isInfoEnabled() )
        {
            logger.info("Configured flag NX_AaaRefreshCycleInSecs               = " 
                         + aaaRefreshCycleInSecs );

            logger.info("Configured flag NX_AaaRefreshStartDelayInMsecs         = " 
                         + aaaRefreshFirstDelayInMSecs );
        }

    } // doConfig

    /**
     * Sleeps in 500 ms steps and checks threadShouldDie before each step, so a shutdown ends the
     * wait at the next step. The delay is rounded down to whole steps: 2500 ms gives 5 steps,
     * 540000 gives 1080, and anything under 500 gives no sleep. Interrupts are swallowed and the
     * loop continues, so an interrupt only cuts the current step short.
     */
    private void sleepy( long delayInMs )
    {
       long shortDelay = 500;
       long numDelays  = (delayInMs / shortDelay);

       for( int delayKtr=0; (! threadShouldDie) && (delayKtr < numDelays); delayKtr++ )
       {
          try { Thread.sleep( shortDelay ); } catch( Exception e ) { }
       } // for
    } // sleepy

    @Override
    public void receiveNotification(SystemNotificationEventType reason, Object msg) {

        logger.info("Just received notification = " + reason.toString() + " ..." );

        // Any other event is only logged.
        if( reason == SystemNotificationEventType.SYSTEM_SHUTDOWN )
        {
            threadShouldDie = true;

            // The first interrupt cuts short a sleep already running; after a 2 ms pause a second
            // interrupt catches a thread that had just started a new step, which then sees
            // threadShouldDie.
            logger.info("Shutdown received!" );

            // Wake him up
            try { myThread.interrupt(); } catch( Exception e )  { }
            
            // Wait briefly to see if he's there
            try { Thread.sleep(2); } catch( Exception e ) { }
            
            // Now wake him up again
            try { myThread.interrupt(); } catch( Exception e )  { }
        }
        else
        {
            logger.warn("Received unknown SystemNotification = " + reason.toString() );
        }
    } // receiveNotification

    @Override
    public void run() {
        String name = "AAARefresh";
        // NDC tags every log line from this thread with AAARefresh.
        NDC.push(name);
        setName(name);
        
        logger.info("AAARefresh: Thread name = " + Thread.currentThread().getName());
        
        // Warm up the shutdown hook
        myThread = this;
        SystemNotifier.subscribeToNotification( SystemNotificationEventType.SYSTEM_SHUTDOWN, this );

        // Set our thread name
        Thread.currentThread().setName(name );
        
        // Reports a THREAD metric grouped under the parent thread's name, with "AAARefresh
        // Started" as its aggregation key.
        SystemMetricReporter.getInstance().addAndAggregateMetric(
                new ThreadCreationMetric(name + " " + "Started", parentThreadName
                        , SystemMetricReporter.createFormattedDateTimeString(LocalDateTime.now())));
        
        // Brief startup delay (in ms.)
        logger.trace("Doing startup delay = " + aaaRefreshFirstDelayInMSecs + " msecs.");
        sleepy( aaaRefreshFirstDelayInMSecs );

        OverallConfiguration theConfig  = null;
        TLSwitchInfo         si         = null;
        NXAPITLServiceImpl   nxapi      = null;
       
        while( ! threadShouldDie )
        {
            try
            {
                logger.trace("awakened ..." );

                // Get a reference to the config object, why don't we...
                theConfig = ConfigurationHandler.getCurrentConfiguration();
                // The configuration and a new NXAPITLServiceImpl are fetched on each cycle, so
                // changes to the switch entries take effect on the next refresh.
                nxapi     = new NXAPITLServiceImpl();

                // TL Switch#1 / Boss
                si = theConfig.getTLSwitch1();
                // Switch 1 is not checked for null; a null configuration or switch throws into the
                // outer catch, which logs the error and waits a full cycle.
                logger.trace("Do Token Refresh for Switch #1 = " + si.getHost() );

                try
                {
                    nxapi.refresh( si );
                }
                catch( Exception e ) // try/catch to make sure other switch gets a shot
                {
                    logger.error( "Ignoring err from Refresh on switch 1", e );
                }

                // TL Switch#2 / Employee (if it exists!)
                si = theConfig.getTLSwitch2();

                // Switch 2 is optional, and a null entry skips it.
                if( si != null ) // If not provisioned...
                {
                    logger.trace("Do Token Refresh for Switch #2 = " + si.getHost() );

                    try
                    {
                        nxapi.refresh( si );
                    }
                    catch( Exception e ) // try/catch to make sure other switch gets a shot
                    {
                        logger.error( "Ignoring err from Refresh on switch 2", e );
                    }
                }

                logger.trace("Doing delay until next run = " 
                              + aaaRefreshCycleInSecs + " SECONDS.");
                // 540 seconds gives 540000 ms, slept as 1080 steps of 500 ms.
                sleepy( aaaRefreshCycleInSecs * 1000 );
            } // try to eat unforseen exceptions
            catch( Exception e1 ) {
              logger.info( "AAARefresh (inside while; being ignored)", e1 );
              // After an unexpected error the thread still waits a full cycle before retrying, so
              // repeated failures do not spin.
              sleepy( aaaRefreshCycleInSecs * 1000 );
            }
        } // forever loop

        // Exiting thread
        logger.debug( "The single AAARefresh Thread is exiting due to shutdown." );
    } // run
}
