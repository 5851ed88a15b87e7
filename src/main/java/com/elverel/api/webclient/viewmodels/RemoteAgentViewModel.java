/*
 * Flattens a remote agent into public final fields, turning its id and owner id into decimal
 * strings. The caller's id-and-name content entries are attached unchanged.
 */
package com.elverel.api.webclient.viewmodels;

import com.elverel.domain.remoterefresh.IRemoteAgent;

import java.util.Collection;

public class RemoteAgentViewModel
{
    public final String id;
    public final String name;
    public final String ownerId;
    public final Collection<IdNameViewModel> content;

    public RemoteAgentViewModel(IRemoteAgent domainAgent, Collection<IdNameViewModel> content) {
        this.id = Integer.toString(domainAgent.getId());
        this.name = domainAgent.getName();
        this.ownerId = Integer.toString(domainAgent.getOwnerId());
        this.content = content;
    }
}
