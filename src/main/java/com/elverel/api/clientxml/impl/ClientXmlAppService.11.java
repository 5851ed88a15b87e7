package com.elverel.api.clientxml.impl;
import com.google.common.collect.Lists;
import com.elverel.api.clientxml.IClientXmlAppService;
import com.elverel.api.clientxml.Intent;
import com.elverel.api.clientxml.WorkbookViewModelType;
import com.elverel.api.clientxml.util.ClientXmlPagingParams;
import com.elverel.api.clientxml.viewmodels.DatasourceViewModelList;
import com.elverel.api.clientxml.viewmodels.GroupViewModel;
import com.elverel.api.clientxml.viewmodels.IdentityViewModel;
import com.elverel.api.clientxml.viewmodels.ProjectViewModel;
import com.elverel.api.clientxml.viewmodels.SearchResultViewModel;
import com.elverel.api.clientxml.viewmodels.SimpleUserViewModel;
import com.elverel.api.clientxml.viewmodels.ViewViewModelList;
import com.elverel.api.clientxml.viewmodels.WorkbookViewModel;
import com.elverel.api.clientxml.viewmodels.WorkbookViewModelList;
import com.elverel.app.vizportal.UrlBuilder;
import com.elverel.app.vizportal.exceptions.Return404Exception;
import com.elverel.app.vizportal.exceptions.errorcodes.VizportalErrorCode;
import com.elverel.core.configuration.GlobalSetting;
import com.elverel.core.configuration.IGlobalSettingService;
import com.elverel.core.localization.IInternationalizationService;
import com.elverel.core.localization.LanguageCode;
import com.elverel.core.util.MessageWithDetails;
import com.elverel.domain.FilterClause;
import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.asyncjobs.IAsyncJobService;
import com.elverel.domain.content.IDatasource;
import com.elverel.domain.content.IDatasourceService;
import com.elverel.domain.content.IFileUpload;
import com.elverel.domain.content.IFileUploadService;
import com.elverel.domain.content.IProject;
import com.elverel.domain.content.IProjectService;
import com.elverel.domain.content.IWorkbook;
import com.elverel.domain.content.IWorkbookService;
import com.elverel.domain.exceptions.ForbiddenOperationException;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.site.ISite;
import com.elverel.domain.site.ISiteManagementService;
import com.elverel.domain.site.ISiteService;
import com.elverel.domain.site.SiteAdminSiteParams;
import com.elverel.domain.site.SiteParams;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IDomain;
import com.elverel.domain.user.IDomainService;
import com.elverel.domain.user.IGroup;
import com.elverel.domain.user.IGroupSearchResult;
import com.elverel.domain.user.IGroupService;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserManagementService;
import com.elverel.domain.user.IUserSearchResult;
import com.elverel.domain.user.IUserService;
import com.elverel.domain.user.auth.IEncryptionService;
import com.elverel.domain.user.auth.PrivateKey;

import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.concurrent.Callable;
import javax.xml.bind.JAXBElement;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.JoinPoint;
import org.springframework.stereotype.Component;

@Component
public class ClientXmlAppService implements IClientXmlAppService {

    final Log m_logger = LogFactory.getLog(getClass());
    private final ViewObjectFactory m_viewObjectFactory;
    private final IFileUploadService m_fileUploadService;
    private final IProjectService m_projectService;
    private final IGroupService m_groupService;
    private final IUserService m_userService;
    final IDatasourceService m_datasourceService;
    private final IWorkbookService m_workbookService;
    private final IInternationalizationService m_i18nService;
    private final ISiteService m_siteService;
    final ISiteManagementService m_siteManagementService;
    private final IEncryptionService m_encryptionService;
    final IUserManagementService m_userManagementService;
    private final IGlobalSettingService m_globalSettingService;
    private final IAsyncJobService m_asyncJobService;
    private final IDomainService m_domainService;
    
