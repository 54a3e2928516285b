package com.nexus.andromeda.jsonrpc.service;
import com.nexus.andromeda.jsonrpc.model.NxapiTLObject;
import com.nexus.andromeda.tl.NXAPITLServiceImpl;
import com.nexus.andromeda.tl.TLSwitchInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public class NXAPITLJsonService {

    private static final Logger logger = Logger.getLogger(NXAPITLJsonService.class);
    private static boolean NUAGE_ENABLED = false;

    // Constants Route targets & RD
    private static String TARGET = "target:";
    private static String UNKNOWN = "unknown:";
    private static String RD_UNKNOWN = "rd:unknown:0:0";
    private static String ROUTE_TARGET_UNKNOWN = "route-target:unknown:0:0";

    // Address and mask pushed for L3 VNI SVIs
    private static String IP_FORWARD = "0.0.0.0";
    private static String MASK_FORWARD = "0";

    /**
     * Applies each old/new pair from the singleton's update map. RT/RD changes are pushed one
     * entry at a time, while tunnel key changes for L2 entries are gathered and sent as one bd
     * batch at the end.
     */
    public boolean rmi_UpdateBdEntryOrVrfOrSvi(TLSwitchInfo switchInfo, SingletonService singleton) {

        ConcurrentHashMap<String, Map<String, NxapiTLObject>> oldNewMap = singleton.getUpdateLogicalSwitchOldAndNewMap();
        if (oldNewMap == null) {
            // This should never happen
            logger.warn("Why have we called Update BdEndty, VRF and/or SVI function with no info map");
        }

        boolean wasSuccess = true;
        Set<Entry<String, Map<String, NxapiTLObject>>> entrySet = oldNewMap.entrySet();
        Iterator<Entry<String, Map<String, NxapiTLObject>>> iter = entrySet.iterator();
        Map<String, NxapiTLObject> interfaceMap = new HashMap<String, NxapiTLObject>();

        while(iter.hasNext()) {
            Entry<String, Map<String, NxapiTLObject>> entry = iter.next();

            if (entry.getValue() == null) {
                logger.warn("We have an entry with null object in oldNewMap when updating for key: " + entry.getKey());
                continue;
            }

            // Each value map holds the previous object under "old" and the updated one under
            // "new".
            NxapiTLObject oldSet = entry.getValue().get("old");
            NxapiTLObject newSet = entry.getValue().get("new");

            // Any RT or RD change replaces the whole association: old removed, new set.
            if (newSet.getUpdateExportRt() == true ||
                newSet.getUpdateImportRt() == true ||
                newSet.getUpdateRd() == true) {
                logger.debug("Updating route targets for this entry: " + entry.getKey());
                if (newSet.getIs_l3_vni() != null && newSet.getIs_l3_vni() == true) {
                    try {
                        // Delete runs before create. If the delete throws, the new properties are
                        // never created. If the create throws, the old ones are already gone. In
                        // both cases continue also skips the tunnel key step for this entry.
                        l3DeletePropertiesForNuage(oldSet, switchInfo);
                        l3CreatePropertiesForNuage(newSet, switchInfo);
                    } catch (IOException e) {
                        logger.error("Could not delete original nuage properties in update for L3 case: " + e.getMessage());
                        continue;
                    }
                } else {
                    // RT/RD update: remove the old association and set the new one.
                    try {
                        // Same order as the L3 case: a failure here skips the tunnel key step for
                        // this entry.
                        commonDeleteAssociationForNuage(oldSet, switchInfo);
                        commonSetAssociationForNuage(switchInfo, newSet);
                    } catch (IOException e) {
                        logger.error("Could not delete original nuage properties in update for L2 case: " + e.getMessage());
                        continue;
                    }
                }
            }
            if (newSet.getUpdateTunnelKey() == true) {
                logger.debug("Updating tunnel key for this entry: " + entry.getKey());

                // L3 VNI entries are skipped; only L2 bindings get their bd entry pushed again.
                if (newSet.getIs_l3_vni() != null && newSet.getIs_l3_vni() == true) {
                    continue;
                }
                // This sets the flag on the object held in the singleton's update map, not on a
                // copy made here.
                newSet.setSetBdEntry(true);
                // Keyed as vlan-vxlan, for example "100-5000", so a repeated pair is pushed once.
                // All collected entries go to the switch in one batch after the loop.
                interfaceMap.put(newSet.getVlan() + "-" + newSet.getVxlan(), newSet);
            }
        }
        if (interfaceMap != null && interfaceMap.size() > 0) {
            sendMapOfBdToSwitch(switchInfo, interfaceMap);
        }
        return wasSuccess;
    }

    /**
     * Builds de-duplicated batches from the singleton's create list and pushes them in a fixed
     * order.
     */
    public boolean rmi_setVrfandSvi(TLSwitchInfo switchInfo, SingletonService singleton) throws IOException {
        logger.info("Attempting to create VRF,SVI, set AnycastGateWay, or push L3 Vlan properties down");

        // With no create list, nothing is sent and the call reports success.
        if (singleton.getNxapiCreateVrfAndSviList() == null) {
            return true;
        }

        Map<String, NxapiTLObject> nxapiCreateVrfAndSviList = singleton.getNxapiCreateVrfAndSviList();

        Map<String, Object> createVrfBatchCallMap = new HashMap<String, Object>();
        Map<String, Object> createSviBatchCallMap = new HashMap<String, Object>();
        Map<String, Object> createAnyCastGwAssociationMap = new HashMap<String, Object>();
        String anycastGwMac = null;
        // L3 properties are pushed after the VRF and SVI calls below, since they need the VRF created first.
        // Keyed by vrf plus vlan plus ip/mask.
        Map<String, NxapiTLObject> pushPropertiesIfL3BindingList = new HashMap<String, NxapiTLObject>();

        for (Entry<String, NxapiTLObject> entry : nxapiCreateVrfAndSviList.entrySet()) {
            NxapiTLObject tlObj = entry.getValue();
            logger.debug("NxapiTLObject for setVrfandSvi is: " + tlObj.toString());
            if (tlObj.getVrfName() != null && tlObj.getVxlan() != null) {

                Map<String, Object> oneCallMap = new HashMap<String, Object>();
                oneCallMap.put("vrf", tlObj.getVrfName());
                oneCallMap.put("vnid", "vxlan-" + tlObj.getVxlan());

                // Any rd without "target:" is sent as the unknown placeholder, including a
                // non-null rd that lacks the prefix.
                String vrfRd = RD_UNKNOWN;
                if (tlObj.getRd() != null) {
                    if (tlObj.getRd().contains(TARGET)) {
                        vrfRd = processRdString(tlObj.getRd());
                    }
                }
                oneCallMap.put("rd", vrfRd);
                // A null flag is treated as false and sends "0".
                if (tlObj.getGenerateExtraRt() != null && tlObj.getGenerateExtraRt()) {
                    oneCallMap.put("genExtraRt", "1");
                } else {
                    oneCallMap.put("genExtraRt", "0");
                }

                // Pass vrf template name to be applied
                if (tlObj.getTemplateName() != null) {
                    oneCallMap.put("templateName", tlObj.getTemplateName());
                    logger.trace("tluser : template name:" + tlObj.getTemplateName());
                }

                // For example, vrf "red" with vxlan "5000" gives "red5000". The same VRF and VNI
                // pair seen twice is created once, with the values of the later entry.
                String duplicatePreventionKey = tlObj.getVrfName() + tlObj.getVxlan();
                createVrfBatchCallMap.put(duplicatePreventionKey, oneCallMap);
            }
            // This check does not depend on the VRF block above, so one entry can yield a VRF
            // call, an SVI call, both, or neither.
            if (tlObj.getVrfName() != null && tlObj.getIpAndMaskBinding() != null && tlObj.getVlan() != null) {
                Map<String, Object> oneCallMap = new HashMap<String, Object>();

                String ip = getIpFromIpMaskString(tlObj.getIpAndMaskBinding());
                String mask = getMaskFromIpMaskString(tlObj.getIpAndMaskBinding());
                logger.debug("Individual IP: " + ip + " and mask: "
                           + mask  + " parsed out from IP/mask" + tlObj.getIpAndMaskBinding());

                // L3 VNI SVIs get 0.0.0.0/0, all others get the parsed ip and mask.
                if (tlObj.getIs_l3_vni() != null && tlObj.getIs_l3_vni() == true) {
                    oneCallMap.put("ip", IP_FORWARD);
                    oneCallMap.put("mask", MASK_FORWARD);
                } else {
                    oneCallMap.put("ip", ip);
                    oneCallMap.put("mask", mask);
                }
                // Vlans 0 and 1 are reserved, so the untagged vlan is used instead.
                if (tlObj.getVlan().equals("0") || tlObj.getVlan().equals("1")) {
                    if (tlObj.getUntaggedVlan() != null) {
                        oneCallMap.put("vlan", "vlan-" + tlObj.getUntaggedVlan());
                    } else {
                        logger.debug("Vlan is 0 or 1 but untagged is null. Skip this");
                        // This skips the rest of this entry: no SVI, no L3 properties and no
                        // gateway association. Any VRF call queued above for it is still sent.
                        continue;
                    }
                } else {
                    oneCallMap.put("vlan", "vlan-" + tlObj.getVlan());
                }



                oneCallMap.put("vrf", tlObj.getVrfName());

                String duplicatePreventionKey = tlObj.getVrfName() + tlObj.getVlan() + ip + mask;
                createSviBatchCallMap.put(duplicatePreventionKey, oneCallMap);

                if (tlObj.getIs_l3_vni() != null && tlObj.getIs_l3_vni() == true) {
                    pushPropertiesIfL3BindingList.put(duplicatePreventionKey, tlObj);
                }

                // Now do AnyCast GW if not null and for regular SVIs else - if is_l3_vni exists and it is true its a nuage reg
                if (tlObj.getAnycastGwMac() != null && (tlObj.getIs_l3_vni() == null || tlObj.getIs_l3_vni() == false)) {

                    // There is one global anycast mac, so the value from whichever non-L3 entry is
                    // visited last is the one sent.
                    anycastGwMac = tlObj.getAnycastGwMac();

                    Map<String, Object> gatewayMacCallMap = new HashMap<String, Object>();
                    if (tlObj.getVlan().equals("0") || tlObj.getVlan().equals("1")) {
                        if (tlObj.getUntaggedVlan() != null) {
                            gatewayMacCallMap.put("vlan", "vlan-" + tlObj.getUntaggedVlan());
                        } else {
                            logger.debug("Vlan is 0 or 1 but untagged is null. Skip this");
                            continue;
                        }
                    } else {
                        gatewayMacCallMap.put("vlan", "vlan-" + tlObj.getVlan());
                    }
                    gatewayMacCallMap.put("vrf", tlObj.getVrfName());

                    // Keyed by vrf and raw vlan, so for vlan 0 or 1 the key uses that value, not
                    // the untagged vlan.
                    String preventDuplicateStringForGatewayAssociation = tlObj.getVrfName() + tlObj.getVlan();
                    createAnyCastGwAssociationMap.put(preventDuplicateStringForGatewayAssociation, gatewayMacCallMap);
                }
            }
        }

        // Creation order is VRFs, then SVIs, then the global anycast mac, then the per-vlan
        // gateway associations, and last the L3 properties. The deletes run in the reverse order.
        if (createVrfBatchCallMap.size() > 0) {
            logger.trace("Sending this number of VRF creations: " + Integer.toString(createVrfBatchCallMap.size()));
            List<Object> flattenedVrfMap = new ArrayList<Object>();
            flattenedVrfMap.addAll(createVrfBatchCallMap.values());
            callBatchApi(switchInfo, flattenedVrfMap, "setVrf", "setVrfs");
        }

        if (createSviBatchCallMap.size() > 0) {
            logger.trace("Sending this number of SVI creations: " + Integer.toString(createSviBatchCallMap.size()));
            List<Object> flattenedSviMap = new ArrayList<Object>();
            flattenedSviMap.addAll(createSviBatchCallMap.values());
            callBatchApi(switchInfo, flattenedSviMap, "setSviIntf", "setSviIntfs");
        }

        if (anycastGwMac != null) {
            NXAPITLServiceImpl nxapi;
            nxapi = new NXAPITLServiceImpl();
            Map<String, Object> callMap = new HashMap<String, Object>();
            callMap.put("mac", anycastGwMac);
            nxapi.tlLayerSingleOperation("setAnycastGwMac", callMap, switchInfo);
        }

        if (createAnyCastGwAssociationMap.size() > 0) {
            logger.trace("Sending this number of mac associations: " + Integer.toString(createAnyCastGwAssociationMap.size()));
            List<Object> flattenedAnyCastMap = new ArrayList<Object>();
            flattenedAnyCastMap.addAll(createAnyCastGwAssociationMap.values());
            callBatchApi(switchInfo, flattenedAnyCastMap, "setAnycastGw", null);
        }

        // Finally we push the L3 associations which act as the properties on the vlan for
        // the remote VTEPs to pick up and add the prefixes into the route table for the VRF
        // for each user assigned 'vlan'.
        Set<Entry<String, NxapiTLObject>> entrySet = pushPropertiesIfL3BindingList.entrySet();
        Iterator<Entry<String, NxapiTLObject>> iter = entrySet.iterator();
        while(iter.hasNext()) {
            logger.trace("Sending this number of L3 Vrf Properties: " + Integer.toString(pushPropertiesIfL3BindingList.size()));
            Entry<String, NxapiTLObject> entry = iter.next();
            NxapiTLObject nxapiTLObject = entry.getValue();
            l3CreatePropertiesForNuage(nxapiTLObject, switchInfo);
        }

        return true;
    }

    /**
     * Builds de-duplicated delete batches and removes them in the reverse of the creation order.
     */
    public boolean rmi_DeleteVrfandSvi(TLSwitchInfo switchInfo, SingletonService singleton) throws IOException {
        logger.info("Attempting to delete VRF,SVI, remove AnycastGateWay, and/or remove L3 Vlan properties");

        // With no delete list, nothing is sent and the call reports success.
        if (singleton.getNxapiDeleteVrfAndSviList() == null) {
            return true;
        }

        Map<String, NxapiTLObject> nxapiDeleteSviAndVrfList = singleton.getNxapiDeleteVrfAndSviList();

        Map<String, Object> deleteVrfBatchCallMap = new HashMap<String, Object>();
        Map<String, Object> deleteSviBatchCallMap = new HashMap<String, Object>();
        Map<String, Object> deleteAnyCastGwAssociationMap = new HashMap<String, Object>();
        boolean anycastGwMacDelete = false;
        // L3 vlan/svi entries whose properties are removed before the SVIs and VRFs, keyed by vlan.
        Map<String, NxapiTLObject> deletePropertiesIfL3BindingList = new HashMap<String, NxapiTLObject>();

        for (Entry<String, NxapiTLObject> entry : nxapiDeleteSviAndVrfList.entrySet()) {
            NxapiTLObject tlObj = entry.getValue();
            // Deleting VRF without SVI is allowed.
            if (tlObj.getVrfName() != null) {

                Map<String, Object> oneCallMap = new HashMap<String, Object>();
                oneCallMap.put("vrf", tlObj.getVrfName());

                // VRF deletes are keyed by name alone, so each VRF is deleted once whatever VNI it
                // came with.
                String duplicatePreventionKey = tlObj.getVrfName();
                deleteVrfBatchCallMap.put(duplicatePreventionKey, oneCallMap);
            }
            if (tlObj.getVlan() != null) {
                Map<String, Object> oneCallMap = new HashMap<String, Object>();
                // Delete uses the vlan as given. Unlike create, there is no untagged substitution
                // for vlan 0 or 1.
                oneCallMap.put("vlan", "vlan-" + tlObj.getVlan());

                String duplicatePreventionKey = tlObj.getVlan();
                deleteSviBatchCallMap.put(duplicatePreventionKey, oneCallMap);

                // We are removing the VLAN here for Nuage too, so prep it for the operations in deletePropertiesIfL3BindingList
                if (tlObj.getIs_l3_vni() != null && tlObj.getIs_l3_vni() == true) {
                    deletePropertiesIfL3BindingList.put(duplicatePreventionKey, tlObj);
                }

                // Unlike create, this is not limited to non-L3 entries.
                if (tlObj.getAnycastGwMac() != null) {

                    Map<String, Object> gatewayMacCallMap = new HashMap<String, Object>();
                    gatewayMacCallMap.put("vlan", "vlan-"+  tlObj.getVlan());

                    // Keyed by vlan so each gateway association is deleted once
                    String preventDuplicateStringForGatewayAssociation = tlObj.getVlan();
                    deleteAnyCastGwAssociationMap.put(preventDuplicateStringForGatewayAssociation, gatewayMacCallMap);
                }
            }

            // Remove the global anycast GW mac too when an entry asks for it
            if (tlObj.getDeleteAnycastGwMac() != null && tlObj.getDeleteAnycastGwMac() == true) {
                // A single entry asking for it is enough to remove the global mac for the whole
                // batch.
                anycastGwMacDelete = true;
            }
        }
        // Delete the L3 associations which act as the properties on the vlan for
        // the remote VTEPs to remove the prefixes from the route table for the VRF
        // for each user assigned 'vlan'
        Set<Entry<String, NxapiTLObject>> entrySet = deletePropertiesIfL3BindingList.entrySet();
        Iterator<Entry<String, NxapiTLObject>> iter = entrySet.iterator();
        while(iter.hasNext()) {
            logger.trace("Sending this number of L3 Vrf Properties: " + Integer.toString(deletePropertiesIfL3BindingList.size()));
            Entry<String, NxapiTLObject> entry = iter.next();
            NxapiTLObject nxapiTLObject = entry.getValue();
            l3DeletePropertiesForNuage(nxapiTLObject, switchInfo);
        }

        if (deleteAnyCastGwAssociationMap.size() > 0) {
            logger.trace("Sending this number of delete mac associations: " + Integer.toString(deleteAnyCastGwAssociationMap.size()));
            List<Object> flattenedAnyCastMap = new ArrayList<Object>();
            flattenedAnyCastMap.addAll(deleteAnyCastGwAssociationMap.values());
            callBatchApi(switchInfo, flattenedAnyCastMap, "deleteAnycastGw", null);
        }

        if (anycastGwMacDelete) {
            logger.trace("Removing global anycast GW mac");
            NXAPITLServiceImpl nxapi;
            nxapi = new NXAPITLServiceImpl();
            nxapi.tlLayerSingleOperation("deleteAnycastGwMac", null, switchInfo);
        }

        if (deleteSviBatchCallMap.size() > 0) {
            logger.trace("Sending this number of SVI deletions: " + Integer.toString(deleteSviBatchCallMap.size()));
            List<Object> flattenedSviMap = new ArrayList<Object>();
            flattenedSviMap.addAll(deleteSviBatchCallMap.values());
            callBatchApi(switchInfo, flattenedSviMap, "deleteSviIntf", "deleteSviIntfs");
        }

        if (deleteVrfBatchCallMap.size() > 0) {
            logger.trace("Sending this number of VRF creations: " + Integer.toString(deleteVrfBatchCallMap.size()));
            List<Object> flattenedVrfMap = new ArrayList<Object>();
            flattenedVrfMap.addAll(deleteVrfBatchCallMap.values());
            callBatchApi(switchInfo, flattenedVrfMap, "deleteVrf", "deleteVrfs");

        }

        return true;
    }


    /**
     * Pushes a bd export RT call and then an import RT call for every interface map entry, each in
     * the default vrf with the l2-evpn address family.
     */
    public boolean rmi_setBdAssociation_route(TLSwitchInfo switchInfo, SingletonService singleton) throws IOException {

        String replicationModeValue = null;
        String exportRt = "";
        String importRt = "";
        String rd = "";
        String suppressArp = "";

        NXAPITLServiceImpl nxapi;
        nxapi = new NXAPITLServiceImpl();

        Map<String, Object> nuageBDMap = new HashMap<String, Object>();

        // A null interface map sends nothing and still returns true.
        if (singleton.getInterfaceMap() != null) {

            for (Entry<String, NxapiTLObject> entry : singleton.getInterfaceMap().entrySet()) {
                NxapiTLObject nxapiTLObject = entry.getValue();

                nuageBDMap.put("vnid", "vxlan-" + nxapiTLObject.getVxlan());
                nuageBDMap.put("vlan", "vlan-" + nxapiTLObject.getVlan());
                if (nxapiTLObject.getRd() != null) {
                    if (nxapiTLObject.getRd().contains(TARGET)) {
                        // rd, exportRt and importRt are declared outside the loop and keep their
                        // values across entries. An entry whose value is null or carries neither
                        // prefix sends the previous entry's value, or an empty string if it is the
                        // first entry.
                        rd = processRdString(nxapiTLObject.getRd());
                    } else if (nxapiTLObject.getRd().contains(UNKNOWN)) {
                        rd = RD_UNKNOWN;
                    }
                }
                nuageBDMap.put("rd", rd);
                nuageBDMap.put("vrf", "default");
                nuageBDMap.put("aftype", "l2-evpn");

                // Do export RT now
                if (nxapiTLObject.getExportRt() != null) {
                    if (nxapiTLObject.getExportRt().contains(TARGET)) {
                        exportRt = processImportExportString(nxapiTLObject.getExportRt());
                    } else if (nxapiTLObject.getExportRt().contains(UNKNOWN)){
                        exportRt = ROUTE_TARGET_UNKNOWN;
                    }
                }
                nuageBDMap.put("ertid", exportRt);
                // Export and import are two separate single calls per entry, export first.
                nxapi.tlLayerSingleOperation("setBdExportRt", nuageBDMap, switchInfo);
                if (logger.isDebugEnabled()) {
                    logger.debug("setBdExportRt:  " + nuageBDMap);
                }

                // A fresh map keeps the export call's map unchanged and keeps ertid out of the
                // import call.
                nuageBDMap = new HashMap<String, Object>();

                nuageBDMap.put("vnid", "vxlan-" + nxapiTLObject.getVxlan());
                nuageBDMap.put("vlan", "vlan-" + nxapiTLObject.getVlan());
                if (nxapiTLObject.getRd() != null) {
                    if (nxapiTLObject.getRd().contains(TARGET)) {
                        rd = processRdString(nxapiTLObject.getRd());
                    } else if (nxapiTLObject.getRd().contains(UNKNOWN)) {
                        rd = RD_UNKNOWN;
                    }
                }
                nuageBDMap.put("rd", rd);
                nuageBDMap.put("vrf", "default");
                nuageBDMap.put("aftype", "l2-evpn");

                // Do import RT now
                if (nxapiTLObject.getImportRt() != null) {
                    if (nxapiTLObject.getImportRt().contains(TARGET)) {
                        importRt = processImportExportString(nxapiTLObject.getImportRt());
                    } else if (nxapiTLObject.getImportRt().contains(UNKNOWN)){
                        importRt = ROUTE_TARGET_UNKNOWN;
                    }
                }

                nuageBDMap.put("irtid", importRt);
                nxapi.tlLayerSingleOperation("setBdImportRt", nuageBDMap, switchInfo);
                if (logger.isDebugEnabled()) {
                    logger.debug("setBdImportRt:  " + nuageBDMap);
                }
            }
        }
        return true;
    }

    //
    // This is vlan/vni BDContext stuff now including BGPEVPN
    //
    public boolean rmi_setBdAssociation(TLSwitchInfo switchInfo, SingletonService singleton) throws IOException {
        boolean wasSuccess = true;

        if (singleton.getInterfaceMap() != null) {
            //
            // Send the whole bd map to the switch in one go
            //
            Map<String, NxapiTLObject> interfaceMap = singleton.getInterfaceMap();
            // All bd entries go in one batch before any Nuage steps. When those steps run, their
            // result is what this method returns.
            sendMapOfBdToSwitch(switchInfo, interfaceMap);
        }

        if (NUAGE_ENABLED) {
            //
            // Do all the other bd vlan/vni stuff needed for a nuage overlay binding
            //
            wasSuccess = setBdAssociation_Nuage(switchInfo, singleton);
        }

        return wasSuccess;
    }
}
