package com.nexus.andromeda.management;

import com.nexus.andromeda.config.ConfigurationHandler;
import com.nexus.andromeda.config.OverallConfiguration;
import com.nexus.andromeda.hardware_vtep.util.HibernateUtil;
import com.nexus.andromeda.management.SystemNotificationIntf.SystemNotificationEventType;
import com.nexus.andromeda.utils.CommonExecutorService;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * This class is the central storage of notification events. 
 * If you have a class that creates some notifications, you can call here to 
 * get people subscribed to these events notified.
 */

public class SystemNotifier extends Thread{
	private static Logger log = Logger.getLogger(SystemNotifier.class);
	// The topic here is the aggregated string of event + name of the notifiee
	// the subKey is also the same aggregated string
	private static ConcurrentHashMap<String, ConcurrentHashMap<String, SystemNotificationIntf>> subscriptionMap = 
				  new ConcurrentHashMap<String, ConcurrentHashMap<String, SystemNotificationIntf>>();

	// This is the single thread pool that we'll use.
	// It is created lazily on the first asynchronous send.
	// We only need one thread pool to service all subscribers no matter what the event.
	private static ExecutorService executorService = null;
	
	/**
	 * Set only once configuration has been read. Until then each initialization() call registers
	 * another shutdown hook.
	 */
	private static volatile boolean hasAlreadyBeenStarted = false;


	/**
	 * Set to true by the first shutdown hook to run, and readable through
	 * areWeDoingSystemShutdown.
	 */
	private static volatile boolean _startedShutdown = false;
	
	// defaults
	private static final int DEFAULT_THREAD_POOL_SIZE = 6;
	private static final int DEFAULT_WAIT_FOR_POOL_TERMINATION_IN_SECS = 3;
	private static final boolean DEFAULT_OK_TO_STOP_LOGGING_AT_SHUTDOWN = true;
	
	private static int threadPoolSize = DEFAULT_THREAD_POOL_SIZE;
	private static int numSecsWaitForPoolTermination = DEFAULT_WAIT_FOR_POOL_TERMINATION_IN_SECS; 
	private static boolean okToStopLoggingAtShutdown = DEFAULT_OK_TO_STOP_LOGGING_AT_SHUTDOWN;
	
	// We use this for building a key uniting a subscriber with a subscribed-to event type.
	// This is needed because in our current hashmap structure all intended subscribers share 
	//       the same entry object. So a way to avoid conflict is to have the SAME subscriber subscribe to
	//           two different events
	//       two DIFFERENT subscribers to subscribe to the same event.
	// So we'll create an individual entry per Event == per topic
	// Each entry will have a Subscriber key that is the aggregation of an SubscriptionEventType and the name of the Subscriber
	//          this will differentiate each entry to be unique per a SubscriptionEventType and a SubscriberName 
	// Each entry will include (as usual)
	//      * a topic (string) that is the name of the SubscriptionEventType(the string obtained by doing toString)
	//      * a msg (object) that is whatever you want
	// DEFAULT separator between the event name and the notifiee name.
	// always avoid putting this separator inside the name of the Event.
	// You can replace the string found in SEP for whatever you like...
	private static final String SEP = "__"; 
	
	// lock used when removing a subscriber
	private static Object syncObj = new Object();
	
	private static Object syncObj2 = new Object();
	
	/**
	 * Registers a shutdown hook and reads the pool size, pool wait and logging-off flag. It runs
	 * from the static initializer, so first use of the class triggers it.
	 */
	public static void initialization()
	{
		if(!hasAlreadyBeenStarted)
		{
			SystemNotifier shutdownHook = new SystemNotifier();
			Runtime.getRuntime().addShutdownHook(shutdownHook);

			OverallConfiguration oc = ConfigurationHandler.getCurrentConfiguration();
			
			if(oc != null)
			{
				threadPoolSize = oc.getIntFlagFromOtherInfoWithDefault("NOTIF_ThreadPoolSize", DEFAULT_THREAD_POOL_SIZE);
				
				log.debug("Configured NOTIF_ThreadPoolSize = " + threadPoolSize);
				
				numSecsWaitForPoolTermination = oc.getIntFlagFromOtherInfoWithDefault("NOTIF_WaitPoolTermination", DEFAULT_WAIT_FOR_POOL_TERMINATION_IN_SECS);
				
				log.debug("Configured NOTIF_WaitPoolTermination = " + numSecsWaitForPoolTermination);
				
				okToStopLoggingAtShutdown = oc.getBoolFlagFromOtherInfoWithDefault("SHUT_OkToStopLoggingAtShutdown", DEFAULT_OK_TO_STOP_LOGGING_AT_SHUTDOWN);
				
				log.debug("Configured SHUT_OkToStopLoggingAtShutdown = " + okToStopLoggingAtShutdown);
				
				hasAlreadyBeenStarted = true;
			}
			else
			{
				log.warn("Failed to initialize!!");
			}
		}
	}

