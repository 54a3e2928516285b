package com.nexus.andromeda.jsonrpc.service;

import com.nexus.andromeda.hardware_vtep.model.TblVlanBindings;
import com.nexus.andromeda.jsonrpc.model.NxapiTLObject;
import com.nexus.andromeda.serviceAbstractLayer.SchemaVersions;
import com.nexus.andromeda.serviceAbstractLayer.VlanBindingsService;
import com.nexus.andromeda.serviceAbstractLayer.utils.AndromedaServicesUtil;
import com.nexus.andromeda.tl.NXAPITLServiceImpl;
import com.nexus.andromeda.tl.TLSwitchInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Translates NxapiTLObject fields into parameter maps and hands each to
 * NXAPITLServiceImpl.tlLayerSingleOperation under a named operation.
 */
public class NXAPITLJsonService {

	private static final Logger logger = Logger.getLogger(NXAPITLJsonService.class);
	private static String TARGET = "target:";
	private static String UNKNOWN = "unknown:";
	private static String ROUTE_TARGET = "route-target:";
	private static String RD_UNKNOWN = "rd:unknown:0:0";
	private static String ROUTE_TARGET_UNKNOWN = "route-target:unknown:0:0";
	private static String IP_BINDING_UNKNOWN = "0.0.0.0";
	private static String MASK_BINDING_UNKNOWN = "32";
	private static String SMALL_CONST = "as2-nn2:";
	private static String BIG_CONST = "as4-nn4:";
	private static String RD = "rd:";
	private static String INGRESS_REPLICATION = "ingress_replication";
	private static String IngressReplication = "ingressReplication";
	private static String ReplicationServer = "replicationServer";
	/**
	 * Largest value between the colons that still gets the as2-nn2 prefix. Anything above it gets
	 * as4-nn4.
	 */
	private static int SMALL_INT = 65535;

	private String processRdString(String str)
	{
		String result = "";
		
		// The input must have at least two colons with a decimal integer between the first and the
		// last. Otherwise substring or parseInt throws. For example, "target:100:5" yields "100".
		String rt_str = str.substring(str.indexOf(":")+1, str.lastIndexOf(":"));
		
		int rt_int = 0;
		if(rt_str != null)
		{
			rt_int = Integer.parseInt(rt_str);
			// The three branches cover every int, so the result is never left empty once parsing
			// succeeds. "target:100:5" becomes "rd:as2-nn2:100:5", "target:70000:5" becomes
			// "rd:as4-nn4:70000:5", and a value of 0 or less becomes RD_UNKNOWN.
			if(rt_int > 0 && rt_int <= SMALL_INT)
			{
				result = str.replace(TARGET, RD+SMALL_CONST);
			}
			else if(rt_int > SMALL_INT)
			{
				result = str.replace(TARGET, RD+BIG_CONST);
			}
			else if(rt_int <= 0)
			{
				result = RD_UNKNOWN;
			}
		}
		return result;
	}

	private String getIpFromIpMaskString(String str)
	{
		if(str == null)
		{
			return IP_BINDING_UNKNOWN;
		}

		int slashIndex = str.indexOf("/");

		if(slashIndex >= 0 && slashIndex < str.length())
		{
			return str.substring(0, slashIndex);
		}

		return IP_BINDING_UNKNOWN;
	}

	private String getMaskFromIpMaskString(String str)
	{
          	if(str == null)
                {
                        return MASK_BINDING_UNKNOWN;
                }

                int slashIndex = str.indexOf("/");

                if(slashIndex >= 0 && slashIndex < str.length()-1)
                {
                        return str.substring(slashIndex+1,str.length());
                }

                return MASK_BINDING_UNKNOWN;
	}

