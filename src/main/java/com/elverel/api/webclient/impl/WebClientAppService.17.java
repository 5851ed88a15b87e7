package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.remoting.IRequestContext;
import com.elverel.api.webclient.remoting.IResponseContext;
import com.elverel.api.webclient.remoting.PayloadParameter;
import com.elverel.api.webclient.remoting.RemotedMethod;
import com.elverel.api.webclient.remoting.WebClientApiMethodCollection;
import com.elverel.api.webclient.viewmodels.KeychainViewModel;
import com.elverel.api.webclient.viewmodels.MobileSettingsViewModel;
import com.elverel.api.webclient.viewmodels.NotificationsViewModel;
import com.elverel.api.webclient.viewmodels.RefreshTokenCountViewModel;
import com.elverel.api.webclient.viewmodels.RemoteRefreshScheduleViewModel;
import com.elverel.api.webclient.viewmodels.SessionViewModel;
import com.elverel.api.webclient.viewmodels.UsersRemainingViewModel;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.IApp;
import com.elverel.domain.mobile.IMobileService;
import com.elverel.domain.notifications.INotificationResult;
import com.elverel.domain.notifications.INotificationService;
import com.elverel.domain.remoterefresh.IDatasourceRemoteRefreshSchedule;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUserPref;
import com.elverel.domain.user.IUserService;
import com.elverel.domain.user.auth.ILoginAppService;
import com.elverel.domain.user.auth.RemoteIPChain;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import org.aspectj.lang.JoinPoint;

// The application layer for the Web Client APIs
@WebClientApiMethodCollection
@SuppressWarnings("unused")
public class WebClientAppService {

    /**
     * Retrieves the getting started notifications for the current user.
     *
     * @param currentUser the currently logged in user
     * @param checkUserPrefs if the suppress getting started notifications option in user prefs should be checked
     * @return NotificationsViewModel which holds an empty string or the notifications URL.
     */
    @RemotedMethod
    public NotificationsViewModel getGettingStartedNotifications(IAuthenticatedUser currentUser, @PayloadParameter(value="checkUserPrefs") boolean checkUserPrefs) {
        // Short-circuit: when checkUserPrefs is false the user prefs are never read, so
        // notifications are fetched regardless of the stored suppression flag.
        if (!checkUserPrefs || !isGettingStartedSuppressed(currentUser)) {
            INotificationService.ClientDetails clientDetails = constructClientDetails(currentUser);

            INotificationResult data = m_userService.getNotifications(clientDetails);
            return constructNotificationViewModel(data);
        } else {
            // The suppressed case returns an empty URL rather than null, the same shape the client
            // gets when the notification service returns no result.
            return new NotificationsViewModel("");
        }
    }

    /**
     * Controller action for opening and closing the getting started dialog.
     *
     * <param name="suppressGettingStartedNotifications">if we should suppress.</param>
     * <param name="currentUser">currently logged in user</param>
     */
    @RemotedMethod
    public void setSuppressGettingStartedNotifications(IAuthenticatedUser currentUser, @PayloadParameter(value="suppressGettingStartedNotifications") boolean suppressGettingStartedNotifications) {
        m_userService.saveSuppressGettingStartedNotifications(currentUser.getUser().getSystemUser(), suppressGettingStartedNotifications);
    }

    @RemotedMethod
    public void associateOAuthCredential(IAuthenticatedUser authenticatedUser,
                                         @PayloadParameter(value="credentialId") String credentialIdIn,
                                         @PayloadParameter(value="resourceId") String resourceIdIn,
                                         @PayloadParameter(value="resourceType") String resourceTypeIn) {
        // Any value other than the exact, case-sensitive "Workbook" maps to Datasource, so a
        // misspelled or null-free unknown type silently targets datasources. A null resourceType
        // throws NullPointerException here.
        final ResourceSecurityType resourceType = (resourceTypeIn.equals("Workbook") ? ResourceSecurityType.Workbook :
            ResourceSecurityType.Datasource);

        // Both ids arrive as strings and are parsed here; a null, empty or non-numeric value, or
        // one beyond the long range, throws NumberFormatException before the user service is
        // called.
        long credentialId = Long.parseLong(credentialIdIn);
        long resourceId = Long.parseLong(resourceIdIn);

        m_userService.associateOAuthCredential(authenticatedUser.getUser().getSystemUser(), credentialId, resourceId, resourceType);
    }

