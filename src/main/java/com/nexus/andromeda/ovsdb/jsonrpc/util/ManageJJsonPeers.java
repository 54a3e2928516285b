/*
 * Runs one background thread that regularly scans a shared, name-keyed map of JJsonPeer objects,
 * asks JJsonPeerStatus whether each one needs recycling, calls recycleJp on those that do and
 * drops them from the map. The thread is created and started from the static initializer, so
 * loading the class is enough to start scanning. addPeer and removePeer change the map under the
 * same lock that the scan holds, while getPeer reads it without that lock. Between scans the loop
 * sleeps and, after set numbers of cycles, logs thread counts, a thread list with memory figures
 * and trace-level scan statistics. A SYSTEM_SHUTDOWN notification sets a flag and interrupts the
 * sleep so the loop ends.
 */
package com.nexus.andromeda.ovsdb.jsonrpc.util;

import com.nexus.andromeda.config.ConfigurationHandler;
import com.nexus.andromeda.config.OverallConfiguration;
import com.nexus.andromeda.management.SystemNotificationIntf;
import com.nexus.andromeda.management.SystemNotifier;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.apache.log4j.NDC;

/**
 *
 * Responsible for removing JJsonPeers that have exhausted their "life time".
 *
 */
public class ManageJJsonPeers extends Thread implements SystemNotificationIntf {

    private static Logger _log = Logger.getLogger(ManageJJsonPeers.class);
    /**
     * Guards creation of the singleton and every change to _peers, including the whole scan inside
     * run, so adds and removes wait until a scan has finished.
     */
    private static Object _lockObject = new Object();
    private static ManageJJsonPeers _singleton = null;

    /**
     * Keyed by getJpName; a ConcurrentHashMap rejects null keys and values, which is why addPeer
     * and removePeer go through the name.
     */
    private static Map<String, JJsonPeer> _peers = new ConcurrentHashMap<String, JJsonPeer>();
    /**
     * Written by whichever thread delivers the shutdown notification and read by the scan loop, so
     * volatile makes the change visible without a lock.
     */
    private volatile boolean threadShouldDie = false;
    /**
     * Set only once run has begun; until then receiveNotification has nothing to interrupt.
     */
    private Thread _myThread = null;

    /**
     * Written only by the manager thread and reset together after each trace status report, so
     * each report covers roughly one reporting period.
     */
    private static int numRecentJpsAssessed = 0;
    private static int numRecentJpsRecycled = 0;
    private static int numRecentLoops = 0;

    /**
     * Bytes per mebibyte (1024 * 1024), used to turn Runtime figures into whole MB.
     */
    static final int mb = 1048576;

    static {
        // Starts the manager thread the first time the class is initialised, before any peer can
        // be added through it.
        initialize();
    }

    public static void initialize() {
        synchronized (_lockObject) {
            // The check inside the lock keeps repeated or concurrent calls from creating or
            // starting a second thread.
            if (_singleton == null) {
                _singleton = new ManageJJsonPeers();
                _singleton.start();
            }
        }
    }

    public static void addPeer(JJsonPeer jp) {
        synchronized (_lockObject) {
            jp.holdThisThing(null);
            // A peer with the same name replaces the earlier entry, and the earlier one is then no
            // longer scanned or recycled.
            _peers.put(jp.getJpName(), jp);
        }
        _log.trace("Added jp=" + jp.getJpName());
    }

    public static void removePeer(JJsonPeer jp) {
        // Null peers and peers without a name are ignored, because a ConcurrentHashMap rejects a
        // null key.
        if (jp == null) {
            return;
        }
        if (jp.getJpName() != null) {
            synchronized (_lockObject) {
                _peers.remove(jp.getJpName());
            }
            _log.debug("removed jp=" + jp.getJpName());
        }
    }

