/*
 * Keeps the site projects held in the in-memory store's project table and handles their creation,
 * changes, ownership, cascading deletion, lookups, paging and counts. Methods that act on a single
 * project id resolve it through project(), which hides other sites' projects from anyone but a
 * system admin by throwing not-found. They then check rights with requireAdmin, requireLeader or
 * isAdmin before changing the entity in place. Listing methods start from readableProjects and
 * pass the result to the shared ContentQuery for filtering, sorting and paging. Deletion always
 * goes through delete(), which removes views, workbooks and data sources before the project's own
 * permissions and row.
 */
package com.elverel.domain.content.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.authorization.ICapability;
import com.elverel.domain.authorization.impl.AuthorizationService;
import com.elverel.domain.backgroundjobs.impl.SchedulingService;
import com.elverel.domain.content.ContentAction;
import com.elverel.domain.content.IProgressUpdateCallback;
import com.elverel.domain.content.IProject;
import com.elverel.domain.content.IProjectName;
import com.elverel.domain.content.IProjectService;
import com.elverel.domain.content.IResource;
import com.elverel.domain.content.ResourceNotFoundException;
import com.elverel.domain.content.exceptions.ProjectDescriptionLengthExceededException;
import com.elverel.domain.content.exceptions.ProjectNameExistsException;
import com.elverel.domain.content.exceptions.ProjectNameLengthExceededException;
import com.elverel.domain.content.exceptions.errorcodes.ProjectErrorCode;
import com.elverel.domain.exceptions.ForbiddenOperationException;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IGroupService;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserService;
import com.elverel.model.workgroup.store.InMemoryStore;
import com.elverel.model.workgroup.store.Table;

/**
 * Projects kept in the store. Every site has one default project, made when it is first needed, owned by
 * the user who needs it, with the site's All Users group allowed to view and publish to it; it can't be
 * renamed or deleted. Admins create projects; an admin, the owner or a leader of a project may change it.
 */
@Service
public class ProjectService implements IProjectService
{
    /** The name of a site's default project. */
    public static final String DEFAULT_PROJECT_NAME = "Default";
    /**
     * Stored as the description when getDefaultProject inserts a site's default project.
     */
    static final String DEFAULT_PROJECT_DESCRIPTION = "The default project that was automatically created.";
    /** The longest project name accepted. */
    public static final int NAME_LIMIT = 255;
    /** The longest project description accepted. */
    public static final int DESCRIPTION_LIMIT = 4000;

    /**
     * Field names the shared project query resolves, each paired with the ProjectEntity getter
     * that yields its value. The static block fills this map before s_query is built from it.
     */
    private static final Map<String, Function<ProjectEntity, Object>> s_fields = new LinkedHashMap<>();
    /**
     * Built once in the static block and shared by the paging and owner-count methods, each of
     * which feeds it readableProjects output.
     */
    private static final ContentQuery<ProjectEntity> s_query;
    /**
     * Case-insensitive name order using Locale.ROOT, so the result does not depend on the default
     * locale, with ties broken by id. For example, "beta" with id 7 sorts before "Gamma" with id
     * 3.
     */
    private static final Comparator<ProjectEntity> s_byName =
        Comparator.comparing((ProjectEntity project) -> project.getName().toLowerCase(Locale.ROOT))
            .thenComparing(ProjectEntity::getId);

    /**
     * The map must be complete before the ContentQuery is constructed from it, which is why both
     * happen here in this order.
     */
    static
    {
        s_fields.put("id", ProjectEntity::getId);
        s_fields.put("luid", ProjectEntity::getLuid);
        s_fields.put("name", ProjectEntity::getName);
        s_fields.put("description", ProjectEntity::getDescription);
        s_fields.put("ownerId", ProjectEntity::getOwnerId);
        s_fields.put("siteId", ProjectEntity::getSiteId);
        s_fields.put("createdAt", ProjectEntity::getCreatedAt);
        s_fields.put("updatedAt", ProjectEntity::getUpdatedAt);
        // The exposed key is "controllingPermissions", although the value is the entity's
        // controlled-permissions flag.
        s_fields.put("controllingPermissions", ProjectEntity::isControlledPermissionsEnabled);
        // Name and description are handed to ContentQuery as its text fields; the other fields are
        // not.
        List<String> textFields = new ArrayList<>();
        textFields.add("name");
        textFields.add("description");
        s_query = new ContentQuery<>(s_fields, textFields);
    }

