package com.nexus.andromeda.jsonrpc.service;

import com.nexus.andromeda.config.ConfigurationHandler;
import com.nexus.andromeda.config.OverallConfiguration;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalPort;
import com.nexus.andromeda.hardware_vtep.model.TblVpcPhysicalPort;
import com.nexus.andromeda.jsonrpc.model.NxapiTLObject;
import com.nexus.andromeda.management.AndromedaControl;
import com.nexus.andromeda.management.VpcModeSupport;
import com.nexus.andromeda.tl.NXAPITLServiceImpl;
import com.nexus.andromeda.tl.TLSwitchInfo;
import com.nexus.andromeda.tl.model.AggregateLocalBfd;
import com.nexus.andromeda.tl.model.Attributes;
import com.nexus.andromeda.tl.model.NxApiRpcCall;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.util.StringUtils;

public class NXAPITLJsonService {

	private static final Logger logger = Logger.getLogger(NXAPITLJsonService.class);
	
	private static boolean NUAGE_ENABLED = false;

	/**
	 * Maximum entries per call to callBatchApi, one constant for each sender method.
	 */
	private static int CHECK_PORT_VLAN_BATCHING = 100;
	private static int CHECK_VNID_VLAN_BATCHING = 100;
	private static int CHECK_REMOTE_MAC_BATCHING = 1000;

	/**
	 * Returns true when objList is null or empty, since nothing is sent. Otherwise it returns
	 * false when an exception is caught or the last response is null. Method names are matched
	 * case-insensitively.
	 */
	private boolean callBatchApi(TLSwitchInfo switchInfo, List<Object> objList, String singleMethodName, String methodName) {
		String forWhom = " for " + switchInfo.getHost()+":";
		boolean success = true;
		String response = null;
		NXAPITLServiceImpl nxapi = null;
		// objList can be null
		if (objList != null && objList.size() > 0) {
			try {
				nxapi = new NXAPITLServiceImpl();
				// These methods are sent as one batch, all others one entry at a time
				if (singleMethodName.equalsIgnoreCase("setMacEntry")
						|| singleMethodName.equalsIgnoreCase("deleteMacEntry")
						|| singleMethodName.equalsIgnoreCase("setIntfAssociation")
						|| singleMethodName.equalsIgnoreCase("deleteIntfAssociation")
						|| singleMethodName.equalsIgnoreCase("setTunnelIntfEntry")
						|| singleMethodName.equalsIgnoreCase("deleteTunnelIntfEntry")
						|| singleMethodName.equalsIgnoreCase("setBdAssociation")
						|| singleMethodName.equalsIgnoreCase("deleteBdAssociation") || singleMethodName.equalsIgnoreCase("setVrf")
						|| singleMethodName.equalsIgnoreCase("setSviIntf")) {

					logger.debug("Batching data List sending to switch:" + switchInfo.getHost() + " methodNAme "
							+ methodName);
					response = nxapi.callNXApi(objList, methodName, switchInfo);
					logger.debug("Response from the switch:" + switchInfo.getHost() + " methodNAme " + methodName
							+ "Response " + response);

				} else {
					// Iterate to singleOp
					for (Object obj : objList) {
						logger.debug("Single op data:" + objList + " sending to switch:" + switchInfo.getHost()
								+ " methodNAme " + methodName);
						response = nxapi.tlLayerSingleOperation(singleMethodName, (Map<String, Object>) obj, switchInfo);
						logger.debug("Response from the switch:" + switchInfo.getHost() + " methodNAme " + methodName
								+ "Response " + response);
					}
				}
			} catch (Exception e) {
				logger.error("callBatchApi for method=" + methodName + forWhom, e);
				response = null;
			}

			if (response == null) {
				success = false;
			}

		}
		return success;

	}

