package com.nexus.andromeda.jsonrpc.service;
import com.nexus.andromeda.config.SwitchVpcPort;
import com.nexus.andromeda.management.VpcModeSupport;
import com.nexus.andromeda.serviceAbstractLayer.NxapiConfigServices;
import com.nexus.andromeda.tl.NXAPITLServiceImpl;
import com.nexus.andromeda.tl.TLSwitchInfo;
import com.nexus.andromeda.tl.model.AggregateControllerEntry;
import com.nexus.andromeda.tl.model.AggregateIntfEntry;
import com.nexus.andromeda.tl.model.AggregateIntfTable;
import com.nexus.andromeda.tl.model.AggregateSystemTable;
import com.nexus.andromeda.tl.model.AggregateVlanMemberEntry;
import com.nexus.andromeda.tl.model.AggregateVlanMemberTable;
import com.nexus.andromeda.tl.model.AggregateVpcDomEntry;
import com.nexus.andromeda.tl.model.AggregateVpcDomTable;
import com.nexus.andromeda.tl.model.AggregateVpcEntry;
import com.nexus.andromeda.tl.model.AggregateVpcTable;
import com.nexus.andromeda.tl.model.AggregateVxlanInterfaceEntry;
import com.nexus.andromeda.tl.model.AggregateVxlanTable;
import com.nexus.andromeda.tl.model.Attributes;
import com.nexus.andromeda.tl.model.Children;
import com.nexus.andromeda.tl.model.Imdata;
import com.nexus.andromeda.tl.model.NxAPIRpcCallNew;
import com.nexus.andromeda.tl.model.NxApiRpcCall;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLStreamReader;

import org.apache.log4j.Logger;
import org.apache.log4j.NDC;
import org.codehaus.jettison.json.JSONObject;
import org.codehaus.jettison.mapped.Configuration;
import org.codehaus.jettison.mapped.MappedNamespaceConvention;
import org.codehaus.jettison.mapped.MappedXMLStreamReader;
import org.springframework.util.StringUtils;

/**
 * Turns NX-API JSON responses into NxApiRpcCall models and pulls interface, VPC, VXLAN and
 * controller VLAN data out of them.
 */
public class NXAPITLJsonService {
	private static final Logger logger = Logger.getLogger(NXAPITLJsonService.class);
    private static int SYSTEM_READY_DELAY_IN_MS = 10000;
    private static boolean VLANS_HANDLED_FLAG = false;    

