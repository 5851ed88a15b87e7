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
    // The authorization service.
    final IAuthorizationService m_authorizationService;

    // The i18n service used to get group names.
    private final IInternationalizationService m_i18nService;

    // The group service used to get groups.
    private final IGroupService m_groupService;

    // The user service used to get users.
    private final IUserService m_userService;

    /**
     * Private helper method for constructing a {@link GroupViewModel} from the
     * group's information.
     *
     * @param groupId The id of the group.
     * @param unlocalizedGroupName The unlocalized name of the group.
     * @param languageCode The language code to use when localizing the name.
     * @param isSystemGroup Whether or not the group is a system group.
     *
     * @return A view model for the group.
     */
    private GroupViewModel constructGroupViewModel(
        int groupId, String unlocalizedGroupName, LanguageCode languageCode, Boolean isSystemGroup)
    {
        // The member count is fetched for each group model built, which is one extra service call
        // per distinct group.
        return new GroupViewModel(
            groupId,
            m_i18nService.getGroupName(unlocalizedGroupName, languageCode),
            isSystemGroup,
            m_groupService.getNumberOfUsersForGroup(groupId));
    }

    /**
     * A helper method to construct view models for explicit permissions as well
     * as add users/groups to their respective lists.
     */
    private void addViewModelsForExplicitPermissions(
        TypedIdsViewModel authorizables,
        List<AuthorizableGranteePermissionViewModel> explicitPermissionViewModelList,
        List<UserViewModel> userViewModels,
        List<GroupViewModel> groupViewModels,
        Set<Integer> userIdsAlreadyAdded,
        Set<Integer> groupIdsAlreadyAdded,
        LanguageCode languageCode,
        WebClientResourceType webClientResourceType,
        Integer id,
        Map<Grantee, List<CapabilityViewModel>> granteeToCapabilityViewModelListMap)
    {
        // Now create the result list of explicit permission view models.
        for (final Grantee grantee : granteeToCapabilityViewModelListMap.keySet())
        {
            // A grantee whose user or group can no longer be found gets no permission row, so the
            // result never names a grantee that has no view model.
            boolean granteeExists = true;

            // Add the user or group to the appropriate list.
            if (grantee.granteeType == GranteeType.User)
            {
                // The id sets are shared across calls, so each user or group is looked up and
                // added once even when it appears on several authorizables.
                if (!userIdsAlreadyAdded.contains(grantee.granteeId))
                {
                    IUser grantedUser = m_userService.getUserForId(grantee.granteeId);
                    if (grantedUser != null)
                    {
                        // The id is recorded only after a successful lookup, so a grantee that is
                        // not found is looked up again on every later call and is left out each
                        // time.
                        userIdsAlreadyAdded.add(grantee.granteeId);
                        userViewModels.add(new UserViewModel(grantedUser));
                    }
                    else
                    {
                        granteeExists = false;
                    }
                }
            }
            else
            {
                // A grantee type other than User or Group skips both lookups and still gets a
                // permission row.
                if (grantee.granteeType == GranteeType.Group)
                {
                    if (!groupIdsAlreadyAdded.contains(grantee.granteeId))
                    {
                        IGroup group = m_groupService.findGroupById(grantee.granteeId);
                        if (group != null)
                        {
                            groupIdsAlreadyAdded.add(grantee.granteeId);
                            groupViewModels.add(
                                constructGroupViewModel(
                                    grantee.granteeId, group.getName(), languageCode, group.isAllUsersGroup()));
                        }
                        else
                        {
                            granteeExists = false;
                        }
                    }
                }
            }

            // Add a permission view model for the combined authorizable and
            // grantee only if the grantee exists.
            if (granteeExists)
            {
                explicitPermissionViewModelList.add(
                    new AuthorizableGranteePermissionViewModel(
                        new TypedIdViewModel(
                            PermissionsHelper.getAuthorizableTypeString(webClientResourceType.toString()),
                            id.toString()),
                        new TypedIdViewModel(
                            PermissionsHelper.getGranteeTypeString(grantee.granteeType),
                            grantee.granteeId.toString()),
                        granteeToCapabilityViewModelListMap.get(grantee)));
            }
        }

    }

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
     * Allows a user to set the permissions for users on a resource.
     *
     * @param authUser The current authenticated user.
     * @param permissions Permissions list to persist.
     */
    private void setExplicitPermissionsNoTemplates(
        IAuthenticatedUser authUser,
        List<AuthorizableGranteePermissionViewModel> permissions)
    {
        Map<Authorizable, Set<ExplicitPermission>> authorizableToPermissions = Maps.newHashMap();

        Map<Authorizable, Set<ExplicitPermission>> authorizableToUnspecifiedPermissions = Maps.newHashMap();

        // Iterate through all permissions and generate maps
        // To do that, we need to first generate a set of ids from the view models, so we can map
        // from the client ids to the resource ids.  We should only have to do this once per resource
        // type.  To efficiently make a call for these client ids, we also need the set of resource
        // ids to be of a homogeneous type. So first determine if we support setting permissions for
        // multiple resource Types.
        Set<Integer> authorizableIdSet = Sets.newHashSet();
        IResource.Type authrorizableType = null;
        for (AuthorizableGranteePermissionViewModel permission : permissions)
        {
            // Duplicate ids collapse in the set, so the later lookup is made once per distinct
            // client id even when several grantees target the same authorizable.
            authorizableIdSet.add(WebClientAppUtils.fromString(permission.authorizable.id));
            IResource.Type currAuthorizableType = PermissionsHelper.getIResourceType(permission.authorizable.type);
            // The first entry sets the type and every later entry must match it exactly, because
            // one id lookup is made for a single resource type.
            if (authrorizableType != null && authrorizableType != currAuthorizableType)
            {
                throw new InvalidParameterException(VizportalErrorCode.ALL_AUTHORIZABLE_TYPES_MUST_MATCH,
                    "All authorizables types must be the same.");
            }

            authrorizableType = currAuthorizableType;
        }
        List<Integer> authorizableIds = Lists.newArrayList(authorizableIdSet);
        // The map is keyed by client id and its values are resource ids; it is a BiMap so the
        // reverse lookup also works.
        BiMap<Integer, Integer> clientIdsToResourceIds = getClientIdsToResourceIds(authrorizableType, authorizableIds);

        for (AuthorizableGranteePermissionViewModel permission : permissions)
        {
            int clientId = WebClientAppUtils.fromString(permission.authorizable.id);
            // The client-to-resource map was built from every id in this list, so the lookup
            // should find each one; a missing entry would be a null unboxed to int and throw
            // NullPointerException.
            int authorizableId = clientIdsToResourceIds.get(clientId);

            Authorizable authorizable = new Authorizable(authorizableId, authrorizableType);

            // Both maps get their sets together, so a key present in the first is always present
            // in the second and the later gets never return null.
            if (authorizableToPermissions.get(authorizable) == null)
            {
                authorizableToPermissions.put(authorizable, new HashSet());
                authorizableToUnspecifiedPermissions.put(authorizable, new HashSet());
            }

            Integer granteeId = WebClientAppUtils.fromString(permission.grantee.id);
            GranteeType granteeType = PermissionsHelper.toGranteeType(permission.grantee.type);

            for (CapabilityViewModel capabilityVM : permission.permissions)
            {
                // Capabilities marked unspecified go into a separate set with a null permission
                // value, so the domain call can tell them apart from capabilities given an
                // explicit value.
                if (PermissionsHelper.isUnspecified(capabilityVM.value))
                {
                    authorizableToUnspecifiedPermissions.get(authorizable).add(
                        new ExplicitPermission(
                            granteeId,
                            granteeType,
                            m_authorizationService.getCapability(capabilityVM.capability),
                            null));
                }
                else
                {
                    authorizableToPermissions.get(authorizable).add(
                        new ExplicitPermission(
                            granteeId,
                            granteeType,
                            m_authorizationService.getCapability(capabilityVM.capability),
                            PermissionsHelper.getPerm(granteeType, capabilityVM.value)));
                }
            }
        }

        // One domain call is made per distinct authorizable, carrying every grantee's permissions
        // for it together.
        for (Authorizable authorizable : authorizableToPermissions.keySet())
        {
            m_authorizationService.setPermissionsForResource(
                null,
                authUser,
                PermissionsHelper.getIResourceType(authorizable.authorizableType.toString()),
                authorizable.authorizableId,
                authorizableToPermissions.get(authorizable),
                authorizableToUnspecifiedPermissions.get(authorizable));
        }

        // Every entry in this method resolves to an IResource type, so all of them go through the
        // resource call and none through templates.
        return;
    }

    /**
     * Allows a user to set the permissions for users/groups on a resource.
     *
     * @param authUser The current authenticated user.
     * @param permissions Permissions list to persist.
     */
    private void setExplicitPermissionsWithTemplates(
        IAuthenticatedUser authUser,
        List<AuthorizableGranteePermissionViewModel> permissions)
            throws PermissionDeniedException, ResourceNotFoundException
    {
        Map<Authorizable, Set<ExplicitPermission>> authorizableToPermissions = Maps.newHashMap();

        Map<Authorizable, Set<ExplicitPermission>> authorizableToUnspecifiedPermissions = Maps.newHashMap();

        // Iterate through all permissions and generate maps
        // To do that, we need to first generate a set of ids from the view models, so we can map
        // from the client ids to the resource ids.  We should only have to do this once per resource
        // type.  To efficiently make a call for these client ids, we also need the set of resource
        // ids to be of a homogeneous type. So first determine if we support setting permissions for
        // multiple resource Types.
        Set<Integer> authorizableIdSet = Sets.newHashSet();
        WebClientResourceType authrorizableType = null;
        for (AuthorizableGranteePermissionViewModel permission : permissions)
        {
            authorizableIdSet.add(WebClientAppUtils.fromString(permission.authorizable.id));
            WebClientResourceType currAuthorizableType =
                PermissionsHelper.getWebClientResourceType(permission.authorizable.type);
            // Project and template types may be mixed with each other, but any other type must
            // match the first one exactly. For example, a project followed by a workbook template
            // passes, while a workbook followed by a view throws.
            if (authrorizableType != null &&
                (!PermissionsHelper.isProjectOrTemplateType(authrorizableType) ||
                !PermissionsHelper.isProjectOrTemplateType(currAuthorizableType)) && authrorizableType != currAuthorizableType)
            {
                throw new InvalidParameterException(VizportalErrorCode.ALL_AUTHORIZABLE_TYPES_MUST_MATCH,
                    "All authorizables types must be the same.");
            }

            authrorizableType = currAuthorizableType;
        }
        List<Integer> authorizableIds = Lists.newArrayList(authorizableIdSet);
        // The id lookup uses the type of the last entry, so when project and template types are
        // mixed, only that type decides how client ids become resource ids.
        BiMap<Integer, Integer> clientIdsToResourceIds = getClientIdsToResourceIds(authrorizableType, authorizableIds);

        for (AuthorizableGranteePermissionViewModel permission : permissions)
        {
            // The type is read per entry, not from the check above, so project and template
            // entries with the same id stay under separate keys.
            WebClientResourceType webClientResourceType =
                PermissionsHelper.getWebClientResourceType(permission.authorizable.type);
            int clientId = WebClientAppUtils.fromString(permission.authorizable.id);
            int authorizableId = clientIdsToResourceIds.get(clientId);

            Authorizable authorizable = new Authorizable(authorizableId, webClientResourceType);

            if (authorizableToPermissions.get(authorizable) == null)
            {
                authorizableToPermissions.put(authorizable, new HashSet());
                authorizableToUnspecifiedPermissions.put(authorizable, new HashSet());
            }

            Integer granteeId = WebClientAppUtils.fromString(permission.grantee.id);
            GranteeType granteeType = PermissionsHelper.toGranteeType(permission.grantee.type);

            for (CapabilityViewModel capabilityVM : permission.permissions)
            {
                if (PermissionsHelper.isUnspecified(capabilityVM.value))
                {
                    authorizableToUnspecifiedPermissions.get(authorizable).add(
                        new ExplicitPermission(
                            granteeId,
                            granteeType,
                            m_authorizationService.getCapability(capabilityVM.capability),
                            null));
                }
                else
                {
                    authorizableToPermissions.get(authorizable).add(
                        new ExplicitPermission(
                            granteeId,
                            granteeType,
                            m_authorizationService.getCapability(capabilityVM.capability),
                            PermissionsHelper.getPerm(granteeType, capabilityVM.value)));
                }
            }
        }

        for (Authorizable authorizable : authorizableToPermissions.keySet())
        {
            // Resource types are written as resource permissions; every other type is written as a
            // permission template on the resource.
            if (authorizable.authorizableType.isIResourceType())
            {
                m_authorizationService.setPermissionsForResource(
                    null,
                    authUser,
                    PermissionsHelper.getIResourceType(authorizable.authorizableType.toString()),
                    authorizable.authorizableId,
                    authorizableToPermissions.get(authorizable),
                    authorizableToUnspecifiedPermissions.get(authorizable));
            }

            else
            {
                m_authorizationService.setPermissionTemplates(
                        null,
                        authUser,
                    PermissionsHelper.getTemplateType(authorizable.authorizableType.toString()),
                    authorizable.authorizableId,
                    authorizableToPermissions.get(authorizable),
                    authorizableToUnspecifiedPermissions.get(authorizable));
            }

        }

        return;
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

    private EffectivePermissionsResultViewModel getEffectivePermissionsNoTemplates(
        IAuthenticatedUser authUser,
        List<String> userIds,
        TypedIdsViewModel authorizables)
    {
        List<Integer> userIdsAsInts = WebClientAppUtils.fromListOfStrings(userIds);

        IResource.Type authorizableType = PermissionsHelper.getIResourceType(authorizables.getType());

        List<Integer> authorizableIds = WebClientAppUtils.fromListOfStrings(authorizables.getIds());

        // The id lookup runs before the empty-input checks below, so an empty id list still
        // reaches the lookup before the error is raised.
        BiMap<Integer, Integer> clientIdsToResourceIds = getClientIdsToResourceIds(authorizableType, authorizableIds);
        BiMap<Integer, Integer> resourceIdsToClientIds = clientIdsToResourceIds.inverse();

        // Validate inputs.
        if (authorizableIds.size() == 0)
        {
            throw new InvalidParameterException(
                CommonErrorCode.UNEXPECTED_NULL_OR_EMPTY_PARAMETER,
                        "Must include at least 1 authorizable id.");
        }

        if (userIdsAsInts.size() == 0)
        {
            throw new InvalidParameterException(
                CommonErrorCode.UNEXPECTED_NULL_OR_EMPTY_PARAMETER, "Must include at least 1 user id.");
        }

        List<ICapability> capsForAuthorizableTypes = m_authorizationService.getCapabilitiesInDisplayOrder(authorizableType);

        // This is a lazy view, so each capability is converted again every time the list is read.
        List<ICapability.Cap> caps = Lists.transform(
            capsForAuthorizableTypes,
            new Function<ICapability, ICapability.Cap>()
            {
                public ICapability.Cap apply(ICapability input)
                {
                    return input.getCap();
                }
            }
        );

        // Get effective permissions.
        IEffectivePermissionsMatrix effectivePermissionsCollection =
            m_authorizationService.getEffectivePermissions(
                authUser,
                userIdsAsInts,
                authorizableType,
                Lists.newArrayList(clientIdsToResourceIds.values()),
                caps);

        // Generate results
        List<AuthorizableGranteePermissionViewModel> results = Lists.newArrayList();
        Map<Integer, TypedIdViewModel> userIdToViewModelMap = Maps.newHashMap();
        Map<Integer, TypedIdViewModel> resourceIdToViewModelMap = Maps.newHashMap();
        // One result row is produced for every user and resource pair in the matrix, so n users
        // and m resources give n times m rows.
        for (Integer userId : effectivePermissionsCollection.getUserIds())
        {
            for (Integer resourceId : effectivePermissionsCollection.getResourceIds())
            {
                // This maps a resource id from the result back to the id the client sent, so the
                // response uses the client's ids.
                Integer clientId = resourceIdsToClientIds.get(resourceId);

                List<CapabilityViewModel> effectivePermissions = Lists.newArrayList();

                for (Integer capabilityId : effectivePermissionsCollection.getCapabilityIds())
                {
                    IEffectivePermission effectivePermission =
                        effectivePermissionsCollection.getEffectivePermission(userId, resourceId, capabilityId);
                    // Capabilities are looked up by the ids the matrix returns, not by the list
                    // passed in, so the matrix decides which capabilities appear and in what
                    // order.
                    ICapability.Cap capability = m_authorizationService.getCapability(capabilityId).getCap();
                    String permissionString =
                        PermissionsHelper
                            .getPermissionValue(effectivePermission.getPermissionReason()).toString();
                    // The reason string comes from a static mapping and is null for any reason the
                    // mapping lacks.
                    String reason = PermissionsHelper.PERMISSION_REASON_MAPPING.get(effectivePermission.getPermissionReason());
                    effectivePermissions.add(new CapabilityViewModel(capability, permissionString, reason));
                }

                // The id view models are cached so that rows for the same user or resource share
                // one instance.
                if (userIdToViewModelMap.get(userId) == null)
                {
                    userIdToViewModelMap.put(
                        userId,
                        new TypedIdViewModel(
                            PermissionsHelper.getGranteeTypeString(IPermission.GranteeType.User),
                            userId.toString()));
                }

                if (resourceIdToViewModelMap.get(clientId) == null)
                {
                    resourceIdToViewModelMap.put(
                        clientId,
                        new TypedIdViewModel(
                            PermissionsHelper.getAuthorizableTypeString(authorizableType.toString()),
                            clientId.toString()));
                }

                TypedIdViewModel grantee = userIdToViewModelMap.get(userId);
                TypedIdViewModel authorizable = resourceIdToViewModelMap.get(clientId);

                // Add results.
                results.add(new AuthorizableGranteePermissionViewModel(authorizable, grantee, effectivePermissions));
            }
        }

        return new EffectivePermissionsResultViewModel(results);
    }

    private EffectivePermissionsResultViewModel getEffectivePermissionsWithTemplates(
        IAuthenticatedUser authUser,
        List<String> userIds,
        TypedIdsViewModel authorizables)
    {
        List<Integer> userIdsAsInts = WebClientAppUtils.fromListOfStrings(userIds);

        // The template path still reads the resource type from the request, so the type string
        // must name an IResource type.
        IResource.Type authorizableType = PermissionsHelper.getIResourceType(authorizables.getType());

        List<Integer> authorizableIds = WebClientAppUtils.fromListOfStrings(authorizables.getIds());

        BiMap<Integer, Integer> clientIdsToResourceIds = getClientIdsToResourceIds(authorizableType, authorizableIds);
        BiMap<Integer, Integer> resourceIdsToClientIds = clientIdsToResourceIds.inverse();

        // Validate inputs.
        if (authorizableIds.size() == 0)
        {
            throw new InvalidParameterException(
                CommonErrorCode.UNEXPECTED_NULL_OR_EMPTY_PARAMETER,
                        "Must include at least 1 authorizable id.");
        }

        if (userIdsAsInts.size() == 0)
        {
            throw new InvalidParameterException(
                CommonErrorCode.UNEXPECTED_NULL_OR_EMPTY_PARAMETER, "Must include at least 1 user id.");
        }

        List<ICapability> capsForAuthorizableTypes = m_authorizationService.getCapabilitiesInDisplayOrder(authorizableType);

        List<ICapability.Cap> caps = Lists.transform(
            capsForAuthorizableTypes,
            new Function<ICapability, ICapability.Cap>()
            {
                public ICapability.Cap apply(ICapability input)
                {
                    return input.getCap();
                }
            }
        );

        // Get effective permissions on resource.
        IEffectivePermissionsMatrix effectivePermissionsCollection =
            m_authorizationService.getEffectivePermissions(
                authUser,
                userIdsAsInts,
                authorizableType,
                Lists.newArrayList(clientIdsToResourceIds.values()),
                caps);

        // Generate results
        List<AuthorizableGranteePermissionViewModel> results = Lists.newArrayList();

        // Resource rows are added first, followed by the workbook template rows and then the data
        // source template rows, and only projects get template rows.
        List<AuthorizableGranteePermissionViewModel> resourcePermissionViewModels =
            generatePermissionModelsForEffectivePermissions(
                PermissionsHelper.getWebClientResourceType(authorizableType.toString()),
                resourceIdsToClientIds,
                effectivePermissionsCollection);

        results.addAll(resourcePermissionViewModels);

        if (authorizableType == IResource.Type.PROJECT)
        {
            // Get effective permission templates on project.
            IEffectivePermissionsMatrix wbTemplateEffectivePermissionsCollection =
                m_authorizationService.getEffectivePermissionTemplates(
                    authUser, userIdsAsInts, TemplateType.Workbook, Lists.newArrayList(clientIdsToResourceIds.values()));

            IEffectivePermissionsMatrix dsTemplateEffectivePermissionsCollection =
                m_authorizationService.getEffectivePermissionTemplates(
                    authUser, userIdsAsInts, TemplateType.Datasource, Lists.newArrayList(clientIdsToResourceIds.values()));

            List<AuthorizableGranteePermissionViewModel> wbPermissionViewModels =
                generatePermissionModelsForEffectivePermissions(
                    WebClientResourceType.PROJECTWORKBOOKTEMPLATE,
                    resourceIdsToClientIds,
                    wbTemplateEffectivePermissionsCollection);

            results.addAll(wbPermissionViewModels);

            List<AuthorizableGranteePermissionViewModel> dsPermissionViewModels =
                generatePermissionModelsForEffectivePermissions(
                    WebClientResourceType.PROJECTDATASOURCETEMPLATE,
                    resourceIdsToClientIds,
                    dsTemplateEffectivePermissionsCollection);

            results.addAll(dsPermissionViewModels);
        }

        return new EffectivePermissionsResultViewModel(results);
    }

}
