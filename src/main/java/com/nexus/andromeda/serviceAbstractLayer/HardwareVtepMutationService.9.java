package com.nexus.andromeda.serviceAbstractLayer;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalRouter;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalSwitch;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalLocator;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalPort;
import com.nexus.andromeda.hardware_vtep.model.TblUcastMacsRemote;
import com.nexus.andromeda.hardware_vtep.model.TblVlanBindings;
import com.nexus.andromeda.hardware_vtep.util.HibernateUtil;
import com.nexus.andromeda.jsonrpc.model.NxapiTLObject;
import com.nexus.andromeda.jsonrpc.service.JsonRpcConstants;
import com.nexus.andromeda.jsonrpc.service.NXAPITLJsonService;
import com.nexus.andromeda.jsonrpc.service.SingletonService;
import com.nexus.andromeda.tl.Task;
import com.nexus.andromeda.tl.WorkQueueManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.springframework.util.StringUtils;

/**
 * Builds NxapiTLObject payloads from the hardware VTEP tables and hands them to WorkQueueManager
 * as NXAPITLJsonService tasks. Each payload is staged on the shared SingletonService, cloned into
 * the task, then cleared.
 */
public class HardwareVtepMutationService {

    SingletonService singleton = SingletonService.getInstance();
    private static final Logger logger = Logger
            .getLogger(HardwareVtepMutationService.class);

    List<TblLogicalSwitch> tblLogicalSwitchList = new ArrayList<TblLogicalSwitch>();
    List<TblLogicalRouter> tblLogicalRouterList = new ArrayList<TblLogicalRouter>();
    
    
    
