/*
 * Holds one port row as a bean of column values, plus links to its bridge and to sets of
 * interface, mirror and QoS rows, and renders the row as JSON text. equals and hashCode rest only
 * on portUuid, so the uuid should be set before a port goes into a hash-based set and left
 * unchanged while it is there. getString wraps the name and the raw interfaces text under the port
 * uuid and a key the caller chooses. getInsideBody writes comma-separated column members, either
 * those named in a column list or every scalar column, and leaves the enclosing braces to the
 * caller.
 */
package com.nexus.andromeda.open_vSwitch.model;

import com.nexus.andromeda.ovsdb.jsonrpc.util.JsonStringFormatResponse;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * As a Serializable class, every non-transient field is written when a port is serialized,
 * including tblBridge and the three related sets, so their element types must be Serializable too
 * for serialization to succeed.
 */
public class TblPort implements Serializable {

	/**
	 * Changing this value makes streams written with the old value fail to deserialize into this
	 * class.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	
	/**
	 * Text form of the port's interfaces, kept apart from tblInterfaceSet. getString splices it
	 * unquoted inside a JSON array, so there it must already hold JSON array elements.
	 * getInsideBody passes the same text through strFormatWithQuotes.
	 */
	private String interfaces;
	
	private String vlanMode;
	
	/**
	 * A boxed Integer, so an unset tag stays null rather than 0. The same holds for the other
	 * Integer and Boolean columns.
	 */
	private Integer tag;
	
	private Integer trunks;
	
	private String priorityTags;
	
	private String bondMode; 	
	
	private String bondHashBasis; 
	
	private String bondDetectMode; 
	
	private String bondMiimonInterval; 
	
	private Integer bondUpdelay;
	
	private Integer bondDowndelay;
	
	private String lacp; 
	
	private String lacpSystemId; 
	
	private String lacpSystemPriority; 
	
	private String lacpTime; 
	
	private String bondRebalanceInterval;
	
	private Boolean bondFakeIface;
	
	private String stpEnable; 
	
	private String stpPortNum; 
	
	private String stpPortPriority; 
	
	private String stpPathCost;
	
	private Integer qos;
	
	private String mac; 
	
	private Boolean fakeBridge;
	
	private String fakeBridgeIdMul; 
	
	private String status; 
	
	private String statusStpPortId; 	
	
	private String statusStpState; 
	
	private String statusStpSecInState; 
	
	private String statusStpRole; 
	
	private Integer statisticsStpTxCount;
	
	private Integer statisticsStpRxCount;
	
	private Integer statisticsStpErrorCount;
	
	private String otherConfig; 
	
	private String externalIds;
	
	/* uuid of the table */
	private String portUuid;
	
	/**
	 * Not part of equals or hashCode, so two rows with the same uuid and different versions
	 * compare equal.
	 */
	private String portVersion;
	
	/**
	 * Written by getInsideBody like any other string column and ignored by equals and hashCode.
	 */
	private String uuidName;
			
	/* map to the Bridge table */
	private TblBridge tblBridge;
	
	/* map with the interface table */
	private Set<TblInterface> tblInterfaceSet;
	
	/* map with the Mirror table */
	private Set<TblMirror> tblMirrorSet;
	
	/* map with the QoS table */
	private Set<TblQos> tblQosSet;
	
	/**
	 * Starts the three related sets empty so addTblInterface, addTblMirror and addTblQos work at
	 * once without a null check. tblBridge and every column field start null.
	 */
	public TblPort(){
		tblInterfaceSet = new HashSet<TblInterface>();
		tblMirrorSet = new HashSet<TblMirror>();
		tblQosSet = new HashSet<TblQos>();
	}

	public void setName(String name){
		this.name = name;
	}
	
	public String getName(){
		return this.name;
	}

	public void setInterfaces(String interfaces){
		this.interfaces = interfaces;
	}
	
	public String getInterfaces(){
		return this.interfaces;
	}

