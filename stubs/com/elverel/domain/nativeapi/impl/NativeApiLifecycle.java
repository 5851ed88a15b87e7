// Stand-in for the native library's start: the native library can't be had here. It prepares what the
// library would work in (the file store, upload and temp directories of the settings) and keeps the
// settings it was started with.
package com.elverel.domain.nativeapi.impl;

import com.elverel.domain.nativeapi.INativeApiLifecycle;

import java.io.File;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Component;

@Component
public class NativeApiLifecycle implements INativeApiLifecycle
{
    static final String[] s_directorySettings = { "filestore.dir", "filestore.upload_dir", "filestore.temp_dir" };

    private final Log m_logger = LogFactory.getLog(getClass());
    private volatile Properties m_properties;

    @Override
    public void start(Properties properties)
    {
        for (String setting : s_directorySettings)
        {
            String directory = properties.getProperty(setting);
            if (directory == null || directory.trim().isEmpty())
            {
                throw new IllegalStateException("The native library needs the setting " + setting);
            }
            File dir = new File(directory.trim());
            if (!dir.isDirectory() && !dir.mkdirs())
            {
                throw new IllegalStateException("Could not create " + dir);
            }
        }
        m_properties = properties;
        m_logger.info("Native library stand-in started with " + properties.size() + " settings");
    }

    /**
     * Whether start has succeeded.
     */
    public boolean isStarted()
    {
        return m_properties != null;
    }
}
