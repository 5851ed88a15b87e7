/*
 * Carries a list of directory group view models plus a flag, serialized as hasMoreItems, that the
 * caller sets when more groups are available than the list holds.
 */
package com.elverel.api.webclient.viewmodels;

import java.util.List;

public class ActiveDirectoryGroupListViewModel
{
    private final boolean m_hasMoreItems;
    private final List<ActiveDirectoryGroupViewModel> m_groups;

    public ActiveDirectoryGroupListViewModel(final boolean hasMoreItems, final List<ActiveDirectoryGroupViewModel> groups)
    {
        m_hasMoreItems = hasMoreItems;
        m_groups = groups;
    }

    public List<ActiveDirectoryGroupViewModel> getGroups()
    {
        return m_groups;
    }

    public boolean getHasMoreItems()
    {
        return m_hasMoreItems;
    }
}
