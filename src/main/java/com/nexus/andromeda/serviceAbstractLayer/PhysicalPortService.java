/*
 * Manages physical-port rows through one shared PhysicalPortDao. It looks ports up, rebuilds their
 * VLAN bindings from Row and mutation tokens, inserts and deletes ports with their dependent rows,
 * and builds monitor notifications. getUpdatedList walks each port and hands every (vlan, "uuid",
 * logical switch uuid) triple to setVlanBindingsData, which fills the caller's lists. setBDEntry
 * adds set-BD entries keyed "vlan_tunnelKey" to a map. getDeleteVlanAssociation and handleMutation
 * collect bindings to remove and queue delete-BD entries the same way. Both paths merge their
 * entries into the SingletonService interface map, so that map accumulates pending BD work across
 * calls. The notifying insert and delete methods read all ports before writing so that old and new
 * switch port lists can be compared.
 */
package com.nexus.andromeda.serviceAbstractLayer;

import com.nexus.andromeda.exceptions.DataAccessException;
import com.nexus.andromeda.hardware_vtep.dao.PhysicalPortDao;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalBindingStats;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalSwitch;
import com.nexus.andromeda.hardware_vtep.model.TblMcastMacsLocal;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalLocator;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalPort;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalSwitch;
import com.nexus.andromeda.hardware_vtep.model.TblTunnel;
import com.nexus.andromeda.hardware_vtep.model.TblUcastMacsLocal;
import com.nexus.andromeda.hardware_vtep.model.TblVlanBindings;
import com.nexus.andromeda.hardware_vtep.model.TblVpcPhysicalPort;
import com.nexus.andromeda.hardware_vtep.util.HibernateUtil;
import com.nexus.andromeda.jsonrpc.model.NxapiTLObject;
import com.nexus.andromeda.jsonrpc.model.Row;
import com.nexus.andromeda.jsonrpc.service.JsonRpcConstants;
import com.nexus.andromeda.jsonrpc.service.SingletonService;
import com.nexus.andromeda.serviceAbstractLayer.utils.AndromedaServicesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.util.StringUtils;

public class PhysicalPortService {

	private final static Logger logger = Logger.getLogger(PhysicalPortService.class);

	/**
	 * Static and shared by every method, since all of them are static; the one-argument
	 * constructor replaces it class-wide.
	 */
	private static PhysicalPortDao dao = new PhysicalPortDao();

	public PhysicalPortService() {

	}

	/**
	 * Replaces the static DAO for all callers of this class, not just for this instance.
	 */
	public PhysicalPortService(final PhysicalPortDao dao) {
		PhysicalPortService.dao = dao;
	}

	public static TblPhysicalPort getPhysicalPortByUUID(final String uuid) {

		// Queries the "physicalPortUuid" column and casts whatever the DAO returns to a port.
		final TblPhysicalPort obj = (TblPhysicalPort) dao.find("physicalPortUuid", uuid);
		return obj;
	}

	/**
	 * When several rows match, only the first in DAO order is returned; a null or empty result
	 * gives null.
	 */
	public static TblPhysicalPort findByColumn(final String name, final String value) {

		TblPhysicalPort tblPhysicalPort = null;
		final List<TblPhysicalPort> list = dao.findByColumn(name, value);
		if ((null != list) && (list.size() > 0)) {
			tblPhysicalPort = list.get(0);
		}
		return tblPhysicalPort;

	}

	/**
	 * Uses the port DAO with any column name and value, and casts the result to a port.
	 */
	public static TblPhysicalPort getPhysicalLocatorByNameValue(final String name, final String value) {

		final TblPhysicalPort obj = (TblPhysicalPort) dao.find(name, value);
		return obj;
	}
	
	public static TblPhysicalPort getPhysicalPortByNameValue(final String name) {
		
		final TblPhysicalPort obj = (TblPhysicalPort) dao.find("name", name);
		return obj;
	}

	public static List<TblPhysicalPort> getAllPhysicalPort() {

		final List<TblPhysicalPort> list = dao.findAllByTable();
		return list;
	}

	public static List<TblPhysicalPort> getAllPhysicalPort(final String name, final String value) {

		final List<TblPhysicalPort> list = dao.findByColumn(name, value);
		return list;
	}

	/**
	 * Delegates to the five-argument overload, passing the mutation array as that method's
	 * where-clause token array.
	 */
	public static List<TblPhysicalPort> getPhysicalPortList(final String whereColumn, final String operator, final String value, final String columnValue, final Row row, final  String[] mutationArray)
			throws DataAccessException {

		final List<TblPhysicalPort> list = PhysicalPortService.getPhysicalPortList(whereColumn, operator, value, columnValue, mutationArray);
		return list;
	}

