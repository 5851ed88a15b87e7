package com.elverel.multiinstance.data.client;

/**
 * A site as the multi-instance data service knows it: its name and URI, whatever pod serves it.
 */
public interface ISite
{
    String getName();

    /** @return the site's URL namespace */
    String getUri();
}
