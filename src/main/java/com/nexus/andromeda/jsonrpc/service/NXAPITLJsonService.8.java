package com.nexus.andromeda.jsonrpc.service;

import com.nexus.andromeda.config.ConfigurationHandler;
import com.nexus.andromeda.config.OverallConfiguration;
import com.nexus.andromeda.config.SwitchVpcPort;
import com.nexus.andromeda.hardware_vtep.model.TblTunnel;
import com.nexus.andromeda.management.SystemMetricReporter;
import com.nexus.andromeda.management.VpcModeSupport;
import com.nexus.andromeda.ovsdb.jsonrpc.util.JpModeSupport;
import com.nexus.andromeda.ovsdb.jsonrpc.util.SwitchVpcStatus;
import com.nexus.andromeda.serviceAbstractLayer.NxapiConfigServices;
import com.nexus.andromeda.systemmetric.ThreadCreationMetric;
import com.nexus.andromeda.systemmetric.TrackableCallable;
import com.nexus.andromeda.tl.NXAPITLServiceImpl;
import com.nexus.andromeda.tl.TLSwitchInfo;
import com.nexus.andromeda.tl.model.AggregateDynamicMac;
import com.nexus.andromeda.tl.model.AggregateIntfEntry;
import com.nexus.andromeda.tl.model.AggregateLocalBfd;
import com.nexus.andromeda.tl.model.AggregateMacEntry;
import com.nexus.andromeda.tl.model.AggregateMacTable;
import com.nexus.andromeda.tl.model.AggregateRemoteBfd;
import com.nexus.andromeda.tl.model.AggregateTunnelIntfEntry;
import com.nexus.andromeda.tl.model.AggregateTunnelIntfTable;
import com.nexus.andromeda.tl.model.AggregateVpcDomEntry;
import com.nexus.andromeda.tl.model.AggregateVpcEntry;
import com.nexus.andromeda.tl.model.AggregateVxlanInterfaceEntry;
import com.nexus.andromeda.tl.model.Attributes;
import com.nexus.andromeda.tl.model.Children;
import com.nexus.andromeda.tl.model.Imdata;
import com.nexus.andromeda.tl.model.NxApiRpcCall;
import com.nexus.andromeda.utils.CommonExecutorService;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.log4j.NDC;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;
import org.springframework.util.StringUtils;

public class NXAPITLJsonService {
	private static final Logger logger = Logger.getLogger(NXAPITLJsonService.class);

	private static boolean VLANS_HANDLED_FLAG=false;

	static SDNControllerJsonRpcService controllerService=null;



	/**
	 * On success the serial is stored on switchInfo. On failure null is returned and switchInfo
	 * keeps whatever it had before.
	 */
	public String getSystemSerialNum(NXAPITLServiceImpl nxapiTLServiceImpl, TLSwitchInfo switchInfo) {
		String forWhom = " for " + switchInfo.getHost() + ":";
		List<Object> getSerialNumParams = new LinkedList<Object>();
		String serialNum = null;

		try {
			serialNum = nxapiTLServiceImpl.getIntfTable("getSystemSerialNum", getSerialNumParams, switchInfo);
			switchInfo.setSerialNum(serialNum);
		} catch (Exception e) {
			logger.error(" Error in insertGetIntfTableDataInSal:" + forWhom, e);
			serialNum = null;
		}
		return serialNum;

	}

