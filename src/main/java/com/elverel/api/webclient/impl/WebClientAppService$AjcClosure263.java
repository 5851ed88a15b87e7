/*
 * Replays a captured call into deleteSubscriptions_aroundBody262 by way of AroundClosure. The
 * constructor stores the argument array as state, and run casts each slot back to its type before
 * invoking the static body and returning its result.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure263 extends AroundClosure {

    public WebClientAppService$AjcClosure263(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // Needs a four-slot array; a slot of the wrong type fails its cast with a
        // ClassCastException.
        Object[] state = super.state;
        WebClientAppService this_ = (WebClientAppService) state[0];
        IAuthenticatedUser loggedInUser = (IAuthenticatedUser) state[1];
        List ids = (List) state[2];
        return WebClientAppService.deleteSubscriptions_aroundBody262(
            this_, loggedInUser, ids, (JoinPoint) state[3]
        );
    }
}
