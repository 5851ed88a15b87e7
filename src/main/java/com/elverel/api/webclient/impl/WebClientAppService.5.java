package com.elverel.api.webclient.impl;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.elverel.api.clientxml.MobileApiVersion;
import com.elverel.api.webclient.SortOrderClause;
import com.elverel.api.webclient.remoting.AllowRestrictedTrustedUser;
import com.elverel.api.webclient.remoting.MobileApiMethod;
import com.elverel.api.webclient.remoting.PayloadParameter;
import com.elverel.api.webclient.remoting.RemotedMethod;
import com.elverel.api.webclient.remoting.WebClientApiMethodCollection;
import com.elverel.api.webclient.util.LinkHelper;
import com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel;
import com.elverel.api.webclient.viewmodels.DatasourceVersionViewModel;
import com.elverel.api.webclient.viewmodels.DetailedViewViewModel;
import com.elverel.api.webclient.viewmodels.LimitedWorkbookViewModel;
import com.elverel.api.webclient.viewmodels.ProjectListViewModel;
import com.elverel.api.webclient.viewmodels.ProjectNameViewModel;
import com.elverel.api.webclient.viewmodels.ProjectViewModel;
import com.elverel.api.webclient.viewmodels.UserViewModel;
import com.elverel.api.webclient.viewmodels.ViewListViewModel;
import com.elverel.api.webclient.viewmodels.WorkbookVersionViewModel;
import com.elverel.app.vizportal.performance.PerformanceMeasurementAspect;
import com.elverel.core.configuration.IApp;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.content.IProject;
import com.elverel.domain.content.IProjectService;
import com.elverel.domain.content.IResource;
import com.elverel.domain.content.IResourceVersion;
import com.elverel.domain.content.IView;
import com.elverel.domain.content.IWorkbook;
import com.elverel.domain.site.ISite;
import com.elverel.domain.site.ISiteService;
import com.elverel.domain.user.IAuthenticatedUser;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Each public remoted method builds a join point from its arguments. It then runs its real work
 * through the performance measurement aspect, passing a closure that holds this object, the
 * arguments and the join point.
 */
@WebClientApiMethodCollection
public class WebClientAppService {

    /**
     * Project lookups, contents counts and site lookups all go through these services, always
     * together with the requesting user.
     */
    final IProjectService m_projectService;
    final ISiteService m_siteService;
    /**
     * Supplies the paging and project-limit settings used when sorting by counts.
     */
    private final IApp m_app;
    private static JoinPoint.StaticPart ajc$tjp_27;
    private static JoinPoint.StaticPart ajc$tjp_28;
    private static JoinPoint.StaticPart ajc$tjp_29;
    private static JoinPoint.StaticPart ajc$tjp_30;
    private static JoinPoint.StaticPart ajc$tjp_31;
    private static JoinPoint.StaticPart ajc$tjp_32;
    private static JoinPoint.StaticPart ajc$tjp_33;
    private static JoinPoint.StaticPart ajc$tjp_34;
    private static JoinPoint.StaticPart ajc$tjp_35;

    /**
     * The preview and download links are both built from the same site prefix, workbook repository
     * URL and version number, so they always point at the same version.
     */
    WorkbookVersionViewModel createWorkbookVersionViewModel(String sitePrefix, IWorkbook workbook,
    IResourceVersion workbookVersion, String publisherName) {
        String previewUrl = LinkHelper.getWorkbookVersionPreviewUrl(sitePrefix, workbook.getRepositoryUrl(), workbookVersion.getVersionNumber());
        String downloadWorkbookLink = LinkHelper.getWorkbookVersionDownloadUrl(sitePrefix, workbook.getRepositoryUrl(), workbookVersion.getVersionNumber());
        return new WorkbookVersionViewModel(workbookVersion, publisherName, previewUrl, downloadWorkbookLink);
    }

    /**
     * Wraps the version and publisher name without building any links, unlike the workbook version
     * model.
     */
    DatasourceVersionViewModel createDatasourceVersionViewModel(IResourceVersion datasourceVersion, String publisherName) {
        return new DatasourceVersionViewModel(datasourceVersion, publisherName);
    }

