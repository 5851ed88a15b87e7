package com.elverel.domain.user.auth;

import com.elverel.domain.content.IKeychainEntry;

/**
 * Which OAuth credential a data connection uses: an embedded one, the user's managed keychain,
 * none, or the one common credential of the user.
 */
public interface ICommonUserOAuthCredential
{
    boolean hasEmbedded();

    boolean hasManagedKeychain();

    boolean hasNone();

    /**
     * The fourth choice: the user's one common credential, which getCommonCredential returns.
     */
    boolean hasOAuthCredential();

    /** @return the user's common OAuth credential, or null */
    IKeychainEntry getCommonCredential();
}
