/*
 * Holds one row of the netflow table as a mutable bean and renders it as the inside of a JSON
 * object. Setters and getters only store and return fields, and the tblBridge link and uuidName
 * are kept but never written by getInsideBody. Identity for equals and hashCode rests only on
 * netflowUuid, so rows with the same uuid compare equal whatever their other fields hold.
 * getInsideBody writes either the fields named in a column string or all eight value fields,
 * always in one fixed order, and leaves the surrounding braces to the caller.
 */
package com.nexus.andromeda.open_vSwitch.model;

import com.nexus.andromeda.ovsdb.jsonrpc.util.JsonStringFormatResponse;

import java.io.Serializable;

/**
 * result of schema table 'netflow'
 * 
 */
public class TblNetflow implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * hosts that should receive the netflow datagrams
     */
    private String targets;
    /**
     * Netflow Engine ID
     */
    private Integer engineId;
    /**
     * Netflow Engine type
     */
    private Integer engineType;
    /**
     * Active flow timeout
     */
    private Integer activeTimeout;
    /**
     * whether the engine ID is added to the interface index
     */
    private Boolean addIdToInterface;
    /**
     * external ids associated with the Netflow configuration
     */
    private String externalIds;
    /**
     * relation to bridge table
     */
    private TblBridge tblBridge;
    /**
     * Netflow version
     */
    private String netflowVersion;
    /**
     * uuid of the netflow row
     */
    private String netflowUuid;
    /**
     * used to set tables uuid's
     */
    private String uuidName;

    public void setTargets(String val) {
        this.targets = val;
    }

    public String getTargets() {
        return targets;
    }

    public void setEngineId(Integer val) {
        this.engineId = val;
    }

    public Integer getEngineId() {
        return engineId;
    }

    public void setEngineType(Integer val) {
        this.engineType = val;
    }

    public Integer getEngineType() {
        return engineType;
    }

    public void setActiveTimeout(Integer val) {
        this.activeTimeout = val;
    }

    public Integer getActiveTimeout() {
        return activeTimeout;
    }

    public void setAddIdToInterface(Boolean val) {
        this.addIdToInterface = val;
    }

    public Boolean getAddIdToInterface() {
        return addIdToInterface;
    }

    public void setExternalIds(String val) {
        this.externalIds = val;
    }

    public String getExternalIds() {
        return externalIds;
    }

    public void setTblBridge(TblBridge val) {
        this.tblBridge = val;
    }

    public TblBridge getTblBridge() {
        return tblBridge;
    }

    public void setNetflowVersion(String val) {
        this.netflowVersion = val;
    }

    public String getNetflowVersion() {
        return netflowVersion;
    }

    public void setNetflowUuid(String val) {
        this.netflowUuid = val;
    }

    public String getNetflowUuid() {
        return netflowUuid;
    }

    @Override
    public int hashCode() {
        // Only netflowUuid feeds the hash, which keeps it in step with equals. A null uuid gives
        // 31 * 1 + 0 = 31, and any other uuid gives 31 plus its String hash, with int overflow
        // wrapping silently.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((netflowUuid == null) ? 0 : netflowUuid.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Comparing classes exactly, rather than using instanceof, means a subclass instance is
        // never equal to a TblNetflow, even when the uuid matches.
        if (getClass() != obj.getClass()) {
            return false;
        }
        TblNetflow other = (TblNetflow) obj;
        // Two rows whose uuids are both null count as equal, so rows without a uuid collapse
        // together in hash-based collections.
        if (netflowUuid == null) {
            if (other.netflowUuid != null) {
                return false;
            }
        }
        else if (!netflowUuid.equals(other.netflowUuid)) {
            return false;
        }
        return true;
    }

    public String getUuidName() {
        return uuidName;
    }

    public void setUuidName(String uuidName) {
        this.uuidName = uuidName;
    }

    /**
     * Returns the comma-separated key/value pairs without braces. When hasColumn is true, allCols
     * is searched by substring, so its separators and order do not matter and the output order is
     * the fixed order below. A name that contains another, such as one containing engineId, also
     * selects that field. allCols is only read when hasColumn is true, so it may be null
     * otherwise.
     */
    public String getInsideBody(boolean hasColumn, String allCols) {
        StringBuilder build = new StringBuilder();

        JsonStringFormatResponse jsonStrFormat = new JsonStringFormatResponse();
        // Set after each field is written, so a comma goes between pairs but never before the
        // first. For allCols "targets,engineId" the result is "engineId": <id>,"targets":<value>.
        boolean addComma = false;

        if (hasColumn) {

            // As the first candidate field, this one never needs a leading comma.
            if (allCols.contains("addIdToInterface")) {
                build.append("\"addIdToInterface\": " + jsonStrFormat.booleanFormat(this.getAddIdToInterface()));
                addComma = true;
            }
            if (allCols.contains("activeTimeout")) {
                if (addComma) {
                    build.append(",");
                }
                // activeTimeout, engineId and engineType go through integerFormat, so an unset
                // value is written as null.
                build.append("\"activeTimeout\": "
                        + jsonStrFormat.integerFormat(this.getActiveTimeout()));
                addComma = true;
            }
            if (allCols.contains("engineId")) {
                if (addComma) {
                    build.append(",");
                }
                build.append("\"engineId\": " + jsonStrFormat.integerFormat(this.getEngineId()));
                addComma = true;
            }
            if (allCols.contains("engineType")) {
                if (addComma) {
                    build.append(",");
                }
                build.append("\"engineType\": "
                        + jsonStrFormat.integerFormat(this.getEngineType()));
                addComma = true;
            }
            if (allCols.contains("externalIds")) {
                if (addComma) {
                    build.append(",");
                }
                // String fields use strFormatWithQuotes and are written with no space after the
                // colon, unlike the boolean and integer fields above.
                build.append("\"externalIds\":" + jsonStrFormat.strFormatWithQuotes(this.getExternalIds()));
                addComma = true;
            }

            if (allCols.contains("netflowUuid")) {
                if (addComma) {
                    build.append(",");
                }
                build.append("\"netflowUuid\":" + jsonStrFormat.strFormatWithQuotes(this.getNetflowUuid()));

                addComma = true;
            }
            if (allCols.contains("netflowVersion")) {
                if (addComma) {
                    build.append(",");
                }
                build.append("\"netflowVersion\":" + jsonStrFormat.strFormatWithQuotes(this.getNetflowVersion()));

                addComma = true;
            }
            if (allCols.contains("targets")) {
                if (addComma) {
                    build.append(",");
                }
                build.append("\"targets\":" + jsonStrFormat.strFormatWithQuotes(this.getTargets()));

                addComma = true;
            }

        }
        else {
            // Writes all eight fields in the same order as the selected branch, with each one
            // ending in a comma except targets. An unset Integer field is written as null.
            build.append("\"addIdToInterface\": " + jsonStrFormat.booleanFormat(this.getAddIdToInterface()) + ",");
            build.append("\"activeTimeout\": "
                    + jsonStrFormat.integerFormat(this.getActiveTimeout()) + ",");
            build.append("\"engineId\": " + jsonStrFormat.integerFormat(this.getEngineId())
                    + ",");
            build.append("\"engineType\": " + jsonStrFormat.integerFormat(this.getEngineType())
                    + ",");
            build.append("\"externalIds\":" + jsonStrFormat.strFormatWithQuotes(this.getExternalIds()) + ",");
            build.append("\"netflowUuid\":" + jsonStrFormat.strFormatWithQuotes(this.getNetflowUuid()) + ",");
            build.append("\"netflowVersion\":" + jsonStrFormat.strFormatWithQuotes(this.getNetflowVersion()) + ",");
            build.append("\"targets\":" + jsonStrFormat.strFormatWithQuotes(this.getTargets()));

        }

        // If hasColumn is true and allCols names no field, this is an empty string.
        return build.toString();
    }
}
