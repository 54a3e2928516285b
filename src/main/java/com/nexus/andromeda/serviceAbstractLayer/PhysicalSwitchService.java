package com.nexus.andromeda.serviceAbstractLayer;

import com.nexus.andromeda.exceptions.DataAccessException;
import com.nexus.andromeda.hardware_vtep.dao.PhysicalSwitchDao;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalPort;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalSwitch;
import com.nexus.andromeda.hardware_vtep.model.TblTunnel;
import com.nexus.andromeda.hardware_vtep.util.HibernateUtil;
import com.nexus.andromeda.jsonrpc.model.Row;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.springframework.util.StringUtils;

/**
 * Reads and writes Physical_Switch rows through PhysicalSwitchDao. Writes go to the thread's
 * current Hibernate session and are committed by the caller's transaction.
 */
public class PhysicalSwitchService {

	private static PhysicalSwitchDao dao = new PhysicalSwitchDao();

	public static TblPhysicalSwitch getPhysicalSwitchByUUID(String uuid) {
		return (TblPhysicalSwitch) dao.find("physicalSwitchUuid", uuid);
	}

	public static List<TblPhysicalSwitch> getAllPhysicalSwitch() {
		return dao.findAllByTable();
	}

	/**
	 * Returns the first switch whose property equals value, or null when none does.
	 */
	public static TblPhysicalSwitch findByName(String name, String value) {
		TblPhysicalSwitch tblPhysicalSwitch = null;
		List<TblPhysicalSwitch> list = dao.findByColumn(name, value);
		if (list != null && list.size() > 0) {
			tblPhysicalSwitch = list.get(0);
		}
		return tblPhysicalSwitch;
	}

	/**
	 * The mutation array takes the place of the where array.
	 */
	public static List<TblPhysicalSwitch> getPhysicalSwitchList(String whereColumn, String operator, String value,
			String columnValue, Row row, String[] mutationArray) {
		return getPhysicalSwitchList(whereColumn, operator, value, columnValue, mutationArray);
	}

	/**
	 * A blank whereColumn returns every switch. A column containing "_uuid" looks up columnValue
	 * and gives null when nothing matches. Other OVSDB column names are mapped to their
	 * properties, and a value isInt accepts is compared as an Integer.
	 */
	public static List<TblPhysicalSwitch> getPhysicalSwitchList(String whereColumn, String operator, String value,
			String columnValue, String[] whereClause) {
		List<TblPhysicalSwitch> list = null;
		if (!StringUtils.hasText(whereColumn)) {
			list = dao.findAllByTable();
		} else if (whereColumn.contains("_uuid")) {
			TblPhysicalSwitch tblPhysicalSwitch = getPhysicalSwitchByUUID(columnValue);
			if (tblPhysicalSwitch != null) {
				list = new ArrayList<TblPhysicalSwitch>();
				list.add(tblPhysicalSwitch);
			}
		} else {
			if (whereColumn.contains("management_ips")) {
				whereColumn = "managementIps";
			} else if (whereColumn.contains("tunnel_ips")) {
				whereColumn = "tunnelIps";
			}

			if (DerbyConfigServices.isInt(value)) {
				list = (List<TblPhysicalSwitch>) dao.findByColumnName(whereColumn, operator, Integer.parseInt(value));
			} else {
				list = (List<TblPhysicalSwitch>) dao.findByColumnName(whereColumn, operator, value);
			}
		}
		return list;
	}

