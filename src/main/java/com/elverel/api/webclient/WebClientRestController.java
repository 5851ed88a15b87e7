/*
 * Serves the web client's HTTP endpoints under /v1 and turns results from IWebClientRestService
 * into HTTP responses. Thumbnails are sent as PNG bytes with conditional-GET caching. Workbook and
 * datasource downloads send headers only, naming the file on disk in X-SENDFILE. Page redirects
 * fall back to sign-in, multipart uploads must first pass an XSRF cookie/parameter match, and an
 * OAuth request/callback pair ends on a result page. Upload results are JSON, optionally wrapped
 * in an HTML iframe page. Exception handlers turn exceptions into status codes, and setUp holds
 * bean initialisation until the application lifecycle reports start.
 */
package com.elverel.api.webclient;

import com.elverel.api.shared.AuthenticatedUserParam;
import com.elverel.api.webclient.remoting.RemoteCallHandlerUtil;
import com.elverel.api.webclient.viewmodels.ActionIdViewModel;
import com.elverel.api.webclient.viewmodels.CustomizationViewModel;
import com.elverel.app.vizportal.AppLifecycle;
import com.elverel.core.localization.IInternationalizationService;
import com.elverel.core.util.RemoteIP;
import com.elverel.domain.FileData;
import com.elverel.domain.ImageData;
import com.elverel.domain.content.ResourceNotFoundException;
import com.elverel.domain.exceptions.AuthenticationException;
import com.elverel.domain.exceptions.DomainException;
import com.elverel.domain.exceptions.ForbiddenOperationException;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.InvalidSessionException;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUserService;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.MissingServletRequestParameterException;
import org.springframework.web.bind.annotation.CookieValue;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.multipart.MultipartFile;

/**
 * This class retrieves workbooks and views from the server. The workbooks and
 * views are not in binary format when returning, but are instead files on the
 * system.
 *
 */
@Controller
@RequestMapping(value = "/v1",
        method = RequestMethod.GET)
public class WebClientRestController {

   /**
    * Content type for thumbnail bytes; the charset parameter is sent as written even though the
    * body is binary PNG data.
    */
   private static final String PNG_CONTENT_TYPE = "image/png;charset=utf-8";

   private static final String CACHE_CONTROL_NAME = "Cache-Control";
   /**
    * Filled by setCacheControlTimeout; for example 7200 produces "max-age=7200, private".
    */
   private static final String CACHE_CONTROL_VALUE = "max-age=%d, private";
   private static final String LAST_MODIFIED_NAME = "Last-Modified";

   /**
    * Request header read by getIfModifiedSinceDate to decide whether a thumbnail can be answered
    * with 304.
    */
   private static final String IF_MODIFIED_SINCE = "If-Modified-Since";
   private static final int TWO_HOURS_IN_SECONDS = 7200; // 2 hour in seconds
   
   /**
    * Plain quoted filename form, used for IE, Edge, Safari and unknown clients by
    * setContentDisposition.
    */
   private static final String CONTENT_DISPOSITION = "attachment; filename=\"%s\"";
   /**
    * Extended filename* form with a percent-encoded value, used for Chrome, Firefox and TABCMD
    * clients.
    */
   private static final String MODERN_CONTENT_DISPOSITION = "attachment; filename*=UTF8''%s";
   
   /**
    * HTTP-date layout fixed to UTC and the US locale, so day and month abbreviations are English
    * whatever the server's default locale is.
    */
   private static final DateTimeFormatter RFC1123_DATE_FORMAT = DateTimeFormat.forPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'")
         .withZone(DateTimeZone.UTC).withLocale(Locale.US);
   /**
    * Page whose script parses the embedded JSON text with the parent window's JSON object and
    * stores it in the frame's window.result. The JSON is placed inside a single-quoted JavaScript
    * string literal.
    */
   private static final String IFRAME_RESPONSE_TEMPLATE = "<html><body><script type='text/javascript'>window.result = window.parent.JSON.parse('%s')</script></body></html>\n";

   private final Log m_logger = LogFactory.getLog(this.getClass());

   /**
    * Used only by setUp, to block until the application has started.
    */
   private final AppLifecycle m_appLifeCycle;
   private final IWebClientRestService m_webClientRestService;
   private final IUserService m_userService;
   /**
    * Supplies the server URL, the client IP and the SSL flag, all derived from the request.
    */
   private final RemoteIP m_remoteIP;
   private final IInternationalizationService m_i18nService;

