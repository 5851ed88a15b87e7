package com.elverel.api.webclient.viewmodels;

import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * One page of datasources, sent with the projects, users and workbooks they refer to, plus the ids
 * the viewer has marked as favorites.
 */
public class DatasourceListViewModel
{
    /**
     * Returns the total number of datasources that could be returned from the query (not just on this page)
     */
    public final Integer totalCount;
    
    /**
     * Returns <code>true</code> if there are more of the total found by the filter that have not been returned yet.
     */
    public final boolean moreItems;

    public final List<DatasourceViewModel> datasources;
    public final Collection<ProjectNameViewModel> projects;
    public final Collection<UserViewModel> users;
    public final Collection<IdNameViewModel> workbooks;
    /**
     * Left null when no favorites were given, so a null set stays distinct from an empty one.
     */
    public Set<String> favorites;

    public DatasourceListViewModel(Integer totalCount, boolean moreItems, List<DatasourceViewModel> datasources, Collection<ProjectNameViewModel> projects, 
            Collection<UserViewModel> users, Collection<IdNameViewModel> workbooks, Set<Integer> favorites) {
      this.totalCount = totalCount;
      this.moreItems = moreItems;
      this.datasources = datasources;
      this.projects = projects;
      this.workbooks = workbooks;
      this.users = users;
      // Ids are turned into strings to match the other ids in the JSON; duplicates collapse in the
      // set.
      if (favorites != null)
      {
        this.favorites = Sets.newHashSet();
        for (Integer id : favorites)
        {
          this.favorites.add( Integer.toString( id ) );
        }
      }
    }
}
