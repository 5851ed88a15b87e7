package com.elverel.api.rest.util;

import com.elverel.api.rest.exceptions.BadRequestRestException;
import com.elverel.api.rest.exceptions.ForbiddenRestException;
import com.elverel.api.rest.exceptions.ResourceNotFoundRestException;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.authorization.IPermission;
import com.elverel.domain.content.IProject;
import com.elverel.domain.content.IProjectService;
import com.elverel.domain.content.IWorkbook;
import com.elverel.domain.content.IWorkbookService;
import com.elverel.domain.content.ResourceNotFoundException;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.UserCannotSeeException;
import com.elverel.domain.site.ISite;
import com.elverel.domain.site.ISiteService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IGroup;
import com.elverel.domain.user.IGroupService;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserManagementService;
import com.elverel.domain.user.IUserService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This is a common helper class for the REST API.
 * 
 */
@Component
public class RestApiHelper {

	private final Log m_logger = LogFactory.getLog(getClass());

	private final IAuthorizationService m_authorizationService;
	private final IGroupService m_groupService;
	private final ISiteService m_siteService;
	private final IUserService m_userService;
	private final IProjectService m_projectService;
	private final IUserManagementService m_userManagementService;
	private final IWorkbookService m_workbookService;
	
	@Autowired
	public RestApiHelper(IAuthorizationService authorizationService,
						 IGroupService groupService,
						 IProjectService projectService,
						 ISiteService siteService,
						 IUserService userService,
						 IUserManagementService userManagementService,
						 IWorkbookService workbookService) {
		m_authorizationService = authorizationService;
		m_groupService = groupService;
		m_projectService = projectService;
		m_siteService = siteService;
		m_userService = userService;
		m_userManagementService = userManagementService;
		m_workbookService = workbookService;
	}

	/**
	 * Gets the grantee Id for the specified grantee type.
	 * 
	 * @param granteeType the grantee type.
	 * @param granteeLuid the grantee LUID.
	 * @param site the site on which the grantee resides.
	 * @return the grantee Id.
	 */
	public int getGranteeId(IPermission.GranteeType granteeType, String granteeLuid, ISite site) {
		// This initial value is never returned. Both branches either assign an id or throw.
		int granteeId = 0;

		// Any grantee type other than User is resolved as a group.
		if (granteeType == IPermission.GranteeType.User) {
			IUser user;
			try {
				user = m_userService.getUserForLuid(granteeLuid, site);
				// Not finding the user is handled two ways: the lookup may return null or throw
				// ResourceNotFoundException. Both cases produce the same USER_NOT_FOUND response.
				if (user == null) {
					throw new ResourceNotFoundRestException(
							RestApiErrorResponseCode.USER_NOT_FOUND,
							"errors.resource_not_found.detail.user",
							granteeLuid);
				}
			} catch (ResourceNotFoundException e) {
				// The REST exception wraps the domain exception as its cause, so the original
				// failure stays in the stack trace.
				throw new ResourceNotFoundRestException(RestApiErrorResponseCode.USER_NOT_FOUND, "errors.resource_not_found.detail.user",
						e, granteeLuid);
			}
			granteeId = user.getId();
		} else {
			IGroup group;
			try {
				// Groups are looked up by site id, whereas users are looked up by site object. A
				// null site fails here with a NullPointerException before any lookup happens.
				group = m_groupService.getGroupForLuid(granteeLuid, site.getId());
				// As with users, a null result and a ResourceNotFoundException both become
				// GROUP_NOT_FOUND.
				if (group == null) {
					throw new ResourceNotFoundRestException(
							RestApiErrorResponseCode.GROUP_NOT_FOUND,
							"errors.resource_not_found.detail.group",
							granteeLuid);
				}
			} catch (ResourceNotFoundException e) {
				throw new ResourceNotFoundRestException(RestApiErrorResponseCode.GROUP_NOT_FOUND, "errors.resource_not_found.detail.group",
						e, granteeLuid);
			}
			granteeId = group.getId();
		}

		return granteeId;
	}


	/**
	 * Verifies that the authenticated user can operate on the specified site.  A typical
	 * example is a user can switch sites and the greater system needs to verify that the
	 * user is not trying to operate on any other site than the one on which he is
	 * authenticated.
	 * 
	 * @param authenticatedUser the authenticated user.
	 * @param targetSite the site on which the authenticated user is trying to operate.
	 */
	public void verifyAuthenticatedUserCanOperateOnSite(IAuthenticatedUser authenticatedUser, ISite targetSite) {
		// Sites are compared by numeric id, not by LUID. Any difference produces a 403 response.
		if (targetSite.getId() != authenticatedUser.getSiteId()) {
			m_logger.error(String.format("The user is authenticated for the site with id %d and cannot operate on the site with id %d",
					authenticatedUser.getSiteId(),
					targetSite.getId()));
			// The response carries both site LUIDs. The log line above records the numeric ids.
			throw new ForbiddenRestException(
					RestApiErrorResponseCode.AUTHENTICATED_SITE_MISMATCHED,
					"errors.forbidden.detail.site_mismatch",
					authenticatedUser.getName(),
					authenticatedUser.getSite().getLuid(),
					targetSite.getLuid());
		}
	}

