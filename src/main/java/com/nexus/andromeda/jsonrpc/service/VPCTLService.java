/*
 * Takes tables read from a switch, already parsed into Aggregate* objects, and stores them as
 * Hibernate entities. Bridge domains become logical switches with vlan bindings and an unknown-dst
 * multicast entry, vlan members become port bindings, MAC tables become local or remote unicast
 * entries, tunnel and BFD data become locators, locator sets and tunnels, and VRFs with SVIs
 * become logical routers. Each insert method gathers new or changed entities in lists and maps,
 * writes them in one transaction, and closes the session in its finally block. SingletonService
 * carries state between calls: the cached local tunnel-IP locator and locator set, and pending
 * local MACs keyed by vlan. A second group of methods reads a switch's VPC domain and system
 * tables and records its role, config-ready bit and connection state in its SwitchVpcStatus.
 */
package com.nexus.andromeda.jsonrpc.service;

import com.nexus.andromeda.config.ConfigurationHandler;
import com.nexus.andromeda.config.OverallConfiguration;
import com.nexus.andromeda.config.SwitchInfo;
import com.nexus.andromeda.config.SwitchVpcPort;
import com.nexus.andromeda.exceptions.DataAccessException;
import com.nexus.andromeda.hardware_vtep.model.ReplicationType;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalRouter;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalSwitch;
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
import com.nexus.andromeda.jsonrpc.model.Result;
import com.nexus.andromeda.management.VpcModeSupport;
import com.nexus.andromeda.ovsdb.jsonrpc.util.SwitchVpcStatus;
import com.nexus.andromeda.serviceAbstractLayer.LogicalRouterService;
import com.nexus.andromeda.serviceAbstractLayer.LogicalswitchService;
import com.nexus.andromeda.serviceAbstractLayer.McastMacsLocalService;
import com.nexus.andromeda.serviceAbstractLayer.McastMacsRemoteService;
import com.nexus.andromeda.serviceAbstractLayer.PhysicalLocatorService;
import com.nexus.andromeda.serviceAbstractLayer.PhysicalLocatorSetService;
import com.nexus.andromeda.serviceAbstractLayer.PhysicalPortService;
import com.nexus.andromeda.serviceAbstractLayer.PhysicalSwitchService;
import com.nexus.andromeda.serviceAbstractLayer.SchemaVersions;
import com.nexus.andromeda.serviceAbstractLayer.TunnelService;
import com.nexus.andromeda.serviceAbstractLayer.UcastMacsLocalService;
import com.nexus.andromeda.serviceAbstractLayer.UcastMacsRemoteService;
import com.nexus.andromeda.serviceAbstractLayer.VlanBindingsService;
import com.nexus.andromeda.tl.NXAPITLServiceImpl;
import com.nexus.andromeda.tl.TLSwitchInfo;
import com.nexus.andromeda.tl.model.AggregateAfCtrl;
import com.nexus.andromeda.tl.model.AggregateBdEntry;
import com.nexus.andromeda.tl.model.AggregateDomainAf;
import com.nexus.andromeda.tl.model.AggregateGlobalConfTable;
import com.nexus.andromeda.tl.model.AggregateMacEntry;
import com.nexus.andromeda.tl.model.AggregateRemoteBfd;
import com.nexus.andromeda.tl.model.AggregateRttEntry;
import com.nexus.andromeda.tl.model.AggregateRttP;
import com.nexus.andromeda.tl.model.AggregateSviEntry;
import com.nexus.andromeda.tl.model.AggregateTunnelIntfEntry;
import com.nexus.andromeda.tl.model.AggregateVlanMemberEntry;
import com.nexus.andromeda.tl.model.AggregateVpcDomEntry;
import com.nexus.andromeda.tl.model.AggregateVpcDomTable;
import com.nexus.andromeda.tl.model.AggregateVrfEntry;
import com.nexus.andromeda.tl.model.Attributes;
import com.nexus.andromeda.tl.model.Children;
import com.nexus.andromeda.tl.model.Imdata;
import com.nexus.andromeda.tl.model.NxApiRpcCall;
import com.thetransactioncompany.jsonrpc2.JSONRPC2ParseException;
import com.thetransactioncompany.jsonrpc2.client.JSONRPC2SessionException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Transaction;
import org.springframework.util.StringUtils;

/**
 * Every member is static, so the flag, the anycast gateway MAC cache and the constants below are
 * shared by all switches handled in the process.
 */
public class VPCTLService {
	private static final Logger logger = Logger.getLogger(VPCTLService.class);
	/**
	 * Endpoint type that selects tunnel interfaces in insertTunnelIntfToDerby; it is compared
	 * ignoring case. It is not final, so its value can be reassigned at run time.
	 */
	static  String EPTYPE ="multicast";
	/**
	 * Encapsulation type written on every physical locator this class creates.
	 */
	static final String VXLAN_OVERIPV4 = "vxlan_over_ipv4";
	/**
	 * Name of the logical switch that insertBfdTunnelsToDerby looks up or creates to hold remote
	 * MACs taken from BFD and tunnel data.
	 */
	static final String _nvp_internal ="_nvp_internal";
	static final String IMPORT ="import";
	static final String EXPORT ="export";
	/**
	 * Matched by substring for suppress-ARP but by exact, case-sensitive equality for the L3 flag
	 * in insertBdToDerby.
	 */
	static final String YES ="yes";
	/**
	 * TARGET and COLON drive processImportExportRt: the rn attribute is split on COLON, and any
	 * piece containing TARGET adds only the word TARGET to the result.
	 */
	static final String TARGET = "target";
	static final String COLON = ":";
    /**
     * Three-character separator inside a bridge-domain description; insertBdToDerby skips exactly
     * three characters after it, so "web_|_front" gives name "web" and description "front".
     */
    static final String DOUBLE_UNDER_SCORE ="_|_";
	/**
	 * Lazily filled by getAnyCastGwMac; while it is empty the next call queries the switch again,
	 * and once set it is served to every switch.
	 */
	static String ANYCAST_GW_MAC ="";
	/**
	 * String values, not booleans, written into the BFD enable columns of tunnels that carry BFD
	 * parameters.
	 */
	final static String bfdStatusEnable = "true";
	final static String bfdParamsEnable = "true";
	public static final String NSX_DASH_V = "Nsx_Dash_V";
	public static final boolean NSX_DASH_V_Value = true;
	/**
	 * Starts at the default and is refreshed by initialize; insertBfdTunnelsToDerby writes the
	 * _nvp_internal switch and its remote MACs only when this is false.
	 */
	private static boolean isNsxDashV = NSX_DASH_V_Value;

	/**
	 * Re-reads the flag from the current configuration; insertBfdTunnelsToDerby calls it first, so
	 * each BFD load sees the latest setting.
	 */
	public static void initialize()
	{
		try {
			OverallConfiguration config = ConfigurationHandler.getCurrentConfiguration();
			
			// A missing configuration leaves isNsxDashV at whatever value it already holds, which
			// is the default true before any successful read.
			if (config == null)
			{
				logger.info("Configuration is empty; testing???");
			}
			else
			{
				// A flag absent from the configuration's other info falls back to
				// NSX_DASH_V_Value.
				isNsxDashV = config.getBoolFlagFromOtherInfoWithDefault(NSX_DASH_V, NSX_DASH_V_Value);
				if (logger.isInfoEnabled())
				{
					logger.info("Configured flag N-V = " + isNsxDashV);
				}
			}
		}
		catch (Throwable e)
		{
			// Throwable is caught so a broken configuration only logs and never stops the insert
			// that called this.
			logger.error("Error configuring data", e);
		}


	}