	/**
	 * Returns null if parsing fails, Imdata or attributes are absent, or any exception is logged.
	 * Otherwise the map holds LOCAL_BFD_IP and LOCAL_BFD_MAC.
	 */
	public Map<String, String> getLocalBfd() {

		Map<String, String> bfdLocalMap = null;
		String localBfdResponse = null;
		TLSwitchInfo switchInfo = null;
		
		List<Object> linkedListObject = new LinkedList<>();
		
		NXAPITLServiceImpl nxapiService = new NXAPITLServiceImpl();
		
		try {
			OverallConfiguration oc = ConfigurationHandler.getCurrentConfiguration();
			
			List<TLSwitchInfo> switchInfoList = oc.getTLSwitchInfo();
			for (TLSwitchInfo switchFromConfig : switchInfoList) {
				// Switches are checked in config order, and the first match wins. A switch
				// qualifies if it is the master, has no vPC role, or vPC mode is disabled. With
				// vPC disabled, the first configured switch always wins.
				if (StringUtils.hasText(switchFromConfig.getVpcRole()) && switchFromConfig.getVpcRole().equalsIgnoreCase("master")) {
					logger.trace("Found a switch = MASTER");
					switchInfo = switchFromConfig;
					break;
				} 
				else if (!StringUtils.hasText(switchFromConfig.getVpcRole()) || VpcModeSupport.getVpcMode() == VpcModeSupport.VpcModeType.VPC_IS_DISABLED) {
					logger.trace("Found a switch with VpcRole = NULL");
					switchInfo = switchFromConfig;
					break;
				}
			}
			
			if (switchInfo == null) {
				// No master found: fall back to the first switch whose NXAPI is up
				for (TLSwitchInfo switchFromConfig : switchInfoList) {
					if (switchFromConfig.getSwitchVpcStatus() != null && 
							switchFromConfig.getSwitchVpcStatus().isNxapiUp()) {
						logger.trace("Found a switch that has NXAPI up.");
						switchInfo = switchFromConfig;
						break;
					}
				}
				if (switchInfo == null) {
					logger.error("We NEVER found a good switch Info.  We are about to throw a NullPointer");
					logger.error("Here is the current connection status: " + new AndromedaControl().returnConnectionStatus());
				}
			}
			
			localBfdResponse = nxapiService.getLocalBFD("getLocalBfd", linkedListObject, switchInfo);
			// This wraps the raw reply so it parses as an NxApiRpcCall. For example, the reply
			// {...} becomes {"nxApiRpcCall":{...}}.
			localBfdResponse = "{\"nxApiRpcCall\":" + localBfdResponse + "}";
			NxApiRpcCall nxapiRpcCall = getMethodCall(localBfdResponse);
			if (nxapiRpcCall == null) {
				logger.error("getLocalBfd aborting due to Json marshalling error");
				return null;
			}
			
			if (nxapiRpcCall.getImdata() != null) {
				AggregateLocalBfd aggAggregateLocalBfd = nxapiRpcCall.getImdata().getAggregateLocalBfd();
				Attributes atr = aggAggregateLocalBfd.getAttributes();
				if (atr != null) {
					bfdLocalMap = new HashMap<String, String>();
					if (atr.getIp().contains("/")) {
						bfdLocalMap.put("LOCAL_BFD_IP", atr.getIp().substring(0, atr.getIp().indexOf("/")));
					} else
						bfdLocalMap.put("LOCAL_BFD_IP", atr.getIp());
					bfdLocalMap.put("LOCAL_BFD_MAC", atr.getMac());
				}

			} else {
				logger.debug("getLocalBfd--Imdata NULL--");
				return bfdLocalMap;
			}
		} catch (Exception e) {
			logger.error(" Error happened in getLocalBFD ", e);
		}
		return bfdLocalMap;
	}

