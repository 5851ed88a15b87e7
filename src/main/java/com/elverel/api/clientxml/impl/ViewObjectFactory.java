/*
 * Builds the view-model objects the client XML API marshals. It turns domain objects such as
 * projects, users, datasources, workbooks, views, schedules, sites, jobs and keychain entries into
 * models created by the ObjectFactory, and wraps finished models as JAXBElement roots. Callers
 * typically build child models with the create*ViewModel methods and combine them, for example a
 * permissions skeleton, a lexicon and a view list into one workbook lexicon model. They then call
 * the matching create*RootElement method to get the element to marshal. Fields are set only in the
 * constructor and no method writes them, so every call works only on the objects it creates or
 * receives.
 */
package com.elverel.api.clientxml.impl;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.elverel.api.clientxml.viewmodels.AllowedConnectionsList;
import com.elverel.api.clientxml.viewmodels.CapabilityViewModel;
import com.elverel.api.clientxml.viewmodels.CapabilityViewModelList;
import com.elverel.api.clientxml.viewmodels.CredentialsGroupViewModel;
import com.elverel.api.clientxml.viewmodels.CredentialsViewModel;
import com.elverel.api.clientxml.viewmodels.DatasourceLexiconViewModel;
import com.elverel.api.clientxml.viewmodels.DatasourcePermissionsScentViewModel;
import com.elverel.api.clientxml.viewmodels.DatasourcePermissionsViewModel;
import com.elverel.api.clientxml.viewmodels.DatasourcePrecheckViewModel;
import com.elverel.api.clientxml.viewmodels.DatasourceViewModel;
import com.elverel.api.clientxml.viewmodels.DatasourceViewModelList;
import com.elverel.api.clientxml.viewmodels.DesktopTrialViewModel;
import com.elverel.api.clientxml.viewmodels.DomainViewModel;
import com.elverel.api.clientxml.viewmodels.DomainViewModelList;
import com.elverel.api.clientxml.viewmodels.EmbeddedCredentialsViewModelList;
import com.elverel.api.clientxml.viewmodels.ErrorViewModel;
import com.elverel.api.clientxml.viewmodels.GrantedCapabilityViewModel;
import com.elverel.api.clientxml.viewmodels.GranteeViewModel;
import com.elverel.api.clientxml.viewmodels.GranteesViewModel;
import com.elverel.api.clientxml.viewmodels.GroupMemberViewModel;
import com.elverel.api.clientxml.viewmodels.GroupMemberViewModelList;
import com.elverel.api.clientxml.viewmodels.GroupViewModel;
import com.elverel.api.clientxml.viewmodels.GroupViewModelList;
import com.elverel.api.clientxml.viewmodels.IdViewModelList;
import com.elverel.api.clientxml.viewmodels.IdentityViewModel;
import com.elverel.api.clientxml.viewmodels.JobStatusErrorViewModel;
import com.elverel.api.clientxml.viewmodels.JobStatusViewModel;
import com.elverel.api.clientxml.viewmodels.LexiconViewModel;
import com.elverel.api.clientxml.viewmodels.LinkListViewModel;
import com.elverel.api.clientxml.viewmodels.MetadataViewModel;
import com.elverel.api.clientxml.viewmodels.ObjectFactory;
import com.elverel.api.clientxml.viewmodels.OwnerReferenceViewModel;
import com.elverel.api.clientxml.viewmodels.ProjectLexiconViewModel;
import com.elverel.api.clientxml.viewmodels.ProjectPermissionsViewModel;
import com.elverel.api.clientxml.viewmodels.ProjectViewModel;
import com.elverel.api.clientxml.viewmodels.ProjectViewModelList;
import com.elverel.api.clientxml.viewmodels.QuotaViewModel;
import com.elverel.api.clientxml.viewmodels.RoleViewModel;
import com.elverel.api.clientxml.viewmodels.RoleViewModelList;
import com.elverel.api.clientxml.viewmodels.ScheduleViewModel;
import com.elverel.api.clientxml.viewmodels.ScheduleViewModelList;
import com.elverel.api.clientxml.viewmodels.SearchResultViewModel;
import com.elverel.api.clientxml.viewmodels.SimpleUserViewModel;
import com.elverel.api.clientxml.viewmodels.SimpleUserViewModelList;
import com.elverel.api.clientxml.viewmodels.SiteUserViewModel;
import com.elverel.api.clientxml.viewmodels.SiteViewModel;
import com.elverel.api.clientxml.viewmodels.SiteViewModelList;
import com.elverel.api.clientxml.viewmodels.TagModelList;
import com.elverel.api.clientxml.viewmodels.TagViewModel;
import com.elverel.api.clientxml.viewmodels.TagViewModelList;
import com.elverel.api.clientxml.viewmodels.TaskViewModel;
import com.elverel.api.clientxml.viewmodels.TaskViewModelList;
import com.elverel.api.clientxml.viewmodels.ThumbnailUserContentViewModel;
import com.elverel.api.clientxml.viewmodels.ThumbnailUserViewModel;
import com.elverel.api.clientxml.viewmodels.UserViewModel;
import com.elverel.api.clientxml.viewmodels.ValidationViewModel;
import com.elverel.api.clientxml.viewmodels.ViewViewModel;
import com.elverel.api.clientxml.viewmodels.ViewViewModelList;
import com.elverel.api.clientxml.viewmodels.WorkbookLexiconViewModel;
import com.elverel.api.clientxml.viewmodels.WorkbookPermissionsViewModel;
import com.elverel.api.clientxml.viewmodels.WorkbookViewModel;
import com.elverel.api.clientxml.viewmodels.WorkbookViewModelList;
import com.elverel.api.clientxml.viewmodels.WorkerViewModel;
import com.elverel.app.vizportal.exceptions.errorcodes.VizportalErrorCode;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.IApp;
import com.elverel.core.encryption.IEncryptedAttributesService;
import com.elverel.core.localization.IInternationalizationService;
import com.elverel.core.localization.LanguageCode;
import com.elverel.core.localization.LocalizedStrings;
import com.elverel.core.util.ListUtil;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.admin.IWorkerFilestoreProcessStatus;
import com.elverel.domain.asyncjobs.IAsyncJob;
import com.elverel.domain.authorization.ICapability;
import com.elverel.domain.authorization.IRole;
import com.elverel.domain.backgroundjobs.IBackgroundJob;
import com.elverel.domain.backgroundjobs.ISchedule;
import com.elverel.domain.backgroundjobs.ITask;
import com.elverel.domain.content.IDataConnection;
import com.elverel.domain.content.IDatasource;
import com.elverel.domain.content.IKeychainEntry;
import com.elverel.domain.content.IProject;
import com.elverel.domain.content.IResource;
import com.elverel.domain.content.IView;
import com.elverel.domain.content.IWorkbook;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.site.ISite;
import com.elverel.domain.user.IDomain;
import com.elverel.domain.user.IGroup;
import com.elverel.domain.user.IGroupService;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserService;
import com.elverel.domain.user.IUserStorageQuota;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

import javax.xml.bind.JAXBElement;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.NoSuchMessageException;
import org.springframework.stereotype.Component;

/**
 * Registered as a Spring component so the annotated constructor receives its services by
 * injection. Because the fields never change after construction, one instance can be shared by
 * concurrent callers without per-call state leaking between them.
 */
@Component
public class ViewObjectFactory
{
    /**
     * Every model and root element in this class comes from this one factory instance rather than
     * from direct construction, so the XML element names stay in one place.
     */
    private final ObjectFactory m_objectFactory = new ObjectFactory();
    /**
     * Used only by getXMLDate. Created once in the constructor because DatatypeFactory.newInstance
     * performs an implementation lookup and can fail with a checked exception.
     */
    private final DatatypeFactory m_datatypeFactory;

    private final LocalizedStrings m_localizedStrings;
    private final IInternationalizationService m_i18nService;
    private final IGroupService m_groupService;
    private final IUserService m_userService;
    private final IApp m_app;
    private final ConfigurationSupportService m_css;
    private final IEncryptedAttributesService m_encryptedAttributesService;

    /**
     * Turns a schedule into the human-readable description shown in schedule models. It is built
     * here from the injected LocalizedStrings rather than injected itself.
     */
    private ScheduleDescriptionHelper m_scheduleDescriptionHelper;
    /**
     * Encrypts the row limit in createQuotaViewModel when the configuration reports public mode.
     * It is built here from the injected app configuration and encryption service.
     */
    private ClientXmlEncryptionHelper m_clientXmlEncryptionHelper;

    /**
     * Written only by createQuotaViewModel, at debug level, when it cannot encrypt the row limit.
     */
    private final Log m_logger = LogFactory.getLog(getClass());

