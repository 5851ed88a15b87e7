package com.elverel.api.webclient.remoting;

import com.elverel.domain.user.IAuthenticatedUser;

/**
 * User setter
 */
public interface IResponseContext
{
    /**
     * Set authenticated user.
     *
     * @param user Authenticated user
     */
    void setUser(IAuthenticatedUser user);
}
