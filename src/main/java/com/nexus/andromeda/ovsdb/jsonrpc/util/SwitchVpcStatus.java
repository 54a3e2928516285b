/*
 * Holds one switch's VPC state: which switch of the pair it is, whether its configuration, nxapi
 * connection and web socket are up, and its VPC role as both an enum and a string. Each setter
 * stores its value and ORs a bit into whichFieldsHaveBeenSaved. haveAllFieldsBeenUpdated therefore
 * reports when all five values have been set at least once, and the five-argument constructor sets
 * all bits at once. Role strings pass through convertStringToSwitchVpcRole, and setSwitchRole
 * rewrites the stored string from the enum. equals and hashCode cover every field including the
 * bit mask, and areEqual wraps equals with null handling.
 */
package com.nexus.andromeda.ovsdb.jsonrpc.util;

import org.apache.log4j.Logger;

/**
 * This class attempts to keep track / maintain the status of a switch with respect to VPC.
 */
public class SwitchVpcStatus {

	private static Logger log = Logger.getLogger(SwitchVpcStatus.class);

	/**
	 * Role values. toString gives the capitalised label, such as "Master", which differs from the
	 * lowercase strings convertSwitchVpcRoleToString produces, such as "master".
	 */
	public enum SwitchVpcRoleType{
		UNKNOWN("Unknown"),
		VPC_IS_MASTER("Master"),
		VPC_IS_SLAVE("Slave"),
		VPC_IS_NULL("Null"),
		VPC_IS_ELECTION_NOT_DONE("Election-Not-Done");

		private String value;
		SwitchVpcRoleType(String val){value = val;}
		public String toString(){return this.value;}
	}

	// tells whether this status is for switch-1 or switch-2
	private boolean thisIsForSwitch1 = false;	

	private boolean nxapiConnected = false;

	private boolean configReady = false;

	/**
	 * Starts as UNKNOWN until a role is set. isRoleMaster and isRoleSlave test this enum, not
	 * rawSwitchRole.
	 */
	private SwitchVpcRoleType switchRole = SwitchVpcRoleType.UNKNOWN;

	private boolean webSocketConnected = false;



	// keep track of the "raw" string of the VPC role
	private String rawSwitchRole = "";


	/**
	 * One bit per tracked field: bit 0 is thisIsForSwitch1, bit 1 is nxapiConnected (set through
	 * setConnected), bit 2 is configReady, bit 3 is switchRole and bit 4 is webSocketConnected.
	 */
	private static final int FIELD_0_FLAG = 0b0000_0000_0001;
	private static final int FIELD_1_FLAG = 0b0000_0000_0010;
	private static final int FIELD_2_FLAG = 0b0000_0000_0100;
	private static final int FIELD_3_FLAG = 0b0000_0000_1000;
	private static final int FIELD_4_FLAG = 0b0000_0001_0000;


	private static final int NO_FIELDS_HAVE_BEEN_SAVED  = 0b0000_0000_0000;
	/**
	 * All five bits set gives 0b1_1111, which is 31. Any setter that has not yet been called
	 * leaves the mask below this value.
	 */
	private static final int ALL_FIELDS_HAVE_BEEN_SAVED = 0b0000_0001_1111;

	/**
	 * Bits are only ever added, never cleared, so the mask records which setters have run at least
	 * once, not whether the values changed.
	 */
	private int whichFieldsHaveBeenSaved = NO_FIELDS_HAVE_BEEN_SAVED;



	public SwitchVpcStatus() {

	}


	/**
	 * Copies every field including the saved-field mask, so the copy is equal to the source. A
	 * null source leaves all defaults and a mask of 0.
	 */
	public SwitchVpcStatus(SwitchVpcStatus otherSwitchVpcStatus) {

		if(otherSwitchVpcStatus == null) {
			return;
		}

		this.thisIsForSwitch1 = otherSwitchVpcStatus.thisIsForSwitch1;
		this.nxapiConnected = otherSwitchVpcStatus.nxapiConnected;
		this.configReady = otherSwitchVpcStatus.configReady;
		this.switchRole = otherSwitchVpcStatus.switchRole;
		this.rawSwitchRole = otherSwitchVpcStatus.rawSwitchRole;
		this.webSocketConnected = otherSwitchVpcStatus.webSocketConnected;

		this.whichFieldsHaveBeenSaved = otherSwitchVpcStatus.whichFieldsHaveBeenSaved;
	}


