/*
 * Describes one function call as a metric of type FUNCTION_CALL. It is grouped by thread name and
 * aggregated by function name, and its message holds only "CallTime: " and the call time. It
 * returns an expiry of 0, where ThreadCreationMetric returns -1.
 */
package com.nexus.andromeda.systemmetric;

public class FunctionCallMetric implements SystemMetricIntf {
    private String threadName;
    private String functionName;
    private String callTime;
    private String metricString;

    public FunctionCallMetric(String threadName, String functionName, String callTime) {
        this.threadName = threadName;
        this.functionName = functionName;
        this.callTime = callTime;
        StringBuilder sb = new StringBuilder();
        sb.append("CallTime: ").append(callTime);
        // The message is built once here, so later calls to getUniqueMessage return the same
        // string.
        this.metricString = sb.toString();
    }
    
    public SystemMetricTypes getGroupType() {
        return SystemMetricTypes.FUNCTION_CALL;
    }
    
    public String getUniqueMessage() {
        return metricString;
    }

    public int expiryTimeInMillisec() {
        return 0;
    }

    public String getGroupKey() {
        return threadName;
    }

    public String getAggregationKey() {
        return functionName;
    }

}
