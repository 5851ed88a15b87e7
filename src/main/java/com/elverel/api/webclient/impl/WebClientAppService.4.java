package com.elverel.api.webclient.impl;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.elverel.api.clientxml.MobileApiVersion;
import com.elverel.api.webclient.SortOrderClause;
import com.elverel.api.webclient.remoting.MobileApiMethod;
import com.elverel.api.webclient.remoting.PayloadParameter;
import com.elverel.api.webclient.remoting.RemotedMethod;
import com.elverel.api.webclient.remoting.WebClientApiMethodCollection;
import com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel;
import com.elverel.api.webclient.viewmodels.ContentVersionListViewModel;
import com.elverel.api.webclient.viewmodels.ContentVersionViewModel;
import com.elverel.api.webclient.viewmodels.DatasourceVersionViewModel;
import com.elverel.api.webclient.viewmodels.DetailedSiteViewModel;
import com.elverel.api.webclient.viewmodels.DetailedWorkbookViewModel;
import com.elverel.api.webclient.viewmodels.SiteNameWithIdViewModel;
import com.elverel.api.webclient.viewmodels.SiteSAMLConfigurationViewModel;
import com.elverel.api.webclient.viewmodels.WorkbookListViewModel;
import com.elverel.api.webclient.viewmodels.WorkbookVersionViewModel;
import com.elverel.app.vizportal.exceptions.errorcodes.VizportalErrorCode;
import com.elverel.app.vizportal.performance.PerformanceMeasurementAspect;
import com.elverel.core.configuration.IApp;
import com.elverel.core.util.Pair;
import com.elverel.domain.FilterClause;
import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.content.IAnalyticsService;
import com.elverel.domain.content.IResource;
import com.elverel.domain.content.IResourceVersion;
import com.elverel.domain.content.IUnifiedDatasourceService;
import com.elverel.domain.content.IWorkbookService;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.site.ISite;
import com.elverel.domain.site.ISiteSearchResult;
import com.elverel.domain.site.ISiteService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserService;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Facade/proxy service for Viz Portal.  Returns view models.
 */
@WebClientApiMethodCollection
public class WebClientAppService
{
    final Log m_logger = LogFactory.getLog(this.getClass());

    final IUnifiedDatasourceService m_unifiedDatasourceService;
    private final IUserService m_userService;
    final IWorkbookService m_workbookService;
    private final IApp m_app;
    final ISiteService m_siteService;
    private final IAnalyticsService m_analyticsService;
    private static int[] $SWITCH_TABLE$com$elverel$domain$content$IResource$Type;
    private static JoinPoint.StaticPart ajc$tjp_18;
    private static JoinPoint.StaticPart ajc$tjp_19;
    private static JoinPoint.StaticPart ajc$tjp_20;
    private static JoinPoint.StaticPart ajc$tjp_21;
    private static JoinPoint.StaticPart ajc$tjp_22;
    private static JoinPoint.StaticPart ajc$tjp_23;
    private static JoinPoint.StaticPart ajc$tjp_24;
    private static JoinPoint.StaticPart ajc$tjp_25;
    private static JoinPoint.StaticPart ajc$tjp_26;

