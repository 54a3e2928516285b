package com.nexus.andromeda.serviceAbstractLayer;

import com.nexus.andromeda.entity.dao.ColumnValueOperator;
import com.nexus.andromeda.exceptions.DataAccessException;
import com.nexus.andromeda.hardware_vtep.dao.LogicalRouterDao;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalRouter;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalSwitch;
import com.nexus.andromeda.hardware_vtep.util.HibernateUtil;
import com.nexus.andromeda.jsonrpc.model.NxapiTLObject;
import com.nexus.andromeda.jsonrpc.model.Row;
import com.nexus.andromeda.jsonrpc.service.SingletonService;
import com.nexus.andromeda.serviceAbstractLayer.utils.AndromedaServicesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.springframework.util.StringUtils;

public class LogicalRouterService{

	private static final Logger logger = Logger.getLogger(LogicalRouterService.class);

	private static LogicalRouterDao dao;

	static {
		dao = new LogicalRouterDao();
	}

	public LogicalRouterService() {
	}

	public LogicalRouterService(LogicalRouterDao dao) {
		// The dao field is static, so this constructor replaces the dao used by every static
		// method in the class, not only by this instance.
		this.dao = dao;
	}

	/**
	 * deletes all entries from table
	 */
	public void deleteAll() {
		dao.deleteAll();
	}

	/**
	 * gets a {@link TblLogicalRouter} by its uuid
	 *
	 * @param uuid
	 * @return the matching {@link TblLogicalRouter}
	 */
	public static TblLogicalRouter getLogicalRouterByUUID(String uuid) {
		TblLogicalRouter obj = dao.find("logicalRouterUuid", uuid);
		return obj;
	}

	/**
	 * gets a {@link List} of {@link TblLogicalRouter} with no params
	 *
	 * @return {@link List}, list of {@link TblLogicalRouter}
	 */
	public static List<TblLogicalRouter> getAllLogicalRouter() {
		List<TblLogicalRouter> list = (List<TblLogicalRouter>)dao.findAllByTable();
		return list;
	}

	/**
	 * Fill the singleton service with the required nxapi tasks if task list is not present yet.
	 * @param tlr logical router
	 * @param tls logical switch
	 */
	public static void addNxapiObjectToCreateSviAndOrVrf(TblLogicalRouter tlr, TblLogicalSwitch tls) {
		// If either argument is null, nothing is queued.
		if (tlr == null || tls == null) { return; }
		SingletonService singletonService = SingletonService.getInstance();
		// The map is created lazily and stored on the singleton, so later calls add to the same
		// pending map.
		Map<String, NxapiTLObject> southBoundObjectCache = singletonService.getNxapiCreateVrfAndSviList();
		if (southBoundObjectCache == null) {
			southBoundObjectCache = new HashMap<String, NxapiTLObject>();
			singletonService.setNxapiCreateVrfAndSviList(southBoundObjectCache);
		}

		NxapiTLObject southBoundObj = new NxapiTLObject();
		southBoundObj.setIs_l3_vni(tls.getIsL3Vni());
		// The L3 VNI fields are filled only when the flag is true. A null flag counts as false.
		if (tls.getIsL3Vni() != null && tls.getIsL3Vni()) {
			southBoundObj.setVrfName(tlr.getName());
			southBoundObj.setVxlan(String.valueOf(tls.getTunnelKey()));
			southBoundObj.setRd(tls.getRd());
			southBoundObj.setExportRt(tls.getExportRt());
			southBoundObj.setImportRt(tls.getImportRt());
		}
		// The VRF name is set for every switch, not only for L3 VNI ones.
		southBoundObj.setVrfName(tlr.getName());
		southBoundObj.setVlan(tls.getVlan());
		southBoundObj.setIpAndMaskBinding(tls.getIpAndMaskBinding());
		southBoundObj.setGenerateExtraRt(tlr.getGenerateExtraRt());
		SingletonService.getInstance();
		southBoundObj.setAnycastGwMac(tls.getAnycastGwMac());
		logger.trace("jsmith: tlr templatename -" + tlr.getTemplateName());
		southBoundObj.setTemplateName(tlr.getTemplateName());
		// A null vlan queues nothing. Vlan "0" records the switch as untagged with "-1" and also
		// queues nothing. Any other vlan is keyed by router name + tunnel key + vlan, so "vrf1",
		// 5000, "100" gives "vrf15000100". A later call with the same three values replaces the
		// earlier task instead of adding a second one.
		if (tls.getVlan() == null) {
			// We must not set the nxapi SVI creation for this switch if the vlan is not set yet.
			logger.trace("nxapi to create svi NULLED for tls: " + tls.getLogicalSwitchUuid());
		} else if (tls.getVlan().equals("0")) {
			// We must not set the nxapi SVI creation for this switch if the vlan is 0
			// because 0 is not valid vlan parameter for nxapi
			singletonService.addUntaggedLogicalSwitches(tls.getLogicalSwitchUuid(), "-1");
			logger.trace("nxapi to create svi and/or vrf found vlan 0. Delaying creation of svi on logical switch: " + tls.getLogicalSwitchUuid() + " until a pv binding is formed.");
		} else {
			// Generate a key without commas or hyphens or colons in it
			String preventDupKey = tlr.getName() + String.valueOf(tls.getTunnelKey()) + tls.getVlan();
			// Include this in the list of SB jsonrpc task
			southBoundObjectCache.put(preventDupKey, southBoundObj);
			logger.trace("nxapi to create svi and/or vrf is set with key :" + preventDupKey +
				" Variables -- getVrfName(): " + southBoundObj.getVrfName() +
				" getVxlan(): " + southBoundObj.getVxlan() +
				" getRd(): " + southBoundObj.getRd() +
				" getVlan(): " + southBoundObj.getVlan() +
				" getIpAndMaskBinding(): " + southBoundObj.getIpAndMaskBinding() +
				" getExportRt(): " + southBoundObj.getExportRt() +
				" getImportRt(): " + southBoundObj.getImportRt() +
				" getAnycastGwMac(): " + southBoundObj.getAnycastGwMac());
		}
	}

