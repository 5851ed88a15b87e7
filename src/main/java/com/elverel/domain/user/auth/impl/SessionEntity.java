package com.elverel.domain.user.auth.impl;

import com.elverel.domain.user.IUser;
import com.elverel.domain.user.auth.ISession;
import com.elverel.model.workgroup.store.Entity;

import org.joda.time.DateTime;

/**
 * A session row: the site user it belongs to, its id and authenticity token, its expiry, its data
 * in the serialized form ISessionDataResolver makes, and the refresh token it was opened with.
 */
public class SessionEntity extends Entity implements ISession
{
    private final IUser m_user;
    private final String m_sessionId;
    private final String m_authenticityToken;
    /**
     * Fixed when the session is opened.
     */
    private final boolean m_trusted;
    private volatile DateTime m_expiresAt;
    private volatile String m_data;
    /**
     * Null until a refresh token is linked, and again after detatchAndDeleteSession.
     */
    private volatile Integer m_refreshTokenId;

    public SessionEntity(IUser user, String sessionId, String authenticityToken, boolean trusted, DateTime expiresAt,
                         String data)
    {
        m_user = user;
        m_sessionId = sessionId;
        m_authenticityToken = authenticityToken;
        m_trusted = trusted;
        m_expiresAt = expiresAt;
        m_data = data;
    }

    @Override
    public int getId()
    {
        // The session id used by callers is the store's row id.
        return id();
    }

    @Override
    public String getSessionId()
    {
        return m_sessionId;
    }

    @Override
    public String getAuthenticityToken()
    {
        return m_authenticityToken;
    }

    @Override
    public long getSecondsUntilExpiration()
    {
        long millis = m_expiresAt.getMillis() - System.currentTimeMillis();
        // Never negative: a past expiry gives 0. Whole seconds are truncated, so 1,999 ms gives 1.
        return millis > 0 ? millis / 1000 : 0;
    }

    @Override
    public IUser getUser()
    {
        return m_user;
    }

    public boolean isTrusted()
    {
        return m_trusted;
    }

    public DateTime getExpiresAt()
    {
        return m_expiresAt;
    }

    public boolean isExpired()
    {
        // The expiry instant itself already counts as expired.
        return !m_expiresAt.isAfterNow();
    }

    /** @return the session data, serialized */
    public String getData()
    {
        return m_data;
    }

    /** Sets the expiry together with the data that records it. */
    public void setExpiry(DateTime expiresAt, String data)
    {
        m_expiresAt = expiresAt;
        m_data = data;
    }

    public void setData(String data)
    {
        // Leaves the expiry unchanged.
        m_data = data;
    }

    /** @return the row id of the refresh token the session was opened with or issued, or null */
    public Integer getRefreshTokenId()
    {
        return m_refreshTokenId;
    }

    public void setRefreshTokenId(Integer refreshTokenId)
    {
        m_refreshTokenId = refreshTokenId;
    }
}
