/*
 * Turns hardware_vtep and Open vSwitch entities into JSON text for monitor updates and query
 * results, pushes updates to subscribed JSON-RPC peers, and supplies the checks and error strings
 * used while applying transactions. The set...UuidValueMap methods map uuids to bodies,
 * setMonitorDataMap merges old and new maps into a per-table response map, and getMonitorResponse
 * renders it in a fixed table order. setInsertMonitorNotification chooses one watched table per
 * monitor client map in SingletonService and passes its peers to sendNotification. Pending
 * notifications wait in SingletonService maps that the send...Notification methods drain and then
 * set to null, one at a time under the shared class lock.
 */
package com.nexus.andromeda.serviceAbstractLayer.utils;

import com.nexus.andromeda.hardware_vtep.model.TblArpSourcesLocal;
import com.nexus.andromeda.hardware_vtep.model.TblArpSourcesRemote;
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
import com.nexus.andromeda.hardware_vtep.model.TblVlanBindings;
import com.nexus.andromeda.hardware_vtep.util.HibernateUtil;
import com.nexus.andromeda.jsonrpc.model.JsonRpcMonitorObject;
import com.nexus.andromeda.jsonrpc.model.JsonRpcResponse;
import com.nexus.andromeda.jsonrpc.model.MethodCall;
import com.nexus.andromeda.jsonrpc.model.MonitorJsonResponse;
import com.nexus.andromeda.jsonrpc.model.NxapiTLObject;
import com.nexus.andromeda.jsonrpc.model.Result;
import com.nexus.andromeda.jsonrpc.model.Row;
import com.nexus.andromeda.jsonrpc.service.JsonRpcConstants;
import com.nexus.andromeda.jsonrpc.service.SingletonService;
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
import com.nexus.andromeda.ovsdb.jsonrpc.util.JJsonPeer;
import com.nexus.andromeda.serviceAbstractLayer.LogicalswitchService;
import com.nexus.andromeda.serviceAbstractLayer.PhysicalLocatorService;
import com.nexus.andromeda.serviceAbstractLayer.PhysicalPortService;
import com.nexus.andromeda.serviceAbstractLayer.TunnelService;
import com.nexus.andromeda.serviceAbstractLayer.VlanBindingsService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.hibernate.SessionFactory;
import org.hibernate.metadata.ClassMetadata;
import org.hibernate.persister.entity.AbstractEntityPersister;
import org.springframework.util.StringUtils;

/**
 * This class will set the response for monitored tables.
 *
 */
public class AndromedaServicesUtil {

	static Logger logger = Logger.getLogger(AndromedaServicesUtil.class);
	
	/**
	 * Label written as the uuid kind into every Result built by getResult; the uuid itself travels
	 * separately in uuidValue.
	 */
	static String uuid = "uuid";
	/**
	 * Mutable and shared by all callers: the uuid overload of getResult stores its argument here,
	 * and the boolean-only overload copies whatever was stored last, so a call without a uuid
	 * reports the value left by the previous uuid call.
	 */
	static String uuidValue = "";
	/**
	 * Column types compared case-insensitively in sendNotification: the managers type selects the
	 * peer's manager monitor id, and any other text selects its set of switch monitor ids.
	 */
	static String MANAGER_TYPE = "managers";
	static String SWITCH_TYPE = "switches";

	/**
	 * One empty list instance that setMonitorDataMap puts as the value for every table in
	 * responseMap; setInsertMonitorNotification reads only the presence of the key, so the list
	 * content is not used there.
	 */
	static List<String> placeholderObject = new ArrayList<String>();
	
	/**
	 * Builds the _uuid member of a row; for an argument abc the result is "_uuid":["uuid","abc"],
	 * with no surrounding braces or trailing comma.
	 */
	public static String getUuidForAllTables(String _uuid) {
		StringBuilder build = new StringBuilder();
		
		build.append("\"_uuid\":[").append("\"uuid\",\"").append(_uuid).append("\"").append("]").toString();
		return build.toString();
	}
	
	/**
	 * Stores the uuid in the shared uuidValue field before delegating, so the delegate already
	 * copies it into the result; the setUuidValue call afterwards writes the same value again.
	 */
	public static Result getResult(String objectUuuidValue, boolean isMutate, int size)
	{
		uuidValue = objectUuuidValue;
		Result result = getResult(isMutate, size);
		result.setUuidValue(objectUuuidValue);
		return result;
	}
	
	/**
	 * Mutate results carry the row count and the mutate marker; other results carry only the uuid
	 * label and the last stored uuidValue. size is read only when isMutate is true.
	 */
	public static Result getResult(boolean isMutate, int size)
	{
		Result result = new Result();
		if(isMutate)
		{
			result.setCountValue(size);
			result.setMutate("mutate");
		}
		result.setUUID(uuid);
		result.setUuidResult(uuid);
		result.setUuidValue(uuidValue);
		return result;
	}
	
	/**
	 * this method will return the after mutation value.
	 * 
	 * @param existingVal
	 * @param newVal
	 * @param op
	 * @return
	 */
	public static int doMutateOp(int existingVal, int newVal, String op)
	{
		// A null or blank operator leaves the value unchanged. Operators match case-insensitively
		// against the JsonRpcConstants mutators, and an unrecognised operator yields 0 rather than
		// the old value. Example: existingVal 7 and newVal 2 give 9, 5, 14, 3 and 1 for plus,
		// minus, multiply, divide and remainder.
		if(!StringUtils.hasText(op))
			return existingVal;
		
		if(op.equalsIgnoreCase(JsonRpcConstants.PLUS_EQUAL))
		{
			return (existingVal + newVal);
		}
		else if(op.equalsIgnoreCase(JsonRpcConstants.MINUS_EQUAL))
		{
			return (existingVal - newVal);
		}
		else if(op.equalsIgnoreCase(JsonRpcConstants.MULTIPLY_EQUAL))
		{
			return (existingVal * newVal);
		}
		else if(op.equalsIgnoreCase(JsonRpcConstants.DIVIDE_EQUAL))
		{
			// Integer division truncates toward zero, and a newVal of 0 makes this case and the
			// remainder case throw ArithmeticException, which is not caught here.
			return (existingVal / newVal);
		}
		else if(op.equalsIgnoreCase(JsonRpcConstants.RESIDUAL_EQUAL))
		{
			return (existingVal % newVal);
		}
		
		return 0;
	}

	/**
	 * After capturing the JSON RPC response, this method will be used to send the response to client.
	 */

	public static void sendNotification(String theNotification,
			Map<String, Set<JJsonPeer>> operationMap,
			String operation,
			String columnType)
	{
		SingletonService singleton = SingletonService.getInstance();
		// An empty or blank notification is logged and dropped before any peer is looked at.
		if(!StringUtils.hasText(theNotification))
		{
			logger.error("sendNotification called with an EMPTY notification !!");
			return;
		}
		MonitorJsonResponse resonseObj = null;
		// Only peers registered under the given operation, such as modify, receive the text; an
		// operation missing from the map sends nothing.
		if(operationMap.containsKey(operation))
		{
			Set<JJsonPeer> jjsonPeerSet = operationMap.get(operation);
			// An explicit iterator is kept so dead peers can be dropped from the shared set while
			// walking it.
			Iterator<JJsonPeer> jpeerItr = jjsonPeerSet.iterator();
			while(jpeerItr.hasNext())
			{
				JJsonPeer peerObj = jpeerItr.next();
				try
				{
					if(peerObj.isAlive())
					{
						// A fresh response object per live peer; its monitor id is set before
						// getInitialResponse is read for the prefix placed in front of the
						// notification body.
						resonseObj = new MonitorJsonResponse();
						if(columnType.equalsIgnoreCase(MANAGER_TYPE))
						{
							resonseObj.setMonitorId(peerObj.getManagerMonitorId());
							logger.info("Sending notification with peerObj.getManagerMonitorId: " + peerObj.getManagerMonitorId());
							String notifMsg = resonseObj.getInitialResponse() + theNotification;
							peerObj.sendNotification(notifMsg);
						}
						else
						{
							// there can be a multiple monitor Ids for a given JsonPeerObject.
							Set<String> switchMonitorIdsSet = peerObj.getSwitchMonitorIdsSet();
							// One message per switch monitor id, so a peer holding three ids
							// receives the same body three times, each under a different id.
							for (String monitorId : switchMonitorIdsSet) {
								resonseObj.setMonitorId(monitorId);
								logger.info("Sending notification with SwitchMonitorId: " + monitorId);
								String notifMsg = resonseObj.getInitialResponse() + theNotification;
								peerObj.sendNotification(notifMsg);
							}
						}
					}
					else
					{
						// some cleanup for this dead
						// guy.
						jpeerItr.remove();
					}

				}
				catch (Exception e)
				{
					// A failure for one peer is logged and the loop moves on to the next peer.
					logger.error(
							"Error happened while sending notification",
							e);
				}
			}
		}
	}
	
	public static void setLocatorDeleteDstIp(
			List<TblPhysicalLocator> list,
			List<NxapiTLObject> nxapiTlDstIpList) {
		
		NxapiTLObject nxapitlObject = null;
		SingletonService singleton = SingletonService.getInstance();
		
		// For each locator with a destination IP, the global delete flag is raised and a delete
		// entry is queued unless some queued entry already names that IP, compared
		// case-insensitively. Entries added for earlier locators are visible to later ones, so two
		// locators with the same IP queue one entry.
		for (TblPhysicalLocator locator : list) {
			if (locator != null && locator.getDstIp() != null) {

				// The flag is set even when nxapiTlDstIpList is null and nothing can be queued.
				singleton.setIsDelete(true);

				boolean isDstIpexists = false;
				// check if delete tl object exists in list, if not
				// then add one
				if (nxapiTlDstIpList != null
						&& nxapiTlDstIpList.size() > 0) {
					// The break below ends only the scan of one entry's IP array; the outer loop
					// keeps going, which does not change the outcome once the flag is true.
					for (NxapiTLObject nxapiTLObject : nxapiTlDstIpList) {

						String[] dstIpSet = nxapiTLObject.getDstIpSet();
						for (String dstIp : dstIpSet) {

							if (StringUtils.hasText(dstIp)
									&& dstIp.equalsIgnoreCase(locator
											.getDstIp())) {
								isDstIpexists = true;
								break;
							}
						}
					}
				}

				if (!isDstIpexists) {
					// Each new entry holds a single IP and is marked for destination-IP deletion.
					nxapitlObject = new NxapiTLObject();

					nxapitlObject.setDstIpSet(new String[] { locator.getDstIp() });
					nxapitlObject.setSetDeleteDstIp(true);
					if (nxapiTlDstIpList != null) {
						nxapiTlDstIpList.add(nxapitlObject);
					}
				}
			}
		}
	}
	
	/**
	 * Keys each non-null switch by its logical switch uuid and maps it to the body produced by
	 * getBodyWithoutUuid for the monitor request and changed columns. A null or empty list returns
	 * null, not an empty map, which setOldDataWithNewDataMap reads as no rows on that side. Two
	 * switches with the same uuid leave only the later body.
	 */
	public static HashMap<String, String> setLogicalSwitchUuidValueMap(
			List<TblLogicalSwitch> logicalSwitchList, String arg, JsonRpcMonitorObject logicalSwitch, List<String> updatedColumn) {
		HashMap<String, String> map = null;
		if (logicalSwitchList != null && logicalSwitchList.size() > 0) {
			map = new HashMap<String, String>();
			for (TblLogicalSwitch obj : logicalSwitchList) {
				if (obj != null) {
					map.put(obj.getLogicalSwitchUuid(),
							obj.getBodyWithoutUuid(arg, logicalSwitch, updatedColumn));
				}
			}

		}
		return map;
	}
	
	/**
	 * Same uuid-to-body mapping for binding stats rows, without a changed-column list; a null or
	 * empty list returns null.
	 */
	public static HashMap<String, String> setLogicalBindingStatsUuidValueMap(
			List<TblLogicalBindingStats> logicalBindingStatsList, String arg, JsonRpcMonitorObject logicalBindingStats) {
		HashMap<String, String> map = null;
		if (logicalBindingStatsList != null && logicalBindingStatsList.size() > 0) {
			map = new HashMap<String, String>();
			for (TblLogicalBindingStats obj : logicalBindingStatsList) {
				if (obj != null) {
					map.put(obj.getLogicalBindingStatsUuid(),
							obj.getBodyWithoutUuid(arg, logicalBindingStats));
				}
			}

		}
		return map;
	}
	
	/**
	 * Manager rows take the monitor request stored in SingletonService rather than a parameter, so
	 * the bodies follow whatever manager monitor object it holds at call time.
	 */
	public static HashMap<String, String> setManagerUuidValueMap(
			List<TblManager> managerList, String arg) {
		HashMap<String, String> map = null;
		if (managerList != null && managerList.size() > 0) {
			map = new HashMap<String, String>();
			for (TblManager obj : managerList) {
				if (obj != null) {
					map.put(obj.getManagerUuid(),
							obj.getBodyWithoutUuid(arg, SingletonService.getInstance().getManager()));
				}
			}

		}
		return map;
	}
	
