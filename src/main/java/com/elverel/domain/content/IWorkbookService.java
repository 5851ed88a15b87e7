package com.elverel.domain.content;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

import com.elverel.domain.FilterParams;
import com.elverel.domain.ImageData;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.authorization.ICapability;
import com.elverel.domain.backgroundjobs.ISubscription;
import com.elverel.domain.backgroundjobs.ITask;
import com.elverel.domain.user.IAuthenticatedUser;

/**
 * Published workbooks and their views: publishing, download, lookup and listing, the changes users make
 * (owner, project, tags, tabs, description, hiding and deleting views), versions and thumbnails.
 * Lookups throw ResourceNotFoundException when nothing matches and UserCannotSeeException when the user
 * may not read the content; files and thumbnails, and changes the user may not make, throw
 * PermissionDeniedException. Methods taking an IProgressUpdateCallback accept null.
 */
public interface IWorkbookService
{
    // ---- publishing and files

    /**
     * Publishes the workbook file named by params "twb" into the project ("project", "project_luid" or
     * "project_name"; the default project otherwise) under params "name". An existing workbook of that
     * name in the project is overwritten unless params "no_overwrite" is "true".
     *
     * @throws com.elverel.domain.exception.PublishingOverwriteException when the name is taken and no_overwrite is set
     */
    IWorkbook publishWorkbook(IAuthenticatedUser user, Map<String, String> options, Map<String, String> params, String language,
            String locale);

    /**
     * Needs both read and download (export_xml). With includeExtract false and a file that has
     * extracts, the result is a copy without them.
     */
    WorkbookFileData getWorkbookFile(IAuthenticatedUser user, String repositoryUrl, boolean includeExtract, boolean isMobile,
            String requestUrl, String locale);

    /**
     * The version's row outlives its removed content, but such a version is reported as not found.
     */
    WorkbookFileData getWorkbookVersionFile(IAuthenticatedUser user, String repositoryUrl, Integer versionNumber,
            boolean includeExtract);

    /**
     * The thumbnail of the first shown view, or one rendered from the workbook name when no view
     * is shown.
     */
    ImageData getWorkbookThumbnail(IAuthenticatedUser user, String repositoryUrl);

    /** @return the thumbnail, or null when the workbook has not changed since ifModifiedSince */
    ImageData getWorkbookThumbnail(IAuthenticatedUser user, int workbookId, Date ifModifiedSince);

    ImageData getViewThumbnail(IAuthenticatedUser user, String workbookRepositoryUrl, String sheetId);

    /** @return the thumbnail, or null when the view has not changed since ifModifiedSince */
    ImageData getViewThumbnail(IAuthenticatedUser user, int viewId, Date ifModifiedSince);

    // ---- lookup

    IWorkbook getWorkbook(IAuthenticatedUser user, int workbookId);

    /**
     * The repository url is matched case-insensitively within the user's site.
     */
    IWorkbook getWorkbook(IAuthenticatedUser user, String repositoryUrl);

    /**
     * The name is matched case-insensitively among the workbooks of that project on the user's
     * site.
     */
    IWorkbook getWorkbook(IAuthenticatedUser user, int projectId, String name);

    /**
     * siteId must also be the user's site; a luid from another site is not found.
     */
    IWorkbook getWorkbookByLuid(IAuthenticatedUser user, String luid, int siteId);

    IWorkbook getWorkbookForTask(IAuthenticatedUser user, int workbookId, int siteId);

    /**
     * Each id is taken once, in order of first appearance. Null, unknown and unreadable ids are
     * skipped rather than thrown.
     */
    Collection<IWorkbook> getWorkbooksForIds(IAuthenticatedUser user, Collection<Integer> workbookIds);

    /**
     * Every listed capability must hold; an empty list returns every workbook of the project on
     * the user's site.
     */
    List<IWorkbook> getWorkbooksForProject(IAuthenticatedUser user, int projectId, List<ICapability.Cap> capabilities);

    PageOfItems<IWorkbook> getWorkbooksForUser(IAuthenticatedUser user, FilterParams filterParams,
            List<SortOrderClause> sortOrderClauses, PagingParams pagingParams);

    List<ILimitedWorkbook> getLimitedWorkbooksForViewIds(IAuthenticatedUser user, List<Integer> viewIds);

    boolean isUserOwnerOfAnyWorkbook(IAuthenticatedUser user, int userId);

    /**
     * Distinct owner ids of the workbooks the user may read, in ascending order.
     */
    PageOfItems<Integer> getWorkbookPublisherIds(IAuthenticatedUser user, PagingParams pagingParams);

