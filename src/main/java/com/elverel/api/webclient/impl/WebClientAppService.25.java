package com.elverel.api.webclient.impl;
import com.google.common.collect.Lists;
import com.elverel.api.webclient.remoting.HttpRemoteCallHandler;
import com.elverel.api.webclient.remoting.IRequestContext;
import com.elverel.api.webclient.remoting.WebClientApiMethodCollection;
import com.elverel.api.webclient.util.ForEachTargetById;
import com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel;
import com.elverel.api.webclient.viewmodels.CreateResultViewModel;
import com.elverel.api.webclient.viewmodels.KeychainViewModel;
import com.elverel.api.webclient.viewmodels.NotificationsViewModel;
import com.elverel.api.webclient.viewmodels.RefreshTokenCountViewModel;
import com.elverel.api.webclient.viewmodels.UsersRemainingViewModel;
import com.elverel.core.localization.LanguageCode;
import com.elverel.core.util.RemoteIP;
import com.elverel.domain.backgroundjobs.ISubscriptionService;
import com.elverel.domain.content.IDatasourceService;
import com.elverel.domain.content.IKeychainService;
import com.elverel.domain.content.IRevertResourceParams;
import com.elverel.domain.content.IUnifiedDatasourceService;
import com.elverel.domain.content.IWorkbookService;
import com.elverel.domain.content.KeychainAttributes;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.notifications.INotificationResult;
import com.elverel.domain.notifications.INotificationService;
import com.elverel.domain.site.ISiteService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.ISystemUserService;
import com.elverel.domain.user.IUserService;
import com.elverel.domain.user.auth.IEncryptionService;
import com.elverel.domain.user.auth.IRefreshTokenService;
import com.elverel.model.workgroup.service.publishing.RevertResourceParams;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.JoinPoint;

@WebClientApiMethodCollection
public class WebClientAppService
{
	final Log m_logger = LogFactory.getLog(getClass());
	final IUnifiedDatasourceService m_unifiedDatasourceService;
	final IDatasourceService m_datasourceService;
	private final IUserService m_userService;
	final IWorkbookService m_workbookService;
	private final RemoteIP m_remoteIP;
	final IKeychainService m_keychainService;
	private final ISystemUserService m_systemUserService;
	final ISiteService m_siteService;
	final IEncryptionService m_encryptionService;
	private final INotificationService m_notificationService;
	private final IRefreshTokenService m_refreshTokenService;