   /**
    * All collaborators arrive by constructor injection and are held in final fields.
    */
   @Autowired
   public WebClientRestController(
         AppLifecycle appLifeCycle,
         IWebClientRestService webClientRestService,
         IUserService userService,
         RemoteIP remoteIP,
         IInternationalizationService i18nService) {
      m_appLifeCycle = appLifeCycle;
      m_webClientRestService = webClientRestService;
      m_userService = userService;
      m_remoteIP = remoteIP;
      m_i18nService = i18nService;
   }

   /**
    * Only "workbooks" and "views" are accepted; any other collection type throws
    * NotFoundException, which handleAsNotFound turns into 404. A null result from the service
    * means 304 with no body. Otherwise the PNG is written with a two-hour private cache and a
    * Last-Modified taken from the image's update time.
    */
   @ResponseBody
   @RequestMapping("/{collectionType}/{id}/thumbnail")
   public void getThumnail(
         HttpServletRequest req,
         HttpServletResponse response,
         @AuthenticatedUserParam IAuthenticatedUser user,
         @PathVariable String collectionType,
         @PathVariable Integer id) throws Exception {

      if (m_logger.isDebugEnabled()) {
         m_logger.debug(new StringBuilder().append("Request for ").append(collectionType).append("(")
               .append(id).append(") thumbnail received").toString());
      }
      // Null when the client sent no If-Modified-Since header; the service then has no date to
      // compare against.
      Date ifModifiedSinceDate = getIfModifiedSinceDate(req);

      ImageData imageData = null;
      if (collectionType.equals("workbooks")) {
         imageData = m_webClientRestService.getWorkbookThumbnail(user, id, ifModifiedSinceDate);
      } else if (collectionType.equals("views")) {
         imageData = m_webClientRestService.getViewThumbnail(user, id, ifModifiedSinceDate);
      } else {
         throw new NotFoundException();
      }

      // The service signals "unchanged since the client's date" by returning null, so the client
      // keeps its cached copy.
      if (imageData == null) {
         response.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
         return;
      }

      response.setContentType(PNG_CONTENT_TYPE);

      // Clients are allowed to cache thumbnails up to 2 hours
      setCacheControlTimeout(response, TWO_HOURS_IN_SECONDS);

      // Update the last-modified time so that clients may request to revalidate this cache
      response.setHeader(LAST_MODIFIED_NAME, RFC1123_DATE_FORMAT.print(imageData.getUpdatedAt().getTime()));

      // write thumbnail data to the output stream
      byte[] thumbnail = imageData.getData();
      // The length is set before writing so the response carries an exact Content-Length rather
      // than being streamed open-ended.
      response.setContentLength(thumbnail.length);
      OutputStream out = response.getOutputStream();
      out.write(thumbnail, 0, thumbnail.length);
   }

   /**
    * The user is optional here and restricted trusted authentication is accepted. With noExtract
    * defaulting to false, the extract is included unless noExtract=true is passed. No body is
    * written: the Content-Type, Content-Disposition and X-SENDFILE headers form the whole
    * response.
    */
   @ResponseBody
   @RequestMapping(value = "/workbooks/{workbookUrl}",
           produces = "application/x-twb")
   public void getWorkbook(
           HttpServletRequest req,
           HttpServletResponse response,
           @RequestHeader("User-Agent") String userAgent,
           @AuthenticatedUserParam(required = false, allowRestrictedTrustedAuth = true) IAuthenticatedUser user,
           @PathVariable String workbookUrl,
           @RequestParam(value=":site") String siteUrlNamespace,
           @RequestParam(value="noExtract", required=false, defaultValue="false") Boolean noExtract) throws Exception{

      if (m_logger.isDebugEnabled()) {
         m_logger.debug(new StringBuilder().append("Request for (").append(workbookUrl).append(") received").toString());
      }
      boolean withExtract = !noExtract;

      // Server URL and client IP are passed through to the service together with the workbook
      // lookup.
      String requestUrl = m_remoteIP.getServerUrl(req);
      String remoteIP = m_remoteIP.getRemoteIp(req);

      FileData workbookFileData = m_webClientRestService
              .getWorkbookFile(user, workbookUrl, siteUrlNamespace, withExtract, requestUrl, remoteIP);

      response.setHeader("Content-Type", "application/x-twb");
      setContentDisposition(response, userAgent, workbookFileData.getFilename(), "workbook");
      // The file's absolute path is handed to the front server in the X-SENDFILE header instead of
      // copying bytes through this controller.
      response.setHeader("X-SENDFILE", workbookFileData.getFile().getAbsolutePath());
   }

