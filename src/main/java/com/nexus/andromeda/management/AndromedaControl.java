/*
 * Exposes the operations of the AndromedaControlMXBean interface, through which the running
 * process is inspected and controlled. Status calls delegate to ConnectionStatusManager and
 * VpcModeSupport and return their answers as plain strings. A database backup runs on the calling
 * thread, and a static flag lets only one run at a time. A table dump writes the whole contents of
 * one or all hardware VTEP tables to a fixed text file and returns the file name. The show calls
 * give the shared CliUtil a fresh StringBuilder and read the text back. Integer event codes are
 * mapped to notification types and broadcast through SystemNotifier.
 */
package com.nexus.andromeda.management;

import com.nexus.andromeda.config.ConfigurationHandler;
import com.nexus.andromeda.hardware_vtep.model.TblArpSourcesLocal;
import com.nexus.andromeda.hardware_vtep.model.TblArpSourcesRemote;
import com.nexus.andromeda.hardware_vtep.model.TblGlobal;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalBindingStats;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalRouter;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalSwitch;
import com.nexus.andromeda.hardware_vtep.model.TblManager;
import com.nexus.andromeda.hardware_vtep.model.TblMcastMacsLocal;
import com.nexus.andromeda.hardware_vtep.model.TblMcastMacsRemote;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalLocator;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalLocatorSet;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalPort;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalSwitch;
import com.nexus.andromeda.hardware_vtep.model.TblTunnel;
import com.nexus.andromeda.hardware_vtep.model.TblUcastMacsLocal;
import com.nexus.andromeda.hardware_vtep.model.TblUcastMacsRemote;
import com.nexus.andromeda.hardware_vtep.model.TblVlanBindings;
import com.nexus.andromeda.hardware_vtep.util.CliUtil;
import com.nexus.andromeda.hardware_vtep.util.CliUtil.enumFlag;
import com.nexus.andromeda.hardware_vtep.util.CliUtil.enumLogicalSwitch;
import com.nexus.andromeda.hardware_vtep.util.CliUtil.enumPhysicalLocator;
import com.nexus.andromeda.serviceAbstractLayer.ArpSourcesLocalService;
import com.nexus.andromeda.serviceAbstractLayer.ArpSourcesRemoteService;
import com.nexus.andromeda.serviceAbstractLayer.GlobalService;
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
import com.nexus.andromeda.serviceAbstractLayer.utils.AndromedaUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.util.StringUtils;

/**
 * The only per-instance state is cliUtil. The backup flag is static, so every instance in the
 * process shares it.
 */
public class AndromedaControl implements AndromedaControlMXBean {
    private static final Logger log = Logger.getLogger(AndromedaControl.class);

    /**
     * This is static, so one backup at a time is enforced across all instances. It is volatile so
     * that the unlocked read in isDatabaseBackupInProgress and the unlocked reset at the end of a
     * backup are seen by other threads.
     */
    private static volatile boolean dbBackupInProgress = false;

    /**
     * One CliUtil per bean, shared by every show method. Its builder is swapped on each call,
     * which is why those methods are synchronized on this instance.
     */
    CliUtil cliUtil = new CliUtil ();

    @Override
    public void reloadConfiguration() {
        // Delegates directly, so any exception from the reload reaches the caller.
        ConfigurationHandler.reloadConfiguration();
    }

    @Override
    public String returnConnectionStatus() {
        // If building the status throws, the exception is logged and this empty string is returned
        // instead.
        String connectionStatus = "";
        try {
            connectionStatus = ConnectionStatusManager.getOverallConnectionStatusJsonString();
            log.debug("Returning ConnectionStatus: >"+ connectionStatus + "<");
        }
        catch (Exception e) {
            e.printStackTrace();
            log.error("Exception", e);
        }
        return connectionStatus;	
    }
    
    /**
     * The flag is returned as the text "TRUE" or "FALSE" rather than a boolean. The read takes no
     * lock, so the answer can change as soon as it is returned.
     */
    @Override
    public String isDatabaseBackupInProgress() {
        if (dbBackupInProgress) 
            return "TRUE";
        else
            return "FALSE";
    }

    /**
     * Runs the backup on the caller's thread and returns only when it has finished or failed. A
     * second call made while one is running returns at once and does nothing. Failures are logged,
     * not thrown, so the caller cannot tell success from failure by the return.
     */
    @Override
    public void performDatabaseBackUp(String path) {        
        boolean alreadyRunning;
        // Reading and setting the flag under the class lock makes this a single test-and-set. Two
        // concurrent callers cannot both see false and start two backups.
        synchronized (AndromedaControl.class) {
            alreadyRunning = dbBackupInProgress;
            dbBackupInProgress = true;
        }
        // The flag was already true, so another call owns the backup and this one leaves without
        // touching the flag.
        if (alreadyRunning) {
        }
        else {
            log.info("DbBackup:  Started ...");
            try {
                // The path is passed through unchanged; this method does not check it.
                AndromedaUtil.performDatabaseBackUp(path);
                log.info("DbBackup:  Completed.");
            } catch (Exception e) {
                log.error("DbBackup:  Failed.", e);
            }
            // Cleared after both the success and the failure path, so a failed backup does not
            // block later ones. An Error thrown by the backup would skip this line, because the
            // catch above handles only Exception.
            dbBackupInProgress = false;
        }
    }
    
