/*
 * For one server schedule id, runs the schedule's subscriptions, then hands every extract task
 * found on that schedule to the service's runTaskList.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.util.IWebClientOnIdActionDelegate;
import com.elverel.domain.backgroundjobs.ITask;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

class RunScheduleExtractTasksAction implements IWebClientOnIdActionDelegate
{
    private final WebClientAppService service;
    private final IAuthenticatedUser user;

    RunScheduleExtractTasksAction(WebClientAppService service, IAuthenticatedUser user)
    {
        this.service = service;
        this.user = user;
    }

    public void applyTo(Integer id) throws Exception
    {
        // Subscriptions are run before the extract tasks are looked up, and the same id is used
        // for both calls.
        service.m_schedulingService.runSubscriptionsForServerSchedule(this.user, id);
        List<ITask> tasks = service.m_schedulingService.findExtractTasksByServerSchedule(this.user, id);
        service.runTaskList(this.user, tasks);
    }
}
