/*
 * Holds one bridge record as a mutable bean and turns its scalar columns into JSON text. The
 * record has plain scalar columns, two single linked objects and seven sets of related records.
 * Setters and getters only store and return references, so no logic runs until one of the two
 * serializers is called. getString wraps the bridge name and raw port list under the bridge UUID
 * and a caller-chosen key. getInsideBody emits comma-separated "key": value pairs, either only
 * those named in a column list or a fixed full list, formatted through JsonStringFormatResponse.
 * Equality and hashing rest on bridgeUuid alone, so hash-based sets collapse bridges by UUID.
 */
package com.nexus.andromeda.open_vSwitch.model;

import com.nexus.andromeda.ovsdb.jsonrpc.util.JsonStringFormatResponse;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class TblBridge implements Serializable {

	/**
	 * Java serialization matches serialized instances against this value. If the field layout
	 * changes incompatibly while it stays 1, reading older serialized data can fail or misread
	 * fields.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * Kept as preformatted text. getString splices it unquoted inside a JSON set array, so there
	 * it must already hold valid JSON elements. getInsideBody instead passes it through
	 * strFormatWithQuotes as one string value.
	 */
	private String ports;
	/**
	 * These seven Integer columns (mirrors through flowTables) are the only ones getInsideBody
	 * writes through integerFormat. They are stored apart from the related-record sets below, and
	 * nothing in this class ties their values to the sizes of those sets.
	 */
	private Integer mirrors;
	private Integer netflow;
	private Integer sflow;
	private Integer ipfix;
	private Integer floodVlans;
	private Integer controller;
	private Integer flowTables;
	private String failMode;
	private String datapathId;
	private String datapathDashId;
	private String dpDesc;
	private String disableInBand;
	private String inBandQueue;
	private String protocols;
	/**
	 * One of three Boolean columns, with mcastSnoopingEnable and rstpEnable, that getInsideBody
	 * writes through booleanFormat. Because the wrapper type is used, the value may also be null.
	 */
	private Boolean stpEnable;
	private String stpSystemId;
	private String stpPriority;
	private String stpHelloTime;
	private String stpMaxAge;
	private String stpForwardDelay;
	private String mcastSnoopingTabelSize;
	private String mcastSnoopingDiableFloodUnregistered;
	private Boolean mcastSnoopingEnable;
	private Boolean rstpEnable;
	private String rstpAddress;
	private String rstpPriority;
	private String rstpAgingTime;
	private String rstpForceProtocolVersion;
	private String rstpMaxAge;
	private String rstpForwardDelay;
	private String rstpTransmitHoldCount;
	private String datapathType;
	private String bridgeId;
	private String xsNetworkUuids;
	private String hwaddr;
	private String forwardBpdu;
	private String macAgingTime;
	private String macTableSize;
	private String status;
	private String stpBridgeId;
	private String stpDesignatedRoot;
	private String stpRootPathCost;
	private String otherConfig;
	private String externalIds;
	/**
	 * Sole identity of the object: equals and hashCode read only this field. getString also uses
	 * it as the outer JSON key.
	 */
	private String bridgeUuid;
	
	/**
	 * Single linked objects held by reference. Neither JSON method in this class writes them out.
	 */
	private TblOpenVswitch tblOpenVswitch;
	private TblFlowSampleCollectorSet tblFlowSampleCollectorSet;

	private String bridgeVersion;

	/**
	 * Related-record sets. All seven are non-null after construction: five are created in the
	 * constructor and two at declaration. They stay non-null until a setter replaces one, and each
	 * add method writes into whichever set is currently stored.
	 */
	private Set<TblSflow> tblSflowSet;
	private Set<TblIpfix> tblIpfixSet;
	private Set<TblMirror> tblMirrorSet;
	private Set<TblPort> tblPortSet;
	private Set<TblController> tblControllerSet = new HashSet<TblController>();
	private Set<TblNetflow> tblNetflowSet;
	private Set<TblFlowTable> tblFlowTableSet = new HashSet<TblFlowTable>();
	
	/**
	 * Written by getInsideBody like any other string column. Nothing else in this class reads it.
	 */
	private String uuidName;
	
	/**
	 * Creates the five sets that have no initializer at declaration. This lets every add method
	 * work on a freshly built object without a prior setter call.
	 */
	public TblBridge() {
		
		tblIpfixSet = new HashSet<TblIpfix>();
		tblMirrorSet = new HashSet<TblMirror>();
		tblNetflowSet = new HashSet<TblNetflow>();
		tblPortSet = new HashSet<TblPort>();
		tblSflowSet = new HashSet<TblSflow>();
	}
	
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return this.name;
	}

	public void setPorts(String ports) {
		this.ports = ports;
	}
	public String getPorts() {
		return this.ports;
	}

	public void setMirrors(Integer mirrors) {
		this.mirrors = mirrors;
	}
	public Integer getMirrors() {
		return this.mirrors;
	}

	public void setNetflow(Integer netflow) {
		this.netflow = netflow;
	}
	public Integer getNetflow() {
		return this.netflow;
	}

	public void setSflow(Integer sflow) {
		this.sflow = sflow;
	}
	public Integer getSflow() {
		return this.sflow;
	}

	public void setIpfix(Integer ipfix) {
		this.ipfix = ipfix;
	}
	public Integer getIpfix() {
		return this.ipfix;
	}

	public void setFloodVlans(Integer floodVlans) {
		this.floodVlans = floodVlans;
	}
	public Integer getFloodVlans() {
		return this.floodVlans;
	}

	public void setController(Integer controller) {
		this.controller = controller;
	}
	public Integer getController() {
		return this.controller;
	}

	public void setFlowTables(Integer flowTables) {
		this.flowTables = flowTables;
	}
	public Integer getFlowTables() {
		return this.flowTables;
	}

	public void setFailMode(String failMode) {
		this.failMode = failMode;
	}
	public String getFailMode() {
		return this.failMode;
	}

	public void setDatapathId(String datapathId) {
		this.datapathId = datapathId;
	}
	public String getDatapathId() {
		return this.datapathId;
	}

	public void setDatapathDashId(String datapathDashId) {
		this.datapathDashId = datapathDashId;
	}
	public String getDatapathDashId() {
		return this.datapathDashId;
	}

	public void setDpDesc(String dpDesc) {
		this.dpDesc = dpDesc;
	}
	public String getDpDesc() {
		return this.dpDesc;
	}

	public void setDisableInBand(String disableInBand) {
		this.disableInBand = disableInBand;
	}
	public String getDisableInBand() {
		return this.disableInBand;
	}

	public void setInBandQueue(String inBandQueue) {
		this.inBandQueue = inBandQueue;
	}
	public String getInBandQueue() {
		return this.inBandQueue;
	}

	public void setProtocols(String protocols) {
		this.protocols = protocols;
	}
	public String getProtocols() {
		return this.protocols;
	}

	public void setStpEnable(Boolean stpEnable) {
		this.stpEnable = stpEnable;
	}
	public Boolean getStpEnable() {
		return this.stpEnable;
	}

	public void setStpSystemId(String stpSystemId) {
		this.stpSystemId = stpSystemId;
	}
	public String getStpSystemId() {
		return this.stpSystemId;
	}

	public void setStpPriority(String stpPriority) {
		this.stpPriority = stpPriority;
	}
	public String getStpPriority() {
		return this.stpPriority;
	}

	public void setStpHelloTime(String stpHelloTime) {
		this.stpHelloTime = stpHelloTime;
	}
	public String getStpHelloTime() {
		return this.stpHelloTime;
	}

	public void setStpMaxAge(String stpMaxAge) {
		this.stpMaxAge = stpMaxAge;
	}
	public String getStpMaxAge() {
		return this.stpMaxAge;
	}

	public void setStpForwardDelay(String stpForwardDelay) {
		this.stpForwardDelay = stpForwardDelay;
	}
	public String getStpForwardDelay() {
		return this.stpForwardDelay;
	}

	public String getMcastSnoopingTabelSize() {
		return mcastSnoopingTabelSize;
	}
	public void setMcastSnoopingTabelSize(String mcastSnoopingTabelSize) {
		this.mcastSnoopingTabelSize = mcastSnoopingTabelSize;
	}
	
	public String getMcastSnoopingDiableFloodUnregistered() {
		return mcastSnoopingDiableFloodUnregistered;
	}
	public void setMcastSnoopingDiableFloodUnregistered(String mcastSnoopingDiableFloodUnregistered) {
		this.mcastSnoopingDiableFloodUnregistered = mcastSnoopingDiableFloodUnregistered;
	}
	
	public Boolean getMcastSnoopingEnable() {
		return mcastSnoopingEnable;
	}
	public void setMcastSnoopingEnable(Boolean mcastSnoopingEnable) {
		this.mcastSnoopingEnable = mcastSnoopingEnable;
	}

	public Boolean getRstpEnable() {
		return rstpEnable;
	}
	public void setRstpEnable(Boolean rstpEnable) {
		this.rstpEnable = rstpEnable;
	}

	public String getRstpAddress() {
		return rstpAddress;
	}
	public void setRstpAddress(String rstpAddress) {
		this.rstpAddress = rstpAddress;
	}
	
	public String getRstpPriority() {
		return rstpPriority;
	}
	public void setRstpPriority(String rstpPriority) {
		this.rstpPriority = rstpPriority;
	}
	
	public String getRstpAgingTime() {
		return rstpAgingTime;
	}
	public void setRstpAgingTime(String rstpAgingTime) {
		this.rstpAgingTime = rstpAgingTime;
	}
	
	public String getRstpForceProtocolVersion() {
		return rstpForceProtocolVersion;
	}
	public void setRstpForceProtocolVersion(String rstpForceProtocolVersion) {
		this.rstpForceProtocolVersion = rstpForceProtocolVersion;
	}
	
	public String getRstpMaxAge() {
		return rstpMaxAge;
	}
	public void setRstpMaxAge(String rstpMaxAge) {
		this.rstpMaxAge = rstpMaxAge;
	}
	
	public String getRstpForwardDelay() {
		return rstpForwardDelay;
	}
	public void setRstpForwardDelay(String rstpForwardDelay) {
		this.rstpForwardDelay = rstpForwardDelay;
	}
	
	public String getRstpTransmitHoldCount() {
		return rstpTransmitHoldCount;
	}
	public void setRstpTransmitHoldCount(String rstpTransmitHoldCount) {
		this.rstpTransmitHoldCount = rstpTransmitHoldCount;
	}
	
	public void setDatapathType(String datapathType) {
		this.datapathType = datapathType;
	}
	public String getDatapathType() {
		return this.datapathType;
	}

	public void setBridgeId(String bridgeId) {
		this.bridgeId = bridgeId;
	}
	public String getBridgeId() {
		return this.bridgeId;
	}

	public void setXsNetworkUuids(String xsNetworkUuids) {
		this.xsNetworkUuids = xsNetworkUuids;
	}
	public String getXsNetworkUuids() {
		return this.xsNetworkUuids;
	}

	public void setHwaddr(String hwaddr) {
		this.hwaddr = hwaddr;
	}
	public String getHwaddr() {
		return this.hwaddr;
	}

	public void setForwardBpdu(String forwardBpdu) {
		this.forwardBpdu = forwardBpdu;
	}
	public String getForwardBpdu() {
		return this.forwardBpdu;
	}

	public void setMacAgingTime(String macAgingTime) {
		this.macAgingTime = macAgingTime;
	}
	public String getMacAgingTime() {
		return this.macAgingTime;
	}

	public void setMacTableSize(String macTableSize) {
		this.macTableSize = macTableSize;
	}
	public String getMacTableSize() {
		return this.macTableSize;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	public String getStatus() {
		return this.status;
	}

	public void setStpBridgeId(String stpBridgeId) {
		this.stpBridgeId = stpBridgeId;
	}
	public String getStpBridgeId() {
		return this.stpBridgeId;
	}

	public void setStpDesignatedRoot(String stpDesignatedRoot) {
		this.stpDesignatedRoot = stpDesignatedRoot;
	}
	public String getStpDesignatedRoot() {
		return this.stpDesignatedRoot;
	}

	public void setStpRootPathCost(String stpRootPathCost) {
		this.stpRootPathCost = stpRootPathCost;
	}
	public String getStpRootPathCost() {
		return this.stpRootPathCost;
	}

	public void setOtherConfig(String otherConfig) {
		this.otherConfig = otherConfig;
	}
	public String getOtherConfig() {
		return this.otherConfig;
	}

	public void setExternalIds(String externalIds) {
		this.externalIds = externalIds;
	}
	public String getExternalIds() {
		return this.externalIds;
	}

	public void setBridgeUuid(String bridgeUuid) {
		this.bridgeUuid = bridgeUuid;
	}
	
	public String getUuidName() {
		return uuidName;
	}
	public void setUuidName(String uuidName) {
		this.uuidName = uuidName;
	}
	
	public String getBridgeUuid() {
		return this.bridgeUuid;
	}

	public void setTblOpenVswitch(TblOpenVswitch tblOpenVswitch) {
		this.tblOpenVswitch = tblOpenVswitch;
	}
	public TblOpenVswitch getTblOpenVswitch() {
		return this.tblOpenVswitch;
	}

	public void setTblFlowSampleCollectorSet(TblFlowSampleCollectorSet tblFlowSampleCollectorSet) {
		this.tblFlowSampleCollectorSet = tblFlowSampleCollectorSet;
	}
	public TblFlowSampleCollectorSet getTblFlowSampleCollectorSet() {
		return this.tblFlowSampleCollectorSet;
	}

	public void setBridgeVersion(String bridgeVersion) {
		this.bridgeVersion = bridgeVersion;
	}
	public String getBridgeVersion() {
		return this.bridgeVersion;
	}

	/**
	 * Stores the caller's set object itself, not a copy made here, so later changes the caller
	 * makes to that set show up in this bridge. A null argument makes the next addTblSflow throw
	 * NullPointerException, and the same holds for the other set setters and their add methods
	 * below.
	 */
	public void setTblSflowSet(Set<TblSflow> tblSflowSet) {
		this.tblSflowSet = tblSflowSet;
	}
	/**
	 * Adds into the currently stored set, so the element's fate depends on that set: a HashSet
	 * ignores an element equal to one already present.
	 */
	public void addTblSflow(TblSflow tblSflow) {
		this.tblSflowSet.add(tblSflow);
	}
	public Set<TblSflow> getTblSflowSet() {
		return this.tblSflowSet;
	}

	public void setTblIpfixSet(Set<TblIpfix> tblIpfixSet) {
		this.tblIpfixSet = tblIpfixSet;
	}
	public void addTblIpfix(TblIpfix tblIpfix) {
		this.tblIpfixSet.add(tblIpfix);
	}
	public Set<TblIpfix> getTblIpfixSet() {
		return this.tblIpfixSet;
	}

	public void setTblMirrorSet(Set<TblMirror> tblMirrorSet) {
		this.tblMirrorSet = tblMirrorSet;
	}
	public void addTblMirror(TblMirror tblMirror) {
		this.tblMirrorSet.add(tblMirror);
	}
	public Set<TblMirror> getTblMirrorSet() {
		return this.tblMirrorSet;
	}

	public void setTblPortSet(Set<TblPort> tblPortSet) {
		this.tblPortSet = tblPortSet;
	}
	public void addTblPort(TblPort tblPort) {
		this.tblPortSet.add(tblPort);
	}
	public Set<TblPort> getTblPortSet() {
		return this.tblPortSet;
	}

	public void setTblControllerSet(Set<TblController> tblControllerSet) {
		this.tblControllerSet = tblControllerSet;
	}
	public void addTblController(TblController tblController) {
		this.tblControllerSet.add(tblController);
	}
	public Set<TblController> getTblControllerSet() {
		return this.tblControllerSet;
	}

	public void setTblNetflowSet(Set<TblNetflow> tblNetflowSet) {
		this.tblNetflowSet = tblNetflowSet;
	}
	public void addTblNetflow(TblNetflow tblNetflow) {
		this.tblNetflowSet.add(tblNetflow);
	}
	public Set<TblNetflow> getTblNetflowSet() {
		return this.tblNetflowSet;
	}

	public void setTblFlowTableSet(Set<TblFlowTable> tblFlowTableSet) {
		this.tblFlowTableSet = tblFlowTableSet;
	}
	public void addTblFlowTable(TblFlowTable tblFlowTable) {
		this.tblFlowTableSet.add(tblFlowTable);
	}
	public Set<TblFlowTable> getTblFlowTableSet() {
		return this.tblFlowTableSet;
	}
	
	
	/**
	 * Mirrors equals by hashing only bridgeUuid. The result is 31 * 1 plus the UUID's hash, or
	 * exactly 31 when the UUID is null. Changing bridgeUuid while the object is inside a HashSet,
	 * or used as a HashMap key, leaves it filed under the old hash, so lookups for it then miss.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((bridgeUuid == null) ? 0 : bridgeUuid.hashCode());
		return result;
	}

	/**
	 * Two bridges are equal when their bridgeUuid values are equal or both null, whatever their
	 * other columns hold. For example, objects with UUID u1 and names br0 and br1 compare equal.
	 * The getClass check means an instance of a subclass never equals a plain TblBridge, and the
	 * reverse also holds.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TblBridge other = (TblBridge) obj;
		// A null UUID equals only another null UUID. This keeps the result in line with hashCode
		// returning 31 for both.
		if (bridgeUuid == null) {
			if (other.bridgeUuid != null)
				return false;
		} else if (!bridgeUuid.equals(other.bridgeUuid))
			return false;
		return true;
	}

	
	/**
	 * Builds a JSON member keyed by the bridge UUID, with arg as the inner key naming an object of
	 * name and ports. Trace with UUID u1, arg new, name br0 and ports "p1","p2": the result is
	 * "u1": {"new":{"name": "br0","ports":["set",[ "p1","p2" ]]}}, shown with spaces added inside
	 * the inner brackets. There are no outer braces, so the caller must place it inside an
	 * enclosing object.
	 */
	public String getString(String arg) {
		
		StringBuilder build = new StringBuilder();
		// Values are appended as raw text with no escaping here. A null UUID, name or ports value
		// appends the four letters null. The name is wrapped in quotes by the literals, while
		// ports goes inside the two-element "set" array exactly as stored.
		String bridge = build.append("\"").append(this.getBridgeUuid()).append("\": {")
				.append("\"").append(arg).append("\":{")
				.append("\"name\": \"").append(this.getName()).append("\",")
				.append("\"ports\":[").append("\"set\",[").append(this.getPorts()).append("]")
				.append("]").append("}}").toString();
		
		return bridge;
	}
	
	/**
	 * Returns the inside of a JSON object: "key": value pairs joined by commas, with no
	 * surrounding braces. When hasColumn is true, only columns whose names appear in allCols are
	 * written, and allCols must then be non-null or the first contains call throws
	 * NullPointerException. When hasColumn is false, allCols is ignored and may be null. Pairs
	 * always come out in the fixed order of the checks below, not in the order they are listed in
	 * allCols.
	 */
	public String getInsideBody(boolean hasColumn, String allCols) {
		
		StringBuilder build = new StringBuilder();
		// Does all value formatting: booleanFormat for the three Boolean columns, integerFormat
		// for the seven Integer columns and strFormatWithQuotes for the string columns.
		JsonStringFormatResponse jsonStrFormat = new JsonStringFormatResponse();
		
		// Tracks whether a pair has been written yet, so a comma is put only between pairs. The
		// result never starts or ends with a comma, and it is the empty string when no column name
		// matches.
		boolean addComma = false;
		
		if (hasColumn) {
			
			// Plain contains is a case-sensitive substring test. It matches a column name anywhere
			// in allCols, whatever separators the caller uses between names.
			if (allCols.contains("mcastSnoopingEnable")) {
				if (addComma) build.append(",");
				build.append("\"mcastSnoopingEnable\": ").append(jsonStrFormat.booleanFormat(this.getMcastSnoopingEnable()));
				addComma = true;
			}
			
			if (allCols.contains("rstpEnable")) {
				if (addComma) build.append(",");
				build.append("\"rstpEnable\": ").append(jsonStrFormat.booleanFormat(this.getRstpEnable()));
				addComma = true;
			}
			
			// A plain substring test would fire for rstpEnable, which contains stpEnable. The \b
			// word boundaries stop that: in "rstpEnable" the r before s is a word character, so no
			// boundary exists there and only a standalone stpEnable matches. The same guard is
			// used for stpForwardDelay, stpMaxAge and stpPriority, which also have rstp-prefixed
			// twins.
			if (Pattern.compile("\\bstpEnable\\b").matcher(allCols).find()) {
				if (addComma) build.append(",");
				build.append("\"stpEnable\": ").append(jsonStrFormat.booleanFormat(this.getStpEnable()));
				addComma = true;
			}
			
			// The Integer columns from here to sflow share no substrings with other column names,
			// so plain contains picks out exactly the one requested.
			if (allCols.contains("controller")) {
				if (addComma) build.append(",");
				build.append("\"controller\": ").append(jsonStrFormat.integerFormat(this.getController()));
				addComma = true;
			}
			
			if (allCols.contains("floodVlans")) {
				if (addComma) build.append(",");
				build.append("\"floodVlans\": ").append(jsonStrFormat.integerFormat(this.getFloodVlans()));
				addComma = true;
			}
			
			if (allCols.contains("flowTables")) {
				if (addComma) build.append(",");
				build.append("\"flowTables\": ").append(jsonStrFormat.integerFormat(this.getFlowTables()));
				addComma = true;
			}
			
			if (allCols.contains("ipfix")) {
				if (addComma) build.append(",");
				build.append("\"ipfix\": ").append(jsonStrFormat.integerFormat(this.getIpfix()));
				addComma = true;
			}
			
			if (allCols.contains("mirrors")) {
				if (addComma) build.append(",");
				build.append("\"mirrors\": ").append(jsonStrFormat.integerFormat(this.getMirrors()));
				addComma = true;
			}
			
			if (allCols.contains("netflow")) {
				if (addComma) build.append(",");
				build.append("\"netflow\": ").append(jsonStrFormat.integerFormat(this.getNetflow()));
				addComma = true;
			}
			
			if (allCols.contains("sflow")) {
				if (addComma) build.append(",");
				build.append("\"sflow\": ").append(jsonStrFormat.integerFormat(this.getSflow()));
				addComma = true;
			}
			
			// Because the test is case-sensitive, a list naming only stpBridgeId does not trigger
			// this pair: in that name the B is upper case.
			if (allCols.contains("bridgeId")) {
				if (addComma) build.append(",");
				build.append("\"bridgeId\": ").append(jsonStrFormat.strFormatWithQuotes(this.getBridgeId()));
				addComma = true;
			}
			
			// bridgeUuid, bridgeVersion and bridgeId do not contain one another, so each check
			// here fires only for its own name.
			if (allCols.contains("bridgeUuid")) {
				if (addComma) build.append(",");
				build.append("\"bridgeUuid\": ").append(jsonStrFormat.strFormatWithQuotes(this.getBridgeUuid()));
				addComma = true;
			}
			
			if (allCols.contains("bridgeVersion")) {
				if (addComma) build.append(",");
				build.append("\"bridgeVersion\": ").append(jsonStrFormat.strFormatWithQuotes(this.getBridgeVersion()));
				addComma = true;
			}
			
			if (allCols.contains("datapathDashId")) {
				if (addComma) build.append(",");
				build.append("\"datapathDashId\": ").append(jsonStrFormat.strFormatWithQuotes(this.getDatapathDashId()));
				addComma = true;
			}
			
			
			if (allCols.contains("datapathType")) {
				if (addComma) build.append(",");
				build.append("\"datapathType\": ").append(jsonStrFormat.strFormatWithQuotes(this.getDatapathType()));
				addComma = true;
			}
			
			if (allCols.contains("disableInBand")) {
				if (addComma) build.append(",");
				build.append("\"disableInBand\": ").append(jsonStrFormat.strFormatWithQuotes(this.getDisableInBand()));
				addComma = true;
			}
			
			if (allCols.contains("dpDesc")) {
				if (addComma) build.append(",");
				build.append("\"dpDesc\": ").append(jsonStrFormat.strFormatWithQuotes(this.getDpDesc()));
				addComma = true;
			}
			
			if (allCols.contains("externalIds")) {
				if (addComma) build.append(",");
				build.append("\"externalIds\": ").append(jsonStrFormat.strFormatWithQuotes(this.getExternalIds()));
				addComma = true;
			}
			
			
			if (allCols.contains("failMode")) {
				if (addComma) build.append(",");
				build.append("\"failMode\": ").append(jsonStrFormat.strFormatWithQuotes(this.getFailMode()));
				addComma = true;
			}
			
			
			if (allCols.contains("forwardBpdu")) {
				if (addComma) build.append(",");
				build.append("\"forwardBpdu\": ").append(jsonStrFormat.strFormatWithQuotes(this.getForwardBpdu()));
				addComma = true;
			}
			
			
			
			if (allCols.contains("hwaddr")) {
				if (addComma) build.append(",");
				build.append("\"hwaddr\": ").append(jsonStrFormat.strFormatWithQuotes(this.getHwaddr()));
				addComma = true;
			}
			
			
			if (allCols.contains("inBandQueue")) {
				if (addComma) build.append(",");
				build.append("\"inBandQueue\": ").append(jsonStrFormat.strFormatWithQuotes(this.getInBandQueue()));
				addComma = true;
			}
			
			
			if (allCols.contains("macAgingTime")) {
				if (addComma) build.append(",");
				build.append("\"macAgingTime\": ").append(jsonStrFormat.strFormatWithQuotes(this.getMacAgingTime()));
				addComma = true;
			}
			
			
			if (allCols.contains("macTableSize")) {
				if (addComma) build.append(",");
				build.append("\"macTableSize\": ").append(jsonStrFormat.strFormatWithQuotes(this.getMacTableSize()));
				addComma = true;
			}
			
			
			// The written key is the literal in this line. The value comes from the getter with
			// the name as declared in this class.
			if (allCols.contains("mcastSnoopingDisableFloodUnregistered")) {
				if (addComma) build.append(",");
				build.append("\"mcastSnoopingDisableFloodUnregistered\": ").append(jsonStrFormat.strFormatWithQuotes(this.getMcastSnoopingDiableFloodUnregistered()));
				addComma = true;
			}
			
			
			if (allCols.contains("mcastSnoopingTabelSize")) {
				if (addComma) build.append(",");
				build.append("\"mcastSnoopingTabelSize\": ").append(jsonStrFormat.strFormatWithQuotes(this.getMcastSnoopingTabelSize()));
				addComma = true;
			}
			
			
			// Case sensitivity again keeps uuidName from triggering this check, since its N is
			// upper case.
			if (allCols.contains("name")) {
				if (addComma) build.append(",");
				build.append("\"name\": ").append(jsonStrFormat.strFormatWithQuotes(this.getName()));
				addComma = true;
			}
			
			
			if (allCols.contains("otherConfig")) {
				if (addComma) build.append(",");
				build.append("\"otherConfig\": ").append(jsonStrFormat.strFormatWithQuotes(this.getOtherConfig()));
				addComma = true;
			}
			
			
			// Unlike getString, which splices ports raw into a set array, this method emits the
			// stored ports text as a single quoted string value.
			if (allCols.contains("ports")) {
				if (addComma) build.append(",");
				build.append("\"ports\": ").append(jsonStrFormat.strFormatWithQuotes(this.getPorts()));
				addComma = true;
			}
			
			
			if (allCols.contains("protocols")) {
				if (addComma) build.append(",");
				build.append("\"protocols\": ").append(jsonStrFormat.strFormatWithQuotes(this.getProtocols()));
				addComma = true;
			}
			
			
			// None of the rstp-prefixed names contains another, so plain contains is enough for
			// the rstp columns from here to rstpTransmitHoldCount.
			if (allCols.contains("rstpAddress")) {
				if (addComma) build.append(",");
				build.append("\"rstpAddress\": ").append(jsonStrFormat.strFormatWithQuotes(this.getRstpAddress()));
				addComma = true;
			}
			
			
			
			if (allCols.contains("rstpAgingTime")) {
				if (addComma) build.append(",");
				build.append("\"rstpAgingTime\": ").append(jsonStrFormat.strFormatWithQuotes(this.getRstpAgingTime()));
				addComma = true;
			}
			
			
			if (allCols.contains("rstpForceProtocolVersion")) {
				if (addComma) build.append(",");
				build.append("\"rstpForceProtocolVersion\": ").append(jsonStrFormat.strFormatWithQuotes(this.getRstpForceProtocolVersion()));
				addComma = true;
			}
			
			
			
			if (allCols.contains("rstpForwardDelay")) {
				if (addComma) build.append(",");
				build.append("\"rstpForwardDelay\": ").append(jsonStrFormat.strFormatWithQuotes(this.getRstpForwardDelay()));
				addComma = true;
			}
			
			
			
			if (allCols.contains("rstpMaxAge")) {
				if (addComma) build.append(",");
				build.append("\"rstpMaxAge\": ").append(jsonStrFormat.strFormatWithQuotes(this.getRstpMaxAge()));
				addComma = true;
			}
			
			
			
			if (allCols.contains("rstpPriority")) {
				if (addComma) build.append(",");
				build.append("\"rstpPriority\": ").append(jsonStrFormat.strFormatWithQuotes(this.getRstpPriority()));
				addComma = true;
			}
			
			if (allCols.contains("rstpTransmitHoldCount")) {
				if (addComma) build.append(",");
				build.append("\"rstpTransmitHoldCount\": ").append(jsonStrFormat.strFormatWithQuotes(this.getRstpTransmitHoldCount()));
				addComma = true;
			}
			
			
			// These stp columns have no rstp-prefixed twin in this method, so plain contains is
			// used for them. The twinned ones use the regex checks further down.
			if (allCols.contains("status")) {
				if (addComma) build.append(",");
				build.append("\"status\": ").append(jsonStrFormat.strFormatWithQuotes(this.getStatus()));
				addComma = true;
			}
			
			
			if (allCols.contains("stpBridgeId")) {
				if (addComma) build.append(",");
				build.append("\"stpBridgeId\": ").append(jsonStrFormat.strFormatWithQuotes(this.getStpBridgeId()));
				addComma = true;
			}
			
			
			if (allCols.contains("stpDesignatedRoot")) {
				if (addComma) build.append(",");
				build.append("\"stpDesignatedRoot\": ").append(jsonStrFormat.strFormatWithQuotes(this.getStpDesignatedRoot()));
				addComma = true;
			}
			
			
			// Word boundaries keep a request for rstpForwardDelay from also writing this pair. For
			// example, allCols "rstpForwardDelay" finds no match here, because r precedes the s.
			if (Pattern.compile("\\bstpForwardDelay\\b").matcher(allCols).find()) {
				if (addComma) build.append(",");
				build.append("\"stpForwardDelay\": ").append(jsonStrFormat.strFormatWithQuotes(this.getStpForwardDelay()));
				addComma = true;
			}
			
			
			if (allCols.contains("stpHelloTime")) {
				if (addComma) build.append(",");
				build.append("\"stpHelloTime\": ").append(jsonStrFormat.strFormatWithQuotes(this.getStpHelloTime()));
				addComma = true;
			}
			
			
			// Guarded like stpForwardDelay, so a request for rstpMaxAge alone writes only the rstp
			// pair.
			if (Pattern.compile("\\bstpMaxAge\\b").matcher(allCols).find()) {
				if (addComma) build.append(",");
				build.append("\"stpMaxAge\": ").append(jsonStrFormat.strFormatWithQuotes(this.getStpMaxAge()));
				addComma = true;
			}
			
			
			// Guarded the same way against rstpPriority.
			if (Pattern.compile("\\bstpPriority\\b").matcher(allCols).find()) {
				if (addComma) build.append(",");
				build.append("\"stpPriority\": ").append(jsonStrFormat.strFormatWithQuotes(this.getStpPriority()));
				addComma = true;
			}
			
			
			if (allCols.contains("stpRootPathCost")) {
				if (addComma) build.append(",");
				build.append("\"stpRootPathCost\": ").append(jsonStrFormat.strFormatWithQuotes(this.getStpRootPathCost()));
				addComma = true;
			}
			
			if (allCols.contains("stpSystemId")) {
				if (addComma) build.append(",");
				build.append("\"stpSystemId\": ").append(jsonStrFormat.strFormatWithQuotes(this.getStpSystemId()));
				addComma = true;
			}
			
			
			if (allCols.contains("uuidName")) {
				if (addComma) build.append(",");
				build.append("\"uuidName\": ").append(jsonStrFormat.strFormatWithQuotes(this.getUuidName()));
				addComma = true;
			}
			
			
			// Last pair checked. Because commas are written before a pair and only once one
			// exists, no trailing comma follows whichever pair ends up last.
			if (allCols.contains("xsNetworkUuids")) {
				if (addComma) build.append(",");
				build.append("\"xsNetworkUuids\": ").append(jsonStrFormat.strFormatWithQuotes(this.getXsNetworkUuids()));
				addComma = true;
			}
		}
				
			else {
			build.append("\"mcastSnoopingEnable\": ").append(jsonStrFormat.booleanFormat(this.getMcastSnoopingEnable())).append(",");
			build.append("\"rstpEnable\": ").append(jsonStrFormat.booleanFormat(this.getRstpEnable())).append(",");
			build.append("\"stpEnable\": ").append(jsonStrFormat.booleanFormat(this.getStpEnable())).append(",");
			build.append("\"controller\": ").append(jsonStrFormat.integerFormat(this.getController())).append(",");
			build.append("\"floodVlans\": ").append(jsonStrFormat.integerFormat(this.getFloodVlans())).append(",");
			build.append("\"flowTables\": ").append(jsonStrFormat.integerFormat(this.getFlowTables())).append(",");
			build.append("\"ipfix\": ").append(jsonStrFormat.integerFormat(this.getIpfix())).append(",");
			build.append("\"mirrors\": ").append(jsonStrFormat.integerFormat(this.getMirrors())).append(",");
			build.append("\"netflow\": ").append(jsonStrFormat.integerFormat(this.getNetflow())).append(",");
			build.append("\"sflow\": ").append(jsonStrFormat.integerFormat(this.getSflow())).append(",");
			build.append("\"bridgeId\": ").append(jsonStrFormat.strFormatWithQuotes(this.getBridgeId())).append(",");
			build.append("\"bridgeUuid\": ").append(jsonStrFormat.strFormatWithQuotes(this.getBridgeUuid())).append(",");
			build.append("\"bridgeVersion\": ").append(jsonStrFormat.strFormatWithQuotes(this.getBridgeVersion())).append(",");
			build.append("\"datapathDashId\": ").append(jsonStrFormat.strFormatWithQuotes(this.getDatapathDashId())).append(",");
			build.append("\"datapathType\": ").append(jsonStrFormat.strFormatWithQuotes(this.getDatapathType())).append(",");
			build.append("\"disableInBand\": ").append(jsonStrFormat.strFormatWithQuotes(this.getDisableInBand())).append(",");
			build.append("\"dpDesc\": ").append(jsonStrFormat.strFormatWithQuotes(this.getDpDesc())).append(",");
			build.append("\"externalIds\": ").append(jsonStrFormat.strFormatWithQuotes(this.getExternalIds())).append(",");
			build.append("\"failMode\": ").append(jsonStrFormat.strFormatWithQuotes(this.getFailMode())).append(",");
			build.append("\"forwardBpdu\": ").append(jsonStrFormat.strFormatWithQuotes(this.getForwardBpdu())).append(",");
			build.append("\"hwaddr\": ").append(jsonStrFormat.strFormatWithQuotes(this.getHwaddr())).append(",");
			build.append("\"inBandQueue\": ").append(jsonStrFormat.strFormatWithQuotes(this.getInBandQueue())).append(",");
			build.append("\"macAgingTime\": ").append(jsonStrFormat.strFormatWithQuotes(this.getMacAgingTime())).append(",");
			build.append("\"macTableSize\": ").append(jsonStrFormat.strFormatWithQuotes(this.getMacTableSize())).append(",");
			build.append("\"mcastSnoopingDisableFloodUnregistered\": ").append(jsonStrFormat.strFormatWithQuotes(this.getMcastSnoopingDiableFloodUnregistered())).append(",");
			build.append("\"mcastSnoopingTabelSize\": ").append(jsonStrFormat.strFormatWithQuotes(this.getMcastSnoopingTabelSize())).append(",");
			build.append("\"name\": ").append(jsonStrFormat.strFormatWithQuotes(this.getName())).append(",");
			build.append("\"otherConfig\": ").append(jsonStrFormat.strFormatWithQuotes(this.getOtherConfig())).append(",");
			build.append("\"ports\": ").append(jsonStrFormat.strFormatWithQuotes(this.getPorts())).append(",");
			build.append("\"protocols\": ").append(jsonStrFormat.strFormatWithQuotes(this.getProtocols())).append(",");
			build.append("\"rstpAddress\": ").append(jsonStrFormat.strFormatWithQuotes(this.getRstpAddress())).append(",");
			build.append("\"rstpAgingTime\": ").append(jsonStrFormat.strFormatWithQuotes(this.getRstpAgingTime())).append(",");
			build.append("\"rstpForceProtocolVersion\": ").append(jsonStrFormat.strFormatWithQuotes(this.getRstpForceProtocolVersion())).append(",");
			build.append("\"rstpForwardDelay\": ").append(jsonStrFormat.strFormatWithQuotes(this.getRstpForwardDelay())).append(",");
			build.append("\"rstpMaxAge\": ").append(jsonStrFormat.strFormatWithQuotes(this.getRstpMaxAge())).append(",");
			build.append("\"rstpPriority\": ").append(jsonStrFormat.strFormatWithQuotes(this.getRstpPriority())).append(",");
			build.append("\"rstpTransmitHoldCount\": ").append(jsonStrFormat.strFormatWithQuotes(this.getRstpTransmitHoldCount())).append(",");
			build.append("\"status\": ").append(jsonStrFormat.strFormatWithQuotes(this.getStatus())).append(",");
			build.append("\"stpBridgeId\": ").append(jsonStrFormat.strFormatWithQuotes(this.getStpBridgeId())).append(",");
			build.append("\"stpDesignatedRoot\": ").append(jsonStrFormat.strFormatWithQuotes(this.getStpDesignatedRoot())).append(",");
			build.append("\"stpForwardDelay\": ").append(jsonStrFormat.strFormatWithQuotes(this.getStpForwardDelay())).append(",");
			build.append("\"stpHelloTime\": ").append(jsonStrFormat.strFormatWithQuotes(this.getStpHelloTime())).append(",");
			build.append("\"stpMaxAge\": ").append(jsonStrFormat.strFormatWithQuotes(this.getStpMaxAge())).append(",");
			build.append("\"stpPriority\": ").append(jsonStrFormat.strFormatWithQuotes(this.getStpPriority())).append(",");
			build.append("\"stpRootPathCost\": ").append(jsonStrFormat.strFormatWithQuotes(this.getStpRootPathCost())).append(",");
			build.append("\"stpSystemId\": ").append(jsonStrFormat.strFormatWithQuotes(this.getStpSystemId())).append(",");
			build.append("\"uuidName\": ").append(jsonStrFormat.strFormatWithQuotes(this.getUuidName())).append(",");
			// Ends without a comma so that the caller's closing brace yields valid JSON.
			build.append("\"xsNetworkUuids\": ").append(jsonStrFormat.strFormatWithQuotes(this.getXsNetworkUuids()));
		}
		
		// The text has no braces of its own. The caller must wrap it, for example as "{" + body +
		// "}", to form a JSON object.
		return build.toString();
	}
}
