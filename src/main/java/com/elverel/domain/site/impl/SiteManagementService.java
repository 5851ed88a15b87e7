/*
 * System-admin operations on sites, built on SiteService and the in-memory store. createSite and
 * updateSite both take the lock on the sites table, run every rule in checkParams, and only then
 * write the fields with apply, so a rejected request changes no setting. updateSite can also
 * switch the site's status and, for a new user quota, take licences from the newest users.
 * updateSiteAndLogo decodes a logo first and attaches it after the update. deleteSite removes a
 * site's rows table by table, reporting progress, and getSiteSizes counts rows per site.
 */
package com.elverel.domain.site.impl;

import com.elverel.core.configuration.IApp;
import com.elverel.domain.content.IProgressUpdateCallback;
import com.elverel.domain.content.impl.DataConnectionEntity;
import com.elverel.domain.content.impl.DatasourceEntity;
import com.elverel.domain.content.impl.KeychainEntryEntity;
import com.elverel.domain.content.impl.ManagedKeychainEntryEntity;
import com.elverel.domain.content.impl.ProjectEntity;
import com.elverel.domain.content.impl.ViewEntity;
import com.elverel.domain.content.impl.WorkbookEntity;
import com.elverel.domain.content.impl.WorkbookVersionEntity;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.licensing.ILicenseInfo;
import com.elverel.domain.licensing.IServerLicenseService;
import com.elverel.domain.site.ISite;
import com.elverel.domain.site.ISiteManagementService;
import com.elverel.domain.site.SiteAdminSiteParams;
import com.elverel.domain.site.SiteParams;
import com.elverel.domain.site.exceptions.DefaultSiteDeletionException;
import com.elverel.domain.site.exceptions.DefaultSiteModificationException;
import com.elverel.domain.site.exceptions.InvalidStorageQuotaException;
import com.elverel.domain.site.exceptions.InvalidSubscriptionEmailException;
import com.elverel.domain.site.exceptions.InvalidUserQuotaException;
import com.elverel.domain.site.exceptions.ServerSubscriptionDisabledException;
import com.elverel.domain.site.exceptions.SiteErrorCode;
import com.elverel.domain.site.exceptions.SiteNameExistsException;
import com.elverel.domain.site.exceptions.SiteNameLengthExceededException;
import com.elverel.domain.site.exceptions.SiteQuotaWrongAdminModeException;
import com.elverel.domain.site.exceptions.SiteUrlNamespaceExistsException;
import com.elverel.domain.site.exceptions.SiteUrlNamespaceLengthExceededException;
import com.elverel.domain.site.exceptions.SiteUserQuotaExceededLicenseLimitException;
import com.elverel.domain.site.exceptions.StorageQuotaTooLowException;
import com.elverel.domain.site.exceptions.UserQuotaTooLowException;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.impl.FavoriteEntity;
import com.elverel.domain.user.impl.GroupEntity;
import com.elverel.domain.user.impl.UserEntity;
import com.elverel.model.workgroup.store.Entity;
import com.elverel.model.workgroup.store.InMemoryStore;

import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.regex.Pattern;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * Creates, changes and deletes sites, enforcing the site rules: names and URL namespaces are unique
 * (whatever their case) and not too long, quotas are positive, a user quota needs site admins who
 * can add users and stays within the licensed users, and the default site keeps its URL namespace
 * and can't be deleted. Only system admins manage sites.
 */
@Service
public class SiteManagementService implements ISiteManagementService
{
    /** The most characters of a site name */
    static final int MAX_NAME_LENGTH = 255;
    /** The most characters of a site URL namespace */
    static final int MAX_URL_NAMESPACE_LENGTH = 255;

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private final InMemoryStore m_store;
    private final IApp m_app;
    private final SiteService m_siteService;
    private final SiteCustomizationService m_customizationService;
    private final IServerLicenseService m_serverLicenseService;

    @Autowired
    public SiteManagementService(InMemoryStore store, IApp app, SiteService siteService,
            SiteCustomizationService customizationService, @Lazy IServerLicenseService serverLicenseService)
    {
        m_store = store;
        m_app = app;
        m_siteService = siteService;
        m_customizationService = customizationService;
        m_serverLicenseService = serverLicenseService;
    }