    /**
     * This method receives event notifications when something noteworthy has
     * happened that is systemic.
     *
     * For instance, a full shutdown (all servers and connections terminated
     * gracefully).
     *
     * This is NOT a generic notification method used during runtime processing.
     *
     * It is ONLY for notifications that could be useful to many subsystems for
     * the sole and SOLE purpose to ease shutdowns and variations on that theme.
     *
     * @param reason
     * @param msg
     */
    @Override
    public void receiveNotification(SystemNotificationEventType reason, Object msg) {
        _log.debug("Just received notification = " + reason.toString() + " ...");

        if (reason == SystemNotificationEventType.SYSTEM_SHUTDOWN) {
            threadShouldDie = true;
            _log.info("Shutdown received for the single ManageJJsonPeers thread.");

            //Must interrupt myself to get me out of the waiting loop.  
            try {
                // The interrupt cuts short the Thread.sleep at the end of the loop, whose catch
                // swallows it, so threadShouldDie is checked again without waiting a full delay.
                // Each call is wrapped so that any exception, including one thrown while _myThread
                // is still unset, is ignored.
                _myThread.interrupt();
            } catch (Exception e) {
            }
            try {
                // This pause runs on the notifying thread before it sends the second interrupt.
                Thread.sleep(2);
            } catch (Exception e) {
            }
            try {
                _myThread.interrupt();
            } catch (Exception e) {
            }
        } else {
            // Only SYSTEM_SHUTDOWN is subscribed in run, so any other type is just logged.
            _log.warn("Received unknown SystemNotification = " + reason.toString());
        }

    }

