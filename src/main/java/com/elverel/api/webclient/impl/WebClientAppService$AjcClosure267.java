/*
 * Replays a captured call into setSubscriptionSubject_aroundBody266. The constructor keeps the
 * Object array as AroundClosure state, and run unpacks the service, user, id and subject from it
 * in slot order.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure267 extends AroundClosure {

    public WebClientAppService$AjcClosure267(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        WebClientAppService this_ = (WebClientAppService) state[0];
        IAuthenticatedUser loggedInUser = (IAuthenticatedUser) state[1];
        // The id at index 2 and the subject at index 3 are both Strings, so swapping them passes
        // the casts unnoticed.
        String id = (String) state[2];
        String subject = (String) state[3];
        WebClientAppService.setSubscriptionSubject_aroundBody266(
            this_, loggedInUser, id, subject, (JoinPoint) state[4]
        );
        // The body returns nothing, yet run must yield an Object, so null is handed back.
        return null;
    }
}
