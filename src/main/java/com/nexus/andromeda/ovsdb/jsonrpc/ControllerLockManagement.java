package com.nexus.andromeda.ovsdb.jsonrpc;

import com.nexus.andromeda.jsonrpc.model.BaseParams;
import com.nexus.andromeda.jsonrpc.model.JsonRpcResponse;
import com.nexus.andromeda.jsonrpc.model.MethodCall;
import com.nexus.andromeda.jsonrpc.model.Result;
import com.nexus.andromeda.jsonrpc.service.JsonRpcConstants;
import com.nexus.andromeda.ovsdb.jsonrpc.util.ItemLockerIntf;
import com.nexus.andromeda.ovsdb.jsonrpc.util.ManageJJsonPeers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.apache.log4j.Logger;

/**
 * All state lives in three static maps guarded by this class's monitor. Every public entry point
 * is static synchronized, and the private helpers rely on the caller already holding it. Each
 * grant removes the new owner from the item's wait queue.
 */
public class ControllerLockManagement {

	private static Logger _log = Logger
			.getLogger(ControllerLockManagement.class);

	
	/**
	 *  Element is : "item" --> QUEUE [ source1, source2, source3 . . .  ]
	 */
	private volatile static HashMap<String, Queue<String>> _mapItemsToQueues = new HashMap<String, Queue<String>>(); // map of an "item" to "queue"
                                     // or list of "sources" waiting for the lock
	/**
	 * Element is : "source" --> QUEUE [ item1, item2, item3, . . .   ]
	 */ 
	private volatile static HashMap<String, Queue<String>> _mapSourceToQueues = new HashMap<String, Queue<String>>(); // map of a "source" to "queue" or
                                     // list of "items" locked

	/**
	 * Element is lock --> owner
	 */
	private volatile static HashMap<String, String> _mapItemsToOwners = new HashMap<String, String>(); // map of an "item" to the "source" owning it

/***************************************************************************************************************************************
 *   While using the locking API, peers are called by names.  The following provides a way of obtaining an ItemLockerIntf 
 *   given a String descriptor of the peer.  By default the lookup is done through ManageJJsonPeers; it can be overridden 
 *   via overrideDefaultLockersProvider.
 */

	/**
	 *   Role of this object is to provide the mapping between locker names and their ItemLockerIntf instances
	 */
	private volatile static ManageLockersIntf mapNamesToLockers =
		new ManageLockersIntf () {
			// Default lookup is by peer name. A null result means that source cannot be handed a
			// lock or sent a notification.
			@Override
			public ItemLockerIntf getLockerGivenLockerName(String name) {

				ItemLockerIntf theLocker = ManageJJsonPeers.getPeer(name);
				return theLocker;
			
			}};

	/**
	 * Overrides the default lockers provider (basically, the API exposed by the ManageLockersIntf interface)
	 * 
	 * @param theOverride -  User provided implementation/override for the name-to-locker mapping described above
	 */
	public static synchronized void overrideDefaultLockersProvider (ManageLockersIntf theOverride) {

		// the mapping changes, so all locking info in here is reset first
		resetAllInfo();
		
		// The provider is swapped only after the reset and inside the same monitor, so no
		// ownership recorded under the old name mapping is seen through the new one.
		mapNamesToLockers = theOverride;
	}
	
