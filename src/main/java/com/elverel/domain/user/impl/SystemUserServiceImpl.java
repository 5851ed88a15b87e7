/*
 * Reads and makes system users, the rows of the store's SystemUserEntity table, and answers the
 * system-user queries of ISystemUserService. A lookup first resolves a domain through the domain
 * service, using the local domain when no domain name is given, and then matches the user name
 * ignoring case. createLocalSystemUser checks the name, friendly name and email, refuses a
 * duplicate through that same lookup, and inserts the new row with its password set. The
 * administrator listing builds one summary row per system user from its visible site memberships
 * and leaves filtering, sorting and paging to a Listing. Localization takes the stored preference
 * first, then the first supported requested locale, then the configured defaults.
 */
package com.elverel.domain.user.impl;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Pattern;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.elverel.core.configuration.IApp;
import com.elverel.domain.FilterParams;
import com.elverel.domain.LocalizationInfo;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.exceptions.AlreadyExistsException;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.UserNotFoundException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.exceptions.errorcodes.UserErrorCode;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.ISystemUserSearchResult;
import com.elverel.domain.user.ISystemUserService;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.exceptions.InvalidEmailException;
import com.elverel.domain.user.exceptions.InvalidUserFriendlyNameException;
import com.elverel.model.workgroup.store.InMemoryStore;
import com.elverel.model.workgroup.store.Table;

/**
 * The system users, kept in the store. Besides the reads of ISystemUserService it makes local
 * system users (with the name, friendly name and email rules) for the user administration.
 */
@Service
public class SystemUserServiceImpl implements ISystemUserService
{
    /** The longest user name, friendly name and email. */
    public static final int MAX_NAME_LENGTH = 255;

    private static final Pattern s_emailPattern = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private final InMemoryStore m_store;
    private final DomainServiceImpl m_domainService;
    private final IApp m_app;

    @Autowired
    public SystemUserServiceImpl(InMemoryStore store, DomainServiceImpl domainService, IApp app)
    {
        m_store = store;
        m_domainService = domainService;
        m_app = app;
    }

    /**
     * Every read and insert in this class goes through this lookup of the store's table for
     * SystemUserEntity.
     */
    private Table<SystemUserEntity> systemUsers()
    {
        return m_store.table(SystemUserEntity.class);
    }

    /** @return the system user, or null */
    public SystemUserEntity getSystemUser(int systemUserId)
    {
        return systemUsers().get(systemUserId);
    }

    /** @throws UserNotFoundException when there is no such system user */
    public SystemUserEntity requireSystemUser(int systemUserId)
    {
        // The same lookup as getSystemUser, but a missing row becomes UserNotFoundException, so
        // callers can use the result without a null check.
        SystemUserEntity systemUser = systemUsers().get(systemUserId);
        if (systemUser == null)
        {
            throw new UserNotFoundException(UserErrorCode.USER_NOT_FOUND, "No system user with id " + systemUserId);
        }
        return systemUser;
    }

    @Override
    public SystemUserEntity findSystemUserByDomainAndName(String domainName, String name)
    {
        // A null domain name means the local domain; when the domain lookup yields null, or no
        // name is given, the method answers null without searching.
        DomainEntity domain = domainName == null ? m_domainService.localDomain() : m_domainService.findByName(domainName);
        if (domain == null || name == null)
        {
            return null;
        }
        // The domain is compared by reference, so the DomainEntity from the domain service has to
        // be the instance the user row holds; names match ignoring case, so "Ann" finds a stored
        // "ann".
        return systemUsers().findOne(u -> u.getDomain() == domain && u.getName().equalsIgnoreCase(name));
    }

