// Stand-in for the outside identity service of online deployments, which knows people by user name
// (their email address). It can't be reached from this machine; a person is taken to be who the user
// name says: the name, and the email when the name is an email address.
package com.elverel.domain.user.impl;

import com.elverel.domain.exceptions.UserNotFoundException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IExternalUser;
import com.elverel.domain.user.IExternalUserProvider;

import org.springframework.stereotype.Service;

@Service
public class ExternalUserProvider implements IExternalUserProvider
{
    @Override
    public IExternalUser getExternalUser(IAuthenticatedUser actor, final String userName)
    {
        if (userName == null || userName.trim().isEmpty())
        {
            throw new UserNotFoundException(CommonErrorCode.SYSTEM_USER_NOT_FOUND, "No user name given.");
        }
        final String name = userName.trim();
        final String email = name.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? name : null;
        return new IExternalUser()
        {
            @Override
            public String getName()
            {
                return name;
            }

            @Override
            public String getEmail()
            {
                return email;
            }
        };
    }
}
