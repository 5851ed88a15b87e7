/*
 * Looks up the user's enrollment row by user id and inserts one on first use. It then overwrites
 * that row's screen details in place.
 */
package com.elverel.domain.mobile.impl;

import com.elverel.domain.mobile.IMobileService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.model.workgroup.store.InMemoryStore;
import com.elverel.model.workgroup.store.Table;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Keeps each user's enrolled device screen in the store.
 */
@Service
public class MobileService implements IMobileService
{
    /**
     * Bound once at construction, so every call works on this same table.
     */
    private final Table<MobileEnrollmentEntity> m_enrollments;

    @Autowired
    public MobileService(InMemoryStore store)
    {
        m_enrollments = store.table(MobileEnrollmentEntity.class);
    }

    /**
     * Synchronized so two calls for the same user can't both miss the lookup and insert two rows.
     */
    @Override
    public synchronized void persistEnrollmentForViewOptions(IAuthenticatedUser user, Integer screenWidth,
            Integer screenHeight, Float pixelRatio)
    {
        int userId = user.getUserId();
        // Scans the table for the user's row; null means the user has never enrolled.
        MobileEnrollmentEntity enrollment = m_enrollments.findOne(row -> row.getUserId() == userId);
        if (enrollment == null)
        {
            enrollment = m_enrollments.insert(new MobileEnrollmentEntity(userId));
        }
        enrollment.enroll(screenWidth, screenHeight, pixelRatio);
    }
}
