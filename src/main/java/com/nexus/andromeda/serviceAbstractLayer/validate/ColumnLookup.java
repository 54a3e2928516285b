/*
 * Maps a schema and table name to a Hibernate entity class and builds the column metadata the
 * validators use, once per class. The schema picks one of two model packages, the table name picks
 * the class, and the Hibernate persister supplies the identifier, the property columns and their
 * types. Results are kept in a static map shared by all callers, so later lookups skip Hibernate.
 */
package com.nexus.andromeda.serviceAbstractLayer.validate;

import com.nexus.andromeda.hardware_vtep.util.HibernateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.hibernate.SessionFactory;
import org.hibernate.metadata.ClassMetadata;
import org.hibernate.persister.entity.AbstractEntityPersister;
import org.hibernate.type.Type;

public class ColumnLookup {
	private static final Logger LOG = Logger.getLogger(ColumnLookup.class);

	private static final String vtep = "com.nexus.andromeda.hardware_vtep.model";
	private static final String vswitch = "com.nexus.andromeda.open_vSwitch.model";
	
	/**
	 * Keyed by entity class; entries are never removed.
	 */
	private static volatile Map<Class, TableMetaData> tableMetaDataMap = new ConcurrentHashMap<Class, TableMetaData>();

	
	public static TableMetaData getTableMetaData(String schema, String table) {
		if (schema == null || table == null) {
			LOG.error("Input schema("+schema+") or table("+table+") is NULL.");
			return null;
		}
			
		String pack = null;
		// The schema is matched, ignoring case, as a substring of the package name; for example,
		// hardware_vtep selects the vtep package, which is tried first.
		if (vtep.toLowerCase().indexOf(schema.toLowerCase()) >= 0) {
			pack = vtep;
		} else if (vswitch.toLowerCase().indexOf(schema.toLowerCase()) >= 0) {
			pack = vswitch;
		}
		// With no match, pack stays null, so the class name begins with "null." and the lookup
		// below normally fails.
		if(pack == null)
		{
			LOG.error("Input schema name is not correct: "+schema);
		}
		
		// Underscores are dropped and Tbl is put in front, so Physical_Switch becomes
		// TblPhysicalSwitch in the chosen package.
		String fixedBaseClassName = "Tbl" + table.replace("_", "");
		
		String fullClassName = pack + "." + fixedBaseClassName;
		Class c = null;
		try {
			c = Class.forName(fullClassName);
		} catch (ClassNotFoundException cnf) {
			LOG.error("Class not found: " + fullClassName, cnf);
			return null;
		}
		
		TableMetaData tMeta = tableMetaDataMap.get(c);
		// The get and the put are not atomic, so concurrent first calls may each build the
		// metadata; the later put replaces the earlier one.
		if (tMeta == null) {
			tMeta = new TableMetaData();
			SessionFactory sessionFactory = HibernateUtil.getSessionFactory();
		    
			ClassMetadata classMetadata = sessionFactory.getClassMetadata(c);
	        AbstractEntityPersister persister = (AbstractEntityPersister)classMetadata;
	        
	        ColumnMetaData id = new ColumnMetaData();
	        String[] idColumnNames = persister.getIdentifierColumnNames();
	        id.setPropertyColumnName(idColumnNames!=null&&idColumnNames.length>0?idColumnNames[0]:null);
	        id.setPropertyColumnNames(idColumnNames);
	        String idPropertyName = persister.getIdentifierPropertyName();
	        id.setPropertyName(idPropertyName);
	        Type idType = persister.getIdentifierType();
	        id.setPropertyType(idType);
	        tMeta.setIdentifier(id);
	        
	        List<String> checkableColumnNames = new ArrayList<String>();
	        Map<String, ColumnMetaData> colMetaMap = new HashMap<String, ColumnMetaData>();
	        // The identifier is entered first under its lowercased column name; a property mapped
	        // to the same column would replace it.
	        colMetaMap.put(id.getPropertyColumnName().toLowerCase(), id);
	
	        String[] propertyNames = persister.getPropertyNames();
	        Type[] propertyTypes = persister.getPropertyTypes();
	        
	        for (int i=0; i<propertyNames.length && i<propertyTypes.length; i++) {
				ColumnMetaData col = new ColumnMetaData();
				col.setPropertyName(propertyNames[i]);
				col.setPropertyType(propertyTypes[i]);
				String[] propertyColumnNames = persister.getPropertyColumnNames(i);
				// Properties with no column names stay out of the column map but may still be
				// listed as checkable.
				if (propertyColumnNames != null && propertyColumnNames.length > 0) {
					col.setPropertyColumnNames(propertyColumnNames);
					col.setPropertyColumnName(propertyColumnNames!=null&&propertyColumnNames.length>0?propertyColumnNames[0]:null);
					colMetaMap.put(col.getPropertyColumnName().toLowerCase(), col);
				}
				
				String typeName = propertyTypes[i].getName();
				// Only string, boolean and integer properties are listed for type checks, and they
				// are listed by property name, not column name.
				if (typeName.equals("string") || typeName.equals("boolean") || typeName.equals("integer")) {
					checkableColumnNames.add(propertyNames[i]);
				}
	        }
	        
	        tMeta.setColumns(colMetaMap);
	        tMeta.setCheckableColumns(checkableColumnNames);
	        tableMetaDataMap.put(c, tMeta);

		} 

		return tMeta;
	}
	
	/**
	 * Keys are lowercased column names, so the name passed in must already be lowercase to match.
	 */
	public static ColumnMetaData getColumnDataFromTableData(TableMetaData tblMeta, String column) {
		return tblMeta.getColumns().get(column); 
	}

}
