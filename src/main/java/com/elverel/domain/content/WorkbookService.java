/*
 * Keeps published workbooks, their views, data connections and kept versions as rows of the
 * in-memory store, and copies each revision's file and sheet thumbnails under the file store
 * directory. Lookups, listings, counts and changes are answered for one user at a time, with
 * capability checks through ContentAccess and AuthorizationService before a row is returned or
 * changed. Publishing runs from publishWorkbook through publishRevision, which copies the file,
 * then publishViews and publishConnections, which rebuild views and connections from the sheet
 * params or the file, and last records a version when the feature is on. Removals cascade through
 * removeView and removeTargetRows, so comments, favorites, usage and permissions go with the
 * content. Name checks and inserts for publishing, moving and reverting run inside synchronized
 * blocks on this service object.
 */
package com.elverel.domain.content;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.elverel.core.configuration.IApp;
import com.elverel.domain.FilterParams;
import com.elverel.domain.ImageData;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.authorization.IAuthorizationFilter;
import com.elverel.domain.authorization.ICapability;
import com.elverel.domain.authorization.impl.AuthorizationService;
import com.elverel.domain.backgroundjobs.ISchedulingService;
import com.elverel.domain.backgroundjobs.ISubscription;
import com.elverel.domain.backgroundjobs.ISubscriptionService;
import com.elverel.domain.backgroundjobs.ITask;
import com.elverel.domain.backgroundjobs.impl.SubscriptionService;
import com.elverel.domain.content.impl.CommentEntity;
import com.elverel.domain.content.impl.ContentAccess;
import com.elverel.domain.content.impl.ContentQuery;
import com.elverel.domain.content.impl.DataConnectionEntity;
import com.elverel.domain.content.impl.DatasourceEntity;
import com.elverel.domain.content.impl.IThumbnailRenderer;
import com.elverel.domain.content.impl.ProjectEntity;
import com.elverel.domain.content.impl.TagUseEntity;
import com.elverel.domain.content.impl.UsageEntity;
import com.elverel.domain.content.impl.ViewEntity;
import com.elverel.domain.content.impl.WorkbookEntity;
import com.elverel.domain.content.impl.WorkbookFiles;
import com.elverel.domain.content.impl.WorkbookVersionEntity;
import com.elverel.domain.exception.PublishingOverwriteException;
import com.elverel.domain.exception.PublishingPermissionDeniedException;
import com.elverel.domain.exception.StorageQuotaException;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.site.ISiteService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserService;
import com.elverel.domain.user.impl.FavoriteEntity;
import com.elverel.model.workgroup.store.InMemoryStore;
import com.elverel.model.workgroup.store.Table;
import com.google.common.hash.Hashing;
import com.google.common.io.Files;

/**
 * The workbook service: published workbooks and their views, kept in the store, their files under the file
 * store directory (setting "filestore.dir"): workbooks/{siteId}/{repositoryUrl}/ holds each published
 * revision's file and the sheet thumbnails sent with it. While the WorkbookVersioning feature is on, the
 * file of every revision is kept as a version; otherwise an overwrite replaces the file.
 */
@Service
public class WorkbookService implements IWorkbookService
{
    /**
     * Setting holding the root directory; workbookDirectory builds
     * workbooks/{siteId}/{repositoryUrl} below it.
     */
    static final String FILE_STORE_DIR = "filestore.dir";
    /**
     * Boolean setting that versioning() reads anew on each call, so every publish or revert sees
     * its current value.
     */
    static final String VERSIONING_FEATURE = "features.WorkbookVersioning";

    private static final Log s_logger = LogFactory.getLog(WorkbookService.class);
    /**
     * Suffixes of the per-sheet publish params; publishViews reads "sheet" + index + suffix for
     * each, e.g. sheet0_name, sheet0_title and so on up to sheet0_thumbnail.
     */
    private static final String[] SHEET_PARAMS = { "_name", "_title", "_caption", "_sheettype", "_hidden", "_thumbnail" };

    @Autowired
    private InMemoryStore m_store;

    @Autowired
    private IApp m_app;

    /**
     * Resolves workbooks and views for a user and checks capabilities; its tables are the ones
     * workbooks() and views() return.
     */
    @Autowired
    private ContentAccess m_access;

    @Autowired
    private IProjectService m_projectService;

    @Autowired
    private AuthorizationService m_authorizationService;

    @Autowired
    private IUserService m_userService;

    @Autowired
    private ISchedulingService m_schedulingService;

    @Autowired
    private SubscriptionService m_subscriptionService;

    @Autowired
    private IDatasourceService m_datasourceService;

    @Autowired
    private ISiteService m_siteService;

    /**
     * Draws a picture when a view has no stored thumbnail, and the placeholder for a workbook with
     * no shown view.
     */
    @Autowired
    private IThumbnailRenderer m_renderer;

    // ---- publishing and files

