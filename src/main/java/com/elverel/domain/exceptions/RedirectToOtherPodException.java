package com.elverel.domain.exceptions;

import com.elverel.domain.user.auth.AuthErrorCode;

/** The site is served by another pod; the client is sent to that pod's URL. */
public class RedirectToOtherPodException extends com.elverel.domain.exceptions.DomainException
{
    private final String m_redirectURL;

    public RedirectToOtherPodException(com.elverel.domain.exceptions.IErrorCode errorCode, String message)
    {
        // Without a URL the redirect target is null, so check getRedirectURL before sending the
        // client on.
        this(errorCode, message, null);
    }

    public RedirectToOtherPodException(com.elverel.domain.exceptions.IErrorCode errorCode, String message, String redirectURL)
    {
        super(errorCode, message);
        m_redirectURL = redirectURL;
    }

    public RedirectToOtherPodException(String message, String redirectURL)
    {
        // Defaults to REDIRECT_TO_OTHER_POD; the URL must be given with it.
        this(AuthErrorCode.REDIRECT_TO_OTHER_POD, message, redirectURL);
    }

    /** @return the base URL (scheme, host and port) of the pod that serves the site */
    public String getRedirectURL()
    {
        return m_redirectURL;
    }
}
