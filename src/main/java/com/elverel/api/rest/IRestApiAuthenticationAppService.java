package com.elverel.api.rest;

import com.elverel.api.rest.viewmodels.CredentialsType;
import com.elverel.api.rest.viewmodels.TsResponse;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.auth.RemoteIPChain;

/**
 * Authentication operations for REST sessions.
 */
public interface IRestApiAuthenticationAppService {
    /**
     * Logs in with the given credentials.
     *
     * @param credentials The Tableau credentials type.
     * @param remoteIpChain The chain of remote IP addresses for the given request source.
     * @return The authenticated user.
     */
    IAuthenticatedUser login(CredentialsType credentials, RemoteIPChain remoteIpChain);

    /**
     * Signs in as a user into a site.
     * @param credentials The Tableau credentials type.
     * @param remoteIpChain The chain of remote IP addresses for the given request source.
     */
    TsResponse signIn(CredentialsType credentials, RemoteIPChain remoteIpChain);

    /**
     * Signs out the current user for the current site.
     * @param user The user to sign out of the site.
     */
    void signOut(IAuthenticatedUser user);
}
