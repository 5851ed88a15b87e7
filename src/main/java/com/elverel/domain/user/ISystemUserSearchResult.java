package com.elverel.domain.user;

import java.util.Date;

/**
 * A row of a system user search.
 */
public interface ISystemUserSearchResult
{
    int getId();

    String getUserName();

    String getFriendlyName();

    String getDomainName();

    /** The highest site role the user holds on any site, as its identifier, or null. */
    String getMaxSiteRole();

    /**
     * The number of sites the system user belongs to.
     */
    int getSiteCount();

    Date getLastLoginTime();
}
