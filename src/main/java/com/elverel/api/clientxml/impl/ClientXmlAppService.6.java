package com.elverel.api.clientxml.impl;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.elverel.api.clientxml.IClientXmlAppService;
import com.elverel.api.clientxml.Intent;
import com.elverel.api.clientxml.WorkbookViewModelType;
import com.elverel.api.clientxml.util.ClientXmlObjectMapper;
import com.elverel.api.clientxml.util.ClientXmlPagingParams;
import com.elverel.api.clientxml.viewmodels.ProjectViewModel;
import com.elverel.api.clientxml.viewmodels.ProjectViewModelList;
import com.elverel.api.clientxml.viewmodels.SearchResultViewModel;
import com.elverel.api.clientxml.viewmodels.SimpleUserViewModel;
import com.elverel.api.clientxml.viewmodels.TaskViewModelList;
import com.elverel.api.clientxml.viewmodels.ViewViewModel;
import com.elverel.api.clientxml.viewmodels.ViewViewModelList;
import com.elverel.api.clientxml.viewmodels.WorkbookViewModel;
import com.elverel.app.vizportal.UrlBuilder;
import com.elverel.core.configuration.IApp;
import com.elverel.core.localization.LanguageCode;
import com.elverel.domain.FilterClause;
import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.authorization.IAuthorizationFilter;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.authorization.ICapability;
import com.elverel.domain.backgroundjobs.ISchedulingService;
import com.elverel.domain.backgroundjobs.ITask;
import com.elverel.domain.content.IProject;
import com.elverel.domain.content.IProjectService;
import com.elverel.domain.content.IResource;
import com.elverel.domain.content.IView;
import com.elverel.domain.content.IWorkbook;
import com.elverel.domain.content.IWorkbookService;
import com.elverel.domain.content.ResourceNotFoundException;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserService;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import javax.xml.bind.JAXBElement;

import org.apache.commons.lang.mutable.MutableInt;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Component;

@Component
public class ClientXmlAppService implements IClientXmlAppService {
    final Log m_logger = LogFactory.getLog(getClass());

    private final ViewObjectFactory m_viewObjectFactory;
    private final IProjectService m_projectService;
    private final IAuthorizationService m_authorizationService;
    private final IApp m_app;
    private final IUserService m_userService;
    private final IWorkbookService m_workbookService;
    private final ISchedulingService m_schedulingService;

    /**
     * Holds one page of results together with the size of the whole result set, so the client can
     * page.
     */
    class ResultListWithTotalCount<T> {
        int m_totalCount;
        List<T> m_results;

        int getTotalCount() {
            return m_totalCount;
        }

        List<T> getResults() {
            return m_results;
        }

        ResultListWithTotalCount(final int totalCount, final List<T> results) {
            m_totalCount = totalCount;
            m_results = results;
        }
    }

    /**
     * Pairs a workbook with its offset in the full result set.
     */
    class WorkbookResult extends ResultAndOffset<IWorkbook> {
        WorkbookResult(IWorkbook workbook, int offset) {
            super(workbook, offset);
        }
    }

    PagingParams getFirstPageOfDefaultPagingParams() {
        return getDefaultPagingParams(0);
    }

    PagingParams getDefaultPagingParams(int pageIndex) {
        // The page size comes from configuration, so changing vizportal.clientxml.page_size
        // changes every default page.
        final int page_size = m_app.getInt("vizportal.clientxml.page_size");
        return getPagingParams(pageIndex, page_size);
    }

    /**
     * Converts a zero-based page index to a start offset: for example, page 2 with size 25 starts
     * at 50.
     */
    PagingParams getPagingParams(int pageIndex, int pageSize) {
        return new PagingParams(pageIndex * pageSize, pageSize);
    }

    @Override
    public JAXBElement<WorkbookViewModel> publishWorkbook(IAuthenticatedUser user, Map<String, String> opts, Map<String, String> params, String
            twbUploadId,
                                                          String requestUrl, LanguageCode languageCode) throws Exception {
        // The upload id is used as the workbook id, and the model is built without the Simple-only
        // flag. The opts and params arguments are not used here.
        return getWorkbook(user, twbUploadId, requestUrl, false, languageCode);
    }

