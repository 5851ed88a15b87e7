/*
 * For one schedule id, runs its subscriptions, then fetches the schedule's extract tasks and
 * starts each one immediately. Each task's title comes from its target: the workbook name for
 * workbook targets, otherwise a data source name.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.util.IWebClientOnIdActionDelegate;
import com.elverel.domain.backgroundjobs.ITask;
import com.elverel.domain.content.IDatasource;
import com.elverel.domain.content.IWorkbook;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

class RunScheduleTasksAction implements IWebClientOnIdActionDelegate
{
    private final WebClientAppService service;
    private final IAuthenticatedUser user;

    RunScheduleTasksAction(WebClientAppService service, IAuthenticatedUser user)
    {
        this.service = service;
        this.user = user;
    }

    public void applyTo(Integer id) throws Exception
    {
        service.m_schedulingService.runSubscriptionsForSchedule(this.user, id);
        List<ITask> tasks = service.m_schedulingService.findExtractTasksBySchedule(this.user, id);
        // Tasks start one at a time in list order. An exception from any lookup or run ends the
        // loop, so later tasks are not started.
        for (ITask task : tasks)
        {
            String title = null;
            // Any target type other than workbook goes to the data source branch. The task type is
            // not checked here.
            if (task.getTargetType() == ITask.TargetType.WORKBOOK)
            {
                final IWorkbook workbook =
                        service.m_workbookService.getWorkbookForTask(this.user, task.getTargetId(), task.getSiteId());
                title = workbook.getName();
            }
            else
            {
                final IDatasource datasource =
                        service.m_datasourceService.getDatasourceForTask(this.user, task.getTargetId(), task.getSiteId());
                title = datasource.getName();
            }

            service.m_schedulingService.runExtractTask(this.user, task.getId(), title);
        }
    }
}
