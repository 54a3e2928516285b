/*
 * Plain holder for one VLAN binding row. It ties a physical port UUID and a logical switch UUID to
 * a VLAN value, a tunnel key, an untagged VLAN and two sw strings. It has no logic. equals and
 * hashCode are not overridden, so two instances are equal only when they are the same object.
 */
package com.nexus.andromeda.hardware_vtep.model;

import java.io.Serializable;

public class TblVlanBindings implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer vlanBindings;
	private String logicalSwitchUuid;
	private String physicalPortUuid;
	private String sw1;
	private String sw2;
	private String vlanBindingsUuid;

	public String getSw1() {
		return sw1;
	}

	public void setSw1(String sw1) {
		this.sw1 = sw1;
	}

	public String getSw2() {
		return sw2;
	}

	public void setSw2(String sw2) {
		this.sw2 = sw2;
	}

	public String getPhysicalPortUuid() {
		return physicalPortUuid;
	}

	public void setPhysicalPortUuid(String physicalPortUuid) {
		this.physicalPortUuid = physicalPortUuid;
	}

	public TblVlanBindings() {

	}

	/**
	 * tunnelKey and untaggedVlan start at 0, so their getters return 0 rather than null until a
	 * setter runs. The other fields start as null.
	 */
	private Integer tunnelKey = 0;
	private Integer untaggedVlan = 0;

	public Integer getUntaggedVlan() {
		return untaggedVlan;
	}

	public void setUntaggedVlan(Integer untaggedVlan) {
		this.untaggedVlan = untaggedVlan;
	}

	public String getVlanBindingsUuid() {
		return vlanBindingsUuid;
	}

	public void setVlanBindingsUuid(String vlanBindingsUuid) {
		this.vlanBindingsUuid = vlanBindingsUuid;
	}

	public Integer getVlanBindings() {
		return vlanBindings;
	}

	public void setVlanBindings(Integer vlanBindings) {
		this.vlanBindings = vlanBindings;
	}

	public String getLogicalSwitchUuid() {
		return logicalSwitchUuid;
	}

	public void setLogicalSwitchUuid(String logicalSwitchUuid) {
		this.logicalSwitchUuid = logicalSwitchUuid;
	}

	public Integer getTunnelKey() {
		return tunnelKey;
	}

	public void setTunnelKey(Integer tunnelKey) {
		this.tunnelKey = tunnelKey;
	}

}
