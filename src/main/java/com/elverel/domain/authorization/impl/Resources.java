/*
 * Turns the store's project, workbook, view and data source rows into ResourceRef values for
 * permission checks, and offers a few direct lookups of child content. find and all dispatch on
 * the resource type to the matching store table and convert each row through one private builder
 * per type. require wraps find so that it throws instead of returning null. A view's ref needs its
 * workbook to get the project id, so a view whose workbook is missing from the store yields no
 * ref.
 */
package com.elverel.domain.authorization.impl;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import com.elverel.domain.content.IResource;
import com.elverel.domain.content.ResourceNotFoundException;
import com.elverel.domain.content.impl.DatasourceEntity;
import com.elverel.domain.content.impl.ProjectEntity;
import com.elverel.domain.content.impl.ViewEntity;
import com.elverel.domain.content.impl.WorkbookEntity;
import com.elverel.model.workgroup.store.InMemoryStore;

/**
 * Reads the projects, workbooks, views and data sources of the store as permission checks see them.
 */
@Component
public class Resources
{
    @Autowired
    private InMemoryStore m_store;

    /** @return the resource, or null when there is none */
    ResourceRef find(IResource.Type type, int id)
    {
        // A null type throws a NullPointerException at the switch, and types outside the four
        // cases give null.
        switch (type)
        {
            case PROJECT:
                ProjectEntity project = m_store.table(ProjectEntity.class).get(id);
                return project == null ? null : project(project);
            case WORKBOOK:
                WorkbookEntity workbook = m_store.table(WorkbookEntity.class).get(id);
                return workbook == null ? null : workbook(workbook);
            case VIEW:
                ViewEntity view = m_store.table(ViewEntity.class).get(id);
                return view == null ? null : view(view);
            case DATASOURCE:
                DatasourceEntity datasource = m_store.table(DatasourceEntity.class).get(id);
                return datasource == null ? null : datasource(datasource);
            default:
                return null;
        }
    }

    /** @throws ResourceNotFoundException when there is no such resource */
    ResourceRef require(IResource.Type type, int id)
    {
        ResourceRef resource = find(type, id);
        if (resource == null)
        {
            // The exception carries the type's string form and the id as text.
            throw new ResourceNotFoundException(type.toString(), Integer.toString(id));
        }
        return resource;
    }

    /** @return every resource of the type in the site */
    List<ResourceRef> all(IResource.Type type, int siteId)
    {
        List<ResourceRef> resources = new ArrayList<>();
        switch (type)
        {
            case PROJECT:
                // Every row of the table is read, from all sites, and the site filter is applied
                // below.
                m_store.table(ProjectEntity.class).all().forEach(project -> resources.add(project(project)));
                break;
            case WORKBOOK:
                m_store.table(WorkbookEntity.class).all().forEach(workbook -> resources.add(workbook(workbook)));
                break;
            case VIEW:
                m_store.table(ViewEntity.class).all().forEach(view -> resources.add(view(view)));
                break;
            case DATASOURCE:
                m_store.table(DatasourceEntity.class).all().forEach(datasource -> resources.add(datasource(datasource)));
                break;
            default:
                break;
        }
        // Drops views left without a workbook and any resource of another site; with no match the
        // result is an empty, modifiable list.
        resources.removeIf(resource -> resource == null || resource.siteId != siteId);
        return resources;
    }

    /**
     * Returns the entity itself, or null when the id has no row, which is the case find tests for.
     */
    ProjectEntity project(int projectId)
    {
        return m_store.table(ProjectEntity.class).get(projectId);
    }

    WorkbookEntity workbook(int workbookId)
    {
        return m_store.table(WorkbookEntity.class).get(workbookId);
    }

    /** @return the views of the workbook */
    List<ViewEntity> views(int workbookId)
    {
        // Scans the whole view table, and the result is not limited to any site.
        return m_store.table(ViewEntity.class).find(view -> view.getWorkbookId() == workbookId);
    }

    /** @return the workbooks of the project */
    List<WorkbookEntity> workbooks(int projectId)
    {
        return m_store.table(WorkbookEntity.class).find(workbook -> workbook.getProjectId() == projectId);
    }

    /** @return the data sources of the project */
    List<DatasourceEntity> datasources(int projectId)
    {
        return m_store.table(DatasourceEntity.class).find(datasource -> datasource.getProjectId() == projectId);
    }

    private ResourceRef project(ProjectEntity project)
    {
        // A project is its own project, so projectId repeats the id; it has no workbook (0) and no
        // repository URL (null).
        return new ResourceRef(IResource.Type.PROJECT, project.getId(), project.getSiteId(), project.getOwnerId(),
            project.getId(), 0, project.getName(), null);
    }

    private ResourceRef workbook(WorkbookEntity workbook)
    {
        // workbookId stays 0 for a workbook; only views fill it.
        return new ResourceRef(IResource.Type.WORKBOOK, workbook.getId(), workbook.getSiteId(), workbook.getOwnerId(),
            workbook.getProjectId(), 0, workbook.getName(), workbook.getRepositoryUrl());
    }

    private ResourceRef view(ViewEntity view)
    {
        // The view's project comes from its workbook, not from the view row.
        WorkbookEntity workbook = workbook(view.getWorkbookId());
        if (workbook == null)
        {
            return null;
        }
        return new ResourceRef(IResource.Type.VIEW, view.getId(), view.getSiteId(), view.getOwnerId(),
            workbook.getProjectId(), workbook.getId(), view.getName(), view.getRepositoryUrl());
    }

    private ResourceRef datasource(DatasourceEntity datasource)
    {
        // Data sources, like workbooks, take the project straight from their row and use 0 for the
        // workbook.
        return new ResourceRef(IResource.Type.DATASOURCE, datasource.getId(), datasource.getSiteId(),
            datasource.getOwnerId(), datasource.getProjectId(), 0, datasource.getName(), datasource.getRepositoryUrl());
    }
}
