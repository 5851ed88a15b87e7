/*
 * Deletes one subscription per applyTo call, passing the id unchanged to the subscription service
 * for the stored user.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.util.IWebClientOnIdActionDelegate;
import com.elverel.domain.user.IAuthenticatedUser;

class DeleteSubscriptionAction implements IWebClientOnIdActionDelegate
{
    private final WebClientAppService service;
    private final IAuthenticatedUser user;

    DeleteSubscriptionAction(WebClientAppService service, IAuthenticatedUser user)
    {
        this.service = service;
        this.user = user;
    }

    public void applyTo(Integer id) throws Exception
    {
        // Exceptions from the subscription service propagate to the caller, since applyTo declares
        // Exception.
        service.m_subscriptionService.deleteSubscription(this.user, id);
    }
}