   /**
    * Same flow as getWorkbook, but a signed-in user is required and no client IP is passed to the
    * service.
    */
   @ResponseBody
   @RequestMapping(value = "/datasources/{datasourceUrl}",
           produces = "application/x-tds")
   public void getDatasource(
           HttpServletRequest req,
           HttpServletResponse response,
           @RequestHeader("User-Agent") String userAgent,
           @AuthenticatedUserParam IAuthenticatedUser user,
           @PathVariable String datasourceUrl,
           @RequestParam(value=":site") String siteUrlNamespace,
           @RequestParam(value="noExtract", required=false, defaultValue="false") Boolean noExtract) throws Exception {

      if (m_logger.isDebugEnabled()) {
         m_logger.debug(new StringBuilder().append("Request for (").append(datasourceUrl).append(") received").toString());
      }
      boolean withExtract = !noExtract;

      String requestUrl = m_remoteIP.getServerUrl(req);
      FileData datasourceFileData = m_webClientRestService
              .getDatasourceFile(user, datasourceUrl, siteUrlNamespace, withExtract, requestUrl);
      
      response.setHeader("Content-Type", "application/x-tds");
      setContentDisposition(response, userAgent, datasourceFileData.getFilename(), "datasource");
      response.setHeader("X-SENDFILE", datasourceFileData.getFile().getAbsolutePath());
   }

   /**
    * The identifier packs the workbook URL and version number, joined by the last underscore. An
    * identifier without an underscore, or with a non-integer version, throws
    * IllegalArgumentException, which only the catch-all handler matches, giving 500.
    */
   @ResponseBody
   @RequestMapping(value = "/workbooks/history/{workbookVersionIdentifier}",
           produces = "application/x-twb")
   public void getWorkbookVersion(
           HttpServletRequest req,
           HttpServletResponse response,
           @RequestHeader("User-Agent") String userAgent,
           @AuthenticatedUserParam IAuthenticatedUser user,
           @PathVariable String workbookVersionIdentifier,
           @RequestParam(value=":site") String siteUrlNamespace,
           @RequestParam(value="noExtract", required=false, defaultValue="false") Boolean noExtract) throws Exception {
      String workbookUrl;
      String versionNumber;

      // Splitting at the last underscore lets workbook URLs contain underscores; for example
      // "Sales_Q1_3" gives workbookUrl "Sales_Q1" and version "3".
      if (workbookVersionIdentifier.contains("_")) {
         workbookUrl = workbookVersionIdentifier.substring(0, workbookVersionIdentifier.lastIndexOf("_"));
         versionNumber = workbookVersionIdentifier.substring(workbookVersionIdentifier.lastIndexOf("_") + 1, workbookVersionIdentifier.length());
      } else {
         throw new IllegalArgumentException("Bad workbook version url identifier found " + workbookVersionIdentifier);
      }
      m_logger.debug(String.format("Request for workbook version for workbook %s version number %s received",
              workbookUrl, versionNumber));
      boolean withExtract = !noExtract;

      String requestUrl = m_remoteIP.getServerUrl(req);
      String remoteIP = m_remoteIP.getRemoteIp(req);

      // An empty version, as in "Sales_", also fails parseInt and is rethrown with the full
      // identifier in the message.
      Integer workbookVersionNumber = null;
      try {
         workbookVersionNumber = Integer.parseInt(versionNumber);
      } catch (NumberFormatException e) {
         throw new IllegalArgumentException("Non integer version number found " + versionNumber + " in workbook version url identifier "
                                             + workbookVersionIdentifier);
      }

      FileData workbookVersionFileData = m_webClientRestService
              .getWorkbookVersionFile(user, workbookUrl, siteUrlNamespace, workbookVersionNumber, withExtract, requestUrl, remoteIP);
      response.setHeader("Content-Type", "application/x-twb");
      setContentDisposition(response, userAgent, workbookVersionFileData.getFilename(), "workbook");
      response.setHeader("X-SENDFILE", workbookVersionFileData.getFile().getAbsolutePath());
   }