	/**
	 * For each non-null port it applies the Row's name and description and removes bindings named
	 * by delete mutations. It then adds bindings from the Row's vlan map and from mutation map
	 * triples, and stores the rebuilt binding set on the port. Newly created bindings go into
	 * createVlanBindingsList. Logical switches that lack local mcast entries are passed with
	 * createMcastMacLocalList to McastMacsLocalService. Binding stats marked for removal are
	 * deleted at once. Any exception is rethrown as DataAccessException carrying the original
	 * message.
	 */
	public static List<TblPhysicalPort> getUpdatedList(List<TblPhysicalPort> list, Row row, String[] mutationArr, List<TblUcastMacsLocal> createMacULocalList,
			List<TblPhysicalLocator> tblPhysicalLocatorList, List<TblMcastMacsLocal> createMcastMacLocalList, List<TblVlanBindings> createVlanBindingsList)
			throws HibernateException, DataAccessException {

		SingletonService singleton = SingletonService.getInstance();
		// Gathers the bindings created by setVlanBindingsData across all ports; copied into
		// createVlanBindingsList after the loop.
		List<TblVlanBindings> vlanBindingsList = new ArrayList<>();
		// Receives a new stats row for each binding that setVlanBindingsData creates.
		List<TblLogicalBindingStats> insertLogicalBindingsStatsList = new ArrayList<>();
		List<TblLogicalBindingStats> deletelogicalBindingsStatsList = new ArrayList<>();
		TblVlanBindings tblVlanBindings = null;
		List<TblPhysicalPort> updatedList = new ArrayList<>();
		// Despite its name, setVlanBindingsData keys this map by logical switch uuid.
		Map<String, TblLogicalSwitch> tunnelIpLogicalSwitchMap = new HashMap<>();
		// Holds NxapiTLObject entries keyed "vlan_tunnelKey" from setBDEntry; merged into the
		// singleton interface map once all ports are done.
		Map<String, NxapiTLObject> vlanTunnelKeyMap = new HashMap<>();
		List<TblVlanBindings> vlanListToDelete = new ArrayList<>();
		List<TblVlanBindings> vlanListToinsert = new ArrayList<>();
		List<TblVlanBindings> vlanListOriginal = new ArrayList<>();
		try {
			if (list != null && list.size() > 0) {

				for (TblPhysicalPort physicalPort : list) {

					if (physicalPort != null) {
						// Made fresh for each port and stored on it as its full bindings set, so
						// bindings that are not re-added here drop off the port.
						Set<TblVlanBindings> bindingSet = new HashSet<>();
						List<TblVlanBindings> vlanList = VlanBindingsService
								.getVlanBindingsListByPhysicalPort(physicalPort.getPhysicalPortUuid());
						List<TblLogicalBindingStats> logicalBindingList = LogicalBindingStatsService
								.getAllLogicalBindingStatsByPhysicalPort(physicalPort);
						// Same list object as vlanList, so a binding removed from vlanList by a
						// delete mutation also vanishes from vlanListOriginal before
						// setVlanBindingsData reads it.
						vlanListOriginal = vlanList;
						// Set when the Row's vlan_bindings is the lone token "map", i.e. an empty
						// map; the port's existing bindings are then left out of the rebuilt set.
						boolean deleteVlanAll = false;

						// check vlan mapping from original json (row)
						if (row != null) {
							if (StringUtils.hasText(row.getName())) {
								physicalPort.setName(row.getName());
							}
							if (StringUtils.hasText(row.getDescription())) {
								physicalPort.setDescription(row.getDescription());
							}

							String[] vlanStatsArr = row.getVlanStats();
							// A vlan_stats value that is only the token "map" (an empty map)
							// queues every logical binding stat of this port for deletion.
							if (vlanStatsArr != null && vlanStatsArr.length > 0 && vlanStatsArr.length == 1
									&& vlanStatsArr[0].equalsIgnoreCase("map")) {
								if (logicalBindingList != null && logicalBindingList.size() > 0) {
									deletelogicalBindingsStatsList.addAll(logicalBindingList);
								}
							}

							String[] vlanBindingsArr = row.getVlanBindings();
							if (vlanBindingsArr != null && vlanBindingsArr.length > 0) {

								// An empty map replaces the bindings with nothing; no add pass
								// runs for the Row in that case.
								if (vlanBindingsArr.length == 1 && vlanBindingsArr[0].equalsIgnoreCase("map")) {
									deleteVlanAll = true;
								} else {
									int j = 0;
									for (String vlanStr : vlanBindingsArr) {
										// setVlanBindingsData is called at the "map" token and then
										// every three entries, so it reads each pair after it.
										if (vlanStr.contains("map")) {
											for (int k = j; vlanBindingsArr.length > k + 1; k = k + 3) {
												// Example: tokens
												// ["map","10","uuid","a","20","uuid","b"] give k=0,
												// which reads vlan 10 with switch a from indexes 1
												// to 3, then k=3, which reads vlan 20 with switch b
												// from 4 to 6; k=6 ends the loop because 7 is not
												// greater than 7.
												setVlanBindingsData(vlanBindingsArr, vlanBindingsList,
														vlanListToinsert, bindingSet, vlanTunnelKeyMap, tunnelIpLogicalSwitchMap,
														physicalPort, tblPhysicalLocatorList,
														insertLogicalBindingsStatsList, k, vlanListOriginal);
											}
										}
										j++;
									}
								}
							}

						} // end of row

						// check vlan mapping from mutation
						int i = 0;
						// Delete pass. Each "vlan_bindings","delete","set" run followed by a value
						// names one vlan at the next index. A non-numeric value makes parseInt
						// throw, and the outer catch turns that into a DataAccessException.
						if (mutationArr != null && mutationArr.length > 0) {
							for (String muteStr : mutationArr) {
								if (muteStr.equalsIgnoreCase("vlan_bindings")) {
									if (mutationArr.length > i + 1 && mutationArr[i+1].equalsIgnoreCase("delete")) {
										if (mutationArr.length > i + 2 && mutationArr[i+2].equalsIgnoreCase("set")) {
											if (mutationArr.length > i + 3) {
												int portVlan = Integer.parseInt(mutationArr[i + 3]);
												if(portVlan == 0) {
													logger.debug("VLAN 0 FOUND NO DElETE");
												}
												// Only negative vlans are skipped; vlan 0 is logged
												// and then handled like any other vlan.
												if (portVlan >= 0) {
													// if existing vlan list != null to
													// delete vlan from vlabindings
													if (vlanListToDelete == null) {
														vlanListToDelete = new ArrayList<TblVlanBindings>();
													}
													List<TblVlanBindings> valnToDelete = null;
													List<TblVlanBindings> existingVlanList = null;
													if (null != vlanListOriginal  && vlanListOriginal.size() > 0) {
														for (TblVlanBindings vlanBinding : vlanListOriginal) {
															if (vlanBinding.getVlanBindings() == portVlan) {
																if (valnToDelete == null) {
																	valnToDelete = new ArrayList<TblVlanBindings>();
																}
																valnToDelete.add(vlanBinding);
															}
														}
													}
													// At most one binding is removed per vlan: the first
													// one whose port uuid matches this port, compared
													// case-insensitively. Removing it from vlanList
													// keeps it out of the rebuilt set.
													if (valnToDelete != null && valnToDelete.size() > 0) {
														for (TblVlanBindings vlanBinding : valnToDelete) {
															if (vlanBinding.getPhysicalPortUuid()
																	.equalsIgnoreCase(physicalPort.getPhysicalPortUuid())) {
																vlanListToDelete.add(vlanBinding);
																vlanList.remove(vlanBinding);
																break;
															}
														}
													}

													// This step reads the stats set held on the port
													// entity, while the Row path above asks
													// LogicalBindingStatsService for the port's stats.
													Set<TblLogicalBindingStats> logicalBindingSets = physicalPort
															.getTblLogicalBindingStatsSet();

													if (logicalBindingSets != null && logicalBindingSets.size() > 0) {
														for (TblLogicalBindingStats logicalBinding : logicalBindingSets) {
															if (logicalBinding.getVlanStats() == portVlan) {
																deletelogicalBindingsStatsList.add(logicalBinding);
															}
														}
													}
												}
											}
										}
									}
								}
								i++;
							}

						}

						// Clearing the list keeps every existing binding out of bindingSet, so
						// only bindings re-added from map triples remain.
						if (deleteVlanAll) {
							vlanList = null;
						}

						// Add pass. It runs only when the first token is "vlan_bindings" and the
						// Row did not clear all bindings.
						if (mutationArr != null && mutationArr.length > 0) {
							if (!deleteVlanAll) {
								if (mutationArr[0].equalsIgnoreCase("vlan_bindings")) {
									int j = 0, portVlan = 0;
									TblLogicalSwitch tblLogicalSwitch = null;
									// start from map
									for (String muteStr : mutationArr) {
										// j stops at the first token containing "map". If no token
										// contains "map", as in a plain delete-set mutation, j
										// reaches the array length and nothing is added.
										if (muteStr.contains("map")) {
											break;
										}
										j++;
									}
									// Example: ["vlan_bindings","insert","map","10","uuid","ls-a"]
									// stops j at 2. Index 4 holds "uuid", so setVlanBindingsData
									// reads vlan 10 at index 3 and switch ls-a at index 5. j then
									// becomes 5, and the next step of 3 ends the loop.
									while (j < mutationArr.length) {
										if (mutationArr.length > j + 1) {
											if (mutationArr.length > j + 2) {
												if (mutationArr[j + 2] == null
														|| !mutationArr[j + 2].contains("uuid")) {
													// no uuid child here, advance by two entries
													j = j + 2;
													continue;
												}
												setVlanBindingsData(mutationArr, vlanBindingsList, vlanListToinsert,
														bindingSet, vlanTunnelKeyMap, tunnelIpLogicalSwitchMap,
														physicalPort, tblPhysicalLocatorList,
														insertLogicalBindingsStatsList, j, vlanListOriginal);
											}
										}
										j = j + 3;
									} // end of mutation array

								}

							}
						}

						// add vlan in set
						if (vlanList != null && vlanList.size() > 0) {
							for (TblVlanBindings tblVlanBinding : vlanList) {
								bindingSet.add(tblVlanBinding);
							}
						}

						if (bindingSet != null) {
							physicalPort.setTblVlanBindingsSet(bindingSet);
						}

						updatedList.add(physicalPort);
					}

				} // end of port list

				// putAll overwrites entries with the same "vlan_tunnelKey", so for a given vlan
				// and tunnel key the entry from this call wins.
				if (vlanTunnelKeyMap != null && vlanTunnelKeyMap.size() > 0) {
					Map<String, NxapiTLObject> existingvlanTunnelKeyMap = singleton.getInterfaceMap();
					if (existingvlanTunnelKeyMap != null) {
						existingvlanTunnelKeyMap.putAll(vlanTunnelKeyMap);
						singleton.setInterfaceMap(existingvlanTunnelKeyMap);
					} else {
						singleton.setInterfaceMap(vlanTunnelKeyMap);
					}
				}

				// createVlanBindingsList must be non-null whenever any binding was created.
				if (vlanBindingsList != null && vlanBindingsList.size() > 0) {
					createVlanBindingsList.addAll(vlanBindingsList);
				}

				// These stats rows are deleted here, before the caller persists the returned
				// ports.
				if (deletelogicalBindingsStatsList != null && deletelogicalBindingsStatsList.size() > 0) {
					LogicalBindingStatsService.deleteLogicalBindingStats(deletelogicalBindingsStatsList);
				}

				// Keys are logical switch uuids whose switch had no local mcast entries when its
				// binding was created.
				if (tunnelIpLogicalSwitchMap != null && tunnelIpLogicalSwitchMap.size() > 0) {
					McastMacsLocalService.createMcastMacLocalPHLocatorAndPHLocatorSet(tunnelIpLogicalSwitchMap,
							createMcastMacLocalList);
				}

			}

		} catch (Exception e) {
			// A failure inside the port loop comes before the singleton merge and the stats
			// delete. Ports already changed in memory, for example a renamed port, keep those
			// changes.
			logger.error("getUpdatedList", e);
			throw new DataAccessException(e.getMessage());
		}
		vlanListOriginal = null;
		return updatedList;

	}
	
	
	
 
	/**
	 * Reads three tokens after index j: the vlan at j+1, a marker at j+2 that must contain "uuid",
	 * and a logical switch uuid at j+3. If this port already has a binding for the vlan, that
	 * binding is kept and a set-BD entry is queued. Otherwise a new binding is built from the
	 * switch and the port, and the matching stats row, local locator and mcast bookkeeping are
	 * recorded.
	 */
	private static void setVlanBindingsData(String[] vlanBindingArr,  List<TblVlanBindings> vlanBindingsList, List<TblVlanBindings> vlanListToinsert, Set<TblVlanBindings> bindingSet, 
			Map<String, NxapiTLObject> vlanTunnelKeyMap, Map<String, TblLogicalSwitch> tunnelIpLogicalSwitchMap, TblPhysicalPort physicalPort, List<TblPhysicalLocator> tblPhysicalLocatorList,
			List<TblLogicalBindingStats> insertLogicalBindingsStatsList, int j, List<TblVlanBindings> vlanListOriginal) throws DataAccessException {

		SingletonService singleton = SingletonService.getInstance();
		try {
		TblVlanBindings tblVlanBindings = null;
		TblLogicalSwitch tblLogicalSwitch = null;

		String uuidValueOfChild = "";
		TblVlanBindings existingBinding = null;
		int portVlan = -1;
		// Callers check that the array reaches j+1 before calling.
		String vlan = vlanBindingArr[j + 1];
		try {
			// A non-integer vlan leaves portVlan at -1, which fails the later non-negative test,
			// so no new binding is created for it.
			portVlan = Integer.parseInt(vlan);
		} catch (Exception e) {
			logger.error(" vlan is not an integer ");
		}

		List<TblVlanBindings> existingVlanList = null;
		// vlanListOriginal is the caller's live list, so bindings already removed by a delete
		// mutation are not found here.
		if (null != vlanListOriginal  && vlanListOriginal.size() > 0) {
			for (TblVlanBindings vlanBinding : vlanListOriginal) {
				if (vlanBinding.getVlanBindings() == portVlan) {
					if (existingVlanList == null) {
						existingVlanList = new ArrayList<TblVlanBindings>();
					}
					existingVlanList.add(vlanBinding);
				}
			}
		}

		// The first binding for this vlan whose port uuid matches this port, compared
		// case-insensitively, goes to vlanListToinsert. This happens even when no "uuid" marker
		// follows.
		if (existingVlanList != null && existingVlanList.size() > 0) {
			for (TblVlanBindings tblVlanBinding : existingVlanList) {
				if (tblVlanBinding.getPhysicalPortUuid()
						.equalsIgnoreCase(physicalPort.getPhysicalPortUuid())) {
					vlanListToinsert.add(tblVlanBinding);
					existingBinding = tblVlanBinding;
					break;
				}
			}
		}

		if (vlanBindingArr.length > j + 2) {
			String uuidOfChild = vlanBindingArr[j + 2];

			// Without a "uuid" marker at j+2 and a value at j+3, the method does nothing beyond
			// the existing-binding check.
			if (uuidOfChild.contains("uuid")) {
				if (vlanBindingArr.length > j + 3) {

					uuidValueOfChild = vlanBindingArr[j + 3];

					// When the switch is found, its vlan field is overwritten with the raw vlan
					// text, including text that did not parse as an integer.
					tblLogicalSwitch = LogicalswitchService.getLocalSwitchByUUID(uuidValueOfChild);

					if (tblLogicalSwitch != null) {
						if (vlan != null && StringUtils.hasText(vlan)) {
							tblLogicalSwitch.setVlan(vlan);
						}
					}
					// An existing binding is re-added to the set and its set-BD entry is queued
					// again. setBDEntry skips a null switch, so no entry is queued if the uuid
					// lookup failed.
					if (existingBinding != null) {
						TblVlanBindings valnBindings = existingBinding;
						bindingSet.add(valnBindings);
						TblPhysicalPort local = PhysicalPortService
								.getPhysicalPortFromValnBindingAssociation(valnBindings);
						setBDEntry(tblLogicalSwitch, vlanTunnelKeyMap, portVlan, physicalPort, true);
					} else {
						// A new binding needs a non-negative vlan and a switch that was found;
						// vlan 0 is only logged.
						if (portVlan >= 0 && tblLogicalSwitch != null) {
							if (portVlan == 0) {
								logger.debug("VLAN 0 FOUND ADD");
							}
							setBDEntry(tblLogicalSwitch, vlanTunnelKeyMap, portVlan, physicalPort, true);
							tblVlanBindings = new TblVlanBindings();
							// The binding's key is a random UUID string; its tunnel key comes from
							// the switch and its untagged vlan from the port.
							final UUID uuidObj = UUID.randomUUID();
							tblVlanBindings.setVlanBindings(portVlan);
							tblVlanBindings.setVlanBindingsUuid(uuidObj.toString());
							tblVlanBindings.setLogicalSwitchUuid(tblLogicalSwitch.getLogicalSwitchUuid());
							tblVlanBindings.setPhysicalPortUuid(physicalPort.getPhysicalPortUuid());
							tblVlanBindings.setUntaggedVlan(physicalPort.getUntaggedVlan());
							tblVlanBindings.setTunnelKey(tblLogicalSwitch.getTunnelKey());
							bindingSet.add(tblVlanBindings);
							vlanBindingsList.add(tblVlanBindings);
							insertLogicalBindingsStatsList
									.add(LogicalBindingStatsService.createLogicalBindingStats(portVlan, physicalPort));
							PhysicalLocatorService.createLocalLocator();
							Set<TblMcastMacsLocal> macLocalSet = tblLogicalSwitch.getTblMcastMacsLocalSet();

							// Only switches whose local mcast set is null or empty are recorded,
							// keyed by switch uuid, so the caller can create mcast local entries
							// for them.
							if (macLocalSet == null || macLocalSet.size() <= 0) {
								tunnelIpLogicalSwitchMap.put(tblLogicalSwitch.getLogicalSwitchUuid(),
										tblLogicalSwitch);
							}

						}
					}
				}

			} 
		
		}
		}  catch(Exception e)    {
			// Any failure in the body, such as an index past the end of the token array, is
			// rethrown as DataAccessException with a fixed message.
			logger.error(" Error in vlanBindingArr " + vlanBindingArr);
			throw new DataAccessException( " Error in setVnanBindings ");
		}
	}