    @Override
    public ISite createSite(Object context, IAuthenticatedUser user, SiteParams params,
            SiteAdminSiteParams siteAdminParams)
    {
        // The role is checked before the lock is taken, so refused callers never wait on it.
        SiteService.ensureSystemAdmin(user);
        // Holding the sites table's monitor across check and insert keeps two creates or updates
        // through this service from both passing the uniqueness checks for the same name.
        synchronized (m_siteService.sites())
        {
            // A null site means there is no self-match to skip and no current users or storage to
            // compare against.
            checkParams(null, params, false);
            SiteEntity site = new SiteEntity();
            site.setStatus(ISite.Status.active);
            site.setCreatedAt(new Date());
            // Defaults written before apply: subscriptions follow the server flag, and sheet
            // images and refresh tokens are on; a non-null request flag overrides each.
            site.setSubscriptionsEnabled(m_app.getBool("subscriptions.enabled"));
            site.setSheetImageEnabled(true);
            site.setRefreshTokenEnabled(true);
            // Without site admin settings the whitelist stays off and refresh tokens stay on; a
            // null refresh token flag likewise keeps true.
            if (siteAdminParams != null)
            {
                site.setLiveDBConnectionsWhitelistEnabled(siteAdminParams.isLiveDBConnectionsWhitelistEnabled());
                if (siteAdminParams.isRefreshTokenEnabled() != null)
                {
                    site.setRefreshTokenEnabled(siteAdminParams.isRefreshTokenEnabled());
                }
            }
            apply(site, params);
            return m_siteService.sites().insert(site);
        }
    }

    @Override
    public ISite updateSite(Object context, IAuthenticatedUser user, int siteId, SiteParams params,
            boolean unlicenseExceedingUsers, ISite.Status status)
    {
        SiteService.ensureSystemAdmin(user);
        synchronized (m_siteService.sites())
        {
            // Fetched inside the lock so the checks see the site as it is now.
            SiteEntity site = m_siteService.require(siteId);
            if (params != null)
            {
                // With unlicenseExceedingUsers the too-low user quota check is skipped, since the
                // excess users lose their licence below.
                checkParams(site, params, unlicenseExceedingUsers);
            }
            // The status changes only when it differs, through SiteService, after the checks pass
            // but before the other settings are written.
            if (status != null && status != site.getStatus())
            {
                m_siteService.updateSiteAvailability(user, siteId, status);
            }
            if (params != null)
            {
                apply(site, params);
                // Runs after apply. For 12 licensed users and a quota of 10, the two users with
                // the highest ids become unlicensed. Without unlicenseExceedingUsers the earlier
                // check already refused that case, so nothing is removed.
                if (params.getUserQuota() != null)
                {
                    unlicenseUsersOverQuota(site.getId(), params.getUserQuota());
                }
            }
            return site;
        }
    }

    @Override
    public ISite updateSiteAndLogo(Object context, IAuthenticatedUser user, int siteId, SiteParams params,
            boolean unlicenseExceedingUsers, ISite.Status status, byte[] logo)
    {
        // The logo is checked and decoded before any change, so a bad image or a refused logo
        // permission rejects the whole request, including the settings.
        SiteLogo siteLogo = logo == null ? null : m_customizationService.readLogo(user, logo);
        SiteEntity site = m_siteService.require(siteId);
        if (params != null || status != null)
        {
            updateSite(context, user, siteId, params, unlicenseExceedingUsers, status);
        }
        // An update that throws never gets here, so the logo changes only with a successful
        // update; this write happens outside the sites lock.
        if (siteLogo != null)
        {
            site.setLogo(siteLogo);
        }
        return site;
    }

