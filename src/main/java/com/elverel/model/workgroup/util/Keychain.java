package com.elverel.model.workgroup.util;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Credentials for a connection handed to publishing: a user name and the password as SecretCipher
 * encrypted it. Its string form ("username=..&password=..", URL-encoded) travels in the publish parameters.
 */
public class Keychain
{
    private final String m_username;
    private final String m_encryptedPassword;

    public Keychain(String username, String encryptedPassword)
    {
        m_username = username;
        m_encryptedPassword = encryptedPassword;
    }

    public String getUsername()
    {
        return m_username;
    }

    /** @return the encrypted password, or null */
    public String getEncryptedPassword()
    {
        return m_encryptedPassword;
    }

    public String getString()
    {
        StringBuilder out = new StringBuilder();
        // A null field is left out; a keychain with neither field gives the empty string.
        if (m_username != null)
        {
            out.append("username=").append(URLEncoder.encode(m_username, StandardCharsets.UTF_8));
        }
        if (m_encryptedPassword != null)
        {
            // The ampersand goes in only when a username came first.
            out.append(out.length() == 0 ? "" : "&").append("password=")
               .append(URLEncoder.encode(m_encryptedPassword, StandardCharsets.UTF_8));
        }
        return out.toString();
    }

    /** @return the keychain getString gave the text for */
    public static Keychain fromString(String text)
    {
        String username = null;
        String encryptedPassword = null;
        // Pairs without '=' are skipped and unknown names ignored; a repeated name keeps its last
        // value.
        for (String pair : text.split("&"))
        {
            int equals = pair.indexOf('=');
            if (equals < 0)
            {
                continue;
            }
            // Decoding only after the split lets values hold '&' or '=', since getString encoded
            // them.
            String value = URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8);
            if (pair.startsWith("username="))
            {
                username = value;
            }
            else if (pair.startsWith("password="))
            {
                encryptedPassword = value;
            }
        }
        return new Keychain(username, encryptedPassword);
    }
}
