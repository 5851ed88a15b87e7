package com.elverel.api.webclient.impl;
import com.google.common.collect.Lists;
import com.elverel.api.webclient.ISiteNameSearchService;
import com.elverel.api.webclient.SortOrderClause;
import com.elverel.api.webclient.remoting.IRequestContext;
import com.elverel.api.webclient.remoting.IResponseContext;
import com.elverel.api.webclient.remoting.WebClientApiMethodCollection;
import com.elverel.api.webclient.util.ForEachTargetById;
import com.elverel.api.webclient.viewmodels.AllowedAuthenticationModeViewModel;
import com.elverel.api.webclient.viewmodels.AuthenticationInformationViewModel;
import com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel;
import com.elverel.api.webclient.viewmodels.DetailedSiteListViewModel;
import com.elverel.api.webclient.viewmodels.DetailedSiteViewModel;
import com.elverel.api.webclient.viewmodels.LogoutViewModel;
import com.elverel.api.webclient.viewmodels.PublicKeyViewModel;
import com.elverel.api.webclient.viewmodels.SessionViewModel;
import com.elverel.api.webclient.viewmodels.SiteAdminSettingsViewModel;
import com.elverel.api.webclient.viewmodels.SiteAdminSiteViewModel;
import com.elverel.api.webclient.viewmodels.SiteNameListViewModel;
import com.elverel.api.webclient.viewmodels.SiteNameWithIdListViewModel;
import com.elverel.api.webclient.viewmodels.SiteSAMLConfigurationViewModel;
import com.elverel.api.webclient.viewmodels.SiteSettingsViewModel;
import com.elverel.api.webclient.viewmodels.SiteSubscriptionSettingsViewModel;
import com.elverel.app.vizportal.ServerInitializationAppService;
import com.elverel.app.vizportal.exceptions.errorcodes.VizportalErrorCode;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.GlobalSetting;
import com.elverel.core.configuration.IApp;
import com.elverel.core.configuration.IGlobalSettingService;
import com.elverel.core.util.EncodingUtils;
import com.elverel.domain.LocalizationInfo;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.nativeapi.IDataConnectionInformationService;
import com.elverel.domain.site.ISite;
import com.elverel.domain.site.ISiteManagementService;
import com.elverel.domain.site.ISiteSAMLConfigurationService;
import com.elverel.domain.site.ISiteService;
import com.elverel.domain.site.SiteAdminSiteParams;
import com.elverel.domain.site.SiteParams;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.ISystemUserService;
import com.elverel.domain.user.IUserService;
import com.elverel.domain.user.auth.IAuthenticationService;
import com.elverel.domain.user.auth.IEncryptionService;
import com.elverel.domain.user.auth.ILoginAppService;
import com.elverel.domain.user.auth.PublicKey;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.BooleanUtils;
import org.aspectj.lang.JoinPoint;
import org.codehaus.jackson.type.TypeReference;

@WebClientApiMethodCollection
public class WebClientAppService {
  private static final org.codehaus.jackson.map.ObjectMapper OBJECT_MAPPER;

  private final ConfigurationSupportService m_configurationSupportService;
  private final IUserService m_userService;
  private final ILoginAppService m_loginAppService;
  private final IApp m_app;
  private final IGlobalSettingService m_globalSettingService;
  private final ISystemUserService m_systemUserService;
  private final IDataConnectionInformationService m_dataConnectionInformationService;
  final ISiteService m_siteService;
  private final ISiteSAMLConfigurationService m_siteSAMLConfigurationService;
  final ISiteManagementService m_siteManagementService;
  private final IAuthenticationService m_authenticationService;
  final IEncryptionService m_encryptionService;
  private final ServerInitializationAppService m_serverInitializationAppService;
  private final ISiteNameSearchService m_siteNameSearchService;

