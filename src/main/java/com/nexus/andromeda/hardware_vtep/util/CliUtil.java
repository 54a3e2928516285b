/*
 * Builds plain-text reports for show commands over hardware VTEP tables (unicast MACs, vlan
 * bindings, physical ports, logical switches, physical locators) by appending to one shared
 * StringBuilder that must be set with setBuilder before any build or show method runs. Each public
 * wrapper loads rows through a newly created DAO, sorts some lists in place, filters them against
 * its arguments, and hands each matching row to a helper. Those helpers query related tables
 * again, joining rows by uuid strings in memory. Column text comes from the statically imported
 * TableFormatConstants getters. No method here clears the builder, so repeated calls keep
 * appending, and the String-returning wrappers return everything appended so far.
 */
package com.nexus.andromeda.hardware_vtep.util;

import static com.nexus.andromeda.hardware_vtep.model.TableFormatConstants.*;

import com.nexus.andromeda.hardware_vtep.dao.LogicalSwitchDao;
import com.nexus.andromeda.hardware_vtep.dao.PhysicalLocatorDao;
import com.nexus.andromeda.hardware_vtep.dao.PhysicalPortDao;
import com.nexus.andromeda.hardware_vtep.dao.UcastMacsLocalDao;
import com.nexus.andromeda.hardware_vtep.dao.UcastMacsRemoteDao;
import com.nexus.andromeda.hardware_vtep.dao.VlanBindingsDao;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalSwitch;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalLocator;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalPort;
import com.nexus.andromeda.hardware_vtep.model.TblUcastMacsLocal;
import com.nexus.andromeda.hardware_vtep.model.TblUcastMacsRemote;
import com.nexus.andromeda.hardware_vtep.model.TblVlanBindings;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressWarnings("restriction")
public class CliUtil {
	/**
	 * Starts null, and every build and show method appends to it directly, so calling one before
	 * setBuilder throws NullPointerException.
	 */
	private StringBuilder builder = null;



	/**
	 * @return the builder
	 */
	public StringBuilder getBuilder() {
		return builder;
	}

	/**
	 * @param builder
	 *            the builder to set
	 */
	public void setBuilder(StringBuilder builder) {
		this.builder = builder;
	}

	/**
	 * Chooses the scope text ("Local" or "Remote") through getScopeFlag and the cast text
	 * ("Unicast" or "Multicast") through getCastFlag.
	 */
	public static enum enumFlag {
		UCAST_LOCAL, UCAST_REMOTE, MCAST_LOCAL, MCAST_REMOTE
	}

	/**
	 * Chooses which logical switch field is printed first in buildMacInfoUsingLogicalSwitch; the
	 * other two follow in a fixed order.
	 */
	public static enum enumLogicalSwitch {
		VLAN_ID, TUNNEL_ID, LOGICAL_SWITCH_ID
	}

