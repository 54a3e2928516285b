/*
 * Holds one uuid/value pair; uuid starts as the literal string uuid, so a new instance marshals
 * that text unless setUUID replaces it, and getUuidValue and setUuidValue touch only value.
 */
package com.nexus.andromeda.jsonrpc.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class Switch {

    @XmlElement(name = "uuid")
    private String uuid = "uuid";

    @XmlElement(name = "value")
    private String value;


    public void setUuidValue(String value) {
        this.value = value;
    }

    public void setUUID(String uuid) {
        this.uuid = uuid;
    }

    public String getUuidValue() {
        return value;
    }
}
