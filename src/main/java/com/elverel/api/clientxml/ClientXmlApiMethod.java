/*
 * Runtime method annotation holding a value, a url, an SSL flag that defaults to false, addedIn
 * and droppedIn versions with droppedIn defaulting to undefined, and client types.
 */
package com.elverel.api.clientxml;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ClientXmlApiMethod {
	
	String value();
	String url();
	boolean useSsl() default false;
	ApiVersion addedIn();
	ApiVersion droppedIn() default ApiVersion.undefined;
	ClientType[] clients();

}