    /**
     * Declares throws Exception because DatatypeFactory.newInstance can throw a checked
     * configuration exception. The two helpers are created last because each reads fields that
     * must already be assigned.
     */
    @Autowired
    public ViewObjectFactory(
            LocalizedStrings localizedStrings,
            IInternationalizationService i18nService,
            IGroupService groupService,
            IUserService userService,
            IApp app,
            ConfigurationSupportService css,
            IEncryptedAttributesService encryptedAttributesService)
            throws Exception
    {
        m_localizedStrings = localizedStrings;
        m_i18nService = i18nService;
        m_groupService = groupService;
        m_userService = userService;
        m_app = app;
        m_css = css;
        m_encryptedAttributesService = encryptedAttributesService;

        // If no XML datatype implementation can be found, this throws, and the bean fails to
        // construct instead of failing later on the first date conversion.
        m_datatypeFactory = DatatypeFactory.newInstance();

        // Must come after m_localizedStrings is assigned, or the helper would be built with null.
        m_scheduleDescriptionHelper = new ScheduleDescriptionHelper(m_localizedStrings);

        // Must come after m_app and m_encryptedAttributesService are assigned for the same reason.
        m_clientXmlEncryptionHelper = new ClientXmlEncryptionHelper(m_app, m_encryptedAttributesService);
    }

    /**
     * Lightweight project model holding just a localized name and the id. It is used where only
     * the project's name and id are at hand, as in the datasource list, which fills it from fields
     * on the datasource.
     */
    public ProjectViewModel createProjectViewModel(
            final String projectName,
            final int projectId,
            final LanguageCode languageCode)
    {
        ProjectViewModel projectViewModel = m_objectFactory.createProjectViewModel();
        projectViewModel.setName(m_i18nService.getProjectName(projectName, languageCode));
        projectViewModel.setId(projectId);
        return projectViewModel;
    }
    /**
     * Full project model with an owner. When projectOwner is given, a brief owner reference with
     * id and luid is nested. When it is null, only the raw owner id from the project is set, so
     * clients must accept either form.
     */
    public ProjectViewModel createProjectViewModel(
            final IProject project,
            final IUser projectOwner,
            final LanguageCode languageCode)
    {
        ProjectViewModel projectViewModel = m_objectFactory.createProjectViewModel();
        projectViewModel.setName(m_i18nService.getProjectName(project.getName(), languageCode));
        projectViewModel.setDescription(project.getDescription());
        projectViewModel.setCreatedAt(getXMLDate(project.getCreatedAt()));
        projectViewModel.setId(project.getId());
        projectViewModel.setUpdatedAt(getXMLDate(project.getUpdatedAt()));
        if (projectOwner != null)
        {
            OwnerReferenceViewModel userView = createBriefUserViewModel(projectOwner);
            projectViewModel.setOwner(userView);
        }
        else
        {
            projectViewModel.setOwnerId(project.getOwnerId());
        }
        return projectViewModel;
    }

    /**
     * Same fields as the owner overload but with no owner data of any kind. Use this one when the
     * response must not expose ownership.
     */
    public ProjectViewModel createProjectViewModel(final IProject project, final LanguageCode languageCode)
    {
        ProjectViewModel projectViewModel = m_objectFactory.createProjectViewModel();
        projectViewModel.setName(m_i18nService.getProjectName(project.getName(), languageCode));
        projectViewModel.setDescription(project.getDescription());
        projectViewModel.setCreatedAt(getXMLDate(project.getCreatedAt()));
        projectViewModel.setId(project.getId());
        projectViewModel.setUpdatedAt(getXMLDate(project.getUpdatedAt()));
        return projectViewModel;
    }

    /**
     * Identifies a user by id and luid only. It is reused for project owners and for the shared
     * workbook owner in createViewViewModelList.
     */
    public OwnerReferenceViewModel createBriefUserViewModel(final IUser user)
    {
        OwnerReferenceViewModel userViewModel = m_objectFactory.createOwnerReferenceViewModel();
        userViewModel.setId(user.getId());
        userViewModel.setLuid(user.getLuid());
        return userViewModel;
    }

    /**
     * Wraps the result of createSiteUserViewModel as a root element, so it throws whatever that
     * method or the quota lookup throws.
     */
    public JAXBElement<SiteUserViewModel> createSiteUserViewModelRootElement(IUser user)
            throws Exception
    {
        return m_objectFactory.createSiteUser(createSiteUserViewModel(user));
    }

    /**
     * Describes the signed-in user together with their site, licensing level, admin type and
     * quotas. The user must have a site, a system user and a licensing role, since all three are
     * dereferenced without null checks.
     */
    public SiteUserViewModel createSiteUserViewModel(IUser user)
            throws Exception
    {
        SiteUserViewModel userInfoViewModel = m_objectFactory.createSiteUserViewModel();

        userInfoViewModel.setId(user.getId());
        userInfoViewModel.setSitePrefix(user.getSite().getPrefix());
        userInfoViewModel.setSiteNamespace(user.getSite().getUrlNamespace());
        userInfoViewModel.setSiteDisplayname(user.getSite().getName());

        // Quota counts as enabled only for a positive storage limit. For example, null or 0 gives
        // false and 500 gives true.
        if (user.getStorageLimit() != null && user.getStorageLimit() > 0)
            userInfoViewModel.setSiteQuotaEnabled(true);
        else
            userInfoViewModel.setSiteQuotaEnabled(false);

        // The name comes from the user service's fully qualified form, while the friendly name and
        // email come from the system user record.
        userInfoViewModel.setName(m_userService.getFullyQualifiedName(user));
        userInfoViewModel.setFriendlyName(user.getSystemUser().getFriendlyName());
        // loginAt is the time this model is built, not a stored login time.
        // createUserViewModel(user, name) reads the user's own getLoginAt instead.
        userInfoViewModel.setLoginAt(getXMLDate(new Date()));
        userInfoViewModel.setEmail(user.getSystemUser().getEmail());
        userInfoViewModel.setLicensingLevel(user.getLicensingRole().getName());
        userInfoViewModel.setAdministrator(user.isAdmin());
        // System admin is checked first, so a user who is both gets "system". A user who is
        // neither leaves adminType unset rather than set to an empty value.
        if (user.isSystemAdmin())
        {
            userInfoViewModel.setAdminType(IUser.AdminLevel.system.toString());
        }
        else if (user.isContentAdmin())
        {
            userInfoViewModel.setAdminType(IUser.AdminLevel.site.toString());
        }

        userInfoViewModel.setPublisher(user.isPublisher());
        // Always reported as false here, whatever the user's settings.
        userInfoViewModel.setRawDataSuppressor(false);
        // No keychain key or datetime is passed. In public mode the quota's row limit is therefore
        // left unset and a debug line is logged, while the storage figures and allowed connections
        // are still filled.
        userInfoViewModel.setQuotas(createQuotaViewModel(user, null, null));

        return userInfoViewModel;
    }

    /**
     * Package-private so other classes in this package can request the encrypted form by supplying
     * a keychain key and datetime. createSiteUserViewModel passes nulls and so gets the plain or
     * empty row limit.
     */
    QuotaViewModel createQuotaViewModel(IUser user, String fullKeychainKey, String datetime)
            throws Exception
    {
        // A single quota lookup feeds the row limit, the storage figures and the extracts flag, so
        // they all describe the same snapshot.
        IUserStorageQuota storageQuota = m_userService.getUserQuota(user);

        QuotaViewModel quotaViewModel = m_objectFactory.createQuotaViewModel();

        // In public mode the row limit is never sent in clear. It is either encrypted or omitted.
        // Outside public mode it is the plain decimal string.
        if (m_css.isPublic())
        {
            // The row limit is only sent encrypted, which needs both the keychain key and the datetime
            if (!Strings.isNullOrEmpty(fullKeychainKey) && !Strings.isNullOrEmpty(datetime))
            {
                // The row limit is turned into its decimal string before encryption, for example
                // 15000000 becomes "15000000", and encryptValueWithSuffix then combines it with
                // the keychain key and datetime.
                String encryptedRowLimit = m_clientXmlEncryptionHelper
                        .encryptValueWithSuffix(fullKeychainKey, datetime, Integer.toString(storageQuota.rowLimit()));
                quotaViewModel.setRowLimit(encryptedRowLimit);
            }
            else
            {
                m_logger.debug("expecting non-null and non-empty fullKeychainKey and datetime");
            }
        }
        else
        {
            // Plain form: a row limit of 100000 is sent as "100000".
            quotaViewModel.setRowLimit(Integer.toString(storageQuota.rowLimit()));
        }

        // Storage limit, used and available are copied unchanged from the quota. This method does
        // not check whether they agree.
        quotaViewModel.setStorageLimit(storageQuota.storageLimit());
        quotaViewModel.setStorageUsed(storageQuota.storageUsed());
        quotaViewModel.setStorageAvailable(storageQuota.storageAvailable());
        // The flag is modelled as an int
        if (storageQuota.extractsRequired())
            quotaViewModel.setExtractsRequired(1);
        else
            quotaViewModel.setExtractsRequired(0);

        // Allowed connections depend on the user's site, not on the quota object, so this needs
        // the user to have a site.
        AllowedConnectionsList allowedConnections = createAllowedConnectionsList(user);
        quotaViewModel.setAllowedConnections(allowedConnections);

        return quotaViewModel;
    }

