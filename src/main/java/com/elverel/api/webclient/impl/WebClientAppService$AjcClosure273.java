/*
 * Replays a captured call into deleteSchedules_aroundBody272 through AroundClosure. run takes the
 * service, user and schedule id list from the inherited state array and returns whatever the
 * static body returns.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure273 extends AroundClosure {

    public WebClientAppService$AjcClosure273(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        WebClientAppService this_ = (WebClientAppService) state[0];
        IAuthenticatedUser loggedInUser = (IAuthenticatedUser) state[1];
        // The list is read as a raw List, so its element type is not checked here.
        List scheduleIds = (List) state[2];
        return WebClientAppService.deleteSchedules_aroundBody272(
            this_, loggedInUser, scheduleIds, (JoinPoint) state[3]
        );
    }
}