	/**
	 * Chooses whether the Dest IP line or the UUID line comes first in buildMacInfoUsingVtep.
	 */
	public static enum enumPhysicalLocator {
		PHYSICAL_LOCATOR_ID, VTEP_IP
	}	
	/**
	 * Each accessor creates a new DAO per call and returns its list unchanged. The two-argument
	 * forms pass a column name such as "logicalSwitchUuid" straight to findByColumn. Callers sort
	 * these lists in place with Collections.sort, so they must be modifiable.
	 */
	public List<TblUcastMacsLocal> getListUcastMacsLocal() {
		UcastMacsLocalDao daoUcastLocal = new UcastMacsLocalDao();
		return daoUcastLocal.findAllByTable();
	}
	public List<TblUcastMacsLocal> getListUcastMacsLocal(String column, String value) {
		UcastMacsLocalDao daoUcastLocal = new UcastMacsLocalDao();
		return daoUcastLocal.findByColumn(column, value);
	}	
	public List<TblUcastMacsRemote> getListUcastMacsRemote() {
		UcastMacsRemoteDao daoUcastRemote = new UcastMacsRemoteDao();		
		return daoUcastRemote.findAllByTable();
	}
	public List<TblUcastMacsRemote> getListUcastMacsRemote(String column, String value) {
		UcastMacsRemoteDao daoUcastRemote = new UcastMacsRemoteDao();		
		return daoUcastRemote.findByColumn(column, value);
	}
	public List<TblVlanBindings> getListVlanBinding() {
		VlanBindingsDao daoVlanBinding = new VlanBindingsDao();
		return daoVlanBinding.findAllByTable();
	}
	public List<TblVlanBindings> getListVlanBinding(String column, String value) {
		VlanBindingsDao daoVlanBinding = new VlanBindingsDao();
		return daoVlanBinding.findByColumn(column, value);
	}
	public List<TblPhysicalPort> getListPhysicalPort() {
		PhysicalPortDao daoPhysicalPort = new PhysicalPortDao();
		return daoPhysicalPort.findAllByTable();
	}
	public List<TblPhysicalPort> getListPhysicalPort(String column, String value) {
		PhysicalPortDao daoPhysicalPort = new PhysicalPortDao();
		return daoPhysicalPort.findByColumn(column, value);
	}	
	public List<TblLogicalSwitch> getListLogicalSwitch() {
		LogicalSwitchDao daoLogicalSwitch = new LogicalSwitchDao();
		return daoLogicalSwitch.findAllByTable();
	}
	public List<TblLogicalSwitch> getListLogicalSwitch(String column, String value) {
		LogicalSwitchDao daoLogicalSwitch = new LogicalSwitchDao();
		return daoLogicalSwitch.findByColumn(column, value);
	}
	public List<TblPhysicalLocator> getListPhysicalLocator() {
		PhysicalLocatorDao daoPhysicalLocator = new PhysicalLocatorDao();
		return daoPhysicalLocator.findAllByTable();
	}
	public List<TblPhysicalLocator> getListPhysicalLocator(String column, String value) {
		PhysicalLocatorDao daoPhysicalLocator = new PhysicalLocatorDao();
		return daoPhysicalLocator.findByColumn(column, value);
	}	
	/**
	 * Header of the mac detail section: MAC, VLAN, port name, tunnel key, scope
	 */
	public void buildMacDetailHeader() {
		// Writes a blank line, then the column names, then a line of rule segments joined by
		// getTab_Line, so names and rules line up column for column.
		builder.append(getNew_Line());
		builder.append(getMac_Header()).append(" \t ").append(getVlanId_Header()).append(" \t ").append(getName_Header()).append(" \t ")
				.append(getTunnelKey_Header()).append(" \t ").append(getScopeType_Header())
				.append(getNew_Line());
		builder.append(getMac_Line()).append(getTab_Line()).append(getVlanId_Line()).append(getTab_Line())
				.append(getName_line()).append(getTab_Line()).append(getTunnelKey_line()).append(getTab_Line())
				.append(getScopeType_Line()).append(getNew_Line());
	}

