// Stand-in for the multi-instance data service, which knows on which pod each site lives and which
// sites each person has an account on. This machine is the only pod, so the answer comes from this
// server's own store: the sites where the person (by identity-service id) has a site user.
package com.elverel.multiinstance.data.client.impl;

import com.elverel.domain.user.impl.SystemUserEntity;
import com.elverel.domain.user.impl.UserEntity;
import com.elverel.model.workgroup.store.InMemoryStore;
import com.elverel.multiinstance.data.client.IMultiInstanceDataClient;
import com.elverel.multiinstance.data.client.ISite;
import com.elverel.multiinstance.data.client.IUser;

import java.util.ArrayList;
import java.util.List;

public class MultiInstanceDataClient implements IMultiInstanceDataClient
{
    private final InMemoryStore m_store;

    public MultiInstanceDataClient(InMemoryStore store)
    {
        m_store = store;
    }

    @Override
    public IUser getUser(String authUserId)
    {
        SystemUserEntity person = authUserId == null ? null
            : m_store.table(SystemUserEntity.class).findOne(s -> authUserId.equals(s.getAuthUserId()));
        if (person == null)
        {
            return null;
        }
        final List<ISite> sites = new ArrayList<ISite>();
        for (UserEntity user : m_store.table(UserEntity.class).find(u -> u.getSystemUser().getId() == person.getId()))
        {
            final String name = user.getSite().getName();
            final String uri = user.getSite().getUrlNamespace();
            sites.add(new ISite()
            {
                @Override
                public String getName()
                {
                    return name;
                }

                @Override
                public String getUri()
                {
                    return uri;
                }
            });
        }
        return () -> sites;
    }
}