    /**
     * Holds the project, workbook, view and data source tables that this service reads and deletes
     * from.
     */
    @Autowired
    private InMemoryStore m_store;

    /**
     * Decides read access and project leadership, grants the default project's permissions, and
     * drops permissions during deletion.
     */
    @Autowired
    @Lazy
    private AuthorizationService m_authorizationService;

    /**
     * Used only by delete(), to remove scheduled items that target the deleted views, workbooks
     * and data sources.
     */
    @Autowired
    @Lazy
    private SchedulingService m_schedulingService;

    /**
     * Used only by setProjectOwner, to look up the new owner and check that owner's site.
     */
    @Autowired
    @Lazy
    private IUserService m_userService;

    /**
     * Used only by getDefaultProject, to find the site's All Users group.
     */
    @Autowired
    @Lazy
    private IGroupService m_groupService;

    // ---------------------------------------------------------------- changes

    @Override
    public IProject createProject(Object context, IAuthenticatedUser user, String name, String description,
                                  boolean controlledPermissions)
    {
        // requireAdmin checks the role, not the site. The new project is still placed in the
        // caller's own site.
        requireAdmin(user);
        // Passing 0 as the id to skip makes the duplicate check compare against the site's other
        // projects. updateProject passes the project's own id instead.
        checkName(user.getSiteId(), name, 0);
        String checkedDescription = checkDescription(description);
        // The last constructor argument is false here and true only in getDefaultProject.
        return projects().insert(new ProjectEntity(user.getSiteId(), name, checkedDescription, user.getUserId(),
            controlledPermissions, false));
    }

    /**
     * A null argument leaves that field unchanged. The lookup, the permission check and both
     * validations all run before any setter, so a rejected call leaves the project untouched.
     */
    @Override
    public IProject updateProject(Object context, IAuthenticatedUser user, int projectId, String name,
                                  String description, Boolean controlledPermissions)
    {
        ProjectEntity project = project(user, projectId);
        requireLeader(user, project);
        // The equality test is case-sensitive, so renaming "Sales" to "SALES" is still validated.
        // checkName then skips this project's own id, so its current name does not count as a
        // duplicate. Passing the unchanged name is allowed even for the default project.
        if (name != null && !name.equals(project.getName()))
        {
            if (project.isDefaultProject())
            {
                throw new ForbiddenOperationException(ProjectErrorCode.RENAMING_DEFAULT_PROJECT,
                    "The default project can't be renamed");
            }
            checkName(project.getSiteId(), name, project.getId());
        }
        // A null description stays null and means no change. A non-null one is length-checked, and
        // "" clears the description.
        String checkedDescription = description == null ? null : checkDescription(description);
        if (name != null)
        {
            project.setName(name);
        }
        if (checkedDescription != null)
        {
            project.setDescription(checkedDescription);
        }
        if (controlledPermissions != null)
        {
            project.setControlledPermissionsEnabled(controlledPermissions);
        }
        // The entity fetched from the table is changed directly; no separate save call is made
        // here.
        return project;
    }

    @Override
    public void setProjectName(Object context, IAuthenticatedUser user, int projectId, String name)
    {
        // A null name changes nothing, because updateProject skips null fields.
        updateProject(context, user, projectId, name, null, null);
    }

    @Override
    public void setProjectDescription(Object context, IAuthenticatedUser user, int projectId, String description)
    {
        // Null is mapped to "", so through this method null clears the description instead of
        // leaving it unchanged.
        updateProject(context, user, projectId, null, description == null ? "" : description, null);
    }

    @Override
    public void setProjectOwner(Object context, IAuthenticatedUser user, Integer projectId, int ownerId)
    {
        // The project is resolved first, so a missing or other-site project yields not-found
        // before any permission error.
        ProjectEntity project = project(user, projectId);
        requireAdmin(user);
        IUser owner = m_userService.getUserForId(ownerId);
        // The null check comes first because the owner's site id can be null, and comparing it
        // with the project's int site id unboxes it.
        if (owner == null || owner.getSiteId() == null || owner.getSiteId() != project.getSiteId())
        {
            throw new InvalidParameterException(CommonErrorCode.UNEXPECTED_PARAMETER_VALUE,
                "User " + ownerId + " is no user of the project's site");
        }
        project.setOwnerId(ownerId);
    }

