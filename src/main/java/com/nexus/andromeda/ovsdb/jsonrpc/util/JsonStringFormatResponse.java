/*
 * Builds JSON text fragments by string concatenation: formatters for nullable scalars, quoted
 * comma-separated sets, "uuid" pairs for logical switches and locators, and "map" encodings. The
 * column-format methods take an accumulating buildStr and append a "name":value entry only when
 * the requested column list contains the name. addCommaCheck adds a separator when buildStr
 * already has content, so callers chain these methods, passing each result in as the next
 * buildStr. getGeneralJSonMapFromObject reads bean properties by name into key/value pairs and
 * falls back to an empty map on any exception or when no properties are requested.
 */
package com.nexus.andromeda.ovsdb.jsonrpc.util;

import com.nexus.andromeda.hardware_vtep.model.TblLogicalSwitch;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalLocator;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalLocatorSet;

import java.util.Iterator;
import java.util.Set;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.log4j.Logger;
import org.springframework.util.StringUtils;

public class JsonStringFormatResponse  {
	
	/**
	 * Shared logger, written to by getColumnMapFormat at debug level and by
	 * getGeneralJSonMapFromObject at warn and error level.
	 */
	private static Logger _log = Logger.getLogger(JsonStringFormatResponse.class);

	/**
	 * A null input becomes the empty string; any other input is returned unchanged.
	 */
	public String strFormat(String stringToFormat) {
		String returnString = "";
		if(stringToFormat != null) {
			returnString = stringToFormat;
		} 
		return returnString;
	}
	
	/**
	 * A null input yields a pair of quotes; "abc" yields "abc" wrapped in quotes, with no escaping
	 * of inner characters.
	 */
	public String strFormatWithQuotes(String stringToFormat) {
		String returnString = "\"\"";
		if(stringToFormat != null) {
			returnString = "\""+ stringToFormat + "\"";
		} 
		return returnString;
	}
	
	/**
	 * A null input renders as the JSON literal null rather than as an empty string.
	 */
	public String integerFormat(Integer i) {
		String returnString = "null";
		if(i != null) {
			returnString = i.toString();
		} 
		return returnString;
	}
	
	public  String booleanFormat(Boolean b) {
		String returnString = "null";
		if(b != null) {
			returnString = b.toString();
		} 
		return returnString;
	}
	
	/**
	 * Each comma-separated piece is quoted, so a,b becomes "a","b". String.split drops trailing
	 * empty pieces, so "a," yields one piece and the else branch quotes the whole input as "a,".
	 */
	public String strSetFromat(String setString) {
		StringBuilder sb = new StringBuilder();
		if (setString != null) {
			String splitString[] = setString.split(",");
			int i = 0;
			int j = 0;

			if(splitString.length > 1) {

				for(String strFormat : splitString) {

					// After the first pass, i is always j+1, so every item except the first gets a
					// leading comma.
					if (i > j) {
						sb.append(",");
					}

					sb.append("\"" + strFormat + "\"");
					j = i;
					i++;
				}
			}

			else {
				sb.append("\"").append(setString).append("\"");
			}
		} else {
			sb.append("\"\"");	
		}
		return sb.toString();
	}

	/**
	 * A null switch gives [], otherwise ["uuid","<id>"].
	 */
	public String getLogicalSwitchUuid(TblLogicalSwitch tblLogicalSwitch){
		StringBuilder strLogicalSwitch = new StringBuilder();
		if(tblLogicalSwitch != null) {
			strLogicalSwitch.append("[\"uuid\",\"").append(tblLogicalSwitch.getLogicalSwitchUuid()).append("\"]");
		} else {
			strLogicalSwitch.append("[]");
		}
		return strLogicalSwitch.toString();
	}

