/*
 * Holds one Mirror row as mutable bean fields and renders its scalar fields as JSON members. The
 * selection and output settings are the selectAll flag and several nullable Integer fields, and
 * the transmit counters are Integers too. hashCode and equals depend only on mirrorUuid.
 * getInsideBody walks the fields in declaration order and picks booleanFormat, integerFormat or
 * strFormatWithQuotes by field type. The bridge and port references are held for navigation and
 * are never written.
 */
package com.nexus.andromeda.open_vSwitch.model;

import com.nexus.andromeda.ovsdb.jsonrpc.util.JsonStringFormatResponse;

import java.io.Serializable;

/**
 * Row of the Mirror table; identity is mirrorUuid alone, as equals and hashCode show.
 */
public class TblMirror implements Serializable {
    /**
     * Explicit so the JVM does not compute one from the class layout; changing it breaks
     * deserialization of previously stored mirrors.
     */
    private static final long serialVersionUID = 1L;

    private String mirrorUuid;
    private String mirrorVersion;
    private String name;
    /**
     * A boxed Boolean that may be null; it is the only field written through booleanFormat.
     */
    private Boolean selectAll;
    /**
     * The select and output fields are boxed Integers, so each may be null; getInsideBody hands
     * every one of them to integerFormat.
     */
    private Integer selectDstPort;
    private Integer selectSrcPort;
    private Integer selectVlan;
    private Integer outputPort;
    private Integer outputVlan;
    /**
     * txPackets and txBytes are int-sized Integers, so they cannot hold a count above 2147483647.
     */
    private Integer txPackets;
    private Integer txBytes;
    private String externalIds;
    /**
     * This reference and tblPort below are excluded from getInsideBody, equals and hashCode.
     */
    private TblBridge tblBridge;
    private TblPort tblPort;
    private String uuidName;

    public void setMirrorUuid(String mirrorUuid) {
        this.mirrorUuid = mirrorUuid;
    }

    public String getMirrorUuid() {
        return mirrorUuid;
    }

    public void setMirrorVersion(String mirrorVersion) {
        this.mirrorVersion = mirrorVersion;
    }

