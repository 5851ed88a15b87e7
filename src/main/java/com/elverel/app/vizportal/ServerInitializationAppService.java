/*
 * Performs the one-time server initialization that makes a first user, local, Active Directory or
 * external, the server administrator. Each public entry point packs its arguments into a state
 * array and hands a closure and a static join point to the Spring transaction aspect, which runs
 * the matching static body within a transaction. Each body checks the caller and the
 * initialization state first and marks the server initialized last. In between it looks up the
 * service process user, the default site and the local domain, sets up the internal system user
 * unless in reset mode, ensures one free license, creates the user, grants system admin and hands
 * over sample assets. Because the flag is set last, an earlier failure leaves the server
 * uninitialized.
 */
package com.elverel.app.vizportal;

import com.elverel.app.vizportal.exceptions.ServerNotInitializedException;
import com.elverel.app.vizportal.exceptions.UntrustedMachineException;
import com.elverel.app.vizportal.exceptions.errorcodes.VizportalErrorCode;
import com.elverel.core.configuration.IApp;
import com.elverel.core.util.RemoteIP;
import com.elverel.domain.admin.IServerInitializationService;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.content.IProjectService;
import com.elverel.domain.content.IWorkbookService;
import com.elverel.domain.exception.MissingDataException;
import com.elverel.domain.exceptions.ForbiddenOperationException;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.licensing.ILicensingRoleService;
import com.elverel.domain.site.ISiteService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IDomainService;
import com.elverel.domain.user.IExternalUser;
import com.elverel.domain.user.IExternalUserProvider;
import com.elverel.domain.user.ISystemUserService;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserManagementService;
import com.elverel.domain.user.IUserService;
import com.elverel.domain.user.UserIdentity;
import com.elverel.domain.user.auth.IAuthenticationService;
import com.elverel.domain.user.auth.IEncryptionService;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

@Component
public class ServerInitializationAppService {
	private final RemoteIP m_remoteIP;
	private final IServerInitializationService m_serverInitializationService;
	private final IUserManagementService m_userManagementService;
	private final IAuthorizationService m_authorizationService;
	private final IUserService m_userService;
	private final ISiteService m_siteService;
	private final IProjectService m_projectService;
	private final IWorkbookService m_workbookService;
	private final IAuthenticationService m_authenticationService;
	private final IEncryptionService m_encryptionService;
	private final IDomainService m_domainService;
	private final IApp m_app;
	private final ILicensingRoleService m_licensingRoleService;
	/**
	 * Supplies the external user record that the external-user path builds its new account from.
	 */
	private final IExternalUserProvider m_onlineUserProvider;

	// Join points handed to the transaction aspect for the transactional entry points
	private static JoinPoint.StaticPart s_localUserJoinPoint;
	private static JoinPoint.StaticPart s_activeDirectoryUserJoinPoint;
	private static JoinPoint.StaticPart s_externalUserJoinPoint;

	static {
		// Runs when the class is initialized, before any instance can call an entry point, so the
		// three join points are set by the time they are handed to the aspect.
		initializeJoinPoints();
	}

	@Autowired
	public ServerInitializationAppService(
			RemoteIP remoteIP,
			IServerInitializationService serverInitializationService,
			IUserManagementService userManagementService,
			IAuthorizationService authorizationService,
			IUserService userService,
			ISiteService siteService,
			IProjectService projectService,
			IWorkbookService workbookService,
			IAuthenticationService authenticationService,
			IEncryptionService encryptionService,
			IDomainService domainService,
			IApp app,
			ILicensingRoleService licensingRoleService,
			IExternalUserProvider onlineUserProvider,
			ISystemUserService systemUserService) {
		this.m_remoteIP = remoteIP;
		this.m_serverInitializationService = serverInitializationService;
		this.m_userManagementService = userManagementService;
		this.m_authorizationService = authorizationService;
		this.m_userService = userService;
		this.m_siteService = siteService;
		this.m_projectService = projectService;
		this.m_workbookService = workbookService;
		this.m_authenticationService = authenticationService;
		this.m_encryptionService = encryptionService;
		this.m_domainService = domainService;
		this.m_app = app;
		this.m_licensingRoleService = licensingRoleService;
		this.m_onlineUserProvider = onlineUserProvider;
	}

