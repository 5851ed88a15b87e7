package com.elverel.domain.content;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.SortOrderClause;
import com.google.common.collect.BiMap;
import com.elverel.domain.user.IAuthenticatedUser;

/**
 * The datasources of a site as one list: published ones and those embedded in workbooks. A unified
 * datasource id is the id of its data connection.
 */
public interface IUnifiedDatasourceService
{
    PageOfItems<IUnifiedDatasource> getUnifiedDatasources(IAuthenticatedUser user, FilterParams filterParams,
                                                          List<SortOrderClause> sortOrderClauses, PagingParams pagingParams);

    /**
     * Takes unified ids, which are data connection ids, not published datasource ids.
     */
    Collection<IUnifiedDatasource> getUnifiedDatasourcesByIds(IAuthenticatedUser user, Collection<Integer> unifiedDatasourceIds);

    /** @throws ResourceNotFoundException when the id is not that of a published datasource */
    IUnifiedDatasource getPublishedDatasourceFromUnifiedDatasourceId(IAuthenticatedUser user, Integer unifiedDatasourceId);

    /** @throws ResourceNotFoundException when the id is not that of a published datasource */
    Integer getPublishedDatasourceIdFromUnifiedDatasourceId(Integer unifiedDatasourceId);

    /**
     * Reverse of getPublishedDatasourceIdFromUnifiedDatasourceId; only this direction takes a
     * user.
     */
    Integer getUnifiedDatasourceIdFromPublishedDatasourceId(IAuthenticatedUser user, Integer publishedDatasourceId);

    Collection<Integer> getUnifiedDatasourceIdsFromPublishedDatasourceIds(IAuthenticatedUser user,
                                                                         Collection<Integer> publishedDatasourceIds);

    /** @return unified id to published datasource id, for the given unified ids */
    BiMap<Integer, Integer> getUnifiedDatasourceIdToPublishedDatasourceIdMap(List<Integer> unifiedDatasourceIds);

    /**
     * Returns an int, so it cannot answer null.
     */
    int getDataConnectionIdFromUnifiedDatasourceId(Integer unifiedDatasourceId);

    List<Integer> getDataConnectionIdsFromUnifiedDatasourceIds(List<Integer> unifiedDatasourceIds);

    /**
     * Counts per owner id, and the next two per project id and per tag, all over the same filter.
     */
    Map<Integer, Integer> getOwnerIdToUnifiedDatasourceCountMap(IAuthenticatedUser user, FilterParams filterParams);

    Map<Integer, Integer> getProjectIdToUnifiedDatasourceCountMap(IAuthenticatedUser user, FilterParams filterParams);

    Map<String, Integer> getTagToUnifiedDatasourceCountMap(IAuthenticatedUser user, FilterParams filterParams);

    /** @param requestContext the caller's request context (its error handler); not read here */
    void setImmutableDatasourceOwner(Object requestContext, IAuthenticatedUser user, int unifiedDatasourceId,
                                     int newOwnerId);

    /**
     * Takes a unified workbook id, not a workbook id.
     */
    void setImmutableWorkbookOwner(IAuthenticatedUser user, int unifiedWorkbookId, int newOwnerId);

    /**
     * The id is a unified id, a data connection id; convert a published datasource id with
     * getUnifiedDatasourceIdFromPublishedDatasourceId first.
     */
    void deleteImmutableDatasource(IAuthenticatedUser user, int unifiedDatasourceId);

    void deleteImmutableWorkbook(IAuthenticatedUser user, int unifiedWorkbookId);

    /**
     * The id names one workbook version, not the workbook.
     */
    void deleteImmutableWorkbookVersion(IAuthenticatedUser user, int unifiedWorkbookVersionId);
}
