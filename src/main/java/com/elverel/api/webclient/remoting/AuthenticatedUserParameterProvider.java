/*
 * Supplies the caller's authenticated user as a method argument, taking it from the call context's
 * getUser and applying three flags fixed at construction. A missing user yields null only when
 * guests are allowed. A trusted session must pass an extra check. An accepted user has its name
 * and site name put into the log4j MDC before being returned.
 */
package com.elverel.api.webclient.remoting;

import com.elverel.domain.exceptions.InvalidSessionException;
import com.elverel.domain.user.IAuthenticatedUser;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.MDC;

/**
 * see {@link IAuthenticatedUser}
 */
class AuthenticatedUserParameterProvider implements IParameterProvider
{
    private final Log m_logger = LogFactory.getLog(getClass());

    /**
     * When true, trusted sessions pass whatever m_allowRestrictedTrustedUser says.
     */
    private final boolean m_unrestrictedTrustedAuth;

    private final boolean m_allowGuest;

    private final boolean m_allowRestrictedTrustedUser;

    public AuthenticatedUserParameterProvider(
        boolean unrestrictedTrustedAuth,
        boolean allowGuest,
        boolean allowRestrictedTrustedUser)
    {
        m_unrestrictedTrustedAuth = unrestrictedTrustedAuth;
        m_allowGuest = allowGuest;
        m_allowRestrictedTrustedUser = allowRestrictedTrustedUser;
    }

    @Override
    public Object getParameter(ICallContext callContext)
    {
        IAuthenticatedUser authenticatedUser = callContext.getUser();

        if (authenticatedUser == null)
        {
            // With no user, the call fails with InvalidSessionException unless guests are allowed,
            // in which case the method receives null.
            if (!m_allowGuest)
            {
                m_logger.info("WebClient: called API method has parameter of IAuthenticatedUser " +
                    "type, but when called there was no logged in user. Responding with 'InvalidSessionException'.");
                throw new InvalidSessionException("Session not found.");
            }

            return null;
        }

        //Restricted trusted sessions are rejected unless the method explicitly allows them
        if (!m_unrestrictedTrustedAuth
            && (authenticatedUser.isTrustedSession()
                && !m_allowRestrictedTrustedUser))
        {
            // Reached only with unrestricted=false, isTrustedSession()=true and
            // allowRestrictedTrustedUser=false; flipping any one of the three lets the user
            // through.
            m_logger.info("WebClient: called API method has parameter of IAuthenticatedUser " +
                "type, that disallows" +
                "restricted trusted sessions. Responding with 'InvalidSessionException'.");
            throw new InvalidSessionException("Session not found.");
        }
        // The MDC is per thread, so later log lines on this request thread carry the user and site
        // name.
        MDC.put("userName", authenticatedUser.getName());
        MDC.put("siteName", authenticatedUser.getUser().getSite().getName());

        return authenticatedUser;
    }
}
