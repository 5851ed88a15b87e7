/*
 * Holds an authentication type as a string, either given directly or taken from toString of an
 * IAuthenticationType's type.
 */
package com.elverel.api.webclient.viewmodels;

import com.elverel.domain.user.auth.IAuthenticationType;

public class AuthViewModel
{
    String m_type;

    public AuthViewModel(String authType)
    {
        m_type = authType;
    }

    public AuthViewModel(IAuthenticationType authType)
    {
        m_type = authType.getType().toString();
    }

    public String getType()
    {
        return m_type;
    }
}
