/*
 * Brings the application up once, when the container builds this bean. It starts the native API
 * with the app properties, fills its caches, sets the JVM default locale from configuration, then
 * waits for dependent services such as search. A failure in any step is logged, stop runs and the
 * JVM exits with status 1. Other threads can block in waitUntilAppStart on a static latch that
 * start counts down as it finishes.
 */
package com.elverel.app.vizportal;

import com.google.common.collect.Lists;
import com.elverel.core.configuration.IApp;
import com.elverel.core.service.DependentServiceChecker;
import com.elverel.core.service.IServiceChecker;
import com.elverel.core.service.checker.SearchServiceChecker;
import com.elverel.domain.nativeapi.INativeApiCacheInitializer;
import com.elverel.domain.nativeapi.INativeApiLifecycle;
import com.elverel.domain.search.ISearchService;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Defines application start and stop modules for the application
 */
public class AppLifecycle {

	private final INativeApiCacheInitializer m_cacheInitializer;
	private final IApp m_app;
	private final INativeApiLifecycle m_nativeApiManager;
	private final ISearchService m_searchService;

	private Log m_logger = LogFactory.getLog(this.getClass());

	/** A latch that is released once the start attempt has finished */
	private static CountDownLatch s_appStart = new CountDownLatch(1);

	@Autowired
	public AppLifecycle(
			INativeApiCacheInitializer cacheInitializer,
			IApp app,
			INativeApiLifecycle nativeApiManager,
			ISearchService searchService) {
		m_cacheInitializer = cacheInitializer;
		m_app = app;
		m_nativeApiManager = nativeApiManager;
		m_searchService = searchService;
	}

	/**
	 * Blocks until {@code start} has finished, whether it succeeded or not.
	 *
	 * @throws InterruptedException
	 */
	public void waitUntilAppStart()
			throws InterruptedException {
		// The latch is static and has a count of one, so after a single countDown every current
		// and later caller returns at once.
		s_appStart.await();
	}

	@PostConstruct
	void start() {
		// The native API starts before its caches are filled, and services are waited on only
		// after both, so an exception in an earlier step skips every later one.
		try {
			// Start native api
			m_nativeApiManager.start(m_app.getProperties());

			// Initialize the native api caches
			m_cacheInitializer.initializeNativeApiCaches();

			// The configured value is taken as a language code and becomes the process-wide
			// default Locale that every thread then sees.
			Locale.setDefault(new Locale(m_app.getString("wgserver.default_language")));

			// Wait for dependent services (e.g.: search service)
			waitForServices();

			m_logger.info("VizPortal started successfully");

			m_logger.info("AppLifecycle started successfully.");
		} catch (Throwable ex) {
			m_logger.error("AppLifecycle failed to start successfully:", ex);
			m_logger.error("Terminating...\n\n");
			// Stop is called directly here because the process exits right after it.
			stop();
			System.exit(1);
		} finally {
			s_appStart.countDown();
		}
	}

	@PreDestroy
	void stop() {
		try {
			m_logger.info("AppLifecycle stopped successfully.");
		} catch (Throwable ex) {
			m_logger.error("AppLifecycle failed to stop successfully:", ex);
		}
	}

	void waitForServices() {

		// Both limits come from configuration and are passed unchanged to the dependent-service
		// checker, which uses them to bound its attempts.
		int numberOfRetries = m_app.getInt("vizportal.ping_services.num_retries");
		long timeToWait =  m_app.getLong("vizportal.ping_services.time_to_wait");
		List<IServiceChecker> checkers = Lists.newArrayList();

		//Search service checker
		checkers.add(new SearchServiceChecker(m_app, m_searchService));

		// A false result only logs a warning; startup still completes and start goes on to log
		// success.
		if (!DependentServiceChecker.waitForServices(checkers, numberOfRetries, timeToWait)) {
			m_logger.warn("Could not connect to dependent services at startup. Subsequent vizportal requests may fail until dependent services have started.");
		}
	}
}
