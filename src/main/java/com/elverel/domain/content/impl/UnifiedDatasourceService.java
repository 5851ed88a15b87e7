/*
 * Builds the unified datasource list by walking every data connection of the user's site. Each
 * connection's holder (a published datasource or a workbook) and its project are resolved into a
 * UnifiedDatasource, which is kept only if the holder passes the user's read check. query()
 * supplies the field accessors by which ContentQuery filters, sorts and pages that list, and the
 * count methods apply the same filter before grouping. Because a unified id equals its connection
 * id, the id conversions are lookups in the connection table. The datasource owner and delete
 * operations convert the unified id to a published datasource id first and then call
 * DatasourceService.
 */
package com.elverel.domain.content.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.authorization.ICapability;
import com.elverel.domain.content.IDataConnection;
import com.elverel.domain.content.IUnifiedDatasource;
import com.elverel.domain.content.IUnifiedDatasourceService;
import com.elverel.domain.content.IWorkbookService;
import com.elverel.domain.content.ResourceNotFoundException;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.model.workgroup.store.InMemoryStore;
import com.elverel.model.workgroup.store.Table;
import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;

/**
 * Datasources as the web client lists them: every data connection, of a published datasource or embedded
 * in a workbook, seen with its holder. A unified datasource id is its connection's id. A user sees the
 * unified datasources whose holder the user may read.
 */
@Service
public class UnifiedDatasourceService implements IUnifiedDatasourceService
{
    /**
     * The store whose connection, project and workbook version tables this service reads directly.
     */
    @Autowired
    private InMemoryStore m_store;

    /**
     * Supplies the datasource table, the user's favorites, the read predicate for datasources, the
     * connection of a published datasource, and the owner and delete operations for published
     * datasources.
     */
    @Autowired
    private DatasourceService m_datasourceService;

    /**
     * Supplies the workbook table and the read predicate for workbooks that hold embedded
     * connections.
     */
    @Autowired
    private ContentAccess m_contentAccess;

    /**
     * Receives workbook owner changes, workbook deletions and workbook version removals.
     */
    @Autowired
    private IWorkbookService m_workbookService;

    /** @return the query over unified datasources, for the user (whose favorite published datasources "isFavorite" tells) */
    private ContentQuery<UnifiedDatasource> query(IAuthenticatedUser user)
    {
        // Favorites are read once when the query is built, so the isFavorite accessor below tests
        // this fixed set for every item.
        Set<Integer> favorites = m_datasourceService.getFavoriteDatasourceIds(user);
        // A LinkedHashMap keeps the fields in the order written here; its keys are the field names
        // handed to ContentQuery.
        Map<String, Function<UnifiedDatasource, Object>> fields = new LinkedHashMap<>();
        // The isPublishedDatasource test comes first, so a connection held by a workbook is never
        // a favorite, even when its parent id equals a favorite datasource id.
        fields.put("isFavorite", unified -> unified.isPublishedDatasource() && favorites.contains(unified.getParentId()));
        fields.put("siteId", UnifiedDatasource::getSiteId);
        fields.put("id", UnifiedDatasource::getId);
        fields.put("name", UnifiedDatasource::getName);
        fields.put("repositoryUrl", UnifiedDatasource::getRepositoryUrl);
        fields.put("isPublished", UnifiedDatasource::isPublishedDatasource);
        fields.put("parentId", UnifiedDatasource::getParentId);
        fields.put("projectId", UnifiedDatasource::getProjectId);
        fields.put("projectName", UnifiedDatasource::getProjectName);
        fields.put("ownerId", UnifiedDatasource::getOwnerId);
        // Both connectionType and type read the datasource type, so either name selects the same
        // value.
        fields.put("connectionType", UnifiedDatasource::getDatasourceType);
        fields.put("type", UnifiedDatasource::getDatasourceType);
        fields.put("server", UnifiedDatasource::getServer);
        fields.put("tags", UnifiedDatasource::getTags);
        fields.put("hasExtracts", UnifiedDatasource::hasExtracts);
        fields.put("hasAlert", UnifiedDatasource::hasAlert);
        fields.put("createdAt", UnifiedDatasource::getCreatedAt);
        fields.put("updatedAt", UnifiedDatasource::getUpdatedAt);
        fields.put("lastRefreshedAt", UnifiedDatasource::getExtractsUpdatedAt);
        return new ContentQuery<>(fields, Arrays.asList("name", "tags"));
    }

