/*
 * Holds the UUID of one ACL entry row as a serializable value whose identity is that UUID alone,
 * so entries gathered in hash-based sets or maps collapse into one when their UUIDs match.
 */
package com.nexus.andromeda.hardware_vtep.model;

import java.io.Serializable;

/**
 * One row of the ACL_entry table, referenced from TblACL. Only aclEntryUuid takes part in equals
 * and hashCode.
 */
public class TblACLentry implements Serializable {

	private static final long serialVersionUID = 1L;

	private String aclEntryUuid;

	public String getAclEntryUuid() {
		return aclEntryUuid;
	}

	public void setAclEntryUuid(String aclEntryUuid) {
		this.aclEntryUuid = aclEntryUuid;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// With a null UUID the result is 31*1+0 = 31, and equals treats all null-UUID entries as
		// equal.
		result = prime * result + ((aclEntryUuid == null) ? 0 : aclEntryUuid.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TblACLentry other = (TblACLentry) obj;
		if (aclEntryUuid == null) {
			if (other.aclEntryUuid != null)
				return false;
		} else if (!aclEntryUuid.equals(other.aclEntryUuid))
			return false;
		return true;
	}
}
