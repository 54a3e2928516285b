/*
 * Holds one Flow_Table row in mutable bean fields and renders its scalar fields as JSON members.
 * Setters and getters only store and return references. hashCode and equals read flowTableUuid and
 * nothing else, so a row stays findable in a hash-based collection only while that uuid is
 * unchanged. getInsideBody writes members in field declaration order, whatever order the names
 * have in allCols. The bridge reference is kept on the object but is never written by
 * getInsideBody.
 */
package com.nexus.andromeda.open_vSwitch.model;

import com.nexus.andromeda.ovsdb.jsonrpc.util.JsonStringFormatResponse;

import java.io.Serializable;

/**
 * Row of the Flow_Table table; identity is flowTableUuid alone, as equals and hashCode show.
 */
public class TblFlowTable implements Serializable {
    /**
     * Declared explicitly so the JVM does not compute the value from the class shape; changing it
     * makes instances serialized earlier fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String flowTableUuid;
    private String flowTableVersion;
    private String name;
    /**
     * A boxed Integer, so it can be null; it is passed to integerFormat rather than to the
     * quoted-string formatter.
     */
    private Integer flowLimit;
    private String overflowPolicy;
    private String groups;
    /**
     * A link to the owning bridge row, held for navigation; getInsideBody, equals and hashCode all
     * ignore it.
     */
    private TblBridge tblBridge;
    private String uuidName;

    public void setFlowTableUuid(String flowTableUuid) {
        this.flowTableUuid = flowTableUuid;
    }

    public String getFlowTableUuid() {
        return flowTableUuid;
    }

    public void setFlowTableVersion(String flowTableVersion) {
        this.flowTableVersion = flowTableVersion;
    }

    public String getFlowTableVersion() {
        return flowTableVersion;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setFlowLimit(Integer flowLimit) {
        this.flowLimit = flowLimit;
    }

    public Integer getFlowLimit() {
        return flowLimit;
    }

    public void setOverflowPolicy(String overflowPolicy) {
        this.overflowPolicy = overflowPolicy;
    }

    public String getOverflowPolicy() {
        return overflowPolicy;
    }

    public void setGroups(String groups) {
        this.groups = groups;
    }

    public String getGroups() {
        return groups;
    }

    public void setTblBridge(TblBridge tblBridge) {
        this.tblBridge = tblBridge;
    }

    public TblBridge getTblBridge() {
        return tblBridge;
    }

    public void setUuidName(String uuidName) {
        this.uuidName = uuidName;
    }

    public String getUuidName() {
        return uuidName;
    }

    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null uuid gives 31*1+0 = 31; the uuid "a" gives 31*1+97 = 128, because "a".hashCode()
        // is 97.
        result = prime * result + ((flowTableUuid == null) ? 0 : flowTableUuid.hashCode());
        return result;
    }

    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Compares exact runtime classes, so an instance of a subclass is never equal to a
        // TblFlowTable, even when the uuids match.
        if (getClass() != obj.getClass())
            return false;
        TblFlowTable other = (TblFlowTable) obj;
        // Two rows that both have a null uuid are equal, which agrees with hashCode returning 31
        // for both.
        if (flowTableUuid == null) {
            if (other.flowTableUuid != null)
                return false;
        } else if (!flowTableUuid.equals(other.flowTableUuid))
            return false;
        return true;
    }

    /**
     * Returns the members of a JSON object without braces, keyed by property name. With hasColumn
     * only the properties named in allCols (substring match) are written, otherwise all of them;
     * commas go only between members.
     */
    public String getInsideBody(boolean hasColumn, String allCols) {
        StringBuilder build = new StringBuilder();
        JsonStringFormatResponse jsonStrFormat = new JsonStringFormatResponse();
        // Becomes true only after the first member is written, so that member gets no leading
        // comma; if nothing is selected the method returns "".
        boolean addComma = false;

        // When hasColumn is false, short-circuiting means allCols is never read and may be null;
        // when it is true, a null allCols throws NullPointerException. Example: hasColumn true and
        // allCols "flowLimit,name" gives the name member first, then a comma, then flowLimit.
        if (!hasColumn || allCols.contains("flowTableUuid")) {
            if (addComma) build.append(",");
            build.append("\"flowTableUuid\": ").append(jsonStrFormat.strFormatWithQuotes(getFlowTableUuid()));
            addComma = true;
        }
        if (!hasColumn || allCols.contains("flowTableVersion")) {
            if (addComma) build.append(",");
            build.append("\"flowTableVersion\": ").append(jsonStrFormat.strFormatWithQuotes(getFlowTableVersion()));
            addComma = true;
        }
        if (!hasColumn || allCols.contains("name")) {
            if (addComma) build.append(",");
            build.append("\"name\": ").append(jsonStrFormat.strFormatWithQuotes(getName()));
            addComma = true;
        }
        if (!hasColumn || allCols.contains("flowLimit")) {
            if (addComma) build.append(",");
            build.append("\"flowLimit\": ").append(jsonStrFormat.integerFormat(getFlowLimit()));
            addComma = true;
        }
        if (!hasColumn || allCols.contains("overflowPolicy")) {
            if (addComma) build.append(",");
            build.append("\"overflowPolicy\": ").append(jsonStrFormat.strFormatWithQuotes(getOverflowPolicy()));
            addComma = true;
        }
        if (!hasColumn || allCols.contains("groups")) {
            if (addComma) build.append(",");
            build.append("\"groups\": ").append(jsonStrFormat.strFormatWithQuotes(getGroups()));
            addComma = true;
        }
        if (!hasColumn || allCols.contains("uuidName")) {
            if (addComma) build.append(",");
            build.append("\"uuidName\": ").append(jsonStrFormat.strFormatWithQuotes(getUuidName()));
            addComma = true;
        }
        return build.toString();
    }
}
