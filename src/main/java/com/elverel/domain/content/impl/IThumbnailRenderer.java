package com.elverel.domain.content.impl;

import com.elverel.domain.content.IView;

/**
 * Draws a view's picture when no thumbnail was sent with its workbook. The renderer is an outside
 * program; stubs/ holds its stand-in.
 */
public interface IThumbnailRenderer
{
    /** @return the view drawn as a PNG image */
    byte[] renderThumbnail(IView view);
}
