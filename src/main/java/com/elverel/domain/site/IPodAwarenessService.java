package com.elverel.domain.site;

/**
 * Knows which pod of a multi-instance deployment serves which site, and sends clients to the
 * right one.
 */
public interface IPodAwarenessService
{
    /** @throws com.elverel.domain.exceptions.RedirectToOtherPodException when the host is not the deployment's canonical name */
    void validateAccessedThroughCanonicalName(String requestHost);

    /**
     * @param podName the pod the client believes serves the site, or null
     * @throws com.elverel.domain.exceptions.RedirectToOtherPodException when another pod serves the site
     */
    void validateOnCorrectPod(String siteUrlNamespace, String podName, String requestHost);
}
