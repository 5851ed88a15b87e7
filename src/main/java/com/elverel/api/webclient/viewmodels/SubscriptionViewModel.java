/*
 * Renders a subscription for the web client: numeric ids become decimal strings, dates become ISO
 * 8601 strings or null, and the target path comes from the caller rather than the subscription.
 */
package com.elverel.api.webclient.viewmodels;

import com.elverel.api.webclient.util.TimeFormats;
import com.elverel.domain.backgroundjobs.ISubscription;

/**
 * A fairly simple and direct view model for ISubscription instances.
 */
public class SubscriptionViewModel {

    private final ISubscription m_subscription;
    /**
     * Supplied by the caller and returned unchanged by getTargetPath.
     */
    private final String m_path;

    public SubscriptionViewModel(ISubscription subscription, String path) {
        m_subscription = subscription;
        m_path = path;
    }

    public String getId() {
        return Integer.toString(m_subscription.getId());
    }

    public String getScheduleId() {
        return Integer.toString(m_subscription.getScheduleId());
    }

    public String getSiteId() {
        return Integer.toString(m_subscription.getSiteId());
    }

    public String getUserId() {
        return Integer.toString(m_subscription.getUserId());
    }

    public String getSubject() {
        return m_subscription.getSubject();
    }

    public String getLastSentAt() {
        // A null last-sent time returns null instead of reaching the formatter; getRunNextAt
        // applies the same rule to the next run time.
        if(m_subscription.getLastSentAt() != null) {
            return TimeFormats.ISO8601.formatDate(m_subscription.getLastSentAt());
        }

        return null;
    }

    public String getRunNextAt() {
        if(m_subscription.getRunNextAt() != null) {
            return TimeFormats.ISO8601.formatDate(m_subscription.getRunNextAt());
        }

        return null;
    }

    public String getTargetType(){
        // The text is the target type's toString; getTargetId likewise uses the target id's
        // toString, so both expect non-null values from the subscription.
        return m_subscription.getTargetType().toString();
    }

    public String getTargetId(){
        return m_subscription.getTargetId().toString();
    }

    public String getTargetName(){
        return m_subscription.getTargetName();
    }

    public String getTargetPath() {
        return m_path;
    }
}