    /**
     * Looks the site up together with its user, license, admin and storage figures for the detail
     * view; returns null when the site is not found.
     */
    private DetailedSiteViewModel getSiteViewModel(IAuthenticatedUser userForSession, Integer siteId)
    {
        // All service lookups below run before the null check on the site, so they are issued even
        // for a site id that returns no site.
        ISite site = this.m_siteService.getSite(userForSession, siteId);
        Integer userCountForSite = this.m_userService.getCountBySite(siteId, true, false);
        Map<Integer,Integer> userLicenseCounts =
            this.m_userService.getLicensedUserCountsBySites(
                userForSession, Lists.newArrayList(siteId));
        // Unboxing into an int requires the returned map to hold an entry for siteId; a missing
        // entry throws NullPointerException here.
        int licensedUserCount = userLicenseCounts.get(siteId);

        Integer siteAdminCount = this.m_userService.getSiteAdminCount(siteId);

        Long siteQuotaUsed = this.m_siteService.getTotalStorageUsed(siteId);

        boolean isServerSubscriptionsEnabled = this.m_app.getBool("subscriptions.enabled");

        if (site == null)
        {
            return null;
        }
        else
        {
            // Stays null unless a positive quota is set and usage is known, so the view model can
            // tell "no quota" apart from 0 percent.
            Integer quotaPercentUsed = null;
            if (site.isStorageQuotaEnabled()
                    && site.getStorageQuota() != null
                    && site.getStorageQuota() > 0
                    && siteQuotaUsed != null)
            {
                // The multiply is done on the long before converting to float, and the cast
                // truncates toward zero: 250 used of a 1000 quota gives 25, 999 of 1000 gives 99,
                // and 1999 of 1000 gives 199, so the value can go above 100.
                quotaPercentUsed = (int)(((float) (siteQuotaUsed * 100)) / site.getStorageQuota());
            }
            return new DetailedSiteViewModel(site, userCountForSite, licensedUserCount,
                    siteAdminCount, siteQuotaUsed, quotaPercentUsed, isServerSubscriptionsEnabled);
        }
    }

    /**
     * A utility method to take a PageOfItems of SiteNames and transform them into the
     * SiteNameWithId view model used to transmit the needed information
     * @param sitesPage Page of site names from the site service
     * @return A list of view models corresponding to the site names passed in
     */
    private List<SiteNameWithIdViewModel> createSiteNameViewModels(PageOfItems<ISiteSearchResult> sitesPage)
    {
        // An empty page gives an empty list, never null.
        List<SiteNameWithIdViewModel> siteNameViewModelList = Lists.newArrayList();
        for (ISiteSearchResult searchResult : sitesPage.itemsInPage)
        {
            siteNameViewModelList.add(new SiteNameWithIdViewModel(searchResult));
        }

        return siteNameViewModelList;
    }

