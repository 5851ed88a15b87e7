/*
 * Keeps one user's last enrolled device screen. The user id is fixed at construction, while enroll
 * overwrites width, height, pixel ratio and time together.
 */
package com.elverel.domain.mobile.impl;

import com.elverel.model.workgroup.store.Entity;

import java.util.Date;

/**
 * A user's enrolled mobile device screen (the last one enrolled).
 */
public class MobileEnrollmentEntity extends Entity
{
    private final int m_userId;
    /**
     * Volatile, so readers on other threads see each field's latest write.
     */
    private volatile Integer m_screenWidth;
    private volatile Integer m_screenHeight;
    private volatile Float m_pixelRatio;
    private volatile Date m_enrolledAt;

    public MobileEnrollmentEntity(int userId)
    {
        m_userId = userId;
    }

    public int getUserId()
    {
        return m_userId;
    }

    public Integer getScreenWidth()
    {
        return m_screenWidth;
    }

    public Integer getScreenHeight()
    {
        return m_screenHeight;
    }

    public Float getPixelRatio()
    {
        return m_pixelRatio;
    }

    public Date getEnrolledAt()
    {
        return m_enrolledAt;
    }

    /**
     * Package-private, so only this package changes a screen. Nulls are stored as given, and the
     * time is the current clock.
     */
    void enroll(Integer screenWidth, Integer screenHeight, Float pixelRatio)
    {
        m_screenWidth = screenWidth;
        m_screenHeight = screenHeight;
        m_pixelRatio = pixelRatio;
        m_enrolledAt = new Date();
    }
}
