package com.elverel.core.util;

import com.elverel.core.configuration.IApp;
import com.elverel.domain.user.auth.RemoteIPChain;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Works out where a request came from and which URL the client used to reach the server, taking
 * the X-Forwarded-* headers of the proxies in front of it into account.
 */
@Component
public class RemoteIP
{
    static final String FORWARDED_FOR = "X-Forwarded-For";
    static final String FORWARDED_PROTO = "X-Forwarded-Proto";
    static final String FORWARDED_HOST = "X-Forwarded-Host";

    private final IApp m_app;

    @Autowired
    public RemoteIP(IApp app)
    {
        m_app = app;
    }

    /** @return the client's address followed by each proxy's, the last being the connection's address */
    public RemoteIPChain createRemoteIPChain(HttpServletRequest request)
    {
        List<String> ips = new ArrayList<String>();
        String forwarded = request.getHeader(FORWARDED_FOR);
        // Each proxy appends the address it received from, so the header lists the client first;
        // entries are taken as sent, without checking their form.
        if (forwarded != null)
        {
            for (String ip : forwarded.split(","))
            {
                if (!ip.trim().isEmpty())
                {
                    ips.add(ip.trim());
                }
            }
        }
        // The connection's own address always comes last, so the chain is never empty.
        ips.add(request.getRemoteAddr());
        return new RemoteIPChain(ips);
    }

    /** @return the client's address: the first of the chain */
    public String getRemoteIp(HttpServletRequest request)
    {
        return createRemoteIPChain(request).getClientIP();
    }

    /** @return true when the client used HTTPS, to this server or to the proxy in front of it */
    public boolean determineSSL(HttpServletRequest request)
    {
        String proto = request.getHeader(FORWARDED_PROTO);
        if (proto != null)
        {
            // When the header is present it alone decides: any value but "https" means plain HTTP,
            // even over a secure connection.
            return "https".equalsIgnoreCase(proto.trim());
        }
        return request.isSecure();
    }

    /** @return the host and port the client used, e.g. "example.com" or "localhost:8080" */
    public String getHostAndPort(HttpServletRequest request)
    {
        String forwardedHost = request.getHeader(FORWARDED_HOST);
        if (forwardedHost != null && !forwardedHost.trim().isEmpty())
        {
            // Only the first host of a list is used, e.g. "a.com, b.internal" gives "a.com"; a
            // port written there is kept.
            return forwardedHost.split(",")[0].trim();
        }
        int port = request.getServerPort();
        boolean ssl = determineSSL(request);
        // Port 80 with HTTP and 443 with HTTPS are left out, as is a port of 0 or less; any other
        // port is appended, e.g. "localhost:8080".
        boolean defaultPort = port <= 0 || (ssl ? port == 443 : port == 80);
        return defaultPort ? request.getServerName() : request.getServerName() + ":" + port;
    }

    /** @return the URL of the server as the client reached it, e.g. "https://example.com" */
    public String getServerUrl(HttpServletRequest request)
    {
        return (determineSSL(request) ? "https" : "http") + "://" + getHostAndPort(request);
    }

    /** @return the URL by which the server reaches its own gateway on this machine */
    public String getInternalGatewayURL()
    {
        return m_app.getString("gateway.internal_url");
    }

    /** @return true when the address is this machine or one of the configured worker hosts */
    public boolean requestIsFromWorker(String remoteIp)
    {
        // An address that cannot be resolved counts as neither local nor listed.
        return isLocal(remoteIp) || isListed(remoteIp, m_app.getString("worker.hosts"));
    }

    /** @return true when the client may read the system information: each address of the chain is this machine or a listed address */
    public boolean requestIsFromSysteminfoAllowedIP(HttpServletRequest request)
    {
        String allowed = m_app.getString("wgserver.systeminfo.allow_referrer_ips");
        // Every hop must pass, including the connection's own address, so a listed client behind
        // an unlisted proxy is refused.
        for (String ip : createRemoteIPChain(request).getIPs())
        {
            if (!isLocal(ip) && !isListed(ip, allowed))
            {
                return false;
            }
        }
        return true;
    }

    /** @return true when the address is one of the list's addresses or host names */
    private static boolean isListed(String ip, String list)
    {
        if (ip == null || list == null)
        {
            return false;
        }
        for (String entry : list.split(","))
        {
            String host = entry.trim();
            if (host.isEmpty())
            {
                continue;
            }
            // An exact text match succeeds without any DNS lookup.
            if (host.equals(ip))
            {
                return true;
            }
            try
            {
                InetAddress address = InetAddress.getByName(ip);
                // Listed host names are resolved again on every call, so a slow DNS lookup delays
                // the request.
                for (InetAddress listed : InetAddress.getAllByName(host))
                {
                    if (listed.equals(address))
                    {
                        return true;
                    }
                }
            }
            catch (UnknownHostException e)
            {
                // a host that can't be resolved matches no address
            }
        }
        return false;
    }

    private static boolean isLocal(String ip)
    {
        if (ip == null)
        {
            return false;
        }
        try
        {
            InetAddress address = InetAddress.getByName(ip);
            return address.isLoopbackAddress();
        }
        catch (UnknownHostException e)
        {
            return false;
        }
    }
}
