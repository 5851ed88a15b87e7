package com.elverel.api.rest.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.elverel.api.rest.IPermissionService;
import com.elverel.api.rest.exceptions.BadRequestRestException;
import com.elverel.api.rest.exceptions.ForbiddenRestException;
import com.elverel.api.rest.exceptions.ResourceNotFoundRestException;
import com.elverel.api.rest.util.Grantee;
import com.elverel.api.rest.util.RestApiErrorResponseCode;
import com.elverel.api.rest.util.RestApiPermission;
import com.elverel.api.rest.util.RestApiUtils;
import com.elverel.api.rest.viewmodels.GranteeViewModel;
import com.elverel.api.util.ClientAppUtils;
import com.elverel.domain.authorization.ExplicitPermission;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.authorization.ICapability;
import com.elverel.domain.authorization.IPermission;
import com.elverel.domain.authorization.IPermissionTemplate;
import com.elverel.domain.content.IProject;
import com.elverel.domain.content.IResource;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IGroup;
import com.elverel.domain.user.IGroupService;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Helper class to interact with permission and capability operations.
 *
 */
@Component
public class RestApiPermissionHelper {
	private final IAuthorizationService m_authorizationService;
	private final IGroupService m_groupService;
	private final IUserService m_userService;
	private final Log m_logger = LogFactory.getLog(this.getClass());
	
	@Autowired
	public RestApiPermissionHelper(IAuthorizationService authorizationService,  IGroupService groupService, IUserService userService) {
		m_authorizationService = authorizationService;
		m_groupService = groupService;
		m_userService = userService;
	}

	/**
	 * Converts a list of explicit permissions to a list of grantee permission view models.
	 * @param permissions the explicit permissions to convert.
	 * @return list of grantee permission view models.
	 */
	List<GranteeViewModel> convertExplicitPermissionToGranteeViewModel(List<ExplicitPermission> permissions) {
		// Groups are added first, then users, so the result is ordered by grantee type rather than
		// by input order.
		List<GranteeViewModel> granteeViewModels = Lists.newArrayList();
		
		// Each grantee type gets its own map because a group and a user can share the same numeric
		// id.
		Map<Integer,List<RestApiPermission>> groupPermissions = groupPermissionsByGrantee(permissions, IPermission.GranteeType.Group);
		Map<Integer,List<RestApiPermission>> userPermissions = groupPermissionsByGrantee(permissions, IPermission.GranteeType.User);
		
		// A grantee whose id is not returned by the lookup is left out of the result without any
		// error.
		List<IGroup> groups = m_groupService.getGroupsByIds(groupPermissions.keySet());
		Collection<IUser> users = m_userService.getUsersForIds(userPermissions.keySet());
		
		for (IGroup group : groups) {
			// The list from the map is never null here, because ids come from the map's own key
			// set.
			GranteeViewModel granteeViewModel = new GranteeViewModel(group.getId(), group.getLuid(), IPermission.GranteeType.Group, 
					groupPermissions.get(group.getId()));
			granteeViewModels.add(granteeViewModel);
		}
		
		for (IUser user : users) {
			GranteeViewModel granteeViewModel = new GranteeViewModel(user.getId(), user.getLuid(), IPermission.GranteeType.User,
					userPermissions.get(user.getId()));
			granteeViewModels.add(granteeViewModel);
		}
		
		return granteeViewModels;
	}
	
	/**
	 * Creates an ExplicitPermission object from the parameters given.
	 * @param capability specifies what we are granting/revoking rights to.
	 * @param grantee specifies who is granted/revoked the rights.
	 * @param projectLuid the luid of the project.
	 * @param capabilityMode specifies if the capability is granted or revoked.
	 * @return a new explicit permission object
	 * @throws BadRequestRestException if the capability mode is not valid for the object we are granting/revoking rights to
	 */
	ExplicitPermission generateExplicitPermission(ICapability capability, Grantee grantee, String projectLuid, 
			String capabilityMode) {
		try{
			// Whether the mode string is valid depends on the grantee type; an invalid combination
			// surfaces as InvalidParameterException.
			IPermission.ExplicitPermissionMode mode =
					RestApiUtils.getPermissionFromStringAndGranteeType(capabilityMode, grantee.getGranteeType());
			return new ExplicitPermission(grantee.getId(), grantee.getGranteeType(), capability, mode);
		} catch (InvalidParameterException e) {
			// The detail key ends in the lower-cased grantee type name, for example a group
			// grantee gives the suffix ".group". The four params are the project LUID, capability
			// name, grantee LUID and the mode string.
			throw new BadRequestRestException(RestApiErrorResponseCode.PERMISSION_NOT_FOUND,
					String.format("errors.resource_not_found.detail.permission.project.%s", grantee.getGranteeType().name().toLowerCase()),
					e, projectLuid, capability.getCap().name(), grantee.getLuid(), capabilityMode);
		}
	}

