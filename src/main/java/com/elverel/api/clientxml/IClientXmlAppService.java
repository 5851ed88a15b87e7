/*
 * Declares the service contract behind the client XML API. Most methods take the authenticated
 * user first and an optional LanguageCode. Results come back in several forms: a JAXBElement
 * wrapping a view model, raw bytes, a File on disk, an int count or id, a boolean, a String, or a
 * MessageWithDetails. Paging arrives in three shapes: a ClientXmlPagingParams object, a primitive
 * page number, or a boxed Integer page. Declared failures vary from a broad Exception to the
 * specific PermissionDeniedException and ResourceNotFoundException, and some methods declare no
 * checked exception at all.
 */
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
     * Creates the first user for the given session from the raw request; unlike the other methods it
     * takes no authenticated user.
     */
    public void initialUser(HttpServletRequest request, String sessionId, String username, String displayName, String encryptedPassword, LanguageCode languageCode);
    /**
     * The showGuest flag travels with the free-text query, and the broad Exception means callers
     * must handle any checked failure.
     */
    public JAXBElement<IdentityViewModel> searchIdentities(IAuthenticatedUser authenticatedUser, String query, boolean showGuest, LanguageCode languageCode) throws Exception;
    /**
     * Unlike getProject and getProjectWithIntent, this takes no project name and declares no
     * checked exception; showContent is the only content switch.
     */
    public JAXBElement<ProjectViewModel> getDefaultProject(IAuthenticatedUser authenticatedUser, boolean showContent, LanguageCode languageCode);
    /**
     * The Intent argument is one of open, write or unknown, and it is paired here with a localized
     * project name rather than a plain one.
     */
    public JAXBElement<ProjectViewModel> getProjectWithIntent(IAuthenticatedUser authenticatedUser, String localizedProjectName, Intent intent, boolean showContent, LanguageCode languageCode) throws Exception;
    /**
     * This takes a plain project name with no Intent or showContent flag.
     */
    public JAXBElement<ProjectViewModel> getProject(IAuthenticatedUser authenticatedUser, String projectName, LanguageCode languageCode) throws Exception;
    /**
     * The threshold and the object type are passed through as given; a null threshold is
     * allowed by the boxed type.
     */
    public JAXBElement<ProjectLexiconViewModel> getProjectLexiconViewModel(IAuthenticatedUser authenticatedUser, String localizedProjectName, Integer threshold, String objectType, LanguageCode languageCode);
    /**
     * Alongside the workbook name and boxed threshold, this takes the same requestUrl and isMobile
     * pair that getWorkbook uses.
     */
    public JAXBElement<WorkbookLexiconViewModel> getWorkbookLexiconViewModel(IAuthenticatedUser authenticatedUser, String workbookName, Integer threshold, String requestUrl, boolean isMobile, LanguageCode languageCode);
    /**
     * The datasource variant drops the request URL and mobile flag and keeps only the name and
     * boxed threshold.
     */
    public JAXBElement<DatasourceLexiconViewModel> getDatasourceLexiconViewModel(IAuthenticatedUser authenticatedUser, String datasourceName, Integer threshold, LanguageCode languageCode);
    /**
     * No object name is given here, only the boxed threshold and language.
     */
    public JAXBElement<LexiconViewModel> getLexicon(IAuthenticatedUser authenticatedUser, Integer threshold, LanguageCode languageCode);
    /**
     * Group id and page are boxed, so callers may pass null; a denied caller gets
     * PermissionDeniedException.
     */
    public JAXBElement<GroupMemberViewModelList> getGroupMembers(IAuthenticatedUser authenticatedUser, Integer groupId, Integer page, LanguageCode languageCode) throws PermissionDeniedException;
    /**
     * This takes no language code, and the resource is named by an IResource.Type together with
     * its repository URL.
     */
    public JAXBElement<MetadataViewModel> getMetadata(IAuthenticatedUser authenticatedUser, IResource.Type resourceType, String repositoryUrl) throws PermissionDeniedException, ResourceNotFoundException;
    /**
     * The updateMode argument is a string, not a boolean, and is passed on as received.
     */
    public JAXBElement<DatasourceViewModel> updateDSPublish(IAuthenticatedUser authenticatedUser, String tdeUploadId, String datasourceName, String projectName, String repositoryUrl, String updateMode, LanguageCode languageCode) throws Exception;
    /**
     * The tdsPath string is the only input besides the user and language.
     */
    public JAXBElement<DatasourcePrecheckViewModel> datasourcePrecheck(IAuthenticatedUser authenticatedUser, String tdsPath, LanguageCode languageCode) throws Exception;
    /**
     * Sorting arrives as a list of SortOrderClause and paging as ClientXmlPagingParams, unlike the
     * string-based sort arguments of getWorkbooks.
     */
    public JAXBElement<DatasourceViewModelList> getPublishedDatasource(IAuthenticatedUser authenticatedUser, String query, ClientXmlPagingParams pagingParams, List<SortOrderClause> sortClauses, LanguageCode languageCode) throws Exception;
    /**
     * Raw image bytes are returned with no JAXB wrapper, no language code and no checked
     * exception.
     */
    public byte[] getWorkbookThumbnail(IAuthenticatedUser authenticatedUser, String workbookName);
    /**
     * The view is named by its workbook's repository URL plus a sheet id rather than by a single
     * key.
     */
    public byte[] getViewThumbnail(IAuthenticatedUser authenticatedUser, String workbookRepositoryUrl, String sheetId);
    /**
     * Returns a file on disk; the request URL and the extract and mobile flags shape what
     * is packaged.
     */
    public File getWorkbookFileDownload(IAuthenticatedUser authenticatedUser, String workbookUrl, boolean withExtract, String requestUrl, boolean isMobile, LanguageCode languageCode) throws Exception;
    /**
     * This shares requestUrl and isMobile with getWorkbookFileDownload, so both are given the same
     * request context.
     */
    public JAXBElement<WorkbookViewModel> getWorkbook(IAuthenticatedUser authenticatedUser, String workbookUrl, String requestUrl, boolean isMobile, LanguageCode languageCode) throws Exception;
    /**
     * Paging here is a single page number, while sort fields and order directions all arrive
     * as unparsed strings.
     */
    public JAXBElement<WorkbookViewModelList> getWorkbooks(IAuthenticatedUser authenticatedUser, String requestUrl, boolean idOnly, String favorites, String recents, String projectId, int pageNumber, String sort1, String order1, String sort2, String order2, String sort3, String order3, LanguageCode languageCode);
    /**
     * Favorites and recents arrive as strings with a single page number, and there are no sort
     * arguments.
     */
    public JAXBElement<ViewViewModelList> getViews(IAuthenticatedUser authenticatedUser, String requestUrl, String favorites, String recents, int pageNumber, LanguageCode languageCode);
    /**
     * Only a page number is taken; there is no language code or filter.
     */
    public JAXBElement<CredentialsViewModel> getOAuthCredentials(IAuthenticatedUser authenticatedUser, int pageNumber);
    /**
     * Compared with getWorkbookFileDownload, this drops the mobile flag and the language code.
     */
    public File getDatasourceFileDownload(IAuthenticatedUser authenticatedUser, String datasourceUrl, boolean withExtract, String requestUrl) throws Exception;
    /**
     * The datasource is found by its URL.
     */
    public JAXBElement<DatasourceViewModel> getDatasource(IAuthenticatedUser authenticatedUser, String datasourceUrl, LanguageCode languageCode) throws Exception;
    /**
     * The project id here is a primitive int, so it cannot be null, unlike the boxed Integer in
     * getDownloadableWorkbookByProjectIdAndName.
     */
    public JAXBElement<DatasourceViewModel> getDatasourceByProjectIdAndName(IAuthenticatedUser authenticatedUser, int projectId, String name, LanguageCode languageCode) throws Exception;
    /**
     * Options and form parameters are kept in separate maps; the language code may be
     * null.
     */
    public JAXBElement<DatasourceViewModel> publishDatasource( IAuthenticatedUser authenticatedUser, Map<String,String> opts, Map<String,String> params, String tdsUploadId, String tdeUploadId, LanguageCode languageCode ) throws Exception;
    /**
     * Like publishDatasource, this splits opts from params, but it takes a single upload id plus
     * the request URL.
     */
    public JAXBElement<WorkbookViewModel> publishWorkbook( IAuthenticatedUser authenticatedUser, Map<String,String> opts, Map<String,String> params, String twbUploadId, String requestUrl, LanguageCode optionalLanguageCode ) throws Exception;
    /**
     * Only the user and an optional language are needed.
     */
    public JAXBElement<TagModelList> getRecentTags( IAuthenticatedUser authenticatedUser, LanguageCode optionalLanguageCode ) throws Exception;
    /**
     * This combines an Intent with a ClientXmlPagingParams pager and declares no checked
     * exception.
     */
    public JAXBElement<ProjectViewModelList> getProjectList(IAuthenticatedUser authenticatedUser, Intent intent, ClientXmlPagingParams pager, LanguageCode languageCode);
    /**
     * Checks the upload of the given new size against the site's quota, returning an error
     * view model.
     */
    public JAXBElement<ErrorViewModel> checkSiteQuota(IAuthenticatedUser authenticatedUser, IResource.Type resourceType, int projectId, String resourceName, long newSize, String requestId, LanguageCode languageCode) throws PermissionDeniedException, ResourceNotFoundException;
    /**
     * The target user is named by a username string, and no language code is taken.
     */
    public JAXBElement<SiteUserViewModel> getUserDetails(IAuthenticatedUser authenticatedUser, String username) throws Exception;
    /**
     * The target user is named by userName, and paging comes through ClientXmlPagingParams along
     * with the request URL.
     */
    public JAXBElement<UserViewModel> getUserInfo(IAuthenticatedUser authenticatedUser, String userName, String requestUrl, ClientXmlPagingParams pager, LanguageCode languageCode) throws Exception;
    /**
     * Only the user and language are taken; there is no paging or filter argument.
     */
    public JAXBElement<ScheduleViewModelList> getAllNonHiddenSchedules(IAuthenticatedUser authenticatedUser, LanguageCode languageCode);
    /**
     * The WorkbookViewModelType argument chooses among SIMPLE, USER, FULL and
     * WORKBOOK_NO_CHILDREN, and the boxed projectId may be null.
     */
    public JAXBElement<WorkbookViewModel> getDownloadableWorkbookByProjectIdAndName(IAuthenticatedUser authenticatedUser, Integer projectId, String workbookName, WorkbookViewModelType workbookViewModelType, String requestUrl, LanguageCode languageCode) throws Exception;
    /**
     * Paging uses ClientXmlPagingParams, and no filter argument is taken.
     */
    public JAXBElement<SimpleUserViewModelList> getViewableWorkbookPublishers(IAuthenticatedUser authenticatedUser, ClientXmlPagingParams pager, LanguageCode languageCode) throws Exception;
    /**
     * A criteria string plus the pager and sort clause list, with no checked exception declared.
     */
    public JAXBElement<SearchResultViewModel> searchWorkbooks(IAuthenticatedUser authenticatedUser, String criteria, ClientXmlPagingParams pager, List<SortOrderClause> sortClauses, LanguageCode languageCode);
    /**
     * Sites are listed with a language code, whereas listDomains below takes none.
     */
    public JAXBElement<SiteViewModelList> listSites(IAuthenticatedUser authenticatedUser, LanguageCode languageCode);
    /**
     * Only the authenticated user is passed in.
     */
    public JAXBElement<DomainViewModelList> listDomains(IAuthenticatedUser authenticatedUser);
    /**
     * The domain is chosen by its numeric id, and both its name and its short name are supplied.
     */
    public JAXBElement<DomainViewModel> editDomain(IAuthenticatedUser authenticatedUser, int domainId, String domainName, String domainShortname);
    /**
     * Site settings and site-admin settings arrive as two separate parameter objects rather than
     * as loose arguments.
     */
    public JAXBElement<SiteViewModel> createSite( IAuthenticatedUser authenticatedUser, SiteParams siteParams, SiteAdminSiteParams siteAdminParams, LanguageCode languageCode );
    /**
     * Every setting is a String or a boxed Integer, Long or Boolean, so null can be passed for any
     * of them. The site being changed is named by existingSiteNamespace, kept apart from the
     * urlNamespace argument.
     */
    public JAXBElement<SiteViewModel> updateSite(IAuthenticatedUser authenticatedUser, String existingSiteNamespace, String siteName, String urlNamespace, Integer userQuota, Boolean siteAdminCanAddUsers, Long storageQuota, Boolean metricsEnabled, String customSubscriptionEmail, String customSubscriptionFooter, Boolean allowSubscriptions, Boolean enableWebAuthoring, Boolean sheetImageEnabled, String statusName, Boolean versionHistoryEnabled, Boolean liveDBConnectionsWhitelistEnabled, Boolean refreshTokenEnabled, LanguageCode languageCode);
    /**
     * The site is named by siteName, and an int is returned.
     */
    public int deleteSite(IAuthenticatedUser authenticatedUser, String siteName) throws Exception;
    /**
     * The project is created from a name and a description.
     */
    public JAXBElement<ProjectViewModel> createProject(IAuthenticatedUser authenticatedUser, String name, String description, LanguageCode languageCode);
    /**
     * Only the group name and language are supplied.
     */
    public JAXBElement<GroupViewModel> createGroup( IAuthenticatedUser authenticatedUser, String name, LanguageCode languageCode );
    /**
     * Returns nothing and declares no checked exception.
     */
    public void deleteGroup(IAuthenticatedUser authenticatedUser, String groupName);
    /**
     * As with deleteGroup, this takes a single name.
     */
    public void deleteProject(IAuthenticatedUser authenticatedUser, String projectName);
    /**
     * Both the datasource name and its project name are passed.
     */
    public void deleteDatasource(IAuthenticatedUser authenticatedUser, String datasourceName, String projectName);
    /**
     * This mirrors deleteDatasource, taking a workbook name and a project name.
     */
    public void deleteWorkbook(IAuthenticatedUser authenticatedUser, String workbookName, String projectName);
    /**
     * A single setting is addressed by name and given a primitive boolean value.
     */
    public void updateBooleanServerSetting(IAuthenticatedUser authenticatedUser, String name, boolean value) throws Exception;
    /**
     * Users are read from a CSV file, the allUsersValid flag is passed with them, and the outcome
     * comes back as a MessageWithDetails.
     */
    public MessageWithDetails addUsersToGroup(IAuthenticatedUser authenticatedUser, String groupName, boolean allUsersValid, File usersCsvFile) throws Exception;
    /**
     * This has the same shape as addUsersToGroup: a group name, the allUsersValid flag and a CSV
     * file.
     */
    public MessageWithDetails removeUsersFromGroup(IAuthenticatedUser authenticatedUser, String groupName, boolean allUsersValid, File usersCsvFile) throws Exception;
    /**
     * Users to delete come from sourceFile, and the language code goes with the returned
     * MessageWithDetails.
     */
    public MessageWithDetails deleteSystemUsers(IAuthenticatedUser authenticatedUser, File sourceFile, LanguageCode languageCode) throws Exception;
    /**
     * This has the same signature shape as deleteSystemUsers.
     */
    public MessageWithDetails deleteUsers(IAuthenticatedUser authenticatedUser, File sourceFile, LanguageCode languageCode) throws Exception;
    /**
     * The schedule is named by a string, and an int is returned.
     */
    public int runSchedule(IAuthenticatedUser authenticatedUser, String name);
    /**
     * The datasource is named together with its project, and the incremental flag is passed
     * alongside.
     */
    public JAXBElement<JobStatusViewModel> refreshDatasource(IAuthenticatedUser authenticatedUser, String datasourceName, String projectName, boolean incremental);
    /**
     * Unlike refreshDatasource, the workbook is given by both name and URL, along with the project
     * name.
     */
    public JAXBElement<JobStatusViewModel> refreshWorkbook(IAuthenticatedUser authenticatedUser, String workbookName, String workbookUrl, String projectName, boolean incremental);
    /**
     * Polls the job with the given id; jobType is passed through unchanged.
     */
    public JAXBElement<JobStatusViewModel> monitorJob(IAuthenticatedUser authenticatedUser, int jobId, String jobType);
    /**
     * machineName, wgName and uid are the only inputs besides the user.
     */
    public JAXBElement<ValidationViewModel> validateWorkbook(IAuthenticatedUser authenticatedUser, String machineName, String wgName, String uid) throws Exception;
    /**
     * No argument is taken besides the authenticated user.
     */
    public JAXBElement<DesktopTrialViewModel> requestDesktopTrial(IAuthenticatedUser authenticatedUser) throws Exception;
    /**
     * Several flags are boxed Booleans and may be null, while overwriteSiteRole is a primitive
     * and always set.
     */
    public int syncActiveDirectoryGroup(IAuthenticatedUser authenticatedUser, String groupName, String licenseLevel, String adminType, Boolean allPublishers, String siteRoleString, boolean overwriteSiteRole, Boolean systemAdmin);
    /**
     * One int id is used both for workbooks and otherwise, and the two cases are told apart by
     * isWorkbook; the value is a string.
     */
    public void setFavorite(IAuthenticatedUser authenticatedUser, int id, String value, boolean isWorkbook);
    /**
     * Licence, admin and site-role settings arrive as strings, and the publisher and system-admin
     * flags are boxed Booleans that may be null.
     */
    public int importSystemUsersFromCsv(IAuthenticatedUser authenticatedUser, File usersCsv, String licenseLevel, String adminType, Boolean allPublishers, String siteRoleString, Boolean systemAdmin);
    /**
     * This matches importSystemUsersFromCsv apart from the extra authSetting string.
     */
    public int importUsersFromCsv(IAuthenticatedUser authenticatedUser, File usersCsv, String licenseLevel, String authSetting, String adminType, Boolean allPublishers, String siteRoleString, Boolean systemAdmin);
    /**
     * Both the group and the user are named by strings, and a plain boolean is returned.
     */
    public boolean checkGroupMembership(IAuthenticatedUser authenticatedUser, String groupName, String userName);
    /**
     * The locale list is passed on for building the OAuth page address for the datasource.
     */
    public String getDatasourceOAuthPageUrl(IAuthenticatedUser authenticatedUser, final List<Locale> locales, final String datasourceUrl) throws IOException;
    /**
     * The only method keyed by site URL namespace alone, with no authenticated user.
     */
    public boolean isRefreshTokenEnabled(String siteUrlNamespace);
}
