package com.elverel.api.clientxml.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation can be used to annotate PagingParam parameters
 * on ClientXML methods. PagingParam parameters are automatically resolved
 * from the incoming request parameters "startIndex" or "endIndex". For the contract
 * see {@link PagingAttributeAnnotationResolver}
 * 
 * 
 */
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface PagingParam {

}
