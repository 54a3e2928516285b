package com.nexus.andromeda.config;

import com.nexus.andromeda.hardware_vtep.model.TblManager;

import org.springframework.util.StringUtils;

/**
 * Holds control connectivity information that is to be used
 * to create OVSDB control channel connections to OVSDB
 * Manager endpoints.
 *
 */
public class ManagerInfo {

    private static final String CONTROLLER_DESCRIPTOR = "controller";

    private String name = "";
    private String target = "";
    private String host = "";
    private int    port = -1;

    private int    max_backoff = -1;
    private long    inactivity_probe = -1;

    // per Manager control of channel connections.
    private Boolean isConnected = true;

    private static int MAX_BACKOFF_LOWER_BOUND = 0;
    private static int MAX_BACKOFF_UPPER_BOUND = Integer.MAX_VALUE;
    /**
     * 60 * 1000 = 60000 ms, one minute.
     */
    private static int MAX_BACKOFF_DEFAULT     = (60 * 1000);

    /* The inactivity probe can BOTH be in range OR ZERO */
    public static int INACTIVIY_PROBE_OFF_VALUE = 0;              // MUST be allowed to be ZERO.
    /**
     * Milliseconds. Values from 1 to 999 are rejected; only 0 turns the probe off.
     */
    private static int INACTIVIY_PROBE_LOWER_BOUND = (1 * 1000);  // ONE second
    private static int INACTIVIY_PROBE_UPPER_BOUND = Integer.MAX_VALUE;


    private static String FAIL_MSG = "Config Failure in ManagerInfo: ";

    /**
     * Construct a ManagerInfo from a given DB table
     * representation.
     */
    static public ManagerInfo convertTblMgrToManagerInfo (TblManager tblMgr)  {
        ManagerInfo mgr = new ManagerInfo();

        // pull out 'target' and 'host' and 'port' from
        // target descriptor if possible. Else, error.
        String target = tblMgr.getTarget();
        if (StringUtils.hasText(target) == false) {
            throw new IllegalArgumentException ("Given TblManager has NO Target Descriptor");
        }
        String[] parts = target.split(":");
        mgr.setTarget(parts[0]);
        mgr.setHost(parts[1]);
        mgr.setPort (Integer.parseInt(parts[2], 10));
        mgr.setName("controller_" + mgr.getTarget() + "_" + mgr.getHost() + ":" + mgr.getPort());

        // check the inactivity probe millisecond value
        int value = tblMgr.getInactivityProbe();
        // Only 0 (probe off) or 1000 to Integer.MAX_VALUE ms is
        // kept; anything else throws.
        if ((value >= INACTIVIY_PROBE_LOWER_BOUND &&  value <= INACTIVIY_PROBE_UPPER_BOUND)
                || value == INACTIVIY_PROBE_OFF_VALUE) {
            mgr.setInactivity_probe(value);
        }
        else {
            throw new IllegalArgumentException ("Given TblManager has illegal activityProbe value = " + value);
        }


        // Set a default value on max_backoff time
        if(tblMgr.getMaxBackoff() == null)
            value = -1;
        else value = tblMgr.getMaxBackoff();

        // Null, zero, negative or Integer.MAX_VALUE falls back to MAX_BACKOFF_DEFAULT.
        if (value > MAX_BACKOFF_LOWER_BOUND &&  value < MAX_BACKOFF_UPPER_BOUND) {
            mgr.setMax_backoff (value);
        }
        else {
            mgr.setMax_backoff (MAX_BACKOFF_DEFAULT);
        }

        // carry over the connection flag.
        mgr.setIsConnected(tblMgr.getIsConnected());

        return mgr;
    }


    /**
     * Get Method
     */
    public boolean doesNameLookLikeAController () {
        // Case-insensitive, so "Controller_tcp" matches. Names built by convertTblMgrToManagerInfo
        // always contain "controller".
        boolean b = false;

        if (StringUtils.hasText(name))
            b = name.toLowerCase().contains(CONTROLLER_DESCRIPTOR);
        else
            b = false;

        return b;
    }

    /**
     * Getter
     */
    public Boolean getIsConnected () {
        return isConnected;
    }

    /**
     * Setter
     */
    public void setIsConnected (Boolean isConnected) {
        this.isConnected = isConnected;
    }
    /**
     * Creates the string properly formatted for use in the 'target'
     * value of an OpenVSwitch table row.
     *
     * @return
     */
    public String getTblManagerTargetValue() {
        // convert to match expected format
        return this.target.toLowerCase() + ":" + this.host + ":" + this.port;
    }

    /**
     * Getter
     */
    public String getName() {
        return name;
    }

    /**
     * Setter
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Getter
     */
    public String getTarget() {
        return target;
    }

    /**
     * Setter
     */
    public void setTarget(String target) {
        this.target = target;
    }

    /**
     * Getter
     */
    public String getHost() {
        return host;
    }

    /**
     * Setter
     */
    public void setHost(String host) {
        this.host = host;
    }

    /**
     * Getter
     */
    public int getPort() {
        return port;
    }

    /**
     * Setter
     */
    public void setPort(int port) {
        this.port = port;
    }


    /**
     * Getter
     */
    public int getMax_backoff() {
        return max_backoff;
    }

    /**
     * Setter
     */
    public void setMax_backoff(int max_backoff) {
        this.max_backoff = max_backoff;
    }

    /**
     * Getter
     */
    public long getInactivity_probe() {
        return inactivity_probe;
    }