	/**
	 *   Resets all the internal data
	 */
    public static synchronized void resetAllInfo() {

		_log.debug("NOTE: All internal Locking info is being reset !!!!");
		// Owners and waiters are dropped without any notification. Fresh maps replace the old ones
		// instead of clearing them.
		_mapItemsToQueues = new HashMap<String, Queue<String>>(); // map of an "item" to "queue"
                                     // or list of "sources" waiting for the lock
		_mapSourceToQueues = new HashMap<String, Queue<String>>(); // map of a "source" to "queue" or
                                     // list of "items" locked

		_mapItemsToOwners = new HashMap<String, String>(); // map of an "item" to the "source" owning it
	}

/**
*    Given a "locker name", finds the ItemLocker instance associated with that string
*     
* @param name - String descriptor of the locker to find
* @return the locker as an "ItemLockerIntf", or null if none was found or it is not accepting new locks
*/
private static ItemLockerIntf getItemLockerAndEnsureLockerIsAcceptingLocks(String name) {
	// The provider is consulted on every call, so one installed by overrideDefaultLockersProvider
	// applies from the next operation on.
	ItemLockerIntf thing = mapNamesToLockers.getLockerGivenLockerName(name);
	if ((thing!=null)) {
		_log.debug("getItemLockerAndEnsureLockerIsAcceptingLocks "+thing.getDescriptiveName());
		boolean b = thing.isAcceptingNewLocks();
		// A locker that exists but refuses new locks is reported exactly like a missing one, so
		// callers cannot tell the two apart.
		if (b==false) {
			thing = null;
			_log.info("getItemLocker: Found an ItemLocker, but it WAS NOT accepting new locks. Therefore, returning null");
		} // if - no locks
	} // if - object existed
	return(thing);
}


/***************************************************************************************************************************************/

    public static synchronized void dumpStatus(String descriptor) {

		// Logged at warn so the dump shows even when debug is off. Per-source item queues are not
		// printed.
		_log.warn("--------------- "+descriptor+" -------------------------------");

		_log.warn("MapItemsToOwners: ");

		Iterator<Map.Entry<String, String>> it = _mapItemsToOwners.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> entry = it.next();
			_log.warn("    Lock="+entry.getKey()+", Owner="+entry.getValue());
		} // while
		
		_log.warn("MapItemsToQueues: ");
		Iterator<Map.Entry<String, Queue<String>>> it2 = _mapItemsToQueues.entrySet().iterator();
		while (it2.hasNext()) {
			Map.Entry<String, Queue<String>>entry2 = it2.next();
			_log.warn("    Lock="+entry2.getKey()+", Queue:");
			Queue<String> thisQ = entry2.getValue();
			String theArray[] = thisQ.toArray(new String[thisQ.size()]);
			for (int ktr=0; ktr<theArray.length; ktr++) {
				_log.warn("            #"+ktr+": queuedSource: "+theArray[ktr]);
			} // for
			
		} // while
		
		_log.warn("---------------  END "+descriptor+" -------------------------------");

	}
    
    /**
     * Appends exactly one Result to the caller's list. It is an empty-flag result when jpName owns
     * the lock, otherwise a "not owner" error.
     */
    public static synchronized void handleAssertForLock(BaseParams param, List<Result> resultList, String jpName) {   
    	
    	Result result = new Result();
		if (doesSourceHoldGivenItem(jpName, param.getLock()) ) {
			result.setEmptyFlag(true);
		} else {
			// report that the asserted lock is not held by this source
			result.setDetails("Asserted lock " + param.getLock() + " not held.");
			result.setErrorMessage("not owner");
		}
		resultList.add(result);
    } // handleAssertForLock
    
    /*
     * True is returned if source owns lockItem, false otherwise.
     */
	public static synchronized boolean
	    doesSourceHoldGivenItem(String source, String lockItem)
	{
		boolean retval = false;

		// Unknown items and other owners give false. A null source never matches, since equals is
		// called on the stored owner.
		if (_mapItemsToOwners.containsKey(lockItem)) {
			String owner = _mapItemsToOwners.get(lockItem);
			if (owner != null && owner.equals(source)) {
				retval = true;
			} 
			else {
				retval = false;
			}
		} 
		else {
			retval = false;
		}
		return retval;
	}

/**
 * Unlocks every item currently held by the given source.
 * 
 * @param source - source that requested this API
 */
public static synchronized void unlockAllItemsHeldBySource(String source) {
	
	_log.trace("UnlockAllItemsHeldBySource with Source = "+source);

	Queue<String> thisQ = _mapSourceToQueues.get(source);
	if (thisQ!=null) {
		// Copied to an array first because each unlockItem below removes the item from this same
		// queue, which would break iteration over the live list. An empty queue left by earlier
		// unlocks runs the loop zero times.
		String theArray[] = thisQ.toArray(new String[thisQ.size()]);
		for (int ktr=0; ktr<theArray.length; ktr++) {
			String thisLock = theArray[ktr];
			// Each release also hands the item to the next eligible waiter and sends it a "locked"
			// notification, just as an explicit unlock would.
			unlockItem(source, thisLock);
		} // for
	} // if
	else {
		_log.debug("UnlockAllItems: Q for source = "+source+" is EMPTY !!");
	} // else
} // UnlockAllItemsHeldBySource



