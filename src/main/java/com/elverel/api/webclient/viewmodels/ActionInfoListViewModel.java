/*
 * Holds action view models for serialization as the actions property. The no-argument constructor
 * starts with an empty mutable list; the other stores the caller's list reference.
 */
package com.elverel.api.webclient.viewmodels;

import com.google.common.collect.Lists;

import java.util.List;

public class ActionInfoListViewModel
{
    private final List<ActionInfoViewModel> m_actionInfoViewModels;

    public ActionInfoListViewModel()
    {
        m_actionInfoViewModels = Lists.newArrayList();
    }

    public ActionInfoListViewModel(final List<ActionInfoViewModel> actionInfoViewModels)
    {
        m_actionInfoViewModels = actionInfoViewModels;
    }

    public List<ActionInfoViewModel> getActions()
    {
        return m_actionInfoViewModels;
    }

}
