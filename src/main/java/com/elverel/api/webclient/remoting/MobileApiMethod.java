package com.elverel.api.webclient.remoting;

import com.elverel.api.clientxml.MobileApiVersion;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method as part of the mobile API, available from <code>startVersion</code>
 * up to <code>endVersion</code>.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface MobileApiMethod
{

    /**
     * The first mobile API version that offers the method.
     */
    MobileApiVersion startVersion();

    /**
     * UNASSIGNED by default.
     */
    MobileApiVersion endVersion() default MobileApiVersion.UNASSIGNED;

}
