/*
 * Holds one record with a UUID, a source MAC and a physical locator, and renders it two ways. One
 * is fixed-width table rows built from TableFormatConstants. The other is a JSON object fragment:
 * getString keys it by UUID and calls getBodyWithoutUuid, which collects the monitored column
 * names and passes them to getInsideBody to choose whether src_mac and locator are written. As in
 * the other model classes, equality and hashing use the UUID only.
 */
package com.nexus.andromeda.hardware_vtep.model;

import com.nexus.andromeda.jsonrpc.model.JsonRpcMonitorObject;
import com.nexus.andromeda.ovsdb.jsonrpc.util.JsonStringFormatResponse;
import com.nexus.andromeda.serviceAbstractLayer.utils.AndromedaSetTypeData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TblArpSourcesLocal implements Serializable {

	private static final long serialVersionUID = 1L;
	private String arpSourcesLocalUuid;
	private String srcMac;
	/**
	 * This Integer is stored apart from tblPhysicalLocator; the table and JSON methods here read
	 * only tblPhysicalLocator.
	 */
	private Integer locator;
	private TblPhysicalLocator tblPhysicalLocator;
	
	public String getArpSourcesLocalUuid() {
		return arpSourcesLocalUuid;
	}

	public void setArpSourcesLocalUuid(String arpSourcesLocalUuid) {
		this.arpSourcesLocalUuid = arpSourcesLocalUuid;
	}

	public void setSrcMac(String srcMac) {
		this.srcMac = srcMac;
	}

	public String getSrcMac() {
		return srcMac;
	}

	public void setLocator(Integer locator) {
		this.locator = locator;
	}

	public Integer getLocator() {
		return locator;
	}

	public TblPhysicalLocator getTblPhysicalLocator() {
		return tblPhysicalLocator;
	}

	public void setTblPhysicalLocator(TblPhysicalLocator tblPhysicalLocator) {
		this.tblPhysicalLocator = tblPhysicalLocator;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((arpSourcesLocalUuid == null) ? 0 : arpSourcesLocalUuid
						.hashCode());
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
		TblArpSourcesLocal other = (TblArpSourcesLocal) obj;
		// Same null rule as the hash: two null UUIDs are equal, and a null UUID never matches a
		// non-null one.
		if (arpSourcesLocalUuid == null) {
			if (other.arpSourcesLocalUuid != null)
				return false;
		} else if (!arpSourcesLocalUuid.equals(other.arpSourcesLocalUuid))
			return false;
		return true;
	}
	
	/**
	 * Produces "arg":{...}. A monitor object that lists columns turns on column mode and has those
	 * names formatted into allCols. A null monitor or an empty column list keeps allCols at its
	 * starting value and hasColumn false, unless updateColumn is non-empty.
	 */
	public String getBodyWithoutUuid(String arg, JsonRpcMonitorObject arpSourcesLocal, List<String> updateColumn) {
		StringBuilder build = new StringBuilder();
		JsonStringFormatResponse jsonStrFormat = new JsonStringFormatResponse();
		boolean hasColumn = false;
		String allCols = "";
		if(arpSourcesLocal != null) {
			String[] datArr = arpSourcesLocal.getColumns();
			if (datArr != null && datArr.length > 0) {
				hasColumn = true;
				allCols = jsonStrFormat.getMonitorColumnsFormat(datArr);
			}
		}
		build.append("\"").append(arg).append("\":{")
			.append(getInsideBody(hasColumn, allCols, updateColumn))
			.append("}");
		
		return build.toString();
	}
	
	public String getTableFormatHeader() {
		String header = "";
		StringBuilder build = new StringBuilder();
		
		// The header row comes first, then a line feed and the three dash rules; getTableFormat
		// writes rows with the same widths and " \t " separators.
		header = build.append(TableFormatConstants.getUUID_Header()).append(" \t ")
				.append(TableFormatConstants.getLocator_Header()).append(" \t ")
				.append(TableFormatConstants.getSrcMac_Header()).append(TableFormatConstants.getNew_Line())
				.append(TableFormatConstants.getUUID_Line()).append(TableFormatConstants.getLocator_Line())
				.append(TableFormatConstants.getMac_Line())
				.toString();
		
		return header;
	}
	
	/**
	 * Reads the locator from the argument, not from this object. A missing physical locator is
	 * shown as an empty value.
	 */
	public String getTableFormat(TblArpSourcesLocal obj) {
		String larp = "";
		StringBuilder build = new StringBuilder();
		
		String uuid = obj.getArpSourcesLocalUuid();
		String loc = obj.getTblPhysicalLocator() == null ? "" : obj.getTblPhysicalLocator().getPhysicalLocatorUuid();
		String src_mac = obj.getSrcMac();
		
		larp = build.append(TableFormatConstants.getUUID_Value(uuid)).append(" \t ")
				.append(TableFormatConstants.getLocator_Value(loc)).append(" \t ")
				.append(TableFormatConstants.getMac_Value(src_mac))
				.toString();
		
		return larp;
	}
	/**
	 * A non-empty updatedColumn forces column mode and is flattened to text such as "[src_mac,
	 * locator]". Each column is then chosen by a substring match on that text.
	 */
	public String getInsideBody(boolean hasColumn, String allCols, List<String> updatedColumn) {
		JsonStringFormatResponse jsonStrFormat = new JsonStringFormatResponse();
		StringBuilder build = new StringBuilder();
		String updatedColumnString = null;
		if(updatedColumn != null && updatedColumn.size() > 0) {
			updatedColumnString = Arrays.toString(updatedColumn.toArray()) ;
			hasColumn = true;
		}
		TblPhysicalLocator locator = getTblPhysicalLocator();
		List<String> locatorUUidList = null;
		if(locator != null) {
			// The single locator UUID is wrapped in a one-element list so that returnSetType can
			// format it as a set.
			locatorUUidList = new ArrayList<String>(1);
			locatorUUidList.add(locator.getPhysicalLocatorUuid());
		}
				
		if(hasColumn) {
			String columnBasedString = "";
			// src_mac is considered when there is no update list or when the list names it; the
			// text from getColumnStringFormat, decided from allCols, is appended as is.
			if (updatedColumnString == null || updatedColumnString.contains("src_mac")) {
				columnBasedString = jsonStrFormat.getColumnStringFormat(allCols, getSrcMac(), "src_mac", columnBasedString);
				build.append(columnBasedString);
			}
			// locator also needs allCols to contain "locator" and a linked physical locator. For
			// example, an update list of [locator] with no monitor columns leaves allCols without
			// "locator", so nothing is written.
			if ((updatedColumnString == null || updatedColumnString.contains("locator")) && allCols.contains("locator")) {
				if (locatorUUidList != null) {
					// A comma is added only when src_mac text came before it, which keeps the
					// fragment from starting with a comma.
					if (build.length() > 0) {
						build.append(",");
					}
					build.append("\"locator\":[").append(AndromedaSetTypeData.returnSetType(locatorUUidList)).append("]");
				}
			}
		} else {
			// The unfiltered form keys the MAC as "src_mac", the same as in column
			// mode. A null MAC is written as the quoted text "null".
			build.append("\"src_mac\": \"").append(getSrcMac()).append("\"");
			if(locatorUUidList != null)
				build.append(",\"locator\":[").append(AndromedaSetTypeData.returnSetType(locatorUUidList)).append("]");
		}
		return build.toString();
	}
	
	/**
	 * Wraps the body in an outer object keyed by this record's UUID, giving "uuid":{"arg":{...}}.
	 * It passes null for the update columns, so only the monitor's columns decide the mode.
	 */
	public String getString(String arg, JsonRpcMonitorObject arpSourcesLocal) {
		StringBuilder build = new StringBuilder();
		
		build.append("\"").append(getArpSourcesLocalUuid()).append("\":{")
		.append(getBodyWithoutUuid(arg, arpSourcesLocal, null))
		.append("}");
		
		return build.toString();
	}
	

}
