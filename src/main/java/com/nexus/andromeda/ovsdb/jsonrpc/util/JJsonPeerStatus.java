/*
 * Holds a point-in-time snapshot of one peer's activity: its inactivity probe interval, last IO
 * and probe times, how long it has waited on a command response, and whether its thread is busy.
 * The static jpNeedsToBeRecylced reads that snapshot from a peer and decides whether to probe it,
 * to report it for recycling, or to leave it alone. It also logs long-running commands, throttled
 * per peer by shouldILogAComplaint. The timing thresholds are static, read from configuration when
 * the first instance is built, and shared by every peer.
 */
package com.nexus.andromeda.ovsdb.jsonrpc.util;

import com.nexus.andromeda.config.ConfigurationHandler;
import com.nexus.andromeda.config.OverallConfiguration;

import java.util.Date;

import org.apache.log4j.Logger;

public class JJsonPeerStatus {

    private static Logger _log      = Logger.getLogger(JJsonPeerStatus.class);
    private              Object _dateLock = new Object(); //guards the private status fields below

    /**
     * Raw probe interval from the peer; zero makes jpNeedsToBeRecylced skip all timing checks for
     * a busy peer.
     */
    private  long  _probeTime                         = 0;  //in ms
    private  Date  _timeOfLastIO                      = null;
    private  Date  _timeOfLastProbe                   = null;
    /**
     * A positive value means the peer is still building a response to a received command; it is
     * the number of ms waited so far.
     */
    private  long  _numMsWaitingForResponse           = 0;
    private  boolean _threadIsProcessingASocket       = false;


    /**
     * Minimum gap between repeated long-running-command log lines for the same peer, enforced in
     * shouldILogAComplaint.
     */
    private static final int DEFAULT_MIN_TIME_BETWEEN_LOGGING_LONG_RUNNING_CMDS_IN_MS = 10000;
    private static long minTimeBetweenLoggingLongRunningCmdsInMs             = DEFAULT_MIN_TIME_BETWEEN_LOGGING_LONG_RUNNING_CMDS_IN_MS;
    
    /**
     * This is subtracted from the probe time, so the default of -2000 lengthens the interval by
     * two seconds before a peer counts as idle.
     */
    private static final int DEFAULT_INACTIVY_PROBE_OFFSET_TIME_IN_MS = -2000; //offset in ms (-2s)
    private static long offsetFromInactivyProbeTimeInMs               = DEFAULT_INACTIVY_PROBE_OFFSET_TIME_IN_MS;
    
    private static final int DEFAULT_BARE_MIN_INACTIVITY_PROBE_TIME_IN_MS   = 5000; //In ms (e.g. 5s)
    private static long bareMinInactivityProbeTimeInMs              = DEFAULT_BARE_MIN_INACTIVITY_PROBE_TIME_IN_MS;
    
    
    /**
     * Makes the configuration lookups run on the first construction only; later instances reuse
     * the static values.
     */
    private static boolean haveBeenInitialized = false;

