/*
 * Read-only view of the server-wide settings; AdminService fills a ServerSettings snapshot with
 * them on each read.
 */
package com.elverel.domain.admin;

/**
 * The server-wide settings an administrator may change.
 */
public interface IServerSettings
{
    boolean isEmbeddedCredentialsEnabled();

    boolean isSchedulingEnabled();

    boolean isSavedPasswordsEnabled();

    boolean isSavedAccessTokensEnabled();

    boolean isGuestEnabled();

    /**
     * Null when no start page is set, since AdminService reads it with a null default.
     */
    String getDefaultStartPage();

    String getDefaultLanguage();

    String getDefaultLocale();

    boolean isScheduledActiveDirectorySyncEnabled();

    boolean isRefreshTokenEnabled();
}
