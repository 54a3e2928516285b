package com.nexus.andromeda.ovsdb.jsonrpc.util;

import com.nexus.andromeda.hardware_vtep.util.HibernateUtil;
import com.nexus.andromeda.jsonrpc.model.MethodCall;
import com.nexus.andromeda.jsonrpc.model.Params;
import com.nexus.andromeda.jsonrpc.service.JsonRpcConstants;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.hibernate.SessionFactory;
import org.hibernate.engine.spi.SessionFactoryImplementor;

public class CheckUnknownTableUtil {

	private static String _allTableNames = null;
	private static String SEP = "|";

	/**
	 * Builds once, then caches a sorted list of every mapped entity's short name, each wrapped in
	 * SEP. For example, keys "a.b.TblFoo" and "a.b.TblBar" give "|TblBar|TblFoo|". Entities added
	 * to the session factory later are never seen.
	 */
	private static String getPackedListOfAllTableNames() {

		if (_allTableNames == null) {

			SessionFactory sessionFactory = HibernateUtil.getSessionFactory();

			Map tableList = ((SessionFactoryImplementor) sessionFactory).getMetamodel().entityPersisters();

			Map<String, String> treeMap = new TreeMap(tableList);

			Iterator  it = treeMap.entrySet().iterator();

			String temp = SEP;

			while (it.hasNext()) {

				Map.Entry thisEntry = (Map.Entry) it.next();

				String key = (String) thisEntry.getKey();

				// The split is on a literal dot, so only the last segment is kept. A key with no
				// dot is used whole.
				String[] parts = key.split("[\\.]");

				String theTableName = parts[parts.length-1];

				temp = temp + theTableName + SEP;

			}

			_allTableNames = temp;
		}

		return _allTableNames;
	}

	private static boolean doesTableExist(String table) {

		String s = getPackedListOfAllTableNames();

		//The tblName must be in camelcase and prefixed by 'Tbl' and separated, BEFORE and AFTER, by SEP
		String search = SEP + "Tbl" + getCamelCaseTableName(table) + SEP;

		// Both SEPs are part of the search, so a name only matches a whole entry, never a prefix.
		// For example, "Logical_Switch" is searched as "|TblLogicalSwitch|".
		return s.contains(search);
	}


	/*
	 *  Once the error portion of a "response" is received,
	 *  this method is called to determine why we have the error.
	 *
	 *  The return values of this method are:
	 *
	 *	 1) a JSON fragment naming the unknown tables (plus the request syntax, when present)
	 *	 2) null when every table in the request is known
	 *
	 */
	public static String getUnknownTable(MethodCall methodCall, String rpcResponseString) {

		boolean     existingTableWasFound = false;
		boolean oneOrMoreUnknownTablesWereFound = false;

		StringBuilder unknownTableNames = new StringBuilder();
		StringBuilder returnString = new StringBuilder();

		try {

			unknownTableNames.append( "\"details\":\"" + methodCall.getMethod() ).append( " No table named ");

			int i = 0;
			int j = 0;

			for ( Params param : methodCall.getParams() ) {

				String tableName = param.getTable();

				if (tableName == null) {
					continue;
				}

				existingTableWasFound = doesTableExist(tableName);

				if ( !existingTableWasFound ) {
					// i is always j+1 after the first unknown table, so a comma goes before every
					// name but the first. For example, unknown "a" and "b" give "a,b".
					if ( i > j ) {
						unknownTableNames.append(",");
					}
					oneOrMoreUnknownTablesWereFound = true;
					unknownTableNames.append(tableName);
					j = i;
					i++;
				}

			}

			returnString.append( unknownTableNames + "\"," );
			
		} catch (Exception e) {
			
			throw new IllegalStateException("Unable to check the request tables", e);
		}

		String retval = "";

		if ( oneOrMoreUnknownTablesWereFound ) {

			// params[1] is the text after the first "params": marker. Its last two characters are
			// dropped, quotes are escaped and CR/LF are removed.
			String[] params = rpcResponseString.split("\"params\":");

			if ( params.length > 1 )
				returnString.append( "\"syntax\":\"" + params[1].substring(0, params[1].length() - 2).replace("\"", "\\\"").replaceAll("(\\r|\\n)", "").trim() + "\"" );

			retval = returnString.toString();

		} else {

			retval = null;
		}

		return retval;

	}

	/*
	 * helper method to get the tableName converted into a CamelCase version
	 */
	private static String getCamelCaseTableName(String tableName) {

		StringBuilder sb = new StringBuilder();

		// Underscores are removed and case is left as is. For example, "a__b" gives "ab".
		for (String str: tableName.split("_")) {
			sb.append( str);
		}

		return sb.toString();
	}

	

	/*
	 *  Returns TRUE when the response names neither of the known schemas,
	 *  i.e. the requested schema is unknown.
	 */
	public static boolean getUnknownSchema(MethodCall methodCall, String rpcResponseString) {

		boolean     existingSchemaFound = false;

		// Returns true only when neither schema constant appears anywhere in the response text.
		if(!rpcResponseString.contains(JsonRpcConstants.HARDWARE_VTEP) && 
				!rpcResponseString.contains(JsonRpcConstants.OPEN_VSWITCH) ) {
           existingSchemaFound = true;
		}

		return existingSchemaFound;

	}

}
