package com.elverel.domain.user.impl;

import com.elverel.domain.user.IDomain;
import com.elverel.model.workgroup.store.Entity;

/**
 * A domain row: the local domain, or a directory domain users and groups were imported from.
 */
public class DomainEntity extends Entity implements IDomain
{
    private volatile String m_name;
    private volatile String m_shortName;
    /**
     * The family never changes; the name and short name can be renamed later.
     */
    private final Family m_family;

    public DomainEntity(String name, String shortName, Family family)
    {
        m_name = name;
        m_shortName = shortName;
        m_family = family;
    }

    @Override
    public int getId()
    {
        // The domain id is the store's row id.
        return id();
    }

    @Override
    public String getName()
    {
        return m_name;
    }

    public void setName(String name)
    {
        m_name = name;
    }

    @Override
    public String getShortName()
    {
        return m_shortName;
    }

    public void setShortName(String shortName)
    {
        m_shortName = shortName;
    }

    @Override
    public Family getFamily()
    {
        return m_family;
    }

    /** Whether the name or the short name is this one, in any letter case. */
    public boolean isNamed(String name)
    {
        // Null never matches, even when a stored name is null. For example, "CORP" matches a short
        // name of "corp".
        return name != null && (name.equalsIgnoreCase(m_name) || name.equalsIgnoreCase(m_shortName));
    }
}
