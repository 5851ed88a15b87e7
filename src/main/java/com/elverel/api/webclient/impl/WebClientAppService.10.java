package com.elverel.api.webclient.impl;
import com.google.common.collect.BiMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.elverel.api.webclient.remoting.IRequestContext;
import com.elverel.api.webclient.remoting.PayloadParameter;
import com.elverel.api.webclient.remoting.RemotedMethod;
import com.elverel.api.webclient.remoting.WebClientApiMethodCollection;
import com.elverel.api.webclient.util.PermissionsHelper;
import com.elverel.api.webclient.viewmodels.AuthorizableGranteePermissionViewModel;
import com.elverel.api.webclient.viewmodels.CapabilityViewModel;
import com.elverel.api.webclient.viewmodels.DatabaseConnectionDetailViewModel;
import com.elverel.api.webclient.viewmodels.DatasourceConnectionDetailViewModel;
import com.elverel.api.webclient.viewmodels.ExplicitPermissionsResultViewModel;
import com.elverel.api.webclient.viewmodels.FileConnectionDetailViewModel;
import com.elverel.api.webclient.viewmodels.GroupViewModel;
import com.elverel.api.webclient.viewmodels.IdNameViewModel;
import com.elverel.api.webclient.viewmodels.LimitedWorkbookViewModel;
import com.elverel.api.webclient.viewmodels.ProjectNameViewModel;
import com.elverel.api.webclient.viewmodels.SourceAuthorizableViewModel;
import com.elverel.api.webclient.viewmodels.TableauServerConnectionDetailViewModel;
import com.elverel.api.webclient.viewmodels.TypedIdViewModel;
import com.elverel.api.webclient.viewmodels.TypedIdsViewModel;
import com.elverel.api.webclient.viewmodels.UserViewModel;
import com.elverel.api.webclient.viewmodels.WebdataConnectionDetailViewModel;
import com.elverel.core.localization.LanguageCode;
import com.elverel.core.util.WebDataConnectorHelper;
import com.elverel.domain.LocalizationInfo;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.authorization.IPermission;
import com.elverel.domain.authorization.IPermissionTemplate;
import com.elverel.domain.content.IDatasourceService;
import com.elverel.domain.content.ILimitedWorkbook;
import com.elverel.domain.content.IProjectName;
import com.elverel.domain.content.IProjectService;
import com.elverel.domain.content.IResource;
import com.elverel.domain.content.IResourceName;
import com.elverel.domain.content.IUnifiedDatasource;
import com.elverel.domain.content.IView;
import com.elverel.domain.content.IWorkbook;
import com.elverel.domain.content.IWorkbookService;
import com.elverel.domain.exceptions.InternalServerErrorException;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IGroup;
import com.elverel.domain.user.IGroupService;
import com.elverel.domain.user.ISystemUserService;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserService;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Web client API methods.
 */
@WebClientApiMethodCollection
public class WebClientAppService {

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Fields
    ///////////////////////////////////////////////////////////////////////////////////////////////

    final IWorkbookService m_workbookService;
    final IProjectService m_projectService;
    final IDatasourceService m_datasourceService;
    final IAuthorizationService m_authorizationService;
    private final IUserService m_userService;
    private final IGroupService m_groupService;
    private final ISystemUserService m_systemUserService;
    private final WebDataConnectorHelper m_webdataConnectorHelper;

    /**
     * Given a connected datasource to Tableau Server, return its connection detail
     */
    private DatasourceConnectionDetailViewModel createDatasourceConnectionDetailViewModel(
            IAuthenticatedUser user, IUnifiedDatasource unifiedDatasource,
            IUnifiedDatasource connectedDatasource) {
        // Only a sqlproxy datasource may have a connected datasource. Any other type arriving with
        // one is rejected rather than silently ignored. The check is case-insensitive, but the
        // switch below matches exact strings, so "SQLProxy" passes the check and then falls to the
        // database default.
        if (!unifiedDatasource.getDatasourceType().equalsIgnoreCase("sqlproxy") &&
                connectedDatasource != null) {
            throw new InternalServerErrorException("when the unifiedDatasource is not sqlproxy, there should not be a connected datasource.");
        }

        DatasourceConnectionDetailViewModel result;
        switch (unifiedDatasource.getDatasourceType()) {
            case "excel-direct":
            case "excel-reader":
            case "textscan":
            case "excel":
            case "msaccess":
            case "dataengine":
            case "csv":
                result = new FileConnectionDetailViewModel(unifiedDatasource);
                break;
            case "sqlproxy":
                // connectedDatasource may be null here, since the check above only rejects a
                // non-sqlproxy type that has one.
                result = new TableauServerConnectionDetailViewModel(connectedDatasource);
                break;
            case "webdata":
            case "webdata-direct":
                String contentId = unifiedDatasource.getDBName();
                String name = unifiedDatasource.getWDCChannel();
                String host = unifiedDatasource.getServer();
                // A missing port becomes an empty string, not "null", before the connector URL is
                // built.
                String port = unifiedDatasource.getPort() == null ? "" : unifiedDatasource.getPort().toString();
                String url = m_webdataConnectorHelper.getUrl(contentId, name, host, port);
                result = new WebdataConnectionDetailViewModel(unifiedDatasource, url);
                break;
            // Any type not listed above is treated as a database connection.
            default:
                result = new DatabaseConnectionDetailViewModel(unifiedDatasource);
        }

        return result;
    }

