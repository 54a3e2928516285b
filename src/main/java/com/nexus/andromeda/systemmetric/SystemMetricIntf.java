/*
 * What a metric gives its reporter: type, message, expiry, group key and aggregation key.
 */
package com.nexus.andromeda.systemmetric;

public interface SystemMetricIntf {
    public SystemMetricTypes getGroupType();
    public String getUniqueMessage(); 
    public int expiryTimeInMillisec();
    public String getGroupKey();
    public String getAggregationKey();
}