	/**
	 * Builds or reuses one logical switch per bridge-domain entry, binds vlan rows to it, and
	 * gives it an unknown-dst multicast local entry that points at the local tunnel-IP locator
	 * through a shared locator set; all of it is inserted in one transaction. The map key is the
	 * interface name used for native (vlan 0) entries. localTunnelIp is consulted only when
	 * SingletonService holds no cached locator. Any failure is logged and rethrown as a plain
	 * Exception carrying only the message.
	 */
	public static void insertBdToDerby(HashMap<String, AggregateBdEntry>aggregateBdEntryMap,String localTunnelIp,List<SwitchVpcPort> vpcPortList, TLSwitchInfo switchInfo) throws Exception{
		SingletonService singleton = SingletonService.getInstance();
		Transaction tx =null;
		UUID uuidObj = null;
		TblLogicalSwitch logicalSwitch = null;
		List<TblLogicalSwitch> logicalSwitchList = new ArrayList<TblLogicalSwitch>();
		List<TblVlanBindings> vlanBindingsList = new ArrayList<TblVlanBindings>();
		List<TblPhysicalLocatorSet> physicalLocatorSetList= new ArrayList<TblPhysicalLocatorSet>();
		List<TblPhysicalLocator> physicalLocatorList= new ArrayList<TblPhysicalLocator>();
		List<TblMcastMacsLocal> mcastMacLocalList= new ArrayList<TblMcastMacsLocal>();
		Map<String, TblPhysicalLocator> mcastLocalLocatorSetAndLocatorMap = new HashMap<String, TblPhysicalLocator>();
		int vlanBindings = 0;
		List<TblPhysicalLocator> tblPhysicalLocatorList = null;
		TblPhysicalLocator tblPhysicalLocator = null;
		String tunnelIp = "";
		String exportRt = "";
		String importRt = "";
		String rd = "";
		boolean suppressArp = false;
		// Route distinguisher, route targets, suppress-ARP and replication type are read and
		// stored only while this schema flag is on.
		boolean enableNuage = SchemaVersions.isNuageEnabled();
		try{

			for (Map.Entry<String, AggregateBdEntry> entry : aggregateBdEntryMap.entrySet()) {
				AggregateBdEntry bdEntry = entry.getValue();
				Attributes atr = bdEntry.getAttributes();

				if(enableNuage){
					String suppressArpStr = atr.getSuppressArp();
					// contains means any value that includes "yes" turns suppress-ARP on.
					if(StringUtils.hasText(suppressArpStr) && suppressArpStr.contains(VPCTLService.YES)){
						suppressArp = true;
					}
					List<Children> childrenList = bdEntry.getChildern();
					if(childrenList != null && childrenList.size() >0){
						for(Children childDomain : childrenList){
							AggregateDomainAf aggregateDomain = childDomain.getAggregateDomainAf();
							if(aggregateDomain != null){
								Attributes domainAttr = aggregateDomain.getAttributes();
								if(domainAttr != null){
									// When several domain children carry attributes, the last one
									// supplies rd.
									rd = domainAttr.getRd();
								}
								List<Children> rttpList = aggregateDomain.getChildern();
								if(rttpList != null && rttpList.size() > 0){
									for(Children rttp : rttpList){
										AggregateRttP aggregateRttp = rttp.getAggregateRttP();
										if(aggregateRttp != null){
											Attributes rttpAttr = aggregateRttp.getAttributes();
											if(rttpAttr != null){
												if(rttpAttr.getType() != null && StringUtils.hasText(rttpAttr.getType())){
													// The type is matched ignoring case; if several rttP
													// children share a type, the last one processed
													// supplies the value.
													if(rttpAttr.getType().equalsIgnoreCase("import")){
														importRt = processImportExportRt(aggregateRttp);
													}
													if(rttpAttr.getType().equalsIgnoreCase("export")){
														exportRt = processImportExportRt(aggregateRttp);
													}
												}
											}
										}
									}
								}
							}

						}
					}
				}

				if(atr != null) {
					String vlanAsString = atr.getVlan();
					// Takes the text after the first dash, so "vlan-100" gives "100"; with no dash
					// indexOf returns -1 and the whole string is kept.
					int beginVlanIndex = vlanAsString.indexOf("-");
					String lsVlan = vlanAsString.substring(beginVlanIndex+1);
					// isNumeric accepts digits only; a value too large for an int passes it but
					// makes parseInt throw, and the outer catch then aborts the whole load.
					if(isNumeric(lsVlan)){
						vlanBindings = Integer.parseInt(lsVlan);
					}else{
						// a non-numeric vlan stops the whole load without committing
						return;
					}
					String vnid = atr.getVnid();
					// Same dash rule as the vlan, e.g. "vxlan-5000" gives tunnel key 5000; a
					// non-numeric vnid skips only this entry, unlike a bad vlan, which ends the
					// method.
					int beginIndex = vnid.indexOf("-");
					String lsTunnelKey = vnid.substring(beginIndex+1);
					int tunnelKey = 0;
					if(isNumeric(lsTunnelKey)){
						tunnelKey = Integer.parseInt(lsTunnelKey);
					}else{
						continue;
					}
                    String logicalSwitchNameDescription = atr.getDescription();
                    int separator = logicalSwitchNameDescription.indexOf(DOUBLE_UNDER_SCORE);
                    String name = "";
                    String description = "";

                    // The separator must have at least one character before it; otherwise name and
                    // description both stay empty and the lookup below runs with an empty name.
                    if (separator > 0) {
                        name = logicalSwitchNameDescription.substring(0, separator);
                        description = logicalSwitchNameDescription.substring(separator + 3);
                    }
					String replicationType = atr.getReplicationMode();
					Boolean isL3Vni = false;
					// Unlike suppress-ARP, the L3 flag needs the exact, case-sensitive value
					// "yes".
					if(atr.getIsL3() != null && atr.getIsL3().equals(YES)){
						isL3Vni = true;
					}
					uuidObj = UUID.randomUUID();
					// An existing switch with this name keeps its uuid, tunnel key, route targets,
					// rd and description; only the L3 flag and vlan set below are overwritten.
					logicalSwitch = LogicalswitchService.findByName("name", name);
					if(logicalSwitch == null){
						logicalSwitch = new TblLogicalSwitch();
						logicalSwitch.setLogicalSwitchUuid(uuidObj.toString());
						logicalSwitch.setName(name);
						logicalSwitch.setTunnelKey(tunnelKey);
						if(enableNuage){
							logicalSwitch.setExportRt(exportRt);
							logicalSwitch.setImportRt(importRt);
                            // With the flag on, a description ending in the separator is stored as
                            // empty and any other description is not set; with the flag off it is
                            // stored as parsed.
                            if(StringUtils.hasText(description) && description.endsWith(VPCTLService.DOUBLE_UNDER_SCORE)){
                                logicalSwitch.setDescription("");
                            }
							// Strips the "rd:" prefix, so "rd:1:2" is stored as "1:2".
							if(rd != null && rd.contains("rd:")){
								rd = rd.replace("rd:", "");
							}
							logicalSwitch.setRd(rd);
							logicalSwitch.setSuppressArp(suppressArp);
							if(replicationType != null){
								// Chosen by prefix of the replication mode; a value matching none
								// of the three prefixes leaves the replication type unset.
								if(replicationType.startsWith("ingress")){
									logicalSwitch.setReplicationType(ReplicationType.INGRESS_REPLICATION);
								}else if(replicationType.startsWith("ip")){
									logicalSwitch.setReplicationType(ReplicationType.IP_MULTICAST);
								}else if(replicationType.startsWith("replication")){
									logicalSwitch.setReplicationType(ReplicationType.REPLICATION_NODE);
								}
							}
						}else{
                            logicalSwitch.setDescription(description);
                        }
					}
					logicalSwitch.setIsL3Vni(isL3Vni);
					logicalSwitch.setVlan(lsVlan);
					logicalSwitchList.add(logicalSwitch);
					// A positive vlan reuses stored bindings for that vlan number; vlan 0 takes
					// the native path that keys on the interface name instead.
					if(vlanBindings >0){
						//deal with non native first 
						List<TblVlanBindings> vlist = VlanBindingsService.getVlanBindingsListByVlanBindings(vlanBindings);
						if(vlist != null && vlist.size() > 0){
							for(TblVlanBindings tblvlan: vlist){
								// Rows already tied to a logical switch are left alone, so only
								// bindings with an empty switch uuid (as created by
								// insertVlanIntfToDerby) get this switch and tunnel key.
								if(tblvlan.getLogicalSwitchUuid() != null && StringUtils.hasText(tblvlan.getLogicalSwitchUuid())){
									continue;
								}
								tblvlan.setLogicalSwitchUuid(logicalSwitch.getLogicalSwitchUuid());
								logger.trace("Native Refactor: Startup adding Tunnel Key to Non Native VlanBindings");
								tblvlan.setTunnelKey(tunnelKey);
								vlanBindingsList.add(tblvlan);
								logger.trace("Vlan binding for "+tblvlan.getVlanBindings());
							}
						}
					}else if(vlanBindings ==0){
						//now Native
						String intfName = entry.getKey();
						String vpcPort = null;
						if((vpcPortList != null)){
							for (SwitchVpcPort switchVpcPort : vpcPortList) {
								if ((switchVpcPort.getSwitchVpcMappedPortName() != null) && (switchVpcPort.getSwitchVpcMappedPortName().equalsIgnoreCase(intfName))) {
									vpcPort = switchVpcPort.getSwitchVpcPortName();
									break;
								}
							}
						}
						String debugInfo="";
						String portName =null;

						// With a VPC role and VPC mode enabled, a port that maps to no VPC port
						// gets the serial number appended ("eth1/1" on serial "S1" becomes
						// "eth1/1_S1") and a mapped port uses the VPC port name; otherwise the
						// interface name is used as is. insertVlanIntfToDerby builds names the
						// same way, so the two must stay in step for the port lookup to match.
						if (StringUtils.hasText(switchInfo.getVpcRole())  && (VpcModeSupport.getVpcMode() != VpcModeSupport.VpcModeType.VPC_IS_DISABLED))
						{
							if (vpcPort == null)
							{
								portName=intfName+ "_" + switchInfo.getSerialNum();
								debugInfo = "orphan port case with serial num = " + switchInfo.getSerialNum();
							}
							else
							{
								portName=vpcPort;
								debugInfo = "vpcPort case.";
							}
						}
						else
						{
							portName=intfName;
							debugInfo = "intfName case.";
						}


						List <TblPhysicalPort> physPort = PhysicalPortService.getAllPhysicalPort("name",portName);
						// Only the first port with that name is used, and every vlan-0 binding on
						// it is bound to this switch, whether or not it already had one.
						if(physPort != null && physPort.size() >0){
							List<TblVlanBindings> vlanBinding =  VlanBindingsService.getVlanBindingsListByVlanBindingsAndPhysicalPortUuid(0,
									physPort.get(0).getPhysicalPortUuid());
							for(TblVlanBindings tblvlan: vlanBinding){
								tblvlan.setLogicalSwitchUuid(logicalSwitch.getLogicalSwitchUuid());
								logger.trace("Native Refactor: Startup adding Tunnel Key to Native VlanBindings");
								tblvlan.setTunnelKey(logicalSwitch.getTunnelKey());
								vlanBindingsList.add(tblvlan);
								logger.trace("Vlan binding for "+tblvlan.getVlanBindings());
							}
						}
					}

					// A non-empty cache makes every entry share the locator from the first cached
					// mapping; otherwise the locator is looked up by localTunnelIp and created
					// when none is stored.
					Map<String, TblPhysicalLocator> cachedPhysicalLocator = singleton.getCachedTunnelIpPhLocator();
					if (cachedPhysicalLocator != null && cachedPhysicalLocator.size() > 0) {
						mcastLocalLocatorSetAndLocatorMap = cachedPhysicalLocator;
						Iterator<Map.Entry<String, TblPhysicalLocator>> iterator = mcastLocalLocatorSetAndLocatorMap.entrySet().iterator();
						if (iterator.hasNext()){
							Map.Entry<String, TblPhysicalLocator> locatorEntry =    (Map.Entry<String, TblPhysicalLocator>) iterator.next();
							tblPhysicalLocator = locatorEntry.getValue();
						}
					} else {
						tunnelIp = localTunnelIp;
						// The list returned by the lookup is kept in physicalLocatorList, so a
						// found locator is also in the list handed to insertPhysicalLocators after
						// the loop.
						physicalLocatorList = PhysicalLocatorService.getAllPhysicalLocators("dstIp", tunnelIp);
						if (physicalLocatorList != null && physicalLocatorList.size() > 0) {
							tblPhysicalLocator = physicalLocatorList.get(0);
							mcastLocalLocatorSetAndLocatorMap.put(tunnelIp, physicalLocatorList.get(0));
						} else {
							tblPhysicalLocator = new TblPhysicalLocator();
							tblPhysicalLocator.setPhysicalLocatorUuid(UUID.randomUUID().toString());
							tblPhysicalLocator.setDstIp(tunnelIp);
							tblPhysicalLocator.setEncapsulationType(VXLAN_OVERIPV4);
							tblPhysicalLocator.setUuidName(tblPhysicalLocator.getPhysicalLocatorUuid());
							physicalLocatorList.add(tblPhysicalLocator);
						}
					}
					TblMcastMacsLocal tblMcastMacsLocal =null;
					// All multicast local rows are loaded and scanned for each entry, so the cost
					// grows with entries times stored rows.
					List<TblMcastMacsLocal> tblMcastMacsLocalList = McastMacsLocalService.getAllMcastMacLocal();
					if(tblMcastMacsLocalList != null && tblMcastMacsLocalList.size() > 0){
						for(TblMcastMacsLocal mLocal : tblMcastMacsLocalList){
							if((mLocal.getTblLogicalSwitch() != null) && mLocal.getTblLogicalSwitch().getLogicalSwitchUuid().equalsIgnoreCase(logicalSwitch.getLogicalSwitchUuid())){
								tblMcastMacsLocal = mLocal;
								break;
							}
						}
					}
					// Each logical switch gets one unknown-dst entry, linked from both sides so
					// the switch and the entry see each other.
					if(tblMcastMacsLocal == null){
						tblMcastMacsLocal = new TblMcastMacsLocal();
						tblMcastMacsLocal.setMcastMacsLocalUuid(UUID.randomUUID().toString());
						tblMcastMacsLocal.setMac("unknown-dst");
						tblMcastMacsLocal.setTblLogicalSwitch(logicalSwitch);
						logicalSwitch.addTblMcastMacsLocal(tblMcastMacsLocal);
					}
					TblPhysicalLocatorSet tblPhysicalLocatorSet = new TblPhysicalLocatorSet();

					TblPhysicalLocatorSet cachedPhysicalLocatorSet = singleton.getCachedPhLocatorSet(); 
					// After the first entry the cached set is reused and the locator added to it;
					// only the first set created is queued for insert, so every switch in the
					// batch shares it.
					if(cachedPhysicalLocatorSet != null){
						tblPhysicalLocatorSet = cachedPhysicalLocatorSet;
						tblPhysicalLocatorSet.addTblPhysicalLocator(tblPhysicalLocator);
					}else{
						tblPhysicalLocatorSet.setPhysicalLocatorSetUuid(UUID.randomUUID().toString());
						tblPhysicalLocatorSet.addTblPhysicalLocator(tblPhysicalLocator);
						tblPhysicalLocatorSet.addTblMcastMacsLocal(tblMcastMacsLocal);
						physicalLocatorSetList.add(tblPhysicalLocatorSet);
					}
					// The entry points at the set in both branches, although only a newly created
					// set also lists the entry.
					tblMcastMacsLocal.setTblPhysicalLocatorSet(tblPhysicalLocatorSet);
					mcastMacLocalList.add(tblMcastMacsLocal);
					// Updating the singleton lets later entries and insertLocalMacToDerby reuse
					// the same locator and set instead of creating new ones.
					mcastLocalLocatorSetAndLocatorMap.put(tunnelIp, tblPhysicalLocator);
					singleton.setCachedTunnelIpPhLocator(mcastLocalLocatorSetAndLocatorMap);
					singleton.setCachedPhLocatorSet(tblPhysicalLocatorSet);
				}
			}
			// The transaction opens only after the loop; rows are written in order so that
			// switches, bindings, locators and sets exist before the multicast entries that refer
			// to them.
			tx = HibernateUtil.currentSession().beginTransaction();            
			if(logicalSwitchList.size() >0){
				LogicalswitchService.insertLogicalSwitches(logicalSwitchList,null,null,null, null);  
			}
			if(vlanBindingsList.size() >0){
				VlanBindingsService.insertVlanBindingTable(vlanBindingsList);
			}

			if(physicalLocatorList != null && physicalLocatorList.size() >0){
				PhysicalLocatorService.insertPhysicalLocators(physicalLocatorList);         
			}
			if(physicalLocatorSetList != null && physicalLocatorSetList.size() >0){
				// tblPhysicalLocatorList is never assigned in this method, so the second argument
				// is always null.
				PhysicalLocatorSetService.insertPhysicalLocatorSets(physicalLocatorSetList,tblPhysicalLocatorList);           
			}
			if(mcastMacLocalList != null && mcastMacLocalList.size() >0){
				List<TblTunnel> tblTunnelList = null;
				McastMacsLocalService.insertMcastMacsLocals(mcastMacLocalList, tblTunnelList);           
			}
			try {
				// A failed commit is rolled back and rethrown; the outer catch then wraps it
				// again.
				tx.commit();
			} catch (HibernateException e) {
				tx.rollback();
				logger.error("Transaction failed on commit ... rolled back");
				throw new Exception("BD failed to commit, aborting "+e.getMessage());
			}
		}catch (Exception e) {
			// Logs the full stack trace here because the rethrown Exception keeps only the
			// message.
			logger.error("createError", e);
			throw new Exception(e.getMessage());

		}finally{
			try {
				// Runs on every exit, including the early return on a non-numeric vlan, so the
				// session never outlives the call.
				HibernateUtil.closeSession();
			} catch (HibernateException e) {
				logger.error("create error ", e);
			}
		}	
	}

