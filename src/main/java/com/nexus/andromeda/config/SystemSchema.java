package com.nexus.andromeda.config;

/**
 * The old-style systemSchema section: only the hardware_vtep schema version.
 * When systemInfo is present, OverallConfiguration builds one from systemInfo.schemaVersion.
 */
public class SystemSchema {

    private String version = "";

    public String getVersion() {
        return version;
    }
    public void   setVersion(String version) {
        this.version = version;
    }

    public String toString() {
        return ("SystemSchema->\n" +
                String.format("  version: %s\n", version));
    }

}
