package com.nexus.andromeda.hardware_vtep.model;

import com.nexus.andromeda.jsonrpc.model.JsonRpcMonitorObject;
import com.nexus.andromeda.ovsdb.jsonrpc.util.JsonStringFormatResponse;
import com.nexus.andromeda.serviceAbstractLayer.SchemaVersions;
import com.nexus.andromeda.serviceAbstractLayer.utils.AndromedaServicesUtil;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One row of the Physical_Locator table. Only physicalLocatorUuid takes part in equals and
 * hashCode. The sets hold the rows that point at this locator; they start empty so the add methods
 * work right after construction.
 */
public class TblPhysicalLocator implements Serializable {

	private static final long serialVersionUID = 1L;

	private String physicalLocatorUuid;
	private String encapsulationType;
	private String dstIp;
	private Integer tunnelKey;
	private String sw1;
	private String sw2;
	private Set<TblPhysicalLocatorSet> tblPhysicalLocatorSetSet = new HashSet<TblPhysicalLocatorSet>();
	private Set<TblUcastMacsLocal> tblUcastMacsLocalSet = new HashSet<TblUcastMacsLocal>();
	private Set<TblUcastMacsRemote> tblUcastMacsRemoteSet = new HashSet<TblUcastMacsRemote>();
	private Set<TblTunnel> tblTunnelRemoteSet = new HashSet<TblTunnel>();
	private String uuidName;

	public String getPhysicalLocatorUuid() {
		return physicalLocatorUuid;
	}

	public void setPhysicalLocatorUuid(String physicalLocatorUuid) {
		this.physicalLocatorUuid = physicalLocatorUuid;
	}

	public String getEncapsulationType() {
		return encapsulationType;
	}

	public void setEncapsulationType(String encapsulationType) {
		this.encapsulationType = encapsulationType;
	}

	public String getDstIp() {
		return dstIp;
	}

	public void setDstIp(String dstIp) {
		this.dstIp = dstIp;
	}

	/**
	 * tunnel_key is a column of the Nuage schema only.
	 */
	public Integer getTunnelKey() {
		return tunnelKey;
	}

