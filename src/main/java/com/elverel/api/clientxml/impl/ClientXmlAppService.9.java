package com.elverel.api.clientxml.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.elverel.api.clientxml.IClientXmlAppService;
import com.elverel.api.clientxml.WorkbookViewModelType;
import com.elverel.api.clientxml.util.ClientXmlObjectMapper;
import com.elverel.api.clientxml.util.ClientXmlPagingParams;
import com.elverel.api.clientxml.viewmodels.DatasourceViewModel;
import com.elverel.api.clientxml.viewmodels.EmbeddedCredentialsViewModelList;
import com.elverel.api.clientxml.viewmodels.IdViewModelList;
import com.elverel.api.clientxml.viewmodels.LexiconViewModel;
import com.elverel.api.clientxml.viewmodels.ThumbnailUserViewModel;
import com.elverel.api.clientxml.viewmodels.ViewViewModel;
import com.elverel.api.clientxml.viewmodels.ViewViewModelList;
import com.elverel.api.clientxml.viewmodels.WorkbookLexiconViewModel;
import com.elverel.api.clientxml.viewmodels.WorkbookPermissionsViewModel;
import com.elverel.api.clientxml.viewmodels.WorkbookViewModel;
import com.elverel.app.vizportal.UrlBuilder;
import com.elverel.app.vizportal.exceptions.Return404Exception;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.IApp;
import com.elverel.core.localization.LanguageCode;
import com.elverel.core.localization.LocalizedStrings;
import com.elverel.domain.FilterClause;
import com.elverel.domain.FilterParams;
import com.elverel.domain.ImageData;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.authorization.IAuthorizationFilter;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.authorization.ICapability;
import com.elverel.domain.content.DatasourcePrecheckResultData;
import com.elverel.domain.content.IDataConnectionService;
import com.elverel.domain.content.IDatasource;
import com.elverel.domain.content.IDatasourceService;
import com.elverel.domain.content.IFileUpload;
import com.elverel.domain.content.IFileUploadService;
import com.elverel.domain.content.IKeychainService;
import com.elverel.domain.content.IProject;
import com.elverel.domain.content.IProjectService;
import com.elverel.domain.content.IResource;
import com.elverel.domain.content.IUsageService;
import com.elverel.domain.content.IView;
import com.elverel.domain.content.IWorkbook;
import com.elverel.domain.content.IWorkbookService;
import com.elverel.domain.content.ResourceNotFoundException;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.UserCannotSeeException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.ILicensingRole;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserService;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import javax.xml.bind.JAXBElement;

import org.apache.commons.lang.mutable.MutableInt;
import org.aspectj.lang.JoinPoint;
import org.springframework.stereotype.Component;

@Component
public class ClientXmlAppService implements IClientXmlAppService {

    private final ViewObjectFactory m_viewObjectFactory;
    private final IFileUploadService m_fileUploadService;
    private final IProjectService m_projectService;
    private final IAuthorizationService m_authorizationService;
    private final ConfigurationSupportService m_configurationSupportService;
    final private IApp m_app;
    private final IUserService m_userService;
    final IDatasourceService m_datasourceService;
    private final IDataConnectionService m_dataConnectionService;
    private final IWorkbookService m_workbookService;
    private final LocalizedStrings m_localizedStrings;
    private final IUsageService m_usageService;
    private final IKeychainService m_keychainService;

    static final byte[] getWorkbookThumbnail_aroundBody14(ClientXmlAppService self,
                                                          IAuthenticatedUser user,
                                                          String workbookName,
                                                          JoinPoint point) {
        ImageData workbookThumbnail = self.m_workbookService.getWorkbookThumbnail(user, workbookName);
        return workbookThumbnail.getData();
    }

    static final byte[] getViewThumbnail_aroundBody16(ClientXmlAppService self,
                                                      IAuthenticatedUser user,
                                                      String workbookRepositoryUrl,
                                                      String sheetId,
                                                      JoinPoint point) {
        ImageData viewThumbnail = self.m_workbookService.getViewThumbnail(user,
                                                                      workbookRepositoryUrl,
                                                                      sheetId);
        return viewThumbnail.getData();
    }

