package com.elverel.domain.backgroundjobs;

import java.util.Date;

/**
 * A user's subscription: a workbook or view mailed to the user on a schedule.
 */
public interface ISubscription
{
    int getId();

    int getUserId();

    /**
     * runSubscriptionsForSchedule only queues subscriptions of the caller's site; the server form
     * takes any site.
     */
    int getSiteId();

    int getScheduleId();

    String getSubject();

    ISubscriptionService.SubscriptionTargetType getTargetType();

    /**
     * Id of the workbook or view, as getTargetType says.
     */
    Integer getTargetId();

    String getTargetName();

    /** @return the url path of the subscribed workbook or view */
    String getTargetPath();

    /** @return the creator of the subscribed custom view, or null when the target is no custom view */
    Integer getTargetCreatorId();

    /** @return the url id of the subscribed custom view */
    String getTargetUrlId();

    Date getLastSentAt();

    /** @return when the subscription's schedule runs next */
    Date getRunNextAt();
}
