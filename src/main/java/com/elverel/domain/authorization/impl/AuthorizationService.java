/*
 * Keeps explicit permission rows and project default rows in the in-memory store, and resolves
 * them through reason and explicitReason into an answer for one user, a matrix of users, or a
 * filter of permissible resources. The public read and change methods first load the resource and
 * check the caller's capability on it (read, change_permissions or project_leader). They then
 * validate their input before touching either table. source picks which grants decide a resource.
 * The public helpers for other services copy, seed, replace or delete rows without checking any
 * caller.
 */
package com.elverel.domain.authorization.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.domain.authorization.ExplicitPermission;
import com.elverel.domain.authorization.IAuthorizationFilter;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.authorization.ICapability;
import com.elverel.domain.authorization.IEffectivePermissionsMatrix;
import com.elverel.domain.authorization.IPermission;
import com.elverel.domain.authorization.IPermission.EffectivePermissionReason;
import com.elverel.domain.authorization.IPermission.ExplicitPermissionMode;
import com.elverel.domain.authorization.IPermission.GranteeType;
import com.elverel.domain.authorization.IPermissionTemplate;
import com.elverel.domain.authorization.IRole;
import com.elverel.domain.content.IProject;
import com.elverel.domain.content.IResource;
import com.elverel.domain.content.IResourceName;
import com.elverel.domain.content.ResourceNotFoundException;
import com.elverel.domain.content.exceptions.errorcodes.ProjectErrorCode;
import com.elverel.domain.content.impl.ProjectEntity;
import com.elverel.domain.content.impl.ViewEntity;
import com.elverel.domain.content.impl.WorkbookEntity;
import com.elverel.domain.exception.InvalidCapabilityException;
import com.elverel.domain.exception.PermissionConflictException;
import com.elverel.domain.exception.PermissionModificationException;
import com.elverel.domain.exceptions.ForbiddenOperationException;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.site.ISite;
import com.elverel.domain.site.ISiteService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserService;
import com.elverel.model.workgroup.store.InMemoryStore;
import com.elverel.model.workgroup.store.Table;

/**
 * Explicit permissions and project defaults kept in the store, and the effective permissions they resolve to.
 * A user's permission for a capability on a resource is decided in this order: system admin, site admin of
 * the resource's site, owner of the resource, leader of its project (owner of the project or allowed the
 * project_leader capability), then the explicit grants: a grant to the user itself before grants to the
 * user's groups, a deny before an allow. Content of a project whose permissions the project controls
 * (when the ProjectControlledPermissions feature is on) takes the project defaults instead of its own
 * grants; a view of a workbook that shows its sheets as tabs takes the workbook's grants.
 */
@Service
public class AuthorizationService implements IAuthorizationService
{
    /**
     * Used only to record impersonations.
     */
    private static final Log s_logger = LogFactory.getLog(AuthorizationService.class);

    @Autowired
    private InMemoryStore m_store;

    @Autowired
    private Resources m_resources;

    @Autowired
    @Lazy
    private ISiteService m_siteService;

    @Autowired
    @Lazy
    private IUserService m_userService;

    @Autowired
    @Lazy
    private ConfigurationSupportService m_configuration;

    /**
     * The user whose permissions are resolved.
     */
    private static final class Subject
    {
        /**
         * 0 means there is no site user. reason and isProjectLeader refuse to let 0 match an owner
         * or a leader.
         */
        final int userId;
        final int siteId;
        final boolean systemAdmin;
        final boolean siteAdmin;
        final Set<Integer> groupIds;

        Subject(int userId, int siteId, boolean systemAdmin, boolean siteAdmin, Set<Integer> groupIds)
        {
            this.userId = userId;
            this.siteId = siteId;
            this.systemAdmin = systemAdmin;
            this.siteAdmin = siteAdmin;
            // A null group set, as from an acting user with no site user, becomes empty, so no
            // group grant can match.
            this.groupIds = groupIds == null ? Collections.<Integer>emptySet() : groupIds;
        }
    }

    /**
     * One grant of a resource's permissions or of a project default.
     */
    private static final class Grant
    {
        final GranteeType granteeType;
        final int granteeId;
        final ICapability.Cap cap;
        final ExplicitPermissionMode mode;

        Grant(GranteeType granteeType, int granteeId, ICapability.Cap cap, ExplicitPermissionMode mode)
        {
            this.granteeType = granteeType;
            this.granteeId = granteeId;
            this.cap = cap;
            this.mode = mode;
        }
    }

    /**
     * The grants that decide a resource's permissions and whether they are project defaults.
     */
    private static final class Source
    {
        final List<Grant> grants;
        /**
         * When true, explicitReason answers with the PROJECT_DEFAULT_* reasons instead of the
         * plain USER_/GROUP_ ones.
         */
        final boolean projectDefaults;

        Source(List<Grant> grants, boolean projectDefaults)
        {
            this.grants = grants;
            this.projectDefaults = projectDefaults;
        }
    }

    // ---------------------------------------------------------------- acting users

    @Override
    public IAuthenticatedUser getAuthenticatedServiceProcessUser()
    {
        // Each call builds a new acting user for the default site, with no user and no session.
        return new ActingUser(null, m_siteService.getDefaultSite(), null, null);
    }

