package com.elverel.api.clientxml.viewmodels;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.elverel.api.clientxml.viewmodels package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _ProjectPermissions_QNAME = new QName("", "project-permissions");
    private final static QName _Projects_QNAME = new QName("", "projects");
    private final static QName _Quotas_QNAME = new QName("", "quotas");
    /**
     * The names mix underscores ("group_members"), hyphens ("project-permissions") and
     * run-together words ("systeminfo"). They are literal XML tag names. Changing the spelling
     * changes which documents are recognised.
     */
    private final static QName _GroupMembers_QNAME = new QName("", "group_members");
    private final static QName _Credentials_QNAME = new QName("", "credentials");
    private final static QName _Systeminfo_QNAME = new QName("", "systeminfo");
    private final static QName _Project_QNAME = new QName("", "project");
    private final static QName _Sites_QNAME = new QName("", "sites");
    private final static QName _Error_QNAME = new QName("", "error");
    private final static QName _Result_QNAME = new QName("", "result");
    private final static QName _Valid_QNAME = new QName("", "valid");
    private final static QName _Workbooks_QNAME = new QName("", "workbooks");
    private final static QName _View_QNAME = new QName("", "view");
    private final static QName _Keychain_QNAME = new QName("", "keychain");
    private final static QName _File_QNAME = new QName("", "file");
    private final static QName _Identities_QNAME = new QName("", "identities");
    /**
     * This name is bound to DatasourceLexiconViewModel, not DatasourcePermissionsViewModel; see
     * createDatasourcePermissions.
     */
    private final static QName _DatasourcePermissions_QNAME = new QName("", "datasource-permissions");
    private final static QName _Schedules_QNAME = new QName("", "schedules");
    private final static QName _DatasourcePrecheck_QNAME = new QName("", "datasource_precheck");
    private final static QName _Results_QNAME = new QName("", "results");
    private final static QName _Views_QNAME = new QName("", "views");
    private final static QName _Lexicon_QNAME = new QName("", "lexicon");
    private final static QName _Group_QNAME = new QName("", "group");
    private final static QName _Workbook_QNAME = new QName("", "workbook");
    private final static QName _Keyinfo_QNAME = new QName("", "keyinfo");
    private final static QName _SuccessfulLogin_QNAME = new QName("", "successful_login");
    private final static QName _SessionInfo_QNAME = new QName("", "session_info");
    private final static QName _Domains_QNAME = new QName("", "domains");
    private final static QName _Users_QNAME = new QName("", "users");
    private final static QName _Tags_QNAME = new QName("", "tags");
    private final static QName _JobStatus_QNAME = new QName("", "job_status");
    private final static QName _Site_QNAME = new QName("", "site");
    private final static QName _Datasources_QNAME = new QName("", "datasources");
    private final static QName _SiteUser_QNAME = new QName("", "site_user");
    private final static QName _DesktopTrial_QNAME = new QName("", "desktop_trial");
    private final static QName _Datasource_QNAME = new QName("", "datasource");
    private final static QName _SystemStatus_QNAME = new QName("", "system_status");
    private final static QName _Domain_QNAME = new QName("", "domain");
    /**
     * This name is bound to WorkbookLexiconViewModel, not WorkbookPermissionsViewModel; see
     * createWorkbookPermissions.
     */
    private final static QName _WorkbookPermissions_QNAME = new QName("", "workbook-permissions");
    private final static QName _User_QNAME = new QName("", "user");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.elverel.api.clientxml.viewmodels
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link WorkerViewModel }
     * 
     */
    public WorkerViewModel createWorkerViewModel() {
        // Each no-argument create method simply calls the public constructor. Removing one can
        // stop JAXB from recognising that class when the context is built from this package.
        return new WorkerViewModel();
    }

    /**
     * Create an instance of {@link WorkbookPermissionsViewModel }
     * 
     */
    public WorkbookPermissionsViewModel createWorkbookPermissionsViewModel() {
        return new WorkbookPermissionsViewModel();
    }

    /**
     * Create an instance of {@link WorkbookPermissionsViewModel.Views }
     * 
     */
    public WorkbookPermissionsViewModel.Views createWorkbookPermissionsViewModelViews() {
        // Nested static types such as WorkbookPermissionsViewModel.Views need their own factory
        // methods. They are reached only through their enclosing type and are not bound to any
        // root element here.
        return new WorkbookPermissionsViewModel.Views();
    }

    /**
     * Create an instance of {@link ProjectPermissionsViewModel }
     * 
     */
    public ProjectPermissionsViewModel createProjectPermissionsViewModel() {
        return new ProjectPermissionsViewModel();
    }

    /**
     * Create an instance of {@link ProjectPermissionsViewModel.Projects }
     * 
     */
    public ProjectPermissionsViewModel.Projects createProjectPermissionsViewModelProjects() {
        return new ProjectPermissionsViewModel.Projects();
    }

    /**
     * Create an instance of {@link AllowedConnectionsList }
     * 
     */
    public AllowedConnectionsList createAllowedConnectionsList() {
        return new AllowedConnectionsList();
    }

    /**
     * Create an instance of {@link LinkListViewModel }
     * 
     */
    public LinkListViewModel createLinkListViewModel() {
        return new LinkListViewModel();
    }

    /**
     * Create an instance of {@link DatasourcePermissionsViewModel }
     * 
     */
    public DatasourcePermissionsViewModel createDatasourcePermissionsViewModel() {
        return new DatasourcePermissionsViewModel();
    }

    /**
     * Create an instance of {@link DatasourcePermissionsViewModel.Datasources }
     * 
     */
    public DatasourcePermissionsViewModel.Datasources createDatasourcePermissionsViewModelDatasources() {
        return new DatasourcePermissionsViewModel.Datasources();
    }

    /**
     * Create an instance of {@link LexiconViewModel }
     * 
     */
    public LexiconViewModel createLexiconViewModel() {
        return new LexiconViewModel();
    }

    /**
     * Create an instance of {@link IdentityViewModel }
     * 
     */
    public IdentityViewModel createIdentityViewModel() {
        return new IdentityViewModel();
    }

    /**
     * Create an instance of {@link ErrorViewModel }
     * 
     */
    public ErrorViewModel createErrorViewModel() {
        return new ErrorViewModel();
    }

    /**
     * Create an instance of {@link ErrorViewModel.Sites }
     * 
     */
    public ErrorViewModel.Sites createErrorViewModelSites() {
        return new ErrorViewModel.Sites();
    }

    /**
     * Create an instance of {@link SystemInfoViewModel }
     * 
     */
    public SystemInfoViewModel createSystemInfoViewModel() {
        return new SystemInfoViewModel();
    }

    /**
     * Create an instance of {@link ProjectLexiconViewModel }
     * 
     */
    public ProjectLexiconViewModel createProjectLexiconViewModel() {
        return new ProjectLexiconViewModel();
    }

    /**
     * Create an instance of {@link ProjectViewModelList }
     * 
     */
    public ProjectViewModelList createProjectViewModelList() {
        return new ProjectViewModelList();
    }

    /**
     * Create an instance of {@link QuotaViewModel }
     * 
     */
    public QuotaViewModel createQuotaViewModel() {
        return new QuotaViewModel();
    }

    /**
     * Create an instance of {@link GroupMemberViewModelList }
     * 
     */
    public GroupMemberViewModelList createGroupMemberViewModelList() {
        return new GroupMemberViewModelList();
    }

    /**
     * Create an instance of {@link CredentialsViewModel }
     * 
     */
    public CredentialsViewModel createCredentialsViewModel() {
        return new CredentialsViewModel();
    }

    /**
     * Create an instance of {@link ProjectViewModel }
     * 
     */
    public ProjectViewModel createProjectViewModel() {
        return new ProjectViewModel();
    }

    /**
     * Create an instance of {@link SiteViewModelList }
     * 
     */
    public SiteViewModelList createSiteViewModelList() {
        return new SiteViewModelList();
    }

    /**
     * Create an instance of {@link FileUploadResultViewModel }
     * 
     */
    public FileUploadResultViewModel createFileUploadResultViewModel() {
        return new FileUploadResultViewModel();
    }

    /**
     * Create an instance of {@link ValidationViewModel }
     * 
     */
    public ValidationViewModel createValidationViewModel() {
        return new ValidationViewModel();
    }

    /**
     * Create an instance of {@link WorkbookViewModelList }
     * 
     */
    public WorkbookViewModelList createWorkbookViewModelList() {
        return new WorkbookViewModelList();
    }

    /**
     * Create an instance of {@link ViewViewModel }
     * 
     */
    public ViewViewModel createViewViewModel() {
        return new ViewViewModel();
    }

    /**
     * Create an instance of {@link KeychainAvailabilityViewModel }
     * 
     */
    public KeychainAvailabilityViewModel createKeychainAvailabilityViewModel() {
        return new KeychainAvailabilityViewModel();
    }

    /**
     * Create an instance of {@link MetadataViewModel }
     * 
     */
    public MetadataViewModel createMetadataViewModel() {
        return new MetadataViewModel();
    }

    /**
     * Create an instance of {@link DatasourceLexiconViewModel }
     * 
     */
    public DatasourceLexiconViewModel createDatasourceLexiconViewModel() {
        return new DatasourceLexiconViewModel();
    }

    /**
     * Create an instance of {@link ScheduleViewModelList }
     * 
     */
    public ScheduleViewModelList createScheduleViewModelList() {
        return new ScheduleViewModelList();
    }

    /**
     * Create an instance of {@link DatasourcePrecheckViewModel }
     * 
     */
    public DatasourcePrecheckViewModel createDatasourcePrecheckViewModel() {
        return new DatasourcePrecheckViewModel();
    }

    /**
     * Create an instance of {@link SearchResultViewModel }
     * 
     */
    public SearchResultViewModel createSearchResultViewModel() {
        return new SearchResultViewModel();
    }

    /**
     * Create an instance of {@link ViewViewModelList }
     * 
     */
    public ViewViewModelList createViewViewModelList() {
        return new ViewViewModelList();
    }

    /**
     * Create an instance of {@link GroupViewModel }
     * 
     */
    public GroupViewModel createGroupViewModel() {
        return new GroupViewModel();
    }

    /**
     * Create an instance of {@link WorkbookViewModel }
     * 
     */
    public WorkbookViewModel createWorkbookViewModel() {
        return new WorkbookViewModel();
    }

    /**
     * Create an instance of {@link KeyInfoViewModel }
     * 
     */
    public KeyInfoViewModel createKeyInfoViewModel() {
        return new KeyInfoViewModel();
    }

    /**
     * Create an instance of {@link LoginResponseViewModel }
     * 
     */
    public LoginResponseViewModel createLoginResponseViewModel() {
        return new LoginResponseViewModel();
    }

    /**
     * Create an instance of {@link SessionInfoViewModel }
     * 
     */
    public SessionInfoViewModel createSessionInfoViewModel() {
        return new SessionInfoViewModel();
    }

    /**
     * Create an instance of {@link DomainViewModelList }
     * 
     */
    public DomainViewModelList createDomainViewModelList() {
        return new DomainViewModelList();
    }

    /**
     * Create an instance of {@link SimpleUserViewModelList }
     * 
     */
    public SimpleUserViewModelList createSimpleUserViewModelList() {
        return new SimpleUserViewModelList();
    }

    /**
     * Create an instance of {@link TagModelList }
     * 
     */
    public TagModelList createTagModelList() {
        return new TagModelList();
    }

    /**
     * Create an instance of {@link JobStatusViewModel }
     * 
     */
    public JobStatusViewModel createJobStatusViewModel() {
        return new JobStatusViewModel();
    }

    /**
     * Create an instance of {@link SiteViewModel }
     * 
     */
    public SiteViewModel createSiteViewModel() {
        return new SiteViewModel();
    }

    /**
     * Create an instance of {@link DatasourceViewModelList }
     * 
     */
    public DatasourceViewModelList createDatasourceViewModelList() {
        return new DatasourceViewModelList();
    }

    /**
     * Create an instance of {@link SiteUserViewModel }
     * 
     */
    public SiteUserViewModel createSiteUserViewModel() {
        return new SiteUserViewModel();
    }

    /**
     * Create an instance of {@link DesktopTrialViewModel }
     * 
     */
    public DesktopTrialViewModel createDesktopTrialViewModel() {
        return new DesktopTrialViewModel();
    }

    /**
     * Create an instance of {@link DatasourceViewModel }
     * 
     */
    public DatasourceViewModel createDatasourceViewModel() {
        return new DatasourceViewModel();
    }

    /**
     * Create an instance of {@link SystemStatusViewModel }
     * 
     */
    public SystemStatusViewModel createSystemStatusViewModel() {
        return new SystemStatusViewModel();
    }

    /**
     * Create an instance of {@link DomainViewModel }
     * 
     */
    public DomainViewModel createDomainViewModel() {
        return new DomainViewModel();
    }

    /**
     * Create an instance of {@link WorkbookLexiconViewModel }
     * 
     */
    public WorkbookLexiconViewModel createWorkbookLexiconViewModel() {
        return new WorkbookLexiconViewModel();
    }

    /**
     * Create an instance of {@link UserViewModel }
     * 
     */
    public UserViewModel createUserViewModel() {
        return new UserViewModel();
    }

    /**
     * Create an instance of {@link Authinfo }
     * 
     */
    public Authinfo createAuthinfo() {
        return new Authinfo();
    }

    /**
     * Create an instance of {@link VersionViewModel }
     * 
     */
    public VersionViewModel createVersionViewModel() {
        return new VersionViewModel();
    }

    /**
     * Create an instance of {@link MethodListViewModel }
     * 
     */
    public MethodListViewModel createMethodListViewModel() {
        return new MethodListViewModel();
    }

    /**
     * Create an instance of {@link SimpleSiteUserViewModel }
     * 
     */
    public SimpleSiteUserViewModel createSimpleSiteUserViewModel() {
        return new SimpleSiteUserViewModel();
    }

    /**
     * Create an instance of {@link SettingsViewModel }
     * 
     */
    public SettingsViewModel createSettingsViewModel() {
        return new SettingsViewModel();
    }

    /**
     * Create an instance of {@link AuthenticationListViewModel }
     * 
     */
    public AuthenticationListViewModel createAuthenticationListViewModel() {
        return new AuthenticationListViewModel();
    }

    /**
     * Create an instance of {@link UserViewModelList }
     * 
     */
    public UserViewModelList createUserViewModelList() {
        return new UserViewModelList();
    }

    /**
     * Create an instance of {@link CredentialsGroupViewModel }
     * 
     */
    public CredentialsGroupViewModel createCredentialsGroupViewModel() {
        return new CredentialsGroupViewModel();
    }

    /**
     * Create an instance of {@link TagViewModel }
     * 
     */
    public TagViewModel createTagViewModel() {
        return new TagViewModel();
    }

    /**
     * Create an instance of {@link TaskViewModelList }
     * 
     */
    public TaskViewModelList createTaskViewModelList() {
        return new TaskViewModelList();
    }

    /**
     * Create an instance of {@link ThumbnailUserViewModel }
     * 
     */
    public ThumbnailUserViewModel createThumbnailUserViewModel() {
        return new ThumbnailUserViewModel();
    }

    /**
     * Create an instance of {@link GranteeViewModel }
     * 
     */
    public GranteeViewModel createGranteeViewModel() {
        return new GranteeViewModel();
    }

    /**
     * Create an instance of {@link WorkerViewModelList }
     * 
     */
    public WorkerViewModelList createWorkerViewModelList() {
        return new WorkerViewModelList();
    }

    /**
     * Create an instance of {@link RoleViewModel }
     * 
     */
    public RoleViewModel createRoleViewModel() {
        return new RoleViewModel();
    }

    /**
     * Create an instance of {@link ScheduleViewModel }
     * 
     */
    public ScheduleViewModel createScheduleViewModel() {
        return new ScheduleViewModel();
    }

    /**
     * Create an instance of {@link ThumbnailUserContentViewModel }
     * 
     */
    public ThumbnailUserContentViewModel createThumbnailUserContentViewModel() {
        return new ThumbnailUserContentViewModel();
    }

    /**
     * Create an instance of {@link TaskViewModel }
     * 
     */
    public TaskViewModel createTaskViewModel() {
        return new TaskViewModel();
    }

    /**
     * Create an instance of {@link GranteesViewModel }
     * 
     */
    public GranteesViewModel createGranteesViewModel() {
        return new GranteesViewModel();
    }

    /**
     * Create an instance of {@link CapabilityViewModel }
     * 
     */
    public CapabilityViewModel createCapabilityViewModel() {
        return new CapabilityViewModel();
    }

    /**
     * Create an instance of {@link EmbeddedCredentialsViewModelList }
     * 
     */
    public EmbeddedCredentialsViewModelList createEmbeddedCredentialsViewModelList() {
        return new EmbeddedCredentialsViewModelList();
    }

    /**
     * Create an instance of {@link RoleViewModelList }
     * 
     */
    public RoleViewModelList createRoleViewModelList() {
        return new RoleViewModelList();
    }

    /**
     * Create an instance of {@link GrantedCapabilityViewModelList }
     * 
     */
    public GrantedCapabilityViewModelList createGrantedCapabilityViewModelList() {
        return new GrantedCapabilityViewModelList();
    }

    /**
     * Create an instance of {@link IdViewModelList }
     * 
     */
    public IdViewModelList createIdViewModelList() {
        return new IdViewModelList();
    }

    /**
     * Create an instance of {@link OwnerReferenceViewModel }
     * 
     */
    public OwnerReferenceViewModel createOwnerReferenceViewModel() {
        return new OwnerReferenceViewModel();
    }

    /**
     * Create an instance of {@link GroupViewModelList }
     * 
     */
    public GroupViewModelList createGroupViewModelList() {
        return new GroupViewModelList();
    }

    /**
     * Create an instance of {@link GrantedCapabilityViewModel }
     * 
     */
    public GrantedCapabilityViewModel createGrantedCapabilityViewModel() {
        return new GrantedCapabilityViewModel();
    }

    /**
     * Create an instance of {@link CapabilityViewModelList }
     * 
     */
    public CapabilityViewModelList createCapabilityViewModelList() {
        return new CapabilityViewModelList();
    }

    /**
     * Create an instance of {@link SimpleUserViewModel }
     * 
     */
    public SimpleUserViewModel createSimpleUserViewModel() {
        return new SimpleUserViewModel();
    }

    /**
     * Create an instance of {@link GroupMemberViewModel }
     * 
     */
    public GroupMemberViewModel createGroupMemberViewModel() {
        return new GroupMemberViewModel();
    }

    /**
     * Create an instance of {@link DatasourcePermissionsScentViewModel }
     * 
     */
    public DatasourcePermissionsScentViewModel createDatasourcePermissionsScentViewModel() {
        return new DatasourcePermissionsScentViewModel();
    }

    /**
     * Create an instance of {@link TagViewModelList }
     * 
     */
    public TagViewModelList createTagViewModelList() {
        return new TagViewModelList();
    }

    /**
     * Create an instance of {@link JobStatusErrorViewModel }
     * 
     */
    public JobStatusErrorViewModel createJobStatusErrorViewModel() {
        return new JobStatusErrorViewModel();
    }

    /**
     * Create an instance of {@link WorkerViewModel.Repository }
     * 
     */
    public WorkerViewModel.Repository createWorkerViewModelRepository() {
        // WorkerViewModel has many nested types, Repository through Coordination below. Each has
        // its own create method so that all of them are registered with the package context.
        return new WorkerViewModel.Repository();
    }

    /**
     * Create an instance of {@link WorkerViewModel.Dataengine }
     * 
     */
    public WorkerViewModel.Dataengine createWorkerViewModelDataengine() {
        return new WorkerViewModel.Dataengine();
    }

    /**
     * Create an instance of {@link WorkerViewModel.Applicationserver }
     * 
     */
    public WorkerViewModel.Applicationserver createWorkerViewModelApplicationserver() {
        return new WorkerViewModel.Applicationserver();
    }

    /**
     * Create an instance of {@link WorkerViewModel.Apiserver }
     * 
     */
    public WorkerViewModel.Apiserver createWorkerViewModelApiserver() {
        return new WorkerViewModel.Apiserver();
    }

    /**
     * Create an instance of {@link WorkerViewModel.Vizqlserver }
     * 
     */
    public WorkerViewModel.Vizqlserver createWorkerViewModelVizqlserver() {
        return new WorkerViewModel.Vizqlserver();
    }

    /**
     * Create an instance of {@link WorkerViewModel.Dataserver }
     * 
     */
    public WorkerViewModel.Dataserver createWorkerViewModelDataserver() {
        return new WorkerViewModel.Dataserver();
    }

    /**
     * Create an instance of {@link WorkerViewModel.Backgrounder }
     * 
     */
    public WorkerViewModel.Backgrounder createWorkerViewModelBackgrounder() {
        return new WorkerViewModel.Backgrounder();
    }

    /**
     * Create an instance of {@link WorkerViewModel.Gateway }
     * 
     */
    public WorkerViewModel.Gateway createWorkerViewModelGateway() {
        return new WorkerViewModel.Gateway();
    }

    /**
     * Create an instance of {@link WorkerViewModel.Searchandbrowse }
     * 
     */
    public WorkerViewModel.Searchandbrowse createWorkerViewModelSearchandbrowse() {
        return new WorkerViewModel.Searchandbrowse();
    }

    /**
     * Create an instance of {@link WorkerViewModel.Cacheserver }
     * 
     */
    public WorkerViewModel.Cacheserver createWorkerViewModelCacheserver() {
        return new WorkerViewModel.Cacheserver();
    }

    /**
     * Create an instance of {@link WorkerViewModel.Filestore }
     * 
     */
    public WorkerViewModel.Filestore createWorkerViewModelFilestore() {
        return new WorkerViewModel.Filestore();
    }

    /**
     * Create an instance of {@link WorkerViewModel.Clustercontroller }
     * 
     */
    public WorkerViewModel.Clustercontroller createWorkerViewModelClustercontroller() {
        return new WorkerViewModel.Clustercontroller();
    }

    /**
     * Create an instance of {@link WorkerViewModel.Coordination }
     * 
     */
    public WorkerViewModel.Coordination createWorkerViewModelCoordination() {
        return new WorkerViewModel.Coordination();
    }

    /**
     * Create an instance of {@link WorkbookPermissionsViewModel.Views.View }
     * 
     */
    public WorkbookPermissionsViewModel.Views.View createWorkbookPermissionsViewModelViewsView() {
        // This is a third-level nested type. Like the other nested types, it is created empty and
        // filled in by the caller or by the unmarshaller.
        return new WorkbookPermissionsViewModel.Views.View();
    }

    /**
     * Create an instance of {@link ProjectPermissionsViewModel.Projects.Project }
     * 
     */
    public ProjectPermissionsViewModel.Projects.Project createProjectPermissionsViewModelProjectsProject() {
        return new ProjectPermissionsViewModel.Projects.Project();
    }

    /**
     * Create an instance of {@link AllowedConnectionsList.Allowance }
     * 
     */
    public AllowedConnectionsList.Allowance createAllowedConnectionsListAllowance() {
        return new AllowedConnectionsList.Allowance();
    }

    /**
     * Create an instance of {@link LinkListViewModel.Link }
     * 
     */
    public LinkListViewModel.Link createLinkListViewModelLink() {
        return new LinkListViewModel.Link();
    }

    /**
     * Create an instance of {@link DatasourcePermissionsViewModel.Datasources.Datasource }
     * 
     */
    public DatasourcePermissionsViewModel.Datasources.Datasource createDatasourcePermissionsViewModelDatasourcesDatasource() {
        return new DatasourcePermissionsViewModel.Datasources.Datasource();
    }

    /**
     * Create an instance of {@link LexiconViewModel.GroupsAndUsersDomain }
     * 
     */
    public LexiconViewModel.GroupsAndUsersDomain createLexiconViewModelGroupsAndUsersDomain() {
        return new LexiconViewModel.GroupsAndUsersDomain();
    }

    /**
     * Create an instance of {@link IdentityViewModel.Groups }
     * 
     */
    public IdentityViewModel.Groups createIdentityViewModelGroups() {
        return new IdentityViewModel.Groups();
    }

    /**
     * Create an instance of {@link IdentityViewModel.Users }
     * 
     */
    public IdentityViewModel.Users createIdentityViewModelUsers() {
        return new IdentityViewModel.Users();
    }

    /**
     * Create an instance of {@link ErrorViewModel.Sites.Site }
     * 
     */
    public ErrorViewModel.Sites.Site createErrorViewModelSitesSite() {
        return new ErrorViewModel.Sites.Site();
    }

    /**
     * Create an instance of {@link SystemInfoViewModel.Service }
     * 
     */
    public SystemInfoViewModel.Service createSystemInfoViewModelService() {
        // SystemInfoViewModel.Service is creatable, but it is not bound to a root element. It only
        // appears inside a "systeminfo" document.
        return new SystemInfoViewModel.Service();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ProjectLexiconViewModel }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "project-permissions")
    public JAXBElement<ProjectLexiconViewModel> createProjectPermissions(ProjectLexiconViewModel value) {
        // The element "project-permissions" carries a ProjectLexiconViewModel.
        // ProjectPermissionsViewModel has no element declaration here, so unmarshalling a
        // "project-permissions" root yields the lexicon type. The null scope makes this a global
        // element, usable as a document root, rather than one tied to an enclosing type.
        return new JAXBElement<ProjectLexiconViewModel>(_ProjectPermissions_QNAME, ProjectLexiconViewModel.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ProjectViewModelList }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "projects")
    public JAXBElement<ProjectViewModelList> createProjects(ProjectViewModelList value) {
        return new JAXBElement<ProjectViewModelList>(_Projects_QNAME, ProjectViewModelList.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link QuotaViewModel }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "quotas")
    public JAXBElement<QuotaViewModel> createQuotas(QuotaViewModel value) {
        return new JAXBElement<QuotaViewModel>(_Quotas_QNAME, QuotaViewModel.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GroupMemberViewModelList }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "group_members")
    public JAXBElement<GroupMemberViewModelList> createGroupMembers(GroupMemberViewModelList value) {
        return new JAXBElement<GroupMemberViewModelList>(_GroupMembers_QNAME, GroupMemberViewModelList.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link CredentialsViewModel }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "credentials")
    public JAXBElement<CredentialsViewModel> createCredentials(CredentialsViewModel value) {
        return new JAXBElement<CredentialsViewModel>(_Credentials_QNAME, CredentialsViewModel.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link SystemInfoViewModel }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "systeminfo")
    public JAXBElement<SystemInfoViewModel> createSysteminfo(SystemInfoViewModel value) {
        // The tag "systeminfo" has no separator, unlike "system_status" for SystemStatusViewModel.
        // Both spellings must stay exactly as declared.
        return new JAXBElement<SystemInfoViewModel>(_Systeminfo_QNAME, SystemInfoViewModel.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ProjectViewModel }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "project")
    public JAXBElement<ProjectViewModel> createProject(ProjectViewModel value) {
        return new JAXBElement<ProjectViewModel>(_Project_QNAME, ProjectViewModel.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link SiteViewModelList }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "sites")
    public JAXBElement<SiteViewModelList> createSites(SiteViewModelList value) {
        return new JAXBElement<SiteViewModelList>(_Sites_QNAME, SiteViewModelList.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ErrorViewModel }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "error")
    public JAXBElement<ErrorViewModel> createError(ErrorViewModel value) {
        // The "error" element wraps ErrorViewModel. ErrorViewModel nests Sites and Site types,
        // which have their own factory methods above.
        return new JAXBElement<ErrorViewModel>(_Error_QNAME, ErrorViewModel.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link FileUploadResultViewModel }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "result")
    public JAXBElement<FileUploadResultViewModel> createResult(FileUploadResultViewModel value) {
        // The "result" element (singular) is bound to FileUploadResultViewModel. It is a separate
        // element from "results" below, which carries SearchResultViewModel. A one-letter change
        // in a tag name selects a different type.
        return new JAXBElement<FileUploadResultViewModel>(_Result_QNAME, FileUploadResultViewModel.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ValidationViewModel }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "valid")
    public JAXBElement<ValidationViewModel> createValid(ValidationViewModel value) {
        // The "valid" element carries ValidationViewModel.
        return new JAXBElement<ValidationViewModel>(_Valid_QNAME, ValidationViewModel.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link WorkbookViewModelList }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "workbooks")
    public JAXBElement<WorkbookViewModelList> createWorkbooks(WorkbookViewModelList value) {
        return new JAXBElement<WorkbookViewModelList>(_Workbooks_QNAME, WorkbookViewModelList.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ViewViewModel }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "view")
    public JAXBElement<ViewViewModel> createView(ViewViewModel value) {
        return new JAXBElement<ViewViewModel>(_View_QNAME, ViewViewModel.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link KeychainAvailabilityViewModel }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "keychain")
    public JAXBElement<KeychainAvailabilityViewModel> createKeychain(KeychainAvailabilityViewModel value) {
        // The "keychain" element carries KeychainAvailabilityViewModel. KeyInfoViewModel is bound
        // separately to "keyinfo".
        return new JAXBElement<KeychainAvailabilityViewModel>(_Keychain_QNAME, KeychainAvailabilityViewModel.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link MetadataViewModel }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "file")
    public JAXBElement<MetadataViewModel> createFile(MetadataViewModel value) {
        // The "file" element carries a MetadataViewModel. No type named after files is bound to
        // it.
        return new JAXBElement<MetadataViewModel>(_File_QNAME, MetadataViewModel.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link IdentityViewModel }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "identities")
    public JAXBElement<IdentityViewModel> createIdentities(IdentityViewModel value) {
        // The "identities" element wraps IdentityViewModel, whose nested Groups and Users types
        // are created by separate methods.
        return new JAXBElement<IdentityViewModel>(_Identities_QNAME, IdentityViewModel.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link DatasourceLexiconViewModel }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "datasource-permissions")
    public JAXBElement<DatasourceLexiconViewModel> createDatasourcePermissions(DatasourceLexiconViewModel value) {
        // As with "project-permissions", the "datasource-permissions" element wraps the lexicon
        // type. DatasourcePermissionsViewModel and DatasourcePermissionsScentViewModel are not
        // bound to any root element here.
        return new JAXBElement<DatasourceLexiconViewModel>(_DatasourcePermissions_QNAME, DatasourceLexiconViewModel.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ScheduleViewModelList }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "schedules")
    public JAXBElement<ScheduleViewModelList> createSchedules(ScheduleViewModelList value) {
        return new JAXBElement<ScheduleViewModelList>(_Schedules_QNAME, ScheduleViewModelList.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link DatasourcePrecheckViewModel }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "datasource_precheck")
    public JAXBElement<DatasourcePrecheckViewModel> createDatasourcePrecheck(DatasourcePrecheckViewModel value) {
        return new JAXBElement<DatasourcePrecheckViewModel>(_DatasourcePrecheck_QNAME, DatasourcePrecheckViewModel.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link SearchResultViewModel }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "results")
    public JAXBElement<SearchResultViewModel> createResults(SearchResultViewModel value) {
        // The "results" element (plural) is bound to SearchResultViewModel; compare "result"
        // above.
        return new JAXBElement<SearchResultViewModel>(_Results_QNAME, SearchResultViewModel.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ViewViewModelList }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "views")
    public JAXBElement<ViewViewModelList> createViews(ViewViewModelList value) {
        return new JAXBElement<ViewViewModelList>(_Views_QNAME, ViewViewModelList.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link LexiconViewModel }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "lexicon")
    public JAXBElement<LexiconViewModel> createLexicon(LexiconViewModel value) {
        return new JAXBElement<LexiconViewModel>(_Lexicon_QNAME, LexiconViewModel.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GroupViewModel }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "group")
    public JAXBElement<GroupViewModel> createGroup(GroupViewModel value) {
        return new JAXBElement<GroupViewModel>(_Group_QNAME, GroupViewModel.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link WorkbookViewModel }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "workbook")
    public JAXBElement<WorkbookViewModel> createWorkbook(WorkbookViewModel value) {
        return new JAXBElement<WorkbookViewModel>(_Workbook_QNAME, WorkbookViewModel.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link KeyInfoViewModel }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "keyinfo")
    public JAXBElement<KeyInfoViewModel> createKeyinfo(KeyInfoViewModel value) {
        return new JAXBElement<KeyInfoViewModel>(_Keyinfo_QNAME, KeyInfoViewModel.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link LoginResponseViewModel }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "successful_login")
    public JAXBElement<LoginResponseViewModel> createSuccessfulLogin(LoginResponseViewModel value) {
        // The element is named "successful_login", but its type is LoginResponseViewModel. The tag
        // name, not the class name, is what appears in the XML.
        return new JAXBElement<LoginResponseViewModel>(_SuccessfulLogin_QNAME, LoginResponseViewModel.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link SessionInfoViewModel }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "session_info")
    public JAXBElement<SessionInfoViewModel> createSessionInfo(SessionInfoViewModel value) {
        return new JAXBElement<SessionInfoViewModel>(_SessionInfo_QNAME, SessionInfoViewModel.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link DomainViewModelList }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "domains")
    public JAXBElement<DomainViewModelList> createDomains(DomainViewModelList value) {
        return new JAXBElement<DomainViewModelList>(_Domains_QNAME, DomainViewModelList.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link SimpleUserViewModelList }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "users")
    public JAXBElement<SimpleUserViewModelList> createUsers(SimpleUserViewModelList value) {
        // The "users" element is bound to SimpleUserViewModelList, not UserViewModelList. A
        // "users" root therefore unmarshals into the simple-user list.
        return new JAXBElement<SimpleUserViewModelList>(_Users_QNAME, SimpleUserViewModelList.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link TagModelList }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "tags")
    public JAXBElement<TagModelList> createTags(TagModelList value) {
        // The "tags" element is bound to TagModelList, not TagViewModelList. Both types are
        // creatable, but only TagModelList appears as a root element.
        return new JAXBElement<TagModelList>(_Tags_QNAME, TagModelList.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link JobStatusViewModel }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "job_status")
    public JAXBElement<JobStatusViewModel> createJobStatus(JobStatusViewModel value) {
        return new JAXBElement<JobStatusViewModel>(_JobStatus_QNAME, JobStatusViewModel.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link SiteViewModel }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "site")
    public JAXBElement<SiteViewModel> createSite(SiteViewModel value) {
        return new JAXBElement<SiteViewModel>(_Site_QNAME, SiteViewModel.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link DatasourceViewModelList }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "datasources")
    public JAXBElement<DatasourceViewModelList> createDatasources(DatasourceViewModelList value) {
        return new JAXBElement<DatasourceViewModelList>(_Datasources_QNAME, DatasourceViewModelList.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link SiteUserViewModel }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "site_user")
    public JAXBElement<SiteUserViewModel> createSiteUser(SiteUserViewModel value) {
        return new JAXBElement<SiteUserViewModel>(_SiteUser_QNAME, SiteUserViewModel.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link DesktopTrialViewModel }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "desktop_trial")
    public JAXBElement<DesktopTrialViewModel> createDesktopTrial(DesktopTrialViewModel value) {
        return new JAXBElement<DesktopTrialViewModel>(_DesktopTrial_QNAME, DesktopTrialViewModel.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link DatasourceViewModel }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "datasource")
    public JAXBElement<DatasourceViewModel> createDatasource(DatasourceViewModel value) {
        return new JAXBElement<DatasourceViewModel>(_Datasource_QNAME, DatasourceViewModel.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link SystemStatusViewModel }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "system_status")
    public JAXBElement<SystemStatusViewModel> createSystemStatus(SystemStatusViewModel value) {
        return new JAXBElement<SystemStatusViewModel>(_SystemStatus_QNAME, SystemStatusViewModel.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link DomainViewModel }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "domain")
    public JAXBElement<DomainViewModel> createDomain(DomainViewModel value) {
        return new JAXBElement<DomainViewModel>(_Domain_QNAME, DomainViewModel.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link WorkbookLexiconViewModel }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "workbook-permissions")
    public JAXBElement<WorkbookLexiconViewModel> createWorkbookPermissions(WorkbookLexiconViewModel value) {
        // The "workbook-permissions" element wraps WorkbookLexiconViewModel.
        // WorkbookPermissionsViewModel has a create method above but no element declaration.
        return new JAXBElement<WorkbookLexiconViewModel>(_WorkbookPermissions_QNAME, WorkbookLexiconViewModel.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link UserViewModel }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "user")
    public JAXBElement<UserViewModel> createUser(UserViewModel value) {
        return new JAXBElement<UserViewModel>(_User_QNAME, UserViewModel.class, null, value);
    }

}
