/*
 * Builds one mirror row, attaches it to a new bridge and a new port on both sides, and saves it
 * through the inherited save; any exception is logged and turned into false.
 */
package com.nexus.andromeda.open_vSwitch.dao;

import com.nexus.andromeda.entity.dao.GenericDaoImpl;
import com.nexus.andromeda.open_vSwitch.model.TblBridge;
import com.nexus.andromeda.open_vSwitch.model.TblMirror;
import com.nexus.andromeda.open_vSwitch.model.TblPort;

import org.apache.log4j.Logger;

public class MirrorDao extends GenericDaoImpl<TblMirror> {

	private static final Logger LOG = Logger.getLogger(MirrorDao.class);

	/**
	 * MirrorversionId sits between outputport and selectdstport rather than next to MirroruuidId,
	 * and the port values are plain ints, so argument order needs care at each call.
	 */
	public boolean create(String name, boolean selectall, int selectvlan,
			int outputvlan, int statisticstxpackets, int statisticstxbytes,
			String externalids, int outputport, String MirrorversionId,
			int selectdstport, int selectsrcport, String MirroruuidId) {

		try {
			// Creating Instances of Model Classes
			TblMirror tblMirror = new TblMirror();
			TblBridge tblBridge = new TblBridge();
			TblPort tblPort = new TblPort();

			// Setting the Values
			tblMirror.setExternalIds(externalids);
			tblMirror.setMirrorUuid(MirroruuidId);
			tblMirror.setMirrorVersion(MirrorversionId);
			tblMirror.setName(name);
			// outputport, selectdstport and selectsrcport are stored as ints next to the separate
			// TblPort link set below; nothing here ties their values to that port.
			tblMirror.setOutputPort(outputport);
			tblMirror.setOutputVlan(outputvlan);
			tblMirror.setSelectAll(selectall);
			tblMirror.setSelectDstPort(selectdstport);
			tblMirror.setSelectSrcPort(selectsrcport);
			tblMirror.setSelectVlan(selectvlan);
			tblMirror.setTxBytes(statisticstxbytes);
			tblMirror.setTxPackets(statisticstxpackets);
			tblMirror.setTblBridge(tblBridge);
			tblMirror.setTblPort(tblPort);

			tblPort.getTblMirrorSet().add(tblMirror);
			tblBridge.getTblMirrorSet().add(tblMirror);

			// Saving the Values
			save(tblMirror);

			return true;
		} catch (Exception e) {
			LOG.error("Error occurred while creating tblMirror recods", e);
			return false;
		}

	}
}
