/*
 * Carries the four arguments and the join point for setSubscriptionsSchedule_aroundBody264 inside
 * an AroundClosure. run pulls them from the inherited state array rather than from its own
 * parameter, then returns the body's result unchanged.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure265 extends AroundClosure {

    public WebClientAppService$AjcClosure265(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        WebClientAppService this_ = (WebClientAppService) state[0];
        IAuthenticatedUser loggedInUser = (IAuthenticatedUser) state[1];
        List ids = (List) state[2];
        // The schedule name sits at index 3, after the id list, so the join point must be at index
        // 4.
        String scheduleName = (String) state[3];
        return WebClientAppService.setSubscriptionsSchedule_aroundBody264(
            this_, loggedInUser, ids, scheduleName, (JoinPoint) state[4]
        );
    }
}
