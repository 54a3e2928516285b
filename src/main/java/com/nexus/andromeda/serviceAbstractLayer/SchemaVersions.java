package com.nexus.andromeda.serviceAbstractLayer;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The hardware_vtep schema version this system serves, taken from systemInfo.schemaVersion.
 * GetSchemaService builds the get_schema reply in code and puts the version and checksum kept
 * here into it; isNuageEnabled() switches the Nuage-only tables and columns on.
 */
public class SchemaVersions {
    private static final Logger logger = Logger.getLogger(SchemaVersions.class);

    /** One schema version GetSchemaService can build, with the cksum of its get_schema reply. */
    private static class KnownVersion {
        private final String version;
        private final String checksum;
        private final boolean nuage;

        private KnownVersion(String version, String checksum, boolean nuage) {
            this.version = version;
            this.checksum = checksum;
            this.nuage = nuage;
        }
    }

    /**
     * 1.3.0: the plain schema (Logical_Router, Tunnel, Arp_Sources_*; no ACL tables, no
     * other_config columns, Physical_Locator without tunnel_key).
     * 1.7.0: the Nuage variant (adds ACL, ACL_entry, acl_bindings, acl_binding, LR_fault_status,
     * other_config columns and the Physical_Locator tunnel_key).
     * The checksums are those of the published vtep.ovsschema files of these versions.
     */
    private static final Map<String, KnownVersion> KNOWN_VERSIONS = Map.of(
            "1.3.0", new KnownVersion("1.3.0", "58544667 7319", false),
            "1.7.0", new KnownVersion("1.7.0", "353943336 11434", true));

    /** Null until a known version has been set. */
    private static volatile KnownVersion systemSchema = null;

    public static boolean validatePossibleSystemSchemaVersion(String version) {
        return version != null && KNOWN_VERSIONS.containsKey(version);
    }

    /**
     * Returns false, and keeps the version set before, when the version is not a known one.
     */
    public static boolean setSystemSchemaVersion(String version) {
        if (!validatePossibleSystemSchemaVersion(version)) {
            logger.error("Unknown hardware_vtep schema version: " + version);
            return false;
        }
        systemSchema = KNOWN_VERSIONS.get(version);
        return true;
    }

    public static String getSystemSchemaVersion() {
        KnownVersion current = systemSchema;
        return (current == null) ? "" : current.version;
    }

    public static String getChecksumForSystemSchemaVersion() {
        KnownVersion current = systemSchema;
        return (current == null) ? "" : current.checksum;
    }

    public static boolean isNuageEnabled() {
        KnownVersion current = systemSchema;
        return current != null && current.nuage;
    }
}