	/**
	 * Fill the singleton service with the required nxapi tasks if task list is not present yet.
	 * @param tlr logical router
	 * @param tls logical switch
	 */
	public static void addNxapiObjectToDeleteSviAndOrVrf(TblLogicalRouter tlr, TblLogicalSwitch tls) {
		// Unlike the create path, this method has no null check on tlr or tls; both must be
		// non-null. A null vlan queues nothing, and when the vlan is "0" the tunnel key must be
		// non-null as well.
		SingletonService singletonService = SingletonService.getInstance();
		Map<String, NxapiTLObject> southBoundObjectCache = singletonService.getNxapiDeleteVrfAndSviList();
		if (southBoundObjectCache == null) {
			southBoundObjectCache = new HashMap<String, NxapiTLObject>();
			singletonService.setNxapiDeleteVrfAndSviList(southBoundObjectCache);
		}

		NxapiTLObject southBoundObj = new NxapiTLObject();
		southBoundObj.setIs_l3_vni(tls.getIsL3Vni());
		if (tls.getIsL3Vni() != null && tls.getIsL3Vni()) {
			southBoundObj.setVrfName(tlr.getName());
			southBoundObj.setVxlan(String.valueOf(tls.getTunnelKey()));
			southBoundObj.setRd(tls.getRd());
			southBoundObj.setExportRt(tls.getExportRt());
			southBoundObj.setImportRt(tls.getImportRt());
		}
		southBoundObj.setVlan(tls.getVlan());
		southBoundObj.setIpAndMaskBinding(tls.getIpAndMaskBinding());
		logger.debug("NXAPI DELETE SVI SOUTHBOUND: " + southBoundObj.getVlan() + " " + tls.getName() + " " + tls.getTunnelKey());
		southBoundObj.setAnycastGwMac(tls.getAnycastGwMac());
		// A switch with vlan "0" was created under its native vlan, so that vlan is looked up in
		// the native MCT map by the tunnel key's string form. If the native vlan is missing, the
		// error is logged but the task is still queued with a null vlan and a key ending in
		// "null". For example, "vrf1" with tunnel key 5000 gives the key "vrf15000null".
		if (tls.getVlan() == null) {
			// No nxapi SVI creation was set for this switch while its vlan was not set.
			logger.trace("nxapi to delete svi NULLED for tls: " + tls.getLogicalSwitchUuid());
		} else if (tls.getVlan().equals("0")) {
			// We must set the nxapi SVI deletion for this switch with the vlan of the vrf
			String nativeVlan = null;
			if (SingletonService.getNativeMCTMap() != null && SingletonService.getNativeMCTMap().containsKey(tls.getTunnelKey().toString())) {
				nativeVlan = (String) SingletonService.getNativeMCTMap().get(tls.getTunnelKey().toString());
			}
			if (nativeVlan == null) {
				logger.error("Native MCT cache does not have MCT delete information!!!");
			}
			logger.debug("nativeVlan and logical switch: " + nativeVlan + " " + tls.getLogicalSwitchUuid());
			String preventDupKey = tlr.getName() + String.valueOf(tls.getTunnelKey()) + nativeVlan;
			southBoundObj.setVlan(nativeVlan);
			// Delete with the true vlan id because we originally created with that vlan id
			southBoundObjectCache.put(preventDupKey, southBoundObj);
			logger.trace("nxapi to delete native svi and/or vrf is set with key :" + preventDupKey +
					" Variables -- getVrfName(): " + southBoundObj.getVrfName() +
					" getVxlan(): " + southBoundObj.getVxlan() +
					" getRd(): " + southBoundObj.getRd() +
					" getVlan(): " + nativeVlan +
					" getAnycastGwMac(): " + southBoundObj.getAnycastGwMac());

		} else {
			// Generate a key without commas or hyphens or colons in it
			String preventDupKey = tlr.getName() + String.valueOf(tls.getTunnelKey()) + tls.getVlan();
			// Delete with the true vlan id because we originally created with that vlan id
			southBoundObjectCache.put(preventDupKey, southBoundObj);
			logger.trace("nxapi to delete svi and/or vrf is set with key :" + preventDupKey +
					" Variables -- getVrfName(): " + southBoundObj.getVrfName() +
					" getVxlan(): " + southBoundObj.getVxlan() +
					" getRd(): " + southBoundObj.getRd() +
					" getVlan(): " + southBoundObj.getVlan() +
					" getAnycastGwMac(): " + southBoundObj.getAnycastGwMac());
		}
	}

