package com.elverel.core.configuration;

import java.util.Properties;

/**
 * The server's settings (config.properties, overridable by system properties). Every key the code
 * reads is in config.properties: a missing key, or a value that is not of the asked type, throws
 * MissingConfigurationException.
 */
public interface IApp
{
    String getString(String key);

    /**
     * This is boxed but never null: a missing key throws.
     */
    Integer getInt(String key);

    long getLong(String key);

    boolean getBool(String key);

    /**
     * All settings of the configuration files, with their effective values.
     */
    Properties getProperties();
}
