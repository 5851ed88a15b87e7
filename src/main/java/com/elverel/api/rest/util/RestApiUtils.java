package com.elverel.api.rest.util;

import com.google.common.base.Strings;
import com.google.common.collect.Maps;
import com.elverel.api.rest.IUserManagementRestApiService;
import com.elverel.api.rest.exceptions.BadRequestRestException;
import com.elverel.api.rest.viewmodels.UserType;
import com.elverel.domain.PagingParams;
import com.elverel.domain.asyncjobs.IJobProgressHandler;
import com.elverel.domain.authorization.IPermission;
import com.elverel.domain.licensing.LicenseRoleType;
import com.elverel.domain.user.IUser;
import com.elverel.model.workgroup.user.UserImpl;

import java.io.File;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.web.multipart.MultipartFile;

public class RestApiUtils {
    private static final String REST_API_REQUEST_REGEX = "/api/([0-9]+\\.[0-9]+)/.*";

    // maps the string value of GranteeType and Permission in the client payloads to
    // ExplicitPermissionMode in persistence
    private static final Map<String, Map<IPermission.GranteeType, IPermission.ExplicitPermissionMode>> PERM_MAPPING = Maps
            .newHashMap();
    private static final Map<String, LicenseRoleType> LICENSING_ROLE_MAPPING = Maps
            .newHashMap();

    /**
     * Decimal megabytes, not 1,048,576, so 5 MB converts to 5,000,000 bytes.
     */
    private static final long ONE_MB = 1_000_000L;

    static {
        // map allow/deny to ExplicitPermissionMode
        Map<IPermission.GranteeType, IPermission.ExplicitPermissionMode> allowPerms = Maps
                .newHashMap();
        allowPerms.put(IPermission.GranteeType.Group,
                IPermission.ExplicitPermissionMode.GROUP_ALLOW);
        allowPerms.put(IPermission.GranteeType.User,
                IPermission.ExplicitPermissionMode.USER_ALLOW);

        Map<IPermission.GranteeType, IPermission.ExplicitPermissionMode> denyPerms = Maps
                .newHashMap();
        denyPerms.put(IPermission.GranteeType.Group,
                IPermission.ExplicitPermissionMode.GROUP_DISALLOW);
        denyPerms.put(IPermission.GranteeType.User,
                IPermission.ExplicitPermissionMode.USER_DISALLOW);

        PERM_MAPPING.put("allow", allowPerms);
        PERM_MAPPING.put("deny", denyPerms);

        LICENSING_ROLE_MAPPING.put("interactor", LicenseRoleType.INTERACTOR);
        LICENSING_ROLE_MAPPING.put("viewer", LicenseRoleType.VIEWER);
        LICENSING_ROLE_MAPPING.put("guest", LicenseRoleType.GUEST);
        LICENSING_ROLE_MAPPING.put("unlicensed", LicenseRoleType.UNLICENSED);
    }

    /**
     * given the string name of permission and a {@link IPermission.GranteeType}, return the
     * {@link IPermission.ExplicitPermissionMode}. Not using enum.valueOf so we can support arbitrary string
     * values in the API Payloads while still mapping "allow" and "deny" to the group and user
     * allow/disallow modes.
     * 
     * @param permission
     * @param granteeType
     * @return
     */
    public static IPermission.ExplicitPermissionMode getPermissionFromStringAndGranteeType(
            String permission, IPermission.GranteeType granteeType) {
        // Permission names are matched case-insensitively; a null permission throws.
        Map<IPermission.GranteeType, IPermission.ExplicitPermissionMode> granteeTypeToPerm = PERM_MAPPING
                .get(permission.toLowerCase());
        if (granteeTypeToPerm != null) {
            return granteeTypeToPerm.get(granteeType);
        }
        // Unknown permission strings give null rather than an error, so callers must check the
        // result.
        return null;
    }

    /**
     * For interfaces of rest layer, all storage values should in MB.
     * Convert it to bytes(for backend usage) and save to backend DB.
     * @param totalMB
     * @return
     */
    public static Long convertMBToBytes(Long totalMB) {
        // No overflow check: values above about 9.2 trillion MB wrap around.
        return totalMB == null ? null : (totalMB * ONE_MB);
    }

    /**
     * On backend model layer, all storage values are persisted as bytes.
     * Convert bytes to MB and return to REST interface.
     * @param bytes
     * @return 
     */
    public static Long convertBytesToMB(Long bytes) {
        if (bytes == null) {
            return null;
        }

        // The float cast loses precision for large byte counts; 1,499,999 bytes rounds to 1 MB and
        // 1,500,000 to 2 MB.
        long roundMB = Math.round((float)bytes / ONE_MB);
        // if there is any storage, the minimum value is 1 MB.
        return bytes == 0 ? 0l : Math.max(roundMB, 1l);
    }

    /**
     * Checks to see if a request is supposed to be matched to a REST API method.
     * 
     * @param requestPath the servlet request path
     * @return true if the request path matches the REST API url
     */
    public static boolean isRestApiRequest(String requestPath) {
        // Matches paths such as "/api/2.1/sites"; the version must be digits, a dot and digits,
        // followed by a slash.
        return requestPath.matches(REST_API_REQUEST_REGEX);
    }

    /**
     * Zero-based start index to one-based page, e.g. pageSize 100 and startIndex 250 give page 3.
     * A pageSize of 0 throws ArithmeticException.
     */
    public static int getPageNumber(int pageSize, int startIndex) {
        return (startIndex / pageSize) + 1;
    }

