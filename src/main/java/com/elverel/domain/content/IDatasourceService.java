package com.elverel.domain.content;

import java.util.List;
import java.util.Map;
import java.util.Set;

import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.asyncjobs.IJobProgressHandler;
import com.elverel.domain.authorization.ICapability;
import com.elverel.domain.backgroundjobs.ITask;
import com.elverel.domain.user.IAuthenticatedUser;

/**
 * Published datasources: publishing, download, lookup, connection, tags, ownership and extracts.
 */
public interface IDatasourceService
{
    /**
     * Publishes a datasource file (params "tds", "tdsx" or "tde" name the file) under params "name" in the project
     * named by params "project_name" (or "project_luid"). An existing datasource of that name is overwritten
     * unless params "no_overwrite" is "true".
     */
    IDatasource publishDatasource(IAuthenticatedUser user, Map<String, String> options, Map<String, String> params,
                                  String languageCode);

    /** Replaces the extract of a datasource with the file at tdePath. */
    IDatasource updateExtract(IAuthenticatedUser user, IDatasource datasource, String updateMode, String tdePath,
                              String languageCode);

    /** Checks a datasource file before it is published. */
    DatasourcePrecheckResultData precheckDatasource(IAuthenticatedUser user, String tdsPath);

    /**
     * Boxed id; the overloads below take a url name, a luid, or a project id with a name instead.
     */
    IDatasource getDatasource(IAuthenticatedUser user, Integer datasourceId);

    /**
     * repositoryUrl is the url name, unique within the site, not a full address.
     */
    IDatasource getDatasource(IAuthenticatedUser user, String repositoryUrl);

    IDatasource getDatasourceByLuid(IAuthenticatedUser user, String luid);

    /**
     * A name picks out a datasource only together with its project.
     */
    IDatasource getDatasourceByProjectIdAndName(IAuthenticatedUser user, int projectId, String name);

    /** @return the datasource a task targets, looked up on the task's site */
    IDatasource getDatasourceForTask(IAuthenticatedUser user, int datasourceId, int siteId);

    PageOfItems<IDatasource> getDatasources(IAuthenticatedUser user, FilterParams filterParams,
                                            List<SortOrderClause> sortOrderClauses, PagingParams pagingParams);

    /**
     * Unlike getDatasources, this gives a plain list with no paging.
     */
    List<IDatasource> getDatasourcesForProject(IAuthenticatedUser user, int projectId, List<ICapability.Cap> caps);

    /** @return the stored file of a datasource, with the datasource */
    DatasourceFileData getDatasourceFile(IAuthenticatedUser user, String repositoryUrl, boolean includeExtract,
                                         String requestUrl);

    /**
     * Returns a single connection, not a list.
     */
    IDataConnection getDataConnectionForDatasource(IAuthenticatedUser user, int datasourceId);

    PageOfItems<IResourceVersion> getDatasourceVersions(IAuthenticatedUser user, Integer datasourceId,
                                                       FilterParams filterParams, PagingParams pagingParams);

    /**
     * The params carry the host and locale the revert publishes with; version is boxed.
     */
    void revertDatasource(IAuthenticatedUser user, int datasourceId, Integer version,
                          IRevertResourceParams revertResourceParams);

    /**
     * Reports through the job progress handler, as the other calls taking a handler do.
     */
    void deleteDatasource(IJobProgressHandler progress, IAuthenticatedUser user, Integer datasourceId);

    /**
     * Takes the datasource id before the project id, and a progress handler.
     */
    void moveDatasource(IJobProgressHandler progress, IAuthenticatedUser user, Integer datasourceId, int projectId);

    /**
     * The project id comes before the datasource id here, the reverse of moveDatasource, and there
     * is no progress handler.
     */
    void moveDatasourceToProject(IAuthenticatedUser user, int projectId, int datasourceId);

    void setDatasourceOwner(IJobProgressHandler progress, IAuthenticatedUser user, Integer datasourceId, int ownerId);

    void setDatasourceDescription(IJobProgressHandler progress, IAuthenticatedUser user, int datasourceId,
                                  String description);

    /**
     * The id comes before the tags here.
     */
    void addDatasourceTags(IJobProgressHandler progress, IAuthenticatedUser user, Integer datasourceId, Set<String> tags);

    void removeDatasourceTags(IJobProgressHandler progress, IAuthenticatedUser user, Integer datasourceId,
                              Set<String> tags);

    /**
     * Tags come before the datasource id here, the reverse of addDatasourceTags, and there is no
     * progress handler.
     */
    void addTagsToDatasourcesForDatasource(IAuthenticatedUser user, Set<String> tags, int datasourceId);

    /**
     * Tags come before the datasource id, the reverse of removeDatasourceTags.
     */
    void removeTagsFromDatasourcesForDatasource(IAuthenticatedUser user, Set<String> tags, int datasourceId);

    /** @return for each action, whether the user may take it on the datasource */
    Map<ContentAction, Boolean> getDatasourceActions(IAuthenticatedUser user, int datasourceId);

    Set<Integer> getFavoriteDatasourceIds(IAuthenticatedUser user);

    /**
     * userId is the user asked about, not necessarily the caller.
     */
    boolean isUserOwnerOfAnyDatasources(IAuthenticatedUser user, int userId);

    /**
     * Takes the same task type as runExtractRefresh, so the two can be asked with one value.
     */
    boolean isExtractOperationAllowed(IAuthenticatedUser user, Integer datasourceId, ITask.TaskType taskType);

    void runExtractRefresh(IAuthenticatedUser user, int datasourceId, ITask.TaskType taskType);

    /**
     * Boxed id, unlike runExtractRefresh.
     */
    PageOfItems<ITask> getExtractTasksForDatasource(IAuthenticatedUser user, Integer datasourceId,
                                                    FilterParams filterParams, List<SortOrderClause> sortOrderClauses,
                                                    PagingParams pagingParams);
}
