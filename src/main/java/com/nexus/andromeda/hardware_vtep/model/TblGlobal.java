/*
 * Holds a global row of the hardware VTEP tables (its UUID, manager and physical-switch sets and a
 * few stored fields) and renders it as JSON for monitor and update replies or as a text table row.
 * Each renderer rebuilds the manager and switch UUIDs into TreeSets, so they come out sorted and
 * without duplicates. The switch UUIDs are read from PhysicalSwitchService rather than from this
 * object's own set. Whether _uuid is written depends on the global monitor held by
 * SingletonService, and other_config depends on SchemaVersions.isNuageEnabled(). Equality uses
 * globalUuid only.
 */
package com.nexus.andromeda.hardware_vtep.model;

import com.nexus.andromeda.jsonrpc.model.JsonRpcMonitorObject;
import com.nexus.andromeda.jsonrpc.service.SingletonService;
import com.nexus.andromeda.serviceAbstractLayer.ManagerService;
import com.nexus.andromeda.serviceAbstractLayer.PhysicalSwitchService;
import com.nexus.andromeda.serviceAbstractLayer.SchemaVersions;
import com.nexus.andromeda.serviceAbstractLayer.utils.AndromedaServicesUtil;
import com.nexus.andromeda.serviceAbstractLayer.utils.AndromedaSetTypeData;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;

public class TblGlobal implements Serializable {

	private static final Logger logger = Logger.getLogger(TblGlobal.class);

	private static final long serialVersionUID = 1L;

	/**
	 * Neither this count field nor managers below is read by any rendering method here.
	 */
	private Integer switches;

	private Integer managers;

	private String globalUuid;
	
	/**
	 * Column name looked for, by substring, in the monitored column list.
	 */
	private static String _uuid = "_uuid";

	private Set<TblPhysicalSwitch> tblPhysicalSwitchSet;

	/**
	 * Both sets start empty (this one here, the switch set in the constructor), so the add methods
	 * work on a new object. A setter given null replaces the set, and the matching add method
	 * would then throw NullPointerException.
	 */
	private Set<TblManager> tblManagerSet = new HashSet<TblManager>();
	
	/**
	 * mutate, uuidName and managerUuidNameValue are only stored and returned by this class; no
	 * rendering method reads them.
	 */
	private String mutate;

	private String uuidName;
	
	private String[] managerUuidNameValue;

	public void setMutate(String mutate) {
		this.mutate = mutate;
	}

	public String getMutate() {
		return mutate;
	}
	
	public TblGlobal() {
		this.tblPhysicalSwitchSet = new HashSet<TblPhysicalSwitch>();
	}

	public void setSwitches(Integer switches) {
		this.switches = switches;
	}

	public Integer getSwitches() {
		return switches;
	}

	public void setManagers(Integer managers) {
		this.managers = managers;
	}

	public Integer getManagers() {
		return managers;
	}

	public void setGlobalUuid(String globalUuid) {
		this.globalUuid = globalUuid;
	}

	public String getGlobalUuid() {
		return globalUuid;
	}

	public void setTblPhysicalSwitchSet(
			Set<TblPhysicalSwitch> tblPhysicalSwitchSet) {
		this.tblPhysicalSwitchSet = tblPhysicalSwitchSet;
	}

	public void addTblPhysicalSwitch(TblPhysicalSwitch tblPhysicalSwitch) {
		this.tblPhysicalSwitchSet.add(tblPhysicalSwitch);
	}

	public Set<TblPhysicalSwitch> getTblPhysicalSwitchSet() {
		return tblPhysicalSwitchSet;
	}

	public void setTblManagerSet(Set<TblManager> tblManagerSet) {
		this.tblManagerSet = tblManagerSet;
	}

	public void addTblManager(TblManager tblManager) {
		this.tblManagerSet.add(tblManager);
	}

	public Set<TblManager> getTblManagerSet() {
		return tblManagerSet;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((globalUuid == null) ? 0 : globalUuid.hashCode());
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
		TblGlobal other = (TblGlobal) obj;
		if (globalUuid == null) {
			if (other.globalUuid != null)
				return false;
		} else if (!globalUuid.equals(other.globalUuid))
			return false;
		return true;
	}
	
	/**
	 * The passed monitor object decides between column-filtered and full output in getBodyString.
	 * The result is the UUID opener from getUuidString, then that body, then "}}".
	 */
	public String getString(String arg, JsonRpcMonitorObject global, boolean isManager, boolean isSwitches, boolean isOtherConfig, List<TblManager> managerList) {
		StringBuilder build = new StringBuilder();
		String globalData = build.append(getUuidString()).append(getBodyString(arg,global, isManager, isSwitches, isOtherConfig, managerList)).append("}}").toString();
		return globalData;
	}