	/**
	 * Handles one switch notification by dispatching on the first aggregate present in imdata, in
	 * the order below. If several are present, only the first one matching is handled. The VPC
	 * domain, controller entry and VPC port branches leave the result null.
	 */
	private static String getControllerJsonRpcInSal(String rpcResponseString, 
			boolean isNotification, TLSwitchInfo switchInfo) throws Exception {
		String ressponse=null;
		HashMap<AggregateIntfEntry, String> aggregateIntfEntryMap = null;

		NxApiRpcCall nxapiRpcCall = getMethodCall(rpcResponseString);
		if (nxapiRpcCall==null)
		{
			logger.debug("getControllerJsonRpcInSal aborting due to Json marshalling error");
			return null;
		}
		
		// Get the switches from configration
		OverallConfiguration globalConfig = ConfigurationHandler.getCurrentConfiguration();

		Imdata imdata = nxapiRpcCall.getImdata();

		if (imdata == null)
		{
			logger.error("getControllerJsonRpcInSal returning null due to  incorrect notification ");
			return null;
		}
			
		// Host names are compared case-insensitively against the configured first switch. Master
		// and slave roles are applied only when this is switch 1.
		boolean isOne = switchInfo.getHost().equalsIgnoreCase(globalConfig.getTLSwitch1().getHost()) ? true : false;
		String host = switchInfo.getHost();


		boolean wasAnythingChanged  = false;

		AggregateVpcDomEntry aggregateVpcDomEntry=imdata.getAggregateVpcDomEntry();
		if ((aggregateVpcDomEntry!=null )&&(aggregateVpcDomEntry.getAttributes()!=null)){
			Attributes attributes=aggregateVpcDomEntry.getAttributes();

			// The switch is marked as vPC as soon as a VPC domain entry with attributes arrives,
			// even when the role is empty.
			VpcModeSupport.setSwitchIsVpc(isOne,true);
			
			if (StringUtils.hasText(attributes.getVpcRole()))
			{
				String vpcRole = attributes.getVpcRole();
				SwitchVpcStatus.SwitchVpcRoleType newRole = SwitchVpcStatus.SwitchVpcRoleType.UNKNOWN;
				if (StringUtils.hasText(vpcRole))
					{

					// On the other switch, "master" and "slave" leave newRole as UNKNOWN. newRole
					// is used only as text in the reason passed to the matrix.
					if (isOne  && vpcRole.equalsIgnoreCase("master")) 
					{
						logger.trace("Just read Role = MASTER for sw = " + host);
						newRole = SwitchVpcStatus.SwitchVpcRoleType.VPC_IS_MASTER;
						logger.trace("---LOAD DB--- : Lets go Master now! from sw notif");
					}
					else if (isOne  && vpcRole.equalsIgnoreCase("slave")) 
					{
						logger.trace("Just read Role = SLAVE for sw = " + host);
						newRole = SwitchVpcStatus.SwitchVpcRoleType.VPC_IS_SLAVE;
					}
					else if (vpcRole.equalsIgnoreCase("null"))
					{
						logger.trace("Just read Role = NULL for sw = " + host);
						newRole = SwitchVpcStatus.SwitchVpcRoleType.VPC_IS_NULL;
					}
					else if (vpcRole.equalsIgnoreCase("election-not-done"))
					{
						logger.trace("Just read Role = VPC_ELECTION_NOT_DONE for sw = " + host);
						newRole = SwitchVpcStatus.SwitchVpcRoleType.VPC_IS_ELECTION_NOT_DONE;
					}

					// Runs for any non-empty role, including unrecognised values, which are
					// reported as UNKNOWN.
					JpModeSupport.goReadAllFlagsAndRunTheMatrix( "New role from notification =" + newRole.toString() );
					wasAnythingChanged = true;
				}

			}
		}
		else if(imdata.getAggregateIntfEntry()!=null){

			aggregateIntfEntryMap = parseInterfaceNotificationResponse(nxapiRpcCall);
			ressponse=SDNControllerJsonRpcService.getInstance().getControllerJsonRpc(null, null, null, switchInfo, true, rpcResponseString,aggregateIntfEntryMap);
		}
		else if (imdata.getAggregateLocalBfd()!=null){
			AggregateLocalBfd aggregateLocalBfd=imdata.getAggregateLocalBfd();
			// Updates the local BFD IP and MAC for this switch
			ressponse=NxapiConfigServices.updateLocalBFDToDerby(aggregateLocalBfd,switchInfo);
		}
		else if(imdata.getAggregateControllerEntry()!=null){

			VLANS_HANDLED_FLAG=false;
			logger.debug("getControllerJSONRpc:VLANS_HANDLED_FLAG--"+VLANS_HANDLED_FLAG);
			boolean setConfigReadyUp = getConfigReadyHostReachFromNxapiSystemTableResponse(switchInfo, rpcResponseString);

			if (setConfigReadyUp) 
			{

				JpModeSupport.goReadAllFlagsAndRunTheMatrix( "Notif with configReady UP" );
			}
			else
			{
				JpModeSupport.goReadAllFlagsAndRunTheMatrix( "Notif with configReady Down" );

				// Config is not ready yet, so a background poller re-runs the matrix once it is.
				waitForSwitchToBecomeReadyThenDeclareUp(switchInfo);
			}

			if(!VLANS_HANDLED_FLAG)
				loadVlanBitSet(nxapiRpcCall);
		}

		else if(imdata.getAggregateMacEntry()!=null){ 

			HashMap<AggregateMacEntry, String> aggregateMacLocalEntryMap =null ;
			// The MAC entry must carry attributes with a dn; otherwise a NullPointerException
			// leaves this method.
			String dn=imdata.getAggregateMacEntry().getAttributes().getDn();
			AggregateMacEntry aggregateMacEntry =imdata.getAggregateMacEntry() ;
				
			// Only dynamic MAC entries are forwarded; any other entry returns null.
			if (dn.contains("/dynamic/"))
				{

				aggregateMacLocalEntryMap = new HashMap<AggregateMacEntry, String>();
				aggregateMacLocalEntryMap.put(aggregateMacEntry, aggregateMacEntry.getAttributes().getMac());
				controllerService=SDNControllerJsonRpcService.getInstance();
				ressponse = controllerService.getControllerJsonRpc(null, null, aggregateMacLocalEntryMap, switchInfo, true, rpcResponseString,null);
				if(ressponse==null)
						return null;

				}
			
		}
		else if (imdata.getAggregateVpcEntry() != null)
		{
			logger.trace ("getAggregateVpcEntry handler");

			parseVpcPortNotificationResponse(nxapiRpcCall, switchInfo);
			
		}
		else if (imdata.getAggregateRemoteBfd()!=null){
			
			
			AggregateRemoteBfd entry  = imdata.getAggregateRemoteBfd();
			ressponse = NxapiConfigServices.updateBfdStatus(entry, switchInfo);

		}
		else if(imdata.getaggregateVxlanInterfaceEntry()!=null)
		{
		
			AggregateVxlanInterfaceEntry entry = imdata.getaggregateVxlanInterfaceEntry();
			ressponse = NxapiConfigServices.updateTunnelIp(entry,switchInfo);	
		}
					
		return ressponse;

	}

