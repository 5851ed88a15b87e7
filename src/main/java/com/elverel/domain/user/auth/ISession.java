package com.elverel.domain.user.auth;

import com.elverel.domain.user.IUser;

/**
 * A signed-in session: the user of one site, the session id the cookie carries, and the
 * authenticity (XSRF) token the clients echo back.
 */
public interface ISession
{
    /** @return the row id of the session */
    int getId();

    /** @return the session id, the value of the workgroup_session_id cookie and the access token */
    String getSessionId();

    /**
     * Differs from the session id, so a request that carries only the cookie lacks the token
     * clients must echo back.
     */
    String getAuthenticityToken();

    /** @return the seconds left before the session expires, 0 once expired */
    long getSecondsUntilExpiration();

    IUser getUser();
}
