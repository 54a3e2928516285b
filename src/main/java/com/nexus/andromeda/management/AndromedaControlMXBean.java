package com.nexus.andromeda.management;

/**
 * Invoked by name over JMX. JavaJMXClient sends every argument as a String (generateSystemEvent's
 * first as an int), so renaming a method or changing a parameter type breaks it.
 */
public interface AndromedaControlMXBean {
  public void reloadConfiguration();   
  public String returnConnectionStatus();  
  
  public String isDatabaseBackupInProgress();
  public void performDatabaseBackUp(String fileName);
  
  public void logThisMessage(String msg);
  
  public String dumpThisTable(String jd2);
  public String showMacAsVlan(); 
  public String showMacUsingVlanId(String vlanId);
  public String showMacUsingTunnelId(String tunnelId);
  public String showMacUsingLogicalSwitchUuid(String uuid);
    
  public String showCounterUsingVlanId();
  public String showCounterUsingVtep();
  
  public String showMacDetail();
  public String showParamMacDetail(String p1);
  
  public String showVlanAsInterface();
  public String showVlanAsInterfaceUsingName(String p1);
  
  public String showLogicalSwitch();
  public String showLogicalSwitchUsingId(String p1);
  
  public String showMacAsVtep(); 
  public String showMacUsingVtep(String vtep);
  public String showMacUsingPhysicalLocatorUuid(String locUuid);
  
  public void generateSystemEvent(int event_type,String message);
  public String areYouPrimaryVpcAndConnectedToControllers();
}
