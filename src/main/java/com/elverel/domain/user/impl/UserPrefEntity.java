/*
 * Holds one system user's preferences as a store entity, tied to the system user id fixed at
 * construction. Every other setting starts unset, as null or as false for the notification flag,
 * and is read and written through plain getters and setters. The fields are volatile, so a
 * setter's write is seen by reads on other threads without locking.
 */
package com.elverel.domain.user.impl;

import com.elverel.domain.user.IUserPref;
import com.elverel.model.workgroup.store.Entity;

/**
 * A system user's preferences row; a system user has none until one is set.
 */
public class UserPrefEntity extends Entity implements IUserPref
{
    /**
     * The service finds a preferences row by matching this id, and the id cannot change after the
     * row is made.
     */
    private final int m_systemUserId;
    private volatile DisplayMode m_displayMode;
    private volatile String m_languageId;
    private volatile String m_localeId;
    private volatile String m_startPage;
    private volatile boolean m_suppressGettingStartedNotifications;

    public UserPrefEntity(int systemUserId)
    {
        m_systemUserId = systemUserId;
    }

    public int getSystemUserId()
    {
        return m_systemUserId;
    }

    @Override
    public DisplayMode getDisplayMode()
    {
        return m_displayMode;
    }

    public void setDisplayMode(DisplayMode displayMode)
    {
        m_displayMode = displayMode;
    }

    @Override
    public String getLanguageId()
    {
        return m_languageId;
    }

    public void setLanguageId(String languageId)
    {
        m_languageId = languageId;
    }

    @Override
    public String getLocaleId()
    {
        return m_localeId;
    }

    public void setLocaleId(String localeId)
    {
        m_localeId = localeId;
    }

    @Override
    public String getStartPage()
    {
        return m_startPage;
    }

    public void setStartPage(String startPage)
    {
        m_startPage = startPage;
    }

    @Override
    public boolean getSuppressGettingStartedNotifications()
    {
        return m_suppressGettingStartedNotifications;
    }

    public void setSuppressGettingStartedNotifications(boolean suppress)
    {
        m_suppressGettingStartedNotifications = suppress;
    }
}
