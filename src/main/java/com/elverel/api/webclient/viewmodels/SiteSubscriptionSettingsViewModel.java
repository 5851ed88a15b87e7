/*
 * Carries a site's subscription settings between JSON and code: Jackson fills the final fields
 * through the annotated constructor, and each getter returns its value as given. Changing a
 * setting means building a new instance.
 */
package com.elverel.api.webclient.viewmodels;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * An immutable view model object that represents the user-editable subscriptions settings for a site.
 */
public final class SiteSubscriptionSettingsViewModel {

    private final boolean m_subscriptionsEnabled;
    private final boolean m_customSubscriptionEmailEnabled;
    /**
     * The custom email text sits beside its enabled flag; nothing here requires text when the flag
     * is true or drops it when false, so the two may arrive in any combination.
     */
    private final String m_customSubscriptionEmail;
    private final boolean m_customSubscriptionFooterEnabled;
    /**
     * The footer text and its flag follow the same pairing as the email, equally independent of
     * each other.
     */
    private final String m_customSubscriptionFooter;

    /**
     * Parameter names in the annotations must match the JSON keys exactly for Jackson to bind
     * them.
     */
    @JsonCreator
    public SiteSubscriptionSettingsViewModel(
            @JsonProperty("subscriptionsEnabled") boolean subscriptionsEnabled,
            @JsonProperty("customSubscriptionEmailEnabled") boolean customSubscriptionEmailEnabled,
            @JsonProperty("customSubscriptionEmail") String customSubscriptionEmail,
            @JsonProperty("customSubscriptionFooterEnabled") boolean customSubscriptionFooterEnabled,
            @JsonProperty("customSubscriptionFooter") String customSubscriptionFooter) {
        m_subscriptionsEnabled = subscriptionsEnabled;
        m_customSubscriptionEmailEnabled = customSubscriptionEmailEnabled;
        m_customSubscriptionEmail = customSubscriptionEmail;
        m_customSubscriptionFooterEnabled = customSubscriptionFooterEnabled;
        m_customSubscriptionFooter = customSubscriptionFooter;
    }

    public boolean isSubscriptionsEnabled() {
        return m_subscriptionsEnabled;
    }

    public boolean isCustomSubscriptionEmailEnabled() {
        return m_customSubscriptionEmailEnabled;
    }

    public String getCustomSubscriptionEmail() {
        return m_customSubscriptionEmail;
    }

    public boolean isCustomSubscriptionFooterEnabled() {
        return m_customSubscriptionFooterEnabled;
    }

    public String getCustomSubscriptionFooter() {
        return m_customSubscriptionFooter;
    }
}
