package com.elverel.config;

import com.elverel.model.workgroup.store.InMemoryStore;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Configures the repository. It is held in memory: there is no database server.
 */
@Configuration
public class DbConfig
{
    @Bean
    public InMemoryStore inMemoryStore()
    {
        // This is a singleton bean, and its data lasts only as long as the process.
        return new InMemoryStore();
    }
}
