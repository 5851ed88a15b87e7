package com.elverel.domain.user.auth;

/** The way the server checks passwords. */
public interface IAuthenticationType
{
    /** The kinds; the name is what clients receive. */
    enum Type
    {
        /**
         * The constant names are what clients receive, so renaming one changes what they get.
         */
        local,
        activedirectory
    }

    Type getType();
}
