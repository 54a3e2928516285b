package com.nexus.andromeda.config;

import com.nexus.andromeda.hardware_vtep.model.TblGlobal;
import com.nexus.andromeda.hardware_vtep.model.TblManager;
import com.nexus.andromeda.management.SystemNotificationIntf;
import com.nexus.andromeda.management.SystemNotifier;
import com.nexus.andromeda.serviceAbstractLayer.GlobalService;
import com.nexus.andromeda.serviceAbstractLayer.ManagerService;
import com.nexus.andromeda.tl.TLSwitchInfo;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.xml.DOMConfigurator;
import org.jboss.logging.NDC;
import org.springframework.util.StringUtils;

/**
 * This class will handle/process the configuration file and the logging
 * setup derived from it.<br/>
 * 
 * Note that this configuration information comes as a YAML formatted set of
 * data.
 */
public class ConfigurationHandler {

    private static String _logFile = "";
    private static final String DEFAULT_LOG_FILE_NAME = "ovsdb-plugin.log";
    private static final long ONE_MINUTE_IN_MILLSECONDS = 60000;  // 60*1000

    private static Logger Log;

    private static String lastTimeZoneDisplayOffset = "";
    private static File _lastTempFile = null;

    private static OverallConfiguration _oc = null;
    private static boolean isThisFirstPass = true;
    private static String _pathToYamlConfigFile = null;

    static {
        Log = Logger.getLogger(ConfigurationHandler.class);
    }

    /**
     * Direct access to config
     * 
     * @param config
     */
    public static void setConfiguration(OverallConfiguration config) {
        _oc = config;
    }

    /**
     * Writes a string to Temporary File of a given ending
     * 
     * @param fileContents
     *            string which is file contents
     * @param fnamePreface
     *            prefix of file name
     * @param extension
     *            extension of file name
     * @return fully qualified name of the written file
     */
    private static String writeTempFileFromString(String fileContents,
            String fnamePreface, String extension) {
        String fname;
        try {
            String fileExtension;
            // "prop" and ".prop" both produce the suffix ".prop".
            if (extension.startsWith(".")) {
                fileExtension = extension;
            } else {
                fileExtension = "." + extension;
            }
            File temp = _lastTempFile;
            if (temp == null) {
                temp = File.createTempFile(fnamePreface, fileExtension);
                temp.deleteOnExit();
                _lastTempFile = temp;
            }
            BufferedWriter bw = new BufferedWriter(new FileWriter(temp));
            bw.write(fileContents);
            bw.flush();
            bw.close();
            fname = temp.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            // On an IOException the caller receives null instead of a path.
            fname = null;
        }

        return fname;
    }

    /**
     * Runs a shell command and returns its output without line breaks, or
     * "XXX" on failure.
     */
    private static String issueCommandGetResponse(String cmd) {
        // The command runs through bash -c, so pipes and expansion work. stderr is merged in, so
        // error text becomes part of the result. CR and LF are dropped, which joins multi-line
        // output into one string. Each byte maps to one char, and any exception yields "XXX".
        String retval = "";
        StringBuffer sb = new StringBuffer();
        int c;

        try {
            ProcessBuilder pb = new ProcessBuilder("bash", "-c", cmd);
            pb.redirectErrorStream(true);
            Process shell = pb.start();

            InputStream shellIn = shell.getInputStream();

            shell.waitFor();

            while ((c = shellIn.read()) != -1) {
                if (!(c == '\r' || c == '\n')) {
                    sb.append(Character.toString((char) c));
                }
            }

            retval = sb.toString();

            try {
                shellIn.close();
            } catch (IOException ignoreMe) {
            }
        } catch (Exception e) {
            retval = "XXX";
        }

        return retval;
    }

