/*
 * Replays a listDomains call, which carries only the service, user and join point, when around
 * advice proceeds.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ClientXmlAppService$AjcClosure73 extends AroundClosure {
    public ClientXmlAppService$AjcClosure73(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Index two is the join point, the last slot.
        return ClientXmlAppService.listDomains_aroundBody72((ClientXmlAppService) state[0], (IAuthenticatedUser) state[1], (JoinPoint) state[2]);
    }
}