    /**
     * Sets how worksheet tabs are displayed on zero, one or more workbooks in Vizportal
     * @param user The user making the request
     * @param ids The ids of the workbooks whose tab positions will be modified
     * @param displayTabs Whether the workbooks in 'ids' will display tabs for every worksheet
     * @return The result of the batched update
     */
    @RemotedMethod
    public BatchedVoidActionResultViewModel setDisplayTabs(IAuthenticatedUser user,
    @PayloadParameter(value = "ids", required = true) List<String> ids,
    @PayloadParameter(value = "displayTabs", required = true) boolean displayTabs) {
        // The method body runs inside the performance measurement aspect.
        try {
            IAuthenticatedUser userArg = user;
            List<String> idsArg = ids;
            boolean displayTabsArg = displayTabs;
            JoinPoint.StaticPart staticPart = ajc$tjp_27;
            Object[] joinPointArgs = new Object[3];
            joinPointArgs[0] = userArg;
            joinPointArgs[1] = idsArg;
            joinPointArgs[2] = Conversions.booleanObject(displayTabsArg);
            // The join point arguments keep the same order as the method parameters. The primitive
            // boolean is boxed first.
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, joinPointArgs);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                // The closure state puts this object first and the join point last, with the
                // arguments in parameter order between them. The closure depends on these
                // positions.
                Object[] closureState = new Object[5];
                closureState[0] = this;
                closureState[1] = userArg;
                closureState[2] = idsArg;
                closureState[3] = Conversions.booleanObject(displayTabsArg);
                closureState[4] = joinPoint;
                // The aspect returns Object, so the result is cast back to the declared return
                // type.
                return (BatchedVoidActionResultViewModel) aspect.setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure55(closureState).linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                // A failure is first reported to the aspect against this call's join point. The
                // same throwable is then rethrown unchanged.
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared$) {
            // Any throwable, including a checked one the method does not declare, is passed
            // through rethrow$ so the method signature can stay free of throws clauses.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Sets the description for a workbook.
     * @param user The current user.
     * @param id The id of the workbook to change the description on.
     * @param description The new description for the workbook.
     */
    @RemotedMethod
    public void setWorkbookDescription(IAuthenticatedUser user,
    @PayloadParameter(value = "id", required = true) String id,
    @PayloadParameter(value = "description", required = false) String description) {
        // The method body runs inside the performance measurement aspect.
        try {
            IAuthenticatedUser userArg = user;
            String idArg = id;
            String descriptionArg = description;
            JoinPoint.StaticPart staticPart = ajc$tjp_28;
            Object[] joinPointArgs = new Object[3];
            joinPointArgs[0] = userArg;
            joinPointArgs[1] = idArg;
            joinPointArgs[2] = descriptionArg;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, joinPointArgs);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureState = new Object[5];
                closureState[0] = this;
                closureState[1] = userArg;
                closureState[2] = idArg;
                closureState[3] = descriptionArg;
                closureState[4] = joinPoint;
                // For void methods the aspect's return value is ignored.
                aspect.setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure57(closureState).linkClosureAndJoinPoint(69648));
                return;
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Gets a page of views for the current user
     * @param user The user making the request
     * @param filterParams Parameters for filtering the views in the response
     * @param sortOrderClauses Parameters for sorting the views in the response
     * @param pagingParams Parameters for paging the views in the response
     * @param statFieldsToFetch The stat fields to fetch for the views
     * @return A viewmodel for a page of views
     */
    @RemotedMethod
    @MobileApiMethod(startVersion = MobileApiVersion.V1_0)
    public ViewListViewModel getViews(IAuthenticatedUser user,
    @PayloadParameter(value = "filter", required = false) com.elverel.api.webclient.FilterParams filterParams,
    @PayloadParameter(value = "order", required = false) List<SortOrderClause> sortOrderClauses,
    @PayloadParameter(value = "page", required = false) com.elverel.api.webclient.PagingParams pagingParams,
    @PayloadParameter(value = "statFields", required = false) List<String> statFieldsToFetch) {
        // The method body runs inside the performance measurement aspect.
        try {
            IAuthenticatedUser userArg = user;
            com.elverel.api.webclient.FilterParams filterArg = filterParams;
            List<SortOrderClause> orderArg = sortOrderClauses;
            com.elverel.api.webclient.PagingParams pageArg = pagingParams;
            List<String> statFieldsArg = statFieldsToFetch;
            JoinPoint.StaticPart staticPart = ajc$tjp_29;
            Object[] joinPointArgs = new Object[5];
            joinPointArgs[0] = userArg;
            joinPointArgs[1] = filterArg;
            joinPointArgs[2] = orderArg;
            joinPointArgs[3] = pageArg;
            joinPointArgs[4] = statFieldsArg;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, joinPointArgs);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureState = new Object[7];
                closureState[0] = this;
                closureState[1] = userArg;
                closureState[2] = filterArg;
                closureState[3] = orderArg;
                closureState[4] = pageArg;
                closureState[5] = statFieldsArg;
                closureState[6] = joinPoint;
                return (ViewListViewModel) aspect.setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure59(closureState).linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Gets one view
     * @param user The user making the request
     * @param id The id of the view
     * @return The view
     */
    @RemotedMethod
    public
    DetailedViewViewModel getView(IAuthenticatedUser user,
    @PayloadParameter(value = "id", required = true) String id) {
        // The method body runs inside the performance measurement aspect.
        try {
            IAuthenticatedUser userArg = user;
            String idArg = id;
            // Two-argument methods build the join point directly from the arguments instead of
            // from an array.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_30, this, this, userArg, idArg);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureState = new Object[4];
                closureState[0] = this;
                closureState[1] = userArg;
                closureState[2] = idArg;
                closureState[3] = joinPoint;
                return (DetailedViewViewModel) aspect.setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure61(closureState).linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Gets one view by path
     * @param user The user making the request
     * @param path The path of the view
     * @return The view
     */
    @RemotedMethod
    public
    DetailedViewViewModel getViewByPath(IAuthenticatedUser user,
    @PayloadParameter(value = "path", required = true) String path) {
        // The method body runs inside the performance measurement aspect.
        try {
            IAuthenticatedUser userArg = user;
            String pathArg = path;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_31, this, this, userArg, pathArg);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureState = new Object[4];
                closureState[0] = this;
                closureState[1] = userArg;
                closureState[2] = pathArg;
                closureState[3] = joinPoint;
                return (DetailedViewViewModel) aspect.setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure63(closureState).linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Builds the detail model from several single-item lookups. For each one, an empty result
     * becomes null instead of an error, so the model may lack a workbook, owner or project name.
     */
    private DetailedViewViewModel getView(IAuthenticatedUser user, IView view) {
        List<LimitedWorkbookViewModel> workbook = createLimitedWorkbookViewModelsFromViewIds(user, Lists.newArrayList(view.getId()));
        LimitedWorkbookViewModel limitedWorkbookViewModel = workbook.size() > 0 ? workbook.get(0) : null;
        List<UserViewModel> userModels = getUserViewModels(user, Lists.newArrayList(view.getOwnerId()));
        UserViewModel userViewModel = userModels.size() > 0 ? userModels.get(0) : null;
        List<ProjectNameViewModel> projectNameViewModels = createProjectNameViewModelsFromContentIds(user, IResource.Type.VIEW, Lists.newArrayList(view.getId()));
        ProjectNameViewModel projectNameViewModel = projectNameViewModels.size() > 0 ? projectNameViewModels.get(0) : null;

        // Favorite status is computed for just this view. It is true only when the returned set
        // holds this view's id.
        Set<Integer> faves = getFavoriteViewIds(user, Lists.newArrayList(view));
        // The site is loaded for the user's own site id, and only its prefix is used.
        ISite site = m_siteService.getSite(user, user.getSiteId());

        return new DetailedViewViewModel(view, limitedWorkbookViewModel, userViewModel, projectNameViewModel, faves.contains(view.getId()), site.getPrefix());
    }


    /**
     * Gets a page of the projects the user can write to
     * @param user The user making the request
     * @param pagingParams The paging params of the request
     * @param filterParams The filtering params of the request
     * @param sortOrderClauses The sorting params of the request
     * @return A page of projects
     */
    @RemotedMethod
    public ProjectListViewModel getWritableProjects(
    @AllowRestrictedTrustedUser IAuthenticatedUser user,
            @PayloadParameter(value = "page", required = false) com.elverel.api.webclient.PagingParams pagingParams,
            @PayloadParameter(value = "filter", required = false) com.elverel.api.webclient.FilterParams filterParams,
            @PayloadParameter(value = "order", required = false) List<SortOrderClause> sortOrderClauses) {
        // The method body runs inside the performance measurement aspect.
        try {
            IAuthenticatedUser userArg = user;
            com.elverel.api.webclient.PagingParams pageArg = pagingParams;
            com.elverel.api.webclient.FilterParams filterArg = filterParams;
            List<SortOrderClause> orderArg = sortOrderClauses;
            JoinPoint.StaticPart staticPart = ajc$tjp_32;
            Object[] joinPointArgs = new Object[4];
            joinPointArgs[0] = userArg;
            joinPointArgs[1] = pageArg;
            joinPointArgs[2] = filterArg;
            joinPointArgs[3] = orderArg;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, joinPointArgs);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureState = new Object[6];
                closureState[0] = this;
                closureState[1] = userArg;
                closureState[2] = pageArg;
                closureState[3] = filterArg;
                closureState[4] = orderArg;
                closureState[5] = joinPoint;
                return (ProjectListViewModel) aspect.setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure65(closureState).linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }


    /**
     * Gets a page of the projects visible to the user
     * @param user The user making the request
     * @param pagingParams The paging params of the request
     * @param filterParams The filtering params of the request
     * @param sortOrderClauses The sorting params of the request
     * @return A page of project view models
     */
    @RemotedMethod
    public ProjectListViewModel getProjects(IAuthenticatedUser user,
            @PayloadParameter(value = "page", required = false) com.elverel.api.webclient.PagingParams pagingParams,
            @PayloadParameter(value = "filter", required = false) com.elverel.api.webclient.FilterParams filterParams,
            @PayloadParameter(value = "order", required = false) List<SortOrderClause> sortOrderClauses) {
        // The method body runs inside the performance measurement aspect.
        try {
            IAuthenticatedUser userArg = user;
            com.elverel.api.webclient.PagingParams pageArg = pagingParams;
            com.elverel.api.webclient.FilterParams filterArg = filterParams;
            List<SortOrderClause> orderArg = sortOrderClauses;
            JoinPoint.StaticPart staticPart = ajc$tjp_33;
            Object[] joinPointArgs = new Object[4];
            joinPointArgs[0] = userArg;
            joinPointArgs[1] = pageArg;
            joinPointArgs[2] = filterArg;
            joinPointArgs[3] = orderArg;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, joinPointArgs);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureState = new Object[6];
                closureState[0] = this;
                closureState[1] = userArg;
                closureState[2] = pageArg;
                closureState[3] = filterArg;
                closureState[4] = orderArg;
                closureState[5] = joinPoint;
                return (ProjectListViewModel) aspect.setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure67(closureState).linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * This path lets the project service do the filtering, sorting and paging. It then adds
     * contents counts and owner details for just the projects on the page.
     */
    private ProjectListViewModel getProjectsNotSortedByCounts(IAuthenticatedUser user,
            com.elverel.api.webclient.PagingParams pagingParams,
            com.elverel.api.webclient.FilterParams filterParams, List<SortOrderClause> sortOrderClauses) {

        PageOfItems<IProject> projectsPage = m_projectService.getProjectsForUserSite(user, ObjectMapper.mapFilterParams(filterParams), ObjectMapper.mapSortOrderClauses(sortOrderClauses), ObjectMapper.mapPagingParams(pagingParams));

        // An empty page returns null for both the project list and the user list, not empty lists.
        // The total and more-items values from the service are still passed through.
        if (projectsPage.itemsInPage.size() == 0)
            return new ProjectListViewModel(projectsPage.totalCount, projectsPage.moreItems, null, null);

        List<Integer> contentIds = Lists.newArrayList();
        for (IProject project : projectsPage.itemsInPage) {
            contentIds.add(project.getId());
        }

        // Counts are fetched in one call for all project ids on the page, keyed by project id.
        Map<Integer, IProjectService.ContentsCounts> contentsCounts = m_projectService.getProjectsContentsCounts(user, contentIds);

        List<Integer> ownerIds = Lists.newArrayList();
        // ownerIds starts empty and is read right after this call. Any owner ids it holds
        // therefore come from createProjectViewModelsFromProjects.
        List<ProjectViewModel> projectViewModels = createProjectViewModelsFromProjects(projectsPage.itemsInPage, ownerIds, contentsCounts);

        List<UserViewModel> userViewModels = getUserViewModels(user, ownerIds);

        return new ProjectListViewModel(projectsPage.totalCount, projectsPage.moreItems, projectViewModels, userViewModels);
    }

    /**
     * Sorting by contents counts cannot be pushed into the paged query. Instead, every matching
     * project is loaded, the whole list is sorted, and only then is the requested page cut out.
     * totalCount is therefore the size of the full filtered list.
     */
    private ProjectListViewModel getProjectsSortedByCounts(IAuthenticatedUser user,
            com.elverel.api.webclient.PagingParams pagingParams,
            com.elverel.api.webclient.FilterParams filterParams, List<SortOrderClause> sortOrderClauses) {
        final Map<String, UserViewModel> idToUserViewModelMap = Maps.newHashMap();
        List<ProjectViewModel> projectViewModels = getAllProjectViewModels(user, filterParams, idToUserViewModelMap);
        PagingParams domainPagingParams = ObjectMapper.mapPagingParams(pagingParams);
        List<com.elverel.domain.SortOrderClause> domainSortOrderClauses = ObjectMapper.mapSortOrderClauses(sortOrderClauses);
        // Sorting must happen before slicing. Otherwise the page would be taken from unsorted
        // data.
        ProjectsSorter.sort(projectViewModels, idToUserViewModelMap, domainSortOrderClauses);
        int totalCount = projectViewModels.size();
        // moreItems compares against the end of the requested window, not the start. For example,
        // 25 projects with startIndex 10 and maxItems 10 gives 25 > 20, so it is true. With
        // startIndex 20 it gives 25 > 30, so it is false.
        boolean moreItems = totalCount > domainPagingParams.startIndex + domainPagingParams.maxItems;
        // Return a subset of these project view models.
        List<ProjectViewModel> projectViewModelsToReturn = getClientViewModelsPage(projectViewModels, domainPagingParams);
        // Users are looked up only for the projects on the returned page, using the map that was
        // filled while loading all pages.
        Collection<UserViewModel> userViewModels = getUserViewModels(projectViewModelsToReturn, idToUserViewModelMap);
        return new ProjectListViewModel(totalCount, moreItems, projectViewModelsToReturn, userViewModels);
    }

    /**
     * Fetches every project the user can see, one page at a time, so they can be sorted in memory.
     * The page size comes from vizportal.max_page_size. The limit comes from
     * vizportal.max_projects_allow_sort_by_counts.
     */
    private List<ProjectViewModel> getAllProjectViewModels(IAuthenticatedUser user,
            com.elverel.api.webclient.FilterParams filterParams, Map<String, UserViewModel> idToUserViewModelMap) {
        int maxProjects = m_app.getInt("vizportal.max_projects_allow_sort_by_counts");
        List<ProjectViewModel> projectViewModels = Lists.newArrayList();
        // This paging object is changed in place on every pass, so it must stay local to this
        // call.
        com.elverel.api.webclient.PagingParams pagingParams = new com.elverel.api.webclient.PagingParams(
                Integer.valueOf(0), m_app.getInt("vizportal.max_page_size"));
        while (true) {
            ProjectListViewModel projectListViewModel = getProjectsNotSortedByCounts(
                    user, pagingParams, filterParams, null);
            // The total is checked on every page, so a count over the limit fails with
            // IllegalStateException even on the first page. Nothing from that page is added to the
            // result.
            if (projectListViewModel.totalCount > maxProjects)
                throw new IllegalStateException("Sorting projects by counts is not allowed if there are more than " + maxProjects + " projects");
            projectViewModels.addAll(projectListViewModel.projects);
            // Owners are keyed by their view model id. A later page that lists the same owner
            // replaces the earlier entry, so each owner appears once.
            for (UserViewModel uvm : projectListViewModel.users)
                idToUserViewModelMap.put(uvm.getId(), uvm);
            // The loop ends only when the service reports no more items. Each pass moves the start
            // forward by the number of projects actually returned, not by the requested page size.
            if (!projectListViewModel.moreItems)
                break;
            pagingParams.startIndex += projectListViewModel.projects.size();
        }
        return projectViewModels;
    }

    /**
     * Clamps both ends of the window to the list size, so an out-of-range page never makes subList
     * throw. For example, a size of 25 with startIndex 30 and maxItems 10 gives fromIndex 25 and
     * toIndex 25, which is an empty list. The result is a subList view backed by the list that was
     * passed in, not a copy.
     */
    private <T> List<T> getClientViewModelsPage(List<T> projectViewModels,
            PagingParams domainPagingParams) {
        int fromIndex = domainPagingParams.startIndex;
        // startIndex + maxItems is plain int addition and is not checked for overflow.
        int toIndex = domainPagingParams.startIndex + domainPagingParams.maxItems;
        if (fromIndex > projectViewModels.size())
            fromIndex = projectViewModels.size();
        if (toIndex > projectViewModels.size())
            toIndex = projectViewModels.size();
        if (toIndex < fromIndex)
            // The user asks for items from <N> to <M> where <M> < <N> - this should
            // return an empty list. Setting toIndex == fromIndex allows us to have
            // an empty list as a result.
            toIndex = fromIndex;
        return projectViewModels.subList(fromIndex, toIndex);
    }

    /**
     * Update the name of a project.
     * @param user The current user.
     * @param id The id of the project to change the name of.
     * @param name The new name of the project.
     */
    @RemotedMethod
    public void setProjectName(IAuthenticatedUser user,
    @PayloadParameter(value = "id", required = true) String id,
    @PayloadParameter(value = "name", required = true) String name) {
        // The method body runs inside the performance measurement aspect.
        try {
            IAuthenticatedUser userArg = user;
            String idArg = id;
            String nameArg = name;
            JoinPoint.StaticPart staticPart = ajc$tjp_34;
            Object[] joinPointArgs = new Object[3];
            joinPointArgs[0] = userArg;
            joinPointArgs[1] = idArg;
            joinPointArgs[2] = nameArg;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, joinPointArgs);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureState = new Object[5];
                closureState[0] = this;
                closureState[1] = userArg;
                closureState[2] = idArg;
                closureState[3] = nameArg;
                closureState[4] = joinPoint;
                aspect.setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure69(closureState).linkClosureAndJoinPoint(69648));
                return;
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Update the description of a project.
     * @param user The current user.
     * @param id The id of the project to change the description of.
     * @param description The new description of the project.
     */
    @RemotedMethod
    public void setProjectDescription(IAuthenticatedUser user,
    @PayloadParameter(value = "id", required = true) String id,
    @PayloadParameter(value = "description", required = false) String description) {
        // The method body runs inside the performance measurement aspect.
        try {
            IAuthenticatedUser userArg = user;
            String idArg = id;
            String descriptionArg = description;
            JoinPoint.StaticPart staticPart = ajc$tjp_35;
            Object[] joinPointArgs = new Object[3];
            joinPointArgs[0] = userArg;
            joinPointArgs[1] = idArg;
            joinPointArgs[2] = descriptionArg;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, joinPointArgs);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureState = new Object[5];
                closureState[0] = this;
                closureState[1] = userArg;
                closureState[2] = idArg;
                closureState[3] = descriptionArg;
                closureState[4] = joinPoint;
                aspect.setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure71(closureState).linkClosureAndJoinPoint(69648));
                return;
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

}