	/**
	 * Remote rows are written first. Only buildMacUcastRemoteInfo writes the header, so the local
	 * rows continue under that same header. A null macAddress lists every MAC.
	 */
	public void showMacDetailWrapper(String macAddress) {
		buildMacUcastRemoteInfo(macAddress);
		buildMacUcastLocalInfo(macAddress);
	}
	/**
	 * build output for unicast mac remote
	 */
	public void buildMacUcastRemoteInfo(String macAddress) {
		buildMacDetailHeader();
		List<TblUcastMacsRemote> listUcastRemoteDao = getListUcastMacsRemote();
		// Sorts by the MAC string with case-sensitive String.compareTo, so output order is
		// lexicographic rather than numeric.
		Collections.sort(listUcastRemoteDao, new Comparator<TblUcastMacsRemote>() {
			@Override
			public int compare(TblUcastMacsRemote o1, TblUcastMacsRemote o2) {
				return o1.getMac().compareTo(o2.getMac());
			}
		});
		
		for (TblUcastMacsRemote listUcastMacRemote : listUcastRemoteDao) {
			String currentLogicalSwitchUuid = null;
			String currentMACAddress = null;		
			// A null filter accepts every row. Otherwise only an exact, case-sensitive string
			// match is printed.
			if (macAddress == null || (macAddress != null && macAddress.equals(listUcastMacRemote.getMac()))) {
				currentLogicalSwitchUuid = listUcastMacRemote.getTblLogicalSwitch().getLogicalSwitchUuid();
				currentMACAddress = listUcastMacRemote.getMac();
				// One MAC can produce several output rows, one for each vlan binding and port
				// combination found for its logical switch.
				buildGenericMacInformation(currentLogicalSwitchUuid, currentMACAddress, enumFlag.UCAST_REMOTE);				
			}
		}
	}
	/**
	 * Add row to output(mac detail section) for unicast mac local
	 */
	public void buildMacUcastLocalInfo(String macAddress) {
		List<TblUcastMacsLocal> listUcastLocalDao = getListUcastMacsLocal();
		Collections.sort(listUcastLocalDao, new Comparator<TblUcastMacsLocal>() {
			@Override
			public int compare(TblUcastMacsLocal o1, TblUcastMacsLocal o2) {
				return o1.getMac().compareTo(o2.getMac());
			}
		});		
		for (TblUcastMacsLocal listUcastMacLocal : listUcastLocalDao) {
			String currentLogicalSwitchUuid = null;
			String currentMACAddress = null;
			if (macAddress == null || (macAddress != null && macAddress.equals(listUcastMacLocal.getMac()))) {
				currentLogicalSwitchUuid = listUcastMacLocal.getTblLogicalSwitch().getLogicalSwitchUuid();
				currentMACAddress = listUcastMacLocal.getMac();
				buildGenericMacInformation(currentLogicalSwitchUuid, currentMACAddress, enumFlag.UCAST_LOCAL);				
			}
		}
	}
	/**
	 * Get MAC information common used by Unicast mac remote and Unicast
	 * locale
	 * 
	 * @param currentLogicalSwitchUuid
	 * @param currentMACAddress
	 */
	public void buildGenericMacInformation(String currentLogicalSwitchUuid, String currentMACAddress, enumFlag flag) {
		String currentPhysicalPortUuid;
		// Joins logical switch to vlan bindings to physical ports by uuid. Example: a switch with
		// two bindings, each naming a port that has one row, gives two lines for the same MAC. A
		// switch with no bindings prints nothing for that MAC.
		List<TblVlanBindings> listVlanBindingDao = getListVlanBinding("logicalSwitchUuid", currentLogicalSwitchUuid);
		for (TblVlanBindings listVlanBinding : listVlanBindingDao) {
			currentPhysicalPortUuid = listVlanBinding.getPhysicalPortUuid();
			List<TblPhysicalPort> listPhysicalPortDao = getListPhysicalPort("physicalPortUuid", currentPhysicalPortUuid);
			for (TblPhysicalPort listPhysicalPort : listPhysicalPortDao) {
				// Queried again for every port row. Only the first match supplies the tunnel key,
				// and an empty result throws from get(0).
				List<TblLogicalSwitch> listLogicalSwitch=getListLogicalSwitch("logicalSwitchUuid", currentLogicalSwitchUuid);
				// The VLAN column is the toString of the binding's getVlanBindings value, not the
				// MAC row's own VLAN.
				builder.append(getMac_Value(currentMACAddress)).append(" \t ").append(getVlanId_value(listVlanBinding.getVlanBindings().toString()))
						.append(" \t ").append(getName_Value(listPhysicalPort.getName()))
						.append(" \t ").append(getTunnelKey_Value(listLogicalSwitch.get(0).getTunnelKey()))
						.append(" \t ").append(getScopeType_value(getScopeFlag(flag)))
						.append(getNew_Line());
			}
		}
	}
	
	/**
	 * Helper method for show mac {logical switch - vlan id, num , uuid}
	 * 
	 * @param currentLogicalSwitchUuid
	 */
	void buildMacDetailUsingLogicalSwitch(String currentLogicalSwitchUuid, enumFlag flag) {
		// Makes two passes over the same list. The first only checks whether any remote MAC
		// belongs to this switch, so that "No MAC Found" replaces a header that would have no rows
		// under it. The second pass prints the rows.
		List<TblUcastMacsRemote> listUcastMacRemoteDao = getListUcastMacsRemote();
		boolean flagCount = false;
		for (TblUcastMacsRemote listUcastMacRemote : listUcastMacRemoteDao) {
			if (currentLogicalSwitchUuid.equals(listUcastMacRemote.getTblLogicalSwitch().getLogicalSwitchUuid()) ) {
				flagCount = true;
				break;
			}
		}
		if (!flagCount) {
			builder.append("No MAC Found").append(getNew_Line());
			return;
		}
		builder.append(getMac_Header()).append("  ").append(getDestIP_Header()).append("  ")
		.append(getScopeType_Header()).append(getNew_Line());
		for (TblUcastMacsRemote listUcastMacRemote : listUcastMacRemoteDao) {			
			if (currentLogicalSwitchUuid.equals(listUcastMacRemote.getTblLogicalSwitch().getLogicalSwitchUuid())) {
				String currentMACAddress = listUcastMacRemote.getMac();
				// The destination IP comes from the first locator row with this uuid, and an empty
				// result throws from get(0).
				String currentPhysicalLocatorUuid = listUcastMacRemote.getTblPhysicalLocator().getPhysicalLocatorUuid();
				String destIP = (getListPhysicalLocator("physicalLocatorUuid", currentPhysicalLocatorUuid).get(0))
						.getDstIp();
				// The scope column is appended exactly as getScopeFlag returns it, with no value
				// formatter.
				builder.append(getMac_Value(currentMACAddress)).append("  ").append(getIP_value(destIP)).append("  ")
						.append(getScopeFlag(flag)).append(getNew_Line());
			}
		}
	}

