package com.nexus.andromeda.jsonrpc.service;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.apache.log4j.Logger;

/**
 * Collects host statistics as comma-separated strings. On Linux they are read from /proc or the
 * JVM; elsewhere fixed strings are returned.
 */
public class GatherStatistics
{
    private static final Logger logger = Logger
            .getLogger(GatherStatistics.class);
    /**
     * Set once at class load; getUptime measures from here.
     */
    private static long startTime = System.currentTimeMillis();
    private static String osName=System.getProperty("os.name", "Unknown");
    /**
     * Overwritten by every getCPUStats call.
     */
    public static String processors=null;


    private static void closeReader(BufferedReader reader)
    {
        if(reader != null)
        {
            try
            {
                reader.close();
            } catch (IOException e)
            {
                logger.warn(e.getMessage(), e);
            }
        }
    }

    /***************************************************************************************************************
     *  Procedure to read /proc/self/stat
     *
     * Returns:
     *  - virtual memory size in bytes
     *  - Resident Set Size: number of pages the process has in real memory
     *  - utime: amount of time that this process has been scheduled in user mode
     *  - 0
     *  - milliseconds since this class was loaded (twice)
     *
     ***************************************************************************************************************/
    public static String getProcessesStats()
    {
    	// Non-Linux systems get a fixed string with the same six-field shape as the Linux result.
    	if(!osName.equalsIgnoreCase("Linux"))
    		return "981770240,18484,2493,0,34533,34533";

    	String processorStats = null;
        // This local shadows the static field and holds elapsed milliseconds since class load. It
        // is appended twice as the last two fields.
        long startTime = getUptime();
        BufferedReader reader = null;
        try
        {
            //Extract Details of the processes
            //index 22: virtual memory size
            //index 23: Resident Set Size
            //index 13: utime, measured in clock ticks

            reader = new BufferedReader(new FileReader("/proc/self/stat"));
            String line = null;
            while ((line = reader.readLine()) != null)
            {
                String[] arr = line.split(" "); 
                // Fields 13, 22 and 23 are read only when the line has more than 42 fields;
                // otherwise the fixed prefix is used.
                if(arr !=null && arr.length>42){
                	// The trailing comma lets the uptime fields follow directly, e.g. "A,B,C,0," +
                	// "1500,1500".
                	processorStats =arr[22]+","+arr[23]+","+arr[13]+",0,";
                }
                else
                    processorStats="981770240,18484,2493,0,";
            }
        } catch (Exception e)
        {
            logger.warn(e.getMessage(), e);
            processorStats="981770240,18484,2493,0,";
        } finally
        {
            closeReader(reader);
        }
        return processorStats+startTime+","+startTime;
    }

    /********************************************
     *
     * Returns total and free space of the root
     * filesystem in KB
     *
     ********************************************/
    public static String getFileSystemStats()
    {
        String result = null;

        if (!osName.equalsIgnoreCase("Linux"))
        	return "/,2015824,502840";
 
        
        File f = new File("/");
        long total = f.getTotalSpace();
        long free = f.getFreeSpace();
        // Bytes to KB, e.g. 2147483648 bytes becomes 2097152.
        total/=1024;
        free/=1024;

        
        result = "/,"+total+","+free;
        logger.debug("loading values using java:"+result); 
        return result;
    }


    /********************************************
     *
     * Extract load average numbers
     *
     ********************************************/
    public static String getLoadAverageStats()
    {
    	String result = null;
    	if(!osName.equalsIgnoreCase("Linux"))
    	{    		
    		return "0.83,0.43,0.36";
    	}
        BufferedReader reader = null;
        try
        {
            reader = new BufferedReader(new FileReader("/proc/loadavg"));
            String line = null;
            while ((line = reader.readLine()) != null)
            {
                String[] arr = line.split(" "); 
                // Returns on the first line with at least three fields, the 1, 5 and 15 minute
                // load averages.
                if(arr!=null && arr.length>2)
                {
                	result=arr[0]+","+arr[1]+","+arr[2];
                	return result;
                }
                else
                	result = "0.83,0.43,0.36";
            }
        } catch (Exception e)
        {
            logger.warn(e.getMessage(), e);
            result = "0.83,0.43,0.36";
        } finally
        {
            closeReader(reader);
        }
        return result;
    }