	private String processImportExportString(String str)
	{
		String result = "";
		
		// Same format rule as processRdString: at least two colons with an integer between the
		// first and the last, or this throws.
		String rt_str = str.substring(str.indexOf(":")+1, str.lastIndexOf(":"));
		
		int rt_int = 0;
		if(rt_str != null)
		{
			rt_int = Integer.parseInt(rt_str);
			// "target:100:5" becomes "route-target:as2-nn2:100:5" and "target:70000:5" becomes
			// "route-target:as4-nn4:70000:5". A value of 0 or less becomes ROUTE_TARGET_UNKNOWN.
			if(rt_int > 0 && rt_int <= SMALL_INT)
			{
				result = str.replace(TARGET, ROUTE_TARGET+SMALL_CONST);
			}
			else if(rt_int > SMALL_INT)
			{
				result = str.replace(TARGET, ROUTE_TARGET+BIG_CONST);
			}
			else if(rt_int <= 0)
			{
				result = ROUTE_TARGET_UNKNOWN;
			}
		}
		return result;
	}

	/**
	 * This pushes the bridge-domain export RT and import RT for L2 VNIs, then the bridge-domain
	 * properties for every VNI. It always returns true, and errors surface only as exceptions.
	 */
	private boolean commonSetAssociationForNuage(TLSwitchInfo switchInfo, NxapiTLObject nxapiTLObject)  throws IOException {
	    NXAPITLServiceImpl nxapi = new NXAPITLServiceImpl();
	    boolean wasSuccess = true;
	    Map<String, Object> nuageBDMap = null;
	    String replicationModeValue = null;
	    String exportRt = "";
	    String importRt = "";
	    String rd = "";
	    String suppressArp = "";

	    logger.debug("Entered commonSetAssociationForNuage with NxapiTLObject: " + nxapiTLObject.toString());
	    // For VLAN 0 or 1 without an untagged VLAN, pull the untaggedVlan info out of the BD mapping table and place it in nxapiTLObject

	    if(nxapiTLObject.getVlan() != null && nxapiTLObject.getUntaggedVlan() == null && (nxapiTLObject.getVlan().equals("0") || nxapiTLObject.getVlan().equals("1"))) {
			// If several bindings qualify, the last one wins, because each match overwrites the
			// untagged VLAN. The vxlan must be numeric or parseInt throws.
			for( TblVlanBindings tvb : VlanBindingsService.getVlanBindingsListByTunnelKey(Integer.parseInt(nxapiTLObject.getVxlan())))  {
				if(tvb.getUntaggedVlan() != null && tvb.getUntaggedVlan() != 0 && tvb.getUntaggedVlan() != 1) {
					nxapiTLObject.setUntaggedVlan(tvb.getUntaggedVlan().toString());
				}
		    }
		    logger.debug("Untagged Vlan null setting it to: " + nxapiTLObject.getUntaggedVlan());
	    }

	if(nxapiTLObject.getIs_l3_vni() == null || !nxapiTLObject.getIs_l3_vni()) {
	// VLAN 0 with no untagged VLAN known: nothing to associate yet
		if(nxapiTLObject.getVlan() != null && nxapiTLObject.getVlan().equals("0") && nxapiTLObject.getUntaggedVlan() == null) {
			logger.debug("Native vlan not set for this l3 BD association");
			return true;
		}
		
	    //BUILD the nuageBDMap to setup the EXPORT Export RT...
	    nuageBDMap = new HashMap<String, Object>();
	    nuageBDMap.put("vnid", "vxlan-" + nxapiTLObject.getVxlan());
	    // VLAN 0 is keyed by its untagged VLAN, while VLAN 1 and all others are keyed by their own
	    // number. getVlan must be non-null from here on.
	    if(nxapiTLObject.getVlan().equals("0")) {
	    	nuageBDMap.put("vlan", "vlan-" + nxapiTLObject.getUntaggedVlan());	    	
	    } else {
	    	nuageBDMap.put("vlan", "vlan-" + nxapiTLObject.getVlan());
	    }

	    if (nxapiTLObject.getRd() != null) {
	    	if(nxapiTLObject.getRd().contains(TARGET)) {
	    		rd = processRdString(nxapiTLObject.getRd());
	    	} else if(nxapiTLObject.getRd().contains(UNKNOWN)) {
	    		rd = RD_UNKNOWN;
	    	}
	    }
	    
	    nuageBDMap.put("rd", rd);
	    nuageBDMap.put("vrf", "default");
	    nuageBDMap.put("aftype", "l2-evpn");
	    
	    if (nxapiTLObject.getExportRt() != null) {
	    	if(nxapiTLObject.getExportRt().contains(TARGET)) {
	    		exportRt = processImportExportString(nxapiTLObject.getExportRt());
	    	} else if(nxapiTLObject.getExportRt().contains(UNKNOWN)) {
	    		exportRt = ROUTE_TARGET_UNKNOWN;
	    	}
	    }

	    nuageBDMap.put("ertid", exportRt);
	    nxapi.tlLayerSingleOperation("setBdExportRt", nuageBDMap, switchInfo);
	    if (logger.isDebugEnabled())
		    logger.debug("setBdExportRt:  "+ nuageBDMap);

	    // The import RT gets a fresh map, so it never carries the export RT's ertid key.
	    nuageBDMap = new HashMap<String, Object>();
	    nuageBDMap.put("vnid", "vxlan-" + nxapiTLObject.getVxlan());
	    if(nxapiTLObject.getVlan().equals("0")) {
	    	nuageBDMap.put("vlan", "vlan-" + nxapiTLObject.getUntaggedVlan());	    	
	    } else {
	    	nuageBDMap.put("vlan", "vlan-" + nxapiTLObject.getVlan());
	    }

	    if (nxapiTLObject.getRd() != null) {
	    	if(nxapiTLObject.getRd().contains(TARGET)) {
	    		rd = processRdString(nxapiTLObject.getRd());
	    	} else if(nxapiTLObject.getRd().contains(UNKNOWN)) {
	    		rd = RD_UNKNOWN;
	    	}
	    }
	    
	    nuageBDMap.put("rd", rd);
	    nuageBDMap.put("vrf", "default");
	    nuageBDMap.put("aftype", "l2-evpn");
	    if (nxapiTLObject.getImportRt() != null) {
	    	if(nxapiTLObject.getImportRt().contains(TARGET)) {
	    		importRt = processImportExportString(nxapiTLObject.getImportRt());
	    	} else if(nxapiTLObject.getImportRt().contains(UNKNOWN)) {
	    		importRt = ROUTE_TARGET_UNKNOWN;
	    	}
		}
	    
	    nuageBDMap.put("irtid", importRt);
	    nxapi.tlLayerSingleOperation("setBdImportRt", nuageBDMap, switchInfo);
	}
	    if (logger.isDebugEnabled())
		    logger.debug("setBdImportRt:  "+ nuageBDMap);

	    nuageBDMap = new HashMap<String, Object>();
	    nuageBDMap.put("vnid", "vxlan-" + nxapiTLObject.getVxlan());
	    if(nxapiTLObject.getVlan().equals("0")) {
	    	nuageBDMap.put("vlan", "vlan-" + nxapiTLObject.getUntaggedVlan());	    	
	    } else {
	    	nuageBDMap.put("vlan", "vlan-" + nxapiTLObject.getVlan());
	    }
	    // The loop above only rewrites the stored ingress_replication spelling, matched
	    // case-insensitively, to the ingressReplication form. Every other value passes through
	    // unchanged.
	    replicationModeValue = nxapiTLObject.getReplicationType().getValue();
	    if(replicationModeValue != null && replicationModeValue.equalsIgnoreCase(INGRESS_REPLICATION))
	    {
	    	replicationModeValue = IngressReplication;
	    }
	    // L3 VNIs omit replicationMode, suppressArp and gipo and differ only through isL3. When
	    // suppressArp is null, an empty string is sent for L2.
	    if(nxapiTLObject.getIs_l3_vni() == null || !nxapiTLObject.getIs_l3_vni())
	    {
	    	nuageBDMap.put("replicationMode", replicationModeValue);
	    }
	    if(nxapiTLObject.getSuppressArp() != null)
	    {
		if(nxapiTLObject.getSuppressArp()) {
		    suppressArp = "1";
		}else {
		    suppressArp = "0";
		}
	    }
	    if(nxapiTLObject.getIs_l3_vni() == null || !nxapiTLObject.getIs_l3_vni())
	    {
	    	nuageBDMap.put("suppressArp", suppressArp);
	    }
	    if(nxapiTLObject.getIs_l3_vni() != null && nxapiTLObject.getIs_l3_vni())
	    {
	    	nuageBDMap.put("isL3", "1");
	    }
	    else
	    {
	    	nuageBDMap.put("isL3", "0");
	    }

	    if(replicationModeValue != null && replicationModeValue.equalsIgnoreCase("ip_multicast"))
	    {
	    	nuageBDMap.put("gipo",replicationModeValue);
	    	nxapi.tlLayerSingleOperation("setBdIpMulticastGroup", nuageBDMap, switchInfo);
	    	if (logger.isDebugEnabled())
	    		logger.debug("setBdIpMulticastGroup:  "+ nuageBDMap);
	    }
	    else
	    {
		    if(nxapiTLObject.getIs_l3_vni() == null || !nxapiTLObject.getIs_l3_vni()) 
		    {
			nuageBDMap.put("gipo","0.0.0.0");
		    }
		    nxapi.tlLayerSingleOperation("setBdProperties", nuageBDMap, switchInfo);
	    	if (logger.isDebugEnabled())
	    		logger.debug("setBdReplicationMode:  "+ nuageBDMap);
	    }
	    return wasSuccess;
	}

