package com.elverel.domain.user;

/** Looks people up in the outside identity service that online deployments sign users in with. */
public interface IExternalUserProvider
{
    /**
     * @return the person with that user name
     * @throws com.elverel.domain.exceptions.UserNotFoundException when the service knows nobody by that name
     */
    IExternalUser getExternalUser(IAuthenticatedUser actor, String userName);
}