    static final File getWorkbookFileDownload_aroundBody18(ClientXmlAppService self,
                                                           IAuthenticatedUser user,
                                                           String workbookUrl,
                                                           boolean withExtract,
                                                           String requestUrl,
                                                           boolean isMobile,
                                                           LanguageCode languageCode,
                                                           JoinPoint point) {
        return self.m_workbookService.getWorkbookFile(user,
                                                  workbookUrl,
                                                  withExtract,
                                                  isMobile,
                                                  requestUrl,
                                                  languageCode.getCode()).getFile();
    }

    static final JAXBElement getWorkbook_aroundBody20(ClientXmlAppService self,
                                                      IAuthenticatedUser user,
                                                      String workbookUrl,
                                                      String requestUrl,
                                                      boolean isMobile,
                                                      LanguageCode languageCode,
                                                      JoinPoint point) {
        IWorkbook workbook = self.m_workbookService.getWorkbook(user, workbookUrl);
        // Usage is recorded only for mobile requests.
        if (isMobile) {
            self.m_usageService.recordUsage(user.getUser(), workbook);
        }
        WorkbookViewModel workbookViewModel = self.createWorkbookViewModel(user,
                 workbook, WorkbookViewModelType.FULL, requestUrl, languageCode);
        return self.m_viewObjectFactory.createWorkbookRootElement(workbookViewModel);
    }

    static final JAXBElement getWorkbooks_aroundBody22(ClientXmlAppService self,
                                                       IAuthenticatedUser user,
                                                       String requestUrl,
                                                       boolean idOnly,
                                                       String favorites,
                                                       String recents,
                                                       String projectId,
                                                       int pageNumber,
                                                       String sort1,
                                                       String order1,
                                                       String sort2,
                                                       String order2,
                                                       String sort3,
                                                       String order3,
                                                       LanguageCode languageCode,
                                                       JoinPoint point) {
        // Favorites, recents and project id are folded into one filter for workbook listing; the
        // page size comes from the mobile data setting.
        FilterParams filterParams = self.createFilterParams(user, projectId, favorites,
                recents, IUsageService.ObjectType.workbooks);
        List sortOrderClauses = Lists.newArrayList();
        // Up to three sort keys are added in priority order, so sort1 is the primary key.
        self.addSortOrderClause(sortOrderClauses, sort1, order1);
        self.addSortOrderClause(sortOrderClauses, sort2, order2);
        self.addSortOrderClause(sortOrderClauses, sort3, order3);
        PagingParams pagingParams = self.createPagingParams(pageNumber,
                self.m_app.getInt("wgserver.mobiledata.pagesize"));
        PageOfItems page = self.m_workbookService.getWorkbooksForUser(user,
                filterParams, sortOrderClauses, pagingParams);
        List<IWorkbook> workbooks = page.itemsInPage;
        IdViewModelList idViewModelList = null;
        List<WorkbookViewModel> workbookViewModels = null;
        // With idOnly set, only workbook ids are returned and the full view models are left null;
        // otherwise the id list stays null, so exactly one of the two is passed on.
        if (idOnly) {
            idViewModelList = self.m_viewObjectFactory.createIdListViewMoldel();
            List<Integer> ids = idViewModelList.getId();
            for (IWorkbook workbook : workbooks) {
                ids.add(workbook.getId());
            }
        } else {
            workbookViewModels = Lists.newArrayList();
            for (IWorkbook workbook : workbooks) {
                WorkbookViewModel workbookViewModel = self.createWorkbookViewModel(user, workbook,
                        WorkbookViewModelType.FULL, requestUrl, languageCode);
                workbookViewModels.add(workbookViewModel);
            }
        }
        // The page size passed back is the one actually used for the query, so the client can work
        // out the page count from totalCount, for example 45 items at 20 per page gives 3 pages.
        return self.m_viewObjectFactory.createWorkbookListRootElement(idViewModelList,
                workbookViewModels, page.totalCount, pagingParams.maxItems, pageNumber);
    }

