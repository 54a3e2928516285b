/*
 * Builds fixed-width, left-justified text for console tables: header labels, cell values and dash
 * rules. Each column's header and value methods share one %-N width so that cells line up under
 * their label. Callers join the pieces with separators, then end the header with getNew_Line and
 * the matching rule methods. The width is only a minimum: longer text is kept whole rather than
 * cut, and a null argument prints as "null" padded to the width.
 */
package com.nexus.andromeda.hardware_vtep.model;

import java.util.List;
import java.util.Map;

/**
 * Every method is static and keeps no state; each call returns a newly formatted string.
 */
public class TableFormatConstants {
	public static String getLogicalSwitchUUID_Header() {
		// "Logical Switch UUID" is 19 characters, so 17 trailing spaces bring it to 36, the width
		// that getUUID_Value uses for its rows.
		String ret = String.format("%-36s", "Logical Switch UUID");
		return ret;
	}
	
	public static String getPhysicalLocatorUUID_Header() {
		// The 21-character label gets 15 trailing spaces to reach 36.
		String ret = String.format("%-36s", "Physical Locator UUID");
		return ret;
	}
	
	public static String getUUID_Header() {
		String ret = String.format("%-36s", "UUID");
		return ret;
	}
	
	/**
	 * A standard 36-character UUID string fills the width exactly and gets no padding; a null uuid
	 * becomes "null" followed by 32 spaces.
	 */
	public static String getUUID_Value(String uuid) {
		String ret = String.format("%-36s", uuid);
		return ret;
	}
	
	public static String getMac_Header() {
		// 22 columns leave room after a 17-character colon-separated MAC such as
		// 00:11:22:33:44:55.
		String ret = String.format("%-22s", "MAC");
		return ret;
	}
	
	public static String getSrcMac_Header() {
		// Shares the 22 width of getMac_Value, which fills the rows under this label.
		String ret = String.format("%-22s", "Src_MAC");
		return ret;
	}
	
	public static String getMac_Value(String mac) {
		// A 17-character MAC gets 5 trailing spaces.
		String ret = String.format("%-22s", mac);
		return ret;
	}
	
	public static String getLocator_Header() {
		String ret = String.format("%-36s", "Locator");
		return ret;
	}
	
	public static String getLocator_Value(String locator) {
		String ret = String.format("%-36s", locator);
		return ret;
	}
	
	public static String getManager_Header() {
		String ret = String.format("%-36s", "Managers");
		return ret;
	}
	
	public static String getSwitches_Header() {
		String ret = String.format("%-36s", "Switches");
		return ret;
	}
	
	public static String getPackets_To_Header() {
		// "Packets_To_Local" is exactly 16 characters, so it is returned with no padding.
		String ret = String.format("%-16s", "Packets_To_Local");	
		return ret;
	}
	
	public static String getPackets_To_Value(Integer pkts) {
		// %s prints the Integer's decimal digits, so 1500 becomes "1500" plus 12 spaces.
		String ret = String.format("%-16s", pkts);
		return ret;
	}
	
	public static String getPackets_From_Header() {
		// The 18-character label is longer than the 16 width, so it comes back unpadded at 18
		// characters.
		String ret = String.format("%-16s", "Packets_From_Local");	
		return ret;
	}
	
	public static String getBytes_To_Header() {
		// "Bytes_To_Local" is 14 characters and gets 4 spaces to reach 18, the same width as
		// getBytes_To_Value.
		String ret = String.format("%-18s", "Bytes_To_Local");	
		return ret;
	}
	
	public static String getBytes_To_Value(Integer bytes) {
		String ret = String.format("%-18s", bytes);
		return ret;
	}
	
	public static String getBytes_From_Header() {
		// "Bytes_From_Local" is exactly 16 characters and gets no padding.
		String ret = String.format("%-16s", "Bytes_From_Local");	
		return ret;
	}
	
	public static String getDesc_Header() {
		String ret = String.format("%-16s", "Description");	
		return ret;
	}
	
	public static String getDesc_Value(String desc) {
		String ret = String.format("%-16s", desc);
		return ret;
	}
	
	public static String getName_Header() {
		String ret = String.format("%-12s", "Name");
		return ret;
	}
	
	public static String getName_Value(String name) {
		String ret = String.format("%-12s", name);
		return ret;
	}
	
	public static String getStaticRoutes_Header() {
		String ret = String.format("%-16s", "Static_Routes");
		return ret;
	}
	
	public static String getStaticRoutes_Value(String sr) {
		String ret = String.format("%-16s", sr);
		return ret;
	}
	
