/*
 * Keeps process-wide connection state in static maps, and synchronized static methods guard them
 * with the class lock: switch state keyed by host string, manager state keyed by ManagerInfo but
 * matched by host and port, and a per-switch download flag. Other code pushes states in through
 * setSwitchState, setSwitchUpOrDownish and setJpState. The JSON builders join these maps with the
 * current configuration from ConfigurationHandler to produce an array of status objects.
 * initializeStatii seeds the controller list and marks configured switches as starting, and the
 * download flags feed the check that all switches have been initialized.
 */
package com.nexus.andromeda.management;

import com.nexus.andromeda.config.ConfigurationHandler;
import com.nexus.andromeda.config.ManagerInfo;
import com.nexus.andromeda.config.OverallConfiguration;
import com.nexus.andromeda.config.SwitchInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ConnectionStatusManager{

	private final static Logger log = Logger.getLogger(ConnectionStatusManager.class);
  /////////////////////////////////////////////////////////////////////
  
  public enum CONNECTION_ITEM_TYPE {
    ITEM_SWITCH        { public String toString() {return "switch";} },
    ITEM_CONTROLLER    {public String toString() {return "controller";} }
  };

  /**
   * Each constant's toString is the text written into the JSON "status" field; for example,
   * STATE_DOING_BACKOFF_DELAY appears as "doing backoff".
   */
  public enum CONNECTION_STATE_TYPE {  
    STATE_NOT_FOUND { public String toString() {return "not found";} },     
    STATE_STARTING_UP { public String toString() {return "starting";} },    
    STATE_CONNECTING { public String toString() {return "connecting";} },
    STATE_UP { public String toString() {return "up";} },    
    STATE_DOING_BACKOFF_DELAY { public String toString() {return "doing backoff";} },
    STATE_DOWN { public String toString() {return "down";} }
  };

  /////////////////////////////////////////////////////////////////////
  
  private static  boolean firstPass = true;
  /**
   * Lookups never rely on the map's own key matching; findAndOptionallyRemoveMatchFromHash scans
   * every entry and compares host:port, which is why addReplaceInHash removes an equivalent key
   * before it puts.
   */
  private static  HashMap<ManagerInfo,CONNECTION_STATE_TYPE> jpManagerInfoToState = new HashMap<ManagerInfo,CONNECTION_STATE_TYPE>();  
  
  /**
   * Holds the managers that the JSON reports: those seeded from configuration plus any passed to
   * setJpState whose name looks like a controller; removeAll does not reset it.
   */
  private static HashMap<ManagerInfo,ManagerInfo> allControllers = new  HashMap<ManagerInfo,ManagerInfo>();

  /**
   * Keyed by the exact host string, and HashMap.get is case-sensitive, so the JSON builder finds a
   * state only when the configured host is spelled the same way as the string passed to
   * setSwitchState.
   */
  private static HashMap<String,CONNECTION_STATE_TYPE> switchIpToState = new  HashMap<String,CONNECTION_STATE_TYPE>();

	/**
	 * Replaces the two state maps with new empty ones; allControllers and the download flags keep
	 * their contents.
	 */
	public static synchronized void removeAll(){
		log.warn("Clearing memory of all Connection Status items ... ");
		jpManagerInfoToState = new HashMap<ManagerInfo,CONNECTION_STATE_TYPE>(); 
		switchIpToState = new HashMap<String,CONNECTION_STATE_TYPE>();
	}
	
  ////////////////////////////////////////////////////////////////////// 
  
  public static synchronized void setSwitchState(String ipAddress,   CONNECTION_STATE_TYPE state){
    log.debug("Setting SWITCH state: IP=" + ipAddress + ", state="  +state.toString());
    // The previous value returned by put is used only for the trace messages below.
    Object obj = switchIpToState.put(ipAddress, state);
    
    if(log.isTraceEnabled()){
    
      if(obj == null){
        // We have a brand new entry in the map
        log.trace("Tracking brand new configuration.");
      } else {
        CONNECTION_STATE_TYPE oldState = (CONNECTION_STATE_TYPE) obj;
        if(state == oldState){
          log.trace("No change.");
        } else {
          log.trace("For SWITCH IP=" + ipAddress + ": state changed from " + oldState.toString() + " ==> " + state.toString() );
        }
      }
    }
  }
  ////////////////////////////////////////////////////////////////////// 
  
  public static synchronized void setSwitchUpOrDownish(String ipAddress,   boolean isUp){
    // An up report always sets STATE_UP. A down report sets STATE_DOWN unless the switch is in
    // STATE_DOING_BACKOFF_DELAY, in which case nothing is written and the backoff state survives;
    // an unknown IP reported down becomes STATE_DOWN.
    CONNECTION_STATE_TYPE state = CONNECTION_STATE_TYPE.STATE_UP;
    boolean setState = true;
    
    if(!isUp){
      // Look at whether they are in BACKOFF
      CONNECTION_STATE_TYPE oldState = switchIpToState.get(ipAddress);
      
      if(oldState == null){
        state = CONNECTION_STATE_TYPE.STATE_DOWN;
        setState = true;
      } else if(oldState == CONNECTION_STATE_TYPE.STATE_DOING_BACKOFF_DELAY){
        setState = false;
      } else {
        state = CONNECTION_STATE_TYPE.STATE_DOWN;
        setState = true;        
      }
      
    }
    
    if(setState){
      setSwitchState(ipAddress,state);
    }
  }
  
  
  
  ////////////////////////////////////////////////////////////////////// 

  
private static boolean areManagerInfosEquivalent(ManagerInfo mi1, ManagerInfo mi2){
	// Two ManagerInfos match when "host:port" strings are equal ignoring case, so "Ctl:6640"
	// matches "ctl:6640"; two nulls match, and one null matches nothing.
	boolean retval = false;

	// return true iff they represent the same IP + port
	if(mi1 == null){
		if(mi2 == null) {
			return true;
		} else {
			return false;
		}
	}
	
	if(mi2 == null){
		return false;
	}

	String ipPort1 = mi1.getHost() + ":" + mi1.getPort();
	String ipPort2 = mi2.getHost() + ":" + mi2.getPort();
	
	retval = ipPort1.equalsIgnoreCase(ipPort2);
	return retval;
}


  /**
   * Walks the whole map without stopping, so if several equivalent keys exist, all are removed
   * when requested, and the returned state is from the last one visited in HashMap order. Removal
   * goes through the iterator so the loop does not hit a ConcurrentModificationException. Returns
   * STATE_NOT_FOUND when nothing matches.
   */
  private static CONNECTION_STATE_TYPE findAndOptionallyRemoveMatchFromHash(ManagerInfo mi, boolean removeIfFound){
	boolean foundIt = false;
	CONNECTION_STATE_TYPE retval = CONNECTION_STATE_TYPE.STATE_NOT_FOUND;
    ManagerInfo thisMi = null;
	
    Iterator<Map.Entry<ManagerInfo,CONNECTION_STATE_TYPE>> it = jpManagerInfoToState.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<ManagerInfo,CONNECTION_STATE_TYPE> entry = it.next();
			thisMi = entry.getKey();
			foundIt = areManagerInfosEquivalent(thisMi,mi);
			
			if(foundIt){
				retval = entry.getValue();
				if(removeIfFound){
					it.remove();
				}			
			}		
		}		
  return retval;		        
  }

  		  
  /**
   * Returns the replaced state or STATE_NOT_FOUND; because the old match is removed first, at most
   * one key per host:port stays in the map.
   */
  private static CONNECTION_STATE_TYPE addReplaceInHash(ManagerInfo mi,   CONNECTION_STATE_TYPE newState){
	  CONNECTION_STATE_TYPE retval = findAndOptionallyRemoveMatchFromHash(mi,true);
	  
	  // We have removed any OLD match
      jpManagerInfoToState.put(mi, newState);	  
	  return retval;
  }
  
  
  
  
  /**
   * A null argument yields STATE_NOT_FOUND before any dereference; otherwise this is a read-only
   * scan by host:port.
   */
  public static synchronized  CONNECTION_STATE_TYPE getJpState(ManagerInfo mi){
	  CONNECTION_STATE_TYPE theState = CONNECTION_STATE_TYPE.STATE_NOT_FOUND;
	  if(mi == null){
		  log.info("Should not be called with a null ManagerInfo???");
		  theState = CONNECTION_STATE_TYPE.STATE_NOT_FOUND;
		  return theState;
	  }
	  
	  theState = findAndOptionallyRemoveMatchFromHash(mi,false);
	  
      log.debug("Returning State = " + theState.toString() + " for mi = " + mi.toString() );
      
      return theState;
  }
  

  
  /**
   * mi must be non-null, since it is dereferenced in the first log line. Only controller-like
   * names are added to allControllers, so a non-controller set here is tracked for state but never
   * reported in the JSON.
   */
  public static synchronized  void setJpState(ManagerInfo mi,   CONNECTION_STATE_TYPE state){
	
    log.debug("Setting JP state: state="  +state.toString() +", mgr = " + mi.toString());
    
    boolean isController = mi.doesNameLookLikeAController();
    if(isController){
    	allControllers.put(mi,mi);
    }
    
    CONNECTION_STATE_TYPE oldState = addReplaceInHash(mi,state);
    

    // Optional TRACE Logic
    if(log.isTraceEnabled()){
      if(oldState == CONNECTION_STATE_TYPE.STATE_NOT_FOUND){
        // We have a brand new entry in the map
        log.trace("Tracking brand new configuration.");
      } 
      // A brand-new entry reports STATE_NOT_FOUND as its old state, so it also logs a change
      // unless the new state is itself STATE_NOT_FOUND.
      if(state == oldState){
        log.trace("No change.");
      } else {
        log.debug("For Mgr=" + mi.toString() + ": state changed from " + oldState.toString() + " ==> " + state.toString() );
      }
    }

  }
  ////////////////////////////////////////////////////////////////////// 
  
  
  