  static final AuthenticationInformationViewModel getDataConnectionAuthInfo_aroundBody6(
      WebClientAppService webClientAppService,
      IAuthenticatedUser user,
      String originalPath,
      String sessionId,
      String connectionArray,
      IRequestContext requestContext,
      IResponseContext responseContext,
      JoinPoint joinPoint) {

    // Any exception, checked or not, is rethrown unchanged
    try {
      AuthenticationInformationViewModel viewModel = new AuthenticationInformationViewModel();
      viewModel.originalPath = originalPath;
      WebClientAppUtils.VizqlWorkbookRequestPathInformation pathInformation =
          WebClientAppUtils.getVizqlWorkbookRequestPathInformation(originalPath);

      // Create guest user
      if (user == null) {
        if (pathInformation.m_siteUrlNamespace == null) {
          throw new InvalidParameterException(VizportalErrorCode.INVALID_REQUEST_URI,
                                              "site is undefined for guest user");
        }
        user = webClientAppService.m_loginAppService.guestlogin(pathInformation.m_siteUrlNamespace,
                                                                requestContext.getRequestIp());
        responseContext.setUser(user);
      }

      LocalizationInfo locInfo = webClientAppService.m_systemUserService
          .getEffectiveLocalizationInfoForSystemUser(user.getUser().getSystemUser().getId(),
                                                     requestContext.getLocales());

      PublicKey publicKey = webClientAppService.m_encryptionService.getPublicKey(user.getSession());
      viewModel.modulus         = publicKey.getPublicKeyMod();
      viewModel.exponent        = publicKey.getPublicKeyExp();

      if (sessionId == null || sessionId.isEmpty()) {
        sessionId = "0";
      }
      viewModel.actionPath =
        String.format("/%s/sessions/%s/authview",
                      webClientAppService.m_app.getString("vizqlserver.urlprefix"),
                      EncodingUtils.urlEncode(sessionId));

      // Unwrap exception information
      String connArray = connectionArray;
      connArray = URLDecoder.decode(connArray, "UTF-8");
      TypeReference<Map<String, Object>> typeReference =
          new TypeReference<Map<String, Object>>() {};
      Map<String, Object> connectionInformation = OBJECT_MAPPER.readValue(connArray, typeReference);

      String type = (String) connectionInformation.get("type");

      Map<String, Object> attributes =
        (Map<String, Object>) connectionInformation.get("attributes");

      viewModel.isAuthoringSession = BooleanUtils.toBoolean(
                                       (Boolean) connectionInformation.get("authoring"));
      viewModel.defaultUsername =  (String) attributes.get("username");
      attributes.remove("username");
      viewModel.connection = OBJECT_MAPPER.writeValueAsString(attributes);

      String authenticationType = (String) attributes.get("authentication");

      viewModel.authenticationMode = authenticationType;

      String clazz = (String) attributes.get("class");
      String defaultAuthenticationType = "";
      if (clazz != null) {
        switch (clazz) {
          case "msaccess":
            defaultAuthenticationType = authenticationType;
            break;
          case "oracle":
            defaultAuthenticationType = "RDBMS";
            break;
          case "terradata":
            defaultAuthenticationType = authenticationType;
            break;
          default:
            defaultAuthenticationType = clazz;
            break;
        }
        viewModel.connectionType = clazz;
        viewModel.connectionTypeDisplayName =
            webClientAppService.m_dataConnectionInformationService
                .getFriendlyDatasourceName(clazz, locInfo.getLanguageCode());
      }

      List<String> possibleAllowedAuthenticationModes =
          webClientAppService.m_dataConnectionInformationService
              .getAllowedAuthenticationChanges(clazz);
      List<String> allowedAuthenticationModes;

      if (possibleAllowedAuthenticationModes.size() == 0) {
        allowedAuthenticationModes = Lists.newArrayList();
        allowedAuthenticationModes.add(defaultAuthenticationType);
      } else {
        allowedAuthenticationModes = possibleAllowedAuthenticationModes;
      }

      viewModel.allowedAuthenticationModes = Lists.newArrayList();
      for (String allowedAuthenticationMode : allowedAuthenticationModes) {
        AllowedAuthenticationModeViewModel allowedAuthenticationModeViewModel =
            new AllowedAuthenticationModeViewModel();
        allowedAuthenticationModeViewModel.mode = allowedAuthenticationMode;
        allowedAuthenticationModeViewModel.modeFriendlyName =
            webClientAppService.m_dataConnectionInformationService
                .getFriendlyAuthenticationName(clazz, allowedAuthenticationMode);
        viewModel.allowedAuthenticationModes.add(allowedAuthenticationModeViewModel);
      }

      viewModel.databaseServer  = (String) attributes.get("server");
      viewModel.databaseName    = (String) attributes.get("dbname");
      viewModel.databaseSchema  = (String) attributes.get("schema");
      viewModel.databaseFilename  = (String) attributes.get("filename");

      // Additional handling for OAuth exception
      if (webClientAppService.isOAuthException(type)) {
        webClientAppService.addOAuthInformationToAuthenticationModel(user, viewModel,
                                                                     pathInformation.m_workbookRepoUrl,
                                                                     type, clazz,
                                                                     viewModel.databaseName, locInfo);
        viewModel.rememberPasswordsForever =
            webClientAppService.m_globalSettingService
                .getBoolean(GlobalSetting.Setting.REMEMBER_ACCESS_TOKENS_FOREVER);
      } else {
        viewModel.rememberPasswordsForever =
            webClientAppService.m_globalSettingService
                .getBoolean(GlobalSetting.Setting.REMEMBER_PASSWORDS_FOREVER);
      }

      return viewModel;
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  static final LogoutViewModel logout_aroundBody8(
      WebClientAppService webClientAppService,
      IResponseContext responseContext, IAuthenticatedUser user, JoinPoint joinPoint) {
    LogoutViewModel logout;

    if (webClientAppService.m_configurationSupportService.isSAMLEnabled()) {
      logout = new LogoutViewModel(webClientAppService.m_authenticationService.getSAMLLogoutUrl());
    } else if (webClientAppService.m_configurationSupportService.isClientCertificateLogonEnabled() ||
        webClientAppService.m_configurationSupportService.isOpenIDConnectEnabled()) {
      // Log out and clear the user from the response
      webClientAppService.m_loginAppService.logout(user);
      responseContext.setUser(null);

      logout = new LogoutViewModel("/signedOut");
    } else {
      // Log out and clear the user from the response
      webClientAppService.m_loginAppService.logout(user);
      responseContext.setUser(null);

      logout = new LogoutViewModel("/signin?disableAutoSignin=yes");
    }

    return logout;
  }

  static final SessionViewModel initializeServerWithLocalUser_aroundBody10(
      WebClientAppService webClientAppService,
      IRequestContext requestContext,
      IResponseContext responseContext,
      String username,
      String displayName,
      String password,
      String session,
      JoinPoint joinPoint) {
    try {
      webClientAppService.m_serverInitializationAppService.initializeServerWithLocalUser(session,
                                                                                         username,
                                                                                         displayName,
                                                                                         password,
                                                                                         requestContext.getRequestIp());
      if (webClientAppService.m_configurationSupportService.isClientCertificateLogonEnabled()) {
        return webClientAppService.ssoLogin(requestContext, responseContext, username);
      } else {
        return webClientAppService.login(requestContext, responseContext, null, username, password, session);
      }
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  static final SessionViewModel initializeServerWithActiveDirectoryUser_aroundBody12(
      WebClientAppService webClientAppService,
      IRequestContext requestContext,
      IResponseContext responseContext,
      String username,
      String password,
      String session,
      JoinPoint joinPoint) {
    try {
      webClientAppService.m_serverInitializationAppService.initializeServerWithActiveDirectoryUser(session,
                                                                                                   username,
                                                                                                   password,
                                                                                                   requestContext.getRequestIp());
      if (webClientAppService.m_configurationSupportService.isClientCertificateLogonEnabled()) {
        return webClientAppService.ssoLogin(requestContext, responseContext, username);
      } else {
        return webClientAppService.login(requestContext, responseContext, null, username, password, session);
      }
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  static final SessionViewModel initializeServerWithExternalUser_aroundBody14(
      WebClientAppService webClientAppService,
      IRequestContext requestContext,
      IResponseContext responseContext,
      String username,
      String password,
      String session,
      JoinPoint joinPoint) {
    try {
      webClientAppService.m_serverInitializationAppService.initializeServerWithExternalUser(session,
                                                                                            username,
                                                                                            requestContext.getRequestIp());
      return webClientAppService.login(requestContext, responseContext, null, username, password, session);
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  static final PublicKeyViewModel generatePublicKey_aroundBody16(
      WebClientAppService webClientAppService, JoinPoint joinPoint) {
    return new PublicKeyViewModel(webClientAppService.m_loginAppService.getPublicKey());
  }

  static final SessionViewModel switchSite_aroundBody18(WebClientAppService webClientAppService,
                                               IRequestContext requestContext,
                                               IResponseContext responseContext,
                                               IAuthenticatedUser user,
                                               String urlNamespace,
                                               JoinPoint joinPoint) {
    final IAuthenticatedUser newUser = webClientAppService.m_loginAppService.switchSite(
        user,
        urlNamespace,
        requestContext.getRequestIp(),
        requestContext.getServerUrl());
    responseContext.setUser(newUser);
    return webClientAppService.getSessionInfo(requestContext, newUser);
  }

  static final DetailedSiteViewModel createSite_aroundBody20(WebClientAppService webClientAppService,
      IAuthenticatedUser user,
      SiteSettingsViewModel siteSettings,
      SiteAdminSettingsViewModel siteAdminSettings, // if null, use default values
      SiteSubscriptionSettingsViewModel subscriptionSettings,
      JoinPoint joinPoint) {
    final SiteParams siteParams = webClientAppService.constructSiteParams(siteSettings, subscriptionSettings);

    final boolean liveDbConnectionsWhitelistEnabled;
    final boolean refreshTokenEnabled;

    if (siteAdminSettings == null) {
      liveDbConnectionsWhitelistEnabled = false;
      refreshTokenEnabled = true;
    } else {
      liveDbConnectionsWhitelistEnabled = siteAdminSettings.isLiveDBConnectionsWhitelistEnabled();
      refreshTokenEnabled = siteAdminSettings.isRefreshTokenEnabled();
    }
    final SiteAdminSiteParams siteAdminSiteParams =
        new SiteAdminSiteParams(liveDbConnectionsWhitelistEnabled,
          refreshTokenEnabled);

    final ISite site = webClientAppService.m_siteManagementService.createSite(null,
        user, siteParams, siteAdminSiteParams);

    final boolean serverSubscriptionsEnabled = webClientAppService.m_app.getBool(
      "subscriptions.enabled");
    return new DetailedSiteViewModel(
      site,
      0,   // no users exist yet
      0,   // no users exist yet
      0,   // no users exist yet
      0L,  // no data exists yet
      site.isStorageQuotaEnabled() ? Integer.valueOf(0) : null,
      serverSubscriptionsEnabled);
  }

  static final DetailedSiteViewModel updateSiteSettingsForServerAdmin_aroundBody22(WebClientAppService webClientAppService,
      IAuthenticatedUser user, String siteIdAsStr, SiteSettingsViewModel siteSettings,
      SiteSubscriptionSettingsViewModel subscriptionSettings, JoinPoint joinPoint) {
    final int siteId = WebClientAppUtils.fromString(siteIdAsStr);
    final SiteParams siteParams = webClientAppService.constructSiteParams(siteSettings, subscriptionSettings);
    webClientAppService.m_siteManagementService.updateSite(null, user, siteId, siteParams, false, null);
    return webClientAppService.getSiteViewModel(user, siteId);
  }

  static final SiteAdminSiteViewModel updateSiteSettingsForSiteAdmin_aroundBody24(WebClientAppService webClientAppService,
      IAuthenticatedUser user, String siteIdAsStr, SiteAdminSettingsViewModel siteAdminSettings, JoinPoint joinPoint) {
    final int siteId = WebClientAppUtils.fromString(siteIdAsStr);
    final SiteAdminSiteParams siteAdminSiteParams =
      new SiteAdminSiteParams(siteAdminSettings.isLiveDBConnectionsWhitelistEnabled(),
        siteAdminSettings.isRefreshTokenEnabled());
    webClientAppService.m_siteService.updateSiteSettingsForSiteAdmin(user, siteId, siteAdminSiteParams);
    if (user.isContentAdmin() && user.getSiteId() != siteId) {
      throw new PermissionDeniedException(
          CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
          "A site admin can only get information about their current site");
    }

    final ISite site = webClientAppService.m_siteService.getSite(user, siteId);
    return new SiteAdminSiteViewModel(site);
  }

  static final SiteNameListViewModel getSiteNamesAcrossAllPods_aroundBody26(WebClientAppService webClientAppService,
      IAuthenticatedUser user, com.elverel.api.webclient.PagingParams pagingParams,
      com.elverel.api.webclient.FilterParams filterParams, JoinPoint joinPoint) {
      return webClientAppService.m_siteNameSearchService.getSiteNamesAcrossAllPods(user, pagingParams, filterParams);
  }

  static final SiteNameWithIdListViewModel getSiteNames_aroundBody28(WebClientAppService webClientAppService,
      IAuthenticatedUser user, com.elverel.api.webclient.PagingParams pagingParams,
      com.elverel.api.webclient.FilterParams filterParams, JoinPoint joinPoint) {
    // Sort order: alphabetical by name
    final List<SortOrderClause> sortOrder = Lists.newArrayList(new SortOrderClause("name", true));

    final PageOfItems sitesPage = webClientAppService.m_siteService
        .getSiteNamesForUser(user, ObjectMapper.mapFilterParams(filterParams),
            ObjectMapper.mapSortOrderClauses(sortOrder),
            ObjectMapper.mapPagingParams(pagingParams));
    final List sitesPageModel = webClientAppService.createSiteNameViewModels(sitesPage);

    return new SiteNameWithIdListViewModel(sitesPage.totalCount,
        sitesPage.moreItems, sitesPageModel);
  }

  static final DetailedSiteViewModel getSiteSettingsForServerAdmin_aroundBody30(WebClientAppService webClientAppService,
                                                                       IAuthenticatedUser user, String siteIdAsStr,
                                                                       JoinPoint joinPoint) {
    if (!user.isSystemAdmin()) {
      throw new PermissionDeniedException(
        CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
        "Only a system administrator can query for site information.");
    }

    final int siteId = WebClientAppUtils.fromString(siteIdAsStr);
    final ISite site = webClientAppService.m_siteService.getSite(user, siteId);
    final int userCount = webClientAppService.m_userService.getCountBySite(siteId, false, false);
    final Map<Integer, Integer> licensedUserCountsBySite = webClientAppService.m_userService
      .getLicensedUserCountsBySites(user, Lists.newArrayList(siteId));
    final int licensedUserCount = licensedUserCountsBySite.get(siteId);
    final int adminCount = webClientAppService.m_userService.getSiteAdminCount(siteId);
    final long totalStorageUsed = webClientAppService.m_siteService.getTotalStorageUsed(siteId);
    boolean serverSubscriptionsEnabled = webClientAppService.m_app.getBool("subscriptions.enabled");

    Integer storageQuotaPercentUsed = null;
    if (site.isStorageQuotaEnabled() && site.getStorageQuota() != null && site.getStorageQuota() > 0) {
      storageQuotaPercentUsed = (int)((float)(totalStorageUsed * 100) / site.getStorageQuota());
    }

    return new DetailedSiteViewModel(site, userCount, licensedUserCount,
        adminCount, totalStorageUsed, storageQuotaPercentUsed,
        serverSubscriptionsEnabled);
  }

  static final SiteAdminSiteViewModel getSiteSettingsForSiteAdmin_aroundBody32(WebClientAppService webClientAppService,
      IAuthenticatedUser user, String siteIdAsStr, JoinPoint joinPoint) {
    if (!user.isContentAdmin() && !user.isSystemAdmin()) {
      throw new PermissionDeniedException(
          CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
          "Only a site administrator can query for site information.");
    }

    final int siteId = WebClientAppUtils.fromString(siteIdAsStr);

    if (user.getSiteId() != siteId) {
      throw new PermissionDeniedException(
          CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
          "A site administrator can only query for information on the site they are apart of.");
    }

    final ISite site = webClientAppService.m_siteService.getSite(user, siteId);
    return new SiteAdminSiteViewModel(site);
  }

  static final DetailedSiteListViewModel getSites_aroundBody34(WebClientAppService webClientAppService,
      IAuthenticatedUser user, com.elverel.api.webclient.PagingParams pagingParams,
      com.elverel.api.webclient.FilterParams filterParams, List<SortOrderClause> sortOrder,
      JoinPoint joinPoint) {

    // Determine if we must use manual sort or not
    if (webClientAppService.requiresCustomSortingForSites(sortOrder)) {
      return webClientAppService.getSitesWithCustomSorting(user, pagingParams, filterParams, sortOrder);
    } else {
      return webClientAppService.getSitesWithoutCustomSorting(user, pagingParams, filterParams, sortOrder);
    }
  }

  static final BatchedVoidActionResultViewModel updateSiteAvailability_aroundBody36(WebClientAppService webClientAppService,
      IAuthenticatedUser user,
      List<Integer> siteIds,
      String siteAvailability,
      JoinPoint joinPoint) {

	ISite.Status status = webClientAppService.getWebClientSiteStatus(siteAvailability);
    return ForEachTargetById.execute(new ForEachTargetById.Each() {
      @Override
      public boolean shouldContinue(final int siteId) {
        final ISite updatedSite = webClientAppService.m_siteService
            .updateSiteAvailability(user, siteId, status);
        return updatedSite.getStatus() != ISite.Status.ERROR;
      }
    }, siteIds);
  }

  static final SiteSAMLConfigurationViewModel getSiteSAMLConfiguration_aroundBody38(WebClientAppService webClientAppService,
                                                                           IAuthenticatedUser user,
                                                                           JoinPoint joinPoint) {
    webClientAppService.m_siteSAMLConfigurationService.checkUserCanEditSAMLConfiguration(user);
    return new SiteSAMLConfigurationViewModel(webClientAppService.m_siteSAMLConfigurationService
        .getSAMLConfiguration(user));
  }

  static final SiteSAMLConfigurationViewModel setSiteSAMLEnabled_aroundBody40(WebClientAppService webClientAppService,
                                                                     IAuthenticatedUser user,
                                                                     boolean isSAMLEnabled,
                                                                     JoinPoint joinPoint) {
    webClientAppService.m_siteSAMLConfigurationService.checkUserCanEditSAMLConfiguration(user);
    return new SiteSAMLConfigurationViewModel(webClientAppService.m_siteSAMLConfigurationService
        .setSAMLEnabled(user, isSAMLEnabled));
  }

  static final SiteSAMLConfigurationViewModel removeIdentityProvider_aroundBody42(WebClientAppService webClientAppService,
                                                                         IAuthenticatedUser user,
                                                                         JoinPoint joinPoint) {
    webClientAppService.m_siteSAMLConfigurationService.checkUserCanEditSAMLConfiguration(user);
    return new SiteSAMLConfigurationViewModel(webClientAppService.m_siteSAMLConfigurationService
        .removeIdentityProvider(user));
  }

}
