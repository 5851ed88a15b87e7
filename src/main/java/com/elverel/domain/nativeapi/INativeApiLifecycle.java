package com.elverel.domain.nativeapi;

import java.util.Properties;

/**
 * Starts the native library with the server's settings.
 */
public interface INativeApiLifecycle
{
    /**
     * Must run before initializeNativeApiCaches.
     */
    void start(Properties properties);
}
