/*
 * Names three replication types, each carrying a numeric index and a lowercase text value. Two
 * lookup maps, one keyed by index and one by text, are built lazily on first use. Lookups with an
 * unknown key return null instead of throwing.
 */
package com.nexus.andromeda.hardware_vtep.model;

import java.util.HashMap;
import java.util.Map;

public enum ReplicationType {
		INGRESS_REPLICATION (0,"ingress_replication"),
		IP_MULTICAST (1,"ip_multicast"),
		REPLICATION_NODE (2,"replication_node");
		private String value;
		private int index;
		private static volatile Map<Integer, ReplicationType> indexToReplicationTypeMapping;
		private static volatile Map<String, ReplicationType> valueToReplicationTypeMapping;
		
		private ReplicationType (int index, String value) {
			this.index = index;
			this.value = value;
		}
		
		public String getValue() {
			return value;
		}
		
		/**
		 * Index 1 gives IP_MULTICAST; an index outside 0 to 2 finds no entry and gives null.
		 */
		public static ReplicationType getReplicationType(int i) {
			if (indexToReplicationTypeMapping == null) {
				initMapping();
			}
				
			return indexToReplicationTypeMapping.get(i);
		}
		
		/**
		 * The match is exact and case-sensitive, so "ip_multicast" finds IP_MULTICAST while
		 * "IP_MULTICAST" gives null.
		 */
		public static ReplicationType getReplicationType(String value) {
			if (valueToReplicationTypeMapping == null) {
				initMapping();
			}
			return valueToReplicationTypeMapping.get(value);
		}
		
		private static void initMapping() {
			Map<Integer, ReplicationType> indexMapping = new HashMap<Integer, ReplicationType>();
			Map<String, ReplicationType> valueMapping = new HashMap<String, ReplicationType>();
			for (ReplicationType s : values()) {
				indexMapping.put(s.index, s);
				valueMapping.put(s.value, s);
			}
			// Both maps are filled in locals and only then assigned to the volatile fields, so a
			// caller reads either null or a complete map, never a half-filled one.
			indexToReplicationTypeMapping = indexMapping;
			valueToReplicationTypeMapping = valueMapping;
		}
		public int getIndex() {
			return index;
		}
	}
