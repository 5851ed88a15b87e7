package com.elverel.domain.user.auth.impl;

import com.elverel.model.workgroup.store.Entity;

import java.security.KeyPair;

/** A one-time RSA key pair handed out for encrypting a password, named by its token. */
public class EncryptionTokenEntity extends Entity
{
    private final String m_token;
    private final KeyPair m_keyPair;

    /**
     * decrypt and deleteEncryptionToken match the token by exact string equality.
     */
    public EncryptionTokenEntity(String token, KeyPair keyPair)
    {
        m_token = token;
        m_keyPair = keyPair;
    }

    public String getToken()
    {
        return m_token;
    }

    public KeyPair getKeyPair()
    {
        return m_keyPair;
    }
}
