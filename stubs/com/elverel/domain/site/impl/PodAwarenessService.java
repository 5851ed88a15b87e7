// Stand-in for the pod directory of a multi-instance deployment. This machine is the only pod: it
// serves every site, so no client is ever sent elsewhere; a site that does not exist is reported.
package com.elverel.domain.site.impl;

import com.elverel.domain.exceptions.SiteNotFoundException;
import com.elverel.domain.site.IPodAwarenessService;
import com.elverel.domain.site.ISiteService;
import com.elverel.domain.site.exceptions.SiteErrorCode;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class PodAwarenessService implements IPodAwarenessService
{
    private final ISiteService m_siteService;

    @Autowired
    public PodAwarenessService(@Lazy ISiteService siteService)
    {
        m_siteService = siteService;
    }

    @Override
    public void validateAccessedThroughCanonicalName(String requestHost)
    {
        // Every name this machine answers to is its canonical name.
    }

    @Override
    public void validateOnCorrectPod(String siteUrlNamespace, String podName, String requestHost)
    {
        if (m_siteService.getSiteByUrlNamespace(siteUrlNamespace == null ? "" : siteUrlNamespace) == null)
        {
            throw new SiteNotFoundException(SiteErrorCode.SITE_NOT_FOUND,
                                            "No site with URL namespace '" + siteUrlNamespace + "'.");
        }
    }
}
