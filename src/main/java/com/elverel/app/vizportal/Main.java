package com.elverel.app.vizportal;

import com.elverel.app.vizportal.config.AppConfig;
import com.elverel.app.vizportal.config.MvcConfig;
import com.elverel.app.vizportal.config.RestApiConfig;
import com.elverel.app.vizportal.config.WebClientApiConfig;
import com.elverel.core.tabadmin.AdminServiceServlet;

import java.io.File;
import java.nio.file.Files;

import javax.servlet.ServletContext;
import javax.servlet.ServletRegistration;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * Starts the program: embedded Tomcat on 127.0.0.1 and the port of the setting vizportal.port (default 8080), the
 * root context from AppConfig, one DispatcherServlet per MVC config, and the admin service stand-in.
 */
public class Main
{
    public static void main(String[] args) throws Exception
    {
        // Integer.getInteger reads only the system property, and a value that is not a number
        // falls back to 8080. await blocks the main thread until the server shuts down.
        start(Integer.getInteger("vizportal.port", 8080)).getServer().await();
    }

    /**
     * Starts the server; port 0 picks a free port.
     */
    public static Tomcat start(int port) throws Exception
    {
        // AppConfig's @PropertySource files, unless the user names others.
        setDefault("config.properties", "classpath:config.properties");
        // Each default applies only when neither a system property nor an environment variable of
        // that name is set.
        setDefault("connections.properties", "classpath:connections.properties");

        // A fresh temporary directory serves as both Tomcat's work directory and the context's
        // document base.
        File baseDir = Files.createTempDirectory("vizportal-tomcat").toFile();
        Tomcat tomcat = new Tomcat();
        tomcat.setBaseDir(baseDir.getAbsolutePath());
        tomcat.setPort(port);
        // The server binds to the loopback address unless vizportal.address names another, so by
        // default other machines cannot reach it.
        tomcat.getConnector().setProperty("address", System.getProperty("vizportal.address", "127.0.0.1"));

        Context context = tomcat.addContext("", baseDir.getAbsolutePath());
        // This initializer runs inside tomcat.start(), so every servlet is registered before it
        // loads.
        context.addServletContainerInitializer((classes, servletContext) -> {
            AnnotationConfigWebApplicationContext root = new AnnotationConfigWebApplicationContext();
            root.register(AppConfig.class);
            servletContext.addListener(new ContextLoaderListener(root));
            addDispatcher(servletContext, "vizportal", MvcConfig.class, "/vizportal/*");
            addDispatcher(servletContext, "webclient", WebClientApiConfig.class, "/vizportal/api/web/*");
            addDispatcher(servletContext, "restapi", RestApiConfig.class, "/api/*");
            // The stand-in for the cluster's admin service, which the web client reaches at gateway.internal_url.
            servletContext.addServlet("tabadminservice", new AdminServiceServlet()).addMapping("/tabadminservice");
        }, null);
        tomcat.start();
        // The settings that name this server's own port (gateway.internal_url, the worker check) see the one it got.
        System.setProperty("vizportal.port", Integer.toString(tomcat.getConnector().getLocalPort()));
        return tomcat;
    }

    private static void addDispatcher(ServletContext servletContext, String name, Class<?> config, String path)
    {
        AnnotationConfigWebApplicationContext mvc = new AnnotationConfigWebApplicationContext();
        mvc.register(config);
        ServletRegistration.Dynamic servlet = servletContext.addServlet(name, new DispatcherServlet(mvc));
        // Each dispatcher loads at startup, so a broken MVC config fails start() instead of the
        // first request.
        servlet.setLoadOnStartup(1);
        servlet.addMapping(path);
    }

    private static void setDefault(String key, String value)
    {
        // A value already given either way is left alone.
        if (System.getProperty(key) == null && System.getenv(key) == null)
        {
            System.setProperty(key, value);
        }
    }
}
