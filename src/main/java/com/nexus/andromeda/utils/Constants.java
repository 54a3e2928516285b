/*
 * Shared string and int constants: names tied to threads and callables, lifecycle state labels,
 * limits for metric keys and messages, and configuration key strings for metric settings.
 */
package com.nexus.andromeda.utils;

public class Constants {
  
    public static final String WEB_SOCKET_CLIENT_THREAD = "AndromedaWebSocketClientThread";
    public static final String NOTIFICATION_BATCH_EXECUTOR_THREAD = "NotificationBatchExecutorThread";
    public static final String DO_LOAD_DB_CALLABLE_NAME = "DoLoadDb";
    public static final String RUN_THE_MATRIX = "RunTheMatrix";
    public static final String WEB_SOCKET_ONOPEN_THREAD = "WebSocketOnOpenThread";
    public static final String WAIT_FOR_SWITCH_READY_AND_DECLARE_UP_THREAD = "WaitForSwitchToBecomeReadyAndThenDeclareUp";
    public static final String CREATED = "Created";
    public static final String STARTED = "Started";
    /**
     * The value is two tab characters.
     */
    public static final String METRIC_MESSAGE_SEPERATOR = "\t\t" ;
    /**
     * Character limits for the two kinds of key, and a limit on the number of metric messages, by
     * their names.
     */
    public static final int MAXIMUM_NUM_CHARACTER_IN_AGGREGATION_KEY = 70;
    public static final int MAXIMUM_NUM_CHARACTER_IN_GROUP_KEY = 30;
    public static final int MAXIMUM_NUM_OF_METRIC_MESSAGES = 1500;
    /**
     * Configuration key strings; by its name, the last one selects a boolean setting.
     */
    public static final String METRIC_PRINT_INTERVAL_CONFIG_KEY = "metricPrintingInterval" ;
    public static final String MAX_NUM_KEEP_METRICS_CONFIG_KEY = "maxNumberOfMetricsToKeep" ;
    public static final String ENABLE_METRIC_LOGGING_BOOLEAN = "enableMetricLogging" ;

}
