package com.elverel.api.clientxml.impl;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.elverel.api.clientxml.IClientXmlAppService;
import com.elverel.api.clientxml.util.ClientXmlObjectMapper;
import com.elverel.api.clientxml.util.ClientXmlPagingParams;
import com.elverel.api.clientxml.viewmodels.DatasourceLexiconViewModel;
import com.elverel.api.clientxml.viewmodels.DatasourcePermissionsViewModel;
import com.elverel.api.clientxml.viewmodels.DatasourceViewModel;
import com.elverel.api.clientxml.viewmodels.DatasourceViewModelList;
import com.elverel.api.clientxml.viewmodels.EmbeddedCredentialsViewModelList;
import com.elverel.api.clientxml.viewmodels.ErrorViewModel;
import com.elverel.api.clientxml.viewmodels.LexiconViewModel;
import com.elverel.api.clientxml.viewmodels.LinkListViewModel;
import com.elverel.api.clientxml.viewmodels.ProjectLexiconViewModel;
import com.elverel.api.clientxml.viewmodels.ProjectPermissionsViewModel;
import com.elverel.api.clientxml.viewmodels.ProjectViewModel;
import com.elverel.api.clientxml.viewmodels.SimpleUserViewModel;
import com.elverel.api.clientxml.viewmodels.SimpleUserViewModelList;
import com.elverel.api.clientxml.viewmodels.UserViewModel;
import com.elverel.api.clientxml.viewmodels.WorkbookViewModelList;
import com.elverel.app.vizportal.UrlBuilder;
import com.elverel.app.vizportal.exceptions.errorcodes.VizportalErrorCode;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.localization.IInternationalizationService;
import com.elverel.core.localization.LanguageCode;
import com.elverel.core.localization.LocalizedStrings;
import com.elverel.core.util.StorageSizeFormatter;
import com.elverel.domain.FilterParams;
import com.elverel.domain.PagingParams;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.backgroundjobs.ISchedulingService;
import com.elverel.domain.content.IDatasource;
import com.elverel.domain.content.IDatasourceService;
import com.elverel.domain.content.IFileUpload;
import com.elverel.domain.content.IFileUploadService;
import com.elverel.domain.content.IProject;
import com.elverel.domain.content.IProjectService;
import com.elverel.domain.content.IResource;
import com.elverel.domain.content.ITagService;
import com.elverel.domain.content.IWorkbook;
import com.elverel.domain.content.ResourceNotFoundException;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.site.ISite;
import com.elverel.domain.site.ISiteService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserService;
import com.elverel.domain.user.auth.IEncryptionService;
import com.elverel.domain.user.auth.PrivateKey;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import javax.xml.bind.JAXBElement;
import org.aspectj.lang.JoinPoint;
import org.springframework.stereotype.Component;

@Component
public class ClientXmlAppService implements IClientXmlAppService
{
    //
    // MEMBER FIELDS
    //

    private final IFileUploadService m_fileUploadService;

    private final IProjectService m_projectService;

    private final IAuthorizationService m_authorizationService;

    private final ConfigurationSupportService m_configurationSupportService;
    
    private final IUserService m_userService;

    final IDatasourceService m_datasourceService;

    private final ViewObjectFactory m_viewObjectFactory;

    private final LocalizedStrings m_localizedStrings;

    private final ISchedulingService m_schedulingService;

    private final ITagService m_tagService;

    private final IInternationalizationService m_i18nService;

    private final ISiteService m_siteService;

    private final IEncryptionService m_encryptionService;

    //
    // NESTED TYPES
    //

    /**
     * A generic type of list result with total count.
     * @param <T> the type of the listed results
     */
    class ResultListWithTotalCount<T>
    {
        /**
         * The total count is the number of matching items across all pages, while the results hold
         * only the current page.
         */
        int m_totalCount;
        List<T> m_results;

        int getTotalCount()
        {
            return m_totalCount;
        }

        List<T> getResults()
        {
            return m_results;
        }