    private List<UserViewModel> getUserViewModels(IAuthenticatedUser user, List<Integer> userIds) {
        List<UserViewModel> userViewModels = new ArrayList<>();
        List<IUser> users = m_userService.getUsers(user, userIds);
        for (IUser u : users) {
            userViewModels.add(new UserViewModel(u));
        }
        return userViewModels;
    }

    private List<ProjectNameViewModel> createProjectNameViewModelsFromDatasources(List<IUnifiedDatasource> datasources) {
        List<ProjectNameViewModel> projectNameViewModels = Lists.newArrayList();
        for (IUnifiedDatasource datasource : datasources) {
            // The third argument is null because only the project id and name are known from a
            // datasource.
            projectNameViewModels.add(new ProjectNameViewModel(datasource.getProjectId(), datasource.getProjectName(), null));
        }
        return projectNameViewModels;
    }

    /**
     * Looks up the project names for the given workbook or view ids.
     */
    private List<ProjectNameViewModel> createProjectNameViewModelsFromContentIds(IAuthenticatedUser user, IResource.Type typeOfIds, List<Integer> ids) {
        Collection<IProjectName> projectNames;
        switch (typeOfIds) {
            case WORKBOOK:
                projectNames = m_projectService.getProjectNamesForWorkbookIds(user, ids);
                break;
            case VIEW:
                projectNames = m_projectService.getProjectNamesForViewIds(user, ids);
                break;
            // Only workbook and view ids map to project names; any other type is a server error.
            default:
                throw new InternalServerErrorException("Only supported for workbooks and views.");
        }

        List<ProjectNameViewModel> projectNameViewModels = Lists.newArrayList();
        for (IProjectName projectName : projectNames) {
            projectNameViewModels.add(new ProjectNameViewModel(projectName.getId(), projectName.getName(), null));
        }
        return projectNameViewModels;
    }

    private List<IdNameViewModel> createWorkbookIdViewModelsFromIds(List<Integer> workbookIds) {
        List<IdNameViewModel> results = Lists.newArrayList();

        // Workbooks are fetched as the service process user, not the requesting user, so names are
        // returned regardless of that user's own access to the workbooks.
        for (IWorkbook workbook : m_workbookService.getWorkbooksForIds(
                m_authorizationService.getAuthenticatedServiceProcessUser(),
                workbookIds)) {
            results.add(new IdNameViewModel(workbook.getId(), workbook.getName()));
        }

        return results;
    }

    /**
     * Converts the limited workbooks of the given views into LimitedWorkbookViewModels.
     */
    private List<LimitedWorkbookViewModel> createLimitedWorkbookViewModelsFromViewIds(IAuthenticatedUser user, List<Integer> viewIds) {
        List<ILimitedWorkbook> limitedWorkbooks = m_workbookService.getLimitedWorkbooksForViewIds(user, viewIds);
        List<LimitedWorkbookViewModel> limitedWorkbookViewModels = Lists.newArrayList();
        for (ILimitedWorkbook limitedWorkbook : limitedWorkbooks) {
            limitedWorkbookViewModels.add(new LimitedWorkbookViewModel(limitedWorkbook));
        }
        return limitedWorkbookViewModels;
    }

    /**
     * Returns only those ids from the given workbooks that are among the user's favorites, so the
     * result is never larger than the input. Duplicate workbooks in the input collapse in the set.
     */
    private Set<Integer> getFavoriteWorkbookIds(IAuthenticatedUser user, List<IWorkbook> workbooks) {
        Set<Integer> subsetOfFavorites = new HashSet<>();
        Set<Integer> allFavorites = m_workbookService.getFavoriteWorkbookIds(user);

        for (IWorkbook workbook : workbooks) {
            if (allFavorites.contains(workbook.getId())) {
                subsetOfFavorites.add(workbook.getId());
            }
        }
        return subsetOfFavorites;
    }