    @Override
    public void logThisMessage(String msg) {
        // The asterisk lines before and after the message make it easy to find in the log.
        log.info("***************************************************");
        log.info(msg);
        log.info("***************************************************");        
    }
    
    /**
     * All the print methods share one pattern: fetch every row through a static service call,
     * write a banner, write a count line, then a column header and one formatted line per row.
     * Each line also goes to standard output. With an empty list, only the banner and a count of 0
     * are written.
     */
    public void printRemoteMac(PrintWriter writer)
    {
        // The whole table is loaded into memory before any output is written.
        List<TblUcastMacsRemote> list = UcastMacsRemoteService.getAllUcastMacRemote();
        // Every line written to the file is also printed to standard output, starting with the raw
        // list.
        System.out.println(list.toString());
        writer.println("**********************");
        writer.println("UCAST REMOTE MAC TABLE");
        writer.println("**********************");

        // Non-empty is required because the header text comes from an instance method called on
        // the first row, not from a static method.
        if( list != null && list.size() > 0)
        {
            writer.printf("Number of Unicast remote mac entries : %d\n\n", list.size());
            // getTableFormatHeader is called on the first row only to get the column titles. Each
            // row is then formatted by passing the row to its own getTableFormat.
            System.out.println(list.get(0).getTableFormatHeader());
            writer.println(list.get(0).getTableFormatHeader());

            // Rows are written in the order the service returns them. This method does no sorting.
            Iterator<TblUcastMacsRemote> it = list.iterator();
            while(it.hasNext())
            {
                TblUcastMacsRemote ucastMacRemote = it.next();
                System.out.println(ucastMacRemote.getTableFormat(ucastMacRemote).toString());
                writer.println(ucastMacRemote.getTableFormat(ucastMacRemote).toString());
            }
        }
        else
            writer.printf("Number of Unicast remote mac entries : %d\n\n", 0);

    }
    
    /**
     * Follows the shared print pattern, but each port row also needs that port's VLAN bindings. So
     * one binding query is made per port, and a table of 50 ports costs 51 service calls.
     */
    public void printPhysicalPort(PrintWriter writer)
    {
        List<TblPhysicalPort> listpp = PhysicalPortService.getAllPhysicalPort();

        System.out.println(listpp.toString());
        writer.println("*******************");
        writer.println("PHYSICAL PORT TABLE");
        writer.println("*******************");
        if( listpp != null && listpp.size() > 0)
        {
            writer.printf("Number of physical port entries : %d\n\n", listpp.size());
            System.out.println(listpp.get(0).getTableFormatHeader());
            writer.println(listpp.get(0).getTableFormatHeader());

            Iterator<TblPhysicalPort> itpp = listpp.iterator();
            while(itpp.hasNext())
            {
                TblPhysicalPort physicalPort = itpp.next();
                // Bindings are looked up by the port's UUID and passed to the formatter, which
                // renders them on the port's line.
                List<TblVlanBindings> vlanList = VlanBindingsService.getVlanBindingsListByPhysicalPort(physicalPort.getPhysicalPortUuid());
                System.out.println(physicalPort.getTableFormat(physicalPort, vlanList));
                // getTableFormat is called a second time here, so the bindings list is formatted
                // twice: once for standard output and once for the file.
                writer.println(physicalPort.getTableFormat(physicalPort, vlanList));

            }
        }
        else
            writer.printf("Number of physical port entries : %d\n\n", 0);
    }

    /**
     * Prints every physical locator set using the shared print pattern. The loop variable is named
     * physicalLocator but holds a locator set.
     */
    public void printPhysicalLocSet(PrintWriter writer)
    {
        List<TblPhysicalLocatorSet> listpp = PhysicalLocatorSetService.getAllPhysicalLocatorSets();

        System.out.println(listpp.toString());
        writer.println("**************************");
        writer.println("PHYSICAL LOCATOR SET TABLE");
        writer.println("**************************");
        if( listpp != null && listpp.size() > 0)
        {
            writer.printf("Number of physical locator set entries : %d\n\n", listpp.size());
            System.out.println(listpp.get(0).getTableFormatHeader());
            writer.println(listpp.get(0).getTableFormatHeader());

            Iterator<TblPhysicalLocatorSet> itpp = listpp.iterator();
            while(itpp.hasNext())
            {
                TblPhysicalLocatorSet physicalLocator = itpp.next();
                System.out.println(physicalLocator.getTableFormat(physicalLocator));
                writer.println(physicalLocator.getTableFormat(physicalLocator));

            }
        }
        else
            writer.printf("Number of physical locator set entries : %d\n\n", 0);
    }

