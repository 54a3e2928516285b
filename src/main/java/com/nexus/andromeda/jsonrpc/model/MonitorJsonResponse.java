/*
 * Builds the text of a JSON-RPC "update" notification by hand with StringBuilder, one method per
 * database table, and also carries the id, monitorId, error and result fields of a response. Each
 * table method writes the quoted table name and an opening brace, joins whatever each row's
 * getString returns with commas, and closes the brace. Nothing here escapes or checks the text, so
 * the row classes must return well-formed JSON members. getInitialResponse writes the notification
 * head from the stored monitorId, so setMonitorId has to run before it, and callers append the
 * table sections after it. Physical_Port rows are enriched with VLAN bindings fetched per port
 * through a static service call.
 */
package com.nexus.andromeda.jsonrpc.model;

import com.nexus.andromeda.hardware_vtep.model.TblArpSourcesLocal;
import com.nexus.andromeda.hardware_vtep.model.TblArpSourcesRemote;
import com.nexus.andromeda.hardware_vtep.model.TblGlobal;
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
import com.nexus.andromeda.open_vSwitch.model.TblBridge;
import com.nexus.andromeda.open_vSwitch.model.TblInterface;
import com.nexus.andromeda.open_vSwitch.model.TblPort;
import com.nexus.andromeda.open_vSwitch.model.TblSsl;
import com.nexus.andromeda.serviceAbstractLayer.VlanBindingsService;

import java.util.List;

public class MonitorJsonResponse {
	private int id;
	/**
	 * Written into the params array by getInitialResponse exactly as stored, with no quotes added,
	 * so it must already be JSON text such as a quoted string; a null value is written as the
	 * literal null.
	 */
	private String monitorId;
	
public String getMonitorId() {
		return monitorId;
	}

	public void setMonitorId(String monitorId) {
		this.monitorId = monitorId;
	}

/**
 * Starts as null, so a response reports no error unless setError is called.
 */
private String error = null;
private List<Result> result;

public String getError() {
	return error;
}

public List<Result> getResult() {
	return result;
}

public int getId() {
	return id;
}

public void setError(String error) {
	this.error = error;
}

public void setResult(List<Result> result) {
	this.result = result;
}

public void setId(int id) {
	this.id = id;
}

	/**
	 * Wraps the body in the section header, giving for example "Logical_Switch": {A,B} for two
	 * rows whose getString returns A and B; the body method is public so callers can reuse the
	 * rows without the header.
	 */
	public String getLogicalSwitchMonitorResponse(List<TblLogicalSwitch> list, String monitorId2, JsonRpcMonitorObject logicSwitch) {
		StringBuilder build = new StringBuilder();
		build.append("\"Logical_Switch\": {");
		build.append(getLogicalSwitchBody (list, monitorId2, logicSwitch));
		build.append("}");
		return build.toString();
	}

	public String getLogicalSwitchBody(List<TblLogicalSwitch> list, String monitorId, JsonRpcMonitorObject logicSwitch) {
		StringBuilder build = new StringBuilder();
		int i = 0;
		for(TblLogicalSwitch table : list) {
			// Null rows are skipped rather than throwing, which only this method and the
			// Arp_Sources, Ucast_Macs body methods do.
			if (table != null) {
				// The counter i counts only rows actually written, so the comma lands before every
				// row except the first written one; for [null, r1, r2] the result is "r1,r2" with
				// no leading or doubled comma.
				if (i > 0)
					build.append(",");
				build.append(table.getString(monitorId, logicSwitch));
				i++;
			}
		}
		return build.toString();
	}

	/**
	 * Same header, join and brace pattern, but done inline; an empty list yields
	 * "Arp_Sources_Local": {} and a null list throws NullPointerException when the loop starts.
	 */
	public String getArpSourcesLocalMonitorResponse(List<TblArpSourcesLocal> list,
			String monitorId2, JsonRpcMonitorObject arpSourcesLocal) {
		StringBuilder build = new StringBuilder();
		build.append("\"Arp_Sources_Local\": {");
		int i = 0;
		for(TblArpSourcesLocal table : list) {
			if (table != null) {
				if (i > 0)
					build.append(",");
				build.append(table.getString(monitorId2, arpSourcesLocal));
				i++;
			}
		}
		build.append("}");
		return build.toString();
	}

	public String getArpSourcesRemoteMonitorResponse(List<TblArpSourcesRemote> list,
			String monitorId2, JsonRpcMonitorObject arpSourcesRemote) {
		StringBuilder build = new StringBuilder();
		build.append("\"Arp_Sources_Remote\": {");
		int i = 0;
		for(TblArpSourcesRemote table : list) {
			if (table != null) {
				if (i > 0)
					build.append(",");
				build.append(table.getString(monitorId2, arpSourcesRemote));
				i++;
			}
		}
		build.append("}");
		return build.toString();
	}

