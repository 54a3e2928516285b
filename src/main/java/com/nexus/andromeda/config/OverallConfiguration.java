/*
 * Gathers the parsed configuration sections (logging, TLS, switch types, switches, managers,
 * system info and schema, free-form flags) and turns them into a checked, runtime-ready form.
 * checkForValidationErrors first patches in defaults: a SystemInfo, per-switch certificate files
 * and a SystemSchema. It then validates section by section, returning an empty string on success
 * or a Config Failure message. doPostValidationUpdates then works on the configuration held by
 * ConfigurationHandler, decrypting switch passwords and setting the HA and VPC state in
 * VpcModeSupport. The OtherInfo lookups read typed flags written as 'key: value'.
 */
package com.nexus.andromeda.config;

import com.nexus.andromeda.management.VpcModeSupport;
import com.nexus.andromeda.serviceAbstractLayer.SchemaVersions;
import com.nexus.andromeda.tl.TLSwitchInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.springframework.util.StringUtils;

public class OverallConfiguration {

    private static final Logger LOG = Logger.getLogger(OverallConfiguration.class);

    private LoggingInfo loggingInfo;

    private TlsInfo tlsInfo;

    private List<SupportedSwitchType> supportedSwitchType;

    private List<SwitchInfo> switchInfo;

    private List<ManagerInfo> managerInfo;

    private List<OtherInfo> otherInfo;

    private SystemSchema systemSchema = null;

    private SystemInfo systemInfo = null;

    /**
     * The first and second switch as TLSwitchInfo objects, filled from the first two list entries
     * by setSwitchInfo or setTLSwitchInfo, or set directly.
     */
    private TLSwitchInfo switch1 = null;
    private TLSwitchInfo switch2 = null;

    /**
     * The TLSwitchInfo list for the switches; setSwitchInfo rebuilds it, and setTLSwitchInfo takes
     * it as given.
     */
    private List<TLSwitchInfo> tlSwitchInfo = null;

    /**
     * Set when validation builds a SystemInfo from a SystemSchema version (an old-style file);
     * dumpToLog prints a warning while it is true.
     */
    private boolean warnAboutOldConfig = false;

    public SystemInfo getSystemInfo() {
        return systemInfo;
    }
    public void setSystemInfo(SystemInfo systemInfo) {
        this.systemInfo = systemInfo;
    }

    private static String FAIL_MSG = "Config Failure : ";

    public LoggingInfo getLoggingInfo()    {
        return loggingInfo;
    }
    public void setLoggingInfo(LoggingInfo loggingInfo) {
        this.loggingInfo = loggingInfo;
    }

    public TlsInfo getTlsInfo()      {
        return tlsInfo;
    }
    public void        setTlsInfo(TlsInfo tlsInfo) {
        this.tlsInfo = tlsInfo;
    }

    public List<SupportedSwitchType> getSupportedSwitchType()      {
        return supportedSwitchType;
    }
    public void setSupportedSwitchType(List<SupportedSwitchType> supportedSwitchType) {
        this.supportedSwitchType = supportedSwitchType;
    }

    public List<SwitchInfo> getSwitchInfo()    {
        return switchInfo;
    }

    public List<TLSwitchInfo> getTLSwitchInfo()    {
        return tlSwitchInfo;
    }
    /**
     * Takes the list as given and points switch1 and switch2 at its first two entries. A null or
     * empty list keeps the earlier switch1 and switch2, and a one-entry list keeps the earlier
     * switch2.
     */
    public void setTLSwitchInfo(List<TLSwitchInfo> tlSwitchInfo) {

        this.tlSwitchInfo = tlSwitchInfo;
        if (tlSwitchInfo != null && tlSwitchInfo.size() > 0)  {
            switch1 = tlSwitchInfo.get(0);
            if (tlSwitchInfo.size() > 1)   {
                switch2 = tlSwitchInfo.get(1);
            }
        }
    }

