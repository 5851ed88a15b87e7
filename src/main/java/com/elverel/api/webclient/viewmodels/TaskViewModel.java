/*
 * Renders a task for the web client: ids become decimal strings, task and target types become
 * names through WebClientAppUtils, and dates become ISO 8601 strings or null. The last-run time
 * and target id come from the caller, not from the task.
 */
package com.elverel.api.webclient.viewmodels;

import com.elverel.api.webclient.impl.WebClientAppUtils;
import com.elverel.api.webclient.util.TimeFormats;
import com.elverel.domain.backgroundjobs.ITask;

import java.util.Date;

/**
 * A fairly simple and direct view model for ITask instances.
 */
public class TaskViewModel {

    private final ITask m_task;
    private final Date m_lastRunAt;
    /**
     * Boxed so a task without a target can pass null, which getTargetId then returns as null.
     */
    private final Integer m_targetId;

    public TaskViewModel(ITask task, Date lastRunAt, Integer targetId) {
        m_task = task;
        m_lastRunAt = lastRunAt;
        m_targetId = targetId;
    }

    public String getType(){
        return WebClientAppUtils.toTaskTypeName(m_task.getType());
    }

    public String getId() {
        return Integer.toString(m_task.getId());
    }

    public String getScheduleId() {
        return Integer.toString(m_task.getScheduleId());
    }

    public String getSiteId() {
        return Integer.toString(m_task.getSiteId());
    }

    public int getPriority(){
        return m_task.getPriority();
    }

    public String getTargetType(){
        return WebClientAppUtils.toTargetTypeName(m_task.getTargetType());
    }

    /**
     * Null when there is no target id; otherwise the id as a string.
     */
    public String getTargetId(){
        return m_targetId == null ? null : Integer.toString(m_targetId);
    }

    public String getRunNextAt() {
        if(m_task.getRunNextAt() != null) {
            return TimeFormats.ISO8601.formatDate(m_task.getRunNextAt());
        }
        return null;
    }

    public String getLastRunAt(){
        // Formats the caller-supplied time, so a null from the caller yields null here, matching
        // getRunNextAt.
        if(m_lastRunAt != null) {
            return TimeFormats.ISO8601.formatDate(m_lastRunAt);
        }
        return null;
    }

}