	/**
	 * Unicast local MAC rows keyed by their uuid; null entries are skipped and a null or empty
	 * list yields null.
	 */
	public static HashMap<String, String> setUcastMacLocalUuidValueMap(
			List<TblUcastMacsLocal> ucLocalList, String arg, JsonRpcMonitorObject ucLocal, List<String> updatedColumn) {
		HashMap<String, String> map = null;
		if (ucLocalList != null && ucLocalList.size() > 0) {
			map = new HashMap<String, String>();
			for (TblUcastMacsLocal obj : ucLocalList) {
				if (obj != null) {
					map.put(obj.getUcastMacsLocalUuid(),
							obj.getBodyWithoutUuid(arg, ucLocal, updatedColumn));
				}
			}

		}
		return map;
	}
	
	
	/**
	 * Unicast remote MAC rows, under the same rules as the local variant.
	 */
	public static HashMap<String, String> setUcastMacremoteUuidValueMap(
			List<TblUcastMacsRemote> ucRemoteList, String arg, JsonRpcMonitorObject ucRemote, List<String> updatedColumn) {
		HashMap<String, String> map = null;
		if (ucRemoteList != null && ucRemoteList.size() > 0) {
			map = new HashMap<String, String>();
			for (TblUcastMacsRemote obj : ucRemoteList) {
				if (obj != null) {
					map.put(obj.getUcastMacsRemoteUuid(),
							obj.getBodyWithoutUuid(arg, ucRemote, updatedColumn));
				}
			}

		}
		return map;
	}
	
	/**
	 * Logical router rows keyed by uuid, with the changed columns passed through to each body.
	 */
	public static HashMap<String, String> setLogicalRouterUuidValueMap(
			List<TblLogicalRouter> ulogicaRtrList, String arg, JsonRpcMonitorObject router, List<String> updateColumn) {
		HashMap<String, String> map = null;
		if (ulogicaRtrList != null && ulogicaRtrList.size() > 0) {
			map = new HashMap<String, String>();
			for (TblLogicalRouter obj : ulogicaRtrList) {
				if (obj != null) {
					map.put(obj.getLogicalRouterUuid(),
							obj.getBodyWithoutUuid(arg, router, updateColumn));
				}
			}

		}
		return map;
	}
	
	/**
	 * Builds each port's body from its own VLAN bindings plus either the shared stats list
	 * supplied by the caller or, when bindingStatsList is null, the port's own stats.
	 */
	public static HashMap<String, String> setPhysicalPortUuidValueMap(
			List<TblPhysicalPort> portList, String arg, JsonRpcMonitorObject physicalPort, List<TblLogicalBindingStats> bindingStatsList, List<String> updateColumn) {
		HashMap<String, String> map = null;
		List<TblVlanBindings> vlanBindsList = null;
		// Decided once before the loop, because bindingStatsList is reassigned inside it; testing
		// the parameter per port would treat the first port's copied stats as caller-supplied for
		// all later ports.
		boolean statsPassed = bindingStatsList != null;
		if (portList != null && portList.size() > 0) {
			map = new HashMap<String, String>();
			for (TblPhysicalPort obj : portList) {
				if (obj != null) {
					// Vlan bindings are copied into a list only when the port has a set. Otherwise
					// the list is null for this port.
					vlanBindsList = null;
					Set<TblVlanBindings> vlanBindingSet = obj.getTblVlanBindingsSet();
					if (vlanBindingSet != null) {
						vlanBindsList = new ArrayList<TblVlanBindings>(vlanBindingSet);
					}
					
					// When no stats list is passed in, each port's own stats are copied for that
					// port.
					if(!statsPassed){
						Set<TblLogicalBindingStats> vlanStatsSet = obj.getTblLogicalBindingStatsSet();
						bindingStatsList = new ArrayList<TblLogicalBindingStats>(vlanStatsSet);
					}
					
					map.put(obj.getPhysicalPortUuid(), obj
							.getBodyWithoutUuid(obj, arg, physicalPort, vlanBindsList, bindingStatsList, updateColumn));
				}
			}

		}
		return map;
	}
	
	/**
	 * Tunnel rows keyed by uuid; the entity is also passed to its own getBodyWithoutUuid as the
	 * first argument.
	 */
	public static HashMap<String, String> setTunnelUuidValueMap(
			List<TblTunnel> tunnelList, String arg, JsonRpcMonitorObject tunnel, List<String> updateColumn) {
		HashMap<String, String> map = null;
		if (tunnelList != null && tunnelList.size() > 0) {
			map = new HashMap<String, String>();
			for (TblTunnel obj : tunnelList) {
				if (obj != null) {
					map.put(obj.getTunnelUuid(),
							obj.getBodyWithoutUuid(obj, arg, tunnel, updateColumn));
				}
			}

		}
		return map;
	}
	
	/**
	 * Multicast local MAC rows keyed by uuid; null or empty input gives null.
	 */
	public static HashMap<String, String> setMcastMacsLocalUuidValueMap(
			List<TblMcastMacsLocal> mcastMacLocalList, String arg, JsonRpcMonitorObject mcastMacsLocal, List<String> upatedColumn) {
		HashMap<String, String> map = null;
		if (mcastMacLocalList != null && mcastMacLocalList.size() > 0) {
			map = new HashMap<String, String>();
			for (TblMcastMacsLocal obj : mcastMacLocalList) {
				if (obj != null) {
					map.put(obj.getMcastMacsLocalUuid(),
							obj.getBodyWithoutUuid(arg, mcastMacsLocal, upatedColumn));
				}
			}

		}
		return map;
	}
	
	/**
	 * Multicast remote MAC rows, under the same rules as the local variant.
	 */
	public static HashMap<String, String> setMcastMacsRemoteUuidValueMap(
			List<TblMcastMacsRemote> mcastMacRemoteList, String arg, JsonRpcMonitorObject mcastMacsRemote, List<String> updateColumn) {
		HashMap<String, String> map = null;
		if (mcastMacRemoteList != null && mcastMacRemoteList.size() > 0) {
			map = new HashMap<String, String>();
			for (TblMcastMacsRemote obj : mcastMacRemoteList) {
				if (obj != null) {
					map.put(obj.getMcastMacsRemoteUuid(),
							obj.getBodyWithoutUuid(arg, mcastMacsRemote, updateColumn));
				}
			}

		}
		return map;
	}
	
	/**
	 * Locator set rows keyed by uuid; no changed-column list is passed for this table.
	 */
	public static HashMap<String, String> setPhysicalLocatorSetUuidValueMap(
			List<TblPhysicalLocatorSet> physicalLocatorSetList, String arg, JsonRpcMonitorObject physicalLocatorSet) {
		HashMap<String, String> map = null;
		if (physicalLocatorSetList != null && physicalLocatorSetList.size() > 0) {
			map = new HashMap<String, String>();
			for (TblPhysicalLocatorSet obj : physicalLocatorSetList) {
				if (obj != null) {
					map.put(obj.getPhysicalLocatorSetUuid(),
							obj.getBodyWithoutUuid(obj, arg, physicalLocatorSet));
				}
			}

		}
		return map;
	}
	
	/**
	 * Every switch body is built from the same port and tunnel lists passed in; they are not
	 * filtered per switch here.
	 */
	public static HashMap<String, String> setPhysicalSwitchUuidValueMap(
			List<TblPhysicalSwitch> switchList, String arg, JsonRpcMonitorObject physicalSwitch, List<TblPhysicalPort> portList,
			List<TblTunnel> tunnelList, List<String> updatedColumns) {
		HashMap<String, String> map = null;
		if (switchList != null && switchList.size() > 0) {
			map = new HashMap<String, String>();
			for (TblPhysicalSwitch obj : switchList) {
				if (obj != null) {
					map.put(obj.getPhysicalSwitchUuid(),
							obj.getBodyWithoutUuid(arg, physicalSwitch, portList, tunnelList, updatedColumns));
				}
			}

		}
		return map;
	}
	
	/**
	 * Physical locator rows keyed by uuid, with the changed columns passed through.
	 */
	public static HashMap<String, String> setPhysicalLocatorUuidValueMap(
			List<TblPhysicalLocator> physicalLocatorList, String arg, JsonRpcMonitorObject psLocator, List<String> updateColumn ) {
		HashMap<String, String> map = null;
		if (physicalLocatorList != null && physicalLocatorList.size() > 0) {
			map = new HashMap<String, String>();
			for (TblPhysicalLocator obj : physicalLocatorList) {
				if (obj != null) {
					map.put(obj.getPhysicalLocatorUuid(),
							obj.getBodyWithoutUuid(arg, psLocator, updateColumn));
				}
			}

		}
		return map;
	}
	
	/**
	 * ARP source local rows keyed by uuid; null elements are skipped.
	 */
	public static HashMap<String, String> setArpSourcesLocalUuidValueMap(
			List<TblArpSourcesLocal> arpSourcesLocalList,
			String arg, JsonRpcMonitorObject monitorObj, List<String> updateColumn) {
		HashMap<String, String> map = null;
		if (arpSourcesLocalList != null && arpSourcesLocalList.size() > 0) {
			map = new HashMap<String, String>();
			for (TblArpSourcesLocal obj : arpSourcesLocalList) {
				if (obj != null) {
					map.put(obj.getArpSourcesLocalUuid(),
							obj.getBodyWithoutUuid(arg, monitorObj, updateColumn));
				}
			}

		}
		return map;
	}
	
	/**
	 * ARP source remote rows, under the same rules as the local variant.
	 */
	public static HashMap<String, String> setArpSourcesRemoteUuidValueMap(
			List<TblArpSourcesRemote> arpSourcesRemoteList, String arg, JsonRpcMonitorObject monitorObj, List<String> updatedColumn) {
		HashMap<String, String> map = null;
		if (arpSourcesRemoteList != null && arpSourcesRemoteList.size() > 0) {
			map = new HashMap<String, String>();
			for (TblArpSourcesRemote obj : arpSourcesRemoteList) {
				if (obj != null) {
					map.put(obj.getArpSourcesRemoteUuid(),
							obj.getBodyWithoutUuid(arg, monitorObj, updatedColumn));
				}
			}

		}
		return map;
	}
	
	/**
	 * ACL rows keyed by uuid, with the changed columns passed through.
	 */
	public static HashMap<String, String> setLogicalBindingACLUuidValueMap(
			List<TblLogicalBindingACL> aclList, String arg, JsonRpcMonitorObject logicalBindingACL, List<String> updatedColumn) {
		HashMap<String, String> map = null;
		if (aclList != null && aclList.size() > 0) {
			map = new HashMap<String, String>();
			for (TblLogicalBindingACL obj : aclList) {
				if (obj != null) {
					map.put(obj.getLogicalBindingACLUuid(),
							obj.getBodyWithoutUuid(arg, logicalBindingACL, updatedColumn));
				}
			}

		}
		return map;
	}
	
	/**
	 * QoS rows keyed by uuid, with the changed columns passed through.
	 */
	public static HashMap<String, String> setLogicalBindingQoSUuidValueMap(
			List<TblLogicalBindingQoS> qosList, String arg, JsonRpcMonitorObject logicalBindingQoS, List<String> updateColumn) {
		HashMap<String, String> map = null;
		if (qosList != null && qosList.size() > 0) {
			map = new HashMap<String, String>();
			for (TblLogicalBindingQoS obj : qosList) {
				if (obj != null) {
					map.put(obj.getLogicalBindingQosUuid(),
							obj.getBodyWithoutUuid(arg, logicalBindingQoS, updateColumn));
				}
			}

		}
		return map;
	}
	
	/**
	 * ACL set rows keyed by uuid; no changed-column list is used for this table.
	 */
	public static HashMap<String, String> setLogicalBindingACLSetUuidValueMap(
			List<TblLogicalBindingACLSet> aclSetList, String arg, JsonRpcMonitorObject logicalBindingACLSet) {
		HashMap<String, String> map = null;
		if (aclSetList != null && aclSetList.size() > 0) {
			map = new HashMap<String, String>();
			for (TblLogicalBindingACLSet obj : aclSetList) {
				if (obj != null) {
					map.put(obj.getLogicalBindingACLSetUuid(),
							obj.getBodyWithoutUuid(arg, logicalBindingACLSet));
				}
			}

		}
		return map;
	}
	
