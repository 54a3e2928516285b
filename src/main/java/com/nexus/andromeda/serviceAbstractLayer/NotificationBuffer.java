/*
 * Keeps the latest pending local unicast MAC list and physical locator list for each peer key, and
 * sends them to the controller only once the logical switch and remote multicast tables line up. A
 * new add for the same peer overwrites the earlier one, and the static map is shared by every
 * caller.
 */
package com.nexus.andromeda.serviceAbstractLayer;

import com.nexus.andromeda.hardware_vtep.model.TblLogicalSwitch;
import com.nexus.andromeda.hardware_vtep.model.TblMcastMacsRemote;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalLocator;
import com.nexus.andromeda.hardware_vtep.model.TblUcastMacsLocal;
import com.nexus.andromeda.jsonrpc.model.NotificationBufferModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Holds the latest notification per peer until the switch is in sync
 * 
 */
public class NotificationBuffer {

	private static Map<String, NotificationBufferModel> notificationMap = new HashMap<>();

	private static Logger logger = Logger.getLogger(NotificationBuffer.class);

	public static void addNotificationsToMap(String jsonPeer, List<TblUcastMacsLocal> macList,
			List<TblPhysicalLocator> locatorList) {

		NotificationBufferModel bufferModel = new NotificationBufferModel();
		bufferModel.setLocalList(macList);
		bufferModel.setLocatorList(locatorList);

		notificationMap.put(jsonPeer, bufferModel);
	}

	/**
	 * flush if the switch is ready with logical switch and multicast
	 * 
	 * @param jsonPeer
	 */
	public static void flushNotificationFromMap(String jsonPeer) {

		try {
			NotificationBufferModel bufferModel = notificationMap.get(jsonPeer);

			if (bufferModel != null) {
				List<TblUcastMacsLocal> macList = bufferModel.getLocalList();
				List<TblPhysicalLocator> associatePhysicalLocatorList = bufferModel.getLocatorList();

				List<TblLogicalSwitch> logicalSwitchList = LogicalswitchService.getAllLogicalSwitch();
				List<TblMcastMacsRemote> mCastRemoteList = McastMacsRemoteService.getAllMcastMacRemote();

				// Flushes only when there is exactly one more logical switch than remote multicast
				// entry: 5 switches and 4 entries pass, while 5 and 5 do not. A null MAC list
				// keeps the entry buffered.
				if (logicalSwitchList != null && mCastRemoteList != null
						&& (logicalSwitchList.size() - 1) == mCastRemoteList.size() && macList != null) {

					// The entry is removed before sending, so a send that throws leaves nothing
					// buffered for a later retry.
					removeNotificationFromMap(jsonPeer);
					UcastMacsLocalService.sendMacNotificationFromSwitchToController(macList,
							associatePhysicalLocatorList);
				}
			}

		} catch (Exception e) {
			logger.warn("error in flushing notification", e);
		}
	}

	public static void removeNotificationFromMap(String jsonPeer) {
		notificationMap.remove(jsonPeer);
	}
}
