// Stand-in for the native library's cache initialization: the native library can't be had here and has
// no caches to fill. It checks that the library was started first, as the real one requires.
package com.elverel.domain.nativeapi.impl;

import com.elverel.domain.nativeapi.INativeApiCacheInitializer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class NativeApiCacheInitializer implements INativeApiCacheInitializer
{
    private final NativeApiLifecycle m_lifecycle;

    @Autowired
    public NativeApiCacheInitializer(NativeApiLifecycle lifecycle)
    {
        m_lifecycle = lifecycle;
    }

    @Override
    public void initializeNativeApiCaches()
    {
        if (!m_lifecycle.isStarted())
        {
            throw new IllegalStateException("The native library has not been started");
        }
    }
}
