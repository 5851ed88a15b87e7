/*
 * Holds one content URL for notifications, given at construction and returned by the getter.
 */
package com.elverel.api.webclient.viewmodels;

public class NotificationsViewModel {
    private String m_contentUrl;

    public NotificationsViewModel(String contentUrl) {
        m_contentUrl = contentUrl;
    }

    public String getContentUrl() {
        return this.m_contentUrl;
    }
}
