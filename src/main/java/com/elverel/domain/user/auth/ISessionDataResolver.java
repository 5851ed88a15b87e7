package com.elverel.domain.user.auth;

import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserPref;

import org.joda.time.DateTime;

/**
 * Makes and reads the data kept with a session, in the serialized form the session store holds.
 */
public interface ISessionDataResolver
{
    /** @return the serialized data with its expiry set to expiryTime */
    String updateExpiryTime(DateTime expiryTime, Cloneable data);

    /** @return the data read from its serialized form, empty when it can't be read */
    Cloneable getWGSessionData(String sessionData);

    /** Stores a session key (its encoded private key, modulus and exponent) in the data. */
    Cloneable generateSessionKey(Cloneable sessionData, String encodedKey, String modulus, String exponent);

    /** @return fresh data for a new session of the user */
    Cloneable generateDefaultSessionData(IUser user, IUserPref userPreference, boolean isProjectLeader,
                                         String remoteIP, String authenticityToken);
}
