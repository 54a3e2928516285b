/*
 * Plain holder for a VPC number, a switch port name and the port name it maps to. All three are
 * strings that start out null, and nothing here parses or checks them.
 */
package com.nexus.andromeda.config;

public class SwitchVpcPort {

    private String vpcNum;

    private String switchVpcPortName;
    private String switchVpcMappedPortName;

    public String getVpcNum() {
        return vpcNum;
    }
    public void   setVpcNum(String vpcNum) {
        this.vpcNum = vpcNum;
    }

    public String getSwitchVpcPortName() {
        return switchVpcPortName;
    }
    public void   setSwitchVpcPortName(String switchVpcPortName) {
        this.switchVpcPortName = switchVpcPortName;
    }

    public String getSwitchVpcMappedPortName() {
        return switchVpcMappedPortName;
    }
    public void   setSwitchVpcMappedPortName(String switchVpcMappedPortName) {
        this.switchVpcMappedPortName = switchVpcMappedPortName;
    }

}
