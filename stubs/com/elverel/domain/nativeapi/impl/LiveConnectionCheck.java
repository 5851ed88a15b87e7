// Stand-in for the native library's live connection check: the database drivers can't be had here. It
// checks what can be checked without them: that a server-based connection names a server and that the
// server accepts a TCP connection on the port (the class's usual port when none is given).
package com.elverel.domain.nativeapi.impl;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

import com.elverel.domain.nativeapi.ILiveConnectionCheck;

@Component
public class LiveConnectionCheck implements ILiveConnectionCheck
{
    private static final int TIMEOUT_MS = 3000;
    private static final Map<String, Integer> s_defaultPorts = new HashMap<>();

    static
    {
        s_defaultPorts.put("postgres", 5432);
        s_defaultPorts.put("mysql", 3306);
        s_defaultPorts.put("sqlserver", 1433);
        s_defaultPorts.put("oracle", 1521);
        s_defaultPorts.put("redshift", 5439);
        s_defaultPorts.put("teradata", 1025);
        s_defaultPorts.put("sqlproxy", 443);
    }

    /** A connection without a server (a file) has nothing to check. */
    @Override
    public List<String> check(String dbClass, String server, Integer port, String username, String password)
    {
        List<String> errors = new ArrayList<>();
        if (server == null || server.trim().isEmpty())
        {
            if (dbClass != null && s_defaultPorts.containsKey(dbClass))
            {
                errors.add("No server is given for the " + dbClass + " connection");
            }
            return errors;
        }
        Integer effectivePort = port != null ? port : s_defaultPorts.get(dbClass);
        if (effectivePort == null)
        {
            errors.add("No port is given for the " + dbClass + " connection to " + server);
            return errors;
        }
        try (Socket socket = new Socket())
        {
            socket.connect(new InetSocketAddress(server.trim(), effectivePort), TIMEOUT_MS);
        }
        catch (IOException e)
        {
            errors.add("Could not reach " + server + ":" + effectivePort + ": " + e.getMessage());
        }
        return errors;
    }
}