	/**
	 * True only for one or more digits: "0100" passes, "" and "-1" fail, and a null argument
	 * throws NullPointerException.
	 */
	public static boolean isNumeric(String str)  
	{  
		return str.matches("\\d+");  
	}  
	/**
	 * Builds a route-target string from the rtt entries under one rttP node, keeping the TARGET
	 * marker and numeric pieces joined by colons. A fresh buffer is used per entry, so the value
	 * from the last entry with attributes is returned; null comes back when there are no such
	 * entries.
	 */
	private static String processImportExportRt(AggregateRttP aggregateRttp) {
		String result =null;
		List<Children> rttList = aggregateRttp.getChildern();
		if(rttList != null && rttList.size() > 0){
			for (Children rtt : rttList) {
				AggregateRttEntry rttEntry = rtt.getAggregateRttEntry();
				if(rttEntry != null){
					Attributes rttAttr = rttEntry.getAttributes();
					if(rttAttr != null){
						StringBuffer buffer = new StringBuffer();
						String rn = rttAttr.getRn();
						// For rn "target:100:200" the pieces give "target:100:200:" before the
						// trailing colon is cut; a piece such as "200]" is not numeric and is
						// dropped.
						String []rnArray = rn.split(COLON);
						if(rnArray != null && rnArray.length >0){
							for(String rnStr : rnArray){
								if(rnStr.contains(VPCTLService.TARGET)){
									buffer.append(VPCTLService.TARGET).append(VPCTLService.COLON);
								}
								if(isNumeric(rnStr)){
									buffer.append(rnStr).append(VPCTLService.COLON);
								}
							}
						}
						// An entry yielding no kept pieces produces an empty string rather than
						// null.
						result = buffer.toString();
						if(result.endsWith(VPCTLService.COLON)){
							result = result.substring(0,result.length()-1);
						}
					}
				}
			}

		}
		return result;
	}
	/**
	 * Walks each interface's vlan members, keeps those whose vlan has a bridge domain (or vlan 0
	 * on an interface that has one), and ties the matching physical port to vlan binding rows:
	 * free stored bindings get the port uuid and missing ones are created with an empty logical
	 * switch uuid. Those rows are the ones insertBdToDerby can later fill. All rows are written in
	 * one transaction; failures are rethrown with the message only.
	 */
	public static void insertVlanIntfToDerby(HashMap<String, List<AggregateVlanMemberEntry>>aggregateVlanMemberEntryMap,HashMap<String, AggregateBdEntry>aggregateBdEntryMap,List<SwitchVpcPort> vpcPortList, TLSwitchInfo switchInfo) throws Exception{
		Transaction tx =null;
		UUID uuidObj = null;
		List<TblPhysicalPort> portList = new ArrayList<TblPhysicalPort>();
		List<TblVlanBindings> vlanList = new ArrayList<TblVlanBindings>();
		TblPhysicalPort physicalPort = null;
		TblVlanBindings tblVlanBindings = null;
		int vlanBindings = 0;
		String intfName = "";

		int nativeCounter = 0;
		try{
			for (Map.Entry<String, List<AggregateVlanMemberEntry>> entry : aggregateVlanMemberEntryMap.entrySet()) {
				intfName = entry.getKey();
				List<AggregateVlanMemberEntry> vlanMembList = entry.getValue();
				for (AggregateVlanMemberEntry vlanMemberObj : vlanMembList) {
					Attributes atr = vlanMemberObj.getAttributes();
					if(atr != null) {
						String vlanWithDash = atr.getVlan();
						// Skips the five characters of "vlan-", so "vlan-20" gives "20"; without
						// that text indexOf returns -1 and the string is cut after its fourth
						// character.
						int index = vlanWithDash.indexOf("vlan"+"-");
						String vlan = vlanWithDash.substring(index + 5);
						// The bridge-domain map is checked by vlan text, and for vlan "0" by
						// interface name, matching the native key used in insertBdToDerby.
						if(aggregateBdEntryMap.containsKey(vlan) || ((aggregateBdEntryMap.containsKey(intfName))&&(vlan.equals("0")))){
							try{
								// A parse failure is only logged, so vlanBindings keeps the value
								// from the previous member entry.
								vlanBindings = Integer.parseInt(vlan.trim());
							}catch(Exception e){
								logger.error("vlan binding is not correct"+vlan,e);
							}
							String vpcPort = null;
							if((vpcPortList != null)){
								for (SwitchVpcPort switchVpcPort : vpcPortList) {
									if ((switchVpcPort.getSwitchVpcMappedPortName() != null) && (switchVpcPort.getSwitchVpcMappedPortName().equalsIgnoreCase(intfName))) {
										vpcPort = switchVpcPort.getSwitchVpcPortName();
										break;
									}
								}
							}
							String debugInfo="";
							String portName =null;

							// Same port naming rule as in insertBdToDerby: serial suffix for
							// non-VPC ports, VPC port name for mapped ones, plain interface name
							// when VPC is off or no role is set.
							if (StringUtils.hasText(switchInfo.getVpcRole())  && (VpcModeSupport.getVpcMode() != VpcModeSupport.VpcModeType.VPC_IS_DISABLED))
							{
								if (vpcPort == null)
								{
									portName=intfName+ "_" + switchInfo.getSerialNum();
									debugInfo = "orphan port case with serial num = " + switchInfo.getSerialNum();
								}
								else
								{
									portName=vpcPort;
									debugInfo = "vpcPort case.";
								}
							}
							else
							{
								portName=intfName;
								debugInfo = "intfName case.";
							}

							physicalPort = PhysicalPortService.findByColumn("name", portName);
							logger.trace("Portname ="+portName+ ", Kind="+debugInfo+ ", found phyPort= " + (physicalPort == null ? "(null)" : (" with UUID = " + physicalPort.getPhysicalPortUuid() + " vlan= " + atr.getVlan())));
							if(physicalPort != null && atr.getVlan() != null){
								// Stored bindings for this vlan that already have a port are
								// skipped, so a vlan bound on another port keeps that port.
								List<TblVlanBindings> vlist = VlanBindingsService.getVlanBindingsListByVlanBindings(vlanBindings);
								if(vlist != null && vlist.size() > 0){
									for(TblVlanBindings tblvlan: vlist){
										if(tblvlan.getPhysicalPortUuid() != null && StringUtils.hasText(tblvlan.getPhysicalPortUuid())){
											continue;
										}
										tblvlan.setPhysicalPortUuid(physicalPort.getPhysicalPortUuid());
										vlanList.add(tblvlan);
									}
								}else{
									// No stored binding for the vlan: a new one is made with an
									// empty logical switch uuid, which insertBdToDerby treats as
									// free and fills.
									uuidObj = UUID.randomUUID();
									tblVlanBindings = new TblVlanBindings();
									tblVlanBindings.setVlanBindingsUuid(uuidObj.toString());
									tblVlanBindings.setVlanBindings(vlanBindings);
									tblVlanBindings.setLogicalSwitchUuid("");
									tblVlanBindings.setPhysicalPortUuid(physicalPort.getPhysicalPortUuid());

									// For native vlan 0 the port's untagged vlan is taken from
									// text like "vlan-10" (giving 10); a non-integer value sets it
									// to 1.
									if(vlanBindings == 0 && atr.getUntaggedVlan() != null){                                        	
										int untaggedIndex = atr.getUntaggedVlan().indexOf("vlan"+"-");
										String untaggedVlan = atr.getUntaggedVlan().substring(untaggedIndex + 5);
										logger.trace("Native Refactor: Startup Adding Untagged to VlanBindings");
										try {
											physicalPort.setUntaggedVlan(Integer.parseInt(untaggedVlan));
										} catch(NumberFormatException e){
											logger.trace("Native Refactor: Startup vlan not an integer. Defaulting to 1");
											physicalPort.setUntaggedVlan(1);
										}
									}

									vlanList.add(tblVlanBindings);

								}
							}
						}
					}
				}

			}
			// Nothing is written before this point; the transaction covers the collected inserts
			// only.
			tx = HibernateUtil.currentSession().beginTransaction();            
			if(portList.size() >0){
				PhysicalPortService.insertPhysicalPortTable(portList);           
			}
			if(vlanList.size() >0){
				VlanBindingsService.insertVlanBindingTable(vlanList);       
			}
			try {
				tx.commit();
			} catch (HibernateException e) {
				tx.rollback();
				logger.error("Transaction failed on commit ... rolled back");
				throw new Exception("VLAN Intf failed to commit, aborting "+e.getMessage());
			}
		}catch (Exception e) {
			logger.error("createError", e);
			throw new Exception(e.getMessage());

		}finally{
			try {
				HibernateUtil.closeSession();
			} catch (HibernateException e) {
				logger.error("create error ", e);
			}
		}	
	}

