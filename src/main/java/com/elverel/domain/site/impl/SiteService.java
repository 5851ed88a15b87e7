/*
 * Serves site lookups, listings and quota figures from the in-memory store's sites table, and
 * inserts a default site at construction if none exists. Lookups by luid, name or namespace go
 * through found, which turns a missing site into SiteNotFoundException; getSite returns null
 * instead. Name and URL namespace are the only fields that filters and sorts understand, and both
 * are compared ignoring case. Listings for a user start from getSitesForUser, which is then
 * filtered, sorted and paged. Storage and user quotas are computed on each call by scanning the
 * workbook, data source and user tables. Changes first check that the caller is a system or site
 * administrator.
 */
package com.elverel.domain.site.impl;

import com.elverel.core.configuration.IApp;
import com.elverel.domain.FilterClause;
import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.content.impl.DatasourceEntity;
import com.elverel.domain.content.impl.WorkbookEntity;
import com.elverel.domain.exceptions.ForbiddenOperationException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.SiteNotFoundException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.site.ISite;
import com.elverel.domain.site.ISiteSearchResult;
import com.elverel.domain.site.ISiteService;
import com.elverel.domain.site.SiteAdminSiteParams;
import com.elverel.domain.site.exceptions.DefaultSiteModificationException;
import com.elverel.domain.site.exceptions.SiteErrorCode;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUserService;
import com.elverel.domain.user.impl.UserEntity;
import com.elverel.model.workgroup.store.InMemoryStore;
import com.elverel.model.workgroup.store.Table;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * Reads the sites kept in the store. The store starts with the default site.
 */
@Service
public class SiteService implements ISiteService
{
    /** Sites in name order (names are unique whatever their case). */
    static final Comparator<ISite> BY_NAME =
            Comparator.comparing(ISite::getName, String.CASE_INSENSITIVE_ORDER).thenComparing(ISite::getId);

    private final InMemoryStore m_store;
    private final Table<SiteEntity> m_sites;
    private final IUserService m_userService;

    @Autowired
    public SiteService(InMemoryStore store, IApp app, @Lazy IUserService userService)
    {
        m_store = store;
        m_sites = store.table(SiteEntity.class);
        m_userService = userService;
        // Locks the table so that two constructions that lock it cannot both find no default site
        // and both insert one.
        synchronized (m_sites)
        {
            if (m_sites.findOne(SiteEntity::isDefaultSite) == null)
            {
                m_sites.insert(createDefaultSite(app.getBool("subscriptions.enabled")));
            }
        }
    }

    private static SiteEntity createDefaultSite(boolean subscriptionsEnabled)
    {
        SiteEntity site = new SiteEntity();
        site.setName("Default");
        // An empty namespace is what getSiteByUrlNamespace looks for when it is passed null.
        site.setUrlNamespace("");
        site.setStatus(ISite.Status.active);
        site.setContentAdminMode(ISite.ContentAdminMode.CONTENT_AND_USERS);
        site.setCreatedAt(new Date());
        site.setSubscriptionsEnabled(subscriptionsEnabled);
        site.setAuthoringEnabled(true);
        site.setSheetImageEnabled(true);
        site.setRefreshTokenEnabled(true);
        return site;
    }

    /** The sites table, for the site management services beside this one. */
    Table<SiteEntity> sites()
    {
        return m_sites;
    }

    @Override
    public ISite getDefaultSite()
    {
        return m_sites.findOne(SiteEntity::isDefaultSite);
    }

    /** @return the site, or null when there is no such site */
    @Override
    public ISite getSite(IAuthenticatedUser user, int siteId)
    {
        // A missing id returns null before any permission check. A caller who couldn't see the
        // site gets null, not an error.
        SiteEntity site = m_sites.get(siteId);
        if (site != null)
        {
            ensureCanSee(user, siteId);
        }
        return site;
    }

    @Override
    public ISite getSiteByLuid(String luid)
    {
        return found(m_sites.byLuid(luid), luid);
    }

