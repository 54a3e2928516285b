/*
 * Runs a pooled worker thread that serves one JSON-RPC management connection at a time. The thread
 * waits in run until configure hands it a socket and a ManagerInfo. It then reads brace-balanced
 * JSON messages, passes each one to SDNControllerJsonRpcService and writes back any response. When
 * the connection ends, it releases locks, closes the socket, may wait out a backoff, reports the
 * connection as down and returns itself to JJsonThreadBoss. Other threads steer it through
 * volatile flags (killJp, recycleJp and system notifications). Timing fields are guarded by
 * _dateLock and feed getStatus for inactivity probing. The thread must be started before configure
 * is expected to take effect, but the handoff flag also covers configure running first.
 */
package com.nexus.andromeda.ovsdb.jsonrpc.util;

import com.nexus.andromeda.config.ConfigurationHandler;
import com.nexus.andromeda.config.ManagerInfo;
import com.nexus.andromeda.config.OverallConfiguration;
import com.nexus.andromeda.jsonrpc.service.SDNControllerJsonRpcService;
import com.nexus.andromeda.management.ConnectionStatusManager;
import com.nexus.andromeda.management.SystemNotificationIntf;
import com.nexus.andromeda.management.SystemNotifier;
import com.nexus.andromeda.ovsdb.jsonrpc.ControllerLockManagement;
import com.nexus.andromeda.serviceAbstractLayer.NotificationBuffer;
import com.nexus.andromeda.serviceAbstractLayer.utils.AndromedaServicesUtil;
import com.nexus.andromeda.utils.SuppressibleLogger;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;
import org.apache.log4j.NDC;
import org.springframework.util.StringUtils;

/**
 * Extends Thread so the pool can run it, implements SystemNotificationIntf to receive shutdown and
 * release events, and implements ItemLockerIntf so the lock manager can push notifications to it
 * and ask whether it accepts locks.
 */
public class JJsonPeer extends Thread  implements SystemNotificationIntf, ItemLockerIntf {
	
	private Logger _log = Logger.getLogger(JJsonPeer.class);
	/**
	 * Wraps _log and is used for the per-message info lines (each received request and each
	 * outgoing message).
	 */
	private SuppressibleLogger slog = new SuppressibleLogger(_log);	

	/**
	 * The two counters are shared by all peers and only changed under _ktrLock: one numbers peers
	 * once at construction, the other numbers every socket a peer is given.
	 */
	private static int      _nextAvailableJpNumber = 0;
	private static int      _nextAvailableConnectionNumber = 0;
	private static Object   _ktrLock = new Object();
	
	private int _myId;
	private int _myConnectionNumber;
	private ManagerInfo _mgr;
	private Socket _socket;
	private Reader _in;
	private PrintWriter _out;	
	private Date _connectionStartTime = null;
	private long _numRcvdMsgs = 0;
	/**
	 * Created anew by each configure call; it supplies _in and is closed and nulled by
	 * closeTheSocket.
	 */
	private JpSocketReader jpsr = null;
	/**
	 * True from configure until cleanUp_releaseLocks or cleanUp_resetVars; isAcceptingNewLocks
	 * reports it to the lock manager.
	 */
	private boolean _amAcceptingNewLocks = false;

	/**
	 * These flags are volatile because killJp, recycleJp and the notifier write them from other
	 * threads while the run loop reads them. _isConfiguredAndBusy spans configure to reset,
	 * _threadShouldDie ends run, and _threadShouldAbandonSocket ends only the current connection.
	 */
	private volatile boolean _isConfiguredAndBusy = false;
	private volatile boolean _threadShouldDie = false;
	private volatile boolean _threadShouldAbandonSocket = false;

	/**
	 * Interrupted by cleanUp_returnJpToPool to signal the thread that handed over the connection.
	 */
	private Thread _managingThread = null;
	
	final static int CONFIG_INT_VALUE_NOT_SET = -1;
	/**
	 * The static configuration values are loaded once by readConfigurationData and reused by every
	 * peer afterwards.
	 */
	private static boolean _haveReadConfig = false;

	private static int _configSocketTimeoutValue = CONFIG_INT_VALUE_NOT_SET;
	private static boolean _configSetTcpNoDelay = false;
	
	private String _myName;
	private String _prettyName = "";
	private Thread _myThread = null;
	
	/**
	 * The backoff wait is cut into NUM_DELAY_LOOPS slices of _oneDelay ms so that killJp is
	 * noticed within one slice.
	 */
	private static int NUM_DELAY_LOOPS = 20; 
	private int _oneDelay = 0; // delay time in MS .. will be set later
	
	/**
	 * Handoff flag between configure (sets it and notifies) and waitForAssignment (waits for it
	 * and clears it), always accessed under this object's monitor.
	 */
	private boolean _hasBeenConfigured = false;

	private Object thisThing = null;

	/**
	 * Stores an opaque object for callers; this class itself never reads it except through
	 * getTheThing.
	 */
	public void holdThisThing(Object thing) {
		this.thisThing = thing;
	}

	public Object getTheThing() {
		return thisThing;
	}

	private String managerMonitorId;
	public String getManagerMonitorId() {
		return managerMonitorId;
	}
	public void setManagerMonitorId(String monitorId) {
		this.managerMonitorId = monitorId;
	}

	private String switchMonitorId;
	
