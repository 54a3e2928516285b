/*
 * Builds JSON-style text fragments for typed values: lists become a bare element when there is
 * one, or a "set" pair whose array wraps each non-null element in its own array, and maps become a
 * "map" pair of [key, value] arrays. Every method is static, builds its text from its argument
 * alone and shares only the UUID tag. Some methods wrap the set pair in outer brackets while
 * others return it unbracketed, so callers must supply brackets where needed. isElementExists is a
 * separate array bounds check.
 */
package com.nexus.andromeda.serviceAbstractLayer.utils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.springframework.util.StringUtils;

/**
 * Helper class to return the set type array elements. 
 * Eg : 1. ["uuid","a79cf6aa-eca5-4535-822f-1177f5b485f6"] <br>
 *      2. ["set",["foo","bar"]]<br>
 *      3. TCP map to [sw1:tcp3, Vlan101]
 */
public class AndromedaSetTypeData {
	/**
	 * Tag written before each uuid value by the uuid-producing methods.
	 */
	static String UUID = "uuid";
	
    
    /**
     * Function implements the set type here.
     * @param uuidList
     */
    public static String returnSetType(List <String> uuidList){
    	// i counts elements already written, so a comma goes before every element but the first;
    	// skipped nulls are not counted, so no stray commas appear.
    	int i=0;
        String data = "";
        // Null or empty input yields "set", [] with no outer brackets.
        if(uuidList!= null && uuidList.size() > 0){
        	// The form depends on list size including nulls, so ["a", null] still takes the set
        	// form and gives "set",[["uuid","a"]].
        	if (uuidList.size() > 1) data+= "\"set\",[";
            for(String uuidStr : uuidList){
                if(uuidStr != null){
                    // A one-element list gives a bare pair, e.g. ["x"] gives "uuid","x"; a lone
                    // null element gives an empty string.
                    if (uuidList.size() > 1) {
                    	if (i > 0) data += ",";                    	
                        data+= "[\"" + UUID + "\",\"" + uuidStr +"\"]";
                        i++;
                    }
                    else
                    	data+= "\"" + UUID + "\",\"" + uuidStr +"\"";
                }
            }
            if (uuidList.size() > 1) data+="]";
        }
        else
        	data = "\"set\", []";

        return data;

    }
    
    /**
     * Function implements the set type here.
     * @param stringList
     */
    public static String returnSetTypeString(List <String> stringList){
    	int i=0;
        String data = "";
        StringBuilder build = new StringBuilder();
        if(stringList!= null && stringList.size() > 0){
        	// Unlike returnSetType this adds outer brackets and no uuid tag: ["foo","bar"] gives
        	// ["set",[["foo"],["bar"]]], while ["foo"] gives just "foo".
        	if (stringList.size() > 1) build.append("[\"set\",[");
            for(String strValue : stringList){
                if(strValue != null){
                    if (stringList.size() > 1) {
                    	if (i > 0) build.append(",");                    	
                        build.append("[\"").append(strValue).append("\"]");
                        i++;
                    }
                    else
                        build.append("\"").append(strValue).append("\"");
                }
            }
            if (stringList.size() > 1) build.append("]]");
            data = build.toString();
        }
        else
            data = "[\"set\", []]";

        return data;
    }
    
    /**
     * Function implements the set type here.
     * @param uuidList
     */
    public static String returnSortedSetType(TreeSet <String> uuidList){
    	int i=0;
        String data = "";
        StringBuilder build = new StringBuilder();

        // Same output as returnSetType, but elements come in the TreeSet's sorted order, so equal
        // sets always yield identical text.
        if(uuidList != null && uuidList.size() > 0){
        	if (uuidList.size() > 1) build.append("\"set\",[");
            for(String uuidStr : uuidList){
                if(uuidStr != null){
                    if (uuidList.size() > 1) {
                    	if (i > 0) build.append(",");                    	
                    	build.append("[\"").append(UUID).append("\",\"").append(uuidStr).append("\"]");
                        i++;
                    }
                    else
                    	build.append("\"").append(UUID).append("\",\"").append(uuidStr).append("\"");
                }
            }
            if (uuidList.size() > 1) build.append("]");
            data  = build.toString();
        }
        else
            data = "\"set\", []";

        return data;
    }
    
    /**
     * Function implements the set type here.
     * @param list
     */
    public static String returnSetTypeBoolean(List <Boolean> list){
    	int i=0;
        String data = "";
        StringBuilder build = new StringBuilder();
        if(list!= null && list.size() > 0){
        	if (list.size() > 1) build.append("[\"set\",[");
            for(Boolean value : list){
                if(value != null){
                    if (list.size() > 1) {
                    	if (i > 0) build.append(",");                    	
                    	// Booleans are written as quoted strings, so [true,false] gives
                    	// ["set",[["true"],["false"]]].
                    	build.append("[\"").append(value).append("\"]");
                        i++;
                    }
                    else
                    	build.append("\"").append(value).append("\"");
                }
            }
            if (list.size() > 1) build.append("]]");
            data = build.toString();
        }
        else
        	data = "[\"set\", []]";

        return data;
    }
    
