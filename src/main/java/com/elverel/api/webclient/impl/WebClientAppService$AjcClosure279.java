/*
 * Replays a captured call into getMastheadNotifications_aroundBody276. The constructor keeps the
 * argument array as AroundClosure state, and run casts its three slots back, passing the join
 * point from index 2, and returns the result.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class WebClientAppService$AjcClosure279 extends AroundClosure {

    public WebClientAppService$AjcClosure279(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        WebClientAppService this_ = (WebClientAppService) state[0];
        IAuthenticatedUser loggedInUser = (IAuthenticatedUser) state[1];
        // The flag is kept boxed in the Object array, so Conversions.booleanValue unwraps it to
        // match the body's boolean parameter.
        boolean isAdmin = Conversions.booleanValue(state[2]);
        return WebClientAppService.getGettingStartedNotifications_aroundBody278(
            this_, loggedInUser, isAdmin, (JoinPoint) state[3]
        );
    }
}
