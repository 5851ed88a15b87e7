/*
 * Deletes one extract task per applyTo call, passing the id unchanged to the scheduling service on
 * behalf of the stored user.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.util.IWebClientOnIdActionDelegate;
import com.elverel.domain.user.IAuthenticatedUser;

class DeleteExtractTaskAction implements IWebClientOnIdActionDelegate
{
    private final WebClientAppService service;
    private final IAuthenticatedUser user;

    DeleteExtractTaskAction(WebClientAppService service, IAuthenticatedUser user)
    {
        this.service = service;
        this.user = user;
    }

    public void applyTo(Integer id) throws Exception
    {
        // Exceptions from the scheduling service propagate to the caller, since applyTo declares
        // Exception.
        service.m_schedulingService.deleteExtractTask(this.user, id);
    }
}