	/**
	 * Shortcut method for switching a site. Switching sites for a
	 * <code>ISystemUser</code> is very tricky. You have to obtain an <code>IUser</code>
	 * for the system user with the id of the site to which you wish to switch.
	 * 
	 * @param authenticatedUser the logged in user.
	 * @param targetSite the site to switch to.
	 * @return the site user to act on after switching to the given <code>targetSite</code>.
	 * 		May be the same as the logged in user if the user is already on the target
	 * 		site or is not a system admin.
	 */
	public IAuthenticatedUser switchSite(IAuthenticatedUser authenticatedUser,
											ISite targetSite) {
		// This check comes before any site comparison. A caller who is not a system admin always
		// gets back the same user object, even when the target is a different site.
		if (!authenticatedUser.isSystemAdmin()) {
			// User is not system admin (and therefore cannot switch sites).
			// Just return the user as-is.
			m_logger.debug(String.format("User '%s' is not a system admin, not switching site.", authenticatedUser.getName()));
			return authenticatedUser;
		}

		int siteId = targetSite.getId();
		// When the user is already on the target site, nothing is looked up, created or
		// impersonated.
		if (siteId != authenticatedUser.getSiteId()) {
			// If the user is already on the specific site, don't actually switch.

			// Get the site user that corresponds to the current user on the new site
			// by getting the same user based on the system user ID.
			int systemUserId = authenticatedUser.getUser().getSystemUser().getId();
			// The site user is matched by system user id. One system user has at most one site
			// user per site, according to this lookup.
			IUser user = m_userService.getSiteUser(siteId, systemUserId);

			// Must create a hidden site user on the given site if the site user does not already exist.
			if (user == null) {
				m_logger.info(String.format("Creating hidden site user on site '%d' for user '%s'.", siteId, authenticatedUser.getName()));
				IAuthenticatedUser serviceUser = m_authorizationService.getAuthenticatedServiceProcessUser(siteId);
				user = m_userManagementService.createHiddenSiteUserForSystemAdmin(null, serviceUser, 
						targetSite.getUrlNamespace(), systemUserId);
			}

			// Now impersonate that hidden site user as a system admin.
			m_logger.debug(String.format(
					"Impersonating user '%s' on site '%d' as a temporary site switch from site '%d'.",
					authenticatedUser.getName(), siteId, authenticatedUser.getSiteId()));
			// The returned user is an impersonation tied to the target site. Callers must act
			// through this object, not through the original one, for their changes to land on the
			// new site.
			return m_authorizationService.impersonateUserAsSystemAdmin(
					authenticatedUser,
					user.getId(),
					"Impersonating site user with same system user id on desired site to temporarily switch sites as a system admin "
							+ "for the 1.0 REST API.");
		}
		return authenticatedUser;
	}
	
	/**
	 * Gets the project for the specified LUID.
	 * 
	 * @param authUser the authenticated user accessing the project.
	 * @param projectLuid the LUID of the project to retrieve.
	 * @return the project that corresponds to the LUId.
	 */
	public IProject getProject(IAuthenticatedUser authUser, String projectLuid) {
		try {
			// The site is always taken from the authenticated user. A project LUID from another
			// site resolves to PROJECT_NOT_FOUND.
			return m_projectService.getProjectBySiteIdAndLuid(authUser, authUser.getSiteId(), projectLuid);
		} catch (ResourceNotFoundException e) {
			throw new ResourceNotFoundRestException(RestApiErrorResponseCode.PROJECT_NOT_FOUND,
					"errors.resource_not_found.detail.project",
					e, projectLuid);
		}
	}

	/**
	 * Gets the group on the site of the specified <code>authUser</code>
	 * 
	 * @param authUser the authenticated user accessing the group.
	 * @param groupLuid the group LUID.
	 * @return the group with the specified LUID.
	 */
	public IGroup getGroup(IAuthenticatedUser authUser, String groupLuid) {
		IGroup group = m_groupService.getGroupForLuid(groupLuid, authUser.getSiteId());
		// Only a null return is treated as not found. An exception thrown by the group service
		// propagates unchanged.
		if (group == null) {
			// The site LUID goes only into the internal message. The client detail receives just
			// the group LUID.
			String siteLuid = authUser.getSite().getLuid();
			throw new ResourceNotFoundRestException(
					String.format("Group '%s' could not be found on site '%s'", groupLuid, siteLuid),
					RestApiErrorResponseCode.GROUP_NOT_FOUND,
					"errors.resource_not_found.detail.group",
					groupLuid);
		}
		return group;
	}