	/**
	 * Applies the row's name and description to every switch. A "tunnels" mutation ties each named
	 * tunnel to the switch on insert and unties it on delete. A tunnel is looked up by uuid, then
	 * among the tunnels not yet written, by uuid-name or uuid.
	 */
	public static List<TblPhysicalSwitch> getUpdatedList(List<TblPhysicalSwitch> list, Row row,
			String[] mutationArray, List<TblTunnel> pendingTunnelList) {
		if (list == null) {
			return list;
		}
		TunnelService tunnelService = new TunnelService();
		for (TblPhysicalSwitch tblPhysicalSwitch : list) {
			if (row != null) {
				if (StringUtils.hasText(row.getName())) {
					tblPhysicalSwitch.setName(row.getName());
				}
				if (StringUtils.hasText(row.getDescription())) {
					tblPhysicalSwitch.setDescription(row.getDescription());
				}
			}
			if (mutationArray != null && mutationArray.length > 1 && mutationArray[0].contains("tunnels")) {
				boolean isDelete = mutationArray[1].equalsIgnoreCase("delete");
				for (int i = 0; i + 1 < mutationArray.length; i++) {
					if (!mutationArray[i].contains("uuid")) {
						continue;
					}
					TblTunnel tunnel = tunnelService.getTunnelByUUID(mutationArray[i + 1]);
					if (tunnel == null) {
						tunnel = findTunnel(pendingTunnelList, mutationArray[i + 1]);
					}
					if (tunnel == null) {
						continue;
					}
					if (isDelete) {
						tunnel.setTblPhysicalSwitch(null);
						tblPhysicalSwitch.getTunnels().remove(tunnel);
					} else {
						tunnel.setTblPhysicalSwitch(tblPhysicalSwitch);
						tblPhysicalSwitch.getTunnels().add(tunnel);
					}
				}
			}
		}
		return list;
	}

	private static TblTunnel findTunnel(List<TblTunnel> tunnelList, String uuidOrName) {
		if (tunnelList != null) {
			for (TblTunnel tunnel : tunnelList) {
				if (uuidOrName.equalsIgnoreCase(tunnel.getUuidName())
						|| uuidOrName.equalsIgnoreCase(tunnel.getTunnelUuid())) {
					return tunnel;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the switches whose tunnels are exactly the given tunnels, or an empty list.
	 */
	public static List<TblPhysicalSwitch> getMatchedTunnelSet(List<TblTunnel> tunnelList,
			List<TblPhysicalSwitch> physicalSwitchList) {
		List<TblPhysicalSwitch> matchedList = new ArrayList<TblPhysicalSwitch>();
		for (TblPhysicalSwitch tblPhysicalSwitch : physicalSwitchList) {
			Set<TblTunnel> tunnels = tblPhysicalSwitch.getTunnels();
			if (tunnels != null && tunnels.size() == tunnelList.size() && tunnels.containsAll(tunnelList)) {
				matchedList.add(tblPhysicalSwitch);
			}
		}
		return matchedList;
	}

	/**
	 * Ties each given port to every switch of the list, then saves the switches and the ports in
	 * the current session. The ports may be null.
	 */
	public static List<TblPhysicalSwitch> insertPhysicalSwitches(List<TblPhysicalSwitch> physicalSwitchList,
			List<TblPhysicalPort> physicalPortList) throws DataAccessException {
		for (TblPhysicalSwitch tblPhysicalSwitch : physicalSwitchList) {
			dao.create(HibernateUtil.currentSession(), tblPhysicalSwitch);
			if (physicalPortList != null) {
				for (TblPhysicalPort tblPhysicalPort : physicalPortList) {
					tblPhysicalPort.setTblPhysicalSwitch(tblPhysicalSwitch);
					tblPhysicalSwitch.getTblPhysicalPortSet().add(tblPhysicalPort);
					PhysicalPortService.insertToDerby(HibernateUtil.currentSession(), tblPhysicalPort);
				}
			}
		}
		return physicalSwitchList;
	}

	/**
	 * Deletes every switch of the list in the current session and returns the list.
	 */
	public static List<TblPhysicalSwitch> deletePhysicalSwitch(List<TblPhysicalSwitch> physicalSwitchList)
			throws DataAccessException {
		for (TblPhysicalSwitch tblPhysicalSwitch : physicalSwitchList) {
			dao.delete(HibernateUtil.currentSession(), tblPhysicalSwitch);
		}
		return physicalSwitchList;
	}
}