    /**
     * Maps each interface entry to the port name used elsewhere and records that port's untagged
     * VLAN in SingletonService. If any entry lacks attributes it returns null and drops the
     * entries already collected.
     */
    private HashMap<AggregateIntfEntry,String> sendIntfDatatoDerby(NxApiRpcCall nxapiRpcCall,
    												TLSwitchInfo switchInfo) {
    	HashMap<AggregateIntfEntry,String> aggregateIntfEntryMap = null; 
        Imdata imdata = nxapiRpcCall.getImdata();
        AggregateIntfTable intfTable = imdata.getAggregateIntfTable();
        List<Children> childrenList = intfTable.getChildern();
        aggregateIntfEntryMap = new HashMap<AggregateIntfEntry,String>();
        if (childrenList != null) {
        	for (Children child : childrenList) {
        		AggregateIntfEntry intf = child.getAggregateIntfEntry();
        		if (intf != null) {
					Attributes intfEntries = intf.getIntfAttributes();
					if(intfEntries == null) {
	                	logger.error("No Intfs Entries found");
	                	return null;
	                }
					String intf_Name = intfEntries.getName();
					List<Children> childIntfList = intf.getChildern();
					for (Children intfChild: childIntfList) {
						AggregateVlanMemberTable aggregateVlanMemberTable = intfChild.getAggregateVlanMemberTable();
						List<Children> childVlanList = aggregateVlanMemberTable.getChildern();
						if(childVlanList != null) {
							Iterator <Children> iterator = childVlanList.iterator();
							while(iterator.hasNext()) {
								Children childVlan = iterator.next();
								AggregateVlanMemberEntry aggregateVlanEntry = childVlan.getAggregateVlanMemberEntry();
								// Rewrites the member VLAN in place to "0" when it is the untagged
								// VLAN and untaggedVlanCtrlUse is "yes". Later readers of this
								// entry see "0".
								if(aggregateVlanEntry.getAttributes().getVlan().equals(intfEntries.getUntaggedVlan()) && 
										intfEntries.getUntaggedVlanCtrlUse().equals("yes")) {
									aggregateVlanEntry.getAttributes().setVlan("0");
								}
							}
						}
					}
					String untaggedVlan = intfEntries.getUntaggedVlan();                	
                	if( untaggedVlan != null && !untaggedVlan.isEmpty() ) {               		
                		// Keeps only the text after the last hyphen, e.g. "abc-20" becomes "20".
                		if( untaggedVlan.contains("-")) {
                			untaggedVlan = untaggedVlan.substring(untaggedVlan.lastIndexOf('-')+1);
                		}
                	}                   
                	String intfName = intfEntries.getName();
                	logger.debug("Untagged Vlan for IntfName no serial: " + intfName + " is: " + untaggedVlan);
                	// Once a peer link is known, the peer-link interface itself is neither mapped
                	// nor recorded.
                	if(switchInfo.getPeerLinkIf()!=null) {
                		if(!switchInfo.getPeerLinkIf().equalsIgnoreCase(intfEntries.getName())) {
                			// With a vPC role set and vPC not disabled, non-shared ports get
                			// UNDER_SCORE plus the serial appended and shared ports take their
                			// shared name. removeUnderScore strips that suffix again.
                			if(StringUtils.hasText(switchInfo.getVpcRole()) 
                        			&& NxapiConfigServices.getVPCSharedPort(intfName, switchInfo)==null
                        			&& VpcModeSupport.getVpcMode()!=VpcModeSupport.VpcModeType.VPC_IS_DISABLED) {
                				intfName = ((intfName).concat(JsonRpcConstants.UNDER_SCORE+switchInfo.getSerialNum()));
                			}
                			else if(StringUtils.hasText(switchInfo.getVpcRole()) 
                        			&& NxapiConfigServices.getVPCSharedPort(intfName, switchInfo)!=null
                        			&& VpcModeSupport.getVpcMode()!=VpcModeSupport.VpcModeType.VPC_IS_DISABLED) {
                				intfName = (NxapiConfigServices.getVPCSharedPort(intfName, switchInfo));
                			}
                			logger.debug("Untagged Vlan for IntfName: " + intfName + " is: " + untaggedVlan);                    	
                        	aggregateIntfEntryMap.put(intf, intfName);
                        	SingletonService.addPortUntaggedVlan(intfName, untaggedVlan);
                		}
                	}
                	else {
                		// With no peer link known the interface name is used as reported.
                		aggregateIntfEntryMap.put(intf, intfEntries.getName());
                    	SingletonService.addPortUntaggedVlan(intfName, untaggedVlan);
                	}
                }
        	}
        }
        return aggregateIntfEntryMap;
    }
    /**
     * Returns null when there is no system table or no VXLAN interface entry. Each entry builds a
     * fresh map, so with several entries only the last one is kept. On an exception, whatever map
     * was built so far is returned.
     */
    public static HashMap<String,String> getSystemTableDataFromNxApiCall(NxApiRpcCall nxapiRpcCall) {
    	HashMap<String,String> vxlanInterfaceTableMap = null;
   	
    	try {
           Imdata imdata = nxapiRpcCall.getImdata();
           AggregateSystemTable aggregateSystemTable = imdata.getAggregateSystemTable();
           if(aggregateSystemTable!=null) {
	           String mgmtIp = aggregateSystemTable.getAttributes().getMgmtIp();
	           List<Children> childrenList = aggregateSystemTable.getChildern();
	           for (Children child: childrenList) {
		           AggregateVxlanTable vxlanInterfaceTable = child.getAggregateVxlanTable();             
		           if(vxlanInterfaceTable!=null) {
		               List<Children> vxlanChildrenList = vxlanInterfaceTable.getChildern();
		               for (Children vxlanChild : vxlanChildrenList) {
		            	   AggregateVxlanInterfaceEntry vxlanInterfaceEntry = vxlanChild.getAggregateVxlanInterfaceEntry();
		            	   if(vxlanInterfaceEntry!=null) {
		                	   Attributes attrs = vxlanInterfaceEntry.getAttributes();
		                	   vxlanInterfaceTableMap = new HashMap<>();
		                	   vxlanInterfaceTableMap.put("mgmtIp",mgmtIp);
		                	   vxlanInterfaceTableMap.put("primaryTunnelIp",trimMask(attrs.getPrimaryTunnelIp()));
		                	   vxlanInterfaceTableMap.put("secondaryTunnelIp",trimMask(attrs.getSecondaryTunnelIp()));
		                	   vxlanInterfaceTableMap.put("hostReachability",attrs.getHostReachability());
		            	   }
		               }
		           }
	           }
           }
    	} catch(Exception e) {
    		logger.error(" Error in sendSystemTableDatatoDerby ", e);
    	}
    	return vxlanInterfaceTableMap;    
    }

