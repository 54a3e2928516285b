/*
 * Each test builds detached hardware_vtep entities and links them either directly by object or by
 * {"named-uuid", name} pairs. It then calls the service insert methods inside inTransaction, with
 * referenced rows inserted before the rows that point at them. After the session is closed, it
 * queries the same services and asserts on stored fields and associations. The tests share only
 * the thread's HibernateUtil session, which inTransaction and the @After method close so that no
 * test reads another's cached objects. The manager test calls its services directly rather than
 * through inTransaction.
 */
package com.nexus.andromeda.serviceAbstractLayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nexus.andromeda.hardware_vtep.model.TblArpSourcesLocal;
import com.nexus.andromeda.hardware_vtep.model.TblArpSourcesRemote;
import com.nexus.andromeda.hardware_vtep.model.TblGlobal;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalBindingACL;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalBindingACLSet;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalBindingQoS;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalRouter;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalSwitch;
import com.nexus.andromeda.hardware_vtep.model.TblManager;
import com.nexus.andromeda.hardware_vtep.model.TblMcastMacsLocal;
import com.nexus.andromeda.hardware_vtep.model.TblMcastMacsRemote;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalLocator;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalLocatorSet;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalPort;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalSwitch;
import com.nexus.andromeda.hardware_vtep.model.TblSwitchInfo;
import com.nexus.andromeda.hardware_vtep.model.TblTunnel;
import com.nexus.andromeda.hardware_vtep.model.TblUcastMacsLocal;
import com.nexus.andromeda.hardware_vtep.model.TblUcastMacsRemote;
import com.nexus.andromeda.hardware_vtep.model.TblVlanBindings;
import com.nexus.andromeda.hardware_vtep.model.TblVpcPhysicalPort;
import com.nexus.andromeda.hardware_vtep.util.HibernateUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.hibernate.Transaction;
import org.junit.After;
import org.junit.Test;

/**
 * Stores one row of each hardware_vtep table family through the services, in one transaction on
 * the thread's session as HardwareVtepMutationService and NxapiConfigServices do, then reads it
 * back through the same services in a new session.
 */
public class HardwareVtepTablesTest {

    /**
     * JUnit 4 creates a new instance for each test method, so each test gets its own random
     * suffix. That suffix goes into switch, router and port names, the manager target and the
     * switch info UUID, so these values differ between tests and runs.
     */
    private final String id = UUID.randomUUID().toString();

    /** Work done inside one transaction. */
    public interface Work {
        /**
         * Declared to throw Exception so the test lambdas can call service methods that throw
         * checked exceptions without wrapping them.
         */
        void run() throws Exception;
    }

    /** Begins a transaction on a fresh session of the thread, runs the work, commits and closes. */
    public static void inTransaction(Work work) throws Exception {
        // Closing first means the transaction begins on a fresh session, not on one left open by
        // earlier reads in the same test.
        HibernateUtil.closeSession();
        Transaction tx = HibernateUtil.currentSession().beginTransaction();
        try {
            work.run();
            // Commit is reached only if the work returns normally; an exception skips it, and the
            // finally still closes the session before the exception fails the test.
            tx.commit();
        } finally {
            // Closing after commit means the read-back calls that follow open a new session, so
            // the assertions check what was stored rather than the in-memory objects.
            HibernateUtil.closeSession();
        }
    }

    /**
     * Clears any session opened by the read-back calls, so the next test on this thread starts
     * without one.
     */
    @After
    public void closeSession() {
        HibernateUtil.closeSession();
    }

    /**
     * The UUID name and the display name are the same string, so a {"named-uuid", getUuidName()}
     * reference points at this switch. The tunnel key 5001 is the value the first test asserts
     * after the round trip.
     */
    static TblLogicalSwitch newLogicalSwitch(String name) {
        TblLogicalSwitch logicalSwitch = new TblLogicalSwitch();
        logicalSwitch.setLogicalSwitchUuid(UUID.randomUUID().toString());
        logicalSwitch.setUuidName(name);
        logicalSwitch.setName(name);
        logicalSwitch.setTunnelKey(5001);
        return logicalSwitch;
    }

