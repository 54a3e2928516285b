/*
 * Holds one queue row as plain fields, with a link to its owning QoS object, and renders the
 * fields as the members of a JSON object body. equals and hashCode rest on queueUuid alone. As a
 * result, a TblQos queue set holds at most one queue per uuid. dscp is the only integer column; it
 * can be set from an Integer or parsed from a String. getInsideBody reads each field through its
 * getter and returns the members joined by commas, with no enclosing braces.
 */
package com.nexus.andromeda.open_vSwitch.model;

import com.nexus.andromeda.ovsdb.jsonrpc.util.JsonStringFormatResponse;

import java.io.Serializable;

public class TblQueue  implements Serializable{
    /**
     * Explicit, so the serial version stays 1 when fields are added or removed.
     */
    private static final long serialVersionUID = 1L;
    
    private Integer dscp;
    private String minRate;
    private String maxRate;
    private String burst;
    private String priority;
    private String otherConfig;
    private String externalIds;
    /**
     * setTblQos does not add this queue to that object's set, and TblQos.addTblQueue does not set
     * this field, so each side of the link is set on its own. The link is not written by
     * getInsideBody or compared by equals.
     */
    private TblQos tblQos;
    private String queueVersion;
    private String queueUuid;
    private String uuidName;

    /**
     * Stores the boxed value as given; the String overload ends up here after parsing.
     */
    public void setDscp(Integer dscp) {
        this.dscp = dscp;
    }

    /**
     * Parses with Integer.valueOf: "46" sets 46, null (no dscp column) sets null, while blank or
     * " 46" throw NumberFormatException. A bare setDscp(null) does not compile, since both
     * overloads accept it.
     */
    public void setDscp(String dscp) {
        this.setDscp(dscp == null ? null : Integer.valueOf(dscp));
    }

    public Integer getDscp() {
        return dscp;
    }

    public void setMinRate(String minRate) {
        this.minRate = minRate;
    }

    public String getMinRate() {
        return minRate;
    }

    public void setMaxRate(String maxRate) {
        this.maxRate = maxRate;
    }

    public String getMaxRate() {
        return maxRate;
    }

    public void setBurst(String burst) {
        this.burst = burst;
    }

    public String getBurst() {
        return burst;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getPriority() {
        return priority;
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

    public void setTblQos(TblQos tblQos) {
        this.tblQos = tblQos;
    }

    public TblQos getTblQos() {
        return tblQos;
    }

    public void setQueueVersion(String queueVersion) {
        this.queueVersion = queueVersion;
    }

    public String getQueueVersion() {
        return queueVersion;
    }

    public void setQueueUuid(String queueUuid) {
        this.queueUuid = queueUuid;
    }

    public String getQueueUuid() {
        return queueUuid;
    }

    /**
     * Only queueUuid feeds the hash, matching equals: null gives 31, otherwise 31 +
     * queueUuid.hashCode(). Changing queueUuid while the queue is in a TblQos set strands it in
     * the wrong bucket, so contains and remove stop finding it.
     */
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((queueUuid == null) ? 0 : queueUuid.hashCode());
        return result;
    }

    /**
     * Two queues whose queueUuid is null are equal, and the getClass test keeps a subclass
     * instance from ever matching.
     */
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        TblQueue other = (TblQueue)obj;
        if (queueUuid == null) {
            if (other.queueUuid != null)
                return false;
        } else if (!queueUuid.equals(other.queueUuid))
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
     * With hasColumn true, allCols must be non-null. Each name is tested as a substring of
     * allCols, and output follows the code's fixed order: "burst,dscp" gives dscp, then burst.
     * "minRate" alone writes minRate but not maxRate, since each full name is tested separately.
     * No match gives an empty string.
     */
    public String getInsideBody(boolean hasColumn, String allCols) {

        StringBuilder  build = new StringBuilder();
        JsonStringFormatResponse jsonStrFormat = new JsonStringFormatResponse();

        // Turned on by the first member written, so each member after it gets one leading comma
        // and the fragment never starts or ends with one.
        boolean addComma = false;
        
        // With hasColumn only the columns named in allCols are written, otherwise all of them
        if(hasColumn) {
            if(allCols.contains("dscp")){
                if (addComma) build.append(",");
                // dscp goes through integerFormat, here and in the unfiltered branch, so an unset
                // one is written as null; dscp 46 becomes 46.
                build.append("\"dscp\": " + jsonStrFormat.integerFormat(getDscp()));
                addComma = true;
            }
            if(allCols.contains("burst")){            
                if (addComma) build.append(",");
                build.append("\"burst\":" + jsonStrFormat.strFormatWithQuotes(getBurst()));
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
            if(allCols.contains("minRate")){
                if (addComma) build.append(",");
                build.append("\"minRate\":" + jsonStrFormat.strFormatWithQuotes(getMinRate()));
                addComma = true;
            }
            if(allCols.contains("otherConfig")){
                if (addComma) build.append(",");
                build.append("\"otherConfig\":" + jsonStrFormat.strFormatWithQuotes(getOtherConfig()));
                addComma = true;
            }
            if(allCols.contains("priority")){
                if (addComma) build.append(",");
                build.append("\"priority\":" + jsonStrFormat.strFormatWithQuotes(getPriority()));
                addComma = true;
            }
            if(allCols.contains("queueUuid")){
                if (addComma) build.append(",");
                build.append("\"queueUuid\":" + jsonStrFormat.strFormatWithQuotes(getQueueUuid()));
                addComma = true;
            }
            if(allCols.contains("queueVersion")){
                if (addComma) build.append(",");
                build.append("\"queueVersion\":" + jsonStrFormat.strFormatWithQuotes(getQueueVersion()));
                addComma = true;
            }
            if(allCols.contains("uuidName")){
                if (addComma) build.append(",");
                build.append("\"uuidName\":" + jsonStrFormat.strFormatWithQuotes(getUuidName()));
                addComma = true;
            }
        } else {
            // All ten members, in the filtered branch's order, each followed by a comma except
            // uuidName at the end.
            build.append("\"dscp\": " +  jsonStrFormat.integerFormat(getDscp()) + ",");          
            build.append("\"burst\":" + jsonStrFormat.strFormatWithQuotes(getBurst()) + ",");
            build.append("\"externalIds\":" + jsonStrFormat.strFormatWithQuotes(getExternalIds()) + ",");
            build.append("\"maxRate\":" + jsonStrFormat.strFormatWithQuotes(getMaxRate()) + ",");
            build.append("\"minRate\":" + jsonStrFormat.strFormatWithQuotes(getMinRate()) + ",");
            build.append("\"otherConfig\":" + jsonStrFormat.strFormatWithQuotes(getOtherConfig()) + ",");
            build.append("\"priority\":" + jsonStrFormat.strFormatWithQuotes(getPriority()) + ",");
            build.append("\"queueUuid\":" + jsonStrFormat.strFormatWithQuotes(getQueueUuid()) + ",");
            build.append("\"queueVersion\":" + jsonStrFormat.strFormatWithQuotes(getQueueVersion()) + ",");
            build.append("\"uuidName\":" + jsonStrFormat.strFormatWithQuotes(getUuidName()));
        }
        
        return build.toString();
    } 
}
