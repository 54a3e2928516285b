/*
 * Keeps the stored vlan binding rows, which tie a physical port and a vlan number to a logical
 * switch, in step with incoming requests, and turns the changes into NxapiTLObject entries and
 * shared state in SingletonService. Every method is static and works through one shared static
 * DAO. For a request, the stored bindings of each port are compared with the triples parsed from
 * the request array, and the differences go into caller-supplied create and delete lists. Those
 * lists are then saved or deleted in the current Hibernate session and turned into set or delete
 * interface association entries. Bridge domain entries collected along the way are merged into the
 * singleton's interface map.
 */
package com.nexus.andromeda.serviceAbstractLayer;

import com.nexus.andromeda.entity.dao.ColumnValueOperator;
import com.nexus.andromeda.exceptions.DataAccessException;
import com.nexus.andromeda.hardware_vtep.dao.VlanBindingsDao;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalRouter;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalSwitch;
import com.nexus.andromeda.hardware_vtep.model.TblMcastMacsLocal;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalPort;
import com.nexus.andromeda.hardware_vtep.model.TblUcastMacsLocal;
import com.nexus.andromeda.hardware_vtep.model.TblVlanBindings;
import com.nexus.andromeda.hardware_vtep.util.HibernateUtil;
import com.nexus.andromeda.jsonrpc.model.NxapiTLObject;
import com.nexus.andromeda.jsonrpc.model.Row;
import com.nexus.andromeda.jsonrpc.service.NXAPITLJsonService;
import com.nexus.andromeda.jsonrpc.service.SingletonService;
import com.nexus.andromeda.tl.Task;
import com.nexus.andromeda.tl.WorkQueueManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;

public class VlanBindingsService {
	/**
	 * Shared by every caller of the static methods; the one-argument constructor replaces it, so
	 * constructing a service with a DAO changes the lookups made through the class for everyone.
	 */
	private static VlanBindingsDao dao = new VlanBindingsDao();
	private static final Logger logger = Logger.getLogger(VlanBindingsService.class);

	public VlanBindingsService() {
	}