	public String getSwitchMonitorId() {
		return switchMonitorId;
	}
	/**
	 * Records the current switch monitor id and also adds it to the set; a repeated id leaves the
	 * set unchanged, and the set is a plain HashSet with no locking.
	 */
	public void setSwitchMonitorId(String monitorId) {
		this.switchMonitorId = monitorId;
		switchMonitorIdsSet.add(monitorId);
		_log.info("Adding monitorId : "+monitorId);
		_log.info("Size of monitorIdsSet : "+switchMonitorIdsSet.size());
	}

	/**
	 * Removes the id from the set only; switchMonitorId keeps whatever value was set last.
	 */
	public void removeSwitchMonitorId(String monitorId) {
		switchMonitorIdsSet.remove(monitorId);
		_log.info("Removing monitorId : "+monitorId);
		_log.info("Size of monitorIdsSet : "+switchMonitorIdsSet.size());
	}
	
	private Set<String> switchMonitorIdsSet = new HashSet<String>();
	
	/**
	 * Returns the set itself, so callers see and can change the live contents.
	 */
	public Set<String> getSwitchMonitorIdsSet() {
		return switchMonitorIdsSet;
	}
	
    @Override
    public String getDescriptiveName() {
        return getPrettyJpName();
    }
	
    /**
     * Each instance takes the next peer number under the shared lock, so the first peer gets 0,
     * the next 1, and so on.
     */
    public JJsonPeer() {
		synchronized(_ktrLock) {
			_myId = _nextAvailableJpNumber;
			_nextAvailableJpNumber++;
		}
	}
    
    
    
    public int getUniqueId() {
    	return _myId;
    }
    
    public ManagerInfo getManagerInfo() {
        return _mgr;
    }    
    
	/**
	 * Each call consumes a new connection number, so every reassignName with an open socket yields
	 * a different KTR suffix.
	 */
	private int assignAndReturnNextAvailConnectionNumber() {
		synchronized(_ktrLock) {
			_myConnectionNumber = _nextAvailableConnectionNumber;
			_nextAvailableConnectionNumber++;
		}
		return _myConnectionNumber;
	}

    /**
     * Example: peer 3 taking connection 7 to a manager with target "tcp", host "h" and port 6640
     * becomes "JP#3_KTR#7 tcp:h:6640"; with no socket it becomes "JP#3". _myName is the owner key
     * for locks and buffered notifications, and equals/hashCode use the pretty name, so both
     * change on each rename.
     */
    private void reassignName() {
        if (_socket == null) {
            _myName = "JP#" + getUniqueId();
            _prettyName = _myName;
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("JP#" + getUniqueId());
            sb.append("_KTR#" + assignAndReturnNextAvailConnectionNumber());
            sb.append(" ");
            sb.append(_mgr.getTarget());
            sb.append(":");
            sb.append(_mgr.getHost());
            sb.append(":");
            sb.append(_mgr.getPort());
            _myName = sb.toString();
            _prettyName = _myName;
        }
    }  
    
	/**
	 * Called from another thread to hand this peer a live connection; mgr must be non-null because
	 * its backoff is read here. The name is assigned before the reader is built because the reader
	 * is given that name. Notifying the run thread comes last, so it only wakes after every field
	 * is set.
	 */
	public void configure(Socket socket,
			ManagerInfo mgr,
			Thread managingThread)
	throws IOException
	{
		_socket = configureSocket(socket);
		_mgr    = mgr;
		
        reassignName();		
		jpsr = new JpSocketReader(_socket, _prettyName);
		jpsr.setJJsonPeer(this); 
		_in = jpsr.getReader();
		jpsr.start();
		_out = new PrintWriter(_socket.getOutputStream(), true);
		
		_managingThread      = managingThread;
		_connectionStartTime = new Date();
		
		// Example: a max_backoff of 1000 ms is raised to 2000, giving slices of 100 ms; a
		// max_backoff of 8000 gives slices of 400 ms.
		int _backoffDelay = _mgr.getMax_backoff();
		if (_backoffDelay <= 2000) {
			// we never want less than 2 seconds
			_backoffDelay = 2000;
		}
		// remember, we need MAX_BACKOFF passed in ms, but always do the sleep in small increments
		_oneDelay = _backoffDelay / NUM_DELAY_LOOPS;
		
		// Clears any abandon request left from the previous connection; otherwise the new read
		// loop would stop at once.
		_threadShouldAbandonSocket = false;
		_isConfiguredAndBusy = true;
		_amAcceptingNewLocks = true;
		
		_log.trace("Configured.");

		// Resets the timing before the run thread wakes, so inactivity is measured from this
		// connection.
		resetOwnJpStatusValues();
		startSocketWithNewConfiguration();
	}
	
	/**
	 * takes a given socket and sets any appropriate socket characteristics
	 * using the latest system configuration.
	 * @param s - the socket to configure
	 * @return - The return is the same socket as the input, with any 
	 * appropriate characteristics set.
	 */
	private Socket configureSocket(Socket s) {
		readConfigurationData();
		
		int value = _configSocketTimeoutValue;
		// Keeps -1 if the current timeout cannot be read; the value is only used for logging.
		int was = -1;
		try{was = s.getSoTimeout();} catch (Exception e) { /* ignore */ }
		if(value == CONFIG_INT_VALUE_NOT_SET){
			_log.trace("NOT NOT NOT Configuring SocketTimeout: current value = " + was);
		}else{
			// With a timeout set, a read that times out in waitForCompleteJsonMsg is mapped to -2
			// and ends the connection.
			try{s.setSoTimeout(value);}catch (Exception e) { /* ignore */ }
			_log.trace("Configuring SocketTimeout: was = " + was + ", setting it now = " + value);
		}
		
		if(_configSetTcpNoDelay){
			try{s.setTcpNoDelay(true);}catch (Exception e) { _log.debug("Ignored error setting tcp no delay", e); }
		}
		
		return s;
	}

