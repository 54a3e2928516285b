/*
 * Holds one pending switch change: MAC, VLAN, interface, VXLAN, route-target and BFD values, plus
 * boolean flags whose names mark set, delete and update actions. Most members are plain getters
 * and setters. The one piece of logic is setRoutineFlagAsNeeded. It counts how often each Routine
 * has been reported on this object and writes the matching flag only once that count reaches
 * numSwitches. numSwitches is a static shared by every instance, read from the current
 * configuration by a constructor that finds it still at zero. getClone returns a shallow copy, and
 * toString dumps fields and getters for logging.
 */
package com.nexus.andromeda.jsonrpc.model;

import com.nexus.andromeda.config.ConfigurationHandler;
import com.nexus.andromeda.config.OverallConfiguration;
import com.nexus.andromeda.hardware_vtep.model.ReplicationType;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalPort;

import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Implements Cloneable so getClone's call to Object.clone succeeds. That copy is shallow, so
 * routineCounters, dstIpSet, vlanList and tblPhysicalPort are shared between the original and the
 * clone, and a counter bump on one shows in the other.
 */
@SuppressWarnings("unused")
public class NxapiTLObject implements Cloneable {

    private static final Logger logger = Logger.getLogger(NxapiTLObject.class);

    private String mac;

    private String vlan;

    private String vpcDomain;
    private String vpcEntryNo;
    private List<String> vlanList;

    private String intf;

    private String portName;

    private String remoteType;

    private String vxlan;

    /**
     * These flags, from setMac down to deleteVpcAssociation, start false. Those named in Routine
     * are written through setRoutineFlagAsNeeded or their own setters. setTunnelEntry,
     * setDeleteVlan, setVpcAssociation and deleteVpcAssociation change only through their own
     * setters.
     */
    private boolean setMac;

    private boolean setBdEntry;

    private boolean setTunnelEntry;

    private boolean setDeleteDstIp;

    private boolean setDstIpEntry;

    private boolean setDeleteVlan;

    private boolean deleteIntfAssociationEntry;

    private boolean setDeleteBdEntry;

    private boolean setVpcAssociation;

    private boolean deleteVpcAssociation;

    /**
     * Both start as empty strings rather than null, so getters and toString return "" until a
     * value is set.
     */
    private String physicalLocatorSetUUid = "";
    private String logicalSwitchUUid = "";

    /** VTEP address */
    private String[] dstIpSet;

    private String exportRt;

    private String importRt;

    private String rd;

    private ReplicationType replicationType;

    /**
     * The Boolean wrappers suppressArp, is_l3_vni, generateExtraRt and deleteAnycastGwMac start
     * null, so unboxing one before its setter runs throws NullPointerException.
     */
    private Boolean suppressArp;

    private Boolean is_l3_vni;

    private String anycastGwMac;

    private String dhcpRelay;

    private String bfdMinRx;

    private String bfdMinTx;

    private String bfdVtepIp;

    private String bfdMac;

    private String bfdIp;

    /**
     * Keeps the reference it is given, so changes made to that TblPhysicalPort later show through
     * getTblPhysicalPort.
     */
    private TblPhysicalPort tblPhysicalPort;

    private String description;

    private String tunnelIntfMacDescription;

    private String bfdParamsEnable;
    private String bfdConfigRemoteBfdDstMac;
    private String bfdConfigRemoteBfdDstIp;
    private boolean setBFD;
    private boolean deleteBFD;

    private String epType;

    /**
     * This field and deleteMac have package access rather than private, so classes in this package
     * can touch them without the accessors and without the routine counters.
     */
    boolean setIntfAssociationEntry;

    boolean deleteMac;

    private String ipAndMaskBinding;

    private String vrfName;

    /**
     * Reads untaggedVlan, which is declared further down and stays null until setUntaggedVlan
     * runs; toString also prints it.
     */
    public String getUntaggedVlan() {
		return untaggedVlan;
	}

	public void setUntaggedVlan(String untaggedVlan) {
		this.untaggedVlan = untaggedVlan;
	}

	private Boolean generateExtraRt;

    private Boolean deleteAnycastGwMac;

    private String templateName;

    /**
     * Number of TL switches; a routine flag is only set once every switch has reported.
     */
    private static int numSwitches = 0;


    private String nvpInternalLogicalSwitchName;

