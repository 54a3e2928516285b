/*
 * Holds one ACL record: a UUID, name, fault status, a set of entries, and links to a physical
 * port, a logical router and a VLAN number, all through plain accessors. Identity rests on the
 * UUID alone, since equals and hashCode ignore every other field. Two objects with the same UUID
 * therefore count as one element of a hash set even when their entries differ.
 */
package com.nexus.andromeda.hardware_vtep.model;

import java.io.Serializable;
import java.util.Set;

public class TblACL implements Serializable {

	private static final long serialVersionUID = 1L;
	private String aclUuid;
	private Set<TblACLentry> tblACLentries;
	private String aclName; 
	private String aclFaultStatus;
	private TblPhysicalPort tblPhysicalPort;
	private TblLogicalRouter tblLogicalRouter;
	private Integer vlanACL;
	
	public TblLogicalRouter getTblLogicalRouter() {
		return tblLogicalRouter;
	}

	public void setTblLogicalRouter(TblLogicalRouter tblLogicalRouter) {
		this.tblLogicalRouter = tblLogicalRouter;
	}

	public Integer getVlanACL() {
		return vlanACL;
	}

	public void setVlanACL(Integer vlanACL) {
		this.vlanACL = vlanACL;
	}

	public String getAclUuid() {
		return aclUuid;
	}
	
	public void setAclUuid(String aclUuid) {
		this.aclUuid = aclUuid;
	}

	public Set<TblACLentry> getTblACLentries() {
		return tblACLentries;
	}

	public void setTblACLentries(Set<TblACLentry> tblACLentries) {
		this.tblACLentries = tblACLentries;
	}

	public String getAclName() {
		return aclName;
	}

	public void setAclName(String aclName) {
		this.aclName = aclName;
	}

	public String getAclFaultStatus() {
		return aclFaultStatus;
	}

	public void setAclFaultStatus(String aclFaultStatus) {
		this.aclFaultStatus = aclFaultStatus;
	}

	public TblPhysicalPort getTblPhysicalPort() {
		return tblPhysicalPort;
	}

	public void setTblPhysicalPort(TblPhysicalPort tblPhysicalPort) {
		this.tblPhysicalPort = tblPhysicalPort;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((aclUuid == null) ? 0 : aclUuid.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// getClass is used rather than instanceof, so an instance of a subclass never equals a
		// plain TblACL.
		if (getClass() != obj.getClass())
			return false;
		TblACL other = (TblACL) obj;
		// Two objects whose UUIDs are both null are equal, while a null UUID never equals a
		// non-null one.
		if (aclUuid == null) {
			if (other.aclUuid != null)
				return false;
		} else if (!aclUuid.equals(other.aclUuid))
			return false;
		return true;
	}
	
	
}