    /**
     * Pairs one page of results with the total number of matches across all pages, so callers can
     * report the full count while returning only the requested page.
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

    /**
     * Publishes a workbook from either a given "twb" path or a prior file upload. The upload is
     * deleted only after publishing returns, so a failed publish leaves the uploaded file in
     * place.
     */
    static final JAXBElement publishWorkbook_aroundBody62(ClientXmlAppService service, IAuthenticatedUser user, Map opts, Map workbookParams, String fileUploadId, String requestUrl, LanguageCode languageCode,
      JoinPoint tjp) {
        // Resolve the uploaded workbook file unless a path was supplied directly
        IFileUpload fileUpload = null;
        // When the caller supplies "twb", fileUpload stays null and nothing is deleted afterwards.
        if(!workbookParams.containsKey("twb")) {
          fileUpload = service.m_fileUploadService.findByOwnerAndUploadId(user, fileUploadId);
          Path twbPath = fileUpload.getAbsolutePath();
          workbookParams.put("twb", twbPath.toString());
        }

        // A full keychain needs the session's private key, so its modulus and exponent are added
        // to opts before publishing.
        if(workbookParams.containsKey("full_keychain")) {
          PrivateKey privateKey = service.m_encryptionService.getPrivateKey(user.getSession());
          opts.put("modulus", privateKey.getPrivateKeyMod());
          opts.put("exponent", privateKey.getPrivateKeyExp());
        }

        String localeCode = service.m_userService.getLocaleForSystemUser(user.getUser().getSystemUser());
        IWorkbook createdWorkbook = service.m_workbookService.publishWorkbook(user, opts, workbookParams, languageCode.getCode(), localeCode);
        if(fileUpload != null) {
          service.m_fileUploadService.deleteByOwnerAndUploadId(user, fileUpload.getUploadId());
        }

        WorkbookViewModel workbookViewModel = service.createWorkbookViewModel(user, createdWorkbook, WorkbookViewModelType.FULL,
            requestUrl, languageCode);
        // The URL is set on the view model after it is built, using the same requestUrl and the
        // user's current site.
        String workbookUrl = UrlBuilder.createWorkbookUrl(requestUrl, user.getSite(), createdWorkbook);
        workbookViewModel.setWorkbookUrl(workbookUrl);
        return service.m_viewObjectFactory.createWorkbookRootElement(workbookViewModel);
    }

    /**
     * Lists the user's projects on one page. Write intent passes true as the last argument to
     * getProjectsForUser, read intent passes false.
     */
    static final JAXBElement getProjectList_aroundBody64(ClientXmlAppService service, IAuthenticatedUser user, Intent intent, ClientXmlPagingParams paging, LanguageCode languageCode,
      JoinPoint tjp) {
      List sortOrderClauses = service.getDefaultSorting();
      ResultListWithTotalCount resultSet;
      if(intent == Intent.write) {
        resultSet = service.getProjectsForUser(user, null, sortOrderClauses, paging, true);
      } else {
        resultSet = service.getProjectsForUser(user, null, sortOrderClauses, paging, false);
      }

      // Offsets start at 0 within the returned page, not at the paging start index. For example,
      // the second project on any page gets offset 1.
      int offset = 0;
      List projectViewModels = Lists.newArrayList();
      for (IProject project : (List<IProject>) resultSet.getResults()) {
        // The owner is looked up once per project, so a page of n projects makes n owner lookups.
        IUser projectOwner = service.getUser(user, project.getOwnerId());
        ProjectViewModel projectViewModel = service.m_viewObjectFactory.createProjectViewModel(project, projectOwner, languageCode);
        projectViewModel.setOffset(offset++);
        projectViewModels.add(projectViewModel);
      }

      return service.m_viewObjectFactory.createProjectListRootElement(projectViewModels, resultSet.getTotalCount());
    }

