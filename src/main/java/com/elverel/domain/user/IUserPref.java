package com.elverel.domain.user;

/**
 * A system user's preferences.
 */
public interface IUserPref
{
    /** How content lists are shown. */
    enum DisplayMode
    {
        THUMBNAIL,
        LIST
    }

    DisplayMode getDisplayMode();

    String getLanguageId();

    String getLocaleId();

    String getStartPage();

    /**
     * True stops them; set by IUserService.setSuppressGettingStartedNotifications.
     */
    boolean getSuppressGettingStartedNotifications();
}
