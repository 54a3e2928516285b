package com.nexus.andromeda.serviceAbstractLayer.validate;

import org.hibernate.type.Type;

/**
 * One mapped property of an entity: its property name, its Hibernate type and its column
 * names, the first of which is kept as the column name.
 */
public class ColumnMetaData {

	private String propertyName = null;
	private Type propertyType = null;
	private String propertyColumnName = null;
	private String[] propertyColumnNames = null;

	public ColumnMetaData() {
	}

	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	public Type getPropertyType() {
		return propertyType;
	}

	public void setPropertyType(Type propertyType) {
		this.propertyType = propertyType;
	}

	public String getPropertyColumnName() {
		return propertyColumnName;
	}

	public void setPropertyColumnName(String propertyColumnName) {
		this.propertyColumnName = propertyColumnName;
	}

	public String[] getPropertyColumnNames() {
		return propertyColumnNames;
	}

	public void setPropertyColumnNames(String[] propertyColumnNames) {
		this.propertyColumnNames = propertyColumnNames;
	}
}
