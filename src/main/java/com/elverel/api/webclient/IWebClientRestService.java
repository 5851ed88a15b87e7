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
     * ifModifiedSinceDate comes with the id so that a thumbnail can be matched to a content version.
     */
    ImageData getWorkbookThumbnail(IAuthenticatedUser user, Integer workbookId, Date ifModifiedSinceDate)
            throws ResourceNotFoundException, PermissionDeniedException;

    ImageData getViewThumbnail(IAuthenticatedUser user, Integer viewId, Date ifModifiedSinceDate)
            throws PermissionDeniedException, ResourceNotFoundException;

    /**
     * Throws Exception as well as the named exceptions, so callers must handle any failure. includeExtract
     * and requestUrl are passed on to the file fetch, and ipAddress is only used for a guest login.
     */
    FileData getWorkbookFile(IAuthenticatedUser user, String workbookUrl, String siteUrlNamespace, boolean includeExtract, String requestUrl, String ipAddress)
            throws PermissionDeniedException, ResourceNotFoundException, Exception;

    /**
     * requestUrl is passed on to the datasource file fetch.
     */
    FileData getDatasourceFile(IAuthenticatedUser user, String datasourceUrl, String siteUrlNamespace, boolean includeExtract, String requestUrl) throws PermissionDeniedException,
            ResourceNotFoundException, Exception;

    String getWorkbookPageUrl(IAuthenticatedUser user, String workbookUrlName, String siteNamespace);

    String getDatasourceDetailsPageUrl(IAuthenticatedUser user, String datasourceUrlName, String siteNamespace);

    /**
     * Returns an action id so the import can be tracked after the call returns.
     */
    ActionIdViewModel importUsersFromCsvFile(IAuthenticatedUser user, String reason, File csvFile) throws Exception;

    ActionIdViewModel importThirdPartyUsersFromCsvFile(IAuthenticatedUser user, String reason, File csvFile) throws Exception;

    ActionIdViewModel importServerUsersFromCsvFile(IAuthenticatedUser user, String reason, File csvFile) throws Exception;

    /**
     * Throws PermissionDeniedException when the user may not read the site's SAML log.
     */
    String getSiteSAMLLog(IAuthenticatedUser user) throws PermissionDeniedException;

    /**
     * entityDescriptor holds the identity provider's XML entity descriptor; the result type is not fixed.
     */
    Object updateIdentityProvider(IAuthenticatedUser user, String entityDescriptor);

    CustomizationViewModel uploadSiteLogo(IAuthenticatedUser user, byte[] imageBytes);

    CustomizationViewModel removeSiteLogo(IAuthenticatedUser user);

    /**
     * Builds the URL that starts the user's OAuth request for the given dbClass.
     */
    String createOAuthRequestUrl(IAuthenticatedUser user, final String dbClass) throws IOException;

    /**
     * Reads the OAuth callback state into a map.
     */
    Map<String, String> extractOAuthCallbackState(final String state) throws IOException;

    /**
     * Saves the access and refresh tokens for the user and returns an id.
     */
    Integer addOAuthToken(IAuthenticatedUser user, String error, String code, String state) throws IOException;

    /**
     * Same as getWorkbookFile but for the given versionNumber.
     */
    FileData getWorkbookVersionFile(IAuthenticatedUser user, String workbookUrl, String siteUrlNamespace, Integer versionNumber, boolean includeExtract, String requestUrl, String ipAddress)
            throws PermissionDeniedException,
            ResourceNotFoundException, Exception;
}