        ResultListWithTotalCount(int totalCount, List<T> results)
        {
            m_totalCount = totalCount;
            m_results = results;
        }
    }

    static final JAXBElement checkSiteQuota_aroundBody46(ClientXmlAppService self, IAuthenticatedUser user, IResource.Type resourceType, int projectId, String resourceName, long size, String requestId, LanguageCode languageCode, JoinPoint joinPoint)
            throws PermissionDeniedException
    {
        // Only datasources and workbooks count against site storage here, so any other type is
        // rejected before the quota lookup.
        if (resourceType != IResource.Type.DATASOURCE && resourceType != IResource.Type.WORKBOOK)
        {
            throw new InvalidParameterException(VizportalErrorCode.NOT_A_SUPPORTED_RESOURCE_TYPE, "Resource type must be DATASOURCE or WORKBOOK");
        }

        // A name that is only whitespace is rejected as well as a null or empty one.
        if (resourceName == null || resourceName.trim().isEmpty())
        {
            throw new InvalidParameterException(CommonErrorCode.UNEXPECTED_NULL_OR_EMPTY_PARAMETER, "Resource name cannot be empty");
        }

        // A size of zero is allowed, and only negative sizes fail.
        if (size < 0)
        {
            throw new InvalidParameterException(CommonErrorCode.UNEXPECTED_PARAMETER_VALUE, "Size must be non-negative value");
        }

        int siteId = user.getSiteId();
        long existingResourceSize = self.getResourceSize(user, projectId, resourceType, resourceName);
        // The existing size of a same-named resource is passed along with the new size, so the
        // site service can treat a republish as replacing that content. A null result means no
        // quota applies, and the check below is skipped.
        Long remainingSiteQuota = self.m_siteService.getRemainingSiteQuota(user, siteId, size, existingResourceSize);

        // A negative remaining quota is the overage. For example, -2048 means the publish would
        // exceed the quota by 2048, which is formatted from the positive value.
        if (remainingSiteQuota != null && remainingSiteQuota < 0)
        {
            // quota exceeded
            StorageSizeFormatter storageSizeFormatter = new StorageSizeFormatter(self.m_localizedStrings, languageCode);
            String overage = storageSizeFormatter.humanReadableSize(-remainingSiteQuota);
            String errDetails = self.m_localizedStrings.get("errors.site.quota_exceeded", languageCode, new Object[] { overage });
            String errMessage = self.m_localizedStrings.get("errors.publishing.storage_quota_exceeded.message", languageCode);
            // The request id label stays empty unless a request id was supplied, so the error
            // never shows an empty formatted id.
            String formattedRequestId = "";
            if (!Strings.isNullOrEmpty(requestId))
            {
                formattedRequestId = self.m_localizedStrings.get("errors.labels.formatted_request_id", languageCode, new Object[] { requestId });
            }

            // Construct the links shown in the error for user's convenience
            ISite site = self.m_siteService.getSite(user, siteId);
            LinkListViewModel.Link linkDeleteWorkbooks = self.m_viewObjectFactory.createLink(UrlBuilder.createBaseWorkbookUrl(site), self.m_localizedStrings.get("errors.links.delete_workbooks", languageCode));
            LinkListViewModel.Link linkDeleteDatasources = self.m_viewObjectFactory.createLink(UrlBuilder.createBaseDatasourceUrl(site), self.m_localizedStrings.get("errors.links.delete_datasources", languageCode));
            List<LinkListViewModel.Link> links = Lists.newArrayList();
            links.add(linkDeleteWorkbooks);
            links.add(linkDeleteDatasources);

            // Error code 100 is passed with the localized message, details and request id. The
            // links to delete workbooks and datasources are attached afterwards.
            ErrorViewModel errorViewModel = self.m_viewObjectFactory.createErrorElement(100, errMessage, errDetails, formattedRequestId);

            errorViewModel.setLinks(self.m_viewObjectFactory.createLinkListViewModel(links));
            return self.m_viewObjectFactory.createErrorRootElement(errorViewModel);
        }

        // Null signals that the publish fits within the quota. Callers must treat a non-null
        // result as the error to return.
        return null;
    }
    
