/*
 * Callback contract: receive lock notices, give a readable name, report whether new locks are
 * accepted.
 */
package com.nexus.andromeda.ovsdb.jsonrpc.util;

public interface ItemLockerIntf {

	public void     lockNotify(String lockedItem);
	public String   getDescriptiveName();
	public boolean  isAcceptingNewLocks();
 
}
