/*
 * Saves a linked Open_vSwitch object graph through the service classes inside a single
 * transaction, then loads it back by uuid and walks the links in both directions. The first test
 * passes each parent its list of children. The second sets the parent on each child instead and
 * passes null lists to the bridge and Open_vSwitch inserts. Both tests rely on inTransaction and
 * HibernateUtil sharing the current thread's session. After each test the session is closed, so no
 * objects cached by one test remain for the next.
 */
package com.nexus.andromeda.open_vSwitch.serviceAbstractLayer;

import static org.junit.Assert.assertEquals;
import static com.nexus.andromeda.serviceAbstractLayer.HardwareVtepTablesTest.inTransaction;

import com.nexus.andromeda.hardware_vtep.util.HibernateUtil;
import com.nexus.andromeda.open_vSwitch.model.TblBridge;
import com.nexus.andromeda.open_vSwitch.model.TblFlowTable;
import com.nexus.andromeda.open_vSwitch.model.TblInterface;
import com.nexus.andromeda.open_vSwitch.model.TblIpfix;
import com.nexus.andromeda.open_vSwitch.model.TblManagerOvs;
import com.nexus.andromeda.open_vSwitch.model.TblMirror;
import com.nexus.andromeda.open_vSwitch.model.TblOpenVswitch;
import com.nexus.andromeda.open_vSwitch.model.TblPort;

import java.util.Arrays;
import java.util.UUID;

import org.junit.After;
import org.junit.Test;

/**
 * Stores Open_vSwitch rows through the services in one transaction on the thread's session, in
 * the order OpenVswitchMutationService.insertOperation uses, then reads them back by uuid.
 */
public class OpenVswitchTablesTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own random suffix,
     * and names such as "br" + id do not meet rows that other tests stored.
     */
    private final String id = UUID.randomUUID().toString();

    @After
    public void closeSession() {
        HibernateUtil.closeSession();
    }

    @Test
    public void openVswitchWithBridgePortAndInterface() throws Exception {
        TblOpenVswitch openVswitch = new TblOpenVswitch();
        openVswitch.setOpenVswitchUuid(UUID.randomUUID().toString());
        TblBridge bridge = new TblBridge();
        bridge.setBridgeUuid(UUID.randomUUID().toString());
        bridge.setName("br" + id);
        TblPort port = new TblPort();
        port.setPortUuid(UUID.randomUUID().toString());
        port.setName("port" + id);
        TblInterface anInterface = new TblInterface();
        anInterface.setInterfaceUuid(UUID.randomUUID().toString());
        anInterface.setName("if" + id);
        OpenVswitchService openVswitchService = new OpenVswitchService();

        // Each service call receives the objects inserted by the call just before it, so a
        // reference always points at a row already saved in this transaction.
        inTransaction(() -> {
            new InterfaceService().insertInterfaces(Arrays.asList(anInterface));
            new PortService().insertPort(Arrays.asList(port), Arrays.asList(anInterface));
            new BridgeService().insertBridge(Arrays.asList(bridge), Arrays.asList(port));
            openVswitchService.insertOpenVswitch(openVswitch, Arrays.asList(bridge));
        });

        // Each set read below holds the single child saved above, so iterator().next() picks out
        // that child.
        TblOpenVswitch stored = openVswitchService.getOpenVswitchUUID(openVswitch.getOpenVswitchUuid());
        TblBridge storedBridge = stored.getTblBridgeSet().iterator().next();
        assertEquals("br" + id, storedBridge.getName());
        TblPort storedPort = storedBridge.getTblPortSet().iterator().next();
        assertEquals("port" + id, storedPort.getName());
        assertEquals("if" + id, storedPort.getTblInterfaceSet().iterator().next().getName());
        // Checks the link back from the interface to its port, which the insert calls set from the
        // port side.
        assertEquals(port.getPortUuid(),
                new InterfaceService().getInterfaceByUUID(anInterface.getInterfaceUuid()).getTblPort().getPortUuid());
    }

    @Test
    public void ipfixFlowTableMirrorAndManager() throws Exception {
        TblOpenVswitch openVswitch = new TblOpenVswitch();
        openVswitch.setOpenVswitchUuid(UUID.randomUUID().toString());
        TblBridge bridge = new TblBridge();
        bridge.setBridgeUuid(UUID.randomUUID().toString());
        // Here the links are set on the child objects instead, and the children are saved before
        // the bridge and Open_vSwitch rows they name, all in the same transaction.
        bridge.setTblOpenVswitch(openVswitch);
        TblIpfix ipfix = new TblIpfix();
        ipfix.setIpfixUuid(UUID.randomUUID().toString());
        ipfix.setObsDomainId(7);
        ipfix.setTblBridge(bridge);
        TblFlowTable flowTable = new TblFlowTable();
        flowTable.setFlowTableUuid(UUID.randomUUID().toString());
        flowTable.setName("table" + id);
        flowTable.setTblBridge(bridge);
        TblMirror mirror = new TblMirror();
        mirror.setMirrorUuid(UUID.randomUUID().toString());
        mirror.setName("mirror" + id);
        mirror.setTblBridge(bridge);
        TblManagerOvs manager = new TblManagerOvs();
        manager.setManagerUuid(UUID.randomUUID().toString());
        manager.setTarget("ptcp:6641:" + id);
        manager.setTblOpenVswitch(openVswitch);

        inTransaction(() -> {
            new IpfixService().insertIpfixList(Arrays.asList(ipfix));
            new FlowTableService().insertFlowTable(Arrays.asList(flowTable));
            new MirrorService().insertMirrorList(Arrays.asList(mirror));
            // The null lists mean that no child list is passed; the bridge and Open_vSwitch rows
            // get their links only through the children.
            new BridgeService().insertBridge(Arrays.asList(bridge), null);
            new OpenVswitchService().insertOpenVswitch(openVswitch, null);
            new ManagerOvsService().insertManagerOvsList(Arrays.asList(manager));
        });

        TblIpfix storedIpfix = new IpfixService().getIpfixByUUID(ipfix.getIpfixUuid());
        // Integer.valueOf(7) makes assertEquals compare two objects, since getObsDomainId returns
        // an Integer.
        assertEquals(Integer.valueOf(7), storedIpfix.getObsDomainId());
        assertEquals(bridge.getBridgeUuid(), storedIpfix.getTblBridge().getBridgeUuid());
        assertEquals("table" + id, new FlowTableService().getFlowTableByUUID(flowTable.getFlowTableUuid()).getName());
        assertEquals("mirror" + id, new MirrorService().getMirrorByUUID(mirror.getMirrorUuid()).getName());
        assertEquals(openVswitch.getOpenVswitchUuid(),
                new ManagerOvsService().getManagerByUUID(manager.getManagerUuid()).getTblOpenVswitch().getOpenVswitchUuid());
    }
}
