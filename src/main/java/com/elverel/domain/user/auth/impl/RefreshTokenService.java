/*
 * Issues, looks up, rotates and revokes refresh tokens held as RefreshTokenEntity rows in the
 * shared in-memory store, and links each issued token to the caller's session. A raw token string
 * leaves this class only as a return value; rows keep its SHA-256 hex, so a string is found by
 * hashing it again and comparing. Expiry is checked lazily: getRefreshToken deletes an expired row
 * when it meets it, and rotation and revocation both go through that lookup first. Methods that
 * list, count or delete by user first check that the caller is a system admin or the owner of
 * those tokens.
 */
package com.elverel.domain.user.auth.impl;

import com.elverel.core.configuration.IApp;
import com.elverel.domain.exceptions.InvalidRefreshTokenException;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.RefreshTokenCountExceededException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.auth.IRefreshTokenDevice;
import com.elverel.domain.user.auth.IRefreshTokenService;
import com.elverel.model.workgroup.store.InMemoryStore;
import com.elverel.model.workgroup.store.Table;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HexFormat;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Refresh tokens, one per person and device. A token lasts refresh_token.expiration_days (setting)
 * from its last issue or rotation; a person may hold tokens on refresh_token.max_count_per_user
 * devices. Token strings are 64 random hex digits; only their SHA-256 hash is kept.
 */
@Service
public class RefreshTokenService implements IRefreshTokenService
{
    /**
     * One generator shared by all instances; SecureRandom may be called from several threads at
     * once.
     */
    private static final SecureRandom s_random = new SecureRandom();

    private final InMemoryStore m_store;
    private final SessionService m_sessionService;
    private final IApp m_app;

    @Autowired
    public RefreshTokenService(InMemoryStore store, SessionService sessionService, IApp app)
    {
        m_store = store;
        m_sessionService = sessionService;
        m_app = app;
    }

    private Table<RefreshTokenEntity> tokens()
    {
        return m_store.table(RefreshTokenEntity.class);
    }

    /**
     * Synchronized so the device replacement, the count check and the insert run as one step among
     * this service's synchronized methods. Example with a limit of 3 and tokens on devices A, B
     * and C: issuing for A first deletes A's row, the count is then 2 and a new row goes in;
     * issuing for D finds 3 and throws.
     */
    @Override
    public synchronized String issueRefreshToken(IAuthenticatedUser user, String clientId, String deviceName,
                                                 String deviceId)
    {
        int systemUserId = user.getUser().getSystemUser().getId();
        // A device holds one token: a new one replaces the old.
        tokens().deleteWhere(t -> t.getSystemUserId() == systemUserId && t.getDeviceId().equals(deviceId));
        // A missing setting means no limit; a value of 0 rejects every issue.
        Integer max = m_app.getInt("refresh_token.max_count_per_user");
        if (max != null && tokens().find(t -> t.getSystemUserId() == systemUserId).size() >= max)
        {
            throw new RefreshTokenCountExceededException(String.format(
                "The user '%s' already holds refresh tokens on %d devices.", user.getName(), max));
        }
        String token = newTokenString();
        // Only the hash goes into the row, so the returned string is the one copy of the token.
        // The cast requires the caller's session to be a SessionEntity, which then records the row
        // it was opened with.
        RefreshTokenEntity row = tokens().insert(
            new RefreshTokenEntity(systemUserId, clientId, deviceId, deviceName, hash(token), nextExpiry()));
        ((SessionEntity) user.getSession()).setRefreshTokenId(row.id());
        return token;
    }

    @Override
    public RefreshTokenEntity getRefreshToken(String refreshToken)
    {
        // A null string is treated as unknown rather than hashed; otherwise the same string always
        // gives the same hash, which is what lets the equality lookup find the row.
        String tokenHash = refreshToken == null ? null : hash(refreshToken);
        RefreshTokenEntity row = tokenHash == null ? null : tokens().findOne(t -> t.getTokenHash().equals(tokenHash));
        if (row == null)
        {
            throw new InvalidRefreshTokenException("The refresh token is unknown.");
        }
        // Expiry is inclusive: a row whose expiry equals now counts as expired. The row is deleted
        // here, so a second call with that string reports it unknown, not expired.
        if (row.isExpired())
        {
            tokens().delete(row.id());
            throw new InvalidRefreshTokenException("The refresh token has expired.");
        }
        return row;
    }

