/*
 * Holds the metadata built for one entity table: the identifier column, a map from lowercased
 * column name to column metadata, and the property names whose values can be type-checked. It is a
 * plain holder filled through its setters.
 */
package com.nexus.andromeda.serviceAbstractLayer.validate;

import java.util.List;
import java.util.Map;

public class TableMetaData {

	private ColumnMetaData identifier = null;
	private Map<String, ColumnMetaData> columns = null;
	private List<String> checkableColumns = null;
	
	public TableMetaData() {
	}

	public ColumnMetaData getIdentifier() {
		return identifier;
	}


	public void setIdentifier(ColumnMetaData identifier) {
		this.identifier = identifier;
	}


	public Map<String, ColumnMetaData> getColumns() {
		return columns;
	}


	public void setColumns(Map<String, ColumnMetaData> columns) {
		this.columns = columns;
	}

	public List<String> getCheckableColumns() {
		return checkableColumns;
	}

	public void setCheckableColumns(List<String> cc) {
		checkableColumns = cc;
	}
	
	
}
