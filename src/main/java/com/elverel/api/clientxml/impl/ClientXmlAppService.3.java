package com.elverel.api.clientxml.impl;
import com.google.common.collect.Lists;
import com.elverel.api.clientxml.IClientXmlAppService;
import com.elverel.api.clientxml.WorkbookViewModelType;
import com.elverel.api.clientxml.util.ClientXmlPagingParams;
import com.elverel.api.clientxml.viewmodels.DatasourceLexiconViewModel;
import com.elverel.api.clientxml.viewmodels.DatasourcePrecheckViewModel;
import com.elverel.api.clientxml.viewmodels.DatasourceViewModel;
import com.elverel.api.clientxml.viewmodels.DatasourceViewModelList;
import com.elverel.api.clientxml.viewmodels.ErrorViewModel;
import com.elverel.api.clientxml.viewmodels.ScheduleViewModelList;
import com.elverel.api.clientxml.viewmodels.SimpleUserViewModelList;
import com.elverel.api.clientxml.viewmodels.ThumbnailUserContentViewModel;
import com.elverel.api.clientxml.viewmodels.ThumbnailUserViewModel;
import com.elverel.api.clientxml.viewmodels.WorkbookLexiconViewModel;
import com.elverel.api.clientxml.viewmodels.WorkbookViewModel;
import com.elverel.app.vizportal.performance.PerformanceMeasurement;
import com.elverel.core.configuration.IApp;
import com.elverel.core.localization.IInternationalizationService;
import com.elverel.core.localization.LanguageCode;
import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.content.IDatasource;
import com.elverel.domain.content.IDsPrecheck;
import com.elverel.domain.content.IResource;
import com.elverel.domain.content.IWorkbook;
import com.elverel.domain.content.IWorkbookService;
import com.elverel.domain.content.ResourceNotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IGroup;
import com.elverel.domain.user.IGroupService;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserService;
import java.util.List;
import javax.xml.bind.JAXBElement;

import org.apache.commons.lang.mutable.MutableInt;
import org.springframework.stereotype.Component;

@Component
public class ClientXmlAppService implements IClientXmlAppService {

    private final ViewObjectFactory m_viewObjectFactory;
    private final IApp m_app;
    private final IGroupService m_groupService;
    private final IUserService m_userService;
    private final IWorkbookService m_workbookService;
    private final IInternationalizationService m_i18nService;
    
    /**
     * Carries one page of results together with the count across all pages, so callers can report
     * both from a single paging walk.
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
        
        ResultListWithTotalCount(int totalCount, List<T> results) {
            m_totalCount = totalCount;
            m_results = results;
        }
    }

    @PerformanceMeasurement
    @Override
    public JAXBElement<DatasourceViewModel> getDatasourceByProjectIdAndName(IAuthenticatedUser currentUser, int projectId, String datasourceName,
            LanguageCode languageCode) throws Exception {

        IDatasource datasource = m_app.getDSService().getDatasourceByProjectIdAndName(currentUser, projectId, datasourceName);
        DatasourceViewModel datasourceViewModel = m_viewObjectFactory.createDatasourceViewModel(currentUser, datasource, languageCode);
        return m_viewObjectFactory.createDatasourceResource(datasourceViewModel);
    }
    
    /**
     * Gets a workbook by project id and name.
     */
    @PerformanceMeasurement
    @Override
    public JAXBElement<WorkbookViewModel> getDownloadableWorkbookByProjectIdAndName(IAuthenticatedUser user, Integer projectId, String workbookName,
            WorkbookViewModelType wbViewModelType, String requestUrl, LanguageCode languageCode) 
            throws PermissionDeniedException, ResourceNotFoundException {
        
        IWorkbook workbook = m_app.getWorkbookService().getWorkbookByProjectIdAndName(user, projectId, workbookName);
        // Hidden workbooks are reported as not found rather than as a permission error, so their
        // existence is not revealed to the caller.
        if (!workbook.isHiddenWorkbook()) {
            // This path never asks the factory to generate download links.
            boolean generateDownloadLinks = false;
            return genWorkbookViewModel(user, wbViewModelType, workbook, requestUrl, generateDownloadLinks, languageCode);
        } else {
            throw new ResourceNotFoundException();
        }
    }

