package com.elverel.api.clientxml.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation can be used to annotate List<SortOrderClause> parameters
 * on ClientXML methods. SortingParam parameters are automatically resolved
 * from the incoming request parameters ["sortColumnName:ASC", "sortColumn2:DESC"]. For the contract
 * see {@link SortingAttributeAnnotationResolver}
 * 
 * 
 */
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface SortingParam {

}
