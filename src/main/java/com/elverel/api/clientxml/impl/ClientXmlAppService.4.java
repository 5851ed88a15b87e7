package com.elverel.api.clientxml.impl;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.elverel.api.clientxml.IClientXmlAppService;
import com.elverel.api.clientxml.viewmodels.DatasourcePermissionsScentViewModel;
import com.elverel.api.clientxml.viewmodels.DatasourcePermissionsViewModel;
import com.elverel.api.clientxml.viewmodels.DatasourceViewModel;
import com.elverel.api.clientxml.viewmodels.GrantedCapabilityViewModel;
import com.elverel.api.clientxml.viewmodels.GranteeViewModel;
import com.elverel.api.clientxml.viewmodels.GranteesViewModel;
import com.elverel.api.clientxml.viewmodels.ProjectLexiconViewModel;
import com.elverel.api.clientxml.viewmodels.ProjectPermissionsViewModel;
import com.elverel.api.clientxml.viewmodels.ProjectViewModel;
import com.elverel.api.clientxml.viewmodels.SimpleUserViewModel;
import com.elverel.api.clientxml.viewmodels.WorkbookPermissionsViewModel;
import com.elverel.api.util.ClientAppUtils;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.localization.IInternationalizationService;
import com.elverel.core.localization.LanguageCode;
import com.elverel.core.localization.LocalizedStrings;
import com.elverel.domain.authorization.ExplicitPermission;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.authorization.ICapability;
import com.elverel.domain.authorization.IPermission;
import com.elverel.domain.authorization.IPermissionTemplate;
import com.elverel.domain.backgroundjobs.ISchedule;
import com.elverel.domain.backgroundjobs.ITask;
import com.elverel.domain.content.IDatasource;
import com.elverel.domain.content.IDatasourceService;
import com.elverel.domain.content.IProject;
import com.elverel.domain.content.IProjectService;
import com.elverel.domain.content.IResource;
import com.elverel.domain.content.IView;
import com.elverel.domain.content.IWorkbook;
import com.elverel.domain.content.IWorkbookService;
import com.elverel.domain.content.ResourceNotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IGroup;
import com.elverel.domain.user.IGroupService;
import com.elverel.domain.user.IUser;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.xml.bind.JAXBElement;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Component;

@Component
public class ClientXmlAppService implements IClientXmlAppService {

    final Log m_logger = LogFactory.getLog(getClass());   
    private final ViewObjectFactory m_viewObjectFactory;
    private final IProjectService m_projectService;
    private final IAuthorizationService m_authorizationService;
    private final ConfigurationSupportService m_configurationSupportService;
    private final IGroupService m_groupService;
    final IDatasourceService m_datasourceService;
    private final IWorkbookService m_workbookService;
    private final LocalizedStrings m_localizedStrings;
    private final IInternationalizationService m_i18nService;

    /**
     * Returns null both for null input and for any unrecognised string. Matching is exact and
     * case-sensitive.
     */
    private IPermissionTemplate.TemplateType getTemplateType(String type) {
        if (type != null) {
            switch (type) {
                case "datasource":
                    return IPermissionTemplate.TemplateType.Datasource;
                case "workbook":
                    return IPermissionTemplate.TemplateType.Workbook;
            }
        }

        return null;
    }

    @Override
    public JAXBElement<ProjectLexiconViewModel> getProjectLexiconViewModel(IAuthenticatedUser user, String localizedProjectName,
        Integer threshold, String objectType, LanguageCode languageCode) throws ResourceNotFoundException, PermissionDeniedException {
        // A null objectType is allowed and leaves templateType null. Any other value must be
        // "workbook" or "datasource".
        IPermissionTemplate.TemplateType templateType = getTemplateType(objectType);

        if (objectType != null && templateType == null) {
            m_logger.warn(String.format("Invalid scoping variable %s. Expected %s or %s", objectType, "workbook", "datasource"));
            // An unknown scope is logged and then raised as an AssertionError, not a checked
            // exception.
            throw new AssertionError();
        }

        // When the caller gives no sample size, 2000 is used.
        if (threshold == null) {
            // Default the sample size.
            threshold = 2000;
        }

        return getObjectFactory().createProjectLexicon(m_viewObjectFactory.createProjectLexiconViewModel(
            user,
            m_projectService.getProject(user, localizedProjectName), 
            threshold, templateType, languageCode));
    }

