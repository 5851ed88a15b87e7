package com.elverel.health.performancecounter;

/**
 * A named value that measures the server's work (a count, an average).
 */
public interface IPerformanceCounter<T>
{
    /**
     * The name is the counter's key in its collection and becomes its JMX attribute name.
     */
    String getName();

    String getDescription();

    T getValue();
}
