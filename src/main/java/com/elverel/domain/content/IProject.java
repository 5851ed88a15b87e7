package com.elverel.domain.content;

import java.util.Date;

/**
 * A project: a named folder of workbooks and data sources in a site, with an owner.
 */
public interface IProject extends IResource
{
    String getName();

    String getDescription();

    /**
     * Changed by setProjectOwner and transferProjectOwnership in IProjectService.
     */
    int getOwnerId();

    Date getCreatedAt();

    Date getUpdatedAt();

    /** @return true when the project's defaults decide the permissions of its content */
    boolean isControlledPermissionsEnabled();

    /** @return true for the project every site starts with */
    boolean isDefaultProject();
}
