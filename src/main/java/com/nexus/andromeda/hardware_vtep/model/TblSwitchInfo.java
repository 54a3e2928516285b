/*
 * A plain serializable bean whose fields are set and read only through accessors; identity rests
 * on the id alone, so two rows with the same id count as one in hash-based collections.
 */
package com.nexus.andromeda.hardware_vtep.model;

import java.io.Serializable;

/**
 * Start times of the two switches, kept in one row. Only switchInfoUuid takes part in equals and
 * hashCode.
 */
public class TblSwitchInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String switchInfoUuid;
	private String switch1StartTime;
	private String switch2StartTime;

	public String getSwitchInfoUuid() {
		return switchInfoUuid;
	}

	public void setSwitchInfoUuid(String switchInfoUuid) {
		this.switchInfoUuid = switchInfoUuid;
	}

	public String getSwitch1StartTime() {
		return switch1StartTime;
	}

	public void setSwitch1StartTime(String switch1StartTime) {
		this.switch1StartTime = switch1StartTime;
	}

	public String getSwitch2StartTime() {
		return switch2StartTime;
	}

	public void setSwitch2StartTime(String switch2StartTime) {
		this.switch2StartTime = switch2StartTime;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null id gives 31*1+0 = 31; otherwise the result is 31 plus the id's hash.
		result = prime * result + ((switchInfoUuid == null) ? 0 : switchInfoUuid.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match, so a subclass instance never equals this class even with the same id.
		if (getClass() != obj.getClass())
			return false;
		TblSwitchInfo other = (TblSwitchInfo) obj;
		// Two null ids count as equal, which agrees with both hashing to 31.
		if (switchInfoUuid == null) {
			if (other.switchInfoUuid != null)
				return false;
		} else if (!switchInfoUuid.equals(other.switchInfoUuid))
			return false;
		return true;
	}
}