	/**
	 * Process the subinterface deletions on all logical switches associated with these logical routers prior to deletion.
	 * Note that updateLogicalSwitchList is an output parameter.
	 * @param list logical routers whose switch bindings are removed
	 * @param updateLogicalSwitchList output parameter of switches to updates
	 */
	public static void processSwitchBindingsBeforeDelete(List<TblLogicalRouter> list, List<TblLogicalSwitch> updateLogicalSwitchList) {
		// Each delete task is queued before the switch's IP binding is cleared, because
		// addNxapiObjectToDeleteSviAndOrVrf copies that binding into the task. Clearing it first
		// would queue a task with a null IP. Switches are appended to updateLogicalSwitchList, so
		// the caller must pass a non-null list.
		for (TblLogicalRouter logicalRouter : list) {
			for (TblLogicalSwitch logicalSwitch : logicalRouter.getTblLogicalSwitchSet()) {
				// Do the equivalent of an nxapiObjectToDelete
				addNxapiObjectToDeleteSviAndOrVrf(logicalRouter, logicalSwitch);
				logicalSwitch.setIpAndMaskBinding(null);
				logicalSwitch.setTblLogicalRouter(null);
				updateLogicalSwitchList.add(logicalSwitch);
			}
		}
	}

	public static void deleteSwitchBindingsForListOfLogicalSwitches(List<TblLogicalSwitch> list) {
		logger.debug("ABOUT TO ENTER NXAPITOBJECTTODELETE WITH: " + list.toString());
		for (TblLogicalSwitch logicalSwitch : list) {
			// Only switches still bound to a router get a delete task. Their bindings are not
			// cleared here.
			if (logicalSwitch.getTblLogicalRouter() != null) {
				addNxapiObjectToDeleteSviAndOrVrf(logicalSwitch.getTblLogicalRouter(), logicalSwitch);
			}
		}
	}