	public void setVlanMode(String vlanMode){
		this.vlanMode = vlanMode;
	}
	
	public String getVlanMode(){
		return this.vlanMode;
	}

	public void setTag(Integer tag){
		this.tag = tag;
	}
	
	public Integer getTag(){
		return this.tag;
	}

	public void setTrunks(Integer trunks){
		this.trunks = trunks;
	}
	
	public Integer getTrunks(){
		return this.trunks;
	}

	public void setPriorityTags(String priorityTags){
		this.priorityTags = priorityTags;
	}
	
	public String getPriorityTags(){
		return this.priorityTags;
	}

	public void setBondMode(String bondMode){
		this.bondMode = bondMode;
	}
	
	public String getBondMode(){
		return this.bondMode;
	}

	public void setBondHashBasis(String bondHashBasis){
		this.bondHashBasis = bondHashBasis;
	}
	
	public String getBondHashBasis(){
		return this.bondHashBasis;
	}

	public void setBondDetectMode(String bondDetectMode){
		this.bondDetectMode = bondDetectMode;
	}
	
	public String getBondDetectMode(){
		return this.bondDetectMode;
	}

	public void setBondMiimonInterval(String bondMiimonInterval){
		this.bondMiimonInterval = bondMiimonInterval;
	}
	
	public String getBondMiimonInterval(){
		return this.bondMiimonInterval;
	}

	public void setBondUpdelay(Integer bondUpdelay){
		this.bondUpdelay = bondUpdelay;
	}
	
	public Integer getBondUpdelay(){
		return this.bondUpdelay;
	}

	public void setBondDowndelay(Integer bondDowndelay){
		this.bondDowndelay = bondDowndelay;
	}
	
	public Integer getBondDowndelay(){
		return this.bondDowndelay;
	}

	public void setLacp(String lacp){
		this.lacp = lacp;
	}
	
	public String getLacp(){
		return this.lacp;
	}

	public void setLacpSystemId(String lacpSystemId){
		this.lacpSystemId = lacpSystemId;
	}
	
	public String getLacpSystemId(){
		return this.lacpSystemId;
	}

	public void setLacpSystemPriority(String lacpSystemPriority){
		this.lacpSystemPriority = lacpSystemPriority;
	}
	
	public String getLacpSystemPriority(){
		return this.lacpSystemPriority;
	}

	public void setLacpTime(String lacpTime){
		this.lacpTime = lacpTime;
	}
	
	public String getLacpTime(){
		return this.lacpTime;
	}

	public void setBondRebalanceInterval(String bondRebalanceInterval){
		this.bondRebalanceInterval = bondRebalanceInterval;
	}
	
	public String getBondRebalanceInterval(){
		return this.bondRebalanceInterval;
	}

	public void setBondFakeIface(Boolean bondFakeIface){
		this.bondFakeIface = bondFakeIface;
	}
	
	public Boolean getBondFakeIface(){
		return this.bondFakeIface;
	}

	public void setStpEnable(String stpEnable){
		this.stpEnable = stpEnable;
	}
	
	public String getStpEnable(){
		return this.stpEnable;
	}

	public void setStpPortNum(String stpPortNum){
		this.stpPortNum = stpPortNum;
	}
	
	public String getStpPortNum(){
		return this.stpPortNum;
	}

	public void setStpPortPriority(String stpPortPriority){
		this.stpPortPriority = stpPortPriority;
	}
	
	public String getStpPortPriority(){
		return this.stpPortPriority;
	}

	public void setStpPathCost(String stpPathCost){
		this.stpPathCost = stpPathCost;
	}
	
	public String getStpPathCost(){
		return this.stpPathCost;
	}

	public void setQos(Integer qos){
		this.qos = qos;
	}
	
	public Integer getQos(){
		return this.qos;
	}

	public void setMac(String mac){
		this.mac = mac;
	}
	
	public String getMac(){
		return this.mac;
	}

	public void setFakeBridge(Boolean fakeBridge){
		this.fakeBridge = fakeBridge;
	}
	
