/*
 * One page of schedule entries, with a total count that may be null and a flag for whether more
 * items follow.
 */
package com.elverel.api.webclient.viewmodels;

import java.util.List;

public class ScheduleListViewModel
{
    public final Integer totalCount;
    public final boolean moreItems;
    public final List<ScheduleViewModel> schedules;

    public ScheduleListViewModel(Integer totalCount, boolean moreItems, List<ScheduleViewModel> schedules) {
        this.totalCount = totalCount;
        this.moreItems = moreItems;
        this.schedules = schedules;
    }
}
