/*
 * Serves an OVSDB select against the Derby-backed hardware_vtep tables. getOperation either builds
 * the Global results itself from the Manager, Physical_Switch and Global rows, or passes the where
 * parts through getTableRows to the service that owns the named table. It then has JsonRpcResponse
 * format the rows, limited to the columns the param asks for. isInt is the shared test the table
 * services use to decide whether a where value is compared as an Integer or as a String. No state
 * is kept between calls.
 */
package com.nexus.andromeda.serviceAbstractLayer;

import com.nexus.andromeda.hardware_vtep.model.TblGlobal;
import com.nexus.andromeda.hardware_vtep.model.TblManager;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalSwitch;
import com.nexus.andromeda.jsonrpc.model.JsonRpcResponse;
import com.nexus.andromeda.jsonrpc.model.MethodCall;
import com.nexus.andromeda.jsonrpc.model.Params;
import com.nexus.andromeda.jsonrpc.model.Result;
import com.nexus.andromeda.jsonrpc.service.JsonRpcConstants;
import com.nexus.andromeda.serviceAbstractLayer.utils.AndromedaSetTypeData;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Answers the OVSDB "select" operation on the hardware_vtep tables from the Derby rows, and holds
 * the integer check the table services use on where values.
 */
public class DerbyConfigServices {

	/**
	 * True when Integer.parseInt would accept the value; null, blank, decimal and out-of-range
	 * values give false.
	 */
	public static boolean isInt(String value) {
		try {
			Integer.parseInt(value);
			return true;
		} catch (NumberFormatException e) {
			// Every rejection arrives as NumberFormatException, including a null argument, so this
			// one catch covers all the false cases.
			return false;
		}
	}