	/**
	 * gets a {@link List} of {@link TblLogicalRouter},
	 * updates {@link TblLogicalRouter} set with values provided by
	 * Array mutationArray, row for update, insert
	 *
	 * @param list {@link List}, param to update, insert records
	 * @param row {@link Row}, for update, insert operations
	 * @param mutationArray String[], array coming from controller
	 * @param createOrUpdateLogicalSwitchList output param to update
	 * @return list {@link List} of updated, inserted records
	 */
	public static List<TblLogicalRouter> getUpdatedList(List<TblLogicalRouter> list,
	    List<TblLogicalSwitch> cachedLogicalSwitchList, Row row,
	    String[] mutationArray, List<TblLogicalSwitch> createOrUpdateLogicalSwitchList) {

		/*
		 * Convert cachedLogicalSwitchList to a Map based on named uuid
		 * this will be used to find switches during insert statement when there is no corresponding created TLR
		 */
		Map<String, TblLogicalSwitch> cachedlogicalSwitchMap = LogicalswitchService.convertListToMapBasedOnNamedUUID(cachedLogicalSwitchList);
		List<TblLogicalSwitch> switchesToUpdateList = new ArrayList<TblLogicalSwitch>();

		for(TblLogicalRouter logicalRouter : list){

			if (row != null) {

				String[] switchBindings = row.getSwitchBinding();

				if (switchBindings != null) {
					Map<String, TblLogicalSwitch> oldIpSwitchBindings = LogicalswitchService.convertSetToMapBasedOnNamedUUID(logicalRouter.getTblLogicalSwitchSet());
					// The set is cleared and rebuilt from the row, so the row replaces the
					// router's bindings rather than adding to them. Switches named again in the
					// row are taken out of oldIpSwitchBindings; whatever remains afterwards is
					// unbound below.
					logicalRouter.getTblLogicalSwitchSet().clear();
					// The flat array holds a tag at index 0, then triples of IP binding, lookup
					// kind and id. The bound i < length - 2 keeps i + 2 in range, so a trailing
					// incomplete triple is ignored. For example, a length of 7 visits i = 1 and i
					// = 4.
					for (int i = 1; i < switchBindings.length - 2; i = i + 3) {
						//tblLogicalRouter --vrf
						//logicalSwitch --svi
						TblLogicalSwitch tLogSwitch = null;
						Boolean pushToSwitch = true;

						if (switchBindings[i + 1].equals("uuid")) {
							if (oldIpSwitchBindings.containsKey(switchBindings[i + 2])) {
								oldIpSwitchBindings.remove(switchBindings[i + 2]);
								pushToSwitch = false;
							}
							tLogSwitch = LogicalswitchService.getLocalSwitchByUUID(switchBindings[i + 2]);
							if (tLogSwitch != null) {
								switchesToUpdateList.add(tLogSwitch);
							}
						} else if (switchBindings[i + 1].equals("named-uuid")) {
							tLogSwitch = cachedlogicalSwitchMap.get(switchBindings[i + 2]);
						}
						if (tLogSwitch != null) {
							//Send all tls to the southbound layer representing VLAN bindings and IP IRB
							//Currently used to monitor for changes in tlr that has an association with tls vlan to send to nxapi
							//This should have no detriment if there are no changes for nxapi and no detriment to blacklist anyways.
							tLogSwitch.setIpAndMaskBinding(switchBindings[i]);
							tLogSwitch.setTblLogicalRouter(logicalRouter);
							logicalRouter.addTblLogicalSwitch(tLogSwitch);

							// A create task is queued for every switch in the row, including ones
							// that were already bound. Repeats of the same router name, tunnel key
							// and vlan collapse onto one key in the pending map.
							addNxapiObjectToCreateSviAndOrVrf(logicalRouter, tLogSwitch);
						}
					}
					//Unbind tls-->tlr from tlrs that no longer are bound to this switch
					for(Map.Entry<String, TblLogicalSwitch> entry : oldIpSwitchBindings.entrySet()) {
						if (entry.getValue() != null) {
							TblLogicalSwitch unbindT = entry.getValue();
							// The delete task is queued before the binding is cleared, because the
							// task copies the switch's IP binding.
							addNxapiObjectToDeleteSviAndOrVrf(logicalRouter, unbindT);
							// Now delete this svi from the logical switches without itod
							unbindT.setIpAndMaskBinding(null);
							unbindT.setTblLogicalRouter(null);
						}
					}
					// Every leftover switch, now unbound, is passed back to the caller for update.
					switchesToUpdateList.addAll(oldIpSwitchBindings.values());
				}

				// A blank name or description leaves the current value, so a row cannot clear
				// either one. The generate-extra-RT flag and template name are skipped only when
				// null.
				if(StringUtils.hasText(row.getDescription())){
					logicalRouter.setDescription(row.getDescription());
				}
				if(StringUtils.hasText(row.getName())){
					logicalRouter.setName(row.getName());
				}
				if(row.getGenerateExtraRT() != null){
					logicalRouter.setGenerateExtraRt(row.getGenerateExtraRT());
				}
				if (row.getTemplateName() != null) {
					logicalRouter.setTemplateName(row.getTemplateName());
				}
				if (row.getStaticRoutes() != null) {
					logicalRouter.setStaticRoutes(getStaticRoutesString(row.getStaticRoutes()));
				}
			}
			//-- switch_binding == [['map',[['192.168.1.1', ['uuid','564417videosfvbjsf']]]]
			if (mutationArray != null && mutationArray.length > 0 && mutationArray[0].equals("switch_binding")
					&& mutationArray.length >= 5 ) {
				int i = 0;
				String op = mutationArray[i+1];
				//Move the pointer past "map" to the first triple of the flat array [switch_binding, insert, map, 192.168.1.1, uuid, 564417videosfvbjsf, ...]
				i=i+3;
				for(; i < mutationArray.length - 2; i=i+3) {
					//["192.168.1.1"
					String key = mutationArray[i];
					//uuid or named-uuid value of the switch
					String value = mutationArray[i+2];
					//TblLogicalSwitch to be bound to or unbound from the TblLogicalRouter object.
					TblLogicalSwitch switchToMutate = null;
					// Any kind other than "named-uuid" is looked up as a stored uuid. A switch
					// that is not found is skipped without a log entry.
					if (mutationArray[i+1].equals("named-uuid")) {
						switchToMutate = cachedlogicalSwitchMap.get(value);
					} else {
						switchToMutate = LogicalswitchService.getLocalSwitchByUUID(value);
					}
					if (switchToMutate != null) {
						// For delete, the task is queued before the binding is cleared, for the
						// same reason as above. An unsupported operation is logged and changes
						// nothing.
						if (op.equals("delete")) {
							addNxapiObjectToDeleteSviAndOrVrf(logicalRouter, switchToMutate);

							switchToMutate.setIpAndMaskBinding(null);
							switchToMutate.setTblLogicalRouter(null);
							logicalRouter.getTblLogicalSwitchSet().remove(switchToMutate);
							switchesToUpdateList.add(switchToMutate);
						} else if (op.equals("insert")) {
							//set ip
							switchToMutate.setIpAndMaskBinding(key);
							switchToMutate.setTblLogicalRouter(logicalRouter);
							logicalRouter.addTblLogicalSwitch(switchToMutate);

							addNxapiObjectToCreateSviAndOrVrf(logicalRouter, switchToMutate);
							switchesToUpdateList.add(switchToMutate);
						} else {
							logger.warn("Unsupported operation on map type switch_bindings col: "+op);
						}
					}
				}
			}
			//-- static_routes == [static_routes, insert, map, prefix, next hop, ...]; a delete names pairs the same way, or only
			// prefixes: [static_routes, delete, set, prefix, ...], or [static_routes, delete, prefix] for one. vtep-ctl's "set" of a
			// prefix that is there already sends a delete and an insert, one after the other in the array.
			if (mutationArray != null && mutationArray.length > 2 && mutationArray[0].equals("static_routes")) {
				// The stored pairs ["prefix","next hop"],... are read back: every second piece between the quotes
				Map<String, String> routes = new LinkedHashMap<String, String>();
				String[] stored = StringUtils.hasText(logicalRouter.getStaticRoutes()) ? logicalRouter.getStaticRoutes().split("\"") : new String[0];
				for (int i = 1; i + 2 < stored.length; i = i + 4) {
					routes.put(stored[i], stored[i + 2]);
				}
				String op = "";
				boolean isMap = false;
				for (int i = 0; i < mutationArray.length; i++) {
					if (mutationArray[i].equals("static_routes") && i + 2 < mutationArray.length) {
						op = mutationArray[i + 1];
						isMap = mutationArray[i + 2].equals("map");
						// Past the operation, and past a "map" or "set" tag
						i = isMap || mutationArray[i + 2].equals("set") ? i + 2 : i + 1;
					} else if (isMap && i + 1 < mutationArray.length) {
						// As in OVSDB, an insert leaves a prefix that is there already, and a delete of a pair needs its next hop to match
						if (op.equals("insert")) {
							routes.putIfAbsent(mutationArray[i], mutationArray[i + 1]);
						} else if (op.equals("delete") && mutationArray[i + 1].equals(routes.get(mutationArray[i]))) {
							routes.remove(mutationArray[i]);
						}
						i++;
					} else if (op.equals("delete")) {
						routes.remove(mutationArray[i]);
					}
				}
				List<String> pairs = new ArrayList<String>();
				pairs.add("map");
				for (Map.Entry<String, String> route : routes.entrySet()) {
					pairs.add(route.getKey());
					pairs.add(route.getValue());
				}
				logicalRouter.setStaticRoutes(getStaticRoutesString(pairs.toArray(new String[0])));
			}
		}
		// Switches are appended to the output list rather than replacing it. The same switch can
		// appear more than once if both the row and the mutation touched it.
		createOrUpdateLogicalSwitchList.addAll(switchesToUpdateList);
		return list;
	}

