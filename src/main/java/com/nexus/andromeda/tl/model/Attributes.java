/*
 * Holds the flat set of string properties that JAXB reads from one XML element. Field access fills
 * each annotated field straight from the child element with the named tag, so the getters and
 * setters play no part in parsing. Every value stays a string, even ones that look numeric or
 * boolean, and any tag missing from the input leaves its field null. Only some fields have setters
 * that let callers overwrite them after parsing. getMgmtIp is the only getter that changes what it
 * returns.
 */
package com.nexus.andromeda.tl.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.springframework.util.StringUtils;

/**
 * With no name given, the root element for this class is attributes, the decapitalized class name.
 * FIELD access means JAXB reads and writes the private fields directly and ignores the accessors
 * below.
 */
@XmlRootElement 
@XmlAccessorType(XmlAccessType.FIELD) 
public class Attributes { 
	/**
	 * Each tag name must match the incoming XML exactly, including case. A Java field can be
	 * renamed as long as its annotation keeps the tag. Changing the tag stops the element from
	 * binding and leaves the field null.
	 */
	@XmlElement(name = "bfdStatus") 
	private String bfdStatus;
	@XmlElement(name="childAction")
	private String childAction;
	@XmlElement(name="dn")
	private String dn;	
	@XmlElement(name="intf")
	private String intf;
	/**
	 * The tag is if, which is a Java keyword, so the field is named ifName and getIfName reads it.
	 */
	@XmlElement(name="if")
	private String ifName; 	
	@XmlElement(name="lcOwn")
	private String lcOwn;
	@XmlElement(name="mac")
	private String mac;
	@XmlElement(name="rn")
	private String rn;
	@XmlElement(name="status")
	private String status;
	@XmlElement(name="type")
	private String type;
	@XmlElement(name="uid")
	private String uid;
	/**
	 * Kept as text, so a caller that needs a number must parse it and handle null when the tag is
	 * absent.
	 */
	@XmlElement(name="vlan") 
	private String vlan;	
	@XmlElement(name="tunnelDstIp")
	private String tunnelDstIp;
	@XmlElement(name="destIp")
	private String destIp;
	@XmlElement(name="adminState")
	private String adminState;
	@XmlElement(name="state")
	private String state;
	@XmlElement(name="ifId")
	private String ifId;
	@XmlElement(name="mgmtIp")
	private String mgmtIp;
	@XmlElement(name="primaryTunnelIp")
	private String primaryTunnelIp;
	@XmlElement(name="secondaryTunnelIp")
	private String secondaryTunnelIp;
	@XmlElement(name="name")
	private String name;
	@XmlElement(name="isControllerOwnedIntf") 
	private String isControllerOwnedIntf;
	@XmlElement(name="ip")
	private String ip;
	@XmlElement(name="isSystemReadyForController")
	private String isSystemReadyForController;
	/**
	 * Bound to the tag stTime, while the field and getSwitchStartTime use a longer name, so a
	 * search for the tag has to look at the annotation.
	 */
	@XmlElement(name="stTime")
	private String switchStartTime;
	@XmlElement(name="bd")
	private String bd;
	@XmlElement(name="vnid")
	private String vnid;
	/**
	 * The tag is epType with a capital T, while the field and getEptype use a lower-case t. Only
	 * the annotation decides the match.
	 */
	@XmlElement(name="epType")
	private String eptype;
	@XmlElement(name="vpcRole")
	private String vpcRole; 
	@XmlElement(name="minRxIntvl")
	private String minRxIntvl;
	@XmlElement(name="minTxIntvl")
	private String minTxIntvl;
	/**
	 * The tag keepaliveSts maps to the field keepAliveSts. Likewise getKeepAliveSrcIp and
	 * getKeepAliveDestIp below read keepaliveSrcIp and keepaliveDestIp, so the getter spelling
	 * differs from both tag and field.
	 */
	@XmlElement(name="keepaliveSts")
	private String keepAliveSts;
	@XmlElement(name="peerLinkSts")
	private String peerLinkSts;
	@XmlElement(name="keepaliveSrcIp")
	private String keepaliveSrcIp;
	@XmlElement(name="keepaliveDestIp")
	private String keepaliveDestIp;
	@XmlElement(name="peerLinkIf")
	private String peerLinkIf;
	@XmlElement(name="domainId")
	private String domainId;
	@XmlElement(name="vpcnum")
	private String vpcnum;
	@XmlElement(name="hostReachability")
	private String hostReachability;	
	@XmlElement(name="rd")
	private String rd;
	@XmlElement(name="suppressArp")
	private String suppressArp;
	@XmlElement(name="replicationMode")
	private String replicationMode;
	@XmlElement(name="description")
	private String description;
	@XmlElement(name="publishedVlans")
	private String publishedVlans;
	@XmlElement(name="isL3")
	private String isL3;
	@XmlElement(name="genName")
	private String genName;	
	@XmlElement(name="bw")
	private String bw;	
	@XmlElement(name="vrf")
	private String vrf;	
	@XmlElement(name="agMac")
	private String agMac;	
	@XmlElement(name="fwdMode")
	private String fwdMode;	
	@XmlElement(name="untaggedVlan")
	private String untaggedVlan;
	@XmlElement(name="untaggedVlanCtrlUse")
	private String untaggedVlanCtrlUse;
	