   /**
    * On success the browser is sent to the service-built workbook page. An AuthenticationException
    * is caught here rather than by the 401 handler, and the browser is redirected to sign-in with
    * a link back to the workbook.
    */
   @RequestMapping("/redirectToWorkbookPage")
   public void redirectToWorkbookPage(
         HttpServletResponse response,
         @AuthenticatedUserParam(required = false) IAuthenticatedUser user,
         @RequestParam(value=":wb") String workbookUrl,
         @RequestParam(value=":site") String siteUrlNamespace) throws Exception{

      try {
         String workbookPageUrl = m_webClientRestService.getWorkbookPageUrl(user, workbookUrl, siteUrlNamespace);
         response.sendRedirect(workbookPageUrl);
      } catch (AuthenticationException ex) {
         m_logger.info(ex.getClass().getName() + ": " + ex.getMessage());
         // For site "" and workbook "Sales" this gives "/workbooks/Sales"; for site "acme" it
         // gives "/t/acme/workbooks/Sales". The result is inserted into the sign-in URL as it
         // stands.
         String originalUrl = String.format("%s/workbooks/%s",
                 siteUrlNamespace.isEmpty() ? "" : "/t/" + siteUrlNamespace, workbookUrl);
         String redirectUrl = String.format("/#/signin?site=%s&externalRedirect=%s",
                 siteUrlNamespace, originalUrl);
         response.sendRedirect(redirectUrl);
      }
   }

   /**
    * Mirrors redirectToWorkbookPage for datasource detail pages, using the ":ds" parameter and a
    * /datasources/ return path.
    */
   @RequestMapping("/redirectToDatasourcePage")
   public void redirectToDatasourcePage(
           HttpServletResponse response,
           @AuthenticatedUserParam(required = false) IAuthenticatedUser user,
           @RequestParam(value = ":ds") String datasourceUrl,
           @RequestParam(value = ":site") String siteUrlNamespace) throws Exception {

      try {
         String datasourcePageUrl = m_webClientRestService.getDatasourceDetailsPageUrl(user, datasourceUrl, siteUrlNamespace);
         response.sendRedirect(datasourcePageUrl);
      } catch (AuthenticationException ex) {
         m_logger.info(ex.getClass().getName() + ": " + ex.getMessage());
         String originalUrl = String.format("%s/datasources/%s",
                 siteUrlNamespace.isEmpty() ? "" : "/t/" + siteUrlNamespace, datasourceUrl);
         String redirectUrl = String.format("/#/signin?site=%s&externalRedirect=%s",
                 siteUrlNamespace, originalUrl);
         response.sendRedirect(redirectUrl);
      }
   }

   /**
    * Returns the site's SAML log text as the response body. Content-Disposition asks the browser
    * to save it under a fixed log filename, with "saml" as the Safari fallback name.
    */
   @ResponseBody
   @RequestMapping(value = "/siteSAMLLog",
                   produces = "text/plain")
   public String getSiteSAMLLog(
            HttpServletRequest req,
            HttpServletResponse response,
            @RequestHeader("User-Agent") String userAgent,
            @AuthenticatedUserParam IAuthenticatedUser user) throws Exception{
	  
      if (m_logger.isDebugEnabled()) {
         m_logger.debug("Request for siteSAMLLog received");
      }
      String siteSAMLLog = m_webClientRestService.getSiteSAMLLog(user);
      setContentDisposition(response, userAgent, "tableau_authentication.log", "saml");
      return siteSAMLLog;
   }

   /**
    * POST overrides the class-level GET default. The XSRF check runs before the upload is touched,
    * so a mismatched request never writes a temp file. The thirdPartyUsers flag selects which
    * service import runs, and the returned action id is wrapped in the iframe page.
    */
   @ResponseBody
   @RequestMapping(value="/importUsersFromCsv",
         produces="text/html",
         method=RequestMethod.POST)
   public String importUsersFromCsvFile(
         @AuthenticatedUserParam IAuthenticatedUser user,
         @RequestParam("XSRF-TOKEN") String securityTokenParameter,
         @CookieValue("XSRF-TOKEN") String securityTokenCookie,
         @RequestParam("reason") String reason,
         @RequestParam("uploaded_file") MultipartFile file,
         @RequestParam("thirdPartyUsers") boolean thirdPartyUsers) throws Exception {
      validateXSRF(securityTokenCookie, securityTokenParameter);
      // The upload is copied to a temp file because the service import methods take a File rather
      // than the multipart stream.
      File csvFile = File.createTempFile("importCsv", "-u.csv");
      file.transferTo(csvFile);

      ActionIdViewModel actionViewModel;
      if(thirdPartyUsers) {
         actionViewModel = m_webClientRestService.importThirdPartyUsersFromCsvFile(user, reason, csvFile);
      } else {
         actionViewModel = m_webClientRestService.importUsersFromCsvFile(user, reason, csvFile);
      }
      return constructIframeResponse(actionViewModel);
   }
   