    /**
     * Returns a dataSource object list.
     * 
     * @param currentUser
     * @param query the filter for the datasources
     * @param pagingParams request parameters to page the results
     * @param sortClauses request parameters to sort/order the results
     * @param languageCode the language to use for i18n strings
     * @return the datasource object list
     */
    @PerformanceMeasurement
    @Override
    public JAXBElement<DatasourceViewModelList> getPublishedDatasource(IAuthenticatedUser currentUser, String query, ClientXmlPagingParams pagingParams,
            List<com.elverel.api.clientxml.util.SortOrderClause> sortClauses, LanguageCode languageCode) {

        DatasourceViewModelList datasourceViewModelList = new DatasourceViewModelList();
        // The null final argument means no paging parameters reach the service, so the list
        // reports whatever offset and page size the service chose.
        PageOfItems<IDatasource> pageOfItems = m_app.getDSService().getItems(currentUser, query, sortClauses, null);
 
        datasourceViewModelList.setTotalCount(pageOfItems.getTotalCount());
        datasourceViewModelList.setStartIndex(pageOfItems.getOffset());
        datasourceViewModelList.setRequestedPageSize(pageOfItems.getRequestedPageSize());

        List<IDatasource> datasourceList = pageOfItems.getItems();
        DatasourceViewModel datasourceViewModel;
        // View models are added in the order the service returned the items, which keeps the
        // requested sort order.
        for (IDatasource ds : datasourceList) {
            datasourceViewModel = m_viewObjectFactory.createDatasourceViewModel(currentUser, ds, languageCode);
            datasourceViewModelList.add(datasourceViewModel);
        }

        return m_viewObjectFactory.createDatasourceListViewModel(datasourceViewModelList);
    } 
    
    /**
     * Update the publish datasource
     * 
     * @param currentUser
     * @param tdeUploadId
     * @param datasourceName
     * @param projectName
     * @param repositoryUrl
     * @param updateMode
     * @return the datasource view model
     */
    @PerformanceMeasurement
    @Override
    public JAXBElement<DatasourceViewModel> updateDSPublish(IAuthenticatedUser currentUser, String tdeUploadId, String datasourceName, String projectName, String repositoryUrl, String updateMode, LanguageCode languageCode) 
            throws Exception {

        IDatasource datasource = m_app.getDSService().updateDSPublish(currentUser, tdeUploadId, datasourceName, projectName, repositoryUrl, updateMode);
        // Converts the updated datasource with the same factory used for reads, so a republished
        // datasource is returned in the same shape as a fetched one.
        DatasourceViewModel datasourceViewModel = (DatasourceViewModel) m_viewObjectFactory.createDatasourceViewModel(currentUser, datasource, languageCode);
        return m_viewObjectFactory.createDatasourceResource(datasourceViewModel);
    }
    
    /**
     * Validate the datasource
     */
    @PerformanceMeasurement
    @Override
    public JAXBElement<DatasourcePrecheckViewModel> datasourcePrecheck(IAuthenticatedUser currentUser, String tdsPath, LanguageCode languageCode) 
            throws Exception {
        
        DatasourcePrecheckViewModel precheckResultViewModel = new DatasourcePrecheckViewModel();
        // The precheck result's warnings and errors are copied as they are; this method does not
        // turn errors into an exception.
        IDsPrecheck dsPrecheckResult = m_app.getDSService().datasourcePrecheck(currentUser, tdsPath);
        
        precheckResultViewModel.setWarnings(dsPrecheckResult.getWarnings());
        precheckResultViewModel.setErrors(dsPrecheckResult.getErrors());
        
        return m_viewObjectFactory.createDatasourcePrecheckViewModel(precheckResultViewModel);
    }

    /**
     * Creates a workbook view model with given workbook domain object.
     * 
     * @param currentUser
     * @param wbViewModelType
     * @param workbook
     * @param server
     * @param generate
     * @param locale
     * @throws PermissionDeniedException
     */
    private JAXBElement<WorkbookViewModel> genWorkbookViewModel(IAuthenticatedUser currentUser, WorkbookViewModelType wbViewModelType, IWorkbook workbook, String server, boolean generate, LanguageCode locale) throws PermissionDeniedException {
        WorkbookViewModel workbookViewModel = null;
        // Only FULL and DOWNLOAD build a model; any other type leaves the model null, and that
        // null is passed on to the resource wrapper.
        switch (wbViewModelType) {
            case FULL:
                workbookViewModel = m_viewObjectFactory.createFullWorkbookViewModel(currentUser, workbook, locale);
                break;
            case DOWNLOAD:
                workbookViewModel = m_viewObjectFactory.createDownloadWorkbookViewModel(currentUser, workbook, generate, server, locale);
                break;
        }
        return m_viewObjectFactory.createWorkbookResource(workbookViewModel);
    }