	static final CreateResultViewModel createSubscription_aroundBody270(
		final WebClientAppService service, final IAuthenticatedUser user, final String scheduleIdIn,
		final String subject, final String targetTypeIn, final String targetIdIn,
		final String customizedViewIdIn,
		JoinPoint jp)
	{
		// Both ids must be numeric strings that the parse helper accepts.
		final int scheduleId = WebClientAppUtils.fromString(scheduleIdIn);
		final int targetId = WebClientAppUtils.fromString(targetIdIn);

		// Null when no custom view was given; it is passed on as null.
		final Integer customizedViewId = WebClientAppUtils.fromSubscriptionCustomViewId(customizedViewIdIn);
		final ISubscriptionService.SubscriptionTargetType targetType =
			WebClientAppUtils.fromSubscriptionTargetType(targetTypeIn);
		// Any target type other than WORKBOOK is treated as a view subscription.
		if (targetType == ISubscriptionService.SubscriptionTargetType.WORKBOOK) {
			return new CreateResultViewModel(service.m_workbookService.createSubscriptionForWorkbook(user, scheduleId,
					subject, customizedViewId, targetId));
		}
		return new CreateResultViewModel(service.m_workbookService.createSubscriptionForView(user, scheduleId, subject,
				customizedViewId, targetId));
	}
	static final BatchedVoidActionResultViewModel deleteSchedules_aroundBody272(final WebClientAppService service, final IAuthenticatedUser user,
		 List ids, JoinPoint jp)
	{
		// Only system admins may delete schedules. The check runs before any id is touched, so a
		// refusal deletes nothing.
		if (!user.isSystemAdmin()) {
			throw new PermissionDeniedException(
				CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
				"Current user does not have permissions to delete schedules.)");
		}
		
		// Runs the delete once per id in the list and returns the combined result.
		return ForEachTargetById.execute(
			new ForEachTargetById.VoidAction() {
				@SuppressWarnings("synthetic-access")
				@Override
				public void execute(final int scheduleId) 
				{
					service.m_workbookService.deleteSchedule(user, scheduleId);					
				}
			},
			ids);
	}
	static final NotificationsViewModel getPostLoginNotifications_aroundBody274(
		final WebClientAppService service, final IAuthenticatedUser user,
		JoinPoint jp)
	{
		// Client details come from the calling user and are sent with the request.
		INotificationResult notificationData =
			service.m_notificationService.getPostLoginNotificationData(user, service.constructClientDetails(user));

		return service.constructNotificationViewModel(notificationData);
	}	
	static final NotificationsViewModel getMastheadNotifications_aroundBody276(
		final WebClientAppService service, final IAuthenticatedUser user,
		JoinPoint jp)
	{
		INotificationResult notificationData =
			service.m_notificationService.getMastheadNotificationData(user, service.constructClientDetails(user));

		return service.constructNotificationViewModel(notificationData);
	}
	static final NotificationsViewModel getGettingStartedNotifications_aroundBody278(
		final WebClientAppService service, final IAuthenticatedUser user,
		final boolean checkUserPrefs, JoinPoint jp)
	{
		// Users who are neither content nor system admins get an empty model, and the notification
		// service is never called.
		if (!user.isContentAdmin() && !user.isSystemAdmin()) {
			return service.constructNotificationViewModel(null);
		}

		// With checkUserPrefs false the user's suppression setting is ignored and the
		// notifications are always fetched.
		if (!checkUserPrefs || !service.isGettingStartedSuppressed(user)) {
			INotificationResult notificationData =
				service.m_notificationService.getGettingStartedNotificationData(user,
					service.constructClientDetails(user));

			return service.constructNotificationViewModel(notificationData);
		}

		return service.constructNotificationViewModel(null);
	}
	static final void setSuppressGettingStartedNotifications_aroundBody280(
		final WebClientAppService service, final IAuthenticatedUser user,
		final boolean suppressGettingStartedNotifications, JoinPoint jp)
	{
		// Stored against the system user id, not the site user id.
		service.m_userService.setSuppressGettingStartedNotifications(user.getUser().getSystemUser()
			.getId(), suppressGettingStartedNotifications);
	}	
	static final void associateOAuthCredential_aroundBody282(
		final WebClientAppService service, final IAuthenticatedUser user, final String credentialIdIn,
		final String resourceIdIn, final String resourceTypeIn,
		JoinPoint jp)
	{
		int credentialId = WebClientAppUtils.fromString(credentialIdIn);
		int resourceId = WebClientAppUtils.fromString(resourceIdIn);
		final IKeychainService.ResourceType resourceType =
			WebClientAppUtils.fromResourceTypeName(resourceTypeIn);

		// Checks that the user can access the resource before touching the keychain
		switch(resourceType) {
			case WORKBOOK:
				// The returned workbook is discarded; the call only checks that the user can reach
				// it, and must stay ahead of the keychain write.
				service.m_workbookService.getWorkbook(user, resourceId);
				break;
			case DATASOURCE:
				// The incoming id is a unified datasource id; it is swapped for the published
				// datasource id here, so both the access check below and the stored keychain usage
				// use the published id.
				resourceId =
					service.m_unifiedDatasourceService
						.getPublishedDatasourceIdFromUnifiedDatasourceId(resourceId);
				service.m_datasourceService.getDatasource(user, resourceId);
				break;
			// Any other resource type reaches the keychain service with no access check here and
			// with its id unchanged.
			default:
				break;
		}

		service.m_keychainService.storeKeychainUsage(user, credentialId,
			resourceId, resourceType);
	}	
	static final void disassociateOAuthCredential_aroundBody284(
		final WebClientAppService service, final IAuthenticatedUser user, final String resourceIdIn,
		final String resourceTypeIn,
		JoinPoint jp)
	{
		int resourceId = WebClientAppUtils.fromString(resourceIdIn);
		final IKeychainService.ResourceType resourceType =
			WebClientAppUtils.fromResourceTypeName(resourceTypeIn);

		// The same access check and unified-to-published id swap as when associating, so a removal
		// targets the same id a store would have used.
		switch(resourceType) {
			case WORKBOOK:
				service.m_workbookService.getWorkbook(user, resourceId);
				break;
			case DATASOURCE:
				resourceId =
					service.m_unifiedDatasourceService
						.getPublishedDatasourceIdFromUnifiedDatasourceId(resourceId);
				service.m_datasourceService.getDatasource(user, resourceId);
				break;
			default:
				break;
		}

		service.m_keychainService.removeKeychainUsage(user, resourceId,
			resourceType);
	}
	static final void deleteMySavedPasswordsAndCredentials_aroundBody286(
		final WebClientAppService service, final IAuthenticatedUser user,   JoinPoint jp)
	{
		// The user's keychain is reinitialized first, then the saved keychain entries for the user
		// are deleted.
		service.m_systemUserService.reinitializeUserKeychain(user, user.getUser().getSystemUser().getId());
		
		// Keyed by the user id, while the step above uses the system user id.
		service.m_keychainService.deleteByUser(user, user.getUserId());
	}
	static final UsersRemainingViewModel getRemainingUserQuota_aroundBody288(
		final WebClientAppService service, final IAuthenticatedUser user,
		JoinPoint jp)
	{
		// Wraps whatever quota the site service reports for the user's site; no limit is enforced
		// here.
		return new UsersRemainingViewModel(service.m_siteService.getAvailableUserQuota(user));
	}
	static final RefreshTokenCountViewModel getTotalRefreshTokenCount_aroundBody290(
		final WebClientAppService service, final IAuthenticatedUser user,
		JoinPoint jp)
	{
		// Count only; no token data is exposed.
		return new RefreshTokenCountViewModel(service.m_refreshTokenService.getTotalRefreshTokenCount(user));
	}
	static final void revertWorkbook_aroundBody292(
		final WebClientAppService service, final IAuthenticatedUser user, final IRequestContext requestContext,
		final String id, final Integer version, final List credentials,
		final Boolean saveCredentials, final String encryptedPasswordKeyId,
		JoinPoint jp)
	{
		try {
			// Null, not an empty list, when no credentials were sent. An empty credentials list
			// still gives an empty list and still deletes the token.
			List<KeychainAttributes> keychains = null;
			if (credentials != null)
			{
				keychains = Lists.newLinkedList();
				service.m_logger.debug(
						"Found embedded credentials of size "
						+ credentials.size());
				for (Object x : credentials)
				{
					// Every element must be a KeychainViewModel, or the cast throws and the revert
					// never starts.
					KeychainViewModel keychainViewModel = (KeychainViewModel) x;
					// All passwords in the batch are decrypted with the single key id sent
					// alongside them.
					String password =
						service.m_encryptionService.decrypt(encryptedPasswordKeyId,
																keychainViewModel.getEncryptedPassword(), false);
					KeychainAttributes keychainAttributes =
						new KeychainAttributes(keychainViewModel.getServer(),
															keychainViewModel.getPort(),
															keychainViewModel.getDbname(),
															keychainViewModel.getDbclass(),
															keychainViewModel.getUsername(),
															password);

					keychains.add(keychainAttributes);
					
				}
				// The encryption token is deleted only after every password has been decrypted. If
				// a decrypt throws, the token is left in place. It is only deleted when
				// credentials were supplied.
				service.m_encryptionService.deleteEncryptionToken(encryptedPasswordKeyId);
			}
	
			IRevertResourceParams revertResourceParams;
			// This only works when the call arrived over HTTP; any other request context fails the
			// cast.
			HttpRemoteCallHandler.HttpCallContext callContext = (HttpRemoteCallHandler.HttpCallContext) requestContext;
			final String serverUrlStr =
				service.m_remoteIP.getServerUrl(callContext.getHttpServletRequest());
			// Building the URL can throw a checked exception on a malformed server URL. The catch
			// below lets it and any other failure leave the method.
			final URL serverUrl = new URL(serverUrlStr);
	
			final LanguageCode languageCode =
				new LanguageCode(
					service.m_userService
						.getLanguageForSystemUser(user.getUser().getSystemUser()));
	
			revertResourceParams =
				new RevertResourceParams.Builder().withXmlBase(serverUrlStr)
										 .withHost(serverUrl.getHost()).withLocale(
					languageCode.getLocale()).build();
	
			service.m_workbookService.revertWorkbook(user, WebClientAppUtils.fromString(id),
				version, revertResourceParams, keychains, saveCredentials);
		}
		catch (Throwable exc) {
			throw rethrow$(exc);
		}
	}
	static final Set getWorkbookVersionUniqueEditableCredentials_aroundBody294(
		final WebClientAppService service, final IAuthenticatedUser user, final IRequestContext requestContext,
		final String id, final Integer version,
		JoinPoint jp)
	{
		Set<KeychainAttributes> keychains =
			service.m_workbookService.getWorkbookVersionUniqueEditableCredentials(user, WebClientAppUtils.fromString(id),
				version);
		// Duplicates are collapsed according to how KeychainViewModel defines equality.
		Set<KeychainViewModel> keychainViewModelList = new HashSet<KeychainViewModel>();
		for (Object x : keychains)
		{
			KeychainAttributes keychainAttributes = (KeychainAttributes) x;
			// The password is never copied into the view model, so stored secrets are not returned
			// to the client.
			KeychainViewModel keychainViewModel = new KeychainViewModel();
			keychainViewModel.setDbClass(keychainAttributes.getDbClass());
			keychainViewModel.setDbname(keychainAttributes.getDbClass());
			keychainViewModel.setPort(keychainAttributes.getPort());
			keychainViewModel.setServer(keychainAttributes.getServer());
			keychainViewModel.setUsername(keychainAttributes.getUsername());	
			keychainViewModelList.add(keychainViewModel);
		}
		return keychainViewModelList;
	}
	static final void revertDatasource_aroundBody296(
		final WebClientAppService service, final IAuthenticatedUser user, final IRequestContext requestContext,
		final String id, final Integer version,
		JoinPoint jp)
	{
		try {
			IRevertResourceParams revertResourceParams;
			// The same HTTP-only cast and URL building as in the workbook revert, without
			// credentials.
			HttpRemoteCallHandler.HttpCallContext callContext = (HttpRemoteCallHandler.HttpCallContext) requestContext;
			final String serverUrlStr =
				service.m_remoteIP.getServerUrl(callContext.getHttpServletRequest());
			final URL serverUrl = new URL(serverUrlStr);

			final LanguageCode languageCode =
				new LanguageCode(
					service.m_userService
						.getLanguageForSystemUser(user.getUser().getSystemUser()));

			revertResourceParams =
				new RevertResourceParams.Builder().withXmlBase(serverUrlStr)
										 .withHost(serverUrl.getHost()).withLocale(
					languageCode.getLocale()).build();

			service.m_datasourceService.revertDatasource(user, WebClientAppUtils.fromString(id),
				version, revertResourceParams);
		}
		catch (Throwable exc) {
			throw rethrow$(exc);
		}
	}
}
