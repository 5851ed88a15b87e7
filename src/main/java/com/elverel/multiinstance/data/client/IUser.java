package com.elverel.multiinstance.data.client;

import java.util.Collection;

/**
 * A user as the multi-instance data service knows it: the sites it has an account on, on any pod.
 */
public interface IUser
{
    Collection<? extends ISite> getSites();
}
