package com.elverel.domain.authorization;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.elverel.domain.content.IProject;
import com.elverel.domain.content.IResource;
import com.elverel.domain.content.IResourceName;
import com.elverel.domain.user.IAuthenticatedUser;

/**
 * Explicit permissions, project defaults and the effective permissions they resolve to.
 * The leading {@code context} argument of the changing calls is the caller's context; every caller passes null.
 */
public interface IAuthorizationService
{
    /** @return the site's service process user (a system admin) of the default site */
    IAuthenticatedUser getAuthenticatedServiceProcessUser();

    /** @return the service process user acting on the given site */
    IAuthenticatedUser getAuthenticatedServiceProcessUser(int siteId);

    /** @return the given user of the caller's site acting as a system admin */
    IAuthenticatedUser impersonateUserAsSystemAdmin(IAuthenticatedUser user, int userId, String reason);

    List<ICapability> getAllCapabilities();

    /**
     * Looks the capability up by its Cap constant.
     */
    ICapability getCapability(ICapability.Cap cap);

    /**
     * Looks the capability up by the numeric id that ICapability.getId returns.
     */
    ICapability getCapability(int capabilityId);

    /**
     * Returns the capabilities in the order they are shown for that resource type.
     */
    List<ICapability> getCapabilitiesInDisplayOrder(IResource.Type type);

    /**
     * Returns the roles in the order they are shown for that resource type.
     */
    List<IRole> getRolesInDisplayOrder(IResource.Type type);

    List<IPermission> fetchPermissionsForResource(IAuthenticatedUser user, IResource.Type type, int resourceId);

    /** @return the permissions of the project that new content of a project takes (the project's own ones) */
    List<IPermission> fetchPermissionTemplatesForResource(IAuthenticatedUser user, IResource.Type type, int projectId);

    List<IPermissionTemplate> fetchPermissionTemplatesForProject(IAuthenticatedUser user,
                                                                 IPermissionTemplate.TemplateType templateType,
                                                                 int projectId);

    /** @return for each resource whose permissions come from another resource, that resource */
    Map<Integer, IResourceName> fetchSourcePermissionsResources(IAuthenticatedUser user, Collection<Integer> resourceIds,
                                                                IResource.Type type);

    /**
     * Permissions that are equal as ExplicitPermission values count once in the set, because
     * equality covers the grantee, its type, the Cap and the mode.
     */
    void addPermissionsForResource(Object context, IAuthenticatedUser user, IResource.Type type, int resourceId,
                                   Set<ExplicitPermission> permissions);

    /**
     * The permission to delete is matched as an ExplicitPermission value, which compares
     * capabilities by their Cap.
     */
    void deletePermissionForResource(Object context, IAuthenticatedUser user, IResource.Type type, int resourceId,
                                     ExplicitPermission permission);

    /** Sets the given permissions and removes the grantee / capability pairs listed as unspecified. */
    void setPermissionsForResource(Object context, IAuthenticatedUser user, IResource.Type type, int resourceId,
                                   Set<ExplicitPermission> permissions, Set<ExplicitPermission> unspecified);

    /**
     * This takes the project itself, while setPermissionTemplates takes only its id.
     */
    void addPermissionTemplates(Object context, IAuthenticatedUser user, IProject project,
                                Set<ExplicitPermission> templates, IPermissionTemplate.TemplateType templateType);

    void setPermissionTemplates(Object context, IAuthenticatedUser user, IPermissionTemplate.TemplateType templateType,
                                int projectId, Set<ExplicitPermission> templates, Set<ExplicitPermission> unspecified);

    /** @return the permissions of the container that its contents of the given type can carry */
    Set<ExplicitPermission> getSupportedContainerPermissions(IAuthenticatedUser user, int siteId,
                                                             IResource.Type containerType, int containerId,
                                                             IResource.Type contentType);

    /**
     * The returned matrix holds an effective permission for every combination of the given users,
     * resources and capabilities.
     */
    IEffectivePermissionsMatrix getEffectivePermissions(IAuthenticatedUser user, List<Integer> userIds,
                                                        IResource.Type type, List<Integer> resourceIds,
                                                        List<ICapability.Cap> caps);

    /**
     * Like getEffectivePermissions, but over the project templates of one template type; no
     * capabilities are passed.
     */
    IEffectivePermissionsMatrix getEffectivePermissionTemplates(IAuthenticatedUser user, List<Integer> userIds,
                                                                IPermissionTemplate.TemplateType templateType,
                                                                List<Integer> projectIds);

    /**
     * A resource passes the filter only when the user holds all the given capabilities on it.
     */
    IAuthorizationFilter getPermissibleResourcesFilter(IAuthenticatedUser user, IResource.Type type,
                                                       List<ICapability.Cap> caps);

    boolean isAdminOrProjectOwnerOrProjectLeader(IAuthenticatedUser user, int projectOwnerId, int projectId);

    boolean verifyUserCanPublishToProject(IAuthenticatedUser user, int projectId);
}
