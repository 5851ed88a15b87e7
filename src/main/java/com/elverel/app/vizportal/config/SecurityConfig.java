package com.elverel.app.vizportal.config;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.ImportResource;

/**
 * Java equivalent of "classpath*:securityContext.xml"
 */
@Configuration
@ImportResource("classpath*:securityContext.xml")
public class SecurityConfig
{
}
