/*
 * Serves web client requests for files, links and site settings by checking the caller's site
 * where needed and passing each request to an injected domain service. File downloads first settle
 * on a user for the requested site and fetch the file data from the workbook or datasource
 * service. They then read the file's first five bytes with isXMLFile to pick a plain or packaged
 * extension for the download name. Page links look up the workbook or datasource and hand its id
 * to LinkHelper. The SAML, logo, CSV import and OAuth methods pass straight through, and the class
 * holds no mutable state beyond its injected services.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.IWebClientRestService;
import com.elverel.api.webclient.util.LinkHelper;
import com.elverel.api.webclient.viewmodels.ActionIdViewModel;
import com.elverel.api.webclient.viewmodels.CustomizationViewModel;
import com.elverel.api.webclient.viewmodels.SiteSAMLConfigurationViewModel;
import com.elverel.core.configuration.IApp;
import com.elverel.domain.FileData;
import com.elverel.domain.ImageData;
import com.elverel.domain.content.DatasourceFileData;
import com.elverel.domain.content.IDatasource;
import com.elverel.domain.content.IDatasourceService;
import com.elverel.domain.content.IKeychainService;
import com.elverel.domain.content.IUnifiedDatasourceService;
import com.elverel.domain.content.IWorkbook;
import com.elverel.domain.content.IWorkbookService;
import com.elverel.domain.content.ResourceNotFoundException;
import com.elverel.domain.content.WorkbookFileData;
import com.elverel.domain.content.WorkbookService;
import com.elverel.domain.exceptions.ForbiddenOperationException;
import com.elverel.domain.exceptions.InvalidSessionException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.site.ISiteCustomizationService;
import com.elverel.domain.site.ISiteLogo;
import com.elverel.domain.site.ISiteSAMLConfiguration;
import com.elverel.domain.site.ISiteSAMLConfigurationService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUserManagementService;
import com.elverel.domain.user.IUserService;
import com.elverel.domain.user.auth.IAuthenticationService;
import com.elverel.domain.user.auth.SiteUserAuthSetting;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Web Client service.
 */
@Service
public class WebClientRestService implements IWebClientRestService
{
    // <?xml
    private static final byte[] XML_FILE_SIGNATURE = "<?xml".getBytes();

    private final IAuthenticationService m_authenticationService;
    private final IUserService m_userService;
    private final IWorkbookService m_workbookService;
    private final IDatasourceService m_datasourceService;
    private final IUnifiedDatasourceService m_unifiedDatasourceService;
    private final IUserManagementService m_userManagementService;
    private final IKeychainService m_keychainService;
    private final ISiteSAMLConfigurationService m_siteSAMLConfigurationService;
    private final ISiteCustomizationService m_siteCustomizationService;
    private final IApp m_app;

    /**
     * LogFactory names this log after the class it is given, so debug output from this service
     * appears under the WorkbookService category.
     */
    private static final Log LOGGER = LogFactory.getLog(WorkbookService.class);

    /**
     * @param app the application configuration
     * @param authenticationService
     *            the authentication service
     * @param userService
     *            the user service
     * @param workbookService
     *            the workbook service
     * @param datasourceService the datasource service
     * @param unifiedDatasourceService the unified datasource service
     * @param userManagementService
     *            the user management service
     * @param keychainService for accessing OAuth entries in the keychain
     * @param siteSAMLConfigurationService for accessing SAML configurations associated with a site
     * @param siteCustomizationService for managing the site logo
     */

    @Autowired
    public WebClientRestService(IApp app,
                                IAuthenticationService authenticationService,
                                IUserService userService,
                                IWorkbookService workbookService,
                                IDatasourceService datasourceService,
                                IUnifiedDatasourceService unifiedDatasourceService,
                                IUserManagementService userManagementService,
                                IKeychainService keychainService,
                                ISiteSAMLConfigurationService siteSAMLConfigurationService,
                                ISiteCustomizationService siteCustomizationService)
    {
        m_app = app;
        this.m_authenticationService = authenticationService;
        this.m_userService = userService;
        this.m_workbookService = workbookService;
        this.m_datasourceService = datasourceService;
        this.m_unifiedDatasourceService = unifiedDatasourceService;
        this.m_userManagementService = userManagementService;
        this.m_keychainService = keychainService;
        m_siteSAMLConfigurationService = siteSAMLConfigurationService;
        m_siteCustomizationService = siteCustomizationService;
    }

