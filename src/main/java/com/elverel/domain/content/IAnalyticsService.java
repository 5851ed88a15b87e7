package com.elverel.domain.content;

import java.util.List;
import java.util.Set;

import com.elverel.domain.user.IAuthenticatedUser;

/**
 * Counts over the recorded use of content.
 */
public interface IAnalyticsService
{
    /**
     * The counts kept for workbooks and views.
     */
    enum StatType
    {
        /**
         * Not every count is kept for every kind of content; check with verifyStatTypesSupported
         * before asking.
         */
        HITS_TOTAL,
        /**
         * Counts only the last two weeks' hits, unlike HITS_TOTAL.
         */
        HITS_LAST_TWO_WEEKS_TOTAL,
        FAVORITES_TOTAL
    }

    /**
     * @return the hits on the views in each of the last periodsCount periods of daysPerPeriod days,
     *     oldest period first
     */
    List<Integer> getHitsTimeSeries(IAuthenticatedUser user, List<Integer> viewIds, int daysPerPeriod, int periodsCount);

    /** @throws com.elverel.domain.exceptions.InvalidParameterException when a count is not kept for that kind */
    void verifyStatTypesSupported(IResource.Type resourceType, Set<StatType> statTypes);
}
