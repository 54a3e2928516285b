package com.nexus.andromeda.jsonrpc.service;

import com.nexus.andromeda.config.ConfigurationHandler;
import com.nexus.andromeda.config.OverallConfiguration;
import com.nexus.andromeda.config.SwitchVpcPort;
import com.nexus.andromeda.hardware_vtep.model.ReplicationType;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalPort;
import com.nexus.andromeda.hardware_vtep.model.TblVpcPhysicalPort;
import com.nexus.andromeda.jsonrpc.model.NxapiTLObject;
import com.nexus.andromeda.jsonrpc.model.Result;
import com.nexus.andromeda.management.VpcModeSupport;
import com.nexus.andromeda.serviceAbstractLayer.SchemaVersions;
import com.nexus.andromeda.tl.TLSwitchInfo;
import com.nexus.andromeda.tl.model.AggregateDynamicMac;
import com.nexus.andromeda.tl.model.AggregateIntfEntry;
import com.nexus.andromeda.tl.model.AggregateMacEntry;
import com.nexus.andromeda.tl.model.AggregateMacTable;
import com.nexus.andromeda.tl.model.Children;
import com.nexus.andromeda.tl.model.Imdata;
import com.nexus.andromeda.tl.model.NxApiRpcCall;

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
 * Turns pending NXAPI port/VLAN, MAC and tunnel changes held by SingletonService into batched
 * calls for one switch, and parses switch table replies for the controller. The static fields are
 * shared by every instance.
 */
public class NXAPITLJsonService {

	private static final Logger logger = Logger
			.getLogger(NXAPITLJsonService.class);
	/**
	 * Rewritten from SchemaVersions on each rmi_setTunnelIntEntry call, so it holds whatever the
	 * latest call read.
	 */
	private static boolean NUAGE_ENABLED = false;
	static SDNControllerJsonRpcService controllerService = null;
	
