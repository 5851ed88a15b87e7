/*
 * Serves a client XML API by turning identity search, site, domain, project and group operations
 * into JAXB response elements. Each public method passes the authenticated user to m_userService,
 * and in one case to m_siteService, for the work or a permission check. It then maps the domain
 * objects that come back into view models through m_viewObjectFactory and wraps them with a new
 * ObjectFactory. Site creation and site update chain several service calls, and each call
 * reassigns the local site so that later steps and the returned view see the latest state.
 * Identity search uses the parsed query's filters to decide whether to look up users, groups or
 * both.
 */
package com.elverel.api.clientxml.impl;

import static java.util.Collections.emptyList;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.elverel.api.clientxml.IClientXmlAppService;
import com.elverel.api.clientxml.viewmodels.DomainViewModel;
import com.elverel.api.clientxml.viewmodels.DomainViewModelList;
import com.elverel.api.clientxml.viewmodels.GroupViewModel;
import com.elverel.api.clientxml.viewmodels.IdentityViewModel;
import com.elverel.api.clientxml.viewmodels.OwnerReferenceViewModel;
import com.elverel.api.clientxml.viewmodels.ProjectViewModel;
import com.elverel.api.clientxml.viewmodels.SiteViewModel;
import com.elverel.api.clientxml.viewmodels.SiteViewModelList;
import com.elverel.api.clientxml.viewmodels.UserViewModel;
import com.elverel.api.clientxml.viewmodels.WorkbookViewModel;
import com.elverel.core.localization.LanguageCode;
import com.elverel.domain.content.IProject;
import com.elverel.domain.content.IWorkbook;
import com.elverel.domain.content.IWorkbookService;
import com.elverel.domain.site.ISite;
import com.elverel.domain.site.SiteAdminSiteParams;
import com.elverel.domain.site.SiteParams;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserService;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import javax.xml.bind.JAXBElement;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpStatus;
import org.springframework.stereotype.Component;

@Component
public class ClientXmlAppService implements IClientXmlAppService {

    /**
     * Searches users and groups for one query. A query with no filters searches both. A query with
     * filters searches a list only if filters of that kind exist, so a query filtering only on
     * groups leaves users empty and skips the guest check. The guest of the caller's domain is
     * appended only when showGuest is set and it passes the same matching rule as the search.
     */
    @Override
    public JAXBElement<IdentityViewModel> searchIdentities(IAuthenticatedUser user, String query,
        boolean showGuest, LanguageCode languageCode) throws Exception {
        IdentitySearchQuery searchQuery = parseSearchQuery(query);
        final List<IUser> users;
        final List<IGroup> groups;
        if (!searchQuery.hasFilters()
                || searchQuery.getFilters(IdentitySearchQuery.Filter.users).length > 0) {
            users = m_userService.searchUser(user, searchQuery);
            if (showGuest) {
                IUser guest = user.getUser().getDomain().getGuestUser();
                if (matchesQuery(guest, searchQuery)) {
                    users.add(guest);
                }
            }
        } else {
            // The guest branch sits inside the other branch, so nothing is ever added to this
            // empty list.
            users = emptyList();
        }

        if (!searchQuery.hasFilters()
                || searchQuery.getFilters(IdentitySearchQuery.Filter.groups).length > 0) {
            groups = m_userService.listVisibleGroups(user, searchQuery);
        } else {
            groups = emptyList();
        }
        // Both lists, even when empty, go into a single identities view model.
        return new ObjectFactory().createSearchIdentitiesResponse(
            m_viewObjectFactory.createIdentitiesViewModel(users, groups, languageCode));
    }

    @Override
    public JAXBElement<SiteViewModelList> listSites(IAuthenticatedUser user,
            LanguageCode languageCode) {
        // Unlike the create and update paths, user count and content size are passed as 0 instead
        // of being looked up, so the list carries no real figures for them.
        List<SiteViewModel> siteViewModels = new LinkedList<SiteViewModel>();
        List<ISite> sites = m_userService.listSites(user);
        for (ISite site : sites) {
            siteViewModels.add(m_viewObjectFactory.createSiteViewModel(site, 0, 0,languageCode));
        }
        return new ObjectFactory().createSiteList(m_viewObjectFactory.createSiteViewModelList(siteViewModels));
    }