    static final JAXBElement getDatasourceLexiconViewModel_aroundBody44(ClientXmlAppService self, IAuthenticatedUser user, String datasourceIdentifier, Integer threshold,
            final LanguageCode languageCode, JoinPoint joinPoint) throws PermissionDeniedException, ResourceNotFoundException
    {
        // Get the datasource
        IDatasource datasource = self.m_datasourceService.getDatasource(user, datasourceIdentifier);

        // Permissions
        DatasourcePermissionsViewModel permissionsViewModel = self.createDatasourcePermissionsViewModel(user, datasource, languageCode);

        // Lexicon
        LexiconViewModel lexiconViewModel = self.getLexiconViewModel(user, threshold, datasource.getType(), languageCode);

        // Embedded credentials
        List dataConnections = Lists.newArrayList();
        // The list always holds exactly one connection, the one for this datasource.
        dataConnections.add(self.m_datasourceService.getDataConnectionForDatasource(user, datasource.getId()));
        EmbeddedCredentialsViewModelList embeddedCredentials = self.m_viewObjectFactory.createEmbeddedCredentialsViewModelList(dataConnections);

        // Top level
        DatasourceViewModel datasourceViewModel = self.createDatasourceViewModel(user, datasource, languageCode);
        DatasourceLexiconViewModel datasourceLexiconViewModel = self.m_viewObjectFactory.createDatasourceLexiconViewModel(datasource, datasourceViewModel, permissionsViewModel, lexiconViewModel, embeddedCredentials);

        return self.m_viewObjectFactory.createDatasourceLexiconViewModelRootElement(datasourceLexiconViewModel);
    }
    
    static final JAXBElement getAllNonHiddenSchedules_aroundBody48(ClientXmlAppService self, IAuthenticatedUser user, final LanguageCode languageCode, JoinPoint joinPoint)
    {
        // Get all schedules that are not hidden
        List<ISchedule> taskList = self.m_schedulingService.findAllNonHiddenSchedules(user);

        // Sort the schedules
        Collections.sort(taskList, new Comparator<ISchedule>() {

            // Names are compared ignoring case, so "daily" and "Daily" sort together. A null
            // schedule name here would throw.
            @Override
            public int compare(ISchedule left, ISchedule right)
            {
                String leftName  = left.getName();
                String rightName = right.getName();

                return leftName.compareToIgnoreCase(rightName);
            }});

        // Create the view model in the appropriate containers
        return self.m_viewObjectFactory.createScheduleListRootElement(taskList, languageCode.getCode());
    }    

    static final JAXBElement getViewableWorkbookPublishers_aroundBody50(ClientXmlAppService self, IAuthenticatedUser user, ClientXmlPagingParams pagingParams, LanguageCode languageCode, JoinPoint joinPoint)
    {
        PagingParams domainPagingParams = ClientXmlObjectMapper.mapPagingParams(pagingParams);

        // Collect the ids of the publishers of the workbooks the user can view
        ResultListWithTotalCount<Integer> publisherIds = self.getWorkbookPublisherIds(user, pagingParams);

        // Find these publishers and put them into a hash map
        List<IUser> publishers = self.m_userService.getUsers(user, publisherIds.getResults());
        // Publishers go into a map keyed by id, so the output can follow the order of the returned
        // ids and not the order getUsers produced.
        Map<Integer,IUser> publishersById = Maps.newHashMap();
        for (IUser publisher : publishers)
        {
            publishersById.put(publisher.getId(), publisher);
        }

        // Build a list of the publishers, keeping the order in which their ids were returned
        SimpleUserViewModelList simpleUserViewModelList  = new SimpleUserViewModelList();
        // Offsets count from the page's start index, so the first entry on a page starting at 40
        // gets offset 40, the next 41, and so on.
        int offset = domainPagingParams.startIndex;
        for (Integer publisherId : publisherIds.getResults())
        {
            // The map lookup gives null for any id the user service did not return. That null is
            // passed on to the name and view-model calls unchecked.
            IUser publisher = publishersById.get(publisherId);
            String fullyQualifiedName = self.m_userService.getFullyQualifiedName(publisher);
            SimpleUserViewModel simpleUserViewModel = self.m_viewObjectFactory.createUserViewModel(publisher, fullyQualifiedName);
            simpleUserViewModel.setOffset(offset++);

            simpleUserViewModelList.getUser().add(simpleUserViewModel);
        }

        // The total count is the full number of matching publishers across all pages, not the size
        // of this page, and it is sent as a string.
        simpleUserViewModelList.setTotalCount(Integer.toString(publisherIds.getTotalCount()));

        return self.m_viewObjectFactory.createSimpleUserViewModelListRootElement(simpleUserViewModelList);
    }
    
