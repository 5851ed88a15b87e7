package com.elverel.domain.content;

import com.elverel.domain.user.IAuthenticatedUser;

/**
 * Credentials that site administrators save for connections used on the site.
 */
public interface IManagedKeychainService
{
    /** Deletes the managed credentials of the caller's site. */
    void deleteAll(IAuthenticatedUser user);
}
