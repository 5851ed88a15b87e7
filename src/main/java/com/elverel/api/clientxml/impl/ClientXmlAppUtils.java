/*
 * Static helpers for the client XML layer: getUserRoleFromParams maps license, admin and publisher
 * inputs to a UserRole, and the other methods pull a message or code out of an exception or throw
 * a DomainException subclass chosen by class name.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.api.util.ClientAppUtils;
import com.elverel.domain.exceptions.DomainException;
import com.elverel.domain.exceptions.IErrorCode;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.user.IUser;

import java.lang.reflect.Constructor;

public final class ClientXmlAppUtils {
    private ClientXmlAppUtils() { }

    /**
     * Checks run in priority order: explicit siteRole, then system admin, then site or content
     * admin, then license level; an adminType matching no branch, such as "other", leaves the role
     * as constructed.
     */
    public static UserRole getUserRoleFromParams(final String licenseLevel, final String adminType,
            final Boolean allPublishers, final String siteRoleString, final boolean overwriteSiteRole,
            final Boolean systemAdmin) {
        UserRole userRole = new UserRole();

        if (siteRoleString != null && systemAdmin != null) {
            throw new InvalidParameterException(CommonErrorCode.MUTUALLY_EXCLUSIVE_PARAMETERS_SPECIFIED,
                    "Cannot specify non-null siteRole and systemAdmin");
        }

        if (siteRoleString != null) {
            userRole.siteRole = ClientAppUtils.fromSiteRoleName(siteRoleString);
        } else if (Boolean.TRUE.equals(systemAdmin) || "system".equalsIgnoreCase(adminType)) {
            userRole.systemAdmin = true;
        } else if ("site".equalsIgnoreCase(adminType) || "content".equalsIgnoreCase(adminType)) {
            userRole.siteRole = IUser.SiteRole.SITE_ADMIN;
        } else if (adminType == null || "none".equalsIgnoreCase(adminType)) {
            if (licenseLevel != null || allPublishers != null) {
                // A null allPublishers counts as not a publisher; for example adminType "none",
                // licenseLevel "Viewer" and allPublishers true give VIEWER_WITH_PUBLISH, and any
                // other license value, including null, falls to the UNLICENSED pair.
                boolean isPublisher = allPublishers == Boolean.TRUE;
                if ("Interactor".equalsIgnoreCase(licenseLevel)) {
                    userRole.siteRole = isPublisher ? IUser.SiteRole.PUBLISHER : IUser.SiteRole.INTERACTOR;
                } else if ("Viewer".equalsIgnoreCase(licenseLevel)) {
                    userRole.siteRole = isPublisher? IUser.SiteRole.VIEWER_WITH_PUBLISH : IUser.SiteRole.VIEWER;
                } else {
                    userRole.siteRole = isPublisher? IUser.SiteRole.UNLICENSED_WITH_PUBLISH : IUser.SiteRole.UNLICENSED;
                }
            } else if (adminType != null) {
                // Reached only for adminType "none" with neither license nor publisher input; a
                // null adminType with both null sets no site role.
                userRole.siteRole = IUser.SiteRole.UNLICENSED;
            }
        }

        return userRole;
    }

    /**
     * Follows getCause to the deepest throwable and returns its message, which may be null; a null
     * ex throws NullPointerException.
     */
    public static String getThrowableRootMessage(Throwable ex) {
        Throwable current = ex;
        while (current.getCause() != null) {
            current = current.getCause();
        }
        return current.getMessage();
    }

    /**
     * Creates an instance of the given exceptionType which is a subclass of DomainException, and
     * throws the instance.
     * @param exceptionType A subclass of DomainException
     * @param errorCode The numeric error code, as a string
     * @throws Exception The created instance of the given exceptionType is thrown.
     */
    public static void throwProvidedDomainException(final String exceptionType, final String errorCode)
            throws Exception {
        // Class loader of this class, obtained through an anonymous class since the method is static
        ClassLoader classloader = new Object() { }.getClass().getClassLoader();
        // Loads the class without initializing it; asSubclass throws ClassCastException when the
        // named class is not a DomainException.
        Class<? extends DomainException> exceptionClass =
                Class.forName(exceptionType, false, classloader).asSubclass(DomainException.class);
        // Non-numeric text throws NumberFormatException before anything is constructed; for "42"
        // the anonymous IErrorCode reports 42.
        final int code = Integer.parseInt(errorCode);
        IErrorCode ec = new IErrorCode() {
            @Override
            public int getErrorCode() {
                return code;
            }
        };
        // The class needs a public constructor taking IErrorCode and String, or
        // NoSuchMethodException is thrown.
        Constructor<? extends DomainException> ctor = exceptionClass
                .getConstructor(IErrorCode.class, String.class);
        // The message is always empty; an exception thrown by the constructor arrives wrapped in
        // InvocationTargetException.
        throw ctor.newInstance(ec, "");
    }

    /**
     * Returns the numeric code nested in a DomainException; for anything else, including a null
     * exc, returns defaultErrorCode, which may itself be null.
     */
    public static Integer getErrorCode(Exception exc, Integer defaultErrorCode) {
        if (exc instanceof DomainException) {
            return ((DomainException) exc).getErrorCode().getErrorCode();
        }
        return defaultErrorCode;
    }
}