    /**
     * Checks the settings against the rules before anything changes.
     *
     * @param site the site to change, null for a new one
     */
    private void checkParams(SiteEntity site, SiteParams params, boolean unlicenseExceedingUsers)
    {
        String name = params.getName();
        // Null becomes "", so a new site without a namespace collides with the default site's ""
        // in the loop below and is refused with SITE_URL_NAMESPACE_EXISTS.
        String urlNamespace = params.getUrlNamespace() == null ? "" : params.getUrlNamespace();
        // Blank names such as "   " are refused; the length limit counts the name untrimmed.
        if (name == null || name.trim().isEmpty())
        {
            throw new InvalidParameterException(CommonErrorCode.UNEXPECTED_NULL_OR_EMPTY_PARAMETER,
                    "A site needs a name.");
        }
        if (name.length() > MAX_NAME_LENGTH)
        {
            throw new SiteNameLengthExceededException(SiteErrorCode.SITE_NAME_TOO_LONG,
                    "A site name has at most " + MAX_NAME_LENGTH + " characters.", MAX_NAME_LENGTH);
        }
        if (urlNamespace.length() > MAX_URL_NAMESPACE_LENGTH)
        {
            throw new SiteUrlNamespaceLengthExceededException(SiteErrorCode.SITE_URL_NAMESPACE_TOO_LONG,
                    "A site URL namespace has at most " + MAX_URL_NAMESPACE_LENGTH + " characters.",
                    MAX_URL_NAMESPACE_LENGTH);
        }
        // The default site accepts only "" or null as its namespace, so renaming it is allowed but
        // moving it is not.
        if (site != null && site.isDefaultSite() && !urlNamespace.isEmpty())
        {
            throw new DefaultSiteModificationException(SiteErrorCode.DEFAULT_SITE_MODIFICATION,
                    "The URL namespace of the default site can't be changed.");
        }
        // One pass over the other sites compares both keys without regard to case, so "Sales"
        // collides with "sales". Within one site the name is compared first.
        for (SiteEntity other : m_siteService.sites().all())
        {
            // Skipping the site itself lets an update keep its own name and namespace.
            if (site != null && other.id() == site.id())
            {
                continue;
            }
            if (other.getName().equalsIgnoreCase(name))
            {
                throw new SiteNameExistsException(SiteErrorCode.SITE_NAME_EXISTS,
                        "A site named '" + name + "' exists.");
            }
            if (other.getUrlNamespace().equalsIgnoreCase(urlNamespace))
            {
                throw new SiteUrlNamespaceExistsException(SiteErrorCode.SITE_URL_NAMESPACE_EXISTS,
                        "A site with the URL namespace '" + urlNamespace + "' exists.");
            }
        }
        // The quota and subscription rules run only after the names pass, in this order; the first
        // failing rule is the one reported.
        checkUserQuota(site, params, unlicenseExceedingUsers);
        checkStorageQuota(site, params.getStorageQuota());
        checkSubscriptions(site, params);
    }

    private void checkUserQuota(SiteEntity site, SiteParams params, boolean unlicenseExceedingUsers)
    {
        Integer userQuota = params.getUserQuota();
        if (userQuota == null)
        {
            return;
        }
        // Zero counts as invalid, not as no quota; only null turns the quota off.
        if (userQuota <= 0)
        {
            throw new InvalidUserQuotaException(SiteErrorCode.INVALID_USER_QUOTA,
                    "A user quota must be a positive number.");
        }
        if (!params.isAdminsCanSetExtendedUserSettings())
        {
            throw new SiteQuotaWrongAdminModeException(SiteErrorCode.USER_QUOTA_WRONG_ADMIN_MODE,
                    "A user quota needs site admins who can add users.");
        }
        // Under a core license no user capacity is summed, and any positive quota passes this
        // step.
        if (!m_serverLicenseService.isCoreLicense())
        {
            // Sums interactors and viewers over the valid licenses only. Valid licenses of 50+10
            // and 20+0 give 80, so a quota of 81 is refused; with no valid license the limit is 0
            // and every quota is refused.
            int licensedUsers = 0;
            for (ILicenseInfo license : m_serverLicenseService.lookupCapacities())
            {
                if (license.isValid())
                {
                    licensedUsers += license.getLicensedInteractors() + license.getLicensedViewers();
                }
            }
            if (userQuota > licensedUsers)
            {
                throw new SiteUserQuotaExceededLicenseLimitException(SiteErrorCode.USER_QUOTA_EXCEEDS_LICENSE,
                        "The user quota is more than the " + licensedUsers + " users the server is licensed for.",
                        licensedUsers);
            }
        }
        // Only an existing site has licensed users to compare. With 12 of them and a quota of 10
        // this fails, unless unlicenseExceedingUsers is set.
        if (site != null && !unlicenseExceedingUsers && userQuota < m_siteService.licensedUsers(site.getId()).size())
        {
            throw new UserQuotaTooLowException(SiteErrorCode.USER_QUOTA_TOO_LOW,
                    "The site has more licensed users than the user quota.");
        }
    }