	/**
	 * The query depends on whereColumn. A blank value loads all ports, and one containing "_uuid"
	 * loads a single port by uuidValue. "vlan_stats" and "vlan_bindings" resolve ports through
	 * stats or binding rows from the where-clause tokens and return early. Any other column is
	 * compared by the DAO, as an integer when Columnvalue parses as one. The non-early paths then
	 * attach each port's bindings from VlanBindingsService.
	 */
	public static List<TblPhysicalPort> getPhysicalPortList(String whereColumn, String operator, String Columnvalue, String uuidValue,
			String[] wherecaluse) {
		List<TblPhysicalPort> list = null;
		Set<TblVlanBindings> bindingSet = new HashSet<>();
		TblPhysicalPort tblPhysicalPort = null;

		if (!StringUtils.hasText(whereColumn)) {
			list = (List<TblPhysicalPort>) dao.findAllByTable();
		} else if (whereColumn.contains("_uuid")) {
			// Uses uuidValue, not Columnvalue; the list stays null when no port has that uuid.
			tblPhysicalPort = getPhysicalPortByUUID(uuidValue);

			if (tblPhysicalPort != null) {
				list = new ArrayList<>();
				list.add(tblPhysicalPort);
			}
		} else if (whereColumn.contains("vlan_stats")) {

			int j = 0;
			list = new ArrayList<>();
			// After each "map" token it reads triples starting one past it: the vlan at n and a
			// stats uuid at n+2. Example: ["map","5","uuid","s-1"] gives n=1 and checks stats s-1
			// against vlan 5; n=4 stops the loop. The returned list is never null but may be
			// empty.
			for (String where : wherecaluse) {

				if (where.contains("map")) {

					for (int n = j + 1; wherecaluse.length > n + 2; n = n + 3) {

						String vlanStats = wherecaluse[n];

						if (StringUtils.hasText(vlanStats)) {
							if (DerbyConfigServices.isInt(vlanStats)) {

								TblLogicalBindingStats logicalBindingStats = LogicalBindingStatsService
										.getLogicalBindingStatsByUUID(wherecaluse[n + 2]);

								Integer vlanStatsValue = logicalBindingStats.getVlanStats();

								// Compares the token text with the stored Integer's decimal form,
								// so "05" does not match a stored 5.
								if (vlanStats != null && vlanStats.equals("" + vlanStatsValue)) {
									TblPhysicalPort physicalPort = logicalBindingStats.getTblPhysicalPort();
									if (physicalPort != null) {
										list.add(physicalPort);
									}
								}
							}
						}

					}
				}
				j++;
			}
			return list;

		} else if (whereColumn.contains("vlan_bindings")) {

			int j = 0;

			// For a token containing "set", it fetches every binding with the next token's vlan.
			// For "map" it also filters by the switch uuid at index 5 when there are at least six
			// tokens. Each matching token builds a new list, so only the last one's ports are
			// returned. With no such token the result is null.
			for (String where : wherecaluse) {

				if (where.contains("set") || where.contains("map")) {
					if (wherecaluse.length > j + 1) {
						String vlan = wherecaluse[j + 1];
						if (StringUtils.hasText(vlan)) {
							if (DerbyConfigServices.isInt(vlan)) {

								List<TblVlanBindings> vlanList = null;

								if (where.contains("set")) {
									vlanList = VlanBindingsService.getVlanBindingsListByVlanBindings(Integer.parseInt(vlan));
								} else if (where.contains("map")) {
									if (wherecaluse.length >= 6) {
										// wherecaluse[5] holds the logical switch uuid
										vlanList = VlanBindingsService.getVlanBindingsListByVlanBindingsAndLogicalSwithUuid(Integer.parseInt(vlan), wherecaluse[5]);
									}
								}
								if (vlanList != null) {
									list = new ArrayList<>();

									for (TblVlanBindings valnBindings : vlanList) {
										// Each returned port carries only the one binding that
										// matched, not all of its bindings, and bindings that
										// share a port each load their own port object.
										bindingSet = new HashSet<>();
										bindingSet.add(valnBindings);
										tblPhysicalPort = getPhysicalPortByUUID(valnBindings.getPhysicalPortUuid());
										tblPhysicalPort.setTblVlanBindingsSet(bindingSet);
										list.add(tblPhysicalPort);
									}
								}

							}
						}
					}
				}
				j++;
			}

			return list;
		}else {

			// Integer text is passed as an Integer so the DAO compares it numerically; other
			// values are compared as strings.
			if (DerbyConfigServices.isInt(Columnvalue)) {
				list = (List<TblPhysicalPort>) dao.findByColumnName(whereColumn, operator, Integer.parseInt(Columnvalue));
			} else {
				list = (List<TblPhysicalPort>) dao.findByColumnName(whereColumn, operator, Columnvalue);
			}
		}

		if (list != null) {

			for (TblPhysicalPort port : list) {

				if (port != null) {
					bindingSet = new HashSet<>();
					List<TblVlanBindings> vlanList = VlanBindingsService
							.getVlanBindingsListByPhysicalPort(port.getPhysicalPortUuid());
					// Ports with no bindings keep whatever bindings set they already held.
					if (vlanList != null && vlanList.size() > 0) {
						for (TblVlanBindings valnBindings : vlanList) {
							bindingSet.add(valnBindings);
						}

						if (bindingSet != null) {
							port.setTblVlanBindingsSet(bindingSet);
						}
					}

				}
			}
		}

		return list;
	}