	/**
	 * Returns the select result {"rows":[...]} for the rows of tableName that match the where
	 * parts, each row limited to the columns the param asks for. An unknown table gives no rows.
	 */
	public String getOperation(MethodCall methodCall, String tableName, String where, String eql, String column,
			String columnValue, String[] whereClause, Params param) {
		// A new response object per call; it holds either the Global result list or the entity
		// list, and the getter used below turns that into the returned string.
		JsonRpcResponse jsonRpcResponse = new JsonRpcResponse();
		// tableName must not be null, since equalsIgnoreCase is called on it. Global is handled
		// apart from the other tables because no where filter is applied to it: where, eql,
		// column, columnValue and whereClause are all ignored for this table.
		if (tableName.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_GLOBAL)) {
			jsonRpcResponse.setResult(getGlobalResultList());
			// Result objects go in through setResult and are read by getGlobalResponse; entity
			// lists use setObjects and getGeneralResponse below.
			return jsonRpcResponse.getGlobalResponse(param.getColumns());
		}
		// Whatever getTableRows returns, including null from a _uuid lookup with no match or from
		// a table name with no branch, is handed to setObjects unchanged.
		jsonRpcResponse.setObjects(getTableRows(tableName, where, eql, column, columnValue, whereClause));
		return jsonRpcResponse.getGeneralResponse(param.getColumns());
	}

	/**
	 * The same table dispatch as WaitService, with where, eql, column and columnValue in the
	 * positions each table service expects.
	 */
	private List<?> getTableRows(String tableName, String where, String eql, String column, String columnValue,
			String[] whereClause) {
		// Each branch compares the name case-insensitively against one table constant. The
		// argument lists differ per service: Logical_Router gets only where and whereClause, and
		// Physical_Locator_Set gets an extra trailing null, so a new table needs its own branch
		// with its service's signature.
		if (tableName.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_MANAGER)) {
			return ManagerService.getManagerList(where, eql, column, columnValue);
		} else if (tableName.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_PHYSICAL_SWITCH)) {
			return PhysicalSwitchService.getPhysicalSwitchList(where, eql, column, columnValue, whereClause);
		} else if (tableName.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_PHYSICAL_PORT)) {
			return PhysicalPortService.getPhysicalPortList(where, eql, column, columnValue, whereClause);
		} else if (tableName.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_LOGICAL_SWITCH)) {
			return LogicalswitchService.getTblLogicalSwitchListFromDerby(where, eql, column, columnValue);
		} else if (tableName.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_STATS)) {
			return LogicalBindingStatsService.getLogicalBiundingStatsList(where, eql, column, columnValue);
		} else if (tableName.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_MCAST_MACS_LOCAL)) {
			return McastMacsLocalService.getAllMcastMacLocalList(where, eql, column, columnValue, whereClause);
		} else if (tableName.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_MCAST_MACS_REMOTE)) {
			return McastMacsRemoteService.getMcastMacRemoteList(where, eql, column, columnValue, whereClause);
		} else if (tableName.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_UCAST_MACS_LOCAL)) {
			return UcastMacsLocalService.getUcastMacLocalList(where, eql, column, columnValue);
		} else if (tableName.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_UCAST_MACS_REMOTE)) {
			return UcastMacsRemoteService.getUcastMacRemoteList(where, eql, column, columnValue, whereClause);
		} else if (tableName.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_PHYSICAL_LOCATOR)) {
			return PhysicalLocatorService.getPhysicalLocatorList(where, eql, column, columnValue);
		} else if (tableName.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_PHYSICAL_LOCATOR_SET)) {
			return PhysicalLocatorSetService.getPhysicalLocatorSetList(where, eql, column, columnValue, whereClause, null);
		} else if (tableName.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_TUNNEL)) {
			// Tunnel and both Arp_Sources services are instantiated per call because their list
			// methods are instance methods; the other services are called statically.
			return new TunnelService().getTunnelList(where, eql, column, columnValue, whereClause);
		} else if (tableName.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_LOGICAL_ROUTER)) {
			return LogicalRouterService.getLogicalRouterList(where, whereClause);
		} else if (tableName.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_ARP_SOURCES_LOCAL)) {
			return new ArpSourcesLocalService().getArpSourcesLocalList(where, eql, column, columnValue);
		} else if (tableName.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_ARP_SOURCES_REMOTE)) {
			return new ArpSourcesRemoteService().getArpSourcesRemoteList(where, eql, column, columnValue);
		} else if (tableName.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_ACL)) {
			return LogicalBindingACLService.getLogicalBindingACLList(where, eql, column, columnValue);
		} else if (tableName.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_ACL_SET)) {
			return LogicalBindingACLSetService.getLogicalBindingACLSetList(where, eql, column, columnValue);
		} else if (tableName.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_QOS)) {
			return LogicalBindingQosService.getLogicalBindingQosLList(where, eql, column, columnValue);
		}
		return null;
	}

	/**
	 * One result per Global row, carrying the uuid sets of all managers and all physical switches.
	 */
	private List<Result> getGlobalResultList() {
		// A TreeSet keeps the uuids sorted and drops duplicates. A null list from the service
		// leaves the set empty instead of failing.
		TreeSet<String> managerUuidSet = new TreeSet<String>();
		List<TblManager> managerList = ManagerService.getAllManagers();
		if (managerList != null) {
			for (TblManager tblManager : managerList) {
				managerUuidSet.add(tblManager.getManagerUuid());
			}
		}
		TreeSet<String> switchUuidSet = new TreeSet<String>();
		List<TblPhysicalSwitch> switchList = PhysicalSwitchService.getAllPhysicalSwitch();
		if (switchList != null) {
			for (TblPhysicalSwitch tblPhysicalSwitch : switchList) {
				switchUuidSet.add(tblPhysicalSwitch.getPhysicalSwitchUuid());
			}
		}
		List<Result> resultList = new ArrayList<Result>();
		// Both sets are built once before this loop, so every Global row receives identical
		// manager and switch sets. No Global rows, or a null list, gives an empty list rather than
		// null.
		List<TblGlobal> globalList = GlobalService.getAllGlobal();
		if (globalList != null) {
			for (TblGlobal tblGlobal : globalList) {
				Result result = new Result();
				result.setUuidValue(tblGlobal.getGlobalUuid());
				result.setManagers(AndromedaSetTypeData.returnSortedSetType(managerUuidSet));
				result.setSwitches(AndromedaSetTypeData.returnSortedSetType(switchUuidSet));
				resultList.add(result);
			}
		}
		return resultList;
	}
}