	/**
	 * Renders one fragment per table present in monitorResponseMap, in a fixed order from Global
	 * to Logical_Binding_ACL_Set whatever the map's own order. Each fragment is the display table
	 * name, a colon and a brace block built by getUuidDataMapResponse; tables absent from the map
	 * contribute nothing, and keys not listed here are ignored.
	 */
	public static List<String> getReponseList(Map<String, Map<String, List<String>>> monitorResponseMap)
	{
		List<String> reponseListForAllTable = new ArrayList<String>();
		Map<String, List<String>> uuidDataMap = null;
		StringBuilder build = null;
		// Example: a map holding only the Tunnel key, with uuid t1 and body B, yields the single
		// fragment "Tunnel": {"t1":{B}}.
		if (monitorResponseMap.containsKey(JsonRpcConstants.DB_VT_TABLE_GLOBAL)) {
			uuidDataMap = monitorResponseMap.get(JsonRpcConstants.DB_VT_TABLE_GLOBAL);
			build = new StringBuilder();
			build.append("\"Global\": {").append(getUuidDataMapResponse(uuidDataMap)).append("}");
			reponseListForAllTable.add(build.toString());
		}
		
		if (monitorResponseMap.containsKey(JsonRpcConstants.DB_VT_TABLE_MANAGER)) {
			uuidDataMap = monitorResponseMap.get(JsonRpcConstants.DB_VT_TABLE_MANAGER);
			build = new StringBuilder();
			build.append("\"Manager\": {").append(getUuidDataMapResponse(uuidDataMap)).append("}");
			reponseListForAllTable.add(build.toString());
		}
		
		if (monitorResponseMap.containsKey(JsonRpcConstants.DB_VT_TABLE_LOGICAL_SWITCH)) {
			uuidDataMap = monitorResponseMap.get(JsonRpcConstants.DB_VT_TABLE_LOGICAL_SWITCH);
			build = new StringBuilder();
			build.append("\"Logical_Switch\": {").append(getUuidDataMapResponse(uuidDataMap)).append("}");
			reponseListForAllTable.add(build.toString());
		}

		if (monitorResponseMap.containsKey(JsonRpcConstants.DB_VT_TABLE_PHYSICAL_PORT)) {
			uuidDataMap = monitorResponseMap.get(JsonRpcConstants.DB_VT_TABLE_PHYSICAL_PORT);
			build = new StringBuilder();
			build.append("\"Physical_Port\": {").append(getUuidDataMapResponse(uuidDataMap)).append("}");
			reponseListForAllTable.add(build.toString());
		}

		if (monitorResponseMap.containsKey(JsonRpcConstants.DB_VT_TABLE_PHYSICAL_SWITCH)) {
			uuidDataMap = monitorResponseMap.get(JsonRpcConstants.DB_VT_TABLE_PHYSICAL_SWITCH);
			build = new StringBuilder();
			build.append("\"Physical_Switch\": {").append(getUuidDataMapResponse(uuidDataMap)).append("}");
			reponseListForAllTable.add(build.toString());
		}
		
		if (monitorResponseMap.containsKey(JsonRpcConstants.DB_VT_TABLE_UCAST_MACS_LOCAL)) {
			uuidDataMap = monitorResponseMap.get(JsonRpcConstants.DB_VT_TABLE_UCAST_MACS_LOCAL);
			build = new StringBuilder();
			build.append("\"Ucast_Macs_Local\": {").append(getUuidDataMapResponse(uuidDataMap)).append("}");
			reponseListForAllTable.add(build.toString());
		}
		
		if (monitorResponseMap.containsKey(JsonRpcConstants.DB_VT_TABLE_UCAST_MACS_REMOTE)) {
			uuidDataMap = monitorResponseMap.get(JsonRpcConstants.DB_VT_TABLE_UCAST_MACS_REMOTE);
			build = new StringBuilder();
			build.append("\"Ucast_Macs_Remote\": {").append(getUuidDataMapResponse(uuidDataMap)).append("}");
			reponseListForAllTable.add(build.toString());
		}
		
		if (monitorResponseMap.containsKey(JsonRpcConstants.DB_VT_TABLE_PHYSICAL_LOCATOR)) {
			uuidDataMap = monitorResponseMap.get(JsonRpcConstants.DB_VT_TABLE_PHYSICAL_LOCATOR);
			build = new StringBuilder();
			build.append("\"Physical_Locator\": {").append(getUuidDataMapResponse(uuidDataMap)).append("}");
			reponseListForAllTable.add(build.toString());
		}
		
		if (monitorResponseMap.containsKey(JsonRpcConstants.DB_VT_TABLE_MCAST_MACS_LOCAL)) {
			uuidDataMap = monitorResponseMap.get(JsonRpcConstants.DB_VT_TABLE_MCAST_MACS_LOCAL);
			build = new StringBuilder();
			build.append("\"Mcast_Macs_Local\": {").append(getUuidDataMapResponse(uuidDataMap)).append("}");
			reponseListForAllTable.add(build.toString());
		}
		
		if (monitorResponseMap.containsKey(JsonRpcConstants.DB_VT_TABLE_MCAST_MACS_REMOTE)) {
			uuidDataMap = monitorResponseMap.get(JsonRpcConstants.DB_VT_TABLE_MCAST_MACS_REMOTE);
			build = new StringBuilder();
			build.append("\"Mcast_Macs_Remote\": {").append(getUuidDataMapResponse(uuidDataMap)).append("}");
			reponseListForAllTable.add(build.toString());
		}
		
		if (monitorResponseMap.containsKey(JsonRpcConstants.DB_VT_TABLE_PHYSICAL_LOCATOR_SET)) {
			uuidDataMap = monitorResponseMap.get(JsonRpcConstants.DB_VT_TABLE_PHYSICAL_LOCATOR_SET);
			build = new StringBuilder();
			build.append("\"Physical_Locator_Set\": {").append(getUuidDataMapResponse(uuidDataMap)).append("}").toString();
			reponseListForAllTable.add(build.toString());
		}
		
		if (monitorResponseMap.containsKey(JsonRpcConstants.DB_VT_TABLE_LOGICAL_ROUTER)) {
			uuidDataMap = monitorResponseMap.get(JsonRpcConstants.DB_VT_TABLE_LOGICAL_ROUTER);
			build = new StringBuilder();
			build.append("\"Logical_Router\": {").append(getUuidDataMapResponse(uuidDataMap)).append("}");
			reponseListForAllTable.add(build.toString());
		}
		
		if (monitorResponseMap.containsKey(JsonRpcConstants.DB_VT_TABLE_TUNNEL)) {
			uuidDataMap = monitorResponseMap.get(JsonRpcConstants.DB_VT_TABLE_TUNNEL);
			build = new StringBuilder();
			build.append("\"Tunnel\": {").append(getUuidDataMapResponse(uuidDataMap)).append("}");
			reponseListForAllTable.add(build.toString());
		}
		
		if (monitorResponseMap.containsKey(JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_STATS)) {
			uuidDataMap = monitorResponseMap.get(JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_STATS);
			build = new StringBuilder();
			build.append("\"Logical_Binding_Stats\": {").append(getUuidDataMapResponse(uuidDataMap)).append("}");
			reponseListForAllTable.add(build.toString());
		}
		
		if (monitorResponseMap.containsKey(JsonRpcConstants.DB_VT_TABLE_ARP_SOURCES_LOCAL)) {
			uuidDataMap = monitorResponseMap.get(JsonRpcConstants.DB_VT_TABLE_ARP_SOURCES_LOCAL);
			build = new StringBuilder();
			build.append("\"Arp_Sources_Local\": {").append(getUuidDataMapResponse(uuidDataMap)).append("}");
			reponseListForAllTable.add(build.toString());
		}
		
		if (monitorResponseMap.containsKey(JsonRpcConstants.DB_VT_TABLE_ARP_SOURCES_REMOTE)) {
			uuidDataMap = monitorResponseMap.get(JsonRpcConstants.DB_VT_TABLE_ARP_SOURCES_REMOTE);
			build = new StringBuilder();
			build.append("\"Arp_Sources_Remote\": {").append(getUuidDataMapResponse(uuidDataMap)).append("}");
			reponseListForAllTable.add(build.toString());
		}
		
		if (monitorResponseMap.containsKey(JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_QOS)) {
			uuidDataMap = monitorResponseMap.get(JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_QOS);
			build = new StringBuilder();
			build.append("\"Logical_Binding_QoS\": {").append(getUuidDataMapResponse(uuidDataMap)).append("}");
			reponseListForAllTable.add(build.toString());
		}
		
		if (monitorResponseMap.containsKey(JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_ACL)) {
			uuidDataMap = monitorResponseMap.get(JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_ACL);
			build = new StringBuilder();
			build.append("\"Logical_Binding_ACL\": {").append(getUuidDataMapResponse(uuidDataMap)).append("}");
			reponseListForAllTable.add(build.toString());
		}
		
		if (monitorResponseMap.containsKey(JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_ACL_SET)) {
			uuidDataMap = monitorResponseMap.get(JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_ACL_SET);
			build = new StringBuilder();
			build.append("\"Logical_Binding_ACL_Set\": {").append(getUuidDataMapResponse(uuidDataMap)).append("}");
			reponseListForAllTable.add(build.toString());
		}
		return reponseListForAllTable;
	}

	/**
	 * Joins the rows of one table as "uuid":{old,new} pairs separated by commas, in the map's
	 * iteration order. The old and new bodies must already carry their own labels, since only the
	 * uuid key, braces and commas are added here.
	 */
	private static String getUuidDataMapResponse(Map<String, List<String>> uuidDataMap) {

		List<String> bodyResponseList = null;
		Iterator<String> itr = uuidDataMap.keySet().iterator();
		StringBuilder build = new StringBuilder();
		String response = "";
		int i = 0;
		String bodyOldResponse = null;
		String bodyNewResponse = null;
		while (itr.hasNext()) {
			bodyOldResponse = null;
			bodyNewResponse = null;
			String uuidVal = itr.next();
			bodyResponseList = uuidDataMap.get(uuidVal);
			// A two-element list is read as old then new, a one-element list as new only.
			// setOldDataWithNewDataMap also builds one-element lists holding an old body for
			// deleted rows, and those land in the new position here, so the body text alone tells
			// the client what it is. Example: u1 with [A, B] becomes "u1":{A,B}.
			if (bodyResponseList.size() == 2) {
				bodyOldResponse = bodyResponseList.get(0);
				bodyNewResponse = bodyResponseList.get(1);
			} else if (bodyResponseList.size() == 1) {
				bodyNewResponse = bodyResponseList.get(0);
			}
			if (i > 0) {
				build.append(",");
			}
			build.append("\"").append(uuidVal).append("\":{");
			// A blank old body is skipped together with its comma, so a one-element list [B] gives
			// "u1":{B}.
			if (StringUtils.hasText(bodyOldResponse)) {
				build.append(bodyOldResponse).append(",");
			}
			build.append(bodyNewResponse).append("}");
			i++;
		}
		response = build.toString();
		return response;
	}
	
	/**
	 * This method will generate the DTO object 
	 * 
	 * @param mac
	 * @param type
	 * @param isDelete
	 * @return
	 */
	public static NxapiTLObject setNXAPIMacEntry(String mac, String type, boolean isDelete)
	{
		// Delete entries set both delete flags; others set both the MAC and destination-IP flags.
		// The type is stored as given and, compared case-insensitively, ucast_remote adds the
		// unicast endpoint type with the MAC as tunnel interface description, mcast_remote adds
		// multicast, and any other type leaves the endpoint type unset.
		NxapiTLObject nxapitlObject = new NxapiTLObject();
		nxapitlObject.setMac(mac);
		
		if(isDelete)
		{
			nxapitlObject.setDeleteMac(true);
			nxapitlObject.setSetDeleteDstIp(true);
		}
		else
		{
			nxapitlObject.setSetMac(true);
			nxapitlObject.setSetDstIpEntry(true);
		}
		
		nxapitlObject.setRemoteType(type);
		
		if(type.equalsIgnoreCase("ucast_remote"))
		{
			nxapitlObject.setEpType("unicast");
			nxapitlObject.setTunnelIntfMacDescription(mac);
		}
		else if(type.equalsIgnoreCase("mcast_remote"))
		{
			nxapitlObject.setEpType("multicast");
		}
		
		return nxapitlObject;
	}

	/**
	 * Fills uuidDataMap with one list per uuid in the layout getUuidDataMapResponse expects. With
	 * both maps, every old uuid gets [old], or [old, new] when newMap also has it; uuids present
	 * only in newMap are not added in that case. With only newMap each uuid gets [new], with only
	 * oldMap [old], and with neither nothing changes. Existing entries for the same uuid are
	 * replaced.
	 */
	public static void setOldDataWithNewDataMap(
			Map<String, List<String>> uuidDataMap, HashMap<String, String> oldMap,
			HashMap<String, String> newMap) {

		Iterator<String> itr = null;
		String oldBodyResponse = "";
		List<String> bodyResponseList = null;
		String uuidValue = "";

		// this is to set the values on Insert, Modify and Delete.
		if (oldMap != null && newMap != null) {
			// Example: old {u1:A, u2:C} and new {u1:B} give u1 -> [A, B] and u2 -> [C].
			itr = oldMap.keySet().iterator();
			while (itr.hasNext()) {
				bodyResponseList = new ArrayList<String>();
				uuidValue = itr.next();
				oldBodyResponse = oldMap.get(uuidValue); // old body response
				bodyResponseList.add(oldBodyResponse);

				if (newMap.containsKey(uuidValue)) {
					bodyResponseList.add(newMap.get(uuidValue));
				}
				uuidDataMap.put(uuidValue, bodyResponseList);
			}
		} else if (newMap != null && oldMap == null) {

			itr = newMap.keySet().iterator();
			while (itr.hasNext()) {
				bodyResponseList = new ArrayList<String>();
				uuidValue = itr.next();
				String response = newMap.get(uuidValue);
				bodyResponseList.add(response);
				uuidDataMap.put(uuidValue, bodyResponseList);
			}
		} else if (newMap == null && oldMap != null) {

			itr = oldMap.keySet().iterator();
			while (itr.hasNext()) {
				bodyResponseList = new ArrayList<String>();
				uuidValue = itr.next();
				String response = oldMap.get(uuidValue);
				bodyResponseList.add(response);
				uuidDataMap.put(uuidValue, bodyResponseList);
			}
		}
	}