	/**
	 * Creates remote unicast MAC rows for MAC entries that can be tied to a logical switch through
	 * stored vlan bindings and are not yet stored for that switch. Each gets a locator for its
	 * tunnel destination: a stored one by IP, one created earlier in this call, or a new one. The
	 * map values and the tunnel list parameter are not read. On success an empty result list is
	 * returned; failures are rethrown with the MAC in the message.
	 */
	public static List<Result> insertUcastRemoteMacToDerby(HashMap<AggregateMacEntry,String>aggregateMacEntryMap,List<AggregateTunnelIntfEntry> aggregateTunnelIntfEntryList, TLSwitchInfo switchInfo) throws Exception {
		List<Result> resultList =null;
		Transaction tx =null;
		UUID uuidObj = null;
		TblUcastMacsRemote ucastRemoteMac = null;
		TblPhysicalLocator locator = null;
		List<TblPhysicalLocator> physicalLocatorList = null;
		List<TblUcastMacsRemote> ucastMacRemoteList = new ArrayList<TblUcastMacsRemote>();
		List<TblTunnel> tunneList = new ArrayList<TblTunnel>();
		String mac ="";
		int vlanBindings = 0;
		List<TblVlanBindings> vlanList = null;
		TblLogicalSwitch tblLogicalSwitch = null;
		TunnelService tunnelService = new TunnelService();
		Map<String, TblPhysicalLocator> physicalLocatorMap = new HashMap<String, TblPhysicalLocator>();
		// Stored remote MACs keyed by lower-cased MAC, "_", and logical switch uuid; the key built
		// below must use the same shape to detect duplicates.
		HashMap<String, TblUcastMacsRemote> remoteMacMapsFromDB = UcastMacsRemoteService.getAllRemoteMacVlanMap();
		Map<String, TblLogicalSwitch> logicalSwitchMap = LogicalswitchService.getLogicalSwitchMap();
		Map<String, TblPhysicalLocator> physicalLocatorMapByDstIp = PhysicalLocatorService.getPhysicalLocatorMapByDstIp();
		Map<Integer, List<TblVlanBindings>> vlanBindingsMap = VlanBindingsService.getLogicalSwitchAndVlanListMapByVlanBindings();
		if(physicalLocatorMapByDstIp !=null){
			Iterator<String> iterator = physicalLocatorMapByDstIp.keySet().iterator();
			while(iterator.hasNext()){
				String key = iterator.next();
				logger.debug("tunnelDstIp"+key +" by object "+physicalLocatorMapByDstIp.get(key).getDstIp());
			}
		}
		try{
			Iterator<AggregateMacEntry> itr = aggregateMacEntryMap.keySet().iterator() ;
			String tunnelDstIp ="";
			String vlanStr = "";
			StringBuffer keyBuf = null;
			String keyBufStr = null;
			String vlanASString = null;
			while(itr.hasNext()) {
				AggregateMacEntry macEntry = itr.next();
				Attributes atr = macEntry.getAttributes();
				if(atr !=null) {
					tblLogicalSwitch = null;
					locator = null;
					mac = atr.getMac();
					tunnelDstIp = atr.getTunnelDstIp(); 
					vlanStr = atr.getVlan();  
					if(StringUtils.hasText(vlanStr)){
						int index = vlanStr.indexOf("-");
						vlanASString = vlanStr.substring(index+1);
						logger.debug("Parsed vlan = "+vlanASString);
						// "vlan-30" gives 30; a non-numeric vlan throws here and the generic catch
						// aborts the whole batch.
						vlanBindings = Integer.parseInt(vlanASString) ;
						if((vlanBindingsMap != null && vlanBindingsMap.size() >0)){
							vlanList = vlanBindingsMap.get(vlanBindings);
						}
					}
					if(vlanList != null && vlanList.size() > 0){
						for(TblVlanBindings tblVlan : vlanList){
							// A binding matches when its vlan equals the MAC's vlan, or when it is
							// a native binding (vlan 0) whose untagged vlan equals it, e.g. a MAC
							// on vlan 10 behind a port with native binding and untagged vlan 10.
							if(tblVlan != null && tblVlan.getVlanBindings() !=null 
									&& ((tblVlan.getVlanBindings().intValue() == vlanBindings) ||
										((tblVlan.getVlanBindings().intValue() == 0) && tblVlan.getUntaggedVlan().intValue() == vlanBindings))){
								String logicalSwitchUuid = tblVlan.getLogicalSwitchUuid();
								if(logicalSwitchMap != null && logicalSwitchMap.containsKey(logicalSwitchUuid)){
									tblLogicalSwitch = logicalSwitchMap.get(logicalSwitchUuid);
									if(tblLogicalSwitch != null){
										logger.debug("found logical switch"+tblLogicalSwitch.getLogicalSwitchUuid()+tblLogicalSwitch.getTunnelKey()+"vlanbinding"+tblVlan.getVlanBindings());
									}
									// Stops at the first matching binding whose logical switch is
									// known, so only one switch is chosen per MAC.
									break;
								}
							}
						}
					}
					// MACs that resolve to no logical switch are dropped without a row.
					if(StringUtils.hasText(mac) && tblLogicalSwitch != null){
						keyBuf = new StringBuffer();
						keyBufStr = keyBuf.append(mac.toLowerCase()).append("_").append(tblLogicalSwitch.getLogicalSwitchUuid()).toString();
						// For MAC "AA:BB:CC:00:00:01" on switch uuid U the key is
						// "aa:bb:cc:00:00:01_U"; a match means the MAC is already stored and is
						// skipped.
						if(!(remoteMacMapsFromDB.containsKey(keyBufStr)) ) {
							if(StringUtils.hasText(tunnelDstIp)){
								tunnelDstIp = tunnelDstIp.trim();                            
								logger.debug("aggMacEntry mac "+mac+" tunnelDstIp "+tunnelDstIp+" vlanStr "+vlanStr);

								// Stored locators win; physicalLocatorMap then prevents creating
								// two new locators for the same IP within one call.
								if(physicalLocatorMapByDstIp != null && physicalLocatorMapByDstIp.containsKey(tunnelDstIp)){
									locator = physicalLocatorMapByDstIp.get(tunnelDstIp);
									if(locator != null){
										logger.debug("tunnelDstIp ="+tunnelDstIp + " locator tunnelDstIp "+locator.getDstIp());
									}
								} 
								if(locator == null){
									if(physicalLocatorMap.containsKey(tunnelDstIp)){
										locator = physicalLocatorMap.get(tunnelDstIp);
									}else{
										// New locators go both to the insert list and to the
										// per-call map, so later MACs on the same destination
										// share them.
										locator = new TblPhysicalLocator();
										uuidObj = UUID.randomUUID();
										locator.setPhysicalLocatorUuid(uuidObj.toString());
										locator.setDstIp(tunnelDstIp);
										locator.setEncapsulationType(VXLAN_OVERIPV4);
										if(physicalLocatorList == null){
											physicalLocatorList = new ArrayList<TblPhysicalLocator>();
										}
										physicalLocatorList.add(locator);
										physicalLocatorMap.put(tunnelDstIp,locator);
									}
								} else{
									logger.trace(" Locator found from DB "+ locator.getDstIp());
								}
							}

							ucastRemoteMac = new TblUcastMacsRemote();
							// The MAC is stored lower-cased so it matches the duplicate key;
							// macVlan holds the numeric vlan text.
							ucastRemoteMac.setMac(mac.toLowerCase());
							ucastRemoteMac.setMacVlan(vlanASString);
							uuidObj = UUID.randomUUID();
							ucastRemoteMac.setUcastMacsRemoteUuid(uuidObj.toString());
							if(locator != null){
								ucastRemoteMac.setTblPhysicalLocator(locator);
							}
							ucastRemoteMac.setTblLogicalSwitch(tblLogicalSwitch);
							if(tblLogicalSwitch != null){
								ucastMacRemoteList.add(ucastRemoteMac);
							}
							tblLogicalSwitch =null;
						}
					}
				}
			}

			// The result list is created empty and nothing adds to it.
			resultList = new ArrayList<Result>();
			tx = HibernateUtil.currentSession().beginTransaction();
			if(physicalLocatorList != null && physicalLocatorList.size() >0){
				PhysicalLocatorService.insertPhysicalLocators(physicalLocatorList);           
			}

			if(tunneList != null && tunneList.size() >0){
				tunnelService.insertTunnelList(tunneList);
			}
			if(ucastMacRemoteList != null && ucastMacRemoteList.size() >0){
				UcastMacsRemoteService.insertUcastMacsRemote(ucastMacRemoteList,null,null,null);           
			}
			try {
				tx.commit();
			} catch (HibernateException e) {
				tx.rollback();
				logger.error("TRole change: error happend ransaction failed on commit ... rolled back");
				logger.error("Role change: error happend insertRemoteMacToDerby",e);
				throw new Exception(" Role change: error happend Mac"+mac+e.getMessage());
			}
		}catch(DataAccessException dae){
			logger.error(" Role change: error happend insertRemoteMacToDerby",dae);
			throw new Exception(" Mac"+mac+" vlan:"+vlanBindings+dae.getMessage());
		}catch (Exception e) {
			logger.error("Role change: error happend insertRemoteMacToDerby", e);
			throw new Exception(" Mac"+mac+e.getMessage());

		}finally{
			try {
				HibernateUtil.closeSession();
			} catch (HibernateException e) {
				logger.error("Role change: error happend insertRemoteMacToDerby", e);
			}
		}	
		return resultList;
	}
	/**
	 * Reads the switch's system table and returns the tunnel IP to use for the local locator: the
	 * secondary IP when the switch has a VPC role and VPC mode is enabled, otherwise the primary
	 * IP. Returns null when the table yields no data or any call fails.
	 */
	public static String getTunnelIpFromSystemTable(TLSwitchInfo switchInfo){

		NXAPITLServiceImpl nxapiTLServiceImpl = new NXAPITLServiceImpl();
		String primaryTunnelIp =null;
		String secondaryTunnelIp = null;
		new NXAPITLJsonService();
		String tunnlelIpLocalLocator =null;
		List<Object> getSystemTableParams = new LinkedList<Object>();
		String systemTableResponse = null;
		try {
			systemTableResponse = nxapiTLServiceImpl.getIntfTable("getSystemTable", getSystemTableParams,switchInfo);
			// Wraps the raw response as the value of an nxApiRpcCall field so getMethodCall can
			// parse it into an NxApiRpcCall.
			systemTableResponse = "{\"nxApiRpcCall\":"+systemTableResponse+"}";
			NxApiRpcCall nxapiRpcCall=NXAPITLJsonService.getMethodCall(systemTableResponse);
			HashMap<String, String> aggregateVxlanInterfaceEntryMap =NXAPITLJsonService.getSystemTableDataFromNxApiCall(nxapiRpcCall);
			if(aggregateVxlanInterfaceEntryMap != null && aggregateVxlanInterfaceEntryMap.size() >0){
				primaryTunnelIp=aggregateVxlanInterfaceEntryMap.get("primaryTunnelIp");
				secondaryTunnelIp=aggregateVxlanInterfaceEntryMap.get("secondaryTunnelIp");
				
				// Same VPC test as the port naming rule elsewhere: a non-empty role and VPC mode
				// not disabled.
				if (StringUtils.hasText(switchInfo.getVpcRole())  && VpcModeSupport.getVpcMode() != VpcModeSupport.VpcModeType.VPC_IS_DISABLED)
				{
					tunnlelIpLocalLocator = secondaryTunnelIp;
				}
				else
				{
					tunnlelIpLocalLocator = primaryTunnelIp;
				}
			}
		} catch (Exception e) {
			// Any failure gives null so callers can detect that no tunnel IP is known.
			logger.error("Role change: Erron in getting TunnelIp from SystemTable", e);
			tunnlelIpLocalLocator = null;
		}
		logger.trace("Tunnel IP to be used "+tunnlelIpLocalLocator);
		return tunnlelIpLocalLocator;
	}
	/**
	 * Adds multicast tunnel endpoints as physical locators and gives every logical switch without
	 * one an unknown-dst multicast remote entry whose locator set holds the new locators. Switch
	 * and multicast lists are read before the try block. Writes happen in one transaction, and
	 * failures are rethrown with the message only.
	 */
	public static void insertTunnelIntfToDerby(List<AggregateTunnelIntfEntry> aggregateTunnelIntfEntryList) throws Exception{
		Transaction tx =null;
		TblPhysicalLocator tblPhysicalLocator =null;
		TblPhysicalLocatorSet tblPhysicalLocatorSet = null;
		List<TblPhysicalLocatorSet> physicalLocatorSetList = new ArrayList<TblPhysicalLocatorSet>();
		List<TblPhysicalLocator> physicalLocatorList = new ArrayList<TblPhysicalLocator>();
		List<TblMcastMacsRemote> mcastMacRemoteList = new ArrayList<TblMcastMacsRemote>();
		List<TblPhysicalLocator> tblPhysicalLocatorList =null;
		Set<TblPhysicalLocator> setPhysicalLocator =new HashSet<TblPhysicalLocator>();
		Set<TblPhysicalLocatorSet> setPhysicalLocatorSet =null;
		List<TblLogicalSwitch> logicalSwitchList = LogicalswitchService.getAllLogicalSwitch();
		List<TblMcastMacsRemote> macstMacsRemoteListFromDB = McastMacsRemoteService.getAllMcastMacRemote();
		try{
			//first check if already its inserted on not?
			boolean  filterMcastRemote = false;
			// Skips all work when stored multicast remote rows plus one equal the logical switch
			// count, e.g. 4 rows and 5 switches; with 3 rows and 5 switches the load proceeds.
			if(logicalSwitchList != null && logicalSwitchList.size() > 0 && 
					macstMacsRemoteListFromDB != null && macstMacsRemoteListFromDB.size() > 0){
				int macstSize = macstMacsRemoteListFromDB.size()+1;
				if(macstSize == logicalSwitchList.size()){
					filterMcastRemote = true;
				}
			}
			if(!filterMcastRemote){
				for(AggregateTunnelIntfEntry tunnelIntf : aggregateTunnelIntfEntryList){
					Attributes atr = tunnelIntf.getTunnelAttributes();
					String destIp= atr.getDestIp();
					// Only tunnel interfaces whose endpoint type equals EPTYPE ignoring case are
					// turned into locators.
					if (atr!=null && StringUtils.hasText(atr.getEptype()) && atr.getEptype().equalsIgnoreCase(EPTYPE)){
						List<TblPhysicalLocator> existingLocators = PhysicalLocatorService.getAllPhysicalLocators("dstIp",destIp);
						// For a stored locator the first of its sets becomes the candidate set;
						// the locator itself is not added to the new set built below.
						if(existingLocators != null && existingLocators.size() > 0){
							tblPhysicalLocator = existingLocators.get(0);
							Set<TblPhysicalLocatorSet> setOfPhysicalLocatorSet = tblPhysicalLocator.getTblPhysicalLocatorSetSet();
							if(setOfPhysicalLocatorSet != null && setOfPhysicalLocatorSet.size() > 0){
								Iterator<TblPhysicalLocatorSet> iterator = setOfPhysicalLocatorSet.iterator();
								if(iterator.hasNext()){
									TblPhysicalLocatorSet physicalLocatorSet = (TblPhysicalLocatorSet)iterator.next();
									tblPhysicalLocatorSet = physicalLocatorSet;
								}
							}
						}else{
							// New locators go to the insert list and to the set that a fresh
							// locator set will contain.
							tblPhysicalLocator = new TblPhysicalLocator();
							tblPhysicalLocator.setPhysicalLocatorUuid(UUID.randomUUID().toString());
							tblPhysicalLocator.setDstIp(destIp);
							tblPhysicalLocator.setEncapsulationType(VXLAN_OVERIPV4);
							tblPhysicalLocator.setUuidName(tblPhysicalLocator.getPhysicalLocatorUuid());
							physicalLocatorList.add(tblPhysicalLocator);
							setPhysicalLocator.add(tblPhysicalLocator);
						}
					}
				}
				// Each logical switch with no stored multicast remote row gets a new unknown-dst
				// row, linked from both sides.
				if(logicalSwitchList != null && logicalSwitchList.size() > 0){
					for(TblLogicalSwitch tblLogicalSwitch : logicalSwitchList){
						TblMcastMacsRemote tblMcastMacsRemote = null;
						for(TblMcastMacsRemote mRemote : macstMacsRemoteListFromDB){
							if(mRemote.getTblLogicalSwitch() != null && mRemote.getTblLogicalSwitch().getLogicalSwitchUuid().equalsIgnoreCase(tblLogicalSwitch.getLogicalSwitchUuid())){
								tblMcastMacsRemote = mRemote;
								break;
							}
						}
						if(tblMcastMacsRemote == null){
							tblMcastMacsRemote = new TblMcastMacsRemote();
							tblMcastMacsRemote.setMcastMacsRemoteUuid(UUID.randomUUID().toString());
							tblMcastMacsRemote.setMac("unknown-dst");
							tblMcastMacsRemote.setTblLogicalSwitch(tblLogicalSwitch);
							tblLogicalSwitch.addTblMcastMacsRemote(tblMcastMacsRemote);
							mcastMacRemoteList.add(tblMcastMacsRemote);
						}
					}
				}
				// When new locators were made, a new set holding all of them is created and linked
				// both ways; otherwise the set found from a stored locator, or null, is used.
				if(mcastMacRemoteList !=null && mcastMacRemoteList.size() >0){
					if(setPhysicalLocator != null && setPhysicalLocator.size() > 0){
						tblPhysicalLocatorSet = new TblPhysicalLocatorSet();
						tblPhysicalLocatorSet.setPhysicalLocatorSetUuid(UUID.randomUUID().toString());
						physicalLocatorSetList.add(tblPhysicalLocatorSet);
						tblPhysicalLocatorSet.setTblPhysicalLocatorSet(setPhysicalLocator);

						for(TblPhysicalLocator locator : setPhysicalLocator){
							locator.addTblPhysicalLocatorSet(tblPhysicalLocatorSet);
						}
					}
					// Every new multicast remote row points at that single set.
					for(TblMcastMacsRemote tblMcastMacsRemote : mcastMacRemoteList){
						tblMcastMacsRemote.setTblPhysicalLocatorSet(tblPhysicalLocatorSet);
						if(tblPhysicalLocatorSet != null){
							tblPhysicalLocatorSet.addTblMcastMacsRemote(tblMcastMacsRemote);
						}
					}
				}

				// Locators, then sets, then multicast rows are inserted, so referenced rows come
				// before the rows that refer to them.
				tx = HibernateUtil.currentSession().beginTransaction();            
				if(physicalLocatorList != null && physicalLocatorList.size() >0){
					PhysicalLocatorService.insertPhysicalLocators(physicalLocatorList);           
				}
				if(physicalLocatorSetList != null && physicalLocatorSetList.size() >0){
					PhysicalLocatorSetService.insertPhysicalLocatorSets(physicalLocatorSetList,tblPhysicalLocatorList);           
				}
				if(mcastMacRemoteList != null && mcastMacRemoteList.size() > 0){
					McastMacsRemoteService.insertMcastMacsRemote(mcastMacRemoteList,null,null);
				}
				try {
					tx.commit();
				} catch (HibernateException e) {
					tx.rollback();
					logger.error("Role change: error happend, Transaction failed on commit ... rolled back", e);
					throw new Exception("Tunnels failed to commit, aborting "+e.getMessage());
				}
			}
		} catch(Exception e){
			logger.error("Role change: error happend insertTunnelIntfToDerby", e);
			throw new Exception(e.getMessage());
		} finally {
			try{
				HibernateUtil.closeSession();
			} catch(HibernateException e){
				logger.error("Role change: error happend insertTunnelIntfToDerby ", e);
			}
		}
	}
	/**
	 * Creates tunnels from the local tunnel-IP locator to each tunnel interface's remote locator,
	 * copying BFD settings from the matching remote BFD entry, and collects remote MACs from BFD
	 * and tunnel data under the _nvp_internal logical switch. Tunnels and new locators are always
	 * written; the switch and MAC rows only when isNsxDashV is false. Everything goes in one
	 * transaction and true is returned on success; failures are rethrown with the message only.
	 */
	public static boolean insertBfdTunnelsToDerby(List<AggregateRemoteBfd> aggregateRemoteBfdList,List<AggregateTunnelIntfEntry> tunnelIntfList,
			Map<String, String> bfdLocalMap, String localTunnelIp, TLSwitchInfo switchInfo) throws Exception {
		Transaction tx = null;
		List<TblTunnel> tunneList = new ArrayList<TblTunnel>();
		TblLogicalSwitch tblLogicalSwitch = null;
		List<TblLogicalSwitch> tblLogicalSwitchList = new ArrayList<TblLogicalSwitch>();
		List<TblPhysicalLocator> physicalLocatorList = null;
		TblUcastMacsRemote tblUcastMacsRemote = null;
		List<TblUcastMacsRemote> tblUcastMacsRemoteList = new ArrayList<TblUcastMacsRemote>();
		Map<String, TblUcastMacsRemote> ucastMacsRemoteNvpInternalMap = new HashMap<String,TblUcastMacsRemote>();
		Map<String, TblPhysicalLocator> physicalLocatorMap = new HashMap<String, TblPhysicalLocator>();
		TunnelService tunnelService = new TunnelService();
		HashMap<String, TblUcastMacsRemote> remoteMacMapsNvpInternalFromDB = UcastMacsRemoteService.getAllRemoteMacNvpInternalMap();
		StringBuffer keyBuf = null;
		try {
			// Refreshes isNsxDashV so the decision near the end reflects the current
			// configuration.
			initialize();
			// Stored tunnels keyed by remote locator uuid, used to avoid creating a second tunnel
			// to the same locator.
			Map<String, TblTunnel> tunnelMapByRemote = tunnelService.getTunnelMapByRemote();
			// The first stored physical switch owns every new tunnel; with none stored the call
			// fails.
			TblPhysicalSwitch tblPhysicalSwitch = (TblPhysicalSwitch) PhysicalSwitchService.getAllPhysicalSwitch().get(0);
			String tunnelIp = localTunnelIp;
			TblPhysicalLocator tblPhysicalLocatorLocal = null;
			// The local locator may not be found, in which case new tunnels get a null local end.
			List<TblPhysicalLocator> physicalLocatorLocalList = PhysicalLocatorService.getAllPhysicalLocators("dstIp", tunnelIp);
			if (physicalLocatorLocalList != null && physicalLocatorLocalList.size() > 0) {
				tblPhysicalLocatorLocal= physicalLocatorLocalList.get(0);
				logger.trace(" TUNNEL IP  "+tunnelIp +"  Local Locator UUID "+ tblPhysicalLocatorLocal.getPhysicalLocatorUuid());
			}
			// Found or created once; when created it is queued and only inserted when isNsxDashV
			// is false.
			tblLogicalSwitch = LogicalswitchService.findByName("name", _nvp_internal);
			if (tblLogicalSwitch == null) {
				tblLogicalSwitch = new TblLogicalSwitch();
				tblLogicalSwitch.setLogicalSwitchUuid(UUID.randomUUID().toString());
				tblLogicalSwitch.setName(_nvp_internal);
				tblLogicalSwitchList.add(tblLogicalSwitch);
			} 

			// lets create UcastMan remote _nvp internal for every object we have remote Bfd and Tunnel both
			for (AggregateRemoteBfd remoteBfd : aggregateRemoteBfdList) {
				if (remoteBfd != null) {
					Attributes atr = remoteBfd.getAttributes();
					String tunnelRemoteIp = atr.getIp();

					// A non-null description replaces the BFD MAC attribute as the remote MAC.
					String remoteBfdMac = atr.getMac();
					if(atr.getDescription() != null){
						remoteBfdMac = atr.getDescription();
					}
					TblPhysicalLocator tblPhysicalLocatorRemote = null;
					// BFD entries look up the remote locator but never create one, so a MAC for an
					// unknown IP gets a null locator.
					List<TblPhysicalLocator> physicalLocatorListRemote = PhysicalLocatorService.getAllPhysicalLocators("dstIp", tunnelRemoteIp);
					if (physicalLocatorListRemote != null && physicalLocatorListRemote.size() > 0) {
						tblPhysicalLocatorRemote= physicalLocatorListRemote.get(0);
					} 
					if(StringUtils.hasText(remoteBfdMac)){
						keyBuf = new StringBuffer();
						String keyBufStr = keyBuf.append(remoteBfdMac.toLowerCase()).append("_").append(tblLogicalSwitch.getLogicalSwitchUuid()).toString();
						// The database is checked with the lower-cased MAC plus switch uuid;
						// ucastMacsRemoteNvpInternalMap keeps one row per MAC text within this
						// call.
						if(!(remoteMacMapsNvpInternalFromDB.containsKey(keyBufStr)) ) {
							if(!ucastMacsRemoteNvpInternalMap.containsKey(remoteBfdMac)){
								tblUcastMacsRemote = new TblUcastMacsRemote();
								tblUcastMacsRemote.setUcastMacsRemoteUuid(UUID.randomUUID().toString());
								tblUcastMacsRemote.setMac(remoteBfdMac.toLowerCase());
								tblUcastMacsRemote.setTblPhysicalLocator(tblPhysicalLocatorRemote);
								tblUcastMacsRemote.setTblLogicalSwitch(tblLogicalSwitch);
								ucastMacsRemoteNvpInternalMap.put(remoteBfdMac, tblUcastMacsRemote);
							}
						}
					}
				}
			}
			for (AggregateTunnelIntfEntry aggTunnel : tunnelIntfList) {
				if (aggTunnel != null) {
					Attributes atr = aggTunnel.getTunnelAttributes();
					String tunnelRemoteIp = atr.getDestIp();
					String remoteMac = atr.getDescription();
					TblPhysicalLocator tblPhysicalLocatorRemote = null;

					// Unlike the BFD loop, an unknown tunnel destination gets a new locator,
					// queued in the insert list.
					if(!tunnelRemoteIp.isEmpty()){
						List<TblPhysicalLocator> physicalLocatorListRemote = PhysicalLocatorService.getAllPhysicalLocators("dstIp", tunnelRemoteIp);
						if (physicalLocatorListRemote != null && physicalLocatorListRemote.size() > 0) {
							tblPhysicalLocatorRemote= physicalLocatorListRemote.get(0);
						} else {
							tblPhysicalLocatorRemote = new TblPhysicalLocator();
							tblPhysicalLocatorRemote.setPhysicalLocatorUuid(UUID.randomUUID().toString());
							tblPhysicalLocatorRemote.setDstIp(tunnelRemoteIp);
							tblPhysicalLocatorRemote.setEncapsulationType(VXLAN_OVERIPV4);
							if (physicalLocatorList == null) {
								physicalLocatorList = new ArrayList<TblPhysicalLocator>();
							}
							physicalLocatorList.add(tblPhysicalLocatorRemote);
							physicalLocatorMap.put(tunnelRemoteIp, tblPhysicalLocatorRemote);
						}

						if(StringUtils.hasText(remoteMac)){
							keyBuf = new StringBuffer();
							String keyBufStr = keyBuf.append(remoteMac.toLowerCase()).append("_").append(tblLogicalSwitch.getLogicalSwitchUuid()).toString();
							if(!(remoteMacMapsNvpInternalFromDB.containsKey(keyBufStr)) ) {
								if(!ucastMacsRemoteNvpInternalMap.containsKey(remoteMac) ){
									tblUcastMacsRemote = new TblUcastMacsRemote();
									tblUcastMacsRemote.setUcastMacsRemoteUuid(UUID.randomUUID().toString());
									tblUcastMacsRemote.setMac(remoteMac.toLowerCase());
									tblUcastMacsRemote.setTblPhysicalLocator(tblPhysicalLocatorRemote);
									tblUcastMacsRemote.setTblLogicalSwitch(tblLogicalSwitch);
									ucastMacsRemoteNvpInternalMap.put(remoteMac, tblUcastMacsRemote);
								}
							}
						}
					}
					// An empty destination IP leaves no remote locator, so no tunnel is made for
					// that entry.
					if (tblPhysicalLocatorRemote == null) {
						continue;
					}
					String bfdStatusState = null;
					String bfdParamsMinRx =null;
					TblTunnel tblTunnel =null;
					// A tunnel already stored for this remote locator is left unchanged.
					if(tunnelMapByRemote != null && tunnelMapByRemote.containsKey(tblPhysicalLocatorRemote.getPhysicalLocatorUuid())){
						tblTunnel = tunnelMapByRemote.get(tblPhysicalLocatorRemote.getPhysicalLocatorUuid());
					}
					if (tblTunnel == null) {
						tblTunnel = new TblTunnel();
						tblTunnel.setTunnelUuid(UUID.randomUUID().toString());
						// The BFD entry whose IP equals the locator's destination supplies MAC,
						// minimum receive interval and status; its MAC replaces the description
						// used above.
						Attributes bfdAtr = getConfigRemoteBfdAttribute(aggregateRemoteBfdList,tblPhysicalLocatorRemote);
						if (bfdAtr != null) {
							remoteMac = bfdAtr.getMac();
							bfdParamsMinRx = bfdAtr.getMinRxIntvl();
							bfdStatusState = bfdAtr.getBfdStatus();

						}
						tblTunnel.setRemote(tblPhysicalLocatorRemote); // dst ip
						tblTunnel.setLocal(tblPhysicalLocatorLocal); //src ip
						// BFD columns are filled only when a minimum receive interval was found;
						// otherwise the tunnel carries just its two locators and switch.
						if(bfdParamsMinRx !=null){
							tblTunnel.setBfdParamsMinRx(bfdParamsMinRx);
							tblTunnel.setBfdConfigRemoteBfdDstMac(remoteMac.toLowerCase()); // remote mac
							tblTunnel.setBfdConfigRemoteBfdDstIp(tunnelRemoteIp); // remote ip
							tblTunnel.setBfdStatusState(bfdStatusState); // local state
							tblTunnel.setBfdStatusRemoteState(bfdStatusState); // remote state
							// Forwarding is "true" only for the exact status "up"; any other
							// status, including "Up", gives "false".
							if ("up".equals(bfdStatusState)) {
								tblTunnel.setBfdStatusForwarding("true"); 
							} else {
								tblTunnel.setBfdStatusForwarding("false");

							}
							tblTunnel.setBfdParamsEnable(bfdParamsEnable); 
							tblTunnel.setBfdStatusEnable(bfdStatusEnable);
						}
						tblTunnel.setTblPhysicalSwitch(tblPhysicalSwitch);
						tunneList.add(tblTunnel);
					}
				}

			}
			tx = HibernateUtil.currentSession().beginTransaction();
			if(tunneList !=null && tunneList.size() >0){
				// The service returns the list to insert, updated from bfdLocalMap, and that
				// returned list replaces the local one.
				tunneList = tunnelService.getUpdatedListWithConfigLocalAndBfdStatus(tunneList,bfdLocalMap);
				tunnelService.insertTunnelList(tunneList);
			}
			if(physicalLocatorList != null && physicalLocatorList.size() >0){
				PhysicalLocatorService.insertPhysicalLocators(physicalLocatorList);           
			}
			// isNsxDashV true means the collected _nvp_internal switch and MACs are discarded and
			// not written.
			if (!isNsxDashV)
			{
				logger.debug(" It is N-MH, inserting internal _nvp and related UcastMac records ");
				tblUcastMacsRemoteList.addAll(ucastMacsRemoteNvpInternalMap.values());
				if(tblLogicalSwitchList != null && tblLogicalSwitchList.size() > 0){
					LogicalswitchService.insertLogicalSwitches(tblLogicalSwitchList,null,null,null,null);
				}        
				if(tblUcastMacsRemoteList != null && tblUcastMacsRemoteList.size() > 0) {
					UcastMacsRemoteService.insertUcastMacsRemote(tblUcastMacsRemoteList,null,null,null);
				}
			}
			else
			{
				logger.debug(" It is N-V,  no internal _nvp and associated UcastMacRemote records ");
			}
			try {
				tx.commit();
			} catch (HibernateException e) {
				tx.rollback();
				logger.error("Role change: error happend, Transaction failed on commit ... rolled back", e);
				throw new Exception("BFD Tunnels failed to commit, aborting "+e.getMessage());
			}
		} catch (Exception e) {
			logger.error("Role change: error happend insertTunnelIntfToDerby", e);
			throw new Exception(e.getMessage());

		} finally {
			try {
				HibernateUtil.closeSession();
			} catch (HibernateException e) {
				logger.error("Role change: error happend insertTunnelIntfToDerby ", e);
			}
		}
		// Only reached after a successful commit; failures leave by exception.
		return true;
	}
	/**
	 * Returns the attributes of the first non-null BFD entry whose IP equals the locator's
	 * destination ignoring case, or null when none match.
	 */
	private static Attributes getConfigRemoteBfdAttribute(List<AggregateRemoteBfd> aggregateRemoteBfdList,TblPhysicalLocator tblPhysicalLocatorRemote)
	{
		for (AggregateRemoteBfd remoteBfd : aggregateRemoteBfdList) {
			if (remoteBfd != null) {
				Attributes atr = remoteBfd.getAttributes();
				String tunnelRemoteIp = atr.getIp();

				if(tblPhysicalLocatorRemote.getDstIp() != null && tblPhysicalLocatorRemote.getDstIp().equalsIgnoreCase(tunnelRemoteIp)){
					return atr;
				}
			}
		}
		return null;
	}

