/*
 * Checks the params array of a JSON request, held as the root, against table metadata and
 * per-subclass rules, and records JSON-formatted error strings as it goes. Callers set the root,
 * and optionally an index and uuid column names, before calling validate. validate finds the param
 * objects for a table and passes each one to check. check runs the mutation, uuid-name, uuid
 * column, column type and custom checks in that order and stops at the first failure. Errors build
 * up in a list that is created on first use and is never cleared here.
 */
package com.nexus.andromeda.serviceAbstractLayer.validate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.hibernate.type.Type;

public abstract class AbstractValidator implements Validator {

	/**
	 * Keys read from the root object; of these, only PARAMS is used in this class.
	 */
	private static final String ID = "id";
	private static final String METHOD = "method";
	private static final String PARAMS = "params";

	private static final Logger LOG = Logger.getLogger(AbstractValidator.class);
	
	/**
	 * Position in params that validate tries first; 0 or an out-of-range value means the fast path
	 * is skipped.
	 */
	private int index = 0;
    private Object root = null;
	private List<String> errorMessages = null;
	/**
	 * Loaded on the first checkColumnNameAndValueType call and reused by every later call on this
	 * instance.
	 */
	private TableMetaData tableMetaData = null;
	private String[] uuidColNames = null;
	private String[] mutationColNames = null;
	
	public List<String> getErrorMessages() {
		return errorMessages;
	}
	
	public void setErrorMessages(List<String> errorMessages) {
		this.errorMessages = errorMessages;
	}
	
	/**
	 * Creates the list on first use, so getErrorMessages returns null until an error is added or a
	 * list is set.
	 */
	public void addErrorMessage(String error) {
		if (errorMessages == null) {
			errorMessages = new ArrayList<String>();
		}
		errorMessages.add(error);
	}
	
	public void setRoot(Object r) {
		root = r;
	}
	
	public Object getRoot() {
		return root;
	}
	
	public void setValidateIndex(int idx) {
		index = idx;
	}
	
	public int getValidateIndex() {
		return index;
	}
	
	public void setUuidColumnNames(String[] colNames) {
		uuidColNames = colNames;
	}
	
	public String[] getUuidColumnNames() {
		return uuidColNames;
	}
	
	public void setMutationColumnNames(String[] colNames) {
		mutationColNames = colNames;
	}
	
	public String[] getMutationColumnNames() {
		return mutationColNames;
	}
	
	/**
	 * Returns null when root is null, is not a JSONObject, or lacks the key, since Jettison's get
	 * throws JSONException for a missing key; each case is only logged.
	 */
	public Object getRootValue(String key)
	{
		if(root != null && root instanceof JSONObject)
		{
			try
			{
				return ((JSONObject)root).get(key);
			}
			catch(JSONException e)
			{
				LOG.error("Err getting key. Key="+key+", root ="+root.toString());
			}
		}
		else
		{
			if(root == null)
			{
				LOG.error("Cannot getRootValue because the root is null!!");
			}
			else
			{
				LOG.error("Cannot getRootValue because the root is NOT a JSON object. root = " + root.toString());
			}
		}
		return null;
	}
	
	/**
	 * Returns params only when it is a JSONArray; anything else gives null, which validate treats
	 * as a failure.
	 */
	public JSONArray getParams()
	{
        Object paramsObj = getRootValue(PARAMS);
        if (paramsObj != null && paramsObj instanceof JSONArray) {
        	return (JSONArray) paramsObj;
        } else {
        	if (paramsObj == null) {
        		LOG.error("paramsObj is NULL.");
        	} else {
        		LOG.error("paramsObj is NOT a JSONArray. paramsObj = " + paramsObj.toString());
        	}
        }
        return null;
    }

