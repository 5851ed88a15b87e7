package com.elverel.app.vizportal.performance;

import com.elverel.api.webclient.impl.WebClientAppService;
import com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel;
import com.elverel.health.performancecounter.AverageLongPerformanceCounter;
import com.elverel.health.performancecounter.IPerformanceCounter;
import com.elverel.health.performancecounter.jmx.JMXMonitoringManager;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/** Performance counter manager for WebClient service
 *
 */
@Component
public class WebClientPerformanceCounterManager extends PerformanceCounterManager
{
    /** Constructor
     *
     * @param jmxMonitoringManager
     */
    @Autowired
    public WebClientPerformanceCounterManager(JMXMonitoringManager jmxMonitoringManager)
    {
        // Here the counted methods come from the implementation class, not an interface, so its
        // public declared methods each get a recorder.
        super(WebClientAppService.class, jmxMonitoringManager);
        // Must follow super() because recorders read the interface class and JMX manager set
        // there.
        this.createCounterCollections();
    }

    @Override
    protected IMethodPerformanceCounterRecorder createCounterCollection(Method method)
    {
        IMethodPerformanceCounterRecorder recorder = null;

        // Non-public methods return null and are not put in the map.
        if (Modifier.isPublic(method.getModifiers()))
        {
            try
            {
                // If our method returns a BatchedVoidActionResultViewModel, we'll make a batch processor.
                if (method.getReturnType() == BatchedVoidActionResultViewModel.class)
                {
                    // The batched constructor throws IllegalArgumentException when the method has
                    // no List parameter; the catch below turns that into no recorder for the
                    // method.
                    recorder = new BatchedRequestCounterRecorder(method);
                }
                else
                {
                    recorder = new RequestCounterRecorder(method);
                }

                // Reached only when construction succeeded, so monitoring starts only for fully
                // registered recorders.
                recorder.initialize();
            }
            catch (IllegalArgumentException argException)
            {
                // We couldn't create a counter for the supplied method, so we'll return a null.
                recorder = null;
            }
        }

        return recorder;
    }

    /**
     * Collection class for batch processing.
     */
    class BatchedRequestCounterRecorder extends RequestCounterRecorder
    {
        protected AverageLongPerformanceCounter m_averageBatchSize;
        protected AverageLongPerformanceCounter m_averageBatchFailure;

        /**
         * Index of the first parameter whose declared type is exactly List; counts up from 0 in
         * determineBatchSizeParameter.
         */
        private int m_argListOffset;

        /** Constructor
         *
         * @param method
         * @throws IllegalArgumentException Thrown if a list variable argument cannot be found in the method.
         */
        public BatchedRequestCounterRecorder(Method method) throws IllegalArgumentException
        {
            // Base counters are registered under the collection first; the batch counters below
            // join the same collection.
            super(method);

            // Create the counters for batched requests.
            m_averageBatchSize = new AverageLongPerformanceCounter("AverageBatchSize",
                                                        "The average number of elements in a request batch.",
                                                        10);

            m_averageBatchFailure = new AverageLongPerformanceCounter("AverageBatchFailure",
                                                               "The average number of elements in a request batch that failed.",
                                                               10);

            // Register the counters.
            registerPerformanceCounter(m_averageBatchSize);
            registerPerformanceCounter(m_averageBatchFailure);

            // Runs after registration, so a throw here leaves counters registered even though the
            // recorder is discarded.
            determineBatchSizeParameter(method);
        }

        /** Determines the index of the List parameter that specifies the batch size.
         *
         *
         * @param method
         * @throws IllegalArgumentException Thrown if a list variable argument cannot be found in the method.
         */
        @SuppressWarnings("unchecked")
        private void determineBatchSizeParameter(Method method)
        {
            boolean hasFoundList = false;

            // Check the method parameters.
            for (Class parameterType : method.getParameterTypes())
            {
                // Is this a list?
                if (parameterType == List.class)
                {
                    // We've found the list!
                    hasFoundList = true;
                    // Stops at the first List, leaving the offset at its index; e.g. parameters
                    // (String, List) give offset 1.
                    break;
                }

                // Only parameters declared exactly as List match; subtypes like ArrayList are
                // counted past.
                m_argListOffset++;
            }

            // Handle invalid case.
            if (!hasFoundList)
            {
                // We didn't find a List specified in this method, so we can't log batch size.
                throw new IllegalArgumentException("Unable to find list variable in args.");
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void entry(Object[] methodArgs)
        {
            super.entry(methodArgs);
            try
            {
                // Any cast failure or null list is swallowed by the catch below, so the call
                // itself is never affected.
                List<?> list = (List<?>) methodArgs[m_argListOffset];
                m_averageBatchSize.addValue(list.size());
            }
            // We'll do nothing if we get any type of error.
            catch (Throwable throwable)
            {
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void exit(long startTime, Object returnVal)
        {
            super.exit(startTime, returnVal);

            // Handle the failure case.
            BatchedVoidActionResultViewModel batchReturnVal = (BatchedVoidActionResultViewModel)returnVal;
            // Assumes returnVal is a BatchedVoidActionResultViewModel, as selected by the
            // return-type check; the failure average is only updated when an error list is
            // present.
            if (batchReturnVal.getErrors() != null)
            {
                int failureCount = batchReturnVal.getErrors().size();

                m_averageBatchFailure.addValue(failureCount);
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void failure()
        {
            // Batch failures from thrown exceptions add nothing to AverageBatchFailure; only the
            // base failure counter moves.
            super.failure();
        }
    }
}
