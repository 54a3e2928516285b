package com.nexus.andromeda.jsonrpc.service;

import com.nexus.andromeda.config.ConfigurationHandler;
import com.nexus.andromeda.config.OverallConfiguration;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalPort;
import com.nexus.andromeda.hardware_vtep.model.TblVlanBindings;
import com.nexus.andromeda.hardware_vtep.model.TblVpcPhysicalPort;
import com.nexus.andromeda.jsonrpc.model.NxapiTLObject;
import com.nexus.andromeda.serviceAbstractLayer.VlanBindingsService;
import com.nexus.andromeda.tl.NXAPITLServiceImpl;
import com.nexus.andromeda.tl.TLSwitchInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.util.StringUtils;

/**
 * Builds NX-API TL requests for bridge-domain and interface associations and sends them to a
 * switch, singly or in batches.
 */
public class NXAPITLJsonService {
	private static final Logger logger = Logger.getLogger(NXAPITLJsonService.class);
	/**
	 * Switches the set and delete paths to the Nuage-specific handling and keeps or clears routine
	 * flags accordingly.
	 */
	private static boolean NUAGE_ENABLED = false;
	/**
	 * Replication mode sent with every BD properties request.
	 */
	private static String ReplicationServer = "replicationServer";

	private void sendMapOfBdToSwitch(TLSwitchInfo switchInfo, Map<String, NxapiTLObject> interfaceMap) {
		List<Object> objList = new ArrayList<Object>();
		List<Object> batchObjList = new ArrayList<Object>();
		Map<String, Object> bdMap = new HashMap<String, Object>();
		StringBuffer buffer = null;
		for (Map.Entry<String, NxapiTLObject> entry : interfaceMap.entrySet()) {
			NxapiTLObject nxapiTLObject = entry.getValue().getClone();
			logger.debug("NXAPITLOBJECT: " + nxapiTLObject.toString());
			if(nxapiTLObject.isSetBdEntry()) {
				// Only known tagged vlans or vlan 0 (untagged) are sent
				if((!StringUtils.hasText(nxapiTLObject.getVlan())
						|| !VlanHandler.getInstance().doesVlanExists(nxapiTLObject.getVlan()))
						&& !"0".equals(nxapiTLObject.getVlan())) {
					continue;
				}
				Map<String, Object> setBDAssocMap = new HashMap<String, Object>();
				setBDAssocMap.put("vnid", "vxlan-" + nxapiTLObject.getVxlan());
				String vlan = null;
				// Vlan "0" marks an untagged binding. The real vlan comes from the untagged vlan,
				// and the entry is skipped when that is null or "0". The dedup key below still
				// uses the raw "0".
				if(nxapiTLObject.getVlan().equals("0")) {
					if(nxapiTLObject.getUntaggedVlan() == null || nxapiTLObject.getUntaggedVlan().equals("0")) {
						logger.debug("sendMapOfBdToSwitch vlan is 0");
						continue;
					}
					vlan = "vlan-" + nxapiTLObject.getUntaggedVlan();
					setBDAssocMap.put("vlan", "vlan-" + nxapiTLObject.getUntaggedVlan());
				} else {
					vlan = "vlan-" + nxapiTLObject.getVlan();
				}
				setBDAssocMap.put("vlan", vlan);
				setBDAssocMap.put("description", nxapiTLObject.getDescription());
				logger.debug("BDAssocMap: " + setBDAssocMap.toString());
				// A null L3 flag is sent as "0".
				if(nxapiTLObject.getIs_l3_vni() != null && nxapiTLObject.getIs_l3_vni() == true) {
					setBDAssocMap.put("isL3", "1");
				} else {
					setBDAssocMap.put("isL3", "0");
				}
				// The dedup key joins vxlan, raw vlan and description with no separator. For vxlan
				// "5000", vlan "10" and description "web", the key is "500010web". A later entry
				// with the same key replaces the earlier one.
				buffer = new StringBuffer();
				buffer.append(nxapiTLObject.getVxlan());
				buffer.append(nxapiTLObject.getVlan());
				buffer.append(nxapiTLObject.getDescription());
				bdMap.put(buffer.toString(), setBDAssocMap);
				// Each BD's vlan is also associated with the peer link interface when one is
				// configured.
				if(StringUtils.hasText(switchInfo.getPeerLinkIf())) {
					//Setting Peer Link too
					Map<String, Object> intfAssocMap = new HashMap<String, Object>();
					intfAssocMap.put("intf", switchInfo.getPeerLinkIf());
					intfAssocMap.put("vlan", vlan);
					objList.add(intfAssocMap);
				}
				if (!NUAGE_ENABLED) {
					nxapiTLObject.setRoutineFlagAsNeeded(NxapiTLObject.Routine.setSetBdEntry, false);
				}
			}
		}
		if(bdMap != null && bdMap.size() > 0) {
			batchObjList.addAll(bdMap.values());
			logger.debug(switchInfo.getHost() + "setBdAssociation OBJLIST size:" + batchObjList.size() + " setBdAssociation " + batchObjList);
			sendVnidVlanBatchingToSwitch(switchInfo, batchObjList, "setBdAssociation", "setBdAssociations".intern());
		}

		if(objList != null && objList.size() > 0) {
			logger.debug(switchInfo.getHost() + " Total setPort_vlan_batch for PeerLink size:" + objList.size() + " Peer Link setIntfAssociation objList ");
			sendPortVlanBatchingToSwitch(switchInfo, objList, "setIntfAssociation", "setIntfAssociations".intern());
		}
	}

