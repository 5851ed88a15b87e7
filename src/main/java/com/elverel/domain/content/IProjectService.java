package com.elverel.domain.content;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.user.IAuthenticatedUser;

/**
 * Projects of a site: create, rename, describe, lock, delete and look up.
 * The leading {@code context} argument of the changing calls is the caller's context; every caller passes null.
 */
public interface IProjectService
{
    /**
     * How many workbooks, views and data sources a project holds.
     */
    class ContentsCounts
    {
        /**
         * Boxed counts, so any of them can be null; unbox with care.
         */
        public final Integer workbookCount;
        public final Integer viewCount;
        public final Integer datasourceCount;

        /**
         * Three Integers in the order workbooks, views, data sources; a swap still compiles.
         */
        public ContentsCounts(Integer workbookCount, Integer viewCount, Integer datasourceCount)
        {
            this.workbookCount = workbookCount;
            this.viewCount = viewCount;
            this.datasourceCount = datasourceCount;
        }
    }

    /**
     * controlledPermissions is the lock flag: when true, the project's defaults decide the
     * permissions of its content.
     */
    IProject createProject(Object context, IAuthenticatedUser user, String name, String description,
                           boolean controlledPermissions);

    /** Changes the given fields; a null name, description or lock flag leaves that field as it is. */
    IProject updateProject(Object context, IAuthenticatedUser user, int projectId, String name, String description,
                           Boolean controlledPermissions);

    /**
     * Sets one field; updateProject sets several at once, with null meaning unchanged.
     */
    void setProjectName(Object context, IAuthenticatedUser user, int projectId, String name);

    void setProjectDescription(Object context, IAuthenticatedUser user, int projectId, String description);

    /**
     * projectId is boxed here but an int in setProjectName.
     */
    void setProjectOwner(Object context, IAuthenticatedUser user, Integer projectId, int ownerId);

    /**
     * Sets the same flag value on every listed project.
     */
    void setProjectControlledPermissionsEnabled(Object context, IAuthenticatedUser user, List<Integer> projectIds,
                                                boolean enabled);

    /** Gives every project of the old owner to the new owner. */
    void transferProjectOwnership(Object context, IAuthenticatedUser user, int oldOwnerId, int newOwnerId);

    /** Deletes the project with its workbooks, views and data sources. */
    void deleteProject(IAuthenticatedUser user, Integer projectId, IProgressUpdateCallback progress);

    /** Deletes the project; allowed to the project's leaders as well as its owner and admins. */
    void deleteProjectWPermissionAssignedToAnotherUser(IAuthenticatedUser user, int projectId);

    IProject getProject(IAuthenticatedUser user, int projectId);

    IProject getProjectByName(IAuthenticatedUser user, String name);

    /**
     * The site comes from siteId, not from the user.
     */
    IProject getProjectBySiteIdAndLuid(IAuthenticatedUser user, int siteId, String luid);

    /**
     * The project every site starts with, for which IProject.isDefaultProject is true.
     */
    IProject getDefaultProject(IAuthenticatedUser user, int siteId);

    Collection<IProject> getProjectsForIds(IAuthenticatedUser user, Collection<Integer> projectIds);

    PageOfItems<IProject> getProjectsForUserSite(IAuthenticatedUser user, FilterParams filterParams,
                                                 List<SortOrderClause> sortOrderClauses, PagingParams pagingParams);

    PageOfItems<IProjectName> getProjectNames(IAuthenticatedUser user, FilterParams filterParams,
                                              List<SortOrderClause> sortOrderClauses, PagingParams pagingParams);

    Collection<IProjectName> getProjectNamesForWorkbookIds(IAuthenticatedUser user, List<Integer> workbookIds);

    Collection<IProjectName> getProjectNamesForViewIds(IAuthenticatedUser user, List<Integer> viewIds);

    /**
     * Per project id; the counts inside may be null.
     */
    Map<Integer, ContentsCounts> getProjectsContentsCounts(IAuthenticatedUser user, List<Integer> projectIds);

    /** @return per project id, the number of workbooks and data sources in it (at least 1) */
    Map<Integer, Integer> getProjectSizes(IAuthenticatedUser user, Collection<Integer> projectIds);

    /** @return per owner id, how many of the site's projects (matching the filter) the owner has */
    Map<Integer, Integer> getOwnerIdToProjectCountMap(IAuthenticatedUser user, FilterParams filterParams);

    /**
     * userId is the user asked about, not necessarily the caller.
     */
    boolean isUserOwnerOfAnyProject(IAuthenticatedUser user, int userId);

    /** @return for each content action on the project, whether the user may take it */
    Map<ContentAction, Boolean> getActionPermissions(IAuthenticatedUser user, int projectId);
}
