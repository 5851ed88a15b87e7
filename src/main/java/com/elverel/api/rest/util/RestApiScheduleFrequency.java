/*
 * Maps each REST schedule frequency to its domain schedule type and to a display name returned by
 * toString. fromScheduleType searches the constants in declaration order and returns null when
 * none has the given type, including for a null argument.
 */
package com.elverel.api.rest.util;

import com.elverel.domain.backgroundjobs.ISchedule;

public enum RestApiScheduleFrequency
{
	HOURLY(ISchedule.ScheduleType.HOURLY, "Hourly"),
	DAILY(ISchedule.ScheduleType.DAILY, "Daily"),
	WEEKLY(ISchedule.ScheduleType.WEEKLY, "Weekly"),
	MONTHLY(ISchedule.ScheduleType.MONTHLY, "Monthly");

	private ISchedule.ScheduleType m_type;
	private String m_name;

	private RestApiScheduleFrequency(ISchedule.ScheduleType type, String name) {
		m_type = type;
		m_name = name;
	}

	public ISchedule.ScheduleType getScheduleType() {
		return m_type;
	}

	@Override
	public String toString() {
		return m_name;
	}

	public static RestApiScheduleFrequency fromScheduleType(ISchedule.ScheduleType type) {
		for(RestApiScheduleFrequency frequency: RestApiScheduleFrequency.values()) {
			if(frequency.getScheduleType() == type) return frequency;
		}

		return null;
	}
}