    static final JAXBElement getViews_aroundBody24(ClientXmlAppService self,
                                                   IAuthenticatedUser user,
                                                   String requestUrl,
                                                   String favorites,
                                                   String recents,
                                                   int pageNumber,
                                                   LanguageCode languageCode,
                                                   JoinPoint point) {
        // Views have no project filter, and no sort clauses are supplied, so the service's default
        // order applies.
        FilterParams filterParams = self.createFilterParams(user, null, favorites,
                recents, IUsageService.ObjectType.views);
        List sortOrderClauses = Lists.newArrayList();
        PagingParams pagingParams = self.createPagingParams(pageNumber,
                self.m_app.getInt("wgserver.mobiledata.pagesize"));
        PageOfItems page = self.m_workbookService.getViewsForUser(user,
                filterParams, sortOrderClauses, pagingParams);
        List<IView> views = page.itemsInPage;
        List<ViewViewModel> viewViewModels = Lists.newArrayList();
        for (IView view : views) {
            ViewViewModel viewViewModel = self.createViewViewModel(user, view, requestUrl, languageCode);
            viewViewModels.add(viewViewModel);
        }
        return self.m_viewObjectFactory.createViewListRootElement(viewViewModels,
                page.totalCount, pagingParams.maxItems, pageNumber);
    }

    static final JAXBElement getOAuthCredentials_aroundBody26(ClientXmlAppService self,
                                                              IAuthenticatedUser user,
                                                              int pageNumber,
                                                              JoinPoint point) {
        FilterParams filterParams = self.createFilterParams();
        // OAuth credentials page with the general portal maximum page size rather than the mobile
        // one.
        PagingParams pagingParams = self.createPagingParams(pageNumber,
                self.m_app.getInt("vizportal.max_page_size"));
        PageOfItems page = self.m_keychainService.getOAuthKeychainEntries(
                user, filterParams, pagingParams);
        return self.m_viewObjectFactory.createCredentialsViewModel(page.itemsInPage,
                self.m_dataConnectionService.getEnabledCustomOAuthTypes());
    }

    static final File getDatasourceFileDownload_aroundBody28(ClientXmlAppService self,
                                                             IAuthenticatedUser user,
                                                             String datasourceUrl,
                                                             boolean withExtract,
                                                             String urlRequest,
                                                             JoinPoint point) {
        return self.m_datasourceService.getDatasourceFile(user,
                datasourceUrl, withExtract, urlRequest).getFile();
    }

    static final JAXBElement getDatasource_aroundBody30(ClientXmlAppService self,
                                                        IAuthenticatedUser user,
                                                        String datasourceUrl,
                                                        LanguageCode languageCode,
                                                        JoinPoint point) {
        IDatasource datasource = self.m_datasourceService.getDatasource(user, datasourceUrl);
        DatasourceViewModel datasourceViewModel = self.createDatasourceViewModel(user,
                datasource, languageCode);
        return self.m_viewObjectFactory.createDatasourceRootElement(datasourceViewModel);
    }

    static final JAXBElement getDatasourceByProjectIdAndName_aroundBody32(ClientXmlAppService self,
                                                                          IAuthenticatedUser user,
                                                                          int projectId,
                                                                          String datasourceName,
                                                                          LanguageCode languageCode,
                                                                          JoinPoint point) {
        try{
            IDatasource datasource = self.m_datasourceService.getDatasourceByProjectIdAndName(user, projectId, datasourceName);
            DatasourceViewModel datasourceViewModel = self.createDatasourceViewModel(user,
                    datasource, languageCode);
            return self.m_viewObjectFactory.createDatasourceRootElement(datasourceViewModel);

        } catch(PermissionDeniedException e){
            // A datasource the user may not access is reported as not found.
            throw new ResourceNotFoundException(IDatasource.class, datasourceName);
    }
    }