    /**
     * Always returns a search result with empty view, workbook and datasource lists attached, so
     * the response has every section even when nothing matches.
     */
    static final JAXBElement searchWorkbooks_aroundBody66(ClientXmlAppService service, IAuthenticatedUser user, String nameLike, ClientXmlPagingParams paging, List sortClauses, LanguageCode languageCode,
      JoinPoint tjp) {
      JAXBElement resultViewModel = service.m_viewObjectFactory.createSearchResultRootElement();
      ViewViewModelList viewViewModelList = service.m_viewObjectFactory.createViewViewModelList(null, null, null, null);
      ((SearchResultViewModel)resultViewModel.getValue()).setViews(viewViewModelList);
      WorkbookViewModelList workbooksModelList = service.m_viewObjectFactory.createWorkbookListViewMoldel();
      ((SearchResultViewModel)resultViewModel.getValue()).setWorkbooks(workbooksModelList);
      DatasourceViewModelList datasourceViewModelList = service.m_viewObjectFactory.createDatasourceViewModelList(null);
      ((SearchResultViewModel)resultViewModel.getValue()).setDatasources(datasourceViewModelList);
      ResultListWithTotalCount result = service.getExportableWorkbooksForUser(user, nameLike, paging, sortClauses);
      List workbooks = result.getResults();
      // With no matching workbooks the related lookups are skipped, and the workbook list keeps
      // its default total count.
      if(workbooks.size() != 0) {
        Collection projectsForWorkbooks = service.getProjectsForWorkbooks(workbooks);
        List workbookOwners = service.getOwnersForWorkbooks(user, workbooks);
        List projectOwners = service.getOwnersForProjects(user, projectsForWorkbooks);
        // Owner and project view models are built once and shared between the workbooks
        Map ownerReferenceViewModels = service.createOwnerReferenceViewModels(projectOwners);
        Map ownerViewModels = service.createOwnerViewModels(workbookOwners);
        Map projectViewModels = service.createProjectViewModels(projectsForWorkbooks, ownerReferenceViewModels, languageCode);
        List workbookViewModels = service.createWorkbookViewModels(user, workbooks, ownerViewModels, projectViewModels, languageCode);
        workbooksModelList.getWorkbook().addAll(workbookViewModels);
        // The total count is written as a string and covers all matches, not just this page.
        workbooksModelList.setTotalCount(Integer.toString(result.getTotalCount()));
      }

      return resultViewModel;
    }