    /**
     * Setter
     */
    public void setInactivity_probe(long inactivity_probe) {
        this.inactivity_probe = inactivity_probe;
    }


    ////////////////////////////////////////////////////////////////////////////
    /**
     * Returns true if the target value, ignoring case, contains 'ssl'.
     */
    public boolean doesTargetUseSS() {
        boolean retval = false;
        String s = getTarget().toLowerCase();
        if (StringUtils.hasText(s)) {
            // Matches anywhere in the target, so both "ssl" and "pssl" count.
            if (s.contains("ssl")) {
                retval = true;
            }
        }

        return retval;
    }

    ////////////////////////////////////////////////////////////////////////////
    /**
     * Returns true if the target value, ignoring case, starts with 'p'
     * as for the OpenVSwitch defined ptcp and pssl values.
     */
    public boolean isTargetPsslOrPtcp() {
        // An empty target returns false.
        String first = getTarget().toLowerCase();
        return first.startsWith("p");
    }

    /**
     * Check for errors, etc, etc.
     *
     * This method represents config level checking only!!
     */
    public String checkForValidationErrors () {
        // The pipes make only whole entries match, so "tc" or "ss" fail. The match is
        // case-sensitive, so "SSL" fails too.
        String GOOD_TARGETS = "|ptcp|tcp|pssl|ssl|";
        String errMsg = "";


        if (StringUtils.hasText(getName()) == false) {
            errMsg = FAIL_MSG + "Manager.name must not be empty.";
        }

        if (StringUtils.hasText(errMsg) == false) {
            String s = "|" + getTarget() + "|";
            String theAnswers = GOOD_TARGETS;
            if (!theAnswers.contains(s)) {
                errMsg = FAIL_MSG + "Manager.target must be one of: " + "ptcp, tcp, pssl or ssl.";
            }
        }

        if (StringUtils.hasText(errMsg) == false) {
            long actualValue = getPort();
            int lowerBound = 0;
            int upperBound = 65535;
            // Port 0 is accepted.
            if (actualValue < lowerBound || actualValue > upperBound) {
                errMsg = FAIL_MSG + "Manager.port (" + actualValue + ") not in range" + " (" + lowerBound + ".." + upperBound + ")";
            }
        }

        if (StringUtils.hasText(errMsg) == false) {
            long actualValue = getInactivity_probe();
            int lowerBound = INACTIVIY_PROBE_LOWER_BOUND;
            int upperBound = INACTIVIY_PROBE_UPPER_BOUND;
            // Bounds are inclusive here, so 1000 passes, as does 0 for a disabled probe.
            if ((actualValue < lowerBound || actualValue > upperBound) && actualValue != INACTIVIY_PROBE_OFF_VALUE) {
                errMsg = FAIL_MSG + "Manager.inactivity_probe(" + actualValue + ") not in range" + " (" + lowerBound + ".." + upperBound + ") (and it is not 0).";
            }
        }

        if (StringUtils.hasText(errMsg) == false) {
            long actualValue = getMax_backoff();
            int lowerBound = MAX_BACKOFF_LOWER_BOUND;
            int upperBound = MAX_BACKOFF_UPPER_BOUND;
            // Accepts 0 and up, so the unset default of -1 fails.
            if (actualValue < lowerBound || actualValue > upperBound) {
                errMsg = FAIL_MSG + "Manager.max_backoff(" + actualValue + ") not in range" + " (" + lowerBound + ".." + upperBound + ")";
            }
        }

        // if target is for passive mode,
        // host must be EMPTY,
        // or if not a passive mode target
        // there must be a host value given.
        if (StringUtils.hasText(errMsg) == false) {
            // The passive targets ptcp and pssl must have an empty host; the active tcp and ssl
            // must have one.
            if (target.startsWith("p")) {
                if (StringUtils.hasText(host) == true) {
                    errMsg = FAIL_MSG + "Manager.host: CANNOT have a host value for target = " + target + ".";
                }
            }
            else {
                if (StringUtils.hasText(host) == false) {
                    errMsg = FAIL_MSG + "Manager.host: MUST have a host value for target = " + target + ".";
                }
            }
        }

        return errMsg;
    }


    /**
     * Presentation method for logging purposes
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "ManagerInfo ->\n" +
                String.format("  name= %s\n", name) +
                String.format("  target= %s\n", target) +
                String.format("  host= %s\n", host) +
                String.format("  port= %s\n", port) +
                String.format("  backoff= %s\n", max_backoff) +
                String.format("  inact_probe= %s\n", inactivity_probe);
    }


    /**
     * Hash code over all connection fields except isConnected.
     *
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // isConnected is left out, so flipping the connection flag keeps equality and hash
        // unchanged. equals must compare the same fields.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((host == null) ? 0 : host.hashCode());
        // Folds the 64-bit probe into an int the same way Long.hashCode does.
        result = prime * result
                + (int) (inactivity_probe ^ (inactivity_probe >>> 32));
        result = prime * result + max_backoff;
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + port;
        result = prime * result + ((target == null) ? 0 : target.hashCode());
        return result;
    }

    /**
     * Equality over all connection fields except isConnected.
     *
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ManagerInfo other = (ManagerInfo) obj;
        if (host == null) {
            if (other.host != null)
                return false;
        } else if (!host.equals(other.host))
            return false;
        if (inactivity_probe != other.inactivity_probe)
            return false;
        if (max_backoff != other.max_backoff)
            return false;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        if (port != other.port)
            return false;
        if (target == null) {
            if (other.target != null)
                return false;
        } else if (!target.equals(other.target))
            return false;
        return true;
    }

}
