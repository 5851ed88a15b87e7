package com.elverel.health.performancecounter;

/**
 * The average duration of the last operations (at most sampleSize of them), in the counter's precision.
 */
public class AverageTimePerformanceCounter extends AverageLongPerformanceCounter
{
    private final TimePrecision m_precision;

    public AverageTimePerformanceCounter(String name, String description, TimePrecision precision, int sampleSize)
    {
        super(name, description, sampleSize);
        m_precision = precision;
    }

    /**
     * Adds the time from the start (in the counter's precision) until now.
     */
    public void addTime(long startTime)
    {
        // startTime must be a reading of the same precision's now(). A value taken in other units
        // gives meaningless averages.
        addValue(m_precision.now() - startTime);
    }
}