	/**
	 * Unlike the hardware_vtep methods there is no null-row check here, so a null element throws
	 * NullPointerException at getString; the Open_vSwitch rows take only the monitor id and no
	 * JsonRpcMonitorObject.
	 */
	public String getPortMonitorResponse(List<TblPort> list, String monitorId2) {
		StringBuilder build = new StringBuilder();
		build.append("\"Port\": {");
		int i = 0;
		for (TblPort table : list) {
			if (i > 0)
				build.append(",");
			build.append(table.getString(monitorId2));
			i++;
		}
		String response = build.append("}").toString();
		return response;
	} 

	public String getInterfaceMonitorResponse(List<TblInterface> list,
			String monitorId2) {
		StringBuilder build = new StringBuilder();
		build.append("\"Interface\": {");
		int i = 0;
		for (TblInterface table : list) {
			if(i > 0) 
				build.append(",");
			build.append(table.getString(monitorId2));
			i++;
		}
		
		String response = build.append("}").toString();
		return response;
	}

	public String getBridgeMonitorResponse(List<TblBridge> list,
			String monitorId2) {
		StringBuilder build = new StringBuilder();
		build.append("\"Bridge\": {");
		int i = 0;
		for(TblBridge table : list) {
			if (i > 0)
				build.append(",");
			build.append(table.getString(monitorId2));
			i++;
		}
		String resopnse = build.append("}").toString();
		return resopnse;
	}

	public String getSslMonitorResponse(List<TblSsl> list, String monitorId2) {
		StringBuilder build = new StringBuilder();
		build.append("\"SSL\": {");
		int i = 0;
		for(TblSsl table : list) {
			if (i > 0)
				build.append(",");
			build.append(table.getString(monitorId2));
			i++;
		}
		String resopnse = build.append("}").toString();
		return resopnse;
	}

	/**
	 * The empty initial value is always overwritten before return; null elements are not skipped,
	 * so one would throw at getString.
	 */
	public String getMcastMacRemoteMonitorResponse(List<TblMcastMacsRemote> list,
			String monitorId2, JsonRpcMonitorObject mcastMacsRemote) {
		String resopnse = "";
		StringBuilder build = new StringBuilder();
		build.append("\"Mcast_Macs_Remote\": {");
		int i = 0;
		for (TblMcastMacsRemote table : list) {
			if (i > 0)
				build.append(",");
			build.append(table.getString(monitorId2, mcastMacsRemote));
			i++;
		}
		resopnse = build.append("}").toString();
		return resopnse;
	}

	public String getMcastMacLocalMonitorResponse(List<TblMcastMacsLocal> list,
			String monitorId2, JsonRpcMonitorObject mcastMacsLocal) {
		StringBuilder build = new StringBuilder();
		build.append("\"Mcast_Macs_Local\": {");
		int i = 0;
		for (TblMcastMacsLocal table : list) {
			if (i > 0)
				build.append(",");
			build.append(table.getString(monitorId2, mcastMacsLocal));
			i++;
		}
		String resopnse = build.append("}").toString();
		return resopnse;
	}
	
	/**
	 * Delegates the row joining to the private body method, which skips null rows, then closes the
	 * brace.
	 */
	public String getUcastMacRemoteMonitorResponse(List<TblUcastMacsRemote> list, String monitorId2, JsonRpcMonitorObject ucastMacsRemote) {
		 StringBuilder build = new StringBuilder();
		build.append("\"Ucast_Macs_Remote\": {");
		build.append(getUCastMacRemoteBody(list, monitorId2, ucastMacsRemote));
		String resopnse = build.append("}").toString();
		return resopnse;
	}
	
	private String getUCastMacRemoteBody(List<TblUcastMacsRemote> list,
			String monitorId2, JsonRpcMonitorObject ucastMacsRemote) {
		StringBuilder build = new StringBuilder();
		int i = 0;
		for(TblUcastMacsRemote table : list) {
			if (table != null) {
				if (i > 0)
					build.append(",");
				build.append(table.getString(monitorId2, ucastMacsRemote));
				i++;
			}
		}
		return build.toString();
	}

	public String getUcastMacLocalMonitorResponse(
			List<TblUcastMacsLocal> list, String monitorId2, JsonRpcMonitorObject ucastMacsLocal) {
		StringBuilder build = new StringBuilder();
		build.append("\"Ucast_Macs_Local\": {");
		build.append(getUCastMacLocalBody(list, monitorId2, ucastMacsLocal));
		String resopnse = build.append("}").toString();
		return resopnse;
	}

