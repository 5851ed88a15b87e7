/*
 * All six values are stored as passed in public final fields; the constructor neither copies the
 * collections nor checks that their entries match the subscriptions' ids.
 */
package com.elverel.api.webclient.viewmodels;

import java.util.Collection;
import java.util.List;

/**
 * A page of subscription view models, together with the schedules, sites and users they refer to.
 */
public class SubscriptionListViewModel {

    public final Integer totalCount;
    public final boolean moreItems;
    public final List<SubscriptionViewModel> subscriptions;
    /**
     * Related schedules, sites and users sit in separate collections rather than inside each
     * subscription, so consumers join them through the subscription's id getters.
     */
    public final Collection<ScheduleViewModel> schedules;
    public final Collection<SiteViewModel> sites;
    public final Collection<UserViewModel> users;

    public SubscriptionListViewModel(Integer totalCount, boolean moreItems, List<SubscriptionViewModel> subscriptions, Collection<ScheduleViewModel> schedules, Collection<SiteViewModel> sites, Collection<UserViewModel> users) {
        this.totalCount = totalCount;
        this.moreItems = moreItems;
        this.subscriptions = subscriptions;
        this.schedules = schedules;
        this.sites = sites;
        this.users = users;
    }

}
