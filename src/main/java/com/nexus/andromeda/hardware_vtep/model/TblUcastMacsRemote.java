/*
 * Holds one Ucast_Macs_Remote row and turns it into response text: a JSON fragment keyed by a
 * caller-chosen name and, optionally, by the row UUID, or a tab-separated row under a matching
 * header. getString calls getBodyWithoutUuid. That method derives the monitored column list and
 * hands it to getInsideBody, which writes either the selected columns or all of MAC,
 * logical_switch, locator and ipaddr. References in the output come from the linked
 * TblLogicalSwitch and TblPhysicalLocator objects. equals and hashCode depend only on
 * ucastMacsRemoteUuid.
 */
package com.nexus.andromeda.hardware_vtep.model;

import com.nexus.andromeda.jsonrpc.model.JsonRpcMonitorObject;
import com.nexus.andromeda.ovsdb.jsonrpc.util.JsonStringFormatResponse;
import com.nexus.andromeda.serviceAbstractLayer.utils.AndromedaServicesUtil;
import com.nexus.andromeda.serviceAbstractLayer.utils.AndromedaSetTypeData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.util.StringUtils;

/**
 * This class used for making response format of Ucast_Macs_Remote Table
 */


public class TblUcastMacsRemote implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mac;
	/**
	 * No rendering method in this class reads these Integer ids; only the linked objects feed the
	 * output.
	 */
	private Integer logicalSwitch;
	private Integer locator;
	private String ipaddr;
	private String ucastMacsRemoteUuid;
	private String macVlan;
	/**
	 * The class stores this value but never reads it.
	 */
	private String macEntrySent;
	private TblLogicalSwitch tblLogicalSwitch;
	private TblPhysicalLocator tblPhysicalLocator;
	private String sw1;
	private String sw2;
	private String uuidName;
	private String[] locatorUuidNameValue;
	/**
	 * Setters store the passed array itself, not a copy.
	 */
	private String[] logicalswitchUuidNameValue;
	
	public String getMacEntrySent() {
		return macEntrySent;
	}

	public void setMacEntrySent(String macEntrySent) {
		this.macEntrySent = macEntrySent;
	}
	
	public String getMacVlan() {
		return macVlan;
	}

	public void setMacVlan(String macVlan) {
		this.macVlan = macVlan;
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

	/*
	 * Setting and Retrieving Tbl_Locator Object used for mapping between
	 * Tbl_Locator and Ucast_Macs_Remote
	 */
	public TblPhysicalLocator getTblPhysicalLocator() {
		return tblPhysicalLocator;
	}

	public void setTblPhysicalLocator(TblPhysicalLocator tblPhysicalLocator) {
		this.tblPhysicalLocator = tblPhysicalLocator;
	}

	public void setTblLogicalSwitch(TblLogicalSwitch tblLogicalSwitch) {
		this.tblLogicalSwitch = tblLogicalSwitch;
	}

	public TblLogicalSwitch getTblLogicalSwitch() {
		return tblLogicalSwitch;
	}
	
	/*
	 * Setting and Retrieving mac
	 */
	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getMac() {
		return mac;
	}

	/*
	 * Setting and Retrieving logicalSwitch
	 */
	public void setLogicalSwitch(Integer logicalSwitch) {
		this.logicalSwitch = logicalSwitch;
	}

	public Integer getLogicalSwitch() {
		return logicalSwitch;
	}
	
	/*
	 * Setting and Retrieving locator
	 */
	public void setLocator(Integer locator) {
		this.locator = locator;
	}

	public Integer getLocator() {
		return locator;
	}
	
	/*
	 * Setting and Retrieving ipaddr
	 */
	public void setIpaddr(String ipaddr) {
		this.ipaddr = ipaddr;
	}

	public String getIpaddr() {
		return ipaddr;
	}

	/*
	 * Setting and Retrieving ucastMacsRemoteUuid
	 */
	public void setUcastMacsRemoteUuid(String ucastMacsRemoteUuid) {
		this.ucastMacsRemoteUuid = ucastMacsRemoteUuid;
	}

	public String getUcastMacsRemoteUuid() {
		return ucastMacsRemoteUuid;
	}
	
	/*
	 * HashCode of the TblUcastMacsRemote object
	 */
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only the UUID feeds the hash, consistent with equals. A null UUID gives 31.
		result = prime
				* result
				+ ((ucastMacsRemoteUuid == null) ? 0 : ucastMacsRemoteUuid
						.hashCode());
		return result;
	}

	/*
	 * Comparing the primary key of TblUcastMacsRemote object
	 */
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TblUcastMacsRemote other = (TblUcastMacsRemote) obj;
		// A null UUID equals only another null UUID. Rows with the same UUID but different MAC or
		// IP compare equal, so a set of these rows holds one per UUID.
		if (ucastMacsRemoteUuid == null) {
			if (other.ucastMacsRemoteUuid != null)
				return false;
		} else if (!ucastMacsRemoteUuid.equals(other.ucastMacsRemoteUuid))
			return false;
		return true;
	}
	

	public String getUuidName() {
		return uuidName;
	}
	public void setUuidName(String uuidName) {
		this.uuidName = uuidName;
	}
	
	public  void setLocatorUuidNameValue(String[] locatorUuidNameValue) {
		this.locatorUuidNameValue = locatorUuidNameValue;
	}

	public  String[] getLocatorUuidNameValue() {
		return locatorUuidNameValue;
	}

	public  void setLogicalswitchUuidNameValue(
			String[] logicalswitchUuidNameValue) {
		this.logicalswitchUuidNameValue = logicalswitchUuidNameValue;
	}

	public  String[] getLogicalswitchUuidNameValue() {
		return logicalswitchUuidNameValue;
	}

	
	/**
	 * Produces "arg":{body}. The monitored columns switch on filtering only when the monitor
	 * object is non-null and its column array is non-empty; otherwise allCols is "" and
	 * getInsideBody writes all columns, unless updatedColumn is non-empty.
	 */
	public String getBodyWithoutUuid(String arg, JsonRpcMonitorObject ucastMacsRemote,
			List<String> updatedColumn) {

		StringBuilder build = new StringBuilder();
		JsonStringFormatResponse jsonStrFormat = new JsonStringFormatResponse();
		String allCols = "";
		boolean hasColumn = false;
		if (ucastMacsRemote != null) {
			String datArr[] = ucastMacsRemote.getColumns();
			if (datArr != null && datArr.length > 0) {
				hasColumn = true;
				allCols = jsonStrFormat.getMonitorColumnsFormat(datArr);
			}
		}
		Set<TblPhysicalLocator> locatorSet = new HashSet<TblPhysicalLocator>();
		// Getting locators
		TblPhysicalLocator locator = getTblPhysicalLocator();
		if (locator != null) {
			locatorSet.add(locator);
		}

		build.append("\"").append(arg).append("\":{")
				.append(getInsideBody(hasColumn, allCols, updatedColumn))
				.append("}");
		return build.toString();
	}
	
	/**
	 * Getting the Table Header format for query result
	 * 
	 * @return
	 */

	public String getTableFormatHeader() {
		String Header = "";

		StringBuilder build = new StringBuilder();

		// Five labels are separated by " \t ". The locator and logical switch columns both use the
		// UUID underline, matching the getUUID_Value calls in getTableFormat.
		Header = build
				.append(TableFormatConstants.getMac_Header())
				.append(" \t ")
				.append(TableFormatConstants.getUUID_Header())
				.append(" \t ")
				.append(TableFormatConstants.getIP_Header())
				.append(" \t ")
				.append(TableFormatConstants.getPhysicalLocatorUUID_Header())
				.append(" \t ")
				.append(TableFormatConstants.getLogicalSwitchUUID_Header())
				.append(TableFormatConstants.getNew_Line())
				.append(TableFormatConstants.getMac_Line())
				.append(TableFormatConstants.getUUID_Line())
				.append(TableFormatConstants.getIP_line())
				.append(TableFormatConstants.getUUID_Line())
				.append(TableFormatConstants.getUUID_Line()).toString();

		return Header;
	}

	/**
	 * Getting the table row format for query result
	 * 
	 * @param obj
	 * @return
	 */
	public String getTableFormat(TblUcastMacsRemote obj) {

		// Unlike the local-table version, there is no try/catch here, so a null obj throws
		// NullPointerException at obj.getMac().
		String ucastmacRemote = "";

		StringBuilder build = new StringBuilder();
		String mac = obj.getMac();
		String uuid = obj.getUcastMacsRemoteUuid();
		// A missing logical switch or physical locator is shown as an empty value.
		String log_sw = obj.getTblLogicalSwitch() == null ? "" : obj.getTblLogicalSwitch().getLogicalSwitchUuid();
		String locator = obj.getTblPhysicalLocator() == null ? "" : obj.getTblPhysicalLocator().getPhysicalLocatorUuid();
		String ip = obj.getIpaddr();

		// Values follow the header order: MAC, UUID, IP, locator UUID, logical switch UUID.
		ucastmacRemote = build.append(TableFormatConstants.getMac_Value(mac))
				.append(" \t ").append(TableFormatConstants.getUUID_Value(uuid))
				.append(" \t ").append(TableFormatConstants.getIP_value(ip))
				.append(" \t ").append(TableFormatConstants.getUUID_Value(locator))
				.append(" \t ").append(TableFormatConstants.getUUID_Value(log_sw)).toString();

		return ucastmacRemote;
	}

	/**
	 * Builds the row body, limited to the monitored or updated columns when any are given.
	 */
	
	public String getInsideBody(boolean hasColumn, String allCols, List<String> updatedColumn) {
		JsonStringFormatResponse jsonStrFormat = new JsonStringFormatResponse();
		StringBuilder build = new StringBuilder();
		String updatedColumnString = null;
		// The list becomes text such as "[MAC, ipaddr]", and later checks test it for substrings.
		// "MAC" and "ipaddr" match that example; "mac" does not, because the test is
		// case-sensitive. A non-empty list selects the filtered branch even without monitor
		// columns.
		if (updatedColumn != null && updatedColumn.size() > 0) {
			
			updatedColumnString = Arrays.toString(updatedColumn.toArray());
			hasColumn = true;
		}
		
		TblPhysicalLocator locator = getTblPhysicalLocator();
		List<String> locatorUUidList = null;
		// One linked locator becomes a single-UUID list for AndromedaSetTypeData; no locator
		// leaves the list null.
		if (locator != null) {
			locatorUUidList = new ArrayList<String>(1);
			locatorUUidList.add(locator.getPhysicalLocatorUuid());
		}
		TblLogicalSwitch tblLogicalSwitch = getTblLogicalSwitch();
		if (hasColumn) {
			String columnBasedString = "";
			// The row UUID is included only for monitor-column output, never for update lists, and
			// only when "_uuid" is monitored.
			if (updatedColumnString == null && allCols.contains("_uuid")) {
				columnBasedString = AndromedaServicesUtil.getUuidForAllTables(getUcastMacsRemoteUuid());
				if (columnBasedString != null && StringUtils.hasText(columnBasedString)) {
					columnBasedString.concat(",");
				}
			}
			// Each getColumnStringFormat call takes the text built so far and returns the extended
			// text, so the column calls chain in this order.
			if (updatedColumnString == null || updatedColumnString.contains("MAC")) {
				columnBasedString = jsonStrFormat.getColumnStringFormat(allCols, getMac(), "MAC",
						columnBasedString);
			}
			if (updatedColumnString == null || updatedColumnString.contains("mac")) {
				columnBasedString = jsonStrFormat.getColumnStringFormat(allCols, getMac(), "mac",
						columnBasedString);
			}

			if (updatedColumnString == null || updatedColumnString.contains("logical_switch")) {
				columnBasedString = jsonStrFormat.getColumnStringFormatUuidType(allCols,
						jsonStrFormat.getLogicalSwitchUuid(tblLogicalSwitch), "logical_switch",
						columnBasedString);
			}
			// The locator goes into build before the other columns, which sit in
			// columnBasedString, so it always comes first in the body. It needs "locator" among
			// the monitored columns as well as a matching update list, if one was given.
			if ((updatedColumnString == null || updatedColumnString.contains("locator")) && allCols.contains("locator")) {
				build.append("\"locator\":[").append(AndromedaSetTypeData.returnSetType(locatorUUidList))
						.append("]");
			}
			if (updatedColumnString == null || updatedColumnString.contains("ipaddr")) {
				columnBasedString = jsonStrFormat.getColumnStringFormat(allCols, jsonStrFormat.strFormat(getIpaddr()),
						"ipaddr", columnBasedString);
			}
			// The comma is added only when both parts are non-blank, so neither part alone leaves
			// a stray separator.
			if (StringUtils.hasText(columnBasedString) && StringUtils.hasText(build.toString())) {
				build.append(",");
			}
			build.append(columnBasedString);
		} else {
			// Unfiltered output writes all columns. The locator appears only when one is linked,
			// and its trailing comma keeps the separators correct before ipaddr, which is always
			// last.
			build.append("\"MAC\": \"").append(getMac()).append("\",").append("\"logical_switch\":")
					.append(jsonStrFormat.getLogicalSwitchUuid(tblLogicalSwitch)).append(",");
			if (locatorUUidList != null) {
				build.append("\"locator\":[")
						.append(AndromedaSetTypeData.returnSetType(locatorUUidList)).append("],");
			}
			build.append("\"ipaddr\":\"").append(jsonStrFormat.strFormat(getIpaddr())).append("\"");
		}
		return build.toString();
	}

	/**
	 * Wraps getBodyWithoutUuid under the row UUID as "uuid": {"arg":{...}}. No update list is
	 * passed, so only the monitor columns filter the body.
	 */
	public String getString(String arg, JsonRpcMonitorObject ucastMacsRemote) {
		StringBuilder build = new StringBuilder();
		build.append("\"").append(getUcastMacsRemoteUuid()).append("\": {")
				.append(getBodyWithoutUuid(arg, ucastMacsRemote, null)).append("}");
		return build.toString();
	}

}