    private ProjectPermissionsViewModel createProjectPermissionsViewModelWithTemplates(IAuthenticatedUser authUser, IProject project, IPermissionTemplate.TemplateType templateType, LanguageCode lang) throws PermissionDeniedException, ResourceNotFoundException {
        ProjectPermissionsViewModel perms = m_viewObjectFactory.createProjectPermissionsViewModel();

        List<GranteeViewModel> grantees = perms.getProjects().getProject().getGrantees().getGrantee();

        // The grantee list fills in place, because grantees is the live list inside perms.
        List<ExplicitPermission> projectPerms = fetchAppropriatePermissionsForResource(authUser, IResource.Type.PROJECT, templateType, project.getId());
        int granteeCount = computeResourcePermissions(authUser, grantees, projectPerms, lang);

        // The scent is built only when the feature is on and the project is scoped to datasource
        // templates. It reads the grantees already computed above.
        if (m_configurationSupportService.isDatasourcePermissionsScentEnabled() && templateType == IPermissionTemplate.TemplateType.Datasource) {
            m_logger.debug(String.format("Generating data source permissions scent for projectId '%d', siteId '%d'", project.getId(), authUser.getSiteId()));
            DatasourcePermissionsScentViewModel permsSummary = getDatasourcePermissionsScent(grantees, authUser.getSiteId(), lang);
            perms.getProjects().getProject().setDatasourcePermissionsScent(permsSummary);
        }

        // Set after the grantees are filled, using the distinct count rather than the list size.
        perms.getProjects().getProject().getGrantees().setCount(granteeCount);

        // Left unset when the feature is off.
        if (m_configurationSupportService.isProjectControlledPermissionsEnabled()) {
            perms.setProjectControlledPermissions(project.isControlledPermissionsEnabled());
        }

        return perms;
    }

