/*
 * Maps replication mode text to constants: getReplicationMode upper-cases its input and matches
 * the constant name, so "service_node" gives SERVICE_NODE and unknown text gives null.
 */
package com.nexus.andromeda.hardware_vtep.model;

public enum ReplicationMode {
		SERVICE_NODE ("service_node"),
		SOURCE_NODE ("source_node");
		private String value;
		
		private ReplicationMode (String value) {
			this.value = value;
		}
		
		public String getValue() {
			return value;
		}
		
		public static ReplicationMode getReplicationMode(String value) {
			ReplicationMode replica = null;
			try {
				replica = ReplicationMode.valueOf(value.toUpperCase());
			} catch (IllegalArgumentException e) {
				replica = null;
			}
			return replica;
			
		}

}
