/*
 * Holds one sFlow row as plain fields, with a link to a bridge object, and renders the fields as
 * the members of a JSON object body. Three columns, header, polling and sampling, are integers;
 * every other column is a string. equals and hashCode compare sflowUuid only, so two instances
 * with the same uuid are interchangeable in hash-based collections whatever their other fields
 * hold. getInsideBody returns either all the members or those named in allCols, joined by commas
 * and without braces.
 */
package com.nexus.andromeda.open_vSwitch.model;

import com.nexus.andromeda.ovsdb.jsonrpc.util.JsonStringFormatResponse;

import java.io.Serializable;

public class TblSflow  implements Serializable{
    /**
     * Explicit, so field changes leave the serial version at 1.
     */
    private static final long serialVersionUID = 1L;
    
    private String agent;
    private Integer header;
    private Integer polling;
    private Integer sampling;
    private String targets;
    private String externalIds;
    /**
     * Held for navigation only: getInsideBody does not write it and equals does not compare it.
     */
    private TblBridge tblBridge;
    private String sflowVersion;
    private String sflowUuid;
    private String uuidName;

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public String getAgent() {
        return agent;
    }

    public void setHeader(Integer header) {
        this.header = header;
    }

    public Integer getHeader() {
        return header;
    }

    public void setPolling(Integer polling) {
        this.polling = polling;
    }

    public Integer getPolling() {
        return polling;
    }

    public void setSampling(Integer sampling) {
        this.sampling = sampling;
    }

    public Integer getSampling() {
        return sampling;
    }

    public void setTargets(String targets) {
        this.targets = targets;
    }

    public String getTargets() {
        return targets;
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

    public void setSflowVersion(String sflowVersion) {
        this.sflowVersion = sflowVersion;
    }

    public String getSflowVersion() {
        return sflowVersion;
    }

    public void setSflowUuid(String sflowUuid) {
        this.sflowUuid = sflowUuid;
    }

    public String getSflowUuid() {
        return sflowUuid;
    }

    /**
     * Only sflowUuid feeds the hash, matching equals: null gives 31, otherwise 31 +
     * sflowUuid.hashCode(). Do not change sflowUuid while the object is a key or member of a
     * hash-based collection.
     */
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((sflowUuid == null) ? 0 : sflowUuid.hashCode());
        return result;
    }

    /**
     * The exact getClass comparison rejects subclasses, and two instances with a null sflowUuid
     * compare equal.
     */
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        TblSflow other = (TblSflow)obj;
        if (sflowUuid == null) {
            if (other.sflowUuid != null)
                return false;
        } else if (!sflowUuid.equals(other.sflowUuid))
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
     * With hasColumn true, allCols must be non-null; with it false, allCols is ignored. Names are
     * matched as substrings and written in the code's order, not allCols's: "targets,header" gives
     * header, a comma, then targets. A string naming no column yields an empty result.
     */
    public String getInsideBody(boolean hasColumn, String allCols) {

        StringBuilder  build = new StringBuilder();
        JsonStringFormatResponse jsonStrFormat = new JsonStringFormatResponse();

        // Becomes true once a member is written, so each later member gets a single leading comma
        // and the first gets none.
        boolean addComma = false;
        
        // With hasColumn only the columns named in allCols are written, otherwise all of them
        if(hasColumn) {
            if(allCols.contains("header")){
                if (addComma) build.append(",");
                // header, polling and sampling go through integerFormat in both branches, so an
                // unset one is written as null; sampling 64 becomes 64.
                build.append("\"header\": " + jsonStrFormat.integerFormat(getHeader()));
                addComma = true;
            }
            if(allCols.contains("polling")){
                if (addComma) build.append(",");
                build.append("\"polling\": " + jsonStrFormat.integerFormat(getPolling()));
                addComma = true;
            }
            if(allCols.contains("sampling")){            
                if (addComma) build.append(",");
                build.append("\"sampling\": " + jsonStrFormat.integerFormat(getSampling()));
                addComma = true;
            }
            if(allCols.contains("agent")){            
                if (addComma) build.append(",");
                build.append("\"agent\":" + jsonStrFormat.strFormatWithQuotes(getAgent()));
                addComma = true;
            }
            if(allCols.contains("externalIds")){            
                if (addComma) build.append(",");
                build.append("\"externalIds\":" + jsonStrFormat.strFormatWithQuotes(getExternalIds()));
                addComma = true;
            }
            if(allCols.contains("sflowUuid")){            
                if (addComma) build.append(",");
                build.append("\"sflowUuid\":" + jsonStrFormat.strFormatWithQuotes(getSflowUuid()));
                addComma = true;
            }
            if(allCols.contains("sflowVersion")){            
                if (addComma) build.append(",");
                build.append("\"sflowVersion\":" + jsonStrFormat.strFormatWithQuotes(getSflowVersion()));
                addComma = true;
            }
            if(allCols.contains("targets")){            
                if (addComma) build.append(",");
                build.append("\"targets\":" + jsonStrFormat.strFormatWithQuotes(getTargets()));
                addComma = true;
            }
            if(allCols.contains("uuidName")){
                if (addComma) build.append(",");
                build.append("\"uuidName\":" + jsonStrFormat.strFormatWithQuotes(getUuidName()));
                addComma = true;
            }        
        } else {
            // All nine members in the filtered branch's order, with a comma after each member but
            // the last. The integers go through integerFormat, the rest through strFormatWithQuotes.
            build.append("\"header\": " + jsonStrFormat.integerFormat(getHeader()) + ",");          
            build.append("\"polling\": " + jsonStrFormat.integerFormat(getPolling()) + ",");
            build.append("\"sampling\": " + jsonStrFormat.integerFormat(getSampling()) + ",");
            build.append("\"agent\":" + jsonStrFormat.strFormatWithQuotes(getAgent()) + ",");
            build.append("\"externalIds\":" + jsonStrFormat.strFormatWithQuotes(getExternalIds()) + ",");
            build.append("\"sflowUuid\":" + jsonStrFormat.strFormatWithQuotes(getSflowUuid()) + ",");
            build.append("\"sflowVersion\":" + jsonStrFormat.strFormatWithQuotes(getSflowVersion()) + ",");
            build.append("\"targets\":" + jsonStrFormat.strFormatWithQuotes(getTargets()) + ",");
            build.append("\"uuidName\":" + jsonStrFormat.strFormatWithQuotes(getUuidName()));
        }
        
        return build.toString();
    } 
}
