/*
 * Turns a remote refresh schedule for a data source into text: its cron definition, a refresh type
 * name, the next run time and the last run time. The next run is computed from the cron definition
 * in the remote agent's time zone, and the last run comes from the given refresh date. Either one
 * stays null when its input is null, and the no-argument constructor leaves every field null.
 */
package com.elverel.api.webclient.viewmodels;

import com.elverel.api.webclient.impl.WebClientAppUtils;
import com.elverel.api.webclient.util.TimeFormats;
import com.elverel.domain.remoterefresh.IDatasourceRemoteRefreshSchedule;

import java.text.ParseException;
import java.util.Date;
import java.util.TimeZone;

import org.quartz.CronExpression;

public class RemoteRefreshScheduleViewModel
{
    public String definition;
    public String refreshType;
    public String runNextAt;
    public String lastRunAt;

    public RemoteRefreshScheduleViewModel() { }

    public RemoteRefreshScheduleViewModel(IDatasourceRemoteRefreshSchedule schedule, TimeZone remoteAgentTimeZone, Date extractsRefreshedAt) {
        this.definition = schedule.getDefinition();
        this.refreshType = WebClientAppUtils.toExtractRefreshTypeName(schedule.getRefreshType());
        this.runNextAt = null;
        lastRunAt = null;
        // The cron definition is evaluated in the agent's zone, so without that zone no next run
        // is computed.
        if (remoteAgentTimeZone != null)
        {
            Date nextRunAtDate = extractNextTimeFromCronExpression(schedule.getDefinition(), remoteAgentTimeZone);
            this.runNextAt = TimeFormats.ISO8601.formatDate(nextRunAtDate, remoteAgentTimeZone);
        }
        if (extractsRefreshedAt != null)
        {
            lastRunAt = TimeFormats.ISO8601.formatDate(extractsRefreshedAt);
        }
    }

    private Date extractNextTimeFromCronExpression(String expressionString, TimeZone remoteAgentTimeZone) {
        CronExpression expression;
        try
        {
            expression = new CronExpression(expressionString);
        }
        catch (ParseException e)
        {
            // A malformed cron definition becomes an unchecked IllegalArgumentException, so the
            // constructor can propagate it without declaring ParseException.
            throw new IllegalArgumentException(e);
        }
        expression.setTimeZone(remoteAgentTimeZone);
        // Quartz returns the first matching time after now, or null if no such time exists.
        return expression.getNextValidTimeAfter(new Date());
    }
}