	private boolean commonDeleteAssociationForNuage(NxapiTLObject nxapiTLObject, TLSwitchInfo switchInfo)  throws IOException {
	    NXAPITLServiceImpl nxapi = new NXAPITLServiceImpl();
	    boolean wasSuccess = true;
	    Map<String, Object> nuageBDMap = new HashMap<String, Object>();
	    String suppressArp = "";

	    // Only L2 VNIs have an EVPN domain to delete. VLAN 0 and 1 are looked up through the
	    // native VLAN map by vxlan, not used as-is.
	    if(nxapiTLObject != null && (nxapiTLObject.getIs_l3_vni() == null || !nxapiTLObject.getIs_l3_vni())) {
		    if(nxapiTLObject.getVlan() != null && (nxapiTLObject.getVlan().equals("0") || nxapiTLObject.getVlan().equals("1"))) {
		    	nuageBDMap.put("vlan", "vlan-" + SingletonService.getNativeMCTMap().get(nxapiTLObject.getVxlan()));
		    } else {
			nuageBDMap.put("vlan", "vlan-" + nxapiTLObject.getVlan());
		    }
		nuageBDMap.put("vrf", "default");
		nxapi.tlLayerSingleOperation("deleteBdEvpnDom", nuageBDMap, switchInfo);
	    }

// There is either a VLAN 0 or VLAN 1 so setup portvlan batching map
	if (nxapiTLObject.getVlan() != null && (nxapiTLObject.getVlan().equals("0") || nxapiTLObject.getVlan().equals("1") )) {
		Map<String, Object> deleteIntfMap = new HashMap<String, Object>();
		String vnid = nxapiTLObject.getVxlan();
		deleteIntfMap.put("vnid", "vxlan-" + vnid);
		logger.trace("VLAN 0 foun using VNID "+ vnid );
	    List<Object> tempList = new ArrayList<Object>();
		// VLAN 0 and 1 stop here, so the property reset below runs only for other VLANs.
		sendPortVlanBatchingToSwitch(switchInfo,tempList,"deleteBdUntaggedAssociation","deleteBdUntaggedAssociation".intern());
		return true;
	}

	    String replicationModeValue = null;
	    nuageBDMap = new HashMap<String, Object>();
	    nuageBDMap.put("vnid", "vxlan-" + nxapiTLObject.getVxlan());
	    nuageBDMap.put("vlan", "vlan-" + nxapiTLObject.getVlan());
	    // The reset replication mode depends on SchemaVersions.isNuageEnabled(), not on the
	    // object's own replication type. suppressArp is always reset to "0".
	    if(nxapiTLObject.getIs_l3_vni() == null || !nxapiTLObject.getIs_l3_vni()) {
		    if(SchemaVersions.isNuageEnabled())
		    {
			    replicationModeValue = IngressReplication;
		    }
		    else
		    {
			    replicationModeValue = ReplicationServer;
		    }
		nuageBDMap.put("replicationMode", replicationModeValue);
		suppressArp = "0";
		nuageBDMap.put("suppressArp", suppressArp);
	    }

	    if(replicationModeValue != null && replicationModeValue.equalsIgnoreCase("ip_multicast"))
	    {
	    	nuageBDMap.put("gipo",replicationModeValue);
	    	nxapi.tlLayerSingleOperation("deleteBdIpMulticastGroup", nuageBDMap, switchInfo);
	    	if (logger.isDebugEnabled())
	    		logger.debug("deleteBdIpMulticastGroup:  "+ nuageBDMap);
	    }
	    else
	    {
		    // For an L3 VNI the map holds only vnid and vlan.
		    if(nxapiTLObject.getIs_l3_vni() == null || !nxapiTLObject.getIs_l3_vni()) 
		    {
			nuageBDMap.put("gipo","0.0.0.0");
		    }
		    nxapi.tlLayerSingleOperation("setBdProperties", nuageBDMap, switchInfo);

		    if (logger.isDebugEnabled())
			    logger.debug("setBdReplicationMode for DELETE case:  "+ nuageBDMap);
	    }
	    return wasSuccess;
	}

