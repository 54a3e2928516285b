/*
 * Holds the settings that decide how logging is set up, with a bit-valued logging style choosing
 * which outputs are used. checkForValidationErrors reads that style and checks only the fields the
 * chosen outputs need. It also changes the object: it rewrites the default level into Log4j form,
 * blanks fields the style makes meaningless, clears the syslog host and may drop the message
 * filter list. It then hands each LoggingOverride and MessageFilter to that entry's own check. It
 * returns the first error message it finds, or an empty string, so callers should validate before
 * reading the values. toString gives a multi-line summary that includes the override and filter
 * lists.
 */
package com.nexus.andromeda.config;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Level;
import org.springframework.util.StringUtils;

/**
 * Holder of common logging values.
 *
 */
public class LoggingInfo {
    /*
     * These bit masks describe HOW the logging system should be configured
     * to support LOGGING_STYLE.
     *
     * This is a bit-valued integer, so (in the absence of configured values)
     * 0x1 is considered to be the default value, and is also called the
     * Simple Local Logging Value.Bit masks will be or-ed together as needed.
     */
    public static final int LOCAL_LOGGING_MASK = 0x1;
    /**
     * Each mask takes its own bit, so masks can be or-ed together; for example 0x1 | 0x4 = 0x5
     * asks for local logging plus syslog.
     */
    public static final int SWITCH_LOGGING_FILE_MASK = 0x2;
    public static final int SYSLOG_LOGGING_MASK = 0x4;
    public static final int CONSOLE_FILE_MASK = 0x8;
    public static final int LOG4J_CONFIG_FILE_MASK = 0x10;

    /**
     * These are complete style values, compared with == rather than tested bit by bit;
     * LOG4J_CONFIG_VALUE is the Log4j mask standing alone.
     */
    public static final int NO_LOGGING_VALUE = 0x0;
    public static final int SIMPLE_LOCAL_LOGGING_VALUE = 0x1;
    public static final int SWITCH_LOGGING_VALUE = 0x2;
    public static final int LOG4J_CONFIG_VALUE  = 0x10;

    /**
     * With this default, validation requires a valid file size, file count and writable base
     * directory unless the style is changed.
     */
    private int loggingStyle = LoggingInfo.SIMPLE_LOCAL_LOGGING_VALUE;

    private String  baseDir = "";
    /**
     * -1 fails the 1..9999 range check whenever the local bit is set, and it is also the value
     * written back when these fields are blanked.
     */
    private int     maxFileSizeInMb = -1;
    private int     maxNumFiles = -1;
    private int     asyncBufferSize = 500;
    /**
     * Empty is not a Log4j level name, so with this default any style other than none or Log4j
     * fails validation until a level is set.
     */
    private String  defaultLogLevel = "";
    private boolean logFlush = false;
    private boolean async = true;
    private String  loggingConfigFile = "";
    private String  switchLogDestination = "";
    private String  syslogHost = "";
    private String  syslogFacility = "LOCAL1";

    /**
     * When true, validation discards messageFiltering rather than checking it.
     */
    private boolean ignoreMessageFiltering = false;

    // MAY BE null !!
    private List<LoggingOverride> overrideLogLevels = null;

    // MAY BE null !!
    private List<MessageFilter> messageFiltering = null;

    /**
     * Prefix of every error message this class builds.
     */
    private static String FAIL_MSG = "Config Failure in LoggingInfo: ";

    /**
     * Getter
     */
    public String getBaseDir() {
        return baseDir;
    }
    public void setBaseDir(String baseDir) {
        this.baseDir = baseDir;
    }

    /**
     * Getter
     */
    public int getMaxFileSizeInMb() {
        return maxFileSizeInMb;
    }
    public void setMaxFileSizeInMb(int maxFileSizeInMb) {
        this.maxFileSizeInMb = maxFileSizeInMb;
    }

    /**
     * Getter
     */
    public int getMaxNumFiles() {
        return maxNumFiles;
    }
    public void setMaxNumFiles(int maxNumFiles) {
        this.maxNumFiles = maxNumFiles;
    }

    /**
     * Getter
     */
    public String getDefaultLogLevel() {
        return defaultLogLevel;
    }
    public void setDefaultLogLevel(String defaultLogLevel) {
        this.defaultLogLevel = defaultLogLevel;
    }

    /**
     * Getter
     */
    public String getLoggingConfigFile() {
        return loggingConfigFile;
    }
    public void setLoggingConfigFile(String loggingConfigFile) {
        this.loggingConfigFile = loggingConfigFile;
    }

    public int getLoggingStyle () {
        return loggingStyle;
    }
    public void setLoggingStyle(int value) {
        loggingStyle = value;
    }


