/*
 * Spring MVC argument resolver that fills @SortingParam parameters with a list of SortOrderClause
 * parsed from every sortColumn request value, in request order. Each value must be
 * field:direction, and the direction means ascending only when it equals ASC ignoring case.
 */
package com.elverel.api.clientxml.util;

import com.google.common.collect.Lists;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.core.MethodParameter;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

/**
 * This class resolves List<SortClause> parameters. These arguments must be annotated with 
 * @SortingParam annotation. Supported only in the method processing ClientXML requests.
 */
public class SortingAttributeAnnotationResolver implements HandlerMethodArgumentResolver {
    
    private static final String ASCENDING = "ASC";
    private static final String SORTING_PARAM_NAME = "sortColumn";

    @Override
    public boolean supportsParameter(MethodParameter parameter) {
        return (parameter.hasParameterAnnotation(SortingParam.class));
    }

    @Override
    public Object resolveArgument(MethodParameter parameter, 
                                  ModelAndViewContainer mavContainer,
                                  NativeWebRequest nativeWebRequest, 
                                  WebDataBinderFactory binderFactory)
                                  throws Exception {
        Class<?> parameterClazz = parameter.getParameterType();
        // Passes when the declared type is List or a supertype; the element type cannot be checked
        // because generic types are erased at runtime.
        if(!parameterClazz.isAssignableFrom(List.class)) {
            throw new IllegalArgumentException("Annotation @SortingParam must "
                + "only be used to annotate List<SortClause> parameter");
        }
        
        HttpServletRequest httpRequest = (HttpServletRequest)nativeWebRequest.getNativeRequest();
        
        // Null when no sortColumn parameter is sent, which leaves the result an empty list rather
        // than null.
        String[] sortColumnParams = httpRequest.getParameterValues(SORTING_PARAM_NAME);
        List<SortOrderClause> clauses = Lists.newArrayList();
        if(sortColumnParams != null) {
            for(String sortColumn : sortColumnParams) {
                // Example: "name:desc" gives field name, descending, and "name:up" is also
                // descending. "name", "name:" (trailing empty parts are dropped by split) and
                // "a:b:c" do not give two parts and are rejected.
                String[] splitColumn = sortColumn.split(":");
                if(splitColumn.length == 2) {
                    clauses.add(new SortOrderClause(splitColumn[0], ASCENDING.equalsIgnoreCase(splitColumn[1])));
                } else {
                    // One malformed value aborts the whole resolution, so no partial list is
                    // returned.
                    throw new InvalidParameterException(CommonErrorCode.UNEXPECTED_PARAMETER_VALUE,
                        "Unable to parse sort column parameter [" + sortColumn + "].");
                }
            }
        }
        return clauses;
    }
}
