package com.elverel.domain.backgroundjobs;

import java.util.List;

import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.user.IAuthenticatedUser;

/**
 * Subscriptions: listing, rescheduling, renaming and deleting them.
 */
public interface ISubscriptionService
{
    /**
     * What a subscription mails.
     */
    enum SubscriptionTargetType
    {
        WORKBOOK,
        VIEW
    }

    /** @return the user's subscriptions (all of the site's for an admin) */
    PageOfItems<ISubscription> getSubscriptions(IAuthenticatedUser user, FilterParams filterParams,
                                                List<SortOrderClause> sortOrderClauses, PagingParams pagingParams);

    /**
     * In setSubscriptionSchedule both ids are ints, so swapping them still compiles; this form
     * boxes the subscription id.
     */
    void setScheduleForSubscription(IAuthenticatedUser user, Integer subscriptionId, int scheduleId);

    void setSubscriptionSchedule(IAuthenticatedUser user, int subscriptionId, int scheduleId);

    void setSubscriptionSubject(IAuthenticatedUser user, int subscriptionId, String subject);

    /**
     * Deleting a schedule also deletes its subscriptions; this removes just one.
     */
    void deleteSubscription(IAuthenticatedUser user, Integer subscriptionId);
}