    private WorkbookPermissionsViewModel createWorkbookPermissionsViewModel(IAuthenticatedUser authUser, IWorkbook workbook, Collection<IView> views, LanguageCode lang)
            throws PermissionDeniedException, ResourceNotFoundException {
        WorkbookPermissionsViewModel permissionsViewModel = m_viewObjectFactory.createWorkbookPermissionsViewModel(views);

        List<WorkbookPermissionsViewModel.Views.View> viewPermsList = permissionsViewModel.getViews().getView();
        Iterator<WorkbookPermissionsViewModel.Views.View> viewPermsIterator = viewPermsList.iterator();
        // The first entry of the list is taken as the workbook's own entry. Every later entry is a
        // view. If the factory returns an empty list, next() throws NoSuchElementException.
        WorkbookPermissionsViewModel.Views.View workbookPermissionsView = viewPermsIterator.next();
        GranteesViewModel wbGranteesView = workbookPermissionsView.getGrantees();

        List<GranteeViewModel> wbGrantees = wbGranteesView.getGrantee();

        IAuthenticatedUser serviceProcessUser =
                m_authorizationService.getAuthenticatedServiceProcessUser();

        // All permissions the workbook fanout will apply to the views
        Set<ExplicitPermission> workbookFanoutPerms = m_authorizationService.getSupportedContainerPermissions(
            serviceProcessUser,
            authUser.getSiteId(), IResource.Type.WORKBOOK, workbook.getId(),
            IResource.Type.VIEW);

        // Workbook and view permissions are both read with the Workbook template type for the
        // project fallback.
        List<ExplicitPermission> wbPerms = fetchAppropriatePermissionsForResource(authUser, IResource.Type.WORKBOOK, IPermissionTemplate.TemplateType.Workbook, workbook.getId());

        int wbGranteeCount = computeResourcePermissions(authUser, wbGrantees, wbPerms, lang);
        wbGranteesView.setCount(wbGranteeCount);

        // Iterate through the rest of the view permissions, removing views that add nothing to the workbook
        while (viewPermsIterator.hasNext()) {
            WorkbookPermissionsViewModel.Views.View viewPermsView = viewPermsIterator.next();

            GranteesViewModel viewGranteesView = viewPermsView.getGrantees();

            List<GranteeViewModel> grantees = viewGranteesView.getGrantee();
            // The view is looked up by repository URL as the caller, so a view the caller cannot
            // reach fails the whole model.
            IView view = m_workbookService.getView(authUser, viewPermsView.getRepositoryUrl());

            List<ExplicitPermission> viewPerms = fetchAppropriatePermissionsForResource(authUser, IResource.Type.VIEW, IPermissionTemplate.TemplateType.Workbook, view.getId());
            Set<ExplicitPermission> viewFanoutPerms = Sets.newHashSet(viewPerms);

            int granteeCount = 0;

            // Grantees are only computed for views whose permissions differ from the workbook fanout.
            if (!workbookFanoutPerms.equals(viewFanoutPerms)) {
                granteeCount = computeResourcePermissions(authUser, grantees, viewPerms, lang);
            }

            // A view is removed when it matches the fanout, and also when it differs but none of
            // its grantees still exist. Removing through the iterator keeps the loop valid while
            // the list shrinks.
            if (granteeCount == 0) {
                // No grantees of its own: the view is left out.
                viewPermsIterator.remove();
            } else {
                viewGranteesView.setCount(granteeCount);
            }
        }

        // Set after the loop so the count reflects only the views that were kept. For example, 5
        // entries with 2 views removed gives 3.
        permissionsViewModel.getViews().setCount(viewPermsList.size());

        if (m_configurationSupportService.isProjectControlledPermissionsEnabled()) {

            // The project is fetched as the site's service process user, so the flag is set even
            // when the caller cannot read the project.
            IProject project = m_projectService.getProject(
                    m_authorizationService.getAuthenticatedServiceProcessUser(authUser.getSiteId()), workbook.getProjectId());
    
            permissionsViewModel.setProjectControlledPermissions(project.isControlledPermissionsEnabled());
        }

        return permissionsViewModel;
    }

    private DatasourcePermissionsViewModel createDatasourcePermissionsViewModel(IAuthenticatedUser authUser, IDatasource datasource, LanguageCode lang)
        throws PermissionDeniedException, ResourceNotFoundException {
        DatasourcePermissionsViewModel permsViewModel = m_viewObjectFactory.createDatasourcePermissionsViewModel();

        List<GranteeViewModel> grantees = permsViewModel.getDatasources().getDatasource().getGrantees().getGrantee();

        // Datasource permissions always use the Datasource template for the project fallback.
        List<ExplicitPermission> dsPerms = fetchAppropriatePermissionsForResource(authUser, IResource.Type.DATASOURCE, IPermissionTemplate.TemplateType.Datasource, datasource.getId());
        int granteeCount = computeResourcePermissions(authUser, grantees, dsPerms, lang);
        permsViewModel.getDatasources().getDatasource().getGrantees().setCount(granteeCount);

        // Unlike the project case, the datasource scent depends only on the feature flag.
        if (m_configurationSupportService.isDatasourcePermissionsScentEnabled()) {
            m_logger.debug(String.format("Generating data source permissions scent for datasourceId '%d', siteId '%d'", datasource.getId(), authUser.getSiteId()));
            DatasourcePermissionsScentViewModel permsSummary = getDatasourcePermissionsScent(grantees, authUser.getSiteId(), lang);
            permsViewModel.getDatasources().getDatasource().setPermissionsScent(permsSummary);
        }

        if (m_configurationSupportService.isProjectControlledPermissionsEnabled()) {
            // As with workbooks, the owning project is read as the service process user.
            IProject project = m_projectService.getProject(
                m_authorizationService.getAuthenticatedServiceProcessUser(authUser.getSiteId()), datasource.getProjectId());
            permsViewModel.setProjectControlledPermissions(project.isControlledPermissionsEnabled());
        }

        return permsViewModel;
    }