	/**
	 * Every element adds a "uuid","<id>" pair inside one shared bracket pair, so two elements give
	 * ["uuid","a","uuid","b"]. Order follows the set's iterator, and a null or empty set gives [].
	 */
	public String getPhysicalLocatorSet(Set<TblPhysicalLocatorSet> tblPhysicalLocatorSet){
		StringBuilder strLocatorSet = new StringBuilder();
		strLocatorSet.append("[");

		if (tblPhysicalLocatorSet!=null && tblPhysicalLocatorSet.size() > 0) {
			Iterator<TblPhysicalLocatorSet> itrphysicalLocator = tblPhysicalLocatorSet.iterator();
			TblPhysicalLocatorSet physicalLocator = null;
			int i = 0;
			int j = 0;
			while(itrphysicalLocator.hasNext()) {
				physicalLocator = itrphysicalLocator.next();
				if (i > j) {
					strLocatorSet.append(",");
				}
				strLocatorSet.append("\"uuid\",\"").append(physicalLocator.getPhysicalLocatorSetUuid()).append("\"");
				j = i;
				i++;
			}
		}
		strLocatorSet.append("]");
		return strLocatorSet.toString();
	}

	/**
	 * Same layout as getPhysicalLocatorSet, using each locator's own uuid.
	 */
	public String getPhysicalLocator(Set<TblPhysicalLocator> tblPhysicalLocator){
		StringBuilder strLocatorSet = new StringBuilder();
		strLocatorSet.append("[");
		if (tblPhysicalLocator!=null && tblPhysicalLocator.size() > 0){
			Iterator<TblPhysicalLocator> itrphysicalLocator = tblPhysicalLocator.iterator();
			TblPhysicalLocator physicalLocator = null;
			int i = 0;
			int j = 0;
			while(itrphysicalLocator.hasNext()) {
				physicalLocator = itrphysicalLocator.next();
				if (i > j) {
					strLocatorSet.append(",");
				}
				strLocatorSet.append("\"uuid\",\"").append(physicalLocator.getPhysicalLocatorUuid()).append("\"");
				j = i;
				i++;
			}
		}
		strLocatorSet.append("]");
		return strLocatorSet.toString();
	}

	/**
	 * Returns a comma only when earlier content exists, so the first column written gets no
	 * leading separator.
	 */
	public String addCommaCheck(String columnBasedString) {
		if (columnBasedString !=null && columnBasedString.length()> 0) {
			return ",";
		}
		return "";
	}

	/**
	 * Every column is followed by a comma, including the last: {a,b} gives "a,b,". Null or empty
	 * input gives "".
	 */
	public String getMonitorColumnsFormat(String[] columns) {
		StringBuilder buildColumns = new StringBuilder();		
		if (columns != null && columns.length > 0) {			
			for(String data : columns) {
				buildColumns.append(data).append(",").toString();
			}
		}
		return buildColumns.toString();
	}

	public String getColumnStringWithBrackets(String columnsList, String columnValue, String findColumn, String buildStr) {
		StringBuilder build = new StringBuilder();
		build.append(buildStr);
		// contains is a substring test, so a list holding a longer column name that includes
		// findColumn also passes.
		if(columnsList != null  && columnsList.contains(findColumn)) {
			// With an empty buildStr, findColumn "locators" and value x, the result is
			// "locators":[x].
			build.append(addCommaCheck(buildStr)).append("\"" + findColumn + "\":[").append(columnValue).append("]").toString();
		}
		return build.toString();
	}
	
	public String getColumnStringFormat(String columnsList, String columnValue, String findColumn, String buildStr) {
		StringBuilder build = new StringBuilder();
		build.append(buildStr);
		if(columnsList != null  && columnsList.contains(findColumn)) {
			build.append(addCommaCheck(buildStr)).append("\"" + findColumn + "\":\"").append(columnValue).append("\"").toString();
		}
		return build.toString();
	}

	public String getColumnStringFormatUuidType(String columnsList, String columnValue, String findColumn, String buildStr) {
		StringBuilder build = new StringBuilder();
		build.append(buildStr);
		if(columnsList != null  && columnsList.contains(findColumn)) {
			// The value is appended raw, so it must already be valid JSON, such as the output of
			// getLogicalSwitchUuid.
			build.append(addCommaCheck(buildStr)).append("\"" + findColumn + "\":").append(columnValue).toString();
		}
		return build.toString();
	}
	