    @Override
    public JAXBElement<ProjectViewModelList> getProjectList(IAuthenticatedUser user, Intent intent, ClientXmlPagingParams pagingParams,
                                                            LanguageCode languageCode) {
        final PagingParams domainPagingParams = ClientXmlObjectMapper.mapQueryParams(pagingParams);

        // Projects are restricted to writeable ones only when the user may edit content. Paging
        // uses the client parameters, while the echoed paging string comes from the mapped domain
        // parameters.
        final ResultListWithTotalCount<IProject> projectsWithCount = getProjectsForUser(user, new FilterParams(), getDefaultSorting(), pagingParams,
                                m_projectService.isContentEditable(user));

        final Collection<IProject> projects = projectsWithCount.getResults();
        final List<IUser> users = getOwnersForProjects(user, projects);
        final List<ProjectViewModel> projectViewModels = m_viewObjectFactory.createProjectViewModelList(projects, users, languageCode);

        // Echoes the mapped paging parameters back to the client, so it can request the next page.
        final String clientXmlPagingParamsString = ClientXmlObjectMapper.toClientXmlPagingParams(domainPagingParams);
        final ProjectViewModelList projectViewModelList = new ProjectViewModelList(projectViewModels, projectsWithCount.getTotalCount(), clientXmlPagingParamsString,
                                                                                   null);
        return intent.getFormatter().wrap(projectViewModelList);
    }

    /**
     * Pages through the site's projects on the user's behalf and keeps one client page of them.
     * When projectsMustBeWriteable is true, only projects that pass the user's write-capability
     * filter are kept. The filter is built once up front and consulted for each project.
     */
    private ResultListWithTotalCount<IProject> getProjectsForUser(IAuthenticatedUser user, FilterParams filterParams,
                                                                  List<SortOrderClause> sortOrderClauses, ClientXmlPagingParams
            clientXmlPagingParams, boolean projectsMustBeWriteable) {

        final List<IProject> projectsToReturn = Lists.newArrayList();
        // MutableInt lets the anonymous builder below write the total, since a captured local
        // variable must be effectively final.
        final MutableInt resultsTotalCount = new MutableInt(0);

        // Built even when write access is not required. It is only consulted when
        // projectsMustBeWriteable is true.
        final IAuthorizationFilter writeAuthorizationFilter = m_authorizationService.getPermissibleResourcesFilter(user, IResource.Type.PROJECT,
                                                                                                                   Lists.newArrayList
                                                                                                                           (
                                                                                                                             ICapability.Cap.write));

        final DomainServicePagingIterator.IDomainServicePageProvider<IProject> projectPageProvider = new DomainServicePagingIterator.IDomainServicePageProvider<IProject>() {
            @Override
            public PageOfItems<IProject> getPageOfItems(IAuthenticatedUser user, FilterParams filterParams, List<SortOrderClause> sortOrderClauses, PagingParams
                    clientXmlPagingParams) {
                // The parameter named clientXmlPagingParams here is the domain PagingParams, which
                // shadows the outer method's ClientXmlPagingParams.
                return m_projectService.getProjectsForUserSite(user, filterParams, sortOrderClauses, clientXmlPagingParams);
            }
        };

        final DomainServicePagingIterator<IProject> iterator = new DomainServicePagingIterator<>(m_app, projectPageProvider, user, filterParams, sortOrderClauses,
                                                                                                 clientXmlPagingParams);

        final AbstractResultSetBuilder<IProject> resultSetBuilder = new AbstractResultSetBuilder<IProject>(iterator, clientXmlPagingParams) {
            @Override
            public void setTotalCount(int totalCount) {
                resultsTotalCount.setValue(totalCount);
            }

            @Override
            public boolean shouldBeAdded(IProject project) {
                if (projectsMustBeWriteable) {
                    return writeAuthorizationFilter.isPermissible(project.getId());
                }
                return true;
            }

            @Override
            public void addItem(int offset, IProject project) {
                projectsToReturn.add(project);
            }
        };
        resultSetBuilder.build();
        return new ResultListWithTotalCount<>(resultsTotalCount.intValue(), projectsToReturn);
    }

    /**
     * Simple returns only the base model. Compact adds the path, owner and tasks. Full also adds
     * the project and the views, which requires a non-empty requestUrl. Any other type falls
     * through to the base model.
     */
    private WorkbookViewModel createWorkbookViewModel(IAuthenticatedUser user, IWorkbook workbook, WorkbookViewModelType wbViewModelType, String requestUrl,
                                                      LanguageCode languageCode)
            throws ResourceNotFoundException, PermissionDeniedException {
        WorkbookViewModel workbookViewModel = m_viewObjectFactory.createSimpleWorkbookViewModel(workbook);
        IUser workbookOwner = null;
        switch (wbViewModelType) {
            case Simple:
                break;
            case Compact:
                workbookOwner = getUser(user, workbook.getOwnerId());
                setPath(user, workbookViewModel);
                setOwner(workbookOwner, workbookViewModel);
                addTasks(user, workbook, languageCode, workbookViewModel);
                break;
            case Full:
                workbookOwner = getUser(user, workbook.getOwnerId());
                setPath(user, workbookViewModel);
                setOwner(workbookOwner, workbookViewModel);
                setProject(user, workbook, workbookOwner, languageCode, workbookViewModel);
                addTasks(user, workbook, languageCode, workbookViewModel);
                addViews(user, workbook, workbookOwner, requestUrl, workbookViewModel);
                break;
            default:
                break;
        }
        return workbookViewModel;
    }

