/*
 * Bundles one page of workbooks with the users and projects they refer to, the total count, a
 * more-items flag, favorites and stats for a list response. Each value is stored as passed except
 * favorites, which are converted to strings.
 */
package com.elverel.api.webclient.viewmodels;

import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WorkbookListViewModel
{
    public final Integer totalCount;
    public final boolean moreItems;
    public final List<WorkbookViewModel> workbooks;
    public final Collection<UserViewModel> users;
    public final Collection<ProjectNameViewModel> projects;
    public Set<String> favorites;
    public final Map<String, Long> stats;

    public WorkbookListViewModel(Integer totalCount, boolean moreItems, List<WorkbookViewModel> workbooks,
            Collection<UserViewModel> users, Collection<ProjectNameViewModel> projects, Set<Integer> favorites, Map<String, Long> stats)
    {
        this.totalCount = totalCount;
        this.moreItems = moreItems;
        this.workbooks = workbooks;
        this.users = users;
        this.projects = projects;

        // Favorite ids are copied into a new set as decimal strings, e.g. {9} gives {"9"}; a null
        // argument leaves the field null, and an empty one gives an empty set.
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
