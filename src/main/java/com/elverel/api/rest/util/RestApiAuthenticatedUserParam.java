/*
 * Marks a controller parameter that RestApiAuthenticatedUserResolver fills; the two flags choose
 * site resolution and whether the site key is read.
 */
package com.elverel.api.rest.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface RestApiAuthenticatedUserParam
{
  public boolean siteScoped() default true;

  public boolean useSiteKey() default false;
}
