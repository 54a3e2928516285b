/*
 * Holds one QoS row as plain fields and renders those fields as the members of a JSON object body.
 * Identity rests on qosUuid alone: equals and hashCode compare only that field. The queues
 * collected through addTblQueue and the port link therefore play no part in comparison.
 * getInsideBody is the only method with logic. It reads each field through its getter and returns
 * the members joined by commas without enclosing braces, so the result is a fragment to be placed
 * inside { }.
 */
package com.nexus.andromeda.open_vSwitch.model;

import com.nexus.andromeda.ovsdb.jsonrpc.util.JsonStringFormatResponse;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class TblQos implements Serializable{
    /**
     * Set explicitly, so adding or removing fields later does not change the serial version the
     * way a computed one would.
     */
    private static final long serialVersionUID = 1L;
    
    private String type;
    private Integer queues;
    private String maxRate;
    private String otherConfig;
    private String externalIds;
    /**
     * Neither this link nor the queue set is written by getInsideBody or compared by equals.
     */
    private TblPort tblPort;
    private String qosUuid;
    private String qosVersion;
    /**
     * Starts as an empty HashSet so addTblQueue works without a prior setter call; queues that are
     * equal by queueUuid collapse into one entry.
     */
    private Set<TblQueue> tblQueueSet = new HashSet<TblQueue>();
    private String uuidName;

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setQueues(Integer queues) {
        this.queues = queues;
    }

    public Integer getQueues() {
        return queues;
    }

    public void setMaxRate(String maxRate) {
        this.maxRate = maxRate;
    }

    public String getMaxRate() {
        return maxRate;
    }

    public void setOtherConfig(String otherConfig) {
        this.otherConfig = otherConfig;
    }

    public String getOtherConfig() {
        return otherConfig;
    }

    public void setExternalIds(String externalIds) {
        this.externalIds = externalIds;
    }

    public String getExternalIds() {
        return externalIds;
    }

    public void setTblPort(TblPort tblPort) {
        this.tblPort = tblPort;
    }

    public TblPort getTblPort() {
        return tblPort;
    }

    public void setQosUuid(String qosUuid) {
        this.qosUuid = qosUuid;
    }

    public String getQosUuid() {
        return qosUuid;
    }

    public void setQosVersion(String qosVersion) {
        this.qosVersion = qosVersion;
    }

    public String getQosVersion() {
        return qosVersion;
    }

    /**
     * Replaces the set object itself; after a null is passed here, the next addTblQueue throws
     * NullPointerException.
     */
    public void setTblQueueSet(Set<TblQueue> tblQueueSet) {
        this.tblQueueSet = tblQueueSet;
    }

    public void addTblQueue(TblQueue tblQueue) {
        this.tblQueueSet.add(tblQueue);
    }

    /**
     * Returns the live set, so a caller's changes to it show up in this object.
     */
    public Set<TblQueue> getTblQueueSet() {
        return tblQueueSet;
    }

    /**
     * Uses only qosUuid, matching equals: a null uuid gives 31*1+0 = 31, otherwise 31 +
     * qosUuid.hashCode(). Changing qosUuid while the object sits in a HashSet or HashMap leaves it
     * in the wrong bucket.
     */
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((qosUuid == null) ? 0 : qosUuid.hashCode());
        return result;
    }

    /**
     * The exact class check means an instance of a subclass never equals a TblQos, and two objects
     * whose qosUuid is null count as equal.
     */
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        TblQos other = (TblQos)obj;
        if (qosUuid == null) {
            if (other.qosUuid != null)
                return false;
        } else if (!qosUuid.equals(other.qosUuid))
            return false;
        return true;
    }

    public void setUuidName(String uuidName) {
        this.uuidName = uuidName;
    }

    public String getUuidName() {
        return uuidName;
    }
    
    /**
     * When hasColumn is true, allCols must be non-null. Each test is a substring check, so allCols
     * can be any string that contains the names, e.g. "type,maxRate". Members always come out in
     * the code's order, not allCols's order: that example yields maxRate, a comma, then type. If
     * no name matches, the result is an empty string.
     */
    public String getInsideBody(boolean hasColumn, String allCols) {

        StringBuilder  build = new StringBuilder();
        JsonStringFormatResponse jsonStrFormat = new JsonStringFormatResponse();

        // Set after the first member is written, so every later member gets exactly one comma in
        // front and none leads or trails.
        boolean addComma = false;
        
        // With hasColumn only the columns named in allCols are written, otherwise all of them
        if(hasColumn) {
            if(allCols.contains("queues")){
                if (addComma) build.append(",");
                // queues goes through integerFormat, here and in the unfiltered branch, so an
                // unset one is written as null. With queues 4 the member is "queues": 4.
                build.append("\"queues\": " + jsonStrFormat.integerFormat(getQueues()));
                addComma = true;
            }
            if(allCols.contains("externalIds")){            
                if (addComma) build.append(",");
                build.append("\"externalIds\":" + jsonStrFormat.strFormatWithQuotes(getExternalIds()));
                addComma = true;
            }
            if(allCols.contains("maxRate")){
                if (addComma) build.append(",");
                build.append("\"maxRate\":" + jsonStrFormat.strFormatWithQuotes(getMaxRate()));
                addComma = true;
            }
            if(allCols.contains("otherConfig")){
                if (addComma) build.append(",");
                build.append("\"otherConfig\":" + jsonStrFormat.strFormatWithQuotes(getOtherConfig()));
                addComma = true;
            }
            if(allCols.contains("qosUuid")){
                if (addComma) build.append(",");
                build.append("\"qosUuid\":" + jsonStrFormat.strFormatWithQuotes(getQosUuid()));
                addComma = true;
            }
            if(allCols.contains("qosVersion")){
                if (addComma) build.append(",");
                build.append("\"qosVersion\":" + jsonStrFormat.strFormatWithQuotes(getQosVersion()));
                addComma = true;
            }
            if(allCols.contains("type")){
                if (addComma) build.append(",");
                build.append("\"type\":" + jsonStrFormat.strFormatWithQuotes(getType()));
                addComma = true;
            }
            if(allCols.contains("uuidName")){
                if (addComma) build.append(",");
                build.append("\"uuidName\":" + jsonStrFormat.strFormatWithQuotes(getUuidName()));
                addComma = true;
            }
        } else {
            // Each member but the last carries its own trailing comma, so this fixed list needs no
            // addComma bookkeeping.
            build.append("\"queues\": " +  jsonStrFormat.integerFormat(getQueues()) + ",");          
            build.append("\"externalIds\":" + jsonStrFormat.strFormatWithQuotes(getExternalIds()) + ",");
            build.append("\"maxRate\":" + jsonStrFormat.strFormatWithQuotes(getMaxRate()) + ",");
            build.append("\"otherConfig\":" + jsonStrFormat.strFormatWithQuotes(getOtherConfig()) + ",");
            build.append("\"qosUuid\":" + jsonStrFormat.strFormatWithQuotes(getQosUuid()) + ",");
            build.append("\"qosVersion\":" + jsonStrFormat.strFormatWithQuotes(getQosVersion()) + ",");
            build.append("\"type\":" + jsonStrFormat.strFormatWithQuotes(getType()) + ",");
            build.append("\"uuidName\":" + jsonStrFormat.strFormatWithQuotes(getUuidName()));
        }
        
        return build.toString();
    } 
}
