/*
 * Runtime type-level annotation that carries one prefix string, which is empty unless given.
 */
package com.elverel.api.clientxml;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ClientXmlApiMethodCollection {
	
    String prefix() default "";

}
