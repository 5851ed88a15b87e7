/*
 * Bundles one page of views with the workbooks, users and projects they refer to, the total count,
 * a more-items flag, favorites and stats for a list response. Everything is stored as passed
 * except favorites, whose integer ids are copied into a new set of strings.
 */
package com.elverel.api.webclient.viewmodels;

import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ViewListViewModel
{
    public final Integer totalCount;
    public final boolean moreItems;
    public final List<ViewViewModel> views;
    public final Collection<LimitedWorkbookViewModel> workbooks;
    public final Collection<UserViewModel> users;
    public final Collection<ProjectNameViewModel> projects;
    /**
     * Not final because it is assigned only inside the null check; it stays null when no favorites
     * set is given.
     */
    public Set<String> favorites;
    public final Map<String, Long> stats;

    public ViewListViewModel(Integer totalCount, boolean moreItems, List<ViewViewModel> views, Collection<LimitedWorkbookViewModel> workbooks,
            Collection<UserViewModel> users, Collection<ProjectNameViewModel> projects, Set<Integer> favorites, Map<String, Long> stats)
    {
        this.totalCount = totalCount;
        this.moreItems = moreItems;
        this.views = views;
        this.workbooks = workbooks;
        this.users = users;
        this.projects = projects;

        // Ids become decimal strings, e.g. {5, 12} becomes {"5", "12"}; a null input keeps the
        // field null, while an empty input gives an empty set.
        if (favorites != null)
        {
            this.favorites = Sets.newHashSet();
            for (Integer id : favorites)
            {
                this.favorites.add(Integer.toString(id));
            }
        }

        this.stats = stats;
    }
}
