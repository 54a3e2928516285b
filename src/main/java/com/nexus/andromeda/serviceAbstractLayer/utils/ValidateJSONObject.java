package com.nexus.andromeda.serviceAbstractLayer.utils;

import java.util.Iterator;

import org.apache.log4j.Logger;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class ValidateJSONObject {

	private static final Logger LOG = Logger.getLogger(ValidateJSONObject.class);
	/**
	 * These hold the results of the last findJSONObject call. Searches write these fields, so one
	 * instance must not serve concurrent searches.
	 */
	private Object found = null;
	private Object parent = null;

	public Object getFoundObject() {
		return found;
	}
	
	public Object getParentObject() {
		return parent;
	}
	
	/**
	 * The JSONArray is needs to have 1 of 3 forms:  ["uuid",UUID], ["set", []], ["set", [["uuid", <UUID]", ...]].
	 * 
	 * Note that we don't check the uuid string.
	 * 
	 * This object is a JSONArray representing a object looked as:
	 * 		[ "uuid", <UUID> ], or
	 * 		[ "set", [ ] ], or
	 * 		[ "set", [ ["uuid", <UUID>], ...] ]
	 * 
	 * 
	 * @param target
	 * @return null if object is valid, a string describing the problem otherwise
	 */
	public String validateObject(Object target) {
		// so long as something is there, provided it's an array, we proceed on with the data we're given.
		if ((target == null) || !(target instanceof JSONArray)) return null;

		// so...we take a JSON array
		JSONArray array = (JSONArray) target;
		// Null or non-array input counts as valid. ["uuid","x"] and ["set",[["uuid","a"]]] pass,
		// ["set","a"] gives the set error, and ["foo","x"] and ["set",["a"]] give the uuid error.
		// Elements after index 1 are never checked.
		int size = array.length();	
		for(int i = 0; i < size; i++) {
			// so...try to get the object
			Object obj = null;
			try {
				obj = array.get(i);
			} catch(JSONException e) {
				// element stays null and is skipped
			}
			// so...if the first element needs to be a String, and it is...
			if ((i == 0) && (obj != null) ) {
				// "set" moves on to checking index 1, and a one-element array ends the loop and
				// passes.
				if ( ((obj instanceof String) && ("set".equals(obj.toString())))
					|| (size == 1)
				   ) {
					// we can go on to the next one ...one way or the other
					continue;
				} else {
					// A two-element array whose first string merely contains "uuid" passes at
					// once, without the second element being looked at.
					if ( (size == 2) && (obj instanceof String)
						 && (obj.toString().indexOf("uuid") >= 0)
					) {
						return null;
					} else 
					// this is the wrong node to be...so we're done.
					return getUuidStringError(target.toString());
				}
			} else if ((i == 1) && (obj != null)) {
				if (obj instanceof JSONArray) {
					JSONArray setData = (JSONArray) obj;
					int setDataSize = setData.length();
					for(int j = 0; j < setDataSize; j++) {
						Object firstElement = null;
						try {
							firstElement = setData.get(j);
						} catch (JSONException e) {
							LOG.error("JSONException to get element : "+e);
							LOG.error("Same Error: setData = "+setData.toString());
							LOG.error("Same Error: setDataSize = "+setDataSize);
							LOG.error("Same Error: firstElement = "+(firstElement == null ? "(null)" : firstElement.toString()));
							
							// Fallback when an inner element can't be read: with spaces removed,
							// text shaped like [["a","b"]] is accepted and the rest of the array
							// is skipped.
							String theText = setData.toString();
							if (theText != null) theText = theText.replace(" ", "");
							if ((theText != null) && theText.startsWith("[[\"") && theText.endsWith("\"]]") && theText.contains("\",\"")) {
								LOG.info("Same Error: we are going to declare this as GOOD....(hopefully, this works)");
								// the set data looks like a list of string pairs, so accept it
								return null;
							}
							
							LOG.error("Same Error: Not our special case; letting this fail.");
						}
						// Unreadable inner elements stay null and pass this check; only non-array
						// elements fail.
						if ( (firstElement != null) 
							 && !(firstElement instanceof JSONArray)) {
							// if this isn't an array...bad data!
							return getUuidStringError(target.toString());
						}
					}
				} else {
					// the second node is wrong...this is not what we want
					return getSetArrayError(target.toString());
				}				
			}
		}
		return null;
	}
	
	/**
	 * This function looks at the 'params' object and tries to locate the object found by looking down this
	 * path:
	 * 		JSONObject -> "params" -> JSONArray -> [1 or more objects] -> JSONObject { "table" : table } -> { name : JSONObject }
	 * 
	 * We return the "name" object representation.
	 * 
	 * @param object
	 * @param table
	 * @param name
	 * @return the object found under name, or null
	 */
	public Object findDataForChecking(Object object, String table, String name) {
		// Resets the shared fields first. If several params match the table, the last one holding
		// name wins. found and parent are cleared again before returning, so the getters give null
		// afterwards.
		Object ret = null;
		found = null;
		parent = null;
		findJSONObject(object,"params");
		if ((found != null) && (found instanceof JSONArray)) {
			JSONArray params = (JSONArray) found;
			int paramSize = params.length();
			for(int i = 0; i < paramSize; i++) {
				Object param = null;
				try {
					param = params.get(i);
				} catch(JSONException e) {
					// element stays null and is skipped
				}
				if (param != null) {
					found = null;
					parent = null;
					findJSONObject(param, "table");
					if ((found != null) && (parent != null)
						 && (table.equals(found.toString()))) {
						// so...we have a table match here.  now we continue looking for the object that we want in the 'name' column
						found = null;
						findJSONObject(parent, name);
						if (found != null) {
							ret = found;
						}
					}
				}
			}
			found = null;
			parent = null;
			return ret;
		}
		return null;
	}
	
	/**
	 * Recursively searches obj for the given key; the value is stored as the found object
	 * and the JSONObject holding it as the parent object.
	 * @param obj
	 * @param key
	 */
	public void findJSONObject(Object obj, String key) {
		// Depth-first search. A direct key hit on an object stops descent into that object, but
		// later hits among siblings overwrite earlier ones, so found holds the last match visited.
		if (obj instanceof JSONArray) {
			JSONArray array = (JSONArray) obj;
			int len = array.length();
			for(int i = 0; i < len; i++) {
				Object obj2 = null;
				try {
					obj2 = array.get(i);
				} catch(Exception e) {
					LOG.error("Exception to get Object from JSONArray :"+e);
					LOG.error("Same Error: array = "+array.toString());
					LOG.error("Same Error: len = "+len);
					LOG.error("Same Error: obj2 = "+(obj2 == null ? "(null)" : obj2.toString()));
				}
				if (obj2 != null) {
					findJSONObject(obj2,key);
				}
			}
		} else if (obj instanceof JSONObject) {
			JSONObject json = (JSONObject) obj;
			Object target = null;
			try {
				target = json.get(key);
			} catch(Exception e) {
				// key not present; search the children instead
			}
			if (target != null) {
				found = target;
				parent = json;
				return;
			} else {
				Iterator iter = json.keys();
				while(iter.hasNext()) {
					Object k = iter.next();
					Object obj3 = null;
					try {
						obj3 = json.get((String) k);
					} catch(Exception e) {
						// value stays null and is skipped
					}
					if (obj3 != null) {
						findJSONObject(obj3,key);
					}
				}
			}
		}
	}
	
	/**
	 * Returns a string describing the error when the uuid path isn't seen as expected.  
	 * @param error
	 * @return
	 */
	public String getUuidStringError(String error) {
		// The target text goes into the "syntax" field with its quotes escaped, so embedded quotes
		// don't end the field.
		error = escapeColons(error);
		StringBuilder builder = new StringBuilder();
		builder.append("{\n");
		builder.append("\"details\": \"expected [\\\"uuid\\\", <string>]\",\n");
		builder.append("\"error\": \"syntax error\",\n");
		builder.append("\"syntax\": \""+error+"\"\n");
		builder.append("}");
		return builder.toString();
	}
	
	/**
	 * Returns a string describing the error when the set path isn't seen as expected.
	 * @param error
	 * @return
	 */
	public String getSetArrayError(String error) {
		error = escapeColons(error);
		StringBuilder builder = new StringBuilder();
		builder.append("{\n");
		builder.append("\"details\": \"expected [\\\"set\\\", <array>]\",\n");
		builder.append("\"error\": \"syntax error\",\n");
		builder.append("\"syntax\": \""+error+"\"\n");
		builder.append("}");
		return builder.toString();
	}
	
	/**
	 * Converts all quotes into slash-quotes.
	 * @param error
	 * @return
	 */
	public String escapeColons(String error) {
		// Only double quotes are escaped, so ["a"] becomes [\"a\"]; every other character is
		// copied unchanged.
		if (error == null) return null;
		StringBuilder builder = new StringBuilder();
		int len = error.length();
		for(int idx = 0; idx < len; idx++) {
			char c = error.charAt(idx);
			if (c == '"') {
				builder.append("\\\"");
			} else {
				builder.append(c);
			}
		}
		return builder.toString();
	}
}
