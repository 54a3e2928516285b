/*
 * Handles monitor and monitor-cancel requests on the hardware_vtep database for one connected
 * JSON-RPC peer. monitorOperation slices the monitor id out of the raw request text. For each
 * requested table it records the peer in the shared SingletonService map (monitor id → table →
 * operation → peers), stores the table's monitor object and, when initial rows are asked for,
 * renders current rows into a reply fragment; the fragments are then joined into one result
 * string. monitorCancelOperation reads the id from the params array, removes the calling peer's
 * entry, drops the id from the shared state and answers success or unknown monitor.
 */
package com.nexus.andromeda.serviceAbstractLayer;

import com.nexus.andromeda.hardware_vtep.model.TblArpSourcesLocal;
import com.nexus.andromeda.hardware_vtep.model.TblArpSourcesRemote;
import com.nexus.andromeda.hardware_vtep.model.TblGlobal;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalBindingACL;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalBindingACLSet;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalBindingQoS;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalBindingStats;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalRouter;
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
import com.nexus.andromeda.hardware_vtep.util.HibernateUtil;
import com.nexus.andromeda.jsonrpc.model.JsonRpcMonitorObject;
import com.nexus.andromeda.jsonrpc.model.MethodCall;
import com.nexus.andromeda.jsonrpc.model.MonitorJsonResponse;
import com.nexus.andromeda.jsonrpc.model.Params;
import com.nexus.andromeda.jsonrpc.service.JsonRpcConstants;
import com.nexus.andromeda.jsonrpc.service.SingletonService;
import com.nexus.andromeda.ovsdb.jsonrpc.util.JJsonPeer;
import com.nexus.andromeda.serviceAbstractLayer.utils.AndromedaServicesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.util.StringUtils;

