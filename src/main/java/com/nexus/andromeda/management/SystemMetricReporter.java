/*
 * Collects metric objects reported by other threads into per-type lists and into per-type,
 * per-group counts of aggregation keys, and one background thread periodically logs both at debug
 * level and trims the lists. getInstance creates the single reporter, whose constructor reads the
 * printing interval, the list cap and the enable flag from the current configuration. When the
 * flag is off, add and aggregate calls return true without storing anything and startReporter does
 * not start the thread. Trimming runs on each reporting pass and from addMetric once the stored
 * count passes twice the cap, with totalCnt updated under cntLock.
 */
package com.nexus.andromeda.management;

import com.nexus.andromeda.config.ConfigurationHandler;
import com.nexus.andromeda.config.OverallConfiguration;
import com.nexus.andromeda.systemmetric.SystemMetricIntf;
import com.nexus.andromeda.systemmetric.SystemMetricTypes;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.jboss.logging.NDC;

public class SystemMetricReporter extends Thread 
{
	private static final Logger logger = Logger.getLogger(SystemMetricReporter.class);
	private static final String THREAD_NAME = "System_Metric_Reporter";
	private static final int DEFAULT_METRIC_PRINTING_INTERVAL = 90000;
	private static final int DEFAULT_MAX_METRICS_TO_KEEP = 1000;
	
	/**
	 * Volatile is needed for the double-checked locking in getInstance, so no thread sees a
	 * reference to a partly constructed reporter.
	 */
	private static volatile SystemMetricReporter instance = null;
	
	private Map<SystemMetricTypes, List<SystemMetricIntf>> metrics;
	/**
	 * Maps type to group key to aggregation key to count; nothing in this class removes entries
	 * from it, and clearAllMetrics leaves it untouched.
	 */
	private Map<SystemMetricTypes, Map<String, Map<String, Integer>>> aggregatedMetrics;
	
	private volatile boolean run;
	private int METRIC_PRINTING_INTERVAL;
	private int MAX_METRICS_TO_KEEP;
	
	/**
	 * Running total of metrics held across all lists; trimMetricsMap works from a snapshot of it,
	 * and garbageCollect subtracts what was removed.
	 */
	private volatile int totalCnt;
	private final Object cntLock = new Object();
	private boolean metricLoggingEnabled;
	
	public static SystemMetricReporter getInstance()
	{
		if(instance == null)
		{
			synchronized (SystemMetricReporter.class) 
			{
				if(instance == null)
				{
					instance = new SystemMetricReporter();
				}
			}
		}
		return instance;
	}
	
	/**
	 * The && short-circuits, so a metric is stored in a list only if aggregation succeeded; a
	 * false result does not say which step failed.
	 */
	public boolean addAndAggregateMetric(SystemMetricIntf newMetric)
	{
		return aggregateMetric(newMetric) && addMetric(newMetric);
	}
	
	public boolean addMetric(SystemMetricIntf newMetric)
	{
		if(newMetric == null)
		{
			return false;
		}
		
		if(!metricLoggingEnabled)
		{
			return true;
		}
		
		try
		{
			SystemMetricTypes type = newMetric.getGroupType();
			// The first metric of a type gets a new synchronized list, stored atomically.
			List<SystemMetricIntf> metricList = metrics.computeIfAbsent(type, k -> Collections.synchronizedList(new LinkedList<>()));
			boolean res = metricList.add(newMetric);
			synchronized(cntLock)
			{
				totalCnt++;
			}
			
			// Example: with the default cap of 1000, the 2001st stored metric triggers a trim.
			if(totalCnt > MAX_METRICS_TO_KEEP * 2)
			{
				garbageCollect();
			}
			
			return res;
		}
		catch(Exception e)
		{
			logger.error("Exception happened while adding metric", e);
			return false;
		}
	}
	
