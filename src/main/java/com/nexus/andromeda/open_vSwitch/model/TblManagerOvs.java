/*
 * Holds one Manager row of the Open_vSwitch database as mutable bean fields and renders its scalar
 * fields as JSON members. Connection settings and each status entry sit in separate fields; the
 * status entries are all Strings, even those whose names suggest counts, seconds or ports.
 * hashCode and equals use managerUuid alone. getInsideBody writes members in declaration order,
 * choosing integerFormat, booleanFormat or strFormatWithQuotes by field type. The class has no
 * uuidName field, so, unlike the sibling row classes, its output ends with externalIds. The
 * reference to the Open_vSwitch row is never written.
 */
package com.nexus.andromeda.open_vSwitch.model;

import com.nexus.andromeda.ovsdb.jsonrpc.util.JsonStringFormatResponse;

import java.io.Serializable;

/**
 * Row of the Open_vSwitch Manager table; identity is managerUuid alone, as equals and hashCode show.
 */
public class TblManagerOvs implements Serializable {
    /**
     * Set explicitly so serialized compatibility does not hinge on a JVM-computed value; changing
     * it makes instances stored earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String managerUuid;
    private String managerVersion;
    private String target;
    private String connectionMode;
    /**
     * maxBackoff and inactivityProbe are boxed Integers, so either can be null; getInsideBody
     * passes them to integerFormat.
     */
    private Integer maxBackoff;
    private Integer inactivityProbe;
    /**
     * A boxed Boolean, so besides true and false it can be null; it is the only field formatted
     * with booleanFormat.
     */
    private Boolean isConnected;
    private String statusLastError;
    /**
     * Each status entry below is held as a String, so getInsideBody emits it through
     * strFormatWithQuotes, including statusSecSinceConnect, statusNConnections and
     * statusBoundPort.
     */
    private String statusState;
    private String statusSecSinceConnect;
    private String statusSecSinceDisconnect;
    private String statusLocksHeld;
    private String statusLocksWaiting;
    private String statusLocksLost;
    private String statusNConnections;
    private String statusBoundPort;
    /**
     * dscp is a String, so it is written through the quoted-string formatter like the status
     * entries, not through integerFormat.
     */
    private String dscp;
    private String otherConfig;
    private String externalIds;
    /**
     * A link to the parent Open_vSwitch row, kept for navigation only; it is left out of
     * getInsideBody, equals and hashCode.
     */
    private TblOpenVswitch tblOpenVswitch;

    public void setManagerUuid(String managerUuid) {
        this.managerUuid = managerUuid;
    }

    public String getManagerUuid() {
        return managerUuid;
    }

    public void setManagerVersion(String managerVersion) {
        this.managerVersion = managerVersion;
    }