    /**
     * A null grantee list is treated like an empty one. It produces the owner-and-admins summary.
     */
    DatasourcePermissionsScentViewModel getDatasourcePermissionsScent(List<GranteeViewModel> grantees, int siteId, LanguageCode lang) {
        DatasourcePermissionsScentViewModel permissionsScent = m_viewObjectFactory.createDatasourcePermissionsScentViewModel();

        // Grantees are keyed by their connect setting: true, false, or whatever isIsAllowed
        // returns when unset. A grantee listed under both true and false keys appears once in
        // each.
        ArrayListMultimap<Boolean, GranteeViewModel> connGrantees = ArrayListMultimap.create();

        int allUsersGroupId = m_groupService.getAllUsersGroupId(siteId);
        int connectCapabilityId = m_authorizationService.getCapability(ICapability.Cap.connect).getId();
        boolean allUserGroupMemberHasConnect = false;

        String permissionSummaryMessage = "";
        String modifySummaryMessage = "";

        if (grantees != null ) {
            // Parsing all the possible grantees for their connect permissions
            for (GranteeViewModel grantee : grantees) {
                for (GrantedCapabilityViewModel cap : grantee.getCapabilities().getCapability()) {
                    // Only the connect capability matters for the scent. Every other capability is
                    // skipped.
                    if (cap.getId() != connectCapabilityId) {
                        continue;
                    }

                    connGrantees.put(cap.isIsAllowed(), grantee);
                    // The flag stays set once any entry shows the all-users group itself, as a
                    // group, explicitly allowed connect. A user whose id equals the group id does
                    // not count.
                    allUserGroupMemberHasConnect |= grantee.getId() == allUsersGroupId &&
                                                    grantee.isIsGroup() &&
                                                    Boolean.TRUE.equals(cap.isIsAllowed());
                }
            }
        }

        // No allowed connect at all means only the owner and site admins can connect. Everyone can
        // connect only when the all-users group is allowed and nobody is denied. Any other mix
        // leaves the summary empty.
        if (!connGrantees.containsKey(true)) {
            // If there are no allowed connects, it means only the owner and site admins.
            permissionSummaryMessage = m_localizedStrings.get("permissions.scent.owner_and_admins_can_connect", lang);
        } else if (allUserGroupMemberHasConnect && !connGrantees.containsKey(false)) {
            // If there are no disallowed connects and the all users group is allowed to connect, everyone can connect.
            permissionSummaryMessage = m_localizedStrings.get("permissions.scent.everyone_can_connect", lang);
        }

        permissionsScent.setConnectSummary(permissionSummaryMessage);
        // The modify summary is always the empty string here.
        permissionsScent.setModifySummary(modifySummaryMessage);

        return permissionsScent;
    }

