package com.elverel.api.webclient.viewmodels;

import java.util.List;

/**
 * One page of remote refresh schedules with total count and more-items flag.
 */
public class RemoteRefreshScheduleListViewModel
{
    public final Integer totalCount;
    public final boolean moreItems;
    public final List<RemoteRefreshScheduleViewModel> schedules;

    public RemoteRefreshScheduleListViewModel(Integer totalCount, boolean moreItems, List<RemoteRefreshScheduleViewModel> schedules) {
        this.totalCount = totalCount;
        this.moreItems = moreItems;
        this.schedules = schedules;
    }
}