	public static void insertToDerby(Session session, TblPhysicalPort tblPhysicalPort) throws DataAccessException {
		dao.create(session, tblPhysicalPort);
	}

	public static void updateToDerby(Session session, TblPhysicalPort tblPhysicalPort) throws DataAccessException {
		dao.update(session, tblPhysicalPort);
	}
 
	/**
	 * Shared by all callers; each notifying insert and delete appends "ports" before passing it to
	 * the old-value switch map builder.
	 */
	static List<String> updatedColumn = new ArrayList<>();
	
	/**
	 * Inserts each port through the current Hibernate session in list order and returns a new list
	 * of the same objects. The first failure, including a null input list, is logged and rethrown
	 * as DataAccessException without a message.
	 */
	public static List<TblPhysicalPort> insertPhysicalPortTable(final List<TblPhysicalPort> physicalPortList) throws DataAccessException {
		List<TblPhysicalPort> localPhysicalPortList = new ArrayList<>();
		try {
			for (final TblPhysicalPort tblPhysicalPort : physicalPortList) {
				logger.debug("InsertPhysicalPortTable: Trying to insert: " + tblPhysicalPort.getName());
				insertToDerby(HibernateUtil.currentSession(), tblPhysicalPort);
				localPhysicalPortList.add(tblPhysicalPort);
			}
			return localPhysicalPortList;
		} catch (Exception ex) {
			logger.error("err in insertPhysicalPortTable", ex);
			throw new DataAccessException();
		}
	}
	
	/**
	 * Call order matters: all ports are read before the insert. The old switch state is then those
	 * ports, and the new state is those ports plus the inserted ones. The switch diff and the port
	 * diff go into one monitorResponseMap, which is sent as an "insert" notification only when
	 * isNotification is true.
	 */
	public static List<TblPhysicalPort> insertPhysicalPortAndSendNotification(final List<TblPhysicalPort> physicalPortList, boolean isNotification) throws DataAccessException
	{
		HashMap<String, String>  oldMap = null;
		HashMap<String, String>  newMap = null;
		
		TunnelService tunnelService = new TunnelService();
		List<TblPhysicalPort> existingPortList = PhysicalPortService.getAllPhysicalPort();

		List<TblPhysicalPort> localPhysicalPortList = insertPhysicalPortTable(physicalPortList);
		
		if(isNotification){

			updatedColumn.add("ports");
			List<TblPhysicalSwitch> physicalSwitchList = PhysicalSwitchService.getAllPhysicalSwitch();
			List<TblTunnel> tunnelList = TunnelService.getAllTunnels();
			List<TblPhysicalPort> latestPortList = new ArrayList<>();
			if (existingPortList != null) {
				latestPortList.addAll(existingPortList);
			}
			if (localPhysicalPortList != null) {
				latestPortList.addAll(localPhysicalPortList);
			}
			
			Map<String, Map<String, List<String>>> monitorResponseMap = new HashMap<>();
			Map<String, List<String>> responseMap = new HashMap<>();
			SingletonService singleton = SingletonService.getInstance();
			// Only the old-value side receives updatedColumn; the new side gets null for that
			// argument.
			oldMap = AndromedaServicesUtil.setPhysicalSwitchUuidValueMap(physicalSwitchList, "old", singleton.getPhysicalSwitch(),  existingPortList, tunnelList,updatedColumn);
			newMap = AndromedaServicesUtil.setPhysicalSwitchUuidValueMap(physicalSwitchList, "new", singleton.getPhysicalSwitch(),  latestPortList,  tunnelList, null);
			AndromedaServicesUtil.setMonitorDataMap(oldMap, newMap, monitorResponseMap, responseMap, JsonRpcConstants.DB_VT_TABLE_PHYSICAL_SWITCH, singleton.getPhysicalSwitch());
			
			oldMap = null;
			newMap = null;
			// New ports have no previous state, so oldMap is null here and every port row appears
			// only on the new side.
			newMap = AndromedaServicesUtil.setPhysicalPortUuidValueMap(physicalPortList, "new", singleton.getPhysicalPort(), null, null);
			AndromedaServicesUtil.setMonitorDataMap(oldMap, newMap, monitorResponseMap, responseMap, JsonRpcConstants.DB_VT_TABLE_PHYSICAL_PORT, singleton.getPhysicalPort());

		 
			
			 String	monitorResponse = AndromedaServicesUtil.getMonitorResponse(monitorResponseMap);

			   AndromedaServicesUtil.setInsertMonitorNotification( monitorResponse ,  responseMap, "insert" );
			 
			 oldMap = null;
			 newMap = null;

		}
		
		
		return localPhysicalPortList;
	}
 

	/**
	 * Inserts every port through the current session and returns the same list it was given; a
	 * failure is rethrown with the cause's message.
	 */
	public static List<TblPhysicalPort> insertPhysicalPortTable(final List<TblPhysicalPort> physicalPortList, List<TblLogicalSwitch> tblSwitchList)
			throws DataAccessException {
		try {
			for (final TblPhysicalPort tblPhysicalPort : physicalPortList) {
				insertToDerby(HibernateUtil.currentSession(), tblPhysicalPort);
			}
			return physicalPortList;
		} catch (final Exception ex) {
			logger.error("err in insertPhysicalPortTable(2)", ex);
			throw new DataAccessException(ex.getMessage());
		}
	}

	/**
	 * For each port it detaches and re-saves its logical switches, then deletes its VLAN bindings,
	 * binding stats and VPC port rows. The port row is deleted after its dependents. A null or
	 * empty input returns an empty list, and any failure becomes a message-less
	 * DataAccessException.
	 */
	public static List<TblPhysicalPort> deletePhysicalPorts(List<TblPhysicalPort> physicalPortList) throws DataAccessException {
		List<TblPhysicalPort> localPhysicalPortList = new ArrayList<>();
		try {
			if ((null != physicalPortList) && (physicalPortList.size() > 0)) {
				for (final TblPhysicalPort tblPhysicalPort : physicalPortList) {

					// Each switch's port reference is cleared and the switch is saved through
					// insertToDerby with the current session.
					Set<TblLogicalSwitch> lgSwitchList = tblPhysicalPort.getTblLogicalSwitchSet();
					if (lgSwitchList != null) {
						for (TblLogicalSwitch tblLogicalSwitch : lgSwitchList) {
							tblLogicalSwitch.setTblPhysicalPort(null);
							LogicalswitchService.insertToDerby(HibernateUtil.currentSession(), tblLogicalSwitch);
						}
					}

					List<TblVlanBindings> vlanBindingsList = VlanBindingsService
							.getVlanBindingsListByPhysicalPort(tblPhysicalPort.getPhysicalPortUuid());

					if (vlanBindingsList != null && vlanBindingsList.size() > 0) {

						// The bindings are stored on the port before they are deleted through
						// VlanBindingsService.
						Set<TblVlanBindings> tblVlanBindingsSet = new HashSet<TblVlanBindings>();
						tblVlanBindingsSet.addAll(vlanBindingsList);
						tblPhysicalPort.setTblVlanBindingsSet(tblVlanBindingsSet);

						VlanBindingsService.deleteVlanBindings(vlanBindingsList);
					}
 
					List<TblLogicalBindingStats> logicalBindingStatsList = new ArrayList<>();

					Set<TblLogicalBindingStats> logicalBindingStatsSet = tblPhysicalPort.getTblLogicalBindingStatsSet();
					if (logicalBindingStatsSet != null && logicalBindingStatsSet.size() > 0) {
						logicalBindingStatsList.addAll(logicalBindingStatsSet);
						LogicalBindingStatsService.deleteLogicalBindingStats(logicalBindingStatsList);
					}

					List<TblVpcPhysicalPort> vpcPhysicalPortList = new ArrayList<>();

					Set<TblVpcPhysicalPort> vpcPhysicalPortSet = tblPhysicalPort.getTblVpcPhysicalPortSet();
					if (vpcPhysicalPortSet != null && vpcPhysicalPortSet.size() > 0) {
						vpcPhysicalPortList.addAll(vpcPhysicalPortSet);
						VpcPhysicalPortService.deleteVpcPhysicalPortList(vpcPhysicalPortList);
					}

					delete(HibernateUtil.currentSession(), tblPhysicalPort);
					localPhysicalPortList.add(tblPhysicalPort);
				}

			}
			return localPhysicalPortList;
		} catch (Exception ex) {
			logger.error("err in deletePhysicalPorts", ex);
			throw new DataAccessException();
		}
	}
	
