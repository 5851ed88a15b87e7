/*
 * Spring MVC argument resolver that fills @PagingParam handler parameters with a
 * ClientXmlPagingParams built from the request's query parameters. A startIndex parameter gives
 * forward paging; otherwise an endIndex parameter gives backward paging; with neither, paging
 * starts at 0. Page sizes are read from the injected IApp by key, one for normal paging and one
 * for requests that send no paging parameter.
 */
package com.elverel.api.clientxml.util;

import com.elverel.core.configuration.IApp;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.MethodParameter;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

/**
 * This class resolves PagingParams parameters. These arguments must be annotated with 
 * @PagingParam annotation. Supported only in the method processing ClientXML requests.
 */
public class PagingAttributeAnnotationResolver implements HandlerMethodArgumentResolver {
    
    
    private static final String FORWARD_PAGING_PARAM_NAME = "startIndex";
    private static final String BACKWARD_PAGING_PARAM_NAME = "endIndex";
    private static final String VIZPORTAL_CLIENTXML_PAGE_SIZE = "vizportal.clientxml.page_size";
    private static final String VIZPORTAL_CLIENTXML_DOWNVERSION_PAGE_SIZE = "vizportal.clientxml.downversion_page_size";
    
    /**
     * Must be injected before resolveArgument runs, since every branch reads a page size from it.
     */
    @Autowired
    private IApp m_app;
    
    @Override
    public boolean supportsParameter(MethodParameter parameter) {
        return (parameter.hasParameterAnnotation(PagingParam.class));
    }

    @Override
    public Object resolveArgument(MethodParameter parameter, 
                                  ModelAndViewContainer mavContainer,
                                  NativeWebRequest webRequest, 
                                  WebDataBinderFactory binderFactory)
                                  throws Exception {
        Class<?> parameterClazz = parameter.getParameterType();
        // Passes when the declared type is ClientXmlPagingParams or one of its supertypes, such as
        // Object, so the returned value can always be assigned to the parameter.
        if(!parameterClazz.isAssignableFrom(ClientXmlPagingParams.class)) {
            throw new IllegalArgumentException("Annotation @PagingParam must "
                + "only be used to annotate PagingParams parameter");
        }
        
        HttpServletRequest httpRequest = (HttpServletRequest)webRequest.getNativeRequest();
        
        String forwardPagingParam = httpRequest.getParameter(FORWARD_PAGING_PARAM_NAME);
        // startIndex is checked first, so a request carrying both parameters pages forward and
        // endIndex is ignored.
        if(forwardPagingParam != null) {
            return forwardPaging(forwardPagingParam);
        }
        String backwardPagingParam = httpRequest.getParameter(BACKWARD_PAGING_PARAM_NAME);
        if(backwardPagingParam != null) {
            return backwardPaging(backwardPagingParam);
        }
        
        // If not paging params are set it means that client has not provided any paging parameters, i.e. trying to downversion to old clientxml
        return new ClientXmlPagingParams(0, m_app.getInt(VIZPORTAL_CLIENTXML_DOWNVERSION_PAGE_SIZE));
    }

    private ClientXmlPagingParams forwardPaging(String forwardPagingParam) {
        // A non-numeric value throws NumberFormatException out of the resolver. Example:
        // startIndex=20 with a configured page size of 50 gives start 20, 50 items, FORWARD.
        int index = Integer.parseInt(forwardPagingParam);
        return new ClientXmlPagingParams(index, m_app.getInt(VIZPORTAL_CLIENTXML_PAGE_SIZE));
    }

    private ClientXmlPagingParams backwardPaging(String backwardPagingParam) {
        // Example: endIndex=20 with a page size of 50 gives BACKWARD(20, 50), which
        // ClientXmlObjectMapper clamps to start 0 and 20 items because 20 minus 50 is negative.
        int index = Integer.parseInt(backwardPagingParam);
        return new ClientXmlPagingParams(index, m_app.getInt(VIZPORTAL_CLIENTXML_PAGE_SIZE), ClientXmlPagingParams.Direction.BACKWARD);
    }
}