	private String getUCastMacLocalBody(List<TblUcastMacsLocal> list,
			String monitorId2, JsonRpcMonitorObject ucastMacsLocal) {
		StringBuilder build = new StringBuilder();
		int i = 0;
		for(TblUcastMacsLocal table : list) {
			if (table != null) {
				if (i > 0)
					build.append(",");
				// Local unicast rows take a third getString argument, always passed as null from
				// here.
				build.append(table.getString(monitorId2, ucastMacsLocal, null));
				i++;
			}
		}
		return build.toString();
	}

	public String getPhysicalLocatorMonitorResponse(List<TblPhysicalLocator> list, String monitorId2, JsonRpcMonitorObject physicalLocator) {
		StringBuilder build = new StringBuilder();
		build.append("\"Physical_Locator\": {");
		int i = 0;
		for(TblPhysicalLocator table : list){
			if (i > 0)
				build.append(",");
			build.append(table.getString(monitorId2, physicalLocator));
			i++;
		}
		 String resopnse = build.append("}").toString();
		 return resopnse;
	}

	public String getPhysicalLocatorSetMonitorResponse(
			List<TblPhysicalLocatorSet> list, String monitorId2, JsonRpcMonitorObject physicalLocatorSet) {
		 StringBuilder build = new StringBuilder();
		 build.append("\"Physical_Locator_Set\": {");
		 int i = 0;
		 for(TblPhysicalLocatorSet table : list) {
			 if (i > 0)
					build.append(",");
			 build.append(table.getString(monitorId2, physicalLocatorSet));
			 i++;
		 }
		 String resopnse = build.append("}").toString();
		 return resopnse;
	}

	public String getLogicalBindingStatsMonitorResponse(
			List<TblLogicalBindingStats> list, String monitorId2, JsonRpcMonitorObject logicalBindingStats) {
		StringBuilder build = new StringBuilder();
		build.append("\"Logical_Binding_Stats\": {");
		int i = 0;
		for(TblLogicalBindingStats table : list) {
			if (i > 0)
				build.append(",");
			build.append(table.getString(monitorId2, logicalBindingStats));
			i++;
		}
		String resopnse = build.append("}").toString();
		return resopnse;
	}
    
	/**
	 * The body lives in a public method, as for Logical_Switch, so rows can be produced without
	 * the header; that body does not skip null rows.
	 */
	public String getLogicalRouterMonitorResponse(
			List<TblLogicalRouter> list, String monitorId2, JsonRpcMonitorObject logicalRouter) {
		StringBuilder build = new StringBuilder();
		build.append("\"Logical_Router\": {");
		build.append(getLogicalRouterBody(list, monitorId2, logicalRouter));
		String resopnse = build.append("}").toString();
		return resopnse;
	}
    
	public String getLogicalRouterBody(List<TblLogicalRouter> list, String monitorId, JsonRpcMonitorObject logicalRouter){
		StringBuilder build = new StringBuilder();
		int i = 0;
		for(TblLogicalRouter table : list) {
			if (i > 0)
				build.append(",");
			build.append(table.getString(monitorId, logicalRouter));
			i++;
		 }
		return build.toString();
	}

	public String getPhysicalPortMonitorResponse(List<TblPhysicalPort> list, String monitorId2, JsonRpcMonitorObject physicalPort) {
		StringBuilder build = new StringBuilder();
		build.append("\"Physical_Port\": {");
		int i = 0;
		for(TblPhysicalPort table : list){
			// The VLAN bindings are looked up by the port's UUID before the comma is written, so
			// each port costs one service call even when the list is large, and a failing lookup
			// aborts the whole section.
			List<TblVlanBindings> vlanList=VlanBindingsService.getVlanBindingsListByPhysicalPort(table.getPhysicalPortUuid());
			
			if (i > 0)
				build.append(",");
			build.append(table.getString(monitorId2, physicalPort, vlanList));
			i++;
		}
		 String resopnse = build.append("}").toString();
		 return resopnse;
	}

	/**
	 * Every switch row receives the same full port and tunnel lists; picking out the entries that
	 * belong to a given switch is left to the row's getString.
	 */
	public String getPhysicalSwitchMonitorResponse(List<TblPhysicalSwitch> list, String monitorId2, JsonRpcMonitorObject physicalSwitch, List<TblPhysicalPort> physicalPortList, List<TblTunnel> tunnelList) {
		StringBuilder build = new StringBuilder();
		build.append("\"Physical_Switch\": {");
		int i = 0;
		for(TblPhysicalSwitch table : list){
			if (i > 0)
				build.append(",");
			build.append(table.getString(monitorId2, physicalSwitch, physicalPortList,tunnelList));
			i++;
		}
		 String resopnse = build.append("}").toString();
		 return resopnse;
	}

