/*
 * Reads, replaces and clears the logo of the caller's own site, which lives on the SiteEntity that
 * SiteService.require returns for the user's site id. Every change first passes
 * ensureCanChangeLogo, which needs the site customization flag on and a system or content admin.
 * An upload then decodes the bytes with ImageIO in readLogo to learn the MIME type and pixel size
 * before anything is stored. readLogo is package-visible so SiteManagementService can check a logo
 * before it changes a site.
 */
package com.elverel.domain.site.impl;

import com.elverel.core.configuration.IApp;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.site.ISiteCustomizationService;
import com.elverel.domain.site.ISiteLogo;
import com.elverel.domain.site.exceptions.SiteCustomizationNotEnabledException;
import com.elverel.domain.site.exceptions.SiteErrorCode;
import com.elverel.domain.site.exceptions.SiteLogoUpdatePermissionDeniedException;
import com.elverel.domain.user.IAuthenticatedUser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The sites' logos, kept with the sites in the store.
 */
@Service
public class SiteCustomizationService implements ISiteCustomizationService
{
    private final IApp m_app;
    private final SiteService m_siteService;

    @Autowired
    public SiteCustomizationService(IApp app, SiteService siteService)
    {
        m_app = app;
        m_siteService = siteService;
    }

    @Override
    public boolean isSiteCustomizationEnabled()
    {
        return m_app.getBool("vizportal.site_customization.enabled");
    }

    @Override
    public ISiteLogo getLogo(IAuthenticatedUser user)
    {
        // No permission or flag check: any authenticated user can read their own site's logo, even
        // while customization is disabled.
        return m_siteService.require(user.getSiteId()).getLogo();
    }

    @Override
    public ISiteLogo uploadLogo(IAuthenticatedUser user, byte[] image)
    {
        // The logo is fully checked and decoded before the site is touched, so a rejected image
        // leaves the old logo in place.
        SiteLogo logo = readLogo(user, image);
        m_siteService.require(user.getSiteId()).setLogo(logo);
        return logo;
    }

    @Override
    public void deleteLogo(IAuthenticatedUser user)
    {
        ensureCanChangeLogo(user);
        m_siteService.require(user.getSiteId()).setLogo(null);
    }

    /**
     * Checks that the user may give their site this logo.
     *
     * @throws InvalidParameterException when the image is not one the server can read
     */
    SiteLogo readLogo(IAuthenticatedUser user, byte[] image)
    {
        ensureCanChangeLogo(user);
        try (ImageInputStream input = ImageIO.createImageInputStream(new ByteArrayInputStream(image)))
        {
            // createImageInputStream yields null when no stream provider fits. That case and an
            // unrecognised format both fall through to the final throw.
            Iterator<ImageReader> readers = input == null ? null : ImageIO.getImageReaders(input);
            if (readers != null && readers.hasNext())
            {
                // Only the first matching reader is tried.
                ImageReader reader = readers.next();
                try
                {
                    reader.setInput(input);
                    BufferedImage picture = reader.read(0);
                    // The stored bytes are the uploaded file itself, not a re-encoding of the
                    // decoded image; the first MIME type the reader's provider lists labels them.
                    String mimeType = reader.getOriginatingProvider().getMIMETypes()[0];
                    return new SiteLogo(image, mimeType, picture.getWidth(), picture.getHeight());
                }
                finally
                {
                    reader.dispose();
                }
            }
        }
        catch (IOException | RuntimeException e)
        {
            throw new InvalidParameterException(SiteErrorCode.INVALID_SITE_LOGO, "The logo is not a readable image.", e);
        }
        throw new InvalidParameterException(SiteErrorCode.INVALID_SITE_LOGO, "The logo is not a readable image.");
    }

    /** Only the admins of a site change its logo, and only while site customization is enabled. */
    private void ensureCanChangeLogo(IAuthenticatedUser user)
    {
        // The flag is checked before the role, so with customization off even admins get this
        // error.
        if (!isSiteCustomizationEnabled())
        {
            throw new SiteCustomizationNotEnabledException(SiteErrorCode.SITE_CUSTOMIZATION_NOT_ENABLED,
                    "Site customization is not enabled.");
        }
        if (!user.isSystemAdmin() && !user.isContentAdmin())
        {
            throw new SiteLogoUpdatePermissionDeniedException(SiteErrorCode.SITE_LOGO_UPDATE_PERMISSION_DENIED,
                    "Only an administrator of the site can change its logo.");
        }
    }
}
