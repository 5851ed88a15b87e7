package com.elverel.health.performancecounter;

import java.util.concurrent.TimeUnit;

/**
 * The unit a time counter records in.
 */
public enum TimePrecision
{
    MILLISECONDS(TimeUnit.MILLISECONDS);

    private final TimeUnit m_unit;

    TimePrecision(TimeUnit unit)
    {
        m_unit = unit;
    }

    /**
     * The current time in this unit, on the clock that System.currentTimeMillis() reads.
     */
    public long now()
    {
        // For MILLISECONDS the conversion returns the clock value unchanged. A finer unit would
        // only scale it and gain no precision.
        return m_unit.convert(System.currentTimeMillis(), TimeUnit.MILLISECONDS);
    }
}