    @Override
    public ISite getSiteByName(String name)
    {
        // Names are matched ignoring case, so "sales" finds a site named "Sales".
        return found(m_sites.findOne(site -> site.getName().equalsIgnoreCase(name)), name);
    }

    @Override
    public ISite getSiteByUrlNamespace(String urlNamespace)
    {
        // Null is treated as the empty namespace; the message then shows the empty key.
        String wanted = urlNamespace == null ? "" : urlNamespace;
        return found(m_sites.findOne(site -> site.getUrlNamespace().equalsIgnoreCase(wanted)), wanted);
    }

    /** @throws SiteNotFoundException when there is no such site */
    SiteEntity require(int siteId)
    {
        // The id is put into the not-found message as text.
        return found(m_sites.get(siteId), Integer.toString(siteId));
    }

    private static SiteEntity found(SiteEntity site, String key)
    {
        if (site == null)
        {
            throw new SiteNotFoundException(SiteErrorCode.SITE_NOT_FOUND, "No site '" + key + "'");
        }
        return site;
    }

    @Override
    public List<ISite> getSitesByIds(IAuthenticatedUser user, Collection<Integer> siteIds)
    {
        // Filters the sites rather than walking the ids, so a duplicate id still gives one entry
        // and an id with no site gives none.
        return new ArrayList<>(m_sites.find(site -> siteIds.contains(site.getId())));
    }

    @Override
    public SortedSet<ISite> getSitesForUser(IAuthenticatedUser user)
    {
        // BY_NAME breaks name ties by id, so two sites with names equal ignoring case both stay in
        // the set.
        SortedSet<ISite> sites = new TreeSet<>(BY_NAME);
        // System admins get every site whatever its status; anyone else gets only the active sites
        // they are a member of.
        if (user.isSystemAdmin())
        {
            sites.addAll(m_sites.all());
        }
        else
        {
            for (ISite site : m_userService.getSitesWithMembership(user.getUser().getSystemUser()))
            {
                if (site.getStatus() == ISite.Status.active)
                {
                    sites.add(site);
                }
            }
        }
        return sites;
    }

    @Override
    public int getAccessibleSiteCount(IAuthenticatedUser user)
    {
        return getSitesForUser(user).size();
    }

    @Override
    public PageOfItems<ISite> getSitesWithOffset(IAuthenticatedUser user, int startIndex, int maxItems)
    {
        // Pages over every site in the table, with no filtering for the user.
        List<ISite> sites = new ArrayList<>(m_sites.all());
        return page(sites, startIndex, maxItems);
    }

    @Override
    public PageOfItems<ISiteSearchResult> getSiteNamesForUser(IAuthenticatedUser user, FilterParams filterParams,
            List<SortOrderClause> sortOrderClauses, PagingParams pagingParams)
    {
        // The stream keeps BY_NAME order, and List.sort is stable, so sites equal under the
        // clauses stay in name order.
        List<ISite> sites = getSitesForUser(user).stream()
                .filter(site -> matches(filterParams, site))
                .collect(Collectors.toList());
        if (sortOrderClauses != null && !sortOrderClauses.isEmpty())
        {
            sites.sort(comparator(sortOrderClauses));
        }
        List<ISiteSearchResult> results = sites.stream().map(SiteSearchResult::new).collect(Collectors.toList());
        // With no paging params the whole list is returned as one page, with more-items set to
        // false.
        return pagingParams == null ? new PageOfItems<>(results, results.size(), false)
                : page(results, pagingParams.startIndex, pagingParams.maxItems);
    }

    private static <T> PageOfItems<T> page(List<T> items, int startIndex, int maxItems)
    {
        // With 5 items, startIndex 3 and maxItems 10: from is 3, to is min(13, 5) = 5, the page
        // holds items 3 and 4, the total is 5 and the flag is false. A negative start becomes 0,
        // and the long sum keeps a huge maxItems from overflowing.
        int from = Math.min(Math.max(startIndex, 0), items.size());
        int to = (int) Math.min((long) from + Math.max(maxItems, 0), items.size());
        return new PageOfItems<>(new ArrayList<>(items.subList(from, to)), items.size(), to < items.size());
    }