    /**
     * Getter
     */
    public String getSyslogHost() {
        return syslogHost;
    }
    public void setSyslogHost(String syslogHost) {
        this.syslogHost = syslogHost;
    }

    /**
     * Getter
     */
    public String getSyslogFacility() {
        return syslogFacility;
    }
    public void setSyslogFacility(String syslogFacility) {
        this.syslogFacility = syslogFacility;
    }

    /**
     * Getter
     */
    public boolean isIgnoreMessageFiltering() {
        return ignoreMessageFiltering;
    }
    public void setIgnoreMessageFiltering(boolean ignoreMessageFiltering) {
        this.ignoreMessageFiltering = ignoreMessageFiltering;
    }

    /**
     * Getter
     */
    public boolean isLogFlush() {
        return logFlush;
    }
    public void setLogFlush(boolean logFlush) {
        this.logFlush = logFlush;
    }

    /**
     * Getter
     */
    public boolean isAsync() {
        return async;
    }
    public void setAsync(boolean async) {
        this.async = async;
    }

    public String getSwitchLogDestination() {
        return switchLogDestination;
    }
    public void setSwitchLogDestination(String destination) {
        switchLogDestination = destination;
    }

    /**
     * Getter
     */
    public List<LoggingOverride> getOverrideLogLevels() {
        return overrideLogLevels;
    }

    /**
     * Setter
     */
    public void setOverrideLogLevels (List<LoggingOverride> value) {
        overrideLogLevels = value;
    }


    /**
     * Getter
     */
    public List<MessageFilter> getMessageFiltering() {
        return messageFiltering;
    }

    /**
     * Setter
     */
    public void setMessageFiltering (List<MessageFilter> value) {
        messageFiltering = value;
    }

    /**
     * Helper method to determine if a given mask value is in
     * the logging style value given.
     */
    public static boolean isBitSet(int mask, int value) {
        // The test works because every mask is a positive single bit: isBitSet(0x4, 0x5) gives 0x4
        // > 0, true, while isBitSet(0x2, 0x5) gives 0, false.
        return ((value & mask) > 0);
    }

    public int getAsyncBufferSize() {
        return asyncBufferSize;
    }
    public void setAsyncBufferSize(int value) {
        asyncBufferSize = value;
    }


    /**
     * Returns an empty string when the style is acceptable, otherwise a message that names the bad
     * value.
     */
    private String validateLoggingStyle(int styleBits) {
        String retval = "";
        String localFailPrefix = FAIL_MSG + "LoggingStyle = " + styleBits + ":";

        // check for valid, recognized, bit values

        if (styleBits == LoggingInfo.NO_LOGGING_VALUE) {
            // good!
            return "";
        }

        // Exact matches return at once, before any bits are decoded.
        if (styleBits == LoggingInfo.SIMPLE_LOCAL_LOGGING_VALUE) {
            // good!
            return "";
        }

        if (styleBits == LoggingInfo.LOG4J_CONFIG_VALUE) {
            // good!
            return "";
        }

        boolean doConsole   = isBitSet(LoggingInfo.CONSOLE_FILE_MASK, styleBits);
        boolean doLocal     = isBitSet(LoggingInfo.LOCAL_LOGGING_MASK, styleBits);
        boolean doSwitch    = isBitSet(LoggingInfo.SWITCH_LOGGING_FILE_MASK, styleBits);
        boolean doSyslog    = isBitSet(LoggingInfo.SYSLOG_LOGGING_MASK, styleBits);
        boolean doLog4J     = isBitSet(LoggingInfo.LOG4J_CONFIG_FILE_MASK, styleBits);

        // The Log4j bit must stand alone; for example 0x18 sets Log4j and console, so it fails,
        // and so does 0x11.
        if (doLog4J) {
            // check for some illegal combinations
            if (doLocal || doSwitch || doSyslog || doConsole) {
                retval = localFailPrefix + "Log4J ConfigFile setting does not allow any other settings.";
            }
        }

        return retval;
    }