    @Override
    public JAXBElement<DomainViewModelList> listDomains(IAuthenticatedUser user) {
        // Only admins may list domains; anyone else gets ClientXmlAuthException before any counts
        // are fetched.
        if (!user.getRole().isAdmin()) {
            throw new ClientXmlAuthException();
        }

        // Counts are fetched once before the loop and then looked up per domain by id.
        Map<Integer, Integer> userCounts = m_userService.getDomainUserCounts();

        List<DomainViewModel> domainViewModels = new LinkedList<DomainViewModel>();
        List<IDomain> domains = m_userService.listDomains(user);
        for (IDomain domain : domains) {
            Integer count = userCounts.get(domain.getId());
            // A domain missing from the map is shown with 0 users; for example, counts {1=5} give
            // domain 1 a count of 5 and domain 2 a count of 0.
            int userCount = (count != null) ? count.intValue() : 0;
            domainViewModels.add(m_viewObjectFactory.createDomainViewModel(domain, userCount));
        }
        return
            new ObjectFactory().createDomainList(m_viewObjectFactory.createDomainViewModelList(domainViewModels));
    }

    @Override
    public JAXBElement<DomainViewModel> editDomain(IAuthenticatedUser user, int domainId,
            String domainName, String domainShortname) {
        IDomain domain = m_userService.editDomain(user, domainId, domainName, domainShortname);
        // Counts are read after the edit, and a missing entry becomes 0, as in listDomains.
        Map<Integer, Integer> userCounts = m_userService.getDomainUserCounts();
        Integer userCount = userCounts.get(domain.getId());
        return
            new ObjectFactory().createEditDomainResponse(m_viewObjectFactory.createDomainViewModel(
                domain, userCount != null ? userCount : 0));
    }

    @Override
    public JAXBElement<SiteViewModel> createSite(IAuthenticatedUser user, SiteParams siteParams,
            SiteAdminSiteParams siteAdminParams, LanguageCode languageCode) {
        // The welcome workbook is created before the locale and auth-type update, and the response
        // later pairs the site view with the workbook view, which stays null when no workbook was
        // made.
        ISite site = m_userService.createSite(user, siteParams);
        IWorkbook welcomeWorkbook = null;
        if (siteAdminParams.isPopulateWithWelcomeWorkbook()) {
            welcomeWorkbook =
                m_userService.createWelcomeWorkbookAsSiteAdmin(user, ModelUtil.WELCOME_WORKBOOK_FILENAME,
                        "ru_RU");
        }
        // Only locale and auth type are passed, and every other update argument is null. The
        // returned site replaces the local one so the view model built next reflects this update.
        if (siteAdminParams.getLocale() != null || siteAdminParams.getAuthType() != null) {
            site = m_userService.updateSite(user, site.getUrlNamespace(), null, null, null, null, null,
                                         null, null, null, null, siteAdminParams.getLocale(),
                                         siteAdminParams.getAuthType());
        }

        // User count and content size are looked up by the site's id, so a new site shows real
        // figures rather than the zeros used by listSites.
        SiteViewModel siteViewModel =
            m_viewObjectFactory.createSiteViewModel(site,
                                                    m_userService.getUserCount(user, site.getId()),
                                                    m_userService.getContentSize(site.getId()),
                                                    languageCode);
        WorkbookViewModel welcomeWorkbookViewModel = null;
        if (welcomeWorkbook != null) {
            welcomeWorkbookViewModel = createWorkbookViewModel(user, welcomeWorkbook.getId(),
                    welcomeWorkbook.getOwner().getId(),
                    languageCode);
            // The admin shown for the site comes from the welcome workbook's owner; without a
            // welcome workbook, setAdmin is never called.
            siteViewModel.setAdmin(welcomeWorkbookViewModel.getOwner());
        }

        return
            new ObjectFactory().createCreateSiteResponse(
                m_viewObjectFactory.createSiteAndWorkbookViewModel(siteViewModel,
                        welcomeWorkbookViewModel));
    }