    private Table<DataConnectionEntity> connections()
    {
        return m_store.table(DataConnectionEntity.class);
    }

    /** @return the unified datasource of a connection, or null when its holder is gone */
    private UnifiedDatasource unified(DataConnectionEntity connection)
    {
        // Only one of datasource and workbook is set, chosen by the connection's owner type; the
        // other stays null when passed to the UnifiedDatasource constructor.
        DatasourceEntity datasource = null;
        WorkbookEntity workbook = null;
        int projectId;
        // Any owner type other than Datasource is looked up as a workbook.
        if (connection.getOwnerType() == IDataConnection.OwnerType.Datasource)
        {
            datasource = m_datasourceService.datasources().get(connection.getOwnerId());
            if (datasource == null)
            {
                // Null tells callers the holder is gone; visible() and getUnifiedDatasourcesByIds
                // skip such connections.
                return null;
            }
            projectId = datasource.getProjectId();
        }
        else
        {
            workbook = m_contentAccess.workbooks().get(connection.getOwnerId());
            if (workbook == null)
            {
                return null;
            }
            projectId = workbook.getProjectId();
        }
        // A missing project gives a null project name rather than a failure.
        ProjectEntity project = m_store.table(ProjectEntity.class).get(projectId);
        return new UnifiedDatasource(connection, datasource, workbook, project == null ? null : project.getName());
    }

    /** @return the unified datasources of the user's site that the user may read */
    private List<UnifiedDatasource> visible(IAuthenticatedUser user)
    {
        // Only connections of the user's own site are scanned, and both read predicates are built
        // once before the loop.
        int siteId = user.getSiteId();
        Predicate<DatasourceEntity> datasourceReadable = m_datasourceService.permitted(user, ICapability.Cap.read);
        Predicate<WorkbookEntity> workbookReadable = m_contentAccess.permitted(user, ICapability.Cap.read);
        List<UnifiedDatasource> result = new ArrayList<>();
        // unified() looks up each connection's holder; the holder is looked up again below for the
        // permission test.
        for (DataConnectionEntity connection : connections().find(c -> c.getSiteId() == siteId))
        {
            UnifiedDatasource unified = unified(connection);
            if (unified == null)
            {
                continue;
            }
            // The test uses the predicate for the holder's kind: the datasource read permission
            // for a published datasource, and the workbook read permission for an embedded
            // connection.
            boolean readable = unified.isPublishedDatasource()
                ? datasourceReadable.test(m_datasourceService.datasources().get(connection.getOwnerId()))
                : workbookReadable.test(m_contentAccess.workbooks().get(connection.getOwnerId()));
            if (readable)
            {
                result.add(unified);
            }
        }
        return result;
    }