	/**
	 * Gets the specified user.
	 * 
	 * @param authUser the authUser accessing the user.
	 * @param userLuid the user LUID.
	 * @return the user with the specified LUID.
	 */
	public IUser getUser(IAuthenticatedUser authUser, String userLuid) {
		// The lookup is limited to the caller's site. A null result becomes a 404 response. An
		// exception thrown by the service is not converted here.
		IUser user = m_userService.getUserForLuid(userLuid, authUser.getSite());
		if (user == null) {
			throw new ResourceNotFoundRestException(RestApiErrorResponseCode.USER_NOT_FOUND,
													"errors.resource_not_found.detail.user",
													userLuid);
		}
		return user;
	}

	/**
	 * Gets the site for the specified site LUID.
	 * 
	 * @param siteLuid LUID of the site to get.
	 * @return the site with the specified site LUID.
	 */
	public ISite getSite(String siteLuid) {
		try {
			// Only NotFoundException is mapped to a 404 response. Any other exception from the
			// service propagates.
			return m_siteService.getSiteByLuid(siteLuid);
		} catch (NotFoundException e) {
			throw new ResourceNotFoundRestException(RestApiErrorResponseCode.SITE_NOT_FOUND,
					"errors.resource_not_found.detail.site", e, siteLuid);
		}
	}

	/**
	 * Lookup the Site to use, either by LUID or name or URL namespace.
	 * 
	 * @param siteIdentifier the field uniquely identifying a site.
	 * @param siteKey either <code>name</code> or <code>contentUrl</code> or <code>null</code>
	 * 		if the <code>siteIdentifier</code> is actually the LUID of the site.
	 * @return the site given the corresponding identifier.
	 * @throws BadRequestRestException if the <code>siteKey</code> is not <code>null</code>,
	 * 		is not <code>name</code> or <code>contentUrl</code>.
	 */
	public ISite getSite(String siteIdentifier, String siteKey) {
		try {
			// A null key means the identifier is a LUID.
			if (siteKey == null) {
				// The site path parameter is actually the LUID of the site, not the name or URL namespace.
				return m_siteService.getSiteByLuid(siteIdentifier);
			}
			// Key matching ignores case, so "NAME" and "ContentUrl" are both accepted.
			if (siteKey.equalsIgnoreCase("name")) {
				return m_siteService.getSiteByName(siteIdentifier);
			}
			if (siteKey.equalsIgnoreCase("contentUrl")) {
				return m_siteService.getSiteByUrlNamespace(siteIdentifier);
			}

			// An unrecognised key is a 400 response, not a 404. This throw sits inside the try
			// block but is not a NotFoundException, so the catch below does not turn it into
			// SITE_NOT_FOUND.
			throw new BadRequestRestException(String.format("Site identifier key '%s' must be either 'name' or 'contentUrl'.", siteKey),
					RestApiErrorResponseCode.BAD_REQUEST,
					"errors.bad_request.detail.invalid_key_error", 
					siteKey);
		} catch (NotFoundException e) {
			// The same 404 response is returned whether the site was looked up by LUID, name or
			// URL namespace.
			throw new ResourceNotFoundRestException(RestApiErrorResponseCode.SITE_NOT_FOUND, "errors.resource_not_found.detail.site", e,
					siteIdentifier);
		}
	}
	
	/**
	 * Gets the specified workbook.
	 * 
	 * @param user the authenticated user.
	 * @param workbookLuid the LUID of the workbook to retrieve.
	 * @return the workbook with the specified workbook LUID.
	 * @throws UserCannotSeeException if the user is not permitted to view the workbook.
	 * @throws ResourceNotFoundRestException if the workbook could not be found.
	 */
	public IWorkbook getWorkbook(IAuthenticatedUser user,
								 	  String workbookLuid) 
									  throws UserCannotSeeException,
									  	ResourceNotFoundRestException {

		IWorkbook workbook;
		try {
			workbook = m_workbookService.getWorkbookByLuid(user, workbookLuid, user.getSiteId());
		} catch (UserCannotSeeException e) {
			throw e;
		} catch (NotFoundException e) {
			throw new ResourceNotFoundRestException(RestApiErrorResponseCode.WORKBOOK_NOT_FOUND,
					"errors.resource_not_found.detail.workbook", e, workbookLuid);
		}

		return workbook;
	}
}
