package com.elverel.model.workgroup.store;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * The repository, held in memory: one table per entity class.
 */
public class InMemoryStore
{
    private final ConcurrentMap<Class<?>, Table<?>> m_tables = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends Entity> Table<T> table(Class<T> type)
    {
        // computeIfAbsent makes exactly one table per class even when threads ask at once; the
        // cast holds because only this method fills the map, always keyed by the table's own
        // class.
        return (Table<T>) m_tables.computeIfAbsent(type, t -> new Table<T>());
    }
}