	/**
	 * Returns false when the list is null or empty, or when no entry has all five fields.
	 */
	public boolean rmi_setRemoteBfdData(TLSwitchInfo switchInfo, SingletonService singletonService) {
		List<NxapiTLObject> list = singletonService.getNxapiTlSetBFDList();
		List<NxapiTLObject> nList = null;
		List<Object> objRemoteBfdMacEntrylist = null;
		Map<String, Object> remoteBfdMacEntryMap = null;
		
		boolean isSuccess = false;
		if (list != null && list.size() > 0) {
			// Deduplicate by remote BFD MAC and IP
			Map<String, NxapiTLObject> tlObjlMap = new HashMap<String, NxapiTLObject>();
			StringBuffer keyBuffer = null;
			for (NxapiTLObject tlObj : list) {
				keyBuffer = new StringBuffer();
				keyBuffer.append(tlObj.getBfdConfigRemoteBfdDstMac());
				keyBuffer.append(tlObj.getBfdConfigRemoteBfdDstIp());
				// Entries with the same MAC and IP collapse to one, and the later entry replaces
				// the earlier one. A null MAC or IP is appended as the text "null".
				tlObjlMap.put(keyBuffer.toString(), tlObj);
			}

			nList = new ArrayList<NxapiTLObject>();
			if (tlObjlMap != null) {
				nList.addAll(tlObjlMap.values());
			}
			String minRx = "";
			String minTx = "";
			String vTepIp = "";
			String bfdMac = "";
			String bfdIp = "";
			for (NxapiTLObject tlObj : nList) {
				if (tlObj != null) {
					minRx = tlObj.getBfdMinRx();
					minTx = tlObj.getBfdMinTx();
					if (minTx == null) {
						// Only minTx gets a default. An entry whose minRx is missing is left out
						// by the check below.
						minTx = "100";
					}
					vTepIp = tlObj.getBfdVtepIp();
					bfdMac = tlObj.getBfdConfigRemoteBfdDstMac();
					bfdIp = tlObj.getBfdConfigRemoteBfdDstIp();
					if (StringUtils.hasText(bfdMac) && StringUtils.hasText(bfdIp) && StringUtils.hasText(vTepIp)
							&& StringUtils.hasText(minRx) && StringUtils.hasText(minTx)) {

						if (objRemoteBfdMacEntrylist == null)
							objRemoteBfdMacEntrylist = new ArrayList<Object>();

						remoteBfdMacEntryMap = new HashMap<String, Object>();
						remoteBfdMacEntryMap.put("destIp", vTepIp);
						remoteBfdMacEntryMap.put("mac", bfdMac);
						remoteBfdMacEntryMap.put("ip", bfdIp);
						remoteBfdMacEntryMap.put("minRxIntvl", minRx);
						remoteBfdMacEntryMap.put("minTxIntvl", minTx);
						objRemoteBfdMacEntrylist.add(remoteBfdMacEntryMap);

					}
				}
			}

			if (objRemoteBfdMacEntrylist != null && objRemoteBfdMacEntrylist.size() > 0) {
				if (logger.isDebugEnabled()) {
					logger.debug(switchInfo.getHost() + " setremoteBfdEntry from SAL to NXAPI:  "
							+ objRemoteBfdMacEntrylist);
				}

				isSuccess = callBatchApi(switchInfo, objRemoteBfdMacEntrylist, "setRemoteBfdEntry".intern(),
						"setRemoteBfdEntry".intern());

			}
		}

		return isSuccess;
	}

	public boolean rmi_deleteRemoteBfdData(TLSwitchInfo switchInfo, SingletonService singletonService) {
		List<NxapiTLObject> list = singletonService.getNxapiTlDeleteBFDList();
		List<Object> objRemoteBfdMacEntrylist = null;
		Map<String, Object> remoteBfdMacEntryMap = null;
		boolean isSuccess = false;

		String minRx = "";
		String minTx = "";
		String vTepIp = "";
		String bfdMac = "";

		String bfdIp = "";
		// The list must not be null. Unlike the set path, this list is not deduplicated. Only the
		// VTEP IP is required, so mac, ip and minRx may be sent as null.
		for (NxapiTLObject tlObj : list) {
			if (tlObj != null) {
				minRx = tlObj.getBfdMinRx();
				minTx = tlObj.getBfdMinTx();
				if (minTx == null) {
					minTx = "100";
				}
				vTepIp = tlObj.getBfdVtepIp();
				bfdMac = tlObj.getBfdConfigRemoteBfdDstMac();
				bfdIp = tlObj.getBfdConfigRemoteBfdDstIp();
				if (StringUtils.hasText(vTepIp)) {

					if (objRemoteBfdMacEntrylist == null)
						objRemoteBfdMacEntrylist = new ArrayList<Object>();

					remoteBfdMacEntryMap = new HashMap<String, Object>();

					remoteBfdMacEntryMap.put("destIp", vTepIp);
					remoteBfdMacEntryMap.put("mac", bfdMac);

					remoteBfdMacEntryMap.put("ip", bfdIp);

					remoteBfdMacEntryMap.put("minRxIntvl", minRx);
					remoteBfdMacEntryMap.put("minTxIntvl", minTx);

					objRemoteBfdMacEntrylist.add(remoteBfdMacEntryMap);
				}
			}
		}

		if (objRemoteBfdMacEntrylist != null && objRemoteBfdMacEntrylist.size() > 0) {
			logger.trace(switchInfo.getHost() + "  Delete remoteBfdEntry from SAL to NXAPI:  " + objRemoteBfdMacEntrylist);

			isSuccess = callBatchApi(switchInfo, objRemoteBfdMacEntrylist, "deleteRemoteBfdEntry".intern(),
					"deleteRemoteBfdEntry".intern());

		}

		return isSuccess;
	}