    private void checkStorageQuota(SiteEntity site, Long storageQuota)
    {
        if (storageQuota == null)
        {
            return;
        }
        if (storageQuota <= 0)
        {
            throw new InvalidStorageQuotaException(SiteErrorCode.INVALID_STORAGE_QUOTA,
                    "A storage quota must be a positive number.");
        }
        // A new site stores nothing yet, so only existing sites compare against usage; a quota
        // equal to the usage passes.
        if (site != null)
        {
            long used = m_siteService.getTotalStorageUsed(site.getId());
            if (storageQuota < used)
            {
                throw new StorageQuotaTooLowException(SiteErrorCode.STORAGE_QUOTA_TOO_LOW,
                        "The site stores more than the storage quota.", used);
            }
        }
    }

    private void checkSubscriptions(SiteEntity site, SiteParams params)
    {
        String email = params.getCustomSubscriptionEmail();
        // An empty email passes, matching how the site treats "" as no custom address.
        if (email != null && !email.isEmpty() && !EMAIL.matcher(email).matches())
        {
            throw new InvalidSubscriptionEmailException(SiteErrorCode.INVALID_SUBSCRIPTION_EMAIL,
                    "'" + email + "' is not an email address.");
        }
        // Only a request that switches subscriptions on, for a new site or one where they are off,
        // needs the server flag. A site already on keeps them even after the server flag goes off.
        boolean turnsOn = Boolean.TRUE.equals(params.isSubscriptionsEnabled())
                && (site == null || !site.isSubscriptionsEnabled());
        if (turnsOn && !m_app.getBool("subscriptions.enabled"))
        {
            throw new ServerSubscriptionDisabledException(SiteErrorCode.SERVER_SUBSCRIPTION_DISABLED,
                    "Subscriptions are disabled on the server.");
        }
    }

    /** Takes the licence from the most recently added licensed users of the site until the quota holds. */
    private void unlicenseUsersOverQuota(int siteId, int userQuota)
    {
        List<UserEntity> licensed = m_siteService.licensedUsers(siteId);
        // Sorting by id descending puts the highest ids first, and the sublist takes the excess.
        // With 12 users and a quota of 10 it takes the first 2; with 5 users and a quota of 10 it
        // takes max(-5, 0) = 0, so none.
        licensed.sort(Comparator.comparingInt(UserEntity::id).reversed());
        for (UserEntity user : licensed.subList(0, Math.max(licensed.size() - userQuota, 0)))
        {
            user.setSiteRole(IUser.SiteRole.UNLICENSED);
        }
    }

    private static void apply(SiteEntity site, SiteParams params)
    {
        // Every field is overwritten, so a null quota or email in an update clears it; only the
        // subscriptions and sheet image flags keep the old value when null.
        site.setName(params.getName());
        site.setUrlNamespace(params.getUrlNamespace() == null ? "" : params.getUrlNamespace());
        site.setUserQuota(params.getUserQuota());
        site.setContentAdminMode(params.isAdminsCanSetExtendedUserSettings()
                ? ISite.ContentAdminMode.CONTENT_AND_USERS : ISite.ContentAdminMode.CONTENT_ONLY);
        site.setStorageQuota(params.getStorageQuota());
        site.setMetricsEnabled(params.isMetricsEnabled());
        site.setCustomSubscriptionsEmail(params.getCustomSubscriptionEmail());
        site.setCustomSubscriptionsFooter(params.getCustomSubscriptionsFooter());
        if (params.isSubscriptionsEnabled() != null)
        {
            site.setSubscriptionsEnabled(params.isSubscriptionsEnabled());
        }
        site.setAuthoringEnabled(params.isAuthoringEnabled());
        if (params.isSheetImageEnabled() != null)
        {
            site.setSheetImageEnabled(params.isSheetImageEnabled());
        }
        site.setVersionHistoryEnabled(params.isVersionHistoryEnabled());
    }