    /**
     * check for config specific errors, etc.
     *
     * This method represents config level checking only!!
     */
    public String checkForValidationErrors() {
        String errMsg = "";
        int lessThan = 0;
        int greaterThan = 0;
        String s;

        // Each later step runs only while errMsg is still empty, so the first failure is the one
        // reported and later checks and normalisation are skipped.
        int theLoggingStyle = getLoggingStyle();

        // noLogging is true only for exactly 0. If validateLoggingStyle fails, control drops to
        // the else branch below, which still clears the config file name and syslog host but runs
        // none of the other checks.
        boolean noLogging = (theLoggingStyle == LoggingInfo.NO_LOGGING_VALUE);
        boolean doLocal     = isBitSet(LoggingInfo.LOCAL_LOGGING_MASK, theLoggingStyle);
        boolean doSwitch    = isBitSet(LoggingInfo.SWITCH_LOGGING_FILE_MASK, theLoggingStyle);
        boolean doSyslog    = isBitSet(LoggingInfo.SYSLOG_LOGGING_MASK, theLoggingStyle);
        boolean doLog4j     = isBitSet(LoggingInfo.LOG4J_CONFIG_FILE_MASK, theLoggingStyle);

        // check theLoggingStyle first!
        errMsg = validateLoggingStyle(theLoggingStyle);

        // if ask for none or Log4J external config file, done.
        if (errMsg.length() == 0 && (noLogging || doLog4j)) {

            // check for Log4j file, if applicable
            if (doLog4j) {
                // An empty or blank name passes with nothing blanked, leaving the other fields as
                // set.
                String log4jConfigFile = getLoggingConfigFile();

                // an empty config file name is accepted.
                if (StringUtils.hasText(log4jConfigFile)) {
                    File f = new File (log4jConfigFile);
                    // A path that exists but is a directory is reported as not found.
                    if (f.exists() && f.isFile()) {
                        if (f.canRead() == false) {
                            errMsg = FAIL_MSG + "Specified Log4j config file (" + log4jConfigFile + ") could not be read.";
                        }
                    }
                    else {
                        errMsg = FAIL_MSG + "Specified Log4j config file (" + log4jConfigFile + ") could not be found.";
                    }

                    // Only a readable file leads to blanking; loggingConfigFile itself is kept.
                    if (errMsg.length() == 0) {
                        // blank out other, now meaningless, values.
                        setBaseDir ("");
                        setMaxFileSizeInMb(-1);
                        setMaxNumFiles(-1);
                        setDefaultLogLevel("");
                        setSyslogHost("");
                    }
                } // if log4j log config file
            } // isBitSet(LOG4J_CONFIG_FILE_MASK)
            else {
                // blank out other, now meaningless, values.
                setBaseDir ("");
                // With no logging, every output setting is cleared, the config file name included.
                setMaxFileSizeInMb(-1);
                setMaxNumFiles(-1);
                setDefaultLogLevel("");
                setLoggingConfigFile("");
                setSyslogHost("");
            }
        } // if no logging or other logging kind

        else {
            // no Log4j config file is used in this branch.
            setLoggingConfigFile("");

            if (errMsg.length() == 0) {
                // Level.toLevel returns null for any name it does not know, so a bad name reaches
                // the catch below and becomes the error message.
                s = getDefaultLogLevel();
                try {
                    // An unrecognised, empty or null name is rejected; a known name is stored
                    // in its Log4j form, so "warn" is stored as "WARN".
                    Level theLevel = Level.toLevel(s, null);
                    if (theLevel == null) {
                        throw new IllegalArgumentException(s);
                    }
                    setDefaultLogLevel(theLevel.toString());
                }
                catch (Exception e) {
                    errMsg = FAIL_MSG + "Logging default level (" + s + ") not a Log4j log level.";
                }
            }

            // max file size and number of files MUST be set if doing Local Logging
            if (errMsg.length() == 0 && doLocal) {
                if (errMsg.length() == 0) {
                    // Both bounds are exclusive, so 1..9999 MB is accepted; the default -1, 0 and
                    // 10000 all fail.
                    int fileSize = getMaxFileSizeInMb();
                    greaterThan = 0;
                    lessThan    = 10000;
                    if (fileSize <= greaterThan || fileSize >= lessThan) {
                        errMsg = FAIL_MSG + "Logging max file size in Mb (" + fileSize + ")"
                                + " missing or not in range " + greaterThan + ".." + lessThan + ".";
                    }
                }
                if (errMsg.length() == 0) {
                    // Same exclusive range as the file size: a count of 1..9999 is accepted.
                    int numFiles = getMaxNumFiles();
                    greaterThan = 0;
                    lessThan    = 10000;
                    if (numFiles <= greaterThan || numFiles >= lessThan) {
                        errMsg = FAIL_MSG + "Logging max num log files (" + numFiles + ") "
                                + " missing or not in range " + greaterThan + ".." + lessThan + ".";
                    }
                }

                if (errMsg.length() == 0) {
                    s = getBaseDir();
                    // The path must name an existing directory that this process can write to.
                    File f = new File (s);
                    if (f.exists() == false || f.isDirectory() == false || f.canWrite() == false) {
                        errMsg = FAIL_MSG + "Logging base directory (" + s + ") either does not exist or"
                                + " is not writable.";
                    }
                }
            }

            if (errMsg.length() == 0 && doSwitch) {
                // simply check for a destination of usable length.
                if (errMsg.length() == 0) {
                    s = getSwitchLogDestination();
                    // For example "ab" is rejected and "abc" is accepted; nothing more about the
                    // destination is checked.
                    if (s.length() < 3) {
                        errMsg = FAIL_MSG + "SwitchLogDestination (" + s + ") is either empty or too short to use.";
                    }
                }
            }

            // for syslog, we'll only check for local hostname bits if needed.
            if (errMsg.length() == 0 && doSyslog) {
                // A host of fewer than 2 characters is rejected. The else below runs when the
                // syslog bit is unset and also when an earlier step has failed, so an error clears
                // the host too.
                String theHost = getSyslogHost();
                if ( theHost.length() < 2) {
                    errMsg = FAIL_MSG + "Illegal syslogHost = >" + theHost + "<";
                }
            }
            else {
                // otherwise clear the syslog host
                setSyslogHost("");
            }

            // The loop visits every override but calls each one's check only while errMsg is
            // empty, so the first failing override's message is kept.
            if (errMsg.length() == 0 && overrideLogLevels != null) {
                LoggingOverride thisOverride = null;
                for (Iterator<LoggingOverride> thisIter = overrideLogLevels.iterator(); thisIter.hasNext();) {
                    thisOverride = thisIter.next();
                    if (errMsg.length() == 0) {
                        errMsg = thisOverride.checkForValidationErrors();
                    }
                }
            }

            if (errMsg.length() == 0 && messageFiltering != null) {
                // Nulling the list here makes later reads, toString included, behave as if no
                // filters were configured.
                if (this.ignoreMessageFiltering) {
                    // set the data invalid
                    messageFiltering = null;
                }
                else {
                    MessageFilter thisFilter = null;
                    for (Iterator<MessageFilter> thisIter = messageFiltering.iterator(); thisIter.hasNext();) {
                        thisFilter = thisIter.next();
                        if (errMsg.length() == 0) {
                            errMsg = thisFilter.checkForValidationErrors();
                        }
                    }
                }
            }
        }
        // An empty string means every check that applied passed.
        return errMsg;
    }