public static synchronized String getOverallConnectionStatusJsonString(){
	// Non-controllers are excluded here; the result is "[" followed by switch objects, then
	// controller objects, then "]".
	String s = buildConnectionStringWithOrWithoutNonControllers(false);
	return s;
}
  

  
  
  ////////////////////////////////////////////////////////////////////// 
private static synchronized String buildConnectionStringWithOrWithoutNonControllers(boolean includeNonControllers){  
	
    StringBuilder sb = new StringBuilder();
    
    // The opening bracket matters to both helpers: they add a leading comma only when the builder
    // is longer than one character, so the first object directly after "[" gets none.
    sb.append("[");
    
    // First insert the info for the two Local Switches
    sb = addSwitchDataToJsonFromMap(switchIpToState,sb);
    
    // Now show the manager controller items
    sb = addControllerDataToJsonFromMap(allControllers, jpManagerInfoToState,includeNonControllers, sb);
      
    sb.append("]");
    
    String s = sb.toString();
    log.debug("returning connectionStatusString = " + s);
    return s;
  }
  
  
 
  /**
   * Matches on host only, ignoring port, and stops at the first hit. A controller with no recorded
   * state reports STATE_DOWN rather than STATE_NOT_FOUND.
   */
  private static CONNECTION_STATE_TYPE findStateInActiveListOrReturnDown(ManagerInfo search,    HashMap<ManagerInfo,CONNECTION_STATE_TYPE> theMap ){
    CONNECTION_STATE_TYPE retval = CONNECTION_STATE_TYPE.STATE_DOWN;
    ManagerInfo thisMi = null;
    String matchHost = search.getHost();
    
    for(Map.Entry<ManagerInfo,CONNECTION_STATE_TYPE> entry : theMap.entrySet()){
        
    	thisMi = entry.getKey();
        if (thisMi.getHost().equalsIgnoreCase(matchHost)){
          // This is a (forced) MATCH
          retval = entry.getValue();
          break;
        }
    }// foreach loop
    
    return retval;
  }
  
 
 
  private static StringBuilder addControllerDataToJsonFromMap( HashMap<ManagerInfo,ManagerInfo> allControllers, HashMap<ManagerInfo,CONNECTION_STATE_TYPE> theMap,boolean includeNonControllers, StringBuilder sb_in){
      
      // Works on a copy of the input builder, so callers must use the returned builder.
      StringBuilder sb = new StringBuilder(sb_in);      
      // With input "[" the length is 1, so there is no comma. With the empty builder from
      // getJsonDescribingCurrentControllerConnections the length is 0, so there is also no comma.
      // With switch objects already present, the first controller is preceded by a comma.
      boolean prefaceWithComma = sb.toString().length() > 1;

      boolean isController = true;            
      for(Map.Entry<ManagerInfo,ManagerInfo> entry : allControllers.entrySet()){   
          
    	  ManagerInfo theMi = entry.getKey();
          CONNECTION_STATE_TYPE theState =  findStateInActiveListOrReturnDown(theMi, theMap);
          
          isController = theMi.doesNameLookLikeAController();
          
          if(!isController && ( !includeNonControllers ) ){
        	// We SKIP this item
        	continue;
      	  }
          
          String theIp = theMi.getHost();
          
        if (prefaceWithComma) {
          sb.append(",");
        }
        prefaceWithComma = true;        
        
        
        sb.append("{");           
          if(isController){
            sb.append("\"type\":\"controller\", ");
            sb.append("\"ip\":\""+theIp+"\", ");
          } else {
            sb.append("\"type\":\"NonController\", ");
            sb.append("\"ip\":\"(127.0.0.1)\", ");
          }
          
          sb.append("\"status\":\"" + theState.toString() + "\" ");
        sb.append("}");

      }// foreach loop

      return sb;
  }
  
    
  //////////////////////////////////////////////////////////////////  
  private static StringBuilder addSwitchDataToJsonFromMap( HashMap<String,CONNECTION_STATE_TYPE> theMap, StringBuilder sb_in){

      StringBuilder sb = new StringBuilder(sb_in);
      
      boolean prefaceWithComma = sb.toString().length() > 1;

      // With no configuration, no switch objects are added, so the overall string holds only
      // controllers inside the brackets.
      OverallConfiguration oc = ConfigurationHandler.getCurrentConfiguration();
      boolean runInSwitch = false;
      
      if(oc == null){
    	  return sb;
      }
      
      // When running in a switch, the first configured switch is labelled "switch/local" and the
      // second "switch/remote"; otherwise both are "switch/remote".
      runInSwitch = oc.getSystemInfo().isRunningInSwitch();

      // Extract the list of two switch IPs
      String ip1 = oc.getTLSwitch1().getHost();
      String ip2 = null;
      int switchCount = 0;
      
      // TLSwitch1 is read unconditionally; TLSwitch2 is optional and decides whether one or two
      // objects are written.
      if(oc.getTLSwitch2() != null){
    	  ip2 = oc.getTLSwitch2().getHost();
    	  switchCount = 2;
      } else {
    	  switchCount = 1;
      }
      
      String thisIp = "";
      String s="";
      for(int i = 1; i <= switchCount; i++){
        
        if(i == 1){
          thisIp = ip1;
        } else {
          thisIp = ip2;
        }
        
        // A switch never passed to setSwitchState has no entry and is shown as "(unknown)".
        CONNECTION_STATE_TYPE theState = theMap.get(thisIp);
        
        String stateString = "(unknown)";        
        if (theState != null){
            stateString = theState.toString();
          }
        
        if(prefaceWithComma){
          sb.append(",");          
        }
        prefaceWithComma = true;

        if(runInSwitch){
        	if(i == 1){
        		s="local";
        	} else {
        		s="remote";
        	}
        } else {
        	s="remote";
        }
        
        sb.append("{");
          sb.append("\"type\":\"switch/"+s+"\", ");
          sb.append("\"ip\":\""+thisIp+"\", ");
          sb.append("\"status\":\"" + stateString + "\", ");
          sb.append("\"vpc\":\"" );
          
          // Translates "Enabled/Master" to "Enabled/Primary" and "Enabled/Slave" to
          // "Enabled/Secondary"; any other value is passed through by calling the lookup again.
          String vpcRole = VpcModeSupport.getVpcStatusJsonStringValueForGivenSwitch(thisIp);
          if( "Enabled/Master".equals(vpcRole)){
        	  sb.append("Enabled/Primary");
          } else if ("Enabled/Slave".equals(vpcRole)) {
        	  sb.append("Enabled/Secondary");
          } else {        	  
        	  sb.append(VpcModeSupport.getVpcStatusJsonStringValueForGivenSwitch(thisIp) );
          }
          
          sb.append("\", "); 
          
          
          boolean configReadyUp = false;
          boolean nxapiUp = false;
          boolean webSocketUp = false;
          
          // Picks the status source by comparing the host with switch 1 ignoring case; any other
          // host reads switch 2's status.
          if(thisIp.equalsIgnoreCase(oc.getTLSwitch1().getHost())){
        	  configReadyUp = oc.getTLSwitch1().getSwitchVpcStatus().isConfigReady();
        	  nxapiUp = oc.getTLSwitch1().getSwitchVpcStatus().isNxapiUp();
        	  webSocketUp = oc.getTLSwitch1().getSwitchVpcStatus().isWebSocketConnected();
          } else {
        	  configReadyUp = oc.getTLSwitch2().getSwitchVpcStatus().isConfigReady();
        	  nxapiUp = oc.getTLSwitch2().getSwitchVpcStatus().isNxapiUp();
        	  webSocketUp = oc.getTLSwitch2().getSwitchVpcStatus().isWebSocketConnected();
          }
          
          
          // Each of the three status flags is written as "Up" or "Down", giving for example
          // {"type":"switch/local", "ip":"<host>", "status":"up", "vpc":"Enabled/Primary",
          // "ConfigReady":"Up", "Nxapi":"Down", "WebSocket":"Up" }.
          sb.append("\"ConfigReady\":\"");
          if(configReadyUp){
        	  sb.append("Up");
          } else {
        	  sb.append("Down");
          }
          sb.append("\", ");

          
          sb.append("\"Nxapi\":\"");
          if(nxapiUp){
        	  sb.append("Up");
          } else {
        	  sb.append("Down");
          }
          sb.append("\", ");
          
          
          sb.append("\"WebSocket\":\"");
          if(webSocketUp){
        	  sb.append("Up");
          } else {
        	  sb.append("Down");
          }
          sb.append("\" ");
          
        sb.append("}");
      }// foreach loop
      

      return sb;
  }

  
  public static synchronized String getJsonDescribingCurrentControllerConnections() {
	  StringBuilder sb = new StringBuilder();	  
	  // Non-controllers are included, and because the builder starts empty, the result is
	  // comma-separated objects with no surrounding brackets.
	  sb = addControllerDataToJsonFromMap(allControllers,  jpManagerInfoToState, true,sb);
	  return sb.toString();
  }
  

 //////////////////////////////////////////////////////////////////  
  public static void initializeStatii(OverallConfiguration oc){
	  
	  // Seeds allControllers from the configuration held by ConfigurationHandler, not from oc. The
	  // loop then marks each non-null switch in oc as STATE_STARTING_UP; oc must be non-null.
	  initializeWithConfigData();
	  
	    Iterator<SwitchInfo> iterator = oc.getSwitchInfo().iterator();
	    while(iterator.hasNext()){
	      SwitchInfo thisSwitchInfo = iterator.next();
	      if(thisSwitchInfo != null) {
	        setSwitchState(thisSwitchInfo.getHost(), CONNECTION_STATE_TYPE.STATE_STARTING_UP);
	      }
	    }
	  
  } 
  