/**
 * Handles a JSON-RPC "lock" command.
 * 
 * If no one holds the item, the source becomes its owner and the request succeeds.  
 * If another source holds it, the request fails and the source is queued for the lock.  
 * If the source already holds it, a syntax error response is returned.
 * 
* @param source - source that requested this lock
* @param lockItem - name of item to attempt a lock of
* @return ControllerLockResponse indicating the resultant lock request status
*/
public static synchronized ControllerLockResponse  
			lockItem(String source, String lockItem) 
{

	ControllerLockResponse result;

	// The first attempt never queues or logs a failure. Only REQUEST_FAILED triggers the retry;
	// success and SYNTAX_ERROR are returned at once. The sleep happens inside this synchronized
	// method, so the class monitor stays held across it.
	result = internal_lockItem(source, lockItem, false);

	if (result.getStatus().equals(ControllerLockResponse.REQUEST_FAILED)) {
		// The first failure is not reported: yield to other threads, sleep for
		// about 100 ms and retry, this time queueing the request if it fails again.
		sleepy(200);
		result = internal_lockItem(source, lockItem, true);
	}

	return (result);
} // lockItem

// yields, then sleeps for half of the given time
private static void sleepy(long timeInMs) {
	if (timeInMs > 0) {
		// Rounds up: 200 gives 100 ms, 201 gives 101 ms, 1 gives 1 ms.
		long half = (timeInMs + 1) / 2;
		try {
			Thread.yield();
			// An interrupt ends the sleep early and is swallowed, and the caller then retries at
			// once.
			Thread.sleep(half);
		}
		catch (Exception ex) {
		}
	}
}

/**
* Attempts to lock the given item for the given source
* 
* @param source - source that requested this lock
* @param lockItem - name of item to attempt a lock of
* @param queueRequestAsNeeded - when true, a failed request is queued and the failure is logged.  Otherwise, neither happens
* @return ControllerLockResponse indicating the resultant lock request status
*/
private static ControllerLockResponse internal_lockItem(String source, 
		String lockItem,
		boolean queueRequestAsNeeded) 
{
	// Callers must hold the class monitor. Outcomes: owned by source gives SYNTAX_ERROR, owned by
	// another gives REQUEST_FAILED, unowned gives success.
	ControllerLockResponse     response = null;
	String                     owner   = null;


	if (_mapItemsToOwners.containsKey(lockItem)) {
		// Either the lock request makes no sense (same source asks for same lock again) or it does (someone else asks for lock currently-held-by-another)
		owner = _mapItemsToOwners.get(lockItem);
		if (owner.equals(source)) {
			// the source is asking for a lock it already holds !!!
			if (queueRequestAsNeeded) {
				_log.debug("lockItem("+source+","+lockItem+") : Source already owned the lock!!  FAILURE");
			}
			// Error, details and syntax are ready-made JSON text. For an item a"b the syntax is
			// ["a\"b"].
			response = new ControllerLockResponse(ControllerLockResponse.TYPE_OF_REQUEST.LOCK, lockItem, ControllerLockResponse.SYNTAX_ERROR, "\"syntax error\"", "\"must issue \"unlock\" before new \"lock\"\"", "[\"" + escapeJsonString(lockItem) + "\"]");
		} // if
		else {
			// someone else is asking for a lock that is currently owned by another source.  Therefore, the request FAILED and we queue up the request
			response = new ControllerLockResponse(ControllerLockResponse.TYPE_OF_REQUEST.LOCK, lockItem, ControllerLockResponse.REQUEST_FAILED);
			// Without queueing, the failure leaves no trace, so lockItem's first attempt can be
			// repeated.
			if (queueRequestAsNeeded) {
				_log.debug("lockItem("+source+","+lockItem+") : Someone else ["+owner+"] owned the lock; request failed and queued.");
				updateGivenLockQueue(lockItem, "", source, false);   // adds to queue, doesn't remove, not at head
			} // if
		} // else
	} // if
	else {
		// no one owned the requested lock; so the lock succeeds (and is owned by source from now on)
		_log.debug("lockItem("+source+","+lockItem+") : No one else owned the lock so I am locking it.");

		// Drops the new owner from the item's wait queue, where it may have been waiting. It also
		// stores a queue entry if the item had none, so every owned item has one.
		updateGivenLockQueue(lockItem, source, "", false);
		updateMapsThatSourceOwnsItem(source, lockItem);

		response = new ControllerLockResponse(ControllerLockResponse.TYPE_OF_REQUEST.LOCK, lockItem, ControllerLockResponse.REQUEST_SUCCEEDED);

	} // else
	return(response);
}