	/**
	 * Helper method for show mac { vtep destIP...}
	 */
	void buildMacInfoUsingVtep(TblPhysicalLocator listPhysicalLocator, enumFlag flag,
			enumPhysicalLocator flagPhysicalLocator) {
		// "%-9s" left-justifies each label into nine characters: "Dest IP" gets two trailing
		// spaces and "UUID" gets five, so the values start in the same column.
		String destIPHeader = String.format("%-9s", "Dest IP");
		String uuidHeader = String.format("%-9s", "UUID");
		
		// Both cases print the same two lines and differ only in their order.
		switch (flagPhysicalLocator) {
				case VTEP_IP:	
					builder.append(destIPHeader).append(getIP_value(listPhysicalLocator.getDstIp())).append(getNew_Line())
					.append(uuidHeader).append(getUUID_Value(listPhysicalLocator.getPhysicalLocatorUuid())).append(getNew_Line());
				break;
				case PHYSICAL_LOCATOR_ID:
					builder.append(uuidHeader).append(getUUID_Value(listPhysicalLocator.getPhysicalLocatorUuid())).append(getNew_Line())
					.append(destIPHeader).append(getIP_value(listPhysicalLocator.getDstIp())).append(getNew_Line());
				break;	
		}
		
		String currentPhysicalLocatorUuid = listPhysicalLocator.getPhysicalLocatorUuid();
		List<TblUcastMacsRemote> listUcastMacRemoteDao = getListUcastMacsRemote();
		boolean flagCounter = false;
		// This blank line is written before the existence check, so it also appears above "No MAC
		// Found".
		builder.append(getNew_Line());
		for (TblUcastMacsRemote listUcastMacRemote : listUcastMacRemoteDao) {
			// An early-exit scan, like the one in buildMacDetailUsingLogicalSwitch, that decides
			// between "No MAC Found" and a header followed by rows.
			if (currentPhysicalLocatorUuid.equals(listUcastMacRemote.getTblPhysicalLocator().getPhysicalLocatorUuid())) {
				flagCounter = true;
				break;
			}
		}
		if (!flagCounter) {
			// The extra new line keeps the spacing before the caller's dashed rule the same as in
			// the rows case.
			builder.append("No MAC Found").append(getNew_Line()).append(getNew_Line());
			return;
		}		
		builder.append(getMac_Header()).append("  ")
		.append(getVlanId_Header()).append("  ").append(getTunnelKey_Header()).append(getNew_Line());

		for (TblUcastMacsRemote listUcastMacRemote : listUcastMacRemoteDao) {

			if (currentPhysicalLocatorUuid.equals(listUcastMacRemote.getTblPhysicalLocator().getPhysicalLocatorUuid())) {
				String currentMacAddress = listUcastMacRemote.getMac();
				// The tunnel key comes from the logical switch linked to the remote row itself.
				Integer tunnelKey = listUcastMacRemote.getTblLogicalSwitch().getTunnelKey();
				// The VLAN here is the remote row's own getMacVlan value, not a vlan binding
				// lookup.
				String currentVlan = listUcastMacRemote.getMacVlan();
				builder.append(getMac_Value(currentMacAddress)).append("  ")
						.append(getVlanId_value(currentVlan)).append("  ")
						.append(getTunnelKey_Value(tunnelKey)).append(getNew_Line());
			}
		}
	}
	