	/**
	 * Does not set an instance field: it overwrites the static DAO used by all static methods.
	 */
	public VlanBindingsService(VlanBindingsDao dao) {
		VlanBindingsService.dao = dao;
	}
	/**
	 * Returns every row of the binding table through the DAO's findAllByTable.
	 */
	public static List<TblVlanBindings> getAllVlanBindings() {
		List<TblVlanBindings> list = dao.findAllByTable();
		return list;
	}
	/**
	 * Builds a two-condition query keyed by column name: vlanBindings as an integer equality and
	 * physicalPortUuid as a string equality. The integer goes to the DAO as decimal text, so vlan
	 * 10 is sent as "10".
	 */
	public static List<TblVlanBindings> getVlanBindingsListByVlanBindingsAndPhysicalPortUuid(Integer vlanBindings, String physicalPortUuid) {
		List<TblVlanBindings> list = null;
		ColumnValueOperator columnValueOperator = null;
		String columnName = null;

		Map<String, ColumnValueOperator> columnNameValueMap = new HashMap<String, ColumnValueOperator>();
		
		columnName = "vlanBindings";
		columnValueOperator = new ColumnValueOperator();
		columnValueOperator.setIntType(true);
		columnValueOperator.setColumnValue("" + vlanBindings);
		columnValueOperator.setOperator("==");
		columnNameValueMap.put(columnName, columnValueOperator);

		columnName = "physicalPortUuid";
		columnValueOperator = new ColumnValueOperator();
		columnValueOperator.setStringType(true);
		columnValueOperator.setColumnValue(physicalPortUuid);
		columnValueOperator.setOperator("==");
		columnNameValueMap.put(columnName, columnValueOperator);

		// Both map entries are handed to the DAO as the conditions of a single lookup.
		list = dao.findByMultipleColumns(columnNameValueMap);
		return list;
	}
	/**
	 * For each non-null port, compares the stored bindings with the desired ones from the row,
	 * adds the differences to the caller's deleteVlanList and createVlanList, and replaces the
	 * port's binding set in memory only. A vlan array that is exactly ["map"] (any case) marks
	 * every stored binding of the port for deletion. A null row or array changes nothing. The
	 * input list itself is returned. Any exception is logged and rethrown as DataAccessException
	 * carrying only its message.
	 */
	public static List<TblPhysicalPort> getUpdatedListForNaugeOrNsxDashV(List<TblPhysicalPort> list, Row row,
	List<TblVlanBindings> deleteVlanList, List<TblVlanBindings> createVlanList, List<TblMcastMacsLocal> createMcastMacLocalList)
			throws HibernateException, DataAccessException {
	
		SingletonService singleton = SingletonService.getInstance();
		// vlanTunnelKeyMap gathers the bridge domain entries for new bindings across all ports.
		// tunnelIpLogicalSwitchMap gathers switches that have no local multicast MAC entries,
		// keyed by switch UUID so each switch is held once.
		Map<String, NxapiTLObject> vlanTunnelKeyMap = new HashMap<String, NxapiTLObject>();
		Map<String, TblLogicalSwitch> tunnelIpLogicalSwitchMap = new HashMap<String, TblLogicalSwitch>();
		try {
			TblPhysicalPort physicalPort = null;
			TblVlanBindings vlb = null;
			List<TblVlanBindings> vlanListPerPort = null;
			List<TblVlanBindings> vlanListPerPortToDelete = null;
			List<TblVlanBindings> vlanListPerPortToCreate = null;
			Iterator<TblPhysicalPort> it = list.iterator();
			while (it.hasNext()) {
				physicalPort = (TblPhysicalPort) it.next();
				if (physicalPort != null) {
					// Stored bindings are read from the DAO again for each port, not taken from
					// the port object.
					vlanListPerPort = getVlanBindingsListByPhysicalPort(physicalPort.getPhysicalPortUuid());
					// Reset for each port so one port's create or delete list cannot carry over
					// into the next port.
					vlanListPerPortToDelete = null;
					vlanListPerPortToCreate = null;
					if (row != null && row.getVlanBindings() != null) {
	
						if (row.getVlanBindings().length == 1 && row.getVlanBindings()[0].equalsIgnoreCase("map")) {
							if (vlanListPerPortToDelete == null) {
								vlanListPerPortToDelete = new ArrayList<TblVlanBindings>();
							}
							vlanListPerPortToDelete.addAll(vlanListPerPort);
						} else {
							// The parser reuses stored rows where they exist, so a reused row can
							// match an entry of vlanListPerPort in the contains checks below.
							List<TblVlanBindings> vlanListPerPortAndVlan = getVlanForNuage(physicalPort, row.getVlanBindings(), vlanTunnelKeyMap, tunnelIpLogicalSwitchMap);
							for (Iterator<TblVlanBindings> iterator = vlanListPerPort.iterator(); iterator.hasNext();) {
								vlb = (TblVlanBindings) iterator.next();
								// A stored binding that is missing from the desired list is
								// scheduled for deletion. The match relies on TblVlanBindings
								// equality.
								if (vlanListPerPortAndVlan.contains(vlb) == false) {
									if (vlanListPerPortToDelete == null) {
										vlanListPerPortToDelete = new ArrayList<TblVlanBindings>();
									}
									logger.info("Adding vlan: " + vlb.getVlanBindings() + " to delete list for physical port: " + physicalPort.getName());
									vlanListPerPortToDelete.add(vlb);
								}
							}
							// The reverse check: a desired binding with no stored match is
							// scheduled for creation. For example, stored {10, 20} and desired
							// {20, 30} give delete {10} and create {30}.
							for (Iterator<TblVlanBindings> iterator = vlanListPerPortAndVlan.iterator(); iterator.hasNext();) {
								vlb = (TblVlanBindings) iterator.next();
								if (vlanListPerPort.contains(vlb) == false) {
									if (vlanListPerPortToCreate == null) {
										vlanListPerPortToCreate = new ArrayList<TblVlanBindings>();
									}
									logger.info("Adding vlan: " + vlb.getVlanBindings() + " to create list for physical port: " + physicalPort.getName());
									vlanListPerPortToCreate.add(vlb);
								}
							}
						}
					}
				
					if (vlanListPerPortToDelete != null && vlanListPerPortToDelete.size() > 0) {
						Set<TblVlanBindings> tblVlanBindingsSet = new HashSet<TblVlanBindings> ();
						// removeAll changes vlanListPerPort in place, so the create step below
						// merges only the bindings that were kept. In the example, the port's set
						// ends as {20, 30}, not {10, 20, 30}.
						vlanListPerPort.removeAll(vlanListPerPortToDelete);
						tblVlanBindingsSet.addAll(vlanListPerPort);
						physicalPort.setTblVlanBindingsSet(tblVlanBindingsSet);
						deleteVlanList.addAll(vlanListPerPortToDelete);
					}
					//Adding vlan bindings table to the physical port table;
					if (vlanListPerPortToCreate != null && vlanListPerPortToCreate.size() > 0) {
						// When there are creations, this set replaces the one assigned in the
						// delete step: it holds the new bindings plus the surviving stored ones.
						Set<TblVlanBindings> tblVlanBindingsSet = new HashSet<TblVlanBindings> ();
						tblVlanBindingsSet.addAll(vlanListPerPortToCreate);
						if (vlanListPerPort != null && vlanListPerPort.size() > 0) {
							tblVlanBindingsSet.addAll(vlanListPerPort);
						}
						physicalPort.setTblVlanBindingsSet(tblVlanBindingsSet);
						createVlanList.addAll(vlanListPerPortToCreate);
					}
				}
			}
		
			//Merge the new bridge domain entries into the interface map
		
			if (vlanTunnelKeyMap != null && vlanTunnelKeyMap.size() > 0) {
				// Entries are merged into the singleton's existing map, and new keys overwrite old
				// ones. The merged map is then set back. A map is installed only if this call
				// produced entries.
				Map<String, NxapiTLObject> existingvlanTunnelKeyMap= singleton.getInterfaceMap();
				if (existingvlanTunnelKeyMap != null) {
					existingvlanTunnelKeyMap.putAll(vlanTunnelKeyMap);
					singleton.setInterfaceMap(existingvlanTunnelKeyMap);
				} else {
					singleton.setInterfaceMap(vlanTunnelKeyMap);
				}
			}

			// The local locator is created first, and then the multicast entries for each
			// collected switch are appended to createMcastMacLocalList.
			if (tunnelIpLogicalSwitchMap != null && tunnelIpLogicalSwitchMap.size() > 0) {
				PhysicalLocatorService.createLocalLocator();
				McastMacsLocalService.createMcastMacLocalPHLocatorAndPHLocatorSet(tunnelIpLogicalSwitchMap, createMcastMacLocalList);
			}
	
			return list;
		} catch (Exception e) {
			// Every failure, including failures from the parser and the service calls above, ends
			// up here and reaches the caller only as a message.
			logger.error("Error for getting list for N: ", e);
		
			throw new DataAccessException(e.getMessage());
		}
	}
	/**
	 * Returns the bindings to delete across all ports. On a port, stored bindings whose vlan is
	 * named in the array are kept, and each other stored binding is deleted. This happens only
	 * when at least one binding matched and the port has more stored bindings than matched. A
	 * ["map"] array instead deletes every binding of each port.
	 */
	public static List<TblVlanBindings> getvlanBindingForDeleteOnlyForNuage(String vlanArray[], List<TblPhysicalPort> physicalPortList) throws DataAccessException {
		List<TblVlanBindings> vlanListToDelete = new ArrayList<TblVlanBindings> ();
		TblPhysicalPort physicalPort = null;
		String vlan = null;
		String LogicalSwitchUUId = null;
		String entry = null;
		TblLogicalSwitch tblLogicalSwitch = null;
		List<TblVlanBindings> existingVlanList = null;
		TblVlanBindings tblVlanBindings = null;
		List<TblVlanBindings> vlanListPerPortAndValn = new ArrayList<TblVlanBindings>();
		for (Iterator<TblPhysicalPort> portIt = physicalPortList.iterator(); portIt.hasNext();) {
			physicalPort = (TblPhysicalPort) portIt.next();
			List<TblVlanBindings> vlanListPerPort = getVlanBindingsListByPhysicalPort(physicalPort.getPhysicalPortUuid());
			// One match list is reused, so it is cleared for each port. vlanListToDelete is not
			// cleared and collects results for all ports.
			vlanListPerPortAndValn.clear();
			int j = 0;
			// The loop runs once per array element, but j steps by 3 on each pass. The length
			// checks make the extra passes do nothing. For ["x","10","uuid","A","20","uuid","B"]
			// (length 7), the pass at j=0 reads 10 and A, j=3 reads 20 and B, and at j=6 the check
			// 7 > 7 fails.
			for (Iterator<String> it = Arrays.asList(vlanArray).iterator(); it.hasNext();) {
				entry = (String) it.next();
				int portVlan = -1;

				// A vlan that is not a number becomes -1, and the lookup below still runs with -1.
				if (vlanArray.length > j+1) {
					vlan = vlanArray[j+1];
					try {
						portVlan = Integer.parseInt(vlan);
					} catch (Exception e) {
						logger.error(" vlan is not an integer " );
						portVlan = -1;
					}
					// A triple counts only when a switch UUID sits at j+3. The value at j+2 is not
					// checked here, and the match query filters on vlan and port only.
					if (vlanArray.length > j+3) {
						LogicalSwitchUUId = vlanArray[j+3];
						tblLogicalSwitch = LogicalswitchService.getLocalSwitchByUUID(LogicalSwitchUUId);
						existingVlanList = getVlanBindingsListByVlanBindingsAndPhysicalPortUuid(portVlan, physicalPort.getPhysicalPortUuid());
						if (existingVlanList != null && existingVlanList.size() > 0) {
							vlanListPerPortAndValn.addAll(existingVlanList);
						}
					}
				}
				j=j+3;
			}
			if (vlanListPerPortAndValn != null && vlanListPerPortAndValn.size() > 0) {
				logger.trace(" vlanListPerPortAndValn " + vlanListPerPortAndValn.size() + " vlanListPerPort " + vlanListPerPort.size());
				// Example: stored {10, 20, 30} with 10 and 20 named gives 3 > 2, so 30 is deleted.
				// If none of the stored vlans are named, the match list is empty and this step
				// deletes nothing.
				if (vlanListPerPort != null && vlanListPerPort.size() > 0 && vlanListPerPort.size() > vlanListPerPortAndValn.size()) {
					for (Iterator<TblVlanBindings> delVlanIt = vlanListPerPort.iterator(); delVlanIt.hasNext();) {
						tblVlanBindings = (TblVlanBindings) delVlanIt.next();
						if (vlanListPerPortAndValn.contains(tblVlanBindings) == false) {
							vlanListToDelete.add(tblVlanBindings);
						}
					}
				}
			}
			// The ["map"] case reads the port's bindings from the DAO again and adds all of them,
			// after any matches from above.
			if (vlanArray.length == 1 && vlanArray[0].equalsIgnoreCase("map")) {
				List<TblVlanBindings> valnToDelete = getVlanBindingsListByPhysicalPort (physicalPort.getPhysicalPortUuid());
				vlanListToDelete.addAll(valnToDelete);
			}

			// The size logged is the running total across the ports handled so far.
			logger.trace(" vlanListToDelete " + vlanListToDelete.size());
		}

		return vlanListToDelete;
	}