    private static Comparator<UnifiedDatasource> byName()
    {
        // Orders by name ignoring case with null names first, then by id, so equal names sort the
        // same way each time; e.g. "alpha"(7), "Alpha"(3), "beta"(1) sort as Alpha(3), alpha(7),
        // beta(1).
        return Comparator.comparing(UnifiedDatasource::getName, Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER))
            .thenComparingInt(UnifiedDatasource::getId);
    }

    @Override
    public PageOfItems<IUnifiedDatasource> getUnifiedDatasources(IAuthenticatedUser user, FilterParams filterParams,
                                                                 List<SortOrderClause> sortOrderClauses,
                                                                 PagingParams pagingParams)
    {
        // The list handed to ContentQuery holds only readable items, so the page and its counts
        // come from those; byName() is passed as the fallback order.
        PageOfItems<UnifiedDatasource> page =
            query(user).page(visible(user), filterParams, sortOrderClauses, pagingParams, byName());
        // The items are copied into a new list to widen the element type from UnifiedDatasource to
        // IUnifiedDatasource; the total count and more-items flag pass through unchanged.
        return new PageOfItems<>(new ArrayList<>(page.itemsInPage), page.totalCount, page.moreItems);
    }

    @Override
    public Collection<IUnifiedDatasource> getUnifiedDatasourcesByIds(IAuthenticatedUser user,
                                                                     Collection<Integer> unifiedDatasourceIds)
    {
        // Ids are handled in the given order; a null id, an unknown connection or a connection
        // whose holder is gone is skipped, so the result may be shorter than the input.
        List<IUnifiedDatasource> result = new ArrayList<>();
        for (Integer id : unifiedDatasourceIds)
        {
            DataConnectionEntity connection = id == null ? null : connections().get(id);
            UnifiedDatasource unified = connection == null ? null : unified(connection);
            if (unified != null)
            {
                result.add(unified);
            }
        }
        return result;
    }

    @Override
    public IUnifiedDatasource getPublishedDatasourceFromUnifiedDatasourceId(IAuthenticatedUser user,
                                                                           Integer unifiedDatasourceId)
    {
        // The result is discarded; the call is made for its side effects. The id lookup throws
        // ResourceNotFoundException unless the id is a published datasource's connection, and the
        // datasource fetch for the user must succeed before the unified item is built.
        m_datasourceService.getDatasource(user, getPublishedDatasourceIdFromUnifiedDatasourceId(unifiedDatasourceId));
        return unified(connections().require(unifiedDatasourceId));
    }

    @Override
    public Integer getPublishedDatasourceIdFromUnifiedDatasourceId(Integer unifiedDatasourceId)
    {
        // A null id is treated as unknown rather than looked up.
        DataConnectionEntity connection = unifiedDatasourceId == null ? null : connections().get(unifiedDatasourceId);
        // A connection embedded in a workbook has no published datasource, so it fails like an
        // unknown id; e.g. id 12 held by a workbook throws with "12".
        if (connection == null || connection.getOwnerType() != IDataConnection.OwnerType.Datasource)
        {
            throw new ResourceNotFoundException("Published datasource", String.valueOf(unifiedDatasourceId));
        }
        // For a connection held by a Datasource, the owner id is the published datasource id.
        return connection.getOwnerId();
    }

    @Override
    public Integer getUnifiedDatasourceIdFromPublishedDatasourceId(IAuthenticatedUser user, Integer publishedDatasourceId)
    {
        // The reverse of the lookup above: DatasourceService finds the published datasource's
        // connection, whose id is the unified id.
        DataConnectionEntity connection =
            publishedDatasourceId == null ? null : m_datasourceService.connection(publishedDatasourceId);
        if (connection == null)
        {
            throw new ResourceNotFoundException("Published datasource", String.valueOf(publishedDatasourceId));
        }
        return connection.getId();
    }

    @Override
    public Collection<Integer> getUnifiedDatasourceIdsFromPublishedDatasourceIds(IAuthenticatedUser user,
                                                                                Collection<Integer> publishedDatasourceIds)
    {
        List<Integer> result = new ArrayList<>();
        for (Integer id : publishedDatasourceIds)
        {
            // Unlike the single-id lookup, a null or unknown id is skipped instead of throwing, so
            // the result may be shorter and its positions need not match the input.
            DataConnectionEntity connection = id == null ? null : m_datasourceService.connection(id);
            if (connection != null)
            {
                result.add(connection.getId());
            }
        }
        return result;
    }

    @Override
    public BiMap<Integer, Integer> getUnifiedDatasourceIdToPublishedDatasourceIdMap(List<Integer> unifiedDatasourceIds)
    {
        // HashBiMap.put throws IllegalArgumentException if two distinct unified ids map to the
        // same published datasource id; an id that is not a published datasource's connection
        // throws ResourceNotFoundException, and no map is returned.
        BiMap<Integer, Integer> result = HashBiMap.create();
        for (Integer id : unifiedDatasourceIds)
        {
            result.put(id, getPublishedDatasourceIdFromUnifiedDatasourceId(id));
        }
        return result;
    }

    @Override
    public int getDataConnectionIdFromUnifiedDatasourceId(Integer unifiedDatasourceId)
    {
        // require() fails for an unknown id; otherwise the unified id and the data connection id
        // are the same number, so this returns its input.
        return connections().require(unifiedDatasourceId).getId();
    }

    @Override
    public List<Integer> getDataConnectionIdsFromUnifiedDatasourceIds(List<Integer> unifiedDatasourceIds)
    {
        List<Integer> result = new ArrayList<>();
        // Iterating as Object lets elements that are not Integer at runtime reach String.valueOf;
        // a value that is not a decimal integer makes Integer.valueOf throw NumberFormatException.
        for (Object id : unifiedDatasourceIds)
        {
            // the web client's lists may hold the ids as strings; a unified datasource's id is its
            // connection's, so an unknown id is passed on for the connection lookup to refuse by id
            result.add(Integer.valueOf(String.valueOf(id)));
        }
        return result;
    }

    @Override
    public Map<Integer, Integer> getOwnerIdToUnifiedDatasourceCountMap(IAuthenticatedUser user, FilterParams filterParams)
    {
        // Counts the readable unified datasources that pass the filter, grouped by owner id; see
        // count().
        return count(user, filterParams, UnifiedDatasource::getOwnerId);
    }

    @Override
    public Map<Integer, Integer> getProjectIdToUnifiedDatasourceCountMap(IAuthenticatedUser user, FilterParams filterParams)
    {
        return count(user, filterParams, UnifiedDatasource::getProjectId);
    }

    @Override
    public Map<String, Integer> getTagToUnifiedDatasourceCountMap(IAuthenticatedUser user, FilterParams filterParams)
    {
        Map<String, Integer> counts = new HashMap<>();
        // A datasource with several tags is counted once under each tag and one with no tags adds
        // nothing; e.g. tags {a, b} and {a} give {a=2, b=1}.
        for (UnifiedDatasource unified : query(user).filter(visible(user), filterParams))
        {
            for (String tag : unified.getTags())
            {
                counts.merge(tag, 1, Integer::sum);
            }
        }
        return counts;
    }

    /**
     * Groups the readable items that pass the filter by the key and counts each item once; e.g.
     * owners 5, 5 and 9 give {5=2, 9=1}. Sorting and paging play no part.
     */
    private <K> Map<K, Integer> count(IAuthenticatedUser user, FilterParams filterParams, Function<UnifiedDatasource, K> key)
    {
        Map<K, Integer> counts = new HashMap<>();
        for (UnifiedDatasource unified : query(user).filter(visible(user), filterParams))
        {
            counts.merge(key.apply(unified), 1, Integer::sum);
        }
        return counts;
    }

    @Override
    public void setImmutableDatasourceOwner(Object requestContext, IAuthenticatedUser user, int unifiedDatasourceId,
                                            int newOwnerId)
    {
        // The unified id is converted first, so a connection embedded in a workbook throws
        // ResourceNotFoundException before any owner change; null is passed as the request
        // context.
        m_datasourceService.setDatasourceOwner(null, user,
            getPublishedDatasourceIdFromUnifiedDatasourceId(unifiedDatasourceId), newOwnerId);
    }

    @Override
    public void setImmutableWorkbookOwner(IAuthenticatedUser user, int unifiedWorkbookId, int newOwnerId)
    {
        // The id is passed unchanged to the workbook service as a workbook id.
        m_workbookService.setWorkbookOwner(null, user, unifiedWorkbookId, newOwnerId);
    }

    @Override
    public void deleteImmutableDatasource(IAuthenticatedUser user, int unifiedDatasourceId)
    {
        // As with the owner change, a connection embedded in a workbook throws
        // ResourceNotFoundException before any deletion starts.
        m_datasourceService.deleteDatasource(null, user, getPublishedDatasourceIdFromUnifiedDatasourceId(unifiedDatasourceId));
    }

    @Override
    public void deleteImmutableWorkbook(IAuthenticatedUser user, int unifiedWorkbookId)
    {
        m_workbookService.deleteWorkbook(null, user, unifiedWorkbookId);
    }

    @Override
    public void deleteImmutableWorkbookVersion(IAuthenticatedUser user, int unifiedWorkbookVersionId)
    {
        // The version is read straight from the store; its content id and version number tell the
        // workbook service what to remove, and an unknown id throws before anything is removed.
        WorkbookVersionEntity version = m_store.table(WorkbookVersionEntity.class).get(unifiedWorkbookVersionId);
        if (version == null)
        {
            throw new ResourceNotFoundException("Workbook version", Integer.toString(unifiedWorkbookVersionId));
        }
        m_workbookService.removeWorkbookVersionContent(user, version.getContentId(), version.getVersionNumber());
    }
}