    /**
     * Retrieves the lexicon view model for a particular workbook.
     *
     * @param currentUser
     * @param workbookName The name of the workbook
     * @param threshold The threshold
     * @param requestUrl the request url
     * @param isMobile whether the request comes from a mobile client
     * @param locale The request locale
     * @return The result in a LexiconViewModel container.
     * @throws PermissionDeniedException
     */
    @PerformanceMeasurement
    @Override
    public JAXBElement<WorkbookLexiconViewModel> getWorkbookLexiconViewModel(IAuthenticatedUser currentUser, String workbookName, Integer threshold,
                                                                             String requestUrl, boolean isMobile, LanguageCode locale) 
                                                                                     throws ResourceNotFoundException, PermissionDeniedException {

        WorkbookLexiconViewModel workbookLexiconViewModel = 
                m_viewObjectFactory.createClientXmlWorkbookLexiconViewModel(currentUser, workbookName, threshold, requestUrl, isMobile, locale);

        return m_viewObjectFactory.createWorkbookLexiconResource(workbookLexiconViewModel);
    }    

    /**
     * Retrieves the lexicon view model for a particular datasource.
     *
     * @param currentUser
     * @param datasourceName datasource name.
     * @param threshold an integer that limits the number of items returned for each category. 
     * @param locale The request locale
     * @return The result in a LexiconViewModel container.
     * @throws ResourceNotFoundException
     * @throws PermissionDeniedException
     */
    @PerformanceMeasurement
    @Override
    public JAXBElement<DatasourceLexiconViewModel> getDatasourceLexiconViewModel(IAuthenticatedUser currentUser, String datasourceName, Integer threshold,
                                                                                 LanguageCode locale) 
                                                                                         throws ResourceNotFoundException, PermissionDeniedException {
        
        DatasourceLexiconViewModel dataSourceLexiconViewModel = m_viewObjectFactory.createClientXmlDatasourceLexiconViewModel(currentUser, datasourceName, threshold, locale);

        return m_viewObjectFactory.createDataSourceLexiconResource(dataSourceLexiconViewModel);
    }     
    
    @Override
    @PerformanceMeasurement
    public JAXBElement<ErrorViewModel> checkSiteQuota(IAuthenticatedUser currentUser, IResource.Type resourceType, int projectId, String resourceName, long newSize, String requestId, LanguageCode languageCode) 
            throws PermissionDeniedException, ResourceNotFoundException {

        ErrorViewModel errorViewModel = null;
        
        return m_viewObjectFactory.createDatasourceQuotaResource(errorViewModel);
    }
    
    @Override
    @PerformanceMeasurement
    public JAXBElement<ScheduleViewModelList> getAllNonHiddenSchedules(IAuthenticatedUser currentUser, LanguageCode  languageCode) {
        ScheduleViewModelList scheduleList = m_viewObjectFactory.createEmptyScheduleViewList();
        
        return m_viewObjectFactory.createScheduleListResource(scheduleList);
    }
    
    /**
     * return the list of workbook publishers.  
     * @param currentUser
     * @param pagingParams
     * @param locale
     * @throws Exception
     */
    @Override
    @PerformanceMeasurement
    public JAXBElement<SimpleUserViewModelList> getViewableWorkbookPublishers(IAuthenticatedUser currentUser, ClientXmlPagingParams pagingParams, LanguageCode locale) throws Exception {
        // The total count comes from the paging walk, so it counts publisher ids, not the users
        // that survive the null check below.
        ResultListWithTotalCount<Integer> results = getWorkbookPublisherIds(currentUser, pagingParams);

        SimpleUserViewModelList result = new SimpleUserViewModelList();

        for (Integer publisherId : results.getResults()) {
            IUser publisher = getUser(currentUser, publisherId);
            // A publisher id that no longer resolves to a user is skipped, so a page can hold
            // fewer entries than the requested size while the total stays unchanged.
            if (publisher != null) {
                result.add(m_viewObjectFactory.createSimpleUserViewModel(publisher, locale));
            }
        }

        result.setTotalCount(results.getTotalCount());
        // Start index and page size echo the request rather than what the service returned, unlike
        // the datasource list, which reports the offset and page size from the page it got.
        result.setStartIndex(pagingParams.getRequestedStartIndex());
        result.setRequestedPageSize(pagingParams.getRequestedPageSize());

        return m_viewObjectFactory.createSimpleUserViewModelListResource(result);
    }