	/**
	 * Builds the binding list a port should end up with, from a request array. Index 0 is not read
	 * as data, and entries from index 1 on are read as triples (vlan, "uuid", logical switch
	 * UUID). For example, ["x","10","uuid","A","20","uuid","B"] gives vlan 10 on switch A and vlan
	 * 20 on switch B. An existing binding for the port and vlan is reused. Otherwise a new,
	 * unsaved binding is built with a random UUID, and its bridge domain entry is added to
	 * vlanTunnelKeyMap. Any exception is logged and rethrown as DataAccessException with only its
	 * message.
	 */
	public static List<TblVlanBindings> getVlanForNuage(TblPhysicalPort physicalPort, String vlanArray[], Map<String, NxapiTLObject> vlanTunnelKeyMap, Map<String, TblLogicalSwitch> tunnelIpLogicalSwitchMap) throws DataAccessException {
		TblLogicalSwitch tblLogicalSwitch = null;
		TblVlanBindings tblVlanBindings = null;
		List<TblVlanBindings> allvlanListPerPort = null;
		String LogicalSwitchUUId = null;
		try {
			int j = 0;
			allvlanListPerPort = new ArrayList<TblVlanBindings>();
			// j steps by 3 after a full triple, but only by 2 when the slot after the vlan is not
			// "uuid". This lets the scan realign. Example: in ["x","10","foo","20","uuid","B"],
			// j=0 sees "foo" and moves to 2, then j=2 reads vlan 20 on switch B.
			for (String entry:vlanArray) {
				int portVlan = -1;
				String vlan = null;
				if (vlanArray.length > j+1) {
					vlan = vlanArray[j+1];

					try {
						portVlan = Integer.parseInt(vlan);
					} catch (Exception e) {
						logger.error(" vlan is not an integer " );
						portVlan = -1;
					}
					if ((vlanArray.length > j + 2) && (vlanArray[j + 2].equalsIgnoreCase("uuid"))) {
						if (vlanArray.length > j+3) {
							LogicalSwitchUUId = vlanArray[j+3];
							tblLogicalSwitch = LogicalswitchService.getLocalSwitchByUUID(LogicalSwitchUUId);
							if (tblLogicalSwitch != null) {
								// Stores the vlan text on the looked-up switch object. The same
								// object may later be placed in tunnelIpLogicalSwitchMap.
								tblLogicalSwitch.setVlan(vlan);
								// The reuse lookup matches on vlan and port only, so a stored
								// binding is reused even if it points at a different logical
								// switch.
								List<TblVlanBindings> existingVlanList = getVlanBindingsListByVlanBindingsAndPhysicalPortUuid(portVlan, physicalPort.getPhysicalPortUuid());
								if (existingVlanList != null && existingVlanList.size() > 0) {
									allvlanListPerPort.addAll(existingVlanList);
								} else {
									PhysicalPortService.setBDEntry(tblLogicalSwitch, vlanTunnelKeyMap, portVlan, physicalPort, true);
									tblVlanBindings = new TblVlanBindings();
									UUID uuidObj = UUID.randomUUID();
	
									tblVlanBindings.setVlanBindings(portVlan);
									tblVlanBindings.setVlanBindingsUuid(uuidObj.toString());
									tblVlanBindings.setLogicalSwitchUuid(tblLogicalSwitch.getLogicalSwitchUuid());
									tblVlanBindings.setPhysicalPortUuid(physicalPort.getPhysicalPortUuid());
									// The new binding takes the port's untagged vlan and the
									// switch's tunnel key as they are at build time.
									tblVlanBindings.setUntaggedVlan(physicalPort.getUntaggedVlan());
									tblVlanBindings.setTunnelKey(tblLogicalSwitch.getTunnelKey());
									allvlanListPerPort.add(tblVlanBindings);
								}
								Set<TblMcastMacsLocal> macLocalSet = tblLogicalSwitch.getTblMcastMacsLocalSet();
								// This runs for reused and new bindings alike. Any switch with a
								// null or empty local multicast set is queued so that the caller
								// creates its entries.
								if (macLocalSet == null || macLocalSet.size() <= 0) {
									tunnelIpLogicalSwitchMap.put(tblLogicalSwitch.getLogicalSwitchUuid(), tblLogicalSwitch);
								}
							} else {
								// An unknown switch UUID is only logged. The triple is skipped and
								// j still moves on by 3.
								logger.error("@@@!!!!LogicalSwitch is not FOUND in Andro DB for UUID: " + LogicalSwitchUUId);
							}
						}
					} else {
						j=j+2;//explicitly advance to scan the next entry of the array
						continue;
					}
				}
				j=j+3;
			}
		} catch (Exception e) {
			logger.error("Error on getting vlan for n: " , e);
			throw new DataAccessException(e.getMessage());
		}
		return allvlanListPerPort;
	}
	/**
	 * General single-column lookup with a string value. The overload at the end of the class takes
	 * an Integer value.
	 */
	public static List<TblVlanBindings> getAllVlanBindings(String name, String value) {
		List<TblVlanBindings> list = dao.findByColumn(name, value);
		return list;
	}
	public static List<TblVlanBindings> getVlanBindingsByLogicalSwitchList(
			String logicalSwitchUUId) {
		List<TblVlanBindings> list = dao.findByColumn(
				"logicalSwitchUuid", logicalSwitchUUId);
		return list;
	}

