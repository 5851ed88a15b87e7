/*
 * A named count that starts at 0 and is raised by one per increment. The AtomicLong lets increment
 * and getValue run from any thread without a lock.
 */
package com.elverel.health.performancecounter;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A count.
 */
public class LongPerformanceCounter implements IPerformanceCounter<Long>
{
    private final String m_name;
    private final String m_description;
    private final AtomicLong m_value = new AtomicLong();

    public LongPerformanceCounter(String name, String description)
    {
        m_name = name;
        m_description = description;
    }

    public void increment()
    {
        m_value.incrementAndGet();
    }

    @Override
    public String getName()
    {
        return m_name;
    }

    @Override
    public String getDescription()
    {
        return m_description;
    }

    @Override
    public Long getValue()
    {
        return m_value.get();
    }
}
