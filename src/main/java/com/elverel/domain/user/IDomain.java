package com.elverel.domain.user;

/**
 * A domain that users and groups come from: the local domain, or a directory domain.
 */
public interface IDomain
{
    /** Where the domain's users and groups come from. */
    enum Family
    {
        /**
         * LOCAL covers users and groups made on the server itself rather than imported from a
         * directory.
         */
        LOCAL,
        ACTIVE_DIRECTORY
    }

    int getId();

    String getName();

    String getShortName();

    Family getFamily();
}