    @Test
    public void logicalSwitchWithMacsLocatorAndLocatorSet() throws Exception {
        TblLogicalSwitch logicalSwitch = newLogicalSwitch("ls" + id);
        // The locator's UUID name feeds locatorReference below, and its IP is what the read-back
        // of the local unicast MAC expects.
        TblPhysicalLocator locator = PhysicalLocatorService.createLocalLocator("192.0.2.11");
        TblPhysicalLocatorSet locatorSet = new TblPhysicalLocatorSet();
        locatorSet.setPhysicalLocatorSetUuid(UUID.randomUUID().toString());
        locatorSet.setUuidName("set" + id);
        // These two-element arrays follow the OVSDB named-uuid form. The insert services also
        // receive the switches, locators and locator-set lists, which are the rows these names are
        // matched against.
        String[] switchReference = {"named-uuid", logicalSwitch.getUuidName()};
        String[] locatorReference = {"named-uuid", locator.getUuidName()};
        // The set names its member locator here, and insertPhysicalLocatorSets gets the same
        // locators list, which the assertion on the set's first member relies on.
        locatorSet.setLocatorsUuidNameValue(locatorReference);
        TblUcastMacsLocal ucastLocal = new TblUcastMacsLocal();
        ucastLocal.setUcastMacsLocalUuid(UUID.randomUUID().toString());
        ucastLocal.setLogicalswitchUuidNameValue(switchReference);
        ucastLocal.setLocatorUuidNameValue(locatorReference);
        TblUcastMacsRemote ucastRemote = new TblUcastMacsRemote();
        ucastRemote.setUcastMacsRemoteUuid(UUID.randomUUID().toString());
        ucastRemote.setMac("00:00:5e:00:53:02");
        ucastRemote.setLogicalswitchUuidNameValue(switchReference);
        ucastRemote.setLocatorUuidNameValue(locatorReference);
        TblMcastMacsRemote mcastRemote = new TblMcastMacsRemote();
        mcastRemote.setMcastMacsRemoteUuid(UUID.randomUUID().toString());
        mcastRemote.setLogicalswitchUuidNameValue(switchReference);
        mcastRemote.setLocatorSetUuidNameValue(new String[] {"named-uuid", locatorSet.getUuidName()});
        TblMcastMacsLocal mcastLocal = new TblMcastMacsLocal();
        mcastLocal.setMcastMacsLocalUuid(UUID.randomUUID().toString());
        // Unlike the other MAC rows, the local multicast MAC is tied to its switch and locator set
        // by object reference rather than by a named-uuid pair.
        mcastLocal.setTblLogicalSwitch(logicalSwitch);
        mcastLocal.setTblPhysicalLocatorSet(locatorSet);
        // The same list instances go to every insert below, so each named reference is matched
        // against the same switch and locator objects.
        List<TblLogicalSwitch> switches = Arrays.asList(logicalSwitch);
        List<TblPhysicalLocator> locators = Arrays.asList(locator);
        // Local multicast MACs make tunnels from the first physical switch, stored at startup.
        TblPhysicalSwitch physicalSwitch = new TblPhysicalSwitch();
        physicalSwitch.setPhysicalSwitchUuid(UUID.randomUUID().toString());
        physicalSwitch.setTunnelIps("192.0.2.11");

        // Order matters here: the physical switch, logical switch and locators come before the
        // locator set, and the set comes before the remote multicast MAC that names it. The MAC
        // rows follow the switch and locators they reference.
        inTransaction(() -> {
            PhysicalSwitchService.insertPhysicalSwitches(Arrays.asList(physicalSwitch), null);
            LogicalswitchService.insertLogicalSwitches(switches, null, null, null, null);
            PhysicalLocatorService.insertPhysicalLocators(locators);
            PhysicalLocatorSetService.insertPhysicalLocatorSets(Arrays.asList(locatorSet), locators);
            UcastMacsLocalService.insertUcastMacsLocals(Arrays.asList(ucastLocal), locators, false, false, switches, null);
            UcastMacsRemoteService.insertUcastMacsRemote(Arrays.asList(ucastRemote), locators, switches, null);
            McastMacsRemoteService.insertMcastMacsRemote(Arrays.asList(mcastRemote), switches, Arrays.asList(locatorSet));
            McastMacsLocalService.insertMcastMacsLocals(Arrays.asList(mcastLocal), new ArrayList<TblTunnel>());
        });

        // The transaction's session is closed by now, so this lookup and the ones after it read
        // through a new session.
        TblLogicalSwitch storedSwitch = LogicalswitchService.getLocalSwitchByUUID(logicalSwitch.getLogicalSwitchUuid());
        assertEquals(Integer.valueOf(5001), storedSwitch.getTunnelKey());
        // One row in each of the three collections shows the named-uuid links and the direct link
        // were both stored as associations back to this switch.
        assertEquals(1, storedSwitch.getTblUcastMacsLocalSet().size());
        assertEquals(1, storedSwitch.getTblMcastMacsLocalSet().size());
        assertEquals(1, storedSwitch.getTblMcastMacsRemoteSet().size());
        TblUcastMacsLocal storedLocal = UcastMacsLocalService.getUCastMacLocalByUUID(ucastLocal.getUcastMacsLocalUuid());
        // Reaching the locator through the MAC's association and finding its IP shows the
        // locatorReference pair became a real foreign key.
        assertEquals("192.0.2.11", storedLocal.getTblPhysicalLocator().getDstIp());
        TblUcastMacsRemote storedRemote = UcastMacsRemoteService.getUcastMacRemoteByUUID(ucastRemote.getUcastMacsRemoteUuid());
        assertEquals("00:00:5e:00:53:02", storedRemote.getMac());
        // The remote unicast MAC is checked from its own side, since the switch-side assertions
        // above don't cover its collection.
        assertEquals(logicalSwitch.getLogicalSwitchUuid(), storedRemote.getTblLogicalSwitch().getLogicalSwitchUuid());
        TblPhysicalLocatorSet storedSet = PhysicalLocatorSetService.getPhysicalLocatorSetByUUID(locatorSet.getPhysicalLocatorSetUuid());
        assertEquals(locator.getPhysicalLocatorUuid(),
                storedSet.getTblPhysicalLocatorSet().iterator().next().getPhysicalLocatorUuid());
        TblMcastMacsRemote storedMcastRemote = McastMacsRemoteService.getMcastMacRemoteByUUID(mcastRemote.getMcastMacsRemoteUuid());
        // The remote multicast MAC named the set by its UUID name; matching the set's UUID shows
        // that name was resolved to the stored set.
        assertEquals(locatorSet.getPhysicalLocatorSetUuid(),
                storedMcastRemote.getTblPhysicalLocatorSet().getPhysicalLocatorSetUuid());
    }