public class HardwareVtepMonitorService {
	private static final Logger logger = Logger.getLogger(HardwareVtepMonitorService.class);
	/**
	 * Shared registry of per-id peer maps and of the latest monitor object for each table; both
	 * request methods read and write it.
	 */
	SingletonService singleton=SingletonService.getInstance();

	
	/**
	 * Returns the whole JSON-RPC reply text for a monitor request, or an empty string when any
	 * step throws. rpcResponseString must be the raw request text, because the monitor id is
	 * sliced from it rather than taken from methodCall. sourceJp is the peer that gets registered
	 * and whose switch or manager monitor id is set.
	 */
	public  String  monitorOperation(MethodCall methodCall,String rpcResponseString ,JJsonPeer sourceJp){
		
		// This transaction is opened before the try; the session is then closed and a fresh
		// transaction begun at the top of the try, so the table reads below run in that second
		// session.
		HibernateUtil.currentSession().beginTransaction();
		
		MonitorJsonResponse resonseObj=new MonitorJsonResponse();
		 TunnelService tunnelService=null;
		List<String> responseList=new ArrayList<String>();
		StringBuilder build=new StringBuilder();
		// append((String)null) writes the text null, so for id 5 the prefix is
		// {"error":null,"id":5,"result":{ and the fragments and closing braces follow it.
		String initialStr= build.append("{\"error\":").append((String)null).append(",")
		.append("\"id\":"+methodCall.getId()).append(",")
		.append("\"result\":{").toString();

		// Each fragment stays empty unless its table was requested with initial rows and has at
		// least one row; empty fragments still go into responseList, and the join below skips
		// them.
		String uCastMacRemteResponse="";
		String uCastMacLocalResponse="";
		String arpSourcesLocalResponse="";
		String arpSourcesRemoteResponse="";
		String logicalSwitchResponse="";
		String mCastMacRemteResponse="";
		String mCastMacLocalResponse="";
		String physicalLocatorResponse="";
		String physicalLocatorSetResponse="";
		String logicalBindingStatsResponse="";
		String logicalRouterResponse=""; 
		String physicalPortResponse=""; 
		String physicalSwitchResponse=""; 
		String mangerResponse=""; 
		String globalResponse=""; 
		String tunnelResponse="";
		String logicalBindingQoSResponse="";
		String logicalBindingACLResponse="";
		String logicalBindingACLSetResponse="";
		// Stays true only when Global was requested, has rows and asked for initial rows; it
		// decides how many closing braces the reply gets.
		boolean isGlobal=false;
		String response="";
		
		try {
				HibernateUtil.closeSession();
				HibernateUtil.currentSession().beginTransaction();
				// The monitor id is the text between "hardware_vtep", and the next comma, so the
				// request must carry that exact token with no space before the comma. For
				// ..."hardware_vtep", 7, {... the slice is " 7" and the id becomes "7". A quoted
				// id such as "m1" keeps its quotes; an array id such as ["monid","hardware_vtep"]
				// is kept whole.
				int indexofDB=rpcResponseString.indexOf("\"hardware_vtep\",");
				// The token length comes from the same literal, so the slice starts just after the
				// comma.
				char dbtoCharArray[]=("\"hardware_vtep\",").toCharArray();
				int lengthDb=dbtoCharArray.length;
				String nodbrpcString=rpcResponseString.substring(indexofDB+lengthDb);
				// The text is trimmed before the check, so a space before [ still marks an array
				// id.
				boolean arrayId=nodbrpcString.trim().startsWith("[");
				// For an array id the slice runs through the first ]. If no comma or ] follows,
				// indexOf gives -1, substring throws, and the outer catch leaves the reply empty.
				String monitorIdVal=nodbrpcString.substring(0,arrayId ? nodbrpcString.indexOf("]")+1 : nodbrpcString.indexOf(","));
				String monitorId=null;
				try {
					// A blank slice leaves monitorId null, and that null is then the key for every
					// singleton lookup below.
					if(StringUtils.hasText(monitorIdVal)){
						monitorId=monitorIdVal.trim();
					}
				
					logger.info("==================================================");
					logger.info("========== MonitorId  :  "+monitorId+" ===============");
					logger.info("==================================================\n\n");
					// The per-id map is table name → operation name (insert, modify, delete) →
					// peers; the table blocks below fill it in place and hand it back to the
					// singleton.
					Map<String,Map<String,Set<JJsonPeer>>> monitorClientMap=singleton.getMonitorClientMap(monitorId);
					List<Params> list = methodCall.getParams();
					
					// The last element holds the per-table requests, matching the [database,
					// monitorId, requests] layout the id was sliced from (an array monitor id
					// arrives as several elements).
					Params param=list.get(list.size()-1);
					
					JsonRpcMonitorObject global=param.getGlobal();
					if(global!=null)
					{
						global.setName("global");
						// A Global monitor counts as a manager monitor only when it lists at least
						// two columns and the first or second is managers, ignoring case. For
						// example, [managers, switches] sets the manager id, while [managers]
						// alone falls to the switch id.
						if(global.getColumns() != null && global.getColumns().length > 1 && 
								(global.getColumns()[0].equalsIgnoreCase("managers") || global.getColumns()[1].equalsIgnoreCase("managers"))){
							// sourceJp keeps one manager and one switch monitor id; the cancel
							// path compares the cancelled id against these before removing the
							// peer.
							sourceJp.setManagerMonitorId(monitorId);
							logger.trace(" Manager Monitor Id " + monitorId);
						}else{
							sourceJp.setSwitchMonitorId(monitorId);
							logger.trace(" Switch Monitor Id " + monitorId);
						}
					}else{
						//Non Global Monitors, Only have SwitchId.
						sourceJp.setSwitchMonitorId(monitorId);
						logger.trace("  SWitch Monitor Id " + monitorId);
					}
					
					JsonRpcMonitorObject logicalSwitch=param.getLogicalSwitch();
					if(logicalSwitch!=null)
					{
						logicalSwitch.setName("logicalSwitch");
						Map<String,Set<JJsonPeer>> localMap=null;
						// Every table block runs the same steps: get or create the table's
						// operation map, add sourceJp under the operations its select flags ask
						// for, hand the client map back to the singleton, store the monitor
						// object, then read all rows for the initial reply. The blocks run in a
						// fixed order, and that is the order the fragments appear in the result.
						if(monitorClientMap.containsKey(JsonRpcConstants.DB_VT_TABLE_LOGICAL_SWITCH))
						{
							localMap =monitorClientMap.get(JsonRpcConstants.DB_VT_TABLE_LOGICAL_SWITCH);
							
						}else{
							 localMap=new HashMap<String,Set<JJsonPeer>>();	
							monitorClientMap.put(JsonRpcConstants.DB_VT_TABLE_LOGICAL_SWITCH, localMap);

						}
						setMonitorOperationMap(localMap, sourceJp, logicalSwitch);
						// The map is already under this key from the get or put above; this put
						// and the setMonitorClientMap call pass the map, as updated so far, back
						// to the singleton.
						monitorClientMap.put(JsonRpcConstants.DB_VT_TABLE_LOGICAL_SWITCH, localMap);
						singleton.setMonitorClientMap(monitorId, monitorClientMap);
						singleton.setLogicalSwitch(logicalSwitch);
						
						List<TblLogicalSwitch> switchList =LogicalswitchService.getAllLogicalSwitch();
						
						// The fragment is built only when select.initial is true and the list is
						// non-null and non-empty; otherwise the empty string goes into
						// responseList.
						if(logicalSwitch.getSelect().getInitial() && switchList!=null && switchList.size()>0)
						{
							logicalSwitchResponse =resonseObj.getLogicalSwitchMonitorResponse(switchList,"new",logicalSwitch);
						}
						responseList.add(logicalSwitchResponse);

					}
					JsonRpcMonitorObject arpSourcesLocal=param.getArpSourcesLocal();
					if(arpSourcesLocal!=null)
					{
						arpSourcesLocal.setName("arpSourceLocal");
						Map<String,Set<JJsonPeer>> localMap=null;
						if(monitorClientMap.containsKey(JsonRpcConstants.DB_VT_TABLE_ARP_SOURCES_LOCAL))
						{
							localMap =monitorClientMap.get(JsonRpcConstants.DB_VT_TABLE_ARP_SOURCES_LOCAL);
							
						}else{
							 localMap=new HashMap<String,Set<JJsonPeer>>();	
							monitorClientMap.put(JsonRpcConstants.DB_VT_TABLE_ARP_SOURCES_LOCAL, localMap);

						}
						setMonitorOperationMap(localMap, sourceJp, arpSourcesLocal);
						monitorClientMap.put(JsonRpcConstants.DB_VT_TABLE_ARP_SOURCES_LOCAL, localMap);
						singleton.setMonitorClientMap(monitorId, monitorClientMap);
						singleton.setArpSourcesLocal(arpSourcesLocal);
						ArpSourcesLocalService arpLocalObj=new ArpSourcesLocalService();
						List<TblArpSourcesLocal> arpSourcesLocalList =arpLocalObj.getAllArpSourcesLocals();
						
						if(arpSourcesLocal.getSelect().getInitial() && arpSourcesLocalList!=null && arpSourcesLocalList.size()>0)
						{
							arpSourcesLocalResponse =resonseObj.getArpSourcesLocalMonitorResponse(arpSourcesLocalList,"new",arpSourcesLocal);
						}
						responseList.add(arpSourcesLocalResponse);

					}
					JsonRpcMonitorObject arpSourcesRemote=param.getArpSourcesRemote();
					if(arpSourcesRemote!=null)
					{
						arpSourcesRemote.setName("arpSourceRemote");
						Map<String,Set<JJsonPeer>> localMap=null;
						if(monitorClientMap.containsKey(JsonRpcConstants.DB_VT_TABLE_ARP_SOURCES_REMOTE))
						{
							localMap =monitorClientMap.get(JsonRpcConstants.DB_VT_TABLE_ARP_SOURCES_REMOTE);
							
						}else{
							 localMap=new HashMap<String,Set<JJsonPeer>>();	
							monitorClientMap.put(JsonRpcConstants.DB_VT_TABLE_ARP_SOURCES_REMOTE, localMap);

						}
						setMonitorOperationMap(localMap, sourceJp, arpSourcesRemote);
						monitorClientMap.put(JsonRpcConstants.DB_VT_TABLE_ARP_SOURCES_REMOTE, localMap);
						singleton.setMonitorClientMap(monitorId, monitorClientMap);
						singleton.setArpSourcesRemote(arpSourcesRemote);
						ArpSourcesRemoteService arpRemoteObj=new ArpSourcesRemoteService();
						List<TblArpSourcesRemote> arpSourcesRemoteList =arpRemoteObj.getAllArpSourcesRemotes();
						
						if(arpSourcesRemote.getSelect().getInitial() && arpSourcesRemoteList!=null && arpSourcesRemoteList.size()>0)
						{
							arpSourcesRemoteResponse =resonseObj.getArpSourcesRemoteMonitorResponse(arpSourcesRemoteList,"new",arpSourcesRemote);
						}
						responseList.add(arpSourcesRemoteResponse);

					}

					JsonRpcMonitorObject mcastMacsRemote=param.getMcastMacsRemote();
					if(mcastMacsRemote!=null)
					{
						mcastMacsRemote.setName("mcastMacsRemote");
						Map<String,Set<JJsonPeer>> localMap=null;
						if(monitorClientMap.containsKey(JsonRpcConstants.DB_VT_TABLE_MCAST_MACS_REMOTE))
						{
							localMap =monitorClientMap.get(JsonRpcConstants.DB_VT_TABLE_MCAST_MACS_REMOTE);
							
						}else{
							 localMap=new HashMap<String,Set<JJsonPeer>>();	
							monitorClientMap.put(JsonRpcConstants.DB_VT_TABLE_MCAST_MACS_REMOTE, localMap);

						}
						setMonitorOperationMap(localMap, sourceJp, mcastMacsRemote);
						monitorClientMap.put(JsonRpcConstants.DB_VT_TABLE_MCAST_MACS_REMOTE, localMap);
						singleton.setMonitorClientMap(monitorId, monitorClientMap);
						singleton.setMcastMacsRemote(mcastMacsRemote);
					
						List<TblMcastMacsRemote> mcastRemoteList =McastMacsRemoteService.getAllMcastMacRemote();
						
						if(mcastMacsRemote.getSelect().getInitial() && mcastRemoteList!=null && mcastRemoteList.size()>0)
						{
							mCastMacRemteResponse =resonseObj.getMcastMacRemoteMonitorResponse(mcastRemoteList,"new",mcastMacsRemote);
						}
						responseList.add(mCastMacRemteResponse);

					}
					JsonRpcMonitorObject mcastMacsLocal=param.getMcastMacsLocal();
					if(mcastMacsLocal!=null)
					{
						mcastMacsLocal.setName("mcastMacsLocal");
						Map<String,Set<JJsonPeer>> localMap=null;
						if(monitorClientMap.containsKey(JsonRpcConstants.DB_VT_TABLE_MCAST_MACS_LOCAL))
						{
							localMap =monitorClientMap.get(JsonRpcConstants.DB_VT_TABLE_MCAST_MACS_LOCAL);
							
						}else{
							 localMap=new HashMap<String,Set<JJsonPeer>>();	
							monitorClientMap.put(JsonRpcConstants.DB_VT_TABLE_MCAST_MACS_LOCAL, localMap);

						}
						setMonitorOperationMap(localMap, sourceJp, mcastMacsLocal);
						monitorClientMap.put(JsonRpcConstants.DB_VT_TABLE_MCAST_MACS_LOCAL, localMap);
						singleton.setMonitorClientMap(monitorId, monitorClientMap);
						singleton.setMcastMacsLocal(mcastMacsLocal);

						List<TblMcastMacsLocal> mcastLocalList =McastMacsLocalService.getAllMcastMacLocal();
						
						if(mcastMacsLocal.getSelect().getInitial() && mcastLocalList!=null && mcastLocalList.size()>0)
						{
							mCastMacLocalResponse =resonseObj.getMcastMacLocalMonitorResponse(mcastLocalList,"new",mcastMacsLocal);
						}
						responseList.add(mCastMacLocalResponse);

					}
					
					JsonRpcMonitorObject physicalLocator=param.getPhysicalLocator();
					if(physicalLocator!=null)
					{
						physicalLocator.setName("physicalLocator");
						Map<String,Set<JJsonPeer>> localMap=null;
						if(monitorClientMap.containsKey(JsonRpcConstants.DB_VT_TABLE_PHYSICAL_LOCATOR))
						{
							localMap =monitorClientMap.get(JsonRpcConstants.DB_VT_TABLE_PHYSICAL_LOCATOR);
							
						}else{
							 localMap=new HashMap<String,Set<JJsonPeer>>();	
							monitorClientMap.put(JsonRpcConstants.DB_VT_TABLE_PHYSICAL_LOCATOR, localMap);

						}
						setMonitorOperationMap(localMap, sourceJp, physicalLocator);
						monitorClientMap.put(JsonRpcConstants.DB_VT_TABLE_PHYSICAL_LOCATOR, localMap);
						singleton.setMonitorClientMap(monitorId, monitorClientMap);
						singleton.setPhysicalLocator(physicalLocator);

						List<TblPhysicalLocator> physicalLocatorList =PhysicalLocatorService.getAllPhysicalLocators();
						
						if(physicalLocator.getSelect().getInitial() && physicalLocatorList!=null && physicalLocatorList.size()>0)
						{
							physicalLocatorResponse =resonseObj.getPhysicalLocatorMonitorResponse(physicalLocatorList,"new",physicalLocator);
						}
						responseList.add(physicalLocatorResponse);

						
						
					}
					JsonRpcMonitorObject physicalLocatorSet=param.getPhysicalLocatorSet();
					if(physicalLocatorSet!=null)
					{
						physicalLocatorSet.setName("physicalLocatorSet");
						Map<String,Set<JJsonPeer>> localMap=null;
						if(monitorClientMap.containsKey(JsonRpcConstants.DB_VT_TABLE_PHYSICAL_LOCATOR_SET))
						{
							localMap =monitorClientMap.get(JsonRpcConstants.DB_VT_TABLE_PHYSICAL_LOCATOR_SET);
							
						}else{
							 localMap=new HashMap<String,Set<JJsonPeer>>();	
							monitorClientMap.put(JsonRpcConstants.DB_VT_TABLE_PHYSICAL_LOCATOR_SET, localMap);

						}
						setMonitorOperationMap(localMap, sourceJp, physicalLocatorSet);
						monitorClientMap.put(JsonRpcConstants.DB_VT_TABLE_PHYSICAL_LOCATOR_SET, localMap);
						singleton.setMonitorClientMap(monitorId, monitorClientMap);
						singleton.setPhysicalLocatorSet(physicalLocatorSet);
						
						List<TblPhysicalLocatorSet> physicalLocatorSetList =PhysicalLocatorSetService.getAllPhysicalLocatorSets();
						
						if(physicalLocatorSet.getSelect().getInitial() && physicalLocatorSetList!=null && physicalLocatorSetList.size()>0)
						{
							physicalLocatorSetResponse =resonseObj.getPhysicalLocatorSetMonitorResponse(physicalLocatorSetList,"new",physicalLocatorSet);
						}
						responseList.add(physicalLocatorSetResponse);

						
						
					}
					JsonRpcMonitorObject ucastMacsRemote=param.getUcastMacsRemote();
					if(ucastMacsRemote!=null)
					{
						ucastMacsRemote.setName("ucastmacsremote");
						Map<String,Set<JJsonPeer>> localMap=null;
						if(monitorClientMap.containsKey(JsonRpcConstants.DB_VT_TABLE_UCAST_MACS_REMOTE))
						{
							localMap =monitorClientMap.get(JsonRpcConstants.DB_VT_TABLE_UCAST_MACS_REMOTE);
							
						}else{
							 localMap=new HashMap<String,Set<JJsonPeer>>();	
							monitorClientMap.put(JsonRpcConstants.DB_VT_TABLE_UCAST_MACS_REMOTE, localMap);

						}
						setMonitorOperationMap(localMap, sourceJp, ucastMacsRemote);
						monitorClientMap.put(JsonRpcConstants.DB_VT_TABLE_UCAST_MACS_REMOTE, localMap);
						singleton.setMonitorClientMap(monitorId, monitorClientMap);
						singleton.setUcastMacsRemote(ucastMacsRemote);
						List<TblUcastMacsRemote> ucastRemoteList =UcastMacsRemoteService.getAllUcastMacRemote();
						
						if(ucastMacsRemote.getSelect().getInitial() && ucastRemoteList!=null && ucastRemoteList.size()>0)
						{
							uCastMacRemteResponse =resonseObj.getUcastMacRemoteMonitorResponse(ucastRemoteList,"new",ucastMacsRemote);
						}
						responseList.add(uCastMacRemteResponse);

					}
					
					JsonRpcMonitorObject ucastMacsLocal=param.getUcastMacsLocal();
					if(ucastMacsLocal!=null)
					{
						ucastMacsLocal.setName("ucastMacsLocal");
						Map<String,Set<JJsonPeer>> localMap=null;
						if(monitorClientMap.containsKey(JsonRpcConstants.DB_VT_TABLE_UCAST_MACS_LOCAL))
						{
							localMap =monitorClientMap.get(JsonRpcConstants.DB_VT_TABLE_UCAST_MACS_LOCAL);
							
						}else{
							 localMap=new HashMap<String,Set<JJsonPeer>>();	
							monitorClientMap.put(JsonRpcConstants.DB_VT_TABLE_UCAST_MACS_LOCAL, localMap);

						}
						setMonitorOperationMap(localMap, sourceJp, ucastMacsLocal);
						monitorClientMap.put(JsonRpcConstants.DB_VT_TABLE_UCAST_MACS_LOCAL, localMap);
						singleton.setMonitorClientMap(monitorId, monitorClientMap);
						singleton.setUcastMacsLocal(ucastMacsLocal);
						List<TblUcastMacsLocal> ucastLocalList =UcastMacsLocalService.getAllUcastMacLocal();
						
						if(ucastMacsLocal.getSelect().getInitial() && ucastLocalList!=null && ucastLocalList.size()>0)
						{
							uCastMacLocalResponse =resonseObj.getUcastMacLocalMonitorResponse(ucastLocalList,"new",ucastMacsLocal);
						}
						responseList.add(uCastMacLocalResponse);


					}
					JsonRpcMonitorObject logicalBindingStats=param.getLogicalBindingStats();
					if(logicalBindingStats!=null)
					{
						logicalBindingStats.setName("logicalBindingStats");
						Map<String,Set<JJsonPeer>> localMap=null;
						if(monitorClientMap.containsKey(JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_STATS))
						{
							localMap =monitorClientMap.get(JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_STATS);
							
						}else{
							 localMap=new HashMap<String,Set<JJsonPeer>>();	
							monitorClientMap.put(JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_STATS, localMap);

						}
						setMonitorOperationMap(localMap, sourceJp, logicalBindingStats);
						monitorClientMap.put(JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_STATS, localMap);
						singleton.setMonitorClientMap(monitorId, monitorClientMap);
						singleton.setLogicalBindingStats(logicalBindingStats);

						List<TblLogicalBindingStats> logicalBindingStatsList =LogicalBindingStatsService.getAllLogicalBindingStats();
						
						if(logicalBindingStats.getSelect().getInitial() && logicalBindingStatsList!=null && logicalBindingStatsList.size()>0)
						{
							logicalBindingStatsResponse =resonseObj.getLogicalBindingStatsMonitorResponse(logicalBindingStatsList,"new",logicalBindingStats);
						}
						responseList.add(logicalBindingStatsResponse);


					}
					JsonRpcMonitorObject logicalRouter=param.getLogicalRouter();
					if(logicalRouter!=null)
					{
						logicalRouter.setName("logicalRouter");
						Map<String,Set<JJsonPeer>> localMap=null;
						if(monitorClientMap.containsKey(JsonRpcConstants.DB_VT_TABLE_LOGICAL_ROUTER))
						{
							localMap =monitorClientMap.get(JsonRpcConstants.DB_VT_TABLE_LOGICAL_ROUTER);
							
						}else{
							 localMap=new HashMap<String,Set<JJsonPeer>>();	
							monitorClientMap.put(JsonRpcConstants.DB_VT_TABLE_LOGICAL_ROUTER, localMap);

						}
						setMonitorOperationMap(localMap, sourceJp, logicalRouter);
						monitorClientMap.put(JsonRpcConstants.DB_VT_TABLE_LOGICAL_ROUTER, localMap);
						singleton.setMonitorClientMap(monitorId, monitorClientMap);
						singleton.setLogicalRouter(logicalRouter);
						List<TblLogicalRouter> logicalRouterList =LogicalRouterService.getAllLogicalRouter();
						if(logicalRouter.getSelect().getInitial() && logicalRouterList!=null && logicalRouterList.size()>0)
						{
							
							logicalRouterResponse =resonseObj.getLogicalRouterMonitorResponse(logicalRouterList,"new",logicalRouter);
						}
						responseList.add(logicalRouterResponse);	

					}
					JsonRpcMonitorObject physicalPort=param.getPhysicalPort();
					if(physicalPort!=null)
					{
						physicalPort.setName("physicalPort");
						Map<String,Set<JJsonPeer>> localMap=null;
						if(monitorClientMap.containsKey(JsonRpcConstants.DB_VT_TABLE_PHYSICAL_PORT))
						{
							localMap =monitorClientMap.get(JsonRpcConstants.DB_VT_TABLE_PHYSICAL_PORT);
							
						}else{
							 localMap=new HashMap<String,Set<JJsonPeer>>();	
							monitorClientMap.put(JsonRpcConstants.DB_VT_TABLE_PHYSICAL_PORT, localMap);

						}
						setMonitorOperationMap(localMap, sourceJp, physicalPort);
						monitorClientMap.put(JsonRpcConstants.DB_VT_TABLE_PHYSICAL_PORT, localMap);
						singleton.setMonitorClientMap(monitorId, monitorClientMap);
						singleton.setPhysicalPort(physicalPort);

						List<TblPhysicalPort> physicalPortList =PhysicalPortService.getAllPhysicalPort();
						if(physicalPort.getSelect().getInitial() && physicalPortList!=null && physicalPortList.size()>0)
						{
							
							physicalPortResponse =resonseObj.getPhysicalPortMonitorResponse(physicalPortList,"new",physicalPort);
							// The port-monitor flag is set only when a physical port fragment is
							// actually built, that is, initial rows were requested and at least
							// one port exists.
							singleton.setPortMonitorDone(true);
						}
						responseList.add(physicalPortResponse);
					}
					
					JsonRpcMonitorObject physicalSwitch=param.getPhysicalSwitch();
					if(physicalSwitch!=null)
					{
						// The tunnel service is created here because the switch reply also needs
						// the tunnel rows.
						tunnelService=new TunnelService();
						physicalSwitch.setName("physicalSwitch");
						Map<String,Set<JJsonPeer>> localMap=null;
						if(monitorClientMap.containsKey(JsonRpcConstants.DB_VT_TABLE_PHYSICAL_SWITCH))
						{
							localMap =monitorClientMap.get(JsonRpcConstants.DB_VT_TABLE_PHYSICAL_SWITCH);
							
						}else{
							 localMap=new HashMap<String,Set<JJsonPeer>>();	
							monitorClientMap.put(JsonRpcConstants.DB_VT_TABLE_PHYSICAL_SWITCH, localMap);

						}
						setMonitorOperationMap(localMap, sourceJp, physicalSwitch);
						monitorClientMap.put(JsonRpcConstants.DB_VT_TABLE_PHYSICAL_SWITCH, localMap);
						singleton.setMonitorClientMap(monitorId, monitorClientMap);
						singleton.setPhysicalSwitch(physicalSwitch);

						// The switch fragment is rendered from the switches together with all
						// physical ports and all tunnels; ports and tunnels are read even when no
						// fragment will be built.
						List<TblPhysicalSwitch> physicalSwitchList =PhysicalSwitchService.getAllPhysicalSwitch();
						List<TblPhysicalPort> physicalPortList =PhysicalPortService.getAllPhysicalPort();
						List<TblTunnel> tunnelList =tunnelService.getAllTunnels();
						if(physicalSwitch.getSelect().getInitial() && physicalSwitchList!=null && physicalSwitchList.size()>0)
						{
							
							physicalSwitchResponse =resonseObj.getPhysicalSwitchMonitorResponse(physicalSwitchList,"new",physicalSwitch,physicalPortList, tunnelList);
						}
						responseList.add(physicalSwitchResponse);


					}
					JsonRpcMonitorObject manager=param.getManager();
					if(manager!=null)
					{
						manager.setName("manager");
						Map<String,Set<JJsonPeer>> localMap=null;
						if(monitorClientMap.containsKey(JsonRpcConstants.DB_VT_TABLE_MANAGER))
						{
							localMap =monitorClientMap.get(JsonRpcConstants.DB_VT_TABLE_MANAGER);
							
						}else{
							 localMap=new HashMap<String,Set<JJsonPeer>>();	
							monitorClientMap.put(JsonRpcConstants.DB_VT_TABLE_MANAGER, localMap);

						}
						setMonitorOperationMap(localMap, sourceJp, manager);
						monitorClientMap.put(JsonRpcConstants.DB_VT_TABLE_MANAGER, localMap);
						singleton.setMonitorClientMap(monitorId, monitorClientMap);
						singleton.setManager(manager);

						List<TblManager> mangerList =ManagerService.getAllManagers();
						if(manager.getSelect().getInitial() && mangerList!=null && mangerList.size()>0)
						{
							
							mangerResponse =resonseObj.getManagerMonitorResponse(mangerList,"new",manager);
						}
						responseList.add(mangerResponse);


					}
					JsonRpcMonitorObject tunnel=param.getTunnel();
					if(tunnel!=null)
					{
						tunnel.setName("Tunnel");
						Map<String,Set<JJsonPeer>> localMap=null;
						if(monitorClientMap.containsKey(JsonRpcConstants.DB_VT_TABLE_TUNNEL))
						{
							localMap =monitorClientMap.get(JsonRpcConstants.DB_VT_TABLE_TUNNEL);
							
						}else{
							 localMap=new HashMap<String,Set<JJsonPeer>>();	
							monitorClientMap.put(JsonRpcConstants.DB_VT_TABLE_TUNNEL, localMap);

						}
						setMonitorOperationMap(localMap, sourceJp, tunnel);
						monitorClientMap.put(JsonRpcConstants.DB_VT_TABLE_TUNNEL, localMap);
						singleton.setMonitorClientMap(monitorId, monitorClientMap);
						singleton.setTunnel(tunnel);

						// A new TunnelService is made here whether or not the switch block already
						// made one.
						tunnelService=new TunnelService();
						List<TblTunnel> tunnelList =tunnelService.getAllTunnels();
						if(tunnel.getSelect().getInitial() && tunnelList!=null && tunnelList.size()>0)
						{
							
							tunnelResponse =resonseObj.getTunnelMonitorResponse(tunnelList,"new",tunnel);
						}
						responseList.add(tunnelResponse);


					}
					
					JsonRpcMonitorObject logicalBindingQos=param.getLogicalBindingQos();
					if(logicalBindingQos!=null)
					{
						logicalBindingQos.setName("logicalBindingQos");
						Map<String,Set<JJsonPeer>> localMap=null;
						if(monitorClientMap.containsKey(JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_QOS))
						{
							localMap =monitorClientMap.get(JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_QOS);
							
						}else{
							 localMap=new HashMap<String,Set<JJsonPeer>>();	
							monitorClientMap.put(JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_QOS, localMap);

						}
						setMonitorOperationMap(localMap, sourceJp, logicalBindingQos);
						monitorClientMap.put(JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_QOS, localMap);
						singleton.setMonitorClientMap(monitorId, monitorClientMap);
						singleton.setLogicalBindingQos(logicalBindingQos);

						List<TblLogicalBindingQoS> qosList =LogicalBindingQosService.getAllLogicalBindingQosList();
						if(logicalBindingQos.getSelect().getInitial() && qosList!=null && qosList.size()>0)
						{
							
							logicalBindingQoSResponse =resonseObj.getLogicalBindingQoSMonitorResponse(qosList,"new",logicalBindingQos);
						}
						responseList.add(logicalBindingQoSResponse);


					}
					
					JsonRpcMonitorObject logicalBindingACL=param.getLogicalBindingACL();
					if(logicalBindingACL!=null)
					{
						logicalBindingACL.setName("logicalBindingACL");
						Map<String,Set<JJsonPeer>> localMap=null;
						if(monitorClientMap.containsKey(JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_ACL))
						{
							localMap =monitorClientMap.get(JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_ACL);
							
						}else{
							 localMap=new HashMap<String,Set<JJsonPeer>>();	
							monitorClientMap.put(JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_ACL, localMap);

						}
						setMonitorOperationMap(localMap, sourceJp, logicalBindingACL);
						monitorClientMap.put(JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_ACL, localMap);
						singleton.setMonitorClientMap(monitorId, monitorClientMap);
						singleton.setLogicalBindingACL(logicalBindingACL);

						List<TblLogicalBindingACL> aclList =LogicalBindingACLService.getAllLogicalBindingACLList();
						if(logicalBindingACL.getSelect().getInitial() && aclList!=null && aclList.size()>0)
						{
							
							logicalBindingACLResponse =resonseObj.getLogicalBindingACLMonitorResponse(aclList,"new",logicalBindingACL);
						}
						responseList.add(logicalBindingACLResponse);


					}
					
					JsonRpcMonitorObject logicalBindingACLSet=param.getLogicalBindingACLSet();
					if(logicalBindingACLSet!=null)
					{
						logicalBindingACLSet.setName("logicalBindingACLSet");
						Map<String,Set<JJsonPeer>> localMap=null;
						if(monitorClientMap.containsKey(JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_ACL_SET))
						{
							localMap =monitorClientMap.get(JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_ACL_SET);
							
						}else{
							 localMap=new HashMap<String,Set<JJsonPeer>>();	
							monitorClientMap.put(JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_ACL_SET, localMap);

						}
						setMonitorOperationMap(localMap, sourceJp, logicalBindingACLSet);
						monitorClientMap.put(JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_ACL_SET, localMap);
						singleton.setMonitorClientMap(monitorId, monitorClientMap);
						singleton.setLogicalBindingACLSet(logicalBindingACLSet);

						List<TblLogicalBindingACLSet> aclSetList =LogicalBindingACLSetService.getAllLogicalBindingACLSetList();
						if(logicalBindingACLSet.getSelect().getInitial() && aclSetList!=null && aclSetList.size()>0)
						{
							
							logicalBindingACLSetResponse =resonseObj.getLogicalBindingACLSetMonitorResponse(aclSetList,"new",logicalBindingACLSet);
						}
						responseList.add(logicalBindingACLSetResponse);


					}
					// These flags tell the global response builder which Global columns were asked
					// for.
					boolean isManager=false,isSwitches=false,isOtherConfig=false;
					// Global is handled after every other table, so its fragment is always the
					// last entry in responseList.
					if(global!=null)
					{
						isGlobal=true;
						
						Map<String,Set<JJsonPeer>> localMap=null;
						if(monitorClientMap.containsKey(JsonRpcConstants.DB_VT_TABLE_GLOBAL))
						{
							localMap =monitorClientMap.get(JsonRpcConstants.DB_VT_TABLE_GLOBAL);
						}else{
							 localMap=new HashMap<String,Set<JJsonPeer>>();	
							monitorClientMap.put(JsonRpcConstants.DB_VT_TABLE_GLOBAL, localMap);

						}
						setMonitorOperationMap(localMap, sourceJp, global);
						// Unlike the other monitor objects, the Global one is given the monitor id
						// before it is stored in the singleton.
						global.setMonitorId(monitorId);
						String columns[]=global.getColumns();
						if(columns != null && columns.length>0)
						{
							for(String str:columns)
							{
								// Columns here are matched by case-sensitive substring, and only
								// the first matching branch applies per column. This differs from
								// the case-insensitive exact check used earlier to pick the
								// manager id.
								if(str.contains("managers"))
								{
									isManager=true;
								}
								else if(str.contains("switches"))
								{
									isSwitches=true;
								}
								else if(str.contains("other_config"))
								{
									isOtherConfig=true;
								}
							}
						}
						
						monitorClientMap.put(JsonRpcConstants.DB_VT_TABLE_GLOBAL, localMap);
						singleton.setMonitorClientMap(monitorId, monitorClientMap);
						singleton.setGlobal(global);
						
						// Manager rows are read next to the Global rows and passed to the global
						// builder with the three column flags.
						List<TblManager> managerList =ManagerService.getAllManagers();
						List<TblGlobal> globalList =GlobalService.getAllGlobal();

						// With no global rows, isGlobal is cleared, and that changes how the reply
						// is closed below. With rows, a fragment is built only when initial rows
						// were requested; otherwise isGlobal is cleared as well.
						if( globalList!=null && globalList.size()>0)
						{
							if(global.getSelect().getInitial())
							globalResponse =resonseObj.getGlobalMonitorResponse(globalList,"new",global,isManager,isSwitches,isOtherConfig,managerList);
							else
							isGlobal=false;
						}else{
							
						isGlobal=false;
						}
					  // The global fragment is added even when it is empty, and the join then
					  // skips it.
					  responseList.add(globalResponse);

					}
					
					
					 // A comma goes only between two non-empty fragments. For responseList ["",
					 // "A", "", "B"], the first entry adds nothing, A is appended, the third is
					 // skipped, and B gets a comma, giving A,B.
					 build=new StringBuilder();
					int i=0;
					boolean buildHasText= false;
					for(String str:responseList)
					{
						boolean thisStrHasText= StringUtils.hasText(str);
						// buildHasText already implies i>0, because it turns true only after a
						// fragment has been appended.
						if(i>0 && thisStrHasText &&  buildHasText){
							build.append(",");
							
						}
						if (thisStrHasText) {
							build.append(str);
							buildHasText=true;
						}
						i++;
					}
					
					// The first brace closes the result object. The second brace, closing the
					// outer reply, is added only when isGlobal is false; the example above then
					// becomes {"error":null,"id":5,"result":{A,B}}.
					build.append("}");
	            	if(!isGlobal)
	            	{
	            		build.append("}");
	            	}
					// response is assigned only here, so an exception anywhere earlier in this try
					// returns the empty string.
					response=initialStr+""+build.toString();
					logger.trace(" Initial Monitor Response: " + response);

				} catch (Exception e) {
					// A failure in table handling is logged at info level with its stack, and the
					// reply stays empty. Peers registered before the failure remain in the
					// singleton.
					logger.info("Exception: "+e.getMessage());
					StackTraceElement[] stackElements=e.getStackTrace();
					logger.info("Stack Trace");
					for(StackTraceElement elem:stackElements){
						logger.info(elem.toString());
					}
				}finally{
					
					// The session is closed here and again by the outer finally, so it is closed
					// on both the normal and the failing path.
					HibernateUtil.closeSession();
				}
				
		} catch (Exception e) {
			// Reached by failures outside the inner try, such as the monitor id slice; only the
			// message is logged, at debug level.
			logger.debug(e.getMessage());
	
		}finally{
			HibernateUtil.closeSession();
		}
		return response;	
	}
	
