/*
 * Models one Physical_Switch row and renders it two ways: as a JSON row body and as a
 * tab-separated table line. getString puts the switch UUID in front of getBodyWithoutUuid.
 * getBodyWithoutUuid turns the monitor object's columns into allCols and calls getInsideBody.
 * getInsideBody collects port and tunnel UUIDs into sorted sets, then appends members in a fixed
 * order: _uuid, description, management_ips, name, ports, switch_fault_status, tunnel_ips, tunnels
 * and, with Nuage, other_config. The JSON ports and tunnels columns come from the lists the caller
 * passes in. The table line instead counts tblPhysicalPortSet and lists the tunnels field, so the
 * two outputs differ when these disagree.
 */
package com.nexus.andromeda.hardware_vtep.model;

import com.nexus.andromeda.jsonrpc.model.JsonRpcMonitorObject;
import com.nexus.andromeda.ovsdb.jsonrpc.util.JsonStringFormatResponse;
import com.nexus.andromeda.serviceAbstractLayer.SchemaVersions;
import com.nexus.andromeda.serviceAbstractLayer.utils.AndromedaServicesUtil;
import com.nexus.andromeda.serviceAbstractLayer.utils.AndromedaSetTypeData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * One row of the Physical_Switch table. Only physicalSwitchUuid takes part in equals and hashCode.
 * management_ips and tunnel_ips are each kept as one IP string.
 */
public class TblPhysicalSwitch implements Serializable {

	private static final long serialVersionUID = 1L;

	private String physicalSwitchUuid;
	private String name;
	private String description;
	/**
	 * Held as one string; getInsideBody wraps it through toList into a one-element set, and a null
	 * value gives the empty set.
	 */
	private String managementIps;
	private String tunnelIps;
	private Integer ports;
	/**
	 * Written like managementIps, as a set of zero or one string.
	 */
	private String switchFaultStatus;
	private String vpcDomain;
	private String vpcPeer;
	private TblGlobal tblGlobal;
	/**
	 * getTableFormat shows the size of this set as the port count; the JSON ports column uses the
	 * portList argument instead.
	 */
	private Set<TblPhysicalPort> tblPhysicalPortSet = new HashSet<TblPhysicalPort>();
	/**
	 * getTableFormat lists these tunnel UUIDs; the JSON tunnels column uses the tunnelList
	 * argument instead.
	 */
	private Set<TblTunnel> tunnels = new HashSet<TblTunnel>();

	public String getPhysicalSwitchUuid() {
		return physicalSwitchUuid;
	}