   /**
    * Maps /importServerUsersFromCsv; same XSRF and temp-file steps as importUsersFromCsvFile, but
    * there is one service call for server-level users and no third-party branch.
    */
   @ResponseBody
   @RequestMapping(value="/importServerUsersFromCsv",
         produces="text/html",
         method=RequestMethod.POST)
   public String importSystemUsersFromCsvFile(
         @AuthenticatedUserParam IAuthenticatedUser user,
         @RequestParam("XSRF-TOKEN") String securityTokenParameter,
         @CookieValue("XSRF-TOKEN") String securityTokenCookie,
         @RequestParam("reason") String reason,
         @RequestParam("uploaded_file") MultipartFile file) throws Exception {
      validateXSRF(securityTokenCookie, securityTokenParameter);
      File csvFile = File.createTempFile("importCsv", "-su.csv");
      file.transferTo(csvFile);
      
      ActionIdViewModel actionViewModel = m_webClientRestService.importServerUsersFromCsvFile(user, reason, csvFile);
      return constructIframeResponse(actionViewModel);
   }

   /**
    * The uploaded entity descriptor is written to a temp file and read back as a string in the
    * platform default encoding (the one-argument FileUtils call). That XML text is what the
    * service receives.
    */
   @ResponseBody
   @RequestMapping(value="/updateIdentityProvider",
      produces="text/html",
      method=RequestMethod.POST)
   public String updateIdentityProvider(
      @AuthenticatedUserParam IAuthenticatedUser user,
      @RequestParam("XSRF-TOKEN") String securityTokenParameter,
      @CookieValue("XSRF-TOKEN") String securityTokenCookie,
      @RequestParam("entity_descriptor") MultipartFile file) throws Exception {
      validateXSRF(securityTokenCookie, securityTokenParameter);
      File xmlFile = File.createTempFile("siteIdP", "-.xml");
      file.transferTo(xmlFile);
      String entityDesc = FileUtils.readFileToString(xmlFile);
      return constructIframeResponse(m_webClientRestService.updateIdentityProvider(user,  entityDesc));
   }
   
   /**
    * Validation failures and DomainExceptions come back as formatted error bodies with the normal
    * status, not as thrown exceptions. Any other exception still reaches the controller's
    * handlers. useIframeResponse decides whether the body is raw JSON or the iframe page.
    */
   @ResponseBody
   @RequestMapping(value = "/updateSiteLogo",
      produces = "text/html",
      method = RequestMethod.POST)
   public String updateSiteLogo(
            @AuthenticatedUserParam IAuthenticatedUser user,
            @RequestParam("XSRF-TOKEN") String securityTokenParameter,
            @CookieValue("XSRF-TOKEN") String securityTokenCookie,
            @RequestParam(value = "updateSiteCustomLogoInput", required = false) MultipartFile uploadedFile,
            @RequestParam(value = "useCustomLogo") boolean useCustomLogo,
            @RequestParam(value = "useIframeResponse", required = false, defaultValue = "false") boolean useIframeResponse) throws Exception {
      validateXSRF(securityTokenCookie, securityTokenParameter);
      ResponseFormatter<CustomizationViewModel> responseFormatter = new ResponseFormatter<CustomizationViewModel>(useIframeResponse);

      // A missing part and a zero-byte part both count as no upload.
      boolean hasUpload = (uploadedFile != null && uploadedFile.getSize() > 0);

      // Choosing a custom logo without sending one is rejected. Turning the custom logo off
      // ignores any file that was sent.
      if ((useCustomLogo && !hasUpload)) {
         m_logger.info(String.format("updateSiteLogo: invalid parameters (hasUpload: %b, useCustomLogo: %b, useIframeResponse: %b)",
               hasUpload, useCustomLogo, useIframeResponse));
         return responseFormatter.formatError(CommonErrorCode.UNEXPECTED_PARAMETER_VALUE.getErrorCode(), "Invalid combination of parameters.");
      }

      // The limit is decimal: 2,000,000 bytes is accepted and 2,000,001 is rejected.
      if (useCustomLogo && hasUpload && uploadedFile.getSize() > 2000000) {
         m_logger.info(String.format("updateSiteLogo: file too large (%d bytes)", uploadedFile.getSize()));
         return responseFormatter.formatError(CommonErrorCode.FILE_SIZE_TOO_LARGE.getErrorCode(), "File too large.");
      }

      try {
         CustomizationViewModel customizationViewModel = updateSiteLogo(user, uploadedFile, useCustomLogo);
         String response = responseFormatter.formatResponse(customizationViewModel);
         m_logger.info(String.format("updateSiteLogo: site logo %s on site '%s'",
               useCustomLogo? "enabled" : "disabled", user.getSite().getUrlNamespace()));
         return response;
      } catch (DomainException e) {
         m_logger.error("updateSiteLogo: error updating site logo", e);
         return responseFormatter.formatError(e.getErrorCode().getErrorCode(), e.getMessage());
      }
   }