	public String getUuidString() {
		StringBuilder build = new StringBuilder();
		return build.append("\"").append(globalUuid).append("\": {").toString();
	}
	
	/**
	 * Passes no update column list, so getBodyWithoutUuid never writes _uuid along this path.
	 */
	public String getString(String arg, boolean isManager, boolean isSwitches, List<TblManager> existingManager) {
		StringBuilder build = new StringBuilder();
		String physicalPortRes = build.append("\"").append(getGlobalUuid()).append("\": {").append(getBodyWithoutUuid(arg, isManager, isSwitches, existingManager, null)).append("}").toString();
		return physicalPortRes;
	}
	
	public String getTableFormatHeader () {
		String Header = "";
		StringBuilder build = new StringBuilder();
		Header = build.append(TableFormatConstants.getUUID_Header()).append(" \t ").
				append(TableFormatConstants.getManager_Header()).append(" \t ").
				append(TableFormatConstants.getOtherConfig_Header()).append(" \t ").
				append(TableFormatConstants.getSwitches_Header())
				.append(TableFormatConstants.getNew_Line()).
				append(TableFormatConstants.getUUID_Line()).
				append(TableFormatConstants.getManagers_Line()).
				append(TableFormatConstants.getOtherConfig_line()).
				append(TableFormatConstants.getSwitches_Line())
				.toString();
		return Header;
	}
	
	/**
	 * Ignores this instance's sets. Managers come from ManagerService.getAllManagers() and
	 * switches from PhysicalSwitchService, each turned into a sorted set, or left null when the
	 * service returns null or an empty list. other_config is always rendered from an empty map.
	 */
	public String getTableFormat(TblGlobal obj) {
		String global = "";
		StringBuilder build = new StringBuilder();
		String uuid= obj.getGlobalUuid();
		Map<String, String> otherConfigMap = new HashMap<String, String>();
		List<TblManager> managerList = ManagerService.getAllManagers();
		TreeSet<String> mangerUUidList = null;
		if(managerList != null && managerList.size() > 0) {
			mangerUUidList = new TreeSet<String>();
			for(TblManager mgr: managerList) {
				mangerUUidList.add(mgr.getManagerUuid());
			}
		}
		List<TblPhysicalSwitch> switchList = PhysicalSwitchService.getAllPhysicalSwitch();
		TreeSet<String> switchUUidList = null;
		if(switchList != null && switchList.size() > 0) {
			switchUUidList = new TreeSet<String>();
			for(TblPhysicalSwitch swt: switchList) {
				switchUUidList.add(swt.getPhysicalSwitchUuid());
			}
		}
		global = build.append(TableFormatConstants.getUUID_Value(uuid)).append(" \t ").
				append(AndromedaSetTypeData.returnSortedSetType(mangerUUidList)).append(" \t ").
				append(TableFormatConstants.getOtherConfig_Value(otherConfigMap)).append("\t").
				append(AndromedaSetTypeData.returnSortedSetType(switchUUidList)).
				toString();
		return global;
	}
	
	/**
	 * hasColumn only records whether the passed monitor has any columns at all. Which columns then
	 * appear is decided by the flags, not by the column names.
	 */
	public String getBodyString(String arg, JsonRpcMonitorObject global, boolean isManager, boolean isSwitches, boolean isOtherConfig, List<TblManager> managerList) {
		boolean hasColumn = false;
		if(global != null)
		{
			String[] datArr = global.getColumns();
			if(datArr != null && datArr.length > 0)
			{
				hasColumn = true;
			}
		}
		TreeSet<String> mangerUUidList = null;
		if(managerList != null && managerList.size() > 0) {
			mangerUUidList = new TreeSet<String>();
			for(TblManager mgr: managerList) {
				mangerUUidList.add(mgr.getManagerUuid());
			}
		}
		// Switch UUIDs are fetched from the service on every call, so they reflect all known
		// physical switches, not tblPhysicalSwitchSet.
		List<TblPhysicalSwitch> switchList = PhysicalSwitchService.getAllPhysicalSwitch();
		TreeSet<String> switchUUidList = null;
		if(switchList != null && switchList.size() > 0) {
			switchUUidList = new TreeSet<String>();
			for(TblPhysicalSwitch swt: switchList) {
				switchUUidList.add(swt.getPhysicalSwitchUuid());
			}
		}
		StringBuilder build = new StringBuilder();
		build.append("\"").append(arg).append("\":{");
		boolean addComma = false;
		// Each entry gets a leading comma only if something was already written. For example, with
		// _uuid not monitored, isManager false and isSwitches true, the body starts directly with
		// "switches".
		if(hasColumn )
		{
			if(isUUIDMonitored()) {
				String _uuidInfo = AndromedaServicesUtil.getUuidForAllTables(getGlobalUuid());
				build.append(_uuidInfo);
				addComma = true;
			}
			if(isManager) {
				if(addComma) build.append(",");
				build.append("\"managers\":[").append(AndromedaSetTypeData.returnSortedSetType(mangerUUidList)).append("]");
				addComma = true;
			}
			if(isSwitches) {
				if(addComma) build.append(",");
				build.append("\"switches\":[").append(AndromedaSetTypeData.returnSortedSetType(switchUUidList)).append("]");
				addComma = true;
			}
			// other_config needs both the caller's flag and the Nuage schema switch.
			if(isOtherConfig && SchemaVersions.isNuageEnabled()) {
				if(addComma) build.append(",");
				build.append("\"other_config\": [").append(AndromedaSetTypeData.returnMapTypeNoUUID(null)).append("]");
			}
		}
		else
		{
			// Without a monitored column list, managers and switches are always written whatever
			// the flags say.
			build.append("\"managers\": [").append(AndromedaSetTypeData.returnSortedSetType(mangerUUidList)).append("]").append(",\"switches\":[").append(AndromedaSetTypeData.returnSortedSetType(switchUUidList)).append("]");
			if (SchemaVersions.isNuageEnabled()) {
				build.append(",\"other_config\": [").append(AndromedaSetTypeData.returnMapTypeNoUUID(null)).append("]");
				addComma = true;
			}
		}
		build.append("}");
		return build.toString();
	}
	
