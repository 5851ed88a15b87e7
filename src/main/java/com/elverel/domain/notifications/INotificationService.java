package com.elverel.domain.notifications;

import com.elverel.domain.user.IAuthenticatedUser;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The notifications shown to users: after sign-in, in the masthead, and to admins getting started.
 * Each answers null when there is none.
 */
public interface INotificationService
{
    /** The client a notification is shown on; null fields are unknown. */
    class ClientDetails
    {
        /**
         * NotificationService reads only the language code of language. It uses neither locale nor
         * timeZone.
         */
        public Locale language;
        public Locale locale;
        public TimeZone timeZone;
    }

    /**
     * NotificationService ignores user here; the result depends only on the setting and the
     * client's language.
     */
    INotificationResult getPostLoginNotificationData(IAuthenticatedUser user, ClientDetails clientDetails);

    INotificationResult getMastheadNotificationData(IAuthenticatedUser user, ClientDetails clientDetails);

    INotificationResult getGettingStartedNotificationData(IAuthenticatedUser user, ClientDetails clientDetails);
}