	/**
	 * This sends four operations in a fixed order: import RT for ipv4-ucast, then vpnv4-ucast,
	 * then export RT for each. It returns true even when the object is not an L3 VNI and nothing
	 * was sent.
	 */
	private boolean l3CreatePropertiesForNuage(NxapiTLObject nxapiTLObject, TLSwitchInfo switchInfo)  throws IOException {
	    NXAPITLServiceImpl nxapi = new NXAPITLServiceImpl();

	    if(nxapiTLObject != null && nxapiTLObject.getIs_l3_vni() != null && nxapiTLObject.getIs_l3_vni()) {
		logger.debug("create l3 properties nxapi Object info: is_l3_vni: " + 
			nxapiTLObject.getIs_l3_vni() + 
			"vlan: " + nxapiTLObject.getVlan() + 
			"vrf: " + nxapiTLObject.getVrfName() + 
			"ertid" + nxapiTLObject.getExportRt() +
			"irtid" + nxapiTLObject.getImportRt() +
			"rd" + nxapiTLObject.getRd());
		Map<String, Object> parameterMap = new HashMap<String, Object>();
	    parameterMap.clear();
	    // A null vlan or vrf becomes an empty string, so the vlan key is then just "vlan-".
	    parameterMap.put("vlan", "vlan-" + AndromedaServicesUtil.makeNullStringEmpty(nxapiTLObject.getVlan()));
	    parameterMap.put("vrf", AndromedaServicesUtil.makeNullStringEmpty(nxapiTLObject.getVrfName()));
	    String ipv4Aftype = "ipv4-ucast";
	    parameterMap.put("aftype", ipv4Aftype);
	    String importRt = "";
	    if (nxapiTLObject.getImportRt() != null) {
	    	if(nxapiTLObject.getImportRt().contains(TARGET)) {
	    		importRt = processImportExportString(nxapiTLObject.getImportRt());
	    	} else if(nxapiTLObject.getImportRt().contains(UNKNOWN)) {
	    		importRt = ROUTE_TARGET_UNKNOWN;
	    	}
		}
    	parameterMap.put("irtid", importRt);
    	
    	String rd = "";
	    if (nxapiTLObject.getRd() != null) {
	    	if(nxapiTLObject.getRd().contains(TARGET)) {
	    		rd = processRdString(nxapiTLObject.getRd());
	    	} else if(nxapiTLObject.getRd().contains(UNKNOWN)) {
	    		rd = RD_UNKNOWN;
	    	}
	    }
    	// The rd stays in the map for all four calls, including the export ones.
    	parameterMap.put("rd", rd);

	    nxapi.tlLayerSingleOperation("setBdImportRt", parameterMap, switchInfo);

	    // Same import RT again for the vpnv4-ucast address family
	    String vpnv4Aftype = "vpnv4-ucast";
	    parameterMap.put("aftype", vpnv4Aftype);
	    nxapi.tlLayerSingleOperation("setBdImportRt", parameterMap, switchInfo);

	    // Export RT for ipv4-ucast, then for vpnv4-ucast
	    parameterMap.remove("irtid");
	    parameterMap.put("aftype", ipv4Aftype);
	    String exportRt = "";
	        if (nxapiTLObject.getExportRt() != null) {
	        	if(nxapiTLObject.getExportRt().contains(TARGET)) {
	        		exportRt = processImportExportString(nxapiTLObject.getExportRt());
	        	} else if(nxapiTLObject.getExportRt().contains(UNKNOWN)) {
	        		exportRt = ROUTE_TARGET_UNKNOWN;
	        	}
	    	}
	    parameterMap.put("ertid", exportRt);
	    nxapi.tlLayerSingleOperation("setBdExportRt", parameterMap, switchInfo);

	   parameterMap.put("aftype", vpnv4Aftype);
	   nxapi.tlLayerSingleOperation("setBdExportRt", parameterMap, switchInfo);
	    } else {
    	logger.debug("is_l3_vni is either null or not set to true when trying to delete L3 properties");
	    }

	    return true;
	}

