package com.elverel.core.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Bytes read ahead from a stream, which can be searched and changed before they are read out in order.
 */
public class StreamBuffer
{
    private byte[] m_data;
    private int m_size;

    public StreamBuffer(int capacity)
    {
        m_data = new byte[capacity];
    }

    /**
     * The number of bytes held.
     */
    public int size()
    {
        return m_size;
    }

    /**
     * Appends up to count bytes from the stream; fewer if the stream ends first.
     */
    public void fillFromStream(InputStream stream, int count) throws IOException
    {
        // Growing first lets stream.read write straight into m_data up to end.
        ensureCapacity(m_size + count);
        int end = m_size + count;
        // A read may return fewer bytes than asked for, so this loops until count bytes arrive or
        // the stream returns -1. A count of 0 reads nothing.
        while (m_size < end)
        {
            int read = stream.read(m_data, m_size, end - m_size);
            if (read < 0)
            {
                break;
            }
            m_size += read;
        }
    }

    /**
     * The position of the first occurrence of the pattern at or after the start, or -1.
     */
    public int indexOf(byte[] pattern, int start)
    {
        // A negative start counts as 0. The loop ends where the pattern would run past the held
        // bytes. An empty pattern matches at the start when the start is within the size.
        for (int i = Math.max(start, 0); i + pattern.length <= m_size; i++)
        {
            if (matchAt(pattern, i))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Whether the pattern stands at the position.
     */
    public boolean matchAt(byte[] pattern, int position)
    {
        if (position < 0 || position + pattern.length > m_size)
        {
            return false;
        }
        for (int i = 0; i < pattern.length; i++)
        {
            if (m_data[position + i] != pattern[i])
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Inserts the bytes before the position.
     */
    public void insert(byte[] bytes, int position)
    {
        ensureCapacity(m_size + bytes.length);
        // The tail moves right first to open a gap, and the new bytes are copied in after. Done
        // the other way round, the tail would overwrite them.
        System.arraycopy(m_data, position, m_data, position + bytes.length, m_size - position);
        System.arraycopy(bytes, 0, m_data, position, bytes.length);
        m_size += bytes.length;
    }

    /**
     * Moves up to count bytes from the front of the buffer into the output; returns how many.
     */
    public int read(byte[] output, int offset, int count)
    {
        // Reads fewer than count when fewer are held, and 0 when the buffer is empty.
        int read = Math.min(count, m_size);
        System.arraycopy(m_data, 0, output, offset, read);
        // The remaining bytes move down to the front, so position 0 is always the next byte out.
        System.arraycopy(m_data, read, m_data, 0, m_size - read);
        m_size -= read;
        return read;
    }

    private void ensureCapacity(int capacity)
    {
        if (capacity > m_data.length)
        {
            // Grows to exactly the size needed, with no spare room.
            m_data = Arrays.copyOf(m_data, capacity);
        }
    }
}
