/*
 * Spreads each submitted Task to every configured switch, giving every switch host its own
 * unbounded queue drained by its own AsyncTaskWorker thread. The queue and worker maps are static
 * and keyed by host address, and one eager singleton fronts them. On its first call, submitTask
 * starts workers for all configured switches. After that it enqueues one copy of the task per
 * switch, with that switch attached. Queue and worker creation are synchronized on the singleton,
 * so concurrent callers never make two queues or start two threads for one host.
 */
package com.nexus.andromeda.tl;

import com.nexus.andromeda.config.ConfigurationHandler;
import com.nexus.andromeda.config.OverallConfiguration;
import com.nexus.andromeda.config.SwitchInfo;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.log4j.Logger;

/* One BlockingQueue for each switch.
 * Within each BlockingQueue, one worker thread for each switch.
 * represents set of all queues
 */
public class WorkQueueManager {
	
	private Logger log = Logger.getLogger(WorkQueueManager.class);
	
	private static WorkQueueManager instance = new WorkQueueManager();
	private static Map<String, BlockingQueue<Task>> mapOfIpToQueues = new ConcurrentHashMap<>();
	private static Map<String, AsyncTaskWorker> mapOfIpToWorkers = new ConcurrentHashMap<>();
	/**
	 * Checked and set only inside synchronized configure; volatile so reads elsewhere see the
	 * latest value.
	 */
	private volatile boolean hasBeenConfigured = false;
	
	// get queue through switch affinity
	public synchronized BlockingQueue<Task> getQueue(String switchIpAddress) {
		
		BlockingQueue<Task> q = null; 
		if (mapOfIpToQueues.containsKey(switchIpAddress)) {
			q = mapOfIpToQueues.get(switchIpAddress);
		} else {
			q = new LinkedBlockingQueue<Task>();
			mapOfIpToQueues.put(switchIpAddress, q);
			log.trace("Just created new queue for IP = " + switchIpAddress);
		}
		
		return q;
	}
	
	/**
	 * Fetches the queue through getQueue first, so the new worker drains the same queue that
	 * submitTask fills for this host.
	 */
	public synchronized AsyncTaskWorker getWorker(String switchIpAddress) {
		
		AsyncTaskWorker w = null;
		if (mapOfIpToWorkers.containsKey(switchIpAddress)) {
			w = mapOfIpToWorkers.get(switchIpAddress);
		} else {
			
			BlockingQueue<Task> q = getQueue(switchIpAddress);
			w = new AsyncTaskWorker(switchIpAddress, q); 
			// The thread starts before the map entry exists, but the method is synchronized, so no
			// other caller can start a second worker for this host in between.
			new Thread(w).start();
			mapOfIpToWorkers.put(switchIpAddress, w);
			log.trace("Just created new Worker for IP = " + switchIpAddress);
		}
		
		return w;
	}
	
	/**
	 * Drops only the worker entry; the host's queue and any pending tasks remain, and the next
	 * getWorker call starts a new thread on that same queue.
	 */
	public synchronized void workerDied(String switchIpAddress) {
		
		try {
			mapOfIpToWorkers.remove(switchIpAddress);
		} catch (Exception ex) {}
		log.info("Just deleted existing worker for IP = " + switchIpAddress);
	}
	
	private synchronized void configure() {
		
		if (hasBeenConfigured) return;
		
		// Set before the configuration is read, so a null configuration is not retried on later
		// submissions.
		hasBeenConfigured = true;
		OverallConfiguration oc = ConfigurationHandler.getCurrentConfiguration();
		if (oc == null) {
			log.warn("Configuration is NULL); testing ???????");
			
		} else {
			for (SwitchInfo thisSwitchInfo : oc.getSwitchInfo()) {
				String thisIp = thisSwitchInfo.getHost();
				this.getWorker(thisIp);
			}
		}
	}

	/**
	 * Needs a current configuration whose getTLSwitchInfo() is non-null; with three switches, one
	 * call enqueues three copies that share the original params array.
	 */
	public void submitTask(Task task) {
		
		configure();
		
		OverallConfiguration oc = ConfigurationHandler.getCurrentConfiguration();		
		BlockingQueue<Task> q = null;
		String ipAddress = null;
		
		// replicate the task to all queues
		for (TLSwitchInfo si : oc.getTLSwitchInfo()) {
			Task newTask = new Task(task);
			newTask.setSwitchInfo(si);
			ipAddress = si.getHost();
			getWorker(ipAddress);
			q = getQueue(ipAddress);
			q.add(newTask);
		}
	}

	public static WorkQueueManager getInstance() {
		return instance;
	}

	/**
	 * Not synchronized; it clears only tasks still waiting, so tasks already taken by a worker
	 * still run.
	 */
	public void purgeAllQueues() {
		
		String ipAddress = null;
		BlockingQueue<Task> q = null;
		
		for (Map.Entry<String, BlockingQueue<Task>> entry : mapOfIpToQueues.entrySet()) {
			ipAddress = entry.getKey();
			q = entry.getValue();
			int count = q.size();
			q.clear();
			if (count == 0) {
				log.trace("Just purged/cleared AN ALREADY EMPTY queue for ip = " + ipAddress);
			} else {
				log.info("Just purged/cleared queue OF " + count + " TASKS for ip = " + ipAddress);
			}
		}
	}

	/**
	 * Reads the map directly without creating a queue, so an unknown host returns 0.
	 */
	public int pendingTasks(String switchIpAddress) {
		
		int count = 0;
		BlockingQueue<Task> q = mapOfIpToQueues.get(switchIpAddress);
		if (q == null) {
			log.info("Was just requested Queue size for a EMPTY queue for IP = " + switchIpAddress);
			count = 0;
		} else {
			count = q.size();
		}
		
		return count;
	}	
}