    /**
     * For vlan i, gathers the port-vlan bindings, the BD (vlan-vnid) entries, remote unicast MACs,
     * unicast tunnels and SVI/VRF config that belong to it, then submits up to five tasks. The
     * finally block closes the Hibernate session on every exit, including exceptions.
     */
    public void pushDownAllStuckConfigs(int i,boolean untagged){

        logger.debug("UNASSIGN/ASSIGN: pushDownAllStuckConfigs for vlan--"+i);

        try {

            // Get all vlan bindings for the vlan being added
            
            List<TblVlanBindings> tblVlanBindingsList = null;
            tblVlanBindingsList = VlanBindingsService
                    .getVlanBindingsListByVlanBindings(i);

            Map<String,NxapiTLObject> stuckNxApiMacTunnelList              = new HashMap<String,NxapiTLObject>();
            Map<String,NxapiTLObject> stuckUnicastTunnels                  = new HashMap<String,NxapiTLObject>();
            

            // Left null until a logical switch is found. Every assignment below replaces the whole
            // map, so the SVI/VRF entry pushed is the one from the last logical switch processed.
            Map<String, NxapiTLObject> stuckSviVrfMap                      = null;
            List<NxapiTLObject> stuckPortVlanNxapiTLObjects                = new ArrayList<NxapiTLObject>();
            Map<String,NxapiTLObject> stuckVlanTunnelKeyMap                = new HashMap<String,NxapiTLObject>();
            

            
            //Check in case of native VLAN first
            
            List<TblVlanBindings> nativeVlanBindingsList = VlanBindingsService
                    .getUntaggedVlanBindingsListByVlanBindings(i);
            // Untagged (native) bindings are handled first; their port objects are added before
            // the tagged ones.
            if (nativeVlanBindingsList != null && nativeVlanBindingsList.size() > 0){
                
                for(TblVlanBindings vlanBindings : nativeVlanBindingsList){
                    
                    TblPhysicalPort physicalPort = PhysicalPortService.getPhysicalPortByUUID(vlanBindings.getPhysicalPortUuid());
                    NxapiTLObject nxapiTLObject  = new NxapiTLObject();
                    
                    
                    nxapiTLObject.setPortName(physicalPort.getName());
                    // The access port goes out with vlan "0"; the real native vlan travels
                    // separately in untaggedVlan.
                    nxapiTLObject.setVlan("0"); //set 0 as access port is untagged
                    nxapiTLObject.setTblPhysicalPort(physicalPort);
                    nxapiTLObject.setSetIntfAssociationEntry(true);
                    nxapiTLObject.setUntaggedVlan(physicalPort.getUntaggedVlan().toString());
                    
                    
                    //Now get the connected LS from vlanbindings
                    TblLogicalSwitch tblLogicalSwitch =  LogicalswitchService.getLocalSwitchByUUID(vlanBindings.getLogicalSwitchUuid());
                    
                    if(tblLogicalSwitch != null){
                        
                        logger.debug("STUCK NATIVE VLAN BINDING " + physicalPort.getUntaggedVlan() + " PORT: " +  physicalPort.getName() + 
                                "VNID: " + tblLogicalSwitch.getTunnelKey());
                        
                        //Build the bd to create relationship for vlan-vnid
                        NxapiTLObject nxapiTLBDObject =  buildBDTLObject(tblLogicalSwitch, i);
                        nxapiTLObject.setVxlan(vlanBindings.getTunnelKey().toString());
                        // Unlike the tagged loop, the native port object is queued only when its
                        // logical switch exists.
                        stuckPortVlanNxapiTLObjects.add(nxapiTLObject);
                        
                        // The key is the vlan alone, so only the first BD built for vlan i is
                        // kept, shared across the native and tagged loops.
                        if(!stuckVlanTunnelKeyMap.containsKey(Integer.toString(i))){
                            stuckVlanTunnelKeyMap.put(Integer.toString(i), nxapiTLBDObject);
                          }
                        
                        
                        //Retrieve the MACs to be sent, if any found
                        //for this particular logical switch
                         List<TblUcastMacsRemote> uniCastStuckMacs = UcastMacsRemoteService
                                    .getAllUCastMacRemoteByLogicalSwitch("tblLogicalSwitch", tblLogicalSwitch);
                        List<NxapiTLObject> stuckMacs = getUniCastMacTunnelNxapiObjectList (
                                    uniCastStuckMacs, vlanBindings);
                        
                         for(NxapiTLObject nxapiTL : stuckMacs){
                                 // Keyed by MAC, so a MAC seen again, for example under a later
                                 // tagged binding, replaces the earlier object.
                                 stuckNxApiMacTunnelList.put(nxapiTL.getMac(),nxapiTL);
                          }
                        
                         TblLogicalRouter tblLogicalRouter = tblLogicalSwitch.getTblLogicalRouter();
                         // getSviAndVrfNxapiObjectMap reads the switch's vlan for both the SVI and
                         // its map key, so the native vlan must be set before that call.
                         tblLogicalSwitch.setVlan(physicalPort.getUntaggedVlan().toString());
                         
                         
                         //Now get the SVI and Vrf object maps
                         stuckSviVrfMap = getSviAndVrfNxapiObjectMap(tblLogicalRouter, tblLogicalSwitch);
                         
                                 //Collect the unicast tunnels of the locators behind these MACs
                                 Set<TblPhysicalLocator> locatorSet            = new HashSet<TblPhysicalLocator>();
                                 for (TblUcastMacsRemote ucastMac : uniCastStuckMacs) {
                                     locatorSet.add(ucastMac.getTblPhysicalLocator());
                                 }

                                 for (NxapiTLObject tlObj : PhysicalLocatorService
                                         .getNxapiTlObject(locatorSet)) {

                                     // Only locators whose endpoint type is "unicast" are pushed
                                     // as tunnels; they are keyed by the object's MAC.
                                     if (tlObj.getEpType().equals("unicast")) {
                                         stuckUnicastTunnels.put(tlObj.getMac(),tlObj);
                                     }
                         }
                    }
                }
                
             }
            
            
            
            // The fallback branch below runs only when both the tagged and the native binding
            // lists are empty.
            if (tblVlanBindingsList != null && tblVlanBindingsList.size() > 0) {
                
            for (TblVlanBindings vlanBindings : tblVlanBindingsList) {
                    
                    NxapiTLObject nxapiTLObject          = new NxapiTLObject();
                    TblPhysicalPort port      = PhysicalPortService.getPhysicalPortByUUID(vlanBindings.getPhysicalPortUuid());
                    nxapiTLObject.setPortName(port.getName());
                    nxapiTLObject.setVlan(String.valueOf(vlanBindings.getVlanBindings()));
                    nxapiTLObject.setTblPhysicalPort(port);
                    nxapiTLObject.setSetIntfAssociationEntry(true);
                    // Tagged port objects are queued even when the binding's logical switch is not
                    // found.
                    stuckPortVlanNxapiTLObjects.add(nxapiTLObject);
                    
                    //(1)Now get the connected LS from vlanbindings
                    TblLogicalSwitch tblLogicalSwitch    = LogicalswitchService.getLocalSwitchByUUID(vlanBindings.getLogicalSwitchUuid());
                    if(tblLogicalSwitch != null){
                        
                        logger.debug("STUCK VLAN BINDING " + vlanBindings.getVlanBindings() + " PORT: " +  port.getName() + "VNID: " + tblLogicalSwitch.getTunnelKey());
                        //Build the bd to create relationship for vlan-vnid
                        NxapiTLObject nxapiTLBDObject =  buildBDTLObject(tblLogicalSwitch, i);
                        if(!stuckVlanTunnelKeyMap.containsKey(Integer.toString(i))){
                            stuckVlanTunnelKeyMap.put(Integer.toString(i), nxapiTLBDObject);
                          }
                        
                        List<TblUcastMacsRemote> uniCastStuckMacs = UcastMacsRemoteService
                                .getAllUCastMacRemoteByLogicalSwitch("tblLogicalSwitch", tblLogicalSwitch);
                        List<NxapiTLObject> stuckMacs = getUniCastMacTunnelNxapiObjectList (
                                uniCastStuckMacs, vlanBindings);
                        
                        for(NxapiTLObject nxapiTL : stuckMacs){
                             stuckNxApiMacTunnelList.put(nxapiTL.getMac(),nxapiTL);
                         }
                        
                        //Also record the stuck SVI and VRF config map
                         TblLogicalRouter tblLogicalRouter = tblLogicalSwitch.getTblLogicalRouter();
                         stuckSviVrfMap = getSviAndVrfNxapiObjectMap(tblLogicalRouter, tblLogicalSwitch);
                         
                        //Collect the unicast tunnels of the locators behind these MACs
                        Set<TblPhysicalLocator> locatorSet            = new HashSet<TblPhysicalLocator>();
                        for (TblUcastMacsRemote ucastMac : uniCastStuckMacs) {
                            locatorSet.add(ucastMac.getTblPhysicalLocator());
                        }

                        for (NxapiTLObject tlObj : PhysicalLocatorService
                                .getNxapiTlObject(locatorSet)) {

                            if (tlObj.getEpType().equals("unicast")) {
                                stuckUnicastTunnels.put(tlObj.getMac(),tlObj);
                            }
                        }
                        
 
                    }
                    
                }
            }else if(nativeVlanBindingsList == null || nativeVlanBindingsList.size() <= 0 ){
                //No vlan bindings found, thus retrieve the LSs using the vlan
                
                logger.debug("No vlan or native vlan bindings found during STUCK using logicalRouters");
                // This local list is not the field of the same name. Switches are matched on their
                // stored "vlan" column equal to i.
                List<TblLogicalSwitch> tblLogicalSwitchList = LogicalswitchService.getAllLogicalSwitch("vlan", String.valueOf(i));
                if(tblLogicalSwitchList != null && tblLogicalSwitchList.size() > 0){
                    stuckVlanTunnelKeyMap = new HashMap<String,NxapiTLObject>();
                    for (TblLogicalSwitch tblLogicalSwitch : tblLogicalSwitchList) {
                        
                        //Get the LR connected to this LS, record its SVI and VRF and re-push BD creation for the vlan
                        
                         TblLogicalRouter tblLogicalRouter = tblLogicalSwitch.getTblLogicalRouter();
                         if(tblLogicalRouter != null){
                             logger.debug("LogicalRouter Found: " + tblLogicalRouter.getName());
                             stuckSviVrfMap = getSviAndVrfNxapiObjectMap(tblLogicalRouter, tblLogicalSwitch);
                             if(!stuckVlanTunnelKeyMap.containsKey(i)){
                                 // Keyed as vlan_tunnelKey, for example "100_5001", so each
                                 // logical switch on the vlan gets its own BD entry, unlike the
                                 // bound paths that keep one per vlan.
                                 stuckVlanTunnelKeyMap.put(i + "_" + tblLogicalSwitch.getTunnelKey(), buildBDTLObject(tblLogicalSwitch, i));
                               }
                         }
                     }
                    
                    
                 }
                
                
                
            }
            
            // Snapshot the map values into lists for the MAC and tunnel pushes.
            List<NxapiTLObject> macTunnelList = new ArrayList<NxapiTLObject>(stuckNxApiMacTunnelList.values());
            List<NxapiTLObject> ucastTunnelList = new ArrayList<NxapiTLObject>(stuckUnicastTunnels.values());
            /////******* Start Pushing down the configs via JSON stream *************************//
            
           //Push the SVI and Vrf config to this new vlan
            if (stuckSviVrfMap != null && stuckSviVrfMap.size() > 0 ) {
                // Tasks are submitted in this order: SVI/VRF, BD, port-vlan, MACs, tunnels. Each
                // is built from the singleton's state at its own submit.
                singleton.setNxapiCreateVrfAndSviList(stuckSviVrfMap);
                logger.debug("UNASSIGN/ASSIGN: pushing down stuck SVI and VRF configurations for vlan - "+i);
                WorkQueueManager
                        .getInstance()
                        .submitTask(
                                new Task(
                                        true,
                                        "newVlanAdded",
                                        "newVlanAdded",
                                        NXAPITLJsonService.class.getName(),
                                        "rmi_setVrfandSvi",
                                        new Object[] { singleton
                                                .getClone() }));
                // Cleared right after submit so later tasks built from the singleton do not carry
                // this map again.
                singleton.setNxapiCreateVrfAndSviList(null);                
            }
            
           //Send down BD creation and VLAN-VNID bindings
            if (stuckVlanTunnelKeyMap != null && stuckVlanTunnelKeyMap.size() > 0 ) {
                singleton.setInterfaceMap(stuckVlanTunnelKeyMap);
                logger.debug("UNASSIGN/ASSIGN: pushing down stuck vlan-vnid bindings vlan - "+i);
                WorkQueueManager
                        .getInstance()
                        .submitTask(
                                new Task(
                                        true,
                                        "newVlanAdded",
                                        "newVlanAdded",
                                        NXAPITLJsonService.class.getName(),
                                        "rmi_setBdAssociation",
                                        new Object[] { singleton
                                                .getClone() }));
                // Cleared so the following port-vlan and MAC tasks do not also carry the BD map.
                singleton.setInterfaceMap(null); 
            }
            
          //Send down Port-Vlan Stuck Configs
            if (stuckPortVlanNxapiTLObjects != null && stuckPortVlanNxapiTLObjects.size() > 0 ) {
                singleton.setNxapiTlPortVanlList(stuckPortVlanNxapiTLObjects);
                logger.debug("UNASSIGN/ASSIGN: pushing down stuck port-vlan bindings vlan - "+i);
                WorkQueueManager
                        .getInstance()
                        .submitTask(
                                new Task(
                                        true,
                                        "newVlanAdded",
                                        "newVlanAdded",
                                        NXAPITLJsonService.class.getName(),
                                        "rmi_setIntfAssociation",
                                        new Object[] { singleton
                                                .getClone() }));
                singleton.setNxapiTlPortVanlList(null); 
            }
            
          //Send down all stuck UCastMacs not sent to switch for this vlanbinding
             if (macTunnelList != null && macTunnelList.size() > 0 ) { 
                 singleton.setNxapiTlObjectMacTunnelEntryList(macTunnelList);
                 logger.debug("UNASSIGN/ASSIGN: pushing down UCast_Remote Macs vlan - "+i);
                 WorkQueueManager.getInstance().submitTask(
                              new Task(true, "newVlanAdded", "newVlanAdded",
                                      NXAPITLJsonService.class.getName(), "rmi_setMacEntryToNXAPI",
                                      new Object[] { singleton .getClone() }));
                 singleton.setNxapiTlObjectMacTunnelEntryList(null);
             }
             
          //Send down all stuck Unicast tunnels
             if (ucastTunnelList != null && ucastTunnelList.size() > 0) {
                 // Tunnel entries may already be pending on the singleton from another caller;
                 // these are merged in rather than overwriting them.
                 List<NxapiTLObject> existingObjList = singleton
                         .getNxapiSetTunnelEntryList();
                 // make sure to push Stuck (Un-Assign) objects also,
                 // along with
                 // newly added
                 if (existingObjList != null && existingObjList.size() > 0) {
                     if (ucastTunnelList != null
                             && ucastTunnelList.size() > 0) {
                         // addAll grows the pending list in place, so the existing list object
                         // itself gains these entries.
                         existingObjList
                                 .addAll(ucastTunnelList);
                         singleton.setNxapiSetTunnelEntryList(existingObjList);
                     }
                 } else {
                     singleton.setNxapiSetTunnelEntryList(ucastTunnelList);

                 }
                 WorkQueueManager.getInstance().submitTask(
                         new Task(true, "newVlanAdded", "newVlanAdded",
                                 NXAPITLJsonService.class.getName(),
                                 "rmi_setTunnelIntEntry",
                                 new Object[] { singleton.getClone() }));

                 // Clearing here also drops the pending entries that were merged above; they go
                 // out only in this task.
                 singleton.setNxapiSetTunnelEntryList(null);
             }

            
            
            
            
        } finally {
            //Close and clear hibernate session
            try {
                    // The session is cleared before close, so its managed entities are detached,
                    // including those changed here via setVlan and setMacEntrySent.
                    HibernateUtil.currentSession().clear();
                    HibernateUtil.closeSession();
                } catch (HibernateException hex) {
                    logger.error("Problems closing hibernate session", hex);
                }
          }
    }
    
    
    /**
     * Builds the BD object tying vlan to the switch's tunnel key. With a null switch, none of
     * these fields are set and setBdEntry is never called.
     */
    private NxapiTLObject buildBDTLObject(TblLogicalSwitch tblLogicalSwitch,int vlan){
        
        NxapiTLObject nxapiTLBDObject =  new NxapiTLObject();
        
       if(tblLogicalSwitch != null){
           nxapiTLBDObject.setVlan(vlan + "");
           nxapiTLBDObject.setVxlan(tblLogicalSwitch.getTunnelKey() + "");
           // The description is the switch name, then DOUBLE_UNDER_SCORE, then the switch
           // description.
           nxapiTLBDObject.setDescription(tblLogicalSwitch.getName() + JsonRpcConstants.DOUBLE_UNDER_SCORE + tblLogicalSwitch.getDescription());
           nxapiTLBDObject.setExportRt(tblLogicalSwitch.getExportRt());
           nxapiTLBDObject.setImportRt(tblLogicalSwitch.getImportRt());
           nxapiTLBDObject.setRd(tblLogicalSwitch.getRd());
           nxapiTLBDObject.setSuppressArp(tblLogicalSwitch.getSuppressArp());
           nxapiTLBDObject.setReplicationType(tblLogicalSwitch.getReplicationType());
           nxapiTLBDObject.setIs_l3_vni(tblLogicalSwitch.getIsL3Vni());
           nxapiTLBDObject.setSetBdEntry(true);
       }
       
        logger.debug("Built bdObject: " + nxapiTLBDObject.toString());
        return nxapiTLBDObject;
    }
    
