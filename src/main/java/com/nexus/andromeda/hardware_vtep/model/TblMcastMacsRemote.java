/*
 * Models one Mcast_Macs_Remote row and renders it two ways: as a JSON row body and as a
 * tab-separated text table line. getString puts the row UUID in front of getBodyWithoutUuid.
 * getBodyWithoutUuid turns the monitor object's column array into allCols and hands it to
 * getInsideBody. getInsideBody appends one member per selected column in a fixed order: _uuid,
 * MAC, logical_switch, locator_set, ipaddr. The linked TblLogicalSwitch and TblPhysicalLocatorSet
 * objects, not the Integer fields, supply the UUIDs written for logical_switch and locator_set.
 * getTableFormatHeader and getTableFormat write matching header and value lines.
 */
package com.nexus.andromeda.hardware_vtep.model;

import com.nexus.andromeda.jsonrpc.model.JsonRpcMonitorObject;
import com.nexus.andromeda.ovsdb.jsonrpc.util.JsonStringFormatResponse;
import com.nexus.andromeda.serviceAbstractLayer.utils.AndromedaServicesUtil;
import com.nexus.andromeda.serviceAbstractLayer.utils.AndromedaSetTypeData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One row of the Mcast_Macs_Remote table. Only mcastMacsRemoteUuid takes part in equals and hashCode.
 * The row points at one logical switch and one physical locator set.
 */
