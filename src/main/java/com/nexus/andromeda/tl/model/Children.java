/*
 * Groups the optional nested objects that one XML element can carry, each under its own tag, so a
 * caller finds whichever kind is present through the matching getter. JAXB fills the fields
 * directly through field access. There are no setters, so outside code cannot change the content
 * after unmarshalling. A tag that is not present leaves its getter returning null, so callers must
 * check for null before reading further. NxAPIRpcCallNew holds a list of these, one per repeated
 * imdata element.
 */
package com.nexus.andromeda.tl.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The unnamed root element defaults to children, which lets this class also be unmarshalled on its
 * own.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class Children {
	/**
	 * The tags here differ from those in Imdata. Both share entry types such as aggregateMacEntry,
	 * but aggregateMacTable binds only in Imdata and aggregateVxlanTable only here. A tag is read
	 * only if the class in use declares it, and any number of these fields may be null in one
	 * instance.
	 */
	@XmlElement(name = "aggregateMacEntry")
	private AggregateMacEntry aggregateMacEntry;
	@XmlElement(name = "aggregateDynamicMac")
	private AggregateDynamicMac aggregateDynamicMac;
	@XmlElement(name = "aggregateStaticMac")
	private AggregateStaticMac aggregateStaticMac;
	@XmlElement(name = "aggregateTunnelIntfEntry")
	private AggregateTunnelIntfEntry aggregateTunnelIntfEntry;
	@XmlElement(name = "aggregateIntfEntry")
	private AggregateIntfEntry aggregateIntfEntry;
    @XmlElement(name = "aggregateVpcDomEntry")
    private AggregateVpcDomEntry aggregateVpcDomEntry;
    @XmlElement(name = "aggregateVpcTable")
    private AggregateVpcTable aggregateVpcTable;
    @XmlElement(name = "aggregateVpcEntry")
    private AggregateVpcEntry aggregateVpcEntry;
    @XmlElement(name = "aggregateControllerTable")
    private AggregateControllerTable aggregateControllerTable;
    @XmlElement(name = "aggregateControllerEntry")
    private AggregateControllerEntry aggregateControllerEntry;
    @XmlElement(name = "aggregateVlanMemberEntry")
    private AggregateVlanMemberEntry aggregateVlanMemberEntry;
    @XmlElement(name = "aggregateBdEntry")
    private AggregateBdEntry aggregateBdEntry;
    @XmlElement(name = "aggregateDomain")
    private AggregateDomain aggregateDomain;
    @XmlElement(name = "aggregateDomainAf")
    private AggregateDomainAf aggregateDomainAf;
    @XmlElement(name = "aggregateRttP")
    private AggregateRttP aggregateRttP;    
    @XmlElement(name = "aggregateRttEntry")
    private AggregateRttEntry aggregateRttEntry;    
	@XmlElement(name = "aggregateVxlanTable")
    private AggregateVxlanTable aggregateVxlanTable;
	@XmlElement(name = "aggregateRemoteBfd")
    private AggregateRemoteBfd aggregateRemoteBfd;
	@XmlElement(name = "aggregateVlanMemberTable")
    private AggregateVlanMemberTable aggregateVlanMemberTable;
	@XmlElement(name = "aggregateVxlanInterfaceEntry")
    private AggregateVxlanInterfaceEntry aggregateVxlanInterfaceEntry;
	@XmlElement(name = "aggregateVrfEntry")
    private AggregateVrfEntry aggregateVrfEntry;
	@XmlElement(name = "aggregateAfCtrl")
    private AggregateAfCtrl aggregateAfCtrl;
    /**
     * The tag is aggregateSvi, while the type and field say SviEntry. The annotation alone sets
     * the match, so keep it unchanged when renaming the field.
     */
    @XmlElement(name = "aggregateSvi")
    private AggregateSviEntry aggregateSviEntry;
   

	public AggregateVpcDomEntry getAggregateVpcDomEntry() {
		return aggregateVpcDomEntry;
	}

	public AggregateVpcTable getAggregateVpcTable() {
		return aggregateVpcTable;
	}

	public AggregateVpcEntry getAggregateVpcEntry() {
		return aggregateVpcEntry;
	}
	
	public AggregateVlanMemberTable getAggregateVlanMemberTable() {
		return aggregateVlanMemberTable;
	} 
	
	public AggregateRemoteBfd getAggregateRemoteBfd() {
		return aggregateRemoteBfd;
	} 

	public AggregateVxlanTable getAggregateVxlanTable() {
		return aggregateVxlanTable;
	} 
	
	public AggregateControllerEntry getAggregateControllerEntry() {
		return aggregateControllerEntry;
	}

	public AggregateVxlanInterfaceEntry getAggregateVxlanInterfaceEntry() {
		return aggregateVxlanInterfaceEntry;
	}
	
	public AggregateControllerTable getAggregateControllerTable() {
		return aggregateControllerTable;
	}	
	
	public AggregateVlanMemberEntry getAggregateVlanMemberEntry() {
		return aggregateVlanMemberEntry;
	}
	
	public AggregateBdEntry getAggregateBdEntry() {
		return aggregateBdEntry;
	}
		
	public AggregateDomain getAggregateDomain() {
		return aggregateDomain;
	}
	
	public AggregateDomainAf getAggregateDomainAf() {
		return aggregateDomainAf;
	}
	
	public AggregateRttP getAggregateRttP() {
		return aggregateRttP;
	}
	
	public AggregateRttEntry getAggregateRttEntry() {
		return aggregateRttEntry;
	}

	public AggregateMacEntry getAggregateMacEntry() {
		return aggregateMacEntry;
	}
	
	public  AggregateTunnelIntfEntry getAggregateTunnelIntfEntry() {
		return aggregateTunnelIntfEntry;
	}
	
	public AggregateIntfEntry getAggregateIntfEntry() {
		return aggregateIntfEntry;
	}
	
	public AggregateDynamicMac getAggregateDynamicMac() {
		return aggregateDynamicMac;
	}	
	
	public AggregateStaticMac getAggregateStaticMac() {
		return aggregateStaticMac;
	}
	
	public AggregateVrfEntry getAggregateVrfEntry() {
		return aggregateVrfEntry;
	}
	
	public AggregateAfCtrl getAggregateAfCtrl() {
		return aggregateAfCtrl;
	}
	
    /**
     * Named after the field, not after the aggregateSvi tag it is bound to.
     */
    public AggregateSviEntry getAggregateSviEntry() {
		return aggregateSviEntry; 
	}
}
