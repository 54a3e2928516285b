/*
 * Holds one message-filter setting (a count, a regex and a class name), each set from a string.
 * checkForValidationErrors returns the first problem it finds, or an empty string.
 */
package com.nexus.andromeda.config;

import org.springframework.util.StringUtils;

public class MessageFilter {

    private static int MIN_COUNT = 1;

    private static int MAX_COUNT =  10000;

    /**
     * -1 marks an unset or unparsable count; it lies below MIN_COUNT, so validation reports it.
     */
    private int    count     = -1;

    private String strRegex  = "";

    private String theClass  = "";

    private static String FAIL_MSG = "Config Failure in MessageFilter: ";

    public String getCount()    {
        return Integer.toString(count);
    }

    public void   setCount(String s)   {
        try {
            // Non-numeric text such as 'ten' leaves count at -1, and validation then reports
            // 'count -1 is out of range [1..10000]'.
            count = Integer.parseInt(s);
        } catch (NumberFormatException nfe) {
            count = -1;
        }
    }

    public String getRegex()      {
        return strRegex;
    }

    public void   setRegex(String s)       {
        strRegex = s;
    }

    public String getTheClass()      {
        return theClass;
    }

    /**
     * Stores the name only if Class.forName can load it, which also initializes that class;
     * otherwise the earlier value (initially empty) stays.
     */
    public void   setTheClass(String theClass)      {
        try {
            Class.forName(theClass);
            this.theClass = theClass;
        }
        catch(ClassNotFoundException e) {
            // not a real class name, so just do nothing .. will be flagged by checkForValidationErrors later
        }
    }

    public String checkForValidationErrors()    {

        String errMsg = "";

        // The checks run in the order count, regex, class, and only the first failure is reported.
        if (count < MIN_COUNT    || count > MAX_COUNT)  {
            errMsg = FAIL_MSG + "count " + count + " is out of range [" + MIN_COUNT + ".." +
                    MAX_COUNT + "]";
        }
        if (errMsg.length() == 0 && !StringUtils.hasText(strRegex))   {
            errMsg = FAIL_MSG + "regex is empty.";
        }
        if (errMsg.length() == 0 && !StringUtils.hasText(theClass))   {
            errMsg = FAIL_MSG + "Class " + theClass + " must not have mapped to a legal class name.";
        }
        return errMsg;
    }

    public String toString() {
        return ("MessageFiltering: class=" + theClass + ", count=" + count + ", regex=" + strRegex);
    }

}
