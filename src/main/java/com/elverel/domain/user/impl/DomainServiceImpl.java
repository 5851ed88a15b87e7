/*
 * Keeps domain rows in the shared in-memory store and resolves, lists, creates and renames them.
 * The local domain is the row whose name matches the configured default domain name; localDomain
 * creates it through findOrCreateDomain on first use, and both listing methods call it first so
 * the local domain is in the store before any page is built. Name matching is case-insensitive
 * throughout, and creation and renaming are synchronized so their check-then-write steps run
 * together.
 */
package com.elverel.domain.user.impl;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.IApp;
import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.exceptions.AlreadyExistsException;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.exceptions.errorcodes.UserErrorCode;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IDomain;
import com.elverel.domain.user.IDomainSearchResult;
import com.elverel.domain.user.IDomainService;
import com.elverel.model.workgroup.store.InMemoryStore;
import com.elverel.model.workgroup.store.Table;

/**
 * The domains, kept in the store. The local domain is the one the default domain setting names;
 * it is made on first use.
 */
@Service
public class DomainServiceImpl implements IDomainService
{
    private final InMemoryStore m_store;
    private final ConfigurationSupportService m_configurationSupportService;
    private final IApp m_app;

    @Autowired
    public DomainServiceImpl(InMemoryStore store, ConfigurationSupportService configurationSupportService, IApp app)
    {
        m_store = store;
        m_configurationSupportService = configurationSupportService;
        m_app = app;
    }

    private Table<DomainEntity> domains()
    {
        return m_store.table(DomainEntity.class);
    }

    @Override
    public DomainEntity getLocalDomain(IAuthenticatedUser user)
    {
        // The caller is not consulted; any user gets the same local domain.
        return localDomain();
    }

    /** The local domain, made on first use. */
    public DomainEntity localDomain()
    {
        // The configured nickname is used as the short name only when the row is first made; later
        // calls find the existing row by name and leave its short name as it is.
        return findOrCreateDomain(m_configurationSupportService.getDefaultDomainName(),
            m_app.getString("wgserver.domain.nickname"));
    }

    @Override
    public DomainEntity findDomainByName(IAuthenticatedUser user, String name)
    {
        return findByName(name);
    }

    /** @return the domain whose name or short name is that one (any letter case), or null */
    public DomainEntity findByName(String name)
    {
        // Full names are tried first, so a full-name match wins over another domain whose short
        // name is the same text. A null name matches nothing and gives null.
        DomainEntity byName = domains().findOne(domain -> domain.getName().equalsIgnoreCase(name));
        return byName != null ? byName : domains().findOne(domain -> domain.isNamed(name));
    }

    @Override
    public synchronized DomainEntity findOrCreateDomain(String name, String shortName)
    {
        // Blank names such as "  " are rejected before any lookup.
        if (name == null || name.trim().isEmpty())
        {
            throw new InvalidParameterException(UserErrorCode.INVALID_DOMAIN_NAME, "A domain needs a name");
        }
        DomainEntity domain = domains().findOne(row -> row.getName().equalsIgnoreCase(name));
        if (domain == null)
        {
            // Example: the name corp.example.com with no short name gives the short name CORP.
            String nickname = shortName == null || shortName.trim().isEmpty() ? getDomainShortName(name) : shortName;
            // Only the configured default domain name, in any letter case, gets the LOCAL family;
            // every other new domain is ACTIVE_DIRECTORY.
            IDomain.Family family = name.equalsIgnoreCase(m_configurationSupportService.getDefaultDomainName())
                ? IDomain.Family.LOCAL : IDomain.Family.ACTIVE_DIRECTORY;
            domain = domains().insert(new DomainEntity(name, nickname, family));
        }
        return domain;
    }

    @Override
    public String getDomainShortName(String domainName)
    {
        // The test is dot > 0 rather than >= 0, so a name starting with a dot, like .lan, is kept
        // whole and gives .LAN.
        int dot = domainName.indexOf('.');
        return (dot > 0 ? domainName.substring(0, dot) : domainName).toUpperCase();
    }

    @Override
    public List<IDomain> getDomains(IAuthenticatedUser user, int startIndex, int maxItems)
    {
        // Ensures the local domain row exists before the page is cut.
        localDomain();
        // Negative start or size are clamped to 0: a start of -3 acts as 0, and a size of 0 or
        // less gives an empty list.
        return domains().all().stream().skip(Math.max(0, startIndex)).limit(Math.max(0, maxItems))
            .collect(Collectors.toList());
    }

    @Override
    public PageOfItems<IDomainSearchResult> getDomains(IAuthenticatedUser user, FilterParams filterParams,
                                                       List<SortOrderClause> sortOrderClauses,
                                                       PagingParams pagingParams)
    {
        localDomain();
        // nickname and shortName are two filter and sort keys over the same value.
        Listing<DomainEntity> listing = new Listing<DomainEntity>()
            .field("id", DomainEntity::getId)
            .textField("name", DomainEntity::getName)
            .textField("nickname", DomainEntity::getShortName)
            .textField("shortName", DomainEntity::getShortName);
        // User and group counts compare the domain by identity, so they count rows holding this
        // very entity; each domain on the page scans both tables.
        return listing.list(domains().all(), filterParams, sortOrderClauses, pagingParams,
            domain -> new SearchResults.DomainResult(domain,
                m_store.table(SystemUserEntity.class).find(u -> u.getDomain() == domain).size(),
                m_store.table(GroupEntity.class).find(g -> g.getDomain() == domain).size()));
    }

    @Override
    public synchronized DomainEntity updateDomainById(IAuthenticatedUser user, int domainId, String name,
                                                      String shortName)
    {
        // Only the name and short name can change here; the family is never touched.
        if (!user.isSystemAdmin())
        {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                "Only a system administrator can change a domain");
        }
        DomainEntity domain = domains().get(domainId);
        if (domain == null)
        {
            throw new NotFoundException(UserErrorCode.DOMAIN_NOT_FOUND, "No domain with id " + domainId);
        }
        // A name equal to the current one ignoring case is skipped, so a change of letter case
        // alone is not applied. Null leaves the name unchanged.
        if (name != null && !name.equalsIgnoreCase(domain.getName()))
        {
            if (name.trim().isEmpty())
            {
                throw new InvalidParameterException(UserErrorCode.INVALID_DOMAIN_NAME, "A domain needs a name");
            }
            // The clash check ignores case, matching the lookups in findByName and
            // findOrCreateDomain.
            if (domains().findOne(row -> row.getName().equalsIgnoreCase(name)) != null)
            {
                throw new AlreadyExistsException(UserErrorCode.INVALID_DOMAIN_NAME, "A domain named " + name + " exists");
            }
            domain.setName(name);
        }
        // Null keeps the short name; any other value, an empty string included, replaces it.
        if (shortName != null)
        {
            domain.setShortName(shortName);
        }
        return domain;
    }

    /**
     * Local users have nothing to bring up to date, and the directory stand-in holds no user
     * entries, so users of a directory domain keep the names and emails they were imported with.
     */
    @Override
    public void synchronizeAllUsersForDomain(IAuthenticatedUser user)
    {
    }
}