	/**
	 * Returns false only when params is missing or a param for this table fails check; params for
	 * other tables are ignored.
	 */
	public boolean validate(String schema, String table) {
		JSONArray params = getParams();
		if (params == null) {
			LOG.error("Failure to getParams for validation");
			return false;
		}
		
		// Index 0 is excluded. If the param at index names this table, its result is final;
		// otherwise the full scan below runs.
		if (index > 0 && index < params.length()) { // try fast path
			Object obj = null;
			try {
				obj = params.get(index);
			} catch (JSONException e) {
				LOG.error("Fail to get value from JSONArray", e);
			}
			if (obj == null) {
				LOG.error("Failure to do a params.get(index) for index=" + index);
				return false;
			}
			JSONObject param = (JSONObject)obj;
			String tableName = null;
			try {
				tableName = param.getString("table");
			} catch (JSONException e) {
				LOG.error("Failure doing param.getString(table)", e);
			}
			if (tableName != null && tableName.equals(table)) {
				return check(schema, table, param);
			}
		}
		
		// Scans every param. A failing check ends the scan, while a passing one carries on, so
		// every operation on the table gets checked.
		for (int i = 0; i < params.length(); i++) {
			Object obj = null;
			try {
				obj = params.get(i);
			} catch (JSONException e) {
				LOG.error("Fail to get value from JSONArray", e);
			}
			
			if (obj == null) {
				continue;
			}
			
			// A string entry is compared with schema. A different name ends validation with
			// success, so later params are not checked; for example, ["hardware_vtep", {...}] with
			// schema "Open_vSwitch" returns true.
			if (obj instanceof String) {
				String sch = (String) obj;
				if (!sch.equals(schema)) {
					return true;
				}
			} else if (obj instanceof JSONObject) {
				JSONObject param = (JSONObject)obj;
				String tableName = null;
				try {
					tableName = param.getString("table");
				} catch (JSONException e) {}
				if (tableName != null && tableName.equals(table)) {
					boolean ret = check(schema, table, param);
					if (!ret) {
						return ret;
					}
				} 
			}
		}
		
		return true;
	}
	
    /**
     * Hook run on each row column after the built-in checks; it returns an error string to add, or
     * null to accept the column.
     */
    abstract public String customColumnChecker(String column, Object value);
	
	/**
	 * Without a root, nothing is checked. Each check below adds its own message before returning
	 * false, and the order is mutations, uuid-name, then each row column.
	 */
	public boolean check(String schema, String table, JSONObject operation) {
		Object root = getRoot();
		if (root == null) {
			return true;
		}
		
		Object mutations = null;
		try {
			mutations = operation.get("mutations");
		} catch (JSONException e) {}
		
		// Entries of mutations that are not arrays are logged and skipped.
		if (mutations != null && mutations instanceof JSONArray)
		{
			JSONArray mj = (JSONArray)mutations;
		
			for(int i = 0; i < mj.length(); i++){
				JSONArray oper = null;
				try {
					oper = mj.getJSONArray(i);
				} catch (JSONException e) {
					LOG.error("Fail to get JSONArray", e);
				}
				if (oper == null) {
					continue;
				}
				if (!checkMutations(oper)) {
					return false;
				}
			}
		}
		
		if (!checkUuidNameValue(operation)) {
			return false;
		}

		JSONObject row = null;
		try {
			row = operation.getJSONObject("row");
		} catch(JSONException e) {}
		// An operation with no row object passes once its mutations and uuid-name have passed.
		if (row == null) {
			return true;
		}
		
		// Arrays.asList gives a fixed-size view of the array; it is only read here.
		List<String> uuidColsArrayList = new ArrayList<String>();
		if(this.uuidColNames != null)
			uuidColsArrayList = Arrays.asList(this.uuidColNames);

		@SuppressWarnings("unchecked")
		Iterator<String> iter = row.keys();
		boolean ccResults = false;
		String ccError = null;
		while(iter.hasNext()) {
			String col = (String)iter.next();
			Object value = null;
			try {
				value = row.get(col);
			} catch (JSONException e) {}
			// A uuid column must hold a 2-element array such as ["uuid", <string>], and a null
			// value passes. Uuid columns skip the metadata name and type check but still reach
			// customColumnChecker.
			if(uuidColsArrayList.contains(col))
			{
				if(value != null)
				{
					if (!(value instanceof JSONArray) || ((JSONArray) value).length() != 2)
					{
						String error = "{\"syntax\": \"\", \"error\": \"syntax error\", \"details\": \"expected [\\\"uuid\\\", <string>]\"}";
						LOG.debug("Added error message: " + error);
						addErrorMessage(error);
						return false;
					}
				}
			}
			else
			{
				if (!checkColumnNameAndValueType(schema, table, col, row)) {
					return false;
				}
			}
			// Gets null when the row value could not be read.
			ccError = customColumnChecker(col, value);
			if (ccError != null) {
				LOG.info("Error returned from columnChecker = " + ccError);
				addErrorMessage(ccError);
				return false;
			}
		}
	        
		return true;
	}
	
