/*
 * Replays a captured call into disassociateOAuthCredential_aroundBody284 through AroundClosure.
 * run reads the service, user, content id and email from the stored state array and invokes the
 * void body.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure287 extends AroundClosure {

    public WebClientAppService$AjcClosure287(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        WebClientAppService this_ = (WebClientAppService) state[0];
        IAuthenticatedUser loggedInUser = (IAuthenticatedUser) state[1];
        WebClientAppService.deleteMySavedPasswordsAndCredentials_aroundBody286(
            this_, loggedInUser, (JoinPoint) state[2]
        );
        // run must return an Object, so it yields null.
        return null;
    }
}
