/*
 * Wraps one schedule for the web client, mostly passing its values through unchanged. The id
 * becomes a string, the schedule type and scheduled action become names through WebClientAppUtils,
 * and the next run time becomes an ISO 8601 string in the server time zone. The details model is
 * built once in the constructor, so every getScheduleDetails call returns the same instance.
 */
package com.elverel.api.webclient.viewmodels;

import com.elverel.api.webclient.impl.WebClientAppUtils;
import com.elverel.domain.backgroundjobs.ISchedule;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Model view of a schedule.
 */
public class ScheduleViewModel {
	private final ISchedule m_schedule;
	private final ScheduleDetailsViewModel m_scheduleDetails;
	private final TimeZone m_serverTimeZone;
	/**
	 * XXX prints the zone offset with a colon, such as "+02:00", or "Z" when the offset is zero.
	 */
	static final String DATE_FORMAT_ISO8601 = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";

	public ScheduleViewModel(ISchedule schedule, TimeZone serverTimeZone) {
		super();

		m_schedule = schedule;
		m_scheduleDetails = new ScheduleDetailsViewModel(m_schedule);
		m_serverTimeZone = serverTimeZone;
	}

	public String getId() {
		return Integer.toString(m_schedule.getId());
	}

	public String getName() {
		return m_schedule.getName();
	}

	/**
	 * Returns null for an inactive schedule, so its stored next-run value is never formatted.
	 */
	public String getRunNextAt() {
		if (m_schedule.isActive()) {
			// A new formatter is built on each call because SimpleDateFormat keeps mutable state
			// and must not be shared across threads.
			DateFormat formatter = new SimpleDateFormat(DATE_FORMAT_ISO8601);
			// Without this the formatter would use the JVM default zone rather than the server
			// zone passed to the constructor.
			formatter.setTimeZone(m_serverTimeZone);
			return formatter.format(m_schedule.getRunNextAt());
		}
		return null;
	}

	public String getScheduleType() {
		return WebClientAppUtils.toScheduleTypeName(m_schedule.getScheduleType());
	}

	public Integer getTaskCount() {
		return m_schedule.getTaskCount();
	}
	
	public int getPriority() {
		return m_schedule.getPriority();
	}

	public boolean isParallel() {
		return m_schedule.isParallel();
	}

	public ScheduleDetailsViewModel getScheduleDetails() {
		return m_scheduleDetails;
	}
	
	public String getScheduledAction(){
		return WebClientAppUtils.toScheduledActionName(m_schedule.getScheduledAction());
	}
}
