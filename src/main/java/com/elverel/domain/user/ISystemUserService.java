package com.elverel.domain.user;

import java.util.List;
import java.util.Locale;

import com.elverel.domain.FilterParams;
import com.elverel.domain.LocalizationInfo;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.SortOrderClause;

/**
 * Reads system users (server-wide accounts).
 */
public interface ISystemUserService
{
    /** @return the system user, or null */
    ISystemUser findSystemUserByDomainAndName(String domainName, String name);

    /** A page of the system users that match the filter; for system admins only. */
    PageOfItems<ISystemUserSearchResult> getSystemUsers(IAuthenticatedUser user, FilterParams filterParams,
                                                        List<SortOrderClause> sortOrderClauses,
                                                        PagingParams pagingParams);

    /**
     * The language and locale to use for the system user: its preferences, else the first of the
     * request's locales, else the server's default.
     */
    LocalizationInfo getEffectiveLocalizationInfoForSystemUser(int systemUserId, List<Locale> locales);

    /** Empties the saved credentials (keychain) of the system user. */
    void reinitializeUserKeychain(IAuthenticatedUser user, int systemUserId);

    /** Empties the saved credentials of every system user; for system admins only. */
    void reinitializeAllUserKeychains(IAuthenticatedUser user);
}