	// static initializer
	static {
		initialization();
	}
					  
	/**
	 * Key is event name + SEP + subscriber name, e.g. SYSTEM_STARTUP__Foo. A second subscriber
	 * with the same name replaces the first for that event. Exceptions are logged at debug and
	 * dropped.
	 */
	public static void subscribeToNotification(SystemNotificationIntf.SystemNotificationEventType event, SystemNotificationIntf subscriber) {
		String r = event.toString();
		String who = subscriber.getName();
		
		log.trace("Subscriber " + who  + " is subscribing to event = " + r);
		
		String key = buildCombinedStringFromEventAndNotifiee(event, subscriber);
		
		try {
			ConcurrentHashMap<String, SystemNotificationIntf> localMapForThisEnum = null; 
			
			localMapForThisEnum = subscriptionMap.get(event.toString());
			
			if(localMapForThisEnum == null) {
				ConcurrentHashMap<String, SystemNotificationIntf> freshMap = new ConcurrentHashMap<String, SystemNotificationIntf>();
				localMapForThisEnum = subscriptionMap.putIfAbsent(event.toString(), freshMap);
				if(localMapForThisEnum == null) {
					localMapForThisEnum = freshMap;
				}
			}
			localMapForThisEnum.put(key, subscriber);
			subscriptionMap.put(event.toString(), localMapForThisEnum);
		} catch (Exception e) {
			log.debug("Ignoring exception", e);
		}
	}

	public static void unsubscribeToNotification(SystemNotificationIntf.SystemNotificationEventType event,
	                                     SystemNotificationIntf subscriber) {
		String r = event.toString(); 
		String who = subscriber.getName();
		
		log.trace("Subscriber " + who  + " is unsubscribing to event = " + r);
		
		String key = buildCombinedStringFromEventAndNotifiee(event, subscriber);
		
		try {
			// you do this to continue guaranteeing consistency
			ConcurrentHashMap<String, SystemNotificationIntf> localMapForThisEnum = null;
			
			synchronized(syncObj){
				localMapForThisEnum = subscriptionMap.get(event.toString());
			
				if(localMapForThisEnum != null) {
					localMapForThisEnum.remove(key);
				}
				
				subscriptionMap.put(event.toString(), localMapForThisEnum);
			}
		} catch (Exception e) {
			// If a prior subscription has not actually been done, just ignore...
			log.debug("Ignoring exception", e);
		}
	}


	/*
	 * Called by someone to notify subscribers that an event has occurred
	 */
	public static void sendNotifications(SystemNotificationIntf.SystemNotificationEventType event, Object msg) {
		core_sendNotifications(event, msg, false);
	}
	
	/*
	 * Called by someone to notify subscribers that an event has occurred
	 */
	public static void asynchronouslySendNotifications(SystemNotificationIntf.SystemNotificationEventType event, Object msg) {
		
		final SystemNotificationEventType final_event = event;
		
		// We start the pool if not already started ....
		
		synchronized(syncObj2){
			// Created lazily under syncObj2, so concurrent first calls build only one pool. Its
			// size is the configured value at that moment.
			if(executorService == null) {
                    
	            log.info("Initializing local ThreadPool with size = " + threadPoolSize);
	            
	            executorService = Executors.newFixedThreadPool(threadPoolSize);
	        }
		}
		core_sendNotifications(final_event, msg, true);
	}

