/*
 * Spring MVC setup for the client XML API, built by overriding the hooks of
 * WebMvcConfigurationSupport. It scans com.elverel.api but leaves the rest and webclient
 * subpackages to RestApiConfig and WebClientApiConfig. Request handling gets six custom argument
 * resolvers, the client XML converter placed ahead of Spring's default converters, a no-cache
 * interceptor and a logging interceptor. A hand-built exception resolver chain reuses three of
 * those resolvers and the same converter list. Resolvers and converters come from @Bean methods,
 * so every hook that calls them receives the container's singleton rather than a new object.
 * setApplicationContext must have stored the context before the exception resolvers are
 * configured.
 */
package com.elverel.app.vizportal.config;

import com.google.common.collect.Lists;
import com.elverel.api.clientxml.ClientTypeAttributeAnnotationResolver;
import com.elverel.api.clientxml.ClientXMLMessageConverter;
import com.elverel.api.clientxml.RequestIdAttributeAnnotationResolver;
import com.elverel.api.clientxml.impl.ClientXmlMultipartResolver;
import com.elverel.api.clientxml.util.PagingAttributeAnnotationResolver;
import com.elverel.api.clientxml.util.SortingAttributeAnnotationResolver;
import com.elverel.api.shared.AuthenticatedUserAttributeAnnotationResolver;
import com.elverel.api.shared.LanguageCodeAttributeAnnotationResolver;
import com.elverel.app.vizportal.LoggingInterceptor;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.localization.IInternationalizationService;
import com.elverel.core.util.SessionCookieResolver;
import com.elverel.domain.user.IUserService;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.FilterType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.multipart.MultipartResolver;
import org.springframework.web.servlet.HandlerExceptionResolver;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurationSupport;
import org.springframework.web.servlet.mvc.WebContentInterceptor;
import org.springframework.web.servlet.mvc.annotation.ResponseStatusExceptionResolver;
import org.springframework.web.servlet.mvc.method.annotation.ExceptionHandlerExceptionResolver;
import org.springframework.web.servlet.mvc.support.DefaultHandlerExceptionResolver;

/**
 * Spring MVC configuration for the client xml API.
 */
@Configuration
@ComponentScan(value="com.elverel.api",
        excludeFilters={
                @ComponentScan.Filter(type = FilterType.REGEX, pattern = "com\\.elverel\\.api\\.rest.*"),
                @ComponentScan.Filter(type = FilterType.REGEX, pattern = "com\\.elverel\\.api\\.webclient.*")
                })
public class MvcConfig extends WebMvcConfigurationSupport
{
    // Used only for debug messages as each hook runs.
    private static Logger s_logger = Logger.getLogger(MvcConfig.class);

    // The four injected services below are handed to the constructors of the authenticated-user
    // and language-code resolvers.
    @Autowired
    SessionCookieResolver m_sessionCookieResolver;

    @Autowired
    ConfigurationSupportService m_configurationSupportService;

    @Autowired
    IInternationalizationService m_i18nService;

    @Autowired
    IUserService m_userService;

