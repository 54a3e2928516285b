/*
 * Holds the state of one physical port row (identity, name, description, fault status, VPC id and
 * several VLAN-keyed binding sets) and renders it either as a JSON-like monitor or update body or
 * as tab-separated table text. getString wraps getBodyWithoutUuid, which works out the requested
 * column list from the JsonRpcMonitorObject and passes it to getInsideBody. getInsideBody builds
 * VLAN-number-to-UUID maps from the binding stats list, the port's ACL set and the VLAN binding
 * list, then adds the columns one at a time through JsonStringFormatResponse, threading one
 * accumulated string through every call. getTableFormatHeader and getTableFormat produce the
 * header and one row for the table view. Equality and hashing depend only on physicalPortUuid.
 */
package com.nexus.andromeda.hardware_vtep.model;

import com.nexus.andromeda.jsonrpc.model.JsonRpcMonitorObject;
import com.nexus.andromeda.ovsdb.jsonrpc.util.JsonStringFormatResponse;
import com.nexus.andromeda.serviceAbstractLayer.SchemaVersions;
import com.nexus.andromeda.serviceAbstractLayer.utils.AndromedaServicesUtil;
import com.nexus.andromeda.serviceAbstractLayer.utils.AndromedaSetTypeData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * Because equals and hashCode read only physicalPortUuid, changing the UUID of an instance already
 * stored in a HashSet or HashMap leaves it under its old hash bucket, where lookups no longer find
 * it.
 */
