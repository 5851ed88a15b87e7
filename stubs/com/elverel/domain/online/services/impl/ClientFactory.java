// Stand-in for the factory of the clients an online deployment talks to. The only one asked for is the
// multi-instance data service's, which here answers from this machine's store (the only pod).
package com.elverel.domain.online.services.impl;

import com.elverel.domain.online.services.IClientFactory;
import com.elverel.model.workgroup.store.InMemoryStore;
import com.elverel.multiinstance.data.client.IMultiInstanceDataClient;
import com.elverel.multiinstance.data.client.impl.MultiInstanceDataClient;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ClientFactory implements IClientFactory
{
    private final IMultiInstanceDataClient m_midsClient;

    @Autowired
    public ClientFactory(InMemoryStore store)
    {
        m_midsClient = new MultiInstanceDataClient(store);
    }

    @Override
    public IMultiInstanceDataClient midsClientInstance()
    {
        return m_midsClient;
    }
}