    /**
     * Makes a local system user. The name must be given, at most 255 characters long and free of
     * "\" (which separates domain and name) and unique in the local domain, in any letter case;
     * the friendly name (the name when none) at most 255 characters; the email, when given, an
     * address.
     *
     * @param password the decrypted password; only its salted hash is kept
     */
    public synchronized SystemUserEntity createLocalSystemUser(String name, String friendlyName, String email,
                                                               String password)
    {
        // The name is refused when null, blank after trimming, longer than 255 characters or
        // containing a backslash; the trim is used only for the blank test, so leading or trailing
        // spaces stay in the stored name.
        if (name == null || name.trim().isEmpty() || name.length() > MAX_NAME_LENGTH || name.contains("\\"))
        {
            throw new InvalidParameterException(UserErrorCode.INVALID_USER_NAME, "Invalid user name: " + name);
        }
        // Only the length of a given friendly name is checked here; a null or blank one is allowed
        // and replaced by the user name further down.
        if (friendlyName != null && friendlyName.length() > MAX_NAME_LENGTH)
        {
            throw new InvalidUserFriendlyNameException(UserErrorCode.INVALID_FRIENDLY_NAME,
                "The display name is longer than " + MAX_NAME_LENGTH + " characters");
        }
        // The email rules run before the duplicate check, so a bad email fails first even when the
        // name is already taken.
        checkEmail(email);
        DomainEntity local = m_domainService.localDomain();
        // Uniqueness uses the case-insensitive lookup, so "Bob" is refused when "bob" exists;
        // because the method is synchronized on this service, two calls of it can't both pass this
        // check before either inserts.
        if (findSystemUserByDomainAndName(local.getName(), name) != null)
        {
            throw new AlreadyExistsException(UserErrorCode.USER_NAME_EXISTS, "A user named " + name + " exists");
        }
        // Examples: a null friendly name, or "  ", gives displayName = name; "Ann Lee" is kept
        // exactly as given, with no trimming.
        String displayName = friendlyName == null || friendlyName.trim().isEmpty() ? name : friendlyName;
        SystemUserEntity systemUser = new SystemUserEntity(local, name, displayName, email);
        systemUser.setPassword(password);
        return systemUsers().insert(systemUser);
    }

    /** @throws InvalidEmailException unless the email is null, empty or an address */
    public void checkEmail(String email)
    {
        // Null and "" pass; any other value must be at most 255 characters and fit the pattern as
        // a whole, so a blank value such as " " fails, because the pattern allows no whitespace.
        if (email != null && !email.isEmpty()
            && (email.length() > MAX_NAME_LENGTH || !s_emailPattern.matcher(email).matches()))
        {
            throw new InvalidEmailException(UserErrorCode.INVALID_EMAIL, "Invalid email: " + email);
        }
    }

