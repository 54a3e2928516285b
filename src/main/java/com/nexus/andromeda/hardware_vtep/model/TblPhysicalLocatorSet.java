/*
 * Holds one physical locator set row, keyed by its UUID, with its physical locators and its local
 * and remote multicast MAC entries, and renders it as JSON-style text or as a table row. getString
 * wraps getBodyWithoutUuid, which works out a sorted set of locator UUIDs, stores it in
 * locatorUUidList and then calls getInsideBody to write the optional _uuid entry and the locators
 * array. getTableFormat works out the same UUID set for its row. Equality and hashing use only the
 * set UUID.
 */
package com.nexus.andromeda.hardware_vtep.model;

import com.nexus.andromeda.jsonrpc.model.JsonRpcMonitorObject;
import com.nexus.andromeda.serviceAbstractLayer.utils.AndromedaServicesUtil;
import com.nexus.andromeda.serviceAbstractLayer.utils.AndromedaSetTypeData;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

public class TblPhysicalLocatorSet implements Serializable {

	private static final long serialVersionUID = 1L;

	private String physicalLocatorSetUuid;
	private Integer locators;
	/**
	 * Starts empty so addTblPhysicalLocator works on a new object; a set passed to the setter
	 * replaces it, and add then writes into that set.
	 */
	private Set<TblPhysicalLocator> tblPhysicalLocatorSet = new HashSet<TblPhysicalLocator>();
	private String[] locatorsUuidNameValue;
	private String uuidName;
	/**
	 * Filled as a side effect by getBodyWithoutUuid and getTableFormat; getInsideBody reads it, so
	 * it must be set before the body is built.
	 */
	private TreeSet<String> locatorUUidList;

	private TreeSet<String> orderedPhysicalLocatorSet;
	private String sw1;
	private String sw2;
	private Set<TblMcastMacsLocal> tblMcastMacsLocalSet;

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

	public Set<TblMcastMacsLocal> getTblMcastMacsLocalSet() {
		return tblMcastMacsLocalSet;
	}

	public void setTblMcastMacsLocalSet(Set<TblMcastMacsLocal> tblMcastMacsLocalSet) {
		this.tblMcastMacsLocalSet = tblMcastMacsLocalSet;
	}

	public void setTblMcastMacsRemoteSet(Set<TblMcastMacsRemote> tblMcastMacsRemoteSet) {
		this.tblMcastMacsRemoteSet = tblMcastMacsRemoteSet;
	}

	/**
	 * Declared after the methods that use it; the constructor still creates it, along with the
	 * local set, so both add methods work on a new object.
	 */
	private Set<TblMcastMacsRemote> tblMcastMacsRemoteSet;

	public TreeSet<String> getOrderedPhysicalLocatorSet() {
		return orderedPhysicalLocatorSet;
	}

	public void setOrderedPhysicalLocatorSet(TreeSet<String> orderedPhysicalLocatorSet) {
		this.orderedPhysicalLocatorSet = orderedPhysicalLocatorSet;
	}

	public Set<TblMcastMacsRemote> getTblMcastMacsRemoteSet() {
		return tblMcastMacsRemoteSet;
	}

	public void addTblMcastMacsLocal(TblMcastMacsLocal tblMcastMacsLocal) {
		this.tblMcastMacsLocalSet.add(tblMcastMacsLocal);
	}

	public void addTblMcastMacsRemote(TblMcastMacsRemote tblMcastMacsRemote) {
		this.tblMcastMacsRemoteSet.add(tblMcastMacsRemote);
	}

	public TblPhysicalLocatorSet() {
		this.tblMcastMacsRemoteSet = new HashSet<TblMcastMacsRemote>();
		this.tblMcastMacsLocalSet = new HashSet<TblMcastMacsLocal>();
	}

	public void setLocators(Integer locators) {
		this.locators = locators;
	}

	public Integer getLocators() {
		return locators;
	}

	public void setPhysicalLocatorSetUuid(String physicalLocatorSetUuid) {
		this.physicalLocatorSetUuid = physicalLocatorSetUuid;
	}

	public String getPhysicalLocatorSetUuid() {
		return physicalLocatorSetUuid;
	}

	public void setTblPhysicalLocatorSet(Set<TblPhysicalLocator> tblPhysicalLocatorSet) {
		this.tblPhysicalLocatorSet = tblPhysicalLocatorSet;
	}

	public void addTblPhysicalLocator(TblPhysicalLocator tblPhysicalLocator) {
		this.tblPhysicalLocatorSet.add(tblPhysicalLocator);
	}

	public Set<TblPhysicalLocator> getTblPhysicalLocatorSet() {
		return tblPhysicalLocatorSet;
	}

