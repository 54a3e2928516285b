/*
 * Extends BaseParams with an OvsRow list bound to "row" elements. JAXB fills it through field
 * access, and getRows only reads it.
 */
package com.nexus.andromeda.jsonrpc.model;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class OvsParams extends BaseParams{

    @XmlElement(name="row")
    private List<OvsRow> rows;

    public List<OvsRow> getRows() {
        return rows;
    }
    
}