	/**
	 * Only the first call reads the configuration; the static flag is never reset, so later calls
	 * do nothing. A missing timeout flag stays at CONFIG_INT_VALUE_NOT_SET, which leaves the
	 * socket timeout untouched.
	 */
	private synchronized void readConfigurationData(){
		if (!_haveReadConfig){
			OverallConfiguration config = ConfigurationHandler.getCurrentConfiguration();
			
			_configSocketTimeoutValue = config.getIntFlagFromOtherInfoWithDefault("JP_SocketTimeoutValue", CONFIG_INT_VALUE_NOT_SET);
			_log.debug("Configured flag JP_SocketTimeoutValue = " + ((_configSocketTimeoutValue == CONFIG_INT_VALUE_NOT_SET) ? "(not set)" : _configSocketTimeoutValue));

			_configSetTcpNoDelay = config.getBoolFlagFromOtherInfoWithDefault("JP_SetTcpNoDelay", false);
			_log.debug("Configured flag JP_SetTcpNoDelay = " + _configSetTcpNoDelay);
			
			_haveReadConfig = true;
		}
	}
	
	// type of msg that was received/sent
	private enum IO_REASON { RECEIVED_COMMAND,  
		                     SENT_RESPONSE, 
		                     SENT_NOTIFICATION,
		                     SENDING_OUT_A_PROBE,
		                     SENDING_ECHO_RESPONSE };
		                     
	private void resetOwnJpStatusValues() {
		// A new connection counts as output just now, so its inactivity probe is timed from the
		// connection and not from an earlier connection of this thread (or never, for a new thread).
		
		synchronized(_dateLock) {
			    _dateOfLastProbeMsgSend = null;	
			    _dateOfLastOutput = new Date();
		}
	}
    
	public String getJpName() {
		return _myName;
	}
	
	public void setJpName(String name) {
		_myName = name;
	}

    public String getPrettyJpName() {
        return _prettyName;
    }
	
	/**
	 * _dateOfWakeupFromMaxBackoff is non-null only while sleepForMaxBackoffTime runs, and is used
	 * only in log messages.
	 */
	private Object   _dateLock = new Object();
	private Date     _dateOfLastOutput = null;       // last msg sent OUT
	private Date     _dateOfLastRcvdCmd = null;     	 // last cmd rcvd  IN
	private Date 	 _dateOfLastProbeMsgSend = null; // last time we sent a probe msg out 
	private Date     _dateOfWakeupFromMaxBackoff = null; 

	              	
	/**
	 * Any traffic first clears the probe date, so a pending probe counts as answered.
	 * SENT_RESPONSE also clears the received-command time, so getStatus reports zero waiting once
	 * a reply goes out.
	 */
	private void updateJpStatus(IO_REASON reason) {
		synchronized(_dateLock) {
			    _dateOfLastProbeMsgSend = null;	
			switch(reason){
			case RECEIVED_COMMAND:
				_dateOfLastRcvdCmd = new Date();
				break;
			
			case SENT_RESPONSE:
				_dateOfLastOutput = new Date();
				_dateOfLastRcvdCmd = null;
				break;
				
			case SENDING_OUT_A_PROBE:
				_dateOfLastOutput = new Date();
				// not a new cmd, so _dateOfLastRcvdCmd stays as it is
				break;		
				
			case SENDING_ECHO_RESPONSE:

				_dateOfLastOutput = new Date();
				// not a new cmd, so _dateOfLastRcvdCmd stays as it is
				break;			
			}
		}
	}
	
	/**
	 * Takes one consistent snapshot under _dateLock. If nothing has been sent yet, now is used as
	 * the last output time. With no manager, both the probe interval and the waiting time are 0.
	 * Example: a command stamped at t and read at t+1500 ms reports 1500 ms waiting.
	 */
	public JJsonPeerStatus getStatus() {
		Date locLastRcvd;
		Date mostRecentDate;
		JJsonPeerStatus status = null;
		
		
		
		synchronized(_dateLock) {
			if (_dateOfLastOutput == null) {
				mostRecentDate = new Date();
			} else {
				mostRecentDate = _dateOfLastOutput;
			}
			
			if (_mgr == null) {
			    status = new JJsonPeerStatus(0, mostRecentDate, _dateOfLastProbeMsgSend, 0, _isConfiguredAndBusy);
			} else {
    			Date now = new Date();
    			locLastRcvd = _dateOfLastRcvdCmd;
    			long numMsWaiting;
    			if (locLastRcvd == null) {
    				numMsWaiting = 0;
    			} else {
    				numMsWaiting = now.getTime() - locLastRcvd.getTime();
    			}
    				
    			status = new JJsonPeerStatus(_mgr.getInactivity_probe(), mostRecentDate, _dateOfLastProbeMsgSend, numMsWaiting, _isConfiguredAndBusy);				
			}
		}
		return (status);
	}
	
	
	/**
	 * Builds a fixed echo request whose id is the literal string "echo", so the peer's echo reply
	 * carries that id.
	 */
	private String getEchoRequestMsgToSend() {
		// { "id": "echo", "method": "echo", "params": [] }
		StringBuilder sb = new StringBuilder();
		sb.append("{ \"id\": \"echo\" ");
		sb.append(", \"method\": \"echo\" ");		
		// server ---> client echo probe Example:  { "id":"echo",  "method":"echo",  "params":[]}
		sb.append(", \"params\": [] } ");
		return sb.toString();
	}
	