	/**
	 * Helper method for show mac {vlan id, num , uuid} <logical switch>
	 */
	void buildMacInfoUsingLogicalSwitch(TblLogicalSwitch listLogicalSwitch, enumFlag flag,
			enumLogicalSwitch flagLogicalSwitch) {

		// All three values are formatted once before the switch, so the cases differ only in the
		// order of their lines.
		String vlanStr = getVlanId_value(listLogicalSwitch.getVlan());
		String tunnelKeyStr = getTunnelKey_Value(listLogicalSwitch.getTunnelKey());
		String logicalSwitchUuidStr = getUUID_Value(listLogicalSwitch.getLogicalSwitchUuid());

		// Labels are padded to twelve characters; "Tunnel Key" has ten, so it gets two trailing
		// spaces.
		String vlanHeader = String.format("%-12s", "Vlan Id");
		String tunnelHeader = String.format("%-12s", "Tunnel Key");
		String uuidHeader = String.format("%-12s", "UUID");

		switch (flagLogicalSwitch) {
		case VLAN_ID:
			builder.append(vlanHeader).append(vlanStr).append(getNew_Line());
			builder.append(tunnelHeader).append(tunnelKeyStr).append(getNew_Line());
			builder.append(uuidHeader).append(logicalSwitchUuidStr).append(getNew_Line());
			break;

		case TUNNEL_ID:

			builder.append(tunnelHeader).append(tunnelKeyStr).append(getNew_Line());
			builder.append(vlanHeader).append(vlanStr).append(getNew_Line());
			builder.append(uuidHeader).append(logicalSwitchUuidStr).append(getNew_Line());
			break;

		case LOGICAL_SWITCH_ID:

			builder.append(uuidHeader).append(logicalSwitchUuidStr).append(getNew_Line());
			builder.append(vlanHeader).append(vlanStr).append(getNew_Line());
			builder.append(tunnelHeader).append(tunnelKeyStr).append(getNew_Line());
			break;
		}

		builder.append(getNew_Line());
		// <Remote MAC Address, Dest IP, Scope>
		buildMacDetailUsingLogicalSwitch(listLogicalSwitch.getLogicalSwitchUuid(), flag);
		// String.format("%-80s", "") produces 80 spaces, and replacing each space gives an 80-dash
		// separator. The same idiom closes the other blocks.
		builder.append(String.format("%-80s", "").replace(' ', '-'));
		builder.append(getNew_Line());
		builder.append(getNew_Line());
	}
	
	/**
	 * show mac count
	 */
	public void showMacCounterVtepWrapper() {
		// Lists each physical locator's destination IP with the number of remote MACs that point
		// at it.
		builder.append(getNew_Line());
		List<TblPhysicalLocator> listPhysicalLocatorDao = null;
		listPhysicalLocatorDao = getListPhysicalLocator();
		
		builder.append(getDestIP_Header()).append(" \t ").append(getCounter_Header()).append(getNew_Line())
		.append(getIP_line()).append(getTab_Line()).append(getCounter_Line()).append(getNew_Line());
		
		Collections.sort(listPhysicalLocatorDao, new Comparator<TblPhysicalLocator>() {
			@Override
			public int compare(TblPhysicalLocator o1, TblPhysicalLocator o2) {
				return o1.getDstIp().compareTo(o2.getDstIp());
			}
		});		
		
		for (TblPhysicalLocator listPhysicalLocator : listPhysicalLocatorDao) {
			
			String currentPhysicalLocatorUuid = listPhysicalLocator.getPhysicalLocatorUuid(); 
			// The remote MAC table is reloaded for every locator. Example: three remote rows, two
			// of which reference locator A, print A with 2. A locator with no MACs prints 0.
			List<TblUcastMacsRemote> listUcastMacRemoteDao = getListUcastMacsRemote();
			int counter = 0;
			for (TblUcastMacsRemote listUcastMacRemote : listUcastMacRemoteDao) {
				if (currentPhysicalLocatorUuid.equals(listUcastMacRemote.getTblPhysicalLocator().getPhysicalLocatorUuid())) {
					counter++;
				}
			}
			builder.append(getIP_value(listPhysicalLocator.getDstIp()));	
			builder.append(" \t ");
			builder.append(getCounter_value(counter));
			builder.append(getNew_Line());
		}
	}
	
	/**
	 * show mac counter vlan
	 */	
	public void showMacCounterVlanWrapper() {
		List<TblLogicalSwitch> listLogicalSwitchDao = getListLogicalSwitch();
		builder.append(getNew_Line()).append(getVlanId_Header()).append(" \t ")
		.append(getCounter_Header()).append(getNew_Line())
		.append(getVlanId_Line()).append(getTab_Line()).append(getCounter_Line()).append(getNew_Line());
		
		// Sorts by the string form of the VLAN, so "100" comes before "20".
		Collections.sort(listLogicalSwitchDao, new Comparator<TblLogicalSwitch>() {
			@Override
			public int compare(TblLogicalSwitch o1, TblLogicalSwitch o2) {
				
				return String.valueOf(o1.getVlan()).compareTo(String.valueOf(o2.getVlan()));
			}
		});		
		
		for (TblLogicalSwitch listLogicalSwitch : listLogicalSwitchDao) {
			// Counts are per logical switch, and a switch with no remote MACs still prints a row
			// with 0.
			List<TblUcastMacsRemote> listUcastMacRemoteDao = getListUcastMacsRemote();
			String currentLogicalSwitchUuid = listLogicalSwitch.getLogicalSwitchUuid();
			int counter = 0;
			for (TblUcastMacsRemote listUcastMacRemote : listUcastMacRemoteDao) {
				if (currentLogicalSwitchUuid.equals(listUcastMacRemote.getTblLogicalSwitch().getLogicalSwitchUuid())) {
					counter++;
				}
			}
			builder.append(getVlanId_value(listLogicalSwitch.getVlan())).append(" \t ").append(getCounter_value(counter)).append(getNew_Line());
		}		
	}
	
