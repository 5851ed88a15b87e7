package com.elverel.api.clientxml;

import com.elverel.api.clientxml.viewmodels.ErrorViewModel;
import com.elverel.api.clientxml.viewmodels.LoginResponseViewModel;
import com.elverel.api.clientxml.viewmodels.QuotaViewModel;
import com.elverel.api.clientxml.viewmodels.SessionInfoViewModel;
import com.elverel.core.localization.LanguageCode;
import com.elverel.domain.site.ISite;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.auth.RemoteIPChain;

import java.util.Collection;

import javax.xml.bind.JAXBElement;

/**
 * Client API service methods
 */
public interface IClientXmlLoginAppService
{
    /**
     * Decides by client type whether login goes through SAML.
     */
    public boolean useSAML(ClientType clientType);
    /**
     * The IP chain records every forwarding hop so the login can see the full client path.
     */
    public JAXBElement<LoginResponseViewModel> login( String userName,
                        String password,
                        String siteName,
                        String externalSyncId,
                        String applicationTicket,
                        RemoteIPChain remoteIPs,
                        String clientVersion,
                        String userAgent,
                        ClientType appKind,
                        LanguageCode preferredLanguageCode ) throws Exception;
    /**
     * When userIsNotSignedInRequestedSite is true the call also checks for an ambiguous site;
     * language and API version arrive as strings.
     */
    public JAXBElement<LoginResponseViewModel> xmlLoginInfo(IAuthenticatedUser authenticatedUser,
                               boolean userIsNotSignedInRequestedSite,
                               String exceptionType,
                               String errorCode,
                               String language,
                               String apiVersion,
                               ClientType clientType) throws Exception;
    public void logout(IAuthenticatedUser authenticatedUser);
    /**
     * Builds an error that lists the sites the user may access, for a login that needs a site
     * choice.
     */
    public JAXBElement<ErrorViewModel> createErrorResponse( Collection<ISite> accessibleSites );
    /**
     * The site arrives with the request host, and the user is identified by a base64-encoded
     * certificate and its common name.
     */
    public JAXBElement<LoginResponseViewModel> certificateLogin( RemoteIPChain remoteIPChain,
            String site, String requestHost, ClientType clientType, String base64EncodedCertificate, String commonName  ) throws Exception;
    public JAXBElement<LoginResponseViewModel> ssoLogin( String username,
            RemoteIPChain remoteIPChain, String site, String requestHost, ClientType clientType  ) throws Exception;
    public JAXBElement<QuotaViewModel> getQuota(IAuthenticatedUser authenticatedUser, String userId, String utcOffset) throws Exception;
    public JAXBElement<SessionInfoViewModel> getSessionInfo(IAuthenticatedUser authenticatedUser) throws Exception;
    /**
     * Switches the session to another site; the URL namespace, remote IP and request host all come
     * from the client.
     */
    public JAXBElement<LoginResponseViewModel> switchSite(IAuthenticatedUser authenticatedUser, String urlNamespace, String remoteIP, String requestHost) throws Exception;
}