	/**
	 * The probe date must be set after sendSynchronizedOut, because that call runs updateJpStatus,
	 * which clears the probe date.
	 */
	public void sendOutProbeMessage() {
		String theProbe = getEchoRequestMsgToSend();
		sendSynchronizedOut(theProbe, 
				"Sending a Probe message out my socket.  Jp = " + getPrettyJpName(), 
				IO_REASON.SENDING_OUT_A_PROBE); 
		_dateOfLastProbeMsgSend = new Date();
	}		
	
	/**
	 * id is inserted verbatim, so the caller must pass it already in JSON form, for example with
	 * its quotes.
	 */
	public void sendOutEchoResponse(String id) {
		// typical echo response --> {"result": [],"error": null,"id": "echo"}
		String theResponse = "{\"result\": [\"\"],\"error\": null,\"id\": " + id + "}";
		sendSynchronizedOut(theResponse
				, "Sending an Echo Response out my socket.  Jp = " + getPrettyJpName()
				, IO_REASON.SENDING_ECHO_RESPONSE);
	  }		
	
	/*
	 * Problem: Every new request must start with the open brace.  But there might be "extra" data that also needs to be read and discarded.
	 * Solution: Ignore bytes that come IN before the FIRST OPEN BRACE is detected.  All bytes before then are discarded.
	 * (This is fine, as nested data cannot occur before the first brace.  in fact, the nesting MUST occur with more data AFTER the brace
	 *  so this technique works in all conditons.
	 */
	private String waitForCompleteJsonMsg(Reader is, long numPreviouslRcvdMsgs) throws IOException {
		StringBuilder sb = new StringBuilder();
		int openBraceCount = 0;
		int closeBraceCount = 0;			
		int b = 0;
		char LEFT_BRACE = '{';
		char RIGHT_BRACE = '}';
		do {
			try {
				// Every read failure, timeouts included, is turned into -2 so that it is handled
				// like end of stream.
				b = is.read();
			} catch (SocketTimeoutException ste) {
				b = -2;
			} catch (Exception e) {
				b = -2;
			} 			
			// Only positive values are data; 0, -1 and -2 all take the hang-up branch.
			if (b > 0) {
				char bAsChar = (char)b;
				if ((sb.length() > 0) || (bAsChar == LEFT_BRACE)) {
					sb.append(bAsChar);
					if (bAsChar == LEFT_BRACE) {
						openBraceCount++;
					}
					if (bAsChar == RIGHT_BRACE) {
						closeBraceCount++;
					}		
				} else {
					if (_log.isTraceEnabled()) {
						int bAsInt = (int) bAsChar;
						_log.info("Ignoring char >" + b + "< (Ascii = " + bAsInt + ").");
					}
				}
			} else {
				// End of stream (-1) or a failed read (-2) ==> hang up !!
				_log.info("Abandoning socket because received an End Byte = " + b);
				_threadShouldAbandonSocket = true;
			}		
		} while ((sb.length() == 0 || openBraceCount != closeBraceCount)
				&& !_threadShouldAbandonSocket);
		
		// Runs even on hang-up, so the received-command time is stamped for the partial read too.
		updateJpStatus(IO_REASON.RECEIVED_COMMAND);
			
		if (_log.isTraceEnabled() && !_threadShouldAbandonSocket) {
			_log.trace("returning completeJsonMsg >" + sb.toString() + "<");
		}
		return(sb.toString());
	}	
	
