package com.elverel.domain.user;

import java.util.List;

import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.SortOrderClause;

/**
 * The domains users and groups come from.
 */
public interface IDomainService
{
    /** The domain of local users and groups (the default domain setting). */
    IDomain getLocalDomain(IAuthenticatedUser user);

    /** @return the domain with that name or short name, or null */
    IDomain findDomainByName(IAuthenticatedUser user, String name);

    /**
     * Returns the domain of that name, creating it with that short name when there is none. It
     * takes no caller.
     */
    IDomain findOrCreateDomain(String name, String shortName);

    /** @return the short name for a domain name: its first label, e.g. "corp" for "corp.example.com" */
    String getDomainShortName(String domainName);

    /**
     * Pages by start index and count, unlike the overload below, which filters and sorts.
     */
    List<IDomain> getDomains(IAuthenticatedUser user, int startIndex, int maxItems);

    /**
     * Each row also carries the domain's user and group counts.
     */
    PageOfItems<IDomainSearchResult> getDomains(IAuthenticatedUser user, FilterParams filterParams,
                                                List<SortOrderClause> sortOrderClauses, PagingParams pagingParams);

    /** Renames a domain; for system admins only. */
    IDomain updateDomainById(IAuthenticatedUser user, int domainId, String name, String shortName);

    /** Brings the users of the caller's domain up to date with the directory server. */
    void synchronizeAllUsersForDomain(IAuthenticatedUser user);
}