    /**
     * Each constant is named after the setter that setRoutineFlagAsNeeded calls for it, and
     * carries a fixed index into routineCounters from 0 to 9, so every routine keeps its own count
     * per object.
     */
    public static enum Routine {
        setSetBdEntry(0),
        setSetDeleteBdEntry(1),
        setSetBFD(2),
        setDeleteBFD(3),
        setSetIntfAssociationEntry(4),
        setDeleteIntfAssociationEntry(5),
        setSetDeleteDstIp(6),
        setSetMac(7),
        setDeleteMac(8),
        setSetDstIpEntry(9),
        ;

        /**
         * Used directly as an array index, so it must stay below routineCounters.length, or
         * setRoutineFlagAsNeeded throws ArrayIndexOutOfBoundsException.
         */
        public final int theValue;

        Routine(int value) {
            this.theValue = value;
        }

    }

    /**
     * size must be at least the number of enums in Routine (to exceed the max value).
     */
    private static final int MAX_ROUTINE_VALUE = 9;
    /**
     * Length is MAX_ROUTINE_VALUE + 1 = 10, which fits indexes 0 to 9. A new Routine with value 10
     * needs MAX_ROUTINE_VALUE raised first.
     */
    private int[] routineCounters = new int[MAX_ROUTINE_VALUE + 1];

    /**
     * The update* flags default to false, unlike the other Boolean fields, so their getters return
     * false rather than null until set.
     */
    private Boolean updateVlan = false;

    private Boolean updateTunnelKey = false;

    private Boolean updateRd = false;

    private Boolean updateExportRt = false;

    private Boolean updateImportRt = false;

    private Boolean updateReplicationType = false;

    private Boolean updateSuppressArp = false;

    private Boolean updateAnyCastGwMac = false;

	private String untaggedVlan;

    /**
     * Loads numSwitches only while it is zero, so the first object built with a configuration
     * present fixes the count for all later objects. If the configuration is missing or lists no
     * TL switches, the count stays 0 and is tried again on the next construction.
     */
    public NxapiTLObject() {
        if(numSwitches == 0) {
            // It's time to initialize
            final OverallConfiguration oc = ConfigurationHandler.getCurrentConfiguration();
            if(oc == null) {
                // No configuration loaded, e.g. in unit tests
                logger.info("Configuration = null); testing??");
            } else {
                // For example, two TL switches give numSwitches = 2, so each routine flag on an
                // object is written on its second report.
                numSwitches = oc.getTLSwitchInfo().size();
            }
        }

        for(int i = 0; i < routineCounters.length; i++) {
            routineCounters[i] = 0;
        }
    }

    /**
     * Adds one report for the routine and writes flag into the matching field only when the
     * running count has reached numSwitches. Synchronized on this object, so concurrent reports
     * for the same object each see a distinct count.
     */
    public synchronized void setRoutineFlagAsNeeded(final Routine routine, final boolean flag) {
        int count = routineCounters[routine.theValue];
        count++;
        // Uses >= rather than ==. With numSwitches = 3, calls one and two raise the count to 1 and
        // 2 without writing. The third reaches 3 and writes, and each later call writes again with
        // its own flag. With numSwitches = 0 the first call already writes.
        if(count >= numSwitches) {
            switch(routine) {
                case setSetBdEntry:
                    setSetBdEntry(flag);
                    break;
                case setSetDeleteBdEntry:
                    setSetDeleteBdEntry(flag);
                    break;
                case setSetBFD:
                    setSetBFD(flag);
                    break;
                case setDeleteBFD:
                    setDeleteBFD(flag);
                    break;
                case setSetIntfAssociationEntry:
                    setSetIntfAssociationEntry(flag);
                    break;
                case setDeleteIntfAssociationEntry:
                    setDeleteIntfAssociationEntry(flag);
                    break;
                case setSetDeleteDstIp:
                    setSetDeleteDstIp(flag);
                    break;
                case setSetMac:
                    setSetMac(flag);
                    break;
                case setDeleteMac:
                    setDeleteMac(flag);
                    break;
                case setSetDstIpEntry:
                    setSetDstIpEntry(flag);
                    break;
                // Not reached with the current constants, since each of the ten has its own case.
                default:
                    break;
            }
        }
        // Logs at trace level whether this call wrote the field, using the same count >=
        // numSwitches test as above.
        logger.trace("Did I set flag " + routine.toString() + " to " + flag + " ?? Answer = " + (count >= numSwitches));

        // Stored after the switch whether or not the field was written, so the count only grows
        // here.
        routineCounters[routine.theValue] = count;
    }