// a new source was just assigned ownership of the given lock
private static void updateMapsThatSourceOwnsItem(String source, String lockItem) {
	// put overwrites any previous owner without touching that owner's item queue. Callers clear
	// the old owner first, as stealItem does.
	_mapItemsToOwners.put(lockItem, source);
	Queue<String> thisQ = _mapSourceToQueues.get(source);
	if (thisQ==null) {
		thisQ = new LinkedList<String>();
	} // if - this is a NEW source
	
	// only modify the queue if the item wasn't already there
	if (!thisQ.contains(lockItem)) {
		thisQ.add(lockItem);
	}
	// Needed to store a newly created queue; for an existing one it re-stores the same object.
	_mapSourceToQueues.put(source, thisQ);
}

/**
* Handles a JSON-RPC "unlock" command.
* 
* If the source owns the item, the lock is released and handed to the next queued source 
* that accepts locks; that source gets an asynchronous "locked" notification.
*    
* If the source does not own the item but has a queued request for it, the queued request is removed.  
* Otherwise the request fails.
*     
* @param source - source that requested the unlock
* @param lockItem - name of item to attempt an unlock of
* @return ControllerLockResponse indicating the resultant unlock request status
*/
public static synchronized ControllerLockResponse unlockItem(String source, 
		String lockItem) 
{
	String   newSource = null, ignored=null, owner=null;
	ControllerLockResponse response = null;
	ItemLockerIntf newSourceItemLocker = null;
	
	_log.trace("UnlockItem: source = "+source+", lockItem = "+lockItem);
	
	if (_mapItemsToOwners.containsKey(lockItem)) {
		
		owner = _mapItemsToOwners.get(lockItem);
		if (owner.equals(source)) {
			// the source requesting the unlock is the owner, so it is allowed to unlock it
			
			_log.debug("unlockItem("+source+","+lockItem+") : Unlock succeeded");
			// Ownership is cleared before choosing a successor, so internal_lockItem below finds
			// the item free and grants it.
			removeItemAsAssignedToGivenSourceFromMaps(source, lockItem);

			// Find a new source whose locker is accepting locks
			while (true) {
				// Each pass pops one waiter, so the loop ends once the queue is empty.
				newSource = updateGivenLockQueue(lockItem, source, "", true);     // remove source, add nothing to end, remove whatever is at front
				_log.debug("Doing an unlock, found a new locker ("+newSource+") to assign ownership of lock= "+lockItem);
				if (newSource==null) {
					_log.trace("New locker for ownership of lock= "+lockItem+" was found to be NULL; keep searching...");
					break;   // no one is waiting; the lock stays unowned
				} // if - queue was currently empty
				newSourceItemLocker = getItemLockerAndEnsureLockerIsAcceptingLocks(newSource);            // null if the locker is missing or not accepting new locks
				if (newSourceItemLocker!=null) {
					break;
				}
				_log.trace("Found that the locker was INVALID; keep searching ... ");
				// The rejected waiter was already popped above and is not requeued. This call only
				// repeats the removal of source, and the loop moves to the next waiter.
				updateGivenLockQueue(lockItem, source, "", false);  // remove source, add nothing to end, don't remove whatever is at front
			} // while - keep trying to find a recipient of this lock who also accepts locks

			if (newSource!=null) {
				_log.debug("On an unlock, re-assigning "+lockItem+" to be owned by "+newSource);
				ControllerLockResponse result = internal_lockItem(newSource, lockItem, true);
				String res = result.toString().toLowerCase();
				if (!res.contains(ControllerLockResponse.REQUEST_SUCCEEDED.toLowerCase())) {
					_log.warn("On unlock, FAILED to assign new owner ("+newSource+") ownership of lock = "+lockItem+".");
		
				} // if - make sure assignment to new owner didn't fail
				
				// newSourceItemLocker is non-null here, because the loop only exits with a
				// non-null newSource after finding an accepting locker.
				newSourceItemLocker.lockNotify(buildYouJustGotItNotification(lockItem));
				
			} // if - there was a new source that needed to get a lock !!!!

			// Doing an UNLOCK command - so this is the response !!!
			response = new ControllerLockResponse(ControllerLockResponse.TYPE_OF_REQUEST.UNLOCK, lockItem, ControllerLockResponse.REQUEST_SUCCEEDED);
			// An owner's unlock reports success whether or not a successor received the item.
			return response;
			
		}// If the source is the owner of the lock

		// the source doesn't hold the lock; check whether it has a queued request (waiting to be granted the lock) and if so, remove it from the queue
		boolean queuedRequestExists = peekIfGivenLockQueueContainsGivenSource(lockItem, source);
		if (queuedRequestExists){
			// the source doesn't own the lock, but it was queued; remove it from the queue without adding anything
			ignored = updateGivenLockQueue(lockItem, source, "", false);
			response = new ControllerLockResponse(ControllerLockResponse.TYPE_OF_REQUEST.UNLOCK, lockItem, ControllerLockResponse.REQUEST_SUCCEEDED);
			_log.debug("unlockItem("+source+","+lockItem+") : Source did not own the lock; removed queued request.");
		} 
		else {
			// the source neither owns the lock nor has a queued request for it; send failure to caller
			response = new ControllerLockResponse(ControllerLockResponse.TYPE_OF_REQUEST.UNLOCK, lockItem, ControllerLockResponse.REQUEST_FAILED);
			_log.debug("unlockItem("+source+","+lockItem+") : Source did not own the lock and NO queued request was found....ERROR");
		}
	} // if - someone already owns the lock
	else {
		// no one owned the lock; respond with a syntax error
		_log.debug("unlockItem("+source+","+lockItem+") : No one owned the lock ... so why am I trying to unlock it? Request failed.");
		response = new ControllerLockResponse(ControllerLockResponse.TYPE_OF_REQUEST.UNLOCK, lockItem, ControllerLockResponse.SYNTAX_ERROR, "\"syntax error\"", "\"unlock\" without \"lock\" or \"steal\"", "[\"" + escapeJsonString(lockItem) + "\"]");
	}
	return(response);
}

