/*
 * Marks a public method for remote exposure; a non-empty featureFlag exposes it only while that
 * flag is configured true.
 */
package com.elverel.api.webclient.remoting;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public 
@interface RemotedMethod 
{
    String featureFlag() default "";
}