    /**
     * Returns a shallow copy from Object.clone. If cloning throws, it logs the error and returns
     * null, so callers must handle null.
     */
    public NxapiTLObject getClone() {
        try {
            return (NxapiTLObject)this.clone();
        } catch (final Exception e) {
            logger.error(" Error happened while cloning NxapiTLObject",e);
            return null;
        }
    }


    @Override
    public String toString() {
        // Builds a single-line dump: raw fields first, then many of the same values again through
        // their getters, then the class, Object's hashCode and Object's toString. Arrays go
        // through Arrays.toString so their contents print. vpcDomain, vlanList, description and
        // the BFD addresses are not included.
        final StringBuffer buf = new StringBuffer();
        buf.append("NxapiTLObject [");
        buf.append("mac=").append(mac).append(", ");
        buf.append("vlan=").append(vlan).append(", ");
        buf.append("intf=").append(intf).append(", ");
        buf.append("portName=").append(portName).append(", ");
        buf.append("untaggedVlan=").append(untaggedVlan).append(", ");

        buf.append("remoteType=").append(remoteType).append(", ");
        buf.append("vxlan=").append(vxlan).append(", ");
        buf.append("setMac=").append(setMac).append(", ");
        buf.append("setBdEntry=").append(setBdEntry).append(", ");
        buf.append("setTunnelEntry=").append(setTunnelEntry).append(", ");
        buf.append("setDeleteDstIp=").append(setDeleteDstIp).append(", ");
        buf.append("setDstIpEntry=").append(setDstIpEntry).append(", ");
        buf.append("setDeleteVlan=").append(setDeleteVlan).append(", ");
        buf.append("deleteIntfAssociationEntry=").append(deleteIntfAssociationEntry).append(", ");
        buf.append("setDeleteBdEntry=").append(setDeleteBdEntry).append(", ");
        buf.append("physicalLocatorUUid=").append(physicalLocatorSetUUid).append(", ");
        buf.append("logicalSwitchUUid=").append(logicalSwitchUUid).append(", ");
        buf.append("dstIpSet=").append(Arrays.toString(dstIpSet)).append(", ");
        buf.append("epType=").append(epType).append(", ");
        buf.append("setIntfAssociationEntry=").append(setIntfAssociationEntry).append(", ");
        buf.append("deleteMac=").append(deleteMac).append(", ");
        buf.append("getDstIpSet()=").append(Arrays.toString(getDstIpSet())).append(", ");
        buf.append("getBfdParamsEnable()=").append(getBfdParamsEnable()).append(", ");
        buf.append("getPhysicalLocatorUUid()=").append(getPhysicalLocatorSetUUid()).append(", ");
        buf.append("getLogicalSwitchUUid()=").append(getLogicalSwitchUUid()).append(", ");
        buf.append("isSetDeleteBdEntry()=").append(isSetDeleteBdEntry()).append(", ");
        buf.append("isDeleteIntfAssociationEntry()=").append(isDeleteIntfAssociationEntry()).append(", ");
        buf.append("isSetDeleteVlan()=").append(isSetDeleteVlan()).append(", ");
        buf.append("getEpType()=").append(getEpType()).append(", ");
        buf.append("isSetDstIpEntry()=").append(isSetDstIpEntry()).append(", ");
        buf.append("isSetDeleteDstIp()=").append(isSetDeleteDstIp()).append(", ");
        buf.append("isSetIntfAssociationEntry()=").append(isSetIntfAssociationEntry()).append(", ");
        buf.append("isDeleteMac()=").append(isDeleteMac()).append(", ");
        buf.append("isSetMac()=").append(isSetMac()).append(", ");
        buf.append("isSetBdEntry()=").append(isSetBdEntry()).append(", ");
        buf.append("isSetTunnelEntry()=").append(isSetTunnelEntry()).append(", ");
        buf.append("getExportRt()=").append(getExportRt()).append(", ");
        buf.append("getImportRt()=").append(getImportRt()).append(", ");
        buf.append("getRd()=").append(getRd()).append(", ");
        buf.append("getReplicationType()=").append(getReplicationType()).append(", ");
        buf.append("getSuppressArp()=").append(getSuppressArp()).append(", ");
        buf.append("getVxlan()=").append(getVxlan()).append(", ");
        buf.append("getRemoteType()=").append(getRemoteType()).append(", ");
        buf.append("getMac()=").append(getMac()).append(", ");
        buf.append("getVlan()=").append(getVlan()).append(", ");
        buf.append("getIntf()=").append(getIntf()).append(", ");
        buf.append("getPortName()=").append(getPortName()).append(", ");
        buf.append("getAnycastGwMac()=").append(getAnycastGwMac()).append(", ");
        buf.append("getDhcpRelay()=").append(getDhcpRelay()).append(", ");
        buf.append("getIs_l3_vni()=").append(getIs_l3_vni()).append(", ");
        buf.append("getGenerateExtraRt()=").append(getGenerateExtraRt()).append(", ");
        buf.append("getVrfName()=").append(getVrfName()).append(", ");
        buf.append("getIpAndMaskBinding()=").append(getIpAndMaskBinding()).append(", ");
        buf.append("getDeleteAnycastGwMac()=").append(getDeleteAnycastGwMac()).append(", ");
        buf.append("getUpdateVlan()=").append(getUpdateVlan()).append(", ");
        buf.append("getUpdateTunnelKey()=").append(getUpdateTunnelKey()).append(", ");
        buf.append("getUpdateRd()=").append(getUpdateRd()).append(", ");
        buf.append("getUpdateExportRt()=").append(getUpdateExportRt()).append(", ");
        buf.append("getUpdateImportRt()=").append(getUpdateImportRt()).append(", ");
        buf.append("getUpdateReplicationType()=").append(getUpdateReplicationType()).append(", ");
        buf.append("getClass()=").append(getClass()).append(", ");
        buf.append("getUpdateSuppressArp=").append(getUpdateSuppressArp()).append(", ");
        buf.append("getUpdateAnyCastGwMac()=").append(getUpdateAnyCastGwMac()).append(", ");
        buf.append("getTemplateName()=").append(getTemplateName()).append(", ");
        buf.append("hashCode()=").append(hashCode()).append(", ");
        buf.append("toString()=").append(super.toString()).append("]");
        return buf.toString();
    }