	/*
	 * Example of a mutations object:
		 "mutations": [
	       [
	         "_uuid",
	         "==",
	         [
	           "uuid",
	           "acde6123-1c6b-42d4-b95d-3c4be9888ee4"
	         ]
	       ],
	       [
	         "_uuid",
	         "==",
	         [
	           "uuid",
	           "93523665-ab71-4cbc-a6f5-78c4e2b12214"
	         ]
	       ],
	       [
	         "_uuid",
	         "==",
	         [
	           "uuid",
	           "6fe1c59f-6358-44cc-8c23-7b2d55f346a3"
	         ]
	       ]
	     ]
	 */

	private boolean checkMutations(JSONArray mutations) {
		// Checks one triple [action, op, map]; only a switch_binding insert is inspected, and
		// everything else passes. For example, ["switch_binding", "insert", ["map", [["a",
		// ["uuid", "x"]]]]] passes, while a pair with three elements, an Integer key, or a
		// non-array value adds an error and returns false.
		int size = mutations.length();
		if (size < 3) {
			return true;
		}
		String action = null;
		String op = null;
		JSONArray map = null;
		// If any of the three cannot be read, the ones after it stay null and the mutation passes.
		try {
			action = mutations.getString(0);
			op = mutations.getString(1);
			map = mutations.getJSONArray(2);
		} catch(JSONException e) {
			LOG.error("Error parsing mutation object", e);
		}
		
		if (action == null || op == null || map == null) {
			LOG.info("Something is null: Action = "+action+", op ="+op+", map = "+map);
			return true;
		}
		
		if (!op.equals("insert")) {
			LOG.info("Op is NOT insert. Op >"+op+"<");
			return true;
		}
		
		if (action.equals("switch_binding") && op.equals("insert")) {
			int mapSize = map.length();
			// A value shorter than [tag, pairs] passes without further checks.
			if (mapSize < 2) {
				return true;
			}
			
			for (int i=0; i< mapSize; i++) {
				Object obj = null;
				try {
					obj = map.get(i);
				} catch(JSONException e) {}
				// When element 0 is a string, it must be "map"; a tag that is not a string is not
				// rejected.
				if (i == 0  && obj instanceof String) {
					if (obj != null) {
						String mapString = (String)obj;
						if (!mapString.equals("map")) {
							String error = "{\"syntax\": \"" + obj.toString() + "\", \"error\": \"syntax error\", \"details\": \"expected [\\\"map\\\", <array>]\"}";
							LOG.debug("Added error message: " + error);
							addErrorMessage(error);
							return false;
						}
					}
				}
				// Each later element is taken as a list of pairs; elements that are not arrays are
				// skipped.
				if (i > 0  && obj instanceof JSONArray) { 
					JSONArray mapValue = (JSONArray)obj;
					for (int j=0; j< mapValue.length(); j++) {
						JSONArray theJsonArray = null;
						try {
							theJsonArray = mapValue.getJSONArray(j);
						} catch (JSONException e) {}
						if (theJsonArray != null)
						{
							for (int k=0; k< theJsonArray.length(); k++) {
								Object obj2 = null;
								try {
									obj2 = theJsonArray.get(k);
								} catch(JSONException e) {}
								// The length test sits inside the k loop, so an over-long pair is
								// rejected while its first element is being looked at.
								if (theJsonArray.length() > 2) {
									String error = "{\"syntax\": \"\", \"error\": \"syntax error\", \"details\": \"expected 2-element array\"}";
									LOG.debug("Added error message: " + error);
									addErrorMessage(error);
									return false;
								}
								if (k == 0 && obj2 instanceof Integer) {
									if (obj2 != null) {
										String error = "{\"syntax\": \"" + obj2.toString() + "\", \"error\": \"syntax error\", \"details\": \"expected string\"}";
										LOG.debug("Added error message: " + error);
										addErrorMessage(error);
										return false;
									}
								}
								if (k > 0 && obj2 !=  null && !(obj2 instanceof JSONArray)) {
									String error = "{\"syntax\": \"" + obj2.toString() + "\", \"error\": \"syntax error\", \"details\": \"expected [\\\"uuid\\\", <string>]\"}";
									LOG.debug("Added error message: " + error);
									addErrorMessage(error);
									return false;
								}
							}
						}
					}
				}
			}
		} 
		return true;
			
	}