	/**
	 * Reads the global monitor kept by SingletonService, not the one a caller passed, and returns
	 * true as soon as one column name contains "_uuid". A missing monitor or an empty column list
	 * gives false.
	 */
	private boolean isUUIDMonitored() {
		JsonRpcMonitorObject global = SingletonService.getInstance().getGlobal();
		String[] datArr = null;
		if(global != null)
		{
			datArr = global.getColumns();
			if(datArr != null && datArr.length > 0)
			{
				for(String str : datArr) {
					if(str.contains(_uuid))
						return true;
				}
			}
		}
		return false;
	}

	/**
	 * Any non-null updateColumn, even an empty one, allows _uuid to be written, because its
	 * contents are never inspected. other_config follows only the Nuage schema switch, not the
	 * flags. For example, isManager true, isSwitches false, Nuage enabled and updateColumn null
	 * give "arg":{"managers":[...],"other_config": [...]}.
	 */
	public String getBodyWithoutUuid(String arg, boolean isManager, boolean isSwitches, List<TblManager> existingManager, List<String> updateColumn) {
		TreeSet<String> mangerUUidList = null;
		if(existingManager != null && existingManager.size() > 0) {
			mangerUUidList = new TreeSet<String>();
			for(TblManager mgr: existingManager) {
				mangerUUidList.add(mgr.getManagerUuid());
			}
		}
		List<TblPhysicalSwitch> switchList = PhysicalSwitchService.getAllPhysicalSwitch();
		TreeSet<String> switchUUidList = null;
		if(switchList != null && switchList.size() > 0) {
			switchUUidList = new TreeSet<String>();
			for(TblPhysicalSwitch swt: switchList) {
				switchUUidList.add(swt.getPhysicalSwitchUuid());
			}
		}
		StringBuilder build = new StringBuilder();
		build.append("\"").append(arg).append("\":{");
		boolean addComma = false;
		if(updateColumn != null) 
		{
			if(isUUIDMonitored()) {
				String _uuidInfo = AndromedaServicesUtil.getUuidForAllTables(getGlobalUuid());
				build.append(_uuidInfo);
				addComma = true;
			} 
		}
		if(isManager) {
			if(addComma) build.append(",");
			build.append("\"managers\":[").append(AndromedaSetTypeData.returnSortedSetType(mangerUUidList)).append("]");
			addComma = true;
		}
		if(isSwitches) {
			if(addComma) build.append(",");
			build.append("\"switches\":[").append(AndromedaSetTypeData.returnSortedSetType(switchUUidList)).append("]");
			addComma = true;
		}
		if (SchemaVersions.isNuageEnabled()) {
			if(addComma) build.append(",");
			build.append("\"other_config\": [").append(AndromedaSetTypeData.returnMapTypeNoUUID(null)).append("]");
		}
		build.append("}");
		// The body is built once and logged at trace level before it is returned.
		logger.trace("TBLGLOBAL getBodyWithoutUuid :" + build.toString() );
		return build.toString();
	}

	public String getUuidName() {
		return uuidName;
	}

	public void setUuidName(String uuidName) {
		this.uuidName = uuidName;
	}

	public String[] getManagerUuidNameValue() {
		return managerUuidNameValue;
	}

	public void setManagerUuidNameValue(String[] managerUuidNameValue) {
		this.managerUuidNameValue = managerUuidNameValue;
	}
}