	/**
	 * Gets the permission templates of a project.
	 * @param project the project to get the permissions from.
	 * @param authUser the session of the user who calls the API..
	 * @param templateType the type of permission templates to fetch.
	 * @return a list of permission templates for the main resource of the project.
	 */
	List<GranteeViewModel> getProjectPermissionTemplates(IProject project, IAuthenticatedUser authUser, IPermissionTemplate.TemplateType templateType) {
		List<IPermissionTemplate> templatePermissions =
				m_authorizationService.fetchPermissionTemplatesForProject(authUser, templateType, project.getId());
		return convertPermissionTemplateToGranteeViewModel(templatePermissions);
	}

	/**
	 * Converts a list of permission templates to a list of grantee permission view models.
	 * @param templates the templates permissions to convert.
	 * @return list of grantee permission view models.
	 */
	List<GranteeViewModel> convertPermissionTemplateToGranteeViewModel(List<IPermissionTemplate> templates) {
		// Templates are first turned into explicit permissions so they share the same grouping and
		// view-model conversion.
		List<ExplicitPermission> explicitPermissions = ClientAppUtils.convertPermissionTemplateToExplicitPermission(templates);
		return convertExplicitPermissionToGranteeViewModel(explicitPermissions);
	}

	/**
	 * Gets the grantee permissions of a resource.
	 * @param authenticatedUser the user who is doing the query
	 * @param resourceType type of the resource to query
	 * @param resourceId id of the resource to query
	 * @param resourceLuid luid of the resource to query
	 * @return A list of permissions grouped by grantee
	 * @throws ForbiddenRestException if the user may not query the permissions of the resource
	 */
	List<GranteeViewModel> getGranteePermissionsForResource(IAuthenticatedUser authenticatedUser,
			IResource.Type resourceType, int resourceId, String resourceLuid) throws ResourceNotFoundRestException {
		Collection<IPermission> permissions;
		try {
			// Only the permission fetch is guarded; a denied fetch becomes a forbidden error
			// naming the caller and the resource LUID.
			permissions = m_authorizationService.fetchPermissionsForResource(authenticatedUser, resourceType, resourceId);
		} catch (PermissionDeniedException e) {
			throw new ForbiddenRestException(RestApiErrorResponseCode.OPERATION_ON_RESOURCE_UNAUTHORIZED,
					"errors.forbidden.detail."+resourceType.toString().toLowerCase()+".query_permissions", e,
					authenticatedUser.getName(), resourceLuid);
		}
		List<ExplicitPermission> explicitPermissions = ClientAppUtils.convertPermissionToExplicitPermission(permissions);
		return convertExplicitPermissionToGranteeViewModel(explicitPermissions);
	}
	
	/**
	 * This method groups permissions by grantee. The permissions are filtered by grantee type, so that different grantee types
	 * with the same id are handled separately.
	 * Permissions with a capabilty that are not supported in the public API are skipped.
	 * 
	 * @param permissions The list of explicit permissions
	 * @param granteeType The grantee type that the permissions are filtered for
	 * @return A map from grantee id to list of permission objects.
	 */
	Map<Integer,List<RestApiPermission>> groupPermissionsByGrantee(List<ExplicitPermission> permissions, IPermission.GranteeType granteeType) {
		Map<Integer,List<RestApiPermission>> granteePermissions = Maps.newHashMap();
		for (ExplicitPermission permission : permissions) {
			if (permission.getGranteeType() == granteeType) {

				// Capabilities with no REST API mapping come back as null and are skipped, so a
				// grantee whose permissions are all unmapped does not appear in the map.
				IPermissionService.RestApiCapability capability = IPermissionService.RestApiCapability.fromCapability(permission.getCap().getCap());

				if (capability == null) {
					m_logger.debug("Skipped over permission with capability " + permission.getCap().toString() +
							", because it is not supported by the REST API.");
					continue;
				}

				RestApiPermission restApiPermission = new RestApiPermission(capability, permission.getPerm().isAllowed());
				// A grantee's list is created on its first supported permission. Later ones are
				// added in input order.
				if (!granteePermissions.containsKey(permission.getGranteeId())) {
					granteePermissions.put(permission.getGranteeId(), new ArrayList<RestApiPermission>());
				}
				granteePermissions.get(permission.getGranteeId()).add(restApiPermission);
			}
		}
		return granteePermissions;
	}

}
