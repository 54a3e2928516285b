package com.nexus.andromeda.utils;

import com.nexus.andromeda.management.SystemNotificationIntf;
import com.nexus.andromeda.management.SystemNotifier;
import com.nexus.andromeda.systemmetric.TrackableCallable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * 
 * The CommonExecutorService contains a common thread pool for the whole client. Each consumer, that wants
 * to execute a separate thread of execution (callable or runnable), will submit to this thread pool at a 
 * particular location in the code and submit the thread.  Note that this executor service is used in multiple
 * places within the client code and hence the different modules can't reference the same executor service allocated
 * in the classes but need to share a common one.
 *    
 */

public class CommonExecutorService {

  private static final Logger log = Logger.getLogger(CommonExecutorService.class);
  private static ScheduledThreadPoolExecutor service = null;
  private static Object syncObj = new Object();
  
  public static enum Consumer { RUN_THE_MATRIX, NXAPI_TL, SUBSCRIPTION_REFRESHER, RUN_AWS_ON_OPEN,
    LOAD_DB_FROM_SWITCH};

   
  /**
   * The pool gets one core thread per Consumer value, so adding a constant to the enum enlarges
   * the pool.
   */
  public static final int numConsumers = Consumer.values().length;
  private static final long INITIAL_DELAY_IN_SECS = 1;

  /**
   * Built in the static initializer, so the shutdown subscription exists as soon as this class is
   * first used, before any pool is created.
   */
  private static CommonExecNotifyee eventRcvr = null;
  
  static {
    // Create the receiver for SYSTEM_SHUTDOWN notifications.
    eventRcvr = new CommonExecNotifyee();
  }
  
  
  /**
   * Return the Future object that allows querying the value for explicitly executed
   * Callables
   * 
   * @param c
   * @param task
   * @return Future object
   */
  public static Future submitTaskReturnFuture(Consumer c, TrackableCallable task) {
      // The pool is created lazily under the lock so concurrent first callers share a single pool.
      // Both submit paths create the same pool.
      synchronized(syncObj) {
          if (service == null) {
              log.debug("Configuring a thread pool count = " + numConsumers);
              service = new ScheduledThreadPoolExecutor(numConsumers);
          }
      }
      if (log.isTraceEnabled()) {
          log.trace("Firing off a task for Consumer = " + c.name() + ", task = " + 
                  task.toString());
      }
      // The Consumer argument is only used for logging; all consumers share the same threads.
      Future f = service.submit(task);
      return f;

  }
  
    /**
     * Submit the supplied task as one for which the result of execution is not required
     * 
     * @param c
     * @param task
     */
  public static void submitTask(Consumer c, TrackableCallable task) {
    // simply submit the task
      submitTaskReturnFuture(c, task);
  } 
  
    /**
     * Submit a runnable with schedule.
     * 
     * @param c
     * @param r
     * @param periodInSeconds
     * @return ScheduledFuture<?>
     */
  public static ScheduledFuture<?> submitCancellableRunnableWithSchedule(Consumer c, Runnable r, long periodInSeconds) {
      synchronized(syncObj) {
          if (service == null) {
              log.info("Initializing local ThreadPool with size = " + numConsumers);
              service = new ScheduledThreadPoolExecutor(numConsumers);
          }
      }
      if (log.isTraceEnabled()) {
          log.trace("Firing off a runnable (with period = " + periodInSeconds + " secs) for Consumer = " + c.name() + ", runnable = " + 
                  r.toString());
      }
      // The first run comes one second after scheduling. scheduleAtFixedRate rejects a period of
      // zero or less with IllegalArgumentException.
      ScheduledFuture<?> f = service.scheduleAtFixedRate(r, INITIAL_DELAY_IN_SECS, periodInSeconds, TimeUnit.SECONDS);
      return f;
  }

    /**
     * Cancel a scheduled runnable
     * @param c
     * @param schedFuture
     * @return ScheduledFuture<?>
     */
  public static ScheduledFuture<?> cancelScheduledRunnable(Consumer c, ScheduledFuture<?> schedFuture) {
      if (log.isTraceEnabled()) {
          log.trace("Cancelling a scheduled runnable for Consumer = " + c.name());
      }
      if(schedFuture != null) {
          // Passing false lets a run already in progress finish; only later runs are dropped.
          schedFuture.cancel(false);
      }
      // This clears only the local copy. Callers should assign the returned null to their own
      // reference.
      schedFuture = null;
      return schedFuture;
  }

    /**
     * Shutdown the pool
     */
  private static void shutdownOwnExecutorServicePool() {
      // A zero wait makes the first check fail at once, so running tasks are interrupted and get
      // the two-second fallback wait.
      shutdownAndAwaitTermination(service, 0);
  }
  
  /**
   * After shutdown the static field stays set, so later submits to the common pool are rejected
   * rather than creating a new pool.
   */
  public static void shutdownAndAwaitTermination(ExecutorService executorService, long numSecsWaitForPoolTermination) {
      if (executorService == null) {
          return;
      }
      executorService.shutdown();
      try {
          if (!executorService.awaitTermination(numSecsWaitForPoolTermination, TimeUnit.SECONDS)) {
              executorService.shutdownNow(); // Cancel currently executing tasks
              // Wait a while for tasks to respond to being cancelled
              long waitForCancellation = numSecsWaitForPoolTermination/2;
              if ( waitForCancellation == 0 ) {
                  waitForCancellation = 2;
              } 
              if (!executorService.awaitTermination(waitForCancellation, TimeUnit.SECONDS)) 
                  System.err.println("Pool did not terminate");
          }
      } catch (InterruptedException ie) {
          // (Re-)Cancel if current thread also interrupted
          executorService.shutdownNow();
          // Preserve interrupt status
          Thread.currentThread().interrupt();
      }

  }

    /**
     * This inner class receives system shutdown events for the common pool.
     * 
     *
     */
    private static class CommonExecNotifyee implements SystemNotificationIntf {
        
        public CommonExecNotifyee() {
            // Subscribe to system shutdown events.
            SystemNotifier.subscribeToNotification(SystemNotificationEventType.SYSTEM_SHUTDOWN, this);
        }
        
        /**
         * Shuts the pool down when a system shutdown notification arrives.
         * @param event - the notification
         */
        @Override
        public void receiveNotification(SystemNotificationEventType event, Object msg) {

            // Only SYSTEM_SHUTDOWN is subscribed to, so any other event is unexpected and only
            // logged.
            if (event == SystemNotificationEventType.SYSTEM_SHUTDOWN) {
                shutdownOwnExecutorServicePool();
            }
            else {
                log.error("Received Unexpected Event = " + event.toString());
            }
        }
        
        /**
         * get name
         * 
         * @return the name of this receiver
         */
        @Override
        public String getName() {
            return "CommonExecNotifyee";
        }

    }
}
