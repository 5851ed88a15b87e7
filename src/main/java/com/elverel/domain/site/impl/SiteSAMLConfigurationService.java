/*
 * Keeps one SAML set-up per site in the in-memory store, found or created on demand by
 * configuration(site), and lets site or system administrators read, edit and log it. The identity
 * provider comes from parsed metadata, which must name an entity id and at least one single
 * sign-on service before anything is stored. SAML can be turned on only after that, and removing
 * the provider turns it off again. Per-user sign-in choices live in the configuration's user-id
 * map, which holds only non-default values, so a user missing from it reads as DEFAULT. Each
 * administrative change appends a line to the configuration's log.
 */
package com.elverel.domain.site.impl;

import com.elverel.core.configuration.IApp;
import com.elverel.domain.exceptions.ForbiddenOperationException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.site.ISite;
import com.elverel.domain.site.ISiteSAMLConfiguration;
import com.elverel.domain.site.ISiteSAMLConfigurationService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserService;
import com.elverel.domain.user.auth.SiteThirdPartyAuthenticationState;
import com.elverel.domain.user.auth.SiteUserAuthSetting;
import com.elverel.model.workgroup.store.InMemoryStore;

import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.joda.time.DateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Site SAML: a site admin sets the identity provider from its metadata, maps its attributes and
 * turns SAML on; each site user signs in either the server's way or through the site's identity
 * provider. Site SAML is available when the setting wgserver.saml.site_enabled is on.
 */
@Service
public class SiteSAMLConfigurationService implements ISiteSAMLConfigurationService
{
    /**
     * The SAML 2.0 metadata namespace. The lookups below match elements only in this namespace, so
     * metadata whose elements are in another namespace, or in none, finds no SingleSignOnService
     * and is rejected.
     */
    static final String MD_NS = "urn:oasis:names:tc:SAML:2.0:metadata";

    private final InMemoryStore m_store;
    private final IUserService m_userService;
    private final IApp m_app;

    @Autowired
    public SiteSAMLConfigurationService(InMemoryStore store, IUserService userService, IApp app)
    {
        m_store = store;
        m_userService = userService;
        m_app = app;
    }

    /** @return the site's set-up, made (SAML off) on first use */
    private synchronized SiteSAMLConfigurationEntity configuration(ISite site)
    {
        // The site is looked up by numeric id. The method is synchronized so that two first calls
        // for the same site cannot both miss the lookup and insert two configurations.
        SiteSAMLConfigurationEntity configuration = m_store.table(SiteSAMLConfigurationEntity.class)
            .findOne(c -> c.getSiteId() == site.getId());
        if (configuration == null)
        {
            // The new configuration is built from the site's id, its LUID and the
            // wgserver.saml.sp_base_url setting.
            configuration = m_store.table(SiteSAMLConfigurationEntity.class).insert(
                new SiteSAMLConfigurationEntity(site.getId(), site.getLuid(), m_app.getString("wgserver.saml.sp_base_url")));
        }
        return configuration;
    }

