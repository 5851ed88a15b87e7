/*
 * Replays a captured call into deleteMySavedPasswordsAndCredentials_aroundBody286. The constructor
 * stores a three-slot array as AroundClosure state, and run passes the service, the user and the
 * join point at index 2 to the void body.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Replays a captured call into getRemainingUserQuota_aroundBody288. The constructor keeps the
 * argument array as AroundClosure state, and run casts the service and user out of it and forwards
 * the join point at index 2.
 */
public class WebClientAppService$AjcClosure289 extends AroundClosure {

    public WebClientAppService$AjcClosure289(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        WebClientAppService this_ = (WebClientAppService) state[0];
        IAuthenticatedUser loggedInUser = (IAuthenticatedUser) state[1];
        return WebClientAppService.getRemainingUserQuota_aroundBody288(
            this_, loggedInUser, (JoinPoint) state[2]
        );
    }
}