	/**
	 * Merges the port from a VPC notification into the switch's assigned list, keyed by port name.
	 * An existing entry with the same name is kept. The list is replaced only when the entry has
	 * an ifId.
	 */
	private static void parseVpcPortNotificationResponse(
			NxApiRpcCall nxapiRpcCall, TLSwitchInfo switchInfo) {
		Imdata imdata = nxapiRpcCall.getImdata();
		// Get all the existing VPC Ports
		List<SwitchVpcPort> vpcPortList = switchInfo.getAssignedVpcPortList();
		HashMap<String, SwitchVpcPort> vpcPortMap = new HashMap<String, SwitchVpcPort>();
		// put all the existing vpcports into a hashmap
		if (vpcPortList != null && vpcPortList.size() > 0) {
			for(SwitchVpcPort vpcPort : vpcPortList) {
				vpcPortMap.put(vpcPort.getSwitchVpcPortName(), vpcPort);
			}
		}
		else {
			// initialize vpcport list; if none in TL switch
			vpcPortList = new ArrayList<SwitchVpcPort>();
		}

		AggregateVpcEntry aggregateVpcEntry = null;
		if (imdata != null) {
			aggregateVpcEntry=imdata.getAggregateVpcEntry();
			if (aggregateVpcEntry != null) {
				Attributes attributes = aggregateVpcEntry.getAttributes();
				if (attributes != null && attributes.getIfId() != null) {
					SwitchVpcPort vpcPortObj= new SwitchVpcPort();
					String dn = attributes.getDn();
					int lastPos = dn.lastIndexOf("/");
					// The port name is the last dn segment, e.g. "a/b/vpc-5" gives "vpc-5". A dn
					// with no '/' gives lastIndexOf -1, so the whole dn is used.
					String portName = dn.substring(lastPos+1);
					vpcPortObj.setSwitchVpcPortName(portName);
					vpcPortObj.setSwitchVpcMappedPortName(attributes.getIfId());
					vpcPortObj.setVpcNum(attributes.getVpcnum());
					// if port is already there in TL switch's vpcport list, ignore; no duplication
					if (!vpcPortMap.containsKey(portName)) {
						vpcPortMap.put(portName, vpcPortObj);
					}
					// rebuild the list from the map so existing ports are not added twice
					vpcPortList = new ArrayList<SwitchVpcPort>(vpcPortMap.values());
					switchInfo.setAssignedVpcPortList(vpcPortList);
					logger.trace("VPC Port: name=" + vpcPortObj.getSwitchVpcPortName() + ", mappedPortName = " + vpcPortObj.getSwitchVpcMappedPortName() + ", vpcNum = " + vpcPortObj.getVpcNum());
				}
			}
		}	
	}