    /**
     * Converts the first two SwitchInfo records to TLSwitchInfo, marks which one is switch 1 in
     * its VPC status, and replaces tlSwitchInfo with a fresh list of them. Records past the second
     * stay in switchInfo without a TLSwitchInfo; a null or empty list changes nothing else.
     */
    public void setSwitchInfo(List<SwitchInfo> switchInfo) {
        this.switchInfo = switchInfo;
        if (switchInfo != null && switchInfo.size() > 0)  {

            switch1 = TLSwitchInfo.convertToTLSwitchInfo(switchInfo.get(0));
            switch1.getSwitchVpcStatus().setThisIsForSwitch1(true);
            tlSwitchInfo = new ArrayList<TLSwitchInfo>();
            tlSwitchInfo.add(switch1);
            if (switchInfo.size() > 1)   {
                switch2 = TLSwitchInfo.convertToTLSwitchInfo(switchInfo.get(1));
                switch2.getSwitchVpcStatus().setThisIsForSwitch1(false);
                tlSwitchInfo.add(switch2);
            }
        }
    }

    public TLSwitchInfo getTLSwitch1()                         {return switch1;}
    public TLSwitchInfo getTLSwitch2()                         {return switch2;}
    public void setTLSwitch1(TLSwitchInfo thSwitchInfo)        { switch1 = thSwitchInfo; }
    public void setTLSwitch2(TLSwitchInfo thSwitchInfo)        { switch2 = thSwitchInfo; }

    public List<ManagerInfo> getManagerInfo()  {
        return managerInfo;
    }
    public void setManagerInfo(List<ManagerInfo> managerInfo) {
        this.managerInfo = managerInfo;
    }

    public List<OtherInfo> getOtherInfo() {
        return otherInfo;
    }

    public SystemSchema getSystemSchema() {
        return systemSchema;
    }
    public void setSystemSchema(SystemSchema systemSchema) {
        this.systemSchema = systemSchema;
    }

    public void setOtherInfo(List<OtherInfo> otherInfo) {
        this.otherInfo = otherInfo;
    }

    /**
     * Walks every ManagerInfo without stopping early and returns true if any reports
     * doesTargetUseSS; managerInfo must be non-null because its iterator is taken directly.
     */
    private boolean areThereAnyManagerInfoThatUseSSL()   {

        boolean retval = false;
        ManagerInfo thisMgr = null;

        for(Iterator<ManagerInfo> iterator = managerInfo .iterator(); iterator.hasNext(); ) {
            thisMgr = iterator.next();
            if (thisMgr.doesTargetUseSS())  {
                retval = true;
            }
        }

        return retval;
    }

    /**
     * Prefers the address configured in SystemInfo. If that is blank and there are exactly two
     * switches, it falls back to the second switch's host; otherwise it logs a warning and returns
     * null rather than an empty string.
     */
    public String ipAddressOfOtherOvsdbPlugin()   {

        String retval = "";

        retval = getSystemInfo().getIpAddressOfOtherOvsdbPlugin();

        if (!StringUtils.hasText(retval))    {
            if (switchInfo.size() == 2)   {
                retval = switchInfo.get(1).getHost();
            } else {
                LOG.warn("ipAddressOfOtherOvsdbPlugin: no optional config and no 2nd " +
                         "switchInfo .. so no data to return. Returning a NULL.");
                retval = null;
            }
        }

        return retval;
    }

