/*
 * Declares no members of its own; its bound content is whatever JsonRpcMonitorObject declares.
 */
package com.nexus.andromeda.jsonrpc.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class UcastMacsRemote extends JsonRpcMonitorObject {

}