    @Override
    public void setProjectControlledPermissionsEnabled(Object context, IAuthenticatedUser user,
                                                       List<Integer> projectIds, boolean enabled)
    {
        // Every id is resolved and permission-checked before any project changes. If one fails,
        // none are changed; an empty list changes nothing.
        List<ProjectEntity> projects = new ArrayList<>();
        for (Integer projectId : projectIds)
        {
            ProjectEntity project = project(user, projectId);
            requireLeader(user, project);
            projects.add(project);
        }
        projects.forEach(project -> project.setControlledPermissionsEnabled(enabled));
    }

    @Override
    public void transferProjectOwnership(Object context, IAuthenticatedUser user, int oldOwnerId, int newOwnerId)
    {
        requireAdmin(user);
        // The search covers every project in the table and is not limited to the caller's site.
        for (ProjectEntity project : projects().find(project -> project.getOwnerId() == oldOwnerId))
        {
            project.setOwnerId(newOwnerId);
        }
    }

    @Override
    public void deleteProject(IAuthenticatedUser user, Integer projectId, IProgressUpdateCallback progress)
    {
        // A missing or null id is reported as NotFoundException with the project error code. A
        // project that exists in another site still reaches project() and gets
        // ResourceNotFoundException there.
        if (projectId == null || projects().get(projectId) == null)
        {
            throw new NotFoundException(ProjectErrorCode.PROJECT_NOT_FOUND, "No project with id " + projectId);
        }
        ProjectEntity project = project(user, projectId);
        // Only an admin of the project's site or the project's owner passes here. Project leaders
        // do not, unlike in deleteProjectWPermissionAssignedToAnotherUser.
        if (!isAdmin(user, project) && project.getOwnerId() != user.getUserId())
        {
            throw denied(user, "delete project " + projectId);
        }
        // The default project is rejected inside delete(), after these permission checks.
        delete(project, progress);
    }

    @Override
    public void deleteProjectWPermissionAssignedToAnotherUser(IAuthenticatedUser user, int projectId)
    {
        // Same deletion path as deleteProject, but any project leader may use it and no progress
        // callback is passed.
        ProjectEntity project = project(user, projectId);
        requireLeader(user, project);
        delete(project, null);
    }

    // ---------------------------------------------------------------- lookups

    @Override
    public IProject getProject(IAuthenticatedUser user, int projectId)
    {
        return project(user, projectId);
    }

    @Override
    public IProject getProjectByName(IAuthenticatedUser user, String name)
    {
        // Matches the name ignoring case within the caller's own site, even for a system admin.
        // checkName keeps such names unique per site for projects created or renamed here.
        ProjectEntity project = projects().findOne(
            each -> each.getSiteId() == user.getSiteId() && each.getName().equalsIgnoreCase(name));
        if (project == null)
        {
            throw new ResourceNotFoundException(IProject.class, name);
        }
        return project;
    }

    @Override
    public IProject getProjectBySiteIdAndLuid(IAuthenticatedUser user, int siteId, String luid)
    {
        ProjectEntity project = projects().findOne(each -> each.getSiteId() == siteId && each.getLuid().equals(luid));
        // Non-system-admins asking about another site get the same exception as for a missing
        // luid, so they cannot tell the two cases apart.
        if (project == null || (!user.isSystemAdmin() && siteId != user.getSiteId()))
        {
            throw new ResourceNotFoundException(IProject.class, luid);
        }
        return project;
    }

    /** The site's default project, made owned by that user when the site has none yet. */
    @Override
    public synchronized IProject getDefaultProject(IAuthenticatedUser user, int siteId)
    {
        // The method is synchronized, so two first calls for the same site on this service cannot
        // both find no default project and insert two.
        ProjectEntity project = projects().findOne(each -> each.getSiteId() == siteId && each.isDefaultProject());
        if (project == null)
        {
            // The default project is owned by the caller, has controlled permissions off and
            // carries the default flag. The All Users group's permissions are granted right after
            // the insert.
            project = projects().insert(new ProjectEntity(siteId, DEFAULT_PROJECT_NAME, DEFAULT_PROJECT_DESCRIPTION,
                user.getUserId(), false, true));
            m_authorizationService.grantDefaultProjectPermissions(project.getId(),
                m_groupService.getAllUsersGroupId(siteId));
        }
        return project;
    }

    @Override
    public Collection<IProject> getProjectsForIds(IAuthenticatedUser user, Collection<Integer> projectIds)
    {
        List<IProject> projects = new ArrayList<>();
        // The LinkedHashSet drops duplicate ids while keeping first-seen order. Null, missing and
        // other-site ids are skipped silently rather than thrown; for example [5, 3, 5, null]
        // yields projects 5 then 3 when both are visible.
        for (Integer projectId : new LinkedHashSet<>(projectIds))
        {
            ProjectEntity project = projectId == null ? null : projects().get(projectId);
            if (project != null && (user.isSystemAdmin() || project.getSiteId() == user.getSiteId()))
            {
                projects.add(project);
            }
        }
        return projects;
    }