    private ViewViewModel createViewViewModel(IAuthenticatedUser user, IView view, String requestUrl, LanguageCode languageCode) {
        ViewViewModel viewViewModel = m_viewObjectFactory.createSimpleViewViewModel(view);
        IUser viewOwner = getUser(user, view.getOwnerId());
        setOwner(viewOwner, viewViewModel);
        // The workbook is read as the site's service process user, so a view the user can see
        // always has its workbook resolved. The owner's site, not the requester's, is used to
        // build the preview URL.
        final IWorkbook workbook = getWorkbook(m_authorizationService.getAuthenticatedServiceProcessUser(user.getSiteId()), view.getWorkbookId());
        setWorkbook(workbook, viewViewModel, viewOwner);
        String previewUrlTemplate = UrlBuilder.createViewPreviewUrlTemplate(requestUrl, viewOwner.getSite(), workbook);
        // The template takes the sheet id as its single format argument.
        viewViewModel.setPreviewUrl(String.format(previewUrlTemplate, view.getSheetId()));
        return viewViewModel;
    }

    /**
     * Builds a workbook model that carries its offset in the result set, its path and its tasks,
     * but no owner or project.
     */
    private WorkbookViewModel createBaseWorkbookViewModel(IAuthenticatedUser user, WorkbookResult workbook, LanguageCode languageCode) {
        WorkbookViewModel workbookViewModel = m_viewObjectFactory.createSimpleWorkbookViewModel(workbook.result);
        workbookViewModel.setOffset(workbook.offset);
        setPath(user, workbookViewModel);
        addTasks(user, workbook.result, languageCode, workbookViewModel);
        return workbookViewModel;
    }

    private void setPath(IAuthenticatedUser user, WorkbookViewModel workbookViewModel) {
        // The path is based on the requesting user's site, not the workbook owner's.
        String path = UrlBuilder.createBaseWorkbookUrl(user.getUser().getSite());
        workbookViewModel.setPath(path);
    }

    private void setOwner(IUser workbookOwner, WorkbookViewModel workbookViewModel) {
        String fullyQualifiedName = m_userService.getFullyQualifiedName(workbookOwner);
        SimpleUserViewModel workbookOwnerViewModel = m_viewObjectFactory.createUserViewModel(workbookOwner, fullyQualifiedName);
        workbookViewModel.setOwner(workbookOwnerViewModel);
    }

    private void setOwner(IUser viewOwner, ViewViewModel viewViewModel) {
        final String fullyQualifiedName = m_userService.getFullyQualifiedName(viewOwner);
        SimpleUserViewModel viewOwnerViewModel = m_viewObjectFactory.createUserViewModel(viewOwner, fullyQualifiedName);
        viewViewModel.setOwner(viewOwnerViewModel);
    }

    private void setWorkbook(IWorkbook workbook, ViewViewModel viewViewModel, IUser owner) {
        WorkbookViewModel workbookViewModel = m_viewObjectFactory.createSimpleWorkbookViewModel(workbook);
        setOwner(owner, workbookViewModel);
        viewViewModel.setWorkbook(workbookViewModel);
        viewViewModel.setWorkbookUrl(workbookViewModel.getRepositoryUrl());
    }

    private void setProject(IAuthenticatedUser user, IWorkbook workbook, IUser workbookOwner, LanguageCode languageCode, WorkbookViewModel workbookViewModel)
            throws ResourceNotFoundException, PermissionDeniedException {
        int projectId = workbook.getProjectId();
        // The project is read as the site's service process user, so the workbook's project
        // resolves even if the requesting user lacks project permissions.
        IProject project = m_projectService.getProject(m_authorizationService.getAuthenticatedServiceProcessUser(user.getSiteId()), projectId);
        // When the project shares the workbook's owner, the already loaded owner is reused and a
        // second user lookup is avoided.
        IUser projectOwner = (workbook.getOwnerId() == project.getOwnerId()) ? workbookOwner : getUser(user, project.getOwnerId());
        ProjectViewModel projectViewModel = m_viewObjectFactory.createProjectViewModel(project, projectOwner, languageCode);
        workbookViewModel.setProject(projectViewModel);
    }