    static final JAXBElement getProjectLexiconViewModel_aroundBody52(ClientXmlAppService self, IAuthenticatedUser user, String projectName, Integer threshold, String objectType, final LanguageCode languageCode, JoinPoint joinPoint)
    {
        // Map project name
        projectName = self.m_i18nService.getOriginalProjectName(projectName, languageCode);
        // Get the project
        IProject project = self.m_projectService.getProjectByName(user, projectName);

        // Owner
        IUser projectOwner = self.getUser(user, project.getOwnerId());

        // Project view model
        ProjectViewModel projectViewModel = self.m_viewObjectFactory.createProjectViewModel(project, projectOwner, languageCode);

        // Permissions
        ProjectPermissionsViewModel permissionsViewModel = self.createProjectPermissionsViewModelWithTemplates(user, project, self.getTemplateType(objectType), languageCode);

        // Lexicon
        IResource.Type resourceType = self.getResourceType(objectType);
        LexiconViewModel lexiconViewModel = self.getLexiconViewModel(user, threshold, resourceType, languageCode);

        // Build the view
        ProjectLexiconViewModel projectLexiconViewModel = self.m_viewObjectFactory.createProjectLexiconViewModel(project, permissionsViewModel, lexiconViewModel, projectViewModel, languageCode);
        return self.m_viewObjectFactory.createProjectLexiconViewModelRootElement(projectLexiconViewModel);
    }
    
    static final JAXBElement publishDatasource_aroundBody54(ClientXmlAppService self, IAuthenticatedUser user, Map<String, String> opt, Map<String, String> params, String fileUploadId, String tdeFileUploadId, LanguageCode languageCode, JoinPoint joinPoint)
            throws Exception
    {
        // On a public server a non-admin gets a not-found error for the named datasource rather
        // than a permission error.
        if(self.m_configurationSupportService.isPublic() && !user.isContentAdmin() && !user.isSystemAdmin())
        {
            // on a public server only admins may publish datasources
            throw new ResourceNotFoundException("Datasource", (String)params.get("name"));
        }

        // Work out if we have a TDS or TDE to include.
        IFileUpload uploadedFile = null;
        // The file upload id takes precedence. The second upload id is only used when the first is
        // null, so at most one of the "tds" or "tde" paths is added to params.
        if (fileUploadId != null)
        {
            uploadedFile = self.m_fileUploadService.findByOwnerAndUploadId(user, fileUploadId);
            Path absolutePath = uploadedFile.getAbsolutePath();
            params.put("tds", absolutePath.toString());
        }
        else if( tdeFileUploadId != null)
        {
            uploadedFile = self.m_fileUploadService.findByOwnerAndUploadId(user, tdeFileUploadId);
            Path absolutePath = uploadedFile.getAbsolutePath();
            params.put("tde", absolutePath.toString());
        }

        // The presence of the key is enough, whatever its value. In that case the session's
        // private key modulus and exponent go into the options for the publish call.
        if(params.containsKey("full_keychain"))
        {
            PrivateKey pKey = self.m_encryptionService.getPrivateKey(user.getSession());
            opt.put("modulus", pKey.getPrivateKeyMod());
            opt.put("exponent", pKey.getPrivateKeyExp());
        }
        IDatasource datasource = self.m_datasourceService.publishDatasource(user, opt, params, languageCode.getCode());

        // The upload is deleted only after publishDatasource returns. If publishing throws, the
        // uploaded file is left in place.
        if (uploadedFile != null)
        {
            // Remove the upload now that it has been published
            self.m_fileUploadService.deleteByOwnerAndUploadId(user, uploadedFile.getUploadId());
        }

        DatasourceViewModel datasourceViewModel = self.createDatasourceViewModel(user, datasource, languageCode);
        return self.m_viewObjectFactory.createDatasourceRootElement(datasourceViewModel);
    }

