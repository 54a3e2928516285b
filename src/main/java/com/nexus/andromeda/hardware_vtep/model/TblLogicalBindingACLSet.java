/*
 * Holds a logical-binding ACL set row, made up of its ACL members, three integer fields and
 * ingress and egress physical ports, but renders only the ACL members as JSON. getString wraps
 * getBodyWithoutUuid under the row's uuid, and getBodyWithoutUuid wraps getInsideBody under the
 * arg key after turning any monitor columns into a filter string. Equality and hashing use only
 * the uuid.
 */
package com.nexus.andromeda.hardware_vtep.model;

import com.nexus.andromeda.jsonrpc.model.JsonRpcMonitorObject;
import com.nexus.andromeda.ovsdb.jsonrpc.util.JsonStringFormatResponse;
import com.nexus.andromeda.serviceAbstractLayer.utils.AndromedaSetTypeData;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TblLogicalBindingACLSet implements Serializable{

	private static final long serialVersionUID = 1L;
	private String logicalBindingACLSetUuid;
	private Integer acls;
	private Integer vlanIngressAcls;
	private Integer vlanEgressAcls;
	private TblPhysicalPort tblPhysicalPortIngress;
	private TblPhysicalPort tblPhysicalPortEgress;
	public Set<TblACL> getTblACLSet() {
		return tblACLSet;
	}
	public void setTblACLSet(Set<TblACL> tblACLSet) {
		this.tblACLSet = tblACLSet;
	}
	public void addTblACLSet(TblACL tblACL) {
		this.tblACLSet.add(tblACL);
	}
	public Integer getAcls() {
		return acls;
	}
	public void setAcls(Integer acls) {
		this.acls = acls;
	}
	public Integer getVlanIngressAcls() {
		return vlanIngressAcls;
	}
	public void setVlanIngressAcls(Integer vlanIngressAcls) {
		this.vlanIngressAcls = vlanIngressAcls;
	}
	public Integer getVlanEgressAcls() {
		return vlanEgressAcls;
	}
	public void setVlanEgressAcls(Integer vlanEgressAcls) {
		this.vlanEgressAcls = vlanEgressAcls;
	}
	public String getLogicalBindingACLSetUuid() {
		return logicalBindingACLSetUuid;
	}
	public void setLogicalBindingACLSetUuid(String logicalBindingACLSetUuid) {
		this.logicalBindingACLSetUuid = logicalBindingACLSetUuid;
	}
	public TblPhysicalPort getTblPhysicalPortIngress() {
		return tblPhysicalPortIngress;
	}
	public void setTblPhysicalPortIngress(
			TblPhysicalPort tblPhysicalPortIngress) {
		this.tblPhysicalPortIngress = tblPhysicalPortIngress;
	}
	public TblPhysicalPort getTblPhysicalPortEgress() {
		return tblPhysicalPortEgress;
	}
	public void setTblPhysicalPortEgress(TblPhysicalPort tblPhysicalPortEgress) {
		this.tblPhysicalPortEgress = tblPhysicalPortEgress;
	}
	/**
	 * Starts empty and is the only state getInsideBody reads; after setTblACLSet(null), both
	 * addTblACLSet and getInsideBody throw NullPointerException.
	 */
	private Set<TblACL> tblACLSet = new HashSet<TblACL>();
	
	private String uuidName;
	/**
	 * Only the uuid is hashed, in step with equals, so a null uuid hashes to 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((logicalBindingACLSetUuid == null) ? 0
						: logicalBindingACLSetUuid.hashCode());
		return result;
	}
	/**
	 * Two objects are equal when they have the same runtime class and their uuids match or are
	 * both null; the ACL members and ports play no part.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TblLogicalBindingACLSet other = (TblLogicalBindingACLSet) obj;
		if (logicalBindingACLSetUuid == null) {
			if (other.logicalBindingACLSetUuid != null)
				return false;
		} else if (!logicalBindingACLSetUuid
				.equals(other.logicalBindingACLSetUuid))
			return false;
		return true;
	}
	/**
	 * Filtering turns on only when the monitor object is non-null and has a non-empty columns
	 * array. Otherwise getInsideBody writes the acls array literally.
	 */
	public String getBodyWithoutUuid(String arg, JsonRpcMonitorObject logicalBindingACLSet){
		StringBuilder build = new StringBuilder();
		JsonStringFormatResponse jsonStrFormat = new JsonStringFormatResponse(); 
		String allCols = "";
		boolean hasColumn = false;
		if(logicalBindingACLSet != null){
			String[] datArr = logicalBindingACLSet.getColumns();
			if(datArr != null && datArr.length > 0){
				hasColumn = true;
				allCols = jsonStrFormat.getMonitorColumnsFormat(datArr);
			}
		}
		String response = build.append("\"").append(arg).append("\":{")
				.append(getInsideBody(hasColumn,allCols))
				.append("}")
				.toString();
		return response;
	}
	/**
	 * Emits only the acls column, a map from each ACL's VLAN to its uuid. Without monitor columns
	 * and with no ACLs the body is exactly "\"acls\":[]".
	 */
	public String getInsideBody(boolean hasColumn, String allCols){
		String response = "";
		JsonStringFormatResponse jsonStrFormat = new JsonStringFormatResponse(); 
		StringBuilder sbLogicalBindingsACL = new StringBuilder();
		StringBuilder build = new StringBuilder();
		// Keyed by each ACL's VLAN, so two ACLs that share a VLAN collapse into one entry, and
		// which uuid survives depends on the set's iteration order. A null VLAN is kept as a null
		// key.
		Map<Integer, String> ACLMap = new HashMap<Integer, String>();
		for (TblACL ACL : tblACLSet) {
			ACLMap.put(ACL.getVlanACL(), ACL.getAclUuid());
		}
		// The map formatter runs only for a non-empty map, so with no ACLs the inner text stays
		// empty.
		if (ACLMap.size() > 0) {
			sbLogicalBindingsACL.append(AndromedaSetTypeData.returnVlanMapType(ACLMap));
		}
		if(hasColumn) {
			String columnBasedString = "";
			// On the filtered path the brackets are not written here; the bare inner text and
			// allCols are handed to getColumnStringWithBrackets.
			columnBasedString = jsonStrFormat.getColumnStringWithBrackets(allCols, sbLogicalBindingsACL.toString(), "acls", columnBasedString);
			response = response + columnBasedString;
		}else {
			response = build.append("\"acls\":[")
					.append(sbLogicalBindingsACL).append("]")
					.toString();
		}
		return response;
	}
	/**
	 * Yields "\"uuid\":{\"arg\":{acls body}}"; a null uuid is written as the text null.
	 */
	public String getString(String arg,JsonRpcMonitorObject logicalBindingACLSet){
		StringBuilder build = new StringBuilder();
		String response = build.append("\"").append(getLogicalBindingACLSetUuid()).append("\":{")
				.append(getBodyWithoutUuid(arg, logicalBindingACLSet))
				.append("}")
				.toString();
		return response;
	}
	public void setUuidName(String uuidName) {
		this.uuidName = uuidName;
	}
	public String getUuidName() {
		return uuidName;
	}
	
	
}
