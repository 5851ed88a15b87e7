/*
 * Replays a captured call into associateOAuthCredential_aroundBody282. The constructor keeps a
 * six-slot array as AroundClosure state, and run unpacks the service, the user and three Strings
 * before invoking the void body.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure285 extends AroundClosure {

    public WebClientAppService$AjcClosure285(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        WebClientAppService this_ = (WebClientAppService) state[0];
        IAuthenticatedUser loggedInUser = (IAuthenticatedUser) state[1];
        // contentId, email and password occupy indexes 2, 3 and 4. Since all three are Strings,
        // only their position tells them apart.
        String contentId = (String) state[2];
        // The email at index 3 and the content id at index 2 are both Strings, so their order is
        // not checked by the casts.
        String email = (String) state[3];
        WebClientAppService.disassociateOAuthCredential_aroundBody284(
            this_, loggedInUser, contentId, email, (JoinPoint) state[4]
        );
        // null is returned in place of a value from the void body.
        return null;
    }
}
