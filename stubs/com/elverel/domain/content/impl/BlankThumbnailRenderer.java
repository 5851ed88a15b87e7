// Stand-in for the renderer, the outside program that draws views, which can't be had here. It draws
// every view as a blank (white) PNG of thumbnail size.
package com.elverel.domain.content.impl;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

import org.springframework.stereotype.Component;

import com.elverel.domain.content.IView;

@Component
public class BlankThumbnailRenderer implements IThumbnailRenderer
{
    static final int WIDTH = 200;
    static final int HEIGHT = 150;

    @Override
    public byte[] renderThumbnail(IView view)
    {
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, WIDTH, HEIGHT);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try
        {
            ImageIO.write(image, "png", png);
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
        return png.toByteArray();
    }
}
