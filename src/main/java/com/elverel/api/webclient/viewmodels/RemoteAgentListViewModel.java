/*
 * Wraps a collection of remote agent entries in a public final field, stored as passed.
 */
package com.elverel.api.webclient.viewmodels;

import java.util.Collection;

public class RemoteAgentListViewModel
{
    public final Collection<RemoteAgentViewModel> agents;

    public RemoteAgentListViewModel(Collection<RemoteAgentViewModel> agents) {
        this.agents = agents;
    }
}
