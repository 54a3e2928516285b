package com.nexus.andromeda.config;

import com.nexus.andromeda.serviceAbstractLayer.SchemaVersions;

import org.springframework.util.StringUtils;

/**
* System level settings: the schema version, whether the bundle runs in the switch,
* and the address of the other OVSDB plugin.
* 
*/


public class SystemInfo {
    
    /** Tells what schema version to use */
    private String      schemaVersion               = "";
    
    /** Tells whether this bundle is located in the switch or not. */
    private boolean     runningInSwitch             = false;
    
    /** Tells the IP address of the OTHER instance of an OVSDB plugin running in the system */ 
    private String      ipAddressOfOtherOvsdbPlugin = "";
    
    /*
     * An error message we generate, if needed
     */
    private static String FAIL_MSG = "Config Failure in SystemInfo: ";
  
    
    /**
     * @return the schemaVersion
     */
    public String getSchemaVersion() {
        return schemaVersion;
    }

    /**
     * @param schemaVersion the schemaVersion to set
     */
    public void setSchemaVersion(String schemaVersion) {
        this.schemaVersion = schemaVersion;
    }
  
    /**
     * @return the runningInSwitch
     */
    public boolean isRunningInSwitch() {
        return runningInSwitch;
    }

    /**
     * @param runningInSwitch the runningInSwitch to set
     */
    public void setRunningInSwitch(boolean runningInSwitch) {
        this.runningInSwitch = runningInSwitch;
    }

    /**
     * @return the ipAddressOfOtherOvsdbPlugin
     */
    protected String getIpAddressOfOtherOvsdbPlugin() {
        return ipAddressOfOtherOvsdbPlugin;
    }

    /**
     * @param ipAddressOfOtherOvsdbPlugin the ipAddressOfOtherOvsdbPlugin to set
     */
    public void setIpAddressOfOtherOvsdbPlugin(String ipAddressOfOtherOvsdbPlugin) {
        this.ipAddressOfOtherOvsdbPlugin = ipAddressOfOtherOvsdbPlugin;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Mixes all three fields so that objects equal under equals() share a hash; 1231 and 1237
        // are the values Boolean.hashCode gives for true and false.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((ipAddressOfOtherOvsdbPlugin == null) ? 0 : ipAddressOfOtherOvsdbPlugin.hashCode());
        result = prime * result + (runningInSwitch ? 1231 : 1237);
        result = prime * result + ((schemaVersion == null) ? 0 : schemaVersion.hashCode());
        return result;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        // Requires the exact same class, so a subclass instance is never equal to a SystemInfo; a
        // null field matches only another null field.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        SystemInfo other = (SystemInfo) obj;
        if (ipAddressOfOtherOvsdbPlugin == null) {
            if (other.ipAddressOfOtherOvsdbPlugin != null)
                return false;
        } else if (!ipAddressOfOtherOvsdbPlugin.equals(other.ipAddressOfOtherOvsdbPlugin))
            return false;
        if (runningInSwitch != other.runningInSwitch)
            return false;
        if (schemaVersion == null) {
            if (other.schemaVersion != null)
                return false;
        } else if (!schemaVersion.equals(other.schemaVersion))
            return false;
        return true;
    }



    /*
     * Validate the data in the object.
     * 
     * The schemaVersion must be present and valid.
     * 
     * Returns "" if all is ok, else "message" if an error.
     */
    /**
     * @return success message: "" if all is ok, else "xxx" if an error.
     * 
     */
    public String checkForValidationErrors() {
        
        // Only schemaVersion is validated; runningInSwitch and ipAddressOfOtherOvsdbPlugin are
        // accepted as they are.
        String errMsg = "";
 
        // hasText treats null, "" and whitespace-only as missing, so the schema lookup runs only
        // on some non-blank text.
        if (!StringUtils.hasText(schemaVersion)) {
            errMsg = FAIL_MSG + "SystemSchema is missing";
        }
        else {
            boolean stat = SchemaVersions.validatePossibleSystemSchemaVersion(schemaVersion);
            if (stat == false) {
                errMsg = FAIL_MSG + "SystemSchema (" + schemaVersion + ") in INVALID.";
            }
        }

        
        return errMsg;
    }

    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
     @Override
    public String toString() {
        return "SystemInfo -> schemaVersion = " + schemaVersion + 
               ", runningInSwitch = " + runningInSwitch +
               ", ipAddressOfOtherOvsdbPlugin = " +    ipAddressOfOtherOvsdbPlugin;
    }

}