    /**
     * Returns one object per remote MAC, in input order. A MAC whose logical switch is null still
     * yields an object carrying only the MAC and its flags. This also changes the MAC rows: it
     * sets macVlan and flips macEntrySent.
     */
    private List<NxapiTLObject> getUniCastMacTunnelNxapiObjectList(List<TblUcastMacsRemote> stuckMacs,TblVlanBindings vlanBindings){
        
        NxapiTLObject tlObj  = null;
        String mac           = "";
        List<NxapiTLObject> tlObjList = new ArrayList<NxapiTLObject>();

        for (TblUcastMacsRemote ucastRemoteObj : stuckMacs) {
            tlObj = new NxapiTLObject();
            tlObj.setSetDstIpEntry(true);
            tlObj.setSetMac(true);
            tlObj.setRemoteType("ucast_remote");
            tlObj.setEpType("unicast");
            mac = ucastRemoteObj.getMac();
            tlObj.setMac(mac);

            TblLogicalSwitch tblSwitch = ucastRemoteObj.getTblLogicalSwitch();
            if (tblSwitch != null) {
                // vxlan is left unset when the tunnel key is null or not positive.
                if(tblSwitch.getTunnelKey() != null && tblSwitch.getTunnelKey() > 0){
                    tlObj.setVxlan(String.valueOf(tblSwitch
                            .getTunnelKey()));
                }

                tlObj.setDescription(tblSwitch.getName()
                        + JsonRpcConstants.DOUBLE_UNDER_SCORE
                        + tblSwitch.getDescription());

                tlObj.setTunnelIntfMacDescription(mac);
                
                // Compared case-insensitively.
                if(tblSwitch.getName().equalsIgnoreCase("_nvp_internal")){
                    tlObj.setNvpInternalLogicalSwitchName( tblSwitch.getName());
                }
                
                int vlan = vlanBindings.getVlanBindings();
                // Any non-negative vlan, 0 included, is written to both the outgoing object and
                // the MAC row.
                if(vlan >= 0 ){
                    tlObj.setVlan(String.valueOf(vlan));
                    ucastRemoteObj.setMacVlan(String.valueOf(vlan));
                }
                // Only a row marked SET_MAC_NOT_SENT is flipped to SET_MAC_SENT. Rows with a null
                // or other value are left as they are, but their object is still returned.
                if(ucastRemoteObj.getMacEntrySent() != null && 
                        ucastRemoteObj.getMacEntrySent().equalsIgnoreCase(JsonRpcConstants.SET_MAC_NOT_SENT)){
                    ucastRemoteObj.setMacEntrySent(JsonRpcConstants.SET_MAC_SENT); //Mark MAC as being sent 
                    logger.debug(" After VLAN found, Sending  MAC CREATE  to SWITCH aft" + mac + " LS name:" + tblSwitch.getName());
                }
                
                final TblPhysicalLocator locator = ucastRemoteObj.getTblPhysicalLocator();
                if (locator != null) {
                    // A destination IP is attached only when the locator has a non-blank dstIp.
                    if (StringUtils.hasText(locator.getDstIp())) {
                        tlObj.setDstIpSet(new String[] { locator.getDstIp() });
                     }
                }
                
            }
            tlObjList.add(tlObj);
        }
        return tlObjList;

    }
    
