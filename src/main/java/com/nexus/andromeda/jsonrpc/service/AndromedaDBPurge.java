/*
 * Empties the hardware VTEP tables inside one Hibernate transaction. It then resets the in-memory
 * caches held by SingletonService, and by GlobalService in the full purge, only after the commit
 * succeeds. The two purge variants delete in the same order: MAC entries, tunnels and ARP sources
 * first, then each locator set with its locators, then the logical tables. The vPC variant stops
 * there. Both variants report success only when the commit went through, and both close the
 * Hibernate session in their finally block. The third method resynchronizes a switch's MACs, then
 * its interfaces, through NXAPITLJsonService after a WebSocket down/up event.
 */
package com.nexus.andromeda.jsonrpc.service;

import com.nexus.andromeda.hardware_vtep.dao.ArpSourcesLocalDao;
import com.nexus.andromeda.hardware_vtep.dao.ArpSourcesRemoteDao;
import com.nexus.andromeda.hardware_vtep.dao.GlobalDao;
import com.nexus.andromeda.hardware_vtep.dao.LogicalBindingACLSetDao;
import com.nexus.andromeda.hardware_vtep.dao.LogicalBindingQosDao;
import com.nexus.andromeda.hardware_vtep.dao.LogicalBindingStatsDao;
import com.nexus.andromeda.hardware_vtep.dao.LogicalRouterDao;
import com.nexus.andromeda.hardware_vtep.dao.LogicalSwitchDao;
import com.nexus.andromeda.hardware_vtep.dao.ManagerDao;
import com.nexus.andromeda.hardware_vtep.dao.McastMacsLocalDao;
import com.nexus.andromeda.hardware_vtep.dao.McastMacsRemoteDao;
import com.nexus.andromeda.hardware_vtep.dao.PhysicalLocatorDao;
import com.nexus.andromeda.hardware_vtep.dao.PhysicalPortDao;
import com.nexus.andromeda.hardware_vtep.dao.PhysicalSwitchDao;
import com.nexus.andromeda.hardware_vtep.dao.TunnelDao;
import com.nexus.andromeda.hardware_vtep.dao.UcastMacsLocalDao;
import com.nexus.andromeda.hardware_vtep.dao.UcastMacsRemoteDao;
import com.nexus.andromeda.hardware_vtep.dao.VlanBindingsDao;
import com.nexus.andromeda.hardware_vtep.dao.VpcPhysicalPortDao;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalLocator;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalLocatorSet;
import com.nexus.andromeda.hardware_vtep.util.HibernateUtil;
import com.nexus.andromeda.serviceAbstractLayer.GlobalService;
import com.nexus.andromeda.serviceAbstractLayer.PhysicalLocatorService;
import com.nexus.andromeda.serviceAbstractLayer.PhysicalLocatorSetService;
import com.nexus.andromeda.serviceAbstractLayer.SchemaVersions;
import com.nexus.andromeda.tl.TLSwitchInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Transaction;

/**
 * Holds only static methods and a logger, so callers use it without creating an instance.
 */
public class AndromedaDBPurge
{
	private static final Logger logger = Logger
			.getLogger(AndromedaDBPurge.class);

