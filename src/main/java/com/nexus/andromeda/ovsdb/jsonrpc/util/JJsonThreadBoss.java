package com.nexus.andromeda.ovsdb.jsonrpc.util;

import com.nexus.andromeda.config.ConfigurationHandler;
import com.nexus.andromeda.config.ManagerInfo;
import com.nexus.andromeda.config.OverallConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.util.StringUtils;

/**
 * A static pool of JJsonPeer threads. getJpThread moves a peer into _inUseJp, and
 * returnJpThreadToPool moves it back to _availJp. Both lists are changed under _lockObject.
 */
public class JJsonThreadBoss {

    private static Logger            _log        = Logger.getLogger(JJsonThreadBoss.class);
    /**
     * Allows one peer more than the number of known managers.
     */
    private static final int         SLOP        = 1;
    private static List<JJsonPeer>   _availJp    = new ArrayList<JJsonPeer>();
    private static List<JJsonPeer>   _inUseJp    = new ArrayList<JJsonPeer>();

    //if this flag is TRUE, then you MUST recalculate the new con peer count
    private static boolean           recalculateJpCount = true;

    private static int               maxThreads  = -1;
    private static Object            _lockObject = new Object();

    private static HashMap<String, ManagerInfo> hashOfNameToManagerInfo = new HashMap<String, ManagerInfo>();
    private static HashMap<String, NumJpsUpdater> whoToCall = new HashMap<String, NumJpsUpdater>();
    private static volatile boolean firstTimeStartup = true;

    private static int oldCount = 0;

    /**
     * These sizes are read without _lockObject, so they can be stale while other threads change
     * the lists.
     */
    public static int getNumOfWorkingJp() {
        return _inUseJp.size();
    }

    public static int getNumOfAvailJp() {
        return _availJp.size();
    }

    public static void logDetailedStatus() {

        if (_log.isDebugEnabled()) {

            _log.debug("Max num JPs allowed = " + getMaxNumAllowedJpsConfiguredValue()  + "\n");
            _log.debug("Num JPs in use      = " + getNumOfWorkingJp()  + "\n");
            _log.debug("Num JPs avail       = " + getNumOfAvailJp()   + "\n");

            synchronized(_lockObject) {

                JJsonPeer thisJp = null;

                int ktr = 0;
                Iterator<JJsonPeer> iterator = _availJp.iterator();

                while (iterator.hasNext()) {
                    thisJp = iterator.next();
                    _log.debug("JP (avail) # " + ++ktr + " : " + thisJp.getName());
                }

                ktr = 0;
                iterator = _inUseJp.iterator();

                while (iterator.hasNext()) {
                    thisJp = iterator.next();
                    _log.debug("JP (in use) # " + ++ktr + " : " + thisJp.getName());
                }
            }
        }
    }


    /**
     * get a copy of the IN-USE or NOT-IN-USE JJsonPeer list
     *
     * @param activeList
     *            TRUE => want the contents of the "in use" list, FALSE => all the "not in use" ones
     * @return a copy of the requested list
     */
    public static List<JJsonPeer> getJpList(boolean activeList) {

        List<JJsonPeer> copyOfList = null;

        synchronized (_lockObject) {
            if (activeList) {
                // Copies are taken under the lock so callers can iterate without holding it.
                copyOfList = new ArrayList<JJsonPeer>(_inUseJp);
            } else {
                copyOfList = new ArrayList<JJsonPeer>(_availJp);
            }
        }

        return copyOfList;
    }

    /**
     * Method called to give-out threads to run; use the return-to-pool method below when finished !!
     *
     * @return the JP to use, or null when the thread limit has been reached
     */
    public static JJsonPeer getJpThread() {

        JJsonPeer retval    = null;
        int       availCount= 0;
        int       usedCount = 0;

        synchronized (_lockObject) {

            try {

                availCount = _availJp.size();

                if (_availJp.size() > 0) {

                    //lifo-list; "take back" the last one put in
                    retval = _availJp.remove(availCount - 1);
                    _log.trace("removed JP " + retval.getUniqueId() + " from availableList");

                } else {

                    //get a count of how many in use
                    usedCount = _inUseJp.size();

                    // The limit counts both lists. For example, with 3 managers the limit is 4,
                    // and with 0 available and 4 in use the method returns null.
                    if (availCount + usedCount < getMaxNumAllowedJpsConfiguredValue()) {

                        // no more left; make another thread
                        retval = new JJsonPeer();

                        // The new peer is started while the lock is held, before it is recorded as
                        // in use.
                        retval.start();
                        _log.trace("Had to create a new JP; it has an id = " + retval.getUniqueId());

                    } else {

                        _log.warn("IGNORING this request because we have hit our LIMIT of Threads [ = " + (usedCount + availCount) + "] !!");
                    }
                }

                //
                // now, add the passed out thread onto the _InUse-list
                //
                if (retval != null) {
                    _inUseJp.add(retval);
                    _log.trace("Added JP " + retval.getUniqueId() + " to inUseList");
                }

            } catch (Exception e) {

                _log.warn("getJpThread", e);
                retval = null;
            }
        }

        return retval;
    }