	/**
	 * For each monitor client map, picks the first table in a fixed priority order, from Manager
	 * through Logical_Switch and the locator, MAC and port tables to Logical_Binding_ACL_Set, that
	 * both the map watches and responseMap names, and sends response to that table's peers under
	 * opType. A map matching several tables still gets a single sendNotification call. Maps with
	 * no match, or null maps, are skipped, and any exception stops the walk over the remaining
	 * maps and is logged.
	 */
	public static synchronized void setInsertMonitorNotification(String response,
			Map<String, List<String>> responseMap,
			String opType) {
		
		SingletonService singleton = SingletonService.getInstance();
		String columnType = SWITCH_TYPE;
		try {
			// The collection will hold the multiple Monitor Client Maps. Each map belongs to one unique 
			// monitor ID
			Collection<Map<String, Map<String, Set<JJsonPeer>>>> mapsCollection = singleton
					.getAllMonitorClientMaps();
			logger.info("In setInsertMonitorNotification: The size of monitorClientMapsCollection : " + mapsCollection.size());
			
			Iterator<Map<String, Map<String, Set<JJsonPeer>>>> mapsIterator = mapsCollection.iterator();
			int mapNum = 1;			
			while(mapsIterator.hasNext())
			{
				Map<String, Map<String, Set<JJsonPeer>>> monitorClientMap = mapsIterator.next();
				logger.info("In setInsertMonitorNotification: In SetInsertMonitorNotification, while loop, map number : " + mapNum);
				Map<String, Set<JJsonPeer>> operationMap = null;
				// Reset per map so that a manager match in one map does not make later maps use
				// manager monitor ids.
				columnType = SWITCH_TYPE;
				if (monitorClientMap != null) {
									
					if (monitorClientMap.containsKey(JsonRpcConstants.DB_VT_TABLE_MANAGER) 
							&& responseMap.containsKey(JsonRpcConstants.DB_VT_TABLE_MANAGER))
					{
						operationMap = monitorClientMap
								.get(JsonRpcConstants.DB_VT_TABLE_MANAGER);
						// Manager peers are addressed by their manager monitor id; every other
						// table goes out under the switch monitor ids.
						columnType = MANAGER_TYPE;
					}
					else if (monitorClientMap.containsKey(JsonRpcConstants.DB_VT_TABLE_LOGICAL_SWITCH) 
							&& responseMap.containsKey(JsonRpcConstants.DB_VT_TABLE_LOGICAL_SWITCH)) 
					{
	
						operationMap = monitorClientMap.get(JsonRpcConstants.DB_VT_TABLE_LOGICAL_SWITCH);
					}
					else if (monitorClientMap.containsKey(JsonRpcConstants.DB_VT_TABLE_PHYSICAL_LOCATOR) 
							&& responseMap.containsKey(JsonRpcConstants.DB_VT_TABLE_PHYSICAL_LOCATOR))
					{
	
						operationMap = monitorClientMap.get(JsonRpcConstants.DB_VT_TABLE_PHYSICAL_LOCATOR);
					}
					else if (monitorClientMap.containsKey(JsonRpcConstants.DB_VT_TABLE_PHYSICAL_LOCATOR_SET) 
							&& responseMap.containsKey(JsonRpcConstants.DB_VT_TABLE_PHYSICAL_LOCATOR_SET)) 
					{
	
						operationMap = monitorClientMap.get(JsonRpcConstants.DB_VT_TABLE_PHYSICAL_LOCATOR_SET);
					}
					else if (monitorClientMap.containsKey(JsonRpcConstants.DB_VT_TABLE_UCAST_MACS_LOCAL) 
							&& responseMap.containsKey(JsonRpcConstants.DB_VT_TABLE_UCAST_MACS_LOCAL)) 
					{
	
						operationMap = monitorClientMap.get(JsonRpcConstants.DB_VT_TABLE_UCAST_MACS_LOCAL);
					} 
					else if (monitorClientMap.containsKey(JsonRpcConstants.DB_VT_TABLE_LOGICAL_ROUTER) 
							&& responseMap.containsKey(JsonRpcConstants.DB_VT_TABLE_LOGICAL_ROUTER)) 
					{
	
						operationMap = monitorClientMap.get(JsonRpcConstants.DB_VT_TABLE_LOGICAL_ROUTER);
					}
					else if (monitorClientMap.containsKey(JsonRpcConstants.DB_VT_TABLE_MCAST_MACS_REMOTE) 
							&& responseMap.containsKey(JsonRpcConstants.DB_VT_TABLE_MCAST_MACS_REMOTE)) 
					{
	
						operationMap = monitorClientMap.get(JsonRpcConstants.DB_VT_TABLE_MCAST_MACS_REMOTE);
					} 
					else if (monitorClientMap.containsKey(JsonRpcConstants.DB_VT_TABLE_MCAST_MACS_LOCAL) 
							&& responseMap.containsKey(JsonRpcConstants.DB_VT_TABLE_MCAST_MACS_LOCAL)) 
					{
	
						operationMap = monitorClientMap.get(JsonRpcConstants.DB_VT_TABLE_MCAST_MACS_LOCAL);
					} 
					else if (monitorClientMap.containsKey(JsonRpcConstants.DB_VT_TABLE_PHYSICAL_PORT) 
							&& responseMap.containsKey(JsonRpcConstants.DB_VT_TABLE_PHYSICAL_PORT)) 
					{
	
						operationMap = monitorClientMap.get(JsonRpcConstants.DB_VT_TABLE_PHYSICAL_PORT);
					} 
					else if (monitorClientMap.containsKey(JsonRpcConstants.DB_VT_TABLE_UCAST_MACS_REMOTE) 
							&& responseMap.containsKey(JsonRpcConstants.DB_VT_TABLE_UCAST_MACS_REMOTE)) 
					{
	
						operationMap = monitorClientMap.get(JsonRpcConstants.DB_VT_TABLE_UCAST_MACS_REMOTE);
					} 
					else if (monitorClientMap.containsKey(JsonRpcConstants.DB_VT_TABLE_PHYSICAL_SWITCH) 
							&& responseMap.containsKey(JsonRpcConstants.DB_VT_TABLE_PHYSICAL_SWITCH)) 
					{
						
						operationMap = monitorClientMap.get(JsonRpcConstants.DB_VT_TABLE_PHYSICAL_SWITCH);
					}
					else if (monitorClientMap.containsKey(JsonRpcConstants.DB_VT_TABLE_TUNNEL) 
							&& responseMap.containsKey(JsonRpcConstants.DB_VT_TABLE_TUNNEL)) 
					{
						
						operationMap = monitorClientMap.get(JsonRpcConstants.DB_VT_TABLE_TUNNEL);
					}
					else if (monitorClientMap.containsKey(JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_STATS) 
							&& responseMap.containsKey(JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_STATS)) 
					{
						
						operationMap = monitorClientMap.get(JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_STATS);
					}	
					else if (monitorClientMap.containsKey(JsonRpcConstants.DB_VT_TABLE_ARP_SOURCES_LOCAL) 
							&& responseMap.containsKey(JsonRpcConstants.DB_VT_TABLE_ARP_SOURCES_LOCAL)) 
					{
						
						operationMap = monitorClientMap.get(JsonRpcConstants.DB_VT_TABLE_ARP_SOURCES_LOCAL);
					}	
					else if (monitorClientMap.containsKey(JsonRpcConstants.DB_VT_TABLE_ARP_SOURCES_REMOTE) 
							&& responseMap.containsKey(JsonRpcConstants.DB_VT_TABLE_ARP_SOURCES_REMOTE)) 
					{
						
						operationMap = monitorClientMap.get(JsonRpcConstants.DB_VT_TABLE_ARP_SOURCES_REMOTE);
					}	
					else if (monitorClientMap.containsKey(JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_QOS) 
							&& responseMap.containsKey(JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_QOS)) 
					{
						
						operationMap = monitorClientMap.get(JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_QOS);
					}
					else if (monitorClientMap.containsKey(JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_ACL) 
							&& responseMap.containsKey(JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_ACL)) 
					{
						
						operationMap = monitorClientMap.get(JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_ACL);
					}
					else if (monitorClientMap.containsKey(JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_ACL_SET) 
							&& responseMap.containsKey(JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_ACL_SET)) 
					{
						
						operationMap = monitorClientMap.get(JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_ACL_SET);
					}
					
					if (operationMap != null) {
						logger.info("In setInsertMonitorNotification,  Callling SendNotification for mapNumber : " + mapNum);
						AndromedaServicesUtil.sendNotification(response, operationMap,
								opType, columnType);
						logger.info("In setInsertMonitorNotification: Notification sent for mapNumber : " + mapNum);
					}
					else {
						logger.info("In setInsertMonitorNotification:  NOT Callling SendNotification for mapNumber : " + mapNum);
					}
				}
				mapNum++;
			}
		} catch (Exception e) {
			logger.error(
					"Error happened while sending monitor notification : ",
					e);
		}
	}
	
	/**
	 * Drains the local BFD notifications parked in SingletonService: each key is a complete
	 * notification text and its value the responseMap naming the affected tables. Each entry is
	 * removed, then sent, and the whole map is dropped at the end; blank keys and null values are
	 * skipped and stay in place until that drop.
	 */
	public static synchronized void sendLocalBfdNotification()
	{
		SingletonService singleton = SingletonService.getInstance();
		ConcurrentHashMap<String, Map<String, List<String>>> localBFDMonitorResponseMap = singleton.getLocalBFDMonitorResponseMap();
		if (localBFDMonitorResponseMap != null
				&& localBFDMonitorResponseMap.size() > 0) {

			// Removing entries while iterating is allowed because the map is a ConcurrentHashMap,
			// whose key iterator does not throw ConcurrentModificationException.
			Iterator<String> itr = localBFDMonitorResponseMap.keySet().iterator();
			Map<String, List<String>> localBFDOperationMap = null;
			while(itr.hasNext()) {
				String localBFDMonitorResponse = itr.next();
				
				if (!StringUtils.hasText(localBFDMonitorResponse))
					continue;

				localBFDOperationMap = localBFDMonitorResponseMap
						.get(localBFDMonitorResponse);
				if (localBFDOperationMap == null)
				{
					continue;
				}

				localBFDMonitorResponseMap.remove(localBFDMonitorResponse);

				if (logger.isTraceEnabled()) {
					logger.trace(" *** LocalBFD Notification is going to be sent ***"
							+ localBFDMonitorResponse);
				}

				// Sent under the modify operation, so only peers registered for modify receive it.
				setInsertMonitorNotification(
						localBFDMonitorResponse,
						localBFDOperationMap, "modify");
				
			}
			// Every entry is sent before the map is set to null here.
			singleton.setLocalBFDMonitorResponseMap(null);
		}
	}
		
