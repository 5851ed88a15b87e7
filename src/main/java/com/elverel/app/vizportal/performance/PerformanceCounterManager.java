package com.elverel.app.vizportal.performance;

import com.google.common.collect.Maps;
import com.elverel.health.performancecounter.AverageTimePerformanceCounter;
import com.elverel.health.performancecounter.IPerformanceCounter;
import com.elverel.health.performancecounter.IPerformanceCounterManager;
import com.elverel.health.performancecounter.LongPerformanceCounter;
import com.elverel.health.performancecounter.TimePrecision;
import com.elverel.health.performancecounter.jmx.JMXMonitoringManager;

import java.lang.reflect.Method;
import java.util.Map;

/** Base performance counter manager for a service interface.
 *
 */
public abstract class PerformanceCounterManager
{
    private Class<?> m_serviceClass;
    private JMXMonitoringManager m_jmxMonitoringManager;
    /**
     * Keyed by method name alone, so overloads share one entry and the last one put wins.
     */
    private Map<String, IMethodPerformanceCounterRecorder> m_counterCollections = Maps.newHashMap();

    /**
     * @param serviceClass exposed interface of the service.
     * @param jmxMonitoringManager
     */
    public PerformanceCounterManager(Class<?> serviceClass, JMXMonitoringManager jmxMonitoringManager)
    {
        m_serviceClass = serviceClass;
        m_jmxMonitoringManager = jmxMonitoringManager;
    }

    /** Creates the performance counter collection.
     *
     */
    protected void createCounterCollections()
    {
        // Create a collection for each declared method of the interface.
        for (Method m : m_serviceClass.getDeclaredMethods())
        {
            // Invoked from subclass constructors, so overrides run before any subclass field
            // initializers that come after the super call.
            IMethodPerformanceCounterRecorder collection = createCounterCollection(m);
            if (collection != null)
            {
                m_counterCollections.put(m.getName(), collection);
            }
        }
    }

    /**
     * Creates a counter collection for the given method.
     * @param method
     * @return
     */
    protected abstract IMethodPerformanceCounterRecorder createCounterCollection(Method method);

    /** Generic interface for our performance counter recording.
     *
     */
    public static interface IMethodPerformanceCounterRecorder
    {
        /**
         *  Initializes the performance counter.
         */
        void initialize();

        /** Called immediately before an operation occurs.
         *
         */
        void entry(Object[] methodArgs);

        /** Called immediately after an operation occurs.
         *
         */
        void exit(long startTime, Object returnVal);

        /** Called when an operation fails to complete.
         *
         */
        void failure();
    }

    /** Encompasses a single invocation counter for a service method.
     *
     */
    class RequestCounterRecorder implements IMethodPerformanceCounterRecorder
    {
        protected LongPerformanceCounter m_requestsProcessed;
        protected LongPerformanceCounter m_requestsFailed;
        protected AverageTimePerformanceCounter m_requestAverageLatency;
        protected IPerformanceCounterManager m_counterManager;
        private String m_name;

        /** Constructor
         *
         * @param method
         */
        public RequestCounterRecorder(Method method)
        {
            // The collection name is the interface's simple name plus the method name, e.g.
            // "IClientXmlAppService.getView" for a method named getView. Overloaded methods
            // therefore map to the same collection name.
            m_name = m_serviceClass.getSimpleName() + "." + method.getName();
            // Counters are created and registered in the constructor; initialize() must be called
            // afterward to start monitoring.
            m_counterManager = m_jmxMonitoringManager.getPerformanceCounterManager();
            m_counterManager.createPerformanceCounterCollection(m_name);

            // Create the performance counters.
            m_requestsProcessed = new LongPerformanceCounter("RequestsProcessed",
                    "The number of processing attempts.");

            m_requestsFailed = new LongPerformanceCounter("RequestsFailed",
                    "The number of requests that have failed.");

            // Latency is recorded in milliseconds to match the System.currentTimeMillis() start
            // time passed to exit(). The final argument, 10, is passed through to the counter as
            // given.
            m_requestAverageLatency = new AverageTimePerformanceCounter("AverageRequestLatency",
                    "The average time taken to service the request.",
                    TimePrecision.MILLISECONDS,
                    10);

            // Register all the counters with the manager.
            registerPerformanceCounter(m_requestsProcessed);
            // Registration order follows creation order; subclasses register their extra counters
            // after these.
            registerPerformanceCounter(m_requestsFailed);
            registerPerformanceCounter(m_requestAverageLatency);
        }

        /**
         * Registers a performance counter.
         * @param <T>
         * @param counter
         */
        protected <T> void registerPerformanceCounter(IPerformanceCounter<T> counter)
        {
            // Every counter of this recorder goes under the one collection name built in the
            // constructor.
            m_counterManager.registerPerformanceCounter(counter, m_name);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void initialize()
        {
            // Must follow counter registration; BatchedRequestCounterRecorder relies on this
            // because its counters are registered before initialize() is called by the manager.
            m_counterManager.startMonitoring(m_name);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void entry(Object[] methodArgs)
        {
            // Counts attempts, so failed calls are included here as well as in RequestsFailed.
            m_requestsProcessed.increment();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void exit(long startTime, Object returnVal)
        {
            // Get the execution time that this request has taken.
            m_requestAverageLatency.addTime(startTime);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void failure()
        {
            // The aspect's AfterThrowing advice calls this; exit() is not reached for a call that
            // throws.
            m_requestsFailed.increment();
        }
    }

    /**
     * Returns the counters for the supplied method.
     * @return Returns the counter recorder, or null if none exists.
     */
    public IMethodPerformanceCounterRecorder getCollection(String methodName)
    {
        // Returns null for non-public methods, methods whose recorder failed to build, and names
        // not declared on the interface.
        return m_counterCollections.get(methodName);
    }
}
