/*
 * Seeds the hardware VTEP tables through the fixture methods of HardwareVtepTablesTest and checks
 * that the tables to be purged hold rows. It then runs the vPC purge and the full purge of
 * AndromedaDBPurge in turn. Table contents are read through the static getAll methods of the
 * service layer, grouped by two helpers. The helpers re-run every query each time they are called,
 * so the same helper gives both the before and the after view. The Hibernate session used for the
 * checks is closed before each purge runs.
 */
package com.nexus.andromeda.jsonrpc.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nexus.andromeda.hardware_vtep.util.HibernateUtil;
import com.nexus.andromeda.serviceAbstractLayer.ArpSourcesLocalService;
import com.nexus.andromeda.serviceAbstractLayer.ArpSourcesRemoteService;
import com.nexus.andromeda.serviceAbstractLayer.GlobalService;
import com.nexus.andromeda.serviceAbstractLayer.HardwareVtepTablesTest;
import com.nexus.andromeda.serviceAbstractLayer.LogicalBindingACLSetService;
import com.nexus.andromeda.serviceAbstractLayer.LogicalBindingQosService;
import com.nexus.andromeda.serviceAbstractLayer.LogicalBindingStatsService;
import com.nexus.andromeda.serviceAbstractLayer.LogicalRouterService;
import com.nexus.andromeda.serviceAbstractLayer.LogicalswitchService;
import com.nexus.andromeda.serviceAbstractLayer.ManagerService;
import com.nexus.andromeda.serviceAbstractLayer.McastMacsLocalService;
import com.nexus.andromeda.serviceAbstractLayer.McastMacsRemoteService;
import com.nexus.andromeda.serviceAbstractLayer.PhysicalLocatorService;
import com.nexus.andromeda.serviceAbstractLayer.PhysicalLocatorSetService;
import com.nexus.andromeda.serviceAbstractLayer.PhysicalPortService;
import com.nexus.andromeda.serviceAbstractLayer.PhysicalSwitchService;
import com.nexus.andromeda.serviceAbstractLayer.TunnelService;
import com.nexus.andromeda.serviceAbstractLayer.UcastMacsLocalService;
import com.nexus.andromeda.serviceAbstractLayer.UcastMacsRemoteService;
import com.nexus.andromeda.serviceAbstractLayer.VlanBindingsService;
import com.nexus.andromeda.serviceAbstractLayer.VpcPhysicalPortService;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * Fills the tables through the services, then purges: the vPC purge empties the logical, MAC and
 * ARP source tables and keeps switches, ports with their bindings, vPC ports, managers and global;
 * the full purge empties those too.
 */
public class AndromedaDBPurgeTest {

    /**
     * Closes the session even when an assertion fails midway, because the closes inside the test
     * are then skipped.
     */
    @After
    public void closeSession() {
        HibernateUtil.closeSession();
    }

    /**
     * Tables that both purges must leave empty. Each element is a fresh query result, so call this
     * again after a purge rather than reusing an earlier result.
     */
    private static List<List<?>> purgedByBoth() {
        return Arrays.asList(UcastMacsLocalService.getAllUcastMacLocal(), UcastMacsRemoteService.getAllUcastMacRemote(),
                McastMacsLocalService.getAllMcastMacLocal(), McastMacsRemoteService.getAllMcastMacRemote(),
                TunnelService.getAllTunnels(), PhysicalLocatorService.getAllPhysicalLocators(),
                PhysicalLocatorSetService.getAllPhysicalLocatorSets(), LogicalswitchService.getAllLogicalSwitch(),
                LogicalRouterService.getAllLogicalRouter(), VlanBindingsService.getAllVlanBindings(),
                LogicalBindingStatsService.getAllLogicalBindingStats(), ArpSourcesLocalService.getAllArpSourcesLocals(),
                ArpSourcesRemoteService.getAllArpSourcesRemotes());
    }

    /**
     * Tables the vPC purge must leave filled and the full purge must empty. They include the QoS
     * and ACL binding lists seeded by aclAndQosBindingsOnPort.
     */
    private static List<List<?>> keptByVpcPurge() {
        return Arrays.asList(PhysicalSwitchService.getAllPhysicalSwitch(), PhysicalPortService.getAllPhysicalPort(),
                VpcPhysicalPortService.getAllTblVpcPhysicalPort(), ManagerService.getAllManagers(),
                GlobalService.getAllGlobal(), LogicalBindingQosService.getAllLogicalBindingQosList(),
                LogicalBindingACLSetService.getAllLogicalBindingACLSetList());
    }

    @Test
    public void vpcPurgeKeepsPhysicalTablesAndFullPurgeEmptiesAll() throws Exception {
        // Each fixture method fills its own group of tables, and all six run before any check so
        // the helper lists have rows to purge.
        HardwareVtepTablesTest tables = new HardwareVtepTablesTest();
        tables.logicalSwitchWithMacsLocatorAndLocatorSet();
        tables.physicalSwitchWithPortTunnelAndPortBindings();
        tables.managerTiedToGlobalAndSwitchInfo();
        tables.logicalRouterBoundToLogicalSwitch();
        tables.arpSourcesLocalAndRemote();
        tables.aclAndQosBindingsOnPort();
        for (List<?> table : purgedByBoth()) {
            assertFalse(table.isEmpty());
        }
        HibernateUtil.closeSession();

        // The purge reports success as true. Passing the table's toString as the failure message
        // prints any leftover rows.
        assertTrue(AndromedaDBPurge.doVpcDBPurgeOnDemand());
        for (List<?> table : purgedByBoth()) {
            assertTrue(table.toString(), table.isEmpty());
        }
        for (List<?> table : keptByVpcPurge()) {
            assertFalse(table.isEmpty());
        }
        HibernateUtil.closeSession();

        // Only the kept tables are checked here, since the others were already emptied by the vPC
        // purge.
        assertTrue(AndromedaDBPurge.doPurgeOnDemand());
        for (List<?> table : keptByVpcPurge()) {
            assertTrue(table.toString(), table.isEmpty());
        }
    }
}
