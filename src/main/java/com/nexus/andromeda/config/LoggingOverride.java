package com.nexus.andromeda.config;

import org.apache.log4j.Level;

/**
 * Holder of Per Class Logging Levels
 * that may be sent in by the caller
 * that will override what is in the
 * Log4j file.
 *
 */
public class LoggingOverride {
    private String  level      = "";
    private String  className  = "";


    private static String FAIL_MSG = "Config Failure in OverrideLogLevel: ";


    // Getter
    public String getLevel () {
        return level;
    }
    public void setLevel (String value) {
        level = value;
    }

    // Getter
    public String getClassName () {
        return className;
    }
    public void setClassName (String value) {
        className = value;
    }


    /**
     * Returns "" or a failure message. className is not checked, and Log4j's toLevel(String) turns
     * an unknown or empty level into DEBUG instead of throwing.
     */
    public String checkForValidationErrors() {
        String errMsg = "";
        String s;

        s = getLevel();
        try {
            if (Level.toLevel(s, null) == null) {
                errMsg = FAIL_MSG + "Level (" + s + ") not a Log4j log level.";
            }
        }
        catch (Exception e) {
            errMsg = FAIL_MSG + "Level (" + s + ") not a Log4j log level.";
        }

        return errMsg;
    }


    @Override
    public String toString() {
        String s = "level=" + getLevel() +  ", className=" + getClassName();
        return s;
    }

}