	/**
	 * gets a {@link List} of {@link TblLogicalRouter},
	 *
	 * @param whereColumn
	 * @param whereArray
	 * @return list, {@link TblLogicalRouter} list
	 * retrieved using dao
	 */
	public static List<TblLogicalRouter> getLogicalRouterList(String whereColumn, String[] whereArray) {
		List<TblLogicalRouter> list = null;
		try {
			// A blank whereColumn returns every row. Otherwise whereArray is flat and count is the
			// index of the current element: the operator sits at count + 1, and a _uuid value at
			// count + 3. Only _uuid becomes a database filter and switch_binding an in-memory
			// filter. The other columns are only logged, so they never narrow the result.
			if(!StringUtils.hasText(whereColumn) ){
				//no conditions
				return dao.findAllByTable();
			}
			Map<String, ColumnValueOperator> columnNameValueMap = new HashMap<String, ColumnValueOperator>();
			Map<String, String> switchBindingMap = null;
			Map<String, String> columnOperator = new HashMap<String, String>();
			int count = 0;
			for(String whereEntry : whereArray){
				if(StringUtils.hasText(whereEntry)){
					switch(whereEntry){
					case "switch_binding":{
						//where [['switch_binding','includes',['map',[['192.168.1.1',['uuid','564417videosfvbjsf']]]]]
						switchBindingMap = AndromedaServicesUtil.findUUIDMapValuesInWhereArray(whereArray, count+1);
						//we only support includes and == operations on tables!!!!. TODO
						columnOperator.put("switch_binding", whereArray[count+1]);
						logger.trace("Found switch binding condition with operator "+whereArray[count+1]);
						break;
					}
					case "name":{
						logger.trace("Found name column condition with operator "+whereArray[count+1]);
						break;
					}
					case "description":{
						logger.trace("Found description column condition with operator "+whereArray[count+1]);
						break;
					}
					case "static_routes":{
						logger.trace("Found static routes column condition with operator "+whereArray[count+1]);
						break;
					}
					case "acl_binding":{
						logger.trace("Found acl binding column condition with operator "+whereArray[count+1]);
						break;
					}
					case "other_config":{
						logger.trace("Found other_config column condition with operator "+whereArray[count+1]);
						break;
					}
					case "LR_fault_status":{
						logger.trace("Found LR fault status column condition with operator "+whereArray[count+1]);
						break;
					}
					case "_uuid":{
						logger.trace("Found UUID select condition with operator "+whereArray[count+1]);
						ColumnValueOperator columnValueOperator = new ColumnValueOperator();
						columnValueOperator.setOperator(whereArray[count+1]);
						columnValueOperator.setColumnValue(whereArray[count+3]);
						columnValueOperator.setStringType(true);
						columnNameValueMap.put("logicalRouterUuid", columnValueOperator);
						break;
					}
					}
				}
				count++;
			}
			if (columnNameValueMap != null && columnNameValueMap.size() > 0) {
				//handle all cases except for map type with simple query for now. TODO
				list = dao.findByMultipleColumns(columnNameValueMap);
			} else {
				//not from filter, all columns are from jsonrpc
				list = dao.findAllByTable();
			}

			if (switchBindingMap != null) {
				//we need to filter this list with list returned from DB.
				list = filterListBasedOnSwitchBinding(switchBindingMap, list, columnOperator.get("switch_binding"));
			}
		} catch (Exception e) {
			logger.error("err in getLogicalRouterList", e);
		}
		return list;
	}

