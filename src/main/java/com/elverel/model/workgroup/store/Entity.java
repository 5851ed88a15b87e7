package com.elverel.model.workgroup.store;

/**
 * A row of a store table: an int id given on insert and a string luid (a random UUID).
 */
public abstract class Entity
{
    /**
     * Zero until Table.insert gives the row its id.
     */
    protected int m_id;
    protected String m_luid;

    public final int id()
    {
        return m_id;
    }

    public final String luid()
    {
        return m_luid;
    }
}
