/*
 * Marker for JAXB binding that adds no members to JsonRpcMonitorObject, only its annotations.
 */
package com.nexus.andromeda.jsonrpc.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType( XmlAccessType.FIELD )
public class ArpSourcesLocal extends JsonRpcMonitorObject
{

}