/**
 * removes item-as-assigned-to-given-source from maps
 *
 * @param source
 * @param lockItem
 */
private static void removeItemAsAssignedToGivenSourceFromMaps(String source,
		String lockItem) {
	
	// The owner entry is removed unconditionally. The branches below only log when the source's
	// item queue disagrees.
	_mapItemsToOwners.remove(lockItem);
	Queue<String> thisQ = _mapSourceToQueues.get(source);
	if (thisQ!=null) {
		if (thisQ.contains(lockItem)){
			thisQ.remove(lockItem);
			// The queue is changed in place. An emptied queue stays in the map, so
			// unlockAllItemsHeldBySource later sees an empty queue rather than null.
			_mapSourceToQueues.put(source, thisQ);
		}
		else {
			_log.debug("Something wrong here; "+source+" is supposed to own item = "+lockItem+" !!!");
		}
	} // if - source has a queue - which it should if it actually has ownership of a lock !!
	else {
		_log.debug("Something is weird here; "+source+" is supposed to own item = "+lockItem+" and so the queue should EXIST !!!");
	} // else
}

// escapes a value for use inside a JSON string literal
private static String escapeJsonString(String s) {
	// A null item yields the text null, which callers then wrap in quotes.
	if (s == null) {
		return String.valueOf(s);
	}
	StringBuilder sb = new StringBuilder(s.length());
	for (int i = 0; i < s.length(); i++) {
		char c = s.charAt(i);
		if (c == '"' || c == '\\') {
			sb.append('\\').append(c);
		} else if (c < 0x20) {
			sb.append(String.format("\\u%04x", (int) c));
		} else {
			sb.append(c);
		}
	}
	return sb.toString();
}

