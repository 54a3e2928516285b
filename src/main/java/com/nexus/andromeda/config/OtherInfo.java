package com.nexus.andromeda.config;

/**
 * One tuning flag of the otherInfo section, written as "Name: value"
 * (for example "MAIN_DelayBeforeRunMatrixInSecs: 0").
 * OverallConfiguration.getFlagFromOtherInfo picks the value out of it.
 */
public class OtherInfo {

    private String flag = "";

    public String getFlag() {
        return flag;
    }
    public void   setFlag(String flag) {
        this.flag = flag;
    }

    public String toString() {
        return ("OtherInfo->\n" +
                String.format("  flag: %s\n", flag));
    }

}