	/**
	 * Collects the distinct remote BFD MACs from the vxlanipv4 tunnel table and hands them to
	 * SingletonService. The return value is null on every path. If no MAC is found, the singleton
	 * is not updated.
	 */
	public String loadRemoteBfdFromNxApi(TLSwitchInfo switchInfo) throws Exception {
		String forWhom = " for " + switchInfo.getHost() + ":";
		String nxapiRpcCallResponse = null;
		try {
			Map<String, Object> tunnelIntfTableParams = new HashMap<String, Object>();
			tunnelIntfTableParams.put("type","vxlanipv4");
			NXAPITLServiceImpl nxapiService  = new  NXAPITLServiceImpl();

			//We call getTunnelIntfTable which fetches data from tunnel table.
			String tunnelIntfResponse = nxapiService.getMacTable("getTunnelIntfTable", tunnelIntfTableParams, switchInfo);
			//RPC response is appended to enable parsing.
			tunnelIntfResponse= "{\"nxApiRpcCall\":"+tunnelIntfResponse+ "}";
			NxApiRpcCall nxapiRpcCall = getMethodCall(tunnelIntfResponse);
			Imdata imdata=nxapiRpcCall.getImdata();
			TblTunnel tbTunnel = null;
			Map<String,TblTunnel>existingTunnelsInSwitchMap=null;
			List<TblTunnel> existingTunnelsInSwitch=null;
			if (imdata!=null)
			{
				AggregateTunnelIntfTable aggregateTunnelIntfTable=imdata.getAggregateTunnelIntfTable();
				if(aggregateTunnelIntfTable!=null)
				{
					//get remoteBfdentry children
					List<Children> childrenList=aggregateTunnelIntfTable.getChildern();
					for (Children child:childrenList) {
						//parse through the tunnelIntfEntry children to get RemoteBfd entries
						AggregateTunnelIntfEntry aggregateTunnelIntfEntry = child.getAggregateTunnelIntfEntry();
						if(aggregateTunnelIntfEntry!=null) {
							List <Children> tunnelIntfChildrenList = aggregateTunnelIntfEntry.getChildern();
							if (tunnelIntfChildrenList != null) {
								for (Children tunnelIntfchild : tunnelIntfChildrenList) {
									AggregateRemoteBfd aggregateRemoteBfdEntry = tunnelIntfchild.getAggregateRemoteBfd();
									if (aggregateRemoteBfdEntry != null) {
										Attributes atr = aggregateRemoteBfdEntry.getAttributes();
										if (atr != null) {
											String mac = atr.getMac();
											if (mac != null) {
												if(existingTunnelsInSwitchMap==null)
												{
													existingTunnelsInSwitchMap = new HashMap<String, TblTunnel>();
												}
												tbTunnel = new TblTunnel();
												tbTunnel.setBfdConfigRemoteBfdDstMac(mac);
												// Keyed by MAC, so a MAC seen under several tunnels
												// is stored once; the last one wins.
												existingTunnelsInSwitchMap.put(mac, tbTunnel);
											}
										}
									}
								}
							}
						}
					}
				}
			}
			if(existingTunnelsInSwitchMap!=null) {
				if(existingTunnelsInSwitch==null)
				{
					existingTunnelsInSwitch=new ArrayList<TblTunnel>();
				}
				existingTunnelsInSwitch.addAll(existingTunnelsInSwitchMap.values());
				//SetExistingTunnelsInSwitch sets the list of mac's in the respective singleton objects
				SingletonService.getInstance().setExistingTunnelsInSwitch(existingTunnelsInSwitch);
			}
		}
		catch (Exception e) {
			logger.error("  Error in loadRemoteBfdFromNxApi: " +forWhom +e.getMessage());
			nxapiRpcCallResponse = null;
		}
		return nxapiRpcCallResponse;

	}
	 //load all ports and interfaces created in Network Element
	public static void loadPortInterfaceFromSubscriptions(String subscribePortIntfTableData, TLSwitchInfo switchInfo) {
		NXAPITLServiceImpl nxapiTLServiceImpl= new NXAPITLServiceImpl();
		try {
			JSONObject dobj = new JSONObject(subscribePortIntfTableData);
			JSONArray array = dobj.getJSONArray("imdata");
			HashMap<AggregateIntfEntry,String> aggregateIntfEntryMapAll = new HashMap<AggregateIntfEntry,String> ();
			if (array != null && array.length() > 0) {
				for(int i=0; i < array.length(); i = i + 1 ){
					JSONObject obj = array.getJSONObject(i);
					// Design to accumulate all entries
					if (obj.toString().contains("aggregateIntfEntry")) {
						String rpcResponseString = "{\"nxApiRpcCall\":{\"imdata\":" + obj.toString()+ "}}";
						NxApiRpcCall nxapiRpcCall = getMethodCall(rpcResponseString);
						HashMap<AggregateIntfEntry,String> aggregateIntfEntryMap = parseInterfaceNotificationResponse(nxapiRpcCall);
						if (aggregateIntfEntryMap != null && aggregateIntfEntryMap.size() > 0 ) {
							// get the port name for the given AggregateIntfEntry 
							String portName = aggregateIntfEntryMap.entrySet().iterator().next().getValue();
							// check for peer link
							if (switchInfo.getPeerLinkIf() != null) {
								if (!(switchInfo.getPeerLinkIf()).equalsIgnoreCase(portName)) {
									// ignore peer-link interface
									aggregateIntfEntryMapAll.putAll(aggregateIntfEntryMap);
								}
							}
							else {
								aggregateIntfEntryMapAll.putAll(aggregateIntfEntryMap);
							}
						}

					}
				}	
				logger.trace("loadPortInterfaceFromSubscriptions: aggregateIntfEntryMapAll " + aggregateIntfEntryMapAll);
			}  

			// populate the vpc port list for TL switches
			List<SwitchVpcPort> vpcPortList = getVpcPortList(nxapiTLServiceImpl, switchInfo);
			switchInfo.setAssignedVpcPortList(vpcPortList);

			// passing false for isNotification i.e "isNotif" argument as this call is not from notification but from subscription
			SDNControllerJsonRpcService.getInstance().getControllerJsonRpc(null, null,null, switchInfo, false, null, aggregateIntfEntryMapAll);
		} catch (Exception e) {
			logger.error(" Error happened for subscribePortIntfTableData: " + subscribePortIntfTableData);
			logger.error("Error in loadPortInterfaceFromSubscriptions: ",e);

		}
	}


