package com.elverel.domain.user.auth.impl;

import com.elverel.core.configuration.IApp;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserPref;
import com.elverel.domain.user.IUserService;
import com.elverel.domain.user.auth.ISessionDataResolver;
import com.elverel.domain.user.auth.ISessionService;
import com.elverel.model.workgroup.store.InMemoryStore;
import com.elverel.model.workgroup.store.Table;

import java.security.SecureRandom;
import java.util.HexFormat;

import org.joda.time.DateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Opens, finds, extends and ends sessions. A session lasts the idle limit (setting
 * wgserver.session.idle_limit, minutes) from its last use; its data is made and kept up to date
 * through ISessionDataResolver.
 */
@Service
public class SessionService implements ISessionService
{
    private static final SecureRandom s_random = new SecureRandom();

    private final InMemoryStore m_store;
    private final ISessionDataResolver m_sessionDataResolver;
    private final IUserService m_userService;
    private final IApp m_app;

    @Autowired
    public SessionService(InMemoryStore store, ISessionDataResolver sessionDataResolver, IUserService userService,
                          IApp app)
    {
        m_store = store;
        m_sessionDataResolver = sessionDataResolver;
        m_userService = userService;
        m_app = app;
    }

    /** @return a new random token of 32 hex digits */
    static String newToken()
    {
        // 16 random bytes give 32 lower-case hex digits.
        byte[] bytes = new byte[16];
        s_random.nextBytes(bytes);
        return HexFormat.of().formatHex(bytes);
    }

    private Table<SessionEntity> sessions()
    {
        return m_store.table(SessionEntity.class);
    }

    /** Opens a session for the site user. */
    public SessionEntity createSession(IUser user, String remoteIp, boolean trusted)
    {
        String authenticityToken = newToken();
        IUserPref userPref = m_userService.getUserPref(user.getSystemUser());
        Cloneable data = m_sessionDataResolver.generateDefaultSessionData(user, userPref, false, remoteIp,
                                                                          authenticityToken);
        DateTime expiresAt = nextExpiry();
        // The data records the expiry as well, so the row's expiry and data start out in
        // agreement.
        String serialized = m_sessionDataResolver.updateExpiryTime(expiresAt, data);
        // The session id is drawn separately from the authenticity token, so the two never share a
        // value except by chance.
        return sessions().insert(new SessionEntity(user, newToken(), authenticityToken, trusted, expiresAt, serialized));
    }

    /** @return the session with that id, or null when there is none or it has expired (it is then ended) */
    public SessionEntity findSession(String sessionId)
    {
        // A null or empty id is treated as no session, with no search made.
        if (sessionId == null || sessionId.isEmpty())
        {
            return null;
        }
        SessionEntity session = sessions().findOne(s -> s.getSessionId().equals(sessionId));
        if (session != null && session.isExpired())
        {
            // An expired session is removed the first time it is looked up.
            sessions().delete(session.id());
            return null;
        }
        return session;
    }

    /** Moves the session's expiry to a full idle limit from now. */
    public void extendSession(SessionEntity session)
    {
        DateTime expiresAt = nextExpiry();
        // Reads the stored data, writes the new expiry into it and serializes it again, so the
        // data and the row's expiry agree.
        Cloneable data = m_sessionDataResolver.getWGSessionData(session.getData());
        session.setExpiry(expiresAt, m_sessionDataResolver.updateExpiryTime(expiresAt, data));
    }

    @Override
    public void deleteSession(String sessionId)
    {
        // Does nothing when no session has that id.
        sessions().deleteWhere(s -> s.getSessionId().equals(sessionId));
    }

    private DateTime nextExpiry()
    {
        Integer minutes = m_app.getInt("wgserver.session.idle_limit");
        // Defaults to 240 minutes (four hours) when unset.
        return DateTime.now().plusMinutes(minutes == null ? 240 : minutes);
    }
}
