/*
 * Declares the client handshake contract: performing the handshake, reporting system status
 * without a signed-in user, and building localized error bodies.
 */
package com.elverel.api.clientxml;

import com.elverel.api.clientxml.viewmodels.Authinfo;
import com.elverel.api.clientxml.viewmodels.ErrorViewModel;
import com.elverel.api.clientxml.viewmodels.SystemStatusViewModel;
import com.elverel.core.localization.LanguageCode;
import com.elverel.domain.user.IAuthenticatedUser;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.bind.JAXBElement;

/**
 * Client API service methods
 */
public interface IClientXmlHandshakeAppService
{
    /**
     * This takes the raw servlet request and response, and the API version is a boxed Double that
     * may be null. It returns Authinfo directly, not wrapped in a JAXBElement.
     */
    public Authinfo performHandshake( IAuthenticatedUser authenticatedUser,
            ClientType clientType,
            String optionalClientVersion,
            Double api,
            String optionalUserAgent,
            LanguageCode optionalPreferredLanguageCode,
            String targetSite,
            HttpServletRequest httpRequest,
            HttpServletResponse httpResponse ) throws Exception;

    /**
     * No authenticated user is taken, only the optional client version and user agent.
     */
    public JAXBElement<SystemStatusViewModel> getSystemStatus( String optionalClientVersion,
            String optionalUserAgent ) throws Exception;

    /**
     * Builds an error body carrying the error code, messages and request id in the preferred
     * language.
     */
    public JAXBElement<ErrorViewModel> createErrorResponse(int code, String message, String detail, String requestId, LanguageCode languageCode);
}