    @Override
    public JAXBElement<SiteViewModel> updateSite(IAuthenticatedUser user,
            String existingSiteNamespace, String siteName, String urlNamespace, Integer userQuota,
            Boolean siteAdminCanAddUsers, Long storageQuota, Boolean metricsEnabled,
            String customSubscriptionEmail, String customSubscriptionFooter,
            Boolean allowSubscriptions, Boolean enableWebAuthoring, Boolean sheetImageEnabled,
            String statusName, Boolean versionHistoryEnabled, Boolean liveDBConnectionsWhitelistEnabled,
            Boolean refreshTokenEnabled, LanguageCode languageCode) {

        // The site is found by its current namespace, and the caller must be allowed to update it
        // before anything is changed.
        ISite site = m_userService.getSiteForNamespace(existingSiteNamespace);
        if (!user.canUpdateSite(site)) {
            throw new ClientXmlAuthException();
        }
        // params that were not sent (null) keep the site's current values
        SiteParams completeSiteParams =
            completeUpdateSiteParams(site, siteName, urlNamespace, userQuota, siteAdminCanAddUsers,
                                     storageQuota, metricsEnabled, customSubscriptionEmail,
                                     customSubscriptionFooter, allowSubscriptions,
                                     enableWebAuthoring, sheetImageEnabled, versionHistoryEnabled);
        // The site returned here replaces the local one, so the state update that follows is
        // addressed by the namespace of the updated site, which can differ from
        // existingSiteNamespace when urlNamespace was sent.
        site =
            m_userService.updateSite(user, existingSiteNamespace, completeSiteParams.getName(),
                                     completeSiteParams.getUrlNamespace(),
                                     completeSiteParams.getUserQuota(),
                                     completeSiteParams.isAdminsCanSetExtendedUserSettings(),
                                     completeSiteParams.getStorageQuota(),
                                     completeSiteParams.isMetricsEnabled(),
                                     completeSiteParams.getCustomSubscriptionsEmail(),
                                     completeSiteParams.getCustomSubscriptionsFooter(),
                                     completeSiteParams.isSubscriptionsEnabled(),
                                     completeSiteParams.isAuthoringEnabled(),
                                     completeSiteParams.isSheetImageEnabled(),
                                     completeSiteParams.isVersionHistoryEnabled());

        // Post status update, if any
        site = m_userService.updateSiteState(user, site.getUrlNamespace(), statusName);
        // The admin-settings call runs only if at least one of the two flags was sent. A missing
        // whitelist flag falls back to the site's current value, while refreshTokenEnabled is
        // passed as given, null included; for example, sending only refreshTokenEnabled=true
        // passes the current whitelist value and true.
        if (liveDBConnectionsWhitelistEnabled != null || refreshTokenEnabled != null) {
            site = m_siteService.updateSiteSettingsForSiteAdmin(user, site.getId(), new SiteAdminSiteParams(
                liveDBConnectionsWhitelistEnabled != null ? liveDBConnectionsWhitelistEnabled : site.isLiveDBConnectionsWhitelistEnabled(), refreshTokenEnabled));
        }

        // The view is built from the site after all updates, with live counts, and no workbook
        // goes with an update.
        SiteViewModel siteViewModel =
            m_viewObjectFactory.createSiteViewModel(site,
                                                    m_userService.getUserCount(user, site.getId()),
                                                    m_userService.getContentSize(site.getId()),
                                                    languageCode);
        return
            new ObjectFactory().createUpdateSiteResponse(
                m_viewObjectFactory.createSiteAndWorkbookViewModel(siteViewModel, null));

    }

    @Override
    public int deleteSite(IAuthenticatedUser user, String siteName) throws Exception {
        ISite site = m_userService.getSiteForNamespace(siteName);
        // Permission is checked on the site found by namespace before anything is logged or
        // deleted.
        if (!user.canUpdateSite(site))
            throw new UnauthorizedException();
        // The guard skips building the message string when info logging is off.
        if (m_logger.isInfoEnabled()) {
            m_logger.info("attempting to delete site: " + siteName);
        }
        m_userService.deleteSite(user, siteName);
        // The method returns 200 whenever it returns at all.
        return HttpStatus.SC_OK;
    }

    @Override
    public JAXBElement<ProjectViewModel> createProject(IAuthenticatedUser user, String name,
            String description, LanguageCode languageCode) {
        // The view model is built directly from the project the service returns.
        IProject project = m_userService.createProject(user, name, description);
        return
            new ObjectFactory().createCreateProjectResponse(m_viewObjectFactory.createProjectViewModel(
                project, languageCode));

    }

    @Override
    public JAXBElement<GroupViewModel> createGroup(IAuthenticatedUser user, String name,
            LanguageCode languageCode) {
        IGroup group = m_userService.createGroup(user, name);
        return
            new ObjectFactory().createCreateGroupResponse(m_viewObjectFactory.createGroupViewModel(
                group, languageCode));
    }

    @Override
    public void deleteGroup(IAuthenticatedUser user, String name) {
        // Will throw an exception if trying to delete the built-in group
        // (All-Users)
        m_userService.deleteGroup(user, name);
    }

    @Override
    public void deleteProject(IAuthenticatedUser user, String name) {
        // The name is resolved to a project for this caller first, because deletion works by id.
        IProject project = m_userService.findProjectByName(user, name);
        m_userService.deleteProject(user, project.getId());
    }

    /**
     * The guest is tested through the user service so it matches by the same rule as the search
     * results.
     */
    private boolean matchesQuery(IUser user, IdentitySearchQuery searchQuery) {
        return m_userService.matchesQuery(user, searchQuery);
    }

    static private IdentitySearchQuery parseSearchQuery(String query) {
        // A null, empty or whitespace-only query takes the no-argument constructor; for example, "
        // " trims to length 0 and goes to the else branch.
        if (query != null && query.trim().length() > 0) {
            return new IdentitySearchQuery(query);
        } else {
            return new IdentitySearchQuery();
        }
    }
}