    IView getView(IAuthenticatedUser user, int viewId);

    IView getView(IAuthenticatedUser user, String repositoryUrl);

    /** @param path "workbookRepositoryUrl/sheets/sheetId" or "workbookRepositoryUrl/sheetId" */
    IView getViewByPath(IAuthenticatedUser user, String path);

    /**
     * The first view of getViewsForWorkbook; not found when every view is hidden.
     */
    IView getDefaultView(IAuthenticatedUser user, int workbookId);

    /** @return the workbook's views that are not hidden, in sheet order */
    SortedSet<IView> getViewsForWorkbook(IAuthenticatedUser user, int workbookId);

    PageOfItems<IView> getViewsForUser(IAuthenticatedUser user, FilterParams filterParams, List<SortOrderClause> sortOrderClauses,
            PagingParams pagingParams);

    PageOfItems<IView> getViewsForUserSite(IAuthenticatedUser user, FilterParams filterParams,
            List<SortOrderClause> sortOrderClauses, PagingParams pagingParams);

    /** @return ids (greater than afterViewId, at most maxCount) of the views of the workbooks, hidden ones included */
    List<Integer> getViewIdsForInternalOperation(IAuthenticatedUser user, List<Integer> workbookIds, int afterViewId, int maxCount);

    /**
     * Each action is true when the user's capabilities on the workbook allow it.
     */
    Map<ContentAction, Boolean> getWorkbookActions(IAuthenticatedUser user, int workbookId);

    /**
     * Taken from the permissions of the view's workbook, not from the view's own.
     */
    Map<ContentAction, Boolean> getViewActions(IAuthenticatedUser user, int viewId);

    Set<Integer> getFavoriteWorkbookIds(IAuthenticatedUser user);

    Set<Integer> getFavoriteViewIds(IAuthenticatedUser user);

    // ---- counts

    Map<Integer, Integer> getOwnerIdToWorkbookCountMap(IAuthenticatedUser user, FilterParams filterParams);

    /**
     * Only views the user may read are counted, and hidden views are left out.
     */
    Map<Integer, Integer> getOwnerIdToViewCountMap(IAuthenticatedUser user, FilterParams filterParams);

    Map<Integer, Integer> getProjectIdToWorkbookCountMap(IAuthenticatedUser user, FilterParams filterParams);

    Map<Integer, Integer> getProjectIdToViewCountMap(IAuthenticatedUser user, FilterParams filterParams);

    Map<String, Integer> getTagToWorkbookCountMap(IAuthenticatedUser user, FilterParams filterParams);

    Map<String, Integer> getTagToViewCountMap(IAuthenticatedUser user, FilterParams filterParams);

    /**
     * A stat type that the content kind does not keep is absent from the map. A kept type with no
     * matching rows maps to 0.
     */
    Map<IAnalyticsService.StatType, Long> getWorkbookMaxStatsMap(IAuthenticatedUser user, FilterParams filterParams,
            Set<IAnalyticsService.StatType> statTypes);

    Map<IAnalyticsService.StatType, Long> getViewMaxStatsMap(IAuthenticatedUser user, FilterParams filterParams,
            Set<IAnalyticsService.StatType> statTypes);

    // ---- changes

    void deleteWorkbook(IProgressUpdateCallback callback, IAuthenticatedUser user, int workbookId);

    /**
     * The sheet stays in the file, so the next publish that sends it makes a new view with a new
     * id.
     */
    void deleteView(IProgressUpdateCallback callback, IAuthenticatedUser user, int viewId);

    /** Hides the view from listings; the sheet stays in the workbook file. */
    void hideAdHocView(IAuthenticatedUser user, int viewId);

    /**
     * The name must be free in the target project, and the user must be allowed to publish there.
     */
    void moveWorkbook(IProgressUpdateCallback callback, IAuthenticatedUser user, int workbookId, int projectId);

    /**
     * Permissions are not changed by the move.
     */
    void moveWorkbookWithinTheSite(IAuthenticatedUser user, int workbookId, int projectId);

    /**
     * The new owner must be a user of the workbook's site. The workbook's views take the same
     * owner.
     */
    void setWorkbookOwner(IProgressUpdateCallback callback, IAuthenticatedUser user, int workbookId, int ownerId);

    /** Gives every workbook and view of the old owner to the new owner. */
    void transferWorkbooksAndViewsOwnership(IProgressUpdateCallback callback, IAuthenticatedUser user, int oldOwnerId,
            int newOwnerId);

    void setDisplayTabs(IProgressUpdateCallback callback, IAuthenticatedUser user, int workbookId, boolean displayTabs);

