package com.elverel.domain.user;

/**
 * A site user's names.
 */
public interface IUserName
{
    /**
     * The site user's id, which getUserForId looks up.
     */
    int getId();

    String getSystemUserName();

    String getFriendlyName();
}