	public Boolean getFakeBridge(){
		return this.fakeBridge;
	}

	public void setFakeBridgeIdMul(String fakeBridgeIdMul){
		this.fakeBridgeIdMul = fakeBridgeIdMul;
	}
	
	public String getFakeBridgeIdMul(){
		return this.fakeBridgeIdMul;
	}

	public void setStatus(String status){
		this.status = status;
	}
	
	public String getStatus(){
		return this.status;
	}

	public void setStatusStpPortId(String statusStpPortId){
		this.statusStpPortId = statusStpPortId;
	}
	
	public String getStatusStpPortId(){
		return this.statusStpPortId;
	}

	public void setStatusStpState(String statusStpState){
		this.statusStpState = statusStpState;
	}
	
	public String getStatusStpState(){
		return this.statusStpState;
	}

	public void setStatusStpSecInState(String statusStpSecInState){
		this.statusStpSecInState = statusStpSecInState;
	}
	
	public String getStatusStpSecInState(){
		return this.statusStpSecInState;
	}

	public void setStatusStpRole(String statusStpRole){
		this.statusStpRole = statusStpRole;
	}
	
	public String getStatusStpRole(){
		return this.statusStpRole;
	}

	public void setStatisticsStpTxCount(Integer statisticsStpTxCount){
		this.statisticsStpTxCount = statisticsStpTxCount;
	}
	
	public Integer getStatisticsStpTxCount(){
		return this.statisticsStpTxCount;
	}

	public void setStatisticsStpRxCount(Integer statisticsStpRxCount){
		this.statisticsStpRxCount = statisticsStpRxCount;
	}
	
	public Integer getStatisticsStpRxCount(){
		return this.statisticsStpRxCount;
	}

	public void setStatisticsStpErrorCount(Integer statisticsStpErrorCount){
		this.statisticsStpErrorCount = statisticsStpErrorCount;
	}
	
	public Integer getStatisticsStpErrorCount(){
		return this.statisticsStpErrorCount;
	}

	public void setOtherConfig(String otherConfig){
		this.otherConfig = otherConfig;
	}
	
	public String getOtherConfig(){
		return this.otherConfig;
	}

	public void setExternalIds(String externalIds){
		this.externalIds = externalIds;
	}
	
	public String getExternalIds(){
		return this.externalIds;
	}
	
	/**
	 * Only stores the reference, so nothing in this method adds the port to the bridge's side of
	 * the link.
	 */
	public void setTblBridge(TblBridge tblBridge){
		this.tblBridge = tblBridge;
	}
	
	public TblBridge getTblBridge(){
		return this.tblBridge;
	}

	/**
	 * The uuid drives equals and hashCode, so a port already held in a HashSet, or used as a
	 * HashMap key, can no longer be found after its uuid changes.
	 */
	public void setPortUuid(String portUuid){
		this.portUuid = portUuid;
	}

	public String getUuidName() {
		return uuidName;
	}

	public void setUuidName(String uuidName) {
		this.uuidName = uuidName;
	}
	
	public String getPortUuid(){
		return this.portUuid;
	}

	public void setPortVersion(String portVersion){
		this.portVersion = portVersion;
	}
	
	public String getPortVersion(){
		return this.portVersion;
	}
	
	/**
	 * Stores the given set itself, not a copy, so later addTblQos calls also change the caller's
	 * set. Passing null makes the next addTblQos throw NullPointerException.
	 */
	public void setTblQosSet(Set<TblQos> tblQosSet){
		this.tblQosSet = tblQosSet;
	}
	
	/**
	 * The set's own add decides what counts as a duplicate. With the HashSet from the constructor,
	 * that is TblQos's equals and hashCode.
	 */
	public void addTblQos(TblQos tblQos){
		this.tblQosSet.add(tblQos);
	}
	
	public Set<TblQos> getTblQosSet(){
		return this.tblQosSet;
	}

