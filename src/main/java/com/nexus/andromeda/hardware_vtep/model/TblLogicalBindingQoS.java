/*
 * Holds a logical-binding QoS row of rate, burst, BUM-rate and forwarding-class settings and
 * renders part of it as JSON. getString wraps getBodyWithoutUuid under the uuid.
 * getBodyWithoutUuid joins the monitor columns into a comma-separated filter and wraps
 * getInsideBody under the arg key. getInsideBody emits only the description and the eight rate and
 * burst values; the forwarding-class fields, VLAN, port and uuidName are stored but never written.
 * This class does not override equals or hashCode, so instances compare by identity.
 */
package com.nexus.andromeda.hardware_vtep.model;

import com.nexus.andromeda.jsonrpc.model.JsonRpcMonitorObject;
import com.nexus.andromeda.ovsdb.jsonrpc.util.JsonStringFormatResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TblLogicalBindingQoS implements Serializable {

	private static final long serialVersionUID = 1L;
	private String logicalBindingQosUuid;
	private String description;

	private Integer pir;
	private Integer	pbs;
	private Integer	cir;
	private Integer	cbs;
	private Integer	bumPir;
	private Integer	bumPbs;
	private Integer	bumCir;
	private Integer	bumCbs;
	private Boolean	trustedFc;
	private String defaultFc;
	private Integer dscpToFc;
	private TblPhysicalPort tblPhysicalPort;
	private Integer vlanQos;
	public Integer getVlanQos() {
		return vlanQos;
	}
	public void setVlanQos(Integer vlanQos) {
		this.vlanQos = vlanQos;
	}
	public TblPhysicalPort getTblPhysicalPort() {
		return tblPhysicalPort;
	}
	public void setTblPhysicalPort(TblPhysicalPort tblPhysicalPort) {
		this.tblPhysicalPort = tblPhysicalPort;
	}
	public String getLogicalBindingQosUuid() {
		return logicalBindingQosUuid;
	}
	public void setLogicalBindingQosUuid(String logicalBindingQosUuid) {
		this.logicalBindingQosUuid = logicalBindingQosUuid;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public Integer getPir() {
		return pir;
	}
	public void setPir(Integer pir) {
		this.pir = pir;
	}
	public Integer getPbs() {
		return pbs;
	}
	public void setPbs(Integer pbs) {
		this.pbs = pbs;
	}
	public Integer getCir() {
		return cir;
	}
	public void setCir(Integer cir) {
		this.cir = cir;
	}
	public Integer getCbs() {
		return cbs;
	}
	public void setCbs(Integer cbs) {
		this.cbs = cbs;
	}
	public Integer getBumPir() {
		return bumPir;
	}
	public void setBumPir(Integer bumPir) {
		this.bumPir = bumPir;
	}
	public Integer getBumPbs() {
		return bumPbs;
	}
	public void setBumPbs(Integer bumPbs) {
		this.bumPbs = bumPbs;
	}
	public Integer getBumCir() {
		return bumCir;
	}
	public void setBumCir(Integer bumCir) {
		this.bumCir = bumCir;
	}
	public Integer getBumCbs() {
		return bumCbs;
	}
	public void setBumCbs(Integer bumCbs) {
		this.bumCbs = bumCbs;
	}
	/**
	 * Returns the boxed value, which is null when unset, so using it directly as a condition
	 * throws NullPointerException.
	 */
	public Boolean isTrustedFc() {
		return trustedFc;
	}
	public void setTrustedFc(Boolean trustedFc) {
		this.trustedFc = trustedFc;
	}
	public String getDefaultFc() {
		return defaultFc;
	}
	public void setDefaultFc(String defaultFc) {
		this.defaultFc = defaultFc;
	}
	public Integer getDscpToFc() {
		return dscpToFc;
	}
	public void setDscpToFc(Integer dscpToFc) {
		this.dscpToFc = dscpToFc;
	}
	public String getUuidName() {
		return uuidName;
	}
	public void setUuidName(String uuidName) {
		this.uuidName = uuidName;
	}
	private String uuidName;
	/**
	 * Unlike the other body wrappers, this writes a space after the uuid's colon, giving "\"u1\":
	 * {\"arg\":{...}}". It passes a null update list, so fields are never chosen by update here.
	 */
	public String getString(String arg,JsonRpcMonitorObject logicalBindingStats){
		StringBuilder build = new StringBuilder();
		String logicaSwitch = build
				.append("\"")
				.append(getLogicalBindingQosUuid())
				.append("\": {") 
				.append(getBodyWithoutUuid(arg,logicalBindingStats,null))
				.append("}") 
				.toString();  
		return logicaSwitch;
	}
	/**
	 * Filtering turns on when the monitor object is non-null with a non-empty columns array.
	 * Unlike the ACL classes, the filter string is built here by plain joining rather than by the
	 * shared formatter.
	 */
	public String getBodyWithoutUuid(String arg, JsonRpcMonitorObject logicalBindingStats,List<String> updateColumn){
		StringBuilder buildTmp = new StringBuilder();
		String allCols = "";
		boolean hasColumn = false;
		if(logicalBindingStats != null){
			String[] datArr = logicalBindingStats.getColumns();
			if(datArr != null && datArr.length > 0){
				hasColumn = true;
				// Every column is followed by a comma, so columns pir and cir give allCols
				// "pir,cir,". allCols is reassigned on each pass from the growing builder, so only
				// its final value matters.
				for (String  data : datArr ) {
					allCols = buildTmp.append(data).append(",").toString();
				}
			}
		}
		StringBuilder build = new StringBuilder();
		String logicaSwitch = build
				.append("\"")
				.append(arg)
				.append("\":{") 
				.append(getInsideBody(hasColumn,allCols,updateColumn))
				.append("}") 
				.toString();  
		return logicaSwitch;
	}

	/**
	 * Produces one of three bodies: fields selected by the update list, all nine fields passed
	 * through the formatter when filtering is on and the list is null, or a fixed literal body.
	 */
	public String getInsideBody(boolean hasColumn, String allCols,List<String> updatedColumn){
		String logicalBindingQosRes = "";
		String updatedColumnString ="";
		JsonStringFormatResponse jsonStrFormat = new JsonStringFormatResponse(); 
		StringBuilder build = new StringBuilder();
		List<String> uuidList = new ArrayList<String>();
		uuidList.add(getLogicalBindingQosUuid());
		// A non-empty update list forces the selected path even when there were no monitor
		// columns, in which case allCols reaches the formatter as an empty string.
		if(updatedColumn !=null && updatedColumn.size()>0){
			updatedColumnString = Arrays.toString(updatedColumn.toArray());
			hasColumn = true;
		}
		if(hasColumn) {
			String columnBasedString = "";
			// Plain rate and burst names are matched as exact list entries; the other names are
			// matched by substring on the list's text form, e.g. ["cir", "pbs"] becomes
			// "[cir, pbs]". An empty non-null list matches nothing and produces an empty body.
			if(updatedColumn !=null){
				updatedColumnString = Arrays.toString(updatedColumn.toArray());
				if(updatedColumnString.contains("description")){
					// Each formatter call receives the string built so far and returns the new
					// accumulation, so the order of these calls fixes the order in which fields
					// are offered.
					columnBasedString = jsonStrFormat.getColumnStringFormat(allCols,jsonStrFormat.strFormat(getDescription()),"description", columnBasedString);
				}
				if(updatedColumn.contains("pbs")){
					columnBasedString = jsonStrFormat.getColumnIntegerFormat(allCols,getPbs(),"pbs", columnBasedString);
				}
				if(updatedColumn.contains("pir")){
					columnBasedString = jsonStrFormat.getColumnIntegerFormat(allCols,getPir(),"pir", columnBasedString);
				}
				// Because the plain names are tested against list entries rather than the text,
				// the list ["bum_cir"] selects only bum_cir, even though its text "[bum_cir]"
				// contains "cir".
				if(updatedColumn.contains("cir")){
					columnBasedString = jsonStrFormat.getColumnIntegerFormat(allCols,getCir(),"cir", columnBasedString);
				}
				if(updatedColumn.contains("cbs")){
					columnBasedString = jsonStrFormat.getColumnIntegerFormat(allCols,getCbs(),"cbs", columnBasedString);
				}
				if(updatedColumnString.contains("bum_pir")){
					columnBasedString = jsonStrFormat.getColumnIntegerFormat(allCols,getBumPir(),"bum_pir", columnBasedString);
				}
				if(updatedColumnString.contains("bum_pbs")){
					columnBasedString = jsonStrFormat.getColumnIntegerFormat(allCols,getBumPbs(),"bum_pbs", columnBasedString);
				}
				if(updatedColumnString.contains("bum_cir")){
					columnBasedString = jsonStrFormat.getColumnIntegerFormat(allCols,getBumCir(),"bum_cir", columnBasedString);
				}
				if(updatedColumnString.contains("bum_cbs")){
					columnBasedString = jsonStrFormat.getColumnIntegerFormat(allCols,getBumCbs(),"bum_cbs", columnBasedString);
				}
			}else {
				// With filtering on but no update list, all nine fields are offered to the
				// formatter with allCols, in the same order as the selected path.
				columnBasedString = jsonStrFormat.getColumnStringFormat(allCols,jsonStrFormat.strFormat(getDescription()),"description", columnBasedString);
				columnBasedString = jsonStrFormat.getColumnIntegerFormat(allCols,getPbs(),"pbs", columnBasedString);
				columnBasedString = jsonStrFormat.getColumnIntegerFormat(allCols,getPir(),"pir", columnBasedString);
				columnBasedString = jsonStrFormat.getColumnIntegerFormat(allCols,getCir(),"cir", columnBasedString);
				columnBasedString = jsonStrFormat.getColumnIntegerFormat(allCols,getCbs(),"cbs", columnBasedString);
				columnBasedString = jsonStrFormat.getColumnIntegerFormat(allCols,getBumPir(),"bum_pir", columnBasedString);
				columnBasedString = jsonStrFormat.getColumnIntegerFormat(allCols,getBumPbs(),"bum_pbs", columnBasedString);
				columnBasedString = jsonStrFormat.getColumnIntegerFormat(allCols,getBumCir(),"bum_cir", columnBasedString);
				columnBasedString = jsonStrFormat.getColumnIntegerFormat(allCols,getBumCbs(),"bum_cbs", columnBasedString);
			}
			logicalBindingQosRes = logicalBindingQosRes + columnBasedString;
		}else {
			// The description is quoted; every other value is appended as is, so an unset field is
			// written as the bare token null.
			build = new StringBuilder();
			// The field order differs from the filtered path: pir, cbs, cir and pbs come first,
			// then bum_pir, bum_cbs, bum_cir and bum_pbs. The description is read from the field
			// directly rather than through its getter.
			logicalBindingQosRes = build.append("\"description\":").append(jsonStrFormat.strFormatWithQuotes(description)).append(",")
					.append("\"pir\":").append(getPir()).append(",")
					.append("\"cbs\":").append(getCbs()).append(",")
					.append("\"cir\":").append(getCir()).append(",")
					.append("\"pbs\":").append(getPbs()).append(",")
					.append("\"bum_pir\":").append(getBumPir()).append(",")
					.append("\"bum_cbs\":").append(getBumCbs()).append(",")
					.append("\"bum_cir\":").append(getBumCir()).append(",")
					.append("\"bum_pbs\":").append(getBumPbs())
					.toString();
		}
		return logicalBindingQosRes;
	}
}
