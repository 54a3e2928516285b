/*
 * Holds the extra per-switch state kept on top of the base SwitchInfo: tunnel and management
 * addresses, vPC role, domain, keepalive and peer-link data, assigned vPC ports, subscription
 * tables, and loading and connection flags. An instance is either built empty or copied from a
 * plain SwitchInfo, whose host also becomes the management IP. Every setter stores the given
 * reference as is, so lists and sets passed in stay shared with the caller. Only the DB-loading
 * flag is volatile; the other fields carry no cross-thread visibility guarantee of their own.
 */
package com.nexus.andromeda.tl;

import com.nexus.andromeda.config.SwitchInfo;
import com.nexus.andromeda.config.SwitchVpcPort;
import com.nexus.andromeda.ovsdb.jsonrpc.util.SwitchVpcStatus;
import com.nexus.andromeda.tl.model.SubscriptionTable;

import java.util.List;
import java.util.SortedSet;

public class TLSwitchInfo extends SwitchInfo {

	private String tokenValue = null;
	private String primaryTunnelIp = null;
	private String secondaryTunnelIp = null;
	private String managementIp = null;
	/**
	 * Read and written through getAssignedVpcPortList and setAssignedVpcPortList, whose names
	 * differ from this field's.
	 */
	private List<SwitchVpcPort> assignedVpcList = null;
	private String vpcRole = null;
	private SortedSet<String> sSet = null;
	private String serialNum = null;
	private String keepaliveSrcIp = null;
	private String keepaliveDestIp = null;
	private String vpcDomain = null;
	private List<SubscriptionTable> subscriptionTableList = null;
	/**
	 * Both flags start false and change only through their setters.
	 */
	private boolean isPortInterfaceLoaded = false;
	private boolean isFirstTimeEverWebSocketConnected = false;
	
	public boolean isFirstTimeEverWebSocketConnected() {
		return isFirstTimeEverWebSocketConnected;
	}

	public void setIsFirstTimeEverWebSocketConnected(boolean isFirstTimeEverWebSocketConnected) {
		this.isFirstTimeEverWebSocketConnected = isFirstTimeEverWebSocketConnected;
	}

	public boolean isPortInterfaceLoaded() {
		return isPortInterfaceLoaded;
	}

	public void setPortInterfaceLoaded(boolean isPortInterfaceLoaded) {
		this.isPortInterfaceLoaded = isPortInterfaceLoaded;
	}

	public List<SubscriptionTable> getSubscriptionTableList() {
		return subscriptionTableList;
	}

	public void setSubscriptionTableList(List<SubscriptionTable> subscriptionTableList) {
		this.subscriptionTableList = subscriptionTableList;
	}

	private String peerLinkIf = null;
	
	/**
	 * Stays null when the no-arg constructor is used; the copying constructor always gives it a
	 * fresh SwitchVpcStatus.
	 */
	private SwitchVpcStatus switchVpcStatus = null;
	
	public SwitchVpcStatus getSwitchVpcStatus() {
		return switchVpcStatus;
	}

	public void setSwitchVpcStatus(SwitchVpcStatus switchVpcStatus) {
		this.switchVpcStatus = switchVpcStatus;
	}

	public String getPeerLinkIf() {
		return peerLinkIf;
	}

	public void setPeerLinkIf(String peerLinkIf) {
		this.peerLinkIf = peerLinkIf;
	}

	public String getKeepaliveSrcIp() {
		return keepaliveSrcIp;
	}

	public void setKeepaliveSrcIp(String keepaliveSrcIp) {
		this.keepaliveSrcIp = keepaliveSrcIp;
	}

	
	/**
	 * The getter is spelled KeepAlive while the setter is spelled Keepalive, so reflection or bean
	 * tooling sees two separately named properties; callers must use these exact names.
	 */
	public String getKeepAliveDestIp() {
		return keepaliveDestIp;
	}