	/**
	 * This mirrors l3CreatePropertiesForNuage with delete operations in the same four-step order,
	 * but no rd is sent.
	 */
	private boolean l3DeletePropertiesForNuage(NxapiTLObject nxapiTLObject, TLSwitchInfo switchInfo)  throws IOException {
	    NXAPITLServiceImpl nxapi = new NXAPITLServiceImpl();

	    if(nxapiTLObject != null && nxapiTLObject.getIs_l3_vni() != null && nxapiTLObject.getIs_l3_vni()) {
		logger.debug("delete l3 properties nxapi Object info: is_l3_vni: " + 
			nxapiTLObject.getIs_l3_vni() + 
			"vlan: " + nxapiTLObject.getVlan() + 
			"vrf: " + nxapiTLObject.getVrfName() + 
			"ertid" + nxapiTLObject.getExportRt() +
			"irtid" + nxapiTLObject.getImportRt()); 

		Map<String, Object> parameterMap = new HashMap<String, Object>();
	    parameterMap.clear();
	    parameterMap.put("vlan", "vlan-" + AndromedaServicesUtil.makeNullStringEmpty(nxapiTLObject.getVlan()));
	    parameterMap.put("vrf", AndromedaServicesUtil.makeNullStringEmpty(nxapiTLObject.getVrfName()));
	    String ipv4Aftype = "ipv4-ucast";
	    parameterMap.put("aftype", ipv4Aftype);
	    String importRt = "";
	    if (nxapiTLObject.getImportRt() != null) {
	    	if(nxapiTLObject.getImportRt().contains(TARGET)) {
	    		importRt = processImportExportString(nxapiTLObject.getImportRt());
	    	} else if(nxapiTLObject.getImportRt().contains(UNKNOWN)) {
	    		importRt = ROUTE_TARGET_UNKNOWN;
	    	}
		}
    	parameterMap.put("irtid", importRt);
	    
    	nxapi.tlLayerSingleOperation("deleteBdImportRt", parameterMap, switchInfo);

	    // Same import RT again for the vpnv4-ucast address family
	    String vpnv4Aftype = "vpnv4-ucast";
	    parameterMap.put("aftype", vpnv4Aftype);
	    nxapi.tlLayerSingleOperation("deleteBdImportRt", parameterMap, switchInfo);
	
	    // Export RT for ipv4-ucast, then for vpnv4-ucast
	    parameterMap.remove("irtid");
	    parameterMap.put("aftype", ipv4Aftype);
	    String exportRt = "";
	        if (nxapiTLObject.getExportRt() != null) {
	        	if(nxapiTLObject.getExportRt().contains(TARGET)) {
	        		exportRt = processImportExportString(nxapiTLObject.getExportRt());
	        	} else if(nxapiTLObject.getExportRt().contains(UNKNOWN)) {
	        		exportRt = ROUTE_TARGET_UNKNOWN;
	        	}
	    	}
	    parameterMap.put("ertid", exportRt);
	    nxapi.tlLayerSingleOperation("deleteBdExportRt", parameterMap, switchInfo);

	    parameterMap.put("aftype", vpnv4Aftype);
	    nxapi.tlLayerSingleOperation("deleteBdExportRt", parameterMap, switchInfo);
	    } else {
    	logger.debug("is_l3_vni is either null or not set to true when trying to delete L3 properties");
	    }

	    return true;
	}

}