    @Test
    public void physicalSwitchWithPortTunnelAndPortBindings() throws Exception {
        TblPhysicalSwitch physicalSwitch = new TblPhysicalSwitch();
        physicalSwitch.setPhysicalSwitchUuid(UUID.randomUUID().toString());
        physicalSwitch.setName("sw" + id);
        physicalSwitch.setTunnelIps("192.0.2.21");
        TblPhysicalPort port = PhysicalPortService.createPhysicalPort("Ethernet1/1-" + id);
        TblVpcPhysicalPort vpcPort = new TblVpcPhysicalPort();
        vpcPort.setVpcPhysicalPortUuid(UUID.randomUUID().toString());
        vpcPort.setTblPhysicalPort(port);
        // The VPC port is linked from both ends, so the port's collection already holds it when
        // the port is inserted.
        port.addTblVpcPhysicalPortSet(vpcPort);
        TblVlanBindings vlanBinding = new TblVlanBindings();
        vlanBinding.setVlanBindingsUuid(UUID.randomUUID().toString());
        vlanBinding.setVlanBindings(100);
        // This binding points at the port by UUID string, not by object, and the final assertion
        // looks it up by that same UUID.
        vlanBinding.setPhysicalPortUuid(port.getPhysicalPortUuid());
        TblPhysicalLocator local = PhysicalLocatorService.createLocalLocator("192.0.2.21");
        TblPhysicalLocator remote = PhysicalLocatorService.createLocalLocator("192.0.2.22");
        TblTunnel tunnel = new TblTunnel();
        tunnel.setTunnelUuid(UUID.randomUUID().toString());
        tunnel.setLocal(local);
        tunnel.setRemote(remote);
        tunnel.setTblPhysicalSwitch(physicalSwitch);

        // The port goes in first because insertPhysicalSwitches is given the port list, and the
        // VPC port and stats reference it. Both locators are stored before the tunnel that uses
        // them.
        inTransaction(() -> {
            PhysicalPortService.insertPhysicalPortTable(Arrays.asList(port));
            PhysicalSwitchService.insertPhysicalSwitches(Arrays.asList(physicalSwitch), Arrays.asList(port));
            VpcPhysicalPortService.insertVpcPhysicalPortList(Arrays.asList(vpcPort));
            VlanBindingsService.insertVlanBindingTable(Arrays.asList(vlanBinding));
            // The 100 passed here is the value later read back as getVlanStats() for this port.
            LogicalBindingStatsService.createLogicalBindingStats(100, port);
            PhysicalLocatorService.insertPhysicalLocators(Arrays.asList(local, remote));
            new TunnelService().insertTunnelList(Arrays.asList(tunnel));
        });

        TblPhysicalSwitch storedSwitch = PhysicalSwitchService.getPhysicalSwitchByUUID(physicalSwitch.getPhysicalSwitchUuid());
        assertEquals(port.getPhysicalPortUuid(), storedSwitch.getTblPhysicalPortSet().iterator().next().getPhysicalPortUuid());
        // The tunnel was tied to the switch only through setTblPhysicalSwitch, so finding it in
        // getTunnels() shows the reverse side is loaded from the stored row.
        assertEquals(tunnel.getTunnelUuid(), storedSwitch.getTunnels().iterator().next().getTunnelUuid());
        assertEquals("192.0.2.22", new TunnelService().getTunnelByUUID(tunnel.getTunnelUuid()).getRemote().getDstIp());
        TblPhysicalPort storedPort = PhysicalPortService.getPhysicalPortByUUID(port.getPhysicalPortUuid());
        assertEquals(vpcPort.getVpcPhysicalPortUuid(),
                storedPort.getTblVpcPhysicalPortSet().iterator().next().getVpcPhysicalPortUuid());
        assertEquals(Integer.valueOf(100),
                LogicalBindingStatsService.getAllLogicalBindingStatsByPhysicalPort(storedPort).get(0).getVlanStats());
        assertEquals(vlanBinding.getVlanBindingsUuid(),
                VlanBindingsService.getVlanBindingsListByPhysicalPort(port.getPhysicalPortUuid()).get(0).getVlanBindingsUuid());
    }