	/**
	 * Stores local unicast MACs keyed by MAC text, "_", and vlan text, each tied to the local
	 * tunnel-IP locator and to the logical switch of its vlan binding. MACs new to the database
	 * are created with VPC port marks for this switch, and pending MACs held in SingletonService
	 * for the same vlan are folded in. Stored MACs missing a locator or switch get them filled,
	 * and their VPC column for this switch is set. Locators and MACs are inserted in one
	 * transaction; failures are rethrown with MAC and vlan in the message, and the returned list
	 * is always null.
	 */
	public static List<Result> insertLocalMacToDerby(HashMap<AggregateMacEntry, String>aggregateMacEntryMap,List<SwitchVpcPort> vpcPortList,String localTunnelIp, TLSwitchInfo switchInfo) throws Exception {
		SingletonService singleton = SingletonService.getInstance();
		List<Result> resultList = null;
		Transaction tx = null;
		UUID uuidObj = null;
		TblUcastMacsLocal ucastLocalMac = null;
		TblPhysicalLocator locator = null;
		TblLogicalSwitch tblLogicalSwitch = null;
		List<TblPhysicalLocator> physicalLocatorList = null;
		HashMap<String, TblUcastMacsLocal>ucastMacLocalMap = new HashMap<String, TblUcastMacsLocal>();
		HashMap<String, TblPhysicalLocator> physicalLocatorMap = null;
		List<TblVlanBindings> vlanList = null;
		String mac ="";
		int vlanBindings = 0;
		HashMap<String, TblUcastMacsLocal> ucastMacLocalMapFromDB = UcastMacsLocalService.getAllLocalMacVlanMap();
		Map<String, TblLogicalSwitch> logicalSwitchMap = LogicalswitchService.getLogicalSwitchMap();
		Map<Integer, List<TblVlanBindings>> vlanBindingsMap = VlanBindingsService.getLogicalSwitchAndVlanListMapByVlanBindings();
		try{
			// Drops pending singleton MACs that are already stored, so they are not inserted a
			// second time below.
			checkDuplicateLocalMacFromDBAndMemory(ucastMacLocalMapFromDB);

			Iterator<AggregateMacEntry> itr = aggregateMacEntryMap.keySet().iterator() ;
			String tunnelDstIp ="";
			StringBuffer keyBuf = null;
			String keyBufStr = null;
			StringBuffer keyBufMac = null;
			String keyBufStrMac = null;
			String vlanAsString = "";
			while(itr.hasNext()) {
				AggregateMacEntry macEntry = itr.next();
				Attributes atr = macEntry.getAttributes();
				if(atr !=null) {
					keyBuf = new StringBuffer();
					keyBufMac = new StringBuffer();
					tblLogicalSwitch = null;
					mac = atr.getMac();
					String vlan = atr.getVlan();
					// "vlan-20" gives 20; a parse failure is only logged, and vlanBindings keeps
					// the value from the previous entry.
					if(vlan != null && vlan.contains("-")){
						try{
							int beginIndex = vlan.indexOf("-");
							vlanAsString = vlan.substring(beginIndex+1);
						vlanBindings = Integer.parseInt(vlanAsString.trim());
						}catch(Exception e){
							logger.error("vlan binding is not correct"+vlan);
						}
					}
					tunnelDstIp = atr.getTunnelDstIp();
					// The MAC is used as given, without lower-casing, so the key only matches a
					// stored row with the same case.
					keyBufStr = keyBuf.append(mac).append("_").append(vlanAsString).toString();
					if(!(ucastMacLocalMapFromDB.containsKey(keyBufStr))) {
						// The entry's own tunnel destination is replaced by the local tunnel IP;
						// the locator comes from this call's map, then the singleton cache, and is
						// created only when neither has it.
						tunnelDstIp = localTunnelIp;
						if(StringUtils.hasText(tunnelDstIp)){
							if(physicalLocatorMap != null && physicalLocatorMap.containsKey(tunnelDstIp)){
								locator = physicalLocatorMap.get(tunnelDstIp);
							}else if(singleton.getCachedTunnelIpPhLocator() != null && singleton.getCachedTunnelIpPhLocator().containsKey(tunnelDstIp)){
								locator = (TblPhysicalLocator) singleton.getCachedTunnelIpPhLocator().get(tunnelDstIp);
							} else{
								if(physicalLocatorMap == null){
									physicalLocatorMap = new HashMap<String, TblPhysicalLocator>();
								}
								locator = new TblPhysicalLocator();
								uuidObj = UUID.randomUUID();
								locator.setPhysicalLocatorUuid(uuidObj.toString());
								locator.setDstIp(tunnelDstIp);
								locator.setEncapsulationType(VXLAN_OVERIPV4);
								physicalLocatorMap.put(tunnelDstIp, locator);
							}
						}
						if((vlanBindingsMap != null && vlanBindingsMap.size() >0)){
							vlanList = vlanBindingsMap.get(vlanBindings);
						}

						// For a positive vlan with stored bindings, the first binding for that
						// vlan with a known switch decides.
						if(vlanList != null && vlanBindings > 0){
							for(TblVlanBindings tblVlan : vlanList){
								if(tblVlan != null && tblVlan.getVlanBindings() !=null && 
										(tblVlan.getVlanBindings().intValue() == vlanBindings) ){
									String logicalSwitchUuid = tblVlan.getLogicalSwitchUuid();
									if(logicalSwitchMap != null && logicalSwitchMap.containsKey(logicalSwitchUuid)){
										tblLogicalSwitch = logicalSwitchMap.get(logicalSwitchUuid);
										break;
									}
								}
							}
						} else {
							// Reached when no binding list exists for the vlan or vlan is 0; for a
							// positive vlan the native bindings are searched by untagged vlan,
							// e.g. MAC on vlan 10 with a native binding whose untagged vlan is 10.
							// For vlan 0 no switch is found.
							logger.trace("Might be a mac behind native vlan vlanBindings= " + vlanBindings);
							vlanList = vlanBindingsMap.get(0);
							if(vlanList != null && vlanBindings > 0){
								for(TblVlanBindings tblVlan : vlanList){
									if (tblVlan != null){
										logger.trace(" tblVlan found with vlanBindings= " + tblVlan.getVlanBindings() + " untaggedVlan= " + tblVlan.getUntaggedVlan() + " vlanBindings= " + vlanBindings);
										if ( (tblVlan.getUntaggedVlan() != null) && (tblVlan.getUntaggedVlan().intValue() == vlanBindings) ) {
											String logicalSwitchUuid = tblVlan.getLogicalSwitchUuid();
											if(logicalSwitchMap != null && logicalSwitchMap.containsKey(logicalSwitchUuid)){
												tblLogicalSwitch = logicalSwitchMap.get(logicalSwitchUuid);
												break;
											}
										}
									}
								}
							}
						}
						keyBufStrMac = keyBufMac.append(mac).append("_").append(vlanAsString).toString();
						// A MAC seen earlier in this call is updated instead of duplicated.
						if(ucastMacLocalMap.containsKey(keyBufStrMac)){
							ucastLocalMac = ucastMacLocalMap.get(keyBufStrMac);
						}else{
							logger.trace("creating a new ucast mac local" + mac);
							ucastLocalMac = new TblUcastMacsLocal();
							ucastLocalMac.setMac(mac);
							ucastLocalMac.setMacVlan(vlanAsString);										
							uuidObj = UUID.randomUUID();
							ucastLocalMac.setUcastMacsLocalUuid(uuidObj.toString());
						}

						// Marks this switch's VPC column with "1" and fills the other column with
						// "0" if it is unset.
						setVpcportColumnOfSwitch(switchInfo, ucastLocalMac);
						if(locator != null){
							ucastLocalMac.setTblPhysicalLocator(locator);	 
						}
						if(ucastLocalMac != null){
							if(tblLogicalSwitch != null){
								ucastLocalMac.setTblLogicalSwitch(tblLogicalSwitch);
							}
							logger.trace("Adding to ucaseMacLocal Map"+keyBufStrMac+ucastLocalMac);
							ucastMacLocalMap.put(keyBufStrMac, ucastLocalMac);
						}
						//setting up locator and switch Object;
						if(singleton.getLocalVlanMacMap() != null && singleton.getLocalVlanMacMap().containsKey(String.valueOf(vlanBindings))){
							// Pending MACs for this vlan take the same locator and switch; those
							// already keyed in this call are not replaced, and the vlan's list is
							// removed from the singleton afterwards.
							List<TblUcastMacsLocal> ucastLocalList = (List<TblUcastMacsLocal>) singleton.getLocalVlanMacMap().get(String.valueOf(vlanBindings));
							if(ucastLocalList != null){
								for(TblUcastMacsLocal ucastLocal : ucastLocalList){
									keyBufMac = new StringBuffer();
									ucastLocal.setTblPhysicalLocator(locator);
									ucastLocal.setTblLogicalSwitch(tblLogicalSwitch);
									keyBufStrMac = keyBufMac.append(ucastLocal.getMac()).append("_").append(vlanAsString).toString();
									if(!ucastMacLocalMap.containsKey(keyBufStrMac)){
										logger.trace("Adding to ucaseMacLocal Map"+keyBufStrMac+ucastLocalMac);
										ucastMacLocalMap.put(keyBufStrMac, ucastLocal);
									}
								}
								singleton.getLocalVlanMacMap().remove(String.valueOf(vlanBindings));
							}

						}
					} else {
						// The MAC is already stored: only a missing locator or switch is filled,
						// and the row is rewritten just when something was missing or a VPC column
						// changes.
						ucastLocalMac = ucastMacLocalMapFromDB.get(keyBufStr);
						keyBufStrMac = keyBufMac.append(mac).append("_").append(vlanAsString).toString();
						if(ucastLocalMac.getTblLogicalSwitch() == null || ucastLocalMac.getTblPhysicalLocator() == null) 
                                {
                                        if(ucastLocalMac.getTblPhysicalLocator() == null){
                                                tunnelDstIp = localTunnelIp;
                                                if(StringUtils.hasText(tunnelDstIp)){
                                                        if(physicalLocatorMap != null && physicalLocatorMap.containsKey(tunnelDstIp)){
                                                                locator = physicalLocatorMap.get(tunnelDstIp);
                                                        }else if(singleton.getCachedTunnelIpPhLocator() != null && singleton.getCachedTunnelIpPhLocator().containsKey(tunnelDstIp)){
                                                                locator = (TblPhysicalLocator) singleton.getCachedTunnelIpPhLocator().get(tunnelDstIp);
                                                        } else{
                                                                if(physicalLocatorMap == null){
                                                                        physicalLocatorMap = new HashMap<String, TblPhysicalLocator>();
                                                                }
                                                                locator = new TblPhysicalLocator();
                                                                uuidObj = UUID.randomUUID();
                                                                locator.setPhysicalLocatorUuid(uuidObj.toString());
                                                                locator.setDstIp(tunnelDstIp);
                                                                locator.setEncapsulationType(VXLAN_OVERIPV4);
                                                                physicalLocatorMap.put(tunnelDstIp, locator);
                                                        }
                                                }
                                                if(locator != null){
                                                        ucastLocalMac.setTblPhysicalLocator(locator);	 
                                                }
                                        }
                                        if(ucastLocalMac.getTblLogicalSwitch() == null){
                                                // The switch is resolved as in the remote MAC path,
                                                // accepting a binding with the same vlan or a native
                                                // binding with that untagged vlan.
                                                if(vlanList != null && vlanBindings > 0){
                                                        for(TblVlanBindings tblVlan : vlanList){
                                                                if(tblVlan != null && tblVlan.getVlanBindings() !=null && 
                                                                                ((tblVlan.getVlanBindings().intValue() == vlanBindings) || (( tblVlan.getVlanBindings().intValue() == 0 ) && ( tblVlan.getUntaggedVlan().intValue() == vlanBindings) ) )){
                                                                        String logicalSwitchUuid = tblVlan.getLogicalSwitchUuid();
                                                                        if(logicalSwitchMap != null && logicalSwitchMap.containsKey(logicalSwitchUuid)){
                                                                                tblLogicalSwitch = logicalSwitchMap.get(logicalSwitchUuid);
                                                                                break;
                                                                        }
                                                                }
                                                        }
                                                }
                                                if( (ucastLocalMac != null)   && (tblLogicalSwitch !=null)){
                                                        ucastLocalMac.setTblLogicalSwitch(tblLogicalSwitch);
                                                }
                                        }
                                        logger.trace("Adding to ucaseMacLocal Map"+keyBufStrMac+ucastLocalMac);
                                        ucastMacLocalMap.put(keyBufStrMac, ucastLocalMac);
                                }

						// A stored column of "0" for this switch becomes "1" and the row is queued
						// again; a column already "1" leaves the row untouched.
						OverallConfiguration globalConfig = ConfigurationHandler.getCurrentConfiguration();
						List<SwitchInfo> switchList = globalConfig.getSwitchInfo();
						String vpcColumnOfSwitch="";
						// only the first configured switch decides which vpc column is marked
						for(SwitchInfo sInfo : switchList){
							if(!sInfo.getHost().equalsIgnoreCase(switchInfo.getHost())){
								vpcColumnOfSwitch = ucastLocalMac.getVpcPort2();
								if(vpcColumnOfSwitch.equals("0")){
									ucastLocalMac.setVpcPort2("1");
									logger.trace("Adding to ucaseMacLocal Map"+keyBufStrMac+ucastLocalMac);
									ucastMacLocalMap.put(keyBufStrMac, ucastLocalMac);
								}
							}
							else {
								vpcColumnOfSwitch = ucastLocalMac.getVpcPort1();
								if(vpcColumnOfSwitch.equals("0")){
									ucastLocalMac.setVpcPort1("1");
									logger.trace("Adding to ucaseMacLocal Map"+keyBufStrMac+ucastLocalMac);
									ucastMacLocalMap.put(keyBufStrMac, ucastLocalMac);
								}
							}
							break;
						}
					}
				}
			}

			// Only locators created in this call are collected; cached and stored ones are already
			// persisted.
			if(physicalLocatorMap != null && physicalLocatorMap.size() > 0){
				physicalLocatorList = new ArrayList<TblPhysicalLocator>();
				physicalLocatorList.addAll(physicalLocatorMap.values());
			}
			tx = HibernateUtil.currentSession().beginTransaction();

			List<TblUcastMacsLocal> tblUcastMacLocalList = new ArrayList<TblUcastMacsLocal>(ucastMacLocalMap.values());

			if(physicalLocatorList != null && physicalLocatorList.size() > 0){
				physicalLocatorList = PhysicalLocatorService.insertPhysicalLocators(physicalLocatorList);
			}

			if(tblUcastMacLocalList !=null && tblUcastMacLocalList.size() > 0){
				if(singleton.getLocalVlanMacMap() !=null && singleton.getLocalVlanMacMap().size() > 0){
					logger.debug(switchInfo.getHost()+"!!!!singleton.getLocalVlanMacMap()"+singleton.getLocalVlanMacMap().size());
				}
				// The pending-map size is logged only to show MACs still waiting after this
				// switch's load.
				tblUcastMacLocalList = UcastMacsLocalService.insertUcastMacsLocals(tblUcastMacLocalList);
			}
			try {
				tx.commit();
			} catch (HibernateException e) {
				logger.error(" Role change: error happend in insertLocalMacToDerby", e);
				throw new Exception("Insert Local Mac failed to commit, aborting " + e.getMessage());
			}

		} catch(DataAccessException dae){
			logger.error("insertToDerby",dae);
			throw new Exception(" Role change: error happend Mac"+mac+" vlan:"+vlanBindings+dae.getMessage());
		} catch (Exception e) {
			logger.error("Role change: error happend ", e);
			throw new Exception(" Mac"+mac+" vlan:"+vlanBindings+e.getMessage());
		} finally {
			try {
				HibernateUtil.closeSession();
			} catch (HibernateException e) {
				logger.error("Role change: error happend", e);
			}
		}	
		return resultList;
	}


