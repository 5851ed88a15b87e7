/*
 * Marks a handler parameter for ClientTypeAttributeAnnotationResolver to fill; it is kept at
 * runtime so Spring can see it.
 */
package com.elverel.api.clientxml;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target (ElementType.PARAMETER)
@Retention (RetentionPolicy.RUNTIME)
public @interface ClientTypeParam {
	ClientType value() default ClientType.DESKTOP;
}