public class TblPhysicalPort implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String physicalPortUuid;
	private Integer aclBindings;
	
	/**
	 * Returns the live set, not a copy. This set is not created by the constructor, so it is null
	 * until setTblACLSet is called, and both rendering methods check for null before iterating it.
	 */
	public Set<TblACL> getTblACLSet() {
		return tblACLSet;
	}

	public void setTblACLSet(Set<TblACL> tblACLSet) {
		this.tblACLSet = tblACLSet;
	}

	public Integer getAclBindings() {
		return aclBindings;
	}

	public void setAclBindings(Integer aclBindings) {
		this.aclBindings = aclBindings;
	}

	private Integer vlanBindings;
	private Integer vlanStats;
	private Integer vpcId;
	private String name;
	private String description;
	private String portFaultStatus;
	private TblPhysicalSwitch tblPhysicalSwitch;
	//col_key
	private Set<TblLogicalSwitch> tblLogicalSwitchSet;
	//map_key,value
	private Set<TblLogicalBindingStats> tblLogicalBindingStatsSet;
	private Set<TblLogicalBindingQoS> tblLogicalBindingQoSSet;
	private Set<TblLogicalBindingACLSet> tblLogicalBindingAclSetEgressSet;
	private Set<TblLogicalBindingACLSet> tblLogicalBindingAclSetIngressSet;

	private Set<TblVpcPhysicalPort> tblVpcPhysicalPortSet;
	private Set<TblACL> tblACLSet;

	private final static Logger logger = Logger.getLogger(TblPhysicalPort.class);
	private String sw1;
	
	private String sw2;

	public Set<TblVpcPhysicalPort> getTblVpcPhysicalPortSet() {
		return tblVpcPhysicalPortSet;
	}

	public void setTblVpcPhysicalPortSet(
			Set<TblVpcPhysicalPort> tblVpcPhysicalPortSet) {
		this.tblVpcPhysicalPortSet = tblVpcPhysicalPortSet;
	}

	public String getSw1() {
		return sw1;
	}

	public void setSw1(String sw1) {
		this.sw1 = sw1;
	}

	public String getSw2() {
		return sw2;
	}

	public void setSw2(String sw2) {
		this.sw2 = sw2;
	}

	
	/**
	 * Starts at 0 rather than null, unlike the other Integer fields, which stay null until set.
	 */
	private Integer untaggedVlan = 0;
	
	public Integer getUntaggedVlan() {
		return untaggedVlan;
	}

	public void setUntaggedVlan(Integer untaggedVlan) {
		this.untaggedVlan = untaggedVlan;
	}

	public Set<TblLogicalBindingQoS> getTblLogicalBindingQoSSet() {
		return tblLogicalBindingQoSSet;
	}

	public void setTblLogicalBindingQoSSet(
			Set<TblLogicalBindingQoS> tblLogicalBindingQoSSet) {
		this.tblLogicalBindingQoSSet = tblLogicalBindingQoSSet;
	}

	/**
	 * The add methods write into the set created by the constructor or the one passed to the
	 * matching setter; after that setter is given null, this call throws NullPointerException.
	 */
	public void addTblLogicalBindingQos(TblLogicalBindingQoS tblLogicalBindingQoS) {
		this.tblLogicalBindingQoSSet.add(tblLogicalBindingQoS);
	}

	private Integer vlanIngressAcls;
	private Integer vlanQos;
	private Integer vlanEgressAcls;
	private Set<TblVlanBindings> tblVlanBindingsSet;	
	
	public Integer getVlanIngressAcls() {
		return vlanIngressAcls;
	}

	public void setVlanIngressAcls(Integer vlanIngressAcls) {
		this.vlanIngressAcls = vlanIngressAcls;
	}

	public Integer getVlanEgressAcls() {
		return vlanEgressAcls;
	}

	public void setVlanEgressAcls(Integer vlanEgressAcls) {
		this.vlanEgressAcls = vlanEgressAcls;
	}

	public Integer getVlanQos() {
		return vlanQos;
	}

	public void setVlanQos(Integer vlanQos) {
		this.vlanQos = vlanQos;
	}

	public Integer getVpcId() {
		return vpcId;
	}

	public void setVpcId(Integer vpcId) {
		this.vpcId = vpcId;
	}


	public Set<TblVlanBindings> getTblVlanBindingsSet() {
		return tblVlanBindingsSet;
	}

	public void setTblVlanBindingsSet(Set<TblVlanBindings> tblVlanBindingsSet) {
		this.tblVlanBindingsSet = tblVlanBindingsSet;
	}

	public Set<TblLogicalBindingStats> getTblLogicalBindingStatsSet() {
		return tblLogicalBindingStatsSet;
	}

	public void setTblLogicalBindingStatsSet(Set<TblLogicalBindingStats> tblLogicalBindingStatsSet) {
		this.tblLogicalBindingStatsSet = tblLogicalBindingStatsSet;
	}

	public void addTblLogicalBindingStats(TblLogicalBindingStats tblLogicalBindingStats){
		this.tblLogicalBindingStatsSet.add(tblLogicalBindingStats);
	}

	public Set<TblLogicalBindingACLSet> getTblLogicalBindingAclSetEgressSet() {
		return tblLogicalBindingAclSetEgressSet;
	}

	public void setTblLogicalBindingAclSetEgressSet(
			Set<TblLogicalBindingACLSet> tblLogicalBindingAclSetEgressSet) {
		this.tblLogicalBindingAclSetEgressSet = tblLogicalBindingAclSetEgressSet;
	}

	public void addTblLogicalBindingAclSetEgressSet(TblLogicalBindingACLSet tblLogicalBindingACLSet){
		this.tblLogicalBindingAclSetEgressSet.add(tblLogicalBindingACLSet);
	}

	public Set<TblLogicalBindingACLSet> getTblLogicalBindingAclSetIngressSet() {
		return tblLogicalBindingAclSetIngressSet;
	}

	public void setTblLogicalBindingAclSetIngressSet(
			Set<TblLogicalBindingACLSet> tblLogicalBindingAclSetIngressSet) {
		this.tblLogicalBindingAclSetIngressSet = tblLogicalBindingAclSetIngressSet;
	}

	public void addTblLogicalBindingAclSetIngressSet(TblLogicalBindingACLSet tblLogicalBindingACLSet){
		this.tblLogicalBindingAclSetIngressSet.add(tblLogicalBindingACLSet);
	}
	public void addTblVpcPhysicalPortSet(TblVpcPhysicalPort tblVpcPhysicalPort) {
		this.tblVpcPhysicalPortSet.add(tblVpcPhysicalPort);
	}

	/**
	 * Creates seven of the collection fields empty so the add methods work at once; tblACLSet is
	 * the exception and stays null.
	 */
	public TblPhysicalPort() {
		tblLogicalSwitchSet = new HashSet<TblLogicalSwitch>();
		tblVlanBindingsSet = new HashSet<TblVlanBindings>();
		tblLogicalBindingStatsSet = new HashSet<TblLogicalBindingStats>();
		tblLogicalBindingQoSSet = new HashSet<TblLogicalBindingQoS>();
		tblLogicalBindingAclSetIngressSet = new HashSet<TblLogicalBindingACLSet>();
		tblLogicalBindingAclSetEgressSet = new HashSet<TblLogicalBindingACLSet>();
		tblVpcPhysicalPortSet = new HashSet<TblVpcPhysicalPort>();
	}

	public void setPhysicalPortUuid(String physicalPortUuid) {
		this.physicalPortUuid = physicalPortUuid;
	}

	public String getPhysicalPortUuid() {
		return physicalPortUuid;
	}

	public void setVlanBindings(Integer vlanBindings) {
		this.vlanBindings = vlanBindings;
	}

	public Integer getVlanBindings() {
		return vlanBindings;
	}

	public void setVlanStats(Integer vlanStats) {
		this.vlanStats = vlanStats;
	}

	public Integer getVlanStats() {
		return vlanStats;
	}

	public void setName(String name){
		this.name = name;
	}

	public String getName(){
		return this.name;
	}

	public void setDescription(String description){
		this.description = description;
	}

	public String getDescription(){
		return this.description;
	}
	
	public void setTblPhysicalSwitch(TblPhysicalSwitch tblPhysicalSwitch){
		this.tblPhysicalSwitch= tblPhysicalSwitch;
	}
	
	public TblPhysicalSwitch getTblPhysicalSwitch(){
		return this.tblPhysicalSwitch;
	}

	public void setPortFaultStatus(String portFaultStatus) {
		this.portFaultStatus = portFaultStatus;
	}

	public String getPortFaultStatus() {
		return portFaultStatus;
	}

	public void setTblLogicalSwitchSet(Set<TblLogicalSwitch> tblLogicalSwitchSet) {
		this.tblLogicalSwitchSet= tblLogicalSwitchSet;
	}
	
	public void addTblLogicalSwitch(TblLogicalSwitch tblLogicalSwitch) {
		this.tblLogicalSwitchSet.add(tblLogicalSwitch);
	}
	
	public Set<TblLogicalSwitch> getTblLogicalSwitchSet() {
		return tblLogicalSwitchSet;
	}

	/**
	 * Only the UUID feeds the hash: 31 * 1 + uuid.hashCode(), so a port with a null UUID always
	 * hashes to 31, consistent with equals treating two null UUIDs as equal.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((physicalPortUuid == null) ? 0 : physicalPortUuid.hashCode());
		return result;
	}

	/**
	 * Uses an exact getClass comparison, so an instance of a subclass never equals a plain
	 * TblPhysicalPort even when their UUIDs match.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TblPhysicalPort other = (TblPhysicalPort) obj;
		if (physicalPortUuid == null) {
			if (other.physicalPortUuid != null)
				return false;
		} else if (!physicalPortUuid.equals(other.physicalPortUuid))
			return false;
		return true;
	}

	/**
	 * Produces "<uuid>": {"<arg>":{...}} from this port's own binding stats set, copied into a
	 * list in HashSet iteration order. Passing null as updateColumn means getInsideBody takes the
	 * path in which every column block runs.
	 */
	public String getString(String arg, JsonRpcMonitorObject physicalPort, List<TblVlanBindings> vlanList) {
		StringBuilder build = new StringBuilder();
		Set<TblLogicalBindingStats> logicalBindingSet = getTblLogicalBindingStatsSet();
		String physicalPortRes = build.append("\"").append(getPhysicalPortUuid()).append("\": {")
				.append(getBodyWithoutUuid(this, arg, physicalPort, vlanList, 
						new ArrayList<TblLogicalBindingStats>(logicalBindingSet), null))
				.append("}")
				.toString();
		return physicalPortRes;
	}
	
	/**
	 * obj is the port whose fields are rendered and may differ from this. hasColumn becomes true
	 * only when physicalPort is non-null and reports a non-empty column array; otherwise allCols
	 * stays empty and getInsideBody falls back to its default column names.
	 */
	public String getBodyWithoutUuid(TblPhysicalPort obj, String arg ,JsonRpcMonitorObject physicalPort,
			 List<TblVlanBindings> vlanList, List<TblLogicalBindingStats> bindingStatsList, List<String> updateColumn) {

		StringBuilder build = new StringBuilder();
		JsonStringFormatResponse jsonStrFormat = new JsonStringFormatResponse();
		String allCols = "";
		boolean hasColumn = false;
		if (physicalPort != null) {
			String[] datArr = physicalPort.getColumns();
			if (datArr != null && datArr.length > 0) {
				hasColumn = true;
				allCols = jsonStrFormat.getMonitorColumnsFormat(datArr);
			}
		}

		String physicalPortRes = build.append("\"").append(arg).append("\":{")
				.append(getInsideBody(obj, hasColumn, allCols, vlanList, bindingStatsList, updateColumn))
				.append("}")
				.toString();
		return physicalPortRes;
	}

	/**
	 * Builds the header line and its underline row in the same column order getTableFormat uses
	 * for values, with " \t " between header names and the underline pieces appended with no
	 * separator.
	 */
	public String getTableFormatHeader(){

		String physicalPortHead = "";
		StringBuilder build = new StringBuilder();

		physicalPortHead = build.append(TableFormatConstants.getUUID_Header())
				.append(" \t ")
				.append(TableFormatConstants.getAclBinding_Header())
				.append(" \t ")
				.append(TableFormatConstants.getDesc_Header())
				.append(" \t ")
				.append(TableFormatConstants.getName_Header())
				.append(" \t ")
				.append(TableFormatConstants.getOtherConfig_Header())
				.append(" \t ")
				.append(TableFormatConstants.getVlanFault_Header())
				.append(" \t ")
				.append(TableFormatConstants.getVlanBind_Header())
				.append(" \t ")
				.append(TableFormatConstants.getVlanStats_Header())
				.append(TableFormatConstants.getNew_Line())
				.append(TableFormatConstants.getUUID_Line())
				.append(TableFormatConstants.getACLBinding_Line())
				.append(TableFormatConstants.getDesc_line())
				.append(TableFormatConstants.getName_line())
				.append(TableFormatConstants.getOtherConfig_line())
				.append(TableFormatConstants.getVlanFault_line())
				.append(TableFormatConstants.getVlanBind_Line())
				.append(TableFormatConstants.getVlanStats_Line())
				.toString();
		return physicalPortHead;
	}

	/**
	 * The VLAN map is a TreeMap, so VLANs appear in ascending order, and a repeated VLAN keeps its
	 * last logical switch: the list (20,a), (10,b), (20,c) yields {10=b, 20=c}. ACL entries go
	 * into a HashMap keyed by VLAN, skipping null ACL elements.
	 */
	public String getTableFormat(TblPhysicalPort obj, List<TblVlanBindings> vlanList){
		String physicalPort = "";
		StringBuilder build = new StringBuilder();
		Map<Integer, String> vlanMap = new TreeMap<Integer, String>();
		if(vlanList!=null) {
			for(TblVlanBindings vlanBindings: vlanList) {
				vlanMap.put(vlanBindings.getVlanBindings(), vlanBindings.getLogicalSwitchUuid());			
			}
		}

		Set<TblACL> ACLSet = obj.getTblACLSet();
		Map<Integer, String> ACLMap = new HashMap<Integer, String>();
		if (ACLSet != null && ACLSet.size() > 0) {
			for (TblACL ACL : ACLSet) {
				if (ACL != null) {
					ACLMap.put(ACL.getVlanACL(), ACL.getAclUuid());
				}
			}
		}

		String uuid = obj.getPhysicalPortUuid();
		String name = obj.getName();
		String desc = obj.getDescription();
		Integer vlan_stats = obj.getVlanStats();
		String vlan_fault = obj.getPortFaultStatus();

		// other_config stays an empty map unless SchemaVersions.isNuageEnabled() is true, in which
		// case it holds the single key vpc_id, set to "" when vpcId is null.
		Map<String, String> otherConfigMap = new HashMap<String, String>();
		if(SchemaVersions.isNuageEnabled()) {
			if(SchemaVersions.isNuageEnabled()) {
				String vpcId = "";
				if(obj.getVpcId()!=null){
					vpcId = obj.getVpcId().toString();
				}
				otherConfigMap.put("vpc_id", vpcId);
			}
		}

		// The second column passes the ACL map through getVlanBind_value, so ACL bindings are
		// rendered with the same formatter as the VLAN bindings in the seventh column.
		physicalPort = build.append(TableFormatConstants.getUUID_Value(uuid))
				.append(" \t ")
				.append(TableFormatConstants.getVlanBind_value(ACLMap))
				.append(" \t ")
				.append(TableFormatConstants.getDesc_Value(desc))
				.append(" \t ")
				.append(TableFormatConstants.getName_Value(name))
				.append(" \t ")
				.append(TableFormatConstants.getOtherConfig_Value(otherConfigMap))
				.append(" \t ")
				.append(TableFormatConstants.getVlanFault_value(vlan_fault))
				.append(" \t ")
				.append(TableFormatConstants.getVlanBind_value(vlanMap))
				.append(" \t ")
				.append(TableFormatConstants.getVlanStats_value(vlan_stats))
				.toString();


		return physicalPort;

	}

	/**
	 * Builds three VLAN-keyed maps, decides which columns to emit from hasColumn and updateColumn,
	 * then passes columnBasedString through each getColumnString call in turn, so the order of the
	 * blocks below fixes the order in which columns are added.
	 */
	public String getInsideBody(TblPhysicalPort obj, boolean hasColumn, String allCols, List<TblVlanBindings> vlanList,
			List<TblLogicalBindingStats> bindingStatsList,	List<String> updateColumn) {

		// Holds zero or one element, so port_fault_status is rendered as a set that is empty when
		// the status is null.
		List<String> portFaultList = new ArrayList<String>();
		if(obj.getPortFaultStatus()!=null) {
			portFaultList.add(obj.getPortFaultStatus());
		}

		StringBuilder sbBindingStats = new StringBuilder();
		StringBuilder sbACL = new StringBuilder();
		StringBuilder sbLogicalSwitch = new StringBuilder();
		JsonStringFormatResponse jsonStrFormat = new JsonStringFormatResponse();
		

		// Keyed by each entry's vlanStats number; when two stats entries share a VLAN, the later
		// one in list order replaces the earlier.
		Map<Integer, String>bindingStatsMap = new HashMap<Integer, String>();
		if (bindingStatsList != null) {
			for (TblLogicalBindingStats bindingStats : bindingStatsList) {
				bindingStatsMap.put(bindingStats.getVlanStats(), bindingStats.getLogicalBindingStatsUuid());
			}
		}

		Set<TblACL> ACLSet = obj.getTblACLSet();
		Map<Integer, String> ACLMap = new HashMap<Integer, String>();
		if (ACLSet != null && ACLSet.size() > 0) {
			for (TblACL ACL : ACLSet) {
				if (ACL != null) {
					ACLMap.put(ACL.getVlanACL(), ACL.getAclUuid());
				}
			}
		}

		// Only this map is a TreeMap, so vlan_bindings is the one column whose VLAN keys are
		// produced in ascending order; the stats and ACL maps follow HashMap order.
		Map<Integer, String> vlanMap = new TreeMap<Integer, String>();
		if(vlanList!=null) {
			for(TblVlanBindings valnBindings: vlanList) {
				vlanMap.put(valnBindings.getVlanBindings(), valnBindings.getLogicalSwitchUuid());			
			}
		}

		sbLogicalSwitch.append(AndromedaSetTypeData.returnVlanMapType(vlanMap));

		sbBindingStats.append(AndromedaSetTypeData.returnVlanMapType(bindingStatsMap));

		sbACL.append(AndromedaSetTypeData.returnVlanMapType(ACLMap));
	
		
		// A non-empty update list is flattened to text such as "[name, description]" and forces
		// hasColumn true. The checks below test this text with contains, so a column is chosen
		// when its name appears anywhere in it, including inside a longer name.
		String updatedColumnString = "";
		if(updateColumn!=null && updateColumn.size()>0) {
			updatedColumnString = Arrays.toString(updateColumn.toArray());
			hasColumn = true;
		}
		String updatedAllCols = allCols;
		// With no requested columns, the seven default names are appended to allCols with no
		// separator; with an empty allCols this gives
		// "vlan_statsacl_bindingsvlan_bindingsport_fault_statusnamedescriptionother_config".
		if(!hasColumn)
		{
			StringBuilder sbAllCols = new StringBuilder();
			sbAllCols.append(allCols)
			.append("vlan_stats")
			.append("acl_bindings")
			.append("vlan_bindings")
			.append("port_fault_status")
			.append("name")
			.append("description")
			.append("other_config");

			updatedAllCols = sbAllCols.toString();
		}

		// True when no column list was requested or when no update list was given; in either case
		// every column block below runs. Only when updateColumn is non-empty does this stay false,
		// and then each block runs only if its name is found in updatedColumnString.
		boolean updateColumnCondition = !hasColumn || updateColumn==null;

		String columnBasedString = "";
		// The _uuid part is produced only for a monitor request that lists columns including
		// "_uuid" and has no update list; it seeds columnBasedString, which every later call then
		// receives as its starting text.
		if (hasColumn && updateColumn==null && allCols.contains("_uuid")) {
			columnBasedString = AndromedaServicesUtil.getUuidForAllTables(obj.getPhysicalPortUuid());
		}

		if(updateColumnCondition || updatedColumnString.contains("vlan_stats")) {
			columnBasedString = jsonStrFormat.getColumnStringWithBrackets(updatedAllCols, sbBindingStats.toString(), "vlan_stats", columnBasedString);
		}

		if(updateColumnCondition || updatedColumnString.contains("acl_bindings")) {
			columnBasedString = jsonStrFormat.getColumnStringWithBrackets(updatedAllCols, sbACL.toString(), "acl_bindings", columnBasedString);
		}

		if(updateColumnCondition || updatedColumnString.contains("vlan_bindings")) {
			columnBasedString = jsonStrFormat.getColumnStringWithBrackets(updatedAllCols, sbLogicalSwitch.toString(), "vlan_bindings", columnBasedString);
		}
		if(updateColumnCondition || updatedColumnString.contains("name")) {
			columnBasedString = jsonStrFormat.getColumnStringFormat(updatedAllCols, jsonStrFormat.strFormat(obj.getName()), "name", columnBasedString);
		}

		if(updateColumnCondition || updatedColumnString.contains("description")) {
			columnBasedString = jsonStrFormat.getColumnStringFormat(updatedAllCols, jsonStrFormat.strFormat(obj.getDescription()), "description", columnBasedString);
		}

		// Unlike the name and description columns, the fault status goes through the UUID-type
		// formatter, with the one-element or empty list converted to set text first.
		if(updateColumnCondition || updatedColumnString.contains("port_fault_status")) {
			columnBasedString = jsonStrFormat.getColumnStringFormatUuidType(updatedAllCols, AndromedaSetTypeData.returnSetTypeString(portFaultList), "port_fault_status", columnBasedString);
		}

		// other_config is emitted only in Nuage mode, and then only with vpc_id, which is "" when
		// the port has no VPC id. Outside Nuage mode the column is left out even when the update
		// list names it.
		if(SchemaVersions.isNuageEnabled()) {
			if(updateColumnCondition || updatedColumnString.contains("other_config")) {
				Map<String, String> otherConfigMap = new HashMap<String, String>();
				String vpcId = "";
				if(obj.getVpcId()!=null){
					vpcId = obj.getVpcId().toString();
				}
				otherConfigMap.put("vpc_id", vpcId);

				columnBasedString = jsonStrFormat.getColumnStringWithBrackets(updatedAllCols, AndromedaSetTypeData.returnMapTypeNoUUID(otherConfigMap), "other_config", columnBasedString);
			}
		}

		return columnBasedString;

	}	

}