    /**
     * Each later stage runs only while errMsg has no text, so normally the first failing section
     * is the one reported. Per-record results are appended with a trailing newline. Because
     * hasText ignores whitespace, a string of only newlines from valid records still counts as
     * success and ends up as an empty string.
     */
    public String checkForValidationErrors() {
        String errMsg = "";

        // Fix SystemInfo before starting Validation!

        if (getSystemInfo() == null)   {
            // Default SystemInfo: the schema version comes from SystemSchema and the process is
            // marked as not running in the switch, so a SystemSchema must be present when no
            // SystemInfo was configured.
            SystemInfo si = new SystemInfo();
            si.setSchemaVersion(getSystemSchema().getVersion());
            si.setRunningInSwitch(false);
            setSystemInfo(si);
            System.out.println("Defaulting SystemInfo->runningInSwitch = False .... " +
                                "for now !!");
            System.out.println("Defaulting SystemInfo->runningInSwitch = False .... " +
                               "for now !!");
            System.out.println("Defaulting SystemInfo->runningInSwitch = False .... " +
                               "for now !!");
            System.out.println("");
        }

        // switches without their own certificate file get the one from TlsInfo

        SwitchInfo sw0 = switchInfo.get(0);
        // At least one SwitchInfo record and a TlsInfo are needed here, ahead of the later
        // missing-section checks. Any switch with a blank certificate file gets TlsInfo's switch
        // certificate file.
        String tlsCertFile = tlsInfo.getSwitchCertificateFile();
        String theCertFile = "";
        boolean rebuild = false;

        theCertFile = sw0.getCertificateFile();
        if (!StringUtils.hasText(theCertFile))   {
            sw0.setCertificateFile(tlsCertFile);
            rebuild = true;
        }

        SwitchInfo sw1 = null;

        if (switchInfo.size() > 1)    {
            sw1 = switchInfo.get(1);
            theCertFile = sw1.getCertificateFile();
            if (!StringUtils.hasText(theCertFile))   {
                sw1.setCertificateFile(tlsCertFile);
                rebuild = true;
            }
        }

        // When a certificate was filled in, switchInfo becomes a new list of the first one or two
        // records. It is assigned directly, so switch1, switch2 and tlSwitchInfo are not rebuilt
        // from it.
        if (rebuild)    {
            List<SwitchInfo> locList = new ArrayList<>();
            locList.add(sw0);
            if (sw1 != null)   {
                locList.add(sw1);
            }
            switchInfo = null;
            switchInfo = locList;
            System.out.println("Copying Switch Certificate from TlsInfo into " +
                               "SwitchInfo record(s) ... for now!");
            System.out.println("Copying Switch Certificate from TlsInfo into " +
                               "SwitchInfo record(s) ... for now!");
        }

        // on to results of copied-in data ..

        if (getLoggingInfo() != null)
        {errMsg = loggingInfo.checkForValidationErrors();}
        else { errMsg = FAIL_MSG + "REQUIRED LoggingInfo data is missing.";}

        // TlsInfo's SSL checks run only when some ManagerInfo uses SSL; with two managers that
        // both skip SSL, those checks are never made.
        boolean needSSL = areThereAnyManagerInfoThatUseSSL();

        if (!StringUtils.hasText(errMsg) && needSSL)   {
            if (getTlsInfo() != null)
            {errMsg = tlsInfo.checkForSSLValidationErrors();}
            else { errMsg = FAIL_MSG + "REQUIRED TlsInfo is missing; it is required ";
                   errMsg += "because 1+ ManagerInfo records use SSL.";}
        }

        if (!StringUtils.hasText(errMsg))  {
            if (getSupportedSwitchType() != null)  {
                // Each switch type's result is appended with a newline, so two valid types give
                // two newlines, which hasText still treats as no error.
                for(SupportedSwitchType thing : getSupportedSwitchType())
                {errMsg += thing.checkForValidationErrors() + "\n";}
            } else { errMsg = FAIL_MSG + "REQUIRED SupportedSwitchType data is missing."; }
        }

        if (!StringUtils.hasText(errMsg))    {

            // Null marks 'no error so far' for the schema and SystemInfo stage; the hasText checks
            // treat null the same as an empty string.
            errMsg = null;

            SystemSchema theSchema = getSystemSchema();
            SystemInfo   theSysInfo = getSystemInfo();

            if (theSysInfo == null)  {

                if (theSchema == null)   {
                    errMsg = FAIL_MSG + "REQUIRED SystemSchema and/or SysInfo data is missing.";
                } else {
                    // will assume old style config file and process it here .. if possible!
                    String version = theSchema.getVersion();
                    // Old-style file case: a SystemSchema with a version but no SystemInfo gets a
                    // default SystemInfo built from that version, and warnAboutOldConfig is set.
                    if (StringUtils.hasText(version))  {
                        warnAboutOldConfig = true;
                        theSysInfo = new SystemInfo();
                        theSysInfo.setRunningInSwitch(false);
                        theSysInfo.setSchemaVersion(version);
                        setSystemInfo(theSysInfo);
                    } else {
                        errMsg = FAIL_MSG + "REQUIRED SystemSchema and/or SysInfo data is missing.";
                    }
                }

            } else {
                // at this point we know we have sysinfo .. but what about systemSchema ??

                String theVers = theSysInfo.getSchemaVersion();

                // Reverse case: a SystemInfo without a SystemSchema gets a schema carrying the
                // SystemInfo version, so the two agree.
                if (theSchema == null)   {
                    theSchema = new SystemSchema();
                    theSchema.setVersion(theVers);
                    setSystemSchema(theSchema);
                }
            }

            // Let SystemInfo check itself!!!
            if (!StringUtils.hasText(errMsg)) {
                errMsg = getSystemInfo().checkForValidationErrors();
            }
        }

        // Let each switch check itself!!!

        int switchInfoSize = (switchInfo == null ? 0 : switchInfo.size());

        // Zero records, or more than two, fail before any switch record validates itself.
        if (!StringUtils.hasText(errMsg)) {
            if (switchInfoSize == 0) { errMsg = FAIL_MSG + "REQUIRED SwitchInfo data is missing.";}
            else if (switchInfoSize > 2)  { errMsg = FAIL_MSG + "Cannot have more than 2 SwitchInfo records";}
            else {
                switchInfoSize = getSwitchInfo().size();
                for (SwitchInfo thing : getSwitchInfo()) {
                    errMsg += thing.checkForValidationErrors() + "\n";
                }
                // if second switch, make sure the two are not actually the same switch!!!
                if (!StringUtils.hasText(errMsg))  {
                    // Hosts are trimmed and compared ignoring case, so 'Sw-A ' and 'sw-a' count as
                    // the same switch.
                    if (switchInfoSize == 2)   {
                        String firstHost  = sw0.getHost().trim();
                        String secondHost = (sw1 == null) ? "" : sw1.getHost().trim();
                        if (firstHost.equalsIgnoreCase(secondHost))  {
                            errMsg += FAIL_MSG + "Both SwitchInfo recs have the SAME Host Name values\n";
                        }
                    }
                }
            }
        }

        // more checks revolving SystemInfo / SystemSchema / switches!

        if (!StringUtils.hasText(errMsg))  {

            // rules:
            //   a Nuage schema allows only 1 SwitchInfo record
            //   IpAddressOfOtherOvsdbPlugin is optional!
            //     - if provided -> MUST have 2 SwitchInfo records!!

            String theVersion = getSystemInfo().getSchemaVersion();
            // Registers the schema version in SchemaVersions before isNuageEnabled is asked.
            // doPostValidationUpdates also reads isNuageEnabled, so validation comes first.
            SchemaVersions.setSystemSchemaVersion(theVersion);
            boolean isNuage = SchemaVersions.isNuageEnabled();

            if (switchInfoSize == 2 && isNuage)  {
                errMsg += FAIL_MSG + "CANNOT have 2 switches when configured for" + " Schema = " +
                          theVersion + " !!\n";
            }

            String other = getSystemInfo().getIpAddressOfOtherOvsdbPlugin();
            if (StringUtils.hasText(other))    {
                if (switchInfoSize != 2)   {
                    errMsg = FAIL_MSG + "IpAddressOfOtherOvsdbPlugin is ONLY legal " +
                             "when there are 2 SwitchInfo recs!!";
                }
            }
        }

        if (!StringUtils.hasText(errMsg))  {
            // ManagerInfo records validate themselves, with their results joined by newlines as
            // for the switch types.
            if (getManagerInfo() != null)  {
                for(ManagerInfo thing : getManagerInfo())
                {errMsg += thing.checkForValidationErrors() + "\n";}
            } else { errMsg = FAIL_MSG + "REQUIRED ManagerInfo data is missing."; }
        }

        // now check collections for proper ManagerInfo records!!!

        if (!StringUtils.hasText(errMsg))  {
            // must have at least one Controller record
            // names must be unique

            int numFound = 0;
            // A HashSet detects repeated names because add returns false on a repeat; with names
            // A, B, A the message names A. The missing-controller check runs after the loop, and
            // its message replaces any duplicate-name message.
            HashSet<String> set = new HashSet<String>();

            for(ManagerInfo thing : getManagerInfo())   {
                if (thing.doesNameLookLikeAController())
                { numFound++; }
                if (set.add(thing.getName()) == false)   {
                    errMsg = FAIL_MSG + "Manager Info records MUST have unique names " +
                             "(" + thing.getName() + ") !";
                }
            }

            if (numFound == 0)    {
                errMsg = FAIL_MSG + "NO Controller Manager Info record was found!!";
            }

        }

        // no errors (null or whitespace only) is reported as an empty string

        if (!StringUtils.hasText(errMsg)) {
            errMsg = "";
        }

        return errMsg;
    }

