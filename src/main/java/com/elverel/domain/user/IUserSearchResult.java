package com.elverel.domain.user;

import java.util.Collection;
import java.util.Date;

/**
 * A row of a site user search.
 */
public interface IUserSearchResult
{
    int getId();

    /**
     * What IUserService.getUserForLuid finds this user by, together with its site.
     */
    String getLuid();

    String getSystemUserName();

    String getFriendlyName();

    String getDomainName();

    /** The site role as its identifier. */
    String getSiteRole();

    Collection<Integer> getGroupIds();

    Date getLastLoginTime();
}
