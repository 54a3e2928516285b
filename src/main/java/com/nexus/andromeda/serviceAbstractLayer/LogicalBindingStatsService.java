package com.nexus.andromeda.serviceAbstractLayer;

import com.nexus.andromeda.exceptions.DataAccessException;
import com.nexus.andromeda.hardware_vtep.dao.LogicalBindingStatsDao;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalBindingStats;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalPort;
import com.nexus.andromeda.hardware_vtep.util.HibernateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.springframework.util.StringUtils;

/**
 * Reads and writes Logical_Binding_Stats rows through LogicalBindingStatsDao. Writes go to the
 * thread's current Hibernate session and are committed by the caller's transaction.
 */
public class LogicalBindingStatsService {

	private static LogicalBindingStatsDao dao = new LogicalBindingStatsDao();

	public static TblLogicalBindingStats getLogicalBindingStatsByUUID(String uuid) {
		return (TblLogicalBindingStats) dao.find("logicalBindingStatsUuid", uuid);
	}

	public static List<TblLogicalBindingStats> getAllLogicalBindingStats() {
		return dao.findAllByTable();
	}

	public static List<TblLogicalBindingStats> getAllLogicalBindingStatsByPhysicalPort(TblPhysicalPort physicalPort) {
		return dao.findByColumn("tblPhysicalPort", physicalPort);
	}

	/**
	 * A blank whereColumn returns every row. A column containing "_uuid" looks up columnValue and
	 * gives null when nothing matches. Other OVSDB column names are mapped to their properties,
	 * and a value isInt accepts is compared as an Integer.
	 */
	public static List<TblLogicalBindingStats> getLogicalBiundingStatsList(String whereColumn, String operator,
			String value, String columnValue) {
		List<TblLogicalBindingStats> list = null;
		if (!StringUtils.hasText(whereColumn)) {
			list = dao.findAllByTable();
		} else if (whereColumn.contains("_uuid")) {
			TblLogicalBindingStats logicalBindingStats = getLogicalBindingStatsByUUID(columnValue);
			if (logicalBindingStats != null) {
				list = new ArrayList<TblLogicalBindingStats>();
				list.add(logicalBindingStats);
			}
		} else {
			if (whereColumn.contains("bytes_from_local")) {
				whereColumn = "bytesFromLocal";
			} else if (whereColumn.contains("packets_from_local")) {
				whereColumn = "packetsFromLocal";
			} else if (whereColumn.contains("bytes_to_local")) {
				whereColumn = "bytesToLocal";
			} else if (whereColumn.contains("packets_to_local")) {
				whereColumn = "packetsToLocal";
			}

			if (DerbyConfigServices.isInt(value)) {
				list = (List<TblLogicalBindingStats>) dao.findByColumnName(whereColumn, operator, Integer.parseInt(value));
			} else {
				list = (List<TblLogicalBindingStats>) dao.findByColumnName(whereColumn, operator, value);
			}
		}
		return list;
	}

	/**
	 * Makes the stats row for one VLAN of a port, with zero counters, ties it to the port and
	 * saves it in the current session.
	 */
	public static TblLogicalBindingStats createLogicalBindingStats(int vlan, TblPhysicalPort physicalPort)
			throws DataAccessException {
		TblLogicalBindingStats logicalBindingStats = new TblLogicalBindingStats();
		logicalBindingStats.setLogicalBindingStatsUuid(UUID.randomUUID().toString());
		logicalBindingStats.setVlanStats(vlan);
		logicalBindingStats.setBytesFromLocal(0);
		logicalBindingStats.setPacketsFromLocal(0);
		logicalBindingStats.setBytesToLocal(0);
		logicalBindingStats.setPacketsToLocal(0);
		logicalBindingStats.setTblPhysicalPort(physicalPort);
		physicalPort.addTblLogicalBindingStats(logicalBindingStats);
		dao.create(HibernateUtil.currentSession(), logicalBindingStats);
		return logicalBindingStats;
	}

	/**
	 * Deletes every row of the list in the current session and returns the list.
	 */
	public static List<TblLogicalBindingStats> deleteLogicalBindingStats(List<TblLogicalBindingStats> list)
			throws DataAccessException {
		for (TblLogicalBindingStats logicalBindingStats : list) {
			dao.delete(HibernateUtil.currentSession(), logicalBindingStats);
		}
		return list;
	}
}