   /**
    * Package-private helper: uploads the file's bytes when a custom logo is wanted, otherwise
    * removes the site logo. With useCustomLogo set, the caller must already have confirmed a
    * non-null upload.
    */
   CustomizationViewModel updateSiteLogo(
         IAuthenticatedUser user,
         MultipartFile uploadedFile,
         boolean useCustomLogo
   ) throws IOException {
      if (useCustomLogo) {
         byte[] logo = uploadedFile.getBytes();
         return m_webClientRestService.uploadSiteLogo(user, logo);
      }

      return m_webClientRestService.removeSiteLogo(user);
   }

   /**
    * Unlike ResponseFormatter, this always wraps the JSON in the iframe page.
    */
   String constructIframeResponse(Object viewModel) throws Exception{
      String response = RemoteCallHandlerUtil.createWebClientResponse(viewModel);
      return String.format(IFRAME_RESPONSE_TEMPLATE, response);
   }

   /**
    * The service builds the provider authorisation URL for the given data class, and the browser
    * is redirected to it.
    */
   @RequestMapping("/auth/request_oauth")
   @ResponseBody
   public void requestOAuth(
      HttpServletRequest request,
      HttpServletResponse response,
      @AuthenticatedUserParam IAuthenticatedUser user,
      @RequestParam(value = "data_class", required = true) String dataClass
   ) throws IOException {
      String url = m_webClientRestService.createOAuthRequestUrl(user, dataClass);
      response.sendRedirect(url);
   }

   /**
    * OAuth callback, handled in three stages. First, the state's "instanceUrl" host is compared
    * with this request's host, and a callback with no signed-in user on a different host is
    * bounced there unchanged. Second, a user is required from then on. Third, the token is stored
    * and the outcome becomes an id or errorCode query on the result page.
    */
   @RequestMapping("/auth/add_oauth_token")
   @ResponseBody
   public void addOAuthToken(
      HttpServletRequest request,
      HttpServletResponse response,
      @AuthenticatedUserParam(required = false) IAuthenticatedUser user,
      @RequestParam(value = "error", required = false) String error,
      @RequestParam(value = "code", required = false) String code,
      @RequestParam(value = "state", required = false) String stateParam
   ) throws IOException {

      try {
         // The state is decoded before any user check, because the origin host it carries decides
         // whether to redirect.
         Map<String, String> state = m_webClientRestService.extractOAuthCallbackState(stateParam);
         String originHost = state.get("instanceUrl");

         // Without a signed-in user, a callback that arrived on a different host than the one
         // where the OAuth flow started is redirected to that origin host.
         String currentHost = new URI(m_remoteIP.getServerUrl(request)).getHost();
         m_logger.info(String.format("Current host: '%s', Origin host: '%s'", currentHost, originHost));
         // The host comparison ignores case; with a signed-in user the callback is always
         // processed here, whatever the host.
         if (user == null && !StringUtils.equalsIgnoreCase(currentHost, originHost)) {
            m_logger.info("Redirecting to host " + originHost + " to handle OAuth callback.");
            // The query is decoded first because the multi-argument URI constructor percent-quotes
            // illegal characters itself; passing the raw query would encode it twice. The scheme
            // follows the current request's SSL status.
            URI redirectUri = new URI(
               m_remoteIP.determineSSL(request) ? "https" : "http",
               originHost,
               request.getRequestURI(),
               URLDecoder.decode(request.getQueryString(), StandardCharsets.UTF_8.name()),
               null
            );

            response.sendRedirect(redirectUri.toString());
            return;
         }
      } catch (URISyntaxException e) {
         // An unparsable server URL or redirect target ends on the result page in the default
         // language, with the generic unexpected-error code.
         m_logger.warn("Unable to determine redirect URL", e);
         response.sendRedirect(String.format(
            "/%s/handleOAuthResponse.html%s",
            m_i18nService.getDefaultLanguage(),
            "?errorCode=" + CommonErrorCode.UNEXPECTED_ERROR_OCCURRED.getErrorCode())
         );
         return;
      }

      // Reached only when the host check did not redirect; a missing user at this point means the
      // callback cannot be tied to a session.
      if (user == null) {
         throw new InvalidSessionException("No valid session found.");
      }

      // The user's language picks the localized result page path.
      String language = m_userService.getLanguageForSystemUser(user.getUser().getSystemUser());
      String suffix = "";

      try {
         Integer id = m_webClientRestService.addOAuthToken(user, error, code, stateParam);

         // A null id leaves the suffix empty, so the page is opened with no query.
         if (id != null) {
            suffix = "?id=" + id;
         }
      } catch (DomainException domainException) {
         m_logger.error("Failed to add OAuth token", domainException);
         suffix = "?errorCode=" + domainException.getErrorCode().getErrorCode();
      } catch (Exception exception) {
         m_logger.error("Failed to add OAuth token", exception);
         suffix = "?errorCode=" + CommonErrorCode.UNEXPECTED_ERROR_OCCURRED.getErrorCode();
      }

      // For language "en" and id 12 this redirects to "/en/handleOAuthResponse.html?id=12".
      response.sendRedirect(String.format("/%s/handleOAuthResponse.html%s", language, suffix));
   }

