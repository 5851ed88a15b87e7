package com.elverel.domain.user.auth;

import java.util.Date;

/** A device that holds a refresh token of a user. */
public interface IRefreshTokenDevice
{
    /**
     * The id the token was issued for; deleteRefreshTokenDevice takes this value.
     */
    String getDeviceId();

    String getDeviceName();

    Date getLastUsed();
}