    static final JAXBElement getDownloadableWorkbookByProjectIdAndName_aroundBody34(ClientXmlAppService self,
                                                                                    IAuthenticatedUser user,
                                                                                    Integer projectId,
                                                                                    String workbookName,
                                                                                    WorkbookViewModelType wbViewModelType,
                                                                                    String requestUrl,
                                                                                    LanguageCode languageCode,
                                                                                    JoinPoint point) {
        // With no project id given, the target project is resolved from the user: on a public
        // configuration a non-admin uses the project named after their email, everyone else the
        // site's default project.
        if(projectId == null) {
            IProject project;
            if(self.m_configurationSupportService.isPublic() &&
                    !user.isContentAdmin() && !user.isSystemAdmin()) {
                project = self.m_projectService.getProjectByName(user, user.getEmail());
            }
            else {
                project = self.m_projectService.getDefaultProject(user, user.getSiteId());
            }
            projectId = project.getId();
        }
        IWorkbook workbook = null;
        // A user who cannot see the workbook still gets a response carrying only the name they
        // asked for, with no size or repository URL, instead of an error.
        try {
            workbook = self.m_workbookService.getWorkbook(user, projectId, workbookName);
        } catch (UserCannotSeeException e) {
            //User has no access to view the workbook, so don't return the workbook details.
            return self.m_viewObjectFactory.createWorkbookRootElement(
                    self.m_viewObjectFactory.createWorkbookNameViewModel(workbookName));
        }
        WorkbookViewModel workbookViewModel =  self.m_viewObjectFactory.createWorkbookNameViewModel(workbookName);
        workbookViewModel.setSize(workbook.getSize());
        workbookViewModel.setRepositoryUrl(workbook.getRepositoryUrl());
        return self.m_viewObjectFactory.createWorkbookRootElement(workbookViewModel);
    }

    static final JAXBElement getPublishedDatasource_aroundBody36(final ClientXmlAppService self,
                                                                 IAuthenticatedUser user,
                                                                 String query,
                                                                 ClientXmlPagingParams pagingParams,
                                                                 List sortClauses,
                                                                 LanguageCode languageCode,
                                                                 JoinPoint point) {

        // Only users whose licensing role id equals the interactor id may list published
        // datasources; every other role is rejected with a localized permission error before any
        // query runs.
        if(user.getUser().getLicensingRole().getId().intValue() !=
                ILicensingRole.LicensingRoleId.INTERACTOR_ID.getValue() ) {
            String message = self.m_localizedStrings.get(
                    "errors.permissions.view.datasources", languageCode);
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, message);
        }

        // On a public configuration, non-admin users get a 404-style response rather than a
        // permission error, so the endpoint's existence is not confirmed to them.
        if(self.m_configurationSupportService.isPublic() &&
                !user.isContentAdmin() && !user.isSystemAdmin()) {
            String message = self.m_localizedStrings.get(
                    "errors.internal_error.request.message", languageCode, self.m_app.getString("wgserver.name"));
            throw new Return404Exception(message);
        }

        final IAuthorizationFilter connectAuthorizationFilter = self.m_authorizationService.getPermissibleResourcesFilter(
                user, IResource.Type.DATASOURCE, Lists.newArrayList(ICapability.Cap.connect));

        final IAuthorizationFilter exportXmlAuthorizationFilter = self.m_authorizationService.getPermissibleResourcesFilter(
                user, IResource.Type.DATASOURCE, Lists.newArrayList(ICapability.Cap.export_xml));

        FilterParams filterParams = null;
        // A null or empty query leaves filterParams null, so no text filter is applied.
        if (query != null && !query.isEmpty()) {
            List<FilterClause> filterClauses = Lists.newArrayList(
                    new FilterClause(null, FilterClause.Operator.MATCHES, query));
            filterParams = new FilterParams(true, filterClauses);
        }

        final boolean dataserverEnabled = self.m_configurationSupportService.isDataserverEnabled();

        final Set<Integer> ownerIds = Sets.newHashSet();
        final Map<String, String> connectableMap = Maps.newHashMap();
        final Map<String, String> downloadableMap = Maps.newHashMap();
        final MutableInt resultsTotalCount = new MutableInt(0);
        final Stack<DatasourceResult> combinedDatasourcesList = new Stack<>();

        List sortOrderClauses = ClientXmlObjectMapper.mapSortOrderClauses(sortClauses);

        final DomainServicePagingIterator.IDomainServicePageProvider datasourcePageProvider = new DomainServicePagingIterator.IDomainServicePageProvider() {
            @Override
            public PageOfItems getItems(
                    IAuthenticatedUser user, FilterParams filterParams, List sortOrderClauses, PagingParams pagingParams) {

                // The page provider asks for datasources permissible under either connect or
                // export_xml; the two filters above then tell the caller which of those
                // capabilities applies to each one.
                return self.m_workbookService.getPermissibleDatasourcesPublishedByAllUsers(
                        user, Lists.newArrayList(ICapability.Cap.connect, ICapability.Cap.export_xml), filterParams, sortOrderClauses, pagingParams);
            }
        };

