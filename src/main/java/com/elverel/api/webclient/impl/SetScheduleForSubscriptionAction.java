/*
 * Moves one subscription per applyTo call onto the schedule id fixed at construction, through the
 * subscription service, for the stored user.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.util.IWebClientOnIdActionDelegate;
import com.elverel.domain.user.IAuthenticatedUser;

class SetScheduleForSubscriptionAction implements IWebClientOnIdActionDelegate
{
    private final WebClientAppService service;
    private final IAuthenticatedUser user;
    private final int scheduleId;

    SetScheduleForSubscriptionAction(WebClientAppService service, IAuthenticatedUser user, int scheduleId)
    {
        this.service = service;
        this.user = user;
        this.scheduleId = scheduleId;
    }

    public void applyTo(Integer id) throws Exception
    {
        // The subscription id varies per call while the schedule id stays fixed, so every
        // subscription given lands on one schedule.
        service.m_subscriptionService.setScheduleForSubscription(this.user, id, this.scheduleId);
    }
}