	/**
	 * For each message, the loop reads, dispatches and replies unless the answer is null or
	 * "<EMPTY>", then flushes notifications buffered under this peer's name. An IOException ends
	 * the connection, while any other exception is logged and the loop moves on to the next
	 * message.
	 */
	private void readAndWriteSocketLoop() {
	    String requestedJsonData = "";
	    String derbyResponse = null;
	    String prettyMsg = null;
	    long msgReceiveTime = 0;
	    long msgResponseTime = 0; 
	    long msgElapsedTimeInMs = 0;
	    SDNControllerJsonRpcService controllerService = null;

	    long goodMsgCounter = 0;

	    _log.debug("JJSON Peer listening...");

	    readConfigurationData();

	    while (!_threadShouldAbandonSocket) {
	        try {

	            requestedJsonData = "";
	            requestedJsonData = waitForCompleteJsonMsg(_in, goodMsgCounter);
	            if (requestedJsonData != null && requestedJsonData.length() > 100000) {
	                // substring(0,50) cannot fail here because the length is above 100000.
	                _log.warn("%% Big Message received: Len = " + requestedJsonData.length() + ", Starts with " + requestedJsonData.substring(0,50) + " ...");
	            }
	               
	            // Wraps the counter: at Long.MAX_VALUE it becomes 0 and then the increment makes
	            // it 1.
	            if (_numRcvdMsgs == Long.MAX_VALUE) { _numRcvdMsgs = 0; }
	            _numRcvdMsgs++;
	               
	            // Checked after counting, so the partial read at hang-up is still counted in
	            // _numRcvdMsgs.
	            if (_threadShouldAbandonSocket)
	                break;
	          
	            msgReceiveTime = System.nanoTime();
	            slog.info("Just rcvd request: (len=" + ((requestedJsonData == null)? "(null)" : requestedJsonData.length()) + ") = " + requestedJsonData);
	            goodMsgCounter++;
	            
	            // Process the request and get a derby response.
	            controllerService = SDNControllerJsonRpcService.getInstance();
	            derbyResponse = null;
	            // Passes this peer so the service can reach it for callbacks such as notifications
	            // and locks.
	            derbyResponse = controllerService.getControllerJsonRpc(this, requestedJsonData, null, null,
	                    false, null, null);

	            msgResponseTime = System.nanoTime();
	            // Nanoseconds are converted to whole milliseconds by integer division; 2,500,000
	            // ns gives 2 ms.
	            msgElapsedTimeInMs = (msgResponseTime - msgReceiveTime) / 1000000;
	               
	            // Update Response Status
	            updateJpStatus(IO_REASON.SENT_RESPONSE);
	            
	            if (derbyResponse == null) {
	                _log.debug("Received NULL response from ControllerService, "
	                        + "so no response to send. Elapsed time = " + msgElapsedTimeInMs + " ms.");
	            } else {
	                if (derbyResponse.equalsIgnoreCase("<EMPTY>")) {
	                    _log.debug("Received empty message response from ControllerService, "
	                            + "so no response to send. Elapsed time = " + msgElapsedTimeInMs + " ms.");
	                } else {
	                                   
	                    prettyMsg = "Sending SAL Response (time = " + msgElapsedTimeInMs + " ms): " + derbyResponse;
	                    // The two local notifications are triggered only after a real response has
	                    // been written.
	                    sendSynchronizedOut(derbyResponse, prettyMsg, IO_REASON.SENT_RESPONSE);
	                    AndromedaServicesUtil.sendMcastMacsLocalNotification();
	                    AndromedaServicesUtil.sendLocalBfdNotification();
	               }
	            }
	            
	            // The flush is keyed by _myName, which is the same key the notification buffer
	            // uses for this connection.
	            NotificationBuffer.flushNotificationFromMap(getJpName());
	            
	        } catch (java.io.IOException e1) {
	            // IO Exceptions can also be thrown explicitly when the socket to this JP is closed
	            if (!_threadShouldDie && !_threadShouldAbandonSocket) {
	                _log.info("Fatal IO exception received", e1);
	            }

	            _log.info("Abandoning thread.");
	            _threadShouldAbandonSocket = true;
	            
	        } catch (Exception e) {
	            _log.info("Non-fatal exception received", e);
	            _log.info("Most recently rcvd Json data = " + requestedJsonData);
	        }
	    }
	    _log.trace("This thread has abandoned its socket");
	}
	
	
	/**
	 * The loop covers spurious wakeups and the case where configure ran before the wait began.
	 * Clearing the flag consumes the handoff, so the next cycle waits for a new configure.
	 */
	private void waitForAssignment(){
		_log.trace("About to wait for assignment. HasBeen = " + _hasBeenConfigured);
		try{
			synchronized(this) {
				while(!_hasBeenConfigured) {
					_log.trace("About to do the hard wait");
					this.wait();
				}
				_hasBeenConfigured = false;
			}
		}catch(InterruptedException e){ /* ignore */ }
		_log.trace("Has been assigned a new configuration. MgrName = " + _mgr.getName() + ", port = " + _mgr.getPort());
	}

	/**
	 * Sets the flag and notifies under the same monitor that waitForAssignment waits on, which
	 * makes the fields set by configure visible to the run thread.
	 */
	private void startSocketWithNewConfiguration(){
		_log.trace("Starting socket assignment for " + _myName);
		try{
			synchronized(this) {
				_hasBeenConfigured = true;
				this.notify();
			}
		}catch(Exception e){ /* ignore */}
		_log.trace("Configured and assigned " + _myName + " to handle the socket.");
	}
	
	
	/*
	 * Things a JP MUST be able to deal with:
	 *   - system shutdown
	 *   - a given mgr config CHANGES (has to be killed and re-started)
	 *   - a given mgr config GOES AWAY (kill one JP)
	 *   - a given mgr config is BRAND NEW (start one JP)
	 */
	