	public boolean aggregateMetric(SystemMetricIntf newMetric)
	{
		if(newMetric == null)
		{
			return false;
		}
		
		if(!metricLoggingEnabled)
		{
			return true;
		}
		
		try
		{
			SystemMetricTypes type = newMetric.getGroupType();
			String groupKey = newMetric.getGroupKey();
			String aggKey = newMetric.getAggregationKey();
			
			Map<String, Map<String, Integer>> typeMap = aggregatedMetrics.computeIfAbsent(type, k -> new ConcurrentHashMap<>());
			
			Map<String, Integer> groupMap = typeMap.computeIfAbsent(groupKey, k -> new ConcurrentHashMap<>());
			
			// merge stores 1 for a new key or adds 1 to the existing count in one atomic map
			// operation.
			groupMap.merge(aggKey, 1, Integer::sum);
			
			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception happened while aggregating metric", e);
			return false;
		}
	}
	
	private void garbageCollect()
    {
    	logger.info("Num metrics: " + totalCnt);
    	int numCollected = trimMetricsMap();
    	if(numCollected > 0)
    	{
    		logger.info("Garbaged " + numCollected + " metrics");
    		synchronized(cntLock)
    		{
    			totalCnt -= numCollected;
    		}
    	}
    }
	
	/**
	 * Returns how many entries it removed, including a partial count if a list operation throws;
	 * it leaves totalCnt unchanged, so callers such as garbageCollect must subtract the result.
	 */
	public int trimMetricsMap()
	{
		int totRemoved = 0;
		try
		{
			// All proportions below use this one snapshot, since other threads can change totalCnt
			// during the loop.
			int cachedTotCnt = totalCnt; //Copy is critical
			//TODO: Could there be an atomic copy implemented?
			
			int toRemove = cachedTotCnt - MAX_METRICS_TO_KEEP;
			
			if(toRemove <= 0)
			{
				return 0;
			}
			
			//Cleaning up a bit more than the minimum
			toRemove += (MAX_METRICS_TO_KEEP / 3);
			
			// Each list loses a share proportional to its size. Example: cap 1000 and snapshot
			// 2001 give toRemove 1001 + 333 = 1334, so a list of 500 loses 500 * 1334 / 2001 =
			// 333.
			for(Entry<SystemMetricTypes, List<SystemMetricIntf>> entry : metrics.entrySet())
			{
				int listSize = entry.getValue().size();
				
				// Multiplying before dividing keeps the share from being truncated to zero for
				// small lists.
				int numToRemove = listSize * toRemove;
				numToRemove /= cachedTotCnt;
				
				if(numToRemove > listSize)
				{
					entry.getValue().clear();
					totRemoved += listSize;
				}
				else
				{
					// Entries are appended at the end, so clearing the head removes the oldest;
					// the sublist of a synchronized list locks the same list.
					entry.getValue().subList(0, numToRemove).clear();
					totRemoved += numToRemove;
				}
			}
			
			return totRemoved;
		}
		catch(IndexOutOfBoundsException | UnsupportedOperationException | IllegalStateException e)
		{
			logger.error("Bad index math while trying to trim metrics map", e);
			
			return totRemoved;
		}
	}
	
	/**
	 * Only the stored lists and the count are reset; aggregated counts are kept.
	 */
	public void clearAllMetrics()
	{
		synchronized(cntLock)
		{
			metrics.clear();
			totalCnt = 0;
		}
	}
	
	/**
	 * The configuration is used without a null check, so it must exist before the first
	 * getInstance call; missing keys fall back to 90000 ms, 1000 metrics and logging disabled.
	 */
	private SystemMetricReporter()
	{
		OverallConfiguration configFile = ConfigurationHandler.getCurrentConfiguration();
		this.totalCnt = 0;
		this.METRIC_PRINTING_INTERVAL = configFile.getIntFlagFromOtherInfoWithDefault("metricPrintingInterval", DEFAULT_METRIC_PRINTING_INTERVAL);
		this.MAX_METRICS_TO_KEEP = configFile.getIntFlagFromOtherInfoWithDefault("maxNumberOfMetricsToKeep", DEFAULT_MAX_METRICS_TO_KEEP);
		this.metricLoggingEnabled = configFile.getBoolFlagFromOtherInfoWithDefault("enableMetricLogging", false);
		
		logger.info("Metric printing interval: " + METRIC_PRINTING_INTERVAL + " max metrics to keep " + MAX_METRICS_TO_KEEP + " is metric logging enabled: " + metricLoggingEnabled);

		this.metrics = new ConcurrentHashMap<SystemMetricTypes, List<SystemMetricIntf>>();
		this.aggregatedMetrics = new ConcurrentHashMap<>();

		this.run = false;
	}
	
