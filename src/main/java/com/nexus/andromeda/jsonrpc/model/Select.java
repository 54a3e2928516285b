/*
 * Carries four flags, bound by field, that pick which kinds of row change are selected; delete,
 * insert and modify start true and initial starts false.
 */
package com.nexus.andromeda.jsonrpc.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class Select {
    
    /**
     * When unmarshalled, an absent flag keeps its field initializer, so delete, insert and modify
     * stay true unless the element says false, and initial is true only if the element sets it.
     */
    @XmlElement(name="delete")
    private boolean delete = true;
    @XmlElement(name="initial")
    private boolean initial;
    @XmlElement(name="insert")
    private boolean insert = true;
    @XmlElement(name="modify")
    private boolean modify = true;
    
    public boolean getInitial() {
        return initial;
    }
    
    public void setInitial(boolean isIntial) {
        this.initial = isIntial;
    }
    
    public boolean getInsert() {
        return insert;
    }
    
    public void setInsert(boolean isInsert) {
        this.insert = isInsert;
    }
    
    public boolean getDelete() {
        return delete;
    }
    
    public void setDelete(boolean isDelete) {
        this.delete = isDelete;
    }
    
    public boolean getModify() {
        return modify;
    }
    
    public void setModify(boolean isModify) {
        this.modify = isModify;
    }

}
