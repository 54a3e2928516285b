/*
 * Pairs a Select with a monitor id; select has a getter but no setter, so it gets its value only
 * through binding.
 */
package com.nexus.andromeda.jsonrpc.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class Ssl {

    @XmlElement(name = "select")
    private Select select;
    /**
     * With field access JAXB also binds this unannotated package-private field, under its own name
     * monitorId.
     */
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
