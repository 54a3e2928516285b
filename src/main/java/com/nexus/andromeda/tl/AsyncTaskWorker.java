package com.nexus.andromeda.tl;

import com.nexus.andromeda.config.ConfigurationHandler;
import com.nexus.andromeda.config.OverallConfiguration;
import com.nexus.andromeda.management.SystemNotifier;

import java.util.concurrent.BlockingQueue;

import org.apache.log4j.Logger;
import org.jboss.logging.NDC;

/**
 * This is a one-per-switch Task Processing worker Java Thread that launches to react to tasks
 * placed on an asynchronous queue, such as the queue implementation called
 * LinkedBlockingQueue.
 * <p>
 * The worker keeps taking tasks until a system shutdown is in progress.
 *
 */
public class AsyncTaskWorker implements Runnable {
    private static Logger log   = Logger.getLogger(AsyncTaskWorker.class);

    private static final int DEFAULT_CONNECTION_DOWN_SLEEP_IN_MS = 20000;
    /**
     * This is static, so all workers share it. Each run() overwrites it with the value of the
     * TL_ConnectionDownSleepInMs flag.
     */
    private static       int sleep_time = DEFAULT_CONNECTION_DOWN_SLEEP_IN_MS;

    private BlockingQueue<Task> myQueue = null;
    private String myIp           = null;

    /**
     * Main constructor for the Thread
     *
     * @param switchIpAddress the IP address of the switch this worker serves.
     * @param queue the asynchronous queue we take tasks from.
     */
    public AsyncTaskWorker(String switchIpAddress, BlockingQueue<Task> queue) {
        this.myIp           = switchIpAddress;
        this.myQueue        = queue;
        
        log.debug( "Starting for IP Address = " +
             myIp );
    }
    
    // This determines whether I can keep executing
    private static boolean canIContinue(String myIp) 
    {
       // The IP is matched against the switch 1 host, ignoring case. Any other IP is treated as
       // switch 2.
       OverallConfiguration oc = ConfigurationHandler.getCurrentConfiguration();
       boolean isOne = false;
       boolean isUp  = false;
       
       // Is he the switch 1 worker?
       isOne = myIp.equalsIgnoreCase( oc.getTLSwitch1().getHost() );
       
       if( isOne )
           isUp = oc.getTLSwitch1().getSwitchVpcStatus().isThisSwitchUp();
       else
           isUp = oc.getTLSwitch2().getSwitchVpcStatus().isThisSwitchUp();
       
       if(!isUp) {    
       log.trace("AsyncTaskWorker: returning SwitchIsUp = " + isUp + " for sw=" + myIp);
       }
       return isUp;
       
    } // canIContinue()

    @Override
    public void run() {

        OverallConfiguration oc = ConfigurationHandler.getCurrentConfiguration();
        if (oc != null) {
            sleep_time = oc.getIntFlagFromOtherInfoWithDefault("TL_ConnectionDownSleepInMs", DEFAULT_CONNECTION_DOWN_SLEEP_IN_MS);
        }
        log.debug("Using default sleep time (in ms) = " + sleep_time);

        // This NDC comes from jboss logging. It is popped at the end of run().
        NDC.push("Worker for " + myIp );

        boolean slept = false;

        try {
          // Shutdown is checked only between tasks. take() blocks until a task arrives.
          while (!SystemNotifier.areWeDoingSystemShutdown()) {
             try {
              Task task = myQueue.take();

                log.trace("Async worker for IP = " + myIp + " just got a task with switchInfo.host = "
                        + task.getSwitchInfo().getHost());

                //
                // This is one-per-switch; so if I am down, just wait for the
                // connection
                // to come back up.
                //
                if (!canIContinue(myIp)) {
                    // The task already taken is held here, not put back, while the switch is down.
                    // The switch is polled every sleep_time ms, which is 20000 by default.
                    slept = false;

                    while (!canIContinue(myIp)) {
                    		log.debug( "Connection is down... holding task until connection is back up" ); 
                        // The "Waiting" message is logged only once per outage.
                        if (!slept) {
                            slept = true;
                            log.debug("Waiting for connection to come back up ...");
                        }

                        // sleep before checking the connection again
                        Thread.sleep(sleep_time);
                    }

                    if (slept) {
                        log.debug("Connection back up; back to work");
                    }
                    // else, then nothing to do here...
                } // if connection dropped after we got item from queue

                task.execute();
            } catch( Exception e ) {
                // A failing task is logged and dropped, and the worker moves on to the next task.
                log.warn("Caught and ignored except", e );
            }
            } // while loop
        }
        catch( Exception t ) // catch for unusual errors
        {
            log.warn("Caught except (causing non-fatal death of a thread", t ); 
        }
        
        // Reached both after shutdown and after the outer catch.
        NDC.pop();
    }

}