    @Override
    public IAuthenticatedUser getAuthenticatedServiceProcessUser(int siteId)
    {
        // The site lookup runs as the default-site service process user.
        ISite site = m_siteService.getSite(getAuthenticatedServiceProcessUser(), siteId);
        if (site == null)
        {
            throw new ResourceNotFoundException(ISite.class, siteId);
        }
        return new ActingUser(null, site, null, null);
    }

    @Override
    public IAuthenticatedUser impersonateUserAsSystemAdmin(IAuthenticatedUser user, int userId, String reason)
    {
        if (!user.isSystemAdmin())
        {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                "Only a system admin may act as another user");
        }
        IUser target = m_userService.getUserForId(userId);
        s_logger.info("User " + user.getName() + " acts as site user " + userId + ": " + reason);
        // The result keeps the admin's session and session id but takes the target's user and
        // site. Like every acting user, it resolves as a system admin.
        return new ActingUser(target, target.getSite(), user.getSession(), user.getSessionId());
    }

    // ---------------------------------------------------------------- capabilities and roles

    @Override
    public List<ICapability> getAllCapabilities()
    {
        List<ICapability> capabilities = new ArrayList<>();
        // One Capability per enum constant, in declaration order.
        for (ICapability.Cap cap : ICapability.Cap.values())
        {
            capabilities.add(Capability.of(cap));
        }
        return capabilities;
    }

    @Override
    public ICapability getCapability(ICapability.Cap cap)
    {
        return Capability.of(cap);
    }

    @Override
    public ICapability getCapability(int capabilityId)
    {
        // When Capability.of yields null for an unknown id, that becomes an
        // InvalidParameterException.
        Capability capability = Capability.of(capabilityId);
        if (capability == null)
        {
            throw new InvalidParameterException(CommonErrorCode.UNEXPECTED_PARAMETER_VALUE,
                "No capability with id " + capabilityId);
        }
        return capability;
    }

    @Override
    public List<ICapability> getCapabilitiesInDisplayOrder(IResource.Type type)
    {
        return ResourceCapabilities.capabilities(type);
    }

    @Override
    public List<IRole> getRolesInDisplayOrder(IResource.Type type)
    {
        return ResourceCapabilities.roles(type);
    }

    // ---------------------------------------------------------------- reading permissions

    @Override
    public List<IPermission> fetchPermissionsForResource(IAuthenticatedUser user, IResource.Type type, int resourceId)
    {
        // The caller needs read on the resource itself. The rows returned are the resource's own,
        // even where source would resolve through a controlled project or a tabbed workbook.
        ResourceRef resource = m_resources.require(type, resourceId);
        requireAllowed(user, resource, ICapability.Cap.read);
        return new ArrayList<IPermission>(permissions(type, resourceId));
    }

    @Override
    public List<IPermission> fetchPermissionTemplatesForResource(IAuthenticatedUser user, IResource.Type type,
                                                                 int projectId)
    {
        ResourceRef project = m_resources.require(IResource.Type.PROJECT, projectId);
        requireAllowed(user, project, ICapability.Cap.read);
        return new ArrayList<IPermission>(permissions(IResource.Type.PROJECT, projectId));
    }

    @Override
    public List<IPermissionTemplate> fetchPermissionTemplatesForProject(IAuthenticatedUser user,
                                                                        IPermissionTemplate.TemplateType templateType,
                                                                        int projectId)
    {
        ResourceRef project = m_resources.require(IResource.Type.PROJECT, projectId);
        requireAllowed(user, project, ICapability.Cap.read);
        // Only the rows of this project with the requested template type.
        return new ArrayList<IPermissionTemplate>(templates(projectId, templateType));
    }

    @Override
    public Map<Integer, IResourceName> fetchSourcePermissionsResources(IAuthenticatedUser user,
                                                                       Collection<Integer> resourceIds,
                                                                       IResource.Type type)
    {
        // LinkedHashMap keeps the order of resourceIds. Ids whose permissions come from themselves
        // are left out, as are unknown ids.
        Map<Integer, IResourceName> sources = new LinkedHashMap<>();
        for (Integer resourceId : resourceIds)
        {
            ResourceRef resource = m_resources.find(type, resourceId);
            if (resource == null)
            {
                continue;
            }
            ProjectEntity project = m_resources.project(resource.projectId);
            // Same precedence as source: a controlled project wins over a tabbed workbook, and
            // projects themselves are never redirected.
            if (type != IResource.Type.PROJECT && project != null && isControlled(project))
            {
                sources.put(resourceId, new ResourceName(project.getId(), project.getName(), IResource.Type.PROJECT));
            }
            else if (type == IResource.Type.VIEW)
            {
                WorkbookEntity workbook = m_resources.workbook(resource.workbookId);
                if (workbook != null && workbook.getDisplayTabs())
                {
                    sources.put(resourceId, new ResourceName(workbook.getId(), workbook.getName(),
                        IResource.Type.WORKBOOK));
                }
            }
        }
        return sources;
    }

    @Override
    public Set<ExplicitPermission> getSupportedContainerPermissions(IAuthenticatedUser user, int siteId,
                                                                    IResource.Type containerType, int containerId,
                                                                    IResource.Type contentType)
    {
        m_resources.require(containerType, containerId);
        // Grants whose capability the content type does not carry are dropped from the result.
        Set<ICapability.Cap> supported = ResourceCapabilities.capSet(contentType);
        Set<ExplicitPermission> result = new HashSet<>();
        for (Grant grant : containerGrants(containerType, containerId, contentType))
        {
            if (supported.contains(grant.cap))
            {
                result.add(new ExplicitPermission(grant.granteeId, grant.granteeType, Capability.of(grant.cap),
                    grant.mode));
            }
        }
        return result;
    }

    // ---------------------------------------------------------------- changing permissions

    @Override
    public void addPermissionsForResource(Object context, IAuthenticatedUser user, IResource.Type type, int resourceId,
                                          Set<ExplicitPermission> permissions)
    {
        // requireChangeable checks the caller and refuses content of a controlled project before
        // any input is validated.
        ResourceRef resource = requireChangeable(user, type, resourceId);
        // Validation uses the type of the stored resource and collapses repeated
        // grantee/capability pairs into one.
        Collection<ExplicitPermission> given = validated(permissions, ResourceCapabilities.capSet(resource.type));
        Table<PermissionEntity> table = m_store.table(PermissionEntity.class);
        // The first pass compares every permission with the stored rows before anything is
        // inserted. A conflict therefore leaves the table unchanged.
        for (ExplicitPermission permission : given)
        {
            PermissionEntity existing = permissionEntry(type, resourceId, permission);
            if (existing != null && existing.getPermission() != permission.getPerm())
            {
                throw conflict(permission);
            }
        }
        for (ExplicitPermission permission : given)
        {
            // Rows already stored with the same mode are skipped, so repeating the same add has no
            // effect.
            if (permissionEntry(type, resourceId, permission) == null)
            {
                table.insert(new PermissionEntity(type, resourceId, permission.getGranteeType(),
                    permission.getGranteeId(), permission.getCap().getCap(), permission.getPerm()));
            }
        }
    }

    @Override
    public void deletePermissionForResource(Object context, IAuthenticatedUser user, IResource.Type type,
                                            int resourceId, ExplicitPermission permission)
    {
        requireChangeable(user, type, resourceId);
        PermissionEntity existing = permissionEntry(type, resourceId, permission);
        // A stored row with the other mode counts as not found. For example, deleting an allow
        // when the row holds a deny throws ResourceNotFoundException.
        if (existing == null || existing.getPermission() != permission.getPerm())
        {
            throw new ResourceNotFoundException("Permission", permission.toString());
        }
        m_store.table(PermissionEntity.class).delete(existing.id());
    }

    @Override
    public void setPermissionsForResource(Object context, IAuthenticatedUser user, IResource.Type type, int resourceId,
                                          Set<ExplicitPermission> permissions, Set<ExplicitPermission> unspecified)
    {
        // Unlike add, existing rows take the new mode instead of raising a conflict.
        ResourceRef resource = requireChangeable(user, type, resourceId);
        Set<ICapability.Cap> supported = ResourceCapabilities.capSet(resource.type);
        Collection<ExplicitPermission> given = validated(permissions, supported);
        Table<PermissionEntity> table = m_store.table(PermissionEntity.class);
        for (ExplicitPermission permission : given)
        {
            PermissionEntity existing = permissionEntry(type, resourceId, permission);
            if (existing == null)
            {
                table.insert(new PermissionEntity(type, resourceId, permission.getGranteeType(),
                    permission.getGranteeId(), permission.getCap().getCap(), permission.getPerm()));
            }
            else
            {
                existing.setPermission(permission.getPerm());
            }
        }
        // Removal runs after the upserts, so a permission listed in both sets ends up deleted.
        // These entries are not validated, and one with no capability matches no row.
        for (ExplicitPermission permission : nonNull(unspecified))
        {
            PermissionEntity existing = permissionEntry(type, resourceId, permission);
            if (existing != null)
            {
                table.delete(existing.id());
            }
        }
    }

    @Override
    public void addPermissionTemplates(Object context, IAuthenticatedUser user, IProject project,
                                       Set<ExplicitPermission> templates,
                                       IPermissionTemplate.TemplateType templateType)
    {
        // The check runs on the id of the passed project, and that id keys every lookup below.
        int projectId = requireLeader(user, project.getId());
        Collection<ExplicitPermission> given =
            validated(templates, ResourceCapabilities.capSet(ResourceCapabilities.contentType(templateType)));
        Table<PermissionTemplateEntity> table = m_store.table(PermissionTemplateEntity.class);
        // Same two passes as for resources: check every template for conflicts first, then insert
        // only those not yet stored.
        for (ExplicitPermission template : given)
        {
            PermissionTemplateEntity existing = templateEntry(projectId, templateType, template);
            if (existing != null && existing.getPermission() != template.getPerm())
            {
                throw conflict(template);
            }
        }
        for (ExplicitPermission template : given)
        {
            if (templateEntry(projectId, templateType, template) == null)
            {
                table.insert(new PermissionTemplateEntity(projectId, templateType, template.getGranteeType(),
                    template.getGranteeId(), template.getCap().getCap(), template.getPerm()));
            }
        }
    }

    @Override
    public void setPermissionTemplates(Object context, IAuthenticatedUser user,
                                       IPermissionTemplate.TemplateType templateType, int projectId,
                                       Set<ExplicitPermission> templates, Set<ExplicitPermission> unspecified)
    {
        requireLeader(user, projectId);
        Set<ICapability.Cap> supported = ResourceCapabilities.capSet(ResourceCapabilities.contentType(templateType));
        Collection<ExplicitPermission> given = validated(templates, supported);
        Table<PermissionTemplateEntity> table = m_store.table(PermissionTemplateEntity.class);
        for (ExplicitPermission template : given)
        {
            PermissionTemplateEntity existing = templateEntry(projectId, templateType, template);
            if (existing == null)
            {
                table.insert(new PermissionTemplateEntity(projectId, templateType, template.getGranteeType(),
                    template.getGranteeId(), template.getCap().getCap(), template.getPerm()));
            }
            else
            {
                existing.setPermission(template.getPerm());
            }
        }
        for (ExplicitPermission template : nonNull(unspecified))
        {
            // Each unspecified template must name a capability of the content type. The check runs
            // inside the loop, so by the time it throws, all upserts and the earlier deletions
            // have already been applied.
            if (template.getCap() == null || !supported.contains(template.getCap().getCap()))
            {
                throw new InvalidParameterException(ProjectErrorCode.INVALID_CAPABILITY,
                    "Capability " + template.getCap() + " does not apply to " + templateType.getName() + "s");
            }
            PermissionTemplateEntity existing = templateEntry(projectId, templateType, template);
            if (existing != null)
            {
                table.delete(existing.id());
            }
        }
    }

    // ---------------------------------------------------------------- effective permissions

    @Override
    public IEffectivePermissionsMatrix getEffectivePermissions(IAuthenticatedUser user, List<Integer> userIds,
                                                               IResource.Type type, List<Integer> resourceIds,
                                                               List<ICapability.Cap> caps)
    {
        // Caps become their numeric capability ids, which form the matrix columns.
        List<Integer> capabilityIds = caps.stream().map(cap -> Capability.of(cap).getId()).collect(Collectors.toList());
        EffectivePermissionsMatrix matrix = new EffectivePermissionsMatrix(userIds, resourceIds, capabilityIds);
        List<ResourceRef> resources = new ArrayList<>();
        // Every resource is loaded before any user is looked up.
        for (Integer resourceId : resourceIds)
        {
            resources.add(m_resources.require(type, resourceId));
        }
        for (Integer userId : userIds)
        {
            // Admin flags and groups come from the stored user with this id.
            Subject subject = subject(userId);
            for (ResourceRef resource : resources)
            {
                // source does not depend on the user, but here it is recomputed for every user and
                // resource pair.
                Source source = source(resource);
                for (ICapability.Cap cap : caps)
                {
                    matrix.put(userId, resource.id, Capability.of(cap).getId(), reason(subject, resource, source, cap));
                }
            }
        }
        return matrix;
    }

    @Override
    public IEffectivePermissionsMatrix getEffectivePermissionTemplates(IAuthenticatedUser user, List<Integer> userIds,
                                                                       IPermissionTemplate.TemplateType templateType,
                                                                       List<Integer> projectIds)
    {
        // The columns are every capability of the content type rather than a list chosen by the
        // caller.
        List<ICapability.Cap> caps = ResourceCapabilities.caps(ResourceCapabilities.contentType(templateType));
        List<Integer> capabilityIds = caps.stream().map(cap -> Capability.of(cap).getId()).collect(Collectors.toList());
        EffectivePermissionsMatrix matrix = new EffectivePermissionsMatrix(userIds, projectIds, capabilityIds);
        List<ResourceRef> projects = new ArrayList<>();
        for (Integer projectId : projectIds)
        {
            projects.add(m_resources.require(IResource.Type.PROJECT, projectId));
        }
        for (Integer userId : userIds)
        {
            Subject subject = subject(userId);
            for (ResourceRef project : projects)
            {
                // Each project is resolved against its defaults for the template type, so explicit
                // answers come out as PROJECT_DEFAULT_*. The admin, owner and leader checks in
                // reason still come first.
                Source source = new Source(templateGrants(project.id, templateType), true);
                for (ICapability.Cap cap : caps)
                {
                    matrix.put(userId, project.id, Capability.of(cap).getId(), reason(subject, project, source, cap));
                }
            }
        }
        return matrix;
    }

    @Override
    public IAuthorizationFilter getPermissibleResourcesFilter(IAuthenticatedUser user, IResource.Type type,
                                                              List<ICapability.Cap> caps)
    {
        // The filter is computed eagerly. Every resource of the type on the caller's site is
        // resolved once, and the returned object only consults the frozen sets.
        Subject subject = subject(user);
        Set<Integer> ids = new LinkedHashSet<>();
        Set<String> repositoryUrls = new HashSet<>();
        for (ResourceRef resource : m_resources.all(type, user.getSiteId()))
        {
            Source source = source(resource);
            boolean permitted = true;
            for (ICapability.Cap cap : caps)
            {
                // A resource passes only if every listed capability is allowed. With an empty caps
                // list, every resource passes.
                permitted &= reason(subject, resource, source, cap).isAllowed();
            }
            if (permitted)
            {
                ids.add(resource.id);
                // Repository URLs of passing resources are collected, so callers can filter by URL
                // as well as by id.
                if (resource.repositoryUrl != null)
                {
                    repositoryUrls.add(resource.repositoryUrl);
                }
            }
        }
        return new IAuthorizationFilter()
        {
            @Override
            public boolean isPermissible(int resourceId)
            {
                return ids.contains(resourceId);
            }

            @Override
            public boolean isPermissible(String repositoryUrl)
            {
                return repositoryUrls.contains(repositoryUrl);
            }

            @Override
            public int size()
            {
                // Counts the permitted ids, not the URLs.
                return ids.size();
            }
        };
    }

    @Override
    public boolean isAdminOrProjectOwnerOrProjectLeader(IAuthenticatedUser user, int projectOwnerId, int projectId)
    {
        Subject subject = subject(user);
        ResourceRef project = m_resources.require(IResource.Type.PROJECT, projectId);
        // The owner comes from the argument rather than the stored project, and user id 0 never
        // counts as the owner. As in reason, a system admin passes on any site, while a site admin
        // passes only on the project's own site.
        return subject.systemAdmin || (subject.siteAdmin && subject.siteId == project.siteId)
            || (subject.userId != 0 && subject.userId == projectOwnerId) || isProjectLeader(subject, projectId);
    }

    @Override
    public boolean verifyUserCanPublishToProject(IAuthenticatedUser user, int projectId)
    {
        // Publishing means write on the project, resolved through the project's own grants.
        return isAllowed(user, IResource.Type.PROJECT, projectId, ICapability.Cap.write);
    }

    // ---------------------------------------------------------------- for the other services of the lower layer

    /** @return whether the user holds the capability on the resource */
    public boolean isAllowed(IAuthenticatedUser user, IResource.Type type, int resourceId, ICapability.Cap cap)
    {
        ResourceRef resource = m_resources.require(type, resourceId);
        // Same path as requireAllowed, but it returns the answer instead of throwing.
        return reason(subject(user), resource, source(resource), cap).isAllowed();
    }

    /**
     * Gives newly created content the defaults of its project: a workbook (and its views) the workbook
     * defaults, a data source the data source defaults. With the ProjectPermissionsTemplates feature off,
     * the project's own permissions serve as its defaults.
     */
    public void applyProjectDefaults(IResource.Type contentType, int resourceId, int projectId)
    {
        // Every content type other than a data source takes the workbook defaults.
        IResource.Type templated = contentType == IResource.Type.DATASOURCE ? IResource.Type.DATASOURCE
            : IResource.Type.WORKBOOK;
        List<Grant> defaults = containerGrants(IResource.Type.PROJECT, projectId, templated);
        // replaceGrants first drops the content's existing rows, so applying the defaults twice
        // leaves a single copy.
        replaceGrants(contentType, resourceId, defaults);
        if (contentType == IResource.Type.WORKBOOK)
        {
            // Each view of the workbook gets the same defaults, filtered to the capabilities a
            // view carries.
            for (ViewEntity view : m_resources.views(resourceId))
            {
                replaceGrants(IResource.Type.VIEW, view.getId(), defaults);
            }
        }
    }

    /** Gives the content the container's permissions, as far as the content's type carries them. */
    public void copyPermissions(IResource.Type containerType, int containerId, IResource.Type contentType,
                                int contentId)
    {
        // The content's existing rows are dropped first. Grants its type cannot carry are skipped.
        replaceGrants(contentType, contentId, containerGrants(containerType, containerId, contentType));
    }

    /**
     * Gives a site's new default project its starting permissions: the group (All Users) may view and publish
     * to it, interact with its workbooks and views and connect to its data sources.
     */
    public void grantDefaultProjectPermissions(int projectId, int groupId)
    {
        Table<PermissionEntity> permissions = m_store.table(PermissionEntity.class);
        // Two project rows, read and write, both allowed to the group.
        for (ICapability.Cap cap : new ICapability.Cap[] { ICapability.Cap.read, ICapability.Cap.write })
        {
            permissions.insert(new PermissionEntity(IResource.Type.PROJECT, projectId, GranteeType.Group, groupId, cap,
                ExplicitPermissionMode.GROUP_ALLOW));
        }
        Table<PermissionTemplateEntity> templates = m_store.table(PermissionTemplateEntity.class);
        // Workbook defaults come from the second workbook role in display order, data source
        // defaults from the first data source role. Reordering the roles in ResourceCapabilities
        // changes what new default projects grant.
        for (ICapability cap : ResourceCapabilities.roles(IResource.Type.WORKBOOK).get(1).getCapabilities())
        {
            templates.insert(new PermissionTemplateEntity(projectId, IPermissionTemplate.TemplateType.Workbook,
                GranteeType.Group, groupId, cap.getCap(), ExplicitPermissionMode.GROUP_ALLOW));
        }
        // Rows are inserted without looking for existing ones, so this expects a project that has
        // none yet.
        for (ICapability cap : ResourceCapabilities.roles(IResource.Type.DATASOURCE).get(0).getCapabilities())
        {
            templates.insert(new PermissionTemplateEntity(projectId, IPermissionTemplate.TemplateType.Datasource,
                GranteeType.Group, groupId, cap.getCap(), ExplicitPermissionMode.GROUP_ALLOW));
        }
    }

    /** Removes the permissions of a deleted resource (and the defaults of a deleted project). */
    public void deletePermissions(IResource.Type type, int resourceId)
    {
        // Only the given resource's rows go. Rows of its views, or defaults of its project, stay.
        m_store.table(PermissionEntity.class).deleteWhere(
            entry -> entry.getResourceType() == type && entry.getResourceId() == resourceId);
        if (type == IResource.Type.PROJECT)
        {
            m_store.table(PermissionTemplateEntity.class).deleteWhere(entry -> entry.getProjectId() == resourceId);
        }
    }

    // ---------------------------------------------------------------- resolution

    private EffectivePermissionReason reason(Subject subject, ResourceRef resource, Source source, ICapability.Cap cap)
    {
        // The checks run in a fixed order and the first match wins. For example, a site admin who
        // also holds a user deny on the resource still gets SITE_ADMIN.
        if (subject.systemAdmin)
        {
            return EffectivePermissionReason.SYSTEM_ADMIN;
        }
        // A subject from another site gets UNSPECIFIED before any site admin, owner or grant
        // check. System admins are not affected because their check comes first.
        if (subject.siteId != resource.siteId)
        {
            return EffectivePermissionReason.UNSPECIFIED;
        }
        if (subject.siteAdmin)
        {
            return EffectivePermissionReason.SITE_ADMIN;
        }
        // Excluding user id 0 stops an acting user with no site user from matching content whose
        // owner id is 0.
        if (subject.userId != 0 && subject.userId == resource.ownerId)
        {
            return EffectivePermissionReason.OWNER;
        }
        // Leadership of the resource's project covers the resource whatever its own grants say.
        if (isProjectLeader(subject, resource.projectId))
        {
            return EffectivePermissionReason.PROJECT_LEADER;
        }
        return explicitReason(subject, source, cap);
    }

    /**
     * A matching user grant returns at once, so it beats every group grant in either mode.
     * Otherwise all group grants are read, and one deny among the subject's groups outweighs any
     * number of allows. For example, a user in groups 3 and 7 with read allowed to group 3, denied
     * to group 7 and no user row gets GROUP_DENIED.
     */
    private EffectivePermissionReason explicitReason(Subject subject, Source source, ICapability.Cap cap)
    {
        boolean groupAllowed = false;
        boolean groupDenied = false;
        for (Grant grant : source.grants)
        {
            // Grants for other capabilities never affect the answer.
            if (grant.cap != cap)
            {
                continue;
            }
            if (grant.granteeType == GranteeType.User && grant.granteeId == subject.userId)
            {
                if (source.projectDefaults)
                {
                    return grant.mode.isAllowed() ? EffectivePermissionReason.PROJECT_DEFAULT_USER_ALLOWED
                        : EffectivePermissionReason.PROJECT_DEFAULT_USER_DENIED;
                }
                return grant.mode.isAllowed() ? EffectivePermissionReason.USER_ALLOWED
                    : EffectivePermissionReason.USER_DENIED;
            }
            if (grant.granteeType == GranteeType.Group && subject.groupIds.contains(grant.granteeId))
            {
                groupAllowed |= grant.mode.isAllowed();
                groupDenied |= !grant.mode.isAllowed();
            }
        }
        // Deny is checked before allow, which is what makes a group deny win.
        if (groupDenied)
        {
            return source.projectDefaults ? EffectivePermissionReason.PROJECT_DEFAULT_GROUP_DENIED
                : EffectivePermissionReason.GROUP_DENIED;
        }
        if (groupAllowed)
        {
            return source.projectDefaults ? EffectivePermissionReason.PROJECT_DEFAULT_GROUP_ALLOWED
                : EffectivePermissionReason.GROUP_ALLOWED;
        }
        // No user or group grant for this capability.
        return EffectivePermissionReason.UNSPECIFIED;
    }

    /** A leader of a project is its owner or a user allowed the project_leader capability on it. */
    private boolean isProjectLeader(Subject subject, int projectId)
    {
        ProjectEntity project = m_resources.project(projectId);
        // A missing project or user id 0 is never a leader.
        if (project == null || subject.userId == 0)
        {
            return false;
        }
        if (project.getOwnerId() == subject.userId)
        {
            return true;
        }
        // Only user and group grants of project_leader on the project's own rows count, even when
        // the project controls its content's permissions. explicitReason is called directly, so
        // the admin and owner checks of reason are not repeated here.
        Source source = new Source(grants(permissions(IResource.Type.PROJECT, projectId)), false);
        return explicitReason(subject, source, ICapability.Cap.project_leader).isAllowed();
    }

    /** @return the grants that decide the resource's permissions */
    private Source source(ResourceRef resource)
    {
        // Projects are never redirected. The order matches fetchSourcePermissionsResources: a
        // controlled project first, then a tabbed workbook.
        if (resource.type != IResource.Type.PROJECT)
        {
            ProjectEntity project = m_resources.project(resource.projectId);
            if (project != null && isControlled(project))
            {
                IPermissionTemplate.TemplateType templateType = resource.type == IResource.Type.DATASOURCE
                    ? IPermissionTemplate.TemplateType.Datasource : IPermissionTemplate.TemplateType.Workbook;
                // Data sources take the data source defaults, and every other content type takes
                // the workbook defaults.
                return new Source(templateGrants(project.getId(), templateType), true);
            }
        }
        if (resource.type == IResource.Type.VIEW)
        {
            WorkbookEntity workbook = m_resources.workbook(resource.workbookId);
            if (workbook != null && workbook.getDisplayTabs())
            {
                // A tabbed view's own rows are ignored in favour of its workbook's rows.
                return new Source(grants(permissions(IResource.Type.WORKBOOK, workbook.getId())), false);
            }
        }
        return new Source(grants(permissions(resource.type, resource.id)), false);
    }

    /**
     * @return the grants a container hands to its contents: a project its defaults for the content type
     * (its own permissions with the templates feature off), a workbook its own permissions
     */
    private List<Grant> containerGrants(IResource.Type containerType, int containerId, IResource.Type contentType)
    {
        if (containerType == IResource.Type.PROJECT && contentType != IResource.Type.PROJECT)
        {
            if (!m_configuration.isProjectPermissionsTemplatesEnabled())
            {
                // With the templates feature off, the project's own rows, including project-only
                // capabilities, are returned. Callers filter them by the content type.
                return grants(permissions(IResource.Type.PROJECT, containerId));
            }
            IPermissionTemplate.TemplateType templateType = contentType == IResource.Type.DATASOURCE
                ? IPermissionTemplate.TemplateType.Datasource : IPermissionTemplate.TemplateType.Workbook;
            return templateGrants(containerId, templateType);
        }
        // For any other container, or a project under a project, the container's own rows are
        // returned.
        return grants(permissions(containerType, containerId));
    }

    private void replaceGrants(IResource.Type type, int resourceId, List<Grant> grants)
    {
        // Grants the target type cannot carry are dropped without error.
        Set<ICapability.Cap> supported = ResourceCapabilities.capSet(type);
        Table<PermissionEntity> table = m_store.table(PermissionEntity.class);
        // Deleting before inserting makes the result exactly the filtered grants, with nothing
        // left from before.
        table.deleteWhere(entry -> entry.getResourceType() == type && entry.getResourceId() == resourceId);
        for (Grant grant : grants)
        {
            if (supported.contains(grant.cap))
            {
                table.insert(new PermissionEntity(type, resourceId, grant.granteeType, grant.granteeId, grant.cap,
                    grant.mode));
            }
        }
    }

    private boolean isControlled(ProjectEntity project)
    {
        // Both the project's own flag and the site-wide feature must be on.
        return project.isControlledPermissionsEnabled() && m_configuration.isProjectControlledPermissionsEnabled();
    }

    // ---------------------------------------------------------------- checks

    private void requireAllowed(IAuthenticatedUser user, ResourceRef resource, ICapability.Cap cap)
    {
        if (!reason(subject(user), resource, source(resource), cap).isAllowed())
        {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                "User " + user.getName() + " lacks " + cap + " on " + resource.type + " " + resource.id);
        }
    }

    /**
     * @throws PermissionDeniedException unless the user may change the resource's permissions
     * @throws ForbiddenOperationException when the resource's project controls its permissions
     */
    private ResourceRef requireChangeable(IAuthenticatedUser user, IResource.Type type, int resourceId)
    {
        ResourceRef resource = m_resources.require(type, resourceId);
        // Project permissions need project_leader, content permissions need change_permissions.
        // The caller check comes before the lock check, so a caller lacking the capability gets
        // PermissionDeniedException even on locked content.
        requireAllowed(user, resource,
            type == IResource.Type.PROJECT ? ICapability.Cap.project_leader : ICapability.Cap.change_permissions);
        if (type != IResource.Type.PROJECT)
        {
            ProjectEntity project = m_resources.project(resource.projectId);
            if (project != null && isControlled(project))
            {
                throw new ForbiddenOperationException(ProjectErrorCode.PROJECT_PERMISSIONS_LOCKED,
                    "The permissions of project " + project.getId() + " are locked to the project");
            }
        }
        return resource;
    }

    /** @return the project id, once the user is found to be an admin, the owner or a leader of the project */
    private int requireLeader(IAuthenticatedUser user, int projectId)
    {
        // Admins, the project owner and project_leader holders pass through reason. Everyone else
        // is refused.
        requireAllowed(user, m_resources.require(IResource.Type.PROJECT, projectId), ICapability.Cap.project_leader);
        return projectId;
    }

    /**
     * @return the permissions, once each is found to name a capability the resource type carries and a mode of
     * its grantee's type, and no two of them to allow and deny one capability to one grantee
     */
    private Collection<ExplicitPermission> validated(Set<ExplicitPermission> permissions,
                                                     Set<ICapability.Cap> supported)
    {
        // The key is a List of grantee type, grantee id and capability. List equality compares the
        // elements, so two permissions that differ only in mode share a key.
        Map<List<Object>, ExplicitPermission> byKey = new LinkedHashMap<>();
        for (ExplicitPermission permission : nonNull(permissions))
        {
            if (permission.getCap() == null || !supported.contains(permission.getCap().getCap()))
            {
                ICapability.Cap cap = permission.getCap() == null ? null : permission.getCap().getCap();
                throw new InvalidCapabilityException(ProjectErrorCode.INVALID_CAPABILITY,
                    "Capability " + cap + " does not apply here", cap);
            }
            // The mode must belong to the same grantee type as the permission, and a null mode is
            // refused.
            if (permission.getPerm() == null || permission.getPerm().getGranteeType() != permission.getGranteeType())
            {
                throw new PermissionModificationException(CommonErrorCode.UNEXPECTED_PARAMETER_VALUE,
                    "Permission " + permission.getPerm() + " cannot be given to a " + permission.getGranteeType());
            }
            List<Object> key = key(permission.getGranteeType(), permission.getGranteeId(), permission.getCap().getCap());
            // Same key with the same mode: the later entry replaces the earlier and one is kept.
            // Same key with the other mode: conflict.
            ExplicitPermission other = byKey.put(key, permission);
            if (other != null && other.getPerm() != permission.getPerm())
            {
                throw conflict(permission);
            }
        }
        // Values in the order their keys were first seen.
        return byKey.values();
    }

    private static PermissionConflictException conflict(ExplicitPermission permission)
    {
        return new PermissionConflictException(ProjectErrorCode.PERMISSION_CONFLICT,
            permission.getGranteeType() + " " + permission.getGranteeId() + " would be both allowed and denied "
                + permission.getCap(), permission.getGranteeId(), permission.getGranteeType(),
            permission.getCap().getCap());
    }

    // ---------------------------------------------------------------- store access

    private List<PermissionEntity> permissions(IResource.Type type, int resourceId)
    {
        return m_store.table(PermissionEntity.class).find(
            entry -> entry.getResourceType() == type && entry.getResourceId() == resourceId);
    }

    private List<PermissionTemplateEntity> templates(int projectId, IPermissionTemplate.TemplateType templateType)
    {
        return m_store.table(PermissionTemplateEntity.class).find(
            entry -> entry.getProjectId() == projectId && entry.getTemplateType() == templateType);
    }

    private PermissionEntity permissionEntry(IResource.Type type, int resourceId, ExplicitPermission permission)
    {
        // With no capability, no row can match.
        if (permission.getCap() == null)
        {
            return null;
        }
        return m_store.table(PermissionEntity.class).findOne(
            entry -> entry.getResourceType() == type && entry.getResourceId() == resourceId
                && entry.getGranteeType() == permission.getGranteeType()
                && entry.getGranteeId() == permission.getGranteeId() && entry.getCap() == permission.getCap().getCap());
    }

    private PermissionTemplateEntity templateEntry(int projectId, IPermissionTemplate.TemplateType templateType,
                                                   ExplicitPermission template)
    {
        if (template.getCap() == null)
        {
            return null;
        }
        // At most one row is expected per project, template type, grantee and capability, which
        // the add and set methods keep by updating or skipping matches.
        return m_store.table(PermissionTemplateEntity.class).findOne(
            entry -> entry.getProjectId() == projectId && entry.getTemplateType() == templateType
                && entry.getGranteeType() == template.getGranteeType()
                && entry.getGranteeId() == template.getGranteeId() && entry.getCap() == template.getCap().getCap());
    }

    private List<Grant> templateGrants(int projectId, IPermissionTemplate.TemplateType templateType)
    {
        List<Grant> grants = new ArrayList<>();
        for (PermissionTemplateEntity template : templates(projectId, templateType))
        {
            // Template rows become grants of the same shape as resource rows, so explicitReason
            // handles both.
            grants.add(new Grant(template.getGranteeType(), template.getGranteeId(), template.getCap(),
                template.getPermission()));
        }
        return grants;
    }

    private static List<Grant> grants(List<PermissionEntity> permissions)
    {
        List<Grant> grants = new ArrayList<>();
        for (PermissionEntity permission : permissions)
        {
            grants.add(new Grant(permission.getGranteeType(), permission.getGranteeId(), permission.getCap(),
                permission.getPermission()));
        }
        return grants;
    }

    private Subject subject(IAuthenticatedUser user)
    {
        IUser siteUser = user.getUser();
        // The content admin flag serves as the site admin flag. An acting user with no site user
        // has no groups.
        return new Subject(user.getUserId(), user.getSiteId(), user.isSystemAdmin(), user.isContentAdmin(),
            siteUser == null ? null : siteUser.getGroupIds());
    }

    private Subject subject(int userId)
    {
        // A null user for this id becomes ResourceNotFoundException.
        IUser user = m_userService.getUserForId(userId);
        if (user == null)
        {
            throw new ResourceNotFoundException(IUser.class, userId);
        }
        return new Subject(user.getId(), user.getSiteId(), user.isSystemAdmin(), user.isContentAdmin(),
            user.getGroupIds());
    }

    private static List<Object> key(GranteeType granteeType, int granteeId, ICapability.Cap cap)
    {
        List<Object> key = new ArrayList<>(3);
        key.add(granteeType);
        key.add(granteeId);
        key.add(cap);
        return key;
    }

    private static <T> Set<T> nonNull(Set<T> set)
    {
        // Lets callers loop over an absent set as if it were empty.
        return set == null ? Collections.<T>emptySet() : set;
    }

    /**
     * The id, name and type of a resource.
     */
    private static final class ResourceName implements IResourceName
    {
        private final int m_id;
        private final String m_name;
        private final IResource.Type m_type;

        ResourceName(int id, String name, IResource.Type type)
        {
            m_id = id;
            m_name = name;
            m_type = type;
        }

        @Override
        public Integer getId()
        {
            // Boxed from an int field, so it is never null.
            return m_id;
        }

        @Override
        public String getName()
        {
            return m_name;
        }

        @Override
        public IResource.Type getType()
        {
            return m_type;
        }
    }
}