    /** @return the field of a site that a filter clause or sort order names ("name" without a field) */
    private static Function<ISite, String> field(String fieldShortName)
    {
        if (fieldShortName == null || fieldShortName.equalsIgnoreCase("name"))
        {
            return ISite::getName;
        }
        if (fieldShortName.equalsIgnoreCase("urlName") || fieldShortName.equalsIgnoreCase("contentUrl"))
        {
            return ISite::getUrlNamespace;
        }
        // Null marks a field that sites don't have: a filter clause on it matches every site, and
        // a sort on it is skipped.
        return null;
    }

    /** Clauses compare text ignoring case; a clause on a field sites don't have matches every site. */
    private static boolean matches(FilterParams filterParams, ISite site)
    {
        if (filterParams == null || filterParams.clauses == null || filterParams.clauses.isEmpty())
        {
            return true;
        }
        for (FilterClause clause : filterParams.clauses)
        {
            boolean match = matches(clause, site);
            // Stops at the first clause that decides the result. With AND, a false clause returns
            // false; with OR, a true clause returns true. If no clause decides, operatorAnd is
            // returned: true when every AND clause held, false when no OR clause did.
            if (filterParams.operatorAnd != match)
            {
                return match;
            }
        }
        return filterParams.operatorAnd;
    }

    private static boolean matches(FilterClause clause, ISite site)
    {
        Function<ISite, String> field = field(clause.fieldShortName);
        if (field == null)
        {
            return true;
        }
        // Field and value are both lowercased here, so each operator below compares them ignoring
        // case.
        String text = field.apply(site).toLowerCase();
        String value = clause.value == null ? null : clause.value.toLowerCase();
        switch (clause.operator)
        {
        case EQUALS:
            // A null value never equals a field.
            return text.equals(value);
        case MATCHES:
        case HAS:
            // A null value matches every site.
            return value == null || text.contains(value);
        case IN:
            // Each listed value is compared ignoring case; a null list matches nothing.
            return clause.values != null && clause.values.stream().anyMatch(v -> v.equalsIgnoreCase(text));
        case LESS_THAN:
            // Comparisons are by lowercased text order, so "b" is greater than "apple"; a null
            // value never matches.
            return value != null && text.compareTo(value) < 0;
        case LESS_THAN_OR_EQUALS:
            return value != null && text.compareTo(value) <= 0;
        case GREATER_THAN:
            return value != null && text.compareTo(value) > 0;
        case GREATER_THAN_OR_EQUALS:
            return value != null && text.compareTo(value) >= 0;
        default:
            return true;
        }
    }

    private static Comparator<ISite> comparator(List<SortOrderClause> sortOrderClauses)
    {
        // Starts with an order that finds every pair equal, so each usable clause adds the next
        // tie-breaker; the final id makes the order total.
        Comparator<ISite> order = (a, b) -> 0;
        for (SortOrderClause clause : sortOrderClauses)
        {
            Function<ISite, String> field = field(clause.fieldShortName);
            if (field != null)
            {
                Comparator<ISite> byField = Comparator.comparing(field, String.CASE_INSENSITIVE_ORDER);
                order = order.thenComparing(clause.ascending ? byField : byField.reversed());
            }
        }
        return order.thenComparing(ISite::getId);
    }

    @Override
    public boolean isMultiSite()
    {
        // Counts every site in the table, whatever its status.
        return m_sites.all().size() > 1;
    }

    /** @return the bytes of the workbooks and data sources published to the site */
    @Override
    public long getTotalStorageUsed(int siteId)
    {
        // A site with no workbooks or data sources gives 0.
        long workbooks = m_store.table(WorkbookEntity.class).find(workbook -> workbook.getSiteId() == siteId)
                .stream().mapToLong(WorkbookEntity::getSize).sum();
        long datasources = m_store.table(DatasourceEntity.class).find(datasource -> datasource.getSiteId() == siteId)
                .stream().mapToLong(DatasourceEntity::getSize).sum();
        return workbooks + datasources;
    }

