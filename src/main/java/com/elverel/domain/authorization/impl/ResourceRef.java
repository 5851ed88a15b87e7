package com.elverel.domain.authorization.impl;

import com.elverel.domain.content.IResource;

/**
 * What permission checks need to know of a project, workbook, view or data source.
 */
final class ResourceRef
{
    /**
     * A value snapshot: fields are read from the entity when Resources builds it, so later edits
     * to the entity are not seen.
     */
    final IResource.Type type;
    final int id;
    final int siteId;
    final int ownerId;
    /** the project itself for a project */
    final int projectId;
    /** the workbook of a view, else 0 */
    final int workbookId;
    final String name;
    /**
     * Null for a project.
     */
    final String repositoryUrl;

    ResourceRef(IResource.Type type, int id, int siteId, int ownerId, int projectId, int workbookId, String name,
                String repositoryUrl)
    {
        this.type = type;
        this.id = id;
        this.siteId = siteId;
        this.ownerId = ownerId;
        this.projectId = projectId;
        this.workbookId = workbookId;
        this.name = name;
        this.repositoryUrl = repositoryUrl;
    }
}