	/**
	 * The return value is the whole builder content, including text appended before this call.
	 */
	public String showMacVtepWrapper(enumFlag flag,String vtepIP, String PhysicalLocatorUuid,
			enumPhysicalLocator flagPhysicalLocator) {
		
		builder.append(getNew_Line());
			
		List<TblPhysicalLocator> listPhysicalLocatorDao = getListPhysicalLocator();
		// Only zeroFlag starts false. The other three flags are reassigned on every loop pass
		// before they are read.
		boolean nullFlag, ipFlag, physicalLocatorFlag, zeroFlag = false;
		
		// Sorted by destination IP only when listing all locators; with an IP filter, the DAO
		// order is kept.
		if(vtepIP == null) {

			Collections.sort(listPhysicalLocatorDao, new Comparator<TblPhysicalLocator>() {
				@Override
				public int compare(TblPhysicalLocator o1, TblPhysicalLocator o2) {
						
					return o1.getDstIp().compareTo(o2.getDstIp());
					
				}
			});		
		
		}
		for (TblPhysicalLocator listPhysicalLocator : listPhysicalLocatorDao) {
			
			// With both filters null every locator is shown. With both given, a locator matching
			// either the IP or the uuid is shown.
			nullFlag = (vtepIP == null && PhysicalLocatorUuid == null);
			
			ipFlag = (vtepIP != null && vtepIP.equals(listPhysicalLocator.getDstIp()));
			
			physicalLocatorFlag = (PhysicalLocatorUuid != null && PhysicalLocatorUuid.equals(listPhysicalLocator.getPhysicalLocatorUuid()));
			
			if((nullFlag || ipFlag || physicalLocatorFlag)) {
				// Records that at least one locator block was written, which suppresses the
				// not-found message below.
				zeroFlag = true;
				buildMacInfoUsingVtep(listPhysicalLocator, flag, flagPhysicalLocator);
				
				builder.append(String.format("%-80s", "").replace(' ', '-')).append(getNew_Line()).append(getNew_Line());
			}
			

		}
		if(!zeroFlag) {
			builder.append("No VLAN Found");
			builder.append(getNew_Line());
		}
		
		return builder.toString();
	}
	
	/**
	 * show vlan as interface
	 * 
	 * @param flag
	 */
	public void showVlanAsInterfaceWrapper(enumFlag flag, String physicalPortName) {
		
		boolean zeroFlag = false;
		List<TblPhysicalPort> listPhysicalPortDao = getListPhysicalPort();
		builder.append(getNew_Line());
		
		// Sorted by port name only when listing all ports.
		if(physicalPortName == null) {
			Collections.sort(listPhysicalPortDao, new Comparator<TblPhysicalPort>() {
				@Override
				public int compare(TblPhysicalPort o1, TblPhysicalPort o2) {
					return o1.getName().compareTo(o2.getName());
				}
			});		
		
		}
		
		for (TblPhysicalPort listPhysicalPort : listPhysicalPortDao) {
			
			// With a name given, only ports whose name equals it are shown. With null, every port
			// is shown.
			if(physicalPortName != null && (physicalPortName == null || !physicalPortName.equals(listPhysicalPort.getName()))) {
				continue;
			}
			zeroFlag = true;
			buildVlanInfoUsingPhysicalPort(listPhysicalPort, flag);
		}
		
		if(!zeroFlag) {
			builder.append("No VLAN Found").append(getNew_Line());
		}
	}
	

	/**
	 * Writes one port block: the padded "Port Name" label and value, a blank line, the port's VLAN
	 * list, then an 80-dash rule.
	 */
	private void buildVlanInfoUsingPhysicalPort(TblPhysicalPort listPhysicalPort, enumFlag flag) {
				
		String currentPhysicalPortName = getName_Value(listPhysicalPort.getName());
		
		String physicalPortHeader = String.format("%-12s", "Port Name");
		builder.append(physicalPortHeader).append(currentPhysicalPortName).append(getNew_Line());
		
		builder.append(getNew_Line());
		// <Vlan Id>
		displayUsingPhysicalPort(listPhysicalPort.getPhysicalPortUuid(), flag);
		builder.append(String.format("%-80s", "").replace(' ', '-'));
		builder.append(getNew_Line());
		builder.append(getNew_Line());		
	}