	public void setKeepaliveDestIp(String keepaliveDestIp) {
		this.keepaliveDestIp = keepaliveDestIp;
	}

	public String getVpcDomain() {
		return vpcDomain;
	}

	public void setVpcDomain(String vpcDomain) {
		this.vpcDomain = vpcDomain;
	}

	/**
	 * Leaves every field at its default, including a null switchVpcStatus, so callers must
	 * null-check it.
	 */
	public TLSwitchInfo() {
		
	}
	
	/**
	 * Copies host, user, password, certificate file, name and description from the given
	 * SwitchInfo; it throws if si is null, and any other base-class fields keep their defaults.
	 */
	public TLSwitchInfo(SwitchInfo si) {
		setHost(si.getHost());
		setUser(si.getUser());
		setPassword(si.getPassword());
		setCertificateFile(si.getCertificateFile());
		setName(si.getName());
		setManagementIp(si.getHost());
		setDescription(si.getDescription());
		this.switchVpcStatus = new SwitchVpcStatus();
	}
	
	/**
	 * Same result as calling the copying constructor directly.
	 */
	public static TLSwitchInfo convertToTLSwitchInfo(SwitchInfo si) {
		TLSwitchInfo tsi = new TLSwitchInfo(si);
		return tsi;
	}

	public String getSerialNum() {
		return serialNum;
	}

	public void setSerialNum(String serialNum) {
		this.serialNum = serialNum;
	}

	public String getVpcRole() {
		return vpcRole;
	}

	public void setVpcRole(String vpcRole) {
		this.vpcRole = vpcRole;
	}

	public List<SwitchVpcPort> getAssignedVpcPortList() {
		return assignedVpcList;
	}

	public void setAssignedVpcPortList(List<SwitchVpcPort> vpcPortList) {
		this.assignedVpcList = vpcPortList;
	}

	public String getPrimaryTunnelIp() {
		return primaryTunnelIp;
	}

	public void setPrimaryTunnelIp(String primaryTunnelIp) {
		this.primaryTunnelIp = primaryTunnelIp;
	}

	public String getSecondaryTunnelIp() {
		return secondaryTunnelIp;
	}

	public void setSecondaryTunnelIp(String secondaryTunnelIp) {
		this.secondaryTunnelIp = secondaryTunnelIp;
	}

	public String getManagementIp() {
		return managementIp;
	}

	public void setManagementIp(String managementIp) {
		this.managementIp = managementIp;
	}

	public SortedSet<String> getsSet() {
		return sSet;
	}

	public void setsSet(SortedSet<String> sSet) {
		this.sSet = sSet;
	}

	public String getTokenValue() {
		return tokenValue;
	}

	public void setTokenValue(String tokenValue) {
		this.tokenValue = tokenValue;
	}
	
	/**
	 * Volatile so that a flag set by one thread is seen by others that poll isDbLoading without
	 * locking.
	 */
	private volatile boolean isDBLoading = false;
	
	public boolean isDbLoading() {
		return isDBLoading;
	}

	public void setDbLoading(boolean isDBLoading) {
		this.isDBLoading = isDBLoading;
	}

	/**
	 * Prints a null switchVpcStatus as "(null)"; vpcDomain, peerLinkIf, the subscription tables
	 * and the three boolean flags are not included.
	 */
	@Override
	public String toString() {
		return "TLSwitchInfo [tokenValue=" + tokenValue + ", primaryTunnelIp=" + primaryTunnelIp
				+ ", secondaryTunnelIp=" + secondaryTunnelIp + ", managementIp=" + managementIp + ", assignedVpcList="
				+ assignedVpcList + ", vpcRole=" + vpcRole + ", sSet=" + sSet + ", serialNum=" + serialNum
				+ ", keepaliveSrcIp=" + keepaliveSrcIp + ", keepaliveDestIp=" + keepaliveDestIp + ", switchVpcStatus="
				+ (switchVpcStatus == null ? "(null)" : switchVpcStatus.toString()) + "]";
	}

	
}