	/**
	 * This method wil handle the notification for Mcast Mac Local table
	 * for respective tunnel IP change or vlan binding change.
	 */
	public static synchronized void sendMcastMacsLocalNotification() {
		
		// Sends the parked VLAN-binding and tunnel-IP notifications in two passes: first the
		// earliest key that contains a Physical_Locator section, then every other remaining entry.
		// After that any pending locator set deletions are sent and three SingletonService values
		// are cleared.
		SingletonService singleton = SingletonService.getInstance();
		// Marker for a notification that carries a Physical_Locator table section; one such
		// notification is sent ahead of the rest.
		String PH_LOCATOR_CHECK = "\"Physical_Locator\":";
		// Starts false on every call, so the first pass always runs; it turns true as soon as the
		// first pass sees any key, matching or not, and that is what lets the second pass run.
		boolean isFirstNotifSent = false;
		if (singleton.getVlanBindingsTunnelIpNotificationMap() != null) {
			try {
				ConcurrentHashMap<String, Map<String, List<String>>> vlanBindingsTunnelIpNotificationMap = singleton.getVlanBindingsTunnelIpNotificationMap();
				if (!isFirstNotifSent) {
					Iterator<String> itr = vlanBindingsTunnelIpNotificationMap
							.keySet().iterator();
					Map<String, List<String>> tunnelIpVlanOperationMap = null;
					// Example: keys K1 without the marker, K2 with it and K3, in that iteration
					// order. The first pass sets the flag on K1, skips it, sends K2 and stops; the
					// second pass sends K1 and K3. An empty map leaves the flag false and skips
					// the second pass.
					while (itr.hasNext()) {
						String vlanBindingsTunnelIpResponse = itr.next();
						isFirstNotifSent = true;

						// Blank keys and keys without the marker wait for the second pass.
						if (StringUtils.hasText(vlanBindingsTunnelIpResponse) && vlanBindingsTunnelIpResponse.contains(PH_LOCATOR_CHECK)) {

							tunnelIpVlanOperationMap = vlanBindingsTunnelIpNotificationMap
									.get(vlanBindingsTunnelIpResponse);
							if (tunnelIpVlanOperationMap != null) {
								// Removed before sending so the second pass does not send the same
								// notification again.
								vlanBindingsTunnelIpNotificationMap.remove(vlanBindingsTunnelIpResponse);

								if (logger.isTraceEnabled()) {
									logger.trace(" *** Mcast_Macs_Local Notification is going to be sent ***"
											+ vlanBindingsTunnelIpResponse);
								}

								// Sent under the modify operation, so only peers registered for
								// modify receive it.
								setInsertMonitorNotification(
										vlanBindingsTunnelIpResponse,
										tunnelIpVlanOperationMap, "modify");
								break;
							}
						}
					}
				}
				if (isFirstNotifSent) {
					Iterator<String> itr = vlanBindingsTunnelIpNotificationMap
							.keySet().iterator();
					Map<String, List<String>> tunnelIpVlanOperationMap = null;
					while (itr.hasNext()) {
						String vlanBindingsTunnelIpResponse = itr.next();
						// Blank keys and null values are skipped here and vanish only when the map
						// is set to null below.
						if (StringUtils.hasText(vlanBindingsTunnelIpResponse)) {

							tunnelIpVlanOperationMap = vlanBindingsTunnelIpNotificationMap
									.get(vlanBindingsTunnelIpResponse);
							if (tunnelIpVlanOperationMap != null) {
								itr.remove();
								if (logger.isTraceEnabled()) {
									logger.trace(" *** Mcast_Macs_Local Notification is going to be sent ***"
											+ vlanBindingsTunnelIpResponse);
								}

								setInsertMonitorNotification(
										vlanBindingsTunnelIpResponse,
										tunnelIpVlanOperationMap, "modify");
							}
						}
					}
				}
				
				// Locator set deletions go out only after all the MAC-related notifications, and
				// only when that map exists.
				if(singleton.getDeleteLocalLocatorSetNotificationMap() != null)
				{
					sendDeleteLocalLocatorSetNotification();
				}
				
				// These are cleared on every completed run, including one with an empty map; an
				// exception thrown earlier in the try skips them.
				singleton.setVlanBindingsTunnelIpNotificationMap(null);
				singleton.setOnlyOneLocalPhysicalLocator(null);
				singleton.setOnlyOneLocalPhysicalLocatorSet(null);

			} catch (Exception e) {
				logger.error(
						"Error happened while sending monitor notification in sendNotification() : ",
						e);
			}
		}
	}
	
	/**
	 * This method is used to send the response whenever PhysicalLocatorSets are deleted.
	 */
	private static synchronized void sendDeleteLocalLocatorSetNotification() {
		// Sends each parked locator set deletion as a modify and then drops the map. It is reached
		// from sendMcastMacsLocalNotification, which already holds the class lock; Java monitors
		// are re-entrant, so the synchronized modifier here does not block that call.
		SingletonService singleton = SingletonService.getInstance();
		try {
			ConcurrentHashMap<String, Map<String, List<String>>> deleteLocalLocatorSetNotificationMap = singleton.getDeleteLocalLocatorSetNotificationMap();

			if (singleton.getDeleteLocalLocatorSetNotificationMap() != null) {
				Iterator<String> itr = deleteLocalLocatorSetNotificationMap
						.keySet().iterator();
				Map<String, List<String>> deleteLocalLocatorSetOperationMap = null;
				while (itr.hasNext()) {
					String deleteLocalLocatorSetNotificationResponse = itr.next();
					if (StringUtils.hasText(deleteLocalLocatorSetNotificationResponse)) {

						deleteLocalLocatorSetOperationMap = deleteLocalLocatorSetNotificationMap
								.get(deleteLocalLocatorSetNotificationResponse);
						if (deleteLocalLocatorSetOperationMap != null) {
							deleteLocalLocatorSetNotificationMap
									.remove(deleteLocalLocatorSetNotificationResponse);
							itr.remove();

							if (logger.isDebugEnabled()) {
								logger.debug(" ***!!!!!!! delete LocalLocatorSet NotificationResponse going to be sent ***"
										+ deleteLocalLocatorSetNotificationResponse);
							}

							setInsertMonitorNotification(
									deleteLocalLocatorSetNotificationResponse,
									deleteLocalLocatorSetOperationMap, "modify");
						}
					}
				}
				// Dropped only when the walk finishes; an exception leaves the map in
				// SingletonService for a later call.
				singleton.setDeleteLocalLocatorSetNotificationMap(null);
			}
		} catch (Exception e) {
			logger.error(
					"Error happened while sending monitor notification in DeleteLocalLocatorSetNotification() : ",
					e);
		}
	}
	
	/**
	 * This method is used to send  multiple notifications for UcastMacLocal.
	 */
	public static synchronized void sendDeleteUcastMacLocalNotification()
	{
		// Sends every entry of the VLAN-delete unicast MAC map as a modify without removing
		// entries one by one; the map is dropped as a whole afterwards, so an exception part way
		// through leaves all entries, sent or not, in place.
		try{
			SingletonService singleton = SingletonService.getInstance();
			if(singleton.getDeleteUcastMacLocalOnVlanDeleteNotificationMap()!= null&& singleton.getDeleteUcastMacLocalOnVlanDeleteNotificationMap().size()>0)
			{
				Map<String, Map<String, List<String>>> deleteUcastMacLocalNotification = singleton.getDeleteUcastMacLocalOnVlanDeleteNotificationMap();
				
				Iterator<String> itr = deleteUcastMacLocalNotification.keySet().iterator();
				Map<String, List<String>> deleteUcastMacLocalNotificationMap = null;
				while(itr.hasNext())
				{
					
					String deleteMACLocalResponse = itr.next();
					deleteUcastMacLocalNotificationMap = deleteUcastMacLocalNotification.get(deleteMACLocalResponse);
					setInsertMonitorNotification(deleteMACLocalResponse, deleteUcastMacLocalNotificationMap, "modify");
				}
				singleton.setDeleteUcastMacLocalOnVlanDeleteNotificationMap(null);
			}
		}
		catch(Exception e){
			logger.error("Error happened while sending monitor notification for DeleteUcastMacLocalNotification() : ", e);
		}
	}
	
	/**
	 *This method is to send the notification in case of physical locator is deleted
	 */
	public static synchronized void sendDeletePhysicalLocatorNotification(){
		// Same drain pattern for deleted physical locators: each entry is sent as a modify, then
		// the map is set to null. A null or empty map sends nothing and leaves the stored value as
		// it is.
		try {
			SingletonService singleton = SingletonService.getInstance();
			if (singleton.getPhysicalLocatorDeleteMonitorNotificationMap() != null
					&& singleton.getPhysicalLocatorDeleteMonitorNotificationMap().size() > 0) {
				Map<String, Map<String, List<String>>> notificationMap = singleton.getPhysicalLocatorDeleteMonitorNotificationMap();
				Iterator<String> itr = notificationMap.keySet().iterator();
				Map<String, List<String>> physicalLocatorDeleteOperationMap = null;
				while (itr.hasNext()) {
					String plResponse = itr.next();
					physicalLocatorDeleteOperationMap = notificationMap.get(plResponse);
					setInsertMonitorNotification(plResponse, physicalLocatorDeleteOperationMap, "modify");
				}
				singleton.setPhysicalLocatorDeleteMonitorNotificationMap(null);
			}
		} catch (Exception e) {
			logger.error("Error happened while sending monitor notification for PhysicalLocatorDeleteMonitorNotification : ", e);
		}
	}
	
	
	/**
	 * This method is used to remove JJsonPeer Object from the MonitorClientMap.
	 * 
	 * @param jpName
	 */
	public static synchronized void removeJJsonPeerIfSocketDead(String jpName)
	{
		// Drops a peer, matched by case-insensitive name, from every table and operation of every
		// monitor client map, then tidies each map. numRemovals counts every place the name was
		// found within one map and is reset for the next map.
		SingletonService singleton = SingletonService.getInstance();
		
		Set<Map.Entry<String, Map<String, Map<String, Set<JJsonPeer>>>>> mapMapEntrySet = singleton.getAllMonitorClientMapMapEntries();
		logger.info("removeJJsonPeerIfSocketDead: The size of monitorClientMapMap Entry Set Size : " + mapMapEntrySet.size());
		Iterator<Map.Entry<String, Map<String, Map<String, Set<JJsonPeer>>>>> mapEntriesIterator = mapMapEntrySet.iterator();
		int mapNum = 1;
		while(mapEntriesIterator.hasNext())
		{
			Map.Entry<String, Map<String, Map<String, Set<JJsonPeer>>>> monitorClientMapMapEntry = mapEntriesIterator.next();
			// The monitor id key is what the cleanup call below looks up again through
			// getMonitorClientMap.
			String monitorId = monitorClientMapMapEntry.getKey();
			Map<String, Map<String, Set<JJsonPeer>>> monitorClientMap = monitorClientMapMapEntry.getValue();

			logger.info("removeJJsonPeerIfSocketDeadIn SetInsetInsertMonitorNotification, while loop, map number : " + mapNum);
			Map<String, Set<JJsonPeer>> operationMap = null;
			int numRemovals = 0;
			if (monitorClientMap != null) {
				// Only the table names listed in HARDWARE_VTEP_TABLES are searched; a peer
				// registered under any other key stays.
				for (String tableName : JsonRpcConstants.HARDWARE_VTEP_TABLES) {
					if (StringUtils.hasText(tableName)
							&& monitorClientMap.containsKey(tableName)) {
						operationMap = monitorClientMap.get(tableName);

						for (String opType : JsonRpcConstants.MONITOR_OPERATIONS) {
							// Matching peers are removed from every operation set they appear in,
							// not just the first.
							if (operationMap.containsKey(opType)) {
								Set<JJsonPeer> jjsonPeerSet = operationMap
										.get(opType);
								Iterator<JJsonPeer> jpeerItr = jjsonPeerSet
										.iterator();
								while (jpeerItr.hasNext()) {
									JJsonPeer peerObj = jpeerItr.next();
									if (peerObj.getJpName()
											.equalsIgnoreCase(jpName)) {
										jpeerItr.remove();
										numRemovals++;
									}
								}
							}
						}
					}
				}
			}
			logger.info("removeJJsonPeerIfSocketDeadIn calling removeTablesAndOperationFromMonitorClientMap for map number : " + mapNum);
			// Cleanup runs for every client map, even one where no peer was removed; the live
			// peers that still monitor keep their monitor ids.
			removeTablesAndOperationFromMonitorClientMap(monitorId, false);
			if (numRemovals > 0) {
				if (logger.isDebugEnabled()) {
					logger.debug("Removed JJson peer: " + jpName + " from a total of "
							+ numRemovals + " locations in the MonitorClient Map ");
				}
			}
			mapNum++;
		}
	}
	
	/**
	 * Public cleanup for one monitor id: besides pruning empty operations and tables, it also
	 * strips that id from every live peer still registered.
	 */
	public static void removeTablesAndOperationFromMonitorClientMap(String monitorId)
	{
		removeTablesAndOperationFromMonitorClientMap(monitorId, true);
	}

