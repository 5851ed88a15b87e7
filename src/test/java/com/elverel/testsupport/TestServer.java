package com.elverel.testsupport;

import com.elverel.app.vizportal.Main;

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

    private TestServer()
    {
    }

    private static synchronized Tomcat tomcat()
    {
        if (s_tomcat == null)
        {
            try
            {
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
        Context context = (Context) tomcat().getHost().findChildren()[0];
        return WebApplicationContextUtils.getRequiredWebApplicationContext(context.getServletContext());
    }

    public static <T> T bean(Class<T> type)
    {
        return root().getBean(type);
    }

    public static String url(String path)
    {
        return "http://127.0.0.1:" + tomcat().getConnector().getLocalPort() + path;
    }
}
