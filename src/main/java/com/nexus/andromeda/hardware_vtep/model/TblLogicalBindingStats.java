/*
 * Carries one row of VLAN binding counters and renders it two ways: as a JSON-RPC monitor update
 * and as a tab-separated text table row. getString wraps getBodyWithoutUuid, which reads the
 * monitor request's column list and hands it to getInsideBody. getInsideBody appends each counter
 * through JsonStringFormatResponse, passing the accumulated string into every call.
 * getTableFormatHeader and getTableFormat are used as a pair, the header naming the cells in the
 * order the row writes them. Identity for equals and hashCode rests on the UUID only.
 */
package com.nexus.andromeda.hardware_vtep.model;

import com.nexus.andromeda.jsonrpc.model.JsonRpcMonitorObject;
import com.nexus.andromeda.ovsdb.jsonrpc.util.JsonStringFormatResponse;

import java.io.Serializable;

/**
 * One row of the Logical_Binding_Stats table, the counters of one VLAN binding (vlanStats) of a
 * physical port. Only logicalBindingStatsUuid takes part in equals and hashCode.
 */
public class TblLogicalBindingStats implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Sole identity key; changing it while the object sits in a hash-based collection leaves it
	 * unreachable there.
	 */
	private String logicalBindingStatsUuid;
	private Integer bytesFromLocal;
	private Integer packetsFromLocal;
	private Integer bytesToLocal;
	private Integer packetsToLocal;
	private Integer vlanStats;
	private String sw1;
	private String sw2;
	/**
	 * Port these counters belong to; none of the rendering methods below read it.
	 */
	private TblPhysicalPort tblPhysicalPort;

	public String getLogicalBindingStatsUuid() {
		return logicalBindingStatsUuid;
	}

	public void setLogicalBindingStatsUuid(String logicalBindingStatsUuid) {
		this.logicalBindingStatsUuid = logicalBindingStatsUuid;
	}

	public Integer getBytesFromLocal() {
		return bytesFromLocal;
	}

	public void setBytesFromLocal(Integer bytesFromLocal) {
		this.bytesFromLocal = bytesFromLocal;
	}

	public Integer getPacketsFromLocal() {
		return packetsFromLocal;
	}

	public void setPacketsFromLocal(Integer packetsFromLocal) {
		this.packetsFromLocal = packetsFromLocal;
	}

	public Integer getBytesToLocal() {
		return bytesToLocal;
	}

	public void setBytesToLocal(Integer bytesToLocal) {
		this.bytesToLocal = bytesToLocal;
	}

	public Integer getPacketsToLocal() {
		return packetsToLocal;
	}

	public void setPacketsToLocal(Integer packetsToLocal) {
		this.packetsToLocal = packetsToLocal;
	}

	/**
	 * The VLAN of the port binding these counters belong to.
	 */
	public Integer getVlanStats() {
		return vlanStats;
	}

	public void setVlanStats(Integer vlanStats) {
		this.vlanStats = vlanStats;
	}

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
		// A null UUID hashes to 31, consistent with equals, under which all null-UUID rows are
		// equal.
		result = prime * result + ((logicalBindingStatsUuid == null) ? 0 : logicalBindingStatsUuid.hashCode());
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
		TblLogicalBindingStats other = (TblLogicalBindingStats) obj;
		if (logicalBindingStatsUuid == null) {
			if (other.logicalBindingStatsUuid != null)
				return false;
		} else if (!logicalBindingStatsUuid.equals(other.logicalBindingStatsUuid))
			return false;
		return true;
	}

	/**
	 * Result is "<uuid>": {"arg":{...}}.
	 */
	public String getString(String arg, JsonRpcMonitorObject logicalBindingStats) {
		// The UUID is appended as is, so a null UUID yields the key "null".
		StringBuilder build = new StringBuilder();
		build.append("\"").append(getLogicalBindingStatsUuid()).append("\": {")
				.append(getBodyWithoutUuid(arg, logicalBindingStats)).append("}");
		return build.toString();
	}

	/**
	 * Produces "arg":{body}. hasColumn is true only when the monitor object has a non-empty column
	 * array.
	 */
	public String getBodyWithoutUuid(String arg, JsonRpcMonitorObject logicalBindingStats) {
		StringBuilder build = new StringBuilder();
		JsonStringFormatResponse jsonStrFormat = new JsonStringFormatResponse();
		String allCols = "";
		boolean hasColumn = false;
		// A null monitor object or a null or empty column array leaves hasColumn false and allCols
		// empty, which getInsideBody turns into all four counters.
		if (logicalBindingStats != null) {
			String[] datArr = logicalBindingStats.getColumns();
			if (datArr != null && datArr.length > 0) {
				hasColumn = true;
				allCols = jsonStrFormat.getMonitorColumnsFormat(datArr);
			}
		}
		// The body object is keyed by arg, so the caller's label becomes the JSON member name.
		build.append("\"").append(arg).append("\":{").append(getInsideBody(hasColumn, allCols)).append("}");
		return build.toString();
	}

	/**
	 * Builds the comma-joined counter members. With hasColumn only the columns named in allCols
	 * (substring match) are written, otherwise all four.
	 */
	public String getInsideBody(boolean hasColumn, String allCols) {
		JsonStringFormatResponse jsonStrFormat = new JsonStringFormatResponse();
		String updatedAllCols = allCols;
		// Without a column list the four names are appended back to back; with allCols empty it
		// becomes "bytes_from_localpackets_from_localbytes_to_localpackets_to_local", which
		// contains every name the calls below test.
		if (!hasColumn) {
			StringBuilder sbAllCols = new StringBuilder();
			sbAllCols.append(allCols).append("bytes_from_local").append("packets_from_local").append("bytes_to_local")
					.append("packets_to_local");
			updatedAllCols = sbAllCols.toString();
		}
		// Each call receives the string built so far and returns it extended, so members come out
		// in call order: bytes_from_local, packets_from_local, bytes_to_local, packets_to_local.
		String columnBasedString = "";
		columnBasedString = jsonStrFormat.getColumnIntegerFormat(updatedAllCols, getBytesFromLocal(),
				"bytes_from_local", columnBasedString);
		columnBasedString = jsonStrFormat.getColumnIntegerFormat(updatedAllCols, getPacketsFromLocal(),
				"packets_from_local", columnBasedString);
		columnBasedString = jsonStrFormat.getColumnIntegerFormat(updatedAllCols, getBytesToLocal(),
				"bytes_to_local", columnBasedString);
		columnBasedString = jsonStrFormat.getColumnIntegerFormat(updatedAllCols, getPacketsToLocal(),
				"packets_to_local", columnBasedString);
		return columnBasedString;
	}

	/**
	 * Header columns must stay in the same order as getTableFormat writes values.
	 */
	public String getTableFormatHeader() {
		String header = "";
		StringBuilder build = new StringBuilder();
		// Each header is followed by a matching underline segment after the newline; fields are
		// separated by space-tab-space, the same separator getTableFormat uses.
		header = build.append(TableFormatConstants.getUUID_Header()).append(" \t ")
				.append(TableFormatConstants.getPackets_From_Header()).append(" \t ")
				.append(TableFormatConstants.getPackets_To_Header()).append(" \t ")
				.append(TableFormatConstants.getBytes_From_Header()).append(" \t ")
				.append(TableFormatConstants.getBytes_To_Header()).append(TableFormatConstants.getNew_Line())
				.append(TableFormatConstants.getUUID_Line()).append(TableFormatConstants.getPackets_Line())
				.append(TableFormatConstants.getPackets_Line()).append(TableFormatConstants.getBytes_Line())
				.append(TableFormatConstants.getBytes_Line()).toString();
		return header;
	}

	public String getTableFormat(TblLogicalBindingStats obj) {
		String stats = "";
		StringBuilder build = new StringBuilder();
		// Reads the passed row rather than this one, so any instance can format any row; cells
		// follow the header order packets from, packets to, bytes from, bytes to.
		stats = build.append(TableFormatConstants.getUUID_Value(obj.getLogicalBindingStatsUuid())).append(" \t ")
				.append(TableFormatConstants.getPackets_To_Value(obj.getPacketsFromLocal())).append(" \t ")
				.append(TableFormatConstants.getPackets_To_Value(obj.getPacketsToLocal())).append(" \t ")
				.append(TableFormatConstants.getBytes_To_Value(obj.getBytesFromLocal())).append(" \t ")
				.append(TableFormatConstants.getBytes_To_Value(obj.getBytesToLocal())).toString();
		return stats;
	}
}