	public static String getSwitchBindings_Header() {
		String ret = String.format("%-20s", "Switch_Binding");	
		return ret;
	}
	
	public static String getSwitchBindings_Value(String sb) {
		String ret = String.format("%-20s", sb);	
		return ret;
	}
	
	public static String getTunnelKey_Header() {
		String ret = String.format("%-10s", "Tunnel_Key");	
		return ret;
	}
	
	public static String getTunnelKey_Value(Integer tk) {
		// %d pads an Integer the same way %s does: 5000 becomes "5000" plus 6 spaces, and a null
		// Integer prints "null" rather than throwing.
		String ret = String.format("%-10d", tk);	
		return ret;
	}
	
	public static String getTunnelIPs_Header() {
		String ret = String.format("%-16s", "Tunnel_IPs");
		return ret;
	}
	
	public static String getTunnelIPs_Value(String tips) {
		String ret = String.format("%-16s", tips);
		return ret;
	}
	
	public static String getTunnels_Header() {
		String ret = String.format("%-36s", "Tunnels");
		return ret;
	}
	
	public static String getTunnels_Value(String tips) {
		String ret = String.format("%-36s", tips);
		return ret;
	}
	
	public static String getPorts_Header() {
		String ret = String.format("%-12s", "Ports");
		return ret;
	}
	
	public static String getPorts_Value(Integer ports) {
		// Same rule at width 12, so 48 becomes "48" plus 10 spaces.
		String ret = String.format("%-12d", ports);
		return ret;
	}
	
	public static String getSwitchFaultStatus_Header() {
		// The 19-character label is wider than 12 and is returned whole, so it is wider than
		// values from getSwitchFaultStatus_Value.
		String ret = String.format("%-12s", "Switch_Fault_Status");
		return ret;
	}
	
	public static String getSwitchFaultStatus_Value(String sfs) {
		String ret = String.format("%-12s", sfs);
		return ret;
	}
	
	public static String getMgmtIP_Header() {
		String ret = String.format("%-16s", "Mgmt_IP");
		return ret;
	}
	
	public static String getInactivityProbe_Header() {
		// "Inactivity_Probe" is 16 characters and is kept whole, well past the 6 width.
		String ret = String.format("%-6s", "Inactivity_Probe");
		return ret;
	}
	
	public static String getInactivityProbe_Value(Integer ip) {
		// 5000 becomes "5000" plus 2 spaces; a number longer than 6 digits is printed in full.
		String ret = String.format("%-6d", ip);
		return ret;
	}
	
	public static String getIsConnected_Header() {
		String ret = String.format("%-6s", "Is_Connected");
		return ret;
	}
	
	public static String getIsConnected_Value(Boolean ic) {
		// %s prints Boolean.toString, so true becomes "true  " and false becomes "false ".
		String ret = String.format("%-6s", ic);
		return ret;
	}
	
	public static String getMaxBackoff_Header() {
		String ret = String.format("%-6s", "Max_backoff");
		return ret;
	}
	
	public static String getMaxBackoff_Value(Integer moff) {
		// Width 6, the same as getInactivityProbe_Value.
		String ret = String.format("%-6d", moff);
		return ret;
	}
	
	public static String getTarget_Header() {
		String ret = String.format("%-22s", "Target");
		return ret;
	}
	
	public static String getTarget_Value(String tgt) {
		String ret = String.format("%-22s", tgt);
		return ret;
	}
	
	public static String getOtherConfig_Header() {
		String ret = String.format("%-40s", "Other_Config");
		return ret;
	}
	
	public static String getOtherConfig_Value(Map<String, String> otherConfigMap) {
		// %s uses the map's own toString, for example {a=b} padded to 40; a longer map prints in
		// full.
		String ret = String.format("%-40s", otherConfigMap);
		return ret;
	}
	
	public static String getStatus_Header() {
		String ret = String.format("%-10s", "Status");
		return ret;
	}
	
	public static String getIP_Header() {
		String ret = String.format("%-16s", "IPAddr");
		return ret;
	}
	
	public static String getIP_value(String ip) {
		String ret = String.format("%-16s", ip);
		return ret;
	}
	
	public static String getLocatorSet_Header() {
		String ret = String.format("%-50s", "Locator_Set");
		return ret;
	}
	
	public static String getLogicalSwitch_Header() {
		String ret = String.format("%-36s", "Logical_Switch");
		return ret;
	}
	
	public static String getLogicalSwitch_Value(String log_sw) {
		String ret = String.format("%-36s", log_sw);
		return ret;
	}
	
