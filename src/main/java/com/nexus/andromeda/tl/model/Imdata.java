/*
 * Collects the aggregate tables and entries that can appear inside one imdata element, each bound
 * by JAXB field access to a fixed tag. NxApiRpcCall holds a single instance of this class, so
 * every kind of data it reads needs its own field here. Tags without a field are not read into
 * this object. Absent tags leave fields null, and aggregateDynamicMac is the only field that
 * outside code can replace after parsing.
 */
package com.nexus.andromeda.tl.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The root name defaults to imdata, the same tag NxApiRpcCall uses for its field of this type, so
 * this class can also be unmarshalled directly from such an element.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class Imdata {
	/**
	 * Tables and their entry types both bind at this level, for example aggregateMacTable and
	 * aggregateMacEntry. A caller may need to check either one, depending on which the input
	 * carries.
	 */
	@XmlElement(name="aggregateMacTable")
	private  AggregateMacTable aggregateMacTable;
	@XmlElement(name="aggregateDynamicMac")
	private  AggregateDynamicMac aggregateDynamicMac;
	@XmlElement(name="aggregateTunnelIntfTable")
	private  AggregateTunnelIntfTable aggregateTunnelIntfTable;
	@XmlElement(name="aggregateSystemTable")
	private  AggregateSystemTable aggregateSystemTable;
	@XmlElement(name = "aggregateIntfTable")
	private  AggregateIntfTable aggregateIntfTable;
	@XmlElement(name = "aggregateLocalBfd")
	private  AggregateLocalBfd aggregateLocalBfd;
	@XmlElement(name = "aggregateBdTable")
	private  AggregateBdTable aggregateBdTable;
	@XmlElement(name = "aggregateVlanMemberTable")
	private  AggregateVlanMemberTable aggregateVlanMemberTable;
    @XmlElement(name = "aggregateVpcDomTable")
    private AggregateVpcDomTable aggregateVpcDomTable;
    @XmlElement(name = "aggregateVpcTable")
    private AggregateVpcTable aggregateVpcTable;
    @XmlElement(name = "aggregateVpcDomEntry")
    private AggregateVpcDomEntry aggregateVpcDomEntry;
    @XmlElement(name = "aggregateVpcEntry")
    private AggregateVpcEntry aggregateVpcEntry;
    @XmlElement(name = "aggregateControllerEntry")
    private AggregateControllerEntry aggregateControllerEntry;
    @XmlElement(name = "aggregateRemoteBfd")
    private AggregateRemoteBfd aggregateRemoteBfd;
    @XmlElement(name = "aggregateMacEntry")
    private AggregateMacEntry aggregateMacEntry;
    @XmlElement(name = "aggregateTunnelIntfEntry")
    private AggregateTunnelIntfEntry aggregateTunnelIntfEntry;
    @XmlElement(name = "aggregateIntfEntry")
    private AggregateIntfEntry aggregateIntfEntry;
    @XmlElement(name = "aggregateBdEntry")
    private AggregateBdEntry aggregateBdEntry;
    @XmlElement(name = "aggregateVlanMemberEntry")
    private AggregateVlanMemberEntry aggregateVlanMemberEntry;   
    @XmlElement(name = "aggregateVxlanInterfaceEntry")
    private AggregateVxlanInterfaceEntry aggregateVxlanInterfaceEntry;
    @XmlElement(name = "aggregateVrfTable")
    private AggregateVrfTable aggregateVrfTable;
    @XmlElement(name = "aggregateVrfEntry")
    private AggregateVrfEntry aggregateVrfEntry;
    /**
     * aggregateGlobalConfTable, aggregateSystemTable and aggregateLocalBfd are declared only here,
     * not in Children. They are read only when an imdata element is bound to this class.
     */
    @XmlElement(name = "aggregateGlobalConfTable")
    private AggregateGlobalConfTable aggregateGlobalConfTable;

	public AggregateDynamicMac getAggregateDynamicMac() {
		return aggregateDynamicMac;
	}
	
	/**
	 * The parameter name says Table, but it sets the aggregateDynamicMac field, which is bound to
	 * the tag aggregateDynamicMac.
	 */
	public void setAggregateDynamicMac(AggregateDynamicMac aggregateDynamicMacTable) {
		this.aggregateDynamicMac = aggregateDynamicMacTable;
	}

	public AggregateVpcDomTable getAggregateVpcDomTable() {
		return aggregateVpcDomTable;
	}
	
	public AggregateVpcTable getAggregateVpcTable() {
		return aggregateVpcTable;
	}

	public AggregateVpcDomEntry getAggregateVpcDomEntry() {
		return aggregateVpcDomEntry;
	}

	public AggregateVpcEntry getAggregateVpcEntry() {
		return aggregateVpcEntry;
	}

	public AggregateControllerEntry getAggregateControllerEntry() {
		return aggregateControllerEntry;
	}

	public AggregateVlanMemberTable getAggregateVlanMemberTable() {
		return aggregateVlanMemberTable;
	} 
	
	public AggregateBdTable getAggregateBdTable() {
		return aggregateBdTable;
	} 
	
	public AggregateRemoteBfd getAggregateRemoteBfd() {
		return aggregateRemoteBfd;
	}    
	 
	public AggregateLocalBfd getAggregateLocalBfd() {
		return aggregateLocalBfd;
	}
	
	public AggregateMacTable getAggregateMacTable() {
		return aggregateMacTable;
	}
	
	public AggregateTunnelIntfTable getAggregateTunnelIntfTable(){
		return aggregateTunnelIntfTable;
	}
	
	public AggregateSystemTable getAggregateSystemTable() {
		return aggregateSystemTable;
	}

	public AggregateIntfTable getAggregateIntfTable(){
		return aggregateIntfTable;
	}
	
	public AggregateMacEntry getAggregateMacEntry() {
		return aggregateMacEntry;
	}
	
	public AggregateTunnelIntfEntry getAggregateTunnelIntfEntry() {
		return aggregateTunnelIntfEntry;
	}
	
	public AggregateIntfEntry getAggregateIntfEntry() {
		return aggregateIntfEntry;
	}
	
	public AggregateBdEntry getAggregateBdEntry() {
		return aggregateBdEntry;
	} 
	
	public AggregateVlanMemberEntry getAggregateVlanMemberEntry() {
		return aggregateVlanMemberEntry;
	} 
	
	/**
	 * This getter name starts with a lower-case a, unlike the others, so callers must use this
	 * exact spelling.
	 */
	public AggregateVxlanInterfaceEntry getaggregateVxlanInterfaceEntry() {
		return aggregateVxlanInterfaceEntry;
	}
	
	public AggregateVrfTable getAggregateVrfTable() {
		return aggregateVrfTable;
	}
	
	public AggregateVrfEntry getAggregateVrfEntry() {
		return aggregateVrfEntry;
	}
	
	public AggregateGlobalConfTable getAggregateGlobalConfTable() {
		return aggregateGlobalConfTable;
	}

}