	public static List<TblVlanBindings> getVlanBindingsListByPhysicalPort(
			String physicalPortUuid) {
		List<TblVlanBindings> list = dao.findByColumn(
				"physicalPortUuid", physicalPortUuid);
		return list;
	}


	/**
	 * The synchronized static lookups lock on the class object. The unsynchronized methods here do
	 * not take that lock.
	 */
	public synchronized static List<TblVlanBindings> getVlanBindingsListByVlanBindings(Integer vlanBindings) {
		List<TblVlanBindings> list = null;

		list = (List<TblVlanBindings>) dao.findByColumnName("vlanBindings", "==", vlanBindings);
		return list;
	}
	/**
	 * Keeps only the untagged-vlan matches whose vlan binding is 0 or 1. For example, rows with
	 * untagged vlan 100 and vlans 0, 5 and 1 return the 0 and 1 rows. When nothing matches, the
	 * result is null, not an empty list.
	 */
	public synchronized static List<TblVlanBindings> getUntaggedVlanBindingsListByVlanBindings(Integer vlanBindings) {
		List<TblVlanBindings> list = null;
		List<TblVlanBindings> result = null;

		list = (List<TblVlanBindings>) dao.findByColumnName("untaggedVlan", "==", vlanBindings);
		for (TblVlanBindings tvb : list) {
			if (tvb.getVlanBindings() == 0 || tvb.getVlanBindings() == 1)
			{
				if (result == null) {
					result = new ArrayList<TblVlanBindings> ();
				}
				result.add(tvb);
			}
		}
		return (List<TblVlanBindings>) result;
	}

	/**
	 * Equality lookup on tunnelKey through the DAO's operator form.
	 */
	public synchronized static List<TblVlanBindings> getVlanBindingsListByTunnelKey(Integer tunnelKey) {
		List<TblVlanBindings> list = null;

		list = (List<TblVlanBindings>) dao.findByColumnName("tunnelKey", "==", tunnelKey);
		return list;
	}
	/**
	 * Matches the untagged vlan together with the logical switch UUID. Unlike the one-argument
	 * version, it does not filter to vlan 0 or 1.
	 */
	public synchronized static List<TblVlanBindings> getUntaggedVlanBindingsListByVlanBindings(Integer vlanBindings, String logicalSwitchUuid) {
		List<TblVlanBindings> list = null;
		ColumnValueOperator columnValueOperator = null;
		String columnName = null;
	
		Map<String, ColumnValueOperator> columnNameValueMap = new HashMap<String, ColumnValueOperator>();
	
		columnName = "untaggedVlan";
		columnValueOperator = new ColumnValueOperator();
		columnValueOperator.setIntType(true);
		columnValueOperator.setColumnValue("" + vlanBindings);
		columnValueOperator.setOperator("==");
		columnNameValueMap.put(columnName, columnValueOperator);

		columnName = "logicalSwitchUuid";
		columnValueOperator = new ColumnValueOperator();
		columnValueOperator.setStringType(true);
		columnValueOperator.setColumnValue(logicalSwitchUuid);
		columnValueOperator.setOperator("==");
		columnNameValueMap.put(columnName, columnValueOperator);

		list = dao.findByMultipleColumns(columnNameValueMap);
		return list;
	}