    /**
     * Prints every physical locator using the shared print pattern.
     */
    public void printPhysicalLoc(PrintWriter writer)
    {
        List<TblPhysicalLocator> list = PhysicalLocatorService.getAllPhysicalLocators();
        System.out.println(list.toString());
        writer.println("**********************");
        writer.println("PHYSICAL LOCATOR TABLE");
        writer.println("**********************");

        if( list != null && list.size() > 0)
        {
            writer.printf("Number of physical locator entries : %d\n\n", list.size());
            System.out.println(list.get(0).getTableFormatHeader());
            writer.println(list.get(0).getTableFormatHeader());

            Iterator<TblPhysicalLocator> it = list.iterator();
            while(it.hasNext())
            {
                TblPhysicalLocator physicalLocator = it.next();
                System.out.println(physicalLocator.getTableFormat(physicalLocator));
                writer.println(physicalLocator.getTableFormat(physicalLocator));

            }
        }
        else
            writer.printf("Number of physical locator entries : %d\n\n", 0);

    }

    /**
     * Prints every logical switch using the shared print pattern.
     */
    public void printLogicalSwitch(PrintWriter writer)
    {
        List<TblLogicalSwitch> list = LogicalswitchService.getAllLogicalSwitch();			
        System.out.println(list.toString());
        writer.println("*********************");
        writer.println("LOGICAL SWITCH TABLE");
        writer.println("*********************");

        if( list != null && list.size() > 0)
        {
            writer.printf("Number of Logical Switch entries : %d\n\n", list.size());
            System.out.println(list.get(0).getTableFormatHeader());
            writer.println(list.get(0).getTableFormatHeader());

            Iterator<TblLogicalSwitch> it = list.iterator();
            while(it.hasNext())
            {
                TblLogicalSwitch logicalSwitch = it.next();
                System.out.println(logicalSwitch.getTableFormat(logicalSwitch));
                writer.println(logicalSwitch.getTableFormat(logicalSwitch));
            }
        }
        else
            writer.printf("Number of Logical Switch entries : %d\n\n", 0);

    }
    
    /**
     * Prints every local unicast MAC entry using the shared print pattern.
     */
    public void printLocalMac(PrintWriter writer)
    {
        List<TblUcastMacsLocal> list = UcastMacsLocalService.getAllUcastMacLocal();
        System.out.println(list.toString());
        writer.println("***************");
        writer.println("UCAST LOCAL MAC TABLE");
        writer.println("***************");

        if( list != null && list.size() > 0)
        {
            writer.printf("Number of local MAC entries : %d\n\n", list.size());
            System.out.println(list.get(0).getTableFormatHeader());
            writer.println(list.get(0).getTableFormatHeader());

            Iterator<TblUcastMacsLocal> it = list.iterator();
            while(it.hasNext())
            {
                TblUcastMacsLocal ucastMacLocal = it.next();
                System.out.println(ucastMacLocal.getTableFormat(ucastMacLocal));
                writer.println(ucastMacLocal.getTableFormat(ucastMacLocal));

            }
        }
        else
            writer.printf("Number of local MAC entries : %d\n\n", 0);
    }

    /**
     * Prints every physical switch using the shared print pattern.
     */
    public void printPhysicalSwitch(PrintWriter writer)
    {
        List<TblPhysicalSwitch> list = PhysicalSwitchService.getAllPhysicalSwitch();
        System.out.println(list.toString());
        writer.println("*********************");
        writer.println("PHYSICAL SWITCH TABLE");
        writer.println("*********************");

        if( list != null && list.size() > 0)
        {
            writer.printf("Number of Physical switch entries : %d\n\n", list.size());
            System.out.println(list.get(0).getTableFormatHeader());
            writer.println(list.get(0).getTableFormatHeader());

            Iterator<TblPhysicalSwitch> it = list.iterator();
            while(it.hasNext())
            {
                TblPhysicalSwitch physicalSwitch = it.next();
                System.out.println(physicalSwitch.getTableFormat(physicalSwitch));
                writer.println(physicalSwitch.getTableFormat(physicalSwitch));
            }

        }
        else
            writer.printf("Number of Physical switch entries : %d\n\n", 0);

    }

    /**
     * Prints every manager entry using the shared print pattern.
     */
    public void printManager(PrintWriter writer)
    {
        List<TblManager> list = ManagerService.getAllManagers();			
        System.out.println(list.toString());
        writer.println("*************");
        writer.println("MANAGER TABLE");
        writer.println("*************");

        if( list != null && list.size() > 0)
        {
            writer.printf("Number of Manager table entries : %d\n\n", list.size());
            System.out.println(list.get(0).getTableFormatHeader());
            writer.println(list.get(0).getTableFormatHeader());

            Iterator<TblManager> it = list.iterator();
            while(it.hasNext())
            {
                TblManager mgr = it.next();
                System.out.println(mgr.getTableFormat(mgr));
                writer.println(mgr.getTableFormat(mgr));

            }
        }
        else
            writer.printf("Number of Manager table entries : %d\n\n", 0);

    }