	// Purges the Database
	static public boolean doPurgeOnDemand()
	{
		// Becomes true only after the commit and every cache reset finish. Any earlier exception
		// leaves it false.
		boolean purged = false;

		// The singleton's caches are left untouched until the database changes are committed.
		SingletonService singleton = SingletonService.getInstance();
		// Fresh DAO instances are built on each call. Each one's deleteAll is handed the session
		// from HibernateUtil.currentSession().
		GlobalDao globalDao = new GlobalDao();
		ManagerDao managerDao = new ManagerDao();
		PhysicalLocatorDao phLocatorDao = new PhysicalLocatorDao();
		PhysicalPortDao physicalPortDao = new PhysicalPortDao();
		PhysicalSwitchDao physicalSwitchDao = new PhysicalSwitchDao();
		UcastMacsLocalDao ucastMacsLocalDao = new UcastMacsLocalDao();
		UcastMacsRemoteDao ucastMacsRemoteDao = new UcastMacsRemoteDao();
		McastMacsRemoteDao mcastMacsRemoteDao = new McastMacsRemoteDao();
		McastMacsLocalDao mcastMacsLocalDao = new McastMacsLocalDao();
		LogicalSwitchDao logicalSwitchDao = new LogicalSwitchDao();
		LogicalRouterDao logicalRouterDao = new LogicalRouterDao();
		VlanBindingsDao vlanBindingsDao = new VlanBindingsDao();
		LogicalBindingStatsDao logicalBindingStatsDao = new LogicalBindingStatsDao();
		TunnelDao tunnelDao = new TunnelDao();
		ArpSourcesLocalDao arpSourcesLocalDao = new ArpSourcesLocalDao();
		ArpSourcesRemoteDao arpSourcesRemoteDao = new ArpSourcesRemoteDao();
		LogicalBindingQosDao logicalBindingQosDao = new LogicalBindingQosDao();
		LogicalBindingACLSetDao logicalBindingACLSetDao = new LogicalBindingACLSetDao();

		VpcPhysicalPortDao vpcPhysicalPortDao = new VpcPhysicalPortDao();

		// Declared outside the try so the nested commit handler can call rollback on it.
		Transaction tx = null;
		try
		{

			// start the purge transaction
			tx = HibernateUtil.currentSession().beginTransaction();

			// delete all mcast mac remote entries
			mcastMacsRemoteDao.deleteAll(HibernateUtil.currentSession());
			// delete all mcast mac local entries
			mcastMacsLocalDao.deleteAll(HibernateUtil.currentSession());
			// Unicast MAC rows are removed after the multicast ones and before the tunnels, within
			// the same open transaction.
			ucastMacsRemoteDao.deleteAll(HibernateUtil.currentSession());
			ucastMacsLocalDao.deleteAll(HibernateUtil.currentSession());
			
			// delete all tunnel entries
			tunnelDao.deleteAll(HibernateUtil.currentSession());
			arpSourcesLocalDao.deleteAll(HibernateUtil.currentSession());
			arpSourcesRemoteDao.deleteAll(HibernateUtil.currentSession());
			// get physical physicalLocatorSets
			List<TblPhysicalLocatorSet> locatorSetList = PhysicalLocatorSetService
					.getAllPhysicalLocatorSets();

			// For each locator set, its member locators are deleted before the set itself. The Set
			// is copied into a new ArrayList because deletePhysicalLocators takes a List. An empty
			// result simply skips the loop.
			for (TblPhysicalLocatorSet entry : locatorSetList)
			{
				Set<TblPhysicalLocator> tblPhyLocatorSet = entry.getTblPhysicalLocatorSet();
				// Delete Physical Locators
				PhysicalLocatorService
				.deletePhysicalLocators(new ArrayList<TblPhysicalLocator>(tblPhyLocatorSet));
				//Delete Physical-Locator Sets
				PhysicalLocatorSetService.delete(HibernateUtil.currentSession(), entry);
			}

			// Runs after the loop, so any physical locators still present are removed, including
			// ones that belonged to no set.
			phLocatorDao.deleteAll(HibernateUtil.currentSession());

			logicalSwitchDao.deleteAll(HibernateUtil.currentSession());
			logicalBindingStatsDao.deleteAll(HibernateUtil.currentSession());
			logicalRouterDao.deleteAll(HibernateUtil.currentSession());

			vlanBindingsDao.deleteAll(HibernateUtil.currentSession());
			vpcPhysicalPortDao.deleteAll(HibernateUtil.currentSession());
			logicalBindingQosDao.deleteAll(HibernateUtil.currentSession());
			logicalBindingACLSetDao.deleteAll(HibernateUtil.currentSession());
	
			// Physical ports, switches, manager and global rows go last. These are the tables the
			// vPC variant keeps.
			physicalPortDao.deleteAll(HibernateUtil.currentSession());

			// delete all physical switch entry
			physicalSwitchDao.deleteAll(HibernateUtil.currentSession());

			// delete all manager entry
			managerDao.deleteAll(HibernateUtil.currentSession());

			// delete global entry
			globalDao.deleteAll(HibernateUtil.currentSession());

			// This inner try only catches HibernateException, from the commit or from the cache
			// resets. Any other exception reaches the outer catch and the method returns false.
			try
			{

				tx.commit();
				logger.debug(" DB Purge was Successful ");

				// Each cache is emptied or set to null so the in-memory state no longer refers to
				// rows that were just deleted.
				singleton.removeAllMonitorClientMaps();
				singleton.setLocalVlanMacMap(null);
				singleton.setAllRPCObjectsNull();
				singleton.setCachedPhysicalPorts(null);
				// deleting cached tables
				singleton.setCachedTunnelIpPhLocator(null);
				singleton.setCachedPhLocatorSet(null);
				// GlobalService keeps its own copy of the global row, which is dropped because the
				// global table is now empty.
				GlobalService.getGlobalServiceInstance().setTblGlobal(null);

				singleton.setLocalBFDMonitorResponseMap(null);

				purged = true;

			} catch (HibernateException he)
			{
				// Undoes the uncommitted deletes, then the failure is logged and false is
				// returned.
				tx.rollback();

				logger.error("dbPurge error", he);
				logger.error("Transaction failed on commit ... rolled back");
				purged = false;
			}
		} catch (Exception e)
		{
			// Catches failures from beginTransaction, any deleteAll, the locator-set lookup or the
			// loop. The method then returns false.
			logger.error("DBPurge Error", e);
		}

		finally
		{
			try
			{
				// Runs on every path. A failure to close is only logged and does not change the
				// returned value.
				HibernateUtil.closeSession();
			} catch (HibernateException e)
			{
				logger.error("HibernateException", e);
			}
		}
		return purged;
	}
	