    /**
     * Use the run/start method in Thread to get yourself going.
     *
     * Periodically scans peers and rids any that "should" be re-cycled.
     *
     */
    @Override
    public void run() {
        _log.info("ManageJJsonPeers: Thread name = " + Thread.currentThread().getName());
        String name = "ManageJJsonPeers";
        // The NDC entry tags every log line written by this thread.
        NDC.push(name);
        this.setName(name);
        // Subscribing here, in the running thread, means a shutdown can be received only after the
        // loop's thread exists.
        SystemNotifier.subscribeToNotification(SystemNotificationEventType.SYSTEM_SHUTDOWN, this);
        Thread.currentThread().setName(name);
        _myThread = this;
        OverallConfiguration theConfig = ConfigurationHandler.getCurrentConfiguration();
        int LOOP_DELAY_IN_MS = theConfig.getIntFlagFromOtherInfoWithDefault("JP_ManageJsonPeersLoopTimeInMs", 1500);
        // With the default 1500 ms delay this gives 5000 / 1500 = 3 cycles, the fallback used when
        // a configured period is out of range.
        int MIN_NUM_LOOPS = 5000 / LOOP_DELAY_IN_MS;
        int reportThreadCountInMs = theConfig.getIntFlagFromOtherInfoWithDefault("JP_ReportThreadCountTimeInMs", -1);
        int NUM_LOOPS = -1;
        int reportThreadInfoInMs = theConfig.getIntFlagFromOtherInfoWithDefault("JP_ReportThreadInfoTimeInMs", -1);
        int NUM_INFO_LOOPS = -1;
        int reportStatusTimeInSeconds = theConfig.getIntFlagFromOtherInfoWithDefault("JP_ReportManageJJsonPeerStatusTimeInSeconds", 120);
        int NUM_STATUS_REPORT_LOOPS = -1;

        if (reportThreadCountInMs > 0) {
            // Converts a period into a cycle count, for example 30000 ms / 1500 ms = 20 cycles;
            // 200000 ms would give 133, which is over 100 and falls back to 3. The default of -1
            // leaves reporting off.
            NUM_LOOPS = reportThreadCountInMs / LOOP_DELAY_IN_MS;
            if (NUM_LOOPS < 1 || NUM_LOOPS > 100) {
                NUM_LOOPS = MIN_NUM_LOOPS;
            }
        }

        if (reportThreadInfoInMs > 0) {
            NUM_INFO_LOOPS = reportThreadInfoInMs / LOOP_DELAY_IN_MS;
            if (NUM_INFO_LOOPS < 1 || NUM_INFO_LOOPS > 100) {
                NUM_INFO_LOOPS = MIN_NUM_LOOPS;
            }
        }

        if (reportStatusTimeInSeconds > 0) {
            // With the defaults, 120 s * 1000 / 1500 ms = 80 cycles; any result outside 1 to 500
            // falls back to MIN_NUM_LOOPS.
            NUM_STATUS_REPORT_LOOPS = (reportStatusTimeInSeconds * 1000) / LOOP_DELAY_IN_MS;
            if (NUM_STATUS_REPORT_LOOPS < 1 || NUM_STATUS_REPORT_LOOPS > 500) {
                NUM_STATUS_REPORT_LOOPS = MIN_NUM_LOOPS;
            }
        }

        boolean removeIt = false;
        boolean recycleIt = false;
        JJsonPeer thisJp = null;
        String key = null;
        // The cycle counters live outside the loop so they build up across iterations until their
        // report fires.
        int counter = 0;
        int counterInfo = 0;
        int counterStatus = 0;

        while (threadShouldDie == false) {
            numRecentLoops += 1;
            try {
                // Holding the lock for the entire pass keeps addPeer and removePeer from changing
                // the map while recycleJp runs.
                synchronized (_lockObject) {
                    if (_peers.size() > 0) {
                        // Entries are removed through the iterator so the map can change safely
                        // during the pass.
                        Iterator<Map.Entry<String, JJsonPeer>> entries = _peers.entrySet().iterator();
                        while (entries.hasNext()) {
                            numRecentJpsAssessed += 1;
                            Map.Entry<String, JJsonPeer> entry = entries.next();
                            key = entry.getKey();
                            thisJp = entry.getValue();
                            removeIt = false;
                            if (thisJp == null) {
                                removeIt = true;
                            } else {
                                removeIt = false;
                                // The decision to recycle is made entirely by JJsonPeerStatus; the
                                // manager only acts on its answer.
                                recycleIt = JJsonPeerStatus.jpNeedsToBeRecylced(thisJp);
                                if (recycleIt) {
                                    _log.debug("JJSonPeer with name " + thisJp.getJpName() + " NEEDS to be recycled.");
                                    try {
                                        // Failures while recycling are logged, and the peer is
                                        // dropped from the map regardless.
                                        thisJp.recycleJp();
                                    } catch (Exception e) {
                                        _log.warn("Exception while recycling JJSonPeer with name " + thisJp.getJpName(), e);
                                    }
                                    _log.debug("JJSonPeer with name " + thisJp.getJpName() + " WAS recycled.");
                                    removeIt = true;
                                }
                            }
                            if (removeIt) {
                                entries.remove();
                                // The recycled count covers every removal, including entries
                                // removed because their value was null.
                                numRecentJpsRecycled += 1;
                            }
                            thisJp = null;
                        }

                    } //close:   IF peers size > 0
                }
            } catch (Exception e) {
                // Any exception ends the current pass early, but the loop goes on and the next
                // pass starts after the usual sleep.
                _log.info("ManageJJsonPeers (inside while)", e);
            }

            try {
                // Sleeping outside the lock lets peers be added or removed between passes; an
                // interrupt from receiveNotification ends the sleep early.
                Thread.sleep(LOOP_DELAY_IN_MS);
            } catch (Throwable e) {
            }
            if (NUM_LOOPS > -1) {
                // The counters advance once per cycle, after the sleep, so with NUM_LOOPS = 20 the
                // thread count is logged about every 20 cycles.
                if (++counter >= NUM_LOOPS) {
                    counter = 0;
                    _log.info("Java Thread Count:  Current = " + ManagementFactory.getThreadMXBean().getThreadCount() + ", Peak = " + ManagementFactory.getThreadMXBean().getPeakThreadCount());
                }
            }
            if (NUM_INFO_LOOPS > -1) {
                if (++counterInfo >= NUM_INFO_LOOPS) {
                    counterInfo = 0;
                    showThreadInfo();
                    showMemoryUsage();
                }
            }
            
            // Statistics are printed and reset only when trace logging is on; otherwise the
            // counters keep growing.
            if (NUM_STATUS_REPORT_LOOPS > -1 && _log.isTraceEnabled()) {
                if (++counterStatus >= NUM_STATUS_REPORT_LOOPS) {
                    counterStatus = 0;
                    showRecentStatus();

                    numRecentJpsAssessed = 0;
                    numRecentJpsRecycled = 0;
                    numRecentLoops = 0;
                }
            }
            
        } //while thread has NOT been told to shutdown
        _log.debug("The single ManageJJsonPeers Thread is exiting due to shutdown.");
    }

    private static void showRecentStatus() {
        _log.trace("Recent Status: #Loops = " + numRecentLoops + ", #JpsExamined = " +  numRecentJpsAssessed + ", #JpsRecycled = " + numRecentJpsRecycled);
    }

    private void showMemoryUsage() {
        Runtime runtime = Runtime.getRuntime();

        // Used memory is total minus free, for example 512 MB total and 100 MB free logs 412;
        // integer division drops fractions of a MB.
        _log.info("MEMORY::: Used  Memory " + ((runtime.totalMemory() - runtime.freeMemory()) / mb));
        _log.info("MEMORY::: Free  Memory " + (runtime.freeMemory() / mb));
        _log.info("MEMORY::: Total Memory " + (runtime.totalMemory() / mb));
        _log.info("MEMORY::: Max   Memory " + (runtime.maxMemory() / mb));

    }

