/*
 * Averages a sliding window of the latest values, keeping them in a deque alongside a running sum
 * so that adding a value and reading the average each take constant time. Both addValue and
 * getValue lock the counter, so the deque and the sum always change together.
 */
package com.elverel.health.performancecounter;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The average of the last values added (at most sampleSize of them); 0 before the first value.
 */
public class AverageLongPerformanceCounter implements IPerformanceCounter<Long>
{
    private final String m_name;
    private final String m_description;
    private final int m_sampleSize;
    private final Deque<Long> m_samples = new ArrayDeque<Long>();
    private long m_sum;

    public AverageLongPerformanceCounter(String name, String description, int sampleSize)
    {
        m_name = name;
        m_description = description;
        m_sampleSize = sampleSize;
    }

    public synchronized void addValue(long value)
    {
        m_samples.addLast(value);
        m_sum += value;
        // Trimming after the add keeps at most m_sampleSize values. With a sampleSize of 0, each
        // value is removed as soon as it is added, so getValue stays 0.
        if (m_samples.size() > m_sampleSize)
        {
            m_sum -= m_samples.removeFirst();
        }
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
    public synchronized Long getValue()
    {
        // Integer division truncates, so the values 3 and 4 give 7 / 2 = 3.
        return m_samples.isEmpty() ? 0L : m_sum / m_samples.size();
    }
}
