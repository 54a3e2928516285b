/*
 * Runs as an endless background loop that drains two MacBatchService queues (physical locators and
 * local unicast MACs) and turns whatever they return into one "modify" monitor notification. Both
 * queues feed the same pair of maps through AndromedaServicesUtil.setMonitorDataMap, locators
 * first, and the joined response is handed to setInsertMonitorNotification. Between polls the
 * thread sleeps MAC_BATCH_WAIT_TIME milliseconds.
 */
package com.nexus.andromeda.serviceAbstractLayer;

import com.nexus.andromeda.jsonrpc.service.JsonRpcConstants;
import com.nexus.andromeda.jsonrpc.service.SingletonService;
import com.nexus.andromeda.management.SystemMetricReporter;
import com.nexus.andromeda.serviceAbstractLayer.utils.AndromedaServicesUtil;
import com.nexus.andromeda.systemmetric.ThreadCreationMetric;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jboss.logging.NDC;

public class NotificationBatchExecutor implements Runnable {

	private static Logger logger = Logger.getLogger(NotificationBatchExecutor.class);

	public static final long DEFAULT_MAC_BATCH_WAIT_TIME = 1000;
	/**
	 * Read on every loop pass, so a new value takes effect after the current sleep;
	 * DEFAULT_MAC_BATCH_WAIT_TIME keeps the starting 1000 ms.
	 */
	public static long MAC_BATCH_WAIT_TIME = 1000;

	/**
	 * Only used to tag the thread-start metric with the thread that launched this executor.
	 */
	private String parentThreadName;

	public NotificationBatchExecutor(String parentThreadName) {
		this.parentThreadName = parentThreadName;
	}

	@Override
	public void run() {

		Thread.currentThread().getName();
		// Renames the worker thread and pushes the same name on the NDC so its log lines can be
		// told apart.
		Thread.currentThread().setName("NotificationBatchExecutorThread");
		NDC.push("NotificationBatchExecutorThread");

		SystemMetricReporter.getInstance()
				.addAndAggregateMetric(
						new ThreadCreationMetric("NotificationBatchExecutorThread Started", parentThreadName,
								SystemMetricReporter.createFormattedDateTimeString(LocalDateTime.now())));

		while (true) {

			try {
				SingletonService singleton = SingletonService.getInstance();
				HashMap<String, String> physicalLocatorMap = (HashMap<String, String>) MacBatchService.getInstance()
						.getElementsFromQueueForPhyscialLocator();
				HashMap<String, String> ucastMacLocal = (HashMap<String, String>) MacBatchService.getInstance()
						.getElementsFromQueue();

				// The notification is built when at least one queue returned a map; when both are
				// null the pass only sleeps.
				if ((ucastMacLocal != null) || (physicalLocatorMap != null)) {
					if (logger.isDebugEnabled()) {
						logger.debug("Got entries for notification: "
								+ (ucastMacLocal != null ? ucastMacLocal.size() : 0));
					}
					// Both calls below fill these same two maps, so locator and MAC entries end up
					// in one notification.
					Map<String, Map<String, List<String>>> monitorResponseMap = new HashMap<>();
					Map<String, List<String>> responseMap = new HashMap<>();

					if (physicalLocatorMap != null) {
						AndromedaServicesUtil.setMonitorDataMap(null, physicalLocatorMap, monitorResponseMap,
								responseMap, JsonRpcConstants.DB_VT_TABLE_PHYSICAL_LOCATOR,
								singleton.getPhysicalLocator());
					}
					if (ucastMacLocal != null) {
						AndromedaServicesUtil.setMonitorDataMap(null, ucastMacLocal, monitorResponseMap, responseMap,
								JsonRpcConstants.DB_VT_TABLE_UCAST_MACS_LOCAL, singleton.getUcastMacsLocal());
					}
					List<String> responseList = AndromedaServicesUtil.getReponseList(monitorResponseMap);
					StringBuilder build = new StringBuilder();
					int i = 0;
					// Joins the entries with commas and closes with "}]}", e.g. ["a","b"] gives
					// "a,b}]}" and an empty list gives just "}]}".
					for (String str : responseList) {
						if (i > 0) {
							build.append(",");
						}
						build.append(str);
						i++;
					}
					String monitorResponse = (build.append("}]}")).toString();
					AndromedaServicesUtil.setInsertMonitorNotification(monitorResponse, responseMap, "modify");
				}

				Thread.sleep(MAC_BATCH_WAIT_TIME);
			} catch (Throwable e) {
				logger.warn("error executing the bacth task but not to worry cause we are still going to continue", e);
			}
		}
	}
}
