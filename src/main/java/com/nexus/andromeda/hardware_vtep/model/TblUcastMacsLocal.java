/*
 * Holds one Ucast_Macs_Local row and renders it in two ways: as a JSON fragment for monitor and
 * update replies, or as a tab-separated text row for query output. Row identity for equals and
 * hashCode rests on ucastMacsLocalUuid alone. getString and getBodyWithoutUuid read the monitor
 * request's column list and pass it to getInsideBody. That method writes either the selected
 * columns or the full MAC, logical_switch, locator and ipaddr set. The linked TblLogicalSwitch and
 * TblPhysicalLocator objects, not the Integer fields, supply the references that are written, so
 * they must be set before rendering.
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
 * This class is used for Perform all operation regarding Ucast_Macs_Local Table
 */

public class TblUcastMacsLocal implements Serializable {

	private static final long serialVersionUID = 1L;
	private String mac;
	/**
	 * No rendering method in this class reads these Integer ids; the JSON and table output take
	 * their references from tblLogicalSwitch and tblPhysicalLocator instead.
	 */
	private Integer logicalSwitch;
	private Integer locator;
	private String ipaddr;
	private String ucastMacsLocalUuid;
	private TblLogicalSwitch tblLogicalSwitch;
	private String sw1;
	private String sw2;
	private String vpcPort1;
	private String vpcPort2;
	private String vpcPortUuid;
	private String macVlan;
	private TblPhysicalLocator tblPhysicalLocator;
	private String uuidName;
	/**
	 * The setters below store the caller's array reference as given, so later changes to that
	 * array show through these getters.
	 */
	private String[] locatorUuidNameValue;
	private String[] logicalswitchUuidNameValue;
	
	
	
