/*
 * Maps a JAXB root element whose "select" child becomes a Select object. With FIELD access, JAXB
 * binds both fields directly, including monitorId, which callers also set and read.
 */
package com.nexus.andromeda.jsonrpc.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class OpenVswitchPort {

    @XmlElement(name="select")
    private Select select;

    int monitorId;

    public int getMonitorId() {
        return monitorId;
    }

    public void setMonitorId(int monitorId) {
        this.monitorId = monitorId;
    }

    public Select getSelect() {
        return select;
    }
}
