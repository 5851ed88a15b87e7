package com.elverel.api.clientxml.impl;

import com.elverel.core.configuration.IApp;
import com.elverel.core.encryption.IEncryptedAttributesService;

/**
 * Encrypts values the desktop client receives but must not change (the public row limit, workbook
 * checksums) with the client's keychain key. The suffix (the time the client sent) is appended to
 * the value before encryption, so an encrypted value can't be replayed for another request.
 */
class ClientXmlEncryptionHelper
{
    private final IApp m_app;
    private final IEncryptedAttributesService m_encryptedAttributesService;

    ClientXmlEncryptionHelper(IApp app, IEncryptedAttributesService encryptedAttributesService)
    {
        m_app = app;
        m_encryptedAttributesService = encryptedAttributesService;
    }

    /** @return value followed by suffix, encrypted with the key */
    String encryptValueWithSuffix(String key, String suffix, String value)
    {
        // A null suffix adds nothing. Example: value "5000" with suffix "abc" encrypts "5000abc",
        // so the same value gives a different result for each suffix.
        return m_encryptedAttributesService.encrypt(key, value + (suffix == null ? "" : suffix));
    }
}