	/**
	 * Polls one switch until its config is ready, then re-evaluates the mode matrix. Hosts with a
	 * running poller are tracked in a static list guarded by lockObj, so at most one instance does
	 * the polling for a given host at a time.
	 */
	static class WaitForSwitchToBecomeReadyAndThenDeclareUp implements TrackableCallable<Object> {

		private final TLSwitchInfo switchInfo;
		private static List<String> hostIpsThatAreCurrentlyRunning = new ArrayList<String>();
		private static Object lockObj = new Object();
		private String parentThreadName;
		private LocalDateTime createTime;


		public WaitForSwitchToBecomeReadyAndThenDeclareUp(TLSwitchInfo switchInfo, String parentThreadName) {
			this.switchInfo = switchInfo;
			this.parentThreadName = parentThreadName;
			this.createTime = LocalDateTime.now();
		}

		/**
		 * The check and the add happen under one lock, so two concurrent submissions for the same
		 * host cannot both get true. Only the caller that added the host gets true.
		 */
		private static boolean canIRun(TLSwitchInfo switchInfo)
		{
			boolean retval = false;

			synchronized (lockObj)
			{
				String theIp = switchInfo.getHost();

				retval = false;
				boolean isRunning = hostIpsThatAreCurrentlyRunning.contains(theIp);

				if (isRunning)
				{
					logger.debug("Do NOT need to start another VerifySwitchIsReady thread for IP = " + theIp);
					retval = false;
				}

				else
				{
					hostIpsThatAreCurrentlyRunning.add(theIp);
					retval = true;

				}

			}

			return retval;
		}