	public boolean sendBdProperities(TLSwitchInfo switchInfo, List<Object> objList, String singleMethodName, String methodName)  {
		for (Object obj : objList) {
			// Each element must be a HashMap holding "vnid" and "vlan", or the cast fails.
			Map<String, Object> nxapiTLObject = (HashMap)obj;
			Map<String, Object> setBDProp = new HashMap<String, Object>();
			setBDProp.put("vnid", "" + nxapiTLObject.get("vnid"));
			setBDProp.put("vlan", "" + nxapiTLObject.get("vlan"));
			// Vnid and vlan are copied before this check, but entries with vlan "0" send nothing.
			// A missing "vlan" key throws here.
			if(nxapiTLObject.get("vlan").equals("0"))
				continue;
			String replicationModeValue = ReplicationServer;
			setBDProp.put("replicationMode",replicationModeValue);
			String suppressArp = "0";
			setBDProp.put("suppressArp", suppressArp);
			setBDProp.put("gipo", "0.0.0.0");
			NXAPITLServiceImpl nxapi = new NXAPITLServiceImpl();
			try {
				nxapi.tlLayerSingleOperation("setBdProperties", setBDProp, switchInfo);
			} catch (IOException e) {
				logger.error("sendBdProperities:  " + e.getMessage());
				// Stops at the first IOException, so entries after the failing one are not sent.
				return false;
			}
			if (logger.isDebugEnabled()) {
				logger.debug("setBdReplicationMode:  " + setBDProp);
			}
		}
		return true;
	}

	/**
	 * Sends the fixed BD properties for one untagged interface. A null vnid or intf is sent as the
	 * string "null".
	 */
	public boolean sendBdUntaggedProperities(TLSwitchInfo switchInfo, String vnid, String intf)  {
		Map<String, Object> setBDProp = new HashMap<String, Object>();
		setBDProp.put("vnid", "" + vnid);
		setBDProp.put("intf", "" + intf);
		String replicationModeValue = ReplicationServer;
		setBDProp.put("replicationMode",replicationModeValue);
		String suppressArp = "0";
		setBDProp.put("suppressArp", suppressArp);
		setBDProp.put("gipo", "0.0.0.0");
		NXAPITLServiceImpl nxapi = new NXAPITLServiceImpl();
		try {
			nxapi.tlLayerSingleOperation("setBdUntaggedProperties", setBDProp, switchInfo);
		} catch (IOException e) {
			logger.error("sendBdUntaggedProperities:  " + e.getMessage());
			return false;
		}
		if (logger.isDebugEnabled()) {
			logger.debug("setBdUntaggedReplicationMode:  " + setBDProp);
		}
		return true;
	}