    private static String trimMask(String ip) {
    	// trim-subnet	 
    	if( ip != null && !ip.isEmpty() && ip.contains("/32")) {
    		ip = ip.substring(0, ip.indexOf('/'));
    	}
 	return ip;
    }
    
    /**
     * Returns null unless the notification carries a single top-level interface entry.
     */
    private static HashMap<AggregateIntfEntry, String> parseInterfaceNotificationResponse(NxApiRpcCall nxapiRpcCall) {
		HashMap<AggregateIntfEntry, String> aggregateIntfEntryMap = null;
		Imdata imdata = nxapiRpcCall.getImdata();
		AggregateIntfEntry aggregateIntfEntry = imdata.getAggregateIntfEntry();
		if (aggregateIntfEntry != null) {
			aggregateIntfEntryMap = new HashMap<AggregateIntfEntry, String>();
			aggregateIntfEntryMap.put(aggregateIntfEntry, aggregateIntfEntry.getIntfAttributes().getName());
		}
		return aggregateIntfEntryMap;
	}
		
    private static JAXBContext nxapiRpc_jc; 
    private static Object nxapiCallLock;
    
    /**
     * Maps the JSON onto an XML stream with Jettison's mapped convention and unmarshals it with
     * JAXB. The top-level key must match NxApiRpcCall's root element, which is why getVpcPortList
     * wraps the raw response. Returns null if parsing fails.
     */
    public static NxApiRpcCall getMethodCall(String jsonStr) {
    	NxApiRpcCall nxapiCall        = null;
      	Configuration       config    = null;
    	MappedNamespaceConvention con = null;
      	Unmarshaller        unmarshaller  = null;

      	synchronized(nxapiCallLock) {
	      	try {
	          	JSONObject  obj           = new JSONObject( jsonStr );
	          	config    = new Configuration();
	          	con       = new MappedNamespaceConvention( config );
	          	
	          	unmarshaller  = nxapiRpc_jc.createUnmarshaller();
	          	XMLStreamReader xmlStreamReader = new MappedXMLStreamReader( obj, con );
	          	nxapiCall = (NxApiRpcCall)unmarshaller.unmarshal( xmlStreamReader );
	      	} 
	      	catch(Exception e) {
	          	logger.debug("Error during unmarshalling", e);
	          	logger.error("Json String >"+jsonStr+"<");
	          	nxapiCall = null;
	      	}
	          	
	      	config    = null;
	      	con       = null;
	      	unmarshaller  = null;
      	}
	      	
      	// second pass with fresh convention, unmarshaller and stream reader
      	try {
          	JSONObject  obj           = new JSONObject( jsonStr );
          	config    = new Configuration();
          	con       = new MappedNamespaceConvention( config );
          	unmarshaller  = nxapiRpc_jc.createUnmarshaller();
          	XMLStreamReader xmlStreamReader = new MappedXMLStreamReader( obj, con );
          	nxapiCall = (NxApiRpcCall)unmarshaller.unmarshal( xmlStreamReader );
      	} 
      	catch(Exception e) {
          	logger.debug("Error during unmarshalling", e);
          	logger.error("Json String >"+jsonStr+"<");
          	nxapiCall = null;
      	}

      	return nxapiCall;
    }

    
    private static JAXBContext nxapiRpcNew_jc; 
    private static Object nxapiNewCallLock;    
    