    public Boolean getUpdateVlan() {
        return updateVlan;
    }

    /**
     * Accepts null, which replaces the false default, and getUpdateVlan then returns null.
     */
    public void setUpdateVlan(Boolean updateVlan) {
        this.updateVlan = updateVlan;
    }

    public Boolean getUpdateTunnelKey() {
        return updateTunnelKey;
    }

    public void setUpdateTunnelKey(Boolean updateTunnelKey) {
        this.updateTunnelKey = updateTunnelKey;
    }

    public Boolean getUpdateRd() {
        return updateRd;
    }

    public void setUpdateRd(Boolean updateRd) {
        this.updateRd = updateRd;
    }

    public Boolean getUpdateExportRt() {
        return updateExportRt;
    }

    public void setUpdateExportRt(Boolean updateExportRt) {
        this.updateExportRt = updateExportRt;
    }

    public Boolean getUpdateImportRt() {
        return updateImportRt;
    }

    public void setUpdateImportRt(Boolean updateImportRt) {
        this.updateImportRt = updateImportRt;
    }

    public Boolean getUpdateReplicationType() {
        return updateReplicationType;
    }

    public void setUpdateReplicationType(Boolean updateReplicationType) {
        this.updateReplicationType = updateReplicationType;
    }

    /**
     * Starts null, unlike the update* flags, until setDeleteAnycastGwMac is called.
     */
    public Boolean getDeleteAnycastGwMac() {
        return deleteAnycastGwMac;
    }

    public void setDeleteAnycastGwMac(Boolean deleteAnycastGwMac) {
        this.deleteAnycastGwMac = deleteAnycastGwMac;
    }

    public String getAnycastGwMac() {
        return anycastGwMac;
    }

    public void setAnycastGwMac(String anycastGwMac) {
        this.anycastGwMac = anycastGwMac;
    }

    public String getDhcpRelay() {
        return dhcpRelay;
    }

    public void setDhcpRelay(String dhcpRelay) {
        this.dhcpRelay = dhcpRelay;
    }

    public String getIpAndMaskBinding() {
        return ipAndMaskBinding;
    }

    public void setIpAndMaskBinding(String ipAndMaskBinding) {
        this.ipAndMaskBinding = ipAndMaskBinding;
    }

    public String getVrfName() {
        return vrfName;
    }

    public void setVrfName(String vrfName) {
        this.vrfName = vrfName;
    }

    public Boolean getGenerateExtraRt() {
        return generateExtraRt;
    }