	@Override
	public void run() {
		
		// Subscriptions are made once per thread lifetime; the while loop below serves one
		// connection per pass.
		Thread.currentThread().setName("JP#" + _myId);
		NDC.push("JP#" + _myId);
        SystemNotifier.subscribeToNotification(SystemNotificationEventType.SYSTEM_SHUTDOWN,this);
        SystemNotifier.subscribeToNotification(SystemNotificationEventType.RELEASE_ALL_JPS,this);
		
		_myThread = this;
		ManagerInfo thisIsWhatTheMgrWas = null;
		
		_log.trace("Start run loop");
		while(!_threadShouldDie){

			try {

				if (!_threadShouldDie) {
					waitForAssignment();
				}
				
				// Swaps the log context from the bare id to this connection's pretty name.
				NDC.pop();
				NDC.push(this.getPrettyJpName());
				
				thisIsWhatTheMgrWas = _mgr;

				_log.info("New configuration. MgrName = " + _mgr.getName() + ", Kind = " + _mgr.getTarget()+ ", Host = " + _mgr.getHost() + ", port = " + _mgr.getPort());
				
				ConnectionStatusManager.setJpState(_mgr, ConnectionStatusManager.CONNECTION_STATE_TYPE.STATE_UP);
				
				if (!_threadShouldDie) {
					readAndWriteSocketLoop();
				} else {
					_log.trace("This JP is gonna DIE !!!!!!!!!!!!!!!!!!!!!!");
				}
				
				// Stamps output and clears the pending-command and probe dates, so getStatus
				// reports no waiting command for the closed connection.
				updateJpStatus(IO_REASON.SENT_RESPONSE);
				
				// Locks are released while _myName still holds the connection name, which
				// cleanUp_resetVars later changes.
				cleanUp_releaseLocks();
				cleanUp_closeSocketsAndJpsr();
				// a passive (ptcp/pssl) JP does not reconnect, so it has no backoff to wait out
				if (!_threadShouldDie && !_mgr.isTargetPsslOrPtcp()) {
					ConnectionStatusManager.setJpState(_mgr, ConnectionStatusManager.CONNECTION_STATE_TYPE.STATE_DOING_BACKOFF_DELAY);	            
					sleepForMaxBackoffTime();
				}
				_log.trace("Sending State down...");
				// Every _mgr use must come before cleanUp_resetVars, which sets _mgr to null.
				ConnectionStatusManager.setJpState(_mgr, ConnectionStatusManager.CONNECTION_STATE_TYPE.STATE_DOWN);
				
				_log.trace("Sending Abandon event ...");
				SystemNotifier.sendNotifications(SystemNotificationEventType.JP_WAS_ABANDONED, _mgr);
				ManageJJsonPeers.removePeer(this);
				cleanUp_resetVars();
				NDC.pop();
				NDC.push("JP #" + _myId);
				// A dying thread is not returned to the pool; the loop then exits because
				// _threadShouldDie is set.
				if (!_threadShouldDie) {
					cleanUp_returnJpToPool();
				}
			} catch (Exception e) {
				if(Thread.interrupted()){
					_log.trace("JP was interrupted and flag was cleared");
				}else{
					_log.info("Non-fatal exception received (and ignored): ", e);
				}
			}
			
		}
		// Clears the flag so a later start of this loop would not exit at once.
		_threadShouldDie = false; // this flag was set, but we've already dutifully processed accordingly ...
		_log.warn("This thread is exiting due to shutdown = " + _myName + ".");		
	}
	
	
	/**
	 * Sleeps until the 20th pass, so 19 slices in all. Example: max_backoff 8000 gives 19 × 400 =
	 * 7600 ms, and a kill is noticed within one 400 ms slice. The logged wake time uses the raw
	 * max_backoff.
	 */
	private void sleepForMaxBackoffTime() throws InterruptedException {
		_dateOfWakeupFromMaxBackoff = new Date(System.currentTimeMillis() + _mgr.getMax_backoff());
		_log.debug("sleepForMaxBackoffTime: " + _prettyName + " just started doing MaxBackoff and is scheduled to be done at "
				+ dateToString(_dateOfWakeupFromMaxBackoff) + ".");
		
		// sleep in small increments so a kill is noticed quickly
		int loopKtr = 0;
		while (true) {
			loopKtr++;
			if (loopKtr >= NUM_DELAY_LOOPS || _threadShouldDie) {
				break;
			}
			Thread.sleep(_oneDelay); 
		}
		
		_dateOfWakeupFromMaxBackoff = null;
		_log.debug("sleepForMaxBackoffTime: Thread has awakened from doing the max_backoff delay ...");		
	}
	
	/**
	 * New locks are refused before existing ones are released, so none are granted during the
	 * release.
	 */
	private void cleanUp_releaseLocks() {
		_amAcceptingNewLocks = false;
		ControllerLockManagement.unlockAllItemsHeldBySource(_myName);
        
		AndromedaServicesUtil.removeJJsonPeerIfSocketDead(this._myName);
	}
	
	// we already know that the socket is either dead 
	// ... or else we (for some other reason) want to shut it off
	private void cleanUp_closeSocketsAndJpsr() {
		if(_socket != null){
			// The port is read before closing because closeTheSocket nulls _socket.
			int theNum = _socket.getPort();
			closeTheSocket();
			_log.debug("Just closed socket port = " + theNum + " on host = " + _mgr.getHost());
		}
	}
	
	/**
	 * cleanUp_releaseLocks already ran, and closeTheSocket has nulled _socket, so reassignName
	 * falls back to "JP#id" without reading _mgr. _isConfiguredAndBusy is cleared near the end,
	 * and waitForJpToRecylcleItself returns once it is false.
	 */
	private void cleanUp_resetVars(){
		_amAcceptingNewLocks  = false;
		_managingThread       = null;
		_mgr                  = null;
		_connectionStartTime  = null;
		_dateOfWakeupFromMaxBackoff = null;
        reassignName();		
		_isConfiguredAndBusy  = false;
		_threadShouldAbandonSocket = false;
	}
	
	/**
	 * Signals the thread that handed over the connection, then makes this peer available for
	 * another configure.
	 */
	private void cleanUp_returnJpToPool() {
		if(_managingThread != null){
			_log.trace("About to interrupt managing thread.");
			try{_managingThread.interrupt();}catch(Exception e){ /* ignore */}
		}else{
			_log.trace("No managing thread exists to interrupt.");
		}
		
		JJsonThreadBoss.returnJpThreadToPool(this);
		_log.trace("Just returned this JP to the ThreadPool.");		
	}

