package com.elverel.app.vizportal.performance;

import com.elverel.app.vizportal.performance.PerformanceCounterManager.IMethodPerformanceCounterRecorder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.annotation.SuppressAjWarnings;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * One of the two pointcuts may match nothing in a given weave, so that warning is suppressed.
 */
@SuppressAjWarnings(value = "adviceDidNotMatch")
@Aspect
/** Performance measurement aspect.
 *
 */
public class PerformanceMeasurementAspect
{
    /** The one instance, which the woven code reaches through aspectOf(). */
    private static final PerformanceMeasurementAspect s_instance = new PerformanceMeasurementAspect();

    public static PerformanceMeasurementAspect aspectOf()
    {
        return s_instance;
    }

    /**
     * Field injection: the managers may be null if the aspect is not wired, which getCounters
     * tolerates.
     */
    @Autowired
    private WebClientPerformanceCounterManager m_webClientCounterManager;

    @Autowired
    private ClientXmlPerformanceCounterManager m_clientXmlCounterManager;

    /*
     * Matches every public method of WebClientAppService.
     */
    @Pointcut("execution(public * com.elverel.api.webclient.impl.WebClientAppService.*(..))")
    public void anyPublicWebClientAppServiceMethod() {}

    /*
     * Matches every public method of ClientXmlAppService.
     */
    @Pointcut("execution(public * com.elverel.api.clientxml.impl.ClientXmlAppService.*(..))")
    public void anyPublicClientXmlAppServiceMethod() {}

    /** Sets up a performance counter on the ProceedingJoinPoint specified, for the supplied
     * performance counter manager.
     * @param pjp
     * @param performanceCounterManager
     * @return
     * @throws Throwable
     */
    private Object setupPerformanceMeasurement(ProceedingJoinPoint pjp,
            PerformanceCounterManager performanceCounterManager) throws Throwable
    {
        IMethodPerformanceCounterRecorder recorder;

        Object[] args = pjp.getArgs();
        Object retVal = null;
        // The lookup is by method name only, so overloads share one recorder.
        recorder = getCounters(pjp, performanceCounterManager);

        if (recorder != null)
        {
            // entry() runs before the call, so RequestsProcessed also counts calls that later
            // throw.
            recorder.entry(args);

            // Time the operation-of-interest along with the call.
            long callStartTime = System.currentTimeMillis();
            // If proceed throws, exit() is skipped and no latency is recorded; failure is counted
            // by the AfterThrowing advice instead.
            retVal = pjp.proceed(args);
            // The same args array is passed to proceed, so entry() sees the arguments as they are
            // before the call.
            recorder.exit(callStartTime, retVal);
        }
        else
        {
            // Proceed regardless.
            retVal = pjp.proceed(args);
        }

        // The result of the call is returned unchanged whether or not a recorder exists.
        return retVal;
    }

    /** Advice to collect metrics of all public WebClientAppService methods.
     *
     * @param pjp
     * @return
     * @throws Throwable
     */
    @Around("anyPublicWebClientAppServiceMethod()")
    public Object setupWebClientPerformanceMeasurement(ProceedingJoinPoint pjp) throws Throwable
    {
        return setupPerformanceMeasurement(pjp, m_webClientCounterManager);
    }

    /** Advice to collect metrics of all public ClientXmlAppService methods.
     *
     * @param pjp
     * @return
     * @throws Throwable
     */
    @Around("anyPublicClientXmlAppServiceMethod()")
    public Object setupClientXmlPerformanceMeasurement(ProceedingJoinPoint pjp) throws Throwable
    {
        return setupPerformanceMeasurement(pjp, m_clientXmlCounterManager);
    }

    /** Handles an exception from a WebClientAppService method invocation.
     *
     * @param jp
     */
    @AfterThrowing(value = "anyPublicWebClientAppServiceMethod()")
    public void handleWebClientException(JoinPoint jp)
    {
        // Runs after the around advice rethrows, so the failure is counted once per thrown call.
        handleException(jp, m_webClientCounterManager);
    }

    /** Handles an exception from a ClientXmlAppService method invocation.
     *
     * @param jp
     */
    @AfterThrowing(value = "anyPublicClientXmlAppServiceMethod()")
    public void handleClientXmlException(JoinPoint jp)
    {
        handleException(jp, m_clientXmlCounterManager);
    }

    /** Handles an exception from a method invocation.
     *
     * @param jp
     * @param performanceCounterManager
     */
    private void handleException(JoinPoint jp, PerformanceCounterManager performanceCounterManager)
    {
        IMethodPerformanceCounterRecorder recorder;
        // The recorder looked up here is the same one the around advice used, since both key on
        // the method name.
        recorder = getCounters(jp, performanceCounterManager);

        if (recorder != null)
        {
            // Increment the failure cases.
            recorder.failure();
        }
    }

    /**
     * Retrieves the counters for the join point.
     *
     * @param joinPoint
     * @param performanceCounterManager
     * @return
     */
    private IMethodPerformanceCounterRecorder getCounters(JoinPoint joinPoint, PerformanceCounterManager performanceCounterManager)
    {
        // What method are we doing?
        IMethodPerformanceCounterRecorder recorder = null;
        // A manager that was never injected means no recording, and the call proceeds unmeasured.
        if (performanceCounterManager != null)
        {
            // Only the simple method name is used, so any class matched by the pointcut maps onto
            // the interface's counters by name.
            recorder = performanceCounterManager.getCollection(joinPoint.getSignature().getName());
        }

        return recorder;
    }
}
