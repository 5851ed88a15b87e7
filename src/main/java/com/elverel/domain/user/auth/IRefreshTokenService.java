package com.elverel.domain.user.auth;

import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

/**
 * OAuth 2 refresh tokens: issued to a signed-in session for one client and device, redeemed for a
 * new session, rotated on each use and revoked.
 */
public interface IRefreshTokenService
{
    /**
     * Issues a refresh token for the user and device and attaches it to the user's session.
     *
     * @return the token string to hand to the client
     * @throws com.elverel.domain.exceptions.RefreshTokenCountExceededException when the user
     *             already holds as many device tokens as allowed
     */
    String issueRefreshToken(IAuthenticatedUser user, String clientId, String deviceName, String deviceId);

    /** @throws com.elverel.domain.exceptions.InvalidRefreshTokenException for an unknown or expired token */
    IRefreshToken getRefreshToken(String refreshToken);

    /** Replaces the token by a new one for the same user and device; the old string stops working. */
    String rotateRefreshToken(String refreshToken);

    /**
     * Afterwards, getRefreshToken with this string throws InvalidRefreshTokenException.
     */
    void revokeRefreshToken(String refreshToken);

    /**
     * Ends the session of an access token that was opened with a refresh token.
     *
     * @throws com.elverel.domain.exceptions.InvalidRefreshTokenException when the session has no refresh token
     */
    void detatchAndDeleteSession(String accessToken);

    /** Drops every refresh token of the server. */
    void deleteAllTokens(IAuthenticatedUser user);

    /**
     * Drops the tokens of one device of the system user; deviceId is
     * IRefreshTokenDevice.getDeviceId.
     */
    void deleteRefreshTokenDevice(IAuthenticatedUser user, int systemUserId, String deviceId);

    /**
     * Drops every device token of that system user, on every site, since it goes by system user.
     */
    void deleteRefreshTokensBySystemUser(IAuthenticatedUser user, int systemUserId);

    List<IRefreshTokenDevice> getAllDevicesByUser(IAuthenticatedUser user, int systemUserId);

    long getTotalRefreshTokenCount(IAuthenticatedUser user);

    /**
     * This is the count that issueRefreshToken checks before throwing
     * RefreshTokenCountExceededException.
     */
    long getUserRefreshTokenCount(IAuthenticatedUser user, int systemUserId);
}