		/**
		 * Removes the host so a later notification can start a new poller. It runs from the
		 * finally block of call(), so an exception while polling does not keep the host marked as
		 * running.
		 */
		private static void doneRunning(TLSwitchInfo switchInfo)
		{
			synchronized (lockObj)
			{
				try
				{
					String theIp = switchInfo.getHost();
					hostIpsThatAreCurrentlyRunning.remove(theIp);
				}
				catch (Exception e)
				{
					// no biggie
				}
			}
		}

		@Override
		public Object call() throws Exception {
			boolean doRun = canIRun(switchInfo);
			boolean retval = true;

			// The thread is renamed below for log output; the finally block restores this name.
			String originalThreadName = Thread.currentThread().getName();

			try
			{

				if (doRun)
				{

					// inorder to show in logs
					Thread.currentThread().setName(this.getMyOwnName());
					NDC.push(this.getMyOwnName());

					SystemMetricReporter.getInstance().addAndAggregateMetric(new ThreadCreationMetric(this.getMyOwnName() + " " + "Created", parentThreadName
							, SystemMetricReporter.createFormattedDateTimeString(createTime)));

					SystemMetricReporter.getInstance().addAndAggregateMetric(new ThreadCreationMetric(this.getMyOwnName() + " " + "Started", parentThreadName
							, SystemMetricReporter.createFormattedDateTimeString(LocalDateTime.now())));


					// A second NDC level carries the host IP, so log lines show both the task name
					// and the switch.
					String name = "verifySwitchIsReady" + "(IP=" + switchInfo.getHost() + ")";

					NDC.push(name);

					// Blocks until the switch reports config ready; the matrix is re-run only
					// after that.
					NXAPITLJsonService.clone_waitUntilConfigReadyOnGivenSwitch(switchInfo);


					JpModeSupport.goReadAllFlagsAndRunTheMatrix( "After polling, found ConfigReady UP" );



				}

			}
			catch (Exception e)
			{
				logger.error("Ignoring exception" , e);

			}
			finally
			{
				doneRunning(switchInfo);
				NDC.pop();
				NDC.pop();
				Thread.currentThread().setName(originalThreadName);
			}
			return retval;
		}

		@Override
		public String getParentThreadName() {
			return parentThreadName;
		}

		@Override
		public String getMyOwnName() {
			return "WaitForSwitchToBecomeReadyAndThenDeclareUp";
		}

		@Override
		public LocalDateTime getCreationDateTime() {
			return createTime;
		}
	}

	/**
	 * Polling runs on the executor, so the notification handler does not block. A failure to
	 * submit is logged and swallowed, so the notification handling still completes.
	 */
	private static void waitForSwitchToBecomeReadyThenDeclareUp(TLSwitchInfo switchInfo)
	{
		try
		{
			CommonExecutorService.submitTask(CommonExecutorService.Consumer.NXAPI_TL, 
					new WaitForSwitchToBecomeReadyAndThenDeclareUp(switchInfo, Thread.currentThread().getName()));
		}
		catch (Throwable t)
		{
			logger.warn("Except in waitForSwitchToBecomeReadyThenDeclareUp", t);
		}
	}

	/**
	 * Maps each dynamic MAC entry of the table to its "mac_vlan" key.
	 * @param aggregateMacTable POJO
	 * @return HashMap
	 */
	private HashMap<AggregateMacEntry, String> getLocalMacEntryMap(AggregateMacTable aggregateMacTable) {
		StringBuffer buf=null;
		HashMap<AggregateMacEntry, String> aggregateMacEntryMap=null;
		List<Children> childrenList = aggregateMacTable.getChildern();
		aggregateMacEntryMap = new HashMap<AggregateMacEntry, String>();
		for (Children child : childrenList) {
			AggregateDynamicMac dynamicmac= child.getAggregateDynamicMac();
			if(dynamicmac!=null){
				dynamicmac.getAttributes();
				List<Children> dynamicEntries =dynamicmac.getChildern();
				if(dynamicEntries!=null){
					for(Children dynamicChild : dynamicEntries)
					{
						buf=new StringBuffer();
						AggregateMacEntry macEntry = dynamicChild
								.getAggregateMacEntry();
						buf.append(macEntry.getAttributes().getMac())
						.append("_").append(macEntry.getAttributes().getVlan());
						aggregateMacEntryMap.put(macEntry,buf.toString());
					}
				}

			}

		}
		return aggregateMacEntryMap;
	}

}
