package com.elverel.api.webclient.impl;
import com.google.common.collect.Lists;
import com.elverel.api.clientxml.MobileApiVersion;
import com.elverel.api.webclient.remoting.AllowGuest;
import com.elverel.api.webclient.remoting.AllowRestrictedTrustedUser;
import com.elverel.api.webclient.remoting.IRequestContext;
import com.elverel.api.webclient.remoting.IResponseContext;
import com.elverel.api.webclient.remoting.MobileApiMethod;
import com.elverel.api.webclient.remoting.PayloadParameter;
import com.elverel.api.webclient.remoting.RemotedMethod;
import com.elverel.api.webclient.remoting.WebClientApiMethodCollection;
import com.elverel.api.webclient.viewmodels.AuthenticationInformationViewModel;
import com.elverel.api.webclient.viewmodels.LogoutViewModel;
import com.elverel.api.webclient.viewmodels.MobileSettingsViewModel;
import com.elverel.api.webclient.viewmodels.PublicKeyViewModel;
import com.elverel.api.webclient.viewmodels.SessionViewModel;
import com.elverel.app.vizportal.exceptions.errorcodes.VizportalErrorCode;
import com.elverel.app.vizportal.performance.PerformanceMeasurementAspect;
import com.elverel.domain.FilterClause;
import com.elverel.domain.FilterParams;
import com.elverel.domain.LocalizationInfo;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.content.IDatasource;
import com.elverel.domain.content.IDatasourceService;
import com.elverel.domain.content.IKeychainEntry;
import com.elverel.domain.content.IKeychainService;
import com.elverel.domain.content.IUnifiedDatasourceService;
import com.elverel.domain.content.IWorkbook;
import com.elverel.domain.content.IWorkbookService;
import com.elverel.domain.exception.MissingDataException;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.LoginFailedException;
import com.elverel.domain.nativeapi.IDataConnectionInformationService;
import com.elverel.domain.user.IAuthenticatedUser;
import java.util.List;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * The app service class implements application logic for web clients,
 * remoting its methods through the performance measurement aspect.
 */
