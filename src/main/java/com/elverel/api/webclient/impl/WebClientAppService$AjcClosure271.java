/*
 * Replays a captured call into createSubscription_aroundBody270, the widest call here. The
 * constructor stores an eight-slot array as AroundClosure state, and run unpacks it and returns
 * the body's result.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure271 extends AroundClosure {

    public WebClientAppService$AjcClosure271(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        WebClientAppService this_ = (WebClientAppService) state[0];
        IAuthenticatedUser loggedInUser = (IAuthenticatedUser) state[1];
        // Indexes 2 through 6 all hold Strings, so the casts cannot catch a misordered array.
        // Putting userId at index 2, for example, would silently pass it as scheduleId. The join
        // point is at index 7.
        String scheduleId = (String) state[2];
        String subject = (String) state[3];
        String contentType = (String) state[4];
        String contentId = (String) state[5];
        String userId = (String) state[6];
        return WebClientAppService.createSubscription_aroundBody270(
            this_, loggedInUser, scheduleId, subject, contentType, contentId, userId, (JoinPoint) state[7]
        );
    }
}
