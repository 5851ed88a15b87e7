/*
 * Replays a captured call into revertDatasource_aroundBody296. The constructor stores a six-slot
 * array as AroundClosure state, and run unpacks the service, user, request context, asset key and
 * datasource version before invoking the void body.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.remoting.IRequestContext;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure297 extends AroundClosure {

    public WebClientAppService$AjcClosure297(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        WebClientAppService this_ = (WebClientAppService) state[0];
        IAuthenticatedUser loggedInUser = (IAuthenticatedUser) state[1];
        IRequestContext requestContext = (IRequestContext) state[2];
        String assetKey = (String) state[3];
        // The cast to Integer does not unbox, so a null version reaches the body unchanged.
        Integer datasourceVersion = (Integer) state[4];
        WebClientAppService.revertDatasource_aroundBody296(
            this_, loggedInUser, requestContext, assetKey, datasourceVersion, (JoinPoint) state[5]
        );
        // Returns null because the body yields nothing.
        return null;
    }
}
