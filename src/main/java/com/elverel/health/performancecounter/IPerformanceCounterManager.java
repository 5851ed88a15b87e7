package com.elverel.health.performancecounter;

/**
 * Holds the performance counters in named collections and publishes a collection once its counters
 * are registered.
 */
public interface IPerformanceCounterManager
{
    /**
     * In the JMX manager, creating a name that already exists keeps the existing collection and
     * its counters.
     */
    void createPerformanceCounterCollection(String collectionName);

    <T> void registerPerformanceCounter(IPerformanceCounter<T> counter, String collectionName);

    /**
     * Publishes the collection's counters.
     */
    void startMonitoring(String collectionName);
}