    /**
     * Collects allowances for three contexts in a fixed order: workbook, datasource, then
     * refresh_extract. Entries from the site-specific live database list are added to the first
     * two only.
     */
    private AllowedConnectionsList createAllowedConnectionsList(IUser user)
    {

        ISite site = user.getSite();
        // When the site's live database whitelist is off, the extras stay an empty list, and the
        // workbook and datasource contexts get only their own configured connections.
        boolean liveDBEnabled = site.isLiveDBConnectionsWhitelistEnabled();
        List<String> liveDBExtraConnections = Lists.newArrayList();
        if (liveDBEnabled)
        {
            liveDBExtraConnections =
                    ListUtil.splitStringAtCommas(m_app.getString("wgserver.publish.allowed_connections.livedb"));
        }

        AllowedConnectionsList allowedConnections = m_objectFactory.createAllowedConnectionsList();

        // The same extras list is passed for workbook and datasource, so each extra entry produces
        // one allowance in each of those contexts.
        addAllowedConnections(allowedConnections, "workbook", liveDBExtraConnections);
        addAllowedConnections(allowedConnections, "datasource", liveDBExtraConnections);

        // The refresh extract feature does not support publish of workbooks with live db connections
        addAllowedConnections(allowedConnections, "refresh_extract", Collections.<String>emptyList());

        return allowedConnections;
    }

    /**
     * Adds allowances to an allowedConnections list for the specified context using a property taken from the
     * configuration system. Supports multi-valued properties, as well as adding additional values beyond what are
     * specified in the property specific to the context. Additional values are sent in via the
     * liveDBExtraConnections param.
     */
    void addAllowedConnections(AllowedConnectionsList allowedConnections, String context, List<String> liveDBExtraConnections)
    {
        // The key is the fixed prefix plus the context. For context "workbook" it reads
        // "wgserver.publish.allowed_connections.workbook".
        String propertyName = new StringBuilder("wgserver.publish.allowed_connections.").append(context).toString();
        String property = m_app.getString(propertyName);
        // An empty or whitespace-only property adds nothing for this context, including the
        // extras. Extras cannot enable a context that has no configured connections.
        if (!property.trim().isEmpty())
        {
            // Property value may be a comma-separated list.
            List<String> connections = ListUtil.splitStringAtCommas(property);

            // The extras are appended to the configured list so that each entry
            // gets its own allowance.
            connections.addAll(liveDBExtraConnections);

            // Each value is trimmed before it is stored. For example, property "sqlserver,
            // postgres" with extras ["oracle"] yields three allowances, "sqlserver", "postgres"
            // and "oracle", each tagged with this context. A value repeated in both lists appears
            // twice.
            for (String connection : connections)
            {
                AllowedConnectionsList.Allowance allowance = m_objectFactory.createAllowedConnectionsListAllowance();
                allowance.setValue(connection.trim());
                allowance.setContext(context);
                allowedConnections.getAllowance().add(allowance);
            }
        }
    }

    /**
     * Short user model: id, the system user's plain name and the user's email. Unlike the
     * two-argument overload it sets no luid, login time or friendly name.
     */
    public UserViewModel createUserViewModel(IUser user)
    {
        UserViewModel userViewModel = m_objectFactory.createUserViewModel();

        userViewModel.setId(user.getId());
        userViewModel.setName(user.getSystemUser().getName());
        userViewModel.setEmail(user.getEmail());

        return userViewModel;
    }

    public JAXBElement<UserViewModel> createUserRootElement(UserViewModel userView)
    {
        return m_objectFactory.createUser(userView);
    }

    public JAXBElement<ValidationViewModel> createValidationResult(ValidationViewModel validationView)
    {
        return m_objectFactory.createValid(validationView);
    }

    /**
     * Fuller user model used for lexicon user lists. The caller supplies the fully qualified name,
     * so this method never consults a user service itself.
     */
    public UserViewModel createUserViewModel(IUser user, String fullyQualifiedName)
    {
        UserViewModel userViewModel = m_objectFactory.createUserViewModel();

        userViewModel.setId(user.getId());
        userViewModel.setLuid(user.getLuid());
        // A null stored login time becomes a null loginAt through getXMLDate rather than an error.
        userViewModel.setLoginAt(getXMLDate(user.getLoginAt()));
        userViewModel.setName(fullyQualifiedName);
        userViewModel.setFriendlyName(user.getSystemUser().getFriendlyName());
        userViewModel.setEmail(user.getEmail());

        return userViewModel;
    }

    public JAXBElement<ProjectViewModel> createProjectRootElement(ProjectViewModel projectView)
    {
        return m_objectFactory.createProject(projectView);
    }

    /**
     * totalCount is the overall number of matching projects and may be larger than the list passed
     * in. It is sent as a string to fit the list's string attribute.
     */
    public JAXBElement<ProjectViewModelList> createProjectListRootElement(List<ProjectViewModel> projectViewModels,
                                                                          int totalCount)
    {
        ProjectViewModelList projectViewModelList = m_objectFactory.createProjectViewModelList();
        projectViewModelList.getProject().addAll(projectViewModels);
        projectViewModelList.setTotalCount(Integer.toString(totalCount));
        return m_objectFactory.createProjects(projectViewModelList);
    }

    /**
     * Returns an empty identity model as a root element. Any content must be added by the caller
     * through the element's value.
     */
    public JAXBElement<IdentityViewModel> createIdentityRootElement()
    {
        IdentityViewModel identityViewModel = m_objectFactory.createIdentityViewModel();

        return m_objectFactory.createIdentities(identityViewModel);
    }

    public JAXBElement<SearchResultViewModel> createSearchResultRootElement()
    {
        SearchResultViewModel searchResultViewModel = m_objectFactory.createSearchResultViewModel();

        return m_objectFactory.createResults(searchResultViewModel);
    }

    public JAXBElement<DesktopTrialViewModel> createDesktopTrialRootElement(DesktopTrialViewModel viewModel)
    {
        return m_objectFactory.createDesktopTrial(viewModel);
    }

    public JAXBElement<ErrorViewModel> createErrorRootElement(ErrorViewModel errorViewModel)
    {
        return m_objectFactory.createError(errorViewModel);
    }

    /**
     * Plain copy of the four values into an error model. Nothing is localized or validated here.
     */
    public ErrorViewModel createErrorElement(int code, String message, String detail, String requestId)
    {
        ErrorViewModel errorViewModel = m_objectFactory.createErrorViewModel();
        errorViewModel.setCode(code);
        errorViewModel.setMessage(message);
        errorViewModel.setDetails(detail);
        errorViewModel.setRequestid(requestId);
        return errorViewModel;
    }

    /**
     * Builds the error with createErrorElement and wraps it as the error root element, the same
     * element createErrorRootElement produces for a ready-made model.
     */
    public JAXBElement<ErrorViewModel> createErrorResponse(int code, String message, String detail, String requestId, LanguageCode languageCode)
    {
        ErrorViewModel errorElement = createErrorElement(code, message, detail, requestId);
        return m_objectFactory.createError(errorElement);
    }

    /**
     * Adds the given links in their list order. The list must not be null because it is iterated
     * without a check.
     */
    public LinkListViewModel createLinkListViewModel(List<LinkListViewModel.Link> links)
    {
        LinkListViewModel linkListViewModel = m_objectFactory.createLinkListViewModel();
        for (LinkListViewModel.Link link: links)
        {
            linkListViewModel.getLink().add(link);
        }
        return linkListViewModel;
    }

    /**
     * Lists datasources with their owner, project, flags and offset. Each DatasourceResult carries
     * the datasource in result and its position in offset, and the three maps are looked up by
     * that datasource.
     */
    public JAXBElement<DatasourceViewModelList> createDatasourceListRootElement(
            List<DatasourceResult> datasources,
            Map<IDatasource, IUser> datasourceToOwnerMap,
            Map<IDatasource, Boolean> connectableMap,
            Map<IDatasource, Boolean> downloadableMap,
            IUserService userService,
            LanguageCode languageCode,
            int totalCount)
    {
        DatasourceViewModelList datasourceViewModelList = m_objectFactory.createDatasourceViewModelList();
        datasourceViewModelList.setTotalCount(Integer.toString(totalCount));
        for (DatasourceResult datasource: datasources)
        {
            // The owner map must hold an entry for every listed datasource. A missing entry gives
            // null, and the friendly-name lookup on the next lines then throws.
            IUser owner = datasourceToOwnerMap.get(datasource.result);
            SimpleUserViewModel datasourceOwnerViewModel = m_objectFactory.createSimpleUserViewModel();

            datasourceOwnerViewModel.setName(userService.getFullyQualifiedName(owner));
            datasourceOwnerViewModel.setFriendlyName(owner.getSystemUser().getFriendlyName());

            // The project model is built from the project name and id stored on the datasource, so
            // no project object has to be loaded.
            ProjectViewModel projectViewModel = createProjectViewModel(datasource.result.getProjectName(), datasource.result.getProjectId(), languageCode);

            DatasourceViewModel datasourceViewModel = createDatasourceViewModel(datasource.result);
            // The offset carried with each result is copied as-is, so clients can tell each item's
            // position in the full result set.
            datasourceViewModel.setOffset(datasource.offset);
            datasourceViewModel.setOwner(datasourceOwnerViewModel);
            datasourceViewModel.setProject(projectViewModel);
            // The flags come from the caller's maps keyed by the same datasource object, so the
            // maps must use the same keys as the result list.
            datasourceViewModel.setConnectable(connectableMap.get(datasource.result));
            datasourceViewModel.setDownloadable(downloadableMap.get(datasource.result));
            datasourceViewModel.setRepositoryUrl(datasource.result.getRepositoryUrl());

            datasourceViewModelList.getDatasource().add(datasourceViewModel);
        }

        return m_objectFactory.createDatasources(datasourceViewModelList);
    }