	/**
	 * Same purge as doPurgeOnDemand, but it keeps vPC ports, physical ports with their QoS and ACL
	 * set bindings, physical switches, manager and global rows. Besides the caches, it also empties the tunnel BFD state cache.
	 */
	static public boolean doVpcDBPurgeOnDemand()
	{
		// Stays false unless the commit and all cache resets complete.
		boolean purged = false;
		
		SingletonService singleton = SingletonService.getInstance();		
		PhysicalLocatorDao phLocatorDao = new PhysicalLocatorDao();
		UcastMacsLocalDao ucastMacsLocalDao = new UcastMacsLocalDao();
		UcastMacsRemoteDao ucastMacsRemoteDao = new UcastMacsRemoteDao();
		McastMacsRemoteDao mcastMacsRemoteDao = new McastMacsRemoteDao();
		McastMacsLocalDao mcastMacsLocalDao = new McastMacsLocalDao();
		LogicalSwitchDao logicalSwitchDao = new LogicalSwitchDao();
		LogicalRouterDao logicalRouterDao = new LogicalRouterDao();
		VlanBindingsDao vlanBindingsDao = new VlanBindingsDao();
		LogicalBindingStatsDao logicalBindingStatsDao = new LogicalBindingStatsDao();
		TunnelDao tunnelDao = new TunnelDao();
		ArpSourcesLocalDao arpSourcesLocalDao = new ArpSourcesLocalDao();
		ArpSourcesRemoteDao arpSourcesRemoteDao = new ArpSourcesRemoteDao();
		VpcPhysicalPortDao vpcPhysicalPortDao = new VpcPhysicalPortDao();

		Transaction tx = null;
		try
		{
			// start the purge transaction
			tx = HibernateUtil.currentSession().beginTransaction();
			
			// delete all mcast mac remote entries
			mcastMacsRemoteDao.deleteAll(HibernateUtil.currentSession());
			// delete all mcast mac local entries
			mcastMacsLocalDao.deleteAll(HibernateUtil.currentSession());
			ucastMacsRemoteDao.deleteAll(HibernateUtil.currentSession());
			ucastMacsLocalDao.deleteAll(HibernateUtil.currentSession());
			// delete all tunnel entries
			tunnelDao.deleteAll(HibernateUtil.currentSession());
			arpSourcesLocalDao.deleteAll(HibernateUtil.currentSession());
			arpSourcesRemoteDao.deleteAll(HibernateUtil.currentSession());
			// get physical physicalLocatorSets
			List<TblPhysicalLocatorSet> locatorSetList = PhysicalLocatorSetService
					.getAllPhysicalLocatorSets();

			// Locator sets are removed the same way as in the full purge: member locators first,
			// then the set.
			for (TblPhysicalLocatorSet entry : locatorSetList)
			{
				Set<TblPhysicalLocator> tblPhyLocatorSet = entry.getTblPhysicalLocatorSet();
				// Delete Physical Locators
				PhysicalLocatorService
				.deletePhysicalLocators(new ArrayList<TblPhysicalLocator>(tblPhyLocatorSet));
				//Delete Physical-Locator Sets
				PhysicalLocatorSetService.delete(HibernateUtil.currentSession(), entry);
			}

			phLocatorDao.deleteAll(HibernateUtil.currentSession());
			
			logicalSwitchDao.deleteAll(HibernateUtil.currentSession());
			logicalBindingStatsDao.deleteAll(HibernateUtil.currentSession());
			logicalRouterDao.deleteAll(HibernateUtil.currentSession());
			// This is the last delete. Rows for vPC ports, physical ports, QoS, ACL sets,
			// switches, manager and global stay in the database.
			vlanBindingsDao.deleteAll(HibernateUtil.currentSession());
			// do not delete vpc related stuff
		
			try
			{
				// On success, cachedPhysicalPorts and the GlobalService row are kept, matching the
				// tables left in place.
				tx.commit();
				logger.debug(" doVpcDBPurgeOnDemand was Successful ");
				
				singleton.removeAllMonitorClientMaps();
				singleton.setLocalVlanMacMap(null);
				singleton.setAllRPCObjectsNull();
				singleton.setCachedTunnelIpPhLocator(null);
				singleton.setCachedPhLocatorSet(null);
				singleton.setLocalBFDMonitorResponseMap(null);
				// Clears the BFD state entries before dropping the reference. A null cache here
				// raises a NullPointerException that bypasses the HibernateException catch. The
				// outer handler then logs it and false is returned, even though the commit already
				// happened.
				singleton.getTunnelBfdStateCache().clear();
				singleton.setTunnelBfdStateCache(null);
				purged = true;
			} catch (HibernateException he)
			{
				// Rolls back the VTEP deletes when the commit throws a HibernateException.
				tx.rollback();
				logger.error("dbPurge error", he);
				logger.error("Transaction failed on commit ... rolled back");
				purged = false;
			}
		} catch (Exception e)
		{
			logger.error("DBPurge Error", e);
		}
		finally
		{
			try
			{
				HibernateUtil.closeSession();
			} catch (HibernateException e)
			{
				logger.error("HibernateException", e);
			}
		}
		return purged;
	}
	