	/**
	 * Walks every hardware_vtep table of the client map for monitorId. For each listed operation
	 * an empty peer set is removed, and when removeIdFromPeers is true each live peer still in a
	 * set forgets the monitor id. A table whose operation map ends up empty is removed; a missing
	 * client map does nothing.
	 */
	private static void removeTablesAndOperationFromMonitorClientMap(String monitorId, boolean removeIdFromPeers)
	{
		SingletonService singleton = SingletonService.getInstance();
		Map<String, Map<String, Set<JJsonPeer>>> monitorClientMap = singleton.getMonitorClientMap(monitorId);
		Map<String, Set<JJsonPeer>> operationMap = null;
		if(monitorClientMap != null){
			for(String tableName : JsonRpcConstants.HARDWARE_VTEP_TABLES)
			{
				if(StringUtils.hasText(tableName) && monitorClientMap.containsKey(tableName)){
					
					operationMap = monitorClientMap.get(tableName);
				
				for(String opType : JsonRpcConstants.MONITOR_OPERATIONS)
				{
					if(operationMap.containsKey(opType))
					{
						Set<JJsonPeer> jjsonPeerSet = operationMap.get(opType);
						//If the set size is 0, then remove the operation. 
						if(jjsonPeerSet == null || jjsonPeerSet.size() <= 0)
						{
							// Removing the operation does not end this step; the loop below then
							// walks the empty set and does nothing.
							operationMap.remove(opType);
						}
						
						Iterator<JJsonPeer> jpeerItr = jjsonPeerSet.iterator();
						while(jpeerItr.hasNext()){
							JJsonPeer peerObj = jpeerItr.next();
							try
							{
								// Dead peers are left alone here; a failure for one peer is logged
								// and the rest are still processed.
								if(removeIdFromPeers && peerObj.isAlive())
								{
									peerObj.removeSwitchMonitorId(monitorId);
								}
							}
							catch(Exception e)
							{
								logger.error("Error happened while removing monitorId from JJsonPeer monitordIdsSet", e);
							}
						}
					}
				}
				// If the operationMap size is 0, then remove the tableName.
				if (operationMap == null || operationMap.size() <= 0) {
					// The table's RPC object in SingletonService is cleared as soon as this client
					// map stops watching the table.
					monitorClientMap.remove(tableName);
					logger.info("Trying to set RPC Object to null by table name: " + tableName);
					singleton.setRPCObjectNullByTableName(tableName);
				}
				}
			}
		}
	}
	

	
	/**
	 * This method will set the old and modified response for INSERT, MODIFY and DELETE. 
	 * 
	 * For INSERT : MonitorResponseMap will have a list and first parameter will be new, i.e. response 
	 * 				[{"uuid":{"new":[]}}]
	 * 
	 * For MODIFY : MonitorResponseMap will have a list and first parameter will be old and 2nd parameter will be new, i.e. list.size() will be 2
	 *  			[{"uuid":{"old":[],"new":[]}}]
	 * 
	 * For DELETE : MonitorResponseMap will have a list and parameter will be old, i.e. response
	 * 				[{"uuid":{"old":[]}}]
	 * 
	 * @param oldMap
	 * @param newMap
	 * @param monitorResponseMap
	 * @param responseMap
	 * @param table
	 * @param monitorObj
	 */
	public static void setMonitorDataMap(HashMap<String, String> oldMap, HashMap<String, String> newMap, 
			Map<String, Map<String, List<String>>> monitorResponseMap, Map<String, List<String>> responseMap, String table, JsonRpcMonitorObject monitorObj) {

		// Nothing is recorded unless the monitor request selects at least one of insert, modify or
		// delete; a null monitor object or select also records nothing. Otherwise the old and new
		// maps are merged into the table's entry of monitorResponseMap, created on first use, the
		// table is marked in responseMap and the global monitor flag is raised.
		SingletonService singleton = SingletonService.getInstance();
		
		// this is to set the notification only for insert, modify and delete
		if (monitorObj != null
				&& monitorObj.getSelect() != null
				&& (monitorObj.getSelect().getInsert() || monitorObj.getSelect().getModify() || monitorObj
								.getSelect().getDelete())) {
			Map<String, List<String>> globalData = null;

			// Merging into an existing entry lets several calls for the same table add up; a
			// repeated uuid keeps the latest list.
			if (monitorResponseMap.containsKey(table)) {
				globalData = monitorResponseMap.get(table);
				AndromedaServicesUtil.setOldDataWithNewDataMap(globalData, oldMap, newMap);
			} else {
				globalData = new HashMap<String, List<String>>();
				AndromedaServicesUtil.setOldDataWithNewDataMap(globalData, oldMap, newMap);
				monitorResponseMap.put(table, globalData);
			}

			responseMap.put(table, AndromedaServicesUtil.placeholderObject);
			singleton.setIsMonitor(true);
		}
	}

	/**
	 * The Row table will have the wherecolumns list, from which logical switch value can be captured and this logical switch will be compared
	 * with the earlier created Logical Switch List. So with the check, it will be identified whether the local locator was created or not.
	 * 
	 * @param row
	 * @param tblLogicalSwitchList
	 * @return
	 */
	public static boolean checkForLogicalSwitch(Row row,
			List<TblLogicalSwitch> tblLogicalSwitchList) {
		// Takes the element right after the first entry containing uuid, so both uuid and
		// named-uuid match, as the switch reference, and returns true if the database has that
		// switch or the transaction's switch list has one whose uuid name matches
		// case-insensitively. Only the first uuid entry is tried. Example: ["named-uuid", "ls1"]
		// checks ls1. A null row or missing array gives false.
		if (row != null) {
			String logicaLSwitchUuidVal = "";
			String[] logicalSwitchUuidValue = row.getLogicalSwitchNameValue();
			if (logicalSwitchUuidValue != null
					&& logicalSwitchUuidValue.length > 0) {
				int j = 0;
				for (String item : logicalSwitchUuidValue) {
					if (item.contains("uuid")) {
						logicaLSwitchUuidVal = logicalSwitchUuidValue[j + 1];

						TblLogicalSwitch tblLogicalSwitch = LogicalswitchService.getLocalSwitchByUUID(logicaLSwitchUuidVal);
						if (tblLogicalSwitch != null) {
							return true;
						}
						// Check the logical switches created within the same transaction.
						if(tblLogicalSwitchList != null)
						{
							for(TblLogicalSwitch tblSwitch : tblLogicalSwitchList)
							{
								if (tblSwitch != null
										&& tblSwitch
												.getUuidName()
												.equalsIgnoreCase(
														logicaLSwitchUuidVal)) {
									return true;
								}
							}
						}
						return false;
					}
					j++;
				}
			}
		}

		return false;
	}
	
	/**
	 * For vlan_binding of Physical Port: The Row table will have the wherecolumns list, from which logical switch value can be captured and this logical switch will 
	 * be compared with the earlier created Logical Switch List. So with the check, it will be identified whether the local locator was created or not.
	 * 
	 * @param row
	 * @param tblLogicalSwitchList
	 * @return
	 */
	public static boolean checkForLogicalSwitchForVlan(Row row,List<TblLogicalSwitch> tblLogicalSwitchList) 
	{
		// Same test as checkForLogicalSwitch, read from the row's VLAN bindings; row must be
		// non-null, since it is dereferenced without a check.
		String logicaLSwitchUuidVal = "";
		String[] logicalSwitchUuidValue = row.getVlanBindings();
		if (logicalSwitchUuidValue != null
				&& logicalSwitchUuidValue.length > 0) {
			int j = 0;
			for (String item : logicalSwitchUuidValue) {
				if (item.contains("uuid")) {
					logicaLSwitchUuidVal = logicalSwitchUuidValue[j + 1];

					TblLogicalSwitch tblLogicalSwitch = LogicalswitchService.getLocalSwitchByUUID(logicaLSwitchUuidVal);
					if (tblLogicalSwitch != null) {
						return true;
					}
					
					if(tblLogicalSwitchList != null && tblLogicalSwitchList.size() >0)
					{
						for(TblLogicalSwitch tblSwitch : tblLogicalSwitchList)
						{
							if (tblSwitch != null
									&& tblSwitch
											.getUuidName()
											.equalsIgnoreCase(
													logicaLSwitchUuidVal)) {
								return true;
							}
						}
					}
					return false;
				}
				j++;
			}
		}

		return false;
	}
	
	/**
	 * Returns the value after the first uuid entry of the logical switch array. The VLAN bindings
	 * are read only when that array is null or empty, not when it merely lacks a uuid entry, and
	 * if neither yields a value the result is an empty string rather than null.
	 */
	public static String retrieveLogicalSwitchUUID(Row row){
		String logicaLSwitchUuidVal = "";
		if (row != null) {
			String[] logicalSwitchUuidValue = row.getLogicalSwitchNameValue();
			if (logicalSwitchUuidValue != null
					&& logicalSwitchUuidValue.length > 0) {
				int j = 0;
				for (String item : logicalSwitchUuidValue) {
					if (item.contains("uuid")) {
						logicaLSwitchUuidVal = logicalSwitchUuidValue[j + 1];
						return logicaLSwitchUuidVal;
					}
					j++;
				}
			}
			else{
				String[] vlanArr = row.getVlanBindings();
				if (vlanArr != null
						&& vlanArr.length > 0) {
					int j = 0;
					for (String item : vlanArr) {
						if (item.contains("uuid")) {
							logicaLSwitchUuidVal = vlanArr[j + 1];
							return logicaLSwitchUuidVal;
						}
						j++;
					}
				}
			}
		}
		
		return logicaLSwitchUuidVal;
	}
	
	/**
	 * This method is to return the error response for foreign key violation for Logical Switch.
	 * 
	 * @param table
	 * @param tableUUId
	 * @param logicalSwitchUUID
	 * @return
	 */
	public static String LogicalSwitchConstraintError(String table, String tableUUId, String logicalSwitchUUID)
	{
		// Example: table Ucast_Macs_Local, row r1 and switch ls9 give {"error":"referential
		// integrity violation","details":"Table Ucast_Macs_Local column logical_switch row r1
		// references nonexistent row ls9 in table Logical_Switch."}, the same text
		// generalReferentialIntegrityError builds for column logical_switch and table
		// Logical_Switch.
		String errorResponse = "";
		StringBuilder build = new StringBuilder();
		errorResponse = build.append("{\"error\":\"referential integrity violation\",\"details\":\"Table ")
		.append(table)
		.append(" column logical_switch row ")
		.append(tableUUId)
		.append(" references nonexistent row ")
		.append(logicalSwitchUUID)
		.append(" in table Logical_Switch.\"}").toString();
		
		if(logger.isDebugEnabled()){
			logger.debug("constraint error errorResponse " + errorResponse);
		}
		return errorResponse;
	}
	
	/**
	 * This method is for checking if the PhysicalLocator is created for Arp Source Remote table
	 * 
	 * @param row
	 * @param physicalLocatorList
	 * @return
	 */
	public static boolean checkForArpSourcesRemote(Row row, List<TblPhysicalLocator> physicalLocatorList) {
		// The locator array is read as a kind followed by a value. For the kind named-uuid,
		// matched exactly and case-sensitively, the value must name a locator in this
		// transaction's list, compared case-insensitively with its uuid name; any other kind is
		// looked up as a stored locator uuid. Fewer than two elements or a null value gives false,
		// and physicalLocatorList must be non-null on the named-uuid path.
		if (row != null) {
			String uuidName = "";
			String uuid = "";

			String[] locator = row.getLocatorNameValue();
			if (locator != null && locator.length>=2 && locator[1] != null) {
				uuidName = locator[0];
				uuid = locator[1];
				
				if(uuidName != null && uuidName.equals("named-uuid"))
				{
					for(TblPhysicalLocator pLocator: physicalLocatorList)
					{
						if(pLocator!= null && pLocator.getUuidName().equalsIgnoreCase(uuid))
						{
							return true;
						}
					}
				}
				else
				{
					TblPhysicalLocator pLocator = PhysicalLocatorService.getPhysicalLocatorUuidByUUID(uuid);
					if(pLocator != null)
					{
						return true;
					}
				}
			}

		}
		return false;
	}
	
	/**
	 * This method is for checking if the PhysicalLocator is created for Arp Source local table
	 * 
	 * @param row
	 * @param physicalLocatorList
	 * @return
	 */
	public static boolean checkForArpSourcesLocal(Row row, List<TblPhysicalLocator> physicalLocatorList) {
		// Same rules as checkForArpSourcesRemote, applied to the local table.
		if (row != null) {
			String uuidName = "";
			String uuid = "";

			String[] locator = row.getLocatorNameValue();
			if (locator != null && locator.length>=2 && locator[1] != null) {
				uuidName = locator[0];
				uuid = locator[1];
				
				if(uuidName != null && uuidName.equals("named-uuid"))
				{
					for(TblPhysicalLocator pLocator: physicalLocatorList)
					{
						if(pLocator!= null && pLocator.getUuidName().equalsIgnoreCase(uuid))
						{
							return true;
						}
					}
				}
				else
				{
					TblPhysicalLocator pLocator = PhysicalLocatorService.getPhysicalLocatorUuidByUUID(uuid);
					if(pLocator != null)
					{
						return true;
					}
				}
			}

		}
		return false;
	}
	
	/**
	 * This method will retrieve physical locatoruuid from ArpSource Local/remote Table.
	 * @param row
	 * @return
	 */
	public static String retrievePhysicalLocaltorUuidFromArpSourcesTables(Row row)
	{
		// Returns the second element of the locator array, the uuid or name without its kind, or
		// null when the row, the array or that element is missing.
		String uuid = "";
		if (row != null) {
			String[] locator = row.getLocatorNameValue();
			if (locator != null && locator.length>=2 && locator[1] != null) {
				uuid = locator[1];
				return uuid;
			}
		}
		return null;
	}
	
	/**
	 * This method is for creating error reponse for referential integrity violation.
	 * 
	 * @param table
	 * @param tableUUId
	 * @param physicalLocatorUUID
	 * @return
	 */
	public static String arpSourcesTableConstraintError(String table, String tableUUId, String physicalLocatorUUID)
	{
		// Same error layout as LogicalSwitchConstraintError, for the locator column referring to
		// Physical_Locator.
		return generalReferentialIntegrityError(table, tableUUId, physicalLocatorUUID, "Physical_Locator", "locator");
	}
	