	/**
	 * Same two-condition form as the port query above, but on vlan and logical switch UUID.
	 */
	public static List<TblVlanBindings> getVlanBindingsListByVlanBindingsAndLogicalSwithUuid(
			Integer vlanBindings, String logicalSwitchUuid) {
		List<TblVlanBindings> list = null;
		ColumnValueOperator columnValueOperator = null;
		String columnName = null;

		Map<String, ColumnValueOperator> columnNameValueMap = new HashMap<String, ColumnValueOperator>();

		columnName = "vlanBindings";
		columnValueOperator = new ColumnValueOperator();
		columnValueOperator.setIntType(true);
		columnValueOperator.setColumnValue("" + vlanBindings);
		columnValueOperator.setOperator("==");
		columnNameValueMap.put(columnName, columnValueOperator);

		columnName = "logicalSwitchUuid";
		columnValueOperator = new ColumnValueOperator();
		columnValueOperator.setStringType(true);
		columnValueOperator.setColumnValue(logicalSwitchUuid);
		columnValueOperator.setOperator("==");
		columnNameValueMap.put(columnName, columnValueOperator);

		list = dao.findByMultipleColumns(columnNameValueMap);
		return list;
	}

	/**
	 * The session comes from the caller, which owns its transaction.
	 * HibernateUtil.currentSession() is used inside this class.
	 */
	public static void insertToDerby(Session session, TblVlanBindings tblVlanBinding) throws DataAccessException {
		dao.create(session, tblVlanBinding);
	}

	/**
	 * Same session rule as the insert above.
	 */
	public static void updateToDerby(Session session, TblVlanBindings tblVlanBinding) throws DataAccessException {
		dao.update(session,tblVlanBinding);
	}

	/**
	 * Handles a native vlan binding for a switch that the singleton lists as untagged. For each
	 * binding of the switch whose own port UUID matches the port found from its association, the
	 * switch's vlan is set to the native vlan and registered again. SVI and VRF creation is then
	 * queued, and the switch is removed from the untagged list. A replay task is submitted
	 * whenever the pending create list is non-empty.
	 */
	public static void formNativeSvi(TblVlanBindings tblVlanBinding) {
		SingletonService singleton = SingletonService.getInstance();

		TblLogicalSwitch tls = null;

		// The keys are compared with the binding's switch UUID. Because map keys are unique, at
		// most one key matches.
		for (String switchUuid : SingletonService.getUntaggedLogicalSwitches().keySet()) {
			if (switchUuid.equals(tblVlanBinding.getLogicalSwitchUuid())) {
				tls = LogicalswitchService.getLocalSwitchByUUID(switchUuid);
				TblLogicalRouter tlr = tls.getTblLogicalRouter();
				List<TblVlanBindings> tvbl = getVlanBindingsByLogicalSwitchList(tls.getLogicalSwitchUuid());
				for (TblVlanBindings tvb : tvbl) {
					TblPhysicalPort tbpp = PhysicalPortService.getPhysicalPortFromValnBindingAssociation(tvb);
					logger.trace("Physical ports for native svi: "+ tvb.getPhysicalPortUuid() + " "+tbpp.getPhysicalPortUuid()); 
					// The switch's vlan and its untagged registration are updated only when the
					// binding's port UUID agrees with the port resolved from the association.
					if (tvb.getPhysicalPortUuid().equals(tbpp.getPhysicalPortUuid())) {
						
						String untaggedVlan = tblVlanBinding.getUntaggedVlan().toString();
						tls.setVlan(untaggedVlan);
						singleton.addUntaggedLogicalSwitches(switchUuid,untaggedVlan);
						logger.trace("Added To Untagged Logical Switches: "+ tbpp.getName() + " "+tls.getVlan()+" "+ tvb.getLogicalSwitchUuid());
					}
				}
				logger.trace("Native Vlan Svi code tlr: "+ tlr + " " + "tls: " + tls.getLogicalSwitchUuid());
				// Queued for the matched switch even when no binding passed the port check.
				LogicalRouterService.addNxapiObjectToCreateSviAndOrVrf(tlr, tls);
			}
		}
		// tls is non-null only if a key matched, and then that switch's untagged entry is removed
		// after processing.
		if (tls != null) {
			logger.debug ("Remove UntaggedLogicalSwitch: " + tls.getLogicalSwitchUuid());
			SingletonService.deleteUntaggedLogicalSwitches(tls.getLogicalSwitchUuid());
		}
		if (singleton.getNxapiCreateVrfAndSviList() != null && singleton.getNxapiCreateVrfAndSviList().size() > 0) {
			// The task names NXAPITLJsonService and its rmi_setVrfandSvi method, and carries the
			// result of singleton.getClone() as its only argument.
			WorkQueueManager.getInstance().submitTask(new Task(true, "Replay Svi Creation", "For the Native Vlan", NXAPITLJsonService.class.getName(), "rmi_setVrfandSvi", new Object[] { singleton.getClone() }));
		}
	}