    private Set<Integer> getFavoriteViewIds(IAuthenticatedUser user, List<IView> views) {
        Set<Integer> subsetOfFavorites = new HashSet<>();
        Set<Integer> allFavorites = m_workbookService.getFavoriteViewIds(user);

        for (IView view : views) {
            if (allFavorites.contains(view.getId())) {
                subsetOfFavorites.add(view.getId());
            }
        }
        return subsetOfFavorites;
    }

    private Set<Integer> getFavoriteDatasourceIds(IAuthenticatedUser user, List<IUnifiedDatasource> unifiedDatasources) {
        Set<Integer> subsetOfFavorites = new HashSet<>();
        Set<Integer> allFavorites = m_datasourceService.getFavoriteDatasourceIds(user);

        for (IUnifiedDatasource unifiedDatasource : unifiedDatasources) {
            // A favorite datasource is recorded by its parent id, and only published datasources
            // count. Embedded datasources never appear in the result.
            if (unifiedDatasource.isPublishedDatasource() && allFavorites.contains(unifiedDatasource.getParentId())) {
                subsetOfFavorites.add(unifiedDatasource.getParentId());
            }
        }
        return subsetOfFavorites;
    }

    /**
     * Returns the permissions that apply to the given resource type and collection of resources.
     */
    @RemotedMethod
    public ExplicitPermissionsResultViewModel getExplicitPermissions(IRequestContext requestContext, IAuthenticatedUser user,
            @PayloadParameter(value = "authorizables", required = true) TypedIdsViewModel authorizables) {
        // Servers older than the custom-permissions feature get the template-free result, with a
        // null source-authorizables map; newer servers also get project templates and source
        // authorizables. Both paths return the same view model type, so the client must accept
        // either shape.
        if (ProductVersion.FEATURES_CHANGES_FOR_CUSTOM_PERMISSIONS.after(user.getServerVersion())) {
            return getExplicitPermissionsNoTemplates(requestContext, user, authorizables);
        }
        else {
            return getExplicitPermissionsWithTemplates(requestContext, user, authorizables);
        }
    }

