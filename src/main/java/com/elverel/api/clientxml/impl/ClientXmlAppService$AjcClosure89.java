/*
 * Replays a deleteProject call from its stored service, user, String argument and join point.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ClientXmlAppService$AjcClosure89 extends AroundClosure {
    public ClientXmlAppService$AjcClosure89(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        ClientXmlAppService.deleteProject_aroundBody88((ClientXmlAppService) state[0], (IAuthenticatedUser) state[1], (String) state[2], (JoinPoint) state[3]);
        // No result exists for this void body, so null is returned to the advice.
        return null;
    }
}