    /**
     * Works on ConfigurationHandler's current configuration rather than this instance and reports
     * the outcome through VpcModeSupport.setAreWeDoingHA. HA is on only with two switches and a
     * non-Nuage schema. One switch with a non-Nuage schema also disables VPC mode for switch 1,
     * and with no current configuration HA is reported off.
     */
    public void doPostValidationUpdates() {

        boolean theFlag = false;
        String reasoning = "";

        OverallConfiguration oc = ConfigurationHandler.getCurrentConfiguration();

        if (oc == null)   {
            LOG.info("OverallConfiguration is null; probably testing. " +
                     "Returning areWeUsingTheMatrix = false");
            theFlag = false;
            reasoning = "Configuration is NULL, so we are probably testing";
        } else {
            int numSwitches = oc.getSwitchInfo().size();
            boolean isNuage = SchemaVersions.isNuageEnabled();
            // Switch passwords are decrypted only when encryption keys are loaded; otherwise they
            // stay as read.
            if(EncrptDecryptUtils.areKeysLoaded()) {
            decryptSwitchPassword();
            }
            if (numSwitches == 1 || isNuage)   {
                theFlag = false;
                if (numSwitches == 1) {
                reasoning = "Only 1 switch";
                } else { reasoning = "We have 2 switches but handling them seperately." +
                                       "So HA is FALSE"; }
            } else { theFlag = true;
                     reasoning = "We have 2 switches; so HA is TRUE"; }
            if(numSwitches == 1 && !isNuage)
            {VpcModeSupport.setVpcModeIsDisabled("There is only 1 SwitchInfo record in the config file " +
                                                  "so VPC is disabled",oc.getTLSwitch1());}
        }

        VpcModeSupport.setAreWeDoingHA(theFlag, reasoning);
    }