    /**
     * Full schedule models, unlike createScheduleViewModel, which sets only name, id and
     * description. language is handed to the description helper so each description is written in
     * the caller's language.
     */
    public JAXBElement<ScheduleViewModelList> createScheduleListRootElement(List<ISchedule> schedules, String language)
    {
        ScheduleViewModelList scheduleViewModelList = m_objectFactory.createScheduleViewModelList();

        for (ISchedule schedule: schedules)
        {
            ScheduleViewModel scheduleViewModel = m_objectFactory.createScheduleViewModel();
            scheduleViewModel.setName(schedule.getName());
            scheduleViewModel.setId(schedule.getId());
            // The description is produced by the helper from the whole schedule, not read from a
            // stored field.
            scheduleViewModel.setDescription(m_scheduleDescriptionHelper.getDescription(schedule, language));
            scheduleViewModel.setPriority(schedule.getPriority());
            scheduleViewModel.setEnabled(schedule.isActive());
            scheduleViewModel.setRunNextAt(getXMLDate(schedule.getRunNextAt()));
            scheduleViewModel.setUpdatedAt(getXMLDate(schedule.getUpdatedAt()));
            scheduleViewModel.setCreatedAt(getXMLDate(schedule.getCreatedAt()));
            scheduleViewModel.setScheduleType(schedule.getScheduleType().getValue());
            scheduleViewModel.setScheduledAction(schedule.getScheduledAction().getValue());

            scheduleViewModelList.getSchedule().add(scheduleViewModel);
        }
        return m_objectFactory.createSchedules(scheduleViewModelList);
    }


    /**
     * A null collection yields an empty tag list rather than an error. Each tag becomes its own
     * TagViewModel with the tag string as its name.
     */
    public TagViewModelList createTagViewModelList(Collection<String> tags)
    {
        TagViewModelList tagViewModelList = m_objectFactory.createTagViewModelList();

        if (tags != null)
            for (String tag: tags)
            {
                tagViewModelList.getTag().add(createTagViewModel(tag));
            }

        return tagViewModelList;
    }
    
    /**
     * Unlike createTagViewModelList, this stores the raw tag strings in a TagModelList and returns
     * it wrapped as a root element. A null collection still gives an empty list.
     */
    public JAXBElement<TagModelList> createTagsListRootElement(Collection<String> tags) {
        TagModelList tagModelList = m_objectFactory.createTagModelList();
        if (tags != null)
            for (String tag: tags)
            {
                tagModelList.getTag().add(tag);
            }
        return m_objectFactory.createTags(tagModelList);
    }

    public TaskViewModelList createTaskViewModelList()
    {
        return m_objectFactory.createTaskViewModelList();
    }

    /**
     * A null schedule returns an empty model with no name, id or description, so a task without a
     * schedule can still be nested.
     */
    public ScheduleViewModel createScheduleViewModel(ISchedule schedule, String language)
    {
        ScheduleViewModel scheduleViewModel = m_objectFactory.createScheduleViewModel();
        if (schedule != null)
        {
            scheduleViewModel.setName(schedule.getName());
            scheduleViewModel.setId(schedule.getId());
            scheduleViewModel.setDescription(m_scheduleDescriptionHelper.getDescription(schedule, language));
        }

        return scheduleViewModel;
    }

    /**
     * The task name is the string form of its type. The schedule model is attached unchanged and
     * may be one built from a null schedule.
     */
    public TaskViewModel createTaskViewModel(ITask task, ScheduleViewModel scheduleViewModel)
    {
        TaskViewModel taskViewModel = m_objectFactory.createTaskViewModel();
        taskViewModel.setName(task.getType().toString());
        taskViewModel.setSchedule(scheduleViewModel);

        return taskViewModel;
    }

    public TagViewModel createTagViewModel(String name)
    {
        TagViewModel tagViewModel = m_objectFactory.createTagViewModel();
        tagViewModel.setName(name);

        return tagViewModel;
    }

    /**
     * name is the capability enum's string form and stays stable for clients. displayName is its
     * localized label, which falls back to the same string when no translation exists.
     */
    public CapabilityViewModel createCapabilityViewModel(ICapability capability, final LanguageCode languageCode)
    {
        CapabilityViewModel capabilityViewModel = m_objectFactory.createCapabilityViewModel();
        capabilityViewModel.setId(capability.getId());
        capabilityViewModel.setName(capability.getCap().toString());
        capabilityViewModel.setDisplayName(getLocalizedCapabilityDisplayString(capability.getCap(), languageCode));
        capabilityViewModel.setDisplayOrder(capability.getDisplayOrder());
        return capabilityViewModel;
    }

    /**
     * Looks up "permissions.labels.roles." plus the role name. For role "Editor" the key is
     * "permissions.labels.roles.Editor". When the lookup throws NoSuchMessageException, the raw
     * role name is shown instead, so a missing translation never fails the response.
     */
    private String getLocalizedRoleName(final String roleName, final LanguageCode languageCode)
    {
        try
        {
            return m_localizedStrings.get("permissions.labels.roles." + roleName, languageCode);
        }
        catch (NoSuchMessageException e)
        {
            return roleName;
        }
    }

    /**
     * Same fallback pattern for capabilities, keyed by "permissions.labels.capabilities." plus the
     * enum's string. A missing entry yields the enum string itself.
     */
    private String getLocalizedCapabilityDisplayString(final ICapability.Cap cap, final LanguageCode languageCode)
    {
        try
        {
            return m_localizedStrings.get("permissions.labels.capabilities." + cap.toString(), languageCode);
        }
        catch (NoSuchMessageException e)
        {
            return cap.toString();
        }
    }

    /**
     * Assembles the lexicon that permission editors use: all capabilities, roles with their
     * capabilities, groups, users and, optionally, the domain size. roles and capabilities are
     * iterated without null checks and must be non-null. groups, users and domainSize may be null.
     */
    public LexiconViewModel createLexiconViewModel(
            final String defaultDomainName,
            final Integer domainSize,
            final List<IRole> roles,
            final List<ICapability> capabilities,
            final List<IUser> users,
            final List<IGroup> groups,
            final IUserService userService,
            final LanguageCode languageCode)
    {
        LexiconViewModel lexiconView = m_objectFactory.createLexiconViewModel();
        lexiconView.setDefaultDomain(defaultDomainName);

        // Capabilities
        CapabilityViewModelList capabilityViewModelList = m_objectFactory.createCapabilityViewModelList();
        // The top-level capability list keeps the order of the input list. Display order is sent
        // as a separate field for clients to sort by.
        for (ICapability capability : capabilities)
        {
            capabilityViewModelList.getCapability().add(createCapabilityViewModel(capability, languageCode));
        }
        lexiconView.setCapabilities(capabilityViewModelList);

        // Roles
        RoleViewModelList roleViewModelList = m_objectFactory.createRoleViewModelList();
        for (IRole role : roles)
        {
            RoleViewModel roleViewModel = m_objectFactory.createRoleViewModel();
            roleViewModel.setDisplayName(getLocalizedRoleName(role.getName(), languageCode));
            roleViewModel.setName(role.getName());
            roleViewModel.setId(role.getId());

            CapabilityViewModelList capabilityRoleViewModelList = m_objectFactory.createCapabilityViewModelList();
            // A role with null capabilities still gets an empty capability list, so every role
            // element carries one.
            if (role.getCapabilities() != null)
            {
                for (ICapability capability : role.getCapabilities())
                    capabilityRoleViewModelList.getCapability().add(createCapabilityViewModel(capability, languageCode));
            }

            roleViewModel.setCapabilities(capabilityRoleViewModelList);
            roleViewModelList.getRole().add(roleViewModel);
        }

        lexiconView.setRoles(roleViewModelList);

        // Groups
        GroupViewModelList groupViewModelList = m_objectFactory.createGroupViewModelList();
        // A null group list gives an empty groups element rather than none.
        if (groups != null)
        {
            for (IGroup group: groups)
            {
                GroupViewModel groupViewModel = m_objectFactory.createGroupViewModel();
                groupViewModel.setFriendlyName(m_i18nService.getGroupName(group.getName(), languageCode));
                groupViewModel.setId(group.getId());
                // name is the fully qualified name built from the group's domain name and group
                // name, while friendlyName is the localized group name. Each group must have a
                // domain.
                groupViewModel.setName(m_groupService.constructFullyQualifiedName(group.getDomain().getName(), group.getName()));
                groupViewModelList.getGroup().add(groupViewModel);
            }
        }
        
        lexiconView.setGroups(groupViewModelList);

        // Users
        SimpleUserViewModelList userViewModelList = m_objectFactory.createSimpleUserViewModelList();
        if (users != null)
        {
            for (IUser user: users)
            {
                // Uses the userService passed in, not the injected one, to build each user's fully
                // qualified name.
                String fullyQualifiedName = userService.getFullyQualifiedName(user);
                SimpleUserViewModel userViewModel = createUserViewModel(user, fullyQualifiedName);
                userViewModelList.getUser().add(userViewModel);
            }
        }
        
        lexiconView.setUsers(userViewModelList);

        // Size of the domain
        if (domainSize != null)
        {
            // The groups-and-users domain element is added only when a size is given. Otherwise
            // the lexicon has no such element at all.
            LexiconViewModel.GroupsAndUsersDomain groupsAndUsersDomain = m_objectFactory.createLexiconViewModelGroupsAndUsersDomain();
            groupsAndUsersDomain.setSize(domainSize);
            lexiconView.setGroupsAndUsersDomain(groupsAndUsersDomain);
        }

        return lexiconView;
    }

