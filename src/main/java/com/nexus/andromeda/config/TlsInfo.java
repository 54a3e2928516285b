/*
 * Holds the TLS settings: key and certificate file paths, their passwords, a switch-side
 * certificate path and an SSL debug flag. The private key and certificate setters pass the path
 * through YamlSupport.convertToFullPathAsNeccessary, so a `$NAME/` segment is replaced by the
 * system property NAME before it is stored. checkForSSLValidationErrors walks the required and
 * optional settings in a fixed order and returns only the first failure message, or "" when every
 * check passes. toString prints the paths and flag but masks both passwords.
 */
package com.nexus.andromeda.config;

import java.io.File;

import org.springframework.util.StringUtils;

/**
*
* TLS control parameters
*/
public class TlsInfo {
   
    /**
     * Fields default to "" rather than null, so validation sees an empty value until a setter
     * stores something else.
     */
    String privateKeyFile = "";
    String certificateFile = "";
    String switchCertificateFile = "";
    String privateKeyPassword = "";
    String certificatePassword = "";
    boolean turnOnSSLDebugging = false;
    
    /*
     * An error message we generate, if needed
     */
     private static String FAIL_MSG = "Config Failure in TlsInfo: ";
    
    /**
     * @return the privateKeyFile
     */
    public String getPrivateKeyFile() {
        return privateKeyFile;
    }
    /**
     * @param privateKeyFile the privateKeyFile to set
     */
    public void setPrivateKeyFile(String privateKeyFile) {
        // For example, "$HOME/keys/k.pem" with system property HOME set to "/opt" is stored as
        // "/opt/keys/k.pem"; a path without `$` is stored unchanged.
        this.privateKeyFile = YamlSupport.convertToFullPathAsNeccessary(privateKeyFile);
    }
    /**
     * @return the certificateFile
     */
    public String getCertificateFile() {
        return certificateFile;
    }
    
    /**
     * @param certificateFile the certificateFile to set
     */
    public void setCertificateFile(String certificateFile) {
        this.certificateFile = YamlSupport.convertToFullPathAsNeccessary(certificateFile);
    }
    /**
     * @return the privateKeyPassword
     */
    public String getPrivateKeyPassword() {
        return privateKeyPassword;
    }
    /**
     * @param privateKeyPassword the privateKeyPassword to set
     */
    public void setPrivateKeyPassword(String privateKeyPassword) {
        this.privateKeyPassword = privateKeyPassword;
    }
    /**
     * @return the certificatePassword
     */
    public String getCertificatePassword() {
        return certificatePassword;
    }
    /**
     * @param certificatePassword the certificatePassword to set
     */
    public void setCertificatePassword(String certificatePassword) {
        this.certificatePassword = certificatePassword;
    }
    /**
     * @return the turnOnSSLDebugging
     */
    public boolean isTurnOnSSLDebugging() {
        return turnOnSSLDebugging;
    }
    /**
     * @param turnOnSSLDebugging the turnOnSSLDebugging to set
     */
    public void setTurnOnSSLDebugging(boolean turnOnSSLDebugging) {
        this.turnOnSSLDebugging = turnOnSSLDebugging;
    }
    
    /**
     * @return the switchCertificateFile
     */
    public String getSwitchCertificateFile() {
        return switchCertificateFile;
    }
    /**
     * @param switchCertificateFile the switchCertificateFile to set
     */
    public void setSwitchCertificateFile(String switchCertificateFile) {
        // Stored as given, with no `$NAME` substitution, and checkForSSLValidationErrors never
        // looks at this value.
        this.switchCertificateFile = switchCertificateFile;
    }
    
    /*
     * Validate the data in the object.
     * 
     * Returns "" if all is ok, else "message" if an error.
     */
    /**
     * @return success message: "" if all is ok, else "xxx" if an error.
     * 
     */
    public String checkForSSLValidationErrors() {
        
        // errMsg stays "" until a check fails; every later block is guarded by hasText(errMsg), so
        // the first failure is the one returned.
        String errMsg = "";
        File f = null;
        String fname = "";
        String tmp = "";
        
        /*
         * Required fields
         */
        fname = getPrivateKeyFile();
        // Null, empty or whitespace-only gives "was not specified"; a path that is missing or is
        // not a regular file gives "could not be found"; an existing file that cannot be read
        // gives "could not be read".
        if (StringUtils.hasText(fname)) {
            f = new File(fname);
            if (f.exists() && f.isFile()) {
                if (!f.canRead()) {
                    errMsg = FAIL_MSG + "TlsInfo.privateKeyFile: File (" + fname + ") could not be read.";
                }
            }
            else {
                errMsg = FAIL_MSG + "TlsInfo.privateKeyFile: File (" + fname + ") could not be found.";
            }
        }
        else {
            errMsg = FAIL_MSG + "REQUIRED TlsInfo.privateKeyFile was not specified.";
        }
        
        /*
         * Optional fields
         */
        if (!StringUtils.hasText(errMsg)) {
            // The certificate file is checked only when one is given; an empty value adds no
            // error.
            fname = getCertificateFile();
            if (StringUtils.hasText(fname)) {          
                f = new File(fname);
                if (f.exists() && f.isFile()) {
                    if (!f.canRead()) {
                        errMsg = FAIL_MSG + "TlsInfo.certificateFile: File (" + fname + ") could not be read.";
                    }
                }
                else {
                    errMsg = FAIL_MSG + "TlsInfo.certificateFile: File (" + fname + ") could not be found.";
                }
            }
        }

        if (!StringUtils.hasText(errMsg)) {            
            // Both passwords are required even when no certificate file is configured.
            tmp = getPrivateKeyPassword();
            if (!StringUtils.hasText(tmp)) {
                errMsg = FAIL_MSG + "REQUIRED TlsInfo.PrivateKeyPassword was not specified.";
            }
        }
        
        if (!StringUtils.hasText(errMsg)) {            
            tmp = getCertificatePassword();
            if (!StringUtils.hasText(tmp)) {
                errMsg = FAIL_MSG + "REQUIRED TlsInfo.CertificatePassword was not specified.";
            }
        }

        // An empty result means every check passed; callers test for text to detect failure.
        return errMsg;
    }


    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String  toString() {
        // Passwords are always shown as "****", whatever their value.
        return  "TlsInfo->\n" +
                String.format("  privateKeyFile: %s\n", this.privateKeyFile) +
                String.format("  certificateFile: %s\n", this.certificateFile) +
                String.format("  switchCertificateFile: %s\n", this.switchCertificateFile) +
                String.format("  privateKeyPassword: %s\n", "****") +
                String.format("  certificatePassword: %s\n", "****") +
                String.format("  turnOnSSLDebugging: %b\n", this.turnOnSSLDebugging);
    }
    
 
}
