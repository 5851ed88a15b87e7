package com.elverel.domain.user;

/**
 * A server-wide account: it signs in, and holds a site user (IUser) in each site it belongs to.
 */
public interface ISystemUser
{
    /**
     * The system user's own id, not the id of any of its site users (IUser.getId).
     */
    int getId();

    /** The user name within its domain. */
    String getName();

    /**
     * The display name, as opposed to the user name.
     */
    String getFriendlyName();

    String getEmail();

    IDomain getDomain();

    /** The name qualified by its domain, e.g. "local\jsmith". */
    String getQualifiedName();

    /** The id the user has with an external identity provider, or null. */
    String getAuthUserId();
}
