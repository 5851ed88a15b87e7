/*
 * Enables or disables one schedule per applyTo call, according to the flag fixed at construction,
 * for the stored user.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.util.IWebClientOnIdActionDelegate;
import com.elverel.domain.user.IAuthenticatedUser;

class SetScheduleEnabledAction implements IWebClientOnIdActionDelegate
{
    private final WebClientAppService service;
    private final IAuthenticatedUser user;
    private final boolean enabled;

    SetScheduleEnabledAction(WebClientAppService service, IAuthenticatedUser user, boolean enabled)
    {
        this.service = service;
        this.user = user;
        this.enabled = enabled;
    }

    public void applyTo(Integer id) throws Exception
    {
        // The same flag applies to every id this action is given, so one instance cannot mix
        // enabling and disabling.
        service.m_schedulingService.setEnabledStatusForSchedule(this.user, id, this.enabled);
    }
}