    @Override
    public PageOfItems<IProject> getProjectsForUserSite(IAuthenticatedUser user, FilterParams filterParams,
                                                        List<SortOrderClause> sortOrderClauses,
                                                        PagingParams pagingParams)
    {
        // s_byName is passed to the query as its comparator alongside the caller's filter, sort
        // and paging parameters.
        PageOfItems<ProjectEntity> page =
            s_query.page(readableProjects(user), filterParams, sortOrderClauses, pagingParams, s_byName);
        // The items are copied into a list typed as IProject, because a page of ProjectEntity is
        // not a page of IProject. The total count and more-items flag carry over unchanged.
        return new PageOfItems<IProject>(new ArrayList<IProject>(page.itemsInPage), page.totalCount, page.moreItems);
    }

    @Override
    public PageOfItems<IProjectName> getProjectNames(IAuthenticatedUser user, FilterParams filterParams,
                                                     List<SortOrderClause> sortOrderClauses,
                                                     PagingParams pagingParams)
    {
        PageOfItems<ProjectEntity> page =
            s_query.page(readableProjects(user), filterParams, sortOrderClauses, pagingParams, s_byName);
        return new PageOfItems<IProjectName>(new ArrayList<IProjectName>(page.itemsInPage), page.totalCount,
            page.moreItems);
    }

    @Override
    public Collection<IProjectName> getProjectNamesForWorkbookIds(IAuthenticatedUser user, List<Integer> workbookIds)
    {
        // Collects the projects of the given workbooks, deduplicated in first-seen order, and
        // skips unknown workbooks. projectNames then applies site visibility but no
        // read-permission check.
        Set<Integer> projectIds = new LinkedHashSet<>();
        for (Integer workbookId : workbookIds)
        {
            WorkbookEntity workbook = m_store.table(WorkbookEntity.class).get(workbookId);
            if (workbook != null)
            {
                projectIds.add(workbook.getProjectId());
            }
        }
        return projectNames(user, projectIds);
    }

    @Override
    public Collection<IProjectName> getProjectNamesForViewIds(IAuthenticatedUser user, List<Integer> viewIds)
    {
        Set<Integer> projectIds = new LinkedHashSet<>();
        for (Integer viewId : viewIds)
        {
            ViewEntity view = m_store.table(ViewEntity.class).get(viewId);
            // Goes from view to workbook to project. A view that is missing, or whose workbook is
            // missing, is skipped.
            WorkbookEntity workbook = view == null ? null : m_store.table(WorkbookEntity.class).get(view.getWorkbookId());
            if (workbook != null)
            {
                projectIds.add(workbook.getProjectId());
            }
        }
        return projectNames(user, projectIds);
    }

    @Override
    public Map<Integer, ContentsCounts> getProjectsContentsCounts(IAuthenticatedUser user, List<Integer> projectIds)
    {
        // An id is neither looked up nor site-checked, so an unknown id gets all-zero counts.
        // Views are counted through the project's workbooks; for example, 2 workbooks with 3 and 1
        // views plus 4 data sources gives (2, 4, 4).
        Map<Integer, ContentsCounts> counts = new HashMap<>();
        for (Integer projectId : projectIds)
        {
            List<WorkbookEntity> workbooks =
                m_store.table(WorkbookEntity.class).find(workbook -> workbook.getProjectId() == projectId);
            Set<Integer> workbookIds = new LinkedHashSet<>();
            workbooks.forEach(workbook -> workbookIds.add(workbook.getId()));
            int views = m_store.table(ViewEntity.class).find(view -> workbookIds.contains(view.getWorkbookId())).size();
            int datasources =
                m_store.table(DatasourceEntity.class).find(datasource -> datasource.getProjectId() == projectId).size();
            counts.put(projectId, new ContentsCounts(workbooks.size(), views, datasources));
        }
        return counts;
    }

