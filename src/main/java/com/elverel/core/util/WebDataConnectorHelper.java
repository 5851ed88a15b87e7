package com.elverel.core.util;

import org.springframework.stereotype.Component;

/**
 * Builds the address of a web data connector from the parts its connection keeps.
 */
@Component
public class WebDataConnectorHelper
{
    /**
     * @param contentId the connector's path on its host (the connection's database name)
     * @param channel the scheme the connector is reached by (the connection's channel, "http" or "https"; http when none)
     * @param host the connector's host (the connection's server)
     * @param port the port, or empty for the scheme's default
     * @return the connector's URL, or null when the connection names no host
     */
    public String getUrl(String contentId, String channel, String host, String port)
    {
        // Without a host there is no URL. Nothing else is required.
        if (host == null || host.isEmpty())
        {
            return null;
        }
        // An empty channel falls back to http, just as a null one does.
        String scheme = channel == null || channel.isEmpty() ? "http" : channel;
        StringBuilder url = new StringBuilder(scheme).append("://").append(host);
        if (port != null && !port.isEmpty())
        {
            url.append(':').append(port);
        }
        if (contentId != null && !contentId.isEmpty())
        {
            url.append(contentId.startsWith("/") ? "" : "/").append(contentId);
        }
        return url.toString();
    }
}
