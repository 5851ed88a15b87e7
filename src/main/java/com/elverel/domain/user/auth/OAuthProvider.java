package com.elverel.domain.user.auth;

/** The OAuth identity providers a user may sign in with; the name is the authProvider request value. */
public enum OAuthProvider
{
    /**
     * Renaming a constant changes the authProvider value that requests must send.
     */
    GOOGLE,
    SALESFORCE
}