/**
 * Produces text such as {"method": "stolen","params": [ "x"],"id": null}. The null id marks it as
 * a notification needing no reply.
 */
private static String buildStolenNotification(String lockItem) {
	StringBuilder sb = new StringBuilder();
	sb.append("{")
	.append("\"method\": \"stolen\",")
	.append("\"params\": [ ")
	.append("\"")
	.append(escapeJsonString(lockItem))
	.append("\"")
	.append("],")
	.append("\"id\": null")
	.append("}");
	
	return sb.toString();
}

/**
 * build you just got it notification
 *
 * @param lockItem
 */
private static String buildYouJustGotItNotification(String lockItem) {
	// Same shape as the stolen notification, with method "locked".
	StringBuilder sb = new StringBuilder();
	sb.append("{")
	.append("\"method\": \"locked\",")
	.append("\"params\": [ ")
	.append("\"")
	.append(escapeJsonString(lockItem))
	.append("\"")
	.append("],")
	.append("\"id\": null")
	.append("}");
	
	return sb.toString();
}

/**
	 * Handles a JSON-RPC "steal" command.
	 * 
	 * The item is taken from whichever source had previously locked it and is then locked by the given source.
	 *  
	 * The previous owner is sent a "stolen" notification (if its locker accepts locks)
	 * 
	 * NOTE: Unlike with the "lock" directive, no error is returned for a duplicate 
	 *       request
	 *       
	 * @param source   - source that requested the steal
	 * @param lockItem - name of item to attempt a steal of
	 * @return ControllerLockResponse indicating the resultant steal request status
	 */
public static synchronized ControllerLockResponse stealItem(String source, 
    String lockItem) 
{
	 ControllerLockResponse         response = null;
	 String soonToBeFormerOwner = null;

	 // The former owner's maps are cleared before the new owner is recorded, so the item does not
	 // end up in both sources' item queues.
	 if (_mapItemsToOwners.containsKey(lockItem)) {
		// a source owns this lock. Steal the lock away and send a notification back to the source 
		// that was the lock owner
		soonToBeFormerOwner = _mapItemsToOwners.get(lockItem);

		// first step is to remove the lock from the former owner
		removeItemAsAssignedToGivenSourceFromMaps(soonToBeFormerOwner, lockItem);
		// then:
		//    - put the former owner at the head of the queue
		//    - send the "stolen" notification to the former owner

		ItemLockerIntf locker = getItemLockerAndEnsureLockerIsAcceptingLocks(soonToBeFormerOwner);
		// Only a former owner whose locker accepts locks is put at the head of the wait queue and
		// told "stolen". Otherwise it loses the item with no notification and no place in the
		// queue.
		if (locker!=null) {
			// Head insertion makes the former owner first in line when the stealer unlocks.
			updateGivenLockQueue(lockItem, "", soonToBeFormerOwner, false, true) ;
			_log.trace("Sending STOLEN notification to OTHER locker");
			locker.lockNotify(buildStolenNotification(lockItem));
		} // if - the former owner's locker exists and accepts locks
		_log.debug("stealItem ( "+source+" , "+lockItem+" ) : Stealing lock from "+soonToBeFormerOwner+" .");
	} 
	 else {
		// Lock doesn't belong to anyone; just take it
		 _log.debug("stealItem ( "+source+" , "+lockItem+" ) : No one owned the lock ... so I'm stealing it.");
	} // else

	 // Now ...adding the new source ownership to the common maps
	 updateMapsThatSourceOwnsItem(source, lockItem);
	 // Removes the stealer from the wait queue, including when it stole from itself and was just
	 // put at the head.
	 updateGivenLockQueue(lockItem, source, "", false);

	 // A steal always succeeds, whether or not the item was owned.
	 response = new ControllerLockResponse(ControllerLockResponse.TYPE_OF_REQUEST.STEAL, lockItem, ControllerLockResponse.REQUEST_SUCCEEDED);
	 return(response);
}