    /**
     * Returns a single-entry map, or null when either argument is null. Callers that assign it
     * directly can therefore replace a map with null.
     */
    public Map<String, NxapiTLObject> getSviAndVrfNxapiObjectMap (TblLogicalRouter tlr , TblLogicalSwitch tls){
        
        if(tlr != null && tls != null){
            
            Map<String, NxapiTLObject> sviVrfMap = new HashMap<String, NxapiTLObject>();
            NxapiTLObject southBoundObj = new NxapiTLObject();
            
            southBoundObj.setIs_l3_vni(tls.getIsL3Vni());
            
            // The L3VNI branch adds vxlan, rd and route targets. The VRF name is set again below,
            // so every object carries it.
            if (tls.getIsL3Vni() != null && tls.getIsL3Vni() == true)
            {
                /* Set VRF params specific to L3VNI only*/
                southBoundObj.setVrfName(tlr.getName());
                southBoundObj.setVxlan(String.valueOf(tls.getTunnelKey()));
                southBoundObj.setRd(tls.getRd());
                southBoundObj.setExportRt(tls.getExportRt());
                southBoundObj.setImportRt(tls.getImportRt());       
            }
                        
            
            southBoundObj.setVrfName(tlr.getName());
            southBoundObj.setVlan(tls.getVlan());
            southBoundObj.setIpAndMaskBinding(tls.getIpAndMaskBinding());
            southBoundObj.setGenerateExtraRt(tlr.getGenerateExtraRt());
            //Add Anycast Gateway MAC to the gateway
            southBoundObj.setAnycastGwMac(tls.getAnycastGwMac());
            
            // The key is router name + tunnel key + vlan with no separator. For example, "lr1",
            // 5001 and "100" give "lr15001100".
            String preventDupKey = tlr.getName() + String.valueOf(tls.getTunnelKey()) + tls.getVlan(); 
            
            sviVrfMap.put(preventDupKey, southBoundObj);
            return sviVrfMap;
        }
        return null;
        
    }
    
