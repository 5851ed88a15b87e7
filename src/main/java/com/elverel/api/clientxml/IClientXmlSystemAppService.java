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
     * Appends one chunk at the given offset to the given upload; the stream belongs to the
     * caller.
     */
    public JAXBElement<FileUploadResultViewModel> uploadAppend(IAuthenticatedUser authenticatedUser, InputStream inputStream, String uploadId, long offset, String md5Checksum) throws Exception;
    public JAXBElement<FileUploadResultViewModel> uploadStatus(IAuthenticatedUser authenticatedUser, String uploadId);
    public JAXBElement<KeyInfoViewModel> getPublicKey(IAuthenticatedUser authenticatedUser) throws Exception;
    public JAXBElement<KeychainAvailabilityViewModel> getKeychainAvailability(IAuthenticatedUser authenticatedUser, Map<String, String> connection) throws PermissionDeniedException, ResourceNotFoundException;
    /**
     * The error code is boxed here, unlike the handshake variant, so it may be null.
     */
    public JAXBElement<ErrorViewModel> createErrorResponse(Integer code, String message, String detail, String requestId, LanguageCode languageCode);
    /**
     * The allowedIP flag is passed through to the status lookup.
     */
    public JAXBElement<SystemInfoViewModel> getSystemStatus(IAuthenticatedUser authenticatedUser, boolean allowedIP) throws Exception;
}
