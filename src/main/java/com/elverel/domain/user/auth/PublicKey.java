package com.elverel.domain.user.auth;

/**
 * The public half of an RSA key as clients use it: modulus and exponent in hex, and the token
 * (key id) that names the key when the encrypted value comes back.
 */
public class PublicKey
{
    private final String m_publicKeyMod;
    private final String m_publicKeyExp;
    /**
     * For a session's key this is the session id; for a one-time or login-session key it is the
     * encryption token.
     */
    private final String m_sessionToken;

    public PublicKey(String publicKeyMod, String publicKeyExp, String sessionToken)
    {
        m_publicKeyMod = publicKeyMod;
        m_publicKeyExp = publicKeyExp;
        m_sessionToken = sessionToken;
    }

    public String getPublicKeyMod()
    {
        return m_publicKeyMod;
    }

    public String getPublicKeyExp()
    {
        return m_publicKeyExp;
    }

    public String getSessionToken()
    {
        return m_sessionToken;
    }
}