	/**
	 * Hashes only the UUID, which matches equals: two objects with the same UUID but different
	 * locators are equal and collapse to one entry in a hash set.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((physicalLocatorSetUuid == null) ? 0 : physicalLocatorSetUuid.hashCode());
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
		TblPhysicalLocatorSet other = (TblPhysicalLocatorSet) obj;
		if (physicalLocatorSetUuid == null) {
			if (other.physicalLocatorSetUuid != null)
				return false;
		} else if (!physicalLocatorSetUuid.equals(other.physicalLocatorSetUuid))
			return false;
		return true;
	}

	public void setLocatorsUuidNameValue(String[] locatorsUuidNameValue) {
		this.locatorsUuidNameValue = locatorsUuidNameValue;
	}

	public String[] getLocatorsUuidNameValue() {
		return locatorsUuidNameValue;
	}

	public String getUuidName() {
		return uuidName;
	}

	public void setUuidName(String uuidName) {
		this.uuidName = uuidName;
	}

	public TreeSet<String> getLocatorUUidList() {
		return locatorUUidList;
	}

	public void setLocatorUUidList(TreeSet<String> locatorUUidList) {
		this.locatorUUidList = locatorUUidList;
	}

	/**
	 * obj supplies the locator UUIDs, but the result is stored on this, and getInsideBody reads
	 * this object's UUID and list, so obj is normally this.
	 */
	public String getBodyWithoutUuid(TblPhysicalLocatorSet obj, String arg, JsonRpcMonitorObject physicalLocatorSet) {
		StringBuilder build = new StringBuilder();
		TreeSet<String> locatorUUidList = obj.getOrderedPhysicalLocatorSet();
		StringBuilder buildTmp =new StringBuilder();
		String allCols = "";
		// Joins the monitored column names with commas, e.g. ["_uuid","locators"] gives
		// "_uuid,locators,"; the result only feeds the _uuid check in getInsideBody. With no
		// monitor object or no columns, it stays "" and no _uuid entry is written.
		if(physicalLocatorSet!=null){
			String[] datArr = physicalLocatorSet.getColumns();
			if(datArr!=null && datArr.length>0){
				for(String data:datArr){
					allCols =buildTmp.append(data).append(",").toString();
				}
			}
		}
		// With no ordered set, UUIDs come from the locator objects; the TreeSet sorts them and
		// drops duplicates. If the locator set is also null, the list stays null.
		if (locatorUUidList == null) {
			Set<TblPhysicalLocator> physicalLocators = obj.getTblPhysicalLocatorSet();
			if (physicalLocators != null) {
				locatorUUidList = new TreeSet<String>();
				for (TblPhysicalLocator locator : physicalLocators) {
					if (locator != null) {
						locatorUUidList.add(locator.getPhysicalLocatorUuid());
					}
				}
			}
		}
		this.setLocatorUUidList(locatorUUidList);
		// For arg "row" this gives "row":{"locators":[...]}, with the _uuid entry first when that
		// column is monitored.
		build.append("\"").append(arg).append("\":{").append(getInsideBody(true,allCols)).append("}");
		return build.toString();
	}

	/**
	 * Returns two lines: the UUID and locator column titles, then their underline strings.
	 */
	public String getTableFormatHeader() {
		String Header = "";
		StringBuilder build = new StringBuilder();
		Header = build
				.append(TableFormatConstants.getUUID_Header()).append(" \t ")
				.append(TableFormatConstants.getLocator_Header()).append(TableFormatConstants.getNew_Line())
				.append(TableFormatConstants.getUUID_Line()).append(TableFormatConstants.getLocator_Line()).toString();
		return Header;
	}

	/**
	 * Uses the same UUID derivation as getBodyWithoutUuid, but stores the list on obj, and the row
	 * is rendered from obj's list, not this one's.
	 */
	public String getTableFormat(TblPhysicalLocatorSet obj) {
		String phyLoc = "";
		StringBuilder build = new StringBuilder();
		String uuid = obj.getPhysicalLocatorSetUuid();
		TreeSet<String> locatorUUidList = obj.getOrderedPhysicalLocatorSet();
		if (locatorUUidList == null) {
			Set<TblPhysicalLocator> physicalLocators = obj.getTblPhysicalLocatorSet();
			if (physicalLocators != null) {
				locatorUUidList = new TreeSet<String>();
				for (TblPhysicalLocator locator : physicalLocators) {
					if (locator != null) {
						locatorUUidList.add(locator.getPhysicalLocatorUuid());
					}
				}
			}
		}
		obj.setLocatorUUidList(locatorUUidList);
		phyLoc = build.append(TableFormatConstants.getUUID_Value(uuid)).append(" \t ")
				.append(AndromedaSetTypeData.returnSortedSetType(obj.getLocatorUUidList())).toString();
		return phyLoc;
	}
	
	private String getInsideBody(boolean hasColumn, String allCols) {
		StringBuilder build = new StringBuilder();
		String columnBasedString = "";
		// A substring match, so any column name containing "_uuid" turns on the entry; the
		// trailing comma separates it from the locators key.
		if(allCols.contains("_uuid")){
			columnBasedString = AndromedaServicesUtil.getUuidForAllTables(getPhysicalLocatorSetUuid());
			columnBasedString = columnBasedString.concat(",");
		}
		build.append(columnBasedString).append("\"locators\":[").append(AndromedaSetTypeData.returnSortedSetType(locatorUUidList))
				.append("]");
		return build.toString();
	}

	/**
	 * Nests the body under this object's UUID, e.g. "u1":{"row":{"locators":[...]}}, always
	 * passing this as the source object.
	 */
	public String getString(String arg, JsonRpcMonitorObject physicalLocatorSet) {
		StringBuilder build = new StringBuilder();
		build.append("\"").append(getPhysicalLocatorSetUuid()).append("\":{")
				.append(getBodyWithoutUuid(this, arg, physicalLocatorSet)).append("}");
		return build.toString();
	}
}