	/**
	 * Sync mode calls subscribers one after another on the caller's thread. A failing subscriber
	 * is logged and the rest still run. Async mode submits one task per subscriber, with no
	 * delivery order. The entry set is a ConcurrentHashMap view, so subscribing or unsubscribing
	 * during a send does not throw.
	 */
	private static void core_sendNotifications(SystemNotificationEventType event, Object msg, boolean sendAsync) {	
		Iterator<Entry<String, SystemNotificationIntf>> it = null;
		Map.Entry<String, SystemNotificationIntf> pair = null;
		
		ConcurrentHashMap<String, SystemNotificationIntf> localMapForThisEnum = subscriptionMap.get(event.toString());
		
		if(localMapForThisEnum != null)
		{
			Set<Entry<String, SystemNotificationIntf>> theSet = localMapForThisEnum.entrySet();
			if(theSet != null) {
				it = localMapForThisEnum.entrySet().iterator();
			}
		}
		
		if (it != null) {
			while (it.hasNext()) {
				pair = null;
				pair = it.next();
				
				if (pair != null) {
					String theStringKey = pair.getKey();
					
					// The event is read back from the key, so event names must not contain SEP.
					SystemNotificationEventType theEvent = getEventFromCombinedString(theStringKey);
					
					// the key is the combined event/notifiee string, the value is the subscriber itself
					SystemNotificationIntf whoToNotify = pair.getValue();
					
					if(sendAsync) {
                        // executorService is non-null only because asynchronouslySendNotifications
                        // creates it before calling here with sendAsync true.
                        executorService.submit(new AsyncSender(theEvent, whoToNotify, msg, theStringKey));
					} else {
						try {
							log.debug("SYNC: About to:    Notifying " + whoToNotify.getName() + " of event " + theStringKey);
							
							whoToNotify.receiveNotification(theEvent, msg);
							
							log.trace("SYNC: Return from: Notifying " + whoToNotify.getName() + " of event " + theStringKey);
						} catch (Exception e) {
							log.warn("SendNotif caught while notifying about an event", e);
						}
					}
				}
			}
		} else {
			log.info("Cannot send notifications for notif = " + event.toString() + " because NO ONE SUBSCRIBED.");
		}
	}
    
    /**
     * One task per subscriber. Exceptions are logged here, because submit would otherwise keep
     * them in a Future nobody reads.
     */
    private static class AsyncSender implements Runnable {
        
        private SystemNotificationEventType theEvent;
        private SystemNotificationIntf theNotifyee;
        Object theMsg;
        String theStringEvent;
        
        public AsyncSender(SystemNotificationEventType event, SystemNotificationIntf whoToNotify, Object msg, String theCombinedString) {
            theEvent = event;
            theNotifyee = whoToNotify;
            theMsg = msg;
            theStringEvent = theCombinedString;
        }
        
        @Override
        public void run() {
            try {
            	log.debug("ASYNC: About to:    Notifying " + theNotifyee.getName() + " of event " + theStringEvent);
                
                theNotifyee.receiveNotification(theEvent, theMsg);
                
                log.trace("ASYNC: Return from: Notifying " + theNotifyee.getName() + " of event " + theStringEvent);
            } catch (Exception e) {
                log.warn("AsyncSendNotif caught this while notifying about an event", e);
            }
        }
    }

	// Simple string built by combining the two by putting the enum first followed by the NOTIFEE's name
	private static String buildCombinedStringFromEventAndNotifiee(SystemNotificationIntf.SystemNotificationEventType event, 
																  SystemNotificationIntf subscriber) {
		String e = event.toString();
		
		String who = subscriber.getName();
				
		return e + SEP + who;
	}
	
	/**
	 * Returns the text before the first SEP as an event, e.g. "SYSTEM_STARTUP__Foo" gives
	 * SYSTEM_STARTUP. valueOf throws if it names no constant.
	 */
	private static SystemNotificationIntf.SystemNotificationEventType getEventFromCombinedString(String s) {
		int pos = s.indexOf(SEP);
		String e = s.substring(0, pos);
		
		return SystemNotificationIntf.SystemNotificationEventType.valueOf(e);
	}
	
	private SystemNotifier()
	{
		// Instances exist only to serve as the JVM shutdown hook.
		this.setDaemon(true);
	}
	