    /**
     * Overwrites the TLSwitchInfo password of switch 1, and of switch 2 when there is more than
     * one SwitchInfo record, with its decrypted form. A repeated call would decrypt text that is
     * already decrypted.
     */
    private void decryptSwitchPassword(){
        OverallConfiguration oc = ConfigurationHandler.getCurrentConfiguration();
        int numofSwitches = oc.getSwitchInfo().size();
        final TLSwitchInfo primary = oc.getTLSwitch1();
        final String pwd1 = EncrptDecryptUtils.decrypt(primary.getPassword());
        primary.setPassword(pwd1);
        if(numofSwitches > 1){
        final TLSwitchInfo secondary  = oc.getTLSwitch2();
        final String pwd2 = EncrptDecryptUtils.decrypt(secondary.getPassword());
        secondary.setPassword(pwd2);
        }
        }
    /**
     * At start-up every section is logged; for later updates only the logging, switch and manager
     * sections are. The old-config warning goes to standard output, not to the logger.
     */
    public void dumpToLog(boolean isStartUp) {

        if (warnAboutOldConfig)   {
            System.out.println("");
            System.out.println("Running with an OLD-STYLE config file, missing a SystemInfo " +
                               "section; fix it soon!");
            System.out.println("");
            System.out.println("Defaulting: runningInSwitch = false !!");
            System.out.println("");
        }

        if (isStartUp)   {
        LOG.info("+++++++++++++++++++++  Configuration Info  ++++++++++++++++++++++++++++++++");
        } else {
        LOG.info("+++++++++++++++  Updated Configuration Sections  ++++++++++++++++++++++++++");
        }

        if (getLoggingInfo() != null) {
            LOG.info(loggingInfo.toString());
        }
        if (isStartUp && getTlsInfo() != null) {
            LOG.info(tlsInfo.toString());
        }
        if (isStartUp && getSupportedSwitchType() != null)  {
            for(SupportedSwitchType thing : getSupportedSwitchType())
            {LOG.info(thing.toString());}
        }
        if (isStartUp && getSystemSchema() != null)  {
            LOG.info(getSystemSchema().toString());
        }
        if (getSwitchInfo() != null)  {
            for(SwitchInfo thing : getSwitchInfo())
            {LOG.info(thing.toString());}
        }
        if (getManagerInfo() != null)  {
            for(ManagerInfo thing : getManagerInfo())
            {LOG.info(thing.toString());}
        }
        if (isStartUp && getOtherInfo() != null)  {
            for(OtherInfo thing : getOtherInfo())
            {LOG.info(thing.toString());}
        }
        LOG.info("+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");

    }

