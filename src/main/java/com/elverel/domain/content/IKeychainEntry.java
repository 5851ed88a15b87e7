package com.elverel.domain.content;

/**
 * A saved credential of a user: a user name and password (kept encrypted) for one connection class.
 */
public interface IKeychainEntry
{
    /**
     * This is the keychainEntryId that IKeychainService and IDataConnectionService take.
     */
    int getId();

    String getDbClass();

    String getUsername();
}
