/*
 * Brings each configured switch into service by reading its state over NX-API and filling the
 * local tables from it. performSystemStartupForOneSwitch is the entry point for one host: it marks
 * the host as being loaded under a class-wide lock, then runs loadPortInterfaceForOneSwitch, seeds
 * Open vSwitch and interface rows, records success or failure for the host, and then pulls all
 * switch data. loadPortInterfaceForOneSwitch chains its fetch steps through one itWorked flag, so
 * the first failure skips every later step. Other helpers check the reported switch type against
 * wildcard patterns, cross-check keepalive IPs between the two switches, subscribe to tables and
 * log startup and version details.
 */
package com.nexus.andromeda.management;

import com.nexus.andromeda.config.ConfigurationHandler;
import com.nexus.andromeda.config.OverallConfiguration;
import com.nexus.andromeda.config.SupportedSwitchType;
import com.nexus.andromeda.config.SwitchVpcPort;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalPort;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalSwitch;
import com.nexus.andromeda.jsonrpc.service.AndromedaLoadDbFromSwitch;
import com.nexus.andromeda.jsonrpc.service.NXAPITLJsonService;
import com.nexus.andromeda.jsonrpc.service.VPCTLService;
import com.nexus.andromeda.open_vSwitch.dao.InterfaceDao;
import com.nexus.andromeda.open_vSwitch.dao.OpenVswitchDao;
import com.nexus.andromeda.open_vSwitch.model.TblInterface;
import com.nexus.andromeda.open_vSwitch.model.TblOpenVswitch;
import com.nexus.andromeda.open_vSwitch.serviceAbstractLayer.InterfaceService;
import com.nexus.andromeda.open_vSwitch.serviceAbstractLayer.OpenVswitchService;
import com.nexus.andromeda.ovsdb.jsonrpc.util.SwitchVpcStatus;
import com.nexus.andromeda.ovsdb.jsonrpc.util.VPCStatus;
import com.nexus.andromeda.serviceAbstractLayer.HardwareVtepMutationService;
import com.nexus.andromeda.serviceAbstractLayer.MacBatchService;
import com.nexus.andromeda.serviceAbstractLayer.NotificationBatchExecutor;
import com.nexus.andromeda.serviceAbstractLayer.PhysicalPortService;
import com.nexus.andromeda.serviceAbstractLayer.PhysicalSwitchService;
import com.nexus.andromeda.serviceAbstractLayer.SchemaVersions;
import com.nexus.andromeda.systemmetric.FunctionCallMetric;
import com.nexus.andromeda.tl.NXAPITLServiceImpl;
import com.nexus.andromeda.tl.TLSwitchInfo;
import com.nexus.andromeda.tl.model.NxApiRpcCall;
import com.thetransactioncompany.jsonrpc2.JSONRPC2ParseException;
import com.thetransactioncompany.jsonrpc2.client.JSONRPC2SessionException;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;

import org.apache.log4j.Logger;
import org.springframework.util.StringUtils;

public class SystemStartup {
	private static final Logger log = Logger.getLogger(SystemStartup.class);

	/**
	 * Shared by getConfig and checked first, so the batch flags are read at most once per process.
	 */
	private static boolean hasBeenConfigured = false;

	/**
	 * Copies the MAC batch tuning flags from the current configuration into static fields of the
	 * batch classes; both load methods call it before talking to a switch.
	 */
	private static void getConfig() {
		if (hasBeenConfigured == true)
			return;

		// Set before the configuration is read, so a null configuration is only warned about once
		// and is never retried.
		hasBeenConfigured = true;
		OverallConfiguration oc = ConfigurationHandler.getCurrentConfiguration();
		if (oc == null) {
			log.warn("OverallConfiguration is NULL??");
			return;
		}

		// Uses 1000 when the configuration has no macbatchwaittime flag.
		NotificationBatchExecutor.MAC_BATCH_WAIT_TIME = oc.getIntFlagFromOtherInfoWithDefault(
				"macbatchwaittime", 1000);

		// The default is the field's current value, so a missing macbatchsize flag leaves the
		// batch size unchanged.
		MacBatchService.MAC_BATCH_SIZE = oc.getIntFlagFromOtherInfoWithDefault("macbatchsize",
				MacBatchService.MAC_BATCH_SIZE);

	}

