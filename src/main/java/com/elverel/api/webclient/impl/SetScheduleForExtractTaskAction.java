/*
 * Moves one extract task per applyTo call onto the schedule id fixed at construction, through the
 * scheduling service, for the stored user.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.util.IWebClientOnIdActionDelegate;
import com.elverel.domain.user.IAuthenticatedUser;

class SetScheduleForExtractTaskAction implements IWebClientOnIdActionDelegate
{
    private final WebClientAppService service;
    private final IAuthenticatedUser user;
    private final int scheduleId;

    SetScheduleForExtractTaskAction(WebClientAppService service, IAuthenticatedUser user, int scheduleId)
    {
        this.service = service;
        this.user = user;
        this.scheduleId = scheduleId;
    }

    public void applyTo(Integer id) throws Exception
    {
        // The task id varies per call while the schedule id stays the same, so every task given
        // moves to one schedule.
        service.m_schedulingService.setScheduleForExtractTask(this.user, id, this.scheduleId);
    }
}
