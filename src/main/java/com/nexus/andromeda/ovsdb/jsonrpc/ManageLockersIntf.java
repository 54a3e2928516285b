package com.nexus.andromeda.ovsdb.jsonrpc;

import com.nexus.andromeda.ovsdb.jsonrpc.util.ItemLockerIntf;

/**
 * Called while ControllerLockManagement's class monitor is held. A null result means that name
 * cannot receive locks.
 */
public interface ManageLockersIntf {

	/**
	 * Given a "locker name" or descriptor, returns the matching ItemLockerIntf, which receives
	 * lock notifications
	 * @param nameOfLockerOrDescriptor
	 * @return the locker, or null if none matches
	 */
	public ItemLockerIntf  getLockerGivenLockerName(String nameOfLockerOrDescriptor);
}