    private int computeResourcePermissions(IAuthenticatedUser authUser, List<GranteeViewModel> grantees, List<ExplicitPermission> permissions, LanguageCode lang)
            throws PermissionDeniedException, ResourceNotFoundException {

        // Adds each grantee with its granted capabilities to the grantee list.
        // Returns the number of distinct grantees.

        Map<Integer, GranteeViewModel> groupMap = Maps.newHashMap();
        Map<Integer, GranteeViewModel> userMap = Maps.newHashMap();
        List<ICapability> caps = m_authorizationService.getAllCapabilities();

        // Each grantee gets one view model, created on first sight and cached by id. Groups and
        // users have separate maps, so a group and a user with the same id stay distinct.
        for (ExplicitPermission permission : permissions) {
            GranteeViewModel gvm = null;
            boolean allowed = false;
            boolean granteeExists = true;

            if (permission.getGranteeType() == IPermission.GranteeType.Group) {
                int groupId = permission.getGranteeId();
                gvm = groupMap.get(groupId);

                if (gvm == null) {
                    // A group that no longer exists is skipped without error. It adds no grantee
                    // and does not count.
                    IGroup group = m_groupService.findGroupById(groupId);

                    if (group != null) {
                        String groupLocalizedName = m_i18nService.getGroupName(group.getName(), lang);
                        gvm = m_viewObjectFactory.createGranteeViewModel(caps, true, group.getId(), group.getName(), groupLocalizedName);
                        groupMap.put(groupId, gvm);
                        grantees.add(gvm);
                    } else {
                        // Group was deleted since the permission was fetched.
                        granteeExists = false;
                    }
                }

                // Any mode other than GROUP_ALLOW, including the user modes, records the
                // capability as not allowed.
                allowed = (permission.getPerm() == IPermission.ExplicitPermissionMode.GROUP_ALLOW);
            } else {
                int userId = permission.getGranteeId();
                gvm = userMap.get(userId);

                if (gvm == null) {
                    // A user that getUser cannot find is skipped the same way as a missing group.
                    IUser user = getUser(authUser, userId);

                    if (user != null) {
                        gvm = m_viewObjectFactory.createGranteeViewModel(caps, false, user.getId(), user.getSystemUser().getName(), user.getSystemUser().getFriendlyName());
                        userMap.put(userId, gvm);
                        grantees.add(gvm);
                    } else {
                        // user was deleted since the permission was fetched
                        granteeExists = false;
                    }
                }

                allowed = (permission.getPerm() == IPermission.ExplicitPermissionMode.USER_ALLOW);
            }

            if (granteeExists) {
                // Only the first matching capability is set. When several permissions name the
                // same grantee and capability, the last one in list order wins.
                for (GrantedCapabilityViewModel vmcap : gvm.getCapabilities().getCapability()) {
                    if (permission.getCap().getId() == vmcap.getId()) {
                        vmcap.setIsAllowed(allowed);
                        break;
                    }
                }
            }
        }

        // Counts distinct existing grantees, not permissions. For example, 3 permissions for one
        // group plus 1 for a user return 2.
        return groupMap.size() + userMap.size();
    }

    private List<ExplicitPermission> fetchAppropriatePermissionsForResource(IAuthenticatedUser authUser, IResource.Type type, IPermissionTemplate.TemplateType templateType,
            int resourceId) throws PermissionDeniedException, ResourceNotFoundException {
        // Project permissions never use the resource fallback below. They are always read as
        // templates, scoped by templateType when the template feature is on.
        if (type == IResource.Type.PROJECT) {
            // Projects are looked up through their permission templates.
            if (!m_configurationSupportService.isProjectPermissionsTemplatesEnabled()) {
                List<IPermission> permissions = m_authorizationService.fetchPermissionTemplatesForResource(authUser, type, resourceId);
                return ClientAppUtils.convertPermissionToExplicitPermission(permissions);
            }

            List<IPermissionTemplate> projectPermsTemplates = m_authorizationService.fetchPermissionTemplatesForProject(authUser, templateType, resourceId);
            return ClientAppUtils.convertPermissionTemplateToExplicitPermission(projectPermsTemplates);
        }

        // When the caller may not see the resource's own permissions, this falls back to its
        // project's permissions. A second denial surfaces as not-found rather than
        // permission-denied.
        try {
            // Use the resource's own permissions if the caller may see them; otherwise fall back to
            // the permissions of the resource's project.
            Collection<IPermission> permissions = m_authorizationService.fetchPermissionsForResource(authUser, type, resourceId);

            return ClientAppUtils.convertPermissionToExplicitPermission(permissions);
        } catch (PermissionDeniedException e) {
            // Starts at 0 so the thrown ResourceNotFoundException always has a project id. It is
            // still 0 if no project id was assigned before the denial.
            int projectId = 0;
            try {
                m_logger.debug("Unable to see permissions for " + type + " " + resourceId);
                projectId = getProjectIdForResource(authUser, type, resourceId);
                m_logger.debug("Looking up permissions for project " + projectId);

                if (!m_configurationSupportService.isProjectPermissionsTemplatesEnabled()) {
                    List<IPermission> permissions = m_authorizationService.fetchPermissionTemplatesForResource(authUser, type, projectId);
                    return ClientAppUtils.convertPermissionToExplicitPermission(permissions);
                }

                List<IPermissionTemplate> projectPermissionsTemplates =
                    m_authorizationService.fetchPermissionTemplatesForProject(authUser, templateType, projectId);
                return ClientAppUtils.convertPermissionTemplateToExplicitPermission(projectPermissionsTemplates);
            } catch (PermissionDeniedException projectException) {
                m_logger.debug("Could not get permissions for resource nor project.");
                throw new ResourceNotFoundException(IProject.class, projectId);
            }
        }
    }

