/*
 * Replays a captured call into setSiteSAMLEnabled_aroundBody40. The constructor keeps the argument
 * array as AroundClosure state, and run unpacks the service and user from it and returns the
 * body's result.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class WebClientAppService$AjcClosure41 extends AroundClosure {

    public WebClientAppService$AjcClosure41(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        WebClientAppService this_ = (WebClientAppService) state[0];
        IAuthenticatedUser loggedInUser = (IAuthenticatedUser) state[1];
        // The flag is stored boxed, and Conversions.booleanValue unwraps it for the body's
        // primitive boolean parameter.
        boolean enabled = Conversions.booleanValue(state[2]);
        return WebClientAppService.setSiteSAMLEnabled_aroundBody40(
            this_, loggedInUser, enabled, (JoinPoint) state[3]
        );
    }
}
