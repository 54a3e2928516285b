package com.nexus.andromeda.serviceAbstractLayer.validate.hvtep;

/**
 * Arp_Sources_Remote has the same columns as Arp_Sources_Local.
 */
public class ArpSourcesRemoteValidator extends ArpSourcesLocalValidator {
}