	/**
	 * Inserts each binding in the current session. A binding with vlan 0 and a nonzero untagged
	 * vlan then triggers native SVI handling. Any exception is logged and stops the loop without
	 * being rethrown. The returned list holds only the bindings that completed before the
	 * exception, so callers can compare sizes.
	 */
	public static List<TblVlanBindings> insertVlanBindingTable(List<TblVlanBindings> vlanBindingsList) throws DataAccessException {
		TblVlanBindings tblVlanBindings = null;
		List<TblVlanBindings> bindingsList = new ArrayList<TblVlanBindings>();
		try {
			Iterator<TblVlanBindings> vlanIt = vlanBindingsList.iterator();
			while (vlanIt.hasNext()) {
				tblVlanBindings = (TblVlanBindings)vlanIt.next();
				logger.debug("insertToDerby " + tblVlanBindings.getVlanBindings());
				VlanBindingsService.insertToDerby(HibernateUtil.currentSession(), tblVlanBindings);
				if (tblVlanBindings.getVlanBindings() == 0 &&
					tblVlanBindings.getUntaggedVlan() !=0) {
					formNativeSvi(tblVlanBindings);
				}
				bindingsList.add(tblVlanBindings);
			}
		} catch (Exception ex) {
			logger.error("err in insertVlanBindingTable", ex);
		}
		return bindingsList;
	}
    /**
     * For each new binding, looks up the singleton's local MAC map under the binding's vlan as a
     * string key. Any MACs found are turned into unicast local entries for that switch and port,
     * appended to the caller's list, and the key is removed. Example: with two new bindings on
     * vlan 10 for different ports, only the first one gets the MACs.
     */
    public static void getInMemoryLocalMacWithVlanAssociation(List<TblVlanBindings> createVlanBindingsList, List<TblUcastMacsLocal> createMacULocalList) {
		SingletonService singleton = SingletonService.getInstance();
		String logicalUUID = null;
		String physicalPortUuid = null;
		List<TblUcastMacsLocal> ucastLocalList = null;
		
		Map<String, TblLogicalSwitch> logicalSwitchMap = LogicalswitchService.getLogicalSwitchMap();
		Map<String, TblPhysicalPort> physicalPortMap = PhysicalPortService.getPhysicalPorthMap();
		
		logger.debug("getInMemoryLocalMacWithVlanAssociation:  Before removing associated vlan from singleton.getLocalVlanMacMap() " + singleton.getLocalVlanMacMap());

		TblLogicalSwitch tblLogicalSwitch;
		TblPhysicalPort physicalPort;
		for (TblVlanBindings tblVlanBindings : createVlanBindingsList) {
			logicalUUID = tblVlanBindings.getLogicalSwitchUuid();
			physicalPortUuid = tblVlanBindings.getPhysicalPortUuid();
			
            // Both come from in-memory maps and may be null when the UUID is not held there. They
            // are passed on unchanged.
            tblLogicalSwitch = logicalSwitchMap.get(logicalUUID);
            physicalPort = physicalPortMap.get(physicalPortUuid);
			
			
			if ((singleton.getLocalVlanMacMap() != null) &&
				(singleton.getLocalVlanMacMap().containsKey(String.valueOf(tblVlanBindings.getVlanBindings())))) {	

				ucastLocalList = PhysicalPortService.getUcastMacLocal((List)singleton.getLocalVlanMacMap().get(String.valueOf(tblVlanBindings.getVlanBindings())), tblLogicalSwitch, physicalPort);
				createMacULocalList.addAll(ucastLocalList);
				
				singleton.getLocalVlanMacMap().remove(String.valueOf(tblVlanBindings.getVlanBindings()));
			}	
		}
		logger.debug("getInMemoryLocalMacWithVlanAssociation:  After removing associated vlan from singleton.getLocalVlanMacMap() " + singleton.getLocalVlanMacMap());
	}	

	/**
	 * Removes duplicates by binding UUID, and the last binding with a given UUID wins. The output
	 * order follows the HashMap, not the input order.
	 */
	private static List<TblVlanBindings> removeDuplicateList(List<TblVlanBindings> createVlanBindingsList) {
		Map<String,TblVlanBindings> insertVlanBindingsMap = new HashMap<String,TblVlanBindings>();
		for (TblVlanBindings vlanBindings : createVlanBindingsList) {
			insertVlanBindingsMap.put(vlanBindings.getVlanBindingsUuid(), vlanBindings);
		}
		List<TblVlanBindings> insertList = new ArrayList<TblVlanBindings> ();
		insertList.addAll(insertVlanBindingsMap.values());
		return insertList;
	}
    /**
     * Appends one set-interface association entry for each binding with a unique UUID. The port
     * name and port are set only when the port is in the in-memory port map. For vlan 0, the entry
     * also takes the port's untagged vlan and the switch's tunnel key as its vxlan.
     */
    public static void setPortVlan(List<TblVlanBindings> createVlanBindingsList, List<NxapiTLObject> nxapiTlVanlList) {
		try {
			Map<String, TblPhysicalPort> physicalPortMap = PhysicalPortService.getPhysicalPorthMap();

			List<TblVlanBindings> insertList = removeDuplicateList(createVlanBindingsList);
			
			NxapiTLObject nxapiTLObject = null;
			TblPhysicalPort physicalPort = null;
			for (TblVlanBindings tblVlanBindings : insertList) {
				nxapiTLObject = new NxapiTLObject();
				physicalPort = null;

				if (physicalPortMap != null && physicalPortMap.containsKey(tblVlanBindings.getPhysicalPortUuid())) {
					physicalPort = physicalPortMap.get(tblVlanBindings.getPhysicalPortUuid());
					nxapiTLObject.setPortName(physicalPort.getName());
					nxapiTLObject.setTblPhysicalPort(physicalPort);
				} 
				nxapiTLObject.setVlan(tblVlanBindings.getVlanBindings()+"");
				// Vlan 0 is detected by comparing the Integer's text with "0".
				if (tblVlanBindings.getVlanBindings().toString().trim().equals("0")) {
					if (physicalPort != null) {
						nxapiTLObject.setUntaggedVlan(physicalPort.getUntaggedVlan()+"");
					}
					TblLogicalSwitch logicalSwitch = LogicalswitchService.getLocalSwitchByUUID(tblVlanBindings.getLogicalSwitchUuid());
					if (logicalSwitch != null) {
						nxapiTLObject.setVxlan(logicalSwitch.getTunnelKey().toString());
					}
					logger.debug("SetIntf: vlan is "+ nxapiTLObject.getVlan()+"vxlan is "+ nxapiTLObject.getVxlan());
				}

				nxapiTLObject.setSetIntfAssociationEntry(true);
				nxapiTlVanlList.add(nxapiTLObject);
			}
        } catch (Exception ex) {
            // Exceptions are logged and not rethrown. Entries appended before the failure stay in
            // the caller's list.
            logger.error("error deletePortVlan", ex);
        }
    }
	/**
	 * Builds delete association entries in the same way as the set path. For vlan 0, only the
	 * vxlan is filled in, and no untagged vlan is set.
	 */
	public static void deletePortVlan(List<TblVlanBindings> deleteVlanBindingsList,  List<NxapiTLObject> nxapiTlVanlList) {
		try {
			List<TblVlanBindings> deleteVlanBindings = removeDuplicateList(deleteVlanBindingsList);

			TblVlanBindings tblVlanBindings = null;
			NxapiTLObject nxapiTLObject = null;
			
			Map<String, TblPhysicalPort> physicalPortMap = PhysicalPortService.getPhysicalPorthMap();
			TblPhysicalPort physicalPort = null;
			for (Iterator<TblVlanBindings> it = deleteVlanBindings.iterator(); it.hasNext();) {
				tblVlanBindings =(TblVlanBindings) it.next();
				nxapiTLObject = new NxapiTLObject();
				
				if (physicalPortMap != null && physicalPortMap.containsKey(tblVlanBindings.getPhysicalPortUuid())) {
					physicalPort = physicalPortMap.get(tblVlanBindings.getPhysicalPortUuid());
					nxapiTLObject.setPortName(physicalPort.getName());
					nxapiTLObject.setTblPhysicalPort(physicalPort);
				}

				nxapiTLObject.setVlan(tblVlanBindings.getVlanBindings() + "");
				if (tblVlanBindings != null && tblVlanBindings.getVlanBindings().toString().trim().equals("0")) {
					TblLogicalSwitch logicalSwitch = LogicalswitchService.getLocalSwitchByUUID(tblVlanBindings.getLogicalSwitchUuid());
					if (logicalSwitch != null) {
						nxapiTLObject.setVxlan(logicalSwitch.getTunnelKey().toString());
					}
					logger.debug("DeleteIntf: vlan is "+ nxapiTLObject.getVlan()+"vxlan is "+ nxapiTLObject.getVxlan());
				} 
				nxapiTLObject.setDeleteIntfAssociationEntry(true);
				nxapiTlVanlList.add(nxapiTLObject);
			}
		
		} catch (Exception ex) {
			// As on the set path, a failure is logged, and entries added before it remain in the
			// caller's list.
			logger.error("error deletePortVlan", ex);
		}
	}

