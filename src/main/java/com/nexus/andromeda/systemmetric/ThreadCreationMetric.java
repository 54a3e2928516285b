/*
 * Describes the creation of a thread as a metric of type THREAD. It is grouped under the parent
 * thread's name and aggregated by the new thread's name, and its message is "Creation Time: " plus
 * the time. AAARefresh builds one at startup, passing its own name plus " Started" and the name of
 * the thread that created it.
 */
package com.nexus.andromeda.systemmetric;

public class ThreadCreationMetric implements SystemMetricIntf {
    private String threadName;
    private String parentName;
    private String creationTime;
    private String metricString;

    public ThreadCreationMetric(String threadName, String parentName, String creationTime) {
        this.threadName = threadName;
        this.parentName = parentName;
        this.creationTime = creationTime;
        StringBuilder sb = new StringBuilder();
        sb.append("Creation Time: ").append(creationTime);
        this.metricString = sb.toString();
    }
    
    public SystemMetricTypes getGroupType() {
        return SystemMetricTypes.THREAD;
    }
    
    public String getUniqueMessage() {
        return metricString;
    }

    public int expiryTimeInMillisec() {
        return -1;
    }

    public String getGroupKey() {
        return parentName;
    }

    public String getAggregationKey() {
        return threadName;
    }

}