    public String getMirrorVersion() {
        return mirrorVersion;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setSelectAll(Boolean selectAll) {
        this.selectAll = selectAll;
    }

    public Boolean getSelectAll() {
        return selectAll;
    }

    public void setSelectDstPort(Integer selectDstPort) {
        this.selectDstPort = selectDstPort;
    }

    public Integer getSelectDstPort() {
        return selectDstPort;
    }

    public void setSelectSrcPort(Integer selectSrcPort) {
        this.selectSrcPort = selectSrcPort;
    }

    public Integer getSelectSrcPort() {
        return selectSrcPort;
    }

    public void setSelectVlan(Integer selectVlan) {
        this.selectVlan = selectVlan;
    }

    public Integer getSelectVlan() {
        return selectVlan;
    }

    public void setOutputPort(Integer outputPort) {
        this.outputPort = outputPort;
    }

    public Integer getOutputPort() {
        return outputPort;
    }

    public void setOutputVlan(Integer outputVlan) {
        this.outputVlan = outputVlan;
    }

    public Integer getOutputVlan() {
        return outputVlan;
    }

    public void setTxPackets(Integer txPackets) {
        this.txPackets = txPackets;
    }

    public Integer getTxPackets() {
        return txPackets;
    }

    public void setTxBytes(Integer txBytes) {
        this.txBytes = txBytes;
    }

    public Integer getTxBytes() {
        return txBytes;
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

    public void setTblPort(TblPort tblPort) {
        this.tblPort = tblPort;
    }

    public TblPort getTblPort() {
        return tblPort;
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
        // A null mirrorUuid gives 31*1+0 = 31; the uuid "a" gives 31+97 = 128.
        result = prime * result + ((mirrorUuid == null) ? 0 : mirrorUuid.hashCode());
        return result;
    }

    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class comparison, so subclass instances never equal a TblMirror even with the same
        // uuid.
        if (getClass() != obj.getClass())
            return false;
        TblMirror other = (TblMirror) obj;
        // Mirrors that both have a null uuid are equal, which agrees with hashCode returning 31
        // for both.
        if (mirrorUuid == null) {
            if (other.mirrorUuid != null)
                return false;
        } else if (!mirrorUuid.equals(other.mirrorUuid))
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
        // Set only after a member is written, so a comma never comes first or last; an empty
        // selection returns "".
        boolean addComma = false;

        // With hasColumn false, short-circuiting means allCols is never read and can be null; with
        // hasColumn true, a null allCols throws NullPointerException.
        if (!hasColumn || allCols.contains("mirrorUuid")) {
            if (addComma) build.append(",");
            build.append("\"mirrorUuid\": ").append(jsonStrFormat.strFormatWithQuotes(getMirrorUuid()));
            addComma = true;
        }
        if (!hasColumn || allCols.contains("mirrorVersion")) {
            if (addComma) build.append(",");
            build.append("\"mirrorVersion\": ").append(jsonStrFormat.strFormatWithQuotes(getMirrorVersion()));
            addComma = true;
        }
        if (!hasColumn || allCols.contains("name")) {
            if (addComma) build.append(",");
            build.append("\"name\": ").append(jsonStrFormat.strFormatWithQuotes(getName()));
            addComma = true;
        }
        // Example: hasColumn true with allCols "txBytes,selectAll" writes selectAll, then a comma
        // and txBytes, because output follows block order and not the order in allCols.
        if (!hasColumn || allCols.contains("selectAll")) {
            if (addComma) build.append(",");
            build.append("\"selectAll\": ").append(jsonStrFormat.booleanFormat(getSelectAll()));
            addComma = true;
        }
        if (!hasColumn || allCols.contains("selectDstPort")) {
            if (addComma) build.append(",");
            build.append("\"selectDstPort\": ").append(jsonStrFormat.integerFormat(getSelectDstPort()));
            addComma = true;
        }
        if (!hasColumn || allCols.contains("selectSrcPort")) {
            if (addComma) build.append(",");
            build.append("\"selectSrcPort\": ").append(jsonStrFormat.integerFormat(getSelectSrcPort()));
            addComma = true;
        }
        if (!hasColumn || allCols.contains("selectVlan")) {
            if (addComma) build.append(",");
            build.append("\"selectVlan\": ").append(jsonStrFormat.integerFormat(getSelectVlan()));
            addComma = true;
        }
        if (!hasColumn || allCols.contains("outputPort")) {
            if (addComma) build.append(",");
            build.append("\"outputPort\": ").append(jsonStrFormat.integerFormat(getOutputPort()));
            addComma = true;
        }
        if (!hasColumn || allCols.contains("outputVlan")) {
            if (addComma) build.append(",");
            build.append("\"outputVlan\": ").append(jsonStrFormat.integerFormat(getOutputVlan()));
            addComma = true;
        }
        if (!hasColumn || allCols.contains("txPackets")) {
            if (addComma) build.append(",");
            build.append("\"txPackets\": ").append(jsonStrFormat.integerFormat(getTxPackets()));
            addComma = true;
        }
        if (!hasColumn || allCols.contains("txBytes")) {
            if (addComma) build.append(",");
            build.append("\"txBytes\": ").append(jsonStrFormat.integerFormat(getTxBytes()));
            addComma = true;
        }
        if (!hasColumn || allCols.contains("externalIds")) {
            if (addComma) build.append(",");
            build.append("\"externalIds\": ").append(jsonStrFormat.strFormatWithQuotes(getExternalIds()));
            addComma = true;
        }
        // uuidName is the last member written, so it never has a comma after it.
        if (!hasColumn || allCols.contains("uuidName")) {
            if (addComma) build.append(",");
            build.append("\"uuidName\": ").append(jsonStrFormat.strFormatWithQuotes(getUuidName()));
            addComma = true;
        }
        return build.toString();
    }
}
