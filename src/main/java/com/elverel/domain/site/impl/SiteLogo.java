/*
 * Immutable logo value built by readLogo, holding the uploaded bytes, their MIME type and decoded
 * pixel size.
 */
package com.elverel.domain.site.impl;

import com.elverel.domain.site.ISiteLogo;

import java.util.Base64;

/**
 * A site's logo: the image file as uploaded and its size in pixels.
 */
public class SiteLogo implements ISiteLogo
{
    private final byte[] m_image;
    private final String m_mimeType;
    private final int m_width;
    private final int m_height;

    public SiteLogo(byte[] image, String mimeType, int width, int height)
    {
        // A private copy, so later changes to the caller's array don't alter the logo.
        m_image = image.clone();
        m_mimeType = mimeType;
        m_width = width;
        m_height = height;
    }

    @Override
    public String getUrl()
    {
        // For example "data:image/png;base64,...", built anew on each call.
        return "data:" + m_mimeType + ";base64," + Base64.getEncoder().encodeToString(m_image);
    }

    @Override
    public int getWidth()
    {
        return m_width;
    }

    @Override
    public int getHeight()
    {
        return m_height;
    }
}
