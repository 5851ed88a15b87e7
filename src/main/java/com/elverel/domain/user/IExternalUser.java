package com.elverel.domain.user;

/** A person as an outside identity service knows them. */
public interface IExternalUser
{
    /**
     * The name used to look the person up with IExternalUserProvider.getExternalUser.
     */
    String getName();

    String getEmail();
}