	/**
	 * Mirror of the insert notifier: all ports are read before the delete, and the new switch
	 * state is that list minus the deleted ports. The port diff has only old values, and the
	 * notification is sent as "delete".
	 */
	public static List<TblPhysicalPort> deletePhysicalPortsAndSendNotification(final List<TblPhysicalPort> physicalPortList, boolean isNotification) throws DataAccessException {
 
		HashMap<String, String>  newMap = null;
		HashMap<String, String>  oldMap = null;
		List<TblPhysicalPort> existingPortList = PhysicalPortService.getAllPhysicalPort();
		
		TunnelService tunnelService = new TunnelService();
	 
		
		
		List<TblPhysicalPort> localPhysicalPortList = deletePhysicalPorts(physicalPortList);
		
		if(isNotification){
		 
				updatedColumn.add("ports");
			
				List<TblPhysicalSwitch> physicalSwitchList = PhysicalSwitchService.getAllPhysicalSwitch();
				List<TblTunnel> tunnelList = TunnelService.getAllTunnels();
				List<TblPhysicalPort> latestPortList = new ArrayList<>();
				 if(existingPortList != null){
					 latestPortList.addAll(existingPortList);
				 }
				 if( localPhysicalPortList != null){
					 latestPortList.removeAll(localPhysicalPortList);
				 }
			 
				SingletonService singleton = SingletonService.getInstance();
				Map<String, Map<String, List<String>>> monitorResponseMap = new HashMap<>();
				Map<String, List<String>> responseMap = new HashMap<>();
				// The old-value side passes null for the tunnel list, while the new side passes
				// tunnelList.
				oldMap = AndromedaServicesUtil.setPhysicalSwitchUuidValueMap(physicalSwitchList, "old", singleton.getPhysicalSwitch(), existingPortList, null,updatedColumn);
				newMap = AndromedaServicesUtil.setPhysicalSwitchUuidValueMap(physicalSwitchList, "new", singleton.getPhysicalSwitch(), latestPortList, tunnelList, null);
				AndromedaServicesUtil.setMonitorDataMap(oldMap, newMap, monitorResponseMap, responseMap, JsonRpcConstants.DB_VT_TABLE_PHYSICAL_SWITCH, singleton.getPhysicalSwitch());

				
				newMap = null;
				oldMap = null;
				oldMap = AndromedaServicesUtil.setPhysicalPortUuidValueMap(physicalPortList, "old", singleton.getPhysicalPort(), null, null);
				AndromedaServicesUtil.setMonitorDataMap(oldMap, newMap, monitorResponseMap, responseMap, JsonRpcConstants.DB_VT_TABLE_PHYSICAL_PORT, singleton.getPhysicalPort());

				 String	monitorResponse = AndromedaServicesUtil.getMonitorResponse(monitorResponseMap);
				 AndromedaServicesUtil.setInsertMonitorNotification( monitorResponse ,  responseMap, "delete" );
			 
		}
		return localPhysicalPortList;
	}
   
	public static void delete(Session session, TblPhysicalPort obj) throws DataAccessException {
		dao.delete(session, obj);
	}

	/**
	 * True when any binding of the port, fetched fresh from VlanBindingsService, has exactly this
	 * vlan number.
	 */
	public static boolean checkExistingVlan(TblPhysicalPort physicalPort, int portVlan) {

		List<TblVlanBindings> tblVlanBindingsList = VlanBindingsService
				.getVlanBindingsListByPhysicalPort(physicalPort.getPhysicalPortUuid());

		for (TblVlanBindings valnBindings : tblVlanBindingsList) {
			if (valnBindings.getVlanBindings() == portVlan) {
				return true;
			}
		}

		return false;
	}