    /**
     * Lists one page of group members. size is the total member count, while only the users in the
     * current page are added, so size can exceed the number of user elements.
     */
    public JAXBElement<GroupMemberViewModelList> createGroupMemberViewModelList(
            final PageOfItems<IUser> users,
            final LanguageCode languageCode)
    {
        GroupMemberViewModelList groupMemberViewModelList = m_objectFactory.createGroupMemberViewModelList();
        // The count is taken from the page object, not from the number of items added below.
        groupMemberViewModelList.setSize(users.totalCount);
        for (IUser user : users.itemsInPage)
        {
            GroupMemberViewModel groupMemberViewModel = m_objectFactory.createGroupMemberViewModel();
            groupMemberViewModel.setId(user.getId());

            String sysUserFriendlyName = user.getSystemUser().getFriendlyName();
            String sysUserName = user.getSystemUser().getName();
            String sysUserLocalizedName = m_i18nService.getSystemUserName(sysUserName, languageCode);

            // The localized system user name replaces the friendly name only when the lookup
            // changed it. For example, "guest" localized to "Invité" shows "Invité", while an
            // unchanged name keeps the stored friendly name.
            groupMemberViewModel.setFriendlyName(sysUserName.equals(sysUserLocalizedName) ? sysUserFriendlyName : sysUserLocalizedName);

            groupMemberViewModelList.getUser().add(groupMemberViewModel);
        }

        return m_objectFactory.createGroupMembers(groupMemberViewModelList);
    }

    /**
     * Creates a grantee carrying one capability entry for every capability in allCapabilities, in
     * list order, so the caller can mark each one allowed or denied.
     */
    public GranteeViewModel createGranteeViewModel(
            final List<ICapability> allCapabilities,
            final boolean isGroup,
            final int id,
            final String name,
            final String friendlyName)
    {
        GranteeViewModel granteeViewModel = m_objectFactory.createGranteeViewModel();
        granteeViewModel.setIsGroup(isGroup);
        granteeViewModel.setId(id);
        granteeViewModel.setName(name);
        granteeViewModel.setFriendlyName(friendlyName);

        granteeViewModel.setCapabilities(m_objectFactory.createGrantedCapabilityViewModelList());

        for (ICapability cap : allCapabilities)
        {
            GrantedCapabilityViewModel grantedCap = m_objectFactory.createGrantedCapabilityViewModel();
            grantedCap.setId(cap.getId());
            grantedCap.setName(cap.getCap().toString());
            // isAllowed starts as null, meaning not yet decided. Callers are expected to set it
            // for the capabilities this grantee actually holds.
            grantedCap.setIsAllowed(null);

            granteeViewModel.getCapabilities().getCapability().add(grantedCap);
        }

        return granteeViewModel;
    }


    public JAXBElement<LexiconViewModel> createLexiconRootElement(LexiconViewModel lexiconView)
    {
        return m_objectFactory.createLexicon(lexiconView);
    }

    /**
     * Permission skeleton for exactly one project. The count is fixed at 1 and the single project
     * carries an empty grantees list for the caller to fill.
     */
    public ProjectPermissionsViewModel createProjectPermissionsViewModel()
    {
        ProjectPermissionsViewModel permsViewModel = m_objectFactory.createProjectPermissionsViewModel();

        ProjectPermissionsViewModel.Projects projects = m_objectFactory.createProjectPermissionsViewModelProjects();
        permsViewModel.setProjects(projects);

        // The count is set by hand and must stay 1 while exactly one project is attached.
        projects.setCount(1);
        projects.setProject(m_objectFactory.createProjectPermissionsViewModelProjectsProject());
        projects.getProject().setGrantees(m_objectFactory.createGranteesViewModel());

        return permsViewModel;
    }

    public DatasourcePermissionsScentViewModel createDatasourcePermissionsScentViewModel()
    {
        return m_objectFactory.createDatasourcePermissionsScentViewModel();
    }

    /**
     * Permission skeleton for a workbook and its views, each with an empty grantees list. The
     * first entry stands for the workbook itself and has no name or repository URL. The views
     * follow in collection order.
     */
    public WorkbookPermissionsViewModel createWorkbookPermissionsViewModel(final Collection<IView> views)
    {
        WorkbookPermissionsViewModel permsViewModel = m_objectFactory.createWorkbookPermissionsViewModel();
        WorkbookPermissionsViewModel.Views permsViewModelViews = m_objectFactory.createWorkbookPermissionsViewModelViews();

        // First create a "super" view (data from Workbook model obj only)
        // This "super" view is the first view in the list.
        WorkbookPermissionsViewModel.Views.View workbookView = m_objectFactory.createWorkbookPermissionsViewModelViewsView();
        workbookView.setGrantees(m_objectFactory.createGranteesViewModel());
        // The workbook-level entry is added before any views, so index 0 always refers to the
        // workbook and view entries start at index 1.
        permsViewModelViews.getView().add(workbookView);

        // Then create views
        if (views != null)
        {
            for (IView view : views)
            {
                final WorkbookPermissionsViewModel.Views.View permsView = m_objectFactory.createWorkbookPermissionsViewModelViewsView();
                permsView.setName(view.getName());
                permsView.setRepositoryUrl(view.getRepositoryUrl());
                permsView.setGrantees(m_objectFactory.createGranteesViewModel());
                permsViewModelViews.getView().add(permsView);
            }
        }

        permsViewModel.setViews(permsViewModelViews);
        // The count includes the workbook entry. For example, three views give a count of 4, and a
        // null view collection gives 1.
        permsViewModelViews.setCount(permsViewModelViews.getView().size());

        return permsViewModel;
    }


    public GranteesViewModel createGranteesViewModel()
    {
        return m_objectFactory.createGranteesViewModel();
    }


    /**
     * Permission skeleton for a single datasource, mirroring createProjectPermissionsViewModel:
     * count 1 and one datasource with an empty grantees list.
     */
    public DatasourcePermissionsViewModel createDatasourcePermissionsViewModel()
    {
        DatasourcePermissionsViewModel permsViewModel = m_objectFactory.createDatasourcePermissionsViewModel();

        DatasourcePermissionsViewModel.Datasources datasources = m_objectFactory.createDatasourcePermissionsViewModelDatasources();
        permsViewModel.setDatasources(datasources);

        // Kept at 1 because exactly one datasource entry is attached.
        datasources.setCount(1);
        datasources.setDatasource(m_objectFactory.createDatasourcePermissionsViewModelDatasourcesDatasource());
        datasources.getDatasource().setGrantees(m_objectFactory.createGranteesViewModel());
        return permsViewModel;
    }


    /**
     * Combines the project's id and localized name with an already built permissions skeleton,
     * lexicon and project model into one response object. This method does not check that the
     * parts refer to the same project.
     */
    public ProjectLexiconViewModel createProjectLexiconViewModel(
            final IProject project,
            final ProjectPermissionsViewModel projectPermissionsViewModel,
            final LexiconViewModel lexiconViewModel,
            final ProjectViewModel projectViewModel,
            final LanguageCode languageCode)
    {
        ProjectLexiconViewModel projectLexiconViewModel = m_objectFactory.createProjectLexiconViewModel();
        projectLexiconViewModel.setId(project.getId());
        projectLexiconViewModel.setName(m_i18nService.getProjectName(project.getName(), languageCode));
        projectLexiconViewModel.setPermissions(projectPermissionsViewModel);
        projectLexiconViewModel.setLexicon(lexiconViewModel);
        projectLexiconViewModel.setProject(projectViewModel);
        return projectLexiconViewModel;
    }