	/**
	 * RELEASE_ALL_JPS is acted on only while a manager is assigned. "ALL" matches every peer,
	 * "TARGET-P" only passive targets, "NOT-TARGET-P" only active ones, and any other string is
	 * compared case-insensitively with the manager name.
	 */
	@Override
	public void receiveNotification(SystemNotificationEventType event, Object msg) {
        boolean weHaveAnActiveMgr = (_mgr != null);
		
		switch(event){
			case SYSTEM_SHUTDOWN:
				_log.warn(_prettyName + " just received notification that SYSTEM_SHUTDOWN ... returning very soon");
				killJp();
				break;
			
			case RELEASE_ALL_JPS:
				if (weHaveAnActiveMgr) {
				    boolean doTheRelease = false;
				    if (msg instanceof String) {
				        String sMsg = (String)msg;
				        if (sMsg.equalsIgnoreCase("ALL")) {
				            doTheRelease = true;
				            _log.debug(_prettyName + " just received a RELEASE_ALL_JPS for ALL mgrs !!");				            
				        } else if (sMsg.equalsIgnoreCase("TARGET-P")) {
				            doTheRelease = _mgr.isTargetPsslOrPtcp();
				            if (doTheRelease) {
				                _log.debug(_prettyName + " just received a RELEASE_ALL_JPS for PSSL/PTCP and that includes ME!");                           
				            } else {
                                _log.debug(_prettyName + " just received a RELEASE_ALL_JPS but PSSL/PTCP but that's not me!!.... IGNORING");                           
				            }				            				            
				        } else if (sMsg.equalsIgnoreCase("NOT-TARGET-P")) {
                            doTheRelease = !_mgr.isTargetPsslOrPtcp();
                            if (doTheRelease) {
                                _log.debug(_prettyName + " just received a RELEASE_ALL_JPS for NON-PSSL/PTCP and that includes ME!");                           
                            } else {
                                _log.debug(_prettyName + " just received a RELEASE_ALL_JPS but NON-PSSL/PTCP but that's not me!!.... IGNORING");                           
                            }                               				            
				        } else {
                            doTheRelease = sMsg.equalsIgnoreCase(_mgr.getName()); 
                            if (doTheRelease) {
                                _log.debug(_prettyName + " just received a RELEASE_ALL_JPS specifically for my mgr !!");                           
                            } else {
                                _log.debug(_prettyName + " jut received a RELEASE_ALL_JPS but NOT for my mgr !!.... IGNORING");                           
                            }                               				            
				        }				        
				        if (doTheRelease) {
				            recycleJp();
				        }
				    } else {
				        _log.warn(_prettyName + " juust received notification RELEASE_ALL_JPs.. but the msg was NOT a String???");
				    }
				}  
				break; // case RELEASE_ALL_JPS:
				
			default:
				_log.warn(_prettyName + " just received notification = " + event.toString() + " WHY???????????");
				break;
		}
	}
	
	/**
	 * Formats only the time of day, using the default locale.
	 */
	private static String dateToString(Date d) {
		String s = DateFormat.getTimeInstance().format(d);
		return s;
	}
	
	
	
    /**
     * Sets both flags before waking the thread, so the read loop ends and the run loop does not
     * start another cycle.
     */
    public void killJp() {
        _log.trace("killJp being called on " + _prettyName + " from a separate thread");
        _threadShouldDie = true;
        _threadShouldAbandonSocket = true;
        if (_dateOfWakeupFromMaxBackoff != null) {
        	_log.debug("killJp: " + _prettyName + " is doing MaxBackoff and was scheduled to be done at "
        			+ dateToString(_dateOfWakeupFromMaxBackoff) + ".");
        }        
        getJpsAttention();
    }
    
    /**
     * Ends only the current connection: the thread stays alive, cleans up and returns to the pool.
     * It does nothing if no connection is being served.
     */
    public void recycleJp() {
        if (_isConfiguredAndBusy) {
            _log.trace("RecycleJp being called on " + _prettyName + " from a separate thread");
            _threadShouldDie = false;
            _threadShouldAbandonSocket = true;
            if (_dateOfWakeupFromMaxBackoff != null) {
            	_log.debug("recycleJp: " + _prettyName + " is doing MaxBackoff and was scheduled to be done at "
            			+ dateToString(_dateOfWakeupFromMaxBackoff) + ".");
            }            
            getJpsAttention();
        } else {
            _log.trace("RecycleJp called but JP was already NOT configuredAndBusy");
        }
    }   
    
    
    
    /**
     * Closing _in makes the blocked read fail with -2, and the abandon flag then stops the loop.
     * Throwable is caught, which also covers a null jpsr or _in.
     */
    private void getJpsAttention() {
    	// prior to this method, the _threadShouldAbandonSocket flag has already been set
    	// hence, when we clear the pipe, it will fail and loop around again, leaving the socket
    	
    	try{_in.close();}catch(Throwable e){ /* ignore */ }
    	_in = null;
    	try{jpsr.interrupt();}catch(Throwable e){ /* ignore */ }
    }
	
	/**
	 * Each close is attempted on its own, so one failure does not skip the others. The nulled _out
	 * makes later sends log a warning instead of writing.
	 */
	private void closeTheSocket(){
		if(_socket != null){
			try{_in.close();}catch(Throwable e){ /* ignore */ }
			try{_out.close();}catch(Throwable e){ /* ignore */ }			
			try{_socket.close();}catch(Throwable e){ /* ignore */ }
			try{jpsr.close();}catch(Throwable e){ /* ignore */ }
			_socket = null;
			_in = null;
			_out = null;
			jpsr = null;
		}
	}
	