    /**
     * Reloads the logging configuration when the system time zone or clock
     * has changed.
     */
    public static void updateTimeAndTimeZoneAsNeeded() {
        String nowTimeOffset = issueCommandGetResponse("date +%z");
        boolean makeTheChange = false;

        // A reload is forced when either offset is empty, which includes the first call before any
        // pattern was built. A failed command yields "XXX", which is non-empty and is compared
        // like a real offset.
        if (StringUtils.hasText(lastTimeZoneDisplayOffset)
                && StringUtils.hasText(nowTimeOffset)) {
            if (!lastTimeZoneDisplayOffset.equalsIgnoreCase(nowTimeOffset)) {
                makeTheChange = true;
            }
        } else {
            makeTheChange = true;
        }

        // check for time/date diff
        if (!makeTheChange) {
            Date javaDate = new java.util.Date();

            String dateInputStr = issueCommandGetResponse("date");
            Date cliDate = getDateFromInput(dateInputStr);

            // getDateFromInput never returns null. When the date output cannot be parsed, it
            // returns the current time run through the same format instead.
            long timeDiff = javaDate.getTime() - cliDate.getTime();

            if (timeDiff < 0) {
                timeDiff = -1 * timeDiff;
            }

            // Clock drift of up to 60000 ms in either direction is tolerated. Only a larger gap
            // forces a reload.
            if (timeDiff > ONE_MINUTE_IN_MILLSECONDS) {  // > 1 minute
                makeTheChange = true;
            }
        }

        if (makeTheChange) {
            Log.info("Time or TimeZone change detected; reloading logging ...");
            try {
                // Reloads pass false, so the generated configuration is not printed. Failures are
                // logged and then ignored.
                LoggingInfo li = _oc.getLoggingInfo();
                if (li != null) {
                    loadLoggingConfiguration(false, li);
                }
            } catch (Exception e) {
                Log.info("Caught and ignored", e);
            }
        }
    }

    /**
     * Syncs the default time zone with the system one and returns the log
     * pattern shared by the file based appenders.
     * 
     * @return conversion pattern
     */
    private static String getCommonConversionPattern() {
        // This has side effects beyond the returned pattern. It records the offset that
        // updateTimeAndTimeZoneAsNeeded compares against and resets the JVM default time zone. It
        // runs once per load and once for each enabled console, switch or file appender, so one
        // load may issue up to eight shell commands.
        lastTimeZoneDisplayOffset = issueCommandGetResponse("date +%z");

        String dateInputStr = issueCommandGetResponse("date");
        // update calendar with date
        Date date = getDateFromInput(dateInputStr);

        if (date != null) {
            Calendar calendar = Calendar.getInstance();
            if (calendar != null) {
                calendar.setTime(date);
            }
        }

        // update time zone
        String displayTimeZone = getDisplayTimeZone(lastTimeZoneDisplayOffset);
        // getDisplayTimeZone returns "" when nothing matches. TimeZone.getTimeZone turns an empty
        // or unknown id into GMT, which then becomes the default.
        TimeZone tz = TimeZone.getTimeZone(displayTimeZone);
        TimeZone.setDefault(tz);

        String retval = "%d{yyyy-MM-dd HH:mm:ss.SSSZ} [%x] %-5p %-20c{3} | %m%n";
        return retval;
    }

