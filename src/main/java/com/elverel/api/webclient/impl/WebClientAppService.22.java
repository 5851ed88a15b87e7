package com.elverel.api.webclient.impl;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.elverel.api.webclient.remoting.HttpRemoteCallHandler;
import com.elverel.api.webclient.remoting.IRequestContext;
import com.elverel.api.webclient.remoting.WebClientApiMethodCollection;
import com.elverel.api.webclient.util.ConfigurationHelper;
import com.elverel.api.webclient.util.TimeFormats;
import com.elverel.api.webclient.viewmodels.ActionIdViewModel;
import com.elverel.api.webclient.viewmodels.AuthViewModel;
import com.elverel.api.webclient.viewmodels.CheckConnectionViewModel;
import com.elverel.api.webclient.viewmodels.CommonUserOAuthCredentialViewModel;
import com.elverel.api.webclient.viewmodels.CoreLicensingInfoViewModel;
import com.elverel.api.webclient.viewmodels.LanguageListViewModel;
import com.elverel.api.webclient.viewmodels.LanguageViewModel;
import com.elverel.api.webclient.viewmodels.LicensingInfoViewModel;
import com.elverel.api.webclient.viewmodels.LocaleListViewModel;
import com.elverel.api.webclient.viewmodels.LocaleViewModel;
import com.elverel.api.webclient.viewmodels.ProductKeyInfoViewModel;
import com.elverel.api.webclient.viewmodels.SeatLicensingInfoViewModel;
import com.elverel.api.webclient.viewmodels.ServerSettingsUnauthenticatedViewModel;
import com.elverel.api.webclient.viewmodels.TabadminResponseViewModel;
import com.elverel.api.webclient.viewmodels.TagListViewModel;
import com.elverel.api.webclient.viewmodels.TagViewModel;
import com.elverel.api.webclient.viewmodels.WorkerProcessInfoListViewModel;
import com.elverel.api.webclient.viewmodels.WorkerProcessInfoViewModel;
import com.elverel.api.webclient.viewmodels.WorkerProcessStatusViewModel;
import com.elverel.api.webclient.viewmodels.ZipLogFileInfoViewModel;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.WorkerSupportService;
import com.elverel.core.localization.IInternationalizationService;
import com.elverel.core.localization.LanguagePref;
import com.elverel.domain.LocalizationInfo;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.admin.IAdminService;
import com.elverel.domain.admin.IServerSettingsUnauthenticated;
import com.elverel.domain.admin.IWorkerFilestoreProcessStatus;
import com.elverel.domain.admin.IWorkerProcessInfo;
import com.elverel.domain.admin.IWorkerProcessStatus;
import com.elverel.domain.asyncjobs.IAsyncJobService;
import com.elverel.domain.content.IDataConnectionService;
import com.elverel.domain.content.IKeychainService;
import com.elverel.domain.content.IManagedKeychainService;
import com.elverel.domain.content.ITagService;
import com.elverel.domain.content.IUnifiedDatasourceService;
import com.elverel.domain.exception.MissingDataException;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.licensing.ICoreLicense;
import com.elverel.domain.licensing.ILicenseInfo;
import com.elverel.domain.licensing.ILicensingRoleService;
import com.elverel.domain.licensing.IServerLicenseService;
import com.elverel.domain.licensing.LicenseRoleType;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.ISystemUserService;
import com.elverel.domain.user.IUserService;
import com.elverel.domain.user.auth.ICommonUserOAuthCredential;
import com.elverel.domain.user.auth.IEncryptionService;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.JoinPoint;
import org.joda.time.DateTime;

@WebClientApiMethodCollection
public class WebClientAppService {

  final Log m_logger = LogFactory.getLog(getClass());

  private final ConfigurationSupportService m_configurationSupportService;
  final IUnifiedDatasourceService m_unifiedDatasourceService;
  final IDataConnectionService m_dataConnectionService;
  private final IInternationalizationService m_i18nService;
  private final IUserService m_userService;
  private final ITagService m_tagService;
  private final IAdminService m_adminService;
  private final IServerLicenseService m_serverLicenseService;
  private final IManagedKeychainService m_managedKeychainService;
  final IKeychainService m_keychainService;
  private final ISystemUserService m_systemUserService;
  private final IAsyncJobService m_asyncJobService;
  final IEncryptionService m_encryptionService;
  private final ILicensingRoleService m_licensingRoleService;
  private final WorkerSupportService m_workerSupportService;