	/**
	 * Called from another thread and polls until the peer clears _isConfiguredAndBusy. The first
	 * sleep is 50 ms and later ones 500 ms, or 10 ms during system shutdown.
	 */
	public void waitForJpToRecylcleItself() {
		int FIRST_WAIT = 50;
		int SUBSEQUENT_WAIT = 500;
		int littleWait = FIRST_WAIT;
		
		int REPORT_EVERY_N_SECONDS = 5;
		int temp;
		int numReports = 0;
		long elapsedTimeInSec;
		long startTime = System.nanoTime();
		
		_log.trace("START: WaitForJpRecylcle on JP = " + _prettyName);
		
		try {
			while (_isConfiguredAndBusy) {
				try {
					// _myThread is this object, the monitor waitForAssignment waits on, so this
					// wakes a waiting run thread. With no new configuration it simply waits again;
					// if run never started, the null monitor throws and is ignored.
					synchronized (_myThread) { 
						// The caller wants our attention to do something else
						_myThread.notify();
					}
				} catch (Exception e) {
					// ignored so the actual try will be made ....
				}	        

				if (SystemNotifier.areWeDoingSystemShutdown()) {
					FIRST_WAIT     = 10;
					SUBSEQUENT_WAIT = 10;
				}

				try {
					Thread.sleep(littleWait);
				} catch (Exception e) {
					if(Thread.interrupted()){
						_log.trace("Was interrupted but flag was cleared");
					}else{
						_log.trace("Was NOT interrupted");					
					}
					_log.warn("Ignoring exception right now", e);
				}

				littleWait = SUBSEQUENT_WAIT;
				// Example: after 10 s, 10 / 5 = 2 exceeds the 1 report already made, so one
				// warning is logged and numReports becomes 2.
				elapsedTimeInSec = ((System.nanoTime() - startTime) / 1000000000);
				temp = (int)(elapsedTimeInSec / REPORT_EVERY_N_SECONDS);
				if (temp > numReports) {
					_log.warn("Have been waiting " + elapsedTimeInSec + " for " + _prettyName + " to recycle itself"); 
					numReports = temp; // avoids round errors
				}
			} // end WHILE 
		} catch (Exception e) {
			_log.warn("Exception", e);
		}
		_log.trace("END:   WaitForJpRecylcle on JP = " + _prettyName);
	}

	public Socket getSocket() {
		return(_socket);
	}
	
	
	/**
	 * Synchronizing on _out keeps responses, notifications and probes from different threads from
	 * interleaving. The status is updated even when _out is null or the write fails.
	 */
	private void sendSynchronizedOut(String s, String msg, IO_REASON reason) {
		String me = "";
		// typically my name would be non-null ... but can it possibly be null in some situations?
		if(getPrettyJpName() != null){ me = getPrettyJpName() + ": "; }
		if(_out == null){
			_log.warn(me + "Called to send msg out socket but socket is NULL. Msg = " + msg);
			_log.warn(me + "Msg NOT being sent = " + s);
            if (_dateOfWakeupFromMaxBackoff != null) {
                _log.warn(_prettyName + " is doing MaxBackoff and was scheduled to be done at "
                        + dateToString(_dateOfWakeupFromMaxBackoff) + ".");
            }
		}else{
		    slog.info(msg);			
			try{
				synchronized(_out){    	
					_out.print(s);
					_out.flush();
				}
			}catch(Exception e){
				_log.info(me + "Exception from sending OUT", e);
			}
		}
		try{
			updateJpStatus(reason);
		}catch(Exception e){
			_log.warn(me + "Caught and ignored exception during updateJpStatus", e);
		}
	}

    /**
     * Lock events are sent to the manager exactly like any other notification.
     */
    @Override
    public void lockNotify(String notif) {        
        _log.trace(""+ getPrettyJpName() + " is about to send out a Lock Notify: " + notif);
        this.sendNotification(notif);
    }

    @Override
    public boolean isAcceptingNewLocks() {
        return (_amAcceptingNewLocks);
    }

    
    /**
     * Only the log text depends on _mgr; a null _out still makes sendSynchronizedOut log a warning
     * instead of sending.
     */
    public void sendNotification(String notif) {    	
    	_log.info("========= In JJsonPeer.sendNotification ============");
    	
        String whom = ":";
        if (_mgr == null) {
            whom = "(not connected)";
        } else {
            whom = _mgr.getHost();            
        }

        sendSynchronizedOut(notif, 
        		            "Sending Notification to " + whom + ": " + notif,
                            IO_REASON.SENT_NOTIFICATION);              
    }

    /**
     * Uses only the pretty name to match equals, so the hash changes whenever reassignName renames
     * the peer.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        String theName = this.getPrettyJpName();
        result = prime * result + ((theName == null) ? 0 : theName.hashCode());
        return result;
    }

    /**
     * Non-identical peers are equal only if they have the same class and the other's pretty name
     * is non-blank and equal to this one's.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        JJsonPeer other = (JJsonPeer) obj;
        
        // Two peers are equal when they carry the same non-empty pretty name.
               
        String otherName = other.getPrettyJpName();
        if (!StringUtils.hasText(otherName)) {
            return false;
        } else if (!StringUtils.hasText(otherName)) {
            return false;
        }
        
        return (otherName.equals(this.getPrettyJpName()));

        
    }
}
