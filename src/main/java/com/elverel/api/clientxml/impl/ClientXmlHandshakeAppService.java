/*
 * Builds the Authinfo a client receives at handshake. The constructor reads the version table
 * once, and each call uses it to list the methods allowed for the chosen API version and client
 * type. performHandshake fills in the public key, the signed-in user's details when there is a
 * user, version numbers, the system status, settings, ports and the authentication type.
 * getSystemStatus returns the same status block on its own, and errors are built by the system app
 * service.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.api.clientxml.ApiVersion;
import com.elverel.api.clientxml.ClientType;
import com.elverel.api.clientxml.IClientXmlHandshakeAppService;
import com.elverel.api.clientxml.IClientXmlSystemAppService;
import com.elverel.api.clientxml.viewmodels.Authinfo;
import com.elverel.api.clientxml.viewmodels.AuthenticationListViewModel;
import com.elverel.api.clientxml.viewmodels.ErrorViewModel;
import com.elverel.api.clientxml.viewmodels.MethodListViewModel;
import com.elverel.api.clientxml.viewmodels.ObjectFactory;
import com.elverel.api.clientxml.viewmodels.SystemStatusViewModel;
import com.elverel.api.clientxml.viewmodels.VersionViewModel;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.IApp;
import com.elverel.core.encryption.IEncryptedAttributesService;
import com.elverel.core.localization.LanguageCode;
import com.elverel.domain.admin.IServerInitializationService;
import com.elverel.domain.site.ISiteService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.auth.IEncryptionService;
import com.elverel.domain.user.auth.PublicKey;

import com.google.common.base.Strings;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.bind.JAXBElement;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The client's first call: tells a desktop, command-line or mobile client which API version it
 * speaks with this server, the URLs of the methods of that version its kind of client may call,
 * the key to encrypt its password with, the server's state and settings, and, when the call
 * comes with a session, who is signed in.
 */
@Component
public class ClientXmlHandshakeAppService implements IClientXmlHandshakeAppService
{
    /**
     * The configured authentication type. It is sent to the client as its only authentication
     * type, and when it is "local" the server keeps its own accounts.
     */
    private static final String AUTHENTICATION = "wgserver.authentication";
    /**
     * The public row limit setting. It must hold an integer, because createSystemStatusViewModel
     * parses it.
     */
    private static final String ROW_LIMIT = "public.quota.row_limit";
    private static final String EXTERNAL_VERSION = "version.external";
    private static final String BUILD = "version.rstr";

    /**
     * Creates the view models and the JAXBElement wrappers that give them their root element
     * names.
     */
    private final ObjectFactory m_objectFactory = new ObjectFactory();
    private final IApp m_app;
    private final IEncryptionService m_encryptionService;
    private final IServerInitializationService m_serverInitializationService;
    private final ISiteService m_siteService;
    private final ConfigurationSupportService m_configurationSupportService;
    private final IClientXmlSystemAppService m_clientXmlSystemAppService;
    private final ViewObjectFactory m_viewObjectFactory;
    private final SettingsViewModelFactory m_settingsViewModelFactory;
    /**
     * Built in the constructor rather than injected, from the app and the encrypted attributes
     * service.
     */
    private final ClientXmlEncryptionHelper m_clientXmlEncryptionHelper;
    private final ApiMethodViewModelFactory m_apiMethodViewModelFactory;
    /** The methods of each supported version, read once from the annotated controllers. */
    private final Map<ApiVersion, List<ApiMethodDefinition>> m_versionTable;

