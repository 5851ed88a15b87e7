package com.elverel.domain.backgroundjobs;

import java.util.Date;

/**
 * An extract refresh of a workbook or data source that runs on a schedule.
 */
public interface ITask
{
    /**
     * What the task does.
     */
    enum TaskType
    {
        REFRESH_EXTRACT,
        INCREMENT_EXTRACT
    }

    /**
     * What the task works on.
     */
    enum TargetType
    {
        WORKBOOK,
        DATASOURCE
    }

    int getId();

    TaskType getType();

    TargetType getTargetType();

    /**
     * Id of the workbook or data source, as getTargetType says.
     */
    Integer getTargetId();

    int getScheduleId();

    /**
     * Decides which of the site-bound lookups and runs include the task.
     */
    int getSiteId();

    int getPriority();

    /** @return when the task's schedule runs next */
    Date getRunNextAt();
}
