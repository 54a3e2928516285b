/*
 * Checks a JSON-RPC wait condition against the local tables and returns a fixed timed-out error
 * when the condition fails. getTableData splits the where clause into four positional strings,
 * picks the query service by table name, and keeps the row count that query returns. It turns that
 * count into a pass or fail verdict, inverting it when wait rows are given, and asks
 * getWaitResponseString for the error text only on failure. The mcast-macs-remote branch instead
 * adds its matching rows to the deleteMcastMacRemoteList argument.
 */
package com.nexus.andromeda.serviceAbstractLayer;

import com.nexus.andromeda.hardware_vtep.model.TblLogicalBindingStats;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalSwitch;
import com.nexus.andromeda.hardware_vtep.model.TblManager;
import com.nexus.andromeda.hardware_vtep.model.TblMcastMacsLocal;
import com.nexus.andromeda.hardware_vtep.model.TblMcastMacsRemote;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalLocator;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalLocatorSet;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalPort;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalSwitch;
import com.nexus.andromeda.hardware_vtep.model.TblTunnel;
import com.nexus.andromeda.hardware_vtep.model.TblUcastMacsLocal;
import com.nexus.andromeda.hardware_vtep.model.TblUcastMacsRemote;
import com.nexus.andromeda.jsonrpc.model.WaitRows;
import com.nexus.andromeda.jsonrpc.service.JsonRpcConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.util.StringUtils;

public class WaitService {

	private static final Logger logger = Logger.getLogger(WaitService.class);