	/**
	 * Error for a vlan_egress_acls reference to a missing Logical_Binding_ACL row.
	 */
	public static String physicalPortableConstraintError(String table, String tableUUId, String referentialUUID){ return generalReferentialIntegrityError(table, tableUUId, referentialUUID, "Logical_Binding_ACL", "vlan_egress_acls"); }
	/**
	 * Error for a vlan_qos reference to a missing Logical_Binding_QoS row.
	 */
	public static String physicalPortableVlanQosConstraintError(String table, String tableUUId, String referentialUUID){ return generalReferentialIntegrityError(table, tableUUId, referentialUUID, "Logical_Binding_QoS", "vlan_qos"); }
	/**
	 * Rejects a uuid name containing a space or a hyphen and accepts anything else; uuidName must
	 * be non-null. Example: ls_1 passes, ls-1 fails.
	 */
	public static boolean IsValidUUidName(String uuidName)
	{
		boolean returnValue = true;
		if(uuidName.contains(" "))
		{
			returnValue = false;
		}
		
		else if(uuidName.contains("-"))
		{
			returnValue = false;
		}
		
		return returnValue;
	}
	
	
	/**
	 * Error for an acls reference to a missing Logical_Binding_ACL row.
	 */
	public static String logicalBindingAclSetConstraintError(String table, String tableUUId, String referentialUUID){ return generalReferentialIntegrityError(table, tableUUId, referentialUUID, "Logical_Binding_ACL", "acls"); }
	
	
	public static String generalReferentialIntegrityError(
			String table, 
			String tableUUId, 
			String referentialUUID,
			String referentialTable,
			String column)
	{
		// All five values are inserted verbatim. Example: Arp_Sources_Local, a1, p1,
		// Physical_Locator and locator give details text Table Arp_Sources_Local column locator
		// row a1 references nonexistent row p1 in table Physical_Locator.
		String errorResponse = "";
		StringBuilder build = new StringBuilder();
			errorResponse = build.append("{\"error\":\"referential integrity violation\",\"details\":\"Table ")
				.append(table)
				.append(" column " + column + " row ")
				.append(tableUUId)
				.append(" references nonexistent row ")
				.append(referentialUUID)
				.append(" in table " + referentialTable + ".\"}").toString();
		
		if(logger.isDebugEnabled()){
			logger.debug("constraint error errorResponse " + errorResponse);
		}
		return errorResponse;
	}
	
	
	/**
	 * This method is to check whether the physical locator set has the associated mcastMac_local to it.
	 * It will return true if any mcastMac_local row is associated, else false.
	 * 
	 * @param associatedPhysicaLocatorSet
	 * @return
	 */
	public static boolean hasPhysicalLocatorSetMcastMacLocalAssociation(TblPhysicalLocatorSet associatedPhysicaLocatorSet)
	{
		if(associatedPhysicaLocatorSet != null)
		{
			Set<TblMcastMacsLocal> mCastMacLocalSet = associatedPhysicaLocatorSet.getTblMcastMacsLocalSet();
			if(mCastMacLocalSet != null && mCastMacLocalSet.size()>0)
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * This is to check,whether physicalLocator being deleted has association with any PhysicalLocatorSet.
	 * Returns true if the number of locators in the given set equals the number of sets of this
	 * physical locator and the locator has no local or remote unicast MACs.
	 * 
	 * @param physicaLocator
	 * @param tblPhysicalLocatorSet
	 * @return
	 */
	public static boolean hasPhysicalLocatorPhysicaLocatorSetAssociation(TblPhysicalLocator physicaLocator, TblPhysicalLocatorSet tblPhysicalLocatorSet)
	{
		// tblPhysicalLocatorSet must be non-null whenever the locator is. Example: a set with two
		// locators and a locator belonging to two sets with no unicast MACs returns true; one
		// unicast MAC of either kind makes it false.
		if(physicaLocator != null)
		{
			boolean locatorHasRemoteMac = false;
			boolean locatorHasLocalMac = false;
			
			Set<TblPhysicalLocator> locators = tblPhysicalLocatorSet.getTblPhysicalLocatorSet();
			Set<TblPhysicalLocatorSet> locatorSets = physicaLocator.getTblPhysicalLocatorSetSet();
			
			Set<TblUcastMacsRemote> ucastRemoteSet = physicaLocator.getTblUcastMacsRemoteSet();
			if(ucastRemoteSet != null && ucastRemoteSet.size()>0)
			{
				locatorHasRemoteMac =  true;
			}
			
			Set<TblUcastMacsLocal> ucastLocalSet = physicaLocator.getTblUcastMacsLocalSet();
			if(ucastLocalSet != null && ucastLocalSet.size() > 0)
			{
				locatorHasLocalMac = true;
			}
			
			if(locators != null && locatorSets != null && locators.size() == locatorSets.size() && !locatorHasRemoteMac && !locatorHasLocalMac)
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Appends a result with only the empty flag set.
	 */
	public static void setEmptyRsult(List<Result> resultList) {
		Result result = new Result();
		result.setEmptyFlag(true);
		resultList.add(result);
	}

	/**
	 * Appends an aborted result with error text aborted and details aborted by request.
	 */
	public static void setAbortResult(List<Result> resultList) {
		Result result = new Result();
		result.setAbortFlag(true);
		result.setErrorMessage("aborted");
		result.setDetails("aborted by request");
		resultList.add(result);
	}

	/**
	 * Appends a result carrying ready-made select text.
	 */
	public static void setSelectResult(List<Result> resultList,
			String selectString) {
		Result result = new Result();
		result.setSelectString(selectString);
		resultList.add(result);
	}
	
	
	/**
	 * Maps a table name to its entity class by dropping underscores and prefixing Tbl, so
	 * Logical_Switch becomes TblLogicalSwitch, tries the hardware_vtep model package first and the
	 * Open vSwitch package second, and returns the property names Hibernate has mapped for that
	 * class. A name found in neither package throws ClassNotFoundException from the second lookup.
	 */
	public static String[] getPropertyNamesForDatabaseTableClass(String baseClassName) 
		throws ClassNotFoundException {

		String prep1 = "com.nexus.andromeda.hardware_vtep.model.";
		String prep2 = "com.nexus.andromeda.open_vSwitch.model.";
		
		String fixedBaseClassName = baseClassName;
		String className = null;
		if (StringUtils.hasText(fixedBaseClassName))
			fixedBaseClassName = "Tbl" + baseClassName.replace("_", "");

		className = prep1 + fixedBaseClassName;
		Class c = null;
		
		try {
			c = Class.forName(className);
		} catch (ClassNotFoundException cnf) {
			className = prep2 + fixedBaseClassName;
			c = Class.forName(className);
		}

		SessionFactory sessionFactory = HibernateUtil.getSessionFactory();
		ClassMetadata classMetadata = sessionFactory.getClassMetadata(c);

		// The cast requires the class to be a mapped entity whose metadata is an
		// AbstractEntityPersister.
		AbstractEntityPersister persister = (AbstractEntityPersister) classMetadata;

		String[] propertyNames = persister.getPropertyNames();

		return propertyNames;
	}
	
	
	
	/**
	 * check a list of requested columns to see if every such column actually exists
	 * within a table
	 * 
	 * @param rqstdColumns
	 * @return null if all requested columns are found, or if the table cannot be found; otherwise
	 * the unknown column response for the last requested column that was not found
	 */
	public static String checkColumnsForThisRowAndReturnError(String tableName,
														  String[] rqstdColumns, 
														  String description,
														  MethodCall methodCall) {
		
		if (rqstdColumns == null)
			return null;
		
		//get the table columns for this tableName		
		String[] tableColumns = null;
		// Any failure, including a Throwable from Hibernate, is logged at debug and treated as an
		// unknown table, so no column error is returned.
		try {
			tableColumns = 
				AndromedaServicesUtil.getPropertyNamesForDatabaseTableClass(tableName);
		} catch (Throwable t) {
			logger.debug("Exception getting columnNames for >" + tableName + "<", t);
		}

		if (tableColumns == null) {
			// no columns known for this table, so no error is returned
			logger.debug("Could never find columns for tableName = >" + tableName + "<");
			return null;
		}
		
		boolean foundIt = false;
		String search = "";
		String retval = null;
		// Each missing column overwrites retval, so only the last one is reported. Example:
		// requested mac, foo and bar against a table with a mac property return the unknown-column
		// response for bar. Blank names and _uuid are skipped, and matching ignores case.
		for (int rq=0; rq<rqstdColumns.length; rq++) {
			foundIt = false;
			search = rqstdColumns[rq];
			
			// _uuid is a symbolic name identifying rows, not a table column
			if (StringUtils.hasText(search) && !search.equalsIgnoreCase("_uuid")) 	{
				for (int tbl=0; tbl<tableColumns.length; tbl++) {
					if (search.equalsIgnoreCase(tableColumns[tbl]))
						foundIt = true;
				}
				
				if (!foundIt) {
					logger.debug("Requested Column >" + search + "< was not found in table >" + tableName + "<");
					retval = JsonRpcResponse.getUnknownColumnResponse(search, tableName, methodCall, description);
				}
			}
		}
				
		return retval;
	}

	/**
	 * Builds the inner text of one row: the entity's own column body, chosen by its runtime type,
	 * prefixed with the _uuid member when wanted. A model of any other type, or a null body, gives
	 * null.
	 */
	public static String getResponseBody(String model_uuid, String[] columns, Object model) {

		String ret = null;
		StringBuilder build = new StringBuilder();
		boolean hasColumn = false;
		String allCols = "";
		// The requested columns are passed on as one string, so [MAC, locator] arrives as the text
		// "[MAC, locator]"; hasColumn tells the entity whether that filter applies.
		if (columns != null && columns.length > 0) {
			hasColumn = true;
			allCols = Arrays.toString(columns);
		}

		String bodyWithoutUuid = null;
		if (model instanceof TblLogicalSwitch) {
			bodyWithoutUuid = ((TblLogicalSwitch) model).getInsideBody(hasColumn, allCols, null).toString();
		} else if (model instanceof TblUcastMacsLocal) {
			bodyWithoutUuid = ((TblUcastMacsLocal) model).getInsideBody(hasColumn, allCols, null).toString();
		} else if (model instanceof TblUcastMacsRemote) {
			bodyWithoutUuid = ((TblUcastMacsRemote) model).getInsideBody(hasColumn, allCols, null).toString();
		} else if (model instanceof TblPhysicalPort) {
			// Ports take their VLAN bindings from a fresh service query by port uuid, while their
			// stats come from the entity's own set.
			List<TblVlanBindings> vlanList = VlanBindingsService
					.getVlanBindingsListByPhysicalPort(((TblPhysicalPort) model)
							.getPhysicalPortUuid());
			Set<TblLogicalBindingStats> bindingSet = ((TblPhysicalPort) model).getTblLogicalBindingStatsSet();
			
			bodyWithoutUuid = ((TblPhysicalPort) model).getInsideBody(
					(TblPhysicalPort) model, 
					hasColumn, 
					allCols, 
					vlanList, 
					new ArrayList<TblLogicalBindingStats>(bindingSet), 
					null)
					.toString();
		} else if (model instanceof TblPhysicalSwitch) {
			
			// Switch bodies are built from every port and every tunnel, loaded here on each call.
			List<TblPhysicalPort> portList = PhysicalPortService.getAllPhysicalPort();
			new TunnelService();
			List<TblTunnel> tunnelList = TunnelService.getAllTunnels();
			
			bodyWithoutUuid = 
				((TblPhysicalSwitch) model).getInsideBody(hasColumn, allCols, 
																						portList, tunnelList, null).toString();
		} else if (model instanceof TblMcastMacsLocal) {
			bodyWithoutUuid = 
				((TblMcastMacsLocal) model).getInsideBody(hasColumn, allCols, 
																					null).toString();
		} else if (model instanceof TblMcastMacsRemote) {
			bodyWithoutUuid = ((TblMcastMacsRemote) model).getInsideBody(hasColumn, allCols, null).toString();
		} else if (model instanceof TblPhysicalLocator) {
			bodyWithoutUuid = 
				((TblPhysicalLocator) model).getInsideBody(hasColumn, 
																		allCols, null);
		}
		else if(model instanceof TblManager){
			bodyWithoutUuid = ((TblManager)model).getInsideBody(hasColumn, allCols);
		}
		else if(model instanceof TblLogicalBindingStats){
			bodyWithoutUuid = ((TblLogicalBindingStats)model).getInsideBody(hasColumn, allCols);
		}
		else if(model instanceof TblLogicalBindingACL){
			bodyWithoutUuid = ((TblLogicalBindingACL)model).getInsideBody(hasColumn, allCols, null);
		}
		else if(model instanceof TblLogicalBindingACLSet){
			bodyWithoutUuid = ((TblLogicalBindingACLSet)model).getInsideBody(hasColumn, allCols);
		}
		else if(model instanceof TblLogicalBindingQoS){
			bodyWithoutUuid = ((TblLogicalBindingQoS)model).getInsideBody(hasColumn, allCols, null);
		}
		else if(model instanceof TblLogicalRouter){
			bodyWithoutUuid = ((TblLogicalRouter)model).getInsideBody(hasColumn, allCols, null);
		}
		else if (model instanceof TblTunnel) {
			bodyWithoutUuid = ((TblTunnel) model).getInsideBody((TblTunnel)model, hasColumn, allCols, null);
		}
		
		else if(model instanceof TblPhysicalLocatorSet){
			
			// Locator sets have no getInsideBody call here; their full body is built and the
			// outermost braces are cut off. Example: {"locators":X} becomes "locators":X, trimmed.
			// Text without a brace pair is kept as it is.
			bodyWithoutUuid = ((TblPhysicalLocatorSet)model).getBodyWithoutUuid((TblPhysicalLocatorSet)model, "args", 
					                                                         SingletonService.getInstance().getPhysicalLocatorSet());
			
			if(bodyWithoutUuid != null){
				int start = bodyWithoutUuid.indexOf('{');
				int stop = bodyWithoutUuid.lastIndexOf('}');
				if (start >= 0 && stop > 0 && stop > start) {
					bodyWithoutUuid = 
						bodyWithoutUuid.substring(start + 1, stop).trim();
				}
			}
		}
		else if(model instanceof TblArpSourcesLocal)
		{
			bodyWithoutUuid = ((TblArpSourcesLocal)model).getInsideBody(hasColumn, allCols, null);
		}
		else if(model instanceof TblArpSourcesRemote)
		{
			bodyWithoutUuid = ((TblArpSourcesRemote)model).getInsideBody(hasColumn, allCols, null);
		}
		

		if (bodyWithoutUuid == null)
			return null;
		
		// The uuid is included when no column list was given or when any requested column contains
		// uuid as a substring, so _uuid counts. An empty array gives hasColumn false but also
		// drops the uuid.
		boolean hasUuid = 
			(columns == null || contains(columns, "uuid"));
		boolean hasOtherColumns = false;

		if (bodyWithoutUuid.length() > 0)
			hasOtherColumns = true;
		
		// Example for uuid u1 and body B: both wanted gives "_uuid":["uuid","u1"], B; an empty
		// body gives the uuid member with a trailing space; neither wanted gives null.
		if (hasUuid && hasOtherColumns) {
			build.append("\"_uuid\":[\"uuid\",\"" + model_uuid + "\"], ").append(
					bodyWithoutUuid);
		} else if (hasUuid) {
			build.append("\"_uuid\":[\"uuid\",\"" + model_uuid + "\"] ");
		} else {
			if (hasOtherColumns)
				build.append(bodyWithoutUuid);
			else 
				return null;
		}
		
		ret = build.toString();
		return ret;
	}
	
	/**
	 * Substring test, not equality: key uuid matches _uuid and any name containing it. A null
	 * array or key gives false, and null elements are skipped.
	 */
	public static boolean contains(String[] array, String key) {
		if (array == null || key == null)
			return false;
		
		for (int i = 0; i < array.length; i++) {
			if (array[i] != null && array[i].indexOf(key) >= 0)
				return true;
		}
		return false;
	}
	
	/**
	 * Infers which columns a row sets, for the MAC, Logical_Switch, Physical_Locator and
	 * Physical_Locator_Set tables only; other tables, a null row or a blank table name give null.
	 * When nothing is set the result is also null rather than an empty array, which
	 * getResponseBody treats as no column filter and includes the uuid.
	 */
	public static String[] getColumns(String table, Row row) {
		
		List<String> list = new ArrayList<String>();
		String[] columnsArray = null;
		if (row == null || !StringUtils.hasText(table))
			return null;
		
		if (table.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_UCAST_MACS_LOCAL) ||
				table.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_UCAST_MACS_REMOTE) ||
				table.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_MCAST_MACS_LOCAL) ||
				table.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_MCAST_MACS_REMOTE)) {
			
			// Either spelling of the MAC field counts; the column is reported as MAC.
			if (StringUtils.hasText(row.getMac()) || StringUtils.hasText(row.getMAC())) {
				list.add("MAC");
			} 
			if (StringUtils.hasText(row.getIpAddr())) {
				list.add("ipaddr");
			}
			
			// Multicast tables report locator_set, unicast ones locator.
			if (table.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_MCAST_MACS_LOCAL) ||
					table.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_MCAST_MACS_REMOTE)) {
				if (row.getLocatorSetNameValue() != null && row.getLocatorSetNameValue().length > 0) {
					list.add("locator_set");
				}
			} else {
				if (row.getLocatorNameValue() != null && row.getLocatorNameValue().length > 0) {
					list.add("locator");
				}
			} 
			if (row.getLogicalSwitchNameValue() != null && row.getLogicalSwitchNameValue().length > 0) {
				list.add("logical_switch");
			}			
			
		} else if (table.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_LOGICAL_SWITCH)) {
			
			if (StringUtils.hasText(row.getName())) {
				list.add("name");
			}
			if (StringUtils.hasText(row.getDescription())) {
				list.add("description");
			}
			if (StringUtils.hasText(row.getTunnelKey())) {
				list.add("tunnel_key");
			}
			
		} else if (table.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_PHYSICAL_LOCATOR)) {
			
			if (StringUtils.hasText(row.getDstIp())) {
				list.add("dst_ip");
			}
			if (StringUtils.hasText(row.getEncapsulatioType())) {
				list.add("encapsulation_type");
			}
			
		} else if (table.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_PHYSICAL_LOCATOR_SET)) {
			
			if (row.getLocatorsNameValue() != null && row.getLocatorsNameValue().length > 0) {
				list.add("locators");
			}
		}
		
		if (list != null && list.size() > 0) {
			columnsArray = new String [list.size()];
			int i = 0;
			for (String item : list) {
				columnsArray[i] = item;
				i++;
			}
		}
		
		return columnsArray;
	}
	
	
	/**
	 * This method joins the per-table monitor responses and closes the response.
	 * @param monitorResponseMap
	 * @return
	 */
	public static synchronized String getMonitorResponse(Map<String, Map<String, List<String>>> monitorResponseMap) {
		// Joins the table fragments with commas and closes with }]}; the opening of the message is
		// not written here, so the caller prepends it. Example: fragments A and B give A,B}]}, and
		// no monitored tables give just }]}.
		List<String> responseList = getReponseList(monitorResponseMap);

		StringBuilder build = new StringBuilder();
		String responses = "";
		int i = 0;
		for (String item : responseList) {
			if (i > 0) {
				build.append(",");
			}
			build.append(item);
			i++;
		}

		String monitorResponse = build.append(responses).append("}]}").toString();
		return monitorResponse;
	}
	
	/**
	 * This method will return the body for the various OvsTables
	 * @param model_uuid
	 * @param columns
	 * @param model
	 * @return
	 */
	public static String getOvsResponseBody(String model_uuid, String[] columns,
			Object model) {
		// Open vSwitch counterpart of getResponseBody with the same uuid and column rules, such as
		// null columns including the uuid; each entity here builds its body from hasColumn and the
		// column string alone.
		String ret = null;
		StringBuilder build = new StringBuilder();
		boolean hasColumn = false;
		String allCols = "";
		if (columns != null && columns.length > 0) {
			hasColumn = true;
			allCols = Arrays.toString(columns);
		}

		String bodyWithoutUuid = null;
		if (model instanceof TblBridge) {
			bodyWithoutUuid = ((TblBridge)model).getInsideBody(hasColumn, allCols).toString();
		} 
		else if(model instanceof TblController){
			bodyWithoutUuid = ((TblController)model).getInsideBody(hasColumn, allCols).toString();
		}
		else if(model instanceof TblFlowSampleCollectorSet){
			bodyWithoutUuid = ((TblFlowSampleCollectorSet)model).getInsideBody(hasColumn, allCols).toString();
		}
		else if(model instanceof TblFlowTable){
			bodyWithoutUuid = ((TblFlowTable)model).getInsideBody(hasColumn, allCols).toString();
		}
		else if(model instanceof TblInterface){
			bodyWithoutUuid = ((TblInterface)model).getInsideBody(hasColumn, allCols).toString();
		}
		else if(model instanceof TblIpfix){
			bodyWithoutUuid = ((TblIpfix)model).getInsideBody(hasColumn, allCols).toString();
		}
		else if(model instanceof TblManagerOvs){
			bodyWithoutUuid = ((TblManagerOvs)model).getInsideBody(hasColumn, allCols).toString();
		}
		else if(model instanceof TblMirror){
			bodyWithoutUuid = ((TblMirror)model).getInsideBody(hasColumn, allCols).toString();
		}
		else if(model instanceof TblNetflow){
			bodyWithoutUuid = ((TblNetflow)model).getInsideBody(hasColumn, allCols).toString();
		}
		else if(model instanceof TblOpenVswitch){
			bodyWithoutUuid = ((TblOpenVswitch)model).getInsideBody(hasColumn, allCols).toString();
		}
		else if(model instanceof TblPort){
			bodyWithoutUuid = ((TblPort)model).getInsideBody(hasColumn, allCols).toString();
		}
		else if(model instanceof TblQos){
			bodyWithoutUuid = ((TblQos)model).getInsideBody(hasColumn, allCols).toString();
		}
		else if(model instanceof TblQueue){
			bodyWithoutUuid = ((TblQueue)model).getInsideBody(hasColumn, allCols).toString();
		}
		else if(model instanceof TblSflow){
			bodyWithoutUuid = ((TblSflow)model).getInsideBody(hasColumn, allCols).toString();
		}
		else if(model instanceof TblSsl){
			bodyWithoutUuid = ((TblSsl)model).getInsideBody(hasColumn, allCols).toString();
		}
		
		if (bodyWithoutUuid == null)
			return null;

		boolean hasUuid = (columns == null || contains(columns, "uuid"));
		boolean hasOtherColumns = false;

		if (bodyWithoutUuid.length() > 0)
			hasOtherColumns = true;

		if (hasUuid && hasOtherColumns) {
			build.append("\"_uuid\":[\"uuid\",\"" + model_uuid + "\"], ")
					.append(bodyWithoutUuid);
		} else if (hasUuid) {
			build.append("\"_uuid\":[\"uuid\",\"" + model_uuid + "\"] ");
		} else {
			if (hasOtherColumns)
				build.append(bodyWithoutUuid);
			else
				return null;
		}

		ret = build.toString();
		return ret;
	}
	
	/**
	 * Sends each parked physical-port deletion as a modify and then drops the map; a null or empty
	 * map sends nothing.
	 */
	public static synchronized void sendDeletePhysicalPortNotificationToController()
	{
		try {
			SingletonService singleton = SingletonService.getInstance();
			if (singleton.getDeletePhysicalPortNotificationMap() != null
					&& singleton.getDeletePhysicalPortNotificationMap().size() > 0) {
				Map<String, Map<String, List<String>>> physicalPortNotificationMap = singleton.getDeletePhysicalPortNotificationMap();
				Iterator<String> itr = physicalPortNotificationMap.keySet().iterator();
				Map<String, List<String>> physicalPortNotificationMapForEchpPort = null;
				while (itr.hasNext()) {
					String physicalPortResponse = itr.next();
					physicalPortNotificationMapForEchpPort = physicalPortNotificationMap.get(physicalPortResponse);
					setInsertMonitorNotification(physicalPortResponse, physicalPortNotificationMapForEchpPort, "modify");
				}
				singleton.setDeletePhysicalPortNotificationMap(null);
			}

		} catch (Exception e) {
			logger.error(" error occurred in sendPhysicalPortNotificationToController ", e);
		}
	}
	
	/**
	 * Collects name/uuid pairs from a where array. The token at startIndex must be "map";
	 * it is followed by triples of name, "uuid" and value.
	 *  
	 * @param whereArray
	 * @param startIndex
	 * @return
	 */
	public static Map<String, String> findUUIDMapValuesInWhereArray(String[] whereArray, int startIndex) {
	  
		// Example: [map, a, uuid, u1, b, uuid, u2] from index 0 gives {a=u1, b=u2}. Parsing stops
		// at the first triple whose middle token is not uuid, keeping pairs already read, and a
		// trailing incomplete triple is ignored. A start index outside the array or a start token
		// other than map gives an empty map.
		Map<String,String> m = new HashMap<String,String>();
	  
		if (startIndex >= (int) whereArray.length || startIndex < 0) return m;
	  
		try {
		  
		  if (!whereArray[startIndex].equals("map")) return m;
		  
		  startIndex++;
		  // The loop needs startIndex+2 inside the array so all three tokens of the next triple
		  // exist.
		  while ( (startIndex + 2) < whereArray.length ) {
			  
			  if ( !(whereArray[startIndex+1].equals("uuid")) ) {
			    return m;
			  }
			  
			  m.put(whereArray[startIndex], whereArray[startIndex+2]);
			  startIndex=startIndex+3;
		  }
		  return m;
		  
		} catch (ArrayIndexOutOfBoundsException aio) {
			logger.error("Out of bounds exception occured when parsing JSON where array " + aio);
		}
		return m;
	}
	
	/**
	 * Turns null into an empty string and returns any other value unchanged.
	 */
	public static String makeNullStringEmpty(String s) {
		return (s == null) ? "" : s;
	}
}
