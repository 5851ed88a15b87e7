package com.elverel.domain.user.auth;

/**
 * A refresh token as stored: its guid (the stored form, 32 hex digits) and the client it was
 * issued to.
 */
public interface IRefreshToken
{
    /**
     * 32 hex digits without dashes; 8+4+4+4+12 = 32 is getDeserializedGuid's grouping.
     */
    String getGuid();

    /** @return the guid in its readable form, 8-4-4-4-12 */
    String getDeserializedGuid();

    String getClientId();
}