	/**
	 * Deletes each binding in the current session. Before the delete, a binding on vlan 0 or 1
	 * with a nonzero native vlan and a tunnel key records its tunnel key and native vlan in the
	 * MCT delete cache.
	 * The binding is added to the returned list after its delete runs. Exceptions are logged and
	 * rethrown as DataAccessException.
	 */
	public static List<TblVlanBindings> deleteVlanBindings(List<TblVlanBindings> vlanBindingsList) throws DataAccessException {
		TblVlanBindings tblVlanBindings = null;
		List<TblVlanBindings> bindingsList = new ArrayList<TblVlanBindings>();
		try {
			Iterator<TblVlanBindings> vlanIt = vlanBindingsList.iterator();
			while (vlanIt.hasNext()) {
				tblVlanBindings = (TblVlanBindings)vlanIt.next();

				Integer nativeVlan = tblVlanBindings.getUntaggedVlan();
				Integer tunnelKey = tblVlanBindings.getTunnelKey();

				if (nativeVlan != null && nativeVlan != 0 && tunnelKey != null &&
				tblVlanBindings.getVlanBindings() <= 1) {
					logger.debug ("Add Tunnnel Key: " + tunnelKey.toString() + " and Native Vlan: " + nativeVlan + " to MCT delete cache");
					SingletonService.addNativeMCTMap (tunnelKey.toString(), nativeVlan.toString());
				}
				// The cache entry is written before the delete, so it stays recorded even if the
				// delete throws.
				delete(HibernateUtil.currentSession(), tblVlanBindings);
				bindingsList.add(tblVlanBindings);
			}
		} catch (Exception ex) {
			logger.error("err in deleteVlanBindings", ex);
			throw new DataAccessException(ex.getMessage());
		}
		return bindingsList;
	}

	/**
	 * Runs in the session it is given, so the caller decides the transaction boundary.
	 */
	public static void delete(Session session, TblVlanBindings obj) throws DataAccessException {
		dao.delete(session,obj);
	}

	/**
	 * Only changes the objects in memory: "SW1" sets sw1 and "SW2" sets sw2, ignoring case. Other
	 * names change nothing.
	 */
	public static void updateSwitchColumn(List<TblVlanBindings> list, String switchName, String switchStatus) {
		for(TblVlanBindings tbl : list) {
			if(switchName.equalsIgnoreCase("SW1"))
			tbl.setSw1(switchStatus);
			else if(switchName.equalsIgnoreCase("SW2"))
			tbl.setSw2(switchStatus);
		}
	}

	/**
	 * Groups all stored bindings by logical switch UUID. With no bindings, it returns an empty
	 * map.
	 */
	public static Map<String, List<TblVlanBindings>> getLogicalSwitchAndVlanListMapPerLogicalSwitch() {
		List<TblVlanBindings> vlanList = getAllVlanBindings();
		Map<String, List<TblVlanBindings>> logicalswichUUidAndvlanBindingListMap = new HashMap<String, List<TblVlanBindings>>();
		if (vlanList != null && vlanList.size() > 0) {
			List<TblVlanBindings> vlanListPerLogicalSwitch = null;
			for (TblVlanBindings obj : vlanList) {
				vlanListPerLogicalSwitch = logicalswichUUidAndvlanBindingListMap.get(obj.getLogicalSwitchUuid());
				if (vlanListPerLogicalSwitch == null) {
					vlanListPerLogicalSwitch = new ArrayList<TblVlanBindings>();
					logicalswichUUidAndvlanBindingListMap.put(obj.getLogicalSwitchUuid(), vlanListPerLogicalSwitch);
				}
				vlanListPerLogicalSwitch.add(obj);
			}
		}
		return logicalswichUUidAndvlanBindingListMap;
	}

