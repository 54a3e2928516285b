/*
 * Extends BaseMethodCall with a list of OvsParams bound to "params" elements. JAXB fills the field
 * directly, and getParams only reads it.
 */
package com.nexus.andromeda.jsonrpc.model;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class OvsMethodCall extends BaseMethodCall {

    @XmlElement(name = "params")
    private List<OvsParams> params;

    public List<OvsParams> getParams() {
        return params;
    }
}
