package com.elverel.domain.exception;

import com.elverel.domain.site.ISite;
import com.elverel.domain.user.auth.AuthErrorCode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/** The user belongs to more than one site and named none; the client must choose one. */
public class AmbiguousSiteException extends com.elverel.domain.exceptions.DomainException
{
    private final Collection<ISite> m_accessibleSites;

    public AmbiguousSiteException(com.elverel.domain.exceptions.IErrorCode errorCode, String message)
    {
        super(errorCode, message);
        // No sites are known in this form; the list is empty and cannot be changed.
        m_accessibleSites = Collections.emptyList();
    }

    public AmbiguousSiteException(String message, Collection<ISite> accessibleSites)
    {
        super(AuthErrorCode.AMBIGUOUS_SITE, message);
        // Copies the caller's collection, so later changes to it do not show here; a null
        // collection throws NullPointerException.
        m_accessibleSites = new ArrayList<ISite>(accessibleSites);
    }

    /** @return the sites the user may sign in to */
    public Collection<ISite> getAccessibleSites()
    {
        return m_accessibleSites;
    }
}
