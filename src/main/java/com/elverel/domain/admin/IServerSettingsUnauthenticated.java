package com.elverel.domain.admin;

import com.elverel.domain.user.auth.IAuthenticationType;

/**
 * The server settings anybody may read before signing in.
 */
public interface IServerSettingsUnauthenticated
{
    IAuthenticationType getAuthType();

    /**
     * True only when guests are enabled and the licence allows them.
     */
    boolean getGuestEnabled();
}
