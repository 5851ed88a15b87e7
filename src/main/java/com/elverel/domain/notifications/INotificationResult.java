package com.elverel.domain.notifications;

/**
 * A notification to show: where its content is.
 */
public interface INotificationResult
{
    /**
     * NotificationService returns this as a lambda, so the interface must keep a single abstract
     * method.
     */
    String getContentUrl();
}
