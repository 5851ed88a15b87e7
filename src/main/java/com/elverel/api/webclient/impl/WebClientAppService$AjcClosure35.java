/*
 * Replays a captured call into getSites_aroundBody34. The constructor keeps a six-slot array as
 * AroundClosure state, and run casts the service, user, paging parameters, filter parameters and
 * view filter list back out of it and returns the body's result.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.FilterParams;
import com.elverel.api.webclient.PagingParams;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure35 extends AroundClosure {

    public WebClientAppService$AjcClosure35(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        WebClientAppService this_ = (WebClientAppService) state[0];
        IAuthenticatedUser loggedInUser = (IAuthenticatedUser) state[1];
        PagingParams pagingParams = (PagingParams) state[2];
        FilterParams filterParams = (FilterParams) state[3];
        // viewFilters is read as a raw List, so its elements are not type-checked here. It must
        // sit at index 4, before the join point at index 5.
        List viewFilters = (List) state[4];
        return WebClientAppService.getSites_aroundBody34(
            this_, loggedInUser, pagingParams, filterParams, viewFilters, (JoinPoint) state[5]
        );
    }
}
