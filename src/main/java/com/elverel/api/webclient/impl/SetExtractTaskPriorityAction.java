/*
 * Sets the priority fixed at construction on one extract task per applyTo call, through the
 * scheduling service, for the stored user.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.util.IWebClientOnIdActionDelegate;
import com.elverel.domain.user.IAuthenticatedUser;

class SetExtractTaskPriorityAction implements IWebClientOnIdActionDelegate
{
    private final WebClientAppService service;
    private final IAuthenticatedUser user;
    private final int priority;

    SetExtractTaskPriorityAction(WebClientAppService service, IAuthenticatedUser user, int priority)
    {
        this.service = service;
        this.user = user;
        this.priority = priority;
    }

    public void applyTo(Integer id) throws Exception
    {
        // The priority value is passed through unchanged, and no range check happens in this
        // class.
        service.m_schedulingService.setPriorityForExtractTask(this.user, id, this.priority);
    }
}
