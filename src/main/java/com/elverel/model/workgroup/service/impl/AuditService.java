/*
 * Keeps the audit trail of refresh- and access-token events. Each public audit method picks one of
 * the event type constants and builds a details text, then passes both to record. record inserts
 * an AuditEventEntity into the shared InMemoryStore, whose table sets the row id and luid. Revoke
 * and delete events carry no user. Access tokens pass through fingerprint first, while
 * refresh-token GUIDs are written as given.
 */
package com.elverel.model.workgroup.service.impl;

import com.elverel.domain.user.IUser;
import com.elverel.model.workgroup.service.IAuditService;
import com.elverel.model.workgroup.store.InMemoryStore;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/** Writes the audit trail into the store. Access tokens are recorded by a SHA-256 prefix, never in full. */
@Service
public class AuditService implements IAuditService
{
    /**
     * Each row stores these strings verbatim as its event type, so renaming one splits the trail
     * between old and new values.
     */
    static final String ISSUE_REFRESH_TOKEN = "issue_refresh_token";
    static final String REDEEM_REFRESH_TOKEN = "redeem_refresh_token";
    static final String REDEEM_REFRESH_TOKEN_FAILED = "redeem_refresh_token_failed";
    static final String REVOKE_REFRESH_TOKEN = "revoke_refresh_token";
    static final String DELETE_ACCESS_TOKEN = "delete_access_token";

    private final InMemoryStore m_store;

    @Autowired
    public AuditService(InMemoryStore store)
    {
        m_store = store;
    }

    @Override
    public void auditIssueRefreshToken(IUser user, String refreshTokenGuid)
    {
        record(ISSUE_REFRESH_TOKEN, user, "refresh token " + refreshTokenGuid);
    }

    @Override
    public void auditRedeemRefreshToken(IUser user, String refreshTokenGuid, boolean failed)
    {
        // With failed true the row gets "redeem_refresh_token_failed"; otherwise it gets
        // "redeem_refresh_token". The details text is the same either way.
        record(failed ? REDEEM_REFRESH_TOKEN_FAILED : REDEEM_REFRESH_TOKEN, user, "refresh token " + refreshTokenGuid);
    }

    @Override
    public void auditRevokeRefreshToken(String refreshTokenGuid)
    {
        record(REVOKE_REFRESH_TOKEN, null, "refresh token " + refreshTokenGuid);
    }

    @Override
    public void auditDeleteAccessToken(String accessToken)
    {
        record(DELETE_ACCESS_TOKEN, null, "access token " + fingerprint(accessToken));
    }

    private void record(String eventType, IUser user, String details)
    {
        // table creates the AuditEventEntity table on its first call, and insert numbers rows from
        // 1 in call order.
        m_store.table(AuditEventEntity.class).insert(
            new AuditEventEntity(eventType, user == null ? null : user.getId(), details));
    }

    private static String fingerprint(String token)
    {
        try
        {
            // A null token throws NullPointerException here, before any row is written.
            byte[] digest = java.security.MessageDigest.getInstance("SHA-256")
                .digest(token.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            // Of the 32 digest bytes only the first 8 are kept, which gives 16 lowercase hex
            // characters.
            return java.util.HexFormat.of().formatHex(digest, 0, 8);
        }
        catch (java.security.NoSuchAlgorithmException e)
        {
            // Java platforms are required to provide SHA-256, so this branch is only a guard.
            throw new IllegalStateException("SHA-256 is not available", e);
        }
    }
}