    // Explicit permissions without project permission templates or source authorizables.
    private ExplicitPermissionsResultViewModel getExplicitPermissionsNoTemplates(IRequestContext requestContext, IAuthenticatedUser user,
            TypedIdsViewModel authorizables) {
        LocalizationInfo effectiveLocalization = m_systemUserService.getEffectiveLocalizationInfoForSystemUser(
                user.getUser().getSystemUser().getId(),
                requestContext.getLocales());

        List<AuthorizableGranteePermissionViewModel> result = Lists.newArrayList();
        List<UserViewModel> users = Lists.newArrayList();
        List<GroupViewModel> groups = Lists.newArrayList();
        Set<Integer> userIds = Sets.newHashSet();
        Set<Integer> groupIds = Sets.newHashSet();
        LanguageCode languageCode = new LanguageCode(effectiveLocalization.getLanguageCode());

        // Now I need to convert the authorizables passed in from the client
        IResource.Type authorizableType = PermissionsHelper.getIResourceType(authorizables.getType());
        List<Integer> authorizableIds = WebClientAppUtils.fromListOfStrings(authorizables.getIds());
        BiMap<Integer, Integer> clientIdsToResourceIds = getClientIdsToResourceIds(authorizableType, authorizableIds);
        BiMap<Integer, Integer> resourceIdsToClientIds = clientIdsToResourceIds.inverse();

        // Iterates resource ids, not client ids; the inverse BiMap turns each one back into the id
        // the client sent, so every result entry is keyed by a client id. BiMap keeps the mapping
        // one-to-one, which is what makes the inverse lookup unambiguous.
        for (Integer authorizableId : clientIdsToResourceIds.values()) {
            // this gets all the permissions applied to a resource  that we are trying to look up.
            Collection<IPermission> permissions = m_authorizationService.fetchPermissionsForResource(user, authorizableType, authorizableId);

            // Creates a map where each key is a grantee and each value is the list of its capabilities
            Map<PermissionsHelper.Grantee, List<CapabilityViewModel>> granteeToCapabilitiesMap = Maps.newHashMap();

            // This loop matches up the grantee to his capabilities
            for (IPermission permission : permissions) {
                PermissionsHelper.Grantee grantee = new PermissionsHelper.Grantee(permission.getGranteeId(), permission.getGranteeType());
                // Groups several permissions for the same grantee into one list. This relies on
                // Grantee comparing equal by id and type.
                if (!granteeToCapabilitiesMap.containsKey(grantee)) {
                    granteeToCapabilitiesMap.put(grantee, new ArrayList<>());
                }

                granteeToCapabilitiesMap.get(grantee).add(new CapabilityViewModel(permission.getCapability().getCap(),
                        PermissionsHelper.getPermissionValue(permission.getPermission()).toString(), ""));
            }

            // Now that we've created a map of grantee to the capabilities for that grantee, we need to create a AuthorizableGranteePermissionViewModel
            // for each such pairing. This is to match with the desired return type of this method.
            for (PermissionsHelper.Grantee grantee : granteeToCapabilitiesMap.keySet()) {

                result.add(new AuthorizableGranteePermissionViewModel(
                        new TypedIdViewModel(PermissionsHelper.getAuthorizableTypeString(authorizables.getType()), resourceIdsToClientIds.get(authorizableId)
                                .toString()),
                        new TypedIdViewModel(PermissionsHelper.getGranteeTypeString(grantee.granteeType), grantee.granteeId.toString()),
                        granteeToCapabilitiesMap.get(grantee)));

                // Each user or group is looked up once per request, however many authorizables
                // grant it, so users and groups hold no duplicates. Grantees of any other type are
                // added to result but not to these lists.
                if (grantee.granteeType == IPermission.GranteeType.User) {
                    if (!userIds.contains(grantee.granteeId)) {
                        userIds.add(grantee.granteeId);
                        // Each user is fetched one at a time, so the number of lookups grows with
                        // the number of distinct user grantees.
                        IUser grantedUser = m_userService.getUserForId(grantee.granteeId);
                        users.add(new UserViewModel(grantedUser));
                    }
                }
                else if (grantee.granteeType == IPermission.GranteeType.Group) {
                    if (!groupIds.contains(grantee.granteeId)) {
                        groupIds.add(grantee.granteeId);
                        // Assumes findGroupById finds the group; a missing group would fail on
                        // getName.
                        IGroup group = m_groupService.findGroupById(grantee.granteeId);
                        groups.add(constructGroupViewModel(grantee.granteeId, group.getName(), languageCode, group.isAllUsersGroup()));
                    }
                }
            }
        }

        // Always return All Users as a grantee
        IGroup allUsersGroup = m_groupService.getAllUsersGroup(user.getSiteId());
        // All Users is appended even when no permission names it, so the client always has that
        // group to show. The groupIds check keeps it from appearing twice when a permission
        // already added it.
        if (!groupIds.contains(allUsersGroup.getId())) {
            groups.add(constructGroupViewModel(allUsersGroup.getId(), allUsersGroup.getName(), languageCode, allUsersGroup.isAllUsersGroup()));
        }

        return new ExplicitPermissionsResultViewModel(result, users, groups, null);
    }

