/*
 * Serializable holder linking a VPC physical port id, the port names on two switches and the
 * TblPhysicalPort they refer to. The accessors have no checks, so any field stays null until set.
 */
package com.nexus.andromeda.hardware_vtep.model;

import java.io.Serializable;

public class TblVpcPhysicalPort implements Serializable
{
	/**
	 * Fixed version id; changing it stops earlier serialized instances from deserializing.
	 */
	private static final long serialVersionUID = 1L;
	
	private String vpcPhysicalPortUuid;
    private String switch1VpcPort;
    private String switch2VpcPort;
    /**
     * Serializing this object also writes this port, so TblPhysicalPort must be serializable too.
     */
    private TblPhysicalPort tblPhysicalPort;
    
    public TblVpcPhysicalPort()
    {
    	super();
    }

    public String getVpcPhysicalPortUuid() 
    {
        return vpcPhysicalPortUuid;
    }

    public void setVpcPhysicalPortUuid(String vpcPhysicalPortUuid) 
    {
        this.vpcPhysicalPortUuid = vpcPhysicalPortUuid;
    }

    public String getSwitch1VpcPort()
    {
        return switch1VpcPort;
    }

    public void setSwitch1VpcPort(String switch1VpcPort) 
    {
        this.switch1VpcPort = switch1VpcPort;
    }

    public String getSwitch2VpcPort()
    {
        return switch2VpcPort;
    }

    public void setSwitch2VpcPort(String switch2VpcPort) 
    {
        this.switch2VpcPort = switch2VpcPort;
    }

    public TblPhysicalPort getTblPhysicalPort() 
    {
        return tblPhysicalPort;
    }

    public void setTblPhysicalPort(TblPhysicalPort tblPhysicalPort) 
    {
        this.tblPhysicalPort = tblPhysicalPort;
    }
}