    /**
     * Lists a workbook's views with dates, preview URL, repository URLs, owner and tags. A null
     * view collection yields an empty list. workbook and workbookOwner must be non-null whenever
     * at least one view exists.
     */
    public ViewViewModelList createViewViewModelList(
            final IWorkbook workbook,
            final Collection<IView> views,
            final IUser workbookOwner,
            final String previewUrlTemplate)
    {
        ViewViewModelList viewViewModelList = m_objectFactory.createViewViewModelList();

        if (views != null)
        {
            for (IView view : views)
            {
                // Every view gets its own copy of the same owner reference, built from the
                // workbook owner rather than from any owner stored on the view.
                OwnerReferenceViewModel userViewModel = createBriefUserViewModel(workbookOwner);
                ViewViewModel viewViewModel = m_objectFactory.createViewViewModel();

                viewViewModel.setId(view.getId());
                viewViewModel.setName(view.getName());
                viewViewModel.setTitle(view.getTitle());
                // Stored view indexes start at 1 and the API's start at 0. For example, the first
                // sheet with index 1 is sent as 0.
                viewViewModel.setIndex(view.getIndex() - 1); // API starts its view index at 0
                viewViewModel.setCreatedAt(getXMLDate(view.getCreatedAt()));
                viewViewModel.setUpdatedAt(getXMLDate(view.getUpdatedAt()));
                // previewUrlTemplate is a format string that receives the view's sheet id. A
                // template such as ".../%s/preview" becomes that path with the sheet id filled in.
                viewViewModel.setPreviewUrl(String.format(previewUrlTemplate, view.getSheetId()));
                viewViewModel.setRepositoryUrl(view.getRepositoryUrl());
                viewViewModel.setWorkbookUrl(workbook.getRepositoryUrl());
                viewViewModel.setOwner(userViewModel);

                final Collection<String> tags = view.getTags();
                // Views with null or empty tags get no tags element at all, rather than an empty
                // one.
                if (null != tags && !tags.isEmpty())
                    viewViewModel.setTags(createTagViewModelList(tags));

                viewViewModelList.getView().add(viewViewModel);
            }
        }
        return viewViewModelList;
    }

    /**
     * Lists the names of data connections that have a stored password, in input order. The input
     * list must be non-null, and repeated names are kept.
     */
    public EmbeddedCredentialsViewModelList createEmbeddedCredentialsViewModelList(
            final List<IDataConnection> dataConnections)
    {
        EmbeddedCredentialsViewModelList embeddedCredentials = m_objectFactory.createEmbeddedCredentialsViewModelList();

        for(IDataConnection dc : dataConnections)
        {
            //only return a name for connections that have credentials embedded
            if(dc.hasPassword())
            {
                embeddedCredentials.getName().add(dc.getName());
            }
        }

        return embeddedCredentials;
    }

    /**
     * Pairs a user entry and a group entry into one thumbnail-user model. Either may be null,
     * which leaves that side unset.
     */
    public ThumbnailUserViewModel createThumbnailUserViewModel(final ThumbnailUserContentViewModel thumbnailUserContentUserViewModel, final ThumbnailUserContentViewModel thumbnailUserContentGroupViewModel)
    {
        ThumbnailUserViewModel thumbnailUserViewModel = m_objectFactory.createThumbnailUserViewModel();

        thumbnailUserViewModel.setUser(thumbnailUserContentUserViewModel);
        thumbnailUserViewModel.setGroup(thumbnailUserContentGroupViewModel);

        return thumbnailUserViewModel;
    }

    public ThumbnailUserContentViewModel createThumbnailUserContentViewModel(final int id, final String name, final String friendlyName)
    {
        ThumbnailUserContentViewModel thumbnailUserContentViewModel = m_objectFactory.createThumbnailUserContentViewModel();

        thumbnailUserContentViewModel.setId(id);
        thumbnailUserContentViewModel.setName(name);
        thumbnailUserContentViewModel.setFriendlyName(friendlyName);

        return thumbnailUserContentViewModel;
    }

    /**
     * Combines a workbook's id, name and URL with previously built permissions, lexicon, view
     * list, embedded-credential names and thumbnail user into one response model.
     */
    public WorkbookLexiconViewModel createWorkbookLexiconViewModel(
            final IWorkbook workbook,
            final WorkbookPermissionsViewModel workbookPermissionsViewModel,
            final LexiconViewModel lexiconViewModel,
            final ViewViewModelList viewViewModelList,
            final EmbeddedCredentialsViewModelList embeddedCredentialsViewModelList,
            final ThumbnailUserViewModel thumbnailUserViewModel)
    {
        WorkbookLexiconViewModel workbookLexiconViewModel = m_objectFactory.createWorkbookLexiconViewModel();
        workbookLexiconViewModel.setId(workbook.getId());
        workbookLexiconViewModel.setName(workbook.getName());
        workbookLexiconViewModel.setPermissions(workbookPermissionsViewModel);
        workbookLexiconViewModel.setLexicon(lexiconViewModel);
        workbookLexiconViewModel.setRepositoryUrl(workbook.getRepositoryUrl());
        workbookLexiconViewModel.setAlreadyEmbedded(embeddedCredentialsViewModelList);
        workbookLexiconViewModel.setViews(viewViewModelList);
        workbookLexiconViewModel.setThumbnailUser(thumbnailUserViewModel);
        return workbookLexiconViewModel;
    }

    /**
     * Datasource counterpart of createWorkbookLexiconViewModel. It carries the datasource model
     * instead of views and has no thumbnail user.
     */
    public DatasourceLexiconViewModel createDatasourceLexiconViewModel(
            final IDatasource datasource,
            DatasourceViewModel datasourceViewModel,
            DatasourcePermissionsViewModel datasourcePermissionsViewModel,
            LexiconViewModel lexiconViewModel,
            EmbeddedCredentialsViewModelList embeddedCredentialsViewModelList)
    {
        DatasourceLexiconViewModel datasourceLexiconViewModel = m_objectFactory.createDatasourceLexiconViewModel();
        datasourceLexiconViewModel.setId(datasource.getId());
        datasourceLexiconViewModel.setName(datasource.getName());
        datasourceLexiconViewModel.setPermissions(datasourcePermissionsViewModel);
        datasourceLexiconViewModel.setLexicon(lexiconViewModel);
        datasourceLexiconViewModel.setRepositoryUrl(datasource.getRepositoryUrl());
        datasourceLexiconViewModel.setAlreadyEmbedded(embeddedCredentialsViewModelList);
        datasourceLexiconViewModel.setDatasource(datasourceViewModel);
        return datasourceLexiconViewModel;
    }

    public JAXBElement<ProjectLexiconViewModel> createProjectLexiconViewModelRootElement(
            final ProjectLexiconViewModel projectPermissionViewModel)
    {
        return m_objectFactory.createProjectPermissions(projectPermissionViewModel);
    }

    public JAXBElement<WorkbookLexiconViewModel> createWorkbookLexiconViewModelRootElement(
            final WorkbookLexiconViewModel workbookPermissionViewModel)
    {
        return m_objectFactory.createWorkbookPermissions(workbookPermissionViewModel);
    }

    public JAXBElement<DatasourceLexiconViewModel> createDatasourceLexiconViewModelRootElement(
            final DatasourceLexiconViewModel datasourcePermissionViewModel)
    {
        return m_objectFactory.createDatasourcePermissions(datasourcePermissionViewModel);
    }

    public LinkListViewModel.Link createLink(String url, String text)
    {
        LinkListViewModel.Link link = m_objectFactory.createLinkListViewModelLink();
        link.setUrl(url);
        link.setValue(text);
        return link;
    }

    /**
     * Datasource fields copied straight from the domain object, with dates converted through
     * getXMLDate. Owner, project and flags are left for callers such as
     * createDatasourceListRootElement to set.
     */
    public DatasourceViewModel createDatasourceViewModel(IDatasource datasource)
    {
        DatasourceViewModel datasourceViewModel = m_objectFactory.createDatasourceViewModel();
        datasourceViewModel.setId(datasource.getId());
        datasourceViewModel.setName(datasource.getName());
        datasourceViewModel.setDescription(datasource.getDescription());
        datasourceViewModel.setCreatedAt(getXMLDate(datasource.getCreatedAt()));
        datasourceViewModel.setUpdatedAt(getXMLDate(datasource.getUpdatedAt()));
        datasourceViewModel.setSize(datasource.getSize());
        datasourceViewModel.setRepositoryUrl(datasource.getRepositoryUrl());
        datasourceViewModel.setRevision(datasource.getRevision());
        // A datasource whose extract was never updated gives a null date and so leaves
        // extractUpdatedAt empty.
        datasourceViewModel.setExtractUpdatedAt(getXMLDate(datasource.getExtractsUpdatedAt()));

        return datasourceViewModel;
    }

    /**
     * A null list gives an empty datasource list. No total count is set here, unlike
     * createDatasourceListRootElement.
     */
    public DatasourceViewModelList createDatasourceViewModelList(List<DatasourceViewModel> datasourceViewModels)
    {
        DatasourceViewModelList datasourceViewModelList = m_objectFactory.createDatasourceViewModelList();
        if (datasourceViewModels != null)
        {
            datasourceViewModelList.getDatasource().addAll(datasourceViewModels);
        }

        return datasourceViewModelList;
    }

    public JAXBElement<DatasourceViewModel> createDatasourceRootElement(DatasourceViewModel viewModel)
    {
        return m_objectFactory.createDatasource(viewModel);
    }

