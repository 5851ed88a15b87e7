package com.elverel.domain.ldap;

import java.util.UUID;

/**
 * A group in the directory server.
 */
public interface ILdapGroup
{
    String getName();

    /** @return the fully qualified name of the directory domain the group is in */
    String getDomain();

    String getDescription();

    UUID getGUID();
}
