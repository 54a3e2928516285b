/*
 * Holds one remote ARP-source row (a UUID, a source MAC and an optional physical locator) and
 * renders it either as a JSON fragment for monitor and update replies or as a tab-separated text
 * row. getString wraps getBodyWithoutUuid in the row UUID, and getBodyWithoutUuid wraps
 * getInsideBody in the name passed as arg. getInsideBody chooses which columns appear from the
 * monitor's column list and the updated-column list. equals and hashCode rest on the UUID alone.
 */
package com.nexus.andromeda.hardware_vtep.model;

import com.nexus.andromeda.jsonrpc.model.JsonRpcMonitorObject;
import com.nexus.andromeda.ovsdb.jsonrpc.util.JsonStringFormatResponse;
import com.nexus.andromeda.serviceAbstractLayer.utils.AndromedaSetTypeData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TblArpSourcesRemote implements Serializable {

	private static final long serialVersionUID = 1L;

	private String arpSourcesRemoteUuid;

	private String srcMac;
	
	/**
	 * Stored and returned as given; none of the rendering methods read it, since they take the
	 * locator from tblPhysicalLocator instead.
	 */
	private Integer locator;
	
	private TblPhysicalLocator tblPhysicalLocator;

	public String getArpSourcesRemoteUuid() {
		return arpSourcesRemoteUuid;
	}

	public void setArpSourcesRemoteUuid(String arpSourcesRemoteUuid) {
		this.arpSourcesRemoteUuid = arpSourcesRemoteUuid;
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

	/**
	 * Hashes only the UUID so it agrees with equals; every row with a null UUID hashes to 31 (31 *
	 * 1 + 0).
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((arpSourcesRemoteUuid == null) ? 0 : arpSourcesRemoteUuid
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
		TblArpSourcesRemote other = (TblArpSourcesRemote) obj;
		if (arpSourcesRemoteUuid == null) {
			if (other.arpSourcesRemoteUuid != null)
				return false;
		} else if (!arpSourcesRemoteUuid.equals(other.arpSourcesRemoteUuid))
			return false;
		return true;
	}
	

	/**
	 * Produces "arg":{...}. A null monitor object, or one with no columns, leaves hasColumn false,
	 * which makes getInsideBody write every column. A non-empty column array is passed on in the
	 * form getMonitorColumnsFormat gives it.
	 */
	public String getBodyWithoutUuid(String arg, JsonRpcMonitorObject arpSourcesRemote, List<String> updatedColumn) {
		StringBuilder build = new StringBuilder();
		JsonStringFormatResponse jsonStrFormat = new JsonStringFormatResponse();
		String allCols = "";
		boolean hasColumn = false;
		if(arpSourcesRemote != null)
		{
			String[] datArr = arpSourcesRemote.getColumns();
			if(datArr != null && datArr.length > 0)
			{
				hasColumn = true;
				allCols = jsonStrFormat.getMonitorColumnsFormat(datArr);
			}
		}
		
		build.append("\"").append(arg).append("\"").append(":{").append(getInsideBody(hasColumn, allCols, updatedColumn)).append("}");
		return build.toString();
	}

	public String getTableFormatHeader () {
		String Header = "";
		StringBuilder build = new StringBuilder();
		Header = build.append(TableFormatConstants.getUUID_Header()).append(" \t ").
				append(TableFormatConstants.getLocator_Header()).append(" \t ").
				append(TableFormatConstants.getSrcMac_Header())				
				.append(TableFormatConstants.getNew_Line()).
				append(TableFormatConstants.getUUID_Line()).
				append(TableFormatConstants.getLocator_Line()).
				append(TableFormatConstants.getMac_Line()).
				toString();
		return Header;
	}

	/**
	 * Renders the row passed in, not this instance. The locator cell shows the linked physical
	 * locator's UUID and stays empty when no locator is linked.
	 */
	public String getTableFormat(TblArpSourcesRemote obj) {
		String rarp = "";
		StringBuilder build = new StringBuilder();
		String uuid= obj.getArpSourcesRemoteUuid();
		String loc = obj.getTblPhysicalLocator() == null ? "" : obj.getTblPhysicalLocator().getPhysicalLocatorUuid();
		String src_mac = obj.getSrcMac();
		
				rarp = build.append(TableFormatConstants.getUUID_Value(uuid)).append(" \t ").
						append(TableFormatConstants.getLocator_Value(loc)).append(" \t ").
						append(TableFormatConstants.getMac_Value(src_mac)).
						toString();
		return rarp;
	}
	
	/**
	 * A non-empty updatedColumn forces the column-filtered path and is matched by substring
	 * against its Arrays.toString form. For ["locator"] the text is "[locator]", so src_mac is
	 * skipped and only locator is considered.
	 */
	public String getInsideBody(boolean hasColumn, String allCols, List<String> updatedColumn) {
		JsonStringFormatResponse jsonStrFormat = new JsonStringFormatResponse();
		StringBuilder build = new StringBuilder();
		String columnBasedString= "";
		String updatedColumnString = null;
		if(updatedColumn != null && updatedColumn.size() > 0)
		{
			updatedColumnString = Arrays.toString(updatedColumn.toArray());
			hasColumn = true;
		}
		TblPhysicalLocator locator = getTblPhysicalLocator();
		List<String> locatorUUidList = null;
		if(locator != null)
		{
			// Wraps the single locator UUID in a list because the set formatter takes a list.
			locatorUUidList = new ArrayList<String>(1);
			locatorUUidList.add(locator.getPhysicalLocatorUuid());
		}
		if(hasColumn) 
		{
			columnBasedString = "";
			// A null updatedColumnString means no update filter, so src_mac is written whenever
			// this path is taken.
			if(updatedColumnString == null || updatedColumnString.contains("src_mac") ) {
				columnBasedString = jsonStrFormat.getColumnStringFormat(allCols, getSrcMac(), "src_mac", columnBasedString);
				build.append(columnBasedString);
			}
			if(updatedColumnString == null || updatedColumnString.contains("locator"))
			{
				// locator is written only when the monitored columns name it and a locator is
				// linked. The comma goes in only if src_mac text is already in the builder.
				if(allCols.contains("locator"))
				{
					if(locatorUUidList != null)
					{
						if(build.length() > 0)
							build.append(",");
						
						build.append("\"locator\":[").append(AndromedaSetTypeData.returnSetType(locatorUUidList)).append("]");
					}
				}
			}
		} else 
		{
			// Without a column list both columns are written directly, and the locator only when
			// one is linked.
			build.append("\"src_mac\": \"").append(getSrcMac()).append("\"");
			if(locatorUUidList!= null)
				build.append(",\"locator\":[").append(AndromedaSetTypeData.returnSetType(locatorUUidList)).append("]");
		}
		return build.toString();
	}
	
	/**
	 * Produces "uuid":{"arg":{...}} with no update filter.
	 */
	public String getString(String arg, JsonRpcMonitorObject arpSourcesRemote) {
		StringBuilder build = new StringBuilder();
		build.append("\"").append(getArpSourcesRemoteUuid()).append("\":{").append(getBodyWithoutUuid(arg,arpSourcesRemote, null)).append("}");
		return build.toString();
	}
	

}
