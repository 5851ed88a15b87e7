package com.elverel.app.vizportal.performance;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Makes the woven code's one PerformanceMeasurementAspect a bean, so that its counter managers are
 * injected.
 */
@Configuration
public class PerformanceMeasurementConfig
{
    @Bean
    public PerformanceMeasurementAspect performanceMeasurementAspect()
    {
        // aspectOf returns the single instance the woven code calls. A newly constructed aspect
        // would get the injections while the woven code kept using the old one.
        return PerformanceMeasurementAspect.aspectOf();
    }
}