    @Override
    public void checkUserCanEditSAMLConfiguration(IAuthenticatedUser user)
    {
        // The role check comes first. A caller with neither admin flag gets the permission error
        // even when the feature is off, so only admins learn that the server setting is off.
        if (!(user.isSystemAdmin() || user.isContentAdmin()))
        {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                                                "Only site administrators may edit the site's SAML set-up.");
        }
        if (!m_app.getBool("wgserver.saml.site_enabled"))
        {
            throw new PermissionDeniedException(CommonErrorCode.FEATURE_NOT_ENABLED,
                                                "Site SAML is not enabled on this server.");
        }
    }

    @Override
    public ISiteSAMLConfiguration getSAMLConfiguration(IAuthenticatedUser user)
    {
        // Reading needs no admin check. Any user of the site gets the configuration, and the first
        // read creates it.
        return configuration(user.getSite());
    }

    @Override
    public ISiteSAMLConfiguration setSAMLEnabled(IAuthenticatedUser user, boolean enabled)
    {
        checkUserCanEditSAMLConfiguration(user);
        SiteSAMLConfigurationEntity configuration = configuration(user.getSite());
        // Turning SAML on needs an identity provider entity id. Turning it off is allowed at any
        // time, including when no provider is set.
        if (enabled && configuration.getIdentityProviderEntityId() == null)
        {
            throw new ForbiddenOperationException(CommonErrorCode.UNEXPECTED_PARAMETER_VALUE,
                                                  "SAML can't be turned on before an identity provider is set.");
        }
        configuration.setEnabled(enabled);
        // The log records the requested state even when it equals the current one; disabling an
        // already-disabled site still adds "SAML disabled".
        log(configuration, user, "SAML " + (enabled ? "enabled" : "disabled"));
        return configuration;
    }

    @Override
    public ISiteSAMLConfiguration updateIdentityProvider(IAuthenticatedUser user, String entityDescriptor)
    {
        checkUserCanEditSAMLConfiguration(user);
        SiteSAMLConfigurationEntity configuration = configuration(user.getSite());
        Element descriptor;
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Namespace awareness is needed for getLocalName and getElementsByTagNameNS below.
            // Without it getLocalName returns null, and every descriptor would fail the
            // EntityDescriptor check.
            factory.setNamespaceAware(true);
            // With this feature set, any DOCTYPE makes parse throw. The catch below reports that
            // as unreadable XML, so metadata with a document type declaration is refused.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.parse(new InputSource(new StringReader(entityDescriptor)));
            descriptor = document.getDocumentElement();
        }
        catch (Exception e)
        {
            // Any parser or parser-configuration failure is logged and turned into this one error,
            // and the identity provider is left as it was.
            log(configuration, user, "Identity provider metadata rejected: not readable XML");
            throw new ForbiddenOperationException(CommonErrorCode.UNEXPECTED_PARAMETER_VALUE,
                                                  "The identity provider metadata is not readable XML.");
        }
        // getAttribute returns an empty string when entityID is absent, which is why the check
        // below tests isEmpty rather than null.
        String entityId = descriptor.getAttribute("entityID");
        // Searches all descendants of the root element, not only its direct children.
        NodeList ssoServices = descriptor.getElementsByTagNameNS(MD_NS, "SingleSignOnService");
        if (!"EntityDescriptor".equals(descriptor.getLocalName()) || entityId.isEmpty() || ssoServices.getLength() == 0)
        {
            log(configuration, user, "Identity provider metadata rejected: no entity id or single sign-on service");
            throw new ForbiddenOperationException(CommonErrorCode.UNEXPECTED_PARAMETER_VALUE,
                "The metadata must be an EntityDescriptor with an entityID and a SingleSignOnService.");
        }
        // The first service's Location is the fallback. The loop replaces it with the Location of
        // each HTTP-Redirect binding, so the last one wins. Example: a POST service followed by a
        // Redirect service gives the Redirect Location; two POST services give the first one's.
        String ssoUrl = ((Element) ssoServices.item(0)).getAttribute("Location");
        for (int i = 0; i < ssoServices.getLength(); i++)
        {
            Element service = (Element) ssoServices.item(i);
            if (service.getAttribute("Binding").endsWith("HTTP-Redirect"))
            {
                ssoUrl = service.getAttribute("Location");
            }
        }
        // Single logout counts as supported when any SingleLogoutService element appears anywhere
        // under the descriptor.
        boolean singleLogout = descriptor.getElementsByTagNameNS(MD_NS, "SingleLogoutService").getLength() > 0;
        configuration.setIdentityProvider(entityId, ssoUrl, singleLogout);
        log(configuration, user, "Identity provider set: " + entityId);
        return configuration;
    }

    @Override
    public ISiteSAMLConfiguration removeIdentityProvider(IAuthenticatedUser user)
    {
        checkUserCanEditSAMLConfiguration(user);
        SiteSAMLConfigurationEntity configuration = configuration(user.getSite());
        // Clearing the provider also turns SAML off, keeping the rule from setSAMLEnabled that an
        // enabled site has a provider.
        configuration.setIdentityProvider(null, null, null);
        configuration.setEnabled(false);
        log(configuration, user, "Identity provider removed");
        return configuration;
    }

    @Override
    public void setSiteAttributeMapping(IAuthenticatedUser user, String emailMapping, String firstNameMapping,
                                        String lastNameMapping, String fullNameMapping, boolean useFullName)
    {
        checkUserCanEditSAMLConfiguration(user);
        SiteSAMLConfigurationEntity configuration = configuration(user.getSite());
        // The mapping names are not checked here before they are handed to the configuration.
        configuration.setAttributeMapping(emailMapping, firstNameMapping, lastNameMapping, fullNameMapping, useFullName);
        log(configuration, user, "Attribute mapping changed");
    }

    @Override
    public SiteThirdPartyAuthenticationState getSiteAuthState(IAuthenticatedUser user)
    {
        SiteSAMLConfigurationEntity configuration = configuration(user.getSite());
        boolean serverEnabled = m_app.getBool("wgserver.saml.site_enabled");
        // Unlike the editing methods, this one never throws for a lack of rights. It reports
        // whether the server setting is on, whether the caller could edit (setting on and caller
        // an admin), whether SAML is on for the site, and whether any user is set to sign in
        // through SAML.
        boolean allowed = serverEnabled && (user.isSystemAdmin() || user.isContentAdmin());
        return new SiteThirdPartyAuthenticationState(serverEnabled, allowed, configuration.isEnabled(),
            configuration.getUserAuthSettings().containsValue(SiteUserAuthSetting.SAML));
    }

    @Override
    public String getSiteSAMLLog(IAuthenticatedUser user)
    {
        // The log can be read under the same conditions as editing.
        checkUserCanEditSAMLConfiguration(user);
        return configuration(user.getSite()).getLog();
    }

    @Override
    public SiteUserAuthSetting getUserAuthSetting(IAuthenticatedUser user)
    {
        return getUserAuthSetting(user.getUserId());
    }

    @Override
    public SiteUserAuthSetting getUserAuthSetting(int userId)
    {
        // Scans the configurations of all sites for the first one whose map holds the user id.
        // Because setUserAuthSetting never stores DEFAULT, a user found in no map reads as
        // DEFAULT.
        SiteSAMLConfigurationEntity configuration = m_store.table(SiteSAMLConfigurationEntity.class)
            .findOne(c -> c.getUserAuthSettings().containsKey(userId));
        return configuration == null ? SiteUserAuthSetting.DEFAULT : configuration.getUserAuthSettings().get(userId);
    }

    @Override
    public Map<String, SiteUserAuthSetting> getUserAuthSettings(IAuthenticatedUser user, List<Integer> userIds)
    {
        // Users are fetched only for their LUIDs, which key the result. Users missing from this
        // site's map get DEFAULT, and ids the user service does not return are left out.
        Map<Integer, SiteUserAuthSetting> settings = configuration(user.getSite()).getUserAuthSettings();
        Map<String, SiteUserAuthSetting> byLuid = new HashMap<String, SiteUserAuthSetting>();
        for (IUser siteUser : m_userService.getUsersForIds(userIds))
        {
            byLuid.put(siteUser.getLuid(), settings.getOrDefault(siteUser.getId(), SiteUserAuthSetting.DEFAULT));
        }
        return byLuid;
    }

    @Override
    public void setUserAuthSetting(IAuthenticatedUser user, Integer userId, SiteUserAuthSetting authSetting,
                                   ISiteSAMLConfiguration samlConfiguration)
    {
        // Unlike the configuration edits, this path does not require the server's site SAML
        // setting.
        if (!(user.isSystemAdmin() || user.isContentAdmin()))
        {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                                                "Only site administrators may change how users sign in.");
        }
        // The target user must belong to the caller's site, so an admin cannot record a sign-in
        // choice for another site's user in this site's map.
        if (m_userService.getUserForId(userId).getSiteId() != user.getSiteId())
        {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                                                "Only users of the site can be set to sign in through it.");
        }
        SiteSAMLConfigurationEntity configuration = configuration(user.getSite());
        // The SAML check uses the configuration the caller passes in, not the stored one, and null
        // counts as not enabled. Other settings are accepted whether or not SAML is on.
        if (authSetting == SiteUserAuthSetting.SAML && (samlConfiguration == null || !samlConfiguration.isEnabled()))
        {
            throw new ForbiddenOperationException(CommonErrorCode.FEATURE_NOT_ENABLED,
                                                  "SAML is not enabled on the site.");
        }
        // DEFAULT is stored as absence. That keeps the map down to users who sign in differently,
        // and it is what the lookups above rely on when they fall back to DEFAULT.
        if (authSetting == SiteUserAuthSetting.DEFAULT)
        {
            configuration.getUserAuthSettings().remove(userId);
        }
        else
        {
            configuration.getUserAuthSettings().put(userId, authSetting);
        }
    }

    private static void log(SiteSAMLConfigurationEntity configuration, IAuthenticatedUser user, String message)
    {
        // Each log line reads timestamp, user name, colon, message, such as "<time> <user name>:
        // Identity provider removed".
        configuration.log(DateTime.now() + " " + user.getName() + ": " + message);
    }
}