    @Test
    public void managerTiedToGlobalAndSwitchInfo() throws Exception {
        // The manager row is tied to the global row held by the GlobalService singleton, whose
        // UUID the test compares after the round trip.
        TblGlobal global = GlobalService.getGlobalServiceInstance().getTblGlobal();
        TblManager manager = new TblManager();
        manager.setManagerUuid(UUID.randomUUID().toString());
        manager.setTarget("ssl:192.0.2.31:" + id);
        manager.setMaxBackoff(8000);
        ManagerService.insertManagerList(Arrays.asList(manager), global);
        TblSwitchInfo switchInfo = new TblSwitchInfo();
        // The random id itself serves as the switch info UUID, which is also the key used to read
        // it back.
        switchInfo.setSwitchInfoUuid(id);
        switchInfo.setSwitch1StartTime("1000");
        // insertToDerby reports success as a boolean; the test requires true before reading
        // anything back.
        assertTrue(SwitchInfoService.insertToDerby(switchInfo));

        // findByTarget takes the property name and a value. The random id in the target keeps the
        // match to this test's manager.
        TblManager storedManager = ManagerService.findByTarget("target", manager.getTarget());
        assertEquals(Integer.valueOf(8000), storedManager.getMaxBackoff());
        assertEquals(global.getGlobalUuid(), storedManager.getTblGlobal().getGlobalUuid());
        assertEquals("1000", SwitchInfoService.getSwitchInfoByUUID(id).getSwitch1StartTime());
    }

    @Test
    public void logicalRouterBoundToLogicalSwitch() throws Exception {
        TblLogicalSwitch logicalSwitch = newLogicalSwitch("ls" + id);
        TblLogicalRouter router = new TblLogicalRouter();
        router.setLogicalRouterUuid(UUID.randomUUID().toString());
        router.setName("lr" + id);
        router.setGenerateExtraRt(true);
        // The router names the switch by its UUID name, and the switch list passed to
        // insertLogicalRouterTable is what that name is matched against.
        router.setLogicalswitchUuidNameValue(new String[] {"named-uuid", logicalSwitch.getUuidName()});

        inTransaction(() -> {
            LogicalswitchService.insertLogicalSwitches(Arrays.asList(logicalSwitch), null, null, null, null);
            LogicalRouterService.insertLogicalRouterTable(Arrays.asList(router), Arrays.asList(logicalSwitch));
        });

        TblLogicalRouter storedRouter = LogicalRouterService.getLogicalRouterByUUID(router.getLogicalRouterUuid());
        assertEquals(Boolean.TRUE, storedRouter.getGenerateExtraRt());
        // The router's switch set holding the switch's UUID shows the named reference was stored
        // as a link between the two tables.
        assertEquals(logicalSwitch.getLogicalSwitchUuid(),
                storedRouter.getTblLogicalSwitchSet().iterator().next().getLogicalSwitchUuid());
    }

