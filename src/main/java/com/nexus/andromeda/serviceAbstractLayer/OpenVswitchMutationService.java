/*
 * Applies OVSDB-style transact requests to the Open_vSwitch tables stored through Hibernate, and
 * returns the JSON-RPC response as a string. insertOperation turns each param into a new entity
 * with a random UUID and collects the entities in per-table instance lists. It then writes them in
 * one transaction, in dependency order: interfaces before ports, ports before bridges, and bridges
 * or Ssl rows before the Open_vSwitch root row. mutateOperation reads each param's where array,
 * answers selects directly, and sends deletes, updates and mutates to a per-table
 * doDbOperationFor… helper that queues the matching entities in shared delete/update lists; those
 * lists are written after every param and committed once at the end. Both public methods close the
 * session in finally and return "" when an exception escapes before the response is built or the
 * commit fails.
 */
package com.nexus.andromeda.serviceAbstractLayer;

import com.nexus.andromeda.exceptions.DataAccessException;
import com.nexus.andromeda.hardware_vtep.util.HibernateUtil;
import com.nexus.andromeda.jsonrpc.model.JsonRpcResponse;
import com.nexus.andromeda.jsonrpc.model.OvsMethodCall;
import com.nexus.andromeda.jsonrpc.model.OvsParams;
import com.nexus.andromeda.jsonrpc.model.OvsRow;
import com.nexus.andromeda.jsonrpc.model.Result;
import com.nexus.andromeda.jsonrpc.service.JsonRpcConstants;
import com.nexus.andromeda.open_vSwitch.model.TblBridge;
import com.nexus.andromeda.open_vSwitch.model.TblController;
import com.nexus.andromeda.open_vSwitch.model.TblFlowSampleCollectorSet;
import com.nexus.andromeda.open_vSwitch.model.TblFlowTable;
import com.nexus.andromeda.open_vSwitch.model.TblInterface;
import com.nexus.andromeda.open_vSwitch.model.TblIpfix;
import com.nexus.andromeda.open_vSwitch.model.TblManagerOvs;
import com.nexus.andromeda.open_vSwitch.model.TblMirror;
import com.nexus.andromeda.open_vSwitch.model.TblNetflow;
import com.nexus.andromeda.open_vSwitch.model.TblOpenVswitch;
import com.nexus.andromeda.open_vSwitch.model.TblPort;
import com.nexus.andromeda.open_vSwitch.model.TblQos;
import com.nexus.andromeda.open_vSwitch.model.TblQueue;
import com.nexus.andromeda.open_vSwitch.model.TblSflow;
import com.nexus.andromeda.open_vSwitch.model.TblSsl;
import com.nexus.andromeda.open_vSwitch.serviceAbstractLayer.BridgeService;
import com.nexus.andromeda.open_vSwitch.serviceAbstractLayer.ControllerService;
import com.nexus.andromeda.open_vSwitch.serviceAbstractLayer.FlowSampleCollectorSetService;
import com.nexus.andromeda.open_vSwitch.serviceAbstractLayer.FlowTableService;
import com.nexus.andromeda.open_vSwitch.serviceAbstractLayer.InterfaceService;
import com.nexus.andromeda.open_vSwitch.serviceAbstractLayer.IpfixService;
import com.nexus.andromeda.open_vSwitch.serviceAbstractLayer.ManagerOvsService;
import com.nexus.andromeda.open_vSwitch.serviceAbstractLayer.MirrorService;
import com.nexus.andromeda.open_vSwitch.serviceAbstractLayer.NetFlowService;
import com.nexus.andromeda.open_vSwitch.serviceAbstractLayer.OpenVswitchService;
import com.nexus.andromeda.open_vSwitch.serviceAbstractLayer.PortService;
import com.nexus.andromeda.open_vSwitch.serviceAbstractLayer.QosService;
import com.nexus.andromeda.open_vSwitch.serviceAbstractLayer.QueueService;
import com.nexus.andromeda.open_vSwitch.serviceAbstractLayer.SflowService;
import com.nexus.andromeda.open_vSwitch.serviceAbstractLayer.SslService;
import com.nexus.andromeda.ovsdb.jsonrpc.ControllerLockManagement;
import com.nexus.andromeda.serviceAbstractLayer.utils.AndromedaServicesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Transaction;

/**
 * Each instance owns its table services and its pending lists, so every call made on one instance
 * shares the same lists; no method here clears them, and they are only appended to or replaced by
 * what a service returns.
 */
public class OpenVswitchMutationService {
	 private static final Logger logger = Logger.getLogger(OpenVswitchMutationService.class);
	 
	 /**
	  * New rows gathered by insertOperation, one list per table. Each list is filled while the
	  * params are read, and is handed to its table service only after the transaction has begun.
	  */
	 List<TblSsl> tblSslList = new ArrayList<TblSsl>();
	 List<TblPort> tblPortList = new ArrayList<TblPort>();
	 List<TblNetflow> tblNetflowList = new ArrayList<TblNetflow>();
	 List<TblIpfix> tblIpfixList = new ArrayList<TblIpfix>();
	 List<TblController> tblControllerList = new ArrayList<TblController>();
	 List<TblFlowTable> tblFlowTableList = new ArrayList<TblFlowTable>();
	 List<TblSflow> tblSflowList = new ArrayList<TblSflow>();
	 List<TblMirror> tblMirrorList = new ArrayList<TblMirror>();
	 List<TblInterface> tblInterfaceList = new ArrayList<TblInterface>();
	 List<TblBridge> tblBridgeList = new ArrayList<TblBridge>(); 
	 List<TblQos> tblQosList = new ArrayList<TblQos>();
	 List<TblQueue> tblQueueList = new ArrayList<TblQueue>();
	 List<TblManagerOvs> tblManagerOvsList = new ArrayList<TblManagerOvs>();
	 List<TblFlowSampleCollectorSet> tblFlowSampleCollectorSetList = new ArrayList<TblFlowSampleCollectorSet>();
	 /**
	  * Holds the most recent random UUID. Every use reads it straight after assigning it, so it
	  * carries nothing from one row to the next.
	  */
	 private UUID uuidObj = null;
	 
	 /**
	  * One service object per table. The doDbOperationFor… helpers and getSelectResponse use them
	  * to look rows up by the where values, and the two public methods use them to write.
	  */
	 BridgeService bridgeService = new BridgeService();
	 ControllerService controllerService = new ControllerService();
	 FlowSampleCollectorSetService fscsService = new FlowSampleCollectorSetService();
	 FlowTableService flowTableService = new FlowTableService();
	 InterfaceService interfaceService = new InterfaceService();
	 IpfixService ipfixService = new IpfixService();
	 ManagerOvsService managerOvsService = new ManagerOvsService();
	 MirrorService mirrorService = new MirrorService();
	 NetFlowService netflowService = new NetFlowService();
	 OpenVswitchService openVswitchService = new OpenVswitchService();
	 PortService  portService = new PortService();
	 QosService qosService = new QosService();
	 QueueService queueService = new QueueService();
	 SflowService sflowService = new SflowService();
	 SslService sslService = new SslService();
	 
	 /**
	  * Pending delete and update batches for mutateOperation, one pair per table. Each stays null
	  * until a helper first finds matching rows, then grows only by addAll; the flush steps test
	  * each list for null before using it.
	  */
	 List<TblController> deleteControllerList = null;
	 List<TblController> updateControllerList = null;
	 List<TblBridge> deleteBridgeList = null;
	 List<TblBridge> updateBridgeList = null;
	 List<TblFlowSampleCollectorSet> deleteFlowSampleCollectorSetList = null;
	 List<TblFlowSampleCollectorSet> updateFlowSampleCollectorSetList = null;
	 List<TblFlowTable> deleteFlowTableList = null;
	 List<TblFlowTable> updateFlowTableList = null;
	 List<TblInterface> deleteInterfaceList = null;
	 List<TblInterface> updateInterfaceList = null;
	 List<TblIpfix> deleteIpfixList = null;
	 List<TblIpfix> updateIpfixList = null;
	 List<TblManagerOvs> deleteManagerOvsList = null;
	 List<TblManagerOvs> updateManagerOvsList = null;
	 List<TblMirror> deleteMirrorList = null;
	 List<TblMirror> updateMirrorList = null;
	 List<TblNetflow> deleteNetFlowList = null;
	 List<TblNetflow> updateNetFlowList = null;
	 List<TblOpenVswitch> deleteOpenVswitchList = null;
	 List<TblOpenVswitch> updateOpenVswitchList = null;
	 List<TblPort> deletePortList = null;
	 List<TblPort> updatePortList = null;
	 List<TblQos> deleteQosList = null;
	 List<TblQos> updateQosList = null;
	 List<TblQueue> deleteQueueList = null;
	 List<TblQueue> updateQueueList = null;
	 List<TblSflow> deleteSflowList = null;
	 List<TblSflow> updateSflowList = null;
	 List<TblSsl> deleteSslList = null;
	 List<TblSsl> updateSslList = null;
	 