    @RemotedMethod
    public void disassociateOAuthCredential(IAuthenticatedUser authenticatedUser,
                                            @PayloadParameter(value="resourceId") String resourceIdIn,
                                            @PayloadParameter(value="resourceType") String resourceTypeIn) {
        // Same mapping as associateOAuthCredential: only the exact string "Workbook" selects
        // Workbook, everything else becomes Datasource, and a null resourceType throws
        // NullPointerException.
        final ResourceSecurityType resourceType = (resourceTypeIn.equals("Workbook") ? ResourceSecurityType.Workbook :
            ResourceSecurityType.Datasource);

        // A null, empty or non-numeric resourceId throws NumberFormatException here, so nothing is
        // disassociated.
        long resourceId = Long.parseLong(resourceIdIn);

        m_userService.disassociateOAuthCredential(authenticatedUser.getUser().getSystemUser(), resourceId, resourceType);
    }

    @RemotedMethod
    public void deleteMySavedPasswordsAndCredentials(IAuthenticatedUser authenticatedUser) {

        // Saved passwords are removed before keychain credentials; if this call throws, the
        // keychain credentials are left in place.
        m_userService.removeSavedPasswordsForUser(authenticatedUser.getUser().getSystemUser());

        m_keychainService.deleteAllMyCredentials(authenticatedUser.getUser().getSystemUser());
    }

    @RemotedMethod
    public UsersRemainingViewModel getRemainingUserQuota(final IAuthenticatedUser authenticatedUser) {
        // One quota lookup per role for the current site; argument order must match the
        // UsersRemainingViewModel constructor: viewer, interactor, creator, explorer,
        // siteAdministratorExplorer, siteAdministratorCreator, guest.
        return new UsersRemainingViewModel(m_accountingService.getRemainingUserQuotaByRole(UserRole.viewer, authenticatedUser.getSite().getId()),
            m_accountingService.getRemainingUserQuotaByRole(UserRole.interactor, authenticatedUser.getSite().getId()),
            m_accountingService.getRemainingUserQuotaByRole(UserRole.creator, authenticatedUser.getSite().getId()),
            m_accountingService.getRemainingUserQuotaByRole(UserRole.explorer, authenticatedUser.getSite().getId()),
            m_accountingService.getRemainingUserQuotaByRole(UserRole.siteAdministratorExplorer, authenticatedUser.getSite().getId()),
            m_accountingService.getRemainingUserQuotaByRole(UserRole.siteAdministratorCreator, authenticatedUser.getSite().getId()),
            m_accountingService.getRemainingUserQuotaByRole(UserRole.guest, authenticatedUser.getSite().getId()));
    }

    @RemotedMethod
    public RefreshTokenCountViewModel getTotalRefreshTokenCount(IAuthenticatedUser authenticatedUser) {
        // Counts OAuth token info by the system user's native id, not by the site-scoped user.
        return new RefreshTokenCountViewModel(m_userService.getOAuthTokenInfoCount(authenticatedUser.getUser().getSystemUser().getNativeId()));
    }

