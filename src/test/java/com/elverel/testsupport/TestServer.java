package com.elverel.testsupport;

import com.elverel.app.vizportal.Main;
import com.elverel.domain.site.impl.SiteEntity;
import com.elverel.model.workgroup.store.InMemoryStore;

import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Starts the program once per JVM, the way the main class does, on a free port of this machine.
 */
public final class TestServer
{
    private static Tomcat s_tomcat;
    private static final AtomicInteger s_counter = new AtomicInteger();

    private TestServer()
    {
    }

    /**
     * Synchronized, so concurrent first calls start only one server. A failed start is not kept,
     * and the next call tries again.
     */
    private static synchronized Tomcat tomcat()
    {
        if (s_tomcat == null)
        {
            try
            {
                // Port 0 takes any free port; url() reads the port actually bound.
                s_tomcat = Main.start(0);
            }
            catch (Exception e)
            {
                throw new IllegalStateException("The program did not start", e);
            }
        }
        return s_tomcat;
    }

    public static WebApplicationContext root()
    {
        // The host's first child is taken as the program's web context, so only one web
        // application can be deployed.
        Context context = (Context) tomcat().getHost().findChildren()[0];
        return WebApplicationContextUtils.getRequiredWebApplicationContext(context.getServletContext());
    }

    public static <T> T bean(Class<T> type)
    {
        return root().getBean(type);
    }

    /** @return a name no other test uses */
    public static String unique(String prefix)
    {
        // For example, unique("site") gives "site", the counter value, "x", then
        // System.nanoTime().
        return prefix + s_counter.incrementAndGet() + "x" + System.nanoTime();
    }

    /** @return a new active site, named and addressed by a unique name, placed into the store */
    public static SiteEntity newSite()
    {
        SiteEntity site = new SiteEntity();
        String name = unique("site");
        site.setName(name);
        site.setUrlNamespace(name);
        site.setCreatedAt(new Date());
        // The site goes straight into the store; no site service runs.
        return bean(InMemoryStore.class).table(SiteEntity.class).insert(site);
    }

    public static String url(String path)
    {
        return "http://127.0.0.1:" + tomcat().getConnector().getLocalPort() + path;
    }
}
