package com.elverel.core.configuration;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Names the machines of the cluster (setting "worker.hosts", a comma separated list).
 */
@Service
public class WorkerSupportService
{
    private final IApp m_app;

    @Autowired
    public WorkerSupportService(IApp app)
    {
        m_app = app;
    }

    /** @return the host names of the cluster's machines, as configured */
    public List<String> getAllHosts()
    {
        List<String> hosts = new ArrayList<>();
        // Blank entries and spaces are dropped, so "a, ,b " gives [a, b], and an empty setting
        // gives an empty list.
        for (String host : m_app.getString("worker.hosts").split(","))
        {
            if (!host.trim().isEmpty())
            {
                hosts.add(host.trim());
            }
        }
        return hosts;
    }

    /**
     * @return the name other machines know the host by: this machine's own name for a loopback
     *         name or address, the host as given otherwise
     */
    public String getNonLocalName(String host)
    {
        try
        {
            if (InetAddress.getByName(host).isLoopbackAddress())
            {
                // If this lookup also fails, the catch below keeps the host as given.
                return InetAddress.getLocalHost().getHostName();
            }
        }
        catch (UnknownHostException e)
        {
            // an unknown name is not this machine's: it stays as it is
        }
        return host;
    }
}