  static final WorkerProcessInfoListViewModel getServerInfo(WebClientAppService service, IAuthenticatedUser user, JoinPoint point) {
    final List<WorkerProcessInfoViewModel> workerProcessInfoList = Lists.newArrayList();
    for (final IWorkerProcessInfo workerProcessInfo : service.m_adminService.getAllWorkerProcessInfos(user, false)) {
      workerProcessInfoList.add(new WorkerProcessInfoViewModel(workerProcessInfo.getType().toString().toLowerCase(),
                                                               workerProcessInfo.getHost(), workerProcessInfo.getPort(),
                                                               workerProcessInfo.isPreferred()));
    }
    List<String> workerHosts = Lists.newArrayList();
    for (String workerHostname : service.m_workerSupportService.getAllHosts()) {
      // Each host name is converted by getNonLocalName before it is returned to the client.
      workerHosts.add(service.m_workerSupportService.getNonLocalName(workerHostname));
    }
    return new WorkerProcessInfoListViewModel(workerProcessInfoList, workerHosts);
  }

  static final LicensingInfoViewModel getLicensingInfo(WebClientAppService service, IAuthenticatedUser user, JoinPoint point) {
    // Only system administrators may read licence details; everyone else gets a permission error
    // before any licence lookup happens.
    if (!user.isSystemAdmin()) {
      String errorMsg = "Only a system administrator can query for licensing information.";
      throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, errorMsg);
    }

    List<CoreLicensingInfoViewModel> coreLicensingInfoViewModels = null;
    SeatLicensingInfoViewModel seatLicensingInfoViewModel = null;
    boolean isCore = service.m_serverLicenseService.isCoreLicense();
    // Only a core licence has a core total; for seat licences this stays null, and so do the
    // per-key core counts below.
    Integer totalCoreLicenses = isCore ? service.m_serverLicenseService.capacityCores() : null;
    boolean hasGuest = false;

    List<ILicenseInfo> licenseInfos = service.m_serverLicenseService.lookupCapacities();
    List<ProductKeyInfoViewModel> productKeyInfoViewModels = Lists.newArrayList();
    // Licence keys are de-duplicated by serial, and each remaining map key is the serial shown and
    // logged below.
    Map<String, ILicenseInfo> licInfoMap = service.m_serverLicenseService.filterDuplicateLicenseKeyBySerial(licenseInfos);

    for (String key : licInfoMap.keySet()) {
      ILicenseInfo licenseInfo = licInfoMap.get(key);
      Integer numCores = isCore ? licenseInfo.getLicensedCores() : null;
      // A seat count is interactors plus viewers, e.g. 10 + 25 gives 35; under a core licence it
      // is null.
      Integer numSeats = isCore ? null
              : licenseInfo.getLicensedInteractors() + licenseInfo.getLicensedViewers();
      // The guest flag is true if any key allows a guest user, and it is reported only in the seat
      // summary.
      if (licenseInfo.hasGuestUser()) {
        hasGuest = true;
      }
      service.m_logger.info("Licensing: Serial ID: " + key);
      service.m_logger.info("Licensing: isCore  " + isCore + " numCores: " + numCores);
      service.m_logger.info("Licensing: numSeats  " + numSeats);
      // Both expiration dates are dereferenced directly, so each licence must carry them or this
      // throws.
      service.m_logger.info("Licensing: MaintExp Date:  " + licenseInfo.getMaintenanceExpiration().toString());

      productKeyInfoViewModels.add(new ProductKeyInfoViewModel(key, numCores, numSeats,
              licenseInfo.getMaintenanceExpiration().toString(), licenseInfo.getExpiration().toString(),
              licenseInfo.isValid(), licenseInfo.hasGuestUser()));
    }

    if (isCore) {
      coreLicensingInfoViewModels = Lists.newArrayList();
      List<ICoreLicense> corelicenses = service.m_serverLicenseService.getAllCoreLicenses();
      for (ICoreLicense coreLicense : corelicenses) {
        coreLicensingInfoViewModels.add(new CoreLicensingInfoViewModel(coreLicense.getMachineIp(), coreLicense
                .getMachineCores(), coreLicense.getAllocatedCores()));
      }
    } else {
      // Used seats add interactors and viewers to match the per-key seat count; unlicensed users
      // are reported on their own.
      int numUsedSeats = service.m_licensingRoleService.getUsed(LicenseRoleType.INTERACTOR)
              + service.m_licensingRoleService.getUsed(LicenseRoleType.VIEWER);

      seatLicensingInfoViewModel = new SeatLicensingInfoViewModel(numUsedSeats,
              service.m_licensingRoleService.getNumberOfAvailableLicenses(),
              service.m_licensingRoleService.getUsed(LicenseRoleType.UNLICENSED), hasGuest);
    }

