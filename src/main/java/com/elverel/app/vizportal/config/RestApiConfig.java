/*
 * Spring MVC setup for the REST API that uses the same hooks as MvcConfig. Here every resolver,
 * the message converter, the logging interceptor and the multipart resolver are autowired beans
 * found by scanning the rest, shared and util packages, not objects built in this class. The
 * logging interceptor is registered with no path pattern, so it applies to every request these
 * handler mappings serve. Suffix pattern matching is turned off and trailing slashes are accepted.
 */
package com.elverel.app.vizportal.config;

import com.google.common.collect.Lists;
import com.elverel.api.rest.util.GranteeTypeResolver;
import com.elverel.api.rest.util.RestApiAuthenticatedUserResolver;
import com.elverel.api.rest.util.RestApiMessageConverter;
import com.elverel.api.rest.util.RestApiMultipartResolver;
import com.elverel.api.rest.util.RestApiPagingParamsResolver;
import com.elverel.api.rest.util.RestApiVersionResolver;
import com.elverel.api.shared.LanguageCodeAttributeAnnotationResolver;
import com.elverel.app.vizportal.LoggingInterceptor;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.multipart.MultipartResolver;
import org.springframework.web.servlet.HandlerExceptionResolver;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.PathMatchConfigurer;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurationSupport;
import org.springframework.web.servlet.mvc.annotation.ResponseStatusExceptionResolver;
import org.springframework.web.servlet.mvc.method.annotation.ExceptionHandlerExceptionResolver;
import org.springframework.web.servlet.mvc.support.DefaultHandlerExceptionResolver;

/**
 * @see MvcConfig
 */
@Configuration
@ComponentScan(value={
        "com.elverel.api.rest",
        "com.elverel.api.shared",
        "com.elverel.api.util"
        })
public class RestApiConfig extends WebMvcConfigurationSupport
{
    private static Logger s_logger = Logger.getLogger(RestApiConfig.class);

    @Autowired
    RestApiVersionResolver m_versionResolver;

    @Autowired
    GranteeTypeResolver m_granteeTypeResolver;

    @Autowired
    RestApiPagingParamsResolver m_paginationResolver;
    
    @Autowired
    RestApiMultipartResolver m_multipartResolver;

    @Autowired
    RestApiAuthenticatedUserResolver m_authUserResolver;

    @Autowired
    LanguageCodeAttributeAnnotationResolver m_languageCodeResolver;
    
    @Autowired
    RestApiMessageConverter m_messageConverter;
    
    @Autowired
    LoggingInterceptor m_loggingInterceptor;

    // Set in setApplicationContext and read only when the exception resolver is built.
    private ApplicationContext m_applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        m_applicationContext = applicationContext;
        super.setApplicationContext(applicationContext);
    }

    /**
     * Add the various resolvers that provide the parameters for our
     * controller methods
     */
    @Override
    public void addArgumentResolvers(List<HandlerMethodArgumentResolver> argumentResolvers)
    {
        s_logger.debug("Adding argument resolvers");
        // Five resolvers, consulted in this order; the first whose supportsParameter accepts a
        // parameter supplies its value.
        argumentResolvers.add(m_authUserResolver);
        argumentResolvers.add(m_languageCodeResolver);
        argumentResolvers.add(m_versionResolver);
        argumentResolvers.add(m_granteeTypeResolver);
        argumentResolvers.add(m_paginationResolver);
    }

    @Override
    public void configureMessageConverters(List<HttpMessageConverter<?>> converters)
    {
        s_logger.debug("Configuring message converters");
        // Placed ahead of the defaults. Because the list is no longer empty, the base class will
        // not add its default converters on its own, so the next call adds them.
        converters.add(m_messageConverter);
        super.addDefaultHttpMessageConverters(converters);
        super.configureMessageConverters(converters);
    }

    @Override
    public void addInterceptors(InterceptorRegistry registry)
    {
        s_logger.debug("Adding interceptors");
        // No addPathPatterns call, so unlike the client XML interceptors this one runs for all
        // requests mapped by this configuration.
        registry.addInterceptor(m_loggingInterceptor);
        super.addInterceptors(registry);
    }

    @Override
    public void configureHandlerExceptionResolvers(List<HandlerExceptionResolver> exceptionResolvers)
    {
        // Exception handler methods only get the language code and API version resolvers, so they
        // cannot take the authenticated user, grantee type or paging parameters.
        s_logger.debug("Configuring Exception Handler Resolvers");
        ExceptionHandlerExceptionResolver exceptionHandlerExceptionResolver = new ExceptionHandlerExceptionResolver();
        exceptionHandlerExceptionResolver.setApplicationContext(m_applicationContext);
        exceptionHandlerExceptionResolver.setContentNegotiationManager(mvcContentNegotiationManager());
        List<HandlerMethodArgumentResolver> argumentResolvers = Lists.newArrayList();
        argumentResolvers.add(m_languageCodeResolver);
        argumentResolvers.add(m_versionResolver);
        exceptionHandlerExceptionResolver.setCustomArgumentResolvers(argumentResolvers);
        // Converter list shared with normal handlers, so error bodies are written in the same
        // formats.
        List<HttpMessageConverter<?>> converters = getMessageConverters();
        converters.add(m_messageConverter);
        exceptionHandlerExceptionResolver.setMessageConverters(converters);
        // Called after all setters because it is what creates the resolver's argument and
        // return-value handlers.
        exceptionHandlerExceptionResolver.afterPropertiesSet();
        exceptionResolvers.add(exceptionHandlerExceptionResolver);
        exceptionResolvers.add(new ResponseStatusExceptionResolver());
        exceptionResolvers.add(new DefaultHandlerExceptionResolver());
    }
    
    
    /**
     * Register the Multipart resolver with the Spring MVC DispatcherServlet. 
     * 
     * @return
     *  Handle file upload requests and bind the actual request parameters.
     */
    @Bean
    public MultipartResolver multipartResolver()
    {
        // Exposes the scanned RestApiMultipartResolver under the name multipartResolver, which
        // DispatcherServlet looks up.
        return m_multipartResolver;
    }
    
    /**
     * Turns off suffix pattern matching and turns on trailing slash matching.
     */
    @Override
    public void configurePathMatch(PathMatchConfigurer configurer) {
        // With suffix matching off, /sites.json no longer matches a mapping for /sites; with
        // trailing slash matching on, /sites/ does match it.
        configurer.setUseSuffixPatternMatch(false);
        configurer.setUseTrailingSlashMatch(true);
    }
}
