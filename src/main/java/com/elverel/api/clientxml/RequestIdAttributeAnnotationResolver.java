/*
 * Lets Spring MVC fill handler parameters marked @RequestIdParam. supportsParameter accepts any
 * parameter carrying that annotation. resolveArgument then rejects incompatible parameter types
 * and hands the servlet request to extractRequestId. The result is the HTML-escaped request
 * parameter value, or null when the parameter is absent.
 */
package com.elverel.api.clientxml;

import javax.servlet.http.HttpServletRequest;

import org.springframework.core.MethodParameter;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;
import org.springframework.web.util.HtmlUtils;

/**
 * Resolves @RequestIdParams in handler method signatures by extracting the x-request-id query param from the http request.
 */
public class RequestIdAttributeAnnotationResolver implements HandlerMethodArgumentResolver
{
    /**
     * Read through HttpServletRequest.getParameter, so the value can come from the query string or
     * from form data.
     */
    private static final String REQUESTID_PARAM_NAME = "x-request-id";

    @Override
    public boolean supportsParameter(MethodParameter parameter)
    {
        // Only the annotation is checked here; the parameter type is checked later, in
        // resolveArgument.
        return parameter.hasParameterAnnotation(RequestIdParam.class);
    }

    @Override
    public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer, NativeWebRequest webRequest, WebDataBinderFactory binderFactory) throws Exception
    {
        Class<?> parameterClazz = parameter.getParameterType();
        // isAssignableFrom is true for String and also for its supertypes, so Object or
        // CharSequence parameters pass as well.
        if ( ! parameterClazz.isAssignableFrom(String.class))
        {
            throw new IllegalArgumentException("Annotation @RequestIdParam must only be used to annotate String parameter");
        }

        // The cast assumes a servlet-backed request; any other native request would throw
        // ClassCastException.
        HttpServletRequest httpRequest = (HttpServletRequest) webRequest.getNativeRequest();
        return extractRequestId(httpRequest);
    }

    /**
     * Extracts x-request-id param from http request, and sanitizes it.
     */
    /* package */ String extractRequestId(HttpServletRequest httpRequest)
    {
        // An absent parameter yields null rather than an empty string. A present value is escaped,
        // so for example <a> becomes &lt;a&gt;.
        return httpRequest.getParameter(REQUESTID_PARAM_NAME) == null ? null : HtmlUtils.htmlEscape(httpRequest.getParameter(REQUESTID_PARAM_NAME));
    }
}
