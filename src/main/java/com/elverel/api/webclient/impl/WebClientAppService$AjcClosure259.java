/*
 * Holds the arguments of a deferred call and replays them into
 * setExtractTasksSchedule_aroundBody258. The constructor hands the Object array to AroundClosure,
 * and run reads it back from the inherited state and returns the body's result.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure259 extends AroundClosure {

    public WebClientAppService$AjcClosure259(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // The args parameter is ignored, so the state array must hold five slots, with the join
        // point last at index 4.
        Object[] state = super.state;
        WebClientAppService this_ = (WebClientAppService) state[0];
        IAuthenticatedUser loggedInUser = (IAuthenticatedUser) state[1];
        List ids = (List) state[2];
        String scheduleName = (String) state[3];
        return WebClientAppService.setExtractTasksSchedule_aroundBody258(
            this_, loggedInUser, ids, scheduleName, (JoinPoint) state[4]
        );
    }
}
