package com.elverel.api.rest.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a handler parameter that GranteeTypeResolver fills from the "granteeType" path variable.
 */
@Target({ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface GranteeTypeParam
{
  // unlike other @XParam, this has no required site identifier, a property to make user or group require site, etc.
}
