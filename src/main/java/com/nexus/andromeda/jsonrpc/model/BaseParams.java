/*
 * JAXB-bound operation parameters: an op, a table, columns, where clauses, a uuid-name, mutations
 * and a lock. Only lock has a setter; the other fields are filled by binding.
 */
package com.nexus.andromeda.jsonrpc.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType( XmlAccessType.FIELD )
public class BaseParams
{
	@XmlElement( name = "op" )
	private String op;

	@XmlElement( name = "table" )
	private String table;
	
	@XmlElement(name = "columns")
	private String[] columns;
	
	@XmlElement(name = "where")
	private String[] where;
	
	/**
	 * The hyphenated XML name maps to a Java field name.
	 */
	@XmlElement(name = "uuid-name")
	private String uuidName;
	
	@XmlElement(name = "mutations")
	private String[] mutations;
	
	@XmlElement(name = "lock")
	private String lock;
	
	public String getLock() {
		return lock;
	}
	
	public void setLock(String lock) {
		this.lock = lock;
	}
	

	/**
	 * This getter returns the array field itself rather than a copy, so changes a caller makes
	 * show up in this object; getColumns and getWhere work the same way.
	 */
	public String[] getMutations() {
		return mutations;
	}

	public String getUuidName() {
		return uuidName;
	}

	public String getTable() {
		return table;
	}

	public String[] getWhere() {
		return where;
	}

	public String getOp() {
		return op;
	}

	public String[] getColumns() {
		return columns;
	}	
}
