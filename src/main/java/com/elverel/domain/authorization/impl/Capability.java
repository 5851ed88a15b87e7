package com.elverel.domain.authorization.impl;

import com.elverel.domain.authorization.ICapability;

/**
 * A capability of the fixed capability list: its id is its position in {@link ICapability.Cap} plus one.
 */
public final class Capability implements ICapability
{
    private static final Capability[] s_all;

    /**
     * One shared instance per constant, built once, so both of() methods return the same object
     * for the same capability.
     */
    static
    {
        ICapability.Cap[] caps = ICapability.Cap.values();
        s_all = new Capability[caps.length];
        for (int i = 0; i < caps.length; i++)
        {
            s_all[i] = new Capability(caps[i]);
        }
    }

    private final ICapability.Cap m_cap;

    private Capability(ICapability.Cap cap)
    {
        m_cap = cap;
    }

    public static Capability of(ICapability.Cap cap)
    {
        return s_all[cap.ordinal()];
    }

    /** @return the capability with that id, or null */
    public static Capability of(int id)
    {
        // Ids run from 1 to the number of constants, and 1 is the first constant; 0, a negative id
        // or one past the end gives null instead of an exception.
        return id >= 1 && id <= s_all.length ? s_all[id - 1] : null;
    }

    @Override
    public int getId()
    {
        // Inserting or reordering Cap constants shifts the id of every later capability.
        return m_cap.ordinal() + 1;
    }

    @Override
    public ICapability.Cap getCap()
    {
        return m_cap;
    }

    @Override
    public int getDisplayOrder()
    {
        return getId();
    }

    @Override
    public String toString()
    {
        return m_cap.toString();
    }
}