////////////////////////////////////////////////////////////////////////////////
  
	  public static final int DOWNLOAD_FAILURE = 0;
	  /**
	   * Flag values stored per switch IP; a switch with no stored flag reads as DOWNLOAD_FAILURE.
	   */
	  public static final int DOWNLOAD_IN_PROGRESS = 1;
	  public static final int DOWNLOAD_SUCCESS = 2;

	  /**
	   * Unknown values are still labelled as failures; for example, 7 becomes "FAILURE:Value=7".
	   */
	  public static String convertDownloadFlagToString(int flag){
		  String s = "";
		  
		  if(flag == DOWNLOAD_FAILURE){
			  s = "DOWNLOAD_FAILURE";
		  } else if(flag == DOWNLOAD_IN_PROGRESS){
			  s = "DOWNLOAD_IN_PROGRESS";		  
		  } else if(flag == DOWNLOAD_SUCCESS){ 
			  s = "DOWNLOAD_SUCCESS"; 
		  } else {
			  s = "FAILURE:Value=" + flag;
		  }
		  
		  return s;
	  }
	  
	  
	  
	private static HashMap<String, Integer> ipToHaveWeDownloadedFlag = new HashMap<>();

	public synchronized static boolean getHaveWeEverDownloadedDataFromThisSwitch(String ip){
		int flag = getTheHaveWeEverFlag(ip);
		// A download in progress counts as downloaded here. The branches below set the same
		// results again, and any unknown flag, such as 5, keeps the false computed on this line.
		boolean retval = (flag == DOWNLOAD_SUCCESS ||  flag == DOWNLOAD_IN_PROGRESS);		
		if(flag == DOWNLOAD_SUCCESS ){
			retval = true;
		} else if(flag == DOWNLOAD_FAILURE ){
			retval = false;
			log.info("We have NEVER downloaded from switch = " + ip);
		} else if(flag == DOWNLOAD_IN_PROGRESS){
			retval = true;
			// A download in progress counts as downloaded
			log.trace("Allowing this while download is in progress for switch = " + ip);
		}
		return retval;
	}
	  
	  
	/**
	 * Recreates the map if it is null so reads never fail, and the stored Integer is unboxed into
	 * flagValue.
	 */
	private synchronized static int  getTheHaveWeEverFlag(String ip){		
		if(ipToHaveWeDownloadedFlag == null  ){
			log.info("getTheHaveWeEverFlag: Why was the map null??????");
			ipToHaveWeDownloadedFlag = new HashMap<>();
		}
		int flagValue;
		
		if(ipToHaveWeDownloadedFlag.containsKey(ip)){
			// The key exists, so return the value
			flagValue = ipToHaveWeDownloadedFlag.get(ip);
		} else{
			// Default value for a switch that has never been recorded
			flagValue =  DOWNLOAD_FAILURE;
		}
		return flagValue;
	}
	
  	  
	 /**
	  * Overwrites any previous flag for the IP. The comparison below unboxes oldInt, so the trace
	  * line is written only for a new IP or a changed value.
	  */
	 public synchronized static void setHaveWeEverDownloadedDataFromThisSwitch(String ip, int newValue){
		if(ipToHaveWeDownloadedFlag == null  ){
			log.info("setHaveWeEver: Why was the map null??????");
			ipToHaveWeDownloadedFlag = new HashMap<>();
		}
		
		Integer newInt = new Integer(newValue);
		Integer oldInt = null;
		
		oldInt = ipToHaveWeDownloadedFlag.put(ip, newInt);
		
		if( ((oldInt == null) || (oldInt != newValue)) && log.isTraceEnabled()  ){
			// Something has changed. Log it.
			StringBuffer sb = new StringBuffer();
			
			sb.append("setHaveWeEver: updating. OLD was = ");		
			if(oldInt == null ){
				sb.append("(none)");
			} else {
				sb.append( convertDownloadFlagToString(oldInt) );
			}
			
			sb.append(" and new value = ");
			sb.append( convertDownloadFlagToString(newValue) );
			sb.append(" for sw = ");
			sb.append( ip );
		
			log.trace(sb.toString());			
		}		
	}	 
	
  	  
	  public synchronized static void clearAllHaveWeEverDownloadedDataFromEitherSwitch(){
			// After this, every switch reads as DOWNLOAD_FAILURE until a flag is set again.
			ipToHaveWeDownloadedFlag = null;
			ipToHaveWeDownloadedFlag = new HashMap<>();
			log.trace("clearHaveWeEver: deleting map aka clearing all flags");
	  }
	  
	  
  /* 
	 * Returns TRUE only if every configured switch has DOWNLOAD_SUCCESS
	 * (or if there is no configuration at all).
	 * 
	 * Possible flag values:
	 * 		DOWNLOAD_FAILURE
	 * 		DOWNLOAD_IN_PROGRESS
	 * 		DOWNLOAD_SUCCESS
	 */
		  public synchronized static boolean areWePositiveThatAllSwitchesHaveBeenInitialized(){
			  OverallConfiguration oc = ConfigurationHandler.getCurrentConfiguration();
			  if(oc == null){
				  log.info("Config = null?");
				  return true;
			  }
			  
			  // Switch 1 is checked first, and switch 2 is consulted only if switch 1 is
			  // DOWNLOAD_SUCCESS. For example, switch 1 SUCCESS and switch 2 IN_PROGRESS returns
			  // false and logs that switch 2 has a download in progress.
			  String ip =  oc.getTLSwitch1().getHost();			  
			  int flag = getTheHaveWeEverFlag(ip);
			  
			  boolean retval = false;
			  
			  if(flag == DOWNLOAD_SUCCESS ){
				  if(oc.getTLSwitch2() == null){
					  // No second switch, so it is okay to proceed
					  retval = true;
				  } else {
					  ip =  oc.getTLSwitch2().getHost();
					  flag = getTheHaveWeEverFlag(ip);			  
					  if(flag == DOWNLOAD_SUCCESS ){
						  retval = true;						  
					  } else {
						  retval = false;
						  if(flag == DOWNLOAD_FAILURE){
							  log.debug("Switch = " + ip + " has NOT been initialized yet!!");			  
						  } else {
							  log.debug("Switch = " + ip + " has DOWNLOAD IN PROGRESS"); 
						  }
					  }
				  }
			  } else {
				  // Any flag other than DOWNLOAD_SUCCESS on switch 1 returns false without looking
				  // at switch 2.
				  retval = false;				  
				  if(flag == DOWNLOAD_FAILURE){
					  log.debug("Switch = " + ip + " has NOT been initialized yet!!");			  
				  } else {
					  log.debug("Switch = " + ip + " has DOWNLOAD IN PROGRESS"); 
				  }				  
			  }
			  return retval;
		  }
	  
	   
 ////////////////////////////////////////////////////////////////
 private static synchronized void initializeWithConfigData(){
	    OverallConfiguration oc = ConfigurationHandler.getCurrentConfiguration();
	    // Without a configuration, allControllers is left as it was; only warnings are logged.
	    if(oc == null){
	    	log.warn("OC should not be null here !!");
	    	log.warn("OC should not be null here !!");
	    	log.warn("OC should not be null here !!");
	    	log.warn("OC should not be null here !!");
	    	log.warn("OC should not be null here !!");
	    	log.warn("OC should not be null here !!");
	    	log.warn("OC should not be null here !!");
	    } else {
	        // Every configured manager is added, whatever its name, so managers that don't look
	        // like controllers later appear only when non-controllers are included.
	        List<ManagerInfo> mgrs = oc.getManagerInfo();
	        ManagerInfo thisMi = null;
	        
	        Iterator<ManagerInfo> iterator = mgrs.iterator();
	        while(iterator.hasNext()){
	        	thisMi = iterator.next();
	        	allControllers.put(thisMi,thisMi);
	        }
	    }
  }
  
}