	/**
	 * Same sharing and null rule as setTblQosSet: the set is kept as given, and addTblInterface
	 * writes into it.
	 */
	public void setTblInterfaceSet(Set<TblInterface> tblInterfaceSet){
		this.tblInterfaceSet = tblInterfaceSet;
	}
	
	public void addTblInterface(TblInterface tblInterface){
		this.tblInterfaceSet.add(tblInterface);
	}
	
	/**
	 * Returns the live set, so a caller's changes to it show up in this port.
	 */
	public Set<TblInterface> getTblInterfaceSet(){
		return this.tblInterfaceSet;
	}

	/**
	 * Same sharing and null rule as setTblQosSet, applied to the mirror set.
	 */
	public void setTblMirrorSet(Set<TblMirror> tblMirrorSet){
		this.tblMirrorSet = tblMirrorSet;
	}
	
	public void addTblMirror(TblMirror tblMirror){
		this.tblMirrorSet.add(tblMirror);
	}
	
	public Set<TblMirror> getTblMirrorSet(){
		return this.tblMirrorSet;
	}

	@Override
	public int hashCode() {
		// Mixes only portUuid, which keeps it consistent with equals. A null uuid gives 31 * 1 + 0
		// = 31, so every uuid-less port lands in the same bucket.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((portUuid == null) ? 0 : portUuid.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses getClass rather than instanceof, so a subclass instance never equals a plain
		// TblPort and equals stays symmetric.
		if (getClass() != obj.getClass())
			return false;
		TblPort other = (TblPort) obj;
		// Two ports whose uuids are both null count as equal, so a HashSet keeps only one of
		// several ports that have no uuid yet.
		if (portUuid == null) {
			if (other.portUuid != null)
				return false;
		} else if (!portUuid.equals(other.portUuid))
			return false;
		return true;
	}

	/* JSON fragment keyed by the port uuid, wrapping name and interface set under the given key */
	public String getString(String arg){
		// Example: uuid u1, arg row, name eth0, and interfaces holding "i1" with its quotes gives
		// "u1": {"row":{"name": "eth0","interfaces":["set",["i1"]]}}. That is an object member,
		// not a whole object, so the caller places it inside braces. StringBuilder writes null as
		// the text null, so a null name yields "name": "null". The name is inserted as-is, so it
		// must not contain a double quote or backslash for the output to stay valid JSON.
		StringBuilder build =  new StringBuilder();
		String port = build.append("\"").append(this.getPortUuid()).append("\": {")
				.append("\"").append(arg).append("\":{")
				.append("\"name\": \"").append(this.getName()).append("\",")
				.append("\"interfaces\":[").append("\"set\",[")
				.append(this.getInterfaces()).append("]")
				.append("]").append("}}").toString();		
		return port;
	}

