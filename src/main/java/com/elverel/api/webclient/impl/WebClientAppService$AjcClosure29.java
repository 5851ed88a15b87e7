/*
 * Replays a captured call into getSiteNames_aroundBody28. The constructor stores the argument
 * array as AroundClosure state, and run casts the service, user, paging parameters and filter
 * parameters back out of it and returns the body's result.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.FilterParams;
import com.elverel.api.webclient.PagingParams;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure29 extends AroundClosure {

    public WebClientAppService$AjcClosure29(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // The run parameter is unused; the state must hold five slots, with PagingParams at index
        // 2 and FilterParams at index 3.
        Object[] state = super.state;
        WebClientAppService this_ = (WebClientAppService) state[0];
        IAuthenticatedUser loggedInUser = (IAuthenticatedUser) state[1];
        PagingParams pagingParams = (PagingParams) state[2];
        FilterParams filterParams = (FilterParams) state[3];
        return WebClientAppService.getSiteNames_aroundBody28(
            this_, loggedInUser, pagingParams, filterParams, (JoinPoint) state[4]
        );
    }
}
