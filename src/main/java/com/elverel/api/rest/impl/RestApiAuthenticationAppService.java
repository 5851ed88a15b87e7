/*
 * Turns REST sign-in requests into calls on the domain authentication service and maps domain
 * failures to REST exceptions. Both login and signIn first pass the payload through
 * getCredentialOrFail. They default a missing site content URL to an empty namespace, then
 * authenticate with the client IP taken from the remote IP chain. login also rejects users whose
 * site setting is SAML, while signIn accepts an impersonated user LUID and wraps the result in a
 * response view model. Most login failures reach the caller only as generic unauthorized errors
 * that keep the domain exception as cause, while a payload without credentials or site becomes a
 * bad request.
 */
package com.elverel.api.rest.impl;

import com.google.common.base.MoreObjects;
import com.elverel.api.rest.IRestApiAuthenticationAppService;
import com.elverel.api.rest.exceptions.BadRequestRestException;
import com.elverel.api.rest.exceptions.ResourceNotFoundRestException;
import com.elverel.api.rest.exceptions.UnauthorizedRestException;
import com.elverel.api.rest.util.RestApiErrorResponseCode;
import com.elverel.api.rest.viewmodels.CredentialsType;
import com.elverel.api.rest.viewmodels.TsResponse;
import com.elverel.domain.exception.MissingDataException;
import com.elverel.domain.exceptions.LoginFailedException;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.SiteUnavailableException;
import com.elverel.domain.exceptions.UserNotFoundException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.site.ISiteSAMLConfigurationService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.auth.IAuthenticationService;
import com.elverel.domain.user.auth.RemoteIPChain;
import com.elverel.domain.user.auth.SiteUserAuthSetting;
import com.elverel.domain.user.auth.UserCredential;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Authentication application service for the Rest API.
 */
@Component
public class RestApiAuthenticationAppService implements IRestApiAuthenticationAppService {

	private final IAuthenticationService m_authenticationService;
	private final ISiteSAMLConfigurationService m_siteSamlConfigurationService;

	private final Log m_logger = LogFactory.getLog(this.getClass());

	@Autowired
	public RestApiAuthenticationAppService(
			final IAuthenticationService authenticationService, final ISiteSAMLConfigurationService siteSamlConfigurationService) {
		m_authenticationService = authenticationService;
		m_siteSamlConfigurationService = siteSamlConfigurationService;
	}

	@Override
	public IAuthenticatedUser login(final CredentialsType credentialsElement, final RemoteIPChain remoteIPChain) {
		// A null username or password raises LoginFailedException and is caught below as the
		// generic login error, whereas a missing credentials or site element escapes as
		// BadRequestRestException.
		try {
			final UserCredential userCredential = getCredentialOrFail(credentialsElement);
			// Guava's firstNonNull turns a null content URL into an empty namespace; getSite() is
			// non-null here because getCredentialOrFail checked it.
			String siteNamespace = MoreObjects.firstNonNull(credentialsElement.getSite().getContentUrl(), "");

			// Authentication runs before the SAML check, so SAML users pass this call and are only
			// rejected afterwards.
			IAuthenticatedUser authUser = m_authenticationService.login(null, siteNamespace,
					userCredential.getUserName(), userCredential.getPassword(), remoteIPChain.getClientIP(), true);

			// disable the login if the user belongs to a site that requires 3rd-party authentication
			if (m_siteSamlConfigurationService.getUserAuthSetting(authUser) == SiteUserAuthSetting.SAML) {
				// This exception is not one of the caught types, so it reaches the caller with its
				// own message and SAML detail key.
				throw new UnauthorizedRestException(
						"API login rejected, the user is authenticated via a 3rd-party SAML IdP",
						RestApiErrorResponseCode.LOGIN_ERROR,
						"errors.login_error.summary",
						"errors.login_saml_user");
			}

			m_logger.debug("User '" + authUser.getName() + "' successfully logged in to site '" + siteNamespace + "'");
			return authUser;

		} catch (NotFoundException | LoginFailedException | MissingDataException | SiteUnavailableException exc) {
			// hide the cause from REST callers.
			throw new UnauthorizedRestException(RestApiErrorResponseCode.LOGIN_ERROR, "errors.login_error.summary", "errors.login_error.detail.general", exc);
		}
	}

	/**
	 * Signs in a user.
	 *
	 * @param credential The tableau credentials.
	 * @return A TsResponse object.
	 */
	@Override
	public TsResponse signIn(final CredentialsType credential, final RemoteIPChain remoteIPChain) {
		// Both are declared outside the try so the catch blocks can put the username and LUID into
		// the detail parameters.
		UserCredential userCredential = null;
		String impersonateUserLuid = null;
		try {
			// This must stay ahead of loginWithImpersonation, because the
			// PermissionDeniedException handler reads userCredential.getUserName().
			userCredential = getCredentialOrFail(credential);
			
			// Without a user element, the LUID stays null and is passed to the service as null.
			if (credential.getUser() != null) {
				// sign in as a different user.
				impersonateUserLuid = credential.getUser().getId();
				m_logger.debug("User LUID '" + impersonateUserLuid + "' is found to impersonate the sign in as.");
			}

			String siteNamespace = MoreObjects.firstNonNull(credential.getSite().getContentUrl(), "");
			IAuthenticatedUser authUser = m_authenticationService.loginWithImpersonation(null, siteNamespace, userCredential.getUserName(),
					userCredential.getPassword(), impersonateUserLuid, remoteIPChain.getClientIP());

			m_logger.debug("User '" + authUser.getName() + "' successfully signed in to site '" + siteNamespace + "'");
	
			return ViewModelObjectFactory.createSigninResponse(authUser);
			
		} catch (PermissionDeniedException exc) { // impersonation without proper permissions.
			// The signing-in username fills the parameter of the non-admin impersonation detail
			// text.
			throw new UnauthorizedRestException(RestApiErrorResponseCode.LOGIN_ERROR, 
					"errors.signin_error.summary", 
					"errors.signin_error.detail.non_admin_impersonation", 
					exc, 
					userCredential.getUserName());

		} catch (UserNotFoundException exc) {
			// This maps to not-found rather than unauthorized; the LUID parameter is null if the
			// request named no user.
			throw new ResourceNotFoundRestException(RestApiErrorResponseCode.USER_NOT_FOUND, 
					"errors.resource_not_found.detail.user", 
					exc, 
					impersonateUserLuid);

		} catch(NotFoundException | LoginFailedException | MissingDataException | SiteUnavailableException exc){
			// hide the cause from REST callers.
			throw new UnauthorizedRestException(RestApiErrorResponseCode.LOGIN_ERROR, "errors.signin_error.summary",
					"errors.signin_error.detail.general", exc);
		}		
	}

	/**
	 * Sign out a user.
	 */
	@Override
	public void signOut(IAuthenticatedUser authUser) {
		m_authenticationService.logout(authUser);
	}
	
	/**
	 * extract the credential info from credentials object.
	 * Also do principal validation.
	 */
	UserCredential getCredentialOrFail(CredentialsType credentials){
		// Only null checks are made here; empty strings pass through to the authentication
		// service.
		if ( credentials == null || credentials.getSite() == null){
			throw new BadRequestRestException("The xml payload is missing the credentials or site elements");
		}
		
		String username = credentials.getName();
		String password = credentials.getPassword();
		if ( username == null || password == null){
			// This throws a domain exception rather than a REST one, so login and signIn turn it
			// into their own generic error through their catch blocks.
			throw new LoginFailedException(CommonErrorCode.LOGIN_FAILED, "Username or password is null.");
		}		
		return new UserCredential(username, password);
	}
}
