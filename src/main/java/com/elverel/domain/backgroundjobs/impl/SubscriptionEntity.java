package com.elverel.domain.backgroundjobs.impl;

import java.util.Date;

import com.elverel.domain.backgroundjobs.ISubscription;
import com.elverel.domain.backgroundjobs.ISubscriptionService;
import com.elverel.model.workgroup.store.Entity;

/**
 * A subscription as the store holds it: its workbook or view is mailed to the user when its schedule runs.
 */
public class SubscriptionEntity extends Entity implements ISubscription
{
    /**
     * The subscriber, site and target are fixed at creation. Only the schedule, subject and
     * last-sent time change afterwards.
     */
    private final int m_userId;
    private final int m_siteId;
    private final ISubscriptionService.SubscriptionTargetType m_targetType;
    private final int m_targetId;
    private final String m_targetName;
    private final String m_targetPath;
    private final Integer m_targetCreatorId;
    private final String m_targetUrlId;
    private ScheduleEntity m_schedule;
    private String m_subject;
    private Date m_lastSentAt;

    /**
     * @param targetPath      the url path of the workbook or view, e.g. "views/sales/overview"
     * @param targetCreatorId the creator of the subscribed custom view, or null
     * @param targetUrlId     the url id of the subscribed custom view, or null
     */
    public SubscriptionEntity(int userId, int siteId, ScheduleEntity schedule, String subject,
                              ISubscriptionService.SubscriptionTargetType targetType, int targetId, String targetName,
                              String targetPath, Integer targetCreatorId, String targetUrlId)
    {
        m_userId = userId;
        m_siteId = siteId;
        m_schedule = schedule;
        m_subject = subject;
        m_targetType = targetType;
        m_targetId = targetId;
        m_targetName = targetName;
        m_targetPath = targetPath;
        m_targetCreatorId = targetCreatorId;
        m_targetUrlId = targetUrlId;
    }

    @Override
    public int getId()
    {
        return id();
    }

    @Override
    public int getUserId()
    {
        return m_userId;
    }

    @Override
    public int getSiteId()
    {
        return m_siteId;
    }

    /**
     * Needs a schedule: a null one makes this throw. createSubscription always passes the schedule
     * the scheduling service returns.
     */
    @Override
    public int getScheduleId()
    {
        return m_schedule.getId();
    }

    public ScheduleEntity getSchedule()
    {
        return m_schedule;
    }

    public void setSchedule(ScheduleEntity schedule)
    {
        m_schedule = schedule;
    }

    @Override
    public String getSubject()
    {
        return m_subject;
    }

    public void setSubject(String subject)
    {
        m_subject = subject;
    }

    @Override
    public ISubscriptionService.SubscriptionTargetType getTargetType()
    {
        return m_targetType;
    }

    /**
     * Boxes the int field, so this never returns null here even though the interface type allows
     * it.
     */
    @Override
    public Integer getTargetId()
    {
        return m_targetId;
    }

    @Override
    public String getTargetName()
    {
        return m_targetName;
    }

    @Override
    public String getTargetPath()
    {
        return m_targetPath;
    }

    @Override
    public Integer getTargetCreatorId()
    {
        return m_targetCreatorId;
    }

    @Override
    public String getTargetUrlId()
    {
        return m_targetUrlId;
    }

    @Override
    public Date getLastSentAt()
    {
        return m_lastSentAt;
    }

    /** Records that the subscription was mailed, as the job runner reports it. */
    public void setLastSentAt(Date lastSentAt)
    {
        m_lastSentAt = lastSentAt;
    }

    /**
     * A paused schedule gives null, so filtering or sorting on runNextAt sees no next run for it.
     * The schedule keeps its own next-run time.
     */
    @Override
    public Date getRunNextAt()
    {
        return m_schedule.isActive() ? m_schedule.getRunNextAt() : null;
    }
}