	public boolean rmi_setIntfAssociation(TLSwitchInfo switchInfo, SingletonService singleton) throws IOException {
		
		OverallConfiguration globalConfig = ConfigurationHandler.getCurrentConfiguration();
		TLSwitchInfo switchInfoLocal = globalConfig.getTLSwitch1();
		TLSwitchInfo switchInfoRemote = globalConfig.getTLSwitch2();
		
		List<NxapiTLObject> list = singleton.getNxapiTlPortVanlList();
		List<Object> objList = new ArrayList<Object>();
		// The singleton list must not be null.
		logger.debug("SingleTon List: " + list.toString() + " " + list.size());
		String port = "";
		String vlan = "";
		String vnid = "";
		TblVpcPhysicalPort tblVpcPhysicalPort = null;
		StringBuffer buffer = null;
		Map<String, Object> intfMap = new HashMap<String, Object>();
		
		for (NxapiTLObject tlObj : list) {
			vlan = tlObj.getVlan();
			port = tlObj.getPortName();
			// Because && binds tighter than ||, vlan "0" passes without the VLAN-existence and
			// port checks.
			if (StringUtils.hasText(vlan) && VlanHandler.getInstance().doesVlanExists(vlan) && StringUtils.hasText(port)   || "0".equals(vlan)) {
				if (switchInfoLocal != null)
					logger.trace(" portName " + port + " switchInfoLocal host " + switchInfoLocal.getHost()
							+ " serial Num" + switchInfoLocal.getSerialNum() + " vpcRole " + switchInfoLocal.getVpcRole());
				if (switchInfoRemote != null)
					logger.trace(" portName " + port + " switchInfoRemote host " + switchInfoRemote.getHost()
							+ " serial Num" + switchInfoRemote.getSerialNum() + " vpcRole " + switchInfoRemote.getVpcRole());

				TblPhysicalPort physicalPort = tlObj.getTblPhysicalPort();
				if (physicalPort != null) {
					Set<TblVpcPhysicalPort> vpcPortSet = physicalPort.getTblVpcPhysicalPortSet();
					if (vpcPortSet != null && vpcPortSet.size() > 0) {
						tblVpcPhysicalPort = vpcPortSet.iterator().next();
						logger.trace("Physical port contains a vpc port set "
								+ tblVpcPhysicalPort.getVpcPhysicalPortUuid());
					}
				}

				List<TLSwitchInfo> switchList = getSwitchWithMatchedSerialNum(tlObj, switchInfoLocal, switchInfoRemote);
				if (doesSwitchIPMatchWithRMICall(switchList, switchInfo)) {

					String fullPortName = port;
					port = removeUnderScore(port);
					
					if (tlObj.isSetIntfAssociationEntry()) {
						if (isVPCSharedPort(tlObj, switchInfoLocal)) {
							logger.trace("Port " + port + " is a VPC Port");
							// These are reference comparisons. The caller must pass the same
							// object the configuration returns for switch 1 or 2. Otherwise the
							// port keeps its removeUnderScore form.
							if (tblVpcPhysicalPort != null && switchInfo == switchInfoLocal) {
								port = tblVpcPhysicalPort.getSwitch1VpcPort();
								logger.trace("VPC local port successfully mapped to " + port);
							} else if (tblVpcPhysicalPort != null && switchInfo == switchInfoRemote) {
								port = tblVpcPhysicalPort.getSwitch2VpcPort();
								logger.trace("VPC remote port successfully mapped to " + port);
							} else if (tblVpcPhysicalPort == null) {
								// Abandon add of PortVlan
								port = null;
								logger.trace("No VPC port mapping found, abandoning setting port");
							}
						}
						if (port != null) {
							Map<String, Object> intfAssocMap = new HashMap<String, Object>();
							intfAssocMap.put("intf", port);
							intfAssocMap.put("vlan", "vlan-" + vlan);

							// This is the deduplication key for tagged entries: the port followed
							// by the VLAN. For example, "Eth1/1" with VLAN "10" gives "Eth1/110".
							// A later entry with the same key replaces the earlier one.
							buffer = new StringBuffer();
							buffer.append(port);
							buffer.append(vlan);
							
							// VLAN 0 means an untagged interface, mapped by VNID
							if (vlan.equals("0")) {
								vnid = tlObj.getVxlan();
								intfAssocMap.put("vnid", "vxlan-" + vnid);
								intfAssocMap.remove("vlan");
								logger.trace("VLAN 0 found for the port " + port + " using VNID " + vnid);
								// Untagged entries are sent right away, one entry per call,
								// instead of joining the tagged batch below.
								List<Object> tempList = new ArrayList<Object>();
								tempList.add(intfAssocMap);
								sendPortVlanBatchingToSwitch(switchInfo, tempList, "setIntfUntaggedAssociation".intern(), "setIntfUntaggedAssociation".intern());
								
								// Bd properties are only sent when Nuage is disabled
								if (!NUAGE_ENABLED) sendBdUntaggedProperities(switchInfo, vnid, port);
							} else {
								intfMap.put(buffer.toString(), intfAssocMap);
								// Only tagged entries have the flag cleared here. Untagged entries
								// keep it set.
								tlObj.setRoutineFlagAsNeeded(NxapiTLObject.Routine.setSetIntfAssociationEntry, false);
							}
						}
					} else {
						logger.trace("SetIntfAssociations: This is not a SetIntfAssociationEntry");
					}
				} else {
					logger.trace("setIntfAssociation is not sent, switch IP does not match: port name " + port
							+ " switch IP: " + switchInfo.getHost());
				}

			}

		}

		if (intfMap != null && intfMap.size() > 0) {
			objList.addAll(intfMap.values());
			logger.debug(switchInfo.getHost() + " Total port_vlan list size " + objList.size() + "  setIntfAssociation ");
			sendPortVlanBatchingToSwitch(switchInfo, objList, "setIntfAssociation".intern(),
					"setIntfAssociations".intern());
		}

		// This always returns true. The results of the sends are not checked.
		return true;
	}

	
	/**
	 * This returns false only if an exception escapes the loop. Failures reported by callBatchApi
	 * do not affect the result.
	 */
	public boolean sendPortVlanBatchingToSwitch(TLSwitchInfo switchInfo, List<Object> objList, String singleMethodName, String methodName) {
		try {
			int total = 0;
			while (total < objList.size()) {
				// The list is sent in slices of at most CHECK_PORT_VLAN_BATCHING entries. With 250
				// entries and a limit of 100, the slices are 100, 100 and 50.
				int nextInc = Math.min(objList.size() - total, CHECK_PORT_VLAN_BATCHING);
				// subList is a view of objList, so objList must not change while this loop runs.
				List<Object> batch = objList.subList(total, total + nextInc);
				total += nextInc;
				logger.debug(switchInfo.getHost() + singleMethodName + ":BATCH size " + batch.size() + " setPort_vlan BATCH " + batch);
				callBatchApi(switchInfo, batch, singleMethodName, methodName);
			}
		} catch (Exception e) {
			logger.error(" Error sending sendPortVlanBatchingToSwitch", e);
			return false;
		}
		return true;
	}
	
