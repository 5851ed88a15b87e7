/*
 * Marks a handler parameter for RestApiVersionResolver to fill with the request's RestApiVersion
 * at runtime.
 */
package com.elverel.api.rest.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface RestApiVersionParam {
}