    @Override
    public Map<Integer, Long> getTotalStorageUsed(List<Integer> siteIds)
    {
        Map<Integer, Long> used = new HashMap<>();
        for (Integer siteId : siteIds)
        {
            // A repeated id just writes the same total again under the same key.
            used.put(siteId, getTotalStorageUsed(siteId));
        }
        return used;
    }

    @Override
    public Long getRemainingSiteQuota(IAuthenticatedUser user, int siteId, long size, long existingResourceSize)
    {
        // A missing site throws SiteNotFoundException; a site with its storage quota off returns
        // null, meaning no limit.
        ISite site = require(siteId);
        if (!site.isStorageQuotaEnabled())
        {
            return null;
        }
        // With a quota of 1000, 700 used, and a resource of 100 replaced by one of 250: 1000 -
        // (700 - 100 + 250) = 150. A negative result means the upload would exceed the quota.
        return site.getStorageQuota() - (getTotalStorageUsed(siteId) - existingResourceSize + size);
    }

    @Override
    public Long getAvailableUserQuota(IAuthenticatedUser user)
    {
        ISite site = require(user.getSiteId());
        if (!site.isUserQuotaEnabled())
        {
            return null;
        }
        // A user quota of 10 with 12 licensed users gives -2.
        return (long) site.getUserQuota() - licensedUsers(site.getId()).size();
    }

    /** @return the site's users whose site role takes a licence, the users a user quota counts */
    List<UserEntity> licensedUsers(int siteId)
    {
        return m_store.table(UserEntity.class).find(
            user -> Objects.equals(user.getSiteId(), siteId) && user.getSiteRole().isLicensed());
    }

    @Override
    public ISite updateSiteAvailability(IAuthenticatedUser user, int siteId, ISite.Status status)
    {
        // The admin check comes before the lookup, so a non-admin gets a permission error even for
        // an id with no site.
        ensureSystemAdmin(user);
        SiteEntity site = require(siteId);
        // A locked site keeps its status. The default site may only be set to active, which is
        // also allowed when it is already active.
        if (site.getStatus() == ISite.Status.locked)
        {
            throw new ForbiddenOperationException(SiteErrorCode.SITE_LOCKED,
                    "The status of the locked site '" + site.getName() + "' can't be changed.");
        }
        if (site.isDefaultSite() && status != ISite.Status.active)
        {
            throw new DefaultSiteModificationException(SiteErrorCode.DEFAULT_SITE_MODIFICATION,
                    "The default site can't be suspended.");
        }
        site.setStatus(status);
        return site;
    }

    @Override
    public ISite updateSiteSettingsForSiteAdmin(IAuthenticatedUser user, int siteId, SiteAdminSiteParams params)
    {
        // Allowed for a system admin, or for a content admin whose own site is this one.
        if (!user.isSystemAdmin() && !(user.isContentAdmin() && user.getSiteId() == siteId))
        {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "Only an administrator of the site can change its settings.");
        }
        SiteEntity site = require(siteId);
        // The whitelist flag is always overwritten, while a null refresh-token flag leaves the
        // current setting unchanged.
        site.setLiveDBConnectionsWhitelistEnabled(params.isLiveDBConnectionsWhitelistEnabled());
        if (params.isRefreshTokenEnabled() != null)
        {
            site.setRefreshTokenEnabled(params.isRefreshTokenEnabled());
        }
        return site;
    }

    /** A system admin sees every site, anybody else only their own. */
    private static void ensureCanSee(IAuthenticatedUser user, int siteId)
    {
        // A null user passes this check, whereas ensureSystemAdmin rejects a null user.
        if (user != null && !user.isSystemAdmin() && user.getSiteId() != siteId)
        {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "Only a system administrator can read other sites.");
        }
    }

    static void ensureSystemAdmin(IAuthenticatedUser user)
    {
        if (user == null || !user.isSystemAdmin())
        {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "Only a system administrator can manage sites.");
        }
    }
}