    /**
     * Walks the publisher ids page by page through the domain service and collects only the slice
     * requested by the paging parameters, along with the overall total.
     */
    private ResultListWithTotalCount<Integer> getWorkbookPublisherIds(IAuthenticatedUser currentUser, ClientXmlPagingParams clientXmlPagingParams) {
        // These are final locals because the anonymous builder below writes into them; the builder
        // is the only writer.
        final List<Integer> workbookPublisherIdsToReturn = Lists.newArrayList();
        // MutableInt lets the anonymous builder report the total count back out of its callback,
        // since a plain int local could not be reassigned from inside it.
        final MutableInt resultsTotalCount = new MutableInt(0);
        
        DomainServicePagingIterator.IDomainServicePageProvider<Integer> workbookPublisherIdsPageProvider = new DomainServicePagingIterator.IDomainServicePageProvider<Integer>() {
            @Override
            public PageOfItems<Integer> getPageOfItems(IAuthenticatedUser authenticatedUser, FilterParams filterClauses, List<SortOrderClause> sortOrderClauses, PagingParams pagingParams) {
                // The filter and sort arguments are ignored; publisher ids are paged only by the
                // paging parameters the iterator supplies.
                return m_workbookService.getWorkbookPublisherIds(authenticatedUser, pagingParams);
            }
        }; 
        
        // The two nulls are the filter and sort clauses, which the page provider above does not
        // use.
        DomainServicePagingIterator<Integer> iterator = new DomainServicePagingIterator<Integer>(
                m_app, 
                workbookPublisherIdsPageProvider, 
                currentUser, 
                null, 
                null, 
                clientXmlPagingParams);
        
        AbstractResultSetBuilder<Integer> resultSetBuilder = new AbstractResultSetBuilder<Integer>(iterator, clientXmlPagingParams) {
            @Override
            public void setTotalCount(int totalCount) {
                resultsTotalCount.setValue(totalCount);
            }

            @Override
            public boolean shouldBeAdded(Integer itemToCheck) {
                // Every publisher id is kept, so the returned slice and the total count are not
                // reduced by filtering here.
                return true;
            }

            @Override
            public void addItem(int startIndex, Integer itemToAdd) {
                workbookPublisherIdsToReturn.add(itemToAdd);
            }
        };
        
        // build() drives the iterator and invokes the callbacks above; the id list and total are
        // only filled once it returns.
        resultSetBuilder.build();

        return new ResultListWithTotalCount<Integer>(resultsTotalCount.intValue(), workbookPublisherIdsToReturn);
    }

    /**
     * Creates the ThumbnailUserViewModel.
     */
    private ThumbnailUserViewModel createThumbnailUserViewModel(IAuthenticatedUser user, IWorkbook workbook, LanguageCode languageCode) {
        ThumbnailUserViewModel thumbnailUserViewModel = null;
        ThumbnailUserContentViewModel thumbnailUserContentViewModel = null;
        // A null thumbnail id yields a null view model, so callers get no thumbnail rather than an
        // error. The sign of the id selects the kind: positive is a user id, zero or negative is a
        // group id stored negated.
        if (workbook.getThumbUserId() != null) {
            // a positive thumbnail id is a user id, any other is a negated group id
            if (workbook.getThumbUserId() > 0) {
                // user thumbnail
                IUser thumbUser = getUser(user, workbook.getThumbUserId()); // grab the full entity
                // An unresolvable user leaves the result null instead of throwing, so a deleted
                // thumbnail user does not fail the whole workbook response.
                if (thumbUser != null) {
                    thumbnailUserContentViewModel = m_viewObjectFactory.createThumbnailUserContentViewModel(
                            thumbUser.getId(),
                            m_userService.getFullyQualifiedName(thumbUser),
                            thumbUser.getSystemUser().getFriendlyName());
                    // The user content goes in the first slot and null in the second; the group
                    // branch uses the opposite slots, so the client can tell a user thumbnail from
                    // a group thumbnail by which slot is filled.
                    thumbnailUserViewModel = m_viewObjectFactory.createThumbnailUserViewModel(thumbnailUserContentViewModel, null);
                }
            } else {
                // group thumbnail
                IGroup thumbGroup = m_groupService.findGroupById(-workbook.getThumbUserId());
                if (thumbGroup != null) {
                    // the displayed group name is localized
                    String localizedGroupName = m_i18nService.getGroupName(thumbGroup.getName(), languageCode);
                    thumbnailUserContentViewModel = m_viewObjectFactory.createThumbnailUserContentViewModel(
                            thumbGroup.getId(),
                            m_groupService.constructFullyQualifiedName(thumbGroup.getDomain().getName(), thumbGroup.getName()),
                            localizedGroupName);
                    thumbnailUserViewModel = m_viewObjectFactory.createThumbnailUserViewModel(null, thumbnailUserContentViewModel);
                }
            }
        }
        return thumbnailUserViewModel;
    }

    /**
     * Maps a lower-case object type name onto the resource type it names.
     */
    private IResource.Type getResourceType(String objectType) {
        // A null type maps to null, as does any string not listed below; matching is exact and
        // case-sensitive, so "Workbook" also yields null.
        if (objectType == null) {
            return null;
        }
        
        switch (objectType) {
        case "workbook":
            return IResource.Type.WORKBOOK;
        case "view":
            return IResource.Type.VIEW;
        case "project":
            return IResource.Type.PROJECT;
        case "datasource":
            return IResource.Type.DATASOURCE;
        }

        return null;
    }
}
