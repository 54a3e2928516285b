/*
 * Models one logical switch row and renders it either as a tab-separated table line or as a JSON
 * monitor-update fragment. getTableFormatHeader and getTableFormat produce the table view.
 * getString calls getBodyWithoutUuid, which calls getInsideBody, to produce the JSON view.
 * Equality and hashing rest on logicalSwitchUuid alone. When SchemaVersions.isNuageEnabled() is
 * true, both views add an other_config map built from the route target, rd, vlan, gateway MAC, L3
 * VNI, ARP suppression and replication type fields, and the JSON view also adds replication_mode.
 * The four MAC sets start empty and have add methods, while the vlan binding set starts null.
 */
package com.nexus.andromeda.hardware_vtep.model;

import com.nexus.andromeda.jsonrpc.model.JsonRpcMonitorObject;
import com.nexus.andromeda.ovsdb.jsonrpc.util.JsonStringFormatResponse;
import com.nexus.andromeda.serviceAbstractLayer.SchemaVersions;
import com.nexus.andromeda.serviceAbstractLayer.utils.AndromedaServicesUtil;
import com.nexus.andromeda.serviceAbstractLayer.utils.AndromedaSetTypeData;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.util.StringUtils;

/**
 * Serializable row object whose identity for equals and hashCode is only logicalSwitchUuid, so two
 * instances with the same UUID collapse to one entry in a hash-based collection even if every
 * other field differs.
 */
public class TblLogicalSwitch implements Serializable {

    private static final Logger logger = Logger.getLogger(TblLogicalSwitch.class);

    private static final long serialVersionUID = 1L;

    /**
     * In the JSON body it is written as a bare number only when it is greater than zero; null,
     * zero or a negative value is written as an empty set instead.
     */
    private Integer tunnelKey;

    private String name;

    private String description;

    /**
     * Sole input to equals and hashCode; changing it while the object sits in a HashSet or HashMap
     * key leaves it filed under the old hash.
     */
    private String logicalSwitchUuid;

    private TblPhysicalPort tblPhysicalPort;

    private TblLogicalRouter tblLogicalRouter;

    public String getIpAndMaskBinding() {
        return ipAndMaskBinding;
    }

    public void setIpAndMaskBinding(final String ipAndMaskBinding) {
        this.ipAndMaskBinding = ipAndMaskBinding;
    }

    public Boolean getIsL3Vni() {
        return isL3Vni;
    }

    public void setIsL3Vni(final Boolean isL3Vni) {
        this.isL3Vni = isL3Vni;
    }

    public String getAnycastGwMac() {
        return anycastGwMac;
    }

    public void setAnycastGwMac(final String anycastGwMac) {
        this.anycastGwMac = anycastGwMac;
    }

    public String getDhcpRelay() {
        return dhcpRelay;
    }

    public void setDhcpRelay(final String dhcpRelay) {
        this.dhcpRelay = dhcpRelay;
    }

    public Integer getLogicalSwitch() {
        return logicalSwitch;
    }

    public void setLogicalSwitch(final Integer logicalSwitch) {
        this.logicalSwitch = logicalSwitch;
    }

    public Set<TblVlanBindings> getTblVlanBindingsSet() {
        return tblVlanBindingsSet;
    }

    /**
     * Stores the given set reference as is, so later changes the caller makes to that set show
     * through this getter.
     */
    public void setTblVlanBindingsSet(final Set<TblVlanBindings> tblVlanBindingsSet) {
        this.tblVlanBindingsSet = tblVlanBindingsSet;
    }

    public Integer getTunnelKey() {
        return tunnelKey;
    }