    @Test
    public void arpSourcesLocalAndRemote() throws Exception {
        TblPhysicalLocator locator = PhysicalLocatorService.createLocalLocator("192.0.2.41");
        TblArpSourcesLocal arpLocal = new TblArpSourcesLocal();
        arpLocal.setArpSourcesLocalUuid(UUID.randomUUID().toString());
        arpLocal.setSrcMac("00:00:5e:00:53:41");
        // Both ARP source rows share one locator object, so that locator must be inserted before
        // either of them.
        arpLocal.setTblPhysicalLocator(locator);
        TblArpSourcesRemote arpRemote = new TblArpSourcesRemote();
        arpRemote.setArpSourcesRemoteUuid(UUID.randomUUID().toString());
        arpRemote.setSrcMac("00:00:5e:00:53:42");
        arpRemote.setTblPhysicalLocator(locator);
        // These two services are used as instances, and the same objects serve both the inserts
        // and the later lookups.
        ArpSourcesLocalService arpSourcesLocalService = new ArpSourcesLocalService();
        ArpSourcesRemoteService arpSourcesRemoteService = new ArpSourcesRemoteService();

        inTransaction(() -> {
            PhysicalLocatorService.insertPhysicalLocators(Arrays.asList(locator));
            arpSourcesLocalService.insertArpSourcesLocalList(Arrays.asList(arpLocal));
            arpSourcesRemoteService.insertArpSourcesRemoteList(Arrays.asList(arpRemote));
        });

        TblArpSourcesLocal storedLocal = arpSourcesLocalService.getArpSourcesLocalByUUID(arpLocal.getArpSourcesLocalUuid());
        assertEquals("192.0.2.41", storedLocal.getTblPhysicalLocator().getDstIp());
        TblArpSourcesRemote storedRemote = arpSourcesRemoteService.getArpSourcesRemoteByUUID(arpRemote.getArpSourcesRemoteUuid());
        assertEquals("00:00:5e:00:53:42", storedRemote.getSrcMac());
    }

    @Test
    public void aclAndQosBindingsOnPort() throws Exception {
        TblPhysicalPort port = PhysicalPortService.createPhysicalPort("Ethernet1/2-" + id);
        TblLogicalBindingACL bindingAcl = new TblLogicalBindingACL();
        bindingAcl.setLogicalBindingACLUuid(UUID.randomUUID().toString());
        bindingAcl.setDlType(2048);
        TblLogicalBindingACLSet bindingAclSet = new TblLogicalBindingACLSet();
        bindingAclSet.setLogicalBindingACLSetUuid(UUID.randomUUID().toString());
        // The egress ACL set is linked from both sides, like the QoS binding below, before the
        // port is stored.
        bindingAclSet.setTblPhysicalPortEgress(port);
        bindingAclSet.setVlanEgressAcls(10);
        port.addTblLogicalBindingAclSetEgressSet(bindingAclSet);
        TblLogicalBindingQoS bindingQos = new TblLogicalBindingQoS();
        bindingQos.setLogicalBindingQosUuid(UUID.randomUUID().toString());
        bindingQos.setPir(1000);
        bindingQos.setTblPhysicalPort(port);
        port.addTblLogicalBindingQos(bindingQos);

        // The port is inserted before the ACL set and QoS rows that refer to it.
        inTransaction(() -> {
            PhysicalPortService.insertPhysicalPortTable(Arrays.asList(port));
            LogicalBindingACLService.insertLogicalBindingACLList(Arrays.asList(bindingAcl));
            LogicalBindingACLSetService.insertLogicalBindingACLSetList(Arrays.asList(bindingAclSet));
            LogicalBindingQosService.insertLogicalBindingQoSList(Arrays.asList(bindingQos));
        });

        TblLogicalBindingACL storedAcl = LogicalBindingACLService.findByUUID(bindingAcl.getLogicalBindingACLUuid());
        assertEquals(Integer.valueOf(2048), storedAcl.getDlType());
        TblLogicalBindingACLSet storedSet = LogicalBindingACLSetService.findByUUID(bindingAclSet.getLogicalBindingACLSetUuid());
        // The egress port read back through the stored set must be this test's port, identified by
        // its UUID.
        assertEquals(port.getPhysicalPortUuid(), storedSet.getTblPhysicalPortEgress().getPhysicalPortUuid());
        TblLogicalBindingQoS storedQos = LogicalBindingQosService.findByUUID(bindingQos.getLogicalBindingQosUuid());
        // The QoS row is read back by its own UUID, and the 1000 set earlier must survive the
        // round trip.
        assertEquals(Integer.valueOf(1000), storedQos.getPir());
    }
}
