package com.elverel.domain.user;

import com.elverel.domain.site.ISite;
import com.elverel.domain.user.auth.ISession;

/**
 * The user a request acts as: a user of one site, signed in through a session.
 */
public interface IAuthenticatedUser
{
    IUser getUser();

    ISite getSite();

    /**
     * This is the id of the site a request acts on, as a primitive int, unlike IUser.getSiteId.
     */
    int getSiteId();

    int getUserId();

    ISession getSession();

    /** @return the session id, the value of the session cookie */
    String getSessionId();

    /** @return the user name, without domain */
    String getName();

    /** @return the name qualified by the domain when it is not the default one, e.g. "ad\jsmith" */
    String getQualifiedName();

    String getDomainName();

    String getEmail();

    /**
     * A server administrator: only such a user may administer system users and other sites.
     */
    boolean isSystemAdmin();

    /**
     * A site administrator of the user's site (see IUser.isContentAdmin).
     */
    boolean isContentAdmin();

    boolean isPublisher();

    /**
     * The site's guest user, which can't be changed or deleted.
     */
    boolean isGuest();

    /** @return true when the session was opened with a trusted ticket */
    boolean isTrustedSession();
}