    /**
     * Same fields as getSviAndVrfNxapiObjectMap, but returns the bare object. The caller builds
     * the dedup key.
     */
    public NxapiTLObject getSviAndVrfNxapiObject (TblLogicalRouter tlr , TblLogicalSwitch tls){
        
        if(tlr != null && tls != null){
            
            Map<String, NxapiTLObject> sviVrfMap = new HashMap<String, NxapiTLObject>();
            NxapiTLObject southBoundObj = new NxapiTLObject();
            
            southBoundObj.setIs_l3_vni(tls.getIsL3Vni());
            
            if (tls.getIsL3Vni() != null && tls.getIsL3Vni() == true)
            {
                /* Set VRF params specific to L3VNI only*/
                southBoundObj.setVrfName(tlr.getName());
                southBoundObj.setVxlan(String.valueOf(tls.getTunnelKey()));
                southBoundObj.setRd(tls.getRd());
                southBoundObj.setExportRt(tls.getExportRt());
                southBoundObj.setImportRt(tls.getImportRt());       
            }
                        
            
            southBoundObj.setVrfName(tlr.getName());
            southBoundObj.setVlan(tls.getVlan());
            southBoundObj.setIpAndMaskBinding(tls.getIpAndMaskBinding());
            southBoundObj.setGenerateExtraRt(tlr.getGenerateExtraRt());
            //Add Anycast Gateway MAC to the gateway
            southBoundObj.setAnycastGwMac(tls.getAnycastGwMac());
            
            return southBoundObj;
        }
        return null;
        
    }
    