    /**
     * Synchronized on the class, so concurrent down/up events are handled one at a time. Returns
     * false only when the interface step returns null or an exception occurs. For example, with
     * Nuage enabled the MAC step is skipped, status stays null, the interface step never runs, and
     * true is returned.
     */
    static public synchronized boolean doDBCompareAndInsertDeleteMAcIntfForWebSocketDownUp(TLSwitchInfo tlInfo) {
		boolean retval = true;
		String status = null;
		try
		{
			NXAPITLJsonService nxapiService = new NXAPITLJsonService();
			// MAC resynchronization is skipped when Nuage is enabled
			if (!SchemaVersions.isNuageEnabled()){
				logger.debug("@@@WebSocket down/up event: doDBCompareAndInsertDeleteMAcIntfForWebSocketDownUp: check if there is extra MAC to delete or Insert during WebSocket Down/Up");
				status = nxapiService.insertDeleteMacForWebSocketDownUp(tlInfo);
			}
			// A null status means either the MAC step was skipped or it returned null. The
			// interface resync runs only after a non-null MAC result.
			if(status == null)
			{
				logger.debug("@@@WebSocket down/up event: insertDeleteMacForWebSocketDownUp: no data found");

			}
			else
			{
    			logger.debug("@@@WebSocket down/up event: doDBCompareAndInsertDeleteMAcIntfForWebSocketDownUp: check if there is extra Interface to delete or Insert during WebSocket Down/Up");
				status = nxapiService.insertDeleteIntfForWebSocketDownUp(tlInfo);
				if(status == null)
				{
					logger.debug("@@@WebSocket down/up event: insertDeleteIntfForWebSocketDownUp no data found");
					// The MAC step succeeded but the interface step returned null, so the event is
					// reported as not fully resynchronized.
					retval = false;
				}
				else
					logger.trace("insertDeleteIntfForWebSocketDownUp returned success");
			}				
		} catch (Exception e)
		{
			// Any exception from either step is logged and turns the result into false.
			logger.error("doDBCompareAndInsertDeleteMAcIntfForWebSocketDownUp error",e);
			retval = false;
		}
		return retval;

	}
}
