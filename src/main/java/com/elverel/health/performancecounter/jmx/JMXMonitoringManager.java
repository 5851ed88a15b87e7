package com.elverel.health.performancecounter.jmx;

import com.elverel.health.performancecounter.IPerformanceCounterManager;

import javax.annotation.PreDestroy;

import org.springframework.stereotype.Component;

/**
 * Publishes the server's performance counters through JMX: each collection is one MBean
 * (com.elverel.vizportal:type=PerformanceCounters,name=...) whose attributes are its counters.
 */
@Component
public class JMXMonitoringManager
{
    private final JMXPerformanceCounterManager m_counterManager = new JMXPerformanceCounterManager();

    public IPerformanceCounterManager getPerformanceCounterManager()
    {
        return m_counterManager;
    }

    /**
     * Runs at context shutdown. It removes every MBean this manager published, so they do not stay
     * behind in the platform MBean server.
     */
    @PreDestroy
    void stop()
    {
        m_counterManager.unregisterAll();
    }
}
