package com.elverel.api.clientxml;

import com.elverel.api.clientxml.viewmodels.ErrorViewModel;
import com.elverel.api.clientxml.viewmodels.FileUploadResultViewModel;
import com.elverel.api.clientxml.viewmodels.KeyInfoViewModel;
import com.elverel.api.clientxml.viewmodels.KeychainAvailabilityViewModel;
import com.elverel.api.clientxml.viewmodels.SystemInfoViewModel;
import com.elverel.core.localization.LanguageCode;
import com.elverel.domain.content.ResourceNotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.user.IAuthenticatedUser;

import java.io.InputStream;
import java.util.Map;

import javax.xml.bind.JAXBElement;

/**
 * Client API service methods
 */
public interface IClientXmlSystemAppService
{
    /**
     * Starts an upload session whose id is then used by uploadAppend and uploadStatus.
     */
    public JAXBElement<FileUploadResultViewModel> uploadCreate(IAuthenticatedUser authenticatedUser);
    /**
     * Appends one chunk of contentLength bytes to the given session; the stream belongs to the
     * caller.
     */
    public JAXBElement<FileUploadResultViewModel> uploadAppend(IAuthenticatedUser authenticatedUser, InputStream inputStream, String sessionId, long contentLength, String workbookId) throws Exception;
    public JAXBElement<FileUploadResultViewModel> uploadStatus(IAuthenticatedUser authenticatedUser, String sessionId);
    public JAXBElement<KeyInfoViewModel> getPublicKey(IAuthenticatedUser authenticatedUser) throws Exception;
    public JAXBElement<KeychainAvailabilityViewModel> getKeychainAvailability(IAuthenticatedUser authenticatedUser, Map<String, String> requestParams) throws PermissionDeniedException, ResourceNotFoundException;
    /**
     * The status code is boxed here, unlike the handshake variant, so it may be null.
     */
    public JAXBElement<ErrorViewModel> createErrorResponse(Integer httpStatusCode, String title, String text, String umantaEndpoint, LanguageCode preferredLanguageCode);
    /**
     * The addKeyword flag is passed through to the status lookup.
     */
    public JAXBElement<SystemInfoViewModel> getSystemStatus(IAuthenticatedUser authenticatedUser, boolean addKeyword) throws Exception;
}
