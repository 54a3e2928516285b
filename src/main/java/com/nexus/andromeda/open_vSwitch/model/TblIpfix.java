/*
 * Holds one IPFIX row as mutable bean fields and renders its scalar fields as JSON members.
 * hashCode and equals depend only on ipfixUuid, so two rows with the same uuid but different
 * sampling or cache settings count as the same element in a set. getInsideBody walks the fields in
 * declaration order, choosing the formatter by field type: integerFormat for the five Integer
 * fields and strFormatWithQuotes for the rest. The bridge and collector-set references are held
 * for navigation and are never written to the output.
 */
package com.nexus.andromeda.open_vSwitch.model;

import com.nexus.andromeda.ovsdb.jsonrpc.util.JsonStringFormatResponse;

import java.io.Serializable;

/**
 * Row of the IPFIX table; identity is ipfixUuid alone, as equals and hashCode show.
 */
public class TblIpfix implements Serializable {
    /**
     * Declared explicitly so the JVM does not derive it from the class shape; changing it breaks
     * deserialization of instances stored earlier.
     */
    private static final long serialVersionUID = 1L;

    private String ipfixUuid;
    private String ipfixVersion;
    private String targets;
    /**
     * Sampling, observation ids and cache limits are boxed Integers, so each can be null;
     * getInsideBody passes the value to integerFormat unchanged.
     */
    private Integer sampling;
    private Integer obsDomainId;
    private Integer obsPointId;
    private Integer cacheActiveTimeout;
    private Integer cacheMaxFlows;
    /**
     * A single String, so getInsideBody emits whatever text it holds through the quoted-string
     * formatter as one value.
     */
    private String externalIds;
    /**
     * Neither this reference nor the collector-set reference below takes part in getInsideBody,
     * equals or hashCode.
     */
    private TblBridge tblBridge;
    private TblFlowSampleCollectorSet tblFlowSampleCollectorSet;
    private String uuidName;

    public void setIpfixUuid(String ipfixUuid) {
        this.ipfixUuid = ipfixUuid;
    }

    public String getIpfixUuid() {
        return ipfixUuid;
    }

    public void setIpfixVersion(String ipfixVersion) {
        this.ipfixVersion = ipfixVersion;
    }

    public String getIpfixVersion() {
        return ipfixVersion;
    }

    public void setTargets(String targets) {
        this.targets = targets;
    }

    public String getTargets() {
        return targets;
    }

    public void setSampling(Integer sampling) {
        this.sampling = sampling;
    }

    public Integer getSampling() {
        return sampling;
    }

    public void setObsDomainId(Integer obsDomainId) {
        this.obsDomainId = obsDomainId;
    }

    public Integer getObsDomainId() {
        return obsDomainId;
    }

    public void setObsPointId(Integer obsPointId) {
        this.obsPointId = obsPointId;
    }

    public Integer getObsPointId() {
        return obsPointId;
    }

    public void setCacheActiveTimeout(Integer cacheActiveTimeout) {
        this.cacheActiveTimeout = cacheActiveTimeout;
    }

    public Integer getCacheActiveTimeout() {
        return cacheActiveTimeout;
    }

    public void setCacheMaxFlows(Integer cacheMaxFlows) {
        this.cacheMaxFlows = cacheMaxFlows;
    }

    public Integer getCacheMaxFlows() {
        return cacheMaxFlows;
    }

    public void setExternalIds(String externalIds) {
        this.externalIds = externalIds;
    }

    public String getExternalIds() {
        return externalIds;
    }

    public void setTblBridge(TblBridge tblBridge) {
        this.tblBridge = tblBridge;
    }

    public TblBridge getTblBridge() {
        return tblBridge;
    }

    public void setTblFlowSampleCollectorSet(TblFlowSampleCollectorSet tblFlowSampleCollectorSet) {
        this.tblFlowSampleCollectorSet = tblFlowSampleCollectorSet;
    }

