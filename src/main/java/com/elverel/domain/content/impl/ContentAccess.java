package com.elverel.domain.content.impl;

import java.util.Collections;
import java.util.function.Predicate;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import com.elverel.domain.authorization.IAuthorizationFilter;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.authorization.ICapability;
import com.elverel.domain.content.IResource;
import com.elverel.domain.content.ResourceNotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.UserCannotSeeException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.model.workgroup.store.InMemoryStore;
import com.elverel.model.workgroup.store.Table;

/**
 * Finds workbooks and views in the user's site and tells what the user may do with them. Admins and the
 * owner may do everything; anyone else needs the capability on the workbook (a view goes by its workbook),
 * as the authorization service grants it.
 */
@Component
public class ContentAccess
{
    /**
     * The store holds one table per entity class, and the two accessors below read workbooks and
     * views from it.
     */
    @Autowired
    private InMemoryStore m_store;

    @Autowired
    private IAuthorizationService m_authorizationService;

    public Table<WorkbookEntity> workbooks()
    {
        return m_store.table(WorkbookEntity.class);
    }

    public Table<ViewEntity> views()
    {
        return m_store.table(ViewEntity.class);
    }

    public boolean isAdmin(IAuthenticatedUser user)
    {
        return user.isSystemAdmin() || user.isContentAdmin();
    }

    /** @return a test, made once for many workbooks, of whether the user holds the capability on a workbook */
    public Predicate<WorkbookEntity> permitted(IAuthenticatedUser user, ICapability.Cap cap)
    {
        // Admins skip the authorization service entirely but are still held to their own site.
        if (isAdmin(user))
        {
            return workbook -> workbook.getSiteId() == user.getSiteId();
        }
        // This is fetched once per call to permitted, so a caller testing many workbooks should
        // keep the returned predicate rather than call may for each one.
        IAuthorizationFilter filter =
            m_authorizationService.getPermissibleResourcesFilter(user, IResource.Type.WORKBOOK, Collections.singletonList(cap));
        // The site check comes first. The owner then passes without the filter, and anyone else
        // needs the filter to grant the capability.
        return workbook -> workbook.getSiteId() == user.getSiteId()
            && (workbook.getOwnerId() == user.getUserId() || filter.isPermissible(workbook.getId()));
    }

    public boolean may(IAuthenticatedUser user, WorkbookEntity workbook, ICapability.Cap cap)
    {
        // This builds a fresh predicate, so each call queries the authorization service again
        // unless the user is an admin.
        return permitted(user, cap).test(workbook);
    }

    /** @throws PermissionDeniedException unless the user holds the capability on the workbook */
    public void require(IAuthenticatedUser user, WorkbookEntity workbook, ICapability.Cap cap)
    {
        if (!may(user, workbook, cap))
        {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                "User " + user.getUserId() + " lacks " + cap + " on workbook " + workbook.getId());
        }
    }

    /** @throws ResourceNotFoundException when the site has no workbook of that id */
    public WorkbookEntity workbook(IAuthenticatedUser user, int workbookId)
    {
        WorkbookEntity workbook = workbooks().get(workbookId);
        // A workbook of another site is reported as not found, not as denied, so its id looks the
        // same as an id that does not exist.
        if (workbook == null || workbook.getSiteId() != user.getSiteId())
        {
            throw new ResourceNotFoundException("Workbook", Integer.toString(workbookId));
        }
        return workbook;
    }

    /** @throws ResourceNotFoundException when the site has no view of that id */
    public ViewEntity view(IAuthenticatedUser user, int viewId)
    {
        ViewEntity view = views().get(viewId);
        if (view == null || view.getSiteId() != user.getSiteId())
        {
            throw new ResourceNotFoundException("View", Integer.toString(viewId));
        }
        return view;
    }

    /** @throws UserCannotSeeException unless the user may read the workbook */
    public <T extends WorkbookEntity> T readable(IAuthenticatedUser user, T workbook)
    {
        if (!may(user, workbook, ICapability.Cap.read))
        {
            throw new UserCannotSeeException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                "User " + user.getUserId() + " cannot see workbook " + workbook.getId());
        }
        return workbook;
    }

    /** @throws UserCannotSeeException unless the user may read the view's workbook */
    public ViewEntity readable(IAuthenticatedUser user, ViewEntity view)
    {
        // A view has no permission test of its own. It is readable exactly when its workbook is
        // readable, and the workbook's site check also covers the view.
        readable(user, workbooks().require(view.getWorkbookId()));
        return view;
    }
}
