/*
 * Pairs a schedule type string with its schedule details. Jackson fills both through the
 * JsonCreator constructor from the scheduleDetails and scheduleType keys.
 */
package com.elverel.api.webclient.viewmodels;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

public class ScheduleFrequencyModel
{
    private final ScheduleDetailsViewModel m_scheduleDetails;
    /**
     * The type is kept as free text, and nothing here checks that it agrees with the details.
     */
    private final String m_scheduleType;

    @JsonCreator
    public ScheduleFrequencyModel(@JsonProperty("scheduleDetails") ScheduleDetailsViewModel scheduleDetails,
            @JsonProperty("scheduleType") String scheduleType)
    {
        super();
        m_scheduleDetails = scheduleDetails;
        m_scheduleType = scheduleType;
    }

    public ScheduleDetailsViewModel getScheduleDetails() {
        return m_scheduleDetails;
    }

    public String getScheduleType() {
        return m_scheduleType;
    }
}