   /**
    * Runs after injection; waitUntilAppStart blocks until the application lifecycle reports start,
    * so initialisation finishes only then.
    */
   @PostConstruct
   public void setUp() throws Exception{
      m_appLifeCycle.waitUntilAppStart();
      m_logger.info("VizPortal WebClient REST controller started successfully.");
   }

   /**
    * Double-submit check: the XSRF token in the cookie must exactly equal the token sent as a form
    * parameter. Any difference throws InvalidSessionException before the upload is processed.
    */
   private void validateXSRF(String cookieToken, String authenticityToken) {
      if (!cookieToken.equals(authenticityToken)) {
         // XSRF cookie and request parameter do not match
         throw new InvalidSessionException("Session not found.");
      }
   }

   /**
    * A permission denial gets the same 404 as a missing resource.
    */
   @ResponseStatus(value=HttpStatus.NOT_FOUND)
   @ExceptionHandler({NotFoundException.class,
      ResourceNotFoundException.class,
      PermissionDeniedException.class})
   void handleAsNotFound(Exception ex) {
      m_logger.info(ex.getClass().getName() + ": " + ex.getMessage());
   }

   @ResponseStatus(value=HttpStatus.FORBIDDEN)
   @ExceptionHandler(ForbiddenOperationException.class)
   void handleAsForbidden(Exception ex) {
      m_logger.info(ex.getClass().getName() + ": " + ex.getMessage());
   }

   /**
    * Covers domain parameter errors and Spring's missing required request parameter, which is
    * raised before the handler method runs.
    */
   @ResponseStatus(value=HttpStatus.BAD_REQUEST)
   @ExceptionHandler({InvalidParameterException.class, MissingServletRequestParameterException.class})
   void handleSpringException(Exception ex) {
      m_logger.info(ex.getClass().getName() + ": " + ex.getMessage());
   }

   /**
    * Spring picks the handler whose declared exception type is closest to the thrown one, so this
    * covers DomainExceptions not matched by a more specific handler above.
    */
   @ResponseStatus(value=HttpStatus.INTERNAL_SERVER_ERROR)
   @ExceptionHandler(DomainException.class)
   void handleDomainException(DomainException ex) {
      m_logger.error("DomainException in WebClientRestController", ex);
   }

   /**
    * Catch-all for everything else, including the IllegalArgumentException thrown by
    * getWorkbookVersion.
    */
   @ResponseStatus(value=HttpStatus.INTERNAL_SERVER_ERROR)
   @ExceptionHandler(Exception.class)
   void handleException(Exception ex) {
      m_logger.error("Exception in WebClientRestController", ex);
   }
   
   /**
    * Only reached from endpoints that do not catch AuthenticationException themselves; the
    * redirect endpoints handle it by sending the browser to sign-in.
    */
   @ResponseStatus(value=HttpStatus.UNAUTHORIZED)
   @ExceptionHandler(AuthenticationException.class)
   void handleAuthenticationException(HttpServletRequest request, HttpServletResponse response, AuthenticationException ex) throws IOException {
      m_logger.info(ex.getClass().getName() + ": " + ex.getMessage());
   }

