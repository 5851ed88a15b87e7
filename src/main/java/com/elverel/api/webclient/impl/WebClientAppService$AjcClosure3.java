/*
 * Replays a captured call into guestlogin_aroundBody2. It differs from the other slot layouts in
 * having no authenticated user: index 1 holds the request context, index 2 the response context
 * and index 3 the site URL.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.remoting.IRequestContext;
import com.elverel.api.webclient.remoting.IResponseContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure3 extends AroundClosure {

    public WebClientAppService$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // run ignores its parameter and reads the five slots from AroundClosure's state, with the
        // join point last at index 4, then returns the body's result.
        Object[] state = super.state;
        WebClientAppService this_ = (WebClientAppService) state[0];
        IRequestContext requestContext = (IRequestContext) state[1];
        IResponseContext responseContext = (IResponseContext) state[2];
        String siteUrl = (String) state[3];
        return WebClientAppService.guestlogin_aroundBody2(
            this_, requestContext, responseContext, siteUrl, (JoinPoint) state[4]
        );
    }
}
