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
        // The requested paging parameters are passed to the service, and the list reports the
        // offset and page size of the page it returned.
        PageOfItems<IDatasource> pageOfItems = m_app.getDSService().getItems(currentUser, query, sortClauses, pagingParams);
 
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
        DatasourceViewModel datasourceViewModel = m_viewObjectFactory.createDatasourceViewModel(currentUser, datasource, languageCode);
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
        ResultListWithTotalCount<Integer> publisherIds = getWorkbookPublisherIds(currentUser, pagingParams);

        SimpleUserViewModelList publisherList = new SimpleUserViewModelList();

        for (Integer publisherId : publisherIds.getResults()) {
            IUser publisher = getUser(currentUser, publisherId);
            // A publisher id that no longer resolves to a user is skipped, so a page can hold
            // fewer entries than the requested size while the total stays unchanged.
            if (publisher != null) {
                publisherList.add(m_viewObjectFactory.createSimpleUserViewModel(publisher, locale));
            }
        }

        publisherList.setTotalCount(publisherIds.getTotalCount());
        // Start index and page size echo the request rather than what the service returned, unlike
        // the datasource list, which reports the offset and page size from the page it got.
        publisherList.setStartIndex(pagingParams.getRequestedStartIndex());
        publisherList.setRequestedPageSize(pagingParams.getRequestedPageSize());

        return m_viewObjectFactory.createSimpleUserViewModelListResource(publisherList);
    }

    /**
     * Creates a workbook view model with given workbook domain object.
     * 
     * @param currentUser
     * @param wbViewModelType
     * @param workbook
     * @param requestUrl
     * @param generateDownloadLinks
     * @param locale
     * @throws PermissionDeniedException
     */
    private JAXBElement<WorkbookViewModel> genWorkbookViewModel(IAuthenticatedUser currentUser, WorkbookViewModelType wbViewModelType, IWorkbook workbook, String requestUrl, boolean generateDownloadLinks, LanguageCode locale) throws PermissionDeniedException {
        WorkbookViewModel workbookViewModel = null;
        // Only FULL and DOWNLOAD build a model; any other type leaves the model null, and that
        // null is passed on to the resource wrapper.
        switch (wbViewModelType) {
            case FULL:
                workbookViewModel = m_viewObjectFactory.createFullWorkbookViewModel(currentUser, workbook, locale);
                break;
            case DOWNLOAD:
                workbookViewModel = m_viewObjectFactory.createDownloadWorkbookViewModel(currentUser, workbook, generateDownloadLinks, requestUrl, locale);
                break;
        }
        return m_viewObjectFactory.createWorkbookResource(workbookViewModel);
    }
}