    /**
     * The version table is built in the constructor, so a failure there fails the creation of this
     * bean.
     */
    @Autowired
    public ClientXmlHandshakeAppService(IApp app, IEncryptionService encryptionService,
                                        IEncryptedAttributesService encryptedAttributesService,
                                        IServerInitializationService serverInitializationService,
                                        ISiteService siteService, ConfigurationSupportService configurationSupportService,
                                        IClientXmlSystemAppService clientXmlSystemAppService,
                                        ViewObjectFactory viewObjectFactory,
                                        SettingsViewModelFactory settingsViewModelFactory) throws Exception
    {
        m_app = app;
        m_encryptionService = encryptionService;
        m_serverInitializationService = serverInitializationService;
        m_siteService = siteService;
        m_configurationSupportService = configurationSupportService;
        m_clientXmlSystemAppService = clientXmlSystemAppService;
        m_viewObjectFactory = viewObjectFactory;
        m_settingsViewModelFactory = settingsViewModelFactory;
        m_clientXmlEncryptionHelper = new ClientXmlEncryptionHelper(app, encryptedAttributesService);
        m_apiMethodViewModelFactory = new ApiMethodViewModelFactory();
        m_versionTable = ApiVersionTableBuilder.buildTable(app);
    }

    /**
     * The client passes the time it sent the request (datetime) and its keychain key; values it
     * must not change (the row limits) come back encrypted with that key and time. The site the
     * client names (targetSite) is chosen at sign-in, not here.
     */
    @Override
    public Authinfo performHandshake(IAuthenticatedUser user, ClientType clientType, String datetime, Double api,
                                     String fullKeychainKey, LanguageCode languageCode, String targetSite,
                                     HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        // This version drives the version block and the method list below.
        ApiVersion version = SupportedApiVersion.pickClientApiVersion(api);
        Authinfo authinfo = m_objectFactory.createAuthinfo();

        // Without a user, the key of the login session is used; with one, the key of the user's
        // own session. The modulus and exponent let the client encrypt the password it sends.
        PublicKey publicKey = user == null ? m_encryptionService.getPublicKeyForLoginSession()
                                           : m_encryptionService.getPublicKey(user.getSession());
        authinfo.setModulus(publicKey.getPublicKeyMod());
        authinfo.setExponent(publicKey.getPublicKeyExp());
        // Only a signed-in user gets a token, user details and quotas.
        if (user != null)
        {
            authinfo.setAuthenticityToken(user.getSession().getAuthenticityToken());
            authinfo.setUser(m_viewObjectFactory.createSiteUserViewModel(user.getUser()));
            // The quotas get the keychain key and datetime for the same encryption as the system
            // status row limit.
            authinfo.setDefaultQuotas(m_viewObjectFactory.createQuotaViewModel(user.getUser(), fullKeychainKey, datetime));
        }
        // True exactly when there is no user.
        authinfo.setNeedsCredentials(user == null);

        authinfo.setVersion(createVersionViewModel(version));
        // request.isSecure() is passed so a method is marked for SSL only on a secure request.
        authinfo.setApi(createMethodList(version, clientType, request.isSecure()));
        authinfo.setSystemStatus(createSystemStatusViewModel(fullKeychainKey, datetime));
        authinfo.setSettings(m_settingsViewModelFactory.createViewModel());

        authinfo.setSsl(request.isSecure());
        // Only one port is set, the one the request arrived on. For example, a request over HTTPS
        // on 8443 gives ssl true and sslPort 8443, with httpPort left unset.
        if (request.isSecure())
        {
            authinfo.setSslPort(request.getServerPort());
        }
        else
        {
            authinfo.setHttpPort(request.getServerPort());
        }
        authinfo.setMultiSiteEnabled(m_siteService.isMultiSite());

        AuthenticationListViewModel authentication = m_objectFactory.createAuthenticationListViewModel();
        // A single entry, the configured authentication type.
        authentication.getAuthenticationType().add(m_app.getString(AUTHENTICATION));
        authinfo.setAuthentication(authentication);
        return authinfo;
    }

    @Override
    public JAXBElement<SystemStatusViewModel> getSystemStatus(String fullKeychainKey, String datetime) throws Exception
    {
        // Built the same way as the status block in the handshake, so the row limit is encrypted
        // or plain under the same rules.
        return m_objectFactory.createSystemStatus(createSystemStatusViewModel(fullKeychainKey, datetime));
    }