	public SwitchVpcStatus(boolean thisIsForSwitch1, boolean configReady, boolean connected, 
			boolean websocketConnected,  String switchRole) {
		super();
		this.thisIsForSwitch1 = thisIsForSwitch1;
		this.configReady = configReady;

		// A null or unrecognised role becomes UNKNOWN here, while rawSwitchRole below keeps the
		// string exactly as passed: "MASTER" stays "MASTER" and null stays null.
		this.switchRole = convertStringToSwitchVpcRole(switchRole);

		this.nxapiConnected = connected;
		this.rawSwitchRole = switchRole;
		this.webSocketConnected = websocketConnected;

		// mark all fields as saved
		fieldWasSaved(ALL_FIELDS_HAVE_BEEN_SAVED);

		log.debug("SwitchRole(3) was set to " + this.switchRole.toString() + " >> " + this.toString());

	}



	/**
	 * A helper method that marks the given flag bits as saved, telling us which 
	 * fields of this object have been set.
	 * @param completeFlagVal
	 */
	private void fieldWasSaved(int completeFlagVal) {

		whichFieldsHaveBeenSaved |= completeFlagVal;
	}


	// true if all fields have been saved.
	public boolean haveAllFieldsBeenUpdated() {

		boolean retval = true;

		// True only when the mask equals 31, meaning all five setters or the five-argument
		// constructor have run. With bit 3 missing the mask is 31 - 8 = 23, so this returns false.
		retval = (whichFieldsHaveBeenSaved == ALL_FIELDS_HAVE_BEEN_SAVED);

		return retval;
	}

	public boolean isThisSwitchUp() {

		// The VPC role plays no part here. The switch counts as up only when configuration, nxapi
		// and web socket are all true.
		boolean b = isConfigReady() && isNxapiUp() && isWebSocketConnected();

		log.trace("isThisSwitchUp? configReady=" + isConfigReady() + 
				", nxapi=" + isNxapiUp() + ", webSocket=" + isWebSocketConnected() + 
				", so returning = " + b);

		return  b;
	}



	public void setSwitchRoleString(String s) {
		log.debug("Setting SwitchRole =>" + s + "<");

		// This raw value is replaced inside setSwitchRole by the lowercase string for the
		// converted enum. As a result "MASTER" ends up stored as "master", and an unrecognised
		// "foo" ends up as "Unknown".
		this.rawSwitchRole = s;
		this.setSwitchRole(convertStringToSwitchVpcRole(s));

		log.debug("SwitchRole(1) was set to " + switchRole.toString() +
				">> " + this.toString());
	}


	public void setSwitchRole(SwitchVpcRoleType r) {
		this.switchRole = r;
		// Marks bit 3 (value 8) as saved.
		fieldWasSaved(FIELD_3_FLAG);

		log.debug("SwitchRole(2) was set to " + switchRole.toString() + 
				">> " + this.toString());

		// Replaces rawSwitchRole with the enum's lowercase form, so getSwitchRoleAsString after
		// this call returns a value such as "slave" or "election-not-done".
		this.rawSwitchRole = convertSwitchVpcRoleToString(r);
	}

	public String getSwitchRoleAsString(){
		return this.rawSwitchRole;
	}



	private static String convertSwitchVpcRoleToString(SwitchVpcRoleType r) {
		String retval = "";

		switch(r) {
		case VPC_IS_ELECTION_NOT_DONE:
			retval = "election-not-done";
			break;
		case UNKNOWN:
			retval = "Unknown";
			break;
		case VPC_IS_MASTER:
			retval = "master";
			break;
		case VPC_IS_SLAVE:
			retval = "slave";
			break;
		case VPC_IS_NULL:
			retval = "null";
			break;	  
		}
		return retval;

	}

	public static SwitchVpcRoleType convertStringToSwitchVpcRole(String s) {

		SwitchVpcRoleType retval = SwitchVpcRoleType.UNKNOWN;


		// Matching is case-insensitive, so "Election-Not-Done" gives VPC_IS_ELECTION_NOT_DONE. A
		// null reference and any unlisted text both give UNKNOWN and are logged at info level.
		if (s == null) {
			log.info("Switch Vpc Role was read as (null  . saving as UNKNOWN");

			retval = SwitchVpcRoleType.UNKNOWN;
		}else if(s.equalsIgnoreCase("master")) {
			retval = SwitchVpcRoleType.VPC_IS_MASTER;
		}else if(s.equalsIgnoreCase("slave")) {
			retval = SwitchVpcRoleType.VPC_IS_SLAVE;
		}else if(s.equalsIgnoreCase("null")) {
			retval = SwitchVpcRoleType.VPC_IS_NULL;
		}else if(s.equalsIgnoreCase("election-not-done")) {
			retval = SwitchVpcRoleType.VPC_IS_ELECTION_NOT_DONE;
		}else {
			retval = SwitchVpcRoleType.UNKNOWN;

			log.info("Switch Vpc Role was read as >" + s + "<  . saving as UNKNOWN");
		}

		log.trace("Input = " + s + " was converted to outupt = " + retval.toString());

		return retval;

	}

