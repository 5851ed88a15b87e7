/*
 * Reports which kind of credential a common-user setup holds by passing the has-checks straight
 * through from the wrapped credential. It also derives an id and a username from that credential's
 * common keychain entry, which can be absent.
 */
package com.elverel.api.webclient.viewmodels;

import com.elverel.domain.content.IKeychainEntry;
import com.elverel.domain.user.auth.ICommonUserOAuthCredential;

public class CommonUserOAuthCredentialViewModel
{
    private ICommonUserOAuthCredential m_commonOAuthCredential;

    public CommonUserOAuthCredentialViewModel(final ICommonUserOAuthCredential commonOAuthCredential)
    {
        m_commonOAuthCredential = commonOAuthCredential;
    }

    public boolean getHasEmbeddedPassword()
    {
        return m_commonOAuthCredential.hasEmbedded();
    }

    public boolean getHasNone()
    {
        return m_commonOAuthCredential.hasNone();
    }

    public boolean getHasManagedKeychain()
    {
        return m_commonOAuthCredential.hasManagedKeychain();
    }

    public boolean getHasOAuthCredential()
    {
        return m_commonOAuthCredential.hasOAuthCredential();
    }

    /**
     * The id is returned only when a common entry exists and hasOAuthCredential is true; an entry
     * without the OAuth flag still yields null.
     */
    public String getOAuthCredentialId()
    {
        IKeychainEntry commonCredential = m_commonOAuthCredential.getCommonCredential();

        return commonCredential != null && m_commonOAuthCredential.hasOAuthCredential() ? Integer.toString(commonCredential.getId()) : null;
    }

    /**
     * Unlike the id, the username is returned whenever a common entry exists, whatever the OAuth
     * flag says.
     */
    public String getCommonUsername()
    {
        IKeychainEntry commonCredential = m_commonOAuthCredential.getCommonCredential();

        return commonCredential != null ? commonCredential.getUsername() : null;
    }
}