	public boolean sendVnidVlanBatchingToSwitch(TLSwitchInfo switchInfo, List<Object> objList, String singleMethodName, String methodName) {
		try {
			int total = 0;
			while (total < objList.size()) {
				int nextInc = Math.min(objList.size() - total, CHECK_VNID_VLAN_BATCHING);
				List<Object> batch = objList.subList(total, total + nextInc);
				total += nextInc;
				logger.debug(switchInfo.getHost() + singleMethodName + " : BATCH size " + batch.size() + " BATCH " + batch);
				callBatchApi(switchInfo, batch, singleMethodName, methodName);
			}
		} catch (Exception e) {
			logger.error(" Error sending sendVnidVlanBatchingToSwitch ", e);
			return false;
		}
		// Bd properties are only sent when Nuage is disabled
		if (!NUAGE_ENABLED) sendBdProperities(switchInfo, objList, singleMethodName, methodName);
		return true;
	}
	


	public boolean sendRemoteMacBatchingToSwitch(TLSwitchInfo switchInfo, List<Object> objList, String singleMethodName, String methodName) {
		try {
			int total = 0;
			// This uses the same slicing as the port-VLAN sender, with CHECK_REMOTE_MAC_BATCHING
			// as the limit.
			while (total < objList.size()) {
				int nextInc = Math.min(objList.size() - total, CHECK_REMOTE_MAC_BATCHING);
				List<Object> batch = objList.subList(total, total + nextInc);
				total += nextInc;
				logger.debug(switchInfo.getHost() +singleMethodName+" : BATCH size " + batch.size() + " BATCH " + batch);
				callBatchApi(switchInfo, batch, singleMethodName, methodName);
			}
		} catch (Exception e) {
			logger.error(" Error sending sendRemoteMacBatchingToSwitch ", e);
			return false;
		}
		return true;
	}

	/**
	 * Returns false for a null or empty list or a null switchInfo. Hosts are compared
	 * case-insensitively.
	 */
	private boolean doesSwitchIPMatchWithRMICall(List<TLSwitchInfo> switchList, TLSwitchInfo switchInfo) {
		if (switchList != null && switchList.size() > 0 && switchInfo != null) {
			for (TLSwitchInfo tlSwitchInfo : switchList) {
				if (tlSwitchInfo.getHost().equalsIgnoreCase(switchInfo.getHost())) {
					return true;
				}
			}
		}
		return false;
	}

}