    // marks the vpc column of the first configured switch as holding this mac
    private  static void setVpcportColumnOfSwitch(TLSwitchInfo switchInfo, TblUcastMacsLocal ucastLocalMac) {
        // Checks only the first configured switch: if this switch is not it, column 2 gets "1" and
        // column 1 defaults to "0", otherwise column 1 gets "1" and column 2 defaults to "0". With
        // switches [S1, S2] and this switch S2, vpcPort2 becomes "1". An empty switch list changes
        // nothing.
        OverallConfiguration globalConfig = ConfigurationHandler.getCurrentConfiguration();
        List<SwitchInfo> switchList = globalConfig.getSwitchInfo();
        for(SwitchInfo sInfo : switchList){
            if(!sInfo.getHost().equalsIgnoreCase(switchInfo.getHost())){
                    ucastLocalMac.setVpcPort2("1");
                    String vpcOtherSwithStatus = ucastLocalMac.getVpcPort1();
                    if(vpcOtherSwithStatus == null){
                            ucastLocalMac.setVpcPort1("0");
                    }

            }
            else {
                ucastLocalMac.setVpcPort1("1");
                String vpcOtherSwithStatus = ucastLocalMac.getVpcPort2();
                if(vpcOtherSwithStatus == null){
                        ucastLocalMac.setVpcPort2("0");
                }

            }
            break;
        }
    }

