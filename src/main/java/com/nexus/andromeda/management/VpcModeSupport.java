/*
 * Tracks VPC state for a pair of switches: each host's reported role, one local mode that is
 * mirrored into switch one's status object, and flags for HA and per-switch VPC. Role reports
 * arrive through jpms_setPerSwitchVpcRole. When a host that is already recorded reports a
 * different role, switch one's role goes through internalSetLocalSwitchVpcMode and any other
 * host's role is written to switch two's status. internalSetLocalSwitchVpcMode loads the tuning
 * values through doConfig on first use, then setActualVpcValueForLocalSwitch swaps the mode and
 * stores the role. All state is static, and only some methods synchronize on the class.
 */
package com.nexus.andromeda.management;

import com.nexus.andromeda.config.ConfigurationHandler;
import com.nexus.andromeda.config.OverallConfiguration;
import com.nexus.andromeda.ovsdb.jsonrpc.util.SwitchVpcStatus;
import com.nexus.andromeda.tl.TLSwitchInfo;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class VpcModeSupport {

    private static Logger log = Logger.getLogger(VpcModeSupport.class);

    /**
     * Each of these tuning values starts at its default and is overwritten once by doConfig,
     * either from the configuration flag named beside it or with the same default.
     */
    private static int DEFAULT_NUM_ERRS_TO_DECLARE_AS_PRIMARY = 1;
    private static String CONFIG_FLAG_NAME_NUM_ERRS_TO_DECLARE_AS_PRIMARY = "VPC_HowManyBeanErrsBeforeDeclarePrimary";
    private static int config_howManyBeanErrsBeforeDeclarePrimary = DEFAULT_NUM_ERRS_TO_DECLARE_AS_PRIMARY;    
    // 
    private static int DEFAULT_NUM_SECS_BETWEEN_SUBSEQUENT_BEAN_REQUESTS = 5;
    private static String CONFIG_FLAG_NAME_BEAN_REQUEST_DELAY = "VPC_BeanRequestDelayInSecs";
    private static int config_beanRequestDelayInSecs = DEFAULT_NUM_SECS_BETWEEN_SUBSEQUENT_BEAN_REQUESTS;
    //
    private static int DEFAULT_NUM_SECS_BEFORE_BEAN_REQUEST_TIMEOUT = 20;
    private static String CONFIG_FLAG_NAME_BEAN_REQUEST_TIMEOUT = "VPC_BeanRequestTimeoutInSecs";
    private static int config_beanRequestTimeoutInSecs = DEFAULT_NUM_SECS_BEFORE_BEAN_REQUEST_TIMEOUT;
    //
    private static boolean DEFAULT_ALLOW_NON_VPC_SWITCHES = true;
    private static String CONFIG_FLAG_NAME_ALLOW_NON_VPC_SWITCH = "VPC_DoWeAllowNonVpcSwitches";
    private static boolean config_allowNonVpcSwitches = DEFAULT_ALLOW_NON_VPC_SWITCHES;
    /**
     * Latest role reported per host, keyed by the host string exactly as passed, so lookups here
     * are case-sensitive while host matching against the configuration ignores case.
     */
    private static HashMap<String, SwitchVpcStatus.SwitchVpcRoleType> hashOfHostToRole = new HashMap<String, SwitchVpcStatus.SwitchVpcRoleType>();


    /**
     * Local VPC mode; toString returns the display text that getVpcStatusJsonString writes out,
     * e.g. "Election-Not-Done".
     */
    public enum VpcModeType {
        UNKNOWN("Unknown"),
        VPC_IS_DISABLED("Disabled"),
        VPC_IS_PRIMARY("Primary"),
        VPC_IS_SECONDARY("Secondary"),
        VPC_IS_ELECTION_NOT_DONE("Election-Not-Done");

        private VpcModeType(String val) {
            this.value = val;
        }

        private String value;

        public String toString() {
            return (this.value);
        }
    };

    /**
     * Set by doConfig before it reads anything, so configuration is read at most once, even when
     * no configuration was loaded yet and only defaults were kept.
     */
    private static boolean hasBeenConfigured = false;
    /**
     * Written only by setActualVpcValueForLocalSwitch; read without locking by getVpcMode and the
     * status builders.
     */
    private static VpcModeType localSystemVpcStatus = VpcModeType.UNKNOWN;

    // called by jpms when VPC is disabled on a switch
    public static void setVpcModeIsDisabled(String reason, TLSwitchInfo switchInfo) {

        // Does nothing without a loaded configuration, and acts only when the given host matches
        // switch one's host, ignoring case.
        OverallConfiguration oc = ConfigurationHandler.getCurrentConfiguration();
        if (oc == null) { return; }

        // pedantic here, ID the host we are talking about
        if (oc.getTLSwitch1().getHost().equalsIgnoreCase(switchInfo.getHost())) {
            
            log.trace("setVpcMode(2)");
            
            // The role passed here is UNKNOWN, but it is not stored:
            // setActualVpcValueForLocalSwitch assigns DISABLED before it checks for DISABLED, so
            // it skips the role write. The call that follows clears switch one's VPC flag, which
            // leaves areWeDoingVPC depending on switch two alone.
            internalSetLocalSwitchVpcMode(VpcModeType.VPC_IS_DISABLED, SwitchVpcStatus.SwitchVpcRoleType.UNKNOWN);
            // mark the local switch (switch one) as a non-vpc switch
            setSwitchIsVpc(true, false);
                log.trace("Just set localSwitch aka SwitchOne to NonVpc");
        }
    }

    // is called by the jpms client that has just connected to a switch
    // and received back the ovsdb style notification of what THAT switch says its vpc role is
    //
    public static synchronized void jpms_setPerSwitchVpcRole(String switchHost, SwitchVpcStatus.SwitchVpcRoleType role) {

        // SHOW ME WHAT'S IN THE HASH
        //
        for (Map.Entry<String, SwitchVpcStatus.SwitchVpcRoleType> entry : hashOfHostToRole.entrySet()) {
            String thisHost = entry.getKey();
            SwitchVpcStatus.SwitchVpcRoleType thisRole = entry.getValue();
            log.debug("BEFORE HASH: Host = " + thisHost + ", Role = " + thisRole.toString());
        }

        // see what's there for key, if anything, and overwrite it
        SwitchVpcStatus.SwitchVpcRoleType oldRole = hashOfHostToRole.put(switchHost, role);
        
        // show me what's in hash
        //
        for (Map.Entry<String, SwitchVpcStatus.SwitchVpcRoleType> entry : hashOfHostToRole.entrySet()) {
            String thisHost = entry.getKey();
            SwitchVpcStatus.SwitchVpcRoleType thisRole = entry.getValue();
            log.debug("AFTER HASH: Host = " + thisHost + ", Role = " + thisRole.toString());
        }
        
        log.debug("Old role = " + oldRole + ", newRole = " + role + ", for sw = " + switchHost);
        // put returns the previous role, so null means this is the first report for the host. That
        // report is only stored and logged and changes neither local mode nor switch two. For
        // example, getPerSwitchVpcRole seeds UNKNOWN, and a later VPC_IS_MASTER then differs from
        // it and is applied.
        if (oldRole == null) {
            log.debug("New Switch Role: Switch = " + switchHost + ", Role now = " + role.toString());
        } else {
            // Roles are compared by their toString text, ignoring case, so an identical repeat
            // report ends at the "do nothing" branch.
            String oldValue = oldRole.toString();
            String newValue = role.toString();
            if (!oldValue.equalsIgnoreCase(newValue)) {
                log.debug("Changed Switch Role: Switch = " + switchHost + ", Role was = " + oldValue + ", Role now = " + newValue);
                
                // Assume that if local host, it's switch one. !
                //
                OverallConfiguration oc = ConfigurationHandler.getCurrentConfiguration();
                // Without a configuration the new role stays in the map but is applied nowhere,
                // and a later identical report will count as unchanged.
                if (oc == null) { return; }
                // A host equal to switch one's host is taken as the local switch; every other host
                // is treated as switch two.
                if (oc.getTLSwitch1().getHost().equalsIgnoreCase(switchHost)) {

                    // primary/secondary changed on the local switch, store the new vpc mode
                    //
                    VpcModeType newLocalVpcMode = convertSwitchVpcRoleTypeToVpcModeType(role);
                    // The role is converted to a local mode, e.g. VPC_IS_SLAVE becomes
                    // VPC_IS_SECONDARY, and passed on with the raw role, which
                    // setActualVpcValueForLocalSwitch stores on switch one.
                    log.trace("About to set VpcMode for Switch = " + switchHost + " to mode = " + newLocalVpcMode.toString());
                    internalSetLocalSwitchVpcMode(newLocalVpcMode, role);
                    
                } else {
                    
                    // this is not localhost, it's the other switch, so just record its role
                    //
                    if (oc.getTLSwitch2().getSwitchVpcStatus() == null) {
                        // Switch two's status object is created on first need and marked as not
                        // belonging to switch one before the role is stored in it.
                        SwitchVpcStatus brandNew = new SwitchVpcStatus();
                        brandNew.setThisIsForSwitch1(false);
                        oc.getTLSwitch2().setSwitchVpcStatus(brandNew);
                        log.trace("Newing off switchVpcStatus for Switch2");
                    }
                    oc.getTLSwitch2().getSwitchVpcStatus().setSwitchRole(role);                    
                }
                
            } else {
                log.trace("OLD ROLE = NEW ROLE = DO NOTHING for sw =" + switchHost);
            }
        }
    }

    /**
     * Maps a switch-reported role onto the local mode: MASTER becomes PRIMARY, SLAVE becomes
     * SECONDARY, and UNKNOWN and VPC_IS_NULL both become UNKNOWN. Any role not listed falls
     * through to default and returns null.
     */
    private static VpcModeType convertSwitchVpcRoleTypeToVpcModeType(SwitchVpcStatus.SwitchVpcRoleType role) {

        VpcModeType theMode = null;

        switch (role) {
        case UNKNOWN:
            theMode = VpcModeType.UNKNOWN;
            break;
        case VPC_IS_MASTER:
            theMode = VpcModeType.VPC_IS_PRIMARY;
            break;
        case VPC_IS_SLAVE:
            theMode = VpcModeType.VPC_IS_SECONDARY;
            break;
        case VPC_IS_ELECTION_NOT_DONE:
            theMode = VpcModeType.VPC_IS_ELECTION_NOT_DONE;
            break;
        case VPC_IS_NULL:
            log.info("Trying to convert SwitchVpcRole to VpcModeType and we hit the VPC_IS_NULL case?????");
            log.info("Trying to convert SwitchVpcRole to VpcModeType and we hit the VPC_IS_NULL case?????");             
            log.info("Trying to convert SwitchVpcRole to VpcModeType and we hit the VPC_IS_NULL case?????");
             theMode = VpcModeType.UNKNOWN;
             break;            
        default:
            break;
        }

        return (theMode);
    }

    /**
     * For a host never seen, stores and returns UNKNOWN through jpms_setPerSwitchVpcRole,
     * re-entering the same class lock. As a first report this only logs, so the host's next real
     * role is treated as a change from UNKNOWN.
     */
    public static synchronized SwitchVpcStatus.SwitchVpcRoleType getPerSwitchVpcRole(String switchHost) {
        SwitchVpcStatus.SwitchVpcRoleType role = hashOfHostToRole.get(switchHost);
        if (role == null) {
            role = SwitchVpcStatus.SwitchVpcRoleType.UNKNOWN;
            jpms_setPerSwitchVpcRole(switchHost, role);
        }
        return role;
    }

    /**
     * Plain read of the static mode without taking the class lock.
     */
    public static VpcModeType getVpcMode() {
        return (localSystemVpcStatus);
    }

    // the local switch == switchone
    private static synchronized VpcModeType setActualVpcValueForLocalSwitch(VpcModeType theStatus,
            SwitchVpcStatus.SwitchVpcRoleType theRole) {

        // Returns the mode that was replaced so the caller can check it. The mode is replaced even
        // when no configuration is loaded.
        VpcModeType oldValue = localSystemVpcStatus;
        localSystemVpcStatus = theStatus;

        OverallConfiguration oc = ConfigurationHandler.getCurrentConfiguration();
        if (oc == null) {
            log.info("OverallConfiguration is null); ignoring.");
        } else {
            // brand-newise it if need be
            if (oc.getTLSwitch1().getSwitchVpcStatus() == null) {
                // Switch one's status object is created on first need and marked as belonging to
                // switch one, so the role write below always has a target.
                SwitchVpcStatus brandNew = new SwitchVpcStatus();
                brandNew.setThisIsForSwitch1(true);
                oc.getTLSwitch1().setSwitchVpcStatus(brandNew);
                log.trace("Newing off switchVpcStatus for Switch1");
            }
            log.trace("Setting sw1 role = " + theRole);

            // once VPC is disabled, don't register a new vpc role for the switch
            if (getVpcMode() == VpcModeType.VPC_IS_DISABLED) {
                log.trace("NOT setting role because role is VPC_IS_DISABLED");
            } else {
                oc.getTLSwitch1().getSwitchVpcStatus().setSwitchRole(theRole);
            }            
        }

        return (oldValue);
    }

    private static void internalSetLocalSwitchVpcMode(VpcModeType requestedVpcMode,
            SwitchVpcStatus.SwitchVpcRoleType requestedRole) {

        // The first mode change is what triggers reading the tuning flags.
        if (!hasBeenConfigured) {
            doConfig();
        }

        log.trace("internalSetLocalSwitchVpcMode");

        VpcModeType newVpcMode = requestedVpcMode;
        VpcModeType currentVpcMode = localSystemVpcStatus;

        // A request for the current mode returns here, and the role it carries is dropped too. For
        // example, both UNKNOWN and VPC_IS_NULL map to UNKNOWN, so switching between them stores
        // nothing.
        if (newVpcMode == currentVpcMode) {
            log.trace("internalSetLocalSwitchVpcMode called to UPDATE vpcMode .. but called with EXISTING mode = "
                    + newVpcMode.toString());
            return;
        }

        // simple put case
        //
        if (currentVpcMode == VpcModeType.UNKNOWN) {
            // Leaving UNKNOWN needs no consistency check, so the returned previous mode is
            // discarded.
            setActualVpcValueForLocalSwitch(newVpcMode, requestedRole); // ignore oldValue
            return;
        } else {
            log.trace("internalSetLocalSwitchVpcMode: here");
            VpcModeType oldMode = setActualVpcValueForLocalSwitch(newVpcMode, requestedRole);
            // currentVpcMode was read before the synchronized setter ran. A different returned
            // value means another caller changed the mode in between, because this method itself
            // holds no lock; that case is only logged.
            if (oldMode != currentVpcMode) {
                log.warn("WHAT JUST HAPPENED????");
                log.warn("Original state = " + currentVpcMode.toString() + ", wanted to change to state = "
                        + newVpcMode.toString() + ", changed from state = " + oldMode.toString() + " ???");
            }
        }
    }

    /**
     * The case is chosen by the local mode, not by the given switch's role; the role only fills
     * the text after "Enabled/". For example, local mode PRIMARY and a host role of VPC_IS_SLAVE
     * give "Enabled/" followed by that role's text. An unseen host is seeded with UNKNOWN by the
     * lookup.
     */
    public static String getVpcStatusJsonStringValueForGivenSwitch(String switchHost) {

        StringBuilder sb = new StringBuilder();

        SwitchVpcStatus.SwitchVpcRoleType theSwitchRole = getPerSwitchVpcRole(switchHost);
        VpcModeType locMode = getVpcMode();
        String s = "";
        
        log.trace("SwitchHost = " + switchHost + ", theSwitchRole from getPerSwitchVpcRole = " + theSwitchRole + ", mode use to return getVpcStatusJsonStringValueForGivenSwitch = " + locMode.toString());

        switch (locMode) {

        case VPC_IS_DISABLED:
            s = "Disabled";
            break;
        case UNKNOWN:
            s = "Unknown";
            break;
        case VPC_IS_PRIMARY:
        case VPC_IS_SECONDARY:
        case VPC_IS_ELECTION_NOT_DONE:
            s = "Enabled" + "/" + theSwitchRole;
            break;
        }
        sb.append(s);

        return (sb.toString());
    }

    /**
     * Produces a one-field JSON object such as { "vpcMode": "Primary" }. The display text is
     * inserted without escaping, which works because none of the enum's strings contain quotes.
     */
    public static String getVpcStatusJsonString() {

        StringBuilder sb = new StringBuilder();

        sb.append("{ \"vpcMode\": \"");
        VpcModeType localVpcMode = localSystemVpcStatus;
        if (localVpcMode != null) {
            sb.append(localVpcMode.toString());
        }
        sb.append("\" }");

        log.debug("Returning VpcStatus = " + sb.toString());

        return (sb.toString());

    }

    /**
     * Runs at most once. For each tuning value it uses the default when no configuration is
     * loaded; otherwise it asks the configuration for the named flag and passes the same default
     * for it to fall back on.
     */
    private static void doConfig() {

        if (hasBeenConfigured) {
            return;
        }

        hasBeenConfigured = true;

        OverallConfiguration oc = ConfigurationHandler.getCurrentConfiguration();
        String configFlag = "";

        // HOWMANY
        if (oc == null) {
            config_howManyBeanErrsBeforeDeclarePrimary = DEFAULT_NUM_ERRS_TO_DECLARE_AS_PRIMARY;
        } else {
            config_howManyBeanErrsBeforeDeclarePrimary = oc
                    .getIntFlagFromOtherInfoWithDefault(
                            CONFIG_FLAG_NAME_NUM_ERRS_TO_DECLARE_AS_PRIMARY,
                            DEFAULT_NUM_ERRS_TO_DECLARE_AS_PRIMARY);
        }
        log.debug("Configured flag " + CONFIG_FLAG_NAME_NUM_ERRS_TO_DECLARE_AS_PRIMARY
                + "= " + config_howManyBeanErrsBeforeDeclarePrimary);

        // DELTIME
        if (oc == null) {
            config_beanRequestDelayInSecs = DEFAULT_NUM_SECS_BETWEEN_SUBSEQUENT_BEAN_REQUESTS;
        } else {
            config_beanRequestDelayInSecs = oc.getIntFlagFromOtherInfoWithDefault(
                    CONFIG_FLAG_NAME_BEAN_REQUEST_DELAY, DEFAULT_NUM_SECS_BETWEEN_SUBSEQUENT_BEAN_REQUESTS);
        }
        log.debug("Configured flag " + CONFIG_FLAG_NAME_BEAN_REQUEST_DELAY + "= "
                + config_beanRequestDelayInSecs);

        // TIMEOUT
        if (oc == null) {
            config_beanRequestTimeoutInSecs = DEFAULT_NUM_SECS_BEFORE_BEAN_REQUEST_TIMEOUT ;
        } else {
            config_beanRequestTimeoutInSecs = oc.getIntFlagFromOtherInfoWithDefault(
                    CONFIG_FLAG_NAME_BEAN_REQUEST_TIMEOUT, DEFAULT_NUM_SECS_BEFORE_BEAN_REQUEST_TIMEOUT);
        }
        log.debug("Configured flag " + CONFIG_FLAG_NAME_BEAN_REQUEST_TIMEOUT + "= "
                + config_beanRequestTimeoutInSecs);

        // NONVPC
        //
        if (oc == null) {
        	config_allowNonVpcSwitches = DEFAULT_ALLOW_NON_VPC_SWITCHES;
        } else {
        	config_allowNonVpcSwitches = oc.getBoolFlagFromOtherInfoWithDefault(
                   CONFIG_FLAG_NAME_ALLOW_NON_VPC_SWITCH, DEFAULT_ALLOW_NON_VPC_SWITCHES);
        }
        log.debug("Configured flag " + CONFIG_FLAG_NAME_ALLOW_NON_VPC_SWITCH + "= " + config_allowNonVpcSwitches);
    }

    /*
     * Basic HA support
     */
    private static boolean areWeDoingHAFlag = false;

    public static boolean areWeDoingHA() {
        return (areWeDoingHAFlag);
    }

    /**
     * The reason is only logged; the flag is a plain static field with no locking.
     */
    public static void setAreWeDoingHA(boolean b, String reasoning) {
        log.info("Declaring DoingHA = " + b + " because " + reasoning);
        areWeDoingHAFlag = b;
    }

    /*
     * one VPC flag per switch: index 0 is switch one, index 1 is switch two
     */
    private static boolean areWeDoingVpcFlags[] = { false, false };

    /**
     * VPC counts as in use when either switch is flagged: {false, true} gives true, and only
     * {false, false} gives false.
     */
    public static boolean areWeDoingVPC() {
        boolean either = areWeDoingVpcFlags[0] || areWeDoingVpcFlags[1];
        return (either);
    }

    public static void setSwitchIsVpc(String host, boolean isVpc) {

        OverallConfiguration oc = ConfigurationHandler.getCurrentConfiguration();
        // Matches the host against switch one ignoring case, and any other host, known or not,
        // selects switch two. The configuration is used here without a null check.
        boolean isOne = host.equalsIgnoreCase(oc.getTLSwitch1().getHost());

        setSwitchIsVpc(isOne, isVpc);
    }

    /**
     * Index 0 is switch one and index 1 is switch two. A log line appears only when the combined
     * answer flips: with {true, false}, setting switch two to true logs nothing, while clearing
     * switch one from {true, false} logs a change from true to false.
     */
    public static void setSwitchIsVpc(boolean isSwitchOne, boolean isVpc) {
        boolean before = areWeDoingVPC();
        int pos = 1;
        if (isSwitchOne) {
            pos = 0;
        }
        areWeDoingVpcFlags[pos] = isVpc;
        boolean after = areWeDoingVPC();
        if (before != after) {
            log.debug("Just changed from DoingVpc?=" + before + " to DoingVpc?=" + after);
        }
    }

}