    /**
     * Wraps the four precheck results in a precheck root element. Nothing here derives them from
     * one another; the caller decides each value.
     */
    public JAXBElement<DatasourcePrecheckViewModel> createDatasourcePrecheckRootElement(final String warningMessage,
                                                                                        final boolean publishable,
                                                                                        final boolean extractRequired,
                                                                                        final boolean credentialsRequired)
    {
        final DatasourcePrecheckViewModel datasourcePrecheckViewModel = new DatasourcePrecheckViewModel();
        datasourcePrecheckViewModel.setWarningMessage(warningMessage);
        datasourcePrecheckViewModel.setPublishable(publishable);
        datasourcePrecheckViewModel.setExtractRequired(extractRequired);
        datasourcePrecheckViewModel.setCredentialsRequired(credentialsRequired);
        return m_objectFactory.createDatasourcePrecheck(datasourcePrecheckViewModel);
    }

    public JAXBElement<SimpleUserViewModelList> createSimpleUserViewModelListRootElement(SimpleUserViewModelList simpleUserViewModels)
    {
        return m_objectFactory.createUsers(simpleUserViewModels);
    }

    /**
     * Workbook model holding only a name, for responses that identify a workbook by name alone.
     */
    public WorkbookViewModel createWorkbookNameViewModel(String workbookName)
    {
        WorkbookViewModel workbookViewModel = m_objectFactory.createWorkbookViewModel();
        workbookViewModel.setName(workbookName);
        return workbookViewModel;
    }

    /**
     * Basic workbook fields without owner, project, views or tags. It serves as the per-item
     * builder for createSimpleWorkbookListViewModel.
     */
    public WorkbookViewModel createSimpleWorkbookViewModel(IWorkbook workbook)
    {
        WorkbookViewModel workbookViewModel = m_objectFactory.createWorkbookViewModel();
        workbookViewModel.setId(workbook.getId());
        workbookViewModel.setName(workbook.getName());
        workbookViewModel.setDescription(workbook.getDescription());
        workbookViewModel.setCreatedAt(getXMLDate(workbook.getCreatedAt()));
        workbookViewModel.setUpdatedAt(getXMLDate(workbook.getUpdatedAt()));
        workbookViewModel.setSize(workbook.getSize());
        workbookViewModel.setRepositoryUrl(workbook.getRepositoryUrl());
        // The workbook's display-tabs setting is sent as tabsAllowed.
        workbookViewModel.setTabsAllowed(workbook.getDisplayTabs());
        workbookViewModel.setRevision(workbook.getRevision());

        return workbookViewModel;
    }

    /**
     * Basic view fields. Unlike createViewViewModelList it adds no preview URL, workbook URL,
     * owner or tags.
     */
    public ViewViewModel createSimpleViewViewModel(IView view)
    {
        ViewViewModel viewViewModel = m_objectFactory.createViewViewModel();
        viewViewModel.setId(view.getId());
        viewViewModel.setName(view.getName());
        viewViewModel.setTitle(view.getTitle());
        viewViewModel.setIndex(view.getIndex() - 1); // API starts its view index at 0
        viewViewModel.setRepositoryUrl(view.getRepositoryUrl());
        viewViewModel.setCreatedAt(getXMLDate(view.getCreatedAt()));
        viewViewModel.setUpdatedAt(getXMLDate(view.getUpdatedAt()));

        return viewViewModel;
    }

    /**
     * Builds each workbook with createSimpleWorkbookViewModel in list order. The list must be
     * non-null and no paging attributes are set.
     */
    public WorkbookViewModelList createSimpleWorkbookListViewModel(List<IWorkbook> workbooks)
    {
        WorkbookViewModelList workbookList = m_objectFactory.createWorkbookViewModelList();
        for (IWorkbook workbook : workbooks)
        {
            WorkbookViewModel workbookViewModel = createSimpleWorkbookViewModel(workbook);
            workbookList.getWorkbook().add(workbookViewModel);
        }
        return workbookList;
    }

    /**
     * Datasource counterpart of createSimpleWorkbookListViewModel, built with
     * createDatasourceViewModel for each item.
     */
    public DatasourceViewModelList createSimpleDataSourceListViewModel(List<IDatasource> datasources)
    {
        DatasourceViewModelList datasourceList = m_objectFactory.createDatasourceViewModelList();
        for (IDatasource datasource : datasources)
        {
            DatasourceViewModel datasourceViewModel = createDatasourceViewModel(datasource);
            datasourceList.getDatasource().add(datasourceViewModel);
        }

        return datasourceList;
    }

    /**
     * Returns empty containers for the caller to fill, for example an id list later passed to
     * createWorkbookListRootElement.
     */
    public IdViewModelList createIdListViewMoldel()
    {
        return m_objectFactory.createIdViewModelList();
    }

    public WorkbookViewModelList createWorkbookListViewMoldel()
    {
        return m_objectFactory.createWorkbookViewModelList();
    }

    public JAXBElement<WorkbookViewModel> createWorkbookRootElement(WorkbookViewModel viewModel)
    {
        return m_objectFactory.createWorkbook(viewModel);
    }

    /**
     * The paging numbers are sent as strings. For example, totalCount 57, pageSize 25 and page 3
     * give "57", "25" and "3". The id list and the workbook list are optional, and a null leaves
     * that part out.
     */
    public JAXBElement<WorkbookViewModelList> createWorkbookListRootElement(IdViewModelList idViewModelList,
                                                                            List<WorkbookViewModel> workbookViewModels,
                                                                            int totalCount,
                                                                            int pageSize,
                                                                            int page)
    {
        WorkbookViewModelList workbookViewModelList = m_objectFactory.createWorkbookViewModelList();
        workbookViewModelList.setTotalCount(Integer.toString(totalCount));
        workbookViewModelList.setPageSize(Integer.toString(pageSize));
        workbookViewModelList.setPage(Integer.toString(page));
        // Ids are attached only when given, so a response can carry ids, workbooks, both or
        // neither.
        if (idViewModelList != null)
        {
            workbookViewModelList.setIds(idViewModelList);
        }
        if (workbookViewModels != null)
        {
            workbookViewModelList.getWorkbook().addAll(workbookViewModels);
        }

        return m_objectFactory.createWorkbooks(workbookViewModelList);
    }

    /**
     * Same paging attributes as the workbook list. Here the view list must be non-null because it
     * is added without a check.
     */
    public JAXBElement<ViewViewModelList> createViewListRootElement(List<ViewViewModel> viewViewModels,
                                                                    int totalCount,
                                                                    int pageSize,
                                                                    int page)
    {
        ViewViewModelList viewViewModelList = m_objectFactory.createViewViewModelList();
        viewViewModelList.setTotalCount(Integer.toString(totalCount));
        viewViewModelList.setPageSize(Integer.toString(pageSize));
        viewViewModelList.setPage(Integer.toString(page));
        viewViewModelList.getView().addAll(viewViewModels);

        return m_objectFactory.createViews(viewViewModelList);
    }

    /**
     * Converts a Date to an XML date-time, mapping null to null so that absent dates become absent
     * attributes rather than errors.
     */
    private XMLGregorianCalendar getXMLDate(Date date)
    {
        if (date == null)
        {
            return null;
        }
        else
        {
            // The calendar uses the JVM's default time zone, and the XML value carries that zone's
            // offset, so the same instant is written with the server's local offset.
            GregorianCalendar calendar = new GregorianCalendar();
            calendar.setTime(date);
            return m_datatypeFactory.newXMLGregorianCalendar(calendar);
        }
    }

    /**
     * Inverse of getXMLDate for incoming values. A null argument throws, so callers must check for
     * absent dates first.
     */
    static Date getDate(XMLGregorianCalendar xmlDate)
    {
        return xmlDate.toGregorianCalendar().getTime();
    }


    /**
     * Metadata for a stored file: a plural type name, the resource id, the revision and the
     * creation date, wrapped as the file root element. Unsupported types fail inside
     * getMetadataType before any element is returned.
     */
    public JAXBElement<MetadataViewModel> createMetadataViewModel(
            final IResource.Type resourceType, 
            final int resourceId,
            final String revision,
            final Date createdAt)
    {
        MetadataViewModel metadataViewModel = m_objectFactory.createMetadataViewModel();
        metadataViewModel.setType(getMetadataType(resourceType));
        metadataViewModel.setId(resourceId);
        metadataViewModel.setRevision(revision);
        metadataViewModel.setCreated(getXMLDate(createdAt));
        return m_objectFactory.createFile(metadataViewModel);
    }
    
    /**
     * Maps a resource type to the plural name used in metadata. WORKBOOK gives "workbooks", VIEW
     * gives "views" and DATASOURCE gives "datasources".
     */
    private String getMetadataType(IResource.Type resourceType)
    {
        switch (resourceType) 
        {
            case WORKBOOK:
                return "workbooks";

            case VIEW:
                return "views";

            case DATASOURCE:
                return "datasources";

            // Any other type raises InvalidParameterException with the not-supported code and the
            // type in the message, so createMetadataViewModel never returns a model with an empty
            // type.
            default:
                throw new InvalidParameterException(VizportalErrorCode.NOT_A_SUPPORTED_RESOURCE_TYPE, "Type " + resourceType + " is not supported.");
        }
    }
    