    /**
     * Get info about all current threads
     *
     * @return Array of ThreadInfo
     */
    private ThreadInfo[] getAllThreadInfos() {
        ThreadMXBean thbean = ManagementFactory.getThreadMXBean();
        long[] ids = thbean.getAllThreadIds();
        ThreadInfo[] infos;
        // The three-argument call asks for locked monitors and synchronizers only when the JVM
        // supports both; otherwise the plain call is used. Only the id and name are read
        // afterwards.
        if (thbean.isObjectMonitorUsageSupported() && thbean.isSynchronizerUsageSupported()) {
            infos = thbean.getThreadInfo(ids, true, true);
        } else {
            infos = thbean.getThreadInfo(ids);
        }

        // Some threads can be 'null' since the getThreadInfo() is
        // not performed atomically...
        ThreadInfo[] notNulls = new ThreadInfo[infos.length];
        int nNotNulls = 0;
        for (ThreadInfo info : infos) {
            if (info != null) {
                notNulls[nNotNulls++] = info;
            }
        }
        // If no entry is null, the original array is returned; for example, 5 ids with one thread
        // gone gives a copy of the 4 non-null entries.
        if (nNotNulls == infos.length) {
            return infos;
        }
        return Arrays.copyOf(notNulls, nNotNulls);
    }

    int threadInfoComparer(ThreadInfo o1, ThreadInfo o2) {
        // Gives a positive result when o2 has the larger id, which puts higher ids first.
        return (int) (o2.getThreadId() - o1.getThreadId());
    }

    /**
     * OK, dump out all the thread info
     */
    private void showThreadInfo() {

        try {
            ThreadInfo[] theThreads = getAllThreadInfos();
            if (theThreads == null || theThreads.length < 1) {
                _log.warn("NO THREADS FOUND?!?!?!?");

            } else {
                // Arrays.asList is backed by the array, so the sort below reorders theThreads
                // itself.
                List<ThreadInfo> listThreads = java.util.Arrays.asList(theThreads);
                
                Collections.sort(listThreads, new Comparator<ThreadInfo>() {
                    public int compare(ThreadInfo lhs, ThreadInfo rhs) {
                        // Orders the list by ascending thread id, using the ids cast to int.
                        return Integer.signum((int) lhs.getThreadId() - (int) rhs.getThreadId());
                    }
                });
                
                _log.info(">>>>>>>> THREAD INFO >>>>>>>>>>>>>>");

                int ktr = 0;
                String s = null;
                for (ThreadInfo x : listThreads) {
                    // Pads the id with trailing spaces to four characters, for example "7" becomes
                    // "7" followed by three spaces.
                    s = packTogether("    ", "" + x.getThreadId(), false, 4);
                    String thisThreadInfo = "THREAD:   Id = " + s + ", name=" + x.getThreadName();
                    _log.info(thisThreadInfo);
                }

                _log.info(">>>>>>>> THREAD INFO >>>>>>>>>>>>>>");

            }
        } catch (Exception e) {
            _log.warn("Except during showThreadInfo", e);
        }
    }

    /**
     * The plan is to make pack "bigger" if necessary (so that it pushes other
     * chars to the right)
     *
     * @param pack
     * @param actual
     * @param packOnTheLeft
     * @param totalLen
     * @return
     */
    private static String packTogether(String pack, String actual, boolean packOnTheLeft, int totalLen) {
        String s2 = null;
        int lenActual = actual.length();
        int lenPack = pack.length();
        // The pack is trimmed only once actual plus pack is longer than totalLen; otherwise it is
        // doubled and the method recurses. For example, pack of 1 space, actual "ab" and totalLen
        // 5 grows the pack to 2 and then 4 spaces, then keeps 3 of them: "   ab" on the left.
        if ((lenActual + lenPack) > totalLen) {
            int optimalPackLen = totalLen - lenActual;
            if (packOnTheLeft == true) {
                s2 = pack.substring(lenPack - optimalPackLen) + actual;
            } else {
                s2 = actual + pack.substring(lenPack - optimalPackLen);
            }
        } else {
            //need to have longer pack
            s2 = packTogether(pack + pack, actual, packOnTheLeft, totalLen);
        }

        return s2;
    }

    public static JJsonPeer getPeer(String source) {
        // Reads the concurrent map without _lockObject and returns null for an unknown name, so it
        // can run while a scan is in progress.
        return _peers.get(source);
    }

}