	private static List<TblLogicalRouter> filterListBasedOnSwitchBinding(Map<String, String> switchBinding,
			List<TblLogicalRouter> list, String operator) {
		List<TblLogicalRouter> filteredList = new ArrayList<TblLogicalRouter>();

		// A null switch binding map or operator returns an unfiltered copy.
		if (list == null || switchBinding == null || operator == null) {
			filteredList.addAll(list);
			return filteredList;
		}

		//we only support includes and == operations on tables!!!!
		if (!operator.equals("==") && !operator.equals("includes")) {
			logger.error("Andro currently does not support this operation type for switch_binding filter: "+operator);
			filteredList.addAll(list);
			return filteredList;
		}

		// "==" requires the same number of bindings as the request and every requested pair to be
		// present; "includes" requires only the pairs. Routers with a null switch set are left out
		// of the result.
		for (TblLogicalRouter row:list) {
			Set<TblLogicalSwitch> tblLogicalSwitchSet = row.getTblLogicalSwitchSet();
			Map<String, String> tblLogicalSwitchMap = new HashMap<String, String>();
			if (tblLogicalSwitchSet != null) {
				if (operator.equals("==") && tblLogicalSwitchSet.size() != switchBinding.size()) {
					logger.debug("Strict match with switchBinding size from controller is: "+switchBinding.size()+ " size from current row: "+tblLogicalSwitchSet.size());
					continue;
				}
				for (TblLogicalSwitch tSwitch : tblLogicalSwitchSet) {
					// This map is keyed by switch uuid with the IP binding as value. The request
					// map is the reverse, IP to uuid, so each request entry is looked up by its
					// value.
					tblLogicalSwitchMap.put(tSwitch.getLogicalSwitchUuid(), tSwitch.getIpAndMaskBinding());
				}
				// iterate switchbinding from controller and check if the contents are in switchbinding of this row.
				boolean addRow = true;
				for (Map.Entry<String, String> entry : switchBinding.entrySet()) {
					String ipAndMaskFromRequest = entry.getKey();
					String logicalSwitchUuidFromRequest = entry.getValue();

					if (ipAndMaskFromRequest != null && logicalSwitchUuidFromRequest != null) {
						if (!(tblLogicalSwitchMap.containsKey(logicalSwitchUuidFromRequest) &&
								ipAndMaskFromRequest.equals(tblLogicalSwitchMap.get(logicalSwitchUuidFromRequest)))) {
							addRow = false;
						}

					} else {
						addRow = false;
					}
				}
				if (addRow) {
					filteredList.add(row);
				}
			} else {
				logger.error("Null Set of TblLogicalSwitch, this should not occur");
			}
			
		}
		return filteredList;
	}

	private static List<TblLogicalRouter> intersectionOfTwoLists(List<TblLogicalRouter> listOne, List<TblLogicalRouter> listTwo) {
		Set<String> uuidSet = new HashSet<String>();

		for (TblLogicalRouter tOne : listOne) {
			if (tOne.getLogicalRouterUuid() != null) {
				uuidSet.add(tOne.getLogicalRouterUuid());
			}
		}

		List<TblLogicalRouter> intersection = new ArrayList<TblLogicalRouter>();
		for (TblLogicalRouter tTwo : listTwo) {
			if (tTwo.getLogicalRouterUuid() != null && uuidSet.contains(tTwo.getLogicalRouterUuid())) {
				intersection.add(tTwo);
			}
		}
		return intersection;
	}

	/**
	 * finds the first {@link TblLogicalRouter}
	 * having param name matching param value
	 * 
	 * @param name
	 * @param value
	 * @return the first matching {@link TblLogicalRouter}, or null
	 */
	public static TblLogicalRouter findByName(String name,String value ){
		TblLogicalRouter tblLogicalRouter=null;
		List<TblLogicalRouter> list = dao.findByColumn(name, value);
		// The first match is returned, in whatever order the dao supplies.
		if(list!=null && list.size()>0){
			tblLogicalRouter = list.get(0);
		}
		return tblLogicalRouter;
	}

	/**
	 * gets a {@link List} based on param name,value
	 *
	 * @param name
	 * @param value
	 * @return {@link List} of {@link TblLogicalRouter}
	 * objects
	 */
	public static List<TblLogicalRouter> getAllLogicalRouters(String name,String value) {
		List<TblLogicalRouter> list = dao.findByColumn(name, value);
		return list;
	}

	/**
	 * inserts {@link TblLogicalRouter} obj to db
	 *
	 * @param session, current db session
	 * @param logicalRouter
	 * @throws DataAccessException
	 */
	public static void insertToDerby(Session session, TblLogicalRouter logicalRouter) throws DataAccessException {
		dao.create(session, logicalRouter);
	}

