/*
 * Runtime-retained marker with no attributes; it only tells the language resolver which handler
 * parameters to fill.
 */
package com.elverel.api.shared;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target( ElementType.PARAMETER )
@Retention( RetentionPolicy.RUNTIME )
public @interface LanguageCodeParam
{

}
