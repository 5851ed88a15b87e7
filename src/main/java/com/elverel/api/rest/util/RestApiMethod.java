package com.elverel.api.rest.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The RestApiMethod annotation is used to mark REST API methods with the
 * API versions in which they are available.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface RestApiMethod {
	/**
	 * The API version where the operation was added
	 */
	RestApiVersion addedIn();

	/**
	 * The API version where the operation was dropped
	 */
	RestApiVersion droppedIn() default RestApiVersion.undefined;
}