	/* JSON body of the requested columns, or of all columns when hasColumn is false */
	public String getInsideBody(boolean hasColumn, String allCols){
		// The output follows the fixed order of the checks below, whatever order allCols uses. A
		// name repeated in allCols still produces its column once.
		StringBuilder build = new StringBuilder();
		JsonStringFormatResponse jsonStrFormat = new JsonStringFormatResponse();
		// Stays false until the first column is written, so the first member has no leading comma
		// and each later one has exactly one. With hasColumn true and nothing matched, the result
		// is an empty string.
		boolean addComma = false;
		// A column is picked by String.contains on allCols, case-sensitive. lacp, status and
		// fakeBridge are matched as whole words, because lacpTime, statusStpRole and
		// fakeBridgeIdMul contain them.
		if (hasColumn){
			// A null allCols throws NullPointerException here, at the first contains. Each
			// whole-word check compiles its Pattern anew on every call.
			if (allCols.contains("bondFakeIface")){
				if (addComma) { build.append(","); } 
				build.append("\"bondFakeIface\": ").append(jsonStrFormat.booleanFormat(this.getBondFakeIface()));
				addComma = true;
			}
			if (Pattern.compile("\\bfakeBridge\\b").matcher(allCols).find()){
				if (addComma) { build.append(","); } 
				build.append("\"fakeBridge\": ").append(jsonStrFormat.booleanFormat(this.getFakeBridge()));
				addComma = true;
			}
			// The Integer columns go through integerFormat, so an unset one is written as null.
			// The same holds for every Integer column in the branch that writes all columns.
			if (allCols.contains("bondDowndelay")){
				if (addComma) { build.append(","); } 
				// Integer columns go through integerFormat, and String columns go through
				// strFormatWithQuotes. Keep each column with its formatter when adding columns.
				build.append("\"bondDowndelay\": ").append(jsonStrFormat.integerFormat(this.getBondDowndelay()));
				addComma = true;
			}
			if (allCols.contains("bondUpdelay")){
				if (addComma) { build.append(","); } 
				build.append("\"bondUpdelay\": ").append(jsonStrFormat.integerFormat(this.getBondUpdelay()));
				addComma = true;
			}
			if (allCols.contains("qos")){
				if (addComma) { build.append(","); } 
				build.append("\"qos\": ").append(jsonStrFormat.integerFormat(this.getQos()));
				addComma = true;
			}
			if (allCols.contains("statisticsStpErrorCount")){
				if (addComma) { build.append(","); } 
				build.append("\"statisticsStpErrorCount\": ").append(jsonStrFormat.integerFormat(this.getStatisticsStpErrorCount()));
				addComma = true;
			}
			if (allCols.contains("statisticsStpRxCount")){
				if (addComma) { build.append(","); } 
				build.append("\"statisticsStpRxCount\": ").append(jsonStrFormat.integerFormat(this.getStatisticsStpRxCount()));
				addComma = true;
			}
			if (allCols.contains("statisticsStpTxCount")){
				if (addComma) { build.append(","); } 
				build.append("\"statisticsStpTxCount\": ").append(jsonStrFormat.integerFormat(this.getStatisticsStpTxCount()));
				addComma = true;
			}
			// Plain contains is enough for tag: "priorityTags" does not select it, because the T
			// there is upper-case and the match is case-sensitive.
			if (allCols.contains("tag")){
				if (addComma) { build.append(","); } 
				build.append("\"tag\": ").append(jsonStrFormat.integerFormat(this.getTag()));
				addComma = true;
			}
			if (allCols.contains("trunks")){
				if (addComma) { build.append(","); } 
				build.append("\"trunks\": ").append(jsonStrFormat.integerFormat(this.getTrunks()));
				addComma = true;
			}
			if (allCols.contains("bondDetectMode")){
				if (addComma) { build.append(","); } 
				build.append("\"bondDetectMode\":").append(jsonStrFormat.strFormatWithQuotes(this.getBondDetectMode()));
				addComma = true;
			}
			if (allCols.contains("bondHashBasis")){
				if (addComma) { build.append(","); } 
				build.append("\"bondHashBasis\":").append(jsonStrFormat.strFormatWithQuotes(this.getBondHashBasis()));
				addComma = true;
			}
			if (allCols.contains("bondMiimonInterval")){
				if (addComma) { build.append(","); } 
				build.append("\"bondMiimonInterval\":").append(jsonStrFormat.strFormatWithQuotes(this.getBondMiimonInterval()));
				addComma = true;
			}
			if (allCols.contains("bondMode")){
				if (addComma) { build.append(","); } 
				build.append("\"bondMode\":").append(jsonStrFormat.strFormatWithQuotes(this.getBondMode()));
				addComma = true;
			}
			if (allCols.contains("bondRebalanceInterval")){
				if (addComma) { build.append(","); } 
				build.append("\"bondRebalanceInterval\":").append(jsonStrFormat.strFormatWithQuotes(this.getBondRebalanceInterval()));
				addComma = true;
			}
			if (allCols.contains("externalIds")){
				if (addComma) { build.append(","); } 
				build.append("\"externalIds\":").append(jsonStrFormat.strFormatWithQuotes(this.getExternalIds()));
				addComma = true;
			}
			if (allCols.contains("fakeBridgeIdMul")){
				if (addComma) { build.append(","); } 
				build.append("\"fakeBridgeIdMul\":").append(jsonStrFormat.strFormatWithQuotes(this.getFakeBridgeIdMul()));
				addComma = true;
			}		
			// Unlike getString, which splices the interfaces text bare, this method sends it
			// through the string formatter.
			if (allCols.contains("interfaces")){
				if (addComma) { build.append(","); } 
				build.append("\"interfaces\":").append(jsonStrFormat.strFormatWithQuotes(this.getInterfaces()));
				addComma = true;
			}
			// Example: "lacpTime" alone fails this test, since p and T are both word characters,
			// and selects only lacpTime below. "lacp,lacpTime" selects both.
			if (Pattern.compile("\\blacp\\b").matcher(allCols).find()){
				if (addComma) { build.append(","); } 
				build.append("\"lacp\":").append(jsonStrFormat.strFormatWithQuotes(this.getLacp()));
				addComma = true;
			}
			if (allCols.contains("lacpSystemId")){
				if (addComma) { build.append(","); } 
				build.append("\"lacpSystemId\":").append(jsonStrFormat.strFormatWithQuotes(this.getLacpSystemId()));
				addComma = true;
			}		
			if (allCols.contains("lacpSystemPriority")){
				if (addComma) { build.append(","); } 
				build.append("\"lacpSystemPriority\":").append(jsonStrFormat.strFormatWithQuotes(this.getLacpSystemPriority()));
				addComma = true;
			}
			if (allCols.contains("lacpTime")){
				if (addComma) { build.append(","); } 
				build.append("\"lacpTime\":").append(jsonStrFormat.strFormatWithQuotes(this.getLacpTime()));
				addComma = true;
			}		
			if (allCols.contains("mac")){
				if (addComma) { build.append(","); } 
				build.append("\"mac\":").append(jsonStrFormat.strFormatWithQuotes(this.getMac()));
				addComma = true;
			}
			// "uuidName" does not select name, because contains is case-sensitive and the N in
			// uuidName is upper-case.
			if (allCols.contains("name")){
				if (addComma) { build.append(","); } 
				build.append("\"name\":").append(jsonStrFormat.strFormatWithQuotes(this.getName()));
				addComma = true;
			}		
			if (allCols.contains("otherConfig")){
				if (addComma) { build.append(","); } 
				build.append("\"otherConfig\":").append(jsonStrFormat.strFormatWithQuotes(this.getOtherConfig()));
				addComma = true;
			}
			// Here the uuid is written as an ordinary column value, separate from the key that
			// getString puts it under.
			if (allCols.contains("portUuid")){
				if (addComma) { build.append(","); } 
				build.append("\"portUuid\":").append(jsonStrFormat.strFormatWithQuotes(this.getPortUuid()));
				addComma = true;
			}		
			if (allCols.contains("portVersion")){
				if (addComma) { build.append(","); } 
				build.append("\"portVersion\":").append(jsonStrFormat.strFormatWithQuotes(this.getPortVersion()));
				addComma = true;
			}
			if (allCols.contains("priorityTags")){
				if (addComma) { build.append(","); } 
				build.append("\"priorityTags\":").append(jsonStrFormat.strFormatWithQuotes(this.getPriorityTags()));
				addComma = true;
			}		
			// Each statusStp column keeps its own contains test below, so "statusStpRole" selects
			// only that column, while "status,statusStpRole" selects both.
			if (Pattern.compile("\\bstatus\\b").matcher(allCols).find()){
				if (addComma) { build.append(","); } 
				build.append("\"status\":").append(jsonStrFormat.strFormatWithQuotes(this.getStatus()));
				addComma = true;
			}
			if (allCols.contains("statusStpPortId")){
				if (addComma) { build.append(","); } 
				build.append("\"statusStpPortId\":").append(jsonStrFormat.strFormatWithQuotes(this.getStatusStpPortId()));
				addComma = true;
			}		
			if (allCols.contains("statusStpRole")){
				if (addComma) { build.append(","); } 
				build.append("\"statusStpRole\":").append(jsonStrFormat.strFormatWithQuotes(this.getStatusStpRole()));
				addComma = true;
			}
			if (allCols.contains("statusStpSecInState")){
				if (addComma) { build.append(","); } 
				build.append("\"statusStpSecInState\":").append(jsonStrFormat.strFormatWithQuotes(this.getStatusStpSecInState()));
				addComma = true;
			}		
			if (allCols.contains("statusStpState")){
				if (addComma) { build.append(","); } 
				build.append("\"statusStpState\":").append(jsonStrFormat.strFormatWithQuotes(this.getStatusStpState()));
				addComma = true;
			}
			if (allCols.contains("stpEnable")){
				if (addComma) { build.append(","); } 
				build.append("\"stpEnable\":").append(jsonStrFormat.strFormatWithQuotes(this.getStpEnable()));
				addComma = true;
			}
			if (allCols.contains("stpPathCost")){
				if (addComma) { build.append(","); } 
				build.append("\"stpPathCost\":").append(jsonStrFormat.strFormatWithQuotes(this.getStpPathCost()));
				addComma = true;
			}		
			if (allCols.contains("stpPortNum")){
				if (addComma) { build.append(","); } 
				build.append("\"stpPortNum\":").append(jsonStrFormat.strFormatWithQuotes(this.getStpPortNum()));
				addComma = true;
			}
			if (allCols.contains("stpPortPriority")){
				if (addComma) { build.append(","); } 
				build.append("\"stpPortPriority\":").append(jsonStrFormat.strFormatWithQuotes(this.getStpPortPriority()));
				addComma = true;
			}
			if (allCols.contains("uuidName")){
				if (addComma) { build.append(","); } 
				build.append("\"uuidName\":").append(jsonStrFormat.strFormatWithQuotes(this.getUuidName()));
				addComma = true;
			}
			if (allCols.contains("vlanMode")){
				if (addComma) { build.append(","); } 
				build.append("\"vlanMode\":").append(jsonStrFormat.strFormatWithQuotes(this.getVlanMode()));
				addComma = true;
			}	
		} else {
			// allCols is not read in this branch and may be null. Every scalar column is written
			// in the same order as the branch above, and the related sets and tblBridge are left
			// out.
			build.append("\"bondFakeIface\": ").append(jsonStrFormat.booleanFormat(this.getBondFakeIface())).append(",");
			build.append("\"fakeBridge\": ").append(jsonStrFormat.booleanFormat(this.getFakeBridge())).append(",");
			build.append("\"bondDowndelay\": ").append(jsonStrFormat.integerFormat(this.getBondDowndelay())).append(",");
			build.append("\"bondUpdelay\": ").append(jsonStrFormat.integerFormat(this.getBondUpdelay())).append(",");
			build.append("\"qos\": ").append(jsonStrFormat.integerFormat(this.getQos())).append(",");
			build.append("\"statisticsStpErrorCount\": ").append(jsonStrFormat.integerFormat(this.getStatisticsStpErrorCount())).append(",");
			build.append("\"statisticsStpRxCount\": ").append(jsonStrFormat.integerFormat(this.getStatisticsStpRxCount())).append(",");
			build.append("\"statisticsStpTxCount\": ").append(jsonStrFormat.integerFormat(this.getStatisticsStpTxCount())).append(",");
			build.append("\"tag\": ").append(jsonStrFormat.integerFormat(this.getTag())).append(",");
			build.append("\"trunks\": ").append(jsonStrFormat.integerFormat(this.getTrunks())).append(",");
			build.append("\"bondDetectMode\":").append(jsonStrFormat.strFormatWithQuotes(this.getBondDetectMode())).append(",");
			build.append("\"bondHashBasis\":").append(jsonStrFormat.strFormatWithQuotes(this.getBondHashBasis())).append(",");
			build.append("\"bondMiimonInterval\":").append(jsonStrFormat.strFormatWithQuotes(this.getBondMiimonInterval())).append(",");
			build.append("\"bondMode\":").append(jsonStrFormat.strFormatWithQuotes(this.getBondMode())).append(",");
			build.append("\"bondRebalanceInterval\":").append(jsonStrFormat.strFormatWithQuotes(this.getBondRebalanceInterval())).append(",");
			build.append("\"externalIds\":").append(jsonStrFormat.strFormatWithQuotes(this.getExternalIds())).append(",");
			build.append("\"fakeBridgeIdMul\":").append(jsonStrFormat.strFormatWithQuotes(this.getFakeBridgeIdMul())).append(",");			
			build.append("\"interfaces\":").append(jsonStrFormat.strFormatWithQuotes(this.getInterfaces())).append(",");
			build.append("\"lacp\":").append(jsonStrFormat.strFormatWithQuotes(this.getLacp())).append(",");
			build.append("\"lacpSystemId\":").append(jsonStrFormat.strFormatWithQuotes(this.getLacpSystemId())).append(",");
			build.append("\"lacpSystemPriority\":").append(jsonStrFormat.strFormatWithQuotes(this.getLacpSystemPriority())).append(",");
			build.append("\"lacpTime\":").append(jsonStrFormat.strFormatWithQuotes(this.getLacpTime())).append(",");
			build.append("\"mac\":").append(jsonStrFormat.strFormatWithQuotes(this.getMac())).append(",");			
			build.append("\"name\":").append(jsonStrFormat.strFormatWithQuotes(this.getName())).append(",");
			build.append("\"otherConfig\":").append(jsonStrFormat.strFormatWithQuotes(this.getOtherConfig())).append(",");
			build.append("\"portUuid\":").append(jsonStrFormat.strFormatWithQuotes(this.getPortUuid())).append(",");
			build.append("\"portVersion\":").append(jsonStrFormat.strFormatWithQuotes(this.getPortVersion())).append(",");
			build.append("\"priorityTags\":").append(jsonStrFormat.strFormatWithQuotes(this.getPriorityTags())).append(",");			
			build.append("\"status\":").append(jsonStrFormat.strFormatWithQuotes(this.getStatus())).append(",");
			build.append("\"statusStpPortId\":").append(jsonStrFormat.strFormatWithQuotes(this.getStatusStpPortId())).append(",");
			build.append("\"statusStpRole\":").append(jsonStrFormat.strFormatWithQuotes(this.getStatusStpRole())).append(",");			
			build.append("\"statusStpSecInState\":").append(jsonStrFormat.strFormatWithQuotes(this.getStatusStpSecInState())).append(",");
			build.append("\"statusStpState\":").append(jsonStrFormat.strFormatWithQuotes(this.getStatusStpState())).append(",");
			build.append("\"stpEnable\":").append(jsonStrFormat.strFormatWithQuotes(this.getStpEnable())).append(",");			
			build.append("\"stpPathCost\":").append(jsonStrFormat.strFormatWithQuotes(this.getStpPathCost())).append(",");
			build.append("\"stpPortNum\":").append(jsonStrFormat.strFormatWithQuotes(this.getStpPortNum())).append(",");
			build.append("\"stpPortPriority\":").append(jsonStrFormat.strFormatWithQuotes(this.getStpPortPriority())).append(",");			
			build.append("\"uuidName\":").append(jsonStrFormat.strFormatWithQuotes(this.getUuidName())).append(",");	
			// vlanMode, the last member, carries no trailing comma, so a column added after it
			// needs a comma appended on this line.
			build.append("\"vlanMode\":").append(jsonStrFormat.strFormatWithQuotes(this.getVlanMode()));
		}	
		
		// The result has no enclosing braces. Example: hasColumn true and allCols "tag,name"
		// return "tag": X,"name":Y, where X and Y are the formatters' outputs.
		return build.toString();
	}

}