    /**
     * Prints every local ARP source using the shared print pattern.
     */
    public void printLocalArp(PrintWriter writer)
    {
        List<TblArpSourcesLocal> list = ArpSourcesLocalService.getAllArpSourcesLocals();
        System.out.println(list.toString());
        writer.println("***********************");
        writer.println("ARP Sources Local Table");
        writer.println("**********************");

        if( list != null && list.size() > 0)
        {
            writer.printf("Number of ARP sources local entries : %d\n\n", list.size());
            System.out.println(list.get(0).getTableFormatHeader());
            writer.println(list.get(0).getTableFormatHeader());

            Iterator<TblArpSourcesLocal> it = list.iterator();
            while(it.hasNext())
            {
                TblArpSourcesLocal ArpSourcesLocal = it.next();
                System.out.println(ArpSourcesLocal.getTableFormat(ArpSourcesLocal));
                writer.println(ArpSourcesLocal.getTableFormat(ArpSourcesLocal));

            }
        }
        else
            writer.printf("Number of ARP sources local entries : %d\n\n", 0);
    }

    /**
     * Prints every remote ARP source using the shared print pattern.
     */
    public void printRemoteArp(PrintWriter writer)
    {
        List<TblArpSourcesRemote> list = ArpSourcesRemoteService.getAllArpSourcesRemotes();
        System.out.println(list.toString());
        writer.println("****************");
        writer.println("Remote ARP Table");
        writer.println("****************");

        if( list != null && list.size() > 0)
        {
            writer.printf("Number of ARP remote entries : %d\n\n", list.size());
            System.out.println(list.get(0).getTableFormatHeader());
            writer.println(list.get(0).getTableFormatHeader());

            Iterator<TblArpSourcesRemote> it = list.iterator();
            while(it.hasNext())
            {
                TblArpSourcesRemote ArpSourcesRemote = it.next();
                System.out.println(ArpSourcesRemote.getTableFormat(ArpSourcesRemote));
                writer.println(ArpSourcesRemote.getTableFormat(ArpSourcesRemote));

            }
        }
        else
            writer.printf("Number of ARP remote entries : %d\n\n", 0);

    }

    /**
     * Prints every Global row using the shared print pattern.
     */
    public void printGlobal(PrintWriter writer)
    {
        List<TblGlobal> list = GlobalService.getAllGlobal();
        System.out.println(list.toString());
        writer.println("************");
        writer.println("Global Table");
        writer.println("************");

        if( list != null && list.size() > 0)
        {
            writer.printf("Number of Global entries : %d\n\n", list.size());
            System.out.println(list.get(0).getTableFormatHeader());
            writer.println(list.get(0).getTableFormatHeader());

            Iterator<TblGlobal> it = list.iterator();
            while(it.hasNext())
            {
                TblGlobal Global = it.next();
                System.out.println(Global.getTableFormat(Global));
                writer.println(Global.getTableFormat(Global));

            }
        }
        else
            writer.printf("Number of Global entries : %d\n\n", 0);

    }

    /**
     * Prints logical binding statistics using the shared print pattern. The banner titles it
     * "Logical Binding Table".
     */
    public void printLogicalBindingStats(PrintWriter writer)
    {
        List<TblLogicalBindingStats> list = LogicalBindingStatsService.getAllLogicalBindingStats();
        System.out.println(list.toString());
        writer.println("*********************");
        writer.println("Logical Binding Table");
        writer.println("*********************");

        if( list != null && list.size() > 0)
        {
            writer.printf("Number of Logical Binding entries : %d\n\n", list.size());
            System.out.println(list.get(0).getTableFormatHeader());
            writer.println(list.get(0).getTableFormatHeader());

            Iterator<TblLogicalBindingStats> it = list.iterator();
            while(it.hasNext())
            {
                TblLogicalBindingStats LogicalBindingStats = it.next();
                System.out.println(LogicalBindingStats.getTableFormat(LogicalBindingStats));
                writer.println(LogicalBindingStats.getTableFormat(LogicalBindingStats));

            }
        }
        else
            writer.printf("Number of Logical Binding entries : %d\n\n", 0);

    }

    /**
     * Prints every logical router using the shared print pattern.
     */
    public void printLogicalRouter(PrintWriter writer)
    {
        List<TblLogicalRouter> list = LogicalRouterService.getAllLogicalRouter();
        System.out.println(list.toString());
        writer.println("********************");
        writer.println("Logical Router Table");
        writer.println("********************");

        if( list != null && list.size() > 0)
        {
            writer.printf("Number of Logical Router entries : %d\n\n", list.size());
            System.out.println(list.get(0).getTableFormatHeader());
            writer.println(list.get(0).getTableFormatHeader());

            Iterator<TblLogicalRouter> it = list.iterator();
            while(it.hasNext())
            {
                TblLogicalRouter LogicalRouter = it.next();
                System.out.println(LogicalRouter.getTableFormat(LogicalRouter));
                writer.println(LogicalRouter.getTableFormat(LogicalRouter));

            }
        }
        else
            writer.printf("Number of Logical Router entries : %d\n\n", 0);

    }

