/*
 * Carries settings for the page shown before login: a notification image URL, the link for that
 * image and a reset-password URL. Only the reset URL is normalized, and it is left out of JSON
 * output when it is absent.
 */
package com.elverel.api.webclient.viewmodels;

import com.google.common.base.Strings;

import org.codehaus.jackson.map.annotate.JsonSerialize;

public class PreloginCustomizationViewModel {

    private final String m_preloginNotificationImgUrl;
    private final String m_preloginNotificationImgLink;
    private final String m_resetPasswordUrl;

    public PreloginCustomizationViewModel(
            String preloginNotificationImgUrl,
            String preloginNotificationImgLink,
            String resetPasswordUrl)
    {
        m_preloginNotificationImgUrl = preloginNotificationImgUrl;
        m_preloginNotificationImgLink = preloginNotificationImgLink;
        // Guava's isNullOrEmpty maps both null and "" to null, so an empty URL counts as missing.
        m_resetPasswordUrl = Strings.isNullOrEmpty(resetPasswordUrl) ? null : resetPasswordUrl;
    }

    public String getPreloginNotificationImgUrl() {
        return m_preloginNotificationImgUrl;
    }

    public String getPreloginNotificationImgLink() {
        return m_preloginNotificationImgLink;
    }

    /**
     * NON_NULL drops this property from Jackson output when it is null, so no resetPasswordUrl key
     * appears at all instead of an empty value.
     */
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    public String getResetPasswordUrl() {
        return m_resetPasswordUrl;
    }
}
