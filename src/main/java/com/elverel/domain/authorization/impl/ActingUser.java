/*
 * Wraps an optional site user, a site and an optional session as an authenticated identity whose
 * system admin, content admin and publisher checks always answer yes and whose guest and
 * trusted-session checks always answer no. With no user, the identity reports user id 0, the
 * service process name as both name and qualified name, and null domain and email. With a user,
 * names and domain come from the user's system user and the email from the user itself.
 */
package com.elverel.domain.authorization.impl;

import com.elverel.domain.site.ISite;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.auth.ISession;

/**
 * A user the server acts as on its own behalf, with system admin rights: the service process user of a
 * site (no user, no session), or a site user impersonated by a system admin (the admin's session).
 */
final class ActingUser implements IAuthenticatedUser
{
    static final String SERVICE_PROCESS_USER_NAME = "_system";

    private final IUser m_user;
    private final ISite m_site;
    private final ISession m_session;
    private final String m_sessionId;

    ActingUser(IUser user, ISite site, ISession session, String sessionId)
    {
        m_user = user;
        m_site = site;
        m_session = session;
        m_sessionId = sessionId;
    }

    @Override
    public IUser getUser()
    {
        return m_user;
    }

    @Override
    public ISite getSite()
    {
        return m_site;
    }

    @Override
    public int getSiteId()
    {
        return m_site.getId();
    }

    @Override
    public int getUserId()
    {
        // User id 0 stands for "no site user". The resolution code in AuthorizationService refuses
        // to let id 0 match an owner or a project leader.
        return m_user == null ? 0 : m_user.getId();
    }

    @Override
    public ISession getSession()
    {
        return m_session;
    }

    @Override
    public String getSessionId()
    {
        return m_sessionId;
    }

    @Override
    public String getName()
    {
        return m_user == null ? SERVICE_PROCESS_USER_NAME : m_user.getSystemUser().getName();
    }

    @Override
    public String getQualifiedName()
    {
        return m_user == null ? SERVICE_PROCESS_USER_NAME : m_user.getSystemUser().getQualifiedName();
    }

    @Override
    public String getDomainName()
    {
        return m_user == null ? null : m_user.getSystemUser().getDomain().getName();
    }

    @Override
    public String getEmail()
    {
        return m_user == null ? null : m_user.getEmail();
    }

    @Override
    public boolean isSystemAdmin()
    {
        // Because every acting user is a system admin, AuthorizationService.reason answers
        // SYSTEM_ADMIN for it before any site, owner or grant check.
        return true;
    }

    @Override
    public boolean isContentAdmin()
    {
        return true;
    }

    @Override
    public boolean isPublisher()
    {
        return true;
    }

    @Override
    public boolean isGuest()
    {
        return false;
    }

    @Override
    public boolean isTrustedSession()
    {
        return false;
    }
}