    @Override
    public String toString() {
        // Output has three fixed lines of scalar fields, then one line per override and per
        // filter, numbered from 1.
        StringBuilder sb = new StringBuilder();

        sb.append("LoggingInfo>");
        sb.append (String.format(" loggingStyle=%s", loggingStyle));
        sb.append (String.format(", defaultLogLevel=%s", defaultLogLevel));
        sb.append("\n");
        sb.append (String.format("  logFlush=%s", logFlush));
        sb.append (String.format("  async=%s", async));
        sb.append (String.format("  asyncBufferSize=%s", asyncBufferSize));
        sb.append (String.format(", baseDir=%s", baseDir));
        sb.append (String.format(", maxSizeInMb=%s", maxFileSizeInMb));
        sb.append (String.format(", maxNumFiles=%s", maxNumFiles));
        sb.append("\n");
        sb.append (String.format("  loggingConfigFile=%s", loggingConfigFile));
        sb.append (String.format(", switchLogDest=%s", switchLogDestination));
        sb.append (String.format(", syslogHost=%s", syslogHost));
        sb.append (String.format(", syslogFacility=%s", syslogFacility));
        sb.append("\n");

        LoggingOverride thisOverride = null;
        int ktr = 0;
        if (getOverrideLogLevels() != null) {
            for (Iterator<LoggingOverride> thisIter = overrideLogLevels.iterator(); thisIter.hasNext();) {
                thisOverride = thisIter.next();
                sb.append("  logOverride(" + ++ktr + ") = ");
                sb.append(thisOverride.toString());
                sb.append("\n");
            }
        }
        // ktr stays 0 when the override list is null or empty, so this note is added in either
        // case.
        if (ktr == 0) {
            sb.append(", (no OverrideLogLevels)");
        }

        MessageFilter thisFilter = null;
        ktr = 0;
        if (getMessageFiltering() != null) {
            // In this case ktr stays 0, so "(no MessageFilters)" is appended as well after the
            // IGNORE note.
            if (this.ignoreMessageFiltering) {
                sb.append(", (MessageFiltering is configured but set to IGNORE)");
            }
            else {
                for (Iterator<MessageFilter> thisIter = messageFiltering.iterator(); thisIter.hasNext();) {
                    thisFilter = thisIter.next();
                    sb.append("  msgFilter(" + ++ktr + ") = ");
                    sb.append(thisFilter.toString());
                    sb.append("\n");
                }
            }
        }
        if (ktr == 0) {
            sb.append(", (no MessageFilters)");
        }

        return sb.toString();
    }
}
