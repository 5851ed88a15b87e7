/*
 * Replays a captured call into setSuppressGettingStartedNotifications_aroundBody280 through
 * AroundClosure. The constructor stores the argument array, and run reads the service, user and
 * flag from it in slot order.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure283 extends AroundClosure {

    public WebClientAppService$AjcClosure283(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        WebClientAppService this_ = (WebClientAppService) state[0];
        IAuthenticatedUser loggedInUser = (IAuthenticatedUser) state[1];
        String contentId = (String) state[2];
        String email = (String) state[3];
        String password = (String) state[4];
        WebClientAppService.associateOAuthCredential_aroundBody282(
            this_, loggedInUser, contentId, email, password, (JoinPoint) state[5]
        );
        // Returns null because the body produces no value.
        return null;
    }
}