    //App context added by set method
    ApplicationContext m_applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext)
            throws BeansException
    {
        // Kept because configureHandlerExceptionResolvers hands this context to the exception
        // resolver it builds; the super call keeps the base class's own handling of the context.
        m_applicationContext = applicationContext;
        super.setApplicationContext(applicationContext);
    }

    /**
     * Add the resolvers that provide the parameters for our controller methods.
     * 
     * @param argumentResolvers
     *            the resolver list to add
     */
    @Override
    public void addArgumentResolvers(List<HandlerMethodArgumentResolver> argumentResolvers)
    {
        s_logger.debug("Adding argument resolvers");
        // Spring asks the custom resolvers in list order and the first whose supportsParameter
        // accepts a parameter supplies it, so order matters if two resolvers could claim the same
        // parameter.
        argumentResolvers.add(authenticatedUserArgumentResolver());
        argumentResolvers.add(languageCodeArgumentResolver());
        argumentResolvers.add(requestIdArgumentResolver());
        argumentResolvers.add(clientTypeArgumentResolver());
        argumentResolvers.add(pagingAttributeAnnotationResolver());
        argumentResolvers.add(sortingAttributeAnnotationResolver());
    }

    /**
     * Configure the message convertors
     */
    @Override
    public void configureMessageConverters(List<HttpMessageConverter<?>> converters)
    {
        s_logger.debug("Configuring message converters");

        // Added first so it is tried before the defaults for the media types it supports. Once
        // this hook leaves the list non-empty, the base class no longer adds its default
        // converters, which is why they are added explicitly on the next line.
        converters.add(clientXmlMessageConverter());

        super.addDefaultHttpMessageConverters(converters);
        super.configureMessageConverters(converters);
    }

    /**
     * Register interceptors that will be part of the request/response chain
     */
    @Override
    public void addInterceptors(InterceptorRegistry registry)
    {
        // Patterns overlap: a request such as /portal/api/clientxml/list matches both and gets
        // no-cache headers and logging, while /portal/api/other only gets logging.
        s_logger.debug("Adding interceptors");

        // no caching for client xml
        registry.addInterceptor(clientXmlCacheControlInterceptor()).addPathPatterns(new String[] { "/**/api/clientxml/**" });

        // vizportal logging interceptor for all api requests
        registry.addInterceptor(vizportalLoggingInterceptor()).addPathPatterns(new String[] { "/**/api/**" });

        super.addInterceptors(registry);
    }

    /**
     * Registers the exception handler resolver with our argument resolvers and
     * message converters, followed by the response status and default resolvers.
     */
    @Override
    public void configureHandlerExceptionResolvers(List<HandlerExceptionResolver> exceptionResolvers) {
        // The resolver is assembled by hand, so it only has what is set here: the context, content
        // negotiation and three custom argument resolvers. An @ExceptionHandler method can
        // therefore receive the authenticated user, language code and request id, but not paging,
        // sorting or client type parameters.
        s_logger.debug("Configuring Exception Handler Resolvers");
        ExceptionHandlerExceptionResolver exceptionHandlerExceptionResolver = new ExceptionHandlerExceptionResolver();
        exceptionHandlerExceptionResolver.setApplicationContext(m_applicationContext);
        exceptionHandlerExceptionResolver.setContentNegotiationManager(mvcContentNegotiationManager());
        List<HandlerMethodArgumentResolver> argumentResolvers = Lists.newArrayList();
        argumentResolvers.add(authenticatedUserArgumentResolver());
        argumentResolvers.add(languageCodeArgumentResolver());
        argumentResolvers.add(requestIdArgumentResolver());
        exceptionHandlerExceptionResolver.setCustomArgumentResolvers(argumentResolvers);
        // Reuses the converter list that configureMessageConverters built for normal handlers, so
        // error responses are written with the same converters.
        List<HttpMessageConverter<?>> converters = getMessageConverters();
        converters.add(clientXmlMessageConverter());
        exceptionHandlerExceptionResolver.setMessageConverters(converters);
        // Must come after every setter: this call creates the argument and return-value handlers
        // and scans @ControllerAdvice beans, and without it the resolver has no handlers to work
        // with.
        exceptionHandlerExceptionResolver.afterPropertiesSet();
        // Order decides precedence: @ExceptionHandler methods first, then exceptions annotated
        // with @ResponseStatus, then Spring's mapping of its standard exceptions to status codes;
        // the first resolver that handles the exception ends the chain.
        exceptionResolvers.add(exceptionHandlerExceptionResolver);
        exceptionResolvers.add(new ResponseStatusExceptionResolver());
        exceptionResolvers.add(new DefaultHandlerExceptionResolver());
    }

    /**
     * Spring HandlerInterceptor that simply adds headers to implement no-cache for client xml responses
     */
    @Bean
    public HandlerInterceptor clientXmlCacheControlInterceptor()
    {
        WebContentInterceptor interceptor = new WebContentInterceptor();
        // Zero seconds makes the interceptor write headers that forbid caching; the next three
        // settings choose which of those headers are sent: the Expires header, the Cache-Control
        // header and no-store.
        interceptor.setCacheSeconds(0);
        interceptor.setUseExpiresHeader(true);
        interceptor.setUseCacheControlHeader(true);
        interceptor.setUseCacheControlNoStore(true);
        return interceptor;
    }

    /**
     * @return a new vizportal LoggingInterceptor
     */
    @Bean
    public HandlerInterceptor vizportalLoggingInterceptor()
    {
        return new LoggingInterceptor();
    }

    /**
     * @return a new ClientXMLMessageConverter
     */
    @Bean
    public ClientXMLMessageConverter clientXmlMessageConverter()
    {
        // Any construction failure becomes an IllegalStateException, so creating this bean fails
        // and context startup stops instead of continuing without the converter.
        try
        {
            return new ClientXMLMessageConverter();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new IllegalStateException("Cannot create Client XML message converter", e);
        }
    }

    // The resolver beans below need their injected services in place, which holds because @Bean
    // methods run on the fully injected configuration instance.
    @Bean
    public HandlerMethodArgumentResolver authenticatedUserArgumentResolver()
    {
        return new AuthenticatedUserAttributeAnnotationResolver(m_sessionCookieResolver, m_configurationSupportService);
    }

    @Bean
    public HandlerMethodArgumentResolver languageCodeArgumentResolver()
    {
        return new LanguageCodeAttributeAnnotationResolver(m_i18nService, m_userService);
    }

    @Bean
    public HandlerMethodArgumentResolver requestIdArgumentResolver()
    {
        return new RequestIdAttributeAnnotationResolver();
    }

    @Bean
    public HandlerMethodArgumentResolver clientTypeArgumentResolver()
    {
        return new ClientTypeAttributeAnnotationResolver();
    }

    @Bean
    public HandlerMethodArgumentResolver pagingAttributeAnnotationResolver()
    {
        return new PagingAttributeAnnotationResolver();
    }

    @Bean
    public HandlerMethodArgumentResolver sortingAttributeAnnotationResolver()
    {
        return new SortingAttributeAnnotationResolver();
    }

    /**
     * Register the Multipart resolver with the Spring MVC DispatcherServlet.
     * 
     * @return Handle file upload requests and bind the actual request parameters.
     */
    @Bean
    public MultipartResolver multipartResolver()
    {
        // DispatcherServlet looks up the bean named multipartResolver, and the method name
        // supplies that name.
        return new ClientXmlMultipartResolver();
    }
}