   /**
     * Retrieves the most recently used tags.
     *
     * @return the tag list root element.
     */
    static final JAXBElement getRecentTags_aroundBody56(ClientXmlAppService self, IAuthenticatedUser user, final LanguageCode languageCode, JoinPoint joinPoint)
    {
        List<String> extensions = self.m_tagService.getRecentlyUsedTags(user);
        return self.m_viewObjectFactory.createTagsListRootElement(extensions);
    }    
    
    static final JAXBElement getUserDetails_aroundBody58(ClientXmlAppService self, IAuthenticatedUser authUser, String username, JoinPoint joinPoint)
    {
        try
        {
            // Only system admins may read another user's details. The check runs before the
            // lookup, so a non-admin learns nothing about whether the user exists.
            if(!authUser.isSystemAdmin())
            {
                throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, "User does not have permissions to get user details.");
            }
            // Get the user and check it's ok to return
            IUser user = self.m_userService.getUserByName(username, authUser.getSiteId(), false);
            if( null == user )
            {
                throw new ResourceNotFoundException("User", username); 
            }

            // Create the view model
            return self.m_viewObjectFactory.createSiteUserViewModelRootElement(user);
        }
        catch (Throwable thrown)
        {
            // Every throwable, including the permission and not-found exceptions above, goes
            // through rethrow$ and propagates unchanged in kind.
            throw rethrow$(thrown);
        }
    }
    
    static final JAXBElement getUserInfo_aroundBody60(ClientXmlAppService self, IAuthenticatedUser user, String userName, String requestUrl, ClientXmlPagingParams pagingParams, LanguageCode languageCode, JoinPoint joinPoint)
    {
        // Find the target user
        IUser userUnderQuestion = self.m_userService.getUserByName(userName, user.getSiteId(), false);
        if (userUnderQuestion == null)
        {
            throw new ResourceNotFoundException("User", userName);
        }

        UserViewModel userViewModel = self.m_viewObjectFactory.createUserViewModel(userUnderQuestion);

        // Get the workbooks and datasources published by the user
        List<SortOrderClause> sortOrderClauses = self.getDefaultSorting();
        FilterParams filterParams = self.getByPublisherFilterClause(userUnderQuestion);
        ResultListWithTotalCount<IWorkbook> rawWorkbooks = self.getWorkbooksForUser(user, filterParams, sortOrderClauses, pagingParams);
        ResultListWithTotalCount<IDatasource> rawDatasources = self.getDatasourcesForUser(user, filterParams, sortOrderClauses, pagingParams);

        // Collect up datasource and workbook ids
        List<Integer> workbookIds = Lists.newArrayListWithCapacity(rawWorkbooks.m_results.size());
        List<Integer> datasourceIds = Lists.newArrayListWithCapacity(rawDatasources.m_results.size());

        // TreeSets remove duplicates, so a user who owns several items, or a project shared by
        // several items, is fetched only once.
        Set<Integer> ownerIds = new TreeSet<Integer>();
        Set<Integer> projectIds = new TreeSet<Integer>();
        for (IWorkbook workbook:rawWorkbooks.m_results)
        {
            workbookIds.add(workbook.getId());

            ownerIds.add(workbook.getOwnerId());
            projectIds.add(workbook.getProjectId());
        }

        for (IDatasource datasource:rawDatasources.m_results)
        {
            datasourceIds.add(datasource.getId());

            ownerIds.add(datasource.getOwnerId());
            projectIds.add(datasource.getProjectId());
        }

        // Get the owners of the projects containing these workbooks and datasources
        IAuthenticatedUser sysUser = self.m_authorizationService.getAuthenticatedServiceProcessUser();
        Collection<IProject> projects = self.m_projectService.getProjectsForIds(sysUser, projectIds);
        for (IProject project : projects)
        {
            // Project owners are added to the same id set, so one getUsers call covers item owners
            // and project owners together.
            ownerIds.add(project.getOwnerId());
        }

        // Create owner view-model cache for simple user views
        Map<Integer, SimpleUserViewModel> ownerViewModelMap = new HashMap<Integer, SimpleUserViewModel>();
        Map<Integer, IUser> ownerMap = new HashMap<Integer, IUser>();
        List<IUser> owners = self.m_userService.getUsers(user, ownerIds);
        for (IUser owner : owners)
        {
            ownerMap.put(owner.getId(), owner);

            String fullyQualifiedName = self.m_userService.getFullyQualifiedName(owner);
            SimpleUserViewModel ownerViewModel = self.m_viewObjectFactory.createUserViewModel(owner, fullyQualifiedName);
            ownerViewModelMap.put(owner.getId(), ownerViewModel);
        }

        // Create project view model cache
        Map<Integer, ProjectViewModel>projectMap = new HashMap<Integer, ProjectViewModel>();
        for (IProject project:projects)
        {
            // This gives null when a project owner was not among the users returned for the
            // caller.
            IUser projectOwner = ownerMap.get(project.getOwnerId());
            ProjectViewModel projectViewModel = self.m_viewObjectFactory.createProjectViewModel(project, projectOwner, languageCode);
            projectMap.put(project.getId(), projectViewModel);
        }

        // Get views for workbooks in a single call
        Map<Integer, List<IView>> views = self.getViewsForWorkbookIds(user, workbookIds);

        // Tasks and schedules are fetched in bulk for all ids on the page, which avoids one
        // scheduling query per workbook or datasource.
        Map<Integer, List<ITask>> workbookTasksMap = self.m_schedulingService.getWorkbookTasks(user, workbookIds);
        Map<Integer, List<ITask>> datasourceTasksMap = self.m_schedulingService.getDatasourceTasks(user, datasourceIds);
        Map<Integer, ISchedule> scheduleMap = self.getSchedules(languageCode, workbookTasksMap, datasourceTasksMap);

        WorkbookViewModelList workbookViewModelList = self.m_viewObjectFactory.createWorkbookListViewMoldel();
        userViewModel.setWorkbooks(workbookViewModelList);

        // Convert workbook's views to view models
        int offset = pagingParams.startIndex;
        for (IWorkbook workbook:rawWorkbooks.getResults())
        {
            self.createWorkbookAndViewsViewModel(user, requestUrl, languageCode, userUnderQuestion, userViewModel, ownerViewModelMap,
                    projectMap, views, workbookTasksMap, scheduleMap, workbookViewModelList, workbook, offset++, rawWorkbooks.getTotalCount());
        }

        // The offset is reset, so datasource offsets start at the page start again and do not
        // continue after the workbooks.
        offset = pagingParams.startIndex;
        List<DatasourceViewModel> datasourceViewModels = Lists.newArrayList();
        for (IDatasource datasource: rawDatasources.getResults())
        {
            DatasourceViewModel datasourceViewModel = self.createDatasourceViewModel(user, datasource, languageCode, projectMap, datasourceTasksMap, scheduleMap, ownerViewModelMap);
            datasourceViewModel.setOffset(offset++);

            datasourceViewModels.add(datasourceViewModel);
        }
        DatasourceViewModelList datasourceViews = self.m_viewObjectFactory.createDatasourceViewModelList(datasourceViewModels);
        datasourceViews.setTotalCount(Integer.toString(rawDatasources.getTotalCount()));

        userViewModel.setDatasources(datasourceViews);

        return self.m_viewObjectFactory.createUserRootElement(userViewModel);
    }
    
}