	/**
	 * Fields without setters, like this one, can only be filled by unmarshalling, which works
	 * because FIELD access bypasses accessors.
	 */
	public String getRd() {
		return rd;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}	
	public String getSuppressArp() {
		return suppressArp;
	}
	public String getReplicationMode() {
		return replicationMode;
	}
	public String getHostReachability() {
		return hostReachability;
	}
	public void setHostReachability(String hostReachability) {
		this.hostReachability = hostReachability;
	}
	public String getVpcnum() {
		return vpcnum;
	}
	public String getDomainId() {
		return domainId;
	}
	public String getPeerLinkIf() {
		return peerLinkIf;
	}
	public String getKeepAliveSrcIp() {
		return keepaliveSrcIp;
	}
	public String getKeepAliveDestIp() {
		return keepaliveDestIp;
	}	
	public String getKeepAliveSts() {
		return keepAliveSts;
	}
	public String getPeerLinkSts() {
		return peerLinkSts;
	}
	public String getMinRxIntvl() {
		return minRxIntvl;
	}
	public String getMinTxIntvl() {
		return minTxIntvl;
	}
	public String getVpcRole() {
		return vpcRole;
	}
	public void setVpcRole(String vpcRole) {
		this.vpcRole = vpcRole;
	}
	public String getEptype() {
		return eptype;
	} 
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}	
	public String getVnid() {
		return vnid;
	}
	public void setVnid(String vnid) {
		this.vnid = vnid;
	}
	public String getBd() {
		return bd;
	}
	public void setBd(String bd) {
		this.bd = bd;
	}
	public String getSwitchStartTime() {
		return switchStartTime;
	}
	public String getIsSystemReadyForController() {
		return isSystemReadyForController;
	}
	public String getIp() {
		return ip;
	}
	public String getIsControllerOwnedIntf() {
		return isControllerOwnedIntf;
	}	
	public String getTunnelDstIp() {
		return tunnelDstIp;
	}
	public String getChildAction() {
		return childAction;
	}
	public String getDn() {
		return dn;
	}
	public void setDn(String dn) {
		this.dn = dn;
	}
	public String getIntf() {
		return intf;
	}
	public String getIfName() {
		return ifName;
	}
	public String getLcOwn() {
		return lcOwn;
	}
	public String getMac() {
		return mac;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public String getRn() {
		return rn;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}	
	public String getType() {
		return type;	
	}
	public String getUid() {
		return uid;
	}
	public String getVlan() {
		return vlan;
	}
	public void setVlan(String vlan) {
		this.vlan = vlan;
	}
	public String getDestIp() {
		return destIp;
	}
	public void setDestIp(String destIp) {
		this.destIp = destIp;
	}
	public String getAdminState() {
		return adminState;
	}
	public void setAdminState(String adminState) {
		this.adminState = adminState;
	}
	public String getIfId() {
		return ifId;
	}
	public void setIfId(String ifId) {
		this.ifId = ifId;
	}
	/**
	 * Returns null when the tag is missing, and also when its text is empty or only whitespace,
	 * because StringUtils.hasText is false in those cases. For example, a value of three spaces
	 * yields null. A string with any visible character comes back unchanged, surrounding spaces
	 * included.
	 */
	public String getMgmtIp() {
		return StringUtils.hasText(mgmtIp) ? mgmtIp : null;
	}
	/**
	 * Stores the value as given, so a blank value set here still reads back as null through
	 * getMgmtIp.
	 */
	public void setMgmtIp(String mgmtIp) {
		this.mgmtIp = mgmtIp;
	}
	public String getPrimaryTunnelIp() {
		return primaryTunnelIp;
	}
	public String getSecondaryTunnelIp() {
		return secondaryTunnelIp;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPublishedVlans() {
		return publishedVlans;
	}
	public void setPublishedVlans(String publishedVlans) {
		this.publishedVlans = publishedVlans;
	}
	public String getIsL3() {
		return isL3;
	}
	public String getGenName() {
		return genName;
	}
	public String getBw() {
		return bw;
	}
	public String getVrf() {
		return vrf;
	}
	public String getAgMac() {
		return agMac;
	}	
	public String getFwdMode() {
		return fwdMode;
	}
	public String getBfdStatus() {
		return bfdStatus;
	}
	public void setBfdStatus(String bfdStatus) {
		this.bfdStatus = bfdStatus;
	}
	public void setUntaggedVlan(String untaggedVlan) {
		this.untaggedVlan = untaggedVlan;
	}
	public String getUntaggedVlan() {
		return untaggedVlan;
	}
	public String getUntaggedVlanCtrlUse() {
		return untaggedVlanCtrlUse;
	}
	public void setUntaggedVlanCtrlUse(String untaggedVlanCtrlUse) {
		this.untaggedVlanCtrlUse = untaggedVlanCtrlUse;
	}
}