    /**
     * Prints every local multicast MAC entry using the shared print pattern.
     */
    public void printLocalMcastMac(PrintWriter writer)
    {
        List<TblMcastMacsLocal> list = McastMacsLocalService.getAllMcastMacLocal();
        System.out.println(list.toString());
        writer.println("*********************");
        writer.println("Mcast Local MAC Table");
        writer.println("*********************");

        if( list != null && list.size() > 0)
        {
            writer.printf("Number of MCAST local MAC entries : %d\n\n", list.size());
            System.out.println(list.get(0).getTableFormatHeader());
            writer.println(list.get(0).getTableFormatHeader());

            Iterator<TblMcastMacsLocal> it = list.iterator();
            while(it.hasNext())
            {
                TblMcastMacsLocal McastMacsLocal = it.next();
                System.out.println(McastMacsLocal.getTableFormat(McastMacsLocal));
                writer.println(McastMacsLocal.getTableFormat(McastMacsLocal));

            }
        }
        else
            writer.printf("Number of MCAST local MAC entries : %d\n\n", 0);

    }

    /**
     * Prints every remote multicast MAC entry using the shared print pattern.
     */
    public void printRemoteMcastMac(PrintWriter writer)
    {
        List<TblMcastMacsRemote> list = McastMacsRemoteService.getAllMcastMacRemote();
        System.out.println(list.toString());
        writer.println("*********************");
        writer.println("Mcast Remote MAC Table");
        writer.println("*********************");

        if( list != null && list.size() > 0)
        {
            writer.printf("Number of MCAST remote MAC entries : %d\n\n", list.size());
            System.out.println(list.get(0).getTableFormatHeader());
            writer.println(list.get(0).getTableFormatHeader());

            Iterator<TblMcastMacsRemote> it = list.iterator();
            while(it.hasNext())
            {
                TblMcastMacsRemote McastMacsRemote = it.next();
                System.out.println(McastMacsRemote.getTableFormat(McastMacsRemote));
                writer.println(McastMacsRemote.getTableFormat(McastMacsRemote));

            }
        }
        else
            writer.printf("Number of MCAST remote MAC entries : %d\n\n", 0);

    }

    /**
     * Prints every tunnel using the shared print pattern.
     */
    public void printTunnel(PrintWriter writer)
    {
        List<TblTunnel> list = TunnelService.getAllTunnels();
        System.out.println(list.toString());
        writer.println("*********************");
        writer.println("Tunnel Table");
        writer.println("*********************");

        if( list != null && list.size() > 0)
        {
            writer.printf("Number of Tunnel entries : %d\n\n", list.size());
            System.out.println(list.get(0).getTableFormatHeader());
            writer.println(list.get(0).getTableFormatHeader());

            Iterator<TblTunnel> it = list.iterator();
            while(it.hasNext())
            {
                TblTunnel Tunnel = it.next();
                System.out.println(Tunnel.getTableFormat(Tunnel));
                writer.println(Tunnel.getTableFormat(Tunnel));

            }
        }
        else
            writer.printf("Number of Tunnel entries : %d\n\n", 0);

    }

