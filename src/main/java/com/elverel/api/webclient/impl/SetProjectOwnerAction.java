/*
 * Reassigns the owner of one project per applyTo call to the owner id fixed at construction,
 * acting for the stored user.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.util.IWebClientOnIdActionDelegate;
import com.elverel.domain.user.IAuthenticatedUser;

class SetProjectOwnerAction implements IWebClientOnIdActionDelegate
{
    private final WebClientAppService service;
    private final IAuthenticatedUser user;
    private final int targetOwnerId;

    SetProjectOwnerAction(WebClientAppService service, IAuthenticatedUser user, int targetOwnerId)
    {
        this.service = service;
        this.user = user;
        this.targetOwnerId = targetOwnerId;
    }

    public void applyTo(Integer projectId) throws Exception
    {
        // The project id is passed through directly; unlike data sources, there is no id mapping
        // step.
        service.m_projectService.setProjectOwner(null, this.user, projectId, this.targetOwnerId);
    }
}
