/*
 * Holds one supported switch type name. checkForValidationErrors rejects it only when it is null
 * or empty, so a value made only of spaces passes.
 */
package com.nexus.andromeda.config;

public class SupportedSwitchType {

    private String switchType = "";

    private static String FAIL_MSG = "Config Failure in SupportedSwitchType: ";

    public String getSwitchType() {
        return switchType;
    }
    public void   setSwitchType(String switchType) {
        this.switchType = switchType;
    }

    public String checkForValidationErrors() {
        String errMsg = "";
        if (switchType == null || switchType.length() == 0) {
            errMsg = FAIL_MSG + "SwitchType is empty.";
        }
        return errMsg;
    }

    public String toString() {
        return ("SupportedSwitchType->\n" +
                String.format("  switchType: %s\n", switchType));
    }

}
