package com.elverel.domain.user.auth;

/** The private half of a session's RSA key: modulus and private exponent in hex. */
public class PrivateKey
{
    /**
     * Both values are bare hex digits as BigInteger.toString(16) writes them, with no prefix or
     * padding.
     */
    private final String m_privateKeyMod;
    private final String m_privateKeyExp;

    public PrivateKey(String privateKeyMod, String privateKeyExp)
    {
        m_privateKeyMod = privateKeyMod;
        m_privateKeyExp = privateKeyExp;
    }

    public String getPrivateKeyMod()
    {
        return m_privateKeyMod;
    }

    public String getPrivateKeyExp()
    {
        return m_privateKeyExp;
    }
}
