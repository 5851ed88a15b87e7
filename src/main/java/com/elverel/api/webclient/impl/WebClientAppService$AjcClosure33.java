/*
 * Replays a captured call into getSiteSettingsForSiteAdmin_aroundBody32. The constructor stores
 * the array as AroundClosure state, and run unpacks the service, user and site id and returns the
 * body's result.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure33 extends AroundClosure {

    public WebClientAppService$AjcClosure33(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        WebClientAppService this_ = (WebClientAppService) state[0];
        IAuthenticatedUser loggedInUser = (IAuthenticatedUser) state[1];
        // Uses the same four-slot layout as the server-admin variant: site id at index 2, join
        // point at index 3.
        String siteId = (String) state[2];
        return WebClientAppService.getSiteSettingsForSiteAdmin_aroundBody32(
            this_, loggedInUser, siteId, (JoinPoint) state[3]
        );
    }
}
