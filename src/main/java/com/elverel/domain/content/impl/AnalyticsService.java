/*
 * Answers two analytics questions over views read through ContentAccess: a series of hit counts
 * across equal periods ending now, and whether a set of stat types is kept for a resource type.
 * The series skips views that are missing or on a site other than the user's, and counts only hits
 * inside the window.
 */
package com.elverel.domain.content.impl;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.elverel.domain.content.IAnalyticsService;
import com.elverel.domain.content.IResource;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.user.IAuthenticatedUser;

/**
 * Counts over the hits recorded on views. Workbooks keep all three counts, views their hits and favorites.
 */
@Service
public class AnalyticsService implements IAnalyticsService
{
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    @Autowired
    private ContentAccess m_access;

    @Override
    public List<Integer> getHitsTimeSeries(IAuthenticatedUser user, List<Integer> viewIds, int daysPerPeriod, int periodsCount)
    {
        long end = new Date().getTime();
        // DAY_MS is long, so the int day count is widened and large periods do not overflow.
        long periodMs = daysPerPeriod * DAY_MS;
        long start = end - periodsCount * periodMs;
        // A zero or negative periodsCount gives an empty array; start is then not before end, so
        // no hit passes the window test and no index is used.
        int[] counts = new int[Math.max(0, periodsCount)];
        for (Integer viewId : viewIds)
        {
            ViewEntity view = m_access.views().get(viewId);
            if (view == null || view.getSiteId() != user.getSiteId())
            {
                continue;
            }
            for (Date hit : view.hits())
            {
                // The window is open at start and closed at end, so a hit exactly at start is not
                // counted.
                if (hit.getTime() > start && hit.getTime() <= end)
                {
                    // Subtracting one puts a hit on a boundary into the earlier period; e.g.
                    // one-day periods, three of them: a hit exactly at end gives (3 days - 1 ms) /
                    // 1 day = 2, the last index.
                    int period = (int) Math.min(counts.length - 1, (hit.getTime() - start - 1) / periodMs);
                    counts[period]++;
                }
            }
        }
        List<Integer> series = new ArrayList<>();
        for (int count : counts)
        {
            series.add(count);
        }
        return series;
    }

    @Override
    public void verifyStatTypesSupported(IResource.Type resourceType, Set<StatType> statTypes)
    {
        Set<StatType> supported;
        switch (resourceType)
        {
            case WORKBOOK:
                supported = EnumSet.allOf(StatType.class);
                break;
            case VIEW:
                // Any other resource type keeps nothing, so any non-empty set throws for it.
                supported = EnumSet.of(StatType.HITS_TOTAL, StatType.FAVORITES_TOTAL);
                break;
            default:
                supported = EnumSet.noneOf(StatType.class);
                break;
        }
        // Fails on the first unsupported type; an empty set always passes.
        for (StatType statType : statTypes)
        {
            if (!supported.contains(statType))
            {
                throw new InvalidParameterException(CommonErrorCode.UNEXPECTED_PARAMETER_VALUE,
                    statType + " is not kept for " + resourceType);
            }
        }
    }
}