    /**
     * Dispatches on the table name to one print method, writing into a single output file, and
     * returns that file's name. The caller is expected to read the file itself. Every call
     * overwrites the previous dump, so two concurrent calls write to the same file.
     */
    @Override
    public String dumpThisTable(String tablename)
    {
        // A relative name, so the file is created in the process's working directory, not next to
        // any configuration or log.
        String outfile = "dumptableoutputfile.txt";
        try{
            // This PrintWriter constructor creates the file or truncates an existing one, and
            // encodes in UTF-8. An IOException here, such as an unwritable directory, skips
            // straight to the empty catch.
            PrintWriter writer = new PrintWriter(outfile, "UTF-8");

            System.out.println("DUMPING TABLE "+ tablename);
            log.info(tablename);
            // Names are matched exactly and case-sensitively. For example, "tunnel" does not match
            // "Tunnel" and falls through to the usage list.
            if (tablename.equals("Ucast_Macs_Remote")) {
                printRemoteMac(writer);
            }
            else if (tablename.equals("Physical_Port")) {
                printPhysicalPort(writer);
            }
            else if (tablename.equals("Physical_Locator")) {
                printPhysicalLoc(writer);
            }
            else if (tablename.equals("Physical_Locator_Set")) {
                printPhysicalLocSet(writer);
            }
            else if (tablename.equals("Logical_Switch")) {
                printLogicalSwitch(writer);
            }
            else if (tablename.equals("Ucast_Macs_Local")) {
                printLocalMac(writer);
            }
            else if (tablename.equals("Physical_Switch")) {
                printPhysicalSwitch(writer);
            }
            else if (tablename.equals("Manager")) {
                printManager(writer);
            }
            else if (tablename.equals("Arp_Sources_Local")) {
                printLocalArp(writer);
            }
            else if (tablename.equals("Arp_Sources_Remote")) {
                printRemoteArp(writer);
            }
            else if (tablename.equals("Global")) {
                printGlobal(writer);
            }
            else if (tablename.equals("Logical_Binding_Stats")) {
                printLogicalBindingStats(writer);
            }
            else if (tablename.equals("Logical_Router")) {
                printLogicalRouter(writer);
            }
            else if (tablename.equals("Mcast_Macs_Local")) {
                printLocalMcastMac(writer);
            }
            else if (tablename.equals("Mcast_Macs_Remote")) {
                printRemoteMcastMac(writer);
            }
            else if (tablename.equals("Tunnel")) {
                printTunnel(writer);
            }
            else if (tablename.equals("testing")) {                
                // Writes only a marker line and reads no table, so it can check that the dump path
                // works at all.
                writer.println(" Testing Enabled  ");
            }
            else if (tablename.equals("all")) {
                // "all" runs every printer in this fixed order into the same file, one banner
                // section per table. The order here differs from the order shown in the usage list
                // below.
                printRemoteMac(writer);
                printPhysicalPort(writer);
                printPhysicalLoc(writer);
                printPhysicalLocSet(writer);
                printLogicalSwitch(writer);
                printLocalMac(writer);
                printPhysicalSwitch(writer);
                printManager(writer);
                printLocalArp(writer);
                printRemoteArp(writer);
                printGlobal(writer);
                printLogicalBindingStats(writer);
                printLogicalRouter(writer);
                printLocalMcastMac(writer);
                printRemoteMcastMac(writer);
                printTunnel(writer);                
            }
            else {
                // An unrecognised name is not an error. The list of accepted names is written into
                // the file instead, and the file name is still returned.
                writer.println(" tablename should be one of:  ");
                writer.println("  all ");
                writer.println("  Ucast_Macs_Remote  ");
                writer.println("  Ucast_Macs_Local  ");
                writer.println("  Physical_Locator  ");
                writer.println("  Physical_Locator_Set  ");
                writer.println("  Physical_Port  ");
                writer.println("  Logical_Switch  ");
                writer.println("  Tunnel  ");
                writer.println("  Physical_Switch  ");
                writer.println("  Manager  ");
                writer.println("  Arp_Sources_Local  ");
                writer.println("  Arp_Sources_Remote  ");
                writer.println("  Global  ");
                writer.println("  Logical_Binding_Stats  ");
                writer.println("  Logical_Router  ");
                writer.println("  Mcast_Macs_Local  ");
                writer.println("  Mcast_Macs_Remote  ");
                writer.println(" \n");
            }
            // Closing flushes the buffered text. Before this call the file may be empty or partly
            // written.
            writer.close();
        }
        catch (IOException e) {
        }
        // The same name is returned whether or not the file could be written, so a missing or
        // stale file is the only sign that a write failed.
        return outfile;
    }
    
    /**
     * Every show method follows this sequence: install a new builder, let a CliUtil wrapper append
     * to it, then read it back. Because cliUtil is shared, synchronized keeps two JMX calls from
     * swapping each other's builder between these steps.
     */
    @Override
    public synchronized String showVlanAsInterface() {
    	StringBuilder builder =new StringBuilder();
    	// A fresh builder on each call keeps text from an earlier call out of this result.
    	cliUtil.setBuilder(builder);
    	// UCAST_REMOTE selects the remote unicast MAC data, and null is passed where a port name
    	// would go.
    	cliUtil.showVlanAsInterfaceWrapper(enumFlag.UCAST_REMOTE,null);
    	return cliUtil.getBuilder().toString();
    }
    
    /**
     * Same call as showVlanAsInterface, with the port name passed through unchanged.
     */
    @Override
    public synchronized String showVlanAsInterfaceUsingName(String portName) {
    	StringBuilder builder =new StringBuilder();
    	cliUtil.setBuilder(builder);
    	cliUtil.showVlanAsInterfaceWrapper(enumFlag.UCAST_REMOTE,portName);
    	return cliUtil.getBuilder().toString();
    }
    
    /**
     * Same wrapper as the three methods below. With all three keys left null, VLAN_ID is the
     * selector.
     */
    @Override
    public synchronized String showMacAsVlan() {
    	StringBuilder builder =new StringBuilder();
    	cliUtil.setBuilder(builder);
    	cliUtil.showMacLogicalSwitchWrapper(enumFlag.UCAST_REMOTE,null,null,null,enumLogicalSwitch.VLAN_ID);
    	return cliUtil.getBuilder().toString();
    }
    