    /**
     * Searches users and then groups with the same filter, which combines the query with the
     * language code. Each list is capped at one page of the default size. A failure in either
     * search is logged and leaves that list empty, while the other list is still returned.
     */
    static final JAXBElement searchIdentities_aroundBody68(ClientXmlAppService service, IAuthenticatedUser user, String query, boolean showGuest, LanguageCode languageCode,
    JoinPoint tjp) {
        List<SortOrderClause> sortByFriendlyNameAscending = Arrays.asList(new SortOrderClause[]{new SortOrderClause("displayName", true)});
        FilterParams filterParams = new FilterParams(true, Lists.newArrayList(new FilterClause[]{new FilterClause(query)}));
        filterParams.clauses.add(new FilterClause("language", FilterClause.Operator.EQUALS, languageCode.getCode()));

        PagingParams pagingParams = service.getFirstPageOfDefaultPagingParams();

        JAXBElement<IdentityViewModel> identityViewModel = service.m_viewObjectFactory.createIdentityRootElement();
        IdentityViewModel.Users identityUserViewModel = new IdentityViewModel.Users();
        IdentityViewModel.Groups identityGroupViewModel = new IdentityViewModel.Groups();
        identityUserViewModel.setMore(false);
        identityGroupViewModel.setMore(false);
        identityViewModel.getValue().setUsers(identityUserViewModel);
        identityViewModel.getValue().setGroups(identityGroupViewModel);
        // The user cap is taken before paging starts, because pagingParams.maxItems may shrink
        // inside the loop.
        int maxResultUsers = pagingParams.maxItems;
        int numItemsRemaining = maxResultUsers;
        try {
          PageOfItems<IUserSearchResult> userPage;
          do {
            userPage = service.m_userService.getUsers(user, filterParams, sortByFriendlyNameAscending, pagingParams, showGuest);
            for (IUserSearchResult u : userPage.itemsInPage) {
              String userFullyQualifiedName =
                  service.m_userService.constructFullyQualifiedName(u.getDomainName(), u.getSystemUserName());
              SimpleUserViewModel simpleUserViewModel = new SimpleUserViewModel();
              simpleUserViewModel.setId(u.getId());
              simpleUserViewModel.setName(userFullyQualifiedName);
              simpleUserViewModel.setFriendlyName(u.getFriendlyName());

              identityUserViewModel.getUser().add(simpleUserViewModel);

              // Once the cap is reached, "more" is copied from the current page. The rest of that
              // page is dropped.
              if (identityUserViewModel.getUser().size() == maxResultUsers) {
                identityUserViewModel.setMore(userPage.moreItems);
                break;
              }
            }
            // When the page size shrinks to what is left, the next fetch asks only for the missing
            // users. For example, with a cap of 10 and 7 users collected, the next request asks
            // for 3, starting after the items already read.
            numItemsRemaining = maxResultUsers - identityUserViewModel.getUser().size();
            if (numItemsRemaining > 0) {
                if (numItemsRemaining < pagingParams.maxItems) {
                    pagingParams.maxItems = numItemsRemaining;
                }
                pagingParams.startIndex += userPage.itemsInPage.size();
            }
          }
          while (numItemsRemaining > 0 && userPage.moreItems);
        } catch(Exception ex) {
          service.m_logger.info("User search exception: " + ex.getMessage());
          // A failure partway through discards the users already collected, so partial user lists
          // are never returned.
          identityUserViewModel.getUser().clear();
        }

        // Group search reuses pagingParams with the start index reset to 0. maxItems may still be
        // reduced from the user loop, which lowers the group cap to match.
        List<SortOrderClause> sortByNameAscending = service.getDefaultSorting();
        pagingParams.startIndex = 0;
        try {
          PageOfItems<IGroupSearchResult> groupPage;
          do {
            groupPage = service.m_groupService.searchGroups(user, filterParams, sortByNameAscending, pagingParams);
            for (IGroupSearchResult group : groupPage.itemsInPage) {
              String groupFullyQualifiedName =
                  service.m_groupService.constructFullyQualifiedName(group.getDomainName(), group.getName());
              String localizedGroupName = service.m_i18nService.getGroupName(group.getName(), languageCode);

              GroupViewModel groupViewModel = new GroupViewModel();
              groupViewModel.setId(group.getId());
              groupViewModel.setName(groupFullyQualifiedName);
              groupViewModel.setFriendlyName(localizedGroupName);
              identityGroupViewModel.getGroup().add(groupViewModel);

              // Stops at the current maxItems. "more" is copied only when the cap is hit inside a
              // page.
              if (identityGroupViewModel.getGroup().size() == pagingParams.maxItems) {
                identityGroupViewModel.setMore(groupPage.moreItems);
                break;
              }
            }
            // The start index moves past every item on the page, including any items not added
            // after the break.
            pagingParams.startIndex += groupPage.itemsInPage.size();
          }
          while (identityGroupViewModel.getGroup().size() < pagingParams.maxItems && groupPage.moreItems);
        } catch(Exception ex) {
          service.m_logger.info("Group search exception: " + ex.getMessage());
          identityGroupViewModel.getGroup().clear();
        }
        return identityViewModel;
    }

    static final JAXBElement listSites_aroundBody70(ClientXmlAppService service, IAuthenticatedUser user, LanguageCode languageCode,
      JoinPoint tjp) {
        SortedSet sites = service.m_siteService.getSitesForUser(user);
        return service.m_viewObjectFactory.createSites(sites, languageCode);
    }

    static final JAXBElement listDomains_aroundBody72(ClientXmlAppService service, IAuthenticatedUser user,
      JoinPoint tjp) {
        // Asks for domains from index 0 with a limit of Integer.MAX_VALUE, so all domains are
        // returned in one call.
        List domains = service.m_domainService.getDomains(user, 0, Integer.MAX_VALUE);
        return service.m_viewObjectFactory.createDomains(domains);
    }

