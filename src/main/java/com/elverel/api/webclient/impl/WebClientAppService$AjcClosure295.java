/*
 * Replays a captured call into getWorkbookVersionUniqueEditableCredentials_aroundBody294. The
 * constructor keeps a six-slot array as AroundClosure state, and run unpacks the service, user,
 * request context, asset key and version and returns the body's result.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.remoting.IRequestContext;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure295 extends AroundClosure {

    public WebClientAppService$AjcClosure295(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        WebClientAppService this_ = (WebClientAppService) state[0];
        IAuthenticatedUser loggedInUser = (IAuthenticatedUser) state[1];
        IRequestContext requestContext = (IRequestContext) state[2];
        String assetKey = (String) state[3];
        // The version stays a boxed Integer, so a null slot passes through without an unboxing
        // failure. The join point sits at index 5.
        Integer workbookVersion = (Integer) state[4];
        return WebClientAppService.getWorkbookVersionUniqueEditableCredentials_aroundBody294(
            this_, loggedInUser, requestContext, assetKey, workbookVersion, (JoinPoint) state[5]
        );
    }
}
