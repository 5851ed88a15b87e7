/*
 * Applies permission defaults to everything inside a project or workbook, and moves ownership of
 * content from one user to another, working directly on the entities in the in-memory store. For a
 * project, it checks the site and whether the caller is an admin, owner or leader. It then has the
 * authorization service apply the project's defaults to each of the project's workbooks and
 * datasources. For a workbook, it copies the workbook's permissions onto each of its views. Both
 * paths report percent progress through the optional callback and end with a full report;
 * ownership transfer is open only to system or content admins.
 */
package com.elverel.domain.content.impl;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

import com.elverel.domain.authorization.ICapability;
import com.elverel.domain.authorization.impl.AuthorizationService;
import com.elverel.domain.content.IContentManagementService;
import com.elverel.domain.content.IProgressUpdateCallback;
import com.elverel.domain.content.IResource;
import com.elverel.domain.content.ResourceNotFoundException;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.model.workgroup.store.InMemoryStore;

/**
 * Work over all the content of a container (project or workbook) or of an owner.
 */
@Service
public class ContentManagementService implements IContentManagementService
{
    @Autowired
    private InMemoryStore m_store;

    /**
     * Spring injects a proxy here that looks up the authorization service on first use, so that
     * bean need not be built before this service.
     */
    @Autowired
    @Lazy
    private AuthorizationService m_authorizationService;

    @Override
    public void assignPermissionsToContents(IAuthenticatedUser user, int containerId, IResource.Type containerType,
                                            IProgressUpdateCallback progress)
    {
        if (containerType == IResource.Type.PROJECT)
        {
            ProjectEntity project = m_store.table(ProjectEntity.class).get(containerId);
            // A system admin may reach a project of any site. Anyone else gets not-found for
            // another site's project, the same answer as for a missing id.
            if (project == null || (!user.isSystemAdmin() && project.getSiteId() != user.getSiteId()))
            {
                throw new ResourceNotFoundException(IResource.Type.PROJECT.toString(), Integer.toString(containerId));
            }
            if (!m_authorizationService.isAdminOrProjectOwnerOrProjectLeader(user, project.getOwnerId(), containerId))
            {
                throw denied(user, containerType, containerId);
            }
            // Workbooks and datasources are both collected before any work starts, so the total,
            // and with it each percent, is known up front.
            List<WorkbookEntity> workbooks =
                m_store.table(WorkbookEntity.class).find(workbook -> workbook.getProjectId() == containerId);
            List<DatasourceEntity> datasources =
                m_store.table(DatasourceEntity.class).find(datasource -> datasource.getProjectId() == containerId);
            int total = workbooks.size() + datasources.size();
            int done = 0;
            for (WorkbookEntity workbook : workbooks)
            {
                m_authorizationService.applyProjectDefaults(IResource.Type.WORKBOOK, workbook.getId(), containerId);
                // Progress counts finished items over both lists: with 3 workbooks and 1
                // datasource the callback sees 25, 50, 75, then 100.
                report(progress, ++done, total);
            }
            for (DatasourceEntity datasource : datasources)
            {
                m_authorizationService.applyProjectDefaults(IResource.Type.DATASOURCE, datasource.getId(), containerId);
                report(progress, ++done, total);
            }
            // The closing report always sends 100. It is the only report when the project holds
            // nothing, and after a non-empty run it repeats the last 100.
            report(progress, total, total);
        }
        else if (containerType == IResource.Type.WORKBOOK)
        {
            // In this branch, access is decided by the change_permissions capability on the
            // workbook itself rather than by project ownership or leadership.
            if (!m_authorizationService.isAllowed(user, IResource.Type.WORKBOOK, containerId,
                ICapability.Cap.change_permissions))
            {
                throw denied(user, containerType, containerId);
            }
            List<ViewEntity> views = m_store.table(ViewEntity.class).find(view -> view.getWorkbookId() == containerId);
            int done = 0;
            for (ViewEntity view : views)
            {
                m_authorizationService.copyPermissions(IResource.Type.WORKBOOK, containerId, IResource.Type.VIEW,
                    view.getId());
                report(progress, ++done, views.size());
            }
            report(progress, views.size(), views.size());
        }
        else
        {
            // Views, datasources and every other type are rejected before anything is changed.
            throw new InvalidParameterException(CommonErrorCode.UNEXPECTED_PARAMETER_VALUE,
                "Only projects and workbooks contain content, not " + containerType);
        }
    }

    @Override
    public void transferUserOwnedContents(Object context, IAuthenticatedUser user, int oldOwnerId, int newOwnerId)
    {
        if (!user.isSystemAdmin() && !user.isContentAdmin())
        {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                "Only admins transfer content between owners");
        }
        // Matches go by owner id alone, across every entity in each table, and the four tables are
        // updated one after another.
        m_store.table(ProjectEntity.class).find(project -> project.getOwnerId() == oldOwnerId)
            .forEach(project -> project.setOwnerId(newOwnerId));
        m_store.table(WorkbookEntity.class).find(workbook -> workbook.getOwnerId() == oldOwnerId)
            .forEach(workbook -> workbook.setOwnerId(newOwnerId));
        m_store.table(ViewEntity.class).find(view -> view.getOwnerId() == oldOwnerId)
            .forEach(view -> view.setOwnerId(newOwnerId));
        m_store.table(DatasourceEntity.class).find(datasource -> datasource.getOwnerId() == oldOwnerId)
            .forEach(datasource -> datasource.setOwnerId(newOwnerId));
    }

    private static void report(IProgressUpdateCallback progress, int done, int total)
    {
        if (progress != null)
        {
            // Gives an integer percent, rounded down: 1 of 3 gives 33. A zero total counts as 100,
            // so an empty container never divides by zero.
            progress.onProgressUpdate(total == 0 ? 100 : done * 100 / total);
        }
    }

    private static PermissionDeniedException denied(IAuthenticatedUser user, IResource.Type type, int id)
    {
        // Returned rather than thrown, so callers write throw denied(...) and the compiler sees
        // that the branch ends there.
        return new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
            "User " + user.getName() + " may not change the permissions of " + type + " " + id);
    }
}
