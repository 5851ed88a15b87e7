/*
 * Deletes one schedule per applyTo call, handing the id unchanged to the scheduling service for
 * the stored user.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.util.IWebClientOnIdActionDelegate;
import com.elverel.domain.user.IAuthenticatedUser;

class DeleteScheduleAction implements IWebClientOnIdActionDelegate
{
    private final WebClientAppService service;
    private final IAuthenticatedUser user;

    DeleteScheduleAction(WebClientAppService service, IAuthenticatedUser user)
    {
        this.service = service;
        this.user = user;
    }

    public void applyTo(Integer id) throws Exception
    {
        // Exceptions raised by the scheduling service are not caught here and propagate to the
        // caller.
        service.m_schedulingService.deleteSchedule(this.user, id);
    }
}