    static final JAXBElement editDomain_aroundBody74(ClientXmlAppService service, IAuthenticatedUser user, int id, String name, String nickname,
      JoinPoint tjp) {
        // The domain update finishes before the sync job is queued, so the update holds even if
        // the job cannot start.
        IDomain domain = service.m_domainService.updateDomainById(user, id, name, nickname);

        try {
          // User synchronization runs as a background job. When the job service throws
          // IllegalStateException, for example because it refuses to start the job, the error is
          // logged and the updated domain is still returned.
          service.m_asyncJobService.start(user, new Callable<Void>() {
            public Void call() throws Exception {
              service.m_domainService.synchronizeAllUsersForDomain(user);
              String message = "All users synced for domain " + user.getDomainName() + ".";
              service.m_logger.info(message);
              return null;
            }
          });
        } catch (IllegalStateException ex) {
            service.m_logger.info(ex.getMessage());
        }

        return service.m_viewObjectFactory.createDomain(domain);
    }
         
    static final JAXBElement createSite_aroundBody76(ClientXmlAppService service, IAuthenticatedUser user, SiteParams siteParams, SiteAdminSiteParams siteAdminParams, LanguageCode languageCode,
      JoinPoint tjp) {
        // The null first argument is passed through as it stands.
        ISite createdSite = service.m_siteManagementService.createSite(null, user, siteParams, siteAdminParams);
        return service.m_viewObjectFactory.createSite(createdSite, languageCode);
    }

    static final JAXBElement updateSite_aroundBody78(ClientXmlAppService service, IAuthenticatedUser user, String existingSiteNamespace, String siteName, String urlNamespace,
      Integer userQuota, Boolean siteAdminCanAddUsers, Long storageQuota, Boolean metricsEnabled, String customSubscriptionEmail,
      String customSubscriptionFooter, Boolean allowSubscriptions, Boolean enableWebAuthoring, Boolean sheetImageEnabled, 
      String statusName, Boolean versionHistoryEnabled, LanguageCode languageCode, JoinPoint tjp) {
        // Availability is changed first, in its own call. The status is then read back from
        // siteToUpdate when the other settings are applied.
        ISite siteToUpdate = service.m_siteService.getSiteByUrlNamespace(existingSiteNamespace);
        if(statusName != null) {
            ISite.Status status;
            // Only "active" or "suspended" are accepted, in any letter case. Any other value
            // throws before any settings change.
            if(statusName.equalsIgnoreCase(ISite.Status.active.toString())) {
              status = ISite.Status.active;
            } else {
              if(!statusName.equalsIgnoreCase(ISite.Status.suspended.toString())) {
                throw new InvalidParameterException(VizportalErrorCode.NOT_A_SUPPORTED_SITE_STATUS, statusName + " is not an allowed status.");
              }

              status = ISite.Status.suspended;
            }

            service.m_siteService.updateSiteAvailability(user, siteToUpdate.getId(), status);
        }

        // Null arguments are passed to completeUpdateSiteParams, which combines them with the
        // existing site's values.
        SiteParams siteParams = service.completeUpdateSiteParams(siteToUpdate, siteName, urlNamespace, userQuota, siteAdminCanAddUsers,
            storageQuota, metricsEnabled, customSubscriptionEmail, customSubscriptionFooter, allowSubscriptions, enableWebAuthoring,
            sheetImageEnabled, versionHistoryEnabled);
        siteToUpdate = service.m_siteManagementService.updateSite(null, user, siteToUpdate.getId(), siteParams, false, siteToUpdate.getStatus());
        return service.m_viewObjectFactory.createSite(siteToUpdate, languageCode);
    }

    /**
     * Queues deletion of the named site and returns the job id.
     */
    static final int deleteSite_aroundBody80(ClientXmlAppService service, IAuthenticatedUser user, String siteName,
      JoinPoint tjp) {
        int siteId = service.m_siteService.getSiteByName(siteName).getId();
        // Users cannot delete the site they are logged into.
        if(siteId == user.getSiteId()) {
          throw new ForbiddenOperationException(VizportalErrorCode.CANNOT_DELETE_SITE_LOGGED_INTO, "Cannot delete the site that the user is logged into.");
        }
        // jobId stays null if the job service throws IllegalStateException. Returning it then
        // unboxes null to int and throws NullPointerException.
        Integer jobId = null;

        try {
          // Deletion runs asynchronously, so the site may still exist when this method returns.
          jobId = service.m_asyncJobService.start(user, new Callable<Object>() {
            public Object call() throws Exception {
              service.m_siteManagementService.deleteSiteById(user, siteId);
              service.m_logger.info("Site " + siteId + " (" + siteName + ") deleted.");
              return null;
            }
          });
        } catch (IllegalStateException ex) {
           service.m_logger.debug(ex.getMessage());
        }

        return jobId;
    }