	/**
	 * Deletes the BD and peer link associations for every entry flagged for delete, clearing each
	 * flag once it is handled.
	 */
	public boolean rmi_deleteBdAssociation(TLSwitchInfo switchInfo, SingletonService singleton) throws IOException {
		boolean wasSuccess = true;
		List<Object> objList = new ArrayList<>();
		List<Object> batchObjBDList = new ArrayList<>();
		StringBuffer buffer = null;
		StringBuffer bufferIntfVlan = null;
		Map<String, Object> bdMap = new HashMap<>();
		Map<String, Object> intfVlanMap = new HashMap<>();
		// With Nuage enabled, both the Nuage delete and the generic delete below run. The returned
		// value reflects only the Nuage result, unless a vlan-0 entry returns early.
		if(NUAGE_ENABLED) {
			wasSuccess = deleteBdAssociation_Nuage(singleton, switchInfo);
		}
		if(singleton.getDeleteVlanVnidList() != null && singleton.getDeleteVlanVnidList().size() > 0) {
			List<NxapiTLObject> list = singleton.getDeleteVlanVnidList();
			if(logger.isDebugEnabled()) {
				logger.debug("deleteBdAssociation from SAL to NXAPI data sent to switch " + switchInfo.getHost());
			}
			for(NxapiTLObject nxapiTLObject : list) {
				if(nxapiTLObject.isSetDeleteBdEntry()) {
					if((nxapiTLObject.getVlan() != null && StringUtils.hasText(nxapiTLObject.getVlan())) || "0".equals(nxapiTLObject.getVlan())) {
						String vlan = null;
						// The untagged binding is removed by VNID alone, before the native vlan is
						// known to exist.
						if(nxapiTLObject.getVlan().equals("0")) {
							//Vlan 0 logical port is removed by its VNID
							List<Object> tempList = new ArrayList<Object>();
							vlan = nxapiTLObject.getUntaggedVlan();
							// The native MCT map, keyed by VNID, is used only when the object
							// carries no untagged vlan.
							if(SingletonService.getNativeMCTMap() != null && vlan == null && SingletonService.getNativeMCTMap().containsKey(nxapiTLObject.getVxlan())) {
								logger.debug("Removing NATIVE MCT BINDING: " + SingletonService.getNativeMCTMap().get(nxapiTLObject.getVxlan()));
								vlan = (String) SingletonService.getNativeMCTMap().get(nxapiTLObject.getVxlan());
							}

							Map<String, Object> deleteIntfMap = new HashMap<String, Object>();
							String vnid = nxapiTLObject.getVxlan();
							deleteIntfMap.put("vnid", "vxlan-" + vnid);
							logger.trace("VLAN 0 found using VNID " + vnid);
							tempList.add(deleteIntfMap);
							sendPortVlanBatchingToSwitch(switchInfo, tempList, "deleteBdUntaggedAssociation", "deleteBdUntaggedAssociation".intern());
							// Returning here skips the remaining delete entries and both batched
							// deletes below. The untagged delete for this VNID has already been
							// sent by then.
							if(vlan == null) {
								logger.debug("But no associated native vlan found not deleting");
								return false;
							}
						} else {
							vlan = nxapiTLObject.getVlan();
							Map<String, Object> deleteBDAssocMap = new HashMap<String, Object>();
							deleteBDAssocMap.put("vnid", "vxlan-" + nxapiTLObject.getVxlan());
							deleteBDAssocMap.put("vlan", "vlan-" + vlan);
							deleteBDAssocMap.put("description", nxapiTLObject.getDescription());
							buffer = new StringBuffer();
							buffer.append(nxapiTLObject.getVxlan());
							buffer.append(nxapiTLObject.getVlan());
							buffer.append(nxapiTLObject.getDescription());
							bdMap.put(buffer.toString(), deleteBDAssocMap);
						}
						if(StringUtils.hasText(switchInfo.getPeerLinkIf())) {
							//Setting Peer Link too
							Map<String, Object> intfAssocMap = new HashMap<String, Object>();
							intfAssocMap.put("intf", switchInfo.getPeerLinkIf());
							intfAssocMap.put("vlan", "vlan-" + vlan);
							//Key is formed by the peerlinkIf and vlan
							bufferIntfVlan = new StringBuffer();
							bufferIntfVlan.append(switchInfo.getPeerLinkIf());
							bufferIntfVlan.append(nxapiTLObject.getVlan());

							intfVlanMap.put(bufferIntfVlan.toString(), intfAssocMap);
						}
						// The flag is cleared on the list entry itself.
						nxapiTLObject.setRoutineFlagAsNeeded(NxapiTLObject.Routine.setSetDeleteBdEntry, false);
					}
				}
			}
			// Peer link deletes are keyed by interface plus raw vlan, so a vlan shared by several
			// BDs is removed from the peer link only once.
			if(intfVlanMap != null && intfVlanMap.size() > 0) {
				objList.addAll(intfVlanMap.values());
			}

			// Peer link interface associations are sent before the BD associations are deleted.
			if(objList != null && objList.size() > 0) {
				logger.debug(switchInfo.getHost() + " Total Delete PEERLink deleteIntfAssociations: port_vlan batch size " + objList.size());
				sendPortVlanBatchingToSwitch(switchInfo, objList, "deleteIntfAssociation", "deleteIntfAssociations".intern());
			}
			if(bdMap != null && bdMap.size() > 0) {
				batchObjBDList.addAll(bdMap.values());
				logger.debug(switchInfo.getHost() + "deleteBdAssociations OBJLIST size:" + batchObjBDList.size() + " deleteBdAssociations " + batchObjBDList);
				sendVnidVlanBatchingToSwitch(switchInfo, batchObjBDList, "deleteBdAssociation", "deleteBdAssociations".intern());
			}
		}
		return wasSuccess;
	}