	/**
	 * inserts {@link List} with {@link TblLogicalRouter}
	 * members to db
	 *
	 * @param logicalRouterList
	 * @param logicalSwitchList
	 * @return logicalRouterListNew 
	 * @throws DataAccessException
	 */
	public static List<TblLogicalRouter> insertLogicalRouterTable(List<TblLogicalRouter> logicalRouterList, List<TblLogicalSwitch> logicalSwitchList ) throws DataAccessException {

		List<TblLogicalRouter> logicalRouterListNew = new ArrayList<TblLogicalRouter>();
		String logicalSwitchUuidName = "";

		try {
			// Element [1] of the uuid-name value is matched case-insensitively against the
			// switches' uuid names. Only the first matching switch is linked and inserted.
			// Exceptions are logged, not rethrown, so the returned list holds only the routers
			// inserted before a failure.
			for(TblLogicalRouter logicalRouter : logicalRouterList ){
				insertToDerby(HibernateUtil.currentSession(), logicalRouter);
				logicalRouterListNew.add(logicalRouter);
				if(logicalRouter.getLogicalswitchUuidNameValue()!=null && logicalRouter.getLogicalswitchUuidNameValue().length>0){
					logicalSwitchUuidName = logicalRouter.getLogicalswitchUuidNameValue()[1];
					for(TblLogicalSwitch tblSwitch : logicalSwitchList ){
						if(logicalSwitchUuidName.equalsIgnoreCase( tblSwitch.getUuidName() ) ){
							tblSwitch.setTblLogicalRouter( logicalRouter );
							LogicalswitchService.insertToDerby(HibernateUtil.currentSession(), tblSwitch);
							break;
						}
					}
				}
			}
		} catch (Exception ex) {
			logger.error("err in insertLogicalRouterTable", ex);
		}
		return logicalRouterListNew;
	}

	/**
	 * deletes {@link List}, with {@link TblLogicalRouter} from DB
	 *
	 * @param logicalRouterList
	 * @return {@link List} of the deleted {@link TblLogicalRouter} entries
	 * @throws DataAccessException
	 */
	public static List<TblLogicalRouter> deleteLogicalRouter(List<TblLogicalRouter> logicalRouterList) throws DataAccessException {
		List<TblLogicalRouter> tblLogicalRouterList = new ArrayList<TblLogicalRouter>();
		try {
			// Exceptions are logged, not rethrown. The returned list holds only the routers
			// deleted before a failure.
			for(TblLogicalRouter tblLogicalRouter : logicalRouterList )	{
				delete(HibernateUtil.currentSession(), tblLogicalRouter);
				tblLogicalRouterList.add(tblLogicalRouter);
			}
		} catch (Exception ex) {
			logger.error("err in deleteLogicalRouter", ex);
		}
		return tblLogicalRouterList;
	}

	/**
	 * deletes DB entry for param tblLogicalRouter
	 *
	 * @param session
	 * @param obj
	 * @throws DataAccessException
	 */
	public static void delete(Session session, TblLogicalRouter obj) throws DataAccessException {
		dao.delete(session, obj);
	}

	/**
	 * merges both {@link List}s of {@link TblLogicalRouter} by name and applies
	 * the static_routes or switch_binding map value from mutationArray to every entry
	 *
	 * @param tblLogicalRouterList
	 * @param list
	 * @param mutationArray
	 * @return {@link List} of the merged, mutated {@link TblLogicalRouter} entries
	 */
	public static List<TblLogicalRouter> mutateLogicaRouterList(List<TblLogicalRouter> tblLogicalRouterList,List<TblLogicalRouter> list,
	    String[] mutationArray) {
		String name ="";
		// Routers are merged by name, so an entry from list overrides a same-named one from
		// tblLogicalRouterList. The result follows HashMap order, not input order.
		HashMap<String, TblLogicalRouter> map = new HashMap<String, TblLogicalRouter>();
		if(tblLogicalRouterList != null && tblLogicalRouterList.size()>0){
			for(TblLogicalRouter router : tblLogicalRouterList){
				name = router.getName();
				map.put(name, router);
			}

		}
		if(list != null && list.size()>0){
			for(TblLogicalRouter router : list){
				if(router != null ){
					name = router.getName();
					map.put(name, router);
				}
			}
		}
		String switchBinding="";
		String routerUpdate="";
		if(mutationArray != null && mutationArray.length > 0){
			// The value used is the element right after the first element containing "map". It is
			// applied to every merged router, and a blank value leaves the routers unchanged.
			if(mutationArray[0].contains("switch_binding")){
				int j=0;
				for(String muteStr : mutationArray){
					String mapStr = mutationArray[j];
					if(mapStr.contains("map")){
						switchBinding = mutationArray[j+1];
						break;
					}
					j++;
				}
			}
			if(mutationArray[0].contains("static_routes")){
				int j=0;
				for(String muteStr : mutationArray){
					String mapStr = mutationArray[j];
					if(mapStr.contains("map")){
						routerUpdate = mutationArray[j+1];
						break;
					}
					j++;
				}
			}
		}

		List<TblLogicalRouter> newList = new ArrayList<TblLogicalRouter>( map.values() );
		for(TblLogicalRouter router : newList){
			if(router != null ){
				if(StringUtils.hasText(routerUpdate)){
					router.setStaticRoutes( routerUpdate );
				}
				if(StringUtils.hasText(switchBinding)){
					router.setSwitchBinding( switchBinding );
				}
			}
		}
		return newList;
	}
	
