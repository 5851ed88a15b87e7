package com.elverel.domain.alerts;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * The extract refresh alerts found for a user or a resource.
 */
public class AlertData
{
    /** A failing extract refresh: the datasource (or workbook) it refreshes and what it impacts. */
    public static class Alert
    {
        public int id;
        /** the published datasource refreshed, null for a workbook's own extract */
        public Integer datasourceId;
        /**
         * This starts as an empty list rather than null, so callers can add to it or iterate it
         * without a check.
         */
        public Collection<Integer> impactedWorkbookIds = new ArrayList<>();
        public Integer taskId;
        public Boolean suspended;
        public Integer consecutiveFailureCount;
        public Date successTimestampInternal;
        public Date failureTimestampInternal;
        public String alertType;
        public int statusCode;
    }

    /**
     * The list is final and starts empty, so an AlertData with no matching alert still has a list
     * and never null.
     */
    public final List<Alert> alerts = new ArrayList<>();
    /** the alerts found that the user may not see, left out of alerts */
    public int countOfHiddenAlerts;
}
