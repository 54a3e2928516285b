package com.nexus.andromeda.serviceAbstractLayer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the Physical_Locator and Ucast_Macs_Local "new" row bodies, keyed by uuid, that wait to be
 * sent to the monitors in one batch. Each read takes at most MAC_BATCH_SIZE entries off a queue.
 */
public class MacBatchService {

	/**
	 * The largest number of entries one read takes from a queue. The configuration may replace it.
	 */
	public static int MAC_BATCH_SIZE = 100;

	private static final MacBatchService macBatchService = new MacBatchService();

	private final Map<String, String> physicalLocatorQueue = new LinkedHashMap<String, String>();

	private final Map<String, String> ucastMacsLocalQueue = new LinkedHashMap<String, String>();

	private MacBatchService() {
	}

	public static MacBatchService getInstance() {
		return macBatchService;
	}

	/**
	 * Takes the next batch of Physical_Locator entries off the queue, or returns null when the
	 * queue is empty.
	 */
	public Map<String, String> getElementsFromQueueForPhyscialLocator() {
		return takeBatch(physicalLocatorQueue);
	}

	/**
	 * Takes the next batch of Ucast_Macs_Local entries off the queue, or returns null when the
	 * queue is empty.
	 */
	public Map<String, String> getElementsFromQueue() {
		return takeBatch(ucastMacsLocalQueue);
	}

	private static Map<String, String> takeBatch(Map<String, String> queue) {
		synchronized (queue) {
			if (queue.isEmpty()) {
				return null;
			}
			HashMap<String, String> batch = new HashMap<String, String>();
			Iterator<Map.Entry<String, String>> iterator = queue.entrySet().iterator();
			while (iterator.hasNext() && batch.size() < MAC_BATCH_SIZE) {
				Map.Entry<String, String> entry = iterator.next();
				batch.put(entry.getKey(), entry.getValue());
				iterator.remove();
			}
			return batch;
		}
	}
}
