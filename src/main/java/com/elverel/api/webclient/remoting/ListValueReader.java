/*
 * Reads a JSON node into a list of one fixed element type through Jackson, capping that list at
 * 1000 elements. Jackson is told to build a LimitedSizeArayList, whose add, addAll and
 * ensureCapacity overrides reject growth past the cap. An IOException during the read becomes an
 * IllegalArgumentException that carries the node text.
 */
package com.elverel.api.webclient.remoting;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

class ListValueReader implements IValueReader
{
    private final Class<?> m_valueType;

    private final ObjectMapper m_objectMapper;

    ListValueReader(Class<?> clazz, ObjectMapper objectMapper)
    {
        m_valueType = clazz;
        m_objectMapper = objectMapper;
    }

    @Override
    public Object readValue(JsonNode node)
    {
        try
        {
            // Naming LimitedSizeArayList as the collection class makes each element Jackson adds
            // go through the size checks below, so a 1001st element fails the read.
            return m_objectMapper.readValue(
                node,
                m_objectMapper
                    .getTypeFactory()
                    .constructCollectionType(
                        LimitedSizeArayList.class,
                        m_valueType));
        }
        catch (IOException e)
        {
            // Only IOException is converted; exceptions of other types propagate unchanged.
            throw new IllegalArgumentException("Cannot read value " + node.toString(), e);
        }
    }

    static class LimitedSizeArayList<E> extends ArrayList<E>
    {
        private static final int MAX_SIZE = 1000;

        @Override
        public boolean add(E e)
        {
            // The size after the addition is checked before adding. At size 999, verifySize(1000)
            // passes; at 1000, verifySize(1001) throws and the list stays unchanged.
            verifySize(size() + 1);
            return super.add(e);
        }

        @Override
        public void add(int index, E element)
        {
            verifySize(size() + 1);
            super.add(index, element);
        }

        @Override
        public boolean addAll(Collection<? extends E> c)
        {
            // A bulk add is checked as a whole: at size 990, a 20-element collection gives 1010
            // and throws, so none of the 20 are added.
            verifySize(size() + c.size());
            return super.addAll(c);
        }

        @Override
        public boolean addAll(int index, Collection<? extends E> c)
        {
            verifySize(size() + c.size());
            return super.addAll(index, c);
        }

        @Override
        public void ensureCapacity(int minCapacity)
        {
            // A capacity request above the cap throws instead of preallocating.
            if (minCapacity > MAX_SIZE)
            {
                throw new IllegalArgumentException("Capacity bigger then supported is requested.");
            }

            super.ensureCapacity(minCapacity);
        }

        private void verifySize(int size)
        {
            if (size > MAX_SIZE)
            {
                throw new IllegalArgumentException("Too many elements in list");
            }
        }
    }
}
