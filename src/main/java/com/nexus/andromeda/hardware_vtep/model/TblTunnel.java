/*
 * Holds one tunnel row as plain string fields for its BFD config, parameters and status, plus its
 * two physical locators and its switch, and renders that row either as JSON text or as a
 * tab-separated table line. JSON output flows from getString to getBodyWithoutUuid to
 * getInsideBody. The outer call keys the body by the tunnel uuid, the middle one reads the
 * requested columns from the monitor request and wraps the result under a caller-given key, and
 * getInsideBody builds the per-column maps and picks which columns to emit. getTableFormatHeader
 * and getTableFormat pair up to print the same groups as text. Equality and hashing rest on the
 * tunnel uuid alone.
 */
package com.nexus.andromeda.hardware_vtep.model;

import com.nexus.andromeda.jsonrpc.model.JsonRpcMonitorObject;
import com.nexus.andromeda.ovsdb.jsonrpc.util.JsonStringFormatResponse;
import com.nexus.andromeda.serviceAbstractLayer.utils.AndromedaServicesUtil;
import com.nexus.andromeda.serviceAbstractLayer.utils.AndromedaSetTypeData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.springframework.util.StringUtils;

/**
 * A mutable bean whose setters accept any value, so any field may be null when rendering. The
 * render methods skip null BFD values instead of writing them as entries.
 */
public class TblTunnel implements Serializable{
    private static final long serialVersionUID = 1L;

    /**
     * The only field read by equals and hashCode, and the key written by getString. Two tunnels
     * with the same uuid compare equal whatever their BFD values.
     */
    private String                  tunnelUuid;
    
    private String                  bfdMinRx;
    private String                  bfdMinTx;
    
    /**
     * Local BFD destination values. Each non-null one becomes an entry of the local config map,
     * keyed bfd_dst_mac or bfd_dst_ip in JSON and dst_mac or dst_ip in the table line.
     */
    private String                  bfdConfigLocalBfdDstMac;
    private String                  bfdConfigLocalBfdDstIp;
    
    /**
     * Remote counterparts of the pair above, rendered into bfd_config_remote. In JSON the MAC may
     * be replaced by an all-zero value; see getInsideBody.
     */
    private String                  bfdConfigRemoteBfdDstMac;
    private String                  bfdConfigRemoteBfdDstIp;
    
    /**
     * BFD parameters. getInsideBody puts every non-null one of these seven into bfd_params, while
     * getTableFormat prints only enable, forwarding_if_rx and min_rx.
     */
    private String                  bfdParamsEnable;
    private String                  bfdParamsMinRx;
    private String                  bfdParamsMinTx;
    private String                  bfdParamsDecayMinRx;
    private String                  bfdParamsForwardingIfRx;
    private String                  bfdParamsCpathDown;
    private String                  bfdParamsCheckTnlKey;
    
    
    /**
     * BFD status values rendered into the bfd_status column. bfdStatusEnable is read only by
     * getInsideBody, under the key enabled.
     */
    private String                  bfdStatusState;
    private String                  bfdStatusForwarding;
    private String                  bfdStatusDiagnostic;
    private String                  bfdStatusRemoteState;
    private String                  bfdStatusRemoteDiagnostic;
    private String                  bfdStatusEnable;
    private String                  sw1;
    private String                  sw2;
    
    /**
     * Endpoint locators. Only their locator uuids are rendered, each as a one-element set in JSON.
     */
    private TblPhysicalLocator      local;
    private TblPhysicalLocator      remote;
    
    /**
     * The owning switch. Of the methods in this class, only toString reads it.
     */
    private TblPhysicalSwitch       tblPhysicalSwitch;
    
    private String                  uuidName;
    
    
    
