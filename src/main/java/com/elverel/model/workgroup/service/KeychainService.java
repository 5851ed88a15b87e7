/*
 * Stores users' keychain entries and their per-resource usages in the in-memory store, and runs
 * OAuth sign-in for the connection classes listed in PROVIDERS. createOAuthRequestUrl records a
 * per-user nonce and packs it with the connection class into the state parameter.
 * addOAuthKeychainEntry unpacks that state through extractOAuthCallbackState, consumes the nonce
 * and saves the returned code, encrypted, as a new OAuth entry. Lookups of a user's OAuth entries
 * go through ownOAuthEntry, and deletions through delete, so an entry's usages and connection
 * references go with it.
 */
package com.elverel.model.workgroup.service;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.elverel.core.configuration.IApp;
import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.content.IKeychainEntry;
import com.elverel.domain.content.IKeychainService;
import com.elverel.domain.content.ResourceNotFoundException;
import com.elverel.domain.content.impl.ContentQuery;
import com.elverel.domain.content.impl.DataConnectionEntity;
import com.elverel.domain.content.impl.KeychainEntryEntity;
import com.elverel.domain.content.impl.KeychainUsageEntity;
import com.elverel.domain.content.impl.ManagedKeychainEntryEntity;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.model.workgroup.store.InMemoryStore;
import com.elverel.model.workgroup.store.Table;
import com.elverel.model.workgroup.util.Keychain;
import com.elverel.model.workgroup.util.SecretCipher;

/**
 * The saved credentials of users (keychain entries) and which resource uses which. Passwords and OAuth
 * grants are kept encrypted (SecretCipher). OAuth sign-in goes to the provider that the connection class
 * names; a provider whose client id setting is empty is off.
 */
@Service
public class KeychainService implements IKeychainService
{
    /** OAuth providers: the connection classes that sign in through them and their settings' prefix. */
    private static final Map<String, List<String>> PROVIDERS = new LinkedHashMap<>();

    static
    {
        // Classes are listed in lowercase because provider() lowercases its input before matching.
        // The LinkedHashMap keeps insertion order, so google is checked before salesforce.
        PROVIDERS.put("oauth.google", Arrays.asList("google-analytics", "google-bigquery", "google-sheets"));
        PROVIDERS.put("oauth.salesforce", Arrays.asList("salesforce"));
    }

    private static final ContentQuery<KeychainEntryEntity> s_query = new ContentQuery<>(fields(),
        Arrays.asList("type", "username"));

    @Autowired
    private InMemoryStore m_store;

    @Autowired
    private IApp m_app;

    @Autowired
    private SecretCipher m_cipher;

    /** The user id and nonce of each OAuth request whose callback has not come yet. */
    private final Set<String> m_oauthNonces = ConcurrentHashMap.newKeySet();

    private static Map<String, Function<KeychainEntryEntity, Object>> fields()
    {
        Map<String, Function<KeychainEntryEntity, Object>> fields = new HashMap<>();
        fields.put("id", KeychainEntryEntity::getId);
        // "type" and "dbClass" read the same getter, so a filter on type compares against the
        // connection class.
        fields.put("type", KeychainEntryEntity::getDbClass);
        fields.put("dbClass", KeychainEntryEntity::getDbClass);
        fields.put("username", KeychainEntryEntity::getUsername);
        fields.put("createdAt", KeychainEntryEntity::getCreatedAt);
        return fields;
    }

    private Table<KeychainEntryEntity> entries()
    {
        return m_store.table(KeychainEntryEntity.class);
    }

    private Table<KeychainUsageEntity> usages()
    {
        return m_store.table(KeychainUsageEntity.class);
    }

    /**
     * @return credentials for publishing through the REST API: the user name, and the password encrypted
     */
    public Keychain createKeychainForRESTApi(String username, String password)
    {
        // Only encrypts; nothing is stored. The result carries the cipher's output in place of the
        // password.
        return new Keychain(username, m_cipher.encrypt(password));
    }

    // ---- a user's entries

    @Override
    public PageOfItems<IKeychainEntry> getOAuthKeychainEntries(IAuthenticatedUser user, FilterParams filterParams,
                                                                PagingParams pagingParams)
    {
        int userId = user.getUserId();
        // Only the caller's own OAuth entries are paged, in ascending id order.
        PageOfItems<KeychainEntryEntity> page = s_query.page(entries().find(e -> e.getUserId() == userId && e.isOAuth()),
            filterParams, null, pagingParams, (a, b) -> Integer.compare(a.getId(), b.getId()));
        // The items are copied into a new list because a page of KeychainEntryEntity is not a page
        // of IKeychainEntry under Java generics.
        return new PageOfItems<>(new ArrayList<>(page.itemsInPage), page.totalCount, page.moreItems);
    }