	/**
	 * Sends interface-association deletes for the given switch. Untagged (VLAN "0") entries go out
	 * one call each inside the loop; tagged ones are deduplicated and sent as one batch at the
	 * end. Always returns true.
	 */
	public boolean rmi_deleteIntfAssociation(TLSwitchInfo switchInfo,
			SingletonService singleton) throws IOException {
		OverallConfiguration globalConfig = ConfigurationHandler
				.getCurrentConfiguration();
		TLSwitchInfo switchInfoLocal = globalConfig.getTLSwitch1();
		TLSwitchInfo switchInfoRemote = globalConfig.getTLSwitch2();
		List<TLSwitchInfo> switchList = null;

		
		List<Object> objList = new ArrayList<Object>();
		Map<String,Object> intfMap = new HashMap<String,Object>();
		StringBuffer buffer = null;
		
		List<NxapiTLObject> list = singleton
				.getDeleteNxapiTlPortVanlList();
		
		TblVpcPhysicalPort tblVpcPhysicalPort = null;
		Set<TblVpcPhysicalPort> vpcPortSet = null;
		TblPhysicalPort physicalPort = null;
		String port = "";
		String vlan = "";
		String vnid = "";
		
		for (NxapiTLObject tlObj : list) {

			vlan = tlObj.getVlan();
			port = tlObj.getPortName();
			
			// With VPC active, a port name without "_" yields both switches. A name with "_"
			// yields only the switches whose serial number it contains.
			switchList = getSwitchWithMatchedSerialNum(tlObj, switchInfoLocal, switchInfoRemote);
		
			if(!doesSwitchIPMatchWithRMICall(switchList, switchInfo)) {
				logger.trace("deleteIntfAssociation is not sent, switch IP does not match: port name "+port+" switch IP: "+switchInfo.getHost());
				continue;
			}
			
			String fullPort = port;
			port = removeUnderScore(port);
			
			physicalPort = tlObj.getTblPhysicalPort();
			if(physicalPort != null) {
				vpcPortSet = physicalPort.getTblVpcPhysicalPortSet();
				if(vpcPortSet != null){
					if(vpcPortSet.size() > 0) {
						tblVpcPhysicalPort = vpcPortSet.iterator().next();
						logger.trace("Physical port contains a vpc port set "+tblVpcPhysicalPort.getVpcPhysicalPortUuid());
					}	
				}
			}
		
		
			
			// vlan must not be null here, since equals is called on it. VLAN "0" entries are
			// handled even without the delete flag.
			if (tlObj.isDeleteIntfAssociationEntry() || vlan.equals("0")) {
			
				if(isVPCSharedPort(tlObj, switchInfoLocal)) {
					logger.trace("Port "+port+" is a VPC Port");
					
					// Matches by reference, so switchInfo must be the same instance the
					// configuration returns. If it is neither switch and a VPC port exists, port
					// keeps its underscore-stripped name.
					if(tblVpcPhysicalPort != null && switchInfo == switchInfoLocal) {
						port = tblVpcPhysicalPort.getSwitch1VpcPort();
						logger.trace("VPC local port successfully mapped to "+port);
					} else if(tblVpcPhysicalPort != null && switchInfo == switchInfoRemote) {
						port = tblVpcPhysicalPort.getSwitch2VpcPort();
						logger.trace("VPC remote port successfully mapped to "+port);
					}
					else if(tblVpcPhysicalPort == null) {
						port = null;
						logger.trace("No VPC port mapping found, abandoning setting port");
					}
				}
				
				
				if(port != null) {
					
					final Map<String, Object> deleteIntfMap = new HashMap<String, Object>();
					deleteIntfMap.put("intf", port);
					deleteIntfMap.put("vlan", "vlan-" + vlan);

					buffer = new StringBuffer();
					buffer.append(port);
					buffer.append(vlan);
					
					// Untagged deletes drop the "vlan" key and are sent at once. The continue
					// skips both intfMap and clearing the routine flag.
					if (vlan.equals("0")) {

						deleteIntfMap.remove("vlan");

						logger.trace("VLAN 0 found for the port "
								+ port + " using VNID " + vnid);

						List<Object> tempList = new ArrayList<Object>();
						tempList.add(deleteIntfMap);

						sendPortVlanBatchingToSwitch(switchInfo, tempList,
								"deleteIntfUntaggedAssociation",
								"deleteIntfUntaggedAssociation".intern());
						continue;
					} 
					
						// Keyed by port plus VLAN with no separator, so a repeated pair keeps only
						// the last map. Port "Eth1/1" with VLAN "10" gives key "Eth1/110".
						intfMap.put(buffer.toString(), deleteIntfMap);
						
						tlObj.setRoutineFlagAsNeeded(
								NxapiTLObject.Routine.setDeleteIntfAssociationEntry,
								false);
				
				}
			
			}
			
		}
		if (intfMap != null && intfMap.size() > 0) {
			objList.addAll(intfMap.values());
			logger.debug(switchInfo.getHost() + " TOTAL DELETE port_vlan list size "
					+ objList.size());

			sendPortVlanBatchingToSwitch(switchInfo, objList,
					"deleteIntfAssociation", "deleteIntfAssociations".intern());
		}
		return true;
	}

	/**
	 * One delete entry per destination IP, with no deduplication. Returns false when nothing is
	 * collected; otherwise returns the batch call's result.
	 */
	public boolean rmi_deleteTunnelIntfEntry(TLSwitchInfo switchInfo,
			SingletonService singleton) {

		List<NxapiTLObject> list = singleton
				.getNxapiDeleteTunnelEntryList();

		List<Object> objList = null;
		String switchIP = switchInfo.getHost();

		for (NxapiTLObject tlObj : list) {

			if (tlObj.isSetDeleteDstIp()) {
				if (objList == null) {
					objList = new ArrayList<Object>();
				}
				String[] destIpArray = tlObj.getDstIpSet();
				if (destIpArray != null && destIpArray.length > 0) {
					for (String dstIp : destIpArray) {
						final Map<String, Object> macMap = new HashMap<String, Object>();

						macMap.put("destIp", dstIp);
						macMap.put("vrf", "default");
						macMap.put("type", "vxlanipv4");
						if (logger.isDebugEnabled()) {
							logger.debug(
									"deleteTunnelIntfEntry from SAL to NXAPI:  " + macMap);
						}
							objList.add(macMap);
					}
					// Cleared only when the object had at least one destination IP.
					tlObj.setRoutineFlagAsNeeded(
							NxapiTLObject.Routine.setSetDeleteDstIp, false);				
				}
			}
		}
		if (objList != null && objList.size() > 0) {
			logger.trace(switchIP + " size:" + objList.size()
					+ "deleteTunnelIntfEntry from SAL to NXAPI:  " + objList);

			return callBatchApi(switchInfo, objList, "deleteTunnelIntfEntry",
					"deleteTunnelIntfEntries".intern());
		}
		return false;

	}

