package com.elverel.api.clientxml;

import com.elverel.api.clientxml.util.ClientXmlPagingParams;
import com.elverel.api.clientxml.util.SortOrderClause;
import com.elverel.api.clientxml.viewmodels.CredentialsViewModel;
import com.elverel.api.clientxml.viewmodels.DatasourceLexiconViewModel;
import com.elverel.api.clientxml.viewmodels.DatasourcePrecheckViewModel;
import com.elverel.api.clientxml.viewmodels.DatasourceViewModel;
import com.elverel.api.clientxml.viewmodels.DatasourceViewModelList;
import com.elverel.api.clientxml.viewmodels.DesktopTrialViewModel;
import com.elverel.api.clientxml.viewmodels.DomainViewModel;
import com.elverel.api.clientxml.viewmodels.DomainViewModelList;
import com.elverel.api.clientxml.viewmodels.ErrorViewModel;
import com.elverel.api.clientxml.viewmodels.GroupMemberViewModelList;
import com.elverel.api.clientxml.viewmodels.GroupViewModel;
import com.elverel.api.clientxml.viewmodels.IdentityViewModel;
import com.elverel.api.clientxml.viewmodels.JobStatusViewModel;
import com.elverel.api.clientxml.viewmodels.LexiconViewModel;
import com.elverel.api.clientxml.viewmodels.MetadataViewModel;
import com.elverel.api.clientxml.viewmodels.ProjectLexiconViewModel;
import com.elverel.api.clientxml.viewmodels.ProjectViewModel;
import com.elverel.api.clientxml.viewmodels.ProjectViewModelList;
import com.elverel.api.clientxml.viewmodels.ScheduleViewModelList;
import com.elverel.api.clientxml.viewmodels.SearchResultViewModel;
import com.elverel.api.clientxml.viewmodels.SimpleUserViewModelList;
import com.elverel.api.clientxml.viewmodels.SiteUserViewModel;
import com.elverel.api.clientxml.viewmodels.SiteViewModel;
import com.elverel.api.clientxml.viewmodels.SiteViewModelList;
import com.elverel.api.clientxml.viewmodels.TagModelList;
import com.elverel.api.clientxml.viewmodels.UserViewModel;
import com.elverel.api.clientxml.viewmodels.ValidationViewModel;
import com.elverel.api.clientxml.viewmodels.ViewViewModelList;
import com.elverel.api.clientxml.viewmodels.WorkbookLexiconViewModel;
import com.elverel.api.clientxml.viewmodels.WorkbookViewModel;
import com.elverel.api.clientxml.viewmodels.WorkbookViewModelList;
import com.elverel.core.localization.LanguageCode;
import com.elverel.core.util.MessageWithDetails;
import com.elverel.domain.content.IResource;
import com.elverel.domain.content.ResourceNotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.site.SiteAdminSiteParams;
import com.elverel.domain.site.SiteParams;
import com.elverel.domain.user.IAuthenticatedUser;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.xml.bind.JAXBElement;

/**
 * Client API service methods
 */