    /**
     * Sites are added in the sorted set's iteration order, so the response order follows that
     * set's comparator.
     */
    public JAXBElement<SiteViewModelList> createSites(SortedSet<ISite> sites, LanguageCode languageCode)
    {
        SiteViewModelList siteViewModelList = m_objectFactory.createSiteViewModelList();

        for (ISite site: sites)
        {
            SiteViewModel siteViewModel = createSimpleSite(site, languageCode);
            siteViewModelList.getSite().add(siteViewModel);
        }

        return m_objectFactory.createSites(siteViewModelList);
    }

    public JAXBElement<SiteViewModel> createSite(ISite site, LanguageCode languageCode)
    {
        return m_objectFactory.createSite(createSimpleSite(site, languageCode));
    }

    /**
     * Single-domain counterpart of createDomains, using the same createSimpleDomain mapping.
     */
    public JAXBElement<DomainViewModel> createDomain(IDomain domain)
    {
        return m_objectFactory.createDomain(createSimpleDomain(domain));
    }

    public JAXBElement<DomainViewModelList> createDomains(List<IDomain> domains)
    {
        DomainViewModelList domainViewModelList = m_objectFactory.createDomainViewModelList();
        for (IDomain domain : domains)
        {
            DomainViewModel domainViewModel = createSimpleDomain(domain);
            domainViewModelList.getDomain().add(domainViewModel);
        }
        return m_objectFactory.createDomains(domainViewModelList);
    }

    /**
     * Copies the domain's id, name and short name. It is shared by the single and list domain
     * methods so both produce identical entries.
     */
    private DomainViewModel createSimpleDomain(IDomain domain)
    {
        DomainViewModel domainViewModel = m_objectFactory.createDomainViewModel();
        domainViewModel.setId(domain.getId());
        domainViewModel.setName(domain.getName());
        domainViewModel.setShortname(domain.getShortName());

        return domainViewModel;
    }

    /**
     * The site name is localized, while the URL namespace, quotas and flags are copied unchanged.
     * The content admin mode is sent as its value string.
     */
    private SiteViewModel createSimpleSite(ISite site, LanguageCode languageCode)
    {
        SiteViewModel siteViewModel = m_objectFactory.createSiteViewModel();
        siteViewModel.setId(site.getId());
        siteViewModel.setName(m_i18nService.getSiteName(site.getName(), languageCode));
        siteViewModel.setUrlNamespace(site.getUrlNamespace());
        siteViewModel.setUserQuota(site.getUserQuota());
        // The site must have a content admin mode, because getValue is called on it without a
        // check.
        siteViewModel.setContentAdminMode(site.getContentAdminMode().getValue());
        siteViewModel.setStorageQuota(site.getStorageQuota());
        siteViewModel.setSheetImageEnabled(site.isSheetImageEnabled());
        return siteViewModel;
    }

    /**
     * Both name and friendlyName are set to the localized group name with no domain qualification,
     * unlike the lexicon's groups, whose name is fully qualified.
     */
    public JAXBElement<GroupViewModel> createGroup(IGroup group, LanguageCode languageCode)
    {
        GroupViewModel groupViewModel = m_objectFactory.createGroupViewModel();

        groupViewModel.setId(group.getId());
        // The localized name is computed once and used for both fields, so the two always match.
        String name = m_i18nService.getGroupName(group.getName(), languageCode);
        groupViewModel.setName(name);
        groupViewModel.setFriendlyName(name);

        return m_objectFactory.createGroup(groupViewModel);
    }

    /**
     * Status for an asynchronous job: progress, notes and success are copied from the job. The
     * refresh count is always 0 and the job type is the fixed "async_job".
     */
    public JAXBElement<JobStatusViewModel> createJobStatusViewModel(IAsyncJob asyncJob)
    {
        JobStatusViewModel jobStatusViewModel = m_objectFactory.createJobStatusViewModel();
        jobStatusViewModel.setJobId(asyncJob.getId());
        jobStatusViewModel.setJobType("async_job");
        jobStatusViewModel.setPercentComplete(asyncJob.getProgress());
        jobStatusViewModel.setStatus(asyncJob.getNotes());
        jobStatusViewModel.setRefreshCount(0);
        // A job without a type gets an empty title rather than a null one.
        final IAsyncJob.Type type = asyncJob.getType();
        jobStatusViewModel.setTitle(type == null ? "" : type.getStrIdentifier());
        jobStatusViewModel.setSuccess(asyncJob.isSucceeded());
        // The error element is attached whether or not the job succeeded. Its message is the job's
        // detailed status, which may be empty on success.
        JobStatusErrorViewModel errorViewModel = m_objectFactory.createJobStatusErrorViewModel();
        errorViewModel.setMessage(asyncJob.getDetailedStatus());
        jobStatusViewModel.setError(errorViewModel);

        return m_objectFactory.createJobStatus(jobStatusViewModel);
    }

    /**
     * Background-job counterpart with job type "background_job". The title comes from the job
     * name, and the error carries the job's title and subtitle as message and details.
     */
    public JAXBElement<JobStatusViewModel> createJobStatusViewModel(IBackgroundJob backgroundJob)
    {
        JobStatusViewModel jobStatusViewModel = m_objectFactory.createJobStatusViewModel();
        jobStatusViewModel.setJobId(backgroundJob.getId());
        jobStatusViewModel.setJobType("background_job");
        jobStatusViewModel.setPercentComplete(backgroundJob.getProgress());
        jobStatusViewModel.setStatus(backgroundJob.getNotes());
        jobStatusViewModel.setRefreshCount(0);
        jobStatusViewModel.setTitle(backgroundJob.getName());
        jobStatusViewModel.setSuccess(backgroundJob.getSucceeded());
        JobStatusErrorViewModel errorViewModel = m_objectFactory.createJobStatusErrorViewModel();
        // Here the job's title goes into the error message, not into the status title, which uses
        // the job name instead.
        errorViewModel.setMessage(backgroundJob.getTitle());
        errorViewModel.setDetails(backgroundJob.getSubTitle());
        jobStatusViewModel.setError(errorViewModel);

        return m_objectFactory.createJobStatus(jobStatusViewModel);
    }

    /**
     * Filestore status for one worker. The status enum is sent as its value string, transfer
     * counts are copied, and the sync time passes through getXMLDate, so a missing timestamp gives
     * an empty value.
     */
    public WorkerViewModel.Filestore createFilestoreViewModel(IWorkerFilestoreProcessStatus filestoreStatus, String workerString)
    {
        WorkerViewModel.Filestore filestore = m_objectFactory.createWorkerViewModelFilestore();
        filestore.setStatus(filestoreStatus.getStatus().getValue());
        filestore.setWorker(workerString);
        filestore.setFailedTransfers(filestoreStatus.getFailedTransfers());
        filestore.setPendingTransfers(filestoreStatus.getPendingTransfers());
        filestore.setSyncTimestamp(getXMLDate(filestoreStatus.getSyncTimestamp()));
        return filestore;
    }

    /**
     * Groups saved usernames by database class, then adds empty groups for OAuth types that have
     * no saved entry. For example, entries (postgres,a), (mysql,b), (postgres,c) with OAuth types
     * {mysql, sheets} give groups postgres [a,c], mysql [b] and sheets [].
     */
    public JAXBElement<CredentialsViewModel> createCredentialsViewModel(List<IKeychainEntry> keychainEntries, Set<String> oAuthTypes)
    {
        CredentialsViewModel credentialsViewModel = m_objectFactory.createCredentialsViewModel();
        List<CredentialsGroupViewModel> groups = credentialsViewModel.getGroup();
        // Maps each class to its group so repeated classes add to one group, while the group list
        // keeps the order in which classes first appear.
        Map<String, CredentialsGroupViewModel> mapOfClassToGroup = Maps.newHashMap();
        for (IKeychainEntry keychainEntry : keychainEntries)
        {
            String dbClass = keychainEntry.getDbClass();
            // The first entry for a class creates its group and adds it to the output list. Later
            // entries for the same class only append usernames.
            if (!mapOfClassToGroup.containsKey(dbClass))
            {
                CredentialsGroupViewModel group = new CredentialsGroupViewModel();
                group.setDbclass(dbClass);
                mapOfClassToGroup.put(dbClass, group);
                groups.add(group);
            }
            // Usernames are appended in entry order and duplicates are kept.
            CredentialsGroupViewModel group = mapOfClassToGroup.get(dbClass);
            group.getUsername().add(keychainEntry.getUsername());
        }
        // OAuth groups come after all keychain groups. They are not added to the map, which does
        // not matter because the input set holds no duplicates.
        for (String oAuthType : oAuthTypes) {
            // An OAuth type that already has saved entries is skipped, so its class appears once,
            // with usernames, instead of twice.
            if (!mapOfClassToGroup.containsKey(oAuthType))
            {
                CredentialsGroupViewModel group = new CredentialsGroupViewModel();
                group.setDbclass(oAuthType);
                groups.add(group);
            }
        }

        return m_objectFactory.createCredentials(credentialsViewModel);
    }
}
