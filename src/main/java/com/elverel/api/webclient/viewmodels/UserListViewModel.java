package com.elverel.api.webclient.viewmodels;

import java.util.List;

/**
 * Page of users for a list response; the element type is left open so one wrapper serves several
 * user shapes.
 */
public class UserListViewModel<T>
{
    public final long totalCount;
    public final boolean moreItems;
    /**
     * List users (may be a list of UserViewModels or SimpleUserModels or etc).
     */
    public final List<T> users;

    /**
     * The list is kept as passed, not copied.
     */
    public UserListViewModel(long totalCount, boolean moreItems, List<T> users)
    {
        this.totalCount = totalCount;
        this.moreItems = moreItems;
        this.users = users;
    }
}
