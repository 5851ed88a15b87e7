/*
 * Maps each REST schedule type to its domain scheduled action and to a display name returned by
 * toString. fromScheduledAction searches the constants in declaration order and returns null when
 * none has the given action, including for a null argument.
 */
package com.elverel.api.rest.util;

import com.elverel.domain.backgroundjobs.ISchedule;

public enum RestApiScheduleType
{
	EXTRACT(ISchedule.ScheduledAction.EXTRACT, "Extract"),
	SUSBCRIPTION(ISchedule.ScheduledAction.SUBSCRIPTION, "Subscription"),
	AD_SYNC(ISchedule.ScheduledAction.AD_SYNC, "ActiveDirectorySync");

	private final ISchedule.ScheduledAction m_action;
	private final String m_name;

	private RestApiScheduleType(ISchedule.ScheduledAction action, String name) {
		m_action = action;
		m_name = name;
	}

	public ISchedule.ScheduledAction getScheduledAction() {
		return m_action;
	}

	@Override
	public String toString() {
		return m_name;
	}

	public static RestApiScheduleType fromScheduledAction(ISchedule.ScheduledAction action) {
		for(RestApiScheduleType t: RestApiScheduleType.values()) {
			if(t.getScheduledAction() == action) return t;
		}

		return null;
	}
}