    @Override
    public void deleteSite(IAuthenticatedUser user, int siteId, IProgressUpdateCallback callback)
    {
        SiteService.ensureSystemAdmin(user);
        SiteEntity site = m_siteService.require(siteId);
        if (site.isDefaultSite())
        {
            throw new DefaultSiteDeletionException(SiteErrorCode.DEFAULT_SITE_DELETION,
                    "The default site can't be deleted.");
        }
        // The site's rows go first, the site itself last: a deletion that stops half way leaves a
        // site that can be deleted again.
        List<Runnable> steps = List.of(
            () -> deleteRows(FavoriteEntity.class, FavoriteEntity::getSiteId, siteId),
            () -> deleteRows(ViewEntity.class, ViewEntity::getSiteId, siteId),
            () -> deleteRows(WorkbookVersionEntity.class, WorkbookVersionEntity::getSiteId, siteId),
            () -> deleteRows(WorkbookEntity.class, WorkbookEntity::getSiteId, siteId),
            () -> deleteRows(DataConnectionEntity.class, DataConnectionEntity::getSiteId, siteId),
            () -> deleteRows(DatasourceEntity.class, DatasourceEntity::getSiteId, siteId),
            () -> deleteRows(KeychainEntryEntity.class, KeychainEntryEntity::getSiteId, siteId),
            () -> deleteRows(ManagedKeychainEntryEntity.class, ManagedKeychainEntryEntity::getSiteId, siteId),
            () -> deleteRows(ProjectEntity.class, ProjectEntity::getSiteId, siteId),
            () -> deleteRows(GroupEntity.class, GroupEntity::getSiteId, siteId),
            () -> deleteRows(UserEntity.class, UserEntity::getSiteId, siteId),
            () -> m_siteService.sites().delete(siteId));
        // Progress is the share of finished steps in whole percent. With 12 steps, it is 100/12 =
        // 8 after the first, 50 after the sixth and 100 after the last.
        for (int step = 0; step < steps.size(); step++)
        {
            // A step that throws stops the loop; no further callback is sent and the steps already
            // run are not undone.
            steps.get(step).run();
            if (callback != null)
            {
                callback.onProgressUpdate((step + 1) * 100 / steps.size());
            }
        }
    }

    private <T extends Entity> void deleteRows(Class<T> type, Function<T, Object> siteIdOf, int siteId)
    {
        // Objects.equals compares against the boxed siteId, so a row whose site id is null never
        // matches.
        m_store.table(type).deleteWhere(row -> Objects.equals(siteIdOf.apply(row), siteId));
    }

    @Override
    public void deleteSite(Object context, IAuthenticatedUser user, int siteId, IProgressUpdateCallback callback)
    {
        // The context argument is not used.
        deleteSite(user, siteId, callback);
    }

    @Override
    public void deleteSiteById(IAuthenticatedUser user, int siteId)
    {
        // No progress is reported.
        deleteSite(user, siteId, null);
    }

    /** @return for each existing site: its users, workbooks and data sources, counted */
    @Override
    public Map<Integer, Integer> getSiteSizes(IAuthenticatedUser user, List<Integer> siteIds)
    {
        SiteService.ensureSystemAdmin(user);
        // A LinkedHashMap keeps the order of siteIds; ids of missing sites are left out, and a
        // repeated id keeps one entry.
        Map<Integer, Integer> sizes = new LinkedHashMap<>();
        for (Integer siteId : siteIds)
        {
            if (m_siteService.sites().get(siteId) != null)
            {
                // For example, 4 users, 2 workbooks and 1 data source give a size of 7.
                sizes.put(siteId, count(UserEntity.class, UserEntity::getSiteId, siteId)
                        + count(WorkbookEntity.class, WorkbookEntity::getSiteId, siteId)
                        + count(DatasourceEntity.class, DatasourceEntity::getSiteId, siteId));
            }
        }
        return sizes;
    }

    private <T extends Entity> int count(Class<T> type, Function<T, Object> siteIdOf, int siteId)
    {
        // Counts by fetching the matching rows and taking the list's size.
        return m_store.table(type).find(row -> Objects.equals(siteIdOf.apply(row), siteId)).size();
    }
}
