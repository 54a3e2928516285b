/*
 * Boots the service from a single command-line argument, the path to the system config.json, which
 * is used both to load the encryption keys and to load the global configuration. It registers a
 * JMX control bean, then calls each subsystem's static initializer in the order written. It then
 * opens a Hibernate session, updates managers in the database, configures SSL and connection
 * status, starts the authentication refresh, the table subscription setup and the metric reporter,
 * and sends a SYSTEM_STARTUP notification. After the per-switch startup and an optional delay, it
 * declares the system up. Any Throwable that escapes startup prints a stack trace and calls
 * SystemNotifier.shutdownAllThreadsAndDie.
 */
import com.nexus.andromeda.config.ConfigurationHandler;
import com.nexus.andromeda.config.EncrptDecryptUtils;
import com.nexus.andromeda.config.OverallConfiguration;
import com.nexus.andromeda.hardware_vtep.util.HibernateUtil;
import com.nexus.andromeda.jsonrpc.service.NXAPITLJsonService;
import com.nexus.andromeda.management.AndromedaControl;
import com.nexus.andromeda.management.ConnectionStatusManager;
import com.nexus.andromeda.management.SystemMetricReporter;
import com.nexus.andromeda.management.SystemNotificationIntf;
import com.nexus.andromeda.management.SystemNotifier;
import com.nexus.andromeda.management.SystemStartup;
import com.nexus.andromeda.ovsdb.jsonrpc.OVSDBJsonRpcMessageBroker;
import com.nexus.andromeda.ovsdb.jsonrpc.SSLSupport;
import com.nexus.andromeda.ovsdb.jsonrpc.util.JpModeSupport;
import com.nexus.andromeda.ovsdb.jsonrpc.util.JpSupport;
import com.nexus.andromeda.ovsdb.jsonrpc.util.ManageJJsonPeers;
import com.nexus.andromeda.ovsdb.jsonrpc.util.VPCStatus;
import com.nexus.andromeda.serviceAbstractLayer.SchemaVersions;
import com.nexus.andromeda.tl.AAARefresh;
import com.nexus.andromeda.tl.TLSwitchInfo;

import java.lang.management.ManagementFactory;
import java.util.List;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.apache.log4j.Logger;

public class AndromedaMain {

	private static Logger logger = null;
	private static OverallConfiguration globalConfig = null;
	
	public static void main(String[] args) throws Throwable {
		try {
			try {
				MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
				ObjectName name = new ObjectName("com.nexus.andromeda.management:type=AndromedaControl");
				AndromedaControl mbean = new AndromedaControl();
				// If registration fails, only a message is printed and startup carries on without
				// the control bean.
				mbs.registerMBean(mbean, name);
			} catch (Exception t) {
				System.out.println("error registering mbean");	
			}
			
			// The argument count is checked before args[0] is read; the process exits with status
			// 0 when it is missing.
			if (args.length < 1) {
				System.out.println("Error- please provide fullPath to the system config.json file.");
				System.out.println("Exiting.");
				System.exit(0);
			}
			
			// load keys for AES encryption/decryption
			if(!EncrptDecryptUtils.loadKeys(args[0])){
				// Returning here ends main without calling shutdownAllThreadsAndDie.
				System.out.println("Error in loading AES Keys" +  args[0]);
				return;
			}
			
			// handle the config file
			globalConfig = ConfigurationHandler
			.loadAndhandleConfigurationFile(args[0]);
			
			// The logger is obtained only after configuration is loaded, so every earlier message
			// goes to stdout while the field is still null.
			logger = Logger.getLogger(AndromedaMain.class);
			
			// Post config- provide a few startup messages to the logger...
			SystemStartup.logStartupInfo();
			// The schema version is taken from the loaded config's system info; a false result
			// exits the process.
			boolean 
			should_not_fail = SchemaVersions.setSystemSchemaVersion(globalConfig.getSystemInfo().getSchemaVersion());
			if (! should_not_fail) {
				logger.fatal("Failure in SetSchemaVersion!!!");
				System.exit(0);
			}
			
			SystemNotifier.initialization();
			
			JpModeSupport.initialize();
			
			ManageJJsonPeers.initialize();
			
			NXAPITLJsonService.initialize();
			
			OVSDBJsonRpcMessageBroker.initialize();
			
			SSLSupport.initialize();		
	
			VPCStatus.initialize();
			
			JpSupport.initialize();
			
			logger.trace("Initialization done");
			
			HibernateUtil.currentSession();

			ConfigurationHandler.updateDbWithManagers();

			// Configure SSL
			SSLSupport.configureSSL(globalConfig.getTlsInfo(), globalConfig.getSwitchInfo());
			
			// Initialize ConnectionStatusManager
			ConnectionStatusManager.initializeStatii(globalConfig);
			
			// set up the authentication refresh
			AAARefresh.initialize();
			
			// Initialization for handling table subscriptions
			SystemStartup.performTableSubscriptionRelatedInitializations();
			
			// start metric reporter
			SystemMetricReporter.getInstance().startReporter();

			logger.info("----- Startup code has completed ---");
						
			logger.debug("Sending Event = SYSTEM_STARTUP");

			String 
			noMsg = "";

			SystemNotifier.sendNotifications(
				SystemNotificationIntf.SystemNotificationEventType.SYSTEM_STARTUP, noMsg);
			
			logger.trace("Done with startup events.");
			
			// Failures in this block are logged and swallowed, so startup still goes on to the
			// delay and systemIsNowUp.
			try {
				OverallConfiguration myCurrentConfiguration = ConfigurationHandler.getCurrentConfiguration();
	
				if (null != myCurrentConfiguration) {
					List<TLSwitchInfo> ourTLSwitchInfo = myCurrentConfiguration
							.getTLSwitchInfo();
	
					for (TLSwitchInfo switchInfoUp : ourTLSwitchInfo) {
						// Each switch is started on its own, so one unreachable host is logged and
						// the loop moves to the next.
						try {
						SystemStartup.performSystemStartupForOneSwitch(switchInfoUp);
						} catch (Exception e) {
							logger.error(" Switch is down/not reachable" + switchInfoUp.getHost(),e);
						}
					}
	
				}
			} catch (Exception e) {
				logger.error(" Error with StartUp call",e);
			}
			
			
		// The flag is read from the config's other info and defaults to 0; for example, 5 gives a
		// sleep of 5000 ms, and the 1000L keeps that product in long arithmetic.
		int delayInSecs = globalConfig.getIntFlagFromOtherInfoWithDefault("MAIN_DelayBeforeRunMatrixInSecs", 0);
		
		logger.trace("About to delay " + delayInSecs + " before initial run of The Matrix");
		try {
			Thread.sleep(delayInSecs * 1000L);
		} catch (Exception e) {
			// Ignore
		}
		
		logger.trace("Run the Matrix...");
		
		// This runs only after every switch startup attempt and the delay have finished.
		JpModeSupport.systemIsNowUp();
	
		logger.debug("--------- Andromeda Main has completed. --------- ");
		} catch (Throwable t) {
			t.printStackTrace();
			SystemNotifier.shutdownAllThreadsAndDie();
		}
	}
}