	/**
	 * Builds one new entity for each param that names a known table, from the param's first row,
	 * and records a Result holding the entity's new UUID. All gathered lists are then written in
	 * one transaction and the response is built from resultList. Returns "" if an exception
	 * escapes before the response is built or if the commit throws a HibernateException.
	 */
	public String insertOperation(OvsMethodCall methodCall,List<OvsParams> params,String jpName)
	{
		// Set only once every write has been issued; the commit-failure path resets it to "".
		String insertResponse = "";
		List<Result> resultList = new ArrayList<Result>();
		OvsRow row = null;
		Transaction tx = null;
		Result result = null;
		
		// Set only by an Open_vSwitch param. While it stays null, the final root-row write is
		// skipped.
		TblOpenVswitch tblOpenVswitch = null;
		TblSsl tblSsl = null;
		TblPort tblPort = null;
		TblNetflow tblNetflow = null;
		TblIpfix tblIpfix = null;
		TblController tblController = null;
		TblFlowTable tblFlowTable = null;
		TblSflow tblSflow = null;
		TblMirror tblMirror = null;
		TblQos tblQos = null;
		TblQueue tblQueue = null;
		TblInterface tblInterface = null;
		TblBridge tblBridge = null;
		// Reset for every param, so only a param whose op is mutate passes true to getResult.
		boolean isMutate = false;
		try{
				// Runs and commits its own transaction and closes the session before this method
				// opens one. A root row it creates therefore stays even if the rest of this insert
				// rolls back.
				checkOpenVswitch();
				for(OvsParams param:params)
				{
					// A param with no op adds no Result, so resultList can have fewer entries than
					// params.
					if(param.getOp()==null)
					{
						continue;
					}
					if(param.getOp().equalsIgnoreCase("assert"))
					{
						// Lock asserts are handed to ControllerLockManagement along with
						// resultList and jpName; this loop adds no Result of its own for them.
						ControllerLockManagement.handleAssertForLock(param,resultList,jpName);
						continue;
					}
					// A commit param gets an empty Result here and then continues through the
					// checks below. Without a table it stops at the null-table test, so it adds
					// exactly one Result.
					if(param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_COMMIT))
					{
						result = new Result();
						result.setEmptyFlag(true);
						resultList.add(result);
					}
					isMutate = false;
					if(param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_MUTATE))
					{
						isMutate = true;
					}
					// A param without a table adds nothing beyond the commit Result above.
					if(param.getTable()==null)
					{
						continue;
					}
					String tableName = param.getTable();
					List<OvsRow> rows = param.getRows();
					// If this param has no rows, row keeps the value it had for the previous
					// param, or null for the first param.
					if(rows!=null && rows.size()>0)
					{
						row = rows.get(0);
					}
					String uuidName = param.getUuidName();
					
					
					// Each branch below builds one entity from row, stores a fresh random UUID as
					// its key, keeps the param's uuid-name alongside it, and sets result from the
					// UUID, isMutate and 1. For example, a Netflow param with engine id 5 becomes
					// one TblNetflow with engine id 5 and a new UUID.
					if(tableName.equalsIgnoreCase("Netflow"))
					{
						tblNetflow = new TblNetflow();
						String externalIds = row.getExternalIds();
						tblNetflow.setExternalIds(externalIds);
						uuidObj= UUID.randomUUID();
						tblNetflow.setNetflowUuid(uuidObj.toString());
						tblNetflow.setEngineId(row.getEngineId());
						tblNetflow.setUuidName(uuidName);
						result = AndromedaServicesUtil.getResult(tblNetflow.getNetflowUuid(),isMutate,1);
						tblNetflowList.add(tblNetflow);
					}
					if(tableName.equalsIgnoreCase("Ipfix"))
					{
						tblIpfix = new TblIpfix();
						String externalIds = row.getExternalIds();
						tblIpfix.setExternalIds(externalIds);
						uuidObj= UUID.randomUUID();
						tblIpfix.setIpfixUuid(uuidObj.toString());
						tblIpfix.setUuidName(uuidName);
						result = AndromedaServicesUtil.getResult(tblIpfix.getIpfixUuid(),isMutate,1);
						tblIpfixList.add(tblIpfix);
					}
					if(tableName.equalsIgnoreCase("Controller"))
					{
						tblController = new TblController();
						String externalIds = row.getExternalIds();
						tblController.setExternalIds(externalIds);
						uuidObj= UUID.randomUUID();
						tblController.setControllerUuid(uuidObj.toString());
						tblController.setUuidName(uuidName);
						result = AndromedaServicesUtil.getResult(tblController.getControllerUuid(),isMutate,1);
						tblControllerList.add(tblController);
					}
					// Flow_Table copies only the groups column from the row.
					if(tableName.equalsIgnoreCase("Flow_Table"))
					{
						tblFlowTable = new TblFlowTable();
						String groups = row.getGroups();
						tblFlowTable.setGroups(groups);
						uuidObj= UUID.randomUUID();
						tblFlowTable.setFlowTableUuid(uuidObj.toString());
						tblFlowTable.setUuidName(uuidName);
						result = AndromedaServicesUtil.getResult(tblFlowTable.getFlowTableUuid(),isMutate,1);
						tblFlowTableList.add(tblFlowTable);
					}
					if(tableName.equalsIgnoreCase("Sflow"))
					{
						tblSflow = new TblSflow();
						String externalIds = row.getExternalIds();
						tblSflow.setExternalIds(externalIds);
						uuidObj= UUID.randomUUID();
						tblSflow.setSflowUuid(uuidObj.toString());
						tblSflow.setUuidName(uuidName);
						result = AndromedaServicesUtil.getResult(tblSflow.getSflowUuid(),isMutate,1);
						tblSflowList.add(tblSflow);
					}
					if(tableName.equalsIgnoreCase("Mirror"))
					{
						tblMirror = new TblMirror();
						String externalIds = row.getExternalIds();
						tblMirror.setExternalIds(externalIds);
						uuidObj= UUID.randomUUID();
						tblMirror.setMirrorUuid(uuidObj.toString());
						tblMirror.setUuidName(uuidName);
						result = AndromedaServicesUtil.getResult(tblMirror.getMirrorUuid(),isMutate,1);
						tblMirrorList.add(tblMirror);
					}
					if(tableName.equalsIgnoreCase("Qos"))
					{
						tblQos = new TblQos();
						String externalIds = row.getExternalIds();
						tblQos.setExternalIds(externalIds);
						uuidObj= UUID.randomUUID();
						tblQos.setQosUuid(uuidObj.toString());
						tblQos.setUuidName(uuidName);
						result = AndromedaServicesUtil.getResult(tblQos.getQosUuid(),isMutate,1);
						tblQosList.add(tblQos);
					}
					if(tableName.equalsIgnoreCase("Queue"))
					{
						tblQueue = new TblQueue();
						String externalIds = row.getExternalIds();
						tblQueue.setExternalIds(externalIds);
						uuidObj= UUID.randomUUID();
						tblQueue.setQueueUuid(uuidObj.toString());
						tblQueue.setDscp(row.getDscp());
						tblQueue.setUuidName(uuidName);
						result = AndromedaServicesUtil.getResult(tblQueue.getQueueUuid(),isMutate,1);
						tblQueueList.add(tblQueue);
					}
					// The interfaces column is stored as the string from the row. insertPort later
					// also receives the interface list that was written, so ports can be written
					// alongside the interfaces created in this request.
					if(tableName.equalsIgnoreCase("Port"))
					{
						tblPort = new TblPort();
						String interfaces = row.getInterfaces();
						tblPort.setInterfaces(interfaces);
						uuidObj= UUID.randomUUID();
						tblPort.setPortUuid(uuidObj.toString());
						tblPort.setName(row.getName());
						tblPort.setUuidName(uuidName);
						result = AndromedaServicesUtil.getResult(tblPort.getPortUuid(),isMutate,1);
						tblPortList.add(tblPort);
					}
					// Interface takes only the name from the row.
					if(tableName.equalsIgnoreCase("Interface"))
					{
						tblInterface = new TblInterface();
						uuidObj= UUID.randomUUID();
						tblInterface.setInterfaceUuid(uuidObj.toString());
						tblInterface.setName(row.getName());
						tblInterface.setUuidName(uuidName);
						result = AndromedaServicesUtil.getResult(tblInterface.getInterfaceUuid(),isMutate,1);
						tblInterfaceList.add(tblInterface);
					}
					// The ports column is stored as given. insertBridge later receives the written
					// port list, following the same pattern as ports and interfaces.
					if(tableName.equalsIgnoreCase("Bridge"))
					{
						tblBridge = new TblBridge();
						String ports = row.getPorts();
						tblBridge.setPorts(ports);
						uuidObj= UUID.randomUUID();
						tblBridge.setBridgeUuid(uuidObj.toString());
						tblBridge.setName(row.getName());
						tblBridge.setUuidName(uuidName);
						result = AndromedaServicesUtil.getResult(tblBridge.getBridgeUuid(),isMutate,1);
						tblBridgeList.add(tblBridge);
					}
					if(tableName.equalsIgnoreCase("Ssl"))
					{
						tblSsl = new TblSsl();
						uuidObj= UUID.randomUUID();
						tblSsl.setSslUuid(uuidObj.toString());
						tblSsl.setSslVersion(row.getSslVersion());
						tblSsl.setUuidName(uuidName);
						result = AndromedaServicesUtil.getResult(tblSsl.getSslUuid(),isMutate,1);
						tblSslList.add(tblSsl);
					}
					// Unlike the other branches, this one sets the target and external IDs but no
					// uuid-name.
					if(tableName.equalsIgnoreCase("Manager"))
					{
						TblManagerOvs tblManagerOvs = new TblManagerOvs();
						uuidObj= UUID.randomUUID();
						tblManagerOvs.setManagerUuid(uuidObj.toString());
						tblManagerOvs.setTarget(row.getTarget());
						tblManagerOvs.setExternalIds(row.getExternalIds());
						result = AndromedaServicesUtil.getResult(tblManagerOvs.getManagerUuid(),isMutate,1);
						tblManagerOvsList.add(tblManagerOvs);
					}
					// The id, bridge and ipfix values are copied from the row exactly as sent.
					if(tableName.equalsIgnoreCase("Flow_Sample_Collector_Set"))
					{
						TblFlowSampleCollectorSet tblFlowSampleCollectorSet = new TblFlowSampleCollectorSet();
						uuidObj= UUID.randomUUID();
						tblFlowSampleCollectorSet.setFlowSampleCollectorSetUuid(uuidObj.toString());
						tblFlowSampleCollectorSet.setId(row.getId());
						tblFlowSampleCollectorSet.setBridge(row.getBridge());
						tblFlowSampleCollectorSet.setIpfix(row.getIpfix());
						tblFlowSampleCollectorSet.setExternalIds(row.getExternalIds());
						tblFlowSampleCollectorSet.setUuidName(uuidName);
						result = AndromedaServicesUtil.getResult(tblFlowSampleCollectorSet.getFlowSampleCollectorSetUuid(),isMutate,1);
						tblFlowSampleCollectorSetList.add(tblFlowSampleCollectorSet);
					}
					// Open_vSwitch loads the existing root row instead of building one. Its
					// bridges value becomes the size of tblBridgeList at this moment. For example,
					// two earlier Bridge params, plus nothing left over from earlier calls, give
					// 2. An empty list leaves the value unchanged.
					if(tableName.equalsIgnoreCase("Open_vSwitch"))
					{
						tblOpenVswitch = openVswitchService.getOpenVswitch();
						if(tblBridgeList!=null && tblBridgeList.size()>0)
						{
							tblOpenVswitch.setBridges(tblBridgeList.size());
						}
						// The op string is stored on the root row only for mutate. getResult also
						// receives isMutate = true for this case.
						if(param.getOp().equalsIgnoreCase("mutate"))
						{
							tblOpenVswitch.setMutate(param.getOp());
						}
						// The Result carries the existing root row's UUID, not a new one.
						result = AndromedaServicesUtil.getResult(tblOpenVswitch.getOpenVswitchUuid(),isMutate,1);
					}
					// Every param that reaches this point adds one Result, whichever branch set
					// it.
					resultList.add(result);
				}
				// Any exception thrown while entities are being built happens before this point,
				// so nothing has been written when the catch blocks log it.
				tx = HibernateUtil.currentSession().beginTransaction();
				// The order of the writes matters. Tables that refer to no new rows go first, then
				// interfaces, ports and bridges in that order, and the root row last, because each
				// later call receives the list returned by an earlier one.
				if(tblNetflowList!=null  && tblNetflowList.size()>0)
				{
					tblNetflowList = netflowService.insertNetflowList(tblNetflowList);
				}
				if(tblIpfixList!=null  && tblIpfixList.size()>0)
				{
					tblIpfixList = ipfixService.insertIpfixList(tblIpfixList);
				}
				if(tblControllerList!=null  && tblControllerList.size()>0)
				{
					tblControllerList = controllerService.insertController(tblControllerList);
				}
				