	/**
	 * Picks the switches a port belongs to. switchInfoLocal must not be null, because line 207
	 * reads it before any null check. The result can be empty when a "_" name contains neither
	 * serial number.
	 */
	private List<TLSwitchInfo> getSwitchWithMatchedSerialNum(NxapiTLObject tlObj, TLSwitchInfo switchInfoLocal, TLSwitchInfo switchInfoRemote) {
		List<TLSwitchInfo> switchList = new ArrayList<TLSwitchInfo>();
		
		if(!StringUtils.hasText(switchInfoLocal.getVpcRole()) 
				|| VpcModeSupport.getVpcMode() == VpcModeSupport.VpcModeType.VPC_IS_DISABLED) {
			switchList.add(switchInfoLocal);
			return switchList;
		}
		
		// A port name without "_" is treated as a VPC port that both peers share.
		if ((switchInfoLocal != null)
				&& StringUtils.hasText(switchInfoLocal.getVpcRole())
				&& tlObj != null && tlObj.getPortName() != null && !tlObj.getPortName().contains("_")) {
			
			switchList.add(switchInfoLocal);
			switchList.add(switchInfoRemote);
			
			return switchList;
		}
		
		
		if ((switchInfoLocal != null)
				&& StringUtils.hasText(switchInfoLocal.getVpcRole())) {
			String primarySerialNum = switchInfoLocal.getSerialNum();
			if (StringUtils.hasText(primarySerialNum)
					&& tlObj.getPortName() != null && tlObj.getPortName().contains("_")
					&& tlObj.getPortName().contains(primarySerialNum)) {

				switchList.add(switchInfoLocal);
			}
		} 
		
		if ((switchInfoRemote != null)
				&& StringUtils.hasText(switchInfoRemote.getVpcRole())) {
			String remoteSerialNum = switchInfoRemote
					.getSerialNum();
			if (StringUtils.hasText(remoteSerialNum)
					&& tlObj.getPortName() != null && tlObj.getPortName().contains("_") 
					&& tlObj.getPortName().contains(remoteSerialNum)) {

				switchList.add(switchInfoRemote);
			}
		}
		
		return switchList;
	}

	/**
	 * True when VPC mode is not disabled and the port name has no "_", which is the same test
	 * getSwitchWithMatchedSerialNum uses for shared ports. The port name must not be null.
	 */
	private boolean isVPCSharedPort(NxapiTLObject tlObj,
			TLSwitchInfo switchInfoLocal) {

		if (switchInfoLocal != null
				&& (VpcModeSupport.getVpcMode() != VpcModeSupport.VpcModeType.VPC_IS_DISABLED && !tlObj
						.getPortName().contains("_")))
			return true;
		return false;
	}

	/**
	 * Skipped entirely when Nuage is enabled. Entries qualify only if the VLAN exists or is "0",
	 * the set-MAC flag is on, and the MAC is not "unknown-dst".
	 */
	public boolean rmi_setMacEntryToNXAPI(TLSwitchInfo switchInfo,
			SingletonService singleton) {
		if (!SchemaVersions.isNuageEnabled()) {
			List<NxapiTLObject> list = singleton
					.getNxapiTlObjectMacTunnelEntryList();

			logger.debug("SingleTon List: " + list.toString() + " " + list.size());

			String port = "";
			String vlan = "";
			String mac = "";
			String vxlan = "";

			List<Object> objList = null;

			Map<String,Object> macVlanMap = new HashMap<String,Object>();

			StringBuffer buffer = null;
			
			for (NxapiTLObject tlObj : list) {

				vlan = tlObj.getVlan();
				mac = tlObj.getMac();
				vxlan = tlObj.getVxlan();
				// Created on the first iteration, so objList is non-null whenever macVlanMap has
				// entries at line 320.
				if (objList == null) {
					objList = new ArrayList<Object>();
				}
				if (StringUtils.hasText(mac)
						&& StringUtils.hasText(vlan)
						&& (VlanHandler.getInstance().doesVlanExists(vlan) || vlan
								.equals("0")) && tlObj.isSetMac()
						&& !tlObj.getMac().equalsIgnoreCase("unknown-dst")) {

					String[] destIpArray = tlObj.getDstIpSet();
					if (destIpArray != null && destIpArray.length > 0) {
						for (String dstIp : destIpArray) {
							final Map<String, Object> macMap = new HashMap<String, Object>();

							if (StringUtils.hasText(dstIp))
								macMap.put("tunnelDstIp", dstIp);

							macMap.put("mac", mac);
							macMap.put("vlan", "vlan-" + vlan);
							macMap.put("vnid", "vxlan-" + vxlan);
							
							// The key leaves out the destination IP, so several IPs for one entry
							// collapse to the last one. MAC "0000.1111.2222", VLAN "10", VXLAN
							// "5000" with two IPs gives key "0000.1111.222210" + "5000" once,
							// carrying the second IP.
							buffer = new StringBuffer();
							buffer.append(mac);
							buffer.append(vlan);
							buffer.append(vxlan);
							
							macVlanMap.put(buffer.toString(), macMap);
							
						}
						tlObj.setRoutineFlagAsNeeded(
								NxapiTLObject.Routine.setSetMac, false);

					}
				}
			}

			if (macVlanMap != null && macVlanMap.size() > 0) {
				objList.addAll(macVlanMap.values());				
				logger.debug(switchInfo.getHost() + "SIZE " + objList.size()
						+ " setMacEntryToNXAPI objList" + objList);

				return sendRemoteMacBatchingToSwitch(switchInfo, objList,
						"setMacEntry", "setMacEntries".intern());
			}
		} else
			logger.debug("Ignoring setMacEntry Calls");
		return false;
	}