	/**
	 * Turns the VPC domain attributes into a role and records it with a fresh config-ready reading
	 * and connected set to true. The raw role is read only when attributes are present and VPC is
	 * in use. "master" and "slave" match ignoring case, anything else, including an empty role,
	 * gives UNKNOWN.
	 */
	public static void editSwitchVpcStatusGivenVpcDomAttributes(Attributes attributes, TLSwitchInfo switchInfo, boolean isForSwitch1, boolean isStartup){
		ConfigurationHandler.getCurrentConfiguration();
		String vpcRole = null;
        String systemTableResponse = null;
        SwitchVpcStatus.SwitchVpcRoleType theRole = null;

		if (attributes != null && VpcModeSupport.areWeDoingVPC())
		{
			vpcRole = attributes.getVpcRole();
			logger.trace("Just read from switch: raw role = " + vpcRole + ", for host = " + switchInfo.getHost());
		}
		else
		{
			logger.trace("Did not just read from switch because attributes was null for host = " + switchInfo.getHost());
		}

        // we will try to get the config ready bit also ...
        boolean newConfigReady = goReadConfigReady(switchInfo);
        logger.trace("new Config ready:"+newConfigReady);

        // The converted role is logged and then overridden by the explicit comparisons below.
        theRole=SwitchVpcStatus.convertStringToSwitchVpcRole(vpcRole);
        logger.debug("Read from switch: Vpc Role. Raw ="+vpcRole+" , converted="+theRole.toString()+" for sw = "+switchInfo.getHost());
        
        if (!StringUtils.hasText(vpcRole))
        {
        	logger.error("Raw role was NULL. Setting it to UNKNOWN");
        	theRole = SwitchVpcStatus.SwitchVpcRoleType.UNKNOWN;
        }
        else if (vpcRole.equalsIgnoreCase("master"))
        {
        	logger.trace("XXX role = master");
        	theRole = SwitchVpcStatus.SwitchVpcRoleType.VPC_IS_MASTER;

        	// For switch 1 the master case only logs; no load job is started from this method.
        	if (isForSwitch1)
        	{
        		logger.trace("---LOAD DB--- : Lets go Master now! from Other is Sw1 "+isForSwitch1+", is startup "+isStartup);
        		if (newConfigReady)
        		{
        			logger.trace("Config ready is set, and role is determined. We can call the load db job");
        		}
        	}
        	else
        	{
        			logger.debug("This was not for switch1 .. so no need to start the LOAD DB job.");
        	}
            
        }
        else if (vpcRole.equalsIgnoreCase("slave"))
        {
        	logger.trace("XXX role = slave");
        	theRole = SwitchVpcStatus.SwitchVpcRoleType.VPC_IS_SLAVE;
        }
        else
        {
        	logger.trace("XXX role is NEITHER Master nor slave aka = >" + vpcRole + "<");
        	theRole = SwitchVpcStatus.SwitchVpcRoleType.UNKNOWN;
        }

        // Reaching here means the switch answered, so connected is passed as true.
        editGlobalSwitchVpcWithAll3(switchInfo, theRole, newConfigReady, true);
	}

	/**
	 * Asks the switch's system table for the config-ready bit; any failure, including a failed
	 * call, gives false.
	 */
	public static boolean  goReadConfigReady(TLSwitchInfo switchInfo)
	{
		logger.trace("Getting config ready data also ...");
		NXAPITLServiceImpl nxapiTLServiceImpl = new NXAPITLServiceImpl();
		List<Object> emptyListObj = new LinkedList<>();
		String systemTableResponse = "";
        boolean newConfigReady = false;
        try {
			logger.debug("calling getSystemTable on line 1751");
			systemTableResponse = nxapiTLServiceImpl.getSystemTable("getSystemTable", emptyListObj, switchInfo);
			systemTableResponse = "{\"nxApiRpcCall\":"+systemTableResponse+"}";
			newConfigReady = NXAPITLJsonService.getConfigReadyHostReachFromNxapiSystemTableResponse(switchInfo,systemTableResponse);
			logger.trace("switch info"+switchInfo+"config ready "+newConfigReady);
		} catch (Exception e) {
			logger.error("Caught error in goReadConfigReady", e);
			newConfigReady = false;
		}
        return newConfigReady;
	}
    /**
     * Reads the switch's VPC domain table and sets its VPC status. No response means not connected
     * and not ready; a response without imdata means connected but not ready; with imdata the
     * first VPC domain entry's attributes are handed to editSwitchVpcStatusGivenVpcDomAttributes.
     * Without attributes, config-ready is read separately and the role stays UNKNOWN. Returns
     * false only when an exception escapes the body.
     */
    public static boolean goReadFromSwitchAndBuildVpcStatus(TLSwitchInfo switchInfo)
    {
		boolean retval = true;

		NXAPITLServiceImpl nxapiTLServiceImpl = new NXAPITLServiceImpl();
        Imdata imdata = null;
        List<Object> emptyListObj = new LinkedList<Object>();

		String vpcDomTableResponse = null;

        boolean nxapiConnected = false;
        boolean configReady = false;
        SwitchVpcStatus.SwitchVpcRoleType switchRole = SwitchVpcStatus.SwitchVpcRoleType.UNKNOWN;
        boolean needToSetFlags = false;
        OverallConfiguration globalConfig = ConfigurationHandler.getCurrentConfiguration();

        boolean isForOne=true;

        try
        {
            nxapiConnected = false;
            configReady = false;
            switchRole = SwitchVpcStatus.SwitchVpcRoleType.UNKNOWN;
            needToSetFlags = true;

            // True when this switch's host equals the configured TL switch 1 host ignoring case;
            // passed on as isForSwitch1.
            isForOne = globalConfig.getTLSwitch1().getHost().equalsIgnoreCase(switchInfo.getHost());

			try
			{
				// A failed call is treated like no response, so the switch is recorded as not
				// connected.
				vpcDomTableResponse = nxapiTLServiceImpl.getIntfTable("getVpcDomTable", emptyListObj, switchInfo);
			}
			catch (Exception e)
			{
	            logger.error("Exception in getIntfTable = "+e.getMessage());
				vpcDomTableResponse = null;
			}

            if (vpcDomTableResponse != null)
            {
                vpcDomTableResponse = "{\"nxApiRpcCall\":"+vpcDomTableResponse+"}";
                logger.trace("getSwitchVpcStatus: switchInfo " + switchInfo.getHost()+" serialNum:"+switchInfo.getSerialNum()+
                		" getVpcRole: vpcDomTableResponse " +vpcDomTableResponse);
                NxApiRpcCall nxapiRpcCall=NXAPITLJsonService.getMethodCall(vpcDomTableResponse);
                if (nxapiRpcCall == null)
                {
                	logger.debug("Error in getVpcDomTable; nothing returned");
                }
                if (nxapiRpcCall != null)
                {
                	imdata = nxapiRpcCall.getImdata();
                }
            }

            Attributes attributes = null;
            if (vpcDomTableResponse == null)
            {
            	nxapiConnected = false;
            	configReady = false;
            	switchRole = SwitchVpcStatus.SwitchVpcRoleType.UNKNOWN;
            	logger.trace("--Line 1829");
            } 
            else if (imdata == null)
            {
            	nxapiConnected = true;
            	configReady = false;
            	switchRole = SwitchVpcStatus.SwitchVpcRoleType.UNKNOWN;
            	logger.trace("--Line 1839");
            }
            else
            {
            	logger.trace("--Line 1843");
            	nxapiConnected = true;
            	AggregateVpcDomTable aggregateVpcDomTable =   imdata.getAggregateVpcDomTable();
            	List<Children> childrenList = null;

            	if (aggregateVpcDomTable != null)
            	{
            		childrenList = aggregateVpcDomTable.getChildern();
            	}

            	if (childrenList != null)
            	{
            		logger.trace("--Line 1820");
            		for (Children child : childrenList)
            		{
            			AggregateVpcDomEntry aggregateVpcDomEntry = child.getAggregateVpcDomEntry();
            			if (aggregateVpcDomEntry != null)
            			{
            				// Only the first VPC domain entry is used; later ones are logged and
            				// ignored.
            				if (attributes == null)
            				{
            					logger.trace("--Line 1828");
            					attributes = aggregateVpcDomEntry.getAttributes();
            				}
            				else
            				{
            					logger.trace("--Line 1833");
            					logger.trace("found a 2nd aggregateVpcDomEntry and we are ignoring it??");
            				}
            			}
            		}//for (Children child : childrenList)
            	}// if (childrenList != null)
            }

            if (attributes != null)
            {
            	// Finding attributes marks the switch as running VPC; the delegated call sets all
            	// three status values, so the flags below are skipped.
            	VpcModeSupport.setSwitchIsVpc(switchInfo.getHost(), true);
            	logger.trace("--Line 1843");
            	editSwitchVpcStatusGivenVpcDomAttributes(attributes, switchInfo, isForOne, true);
            	needToSetFlags = false;
            	logger.trace("got here for vpc");
            }
            else
            {
            	logger.trace("--Line 1850");
            	// Without VPC attributes config-ready is still read, but the role written is
            	// UNKNOWN.
            	configReady = goReadConfigReady(switchInfo);
            	needToSetFlags = true;
            }

            if (needToSetFlags)
            {
            	editGlobalSwitchVpcWithAll3(switchInfo, switchRole, configReady, nxapiConnected);
            }
        }
        catch(Exception e)
        {
            logger.error(" Error in getSwitchVpcStatus " , e);

			retval = false;
        }

		logger.trace("goReadFromSwitchAndBuildVpcStatus: returning " + retval);

      return retval;
    }

