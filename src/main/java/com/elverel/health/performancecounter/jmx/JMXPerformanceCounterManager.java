/*
 * Stores counter collections by name and, in startMonitoring, registers a collection as a
 * DynamicMBean on the platform MBean server under DOMAIN. A collection must be created before
 * counters are registered into it or it is started, or an IllegalArgumentException is thrown. Each
 * MBean reads its collection's live map, so counters added after the start still appear. Published
 * names are recorded so that unregisterAll can remove them, and both of these methods lock the
 * manager around that list.
 */
package com.elverel.health.performancecounter.jmx;

import com.elverel.health.performancecounter.IPerformanceCounter;
import com.elverel.health.performancecounter.IPerformanceCounterManager;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.JMException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Keeps the counter collections and registers each, when monitoring starts, as an MBean on the
 * platform MBean server.
 */
class JMXPerformanceCounterManager implements IPerformanceCounterManager
{
    static final String DOMAIN = "com.elverel.vizportal";

    private final Log m_logger = LogFactory.getLog(getClass());
    private final Map<String, CounterCollection> m_collections = new ConcurrentHashMap<String, CounterCollection>();
    /**
     * The same name is added twice if a collection is started twice. unregisterAll tolerates this
     * because its isRegistered check skips the second copy.
     */
    private final List<ObjectName> m_registered = new ArrayList<ObjectName>();

    @Override
    public void createPerformanceCounterCollection(String collectionName)
    {
        // putIfAbsent makes a repeated create keep the existing collection and its counters.
        m_collections.putIfAbsent(collectionName, new CounterCollection(collectionName));
    }

    @Override
    public <T> void registerPerformanceCounter(IPerformanceCounter<T> counter, String collectionName)
    {
        // The counter's name becomes the MBean attribute name, and a later counter with the same
        // name replaces the earlier one.
        collection(collectionName).m_counters.put(counter.getName(), counter);
    }

    @Override
    public synchronized void startMonitoring(String collectionName)
    {
        CounterCollection collection = collection(collectionName);
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        try
        {
            // quote escapes the collection name so commas, colons or equals signs in it cannot
            // break the key list.
            ObjectName name = new ObjectName(DOMAIN + ":type=PerformanceCounters,name=" + ObjectName.quote(collectionName));
            // A collection of the same name from an earlier start in this JVM is replaced.
            if (server.isRegistered(name))
            {
                server.unregisterMBean(name);
            }
            server.registerMBean(collection, name);
            m_registered.add(name);
        }
        catch (JMException e)
        {
            // A malformed name or a failed registration is only logged, and the collection stays
            // unpublished.
            m_logger.warn("Could not publish the performance counters " + collectionName, e);
        }
    }

    synchronized void unregisterAll()
    {
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        for (ObjectName name : m_registered)
        {
            try
            {
                if (server.isRegistered(name))
                {
                    server.unregisterMBean(name);
                }
            }
            catch (JMException e)
            {
                m_logger.debug("Could not unpublish " + name, e);
            }
        }
        // The list is cleared even after failed unregistrations, so no name is retried later.
        m_registered.clear();
    }

    private CounterCollection collection(String collectionName)
    {
        CounterCollection collection = m_collections.get(collectionName);
        // Unknown names are refused rather than creating a collection implicitly.
        if (collection == null)
        {
            throw new IllegalArgumentException("No performance counter collection " + collectionName);
        }
        return collection;
    }

    /**
     * A collection's counters as the read-only attributes of one MBean.
     */
    static class CounterCollection implements DynamicMBean
    {
        private final String m_name;
        /**
         * The LinkedHashMap keeps counters in registration order. Iterating its values requires
         * holding the map's lock, as getMBeanInfo does.
         */
        final Map<String, IPerformanceCounter<?>> m_counters =
            java.util.Collections.synchronizedMap(new LinkedHashMap<String, IPerformanceCounter<?>>());

        CounterCollection(String name)
        {
            m_name = name;
        }

        @Override
        public Object getAttribute(String attribute) throws AttributeNotFoundException
        {
            IPerformanceCounter<?> counter = m_counters.get(attribute);
            if (counter == null)
            {
                throw new AttributeNotFoundException(attribute);
            }
            // The counter is read on each request, so JMX always sees its current value.
            return counter.getValue();
        }

        @Override
        public void setAttribute(Attribute attribute) throws AttributeNotFoundException
        {
            throw new AttributeNotFoundException("Performance counters are read-only: " + attribute.getName());
        }

        @Override
        public AttributeList getAttributes(String[] attributes)
        {
            AttributeList list = new AttributeList();
            // A name with no counter is left out instead of failing the whole request.
            for (String attribute : attributes)
            {
                IPerformanceCounter<?> counter = m_counters.get(attribute);
                if (counter != null)
                {
                    list.add(new Attribute(attribute, counter.getValue()));
                }
            }
            return list;
        }

        @Override
        public AttributeList setAttributes(AttributeList attributes)
        {
            return new AttributeList();
        }

        @Override
        public Object invoke(String actionName, Object[] params, String[] signature)
        {
            throw new UnsupportedOperationException(actionName);
        }

        @Override
        public MBeanInfo getMBeanInfo()
        {
            List<MBeanAttributeInfo> attributes = new ArrayList<MBeanAttributeInfo>();
            synchronized (m_counters)
            {
                for (IPerformanceCounter<?> counter : m_counters.values())
                {
                    Object value = counter.getValue();
                    // The attribute type comes from the current value's class, for example
                    // java.lang.Long for a Long counter, and a null value falls back to
                    // java.lang.Object.
                    String type = value == null ? Object.class.getName() : value.getClass().getName();
                    attributes.add(new MBeanAttributeInfo(counter.getName(), type, counter.getDescription(), true,
                            false, false));
                }
            }
            // The info is rebuilt on every call, so it lists counters added after registration. No
            // constructors, operations or notifications are declared.
            return new MBeanInfo(getClass().getName(), "Performance counters of " + m_name,
                    attributes.toArray(new MBeanAttributeInfo[0]), null, null, null);
        }
    }
}