    @Override
    public Map<Integer, Integer> getProjectSizes(IAuthenticatedUser user, Collection<Integer> projectIds)
    {
        Map<Integer, Integer> sizes = new LinkedHashMap<>();
        for (Integer projectId : projectIds)
        {
            int size = m_store.table(WorkbookEntity.class).find(workbook -> workbook.getProjectId() == projectId).size()
                + m_store.table(DatasourceEntity.class).find(datasource -> datasource.getProjectId() == projectId).size();
            // The size is the number of workbooks plus data sources, but at least 1. An empty
            // project gives 1, and 2 workbooks with 3 data sources give 5.
            sizes.put(projectId, Math.max(1, size));
        }
        return sizes;
    }

    @Override
    public Map<Integer, Integer> getOwnerIdToProjectCountMap(IAuthenticatedUser user, FilterParams filterParams)
    {
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        // Applies only the filter, with no paging, to the readable projects. It counts projects
        // per owner in first-seen order, so owners 4, 9, 4 give {4=2, 9=1}.
        for (ProjectEntity project : s_query.filter(readableProjects(user), filterParams))
        {
            counts.merge(project.getOwnerId(), 1, Integer::sum);
        }
        return counts;
    }

    @Override
    public boolean isUserOwnerOfAnyProject(IAuthenticatedUser user, int userId)
    {
        // Looks across every site's projects. The calling user plays no part.
        return projects().findOne(project -> project.getOwnerId() == userId) != null;
    }

    @Override
    public Map<ContentAction, Boolean> getActionPermissions(IAuthenticatedUser user, int projectId)
    {
        ProjectEntity project = project(user, projectId);
        boolean admin = isAdmin(user, project);
        boolean leader = m_authorizationService.isAdminOrProjectOwnerOrProjectLeader(user, project.getOwnerId(),
            project.getId());
        // Owner-or-admin is the same rule that deleteProject enforces.
        boolean adminOrOwner = admin || project.getOwnerId() == user.getUserId();
        Map<ContentAction, Boolean> actions = new EnumMap<>(ContentAction.class);
        // Renaming and deletion are reported as unavailable for the default project, matching the
        // rejections in updateProject and delete().
        actions.put(ContentAction.CHANGE_NAME, leader && !project.isDefaultProject());
        actions.put(ContentAction.CHANGE_DESCRIPTION, leader);
        actions.put(ContentAction.CHANGE_PERMISSIONS, leader);
        actions.put(ContentAction.CHANGE_OWNER, admin);
        actions.put(ContentAction.DELETE, adminOrOwner && !project.isDefaultProject());
        return actions;
    }

    // ---------------------------------------------------------------- helpers

    private Table<ProjectEntity> projects()
    {
        return m_store.table(ProjectEntity.class);
    }

    /** @throws ResourceNotFoundException unless the project exists in the user's site (any site for a system admin) */
    private ProjectEntity project(IAuthenticatedUser user, Integer projectId)
    {
        // A null id is treated like a missing project. A project in another site raises the same
        // exception unless the caller is a system admin.
        ProjectEntity project = projectId == null ? null : projects().get(projectId);
        if (project == null || (!user.isSystemAdmin() && project.getSiteId() != user.getSiteId()))
        {
            throw new ResourceNotFoundException(IProject.class, projectId);
        }
        return project;
    }

    private List<ProjectEntity> readableProjects(IAuthenticatedUser user)
    {
        // Only the caller's own site is listed, even for a system admin. The list is then narrowed
        // to projects the authorization service lets the caller read.
        List<ProjectEntity> projects = projects().find(project -> project.getSiteId() == user.getSiteId());
        projects.removeIf(project -> !m_authorizationService.isAllowed(user, IResource.Type.PROJECT, project.getId(),
            ICapability.Cap.read));
        return projects;
    }

    private Collection<IProjectName> projectNames(IAuthenticatedUser user, Collection<Integer> projectIds)
    {
        List<IProjectName> names = new ArrayList<>();
        for (IProject project : getProjectsForIds(user, projectIds))
        {
            // The cast holds because getProjectsForIds only adds entities taken from the project
            // table.
            names.add((ProjectEntity) project);
        }
        return names;
    }

    private void checkName(int siteId, String name, int projectId)
    {
        // Blankness is judged on the trimmed name, so "   " is rejected. The length limit counts
        // the untrimmed name, which is stored as given.
        if (name == null || name.trim().isEmpty())
        {
            throw new InvalidParameterException(ProjectErrorCode.PROJECT_NAME_EMPTY, "The project name is empty");
        }
        if (name.length() > NAME_LIMIT)
        {
            throw new ProjectNameLengthExceededException(ProjectErrorCode.PROJECT_NAME_TOO_LONG,
                "The project name is longer than " + NAME_LIMIT + " characters", NAME_LIMIT);
        }
        // Names must be unique within a site ignoring case, skipping the project with the given
        // id. So "Sales" clashes with an existing "sales".
        if (projects().findOne(project -> project.getSiteId() == siteId && project.getId() != projectId
            && project.getName().equalsIgnoreCase(name)) != null)
        {
            throw new ProjectNameExistsException(ProjectErrorCode.PROJECT_NAME_EXISTS,
                "A project named " + name + " exists");
        }
    }