    /**
     * Same flow as getMethodCall(String) but for NxAPIRpcCallNew. Each pass builds a new
     * JAXBContext and stores it in the static field.
     */
    public static NxAPIRpcCallNew getMethodCall(String jsonStr, boolean useNewAPI) {
    	NxAPIRpcCallNew nxapiCall        	  = null;
      	Configuration       config        	  = null;
    	MappedNamespaceConvention con 		  = null;
      	Unmarshaller        unmarshaller  = null;
      	
      	synchronized(nxapiNewCallLock) {
	      	try {
	          	nxapiRpcNew_jc   = JAXBContext.newInstance( NxAPIRpcCallNew.class );
	          	JSONObject  obj           = new JSONObject( jsonStr );
	          	config    = new Configuration();
	          	con       = new MappedNamespaceConvention( config );
	          	unmarshaller  = nxapiRpcNew_jc.createUnmarshaller();
	          	XMLStreamReader xmlStreamReader = new MappedXMLStreamReader( obj, con );
	          	nxapiCall = (NxAPIRpcCallNew)unmarshaller.unmarshal( xmlStreamReader );
	      	} 
	      	catch(Exception e) {
	          	logger.debug("Error during unmarshalling", e);
	          	logger.error("Json String >"+jsonStr+"<");
	          	nxapiCall = null;
	      	}
	          	
	      	config    = null;
	      	con       = null;
	      	unmarshaller  = null;
      	}
          	
      	// second pass with fresh context, convention, unmarshaller and stream reader
      	try {
          	JSONObject  obj           = new JSONObject( jsonStr );
          	nxapiRpcNew_jc   = JAXBContext.newInstance( NxAPIRpcCallNew.class );
          	config    = new Configuration();
          	con       = new MappedNamespaceConvention( config );
          	unmarshaller  = nxapiRpcNew_jc.createUnmarshaller();
          	XMLStreamReader xmlStreamReader = new MappedXMLStreamReader( obj, con );
      	     	
          	nxapiCall = (NxAPIRpcCallNew)unmarshaller.unmarshal( xmlStreamReader );
      	} 
      	catch(Exception e) {
          	logger.debug("Error during unmarshalling", e);
          	logger.error("Json String >"+jsonStr+"<");
          	nxapiCall = null;
      	}
      	return nxapiCall;
    }

    /**
     * Returns the text before the first UNDER_SCORE. Input without one, including null, is
     * returned unchanged.
     */
    public static String removeUnderScore(String strName) {
    	String str = null;
    	try {
	    	if(strName!=null && strName.contains(JsonRpcConstants.UNDER_SCORE)) {
	    		str = strName.substring(0, strName.indexOf(JsonRpcConstants.UNDER_SCORE));
	    	} else {
	    		return strName;
	    	}
    	} catch(Exception e) {
    		logger.error("Error in removeUnderScore", e);
    	}
    	return str;
    }
    