	/**
	 * True only when the tokens begin "vlan_bindings","delete", then "set" or "map", then at least
	 * one more token. An "insert" token anywhere forces false. Example:
	 * ["vlan_bindings","delete","set","10"] gives true, but adding "insert" gives false.
	 */
	public static boolean isDeleteMutation(String[] mutationArr) {

		boolean deleteVlan = false;
		if (mutationArr != null && mutationArr.length > 0) {
			if (mutationArr[0].equalsIgnoreCase("vlan_bindings")) {
				if (mutationArr.length > 1 && mutationArr[1].equalsIgnoreCase("delete")) {
					if (mutationArr.length > 2 && (mutationArr[2].equalsIgnoreCase("set") ||  mutationArr[2].equalsIgnoreCase("map"))) {
						if (mutationArr.length > 3) {
							deleteVlan = true;
						}
					}
				}
			}

			//there should be no insert statement
			for (String muteStr : mutationArr) {
				if (muteStr.equalsIgnoreCase("insert")) {
					deleteVlan = false;
				}
			}
		}

		return deleteVlan;
	}

 
	/**
	 * Collects the bindings to remove for the given ports and queues delete-BD entries in the
	 * singleton interface map. The ports are appended to the caller's allPhysicalPortList, whose
	 * size feeds the branch test below. For a non-update, or any array other than a lone "map",
	 * handleMutation picks the bindings. An update with a lone "map" takes all of the port's
	 * bindings. The result is null when physicalPortList is null or empty.
	 */
	public static List<TblVlanBindings> getDeleteVlanAssociation( List<TblPhysicalPort> physicalPortList, List<TblPhysicalPort> allPhysicalPortList, String[] vlanArray,boolean isUpdate)
			throws DataAccessException {

		List<TblVlanBindings> vlanBindingsList = null;

		SingletonService singleton = SingletonService.getInstance();
		Map<String, NxapiTLObject> vlanTunnelKeyMap = null;
		TblLogicalSwitch tblLogicalSwitch = null;
		List<TblVlanBindings> totalVlanBindigs = new ArrayList<>();
		// Ensures each vlan's full binding list is fetched once. Example: ports A and B both drop
		// vlan 10, which has 3 bindings in total; only the first add succeeds, so totalVlanBindigs
		// holds 3, not 6.
		Set<Integer> queriedVlans = new HashSet<>();

		// Keyed by logical switch, so when several deleted bindings share a switch the last one
		// seen is used for its BD entry.
		Map<TblLogicalSwitch, TblVlanBindings> tunnelKeyTblVlanBindingsMap = new HashMap<TblLogicalSwitch, TblVlanBindings>();
		List<TblVlanBindings> vlanListToDelete = null;

		boolean deleteVlanAll = false;
		// Both lookup maps are taken once, before any binding is removed.
		Map<String, TblLogicalSwitch> logicalSwitchMap = LogicalswitchService.getLogicalSwitchMap();
		Map<String, List<TblVlanBindings>> logicalswichUUidAndvlanBindingListMap = VlanBindingsService
				.getLogicalSwitchAndVlanListMapPerLogicalSwitch();

		if (physicalPortList != null && physicalPortList.size() > 0) {

			allPhysicalPortList.addAll(physicalPortList);
			for (TblPhysicalPort physicalPort : physicalPortList) {

				if (physicalPort != null) {

					if (vlanArray != null && vlanArray.length > 0 && !(isUpdate && vlanArray.length == 1 && vlanArray[0].equalsIgnoreCase("map"))) {
				 vlanListToDelete = handleMutation(vlanArray, physicalPort);
					}else {
						if(isUpdate){
						if(vlanArray != null && vlanArray.length > 0) {
								if(vlanArray.length == 1 && vlanArray[0].equalsIgnoreCase("map")) {
									deleteVlanAll = true;
								}
							}
						}
					}

					if (deleteVlanAll) {
						vlanListToDelete = VlanBindingsService
								.getVlanBindingsListByPhysicalPort(physicalPort.getPhysicalPortUuid());
					}

					if (vlanBindingsList == null) {
						vlanBindingsList = new ArrayList<>();
					}

					if (vlanListToDelete != null && vlanListToDelete.size() > 0) {

						vlanBindingsList.addAll(vlanListToDelete);

						for (TblVlanBindings tblVlanBindings : vlanListToDelete) {
							if (queriedVlans.add(tblVlanBindings.getVlanBindings())) {
								List<TblVlanBindings> vlanbindingsList = VlanBindingsService
										.getVlanBindingsListByVlanBindings(tblVlanBindings.getVlanBindings());

								totalVlanBindigs.addAll(vlanbindingsList);
							}
							if (logicalSwitchMap != null
									&& logicalSwitchMap.containsKey(tblVlanBindings.getLogicalSwitchUuid())) {
								tblLogicalSwitch = logicalSwitchMap.get(tblVlanBindings.getLogicalSwitchUuid());
								tunnelKeyTblVlanBindingsMap.put(tblLogicalSwitch, tblVlanBindings);
							}

						}
					}

				}

			}

			if (totalVlanBindigs != null && totalVlanBindigs.size() > 0) {
				// The partial branch runs only when the number of bindings using these VLANs
				// differs both from the port count and from the number being deleted. In that
				// branch a delete BD entry is queued only for switches all of whose bindings are
				// being removed. Otherwise every affected switch gets one.
				if (totalVlanBindigs.size() != allPhysicalPortList.size()
						&& (vlanBindingsList.size() != totalVlanBindigs.size())) {

					// Example: with the list empty at the start, two ports each dropping vlan 10
					// out of 3 total bindings give 3 versus 2 ports and 2 deletions, so this
					// branch runs. If all 3 bindings were dropped across 3 ports, 3 equals 3 and
					// the else branch queues an entry for every switch.
					for (Map.Entry<TblLogicalSwitch, TblVlanBindings> entry : tunnelKeyTblVlanBindingsMap.entrySet()) {
						tblLogicalSwitch = entry.getKey();
						TblVlanBindings tblVlanBindings = entry.getValue();
						if (logicalswichUUidAndvlanBindingListMap.containsKey(tblLogicalSwitch.getLogicalSwitchUuid())) {
							if (vlanTunnelKeyMap == null) {
								vlanTunnelKeyMap = new HashMap<String, NxapiTLObject>();
							}
							List<TblVlanBindings> vlanList = logicalswichUUidAndvlanBindingListMap
									.get(tblLogicalSwitch.getLogicalSwitchUuid());
							// No binding of the switch remains after the delete, so its BD entry
							// must go too.
							if (vlanList != null && vlanList.contains(tblVlanBindings) && vlanBindingsList.containsAll(vlanList)) {
								// The flag is set on the shared singleton before each entry and is
								// not reset here.
								singleton.setDeleteBDEntry(true);
								TblPhysicalPort physicalPort = getPhysicalPortFromValnBindingAssociation(
										tblVlanBindings);
								setBDEntry(tblLogicalSwitch, vlanTunnelKeyMap, tblVlanBindings.getVlanBindings(),
										physicalPort,false);
							}
						}

					}

				} else {

					if (vlanTunnelKeyMap == null) {
						vlanTunnelKeyMap = new HashMap<String, NxapiTLObject>();
					}
					for (Map.Entry<TblLogicalSwitch, TblVlanBindings> entry : tunnelKeyTblVlanBindingsMap.entrySet()) {
						tblLogicalSwitch = entry.getKey();
						TblVlanBindings tblVlanBindings = entry.getValue();
						singleton.setDeleteBDEntry(true);
						TblPhysicalPort physicalPort = getPhysicalPortFromValnBindingAssociation(tblVlanBindings);
						setBDEntry(tblLogicalSwitch, vlanTunnelKeyMap, tblVlanBindings.getVlanBindings(), physicalPort,false);
					}
					
					
				}
				// Merges in the same way as getUpdatedList: entries with the same "vlan_tunnelKey"
				// replace earlier ones in the singleton map.
				if (vlanTunnelKeyMap != null) {
					Map<String, NxapiTLObject> existingvlanTunnelKeyMap = singleton.getInterfaceMap();
					if (existingvlanTunnelKeyMap != null) {
						existingvlanTunnelKeyMap.putAll(vlanTunnelKeyMap);
						singleton.setInterfaceMap(existingvlanTunnelKeyMap);
					} else {
						singleton.setInterfaceMap(vlanTunnelKeyMap);
					}
				}

			}

		}
		logicalSwitchMap = null;
		logicalswichUUidAndvlanBindingListMap = null;
		return vlanBindingsList;
	}

	/**
	 * Builds one NxapiTLObject from the switch's VNI, route targets, RD, ARP, replication, L3 VNI
	 * and anycast MAC, plus the port's name and untagged vlan when a port is given. isSetBdEntry
	 * marks it as a set entry, otherwise as a delete entry. Example: vlan 10 on a switch with
	 * tunnel key 5001 is stored under "10_5001", replacing any earlier entry for that pair. A null
	 * switch adds nothing.
	 */
	public static void setBDEntry(TblLogicalSwitch tblLogicalSwitch, Map<String, NxapiTLObject> vlanTunnelKeyMap, Integer portVlan,
			TblPhysicalPort physicalPort,boolean isSetBdEntry) {

		if (tblLogicalSwitch != null) {

			NxapiTLObject nxapiTLObject = new NxapiTLObject();
			nxapiTLObject.setVlan(portVlan + "");
			nxapiTLObject.setVxlan(tblLogicalSwitch.getTunnelKey() + "");
			// The description is the switch name and description joined by
			// JsonRpcConstants.DOUBLE_UNDER_SCORE.
			nxapiTLObject.setDescription( tblLogicalSwitch.getName() +
					JsonRpcConstants.DOUBLE_UNDER_SCORE + tblLogicalSwitch.getDescription() );
			nxapiTLObject.setExportRt(tblLogicalSwitch.getExportRt());
			nxapiTLObject.setImportRt(tblLogicalSwitch.getImportRt());
			nxapiTLObject.setRd(tblLogicalSwitch.getRd());
			nxapiTLObject.setSuppressArp(tblLogicalSwitch.getSuppressArp());
			nxapiTLObject.setReplicationType(tblLogicalSwitch.getReplicationType());
			nxapiTLObject.setIs_l3_vni(tblLogicalSwitch.getIsL3Vni());
			nxapiTLObject.setAnycastGwMac(tblLogicalSwitch.getAnycastGwMac());
			nxapiTLObject.setDeleteAnycastGwMac(false);
			if (physicalPort != null) {
				nxapiTLObject.setPortName(physicalPort.getName());
				nxapiTLObject.setTblPhysicalPort(physicalPort);
				nxapiTLObject.setUntaggedVlan( physicalPort.getUntaggedVlan() + "");
			}

			if(isSetBdEntry){
				nxapiTLObject.setSetBdEntry(true);	
			}else{
				nxapiTLObject.setSetDeleteBdEntry(true);
			}
			
			vlanTunnelKeyMap.put( portVlan + "_" + tblLogicalSwitch.getTunnelKey(), nxapiTLObject);
		}
	}

	/**
	 * Scans the singleton's cached ports for a case-insensitive uuid match. It returns null when
	 * the cache is absent, nothing matches or any exception occurs; exceptions are logged.
	 */
	public static TblPhysicalPort getPhysicalPortFromValnBindingAssociation(TblVlanBindings tblVlanBindings) {

		TblPhysicalPort portObj = null;
		try {
			String physicalPortUuid = tblVlanBindings.getPhysicalPortUuid();

			Map<String, TblPhysicalPort> cachedPortMap = SingletonService.getInstance().getCachedPhysicalPorts();

			if (cachedPortMap != null) {
				List<TblPhysicalPort> portList = new ArrayList<>(cachedPortMap.values());
				if (portList != null) {
					for (TblPhysicalPort port : portList) {
						if (port.getPhysicalPortUuid().equalsIgnoreCase(physicalPortUuid)) {
							portObj = port;
							break;
						}
					}
				}
			}

		} catch (Exception e) {
			logger.error("Err in getPhysicalPortFromValnBindingAssociation", e);
		}

		return portObj;
	}

	/**
	 * Only the random uuid and the name are set; the caller fills everything else.
	 */
	public static TblPhysicalPort createPhysicalPort(String intfName) {
		TblPhysicalPort tblPhysicalPort = new TblPhysicalPort();
		tblPhysicalPort.setPhysicalPortUuid(UUID.randomUUID().toString());
		tblPhysicalPort.setName(intfName);
		return tblPhysicalPort;
	}

