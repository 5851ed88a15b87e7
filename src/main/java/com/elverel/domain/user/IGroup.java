package com.elverel.domain.user;

import java.util.Date;

/**
 * A group of site users on one site.
 */
public interface IGroup
{
    int getId();

    /**
     * The id that getGroupForLuid looks the group up by, within a site.
     */
    String getLuid();

    String getName();

    IDomain getDomain();

    /** The name qualified by its domain, e.g. "local\Sales". */
    String getFullyQualifiedName();

    /** The site role members get when the group is synchronized, or null. */
    IUser.SiteRole getMinimumSiteRole();

    /** The site's "All Users" group, which every site user belongs to. */
    boolean isAllUsersGroup();

    /** A group of the local domain (not imported from a directory). */
    boolean isLocalGroup();

    Date getCreatedAt();

    Date getUpdatedAt();
}