        final DomainServicePagingIterator iterator = new DomainServicePagingIterator<IDatasource>(self.m_app, datasourcePageProvider,
                user, filterParams, sortOrderClauses, pagingParams);

        // Every result the builder accepts is pushed onto the shared stack and maps; addResult
        // always returns true, so no result is filtered out here beyond what the page provider
        // already excluded.
        final AbstractResultSetBuilder resultSetBuilder = new AbstractResultSetBuilder<IDatasource>(iterator, pagingParams) {

            @Override
            public boolean addResult(IDatasource result, Integer index) {
                // Connect and export_xml permissions are checked per repository URL against
                // filters built once for the user, so each result costs map lookups rather than
                // service calls.
                combinedDatasourcesList.add(new DatasourceResult<IDatasource>(result,
                            connectAuthorizationFilter.isPermissible(result.getRepositoryUrl()),
                            dataserverEnabled,
                            exportXmlAuthorizationFilter.isPermissible(result.getRepositoryUrl())));

                // The flags are stored as the strings "true" and "false", keyed by repository URL,
                // because that is the form the list root element takes.
                connectableMap.put(result.getRepositoryUrl(),
                        connectAuthorizationFilter.isPermissible(result.getRepositoryUrl()) ?
                                "true" : "false");

                downloadableMap.put(result.getRepositoryUrl(),
                        exportXmlAuthorizationFilter.isPermissible(result.getRepositoryUrl()) ?
                                "true" : "false");

                // The running total is captured from the iterator only on the first added result,
                // since the iterator's total count is known once a page has been fetched; if no
                // result is ever added the reported total stays 0.
                if (resultsTotalCount.intValue() == 0) {
                    resultsTotalCount.setValue(iterator.getTotalCount());
                }

                ownerIds.add(result.getOwnerId());

                return true;
            }
        };
        resultSetBuilder.build();

        // Owners are fetched in one call for the distinct ids gathered while building, instead of
        // one lookup per datasource.
        final List<IUser> allOwners = self.m_userService.getUsers(user, ownerIds);
        final Map<Integer, IUser> ownerIdMap = Maps.newHashMap();
        for (IUser owner : allOwners) {
            ownerIdMap.put(owner.getId(), owner);
        }

        final Map<IDatasource, IUser> datasourceToOwnerMap = Maps.newHashMap();
        // An owner id with no matching user maps to a null owner for that datasource.
        for (DatasourceResult<IDatasource> datasource : combinedDatasourcesList) {
                datasourceToOwnerMap.put(datasource.result, ownerIdMap.get(datasource.result.getOwnerId()));
            }