	/**
	 * Sets the locator and the logical switch on every entry in place and returns the same list.
	 * The singleton's cached local locator is preferred. Otherwise the first locator whose dstIp
	 * equals the tunnel IPs of the port's physical switch is used.
	 */
	public static List<TblUcastMacsLocal> getUcastMacLocal(List<TblUcastMacsLocal> ucastLocalList, TblLogicalSwitch tblLogicalSwitch, TblPhysicalPort physicalPort) {

		if (ucastLocalList != null) {
			TblPhysicalLocator locator = null;
			for (TblUcastMacsLocal ucastLocal : ucastLocalList) {

				String dstIp = physicalPort.getTblPhysicalSwitch().getTunnelIps();

				if (SingletonService.getInstance().getOnlyOneLocalPhysicalLocator() != null) {
					locator = SingletonService.getInstance().getOnlyOneLocalPhysicalLocator();
					logger.trace(" Cached Local PhysicalLocator " + locator.getPhysicalLocatorUuid());
				} else {
					List<TblPhysicalLocator> locatorList = PhysicalLocatorService
							.getPhysicalLocatorList("dstIp", "==", dstIp, "");

					if (locatorList != null && locatorList.size() > 0) {
						locator = locatorList.get(0);
					}
				}

				ucastLocal.setTblPhysicalLocator(locator);
				ucastLocal.setTblLogicalSwitch(tblLogicalSwitch);
			}
		}

		return ucastLocalList;
	}

	/**
	 * The switch name is compared case-insensitively with "SW1" and "SW2"; any other name leaves
	 * every port unchanged.
	 */
	public static void updateSwitchColumn(List<TblPhysicalPort> list, String switchName, String switchStatus) {

		for (TblPhysicalPort tbl : list) {
			if (switchName.equalsIgnoreCase("SW1")) {
				tbl.setSw1(switchStatus);
			} else if (switchName.equalsIgnoreCase("SW2")) {
				tbl.setSw2(switchStatus);
			}
		}

	}

	/**
	 * For each port, every "vlan_bindings","delete","set",N run adds at most one binding with vlan
	 * N that belongs to the port. A lone "map" token adds all of the port's bindings. A
	 * non-integer N makes parseInt throw out of the method. The result is never null.
	 */
	public static List<TblVlanBindings> getvlanBindingForDeleteOnly(String[] vlanArray, List<TblPhysicalPort> physicalPortList) {

		List<TblVlanBindings> vlanListToDelete = new ArrayList<TblVlanBindings>();
		for (TblPhysicalPort physicalPort : physicalPortList) {

			if (vlanArray != null && vlanArray.length > 0) {

				int i = 0;
				for (String muteStr : vlanArray) {
					if (muteStr.equalsIgnoreCase("vlan_bindings")) {
						if (vlanArray.length > i + 1 && vlanArray[i + 1].equalsIgnoreCase("delete")) {  
							if (vlanArray.length > i + 2 && vlanArray[i + 2].equalsIgnoreCase("set")) {
								if (vlanArray.length > i + 3) {
									int portVlan = Integer.parseInt(vlanArray[i + 3]);
									if (portVlan == 0) {
										logger.debug("VLAN 0 FOUND NO DELETE");
									}
									if (portVlan >= 0) {
										// if existing vlan list != null to delete vlan from vlabindings

										List<TblVlanBindings> valnToDelete = VlanBindingsService
												.getVlanBindingsListByVlanBindings(portVlan);

										if (valnToDelete != null && valnToDelete.size() > 0) {
											for (TblVlanBindings vlanBinding : valnToDelete) {
												if (vlanBinding.getPhysicalPortUuid()
														.equalsIgnoreCase(physicalPort.getPhysicalPortUuid())) {
													vlanListToDelete.add(vlanBinding);
													break;
												}
											}
										}

									}
								}
							}
						}
						 
					}
					i++;

				}
				
				//FOR  MAP 
				if(vlanArray.length == 1 && vlanArray[0].equalsIgnoreCase("map")) {
					List<TblVlanBindings> valnToDelete = VlanBindingsService
							.getVlanBindingsListByPhysicalPort(physicalPort.getPhysicalPortUuid());
					vlanListToDelete.addAll(valnToDelete);
				
				}


			}
		}

		return vlanListToDelete;
	}

	/**
	 * Keyed by port uuid; when uuids repeat, the later port in DAO order wins.
	 */
	public static Map<String, TblPhysicalPort> getPhysicalPorthMap() {

		Map<String, TblPhysicalPort> physicalPortMap = new HashMap<>();

		List<TblPhysicalPort> tblPhysicalPortList = getAllPhysicalPort();

		if (tblPhysicalPortList != null && tblPhysicalPortList.size() > 0) {

			for (TblPhysicalPort obj : tblPhysicalPortList) {
				if (obj != null) {
					physicalPortMap.put(obj.getPhysicalPortUuid(), obj);
				}
			}
		}

		return physicalPortMap;

	}
	
	/**
	 * Keyed by name, so ports that share a name collapse to the last one in DAO order.
	 */
	public static Map<String, TblPhysicalPort> getPhysicalPorthMapByName() {

		Map<String, TblPhysicalPort> physicalPortMap = new HashMap<>();

		List<TblPhysicalPort> tblPhysicalPortList = getAllPhysicalPort();

		if (tblPhysicalPortList != null && tblPhysicalPortList.size() > 0) {

			for (TblPhysicalPort obj : tblPhysicalPortList) {
				if (obj != null) {
					physicalPortMap.put(obj.getName(), obj);
				}
			}
		}

		return physicalPortMap;

	}
	

 /**
  * Unlike deletePhysicalPorts, this leaves the port row in place. For each port it detaches
  * logical switches, then handles the port's bindings and the mcast/ucast local entries and
  * locators tied to them. Binding stats and VPC port rows are removed last. Notifications for the
  * mac locals are sent before any of them is deleted. The input list is returned, and any failure
  * becomes a message-less DataAccessException.
  */
 public static List<TblPhysicalPort> deleteAllPhysicalPortDependenciesAndSendAllNotifications(final List<TblPhysicalPort> physicalPortList) throws DataAccessException {
	 logger.trace("delete AllPhysicalPort Dependencies And Send All Notifications, and send notification for Deleted vlan associated of McastMacLocal, UcastMacLocal");
			try {
				if ((null != physicalPortList) && (physicalPortList.size() > 0)) {
					for (final TblPhysicalPort tblPhysicalPort : physicalPortList) {

						Set<TblLogicalSwitch> lgSwitchList = tblPhysicalPort.getTblLogicalSwitchSet();
						
						if (lgSwitchList != null) {
							for (TblLogicalSwitch tblLogicalSwitch : lgSwitchList) {
								tblLogicalSwitch.setTblPhysicalPort(null);
								LogicalswitchService.insertToDerby(HibernateUtil.currentSession(), tblLogicalSwitch);
							}
						}

						List<TblVlanBindings> vlanBindingsList = VlanBindingsService
								.getVlanBindingsListByPhysicalPort(tblPhysicalPort.getPhysicalPortUuid());

						if (vlanBindingsList != null && vlanBindingsList.size() > 0) {

							Set<TblVlanBindings> tblVlanBindingsSet = new HashSet<TblVlanBindings>();
							tblVlanBindingsSet.addAll(vlanBindingsList);
							tblPhysicalPort.setTblVlanBindingsSet(tblVlanBindingsSet);
							logger.debug(" @@@@@ vlanBindingsList " + vlanBindingsList.size());

							List<TblMcastMacsLocal> deleteMcastMacLocalList = new ArrayList<>();
							 List<TblUcastMacsLocal> delUCastLocalListOnMcastLocalDelete = new ArrayList<>();
							List<TblPhysicalLocator> deletePhysicalLocatorLocalList = new ArrayList<>();
							
							// Read before anything is deleted, so the locator check and the mcast
							// delete compare against the full set of mcast locals.
							List<TblMcastMacsLocal> allMacstMacLocalFromDB = McastMacsLocalService.getAllMcastMacLocal();
						 
							 McastMacsLocalService.getDeleteMcastMacsLocalListByDeleteValnList(vlanBindingsList,deleteMcastMacLocalList);
								
							 List<TblUcastMacsLocal> allUcatMacLocalFromDB =	UcastMacsLocalService.getAllUcastMacLocal();
							 
							 UcastMacsLocalService.getUCastMacLocalToDelete(deleteMcastMacLocalList, delUCastLocalListOnMcastLocalDelete,allUcatMacLocalFromDB,vlanBindingsList);
							 boolean deleteLOcalLocator = McastMacsLocalService.checkToDeleteLocalLocator(deleteMcastMacLocalList,allMacstMacLocalFromDB);
							 
							 // Sent while the mcast and ucast rows still exist, ahead of the
							 // binding and mac-local deletes.
							 McastMacsLocalService.sendMlocalAndULocalNotification( deleteMcastMacLocalList, delUCastLocalListOnMcastLocalDelete,deleteLOcalLocator);
							 
							 VlanBindingsService.deleteVlanBindings(vlanBindingsList);
							 // This step fills deletePhysicalLocatorLocalList, which decides
							 // whether locators are notified and deleted below.
							 McastMacsLocalService.deleteMcastMacsLocalsAndUcastLocals(deleteMcastMacLocalList,allMacstMacLocalFromDB, deletePhysicalLocatorLocalList);
							 
							 List<TblPhysicalLocator> deletePhysicalLocatorLocalListTemp = new ArrayList<>();
							 if(delUCastLocalListOnMcastLocalDelete != null && delUCastLocalListOnMcastLocalDelete.size()  > 0 ){ 
								 UcastMacsLocalService.deleteUcastMacsLocals(delUCastLocalListOnMcastLocalDelete,deletePhysicalLocatorLocalListTemp);
							 }
						
							if(deletePhysicalLocatorLocalList != null && deletePhysicalLocatorLocalList.size() > 0  ){
								PhysicalLocatorService.deletePhysicalLocatorNotification(deletePhysicalLocatorLocalList);
								PhysicalLocatorService.deletePhysicalLocators(deletePhysicalLocatorLocalList);
							}
							
						}

						List<TblLogicalBindingStats> logicalBindingStatsList = new ArrayList<>();

						Set<TblLogicalBindingStats> logicalBindingStatsSet = tblPhysicalPort.getTblLogicalBindingStatsSet();
						if (logicalBindingStatsSet != null && logicalBindingStatsSet.size() > 0) {
							logicalBindingStatsList.addAll(logicalBindingStatsSet);
							LogicalBindingStatsService.deleteLogicalBindingStats(logicalBindingStatsList);
						}

						List<TblVpcPhysicalPort> vpcPhysicalPortList = new ArrayList<>();

						Set<TblVpcPhysicalPort> vpcPhysicalPortSet = tblPhysicalPort.getTblVpcPhysicalPortSet();
						if (vpcPhysicalPortSet != null && vpcPhysicalPortSet.size() > 0) {
							vpcPhysicalPortList.addAll(vpcPhysicalPortSet);
							VpcPhysicalPortService.deleteVpcPhysicalPortList(vpcPhysicalPortList);
						}
					}

				}
				return physicalPortList;
			} catch (Exception ex) {
				logger.error("err in deleteAllPhysicalPortDependenciesAndSendAllNotifications", ex);
				throw new DataAccessException();
			}
		}
 
