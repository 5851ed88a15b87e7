/*
 * Holds a role's id, name and fixed list of capabilities. The constructor turns each given cap
 * into a capability through Capability.of, and the getters only read what it stored.
 */
package com.elverel.domain.authorization.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.elverel.domain.authorization.ICapability;
import com.elverel.domain.authorization.IRole;

/**
 * A named set of capabilities of one kind of resource.
 */
final class Role implements IRole
{
    private final int m_id;
    private final String m_name;
    private final List<ICapability> m_capabilities;

    Role(int id, String name, ICapability.Cap... caps)
    {
        m_id = id;
        m_name = name;
        List<ICapability> capabilities = new ArrayList<>();
        for (ICapability.Cap cap : caps)
        {
            capabilities.add(Capability.of(cap));
        }
        // Wrapped read-only so callers of getCapabilities cannot change the role. Caps keep their
        // given order, and a repeated cap gives two entries.
        m_capabilities = Collections.unmodifiableList(capabilities);
    }

    @Override
    public int getId()
    {
        return m_id;
    }

    @Override
    public String getName()
    {
        return m_name;
    }

    @Override
    public List<ICapability> getCapabilities()
    {
        return m_capabilities;
    }
}