    public void setGenerateExtraRt(Boolean generateExtraRt) {
        this.generateExtraRt = generateExtraRt;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getTemplateName() {
        return templateName;
    }

    /**
     * Returns null until setIs_l3_vni runs, since the field has no default.
     */
    public Boolean getIs_l3_vni() {
        return is_l3_vni;
    }

    public void setIs_l3_vni(Boolean is_l3_vni) {
        this.is_l3_vni = is_l3_vni;
    }

    public String getTunnelIntfMacDescription() {
        return tunnelIntfMacDescription;
    }

    public void setTunnelIntfMacDescription(String tunnelIntfMacDescription) {
        this.tunnelIntfMacDescription = tunnelIntfMacDescription;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public TblPhysicalPort getTblPhysicalPort() {
        return tblPhysicalPort;
    }

    public void setTblPhysicalPort(final TblPhysicalPort physicalPort) {
        this.tblPhysicalPort = physicalPort;
    }

    public String getBfdMac() {
        return bfdMac;
    }

    public void setBfdMac(String bfdMac) {
        this.bfdMac = bfdMac;
    }

    public String getBfdIp() {
        return bfdIp;
    }

    public void setBfdIp(String bfdIp) {
        this.bfdIp = bfdIp;
    }

    public String getBfdVtepIp() {
        return bfdVtepIp;
    }

    public void setBfdVtepIp(String bfdVtepIp) {
        this.bfdVtepIp = bfdVtepIp;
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

    public boolean isSetBFD() {
        return setBFD;
    }

    /**
     * Also reached through setRoutineFlagAsNeeded with Routine.setSetBFD; calling it directly
     * skips the report count.
     */
    public void setSetBFD(boolean setBFD) {
        this.setBFD = setBFD;
    }

    public boolean isDeleteBFD() {
        return deleteBFD;
    }

    public void setDeleteBFD(boolean deleteBFD) {
        this.deleteBFD = deleteBFD;
    }

    /**
     * Returns the stored array itself, so changing its elements changes this object and any clone
     * that shares it.
     */
    public String[] getDstIpSet() {
        return dstIpSet;
    }

    public void setDstIpSet(String[] dstIpSet) {
        this.dstIpSet = dstIpSet;
    }

    /**
     * Returns "" until a value is set; it gives null only if null was passed to the setter.
     */
    public String getPhysicalLocatorSetUUid() {
        return physicalLocatorSetUUid;
    }

    public void setPhysicalLocatorSetUUid(String physicalLocatorSetUUid) {
        this.physicalLocatorSetUUid = physicalLocatorSetUUid;
    }

    public String getLogicalSwitchUUid() {
        return logicalSwitchUUid;
    }

    public void setLogicalSwitchUUid(String logicalSwitchUUid) {
        this.logicalSwitchUUid = logicalSwitchUUid;
    }

    public boolean isSetDeleteBdEntry() {
        return setDeleteBdEntry;
    }

    /**
     * Also the target of Routine.setSetDeleteBdEntry in setRoutineFlagAsNeeded.
     */
    public void setSetDeleteBdEntry(boolean setDeleteBdEntry) {
        this.setDeleteBdEntry = setDeleteBdEntry;
    }

    public boolean isDeleteIntfAssociationEntry() {
        return deleteIntfAssociationEntry;
    }

    public void setDeleteIntfAssociationEntry(boolean deleteIntfAssociationEntry) {
        this.deleteIntfAssociationEntry = deleteIntfAssociationEntry;
    }

    public boolean isSetDeleteVlan() {
        return setDeleteVlan;
    }

    public void setSetDeleteVlan(boolean setDeleteVlan) {
        this.setDeleteVlan = setDeleteVlan;
    }

    public String getEpType() {
        return epType;
    }

    public void setEpType(String epType) {
        this.epType = epType;
    }

    public boolean isSetDstIpEntry() {
        return setDstIpEntry;
    }

    public void setSetDstIpEntry(boolean setDstIpEntry) {
        this.setDstIpEntry = setDstIpEntry;
    }

    public boolean isSetDeleteDstIp() {
        return setDeleteDstIp;
    }

    public void setSetDeleteDstIp(boolean setDeleteDstIp) {
        this.setDeleteDstIp = setDeleteDstIp;
    }

    public boolean isSetIntfAssociationEntry() {
        return setIntfAssociationEntry;
    }

    public void setSetIntfAssociationEntry(boolean setIntfAssociationEntry) {
        this.setIntfAssociationEntry = setIntfAssociationEntry;
    }

    public boolean isDeleteMac() {
        return deleteMac;
    }

    public void setDeleteMac(boolean deleteMac) {
        this.deleteMac = deleteMac;
    }

    public boolean isSetMac() {
        return setMac;
    }

    public void setSetMac(boolean setMac) {
        this.setMac = setMac;
    }

    public boolean isSetBdEntry() {
        return setBdEntry;
    }

    public void setSetBdEntry(boolean setBdEntry) {
        this.setBdEntry = setBdEntry;
    }

    /**
     * No Routine entry covers this flag; only setSetTunnelEntry changes it.
     */
    public boolean isSetTunnelEntry() {
        return setTunnelEntry;
    }

    public boolean isSetVpcAssociation() {
        return setVpcAssociation;
    }

    public void setSetVpcAssociation(boolean setVpcAssociation) {
        this.setVpcAssociation = setVpcAssociation;
    }

    public boolean isDeleteVpcAssociation() {
        return deleteVpcAssociation;
    }

    public void setDeleteVpcAssociation(boolean deleteVpcAssociation) {
        this.deleteVpcAssociation = deleteVpcAssociation;
    }

    /**
     * Returns the list passed to setVlanList, not a copy, or null if none was set. toString does
     * not print it.
     */
    public List<String> getVlanList() {
        return vlanList;
    }

    public void setVlanList(List<String> vlanList) {
        this.vlanList = vlanList;
    }

    public void setSetTunnelEntry(boolean setTunnelEntry) {
        this.setTunnelEntry = setTunnelEntry;
    }

    public String getVxlan() {
        return vxlan;
    }

    public void setVxlan(String vxlan) {
        this.vxlan = vxlan;
    }

    public String getRemoteType() {
        return remoteType;
    }

    public void setRemoteType(String remoteType) {
        this.remoteType = remoteType;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getVlan() {
        return vlan;
    }

    public void setVlan(String vlan) {
        this.vlan = vlan;
    }

    public String getIntf() {
        return intf;
    }

    public void setIntf(String intf) {
        this.intf = intf;
    }

    public String getPortName() {
        return portName;
    }

    public void setPortName(String portName) {
        this.portName = portName;
    }

    public String getExportRt() {
        return exportRt;
    }

    public void setExportRt(String exportRt) {
        this.exportRt = exportRt;
    }

    public String getImportRt() {
        return importRt;
    }

    public void setImportRt(String importRt) {
        this.importRt = importRt;
    }

    public String getRd() {
        return rd;
    }

    public void setRd(String rd) {
        this.rd = rd;
    }

    /**
     * Null until setReplicationType is called.
     */
    public ReplicationType getReplicationType() {
        return replicationType;
    }

    public void setReplicationType(ReplicationType replicationType) {
        this.replicationType = replicationType;
    }

    public Boolean getSuppressArp() {
        return suppressArp;
    }

    public void setSuppressArp(Boolean suppressArp) {
        this.suppressArp = suppressArp;
    }

    public String getVpcEntryNo() {
        return vpcEntryNo;
    }

    public void setVpcEntryNo(String vpcEntryNo) {
        this.vpcEntryNo = vpcEntryNo;
    }

    public String getVpcDomain() {
        return vpcDomain;
    }

    public void setVpcDomain(String vpcDomain) {
        this.vpcDomain = vpcDomain;
    }

    public String getNvpInternalLogicalSwitchName() {
        return nvpInternalLogicalSwitchName;
    }

    public void setNvpInternalLogicalSwitchName(String nvpInternalLogicalSwitchName) {
        this.nvpInternalLogicalSwitchName = nvpInternalLogicalSwitchName;
    }

    public Boolean getUpdateSuppressArp() {
        return updateSuppressArp;
    }

    public void setUpdateSuppressArp(Boolean updateSuppressArp) {
        this.updateSuppressArp = updateSuppressArp;
    }

    public Boolean getUpdateAnyCastGwMac() {
        return updateAnyCastGwMac;
    }

    public void setUpdateAnyCastGwMac(Boolean updateAnyCastGwMac) {
        this.updateAnyCastGwMac = updateAnyCastGwMac;
    }

    public String getBfdParamsEnable() {
        return bfdParamsEnable;
    }

    /**
     * Kept as a String rather than a boolean; toString prints it through getBfdParamsEnable.
     */
    public void setBfdParamsEnable(String bfdParamsEnable) {
        this.bfdParamsEnable = bfdParamsEnable;
    }
}