    /**
     * Builds the pattern ^key: (.+?)$ with key inserted as regex text, so characters such as '.'
     * in key act as regex syntax. Every OtherInfo flag is tried and the last match wins: flags
     * 'retries: 3' and 'retries: 5' with key 'retries' give '5'. Returns an empty string when
     * nothing matches or there is no OtherInfo list.
     */
    public String getFlagFromOtherInfo(String key) {
        String retval = "";

        if (getOtherInfo() != null)  {
            Pattern p = Pattern.compile("^" + key + ": (.+?)$");
            Matcher m = null;
            for(OtherInfo thisEntry : getOtherInfo())  {
                m = p.matcher(thisEntry.getFlag());
                if (m.find())   {
                    retval = m.group(1).trim();
                }
            }
        }

        return retval;
    }

    /**
     * Returns defaultValue when the flag is absent or its value is blank.
     */
    public String getStringFlagFromOtherInfoWithDefault(String flagName,
                                                        String defaultValue)   {

        String retval = defaultValue;
        String returnedValue = getFlagFromOtherInfo(flagName);

        if (StringUtils.hasText(returnedValue))    {
            retval = returnedValue;
        }

        return retval;
    }

    /**
     * Falls back to defaultValue when the flag is missing or not an int: 'timeout: 30s' gives the
     * default, while 'timeout: 30' gives 30.
     */
    public int getIntFlagFromOtherInfoWithDefault(String flagName, int defaultValue) {

        int retval = defaultValue;
        String stringValue = getFlagFromOtherInfo(flagName);

        if (StringUtils.hasText(stringValue))    {
            try {
                retval = Integer.parseInt(stringValue);
            } catch (Exception e)   {
                retval = defaultValue;
            }
        }

        return retval;
    }

    /**
     * Boolean.parseBoolean gives true only for 'true' in any letter case. Any other non-blank
     * value, such as 'yes', gives false rather than the default, which applies only when the flag
     * is missing.
     */
    public boolean getBoolFlagFromOtherInfoWithDefault(String flagName, boolean defaultValue) {

        boolean retval = defaultValue;
        String stringValue = getFlagFromOtherInfo(flagName);

        if (StringUtils.hasText(stringValue))    {
            try {
                retval = Boolean.parseBoolean(stringValue);
            } catch (Exception e)   {
                retval = defaultValue;
            }
        }

        return retval;
    }

    /**
     * Appends every non-null section into one string, with none of dumpToLog's start-up filtering
     * or warning.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("OverallConfiguration->\n");
        if (getLoggingInfo() != null){
            sb.append(loggingInfo.toString());
        }
        if (getTlsInfo() != null)  {
            sb.append(tlsInfo.toString());
        }
        if (getSystemSchema() != null){
            sb.append(getSystemSchema().toString());
        }
        if (getSupportedSwitchType() != null){
            for(SupportedSwitchType thing : getSupportedSwitchType())
            {sb.append(thing.toString());}
        }
        if (getSwitchInfo() != null)  {
            for(SwitchInfo thing : getSwitchInfo())
            {sb.append(thing.toString());}
        }
        if (getManagerInfo() != null) {
            for(ManagerInfo thing : getManagerInfo())
            {sb.append(thing.toString());}
        }
        if (getOtherInfo() != null)  {
            for(OtherInfo thing : getOtherInfo())
            {sb.append(thing.toString());}
        }
        return sb.toString();
    }
}
