package com.nexus.andromeda.jsonrpc.service;

import java.util.BitSet;

import org.apache.log4j.Logger;

import com.nexus.andromeda.serviceAbstractLayer.HardwareVtepMutationService;
import com.nexus.andromeda.tl.model.Attributes;

/**
 * Keeps the set of VLANs the switch publishes for the controller (the publishedVlans attribute of
 * its controller entry, e.g. "100-199,300"). Configuration for a VLAN the switch does not publish
 * is held back; when the VLAN shows up, the held configuration is pushed down to the switch.
 */
public class VlanHandler {

	private static final Logger logger = Logger.getLogger(VlanHandler.class);

	private static final VlanHandler instance = new VlanHandler();

	private static final int MAX_VLAN = 4095;

	/**
	 * Null until the switch has published its VLANs for the first time.
	 */
	private BitSet publishedVlans = null;

	private VlanHandler() {
	}

	public static VlanHandler getInstance() {
		return instance;
	}

	/**
	 * True when the switch publishes the VLAN, given as plain number text such as "100".
	 */
	public synchronized boolean doesVlanExists(String vlan) {
		if (publishedVlans == null || vlan == null) {
			return false;
		}
		try {
			int vlanNumber = Integer.parseInt(vlan.trim());
			return vlanNumber >= 0 && vlanNumber <= MAX_VLAN && publishedVlans.get(vlanNumber);
		} catch (NumberFormatException e) {
			logger.debug("doesVlanExists: not a vlan number: " + vlan);
			return false;
		}
	}

	/**
	 * Takes the published VLANs of a controller entry. The first set seen is only recorded (no
	 * configuration is pushed before the switch is first read); after that, the held configuration
	 * of every VLAN that was not published before is pushed down.
	 */
	public void handleVlans(Attributes controllerEntryAttributes) {
		if (controllerEntryAttributes == null || controllerEntryAttributes.getPublishedVlans() == null) {
			logger.debug("handleVlans: no published vlans");
			return;
		}
		String vlanList = controllerEntryAttributes.getPublishedVlans();
		BitSet newVlans = parseVlanList(vlanList);
		BitSet addedVlans;
		synchronized (this) {
			addedVlans = (BitSet) newVlans.clone();
			if (publishedVlans == null) {
				addedVlans.clear();
			} else {
				addedVlans.andNot(publishedVlans);
			}
			publishedVlans = newVlans;
		}
		logger.debug("handleVlans: published vlans " + vlanList + ", newly added " + addedVlans);
		for (int vlan = addedVlans.nextSetBit(0); vlan >= 0; vlan = addedVlans.nextSetBit(vlan + 1)) {
			pushDownVlanConfiguration(vlan, false);
		}
	}

	/**
	 * Pushes the configuration held for the VLAN down to the switch, when the switch publishes it.
	 */
	public void pushDownVlanConfiguration(Integer vlan, boolean untagged) {
		if (!doesVlanExists(String.valueOf(vlan))) {
			logger.debug("pushDownVlanConfiguration: vlan " + vlan + " not published by the switch");
			return;
		}
		new HardwareVtepMutationService().pushDownAllStuckConfigs(vlan, untagged);
	}

	/**
	 * "100-199,300" gives the bits 100 to 199 and 300; parts that are not numbers are skipped.
	 */
	private BitSet parseVlanList(String vlanList) {
		BitSet vlans = new BitSet(MAX_VLAN + 1);
		for (String part : vlanList.split(",")) {
			String range = part.trim();
			if (range.isEmpty()) {
				continue;
			}
			try {
				int dash = range.indexOf('-');
				int first = Integer.parseInt((dash < 0 ? range : range.substring(0, dash)).trim());
				int last = dash < 0 ? first : Integer.parseInt(range.substring(dash + 1).trim());
				if (first >= 0 && last <= MAX_VLAN && first <= last) {
					vlans.set(first, last + 1);
				} else {
					logger.warn("handleVlans: vlan range out of bounds: " + range);
				}
			} catch (NumberFormatException e) {
				logger.warn("handleVlans: bad vlan range: " + range);
			}
		}
		return vlans;
	}
}
