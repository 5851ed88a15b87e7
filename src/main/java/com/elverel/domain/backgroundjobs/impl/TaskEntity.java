/*
 * Holds one scheduled task for the store: its site, type and target are fixed at construction,
 * while its schedule and priority can be replaced later. Its id is the store-assigned entity id,
 * and both the schedule id and the next run time are read through the current schedule, so a
 * schedule must be set before either is asked for.
 */
package com.elverel.domain.backgroundjobs.impl;

import java.util.Date;

import com.elverel.domain.backgroundjobs.ITask;
import com.elverel.model.workgroup.store.Entity;

/**
 * An extract task as the store holds it: it runs when its schedule does.
 */
public class TaskEntity extends Entity implements ITask
{
    private final int m_siteId;
    private final TaskType m_type;
    private final TargetType m_targetType;
    private final int m_targetId;
    private ScheduleEntity m_schedule;
    private int m_priority;

    public TaskEntity(int siteId, TaskType type, TargetType targetType, int targetId, ScheduleEntity schedule,
                      int priority)
    {
        m_siteId = siteId;
        m_type = type;
        m_targetType = targetType;
        m_targetId = targetId;
        m_schedule = schedule;
        m_priority = priority;
    }

    @Override
    public int getId()
    {
        return id();
    }

    @Override
    public TaskType getType()
    {
        return m_type;
    }

    @Override
    public TargetType getTargetType()
    {
        return m_targetType;
    }

    @Override
    public Integer getTargetId()
    {
        // The target id is stored as an int and boxed here, so it is never null.
        return m_targetId;
    }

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
    public int getSiteId()
    {
        return m_siteId;
    }

    @Override
    public int getPriority()
    {
        return m_priority;
    }

    public void setPriority(int priority)
    {
        m_priority = priority;
    }

    @Override
    public Date getRunNextAt()
    {
        // An inactive schedule reports no next run, whatever next run time the schedule itself
        // holds.
        return m_schedule.isActive() ? m_schedule.getRunNextAt() : null;
    }
}