    /**
     * The VLAN id goes in the first key slot. The tunnel and logical-switch slots stay null, and
     * VLAN_ID tells the wrapper which slot to read.
     */
    @Override
    public synchronized String showMacUsingVlanId(String vlanId) {
    	StringBuilder builder =new StringBuilder();
    	cliUtil.setBuilder(builder);
    	cliUtil.showMacLogicalSwitchWrapper(enumFlag.UCAST_REMOTE,vlanId,null,null,enumLogicalSwitch.VLAN_ID);
    	return cliUtil.getBuilder().toString();
    }
    
    /**
     * The tunnel id goes in the second slot, with TUNNEL_ID as the selector.
     */
    @Override
    public synchronized String showMacUsingTunnelId(String tunnelId) {
    	StringBuilder builder =new StringBuilder();
    	cliUtil.setBuilder(builder);
    	cliUtil.showMacLogicalSwitchWrapper(enumFlag.UCAST_REMOTE,null,tunnelId,null,enumLogicalSwitch.TUNNEL_ID);
    	return cliUtil.getBuilder().toString();
    }
    
    /**
     * The logical switch UUID goes in the third slot, with LOGICAL_SWITCH_ID as the selector.
     */
    @Override
    public synchronized String showMacUsingLogicalSwitchUuid(String logicalSwitchUuid) {
    	StringBuilder builder =new StringBuilder();
    	cliUtil.setBuilder(builder);
    	cliUtil.showMacLogicalSwitchWrapper(enumFlag.UCAST_REMOTE,null,null,logicalSwitchUuid,enumLogicalSwitch.LOGICAL_SWITCH_ID);
    	return cliUtil.getBuilder().toString();
    }
    
    
    /**
     * Takes no arguments. The wrapper writes its counts straight into the builder installed here.
     */
    @Override
    public synchronized String showCounterUsingVlanId() {
    	StringBuilder builder =new StringBuilder();
    	cliUtil.setBuilder(builder);
    	cliUtil.showMacCounterVlanWrapper();
    	return cliUtil.getBuilder().toString();
    }
    
    
    /**
     * The wrapper's own return value is ignored here, and the text is read from the builder
     * instead.
     */
    @Override
    public synchronized String showMacAsVtep() {
    	StringBuilder builder =new StringBuilder();
    	cliUtil.setBuilder(builder);
    	cliUtil.showMacVtepWrapper(enumFlag.UCAST_REMOTE,null,null,enumPhysicalLocator.VTEP_IP);
    	return cliUtil.getBuilder().toString();
    }
    
    /**
     * Unlike showMacAsVtep, this returns the wrapper's return value directly. The builder
     * installed just before is never read here.
     */
    @Override
    public synchronized String showMacUsingVtep(String vtepIP) {
    	StringBuilder builder =new StringBuilder();
    	cliUtil.setBuilder(builder);
    	return cliUtil.showMacVtepWrapper(enumFlag.UCAST_REMOTE,vtepIP,null,enumPhysicalLocator.VTEP_IP);
    }
    
    /**
     * Like showMacUsingVtep, this returns the wrapper's return value. The UUID goes in the second
     * slot, with PHYSICAL_LOCATOR_ID as the selector.
     */
    @Override
    public synchronized String showMacUsingPhysicalLocatorUuid(String physicalLocatorUuid) {
    	StringBuilder builder =new StringBuilder();
    	cliUtil.setBuilder(builder);
    	return cliUtil.showMacVtepWrapper(enumFlag.UCAST_REMOTE,null,physicalLocatorUuid,enumPhysicalLocator.PHYSICAL_LOCATOR_ID);
    }
    
    /**
     * Counterpart of showCounterUsingVlanId; the counts are grouped by VTEP.
     */
    @Override
    public synchronized String showCounterUsingVtep() {
    	StringBuilder builder =new StringBuilder();
    	cliUtil.setBuilder(builder);
    	cliUtil.showMacCounterVtepWrapper();
    	return cliUtil.getBuilder().toString();
    }
    
    /**
     * Passing null where showParamMacDetail passes a MAC gives this detail call with no MAC
     * argument.
     */
    @Override
    public synchronized String showMacDetail() {
    	StringBuilder builder =new StringBuilder();
    	cliUtil.setBuilder(builder);
    	cliUtil.showMacDetailWrapper(null);
    	return cliUtil.getBuilder().toString();
    }
    
    
    /**
     * Input that already contains a colon is passed through as is. Any other input is split into
     * pairs by the regex. For example, "aabbccddeeff" becomes "aa:bb:cc:dd:ee:ff", because the
     * lookahead stops a colon after the final pair. An odd length such as "abc" becomes "ab:c".
     */
    @Override
    public synchronized String showParamMacDetail(String mac) {
    	// insert ':' after every two characters when the MAC has no separators
    	if (mac.indexOf(':') == -1) 
    		mac = mac.replaceAll("..(?!$)", "$0:");
    	StringBuilder builder =new StringBuilder();
    	cliUtil.setBuilder(builder);
    	cliUtil.showMacDetailWrapper(mac);
    	return cliUtil.getBuilder().toString();
    }
    
