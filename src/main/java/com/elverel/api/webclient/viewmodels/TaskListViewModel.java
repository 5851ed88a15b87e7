/*
 * All seven values are stored as passed in public final fields; the constructor neither copies the
 * collections nor checks them against the tasks.
 */
package com.elverel.api.webclient.viewmodels;

import java.util.Collection;
import java.util.List;

/**
 * A page of task view models, together with the datasources, workbooks, schedules and sites they refer to.
 */
public class TaskListViewModel {

    public final Integer totalCount;
    public final boolean moreItems;
    public final List<TaskViewModel> tasks;
    /**
     * Datasources and workbooks share the IdNameViewModel type, so only the field holding them
     * tells them apart.
     */
    public final Collection<IdNameViewModel> datasources;
    public final Collection<IdNameViewModel> workbooks;
    public final Collection<ScheduleViewModel> schedules;
    /**
     * Each SiteViewModel gives its id as a string, the same form TaskViewModel.getSiteId returns
     * for matching.
     */
    public final Collection<SiteViewModel> sites;

    public TaskListViewModel(Integer totalCount, boolean moreItems, List<TaskViewModel> tasks, Collection<IdNameViewModel> datasources, Collection<IdNameViewModel> workbooks, Collection<ScheduleViewModel> schedules, Collection<SiteViewModel> sites) {
        this.totalCount = totalCount;
        this.moreItems = moreItems;
        this.tasks = tasks;
        this.datasources = datasources;
        this.workbooks = workbooks;
        this.schedules = schedules;
        this.sites = sites;
    }

}
