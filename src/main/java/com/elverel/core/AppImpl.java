/*
 * Reads typed settings from the Spring Environment that is set into the @Autowired field. getInt,
 * getLong and getBool all go through getString, which trims the value and turns a missing key into
 * MissingConfigurationException. A value that cannot be parsed throws the same exception, with the
 * bad text in the message. getProperties walks the environment's enumerable sources, skips the
 * JVM's system properties and the process's environment variables, and takes each key's effective
 * value from the whole environment.
 */
package com.elverel.core;

import com.elverel.core.configuration.IApp;
import com.elverel.core.configuration.MissingConfigurationException;

import java.util.Properties;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.EnumerablePropertySource;
import org.springframework.core.env.Environment;
import org.springframework.core.env.PropertySource;
import org.springframework.core.env.StandardEnvironment;

/**
 * The settings from the Spring Environment: the files AppConfig loads (config.properties,
 * connections.properties), where a system property of the same name takes precedence.
 */
public class AppImpl implements IApp
{
    @Autowired
    private Environment m_environment;

    @Override
    public String getString(String key)
    {
        String value = m_environment.getProperty(key);
        if (value == null)
        {
            throw new MissingConfigurationException("Missing configuration setting: " + key);
        }
        // Because of the trim, " 8080 " reads as 8080, and a value made only of spaces becomes
        // empty rather than missing.
        return value.trim();
    }

    @Override
    public Integer getInt(String key)
    {
        String value = getString(key);
        try
        {
            // Integer.valueOf accepts a sign but no decimal point: "-5" gives -5, while "5.0"
            // throws.
            return Integer.valueOf(value);
        }
        catch (NumberFormatException e)
        {
            throw new MissingConfigurationException("Configuration setting " + key + " is not an integer: " + value);
        }
    }

    @Override
    public long getLong(String key)
    {
        String value = getString(key);
        try
        {
            return Long.parseLong(value);
        }
        catch (NumberFormatException e)
        {
            throw new MissingConfigurationException("Configuration setting " + key + " is not a number: " + value);
        }
    }

    @Override
    public boolean getBool(String key)
    {
        String value = getString(key);
        // Only true or false, in any case, is accepted; "yes" or "1" falls through to the
        // exception.
        if ("true".equalsIgnoreCase(value))
        {
            return true;
        }
        if ("false".equalsIgnoreCase(value))
        {
            return false;
        }
        throw new MissingConfigurationException("Configuration setting " + key + " is not true or false: " + value);
    }

    @Override
    public Properties getProperties()
    {
        Properties properties = new Properties();
        // Only a ConfigurableEnvironment exposes its sources; with any other Environment the
        // result is empty.
        if (m_environment instanceof ConfigurableEnvironment)
        {
            for (PropertySource<?> source : ((ConfigurableEnvironment) m_environment).getPropertySources())
            {
                // The files' keys only; the JVM's and the process's own variables are not settings.
                if (source instanceof EnumerablePropertySource
                        && !StandardEnvironment.SYSTEM_PROPERTIES_PROPERTY_SOURCE_NAME.equals(source.getName())
                        && !StandardEnvironment.SYSTEM_ENVIRONMENT_PROPERTY_SOURCE_NAME.equals(source.getName()))
                {
                    for (String key : ((EnumerablePropertySource<?>) source).getPropertyNames())
                    {
                        // The value comes from the whole environment, not from this source. So
                        // with key port in a file and -Dport=9090 set, the result holds 9090.
                        String value = m_environment.getProperty(key);
                        // Sources are walked in precedence order, and a key listed by several
                        // files is added only once.
                        if (value != null && !properties.containsKey(key))
                        {
                            properties.setProperty(key, value);
                        }
                    }
                }
            }
        }
        return properties;
    }
}