    void setDisplayTabs(IAuthenticatedUser user, int workbookId, boolean displayTabs);

    void setWorkbookDescription(IProgressUpdateCallback callback, IAuthenticatedUser user, int workbookId, String description);

    /**
     * Tags are trimmed and blank ones are skipped. Each tag's last use is recorded for the user.
     */
    void addWorkbookTags(IProgressUpdateCallback callback, IAuthenticatedUser user, int workbookId, Set<String> tags);

    /**
     * Tags are matched case-insensitively after trimming.
     */
    void removeWorkbookTags(IProgressUpdateCallback callback, IAuthenticatedUser user, int workbookId, Set<String> tags);

    void addViewTags(IProgressUpdateCallback callback, IAuthenticatedUser user, int viewId, Set<String> tags);

    void removeViewTags(IProgressUpdateCallback callback, IAuthenticatedUser user, int viewId, Set<String> tags);

    void addTagsToWorkbooks(IAuthenticatedUser user, Set<String> tags, int workbookId);

    void removeTagsFromWorkbooks(IAuthenticatedUser user, Set<String> tags, int workbookId);

    void addTagsToViews(IAuthenticatedUser user, Set<String> tags, int viewId);

    void removeTagsFromViews(IAuthenticatedUser user, Set<String> tags, int viewId);

    // ---- versions (kept while the WorkbookVersioning feature is on)

    /** @return the kept versions of the workbook, newest first */
    PageOfItems<IResourceVersion> getWorkbookVersions(IAuthenticatedUser user, int workbookId, FilterParams filterParams,
            PagingParams pagingParams);

    /** Publishes the kept file of that version again, as the workbook's newest revision. */
    void revertWorkbook(IAuthenticatedUser user, int workbookId, Integer versionNumber, IRevertResourceParams params,
            List<KeychainAttributes> keychains, Boolean saveCredentials);

    /**
     * Credentials found in that version's file. Entries differing only in database name or
     * password count as one. The set is empty when the version's content was removed.
     */
    Set<KeychainAttributes> getWorkbookVersionUniqueEditableCredentials(IAuthenticatedUser user, int workbookId,
            Integer versionNumber);

    /** Removes the kept file of one version; the version stays listed, its content marked deleted. */
    void removeWorkbookVersionContent(IAuthenticatedUser user, int workbookId, int versionNumber);

    // ---- connections, extracts and subscriptions of workbooks

    List<IDataConnection> getDataConnectionsForWorkbook(IAuthenticatedUser user, int workbookId);

    /**
     * The luid is matched exactly; not found when no connection of the workbook has it.
     */
    IDataConnection getDataConnectionForWorkbookByConnectionLuid(IAuthenticatedUser user, int workbookId, String connectionLuid);

    /**
     * A data source is returned to an administrator or its owner, or when any one of the
     * capabilities is granted.
     */
    PageOfItems<IDatasource> getPermissibleDatasourcesPublishedByAllUsers(IAuthenticatedUser user,
            List<ICapability.Cap> capabilities, FilterParams filterParams, List<SortOrderClause> sortOrderClauses,
            PagingParams pagingParams);

    /**
     * Needs extracts in the workbook and write permission. INCREMENT_EXTRACT also needs an
     * incremental extract.
     */
    boolean isExtractOperationAllowed(IAuthenticatedUser user, int workbookId, ITask.TaskType taskType);

    /**
     * Throws PermissionDeniedException whenever isExtractOperationAllowed is false.
     */
    void runExtractRefresh(IAuthenticatedUser user, int workbookId, ITask.TaskType taskType);

    PageOfItems<ITask> getExtractTasksForWorkbook(IAuthenticatedUser user, int workbookId, FilterParams filterParams,
            List<SortOrderClause> sortOrderClauses, PagingParams pagingParams);

    /**
     * Subscriptions to the workbook and to any of its views, hidden views included.
     */
    PageOfItems<ISubscription> getSubscriptionsForWorkbook(IAuthenticatedUser user, int workbookId, FilterParams filterParams,
            List<SortOrderClause> sortOrderClauses, PagingParams pagingParams);

    /** @return the new subscription's id */
    int createSubscriptionForWorkbook(IAuthenticatedUser user, int scheduleId, String subject, Integer customizedViewId,
            int workbookId);

    /** @return the new subscription's id */
    int createSubscriptionForView(IAuthenticatedUser user, int scheduleId, String subject, Integer customizedViewId, int viewId);

    void deleteSchedule(IAuthenticatedUser user, int scheduleId);
}