    @Override
    public IWorkbook publishWorkbook(IAuthenticatedUser user, Map<String, String> options, Map<String, String> params,
            String language, String locale)
    {
        // A blank or missing name becomes null so the check below rejects it; the stored name is
        // the trimmed one.
        String name = StringUtils.trimToNull(params.get("name"));
        String twb = params.get("twb");
        // The file must exist as a regular file before anything is looked up or stored, so a bad
        // path fails with nothing written.
        if (name == null || StringUtils.isBlank(twb) || !new File(twb).isFile())
        {
            throw new InvalidParameterException(CommonErrorCode.UNEXPECTED_NULL_OR_EMPTY_PARAMETER,
                "Publishing needs a workbook name and a workbook file");
        }
        // The target project is resolved first because the permission check needs its id; see
        // publishingProject for the order of the params.
        IProject project = publishingProject(user, params);
        if (!m_authorizationService.verifyUserCanPublishToProject(user, project.getId()))
        {
            throw new PublishingPermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                "User " + user.getUserId() + " may not publish to project " + project.getId());
        }
        // Resolved before the lock so an unknown impersonated user fails early; per
        // Boolean.parseBoolean only "true" in any case sets noOverwrite, and a missing value
        // leaves it false.
        int ownerId = publishingOwner(user, params);
        boolean noOverwrite = Boolean.parseBoolean(params.get("no_overwrite"));
        // The lookup for an existing name and the insert that follows must not interleave with
        // another publish, move or revert on this object, or two workbooks of one name could land
        // in one project.
        synchronized (this)
        {
            // Names match case-insensitively, so publishing "Sales" overwrites an existing "SALES"
            // in the same project and site.
            WorkbookEntity existing = workbooks().findOne(workbook -> workbook.getSiteId() == user.getSiteId()
                && workbook.getProjectId() == project.getId() && workbook.getName().equalsIgnoreCase(name));
            if (existing != null)
            {
                if (noOverwrite)
                {
                    throw new PublishingOverwriteException(CommonErrorCode.UNEXPECTED_PARAMETER_VALUE,
                        "A workbook named " + name + " already exists in project " + project.getName());
                }
                // Overwriting needs write on the existing workbook, on top of the
                // publish-to-project check made above.
                if (!m_access.may(user, existing, ICapability.Cap.write))
                {
                    throw new PublishingPermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                        "User " + user.getUserId() + " may not overwrite workbook " + existing.getId());
                }
                // With versioning on the old file stays as a version, so nothing is freed (0);
                // otherwise the new file replaces the old and its size counts as freed. E.g. a 5
                // MB file over a 3 MB one asks the quota for 5 MB with 3 MB freed.
                requireStorage(user, new File(twb).length(), versioning() ? 0 : existing.getSize());
                // The existing row is updated in place, so its id, repository url, owner and
                // permissions stay; ownerId from above is used only for a new workbook.
                publishRevision(user, existing, params, new File(twb));
                s_logger.info("Workbook " + existing.getId() + " overwritten, revision " + existing.getRevision());
                return existing;
            }
            // A new workbook frees nothing, so only its own size counts against the quota.
            requireStorage(user, new File(twb).length(), 0);
            WorkbookEntity workbook = new WorkbookEntity();
            workbook.setSiteId(user.getSiteId());
            workbook.setProjectId(project.getId());
            workbook.setOwnerId(ownerId);
            workbook.setName(name);
            // A site-wide unique url from the name: "Q1 Sales!" gives "Q1Sales", or "Q1Sales_0"
            // when that is taken.
            workbook.setRepositoryUrl(uniqueRepositoryUrl(user.getSiteId(), name));
            workbook.setDescription(StringUtils.defaultString(params.get("description")));
            workbook.setCreatedAt(new Date());
            // publishRevision adds one, so the first stored file is revision-0 and each overwrite
            // counts up from there.
            workbook.setRevisionMinor(-1);
            // Inserted before the file is stored so the workbook has an id for its views,
            // connections and version rows.
            workbooks().insert(workbook);
            try
            {
                publishRevision(user, workbook, params, new File(twb));
            }
            catch (RuntimeException e)
            {
                // Undoes the insert on any runtime failure: the views created so far, the workbook
                // row and its directory go before the error is rethrown.
                views().deleteWhere(view -> view.getWorkbookId() == workbook.getId());
                workbooks().delete(workbook.getId());
                FileUtils.deleteQuietly(workbookDirectory(workbook));
                throw e;
            }
            // Project default permissions are applied only once the publish has succeeded.
            m_authorizationService.applyProjectDefaults(IResource.Type.WORKBOOK, workbook.getId(), project.getId());
            s_logger.info("Workbook " + workbook.getId() + " published as " + workbook.getRepositoryUrl());
            return workbook;
        }
    }

    @Override
    public WorkbookFileData getWorkbookFile(IAuthenticatedUser user, String repositoryUrl, boolean includeExtract,
            boolean isMobile, String requestUrl, String locale)
    {
        // workbookByUrl matches the url case-insensitively, on the user's site only.
        WorkbookEntity workbook = workbookByUrl(user, repositoryUrl);
        m_access.require(user, workbook, ICapability.Cap.read);
        // Both read and export_xml are needed; a user who may read but not download is refused.
        m_access.require(user, workbook, ICapability.Cap.export_xml);
        // The current revision's file; fileData may hand back a copy stripped of extracts.
        return fileData(workbook, new File(workbook.getFilePath()), includeExtract);
    }

    @Override
    public WorkbookFileData getWorkbookVersionFile(IAuthenticatedUser user, String repositoryUrl, Integer versionNumber,
            boolean includeExtract)
    {
        WorkbookEntity workbook = workbookByUrl(user, repositoryUrl);
        m_access.require(user, workbook, ICapability.Cap.read);
        m_access.require(user, workbook, ICapability.Cap.export_xml);
        // version() throws ResourceNotFoundException for an unknown or null number.
        WorkbookVersionEntity version = version(workbook, versionNumber);
        // A version whose content was removed keeps its row but has no file, so it is reported as
        // not found.
        if (version.isContentDeleted())
        {
            throw new ResourceNotFoundException("Workbook version", workbook.getRepositoryUrl() + " " + versionNumber);
        }
        return fileData(workbook, new File(version.getFilePath()), includeExtract);
    }

    @Override
    public ImageData getWorkbookThumbnail(IAuthenticatedUser user, String repositoryUrl)
    {
        // visible() checks read after the lookup, so a missing workbook is not found while an
        // unreadable one is denied.
        return workbookThumbnail(visible(user, workbookByUrl(user, repositoryUrl)), null);
    }

    @Override
    public ImageData getWorkbookThumbnail(IAuthenticatedUser user, int workbookId, Date ifModifiedSince)
    {
        return workbookThumbnail(visible(user, m_access.workbook(user, workbookId)), ifModifiedSince);
    }

    @Override
    public ImageData getViewThumbnail(IAuthenticatedUser user, String workbookRepositoryUrl, String sheetId)
    {
        WorkbookEntity workbook = visible(user, workbookByUrl(user, workbookRepositoryUrl));
        // The sheet id must match exactly, unlike the case-insensitive workbook url.
        ViewEntity view = views().findOne(each -> each.getWorkbookId() == workbook.getId() && each.getSheetId().equals(sheetId));
        if (view == null)
        {
            throw new ResourceNotFoundException("View", workbookRepositoryUrl + "/" + sheetId);
        }
        return viewThumbnail(view, null);
    }

    @Override
    public ImageData getViewThumbnail(IAuthenticatedUser user, int viewId, Date ifModifiedSince)
    {
        // The read check below is made on the view's workbook, not on the view itself.
        ViewEntity view = m_access.view(user, viewId);
        visible(user, workbooks().require(view.getWorkbookId()));
        return viewThumbnail(view, ifModifiedSince);
    }

    // ---- lookup

    @Override
    public IWorkbook getWorkbook(IAuthenticatedUser user, int workbookId)
    {
        // Both the not-found and the not-readable answer come from ContentAccess.
        return m_access.readable(user, m_access.workbook(user, workbookId));
    }

    @Override
    public IWorkbook getWorkbook(IAuthenticatedUser user, String repositoryUrl)
    {
        return m_access.readable(user, workbookByUrl(user, repositoryUrl));
    }

    @Override
    public IWorkbook getWorkbook(IAuthenticatedUser user, int projectId, String name)
    {
        // Case-insensitive name match within the given project on the user's site.
        WorkbookEntity workbook = workbooks().findOne(each -> each.getSiteId() == user.getSiteId()
            && each.getProjectId() == projectId && each.getName().equalsIgnoreCase(name));
        if (workbook == null)
        {
            throw new ResourceNotFoundException("Workbook", name);
        }
        return m_access.readable(user, workbook);
    }

    @Override
    public IWorkbook getWorkbookByLuid(IAuthenticatedUser user, String luid, int siteId)
    {
        WorkbookEntity workbook = workbooks().byLuid(luid);
        // The luid's workbook, the given site and the user's site must all agree; any mismatch
        // reads as not found, so a workbook of another site is not revealed.
        if (workbook == null || workbook.getSiteId() != siteId || siteId != user.getSiteId())
        {
            throw new ResourceNotFoundException("Workbook", luid);
        }
        return m_access.readable(user, workbook);
    }

    @Override
    public IWorkbook getWorkbookForTask(IAuthenticatedUser user, int workbookId, int siteId)
    {
        // Only the site is compared; a missing row and a row on another site both give not found.
        WorkbookEntity workbook = workbooks().get(workbookId);
        if (workbook == null || workbook.getSiteId() != siteId)
        {
            throw new ResourceNotFoundException("Workbook", Integer.toString(workbookId));
        }
        return workbook;
    }

    @Override
    public Collection<IWorkbook> getWorkbooksForIds(IAuthenticatedUser user, Collection<Integer> workbookIds)
    {
        // the service process user (a system admin) looks workbooks up by id whatever their site
        Predicate<WorkbookEntity> readable =
            user.isSystemAdmin() ? workbook -> true : m_access.permitted(user, ICapability.Cap.read);
        // Duplicate ids are dropped with the first occurrence's order kept; null ids and ids not
        // found or not readable are skipped without error, so [4, 4, null, 9] yields at most two
        // workbooks.
        List<IWorkbook> result = new ArrayList<>();
        for (Integer id : new LinkedHashSet<>(workbookIds))
        {
            WorkbookEntity workbook = id == null ? null : workbooks().get(id);
            if (workbook != null && readable.test(workbook))
            {
                result.add(workbook);
            }
        }
        return result;
    }

    @Override
    public List<IWorkbook> getWorkbooksForProject(IAuthenticatedUser user, int projectId, List<ICapability.Cap> capabilities)
    {
        // One predicate per capability; the find below needs all of them, so an empty list leaves
        // only the project and site filters.
        List<Predicate<WorkbookEntity>> permitted = new ArrayList<>();
        for (ICapability.Cap cap : capabilities)
        {
            permitted.add(m_access.permitted(user, cap));
        }
        return new ArrayList<>(workbooks().find(workbook -> workbook.getProjectId() == projectId
            && workbook.getSiteId() == user.getSiteId() && permitted.stream().allMatch(test -> test.test(workbook))));
    }

    @Override
    public PageOfItems<IWorkbook> getWorkbooksForUser(IAuthenticatedUser user, FilterParams filterParams,
            List<SortOrderClause> sortOrderClauses, PagingParams pagingParams)
    {
        // ContentQuery filters, sorts and pages the readable workbooks, with name
        // (case-insensitive) then id as the fallback order; the copy only widens the element type.
        PageOfItems<WorkbookEntity> page = workbookQuery(user).page(readableWorkbooks(user), filterParams,
            sortOrderClauses, pagingParams, byName(WorkbookEntity::getName, WorkbookEntity::getId));
        return new PageOfItems<>(new ArrayList<>(page.itemsInPage), page.totalCount, page.moreItems);
    }

    @Override
    public List<ILimitedWorkbook> getLimitedWorkbooksForViewIds(IAuthenticatedUser user, List<Integer> viewIds)
    {
        // Workbook ids in the order their first view appears, so several views of one workbook
        // yield one entry.
        Set<Integer> workbookIds = new LinkedHashSet<>();
        for (Integer viewId : viewIds)
        {
            ViewEntity view = viewId == null ? null : views().get(viewId);
            // Views of other sites and unknown or null view ids are skipped.
            if (view != null && view.getSiteId() == user.getSiteId())
            {
                workbookIds.add(view.getWorkbookId());
            }
        }
        List<ILimitedWorkbook> result = new ArrayList<>();
        for (int workbookId : workbookIds)
        {
            WorkbookEntity workbook = workbooks().get(workbookId);
            if (workbook != null)
            {
                result.add(workbook);
            }
        }
        return result;
    }

    @Override
    public boolean isUserOwnerOfAnyWorkbook(IAuthenticatedUser user, int userId)
    {
        // Stops at the first workbook whose owner is userId.
        return workbooks().findOne(workbook -> workbook.getOwnerId() == userId) != null;
    }

    @Override
    public PageOfItems<Integer> getWorkbookPublisherIds(IAuthenticatedUser user, PagingParams pagingParams)
    {
        // The TreeSet gives distinct owner ids in ascending order, which ContentQuery.page then
        // slices.
        TreeSet<Integer> ownerIds = new TreeSet<>();
        for (WorkbookEntity workbook : readableWorkbooks(user))
        {
            ownerIds.add(workbook.getOwnerId());
        }
        return ContentQuery.page(new ArrayList<>(ownerIds), pagingParams);
    }

    @Override
    public IView getView(IAuthenticatedUser user, int viewId)
    {
        return m_access.readable(user, m_access.view(user, viewId));
    }

    @Override
    public IView getView(IAuthenticatedUser user, String repositoryUrl)
    {
        // View urls have the form "workbookRepositoryUrl/sheetId" and match case-insensitively on
        // the user's site.
        ViewEntity view = views().findOne(each -> each.getSiteId() == user.getSiteId()
            && each.getRepositoryUrl().equalsIgnoreCase(repositoryUrl));
        if (view == null)
        {
            throw new ResourceNotFoundException("View", repositoryUrl);
        }
        return m_access.readable(user, view);
    }

    @Override
    public IView getViewByPath(IAuthenticatedUser user, String path)
    {
        // Drops one slash at each end: "/Sales/sheets/Map/" becomes "Sales/sheets/Map", which
        // matches getPath, while "Sales/Map" matches getRepositoryUrl.
        String trimmed = StringUtils.removeStart(StringUtils.removeEnd(path, "/"), "/");
        ViewEntity view = views().findOne(each -> each.getSiteId() == user.getSiteId()
            && (each.getPath().equalsIgnoreCase(trimmed) || each.getRepositoryUrl().equalsIgnoreCase(trimmed)));
        if (view == null)
        {
            throw new ResourceNotFoundException("View", path);
        }
        return m_access.readable(user, view);
    }

    @Override
    public IView getDefaultView(IAuthenticatedUser user, int workbookId)
    {
        // Going through getViewsForWorkbook applies its read check and leaves hidden views out;
        // the default is the shown view of lowest index, ties broken by id.
        SortedSet<IView> views = getViewsForWorkbook(user, workbookId);
        if (views.isEmpty())
        {
            throw new ResourceNotFoundException("View", "default of workbook " + workbookId);
        }
        return views.first();
    }

    @Override
    public SortedSet<IView> getViewsForWorkbook(IAuthenticatedUser user, int workbookId)
    {
        WorkbookEntity workbook = m_access.readable(user, m_access.workbook(user, workbookId));
        // In a TreeSet the comparator decides identity too, so the id tie-break keeps two views of
        // equal index from collapsing into one.
        SortedSet<IView> views = new TreeSet<>(Comparator.comparingInt(IView::getIndex).thenComparingInt(IView::getId));
        views.addAll(views().find(view -> view.getWorkbookId() == workbook.getId() && !view.isHidden()));
        return views;
    }

    @Override
    public PageOfItems<IView> getViewsForUser(IAuthenticatedUser user, FilterParams filterParams,
            List<SortOrderClause> sortOrderClauses, PagingParams pagingParams)
    {
        // Both listings give the same page; this one delegates to the site-wide one.
        return getViewsForUserSite(user, filterParams, sortOrderClauses, pagingParams);
    }

    @Override
    public PageOfItems<IView> getViewsForUserSite(IAuthenticatedUser user, FilterParams filterParams,
            List<SortOrderClause> sortOrderClauses, PagingParams pagingParams)
    {
        // Only shown views of workbooks the user may read are listed (see readableViews).
        PageOfItems<ViewEntity> page = viewQuery(user).page(readableViews(user), filterParams, sortOrderClauses,
            pagingParams, byName(ViewEntity::getName, ViewEntity::getId));
        return new PageOfItems<>(new ArrayList<>(page.itemsInPage), page.totalCount, page.moreItems);
    }

    @Override
    public List<Integer> getViewIdsForInternalOperation(IAuthenticatedUser user, List<Integer> workbookIds, int afterViewId,
            int maxCount)
    {
        // Hidden views count here and only the site is checked; a negative maxCount is treated as
        // 0 and gives an empty list.
        Set<Integer> wanted = new HashSet<>(workbookIds);
        return views().find(view -> wanted.contains(view.getWorkbookId()) && view.getId() > afterViewId
            && view.getSiteId() == user.getSiteId()).stream().map(ViewEntity::getId).limit(Math.max(0, maxCount))
            .collect(Collectors.toList());
    }

    @Override
    public Map<ContentAction, Boolean> getWorkbookActions(IAuthenticatedUser user, int workbookId)
    {
        // The read check comes first so an unreadable workbook is denied before any action is
        // computed.
        return actions(user, m_access.readable(user, m_access.workbook(user, workbookId)));
    }

    @Override
    public Map<ContentAction, Boolean> getViewActions(IAuthenticatedUser user, int viewId)
    {
        ViewEntity view = m_access.readable(user, m_access.view(user, viewId));
        // A view's actions are those of its workbook.
        return actions(user, workbooks().require(view.getWorkbookId()));
    }

    @Override
    public Set<Integer> getFavoriteWorkbookIds(IAuthenticatedUser user)
    {
        return favoriteIds(user, IResource.Type.WORKBOOK);
    }

    @Override
    public Set<Integer> getFavoriteViewIds(IAuthenticatedUser user)
    {
        return favoriteIds(user, IResource.Type.VIEW);
    }

    // ---- counts

    @Override
    public Map<Integer, Integer> getOwnerIdToWorkbookCountMap(IAuthenticatedUser user, FilterParams filterParams)
    {
        // Owner id to the number of readable workbooks passing the filter; an owner with none is
        // absent rather than mapped to 0.
        return count(workbookQuery(user).filter(readableWorkbooks(user), filterParams), WorkbookEntity::getOwnerId);
    }

    @Override
    public Map<Integer, Integer> getOwnerIdToViewCountMap(IAuthenticatedUser user, FilterParams filterParams)
    {
        return count(viewQuery(user).filter(readableViews(user), filterParams), ViewEntity::getOwnerId);
    }

    @Override
    public Map<Integer, Integer> getProjectIdToWorkbookCountMap(IAuthenticatedUser user, FilterParams filterParams)
    {
        return count(workbookQuery(user).filter(readableWorkbooks(user), filterParams), WorkbookEntity::getProjectId);
    }

    @Override
    public Map<Integer, Integer> getProjectIdToViewCountMap(IAuthenticatedUser user, FilterParams filterParams)
    {
        // A view's project is its workbook's, so all views of one workbook add to that project's
        // count.
        return count(viewQuery(user).filter(readableViews(user), filterParams),
            view -> workbooks().require(view.getWorkbookId()).getProjectId());
    }

    @Override
    public Map<String, Integer> getTagToWorkbookCountMap(IAuthenticatedUser user, FilterParams filterParams)
    {
        // Tags are counted case-insensitively; see countTags.
        return countTags(workbookQuery(user).filter(readableWorkbooks(user), filterParams));
    }

    @Override
    public Map<String, Integer> getTagToViewCountMap(IAuthenticatedUser user, FilterParams filterParams)
    {
        return countTags(viewQuery(user).filter(readableViews(user), filterParams));
    }

    @Override
    public Map<IAnalyticsService.StatType, Long> getWorkbookMaxStatsMap(IAuthenticatedUser user, FilterParams filterParams,
            Set<IAnalyticsService.StatType> statTypes)
    {
        // Only these three stat types can be asked of workbooks; any other type in statTypes is
        // left out of the result.
        Map<IAnalyticsService.StatType, Function<WorkbookEntity, Long>> stats = new EnumMap<>(IAnalyticsService.StatType.class);
        stats.put(IAnalyticsService.StatType.HITS_TOTAL, WorkbookEntity::getHitsTotal);
        stats.put(IAnalyticsService.StatType.HITS_LAST_TWO_WEEKS_TOTAL, WorkbookEntity::getHitsLastTwoWeeksTotal);
        stats.put(IAnalyticsService.StatType.FAVORITES_TOTAL, WorkbookEntity::getFavoritesTotal);
        return maxStats(workbookQuery(user).filter(readableWorkbooks(user), filterParams), statTypes, stats);
    }

    @Override
    public Map<IAnalyticsService.StatType, Long> getViewMaxStatsMap(IAuthenticatedUser user, FilterParams filterParams,
            Set<IAnalyticsService.StatType> statTypes)
    {
        Map<IAnalyticsService.StatType, Function<ViewEntity, Long>> stats = new EnumMap<>(IAnalyticsService.StatType.class);
        stats.put(IAnalyticsService.StatType.HITS_TOTAL, ViewEntity::getHitsTotal);
        // Views have no two-week hit total, so that type never appears in the view result.
        stats.put(IAnalyticsService.StatType.FAVORITES_TOTAL, ViewEntity::getFavoritesTotal);
        return maxStats(viewQuery(user).filter(readableViews(user), filterParams), statTypes, stats);
    }

    // ---- changes

    @Override
    public void deleteWorkbook(IProgressUpdateCallback callback, IAuthenticatedUser user, int workbookId)
    {
        WorkbookEntity workbook = m_access.readable(user, m_access.workbook(user, workbookId));
        m_access.require(user, workbook, ICapability.Cap.delete);
        // Each view goes with its comments, favorites, usage, permissions and thumbnail before the
        // workbook's own rows, so no view row outlives its workbook.
        for (ViewEntity view : views().find(each -> each.getWorkbookId() == workbookId))
        {
            removeView(view);
        }
        removeTargetRows(IResource.Type.WORKBOOK, workbookId);
        // The version rows go here; the files they name were stored under the workbook directory
        // removed at the end.
        m_store.table(WorkbookVersionEntity.class).deleteWhere(version -> version.getContentId() == workbookId);
        m_store.table(DataConnectionEntity.class).deleteWhere(connection -> isConnectionOf(connection, workbookId));
        m_authorizationService.deletePermissions(IResource.Type.WORKBOOK, workbookId);
        workbooks().delete(workbookId);
        // Removed last, after all rows; deleteQuietly swallows failures, so a directory that
        // cannot be removed does not fail the delete.
        FileUtils.deleteQuietly(workbookDirectory(workbook));
        // Progress is reported once, at 100, after all the work is done.
        progress(callback, 100);
        s_logger.info("Workbook " + workbookId + " deleted");
    }

    @Override
    public void deleteView(IProgressUpdateCallback callback, IAuthenticatedUser user, int viewId)
    {
        ViewEntity view = m_access.readable(user, m_access.view(user, viewId));
        WorkbookEntity workbook = workbooks().require(view.getWorkbookId());
        // Deleting a view needs delete on its workbook, not on the view.
        m_access.require(user, workbook, ICapability.Cap.delete);
        removeView(view);
        // Recomputes the view count and default view, either of which may have pointed at the
        // removed view.
        refreshViewFacts(workbook);
        progress(callback, 100);
    }

    @Override
    public void hideAdHocView(IAuthenticatedUser user, int viewId)
    {
        ViewEntity view = m_access.readable(user, m_access.view(user, viewId));
        m_access.require(user, workbooks().require(view.getWorkbookId()), ICapability.Cap.write);
        // The hidden view keeps its row and sheet; refreshViewFacts then drops it from the count
        // and default view. A later publish resets the flag from that sheet's "_hidden" param.
        view.setHidden(true);
        view.setUpdatedAt(new Date());
        refreshViewFacts(workbooks().require(view.getWorkbookId()));
    }

    @Override
    public void moveWorkbook(IProgressUpdateCallback callback, IAuthenticatedUser user, int workbookId, int projectId)
    {
        moveWorkbookWithinTheSite(user, workbookId, projectId);
        progress(callback, 100);
    }

    @Override
    public void moveWorkbookWithinTheSite(IAuthenticatedUser user, int workbookId, int projectId)
    {
        WorkbookEntity workbook = m_access.readable(user, m_access.workbook(user, workbookId));
        // change_hierarchy on the workbook and publish rights on the target project are both
        // needed.
        m_access.require(user, workbook, ICapability.Cap.change_hierarchy);
        IProject project = m_projectService.getProject(user, projectId);
        if (!m_authorizationService.verifyUserCanPublishToProject(user, project.getId()))
        {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                "User " + user.getUserId() + " may not move content into project " + projectId);
        }
        // Same lock as publishing, so a publish of the same name cannot slip in between the check
        // and the move.
        synchronized (this)
        {
            // Case-insensitive, and the workbook itself is excluded, so moving into its own
            // project succeeds.
            if (workbooks().findOne(each -> each.getId() != workbookId && each.getSiteId() == workbook.getSiteId()
                && each.getProjectId() == projectId && each.getName().equalsIgnoreCase(workbook.getName())) != null)
            {
                throw new InvalidParameterException(CommonErrorCode.UNEXPECTED_PARAMETER_VALUE,
                    "Project " + projectId + " already has a workbook named " + workbook.getName());
            }
            // Only the project id changes; repository url, files and views stay as they are.
            workbook.setProjectId(projectId);
            workbook.setUpdatedAt(new Date());
        }
    }

    @Override
    public void setWorkbookOwner(IProgressUpdateCallback callback, IAuthenticatedUser user, int workbookId, int ownerId)
    {
        WorkbookEntity workbook = m_access.readable(user, m_access.workbook(user, workbookId));
        if (!mayChangeOwner(user, workbook))
        {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                "Only an administrator or the project's leader may change the owner of workbook " + workbookId);
        }
        // The new owner must exist and belong to the workbook's site; a null from the user service
        // is answered with InvalidParameterException.
        IUser owner = m_userService.getUserForId(ownerId);
        if (owner == null || owner.getSiteId() != workbook.getSiteId())
        {
            throw new InvalidParameterException(CommonErrorCode.UNEXPECTED_PARAMETER_VALUE,
                "No user " + ownerId + " on the workbook's site");
        }
        setOwner(workbook, ownerId);
        progress(callback, 100);
    }

    @Override
    public void transferWorkbooksAndViewsOwnership(IProgressUpdateCallback callback, IAuthenticatedUser user,
            int oldOwnerId, int newOwnerId)
    {
        if (!m_access.isAdmin(user))
        {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                "Only an administrator may transfer content");
        }
        // setOwner moves each workbook's views along; the loop below then also catches views owned
        // by oldOwnerId inside workbooks owned by someone else.
        List<WorkbookEntity> owned = workbooks().find(workbook -> workbook.getOwnerId() == oldOwnerId);
        for (WorkbookEntity workbook : owned)
        {
            setOwner(workbook, newOwnerId);
        }
        for (ViewEntity view : views().find(each -> each.getOwnerId() == oldOwnerId))
        {
            view.setOwnerId(newOwnerId);
        }
        progress(callback, 100);
    }

    @Override
    public void setDisplayTabs(IProgressUpdateCallback callback, IAuthenticatedUser user, int workbookId, boolean displayTabs)
    {
        // Shares the checks and change of the two-argument form and only adds the progress report.
        setDisplayTabs(user, workbookId, displayTabs);
        progress(callback, 100);
    }

    @Override
    public void setDisplayTabs(IAuthenticatedUser user, int workbookId, boolean displayTabs)
    {
        WorkbookEntity workbook = m_access.readable(user, m_access.workbook(user, workbookId));
        m_access.require(user, workbook, ICapability.Cap.write);
        workbook.setDisplayTabs(displayTabs);
        workbook.setUpdatedAt(new Date());
    }

    @Override
    public void setWorkbookDescription(IProgressUpdateCallback callback, IAuthenticatedUser user, int workbookId,
            String description)
    {
        WorkbookEntity workbook = m_access.readable(user, m_access.workbook(user, workbookId));
        m_access.require(user, workbook, ICapability.Cap.write);
        // A null description is stored as the empty string.
        workbook.setDescription(StringUtils.defaultString(description));
        workbook.setUpdatedAt(new Date());
        progress(callback, 100);
    }

    @Override
    public void addWorkbookTags(IProgressUpdateCallback callback, IAuthenticatedUser user, int workbookId, Set<String> tags)
    {
        addTagsToWorkbooks(user, tags, workbookId);
        progress(callback, 100);
    }

    @Override
    public void removeWorkbookTags(IProgressUpdateCallback callback, IAuthenticatedUser user, int workbookId,
            Set<String> tags)
    {
        removeTagsFromWorkbooks(user, tags, workbookId);
        progress(callback, 100);
    }

    @Override
    public void addViewTags(IProgressUpdateCallback callback, IAuthenticatedUser user, int viewId, Set<String> tags)
    {
        addTagsToViews(user, tags, viewId);
        progress(callback, 100);
    }

    @Override
    public void removeViewTags(IProgressUpdateCallback callback, IAuthenticatedUser user, int viewId, Set<String> tags)
    {
        removeTagsFromViews(user, tags, viewId);
        progress(callback, 100);
    }

    @Override
    public void addTagsToWorkbooks(IAuthenticatedUser user, Set<String> tags, int workbookId)
    {
        WorkbookEntity workbook = m_access.readable(user, m_access.workbook(user, workbookId));
        m_access.require(user, workbook, ICapability.Cap.write);
        // Tags go onto the workbook's own set and into the user's tag use rows (see addTags).
        addTags(user, workbook.tags(), tags);
    }

    @Override
    public void removeTagsFromWorkbooks(IAuthenticatedUser user, Set<String> tags, int workbookId)
    {
        WorkbookEntity workbook = m_access.readable(user, m_access.workbook(user, workbookId));
        m_access.require(user, workbook, ICapability.Cap.write);
        // Removal is case-insensitive; see removeTags.
        removeTags(workbook.tags(), tags);
    }

    @Override
    public void addTagsToViews(IAuthenticatedUser user, Set<String> tags, int viewId)
    {
        ViewEntity view = m_access.readable(user, m_access.view(user, viewId));
        // View tags need write on the view's workbook.
        m_access.require(user, workbooks().require(view.getWorkbookId()), ICapability.Cap.write);
        addTags(user, view.tags(), tags);
    }

    @Override
    public void removeTagsFromViews(IAuthenticatedUser user, Set<String> tags, int viewId)
    {
        ViewEntity view = m_access.readable(user, m_access.view(user, viewId));
        m_access.require(user, workbooks().require(view.getWorkbookId()), ICapability.Cap.write);
        removeTags(view.tags(), tags);
    }

    // ---- versions

    @Override
    public PageOfItems<IResourceVersion> getWorkbookVersions(IAuthenticatedUser user, int workbookId,
            FilterParams filterParams, PagingParams pagingParams)
    {
        WorkbookEntity workbook = m_access.readable(user, m_access.workbook(user, workbookId));
        // Every kept version row, including those whose content was removed, newest number first.
        List<IResourceVersion> versions = new ArrayList<>(versions(workbook));
        versions.sort(Comparator.comparingInt(IResourceVersion::getVersionNumber).reversed());
        return ContentQuery.page(versions, pagingParams);
    }

    @Override
    public void revertWorkbook(IAuthenticatedUser user, int workbookId, Integer versionNumber, IRevertResourceParams params,
            List<KeychainAttributes> keychains, Boolean saveCredentials)
    {
        WorkbookEntity workbook = m_access.readable(user, m_access.workbook(user, workbookId));
        m_access.require(user, workbook, ICapability.Cap.write);
        WorkbookVersionEntity version = version(workbook, versionNumber);
        if (version.isContentDeleted())
        {
            throw new InvalidParameterException(CommonErrorCode.UNEXPECTED_PARAMETER_VALUE,
                "Version " + versionNumber + " of workbook " + workbookId + " has no content left");
        }
        // Same lock as publishing. The version's file is stored as a new revision, so reverting
        // adds to the history: reverting to version 2 of five, with versioning on, creates version
        // 6.
        synchronized (this)
        {
            // Empty params keep the current tabs, description and tags, and views are rebuilt from
            // the sheets in the file itself with no stored thumbnails, so their pictures are
            // rendered afterwards.
            publishRevision(user, workbook, new HashMap<>(), new File(version.getFilePath()));
        }
        s_logger.info("Workbook " + workbookId + " reverted to version " + versionNumber + " as revision "
            + workbook.getRevision());
    }

    @Override
    public Set<KeychainAttributes> getWorkbookVersionUniqueEditableCredentials(IAuthenticatedUser user, int workbookId,
            Integer versionNumber)
    {
        WorkbookEntity workbook = m_access.readable(user, m_access.workbook(user, workbookId));
        m_access.require(user, workbook, ICapability.Cap.write);
        WorkbookVersionEntity version = version(workbook, versionNumber);
        if (version.isContentDeleted())
        {
            // No file is left to read, so the answer is an empty set rather than an error.
            return new LinkedHashSet<>();
        }
        // KeychainAttributes equality leaves out db name and password, so the set keeps one entry
        // per class, server, port and user.
        return WorkbookFiles.readCredentials(new File(version.getFilePath()));
    }

    @Override
    public void removeWorkbookVersionContent(IAuthenticatedUser user, int workbookId, int versionNumber)
    {
        WorkbookEntity workbook = m_access.readable(user, m_access.workbook(user, workbookId));
        m_access.require(user, workbook, ICapability.Cap.write);
        WorkbookVersionEntity version = version(workbook, versionNumber);
        // The current revision's file is refused, since the workbook would be left pointing at a
        // missing file.
        if (version.getFilePath().equals(workbook.getFilePath()))
        {
            throw new InvalidParameterException(CommonErrorCode.UNEXPECTED_PARAMETER_VALUE,
                "Version " + versionNumber + " is the workbook's current one");
        }
        // The file goes, the row stays marked; keeping the row keeps its number, and new numbers
        // (row count plus one) from clashing.
        FileUtils.deleteQuietly(new File(version.getFilePath()));
        version.setContentDeleted(true);
    }

    // ---- connections, extracts and subscriptions

    @Override
    public List<IDataConnection> getDataConnectionsForWorkbook(IAuthenticatedUser user, int workbookId)
    {
        // Only the read check; the rows come from connections().
        m_access.readable(user, m_access.workbook(user, workbookId));
        return new ArrayList<>(connections(workbookId));
    }

    @Override
    public IDataConnection getDataConnectionForWorkbookByConnectionLuid(IAuthenticatedUser user, int workbookId,
            String connectionLuid)
    {
        for (IDataConnection connection : getDataConnectionsForWorkbook(user, workbookId))
        {
            // Luids are compared exactly.
            if (connection.getLuid().equals(connectionLuid))
            {
                return connection;
            }
        }
        throw new ResourceNotFoundException("Data connection", connectionLuid);
    }

    @Override
    public PageOfItems<IDatasource> getPermissibleDatasourcesPublishedByAllUsers(IAuthenticatedUser user,
            List<ICapability.Cap> capabilities, FilterParams filterParams, List<SortOrderClause> sortOrderClauses,
            PagingParams pagingParams)
    {
        // One filter per capability; a data source passes when any one of them permits it, unlike
        // getWorkbooksForProject, which needs all.
        List<IAuthorizationFilter> filters = new ArrayList<>();
        for (ICapability.Cap cap : capabilities)
        {
            filters.add(m_authorizationService.getPermissibleResourcesFilter(user, IResource.Type.DATASOURCE,
                Collections.singletonList(cap)));
        }
        // Every data source is fetched as one page and filtered in memory; paging is applied
        // afterwards, so totals reflect only what passes.
        PageOfItems<IDatasource> all = m_datasourceService.getDatasources(user, filterParams, sortOrderClauses,
            new PagingParams(0, Integer.MAX_VALUE));
        // Administrators and the data source's owner see it whatever the filters say; with an
        // empty capability list only they get anything.
        List<IDatasource> permissible = all.itemsInPage.stream()
            .filter(datasource -> m_access.isAdmin(user) || datasource.getOwnerId() == user.getUserId()
                || filters.stream().anyMatch(filter -> filter.isPermissible(datasource.getId())))
            .collect(Collectors.toList());
        return ContentQuery.page(permissible, pagingParams);
    }

    @Override
    public boolean isExtractOperationAllowed(IAuthenticatedUser user, int workbookId, ITask.TaskType taskType)
    {
        WorkbookEntity workbook = m_access.readable(user, m_access.workbook(user, workbookId));
        // Needs extracts and write, and for INCREMENT_EXTRACT an incremental extract too: on a
        // workbook with only full extracts a full refresh is allowed, an increment is not.
        return workbook.hasExtracts() && m_access.may(user, workbook, ICapability.Cap.write)
            && (taskType != ITask.TaskType.INCREMENT_EXTRACT || workbook.hasIncrementalExtract());
    }

    @Override
    public void runExtractRefresh(IAuthenticatedUser user, int workbookId, ITask.TaskType taskType)
    {
        if (!isExtractOperationAllowed(user, workbookId, taskType))
        {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                "Extract refresh not allowed on workbook " + workbookId);
        }
        // The workbook's name only labels the task.
        WorkbookEntity workbook = workbooks().require(workbookId);
        m_schedulingService.runExtractTask(user, taskType, ITask.TargetType.WORKBOOK, workbookId,
            "Refresh extracts of workbook " + workbook.getName());
    }

    @Override
    public PageOfItems<ITask> getExtractTasksForWorkbook(IAuthenticatedUser user, int workbookId, FilterParams filterParams,
            List<SortOrderClause> sortOrderClauses, PagingParams pagingParams)
    {
        m_access.readable(user, m_access.workbook(user, workbookId));
        return m_schedulingService.getExtractTasks(user, workbookId, null, filterParams, sortOrderClauses, pagingParams);
    }

    @Override
    public PageOfItems<ISubscription> getSubscriptionsForWorkbook(IAuthenticatedUser user, int workbookId,
            FilterParams filterParams, List<SortOrderClause> sortOrderClauses, PagingParams pagingParams)
    {
        WorkbookEntity workbook = m_access.readable(user, m_access.workbook(user, workbookId));
        // Hidden views are included, so their subscriptions are still listed.
        Set<Integer> viewIds = views().find(view -> view.getWorkbookId() == workbook.getId()).stream()
            .map(ViewEntity::getId).collect(Collectors.toSet());
        // All subscriptions come as one page and are filtered here; paging is applied last.
        PageOfItems<ISubscription> all = m_subscriptionService.getSubscriptions(user, filterParams, sortOrderClauses,
            new PagingParams(0, Integer.MAX_VALUE));
        // Workbook-targeted subscriptions match the workbook id, any other target type is matched
        // against its view ids, and those without a target id are dropped.
        List<ISubscription> ofWorkbook = all.itemsInPage.stream().filter(subscription -> subscription.getTargetId() != null
            && (subscription.getTargetType() == ISubscriptionService.SubscriptionTargetType.WORKBOOK
                ? subscription.getTargetId() == workbookId : viewIds.contains(subscription.getTargetId())))
            .collect(Collectors.toList());
        return ContentQuery.page(ofWorkbook, pagingParams);
    }

    @Override
    public int createSubscriptionForWorkbook(IAuthenticatedUser user, int scheduleId, String subject,
            Integer customizedViewId, int workbookId)
    {
        WorkbookEntity workbook = m_access.readable(user, m_access.workbook(user, workbookId));
        noCustomizedView(customizedViewId);
        // The url passed is "workbooks/" plus the repository url, e.g. "workbooks/Sales".
        return m_subscriptionService.createSubscription(user, scheduleId, subject,
            ISubscriptionService.SubscriptionTargetType.WORKBOOK, workbookId, workbook.getName(),
            "workbooks/" + workbook.getRepositoryUrl(), null, null).getId();
    }

    @Override
    public int createSubscriptionForView(IAuthenticatedUser user, int scheduleId, String subject, Integer customizedViewId,
            int viewId)
    {
        ViewEntity view = m_access.readable(user, m_access.view(user, viewId));
        noCustomizedView(customizedViewId);
        // The url passed is "views/" plus the view path, e.g. "views/Sales/sheets/Map".
        return m_subscriptionService.createSubscription(user, scheduleId, subject,
            ISubscriptionService.SubscriptionTargetType.VIEW, viewId, view.getName(), "views/" + view.getPath(), null, null)
            .getId();
    }

    /** Customized views are not kept on this server, so none can be subscribed to. */
    private static void noCustomizedView(Integer customizedViewId)
    {
        // Any non-null id is answered with not found; null means the plain workbook or view.
        if (customizedViewId != null)
        {
            throw new ResourceNotFoundException("Customized view", customizedViewId.toString());
        }
    }

    @Override
    public void deleteSchedule(IAuthenticatedUser user, int scheduleId)
    {
        m_schedulingService.deleteSchedule(user, scheduleId);
    }

    // ---- helpers

    private Table<WorkbookEntity> workbooks()
    {
        return m_access.workbooks();
    }

    private Table<ViewEntity> views()
    {
        return m_access.views();
    }

    private boolean versioning()
    {
        return m_app.getBool(VERSIONING_FEATURE);
    }

    private static void progress(IProgressUpdateCallback callback, int percent)
    {
        // A null callback is ignored, so callers may pass none.
        if (callback != null)
        {
            callback.onProgressUpdate(percent);
        }
    }

    /** @throws StorageQuotaException when replacing existingSize bytes by size bytes would exceed the site's quota */
    private void requireStorage(IAuthenticatedUser user, long size, long existingSize)
    {
        // The site service gets both sizes; a null answer means no limit, a negative one the
        // overshoot in bytes, so -2048 reports 2048 bytes over.
        Long remaining = m_siteService.getRemainingSiteQuota(user, user.getSiteId(), size, existingSize);
        if (remaining != null && remaining < 0)
        {
            throw new StorageQuotaException(CommonErrorCode.FILE_SIZE_TOO_LARGE,
                "Publishing would exceed the site's storage quota by " + (-remaining) + " bytes");
        }
    }

    /** The project named by "project" (an id), "project_luid" or "project_name"; the site's default one otherwise. */
    private IProject publishingProject(IAuthenticatedUser user, Map<String, String> params)
    {
        // The first non-blank of project, project_luid and project_name wins; "project" must parse
        // as an int or Integer.parseInt throws NumberFormatException.
        if (StringUtils.isNotBlank(params.get("project")))
        {
            return m_projectService.getProject(user, Integer.parseInt(params.get("project").trim()));
        }
        if (StringUtils.isNotBlank(params.get("project_luid")))
        {
            return m_projectService.getProjectBySiteIdAndLuid(user, user.getSiteId(), params.get("project_luid").trim());
        }
        if (StringUtils.isNotBlank(params.get("project_name")))
        {
            return m_projectService.getProjectByName(user, params.get("project_name").trim());
        }
        return m_projectService.getDefaultProject(user, user.getSiteId());
    }

    /** The publisher, or the user named by "impersonate_username" when an administrator publishes for someone. */
    private int publishingOwner(IAuthenticatedUser user, Map<String, String> params)
    {
        // Blank means no impersonation, so the publisher owns the workbook.
        String impersonated = StringUtils.trimToNull(params.get("impersonate_username"));
        if (impersonated == null)
        {
            return user.getUserId();
        }
        if (!m_access.isAdmin(user))
        {
            throw new PublishingPermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                "Only an administrator may publish for another user");
        }
        // Looked up by name on the publisher's site only.
        IUser owner = m_userService.getUserByName(impersonated, user.getSiteId(), false);
        if (owner == null)
        {
            throw new InvalidParameterException(CommonErrorCode.UNEXPECTED_PARAMETER_VALUE, "No user " + impersonated);
        }
        return owner.getId();
    }

    /** Stores the file as the workbook's next revision, with its views, and keeps versions as the feature says. */
    private void publishRevision(IAuthenticatedUser user, WorkbookEntity workbook, Map<String, String> params, File source)
    {
        try
        {
            // Packaged sources are stored as .twbx, others as .twb, named by the new revision,
            // e.g. revision-3.twbx.
            boolean packaged = WorkbookFiles.isPackaged(source);
            int revision = workbook.getRevisionMinor() + 1;
            File directory = workbookDirectory(workbook);
            File target = new File(directory, "revision-" + revision + (packaged ? ".twbx" : ".twb"));
            // Copied before any field changes, so an IOException here leaves the workbook as it
            // was.
            FileUtils.copyFile(source, target);
            String previous = workbook.getFilePath();
            // A previous file with no version row was stored while versioning was off and is
            // deleted; one with a row stays as that version's content.
            if (previous != null && versionOfFile(workbook, previous) == null)
            {
                // published while versions were not kept: the new revision replaces it
                FileUtils.deleteQuietly(new File(previous));
            }
            Date now = new Date();
            workbook.setRevisionMinor(revision);
            workbook.setFilePath(target.getPath());
            workbook.setSize(target.length());
            // SHA-256 of the stored copy, as the hex string Guava's HashCode gives.
            workbook.setChecksum(Files.asByteSource(target).hash(
                Hashing.sha256()).toString());
            workbook.setHasExtracts(WorkbookFiles.hasExtracts(target));
            workbook.setUpdatedAt(now);
            // Tabs change only when the param is present; a present value other than "true" turns
            // them off.
            if (params.containsKey("tabs_allowed"))
            {
                workbook.setDisplayTabs(Boolean.parseBoolean(params.get("tabs_allowed")));
            }
            // An empty description param leaves the old one, so a publish cannot clear it.
            if (StringUtils.isNotEmpty(params.get("description")))
            {
                workbook.setDescription(params.get("description"));
            }
            if (StringUtils.isNotBlank(params.get("tags")))
            {
                // Comma-separated; addTags trims each piece and skips empty ones, so "a, b,,c"
                // adds a, b and c.
                addTags(user, workbook.tags(), new LinkedHashSet<>(Arrays.asList(params.get("tags").split("[,]"))));
            }
            // Both read the stored file, which is why they run after the copy and the field
            // updates.
            publishViews(workbook, params, target, directory, now);
            publishConnections(workbook, params, target, now);
            if (versioning())
            {
                WorkbookVersionEntity version = new WorkbookVersionEntity();
                version.setSiteId(workbook.getSiteId());
                version.setWorkbookId(workbook.getId());
                // Numbered by the count of rows, which stay after content removal, so numbers keep
                // rising: with three rows the next is 4.
                version.setVersionNumber(versions(workbook).size() + 1);
                version.setFilePath(target.getPath());
                version.setSize(target.length());
                version.setPublishedAt(now);
                version.setPublisherId(user.getUserId());
                m_store.table(WorkbookVersionEntity.class).insert(version);
            }
        }
        catch (IOException e)
        {
            // IO failures become a runtime exception, which publishWorkbook's rollback catches for
            // a new workbook.
            throw new IllegalStateException("Could not store the workbook file of " + workbook.getName(), e);
        }
    }

    /** Makes the workbook's views match the sheets sent with the publish (or else those in the file). */
    private void publishViews(WorkbookEntity workbook, Map<String, String> params, File file, File directory, Date now)
        throws IOException
    {
        List<Map<String, String>> sheets = new ArrayList<>();
        // Sheets are read from index 0 until the first missing name: with sheet0 and sheet1 sent
        // and no sheet2_name there are two sheets, and a gap ends the list.
        for (int index = 0; params.get("sheet" + index + "_name") != null; index++)
        {
            Map<String, String> sheet = new HashMap<>();
            for (String suffix : SHEET_PARAMS)
            {
                sheet.put(suffix, params.get("sheet" + index + suffix));
            }
            sheets.add(sheet);
        }
        // Without sheet params the file's own sheets are used, giving only name and type; titles
        // then fall back to names and nothing is hidden.
        if (sheets.isEmpty())
        {
            for (WorkbookFiles.Sheet fileSheet : WorkbookFiles.readSheets(file))
            {
                Map<String, String> sheet = new HashMap<>();
                sheet.put("_name", fileSheet.name);
                sheet.put("_sheettype", fileSheet.sheetType);
                sheets.add(sheet);
            }
        }
        // Existing views keyed by sheet id, so a sheet with the same id keeps its view row with
        // its id, tags and favorites; the ones left over are removed below.
        Map<String, ViewEntity> kept = new HashMap<>();
        for (ViewEntity view : views().find(each -> each.getWorkbookId() == workbook.getId()))
        {
            kept.put(view.getSheetId(), view);
        }
        Set<String> sheetIds = new LinkedHashSet<>();
        int index = 1;
        for (Map<String, String> sheet : sheets)
        {
            String name = sheet.get("_name");
            // Letters, digits and underscores of the name, "Sheet" when none are left, made unique
            // among this publish's sheets: two sheets named "Map" give "Map" and "Map_0".
            String sheetId = unique(urlName(name, "Sheet"), sheetIds::contains);
            sheetIds.add(sheetId);
            ViewEntity view = kept.remove(sheetId);
            if (view == null)
            {
                view = new ViewEntity();
                view.setSiteId(workbook.getSiteId());
                view.setWorkbookId(workbook.getId());
                view.setSheetId(sheetId);
                view.setCreatedAt(now);
                views().insert(view);
                // revisionMinor already holds this revision, 0 on a first publish, so only a sheet
                // added by a later revision copies the workbook's permissions onto its new view.
                if (workbook.getRevisionMinor() > 0)
                {
                    m_authorizationService.copyPermissions(IResource.Type.WORKBOOK, workbook.getId(), IResource.Type.VIEW,
                        view.getId());
                }
            }
            view.setWorkbookRepositoryUrl(workbook.getRepositoryUrl());
            view.setOwnerId(workbook.getOwnerId());
            view.setName(name);
            view.setTitle(StringUtils.defaultIfEmpty(sheet.get("_title"), name));
            view.setCaption(sheet.get("_caption"));
            view.setSheetType(sheet.get("_sheettype"));
            view.setHidden(Boolean.parseBoolean(sheet.get("_hidden")));
            // Indices count from 1 in sheet order.
            view.setIndex(index++);
            view.setRevision(workbook.getRevision());
            view.setUpdatedAt(now);
            // Cleared so an earlier revision's picture is shown again only if this publish sends
            // one; otherwise viewThumbnail renders.
            view.setThumbnailPath(null);
            if (StringUtils.isNotBlank(sheet.get("_thumbnail")) && new File(sheet.get("_thumbnail")).isFile())
            {
                // Named by sheet id, so a later publish of the same sheet overwrites it.
                File thumbnail = new File(directory, "thumbnail-" + sheetId + ".png");
                FileUtils.copyFile(new File(sheet.get("_thumbnail")), thumbnail);
                view.setThumbnailPath(thumbnail.getPath());
            }
        }
        // Views whose sheet is no longer sent go with their comments, favorites and permissions.
        for (ViewEntity gone : kept.values())
        {
            removeView(gone);
        }
        refreshViewFacts(workbook);
    }

    /** Makes the workbook's data connections those of its file; params "connectionUsername" names the user of each. */
    private void publishConnections(WorkbookEntity workbook, Map<String, String> params, File file, Date now)
    {
        // All of the workbook's connections are replaced, not merged.
        m_store.table(DataConnectionEntity.class).deleteWhere(connection -> isConnectionOf(connection, workbook.getId()));
        for (Map<String, String> attributes : WorkbookFiles.readConnections(file))
        {
            DataConnectionEntity connection = new DataConnectionEntity(IDataConnection.OwnerType.Workbook, workbook.getId(),
                workbook.getSiteId(), attributes.get("class"));
            // The name falls back to the server when dbname is empty.
            connection.setName(StringUtils.defaultIfEmpty(attributes.get("dbname"), attributes.get("server")));
            connection.setServer(attributes.get("server"));
            // In commons-lang 2 isNumeric("") is true, hence the empty check; "5432" gives 5432,
            // while "", "abc" or a missing port give null.
            connection.setPort(StringUtils.isNumeric(attributes.get("port")) && !attributes.get("port").isEmpty()
                ? Integer.valueOf(attributes.get("port")) : null);
            connection.setDBName(attributes.get("dbname"));
            connection.setAuthenticationType(attributes.get("authentication"));
            // A non-empty "connectionUsername" param overrides the file's username on every
            // connection.
            connection.setUsername(StringUtils.defaultIfEmpty(params.get("connectionUsername"), attributes.get("username")));
            connection.setUpdatedAt(now);
            m_store.table(DataConnectionEntity.class).insert(connection);
        }
    }

    private List<DataConnectionEntity> connections(int workbookId)
    {
        return m_store.table(DataConnectionEntity.class).find(connection -> isConnectionOf(connection, workbookId));
    }

    private static boolean isConnectionOf(DataConnectionEntity connection, int workbookId)
    {
        // Only connections owned by a workbook, and by this workbook.
        return connection.getOwnerType() == IDataConnection.OwnerType.Workbook && connection.getOwnerId() == workbookId;
    }

    /** Sets the workbook's view count and default view from its views that are shown. */
    private void refreshViewFacts(WorkbookEntity workbook)
    {
        List<ViewEntity> shown = views().find(view -> view.getWorkbookId() == workbook.getId() && !view.isHidden());
        // Sorted by index so the first is the default: with index 1 hidden and indices 2 and 4
        // shown, the index-2 view is the default.
        shown.sort(Comparator.comparingInt(ViewEntity::getIndex));
        workbook.setViewCount(shown.size());
        if (shown.isEmpty())
        {
            // 0 and null mark a workbook without a shown view.
            workbook.setDefaultView(0, null);
        }
        else
        {
            workbook.setDefaultView(shown.get(0).getId(), shown.get(0).getPath());
        }
    }

    private void removeView(ViewEntity view)
    {
        // Comments first, then favorites and usage, permissions and the row; the thumbnail file
        // goes last and quietly.
        m_store.table(CommentEntity.class).deleteWhere(comment -> comment.getViewId() == view.getId());
        removeTargetRows(IResource.Type.VIEW, view.getId());
        m_authorizationService.deletePermissions(IResource.Type.VIEW, view.getId());
        views().delete(view.getId());
        if (view.getThumbnailPath() != null)
        {
            FileUtils.deleteQuietly(new File(view.getThumbnailPath()));
        }
    }

    /** Removes the favorites and usage of a workbook or view that is gone. */
    private void removeTargetRows(IResource.Type type, int id)
    {
        m_store.table(FavoriteEntity.class).deleteWhere(favorite -> favorite.getType() == type && favorite.getTargetId() == id);
        // Usage rows are keyed by IUsageService.ObjectType; any type other than WORKBOOK maps to
        // views.
        IUsageService.ObjectType objectType =
            type == IResource.Type.WORKBOOK ? IUsageService.ObjectType.workbooks : IUsageService.ObjectType.views;
        m_store.table(UsageEntity.class).deleteWhere(usage -> usage.getObjectType() == objectType && usage.getObjectId() == id);
    }

    private void setOwner(WorkbookEntity workbook, int ownerId)
    {
        workbook.setOwnerId(ownerId);
        workbook.setUpdatedAt(new Date());
        // Views follow their workbook's owner.
        for (ViewEntity view : views().find(each -> each.getWorkbookId() == workbook.getId()))
        {
            view.setOwnerId(ownerId);
        }
    }

    private void addTags(IAuthenticatedUser user, Set<String> target, Set<String> tags)
    {
        Table<TagUseEntity> uses = m_store.table(TagUseEntity.class);
        Date now = new Date();
        for (String each : tags)
        {
            // Each tag is trimmed, and blank ones are skipped.
            String tag = StringUtils.trimToNull(each);
            if (tag == null)
            {
                continue;
            }
            target.add(tag);
            // One row per user and tag, matched case-insensitively: using "Sales" after "sales"
            // updates the existing row's time and keeps its spelling.
            TagUseEntity use = uses.findOne(row -> row.getUserId() == user.getUserId() && row.getTag().equalsIgnoreCase(tag));
            if (use == null)
            {
                uses.insert(new TagUseEntity(user.getUserId(), tag, now));
            }
            else
            {
                use.setUsedAt(now);
            }
        }
    }

    private static void removeTags(Set<String> target, Set<String> tags)
    {
        for (String tag : tags)
        {
            // Removal is case-insensitive on the trimmed input, so removing " SALES " drops both
            // "Sales" and "sales".
            target.removeIf(existing -> existing.equalsIgnoreCase(StringUtils.trimToEmpty(tag)));
        }
    }

    private Map<ContentAction, Boolean> actions(IAuthenticatedUser user, WorkbookEntity workbook)
    {
        // write covers tags, connection, description, name and tabs; extract refresh also needs
        // the workbook to have extracts.
        boolean write = m_access.may(user, workbook, ICapability.Cap.write);
        Map<ContentAction, Boolean> actions = new EnumMap<>(ContentAction.class);
        actions.put(ContentAction.ADD_COMMENT, m_access.may(user, workbook, ICapability.Cap.add_comment));
        actions.put(ContentAction.VIEW_COMMENTS, m_access.may(user, workbook, ICapability.Cap.view_comments));
        actions.put(ContentAction.ADD_REMOVE_TAGS, write);
        actions.put(ContentAction.CHANGE_CONNECTION, write);
        actions.put(ContentAction.CHANGE_DESCRIPTION, write);
        actions.put(ContentAction.CHANGE_NAME, write);
        actions.put(ContentAction.TOGGLE_DISPLAY_TABS, write);
        actions.put(ContentAction.REFRESH_EXTRACT, write && workbook.hasExtracts());
        actions.put(ContentAction.CHANGE_PROJECT, m_access.may(user, workbook, ICapability.Cap.change_hierarchy));
        actions.put(ContentAction.CHANGE_PERMISSIONS, m_access.may(user, workbook, ICapability.Cap.change_permissions));
        actions.put(ContentAction.DELETE, m_access.may(user, workbook, ICapability.Cap.delete));
        actions.put(ContentAction.DOWNLOAD, m_access.may(user, workbook, ICapability.Cap.export_xml));
        actions.put(ContentAction.LAUNCH_WEB_AUTHORING, m_access.may(user, workbook, ICapability.Cap.web_authoring));
        actions.put(ContentAction.CHANGE_OWNER, mayChangeOwner(user, workbook));
        return actions;
    }

    /** An administrator, or the owner or a leader of the workbook's project, may give the workbook to someone else. */
    private boolean mayChangeOwner(IAuthenticatedUser user, WorkbookEntity workbook)
    {
        // The workbook's project supplies the owner id and project id that the authorization
        // service checks against.
        ProjectEntity project = m_store.table(ProjectEntity.class).require(workbook.getProjectId());
        return m_authorizationService.isAdminOrProjectOwnerOrProjectLeader(user, project.getOwnerId(), project.getId());
    }

    private Set<Integer> favoriteIds(IAuthenticatedUser user, IResource.Type type)
    {
        // Only the user's own favorites of that type.
        return m_store.table(FavoriteEntity.class).find(favorite -> favorite.getUserId() == user.getUserId()
            && favorite.getType() == type).stream().map(FavoriteEntity::getTargetId).collect(Collectors.toSet());
    }

    private List<WorkbookEntity> readableWorkbooks(IAuthenticatedUser user)
    {
        // Workbooks the user may read, across the table as filtered by ContentAccess.
        return workbooks().find(m_access.permitted(user, ICapability.Cap.read));
    }

    private List<ViewEntity> readableViews(IAuthenticatedUser user)
    {
        // A view is readable when its workbook is; hidden views are left out of every listing and
        // count built on this.
        Set<Integer> readable = readableWorkbooks(user).stream().map(WorkbookEntity::getId).collect(Collectors.toSet());
        return views().find(view -> readable.contains(view.getWorkbookId()) && !view.isHidden());
    }

    /** The fields workbooks may be filtered and sorted on. */
    private ContentQuery<WorkbookEntity> workbookQuery(IAuthenticatedUser user)
    {
        // Favorites are read once per query, so "isFavorite" costs one set lookup per row.
        Set<Integer> favorites = getFavoriteWorkbookIds(user);
        Map<String, Function<WorkbookEntity, Object>> fields = new LinkedHashMap<>();
        fields.put("id", WorkbookEntity::getId);
        fields.put("luid", WorkbookEntity::getLuid);
        fields.put("name", WorkbookEntity::getName);
        fields.put("description", WorkbookEntity::getDescription);
        fields.put("repositoryUrl", WorkbookEntity::getRepositoryUrl);
        fields.put("siteId", WorkbookEntity::getSiteId);
        fields.put("projectId", WorkbookEntity::getProjectId);
        fields.put("ownerId", WorkbookEntity::getOwnerId);
        fields.put("ownerName", ownerName(WorkbookEntity::getOwnerId));
        fields.put("projectName", projectName(WorkbookEntity::getProjectId));
        // Each evaluation scans the workbook's connections and the data source table.
        fields.put("datasourceId", workbook -> publishedDatasourceIds(workbook));
        fields.put("tags", WorkbookEntity::getTags);
        fields.put("isFavorite", workbook -> favorites.contains(workbook.getId()));
        fields.put("createdAt", WorkbookEntity::getCreatedAt);
        fields.put("updatedAt", WorkbookEntity::getUpdatedAt);
        fields.put("size", WorkbookEntity::getSize);
        fields.put("sheetCount", WorkbookEntity::getViewCount);
        fields.put("displayTabs", WorkbookEntity::getDisplayTabs);
        fields.put("hasExtracts", WorkbookEntity::hasExtracts);
        fields.put("hasAlert", WorkbookEntity::hasAlert);
        fields.put("hitsTotal", WorkbookEntity::getHitsTotal);
        fields.put("hitsLastTwoWeeksTotal", WorkbookEntity::getHitsLastTwoWeeksTotal);
        fields.put("favoritesTotal", WorkbookEntity::getFavoritesTotal);
        return new ContentQuery<>(fields, Arrays.asList("name", "description", "tags"));
    }

    /** The fields views may be filtered and sorted on. */
    private ContentQuery<ViewEntity> viewQuery(IAuthenticatedUser user)
    {
        // Favorites are read once per query, as for workbooks.
        Set<Integer> favorites = getFavoriteViewIds(user);
        Map<String, Function<ViewEntity, Object>> fields = new LinkedHashMap<>();
        fields.put("id", ViewEntity::getId);
        fields.put("luid", ViewEntity::getLuid);
        fields.put("name", ViewEntity::getName);
        fields.put("title", ViewEntity::getTitle);
        fields.put("sheetId", ViewEntity::getSheetId);
        fields.put("index", ViewEntity::getIndex);
        fields.put("repositoryUrl", ViewEntity::getRepositoryUrl);
        fields.put("path", ViewEntity::getPath);
        fields.put("siteId", ViewEntity::getSiteId);
        fields.put("workbookId", ViewEntity::getWorkbookId);
        // A view's project fields come from its workbook, which must exist.
        fields.put("projectId", view -> workbooks().require(view.getWorkbookId()).getProjectId());
        fields.put("ownerId", ViewEntity::getOwnerId);
        fields.put("ownerName", ownerName(ViewEntity::getOwnerId));
        fields.put("projectName", projectName(view -> workbooks().require(view.getWorkbookId()).getProjectId()));
        fields.put("workbookName", view -> workbooks().require(view.getWorkbookId()).getName());
        fields.put("tags", ViewEntity::getTags);
        fields.put("isFavorite", view -> favorites.contains(view.getId()));
        fields.put("createdAt", ViewEntity::getCreatedAt);
        fields.put("updatedAt", ViewEntity::getUpdatedAt);
        fields.put("hitsTotal", ViewEntity::getHitsTotal);
        fields.put("favoritesTotal", ViewEntity::getFavoritesTotal);
        return new ContentQuery<>(fields, Arrays.asList("name", "title", "tags"));
    }

    /** @return the friendly name of the owner, looked up once per owner */
    private <T> Function<T, Object> ownerName(Function<T, Integer> ownerId)
    {
        Map<Integer, String> names = new HashMap<>();
        // The cache lives as long as the returned function, one query; computeIfAbsent stores no
        // null, so an unknown owner is looked up again for each row.
        return row -> names.computeIfAbsent(ownerId.apply(row), id -> {
            IUser owner = m_userService.getUserForId(id);
            return owner == null ? null : owner.getSystemUser().getFriendlyName();
        });
    }

    private <T> Function<T, Object> projectName(Function<T, Integer> projectId)
    {
        return row -> {
            // No cache, one store lookup per row; a missing project gives null.
            ProjectEntity project = m_store.table(ProjectEntity.class).get(projectId.apply(row));
            return project == null ? null : project.getName();
        };
    }

    /** @return the ids of the published data sources the workbook connects to (its "sqlproxy" connections name them) */
    private Set<Integer> publishedDatasourceIds(WorkbookEntity workbook)
    {
        Set<Integer> ids = new TreeSet<>();
        for (DataConnectionEntity connection : connections(workbook.getId()))
        {
            // The db name is matched case-insensitively against repository urls of data sources on
            // the workbook's site, and every match counts.
            if ("sqlproxy".equals(connection.getDBClass()) && connection.getDBName() != null)
            {
                for (DatasourceEntity datasource : m_store.table(DatasourceEntity.class).find(each ->
                    each.getSiteId() == workbook.getSiteId() && connection.getDBName().equalsIgnoreCase(each.getRepositoryUrl())))
                {
                    ids.add(datasource.getId());
                }
            }
        }
        return ids;
    }

    private static <T> Comparator<T> byName(Function<T, String> name, Function<T, Integer> id)
    {
        // "alpha" (id 7) and "Alpha" (id 3) tie on name, so id 3 comes first.
        return Comparator.comparing(name, String.CASE_INSENSITIVE_ORDER).thenComparing(id);
    }

    private static <T> Map<Integer, Integer> count(List<T> rows, Function<T, Integer> key)
    {
        Map<Integer, Integer> counts = new HashMap<>();
        for (T row : rows)
        {
            // E.g. owners 5, 5, 8 give {5=2, 8=1}.
            counts.merge(key.apply(row), 1, Integer::sum);
        }
        return counts;
    }

    private static Map<String, Integer> countTags(List<? extends IResource> rows)
    {
        // Case-insensitive keys: "Sales" on one row and "sales" on another give {Sales=2}, keyed
        // by the spelling seen first.
        Map<String, Integer> counts = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (IResource row : rows)
        {
            // Rows are workbooks or views; anything else would fail the cast.
            Collection<String> tags = row instanceof IWorkbook ? ((IWorkbook) row).getTags() : ((IView) row).getTags();
            for (String tag : tags)
            {
                counts.merge(tag, 1, Integer::sum);
            }
        }
        return counts;
    }

    private static <T> Map<IAnalyticsService.StatType, Long> maxStats(List<T> rows, Set<IAnalyticsService.StatType> statTypes,
            Map<IAnalyticsService.StatType, Function<T, Long>> stats)
    {
        Map<IAnalyticsService.StatType, Long> max = new EnumMap<>(IAnalyticsService.StatType.class);
        for (IAnalyticsService.StatType statType : statTypes)
        {
            Function<T, Long> stat = stats.get(statType);
            // Types without an extractor are omitted; an empty row list gives 0 rather than no
            // entry.
            if (stat != null)
            {
                max.put(statType, rows.stream().map(stat).max(Long::compare).orElse(0L));
            }
        }
        return max;
    }

    /** @throws PermissionDeniedException unless the user may read the workbook (files and pictures are denied, not hidden) */
    private WorkbookEntity visible(IAuthenticatedUser user, WorkbookEntity workbook)
    {
        m_access.require(user, workbook, ICapability.Cap.read);
        return workbook;
    }

    private WorkbookEntity workbookByUrl(IAuthenticatedUser user, String repositoryUrl)
    {
        // Case-insensitive url match on the user's site.
        WorkbookEntity workbook = workbooks().findOne(each -> each.getSiteId() == user.getSiteId()
            && each.getRepositoryUrl().equalsIgnoreCase(repositoryUrl));
        if (workbook == null)
        {
            throw new ResourceNotFoundException("Workbook", repositoryUrl);
        }
        return workbook;
    }

    private List<WorkbookVersionEntity> versions(WorkbookEntity workbook)
    {
        return m_store.table(WorkbookVersionEntity.class).find(version -> version.getContentId() == workbook.getId());
    }

    private WorkbookVersionEntity version(WorkbookEntity workbook, Integer versionNumber)
    {
        // A null versionNumber matches nothing and ends as not found.
        WorkbookVersionEntity version = m_store.table(WorkbookVersionEntity.class).findOne(each ->
            each.getContentId() == workbook.getId() && versionNumber != null && each.getVersionNumber() == versionNumber);
        if (version == null)
        {
            throw new ResourceNotFoundException("Workbook version", workbook.getId() + " " + versionNumber);
        }
        return version;
    }

    private WorkbookVersionEntity versionOfFile(WorkbookEntity workbook, String filePath)
    {
        // Exact path match; publishRevision uses it to tell whether the previous file belongs to a
        // version.
        return m_store.table(WorkbookVersionEntity.class).findOne(version -> version.getContentId() == workbook.getId()
            && filePath.equals(version.getFilePath()));
    }

    private File workbookDirectory(WorkbookEntity workbook)
    {
        // E.g. "/data", site 3 and url "Sales" give /data/workbooks/3/Sales.
        return new File(new File(new File(m_app.getString(FILE_STORE_DIR), "workbooks"),
            Integer.toString(workbook.getSiteId())), workbook.getRepositoryUrl());
    }

    /** The file for download: the stored one, or with includeExtract false a copy of the package without extracts. */
    private WorkbookFileData fileData(WorkbookEntity workbook, File file, boolean includeExtract)
    {
        // A row whose file is missing reads as not found.
        if (!file.isFile())
        {
            throw new ResourceNotFoundException("Workbook file", workbook.getRepositoryUrl());
        }
        try
        {
            // The stored file is served as it is when extracts are wanted or there are none to
            // strip.
            if (includeExtract || !WorkbookFiles.hasExtracts(file))
            {
                return new WorkbookFileData(file, workbook);
            }
            // The stripped copy is a new temp file under setting "filestore.temp_dir", named from
            // the repository url such as "Sales-<random>.twbx"; the stored file is untouched.
            File temp = new File(m_app.getString("filestore.temp_dir"));
            FileUtils.forceMkdir(temp);
            File copy = File.createTempFile(workbook.getRepositoryUrl() + "-", ".twbx", temp);
            WorkbookFiles.copyWithoutExtracts(file, copy);
            return new WorkbookFileData(copy, workbook);
        }
        catch (IOException e)
        {
            throw new IllegalStateException("Could not read the file of workbook " + workbook.getId(), e);
        }
    }

    private ImageData workbookThumbnail(WorkbookEntity workbook, Date ifModifiedSince)
    {
        // The workbook's picture is that of its first shown view, and that view's update time
        // answers if-modified-since.
        ViewEntity first = views().find(view -> view.getWorkbookId() == workbook.getId() && !view.isHidden()).stream()
            .min(Comparator.comparingInt(ViewEntity::getIndex)).orElse(null);
        if (first != null)
        {
            return viewThumbnail(first, ifModifiedSince);
        }
        // Without shown views the workbook's update time decides, and a placeholder named after
        // the workbook is rendered.
        if (notModified(workbook.getUpdatedAt(), ifModifiedSince))
        {
            return null;
        }
        ViewEntity blank = new ViewEntity();
        blank.setName(workbook.getName());
        return new ImageData(m_renderer.renderThumbnail(blank), workbook.getUpdatedAt());
    }

    private ImageData viewThumbnail(ViewEntity view, Date ifModifiedSince)
    {
        if (notModified(view.getUpdatedAt(), ifModifiedSince))
        {
            return null;
        }
        try
        {
            // The stored picture when its file still exists, otherwise a rendered one.
            byte[] image = view.getThumbnailPath() != null && new File(view.getThumbnailPath()).isFile()
                ? FileUtils.readFileToByteArray(new File(view.getThumbnailPath())) : m_renderer.renderThumbnail(view);
            // The view's update time goes with the image.
            return new ImageData(image, view.getUpdatedAt());
        }
        catch (IOException e)
        {
            throw new IllegalStateException("Could not read the thumbnail of view " + view.getId(), e);
        }
    }

    /** HTTP dates have whole seconds: unchanged when updated no later than the second asked about. */
    private static boolean notModified(Date updatedAt, Date ifModifiedSince)
    {
        // Updated at 12:00:05.700 and asked about 12:00:05.000: both fall in second 12:00:05, so
        // not modified and null is returned; an update at 12:00:06.100 would be sent.
        return ifModifiedSince != null && updatedAt.getTime() / 1000 <= ifModifiedSince.getTime() / 1000;
    }

    private String uniqueRepositoryUrl(int siteId, String name)
    {
        // Taken when any workbook on the site has that url in any case.
        return unique(urlName(name, "Workbook"), candidate -> workbooks().findOne(
            workbook -> workbook.getSiteId() == siteId && workbook.getRepositoryUrl().equalsIgnoreCase(candidate)) != null);
    }

    /** The name with only letters, digits and underscores left (the fallback when nothing is left). */
    private static String urlName(String name, String fallback)
    {
        // "Q1 Sales (draft)" gives "Q1Salesdraft"; "***" leaves nothing and gives the fallback.
        String url = name.replaceAll("[^A-Za-z0-9_]", "");
        return url.isEmpty() ? fallback : url;
    }

    private static String unique(String base, Predicate<String> taken)
    {
        String candidate = base;
        // Tries base, then base_0, base_1 and on; each candidate is also tested in lower case, so
        // with "Map" and "Map_0" taken the result is "Map_1".
        for (int suffix = 0; taken.test(candidate) || taken.test(candidate.toLowerCase(Locale.ROOT)); suffix++)
        {
            candidate = base + "_" + suffix;
        }
        return candidate;
    }
}