    // Explicit permissions including project permission templates and source authorizables.
    private ExplicitPermissionsResultViewModel getExplicitPermissionsWithTemplates(IRequestContext requestContext, IAuthenticatedUser user,
            TypedIdsViewModel authorizables) {
        LocalizationInfo effectiveLocalization = m_systemUserService.getEffectiveLocalizationInfoForSystemUser(
                user.getUser().getSystemUser().getId(),
                requestContext.getLocales());

        List<AuthorizableGranteePermissionViewModel> result = Lists.newArrayList();
        List<UserViewModel> users = Lists.newArrayList();
        List<GroupViewModel> groups = Lists.newArrayList();
        Map<Integer, SourceAuthorizableViewModel> sourceAuthorizablesMap = null;
        Set<Integer> userIds = Sets.newHashSet();
        Set<Integer> groupIds = Sets.newHashSet();
        LanguageCode languageCode = new LanguageCode(effectiveLocalization.getLanguageCode());

        // Now I need to convert the authorizables passed in from the client
        IResource.Type resourceType = PermissionsHelper.getIResourceType(authorizables.getType());
        List<Integer> authorizableIds = WebClientAppUtils.fromListOfStrings(authorizables.getIds());
        BiMap<Integer, Integer> clientIdsToResourceIds = getClientIdsToResourceIds(resourceType, authorizableIds);


        for (Map.Entry<Integer, Integer> entry : clientIdsToResourceIds.entrySet()) {
            Integer clientId = entry.getKey();
            Integer resourceId = entry.getValue();

            Collection<IPermission> permissions = m_authorizationService.fetchPermissionsForResource(user, resourceType, resourceId);
            Map<PermissionsHelper.Grantee, List<CapabilityViewModel>> granteeToCapabilitiesMap = PermissionsHelper.generateGranteeToCapabilityMapForIPermission(permissions);
            // Capabilities for the resource itself are added first, under the client id, before
            // any template entries for the same project.
            addViewModelsForExplicitPermissions(authorizables, result, users, groups, userIds, groupIds, languageCode,
                    PermissionsHelper.getWebClientResourceType(resourceType.toString()), clientId, granteeToCapabilitiesMap);

            // Get the Workbook and Datasource Permission Templates for the projects being returned and return the information back to the UI:
            if (resourceType == IResource.Type.PROJECT) {
                List<IPermissionTemplate> wbTemplates = m_authorizationService.fetchPermissionTemplatesForProject(user,
                        IPermissionTemplate.TemplateType.Workbook, resourceId);
                List<IPermissionTemplate> dsTemplates = m_authorizationService.fetchPermissionTemplatesForProject(user,
                        IPermissionTemplate.TemplateType.Datasource, resourceId);

                Map<PermissionsHelper.Grantee, List<CapabilityViewModel>> wbTemplateGranteeToCapabilitiesMap =
                        PermissionsHelper.generateGranteeToCapabilityMapForIPermissionTemplate(wbTemplates);
                Map<PermissionsHelper.Grantee, List<CapabilityViewModel>> dsTemplateGranteeToCapabilitiesMap =
                        PermissionsHelper.generateGranteeToCapabilityMapForIPermissionTemplate(dsTemplates);

                addViewModelsForExplicitPermissions(authorizables, result, users, groups, userIds, groupIds, languageCode,
                        PermissionsHelper.WebClientResourceType.PROJECTWORKBOOKTEMPLATE, clientId, wbTemplateGranteeToCapabilitiesMap);
                addViewModelsForExplicitPermissions(authorizables, result, users, groups, userIds, groupIds, languageCode,
                        PermissionsHelper.WebClientResourceType.PROJECTDATASOURCETEMPLATE, clientId, dsTemplateGranteeToCapabilitiesMap);
            }
        }

        // Get the Authorizables for Source Permissions, but only if there are authorizables to get.
        if (!clientIdsToResourceIds.isEmpty()) {
            // Only requested authorizables that have a source authorizable end up in this map.
            sourceAuthorizablesMap = Maps.newHashMap();
            Map<Integer, IResourceName> resourceIdToSourcePermissionsResources = m_authorizationService.fetchSourcePermissionsResources(
                    user, clientIdsToResourceIds.values(), resourceType);

            // If they have source authorizables, construct and add them
            // We need to now convert the resource types to client types as well as the ids
            BiMap<Integer, Integer> resourceIdsToClientIds = clientIdsToResourceIds.inverse();
            for (int resourceId : resourceIdToSourcePermissionsResources.keySet()) {
                IResourceName sourcePermissionsResource = resourceIdToSourcePermissionsResources.get(resourceId);
                Integer sourceAuthorizableId;

                // Datasource ids are mapped to client ids; other source authorizables keep their own id.
                if (sourcePermissionsResource.getType().equals(IResource.Type.DATASOURCE)) {
                    // A datasource source authorizable is reported by client id, so its id is run
                    // through the inverse map. If that datasource was not among the requested ids,
                    // get returns null and String.valueOf writes "null".
                    sourceAuthorizableId = resourceIdsToClientIds.get(sourcePermissionsResource.getId());
                }
                else {
                    sourceAuthorizableId = sourcePermissionsResource.getId();
                }

                // Wrap the data from sourcePermissionsResource into our viewmodel and store it in the outputted list
                SourceAuthorizableViewModel sourceAuthorizableViewModel = new SourceAuthorizableViewModel(
                        String.valueOf(sourceAuthorizableId),
                        PermissionsHelper.getAuthorizableTypeString(sourcePermissionsResource.getType().toString()),
                        sourcePermissionsResource.getName());
                // The map key is the client id of the requested authorizable, not its resource id,
                // so it matches the ids in the result list.
                sourceAuthorizablesMap.put(resourceIdsToClientIds.get(resourceId), sourceAuthorizableViewModel);
            }
        }

        // Always return All Users as a grantee
        IGroup allUsersGroup = m_groupService.getAllUsersGroup(user.getSiteId());
        // All Users is always returned as a grantee; groupIds prevents a second entry when the
        // group was already added through a permission or template.
        if (!groupIds.contains(allUsersGroup.getId())) {
            groups.add(constructGroupViewModel(allUsersGroup.getId(), allUsersGroup.getName(), languageCode, allUsersGroup.isAllUsersGroup()));
        }

        return new ExplicitPermissionsResultViewModel(result, users, groups, sourceAuthorizablesMap);
    }
}
