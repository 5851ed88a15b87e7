/*
 * Runtime-retained parameter marker read by the authenticated-user resolver; by default a user is
 * required and restricted trusted sessions are refused.
 */
package com.elverel.api.shared;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target( ElementType.PARAMETER )
@Retention( RetentionPolicy.RUNTIME )
public @interface AuthenticatedUserParam
{
    boolean required() default true;
    boolean allowRestrictedTrustedAuth() default false;
}
