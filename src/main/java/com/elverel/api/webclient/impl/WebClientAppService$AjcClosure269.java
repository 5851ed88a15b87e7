/*
 * Replays a captured call into setScheduleName_aroundBody268 through AroundClosure. run reads the
 * service, user, schedule id and new name from the stored state array and invokes the static body.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure269 extends AroundClosure {

    public WebClientAppService$AjcClosure269(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        WebClientAppService this_ = (WebClientAppService) state[0];
        IAuthenticatedUser loggedInUser = (IAuthenticatedUser) state[1];
        String id = (String) state[2];
        // Both String slots cast cleanly whatever their order, so the id must come before the
        // name.
        String newName = (String) state[3];
        WebClientAppService.setScheduleName_aroundBody268(
            this_, loggedInUser, id, newName, (JoinPoint) state[4]
        );
        // null stands in for the result because the body is void.
        return null;
    }
}