	public boolean isRoleMaster() {
		return this.switchRole == SwitchVpcRoleType.VPC_IS_MASTER;
	}
	public boolean isRoleSlave() {
		return this.switchRole == SwitchVpcRoleType.VPC_IS_SLAVE;
	}
	public SwitchVpcRoleType getVpcRole() {
		return this.switchRole;
	}




	public boolean isThisIsForSwitch1() {
		return thisIsForSwitch1;
	}

	public void setThisIsForSwitch1(boolean thisIsForSwitch1) {
		this.thisIsForSwitch1 = thisIsForSwitch1;
		fieldWasSaved(FIELD_0_FLAG);
	}

	public boolean isConfigReady() {
		return configReady;
	}

	public void setConfigReady(boolean configReady) {
		this.configReady = configReady;
		fieldWasSaved(FIELD_2_FLAG);
	}

	public boolean isNxapiUp() {
		return nxapiConnected;
	}


	public void setConnected(boolean connected) {
		this.nxapiConnected = connected;
		fieldWasSaved(FIELD_1_FLAG);
	}


	public boolean isWebSocketConnected() {
		return webSocketConnected;
	}

	public void setWebSocketConnected(boolean webSocketConnected) {
		this.webSocketConnected = webSocketConnected;

		fieldWasSaved(FIELD_4_FLAG);
	}



	@Override
	public String toString() {
		// The mask is printed in decimal, for example 31 once every field has been saved.
		// rawSwitchRole is not included.
		return "SwitchVpcStatus [thisIsForSwitch1=" + thisIsForSwitch1 + ", configReady=" + configReady
				+ ", switchRole=" + switchRole 

				+ ", nxapiConnected=" + nxapiConnected + ", webSocketConnected = "
				+ webSocketConnected 

				+ ", BitSettings = " + whichFieldsHaveBeenSaved
				+ "]";
	}

	// implementation of static areEqual:
	public static boolean areEqual(Object obj1, Object obj2) {

		// Returns true when both arguments are null and false when only one is. Otherwise it
		// delegates to equals on whichever argument is a SwitchVpcStatus, and returns false when
		// neither is. The path number 1 to 5 records the branch taken for the trace log.
		boolean retval = false;

		SwitchVpcStatus s1 = null;
		SwitchVpcStatus s2 = null;
		int path = 0;

		if((obj1 == null) && (obj2 == null)){
			retval = true;
			path = 1;
		}else if((obj1 == null) || (obj2 == null) ) {
			// then only one obj is NULL , so...
			retval = false;
			path = 2;
		}
		else {
			if(obj1 instanceof SwitchVpcStatus) {			
				s1 = (SwitchVpcStatus) obj1;
				retval = s1.equals(obj2);
				path = 3;
			}else if(obj2 instanceof SwitchVpcStatus) {
				s2 = (SwitchVpcStatus)obj2;
				retval = s2.equals(obj1);
				path = 4;

			}else {
				retval = false;
				path = 5;
			}
		}		

		log.trace("AreEqual: about to return " + retval + " via path = " + path);
		log.trace("AreEqual: obj1 = " + (obj1 == null ? "(null)" : obj1.toString()));
		log.trace("AreEqual: obj2 = " + (obj2 == null ? "(null)" :   obj2.toString()));

		return retval;
	}





	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// 1231 and 1237 are the values Boolean.hashCode uses for true and false. The mask is mixed
		// in as well, because equals also compares it.
		result = prime * result + (configReady ? 1231 : 1237);
		result = prime * result + (nxapiConnected ? 1231 : 1237);
		result = prime * result + ((rawSwitchRole == null) ? 0 : rawSwitchRole.hashCode());
		result = prime * result + ((switchRole == null) ? 0 : switchRole.hashCode());
		result = prime * result + (thisIsForSwitch1 ? 1231 : 1237);
		result = prime * result + (webSocketConnected ? 1231 : 1237);
		result = prime * result + whichFieldsHaveBeenSaved;
		return result;
	}




	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SwitchVpcStatus other = (SwitchVpcStatus) obj;
		if (configReady != other.configReady)
			return false;
		if (nxapiConnected != other.nxapiConnected)
			return false;
		if (rawSwitchRole == null) {
			if (other.rawSwitchRole != null)
				return false;
		} else if (!rawSwitchRole.equals(other.rawSwitchRole))
			return false;
		if (switchRole != other.switchRole)
			return false;
		if (thisIsForSwitch1 != other.thisIsForSwitch1)
			return false;
		if (webSocketConnected != other.webSocketConnected)
			return false;
		// Two statuses with identical values still differ if different setters have been called on
		// them, because the mask is part of the comparison.
		if (whichFieldsHaveBeenSaved != other.whichFieldsHaveBeenSaved)
			return false;
		return true;
	}

}