	/**
	 * Returns a JSON-RPC reply for a monitor cancel. Only sourceJp's own registrations under the
	 * id are removed, and the id's entries are dropped from the shared state whether or not
	 * anything matched. No Hibernate session is used here.
	 */
	public String monitorCancelOperation(MethodCall methodCall,String rpcResponseString, JJsonPeer sourceJp) {
        String cancelationResponseSuccess = null;
        String cancelationResponseFailure = null;
        boolean monitorIdFound = false;
        
		String params = "\"params\":";
		
		// The id is the text between the first [ after "params": and the next ], trimmed.
		// "params":[ 7 ] gives 7, and "params":["m1"] gives "m1" with its quotes, matching how
		// monitorOperation keeps a quoted id.
		int indexOfParams = rpcResponseString.indexOf(params);
		int indexOfOpenBracket = rpcResponseString.indexOf("[", indexOfParams);
		int indexOfNextCloseBracket = rpcResponseString.indexOf("]", indexOfOpenBracket + 1);
		
		String cancelationMonitorId = rpcResponseString
				.substring(indexOfOpenBracket+1, indexOfNextCloseBracket);
		
		if(StringUtils.hasText(cancelationMonitorId)){
			cancelationMonitorId = cancelationMonitorId.trim();
		}
		
		
		logger.info("Cancellation Monitor ID " + cancelationMonitorId);

		// With a null map nothing is scanned, monitorIdFound stays false, and the reply is the
		// unknown-monitor error.
		Map<String, Map<String, Set<JJsonPeer>>> monitorClientMap = singleton.getMonitorClientMap(cancelationMonitorId);
		Map<String, Set<JJsonPeer>> operationMap = null;
				
		logger.info("Before cancelling, monitorClientMap "+ monitorClientMap);
		if(monitorClientMap != null){
			// Every hardware_vtep table and every monitor operation are visited, so the peer is
			// searched for in each table and operation set under this id.
			for (String tableName : JsonRpcConstants.HARDWARE_VTEP_TABLES) {
				if(StringUtils.hasText(tableName)){
					logger.info("During Cancel, HARDWARE_VTEP_TABLE NAME: " + tableName);
					if(monitorClientMap.containsKey(tableName)){
						operationMap = monitorClientMap.get(tableName);
						
						for (String opType : JsonRpcConstants.MONITOR_OPERATIONS) {
							//Operation with insert, modify, delete
							if(operationMap.containsKey(opType)){
								logger.info("During Cancel, OP TYPE: " + opType);
								Set<JJsonPeer> jjsonPeerSet = operationMap.get(opType);
								logger.info("During Cancel, jjsonPeerSet size : " + jjsonPeerSet.size());

								Iterator<JJsonPeer> jpeerItr = jjsonPeerSet.iterator();
								
								JJsonPeer peerObj;
								
								while (jpeerItr.hasNext()) {
									peerObj = jpeerItr.next();
									logger.info("During Cancel, PEER OBJ Name : " + peerObj.getJpName());
									// The peer is matched to sourceJp by name, ignoring case,
									// rather than by object identity.
									if(peerObj != null && sourceJp != null && 
											peerObj.getJpName().equalsIgnoreCase(sourceJp.getJpName())){
										//Remove monitorId from the peerObj
										if(peerObj.getSwitchMonitorId() != null && peerObj.getSwitchMonitorId().equalsIgnoreCase(cancelationMonitorId)){
											if(StringUtils.hasText(peerObj.getSwitchMonitorId()) && 
													peerObj.getSwitchMonitorId().equalsIgnoreCase(cancelationMonitorId)){
												
												logger.info("During Cancel,  REMOVED peerObj.getSwitchMonitorId " + peerObj.getSwitchMonitorId());

												jpeerItr.remove();
												monitorIdFound = true;
											}
										}else{
											//global monitorId contains
											if(peerObj.getManagerMonitorId() != null 
													&& StringUtils.hasText(peerObj.getManagerMonitorId()) && 
													peerObj.getManagerMonitorId().equalsIgnoreCase(cancelationMonitorId)){
												logger.info("During Cancel, REMOVED peerObj.getManagerMonitorId " + peerObj.getManagerMonitorId());

												jpeerItr.remove();
												monitorIdFound = true;
											}
										}
										// Only the first matching peer of this operation type is handled
										break;
									}
								}
							}
						}
					}
				}
			}
		}
		
		// Cleanup runs on both outcomes, so after a cancel call nothing stays registered under
		// this id, even when the reply is an error.
		AndromedaServicesUtil.removeTablesAndOperationFromMonitorClientMap(cancelationMonitorId);
		logger.info("Removing monitorId from map: "+ cancelationMonitorId);
		singleton.removeMonitorClientMap(cancelationMonitorId, monitorClientMap);
		if (monitorIdFound) {
			StringBuilder build = new StringBuilder();
			// The success reply has an empty result object; for id 5 it reads
			// {"error":null,"id":5,"result":{}}.
			cancelationResponseSuccess = build.append("{\"error\":")
					.append((String) null).append(",").append("\"id\":" + methodCall.getId()).append(",")
					.append("\"result\":{}}").toString();
			
			logger.trace(cancelationResponseSuccess);
			return cancelationResponseSuccess;
		} else {
			StringBuilder build = new StringBuilder();
			// The failure reply has an error string and the id but no result member, for example
			// {"error": "unknown monitor","id":5}.
			cancelationResponseFailure = build.append("{\"error\": \"unknown monitor\"").append(",")
					.append("\"id\":").append(methodCall.getId())
					.append("}").toString();
			logger.trace(cancelationResponseFailure);
			return cancelationResponseFailure;

		}

	}
	