    /**
     * Writes connection and config-ready state unconditionally; the role is written only when VPC
     * mode is not disabled, so a disabled mode keeps the previous role.
     */
    private static void editGlobalSwitchVpcWithAll3(TLSwitchInfo switchInfo, SwitchVpcStatus.SwitchVpcRoleType theRole, boolean theConfigReady,boolean theNxapiConnected)
    {
    	logger.trace("Setting role="+theRole.toString()+", configReady="+theConfigReady+", nxapi = "+theNxapiConnected);

    	switchInfo.getSwitchVpcStatus().setConnected(theNxapiConnected);
    	switchInfo.getSwitchVpcStatus().setConfigReady(theConfigReady);
    	if (VpcModeSupport.getVpcMode() == VpcModeSupport.VpcModeType.VPC_IS_DISABLED)
    	{
    		logger.trace("NOT setting role because role is VPC_IS_DISABLED");
    	}
    	else
    	{
    		switchInfo.getSwitchVpcStatus().setSwitchRole(theRole);
    	}
    }


	/**
	 * For each stored MAC, looks in the singleton's pending map under the stored row's macVlan.
	 * When that list has one entry the whole vlan key is removed; otherwise the first entry whose
	 * MAC matches ignoring case is removed. Errors are logged and not rethrown, so a failure here
	 * leaves the pending map partly pruned without stopping the caller.
	 */
	public static void checkDuplicateLocalMacFromDBAndMemory(Map<String,TblUcastMacsLocal> ucastMacLocalMapFromDB) {
		try{
			SingletonService singleton = SingletonService.getInstance();
			if(singleton.getLocalVlanMacMap() != null){
				logger.trace("!!!!singleton.getLocalVlanMacMap()"+singleton.getLocalVlanMacMap());
				for (Map.Entry<String,TblUcastMacsLocal> entry1 : ucastMacLocalMapFromDB.entrySet()){
					String macVlan=entry1.getKey();
					TblUcastMacsLocal obj = entry1.getValue();
					if(singleton.getLocalVlanMacMap() != null && singleton.getLocalVlanMacMap().containsKey(obj.getMacVlan())){
						List<TblUcastMacsLocal> macList = (List<TblUcastMacsLocal>) singleton.getLocalVlanMacMap().get(obj.getMacVlan());
						if(macList.size() ==1){
							singleton.getLocalVlanMacMap().remove(obj.getMacVlan());
						}else{
							TblUcastMacsLocal objToRemove = null;
							for(TblUcastMacsLocal memObj : macList){
								if(memObj.getMac().equalsIgnoreCase(obj.getMac())){
									objToRemove = memObj;
									break;
								}
							}
							if(objToRemove != null){
								logger.trace(objToRemove.getUcastMacsLocalUuid()+objToRemove.getMac());
								macList.remove(objToRemove);
							}
						}
					}
				}
			}
		}catch(Exception e){
			logger.error("Error in checkDuplicateLocalMacFromDBAndMemory", e);		
		}
	}
	/**
	 * For each VRF, finds or creates a logical router and attaches the logical switches named by
	 * its SVIs, giving them the SVI IP, the anycast gateway MAC when the forwarding mode asks for
	 * it, and, for L3 VNI switches, the VRF's rd and route targets. Switches and routers are
	 * written in one transaction. Errors are logged or printed and never thrown, so callers cannot
	 * tell whether anything was stored.
	 */
	public static void insertVrfToDerby(Map<String,List<AggregateSviEntry>> aggregateSviEntryMap,Map<String, AggregateBdEntry> aggregatBdEntryMap,Map<String,AggregateVrfEntry> aggregateVrfEntryMap, TLSwitchInfo switchInfo) {
		List<TblLogicalSwitch> logicalSwitchList = new ArrayList<TblLogicalSwitch>();
		List<TblLogicalRouter> logicalRouterList = new ArrayList<TblLogicalRouter>();
		TblLogicalSwitch logicalSwitch = null;
		TblLogicalRouter logicalRouter = null;
		for (Map.Entry<String, AggregateVrfEntry> entry : aggregateVrfEntryMap.entrySet()) {
			AggregateVrfEntry vrfEntry = entry.getValue();
			Attributes vrfAttr = vrfEntry.getAttributes();
			if(vrfAttr != null){
				String vrf = vrfAttr.getName();
				logicalRouter = LogicalRouterService.findByName("name", vrf);
				if(logicalRouter == null){
					logicalRouter = new TblLogicalRouter();
					logicalRouter.setLogicalRouterUuid(UUID.randomUUID().toString());
					logicalRouter.setName(vrf);
					logicalRouter.setDescription(vrfAttr.getDescription());
					// New routers are created with extra route-target generation on; stored
					// routers keep their settings.
					logicalRouter.setGenerateExtraRt(true);
				}
				if(aggregateSviEntryMap.containsKey(vrf)){
					// The map's lists must be LinkedList instances, or this cast throws
					// ClassCastException.
					LinkedList<AggregateSviEntry> sviList = (LinkedList<AggregateSviEntry>) aggregateSviEntryMap.get(vrf);
					for (Iterator<AggregateSviEntry> iterator = sviList.iterator(); iterator.hasNext();) {
						AggregateSviEntry sviEntry =iterator.next();
						if(sviEntry != null && sviEntry.getAttributes() != null){							
							Attributes sviAttr = sviEntry.getAttributes();
							String vlan =sviAttr.getIntf();
							String fwMode = sviAttr.getFwdMode();
							// "vlan-100" gives "100", which is matched against the logical switch
							// vlan column that insertBdToDerby fills.
							if(vlan.contains("-")){
								vlan = vlan.substring(vlan.indexOf('-')+1).trim();
							}
							logicalSwitch = LogicalswitchService.findByName("vlan",vlan);
							if(logicalSwitch != null){
								logicalSwitch.setIpAndMaskBinding(sviAttr.getIp());
								// Only the exact mode "anycastgw" pulls the switch-wide anycast
								// gateway MAC.
								if(fwMode.equals("anycastgw")){
									logicalSwitch.setAnycastGwMac(getAnyCastGwMac(switchInfo));
								}
								// L3 VNI switches take rd and route targets from the VRF,
								// replacing values set from their bridge domain.
								if(logicalSwitch.getIsL3Vni()){
									String rd =vrfAttr.getRd();
									if (rd != null && rd.contains("rd:")) {
										rd = rd.replace("rd:", "");
									}
									logicalSwitch.setRd(rd);
								
									logicalSwitch = loadRttpValuesInSwitch(logicalSwitch,vrfEntry);
								}
								logicalSwitch.setTblLogicalRouter(logicalRouter);
								logicalRouter.addTblLogicalSwitch(logicalSwitch);
								logicalSwitchList.add(logicalSwitch);
							}
						}
					}					
				}	
				// A router is queued even when none of its SVIs matched a switch.
				logicalRouterList.add(logicalRouter);	
			}
		}
		try {
		Transaction tx = HibernateUtil.currentSession().beginTransaction();
		try {
			if(logicalSwitchList.size() > 0){
				LogicalswitchService.insertLogicalSwitches(logicalSwitchList,null,null,null, null);
			}
			if(logicalRouterList.size() > 0)
				LogicalRouterService.insertLogicalRouterTable(logicalRouterList,logicalSwitchList);
		} catch(DataAccessException e) {
			// A data access failure is only printed, and the commit below is still attempted.
			e.printStackTrace();
		}
		try {
			tx.commit();
		} catch (HibernateException e) {
			// A failed commit is rolled back and logged, not rethrown.
			tx.rollback();
			logger.error("Transaction failed on commit ... rolled back"+e.getMessage());
		}
		} finally {
			try {
				HibernateUtil.closeSession();
			} catch (HibernateException e) {
				logger.error("create error ", e);
			}
		}
	}
	/**
	 * Walks VRF to domain AF to AF control to rttP, one level deeper than the bridge-domain path,
	 * and sets both route targets on the switch. A target not found stays an empty string, and an
	 * rttP without entries yields null from processImportExportRt.
	 */
	private static TblLogicalSwitch loadRttpValuesInSwitch(TblLogicalSwitch logicalSwitch, AggregateVrfEntry vrfEntry) {

		List<Children> childrenList = vrfEntry.getChildern();
		String importRt ="";
		String exportRt="";
		if(childrenList != null && childrenList.size() >0){
			for(Children childDomain : childrenList){
				AggregateDomainAf aggregateDomain = childDomain.getAggregateDomainAf();
				if(aggregateDomain != null){

					List<Children> domainAfList = aggregateDomain.getChildern();
					if(domainAfList != null && domainAfList.size() > 0){
						for(Children afCtrl : domainAfList){
							AggregateAfCtrl aggregateAfCtrl = afCtrl.getAggregateAfCtrl();
							if(aggregateAfCtrl != null){
								List<Children> afCtrlList = aggregateAfCtrl.getChildern();
								for(Children rttp : afCtrlList){

									AggregateRttP aggregateRttp = rttp.getAggregateRttP();
									if(aggregateRttp != null){
										Attributes rttpAttr = aggregateRttp.getAttributes();
										if(rttpAttr != null){
											if(rttpAttr.getType() != null && StringUtils.hasText(rttpAttr.getType())){
												if(rttpAttr.getType().equalsIgnoreCase("import")){
													importRt = processImportExportRt(aggregateRttp);
												}
												if(rttpAttr.getType().equalsIgnoreCase("export")){
													exportRt = processImportExportRt(aggregateRttp);
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		logicalSwitch.setImportRt(importRt);
		logicalSwitch.setExportRt(exportRt);
		return logicalSwitch;
	}
	/**
	 * Returns the cached anycast gateway MAC, querying the switch only while the cache is null or
	 * empty. A failed query, or one without a global config table, leaves it empty so the next
	 * call retries. Only IO and JSON-RPC exceptions are caught.
	 */
	private static String getAnyCastGwMac(TLSwitchInfo switchInfoUp) {
		if(ANYCAST_GW_MAC == null || ANYCAST_GW_MAC.isEmpty()){
			NXAPITLServiceImpl nxapiService = new NXAPITLServiceImpl();
			try {
				String anyCastGwTableResponse = nxapiService.getAggregateMO("getAnycastGwMac", null, switchInfoUp);
				// Wrapped the same way as the other table responses so getMethodCall can parse it.
				anyCastGwTableResponse ="{\"nxApiRpcCall\":"+anyCastGwTableResponse+"}";
				NxApiRpcCall nxapiRpcCall=NXAPITLJsonService.getMethodCall(anyCastGwTableResponse);
				if(nxapiRpcCall != null && nxapiRpcCall.getImdata() != null){
					Imdata imdata = nxapiRpcCall.getImdata();
					AggregateGlobalConfTable aggregateGlobalConfTable = imdata.getAggregateGlobalConfTable();
					if(aggregateGlobalConfTable != null){
						Attributes attr = aggregateGlobalConfTable.getAttributes();
						// The first value read is kept for every later switch because the cache is
						// static.
						ANYCAST_GW_MAC = attr.getAgMac();
					}
				}
			} catch (IOException | JSONRPC2ParseException | JSONRPC2SessionException e) {
				logger.error("Error in getting AnyCastGwMac"+e.getMessage());
			}
		}
		return ANYCAST_GW_MAC;
	}
}