	public static String getDestIP_Header() {
		String ret = String.format("%-16s", "Dest_IP");
		return ret;
	}
	
	public static String getEncap_Header() {
		String ret = String.format("%-20s", "Encapsulation_Type");
		return ret;
	}
	
	public static String getEncap_value(String enc) {
		String ret = String.format("%-20s", enc);
		return ret;
	}
	
	public static String getVlanId_value(String vlan) {
		String ret = String.format("%-8s", vlan);
		return ret;
	}
	
	public static String getVlanId_Header() {
		String ret = String.format("%-8s", "Vlan Id");
		return ret;
	}
	
	public static String getVlanFault_Header() {
		String ret = String.format("%-8s", "Vlan_Fault");
		return ret;
	}
	
	public static String getVlanFault_value(String vf) {
		String ret = String.format("%-8s", vf);
		return ret;
	}
	
	public static String getVlanBind_Header() {
		String ret = String.format("%-40s", "Vlan_Bind");
		return ret;
	}
	
	public static String getVlanBind_value(Map<Integer,String> vlanMap) {
		// The map's toString is shown as is, for example {100=x} followed by spaces up to 40.
		String ret = String.format("%-40s", vlanMap);
		return ret;
	}
	
	public static String getVlanStats_Header() {
		String ret = String.format("%-8s", "Vlan_Stats");
		return ret;
	}
	
	public static String getVlanStats_value(Integer vs) {
		// %-8d, so 12 becomes "12" plus 6 spaces.
		String ret = String.format("%-8d", vs);
		return ret;
	}
	
	public static String getBFDConfigLocal_Header() {
		String ret = String.format("%-44s", "BFD_Config_Local");
		return ret;
	}
	
	public static String getBFDConfigRemote_Header() {
		String ret = String.format("%-44s", "BFD_Config_Remote");
		return ret;
	}

	public static String getBFDParams_Header() {
		String ret = String.format("%-54s", "BFD_Params");
		return ret;
	}
	
	public static String getBFDStatus_Header() {
		String ret = String.format("%-16s", "BFD_Status");
		return ret;
	}
	
	public static String getBFDStatus_value(String status) {
		String ret = String.format("%-16s", status);
		return ret;
	}
	
	public static String getBFDLocal_Header() {
		String ret = String.format("%-36s", "Local");
		return ret;
	}
	
	public static String getBFDLocal_value(String local) {
		String ret = String.format("%-36s", local);
		return ret;
	}
	
	public static String getBFDRemote_Header() {
		String ret = String.format("%-36s", "Remote");
		return ret;
	}
	
	public static String getBFDRemote_value(String local) {
		String ret = String.format("%-36s", local);
		return ret;
	}
	
	public static String getScopeType_Header() {
		String ret = String.format("%-10s", "Type");
		return ret;
	}
	
	public static String getCastType_Header() {
		// "Cast Type" is exactly 9 characters, matching the width of getCastType_value.
		String ret = String.format("%-9s", "Cast Type");
		return ret;
	}
	
	public static String getScopeType_value(String scope) {
		String ret = String.format("%-10s", scope);
		return ret;
	}
	
	public static String getCastType_value(String cast) {
		String ret = String.format("%-9s", cast);
		return ret;
	}
	
	public static String getCounter_Header() {
		String ret = String.format("%-6s", "Count");
		return ret;
	}
	
	public static String getCounter_value(int count) {
		// The int is boxed for %s and prints as digits, so 7 becomes "7" plus 5 spaces; being
		// primitive, it can never print "null".
		String ret = String.format("%-6s", count);
		return ret;
	}
	
	public static String getLrfaultStatus_Header() {
		String ret = String.format("%-20s", "LR_Fault_Status");
		return ret;
	}
	
	public static String getLrfaultStatus_value(List<String> lrfaultStatus) {
		// %s uses the list's toString, so ["a","b"] prints as [a, b] padded to 20.
		String ret = String.format("%-20s", lrfaultStatus);
		return ret;
	}
	
	public static String getAclBinding_Header() {
		String ret = String.format("%-16s", "ACL_Binding");
		return ret;
	}

	public static String getUUID_Line() {
		// format with no arguments returns this dash text unchanged, because it holds no % sign;
		// the same holds for every rule method below.
		String ret = String.format("----------------------------------------");
		return ret;
	}
	
	public static String getEncap_Line() {
		String ret = String.format("------------------------");
		return ret;
	}
	
	public static String getLocator_Line() {
		String ret = String.format("----------------------------------------");
		return ret;
	}
	