	/**
	 * Skipped when Nuage is enabled. Objects sharing VLAN plus MAC collapse to the last in list
	 * order before the delete flag is checked.
	 */
	public boolean rmi_deleteMacEntryToNXAPI(TLSwitchInfo switchInfo,
			SingletonService singleton) {
		if (!SchemaVersions.isNuageEnabled()) {
			List<NxapiTLObject> list = singleton
					.getNxapiTlObjectMacTunnelEntryList();

			String port = "";
			String vlan = "";
			String mac = "";
			String vxlan = "";

			List<Object> objList = null;

			if (list != null && list.size() > 0) {
				Map<String, NxapiTLObject> tlObjlMap = new HashMap<String, NxapiTLObject>();
				StringBuffer keyBuffer = null;
				for (NxapiTLObject tlObj : list) {
					keyBuffer = new StringBuffer();
					keyBuffer.append(tlObj.getVlan());
					keyBuffer.append(tlObj.getMac());
					tlObjlMap.put(keyBuffer.toString(), tlObj);
				}
				List<NxapiTLObject> nList = new ArrayList<NxapiTLObject>();
				if(tlObjlMap != null)
					nList.addAll(tlObjlMap.values());
				
				for (NxapiTLObject tlObj : nList) {
					
					if (objList == null) {
						objList = new ArrayList<Object>();
					}
					
					vlan = tlObj.getVlan();
					port = tlObj.getPortName();
					port = removeUnderScore(port);
					mac = tlObj.getMac();
					vxlan = tlObj.getVxlan();
										
					if (tlObj.isDeleteMac() && StringUtils.hasText(vlan)
							) {
						final Map<String, Object> macMap = new HashMap<String, Object>();
						macMap.put("mac", mac);
						macMap.put("vlan", "vlan-" + vlan);
						macMap.put("vnid", "vxlan-" + vxlan);
						
						tlObj.setRoutineFlagAsNeeded(
								NxapiTLObject.Routine.setDeleteMac, false);
						
							objList.add(macMap);
						
					}
				}

				if (objList != null && objList.size() > 0) {
					logger.debug(switchInfo.getHost() + "SIZE " + objList.size()
							+ " deleteMacEntryToNXAPI objList" + objList);

					return sendRemoteMacBatchingToSwitch(switchInfo, objList,
							"deleteMacEntry", "deleteMacEntries".intern());
				}
			}
		} else
			logger.debug("Ignoring deleteMacEntry Calls");
		return false;
	}

