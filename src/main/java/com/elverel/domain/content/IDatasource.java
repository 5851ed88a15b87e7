package com.elverel.domain.content;

import java.util.Collection;
import java.util.Date;

/**
 * A published datasource: a connection description (a .tds or .tdsx file) kept in a project of a site.
 */
public interface IDatasource extends IResource
{
    /**
     * One of three keys: this id, the luid, and the url name; IDatasourceService can look a
     * datasource up by each.
     */
    int getId();

    String getLuid();

    /**
     * IDatasourceService looks a datasource up by name only together with a project id.
     */
    String getName();

    String getDescription();

    /** @return the resource type, always DATASOURCE */
    IResource.Type getType();

    /** @return the connection class of the datasource's connection, e.g. "postgres" */
    String getDBClass();

    /** @return the datasource type shown to users; the connection class */
    String getDatasourceType();

    /**
     * Changed by setDatasourceOwner in IDatasourceService.
     */
    int getOwnerId();

    int getProjectId();

    String getProjectName();

    /** @return the url name, unique within the site */
    String getRepositoryUrl();

    /** @return the revision, "1.0" for the first publish, counting up with each overwrite */
    String getRevision();

    /** @return the size of the stored file in bytes */
    long getSize();

    /**
     * Changed by the add and remove tag calls of IDatasourceService.
     */
    Collection<String> getTags();

    Date getCreatedAt();

    Date getUpdatedAt();

    /** @return when the extract was last updated, or null when the datasource has no extract */
    Date getExtractsUpdatedAt();

    /** @return whether clients may connect to the datasource through the server */
    boolean isConnectable();

    /** @return whether the datasource is a hierarchical (cube) one */
    boolean isHierarchical();
}
