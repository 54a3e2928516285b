/*
 * Holds one switch's connection settings (host, user, password, name, description and certificate
 * file), all defaulting to empty strings. checkForValidationErrors returns at the first problem,
 * checking host, user, password, name and then the certificate file. The file must exist as a
 * readable regular file. OverallConfiguration fills a blank certificate file from TlsInfo before
 * calling it.
 */
package com.nexus.andromeda.config;

import java.io.File;

import org.springframework.util.StringUtils;

public class SwitchInfo {

    private String host = "";
    private String user = "";
    private String password = "";
    private String certificateFile = "";
    private String name = "";
    private String description = "";

    private final static String FAIL_MSG = "Config Failure in SwitchInfo: ";

    /**
     * The success result; OverallConfiguration joins results with newlines and tests them with
     * hasText.
     */
    private final static String SC_OK = "";

    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }
    public void   setName(String name) {
        this.name = name;
    }

    public String getHost() {
        return host;
    }
    public void   setHost(String host) {
        this.host = host;
    }

    public String getUser() {
        return user;
    }
    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }
    public void setPassword(String password) {
        this.password = password;
    }

    public String getCertificateFile() {
        return certificateFile;
    }
    public void setCertificateFile(String certificateFile) {
        this.certificateFile = certificateFile;
    }

    public String toString() {
        return ("SwitchInfo->\n" +
                String.format("  host: %s\n", host) +
                String.format("  user: %s\n", user) +
                String.format("  password: %s\n", "****") +  // the password is never shown in the log!!
                String.format("  name: %s\n", name) +
                String.format("  description: %s\n", description) +
                String.format("  certificateFile: %s\n", certificateFile));
    }

    public String checkForValidationErrors() {

        String fname = "";

        // hasText rejects null, empty and whitespace-only values, so a host of '  ' counts as
        // missing.
        if (!StringUtils.hasText(getHost()))   {
            return (FAIL_MSG + "SwitchInfo.host is missing");
        }

        if (!StringUtils.hasText(getUser()))   {
            return (FAIL_MSG + "SwitchInfo.user is missing");
        }

        if (!StringUtils.hasText(getPassword()))   {
            return (FAIL_MSG + "SwitchInfo.password is missing");
        }

        if (!StringUtils.hasText(getName()))   {
            return (FAIL_MSG + "SwitchInfo.name is missing");
        }

        fname = getCertificateFile();
        if (!StringUtils.hasText(fname))   {
            return (FAIL_MSG + "SwitchInfo.certificateFile is missing");
        } else {
            File f = new File(fname);
            // A path naming a directory fails here even though it exists.
            if (!f.exists() || !f.isFile())   {
                return (FAIL_MSG + "SwitchInfo.certificateFile: File (" +
                        fname + ") could not be found.");
            }
            if (!f.canRead())    {
                return (FAIL_MSG + "SwitchInfo.certificateFile: File (" +
                        fname + ") could not be read.");
            }
        }

        return SC_OK;
    }
}
