/*
 * Builds one controller row from flat arguments, ties it to a newly made bridge and saves it
 * through the inherited save. The bridge link is set on both sides before saving, and any
 * exception while building or saving is logged and turned into a false result, so callers learn of
 * failure only through the returned boolean.
 */
package com.nexus.andromeda.open_vSwitch.dao;

import com.nexus.andromeda.entity.dao.GenericDaoImpl;
import com.nexus.andromeda.open_vSwitch.model.TblBridge;
import com.nexus.andromeda.open_vSwitch.model.TblController;

import org.apache.log4j.Logger;

public class ControllerDao extends GenericDaoImpl<TblController> {

	private static final Logger LOG = Logger.getLogger(ControllerDao.class);

	/**
	 * Arguments are taken by position and many neighbours are Strings, so swapping two, such as
	 * statusstate and statuslasterror, still compiles and stores values in the wrong fields.
	 */
	public boolean create(String target, String connectionmode,
			int maxbackoff, int inactivityprobe, boolean enableasyncmessages,
			int controllerratelimit, int controllerburstlimit,
			String localip, String localnetmask, String localgateway,
			boolean isconnected, String role, String statuslasterror,
			String statusstate, String statussecsinceconnect,
			String statussecsincedisconnect, String otherconfigdscp,
			String externalids, String otherconfig, String ControllerversionId, String ControlleruuidId) {

		try {
			// Creating Instances of Model Classes
			TblController tblController = new TblController();
			// A new, empty bridge is made on each call, so two calls never share a bridge object.
			TblBridge tblBridge = new TblBridge();

			// Setting the Values
			tblController.setConnectionMode(connectionmode);
			tblController.setControllerBurstLimit(controllerburstlimit);
			tblController.setControllerRateLimit(controllerratelimit);
			tblController.setControllerUuid(ControlleruuidId);
			tblController.setControllerVersion(ControllerversionId);
			tblController.setEnableAsyncMessages(enableasyncmessages);
			tblController.setExternalIds(externalids);
			tblController.setInactivityProbe(inactivityprobe);
			tblController.setIsConnected(isconnected);
			tblController.setLocalGateway(localgateway);
			tblController.setLocalIp(localip);
			tblController.setLocalNetmask(localnetmask);
			tblController.setMaxBackoff(maxbackoff);
			tblController.setOtherConfig(otherconfig);
			// The dscp value is kept in its own field, apart from the whole otherconfig string set
			// just above.
			tblController.setDscp(otherconfigdscp);
			tblController.setRole(role);
			tblController.setLastError(statuslasterror);
			tblController.setSecSinceConnect(statussecsinceconnect);
			tblController.setSecSinceDisconnect(statussecsincedisconnect);
			tblController.setState(statusstate);
			tblController.setTarget(target);
			tblController.setTblBridge(tblBridge);

			// Adding the controller to the bridge's set keeps both sides of the link in agreement
			// in memory before the save.
			tblBridge.getTblControllerSet().add(tblController);

			
			save(tblController);

			return true;
		} catch (Exception e) {

			// Returning false instead of rethrowing means the caller must check the result.
			LOG.error("Error occurred while creating tblController recods", e);
			return false;

		}

		
	}
}
