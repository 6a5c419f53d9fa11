/*
 * Carries two boolean flags fixed at construction. There are no setters, so a posted instance
 * can't be changed.
 */
package com.talvirio.lpcy.eventbusEntity;

public class CheckServiceRunEvent {
	
	private boolean serviceRev;
	
	private boolean activityRev;
	
	public CheckServiceRunEvent(boolean serviceRev, boolean activityRev){
		this.serviceRev = serviceRev;
		this.activityRev = activityRev;
	}

	public boolean isServiceRev() {
		return serviceRev;
	}

	public boolean isActivityRev() {
		return activityRev;
	}

}