	public boolean setBdAssociation_Nuage(TLSwitchInfo switchInfo, SingletonService singleton) throws IOException {
		boolean wasSuccess = true;
		boolean thisSuccess = true;
		if(singleton.getInterfaceMap() != null) {
			for(Map.Entry<String, NxapiTLObject> entry : singleton.getInterfaceMap().entrySet()) {
				NxapiTLObject nxapiTLObject = entry.getValue();
				if(nxapiTLObject.isSetBdEntry()) {
					// The flag is cleared before the call, so an entry whose Nuage call fails is
					// not picked up again by this flag.
					nxapiTLObject.setSetBdEntry(false);
					thisSuccess = commonSetAssociationForNuage(switchInfo, nxapiTLObject);
					// thisSuccess is computed before the AND, so every flagged entry is still sent
					// after a failure. The result is false if any one failed.
					wasSuccess = wasSuccess && thisSuccess;
				}
			}
		}
		return wasSuccess;
	}

	public boolean deleteBdAssociation_Nuage(SingletonService singleton, TLSwitchInfo switchInfo) throws IOException {
		boolean wasSuccess = true;
		boolean thisSuccess = true;
		//Remove Binding between VNIDs and Vlans
		if(singleton.getDeleteVlanVnidList() != null && singleton.getDeleteVlanVnidList().size() > 0) {
			List<NxapiTLObject> list = singleton.getDeleteVlanVnidList();
			if(logger.isDebugEnabled()) {
				logger.debug("deleteBdAssociation_Nuage from SAL to NXAPI data sent to switch " + switchInfo.getHost());
			}
			for(NxapiTLObject nxapiTLObject : list) {
				if(nxapiTLObject.isSetDeleteBdEntry()) {
					thisSuccess = commonDeleteAssociationForNuage(nxapiTLObject, switchInfo);
					wasSuccess = wasSuccess && thisSuccess;
				}
			}
		}

		return wasSuccess;
	}