	/**
	 * Deduplicates objects by their concatenated destination IPs plus epType. Objects with no
	 * destination IP are dropped before the build loop.
	 */
	public boolean rmi_setTunnelIntEntry(TLSwitchInfo switchInfo,
			SingletonService singleton) {

		String switchIP = switchInfo.getHost();

		List<NxapiTLObject> list = singleton.getNxapiSetTunnelEntryList();

		List<Object> objList = null;
		List<Object> objListNuage = null;
		String[] destIpArray =null;
		String epType = "";
		String macDesc ="";
		String nvpInterval = "";
		
		
		if (list != null && list.size() > 0) {
			Map<String,NxapiTLObject>  tlObjlMap = new HashMap<String,NxapiTLObject>();
			StringBuffer keyBuffer = null;
			for (NxapiTLObject tlObj : list) {
				keyBuffer = new StringBuffer();
				epType = tlObj.getEpType();
				destIpArray = tlObj.getDstIpSet();
				if (destIpArray != null && destIpArray.length > 0) {
					for(String s : destIpArray){ keyBuffer.append(s); }
					keyBuffer.append(epType);
				tlObjlMap.put(keyBuffer.toString(), tlObj);
				}
			}
			
			List<NxapiTLObject> nList = new ArrayList<NxapiTLObject>();
			Map<String, Object> replicationMap = new HashMap<String, Object>();
			if(tlObjlMap != null)
				nList.addAll(tlObjlMap.values());
			
			 NUAGE_ENABLED = SchemaVersions.isNuageEnabled();
			for (NxapiTLObject tlObj : nList) {
				epType = tlObj.getEpType();
				nvpInterval = tlObj.getNvpInternalLogicalSwitchName();
				macDesc= tlObj.getTunnelIntfMacDescription();
			
				if (objList == null) {
					objList = new ArrayList<Object>();
				}
				
				if (objListNuage == null) {
					objListNuage = new ArrayList<Object>();
				}
				
				destIpArray = tlObj.getDstIpSet();
				if (destIpArray != null && destIpArray.length > 0) {
					for (String dstIp : destIpArray) {
						
						ReplicationType replicationType = tlObj.getReplicationType();
						// Under Nuage, ingress-replication objects become flood-list entries. All
						// other objects need an epType of "unicast" or "multicast" to become
						// tunnel entries.
						if (NUAGE_ENABLED && (replicationType != null) && replicationType.equals(ReplicationType.INGRESS_REPLICATION)) {
							String vlan = tlObj.getVlan();
							// The destination IP is passed as the second argument, so it is stored
							// under the "replicationType" key.
							replicationMap = getBdRemoteFloodlistEntryMap(vlan, dstIp);
							objListNuage.add(replicationMap);
						} else {
							
						if (epType != null && (epType
								.equalsIgnoreCase("unicast") || epType.equalsIgnoreCase("multicast"))) {
							
							final  Map<String, Object> macMap = getTunnelEntryMap(dstIp, epType, macDesc);
							objList.add(macMap);
						}
					}
					}
					tlObj.setRoutineFlagAsNeeded(
							NxapiTLObject.Routine.setSetDstIpEntry, false);

				}
			}
			// If any flood-list entries exist, only they are sent and the method returns. Tunnel
			// entries gathered in the same pass are not sent by this call.
			if (objListNuage != null && objListNuage.size() > 0) {

				logger.trace(switchInfo.getHost() + "SIZE "
						+ objListNuage.size() + "Nuage objList" + objListNuage);

				return callBatchApi(switchInfo, objListNuage,
						"setBdRemoteFloodlistEntry",
						"setBdRemoteFloodlistEntry".intern());
			}

			if (objList != null && objList.size() > 0) {
				
				logger.trace(switchInfo.getHost() + "SIZE "
						+ objList.size() + " setTUNNEL NSX objList" + objList);

				return callBatchApi(switchInfo, objList,
						"setTunnelIntfEntry", "setTunnelIntfEntries".intern());
			}
		}
		return false;
	}

	/**
	 * Builds one tunnel entry with the VRF fixed to "default" and the type fixed to "vxlanipv4".
	 */
	public Map<String,Object> getTunnelEntryMap(String dstIp, String epType, String macDesc){
		
		Map<String, Object> tunnelEntryMap = new HashMap<String, Object>();
		tunnelEntryMap.put("destIp", dstIp);
		tunnelEntryMap.put("vrf", "default");
		tunnelEntryMap.put("type", "vxlanipv4");
		tunnelEntryMap.put("epType", epType);
		tunnelEntryMap.put("description",macDesc );
		
		logger.debug("setTunnelIntEntry from SAL to NXAPI :  " + tunnelEntryMap);
		
		return tunnelEntryMap;
	}
	
	
	public Map<String, Object> getBdRemoteFloodlistEntryMap(String vlan, String replicationType) {

		Map<String, Object> entryMap = new HashMap<String, Object>();
		entryMap.put("vlan", vlan);
		entryMap.put("replicationType", replicationType);
		return entryMap;
	}
	
	
	
