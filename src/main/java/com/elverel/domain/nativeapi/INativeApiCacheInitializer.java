package com.elverel.domain.nativeapi;

/**
 * Fills the native library's caches once it has started.
 */
public interface INativeApiCacheInitializer
{
    /**
     * Run only after INativeApiLifecycle.start, since the library must have started.
     */
    void initializeNativeApiCaches();
}