    private int getProjectIdForResource(IAuthenticatedUser authUser, IResource.Type type, int resourceId) throws ResourceNotFoundException {
        // VIEW deliberately falls through into WORKBOOK. The view's id is swapped for its
        // workbook's id, and the workbook's project is returned. A break here would leave VIEW
        // with no return.
        switch (type) {
            case VIEW:
                IView view = m_workbookService.getView(authUser, resourceId);
                resourceId = view.getWorkbookId();

            case WORKBOOK:
                IWorkbook workbook = m_workbookService.getWorkbook(authUser, resourceId);
                return workbook.getProjectId();

            case DATASOURCE:
                IDatasource datasource = m_datasourceService.getDatasource(authUser, resourceId);
                return datasource.getProjectId();

            default:
                // Other resource types have no project; 0 is returned instead of throwing.
                return 0;
        }
    }

    @Override
    public JAXBElement<DatasourceViewModel> publishDatasource(IAuthenticatedUser user, Map<String, String> opts, Map<String, String> params, String tdsUploadId, String tdeUploadId, LanguageCode languageCode) throws Exception {
        IRequestHandlerInfo info = new SimpleRequestHandlerInfo();

        // Each upload id is optional. A null id leaves that filename unset.
        if (tdsUploadId != null) {
            info.setPendingDatasourceFilename(tdsUploadId);
        }
        if (tdeUploadId != null) {
            info.setPendingTDEFilename(tdeUploadId);
        }

        // The uploaded files travel with the transaction state so that the publish process can find them.
        IPublishingTransactionState transactionState = new PublishingTransactionState(opts, info);

        ProjectServiceImpl.PublishDataSourceRequest request = new ProjectServiceImpl.PublishDataSourceRequest(
                params,
                false,
                transactionState,
                params.get(IDatasourceService.Param.NEW_NAME),
                this.computeUpdateFreq(params, true),
                user,
                languageCode);

        ResultPair<IDatasource, LocalizedMessageCode> retPair =
                this.m_projectService.publishDatasource(request);

        IDatasource newDs = retPair.getResult();

        ProjectViewModel projectVM = null;

        // A project the user cannot find does not fail the publish. The datasource model is built
        // with a null project.
        try {
            IProject proj = m_projectService.getProject(user, newDs.getProjectId());
            projectVM = m_viewObjectFactory.createProjectViewModel(user, proj, languageCode);
        } catch (ResourceNotFoundException re) {
            m_logger.warn("Could not find project when fetching project view model");
        }

        // Refresh tasks are fetched for the new datasource's id after publishing.
        List<ITask> extractRefreshTasks = m_datasourceService.getExtractRefreshTasks(user, newDs.getId());
        return getObjectFactory().createDatasource(m_viewObjectFactory.createDatasourceViewModel(user, newDs, getUserService().findUserById(user, newDs.getOwnerId()), projectVM, extractRefreshTasks, null, languageCode));
    }

    private DatasourceViewModel createDatasourceViewModel(IAuthenticatedUser authUser,
            IDatasource ds,
            LanguageCode languageCode,
            Map<Integer, ProjectViewModel> projectMap,
            Map<Integer, List<ITask>> extractTasksMap,
            Map<Integer, ISchedule> scheduleMap,
            Map<Integer, SimpleUserViewModel> userMap)
            throws ResourceNotFoundException, PermissionDeniedException {

        // Each lookup returns null when the map has no entry. That null passes straight into the
        // model.
        SimpleUserViewModel owner = userMap.get(ds.getOwnerId());
        ProjectViewModel project = projectMap.get(ds.getProjectId());
        List<ITask> extractTask = extractTasksMap.get(ds.getId());

        return createDatasourceViewModel(authUser, ds, owner, project, extractTask, scheduleMap, languageCode);
    }

}