	/**
	 * Returns the fixed timed-out error JSON when at least one counted query finds rows and no
	 * wait row is given (or none finds rows and a wait row is given), and null otherwise. An unlisted table name counts nothing and yields null. tableName must not be
	 * null.
	 */
	public String getTableData(String tableName, String[] whereClause, WaitRows waitRow,
            List<TblPhysicalLocatorSet> tblPhysicalLocatorList, List<TblMcastMacsRemote> deleteMcastMacRemoteList) {
		String waitResponse = null;
		// Stays empty, so getWaitResponseString's trimming step finds no comma here.
		String nullString = "";
		String where   = "";
		String eql     = "";
		String column  = "";
		String columnValue = "";
		boolean tableRecordCountflg = false;
		// Holds at most one count, because only one table branch runs; it stays empty for an
		// unlisted table or when the query returns null.
		List<Integer> tableRecordCount = new ArrayList<Integer>();
		// The clause is read by position: [0] where, [1] eql, [2] column, [3] columnValue. A
		// two-element array sets where and eql and leaves column and columnValue as "".
		if(whereClause != null) {
			if(whereClause.length > 0) {
				where = whereClause[0];
			}
			if(whereClause.length > 1) {
				eql = whereClause[1];
			}
			if(whereClause.length > 2) {
				column = whereClause[2];
			}
			if(whereClause.length > 3) {
				columnValue = whereClause[3];
			}
		}

		// Table names match case-insensitively, and only the first matching branch runs.
		if(tableName.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_MANAGER)) {
			List<TblManager> list = ManagerService.getManagerList(where, eql, column, columnValue);
			if(list != null) {
				tableRecordCount.add(list.size());
			}
		} else if(tableName.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_PHYSICAL_SWITCH)) {
			List<TblPhysicalSwitch> list = PhysicalSwitchService.getPhysicalSwitchList(where, eql, column, columnValue, whereClause);
			// Tunnel filtering runs only when the wait row lists tunnels and the switch query
			// returned a list.
			if(waitRow != null && waitRow.getRowsWaitTunnels() != null && list != null) {
				List<TblTunnel> tunnelList = new ArrayList<TblTunnel>();
				TunnelService tunnelService = new TunnelService();
				String[] tunnelArr = waitRow.getRowsWaitTunnels();
				if(tunnelArr != null && tunnelArr.length > 0) {
					// A single "set" token takes every tunnel of every switch that was found.
					if(tunnelArr.length == 1 && tunnelArr[0].equalsIgnoreCase("set")) {
						for(TblPhysicalSwitch phSwitch : list) {
							if(phSwitch != null) {
								tunnelList.addAll(phSwitch.getTunnels());
							}
						}
					} else {
						// j tracks the index, so the element after each "uuid" token is read as a
						// tunnel UUID; {"uuid","abc"} looks up tunnelArr[1].
						int j= 0;
						for(String tunnelItem : tunnelArr) {
							if(tunnelItem.equalsIgnoreCase("uuid")) {
								String tunnelUUId = tunnelArr[j+1];
								// Blank UUIDs are skipped, and UUIDs that find no tunnel add
								// nothing.
								if(StringUtils.hasText(tunnelUUId)) {
									TblTunnel tunnel = tunnelService.getTunnelByUUID(tunnelUUId);
									if(tunnel != null) {
										tunnelList.add(tunnel);
									}
								}
							}
							j++;
						}
					}
				}
				// The switch list is replaced by what getMatchedTunnelSet returns for the
				// collected tunnels, and that list's size is what gets counted.
				list = PhysicalSwitchService.getMatchedTunnelSet(tunnelList, list);
			}
			if(list != null) {
				tableRecordCount.add(list.size());
			}
		} else if(tableName.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_PHYSICAL_PORT)) {
			List<TblPhysicalPort> list = PhysicalPortService.getPhysicalPortList(where, eql, column, columnValue, whereClause);
			if(list != null) {
				tableRecordCount.add(list.size());
			}
		} else if(tableName.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_LOGICAL_SWITCH)) {
			List<TblLogicalSwitch> list = LogicalswitchService.getTblLogicalSwitchListFromDerby(where, eql, column, columnValue);
			if(list != null) {
				tableRecordCount.add(list.size());
			}
		} else if(tableName.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_STATS)) {
			List<TblLogicalBindingStats> list = LogicalBindingStatsService.getLogicalBiundingStatsList(where, eql, column, columnValue);
			if(list != null) {
				tableRecordCount.add(list.size());
			}
		} else if(tableName.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_MCAST_MACS_LOCAL)) {
			List<TblMcastMacsLocal> list = McastMacsLocalService.getAllMcastMacLocalList(where, eql, column, columnValue, whereClause);
			// With isNuageEnabled true, no count is added, so the empty count list makes the
			// result null whatever waitRow holds.
			if(list != null && !SchemaVersions.isNuageEnabled()) {
				tableRecordCount.add(list.size());
			}
		} else if(tableName.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_MCAST_MACS_REMOTE)) {
			tableRecordCount.add(0); // count stays zero; matching rows are collected for deletion instead
			List<TblMcastMacsRemote> list = McastMacsRemoteService.getMcastMacRemoteList(where, eql, column, columnValue, whereClause);

			if(list != null && list.size() > 0) {
				if(deleteMcastMacRemoteList == null)
					deleteMcastMacRemoteList = new ArrayList<TblMcastMacsRemote>();
				
				deleteMcastMacRemoteList.addAll(list);
			}
		} else if(tableName.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_UCAST_MACS_LOCAL)) {
			List<TblUcastMacsLocal> list = UcastMacsLocalService.getUcastMacLocalList(where, eql, column, columnValue);
			// Same Nuage rule as the local multicast branch: no count, so the result is null.
			if(list != null && !SchemaVersions.isNuageEnabled()) {
				tableRecordCount.add(list.size());
			}
		} else if(tableName.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_UCAST_MACS_REMOTE)) {
			List<TblUcastMacsRemote> list = UcastMacsRemoteService.getUcastMacRemoteList(where, eql, column, columnValue, whereClause);
			if(list != null) {
				tableRecordCount.add(list.size());
			}
		} else if(tableName.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_PHYSICAL_LOCATOR)) {
			List<TblPhysicalLocator> list = PhysicalLocatorService.getPhysicalLocatorList(where, eql, column, columnValue);
			if(list != null) {
				tableRecordCount.add(list.size());
			}
		}else if(tableName.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_PHYSICAL_LOCATOR_SET)) {
			// The locator set query also receives tblPhysicalLocatorList.
			List<TblPhysicalLocatorSet> list = PhysicalLocatorSetService.getPhysicalLocatorSetList(where, eql, column, columnValue, whereClause, tblPhysicalLocatorList);
			if(list != null) {
				tableRecordCount.add(list.size());
			}
		}

		// Any positive count sets the flag; all zeros or no counts leave it false.
		for(Integer list : tableRecordCount) {
			if(list > 0) {
				tableRecordCountflg = true;
				break;
			}
		}

		// With rows to wait for (an IDL verify sends the values it read), the wait holds when the
		// where clause matches; with no rows, it holds when nothing matches. A table not counted
		// above always holds.
		if(waitRow != null && !tableRecordCount.isEmpty()) {
			// Worked case: the mcast-macs-remote branch always counts 0, so the flag starts false;
			// a non-null waitRow inverts it to true and the error is returned, while a null
			// waitRow returns null.
			tableRecordCountflg = !tableRecordCountflg;
		}

		if(tableRecordCountflg) {
			// This is the only place a non-null result is produced.
			waitResponse = getWaitResponseString(nullString);
		}

		return waitResponse;
	}

	public String getWaitResponseString(String nullString) {
		StringBuilder waitResponseString = new StringBuilder();
		// When a comma sits after index 0, the last character is dropped, whichever it is: "a,b"
		// becomes "a,".
		if(nullString.lastIndexOf(",") > 0) {
			nullString = nullString.substring(0, (nullString.length() -1));
		}
		// The escaped literal yields {"error":"timed out","details":"\"wait\" timed out"}, and it
		// is the same whatever nullString holds.
		waitResponseString.append("{\"error\":\"timed out\",\"details\":\"\\\"wait\\\" timed out\""+"}");
		logger.debug(" waitResponse: "+waitResponseString.toString());

		return waitResponseString.toString();
	}
}