/**
	* Returns true if the queue of the given lock item contains the given source; does nothing to the data structures besides peek
	*     
	* @param lockItem - name of item whose queue is checked
	* @param source   - source to look for
	* @return boolean indicating item present or not (in Queue)
	*/
private static boolean peekIfGivenLockQueueContainsGivenSource(String lockItem, String source) {
	Queue<String> thisQ=null;
	
	// Returns null for an item that never had a queue. Callers must only ask about items known to
	// have one.
	thisQ = _mapItemsToQueues.get(lockItem);     // returns null for non-existent item
	boolean  b = thisQ.contains(source);
	return(b);
	
}

/**
	 * Update given lock queue and return head if applicable
	 *
	 * @param lockItem
	 * @param removeSource
	 * @param appendSource
	 * @param removeHead
	 *  @return String of head element in the queue
	 */
private static String updateGivenLockQueue(String lockItem, String removeSource, String appendSource, boolean removeHead) {
	
	return updateGivenLockQueue(lockItem, removeSource, appendSource, removeHead, false);
}

/**
 * Steps run in a fixed order: remove removeSource, pop the head, then append appendSource. A
 * removed source is therefore never returned as head, and an appended one is never popped in the
 * same call. Returns the popped head or null. Callers pass the literal "" to skip a source step.
 */
private static String updateGivenLockQueue(String lockItem, String removeSource, String appendSource, boolean removeHead, boolean putAtHead) {
	String headSource = null;
	Queue<String> thisQ=null;
	
	thisQ=null;
	thisQ = _mapItemsToQueues.get(lockItem);
	
	if (thisQ==null) {
		thisQ=new LinkedList<String>();
	} // if - this lock doesn't even have a queue yet, create one

	// A very special case: insert at the head of the queue, with no removal or appending
	if ((putAtHead==true) && !appendSource.isEmpty()) {
		// The cast holds because every item queue is created in this method as a LinkedList.
		List<String> lt =(List<String>)thisQ;
		lt.add(0, appendSource);
		_log.trace("updateGivenLockQueue: just returned NULL ");
		// Returns before the map put, so the insert only persists on a queue already stored for
		// the item. stealItem reaches here only for an owned item, which has one.
		return(headSource);
	} // if - something to add to beginning; nothing else to do
	// Now, the normal case
	if (removeSource!="") {
		if (thisQ.contains(removeSource)) {
			// Removes the first occurrence only.
			thisQ.remove(removeSource);
			_log.trace("updateGivenLockQueue: just removed "+removeSource+".");
		} // if - an entry to remove found
	} // if - remove an existing source
	if (removeHead==true) {
		if (thisQ.size()>0) {
			// The size check is needed because Queue.remove throws on an empty queue.
			headSource = thisQ.remove();
			_log.debug("updateGivenLockQueue: just removed headSource "+headSource+".");
		} // if - an entry to remove found
	} // if - remove Head
	
	if (appendSource!="") {
		thisQ.add(appendSource);
		_log.trace("updateGivenLockQueue: just appended source "+appendSource+".");
	} // if - append a source
	
	// An emptied queue is kept. Entries are only replaced here, never removed.
	_mapItemsToQueues.put(lockItem, thisQ);
	return(headSource);
}

// used by the function below
private static String START_OF_PARAM_STRING = "\"params\":[";

/**
	 * Only handles "simple param values" like this:
	 * 
	 *		"params":["LockNexPeerC1"]
	 *
	 * and returns the first quoted value inside the brackets
	 *
	 * @param s
	 */