	public String getColumnIntegerFormat(String columnsList, Integer columnValue, String findColumn, String buildStr) {
		StringBuilder build = new StringBuilder();
		build.append(buildStr);
		if(columnsList != null  && columnsList.contains(findColumn)) {
			// A null Integer is appended as the text null by StringBuilder.
			build.append(addCommaCheck(buildStr)).append("\"" + findColumn + "\":").append(columnValue).toString();
		}
		return build.toString();
	}
	
	public String getColumnBooleanFormat(String columnsList, boolean columnValue, String findColumn, String buildStr) {
		StringBuilder build = new StringBuilder();
		build.append(buildStr);
		if(columnsList != null  && columnsList.contains(findColumn)) {
			build.append(addCommaCheck(buildStr)).append("\"" + findColumn + "\":").append(columnValue).toString();
		}
		return build.toString();
	}

	public String getColumnMapFormat(String columnsList, String columnValue, String findColumn, String buildStr) {
		StringBuilder build = new StringBuilder();
		build.append(buildStr);
		if(columnsList != null  && columnsList.contains(findColumn)) {
			build.append(addCommaCheck(buildStr)).append("\"" + findColumn + "\":[\"map\",");
			// hasText is false for null, empty or whitespace-only values. Any other value is
			// placed as-is between brackets, giving "col":["map",[value]].
			if (StringUtils.hasText(columnValue)) {
				build.append("[" + columnValue + "]]");
			} else {
				build.append("[]]");
			}
		}
		_log.debug("buildStr "+build.toString());
		return build.toString();
	}

	/**
	 * methodsToReturn and prettyNames are parallel arrays, and prettyNames must be at least as
	 * long as methodsToReturn.
	 */
	public static String getGeneralJSonMapFromObject(Object thisBean, String mapTitle, String[] methodsToReturn, String[] prettyNames) {
		StringBuilder sb = new StringBuilder();
		boolean haveAddedAtLeastOne = false;
		boolean errorOccurred = false;
		String retval = "";

		// When building the JSON, any content with a map has this form:
		// [["map",[["key1",value1],["key2":value2], ["key3":value3], ..., ["keyN":valueN]]]
		// where N = the number of key:value pairs you want to (have the ability to) return.

		sb.append("\"" + mapTitle + "\":[\"map\",[");

		try {
			// A null methodsToReturn, or a prettyNames array that is too short, throws. The
			// exception is caught below and the empty-map form is returned.
			for(int fieldNum = 0; fieldNum < methodsToReturn.length; fieldNum++) {
				String fieldName = methodsToReturn[fieldNum];
				// A missing or unreadable property throws, and any pairs already built are
				// discarded.
				Object obj = PropertyUtils.getProperty(thisBean, fieldName); // Allows nested fields

				if (haveAddedAtLeastOne) {
					sb.append(",");
				}
				haveAddedAtLeastOne = true;
				sb.append("[\"" + prettyNames[fieldNum] + "\",");

				if (obj == null) {					
					sb.append(obj);	// i.e., null	
				} else if (obj instanceof Integer || obj instanceof Long || obj instanceof Boolean) {
					sb.append(obj);

				} else if (obj instanceof String) {
					if (((String)obj).length() == 0) {
						sb.append("\"\""); // special case where the String is empty

					} else {
						sb.append("\"" + obj + "\""); // in quotes

					} // else have a non-empty String						

				} else {
					_log.warn("UNKNOWN TYPE: propertyName = " + fieldName + ", type = " + obj.getClass());
					sb.append("null");
				}
				sb.append("]");

			}

			sb.append("]]");

		} catch (Exception e) {
			_log.error("getGeneralJSonMapFromResult", e);
			_log.error("Going to return an empty Json String for Map = " + mapTitle);
			errorOccurred = true;
		}

		// If methodsToReturn is empty, no pair is added, and the result is the empty-map form
		// shown here.
		if (errorOccurred || !haveAddedAtLeastOne) {
			// Return an empty Map as far as the caller is concerned
			retval = "\"" + mapTitle + "\":[ \"map\", [] ]";

		} else { // Normal case
			retval = sb.toString();             

		}			

		return retval;
	}
}
