package com.elverel.domain;

import java.util.Date;

/**
 * The bytes of an image (e.g. a thumbnail) and when it was last updated.
 */
public class ImageData
{
    private final byte[] m_data;
    private final Date m_updatedAt;

    public ImageData(byte[] data, Date updatedAt)
    {
        // The array is kept as given, and getData returns that same array.
        m_data = data;
        m_updatedAt = updatedAt;
    }

    public byte[] getData()
    {
        return m_data;
    }

    public Date getUpdatedAt()
    {
        return m_updatedAt;
    }
}