	/**
	 * Groups all stored bindings by vlan number. For example, vlans 10, 10 and 20 give {10: [a,
	 * b], 20: [c]}.
	 */
	public static Map<Integer, List<TblVlanBindings>> getLogicalSwitchAndVlanListMapByVlanBindings() {
		List<TblVlanBindings> vlanList = getAllVlanBindings();
		Map<Integer, List<TblVlanBindings>> logicalswichUUidAndvlanBindingListMapByVlan = new HashMap<Integer, List<TblVlanBindings>>();
		List<TblVlanBindings> vlanListPerLogicalSwitch = null;
		if (vlanList != null && vlanList.size() > 0) {
			for (TblVlanBindings obj : vlanList) {
				if (logicalswichUUidAndvlanBindingListMapByVlan.containsKey(obj.getVlanBindings())) {
					vlanListPerLogicalSwitch = logicalswichUUidAndvlanBindingListMapByVlan.get(obj.getVlanBindings());
					vlanListPerLogicalSwitch.add(obj);
				} else {
					vlanListPerLogicalSwitch = new ArrayList<TblVlanBindings>();
					vlanListPerLogicalSwitch.add(obj);
				}
				logicalswichUUidAndvlanBindingListMapByVlan.put(obj.getVlanBindings(), vlanListPerLogicalSwitch);
			}

		}
		return logicalswichUUidAndvlanBindingListMapByVlan;
	}
	/**
	 * Removes a logical switch's bridge domain entry only when every binding of the switch in the
	 * table is being deleted. The map is keyed by switch, so when several deleted bindings
	 * share a switch, only the last one is kept.
	 */
	public static void getDeleteVlanAssociationForNuage(List<TblVlanBindings> getAllDeleteVlanBindingsList) {
		TblLogicalSwitch tblLogicalSwitch = null;
		TblPhysicalPort physicalPort = null;
		SingletonService singleton = SingletonService.getInstance();
		Map<TblLogicalSwitch, TblVlanBindings> tunnelKeyTblVlanBindingsMap = new HashMap<TblLogicalSwitch, TblVlanBindings>();
		Map<String, NxapiTLObject> vlanTunnelKeyMap = null;
		Map<String, TblPhysicalPort> physicalMap = PhysicalPortService.getPhysicalPorthMap();
		Map<String, TblLogicalSwitch> logicalSwitchMap = LogicalswitchService.getLogicalSwitchMap();
		// A snapshot of the stored table. If the bindings have already been deleted from the
		// table, their switch is absent here and no bridge domain entry is removed. This method
		// must therefore run before those deletes.
		Map<String, List<TblVlanBindings>> logicalswichUUidAndvlanBindingListMap = getLogicalSwitchAndVlanListMapPerLogicalSwitch();
		if (getAllDeleteVlanBindingsList != null && getAllDeleteVlanBindingsList.size() > 0) {
			for (Iterator<TblVlanBindings> it = getAllDeleteVlanBindingsList.iterator(); it.hasNext();) {
				TblVlanBindings tblVlanBindings = (TblVlanBindings)it.next();
				physicalPort = physicalMap.get(tblVlanBindings.getPhysicalPortUuid());
				tblLogicalSwitch = null;
				if (logicalSwitchMap != null && logicalSwitchMap.containsKey(tblVlanBindings.getLogicalSwitchUuid())) {
					tblLogicalSwitch = logicalSwitchMap.get(tblVlanBindings.getLogicalSwitchUuid());
				}
				if (tblLogicalSwitch != null && tblVlanBindings != null) {
					logger.debug ("Adding tbllogicalswitch and vlanbinding: "+ tblLogicalSwitch.getLogicalSwitchUuid() + " "+ tblVlanBindings.getVlanBindings()) ;
					tunnelKeyTblVlanBindingsMap.put(tblLogicalSwitch, tblVlanBindings);
				}
			}
		}
		List<TblVlanBindings> vlanList = null;
		if (getAllDeleteVlanBindingsList != null && getAllDeleteVlanBindingsList.size() > 0) {
			for (Map.Entry<TblLogicalSwitch, TblVlanBindings> entry:tunnelKeyTblVlanBindingsMap.entrySet()) {
				tblLogicalSwitch = (TblLogicalSwitch)entry.getKey();
				TblVlanBindings tblVlanBindings = (TblVlanBindings)entry.getValue();
				if (logicalswichUUidAndvlanBindingListMap.containsKey(tblLogicalSwitch.getLogicalSwitchUuid())) {
					if (vlanTunnelKeyMap == null) {
						vlanTunnelKeyMap = new HashMap<String, NxapiTLObject>();
					}
					vlanList = logicalswichUUidAndvlanBindingListMap.get(tblLogicalSwitch.getLogicalSwitchUuid());
					// Remove the bridge domain entry only when no binding of the logical switch remains
					if (vlanList != null && vlanList.contains(tblVlanBindings) && getAllDeleteVlanBindingsList.containsAll(vlanList)) {
						// The singleton flag is set before setBDEntry is called with false for
						// this switch.
						singleton.setDeleteBDEntry(true);
						physicalPort = PhysicalPortService.getPhysicalPortFromValnBindingAssociation(tblVlanBindings);
						PhysicalPortService.setBDEntry(tblLogicalSwitch, vlanTunnelKeyMap,tblVlanBindings.getVlanBindings(), physicalPort, false);
					}
				}
			}
		}

		// The map exists once any switch was found in the snapshot, even if no entry was added, so
		// an empty merge may run.
		if (vlanTunnelKeyMap != null) {
			Map<String, NxapiTLObject> existingvlanTunnelKeyMap= singleton.getInterfaceMap();
			if (existingvlanTunnelKeyMap != null) {
				existingvlanTunnelKeyMap.putAll(vlanTunnelKeyMap);
				singleton.setInterfaceMap(existingvlanTunnelKeyMap);
			} else {
				singleton.setInterfaceMap(vlanTunnelKeyMap);
			}
		}
	}

	/**
	 * Single-column lookup with an Integer value, alongside the String overload above.
	 */
	public static List<TblVlanBindings> getAllVlanBindings(String name, Integer value) {
		List<TblVlanBindings> list = dao.findByColumn(name, value);
		return list;
	}

}