    public TblFlowSampleCollectorSet getTblFlowSampleCollectorSet() {
        return tblFlowSampleCollectorSet;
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
        // A null ipfixUuid gives 31*1+0 = 31; the uuid "a" gives 31+97 = 128.
        result = prime * result + ((ipfixUuid == null) ? 0 : ipfixUuid.hashCode());
        return result;
    }

    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Compares exact classes, so a subclass instance is never equal to a TblIpfix even when it
        // has the same uuid.
        if (getClass() != obj.getClass())
            return false;
        TblIpfix other = (TblIpfix) obj;
        // Two rows with a null uuid are equal, which agrees with hashCode giving 31 for both.
        if (ipfixUuid == null) {
            if (other.ipfixUuid != null)
                return false;
        } else if (!ipfixUuid.equals(other.ipfixUuid))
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
        // Flips to true after the first written member, so a comma only ever separates members; if
        // no name matches, the method returns "".
        boolean addComma = false;

        // With hasColumn false the || short-circuits and allCols is never read, so null is
        // accepted there; with hasColumn true, a null allCols throws NullPointerException.
        if (!hasColumn || allCols.contains("ipfixUuid")) {
            if (addComma) build.append(",");
            build.append("\"ipfixUuid\": ").append(jsonStrFormat.strFormatWithQuotes(getIpfixUuid()));
            addComma = true;
        }
        if (!hasColumn || allCols.contains("ipfixVersion")) {
            if (addComma) build.append(",");
            build.append("\"ipfixVersion\": ").append(jsonStrFormat.strFormatWithQuotes(getIpfixVersion()));
            addComma = true;
        }
        if (!hasColumn || allCols.contains("targets")) {
            if (addComma) build.append(",");
            build.append("\"targets\": ").append(jsonStrFormat.strFormatWithQuotes(getTargets()));
            addComma = true;
        }
        if (!hasColumn || allCols.contains("sampling")) {
            if (addComma) build.append(",");
            // Example: hasColumn true with allCols "cacheMaxFlows,sampling" writes sampling before
            // cacheMaxFlows, because the output follows this block order and not the order in
            // allCols.
            build.append("\"sampling\": ").append(jsonStrFormat.integerFormat(getSampling()));
            addComma = true;
        }
        if (!hasColumn || allCols.contains("obsDomainId")) {
            if (addComma) build.append(",");
            build.append("\"obsDomainId\": ").append(jsonStrFormat.integerFormat(getObsDomainId()));
            addComma = true;
        }
        if (!hasColumn || allCols.contains("obsPointId")) {
            if (addComma) build.append(",");
            build.append("\"obsPointId\": ").append(jsonStrFormat.integerFormat(getObsPointId()));
            addComma = true;
        }
        if (!hasColumn || allCols.contains("cacheActiveTimeout")) {
            if (addComma) build.append(",");
            build.append("\"cacheActiveTimeout\": ").append(jsonStrFormat.integerFormat(getCacheActiveTimeout()));
            addComma = true;
        }
        if (!hasColumn || allCols.contains("cacheMaxFlows")) {
            if (addComma) build.append(",");
            build.append("\"cacheMaxFlows\": ").append(jsonStrFormat.integerFormat(getCacheMaxFlows()));
            addComma = true;
        }
        if (!hasColumn || allCols.contains("externalIds")) {
            if (addComma) build.append(",");
            build.append("\"externalIds\": ").append(jsonStrFormat.strFormatWithQuotes(getExternalIds()));
            addComma = true;
        }
        // uuidName is the last member written, so it never gets a comma after it.
        if (!hasColumn || allCols.contains("uuidName")) {
            if (addComma) build.append(",");
            build.append("\"uuidName\": ").append(jsonStrFormat.strFormatWithQuotes(getUuidName()));
            addComma = true;
        }
        return build.toString();
    }
}
