/*
 * Replays a captured call into updateSiteAvailability_aroundBody36 through AroundClosure. run
 * reads the service, user, site luid list and availability string from the inherited state array
 * and returns whatever the body returns.
 */
package com.elverel.api.webclient.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebClientAppService$AjcClosure37 extends AroundClosure {

    public WebClientAppService$AjcClosure37(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        WebClientAppService this_ = (WebClientAppService) state[0];
        IAuthenticatedUser loggedInUser = (IAuthenticatedUser) state[1];
        // The list at index 2 is raw, so its element types are left for the body to deal with.
        List siteLuids = (List) state[2];
        String availability = (String) state[3];
        return WebClientAppService.updateSiteAvailability_aroundBody36(
            this_, loggedInUser, siteLuids, availability, (JoinPoint) state[4]
        );
    }
}
