/*
 * Wraps the string array bound from the tunnels element; the getter returns that array itself, or
 * null when no tunnels element was present.
 */
package com.nexus.andromeda.jsonrpc.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(value = XmlAccessType.FIELD)
public class WaitRows {

  @XmlElement(name = "tunnels")
  private String[] rowsWaitTunnels;

  public String[] getRowsWaitTunnels() {
    return rowsWaitTunnels;
  }
}