    private void addTasks(IAuthenticatedUser user, IWorkbook workbook, LanguageCode languageCode, WorkbookViewModel workbookViewModel) {
        List<ITask> tasks = m_schedulingService.getWorkbookTasks(user, workbook.getId());
        TaskViewModelList taskViewModelList = createTaskViewModelList(tasks, languageCode);
        workbookViewModel.setTasks(taskViewModelList);
    }

    private void addViews(IAuthenticatedUser user, IWorkbook workbook, IUser workbookOwner, String requestUrl, WorkbookViewModel workbookViewModel)
            throws ResourceNotFoundException, PermissionDeniedException {
        // Views need a request URL to build preview links, so Full models fail fast here.
        if (Strings.isNullOrEmpty(requestUrl)) {
            throw new InvalidParameterException(CommonErrorCode.UNEXPECTED_NULL_OR_EMPTY_PARAMETER, "requestUrl cannot be null or empty for non-simple workbook view model");
        }
        Set<IView> views = m_workbookService.getViewsForWorkbook(user, workbook.getId());
        // One template is built per workbook and then formatted per view by the factory.
        final String previewUrlTemplate = UrlBuilder.createViewPreviewUrlTemplate(requestUrl, workbookOwner.getSite(), workbook);
        ViewViewModelList viewsModelList = m_viewObjectFactory.createViewViewModelList(workbook, views, workbookOwner, previewUrlTemplate);
        workbookViewModel.setViews(viewsModelList);
    }

    @Override
    public JAXBElement<SearchResultViewModel> searchWorkbooks(IAuthenticatedUser user, String criteria, ClientXmlPagingParams pagingParams,
                                                              List<com.elverel.api.clientxml.util.SortOrderClause> sortClauses,
                                                              LanguageCode languageCode) throws PermissionDeniedException, ResourceNotFoundException {
        final ResultListWithTotalCount<WorkbookResult> workbooksWithCount = getExportableWorkbooksForUser(user, criteria, pagingParams, sortClauses);

        final Collection<IProject> projects = getProjectsForWorkbooks(workbooksWithCount.getResults());
        final List<IUser> owners = getOwnersForWorkbooks(user, workbooksWithCount.getResults());
        // uniqueIndex requires distinct project ids, which holds because the ids were collected in
        // a set.
        final Map<Integer, IProject> projectsById = Maps.uniqueIndex(projects, IProject.ID);

        final List<WorkbookViewModel> workbookViewModels = m_viewObjectFactory.createCompactWorkbookViewModels(user, workbooksWithCount.getResults(), owners,
                                                                                                               projectsById, languageCode);
        // A BACKWARD page is reversed here so the client receives it in display order. The
        // reversal works on the finished view models, so each one keeps the offset recorded when
        // it was collected.
        if (pagingParams.direction == ClientXmlPagingParams.Direction.BACKWARD) {
            Collections.reverse(workbookViewModels);
        }

        final SearchResultViewModel searchViewModel = new SearchResultViewModel(workbookViewModels, workbooksWithCount.getTotalCount());

        return JaxbElementFactory.build(searchViewModel);
    }

