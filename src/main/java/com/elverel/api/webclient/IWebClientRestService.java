package com.elverel.api.webclient;

import com.elverel.api.webclient.viewmodels.ActionIdViewModel;
import com.elverel.api.webclient.viewmodels.CustomizationViewModel;
import com.elverel.domain.FileData;
import com.elverel.domain.ImageData;
import com.elverel.domain.content.ResourceNotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.user.IAuthenticatedUser;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Map;

public interface IWebClientRestService {

    /**
     * lastUpdated comes with the id so that a thumbnail can be matched to a content version.
     */
    ImageData getWorkbookThumbnail(IAuthenticatedUser user, Integer workbookId, Date lastUpdated)
            throws ResourceNotFoundException, PermissionDeniedException;

    ImageData getViewThumbnail(IAuthenticatedUser user, Integer viewId, Date lastUpdated)
            throws PermissionDeniedException, ResourceNotFoundException;

    /**
     * Throws Exception as well as the named exceptions, so callers must handle any failure. async
     * and format are passed on to the file fetch, and pdfOptions only applies to PDF output.
     */
    FileData getWorkbookFile(IAuthenticatedUser user, String siteContentUrl, String workbookContentUrl, boolean async, String format, String pdfOptions)
            throws PermissionDeniedException, ResourceNotFoundException, Exception;

    /**
     * contentVersion picks which version of the datasource file to return.
     */
    FileData getDatasourceFile(IAuthenticatedUser user, String siteContentUrl, String datasourceContentUrl, boolean async, String contentVersion) throws PermissionDeniedException,
            ResourceNotFoundException, Exception;

    String getWorkbookPageUrl(IAuthenticatedUser user, String siteName, String workbookContentUrl);

    String getDatasourceDetailsPageUrl(IAuthenticatedUser user, String siteName, String datasourceContentUrl);

    /**
     * Returns an action id so the import can be tracked after the call returns.
     */
    ActionIdViewModel importUsersFromCsvFile(IAuthenticatedUser user, String siteName, File csvFile) throws Exception;

    ActionIdViewModel importThirdPartyUsersFromCsvFile(IAuthenticatedUser user, String siteName, File csvFile) throws Exception;

    ActionIdViewModel importServerUsersFromCsvFile(IAuthenticatedUser user, String siteName, File csvFile) throws Exception;

    /**
     * Throws PermissionDeniedException when the user may not read the site's SAML log.
     */
    String getSiteSAMLLog(IAuthenticatedUser user) throws PermissionDeniedException;

    /**
     * idpDataJson holds identity provider settings as JSON; the result type is not fixed.
     */
    Object updateIdentityProvider(IAuthenticatedUser user, String idpDataJson);

    CustomizationViewModel uploadSiteLogo(IAuthenticatedUser user, byte[] imageBytes);

    CustomizationViewModel removeSiteLogo(IAuthenticatedUser user);

    /**
     * Builds the URL that starts an OAuth request and returns to returnUrl afterwards.
     */
    String createOAuthRequestUrl(final String returnUrl) throws IOException;

    /**
     * Reads the state carried by the OAuth callback code into a map.
     */
    Map<String, String> extractOAuthCallbackState(final String code) throws IOException;

    /**
     * Saves the access and refresh tokens for the user and returns an id.
     */
    Integer addOAuthToken(IAuthenticatedUser user, String cid, String accessToken, String refreshToken) throws IOException;

    /**
     * Same as getWorkbookFile but for the given workbookVersion.
     */
    FileData getWorkbookVersionFile(IAuthenticatedUser user, String siteContentUrl, String workbookContentUrl, Integer workbookVersion, boolean async, String format, String pdfOptions)
            throws PermissionDeniedException,
            ResourceNotFoundException, Exception;
}
