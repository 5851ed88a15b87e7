package com.elverel.domain.site;

/**
 * A site's logo image.
 */
public interface ISiteLogo
{
    /** @return the image as a data URL */
    String getUrl();

    /**
     * The width and height of the image getUrl carries.
     */
    int getWidth();

    int getHeight();
}