    /**
     * The values are set here once and afterwards only read, through the getters below.
     */
    public JJsonPeerStatus(long probeTime,
                           Date dateOfLastIO,
                           Date dateOfLastProbe,
                           long numMsWaitingForResponseToRcvdCmd,
                           boolean threadIsBusy) {

        _probeTime             = probeTime;
        _timeOfLastIO          = dateOfLastIO;
        _timeOfLastProbe       = dateOfLastProbe;
        _numMsWaitingForResponse = numMsWaitingForResponseToRcvdCmd;
        _threadIsProcessingASocket = threadIsBusy;

        if ( ! haveBeenInitialized ) {
        	
        	OverallConfiguration oc = ConfigurationHandler.getCurrentConfiguration();

        	// Each flag falls back to its default when it is absent from the configuration.
        	minTimeBetweenLoggingLongRunningCmdsInMs = oc.getIntFlagFromOtherInfoWithDefault("JP_TimeBetweenLongRunningCmdsLoggingInMs", DEFAULT_MIN_TIME_BETWEEN_LOGGING_LONG_RUNNING_CMDS_IN_MS);
        	offsetFromInactivyProbeTimeInMs          = oc.getIntFlagFromOtherInfoWithDefault("JP_OffsetFromInactivyProbeTimeInMs",         DEFAULT_INACTIVY_PROBE_OFFSET_TIME_IN_MS);
        	bareMinInactivityProbeTimeInMs           = oc.getIntFlagFromOtherInfoWithDefault("JP_BareMinProbeTimeInMs",                    DEFAULT_BARE_MIN_INACTIVITY_PROBE_TIME_IN_MS);

        	if(_log.isInfoEnabled()) {
        		_log.info("Configured flag JP_TimeBetweenLongRunningCmdsLoggingInMs = " + minTimeBetweenLoggingLongRunningCmdsInMs);
        		_log.info("Configured flag JP_OffsetFromInactivyProbeTimeInMs       = " + offsetFromInactivyProbeTimeInMs);
        		_log.info("Configured flag JP_BareMinProbeTimeInMs                  = " + bareMinInactivityProbeTimeInMs);
        	}
        	
        	haveBeenInitialized = true;
        }
    }

    /**
     * determines whether the peer needs to be recycled; sends out a probe
     * message when the peer has been inactive for too long
     */
    public static boolean jpNeedsToBeRecylced(JJsonPeer jp) {
        // Result true means recycle; a probe may be sent as a side effect while the result is
        // false. A null peer gives false and no probe.
        boolean retval     = false;
        boolean doTheProbe =  false;
        
        String preface     = "";


        long newStatusInactivityProbeTime = 0;

        if (jp != null) {

            JJsonPeerStatus newStatus = jp.getStatus();

            preface = "JP=" + jp.getPrettyJpName()  + ": ";

            newStatusInactivityProbeTime = newStatus.getInactivityProbeTime();

            // Only a positive interval is adjusted. With the default offset, 5000 becomes 7000,
            // while 1000 becomes 3000 and is raised to the 5000 floor.
            if (newStatusInactivityProbeTime > 0) {

            	//apply the configured offset to the probe time;
            	//make sure the resulting value is not less than the configured minimum
                newStatusInactivityProbeTime -= offsetFromInactivyProbeTimeInMs;
                if (newStatusInactivityProbeTime < bareMinInactivityProbeTimeInMs) {
                    newStatusInactivityProbeTime = bareMinInactivityProbeTimeInMs;
                }
            }

            // A peer whose thread is not processing a socket is reported for recycling at once,
            // without any timing checks.
            if ( ! newStatus.getJpThreadIsBusy() ) {

                retval = true;

            } else {

                Date lastIO    = newStatus.getDateOfLastIO();
                Date lastProbe = newStatus.getDateOfLastProbe();

                if (newStatusInactivityProbeTime == 0) {

                    doTheProbe  = false;
                    retval      = false;

                    //NOTE: I cannot think of a case where the inactivityProbeTime would be ZERO.
                    //      This is just being defensive programming.

                } else {

                    long nowTime  = new Date().getTime();

                    //special case: test to see the laws of physics are not being broken :-)
                    if ( (lastIO == null) || (nowTime < lastIO.getTime()) ) {
                    	
                        // A missing last-IO time, or one later than now, makes the timing
                        // untrustworthy, so the peer is neither probed nor recycled.
                        _log.warn(preface + ": (Data looks baaad");
                        retval     = false;
                        doTheProbe = false;

                    } else {

                        long diffInMs = 0;

                        // Time is measured from the last probe when one was sent, otherwise from
                        // the last IO.
                        if (lastProbe != null) {
                            diffInMs = nowTime - lastProbe.getTime();
                        } else {
                            diffInMs = nowTime - lastIO.getTime();
                        }

                        // Within the adjusted interval nothing happens. Past it, a peer still
                        // building a response is probed and maybe logged, and a peer never probed
                        // is probed. A peer already probed with no activity since is recycled
                        // rather than probed again.
                        if (diffInMs > newStatusInactivityProbeTime) {
                            doTheProbe = true;
                            retval     = false;

                            if (newStatus.isJpWaitingForACmdResponse()) {


                                //see if we've been here before ...
                                if (shouldILogAComplaint(jp)) {

                                    // The wait is compared with the raw probe time, not the
                                    // adjusted one; 25000 ms waited against a 10000 ms probe time
                                    // gives 2.5, so a warning is logged.
                                    float mult = ( (float) newStatus.howLongHasTheJpBeenWaitingForAResponse() / (float) newStatus.getInactivityProbeTime());

                                    if (mult > 2) {
                                        _log.warn(preface + "has been building a Response to a rcvd command for " + newStatus.howLongHasTheJpBeenWaitingForAResponse() + " ms. !!!!!!");
                                    } else {
                                        _log.info(preface + "has been building a Response to a rcvd command for " + newStatus.howLongHasTheJpBeenWaitingForAResponse() + " ms.");
                                    }
                                }

                            } else if (lastProbe == null) {
                                doTheProbe = true;
                                retval     = false;
                            } else {
                                doTheProbe = false;
                                retval     = true;
                            }
                        }
                    }
                }
            }

            // The probe is sent once, after every branch has been decided, so each call sends at
            // most one probe.
            if (doTheProbe) {
                _log.trace(preface + "Doing the probe ...");
                jp.sendOutProbeMessage();
            }
        }

        return retval;
    }