            return self.m_viewObjectFactory.createDatasourceListRootElement(combinedDatasourcesList,
                    datasourceToOwnerMap,
                    connectableMap,
                    downloadableMap,
                    self.m_userService,
                    languageCode,
                    resultsTotalCount.intValue());

    }

    static final JAXBElement updateDSPublish_aroundBody38(ClientXmlAppService self,
                                                          IAuthenticatedUser user,
                                                          String tdeUploadId,
                                                          String datasourceName,
                                                          String projectName,
                                                          String repositoryUrl,
                                                          String updateMode,
                                                          LanguageCode languageCode,
                                                          JoinPoint point) {
        // On a public configuration a non-admin caller is told the datasource does not exist,
        // naming the repository URL when given and otherwise the datasource name.
        if(self.m_configurationSupportService.isPublic() &&
                !user.isContentAdmin() && !user.isSystemAdmin()) {
            String name = repositoryUrl == null ? datasourceName : repositoryUrl;
            throw new ResourceNotFoundException("Datasource", name);
        }

        // At least one of repository URL or name is required; when both are given, the repository
        // URL wins and the project name and datasource name are ignored.
        if(repositoryUrl == null && datasourceName == null){
            throw new InvalidParameterException(CommonErrorCode.UNEXPECTED_NULL_OR_EMPTY_PARAMETER,
                    "Either repository_url or name must be specified.");
        }

        IDatasource datasource = null;

        // Lookup by name needs the project resolved first, since datasource names are only unique
        // within a project; the resolved repository URL replaces the null one.
        if(repositoryUrl == null){
            IProject project = self.getProjectByName(user, projectName);
            datasource = self.m_datasourceService.getDatasourceByProjectIdAndName(user, project.getId(), datasourceName);
            repositoryUrl = datasource.getRepositoryUrl();
        } else {
            datasource = self.m_datasourceService.getDatasource(user, repositoryUrl);
        }

        IFileUpload fileUpload = self.m_fileUploadService.findByOwnerAndUploadId(user, tdeUploadId);
        String tdePath = fileUpload.getAbsolutePath().toString();
        IDatasource updatedIDatasource = self.m_datasourceService.updateExtract(user,
                datasource,
                updateMode,
                tdePath,
                languageCode.getCode());

        // Delete the uploaded tde.
        self.m_fileUploadService.deleteByOwnerAndUploadId(user, fileUpload.getUploadId());

        DatasourceViewModel datasourceViewModel = self.createDatasourceViewModel(user,
                updatedIDatasource, languageCode);
        return self.m_viewObjectFactory.createDatasourceRootElement(datasourceViewModel);
    }

    static final JAXBElement datasourcePrecheck_aroundBody40(ClientXmlAppService self,
                                                             IAuthenticatedUser user,
                                                             String tdsPath,
                                                             LanguageCode languageCode,
                                                             JoinPoint point) {
        DatasourcePrecheckResultData resultData = self.m_datasourceService.precheckDatasource(user, tdsPath);
        String warningMessage = null;
        // The warning is localized only when the precheck supplies message details; otherwise it
        // stays null.
        if (resultData.getWarningMessageDetails() != null) {
            warningMessage = self.m_localizedStrings.get(resultData.getWarningMessageDetails(), languageCode);
        }
        return self.m_viewObjectFactory.createDatasourcePrecheckRootElement(
                warningMessage,
                resultData.isPublishable(),
                resultData.isExtractRequired(),
                resultData.isCredentialsRequired());
    }

    static final JAXBElement getWorkbookLexiconViewModel_aroundBody42(ClientXmlAppService self,
                                                                      IAuthenticatedUser user,
                                                                      String workbookName,
                                                                      Integer threshold,
                                                                      String requestUrl,
                                                                      boolean isMobile,
                                                                      LanguageCode languageCode,
                                                                      JoinPoint point) {
        // The workbook is looked up by the given name and, for mobile requests, its usage is
        // recorded before the view model is assembled.
        IWorkbook workbook = self.m_workbookService.getWorkbook(user, workbookName);
        if (isMobile) {
            self.m_usageService.recordUsage(user.getUser(), workbook);
        }
        Set<IView> views = self.m_workbookService.getViewsForWorkbook(user, workbook.getId());
        IUser workbookOwner = self.getUser(user, workbook.getOwnerId());
        // The preview URL template is built from the owner's site, not the caller's, so the owner
        // must be resolved first.
        String previewUrlTemplate = UrlBuilder.createViewPreviewUrlTemplate(requestUrl, workbookOwner.getSite(), workbook);
        ViewViewModelList viewViewModelList = self.m_viewObjectFactory.createViewViewModelList(workbook, views, workbookOwner, previewUrlTemplate);
        WorkbookPermissionsViewModel permissionsViewModel = self.createWorkbookPermissionsViewModel(user, workbook, views, languageCode);
        LexiconViewModel lexiconViewModel = self.getLexiconViewModel(user, threshold, workbook.getType(), languageCode);
        List dataConnections = self.m_workbookService.getDataConnectionsForWorkbook(user, workbook.getId());
        EmbeddedCredentialsViewModelList embeddedCredentials = self.m_viewObjectFactory.createEmbeddedCredentialsViewModelList(dataConnections);
        ThumbnailUserViewModel thumbnailUserViewModel = self.createThumbnailUserViewModel(user, workbook, languageCode);
        WorkbookLexiconViewModel workbookLexiconViewModel = self.m_viewObjectFactory.createWorkbookLexiconViewModel(workbook,
                permissionsViewModel, lexiconViewModel, viewViewModelList, embeddedCredentials, thumbnailUserViewModel);
        return self.m_viewObjectFactory.createWorkbookLexiconViewModelRootElement(workbookLexiconViewModel);
    }
}