    /**
     * Returns null rather than an empty list when no VPC entry has an ifId. Any parsed VPC domain
     * table marks the switch as vPC, even one with no entries. On an exception it returns the list
     * built so far.
     */
    public static List<SwitchVpcPort> getVpcPortList(NXAPITLServiceImpl nxapiTLServiceImpl,
    												 TLSwitchInfo switchInfo) {
    	String forWhom = " for "+switchInfo.getHost()+":";
    	List<SwitchVpcPort> vpcPortList = null;
    	try {
    		Imdata imdata = null;
    		List<Object> getVpcTableParams = new LinkedList<Object>();
    		String vpcTableResponse = null;
    		vpcTableResponse = nxapiTLServiceImpl.getIntfTable("getVpcDomTable", getVpcTableParams, switchInfo);
        	vpcTableResponse = "{\"nxApiRpcCall\":"+vpcTableResponse+"}";
			NxApiRpcCall nxapiRpcCall = 
					NXAPITLJsonService.getMethodCall(vpcTableResponse);
			if ( nxapiRpcCall != null ) {
				imdata = nxapiRpcCall.getImdata();
			} else {
				logger.debug("nxapiRpcCall was null here");
			}
			if(imdata != null) {
    			AggregateVpcDomTable aggregateVpcDomTable = imdata.getAggregateVpcDomTable();
    			if ( aggregateVpcDomTable != null ) {
    				VpcModeSupport.setSwitchIsVpc(switchInfo.getHost(), true);
        			List<Children> childrenList = aggregateVpcDomTable.getChildern();
        			if ( childrenList != null && childrenList.size() > 0 ) {
        	    		for(Children child : childrenList) {
        					AggregateVpcDomEntry vpcDomEntry = child.getAggregateVpcDomEntry();
        					List<Children> entryChildrenList = vpcDomEntry.getChildren();
        					if ( entryChildrenList != null && entryChildrenList.size() > 0 ) {
        						for(Children echild : entryChildrenList) {
        							AggregateVpcTable vpcTable = echild.getAggregateVpcTable();
        		        			List<Children> vpcChildrenList = vpcTable.getChildern();
        		        			if ( vpcChildrenList != null && vpcChildrenList.size() > 0 ) {
        		        				for(Children ch : vpcChildrenList) {
        		        					AggregateVpcEntry vpcEntry = ch.getAggregateVpcEntry();
        		        					Attributes attributes = vpcEntry.getAttributes();
        		        					// Entries without an ifId are skipped, and the list is
        		        					// only created when the first usable entry is found.
        		        					if ( attributes != null && attributes.getIfId() != null) {
        		        						if (vpcPortList == null){
        		        							vpcPortList = new ArrayList<SwitchVpcPort>();
        		        						}
        		        						SwitchVpcPort vpcPortObj = new SwitchVpcPort();
        		        						// rn becomes the VPC port name and ifId the switch
        		        						// port it maps to.
        		        						vpcPortObj.setSwitchVpcPortName(attributes.getRn());
        		        						vpcPortObj.setSwitchVpcMappedPortName(attributes.getIfId());
        		        						vpcPortObj.setVpcNum(attributes.getVpcnum());
        		        						vpcPortList.add(vpcPortObj);
        		        					}
        								}
        		        			} else {
        		        				logger.trace("vpcChildrenList was null here");
        		        			}
        						}
        					} else {
        						logger.trace("entryChildrentList was null here");
        					}
        				}
        			} else {
        				logger.trace("childrenList was null here");
        			}
    			}
    		} else {
    			// Also reached when the response could not be parsed, because imdata stays null
    			// then.
    			VpcModeSupport.setVpcModeIsDisabled("VPCDom imdata was null so VPC is disabled", switchInfo);
    			logger.debug("imdata was null here");
    		}	    			
    	} catch(Exception e) {
    		logger.error("Error in getVpcPortList: "+forWhom,e);
    	}
    	return vpcPortList;
    }


// ================================ clone stuff ===========================

	private static int waitKtr;
	private static int coreGet_ktr;

	/**
	 * Polls until the switch reports ready, sleeping 10 s after each negative answer. There is no
	 * upper bound, so it only returns true. waitKtr only labels log lines.
	 */
	private static boolean clone_waitUntilConfigReadyOnGivenSwitch(TLSwitchInfo switchInfo) {
		/** NOT A THREAD-SAFE METHOD OF WAITING FOR A VALUE */
		String me = "waitUntilConfigReadyOnGivenSwitch["+waitKtr+"]: sw="+switchInfo.getHost();
		waitKtr++;

		long sleepyTimeInMs = 0;
		boolean configReady = false;
		
				sleepyTimeInMs = SYSTEM_READY_DELAY_IN_MS;
				int ktr = 0;
				while( !configReady ) {
					logger.trace(me+"About to call getOneSystemReadyResponse ...");
					configReady = clone_core_getConfigReadyValue( switchInfo );
					if( !configReady ) {
						sleepyTimeInMs = 10 * 1000;
						logger.debug(me+"getOneSystemReadyResponse returned FALSE. Delaying for "+sleepyTimeInMs+" milliseconds ...");
						sleepy(sleepyTimeInMs);
					}
					if (ktr > 100000) {
						ktr = 0;
					}
				}//end-while
			
		logger.trace(me+" returning "+configReady);
		return configReady;        
	}