	private void displayUsingPhysicalPort(String physicalPortUuid, enumFlag flag) {
		// Loads every binding and filters in memory by port uuid, rather than querying by column.
		List<TblVlanBindings> listVlanBindingDao = getListVlanBinding();
		boolean flagCount = false;
		for (TblVlanBindings listVlanBinding : listVlanBindingDao) {
			if (physicalPortUuid.equals(listVlanBinding.getPhysicalPortUuid())) {
				flagCount = true;
				break;
			}
		}
		
		// A port with no bindings gets this message instead of the VLAN header.
		if(!flagCount) {
			builder.append("No MAC Found").append(getNew_Line());
			return;
		}
		builder.append(getVlanId_Header()).append(getNew_Line());
		for (TblVlanBindings listVlanBinding : listVlanBindingDao) {
			if (physicalPortUuid.equals(listVlanBinding.getPhysicalPortUuid())) {
				// Each matching binding prints the toString of its getVlanBindings value on its
				// own line.
				String currentVlan = listVlanBinding.getVlanBindings().toString();
				builder.append(getVlanId_value(currentVlan)).append(getNew_Line());
			}
		}
	}
	
	/*
	 * Logical Switch Information
	 * 
	 * Logical Switch ID: 2dbe453c-513d-4457-a1b1-5ab4c8aed112
	 * VNI: 10001 
	 * Number of Remote MAC: 1560 
	 * Number of Local MAC: 521
	 * -------------------------------------------------------------------------------
	 * 
	 * Logical Switch ID: e5ccd67a-0dcb-4931-b786-3978457c051b 
	 * VNI: 10002 
	 * Number of Remote MAC: 4 
	 * Number of Local MAC: 5
	 * -------------------------------------------------------------------------------
	 * 
	 */	

	public String showLogicalSwitchInfoWrapper(String logicalSwitchUuid) {
		boolean zeroFlag = false;
		List<TblLogicalSwitch> listLogicalSwitchDao = null;	
		builder.append(getNew_Line());
		
		// A uuid narrows the rows at the query. Sorting by uuid string happens only when listing
		// all switches.
		if(logicalSwitchUuid == null) {
			listLogicalSwitchDao = getListLogicalSwitch();
		} else {
			listLogicalSwitchDao = getListLogicalSwitch("logicalSwitchUuid", logicalSwitchUuid);
		}
		if(logicalSwitchUuid == null) {

		Collections.sort(listLogicalSwitchDao, new Comparator<TblLogicalSwitch>(){
			@Override
			public int compare(TblLogicalSwitch o1, TblLogicalSwitch o2) {
				return String.valueOf(o1.getLogicalSwitchUuid()).compareTo(String.valueOf(o2.getLogicalSwitchUuid()));
			}
		});	
		}
		builder.append("Logical Switch Information").append(getNew_Line());
		for (TblLogicalSwitch listLogicalSwitch : listLogicalSwitchDao) {
			
			// With a uuid given, rows are compared against it again, so only an exact match
			// prints. With null, every row prints.
			if(logicalSwitchUuid != null && (logicalSwitchUuid == null || !logicalSwitchUuid.equals(listLogicalSwitch.getLogicalSwitchUuid()))) {
				continue;
			}
			zeroFlag = true;
			// Only the uuid is passed; buildLogicalSwitchInfo queries everything it needs again.
			buildLogicalSwitchInfo(listLogicalSwitch.getLogicalSwitchUuid());
			
		}
		
		if(!zeroFlag) {
			builder.append("No VLAN Found");
			builder.append(getNew_Line());
		}
		
		return builder.toString();

	}	
	
