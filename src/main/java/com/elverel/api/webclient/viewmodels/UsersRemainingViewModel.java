/*
 * Carries a single remaining-user count, kept as a boxed Long so it can be null, and returns it
 * unchanged.
 */
package com.elverel.api.webclient.viewmodels;

public class UsersRemainingViewModel
{
    private Long m_usersRemaining;

    public UsersRemainingViewModel(Long usersRemaining)
    {
        m_usersRemaining = usersRemaining;
    }

    public Long getUsersRemaining()
    {
        return m_usersRemaining;
    }
}
