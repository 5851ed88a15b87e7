/*
 * Turns a configured URL into a notification. Each of the three getters passes its setting key to
 * one helper, which reads the value from IApp and substitutes the client's language. The helper
 * returns a result holding that URL, or null when the setting is absent.
 */
package com.elverel.domain.notifications.impl;

import com.elverel.core.configuration.IApp;
import com.elverel.domain.notifications.INotificationResult;
import com.elverel.domain.notifications.INotificationService;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.Locale;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The notifications are content at URLs the settings name (notifications.post_login.url,
 * notifications.masthead.url, notifications.getting_started.url), where "{language}" stands for the
 * client's language. A notification whose URL is not set does not exist.
 */
@Service
public class NotificationService implements INotificationService
{
    private final IApp m_app;

    @Autowired
    public NotificationService(IApp app)
    {
        m_app = app;
    }

    @Override
    public INotificationResult getPostLoginNotificationData(IAuthenticatedUser user, ClientDetails clientDetails)
    {
        return notification("notifications.post_login.url", clientDetails);
    }

    @Override
    public INotificationResult getMastheadNotificationData(IAuthenticatedUser user, ClientDetails clientDetails)
    {
        return notification("notifications.masthead.url", clientDetails);
    }

    @Override
    public INotificationResult getGettingStartedNotificationData(IAuthenticatedUser user,
            ClientDetails clientDetails)
    {
        return notification("notifications.getting_started.url", clientDetails);
    }

    private INotificationResult notification(String key, ClientDetails clientDetails)
    {
        String url = m_app.getString(key);
        // A missing or empty setting means there is no such notification, so callers get null.
        if (url == null || url.isEmpty())
        {
            return null;
        }
        // With no client details, or no language in them, the language falls back to English.
        Locale language = clientDetails == null || clientDetails.language == null
                ? Locale.ENGLISH : clientDetails.language;
        // Example: "content/{language}/welcome" with French gives "content/fr/welcome". Every
        // occurrence is replaced, and a URL without the placeholder is kept unchanged.
        String contentUrl = url.replace("{language}", language.getLanguage());
        // INotificationResult has one method, so the lambda serves as its getContentUrl.
        return () -> contentUrl;
    }
}