	/**
	 * Runs the load steps in a fixed order, each only while itWorked is still true, and returns
	 * false at the first failure or on any exception. The keepalive IP check afterwards runs
	 * whatever the load result was, and it may stop the whole process.
	 */
	public static boolean loadPortInterfaceForOneSwitch(TLSwitchInfo switchInfo) {
		// Records a call metric tagged with the thread name, the switch host and a millisecond
		// timestamp.
		SystemMetricReporter
				.getInstance()
				.addAndAggregateMetric(
						new FunctionCallMetric(Thread.currentThread().getName(),
								"loadPortInterfaceForOneSwitch(SystemStartUp) for " + switchInfo.getHost(),
								LocalDateTime.now()
										.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS"))));

		boolean itWorked = true;

		getConfig();

		try {
			try {
				NXAPITLServiceImpl nxapiTLServiceImpl = new NXAPITLServiceImpl();
				// A null or empty token counts as failure, so every later step in this method is
				// skipped.
				String token = nxapiTLServiceImpl.ensureValidTokenOrGetANewOne(switchInfo.getTokenValue(), switchInfo);
				if (token != null && token.length() > 0) {
					itWorked = true;
				} else {
					itWorked = false;
					log.trace("loadPortInterfaceForOneSwitch: got failure from ensureValidTokenOrGetANewOne.");
				}

				// Created only once the token is valid; every later use is behind itWorked ==
				// true, which can only still hold if this creation ran.
				NXAPITLJsonService nxapiJsonService = null;
				if (itWorked == true) {
					nxapiJsonService = new NXAPITLJsonService();
					// Fills the primary and secondary tunnel IPs into switchInfo before the VPC
					// and port steps, which are given that same switchInfo.
					itWorked = getSystemTableAndSetDataInSwitchInfo(nxapiTLServiceImpl, switchInfo);
					if (itWorked == false) {
						log.trace("loadPortInterfaceForOneSwitch: got failure from getSystemTableAndSetDataInSwitchInfo.");
					}
				}

				if (itWorked == true) {
					// The serial number is only checked for null here, and null ends the load.
					String serialNum = nxapiJsonService.getSystemSerialNum(nxapiTLServiceImpl, switchInfo);
					if (serialNum == null) {
						itWorked = false;
						log.trace("loadPortInterfaceForOneSwitch: got failure from getSystemSerialNum.");
					}
				}

				List<SwitchVpcPort> vpcPortList = null;
				if (itWorked == true) {
					// The VPC port list is kept for loadPortInterfaceDetails further down; VPC
					// role and keepalive details are set on switchInfo before the VPC status is
					// built from the switch.
					vpcPortList = NXAPITLJsonService.getVpcPortList(nxapiTLServiceImpl, switchInfo);

					VPCStatus.setTlSwitchInfoWithVpcRoleSrcIpDestIpPeerLinkIf(nxapiTLServiceImpl, switchInfo);

					itWorked = VPCTLService.goReadFromSwitchAndBuildVpcStatus(switchInfo);
					if (itWorked == false) {
						log.trace("loadPortInterfaceForOneSwitch: got failure from goReadFromSwitchAndBuildVpcStatus.");
					}

				}
				String result = null;
				if (itWorked == true) {
					result = nxapiJsonService.loadPortInterfaceDetails(nxapiTLServiceImpl, vpcPortList, switchInfo);
					if (result == null) {
						itWorked = false;
						log.trace("loadPortInterfaceForOneSwitch: got failure from loadPortInterfaceDetails.");
					}
				}
				if (itWorked == true) {
					List<TblPhysicalSwitch> physicalSwitchList = PhysicalSwitchService.getAllPhysicalSwitch();
					// Tunnel interface details are loaded only while no physical switch rows
					// exist, so only a load that finds that table empty or null does this step.
					if (physicalSwitchList == null || physicalSwitchList.size() <= 0) {
						log.debug(" loading physicalswitch data " + switchInfo.getHost());

						result = NXAPITLJsonService.loadTunnelIntfDetails(switchInfo);
						if (result == null) {
							itWorked = false;
							log.trace("loading physicalswitch: got failure from loadTunnelIntfDetails.");
						}
					}
				}
				String nxapiMac = null;
				// MAC loading is skipped when Nuage is enabled, and a null MAC result is logged
				// but is not treated as a failure.
				if (itWorked == true && !SchemaVersions.isNuageEnabled()) {
					nxapiMac = nxapiJsonService.loadMacDetails(nxapiTLServiceImpl, switchInfo);
					if (nxapiMac == null) {
						log.trace(" @@@@@  Either no MAC found Found from getMacTable OR MAC is kept in Memory, not saved to DB yet.");
					} else {
						log.debug("NXAPI Intial Mac: " + nxapiMac);
					}
				}
			} catch (Exception e) {
				log.warn("Exception caught", e);
				itWorked = false;
			}

			// Runs even when the load above failed, because the inner catch has already absorbed
			// load exceptions.
			if (compareAPIVPCSwitchIPWithConfigSwitchIP() == false) {
				OverallConfiguration oc = ConfigurationHandler.getCurrentConfiguration();
				// The flag defaults to true, so a keepalive mismatch shuts the process down unless
				// the configuration turns this off.
				boolean shouldCrash = oc.getBoolFlagFromOtherInfoWithDefault("SYS_CrashIfSrcDestMismatch", true);
				if (shouldCrash == true) {
					SystemNotifier.shutdownAllThreadsAndDie();
				} else {
					log.warn("The PKA SRC/DEST compare FAILED .. but the config flag says go ahead and run anyway");
				}
			}
		} catch (Exception e) {
			// Catches exceptions thrown by the keepalive check or the configuration lookup after
			// the load.
			log.warn("FAILURE: loadPortInterfaceForOneSwitch caught exception", e);
			itWorked = false;
		}

		log.trace("loadPortInterfaceForOneSwitch: returning " + itWorked + " for switch = " + switchInfo.getHost());
		return itWorked;
	}

	/**
	 * Matches case-insensitively, and allows one trailing * as a prefix wildcard. For example,
	 * "N9K*" against "n9k-c93180": wildPos is 3 and is the last character, so the prefixes "N9K"
	 * and "n9k" are compared and match. A * anywhere else fails the match. A null actual type
	 * throws at equalsIgnoreCase.
	 */
	private static boolean compareActualSwitchTypeWithGivenSupportedSwitchType(String actualSwitchType,
			String supportedSwitchType) {
		boolean retval = false;

		log.trace("Comparing supportedSwitchType = " + supportedSwitchType + " with actualSwitchType = "
				+ actualSwitchType);

		if (actualSwitchType.equalsIgnoreCase(supportedSwitchType)) {
			log.trace("Strings match");
			retval = true;
		} else {
			int wildPos = supportedSwitchType.indexOf("*");
			if (wildPos > -1) {
				if (wildPos == (supportedSwitchType.length() - 1)) {
					// The actual type is shorter than the prefix before the *. With "N9K*",
					// wildPos is 3: actual "N9" (length 2) fails here, while actual "N9K" (length
					// 3) passes on to the prefix compare and matches, so the * can match nothing.
					if (wildPos > (actualSwitchType.length() - 1)) {
						if (log.isTraceEnabled()) {
							log.trace("wildcard pos (" + (wildPos + 1) + ") is BEYOND len of string ( "
									+ actualSwitchType.length() + ")");
						}
						retval = false;
					} else {
						// The * is the last char, so only the part before it has to match
						// the start of the actual type.

						String shortActual = actualSwitchType.substring(0, wildPos);
						String shortSupported = supportedSwitchType.substring(0, wildPos);

						if (shortActual.equalsIgnoreCase(shortSupported)) {
							log.trace("Wildcard matched!!  shortActual >" + shortActual + "<, shortSupported >"
									+ shortSupported + "<");
							retval = true;
						} else {
							log.trace("Wildcard did not match.  shortActual >" + shortActual + "<, shortSupported >"
									+ shortSupported + "<");
							retval = false;
						}
					}
				} else {
					// Wildcard is NOT at the end of the string, not matched, and fails.
					log.trace("Wildcard showed up as NON last char");
					retval = false;
				}
			} else {
				log.trace("Strings do not match and no wildcard detected");
				retval = false;
			}
		}
		return retval;
	}

	/**
	 * Every configured switch must report a type matching at least one entry in sstList. Checking
	 * stops at the first switch that matches none, and that switch makes the result false. An
	 * empty switch list or an empty sstList returns false, and any exception also gives false.
	 */
	public static boolean verifySwitchIsALegalSwitch(List<SupportedSwitchType> sstList) {
		boolean matchWasFound = false;

		try {

			OverallConfiguration globalConfig = ConfigurationHandler.getCurrentConfiguration();
			List<TLSwitchInfo> list = globalConfig.getTLSwitchInfo();
			for (TLSwitchInfo switchInfo : list) {
				NXAPITLServiceImpl nxapiService = new NXAPITLServiceImpl();
				String actualSwitchType = nxapiService.getSwitchType(switchInfo);
				log.trace("The switch returns SwitchType = >" + actualSwitchType + "<");

				String outputMessage = "Value returned from switch: >" + actualSwitchType + "<.";

				SupportedSwitchType sst = null;
				String supportedType = "";
				// Reset for each switch so the returned value reflects the last switch checked.
				matchWasFound = false;

				Iterator<SupportedSwitchType> iterator = sstList.iterator();
				// Keeps iterating after a match, so outputMessage records the result for every
				// entry, which is logged if no entry matches.
				while (iterator.hasNext()) {
					sst = iterator.next();
					if (sst == null) {
						outputMessage += "  SwitchType = null.";
					} else {
						supportedType = sst.getSwitchType();
						if (supportedType == null) {
							outputMessage += "  SuppoortedSwitchType.SwitchType = null.";
						} else if (compareActualSwitchTypeWithGivenSupportedSwitchType(actualSwitchType, supportedType)) {
							outputMessage += "  " + supportedType + " was found as a match !!";
							matchWasFound = true;
						} else {
							outputMessage += "  " + supportedType + " does not match " + actualSwitchType + ".";
						}
					}
				}

				if (matchWasFound) {
					log.trace(
							"SUCCESS: The SwitchType value returned by the switch WAS FOUND as a legal switch type in our configuration!!");
				} else {
					log.fatal(
							"FAILURE: The SwitchType value returned by the switch WAS NEVER FOUND as a legal switch type in our configuration!!");
					log.fatal("Search results = " + outputMessage);
					break;
				}
			}

		} catch (Exception e) {
			log.fatal("FAILURE: VerifySwitchIsALegalSwitch caught exception", e);
			matchWasFound = false;
		}

		return matchWasFound;
	}

	/**
	 * Subscribes to tables on switch 1 and, when it is configured, on switch 2, using one service
	 * instance. Returns false only when there is no configuration.
	 */
	public static boolean performTableSubscriptionRelatedInitializations() {

		OverallConfiguration oc = ConfigurationHandler.getCurrentConfiguration();

		if (oc == null) {
			return false;
		}

		NXAPITLServiceImpl nxapiTLServiceImpl = new NXAPITLServiceImpl();
		log.trace(
				"performTableSubscriptionRelatedInitializations: Calling TableSubscription  for switch = "
						+ oc.getTLSwitch1().getHost());
		nxapiTLServiceImpl.tableSubscription(oc.getTLSwitch1());
		if (oc.getTLSwitch2() != null) {
			log.trace(
					"performTableSubscriptionRelatedInitializations: Calling TableSubscription  for switch = "
							+ oc.getTLSwitch2().getHost());
			nxapiTLServiceImpl.tableSubscription(oc.getTLSwitch2());
		}
		return true;
	}

	/**
	 * Returns true at once when the host is already marked as loaded or loading, so a second
	 * caller does not wait for a run in progress. Otherwise it returns the result of this run.
	 */
	public static boolean performSystemStartupForOneSwitch(TLSwitchInfo switchInfo) {
		boolean retval = true;

		String host = switchInfo.getHost();

		boolean alreadyDone;
		// The check and the in-progress mark happen under one class lock, so two threads starting
		// the same host cannot both pass the check.
		synchronized (SystemStartup.class) {
			alreadyDone = ConnectionStatusManager.getHaveWeEverDownloadedDataFromThisSwitch(host);
			if (!alreadyDone) {
				// Mark the download for this switch as in progress
				ConnectionStatusManager.setHaveWeEverDownloadedDataFromThisSwitch(host, 1);
			}
		}
		if (alreadyDone) {
			log.trace("performSystemStartupForOneSwitch has already been run (OR IS IN PROGRESS) for switch = " + host);
			return true;
		}

		log.trace("performSystemStartupForOneSwitch has YET to be done for switch = " + host
				+ ". Setting in progress. Starting now ...");

		try {
			NXAPITLServiceImpl nxapiTLServiceImpl = new NXAPITLServiceImpl();
			// The token is made valid here as well as inside loadPortInterfaceForOneSwitch, which
			// checks the returned token.
			nxapiTLServiceImpl.ensureValidTokenOrGetANewOne(switchInfo.getTokenValue(), switchInfo);
			retval = loadPortInterfaceForOneSwitch(switchInfo);

			if (retval == false) {
				log.debug("performSystemStartupForOneSwitch: loadPortInterfaceForOneSwitch failed for switch = "
						+ switchInfo.getHost());
			} else {
				OpenVswitchDao openVswitchDao = new OpenVswitchDao();
				List<TblOpenVswitch> list = openVswitchDao.findAllByTable();
				// Seeds the Open vSwitch table only when it is empty, so later switches do not add
				// a second row.
				if (list.size() == 0) {
					OpenVswitchService openVswitch = new OpenVswitchService();
					openVswitch.insertToDerby();
				}

				HardwareVtepMutationService.checkGlobal();

				// Create one interface per physical port if none exist yet
				InterfaceDao interfaceDao = new InterfaceDao();
				// Creates one interface row for each physical port name, and only when the
				// interface table is empty, so the first switch that finishes fills it and later
				// ones leave it alone.
				List<TblInterface> interfaceList = interfaceDao.findAllByTable();
				if (interfaceList.size() == 0) {
					InterfaceService interfaceService = new InterfaceService();
					List<TblPhysicalPort> physicalPortList = PhysicalPortService.getAllPhysicalPort();
					if (physicalPortList != null) {
						log.trace("SystemStartup: PhysicalPortList had size = " + physicalPortList.size());
						Iterator<TblPhysicalPort> iter = physicalPortList.iterator();
						while (iter.hasNext()) {
							TblPhysicalPort physicalPort = iter.next();
							interfaceService.insertIntialDataToDerby(physicalPort.getName());
						}
					} else {
						log.trace("SystemStartup: PhysicalPortList was NULL");
					}
				}

				String vpcRole = switchInfo.getVpcRole();

				// The converted role is only logged here.
				SwitchVpcStatus.SwitchVpcRoleType role = SwitchVpcStatus.convertStringToSwitchVpcRole(vpcRole);

				log.trace("performSystemStartupForOneSwitch: Just read VPC Role = >" + role.toString()
						+ "< for Switch " + switchInfo.getHost());

				retval = true;
			}
		} catch (Exception e) {
			log.fatal("performSystemStartupForOneSwitch: FAILURE: performSystemStartup caught exception", e);
			retval = false;
		}
		
		
		// The host mark goes to 2 after success and back to 0 after failure, replacing the
		// in-progress value 1 set above.
		if (retval == true) {
			log.info("performSystemStartupForOneSwitch: ---------------- System Initialization for Switch "
					+ switchInfo.getHost() + " has Completed ---------- ");
			ConnectionStatusManager.setHaveWeEverDownloadedDataFromThisSwitch(switchInfo.getHost(), 2);
		} else {
			ConnectionStatusManager.setHaveWeEverDownloadedDataFromThisSwitch(switchInfo.getHost(), 0);
			log.info("performSystemStartupForOneSwitch: System Initialization for Switch " + switchInfo.getHost()
					+ " has FAILED!");
		}

		// The full data pull runs whether startup succeeded or failed. Its I/O and JSON-RPC errors
		// are printed and do not change the returned value.
		try {
			AndromedaLoadDbFromSwitch.getAllDataFromSwitchToAndroDB(switchInfo);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONRPC2ParseException e) {
			e.printStackTrace();
		} catch (JSONRPC2SessionException e) {
			e.printStackTrace();
		}
		
		return retval;
	}

	/*
	 * This method may return NULL!!
	 */
	public static TLSwitchInfo getTLSwitchInfoRunning() {
		// Returns the first switch reported up. If none is up, switchInfo still holds the last
		// switch iterated, so the last configured switch comes back rather than null. Null comes
		// only from a missing configuration, an empty list, or an exception before the first
		// switch is read.
		OverallConfiguration oc = ConfigurationHandler.getCurrentConfiguration();

		if (oc == null) {
			return null;
		}

		TLSwitchInfo switchInfo = null;
		try {
			Iterator<TLSwitchInfo> iterator = oc.getTLSwitchInfo().iterator();
			while (iterator.hasNext()) {
				switchInfo = iterator.next();
				if (SwitchStatusSupport.isSwitchUp(switchInfo) == true) {
					break;
				}
			}

		} catch (Exception e) {
			log.error(" Error getting  TLSwitchInfoRunning", e);
		}
		return switchInfo;
	}

	/*
	 * Dump some basic info to the log file for every startup
	 */
	public static void logStartupInfo() {
		log.info("--------------------- Starting ----------------------------");
		log.info("");
		log.info("   Startup Time = " + new Date().toString());
		// Read from the version file next to the running code, or one of the Unknown texts when
		// that file cannot be read.
		String versionDescriptor = getAndromedaVersionDescriptor();
		log.info("   Version Info = " + versionDescriptor);
		log.info("");
		log.info("-----------------------------------------------------------");

		OverallConfiguration globalConfig = ConfigurationHandler.getCurrentConfiguration();
		// Assumes a configuration is loaded; the configuration dumps its own settings into the
		// log.
		globalConfig.dumpToLog(true);
	}

	/*
	 * Reads the version file found next to the running jar.
	 */
	private static String getAndromedaVersionDescriptor() {

		// Looks for version.txt in the directory that holds the running jar, or holds the class
		// directory when run from classes. The fallback texts differ by cause: "(Unknown)" when
		// there is no code location, "Unknown." when the file is missing or unreadable, and
		// "Unknown" after an exception.
		final String VERSION_FILE_NAME = "version.txt";

		String descriptor = "";

		try {
			final URL location = SystemStartup.class.getProtectionDomain().getCodeSource().getLocation();
			if (location == null) {
				descriptor = "(Unknown)";
			} else {
				// Going through toURI decodes escaped characters in the path, such as %20 for
				// spaces.
				File jarFile = new File(location.toURI().getPath());
				String jarDir = jarFile.getParentFile().getPath();

				String versionPath = jarDir + File.separator + VERSION_FILE_NAME;
				File versFile = new File(versionPath);

				if (versFile.exists() && versFile.canRead()) {
					try (Scanner scanner = new Scanner(versFile)) {
						// The end-of-input delimiter makes next() return the whole file as one
						// token. An empty file throws here, and the catch turns that into
						// "Unknown".
						descriptor = scanner.useDelimiter("\\Z").next();
					}
				} else {
					descriptor = "Unknown.";
					log.trace("VersFile = " + versFile.toString());
				}
			}
		} catch (Exception e) {
			log.trace("Except occurred", e);
			descriptor = "Unknown";
		}
		return descriptor;

	}

	/**
	 * Calls getSystemTable and stores the primary and secondary tunnel IPs on switchInfo. Returns
	 * false only when the call or the parsing throws. An empty or null result map leaves
	 * switchInfo unchanged and still returns true.
	 */
	private static boolean getSystemTableAndSetDataInSwitchInfo(NXAPITLServiceImpl nxapiTLServiceImpl,
			TLSwitchInfo switchInfo) {
		boolean retval = true;
		String primaryTunnelIp = null;
		String secondaryTunnelIp = null;
		String managementIp = null;
		new NXAPITLJsonService();
		List<Object> getSystemTableParams = new LinkedList<Object>();
		String systemTableResponse = null;
		try {
			systemTableResponse = nxapiTLServiceImpl.getIntfTable("getSystemTable", getSystemTableParams, switchInfo);
			// Wraps the raw reply as the value of an nxApiRpcCall key so getMethodCall can parse
			// it; a reply R becomes {"nxApiRpcCall":R}.
			systemTableResponse = "{\"nxApiRpcCall\":" + systemTableResponse + "}";
			NxApiRpcCall nxapiRpcCall = NXAPITLJsonService.getMethodCall(systemTableResponse);
			HashMap<String, String> aggregateVxlanInterfaceEntryMap = NXAPITLJsonService
					.getSystemTableDataFromNxApiCall(nxapiRpcCall);

			// The VLAN bit set is loaded from the same parsed call before the map is checked, so
			// it is loaded even when no tunnel IPs come back.
			NXAPITLJsonService.loadVlanBitSet(nxapiRpcCall);
			if (aggregateVxlanInterfaceEntryMap != null && aggregateVxlanInterfaceEntryMap.size() > 0) {
				primaryTunnelIp = aggregateVxlanInterfaceEntryMap.get("primaryTunnelIp");
				secondaryTunnelIp = aggregateVxlanInterfaceEntryMap.get("secondaryTunnelIp");
				managementIp = aggregateVxlanInterfaceEntryMap.get("mgmtIp");
				switchInfo.setPrimaryTunnelIp(primaryTunnelIp);
				switchInfo.setSecondaryTunnelIp(secondaryTunnelIp);
			}
		} catch (Exception e) {
			log.error(" Error occurred for getting primaryTunnelIp in getSystemTable" , e);
			retval = false;
		}
		return retval;
	}

	private static boolean compareAPIVPCSwitchIPWithConfigSwitchIP() {

		OverallConfiguration globalConfig = ConfigurationHandler.getCurrentConfiguration();
		TLSwitchInfo sw1 = globalConfig.getTLSwitch1();
		TLSwitchInfo sw2 = globalConfig.getTLSwitch2();
		try {
			// With no second switch, or a blank VPC role on either switch, there is nothing to
			// compare.
			if (sw2 == null || !StringUtils.hasText(sw1.getVpcRole()) || !StringUtils.hasText(sw2.getVpcRole())) {
				log.trace("comparePkaSrcVsDest: nothing to check.");
				return true;
			}

			// if both sw2 ips are null, then just skip, dont do any checking, dont crash.
			if (sw2.getKeepaliveSrcIp() == null && sw2.getKeepAliveDestIp() == null) {
				log.trace("comparePkaSrcVsDest: sw2 ips are null. Skipping check.");
				return true;
			}

			String ip1 = sw1.getKeepaliveSrcIp();
			String ip2 = sw2.getKeepAliveDestIp();
			if (ip1 != null && ip2 != null && ip1.equalsIgnoreCase(ip2) == false) {
				log.error("Sw1.SrcIp = " + ip1 + " does not match Sw2.DestIp = " + ip2 + ". FAILURE and CRASH");
				return false;
			}
			log.debug("We either matched Sw1.SrcIp and Sw2.DestIp or one/both is null, Sw1.SrcIp: " + ip1
					+ " Sw2.DestIp: " + ip2);

			ip1 = sw1.getKeepAliveDestIp();
			ip2 = sw2.getKeepaliveSrcIp();
			if (ip1 != null && ip2 != null && ip1.equalsIgnoreCase(ip2) == false) {
				log.error("Sw1.DstIp = " + ip1 + " does not match Sw2.SrcIp  = " + ip2 + ". FAILURE and CRASH");
				return false;
			}

			log.debug("We either matched Sw1.DstIp and Sw2.SrcIp or one/both is null, Sw1.DstIp: " + ip1
					+ " Sw2.SrcIp: " + ip2);
		} catch (Exception e) {	
			log.error(" Error occurred in compareAPIVPCSwitchIPWithConfigSwitchIP" , e);
		}
		return true;
	}

	/**
	 * The token result only sets itWorked for logging; the VRF table is fetched even when no token
	 * was obtained, and the fetch result is not returned.
	 */
	public static void loadLogicalRouter(TLSwitchInfo switchInfo) {
		boolean itWorked = true;
		getConfig();
		NXAPITLServiceImpl nxapiTLServiceImpl = new NXAPITLServiceImpl();
		String token = nxapiTLServiceImpl.ensureValidTokenOrGetANewOne(switchInfo.getTokenValue(), switchInfo);
		if (token != null && token.length() > 0) {
			itWorked = true;
		} else {
			itWorked = false;
			log.trace("loadLogicalRouter: got failure from ensureValidTokenOrGetANewOne.");
		}

		getLogicalRouterDataFromSwitch(nxapiTLServiceImpl, switchInfo);
	}

	/**
	 * Fetches getVrfTable and wraps the reply the same way as the system table before parsing it.
	 * Returns false only when the fetch or the parse throws.
	 */
	private static boolean getLogicalRouterDataFromSwitch(NXAPITLServiceImpl nxapiTLServiceImpl,
			TLSwitchInfo switchInfo) {
		boolean retval = true;
		new NXAPITLJsonService();
		List<Object> getLogicalRouterTableParams = new LinkedList<Object>();
		String logicalRouterTableResponse = null;
		try {
			logicalRouterTableResponse = nxapiTLServiceImpl.getIntfTable("getVrfTable", getLogicalRouterTableParams,
					switchInfo);
			logicalRouterTableResponse = "{\"nxApiRpcCall\":" + logicalRouterTableResponse + "}";
			NXAPITLJsonService.getMethodCall(logicalRouterTableResponse);
		} catch (Exception e) {
			log.error(" Error occurred for getting primaryTunnelIp in getSystemTable" , e);
			retval = false;
		}
		return retval;
	}

}