@WebClientApiMethodCollection
public class WebClientAppService
{
	/**
	 * These services are used directly only by the OAuth helper. The remoted methods reach their
	 * bodies through the aspect closures.
	 */
	final IAuthorizationService m_authorizationService;
	final IUnifiedDatasourceService m_unifiedDatasourceService;
	final IDatasourceService m_datasourceService;
	final IWorkbookService m_workbookService;
	final IKeychainService m_keychainService;
	private final IDataConnectionInformationService m_dataConnectionInformationService;
	/**
	 * One static part per remoted method. Each wrapper must use its own index so measurements are
	 * attributed to the right method.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;
	private static JoinPoint.StaticPart ajc$tjp_1;
	private static JoinPoint.StaticPart ajc$tjp_2;
	private static JoinPoint.StaticPart ajc$tjp_3;
	private static JoinPoint.StaticPart ajc$tjp_4;
	private static JoinPoint.StaticPart ajc$tjp_5;
	private static JoinPoint.StaticPart ajc$tjp_6;
	private static JoinPoint.StaticPart ajc$tjp_7;
	private static JoinPoint.StaticPart ajc$tjp_8;
	private static JoinPoint.StaticPart ajc$tjp_9;
	
	/** Logs in with username/password credentials and returns a session viewmodel
	 * @param requestContext The http request
	 * @param responseContext The http response
	 * @param urlNamespace The site to log in to
	 * @param userName The username to log in with
	 * @param encryptedPassword The password to log in with, RSA-encrypted
	 * @param sessionId The public key ID used to encrypt the password
	 * @return A session viewmodel
	 * @throws Exception
	 */
	@MobileApiMethod(startVersion = MobileApiVersion.V1_0)
	public @RemotedMethod SessionViewModel login(
			IRequestContext requestContext,
			IResponseContext responseContext,
			@PayloadParameter(value = "siteUrlName", required = false) String urlNamespace,
			@PayloadParameter("username") String userName,
			@PayloadParameter("encryptedPassword") String encryptedPassword,
			@PayloadParameter("keyId") String sessionId)
					throws Exception
	{
		try
		{
			// Every remoted method follows the same pattern. It builds a join point from its
			// static part and the call's arguments, then hands a closure holding this and the
			// arguments to the performance aspect, which measures the call and runs the body. The
			// closure's argument order must match the parameter order.
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[] { requestContext, responseContext, urlNamespace, userName, encryptedPassword, sessionId });
			try
			{
				// The aspect measures the call and runs the method body through the closure
				return (SessionViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
						new WebClientAppService$AjcClosure1(new Object[] { this, requestContext, responseContext, urlNamespace, userName, encryptedPassword, sessionId, joinPoint })
								.linkClosureAndJoinPoint(69648));
			}
			catch (Throwable e)
			{
				// The aspect is notified of the failure before the exception is rethrown
				// unchanged, so failed calls are recorded and the caller still sees the original
				// error.
				PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
				throw e;
			}
		}
		catch (Throwable undeclared)
		{
			// Any Throwable that escapes, including ones the signature does not declare, leaves
			// through rethrow$. The wrapper itself adds no new exception types for callers.
			throw rethrow$(undeclared);
		}
	}
	
	/**
	 * Guest login takes only the site name. Unlike login, siteUrlName is required here.
	 */
	@RemotedMethod
	public SessionViewModel guestlogin(
			IRequestContext requestContext,
			IResponseContext responseContext,
			@PayloadParameter("siteUrlName") String urlNamespace)
					throws Exception
	{
		try
		{
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, new Object[] { requestContext, responseContext, urlNamespace });
			try
			{
				return (SessionViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
						new WebClientAppService$AjcClosure3(new Object[] { this, requestContext, responseContext, urlNamespace, joinPoint })
								.linkClosureAndJoinPoint(69648));
			}
			catch (Throwable e)
			{
				PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
				throw e;
			}
		}
		catch (Throwable undeclared)
		{
			throw rethrow$(undeclared);
		}
	}

	/**
	 * The device width, height and pixel ratio are boxed types, so the payload may leave them out
	 * and they arrive as null.
	 */
	@MobileApiMethod(startVersion = MobileApiVersion.V1_0)
	public @RemotedMethod MobileSettingsViewModel enrollDevice(IAuthenticatedUser user,
			@PayloadParameter("width") Integer deviceWidth,
			@PayloadParameter("height") Integer deviceHeight,
			@PayloadParameter("pixelRatio") Float devicePixelRatio)
	{
		try
		{
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, new Object[] { user, deviceWidth, deviceHeight, devicePixelRatio });
			try
			{
				return (MobileSettingsViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
						new WebClientAppService$AjcClosure5(new Object[] { this, user, deviceWidth, deviceHeight, devicePixelRatio, joinPoint })
								.linkClosureAndJoinPoint(69648));
			}
			catch (Throwable e)
			{
				PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
				throw e;
			}
		}
		catch (Throwable undeclared)
		{
			throw rethrow$(undeclared);
		}
	}
	
	/**
	 * Takes in the given connection parameters and returns the information required to login.
	 */
	public @RemotedMethod AuthenticationInformationViewModel getDataConnectionAuthInfo( @AllowRestrictedTrustedUser @AllowGuest IAuthenticatedUser user,
			@PayloadParameter("path") String path,
			@PayloadParameter("sessionId") String sessionId,
			@PayloadParameter("attributes") String attributes,
			IRequestContext requestContext,
			IResponseContext responseContext)
	throws Exception
	{
		try
		{
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this, new Object[] { user, path, sessionId, attributes, requestContext, responseContext });
			try
			{
				return (AuthenticationInformationViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
						new WebClientAppService$AjcClosure7(new Object[] { this, user, path, sessionId, attributes, requestContext, responseContext, joinPoint })
								.linkClosureAndJoinPoint(69648));
			}
			catch (Throwable e)
			{
				PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
				throw e;
			}
		}
		catch (Throwable undeclared)
		{
			throw rethrow$(undeclared);
		}
	}
	
	/**
	 * True only for the two OAuth exception names handled by the keychain logic, compared without
	 * case. A null argument gives false.
	 */
	private boolean isOAuthException(final String oAuthException)
	{
		return "BadOAuthCredentials".equalsIgnoreCase(oAuthException) || "NoAssociatedCustomOAuthKey".equalsIgnoreCase(oAuthException);
	}

	/**
	 * Fills the OAuth fields of the model for one failing connection. The keychain resource is the
	 * workbook only for BadOAuthCredentials on a dbclass other than sqlproxy; every other case
	 * uses the published datasource. Both comparisons ignore case, and a null oAuthException or
	 * dbclass takes the datasource branch.
	 */
	private void addOAuthInformationToAuthenticationModel(final IAuthenticatedUser user, final AuthenticationInformationViewModel model, final String workbookRepoUrl, final String oAuthException, final String dbclass, final String datasourceRepoUrl, final LocalizationInfo locInfo) throws Exception {
		final IKeychainService.ResourceType resourceType;
		final int resourceId;
		// Starts as the caller's dbclass and is replaced by the datasource's own dbclass on the
		// datasource branch. The later keychain filter and automatic association use whichever
		// value ends up here, so they match the resource actually chosen.
		String effectiveDbClass = dbclass;
		// The sqlproxy exclusion sends bad credentials on that class to the datasource branch,
		// even though the exception name alone would point to the workbook.
		if ("BadOAuthCredentials".equalsIgnoreCase(oAuthException) && !"sqlproxy".equalsIgnoreCase(dbclass))
		{
			// Bad OAuth credentials (other than for sqlproxy) are associated with the workbook.
			if (workbookRepoUrl != null)
			{
				// The workbook is looked up as the calling user, so a workbook that user cannot
				// reach fails here before any model field is set.
				IWorkbook workbook = m_workbookService.getWorkbook(user, workbookRepoUrl);
				resourceType = IKeychainService.ResourceType.WORKBOOK;
				resourceId = workbook.getId();
			}
			else {
				// Without a workbook URL there is no resource to attach the credentials to, so the
				// request fails instead of falling back to the datasource.
				throw new InvalidParameterException(VizportalErrorCode.INVALID_REQUEST_URI, "URI is not valid. Workbook name could not be retrieved");
			}
		}
		else {
			// Otherwise the association is made against the datasource, using the datasource's own dbclass.
			IDatasource datasource = m_datasourceService.getDatasource(user, datasourceRepoUrl);
			resourceType = IKeychainService.ResourceType.DATASOURCE;
			// The unified datasource id is resolved as the service process user rather than the
			// caller. This means the lookup does not depend on the caller's own permissions on
			// that mapping.
			IAuthenticatedUser processUser = m_authorizationService.getAuthenticatedServiceProcessUser();
			// On this branch the resource id is the unified datasource id, not the published
			// datasource id returned by getId. Anything that reads resourceId back must treat it
			// as the unified id.
			resourceId = m_unifiedDatasourceService.getUnifiedDatasourceIdFromPublishedDatasourceId(processUser, datasource.getId());
			effectiveDbClass = datasource.getDBClass();
			// The connection type and its display name are only filled on the datasource branch.
			// The workbook branch leaves them as the model already had them.
			model.connectionType = effectiveDbClass;
			// Requires locInfo to be non-null on this branch, because its language code chooses
			// the display name. The workbook branch never reads locInfo.
			model.connectionTypeDisplayName = m_dataConnectionInformationService.getFriendlyDatasourceName(effectiveDbClass, locInfo.getLanguageCode());

		}
		// Set on both branches, so the model always names the resource that the association calls
		// below use.
		model.resourceType = WebClientAppUtils.toResourceTypeName(resourceType);
		model.resourceId = Integer.toString(resourceId);

		// Keychain entries are counted only for the effective dbclass, so credentials saved for
		// other connection types are not included.
		List<FilterClause> clauses = Lists.newArrayList(new FilterClause("type", FilterClause.Operator.EQUALS, effectiveDbClass));
		// A page of one item starting at offset zero is requested. Only totalCount is read, so the
		// page size just keeps the fetched list small; the count still reflects every matching
		// entry.
		final PageOfItems<IKeychainEntry> oauthKeychainEntries = m_keychainService.getOAuthKeychainEntries(user, new FilterParams(true, clauses), new PagingParams(0, 1));

		model.oauthCredentialCount = oauthKeychainEntries.totalCount;

		// Association runs before the lookup below, so an entry attached automatically here is the
		// one reported as associated.
		model.automaticallyAssociated = m_keychainService.automaticallyAssociateKeychainWithResource(user, resourceId, resourceType, Lists.newArrayList(effectiveDbClass));
		IKeychainEntry entry = m_keychainService.getAssociatedKeychainEntryForResource(user, resourceId, resourceType);
		// Null when the resource still has no associated entry after the attempt, for example when
		// no saved credential matched.
		model.associatedCredentialId = (entry == null) ? null : Integer.toString(entry.getId());
	}

	/**
	 * Logs the given user out.
	 * @param responseContext	The response to interact with.
	 * @return	A logout view model.
	 */
	@MobileApiMethod(startVersion = MobileApiVersion.V1_0)
	public @RemotedMethod LogoutViewModel logout(IResponseContext responseContext, IAuthenticatedUser user)
	{
		try
		{
			// This join point takes responseContext and user as separate arguments rather than an
			// array. The closure still receives them in the same order.
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_4, this, this, responseContext, user);
			try
			{
				return (LogoutViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
						new WebClientAppService$AjcClosure9(new Object[] { this, responseContext, user, joinPoint })
								.linkClosureAndJoinPoint(69648));
			}
			catch (Throwable e)
			{
				PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
				throw e;
			}
		}
		catch (Throwable undeclared)
		{
			throw rethrow$(undeclared);
		}
	}
	
	/**
	 * Initializes the server with a local user.
	 * 
	 * @param requestContext The Http request
	 * @param responseContext The http response
	 * @param username The username of the user to create
	 * @param displayName The display name for the created user
	 * @param encryptedPassword The password, RSA-encrypted
	 * @param sessionId The ID of the public key used to encrypt the password
	 * @return A session viewmodel
	 * @throws Exception 
	 */
	@RemotedMethod
	public SessionViewModel initializeServerWithLocalUser(
			IRequestContext requestContext,
			IResponseContext responseContext,
			@PayloadParameter("username") final String username,
			@PayloadParameter("displayName") final String displayName,
			@PayloadParameter("encryptedPassword") final String encryptedPassword,
			@PayloadParameter("keyId") final String sessionId) throws Exception
	{
		try
		{
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_5, this, this, new Object[] { requestContext, responseContext, username, displayName, encryptedPassword, sessionId });
			try
			{
				return (SessionViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
						new WebClientAppService$AjcClosure11(new Object[] { this, requestContext, responseContext, username, displayName, encryptedPassword, sessionId, joinPoint })
								.linkClosureAndJoinPoint(69648));
			}
			catch (Throwable e)
			{
				PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
				throw e;
			}
		}
		catch (Throwable undeclared)
		{
			throw rethrow$(undeclared);
		}
	}
	
	/**
	 * Initializes the server with an Active Directory user.
	 * @param requestContext The Http request
	 * @param responseContext The http response
	 * @param username The username of the user
	 * @param encryptedPassword The password, RSA-encrypted
	 * @param sessionId The ID of the public key used to encrypt the password
	 * @return A session viewmodel
	 * @throws Exception
	 */
	@RemotedMethod
	public SessionViewModel initializeServerWithActiveDirectoryUser(
			IRequestContext requestContext,
			IResponseContext responseContext,
			@PayloadParameter("username") final String username,
			@PayloadParameter("encryptedPassword") final String encryptedPassword,
			@PayloadParameter("keyId") final String sessionId) throws Exception
	{
		try
		{
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_6, this, this, new Object[] { requestContext, responseContext, username, encryptedPassword, sessionId });
			try
			{
				return (SessionViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
						new WebClientAppService$AjcClosure13(new Object[] { this, requestContext, responseContext, username, encryptedPassword, sessionId, joinPoint })
								.linkClosureAndJoinPoint(69648));
			}
			catch (Throwable e)
			{
				PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
				throw e;
			}
		}
		catch (Throwable undeclared)
		{
			throw rethrow$(undeclared);
		}
	}
	
	/**
	 * Initializes the server with an external user.
	 * @param requestContext The Http request
	 * @param responseContext The http response
	 * @param username The username of the user
	 * @param encryptedPassword The password, RSA-encrypted
	 * @param sessionId The ID of the public key used to encrypt the password
	 * @return A session viewmodel
	 * @throws Exception
	 */
	@RemotedMethod
	public SessionViewModel initializeServerWithExternalUser(
			IRequestContext requestContext,
			IResponseContext responseContext,
			@PayloadParameter("username") final String username,
			@PayloadParameter("encryptedPassword") final String encryptedPassword,
			@PayloadParameter("keyId") final String sessionId) throws Exception
	{
		try
		{
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_7, this, this, new Object[] { requestContext, responseContext, username, encryptedPassword, sessionId });
			try
			{
				return (SessionViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
						new WebClientAppService$AjcClosure15(new Object[] { this, requestContext, responseContext, username, encryptedPassword, sessionId, joinPoint })
								.linkClosureAndJoinPoint(69648));
			}
			catch (Throwable e)
			{
				PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
				throw e;
			}
		}
		catch (Throwable undeclared)
		{
			throw rethrow$(undeclared);
		}
	}
	
	/** Generate a public key for the user to encrypt credentials with
	 * @return The viewmodel for the generated public key
	 * @throws Exception 
	 */
	@MobileApiMethod(startVersion = MobileApiVersion.V1_0)
	public @RemotedMethod PublicKeyViewModel generatePublicKey() throws Exception
	{
		try
		{
			// There are no arguments, so the join point carries only this.
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_8, this, this);
			try
			{
				return (PublicKeyViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
						new WebClientAppService$AjcClosure17(new Object[] { this, joinPoint })
								.linkClosureAndJoinPoint(69648));
			}
			catch (Throwable e)
			{
				PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
				throw e;
			}
		}
		catch (Throwable undeclared)
		{
			throw rethrow$(undeclared);
		}
	}
	
	/** Switch out the site of the passed-in authenticated user
	 * @param requestContext The HTTP request
	 * @param responseContext The HTTP response
	 * @param user The currently authenticated user
	 * @param urlNamespace The urlName to switch to
	 * @return The session viewmodel for this site
	 * @throws LoginFailedException
	 * @throws MissingDataException
	 */
	@MobileApiMethod(startVersion = MobileApiVersion.V1_0)
	public @RemotedMethod SessionViewModel switchSite(
			IRequestContext requestContext,
			IResponseContext responseContext,
			IAuthenticatedUser user,
			@PayloadParameter("urlName") final String urlNamespace) throws LoginFailedException, MissingDataException
	{
		try
		{
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_9, this, this, new Object[] { requestContext, responseContext, user, urlNamespace });
			try
			{
				return (SessionViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
						new WebClientAppService$AjcClosure19(new Object[] { this, requestContext, responseContext, user, urlNamespace, joinPoint })
								.linkClosureAndJoinPoint(69648));
			}
			catch (Throwable e)
			{
				PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
				throw e;
			}
		}
		catch (Throwable undeclared)
		{
			throw rethrow$(undeclared);
		}
	}
}