				if(tblFlowTableList!=null  && tblFlowTableList.size()>0)
				{
					tblFlowTableList = flowTableService.insertFlowTable(tblFlowTableList);
				}
				if(tblSflowList!=null  && tblSflowList.size()>0)
				{
					tblSflowList = sflowService.insertSflow(tblSflowList);
				}
				if(tblMirrorList!=null  && tblMirrorList.size()>0)
				{
					tblMirrorList = mirrorService.insertMirrorList(tblMirrorList);
				}
				// Qos and Queue rows are written one at a time through the current session, not
				// through a list method.
				for(TblQos qos : tblQosList)
				{
					qosService.insert(HibernateUtil.currentSession(), qos);
				}
				for(TblQueue queue : tblQueueList)
				{
					queueService.getDao().create(HibernateUtil.currentSession(), queue);
				}
				
				// Interfaces must be written before ports, because insertPort receives the list
				// that insertInterfaces returns.
				if(tblInterfaceList!=null  && tblInterfaceList.size()>0)
				{
					tblInterfaceList = interfaceService.insertInterfaces(tblInterfaceList);
				}
				
				if(tblPortList!=null  && tblPortList.size()>0)
				{
					tblPortList = portService.insertPort(tblPortList,tblInterfaceList);
				}
				// Bridges come after ports for the same reason: insertBridge takes the list that
				// insertPort returned.
				if(tblBridgeList!=null  && tblBridgeList.size()>0)
				{
					tblBridgeList = bridgeService.insertBridge(tblBridgeList,tblPortList);
				}
				
				// Ssl rows are written before the root row, because insertOpenVswitchSsl takes the
				// returned list.
				if(tblSslList!=null  && tblSslList.size()>0)
				{
					tblSslList = sslService.insertSsl(tblSslList);
				}
				if(tblManagerOvsList.size()>0)
				{
					tblManagerOvsList = managerOvsService.insertManagerOvsList(tblManagerOvsList);
				}
				if(tblFlowSampleCollectorSetList.size()>0)
				{
					tblFlowSampleCollectorSetList = fscsService.insertFlowSampleCollectorSetList(tblFlowSampleCollectorSetList);
				}
				
				// The root row is rewritten only when an Open_vSwitch param appeared in the
				// request.
				if(tblOpenVswitch!=null )
				{
					// Without Ssl rows, the bridges inserted above are linked to the row.
					if(tblSslList!=null && tblSslList.size()>0)
					{
						tblOpenVswitch = openVswitchService.insertOpenVswitchSsl(tblOpenVswitch,tblSslList);
					}
					else
					{
						tblOpenVswitch = openVswitchService.insertOpenVswitch(tblOpenVswitch,tblBridgeList);
					}
				}
				
				// The response is built before the commit and is dropped if the commit fails and
				// is rolled back.
				JsonRpcResponse responeObj = new JsonRpcResponse();
			    // The response id echoes the request id, so the caller can match the reply to its
			    // call.
			    responeObj.setId(methodCall.getId());
			    responeObj.setResult(resultList);
			    // The result list is serialized here, in the same order as the params that
			    // produced the Results.
			    insertResponse = responeObj.getInsertResponse();
			    logger.debug(" insert response from SAL:" + insertResponse);
			    