    /**
     * Sets several sites to one availability in a single call and returns a batched result.
     */
    @RemotedMethod
    public BatchedVoidActionResultViewModel updateSiteAvailability(
            IAuthenticatedUser user,
            @PayloadParameter(value = "ids", required = true) List<String> siteIds,
            @PayloadParameter(value = "availability", required = true) String availability)
    {
        // The method body runs inside the performance-measurement aspect through its closure.
        try
        {
            IAuthenticatedUser sessionUser = user;
            List<String> requestedIds = siteIds;
            String requestedAvailability = availability;
            // The join point arguments must keep the parameter order of the method signature.
            JoinPoint.StaticPart staticPart = ajc$tjp_18;
            Object[] joinPointArgs = new Object[3];
            joinPointArgs[0] = sessionUser;
            joinPointArgs[1] = requestedIds;
            joinPointArgs[2] = requestedAvailability;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, joinPointArgs);
            try
            {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                // Closure state holds this first, then the arguments in signature order, then the
                // join point last; the closure class reads them by these positions.
                Object[] closureState = new Object[5];
                closureState[0] = this;
                closureState[1] = sessionUser;
                closureState[2] = requestedIds;
                closureState[3] = requestedAvailability;
                closureState[4] = joinPoint;
                return (BatchedVoidActionResultViewModel) aspect.setupWebClientPerformanceMeasurement(
                        ((AroundClosure) new WebClientAppService$AjcClosure37(closureState))
                                .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                // The aspect is told about the failure before the exception is rethrown, so
                // measurement sees failed calls as well as successful ones.
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            // Rethrows any Throwable unchanged, including checked ones this method does not
            // declare.
            throw rethrow$(undeclared);
        }
    }

    /**
     * Maps the client's availability text to a site status, ignoring case, so "Active" and
     * "ACTIVE" both match. Only active and suspended are accepted; any other value is rejected
     * with NOT_A_SUPPORTED_SITE_STATUS, and a null value fails on the first comparison.
     */
    private ISite.Status getWebClientSiteStatus(String availability)
    {
        if (availability.equalsIgnoreCase(ISite.Status.active.toString()))
        {
            return ISite.Status.active;
        }
        if (availability.equalsIgnoreCase(ISite.Status.suspended.toString()))
        {
            return ISite.Status.suspended;
        }

        throw new InvalidParameterException(
                VizportalErrorCode.NOT_A_SUPPORTED_SITE_STATUS,
                availability +  " is not an allowed status.");
    }


    /**
     * Reads the SAML configuration for the session user's site context.
     */
    @RemotedMethod
    public SiteSAMLConfigurationViewModel getSiteSAMLConfiguration(IAuthenticatedUser user)
    {
        try
        {
            IAuthenticatedUser sessionUser = user;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_19, this, this, sessionUser);
            try
            {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureState = new Object[3];
                closureState[0] = this;
                closureState[1] = sessionUser;
                closureState[2] = joinPoint;
                return (SiteSAMLConfigurationViewModel) aspect.setupWebClientPerformanceMeasurement(
                        ((AroundClosure) new WebClientAppService$AjcClosure39(closureState))
                                .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Turns SAML on or off and returns the resulting configuration.
     */
    @RemotedMethod
    public SiteSAMLConfigurationViewModel setSiteSAMLEnabled(
            IAuthenticatedUser user,
            @PayloadParameter(value = "enable", required = true) boolean enable)
    {
        try
        {
            IAuthenticatedUser sessionUser = user;
            boolean enabled = enable;
            // The boolean is boxed because join point arguments and closure state are object
            // arrays.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_20, this, this, sessionUser,
                    Conversions.booleanObject(enabled));
            try
            {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureState = new Object[4];
                closureState[0] = this;
                closureState[1] = sessionUser;
                closureState[2] = Conversions.booleanObject(enabled);
                closureState[3] = joinPoint;
                return (SiteSAMLConfigurationViewModel) aspect.setupWebClientPerformanceMeasurement(
                        ((AroundClosure) new WebClientAppService$AjcClosure41(closureState))
                                .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Removes the identity provider and returns the configuration that remains.
     */
    @RemotedMethod
    public SiteSAMLConfigurationViewModel removeIdentityProvider(IAuthenticatedUser user)
    {
        try
        {
            IAuthenticatedUser sessionUser = user;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_21, this, this, sessionUser);
            try
            {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureState = new Object[3];
                closureState[0] = this;
                closureState[1] = sessionUser;
                closureState[2] = joinPoint;
                return (SiteSAMLConfigurationViewModel) aspect.setupWebClientPerformanceMeasurement(
                        ((AroundClosure) new WebClientAppService$AjcClosure43(closureState))
                                .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    /**
     * All mapping fields are optional, so any of the strings may arrive as null; useFullName
     * defaults to false when absent.
     */
    @RemotedMethod
    public void setSiteAttributeMapping(IAuthenticatedUser user,
                                            @PayloadParameter(value = "emailMapping", required = false)
                                                String emailMapping,
                                            @PayloadParameter(value = "firstNameMapping", required = false)
                                                String firstNameMapping,
                                            @PayloadParameter(value="lastNameMapping", required = false)
                                                String lastNameMapping,
                                            @PayloadParameter(value="fullNameMapping", required = false)
                                                String fullNameMapping,
                                            @PayloadParameter(value="useFullName", required = false)
                                                boolean useFullName)
    {
        try
        {
            IAuthenticatedUser sessionUser = user;
            String email = emailMapping;
            String firstName = firstNameMapping;
            String lastName = lastNameMapping;
            String fullName = fullNameMapping;
            boolean useFullNameMapping = useFullName;
            JoinPoint.StaticPart staticPart = ajc$tjp_22;
            Object[] joinPointArgs = new Object[6];
            joinPointArgs[0] = sessionUser;
            joinPointArgs[1] = email;
            joinPointArgs[2] = firstName;
            joinPointArgs[3] = lastName;
            joinPointArgs[4] = fullName;
            joinPointArgs[5] = Conversions.booleanObject(useFullNameMapping);
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, joinPointArgs);
            try
            {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureState = new Object[8];
                closureState[0] = this;
                closureState[1] = sessionUser;
                closureState[2] = email;
                closureState[3] = firstName;
                closureState[4] = lastName;
                closureState[5] = fullName;
                closureState[6] = Conversions.booleanObject(useFullNameMapping);
                closureState[7] = joinPoint;
                aspect.setupWebClientPerformanceMeasurement(
                        ((AroundClosure) new WebClientAppService$AjcClosure45(closureState))
                                .linkClosureAndJoinPoint(69648));
                // The method returns void, so the aspect's result is discarded.
                return;
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Exposed to the mobile API from V1_0 as well as to the web client. Paging, filter, order and
     * stat fields are all optional and may be null.
     */
    @MobileApiMethod(startVersion = MobileApiVersion.V1_0)
    @RemotedMethod
    public WorkbookListViewModel getWorkbooks(
            IAuthenticatedUser user,
            @PayloadParameter(value = "page", required = false) com.elverel.api.webclient.PagingParams pagingParams,
            @PayloadParameter(value = "filter", required = false) com.elverel.api.webclient.FilterParams filterParams,
            @PayloadParameter(value = "order", required = false) List<SortOrderClause> sortOrderClauses,
            @PayloadParameter(value = "statFields", required = false) List<String> statParams)
    {
        try
        {
            IAuthenticatedUser sessionUser = user;
            com.elverel.api.webclient.PagingParams paging = pagingParams;
            com.elverel.api.webclient.FilterParams filter = filterParams;
            List<SortOrderClause> sortOrder = sortOrderClauses;
            List<String> statFields = statParams;
            JoinPoint.StaticPart staticPart = ajc$tjp_23;
            Object[] joinPointArgs = new Object[5];
            joinPointArgs[0] = sessionUser;
            joinPointArgs[1] = paging;
            joinPointArgs[2] = filter;
            joinPointArgs[3] = sortOrder;
            joinPointArgs[4] = statFields;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, joinPointArgs);
            try
            {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureState = new Object[7];
                closureState[0] = this;
                closureState[1] = sessionUser;
                closureState[2] = paging;
                closureState[3] = filter;
                closureState[4] = sortOrder;
                closureState[5] = statFields;
                closureState[6] = joinPoint;
                return (WorkbookListViewModel) aspect.setupWebClientPerformanceMeasurement(
                        ((AroundClosure) new WebClientAppService$AjcClosure47(closureState))
                                .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Returns, keyed by stat name, the maximum of each requested stat over resources matching the
     * filter.
     */
    private Map<String, Long> getMaxStatsMap(IAuthenticatedUser userForSession,
                                             com.elverel.api.webclient.FilterParams filter,
                                             IResource.Type resourceType,
                                             List<String> statParams)
    {
        Map<String,Long> returnMap = Maps.newHashMap();
        // A set, so a stat named twice is queried once.
        Set<IAnalyticsService.StatType> statTypes = Sets.newHashSet();
        for (String statParam : statParams)
        {
            // Every name is converted before the support check, so an unknown name fails here
            // rather than in the analytics service.
            statTypes.add(WebClientAppUtils.toStatType(statParam));
        }

        // Rejects the request when a requested stat does not apply to this resource type.
        this.m_analyticsService.verifyStatTypesSupported(resourceType, statTypes);

        Map<IAnalyticsService.StatType, Long> maxStatsMap = Maps.newHashMap();

        // Case numbers are the switch table's indexes for the resource type constants.
        switch ($SWITCH_TABLE$com$elverel$domain$content$IResource$Type()[resourceType.ordinal()])
        {
            case 1:
                maxStatsMap = this.m_workbookService.getWorkbookMaxStatsMap(
                    userForSession,
                    ObjectMapper.mapFilterParams(filter),
                    statTypes);
                break;
            case 2:
                maxStatsMap = this.m_workbookService.getViewMaxStatsMap(
                    userForSession,
                    ObjectMapper.mapFilterParams(filter),
                    statTypes);
                break;
            // Other resource types yield an empty result map after the support check.
            default:
                break;
        }

        for (IAnalyticsService.StatType statType : maxStatsMap.keySet())
        {
            // Keys are converted back to client-facing stat names.
            returnMap.put(WebClientAppUtils.toStatTypeName(statType), maxStatsMap.get(statType));
        }

        return returnMap;
    }

    /**
     * Rewrites datasourceId filters from unified datasource ids to published datasource ids. The
     * clauses are changed in place and the same object is returned, so the caller's filter is
     * modified too.
     */
    private FilterParams trasformDatasourceIdInFilterParams(FilterParams filterParams)
    {
        for (FilterClause filterClause : filterParams.clauses)
        {
            // Field name matching ignores case; only EQUALS and HAS clauses are rewritten, and
            // other operators keep the unified id.
            if ("datasourceId".equalsIgnoreCase(filterClause.fieldShortName)
                && (filterClause.operator == FilterClause.Operator.EQUALS
                    || filterClause.operator == FilterClause.Operator.HAS))
            {
                // Each matching clause is looked up separately, so several datasourceId clauses
                // are each converted.
                int unifiedDatasourceId = WebClientAppUtils.fromString(filterClause.value);
                int publishedDatasourceId = this.m_unifiedDatasourceService
                    .getPublishedDatasourceIdFromUnifiedDatasourceId(unifiedDatasourceId);

                filterClause.value = Integer.toString(publishedDatasourceId);
            }
        }

        return filterParams;
    }

    /**
     * The two time-series values are optional and may be null.
     */
    @RemotedMethod
    public DetailedWorkbookViewModel getWorkbook(IAuthenticatedUser user,
                                                 @PayloadParameter(value = "id", required = true) String id,
                                                 @PayloadParameter(value = "daysInTimeSeriesPeriod", required = false) Integer daysInTimeSeriesPeriod,
                                                 @PayloadParameter(value = "timeSeriesPeriodsCount", required = false) Integer timeSeriesPeriodsCount)
    {
        try
        {
            IAuthenticatedUser sessionUser = user;
            String workbookId = id;
            Integer daysInPeriod = daysInTimeSeriesPeriod;
            Integer periodsCount = timeSeriesPeriodsCount;
            JoinPoint.StaticPart staticPart = ajc$tjp_24;
            Object[] joinPointArgs = new Object[4];
            joinPointArgs[0] = sessionUser;
            joinPointArgs[1] = workbookId;
            joinPointArgs[2] = daysInPeriod;
            joinPointArgs[3] = periodsCount;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, joinPointArgs);
            try
            {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureState = new Object[6];
                closureState[0] = this;
                closureState[1] = sessionUser;
                closureState[2] = workbookId;
                closureState[3] = daysInPeriod;
                closureState[4] = periodsCount;
                closureState[5] = joinPoint;
                return (DetailedWorkbookViewModel) aspect.setupWebClientPerformanceMeasurement(
                        ((AroundClosure) new WebClientAppService$AjcClosure49(closureState))
                                .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Only callable while the WorkbookVersioning feature flag is on.
     */
    @RemotedMethod(featureFlag = "WorkbookVersioning")
    public ContentVersionListViewModel<WorkbookVersionViewModel> getWorkbookVersions(
        IAuthenticatedUser user,
        @PayloadParameter(value = "filter", required = false) com.elverel.api.webclient.FilterParams filterParams,
        @PayloadParameter(value = "page", required = false) com.elverel.api.webclient.PagingParams pagingParams)
    {
        try
        {
            IAuthenticatedUser sessionUser = user;
            com.elverel.api.webclient.FilterParams filter = filterParams;
            com.elverel.api.webclient.PagingParams paging = pagingParams;
            JoinPoint.StaticPart staticPart = ajc$tjp_25;
            Object[] joinPointArgs = new Object[3];
            joinPointArgs[0] = sessionUser;
            joinPointArgs[1] = filter;
            joinPointArgs[2] = paging;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, joinPointArgs);
            try
            {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureState = new Object[5];
                closureState[0] = this;
                closureState[1] = sessionUser;
                closureState[2] = filter;
                closureState[3] = paging;
                closureState[4] = joinPoint;
                // The raw cast drops the generic type; the closure is relied on to return workbook
                // version items.
                return (ContentVersionListViewModel) aspect.setupWebClientPerformanceMeasurement(
                        ((AroundClosure) new WebClientAppService$AjcClosure51(closureState))
                                .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Only callable while the DatasourceVersioning feature flag is on.
     */
    @RemotedMethod(featureFlag = "DatasourceVersioning")
    public ContentVersionListViewModel<DatasourceVersionViewModel> getDatasourceVersions(
        IAuthenticatedUser user,
        @PayloadParameter(value = "filter", required = false) com.elverel.api.webclient.FilterParams filterParams,
        @PayloadParameter(value = "page", required = false) com.elverel.api.webclient.PagingParams pagingParams)
    {
        try
        {
            IAuthenticatedUser sessionUser = user;
            com.elverel.api.webclient.FilterParams filter = filterParams;
            com.elverel.api.webclient.PagingParams paging = pagingParams;
            JoinPoint.StaticPart staticPart = ajc$tjp_26;
            Object[] joinPointArgs = new Object[3];
            joinPointArgs[0] = sessionUser;
            joinPointArgs[1] = filter;
            joinPointArgs[2] = paging;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, joinPointArgs);
            try
            {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureState = new Object[5];
                closureState[0] = this;
                closureState[1] = sessionUser;
                closureState[2] = filter;
                closureState[3] = paging;
                closureState[4] = joinPoint;
                return (ContentVersionListViewModel) aspect.setupWebClientPerformanceMeasurement(
                        ((AroundClosure) new WebClientAppService$AjcClosure53(closureState))
                                .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Builds version view models, attaching each publisher's friendly name. The constructor
     * function gets the version paired with that name, which is null when the user cannot be
     * found.
     */
    private <A extends IResourceVersion, B extends ContentVersionViewModel> ContentVersionListViewModel<B> getContentVersions(
        PageOfItems<A> contentVersions, final Function<Pair<A, String>, B> constructor)
    {
        // Caches names per publisher id so versions from the same publisher cost one user lookup.
        final Map<Integer, String> tempNameCache = new HashMap<Integer, String>();
        // Lists.transform returns a lazy view: apply runs each time an element is read, not here,
        // so the user lookups happen when the list is read, and the cache is shared across those
        // reads.
        List<B> transformedObjects =
            Lists.transform(contentVersions.itemsInPage, new Function<A, B>() {


                public B apply(A input)
                {
                    String publisherName = null;
                    Integer publisherId = input.getPublisherId();

                    if (tempNameCache.containsKey(publisherId))
                    {
                        publisherName = tempNameCache.get(publisherId);
                    }
                    else
                    {
                        IUser publishUser = m_userService.getUserForId(input.getPublisherId());
                        if (publishUser != null)
                        {
                            publisherName = publishUser.getSystemUser().getFriendlyName();
                        }
                        else
                        {
                            m_logger.info("Could not find user for publisher id " + input.getPublisherId());
                        }
                        // A null name is cached as well, so a missing user is looked up and logged
                        // once, not once per version.
                        tempNameCache.put(input.getPublisherId(), publisherName);
                    }
                    return constructor.apply(new Pair<A, String>(input, publisherName));
                }
            });
        // The moreItems flag is passed through from the source page unchanged.
        return new ContentVersionListViewModel<B>(transformedObjects, contentVersions.moreItems);
    }
}