	public String getMacVlan() {
		return macVlan;
	}
	public void setMacVlan(String macVlan) {
		this.macVlan = macVlan;
	}
	
	
	public String getVpcPortUuid() {
		return vpcPortUuid;
	}
	public void setVpcPortUuid(String vpcPortUuid) {
		this.vpcPortUuid = vpcPortUuid;
	}
	public String getVpcPort1() {
		return vpcPort1;
	}
	public void setVpcPort1(String vpcPort1) {
		this.vpcPort1 = vpcPort1;
	}
	public String getVpcPort2() {
		return vpcPort2;
	}
	public void setVpcPort2(String vpcPort2) {
		this.vpcPort2 = vpcPort2;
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
	public void setTblLogicalSwitch(TblLogicalSwitch tblLogicalSwitch) {
		this.tblLogicalSwitch = tblLogicalSwitch;
	}
	public TblPhysicalLocator getTblPhysicalLocator() {
		return tblPhysicalLocator;
	}

	public void setTblPhysicalLocator(TblPhysicalLocator tblPhysicalLocator) {
		this.tblPhysicalLocator = tblPhysicalLocator;
	}

	public TblLogicalSwitch getTblLogicalSwitch() {
		return tblLogicalSwitch;
	}

	

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getMac() {
		return mac;
	}

	public void setLogicalSwitch(Integer logicalSwitch) {
		this.logicalSwitch = logicalSwitch;
	}

	public Integer getLogicalSwitch() {
		return logicalSwitch;
	}

	public void setLocator(Integer locator) {
		this.locator = locator;
	}

	public Integer getLocator() {
		return locator;
	}

	public void setIpaddr(String ipaddr) {
		this.ipaddr = ipaddr;
	}

	public String getIpaddr() {
		return ipaddr;
	}

	public void setUcastMacsLocalUuid(String ucastMacsLocalUuid) {
		this.ucastMacsLocalUuid = ucastMacsLocalUuid;
	}

	public String getUcastMacsLocalUuid() {
		return ucastMacsLocalUuid;
	}

	@Override
	public int hashCode() {
		// Only the UUID is hashed, which matches equals, so rows that share a UUID land in the
		// same bucket whatever their MAC or IP. A null UUID hashes to 31 * 1 + 0 = 31.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((ucastMacsLocalUuid == null) ? 0 : ucastMacsLocalUuid.hashCode());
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
		TblUcastMacsLocal other = (TblUcastMacsLocal) obj;
		// Two rows are equal when both UUIDs are null or the two strings are equal. MAC, IP and
		// links are ignored, so a HashSet of rows keeps one entry per UUID.
		if (ucastMacsLocalUuid == null) {
			if (other.ucastMacsLocalUuid != null)
				return false;
		} else if (!ucastMacsLocalUuid.equals(other.ucastMacsLocalUuid))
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
	 * Returns "arg":{body}. hasColumn becomes true only when the monitor object is non-null and
	 * lists at least one column; allCols then holds those columns as formatted by
	 * JsonStringFormatResponse, and getInsideBody filters on it. With a null monitor object or an
	 * empty column array, allCols stays "", and the full body is written unless updatedColumn is
	 * non-empty.
	 */
	public String getBodyWithoutUuid(String arg, JsonRpcMonitorObject ucastMacsLocal,
			List<String> updatedColumn) {

		StringBuilder build = new StringBuilder();
		JsonStringFormatResponse jsonStrFormat = new JsonStringFormatResponse();
		String allCols = "";
		boolean hasColumn = false;
		if (ucastMacsLocal != null) {
			String datArr[] = ucastMacsLocal.getColumns();
			if (datArr != null && datArr.length > 0) {
				hasColumn = true;
				allCols = jsonStrFormat.getMonitorColumnsFormat(datArr);
			}
		}

		Set<TblPhysicalLocator> locatorSet = new HashSet<TblPhysicalLocator>();
		// Getting locator
		TblPhysicalLocator locator = getTblPhysicalLocator();
		if (locator != null) {
			locatorSet.add(locator);
		}
		// The arg text becomes the outer key, so an arg of "new" gives "new":{...}.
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

		// Five labels are joined by " \t " in the same order in which getTableFormat writes the
		// values (MAC, UUID, IP, locator, logical switch). A line break and one underline segment
		// per column follow.
		Header = build.append(TableFormatConstants.getMac_Header()).append(" \t ")
				.append(TableFormatConstants.getUUID_Header()).append(" \t ")
				.append(TableFormatConstants.getIP_Header()).append(" \t ")
				.append(TableFormatConstants.getLocator_Header()).append(" \t ")
				.append(TableFormatConstants.getLogicalSwitch_Header())
				.append(TableFormatConstants.getNew_Line())
				.append(TableFormatConstants.getMac_Line())
				.append(TableFormatConstants.getUUID_Line()).append(TableFormatConstants.getIP_line())
				.append(TableFormatConstants.getLocator_Line())
				.append(TableFormatConstants.getLogicalSwitch_Line()).toString();

		return Header;
	}

	/**
	 * Getting the table row format for query result
	 * 
	 * @param obj
	 * @return
	 */
	public String getTableFormat(TblUcastMacsLocal obj) {
		// A missing logical switch or physical locator is shown as an empty value. Any other
		// exception returns its text in place of the row.
		try {

			String ucastmac = "";

			StringBuilder build = new StringBuilder();
			String mac = obj.getMac();
			String uuid = obj.getUcastMacsLocalUuid();
			// The row is read from obj, not from this instance, so any instance can format any
			// row.
			String log_sw = obj.getTblLogicalSwitch() == null ? "" : obj.getTblLogicalSwitch().getLogicalSwitchUuid();
			String locator = obj.getTblPhysicalLocator() == null ? "" : obj.getTblPhysicalLocator().getPhysicalLocatorUuid();
			String ip = obj.getIpaddr();

			
			// The value order must stay in step with getTableFormatHeader so that each value sits
			// under its label.
			ucastmac = build.append(TableFormatConstants.getMac_Value(mac)).append("").append(" \t ")
					.append(TableFormatConstants.getUUID_Value(uuid)).append(" \t ")
					.append(TableFormatConstants.getIP_value(ip)).append(" \t ")
					.append(TableFormatConstants.getLocator_Value(locator)).append(" \t ")
					.append(TableFormatConstants.getLogicalSwitch_Value(log_sw)).toString();

		return ucastmac;
		} catch (Exception e) {
			
			return e.toString();
		}
	}

	/**
	 * Builds the row body, limited to the monitored or updated columns when any are given.
	 */
	public String getInsideBody(boolean hasColumn, String allCols, List<String> updatedColumn) {
		JsonStringFormatResponse jsonStrFormat = new JsonStringFormatResponse();
		StringBuilder build = new StringBuilder();
		String updatedColumnString = null;
		// Arrays.toString turns the list into text such as "[ipaddr]". Each later check is a
		// plain, case-sensitive substring test on that text: for "[ipaddr]" the ipaddr check
		// matches and the MAC check does not. A non-empty list also forces the filtered branch.
		if (updatedColumn != null && updatedColumn.size() > 0) {
			
			updatedColumnString = Arrays.toString(updatedColumn.toArray());
			hasColumn = true;
		}
		
		TblPhysicalLocator locator = getTblPhysicalLocator();
		List<String> locatorUUidList = null;
		// The locator becomes a one-element UUID list for AndromedaSetTypeData. With no locator
		// the list stays null, and the unfiltered body then leaves out the locator key.
		if (locator != null) {
			locatorUUidList = new ArrayList<String>(1);
			locatorUUidList.add(locator.getPhysicalLocatorUuid());
		}
		TblLogicalSwitch tblLogicalSwitch = getTblLogicalSwitch();
		if (hasColumn) {
			String columnBasedString = "";
			// The row UUID is considered only when columns come from the monitor request, not from
			// an update list, and only if "_uuid" is among them.
			if (updatedColumnString == null && allCols.contains("_uuid")) {
				columnBasedString = AndromedaServicesUtil.getUuidForAllTables(getUcastMacsLocalUuid());
				if (columnBasedString != null && StringUtils.hasText(columnBasedString)) {
					columnBasedString.concat(",");
				}
			}
			// Each call receives allCols and the text built so far, and its return replaces
			// columnBasedString. The calls therefore chain in this order, and MAC and mac are
			// tried as separate names.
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
			// The locator is written straight into build rather than into columnBasedString, so it
			// leads the body. It is written only when the update list (if any) names it and
			// "locator" is among the monitored columns.
			if ((updatedColumnString == null || updatedColumnString.contains("locator")) && allCols != null && allCols.contains("locator")) {
				build.append("\"locator\":[").append(AndromedaSetTypeData.returnSetType(locatorUUidList))
						.append("]");
			}
			if (updatedColumnString == null || updatedColumnString.contains("ipaddr")) {
				columnBasedString = jsonStrFormat.getColumnStringFormat(allCols, jsonStrFormat.strFormat(getIpaddr()),
						"ipaddr", columnBasedString);
			}
			// The comma is added only when both the locator part and the other columns have text.
			// For example, a body with only a locator gets no stray comma.
			if (StringUtils.hasText(columnBasedString) && StringUtils.hasText(build.toString())) {
				build.append(",");
			}
			build.append(columnBasedString);
		} else {
			// Without filtering, every column is written. MAC and ipaddr are quoted strings, and
			// logical_switch comes from getLogicalSwitchUuid. Locator is written only when one is
			// linked, and its trailing comma keeps ipaddr last without a dangling separator.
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
	 * Nests getBodyWithoutUuid under the row UUID, giving "uuid":{"arg":{...}}. null is passed as
	 * the update list, so only the monitor columns filter this body.
	 */
	public String getString(String arg, JsonRpcMonitorObject ucastMacsLocal, List<String> updatedColumn) {
		StringBuilder build = new StringBuilder();
		build.append("\"").append(getUcastMacsLocalUuid()).append("\":{")
				.append(getBodyWithoutUuid(arg, ucastMacsLocal, null)).append("}");
		return build.toString();
	}
}