	public static String getMac_Line() {
		String ret = String.format("--------------------------");
		return ret;
	}
	
	public static String getManagers_Line() {
		String ret = String.format("----------------------------------------");
		return ret;
	}
	
	public static String getSwitches_Line() {
		String ret = String.format("----------------------------------------");
		return ret;
	}
	
	public static String getLogicalSwitch_Line() {
		String ret = String.format("----------------------------------------");
		return ret;
	}
	
	public static String getLocatorSet_Line() {
		String ret = String.format("------------------------------------------------------");
		return ret;
	}
	
	public static String getPackets_Line() {
		String ret = String.format("--------------------");
		return ret;
	}
	
	public static String getBytes_Line() {
		String ret = String.format("----------------------");
		return ret;
	}
	
	public static String getDesc_line() {
		String ret = String.format("--------------------");
		return ret;
	}
	
	public static String getName_line() {
		String ret = String.format("----------------");
		return ret;
	}
	
	public static String getIP_line() {
		String ret = String.format("--------------------");
		return ret;
	}
	
	public static String getRoute_line() {
		String ret = String.format("--------------------");
		return ret;
	}
	
	public static String getSwitchBindings_line() {
		String ret = String.format("------------------------");
		return ret;
	}
	
	public static String getTunnelKey_line() {
		String ret = String.format("--------------");
		return ret;
	}
	
	public static String getInActivityProbe_line() {
		String ret = String.format("----------");
		return ret;
	}
	
	public static String getIsConnected_line() {
		String ret = String.format("----------");
		return ret;
	}
	
	public static String getMaxBackoff_line() {
		String ret = String.format("----------");
		return ret;
	}
	
	public static String getOtherConfig_line() {
		String ret = String.format("--------------------------------------------");
		return ret;
	}
	
	public static String getStatus_line() {
		String ret = String.format("--------------");
		return ret;
	}
	
	public static String getTarget_line() {
		String ret = String.format("--------------------------");
		return ret;
	}
	
	public static String getVlanFault_line() {
		String ret = String.format("------------");
		return ret;
	}
	
	public static String getVlanBind_Line() {
		String ret= String.format("--------------------------------------------");
		return ret;
	}
	
	public static String getVlanStats_Line() {
		String ret = String.format("------------");
		return ret;
	}
	
	public static String getPorts_Line() {
		String ret = String.format("----------------");
		return ret;
	}
	
	public static String getSwitchFaultStatus_Line() {
		String ret = String.format("----------------");
		return ret;
	}
	
	public static String getTunnelIPs_Line() {
		String ret = String.format("--------------------");
		return ret;
	}
	
	public static String getTunnels_Line() {
		String ret = String.format("------------------------");
		return ret;
	}
	
	public static String getBFDConfigLocal_Line() {
		String ret = String.format("-----------------------------------------------");
		return ret;
	}
	public static String getBFDConfigRemote_Line() {
		String ret = String.format("-----------------------------------------------");
		return ret;
	}
	public static String getBFDParams_Line() {
		String ret = String.format("---------------------------------------------------------");
		return ret;
	}
	public static String getBFDStatus_Line() {
		String ret = String.format("--------------------");
		return ret;
	}
	public static String getBFDLocal_Line() {
		String ret = String.format("----------------------------------------");
		return ret;
	}
	public static String getBFDRemote_Line() {
		String ret = String.format("----------------------------------------");
		return ret;
	}
	public static String getScopeType_Line() {
		// Ten dashes, equal to the 10 width of the Type column.
		String ret = String.format("----------");
		return ret;
	}
	public static String getCastType_Line() {
		// Nine dashes, equal to the 9-wide Cast Type column.
		String ret = String.format("---------");
		return ret;
	}
	public static String getNew_Line() {
		// Yields a bare line feed, not the platform line separator that %n would give.
		String ret = String.format("\n");
		return ret;
	}
	public static String getVlanId_Line() {
		// Eight dashes, equal to the 8-wide Vlan Id column.
		String ret = String.format("--------");
		return ret;
	}
	public static String getCounter_Line() {
		// Six dashes, equal to the 6-wide Count column.
		String ret = String.format("------");
		return ret;
	}
	public static String getTab_Line() {
		// Five dashes, a length that no header or value method in this class pads to.
		String ret = String.format("-----");
		return ret;
	}
	public static String getLRFaultStatus_Line() {
		String ret = String.format("--------------------");
		return ret;
	}
	public static String getACLBinding_Line() {
		String ret = String.format("----------------");
		return ret;
	}
}