    private static String checkDescription(String description)
    {
        // Null becomes "", so this path never stores a null description. Exactly 4000 characters
        // pass; 4001 are rejected.
        String checked = description == null ? "" : description;
        if (checked.length() > DESCRIPTION_LIMIT)
        {
            throw new ProjectDescriptionLengthExceededException(ProjectErrorCode.PROJECT_DESCRIPTION_TOO_LONG,
                "The project description is longer than " + DESCRIPTION_LIMIT + " characters", DESCRIPTION_LIMIT);
        }
        return checked;
    }

    private static boolean isAdmin(IAuthenticatedUser user, ProjectEntity project)
    {
        // A content admin counts only in the project's own site; a system admin counts in every
        // site.
        return user.isSystemAdmin() || (user.isContentAdmin() && user.getSiteId() == project.getSiteId());
    }

    private static void requireAdmin(IAuthenticatedUser user)
    {
        // Only the role is checked. Site scoping comes from project(), or from using the caller's
        // own site in createProject.
        if (!user.isSystemAdmin() && !user.isContentAdmin())
        {
            throw denied(user, "manage projects");
        }
    }

    private void requireLeader(IAuthenticatedUser user, ProjectEntity project)
    {
        if (!m_authorizationService.isAdminOrProjectOwnerOrProjectLeader(user, project.getOwnerId(), project.getId()))
        {
            throw denied(user, "change project " + project.getId());
        }
    }

    /**
     * The exception is returned rather than thrown, so callers write "throw denied(...)" and the
     * compiler sees the branch end.
     */
    private static PermissionDeniedException denied(IAuthenticatedUser user, String action)
    {
        return new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
            "User " + user.getName() + " may not " + action);
    }

    /** Deletes the project with its workbooks, views, data sources, their tasks and subscriptions, and permissions. */
    private void delete(ProjectEntity project, IProgressUpdateCallback progress)
    {
        // The default-project check runs before anything is removed, so a rejected call deletes
        // nothing.
        if (project.isDefaultProject())
        {
            throw new InvalidParameterException(ProjectErrorCode.DELETING_DEFAULT_PROJECT,
                "Cannot delete the default project.");
        }
        int projectId = project.getId();
        // Views are found by their workbook's id, so each workbook's views, their scheduled items
        // and their permissions are removed before that workbook's row.
        for (WorkbookEntity workbook : m_store.table(WorkbookEntity.class).find(each -> each.getProjectId() == projectId))
        {
            for (ViewEntity view : m_store.table(ViewEntity.class).find(each -> each.getWorkbookId() == workbook.getId()))
            {
                m_schedulingService.deleteForTarget(IResource.Type.VIEW, view.getId());
                m_authorizationService.deletePermissions(IResource.Type.VIEW, view.getId());
                m_store.table(ViewEntity.class).delete(view.getId());
            }
            m_schedulingService.deleteForTarget(IResource.Type.WORKBOOK, workbook.getId());
            m_authorizationService.deletePermissions(IResource.Type.WORKBOOK, workbook.getId());
            m_store.table(WorkbookEntity.class).delete(workbook.getId());
        }
        for (DatasourceEntity datasource :
            m_store.table(DatasourceEntity.class).find(each -> each.getProjectId() == projectId))
        {
            m_schedulingService.deleteForTarget(IResource.Type.DATASOURCE, datasource.getId());
            m_authorizationService.deletePermissions(IResource.Type.DATASOURCE, datasource.getId());
            m_store.table(DatasourceEntity.class).delete(datasource.getId());
        }
        // The project's own permissions and row go last, after all content that refers to the
        // project.
        m_authorizationService.deletePermissions(IResource.Type.PROJECT, projectId);
        projects().delete(projectId);
        // Progress is reported once, at 100, after everything is removed. A null callback is
        // allowed; deleteProjectWPermissionAssignedToAnotherUser passes one.
        if (progress != null)
        {
            progress.onProgressUpdate(100);
        }
    }
}