public interface IClientXmlAppService
{
    /**
     * Creates the first user for the given site from the raw request; unlike the other methods it
     * takes no authenticated user.
     */
    public void initialUser(HttpServletRequest request, String siteId, String userFriendlyName, String email, String password, LanguageCode languageCode);
    /**
     * Wraps the match in a JAXB element so the controller can marshal it directly as client XML.
     */
    public JAXBElement<IdentityViewModel> searchIdentities(IAuthenticatedUser authenticatedUser, String searchText, boolean searchDomain, LanguageCode languageCode) throws Exception;
    public JAXBElement<ProjectViewModel> getDefaultProject(IAuthenticatedUser authenticatedUser, boolean defaultViewVisible, LanguageCode languageCode);
    /**
     * The intent (open, write or unknown) is passed through so the project lookup can differ by
     * what the client means to do.
     */
    public JAXBElement<ProjectViewModel> getProjectWithIntent(IAuthenticatedUser authenticatedUser, String projectId, Intent intent, boolean includeDetails, LanguageCode languageCode) throws Exception;
    public JAXBElement<ProjectViewModel> getProject(IAuthenticatedUser authenticatedUser, String projectId, LanguageCode language) throws Exception;
    /**
     * Columns per page and the dialect name are passed through as given; a null columns value is
     * allowed by the boxed type.
     */
    public JAXBElement<ProjectLexiconViewModel> getProjectLexiconViewModel(IAuthenticatedUser authenticatedUser, String projectId, Integer columnsPerPage, String dialectName, LanguageCode languageCode);
    public JAXBElement<WorkbookLexiconViewModel> getWorkbookLexiconViewModel(IAuthenticatedUser authenticatedUser, String workbookId, Integer columnsPerPage, String dialectName, boolean exportSingleSheet, LanguageCode languageCode);
    public JAXBElement<DatasourceLexiconViewModel> getDatasourceLexiconViewModel(IAuthenticatedUser authenticatedUser, String datasourceId, Integer columnsPerPage, LanguageCode languageCode);
    public JAXBElement<LexiconViewModel> getLexicon(IAuthenticatedUser authenticatedUser, Integer columnsPerPage, LanguageCode languageCode);
    /**
     * Group id and page index are boxed, so callers may pass null; a denied caller gets
     * PermissionDeniedException.
     */
    public JAXBElement<GroupMemberViewModelList> getGroupMembers(IAuthenticatedUser authenticatedUser, Integer groupId, Integer pageIndex, LanguageCode languageCode) throws PermissionDeniedException;
    /**
     * Throws ResourceNotFoundException when no resource of this type and name exists.
     */
    public JAXBElement<MetadataViewModel> getMetadata(IAuthenticatedUser authenticatedUser, IResource.Type resourceType, String resourceName) throws PermissionDeniedException, ResourceNotFoundException;
    /**
     * The sync argument is a string, not a boolean, and is passed on as received.
     */
    public JAXBElement<DatasourceViewModel> updateDSPublish(IAuthenticatedUser authenticatedUser, String projectId, String filePath, String datasourceXmlInfo, String jobDisplayName, String sync, LanguageCode languageCode) throws Exception;
    public JAXBElement<DatasourcePrecheckViewModel> datasourcePrecheck(IAuthenticatedUser authenticatedUser, String identifier, LanguageCode languageCode) throws Exception;
    public JAXBElement<DatasourceViewModelList> getPublishedDatasource(IAuthenticatedUser authenticatedUser, String projectId, ClientXmlPagingParams pager, List<SortOrderClause> sortOrder, LanguageCode languageCode) throws Exception;
    /**
     * Returns the raw image bytes rather than a JAXB element, so the caller writes them straight
     * to the response.
     */
    public byte[] getWorkbookThumbnail(IAuthenticatedUser authenticatedUser, String workbookId);
    public byte[] getViewThumbnail(IAuthenticatedUser authenticatedUser, String viewId, String sheetId);
    /**
     * Returns a file on disk; the checkout token and the extract and source-only flags shape what
     * is packaged.
     */
    public File getWorkbookFileDownload(IAuthenticatedUser authenticatedUser, String workbookId, boolean includeExtract, String checkoutToken, boolean sourceOnly, LanguageCode languageCode) throws Exception;
    public JAXBElement<WorkbookViewModel> getWorkbook(IAuthenticatedUser authenticatedUser, String projectId, String projectName, boolean includeData, LanguageCode languageCode) throws Exception;
    /**
     * Paging here is a single page index, while order direction and restriction filters all arrive
     * as unparsed strings.
     */
    public JAXBElement<WorkbookViewModelList> getWorkbooks(IAuthenticatedUser authenticatedUser, String projId, boolean includeData, String owner, String tagName, String searchText, int pageIndex, String orderBy, String orderByAsc, String restrictName, String restrictValue, String filterType, String filterSuffix, LanguageCode languageCode);
    public JAXBElement<ViewViewModelList> getViews(IAuthenticatedUser authenticatedUser, String workbookId, String owner, String tagName, int pageIndex, LanguageCode languageCode);
    public JAXBElement<CredentialsViewModel> getOAuthCredentials(IAuthenticatedUser authenticatedUser, int connectionId);
    public File getDatasourceFileDownload(IAuthenticatedUser authenticatedUser, String datasourceId, boolean includeExtract, String checkoutToken) throws Exception;
    public JAXBElement<DatasourceViewModel> getDatasource(IAuthenticatedUser authenticatedUser, String projectId, LanguageCode languageCode) throws Exception;
    public JAXBElement<DatasourceViewModel> getDatasourceByProjectIdAndName(IAuthenticatedUser authenticatedUser, int projectId, String name, LanguageCode languageCode) throws Exception;
    /**
     * File parameters and form parameters are kept in separate maps; the language code may be
     * null.
     */
    public JAXBElement<DatasourceViewModel> publishDatasource( IAuthenticatedUser authenticatedUser, Map<String,String> fileParams, Map<String,String> parameters, String id, String sync, LanguageCode optionalLanguageCode ) throws Exception;
    public JAXBElement<WorkbookViewModel> publishWorkbook( IAuthenticatedUser authenticatedUser, Map<String,String> fileParams, Map<String,String> parameters, String id, String sync, LanguageCode optionalLanguageCode ) throws Exception;
    public JAXBElement<TagModelList> getRecentTags( IAuthenticatedUser authenticatedUser, LanguageCode optionalLanguageCode ) throws Exception;
    public JAXBElement<ProjectViewModelList> getProjectList(IAuthenticatedUser authenticatedUser, Intent intent, ClientXmlPagingParams pager, LanguageCode languageCode);
    /**
     * Checks the upload of the given content length against the site's quota, returning an error
     * view model.
     */
    public JAXBElement<ErrorViewModel> checkSiteQuota(IAuthenticatedUser authenticatedUser, IResource.Type type, int siteId, String fileName, long contentLength, String key, LanguageCode languageCode) throws PermissionDeniedException, ResourceNotFoundException;
    public JAXBElement<SiteUserViewModel> getUserDetails(IAuthenticatedUser authenticatedUser, String userId) throws Exception;
    public JAXBElement<UserViewModel> getUserInfo(IAuthenticatedUser authenticatedUser, String userId, String siteId, ClientXmlPagingParams pager, LanguageCode languageCode) throws Exception;
    public JAXBElement<ScheduleViewModelList> getAllNonHiddenSchedules(IAuthenticatedUser authenticatedUser, LanguageCode languageCode);
    /**
     * The view model type picks how much of the workbook is filled in, from SIMPLE to FULL.
     */
    public JAXBElement<WorkbookViewModel> getDownloadableWorkbookByProjectIdAndName(IAuthenticatedUser authenticatedUser, Integer projectId, String name, WorkbookViewModelType workbookViewModelType, String owner, LanguageCode languageCode) throws Exception;
    public JAXBElement<SimpleUserViewModelList> getViewableWorkbookPublishers(IAuthenticatedUser authenticatedUser, ClientXmlPagingParams pager, LanguageCode languageCode) throws Exception;
    public JAXBElement<SearchResultViewModel> searchWorkbooks(IAuthenticatedUser authenticatedUser, String document, ClientXmlPagingParams pager, List<SortOrderClause> orderings, LanguageCode languageCode);
    public JAXBElement<SiteViewModelList> listSites(IAuthenticatedUser authenticatedUser, LanguageCode languageCode);
    public JAXBElement<DomainViewModelList> listDomains(IAuthenticatedUser authenticatedUser);
    public JAXBElement<DomainViewModel> editDomain(IAuthenticatedUser authenticatedUser, int id, String domainName, String nickName);
    public JAXBElement<SiteViewModel> createSite( IAuthenticatedUser authenticatedUser, SiteParams siteParams, SiteAdminSiteParams siteTypeParams, LanguageCode languageCode );
    /**
     * Every boxed setting may be null; the String and boxed parameters appear positioned as
     * optional overrides of current site values.
     */
    public JAXBElement<SiteViewModel> updateSite(IAuthenticatedUser authenticatedUser, String name, String projectId, String newName, Integer userQuota, Boolean newSubscriptionsEnabled, Long storageQuota, Boolean cacheWarmingEnabledValue, String newAdminMode, String userVisibility, Boolean commentingEnabledValue, Boolean flowAutoSaveEnabledValue, Boolean guestAccessEnabledValue, String contentVisibility, Boolean flowEditingEnabledValue, LanguageCode languageCode);
    /**
     * Returns an int result rather than a view model.
     */
    public int deleteSite(IAuthenticatedUser authenticatedUser, String siteName) throws Exception;
    public JAXBElement<ProjectViewModel> createProject(IAuthenticatedUser authenticatedUser, String name, String tags, LanguageCode languageCode);
    public JAXBElement<GroupViewModel> createGroup( IAuthenticatedUser authenticatedUser, String name, LanguageCode languageCode );
    public void deleteGroup(IAuthenticatedUser authenticatedUser, String domainTaggedPath);
    public void deleteProject(IAuthenticatedUser authenticatedUser, String domainPath);
    public void deleteDatasource(IAuthenticatedUser authenticatedUser, String filePath, String sync);
    public void deleteWorkbook(IAuthenticatedUser authenticatedUser, String filePath, String sync);
    public void updateBooleanServerSetting(IAuthenticatedUser authenticatedUser, String value, boolean newValue) throws Exception;
    /**
     * The group members come from an uploaded file; the result carries a message with per-item
     * details.
     */
    public MessageWithDetails addUsersToGroup(IAuthenticatedUser authenticatedUser, String parent, boolean mainId, File updateFile) throws Exception;
    public MessageWithDetails removeUsersFromGroup(IAuthenticatedUser authenticatedUser, String parent, boolean mainId, File updateFile) throws Exception;
    public MessageWithDetails deleteSystemUsers(IAuthenticatedUser authenticatedUser, File sourceFile, LanguageCode languageCode) throws Exception;
    public MessageWithDetails deleteUsers(IAuthenticatedUser authenticatedUser, File sourceFile, LanguageCode languageCode) throws Exception;
    /**
     * Returns an int result for the named schedule.
     */
    public int runSchedule(IAuthenticatedUser authenticatedUser, String name);
    public JAXBElement<JobStatusViewModel> refreshDatasource(IAuthenticatedUser authenticatedUser, String dataSourceId, String parentProject, boolean overwritable);
    public JAXBElement<JobStatusViewModel> refreshWorkbook(IAuthenticatedUser authenticatedUser, String revisonId, String fileType, String filePath, boolean overwritable);
    /**
     * Polls the job with the given id; expectedLevel is passed through unchanged.
     */
    public JAXBElement<JobStatusViewModel> monitorJob(IAuthenticatedUser authenticatedUser, int expectedLevel, String jobId);
    public JAXBElement<ValidationViewModel> validateWorkbook(IAuthenticatedUser authenticatedUser, String machineName, String wgName, String uid) throws Exception;
    public JAXBElement<DesktopTrialViewModel> requestDesktopTrial(IAuthenticatedUser authenticatedUser) throws Exception;
    /**
     * Several flags are boxed Booleans and may be null, while existingGroupSiteId is a primitive
     * and always set.
     */
    public int syncActiveDirectoryGroup(IAuthenticatedUser authenticatedUser, String publishedGroupDomainTaggedName, String domain, String siteId, Boolean importUsersValue, String userSiteName, boolean existingGroupSiteId, Boolean localAuthValue);
    public void setFavorite(IAuthenticatedUser authenticatedUser, int siteId, String objectId, boolean isFavorite);
    /**
     * The system and site import variants take their flag arguments in different orders and types,
     * so positional calls must match each signature exactly.
     */
    public int importSystemUsersFromCsv(IAuthenticatedUser authenticatedUser, File usersCsv, String sync, String upname, Boolean strValidationVal, String arbitraryActionName, Boolean upPassword);
    public int importUsersFromCsv(IAuthenticatedUser authenticatedUser, File usersCsv, String sync, String upname, String strValidationVal, Boolean arbitraryActionName, String strCreateGroupVal, Boolean upPassword);
    public boolean checkGroupMembership(IAuthenticatedUser authenticatedUser, String userId, String groupId);
    /**
     * The locale list is passed on for building the OAuth page address for the connection.
     */
    public String getDatasourceOAuthPageUrl(IAuthenticatedUser authenticatedUser, final List<Locale> locales, final String connectionId) throws IOException;
    /**
     * The only method keyed by site id alone, with no authenticated user.
     */
    public boolean isRefreshTokenEnabled(String siteId);
}
