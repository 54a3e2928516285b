/*
 * Carries one column's filter for GenericDaoImpl.findByMultipleColumns: the operator text, the
 * value as a string, and flags choosing whether that value is parsed as an Integer or used as a
 * string. The Long array serves only the int "excludes" case.
 */
package com.nexus.andromeda.entity.dao;

import org.springframework.util.StringUtils;

public class ColumnValueOperator {

	/**
	 * Starts as "", so an entry whose operator is never set is skipped by findByMultipleColumns.
	 */
	String operator = "";
	String columnValue;
	boolean isIntType;
	boolean isStringType;
	Long[] longColumnValue;

	
	
	public Long[] getLongColumnValue() {
		return longColumnValue;
	}
	public void setLongColumnValue(Long[] longColumnValue) {
		this.longColumnValue = longColumnValue;
	}
	public boolean isIntType() {
		return isIntType;
	}
	public void setIntType(boolean isIntType) {
		this.isIntType = isIntType;
	}
	public boolean isStringType() {
		return isStringType;
	}
	public void setStringType(boolean isStringType) {
		this.isStringType = isStringType;
	}
	public String getColumnValue() {
		return columnValue;
	}
	public void setColumnValue(String value) {
		this.columnValue = value;
	}
	public String getOperator() {
		return operator;
	}
	public void setOperator(String op) {
		//Null or blank values are ignored; the current operator is kept.
		if (StringUtils.hasText(op))
			this.operator = op;
	}
	
	
}
