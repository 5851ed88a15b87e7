/*
 * Builds the inputs for a publish request and fills in its connection credentials.
 * getPublishingResource describes the content to publish, taken either from an earlier upload
 * session owned by the user or from a file sent with the request. addConnectionCredentials
 * rewrites the caller's parameter map in place, and it relies on getBooleanParameter to read the
 * "oauth" and "embed" flags. Flag values that are not blank and cannot be parsed become
 * bad-request errors.
 */
package com.elverel.api.rest.impl;

import com.elverel.api.rest.exceptions.BadRequestRestException;
import com.elverel.api.rest.exceptions.ResourceNotFoundRestException;
import com.elverel.api.rest.util.ParameterUtils;
import com.elverel.api.rest.util.PublishingResource;
import com.elverel.api.rest.util.RestApiErrorResponseCode;
import com.elverel.domain.content.IFileUpload;
import com.elverel.domain.content.IFileUploadService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.model.workgroup.service.KeychainService;
import com.elverel.model.workgroup.util.Keychain;

import java.io.File;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RestApiPublishingHelper
{
  private final Log m_logger = LogFactory.getLog(getClass());

  private final IFileUploadService m_fileUploadService;
  private final KeychainService m_keychainService;

  @Autowired
  public RestApiPublishingHelper(IFileUploadService fileUploadService, KeychainService keychainService)
  {
    m_fileUploadService = fileUploadService;
    m_keychainService = keychainService;
  }

  /**
   * A non-blank uploadSessionId selects the upload path; in that case file and originalFilename
   * are not read.
   */
  public PublishingResource getPublishingResource(IAuthenticatedUser authUser, File file, String originalFilename, String uploadSessionId, String fileType)
  {
    PublishingResource publishingResource;
    if (!StringUtils.isBlank(uploadSessionId)) {

      m_logger.debug(String.format("Publishing with file upload '%s'", uploadSessionId));

      // Any exception from the lookup or from building the resource becomes a not-found error. The
      // error carries the session id and the user's luid.
      try {
        IFileUpload fileUpload = m_fileUploadService.findByOwnerAndUploadId(authUser, uploadSessionId);
        // The extension is the dot plus fileType, so fileType "twbx" gives ".twbx". The upload
        // session id stands in as the resource name.
        publishingResource = new PublishingResource(PublishingResource.PublishSource.FILE_UPLOAD,
            uploadSessionId, new StringBuilder(".").append(fileType).toString(), fileUpload.getAbsolutePath().toString(), fileUpload.getFileSize());

      } catch (Exception e) {
        throw new ResourceNotFoundRestException(RestApiErrorResponseCode.FILE_UPLOAD_NOT_FOUND, "errors.resource_not_found.detail.file_upload", e, uploadSessionId, authUser.getUser().getLuid());
      }
    } else {

      m_logger.debug("Publishing with a file");
      // The extension comes from the original filename: "sales.twbx" gives ".twbx", and a name
      // with no extension gives ".".
      publishingResource = new PublishingResource(PublishingResource.PublishSource.PACKAGED_FILE,
                                             originalFilename,
                                             new StringBuilder(".").append(FilenameUtils.getExtension(originalFilename)).toString(),
                                             file.getAbsolutePath(),
                                             file.length());
    }
    return publishingResource;
  }

  /**
   * Mutates the given map. Both flags default to false when missing or blank, so a map holding
   * only a username and password takes the keychain branch with embedding off.
   */
  public void addConnectionCredentials(Map<String, String> parameters)
  {
    boolean isOAuth = getBooleanParameter("oAuth", parameters.get("oauth"), false);
    boolean isEmbed = getBooleanParameter("embed", parameters.get("embed"), false);
    String connectionUsername = parameters.get("connectionUsername");
    String connectionPassword = parameters.get("connectionPassword");

    if (!isOAuth) {

      m_logger.debug("Connection credentials is not oAuth, will now create a keychain");
      Keychain keychain = m_keychainService.createKeychainForRESTApi(connectionUsername, connectionPassword);
      // The keychain is stored in serialized form. discard_keychain is the inverse of embed:
      // embed=true writes "false", so the credentials are kept.
      parameters.put("credentials_keychain", keychain.getString());
      parameters.put("discard_keychain", BooleanUtils.negate(isEmbed).toString());

    } else {

      m_logger.debug("Adding connection credentials for oAuth");
      // In the OAuth path no keychain is created and connectionPassword is not used.
      parameters.put("oauth_username", connectionUsername);
      parameters.put("embed_oauth_credential", Boolean.toString(isEmbed));
    }
  }

  /**
   * key is used only to name the parameter in the error message; value is what gets parsed.
   */
  public boolean getBooleanParameter(String key, String value, boolean defaultValue)
  {
    if (StringUtils.isBlank(value)) {
      return defaultValue;
    }
    
    // A null result means the text is not a recognized boolean, which becomes a bad-request error
    // naming both value and key.
    Boolean booleanValue = ParameterUtils.parseBooleanParameter(value);
    if (booleanValue == null) {
      throw new BadRequestRestException(String.format("'%s' is not a boolean value.", value), 
                                        RestApiErrorResponseCode.INVALID_PARAMETER_VALUE, 
                                        "errors.bad_request.detail.invalid_boolean_parameter", 
                                        value, 
                                        key);
    }
    
    return booleanValue.booleanValue();
  }

}
