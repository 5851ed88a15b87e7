/*
 * Pairs a site user with the session it acts through, and answers identity and role questions by
 * delegating to that user and its system user. The session may be null. Only getSessionId and
 * isTrustedSession guard against that, returning null and false. AuthenticationService.openSession
 * builds one of these around each session it creates.
 */
package com.elverel.domain.user.auth.impl;

import com.elverel.domain.site.ISite;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.auth.ISession;

/**
 * A site user acting through a session. A user acting without a session (the service process)
 * has a null session.
 */
public class AuthenticatedUser implements IAuthenticatedUser
{
    private final IUser m_user;
    private final SessionEntity m_session;

    public AuthenticatedUser(IUser user, SessionEntity session)
    {
        m_user = user;
        m_session = session;
    }

    @Override
    public IUser getUser()
    {
        return m_user;
    }

    @Override
    public ISite getSite()
    {
        return m_user.getSite();
    }

    @Override
    public int getSiteId()
    {
        return m_user.getSiteId();
    }

    @Override
    public int getUserId()
    {
        return m_user.getId();
    }

    @Override
    public ISession getSession()
    {
        return m_session;
    }

    @Override
    public String getSessionId()
    {
        // Null for a sessionless user; AuthenticationService.logout relies on this to skip
        // deleting a session.
        return m_session == null ? null : m_session.getSessionId();
    }

    @Override
    public String getName()
    {
        // The name, qualified name and domain below come from the system user behind the site
        // user, not from the site user itself.
        return m_user.getSystemUser().getName();
    }

    @Override
    public String getQualifiedName()
    {
        return m_user.getSystemUser().getQualifiedName();
    }

    @Override
    public String getDomainName()
    {
        return m_user.getSystemUser().getDomain().getName();
    }

    @Override
    public String getEmail()
    {
        return m_user.getEmail();
    }

    @Override
    public boolean isSystemAdmin()
    {
        return m_user.isSystemAdmin();
    }

    @Override
    public boolean isContentAdmin()
    {
        return m_user.isContentAdmin();
    }

    @Override
    public boolean isPublisher()
    {
        return m_user.isPublisher();
    }

    @Override
    public boolean isGuest()
    {
        // Guest is judged by the site role alone.
        return m_user.getSiteRole() == IUser.SiteRole.GUEST;
    }

    @Override
    public boolean isTrustedSession()
    {
        // A null session is never trusted; otherwise the session decides.
        return m_session != null && m_session.isTrusted();
    }
}