    /**
     * Get workbook thumbnail.
     *
     * @param currentUser             the authenticated user
     * @param workbookId              the workbook id
     * @param ifModifiedSinceDate     the if modified since date
     *
     * @return the thumbnail image data
     *
     * @exception ResourceNotFoundException
     *                     if the workbook is not found
     * @exception PermissionDeniedException
     *                     if the workbook cannot be read
     */
    @Override
    public ImageData getWorkbookThumbnail(final IAuthenticatedUser currentUser,
            final Integer workbookId, final Date ifModifiedSinceDate)
            throws ResourceNotFoundException,
            PermissionDeniedException
    {
        return m_workbookService.getWorkbookThumbnail(currentUser, workbookId, ifModifiedSinceDate);
    }

    /**
     * Get view thumbnail.
     *
     * @param currentUser             the authorized user
     * @param viewId                  the view id
     * @param ifModifiedSinceDate     the if modified since date
     *
     * @return the thumbnail image data
     *
     * @exception PermissionDeniedException
     *                     if the view cannot be accessed (workbook cannot be
     *                     read)
     * @exception ResourceNotFoundException
     *                     if the view is not found
     */
    @Override
    public ImageData getViewThumbnail(final IAuthenticatedUser currentUser, final Integer viewId,
            final Date ifModifiedSinceDate) throws PermissionDeniedException,
            ResourceNotFoundException
    {
        return m_workbookService.getViewThumbnail(currentUser, viewId, ifModifiedSinceDate);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public FileData getWorkbookFile(IAuthenticatedUser currentUser,
                                    final String workbookUrl,
                                    final String siteUrlNamespace,
                                    final boolean includeExtract,
                                    final String requestUrl,
                                    final String ipAddress)
            throws PermissionDeniedException, ResourceNotFoundException, Exception
    {
        // A null user skips the comparison; otherwise the user's site namespace must equal
        // siteUrlNamespace exactly, or the user is discarded and the guest path below is tried.
        if (currentUser != null && !currentUser.getSite().getUrlNamespace().equals(siteUrlNamespace)) {
            // The session belongs to another site, so it does not count here
            currentUser = null;
        }

        // If there's no user and guest access is enabled, then we'll login
        // under the context of guest
        if (currentUser == null && m_userService.isGuestUserAllowed()) {
            // The guest session is requested for the site namespace named in the request and for
            // the caller's ipAddress.
            currentUser = m_authenticationService.loginAsGuest(siteUrlNamespace, ipAddress);
        }

        // Throw exception if still no user is logged in
        if (currentUser == null) {
            throw new InvalidSessionException(CommonErrorCode.INVALID_SESSION, "No valid session found.");
        }

        // The finally block runs whether the download succeeds or throws, so any guest user that
        // reaches this point is logged out before the method returns, including a guest session
        // passed in by the caller; the returned file data is built by then.
        try {
            final WorkbookFileData workbookFileData = m_workbookService.getWorkbookFile(
                    currentUser, workbookUrl, includeExtract, false, requestUrl, "en_US");
            // XML content is named as a .twb, anything else as a packaged .twbx
            if (isXMLFile(workbookFileData.getFile())) {
                // For a workbook named Sales, XML content is named Sales.twb and anything else
                // Sales.twbx; the workbook name is used as it stands.
                workbookFileData.setFilename(workbookFileData.getWorkbook().getName() + ".twb");
            }
            else {
                workbookFileData.setFilename(workbookFileData.getWorkbook().getName() + ".twbx");
            }
            return workbookFileData;
        }
        finally {
            if (currentUser.isGuest()) {
                m_authenticationService.logout(currentUser);
            }
        }
    }

    @Override
    public FileData getWorkbookVersionFile(IAuthenticatedUser currentUser,
                                           String workbookUrl,
                                           String siteUrlNamespace,
                                           Integer versionNumber,
                                           boolean includeExtract,
                                           String requestUrl,
                                           String ipAddress)
            throws PermissionDeniedException, ResourceNotFoundException, Exception
    {
        // Make sure user is accessing the right site
        if (!currentUser.getSite().getUrlNamespace().equals(siteUrlNamespace)) {
            // Unlike getWorkbookFile, there is no guest fallback: a user from another site is
            // refused outright, and currentUser must not be null because it is dereferenced at
            // once.
            throw new IllegalArgumentException("User not logged on to site " + siteUrlNamespace);
        }

        final WorkbookFileData workbookFileData = m_workbookService.getWorkbookVersionFile(
                currentUser, workbookUrl, versionNumber, includeExtract);

        // The version number goes between the name and the extension, so workbook Sales at version
        // 3 becomes Sales_3.twb for XML content or Sales_3.twbx otherwise.
        if (isXMLFile(workbookFileData.getFile())) {
            workbookFileData.setFilename(workbookFileData.getWorkbook().getName() +
                    "_" + versionNumber + ".twb");
        }
        else {
            workbookFileData.setFilename(workbookFileData.getWorkbook().getName() +
                    "_" + versionNumber + ".twbx");
        }
        // The message string is built even when debug logging is off; getAbsolutePath only needs
        // the File object, not access to the file.
        LOGGER.debug("Ready to stream file " + workbookFileData.getFilename() + " from path " +
                workbookFileData.getFile().getAbsolutePath());
        return workbookFileData;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public FileData getDatasourceFile(IAuthenticatedUser currentUser,
                                      final String datasourceUrl,
                                      final String siteUrlNamespace,
                                      final boolean includeExtract,
                                      final String requestUrl)
            throws PermissionDeniedException, ResourceNotFoundException, Exception
    {
        // Make sure user is accessing the right site
        if (!currentUser.getSite().getUrlNamespace().equals(siteUrlNamespace)) {
            // A site mismatch is reported as an invalid session, and no guest login is attempted
            // here.
            throw new InvalidSessionException(CommonErrorCode.INVALID_SESSION, "No valid session found.");
        }

        final DatasourceFileData datasourceFileData =
                m_datasourceService.getDatasourceFile(currentUser, datasourceUrl, includeExtract, requestUrl);

        if (isXMLFile(datasourceFileData.getFile())) {
            // A datasource named Orders becomes Orders.tds when its file starts with the XML
            // signature and Orders.tdsx otherwise.
            datasourceFileData.setFilename(datasourceFileData.getDatasource().getName() + ".tds");
        }
        else {
            datasourceFileData.setFilename(datasourceFileData.getDatasource().getName() + ".tdsx");
        }
        return datasourceFileData;
    }

    @Override
    public String getWorkbookPageUrl(IAuthenticatedUser currentUser, String workbookUrlName, String siteNamespace)
    {
        // Make sure user is accessing the right site
        if (currentUser == null || !currentUser.getSite().getUrlNamespace().equals(siteNamespace)) {
            // The null check comes before the dereference, so a missing session and a session from
            // another site raise the same invalid session error.
            throw new InvalidSessionException(CommonErrorCode.INVALID_SESSION, "No valid session found.");
        }

        // The workbook is looked up by its URL name; only its numeric id and the site namespace go
        // into the link.
        IWorkbook workbook = m_workbookService.getWorkbook(currentUser, workbookUrlName);
        return LinkHelper.getWorkbookPageUrl(workbook.getId(), siteNamespace);
    }

    @Override
    public String getDatasourceDetailsPageUrl(IAuthenticatedUser currentUser, String datasourceUrlName, String siteNamespace)
    {
        // Make sure user is accessing the right site
        if ( currentUser == null || !currentUser.getSite().getUrlNamespace().equals(siteNamespace) ) {
            throw new InvalidSessionException(CommonErrorCode.INVALID_SESSION, "No valid session found.");
        }

        // The link needs the unified datasource id rather than the published datasource's own id,
        // so two lookups are made: first by URL name, then from the published id to the unified
        // one.
        IDatasource datasource = m_datasourceService.getDatasource(currentUser, datasourceUrlName);
        // look up the unified datasource id of the published datasource
        Integer unifiedDatasourceId = m_unifiedDatasourceService.getUnifiedDatasourceIdFromPublishedDatasourceId(currentUser, datasource.getId());
        return LinkHelper.getDatasourceDetailsPageUrl(unifiedDatasourceId, siteNamespace);
    }

    @Override
    public String getSiteSAMLLog(IAuthenticatedUser actor)
    {
        return m_siteSAMLConfigurationService.getSiteSAMLLog(actor);
    }

    @Override
    public Object updateIdentityProvider(IAuthenticatedUser actor, String entityDescriptor)
    {
        final ISiteSAMLConfiguration samlConfiguration;
        try {
            // samlConfiguration is final and assigned only inside the try, so the catch has to
            // return for it to be definitely assigned afterwards.
            samlConfiguration = m_siteSAMLConfigurationService.updateIdentityProvider(actor, entityDescriptor);
        } catch (ForbiddenOperationException ex) {
            // A forbidden update is not rethrown: the caller gets the error code value instead of
            // a view model, which is why the method returns Object and callers must check which
            // type came back.
            return ex.getErrorCode().getErrorCode();
        }

        return new SiteSAMLConfigurationViewModel(samlConfiguration);
    }

    @Override
    public CustomizationViewModel uploadSiteLogo(IAuthenticatedUser actor, byte[] logoData)
    {
        final ISiteLogo logo = m_siteCustomizationService.uploadLogo(actor, logoData);

        // The true flag marks a logo as present; the masthead link and server name are read from
        // application configuration on each call, not taken from the logo.
        return new CustomizationViewModel(true, logo.getUrl(), logo.getWidth(), logo.getHeight()
                                          , m_app.getString("wgserver.masthead_logo.link")
                                          , m_app.getString("wgserver.name"));
    }

    @Override
    public CustomizationViewModel removeSiteLogo(IAuthenticatedUser actor)
    {
        m_siteCustomizationService.deleteLogo(actor);

        // After deletion the view model reports no logo, with a null URL and zero width and
        // height, together with the same two configuration strings that uploadSiteLogo sends.
        return new CustomizationViewModel(false, null, 0, 0
                                          , m_app.getString("wgserver.masthead_logo.link")
                                          , m_app.getString("wgserver.name"));
    }

    /**
     * Opens the file, reads at most five bytes into a zero-filled buffer and compares them with
     * XML_FILE_SIGNATURE; a file shorter than five bytes keeps trailing zeros and so never
     * matches. The stream is closed in finally even if the read throws, and a missing or
     * unreadable file raises an IOException from FileUtils.openInputStream that reaches the
     * download methods.
     */
    private boolean isXMLFile(File file) throws IOException {
        final FileInputStream inputStream = FileUtils.openInputStream(file);
        final byte[] fileHeader = new byte[5];
        try {
            inputStream.read(fileHeader);
        } finally {
            inputStream.close();
        }
        return Arrays.equals(fileHeader, XML_FILE_SIGNATURE);
    }

    @Override
    public ActionIdViewModel importUsersFromCsvFile(IAuthenticatedUser actor, String reason, File csvFile) throws Exception {

        // This import differs from the third-party import only in the auth setting argument, which
        // is null here and SAML there; the reason argument is not passed to the user management
        // service.
        Integer workgroupProcessId = m_userManagementService.importUsersFromCsv(actor, csvFile, null, null, null);
        return new ActionIdViewModel(workgroupProcessId);
    }

    @Override
    public ActionIdViewModel importThirdPartyUsersFromCsvFile(IAuthenticatedUser actor, String reason, File csvFile) throws Exception {

        Integer workgroupProcessId = m_userManagementService.importUsersFromCsv(actor, csvFile, SiteUserAuthSetting.SAML, null, null);
        return new ActionIdViewModel(workgroupProcessId);
    }

    @Override
    public ActionIdViewModel importServerUsersFromCsvFile(IAuthenticatedUser actor, String reason, File csvFile) throws Exception
    {
        // Server-wide users go through importSystemUsersFromCsv, which takes one trailing argument
        // fewer than the site import.
        Integer workgroupProcessId = m_userManagementService.importSystemUsersFromCsv(actor, csvFile, null);
        return new ActionIdViewModel(workgroupProcessId);
    }

    @Override
    public String createOAuthRequestUrl(IAuthenticatedUser user, String dataClass)
            throws IOException {
        // The three OAuth methods pass their arguments to the keychain service unchanged and
        // return its result, so any IOException it throws reaches the caller.
        return m_keychainService.createOAuthRequestUrl(user, dataClass);
    }

    @Override
    public Map<String, String> extractOAuthCallbackState(String stateParam)
            throws IOException {
        return m_keychainService.extractOAuthCallbackState(stateParam);
    }

    @Override
    public Integer addOAuthToken(IAuthenticatedUser user, String error, String code, String state)
            throws IOException {
        return m_keychainService.addOAuthKeychainEntry(user, error, code, state);
    }

}