    @Override
    public PageOfItems<ISystemUserSearchResult> getSystemUsers(IAuthenticatedUser user, FilterParams filterParams,
                                                               List<SortOrderClause> sortOrderClauses,
                                                               PagingParams pagingParams)
    {
        // The administrator check comes before any read, so other callers get
        // PermissionDeniedException and nothing is built.
        if (!user.isSystemAdmin())
        {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                "Only a system administrator can list the server's users");
        }
        Table<UserEntity> users = m_store.table(UserEntity.class);
        // Maps the field names a client may filter or sort by to getters of the result row; "name"
        // and "username" both read the user name, and "siteRole" and "maxSiteRole" both read the
        // highest site role, so either spelling works.
        Listing<SearchResults.SystemUserResult> listing = new Listing<SearchResults.SystemUserResult>()
            .field("id", ISystemUserSearchResult::getId)
            .textField("name", ISystemUserSearchResult::getUserName)
            .textField("username", ISystemUserSearchResult::getUserName)
            .textField("displayName", ISystemUserSearchResult::getFriendlyName)
            .field("domainName", ISystemUserSearchResult::getDomainName)
            .field("siteRole", ISystemUserSearchResult::getMaxSiteRole)
            .field("maxSiteRole", ISystemUserSearchResult::getMaxSiteRole)
            .field("siteCount", ISystemUserSearchResult::getSiteCount)
            .field("lastSignIn", ISystemUserSearchResult::getLastLoginTime);
        // A row is built for every system user first; Listing then filters, sorts and pages that
        // complete list.
        List<SearchResults.SystemUserResult> rows = systemUsers().all().stream().map(systemUser ->
        {
            // Hidden site users are left out, so a system administrator's hidden memberships
            // neither count in siteCount nor affect the role or last sign-in shown.
            List<UserEntity> memberships = users.find(u -> u.getSystemUser() == systemUser && !u.isHidden());
            // Both stay null for a system user with no visible memberships, and its row is then
            // built with those nulls and a site count of 0.
            IUser.SiteRole maxSiteRole = null;
            Date lastLogin = null;
            for (UserEntity membership : memberships)
            {
                // Keeps the role that compare ranks highest; the first membership always sets it,
                // because maxSiteRole starts as null.
                if (maxSiteRole == null || membership.getSiteRole().compare(maxSiteRole) > 0)
                {
                    maxSiteRole = membership.getSiteRole();
                }
                // Keeps the latest non-null sign-in over all memberships; for sign-ins at t1 and a
                // later t2 the result is t2, and memberships that never signed in are ignored.
                if (membership.getLoginAt() != null && (lastLogin == null || membership.getLoginAt().after(lastLogin)))
                {
                    lastLogin = membership.getLoginAt();
                }
            }
            return new SearchResults.SystemUserResult(systemUser, maxSiteRole, memberships.size(), lastLogin);
        }).collect(java.util.stream.Collectors.toList());
        // The identity mapper passes the built rows straight through as the items of the page.
        return listing.list(rows, filterParams, sortOrderClauses, pagingParams, row -> row);
    }

    @Override
    public LocalizationInfo getEffectiveLocalizationInfoForSystemUser(int systemUserId, List<Locale> locales)
    {
        // A stored preference wins over anything requested; language and locale fall back
        // separately, so a preference that holds only a language still takes its locale from the
        // request.
        UserPrefEntity pref = m_store.table(UserPrefEntity.class).findOne(p -> p.getSystemUserId() == systemUserId);
        String language = pref == null ? null : pref.getLanguageId();
        String locale = pref == null ? null : pref.getLocaleId();
        // Both lists come from comma-separated configuration strings; the split pattern also drops
        // spaces around each comma, so "en, fr" gives "en" and "fr".
        List<String> languages = Arrays.asList(m_app.getString("wgserver.supported_languages").split("\\s*,\\s*"));
        List<String> supportedLocales = Arrays.asList(m_app.getString("wgserver.supported_locales").split("\\s*,\\s*"));
        // A null locale list goes straight to the configured defaults for whatever the preference
        // left unset.
        if (locales != null)
        {
            for (Locale requested : locales)
            {
                // The first requested locale with a supported language wins, since language is no
                // longer null after that; language and locale may come from different entries,
                // e.g. a request for fr_CA then en_US, with language fr supported and only en_US
                // as a locale, gives fr and en_US.
                if (language == null && languages.contains(requested.getLanguage()))
                {
                    language = requested.getLanguage();
                }
                // Locale.toString gives forms such as "en_US", so a configured locale must use
                // that underscore form to match.
                if (locale == null && supportedLocales.contains(requested.toString()))
                {
                    locale = requested.toString();
                }
            }
        }
        // Objects.toString supplies the configured default for whichever of the two values is
        // still null.
        return new LocalizationInfo(Objects.toString(language, m_app.getString("wgserver.default_language")),
            Objects.toString(locale, m_app.getString("wgserver.default_locale")));
    }

    /** The system user itself or a system administrator may empty its keychain. */
    @Override
    public void reinitializeUserKeychain(IAuthenticatedUser user, int systemUserId)
    {
        // Passes for a system administrator, or when the caller's own system user has this id, so
        // a non-administrator may reset only its own keychain.
        if (!user.isSystemAdmin() && user.getUser().getSystemUser().getId() != systemUserId)
        {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                "Only the user or a system administrator can reset the user's saved credentials");
        }
        // Permission is checked before the lookup; an unknown id then gives UserNotFoundException,
        // and emptying is done by setting the keychain to null.
        requireSystemUser(systemUserId).setKeychain(null);
    }

    @Override
    public void reinitializeAllUserKeychains(IAuthenticatedUser user)
    {
        if (!user.isSystemAdmin())
        {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                "Only a system administrator can reset every user's saved credentials");
        }
        // Clears the keychain of every system user in one pass; the administrator test above is
        // the only check.
        systemUsers().all().forEach(systemUser -> systemUser.setKeychain(null));
    }
}