    /**
     * Converts the code first, so a bad code throws before any notification is sent. The object
     * value is passed to the notifier unchanged.
     */
    @Override
    public void generateSystemEvent(int eventNumber, String objectValue) {
        SystemNotificationIntf.SystemNotificationEventType theEvent = convertIntToSystemEvent(eventNumber);
        SystemNotifier.sendNotifications(theEvent, objectValue);
    }

    /**
     * Maps the codes 0 to 7 to event types. For example, 3 gives CONFIGURATION_INFO_CHANGED, and 8
     * or -1 throws.
     */
    private SystemNotificationIntf.SystemNotificationEventType convertIntToSystemEvent(int theInt) {
        SystemNotificationIntf.SystemNotificationEventType theEvent;
        // Logged before the switch, so this line also appears for codes that are then rejected.
        logThisMessage("Bean about to send an Event ...");
        switch (theInt) {
            case 0:  
                theEvent = SystemNotificationIntf.SystemNotificationEventType.SYSTEM_SHUTDOWN;
                // Code 0 calls shutdownAllThreadsAndDie here, during the conversion. This happens
                // before generateSystemEvent sends the SYSTEM_SHUTDOWN notification.
                SystemNotifier.shutdownAllThreadsAndDie() ;
                break;
            case 1:  
                theEvent = SystemNotificationIntf.SystemNotificationEventType.SWITCH_JUST_WENT_DOWN;
                break;
            case 2:  
                theEvent = SystemNotificationIntf.SystemNotificationEventType.SWITCH_JUST_CAME_UP;
                break;
            case 3:  
                theEvent = SystemNotificationIntf.SystemNotificationEventType.CONFIGURATION_INFO_CHANGED;
                break;
            case 4:  
                theEvent = SystemNotificationIntf.SystemNotificationEventType.START_ALL_JPS;
                break;
            case 5:  
                theEvent = SystemNotificationIntf.SystemNotificationEventType.RELEASE_ALL_JPS;
                break;
            case 6:  
                theEvent = SystemNotificationIntf.SystemNotificationEventType.JP_WAS_STARTED;
                break;
            case 7:  
                theEvent = SystemNotificationIntf.SystemNotificationEventType.JP_WAS_ABANDONED;
                break;
            // Out-of-range codes propagate to the JMX caller as IllegalArgumentException.
            default: throw new IllegalArgumentException("Bad value = " + theInt);
        }
        return theEvent;
    }

    /**
     * Answers with a pipe-separated string: "YES|" or "NO|" followed by the controller JSON, or
     * "OTHER| VPC = " followed by the mode name. Callers split on the first "|" to read the
     * verdict.
     */
    @Override
    public String areYouPrimaryVpcAndConnectedToControllers() {
        VpcModeSupport.VpcModeType theMode = VpcModeSupport.getVpcMode();
        String controllerStatus = "";
        String retval = "";
        // Fetched before the mode is checked, so it is read even when the answer will be OTHER.
        controllerStatus = ConnectionStatusManager.getJsonDescribingCurrentControllerConnections();
        if (theMode == VpcModeSupport.VpcModeType.VPC_IS_SECONDARY) {
            // Spring's hasText is false for null, empty or whitespace-only text. A secondary peer
            // whose status is "  " therefore returns just "NO|".
            if (controllerStatus == null || !StringUtils.hasText(controllerStatus)) {
                retval = "NO|";
            }
            else {
                retval = "NO|"+controllerStatus;
            }
        }
        else if (theMode == VpcModeSupport.VpcModeType.VPC_IS_PRIMARY) {
            // The primary branch appends the status as it is, with no blank check.
            retval =  "YES|"+controllerStatus;
        }
        else {
            // Covers every mode other than primary and secondary, and reports the mode's name for
            // diagnosis.
            retval =  "OTHER| VPC = "+ theMode.toString();
        }


        log.info("Returning staus from retmote Bean call (aka areYouPrimaryVpcAndConnectedToControllers) : >" + retval + "<");
        return retval;
    }
    /**
     * null as the id asks the wrapper for logical switch information with no id given.
     */
    @Override
    public synchronized String showLogicalSwitch() {
    	StringBuilder builder =new StringBuilder();
    	cliUtil.setBuilder(builder);
    	cliUtil.showLogicalSwitchInfoWrapper(null);
    	return cliUtil.getBuilder().toString();
    }
    
    /**
     * The id is passed through unchanged to the same wrapper as showLogicalSwitch.
     */
    @Override
    public synchronized String showLogicalSwitchUsingId(String logicalSwitchId) {
    	StringBuilder builder =new StringBuilder();
    	cliUtil.setBuilder(builder);
    	cliUtil.showLogicalSwitchInfoWrapper(logicalSwitchId);
    	return cliUtil.getBuilder().toString();
    }
}