    /**
     * special utility method that ensures we do not log more than every
     * this value ms otherwise we can't find any other useful message
     * in the log file !!
     */
    private static boolean shouldILogAComplaint(JJsonPeer jp ) {

        // The object held by the peer serves as the time of its last complaint. With no object, or
        // one that is not a Date, the complaint is logged. With a 10000 ms minimum and a complaint
        // logged 4000 ms ago, it is suppressed.
        boolean logIt = false;

        Object theThing = jp.getTheThing();

        Date   now = new Date();

        if (theThing != null) {

            if (theThing instanceof Date) {

                Date thingDate   = (Date) theThing;

                long thingTime   = thingDate.getTime();
                long nowTime     = now.getTime();
                long diffInMs    = nowTime - thingTime;

                logIt = diffInMs >= minTimeBetweenLoggingLongRunningCmdsInMs;

            } else {
                logIt = true;
            }

        } else {
            logIt = true;
        }

        if(logIt) {
            // Storing now only when logging restarts the window from the last logged complaint,
            // not from the last check.
            jp.holdThisThing(now);
        }
        return logIt;
    }


    public boolean isJpWaitingForACmdResponse() {
        // Any positive wait counts as an outstanding command.
        return _numMsWaitingForResponse > 0;
    }

    public long howLongHasTheJpBeenWaitingForAResponse() {
        return _numMsWaitingForResponse;
    }

    public Date getDateOfLastIO() {

        Date retval = null;

        // The getters that read the probe and IO status take _dateLock, so each one reads its
        // field under the same monitor.
        synchronized(_dateLock) {
            retval = _timeOfLastIO;
        }
        return retval;
    }

    public Date getDateOfLastProbe() {

        Date retval = null;

        synchronized(_dateLock) {
            retval = _timeOfLastProbe;
        }
        return retval;
    }

    public long getInactivityProbeTime() {

        long retval = 0;

        synchronized(_dateLock) {
            retval = _probeTime;
        }
        return retval;
    }

    public boolean getJpThreadIsBusy() {

        boolean retval = false;

        synchronized(_dateLock) {
            retval = _threadIsProcessingASocket;
        }
        return retval;
    }


}