    /**
     * Prints the uuid, the BFD config, the main params and status values, and the related objects
     * through their own toString. bfdMinRx, bfdMinTx, decay_min_rx, cpath_down, check_tnl_key,
     * sw1, sw2 and uuidName are not included.
     */
    @Override
    public String toString() {
        return "TblTunnel [tunnelUuid=" + tunnelUuid
                + ", bfdConfigLocalBfdDstMac=" + bfdConfigLocalBfdDstMac
                + ", bfdConfigLocalBfdDstIp=" + bfdConfigLocalBfdDstIp
                + ", bfdConfigRemoteBfdDstMac=" + bfdConfigRemoteBfdDstMac
                + ", bfdConfigRemoteBfdDstIp=" + bfdConfigRemoteBfdDstIp
                + ", bfdParamsEnable=" + bfdParamsEnable + ", bfdParamsMinRx="
                + bfdParamsMinRx + ", bfdParamsMinTx=" + bfdParamsMinTx
                + ", bfdParamsForwardingIfRx=" + bfdParamsForwardingIfRx
                + ", bfdStatusState=" + bfdStatusState
                + ", bfdStatusForwarding=" + bfdStatusForwarding
                + ", bfdStatusDiagnostic=" + bfdStatusDiagnostic
                + ", bfdStatusRemoteState=" + bfdStatusRemoteState
                + ", bfdStatusRemoteDiagnostic=" + bfdStatusRemoteDiagnostic
                + ", bfdStatusEnable=" + bfdStatusEnable + ", local=" + local
                + ", remote=" + remote + ", tblPhysicalSwitch="
                + tblPhysicalSwitch + "]";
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

    public String getBfdStatusEnable() {
        return bfdStatusEnable;
    }

    public void setBfdStatusEnable(String bfdStatusEnable) {
        this.bfdStatusEnable = bfdStatusEnable;
    }

    public String getTunnelUuid() {
        return tunnelUuid;
    }

    public void setTunnelUuid(String tunnelUuid) {
        this.tunnelUuid = tunnelUuid;
    }

    public String getBfdMinRx() {
        return bfdMinRx;
    }

    public void setBfdMinRx(String bfdMinRx) {
        this.bfdMinRx = bfdMinRx;
    }

    public String getBfdMinTx() {
        return bfdMinTx;
    }

    public void setBfdMinTx(String bfdMinTx) {
        this.bfdMinTx = bfdMinTx;
    }

    public String getBfdConfigLocalBfdDstMac() {
        return bfdConfigLocalBfdDstMac;
    }

    public void setBfdConfigLocalBfdDstMac(String bfdConfigLocalBfdDstMac) {
        this.bfdConfigLocalBfdDstMac = bfdConfigLocalBfdDstMac;
    }

    public String getBfdConfigLocalBfdDstIp() {
        return bfdConfigLocalBfdDstIp;
    }

    public void setBfdConfigLocalBfdDstIp(String bfdConfigLocalBfdDstIp) {
        this.bfdConfigLocalBfdDstIp = bfdConfigLocalBfdDstIp;
    }

    public String getBfdConfigRemoteBfdDstMac() {
        return bfdConfigRemoteBfdDstMac;
    }

    public void setBfdConfigRemoteBfdDstMac(String bfdConfigRemoteBfdDstMac) {
        this.bfdConfigRemoteBfdDstMac = bfdConfigRemoteBfdDstMac;
    }

    public String getBfdConfigRemoteBfdDstIp() {
        return bfdConfigRemoteBfdDstIp;
    }

    public void setBfdConfigRemoteBfdDstIp(String bfdConfigRemoteBfdDstIp) {
        this.bfdConfigRemoteBfdDstIp = bfdConfigRemoteBfdDstIp;
    }

    public String getBfdParamsEnable() {
        return bfdParamsEnable;
    }

    public void setBfdParamsEnable(String bfdParamsEnable) {
        this.bfdParamsEnable = bfdParamsEnable;
    }


    public String getBfdParamsMinRx() {
        return bfdParamsMinRx;
    }

    public void setBfdParamsMinRx(String bfdParamsMinRx) {
        this.bfdParamsMinRx = bfdParamsMinRx;
    }

    public String getBfdParamsMinTx() {
        return bfdParamsMinTx;
    }

    public void setBfdParamsMinTx(String bfdParamsMinTx) {
        this.bfdParamsMinTx = bfdParamsMinTx;
    }

    public String getBfdParamsDecayMinRx() {
        return bfdParamsDecayMinRx;
    }

    public void setBfdParamsDecayMinRx(String bfdParamsDecayMinRx) {
        this.bfdParamsDecayMinRx = bfdParamsDecayMinRx;
    }

    public String getBfdParamsForwardingIfRx() {
        return bfdParamsForwardingIfRx;
    }

    public void setBfdParamsForwardingIfRx(String bfdParamsForwardingIfRx) {
        this.bfdParamsForwardingIfRx = bfdParamsForwardingIfRx;
    }

    public String getBfdParamsCpathDown() {
        return bfdParamsCpathDown;
    }

    public void setBfdParamsCpathDown(String bfdParamsCpathDown) {
        this.bfdParamsCpathDown = bfdParamsCpathDown;
    }

    public String getBfdParamsCheckTnlKey() {
        return bfdParamsCheckTnlKey;
    }

    public void setBfdParamsCheckTnlKey(String bfdParamsCheckTnlKey) {
        this.bfdParamsCheckTnlKey = bfdParamsCheckTnlKey;
    }

    public String getBfdStatusState() {
        return bfdStatusState;
    }

    public void setBfdStatusState(String bfdStatusState) {
        this.bfdStatusState = bfdStatusState;
    }

    public String getBfdStatusForwarding() {
        return bfdStatusForwarding;
    }

    public void setBfdStatusForwarding(String bfdStatusForwarding) {
        this.bfdStatusForwarding = bfdStatusForwarding;
    }

    public String getBfdStatusDiagnostic() {
        return bfdStatusDiagnostic;
    }

    public void setBfdStatusDiagnostic(String bfdStatusDiagnostic) {
        this.bfdStatusDiagnostic = bfdStatusDiagnostic;
    }

    public String getBfdStatusRemoteState() {
        return bfdStatusRemoteState;
    }

    public void setBfdStatusRemoteState(String bfdStatusRemoteState) {
        this.bfdStatusRemoteState = bfdStatusRemoteState;
    }

    public String getBfdStatusRemoteDiagnostic() {
        return bfdStatusRemoteDiagnostic;
    }

    public void setBfdStatusRemoteDiagnostic(String bfdStatusRemoteDiagnostic) {
        this.bfdStatusRemoteDiagnostic = bfdStatusRemoteDiagnostic;
    }

    public TblPhysicalLocator getLocal() {
        return local;
    }

    public void setLocal(TblPhysicalLocator local) {
        this.local = local;
    }

    public TblPhysicalLocator getRemote() {
        return remote;
    }

    public void setRemote(TblPhysicalLocator remote) {
        this.remote = remote;
    }

    
    public void setTblPhysicalSwitch(TblPhysicalSwitch tblPhysicalSwitch) {
        this.tblPhysicalSwitch = tblPhysicalSwitch;
    }
    
    
    public TblPhysicalSwitch getTblPhysicalSwitch() {
        return tblPhysicalSwitch;
    }
    
    
    @Override
    public int hashCode() {
        // Hashes tunnelUuid alone, in step with equals. A null uuid gives 31 * 1 + 0 = 31, so all
        // tunnels without a uuid share one hash value.
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((tunnelUuid == null) ? 0 : tunnelUuid.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires an exact class match, so an instance of a subclass never equals a TblTunnel
        // even with the same uuid.
        if (getClass() != obj.getClass())
            return false;
        TblTunnel other = (TblTunnel) obj;
        // Two null uuids count as equal. Otherwise String.equals decides, which is case-sensitive.
        if (tunnelUuid == null) {
            if (other.tunnelUuid != null)
                return false;
        } else if (!tunnelUuid.equals(other.tunnelUuid))
            return false;
        return true;
    }

    /**
     * Produces "<uuid>": {<body>}, taking the key from this instance's uuid and the body from obj.
     * It passes no update list, so only the monitor's column list, or the lack of one, decides
     * which columns appear. For example, uuid u1 and arg new give "u1": {"new":{...}}.
     */
    public String getString(TblTunnel obj, String arg,JsonRpcMonitorObject tunnel)
    {
        StringBuilder build = new StringBuilder();
        String tunnelRes = build.append("\"").append(getTunnelUuid()).append("\": {")
        .append(getBodyWithoutUuid(obj,arg,tunnel,null))
        .append("}")
        .toString();
        return tunnelRes;
    }

    /**
     * Wraps getInsideBody under the key arg, giving "arg":{...}. When the monitor object lists at
     * least one column, those columns are formatted into allCols and filtered output is chosen. A
     * null monitor, or a null or empty column array, leaves allCols empty and hasColumn false.
     * That yields the full fixed column set unless updateColumn is non-empty.
     */
    public String getBodyWithoutUuid(TblTunnel obj, String arg,
            JsonRpcMonitorObject tunnel,List<String> updateColumn) {
        StringBuilder build = new StringBuilder();
        
         JsonStringFormatResponse jsonStrFormat = new JsonStringFormatResponse();
        
         String allCols = ""; 

         boolean hasColumn = false;
         
         if(tunnel != null)
         {
             String[] datArr = tunnel.getColumns();
             if(datArr != null && datArr.length > 0)
             {
                 hasColumn = true;
                 allCols = jsonStrFormat.getMonitorColumnsFormat(datArr);
             }
         }
        
        String tunnelRes = build.append("\"").append(arg).append("\":{")
              .append(getInsideBody(obj,hasColumn,allCols,updateColumn))
              .append("}")
              .toString();
         
        return tunnelRes;
        
    }
    
    /**
     * Builds a two-line header: seven titles separated by space-tab-space, a newline, then seven
     * underline pieces appended back to back with no separator. Any spacing between the underlines
     * must therefore come from TableFormatConstants. The title order must match the value order in
     * getTableFormat.
     */
    public String getTableFormatHeader()
    {
        String Header ="";
        
        StringBuilder build = new StringBuilder();
        
        Header = build.append(TableFormatConstants.getUUID_Header()).append(" \t ")
                      .append(TableFormatConstants.getBFDConfigLocal_Header()).append(" \t ")
                      .append(TableFormatConstants.getBFDConfigRemote_Header()).append(" \t ")
                      .append(TableFormatConstants.getBFDParams_Header()).append(" \t ")
                      .append(TableFormatConstants.getBFDStatus_Header()).append(" \t ")
                      .append(TableFormatConstants.getBFDLocal_Header()).append(" \t ")
                      .append(TableFormatConstants.getBFDRemote_Header())
                      .append(TableFormatConstants.getNew_Line())
                      .append(TableFormatConstants.getUUID_Line())
                      .append(TableFormatConstants.getBFDConfigLocal_Line())
                      .append(TableFormatConstants.getBFDConfigRemote_Line())
                      .append(TableFormatConstants.getBFDParams_Line())
                      .append(TableFormatConstants.getBFDStatus_Line())
                      .append(TableFormatConstants.getBFDLocal_Line())
                      .append(TableFormatConstants.getBFDRemote_Line()).toString();
        
        return Header;
    }
    
    /**
     * Renders one tunnel as a table row in the header's column order, reading every value from
     * obj. Unlike getInsideBody, it dereferences local and remote without null checks, so both
     * locators must be set before calling.
     */
    public String getTableFormat(TblTunnel obj)
    {
        String tun = "";
        
        StringBuilder build = new StringBuilder();
        
        String uuid = obj.getTunnelUuid();
        
        TblPhysicalLocator local = obj.getLocal();
        
        String local_uuid = local.getPhysicalLocatorUuid();
        
        TblPhysicalLocator remote = obj.getRemote();
        
        String remote_uuid = remote.getPhysicalLocatorUuid();
        
        // Each map gets an entry only for a non-null value, so a group with nothing set reaches
        // returnBFDMapType as an empty map.
        HashMap<String,String> bfdConfigLocal = new HashMap<String,String>();
        
        if(obj.getBfdConfigLocalBfdDstIp() != null)
        bfdConfigLocal.put("dst_ip", obj.getBfdConfigLocalBfdDstIp());
        
        if(obj.getBfdConfigLocalBfdDstMac() != null)
        bfdConfigLocal.put("dst_mac", obj.getBfdConfigLocalBfdDstMac());
        
        HashMap<String,String> bfdConfigRemote = new HashMap<String,String>();
        
        if(obj.getBfdConfigRemoteBfdDstIp() != null)
        bfdConfigRemote.put("dst_ip", obj.getBfdConfigRemoteBfdDstIp());
        
        if(obj.getBfdConfigRemoteBfdDstMac() != null)
        bfdConfigRemote.put("dst_mac", obj.getBfdConfigRemoteBfdDstMac());
        
        HashMap<String,String> bfdParamMap = new HashMap<String,String>();
        
        if(obj.getBfdParamsEnable() != null)
        bfdParamMap.put("enabled", obj.getBfdParamsEnable());
        
        if(obj.getBfdParamsForwardingIfRx() != null)
        bfdParamMap.put("forwarding_if_rx", obj.getBfdParamsForwardingIfRx());
        
        if(obj.getBfdParamsMinRx() != null)
        bfdParamMap.put("min_rx", obj.getBfdParamsMinRx());
        
        HashMap<String,String> bfdStateMap = new HashMap<String,String>();
        
        if(obj.getBfdParamsEnable() != null)
        bfdStateMap.put("enabled",obj.getBfdParamsEnable());
        
        if(obj.getBfdStatusForwarding() != null)
        bfdStateMap.put("forwarding",obj.getBfdStatusForwarding());
        
        if(obj.getBfdStatusRemoteState() != null)
        bfdStateMap.put("remote_state",obj.getBfdStatusRemoteState());
        
        if(obj.getBfdStatusState() != null)
        bfdStateMap.put("state",obj.getBfdStatusState());
        
        
        // The seven values are separated by the same space-tab-space as the header titles, so the
        // columns line up one for one.
        tun = build.append(TableFormatConstants.getUUID_Value(uuid)).append(" \t ")
                   .append(AndromedaSetTypeData.returnBFDMapType(bfdConfigLocal)).append(" \t ")
                   .append(AndromedaSetTypeData.returnBFDMapType(bfdConfigRemote)).append(" \t ")
                   .append(AndromedaSetTypeData.returnBFDMapType(bfdParamMap)).append(" \t ")
                   .append(AndromedaSetTypeData.returnBFDMapType(bfdStateMap)).append(" \t ")
                   .append(TableFormatConstants.getBFDLocal_value(local_uuid)).append(" \t ")
                   .append(TableFormatConstants.getBFDRemote_value(remote_uuid)).toString();
        
        return tun;
    }
    
    /**
     * Builds the inner column list of a tunnel object without enclosing braces, reading every
     * value from obj. With no monitor columns and no update list it writes six columns in fixed
     * order. Otherwise it offers columns one by one to getColumnStringWithBrackets, which grows
     * the result string.
     */
    public String getInsideBody(TblTunnel obj,boolean hasColumn,String allCols,List<String> updatedColumn)
    {
        
        JsonStringFormatResponse jsonStrFormat = new JsonStringFormatResponse();

        StringBuilder build = null;
        
        String tunnelRes = "";
        
        boolean isRemote = false;
        
        boolean isLocal = false;
        
        String updatedColumnString = null;
        
        // A non-empty update list switches to filtered mode even when no monitor columns were
        // given. The list is flattened with Arrays.toString, so [local, bfd_params] becomes the
        // text "[local, bfd_params]". The bfd_* columns below are then matched by case-sensitive
        // substring search on that text.
        if(updatedColumn != null &&  updatedColumn.size() > 0)
        {
            updatedColumnString = Arrays.toString(updatedColumn.toArray());
            
            // local and remote are matched exactly, ignoring case, and so need their own flags. A
            // substring test would misfire, because "bfd_config_local" also contains "local".
            for (String str : updatedColumn) {
                if(str.equalsIgnoreCase("local"))
                {
                    isLocal = true;
                }
                if(str.equalsIgnoreCase("remote"))
                {
                    isRemote = true;
                }
            }

            hasColumn = true;
            
        }
        
        TblPhysicalLocator local = obj.getLocal();
        
        TblPhysicalLocator remote = obj.getRemote();

        List<String> localLocatorUUidList = null;
        
        // A missing locator leaves its list null rather than empty, and that null is passed on to
        // returnSetType.
        if(local != null)
        {
            localLocatorUUidList = new ArrayList<String>(1);
        localLocatorUUidList.add(local.getPhysicalLocatorUuid());
        }
        
        List<String> remoteLocatorUUidList = null;
        
        if(remote != null)
        {
            remoteLocatorUUidList = new ArrayList<String>(1);
        remoteLocatorUUidList.add(remote.getPhysicalLocatorUuid());
        }
        
        // The JSON map keys carry a bfd_ prefix, unlike the dst_ip and dst_mac keys of the table
        // line. Null values are left out, so each map holds only the keys that are set.
        HashMap<String,String> bfdLocalMap = new HashMap<String,String>();
        
        if(obj.getBfdConfigLocalBfdDstIp() != null)
        bfdLocalMap.put("bfd_dst_ip", obj.getBfdConfigLocalBfdDstIp());
        
        if(obj.getBfdConfigLocalBfdDstMac() != null)
        bfdLocalMap.put("bfd_dst_mac", obj.getBfdConfigLocalBfdDstMac());
        
        
        HashMap<String,String> bfdRemoteMap = new HashMap<String,String>();
        
        if(obj.getBfdConfigRemoteBfdDstIp() != null)
        bfdRemoteMap.put("bfd_dst_ip", obj.getBfdConfigRemoteBfdDstIp());
        
        if(obj.getBfdConfigRemoteBfdDstMac() != null)
	    {
	        // remote MACs with this prefix are reported as all zeros
	        if(obj.getBfdConfigRemoteBfdDstMac().startsWith("00:23:20"))
	        {
	            bfdRemoteMap.put("bfd_dst_mac", "00:00:00:00:00:00");
	        }
	        else
	        bfdRemoteMap.put("bfd_dst_mac", obj.getBfdConfigRemoteBfdDstMac());
	    }
        
        // The enable flag is keyed enable here in bfd_params, but enabled in bfd_status.
        HashMap<String,String> bfdParamMap = new HashMap<String,String>();
        
        if(obj.getBfdParamsMinRx() != null)
        bfdParamMap.put("min_rx", obj.getBfdParamsMinRx());
        
        if(obj.getBfdParamsMinTx() != null)
        bfdParamMap.put("min_tx", obj.getBfdParamsMinTx());
        
        if(obj.getBfdParamsDecayMinRx() != null)
        bfdParamMap.put("decay_min_rx", obj.getBfdParamsDecayMinRx());
        
        if(obj.getBfdParamsForwardingIfRx() != null)
        bfdParamMap.put("forwarding_if_rx", obj.getBfdParamsForwardingIfRx());
        
        if(obj.getBfdParamsCpathDown() != null)
        bfdParamMap.put("cpath_down", obj.getBfdParamsCpathDown());
        
        if(obj.getBfdParamsCheckTnlKey() != null)
        bfdParamMap.put("check_tnl_key", obj.getBfdParamsCheckTnlKey());
        
        if(obj.getBfdParamsEnable() != null)
        bfdParamMap.put("enable", obj.getBfdParamsEnable());

        HashMap<String,String> bfdStatusMap = new HashMap<String,String>();
        
         if(obj.getBfdStatusEnable() != null)
        bfdStatusMap.put("enabled",obj.getBfdStatusEnable());
        
        if(obj.getBfdStatusDiagnostic() != null)
        bfdStatusMap.put("diagnostic",obj.getBfdStatusDiagnostic());
        
        if(obj.getBfdStatusRemoteDiagnostic() != null)
        bfdStatusMap.put("remote_diagnostic",obj.getBfdStatusRemoteDiagnostic());
        
        if(obj.getBfdStatusForwarding() != null)
        bfdStatusMap.put("forwarding",obj.getBfdStatusForwarding());
        
        if(obj.getBfdStatusState() != null)
        bfdStatusMap.put("state",obj.getBfdStatusState());
        
        if(obj.getBfdStatusRemoteState() != null)
        bfdStatusMap.put("remote_state",obj.getBfdStatusRemoteState());

        // In filtered mode each getColumnStringWithBrackets call receives the string built so far
        // and returns the extended one. Columns are offered in the order uuid, remote, local,
        // bfd_config_local, bfd_config_remote, bfd_params, bfd_status, so reordering these calls
        // reorders the output.
        if(hasColumn)
        {

            String columnBasedString = "";
            
            // The _uuid column is considered only when there is no update list, so output driven
            // by an update list never includes it.
            if(updatedColumnString == null && allCols.contains("_uuid"))
            {
                columnBasedString = AndromedaServicesUtil.getUuidForAllTables(obj.getTunnelUuid());
                
                if(columnBasedString != null && StringUtils.hasText(columnBasedString))
                {
                    columnBasedString.concat(",");
                }
            }

            // With no update list, every column is passed along with allCols. With an update list,
            // only flagged or named columns are passed. For example, ["bfd_status", "Remote"] sets
            // isRemote and flattens to "[bfd_status, Remote]", so only remote and bfd_status are
            // offered.
            if(updatedColumnString == null || isRemote)
                columnBasedString = jsonStrFormat.getColumnStringWithBrackets(allCols, AndromedaSetTypeData.returnSetType(remoteLocatorUUidList), "remote", columnBasedString);
            
            if(updatedColumnString == null || isLocal)
                columnBasedString = jsonStrFormat.getColumnStringWithBrackets(allCols, AndromedaSetTypeData.returnSetType(localLocatorUUidList), "local", columnBasedString);
            
            if(updatedColumnString == null || updatedColumnString.contains("bfd_config_local"))
                columnBasedString = jsonStrFormat.getColumnStringWithBrackets(allCols, AndromedaSetTypeData.returnMapTypeNoUUID(bfdLocalMap), "bfd_config_local", columnBasedString);
            
            if(updatedColumnString == null || updatedColumnString.contains("bfd_config_remote"))
                columnBasedString = jsonStrFormat.getColumnStringWithBrackets(allCols, AndromedaSetTypeData.returnMapTypeNoUUID(bfdRemoteMap), "bfd_config_remote", columnBasedString);
            
            if(updatedColumnString == null || updatedColumnString.contains("bfd_params"))
                columnBasedString = jsonStrFormat.getColumnStringWithBrackets(allCols, AndromedaSetTypeData.returnMapTypeNoUUID(bfdParamMap), "bfd_params", columnBasedString);

            if(updatedColumnString == null || updatedColumnString.contains("bfd_status"))
                columnBasedString = jsonStrFormat.getColumnStringWithBrackets(allCols, AndromedaSetTypeData.returnMapTypeNoUUID(bfdStatusMap), "bfd_status", columnBasedString);
            
            tunnelRes = columnBasedString;
            
        }
        else
        {
            // In unfiltered mode all six columns are written, each value wrapped in brackets and
            // joined by commas, with no comma after the last. Here bfd_status comes after local
            // and remote, and no _uuid is written.
            build = new StringBuilder();
            
            build.append("\"bfd_config_local\":[")
                 .append(AndromedaSetTypeData.returnMapTypeNoUUID(bfdLocalMap)).append("],");
            
             build.append("\"bfd_config_remote\":[")
                 .append(AndromedaSetTypeData.returnMapTypeNoUUID(bfdRemoteMap)).append("],");
             
             build.append("\"bfd_params\":[")
                 .append(AndromedaSetTypeData.returnMapTypeNoUUID(bfdParamMap)).append("],");
             
             build.append("\"local\":[")
             .append(AndromedaSetTypeData.returnSetType(localLocatorUUidList)).append("],");
             
             build.append("\"remote\":[")
             .append(AndromedaSetTypeData.returnSetType(remoteLocatorUUidList)).append("],");
             
             build.append("\"bfd_status\":[")
                 .append(AndromedaSetTypeData.returnMapTypeNoUUID(bfdStatusMap)).append("]");
             
             tunnelRes = build.toString();
        }
        
         return tunnelRes;
    }

    /**
     * No render method in this class reads uuidName; it is only set and returned through these
     * accessors.
     */
    public String getUuidName() {
        return uuidName;
    }

    public void setUuidName(String uuidName) {
        this.uuidName = uuidName;
    }
}