	/**
	 * run is checked again under the class lock so that only one caller starts the thread; a
	 * Thread can be started only once, so the reporter cannot be restarted after stopReporter.
	 */
	public boolean startReporter()
	{
		if(!run && metricLoggingEnabled)
		{
			synchronized (SystemMetricReporter.class) 
			{
				if(run)
				{
					return false;
				}
				
				run = true;
				start();
			}
			
			return true;
		}
		return false;
	}
	
	/**
	 * The interrupt cuts short the sleep in run, and join waits for the loop to exit; false is
	 * returned if the caller is interrupted while waiting.
	 */
	public boolean stopReporter()
	{
		if(run)
		{
			synchronized (SystemMetricReporter.class) 
			{
				if(!run)
				{
					return false;
				}
				
				run = false;
				interrupt();
				try
				{
					join();
					return true;
				}
				catch(InterruptedException e)
				{
					logger.error("Could not cleanly stop metric reporter thread", e);
					return false;
				}
			}
		}
		return false;
	}
	
	/**
	 * Each pass logs every stored metric and then every aggregated count as one debug message,
	 * trims the lists, and sleeps for the configured interval.
	 */
	public void run()
	{
		NDC.push(THREAD_NAME);
		while(run)
		{
			StringBuilder metricSb = new StringBuilder();
			metricSb.append("\n");
			
			for(Entry<SystemMetricTypes, List<SystemMetricIntf>> entry : metrics.entrySet())
			{
				metricSb.append(entry.getKey().toString()).append("\n");
				
				// The list is a synchronizedList that other threads add to; iterating it needs its lock.
				synchronized(entry.getValue())
				{
					for(SystemMetricIntf m : entry.getValue())
					{
						metricSb.append("\t\t").append(createClippedPaddedMetricString(m.getGroupKey(), 30)).append("\t\t")
						.append(createClippedPaddedMetricString(m.getAggregationKey(), 70)).append("\t\t") 
						.append(m.getUniqueMessage()).append("\n");
					}
				}
			}
			
			for(Entry<SystemMetricTypes, Map<String, Map<String, Integer>>> groupTypeEntry : aggregatedMetrics.entrySet())
			{
				metricSb.append(groupTypeEntry.getKey().toString()).append("\n");
				
				for(Entry<String, Map<String, Integer>> groupKeyEntry : groupTypeEntry.getValue().entrySet())
				{
					metricSb.append("\t\t").append(groupKeyEntry.getKey()).append("\n");
					
					for(Entry<String, Integer> aggEntry : groupKeyEntry.getValue().entrySet())
					{
						String s = createClippedPaddedMetricString(aggEntry.getKey(), 70);
						
						metricSb.append("\t\t").append("\t\t").append(s).append("\t\t").append(aggEntry.getValue()).append("\n");
					}
				}
			}
			
			logger.debug(metricSb.toString());
			
			garbageCollect();
			
			try 
	    	{
				Thread.sleep(METRIC_PRINTING_INTERVAL);
			} 
	    	catch (InterruptedException e) 
	    	{
				// An interrupt from stopReporter lands here, and the loop then rechecks run and
				// exits.
				logger.info("I'm awake! I'm awake!");
			}
		}
		
		NDC.pop();
	}
	
	/**
	 * Cuts content to targetNumChar characters and then left-justifies it with %-Ns padding.
	 * Example: ("abc", 5) gives "abc  " and ("abcdefg", 5) gives "abcde". Null content throws
	 * NullPointerException.
	 */
	public static String createClippedPaddedMetricString(String content, int targetNumChar)
	{
		StringBuilder formatString = new StringBuilder();
		formatString.append("%-").append(targetNumChar).append("s");
		
		String s = String.format(formatString.toString(), content.substring(0, Math.min(targetNumChar, content.length())));
		
		return s;
	}
	
	public static String createFormattedDateTimeString(LocalDateTime ldt)
	{
		return ldt.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS"));
	}
	
	/**
	 * Uses the same pattern as createFormattedDateTimeString, so its output parses back exactly,
	 * to the millisecond.
	 */
	public static LocalDateTime getDateFromFormattedString(String date)
	{
		return LocalDateTime.parse(date, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS"));
	}
}