    /********************************************
     *
     * Returns the number of CPUs
     *
     ********************************************/
    public static String getCPUStats()
    {
        // The shared field is set at the end of every call, and read failures fall back to "1".
        String cpus="1";
    	if (!osName.equalsIgnoreCase("Linux"))
        {
            cpus = Integer.toString(Runtime.getRuntime().availableProcessors());    
        }
    	else{
    		BufferedReader reader = null;
    		try
    		{
    			reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
    			String line = null;
                int processorCount=0;
    			while ((line = reader.readLine()) != null)
    			{
    				// /proc/cpuinfo has one "processor" line per logical CPU. If none are found,
    				// the result is "0".
    				if(line.startsWith("processor"))
    					processorCount++;
    		
    			}
                cpus =Integer.toString(processorCount);
    		} catch (Exception e)
    		{
    			logger.warn(e.getMessage(), e);
                cpus="1";
    		} finally
    		{
    			closeReader(reader);
    		}
    	}
        processors = cpus;
        return cpus;
    }

    /********************************************
     *
     *  Returns Memory information 
     *
     ********************************************/
    public static String getMemoryInfo()
    {
    	String result = null;
        if (!osName.equalsIgnoreCase("Linux"))
        {
            return "15991172,10000968,6587536,0,0";
        }
        // Reflection over the implementation class reaches getters that are not on the
        // OperatingSystemMXBean interface, such as total and free physical memory.
        OperatingSystemMXBean operatingSystemMXBean = ManagementFactory.getOperatingSystemMXBean();
    	long total 		=0,
    		 inuse  	=0, 
			 totalswap	=0, 
			 inuseswap	=0,
			 commited	=0;
    	boolean missedAnyValue = false;
    	
    //	 For every method defined in the OperatingSystemMXBean class
        for (Method method : operatingSystemMXBean.getClass().getDeclaredMethods()) 
        {
        	// Allow invoking methods of the implementation class
        	try
        	{
        		method.setAccessible(true);
        	} catch (RuntimeException e)
        	{
        		// Use the same getter declared on the public management interface instead
        		method = findInterfaceMethod(method);
        		if (method == null)
        			continue;
        	}
            // We get the name of this method and we check if it starts with get 
            // and only if it's public
            if (method.getName().startsWith("get") && Modifier.isPublic(method.getModifiers())) 
            {
                Object value;
                try 
                {
                	// We try to invoke the method and we get the result for later printing
                    value = method.invoke(operatingSystemMXBean);
                    
                } catch (Exception e) 
                {
                    value = e;
                    missedAnyValue = true;
                } 
                // The flag is set only when an invocation throws. Any such failure makes the whole
                // result null rather than a partial string.
                if(missedAnyValue)
                	{
                		logger.warn("One or more values have not been found");
                    	return null;
                	}
       		 if(method.getName().equalsIgnoreCase("getCommittedVirtualMemorySize"))
       		 {
       			 // Byte counts are divided by 1024 to give KB.
       			 commited = (long)value/1024; 
       		 }
       		 else if(method.getName().equalsIgnoreCase("getTotalSwapSpaceSize"))
       		 {
       			 totalswap = (long)value/1024;
       		 }
       		 else if(method.getName().equalsIgnoreCase("getFreeSwapSpaceSize"))
       		 {
       			 // Despite its name, this holds free swap in KB. Used swap is derived at the end
       			 // as totalswap - inuseswap.
       			 inuseswap = (long)value/1024; 
       		 }
       		 else if(method.getName().equalsIgnoreCase("getTotalMemorySize"))
       		 {
       			 total = (long)value/1024;
       		 }
       		 else if(method.getName().equalsIgnoreCase("getFreeMemorySize"))
       		 {
       			 // Holds free physical memory in KB. Used memory is total - inuse.
       			 inuse = (long)value/1024;
       		 }
                       
                logger.debug(method.getName() + " = " + value);
            } 
        }
        // Format is total,used,committed,totalswap,usedswap in KB. For example, total 16000000 and
        // free 4000000 give "16000000,12000000,...".
        result = (total)+","+(total-inuse)+","+commited+","+(totalswap)+","+(totalswap-inuseswap);
        logger.debug("The result string is: "+result);
        return result;
    }

    private static Method findInterfaceMethod(Method method)
    {
        try
        {
            return com.sun.management.OperatingSystemMXBean.class.getMethod(method.getName(), method.getParameterTypes());
        } catch (NoSuchMethodException e)
        {
            return null;
        }
    }

    private static long getUptime()
    {
        long tnow = System.currentTimeMillis();
        // Math.abs keeps the value non-negative if the wall clock is set back.
        return Math.abs(tnow - startTime);
    }

}