    private static Date getDateFromInput(String commStr) {
        StringBuffer buffer = new StringBuffer();
        DateFormat dateFormat = new SimpleDateFormat("MMM dd HH:mm:ss yyyy", Locale.ENGLISH);

        // get current date and convert to string
        Date date = new Date();
        String strDate = dateFormat.format(date);

        // parse it back so the fallback value has the format's precision
        try {
            date = dateFormat.parse(strDate);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        // setup and convert date from Given date to Java date/time
        if (commStr != null) {
            commStr = commStr.trim(); // trim data
            String dateStr[] = commStr.split(" ");

            // split(" ") on a single-digit day padded with two spaces yields an empty token at
            // index 2. That makes seven tokens: weekday, month, "", day, time, zone, year. Any
            // other count leaves the buffer empty, the parse fails, and the fallback time is kept.
            // Month names are parsed as English.
            if (dateStr.length == 6) // weekday month day time zone year
            {
                buffer.append(dateStr[1]).append(" ").append(dateStr[2])
                        .append(" ").append(dateStr[3]).append(" ")
                        .append(dateStr[5]);
            } else if (dateStr.length == 7) // day padded with an extra space
            {
                buffer.append(dateStr[1]).append(" ").append(dateStr[3])
                        .append(" ").append(dateStr[4]).append(" ")
                        .append(dateStr[6]);
            }

            try {
                date = dateFormat.parse(buffer.toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return date;
    }

    /**
     * Maps an offset such as "+0100" to the first matching time zone id.
     * 
     * @param displayOffset
     * @return time zone id, or empty string
     */
    private static String getDisplayTimeZone(String displayOffset) {
        // For example, "+0530" gives hour 5 and min 30, so the offset is (5*3600 + 30*60)*1000 =
        // 19800000 ms. The result is the first id the JDK lists for that offset, which fixes the
        // daylight-saving rules used. Input that is not 5 characters leaves the offset at 0. Any
        // sign other than "+" counts as negative.
        String timezoneStr = "";

        int offset = 0, hour = 0, min = 0;
        String signStr = "", hourStr = "", minuteStr = "";

        if (displayOffset != null && StringUtils.hasText(displayOffset)) {
            if (displayOffset.length() == 5) // [+-][hh][mm]
            {
                signStr = displayOffset.substring(0, 1);
                hourStr = displayOffset.substring(1, 3);
                minuteStr = displayOffset.substring(3, 5);
            }

            // convert string to integer
            if (hourStr != null) {
                try {
                    hour = Integer.parseInt(hourStr);
                } catch (NumberFormatException ex1) {
                    hour = 0;
                }
            }

            if (minuteStr != null) {
                try {
                    min = Integer.parseInt(minuteStr);
                } catch (NumberFormatException ex1) {
                    min = 0;
                }
            }

            // get time offset
            if (signStr.equalsIgnoreCase("+")) {
                // The offset is held as an int in milliseconds. The largest input, 99 h 59 min, is
                // 359940000, which fits.
                offset = ((hour * 60 * 60) + (min * 60)) * 1000;
            } else {
                offset = -((hour * 60 * 60) + (min * 60)) * 1000;
            }

            // get set of display string
            String[] timezones = TimeZone.getAvailableIDs(offset);

            // set display
            if (timezones.length > 0) {
                timezoneStr = timezones[0];
            }
        }
        return timezoneStr;
    }

    /**
     * Returns name of temporary file
     * 
     * @param showLogging
     * @param li
     * @return
     */
    private static String writeOutLoggingConfigFile(
            boolean showLogging, LoggingInfo li) {
        int loggingStyle = li.getLoggingStyle();
        String logBaseDir = li.getBaseDir();
        String defaultLogLevel = li.getDefaultLogLevel();
        int maxNumLogFiles = li.getMaxNumFiles();
        int maxFileSizeInMb = li.getMaxFileSizeInMb();
        int asyncBufferSize = li.getAsyncBufferSize();
        String filename = DEFAULT_LOG_FILE_NAME;
        String switchLogDestinationLog = li.getSwitchLogDestination();
        boolean flushFlag = li.isLogFlush();
        boolean isAsync = li.isAsync();
        String syslogHost = li.getSyslogHost();
        String syslogFacility = li.getSyslogFacility();
        String sep = "/";
        // Backslashes are converted because they are escape characters in a Java properties file.
        String fwdSlashBaseDir = logBaseDir.replace("\\", "/");
        StringBuilder quietersSb = new StringBuilder();
        String config = "";
        String consoleLog = "";
        String switchLog = "";
        String fileLog = "";
        String sysLog = "";
        String asyncLog = "";
        String rootLogger = "";

        // loggingStyle is a bit mask of the enabled destinations
        boolean doLocal = (loggingStyle & 1) > 0;
        boolean doSyslog = (loggingStyle & 4) > 0;
        boolean doSwitch = (loggingStyle & 2) > 0;
        boolean doConsole = (loggingStyle & 8) > 0;

        // A style of 0 turns the root logger OFF, and the per-class overrides are not written.
        if (loggingStyle == 0) {
            config = "log4j.rootLogger=OFF";
        } else {
            List<LoggingOverride> loggingOverrides = li.getOverrideLogLevels();
            if (loggingOverrides != null) {
                LoggingOverride thisOverride = null;
                Iterator<LoggingOverride> theIter = loggingOverrides
                        .iterator();
                while (theIter.hasNext()) {
                    thisOverride = theIter.next();
                    quietersSb.append("log4j.logger."
                            + thisOverride.getClassName() + " = "
                            + thisOverride.getLevel() + "\n");
                }
            }

            // Appenders are appended to the root list in a fixed order: console, switch, file,
            // syslog, async. Each appender's section is written only when it is enabled.
            if (doConsole) {
                if (rootLogger.length() == 0) {
                    rootLogger = "theConsole";
                } else {
                    rootLogger = rootLogger + " , theConsole";
                }

                consoleLog = "log4j.appender.theConsole=org.apache.log4j.ConsoleAppender\n"
                        + "log4j.appender.theConsole.layout=org.apache.log4j.PatternLayout\n"
                        + "log4j.appender.theConsole.layout.ConversionPattern="
                        + getCommonConversionPattern() + "\n";
            }

            if (doSwitch) {
                if (rootLogger.length() == 0) {
                    rootLogger = "theSwitchLog";
                } else {
                    rootLogger = rootLogger + " , theSwitchLog";
                }

                switchLog = "log4j.appender.theSwitchLog=org.apache.log4j.FileAppender\n"
                        + "log4j.appender.theSwitchLog.File="
                        + switchLogDestinationLog
                        + "\n"
                        + "log4j.appender.theSwitchLog.immediateFlush="
                        + flushFlag
                        + "\n"
                        + "log4j.appender.theSwitchLog.layout=org.apache.log4j.PatternLayout\n"
                        + "log4j.appender.theSwitchLog.layout.ConversionPattern="
                        + getCommonConversionPattern() + "\n";
            }

            if (doLocal) {
                if (rootLogger.length() == 0) {
                    rootLogger = "theFileLog";
                } else {
                    rootLogger = rootLogger + " , theFileLog";
                }

                fileLog = "log4j.appender.theFileLog=org.apache.log4j.RollingFileAppender\n"
                        + "log4j.appender.theFileLog.File="
                        + fwdSlashBaseDir
                        + sep
                        + filename
                        + "\n"
                        + "log4j.appender.theFileLog.maxFileSize="
                        + maxFileSizeInMb
                        + "MB\n"
                        + "log4j.appender.theFileLog.maxBackupIndex="
                        + (maxNumLogFiles - 1)
                        + "\n"
                        + "log4j.appender.theFileLog.immediateFlush="
                        + flushFlag
                        + "\n"
                        + "log4j.appender.theFileLog.append=true\n"
                        + "log4j.appender.theFileLog.layout=org.apache.log4j.PatternLayout\n"
                        + "log4j.appender.theFileLog.layout.ConversionPattern="
                        + getCommonConversionPattern() + "\n";
            }

            if (doSyslog) {
                if (rootLogger.length() == 0) {
                    rootLogger = "theSysLog";
                } else {
                    rootLogger = rootLogger + " , theSysLog";
                }

                sysLog = "log4j.appender.theSysLog=org.apache.log4j.net.SyslogAppender\n"
                        + "log4j.appender.theSysLog.syslogHost="
                        + syslogHost
                        + "\n"
                        + "log4j.appender.theSysLog.layout=org.apache.log4j.PatternLayout\n"
                        + "log4j.appender.theSysLog.layout.ConversionPattern=%d{ISO8601} %-5p [%t] %x - %m%n\n"
                        + "log4j.appender.theSysLog.Facility="
                        + syslogFacility
                        + "\n";

            }

            if (isAsync) {
                if (rootLogger.length() == 0) {
                    rootLogger = "theAsyncLog";
                } else {
                    rootLogger = rootLogger + " , theAsyncLog";
                }

                // Only the buffer size, non-blocking mode and a reference to theFileLog are
                // written for this appender. It is listed on the root logger whether or not bit 1
                // is set.
                asyncLog = "log4j.appender.theAsyncLog=org.apache.log4j.AsyncAppender\n"
                        + "log4j.appender.theAsyncLog.bufferSize="
                        + asyncBufferSize
                        + "\n"
                        + "log4j.appender.theAsyncLog.blocking=False\n"
                        + "log4j.appender.theAsyncLog.AppenderRef.ref=theFileLog\n";
            }

            config = "log4j.rootLogger=" + defaultLogLevel + ", " + rootLogger
                    + " \n\n" + quietersSb.toString() + "\n\n" + consoleLog
                    + "\n" + switchLog + "\n" + fileLog + "\n" + sysLog + "\n"
                    + asyncLog;
        }

        if (showLogging) {
            System.out.println("-----------------");
            System.out.println(config);
            System.out.println("-----------------");
        }

        // The file is removed when the JVM exits. The name is null if writing failed.
        String fname = writeTempFileFromString(config, "Log4j", ".prop");

        return fname;
    }

    /**
     * Configures log4j from the given logging info, generating a property
     * file when no config file is named.
     * 
     * @param showLogging
     * @param li
     * @throws Exception 
     */
    private static void loadLoggingConfiguration(boolean showLogging, LoggingInfo li)
            throws Exception {
        boolean isPropertyFile;

        getCommonConversionPattern(); // records the offset and syncs the time zone
        _logFile = li.getLoggingConfigFile();

        if (!StringUtils.hasText(_logFile)) {
            _logFile = writeOutLoggingConfigFile(showLogging, li); // current logging is written
            // out
        }

        // Any name not ending in "xml" (case-insensitive) is treated as a properties file,
        // including the generated ".prop" file.
        isPropertyFile = (_logFile.toLowerCase().endsWith("xml") == false);

        // Levels and appenders of the previous configuration are dropped, so a reload that
        // removes an override or an appender takes effect.
        LogManager.resetConfiguration();
        if (isPropertyFile) {
            if (Log != null && showLogging) {
                Log.trace(">>>>>>>>>>>Calling PropertyConfigurator with file = "
                        + _logFile);
            }
            PropertyConfigurator.configure(_logFile);
        } else {
            if (Log != null && showLogging) {
                Log.trace(">>>>>>>>>>>Calling DomConfiguration with file = "
                        + _logFile);
            }
            DOMConfigurator.configure(_logFile);
        }

        // Log is assigned again here once logging has been configured.
        Log = Logger.getLogger(ConfigurationHandler.class);

        // "main" is pushed only once, so repeated reloads do not stack NDC entries.
        if (isThisFirstPass) {
            isThisFirstPass = false;
            NDC.push("main");
        }
    }

    /** 
     * @return current configuration, may be null
     */
    public static OverallConfiguration getCurrentConfiguration() {
        if (_oc == null) {
            if (Log != null) {
                Log.info("Returning a null OverallConfiguration!!");
            }
        }
        return _oc;
    }

    /**
     * @param pathToYamlConfigFile
     * @throws Exception
     */
    public static void startLogging(String pathToYamlConfigFile)
            throws Exception {
        // This does nothing once a configuration exists, including one set through
        // setConfiguration.
        if (_oc == null) {
            ConfigurationHandler.loadAndhandleConfigurationFile(pathToYamlConfigFile);
        }
    }

    /**
     * If overall config is not NULL, then it's assumed to be proper and loaded
     * If NULL, then overall config will be initialized / created
     * 
     * @param pathToYamlConfigFile
     * @return overall configuration object
     * @throws Exception 
     */
    public static OverallConfiguration loadAndhandleConfigurationFile(
            String pathToYamlConfigFile) throws Exception {
        OverallConfiguration oc = null;

        if (_oc != null) {
            return _oc;
        }

        // _oc is assigned before doPostValidationUpdates runs. If that call throws, _oc stays set
        // and later calls return this object without retrying.
        oc = buildAndReturnOverallConfig(pathToYamlConfigFile);
        _oc = oc;
        oc.doPostValidationUpdates();

        return oc;
    }

    /**
     * Inserts the configured controllers into the manager table.
     */
    public static void updateDbWithManagers() throws Exception {
        List<ManagerInfo> miList = _oc.getManagerInfo();

        List<TblManager> controllerTblMgrList = getControllersFromAllManagersList(miList);

        TblGlobal tblGlobal = GlobalService.getGlobalServiceInstance().getTblGlobal();

        ManagerService.insertManagerList(controllerTblMgrList, tblGlobal);
    }

    /**
     * 
     * @param miList
     * @return manager rows for the controllers in the list
     */
    private static List<TblManager> getControllersFromAllManagersList(
            List<ManagerInfo> miList) {
        List<TblManager> retList = new ArrayList<TblManager>();
        TblManager tm;

        Iterator<ManagerInfo> iterator = miList.iterator();

        while (iterator.hasNext()) {
            ManagerInfo thisMi = iterator.next();

            // Only entries named like a controller whose target does not start with a lowercase
            // "p" become rows.
            if (thisMi.doesNameLookLikeAController()) {
                if (thisMi.getTarget().startsWith("p") == false) {
                    tm = new TblManager();
                    tm.setTarget(thisMi.getTarget() + ":" + thisMi.getHost()
                            + ":" + thisMi.getPort());
                    // The probe value is narrowed to int.
                    tm.setInactivityProbe((int) thisMi.getInactivity_probe());
                    tm.setMaxBackoff(thisMi.getMax_backoff());
                    tm.setIsConnected(thisMi.getIsConnected());
                    // A fresh random UUID is generated on every call, so repeated calls yield rows
                    // with different ids.
                    tm.setManagerUuid(UUID.randomUUID().toString());
                    retList.add(tm);
                }
            }

        } // while

        return retList;
    }

    /**
     * @param pathToYamlConfigFile
     * @return valid OverallConfiguration
     * @throws Exception
     */
    private static OverallConfiguration buildAndReturnOverallConfig(
            String pathToYamlConfigFile) throws Exception {
        String errMsg = "";
        File f = null;
        OverallConfiguration oc = null;

        // Checks run in sequence and the first error wins. Each later step runs only while errMsg
        // is still empty.
        if (!StringUtils.hasText(pathToYamlConfigFile)) {
            errMsg = "Required Json config file not provided.";
        }

        if (!StringUtils.hasText(errMsg)) {
            f = new File(pathToYamlConfigFile);
            if (f.exists() == false) {
                errMsg = "Given Json config file (" + pathToYamlConfigFile
                        + ") could not be found.";
            }
        }

        if (!StringUtils.hasText(errMsg)) {
            if (f.canRead() == false) {
                errMsg = "Given Json config file (" + pathToYamlConfigFile
                        + ") could not be read.";
            }
        }

        YamlSupport ys = null;

        if (!StringUtils.hasText(errMsg)) {
            try {
                ys = new YamlSupport(pathToYamlConfigFile, true);
            } catch (Exception e) {
                errMsg = "Failure in YamlSupport: " + e.getMessage();
            }
        }

        if (!StringUtils.hasText(errMsg)) {
            try {
                oc = (OverallConfiguration) ys
                        .fileLoader(OverallConfiguration.class);

                // Now kick off the (more detailed) validation function to
                // ensure all settings are "proper"
                errMsg = oc.checkForValidationErrors();
            } catch (Exception e) {
                e.printStackTrace();
                errMsg = "Failure in configuration: " + e.getMessage();
            }
        }

        // On a reload this also reconfigures log4j from the new file, before reloadConfiguration
        // decides whether to accept it, so a rejected file can still change logging. The path is
        // recorded only on success.
        if (!StringUtils.hasText(errMsg)) {
            LoggingInfo li = oc.getLoggingInfo();
            if (li != null) {
                loadLoggingConfiguration(true, li);
            }

            _pathToYamlConfigFile = pathToYamlConfigFile;
        } else {
            oc = null;
            throw new Exception(errMsg);
        }

        return oc;
    }

    /**
     * Reloads the configuration file.<br/>
     * 
     * We do this by using the current saved model (_oc) and looking at
     * _pathToYamlConfigFile.
     * 
     * If successful, the new logging, manager and switch information is
     * copied into the current model.
     */
    public static void reloadConfiguration() {
        // _pathToYamlConfigFile is set only by a successful build. A configuration supplied only
        // through setConfiguration cannot be reloaded.
        if (_oc == null || _pathToYamlConfigFile == null) {
            if (Log != null) {
                Log.warn("Cannot reloadConfig because no current valid config!");
            }
            System.out
                    .println("Cannot reloadConfig because no current valid config!");
            return;
        }

        String pathToYamlConfigFile = _pathToYamlConfigFile;
        OverallConfiguration newConfig = null;

        try {
            newConfig = buildAndReturnOverallConfig(pathToYamlConfigFile);
        } catch (Exception e) {
            Log.warn("Error in handling new config file " + pathToYamlConfigFile, e);
            System.out.println("Error in handling new config file" + e.toString());

            newConfig = null;
        }

        if (newConfig != null) {
            boolean ok = ensureConfigHasNoIllegalChanges(newConfig, _oc);
            if (ok) {
                // Only logging, managers and switch host, user and password are taken from the new
                // file. Everything else in it is discarded. _oc is updated in place, so existing
                // holders of it see the change.
                _oc.setLoggingInfo(newConfig.getLoggingInfo());
                _oc.setManagerInfo(newConfig.getManagerInfo());

                // Switch 1 is always updated. Switch 2 is updated only when the new file lists
                // exactly two switches.
                SwitchInfo si = newConfig.getSwitchInfo().get(0);
                updateTLSwitchInfoWithSwitchInfoFields(_oc.getTLSwitch1(), si);

                if (newConfig.getSwitchInfo().size() == 2) {
                    si = newConfig.getSwitchInfo().get(1);
                    updateTLSwitchInfoWithSwitchInfoFields(_oc.getTLSwitch2(), si);
                }

                Log.info("Accepted new/updated configuration file = " + pathToYamlConfigFile);
                System.out.println("Accepted new/updated configuration file = " + pathToYamlConfigFile);
                _oc.dumpToLog(false);

                // Send INFO notification
                SystemNotifier.sendNotifications(
                        SystemNotificationIntf.SystemNotificationEventType.CONFIGURATION_INFO_CHANGED,
                        (String) null);
            } else {
                Log.warn("IGNORING attempted config file update due to UNALLOWABLE changes to config file which were detected.");
            }
        } else {
            Log.warn("FAILED to parse/load new config file = " + pathToYamlConfigFile);
            Log.warn("Falling back to previous configuration.");
        }
    }

    private static void updateTLSwitchInfoWithSwitchInfoFields(TLSwitchInfo tl, SwitchInfo si) {
        tl.setHost(si.getHost());
        tl.setUser(si.getUser());
        tl.setPassword(EncrptDecryptUtils.decrypt(si.getPassword()));
    }

    /**
     * Used to ensure that new config has sane values and has not changed
     * protected values (in a bad/illegal fashion)
     * 
     * @param newConfig
     * @param oldConfig
     * @return true if ok, false otherwise
     */
    private static boolean ensureConfigHasNoIllegalChanges(
            OverallConfiguration newConfig, OverallConfiguration oldConfig) {
        // Switch hosts must match exactly (case-sensitive), and the number of switches may not
        // change. A missing switch 1 host in either config rejects the file.
        boolean retval = true;
        List<SwitchInfo> switchList = newConfig.getSwitchInfo();
        int switchCount = switchList.size();
        String sw1 = switchList.get(0).getHost();
        String sw2 = ((switchCount == 2) ? switchList.get(1).getHost() : "");
        String old;
        String errMsg = "";

        // From here on, switchList refers to the old configuration.
        switchList = oldConfig.getSwitchInfo();
        old = switchList.get(0).getHost();

        // first check if switch 1 values were changed
        if (StringUtils.hasText(sw1) && StringUtils.hasText(old)) {
            if (sw1.equals(old) == false) {
                retval = false;
                errMsg = "Cannot change switch Ips/Names: Switch1 WAS ="
                        + old + " but new config changed it to = " + sw1;
            }
        } else {
            retval = false;
            errMsg = "Somehow switch 1 HAD or now HAS an empty/null value??";
        }

        if (retval == true) {
            old = "";
            if (switchList.size() == 2) {
                old = switchList.get(1).getHost();
            }

            // Switch 2 cases: both set and different, reject. Old set and new missing, reject. New
            // set and old missing, reject. Both missing, accept.
            if (StringUtils.hasText(sw2) && StringUtils.hasText(old)) {
                if (sw2.equals(old) == false) {
                    retval = false;
                    errMsg = "Cannot change switch Ips/Names: Switch2 WAS ="
                            + old + " but new config changed it to = " + sw2;
                }
            } else if (!StringUtils.hasText(sw2) && StringUtils.hasText(old)) {
                retval = false; // old config had 2, new has 1
                errMsg = "Cannot change number of switches: old config had 2"
                        + " switches and new config only has 1 switch";
            } else if (StringUtils.hasText(sw2)) {
                retval = false; // old config had 1, new has 2
                errMsg = "Cannot change number of switches: old config only had 1"
                        + " switch and new config has 2 switches";
            }
        }

        if (retval == false) {
            Log.warn("Reload of Config File was REJECTED !!");
            Log.warn("Rejection Reason: " + errMsg);
            System.out
                    .println("Reload of Config File was REJECTED. Reason= "
                            + errMsg);
        } else {
            Log.debug("Reload of config file was successful");
            System.out.println("Reload of config file was successful");
        }

        return retval;
    }

} // class