	public void setPhysicalSwitchUuid(String physicalSwitchUuid) {
		this.physicalSwitchUuid = physicalSwitchUuid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getManagementIps() {
		return managementIps;
	}

	public void setManagementIps(String managementIps) {
		this.managementIps = managementIps;
	}

	public String getTunnelIps() {
		return tunnelIps;
	}

	public void setTunnelIps(String tunnelIps) {
		this.tunnelIps = tunnelIps;
	}

	public Integer getPorts() {
		return ports;
	}

	public void setPorts(Integer ports) {
		this.ports = ports;
	}

	public String getSwitchFaultStatus() {
		return switchFaultStatus;
	}

	public void setSwitchFaultStatus(String switchFaultStatus) {
		this.switchFaultStatus = switchFaultStatus;
	}

	public String getVpcDomain() {
		return vpcDomain;
	}

	public void setVpcDomain(String vpcDomain) {
		this.vpcDomain = vpcDomain;
	}

	public String getVpcPeer() {
		return vpcPeer;
	}

	public void setVpcPeer(String vpcPeer) {
		this.vpcPeer = vpcPeer;
	}

	public TblGlobal getTblGlobal() {
		return tblGlobal;
	}

	public void setTblGlobal(TblGlobal tblGlobal) {
		this.tblGlobal = tblGlobal;
	}

	public Set<TblPhysicalPort> getTblPhysicalPortSet() {
		return tblPhysicalPortSet;
	}

	public void setTblPhysicalPortSet(Set<TblPhysicalPort> tblPhysicalPortSet) {
		this.tblPhysicalPortSet = tblPhysicalPortSet;
	}

	public Set<TblTunnel> getTunnels() {
		return tunnels;
	}

	public void setTunnels(Set<TblTunnel> tunnels) {
		this.tunnels = tunnels;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null UUID hashes to 31; otherwise the result is 31 plus the UUID string's hash,
		// matching equals.
		result = prime * result + ((physicalSwitchUuid == null) ? 0 : physicalSwitchUuid.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison, so a subclass instance never equals a plain TblPhysicalSwitch.
		if (getClass() != obj.getClass())
			return false;
		TblPhysicalSwitch other = (TblPhysicalSwitch) obj;
		// Two switches whose UUIDs are both null count as equal.
		if (physicalSwitchUuid == null) {
			if (other.physicalSwitchUuid != null)
				return false;
		} else if (!physicalSwitchUuid.equals(other.physicalSwitchUuid))
			return false;
		return true;
	}

	/**
	 * Result is "<uuid>": {"arg":{...}}. The ports and tunnels columns list the UUIDs of the given
	 * port and tunnel lists.
	 */
	public String getString(String arg, JsonRpcMonitorObject physicalSwitch, List<TblPhysicalPort> portList,
			List<TblTunnel> tunnelList) {
		StringBuilder build = new StringBuilder();
		build.append("\"").append(getPhysicalSwitchUuid()).append("\": {")
				.append(getBodyWithoutUuid(arg, physicalSwitch, portList, tunnelList, null)).append("}");
		return build.toString();
	}

	/**
	 * Returns "arg":{...} without the switch UUID. A null monitor object, or a null or empty
	 * column array, leaves hasColumn false, so every column counts as selected. portList,
	 * tunnelList and updatedColumn pass through unchanged.
	 */
	public String getBodyWithoutUuid(String arg, JsonRpcMonitorObject physicalSwitch, List<TblPhysicalPort> portList,
			List<TblTunnel> tunnelList, List<String> updatedColumn) {
		StringBuilder build = new StringBuilder();
		JsonStringFormatResponse jsonStrFormat = new JsonStringFormatResponse();
		String allCols = "";
		boolean hasColumn = false;
		if (physicalSwitch != null) {
			String[] datArr = physicalSwitch.getColumns();
			if (datArr != null && datArr.length > 0) {
				hasColumn = true;
				// allCols is only tested with contains() later, never split.
				allCols = jsonStrFormat.getMonitorColumnsFormat(datArr);
			}
		}
		build.append("\"").append(arg).append("\":{")
				.append(getInsideBody(hasColumn, allCols, portList, tunnelList, updatedColumn)).append("}");
		return build.toString();
	}

	/**
	 * Builds the comma-joined members of one row. A non-empty update list selects the columns it
	 * names (substring match on its "[a, b]" text); otherwise allCols does, or every column when
	 * hasColumn is false. other_config is written only with Nuage, as an empty map.
	 */
	public String getInsideBody(boolean hasColumn, String allCols, List<TblPhysicalPort> portList,
			List<TblTunnel> tunnelList, List<String> updatedColumn) {
		JsonStringFormatResponse jsonStrFormat = new JsonStringFormatResponse();
		// Without monitor columns every column name is listed; the names are joined without
		// separators because only contains() is used on the result.
		String updatedAllCols = allCols;
		if (!hasColumn) {
			StringBuilder sbAllCols = new StringBuilder();
			sbAllCols.append(allCols).append("description").append("management_ips").append("name")
					.append("ports").append("switch_fault_status").append("tunnel_ips").append("tunnels")
					.append("other_config");
			updatedAllCols = sbAllCols.toString();
		}
		String updatedColumnString = null;
		// For example, a list with name and ports becomes "[name, ports]" and sets hasColumn to
		// true. Only the blocks whose names occur in that text then run.
		if (updatedColumn != null && updatedColumn.size() > 0) {
			updatedColumnString = Arrays.toString(updatedColumn.toArray());
			hasColumn = true;
		}
		// True when no update list is given: either every column (no monitor columns) or the
		// monitored list (passed as updatedAllCols) governs the output.
		boolean columnCondition = !hasColumn || updatedColumnString == null;

		// The UUIDs are sorted and de-duplicated, so the ports column is the same whatever the
		// order of portList. Null entries in the list are skipped, but each port present needs a
		// non-null UUID, because a TreeSet with natural ordering rejects null.
		TreeSet<String> portUuidList = new TreeSet<String>();
		if (portList != null) {
			for (TblPhysicalPort port : portList) {
				if (port != null) {
					portUuidList.add(port.getPhysicalPortUuid());
				}
			}
		}
		// Built the same way as the port set, with the same rule that each non-null tunnel must
		// carry a UUID.
		TreeSet<String> tunnelUuidList = new TreeSet<String>();
		if (tunnelList != null) {
			for (TblTunnel tunnel : tunnelList) {
				if (tunnel != null) {
					tunnelUuidList.add(tunnel.getTunnelUuid());
				}
			}
		}

		String columnBasedString = "";
		// _uuid is only written for a plain monitor column list that names it.
		if (hasColumn && updatedColumnString == null && allCols.contains("_uuid")) {
			// _uuid is assigned rather than appended because it is always the first member.
			columnBasedString = AndromedaServicesUtil.getUuidForAllTables(getPhysicalSwitchUuid());
		}
		// Each block extends the string built so far, so the order of the blocks fixes the member
		// order in the JSON body.
		if (columnCondition || updatedColumnString.contains("description")) {
			columnBasedString = jsonStrFormat.getColumnStringFormat(updatedAllCols,
					jsonStrFormat.strFormat(getDescription()), "description", columnBasedString);
		}
		if (columnCondition || updatedColumnString.contains("management_ips")) {
			columnBasedString = jsonStrFormat.getColumnStringFormatUuidType(updatedAllCols,
					AndromedaSetTypeData.returnSetTypeString(toList(getManagementIps())), "management_ips",
					columnBasedString);
		}
		// Substring test: any entry of the update list whose text includes "name" selects this
		// column.
		if (columnCondition || updatedColumnString.contains("name")) {
			columnBasedString = jsonStrFormat.getColumnStringFormat(updatedAllCols, jsonStrFormat.strFormat(getName()),
					"name", columnBasedString);
		}
		if (columnCondition || updatedColumnString.contains("ports")) {
			// The sorted set built from portList is used here, so the ports come out in ascending
			// UUID order.
			columnBasedString = jsonStrFormat.getColumnStringWithBrackets(updatedAllCols,
					AndromedaSetTypeData.returnSortedSetType(portUuidList), "ports", columnBasedString);
		}
		if (columnCondition || updatedColumnString.contains("switch_fault_status")) {
			columnBasedString = jsonStrFormat.getColumnStringFormatUuidType(updatedAllCols,
					AndromedaSetTypeData.returnSetTypeString(toList(getSwitchFaultStatus())), "switch_fault_status",
					columnBasedString);
		}
		if (columnCondition || updatedColumnString.contains("tunnel_ips")) {
			columnBasedString = jsonStrFormat.getColumnStringFormatUuidType(updatedAllCols,
					AndromedaSetTypeData.returnSetTypeString(toList(getTunnelIps())), "tunnel_ips", columnBasedString);
		}
		// "tunnel_ips" contains no "tunnels", so the two columns are told apart.
		if (columnCondition || updatedColumnString.contains("tunnels")) {
			columnBasedString = jsonStrFormat.getColumnStringWithBrackets(updatedAllCols,
					AndromedaSetTypeData.returnSortedSetType(tunnelUuidList), "tunnels", columnBasedString);
		}
		// other_config is in the all-columns name list even without Nuage, but this block is
		// skipped then, so no other_config member is written.
		if (SchemaVersions.isNuageEnabled() && (columnCondition || updatedColumnString.contains("other_config"))) {
			columnBasedString = jsonStrFormat.getColumnStringWithBrackets(updatedAllCols,
					AndromedaSetTypeData.returnMapTypeNoUUID(null), "other_config", columnBasedString);
		}
		return columnBasedString;
	}

	/**
	 * A null value gives an empty list, so the column is written as the empty set.
	 */
	private List<String> toList(String value) {
		// Capacity 1 because at most one value is ever added.
		List<String> list = new ArrayList<String>(1);
		if (value != null) {
			list.add(value);
		}
		return list;
	}

	public String getTableFormatHeader() {
		String header = "";
		StringBuilder build = new StringBuilder();
		// The column order is UUID, name, description, management IP, tunnel IPs, ports, fault
		// status and tunnels. The management IP column reuses the IP underline.
		header = build.append(TableFormatConstants.getUUID_Header()).append(" \t ")
				.append(TableFormatConstants.getName_Header()).append(" \t ")
				.append(TableFormatConstants.getDesc_Header()).append(" \t ")
				.append(TableFormatConstants.getMgmtIP_Header()).append(" \t ")
				.append(TableFormatConstants.getTunnelIPs_Header()).append(" \t ")
				.append(TableFormatConstants.getPorts_Header()).append(" \t ")
				.append(TableFormatConstants.getSwitchFaultStatus_Header()).append(" \t ")
				.append(TableFormatConstants.getTunnels_Header()).append(TableFormatConstants.getNew_Line())
				.append(TableFormatConstants.getUUID_Line()).append(TableFormatConstants.getName_line())
				.append(TableFormatConstants.getDesc_line()).append(TableFormatConstants.getIP_line())
				.append(TableFormatConstants.getTunnelIPs_Line()).append(TableFormatConstants.getPorts_Line())
				.append(TableFormatConstants.getSwitchFaultStatus_Line()).append(TableFormatConstants.getTunnels_Line())
				.toString();
		return header;
	}

	/**
	 * Ports is the number of ports of the switch; tunnels are its tunnel UUIDs, sorted.
	 */
	public String getTableFormat(TblPhysicalSwitch obj) {
		String physicalSwitch = "";
		StringBuilder build = new StringBuilder();
		// Stays null when the port set is null; an empty set gives 0.
		Integer portCount = null;
		if (obj.getTblPhysicalPortSet() != null) {
			portCount = obj.getTblPhysicalPortSet().size();
		}
		// Left null when there are no tunnels, so returnSortedSetType receives null rather than an
		// empty set. Each tunnel in the set needs a non-null UUID, since TreeSet rejects null.
		TreeSet<String> tunnelUuidList = null;
		if (obj.getTunnels() != null && obj.getTunnels().size() > 0) {
			tunnelUuidList = new TreeSet<String>();
			for (TblTunnel tunnel : obj.getTunnels()) {
				tunnelUuidList.add(tunnel.getTunnelUuid());
			}
		}
		// Values are read from obj, not from this, in the same column order as
		// getTableFormatHeader.
		physicalSwitch = build.append(TableFormatConstants.getUUID_Value(obj.getPhysicalSwitchUuid())).append(" \t ")
				.append(TableFormatConstants.getName_Value(obj.getName())).append(" \t ")
				.append(TableFormatConstants.getDesc_Value(obj.getDescription())).append(" \t ")
				.append(TableFormatConstants.getIP_value(obj.getManagementIps())).append(" \t ")
				.append(TableFormatConstants.getTunnelIPs_Value(obj.getTunnelIps())).append(" \t ")
				.append(TableFormatConstants.getPorts_Value(portCount)).append(" \t ")
				.append(TableFormatConstants.getSwitchFaultStatus_Value(obj.getSwitchFaultStatus())).append(" \t ")
				.append(TableFormatConstants.getTunnels_Value(AndromedaSetTypeData.returnSortedSetType(tunnelUuidList)))
				.toString();
		return physicalSwitch;
	}
}