	/**
	 * Passes when uuid-name is absent; the reported error copies the wording of an OVSDB
	 * type-mismatch parse failure.
	 */
	public boolean checkUuidNameValue(JSONObject operation) {
		String uuidNameValue = null;
		Object uuidNameObj = null;
		try {
			uuidNameObj = operation.get("uuid-name");
		} catch (JSONException e) { }
		if (uuidNameObj instanceof String) {
			uuidNameValue = (String) uuidNameObj;
		}
		// A uuid-name that is not a string is rejected.
		// 45 is the character code of '-', so any uuid-name containing a hyphen is rejected.
		if ((uuidNameObj != null && uuidNameValue == null) || (uuidNameValue != null && uuidNameValue.indexOf(45) >= 0)) {
			String error = "{\"syntax\": \"" + (uuidNameValue == null ? "" : uuidNameValue) + "\", \"error\": \"syntax error\", \"details\": \"Parsing ovsdb operation 1 of 1 failed: Type mismatch for member 'uuid-name'.\"}";
			LOG.debug("Added error message: " + error);
			addErrorMessage(error);
			return false;
		}
		return true;
	}
	
	/**
	 * Looks up col in the cached table metadata and, for checkable columns, compares the Java type
	 * of the JSON value with the Hibernate type name.
	 */
	public boolean checkColumnNameAndValueType(String schema, String table, String col, JSONObject row) { 
		if (tableMetaData == null) {
			tableMetaData = ColumnLookup.getTableMetaData(schema, table);
		} 
		// Keys of the column map are lowercased column names, and col is matched as given.
		ColumnMetaData column = ColumnLookup.getColumnDataFromTableData(tableMetaData, col); 
		// for dynamic column: other_config, we allow any name
		if ("other_config".equalsIgnoreCase(col)) {
			return true;
		}
		if (column == null) {
			String error = "{\"syntax\": \"\", \"error\": \"unknown column\", \"details\": \"No column " + col + " in table "+ table+ "\"}";
			LOG.debug("Added error message: " + error);
			addErrorMessage(error);
			return false;
		}
		Type type = column.getPropertyType();
		// Columns with no Hibernate type pass, and so do null values below.
		if (type == null) {
			return true;
		}
		
		Object value = null;
		try {
			value = row.get(col);
		} catch (JSONException e) {}
		if (value == null) {
			return true;
		}
		
		// The checkable list holds property names, so col's property is looked up there. JSON
		// arrays (OVSDB sets, maps and uuids) are not type-checked here.
		List<String> checkableColumns = tableMetaData.getCheckableColumns();
		if (checkableColumns.contains(column.getPropertyName()) && !(value instanceof JSONArray)) {
			// Example: an integer-typed column given "5" as a String fails with the details
			// "expected integer"; type names other than these three are never compared.
			if ((!(value instanceof Integer) && type.getName().equals("integer")) 
					|| (!(value instanceof String) && type.getName().equals("string")) 
					|| (!(value instanceof Boolean) && type.getName().equals("boolean"))) {
				String error = "{\"syntax\": \"column " + col + "\", \"error\": \"syntax error\", \"details\": \"expected " + type.getName() + "\"}";
				LOG.debug("Added error message: " + error);
				addErrorMessage(error);
				return false;
			} 
		}
		return true;
		
	}

}
