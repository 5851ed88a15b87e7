/*
 * Root Spring configuration that loads the two property files named by the config.properties and
 * connections.properties placeholders, pulls in the database, scheduling and security
 * configurations plus every matching helper XML context on the classpath, and component-scans
 * com.elverel. The scan skips the two config packages, so these configuration classes are only
 * pulled in through the Import list. It also skips com.elverel.api, which the MVC configurations
 * scan on their own. Beyond the scan it declares the IApp implementation, the localized message
 * source and the lifecycle bean, which is built from four injected services.
 */
package com.elverel.app.vizportal.config;

import com.elverel.app.vizportal.AppLifecycle;
import com.elverel.config.DbConfig;
import com.elverel.core.AppImpl;
import com.elverel.core.configuration.IApp;
import com.elverel.domain.nativeapi.INativeApiCacheInitializer;
import com.elverel.domain.nativeapi.INativeApiLifecycle;
import com.elverel.domain.search.ISearchService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.FilterType;
import org.springframework.context.annotation.Import;
import org.springframework.context.annotation.ImportResource;
import org.springframework.context.annotation.PropertySource;
import org.springframework.context.support.ResourceBundleMessageSource;

/**
 * This is the root vizportal context.
 */
@Configuration
@PropertySource({ "${config.properties}", "${connections.properties}" })
@Import({ DbConfig.class, SchedulingConfig.class, SecurityConfig.class })
@ImportResource({ "classpath*:META-INF/**/app-context-helper.xml", "classpath*:META-INF/**/not-discoverable.xml" })
@ComponentScan(value = "com.elverel", excludeFilters = { 
        @ComponentScan.Filter(type = FilterType.REGEX, pattern = "com\\.elverel\\.app\\.vizportal\\.config.*"), 
        @ComponentScan.Filter(type = FilterType.REGEX, pattern = "com\\.elverel\\.config.*"), 
        @ComponentScan.Filter(type = FilterType.REGEX, pattern = "com\\.elverel\\.api.*") 
        })
public class AppConfig
{
    // Injected services kept only so appLifeCycle() can pass them to the AppLifecycle constructor;
    // they are set before any non-static bean method of this class runs.
    @Autowired
    INativeApiCacheInitializer m_cacheInitializer;

    @Autowired
    IApp m_app;

    @Autowired
    INativeApiLifecycle m_nativeApiManager;

    @Autowired
    ISearchService m_searchService;
    
    // Declares the IApp bean as a plain AppImpl; the m_app field above is an IApp injection point
    // in this same class.
    @Bean
    public IApp appImpl()
    {
        return new AppImpl();
    }
    
    /**
     * Configure the resource bundles
     */
    @Bean(name ="messageSource")
    public ResourceBundleMessageSource messageSource() {
        // Spring searches the basenames in the order given, so a key defined in shared_wg wins
        // over the same key in admin_specific or rest_api.
        ResourceBundleMessageSource source = new ResourceBundleMessageSource();
        source.setBasenames("localization/shared_wg", "localization/admin_specific", "localization/rest_api");
        source.setDefaultEncoding("UTF-8");
        // An unknown code is returned as the message itself instead of throwing
        // NoSuchMessageException, so a missing key "a.b" renders as "a.b".
        source.setUseCodeAsDefaultMessage(true);
        return source;
    }
    
    /**
     * @return Our vizportal-specific lifecycle implementation 
     */
    @Bean
    public AppLifecycle appLifeCycle()
    {
        return new AppLifecycle(m_cacheInitializer, m_app, m_nativeApiManager, m_searchService);
    }

}