	/**
	 * Adds sourceJp to the delete, insert and modify peer sets of one table, each only when the
	 * monitor's select flag for it is true; a select with all three false registers nothing. The
	 * map is changed in place, so the reassignments only rebind the parameter.
	 */
	private void setMonitorOperationMap(Map<String,Set<JJsonPeer>> localMap,JJsonPeer sourceJp,JsonRpcMonitorObject monitorObj)
	{
		if(monitorObj.getSelect().getDelete())
		{
			localMap=	setMonitorTypeAndJJsonPeer(localMap,"delete",sourceJp);
		}
		if(monitorObj.getSelect().getInsert())
		{
			localMap=	setMonitorTypeAndJJsonPeer(localMap,"insert",sourceJp);
		}
		if(monitorObj.getSelect().getModify())
		{
			localMap=	setMonitorTypeAndJJsonPeer(localMap,"modify",sourceJp);
		}
		

	}
	
	/**
	 * Gets or creates the peer set for the operation key and adds sourceJp to it. The sets are
	 * HashSets, so registering the same peer twice for one operation keeps one entry, as judged by
	 * JJsonPeer's equals.
	 */
	private Map<String,Set<JJsonPeer>> setMonitorTypeAndJJsonPeer(Map<String,Set<JJsonPeer>> logocalMap, String operationType, JJsonPeer sourceJp)
	{
		// Keys are always stored as the lowercase literals delete, insert and modify, even though
		// the incoming type is compared ignoring case.
		if(operationType.equalsIgnoreCase("delete"))
		{
			Set<JJsonPeer> jjsonPeerSets=null;
			if(logocalMap.containsKey("delete"))
			{
				jjsonPeerSets=logocalMap.get("delete");
				jjsonPeerSets.add(sourceJp);
			}else{
				 jjsonPeerSets = new HashSet<JJsonPeer>();
				jjsonPeerSets.add(sourceJp);
				logocalMap.put("delete", jjsonPeerSets);
			}
		}
		if(operationType.equalsIgnoreCase("insert"))
		{
			Set<JJsonPeer> jjsonPeerSets=null;
			if(logocalMap.containsKey("insert"))
			{
				jjsonPeerSets=logocalMap.get("insert");
				jjsonPeerSets.add(sourceJp);
			}else{
				 jjsonPeerSets = new HashSet<JJsonPeer>();
				jjsonPeerSets.add(sourceJp);
				logocalMap.put("insert", jjsonPeerSets);
			}
		}
		if(operationType.equalsIgnoreCase("modify"))
		{
			Set<JJsonPeer> jjsonPeerSets=null;
			if(logocalMap.containsKey("modify"))
			{
				jjsonPeerSets=logocalMap.get("modify");
				jjsonPeerSets.add(sourceJp);
			}else{
				 jjsonPeerSets = new HashSet<JJsonPeer>();
				jjsonPeerSets.add(sourceJp);
				logocalMap.put("modify", jjsonPeerSets);
			}
		}

		// Returns the same map that was passed in, now holding the peer under operationType.
		return logocalMap;
	}

}