	public static boolean areWeDoingSystemShutdown()
	{
		return _startedShutdown;
	}
	
	public void run() 
	{		
		boolean hadAlreadyStartedShutdown = false;
		
		// Here I'm trying to avoid running shutdownAllThreadsAndDie() more than once
		
		synchronized(this) {
			// Only a hook that finds _startedShutdown still false goes on to run the shutdown.
			hadAlreadyStartedShutdown = _startedShutdown;
			_startedShutdown = true;
		}
		
		if(!hadAlreadyStartedShutdown) 
		{
	        log.trace("Shutdown Hook is starting the System Shutdown .....");
	        shutdownAllThreadsAndDie();
		}
    }

	/**
	 * Polls awaitTermination one second at a time, at most timeoutInSecs + 1 times. The default of
	 * 3 means about 4 s at most.
	 */
	private static void waitUntilAllPoolThreadsAreCompleted(ExecutorService pool, int timeoutInSecs) {
		int ktr = 0;
		boolean serviceIsEmpty = false;
		
		try {
			while(serviceIsEmpty == false && ktr <= timeoutInSecs) {
			    try {
				    serviceIsEmpty = pool.awaitTermination(1, TimeUnit.SECONDS);
				} catch (Exception e1) {
					serviceIsEmpty = false;
				}
			    ktr++;
	        }
		} catch (Exception e) {
		}
   }	

	private static void shutdownOwnExecutorServicePool() {
		CommonExecutorService.shutdownAndAwaitTermination(executorService, 0);
	}


	/**
	 * Order matters: optionally silence logging, send SYSTEM_SHUTDOWN asynchronously, wait for and
	 * shut the pool, shut Hibernate and log4j, then halt unless run by the shutdown hook. halt
	 * skips everything after it, so all cleanup must come first.
	 */
	public static void shutdownAllThreadsAndDie() {
		log.fatal("------------------ SHUTTING DOWN ------------------");
		
		if(okToStopLoggingAtShutdown == true) {
		try{
			Thread.sleep(10);
		}
		 catch(Throwable e)
		 {
		 }
		 
			// When the flag is true (the default), every logger including the root is set to OFF,
			// so later log calls here print nothing.
			List<Logger> loggers = Collections.<Logger>list(LogManager.getCurrentLoggers());
			loggers.add(LogManager.getRootLogger());
			for ( Logger logger : loggers )
			{
				logger.setLevel(Level.OFF);
			}
		}
		
		// First step is to try to send the msg cause many things subscribe to this event
		// normalProgramTermination, SYSTEM_SHUTDOWN
		try {
			// Going through asynchronouslySendNotifications guarantees the pool exists before it
			// is waited on below.
			asynchronouslySendNotifications(SystemNotificationEventType.SYSTEM_SHUTDOWN, (String) null);
		} catch (Throwable t) { }
		
		// One way of shutting down gracefully the thread pool is done by waiting until all threads are really complete.
		log.debug("START: waiting for SystemNotifier thread pool to complete ...");
		waitUntilAllPoolThreadsAreCompleted(executorService, numSecsWaitForPoolTermination);
		log.debug("END:   waiting for SystemNotifier thread pool to complete ...");

		// Shutdown own pool managed by this class ...
		shutdownOwnExecutorServicePool();
		
		log.info("SystemNotifier Thread Pool shutdown.");

		/**
		 * System Hibernate -- Shutdown Hook
		 */

		try
        {
            HibernateUtil.shutdown();
        }
		catch(Throwable e)
		{

		}
		/**
		 * Always put it at the END
		 */
		log.debug("About to exit ...");
		
		// Sleep for a little moment to give the logging sub-system a chance to finish...
		try {
			Thread.sleep(10);
		 } 	catch(Throwable e1){
		 }
		
		//Halts and exits the program, as if abort() was called
		try
		{
		    LogManager.shutdown();
		}
		catch(Throwable e)
		{

		}

        // In the shutdown hook the JVM is already exiting with its own status and ends when the
        // other hooks finish too; a direct call halts with 0. Runtime.exit called from inside a
        // shutdown hook would block indefinitely.
        if (!_startedShutdown) {
            Runtime.getRuntime().halt(0);
        }
	}
}
