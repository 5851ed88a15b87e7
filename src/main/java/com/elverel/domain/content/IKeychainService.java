package com.elverel.domain.content;

import java.util.List;
import java.util.Map;

import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.user.IAuthenticatedUser;

/**
 * The saved credentials (keychain entries) of users, and which resource uses which of them.
 * Passwords and tokens are kept encrypted.
 */
public interface IKeychainService
{
    /** The kind of resource a saved credential is associated with. */
    enum ResourceType
    {
        DATASOURCE,
        WORKBOOK
    }

    /** @return the OAuth credentials of the user, filtered by connection class ("type") */
    PageOfItems<IKeychainEntry> getOAuthKeychainEntries(IAuthenticatedUser user, FilterParams filterParams,
                                                         PagingParams pagingParams);

    /** Deletes one of the user's OAuth credentials. */
    void deleteOAuthKeychainEntry(IAuthenticatedUser user, Integer keychainEntryId);

    /** Deletes one of the user's OAuth credentials, with its uses. */
    void deleteOAuthKeychainEntries(IAuthenticatedUser user, int keychainEntryId);

    /** @return whether the saved credential still holds a token */
    boolean testOAuthKeychainEntry(IAuthenticatedUser user, int keychainEntryId);

    /** Records that the resource uses the user's credential. */
    void storeKeychainUsage(IAuthenticatedUser user, int keychainEntryId, int resourceId, ResourceType resourceType);

    void removeKeychainUsage(IAuthenticatedUser user, int resourceId, ResourceType resourceType);

    /** @return the user's credential the resource uses, or null */
    IKeychainEntry getAssociatedKeychainEntryForResource(IAuthenticatedUser user, int resourceId,
                                                         ResourceType resourceType);

    /**
     * When the resource has no credential of the user yet and the user has exactly one for the connection
     * classes, associates that one.
     *
     * @return whether an association was made
     */
    boolean automaticallyAssociateKeychainWithResource(IAuthenticatedUser user, int resourceId,
                                                       ResourceType resourceType, List<String> dbClasses);

    /** @return whether the user has a saved credential for the connection (attributes "class", "server", "username") */
    boolean checkManagedConnection(IAuthenticatedUser user, Map<String, String> connection);

    /** Deletes the saved credentials of a user. */
    void deleteByUser(IAuthenticatedUser user, int userId);

    /** Deletes the saved credentials of every user of the caller's site. */
    void deleteAllUserKeychainEntriesForSite(IAuthenticatedUser user);

    /** @return the address that starts signing in to the OAuth provider of the connection class, for the user */
    String createOAuthRequestUrl(IAuthenticatedUser user, String dbClass);

    /** @return the values carried in the state parameter of an OAuth callback */
    Map<String, String> extractOAuthCallbackState(String state);

    /**
     * Saves the credential an OAuth callback brings.
     *
     * @return the id of the new keychain entry
     */
    Integer addOAuthKeychainEntry(IAuthenticatedUser user, String error, String code, String state);

    boolean isOAuthGoogleEnabled();

    boolean isOAuthSalesforceEnabled();
}
