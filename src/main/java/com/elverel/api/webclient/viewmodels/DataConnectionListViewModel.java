package com.elverel.api.webclient.viewmodels;

import java.util.Collection;
import java.util.List;

/**
 * One page of data connections, sent with the users, workbooks and datasources they refer to, so
 * the client can resolve ids without further calls.
 */
public class DataConnectionListViewModel
{

    /**
     * Returns the total number of connections that could be returned from the query (not just on this page)
     */
    public final Integer totalCount;
    
    /**
     * Returns <code>true</code> if there are more of the total found by the filter that have not been returned yet.
     */
    public final boolean moreItems;

    public final List<DataConnectionViewModel> dataConnections;
    public final Collection<UserViewModel> users;
    public final Collection<WorkbookViewModel> workbooks;
    public final Collection<DatasourceViewModel> datasources;

    /**
     * The collections are stored by reference and may be null; totalCount comes from the caller,
     * not from the list size.
     */
    public DataConnectionListViewModel(Integer totalCount, boolean moreItems, List<DataConnectionViewModel> dataConnections, Collection<UserViewModel> users,
        Collection<WorkbookViewModel> workbooks, Collection<DatasourceViewModel> datasources) {
      this.totalCount = totalCount;
      this.moreItems = moreItems;
      this.dataConnections = dataConnections;
      this.users = users;
      this.workbooks = workbooks;
      this.datasources = datasources;
    }
}
