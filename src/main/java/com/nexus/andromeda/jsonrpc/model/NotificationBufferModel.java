/*
 * Pairs a list of physical locators with a list of local unicast MAC rows, both reached through
 * plain getters and setters that return the very list last set, or null if none was.
 */
package com.nexus.andromeda.jsonrpc.model;

import com.nexus.andromeda.hardware_vtep.model.TblPhysicalLocator;
import com.nexus.andromeda.hardware_vtep.model.TblUcastMacsLocal;

import java.util.List;

public class NotificationBufferModel {
	
	private List<TblPhysicalLocator> locatorList;
	private List<TblUcastMacsLocal> LocalList;
	
	public List<TblPhysicalLocator> getLocatorList() {
		return locatorList;
	}
	public void setLocatorList(List<TblPhysicalLocator> locatorList) {
		this.locatorList = locatorList;
	}
	public List<TblUcastMacsLocal> getLocalList() {
		return LocalList;
	}
	public void setLocalList(List<TblUcastMacsLocal> localList) {
		LocalList = localList;
	}
		
}
