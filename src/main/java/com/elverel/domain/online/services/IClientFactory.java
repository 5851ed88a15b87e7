package com.elverel.domain.online.services;

import com.elverel.multiinstance.data.client.IMultiInstanceDataClient;

/** Makes the clients of the services an online deployment talks to. */
public interface IClientFactory
{
    /** @return the client of the multi-instance data service */
    IMultiInstanceDataClient midsClientInstance();
}
