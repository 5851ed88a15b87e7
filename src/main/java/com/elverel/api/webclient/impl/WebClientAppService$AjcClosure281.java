/*
 * Replays a captured call into getGettingStartedNotifications_aroundBody278. run unpacks the
 * service and user from AroundClosure's state array and turns the stored flag back into a
 * primitive before invoking the body.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class WebClientAppService$AjcClosure281 extends AroundClosure {

    public WebClientAppService$AjcClosure281(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        WebClientAppService this_ = (WebClientAppService) state[0];
        IAuthenticatedUser loggedInUser = (IAuthenticatedUser) state[1];
        // The boxed flag in slot 2 is unwrapped by Conversions.booleanValue, because the body
        // takes a primitive boolean.
        boolean suppress = Conversions.booleanValue(state[2]);
        WebClientAppService.setSuppressGettingStartedNotifications_aroundBody280(
            this_, loggedInUser, suppress, (JoinPoint) state[3]
        );
        // The body is void, so run returns null to satisfy its Object return type.
        return null;
    }
}
