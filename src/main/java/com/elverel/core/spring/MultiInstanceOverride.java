package com.elverel.core.spring;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Primary;
import org.springframework.core.type.AnnotatedTypeMetadata;

/**
 * Marks a bean that replaces the single-instance bean of the same interface in a multi-instance
 * deployment (setting saas.multiinstance.enabled). Elsewhere the bean is not created.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Primary
@Conditional(MultiInstanceOverride.MultiInstanceCondition.class)
public @interface MultiInstanceOverride
{
    /** True when the deployment is multi-instance. */
    class MultiInstanceCondition implements Condition
    {
        /**
         * Read from the Spring Environment, so any of its property sources can set it.
         */
        static final String SETTING = "saas.multiinstance.enabled";

        @Override
        public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata)
        {
            // Anything but "true" in any case, including a missing setting, gives false and leaves
            // the bean out; @Primary then makes it win where it exists.
            return Boolean.parseBoolean(context.getEnvironment().getProperty(SETTING, "false"));
        }
    }
}