 /**
  * Builds the same switch and port delete diff as deletePhysicalPortsAndSendNotification but
  * deletes and sends nothing. It stores the diff in the singleton's delete-notification map for
  * later sending. The current ports are read on entry, so the ports must still be in the table for
  * the old state to list them.
  */
 public static List<TblPhysicalPort> getDeletePhysicalPortsNotification(final List<TblPhysicalPort> physicalPortList, boolean isNotification) throws DataAccessException {
	 SingletonService singleton = SingletonService.getInstance();
	 HashMap<String, String>  newMap = null;
		HashMap<String, String>  oldMap = null;
		List<TblPhysicalPort> existingPortList = PhysicalPortService.getAllPhysicalPort();
		
		TunnelService tunnelService = new TunnelService();
	
 	try{
 		// A new map is created when the singleton has none, and it is stored back even when
 		// isNotification is false.
 		ConcurrentHashMap<String, Map<String, List<String>>> physicalPortNotificationMap = singleton.getDeletePhysicalPortNotificationMap();
 		if(physicalPortNotificationMap == null){
 			physicalPortNotificationMap  = new ConcurrentHashMap<>();
 		}
 		
		if(isNotification){

			updatedColumn.add("ports");
			List<TblPhysicalSwitch> physicalSwitchList = PhysicalSwitchService.getAllPhysicalSwitch();
			List<TblTunnel> tunnelList = TunnelService.getAllTunnels();
			List<TblPhysicalPort> latestPortList = new ArrayList<>();
			if (existingPortList != null) {
				latestPortList.addAll(existingPortList);
			}
			if (physicalPortList != null) {
				latestPortList.removeAll(physicalPortList);
			}
				 
				Map<String, Map<String, List<String>>> monitorResponseMap = new HashMap<>();
					 
					Map<String, List<String>> responseMap = new HashMap<>();
					oldMap = AndromedaServicesUtil.setPhysicalSwitchUuidValueMap(physicalSwitchList, "old", singleton.getPhysicalSwitch(), existingPortList, null,updatedColumn);
					newMap = AndromedaServicesUtil.setPhysicalSwitchUuidValueMap(physicalSwitchList, "new", singleton.getPhysicalSwitch(), latestPortList, tunnelList, null);
					AndromedaServicesUtil.setMonitorDataMap(oldMap, newMap, monitorResponseMap, responseMap, JsonRpcConstants.DB_VT_TABLE_PHYSICAL_SWITCH, singleton.getPhysicalSwitch());

					newMap = null;
					oldMap = null;
					oldMap = AndromedaServicesUtil.setPhysicalPortUuidValueMap(physicalPortList, "old", singleton.getPhysicalPort(), null, null);
					AndromedaServicesUtil.setMonitorDataMap(oldMap, newMap, monitorResponseMap, responseMap, JsonRpcConstants.DB_VT_TABLE_PHYSICAL_PORT, singleton.getPhysicalPort());

					 String	monitorResponse = AndromedaServicesUtil.getMonitorResponse(monitorResponseMap);
					
					 // Keyed by the response text, so an identical response replaces the earlier
					 // response map.
					 physicalPortNotificationMap.put(monitorResponse,responseMap);
 				}
		
				singleton.setDeletePhysicalPortNotificationMap(physicalPortNotificationMap); 
				 return physicalPortList;
	} catch (Exception ex) {
	logger.error("err in deletePhysicalPortsAndSendNotification", ex);
	throw new DataAccessException();
}
  
 }
 
 /**
  * Returns the bindings of this port for the vlans named after the first "map" or "set" token.
  * With "set", each following token is one vlan. With "map", tokens come in triples of vlan,
  * "uuid" and switch uuid. Nothing is collected unless the first token is "vlan_bindings".
  */
 public static List<TblVlanBindings>  handleMutation(String[] mutationArr, TblPhysicalPort physicalPort) {
	 
	 List<TblVlanBindings> vlanListToDelete = null;
		if (mutationArr != null && mutationArr.length > 0) {
			if (mutationArr[0].equalsIgnoreCase("vlan_bindings")) {
				int j = 0, portVlan = 0;
				TblLogicalSwitch tblLogicalSwitch = null;
				// start from map or set
				for (String muteStr : mutationArr) {
					if (muteStr.contains("map") || muteStr.contains("set")) {
						break;
					}
					j++;
				}
				// A non-numeric vlan makes parseInt throw NumberFormatException out of this
				// method. The set form lists only the vlans, one entry each.
				boolean isSet = j < mutationArr.length && mutationArr[j].contains("set");
				// Set example: ["vlan_bindings","delete","set","10","20"] starts at j=2 and reads
				// 10, then 20 at j=3, then stops at j=4 because 5 is not greater than 5. Map
				// example: ["vlan_bindings","delete","map","10","uuid","ls-a"] reads vlan 10 once,
				// then stops at j=5.
				for (; j < mutationArr.length; j = j + (isSet ? 1 : 3)) {
					if (mutationArr.length > j + (isSet ? 1 : 2)) {

						portVlan = Integer.parseInt(mutationArr[j + 1]);
						String uuidOfChild = isSet ? "uuid" : mutationArr[j + 2];
						if (uuidOfChild.contains("uuid")) {
							if (isSet || mutationArr.length > j + 3) {

								// The list is created once a well-formed entry is seen, so the
								// result can be empty but non-null when the vlan has no binding on
								// this port, and null when no entry qualified.
								if (vlanListToDelete == null) {
									vlanListToDelete = new ArrayList<TblVlanBindings>();
								}
								List<TblVlanBindings> valnToDelete = VlanBindingsService
										.getVlanBindingsListByVlanBindings(portVlan);

								if (valnToDelete != null && valnToDelete.size() > 0) {
									for (TblVlanBindings vlanBinding : valnToDelete) {
										if (vlanBinding.getPhysicalPortUuid()
												.equalsIgnoreCase(physicalPort.getPhysicalPortUuid())) {
											vlanListToDelete.add(vlanBinding);
											break;
										}
									}
								}
							}
						}

					}

				} // end of mutation array
			}
		}
		
		
		return vlanListToDelete;
}
	
	/**
	 * Updates each port through the current session in list order and returns a new list of the
	 * same objects. The first failure is logged and rethrown as a message-less
	 * DataAccessException.
	 */
	public static List<TblPhysicalPort> updatePhysicalPort(final List<TblPhysicalPort> physicalPortList) throws DataAccessException {
		List<TblPhysicalPort> localPhysicalPortList = new ArrayList<>();
		try {
			for (final TblPhysicalPort tblPhysicalPort : physicalPortList) {
				logger.debug("UpdatePhysicalPortTable: Trying to update: " + tblPhysicalPort.getName() + "with vlan and native vlans: " + tblPhysicalPort.getVlanBindings() + tblPhysicalPort.getUntaggedVlan());
				updateToDerby(HibernateUtil.currentSession(), tblPhysicalPort);
				localPhysicalPortList.add(tblPhysicalPort);
				logger.debug("After Update call native vlan: " + tblPhysicalPort.getUntaggedVlan());
			}
			return localPhysicalPortList;
		} catch (Exception ex) {
			logger.error("err in updatePhysicalPortTable", ex);
			throw new DataAccessException();
		}
	}


}
