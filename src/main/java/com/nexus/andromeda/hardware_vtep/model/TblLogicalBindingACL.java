/*
 * Holds one logical-binding ACL row (match fields, action and description) and renders it as a
 * JSON fragment. getString wraps getBodyWithoutUuid under the row's uuid. getBodyWithoutUuid turns
 * the monitor request's column list into a filter string and wraps getInsideBody under the arg
 * key. getInsideBody decides which fields to emit. Equality and hashing use only the uuid, and the
 * rendering methods never read tblACLSet or uuidName.
 */
package com.nexus.andromeda.hardware_vtep.model;

import com.nexus.andromeda.jsonrpc.model.JsonRpcMonitorObject;
import com.nexus.andromeda.ovsdb.jsonrpc.util.JsonStringFormatResponse;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TblLogicalBindingACL implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Key written by getString and the only input to equals and hashCode; it may be null.
	 */
	private String logicalBindingACLUuid;
	private String description;
	private Integer dlType;
	private Integer nwProto;
	private String nwSrc;
	private String nwDst;
	private Integer nwDscp;
	private Integer tpSrc;
	private String tpDst;
	private String action;

	public String getLogicalBindingACLUuid() {
		return logicalBindingACLUuid;
	}
	public void setLogicalBindingACLUuid(String logicalBindingACLUuid) {
		this.logicalBindingACLUuid = logicalBindingACLUuid;
	}
	public Set<TblACL> getTblACLSet() {
		return tblACLSet;
	}
	public void setTblACLSet(Set<TblACL> tblACLSet) {
		this.tblACLSet = tblACLSet;
	}
	public void addTblACLSet(TblACL tblACL) {
		this.tblACLSet.add(tblACL);
	}
	/**
	 * Starts empty, so addTblACLSet works without setup; after setTblACLSet(null), addTblACLSet
	 * throws NullPointerException.
	 */
	private Set<TblACL> tblACLSet = new HashSet<TblACL>();
	
	private String uuidName;
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public Integer getDlType() {
		return dlType;
	}
	public void setDlType(Integer dlType) {
		this.dlType = dlType;
	}
	public Integer getNwProto() {
		return nwProto;
	}
	public void setNwProto(Integer nwProto) {
		this.nwProto = nwProto;
	}
	public String getNwSrc() {
		return nwSrc;
	}
	public void setNwSrc(String nwSrc) {
		this.nwSrc = nwSrc;
	}
	public String getNwDst() {
		return nwDst;
	}
	public void setNwDst(String nwDst) {
		this.nwDst = nwDst;
	}
	public Integer getNwDscp() {
		return nwDscp;
	}
	public void setNwDscp(Integer nwDscp) {
		this.nwDscp = nwDscp;
	}
	public Integer getTpSrc() {
		return tpSrc;
	}
	public void setTpSrc(Integer tpSrc) {
		this.tpSrc = tpSrc;
	}
	public String getTpDst() {
		return tpDst;
	}
	public void setTpDst(String tpDst) {
		this.tpDst = tpDst;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	/**
	 * Hashes only the uuid, in step with equals: the result is 31 * 1 + the uuid's hash, or
	 * exactly 31 when the uuid is null.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((logicalBindingACLUuid == null) ? 0 : logicalBindingACLUuid
						.hashCode());
		return result;
	}
	/**
	 * Two objects are equal when they have the same runtime class and their uuids are equal or
	 * both null. Two rows with unset uuids therefore compare equal whatever their other fields
	 * hold, and because getClass is compared a subclass instance never equals a base instance.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TblLogicalBindingACL other = (TblLogicalBindingACL) obj;
		if (logicalBindingACLUuid == null) {
			if (other.logicalBindingACLUuid != null)
				return false;
		} else if (!logicalBindingACLUuid.equals(other.logicalBindingACLUuid))
			return false;
		return true;
	}
	
	/**
	 * Returns "\"arg\":{body}". Column filtering turns on when the monitor object is non-null and
	 * its columns array is non-empty, and those columns become allCols. A null object, or a null
	 * or empty array, leaves allCols empty and filtering off, unless getInsideBody later forces it
	 * on because of a non-empty update list.
	 */
	public String getBodyWithoutUuid(String arg, JsonRpcMonitorObject logicalBindingACL,List<String> updatedColumn){
		StringBuilder build = new StringBuilder();
		JsonStringFormatResponse jsonStrFormat = new JsonStringFormatResponse(); 
		String allCols = "";
		boolean hasColumn = false;
		if(logicalBindingACL != null){
			String[] datArr = logicalBindingACL.getColumns();
			if(datArr != null && datArr.length > 0){
				hasColumn = true;
				allCols = jsonStrFormat.getMonitorColumnsFormat(datArr);
			}
		}
		// arg is placed between the quotes verbatim, so it has to be usable as a JSON key already.
		String response = build.append("\"").append(arg).append("\":{")
				.append(getInsideBody(hasColumn,allCols,updatedColumn))
				.append("}")
				.toString();
		return response;
	}
	
	/**
	 * Produces one of three bodies: fields selected by the update list, all nine fields passed
	 * through the column formatter when filtering is on and the list is null, or a fixed literal
	 * body listing every field.
	 */
	public String getInsideBody(boolean hasColumn, String allCols,List<String> updatedColumn){
		JsonStringFormatResponse jsonStrFormat = new JsonStringFormatResponse(); 
		StringBuilder build = null;
		String response ="";
		String updatedColumnString = "";
		// A non-empty update list forces the selected path even without monitor columns. An empty
		// list does not force it: with no monitor columns it yields the literal body, and with
		// monitor columns it matches nothing and yields an empty string.
		if(updatedColumn !=null && updatedColumn.size()>0){
			updatedColumnString = Arrays.toString(updatedColumn.toArray());
			hasColumn = true;
		}
		if(hasColumn){
			String columnBasedString = "";
			if(updatedColumn !=null){
				updatedColumnString = Arrays.toString(updatedColumn.toArray());
				// Selection is a substring test on the list's bracketed text. For example, the
				// list [nw_src, tp_dst] becomes "[nw_src, tp_dst]" and selects nw_src and tp_dst,
				// and any entry that merely contains a column name also selects that column.
				if(updatedColumnString.contains("description")){
					// Each formatter call receives the string built so far and returns the new
					// accumulation, so the order of these calls fixes the order in which fields
					// are offered.
					columnBasedString = jsonStrFormat.getColumnStringFormat(allCols, jsonStrFormat.strFormat(getDescription()), "description", columnBasedString);
				}
				if(updatedColumnString.contains("dl_type")){
					columnBasedString = jsonStrFormat.getColumnIntegerFormat(allCols, getDlType(), "dl_type", columnBasedString);
				}
				if(updatedColumnString.contains("nw_src")){
					columnBasedString = jsonStrFormat.getColumnStringFormat(allCols, jsonStrFormat.strFormat(getNwSrc()), "nw_src", columnBasedString);
				}
				if(updatedColumnString.contains("nw_dst")){
					columnBasedString = jsonStrFormat.getColumnStringFormat(allCols, jsonStrFormat.strFormat(getNwDst()), "nw_dst", columnBasedString);
				}
				if(updatedColumnString.contains("tp_src")){
					columnBasedString = jsonStrFormat.getColumnIntegerFormat(allCols, getTpSrc(), "tp_src", columnBasedString);
				}
				if(updatedColumnString.contains("nw_dscp")){
					columnBasedString = jsonStrFormat.getColumnIntegerFormat(allCols, getNwDscp(), "nw_dscp", columnBasedString);
				}
				if(updatedColumnString.contains("action")){
					columnBasedString = jsonStrFormat.getColumnStringFormat(allCols, jsonStrFormat.strFormat(getAction()), "action", columnBasedString);
				}
				if(updatedColumnString.contains("tp_dst")){
					columnBasedString = jsonStrFormat.getColumnStringFormat(allCols, jsonStrFormat.strFormat(getTpDst()), "tp_dst", columnBasedString);
				}
				if(updatedColumnString.contains("nw_proto")){
					columnBasedString = jsonStrFormat.getColumnIntegerFormat(allCols, getNwProto(), "nw_proto", columnBasedString);
				}
			}else{
				// With filtering on but no update list, every field is offered to the formatter
				// with allCols, in the same order as the selected path.
				columnBasedString = jsonStrFormat.getColumnStringFormat(allCols, jsonStrFormat.strFormat(getDescription()), "description", columnBasedString);
				columnBasedString = jsonStrFormat.getColumnIntegerFormat(allCols, getDlType(), "dl_type", columnBasedString);
				columnBasedString = jsonStrFormat.getColumnStringFormat(allCols, jsonStrFormat.strFormat(getNwSrc()), "nw_src", columnBasedString);
				columnBasedString = jsonStrFormat.getColumnStringFormat(allCols, jsonStrFormat.strFormat(getNwDst()), "nw_dst", columnBasedString);
				columnBasedString = jsonStrFormat.getColumnIntegerFormat(allCols, getTpSrc(), "tp_src", columnBasedString);
				columnBasedString = jsonStrFormat.getColumnIntegerFormat(allCols, getNwDscp(), "nw_dscp", columnBasedString);
				columnBasedString = jsonStrFormat.getColumnStringFormat(allCols, jsonStrFormat.strFormat(getAction()), "action", columnBasedString);
				columnBasedString = jsonStrFormat.getColumnStringFormat(allCols, jsonStrFormat.strFormat(getTpDst()), "tp_dst", columnBasedString);
				columnBasedString = jsonStrFormat.getColumnIntegerFormat(allCols, getNwProto(), "nw_proto", columnBasedString);
			}
			response = response + columnBasedString;
		}else{
			// Without filtering, the string fields go through strSetFromat while the four integers
			// are appended directly, so an unset integer appears as the bare token null. The field
			// order here differs from the filtered path.
			build = new StringBuilder();
			response = build.append("\"description\":"+jsonStrFormat.strSetFromat(getDescription()))
					.append(",")
					.append("\"action\":")
					.append(jsonStrFormat.strSetFromat(getAction()))
					.append(",")
					.append("\"tp_dst\":")
					.append(jsonStrFormat.strSetFromat(getTpDst()))
					.append(",")
					
					.append("\"nw_src\":")
					.append(jsonStrFormat.strSetFromat(getNwSrc()))
					.append(",")
					.append("\"nw_dst\":")
					.append(jsonStrFormat.strSetFromat(getNwDst()))
					.append(",")
					.append("\"nw_proto\":").append(getNwProto())
					.append(",")
					.append("\"tp_src\":").append(getTpSrc())
					.append(",")
					.append("\"dl_type\":").append(getDlType())
					.append(",")
					.append("\"nw_dscp\":").append(getNwDscp())
					.toString();
		}
		return response;
	}
	
	/**
	 * Wraps the body under the uuid; for example, uuid u1 and arg new give
	 * "\"u1\":{\"new\":{...}}", and a null uuid is written as the text null. It passes a null
	 * update list, so fields are never chosen by update here.
	 */
	public String getString(String arg,JsonRpcMonitorObject logicalBindingACL){
		StringBuilder build = new StringBuilder();
		String response = build.append("\"").append(getLogicalBindingACLUuid()).append("\":{")
				.append(getBodyWithoutUuid(arg, logicalBindingACL,null))
				.append("}")
				.toString();
		return response;
	}
	public String getUuidName() {
		return uuidName;
	}
	public void setUuidName(String uuidName) {
		this.uuidName = uuidName;
	}
	
	
}