	/**
	 * Asks the switch over NX-API whether its configuration is ready.
	 * @param switchInfo
	 * @return
	 */
	private static boolean clone_core_getConfigReadyValue(TLSwitchInfo switchInfo) {
		
		String me = "clone_core_getConfigReadyValue["+coreGet_ktr+"] for sw="+switchInfo.getHost();
		coreGet_ktr++;
		// Popped after the try block, so the NDC context is removed even when the query throws an
		// Exception.
		NDC.push("EXEC: "+me);
		
		NXAPITLJsonService nxapiJsonService = null; 
		nxapiJsonService = new NXAPITLJsonService();
		boolean isReady = false;
		NXAPITLServiceImpl nxapiTLServiceImpl = new NXAPITLServiceImpl();
		try {
			// Each poll checks the token first, so the readiness query runs with a current token
			// however long the wait lasts.
			nxapiTLServiceImpl.ensureValidTokenOrGetANewOne(switchInfo.getTokenValue(), switchInfo);
			isReady = nxapiJsonService.getConfigReadyForGivenSwitch(switchInfo);
		} catch (Exception e) {
			logger.error(me+": Except occurred", e);
		}
		NDC.pop();
		logger.trace(me+" returning "+isReady);
		return isReady;
	}



	
	/**
	 * Zero does nothing and a negative value only logs a warning. Any Throwable from sleeping,
	 * including interruption, is swallowed, so an interrupt just shortens the wait.
	 */
	private static void sleepy(long timeInMs)
	{
		if ( timeInMs > 0 ) {
			try { Thread.sleep(timeInMs); } catch (Throwable throwable) {}
		} else {
			if ( timeInMs < 0 ) {
				logger.warn("Why is sleepy being called with timeInMs = "+timeInMs+" ????");
			}
		}
	}

/**
 * Accepts either a full system table, using the first controller entry of the first controller
 * table, or a bare controller entry. The flag is set before parsing, so it stays set even if
 * parsing fails.
 */
public static void loadVlanBitSet(NxApiRpcCall nxapiRpcCall) {
    	try {
           VLANS_HANDLED_FLAG = true;
           Imdata imdata = nxapiRpcCall.getImdata();
           AggregateSystemTable aggregateSystemTable = imdata.getAggregateSystemTable();
           AggregateControllerEntry controllerEntry = null;

           if (aggregateSystemTable != null) {
	           	List<Children> childrenList = aggregateSystemTable.getChildern();
	           	for(Children child : childrenList) {
	           		if (child.getAggregateControllerTable() != null) {
	           			List<Children> controllerChildren = child.getAggregateControllerTable().getChildern();
	           			for(Children controlChild : controllerChildren){
	           				if(controlChild.getAggregateControllerEntry() != null) {
		           				controllerEntry = controlChild.getAggregateControllerEntry();
		           				logger.debug("loadVlanBitSet: called from SystemStartup:getSystemTableAndSetDataInSwitchInfo");
		           				break;
	           				}
	           			}
	           			// Only the first child that has a controller table is examined, even when
	           			// that table holds no entry.
	           			break;
	           		}
	           	}
           } else if (imdata.getAggregateControllerEntry() != null) {
        	   logger.debug("loadVlanBitSet: called from getControllerJsonRpcinSal");
        	   controllerEntry = imdata.getAggregateControllerEntry();
           }
           if (controllerEntry != null) {
        	   VlanHandler.getInstance().handleVlans(controllerEntry.getControlerEntryAttributes());
           }
       } catch(Exception e) {
           logger.error(" Error in sendSystemTableDatatoDerby ", e);
       }
   }

	/**
	 * "vpc-12" becomes "po12", using the text after the first hyphen. A name with an underscore is
	 * cut before it, e.g. "eth1/1_X" becomes "eth1/1". Any other name gives null.
	 */
	private String getPortNameInCaseOfVpc(String intfName) {
		if(intfName.contains("vpc-")) {
			int index = intfName.indexOf("-");
			String portNumber = intfName.substring(index+1);
			if(portNumber!=null) {				
					return ("po"+portNumber.trim());				
			}
		} else if(intfName.contains("_")) {
			int index = intfName.indexOf("_");
			String portNumber = intfName.substring(0, index);
			if(portNumber!=null) {
					return (portNumber.trim());
			}
		}
		return null;
	}
	
}