	public void setTunnelKey(Integer tunnelKey) {
		this.tunnelKey = tunnelKey;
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

	public Set<TblPhysicalLocatorSet> getTblPhysicalLocatorSetSet() {
		return tblPhysicalLocatorSetSet;
	}

	public void setTblPhysicalLocatorSetSet(Set<TblPhysicalLocatorSet> tblPhysicalLocatorSetSet) {
		this.tblPhysicalLocatorSetSet = tblPhysicalLocatorSetSet;
	}

	public void addTblPhysicalLocatorSet(TblPhysicalLocatorSet tblPhysicalLocatorSet) {
		this.tblPhysicalLocatorSetSet.add(tblPhysicalLocatorSet);
	}

	public Set<TblUcastMacsLocal> getTblUcastMacsLocalSet() {
		return tblUcastMacsLocalSet;
	}

	public void setTblUcastMacsLocalSet(Set<TblUcastMacsLocal> tblUcastMacsLocalSet) {
		this.tblUcastMacsLocalSet = tblUcastMacsLocalSet;
	}

	public void addTblUcastMacsLocalSet(TblUcastMacsLocal tblUcastMacsLocal) {
		this.tblUcastMacsLocalSet.add(tblUcastMacsLocal);
	}

	public Set<TblUcastMacsRemote> getTblUcastMacsRemoteSet() {
		return tblUcastMacsRemoteSet;
	}

	public void setTblUcastMacsRemoteSet(Set<TblUcastMacsRemote> tblUcastMacsRemoteSet) {
		this.tblUcastMacsRemoteSet = tblUcastMacsRemoteSet;
	}

	/**
	 * Tunnels whose remote end is this locator.
	 */
	public Set<TblTunnel> getTblTunnelRemoteSet() {
		return tblTunnelRemoteSet;
	}

	public void setTblTunnelRemoteSet(Set<TblTunnel> tblTunnelRemoteSet) {
		this.tblTunnelRemoteSet = tblTunnelRemoteSet;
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
		result = prime * result + ((physicalLocatorUuid == null) ? 0 : physicalLocatorUuid.hashCode());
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
		TblPhysicalLocator other = (TblPhysicalLocator) obj;
		if (physicalLocatorUuid == null) {
			if (other.physicalLocatorUuid != null)
				return false;
		} else if (!physicalLocatorUuid.equals(other.physicalLocatorUuid))
			return false;
		return true;
	}

	/**
	 * Result is "<uuid>": {"arg":{...}}. No updated columns are passed, so the monitored columns
	 * alone limit the body.
	 */
	public String getString(String arg, JsonRpcMonitorObject physicalLocator) {
		StringBuilder build = new StringBuilder();
		build.append("\"").append(getPhysicalLocatorUuid()).append("\": {")
				.append(getBodyWithoutUuid(arg, physicalLocator, null)).append("}");
		return build.toString();
	}

	/**
	 * Wraps the row body as "arg":{...}. When the monitor object names no columns, every column is
	 * written.
	 */
	public String getBodyWithoutUuid(String arg, JsonRpcMonitorObject physicalLocator, List<String> updatedColumn) {
		StringBuilder build = new StringBuilder();
		JsonStringFormatResponse jsonStrFormat = new JsonStringFormatResponse();
		String allCols = "";
		boolean hasColumn = false;
		if (physicalLocator != null) {
			String[] datArr = physicalLocator.getColumns();
			if (datArr != null && datArr.length > 0) {
				hasColumn = true;
				allCols = jsonStrFormat.getMonitorColumnsFormat(datArr);
			}
		}
		build.append("\"").append(arg).append("\":{")
				.append(getInsideBody(hasColumn, allCols, updatedColumn)).append("}");
		return build.toString();
	}

	/**
	 * Builds the comma-joined members of one row: encapsulation_type, dst_ip and, with Nuage,
	 * tunnel_key. A non-empty update list selects the columns it names (substring match on its
	 * "[a, b]" text); otherwise allCols does, or every column when hasColumn is false.
	 */
	public String getInsideBody(boolean hasColumn, String allCols, List<String> updatedColumn) {
		JsonStringFormatResponse jsonStrFormat = new JsonStringFormatResponse();
		// Without monitor columns every column name is listed; the names are joined without
		// separators because only contains() is used on the result.
		String updatedAllCols = allCols;
		if (!hasColumn) {
			StringBuilder sbAllCols = new StringBuilder();
			sbAllCols.append(allCols).append("encapsulation_type").append("dst_ip").append("tunnel_key");
			updatedAllCols = sbAllCols.toString();
		}
		String updatedColumnString = null;
		if (updatedColumn != null && updatedColumn.size() > 0) {
			updatedColumnString = Arrays.toString(updatedColumn.toArray());
			hasColumn = true;
		}
		boolean columnCondition = !hasColumn || updatedColumnString == null;

		String columnBasedString = "";
		// _uuid is only written for a plain monitor column list that names it.
		if (hasColumn && updatedColumnString == null && allCols.contains("_uuid")) {
			columnBasedString = AndromedaServicesUtil.getUuidForAllTables(getPhysicalLocatorUuid());
		}
		if (columnCondition || updatedColumnString.contains("encapsulation_type")) {
			columnBasedString = jsonStrFormat.getColumnStringFormat(updatedAllCols,
					jsonStrFormat.strFormat(getEncapsulationType()), "encapsulation_type", columnBasedString);
		}
		if (columnCondition || updatedColumnString.contains("dst_ip")) {
			columnBasedString = jsonStrFormat.getColumnStringFormat(updatedAllCols,
					jsonStrFormat.strFormat(getDstIp()), "dst_ip", columnBasedString);
		}
		// tunnel_key is an optional integer: a missing key is sent as the empty set.
		if (SchemaVersions.isNuageEnabled() && (columnCondition || updatedColumnString.contains("tunnel_key"))) {
			String tunnelKeyValue = "[\"set\", []]";
			if (getTunnelKey() != null) {
				tunnelKeyValue = getTunnelKey().toString();
			}
			columnBasedString = jsonStrFormat.getColumnStringFormatUuidType(updatedAllCols, tunnelKeyValue,
					"tunnel_key", columnBasedString);
		}
		return columnBasedString;
	}

	public String getTableFormatHeader() {
		String header = "";
		StringBuilder build = new StringBuilder();
		header = build.append(TableFormatConstants.getUUID_Header()).append(" \t ")
				.append(TableFormatConstants.getDestIP_Header()).append(" \t ")
				.append(TableFormatConstants.getEncap_Header()).append(TableFormatConstants.getNew_Line())
				.append(TableFormatConstants.getUUID_Line()).append(TableFormatConstants.getIP_line())
				.append(TableFormatConstants.getEncap_Line()).toString();
		return header;
	}

	public String getTableFormat(TblPhysicalLocator obj) {
		String locator = "";
		StringBuilder build = new StringBuilder();
		locator = build.append(TableFormatConstants.getUUID_Value(obj.getPhysicalLocatorUuid())).append(" \t ")
				.append(TableFormatConstants.getIP_value(obj.getDstIp())).append(" \t ")
				.append(TableFormatConstants.getEncap_value(obj.getEncapsulationType())).toString();
		return locator;
	}
}