    /**
     * Make sure the requested startIndex is in the correct range when paging.
     * @param pagingParams
     * @param totalCount
     */
    public static void verifyPagingParamsIsInBound(PagingParams pagingParams,
            int totalCount) {
        // An empty result set accepts any start index, so requesting past the end of nothing is
        // not an error.
        if ((pagingParams.startIndex < totalCount) || (totalCount == 0)) {
            return;
        }
        throw new BadRequestRestException(
                String.format(
                        "The start index '%d' is greater than or equal to the total count.",
                        pagingParams.startIndex),
                RestApiErrorResponseCode.INVALID_PAGE_NUMBER,
                "errors.bad_request.detail.pagination.bad_page_number",
                String.valueOf(getPageNumber(pagingParams.maxItems,
                        pagingParams.startIndex)));

    }

    /**
     * Validate that the client payload only includes one source of data, either a single payload file, or a
     * file from a multipart request.
     * 
     * @param file
     * @param uploadSessionId
     * @param fileType
     * @throws BadRequestRestException if more than one source of data provided
     */
    public static void validatePublishingParameter(File file, String uploadSessionId, String fileType) {
        // Exactly one of file or upload session must be given; both or neither fails.
        boolean publishingFromOneSource = (file == null) ^ (StringUtils.isBlank(uploadSessionId));

        // An upload session also requires a file type.
        boolean invalidFileUploadParams = !StringUtils.isBlank(uploadSessionId) && (fileType == null);

        if (!publishingFromOneSource || invalidFileUploadParams) {

            String errorMessage = String.format(
                    "Invalid publishing request. Publishing from one source? '%b'. Invalid FileUpload? '%b'",
                    publishingFromOneSource, invalidFileUploadParams);
            throw new BadRequestRestException(errorMessage);
        }
    }

    /**
     * Utility function to get the SiteRole model value from the REST API version and the version-specific
     * user type payload.
     * 
     * @param apiVersion
     * @param userPayload
     * @return
     */
    public static IUser.SiteRole getSiteRole(RestApiVersion apiVersion, UserType userPayload) {
        // Version 1.0 payloads describe the role as a license role plus flags; later versions send
        // a site role string.
        if (apiVersion == RestApiVersion.V1_0) {
            // An unrecognized role yields a null license type, and the next call then throws
            // NullPointerException.
            LicenseRoleType licenseRoleType = LICENSING_ROLE_MAPPING.get(userPayload.getRole().toLowerCase());
            // The content admin flag only counts for interactors; it is ignored for every other
            // license role.
            boolean siteAdmin = licenseRoleType == LicenseRoleType.INTERACTOR ? 
                    userPayload.isContentAdmin() : false;

            return UserImpl.getSiteRole(licenseRoleType.getLicensingRoleId(),
                    siteAdmin,
                    userPayload.isPublish());
        } else {
            // Checked before fromString so a missing role gets its own message instead of failing
            // in the lookup.
            if (userPayload.getSiteRole() == null) {
                throw new BadRequestRestException(
                        "The site role may not be null.",
                        RestApiErrorResponseCode.INVALID_SITE_ROLE,
                        "errors.bad_request.detail.invalid_site_role",
                        Strings.nullToEmpty(userPayload.getSiteRole()));
            }
            // Get the SiteRole from the site role string in the payload.
            IUserManagementRestApiService.RestApiSiteRole apiSiteRole =
                    IUserManagementRestApiService.RestApiSiteRole.fromString(userPayload.getSiteRole());
            if (apiSiteRole == null) {
                throw new BadRequestRestException(
                        String.format(
                                "'%s' is not a valid site role.",
                                userPayload.getSiteRole()),
                        RestApiErrorResponseCode.INVALID_SITE_ROLE,
                        "errors.bad_request.detail.invalid_site_role",
                        Strings.nullToEmpty(userPayload.getSiteRole()));
            }
            return apiSiteRole.getSiteRole();
        }
    }

    /**
     * Make sure the attachment does not exceed the maximum allowed size.
     * @param attachment
     * @throws BadRequestRestException if the attachment is too large and exceeds maximum size
     */
    public static void checkAttachmentSize(MultipartFile attachment, long maxSize) {
        // A null attachment passes; sizes equal to maxSize are allowed.
        if (attachment != null && attachment.getSize() > maxSize) {
            throw new BadRequestRestException(
                    String.format(
                            "The '%s' attachment is larger ('%d' bytes) than the limit of '%d' bytes.",
                            attachment.getName(),
                            attachment.getSize(),
                            maxSize),
                    RestApiErrorResponseCode.ATTRIBUTE_VALUE_EXCEEDS_LIMIT,
                    "errors.bad_request.detail.attachment_too_large",
                    attachment.getOriginalFilename(),
                    attachment.getSize(),
                    maxSize);
        }
    }

    /**
     * Get a job progress handler that is a no-op so as to avoid nulls in the code.
     * @return
     */
    public static IJobProgressHandler getNullJobHandler() {
        // Every method ignores its input, so callers can report progress without null checks.
        IJobProgressHandler nullHandler = new IJobProgressHandler() {

            @Override
            public void setProgress(int progress) {
                // Do nothing.
            }

            public void setNotes(String note, Object... args) {
                // Do nothing.
            }

            @Override
            public void setDetailedStatus(String detailedStatus) {
                // Do nothing.
            }

            @Override
            public void addNote(String note, Object... args) {
                // Do nothing.
            }
        };

        return nullHandler;
    }

}
