/*
 * Static helpers for the web layer. They translate site-role names to SiteRole values through a
 * case-insensitive lookup built once when the class loads, add a default language filter, read
 * path variables, parameters and client-certificate headers from requests, and copy permissions or
 * permission templates into ExplicitPermission lists. The only shared state is the pair of
 * immutable role maps.
 */
package com.elverel.api.util;

import com.google.common.collect.BiMap;
import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.Lists;
import com.elverel.domain.FilterClause;
import com.elverel.domain.FilterParams;
import com.elverel.domain.authorization.ExplicitPermission;
import com.elverel.domain.authorization.IPermission;
import com.elverel.domain.authorization.IPermissionTemplate;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.user.IUser.SiteRole;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.servlet.HandlerMapping;

/**
 * Util class for vizportal app layer
 */
public class ClientAppUtils
{
    // Translation from role string to enum and back
    private static final BiMap<SiteRole, String> SITE_ROLE_TO_STRING;
    /**
     * This is the inverse view of the same BiMap, so both directions always agree. Its keys are
     * lowercased role identifiers.
     */
    private static final BiMap<String, SiteRole> STRING_TO_SITE_ROLE;
    static
    {
        // ImmutableBiMap's build rejects duplicate keys or values. If two roles had identifiers
        // that are equal ignoring case, class initialization would fail.
        ImmutableBiMap.Builder<SiteRole, String> mapBuilder = new ImmutableBiMap.Builder<SiteRole, String>();
        for (SiteRole siteRole : SiteRole.values())
        {
            // Don't put GUEST
            if (siteRole.compare(SiteRole.GUEST) != 0)
            {
                // Identifiers are stored in lowercase to match the lowercasing of the name in
                // fromSiteRoleName.
                mapBuilder.put(siteRole, siteRole.getStrIdentifier().toLowerCase());
            }
        }
        SITE_ROLE_TO_STRING = mapBuilder.build();
        STRING_TO_SITE_ROLE = SITE_ROLE_TO_STRING.inverse();
    }

    private static final String LANGUAGE_FILTER_CLAUSE = "language";

    /**
     * The lookup ignores case because both sides are lowercased. GUEST has no entry, so its
     * identifier is rejected like any unknown name with NOT_A_SITEROLE, and a null name throws
     * NullPointerException at toLowerCase.
     */
    public static SiteRole fromSiteRoleName(String siteRoleName)
    {
        SiteRole siteRole = STRING_TO_SITE_ROLE.get(siteRoleName.toLowerCase());

        // Unknown site role
        if (siteRole == null)
        {
            throw new InvalidParameterException(CommonErrorCode.NOT_A_SITEROLE, "Unexpected value of site role: " + siteRoleName);
        }

        return siteRole;
    }

    /**
     * Any clause whose field short name is "language", ignoring case, counts as present. Otherwise
     * one EQUALS clause with the user's language is appended to the caller's own clause list, so
     * that list must be mutable.
     */
    public static void addLanguageFilterIfNotExists(FilterParams filterParams, String currentUserLanguage)
    {
        // Check to see if the language filter already exists.
        boolean hasLanguageFilter = false;
        for (FilterClause clause : filterParams.clauses)
        {
            if (LANGUAGE_FILTER_CLAUSE.equalsIgnoreCase(clause.fieldShortName))
            {
                hasLanguageFilter = true;
                break;
            }
        }

        // The language filter doesn't exists, therefore add a default one.
        if (!hasLanguageFilter)
        {
            filterParams.clauses.add(new FilterClause(LANGUAGE_FILTER_CLAUSE, FilterClause.Operator.EQUALS, currentUserLanguage));
        }
    }

    /**
     * Returns the URI template variables that Spring's handler mapping stored on the request, or
     * null if that attribute was never set. The cast is unchecked.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, String> getPathVariables(NativeWebRequest webRequest)
    {
        HttpServletRequest httpServletRequest = webRequest.getNativeRequest(HttpServletRequest.class);
        return (Map<String, String>) httpServletRequest.getAttribute(HandlerMapping.URI_TEMPLATE_VARIABLES_ATTRIBUTE);
    }

    /**
     * For a parameter with several values only the first is returned, and an absent parameter
     * gives null.
     */
    public static String getRequestParameter(NativeWebRequest webRequest, String parameterKey)
    {
        HttpServletRequest httpServletRequest = webRequest.getNativeRequest(HttpServletRequest.class);
        return httpServletRequest.getParameter(parameterKey);
    }

    /**
     * Extracts the Base64 x509 certificate from an http servlet request.
     * @throws Exception
     */
    public static String getBase64EncodedCertificateFromRequest(HttpServletRequest httpServletRequest)
        throws Exception
    {
        // Returns the header value exactly as sent, with no decoding or validation, and null when
        // the header is absent.
        return httpServletRequest.getHeader("X-Client-Certificate");
    }

    /**
     * Extracts the CN from an http servlet request.
     * @return cn in the http request
     * @throws Exception
     */
    public static String getCnFromRequest(HttpServletRequest httpServletRequest)
        throws Exception
    {
        // Like the certificate header, the CN comes straight from a request header and is not
        // parsed.
        return httpServletRequest.getHeader("X-Client-Subject-CN");
    }

    /**
     * Converts a collection of IPermission to ExplicitPermission.
     * @param permissions input IPermission collection
     * @return converted explicit permissions.
     */
    public static List<ExplicitPermission> convertPermissionToExplicitPermission(Collection<IPermission> permissions)
    {
        // Builds a new list in the collection's iteration order, copying grantee id, grantee type,
        // capability and permission one to one.
        List<ExplicitPermission> explicitPermissions = Lists.newArrayList();

        for (IPermission permission : permissions)
        {
            ExplicitPermission explicitPermission = new ExplicitPermission(permission.getGranteeId(),
                                                                           permission.getGranteeType(),
                                                                           permission.getCapability(),
                                                                           permission.getPermission());
            explicitPermissions.add(explicitPermission);
        }

        return explicitPermissions;
    }

    /**
     * Converts a list of IPermissionTemplate to ExplicitPermission.
     * @param templates input IPermissionTemplate list
     * @return converted explicit permissions.
     */
    public static List<ExplicitPermission> convertPermissionTemplateToExplicitPermission(List<IPermissionTemplate> templates)
    {
        // Same copy as for permissions, but from templates, keeping the input list's order.
        List<ExplicitPermission> explicitPermissions = Lists.newArrayList();

        for (IPermissionTemplate template : templates)
        {
            ExplicitPermission explicitPermission = new ExplicitPermission(template.getGranteeId(),
                                                                           template.getGranteeType(),
                                                                           template.getCapability(),
                                                                           template.getPermission());
            explicitPermissions.add(explicitPermission);
        }

        return explicitPermissions;
    }
}
