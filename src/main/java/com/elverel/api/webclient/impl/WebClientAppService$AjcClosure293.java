/*
 * Replays a captured call into revertWorkbook_aroundBody292, which takes nine slots. The
 * constructor stores the array as AroundClosure state, and run unpacks the service, user, request
 * context, asset key, version, aliases, revert flag and view name in order.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.remoting.IRequestContext;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure293 extends AroundClosure {

    public WebClientAppService$AjcClosure293(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        WebClientAppService this_ = (WebClientAppService) state[0];
        IAuthenticatedUser loggedInUser = (IAuthenticatedUser) state[1];
        IRequestContext requestContext = (IRequestContext) state[2];
        String assetKey = (String) state[3];
        // workbookVersion and revert are cast to Integer and Boolean but never unboxed, so a null
        // in either slot reaches the body as null. assetKey and viewName are both Strings, so
        // their order is unchecked.
        Integer workbookVersion = (Integer) state[4];
        List aliases = (List) state[5];
        Boolean revert = (Boolean) state[6];
        String viewName = (String) state[7];
        WebClientAppService.revertWorkbook_aroundBody292(
            this_, loggedInUser, requestContext, assetKey, workbookVersion, aliases, revert, viewName, (JoinPoint) state[8]
        );
        // The body is void, so null fills run's Object result.
        return null;
    }
}
