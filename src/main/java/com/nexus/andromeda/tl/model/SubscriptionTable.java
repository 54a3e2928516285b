package com.nexus.andromeda.tl.model;

import java.util.Map;

/**
 * One table the switch is asked to subscribe to: the subscribe method name sent to the switch
 * and its named parameters (null when the method takes none).
 */
public class SubscriptionTable {

	private String tableName;

	private Map<String, Object> params;

	public SubscriptionTable(String tableName) {
		this.tableName = tableName;
	}

	public SubscriptionTable(String tableName, Map<String, Object> params) {
		this.tableName = tableName;
		this.params = params;
	}

	public String getTableName() {
		return tableName;
	}

	public Map<String, Object> getParams() {
		return params;
	}
}
