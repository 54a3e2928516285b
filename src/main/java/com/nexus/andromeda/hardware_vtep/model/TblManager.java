/*
 * Carries one manager connection row, its backoff and inactivity settings and its flattened status
 * map, and renders it as a JSON-RPC monitor update or a text table row. getString wraps
 * getBodyWithoutUuid, which reads the monitor column list, and getInsideBody assembles the members
 * after rebuilding the other_config and status maps from their separate fields. putIfSet drops
 * unset map entries in both renderers, and getOptionalInteger turns a missing integer into the
 * empty-set form for the JSON output. Equality and hashing use the UUID alone.
 */
package com.nexus.andromeda.hardware_vtep.model;

import com.nexus.andromeda.jsonrpc.model.JsonRpcMonitorObject;
import com.nexus.andromeda.ovsdb.jsonrpc.util.JsonStringFormatResponse;
import com.nexus.andromeda.serviceAbstractLayer.utils.AndromedaSetTypeData;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

/**
 * One row of the Manager table. Only managerUuid takes part in equals and hashCode. The status
 * map is kept one field per key, and other_config holds only its dscp key.
 */
public class TblManager implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Sole identity key; changing it while the manager is held in a hash-based set or map leaves
	 * it unreachable there.
	 */
	private String managerUuid;
	private String target;
	private Integer maxBackoff;
	private Integer inactivityProbe;
	private Boolean isConnected;
	/**
	 * The only other_config key kept; the object has no field for any other key.
	 */
	private String otherConfigDscp;
	/**
	 * Each status field holds one key of the status map as text, null when the key is absent;
	 * getInsideBody drops the null ones.
	 */
	private String statusLastError;
	private String statusState;
	private String statusSecSinceConnect;
	private String statusSecSinceDisconnect;
	private String statusLocksHeld;
	private String statusLocksWaiting;
	private String statusLocksLost;
	private String statusNConnections;
	private String statusBoundPort;
	private TblGlobal tblGlobal;
	private String uuidName;

	public String getManagerUuid() {
		return managerUuid;
	}

	public void setManagerUuid(String managerUuid) {
		this.managerUuid = managerUuid;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public Integer getMaxBackoff() {
		return maxBackoff;
	}

	public void setMaxBackoff(Integer maxBackoff) {
		this.maxBackoff = maxBackoff;
	}

	public Integer getInactivityProbe() {
		return inactivityProbe;
	}

	public void setInactivityProbe(Integer inactivityProbe) {
		this.inactivityProbe = inactivityProbe;
	}

	public Boolean getIsConnected() {
		return isConnected;
	}

	public void setIsConnected(Boolean isConnected) {
		this.isConnected = isConnected;
	}

	public String getOtherConfigDscp() {
		return otherConfigDscp;
	}

	public void setOtherConfigDscp(String otherConfigDscp) {
		this.otherConfigDscp = otherConfigDscp;
	}

	public String getStatusLastError() {
		return statusLastError;
	}

	public void setStatusLastError(String statusLastError) {
		this.statusLastError = statusLastError;
	}

	public String getStatusState() {
		return statusState;
	}

	public void setStatusState(String statusState) {
		this.statusState = statusState;
	}

	public String getStatusSecSinceConnect() {
		return statusSecSinceConnect;
	}

	public void setStatusSecSinceConnect(String statusSecSinceConnect) {
		this.statusSecSinceConnect = statusSecSinceConnect;
	}

	public String getStatusSecSinceDisconnect() {
		return statusSecSinceDisconnect;
	}

	public void setStatusSecSinceDisconnect(String statusSecSinceDisconnect) {
		this.statusSecSinceDisconnect = statusSecSinceDisconnect;
	}

	public String getStatusLocksHeld() {
		return statusLocksHeld;
	}

	public void setStatusLocksHeld(String statusLocksHeld) {
		this.statusLocksHeld = statusLocksHeld;
	}

	public String getStatusLocksWaiting() {
		return statusLocksWaiting;
	}

	public void setStatusLocksWaiting(String statusLocksWaiting) {
		this.statusLocksWaiting = statusLocksWaiting;
	}

	public String getStatusLocksLost() {
		return statusLocksLost;
	}

	public void setStatusLocksLost(String statusLocksLost) {
		this.statusLocksLost = statusLocksLost;
	}

	public String getStatusNConnections() {
		return statusNConnections;
	}

	public void setStatusNConnections(String statusNConnections) {
		this.statusNConnections = statusNConnections;
	}

	public String getStatusBoundPort() {
		return statusBoundPort;
	}

	public void setStatusBoundPort(String statusBoundPort) {
		this.statusBoundPort = statusBoundPort;
	}

	public TblGlobal getTblGlobal() {
		return tblGlobal;
	}

	public void setTblGlobal(TblGlobal tblGlobal) {
		this.tblGlobal = tblGlobal;
	}

	public String getUuidName() {
		return uuidName;
	}

	public void setUuidName(String uuidName) {
		this.uuidName = uuidName;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null UUID hashes to 31*1+0 = 31, consistent with equals treating all null-UUID
		// managers as equal.
		result = prime * result + ((managerUuid == null) ? 0 : managerUuid.hashCode());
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
		TblManager other = (TblManager) obj;
		if (managerUuid == null) {
			if (other.managerUuid != null)
				return false;
		} else if (!managerUuid.equals(other.managerUuid))
			return false;
		return true;
	}

	/**
	 * Result is "<uuid>": {"arg":{...}}.
	 */
	public String getString(String arg, JsonRpcMonitorObject manager) {
		StringBuilder build = new StringBuilder();
		// A null UUID is appended as the text null by StringBuilder.
		build.append("\"").append(getManagerUuid()).append("\": {").append(getBodyWithoutUuid(arg, manager))
				.append("}");
		return build.toString();
	}

	/**
	 * Produces "arg":{body}. hasColumn is true only when the monitor object has a non-empty column
	 * array.
	 */
	public String getBodyWithoutUuid(String arg, JsonRpcMonitorObject manager) {
		StringBuilder build = new StringBuilder();
		JsonStringFormatResponse jsonStrFormat = new JsonStringFormatResponse();
		String allCols = "";
		boolean hasColumn = false;
		// A null monitor object or a null or empty column array keeps hasColumn false and allCols
		// empty, so getInsideBody writes every column.
		if (manager != null) {
			String[] datArr = manager.getColumns();
			if (datArr != null && datArr.length > 0) {
				hasColumn = true;
				allCols = jsonStrFormat.getMonitorColumnsFormat(datArr);
			}
		}
		build.append("\"").append(arg).append("\":{").append(getInsideBody(hasColumn, allCols)).append("}");
		return build.toString();
	}

	/**
	 * Builds the comma-joined members of one row: target, max_backoff, inactivity_probe,
	 * other_config, is_connected and status. With hasColumn only the columns named in allCols
	 * (substring match) are written, otherwise all of them. A missing optional integer is sent as
	 * the empty set.
	 */
	public String getInsideBody(boolean hasColumn, String allCols) {
		JsonStringFormatResponse jsonStrFormat = new JsonStringFormatResponse();
		String updatedAllCols = allCols;
		// The six names are run together with no separator; with allCols empty the text begins
		// targetmax_backoffinactivity_probe.
		if (!hasColumn) {
			StringBuilder sbAllCols = new StringBuilder();
			sbAllCols.append(allCols).append("target").append("max_backoff").append("inactivity_probe")
					.append("other_config").append("is_connected").append("status");
			updatedAllCols = sbAllCols.toString();
		}

		// A TreeMap, like statusMap, so keys come out sorted; with no dscp the map is empty, but
		// the other_config column is still written.
		Map<String, String> otherConfigMap = new TreeMap<String, String>();
		if (getOtherConfigDscp() != null) {
			otherConfigMap.put("dscp", getOtherConfigDscp());
		}
		// Only the status keys that have a value are written.
		Map<String, String> statusMap = new TreeMap<String, String>();
		// Call order does not matter here: the TreeMap sorts the keys, so bound_port comes first
		// and state last.
		putIfSet(statusMap, "bound_port", getStatusBoundPort());
		putIfSet(statusMap, "last_error", getStatusLastError());
		putIfSet(statusMap, "locks_held", getStatusLocksHeld());
		putIfSet(statusMap, "locks_lost", getStatusLocksLost());
		putIfSet(statusMap, "locks_waiting", getStatusLocksWaiting());
		putIfSet(statusMap, "n_connections", getStatusNConnections());
		putIfSet(statusMap, "sec_since_connect", getStatusSecSinceConnect());
		putIfSet(statusMap, "sec_since_disconnect", getStatusSecSinceDisconnect());
		putIfSet(statusMap, "state", getStatusState());

		// Each helper gets the text built so far and returns it extended, so members follow call
		// order: target, max_backoff, inactivity_probe, other_config, is_connected, status.
		String columnBasedString = "";
		// target goes through strFormat before being added, as the other plain string columns of
		// these rows do.
		columnBasedString = jsonStrFormat.getColumnStringFormat(updatedAllCols, jsonStrFormat.strFormat(getTarget()),
				"target", columnBasedString);
		// A max_backoff of 8000 is passed as the text 8000; a null one as the empty-set form
		// ["set", []].
		columnBasedString = jsonStrFormat.getColumnStringFormatUuidType(updatedAllCols,
				getOptionalInteger(getMaxBackoff()), "max_backoff", columnBasedString);
		columnBasedString = jsonStrFormat.getColumnStringFormatUuidType(updatedAllCols,
				getOptionalInteger(getInactivityProbe()), "inactivity_probe", columnBasedString);
		columnBasedString = jsonStrFormat.getColumnStringWithBrackets(updatedAllCols,
				AndromedaSetTypeData.returnMapTypeNoUUID(otherConfigMap), "other_config", columnBasedString);
		// A null isConnected is written as false; the null check keeps the unboxing from throwing.
		columnBasedString = jsonStrFormat.getColumnBooleanFormat(updatedAllCols,
				getIsConnected() != null && getIsConnected(), "is_connected", columnBasedString);
		columnBasedString = jsonStrFormat.getColumnStringWithBrackets(updatedAllCols,
				AndromedaSetTypeData.returnMapTypeNoUUID(statusMap), "status", columnBasedString);
		return columnBasedString;
	}

	/**
	 * Leaves the map unchanged for a null value, so an unset key is absent rather than mapped to
	 * null; an empty string is still stored.
	 */
	private void putIfSet(Map<String, String> map, String key, String value) {
		if (value != null) {
			map.put(key, value);
		}
	}

	/**
	 * Returns the OVSDB empty-set notation for null and the decimal text otherwise, e.g. 30
	 * becomes "30".
	 */
	private String getOptionalInteger(Integer value) {
		if (value == null) {
			return "[\"set\", []]";
		}
		return value.toString();
	}

	public String getTableFormatHeader() {
		String header = "";
		StringBuilder build = new StringBuilder();
		// Header order UUID, target, inactivity probe, is connected, max backoff, status must
		// match the cells of getTableFormat; here inactivity probe precedes max backoff, unlike in
		// the JSON body.
		header = build.append(TableFormatConstants.getUUID_Header()).append(" \t ")
				.append(TableFormatConstants.getTarget_Header()).append(" \t ")
				.append(TableFormatConstants.getInactivityProbe_Header()).append(" \t ")
				.append(TableFormatConstants.getIsConnected_Header()).append(" \t ")
				.append(TableFormatConstants.getMaxBackoff_Header()).append(" \t ")
				.append(TableFormatConstants.getStatus_Header()).append(TableFormatConstants.getNew_Line())
				.append(TableFormatConstants.getUUID_Line()).append(TableFormatConstants.getTarget_line())
				.append(TableFormatConstants.getInActivityProbe_line()).append(TableFormatConstants.getIsConnected_line())
				.append(TableFormatConstants.getMaxBackoff_line()).append(TableFormatConstants.getStatus_line())
				.toString();
		return header;
	}

	/**
	 * The status cell shows the state and connection count, e.g. {n_connections=1, state=ACTIVE}.
	 */
	public String getTableFormat(TblManager obj) {
		String manager = "";
		StringBuilder build = new StringBuilder();
		// Only two status keys go into the table cell, sorted so n_connections precedes state.
		Map<String, String> statusMap = new TreeMap<String, String>();
		putIfSet(statusMap, "n_connections", obj.getStatusNConnections());
		putIfSet(statusMap, "state", obj.getStatusState());
		// Reads the passed row, not this one; the status cell is rendered through the other_config
		// value helper with the two-key map.
		manager = build.append(TableFormatConstants.getUUID_Value(obj.getManagerUuid())).append(" \t ")
				.append(TableFormatConstants.getTarget_Value(obj.getTarget())).append(" \t ")
				.append(TableFormatConstants.getInactivityProbe_Value(obj.getInactivityProbe())).append(" \t ")
				.append(TableFormatConstants.getIsConnected_Value(obj.getIsConnected())).append(" \t ")
				.append(TableFormatConstants.getMaxBackoff_Value(obj.getMaxBackoff())).append(" \t ")
				.append(TableFormatConstants.getOtherConfig_Value(statusMap)).toString();
		return manager;
	}
}