private static String getParamValue(String s) {
	// Reads the raw request text, not the parsed call, and the prefix must match exactly with no
	// whitespace. For "params":["ab"], pos is 0, the bracket is at 9 and the quotes are at 10 and
	// 13, giving ab.
	int pos = s.indexOf(START_OF_PARAM_STRING);
	// Starting at pos+1 finds the prefix's own bracket.
	int bracePos = s.indexOf("[", pos+1);
	int dblOne = s.indexOf("\"", bracePos+1);
	int dblTwo = s.indexOf("\"", dblOne+1);

	// The value ends at the next double quote and is returned without unescaping.
	String simpleParam = s.substring(dblOne+1, dblTwo);
	
	return(simpleParam);
}


/**
 * Converts the internal locking response into a JSON-RPC response.
 *
 * @param originalRequest
 * @param response
 * @return the JSON-RPC response text
 */
private static String convertControllerLockResponseToJsonResponse ( MethodCall originalRequest, ControllerLockResponse response) {


	// Result list by request type. LOCK always gets one Result, holding error text or a lock value
	// of "true"/"false". UNLOCK gets a Result only for SYNTAX_ERROR, so success and REQUEST_FAILED
	// both give an empty list. STEAL always gets one lock value.
	JsonRpcResponse responseObj = new JsonRpcResponse();
	responseObj.setId(originalRequest.getId());
	List<Result> results = new ArrayList<Result>();
	Result r = new Result();
	boolean 
	wasError=response.getStatus().equalsIgnoreCase(ControllerLockResponse.SYNTAX_ERROR),
	wasSuccess = response.getStatus().equalsIgnoreCase(ControllerLockResponse.REQUEST_SUCCEEDED);

	// ASSERT has no case and yields an empty result list.
	switch (response.getRequestType()) {
	case LOCK:
		// In the non-errorCase, results get the "lock" value
		// In the error case, results get the following values in them
		if (wasError) {
			r.setErrorMessage(response.getError());
			r.setDetails(response.getDetails());	
		} // if - error
		else {
			r.setLockValue(Boolean.toString(wasSuccess));
		} // else - success

		results.add(r);
		
		break;
		
	case UNLOCK:
		// NOTE: For success case, there are no results in the JSON results, for error case there are results with the error
		if (wasError) {
			r.setErrorMessage(response.getError());
			r.setDetails(response.getDetails());
			results.add(r);
		} // if - error
		
		break;
		
	case STEAL:
		r.setLockValue(Boolean.toString(wasSuccess));
		results.add(r);

		break;
	} // switch
	
	responseObj.setResult(results);
	
	// Syntax is null for responses built with the three-argument constructor.
	return(responseObj.getLockingResponse(response.getSyntax()));     // Note the "syntax" variable is only set for error cases
	
}

/**
 * Runs a lock, unlock or steal command for the given source and converts the result into a JSON-RPC response
 * 
 * @param mc - the parsed request; its method selects the command
 * @param originalJjsonString - the raw request text, from which the lock item is read
 * @param sourceForLockCommand - source issuing the command
 * @return the JSON-RPC response text
 */
public static synchronized String     
	issueLockingCommand(MethodCall mc, String originalJjsonString, String sourceForLockCommand)
{
	// Any method other than lock or unlock is treated as steal. The nested calls re-enter this
	// class's monitor, which Java allows.
	String lockItem = getParamValue(originalJjsonString);
	String cmd = mc.getMethod();

	ControllerLockResponse  response = null;
	if (cmd.equalsIgnoreCase(JsonRpcConstants.DB_OP_LOCK))
	{
		 response = lockItem(sourceForLockCommand, lockItem);
	} // if
	else if (cmd.equalsIgnoreCase(JsonRpcConstants.DB_OP_UNLOCK))
	{
	    response = unlockItem(sourceForLockCommand, lockItem);
	} // else if
	else
	{
		response = stealItem(sourceForLockCommand, lockItem);
	} // else
	
	String retval = convertControllerLockResponseToJsonResponse(mc, response);
	return(retval);
}

}