     /**
      * Pairs every logical router with every logical switch. With 2 routers and 3 switches that is
      * 6 entries, fewer only where keys coincide. The switch list is fetched again for each
      * router.
      */
     public void sendDownVrfandSviConfigurations(){
         /* Get all Logical Routers */
         
         Map<String, NxapiTLObject> sviVrfMap = new HashMap<String, NxapiTLObject>();         
         // A local list, not the field of the same name.
         List<TblLogicalRouter> tblLogicalRouterList = LogicalRouterService
                 .getAllLogicalRouter();
         
         for (TblLogicalRouter  tblLogicalRouter : tblLogicalRouterList){
             List<TblLogicalSwitch> tblLogicalSwitchList = LogicalswitchService
                     .getAllLogicalSwitch();
             
             for (TblLogicalSwitch tblLogicalSwitch : tblLogicalSwitchList) {
                 NxapiTLObject l3NxapiTLObject = getSviAndVrfNxapiObject (tblLogicalRouter , tblLogicalSwitch);
                 // Both arguments are non-null here, so every pair yields an object.
                 if(l3NxapiTLObject != null ){
                     String preventDupKey = tblLogicalRouter.getName() + String.valueOf(tblLogicalSwitch.getTunnelKey()) + tblLogicalSwitch.getVlan(); 
                     sviVrfMap.put(preventDupKey, l3NxapiTLObject);
                 }
              }
         }
         
         
         // Nothing is submitted when no pair was built.
         if(sviVrfMap.size() >0){
             singleton.setNxapiCreateVrfAndSviList(sviVrfMap);
             logger.debug("sendDownVrfandSviConfigurations: pushing down  SVI and VRF configurations after publishVrf has been enabled");
             WorkQueueManager
                     .getInstance()
                     .submitTask(
                             new Task(
                                     true,
                                     "publishVrfEnabled",
                                     "publishVrfEnabled",
                                     NXAPITLJsonService.class.getName(),
                                     "rmi_setVrfandSvi",
                                     new Object[] { singleton
                                             .getClone() }));
             singleton.setNxapiCreateVrfAndSviList(null);     
             
         }
     }
     
     
     public void dumpStackTrace(){
         
         logger.debug("Printing stack trace:");

         StackTraceElement[] elements = Thread.currentThread().getStackTrace();
         // Index 0 is the getStackTrace frame itself, so output starts at 1 with this method.
         for (int i = 1; i < elements.length; i++) {
             StackTraceElement s = elements[i];
             logger.debug("\tat " + s.getClassName() + "." + s.getMethodName()
                     + "(" + s.getFileName() + ":" + s.getLineNumber() + ")");
         }

     }
    
}
