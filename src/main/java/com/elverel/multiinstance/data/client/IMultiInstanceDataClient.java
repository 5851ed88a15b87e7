package com.elverel.multiinstance.data.client;

/** The multi-instance data service: which sites, on any pod, a person has an account on. */
public interface IMultiInstanceDataClient
{
    /** @return the person with that identity-service id, or null when unknown */
    IUser getUser(String authUserId);
}
