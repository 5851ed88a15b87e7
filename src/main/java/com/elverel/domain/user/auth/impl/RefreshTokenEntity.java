package com.elverel.domain.user.auth.impl;

import com.elverel.domain.user.auth.IRefreshToken;
import com.elverel.domain.user.auth.IRefreshTokenDevice;
import com.elverel.model.workgroup.store.Entity;

import java.util.Date;
import java.util.UUID;

/**
 * A refresh token row: who holds it (system user, on a site), for which client and device, and the
 * SHA-256 hash of the token string (the string itself is never kept). Rotation gives the row a new
 * guid and hash.
 */
public class RefreshTokenEntity extends Entity implements IRefreshToken, IRefreshTokenDevice
{
    /**
     * The user, client and device are fixed for the row's life; only the fields changed by rotate
     * and markUsed are volatile.
     */
    private final int m_systemUserId;
    private final String m_clientId;
    private final String m_deviceId;
    private final String m_deviceName;
    private volatile UUID m_guid;
    private volatile String m_tokenHash;
    private volatile Date m_lastUsed;
    private volatile Date m_expiresAt;

    public RefreshTokenEntity(int systemUserId, String clientId, String deviceId, String deviceName, String tokenHash,
                              Date expiresAt)
    {
        m_systemUserId = systemUserId;
        m_clientId = clientId;
        m_deviceId = deviceId;
        m_deviceName = deviceName;
        m_guid = UUID.randomUUID();
        m_tokenHash = tokenHash;
        // A new row counts as used at the moment it is made.
        m_lastUsed = new Date();
        m_expiresAt = expiresAt;
    }

    public int getSystemUserId()
    {
        return m_systemUserId;
    }

    @Override
    public String getClientId()
    {
        return m_clientId;
    }

    @Override
    public String getGuid()
    {
        // The guid with its hyphens dropped: 36 characters become 32 hex digits.
        return m_guid.toString().replace("-", "");
    }

    @Override
    public String getDeserializedGuid()
    {
        return m_guid.toString();
    }

    @Override
    public String getDeviceId()
    {
        return m_deviceId;
    }

    @Override
    public String getDeviceName()
    {
        return m_deviceName;
    }

    @Override
    public Date getLastUsed()
    {
        return m_lastUsed;
    }

    public String getTokenHash()
    {
        return m_tokenHash;
    }

    public boolean isExpired()
    {
        // A token whose expiry equals the current time already counts as expired.
        return !m_expiresAt.after(new Date());
    }

    public void markUsed()
    {
        m_lastUsed = new Date();
    }

    /** Gives the row a new guid, token hash and expiry. */
    public void rotate(String tokenHash, Date expiresAt)
    {
        // A new guid means the guid from before rotation no longer names this row.
        m_guid = UUID.randomUUID();
        m_tokenHash = tokenHash;
        m_expiresAt = expiresAt;
        m_lastUsed = new Date();
    }
}
