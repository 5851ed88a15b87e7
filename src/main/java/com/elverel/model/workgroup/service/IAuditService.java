package com.elverel.model.workgroup.service;

import com.elverel.domain.user.IUser;

/** Records security events (refresh tokens issued, redeemed, revoked; access tokens deleted) in the audit trail. */
public interface IAuditService
{
    /**
     * The refresh token GUID is recorded in full.
     */
    void auditIssueRefreshToken(IUser user, String refreshTokenGuid);

    /**
     * @param user the user signed in with the token, or null when the redemption failed
     * @param failed true when the token was refused
     */
    void auditRedeemRefreshToken(IUser user, String refreshTokenGuid, boolean failed);

    /**
     * No user is recorded for a revocation.
     */
    void auditRevokeRefreshToken(String refreshTokenGuid);

    /**
     * Takes the full token. The implementation stores only a hash prefix of it.
     */
    void auditDeleteAccessToken(String accessToken);
}