	/**
	 * Counts local and remote MAC rows whose linked logical switch has this uuid, loading both
	 * full tables on each call. Example: 5 of 8 local rows linked to the switch give "Number of
	 * Local MAC: 5".
	 */
	private void buildLogicalSwitchInfo(String currentLogicalSwitchUuid) {
		
		List<TblUcastMacsLocal> ucastMacLocalDao = getListUcastMacsLocal();
		int sizeLocal = 0;
		for(TblUcastMacsLocal ucastMacLocal: ucastMacLocalDao) {
			if(ucastMacLocal.getTblLogicalSwitch().getLogicalSwitchUuid().equals(currentLogicalSwitchUuid)) {
				sizeLocal++;
			}
		}
		
		List<TblUcastMacsRemote> ucastMacRemoteDao = getListUcastMacsRemote();
		int sizeRemote = 0;
		for(TblUcastMacsRemote ucastMacRemote: ucastMacRemoteDao) {
			if(ucastMacRemote.getTblLogicalSwitch().getLogicalSwitchUuid().equals(currentLogicalSwitchUuid)) {
				sizeRemote++;
			}
		}		
		
		// The VNI line prints the tunnel key of the first row for this uuid; a uuid with no row
		// throws from get(0).
		Integer tunnelKey = getListLogicalSwitch("logicalSwitchUuid", currentLogicalSwitchUuid).get(0).getTunnelKey();
		this.builder.append("Logical Switch ID: ").append(currentLogicalSwitchUuid).append(getNew_Line())
		.append("VNI: ").append(tunnelKey).append(getNew_Line())
		.append("Number of Remote MAC: ").append(sizeRemote).append(getNew_Line())
		.append("Number of Local MAC: ").append(sizeLocal).append(getNew_Line())
		.append(String.format("%-80s", "").replace(' ', '-')).append(getNew_Line())
		.append(getNew_Line());
	}
	
	
	/**
	 * show mac
	 */
	public void showMacLogicalSwitchWrapper(enumFlag flag, String vlanID, String tunnelId, String logicalSwitchUuid,
			enumLogicalSwitch flagLogicalSwitch) {
		boolean zeroFlag = false;
		List<TblLogicalSwitch> listLogicalSwitchDao = null;
		builder.append(getNew_Line());
		// A uuid narrows the query; vlanID and tunnelId are then matched in memory.
		if(logicalSwitchUuid == null) {
			listLogicalSwitchDao = getListLogicalSwitch();
		} else {
			listLogicalSwitchDao = getListLogicalSwitch("logicalSwitchUuid", logicalSwitchUuid);
		}
		// Sorted by the VLAN's string form whenever vlanID is null, even if a tunnelId filter is
		// given.
		if(vlanID == null) {
		Collections.sort(listLogicalSwitchDao, new Comparator<TblLogicalSwitch>(){
			@Override
			public int compare(TblLogicalSwitch o1, TblLogicalSwitch o2) {
				return String.valueOf(o1.getVlan()).compareTo(String.valueOf(o2.getVlan()));
			}
		});	
		}
		
		boolean nullFlag, vlanFlag, tunnelFlag = false;
		for (TblLogicalSwitch listLogicalSwitch : listLogicalSwitchDao) {
			
			// With neither vlanID nor tunnelId, every fetched row prints, so a uuid alone selects
			// switches through the query.
			nullFlag = (vlanID == null && tunnelId == null);
			
			// vlanID is compared with equals against getVlan(), so it matches only when getVlan
			// returns an equal value.
			vlanFlag = (vlanID != null && vlanID.equals(listLogicalSwitch.getVlan()));
			
			// The tunnel key is compared as text: tunnelId "10001" matches key 10001.
			tunnelFlag = (tunnelId != null && tunnelId.equals(listLogicalSwitch.getTunnelKey().toString()));
		
			if(nullFlag || vlanFlag || tunnelFlag) {
				zeroFlag = true;
				buildMacInfoUsingLogicalSwitch(listLogicalSwitch, flag, flagLogicalSwitch);
				}
			
		}
		
		if(!zeroFlag) {
			builder.append("No VLAN Found");
			builder.append(getNew_Line());
		}
	}	
	
	/**
	 * Both local kinds map to "Local" and both remote kinds map to "Remote". A null flag throws
	 * from the switch, and the default returns null.
	 */
	public String getScopeFlag(enumFlag flag) {
		switch (flag) {
		case UCAST_LOCAL:
		case MCAST_LOCAL:
			return "Local";
		case UCAST_REMOTE:
		case MCAST_REMOTE:
			return "Remote";

		default:
			return null;
		}
	}
	
	/**
	 * Groups the kinds by cast rather than scope: both unicast kinds give "Unicast" and both
	 * multicast kinds give "Multicast".
	 */
	public String getCastFlag(enumFlag flag) {
		switch (flag) {
		case UCAST_LOCAL:
		case UCAST_REMOTE:
			return "Unicast";
		case MCAST_LOCAL:
		case MCAST_REMOTE:
			return "Multicast";
		default:
			return null;
		}
	}
}
