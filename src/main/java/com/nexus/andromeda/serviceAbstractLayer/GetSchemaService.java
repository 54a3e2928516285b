/*
 * Assembles, as one hand-built string, the JSON-RPC reply to a get_schema request for the
 * hardware_vtep database. getSchema walks Hibernate's entity persisters in sorted name order and
 * skips some entities. Each remaining entity's property names go to a table-specific builder,
 * which renames camelCase properties to snake_case columns and writes OVSDB-style column type
 * objects. Shared helpers such as getSetString, getRefKeyValueString and getColumnTypeFormat
 * produce the recurring fragments from the static string fields. SchemaVersions.isNuageEnabled
 * decides whether the ACL tables and several extra columns, such as other_config, appear, and
 * separating commas come from an i/j counter pair, so the order of appends matters.
 */
package com.nexus.andromeda.serviceAbstractLayer;

import com.nexus.andromeda.hardware_vtep.model.TblGlobal;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalBindingStats;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalRouter;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalSwitch;
import com.nexus.andromeda.hardware_vtep.model.TblManager;
import com.nexus.andromeda.hardware_vtep.model.TblMcastMacsLocal;
import com.nexus.andromeda.hardware_vtep.model.TblMcastMacsRemote;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalLocator;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalLocatorSet;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalPort;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalSwitch;
import com.nexus.andromeda.hardware_vtep.model.TblTunnel;
import com.nexus.andromeda.hardware_vtep.model.TblUcastMacsLocal;
import com.nexus.andromeda.hardware_vtep.model.TblUcastMacsRemote;
import com.nexus.andromeda.hardware_vtep.util.HibernateUtil;
import com.nexus.andromeda.jsonrpc.model.BaseMethodCall;
import com.nexus.andromeda.jsonrpc.service.JsonRpcConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.log4j.Logger;
import org.hibernate.SessionFactory;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.metadata.ClassMetadata;
import org.hibernate.persister.entity.AbstractEntityPersister;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class GetSchemaService {

	/**
	 * Used by getSchema to log the failure together with the exception when building the table
	 * list throws.
	 */
	private static final Logger logger = Logger
			.getLogger(GetSchemaService.class);

	/**
	 * Reset to null at the start of each getSchema call and set to "Database Error" only when the
	 * persister walk throws; its value is spliced into the reply header.
	 */
	private String error = null;

	/**
	 * Static, so it is shared by all instances; getSchema reloads it from HibernateUtil on every
	 * call before reading class metadata from it.
	 */
	private static SessionFactory sessionFactory;

	private static String endCurlyBracket = "}";
	// Private static String for the Schema Json Method
	private static String columns = "\"columns\":{";
	/**
	 * Fragments from here through minInteger are complete JSON name/value pairs that builders
	 * splice in verbatim and join with commas, mostly through getSetString.
	 */
	private static String typeString = "\"type\":\"string\"";
	private static String typeInt = "\"type\":\"integer\"";
	private static String typeBoolean = "\"type\":\"boolean\"";
	private static String keyString = "\"key\":\"string\"";
	private static String keyBoolean = "\"key\":\"boolean\"";
	private static String keyInt = "\"key\":\"integer\"";
	private static String valueString = "\"value\":\"string\"";
	/**
	 * Used together, "min":0 with "max":"unlimited" describes an optional set of any size; columns
	 * that allow at most one value write "max":1 inline instead.
	 */
	private static String max = "\"max\":\"unlimited\"";
	private static String min = "\"min\":0";
	private static String isRootTrue = "\"isRoot\":true";
	private static String mutableFalse = "\"mutable\":false";
	/**
	 * Added beside a column's type to mark it ephemeral, which the builders do for status,
	 * fault-status and counter columns.
	 */
	private static String ephemeralString = "\"ephemeral\":true";
	/**
	 * Placed inside a key object together with typeString, it restricts encapsulation_type to one
	 * allowed value using OVSDB's ["set", [...]] notation.
	 */
	private static String encapsulationEnum = "\"enum\": [\"set\", [\"vxlan_over_ipv4\"]]";
	/**
	 * Upper bounds for integer keys: 4095 caps the VLAN-keyed maps, acl_bindings, nw_proto,
	 * dl_type and dscp_to_fc, while 63 caps nw_dscp and tp_src; minInteger gives every one of
	 * those keys a floor of 0.
	 */
	private static String maxInteger4095 = "\"maxInteger\":4095";
	private static String maxInteger63 = "\"maxInteger\":63";
	private static String minInteger = "\"minInteger\":0";
	/**
	 * Column names written in place of Hibernate's camelCase property names, e.g. property
	 * tunnelKey is emitted as column tunnel_key and portFaultStatus as port_fault_status.
	 */
	private static String staticRouter = "static_routes";
	private static String switchBinding = "switch_binding";
	private static String aclBinding = "acl_binding";
	private static String tunnelKey = "tunnel_key";
	private static String inactivityProbe = "inactivity_probe";
	private static String isConnected = "is_connected";
	private static String maxBackoff = "max_backoff";
	private static String dstIp = "dst_ip";
	private static String encapsulationType = "encapsulation_type";
	private static String portFaultStatus = "port_fault_status";
	private static String switchFaultStatus = "switch_fault_status";
	private static String lrFaultStatus = "LR_fault_status";
	private static String logicalSwitch = "logical_switch";
	private static String locatorSet = "locator_set";
	/**
	 * Used for the Manager property otherConfigDscp, which is emitted as the column other_config.
	 */
	private static String otherConfigDscp = "other_config";
	private static String bytesToLocal = "bytes_to_local";
	private static String bytesFromLocal = "bytes_from_local";
	private static String packetsToLocal = "packets_to_local";
	private static String packetsFromLocal = "packets_from_local";

	/**
	 * Builds the full reply: a header with the request id and schema checksum, a "tables" object
	 * filled table by table from the Hibernate metamodel, then the closing braces with the schema
	 * version. On a database failure it still returns a reply of the same shape, with the error
	 * text in the header and whatever tables were written before the failure.
	 */
	public String getSchema(BaseMethodCall methodCall) {
		
		SchemaVersions.isNuageEnabled();

		// Cleared first because the field outlives a call; an error from an earlier request must
		// not leak into this reply's header.
		error = null;
		StringBuilder tableBody = new StringBuilder();
		// The literal null written here is replaced in the catch block if the walk fails; the
		// result object stays open until the end of the method.
		tableBody.append("{\"error\": " + error + ", \"id\":"
				+ methodCall.getId() + ", \"result\":{");
		tableBody.append("\"cksum\":\""
				+ SchemaVersions.getChecksumForSystemSchemaVersion() + "\",");
		tableBody.append("\"name\":\"hardware_vtep\",");
		tableBody.append("\"tables\":{");
		try {

			// Reassigns the shared static factory each time, so the class metadata lookups below
			// use whatever HibernateUtil currently returns.
			sessionFactory = HibernateUtil.getSessionFactory();
			// Keys are Hibernate entity names, here the fully qualified model class names that the
			// branches below test with contains and equals.
			Map tableList = ((SessionFactoryImplementor) sessionFactory).getMetamodel().entityPersisters();
			// Copying into a TreeMap orders entities by name, which fixes the table order in the
			// reply, e.g. TblGlobal before TblLogicalSwitch before TblPhysicalPort, and gives the
			// comma logic below a stable sequence.
			Map<String, String> treeMap = new TreeMap<String, String>(tableList);
			Iterator entries = treeMap.entrySet().iterator();
			int i = 0, j = 0;
			ClassMetadata classMetadata;
			AbstractEntityPersister persister;
			String tableName;
			String[] propertyNames;
			while (entries.hasNext()) {

				Map.Entry thisEntry = (Map.Entry) entries.next();
				Object key = thisEntry.getKey();
				// Only model classes under a hardware_vtep package segment become tables; other
				// entities neither write output nor move the counters.
				if (key.toString().contains(".hardware_vtep.")) {
					
						// i > j holds once a previous entity has advanced the counters, so this
						// writes the separator before the current table. It is written before the
						// skip checks below, and those skips compensate by decrementing i so the
						// next table does not add a second one; TblVlanBindings is excluded
						// because it writes no table of its own.
						if (i > j)
							if (!key.toString()
								.contains(
										"com.nexus.andromeda.hardware_vtep.model.TblVlanBindings"))
							tableBody.append(",");
				
					if (key.toString()
							.contains(
									"com.nexus.andromeda.hardware_vtep.model.TblSwitchInfo")) {
						// Trace of a skip: after one table j=0, i=1; this entity writes a comma,
						// then i drops to 0 so i == j, and the next table appends no comma,
						// reusing the one already written. Consecutive skips push i below j, e.g.
						// to -1, and the next table then sets j=-1, i=0, restoring i > j.
						i--;
						continue;
					} else if (key
							.toString()
							.contains(
									"com.nexus.andromeda.hardware_vtep.model.TblVpcPhysicalPort")) {
						i--;
						continue;
					} else if (key
							.toString()
							.contains(
									"com.nexus.andromeda.hardware_vtep.model.TblLogicalBindingACL")
							|| key.toString()
									.contains(
											"com.nexus.andromeda.hardware_vtep.model.TblLogicalBindingACLSet")
							|| key.toString()
							.contains(
									"com.nexus.andromeda.hardware_vtep.model.TblLogicalBindingQoS")) {
						// The ACL binding, ACL set and QoS binding entities are dropped in both
						// modes, so the builders for them further down are not reached from this
						// method.
						i--;
						continue;
					}
					else if (key
							.toString()
							.contains(
									"com.nexus.andromeda.hardware_vtep.model.TblLogicalRouter")) {
								// Logical routers are written in both modes: the Nuage test here
								// has no effect and control falls through to the builder chain.
								if (!SchemaVersions.isNuageEnabled()) {

								}
							}
					else if (key
							.toString()
							.contains(
									"com.nexus.andromeda.hardware_vtep.model.TblACL")
							|| key.toString()
							.contains(
									"com.nexus.andromeda.hardware_vtep.model.TblACLentry")) {
								// A contains test on TblACL also matches TblACLentry, so both ACL
								// tables are dropped, with the same comma rollback as above,
								// unless Nuage is enabled.
								if (!SchemaVersions.isNuageEnabled()) {

									i--;
									continue;

								}
							}
							
   					// Second chain: pick the builder. Because most tests use contains, order
   					// matters: TblPhysicalLocator also matches TblPhysicalLocatorSet, which is
   					// told apart inside that branch, and the two ACL tables use equals so TblACL
   					// does not capture TblACLentry.
   					if (key.toString()
							.contains(
									"com.nexus.andromeda.hardware_vtep.model.TblArpSourcesLocal")) {
						tableBody.append(getArpSourceSchema("local"));
					} else if (key
							.toString()
							.equals("com.nexus.andromeda.hardware_vtep.model.TblACL")) {
						tableBody.append(getACLTableSchema());
					} else if (key
							.toString()
							.equals("com.nexus.andromeda.hardware_vtep.model.TblACLentry")) {
						tableBody.append(getACLEntryTableSchema());
					} 
					
								else if (key
							.toString()
							.contains(
									"com.nexus.andromeda.hardware_vtep.model.TblArpSourcesRemote")) {
						tableBody.append(getArpSourceSchema("remote"));

					} 
									
					else if (key
							.toString()
							.contains(
									"com.nexus.andromeda.hardware_vtep.model.TblTunnel")) {
							
						
							// The Tunnel builder writes its table name itself, so only the
							// filtered property names are taken from the persister.
							classMetadata = sessionFactory
								.getClassMetadata(TblTunnel.class);
						persister = (AbstractEntityPersister) classMetadata;

						propertyNames = persister.getPropertyNames();
						// This is so that sw1 and sw2 are removed from the
						// schema
						propertyNames = excludeSwFromSchema(propertyNames);
						

						tableBody.append(getTunnelSchema(propertyNames));
					} 
					else if (key
							.toString()
							.contains(
									"com.nexus.andromeda.hardware_vtep.model.TblUcastMacsLocal")) {
						// Pattern for each metadata-driven table: look up the persister for the
						// mapped class, take its table name and property names, drop internal
						// properties, and let the builder turn the rest into columns.
						classMetadata = sessionFactory
								.getClassMetadata(TblUcastMacsLocal.class);
						persister = (AbstractEntityPersister) classMetadata;
						tableName = persister.getTableName();
						propertyNames = persister.getPropertyNames();
						// This is so that sw1 and sw2 are removed from the
						// schema
						propertyNames = excludeSwFromSchema(propertyNames);
			

						tableBody.append(getMacsTableSchema(tableName,
								propertyNames));

					} else if (key
							.toString()
							.contains(
									"com.nexus.andromeda.hardware_vtep.model.TblUcastMacsRemote")) {

						classMetadata = sessionFactory
								.getClassMetadata(TblUcastMacsRemote.class);
						persister = (AbstractEntityPersister) classMetadata;
						tableName = persister.getTableName();
						propertyNames = persister.getPropertyNames();
						// This is so that sw1 and sw2 are removed from the
						// schema
						propertyNames = excludeSwFromSchema(propertyNames);
			

						tableBody.append(getMacsTableSchema(tableName,
								propertyNames));
					} else if (key
							.toString()
							.contains(
									"com.nexus.andromeda.hardware_vtep.model.TblGlobal")) {

						// Global keeps its full property list; its builder filters by the "Set"
						// substring instead of using excludeSwFromSchema.
						classMetadata = sessionFactory
								.getClassMetadata(TblGlobal.class);
						persister = (AbstractEntityPersister) classMetadata;
						tableName = persister.getTableName();
						propertyNames = persister.getPropertyNames();
						
						tableBody.append(getGlobalTableSchema(tableName,
								propertyNames));
					} 
					
					else if (key
							.toString()
							.contains(
									"com.nexus.andromeda.hardware_vtep.model.TblLogicalBindingStats")) {

						classMetadata = sessionFactory
								.getClassMetadata(TblLogicalBindingStats.class);
						persister = (AbstractEntityPersister) classMetadata;
						tableName = persister.getTableName();
						propertyNames = persister.getPropertyNames();
						// This is so that sw1 and sw2 are removed from the
						// schema
						propertyNames = excludeSwFromSchema(propertyNames);
						tableBody.append(getLogicalBindingTableSchema(
								tableName, propertyNames));
					} 				else if (key
							.toString()
							.contains(
									"com.nexus.andromeda.hardware_vtep.model.TblLogicalRouter")) {

						classMetadata = sessionFactory
								.getClassMetadata(TblLogicalRouter.class);
						persister = (AbstractEntityPersister) classMetadata;
						tableName = persister.getTableName();
						propertyNames = persister.getPropertyNames();
						// This is so that sw1 and sw2 are removed from the
						// schema
						propertyNames = excludeSwFromSchema(propertyNames);

						tableBody.append(getLogicalRouterOrSwitchTableSchema(
								tableName, propertyNames));

					} else if (key
							.toString()
							.contains(
									"com.nexus.andromeda.hardware_vtep.model.TblLogicalSwitch")) {

						classMetadata = sessionFactory
								.getClassMetadata(TblLogicalSwitch.class);
						persister = (AbstractEntityPersister) classMetadata;
						tableName = persister.getTableName();
						propertyNames = persister.getPropertyNames();
						// This is so that sw1 and sw2 are removed from the
						// schema
						propertyNames = excludeSwFromSchema(propertyNames);
						propertyNames = excludeLSVlanInSchema(propertyNames);

						tableBody.append(getLogicalRouterOrSwitchTableSchema(
								tableName, propertyNames));
					} else if (key.toString().contains(
							"com.nexus.andromeda.hardware_vtep.model.TblManager")) {

						classMetadata = sessionFactory
								.getClassMetadata(TblManager.class);
						persister = (AbstractEntityPersister) classMetadata;
						tableName = persister.getTableName();
						propertyNames = persister.getPropertyNames();

						tableBody.append(getManagerTableSchema(tableName,
								propertyNames));
					} else if (key
							.toString()
							.contains(
									"com.nexus.andromeda.hardware_vtep.model.TblMcastMacsLocal")) {

						classMetadata = sessionFactory
								.getClassMetadata(TblMcastMacsLocal.class);
						persister = (AbstractEntityPersister) classMetadata;
						tableName = persister.getTableName();
						propertyNames = persister.getPropertyNames();
						// This is so that sw1 and sw2 are removed from the
						// schema
						propertyNames = excludeSwFromSchema(propertyNames);
						tableBody.append(getMacsTableSchema(tableName,
								propertyNames));

					} else if (key
							.toString()
							.contains(
									"com.nexus.andromeda.hardware_vtep.model.TblMcastMacsRemote")) {

						classMetadata = sessionFactory
								.getClassMetadata(TblMcastMacsRemote.class);
						persister = (AbstractEntityPersister) classMetadata;
						tableName = persister.getTableName();
						propertyNames = persister.getPropertyNames();
						// This is so that sw1 and sw2 are removed from the
						// schema
						propertyNames = excludeSwFromSchema(propertyNames);
						tableBody.append(getMacsTableSchema(tableName,
								propertyNames));

					} else if (key
							.toString()
							.contains(
									"com.nexus.andromeda.hardware_vtep.model.TblPhysicalLocator")) {

						// The plain locator key also reaches this branch, so the set is recognized
						// by the locator-set table constant, with underscores removed, appearing
						// in the class name; anything else here is the single-locator table.
						if (key.toString().contains(
								JsonRpcConstants.DB_VT_TABLE_PHYSICAL_LOCATOR_SET
										.replace("_", ""))) {
							classMetadata = sessionFactory
									.getClassMetadata(TblPhysicalLocatorSet.class);
							persister = (AbstractEntityPersister) classMetadata;
							tableName = persister.getTableName();
							propertyNames = persister.getPropertyNames();
							// This is so that sw1 and sw2 are removed from the
							// schema
							propertyNames = excludeSwFromSchema(propertyNames);

							tableBody.append(getPhysicalLocatorSetTableSchema(
									tableName, propertyNames));

						} else {

							classMetadata = sessionFactory
									.getClassMetadata(TblPhysicalLocator.class);
							persister = (AbstractEntityPersister) classMetadata;
							tableName = persister.getTableName();
							propertyNames = persister.getPropertyNames();
							// This is so that sw1 and sw2 are removed from the
							// schema
							propertyNames = excludeSwFromSchema(propertyNames);

							tableBody.append(getPhysicalLocatorTableSchema(
									tableName, propertyNames));
						}
					} else if (key
							.toString()
							.contains(
									"com.nexus.andromeda.hardware_vtep.model.TblPhysicalPort")) {

						classMetadata = sessionFactory
								.getClassMetadata(TblPhysicalPort.class);
						persister = (AbstractEntityPersister) classMetadata;
						tableName = persister.getTableName();
						propertyNames = persister.getPropertyNames();
						// This is so that sw1 and sw2 are removed from the
						// schema
						propertyNames = excludeSwFromSchema(propertyNames);
						tableBody.append(getPhysicalPortTableSchema(tableName,
								propertyNames));

					} else if (key
							.toString()
							.contains(
									"com.nexus.andromeda.hardware_vtep.model.TblPhysicalSwitch")) {

						classMetadata = sessionFactory
								.getClassMetadata(TblPhysicalSwitch.class);
						persister = (AbstractEntityPersister) classMetadata;
						tableName = persister.getTableName();
						propertyNames = persister.getPropertyNames();
						// Physical_Switch, like Global and Manager, is built from the unfiltered
						// property list.
						tableBody.append(getPhysicalswitchTableSchema(
								tableName, propertyNames));
					}

					// Runs for every table that was not skipped, including hardware_vtep entities
					// that matched no builder such as TblVlanBindings, so i ends one above j and
					// the next table writes a separator.
					j = i;
					i++;
				}
			}
		} catch (Exception e) {
			e.getStackTrace();
			// Tables appended before the failure stay in the reply; only the header changes.
			logger.error("get_schema failed", e);
			// Trace: the header begins {"error": null, "id":7, ... and everything before , "id":
			// is replaced, giving {"error": "Database Error", "id":7, ...
			error = "Database Error";
			// The header was written with a null error, so it is rewritten to carry this one.
			tableBody.replace(0, tableBody.indexOf(", \"id\":"), "{\"error\": \""
					+ error + "\"");
		}
		// Removes a comma left at the very end, e.g. when the last sorted entity was skipped after
		// its separator was written, so "tables" closes without a dangling comma.
		if (tableBody.toString().endsWith(",")) {
			tableBody.replace(tableBody.toString().length() - 1,
					tableBody.toString().length(), "");
		}

		// Closes "tables"; the version pair then sits inside "result", the next brace closes
		// "result" and the last one closes the whole reply.
		tableBody.append(endCurlyBracket);
		tableBody
				.append(", \"version\":\""
						+ SchemaVersions.getSystemSchemaVersion() + "\"");
		tableBody.append(endCurlyBracket);
		tableBody.append(endCurlyBracket);
		return tableBody.toString();
	}

	/**
	 * Removes a fixed list of internal property names so they never become columns. The input is
	 * copied into a new list first, so the caller's array is unchanged and a new, shorter array is
	 * returned; List.remove drops only the first match, so a duplicated name would keep one copy.
	 * E.g. {"locator","sw1","macVlan"} becomes {"locator"}.
	 */
	public String[] excludeSwFromSchema(String[] strArray) {
		List<String> list = new ArrayList<String>(Arrays.asList(strArray));
		if (list.contains("sw1")) {
			list.remove("sw1");
		}
		if (list.contains("sw2")) {
			list.remove("sw2");
		}
		if (list.contains("vpcPort1")) {
			list.remove("vpcPort1");
		}
		if (list.contains("vpcPort2")) {
			list.remove("vpcPort2");
		}
		if (list.contains("vpcPortUuid")) {
			list.remove("vpcPortUuid");
		}
		if (list.contains("macVlan")) {
			list.remove("macVlan");
		}
		if (list.contains("macEntrySent")) {
			list.remove("macEntrySent");
		}

		strArray = list.toArray(new String[list.size()]);
		return strArray;
	}

	/**
	 * Same copy-and-remove approach for the single name vlan; an array without it comes back with
	 * the same contents.
	 */
	public String[] excludeLSVlanInSchema(String[] strArray) {
		List<String> list = new ArrayList<String>(Arrays.asList(strArray));
		if (list.contains("vlan")) {
			list.remove("vlan");
		}
		strArray = list.toArray(new String[list.size()]);
		return strArray;
	}

	/**
	 * Builds an optional, unbounded set of UUID references. E.g. getTypeRefTable("managers", T,
	 * "key") gives
	 * "managers":{"type":{"key":{"refTable":"T","type":"uuid"},"max":"unlimited","min":0}}.
	 */
	public String getTypeRefTable(String setType, String tableName,
			String keyValue) {
		StringBuilder sb = new StringBuilder();
		sb.append("\"" + setType + "\":{");
		sb.append("\"type\":{");
		sb.append(getRefKeyValueString(tableName, keyValue));
		sb.append("," + max + "," + min + "}}");
		return sb.toString();
	}
	
	/**
	 * Same as getTypeRefTable without min and max, so the column holds a single reference, which
	 * is what the MAC tables' locator and logical_switch columns use.
	 */
	public String getMacsTypeRefTable(String setType, String tableName,
			String keyValue) {
		StringBuilder sb = new StringBuilder();
		sb.append("\"" + setType + "\":{");
		sb.append("\"type\":{");
		sb.append(getRefKeyValueString(tableName, keyValue));
		sb.append("}}");
		return sb.toString();
	}
	
	/**
	 * Writes only the key or value half of a reference type, so callers wrap it. E.g.
	 * ("Logical_Switch","value") gives "value":{"refTable":"Logical_Switch","type":"uuid"}.
	 */
	public String getRefKeyValueString(String tableName, String keyValue) {
		StringBuilder sb = new StringBuilder();
		sb.append("\"" + keyValue + "\":{\"refTable\":\"" + tableName + "\",");
		sb.append("\"type\":\"uuid\"}");
		return sb.toString();
	}

	/**
	 * Global is the single-row root table: each property not containing "Set" becomes a
	 * reference-set column whose target comes from getReferenceTable, and "maxRows":1 caps it at
	 * one row. A property with no mapping gets an empty refTable.
	 */
	public String getGlobalTableSchema(String tableName, String[] propertyNames) {
		StringBuilder sb = new StringBuilder();
		sb.append("\"" + JsonRpcConstants.DB_VT_TABLE_GLOBAL + "\":{"
				+ this.columns);
		// Keeping track of column header 1 string
		int i = 0, j = 0;

		// Sorting fixes the column order and reorders the caller's array in place.
		Arrays.sort(propertyNames);

		for (String property : propertyNames) {
			if (property.contains("Set")) {
				continue;
			} else {
				// i > j becomes true after the first column is written (j=0, i=1), so every later
				// column gets a leading comma and the first does not; skipped properties leave the
				// counters alone.
				if (i > j) {
					sb.append(",");
				}
				sb.append(getTypeRefTable(property,
						getReferenceTable(property), "key"));
				j = i;
				i++;
			}
		}
		
		//Passing the Nuage column label only if Nuage is enabled
		if (SchemaVersions.isNuageEnabled()) {
			if (i > j)
				sb.append(",");
			sb.append(getOtherConfigFormattedString());
		}
		sb.append("}," + this.isRootTrue + ",\"maxRows\":1}");
		return sb.toString();
	}

	/**
	 * Logical_Binding_Stats: every kept property becomes an ephemeral integer counter. The four
	 * camelCase counters are renamed, other names pass through unchanged, and names containing
	 * "tbl" plus vlanStats and acls are dropped. E.g. bytesToLocal becomes
	 * "bytes_to_local":{"type":"integer","ephemeral":true}.
	 */
	public String getLogicalBindingTableSchema(String tableName,
			String[] propertyNames) {
		StringBuilder sb = new StringBuilder();
		sb.append("\"" + JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_STATS
				+ "\":{" + this.columns);
		// Keeping track of column header 1 string
		int i = 0, j = 0;
		Arrays.sort(propertyNames);

		for (String property : propertyNames) {
			// Uses contains rather than startsWith, so "tbl" anywhere in the name drops the
			// property.
			if (property.contains("tbl") || property.equals("vlanStats")) {
				continue;
			}

			if (property.equals("bytesToLocal")) {
				property = bytesToLocal;
			} else if (property.equals("bytesFromLocal")) {
				property = bytesFromLocal;
			} else if (property.equals("packetsToLocal")) {
				property = packetsToLocal;
			} else if (property.equals("packetsFromLocal")) {
				property = packetsFromLocal;
			}

			if (property.equals("acls")) {
				continue;

			}

			if (i > j)
				sb.append(",");
			sb.append("\"" + property + "\":{\"type\":\"integer\"").append(
					"," + this.ephemeralString).append("}");
			j = i;
			i++;

		}

		sb.append("}}");
		return sb.toString();

	}

	/**
	 * Fixed layout shared by both ARP source tables: a locator reference to Physical_Locator and a
	 * src_mac string, marked as a root table; only the table name differs.
	 */
	public String getArpSourceSchema(String type) {

		StringBuilder sb = new StringBuilder();

		// Matched case-insensitively; getSchema passes only "local" or "remote".
		if (type.equalsIgnoreCase("local")) {
			sb.append("\"Arp_Sources_Local\": {");
		} else if (type.equalsIgnoreCase("remote")) {
			sb.append("\"Arp_Sources_Remote\": {");
		}
		sb.append("\"columns\": {");
		sb.append("\"locator\": {");
		sb.append("\"type\": {");
		sb.append("\"key\": {");
		sb.append("\"refTable\": \"Physical_Locator\",");
		sb.append("\"type\": \"uuid\"");
		sb.append("}");
		sb.append("}");
		sb.append("},");
		sb.append("\"src_mac\": {");
		sb.append("\"type\": \"string\"");
		sb.append("}");
		sb.append("},");
		sb.append("\"isRoot\": true");
		sb.append("}");

		return sb.toString();
	}

	/**
	 * Writes the Tunnel table by hand rather than through the generic helpers. Each bfd* prefix
	 * may cover several properties but yields one string-to-string map column, guarded by its
	 * boolean flag; local and remote become single Physical_Locator references.
	 */
	public String getTunnelSchema(String[] propertyNames) {
		StringBuilder sb = new StringBuilder();
		sb.append("\"Tunnel\": {");
		sb.append("\"columns\": {");
		boolean bfdConfigLocal = false, bfdConfigRemote = false, bfdParams = false, bfdStatus = false;
		// Sorting matters: every column except remote ends with its own comma and remote carries
		// none, so remote must be the last emitted column; in sorted order the bfd* names and
		// local come before remote, and tbl* names, which sort after it, are skipped.
		Arrays.sort(propertyNames);
		
		for (String property : propertyNames) {

			if (property.startsWith("tbl")) {
				continue;
			}
			else if (property.startsWith("bfdConfigLocal") && (!bfdConfigLocal)){
				bfdConfigLocal=true;
				String[] propertyArray = new String[] { this.keyString, this.max, this.min,
						this.valueString};
					sb.append("\"bfd_config_local\":{");
					sb.append(getSetString("type", propertyArray));
					sb.append("},");
					
				
			}
			else if (property.startsWith("bfdConfigRemote") && (!bfdConfigRemote)){
				bfdConfigRemote=true;
				String[] propertyArray = new String[] { this.keyString, this.max, this.min,
						this.valueString};
					sb.append("\"bfd_config_remote\":{");
					sb.append(getSetString("type", propertyArray));
					sb.append("},");
			}
			
			else if (property.startsWith("bfdParams") && (!bfdParams)){
				bfdParams=true;
				String[] propertyArray = new String[] { this.keyString, this.max, this.min,
						this.valueString};
					sb.append("\"bfd_params\":{");
					sb.append(getSetString("type", propertyArray));
					sb.append("},");
			}
			
			else if (property.startsWith("bfdStatus") && (!bfdStatus)){
				bfdStatus=true;
				String[] propertyArray = new String[] { this.keyString, this.max, this.min,
						this.valueString};
					sb.append("\"bfd_status\":{");
					sb.append(getSetString("type", propertyArray));
					// bfd_status is the only bfd column marked ephemeral.
					sb.append("," + this.ephemeralString);
					sb.append("},");
			}
			else if (property.startsWith("local")) {

				sb.append("\"local\":{");
				sb.append("\"type\":{");
				sb.append("\"key\":{");
				sb.append("\"refTable\": \"Physical_Locator\",");
				sb.append("\"type\": \"uuid\"");
				sb.append("}}},");
			} else if (property.startsWith("remote")) {

				sb.append("\"remote\":{");
				sb.append("\"type\":{");
				sb.append("\"key\":{");
				sb.append("\"refTable\": \"Physical_Locator\",");
				sb.append("\"type\": \"uuid\"");
				sb.append("}}}");
			}

		}

		sb.append("}}");
		return sb.toString();
	}

	/**
	 * Shared builder for Logical_Router and Logical_Switch. The Hibernate table name is reduced to
	 * the bare constant it contains, and that normalized name also chooses the per-table rules;
	 * both tables get name and description strings, an index on name and isRoot true.
	 */
	public String getLogicalRouterOrSwitchTableSchema(String tableName,
			String[] propertyNames) {
		StringBuilder sb = new StringBuilder();
		// Removing extra terms from table
		if (tableName
				.contains(JsonRpcConstants.DB_VT_TABLE_LOGICAL_ROUTER)) {
			tableName = JsonRpcConstants.DB_VT_TABLE_LOGICAL_ROUTER;
		} else if (tableName
				.contains(JsonRpcConstants.DB_VT_TABLE_LOGICAL_SWITCH)) {
			tableName = JsonRpcConstants.DB_VT_TABLE_LOGICAL_SWITCH;
		}

		sb.append("\"" + tableName + "\":{" + columns);
		// Keeping track of column header 1 string
		int i = 0, j = 0;

		Arrays.sort(propertyNames);

		for (String property : propertyNames) {

			// Skips tbl* properties and anything mentioning logicalSwitch, for either table.
			if (property.startsWith("tbl") || property.contains("logicalSwitch")) {
				continue;
			}

			boolean noComma = false;

			/*
			 * The first if and else formats the name and description columns,
			 * the second block handles whether the entity is a LogicalRouter or
			 * LogicalSwitch
			 */
			if (property.equals("name") || property.equals("description")) {
				if (i > j)
					sb.append(",");
				sb.append(this.getColumnTypeFormat(property, "string"));
				j = i;
				i++;
			} else {

				if (tableName
						.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_LOGICAL_ROUTER)) {
					/*
					 * If the property parameter is not needed then it will
					 * return an empty String, this boolean value can check that
					 * and adds the necessary comma if needed
					 */
					String res = getLogicalRouterFormatString(property);
					if (res.equals(""))
						noComma = true;
					else {
						if (i > j)
							sb.append(",");
						j = i;
						i++;
					}
					sb.append(res);
				} else if (tableName
						.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_LOGICAL_SWITCH)) {
					if (property.equals("replicationMode")) {
					}
					// The Logical_Switch takes a special format
					if (property.equals("tunnelKey")) {
						if (i > j)
							sb.append(",");
						sb.append(this.getLogicalSwitchTableSchema(property));
						j = i;
						i++;
					} else {
						continue;
					}
				}
			}
		}
		
		//Passing the Nuage column label only if Nuage is enabled
		if (SchemaVersions.isNuageEnabled()) {
			if (i > j)
				sb.append(",");
			sb.append(getOtherConfigFormattedString());
		}
		
		// Closes the columns object, then adds the name index and the root flag before closing the
		// table.
		sb.append("},");
		sb.append(this.getIndexFormat("name"));
		sb.append(","+this.isRootTrue);
		sb.append(endCurlyBracket);
		return sb.toString();
	}

	/**
	 * Writes an optional single integer: with property tunnelKey the output is
	 * "tunnel_key":{"type":{"key":"integer","min":0,"max": 1}}; other names are written as given.
	 */
	public String getLogicalSwitchTableSchema(String propertyName) {
		StringBuilder sb = new StringBuilder();
		String[] propertyArray = null;

		propertyArray = new String[] { this.keyInt, this.min, "\"max\": 1" };

		if (propertyName.equals("tunnelKey")) {
			propertyName = this.tunnelKey;
		}

		sb.append("\"" + propertyName + "\":{");
		sb.append(this.getSetString("type", propertyArray));

		sb.append(endCurlyBracket);

		return sb.toString();
	}

	/**
	 * Returns a router column for staticRoutes and switchBinding in every mode, and for aclBinding
	 * and lrFaultStatus only with Nuage; anything else yields "", which
	 * getLogicalRouterOrSwitchTableSchema treats as a skip.
	 */
	public String getLogicalRouterFormatString(String propertyName) {
		StringBuilder sb = new StringBuilder();
		// static_routes is a string-to-string map of any size.
		if (propertyName.equals("staticRoutes")) {
			sb.append("\"" + this.staticRouter + "\":{")
					.append("\"type\":{")
					.append("\"key\" : {" + this.typeString + "},")
					.append("\"value\" : {" + this.typeString + "},")
					.append(this.min + "," + this.max).append("}}");
		} else if (propertyName.equals("aclBinding") && SchemaVersions.isNuageEnabled())

		{
			// acl_binding maps a string key to a reference into the ACL table.
			sb.append("\"" + this.aclBinding + "\":{")
					.append("\"type\":{")
					.append("\"key\" : {" + this.typeString + "},")
					.append(this.getRefKeyValueString(
							JsonRpcConstants.DB_VT_TABLE_ACL, "value") + ",")
					.append(this.min + "," + this.max).append("}}");
		}

		else if (propertyName.equals("lrFaultStatus") && SchemaVersions.isNuageEnabled())

		{
			// LR_fault_status is an ephemeral set of strings.
			sb.append("\"" + this.lrFaultStatus + "\":{")
					.append("\"type\":{"+this.keyString +"," + this.max +"," + this.min)
					.append("}," + this.ephemeralString + "}");
		}

		else if (propertyName.equals("switchBinding")) {
			// switch_binding maps a string key to a Logical_Switch reference.
			sb.append("\"" + this.switchBinding + "\":{")
					.append("\"type\":{")
					.append("\"key\" : {" + this.typeString + "},")
					.append(this.getRefKeyValueString(
							JsonRpcConstants.DB_VT_TABLE_LOGICAL_SWITCH,
							"value") + ",").append(this.min + "," + this.max)
					.append("}}");
		}
		// If none of the above functions are needed, we can just return and
		// empty string.
		return sb.toString();
	}

	/**
	 * Manager, non-root and indexed by target: target is a string, inactivity_probe an optional
	 * integer, max_backoff an optional integer of at least 1000, is_connected an ephemeral
	 * boolean, and other_config and status are string-to-string maps, the status one ephemeral.
	 */
	public String getManagerTableSchema(String tableName, String[] propertyNames) {

		StringBuilder sb = new StringBuilder();
		sb.append("\"" + JsonRpcConstants.DB_VT_TABLE_MANAGER + "\":{"
				+ this.columns);
		// Keeping track of column header 1 string
		int i = 0, j = 0;
		// True until the first status* property is written; later status* properties then add
		// nothing.
		boolean statusCol = true;
		Arrays.sort(propertyNames);

		for (String property : propertyNames) {

			if (property.startsWith("tbl")) {
				continue;
			}

			// Before a status column is written, separators follow the usual i > j rule;
			// afterwards, further status* properties get no comma, matching their empty output,
			// while other properties still do. Counters advance for every non-tbl property.
			if ((i > j) && statusCol) {
				if (i > j)
					sb.append(",");
			} else if (i > j && !property.startsWith("status")) {
				sb.append(",");
			}
			/*
			 * The different property parameters require special format and are
			 * handled in the following blocks;
			 */
			if (property.equals("target")) {
				sb.append(this.getColumnTypeFormat(property, "string"));
			} else if (property.equals("inactivityProbe")) {
				String[] propertyArray = new String[] { this.keyInt, this.min,
						"\"max\":1" };
				sb.append("\"" + this.inactivityProbe + "\":{");
				sb.append(this.getSetString("type", propertyArray));
				sb.append(endCurlyBracket);
			} else if (property.equals("maxBackoff")) {
				// Written inline because the key carries its own minInteger:
				// "max_backoff":{"type":{"key":{"minInteger":1000,"type":"integer"},"min":0,"max":1}}.
				sb.append("\"" + this.maxBackoff + "\":{\"type\":{\"key\":{");
				sb.append("\"minInteger\":1000," + this.typeInt + "},");
				sb.append(this.min + ",\"max\":1}}");
			} else if (property.equals("isConnected")) {
				// getSetString is called with the column name itself, giving
				// "is_connected":{"ephemeral":true,"type":"boolean"}.
				String[] propertyArray = new String[] {
						this.ephemeralString, this.typeBoolean };
				sb.append(this.getSetString(this.isConnected, propertyArray));
			} 
			else if (property.equals("otherConfigDscp")) {
				String[] propertyArray = new String[] { this.keyString, this.max, this.min,
						this.valueString};
					sb.append("\"" + this.otherConfigDscp + "\":{");
					sb.append(getSetString("type", propertyArray));
					sb.append(endCurlyBracket);
			} 
			else if (property.startsWith("status") && statusCol) {
				sb.append("\"status\":{" + this.ephemeralString + ",");
				String[] propertyArray = new String[] { this.keyString, this.max, this.min,
				this.valueString};
					sb.append(getSetString("type", propertyArray));
					sb.append(endCurlyBracket);
					statusCol = false;
			}
			j = i;
			i++;
		}
		sb.append("},");
		sb.append(this.getIndexFormat("target"));
		sb.append(",");
		sb.append("\"isRoot\":false" + this.endCurlyBracket);
		return sb.toString();
	}

	/**
	 * Physical_Locator: dst_ip and encapsulation_type are immutable, and tunnel_key is written
	 * only with Nuage, which is also the only mode whose index lists it.
	 */
	public String getPhysicalLocatorTableSchema(String tableName,
			String[] propertyNames) {
		StringBuilder sb = new StringBuilder();
		sb.append("\"" + JsonRpcConstants.DB_VT_TABLE_PHYSICAL_LOCATOR + "\":{"
				+ this.columns);
		// Keeping track of column header 1 string
		int i = 0, j = 0;
		boolean statusCol = true;
		Arrays.sort(propertyNames);

		for (String property : propertyNames) {

			if (property.startsWith("tbl")) {
				continue;
			}
			if (property.equals("dstIp")) {
				if (i > j)
					sb.append(",");
				String[] propertyArray = new String[] { this.mutableFalse,
						this.typeString };
				sb.append(this.getSetString(this.dstIp, propertyArray));
			} else if (property.equals("encapsulationType")) {

				if (i > j)
					sb.append(",");
				// Builds
				// "encapsulation_type":{"mutable":false,"type":{"key":{<enum>,"type":"string"}}},
				// using getSetString for the key object.
				String[] propertyArray = new String[] { this.encapsulationEnum,
						this.typeString };
				sb.append("\"" + this.encapsulationType + "\":{"
						+ this.mutableFalse + ",");
				sb.append("\"type\":{");
				sb.append(this.getSetString("key", propertyArray));
				sb.append("}}");
			} else if (property.equals("tunnelKey")) {
				// continue comes before the counter update, so a dropped tunnel_key leaves the
				// separators as they were.
				if (!SchemaVersions.isNuageEnabled())
					continue;
				if (i > j)
					sb.append(",");
				String[] propertyArray = new String[] { this.keyInt, this.min,
						"\"max\":1" };
				sb.append("\"" + this.tunnelKey + "\":{");
				sb.append(this.getSetString("type", propertyArray));
				sb.append("}");
			}

			j = i;
			i++;
		}
		sb.append("},");
		// The index without Nuage is [["encapsulation_type","dst_ip"]]; with Nuage tunnel_key is
		// added as a third column.
		if (SchemaVersions.isNuageEnabled())
			sb.append("\"indexes\":[[\"" + this.encapsulationType + "\",\""
					+ this.dstIp + "\",\"" + this.tunnelKey + "\"]]"
					+ this.endCurlyBracket);
		else
			sb.append("\"indexes\":[[\"" + this.encapsulationType + "\",\""
					+ this.dstIp + "\"]]" + this.endCurlyBracket);

		return sb.toString();
	}

	/**
	 * Physical_Locator_Set: only locators* properties produce output, each an immutable set of
	 * Physical_Locator references.
	 */
	public String getPhysicalLocatorSetTableSchema(String tableName,
			String[] propertyNames) {
		StringBuilder sb = new StringBuilder();
		sb.append("\""
				+ JsonRpcConstants.DB_VT_TABLE_PHYSICAL_LOCATOR_SET + "\":{"
				+ columns);
		// Keeping track of column header 1 string
		int i = 0, j = 0;
		Arrays.sort(propertyNames);

		for (String property : propertyNames) {

			if (property.startsWith("tbl")) {
				continue;
			}

			if (i > j)
				sb.append(",");
			/*
			 * The different property parameters require special format and are
			 * handled in the following blocks;
			 */
			if (property.startsWith("locators")) {
				sb.append("\"" + property + "\":{" + this.mutableFalse + ",");
				sb.append("\"type\":{");
				sb.append(this.getRefKeyValueString(
						getReferenceTable(property), "key"));
				// "min":1 makes the set non-empty, unlike the optional sets elsewhere.
				sb.append(",\"min\":1," + this.max + "}}");

			}

			j = i;
			i++;
		}
		sb.append("}" + this.endCurlyBracket);
		return sb.toString();
	}

	/**
	 * Shared by the four MAC tables. A MAC string column is written first, Mcast_Macs_Local gains
	 * an ipaddr column, locatorSet, logicalSwitch and locator become single references, and any
	 * other property becomes a string column.
	 */
	public String getMacsTableSchema(String tableName, String[] propertyNames) {
		StringBuilder sb = new StringBuilder();
		List<String> stringList = new ArrayList<String>(
				Arrays.asList(propertyNames));
		if (tableName
				.contains(JsonRpcConstants.DB_VT_TABLE_MCAST_MACS_LOCAL)) {
			// Tested against the raw table name, before it is normalized below.
			stringList.add("ipaddr");
		}
		// The MAC column is written by hand below, so the property mac is taken out to avoid
		// writing it twice.
		stringList.remove("mac");
		String[] newPropertyArray = stringList.toArray(new String[stringList
				.size()]);
		// Mcast_Macs_Local is tested first; the raw Hibernate name is replaced by the bare
		// constant it contains.
		if (tableName
				.contains(JsonRpcConstants.DB_VT_TABLE_MCAST_MACS_LOCAL)) {
			tableName = JsonRpcConstants.DB_VT_TABLE_MCAST_MACS_LOCAL;
		} else if (tableName
				.contains(JsonRpcConstants.DB_VT_TABLE_MCAST_MACS_REMOTE)) {
			tableName = JsonRpcConstants.DB_VT_TABLE_MCAST_MACS_REMOTE;
		} else if (tableName
				.contains(JsonRpcConstants.DB_VT_TABLE_UCAST_MACS_REMOTE)) {
			tableName = JsonRpcConstants.DB_VT_TABLE_UCAST_MACS_REMOTE;
		} else if (tableName
				.contains(JsonRpcConstants.DB_VT_TABLE_UCAST_MACS_LOCAL)) {
			tableName = JsonRpcConstants.DB_VT_TABLE_UCAST_MACS_LOCAL;
		}

		sb.append("\"" + tableName + "\":{" + columns);

		// The comma after MAC already separates it from the first property, which is why the
		// counters start at 0 and the first property adds none.
		sb.append(this.getColumnTypeFormat("MAC", "string")).append(",");

		// Keeping track of column header 1 string
		int i = 0, j = 0;
		Arrays.sort(newPropertyArray);
		for (String property : newPropertyArray) {

			if (property.startsWith("tbl")) {
				continue;
			}

			if (i > j)
				sb.append(",");

			if (property.equals("mac") || property.equals("MAC")) {
				continue;

			} else if (property.equals("locatorSet")
					|| property.equals("logicalSwitch")
					|| property.equals("locator")) {
				// E.g. locatorSet becomes locator_set, written as a single reference whose
				// refTable is the Physical_Locator_Set constant from getReferenceTable.
				if (property.equals("locatorSet")) {
					property = this.locatorSet;
				}
				if (property.equals("logicalSwitch")) {
					property = this.logicalSwitch;
				}
				sb.append(this.getMacsTypeRefTable(property,
						this.getReferenceTable(property), "key"));
			} else {
				sb.append(this.getColumnTypeFormat(property, "string"));
			}

			j = i;
			i++;

		}

		sb.append("}," + this.isRootTrue);

		sb.append(endCurlyBracket);
		return sb.toString();
	}

	/**
	 * Physical_Port: name and description strings, fault-status, vlan_bindings and vlan_stats
	 * columns, plus acl_bindings and other_config only with Nuage. Properties matching no case
	 * still advance the counters.
	 */
	public String getPhysicalPortTableSchema(String tableName,
			String[] propertyNames) {
		StringBuilder sb = new StringBuilder();
		sb.append("\"" + JsonRpcConstants.DB_VT_TABLE_PHYSICAL_PORT + "\":{"
				+ this.columns);
		// Keeping track of column header 1 string
		int i = 0, j = 0;

		Arrays.sort(propertyNames);

		for (String property : propertyNames) {

			if (property.startsWith("tbl")) {
				continue;
			}

			if (property.equals("description") || property.equals("name")) {
				if (i > j)
					sb.append(",");
				sb.append(this.getColumnTypeFormat(property, "string"));
			} else if (property.contains("FaultStatus")) {
				if (!SchemaVersions.isNuageEnabled()) {
				}
				if (i > j)
					sb.append(",");
				sb.append(this.getFaultStatusString(property));
			} else if (property.endsWith("vlanBindings")) {
				if (i > j)
					sb.append(",");
				sb.append(getVlanFormatString(property));
			} else if (property.endsWith("aclBindings")) {
				// Dropped via continue, so the counters stay as they were when Nuage is off.
				if (!SchemaVersions.isNuageEnabled())
					continue;
				if (i > j)
					sb.append(",");
				sb.append(this.getACLBindingsString());
			} else if (property.endsWith("vlanStats")) {
				if (i > j)
					sb.append(",");
				sb.append(getVlanStatsFormatString(property));
			}

			j = i;
			i++;
		}
		//Passing the Nuage column label only if Nuage is enabled
		if (SchemaVersions.isNuageEnabled()) {
			if (i > j)
				sb.append(",");
			sb.append(getOtherConfigFormattedString());
		}

		sb.append("}" + this.endCurlyBracket);

		return sb.toString();
	}

	/**
	 * Physical_Switch: name and description strings, management_ips and tunnel_ips string sets,
	 * reference sets to Physical_Port and Tunnel, switch_fault_status, and other_config with
	 * Nuage; indexed by name.
	 */
	public String getPhysicalswitchTableSchema(String tableName,
			String[] propertyNames) {
		StringBuilder sb = new StringBuilder();
		sb.append("\"" + JsonRpcConstants.DB_VT_TABLE_PHYSICAL_SWITCH + "\":{"
				+ this.columns);
		// Keeping track of column header 1 string
		int i = 0, j = 0;

		Arrays.sort(propertyNames);

		for (String property : propertyNames) {

			if (property.startsWith("tbl")) {
				continue;
			}

			if (property.equals("description") || property.equals("name")) {

				if (i > j)
					sb.append(",");
				sb.append(this.getColumnTypeFormat(property, "string"));
			} else if (property.startsWith("managementIps")
					|| property.startsWith("tunnelIps")) {

				if (i > j)
					sb.append(",");
				sb.append(this.getPhysicalSwitchFormatString(property));
			} else if (property.startsWith("ports")) {
				if (i > j)
					sb.append(",");

				sb.append("\"" + property + "\":{");
				sb.append("\"type\":{");
				sb.append(this.getRefKeyValueString(
						JsonRpcConstants.DB_VT_TABLE_PHYSICAL_PORT, "key"));
				sb.append("," + this.max + "," + this.min + "}}");
			} else if (property.contains("FaultStatus")) {
				if (i > j)
					sb.append(",");
				sb.append(this.getFaultStatusString(property));
			} else if (property.contains("tunnels")) {
				if (i > j)
					sb.append(",");

				sb.append("\"" + property + "\":{");
				sb.append("\"type\":{");
				sb.append(this.getRefKeyValueString(
						JsonRpcConstants.DB_VT_TABLE_TUNNEL, "key"));
				sb.append("," + this.max + "," + this.min + "}}");
			}
			j = i;
			i++;

		}
		
		//Passing the Nuage column label only if Nuage is enabled
		if (SchemaVersions.isNuageEnabled()) {
			if (i > j)
				sb.append(",");
			sb.append(getOtherConfigFormattedString());
		}
		
		sb.append("},");
		sb.append(this.getIndexFormat("name"));
		sb.append(this.endCurlyBracket);

		return sb.toString();
	}

	/**
	 * Logical binding ACL builder; getSchema drops these entities, so it is not reached from
	 * there. Integer columns get explicit bounds and string columns are optional. E.g. nwDscp
	 * becomes
	 * "nw_dscp":{"type":{"key":{"minInteger":0,"maxInteger":63,"type":"integer"},"min":0}}.
	 */
	public String getLogicalBindingACLTableSchema(String tableName,
			String[] propertyNames) {
		String dlType = "dl_type";
		String nwProto = "nw_proto";
		String nwSrc = "nw_src";
		String nwDst = "nw_dst";
		String nwDscp = "nw_dscp";
		String tpSrc = "tp_src";
		String tpDst = "tp_dst";
		StringBuilder sb = new StringBuilder();
		sb.append("\"" + JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_ACL
				+ "\":{" + this.columns);
		// Keeping track of column header 1 string
		int i = 0, j = 0;

		Arrays.sort(propertyNames);

		for (String property : propertyNames) {

			if (property.startsWith("tbl")) {
				continue;
			}

			if (i > j)
				sb.append(",");

			if (property.equals("description")) {
				sb.append(this.getColumnTypeFormat(property, "string"));
			}

			if (property.equals("nwProto")) {
				sb.append(this.getIntFormatStringForLogicalBindingACL(nwProto,
						this.maxInteger4095));
			}

			if (property.equals("nwDscp")) {
				sb.append(this.getIntFormatStringForLogicalBindingACL(nwDscp,
						this.maxInteger63));
			}

			if (property.equals("dlType")) {
				sb.append(this.getIntFormatStringForLogicalBindingACL(dlType,
						this.maxInteger4095));
			}

			if (property.equals("tpSrc")) {
				sb.append(this.getIntFormatStringForLogicalBindingACL(tpSrc,
						this.maxInteger63));
			}
			// String-keyed columns without a max value
			if (property.equals("nwSrc")) {
				sb.append(getPropertyStringWithoutMax(nwSrc));

			}

			if (property.equals("tpDst")) {
				sb.append(this.getPropertyStringWithoutMax(tpDst));

			}

			if (property.equals("nwDst")) {
				sb.append(this.getPropertyStringWithoutMax(nwDst));
			}

			// action is a plain string column.
			if (property.equals("action")) {
				sb.append("\"" + property + "\":{");
				sb.append(this.typeString);
				sb.append(this.endCurlyBracket);
			}
			j = i;
			i++;
		}

		sb.append("}}");
		return sb.toString();
	}

	/**
	 * Writes an optional column with no max, e.g. "nw_src":{"type":{"key":"string","min":0}}; only
	 * suppress_arp gets a boolean key.
	 */
	private String getPropertyStringWithoutMax(String property) {
		StringBuilder sb = new StringBuilder();
		sb.append("\"" + property + "\":{");
		String[] propertyArray = new String[] { this.keyString, this.min };
		String[] propertyArray1 = new String[] { this.keyBoolean, this.min };
		if (property.equals("suppress_arp"))
			sb.append(getSetString("type", propertyArray1));
		else
			sb.append(getSetString("type", propertyArray));
		sb.append(this.endCurlyBracket);
		return sb.toString();
	}
	
	/**
	 * Fixed ACL table text, written only when Nuage is enabled because getSchema drops the ACL
	 * entities otherwise. acl_entries needs at least one ACL_entry reference, acl_name is the
	 * index and acl_fault_status is ephemeral.
	 */
	public String getACLTableSchema() {
		StringBuilder sb = new StringBuilder();
		sb.append("\"ACL\":{\"columns\":{\"acl_entries\":{\"type\":{\"key\":{\"type\":\"uuid\",\"refTable\":\"ACL_entry\"},\"min\":1,\"max\":\"unlimited\"}},\"acl_name\":{\"type\":\"string\"},\"acl_fault_status\":{\"type\":{\"key\":\"string\",\"min\":0,\"max\":\"unlimited\"},\"ephemeral\":true}},\"indexes\":[[\"acl_name\"]],\"isRoot\":true}");
		return sb.toString();
	}
	
	/**
	 * Fixed ACL_entry text: an integer sequence, optional single string or integer match fields,
	 * direction and action limited to enum sets, and an ephemeral acle_fault_status; written only
	 * with Nuage.
	 */
	public String getACLEntryTableSchema() {
		StringBuilder sb = new StringBuilder();
		sb.append("\"ACL_entry\":{\"columns\":{\"sequence\":{\"type\":\"integer\"},\"source_mac\":{\"type\":{\"key\":\"string\",\"min\":0,\"max\":1}},\"dest_mac\":{\"type\":{\"key\":\"string\",\"min\":0,\"max\":1}},\"ethertype\":{\"type\":{\"key\":\"string\",\"min\":0,\"max\":1}},\"source_ip\":{\"type\":{\"key\":\"string\",\"min\":0,\"max\":1}},\"source_mask\":{\"type\":{\"key\":\"string\",\"min\":0,\"max\":1}},\"dest_ip\":{\"type\":{\"key\":\"string\",\"min\":0,\"max\":1}},\"dest_mask\":{\"type\":{\"key\":\"string\",\"min\":0,\"max\":1}},\"protocol\":{\"type\":{\"key\":\"integer\",\"min\":0,\"max\":1}},\"source_port_min\":{\"type\":{\"key\":\"integer\",\"min\":0,\"max\":1}},\"source_port_max\":{\"type\":{\"key\":\"integer\",\"min\":0,\"max\":1}},\"dest_port_min\":{\"type\":{\"key\":\"integer\",\"min\":0,\"max\":1}},\"dest_port_max\":{\"type\":{\"key\":\"integer\",\"min\":0,\"max\":1}},\"tcp_flags\":{\"type\":{\"key\":\"integer\",\"min\":0,\"max\":1}},\"tcp_flags_mask\":{\"type\":{\"key\":\"integer\",\"min\":0,\"max\":1}},\"icmp_code\":{\"type\":{\"key\":\"integer\",\"min\":0,\"max\":1}},\"icmp_type\":{\"type\":{\"key\":\"integer\",\"min\":0,\"max\":1}},\"direction\":{\"type\":{\"key\":{\"type\":\"string\",\"enum\":[\"set\",[\"ingress\",\"egress\"]]}}},\"action\":{\"type\":{\"key\":{\"type\":\"string\",\"enum\":[\"set\",[\"permit\",\"deny\"]]}}},\"acle_fault_status\":{\"type\":{\"key\":\"string\",\"min\":0,\"max\":\"unlimited\"},\"ephemeral\":true}},\"isRoot\":true}");
		return sb.toString();
	}
	

	/*
	 * Currently not used in schema generation
	 */
	public String getLogicalBindingACLSetTableSchema(String tableName,
			String[] propertyNames) {
		// Only properties starting with acls are written, each an immutable map from integer keys
		// to references into the table getReferenceTable gives for acls.
		StringBuilder sb = new StringBuilder();
		sb.append("\"" + JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_ACL_SET
				+ "\":{" + this.columns);

		Arrays.sort(propertyNames);

		for (String property : propertyNames) {

			if (property.startsWith("tbl") || !property.startsWith("acls")) {
				continue;
			}

			sb.append("\"" + property + "\":{");
			sb.append("\"type\":{" + this.keyInt + ",");
			sb.append(this.getRefKeyValueString(getReferenceTable(property),
					"value"));
			sb.append("," + this.min + "," + this.max + "},");
			sb.append(this.mutableFalse + this.endCurlyBracket);
		}

		sb.append("}" + this.endCurlyBracket);
		return sb.toString();
	}

	/*
	 * Currently not used in schema generation
	 */
	public String getLogicalBindingQosTableSchema(String tableName,
			String[] propertyNames) {
		// QoS binding builder: pir, cir, pbs, cbs and the bum* forms become optional integers,
		// defaultFc and trustedFc optional booleans, and dscpToFc an integer-to-string map.
		StringBuilder sb = new StringBuilder();
		sb.append("\"" + JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_QOS
				+ "\":{" + this.columns);
		// Keeping track of column header 1 string
		int i = 0, j = 0;

		Arrays.sort(propertyNames);

		for (String property : propertyNames) {

			if (property.startsWith("tbl")) {
				continue;
			}

			if (i > j)
				sb.append(",");

			if (property.equals("description")) {
				sb.append(this.getColumnTypeFormat(property, "string"));
			}

			if (property.equals("pir") || property.equals("cir")
					|| property.equals("pbs") || property.equals("cbs")) {
				String[] propertyArray = new String[] { this.keyInt, this.min };
				sb.append("\"" + property + "\":{");
				sb.append(this.getSetString("type", propertyArray));
				sb.append(this.endCurlyBracket);
			}

			if (property.equals("bumPir") || property.equals("bumCir")
					|| property.equals("bumCbs") || property.equals("bumPbs")) {

				String[] propertyArray = new String[] { this.keyInt, this.min };
				sb.append("\"" + convertProperty(property) + "\":{");
				sb.append(this.getSetString("type", propertyArray));
				sb.append(this.endCurlyBracket);
			}

			// Properties arrive sorted, and the break after trustedFc ends the loop, so any
			// property sorting after it is never written and the counters do not advance.
			if (property.equals("defaultFc") || property.equals("trustedFc")) {
				String propertyName = "";
				String[] propertyArray = new String[] { this.keyBoolean,
						this.min };
				if (property.equals("defaultFc")) {
					propertyName = "default_fc";
				}
				if (property.equals("trustedFc")) {
					propertyName = "trusted_fc";
				}
				sb.append("\"" + propertyName + "\":{");
				sb.append(this.getSetString("type", propertyArray));
				sb.append(this.endCurlyBracket);

				if (property.equals("trustedFc"))
					break;
			}

			// getIntegerFormatString leaves the type and column objects open; this branch appends
			// value, min and max and the two closing braces, giving
			// "dscp_to_fc":{"type":{"key":{"type":"integer","minInteger":0,"maxInteger":4095},"value":"string","min":0,"max":"unlimited"}}.
			if (property.equals("dscpToFc")) {

				sb.append(this.getIntegerFormatString("dscp_to_fc",
						this.maxInteger4095));
				sb.append(",");
				sb.append(this.valueString);
				sb.append("," + this.min + "," + this.max + "}}");
			}
			j = i;
			i++;
		}

		sb.append("}}");
		return sb.toString();
	}

	/**
	 * Maps the four bum* property names to snake_case; any other name gives "".
	 */
	private String convertProperty(String property) {
		String str = "";
		if (property.equals("bumPir")) {
			str = "bum_pir";
		}
		if (property.equals("bumCir")) {
			str = "bum_cir";
		}
		if (property.equals("bumCbs")) {
			str = "bum_cbs";
		}
		if (property.equals("bumPbs")) {
			str = "bum_pbs";
		}
		return str;
	}

	/*
	 * The following functions are helper functions that simplifies the format
	 * of the code
	 */
	public String getColumnTypeFormat(String columnName, String columnType) {
		// E.g. ("name","string") gives "name":{"type":"string"}.
		StringBuilder sb = new StringBuilder();
		sb.append("\"" + columnName + "\":{\"type\":\"" + columnType + "\"}");
		return sb.toString();
	}

	/**
	 * Maps a reference column name to its target table constant; unknown names give "", so the
	 * caller's refTable comes out empty.
	 */
	public String getReferenceTable(String refColumn) {
		String referenceTable = "";
		if (refColumn.equals("managers")) {
			referenceTable = JsonRpcConstants.DB_VT_TABLE_MANAGER;
		} else if (refColumn.equals("switches")) {
			referenceTable = JsonRpcConstants.DB_VT_TABLE_PHYSICAL_SWITCH;
		} else if (refColumn.equals("locator_set")) {
			referenceTable = JsonRpcConstants.DB_VT_TABLE_PHYSICAL_LOCATOR_SET;
		} else if (refColumn.equals("logical_switch")) {
			referenceTable = JsonRpcConstants.DB_VT_TABLE_LOGICAL_SWITCH;
		} else if (refColumn.equals("locator") || refColumn.equals("locators")) {
			referenceTable = JsonRpcConstants.DB_VT_TABLE_PHYSICAL_LOCATOR;
		} else if (refColumn.equals("acls")) {
			referenceTable = JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_ACL;
		}
		return referenceTable;
	}

	/**
	 * E.g. "name" gives "indexes":[["name"]], a single one-column index.
	 */
	public String getIndexFormat(String indexType) {
		StringBuilder sb = new StringBuilder();
		sb.append("\"indexes\":[[\"" + indexType + "\"]]");

		return sb.toString();
	}

	/*
	 * This formatting is for cases where the column can have a min and max
	 * value or in the case of an enum, a set of values
	 */
	public String getSetString(String columnName, String[] properties) {
		// Joins the fragments with commas inside one named object, in array order; the i/j pair
		// skips the comma before the first item. E.g. ("type", {a, b}) gives "type":{a,b}, and an
		// empty array gives "type":{}.
		StringBuilder sb = new StringBuilder();
		sb.append("\"" + columnName + "\":{");
		int i = 0, j = 0;
		for (String property : properties) {
			if (i > j)
				sb.append(",");
			sb.append(property);
			j = i;
			i++;
		}
		sb.append("}");
		return sb.toString();
	}

	/**
	 * vlan_bindings is a map from a VLAN integer in 0..4095 to a Logical_Switch reference; the
	 * argument only chooses between the Bindings and Stats names and targets.
	 */
	public String getVlanFormatString(String propertyName) {
		StringBuilder sb = new StringBuilder();
		String tableName = null;
		String[] propertyArray = new String[] { this.maxInteger4095,
				this.minInteger, typeInt };
		if (propertyName.endsWith("Bindings")) {
			propertyName = "vlan_bindings";
			tableName = JsonRpcConstants.DB_VT_TABLE_LOGICAL_SWITCH;
		} else if (propertyName.endsWith("Stats")) {
			propertyName = "vlan_stats";
			tableName = JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_STATS;
		}
		sb.append("\"" + propertyName + "\":{\"type\":{");
		sb.append(this.getSetString("key", propertyArray));
		sb.append(",");
		sb.append(this.max + "," + this.min + ",");
		sb.append(this.getRefKeyValueString(tableName, "value"));
		sb.append("}}");
		return sb.toString();
	}

	/**
	 * Same map as getVlanFormatString but always named vlan_stats whatever argument is passed,
	 * pointing at Logical_Binding_Stats and marked ephemeral.
	 */
	public String getVlanStatsFormatString(String propertyName) {
		StringBuilder sb = new StringBuilder();
		String tableName = null;
		String[] propertyArray = new String[] { this.maxInteger4095,
				this.minInteger, typeInt };

		propertyName = "vlan_stats";
		tableName = JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_STATS;

		sb.append("\"" + propertyName + "\":{\"type\":{");
		sb.append(this.getSetString("key", propertyArray));
		sb.append(",");
		sb.append(this.max + "," + this.min + ",");
		sb.append(this.getRefKeyValueString(tableName, "value"));
		sb.append("},");
		sb.append(this.ephemeralString);
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Nuage-only VLAN maps for ingress ACLs, egress ACLs and QoS; the suffix of the property name
	 * picks the column name and target table, and the result is "" when Nuage is off.
	 */
	public String getVlanFormatStringForNuage(String propertyName) {
		String vlanIngressAcls = "vlan_ingress_acls";
		String vlanEgressAcls = "vlan_egress_acls";
		String vlanQos = "vlan_qos";
		StringBuilder sb = new StringBuilder();
		String tableName = null;
		String[] propertyArray = new String[] { this.maxInteger4095,
				this.minInteger, typeInt };
		boolean enableNuage = SchemaVersions.isNuageEnabled();
		// Only produced when Nuage is enabled
		if (enableNuage) {
			if (propertyName.endsWith("IngressAcls")) {
				propertyName = vlanIngressAcls;
				tableName = JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_ACL_SET;
			} else if (propertyName.endsWith("EgressAcls")) {
				propertyName = vlanEgressAcls;
				tableName = JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_ACL_SET;
			} else if (propertyName.endsWith("Qos")) {
				propertyName = vlanQos;
				tableName = JsonRpcConstants.DB_VT_TABLE_LOGICAL_BINDING_QOS;
			}
			sb.append("\"" + propertyName + "\":{\"type\":{");
			sb.append(this.getSetString("key", propertyArray));
			sb.append(",");
			sb.append(this.max + "," + this.min + ",");
			sb.append(this.getRefKeyValueString(tableName, "value"));
			sb.append("}}");
		}
		return sb.toString();
	}

	/**
	 * Writes management_ips or tunnel_ips as an optional string set of any size; other names are
	 * used as given.
	 */
	public String getPhysicalSwitchFormatString(String propertyName) {
		StringBuilder sb = new StringBuilder();
		String keyValue = "\"key\": {\"type\": \"string\"}";
		String[] propertyArray = new String[] { keyValue, this.min, this.max };

		SchemaVersions.isNuageEnabled();

		if (propertyName.equals("tunnelIps")) {
			propertyName = "tunnel_ips";
		} else if (propertyName.equals("managementIps")) {
			propertyName = "management_ips";
		}
		sb.append("\"" + propertyName + "\":{");
		sb.append(this.getSetString("type", propertyArray));
		sb.append(endCurlyBracket);

		return sb.toString();
	}

	/**
	 * Writes an optional string column with no max, e.g. "p":{"type":{"key":"string","min":0}}.
	 */
	public String getPhysicalPortVpcFormatString(String propertyName) {
		StringBuilder sb = new StringBuilder();
		String[] propertyArray = new String[] { this.keyString, this.min };
		sb.append("\"" + propertyName + "\":{");
		sb.append(this.getSetString("type", propertyArray));
		sb.append(endCurlyBracket);
		return sb.toString();
	}

	/**
	 * Writes an ephemeral, optional set of strings; the port and switch fault-status properties
	 * are renamed and other names are kept.
	 */
	public String getFaultStatusString(String property) {
		StringBuilder sb = new StringBuilder();
		if (property.equals("portFaultStatus")) {
			property = this.portFaultStatus;
		} else if (property.equals("switchFaultStatus")) {
			property = this.switchFaultStatus;
		}
		sb.append("\"" + property + "\":{");
		sb.append(this.ephemeralString + ",");
		String[] propertyArray = new String[] { this.keyString, this.min, max };
		sb.append(this.getSetString("type", propertyArray));
		sb.append(endCurlyBracket);
		return sb.toString();
	}

	/**
	 * acl_bindings maps integer keys in 0..4095 to ACL references, assembled by nesting
	 * getSetString calls, so the output is
	 * "acl_bindings":{"type":{"key":{...},"value":{"refTable":"ACL","type":"uuid"},"min":0,"max":"unlimited"}}.
	 */
	public String getACLBindingsString() {
		String aclColumnName = "acl_bindings";
		String valueTableName = "ACL";
		String valueTableBaseType = "value";
		String[] keySchemaSet = new String[] { this.typeInt, this.minInteger,
				this.maxInteger4095 };
		String keySchema = this.getSetString("key", keySchemaSet);
		String valueSchema = this.getRefKeyValueString(valueTableName,
				valueTableBaseType);
		String Schema = this.getSetString("type", new String[] {
				keySchema, valueSchema, this.min, this.max });
		Schema = "\"" + aclColumnName + "\":{" + Schema + "}";
		return Schema;
	}

	/**
	 * Writes an integer key bounded by the given max, with min 0 and no max on the count, e.g.
	 * tp_src with maxInteger63.
	 */
	public String getIntFormatStringForLogicalBindingACL(String propertyName,
			String maxIntStr) {
		StringBuilder sb = new StringBuilder();
		String[] propertyArray = new String[] { this.minInteger, maxIntStr,
				this.typeInt };
		sb.append("\"" + propertyName + "\":{\"type\":{");
		sb.append(this.getSetString("key", propertyArray));
		sb.append(",");
		sb.append(this.min);
		sb.append("}}");
		return sb.toString();
	}

	/**
	 * Returns an unterminated fragment, "name":{"type":{"key":{...}, and relies on the caller to
	 * add the rest and two closing braces, as the dscp_to_fc branch does.
	 */
	public String getIntegerFormatString(String propertyName, String maxIntStr) {
		StringBuilder sb = new StringBuilder();
		String[] propertyArray = new String[] { this.typeInt, this.minInteger,
				maxIntStr };

		sb.append("\"" + propertyName + "\":{\"type\":{");
		sb.append(this.getSetString("key", propertyArray));
		return sb.toString();
	}

	/**
	 * other_config is an optional string-to-string map of any size.
	 */
	public String getOtherConfigFormattedString() {
		StringBuilder sb = new StringBuilder();
		sb.append("\"other_config\": {").append(
				"\"type\": {\"key\": \"string\", \"value\" : \"string\","
						).append(this.min + "," + this.max)
				.append("}}");
		return sb.toString();
	}

}
