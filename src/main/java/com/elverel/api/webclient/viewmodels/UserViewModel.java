/*
 * Exposes one user's id, names, domain and the admin and read-only flags, reading the names and
 * domain through the user's system-user record on each call rather than copying them at
 * construction.
 */
package com.elverel.api.webclient.viewmodels;

import com.elverel.domain.user.IUser;

public class UserViewModel
{
    IUser m_user;

    public UserViewModel(IUser user)
    {
        m_user = user;
    }

    public String getId()
    {
        return String.valueOf(m_user.getId());
    }

    public String getDisplayName()
    {
        return m_user.getSystemUser().getFriendlyName();
    }

    public String getUsername()
    {
        return m_user.getSystemUser().getName();
    }

    public String getDomainName()
    {
        // Takes two hops, system user then domain, so both must be present for this getter to
        // return a value.
        return m_user.getSystemUser().getDomain().getName();
    }

    public boolean isServerAdmin()
    {
        return m_user.isSystemAdmin();
    }

    public boolean isReadOnly()
    {
        return m_user.isReadOnly();
    }
}