	/**
	 * Sets the state of the app to "initialized" with a local user
	 * and makes that user the administrator of the new server.
	 *
	 * @param encryptionToken   Token used to decrypt password var.
	 * @param username          The user's username
	 * @param displayName       The user's display name
	 * @param encryptedPassword The user's password
	 *
	 * @throws ForbiddenOperationException If the server is already initialized or the request is untrusted
	 */
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public void initializeServerWithLocalUser(
			String encryptionToken,
			String username,
			String displayName,
			String encryptedPassword,
			String remoteIp) {
		// Runs the body through the transaction aspect
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		// The service sits at index 0 and the parameters follow in declaration order; AjcClosure1
		// casts them back from index 1 onward, so this order and its casts must change together.
		Object[] state = new Object[] { this, encryptionToken, username, displayName, encryptedPassword, remoteIp };
		// The aspect receives this instance, the closure that calls
		// initializeServerWithLocalUserBody and this method's join point, so the body runs in a
		// transaction with the settings of the annotation above.
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
				new ServerInitializationAppService$AjcClosure1(state), s_localUserJoinPoint);
	}

	/**
	 * Sets the state of the app to "initialized" with the ActiveDirectory authenticationType
	 * and makes an existing ActiveDirectory user the administrator of the new server.
	 *
	 * @throws ForbiddenOperationException If the server is already initialized or the request is untrusted
	 */
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public void initializeServerWithActiveDirectoryUser(
			String encryptionToken,
			String username,
			String encryptedPassword,
			String remoteIp) {
		// Runs the body through the transaction aspect
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		// Same layout as the local-user entry point without the display name; AjcClosure3 reads
		// the four strings back from index 1 to 4.
		Object[] state = new Object[] { this, encryptionToken, username, encryptedPassword, remoteIp };
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
				new ServerInitializationAppService$AjcClosure3(state), s_activeDirectoryUserJoinPoint);
	}

	/**
	 * Sets the state of the app to "initialized" with this user from an external system while
	 * making an existing user the administrator of the new server.
	 *
	 * This will create the tableau user "username" as an admin account.
	 *
	 * @throws ForbiddenOperationException If the server is already initialized or the request is untrusted
	 */
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public void initializeServerWithExternalUser(String encryptionToken, String username, String remoteIp) {
		// Runs the body through the transaction aspect
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		// Only the token, username and remote IP follow the service here; AjcClosure5 reads them
		// back from index 1 to 3.
		Object[] state = new Object[] { this, encryptionToken, username, remoteIp };
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
				new ServerInitializationAppService$AjcClosure5(state), s_externalUserJoinPoint);
	}

	/**
	 * The caller is checked before the initialization state. An untrusted request is therefore
	 * refused with the untrusted-machine code even on an initialized server, while a trusted
	 * request on an initialized server gets the already-initialized code.
	 */
	private void verifyInitializationPreconditions(String remoteIp) {
		if (!m_remoteIP.requestIsFromWorker(remoteIp)) {
			throw new ForbiddenOperationException(VizportalErrorCode.REQUEST_FROM_UNTRUSTED_MACHINE,
												  "Request must come from the primary or a worker.");
		}

		if (m_serverInitializationService.isServerInitializated()) {
			throw new ForbiddenOperationException(VizportalErrorCode.SERVER_ALREADY_INITIALIZED,
												  "The server is already initialized.");
		}
	}

	/**
	 * In reset mode the sample hand-over is skipped, but the server is still marked initialized
	 * whenever this method completes.
	 */
	private void finishInitializingServer(IAuthenticatedUser serviceProcessUser, IUser newUser,
										  int defaultSiteId, int localDomainId) {
		// Make the newly created user own the pre-seeded samples (if any)
		if (!m_serverInitializationService.isServerInResetMode()) {
			// The samples user is returned, or null when there is none, so the delete below only
			// runs for a samples user whose assets have already moved.
			IUser samplesUser = transferAssetsFromSamplesUser(serviceProcessUser, newUser, defaultSiteId, localDomainId);
			if (samplesUser != null) {
				// The samples user is no longer needed once its assets have been transferred
				m_userManagementService.deleteUserForDeleteSite(null, serviceProcessUser,
						samplesUser.getId());
			}
		}

		// Because this flag is set last, an exception in any earlier step leaves the server
		// reported as uninitialized, and the precondition check does not refuse a later attempt.
		m_serverInitializationService.setServerAsInitialized();
	}

	private IUser transferAssetsFromSamplesUser(IAuthenticatedUser serviceProcessUser, IUser newUser,
			int defaultSiteId, int localDomainId) {
		// The samples user is looked up by a fixed name within the local domain and the default
		// site, whose ids the body read before the new user was created.
		IUser internalSamplesUser = m_userService.getUserByNameAndDomainId("Tableau Software",
																		   localDomainId, defaultSiteId);
		if (internalSamplesUser != null) {
			transferInitialAssets(serviceProcessUser, internalSamplesUser.getId(), newUser.getId());
		}
		return internalSamplesUser;
	}

	/**
	 * Projects move to the new owner before workbooks and views do.
	 */
	private void transferInitialAssets(IAuthenticatedUser authenticatedUser, int oldUserId, int newUserId) {
		m_projectService.transferProjectOwnership(null, authenticatedUser, oldUserId, newUserId);
		m_workbookService.transferWorkbooksAndViewsOwnership(null, authenticatedUser, oldUserId, newUserId);
	}

	/**
	 * Verifies that the server is initialized or throw the appropriate exception.
	 */
	public void verifyServerIsInitialized(String remoteIp) throws ForbiddenOperationException {
		// An initialized server passes for any caller, and the caller only matters before
		// initialization. For example, on an uninitialized server an untrusted remote IP gets
		// UntrustedMachineException, while a worker IP gets ServerNotInitializedException.
		if (m_serverInitializationService.isServerInitializated()) {
			return;
		}
		if (!m_remoteIP.requestIsFromWorker(remoteIp)) {
			throw new UntrustedMachineException(VizportalErrorCode.REQUEST_FROM_UNTRUSTED_MACHINE);
		}
		throw new ServerNotInitializedException(VizportalErrorCode.SERVER_NOT_INITIALIZED);
	}

	/**
	 * Initializes the internal system user unless the server is in reset mode
	 */
	private void initializeInternalSystemUserIfNecessary(IAuthenticatedUser serviceProcessUser) {
		if (!m_serverInitializationService.isServerInResetMode()) {
			m_userManagementService.initializeInternalSystemUser(null, serviceProcessUser);
		}
	}

	/**
	 * Runs within the transaction opened by initializeServerWithLocalUser; because the method is
	 * static, the service is passed in explicitly.
	 */
	static final void initializeServerWithLocalUserBody(
			ServerInitializationAppService service,
			String encryptionToken,
			String username,
			String displayName,
			String encryptedPassword,
			String remoteIp) {

		// This check must come first, so nothing is created when the caller is untrusted or the
		// server is already initialized.
		service.verifyInitializationPreconditions(remoteIp);

		IAuthenticatedUser serviceProcessUser = service.m_authorizationService.getAuthenticatedServiceProcessUser();

		// Both ids are read before the new user exists and are used at the end to find the samples
		// user.
		int defaultSiteId = service.m_siteService.getDefaultSite().getId();
		int localDomainId = service.m_domainService.getLocalDomain(serviceProcessUser).getId();

		service.initializeInternalSystemUserIfNecessary(serviceProcessUser);

		// Asks for one free license, which matches the single user created next.
		service.m_licensingRoleService.ensureFreeLicenses(1);

		// The encrypted password and its token are passed on unchanged; unlike the Active
		// Directory path, this body does not decrypt them itself.
		IUser newUser = service.m_userManagementService.createInitialLocalUser(null, serviceProcessUser, username, displayName,
																			   encryptedPassword, encryptionToken);

		// Granting system admin to the new user's system user record is what makes this first user
		// the server administrator.
		service.m_userManagementService.updateSystemUserAdminStatus(null,
																	serviceProcessUser,
																	newUser.getSystemUser().getId(),
																	true);

		service.finishInitializingServer(serviceProcessUser, newUser, defaultSiteId, localDomainId);
	}

	static final void initializeServerWithActiveDirectoryUserBody(
			ServerInitializationAppService service,
			String encryptionToken,
			String username,
			String encryptedPassword,
			String remoteIp) {

		// Runs before decryption, so an untrusted or repeated request never reaches the encryption
		// service or Active Directory.
		service.verifyInitializationPreconditions(remoteIp);

		// Decrypt the given passwords before verifying username / password in AD
		String password;
		try {
			// The plain password is needed because Active Directory checks the username and
			// password further down.
			password = service.m_encryptionService.decrypt(encryptionToken, encryptedPassword, false);
		} catch (MissingDataException e) {
			// Unknown or wrong keyId
			throw new InvalidParameterException(CommonErrorCode.ENCRYPTION_TOKEN_NOT_FOUND, "Unknown or wrong keyId");
		}

		// Make sure the default domain exists
		service.m_domainService.findOrCreateDomain(service.m_app.getString("wgserver.domain.default"), service.m_app.getString("wgserver.domain.nickname"));

		// Checks the credentials against Active Directory; the identity it returns names the
		// domain that the user belongs to.
		UserIdentity userIdentity = service.m_authenticationService.getUserIdentityFromActiveDirectory(username, password);

		// Now that we've verified the password, create the user's domain if it doesn't exist
		service.m_domainService.findOrCreateDomain(userIdentity.getDomain(), service.m_domainService.getDomainShortName(userIdentity.getDomain()));

		// The service process user is fetched only after both domains exist; from here on the
		// steps follow the local-user body.
		IAuthenticatedUser serviceProcessUser = service.m_authorizationService.getAuthenticatedServiceProcessUser();

		int defaultSiteId = service.m_siteService.getDefaultSite().getId();
		int localDomainId = service.m_domainService.getLocalDomain(serviceProcessUser).getId();

		service.initializeInternalSystemUserIfNecessary(serviceProcessUser);

		service.m_licensingRoleService.ensureFreeLicenses(1);

		// The import goes by username only, since the password has already been checked above.
		IUser newUser = service.m_userManagementService.importInitialUserFromActiveDirectory(null, serviceProcessUser,
																							 username);
		service.m_userManagementService.updateSystemUserAdminStatus(null,
																	serviceProcessUser,
																	newUser.getSystemUser().getId(),
																	true);

		service.finishInitializingServer(serviceProcessUser, newUser, defaultSiteId, localDomainId);
	}

	static final void initializeServerWithExternalUserBody(
			ServerInitializationAppService service,
			String encryptionToken,
			String username,
			String remoteIp) {
		// The check comes before the external user is fetched, so a refused request does no
		// lookup.
		service.verifyInitializationPreconditions(remoteIp);
		IAuthenticatedUser serviceProcessUser = service.m_authorizationService.getAuthenticatedServiceProcessUser();

		// Fetches the external user record on behalf of the service process user; the new account
		// is built from this record.
		IExternalUser externalUser = service.m_onlineUserProvider.getExternalUser(serviceProcessUser, username);

		int defaultSiteId = service.m_siteService.getDefaultSite().getId();
		int localDomainId = service.m_domainService.getLocalDomain(serviceProcessUser).getId();

		service.initializeInternalSystemUserIfNecessary(serviceProcessUser);

		service.m_licensingRoleService.ensureFreeLicenses(1);

		// No password is involved on this path, since the account comes from the external record
		// alone.
		IUser newUser = service.m_userManagementService.createInitialExternalUser(null, serviceProcessUser, externalUser);
		service.m_userManagementService.updateSystemUserAdminStatus(null, serviceProcessUser, newUser.getSystemUser().getId(), true);

		service.finishInitializingServer(serviceProcessUser, newUser, defaultSiteId, localDomainId);
	}

	/**
	 * Builds one static join point for each transactional entry point, recording that method's
	 * name, parameter types and parameter names; these strings need to be kept in step with the
	 * entry points if their signatures change.
	 */
	private static void initializeJoinPoints() {
		Factory factory = new Factory("ServerInitializationAppService.java", ServerInitializationAppService.class);
		s_localUserJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "initializeServerWithLocalUser",
						"com.elverel.app.vizportal.ServerInitializationAppService",
						"java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String",
						"encryptionToken:username:displayName:encryptedPassword:remoteIp", "", "void"), 124);
		s_activeDirectoryUserJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "initializeServerWithActiveDirectoryUser",
						"com.elverel.app.vizportal.ServerInitializationAppService",
						"java.lang.String:java.lang.String:java.lang.String:java.lang.String",
						"encryptionToken:username:encryptedPassword:remoteIp", "", "void"), 163);
		s_externalUserJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "initializeServerWithExternalUser",
						"com.elverel.app.vizportal.ServerInitializationAppService",
						"java.lang.String:java.lang.String:java.lang.String", "encryptionToken:username:remoteIp", "", "void"),
				218);
	}

}