	/**
	 * Returns null when the reply cannot be parsed, and "" when no MAC entries are found or an
	 * exception is caught. Otherwise returns the controller's response.
	 */
	private String insertGetMacTableDataInSal(String rpcResponseString, TLSwitchInfo switchInfo) throws Exception {
	
		String forWhom =" for "+switchInfo.getHost()+":";
		List<Result> resultList =null;
		String resultResponse = "";
		
		try {
	
			NxApiRpcCall nxapiRpcCall =null;
			
				nxapiRpcCall =getMethodCall(rpcResponseString);
			 if(nxapiRpcCall==null){
					logger.debug("insertGetMacTableDataInSal aborting due to Json marshalling error");
					return null;
			 }
						
					Imdata imdata = nxapiRpcCall.getImdata();
					AggregateMacTable aggregateMacTable = imdata.getAggregateMacTable();
					
					HashMap<AggregateMacEntry,String> aggregateDynamicMacEntryMap = null;
					// The aggregate MAC table takes precedence. The dynamic MAC list is read only
					// when the table is absent.
					if(aggregateMacTable != null){
					  aggregateDynamicMacEntryMap = getLocalMacEntryMap(aggregateMacTable);
					}
					else if(imdata.getAggregateDynamicMac() != null){
						AggregateDynamicMac dynamicmac = imdata.getAggregateDynamicMac();
						aggregateDynamicMacEntryMap = new HashMap<AggregateMacEntry, String>();
						
						if(dynamicmac != null){
							dynamicmac.getAttributes();
							AggregateMacEntry macEntry = null; 
							Children dynamicChild = null;
							StringBuffer buf =null;
							List<Children> dynamicEntries = dynamicmac.getChildern();
							if(dynamicEntries!= null){
								Iterator<Children> dynamicIterator = dynamicEntries.iterator();
								while(dynamicIterator.hasNext()){
									buf = new StringBuffer();
									dynamicChild = dynamicIterator.next();
									macEntry = dynamicChild.getAggregateMacEntry();
									// Key is MAC and VLAN joined by "_". MAC "0000.1111.2222" with
									// VLAN "10" gives "0000.1111.2222_10".
									buf.append(macEntry.getAttributes().getMac()).append("_").append(macEntry.getAttributes().getVlan());
									aggregateDynamicMacEntryMap.put(macEntry, buf.toString());
								}
							}
						}
						
					}
				
					// The controller is called only when at least one entry was collected.
					if (aggregateDynamicMacEntryMap != null
						&& aggregateDynamicMacEntryMap.size() > 0) {
					
					controllerService = SDNControllerJsonRpcService.getInstance();
					
					resultResponse = controllerService.getControllerJsonRpc(null, null,
							aggregateDynamicMacEntryMap, switchInfo, false,
							rpcResponseString, null);
					
				}
		}
		catch(Exception e){
			logger.error(" Error occurred in Inserting MAC "+forWhom, e);
		}
		return resultResponse;
	}
	
	



	/**
	 * Returns null when the reply cannot be parsed or an exception is caught. A null interface map
	 * is still forwarded to the controller.
	 */
	private String insertGetIntfTableDataInSal(String getIntfTableResponse,
			List<SwitchVpcPort> vpcPortList, TLSwitchInfo switchInfo) throws Exception {

		
		String forWhom = " for "+switchInfo.getHost()+":";
		
		String resultResponse = null;

		try {
			NxApiRpcCall nxapiRpcCall = getMethodCall(getIntfTableResponse);
			if (nxapiRpcCall == null) {
				logger.error("insertGetIntfTableDataInSal aborting due to Json marshalling error");
				return null;
			}
			
			HashMap<AggregateIntfEntry,String> aggregateIntfEntryMap = null;
			aggregateIntfEntryMap = sendIntfDatatoDerby(nxapiRpcCall,switchInfo);
			if (aggregateIntfEntryMap == null) {
				logger.error(" No Intfs Found in the NXAPI Switch:  "+getIntfTableResponse);
			}
			
			// Set on switchInfo before the controller call, even when no interfaces were found.
			switchInfo.setAssignedVpcPortList(vpcPortList);
			
			resultResponse = SDNControllerJsonRpcService.getInstance().getControllerJsonRpc(null,
					null,null, switchInfo,
					false, null, aggregateIntfEntryMap);
			
		} catch (Exception e) {
			logger.error(" Error in insertGetIntfTableDataInSal:"+forWhom, e);
		}
		
		return resultResponse;
	}
}