    /**
     * Collects one page of workbooks that match the search criteria and that the user may export
     * as XML, with each workbook's offset and the total count of the result set. Any exception
     * during the search is logged as a warning and not rethrown. The caller then gets whatever was
     * collected before the failure, and a total of 0 if the count had not been set yet.
     */
    ResultListWithTotalCount<WorkbookResult> getExportableWorkbooksForUser(IAuthenticatedUser user, String criteria, ClientXmlPagingParams clientXmlPagingParams,
                                                                           List<com.elverel.api.clientxml.util.SortOrderClause> sortClauses) {
        // Returned directly as the result list, which works because Stack is a List.
        final Stack<WorkbookResult> workbooksToReturn = new Stack<>();
        final MutableInt resultSetTotalSize = new MutableInt(0);

        try {
            List<SortOrderClause> sortOrderClauses;
            // An empty sort list falls back to the default sorting, so paging still has a defined
            // order.
            if (sortClauses.size() == 0) {
                sortOrderClauses = getDefaultSorting();
            } else {
                sortOrderClauses = ClientXmlObjectMapper.mapSortOrderClauses(sortClauses);
            }
            // The single clause carries the raw search criteria. The boolean flag's meaning is
            // defined by FilterParams.
            final FilterParams filterParams = new FilterParams(true, Arrays.asList(
              new FilterClause(criteria)));
            // Only workbooks the user may export as XML are kept.
            final IAuthorizationFilter exportAuthorizationFilter = m_authorizationService.getPermissibleResourcesFilter(user, IResource.Type.WORKBOOK,
                                                                                                                        Lists.newArrayList(ICapability.Cap.export_xml));
            final DomainServicePagingIterator.IDomainServicePageProvider<IWorkbook> workbookPageProvider = new DomainServicePagingIterator.IDomainServicePageProvider<IWorkbook>() {
                @Override
                public PageOfItems<IWorkbook> getPageOfItems(IAuthenticatedUser user, FilterParams filterParams, List<SortOrderClause> sortOrderClauses,
                                                             PagingParams pagingParams) {
                    return m_workbookService.getWorkbooksForUser(user, filterParams, sortOrderClauses, pagingParams);
                }
            };

            final DomainServicePagingIterator<IWorkbook> iterator = new DomainServicePagingIterator<>(m_app, workbookPageProvider, user, filterParams,
                                                                                                      sortOrderClauses, clientXmlPagingParams);

            final AbstractResultSetBuilder<IWorkbook> resultSetBuilder = new AbstractResultSetBuilder<IWorkbook>(iterator, clientXmlPagingParams) {
                @Override
                public void setTotalCount(int totalCount) {
                    resultSetTotalSize.setValue(totalCount);
                }

                @Override
                public boolean shouldBeAdded(IWorkbook workbook) {
                    // Workbooks the user cannot export are skipped. Whether they still count
                    // toward the total depends on the result set builder.
                    return exportAuthorizationFilter.isPermissible(workbook.getId());
                }

                @Override
                public void addItem(int offset, IWorkbook workbook) {
                    if (clientXmlPagingParams.direction == ClientXmlPagingParams.Direction.FORWARD) {
                        workbooksToReturn.add(new WorkbookResult(workbook, offset));
                    } else {
                        // Stack.push appends to the end just as add does, so both branches keep
                        // the order in which the builder delivers items. For BACKWARD paging, the
                        // order is flipped later by the Collections.reverse call in
                        // searchWorkbooks.
                        workbooksToReturn.push(new WorkbookResult(workbook, offset));
                    }
                }
            };

            resultSetBuilder.build();
        } catch (Exception ex) {
            m_logger.warn("Search exception: " + ex.getMessage());
        }
        return new ResultListWithTotalCount<>(resultSetTotalSize.intValue(), workbooksToReturn);
    }

    private List<IUser> getOwnersForWorkbooks(IAuthenticatedUser user, List<WorkbookResult> workbooks) {
        Set<Integer> userIds = Sets.newHashSet();
        for (WorkbookResult workbook : workbooks) {
            userIds.add(workbook.result.getOwnerId());
        }

        // Taking this shortcut only when the set is exactly one id equal to the requester avoids a
        // user service call in the common "my workbooks" case. An empty page has zero ids and
        // still goes through getUsers.
        if ((userIds.size() == 1) && userIds.contains(user.getUserId())) {
            // All workbooks belong to the requesting user, so no owner lookup is needed.
            return Lists.newArrayList(user.getUser());
        }

        return m_userService.getUsers(user, userIds);
    }

    private List<IUser> getOwnersForProjects(IAuthenticatedUser user, Collection<IProject> projects) {
        Set<Integer> userIds = Sets.newHashSet();
        for (IProject project : projects) {
            userIds.add(project.getOwnerId());
        }

        // Same shortcut as for workbooks: a page owned entirely by the requester skips the user
        // service.
        if ((userIds.size() == 1) && userIds.contains(user.getUserId())) {
            // All projects belong to the requesting user, so no owner lookup is needed.
            return Lists.newArrayList(user.getUser());
        }

        return m_userService.getUsers(user, userIds);
    }

    private Collection<IProject> getProjectsForWorkbooks(List<WorkbookResult> workbooks) {
        final Set<Integer> projectIds = Sets.newHashSet();
        for (WorkbookResult workbook : workbooks) {
            projectIds.add(workbook.result.getProjectId());
        }

        // Projects are looked up as the service process user, so every project of a returned
        // workbook resolves regardless of the requester's project permissions. The set removes
        // duplicate ids when several workbooks share a project.
        final IAuthenticatedUser sysUser = m_authorizationService.getAuthenticatedServiceProcessUser();
        return m_projectService.getProjectsForIds(sysUser, projectIds);
    }
}
