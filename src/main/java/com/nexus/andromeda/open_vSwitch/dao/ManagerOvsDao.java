/*
 * Builds one manager row from flat connection and status values, links it to a newly made Open
 * vSwitch row on both sides and saves it through the inherited save; any exception is logged and
 * reported as false.
 */
package com.nexus.andromeda.open_vSwitch.dao;

import com.nexus.andromeda.entity.dao.GenericDaoImpl;
import com.nexus.andromeda.open_vSwitch.model.TblManagerOvs;
import com.nexus.andromeda.open_vSwitch.model.TblOpenVswitch;

import org.apache.log4j.Logger;

public class ManagerOvsDao extends GenericDaoImpl<TblManagerOvs> {

	private static final Logger LOG = Logger.getLogger(ManagerOvsDao.class);

	/**
	 * Positional String arguments sit in long runs, so swapping two such as statuslocksheld and
	 * statuslockswaiting still compiles and stores them in the wrong fields.
	 */
	public boolean create(String target, String connectionmode,
			int maxbackoff, int inactivityprobe, Boolean isconnected,
			String statuslasterror, String statusstate,
			String statussecsinceconnect, String statussecsincedisconnect,
			String statuslocksheld, String statuslockswaiting,
			String statuslockslost, String statusnconnections,
			String statusboundport, String otherconfigdscp,
			String externalids, String otherconfig, String ManagerversionId, String ManageruuidId) {

		try {
			// Creating Instances of Model Classes
			TblManagerOvs tblManagerOvs = new TblManagerOvs();
			// A fresh, empty TblOpenVswitch is made on every call, so no two managers saved here
			// share one.
			TblOpenVswitch tblOpenVswitch = new TblOpenVswitch();

			// Setting the Values
			tblManagerOvs.setConnectionMode(connectionmode);
			tblManagerOvs.setExternalIds(externalids);
			tblManagerOvs.setInactivityProbe(inactivityprobe);
			// isconnected is a boxed Boolean, unlike the primitive boolean in ControllerDao, so
			// null can be passed to setIsConnected.
			tblManagerOvs.setIsConnected(isconnected);
			tblManagerOvs.setManagerUuid(ManageruuidId);
			tblManagerOvs.setManagerVersion(ManagerversionId);
			tblManagerOvs.setMaxBackoff(maxbackoff);
			tblManagerOvs.setOtherConfig(otherconfig);
			tblManagerOvs.setDscp(otherconfigdscp);
			tblManagerOvs.setStatusBoundPort(statusboundport);
			tblManagerOvs.setStatusLastError(statuslasterror);
			tblManagerOvs.setStatusLocksHeld(statuslocksheld);
			tblManagerOvs.setStatusLocksLost(statuslockslost);
			tblManagerOvs.setStatusLocksWaiting(statuslockswaiting);
			tblManagerOvs.setStatusNConnections(statusnconnections);
			tblManagerOvs.setStatusSecSinceConnect(statussecsinceconnect);
			tblManagerOvs.setStatusSecSinceDisconnect(statussecsincedisconnect);
			tblManagerOvs.setStatusState(statusstate);
			tblManagerOvs.setTarget(target);
			tblManagerOvs.setTblOpenVswitch(tblOpenVswitch);

			// The manager is added to the switch's set so the link holds from both sides before
			// save runs.
			tblOpenVswitch.getTblManagerOvsSet().add(tblManagerOvs);

			
			save(tblManagerOvs);

			return true;
		} catch (Exception e) {

			LOG.error("Error occurred while creating TblManagerOvs recods", e);
			return false;

		}

	}

}