    return new LicensingInfoViewModel(isCore, totalCoreLicenses, productKeyInfoViewModels, coreLicensingInfoViewModels, seatLicensingInfoViewModel);
  }

  static final void generateZiplog(WebClientAppService service, IRequestContext requestContext, IAuthenticatedUser user, Integer logsUpToDate, JoinPoint point) {
    try {
      Map<String, String> args = null;
      // A null day count sends no arguments, so no start date is passed to the "ziplogs" call.
      if (logsUpToDate != null) {
        args = Maps.newHashMap();
        DateTime currentDate = new DateTime();
        // A positive day count moves the start back in time: logsUpToDate 7 on the 10th gives the
        // 3rd; 0 means today and a negative count gives a future date.
        DateTime startDate = currentDate.plusDays(0 - logsUpToDate);
        String startDateArg = startDate.toString("MM/dd/yyyy");
        service.m_logger.info("Starting date for collecting logs set as " +  startDateArg + "(" + logsUpToDate + " days ago)");
        args.put("-d", startDateArg);
      }

      String response = service.getTabadminServiceResponse(requestContext, user, "ziplogs", args);
      final TabadminResponseViewModel serverResponse = TabadminResponseViewModel.fromJson(response);
      service.handleTabadminResponse(serverResponse.getExitCode(), serverResponse.getData());
    } catch (Throwable undeclared) {
      throw rethrow$(undeclared);
    }
  }

  static final ZipLogFileInfoViewModel getZiplogInfo(WebClientAppService service, IRequestContext requestContext, IAuthenticatedUser user, JoinPoint point) {
    try {
      String response = service.getTabadminServiceResponse(requestContext, user, "getZiplogFileInfo", null);
      final ZipLogFileInfoViewModel serverResponse = ZipLogFileInfoViewModel.fromJson(response);
      service.handleTabadminResponse(serverResponse.getExitCode(), serverResponse.getStatus());
      return serverResponse;
    } catch (Throwable undeclared) {
      throw rethrow$(undeclared);
    }
  }

  static final TabadminResponseViewModel getZiplogUri(WebClientAppService service, IRequestContext requestContext, IAuthenticatedUser user, JoinPoint point) {
    try {
      String response = service.getTabadminServiceResponse(requestContext, user, "getTrustedHostToken", null);
      final TabadminResponseViewModel serverResponse = TabadminResponseViewModel.fromJson(response);
      service.handleTabadminResponse(serverResponse.getExitCode(), serverResponse.getData());
      // Read only after handleTabadminResponse has checked the exit code, so the token is taken
      // from a response that passed that check.
      String token = serverResponse.getData();

      // This cast assumes the request arrived over HTTP; any other IRequestContext throws
      // ClassCastException here, before the download URL is built.
      HttpRemoteCallHandler.HttpCallContext callContext = (HttpRemoteCallHandler.HttpCallContext)requestContext;
      Map<String, String> args = Maps.newHashMap(ImmutableMap.of("trusted_host_token", token));
      String downloadUri = service.getTabadminServiceUrl(callContext.getHttpServletRequest(), args, "downloadZiplogFile", false);
      // The same view model is reused: its data field changes from the token to the download URL
      // before it is returned.
      serverResponse.setData(downloadUri);
      return serverResponse;
    } catch (Throwable undeclared) {
      throw rethrow$(undeclared);
    }
  }

  static final void deleteZiplog(WebClientAppService service, IRequestContext requestContext, IAuthenticatedUser user, JoinPoint point) {
    try {
      String response = service.getTabadminServiceResponse(requestContext, user, "deleteZiplogFile", null);
      final TabadminResponseViewModel serverResponse = TabadminResponseViewModel.fromJson(response);
      service.handleTabadminResponse(serverResponse.getExitCode(), serverResponse.getData());
    } catch (Throwable undeclared) {
      throw rethrow$(undeclared);
    }
  }

  static final WorkerProcessStatusViewModel getWorkerProcessStatus(WebClientAppService service, IAuthenticatedUser user, WorkerProcessInfoViewModel processInfo, JoinPoint point) {
    IWorkerProcessInfo.Type type = IWorkerProcessInfo.Type.fromString(processInfo.getType());

    // Only filestore workers carry transfer counts and a sync time; every other type gets nulls
    // for those three fields.
    if (type == IWorkerProcessInfo.Type.FILESTORE) {
      // This cast relies on the admin service returning a filestore status for filestore workers.
      IWorkerFilestoreProcessStatus status =
              (IWorkerFilestoreProcessStatus) service.m_adminService.getWorkerProcessStatus(user,
                      processInfo.getType(), processInfo.getHost(), processInfo.getPort());
      return new WorkerProcessStatusViewModel(status, status.getPendingTransfers(),
              status.getFailedTransfers(), status.getSyncTimestamp());
    } else {
      IWorkerProcessStatus status = service.m_adminService.getWorkerProcessStatus(user,
              processInfo.getType(), processInfo.getHost(), processInfo.getPort());
      return new WorkerProcessStatusViewModel(status, null, null, null);
    }
  }

  static final TagListViewModel getTags(WebClientAppService service, IAuthenticatedUser user, com.elverel.api.webclient.PagingParams pagingParams,
                                                                                       com.elverel.api.webclient.FilterParams filterParams, JoinPoint point) {
    PageOfItems<String> pageOfItems = service.m_tagService.getTags(user, ObjectMapper.mapFilterParams(filterParams), ObjectMapper.mapPagingParams(pagingParams));
    List<TagViewModel> tagViewModels = new ArrayList<TagViewModel>();
    for (String tag : pageOfItems.itemsInPage) {
      tagViewModels.add(new TagViewModel(tag));
    }
    return new TagListViewModel(pageOfItems.totalCount, pageOfItems.moreItems, tagViewModels);
  }

  static final LocaleListViewModel getLocales(WebClientAppService service, IAuthenticatedUser user, JoinPoint point) {
    List<LocaleViewModel> localeViewModelList = Lists.newArrayList();

    // Display names are rendered in the user's own language, so sorting below follows that
    // language's names.
    final Locale userLanguage = new Locale(service.m_userService.getLanguageForSystemUser(user.getUser().getSystemUser()));

    for (final Locale locale : service.m_i18nService.getSupportedLocales()) {
      final LocaleViewModel localeViewModel = new LocaleViewModel(locale.getDisplayName(userLanguage),
        locale.toLanguageTag().replace("-", "_"));
      localeViewModelList.add(localeViewModel);
    }

    // The sort compares raw Strings, so the order is by code unit rather than by locale collation.
    Collections.sort(localeViewModelList, new Comparator<LocaleViewModel>() {
      public int compare(LocaleViewModel localeViewModel1, LocaleViewModel localeViewModel2) {
        return localeViewModel1.getDisplayName().compareTo(localeViewModel2.getDisplayName());
      }
    });

    return new LocaleListViewModel(localeViewModelList);
  }

  static final LanguageListViewModel getLanguages(WebClientAppService service, IAuthenticatedUser user, JoinPoint point) {
    List<LanguageViewModel> languageViewModelList = Lists.newArrayList();
    for (final LanguagePref languagePref : service.m_i18nService.getSupportedLanguages()) {
      final LanguageViewModel languageViewModel = new LanguageViewModel(languagePref.getLanguageId(),
              languagePref.getDisplayName(), languagePref.getLocaleId());
      languageViewModelList.add(languageViewModel);
    }
    return new LanguageListViewModel(languageViewModelList);
  }

  /**
   * Fetches several global admin settings values as well as configuration viewmodels on behalf of the caller.
   * @return a {@link ServerSettingsUnauthenticatedViewModel}
   */
  static final ServerSettingsUnauthenticatedViewModel getServerSettingsUnauthenticated(WebClientAppService service, IRequestContext requestContext, JoinPoint point) {
    LocalizationInfo browserLocalization = service.m_i18nService.getPreferredLocalizationInfo(requestContext.getLocales());
    // There is no user here, so a null user setting is passed and the browser's preferred locales
    // decide.
    final LocalizationInfo effectiveLocalization = service.m_i18nService.getEffectiveLocalizationInfo(null, browserLocalization);
    final IServerSettingsUnauthenticated serverSettings = service.m_adminService.getServerSettingsUnauthenticated();
    final String product = ConfigurationHelper.getProduct(service.m_configurationSupportService.isSaas());
    final Calendar licenseExpirationDate = service.m_serverLicenseService.getExpiration();

    String licenseExpiration = null;
    /*
    Only deliver the expiration date if you need to warn about it.
     */
    if (service.m_serverLicenseService.warnExpiration() && licenseExpirationDate != null) {
      licenseExpiration = TimeFormats.ISO8601.formatDate(licenseExpirationDate.getTime());
    }

    return new ServerSettingsUnauthenticatedViewModel(serverSettings,
                                                      new AuthViewModel(serverSettings.getAuthType()),
                                                      product,
                                                      service.getCustomizationViewModel(),
                                                      service.m_configurationSupportService.getDomainFamily(), licenseExpiration, effectiveLocalization, service.getPreloginCustomizationViewModel());
  }

  static final CommonUserOAuthCredentialViewModel getCommonUserOAuthCredential(WebClientAppService service, IAuthenticatedUser user, List<String> ids, JoinPoint point) {
    List<Integer> unifiedDatasourceIds = WebClientAppUtils.fromListOfStrings(ids);

    final ICommonUserOAuthCredential commonOAuthCredential = service.m_dataConnectionService.getCommonUserOAuthCredential(user,
            service.m_unifiedDatasourceService.getDataConnectionIdsFromUnifiedDatasourceIds(unifiedDatasourceIds));
    return new CommonUserOAuthCredentialViewModel(commonOAuthCredential);
  }

  static final ActionIdViewModel updateConnectionsOAuth(
          final WebClientAppService service, final IAuthenticatedUser user, List<String> ids, final String keychainEntryIdString, JoinPoint point) {
    final List<Integer> unifiedDatasourceIds = WebClientAppUtils.fromListOfStrings(ids);
    // A null or empty id string means no keychain entry; any other value must parse as an integer.
    Integer keychainEntryId = !Strings.isNullOrEmpty(keychainEntryIdString) ? WebClientAppUtils.fromString(keychainEntryIdString) : null;

    Integer jobId = null;
    try {
      // The update runs as an async job; only the job id is returned, and the caller polls for the
      // outcome.
      jobId = service.m_asyncJobService.start(user, () -> {
        service.m_dataConnectionService.updateConnectionsOAuth(user, unifiedDatasourceIds, keychainEntryId);
        return null;
      });
    } catch (IllegalStateException e) {
      service.m_logger.info(e.getMessage());
    }

    return new ActionIdViewModel(jobId);
  }

  static final ActionIdViewModel updateConnections(
          final WebClientAppService service, final IAuthenticatedUser user, List<String> ids, final String server,
          final String port, final String username, final Boolean embedPassword,
          final String encryptedPassword, final String encryptedPasswordKeyId, JoinPoint point) {
    List<Integer> unifiedDatasourceIds = WebClientAppUtils.fromListOfStrings(ids);

    Integer jobId = null;
    try {
      jobId = service.m_asyncJobService.start(user, () -> {
        // Decrypt the password to get the actual password
        final String decryptedPassword = encryptedPassword != null && embedPassword.equals(Boolean.TRUE) ?
                service.m_encryptionService.decrypt(encryptedPasswordKeyId, encryptedPassword, true) : null;
        service.m_dataConnectionService.updateConnections(user, unifiedDatasourceIds, server, port, username,
                embedPassword, decryptedPassword, null, null);
        return null;
      });
    } catch (IllegalStateException e) {
      service.m_logger.info(e.getMessage());
    }
    return new ActionIdViewModel(jobId);
  }

  static final CheckConnectionViewModel checkConnection(WebClientAppService service, IAuthenticatedUser user, String id, String server, String port, String username, Boolean embedPassword, String encryptedPassword, String encryptedPasswordKeyId, JoinPoint point) {
    // Decrypt the password to get the actual password
    String decryptedPassword = null;
    if (encryptedPassword != null) {
      // Boolean.TRUE.equals tolerates a null embedPassword; when it is null or false the password
      // stays undecrypted and null is passed on.
      if (Boolean.TRUE.equals(embedPassword)) {
        try {
          decryptedPassword = service.m_encryptionService.decrypt(encryptedPasswordKeyId, encryptedPassword, true);
        } catch (MissingDataException e) {
          throw new InvalidParameterException(CommonErrorCode.ENCRYPTION_TOKEN_NOT_FOUND, "Unknown or wrong keyId");
        }
      }
    }
    // checkConnection adds its messages to this list, which goes back to the caller along with the
    // boolean result.
    List<String> errors = Lists.newArrayList();
    int dataConnectionId = service.m_unifiedDatasourceService.getDataConnectionIdFromUnifiedDatasourceId(WebClientAppUtils.fromString(id));
    boolean result = service.m_dataConnectionService.checkConnection(user, dataConnectionId, server, port, username, embedPassword, decryptedPassword, errors);
    return new CheckConnectionViewModel(result, errors);
  }

  static final void clearSavedPasswords(WebClientAppService service, IAuthenticatedUser user, JoinPoint point) {
    // This clears user keychains, then managed keychain entries, then the site's user keychain
    // entries, all through the calling user's permissions.
    service.m_systemUserService.reinitializeAllUserKeychains(user);
    service.m_managedKeychainService.deleteAll(user);
    service.m_keychainService.deleteAllUserKeychainEntriesForSite(user);
  }
}
