package com.elverel.model.workgroup.store;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.persistence.NoResultException;

/**
 * The rows of one entity class, kept in id order.
 */
public class Table<T extends Entity>
{
    private final Map<Integer, T> m_rows = new ConcurrentSkipListMap<>();
    /**
     * Ids start at 1 and are never reused, since delete leaves the sequence where it is.
     */
    private final AtomicInteger m_sequence = new AtomicInteger();

    /** Gives the row its id (and a luid if it has none) and stores it. */
    public T insert(T row)
    {
        // Inserting the same object twice gives it a new id and leaves it stored under the old id
        // as well.
        row.m_id = m_sequence.incrementAndGet();
        // A luid set before insert is kept, so a caller can choose it.
        if (row.m_luid == null)
        {
            row.m_luid = UUID.randomUUID().toString();
        }
        m_rows.put(row.m_id, row);
        return row;
    }

    /** @return the row, or null */
    public T get(int id)
    {
        return m_rows.get(id);
    }

    /** @throws NoResultException when there is no such row */
    public T require(int id)
    {
        T row = m_rows.get(id);
        if (row == null)
        {
            throw new NoResultException("No row with id " + id);
        }
        return row;
    }

    /** @return the row with that luid, or null */
    public T byLuid(String luid)
    {
        // Scans every row in id order.
        return findOne(row -> row.m_luid.equals(luid));
    }

    /** @return the first matching row, or null */
    public T findOne(Predicate<? super T> filter)
    {
        // First in id order, since the skip list map keeps its keys sorted.
        return m_rows.values().stream().filter(filter).findFirst().orElse(null);
    }

    /** @throws NoResultException when no row matches */
    public T requireOne(Predicate<? super T> filter)
    {
        T row = findOne(filter);
        if (row == null)
        {
            throw new NoResultException("No matching row");
        }
        return row;
    }

    public List<T> find(Predicate<? super T> filter)
    {
        // A new list in id order; changing it leaves the table alone.
        return m_rows.values().stream().filter(filter).collect(Collectors.toList());
    }

    public List<T> all()
    {
        return new ArrayList<>(m_rows.values());
    }

    public boolean delete(int id)
    {
        return m_rows.remove(id) != null;
    }

    public int deleteWhere(Predicate<? super T> filter)
    {
        // Collects first and removes after, so the returned count is how many matched during the
        // scan.
        List<T> gone = find(filter);
        gone.forEach(row -> m_rows.remove(row.m_id));
        return gone.size();
    }
}