	public static TblLogicalRouter createTblLogicalRouter(Row row, List<TblLogicalSwitch> cachedLogicalSwitchList, List<TblLogicalSwitch> createOrUpdateLogicalSwitchList) {
		/*
		 * Convert cachedLogicalSwitchList to a Map based on named uuid
		 * this will be used to find switches during insert statement when there is no corresponding created TLR
		 */
		Map<String, TblLogicalSwitch> cachedlogicalSwitchMap = LogicalswitchService.convertListToMapBasedOnNamedUUID(cachedLogicalSwitchList);

		TblLogicalRouter tblLogicalRouter = new TblLogicalRouter();
		// The uuid is generated even when row is null, in which case the router is returned with
		// only its uuid set.
		tblLogicalRouter.setLogicalRouterUuid( UUID.randomUUID().toString() );
		if (row == null) {
			return tblLogicalRouter;
		}
		tblLogicalRouter.setDescription(row.getDescription());
		tblLogicalRouter.setName(row.getName());
		tblLogicalRouter.setGenerateExtraRt(row.getGenerateExtraRT());
		logger.trace("jsmith setting the template name :" + row.getTemplateName());
		tblLogicalRouter.setTemplateName(row.getTemplateName());
		if (row.getStaticRoutes() != null) {
			tblLogicalRouter.setStaticRoutes(getStaticRoutesString(row.getStaticRoutes()));
		}

		/*
		 * If the switch_bindings has set associated with it, we need to link these switches
		 * with the LogicalRouter table.
		 * The format of switch_bindings from the controller is as follows:
		 *  switch_bindings["set", [
		 *  	["192.168.10.1/24", ["uuid", "bridgeuuid1" ],
		 *  	["192.168.20.1/24", ["named-uuid", "bridgenameduuid2" ]]]
		 *  ]
		 *  This is translated into a flat String array.
		 *  A search using these values on TblLogicalSwitch returns a TblLogicalSwitch object that needs
		 *  to be tagged with the appropriate info.
		 *
		 *  Here is what is happening in the code using an example switch_bindings from above:
		 *  row.getSwitchBinding() ->
		 *  [set, <--- index 0, skipped; i starts at 1.
		 *  	192.168.10.1/24, <--- The first value is the ipAndMaskBinding.
		 *      	uuid, <-- TblLogicalRouter will tag how to search the linking TblLogicalSwitch
		 *      	bridgeuuid1, <-- TblLogicalRouter will tag this value to continue search for TblLogicalSwitch
		 *  	192.168.20.1/24, <---  Increment of 3, for the next logical switch
		 *      	named-uuid,
		 *      	bridgenameduuid2
		 *  ]
		 */
		String[] switchBindings = row.getSwitchBinding();
		if (switchBindings != null) {
			logger.trace("switch_bindings length: "+switchBindings.length);
		}
		// A length greater than 3 ensures at least one full triple after the tag.
		if (switchBindings != null && switchBindings.length > 3) {
			for (int i = 1; i < switchBindings.length - 2; i = i + 3) {
				TblLogicalSwitch tLogSwitch = null;

				if (switchBindings[i + 1].equals("uuid")) {
					/*
					 * Get corresponding TblLogicalSwitch from db. using switchBindings[i+2]
					 */
					tLogSwitch = LogicalswitchService.getLocalSwitchByUUID(switchBindings[i + 2]);

				} else if (switchBindings[i + 1].equals("named-uuid")) {
					/*
					 * search the logicalswitchlist passed in this method.
					 */
					tLogSwitch = cachedlogicalSwitchMap.get(switchBindings[i + 2]);
				}

				if (tLogSwitch != null) {
					logger.trace("Found a logical switch in switch_bindings with name:"+tLogSwitch.getName());
					tLogSwitch.setIpAndMaskBinding(switchBindings[i]);
					tLogSwitch.setTblLogicalRouter(tblLogicalRouter);
					tblLogicalRouter.addTblLogicalSwitch(tLogSwitch);
					// Each switch found is appended to the output list and gets a create task.
					// Unknown kinds and switches that are not found are skipped.
					createOrUpdateLogicalSwitchList.add(tLogSwitch);

					// Add a create to the nxapi messages pending send.
					addNxapiObjectToCreateSviAndOrVrf(tblLogicalRouter, tLogSwitch);
				}
			}
		}
		return tblLogicalRouter;
	}

	/**
	 * The stored static_routes text: the row's flat [map, prefix, next hop, ...] as the pairs
	 * ["prefix","next hop"],... that getInsideBody puts inside ["map",[...]].
	 */
	private static String getStaticRoutesString(String[] staticRoutes) {
		StringBuilder pairs = new StringBuilder();
		for (int i = 1; i + 1 < staticRoutes.length; i = i + 2) {
			pairs.append(pairs.length() > 0 ? "," : "").append("[\"").append(staticRoutes[i]).append("\",\"")
					.append(staticRoutes[i + 1]).append("\"]");
		}
		return pairs.toString();
	}

    public static LogicalRouterDao getDao() {
        return dao;
    }

    /**
     * This replaces the shared dao for every caller of this class.
     */
    public static void setDao(LogicalRouterDao dao) {
        LogicalRouterService.dao = dao;
    }
}