public class TblMcastMacsRemote implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mcastMacsRemoteUuid;
	private String mac;
	private String ipaddr;
	private Integer logicalSwitch;
	private Integer locatorSet;
	private String sw1;
	private String sw2;
	/**
	 * Source of the logical_switch UUID in the JSON body and in the table line; when it is null
	 * the table shows null.
	 */
	private TblLogicalSwitch tblLogicalSwitch;
	/**
	 * Source of the single locator_set UUID; when it is null the JSON column becomes the empty set
	 * and the table shows null.
	 */
	private TblPhysicalLocatorSet tblPhysicalLocatorSet;
	private String uuidName;
	private String[] locatorSetUuidNameValue;
	private String[] logicalswitchUuidNameValue;

	public String getMcastMacsRemoteUuid() {
		return mcastMacsRemoteUuid;
	}

	public void setMcastMacsRemoteUuid(String mcastMacsRemoteUuid) {
		this.mcastMacsRemoteUuid = mcastMacsRemoteUuid;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getIpaddr() {
		return ipaddr;
	}

	public void setIpaddr(String ipaddr) {
		this.ipaddr = ipaddr;
	}

	public Integer getLogicalSwitch() {
		return logicalSwitch;
	}

	public void setLogicalSwitch(Integer logicalSwitch) {
		this.logicalSwitch = logicalSwitch;
	}

	public Integer getLocatorSet() {
		return locatorSet;
	}

	public void setLocatorSet(Integer locatorSet) {
		this.locatorSet = locatorSet;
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

	public TblLogicalSwitch getTblLogicalSwitch() {
		return tblLogicalSwitch;
	}

	public void setTblLogicalSwitch(TblLogicalSwitch tblLogicalSwitch) {
		this.tblLogicalSwitch = tblLogicalSwitch;
	}

	public TblPhysicalLocatorSet getTblPhysicalLocatorSet() {
		return tblPhysicalLocatorSet;
	}

	public void setTblPhysicalLocatorSet(TblPhysicalLocatorSet tblPhysicalLocatorSet) {
		this.tblPhysicalLocatorSet = tblPhysicalLocatorSet;
	}

	public String getUuidName() {
		return uuidName;
	}

	public void setUuidName(String uuidName) {
		this.uuidName = uuidName;
	}

	public String[] getLocatorSetUuidNameValue() {
		return locatorSetUuidNameValue;
	}

	public void setLocatorSetUuidNameValue(String[] locatorSetUuidNameValue) {
		this.locatorSetUuidNameValue = locatorSetUuidNameValue;
	}

	public String[] getLogicalswitchUuidNameValue() {
		return logicalswitchUuidNameValue;
	}

	public void setLogicalswitchUuidNameValue(String[] logicalswitchUuidNameValue) {
		this.logicalswitchUuidNameValue = logicalswitchUuidNameValue;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null UUID hashes to 31 * 1 + 0 = 31; any other UUID gives 31 plus the string's hash,
		// which keeps hashCode consistent with equals.
		result = prime * result + ((mcastMacsRemoteUuid == null) ? 0 : mcastMacsRemoteUuid.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Compares exact classes rather than using instanceof, so an instance of a subclass never
		// equals a plain TblMcastMacsRemote.
		if (getClass() != obj.getClass())
			return false;
		TblMcastMacsRemote other = (TblMcastMacsRemote) obj;
		// Two rows whose UUIDs are both null count as equal.
		if (mcastMacsRemoteUuid == null) {
			if (other.mcastMacsRemoteUuid != null)
				return false;
		} else if (!mcastMacsRemoteUuid.equals(other.mcastMacsRemoteUuid))
			return false;
		return true;
	}

	/**
	 * Result is "<uuid>": {"arg":{...}}. No updated columns are passed, so the monitored columns
	 * alone limit the body.
	 */
	public String getString(String arg, JsonRpcMonitorObject mcastMacsRemote) {
		StringBuilder build = new StringBuilder();
		build.append("\"").append(getMcastMacsRemoteUuid()).append("\": {")
				.append(getBodyWithoutUuid(arg, mcastMacsRemote, null)).append("}");
		return build.toString();
	}

	/**
	 * Returns "arg":{...} without the row UUID, for callers that place the UUID themselves. A null
	 * monitor object, or a null or empty column array, leaves hasColumn false and allCols empty,
	 * and getInsideBody then treats every column as selected. updatedColumn is passed through
	 * unchanged.
	 */
	public String getBodyWithoutUuid(String arg, JsonRpcMonitorObject mcastMacsRemote, List<String> updatedColumn) {
		StringBuilder build = new StringBuilder();
		JsonStringFormatResponse jsonStrFormat = new JsonStringFormatResponse();
		String allCols = "";
		boolean hasColumn = false;
		if (mcastMacsRemote != null) {
			String[] datArr = mcastMacsRemote.getColumns();
			if (datArr != null && datArr.length > 0) {
				hasColumn = true;
				// allCols is the helper's text form of the monitored names; later steps only test
				// it with contains().
				allCols = jsonStrFormat.getMonitorColumnsFormat(datArr);
			}
		}
		build.append("\"").append(arg).append("\":{")
				.append(getInsideBody(hasColumn, allCols, updatedColumn)).append("}");
		return build.toString();
	}

	/**
	 * Builds the comma-joined members of one row: MAC, logical_switch, locator_set and ipaddr. A
	 * non-empty update list selects the columns it names (substring match on its "[a, b]" text);
	 * otherwise allCols does, or every column when hasColumn is false.
	 */
	public String getInsideBody(boolean hasColumn, String allCols, List<String> updatedColumn) {
		JsonStringFormatResponse jsonStrFormat = new JsonStringFormatResponse();
		// Without monitor columns every column name is listed; the names are joined without
		// separators because only contains() is used on the result.
		String updatedAllCols = allCols;
		if (!hasColumn) {
			StringBuilder sbAllCols = new StringBuilder();
			sbAllCols.append(allCols).append("MAC").append("logical_switch").append("locator_set").append("ipaddr");
			updatedAllCols = sbAllCols.toString();
		}
		String updatedColumnString = null;
		// A non-empty list becomes text such as "[MAC, ipaddr]" and forces hasColumn to true.
		// columnCondition then turns false, so each column below is chosen by a substring test
		// instead. An empty list is treated like null.
		if (updatedColumn != null && updatedColumn.size() > 0) {
			updatedColumnString = Arrays.toString(updatedColumn.toArray());
			hasColumn = true;
		}
		// Example: with no monitor columns and no update list this is true and all four column
		// blocks run. With monitor columns [MAC] and no update list it is also true, and each
		// helper receives allCols as updatedAllCols.
		boolean columnCondition = !hasColumn || updatedColumnString == null;

		// Holds one locator set UUID at most; it is null when no set is linked, which is written
		// as the empty set.
		List<String> locatorSetUuidList = null;
		if (getTblPhysicalLocatorSet() != null) {
			// Capacity 1 because a row links at most one locator set.
			locatorSetUuidList = new ArrayList<String>(1);
			locatorSetUuidList.add(getTblPhysicalLocatorSet().getPhysicalLocatorSetUuid());
		}

		// Stays empty if the update list names none of this table's columns; the body is then
		// written as {}.
		String columnBasedString = "";
		// _uuid is only written for a plain monitor column list that names it.
		if (hasColumn && updatedColumnString == null && allCols.contains("_uuid")) {
			columnBasedString = AndromedaServicesUtil.getUuidForAllTables(getMcastMacsRemoteUuid());
		}
		// Each block passes in the string built so far and gets it back extended. The order of
		// these blocks is therefore the order of the members in the JSON body.
		if (columnCondition || updatedColumnString.contains("MAC")) {
			columnBasedString = jsonStrFormat.getColumnStringFormat(updatedAllCols, jsonStrFormat.strFormat(getMac()),
					"MAC", columnBasedString);
		}
		if (columnCondition || updatedColumnString.contains("logical_switch")) {
			// The linked logical switch object itself is handed over, and it may be null.
			columnBasedString = jsonStrFormat.getColumnStringFormatUuidType(updatedAllCols,
					jsonStrFormat.getLogicalSwitchUuid(getTblLogicalSwitch()), "logical_switch", columnBasedString);
		}
		if (columnCondition || updatedColumnString.contains("locator_set")) {
			// The set value is built from the one-element list above, or from null when no locator
			// set is linked.
			columnBasedString = jsonStrFormat.getColumnStringWithBrackets(updatedAllCols,
					AndromedaSetTypeData.returnSetType(locatorSetUuidList), "locator_set", columnBasedString);
		}
		if (columnCondition || updatedColumnString.contains("ipaddr")) {
			columnBasedString = jsonStrFormat.getColumnStringFormat(updatedAllCols, jsonStrFormat.strFormat(getIpaddr()),
					"ipaddr", columnBasedString);
		}
		return columnBasedString;
	}

	/**
	 * Header columns must stay in the same order as getTableFormat writes values.
	 */
	public String getTableFormatHeader() {
		String header = "";
		StringBuilder build = new StringBuilder();
		// The columns are MAC, UUID, IP, logical switch and locator set, in that order. The
		// logical switch column reuses the UUID underline.
		header = build.append(TableFormatConstants.getMac_Header()).append(" \t ")
				.append(TableFormatConstants.getUUID_Header()).append(" \t ")
				.append(TableFormatConstants.getIP_Header()).append(" \t ")
				.append(TableFormatConstants.getLogicalSwitchUUID_Header()).append(" \t ")
				.append(TableFormatConstants.getLocatorSet_Header()).append(TableFormatConstants.getNew_Line())
				.append(TableFormatConstants.getMac_Line()).append(TableFormatConstants.getUUID_Line())
				.append(TableFormatConstants.getIP_line()).append(TableFormatConstants.getUUID_Line())
				.append(TableFormatConstants.getLocatorSet_Line()).toString();
		return header;
	}

	/**
	 * A missing logical switch or locator set is shown as null.
	 */
	public String getTableFormat(TblMcastMacsRemote obj) {
		// Reads every value from obj and none from this, so any instance can format any row.
		String mcastMac = "";
		StringBuilder build = new StringBuilder();
		String logicalSwitchUuid = null;
		if (obj.getTblLogicalSwitch() != null) {
			logicalSwitchUuid = obj.getTblLogicalSwitch().getLogicalSwitchUuid();
		}
		String locatorSetUuid = null;
		if (obj.getTblPhysicalLocatorSet() != null) {
			locatorSetUuid = obj.getTblPhysicalLocatorSet().getPhysicalLocatorSetUuid();
		}
		// Each column is separated by " \t ", as in the header, and there is no trailing newline.
		mcastMac = build.append(TableFormatConstants.getMac_Value(obj.getMac())).append(" \t ")
				.append(TableFormatConstants.getUUID_Value(obj.getMcastMacsRemoteUuid())).append(" \t ")
				.append(TableFormatConstants.getIP_value(obj.getIpaddr())).append(" \t ")
				.append(TableFormatConstants.getUUID_Value(logicalSwitchUuid)).append(" \t ")
				.append(TableFormatConstants.getUUID_Value(locatorSetUuid)).toString();
		return mcastMac;
	}
}