    @Override
    public void deleteOAuthKeychainEntry(IAuthenticatedUser user, Integer keychainEntryId)
    {
        delete(ownOAuthEntry(user, keychainEntryId));
    }

    @Override
    public void deleteOAuthKeychainEntries(IAuthenticatedUser user, int keychainEntryId)
    {
        // Takes the same path as deleteOAuthKeychainEntry; delete already removes the entry's
        // usages.
        delete(ownOAuthEntry(user, keychainEntryId));
    }

    @Override
    public boolean testOAuthKeychainEntry(IAuthenticatedUser user, int keychainEntryId)
    {
        KeychainEntryEntity entry = ownOAuthEntry(user, keychainEntryId);
        try
        {
            // An empty decrypted secret, or an IllegalStateException from decrypt, counts as no
            // token. Other exceptions propagate.
            return StringUtils.isNotEmpty(m_cipher.decrypt(entry.getEncryptedSecret()));
        }
        catch (IllegalStateException e)
        {
            return false;
        }
    }

    /** @throws ResourceNotFoundException unless the user has an OAuth entry of that id */
    private KeychainEntryEntity ownOAuthEntry(IAuthenticatedUser user, Integer keychainEntryId)
    {
        // A null id skips the lookup and ends in the same not-found error.
        KeychainEntryEntity entry = keychainEntryId == null ? null : entries().get(keychainEntryId);
        // A missing entry, another user's entry and a non-OAuth entry all give the same not-found
        // error, so the response does not reveal whether another user's entry exists.
        if (entry == null || entry.getUserId() != user.getUserId() || !entry.isOAuth())
        {
            throw new ResourceNotFoundException(IKeychainEntry.class, keychainEntryId);
        }
        return entry;
    }

    /** Deletes the entry, its uses, and the connections' references to it. */
    private void delete(KeychainEntryEntity entry)
    {
        int id = entry.getId();
        // The entry goes first, then every usage pointing at it, then the connections' references
        // are cleared; the connections themselves stay.
        entries().delete(id);
        usages().deleteWhere(u -> u.getKeychainEntryId() == id);
        // The null test comes first because the Integer id is unboxed for ==, and unboxing null
        // would throw.
        for (DataConnectionEntity connection : m_store.table(DataConnectionEntity.class).find(
            c -> c.getKeychainEntryId() != null && c.getKeychainEntryId() == id))
        {
            connection.setKeychainEntryId(null);
        }
    }

    // ---- uses of entries

    @Override
    public void storeKeychainUsage(IAuthenticatedUser user, int keychainEntryId, int resourceId, ResourceType resourceType)
    {
        // Any of the user's own entries may be used here, OAuth or not; another user's entry reads
        // as not found.
        KeychainEntryEntity entry = entries().get(keychainEntryId);
        if (entry == null || entry.getUserId() != user.getUserId())
        {
            throw new ResourceNotFoundException(IKeychainEntry.class, keychainEntryId);
        }
        // Removing and inserting under the service's monitor keeps one usage per user and resource
        // on this path. automaticallyAssociateKeychainWithResource takes the same monitor, so the
        // two cannot interleave.
        synchronized (this)
        {
            removeKeychainUsage(user, resourceId, resourceType);
            usages().insert(new KeychainUsageEntity(user.getUserId(), keychainEntryId, resourceId, resourceType));
        }
    }

    @Override
    public void removeKeychainUsage(IAuthenticatedUser user, int resourceId, ResourceType resourceType)
    {
        int userId = user.getUserId();
        // Deletes the user's usages for that resource; nothing happens when there are none.
        usages().deleteWhere(
            u -> u.getUserId() == userId && u.getResourceId() == resourceId && u.getResourceType() == resourceType);
    }

    @Override
    public IKeychainEntry getAssociatedKeychainEntryForResource(IAuthenticatedUser user, int resourceId,
                                                                ResourceType resourceType)
    {
        int userId = user.getUserId();
        KeychainUsageEntity usage = usages().findOne(
            u -> u.getUserId() == userId && u.getResourceId() == resourceId && u.getResourceType() == resourceType);
        // Null when the user has no usage recorded for the resource.
        return usage == null ? null : entries().get(usage.getKeychainEntryId());
    }

