package com.elverel.api.webclient.impl;

import com.google.common.base.Function;
import com.google.common.collect.BiMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.elverel.api.webclient.remoting.PayloadParameter;
import com.elverel.api.webclient.remoting.RemotedMethod;
import com.elverel.api.webclient.remoting.WebClientApiMethodCollection;
import com.elverel.api.webclient.util.PermissionsHelper;
import com.elverel.api.webclient.util.PermissionsHelper.Authorizable;
import com.elverel.api.webclient.util.PermissionsHelper.Grantee;
import com.elverel.api.webclient.util.PermissionsHelper.WebClientResourceType;
import com.elverel.api.webclient.viewmodels.AuthorizableGranteePermissionViewModel;
import com.elverel.api.webclient.viewmodels.CapabilityViewModel;
import com.elverel.api.webclient.viewmodels.EffectivePermissionsResultViewModel;
import com.elverel.api.webclient.viewmodels.GroupViewModel;
import com.elverel.api.webclient.viewmodels.TypedIdViewModel;
import com.elverel.api.webclient.viewmodels.TypedIdsViewModel;
import com.elverel.api.webclient.viewmodels.UserViewModel;
import com.elverel.app.vizportal.exceptions.errorcodes.VizportalErrorCode;
import com.elverel.core.localization.IInternationalizationService;
import com.elverel.core.localization.LanguageCode;
import com.elverel.domain.authorization.ExplicitPermission;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.authorization.ICapability;
import com.elverel.domain.authorization.IEffectivePermission;
import com.elverel.domain.authorization.IEffectivePermissionsMatrix;
import com.elverel.domain.authorization.IPermission;
import com.elverel.domain.authorization.IPermission.GranteeType;
import com.elverel.domain.authorization.IPermissionTemplate.TemplateType;
import com.elverel.domain.content.IResource;
import com.elverel.domain.content.ResourceNotFoundException;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IGroup;
import com.elverel.domain.user.IGroupService;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserService;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The web client app service class. This class calls into the domain layer
 * to perform operations.
 */
@WebClientApiMethodCollection
@SuppressWarnings({ "unchecked", "rawtypes" })
public class WebClientAppService
{

    /**
     * Allows a user to set the permissions for users/groups on an resource.
     *
     * @param authUser The current authenticated user.
     * @param permissions Permissions list to persist.
     *
     * @throws PermissionDeniedException.
     */
    @RemotedMethod
    public void setExplicitPermissions(
        IAuthenticatedUser authUser,
        @PayloadParameter(value = "permissions", required = true) List<AuthorizableGranteePermissionViewModel> permissions)
    {
        // Determine if we are dealing with IResources or PermissionTemplates.
        WebClientResourceType currAuthorizableType =
            permissions.isEmpty() ? null : PermissionsHelper
                .getWebClientResourceType(permissions.get(0).authorizable.type);

        // A null type, which comes from an empty list, is passed to the type check as it stands;
        // the branch taken then depends only on what that check returns for null.
        if (!PermissionsHelper.isProjectOrTemplateType(currAuthorizableType))
        {
            // If we're not dealing with templates, then we can just apply
            // permissions directly to the resources.
            setExplicitPermissionsNoTemplates(authUser, permissions);
        }
        else
        {
            // If we are dealing with templates, then we have to apply
            // the permissions to both the resources as well
            // as the permission templates where appropriate.
            setExplicitPermissionsWithTemplates(authUser, permissions);
        }
    }

    /**
     * Retrieves a list of effective permissions for a particular user(s) on
     * one or multiple specified authorizable objects.
     *
     * @param authorizables Authorizable ids and type, (e.g. User with id 1,
     *                      Group
     *                      Set with id 15, automobile_venn_diagram workbook
     *                     with
     *                      id 56).
     * @param userIds A list of user ids
     *
     * @return A list of EffectivePermissions.
     */
    @RemotedMethod
    public EffectivePermissionsResultViewModel getEffectivePermissions(
        IAuthenticatedUser authUser,
        @PayloadParameter(value = "userIds", required = true) List<String> userIds,
        @PayloadParameter(value = "authorizables", required = true) TypedIdsViewModel authorizables)
    {
        // Determine if we are dealing with IResources or PermissionTemplates.
        WebClientResourceType webClientResourceType = PermissionsHelper.getWebClientResourceType(authorizables.getType());

        if (!PermissionsHelper.isProjectOrTemplateType(webClientResourceType))
        {
            // If we're not dealing with templates, then we can just fetch
            // permissions directly for the resources.
            return getEffectivePermissionsNoTemplates(authUser, userIds, authorizables);
        }
        else
        {
            // If we are dealing with templates, then we have to fetch
            // permissions for the resources as well as the
            // permission templates where appropriate.
            return getEffectivePermissionsWithTemplates(authUser, userIds, authorizables);
        }
    }
}