    @Override
    public JAXBElement<ErrorViewModel> createErrorResponse(int code, String message, String detail, String requestId,
                                                          LanguageCode languageCode)
    {
        return m_clientXmlSystemAppService.createErrorResponse(code, message, detail, requestId, languageCode);
    }

    private VersionViewModel createVersionViewModel(ApiVersion version)
    {
        VersionViewModel versionViewModel = m_objectFactory.createVersionViewModel();
        versionViewModel.setApiVersion(version.getName());
        // apiVersion is the version chosen for this client, which can be older than the server's
        // current version reported here.
        versionViewModel.setServerApiVersion(SupportedApiVersion.getCurrentVersion().getName());
        versionViewModel.setMobileApiVersion(SupportedApiVersion.getCurrentMobileApiVersion().getVersionStr());
        versionViewModel.setMinMobileApiVersion(SupportedApiVersion.getMinMobileApiVersion().getVersionStr());
        versionViewModel.setExternalVersion(m_app.getString(EXTERNAL_VERSION));
        // The product version is the same external version string.
        versionViewModel.setProductVersion(m_app.getString(EXTERNAL_VERSION));
        versionViewModel.setBuild(m_app.getString(BUILD));
        return versionViewModel;
    }

    /** @return one element per method of the version that this kind of client uses */
    private MethodListViewModel createMethodList(ApiVersion version, ClientType clientType, boolean secure)
    {
        MethodListViewModel methodList = m_objectFactory.createMethodListViewModel();
        // Methods come in the table's order for this version.
        for (ApiMethodDefinition method : m_versionTable.get(version))
        {
            if (method.isUsedByClient(clientType))
            {
                // The SSL flag needs both the method's own flag and a secure request. For example,
                // a method that uses SSL, called over plain HTTP, is listed without SSL.
                methodList.getAny().add(m_apiMethodViewModelFactory.createViewModel(method, method.useSsl() && secure));
            }
        }
        return methodList;
    }

    /**
     * A server in reset mode is under maintenance; content can be published once the server is
     * initialized; accounts are kept by the server itself only with local authentication.
     */
    private SystemStatusViewModel createSystemStatusViewModel(String fullKeychainKey, String datetime)
    {
        SystemStatusViewModel systemStatus = m_objectFactory.createSystemStatusViewModel();
        // Maintenance is reported whenever the server is in reset mode.
        systemStatus.setMaintenance(m_serverInitializationService.isServerInResetMode());
        // Publishing needs an initialized server that is not in reset mode.
        systemStatus.setPublishingAllowed(m_serverInitializationService.isServerInitializated()
                                          && !m_serverInitializationService.isServerInResetMode());
        // Matched case-insensitively, so "LOCAL" also enables accounts.
        systemStatus.setAccountsEnabled("local".equalsIgnoreCase(m_app.getString(AUTHENTICATION)));
        String rowLimit = m_app.getString(ROW_LIMIT);
        // The same row limit is sent as an integer here, unencrypted, in both branches below.
        systemStatus.setDefaultQuota(Integer.parseInt(rowLimit));
        // As in the user's quotas: a public server sends the row limit only encrypted, others in plain text.
        if (!m_configurationSupportService.isPublic())
        {
            systemStatus.setDefaultRowLimit(rowLimit);
        }
        else if (!Strings.isNullOrEmpty(fullKeychainKey) && !Strings.isNullOrEmpty(datetime))
        {
            // Encrypts rowLimit followed by datetime. For example, a limit of "1000" and a
            // datetime of "T" give the encryption of "1000T". A public server with no key or no
            // datetime leaves the default row limit unset.
            systemStatus.setDefaultRowLimit(
                m_clientXmlEncryptionHelper.encryptValueWithSuffix(fullKeychainKey, datetime, rowLimit));
        }
        return systemStatus;
    }
}