    static final JAXBElement createProject_aroundBody82(ClientXmlAppService service, IAuthenticatedUser user, String name, String description, LanguageCode languageCode,
      JoinPoint tjp) {
        IProject createdProject = service.m_projectService.createProject(null, user, name, description, false);
        return service.m_viewObjectFactory.createProjectRootElement(service.m_viewObjectFactory.createProjectViewModel(createdProject, languageCode));
    }

    static final JAXBElement createGroup_aroundBody84(ClientXmlAppService service, IAuthenticatedUser user, String name, LanguageCode languageCode,
      JoinPoint tjp) {
        IGroup createdGroup = service.m_userManagementService.createLocalGroup(null, user, name);
        return service.m_viewObjectFactory.createGroup(createdGroup, languageCode);
    }

    static final void deleteGroup_aroundBody86(ClientXmlAppService service, IAuthenticatedUser user, String name,
      JoinPoint tjp) {
        IGroup group = service.m_groupService.lookupByName(name, user.getSiteId());
        service.m_userManagementService.deleteGroup(null, user, group.getId());
    }

    static final void deleteProject_aroundBody88(ClientXmlAppService service, IAuthenticatedUser user, String name,
      JoinPoint tjp) {
        IProject project = service.m_projectService.getProjectByName(user, name);
        service.m_projectService.deleteProject(user, project.getId(), null);
    }

    static final void deleteDatasource_aroundBody90(ClientXmlAppService service, IAuthenticatedUser user, String name, String projectName,
      JoinPoint tjp) {
        // The project is resolved by name first, because datasource names are looked up within a
        // project.
        IProject project = service.getProjectByName(user, projectName);
        IDatasource datasource = service.m_datasourceService.getDatasourceByProjectIdAndName(user, project.getId(), name);
        service.m_datasourceService.deleteDatasource(null, user, datasource.getId());
    }

    static final void deleteWorkbook_aroundBody92(ClientXmlAppService service, IAuthenticatedUser user, String name, String projectName,
      JoinPoint tjp) {
        // Workbook names are looked up within the named project, like datasources.
        IProject project = service.getProjectByName(user, projectName);
        IWorkbook workbook = service.m_workbookService.getWorkbook(user, project.getId(), name);
        service.m_workbookService.deleteWorkbook(null, user, workbook.getId());
    }

    static final void updateBooleanServerSetting_aroundBody94(ClientXmlAppService service, IAuthenticatedUser user, String name, boolean value,
      JoinPoint tjp) {
        // Only these three boolean settings can be changed here. An unknown name, or any other
        // setting, results in a 404.
        GlobalSetting.Setting globalSetting = GlobalSetting.Setting.fromString(name);
        List modifiableSettings = Lists.newArrayList(new GlobalSetting.Setting[]{GlobalSetting.Setting.REMEMBER_PASSWORDS_FOREVER,
            GlobalSetting.Setting.ALLOW_SCHEDULING, GlobalSetting.Setting.EMBEDDED_CREDENTIALS});
        if(globalSetting != null && modifiableSettings.contains(globalSetting)) {
          service.m_globalSettingService.setBoolean(user, globalSetting, value);
        } else {
          throw new Return404Exception("Unknown setting: " + name);
        }
    }

    static final MessageWithDetails addUsersToGroup_aroundBody96(ClientXmlAppService service, IAuthenticatedUser user,
      String groupName, boolean allUsersValid, File users, JoinPoint tjp) {
        try {
          // Any Throwable from the membership update is rethrown unchanged through rethrow$, so
          // checked exceptions pass through without being declared. The last argument, true, is
          // passed through as it stands.
          return service.updateUsersGroupMembership(user, groupName, allUsersValid, users, true);
        } catch (Throwable undeclared) {
          throw rethrow$(undeclared);
        }
    }

}