    /**
     * Gets the configured maximum number of JPs; when none is configured,
     * uses the number of known managers plus SLOP
     */
    public static int getMaxNumAllowedJpsConfiguredValue() {

        // While this flag is true, the limit is recomputed from the configuration on every call.
        if(recalculateJpCount) {

            OverallConfiguration config = ConfigurationHandler.getCurrentConfiguration();

            if (config == null) {
                maxThreads = 8;
                _log.warn("No config avail.  Guessing for MaxAllowedJpThread value = " + maxThreads);

            } else {
                maxThreads = config.getIntFlagFromOtherInfoWithDefault("maximumNumJJsonPeerThreads", -1);

                // -1 means the flag is absent. The manager map is loaded from the configuration
                // only on the first such call. The limit then becomes the manager count plus SLOP,
                // for example 3 + 1 = 4.
                if (maxThreads == -1) {

                    if(firstTimeStartup) {
                        initHashMapsWithDataFromConfigFile(config);
                        firstTimeStartup = false;
                    }

                    maxThreads = hashOfNameToManagerInfo.size() + SLOP;
                }
            }
            _log.info("Returning MaxNumAllowedJps (aka local ThreadPoolSize ) = " + maxThreads);
        }

        return maxThreads;
    }

    private static void initHashMapsWithDataFromConfigFile( OverallConfiguration config) {

        _log.trace("Adding ManagerInfo recs from config file ...");
        Iterator<ManagerInfo> iterator = config.getManagerInfo().iterator();

        while(iterator.hasNext()) {
            ManagerInfo thisMi = iterator.next();
            // Marked internal so that no updaters are notified during the initial load.
            addPotentialNewManagerInfo(thisMi, true);
        }
    }

    /**
     * Method called to return a thread back to the pool
     *
     * @param jp
     *            the thread instance being returned
     */
    public static void returnJpThreadToPool(JJsonPeer jp) {

        int availCount = 0;
        int usedCount = 0;

        synchronized (_lockObject) {

            try {
                usedCount = _inUseJp.size();
                availCount = _availJp.size();

                // When the total is over the limit, the peer is left in _inUseJp and not made
                // available.
                if( (usedCount + availCount) > getMaxNumAllowedJpsConfiguredValue() ) {

                    _log.warn("Somehow, we have created too many threads !!!!!");

                } else {

                    // now, remove from _InUse; add to _Avail
                    removeFromInUseList(jp);
                    _availJp.add(jp);
                }
            } catch (Exception e) {
                _log.warn("returnJpThreadToPool", e);
            }
        }
    }

    private static void removeFromInUseList(JJsonPeer jp ) {
        boolean foundIt = false;

        // The caller already holds this lock. Java monitors are reentrant, so this does not block.
        synchronized (_lockObject) {

            ListIterator<JJsonPeer> iter = _inUseJp.listIterator();

            while( iter.hasNext() ) {
                JJsonPeer thisOne = iter.next();

                // Ids are compared with ==, and every matching entry is removed.
                if(thisOne.getUniqueId() == jp.getUniqueId() ) {
                    iter.remove();
                    foundIt = true;
                }
            }
        }

        if(foundIt) {
            _log.trace("Removed JP " + jp.getUniqueId() + " from the InUse Jps list");
        } else {
            _log.warn("Never found the JP " + jp.getUniqueId() + " in the list of InUse Jps ?!?!!??");
        }
    }