	/**
	 * Replays the vlan bindings of each physical port onto the switch, mapping VPC ports to this
	 * node's member port.
	 */
	public void replaySetIntAssocications(TLSwitchInfo switchInfo, String intfName, ArrayList<TblPhysicalPort> physicalPortList,
			Boolean isStatusModified) {
		logger.trace("replaySetIntAssocications: top for physicalPortList: " + physicalPortList.toString());
		Map<String, Object> intfMap = new HashMap<String, Object>();
		String serialNum = null;
		String nativeVlan = null;

		OverallConfiguration globalConfig = ConfigurationHandler.getCurrentConfiguration();
		TLSwitchInfo switchInfoLocal = globalConfig.getTLSwitch1();
		TLSwitchInfo switchInfoRemote = globalConfig.getTLSwitch2();
		TblVpcPhysicalPort tblVpcPhysicalPort = null;
		// A name of the form "<intf>_<serial>" is split at the first underscore. "Eth1/1_ABC"
		// gives intfName "Eth1/1" and serial "ABC". A serial mismatch is only logged.
		if(intfName != null && intfName.contains(JsonRpcConstants.UNDER_SCORE)) {
			serialNum = intfName.substring(intfName.indexOf(JsonRpcConstants.UNDER_SCORE) + 1);
			logger.trace("Check the Serial Num for interfaces :" + serialNum + " intfName: " + intfName);

			intfName = intfName.substring(0, intfName.indexOf(JsonRpcConstants.UNDER_SCORE));
			if(!serialNum.equals(switchInfo.getSerialNum())) {
				logger.trace("Serial Number Does not Match. Only changing the orphan");
			}
		}

		Iterator<TblPhysicalPort> iterator = physicalPortList.iterator();
		while(iterator.hasNext()) {

			TblPhysicalPort tblPhysicalPort = iterator.next();
			if(tblPhysicalPort != null) {
				logger.trace("replaySetIntAssocications: uuid = " + tblPhysicalPort.getPhysicalPortUuid() + " physicalport name = " + tblPhysicalPort.getName());
				nativeVlan = String.valueOf(tblPhysicalPort.getUntaggedVlan());
				List<TblVlanBindings> tblVlanBindingsList = VlanBindingsService.getVlanBindingsListByPhysicalPort(tblPhysicalPort.getPhysicalPortUuid());
				if(tblVlanBindingsList != null && tblVlanBindingsList.size() > 0) {
					logger.trace("replaySetIntAssocications: uuid = " + tblPhysicalPort.getPhysicalPortUuid() + " with vlan list size = " + tblVlanBindingsList.size());
					Map<String, Object> intfAssocMap = null;
					Map<String, Object> interfaceAssocMap = null;
					Iterator<TblVlanBindings> itVlan = tblVlanBindingsList.iterator();
					while(itVlan.hasNext()) {
						TblVlanBindings tblVlanBindings = itVlan.next();
						int vlan = tblVlanBindings.getVlanBindings();
						intfAssocMap =  new HashMap<String, Object>();
						interfaceAssocMap = new HashMap<String, Object>();
						// Only vlan 0 on a port whose native vlan is not "1" takes the untagged
						// path. Vlan 0 with native vlan "1" is handled as an ordinary tagged
						// binding below.
						if(vlan == 0 && !nativeVlan.equals("1")) {
							String vnid = String.valueOf(tblVlanBindings.getTunnelKey());

							String intfNameToSend = getPortNameInCaseOfVpc(intfName);
							Set<TblVpcPhysicalPort> vpcPortSet = tblPhysicalPort.getTblVpcPhysicalPortSet();
							if(vpcPortSet != null && vpcPortSet.size() > 0) {
								tblVpcPhysicalPort = vpcPortSet.iterator().next();
								logger.trace("Physical port contains a vpc port set "
										+ tblVpcPhysicalPort.getVpcPhysicalPortUuid());
							}
							logger.trace("Port " + intfName + " is a VPC Port");
							// switchInfo is matched by reference against the configured switch1
							// and switch2 objects, so it must be the same instance the
							// configuration holds. An equal copy falls through to the orphan or
							// default name.
							if(tblVpcPhysicalPort != null && switchInfo == switchInfoLocal) {
								//Desired Node is switch1 which is same as Local Node
								intfNameToSend = tblVpcPhysicalPort.getSwitch1VpcPort();
								logger.trace("VPC local port successfully mapped to " + intfNameToSend);
							} else if (tblVpcPhysicalPort != null && switchInfo == switchInfoRemote)  {
								//Desired Node is switch2 which is same as Remote Node
								intfNameToSend = tblVpcPhysicalPort.getSwitch2VpcPort();
								logger.trace("VPC remote port successfully mapped to " + intfNameToSend);
							} else if (tblVpcPhysicalPort == null){
								//Means it is a Orphan port.
								intfNameToSend = null;
								logger.trace("No VPC port mapping found, abandoning setting port");
							}

							// An orphan port, or a VPC port whose switch matches neither node,
							// falls back to the plain interface name.
							if(intfNameToSend == null)
								intfAssocMap.put("intf", intfName);
							else
								intfAssocMap.put("intf", intfNameToSend);
							intfAssocMap.put("vnid", "vxlan-" + vnid);

							//For Vlan 0 we need to create a bdAssociation with vnid vxlan-<vnid> and vlan vlan-<native-vlan>
							Map<String, Object> bdAssocMap = new HashMap<String, Object>();
							bdAssocMap.put("vnid", "vxlan-" + vnid);
							bdAssocMap.put("vlan", "vlan-" + nativeVlan);
							logger.trace("VLAN 0 found for the port " + intfName + " using VNID " + vnid);
							List<Object> tempList = new ArrayList<>();
							List<Object> bdList = new ArrayList<>();
							//Sending command for vlan 0
							tempList.add(intfAssocMap);
							// The untagged association and its BD properties are sent only when
							// the native vlan is not "0".
							if(nativeVlan != null && !nativeVlan.equals("0")) {
								logger.trace("replaySetIntAssocications: calling batchApi with objList size = " + tempList.size());

								sendPortVlanBatchingToSwitch(switchInfo, tempList, "setIntfUntaggedAssociation", "setIntfUntaggedAssociation".intern());
								if (!NUAGE_ENABLED) {
									//nativeVlan here is the untagged Vlan
									sendBdUntaggedProperities(switchInfo,vnid,intfName);
								}
							}
							// The list and map are reused for the peer link entry after the
							// untagged send.
							tempList.clear();
							intfAssocMap.clear();
							intfAssocMap.put("intf", switchInfo.getPeerLinkIf());
							logger.debug("replaySetIntAssocications for peerlink: native Vlan = " + nativeVlan + " for port = " + intfName);
							intfAssocMap.put("vlan", "vlan-" + nativeVlan);
							if (switchInfo.getPeerLinkIf() != null) {
								tempList.add(intfAssocMap);
							}
							bdList.add(bdAssocMap);
							// The BD association for the native vlan is sent only when a peer link
							// is configured, because it shares this condition with the peer link
							// entry.
							if(tempList != null && tempList.size() > 0) {
								logger.debug(switchInfo.getHost() + " replaySetInf for PeerLink size:" + tempList.size() + " Peer Link setIntfAssociation objList ");
								sendPortVlanBatchingToSwitch(switchInfo, tempList, "setIntfAssociation", "setIntfAssociations".intern());
								sendPortVlanBatchingToSwitch(switchInfo, bdList, "setBdAssociation", "setBdAssociations".intern());
							}
						} else {
							// Tagged bindings are queued only when the status is unmodified. A
							// null isStatusModified throws on unboxing.
							if (!isStatusModified) {
								interfaceAssocMap.put("intf", intfName);
								interfaceAssocMap.put("vlan", "vlan-" + vlan);
								logger.trace("replaySetIntAssocications: intfName = " + intfName + " with vlan: " + vlan);
								StringBuffer buffer = new StringBuffer();
								buffer.append(intfName);
								buffer.append(vlan);
								// The key is interface name plus vlan, so a duplicate binding is
								// sent once.
								intfMap.put(buffer.toString(), interfaceAssocMap);
							}
						}
					}
				} else {
					logger.trace("ReplaySetIntAssociations: VlanBindings Null");
				}

				if(intfMap != null && intfMap.size() > 0) {
					List<Object> objList = new ArrayList<>();
					objList.addAll(intfMap.values());
					logger.trace("replaySetIntAssocications: calling batchApi with objList size = " + objList.size());

					callBatchApi(switchInfo, objList, "setIntfAssociation", "setIntfAssociations".intern());
				}
			}
		}
	}
}