    /**
     * Unknown or expired strings throw through getRefreshToken. rotate replaces the hash, so the
     * old string stops matching; because the lookup runs inside the lock, a second rotation with
     * the same old string fails as unknown.
     */
    @Override
    public synchronized String rotateRefreshToken(String refreshToken)
    {
        RefreshTokenEntity row = getRefreshToken(refreshToken);
        String token = newTokenString();
        row.rotate(hash(token), nextExpiry());
        return token;
    }

    @Override
    public void revokeRefreshToken(String refreshToken)
    {
        // Unknown or expired strings throw InvalidRefreshTokenException; an expired row is already
        // gone by then.
        tokens().delete(getRefreshToken(refreshToken).id());
    }

    @Override
    public void detatchAndDeleteSession(String accessToken)
    {
        // findSession gives null for a null, empty, unknown or expired session id. Only the
        // session is ended here; the refresh token row it was linked to is not deleted.
        SessionEntity session = m_sessionService.findSession(accessToken);
        if (session == null || session.getRefreshTokenId() == null)
        {
            throw new InvalidRefreshTokenException("The access token belongs to no session opened with a refresh token.");
        }
        session.setRefreshTokenId(null);
        m_sessionService.deleteSession(accessToken);
    }

    @Override
    public void deleteAllTokens(IAuthenticatedUser user)
    {
        checkSystemAdmin(user);
        // Removes the rows of every user and every device.
        tokens().deleteWhere(t -> true);
    }

    @Override
    public void deleteRefreshTokenDevice(IAuthenticatedUser user, int systemUserId, String deviceId)
    {
        checkSelfOrSystemAdmin(user, systemUserId);
        // A result of zero means nothing matched and raises NotFound, unlike
        // deleteRefreshTokensBySystemUser, which accepts zero matches.
        if (tokens().deleteWhere(t -> t.getSystemUserId() == systemUserId && t.getDeviceId().equals(deviceId)) == 0)
        {
            throw new NotFoundException(CommonErrorCode.UNEXPECTED_PARAMETER_VALUE,
                                        "No refresh token for device '" + deviceId + "'.");
        }
    }

    @Override
    public void deleteRefreshTokensBySystemUser(IAuthenticatedUser user, int systemUserId)
    {
        checkSelfOrSystemAdmin(user, systemUserId);
        tokens().deleteWhere(t -> t.getSystemUserId() == systemUserId);
    }

    @Override
    public List<IRefreshTokenDevice> getAllDevicesByUser(IAuthenticatedUser user, int systemUserId)
    {
        checkSelfOrSystemAdmin(user, systemUserId);
        // Copies the matching rows into a new list typed by the device interface.
        return new ArrayList<IRefreshTokenDevice>(tokens().find(t -> t.getSystemUserId() == systemUserId));
    }

    @Override
    public long getTotalRefreshTokenCount(IAuthenticatedUser user)
    {
        checkSystemAdmin(user);
        // Counts every stored row, including rows past their expiry that no lookup has removed
        // yet.
        return tokens().all().size();
    }

    @Override
    public long getUserRefreshTokenCount(IAuthenticatedUser user, int systemUserId)
    {
        checkSelfOrSystemAdmin(user, systemUserId);
        return tokens().find(t -> t.getSystemUserId() == systemUserId).size();
    }

    private static void checkSystemAdmin(IAuthenticatedUser user)
    {
        if (!user.isSystemAdmin())
        {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                                                "Only system administrators may do this.");
        }
    }

    private static void checkSelfOrSystemAdmin(IAuthenticatedUser user, int systemUserId)
    {
        // A caller acting on their own system user id passes without the admin check.
        if (user.getUser().getSystemUser().getId() != systemUserId)
        {
            checkSystemAdmin(user);
        }
    }

    private Date nextExpiry()
    {
        Integer days = m_app.getInt("refresh_token.expiration_days");
        // A missing setting falls back to 365 days. Example: 30 gives now plus 2,592,000,000 ms.
        return new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(days == null ? 365 : days));
    }

    private static String newTokenString()
    {
        // 32 random bytes become 64 lowercase hex digits.
        byte[] bytes = new byte[32];
        s_random.nextBytes(bytes);
        return HexFormat.of().formatHex(bytes);
    }

    private static String hash(String token)
    {
        try
        {
            // The SHA-256 of the UTF-8 bytes, written as 64 lowercase hex digits.
            return HexFormat.of().formatHex(
                MessageDigest.getInstance("SHA-256").digest(token.getBytes(StandardCharsets.UTF_8)));
        }
        catch (NoSuchAlgorithmException e)
        {
            // SHA-256 is required on every Java platform, so this branch is not expected to run.
            throw new IllegalStateException("SHA-256 is not available", e);
        }
    }
}