   /**
    * getDateHeader returns -1 for an absent header, mapped here to null; an unparsable date makes
    * the servlet container throw IllegalArgumentException.
    */
   private Date getIfModifiedSinceDate(HttpServletRequest req) {
      long modifiedTime = req.getDateHeader(IF_MODIFIED_SINCE);
      if (modifiedTime == -1) {
         return null;
      }
      return new Date(modifiedTime);
   }

   private void setCacheControlTimeout(HttpServletResponse response, final int timeoutInSeconds){
      response.setHeader(CACHE_CONTROL_NAME, String.format(CACHE_CONTROL_VALUE, timeoutInSeconds));
   }

   /**
    * Builds a header value per client type. IE and Edge get the URL-encoded name with '+' turned
    * back into spaces, e.g. "Q1 Sales é.twb" becomes "Q1 Sales %C3%A9.twb". Chrome, Firefox and
    * TABCMD get '+' as %20 in filename*, giving "Q1%20Sales%20%C3%A9.twb". Safari and unknown
    * clients get the raw name, and Safari swaps it for a fallback when needed. If no case matches,
    * no header is set.
    */
   private void setContentDisposition(HttpServletResponse response, String userAgent, String filename, String defaultFilename) 
         throws UnsupportedEncodingException {
            
      String headerValue = null;
      
      switch (BrowserType.getBrowserTypeFromUserAgent(userAgent)) {
         case IE7:
         case IE8:
         case IE:
         case EDGE:
            // Old style plain filename parameter for IE and Edge
            String encodedFilename = URLEncoder.encode(filename, "UTF-8").replace( "+", " ");
            headerValue = String.format(CONTENT_DISPOSITION, encodedFilename);
            break;
         case CHROME:
         case FIREFOX:
         case TABCMD:
            // Modern style RFC 2231 for Firefox, Chrome and tabcmd
            encodedFilename = URLEncoder.encode(filename, "UTF-8").replace("+", "%20");
            headerValue = String.format(MODERN_CONTENT_DISPOSITION, encodedFilename);
            break;
         
         case SAFARI:
            // A filename with control characters or characters beyond Latin-1
            // is replaced by the default filename, keeping the extension.
            
            // (Last) End of Latin-1 char range
            char maxLatin1Char = 0xFF;
            // Safari's raw name must stay within printable Latin-1. The scan stops at the first
            // character that fails that rule.
            boolean hasUnicode = false;
            
            for (int index = 0; index < filename.length(); index++) {
               char current = filename.charAt(index);
               
               // If we have a control char (not including htab) OR it's a large char, we have unicode and aren't safe.
               if (((current <= 0x1F) && current != 0x09) || (current == 0x7F) || (current > maxLatin1Char)) {
                  hasUnicode = true;
                  break;
               }
              
            }
            
            if (hasUnicode) {
               // The extension is taken from the last dot, dot included; for example a name with a
               // CJK character ending in ".twb" becomes "workbook.twb".
               int extensionIndex = filename.lastIndexOf('.');
               CharSequence extension = filename.subSequence(extensionIndex, filename.length());
               filename = defaultFilename + extension;
            }
          
            headerValue = String.format(CONTENT_DISPOSITION, filename);
            break;
         case UNKNOWN:
            headerValue = String.format(CONTENT_DISPOSITION, filename);
            break;
         default:
              // We should never reach here, only if there is a new browser
              break;
      }
       
      // The header is added only when a known client type produced a value.
      if (headerValue != null) {
         response.setHeader("Content-Disposition", headerValue);
      }
   }

   /**
    * Formats one endpoint's success or error result as raw web-client JSON or as the iframe page,
    * as chosen by the request's useIframeResponse flag. T only fixes which view-model type
    * formatResponse accepts.
    */
   private static final class ResponseFormatter<T> {
      private final boolean m_useIframeResponse;

      private ResponseFormatter(boolean useIframeResponse) {
         m_useIframeResponse = useIframeResponse;
      }

      private String formatResponse(T response) throws IOException {
         return formatResponseString(RemoteCallHandlerUtil.createWebClientResponse(response));
      }

      private String formatError(int errorCode, String errorMessage) throws IOException {
         return formatResponseString(RemoteCallHandlerUtil.createWebClientErrorResponse(errorCode, errorMessage));
      }

      /**
       * Success and error paths share this last step, so both use the same wrapping choice.
       */
      private String formatResponseString(String responseString) {
         return m_useIframeResponse ?
            String.format(IFRAME_RESPONSE_TEMPLATE, responseString) :
            responseString;
      }
   }
}
