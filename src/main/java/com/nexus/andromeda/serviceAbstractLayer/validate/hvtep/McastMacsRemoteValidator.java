package com.nexus.andromeda.serviceAbstractLayer.validate.hvtep;

/**
 * Mcast_Macs_Remote has the same columns as Mcast_Macs_Local.
 */
public class McastMacsRemoteValidator extends McastMacsLocalValidator {
}