			    try
			     {
			       // Every write issued above becomes permanent only here.
			       tx.commit();
			     }
			     catch(HibernateException e)
			     {
			       // On a failed commit all writes of this call are undone and "" is returned in
			       // place of the built response.
			       tx.rollback();
			       insertResponse = "";
			       logger.error("Transaction failed on commit ... rolled back");
			       logger.error("insertOperation",e);
			     }
		}
		catch(DataAccessException dae)
		{
			// These handlers only log. If the exception came before the response was built,
			// insertResponse is still "".
			logger.error("insertOperation",dae);
		}
		catch(Exception e)
		{
			logger.error("insertOperation",e);
		}
		finally
		{
			  try
		       {
		         // The session is closed whether the work succeeded or failed. A close failure is
		         // logged and does not change the returned value.
		         HibernateUtil.closeSession();
		        }
		        catch(HibernateException e)
		        {
		         logger.error("insertOperation",e);
		        }
		}
		return insertResponse;
	}
	
	/**
	 * Handles delete, update, mutate and select params. For each param it parses the where array,
	 * answers a select straight into resultList, and otherwise calls the table's helper, which
	 * returns a Result with the number of matched rows and queues the entities in the shared
	 * lists. It then writes the queued lists. All writes share one transaction that is committed
	 * after the loop. Returns "" if an exception escapes before the response is built or the
	 * commit fails.
	 */
	public String mutateOperation(OvsMethodCall methodCall,List<OvsParams> params,String jpName)
	{
		String mutationResponse = "";
		List<Result> resultList = new ArrayList<>();
		Transaction tx = null;
		OvsRow row = null;
		Result result = null;
		String columnName = "";
		String columnValue = "";
		String whereOperator = "";
		String uuidValue = "";
		int paramKtr = 0;
		String []whereArray = null;
		// This local shadows the field. The controller flush below writes through this new
		// ControllerService, while doDbOperationForController and getSelectResponse look
		// controllers up through the field.
		ControllerService controllerService = new ControllerService();
		
		try
		{
			for(OvsParams param:params)
			{
				paramKtr++;
				String op = param.getOp();
				String tableName = param.getTable();
				// op is tested for null first, because the later tests call equalsIgnoreCase on
				// it. Assert, wait, commit and abort params add no Result.
				if(op==null || param.getOp().equalsIgnoreCase("assert")
						|| param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_WAIT)
						|| param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_COMMIT)
						|| param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_ABORT))
				{
					continue;
				}
				else if(param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_COMMENT))
				{
					// A comment param adds an empty Result and skips the lookup and the flush.
					AndromedaServicesUtil.setEmptyRsult(resultList);
					continue;
				}
				else
				{
					// Unlike insertOperation, row is reset on every param, so a param without rows
					// passes null to its helper.
					List<OvsRow> rows = param.getRows();
					if(rows!=null && rows.size()>0)
					{
						row = rows.get(0);
					}
					else
					{
						row = null;
					}
				}
				// The where array is read by position as [column, operator, value, uuid]. For
				// example, {"name","==","br0"} gives column "name", operator "==" and value "br0".
				// Slots missing from a shorter array, or every slot when there is no array, are "".
				columnName = "";
				whereOperator = "";
				columnValue = "";
				uuidValue = "";
				whereArray = param.getWhere();
				if(whereArray!=null)
				{
					if(whereArray.length>0)
					{
						columnName = whereArray[0];
					}
					
					if(whereArray.length>1)
					{
						whereOperator = whereArray[1];
					}
					
					if(whereArray.length>2)
					{
						columnValue = whereArray[2];
					}
					
					if(whereArray.length>3)
					{
						uuidValue = whereArray[3];
					}
					// {"_uuid","==","uuid","X"}: the table services look the row up by value, X
					if(columnName.contains("_uuid"))
					{
						columnValue = uuidValue;
					}
				}
				
				// A select adds its row set to resultList and skips both the table dispatch and
				// the flush below.
				if(op.equalsIgnoreCase(JsonRpcConstants.DB_OP_SELECT))
				{
					AndromedaServicesUtil.setSelectResult(resultList, getSelectResponse(param));
					continue;
				}
					// The table names differ, so at most one branch runs for each param. An op
					// that the chosen helper does not support gives a null Result.
					if(tableName.equalsIgnoreCase("Controller"))
					{
						result = doDbOperationForController(param,columnName,whereOperator,columnValue,uuidValue,row);
					}
					
					if(tableName.equalsIgnoreCase("Bridge"))
					{
						result = doDbOperationForBridge(param,columnName,whereOperator,columnValue,uuidValue,row);
					}
					if(tableName.equalsIgnoreCase("Flow_Sample_Collector_Set"))
					{
						result = doDbOperationForFlowSampleCollectorSet(param,columnName,whereOperator,columnValue,uuidValue,row);
					}
					if(tableName.equalsIgnoreCase("Flow_Table"))
					{
						result = doDbOperationForFlowTable(param,columnName,whereOperator,columnValue,uuidValue,row);
					}
					if(tableName.equalsIgnoreCase("Interface"))
					{
						// Only the Interface helper also receives the raw where array, which it
						// passes on to getInterfaceList.
						result = doDbOperationForInterface(param,columnName,whereOperator,columnValue,uuidValue,row,whereArray);
					}
					if(tableName.equalsIgnoreCase("Ipfix"))
					{
						result = doDbOperationForIpfix(param,columnName,whereOperator,columnValue,uuidValue,row);
					}
					if(tableName.equalsIgnoreCase("Manager"))
					{
						result = doDbOperationForManagerOvs(param,columnName,whereOperator,columnValue,uuidValue,row);
					}
					if(tableName.equalsIgnoreCase("Mirror"))
					{
						result = doDbOperationForMirror(param,columnName,whereOperator,columnValue,uuidValue,row);
					}
					if(tableName.equalsIgnoreCase("Netflow"))
					{
						result = doDbOperationForNetflow(param,columnName,whereOperator,columnValue,uuidValue,row);
					}
					if(tableName.equalsIgnoreCase("Open_vSwitch"))
					{
						result = doDbOperationForOpenVswitch(param,columnName,whereOperator,columnValue,uuidValue,row);
					}
					if(tableName.equalsIgnoreCase("Port"))
					{
						result = doDbOperationForPort(param,columnName,whereOperator,columnValue,uuidValue,row);
					}
					if(tableName.equalsIgnoreCase("Qos"))
					{
						result = doDbOperationForQos(param,columnName,whereOperator,columnValue,uuidValue,row);
					}
					if(tableName.equalsIgnoreCase("Queue"))
					{
						result = doDbOperationForQueue(param,columnName,whereOperator,columnValue,uuidValue,row);
					}
					if(tableName.equalsIgnoreCase("Sflow"))
					{
						result = doDbOperationForSflow(param,columnName,whereOperator,columnValue,uuidValue,row);
					}
					if(tableName.equalsIgnoreCase("Ssl"))
					{
						result = doDbOperationForSsl(param,columnName,whereOperator,columnValue,uuidValue,row);
					}
					// The Result is added even when it is null, so resultList keeps one entry per
					// dispatched param.
					resultList.add(result);
					
					// The flush runs after every param, not once at the end, all in the one
					// transaction begun at the first flush and committed below.
					if(tx==null) tx = HibernateUtil.currentSession().beginTransaction();
					// Updated controllers are written back with insertController, and the list is
					// replaced by what that call returns.
					if(updateControllerList!=null  && updateControllerList.size()>0)
					{
						updateControllerList = controllerService.insertController(updateControllerList);
					}
					if(deleteControllerList!=null  && deleteControllerList.size()>0)
					{
						deleteControllerList = controllerService.deleteControllers(deleteControllerList);
					}
					
					if(updateBridgeList!=null  && updateBridgeList.size()>0)
					{
						// Updated bridges are written with a null port list, so only the bridge
						// rows themselves are passed on.
						updateBridgeList = bridgeService.insertBridge(updateBridgeList,null);
					}
					if(deleteBridgeList!=null  && deleteBridgeList.size()>0)
					{
						// its ports and their interfaces go with it, as OVSDB drops rows nothing refers to
						for(TblBridge deleteBridge : deleteBridgeList)
						{
							// The order is children first: each port's interfaces are deleted,
							// then the port, and only after every port is gone are the bridges
							// deleted. The interface set is copied into an ArrayList because
							// deleteInterfaces takes a List.
							for(TblPort bridgePort : deleteBridge.getTblPortSet())
							{
								interfaceService.deleteInterfaces(new ArrayList<TblInterface>(bridgePort.getTblInterfaceSet()));
								portService.getDao().delete(HibernateUtil.currentSession(), bridgePort);
							}
						}
						deleteBridgeList = bridgeService.deleteBridges(deleteBridgeList);
					}
					
					// Interface updates and deletes use the list returned by the Interface helper.
					// An empty list is skipped by the size test.
					if(updateInterfaceList!=null  && updateInterfaceList.size()>0)
					{
						updateInterfaceList = interfaceService.insertInterfaces(updateInterfaceList);
					}
					if(deleteInterfaceList!=null  && deleteInterfaceList.size()>0)
					{
						deleteInterfaceList = interfaceService.deleteInterfaces(deleteInterfaceList);
					}
					
					// Manager, Flow_Sample_Collector_Set, Flow_Table, Ipfix, Mirror, Netflow and
					// Open_vSwitch below all follow one pattern: write the update batch through
					// the service's insert method, then remove the delete batch, and replace each
					// list with what the service returns.
					if(updateManagerOvsList!=null  && updateManagerOvsList.size()>0)
					{
						updateManagerOvsList = managerOvsService.insertManagerOvsList(updateManagerOvsList);
					}
					if(deleteManagerOvsList!=null  && deleteManagerOvsList.size()>0)
					{
						deleteManagerOvsList = managerOvsService.deleteMangerOvsList(deleteManagerOvsList);
					}
					
					if(updateFlowSampleCollectorSetList!=null  && updateFlowSampleCollectorSetList.size()>0)
					{
						updateFlowSampleCollectorSetList = fscsService.insertFlowSampleCollectorSetList(updateFlowSampleCollectorSetList);
					}
					if(deleteFlowSampleCollectorSetList!=null  && deleteFlowSampleCollectorSetList.size()>0)
					{
						deleteFlowSampleCollectorSetList = fscsService.deleteFlowSampleCollectorSetList(deleteFlowSampleCollectorSetList);
					}
					
					if( updateFlowTableList!=null  && updateFlowTableList.size()>0)
					{
						updateFlowTableList = flowTableService.insertFlowTable(updateFlowTableList);
					}
					if( deleteFlowTableList!=null  && deleteFlowTableList.size()>0)
					{
						deleteFlowTableList = flowTableService.deleteFlowTable(deleteFlowTableList);
					}
					
					if( updateIpfixList!=null  && updateIpfixList.size()>0)
					{
						updateIpfixList = ipfixService.insertIpfixList(updateIpfixList);
					}
					if( deleteIpfixList!=null  && deleteIpfixList.size()>0)
					{
						deleteIpfixList = ipfixService.deleteIpfixList(deleteIpfixList);
					}
					
					
					if( updateMirrorList!=null  && updateMirrorList.size()>0)
					{
						updateMirrorList = mirrorService.insertMirrorList(updateMirrorList);
					}
					if( deleteMirrorList!=null  && deleteMirrorList.size()>0)
					{
						deleteMirrorList = mirrorService.deleteList(deleteMirrorList);
					}
					
					if( updateNetFlowList!=null  && updateNetFlowList.size()>0)
					{
						updateNetFlowList = netflowService.insertNetflowList(updateNetFlowList);
					}
					if( deleteNetFlowList!=null  && deleteNetFlowList.size()>0)
					{
						deleteNetFlowList = netflowService.deleteList(deleteNetFlowList);
					}
					
					if( updateOpenVswitchList!=null  && updateOpenVswitchList.size()>0)
					{
						updateOpenVswitchList = openVswitchService.insertOpenVSwitchList(updateOpenVswitchList);
					}
					if( deleteOpenVswitchList!=null  && deleteOpenVswitchList.size()>0)
					{
						deleteOpenVswitchList = openVswitchService.deleteList(deleteOpenVswitchList);
					}
					
					// Updated ports are written with insertPortList, which receives only the ports
					// and no interface list.
					if( updatePortList!=null  && updatePortList.size()>0)
					{
						updatePortList = portService.insertPortList(updatePortList);
					}
					if( deletePortList!=null  && deletePortList.size()>0)
					{
						// Each queued port goes together with the interfaces it holds. The
						// interfaces are deleted first, then the port itself through the DAO in
						// the current session.
						for(TblPort deletePort : deletePortList)
						{
							// its interfaces go with it, as OVSDB drops rows nothing refers to
							interfaceService.deleteInterfaces(new ArrayList<TblInterface>(deletePort.getTblInterfaceSet()));
							portService.getDao().delete(HibernateUtil.currentSession(), deletePort);
						}
					}
					// Qos, Queue, Sflow and Ssl deletes go one entity at a time. Only null is
					// tested, because an empty list simply runs the loop zero times.
					if( deleteQosList!=null )
					{
						for(TblQos deleteQos : deleteQosList)
						{
							qosService.getDao().delete(HibernateUtil.currentSession(), deleteQos);
						}
					}
					if( deleteQueueList!=null )
					{
						for(TblQueue deleteQueue : deleteQueueList)
						{
							queueService.getDao().delete(HibernateUtil.currentSession(), deleteQueue);
						}
					}
					if( deleteSflowList!=null )
					{
						for(TblSflow deleteSflow : deleteSflowList)
						{
							sflowService.delete(deleteSflow);
						}
					}
					if( deleteSslList!=null )
					{
						for(TblSsl deleteSsl : deleteSslList)
						{
							sslService.delete(deleteSsl);
						}
					}
					
			}
			// The response is built before the commit and is dropped if the commit is rolled
			// back.
			JsonRpcResponse responseObj = new JsonRpcResponse();
			// The response id echoes the request id, and the Results appear in the order the
			// params produced them.
			responseObj.setId(methodCall.getId());
			responseObj.setResult(resultList);
			mutationResponse = responseObj.getInsertResponse();
			
			// If no param reached the flush (e.g. only selects), tx is null and there is nothing
			// to commit.
			try
		     {
		       if(tx!=null) tx.commit();
		     }
		     catch(HibernateException e)
		     {
		       // The rollback undoes every write queued in this call, and the built response is
		       // replaced by "".
		       tx.rollback();
		       mutationResponse = "";
		       logger.error("Transaction failed on commit ... rolled back");
		       logger.error("insertOperation",e);
		     }
		}
		catch(DataAccessException dae)
		{
			// These handlers only log. A failure before the response is built leaves
			// mutationResponse as "".
			logger.error("insert/update/delete Operation",dae);
		}
		catch(Exception e)
		{
			logger.error("insert/update/delete Operation",e);
		}
		finally
		{
			  try
		       {
		         // The session is closed on every path. A close failure is only logged.
		         HibernateUtil.closeSession();
		        }
		        catch(HibernateException e)
		        {
		         logger.error("insert/update/delete Operation",e);
		        }
		}
		
		// The logged value is exactly what is returned, including "" after a failure.
		logger.trace(" Open_vSwitch Response From SAL "+mutationResponse);
		return mutationResponse;
	}
	
	/**
	 * Answers a select: {"rows":[...]} with the rows of the param's table that its own where clause
	 * ([column, operator, value, uuid], as in mutateOperation) matches, each limited to the param's
	 * columns. A table with no branch gives no rows.
	 */
	private String getSelectResponse(OvsParams param)
	{
		String tableName = param.getTable();
		// A missing where array is treated as empty, so every slot defaults to "". In that case
		// the services receive four empty strings.
		String []whereClause = param.getWhere()==null ? new String[0] : param.getWhere();
		String columnName = whereClause.length>0 ? whereClause[0] : "";
		String whereOperator = whereClause.length>1 ? whereClause[1] : "";
		String columnValue = whereClause.length>2 ? whereClause[2] : "";
		String uuidValue = whereClause.length>3 ? whereClause[3] : "";
		// This applies the same _uuid rule as mutateOperation: the fourth slot becomes the value
		// the services match on.
		if(columnName.contains("_uuid"))
		{
			columnValue = uuidValue;
		}
		List<?> rows = null;
		if(tableName.equalsIgnoreCase("Open_vSwitch"))
		{
			// Open_vSwitch ignores the where values and returns every row of the table.
			rows = new OpenVSwitchGetService().getAllOpenVswitchTable();
		}
		else if(tableName.equalsIgnoreCase("Bridge"))
		{
			rows = bridgeService.getBridgeList(columnName, whereOperator, columnValue, uuidValue);
		}
		else if(tableName.equalsIgnoreCase("Port"))
		{
			rows = portService.getAllPortList(columnName, whereOperator, columnValue, uuidValue);
		}
		else if(tableName.equalsIgnoreCase("Interface"))
		{
			// Interface is the only table whose lookup also receives the full where array.
			rows = interfaceService.getInterfaceList(columnName, whereOperator, columnValue, uuidValue, whereClause);
		}
		else if(tableName.equalsIgnoreCase("Controller"))
		{
			rows = controllerService.getControllerList(columnName, whereOperator, columnValue, uuidValue);
		}
		else if(tableName.equalsIgnoreCase("Flow_Sample_Collector_Set"))
		{
			rows = fscsService.getFlowSampleCollectorSetList(columnName, whereOperator, columnValue, uuidValue);
		}
		else if(tableName.equalsIgnoreCase("Flow_Table"))
		{
			rows = flowTableService.getFlowTableList(columnName, whereOperator, columnValue, uuidValue);
		}
		else if(tableName.equalsIgnoreCase("Ipfix"))
		{
			rows = ipfixService.getIpfixList(columnName, whereOperator, columnValue, uuidValue);
		}
		else if(tableName.equalsIgnoreCase("Manager"))
		{
			rows = managerOvsService.getManagerOvsList(columnName, whereOperator, columnValue, uuidValue);
		}
		else if(tableName.equalsIgnoreCase("Mirror"))
		{
			rows = mirrorService.getAllMirrorList(columnName, whereOperator, columnValue, uuidValue);
		}
		else if(tableName.equalsIgnoreCase("Netflow"))
		{
			rows = netflowService.getAllNetFlowList(columnName, whereOperator, columnValue, uuidValue);
		}
		else if(tableName.equalsIgnoreCase("Qos"))
		{
			rows = qosService.getAllQosList(columnName, whereOperator, columnValue, uuidValue);
		}
		else if(tableName.equalsIgnoreCase("Queue"))
		{
			rows = queueService.getAllQueueList(columnName, whereOperator, columnValue, uuidValue);
		}
		else if(tableName.equalsIgnoreCase("Sflow"))
		{
			rows = sflowService.getAllSflowList(columnName, whereOperator, columnValue, uuidValue);
		}
		else if(tableName.equalsIgnoreCase("Ssl"))
		{
			rows = sslService.getAllSslList(columnName, whereOperator, columnValue, uuidValue);
		}
		// rows stays null when the table name matches no branch. The selected columns from the
		// param limit the fields serialized for each row.
		return new JsonRpcResponse().getOvsGeneralResponse(rows, param.getColumns());
	}
	
	/**
	 * Makes sure an Open_vSwitch root row exists. It loads the row and, if none exists, inserts
	 * one with a new random UUID and no bridges, in a transaction of its own. Every failure is
	 * logged and not rethrown, so insertOperation carries on in any case. The session is closed in
	 * finally before insertOperation opens its own.
	 */
	private void checkOpenVswitch()
	{
		Transaction tx = null;
		try
		{
			TblOpenVswitch openVswitch = openVswitchService.getOpenVswitch();
			if(openVswitch==null)
			{
				openVswitch = new TblOpenVswitch();
				uuidObj= UUID.randomUUID();
				openVswitch.setOpenVswitchUuid(uuidObj.toString());
				try {
					tx = HibernateUtil.currentSession().beginTransaction();
					// A null bridge list means the new root row refers to no bridges.
					openVswitch = openVswitchService.insertOpenVswitch(openVswitch,null);
					tx.commit();
				} catch (HibernateException e) {
					// tx is still null if beginTransaction itself threw, so the rollback is
					// guarded.
					if(tx !=null )
					{
						tx.rollback();
					}
					logger.error("Transaction failed on commit ... rolled back");
					logger.error("checkOpenVswitch",e);
				}
			}
		}
		catch(DataAccessException dae)
		{
			logger.error("checkOpenVswitch",dae);
		}
		catch(Exception e)
		{
			logger.error("checkOpenVswitch",e);
		}
		finally
		{
			try
			{
			  HibernateUtil.closeSession();
			}
			catch(HibernateException e)
			{
			  logger.error("checkOpenVswitch ",e);
			}
		}
	}
	
	/**
	 * For delete, it looks up the controllers that match the where values and queues them in
	 * deleteControllerList; the Result counts the matches. For update or mutate, getUpdatedList
	 * applies row and the param's mutations to the matches, and the entities it returns are queued
	 * in updateControllerList with their count. Any other op logs an error and returns null. The
	 * actual writes happen later in mutateOperation's flush.
	 */
	private Result doDbOperationForController(OvsParams param,String columnName,String whereOperator,String columnValue,String uuidValue,OvsRow row)
	{
		Result result = null;
		if(param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_DELETE))
		{
			List<TblController> controllerList = controllerService.getControllerList(columnName, whereOperator, columnValue, uuidValue);
			if(controllerList!=null && controllerList.size()>0)
			{
				if(deleteControllerList==null)
				{
					deleteControllerList = new ArrayList<TblController>();
				}
				deleteControllerList.addAll(controllerList);
				// For example, a where clause matching two controllers queues both, and the Result
				// is built from true and 2.
				result = AndromedaServicesUtil.getResult(true, controllerList.size());
			}
			else
			{
				// No match is not an error: the Result carries a count of 0 and nothing is queued.
				result = AndromedaServicesUtil.getResult(true, 0);
			}
		}
		else if(param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_UPDATE)||
				param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_MUTATE))
		{
			List<TblController> controllerList = controllerService.getControllerList(columnName, whereOperator, columnValue, uuidValue);
			// The count comes from the list getUpdatedList returns, not from the lookup. Matches
			// that it leaves out are neither counted nor written.
			List<TblController> updatedList = controllerService.getUpdatedList(controllerList,row,param.getMutations());
			if(updatedList!=null && updatedList.size()>0)
			{
				if(updateControllerList==null)
				{
					updateControllerList = new ArrayList<TblController>();
				}
				updateControllerList.addAll(updatedList);
				result = AndromedaServicesUtil.getResult(true, updatedList.size());
			}
			else
			{
				result = AndromedaServicesUtil.getResult(true, 0);
			}
		}
		else
		{
			logger.error("The operation is not supported at current time: "+param.getOp());
		}
		return result;
	}
	
	/**
	 * Follows the same steps as the controller helper, on the Bridge table. Bridges queued for
	 * deletion are later removed by mutateOperation together with their ports and those ports'
	 * interfaces.
	 */
	private Result doDbOperationForBridge(OvsParams param,String columnName,String whereOperator,String columnValue,String uuidValue,OvsRow row)
	{
		Result result = null;
		if(param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_DELETE))
		{
			// The where values go to getBridgeList unchanged; for a _uuid column, columnValue
			// already holds the UUID from the fourth slot.
			List<TblBridge> bridgeList = bridgeService.getBridgeList(columnName, whereOperator, columnValue, uuidValue);
			if(bridgeList!=null && bridgeList.size()>0)
			{
				if(deleteBridgeList==null)
				{
					deleteBridgeList = new ArrayList<TblBridge>();
				}
				deleteBridgeList.addAll(bridgeList);
				result = AndromedaServicesUtil.getResult(true, bridgeList.size());
			}
			else
			{
				result = AndromedaServicesUtil.getResult(true, 0);
			}
		}
		else if(param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_UPDATE)||
				param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_MUTATE))
		{
			List<TblBridge> bridgeList = bridgeService.getBridgeList(columnName, whereOperator, columnValue, uuidValue);
			List<TblBridge> updatedList = bridgeService.getUpdatedList(bridgeList,row,param.getMutations());
			if(updatedList!=null && updatedList.size()>0)
			{
				if(updateBridgeList==null)
				{
					updateBridgeList = new ArrayList<TblBridge>();
				}
				updateBridgeList.addAll(updatedList);
				result = AndromedaServicesUtil.getResult(true, updatedList.size());
			}
			else
			{
				result = AndromedaServicesUtil.getResult(true, 0);
			}
		}
		else
		{
			logger.error("The operation is not supported at current time: "+param.getOp());
		}
		return result;
	}
	
	/**
	 * Same pattern as the controller helper, but both lookups also receive the raw where array, so
	 * getInterfaceList can read more than the four extracted slots.
	 */
	private Result doDbOperationForInterface(OvsParams param,String columnName,String whereOperator,String columnValue,String uuidValue,OvsRow row,String []whereClause)
	{
		Result result = null;
		if(param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_DELETE))
		{
			List<TblInterface> interfaceList = interfaceService.getInterfaceList(columnName, whereOperator, columnValue, uuidValue, whereClause);
			if(interfaceList!=null && interfaceList.size()>0)
			{
				if(deleteInterfaceList==null)
				{
					deleteInterfaceList = new ArrayList<TblInterface>();
				}
				deleteInterfaceList.addAll(interfaceList);
				// The count reports how many interfaces match now. The deletion itself happens in
				// the flush that follows in mutateOperation.
				result = AndromedaServicesUtil.getResult(true, interfaceList.size());
			}
			else
			{
				result = AndromedaServicesUtil.getResult(true, 0);
			}
		}
		else if(param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_UPDATE)||
				param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_MUTATE))
		{
			List<TblInterface> interfaceList = interfaceService.getInterfaceList(columnName, whereOperator, columnValue, uuidValue, whereClause);
			List<TblInterface> updatedList = interfaceService.getUpdatedList(interfaceList,row,param.getMutations());
			if(updatedList!=null && updatedList.size()>0)
			{
				if(updateInterfaceList==null)
				{
					updateInterfaceList = new ArrayList<TblInterface>();
				}
				updateInterfaceList.addAll(updatedList);
				result = AndromedaServicesUtil.getResult(true, updatedList.size());
			}
			else
			{
				result = AndromedaServicesUtil.getResult(true, 0);
			}
		}
		else
		{
			logger.error("The operation is not supported at current time: "+param.getOp());
		}
		return result;
	}
	/**
	 * Same pattern for Manager rows. Queued deletes are removed through deleteMangerOvsList, and
	 * updates are rewritten through insertManagerOvsList.
	 */
	private Result doDbOperationForManagerOvs(OvsParams param,String columnName,String whereOperator,String columnValue,String uuidValue,OvsRow row)
	{
		Result result = null;
		if(param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_DELETE))
		{
			List<TblManagerOvs> managerOvsList = managerOvsService.getManagerOvsList(columnName, whereOperator, columnValue, uuidValue);
			if(managerOvsList!=null && managerOvsList.size()>0)
			{
				if(deleteManagerOvsList==null)
				{
					deleteManagerOvsList = new ArrayList<TblManagerOvs>();
				}
				deleteManagerOvsList.addAll(managerOvsList);
				result = AndromedaServicesUtil.getResult(true, managerOvsList.size());
			}
			else
			{
				result = AndromedaServicesUtil.getResult(true, 0);
			}
		}
		else if(param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_UPDATE)||
				param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_MUTATE))
		{
			List<TblManagerOvs> managerOvsList = managerOvsService.getManagerOvsList(columnName, whereOperator, columnValue, uuidValue);
			// Matches with no change returned by getUpdatedList produce a count of 0 and queue
			// nothing.
			List<TblManagerOvs> updatedList = managerOvsService.getUpdatedList(managerOvsList,row,param.getMutations());
			if(updatedList!=null && updatedList.size()>0)
			{
				if(updateManagerOvsList==null)
				{
					updateManagerOvsList = new ArrayList<TblManagerOvs>();
				}
				updateManagerOvsList.addAll(updatedList);
				result = AndromedaServicesUtil.getResult(true, updatedList.size());
			}
			else
			{
				result = AndromedaServicesUtil.getResult(true, 0);
			}
		}
		else
		{
			logger.error("The operation is not supported at current time: "+param.getOp());
		}
		return result;
	}
	/**
	 * Same pattern for Ipfix rows, using getIpfixList for both the delete lookup and the update
	 * lookup.
	 */
	private Result doDbOperationForIpfix(OvsParams param,String columnName,String whereOperator,String columnValue,String uuidValue,OvsRow row)
	{
		Result result = null;
		if(param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_DELETE))
		{
			List<TblIpfix> ipfixList = ipfixService.getIpfixList(columnName, whereOperator, columnValue, uuidValue);
			if(ipfixList!=null && ipfixList.size()>0)
			{
				if(deleteIpfixList==null)
				{
					deleteIpfixList = new ArrayList<TblIpfix>();
				}
				deleteIpfixList.addAll(ipfixList);
				result = AndromedaServicesUtil.getResult(true, ipfixList.size());
			}
			else
			{
				result = AndromedaServicesUtil.getResult(true, 0);
			}
		}
		else if(param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_UPDATE)||
				param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_MUTATE))
		{
			List<TblIpfix> ipfixList = ipfixService.getIpfixList(columnName, whereOperator, columnValue, uuidValue);
			List<TblIpfix> updatedList = ipfixService.getUpdatedList(ipfixList,row,param.getMutations());
			if(updatedList!=null && updatedList.size()>0)
			{
				if(updateIpfixList==null)
				{
					updateIpfixList = new ArrayList<TblIpfix>();
				}
				updateIpfixList.addAll(updatedList);
				result = AndromedaServicesUtil.getResult(true, updatedList.size());
			}
			else
			{
				result = AndromedaServicesUtil.getResult(true, 0);
			}
		}
		else
		{
			logger.error("The operation is not supported at current time: "+param.getOp());
		}
		return result;
	}
	/**
	 * Same pattern for Flow_Table rows. The flush writes updates back with insertFlowTable and
	 * removes deletes with deleteFlowTable.
	 */
	private Result doDbOperationForFlowTable(OvsParams param,String columnName,String whereOperator,String columnValue,String uuidValue,OvsRow row)
	{
		Result result = null;
		if(param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_DELETE))
		{
			List<TblFlowTable> flowTableList = flowTableService.getFlowTableList(columnName, whereOperator, columnValue, uuidValue);
			if(flowTableList!=null && flowTableList.size()>0)
			{
				if(deleteFlowTableList==null)
				{
					deleteFlowTableList = new ArrayList<TblFlowTable>();
				}
				deleteFlowTableList.addAll(flowTableList);
				result = AndromedaServicesUtil.getResult(true, flowTableList.size());
			}
			else
			{
				result = AndromedaServicesUtil.getResult(true, 0);
			}
		}
		else if(param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_UPDATE)||
				param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_MUTATE))
		{
			List<TblFlowTable> flowTableList = flowTableService.getFlowTableList(columnName, whereOperator, columnValue, uuidValue);
			List<TblFlowTable> updatedList = flowTableService.getUpdatedList(flowTableList,row,param.getMutations());
			if(updatedList!=null && updatedList.size()>0)
			{
				if(updateFlowTableList==null)
				{
					updateFlowTableList = new ArrayList<TblFlowTable>();
				}
				updateFlowTableList.addAll(updatedList);
				result = AndromedaServicesUtil.getResult(true, updatedList.size());
			}
			else
			{
				result = AndromedaServicesUtil.getResult(true, 0);
			}
		}
		else
		{
			logger.error("The operation is not supported at current time: "+param.getOp());
		}
		return result;
	}
	/**
	 * Same pattern for Flow_Sample_Collector_Set rows, queued in the pair of lists for that table.
	 */
	private Result doDbOperationForFlowSampleCollectorSet(OvsParams param,String columnName,String whereOperator,String columnValue,String uuidValue,OvsRow row)
	{
		Result result = null;
		if(param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_DELETE))
		{
			List<TblFlowSampleCollectorSet> fscsList = fscsService.getFlowSampleCollectorSetList(columnName, whereOperator, columnValue, uuidValue);
			if(fscsList!=null && fscsList.size()>0)
			{
				if(deleteFlowSampleCollectorSetList==null)
				{
					deleteFlowSampleCollectorSetList = new ArrayList<TblFlowSampleCollectorSet>();
				}
				deleteFlowSampleCollectorSetList.addAll(fscsList);
				result = AndromedaServicesUtil.getResult(true, fscsList.size());
			}
			else
			{
				result = AndromedaServicesUtil.getResult(true, 0);
			}
		}
		else if(param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_UPDATE)||
				param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_MUTATE))
		{
			List<TblFlowSampleCollectorSet> fscsList = fscsService.getFlowSampleCollectorSetList(columnName, whereOperator, columnValue, uuidValue);
			List<TblFlowSampleCollectorSet> updatedList = fscsService.getUpdatedList(fscsList,row,param.getMutations());
			if(updatedList!=null && updatedList.size()>0)
			{
				if(updateFlowSampleCollectorSetList==null)
				{
					updateFlowSampleCollectorSetList = new ArrayList<TblFlowSampleCollectorSet>();
				}
				updateFlowSampleCollectorSetList.addAll(updatedList);
				result = AndromedaServicesUtil.getResult(true, updatedList.size());
			}
			else
			{
				result = AndromedaServicesUtil.getResult(true, 0);
			}
		}
		else
		{
			logger.error("The operation is not supported at current time: "+param.getOp());
		}
		return result;
	}
	/**
	 * Same pattern for Mirror rows, looked up with getAllMirrorList.
	 */
	private Result doDbOperationForMirror(OvsParams param,String columnName,String whereOperator,String columnValue,String uuidValue,OvsRow row)
	{
		Result result = null;
		if(param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_DELETE))
		{
			List<TblMirror> mirrorList = mirrorService.getAllMirrorList(columnName, whereOperator, columnValue, uuidValue);
			if(mirrorList!=null && mirrorList.size()>0)
			{
				if(deleteMirrorList==null)
				{
					deleteMirrorList = new ArrayList<TblMirror>();
				}
				deleteMirrorList.addAll(mirrorList);
				result = AndromedaServicesUtil.getResult(true, mirrorList.size());
			}
			else
			{
				result = AndromedaServicesUtil.getResult(true, 0);
			}
		}
		else if(param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_UPDATE)||
				param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_MUTATE))
		{
			List<TblMirror> mirrorList = mirrorService.getAllMirrorList(columnName, whereOperator, columnValue, uuidValue);
			List<TblMirror> updatedList = mirrorService.getUpdatedList(mirrorList,row,param.getMutations());
			if(updatedList!=null && updatedList.size()>0)
			{
				if(updateMirrorList==null)
				{
					updateMirrorList = new ArrayList<TblMirror>();
				}
				updateMirrorList.addAll(updatedList);
				result = AndromedaServicesUtil.getResult(true, updatedList.size());
			}
			else
			{
				result = AndromedaServicesUtil.getResult(true, 0);
			}
		}
		else
		{
			logger.error("The operation is not supported at current time: "+param.getOp());
		}
		return result;
	}
	/**
	 * Same pattern for Netflow rows, except that updates are computed by getAllUpdatedNetFlowList.
	 */
	private Result doDbOperationForNetflow(OvsParams param,String columnName,String whereOperator,String columnValue,String uuidValue,OvsRow row)
	{
		Result result = null;
		if(param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_DELETE))
		{
			List<TblNetflow> netflowList = netflowService.getAllNetFlowList(columnName, whereOperator, columnValue, uuidValue);
			if(netflowList!=null && netflowList.size()>0)
			{
				if(deleteNetFlowList==null)
				{
					deleteNetFlowList = new ArrayList<TblNetflow>();
				}
				deleteNetFlowList.addAll(netflowList);
				result = AndromedaServicesUtil.getResult(true, netflowList.size());
			}
			else
			{
				result = AndromedaServicesUtil.getResult(true, 0);
			}
		}
		else if(param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_UPDATE)||
				param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_MUTATE))
		{
			List<TblNetflow> netflowList = netflowService.getAllNetFlowList(columnName, whereOperator, columnValue, uuidValue);
			List<TblNetflow> updatedList = netflowService.getAllUpdatedNetFlowList(netflowList,row,param.getMutations());
			if(updatedList!=null && updatedList.size()>0)
			{
				if(updateNetFlowList==null)
				{
					updateNetFlowList = new ArrayList<TblNetflow>();
				}
				updateNetFlowList.addAll(updatedList);
				result = AndromedaServicesUtil.getResult(true, updatedList.size());
			}
			else
			{
				result = AndromedaServicesUtil.getResult(true, 0);
			}
		}
		else
		{
			logger.error("The operation is not supported at current time: "+param.getOp());
		}
		return result;
	}
	/**
	 * Same pattern for the root row. The where values are passed to getAllOpenVswitchList, so a
	 * delete queues every root row that matches.
	 */
	private Result doDbOperationForOpenVswitch(OvsParams param,String columnName,String whereOperator,String columnValue,String uuidValue,OvsRow row)
	{
		Result result = null;
		if(param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_DELETE))
		{
			List<TblOpenVswitch> openVswitchList = openVswitchService.getAllOpenVswitchList(columnName, whereOperator, columnValue, uuidValue);
			if(openVswitchList!=null && openVswitchList.size()>0)
			{
				if(deleteOpenVswitchList==null)
				{
					deleteOpenVswitchList = new ArrayList<TblOpenVswitch>();
				}
				deleteOpenVswitchList.addAll(openVswitchList);
				result = AndromedaServicesUtil.getResult(true, openVswitchList.size());
			}
			else
			{
				result = AndromedaServicesUtil.getResult(true, 0);
			}
		}
		else if(param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_UPDATE)||
				param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_MUTATE))
		{
			List<TblOpenVswitch> openVswitchList = openVswitchService.getAllOpenVswitchList(columnName, whereOperator, columnValue, uuidValue);
			// Updated root rows are written back later by insertOpenVSwitchList during the flush.
			List<TblOpenVswitch> updatedList = openVswitchService.getAllUpdatedOpenVswitchList(openVswitchList,row,param.getMutations());
			if(updatedList!=null && updatedList.size()>0)
			{
				if(updateOpenVswitchList==null)
				{
					updateOpenVswitchList = new ArrayList<TblOpenVswitch>();
				}
				updateOpenVswitchList.addAll(updatedList);
				result = AndromedaServicesUtil.getResult(true, updatedList.size());
			}
			else
			{
				result = AndromedaServicesUtil.getResult(true, 0);
			}
		}
		else
		{
			logger.error("The operation is not supported at current time: "+param.getOp());
		}
		return result;
	}
	/**
	 * Same pattern for Port rows. Ports queued for deletion are later removed together with their
	 * interfaces, but without touching the bridges that list them.
	 */
	private Result doDbOperationForPort(OvsParams param,String columnName,String whereOperator,String columnValue,String uuidValue,OvsRow row)
	{
		Result result = null;
		if(param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_DELETE))
		{
			List<TblPort> portList = portService.getAllPortList(columnName, whereOperator, columnValue, uuidValue);
			if(portList!=null && portList.size()>0)
			{
				if(deletePortList==null)
				{
					deletePortList = new ArrayList<TblPort>();
				}
				deletePortList.addAll(portList);
				result = AndromedaServicesUtil.getResult(true, portList.size());
			}
			else
			{
				result = AndromedaServicesUtil.getResult(true, 0);
			}
		}
		else if(param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_UPDATE)||
				param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_MUTATE))
		{
			List<TblPort> portList = portService.getAllPortList(columnName, whereOperator, columnValue, uuidValue);
			// Updates come from getAllUpdatedList, and the flush writes them with insertPortList.
			List<TblPort> updatedList = portService.getAllUpdatedList(portList,row,param.getMutations());
			if(updatedList!=null && updatedList.size()>0)
			{
				if(updatePortList==null)
				{
					updatePortList = new ArrayList<TblPort>();
				}
				updatePortList.addAll(updatedList);
				result = AndromedaServicesUtil.getResult(true, updatedList.size());
			}
			else
			{
				result = AndromedaServicesUtil.getResult(true, 0);
			}
		}
		else
		{
			logger.error("The operation is not supported at current time: "+param.getOp());
		}
		return result;
	}
	/**
	 * Same pattern for Qos rows. Matches queued for deletion are removed one at a time through the
	 * Qos DAO during the flush.
	 */
	private Result doDbOperationForQos(OvsParams param,String columnName,String whereOperator,String columnValue,String uuidValue,OvsRow row)
	{
		Result result = null;
		if(param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_DELETE))
		{
			List<TblQos> qosList = qosService.getAllQosList(columnName, whereOperator, columnValue, uuidValue);
			if(qosList!=null && qosList.size()>0)
			{
				if(deleteQosList==null)
				{
					deleteQosList = new ArrayList<TblQos>();
				}
				deleteQosList.addAll(qosList);
				result = AndromedaServicesUtil.getResult(true, qosList.size());
			}
			else
			{
				result = AndromedaServicesUtil.getResult(true, 0);
			}
		}
		else if(param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_UPDATE)||
				param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_MUTATE))
		{
			List<TblQos> qosList = qosService.getAllQosList(columnName, whereOperator, columnValue, uuidValue);
			// The returned entities are queued in updateQosList, and their count goes into the
			// Result.
			List<TblQos> updatedList = qosService.getAllUpdatedList(qosList,row,param.getMutations());
			if(updatedList!=null && updatedList.size()>0)
			{
				if(updateQosList==null)
				{
					updateQosList = new ArrayList<TblQos>();
				}
				updateQosList.addAll(updatedList);
				result = AndromedaServicesUtil.getResult(true, updatedList.size());
			}
			else
			{
				result = AndromedaServicesUtil.getResult(true, 0);
			}
		}
		else
		{
			logger.error("The operation is not supported at current time: "+param.getOp());
		}
		return result;
	}
	/**
	 * Same pattern for Queue rows. Queued deletes are removed one at a time through the Queue DAO.
	 */
	private Result doDbOperationForQueue(OvsParams param,String columnName,String whereOperator,String columnValue,String uuidValue,OvsRow row)
	{
		Result result = null;
		if(param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_DELETE))
		{
			List<TblQueue> queueList = queueService.getAllQueueList(columnName, whereOperator, columnValue, uuidValue);
			if(queueList!=null && queueList.size()>0)
			{
				if(deleteQueueList==null)
				{
					deleteQueueList = new ArrayList<TblQueue>();
				}
				deleteQueueList.addAll(queueList);
				result = AndromedaServicesUtil.getResult(true, queueList.size());
			}
			else
			{
				result = AndromedaServicesUtil.getResult(true, 0);
			}
		}
		else if(param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_UPDATE)||
				param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_MUTATE))
		{
			List<TblQueue> qosList = queueService.getAllQueueList(columnName, whereOperator, columnValue, uuidValue);
			List<TblQueue> updatedList = queueService.getAllUpdatedList(qosList,row,param.getMutations());
			if(updatedList!=null && updatedList.size()>0)
			{
				if(updateQueueList==null)
				{
					updateQueueList = new ArrayList<TblQueue>();
				}
				updateQueueList.addAll(updatedList);
				result = AndromedaServicesUtil.getResult(true, updatedList.size());
			}
			else
			{
				result = AndromedaServicesUtil.getResult(true, 0);
			}
		}
		else
		{
			logger.error("The operation is not supported at current time: "+param.getOp());
		}
		return result;
	}
	/**
	 * Same pattern for Sflow rows. Queued deletes go through sflowService.delete, one entity per
	 * call.
	 */
	private Result doDbOperationForSflow(OvsParams param,String columnName,String whereOperator,String columnValue,String uuidValue,OvsRow row)
	{
		Result result = null;
		if(param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_DELETE))
		{
			List<TblSflow> sflowList = sflowService.getAllSflowList(columnName, whereOperator, columnValue, uuidValue);
			if(sflowList!=null && sflowList.size()>0)
			{
				if(deleteSflowList==null)
				{
					deleteSflowList = new ArrayList<TblSflow>();
				}
				deleteSflowList.addAll(sflowList);
				result = AndromedaServicesUtil.getResult(true, sflowList.size());
			}
			else
			{
				result = AndromedaServicesUtil.getResult(true, 0);
			}
		}
		else if(param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_UPDATE)||
				param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_MUTATE))
		{
			List<TblSflow> sflowList = sflowService.getAllSflowList(columnName, whereOperator, columnValue, uuidValue);
			List<TblSflow> updatedList = sflowService.getAllUpdatedList(sflowList,row,param.getMutations());
			if(updatedList!=null && updatedList.size()>0)
			{
				if(updateSflowList==null)
				{
					updateSflowList = new ArrayList<TblSflow>();
				}
				updateSflowList.addAll(updatedList);
				result = AndromedaServicesUtil.getResult(true, updatedList.size());
			}
			else
			{
				result = AndromedaServicesUtil.getResult(true, 0);
			}
		}
		else
		{
			logger.error("The operation is not supported at current time: "+param.getOp());
		}
		return result;
	}
	/**
	 * Same pattern for Ssl rows. Queued deletes go through sslService.delete, one entity per call,
	 * during the flush in mutateOperation.
	 */
	private Result doDbOperationForSsl(OvsParams param,String columnName,String whereOperator,String columnValue,String uuidValue,OvsRow row)
	{
		Result result = null;
		if(param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_DELETE))
		{
			List<TblSsl> sslList = sslService.getAllSslList(columnName, whereOperator, columnValue, uuidValue);
			if(sslList!=null && sslList.size()>0)
			{
				if(deleteSslList==null)
				{
					deleteSslList = new ArrayList<TblSsl>();
				}
				deleteSslList.addAll(sslList);
				result = AndromedaServicesUtil.getResult(true, sslList.size());
			}
			else
			{
				result = AndromedaServicesUtil.getResult(true, 0);
			}
		}
		else if(param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_UPDATE)||
				param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_MUTATE))
		{
			List<TblSsl> sslList = sslService.getAllSslList(columnName, whereOperator, columnValue, uuidValue);
			List<TblSsl> updatedList = sslService.getAllUpdatedList(sslList,row,param.getMutations());
			if(updatedList!=null && updatedList.size()>0)
			{
				if(updateSslList==null)
				{
					updateSslList = new ArrayList<TblSsl>();
				}
				updateSslList.addAll(updatedList);
				result = AndromedaServicesUtil.getResult(true, updatedList.size());
			}
			else
			{
				result = AndromedaServicesUtil.getResult(true, 0);
			}
		}
		else
		{
			logger.error("The operation is not supported at current time: "+param.getOp());
		}
		return result;
	}
	 
}
