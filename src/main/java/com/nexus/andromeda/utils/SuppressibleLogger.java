/*
 * Wraps a log4j Logger so that info messages matching configured regex filters are logged only
 * once every N occurrences. The first instance that finds a configuration keeps its message-filter
 * list in a static field. Each instance keeps only the filters whose class equals its logger's
 * name, compiled into parallel arrays of patterns, rollover counts and running counts. info()
 * sends each message through the first matching pattern's counter; messages that match nothing are
 * logged at once. Every other level goes straight to the wrapped logger.
 */
package com.nexus.andromeda.utils;

import com.nexus.andromeda.config.ConfigurationHandler;
import com.nexus.andromeda.config.LoggingInfo;
import com.nexus.andromeda.config.MessageFilter;
import com.nexus.andromeda.config.OverallConfiguration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Implements message logging based on the well-defined tags located in the logging
 * section of the configuration document.
 *
 */
public class SuppressibleLogger {

    // make this static so that this happens just once.
    private static List<MessageFilter> msgFilters = null;
    
    private Logger log = null;
    private String className = null;
    /**
     * These three arrays are parallel: index i holds a pattern, its rollover count and its running
     * count.
     */
    private Pattern[] regexPatterns;
    private int rolloverCounts[];
    private int currentCounts[];
    /**
     * This is the length of those arrays; it is 0 when no filter applies to this logger, and the
     * arrays may then be null.
     */
    private int numPatterns;
    
    
    public SuppressibleLogger(Logger log) {
        
        this.log = log;
        this.className = log.getName();
        loadMyMessageFilters();
    }
    
    private void loadMyMessageFilters() {

        synchronized(this) {
            // If the configuration or its logging section is missing, the list stays null and the
            // next construction tries to load it again.
            if ( msgFilters == null ) {
                OverallConfiguration oc = ConfigurationHandler.getCurrentConfiguration();
                if (oc != null ) {
                    LoggingInfo li = oc.getLoggingInfo();
                    if (li != null) {
                        msgFilters = li.getMessageFiltering();
                    }
                }
            }
        }
        
        // With no filters, numPatterns is 0 and info() bypasses matching.
        if ( ( msgFilters == null ) || (msgFilters.size() == 0) ) {
                numPatterns = 0;
        } else {
            // make a list for now, since we don't know the length yet.
            List<Pattern> patternList = new ArrayList<Pattern> ();
            List<Integer> rolloverCountList = new ArrayList<Integer>();
            MessageFilter thisMsgFilter = null;
            Iterator<MessageFilter> iterator = msgFilters.iterator();
            while(iterator.hasNext()) {
                thisMsgFilter = iterator.next();
                // Filters are chosen by a case-insensitive comparison with the logger name;
                // Pattern.compile throws here on an invalid regex, which fails construction.
                if ( thisMsgFilter.getTheClass().equalsIgnoreCase(className)) {
                    Pattern thisPattern = Pattern.compile(thisMsgFilter.getRegex());
                    Integer thisCount = new Integer(thisMsgFilter.getCount());
                    patternList.add(thisPattern);
                    rolloverCountList.add(thisCount);                
                }
            }
            
            // push the lists into something sane for processing
            numPatterns = patternList.size();
            regexPatterns = new Pattern[numPatterns];
            rolloverCounts = new int[numPatterns];
            currentCounts = new int[numPatterns];
            
            // Order is kept, so the filters' configured order decides which pattern wins when
            // several match.
            for(int i=0;i<numPatterns;i++) {
                regexPatterns[i] = patternList.get(i);
                rolloverCounts[i] = rolloverCountList.get(i).intValue();
                currentCounts[i] = 0;
            }
        }
    }
    
    private void logAsNeccessary(String s) {
        
        boolean thisMatches = false;
        boolean foundAMatch = false;
        int matchedKtr = 0;
        // one matcher is created per call and each pattern is swapped into it
        String junk = "dummy";
        // The placeholder pattern only serves to create one Matcher; each real pattern is swapped
        // into it below.
        Matcher patternMatcher = Pattern.compile(junk).matcher(s);
        // stop at the first pattern that matches the message
        int ktr = -1;
        // ktr starts at -1 so that the pre-increment tests index 0 first; the loop stops at the
        // first match.
        while ( (!foundAMatch) && ( ++ktr < this.numPatterns ) ) {
            // find() looks for the regex anywhere in the message, not a whole-string match.
            thisMatches = patternMatcher.reset().usePattern(this.regexPatterns[ktr]).find();
            if( thisMatches ) {
                foundAMatch = true;
                matchedKtr = ktr;
            }
        }
        
        if (foundAMatch) {
            this.currentCounts[matchedKtr] +=1;
            // With a count of 3, the first two matches are dropped and the third is logged as "( 3
            // occurrences ) msg" before the counter resets; a count of 1 or less logs every match.
            if ( this.currentCounts[matchedKtr] >= this.rolloverCounts[matchedKtr] ) {
                this.log.info("( " + this.rolloverCounts[matchedKtr] + " occurrences ) " + s);            
                this.currentCounts[matchedKtr]=0;                        
            }
        } else {
            this.log.info(s);
        }
    }
    
    public void info(String s) {
        if ( this.numPatterns > 0) {
            // only bother to change things with the information
            // if there are more than 0 filters defined.
            logAsNeccessary(s);
        } else {
            this.log.info(s);
        }
    }
    
    /**
     * Levels other than info are never filtered.
     */
    public void debug(String s) {
        this.log.debug(s);

    }
    
    public void trace(String s) {
        this.log.trace(s);
    }
    
    public void warn(String s) {
        this.log.warn(s);        
    }

    public void error(String s) {
        this.log.error(s);        
    }

    public void fatal(String s) {
        this.log.fatal(s);        
    }

    public void warn(Object message , Throwable t) {
        this.log.warn(message, t);        
    }

    public void error(Object message , Throwable t) {
        this.log.error(message, t);        
    }

    public void fatal(Object message , Throwable t) {
        this.log.fatal(message, t);        
    }
    
    public boolean isTraceEnabled() {
        return this.log.isTraceEnabled();
    }

    public boolean isDebugEnabled() {
        return this.log.isDebugEnabled();
    }

    public boolean isInfoEnabled() {
        return this.log.isInfoEnabled();
    }
    
}
