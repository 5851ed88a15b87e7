package com.elverel.domain.user;

/**
 * A row of a group search.
 */
public interface IGroupSearchResult
{
    /**
     * These are boxed values, so the id and user count may be null.
     */
    Integer getId();

    String getLuid();

    String getName();

    String getDomainName();

    /** The group's minimum site role as its identifier, or null. */
    String getMinimumSiteRole();

    Integer getUserCount();

    boolean isAllUsersGroup();

    boolean isLocalGroup();
}