    public String getManagerVersion() {
        return managerVersion;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getTarget() {
        return target;
    }

    public void setConnectionMode(String connectionMode) {
        this.connectionMode = connectionMode;
    }

    public String getConnectionMode() {
        return connectionMode;
    }

    public void setMaxBackoff(Integer maxBackoff) {
        this.maxBackoff = maxBackoff;
    }

    public Integer getMaxBackoff() {
        return maxBackoff;
    }

    public void setInactivityProbe(Integer inactivityProbe) {
        this.inactivityProbe = inactivityProbe;
    }

    public Integer getInactivityProbe() {
        return inactivityProbe;
    }

    public void setIsConnected(Boolean isConnected) {
        this.isConnected = isConnected;
    }

    public Boolean getIsConnected() {
        return isConnected;
    }

    public void setStatusLastError(String statusLastError) {
        this.statusLastError = statusLastError;
    }

    public String getStatusLastError() {
        return statusLastError;
    }

    public void setStatusState(String statusState) {
        this.statusState = statusState;
    }

    public String getStatusState() {
        return statusState;
    }

    public void setStatusSecSinceConnect(String statusSecSinceConnect) {
        this.statusSecSinceConnect = statusSecSinceConnect;
    }

    public String getStatusSecSinceConnect() {
        return statusSecSinceConnect;
    }

    public void setStatusSecSinceDisconnect(String statusSecSinceDisconnect) {
        this.statusSecSinceDisconnect = statusSecSinceDisconnect;
    }

    public String getStatusSecSinceDisconnect() {
        return statusSecSinceDisconnect;
    }

    public void setStatusLocksHeld(String statusLocksHeld) {
        this.statusLocksHeld = statusLocksHeld;
    }

    public String getStatusLocksHeld() {
        return statusLocksHeld;
    }

    public void setStatusLocksWaiting(String statusLocksWaiting) {
        this.statusLocksWaiting = statusLocksWaiting;
    }

    public String getStatusLocksWaiting() {
        return statusLocksWaiting;
    }

    public void setStatusLocksLost(String statusLocksLost) {
        this.statusLocksLost = statusLocksLost;
    }

    public String getStatusLocksLost() {
        return statusLocksLost;
    }

    public void setStatusNConnections(String statusNConnections) {
        this.statusNConnections = statusNConnections;
    }

    public String getStatusNConnections() {
        return statusNConnections;
    }

    public void setStatusBoundPort(String statusBoundPort) {
        this.statusBoundPort = statusBoundPort;
    }

    public String getStatusBoundPort() {
        return statusBoundPort;
    }

    public void setDscp(String dscp) {
        this.dscp = dscp;
    }

    public String getDscp() {
        return dscp;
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

    public void setTblOpenVswitch(TblOpenVswitch tblOpenVswitch) {
        this.tblOpenVswitch = tblOpenVswitch;
    }

    public TblOpenVswitch getTblOpenVswitch() {
        return tblOpenVswitch;
    }

    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null managerUuid gives 31*1+0 = 31; the uuid "a" gives 31+97 = 128. Any other field
        // can change without changing the hash.
        result = prime * result + ((managerUuid == null) ? 0 : managerUuid.hashCode());
        return result;
    }

    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class comparison, so a subclass instance is never equal to a TblManagerOvs, even
        // with the same uuid.
        if (getClass() != obj.getClass())
            return false;
        TblManagerOvs other = (TblManagerOvs) obj;
        // Two managers that both lack a uuid compare equal, which agrees with both hashing to 31.
        if (managerUuid == null) {
            if (other.managerUuid != null)
                return false;
        } else if (!managerUuid.equals(other.managerUuid))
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
        // Becomes true after the first member is written, so only later members get a leading
        // comma; if nothing matches, the result is "".
        boolean addComma = false;

        // With hasColumn false the || short-circuits, allCols is never read and may be null; with
        // hasColumn true, a null allCols throws NullPointerException.
        if (!hasColumn || allCols.contains("managerUuid")) {
            if (addComma) build.append(",");
            build.append("\"managerUuid\": ").append(jsonStrFormat.strFormatWithQuotes(getManagerUuid()));
            addComma = true;
        }
        if (!hasColumn || allCols.contains("managerVersion")) {
            if (addComma) build.append(",");
            build.append("\"managerVersion\": ").append(jsonStrFormat.strFormatWithQuotes(getManagerVersion()));
            addComma = true;
        }
        if (!hasColumn || allCols.contains("target")) {
            if (addComma) build.append(",");
            build.append("\"target\": ").append(jsonStrFormat.strFormatWithQuotes(getTarget()));
            addComma = true;
        }
        // Example: hasColumn true with allCols "isConnected,target" writes target first, then a
        // comma and isConnected, because members follow this block order and not the order in
        // allCols.
        if (!hasColumn || allCols.contains("connectionMode")) {
            if (addComma) build.append(",");
            build.append("\"connectionMode\": ").append(jsonStrFormat.strFormatWithQuotes(getConnectionMode()));
            addComma = true;
        }
        if (!hasColumn || allCols.contains("maxBackoff")) {
            if (addComma) build.append(",");
            build.append("\"maxBackoff\": ").append(jsonStrFormat.integerFormat(getMaxBackoff()));
            addComma = true;
        }
        if (!hasColumn || allCols.contains("inactivityProbe")) {
            if (addComma) build.append(",");
            build.append("\"inactivityProbe\": ").append(jsonStrFormat.integerFormat(getInactivityProbe()));
            addComma = true;
        }
        if (!hasColumn || allCols.contains("isConnected")) {
            if (addComma) build.append(",");
            // This member is formatted with booleanFormat, not strFormatWithQuotes, so keep it on
            // that call if the field's type stays Boolean.
            build.append("\"isConnected\": ").append(jsonStrFormat.booleanFormat(getIsConnected()));
            addComma = true;
        }
        if (!hasColumn || allCols.contains("statusLastError")) {
            if (addComma) build.append(",");
            build.append("\"statusLastError\": ").append(jsonStrFormat.strFormatWithQuotes(getStatusLastError()));
            addComma = true;
        }
        if (!hasColumn || allCols.contains("statusState")) {
            if (addComma) build.append(",");
            build.append("\"statusState\": ").append(jsonStrFormat.strFormatWithQuotes(getStatusState()));
            addComma = true;
        }
        if (!hasColumn || allCols.contains("statusSecSinceConnect")) {
            if (addComma) build.append(",");
            build.append("\"statusSecSinceConnect\": ").append(jsonStrFormat.strFormatWithQuotes(getStatusSecSinceConnect()));
            addComma = true;
        }
        if (!hasColumn || allCols.contains("statusSecSinceDisconnect")) {
            if (addComma) build.append(",");
            build.append("\"statusSecSinceDisconnect\": ").append(jsonStrFormat.strFormatWithQuotes(getStatusSecSinceDisconnect()));
            addComma = true;
        }
        if (!hasColumn || allCols.contains("statusLocksHeld")) {
            if (addComma) build.append(",");
            build.append("\"statusLocksHeld\": ").append(jsonStrFormat.strFormatWithQuotes(getStatusLocksHeld()));
            addComma = true;
        }
        if (!hasColumn || allCols.contains("statusLocksWaiting")) {
            if (addComma) build.append(",");
            build.append("\"statusLocksWaiting\": ").append(jsonStrFormat.strFormatWithQuotes(getStatusLocksWaiting()));
            addComma = true;
        }
        if (!hasColumn || allCols.contains("statusLocksLost")) {
            if (addComma) build.append(",");
            build.append("\"statusLocksLost\": ").append(jsonStrFormat.strFormatWithQuotes(getStatusLocksLost()));
            addComma = true;
        }
        // The name suggests a count, but the field is a String, so it goes through the
        // quoted-string formatter.
        if (!hasColumn || allCols.contains("statusNConnections")) {
            if (addComma) build.append(",");
            build.append("\"statusNConnections\": ").append(jsonStrFormat.strFormatWithQuotes(getStatusNConnections()));
            addComma = true;
        }
        if (!hasColumn || allCols.contains("statusBoundPort")) {
            if (addComma) build.append(",");
            build.append("\"statusBoundPort\": ").append(jsonStrFormat.strFormatWithQuotes(getStatusBoundPort()));
            addComma = true;
        }
        if (!hasColumn || allCols.contains("dscp")) {
            if (addComma) build.append(",");
            build.append("\"dscp\": ").append(jsonStrFormat.strFormatWithQuotes(getDscp()));
            addComma = true;
        }
        if (!hasColumn || allCols.contains("otherConfig")) {
            if (addComma) build.append(",");
            build.append("\"otherConfig\": ").append(jsonStrFormat.strFormatWithQuotes(getOtherConfig()));
            addComma = true;
        }
        // This is the last block, so externalIds is never followed by a comma; any member appended
        // after it must keep the addComma check.
        if (!hasColumn || allCols.contains("externalIds")) {
            if (addComma) build.append(",");
            build.append("\"externalIds\": ").append(jsonStrFormat.strFormatWithQuotes(getExternalIds()));
            addComma = true;
        }
        return build.toString();
    }
}
