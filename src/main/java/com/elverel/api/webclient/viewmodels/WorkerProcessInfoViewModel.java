/*
 * Describes one worker process by type, host, port and a preferred flag. Jackson can build it from
 * JSON through the annotated constructor, which maps the keys type, host, port and preferred to
 * its arguments.
 */
package com.elverel.api.webclient.viewmodels;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

public class WorkerProcessInfoViewModel
{
    private String m_type;
    private String m_host;
    private int m_port;
    private boolean m_isPreferred;

    @JsonCreator
    public WorkerProcessInfoViewModel(@JsonProperty("type") String type, @JsonProperty("host") String host,
            @JsonProperty("port") int port, @JsonProperty("preferred") boolean isPreferred)
    {
        m_type = type;
        m_host = host;
        m_port = port;
        m_isPreferred = isPreferred;
    }

    public String getType()
    {
        return m_type;
    }

    public String getHost()
    {
        return m_host;
    }

    public int getPort()
    {
        return m_port;
    }

    /**
     * Returns the flag that was read from the JSON key "preferred".
     */
    public boolean isPreferred()
    {
        return m_isPreferred;
    }
}
