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
     * The request and response are both passed so the handshake can read and write session state;
     * the optional arguments may be null.
     */
    public Authinfo performHandshake( IAuthenticatedUser authenticatedUser,
            ClientType clientType,
            String optionalClientVersion,
            Double optionalApiVersion,
            String optionalUserAgent,
            LanguageCode optionalPreferredLanguageCode,
            String sessionInfoRequestUri,
            HttpServletRequest httpRequest,
            HttpServletResponse httpResponse ) throws Exception;

    public JAXBElement<SystemStatusViewModel> getSystemStatus( String optionalClientVersion,
            String optionalUserAgent ) throws Exception;

    /**
     * Builds an error body carrying the HTTP status, messages and version banner in the preferred
     * language.
     */
    public JAXBElement<ErrorViewModel> createErrorResponse(int httpStatusCode, String message, String detailedMessage, String versionBanner, LanguageCode preferredLanguageCode);
}