    @Override
    public boolean automaticallyAssociateKeychainWithResource(IAuthenticatedUser user, int resourceId,
                                                              ResourceType resourceType, List<String> dbClasses)
    {
        synchronized (this)
        {
            // An existing association is never replaced.
            if (getAssociatedKeychainEntryForResource(user, resourceId, resourceType) != null)
            {
                return false;
            }
            int userId = user.getUserId();
            // Candidates are the user's OAuth entries whose class equals any listed class,
            // ignoring case; null list items are skipped. Example: entries for google-sheets and
            // google-bigquery with dbClasses [Google-Sheets] give one candidate, so the
            // association is made. Two google-sheets entries give two candidates and no
            // association.
            List<KeychainEntryEntity> candidates = entries().find(e -> e.getUserId() == userId && e.isOAuth()
                && dbClasses.stream().anyMatch(c -> c != null && c.equalsIgnoreCase(e.getDbClass())));
            if (candidates.size() != 1)
            {
                return false;
            }
            usages().insert(new KeychainUsageEntity(userId, candidates.get(0).getId(), resourceId, resourceType));
            return true;
        }
    }

    @Override
    public boolean checkManagedConnection(IAuthenticatedUser user, Map<String, String> connection)
    {
        // A missing key gives null. StringUtils.equalsIgnoreCase treats two nulls as equal, so a
        // connection without "server" matches entries whose server is null.
        String dbClass = connection.get("class");
        String server = connection.get("server");
        String username = connection.get("username");
        int userId = user.getUserId();
        int siteId = user.getSiteId();
        // The user's own entries are searched first. A null username matches any entry's username;
        // otherwise names compare exactly, case included.
        boolean saved = entries().findOne(e -> e.getUserId() == userId && StringUtils.equalsIgnoreCase(e.getDbClass(), dbClass)
            && StringUtils.equalsIgnoreCase(e.getServer(), server)
            && (username == null || username.equals(e.getUsername()))) != null;
        // Site-wide managed entries are searched only when the user has no matching entry of their
        // own.
        return saved || m_store.table(ManagedKeychainEntryEntity.class).findOne(
            m -> m.getSiteId() == siteId && StringUtils.equalsIgnoreCase(m.getDbClass(), dbClass)
                && StringUtils.equalsIgnoreCase(m.getServer(), server)
                && (username == null || username.equals(m.getUsername()))) != null;
    }

