/*
 * Replays a captured call into deleteExtractTasks_aroundBody260. The array given to the
 * constructor becomes AroundClosure's state, and run unpacks the service, user and id list from it
 * and returns whatever the body returns.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure261 extends AroundClosure {

    public WebClientAppService$AjcClosure261(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // Slots are read by position: 0 is the service, 1 the user, 2 the list and 3 the join
        // point.
        Object[] state = super.state;
        WebClientAppService this_ = (WebClientAppService) state[0];
        IAuthenticatedUser loggedInUser = (IAuthenticatedUser) state[1];
        List ids = (List) state[2];
        return WebClientAppService.deleteExtractTasks_aroundBody260(
            this_, loggedInUser, ids, (JoinPoint) state[3]
        );
    }
}