    /**
     * check to see if the given ManagerInfo is
     *  1) not-null,
     *  2) contains a valid name
     *  3) is already in the list-of-managers
     *
     * First, make sure this is not a data-error.  Return if not.
     * If it is legit, then check to see if its in the list, too.
     *
     * @param mi
     * @return
     *   TRUE => legit manager Info (not null, has a name), AND it is already in the list of managers
     */
    private static boolean isMiGoodAndInList(ManagerInfo mi) {

        if (mi == null) {
            _log.info("Cannot process null ManagerInfo!!");
            return false;
        }

        String id = mi.getName();

        // hasLength rejects null and empty names. A name made only of spaces still passes.
        if (! StringUtils.hasLength(id)) {
            _log.warn("Given ManagerInfo's name is empty/null/all spaces: >" + id + "<");
            return false;
        }

        boolean isInList = hashOfNameToManagerInfo.containsKey(id);

        return isInList;
    }

    /**
     * call this method when you think there might be a new Controller.
     * It must pass the integrity test and have a name or it will be ignored.
     *
     * @param mi
     */
    public static void addPotentialNewManagerInfo(ManagerInfo mi) {
        addPotentialNewManagerInfo(mi,false);
    }

    /**
      * call this method when you think there might be a new Controller.
      * It must pass the integrity test and have a name or it will be ignored.
      *
      * @param mi
      * @param isThisInternalOnly TRUE => do not notify the registered updaters
      */
     private static void addPotentialNewManagerInfo(ManagerInfo mi, boolean isThisInternalOnly) {

         int countToSend = -1;

         synchronized (_lockObject) {
         boolean isInList = isMiGoodAndInList(mi);
         String id = (mi == null ? "(null)" : mi.getName());

         // A null or nameless ManagerInfo is dropped here. isMiGoodAndInList has already logged
         // it.
         if (mi == null || !StringUtils.hasLength(id)) {
             return;
         }

         if (isInList) {
             _log.trace("addPotentialNewManagerInfo seen as DUP: mi = " + id);

         } else {

             _log.info("Adding new controller to list. mi = " + id);

             hashOfNameToManagerInfo.put(id,mi);

             int newCount = hashOfNameToManagerInfo.size();

             // oldCount holds the map size from the last accepted addition.
             if (newCount == oldCount) {

                 _log.info("How did we see this as a new ManagerInfo if the count is the same??");

             } else {

                 //note: this GREATER than the current value, that's the point of this method
                 recalculateJpCount = true;

                 _log.debug("Changing #Jp count (aka ThreadPoolSize) from " + oldCount + " to " + newCount);
                 oldCount = newCount;

                 // Updaters receive the manager count, not the limit including SLOP.
                 if (!isThisInternalOnly) {
                     countToSend = newCount;
                 }
             }
         }
         }

         if (countToSend != -1) {
             sendOutNotifications(countToSend);
         }
     }

    private static void sendOutNotifications(int theCount) {

        HashMap<String, NumJpsUpdater> snapshot;
        synchronized (whoToCall) {
            snapshot = new HashMap<String, NumJpsUpdater>(whoToCall);
        }

        //get the list of names (aka Keys)
        Set<String> keys = snapshot.keySet();

        if (keys.size() == 0) {
            _log.debug("sendOutNotifications:  No one to notify???");

        } else {

            for(String thisUniqueName: keys ) {

                _log.debug("About to call " + thisUniqueName + " ...");

                // Each updater is called in its own try, so one that throws does not stop the
                // rest.
                try {
                    NumJpsUpdater whom = snapshot.get(thisUniqueName);
                    whom.setUpdatedJpCount(theCount);

                } catch (Exception e) {
                    _log.debug("Except being ignored", e);
                }
            }
        }
    }

    public static void registerForUpdate(NumJpsUpdater whoYaGonnaCall, String uniqueName) {

        // The first registration under a name is kept, and later ones with the same name are
        // ignored.
        synchronized (whoToCall) {
        if (! whoToCall.containsKey(uniqueName) ) {

            _log.trace("Adding whoToCallback = " + uniqueName);
            whoToCall.put(uniqueName, whoYaGonnaCall);
        }
        }
    }

    public static void unregisterForUpdate(NumJpsUpdater whoYaGonnaCall, String uniqueName) {

        // Removal goes by name alone. whoYaGonnaCall is not consulted.
        synchronized (whoToCall) {
        if (whoToCall.containsKey(uniqueName)) {

            _log.trace("Removing whoToCallback = " + uniqueName);
            whoToCall.remove(uniqueName);
        }
        }
    }

    public interface NumJpsUpdater {
        public void setUpdatedJpCount(int newVal);
    }

}
