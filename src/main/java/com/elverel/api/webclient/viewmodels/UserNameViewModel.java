/*
 * Wraps a user-name record plus an optional count and exposes them for a client, turning the
 * numeric id and count into text so every getter returns a string or null.
 */
package com.elverel.api.webclient.viewmodels;

import com.elverel.domain.user.IUserName;

public class UserNameViewModel
{
    IUserName m_user;
    private Integer m_count;

    public UserNameViewModel(IUserName user, Integer count)
    {
        m_user = user;
        m_count = count;
    }

    public String getId()
    {
        return Integer.toString(m_user.getId());
    }

    public String getDisplayName()
    {
        return m_user.getFriendlyName();
    }

    public String getUsername()
    {
        return m_user.getSystemUserName();
    }

    public String getCount()
    {
        // A null count stays null rather than becoming the text "null", so a caller can tell an
        // absent count from a present one.
        return m_count == null ? null : m_count.toString();
    }
}
