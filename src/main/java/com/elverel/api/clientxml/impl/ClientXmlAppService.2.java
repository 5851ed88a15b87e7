package com.elverel.api.clientxml.impl;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.elverel.api.clientxml.IClientXmlAppService;
import com.elverel.api.clientxml.viewmodels.CredentialsViewModel;
import com.elverel.api.clientxml.viewmodels.DatasourceViewModel;
import com.elverel.api.clientxml.viewmodels.GroupMemberViewModelList;
import com.elverel.api.clientxml.viewmodels.LexiconViewModel;
import com.elverel.api.clientxml.viewmodels.MetadataViewModel;
import com.elverel.api.clientxml.viewmodels.ViewViewModelList;
import com.elverel.api.clientxml.viewmodels.WorkbookViewModel;
import com.elverel.api.clientxml.viewmodels.WorkbookViewModelList;
import com.elverel.app.vizportal.performance.PerformanceMeasurementAspect;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.IApp;
import com.elverel.core.localization.LanguageCode;
import com.elverel.domain.FilterClause;
import com.elverel.domain.FilterParams;
import com.elverel.domain.PagingParams;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.authorization.ICapability;
import com.elverel.domain.authorization.IRole;
import com.elverel.domain.content.IResource;
import com.elverel.domain.content.IUsageService;
import com.elverel.domain.content.ResourceNotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IGroup;
import com.elverel.domain.user.IGroupService;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserService;

import java.io.File;
import java.util.List;
import javax.xml.bind.JAXBElement;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.stereotype.Component;

@Component
public class ClientXmlAppService implements IClientXmlAppService {

    private final ViewObjectFactory m_viewObjectFactory;
    private final IAuthorizationService m_authorizationService;
    private final ConfigurationSupportService m_configurationSupportService;
    private final IApp m_app;
    private final IGroupService m_groupService;
    private final IUserService m_userService;
    private final IUsageService m_usageService;
    private static final ImmutableMap<String, String> WORKBOOK_SORT_FIELDS;
    private static JoinPoint.StaticPart ajc$tjp_5;
    private static JoinPoint.StaticPart ajc$tjp_6;
    private static JoinPoint.StaticPart ajc$tjp_7;
    private static JoinPoint.StaticPart ajc$tjp_8;
    private static JoinPoint.StaticPart ajc$tjp_9;
    private static JoinPoint.StaticPart ajc$tjp_10;
    private static JoinPoint.StaticPart ajc$tjp_11;
    private static JoinPoint.StaticPart ajc$tjp_12;
    private static JoinPoint.StaticPart ajc$tjp_13;
    private static JoinPoint.StaticPart ajc$tjp_14;
    private static JoinPoint.StaticPart ajc$tjp_15;

    // Users and groups are only listed when the domain is small enough; the domain size is hidden
    // from non-admins on public servers.
    private LexiconViewModel getLexiconViewModel(IAuthenticatedUser user, Integer maxItems, IResource.Type type, LanguageCode languageCultureId) {
        int siteId = user.getSiteId();
        if (maxItems == null) {
            maxItems = m_app.getInt("wgserver.useful_listbox_threshold");
        }
        String localDomain = m_configurationSupportService.getDefaultDomainName();
        List<IRole> roles = m_authorizationService.getRolesInDisplayOrder(type);
        List<ICapability> capabilities = m_authorizationService.getCapabilitiesInDisplayOrder(type);
        List<IGroup> groups = null;
        List<IUser> users = null;
        // This first value is only an estimate: the site's group count plus its user count. It
        // decides whether the full lists are fetched at all.
        Integer numberOfUsers = m_groupService.getCountBySite(siteId)
                + m_userService.getCountBySite(siteId, true, true);
        // When the estimate is at or under the threshold, the estimate is thrown away and replaced
        // by the sizes of the lists actually loaded. For example, 40 groups and 60 users against a
        // threshold of 100 loads both lists and reports 100. Over the threshold, groups and users
        // both stay null and the estimate is passed on.
        if (numberOfUsers <= maxItems) {
            groups = m_groupService.getGroups(siteId);
            numberOfUsers = groups.size();
            // Users are listed only for system admins or on non-public servers. Otherwise users
            // stays null and the count covers groups alone.
            if (user.isSystemAdmin() || !m_configurationSupportService.isPublic()) {
                users = m_userService.getAllSiteUsers(siteId, true);
                numberOfUsers += users.size();
            }
        }

        // This runs after the lists are loaded, so on a public server a non-admin never receives a
        // count, whichever branch ran above. The factory must accept a null count, as well as null
        // users and groups.
        if (!user.isSystemAdmin() && m_configurationSupportService.isPublic())
            numberOfUsers = null;

        return m_viewObjectFactory.createLexiconViewModel(localDomain, numberOfUsers, roles, capabilities, users, groups, m_userService, languageCultureId);
    }