    @Override
    public void deleteByUser(IAuthenticatedUser user, int userId)
    {
        // Callers may delete their own entries; site or system admins may delete anyone's.
        if (userId != user.getUserId() && !user.isSystemAdmin() && !user.isContentAdmin())
        {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                "User " + user.getUserId() + " may not delete the saved credentials of user " + userId);
        }
        for (KeychainEntryEntity entry : entries().find(e -> e.getUserId() == userId))
        {
            delete(entry);
        }
        // After the per-entry deletions, any usage rows still recorded under the user id are
        // cleared as well.
        usages().deleteWhere(u -> u.getUserId() == userId);
    }

    @Override
    public void deleteAllUserKeychainEntriesForSite(IAuthenticatedUser user)
    {
        // Admins only. Entries are picked by the caller's site id, whoever owns them, and each
        // goes through delete. Managed entries live in their own table and are not touched.
        if (!user.isSystemAdmin() && !user.isContentAdmin())
        {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                "User " + user.getUserId() + " may not delete the saved credentials of the site");
        }
        int siteId = user.getSiteId();
        for (KeychainEntryEntity entry : entries().find(e -> e.getSiteId() == siteId))
        {
            delete(entry);
        }
    }

    // ---- OAuth

    /** @return the settings prefix of the provider of the connection class, or null */
    private static String provider(String dbClass)
    {
        for (Map.Entry<String, List<String>> entry : PROVIDERS.entrySet())
        {
            // Lowercasing with Locale.ROOT keeps the match independent of the server's locale.
            // Example: "Google-Sheets" gives oauth.google, while "mysql" or null gives null.
            if (dbClass != null && entry.getValue().contains(dbClass.toLowerCase(Locale.ROOT)))
            {
                return entry.getKey();
            }
        }
        return null;
    }

    private boolean enabled(String provider)
    {
        // A provider is on when its prefix plus ".client_id" setting, such as
        // oauth.google.client_id, is not blank.
        return StringUtils.isNotBlank(m_app.getString(provider + ".client_id"));
    }

    @Override
    public boolean isOAuthGoogleEnabled()
    {
        return enabled("oauth.google");
    }

    @Override
    public boolean isOAuthSalesforceEnabled()
    {
        return enabled("oauth.salesforce");
    }

    @Override
    public String createOAuthRequestUrl(IAuthenticatedUser user, String dbClass)
    {
        String provider = provider(dbClass);
        // An unknown class and a provider without a client id fail with the same error.
        if (provider == null || !enabled(provider))
        {
            throw new InvalidParameterException(CommonErrorCode.FEATURE_NOT_ENABLED,
                "No OAuth provider is set up for " + dbClass + " connections");
        }
        String externalUrl = m_app.getString("gateway.external_url");
        String nonce = UUID.randomUUID().toString();
        // The nonce is recorded together with the user id, as "<userId>&<uuid>", so only a
        // callback for this same user can consume it.
        m_oauthNonces.add(user.getUserId() + "&" + nonce);
        // Values are URL-encoded inside the state so that extractOAuthCallbackState can split on &
        // and =; the nonce is a UUID and needs no encoding. The whole state is then
        // Base64url-encoded, and URL-encoded again as a query parameter.
        String state = "dbClass=" + encode(dbClass) + "&instanceUrl=" + encode(URI.create(externalUrl).getHost())
            + "&nonce=" + nonce;
        // A trailing slash on the external URL is dropped, so the path has no double slash before
        // the URL prefix.
        String redirectUri = StringUtils.removeEnd(externalUrl, "/") + "/" + m_app.getString("vizportal.urlprefix")
            + "/api/web/v1/auth/add_oauth_token";
        return m_app.getString(provider + ".authorize_url") + "?response_type=code"
            + "&client_id=" + encode(m_app.getString(provider + ".client_id"))
            + "&redirect_uri=" + encode(redirectUri)
            + "&state=" + encode(Base64.getUrlEncoder().encodeToString(state.getBytes(StandardCharsets.UTF_8)));
    }

    @Override
    public Map<String, String> extractOAuthCallbackState(String state)
    {
        Map<String, String> values = new HashMap<>();
        // A null state yields an empty map. addOAuthKeychainEntry then rejects it, because its
        // nonce key ends in "null".
        if (state == null)
        {
            return values;
        }
        String decoded;
        try
        {
            decoded = new String(Base64.getUrlDecoder().decode(state), StandardCharsets.UTF_8);
        }
        catch (IllegalArgumentException e)
        {
            // Invalid Base64 becomes a parameter error instead of an IllegalArgumentException.
            throw new InvalidParameterException(CommonErrorCode.UNEXPECTED_PARAMETER_VALUE, "Not an OAuth state: " + state);
        }
        for (String pair : decoded.split("&"))
        {
            int equals = pair.indexOf('=');
            // Pairs without '=' or with an empty key are skipped. Keys are kept as they are,
            // values are URL-decoded, and a repeated key keeps its last value. Example:
            // "dbClass=google-sheets&nonce=n1" gives dbClass and nonce entries.
            if (equals > 0)
            {
                values.put(pair.substring(0, equals),
                    java.net.URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    /**
     * Keeps the authorization grant the provider sent back (encrypted) as the user's credential for the
     * connection class the state names, once, when the state comes from this user's own request.
     */
    @Override
    public Integer addOAuthKeychainEntry(IAuthenticatedUser user, String error, String code, String state)
    {
        // The checks run in this order: provider error, missing code, nonce, connection class.
        if (error != null)
        {
            throw new InvalidParameterException(CommonErrorCode.LOGIN_FAILED, "The OAuth provider refused: " + error);
        }
        if (StringUtils.isBlank(code))
        {
            throw new InvalidParameterException(CommonErrorCode.UNEXPECTED_NULL_OR_EMPTY_PARAMETER,
                "The OAuth callback brought no authorization code");
        }
        Map<String, String> values = extractOAuthCallbackState(state);
        // remove both checks the nonce and consumes it, so a state is accepted once and only for
        // the user who asked for it. A state without a nonce looks up "<userId>&null", which
        // createOAuthRequestUrl never records.
        if (!m_oauthNonces.remove(user.getUserId() + "&" + values.get("nonce")))
        {
            throw new InvalidParameterException(CommonErrorCode.UNEXPECTED_PARAMETER_VALUE,
                "The OAuth state was not made by this user's request");
        }
        String dbClass = values.get("dbClass");
        // The nonce is already consumed at this point, so a state that fails this check cannot be
        // retried.
        if (provider(dbClass) == null)
        {
            throw new InvalidParameterException(CommonErrorCode.UNEXPECTED_PARAMETER_VALUE,
                "The OAuth state names no known connection class");
        }
        // The authorization code is encrypted before it is stored, and the new entry's id is
        // returned.
        KeychainEntryEntity entry = entries().insert(new KeychainEntryEntity(user.getUserId(), user.getSiteId(), dbClass,
            null, user.getName(), true, m_cipher.encrypt(code)));
        return entry.getId();
    }

    private static String encode(String value)
    {
        // Form encoding in UTF-8: spaces become '+', which URLDecoder turns back into spaces.
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