    /**
     * Server side implementation of Revert Workbook API
     *
     * @param currentUser authenticated user for the request
     * @param requestContext request context
     * @param workbookId workbook identifier
     * @param workbookVersion workbook version to revert to
     * @param keychainViewModels list of credentials for the workbook connections
     * @param saveCredentialsFlag flag, determining whether credentials should be saved
     * @param encryptedPasswordKeyId encrypted password identifier
     * @throws Exception
     */
    @RemotedMethod(featureFlag  = "WorkbookVersioning")
    public void revertWorkbook(IAuthenticatedUser currentUser,
                               IRequestContext requestContext,
                               @PayloadParameter(value="id", required = true) final String workbookId,
                               @PayloadParameter(value="version", required = true) final Integer workbookVersion,
                               @PayloadParameter(value="credentials", required = false) List<KeychainViewModel> keychainViewModels,
                               @PayloadParameter(value="saveCredentials", required = false) Boolean saveCredentialsFlag,
                               @PayloadParameter(value="encryptedPasswordKeyId", required = false) String encryptedPasswordKeyId) throws Exception {
        // The revert runs inside a handler so handleResourceAndCredentials can apply the supplied
        // credentials and log the given message around it; workbookId and workbookVersion are
        // final so the anonymous class can capture them.
        final AppUtils.IResourceHandler handler = new AppUtils.IResourceHandler() {
            @Override
            public void handle() {
                m_resourceService.revertWorkbook(workbookId, workbookVersion,
                                                 currentUser.getSite(), currentUser.getUser().getSystemUser(), m_impersonatedUser);
            }
        };
        // The message embeds the workbook id verbatim, e.g. id "42" gives "Reverted workbook, ID:
        // 42".
        handleResourceAndCredentials(handler, currentUser, requestContext, keychainViewModels, saveCredentialsFlag, encryptedPasswordKeyId, String.format("Reverted workbook, ID: %s", workbookId));
    }

    /**
     * Server side implementation of the API to get workbook's version credentials
     * This method returns workbook credentials for reverting a workbook to a specific version.
     *
     * @param currentUser authenticated user for the request
     * @param requestContext request context
     * @param workbookId workbook identifier
     * @param workbookVersion workbook version to revert to
     *
     * @return set of keychainViewModels, representing the credentials required for the workbook connections
     * @throws Exception
     */
    @RemotedMethod(featureFlag = "WorkbookVersioning")
    public Set<KeychainViewModel> getWorkbookVersionUniqueEditableCredentials(IAuthenticatedUser currentUser,
                                                                              IRequestContext requestContext,
                                                                              @PayloadParameter(value="id", required = true) String workbookId,
                                                                              @PayloadParameter(value="version", required = true) Integer workbookVersion) throws Exception {
        // Results go into a set of clones, so credentials that compare equal after
        // cloneEditableByType collapse into one entry, and the service's own view models are not
        // handed back.
        Set<KeychainViewModel> results = new HashSet<KeychainViewModel>();

        Set<KeychainViewModel> editableCredentials = m_keychainService.getVersionWorkbookEditableCredentials(workbookId, workbookVersion,
                                                                                                             currentUser.getSite(), currentUser.getUser().getSystemUser(),
                                                                                                             m_impersonatedUser);
        for (KeychainViewModel viewModel : editableCredentials) {
            results.add(KeychainUtils.cloneEditableByType(viewModel));
        }

        return results;
    }

    /**
     * Server side implementation of Revert Datasource API
     *
     * @param currentUser authenticated user for the request
     * @param requestContext request context
     * @param datasourceId datasource identifier
     * @param datasourceVersion datasource version to revert to
     * @throws Exception
     */
    @RemotedMethod(featureFlag  = "DatasourceVersioning")
    public void revertDatasource(IAuthenticatedUser currentUser,
                                 IRequestContext requestContext,
                                 @PayloadParameter(value="id", required = true) final String datasourceId,
                                 @PayloadParameter(value="version", required = true) final Integer datasourceVersion) throws Exception {
        final AppUtils.IResourceHandler handler = new AppUtils.IResourceHandler() {
            @Override
            public void handle() {
                m_resourceService.revertDatasource(datasourceId, datasourceVersion,
                                                   currentUser.getSite(), currentUser.getUser().getSystemUser(), m_impersonatedUser);
            }
        };
        // Datasource revert passes no credentials, saveCredentials false and no key id, so only
        // the revert and its log message take effect.
        handleResourceAndCredentials(handler, currentUser, requestContext, Collections.<KeychainViewModel>emptyList(),
                                     false, null, String.format("Reverted datasource, ID: %s", datasourceId));
    }
}
