/*
 * At startup, reads the purge period in seconds from a required property and schedules directory
 * purging on a dedicated ThreadPoolTaskScheduler bean. The schedule uses a fixed delay, so each
 * run starts only after the previous one has finished plus the delay.
 */
package com.elverel.app.vizportal.config;

import com.elverel.model.workgroup.service.PurgeDirectoryService;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;
import org.springframework.scheduling.TaskScheduler;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;

/**
 * Sets up a recurring job that purges the configured and temp directories.
 */
@Configuration
public class SchedulingConfig {
	
	final static String PURGE_DIRECTORIES_FREQUENCY_PARAM = "purge_directories.frequency_s";
	
	@Resource
	public Environment m_environment;
	
	@Autowired
	private PurgeDirectoryService m_purgeDirectoryService;
	
	@PostConstruct
	public void scheduleTask() {
		// Startup fails with IllegalStateException if the property is missing or cannot be
		// converted to a Long. A value of 600 becomes a delay of 600 * 1000 = 600000 ms between
		// the end of one purge and the start of the next.
		Long fixedDelay = m_environment.getRequiredProperty(PURGE_DIRECTORIES_FREQUENCY_PARAM, Long.class);
		
		TaskScheduler scheduler = purgeDirectoryServiceScheduler();
		scheduler.scheduleWithFixedDelay(new Runnable() {
			
			@Override
			public void run() {
				m_purgeDirectoryService.purgeConfiguredAndTempDirectories();
			}

		}, fixedDelay*1000L);
		
	}
	
	@Bean
	public ThreadPoolTaskScheduler purgeDirectoryServiceScheduler() {
		ThreadPoolTaskScheduler scheduler = new ThreadPoolTaskScheduler();
		scheduler.setThreadNamePrefix("scheduled-purge-temp-directories-");
		return scheduler;
	}
}
