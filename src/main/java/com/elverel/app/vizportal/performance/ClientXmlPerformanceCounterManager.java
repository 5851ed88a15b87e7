/*
 * Builds request counters for each public method declared on the ClientXml service interface. The
 * base constructor stores the interface and JMX manager, then createCounterCollections calls
 * createCounterCollection for each declared method and keeps non-null recorders keyed by method
 * name.
 */
package com.elverel.app.vizportal.performance;

import com.elverel.api.clientxml.IClientXmlAppService;
import com.elverel.health.performancecounter.jmx.JMXMonitoringManager;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/** Performance counter manager for ClientXml service
 *
 */
@Component
public class ClientXmlPerformanceCounterManager extends PerformanceCounterManager
{
    /** Constructor
     *
     * @param jmxMonitoringManager
     */
    @Autowired
    public ClientXmlPerformanceCounterManager(JMXMonitoringManager jmxMonitoringManager)
    {
        super(IClientXmlAppService.class, jmxMonitoringManager);
        // Runs after super, because RequestCounterRecorder reads the stored interface and JMX
        // manager.
        this.createCounterCollections();
    }

    @Override
    protected IMethodPerformanceCounterRecorder createCounterCollection(Method method)
    {
        IMethodPerformanceCounterRecorder recorder = null;

        // Non-public methods get no recorder, so calls to them go unmeasured.
        if (Modifier.isPublic(method.getModifiers()))
        {
            try
            {
                recorder = new RequestCounterRecorder(method);
                // Starts JMX monitoring under the name "IClientXmlAppService.<method>".
                recorder.initialize();
            }
            catch (IllegalArgumentException argException)
            {
                // We couldn't create a counter for the supplied method, so we'll return a null.
                recorder = null;
            }
        }

        // A null result makes createCounterCollections skip this method.
        return recorder;
    }
}
