/*
 * Spring MVC setup for the Web Client API, modelled on RestApiConfig and scanning the webclient,
 * shared and util packages. Handler methods get two autowired argument resolvers, for the
 * authenticated user and the language code. Responses use only Spring's default message
 * converters, with no custom converter. The autowired logging interceptor runs for every mapped
 * request. Exceptions go through a hand-built chain that offers exception handlers only the
 * language code resolver. File uploads go through a Commons multipart resolver.
 */
package com.elverel.app.vizportal.config;

import com.google.common.collect.Lists;
import com.elverel.api.shared.AuthenticatedUserAttributeAnnotationResolver;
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
import org.springframework.web.multipart.commons.CommonsMultipartResolver;
import org.springframework.web.servlet.HandlerExceptionResolver;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurationSupport;
import org.springframework.web.servlet.mvc.annotation.ResponseStatusExceptionResolver;
import org.springframework.web.servlet.mvc.method.annotation.ExceptionHandlerExceptionResolver;
import org.springframework.web.servlet.mvc.support.DefaultHandlerExceptionResolver;

/**
 * Spring MVC configuration for the Web Client API, along the lines of RestApiConfig.
 */
@Configuration
@ComponentScan(value={
        "com.elverel.api.webclient",
        "com.elverel.api.shared",
        "com.elverel.api.util"
        })
public class WebClientApiConfig extends WebMvcConfigurationSupport
{
    private static Logger s_logger = Logger.getLogger(WebClientApiConfig.class);

    @Autowired
    AuthenticatedUserAttributeAnnotationResolver m_authUserResolver;

    @Autowired
    LanguageCodeAttributeAnnotationResolver m_languageCodeResolver;

    @Autowired
    LoggingInterceptor m_loggingInterceptor;

    // Stored by setApplicationContext so the exception resolver built below can be given the
    // context.
    ApplicationContext m_applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext)
            throws BeansException
    {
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
        s_logger.debug("Adding argument resolvers for the Web Client API");
        // Auth user is asked before language code; the first resolver that supports a parameter
        // supplies it.
        argumentResolvers.add(m_authUserResolver);
        argumentResolvers.add(m_languageCodeResolver);
    }

    @Override
    public void configureMessageConverters(List<HttpMessageConverter<?>> converters)
    {
        s_logger.debug("Configuring message converters for the Web Client API");
        // No custom converter is added; adding the defaults explicitly leaves the list non-empty,
        // so the base class does not add them a second time.
        super.addDefaultHttpMessageConverters(converters);
        super.configureMessageConverters(converters);
    }

    @Override
    public void addInterceptors(InterceptorRegistry registry)
    {
        s_logger.debug("Adding interceptors for the Web Client API");
        // No path patterns, so this interceptor applies to every request these handler mappings
        // serve.
        registry.addInterceptor(m_loggingInterceptor);
        super.addInterceptors(registry);
    }

    @Override
    public void configureHandlerExceptionResolvers(List<HandlerExceptionResolver> exceptionResolvers)
    {
        s_logger.debug("Configuring Exception Handler Resolvers for the Web Client API");
        ExceptionHandlerExceptionResolver exceptionHandlerExceptionResolver = new ExceptionHandlerExceptionResolver();
        exceptionHandlerExceptionResolver.setApplicationContext(m_applicationContext);
        exceptionHandlerExceptionResolver.setContentNegotiationManager(mvcContentNegotiationManager());
        List<HandlerMethodArgumentResolver> argumentResolvers = Lists.newArrayList();
        // Exception handler methods can receive the language code but not the authenticated user.
        argumentResolvers.add(m_languageCodeResolver);
        exceptionHandlerExceptionResolver.setCustomArgumentResolvers(argumentResolvers);
        // Same converter list as normal handlers, so error bodies use the default converters.
        List<HttpMessageConverter<?>> converters = getMessageConverters();
        exceptionHandlerExceptionResolver.setMessageConverters(converters);
        // Called after every setter because it creates the resolver's handlers; without it the
        // resolver cannot invoke any exception handler.
        exceptionHandlerExceptionResolver.afterPropertiesSet();
        exceptionResolvers.add(exceptionHandlerExceptionResolver);
        // Order sets precedence: @ExceptionHandler methods, then @ResponseStatus exceptions, then
        // Spring's standard exception to status mapping.
        exceptionResolvers.add(new ResponseStatusExceptionResolver());
        exceptionResolvers.add(new DefaultHandlerExceptionResolver());
    }

    /**
     * Register a Multipart resolver with the Spring MVC DispatcherServlet. 
     * Handle file upload requests and bind the actual request parameters.
     */
    @Bean
    public MultipartResolver multipartResolver()
    {
        // A CommonsMultipartResolver built on Apache Commons FileUpload, left at its defaults,
        // which set no maximum upload size.
        return new CommonsMultipartResolver();
    }
}
