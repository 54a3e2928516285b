/*
 * Contract for objects that receive system events: each implementer gets an event type with an
 * untyped message through receiveNotification and identifies itself by getName.
 */
package com.nexus.andromeda.management;

public interface SystemNotificationIntf {

	enum SystemNotificationEventType {
	    SYSTEM_STARTUP, SYSTEM_SHUTDOWN,
	    SWITCH_JUST_WENT_DOWN, SWITCH_JUST_CAME_UP,
	    CONFIGURATION_INFO_CHANGED, START_ALL_JPS, RELEASE_ALL_JPS,JP_WAS_STARTED, JP_WAS_ABANDONED
	    //add here your events
	};
	
	
	String ALL_JPS = "ALL";
	String ALL_JPS_IN_CONFIG_FILE = "ALL-CONFIG";
	String ALL_NON_CONTROLLER_JPS = "TARGET-P";
	String ALL_CONTROLLER_JPS ="NOT-TARGET-P";
	
	void receiveNotification(SystemNotificationEventType event, Object msg);

	String getName();
}