    public void setTunnelKey(final Integer tunnelKey) {
        this.tunnelKey = tunnelKey;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public String getLogicalSwitchUuid() {
        return logicalSwitchUuid;
    }

    public void setLogicalSwitchUuid(final String logicalSwitchUuid) {
        this.logicalSwitchUuid = logicalSwitchUuid;
    }

    public TblPhysicalPort getTblPhysicalPort() {
        return tblPhysicalPort;
    }

    public void setTblPhysicalPort(final TblPhysicalPort tblPhysicalPort) {
        this.tblPhysicalPort = tblPhysicalPort;
    }

    public TblLogicalRouter getTblLogicalRouter() {
        return tblLogicalRouter;
    }

    public void setTblLogicalRouter(final TblLogicalRouter tblLogicalRouter) {
        this.tblLogicalRouter = tblLogicalRouter;
    }

    public String getImportRt() {
        return importRt;
    }

    public void setImportRt(final String importRt) {
        this.importRt = importRt;
    }

    public String getExportRt() {
        return exportRt;
    }

    public void setExportRt(final String exportRt) {
        this.exportRt = exportRt;
    }

    public ReplicationMode getReplicationMode() {
        return replicationMode;
    }

    public void setReplicationMode(final ReplicationMode replicationMode) {
        this.replicationMode = replicationMode;
    }

    public ReplicationType getReplicationType() {
        return replicationType;
    }

    public void setReplicationType(final ReplicationType replicationType) {
        this.replicationType = replicationType;
    }

    public String getRd() {
        return rd;
    }

    public void setRd(final String rd) {
        this.rd = rd;
    }

    public Boolean getSuppressArp() {
        return suppressArp;
    }

    public void setSuppressArp(final Boolean suppressArp) {
        this.suppressArp = suppressArp;
    }

    public String getVlan() {
        return vlan;
    }

    public void setVlan(final String vlan) {
        this.vlan = vlan;
    }

    public String getSw1() {
        return sw1;
    }

    public void setSw1(final String sw1) {
        this.sw1 = sw1;
    }

    public String getSw2() {
        return sw2;
    }

    public void setSw2(final String sw2) {
        this.sw2 = sw2;
    }

    /**
     * Replaces the set reference; passing null here makes a later addTblMcastMacsRemote throw
     * NullPointerException.
     */
    public void setTblMcastMacsRemoteSet(final Set<TblMcastMacsRemote> tblMcastMacsRemoteSet) {
        this.tblMcastMacsRemoteSet = tblMcastMacsRemoteSet;
    }

    /**
     * Adds into whichever set is currently held, which is the empty HashSet created at field
     * declaration unless a setter replaced it.
     */
    public void addTblMcastMacsRemote(final TblMcastMacsRemote tblMcastMacsRemote) {
        this.tblMcastMacsRemoteSet.add(tblMcastMacsRemote);
    }

    public Set<TblMcastMacsRemote> getTblMcastMacsRemoteSet() {
        return tblMcastMacsRemoteSet;
    }

    public void setTblMcastMacsLocalSet(final Set<TblMcastMacsLocal> tblMcastMacsLocalSet) {
        this.tblMcastMacsLocalSet = tblMcastMacsLocalSet;
    }

    /**
     * Same contract as the other add methods: it relies on the held set being non-null.
     */
    public void addTblMcastMacsLocal(final TblMcastMacsLocal tblMcastMacsLocal) {
        this.tblMcastMacsLocalSet.add(tblMcastMacsLocal);
    }

    public Set<TblMcastMacsLocal> getTblMcastMacsLocalSet() {
        return tblMcastMacsLocalSet;
    }

    public void setTblUcastMacsRemoteSet(final Set<TblUcastMacsRemote> tblUcastMacsRemoteSet) {
        this.tblUcastMacsRemoteSet = tblUcastMacsRemoteSet;
    }

    public void addTblUcastMacsRemote(final TblUcastMacsRemote tblUcastMacsRemote) {
        this.tblUcastMacsRemoteSet.add(tblUcastMacsRemote);
    }

    public Set<TblUcastMacsRemote> getTblUcastMacsRemoteSet() {
        return tblUcastMacsRemoteSet;
    }

    public void setTblUcastMacsLocalSet(final Set<TblUcastMacsLocal> tblUcastMacsLocalSet) {
        this.tblUcastMacsLocalSet = tblUcastMacsLocalSet;
    }

    public void addTblUcastMacsLocal(final TblUcastMacsLocal tblUcastMacsLocal) {
        this.tblUcastMacsLocalSet.add(tblUcastMacsLocal);
    }

    public Set<TblUcastMacsLocal> getTblUcastMacsLocalSet() {
        return tblUcastMacsLocalSet;
    }


    /**
     * The four MAC sets are created empty at construction so the add methods work on a fresh
     * object without calling a setter first.
     */
    private Set<TblUcastMacsLocal> tblUcastMacsLocalSet = new HashSet<TblUcastMacsLocal>();

    private Set<TblUcastMacsRemote> tblUcastMacsRemoteSet = new HashSet<TblUcastMacsRemote>();

    private Set<TblMcastMacsLocal> tblMcastMacsLocalSet = new HashSet<TblMcastMacsLocal>();

    private Set<TblMcastMacsRemote> tblMcastMacsRemoteSet = new HashSet<TblMcastMacsRemote>();

    private String importRt;

    private String exportRt;

    private ReplicationMode replicationMode;

    private ReplicationType replicationType;

    private String rd;

    private Boolean suppressArp;

    private String vlan;

    private String sw1;

    private String sw2;

    private String dhcpRelay;

    /**
     * When true, suppress_arp is rendered as an empty string in both views regardless of
     * suppressArp; null is treated as false.
     */
    private Boolean isL3Vni;

    private String anycastGwMac;

    private String ipAndMaskBinding;


    private Integer logicalSwitch;

    /**
     * No initializer, so this stays null until setTblVlanBindingsSet is called; none of the
     * renderers here read it.
     */
    private Set<TblVlanBindings> tblVlanBindingsSet;

    /**
     * Uses the same single field as equals so the two stay consistent; a null UUID hashes to 31,
     * otherwise 31 plus the string hash.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((logicalSwitchUuid == null) ? 0 : logicalSwitchUuid.hashCode());
        return result;
    }

    /**
     * Requires the exact same runtime class, so a subclass instance is never equal to this one;
     * two switches that both have a null UUID compare equal.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        TblLogicalSwitch other = (TblLogicalSwitch) obj;
        if (logicalSwitchUuid == null) {
            if (other.logicalSwitchUuid != null) {
                return false;
            }
        } else if (!logicalSwitchUuid.equals(other.logicalSwitchUuid)) {
            return false;
        }
        return true;
    }

    private String uuidName;

    public String getUuidName() {
        return uuidName;
    }

    public void setUuidName(String uuidName) {
        this.uuidName = uuidName;
    }

    
    /**
     * Column order here (UUID, description, name, other_config, tunnel key) must match the order
     * getTableFormat appends values, followed by a newline and the underline row.
     */
    public String getTableFormatHeader() {
        String Header = "";
        StringBuilder build = new StringBuilder();
        Header = build.append(TableFormatConstants.getUUID_Header()).append(" \t ").append(TableFormatConstants.getDesc_Header())
                .append(" \t ").append(TableFormatConstants.getName_Header()).append(" \t ")
                .append(TableFormatConstants.getOtherConfig_Header()).append("\t ")
                .append(TableFormatConstants.getTunnelKey_Header()).append(TableFormatConstants.getNew_Line())
                .append(TableFormatConstants.getUUID_Line()).append(TableFormatConstants.getDesc_line())
                .append(TableFormatConstants.getName_line()).append(TableFormatConstants.getOtherConfig_line())
                .append(TableFormatConstants.getTunnelKey_line()).toString();

        return Header;
    }

    /**
     * Reads every value from the obj argument rather than from this instance, so the caller
     * chooses which switch is printed.
     */
    public String getTableFormat(TblLogicalSwitch obj) {
        String logSwitch = "";
        StringBuilder build = new StringBuilder();
        String uuid = obj.getLogicalSwitchUuid();
        String desc = obj.getDescription();
        String name = obj.getName();
        // When Nuage support is off, this map stays empty but is still passed to the other_config
        // formatter.
        Map<String, String> otherConfigMap = new HashMap<String, String>();
        Integer tunKey = obj.getTunnelKey();

        if (SchemaVersions.isNuageEnabled()) {

        otherConfigMap.put("import_rt", obj.getImportRt());
        otherConfigMap.put("export_rt", obj.getExportRt());
        otherConfigMap.put("rd", obj.getRd());
        otherConfigMap.put("vlan",obj.getVlan());
        otherConfigMap.put("anycast_gw_mac",obj.getAnycastGwMac());

        // A null Boolean is shown as false, so the column never prints "null".
        Boolean isL3VniVal = false;
        if(obj.getIsL3Vni()!=null){
            isL3VniVal = obj.getIsL3Vni();
        }
        otherConfigMap.put("is_l3_vni",isL3VniVal.toString());

        Boolean suppressArpVal = false;
        if(obj.getSuppressArp()!=null){
            suppressArpVal = obj.getSuppressArp();
        }
        // Example: isL3Vni=true and suppressArp=true yields suppress_arp="", while isL3Vni=null
        // and suppressArp=true yields "true".
        if(isL3VniVal){
            otherConfigMap.put("suppress_arp", "");
        }else{
            otherConfigMap.put("suppress_arp", suppressArpVal.toString());
        }
        // A missing replication type becomes an empty string rather than null in the map.
        String replicationValue = "";
        if(obj.getReplicationType()!=null) {
            replicationValue = obj.getReplicationType().getValue();
        }
        otherConfigMap.put("replication_type",replicationValue);
    }


        logSwitch = build.append(TableFormatConstants.getUUID_Value(uuid)).append(" \t ")
                .append(TableFormatConstants.getDesc_Value(desc)).append(" \t ")
                .append(TableFormatConstants.getName_Value(name))
                .append(" \t ").append(TableFormatConstants.getOtherConfig_Value(otherConfigMap)).append(" \t ")
                .append(TableFormatConstants.getTunnelKey_Value(tunKey))
                .toString();

        return logSwitch;
    }

    /**
     * Wraps the body under the switch UUID as "uuid": {"arg":{...}}, passing a null updated-column
     * list so the monitor's column list alone drives which columns appear.
     */
    public String getString(final String arg, final JsonRpcMonitorObject logicSwitch) {
        StringBuilder build = new StringBuilder();
        String logicaSwitch = build.append("\"").append(getLogicalSwitchUuid()).append("\": {")
                .append(getBodyWithoutUuid(arg, logicSwitch,null)).append("}").toString();
        return logicaSwitch;
    }
    /**
     * Joins the monitor's requested column names with a trailing comma after each one. For
     * example, ["name","tunnel_key"] becomes "name,tunnel_key,". hasColumn is true only when the
     * monitor object is non-null and its column array is non-empty.
     */
    public String getBodyWithoutUuid(final String arg, final JsonRpcMonitorObject logicSwitch, List<String> updatedColumn) {
        StringBuilder buildTmp = new StringBuilder();
        String allCols = "";
        boolean hasColumn = false;
        if (logicSwitch != null) {
            String[] datArr = logicSwitch.getColumns();
            if (datArr != null && datArr.length > 0) {
                hasColumn = true;
                for (String data : datArr) {
                    // allCols is reassigned on each pass from the same builder, so after the loop
                    // it holds the full joined list.
                    allCols = buildTmp.append(data).append(",").toString();
                }
            }
        }
        StringBuilder build = new StringBuilder();
        String logicaSwitch = build.append("\"").append(arg).append("\":{").append(getInsideBody(hasColumn,allCols,updatedColumn)).append("}").toString();
        return logicaSwitch;
    }

    /**
     * Builds comma-joined JSON members. Each JsonStringFormatResponse call receives the previous
     * columnBasedString and returns it extended. Any exception is logged, and whatever was built
     * before the failure is returned, which can be a partial body.
     */
    public String getInsideBody(boolean hasColumn, String allCols,List<String> updatedColumn) {

        StringBuilder build = new StringBuilder();
        String columnBasedString = "";
        try {
            JsonStringFormatResponse jsonStrFormat = new JsonStringFormatResponse();
            String updatedColumnString = null;
            String updatedAllCols = allCols;
            // A non-empty updated list turns on filtering: its names become a text such as "[name,
            // tunnel_key]", and later checks use substring contains on that text.
            if(updatedColumn!=null && updatedColumn.size() > 0){
                updatedColumnString =  Arrays.toString(updatedColumn.toArray());
                hasColumn = true;
            }

            // With no requested columns, the default names are appended without separators, e.g.
            // "descriptionnameother_configreplication_modetunnel_key"; this still works because
            // every later test is a substring check.
            if(!hasColumn){
                StringBuilder sbAllCols = new StringBuilder();
                sbAllCols.append(allCols).append("description").append("name").append("other_config").append("replication_mode").append("tunnel_key");

                updatedAllCols = sbAllCols.toString();
            }

            // True when there is no filter or no updated list; every later column test checks it
            // first, so updatedColumnString.contains is only reached when that string is non-null.
            boolean columnCondition = (!hasColumn || (updatedColumnString == null));

            // _uuid is emitted only for a monitor request that listed it and carries no updated
            // list, and it is always the first member.
            if ((hasColumn && updatedColumnString==null) && allCols.contains("_uuid")) {
                columnBasedString = AndromedaServicesUtil.getUuidForAllTables(getLogicalSwitchUuid());
            }
            // A description with text is always passed on; an empty or null one is written only
            // when "description" appears in the effective column list.
            if ((columnCondition || updatedColumnString.contains("description"))) {
                if(StringUtils.hasText(getDescription())) {
                    columnBasedString = jsonStrFormat.getColumnStringFormat(updatedAllCols, getDescription(), "description", columnBasedString);
                }else{
                    if(updatedAllCols.contains("description")){
                        columnBasedString = jsonStrFormat.getColumnStringFormat(updatedAllCols, getDescription(), "description", columnBasedString);
                    }
                }
            }

            // The name goes through strFormat before being placed, unlike the raw description
            // value above.
            if ((columnCondition || updatedColumnString.contains("name"))) {
                columnBasedString = jsonStrFormat.getColumnStringFormat(updatedAllCols, jsonStrFormat.strFormat(getName()), "name", columnBasedString);
            }
            // other_config and replication_mode exist only in the Nuage schema, so both are
            // skipped entirely when it is disabled.
            if (SchemaVersions.isNuageEnabled()) {

                if ((columnCondition || updatedColumnString.contains("other_config"))) {
                    Map<String, String> otherConfigMap = new HashMap<>();

                    otherConfigMap.put("import_rt", jsonStrFormat.strFormat(getImportRt()));
                    otherConfigMap.put("export_rt", jsonStrFormat.strFormat(getExportRt()));
                    otherConfigMap.put("rd", jsonStrFormat.strFormat(getRd()));
                    otherConfigMap.put("vlan", jsonStrFormat.strFormat(getVlan()));
                    otherConfigMap.put("anycast_gw_mac", jsonStrFormat.strFormat(getAnycastGwMac()));

                    // Same null-to-false defaulting and L3 VNI rule for suppress_arp as in
                    // getTableFormat, kept in step so both views agree.
                    Boolean isL3VniVal = false;
                    if(getIsL3Vni()!=null){
                        isL3VniVal = getIsL3Vni();
                    }
                    otherConfigMap.put("is_l3_vni",isL3VniVal.toString());

                    Boolean suppressArpVal = false;
                    if(getSuppressArp()!=null){
                        suppressArpVal = getSuppressArp();
                    }
                    if(isL3VniVal){
                        otherConfigMap.put("suppress_arp", "");
                    }else{
                        otherConfigMap.put("suppress_arp", suppressArpVal.toString());
                    }
                    String replicationValue = "";
                    if(getReplicationType()!=null) {
                        replicationValue = getReplicationType().getValue();
                    }
                    otherConfigMap.put("replication_type",replicationValue);
                    // The map is rendered as an OVSDB map value with brackets instead of a plain
                    // quoted string.
                    columnBasedString = jsonStrFormat.getColumnStringWithBrackets(updatedAllCols, AndromedaSetTypeData.returnMapTypeNoUUID(otherConfigMap), "other_config", columnBasedString);
                }

                // Also requires the name in updatedAllCols, so an updated list naming
                // replication_mode has no effect unless the monitor or default list includes it
                // too; a null mode is written as "".
                if ((columnCondition || updatedColumnString.contains("replication_mode"))) {
                    if (updatedAllCols.contains("replication_mode")) {
                        String replicationModeValue="";
                        if(getReplicationMode()!=null){
                            replicationModeValue = getReplicationMode().getValue();
                        }
                        columnBasedString = jsonStrFormat.getColumnStringFormat(updatedAllCols, replicationModeValue, "replication_mode", columnBasedString);
                    }
                }

            }

            if ((columnCondition || updatedColumnString.contains("tunnel_key"))) {

                // Built by hand rather than through the formatter so the key can be a bare integer
                // or an empty set.
                if (updatedAllCols != null && updatedAllCols.contains("tunnel_key")) {

                    // A leading comma is added only if earlier members exist, so a body holding
                    // only tunnel_key has no stray comma.
                    if(StringUtils.hasText(columnBasedString)){
                        build.append(",");
                    }

                    build.append("\"tunnel_key\":");
                    // Example: tunnelKey=5000 gives "tunnel_key":5000, while null or 0 gives
                    // "tunnel_key":["set", []], an empty OVSDB set.
                    if (getTunnelKey() != null && getTunnelKey() > 0) {
                        build.append(getTunnelKey());
                    } else {
                        build.append("[\"set\", []]");
                    }
                }
            }

            // The tunnel_key fragment is always appended last, after every formatter-produced
            // member.
            columnBasedString = columnBasedString+build.toString();

        } catch (Exception e) {
            logger.error(" error in TblLogicalSwitch ", e);
        }
        return columnBasedString;
    }
}