    /**
     * Function implements the set type here.
     * @param list
     */
    public static String returnSetTypeInteger(List <Integer> list){
    	int i=0;
        String data = "";
        StringBuilder build = new StringBuilder();
        if(list!= null && list.size() > 0){
        	if (list.size() > 1) build.append("[\"set\",[");
            for(Integer strValue : list){
                if(strValue != null){
                    if (list.size() > 1) {
                    	if (i > 0) build.append(",");                    	
                        // Integers are written unquoted: [1,2] gives ["set",[[1],[2]]] and [5]
                        // gives 5.
                        build.append("[").append(strValue).append("]");
                        i++;
                    }
                    else
                        build.append(strValue);
                }
            }
            if (list.size() > 1) build.append("]]");
            data = build.toString();
        }
        else
            data = "[\"set\", []]";

        return data;
    }
    
    
    /**
     * Function implements Map type which can map a vlan(integer) to physical port uuid(string).
     * @param vlanBindings - Map<Integer,String> containing vlan to physical port uuid (string).
     */
    public static String returnVlanMapType(Map<Integer,String> vlanBindings){
    	int i=0;
        String data = "";
        StringBuilder build = new StringBuilder();
        if(vlanBindings!= null && vlanBindings.size() > 0){
        	Iterator<Integer> itr = vlanBindings.keySet().iterator();
        	build.append("\"map\",[");
        	while (itr.hasNext()) {
        		Integer vlan = itr.next();
        		// Null or negative vlan keys are skipped; {10:"p"} gives
        		// "map",[[10,["uuid","p"]]]. If every key is skipped the result is "map",[]
        		// without the space used for empty input, and a missing value prints as "null"
        		// inside quotes.
        		if (vlan == null || vlan < 0) continue;
            	if (i > 0) build.append(",");                    	
            	build.append("[").append(vlan).append(",[\"").append(UUID).append("\",");
                build.append("\"").append(vlanBindings.get(vlan)).append("\"]]");
        		i++;
        	}
        	build.append("]");
        	data = build.toString();
        }
        else
            data = "\"map\", []";

        return data;
    }
    
    /**
     * returns json string of a UUID map
     * if data has : 
     * {specific_key=6d3693ef-f-46bf-baa0-6d7bad43c383, ...}
     * returns : "map",[["specific_key",["uuid","6d3693ef-f-46bf-baa0-6d7bad43c383"]],...]
     */
    public static String returnJsonUuidMapString(Map<String, String> data){
    	// comma is empty before the first entry and "," afterwards, which separates entries; keys
    	// are not filtered, and null or empty input returns "map",[] with no space.
    	String comma = "";
        StringBuilder mapSB = new StringBuilder("");
        mapSB.append("\"map\",[");
        if (data == null || data.size() <= 0){
            mapSB.append("]");
            return mapSB.toString();
        }
        
		for(Map.Entry<String, String> entry : data.entrySet())
		  {
            mapSB.append(comma);
			mapSB.append("[").append("\"").append(entry.getKey()).append("\"")
        	.append(",").append("[").append("\"").append(UUID).append("\"").append(",")
        	.append("\"").append(entry.getValue()).append("\"").append("]]");
			comma = ",";
		  }
        mapSB.append("]");
        return mapSB.toString();
	}
    
    /**
     * Produces the same text as returnBFDMapType using string concatenation: keys without text
     * (null, empty or whitespace) are skipped, values stay untagged, and {"a":"1"} gives
     * "map",[["a","1"]].
     */
    public static String returnMapTypeNoUUID(Map<String, String> bfdMap){
        int i=0;
        String data = "";
        if(bfdMap!= null && bfdMap.size() > 0){
            Iterator<String> itr = bfdMap.keySet().iterator();
            data += "\"map\",[";
            while (itr.hasNext()) {
                String bfdKey = itr.next();
                if (StringUtils.hasText(bfdKey)) {
                    if (i > 0) data += ",";                  
                    data += "[\"" + bfdKey +"\",";
                    data += "\"" + bfdMap.get(bfdKey) + "\"]";
                    i++;
                }
            }
            data += "]";
        }
        else
            data = "\"map\", []";
        return data;
        
    }
    
    /**
     * Function implements Map type which can map a String key to any string.
     * @param bfdMap - Map<String,String> containing BFD info as string
     */
    public static String returnBFDMapType(Map<String, String> bfdMap){
        // Same filtering and format as returnMapTypeNoUUID, with values written as plain quoted
        // strings.
        int i=0;
        String data = "";
        StringBuilder build = new StringBuilder();
        if(bfdMap!= null && bfdMap.size() > 0){
            Iterator<String> itr = bfdMap.keySet().iterator();
            build.append("\"map\",[");
            while (itr.hasNext()) {
                String bfdKey = itr.next();
                if (StringUtils.hasText(bfdKey)) {
                    if (i > 0) build.append(",");                    
                    build.append("[\"").append(bfdKey).append("\",");
                    build.append("\"").append(bfdMap.get(bfdKey)).append("\"]");
                    i++;
                }
            }
            build.append("]");
            data = build.toString();
        }
        else
            data = "\"map\", []";

        return data;
        
    }
    
    /**
     * Tests bounds by reading data[index] and catching the out-of-bounds exception, so negative or
     * too-large indexes give false; a null array throws NullPointerException, which is not caught.
     */
    public static boolean isElementExists(String[] data, int index){
        try
        {
            String temp = data[index];
        }
        catch(ArrayIndexOutOfBoundsException e){
            return false;
        }
        return true;
    }
}