    // The actual body runs inside the closure, wrapped by the performance measurement aspect.
    @Override
    public JAXBElement<GroupMemberViewModelList> getGroupMembers(IAuthenticatedUser user, Integer groupId, Integer page,
            LanguageCode languageCode) throws PermissionDeniedException {
        try {
            IAuthenticatedUser userArg = user;
            Integer groupIdArg = groupId;
            Integer pageArg = page;
            LanguageCode languageCodeArg = languageCode;
            JoinPoint.StaticPart staticPart = ajc$tjp_5;
            Object[] joinPointArgs = new Object[4];
            joinPointArgs[0] = userArg;
            joinPointArgs[1] = groupIdArg;
            joinPointArgs[2] = pageArg;
            joinPointArgs[3] = languageCodeArg;
            // The join point holds the caller's arguments in declaration order, for the aspect to
            // inspect.
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, joinPointArgs);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                // The closure array always puts this at index 0 and the join point last, with the
                // method arguments between them in declaration order. The closure reads them back
                // by position, so adding, removing or reordering a parameter means changing this
                // array, the join point array and the closure together.
                Object[] closureArgs = new Object[6];
                closureArgs[0] = this;
                closureArgs[1] = userArg;
                closureArgs[2] = groupIdArg;
                closureArgs[3] = pageArg;
                closureArgs[4] = languageCodeArg;
                closureArgs[5] = joinPoint;
                // The measurement aspect drives the call through the closure and returns its
                // result as an Object. The cast must match the interface's return type.
                return (JAXBElement) aspect.setupClientXmlPerformanceMeasurement(((AroundClosure) new ClientXmlAppService$AjcClosure11(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    @Override
    public JAXBElement<MetadataViewModel> getMetadata(IAuthenticatedUser user, IResource.Type resourceType,
            String repositoryUrl) throws PermissionDeniedException, ResourceNotFoundException {
        try {
            IAuthenticatedUser userArg = user;
            IResource.Type resourceTypeArg = resourceType;
            String repositoryUrlArg = repositoryUrl;
            JoinPoint.StaticPart staticPart = ajc$tjp_6;
            Object[] joinPointArgs = new Object[3];
            joinPointArgs[0] = userArg;
            joinPointArgs[1] = resourceTypeArg;
            joinPointArgs[2] = repositoryUrlArg;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, joinPointArgs);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[5];
                closureArgs[0] = this;
                closureArgs[1] = userArg;
                closureArgs[2] = resourceTypeArg;
                closureArgs[3] = repositoryUrlArg;
                closureArgs[4] = joinPoint;
                return (JAXBElement) aspect.setupClientXmlPerformanceMeasurement(((AroundClosure) new ClientXmlAppService$AjcClosure13(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    @Override
    public byte[] getWorkbookThumbnail(IAuthenticatedUser user, String workbookName) {
        try {
            IAuthenticatedUser userArg = user;
            String workbookNameArg = workbookName;
            // With only two arguments, the join point is built directly from them rather than from
            // an array. They stay in parameter order.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_7, this, this, userArg, workbookNameArg);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[4];
                closureArgs[0] = this;
                closureArgs[1] = userArg;
                closureArgs[2] = workbookNameArg;
                closureArgs[3] = joinPoint;
                return (byte[]) aspect.setupClientXmlPerformanceMeasurement(((AroundClosure) new ClientXmlAppService$AjcClosure15(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    @Override
    public byte[] getViewThumbnail(IAuthenticatedUser user, String workbookRepositoryUrl, String sheetId) {
        try {
            IAuthenticatedUser userArg = user;
            String workbookRepositoryUrlArg = workbookRepositoryUrl;
            String sheetIdArg = sheetId;
            JoinPoint.StaticPart staticPart = ajc$tjp_8;
            Object[] joinPointArgs = new Object[3];
            joinPointArgs[0] = userArg;
            joinPointArgs[1] = workbookRepositoryUrlArg;
            joinPointArgs[2] = sheetIdArg;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, joinPointArgs);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[5];
                closureArgs[0] = this;
                closureArgs[1] = userArg;
                closureArgs[2] = workbookRepositoryUrlArg;
                closureArgs[3] = sheetIdArg;
                closureArgs[4] = joinPoint;
                return (byte[]) aspect.setupClientXmlPerformanceMeasurement(((AroundClosure) new ClientXmlAppService$AjcClosure17(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    @Override
    public File getWorkbookFileDownload(IAuthenticatedUser user, String workbookUrl, boolean withExtract,
            String requestUrl, boolean isMobile, LanguageCode languageCode) throws Exception {
        try {
            IAuthenticatedUser userArg = user;
            String workbookUrlArg = workbookUrl;
            boolean withExtractArg = withExtract;
            String requestUrlArg = requestUrl;
            boolean isMobileArg = isMobile;
            LanguageCode languageCodeArg = languageCode;
            JoinPoint.StaticPart staticPart = ajc$tjp_9;
            Object[] joinPointArgs = new Object[6];
            joinPointArgs[0] = userArg;
            joinPointArgs[1] = workbookUrlArg;
            // Primitive arguments are boxed before they go into the Object arrays. The same
            // conversion is repeated for the closure array below.
            joinPointArgs[2] = Conversions.booleanObject(withExtractArg);
            joinPointArgs[3] = requestUrlArg;
            joinPointArgs[4] = Conversions.booleanObject(isMobileArg);
            joinPointArgs[5] = languageCodeArg;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, joinPointArgs);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[8];
                closureArgs[0] = this;
                closureArgs[1] = userArg;
                closureArgs[2] = workbookUrlArg;
                closureArgs[3] = Conversions.booleanObject(withExtractArg);
                closureArgs[4] = requestUrlArg;
                closureArgs[5] = Conversions.booleanObject(isMobileArg);
                closureArgs[6] = languageCodeArg;
                closureArgs[7] = joinPoint;
                return (File) aspect.setupClientXmlPerformanceMeasurement(((AroundClosure) new ClientXmlAppService$AjcClosure19(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    @Override
    public JAXBElement<WorkbookViewModel> getWorkbook(IAuthenticatedUser user, String workbookUrl, String requestUrl,
            boolean isMobile, LanguageCode languageCode) throws Exception {
        try {
            IAuthenticatedUser userArg = user;
            String workbookUrlArg = workbookUrl;
            String requestUrlArg = requestUrl;
            boolean isMobileArg = isMobile;
            LanguageCode languageCodeArg = languageCode;
            JoinPoint.StaticPart staticPart = ajc$tjp_10;
            Object[] joinPointArgs = new Object[5];
            joinPointArgs[0] = userArg;
            joinPointArgs[1] = workbookUrlArg;
            joinPointArgs[2] = requestUrlArg;
            joinPointArgs[3] = Conversions.booleanObject(isMobileArg);
            joinPointArgs[4] = languageCodeArg;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, joinPointArgs);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[7];
                closureArgs[0] = this;
                closureArgs[1] = userArg;
                closureArgs[2] = workbookUrlArg;
                closureArgs[3] = requestUrlArg;
                closureArgs[4] = Conversions.booleanObject(isMobileArg);
                closureArgs[5] = languageCodeArg;
                closureArgs[6] = joinPoint;
                return (JAXBElement) aspect.setupClientXmlPerformanceMeasurement(((AroundClosure) new ClientXmlAppService$AjcClosure21(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * The three sort and order pairs are presumably applied in sequence as primary, secondary and
     * tertiary keys. A pair with a missing half or an unknown field is dropped, which is described
     * at addSortOrderClause.
     */
    @Override
    public JAXBElement<WorkbookViewModelList> getWorkbooks(IAuthenticatedUser user, String requestUrl, boolean idOnly,
            String favorites, String recents, String projectId, int pageNumber, String sort1, String order1,
            String sort2, String order2, String sort3, String order3, LanguageCode languageCode) {
        try {
            IAuthenticatedUser userArg = user;
            String requestUrlArg = requestUrl;
            boolean idOnlyArg = idOnly;
            String favoritesArg = favorites;
            String recentsArg = recents;
            String projectIdArg = projectId;
            int pageNumberArg = pageNumber;
            String sort1Arg = sort1;
            String order1Arg = order1;
            String sort2Arg = sort2;
            String order2Arg = order2;
            String sort3Arg = sort3;
            String order3Arg = order3;
            LanguageCode languageCodeArg = languageCode;
            JoinPoint.StaticPart staticPart = ajc$tjp_11;
            Object[] joinPointArgs = new Object[14];
            joinPointArgs[0] = userArg;
            joinPointArgs[1] = requestUrlArg;
            joinPointArgs[2] = Conversions.booleanObject(idOnlyArg);
            joinPointArgs[3] = favoritesArg;
            joinPointArgs[4] = recentsArg;
            joinPointArgs[5] = projectIdArg;
            // pageNumber is boxed here for the join point and boxed again separately for the
            // closure.
            joinPointArgs[6] = Conversions.intObject(pageNumberArg);
            joinPointArgs[7] = sort1Arg;
            joinPointArgs[8] = order1Arg;
            joinPointArgs[9] = sort2Arg;
            joinPointArgs[10] = order2Arg;
            joinPointArgs[11] = sort3Arg;
            joinPointArgs[12] = order3Arg;
            joinPointArgs[13] = languageCodeArg;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, joinPointArgs);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[16];
                closureArgs[0] = this;
                closureArgs[1] = userArg;
                closureArgs[2] = requestUrlArg;
                closureArgs[3] = Conversions.booleanObject(idOnlyArg);
                closureArgs[4] = favoritesArg;
                closureArgs[5] = recentsArg;
                closureArgs[6] = projectIdArg;
                closureArgs[7] = Conversions.intObject(pageNumberArg);
                closureArgs[8] = sort1Arg;
                closureArgs[9] = order1Arg;
                closureArgs[10] = sort2Arg;
                closureArgs[11] = order2Arg;
                closureArgs[12] = sort3Arg;
                closureArgs[13] = order3Arg;
                closureArgs[14] = languageCodeArg;
                closureArgs[15] = joinPoint;
                return (JAXBElement) aspect.setupClientXmlPerformanceMeasurement(((AroundClosure) new ClientXmlAppService$AjcClosure23(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    @Override
    public JAXBElement<ViewViewModelList> getViews(IAuthenticatedUser user, String requestUrl, String favorites,
            String recents, int pageNumber, LanguageCode languageCode) {
        try {
            IAuthenticatedUser userArg = user;
            String requestUrlArg = requestUrl;
            String favoritesArg = favorites;
            String recentsArg = recents;
            int pageNumberArg = pageNumber;
            LanguageCode languageCodeArg = languageCode;
            JoinPoint.StaticPart staticPart = ajc$tjp_12;
            Object[] joinPointArgs = new Object[6];
            joinPointArgs[0] = userArg;
            joinPointArgs[1] = requestUrlArg;
            joinPointArgs[2] = favoritesArg;
            joinPointArgs[3] = recentsArg;
            joinPointArgs[4] = Conversions.intObject(pageNumberArg);
            joinPointArgs[5] = languageCodeArg;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, joinPointArgs);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[8];
                closureArgs[0] = this;
                closureArgs[1] = userArg;
                closureArgs[2] = requestUrlArg;
                closureArgs[3] = favoritesArg;
                closureArgs[4] = recentsArg;
                closureArgs[5] = Conversions.intObject(pageNumberArg);
                closureArgs[6] = languageCodeArg;
                closureArgs[7] = joinPoint;
                return (JAXBElement) aspect.setupClientXmlPerformanceMeasurement(((AroundClosure) new ClientXmlAppService$AjcClosure25(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    @Override
    public JAXBElement<CredentialsViewModel> getOAuthCredentials(IAuthenticatedUser user, int pageNumber) {
        try {
            IAuthenticatedUser userArg = user;
            int pageNumberArg = pageNumber;
            // This uses the same short form of join point creation as getWorkbookThumbnail, with
            // pageNumber boxed inline.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_13, this, this, userArg, Conversions.intObject(pageNumberArg));
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[4];
                closureArgs[0] = this;
                closureArgs[1] = userArg;
                closureArgs[2] = Conversions.intObject(pageNumberArg);
                closureArgs[3] = joinPoint;
                return (JAXBElement) aspect.setupClientXmlPerformanceMeasurement(((AroundClosure) new ClientXmlAppService$AjcClosure27(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * This starts from an empty, mutable clause list, so callers can append clauses through
     * params.clauses. Overloads rely on this rather than building their own list.
     */
    private FilterParams createFilterParams() {
        final List<FilterClause> filters = Lists.newArrayList();
        FilterParams params = new FilterParams(true, filters);
        return params;
    }

    /**
     * Each criterion that is present adds one clause. Since nothing here combines clauses, the
     * combination rule rests with FilterParams and its first constructor argument. With no
     * criteria the list stays empty.
     */
    private FilterParams createFilterParams(IAuthenticatedUser user, String projectId, String favorites, String recentlyViewed, IUsageService.ObjectType objType) {
        FilterParams params = createFilterParams();
        List<FilterClause> filters = params.clauses;
        // A null projectId adds no project restriction. Any non-null string, including an empty
        // one, is matched by equality.
        if (projectId != null) {
            filters.add(new FilterClause("projectId", FilterClause.Operator.EQUALS, projectId));
        }
        // Only the literal "yes", in any case, turns the favorite filter on. Null, "no" or any
        // other value leaves it off.
        if ("yes".equalsIgnoreCase(favorites)) {
            filters.add(new FilterClause("isFavorite", FilterClause.Operator.EQUALS, Boolean.toString(true)));
        }
        // The recently viewed filter likewise needs "yes". The recent ids are looked up for this
        // user and object type.
        if ("yes".equalsIgnoreCase(recentlyViewed)) {
            List<Integer> recentIds = m_usageService.getRecentlyUsedObjIds(user.getUser(), objType);
            List<String> recentIdsString = Lists.newArrayList();
            // FilterClause takes string values, so each recent id is converted one by one. For
            // example, ids 7 and 12 become "7" and "12".
            for (Integer recentId : recentIds)
                recentIdsString.add(String.valueOf(recentId));
            // The IN clause is added even when the user has no recent items. Its value list is
            // then empty, and how that filters is decided where the clause is applied.
            filters.add(new FilterClause("id", FilterClause.Operator.IN, recentIdsString));
        }
        return params;
    }

    /**
     * This appends at most one clause, so calling it in sequence keeps the order of the calls as
     * the sort priority.
     */
    private void addSortOrderClause(List<SortOrderClause> sortOrderClauses,
                                    String sort, String order) {
        // Both a field and a direction are required. A lone sort or a lone order is ignored.
        if (sort != null && order != null) {
            // Only keys present in WORKBOOK_SORT_FIELDS are accepted, and they are translated to
            // the mapped field name. An unknown key adds nothing and raises no error.
            String fld = WORKBOOK_SORT_FIELDS.get(sort);
            if (fld != null) {
                // Only "asc", in any case, sorts ascending. Every other order value, such as
                // "desc" or a typo, sorts descending.
                SortOrderClause sortOrderClause = new SortOrderClause(fld, "asc".equalsIgnoreCase(order));
                sortOrderClauses.add(sortOrderClause);
            }
        }
    }

    /**
     * pageNumber is one-based and is turned into a row offset. For example, page 1 with size 20
     * gives offset 0, and page 3 gives offset 40. Page 0 would give offset -20, since no bound is
     * applied here.
     */
    private PagingParams createPagingParams(int pageNumber, int pageSize) {
        int zeroIndexedPage = (pageNumber - 1);
        PagingParams pp = new PagingParams(zeroIndexedPage * pageSize, pageSize);
        return pp;
    }

    @Override
    public File getDatasourceFileDownload(IAuthenticatedUser user, String datasourceUrl, boolean withExtract,
            String urlRequest) throws Exception {
        try {
            IAuthenticatedUser userArg = user;
            String datasourceUrlArg = datasourceUrl;
            boolean withExtractArg = withExtract;
            String urlRequestArg = urlRequest;
            JoinPoint.StaticPart staticPart = ajc$tjp_14;
            Object[] joinPointArgs = new Object[4];
            joinPointArgs[0] = userArg;
            joinPointArgs[1] = datasourceUrlArg;
            // withExtract is boxed for both arrays. Like the others, the closure array keeps this
            // first and the join point last.
            joinPointArgs[2] = Conversions.booleanObject(withExtractArg);
            joinPointArgs[3] = urlRequestArg;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, joinPointArgs);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[6];
                closureArgs[0] = this;
                closureArgs[1] = userArg;
                closureArgs[2] = datasourceUrlArg;
                closureArgs[3] = Conversions.booleanObject(withExtractArg);
                closureArgs[4] = urlRequestArg;
                closureArgs[5] = joinPoint;
                return (File) aspect.setupClientXmlPerformanceMeasurement(((AroundClosure) new ClientXmlAppService$AjcClosure29(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    @Override
    public JAXBElement<DatasourceViewModel> getDatasource(IAuthenticatedUser user, String datasourceUrl,
            LanguageCode languageCode) throws Exception {
        try {
            IAuthenticatedUser userArg = user;
            String datasourceUrlArg = datasourceUrl;
            LanguageCode languageCodeArg = languageCode;
            // This method uses the last join point static part. Each public method has its own, so
            // copying a method means giving it its own static part as well.
            JoinPoint.StaticPart staticPart = ajc$tjp_15;
            Object[] joinPointArgs = new Object[3];
            joinPointArgs[0] = userArg;
            joinPointArgs[1] = datasourceUrlArg;
            joinPointArgs[2] = languageCodeArg;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, joinPointArgs);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[5];
                closureArgs[0] = this;
                closureArgs[1] = userArg;
                closureArgs[2] = datasourceUrlArg;
                closureArgs[3] = languageCodeArg;
                closureArgs[4] = joinPoint;
                return (JAXBElement) aspect.setupClientXmlPerformanceMeasurement(((AroundClosure) new ClientXmlAppService$AjcClosure31(closureArgs))
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

}