	public String getTunnelMonitorResponse(List<TblTunnel> list, String monitorId2, JsonRpcMonitorObject tunnel) {
		
		StringBuilder build = new StringBuilder();
		build.append("\"Tunnel\": {");
		int i = 0;
		for(TblTunnel table : list) {
			if (i > 0)
				build.append(",");
			// The row is also passed to its own getString as the first argument, alongside the
			// monitor id and monitor object.
			build.append(table.getString(table,monitorId2, tunnel));
			i++;
		}
		String resopnse = build.append("}").toString();
		return resopnse;
	}
 
	public String getLogicalBindingQoSMonitorResponse(
			List<TblLogicalBindingQoS> list, String monitorId2, JsonRpcMonitorObject logicalBindingQoS) {
		StringBuilder build = new StringBuilder();
		build.append("\"Logical_Binding_QoS\": {");
		int i = 0;
		for(TblLogicalBindingQoS table : list) {
			if (i > 0)
				build.append(",");
			build.append(table.getString(monitorId2, logicalBindingQoS));
			i++;
		}
		String resopnse = build.append("}").toString();
		return resopnse;
	}

	public String getLogicalBindingACLMonitorResponse(
			List<TblLogicalBindingACL> list, String monitorId2, JsonRpcMonitorObject logicalBindingACL) {
		StringBuilder build = new StringBuilder();
		build.append("\"Logical_Binding_ACL\": {");
		int i = 0;
		for(TblLogicalBindingACL table : list) {
			if (i > 0)
				build.append(",");
			build.append(table.getString(monitorId2, logicalBindingACL));
			i++;
		}
		String resopnse = build.append("}").toString();
		return resopnse;
	}

	public String getLogicalBindingACLSetMonitorResponse(
			List<TblLogicalBindingACLSet> list, String monitorId2, JsonRpcMonitorObject logicalBindingACLSet) {
		StringBuilder build = new StringBuilder();
		build.append("\"Logical_Binding_ACL_Set\": {");
		int i = 0;
		for(TblLogicalBindingACLSet table : list) {
			if (i > 0)
				build.append(",");
			build.append(table.getString(monitorId2, logicalBindingACLSet));
			i++;
		}
		String resopnse = build.append("}").toString();
		return resopnse;
	}

	/**
	 * The three flags and the manager list are passed unchanged to every Global row, so all rows
	 * in one call are rendered with the same choices.
	 */
	public String getGlobalMonitorResponse(List<TblGlobal> list, String monitorId2, JsonRpcMonitorObject global, boolean isManager, boolean isSwitches, boolean isOtherConfig, List<TblManager> managerList) {
		 StringBuilder build = new StringBuilder();
		 // The toString result is discarded; only the append matters, since it has already changed
		 // the builder.
		 build.append("\"Global\": {").toString();
		 int i = 0;
		 for(TblGlobal table : list ) {
			 if (i > 0)
					build.append(",");
			 build.append(table.getString(monitorId2, global, isManager, isSwitches, isOtherConfig, managerList));
			i++;
		 }
		 String resopnse = build.append("}").toString();
		 return resopnse;
	}

	/**
	 * Same join pattern as the other sections; an empty list yields "Manager": {}.
	 */
	public String getManagerMonitorResponse(List<TblManager> list, String monitorId2, JsonRpcMonitorObject manager) {

		 StringBuilder build = new StringBuilder();
		 build.append("\"Manager\": {");
		 int i = 0;
		 for(TblManager table : list) {
			 if (i > 0)
					build.append(",");
			 build.append(table.getString(monitorId2, manager));
			i++;
		 } 
		 String resopnse = build.append("}").toString();
		 return resopnse;
	}

	// Opening of an "update" notification; the table sections and closing brackets are appended by the caller.
	public String getInitialResponse() {
		StringBuilder build = new StringBuilder();
		// Concatenating null gives the text null, so the id is always sent as JSON null. With
		// monitorId set to "m1" including its quotes, the result is
		// {"id":null,"method":"update","params":["m1",{ which leaves a brace, a bracket and a
		// brace open, so the caller must finish with }]} after the table sections, separated by
		// commas.
		String response = build.append("{\"id\":" + null).toString()
				+ ",\"method\":"
				+ "\"update\","
				+ "\"params\":["
				+ getMonitorId()
				+ ",{" 
				;
		return response;
	}

	

}
