package com.elverel.domain.content;

import com.elverel.domain.user.IAuthenticatedUser;

/**
 * Work across all content of a container or an owner.
 */
public interface IContentManagementService
{
    /**
     * Gives the contents of a project (its workbooks, their views and its data sources) or of a workbook
     * (its views) the container's permissions.
     */
    void assignPermissionsToContents(IAuthenticatedUser user, int containerId, IResource.Type containerType,
                                     IProgressUpdateCallback progress);

    /** Gives every project, workbook, view and data source the old owner owns to the new owner. */
    void transferUserOwnedContents(Object context, IAuthenticatedUser user, int oldOwnerId, int newOwnerId);
}
